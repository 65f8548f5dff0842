/*
 * Holds the LinkedIn member id and localized first and last names, which LoginActivity copies into
 * the social login request.
 */
package com.jalrato.android.server.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * LinkedIn /v2/me response; the keys are LinkedIn's own.
 */
public class LinkedInProfileData {

    @SerializedName("id")
    String id;

    @SerializedName("localizedFirstName")
    String firstName;

    @SerializedName("localizedLastName")
    String lastName;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
