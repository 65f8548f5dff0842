/*
 * Write-only request body for the current-job step. Callers set each field, and Gson writes them
 * under the snake_case keys given by the annotations.
 */
package com.jalrato.android.server.components.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of updateIndustryDetails (sign-up step 3): the user's current job.
 */
public class IndustryDetailsReq {

    @SerializedName("token")
    String token;

    /**
     * An int field is always written, so an id that is never set goes out as 0.
     */
    @SerializedName("user_id")
    int userId;

    @SerializedName("organization_name")
    String organizationName;

    @SerializedName("designation")
    String designation;

    @SerializedName("industry")
    String industry;

    /**
     * Country, state and city go as text here, unlike the integer ids that GeneralSettingRequest
     * sends under the same keys.
     */
    @SerializedName("country")
    String country;

    @SerializedName("state")
    String state;

    @SerializedName("city")
    String city;

    /**
     * Sent in whatever form the caller sets it; nothing here checks or parses the value.
     */
    @SerializedName("working_since")
    String workingSince;

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setWorkingSince(String workingSince) {
        this.workingSince = workingSince;
    }
}
