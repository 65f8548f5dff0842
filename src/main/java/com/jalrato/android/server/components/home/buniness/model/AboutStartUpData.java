/*
 * Gson reads the about object of the response into About, whose detail text is returned as
 * received; when the key is absent, getAbout returns null.
 */
package com.jalrato.android.server.components.home.buniness.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

/**
 * Response of the about start-up call.
 */
public class AboutStartUpData extends CommonResponse {

    @SerializedName("about")
    About about;

    public About getAbout() {
        return about;
    }

    /**
     * The about text (HTML).
     */
    public static class About {

        @SerializedName("detail")
        String detail;

        public String getDetail() {
            return detail;
        }
    }
}
