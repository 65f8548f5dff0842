package com.jalrato.android.server.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * Response of updateImage, with the address of the stored image.
 */
public class ImageUploadResponse extends CommonResponse {

    @SerializedName("image_url")
    String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
