/*
 * Collects the body of a professional-settings update, which
 * SettingsStub.updateProfessionalSetting posts as JSON. The fields form two groups: one under keys
 * ending in _new, and one under plain keys that also carry an id list and working_since. The class
 * never links the groups or checks that their lists have equal lengths. Every member is a setter
 * that stores the given value, so the caller fills the object completely before handing it to
 * Retrofit.
 */
package com.jalrato.android.server.components.more.settings.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfessionalSettingRequest {

    @SerializedName("token")
    String token;
    @SerializedName(value = "user_id")
    long userId;
    @SerializedName(value = "organization_new")
    List<String> currentOrg;
    @SerializedName(value = "designation_new")
    List<String> currentDesignation;
    @SerializedName(value = "industry_new")
    List<Integer> currentIndustry;
    @SerializedName(value = "country_new")
    List<Integer> currentCountry;
    @SerializedName(value = "state_new")
    List<Integer> currentState;
    @SerializedName(value = "city_new")
    List<Integer> currentCity;
    @SerializedName(value = "from_year_new")
    List<Integer> currentFromYear;
    @SerializedName(value = "to_year_new")
    List<Integer> currentToYear;

    /**
     * Long ids here, while UniversitySettingRequest uses Integer ids.
     */
    @SerializedName(value = "id")
    List<Long> id;
    @SerializedName(value = "organization")
    List<String> org;
    @SerializedName(value = "designation")
    List<String> designation;
    @SerializedName(value = "industry")
    List<Integer> industry;
    @SerializedName(value = "country")
    List<Integer> country;
    @SerializedName(value = "state")
    List<Integer> state;
    @SerializedName(value = "city")
    List<Integer> city;
    @SerializedName(value = "from_year")
    List<Integer> fromYear;
    @SerializedName(value = "to_year")
    List<Integer> toYear;
    /**
     * Has no _new counterpart; with Gson's default settings a list left null is omitted from the
     * JSON rather than sent as null.
     */
    @SerializedName(value = "working_since")
    List<Integer> workingSince;

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setCurrentOrg(List<String> currentOrg) {
        this.currentOrg = currentOrg;
    }

    public void setCurrentDesignation(List<String> currentDesignation) {
        this.currentDesignation = currentDesignation;
    }

    public void setCurrentIndustry(List<Integer> currentIndustry) {
        this.currentIndustry = currentIndustry;
    }

    public void setCurrentCountry(List<Integer> currentCountry) {
        this.currentCountry = currentCountry;
    }

    public void setCurrentState(List<Integer> currentState) {
        this.currentState = currentState;
    }

    public void setCurrentCity(List<Integer> currentCity) {
        this.currentCity = currentCity;
    }

    public void setCurrentFromYear(List<Integer> currentFromYear) {
        this.currentFromYear = currentFromYear;
    }

    public void setCurrentToYear(List<Integer> currentToYear) {
        this.currentToYear = currentToYear;
    }

    public void setId(List<Long> id) {
        this.id = id;
    }

    public void setOrg(List<String> org) {
        this.org = org;
    }

    public void setDesignation(List<String> designation) {
        this.designation = designation;
    }

    public void setIndustry(List<Integer> industry) {
        this.industry = industry;
    }

    public void setCountry(List<Integer> country) {
        this.country = country;
    }

    public void setState(List<Integer> state) {
        this.state = state;
    }

    public void setCity(List<Integer> city) {
        this.city = city;
    }

    public void setFromYear(List<Integer> fromYear) {
        this.fromYear = fromYear;
    }

    public void setToYear(List<Integer> toYear) {
        this.toYear = toYear;
    }

    public void setWorkingSince(List<Integer> workingSince) {
        this.workingSince = workingSince;
    }

}
