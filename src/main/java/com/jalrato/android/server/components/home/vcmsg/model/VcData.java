/*
 * Maps the message response into a VcMessage with title, text and image, reached through
 * getVcMessage(); a missing vc_message key makes that getter return null, so it has to be checked
 * before reading the title or description.
 */
package com.jalrato.android.server.components.home.vcmsg.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

/**
 * Response of the vice-chancellor message call.
 */
public class VcData extends CommonResponse {

    @SerializedName("vc_message")
    VcMessage vcMessage;

    public VcMessage getVcMessage() {
        return vcMessage;
    }

    /**
     * The message: title, text and photo.
     */
    public static class VcMessage {

        @SerializedName("title")
        String title;

        @SerializedName("description")
        String description;

        /**
         * Holds the value exactly as sent; nothing here builds a URL from it or loads it.
         */
        @SerializedName("image")
        String image;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }
    }
}
