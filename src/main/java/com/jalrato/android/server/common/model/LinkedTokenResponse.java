package com.jalrato.android.server.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * LinkedIn OAuth access-token response; the keys are LinkedIn's own.
 */
public class LinkedTokenResponse {

    @SerializedName("access_token")
    String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
