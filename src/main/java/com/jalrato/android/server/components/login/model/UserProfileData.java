/*
 * Gson model of a profile response. The top level holds the personal details, one current job, a
 * list of jobs, and lists of faculty, department and hall entries. The nested Faculty, Department
 * and Hall types here are separate from the lookup-list types of the same names in FacultyData,
 * DepartmentData and HallData. Each of them wraps a Group, and the last two add from and to years.
 * Any key missing from the JSON leaves its field null, or 0 for the int flags.
 */
package com.jalrato.android.server.components.login.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.common.model.Group;

import java.util.List;

/**
 * Response of getUserProfile: a user's profile, current job, job history and university records.
 */
public class UserProfileData extends CommonResponse {

    /**
     * Null when the response carries no profile_data key.
     */
    @SerializedName("profile_data")
    ProfileData profileData;

    @SerializedName("current_job")
    Jobs currentJob;

    /**
     * Gson fills this only from the jobs_list key; it is null when that key is absent.
     */
    @SerializedName("jobs_list")
    List<Jobs> jobsList;

    @SerializedName("faculty_list")
    List<Faculty> facultyList;

    @SerializedName("department_list")
    List<Department> departmentList;

    @SerializedName("hall_list")
    List<Hall> hallList;

    public ProfileData getProfileData() {
        return profileData;
    }

    public Jobs getCurrentJob() {
        return currentJob;
    }

    public List<Jobs> getJobsList() {
        return jobsList;
    }

    public List<Faculty> getFacultyList() {
        return facultyList;
    }

    public List<Department> getDepartmentList() {
        return departmentList;
    }

    public List<Hall> getHallList() {
        return hallList;
    }

    /**
     * The user's personal details; favorite tells whether the viewer has added this user.
     */
    public static class ProfileData {

        @SerializedName("first_name")
        String firstName;

        @SerializedName("middle_name")
        String middleName;

        @SerializedName("last_name")
        String lastName;

        @SerializedName("avatar")
        String avatar;

        @SerializedName("email")
        String email;

        /**
         * An int flag returned beside the e-mail; the settings request sends the same key as 1 or
         * 0.
         */
        @SerializedName("email_show")
        int emailShow;

        @SerializedName("isd_code")
        String isdCode;

        @SerializedName("mobile")
        String mobile;

        @SerializedName("mobile_show")
        int mobileShow;

        /**
         * A string, not a boolean, and the only field here with a setter, so it can be changed on
         * a parsed profile without fetching it again.
         */
        @SerializedName("favorite")
        String favorite;

        /**
         * The location fields mix types: city is a Group, while state and country reuse
         * StatesData.State and CountryData.Country, which compare by name alone.
         */
        @SerializedName("city")
        Group city;

        @SerializedName("state")
        StatesData.State state;

        @SerializedName("country")
        CountryData.Country country;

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

        public String getFavorite() {
            return favorite;
        }

        public void setFavorite(String favorite) {
            this.favorite = favorite;
        }

        public Group getCity() {
            return city;
        }

        public StatesData.State getState() {
            return state;
        }

        public CountryData.Country getCountry() {
            return country;
        }
    }

    /**
     * A job: the current one (working since) or a past one (from and to years).
     */
    public static class Jobs {

        /**
         * Current and past jobs share this class, so for any one entry some of workingSince,
         * fromYear and toYear may be null.
         */
        @SerializedName("organization_name")
        String organizationName;

        @SerializedName("designation")
        String designation;

        /**
         * City and country use the same types as in ProfileData.
         */
        @SerializedName("city")
        Group city;

        @SerializedName("country")
        CountryData.Country country;

        @SerializedName("working_since")
        String workingSince;

        @SerializedName("from_year")
        String fromYear;

        @SerializedName("to_year")
        String toYear;

        public String getOrganizationName() {
            return organizationName;
        }

        public String getDesignation() {
            return designation;
        }

        public Group getCity() {
            return city;
        }

        public CountryData.Country getCountry() {
            return country;
        }

        public String getWorkingSince() {
            return workingSince;
        }

        public String getFromYear() {
            return fromYear;
        }

        public String getToYear() {
            return toYear;
        }
    }

    /**
     * A faculty the user studied in.
     */
    public static class Faculty {

        /**
         * A faculty entry has only its Group; unlike Department and Hall, it carries no years.
         */
        @SerializedName("group")
        Group group;

        public Group getGroup() {
            return group;
        }
    }

    /**
     * A department the user studied in, with the years.
     */
    public static class Department {

        @SerializedName("group")
        Group group;

        /**
         * The years arrive as strings and are not parsed or ordered here.
         */
        @SerializedName("from_year")
        String fromYear;

        @SerializedName("to_year")
        String toYear;

        public Group getGroup() {
            return group;
        }

        public String getFromYear() {
            return fromYear;
        }

        public String getToYear() {
            return toYear;
        }
    }

    /**
     * A hall the user lived in, with the years.
     */
    public static class Hall {

        /**
         * Same shape as Department: a Group plus from and to years as strings.
         */
        @SerializedName("group")
        Group group;

        @SerializedName("from_year")
        String fromYear;

        @SerializedName("to_year")
        String toYear;

        public Group getGroup() {
            return group;
        }

        public String getFromYear() {
            return fromYear;
        }

        public String getToYear() {
            return toYear;
        }
    }
}
