/*
 * Write-only Gson body for the general settings update. Every field has a setter and none has a
 * getter, and the whole object is serialized. With Gson's defaults, a String that is never set is
 * left out, while an int that is never set goes out as 0.
 */
package com.jalrato.android.server.components.more.settings.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of updateGeneralSetting: the user's personal details, visibility flags (1 shown, 0
 * hidden) and permanent address ids.
 */
public class GeneralSettingRequest {

    @SerializedName("first_name")
    String firstName;

    @SerializedName("middle_name")
    String middleName;

    @SerializedName("last_name")
    String lastName;

    @SerializedName("bio")
    String bio;

    @SerializedName("gender")
    String gender;

    /**
     * A plain string sent exactly as the caller passes it, with no date parsing here.
     */
    @SerializedName("dob")
    String dob;

    /**
     * A flag that is never set is sent as 0, which the stated coding reads as hidden. The same
     * holds for emailShow and mobileShow.
     */
    @SerializedName("birthday_show")
    int birthdayShow;

    @SerializedName("email")
    String email;

    @SerializedName("email_show")
    int emailShow;

    /**
     * isdCode and mobile are kept as separate strings, matching the UserData fields under the same
     * keys.
     */
    @SerializedName("isd_code")
    String isdCode;

    @SerializedName("mobile")
    String mobile;

    @SerializedName("mobile_show")
    int mobileShow;

    @SerializedName("office_phone")
    String officePhone;

    @SerializedName("designation")
    String designation;

    /**
     * Country, state and city are int ids here, while IndustryDetailsReq sends the same keys as
     * text. An unset one goes out as 0 rather than being left out.
     */
    @SerializedName("country")
    int country;

    @SerializedName("state")
    int state;

    @SerializedName("city")
    int city;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setBirthdayShow(int birthdayShow) {
        this.birthdayShow = birthdayShow;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailShow(int emailShow) {
        this.emailShow = emailShow;
    }

    public void setIsdCode(String isdCode) {
        this.isdCode = isdCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobileShow(int mobileShow) {
        this.mobileShow = mobileShow;
    }

    public void setOfficePhone(String officePhone) {
        this.officePhone = officePhone;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setCity(int city) {
        this.city = city;
    }
}
