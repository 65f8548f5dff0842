package com.jalrato.android.server.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of getVersion: the release notes of the app versions.
 */
public class VersionData extends CommonResponse {

    @SerializedName("ios_version_list")
    List<Version> iosVersionList;

    public List<Version> getIosVersionList() {
        return iosVersionList;
    }

    /**
     * One version's title and notes.
     */
    public static class Version {

        @SerializedName("title")
        String title;

        @SerializedName("description")
        String description;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}
