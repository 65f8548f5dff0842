/*
 * Write-only Gson body. Callers fill in the identity through setters, and no getter reads it back.
 */
package com.jalrato.android.server.components.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of socialLogin: the identity read from the social network (LinkedIn).
 */
public class SocialLoginRequest {

    /**
     * Held as a string, so the id is passed through exactly as the caller supplies it, with no
     * parsing or checks.
     */
    @SerializedName("linkedin_id")
    String linkedinId;

    @SerializedName("email")
    String email;

    @SerializedName("first_name")
    String firstName;

    @SerializedName("last_name")
    String lastName;

    public void setLinkedinId(String linkedinId) {
        this.linkedinId = linkedinId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
