package com.jalrato.android.server.components.home.newsnpolls.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the news and filtered news calls: one page of news.
 */
public class NewsData extends CommonResponse {

    @SerializedName("news")
    NewsPage news;

    public NewsPage getNews() {
        return news;
    }

    /**
     * One page of news and the total count.
     */
    public static class NewsPage {

        @SerializedName("news_list")
        List<News> newsList;

        @SerializedName("total")
        int total;

        public List<News> getNewsList() {
            return newsList;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * One news item. Serializable: it is passed to the detail screen in an Intent.
     */
    public static class News implements Serializable {

        @SerializedName("title")
        String title;

        @SerializedName("limit_title")
        String limitTitle;

        @SerializedName("st_limit")
        String stLimit;

        @SerializedName("description")
        String description;

        @SerializedName("image")
        String image;

        @SerializedName("created_at")
        String createdAt;

        public String getTitle() {
            return title;
        }

        public String getLimitTitle() {
            return limitTitle;
        }

        public String getStLimit() {
            return stLimit;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }
}
