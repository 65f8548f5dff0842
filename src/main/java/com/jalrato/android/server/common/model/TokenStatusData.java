package com.jalrato.android.server.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * Response of getTokenStatus: status 1 while the token is valid, 0 once it has expired.
 */
public class TokenStatusData extends CommonResponse {

    @SerializedName("status")
    int status;

    public int getStatus() {
        return status;
    }
}
