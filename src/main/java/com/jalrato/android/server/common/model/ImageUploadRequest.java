package com.jalrato.android.server.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of updateImage: the session token, what the image is for and the base64 image.
 */
public class ImageUploadRequest {

    @SerializedName("token")
    String token;

    @SerializedName("from")
    String from;

    @SerializedName("image_data")
    String imageData;

    public void setToken(String token) {
        this.token = token;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }
}
