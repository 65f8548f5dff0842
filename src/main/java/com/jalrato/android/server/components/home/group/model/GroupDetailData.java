/*
 * Maps the group detail JSON into two independent parts: a Discussion wrapper holding
 * DiscussionData posts, each with an optional Media and an author User, and a flat list of Member
 * entries, each with a list of Professional jobs pointing at CityData and IndustryName. CityData
 * and IndustryName are also used by AdminData.Professional, and Member by MyConnectionData, so
 * changing their keys changes how those responses are parsed too. Apart from Member.favorite,
 * which has a setter, all values are set only by Gson.
 */
package com.jalrato.android.server.components.home.group.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.util.List;

/**
 * Response of the group detail call: the group's discussion posts and its members.
 */
public class GroupDetailData extends CommonResponse {

    /**
     * Null if the key is absent, and the posts sit one level deeper under data_list, so reaching
     * them takes getDiscussion().getDataList() with a null check at each step.
     */
    @SerializedName("discussion")
    Discussion discussion;

    @SerializedName("member_list")
    List<Member> memberList;

    public Discussion getDiscussion() {
        return discussion;
    }

    public List<Member> getMemberList() {
        return memberList;
    }

    /**
     * Wrapper object holding the discussion posts.
     */
    public static class Discussion {

        @SerializedName("data_list")
        List<DiscussionData> dataList;

        public List<DiscussionData> getDataList() {
            return dataList;
        }
    }

    /**
     * One discussion post.
     */
    public static class DiscussionData {

        @SerializedName("title")
        String title;

        @SerializedName("description")
        String description;

        @SerializedName("created_at")
        String createdAt;

        /**
         * When the media key is missing or null this field is null, so a null check comes before
         * reading the source.
         */
        @SerializedName("media")
        Media media;

        /**
         * This User carries only the three name parts; it is a separate class from AdminData.User
         * and the event UserData and has no avatar.
         */
        @SerializedName("user")
        User user;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public Media getMedia() {
            return media;
        }

        public User getUser() {
            return user;
        }
    }

    /**
     * Media attached to a post; source is the file path.
     */
    public static class Media {

        @SerializedName("source")
        String source;

        public String getSource() {
            return source;
        }
    }

    /**
     * Author of a post.
     */
    public static class User {

        @SerializedName("first_name")
        String firstName;

        @SerializedName("middle_name")
        String middleName;

        @SerializedName("last_name")
        String lastName;

        public String getFirstName() {
            return firstName;
        }

        public String getMiddleName() {
            return middleName;
        }

        public String getLastName() {
            return lastName;
        }
    }

    /**
     * A group member. favorite is "1" when the member is in my connections, else "0".
     */
    public static class Member {

        @SerializedName("user_id")
        long userId;

        @SerializedName("first_name")
        String firstName;

        @SerializedName("middle_name")
        String middleName;

        @SerializedName("last_name")
        String lastName;

        @SerializedName("avatar")
        String avatar;

        /**
         * Because it is a String, comparisons have to use equals rather than ==; a missing key
         * leaves it null, which matches neither flag value.
         */
        @SerializedName("favorite")
        String favorite;

        /**
         * A member may have several jobs or none; reading the first one needs both a null check
         * and a size check, since an empty list has no index 0.
         */
        @SerializedName("professional_list")
        List<Professional> professionalList;

        public long getUserId() {
            return userId;
        }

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

        public String getFavorite() {
            return favorite;
        }

        public void setFavorite(String favorite) {
            this.favorite = favorite;
        }

        public List<Professional> getProfessionalList() {
            return professionalList;
        }
    }

    /**
     * A job of a member.
     */
    public static class Professional {

        @SerializedName("designation")
        String designation;

        @SerializedName("organization_name")
        String organizationName;

        /**
         * The key city_data differs from the city key that AdminData.Professional uses for the
         * same CityData type.
         */
        @SerializedName("city_data")
        CityData cityData;

        /**
         * The field and its getter keep the key's name, which is why the getter reads
         * getGetIndustryName.
         */
        @SerializedName("get_industry_name")
        IndustryName getIndustryName;

        public String getDesignation() {
            return designation;
        }

        public String getOrganizationName() {
            return organizationName;
        }

        public CityData getCityData() {
            return cityData;
        }

        public IndustryName getGetIndustryName() {
            return getIndustryName;
        }
    }

    /**
     * City of a job.
     */
    public static class CityData {

        @SerializedName("city_name")
        String cityName;

        public String getCityName() {
            return cityName;
        }
    }

    /**
     * Industry of a job.
     */
    public static class IndustryName {

        /**
         * The class is IndustryName and its only field is also industryName, so reading the text
         * from a job is getGetIndustryName().getIndustryName().
         */
        @SerializedName("industry_name")
        String industryName;

        public String getIndustryName() {
            return industryName;
        }
    }
}
