package com.jalrato.android.server.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * Plain reply of the calls that only report a result code and a message; other responses extend it.
 */
public class CommonResponse {

    @SerializedName("code")
    int code;

    @SerializedName("message")
    String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
