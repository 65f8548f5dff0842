/*
 * Collects the personal details sent in one account update, filled through setters and serialized
 * by Gson under its @SerializedName keys. Unlike the job request, the place and birth date fields
 * are plain strings, and userId is the only primitive, so it is the one value always written, as 0
 * if never set.
 */
package com.jalrato.android.server.components.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of updateAccountDetails (sign-up step 1): the user's personal details.
 */
public class AccountDetailsReq {

    /**
     * The token is sent in the body beside userId, so both have to be set on each new object.
     */
    @SerializedName("token")
    String token;

    @SerializedName("user_id")
    int userId;

    @SerializedName("first_name")
    String firstName;

    @SerializedName("middle_name")
    String middleName;

    @SerializedName("last_name")
    String lastName;

    @SerializedName("email")
    String email;

    @SerializedName("gender")
    String gender;

    /**
     * The birth date is split into three strings instead of one date value, e.g. day "5", month
     * "11", year "1990"; each part is passed on as given, so any zero padding is up to the caller.
     */
    @SerializedName("day")
    String day;

    @SerializedName("month")
    String month;

    @SerializedName("year")
    String year;

    @SerializedName("isd_code")
    String isdCode;

    /**
     * The number without its prefix, which goes in isdCode; as a String it keeps leading zeros.
     */
    @SerializedName("mobile")
    String mobile;

    /**
     * Country, state and city are Strings here, whereas PostJobRequest sends places as int ids;
     * what these strings hold is decided by the caller.
     */
    @SerializedName("country")
    String country;

    @SerializedName("state")
    String state;

    @SerializedName("city")
    String city;

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setIsdCode(String isdCode) {
        this.isdCode = isdCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
