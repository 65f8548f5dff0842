package com.jalrato.android.server.components.home.buniness.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.util.List;

/**
 * Response of the business videos call: one page of videos.
 */
public class VideoData extends CommonResponse {

    @SerializedName("business_video")
    VideoPage businessVideo;

    public VideoPage getBusinessVideo() {
        return businessVideo;
    }

    /**
     * One page of videos and the total count.
     */
    public static class VideoPage {

        @SerializedName("video_list")
        List<Video> videoList;

        @SerializedName("total")
        int total;

        public List<Video> getVideoList() {
            return videoList;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * One video: title and URL.
     */
    public static class Video {

        @SerializedName("title")
        String title;

        @SerializedName("url")
        String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
