/*
 * Gson reads the konnect object of the response into Konnect, whose about text is returned exactly
 * as received; each getter returns null when its key is absent.
 */
package com.jalrato.android.server.components.home.buniness.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

/**
 * Response of the about Konnect call.
 */
public class KonnectIdeaData extends CommonResponse {

    @SerializedName("konnect")
    Konnect konnect;

    public Konnect getKonnect() {
        return konnect;
    }

    /**
     * The about text of Konnect.
     */
    public static class Konnect {

        @SerializedName("about")
        String about;

        public String getAbout() {
            return about;
        }
    }
}
