/*
 * Holds the filters for the community search: a token plus lists of selected department, hall,
 * industry and location ids. SearchStub.communitySearch sends it as the request body, and Gson
 * writes each field under the JSON key named in its annotation.
 */
package com.jalrato.android.server.components.home.advancesearch.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchRequest {

    @SerializedName("token")
    String token;

    @SerializedName("selectedDepartments")
    List<Integer> departments;

    @SerializedName("selectedHalls")
    List<Integer> halls;

    @SerializedName("selectedIndustries")
    List<Integer> industries;

    /**
     * The locations list goes out under the key group_id. Renaming the Java field leaves the wire
     * name unchanged, but editing this annotation changes it.
     */
    @SerializedName("group_id")
    List<Integer> locations;

    public void setToken(String token) {
        this.token = token;
    }

    public void setDepartments(List<Integer> departments) {
        this.departments = departments;
    }

    public void setHalls(List<Integer> halls) {
        this.halls = halls;
    }

    public void setIndustries(List<Integer> industries) {
        this.industries = industries;
    }

    public void setLocations(List<Integer> locations) {
        this.locations = locations;
    }
}
