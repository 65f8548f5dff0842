/*
 * Maps the JSON reply of the general settings calls onto plain objects for Gson. The top level
 * adds one user_data object to the code and message fields it inherits from CommonResponse.
 * UserData holds the personal, contact and current-location values, plus four nested objects: the
 * three parts of the permanent address and the present job. Each field is filled by reflection
 * from the key in its SerializedName annotation, so renaming a Java field changes nothing, but
 * changing an annotation string breaks the mapping. Nothing here checks or converts values, and a
 * key missing from the JSON leaves an object field null and an int field 0.
 */
package com.jalrato.android.server.components.more.settings.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

/**
 * Response of getGeneralSetting and updateGeneralSetting: the user's general settings.
 */
public class GeneralSettingsData extends CommonResponse {

    /**
     * Stays null when the reply has no user_data key, so code reading an error reply must not
     * assume it is set.
     */
    @SerializedName("user_data")
    UserData userData;

    public UserData getUserData() {
        return userData;
    }

    /**
     * The user's personal details; country, state and city are ids, named by the permanent ones.
     */
    public static class UserData {

        @SerializedName("first_name")
        String firstName;

        @SerializedName("middle_name")
        String middleName;

        @SerializedName("last_name")
        String lastName;

        @SerializedName("avatar")
        String avatar;

        @SerializedName("bio")
        String bio;

        @SerializedName("gender")
        String gender;

        /**
         * Kept as the string the server sends; no date parsing happens here, so whatever format
         * arrives is passed on unchanged.
         */
        @SerializedName("dob")
        String dob;

        /**
         * The three *_show values are plain ints, not booleans; a missing key also reads as 0, so
         * a reply without them cannot be told apart from one that sends 0.
         */
        @SerializedName("birthday_show")
        int birthdayShow;

        @SerializedName("email")
        String email;

        @SerializedName("email_show")
        int emailShow;

        /**
         * The dialling prefix is held apart from mobile, so a full number needs both fields.
         */
        @SerializedName("isd_code")
        String isdCode;

        @SerializedName("mobile")
        String mobile;

        @SerializedName("mobile_show")
        int mobileShow;

        @SerializedName("office_phone")
        String officePhone;

        /**
         * The current location arrives as numeric ids, while the permanent address below arrives
         * as nested objects that carry names; a missing id reads as 0.
         */
        @SerializedName("country")
        int country;

        @SerializedName("state")
        int state;

        @SerializedName("city")
        int city;

        /**
         * Each part of the permanent address is its own JSON object, so each of the three getters
         * can return null on its own when the server leaves that object out.
         */
        @SerializedName("permanent_country")
        PermanentCountry permanentCountry;

        @SerializedName("permanent_state")
        PermanentState permanentState;

        @SerializedName("permanent_city")
        PermanentCity permanentCity;

        /**
         * Only the present job's title and organization; ProfessionalSettingsData carries the full
         * list of jobs.
         */
        @SerializedName("professional")
        Professional professional;

        public String getFirstName() {
            return firstName;
        }

        public String getMiddleName() {
            return middleName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBio() {
            return bio;
        }

        public String getGender() {
            return gender;
        }

        public String getDob() {
            return dob;
        }

        public int getBirthdayShow() {
            return birthdayShow;
        }

        public String getEmail() {
            return email;
        }

        public int getEmailShow() {
            return emailShow;
        }

        public String getIsdCode() {
            return isdCode;
        }

        public String getMobile() {
            return mobile;
        }

        public int getMobileShow() {
            return mobileShow;
        }

        public String getOfficePhone() {
            return officePhone;
        }

        public int getCountry() {
            return country;
        }

        public int getState() {
            return state;
        }

        public int getCity() {
            return city;
        }

        public PermanentCountry getPermanentCountry() {
            return permanentCountry;
        }

        public PermanentState getPermanentState() {
            return permanentState;
        }

        public PermanentCity getPermanentCity() {
            return permanentCity;
        }

        public Professional getProfessional() {
            return professional;
        }
    }

    /**
     * The user's current job title and organization.
     */
    public static class Professional {

        @SerializedName("designation")
        String designation;

        @SerializedName("organization_name")
        String organizationName;

        public String getDesignation() {
            return designation;
        }

        public String getOrganizationName() {
            return organizationName;
        }
    }

    /**
     * The permanent-address country by name.
     */
    public static class PermanentCountry {

        @SerializedName("country_name")
        String countryName;

        public String getCountryName() {
            return countryName;
        }
    }

    /**
     * The permanent-address state by name.
     */
    public static class PermanentState {

        @SerializedName("state_name")
        String stateName;

        public String getStateName() {
            return stateName;
        }
    }

    /**
     * The permanent-address city by name.
     */
    public static class PermanentCity {

        /**
         * The three permanent-address classes read different keys: country_name, state_name and
         * plain name for the city. One shared class could therefore not map all three.
         */
        @SerializedName("name")
        String name;

        public String getName() {
            return name;
        }
    }
}
