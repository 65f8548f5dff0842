/*
 * Gson maps the achievement list reply onto these classes: the top-level object adds an
 * achievement wrapper to the code and message of CommonResponse, the wrapper holds the list, and
 * each list item carries an id, title, about text, image and topic count.
 */
package com.jalrato.android.server.components.home.achievements.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.util.List;

/**
 * Response of the achievement list call.
 */
public class AchievementData extends CommonResponse {

    @SerializedName("achievement")
    Achievement achievement;

    public Achievement getAchievement() {
        return achievement;
    }

    /**
     * Wrapper object holding the list of achievements.
     */
    public static class Achievement {

        @SerializedName("achievement_list")
        List<AchievementList> achievementList;

        public List<AchievementList> getAchievementList() {
            return achievementList;
        }
    }

    /**
     * One achievement row.
     */
    public static class AchievementList {

        /**
         * Read as a long, unlike the int ids used by Group.
         */
        @SerializedName("id")
        long id;

        @SerializedName("title")
        String title;

        @SerializedName("about")
        String about;

        @SerializedName("image")
        String image;

        /**
         * Taken as sent under total_topic; nothing here counts or checks the topics.
         */
        @SerializedName("total_topic")
        int totalTopic;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAbout() {
            return about;
        }

        public String getImage() {
            return image;
        }

        public int getTotalTopic() {
            return totalTopic;
        }
    }
}
