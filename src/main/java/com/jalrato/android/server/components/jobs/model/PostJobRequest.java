/*
 * Collects the fields of a new job post through setters and is then serialized to JSON under its
 * @SerializedName keys. Strings left unset stay null, which Gson's default settings omit, while
 * the four int ids (industry, country, state, city) are written even when unset, as 0. Values are
 * passed through as given; the contact number and its ISD code are separate strings.
 */
package com.jalrato.android.server.components.jobs.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the post job call. Country, state, city and industry are ids.
 */
public class PostJobRequest {

    @SerializedName("job_title")
    String jobTitle;

    @SerializedName("job_type")
    String jobType;

    @SerializedName("job_description")
    String jobDescription;

    @SerializedName("company_name")
    String companyName;

    @SerializedName("company_description")
    String companyDescription;

    /**
     * An industry id, the same kind of int as JobListData.FilterIndustryData.getIndustry(), not
     * the industry's display name.
     */
    @SerializedName("industry")
    int industry;

    @SerializedName("experience")
    String experience;

    @SerializedName("minimum_requirements")
    String minimumRequirements;

    /**
     * A plain string; its date format is whatever the caller puts in, since nothing here formats
     * it.
     */
    @SerializedName("last_date_apply")
    String lastDateApply;

    /**
     * Country, state and city are three separate ids; each must be set, because an unset one goes
     * out as 0 instead of being left out.
     */
    @SerializedName("country_id")
    int countryId;

    @SerializedName("state_id")
    int stateId;

    @SerializedName("city_id")
    int cityId;

    @SerializedName("contact_person")
    String contactPerson;

    @SerializedName("contact_email")
    String contactEmail;

    @SerializedName("isd_code")
    String isdCode;

    /**
     * A String, so leading zeros are kept; the prefix goes separately, e.g. isdCode "+1" with the
     * rest of the number in contactNo.
     */
    @SerializedName("contact_no")
    String contactNo;

    /**
     * Sent as a string flag, not a boolean; its accepted values are not defined in this class, and
     * leaving it unset drops the key under Gson's default settings.
     */
    @SerializedName("show_profile_on_job_post")
    String showProfileOnJobPost;

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public void setJobDescription(String jobDescription) {
        this.jobDescription = jobDescription;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyDescription(String companyDescription) {
        this.companyDescription = companyDescription;
    }

    public void setIndustry(int industry) {
        this.industry = industry;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public void setMinimumRequirements(String minimumRequirements) {
        this.minimumRequirements = minimumRequirements;
    }

    public void setLastDateApply(String lastDateApply) {
        this.lastDateApply = lastDateApply;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setIsdCode(String isdCode) {
        this.isdCode = isdCode;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public void setShowProfileOnJobPost(String showProfileOnJobPost) {
        this.showProfileOnJobPost = showProfileOnJobPost;
    }
}
