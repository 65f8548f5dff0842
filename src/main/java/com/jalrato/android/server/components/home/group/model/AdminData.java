/*
 * Maps a paged list of group admins from JSON: the response wraps an AdminPage, whose list holds
 * Admin entries, each pointing at a User with one nested Professional. Professional reuses
 * GroupDetailData's IndustryName and CityData, so admins and group members share those city and
 * industry shapes. The only mutable state is Admin.favorite, which callers can overwrite after
 * loading; everything else is set once by Gson.
 */
package com.jalrato.android.server.components.home.group.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.util.List;

/**
 * Response of /api/getAdmins (Group.groupAdmins and CommonApi.getAdmins): one page of a group's
 * admins.
 */
public class AdminData extends CommonResponse {

    @SerializedName("admin_data")
    AdminPage adminData;

    public AdminPage getAdminData() {
        return adminData;
    }

    /**
     * One page of admins and the total count over all pages.
     */
    public static class AdminPage {

        @SerializedName("admin_list")
        List<Admin> adminList;

        /**
         * With 25 admins and a page of 10, getTotal() gives 25 while getAdminList().size() gives
         * 10, so the two can be compared to tell whether more pages remain.
         */
        @SerializedName("total")
        int total;

        public List<Admin> getAdminList() {
            return adminList;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * A group admin; favorite tells whether the viewer has added this user.
     */
    public static class Admin {

        @SerializedName("user_id")
        long userId;

        /**
         * Kept as a String, not a boolean; its accepted values are not fixed in this class, and a
         * missing key leaves it null.
         */
        @SerializedName("favorite")
        String favorite;

        @SerializedName("user")
        User user;

        public long getUserId() {
            return userId;
        }

        public String getFavorite() {
            return favorite;
        }

        /**
         * Changes only this in-memory object; nothing is sent to the server by calling it.
         */
        public void setFavorite(String favorite) {
            this.favorite = favorite;
        }

        public User getUser() {
            return user;
        }
    }

    /**
     * The admin's name, avatar and job.
     */
    public static class User {

        @SerializedName("first_name")
        String firstName;

        @SerializedName("middle_name")
        String middleName;

        @SerializedName("last_name")
        String lastName;

        @SerializedName("avatar")
        String avatar;

        /**
         * A single job object here, whereas GroupDetailData.Member carries a list of jobs.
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

        public Professional getProfessional() {
            return professional;
        }
    }

    /**
     * The admin's current job. getGetIndustryName and getCityData are other names for the same
     * industry and city.
     */
    public static class Professional {

        @SerializedName("designation")
        String designation;

        @SerializedName("organization_name")
        String organizationName;

        /**
         * The keys are industry and city here but get_industry_name and city_data in
         * GroupDetailData.Professional, though both map into the same IndustryName and CityData
         * types.
         */
        @SerializedName("industry")
        GroupDetailData.IndustryName industry;

        @SerializedName("city")
        GroupDetailData.CityData city;

        public String getDesignation() {
            return designation;
        }

        public String getOrganizationName() {
            return organizationName;
        }

        public GroupDetailData.IndustryName getIndustry() {
            return industry;
        }

        /**
         * Returns the same object as getIndustry(); its name matches the getter of
         * GroupDetailData.Professional.
         */
        public GroupDetailData.IndustryName getGetIndustryName() {
            return industry;
        }

        public GroupDetailData.CityData getCity() {
            return city;
        }

        /**
         * Returns the same object as getCity(), under the getter name that
         * GroupDetailData.Professional uses.
         */
        public GroupDetailData.CityData getCityData() {
            return city;
        }
    }
}
