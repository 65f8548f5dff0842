/*
 * Holds a startup proposal for Business.submitProposal, each part serialised by Gson under its
 * annotated key. It covers the submitter's id and token, startup name and stage, web address,
 * location and industry ids, business type, summary, differentiator, amount to raise, status and a
 * base64 image. Only token has a getter, and every other field can only be set.
 */
package com.jalrato.android.server.components.home.buniness.model;

import com.google.gson.annotations.SerializedName;

public class SubmitProposalRequest {
    /**
     * userId is a long, unlike the int ids in these models, so it can hold values beyond the int
     * range.
     */
    @SerializedName("user_id")
    long userId;

    @SerializedName("token")
    String token;

    @SerializedName("founder")
    int founder;

    @SerializedName("start_up_name")
    String startUpName;

    @SerializedName("stage")
    int stage;

    @SerializedName("web_address")
    String webAddress;

    @SerializedName("industry")
    int industryId;

    @SerializedName("country")
    int countryId;

    @SerializedName("state")
    int stateId;

    @SerializedName("city")
    int cityId;

    @SerializedName("business_type")
    String businessType;

    /**
     * The key Product_summary starts with a capital letter, and Gson matches keys exactly as
     * written, so its form must stay as it is.
     */
    @SerializedName("Product_summary")
    String productSummary;

    @SerializedName("different")
    String different;

    /**
     * raise_amt is a double, so Gson sends it as a JSON number, and a whole amount such as 250000
     * is written as 250000.0.
     */
    @SerializedName("raise_amt")
    double raiseAmt;

    /**
     * status and stage are primitive ints, so an unset one is sent as 0.
     */
    @SerializedName("status")
    int status;

    @SerializedName("base64_image")
    String base64Image;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setFounder(int founder) {
        this.founder = founder;
    }

    public void setStartUpName(String startUpName) {
        this.startUpName = startUpName;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setWebAddress(String webAddress) {
        this.webAddress = webAddress;
    }

    public void setIndustryId(int industryId) {
        this.industryId = industryId;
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

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setProductSummary(String productSummary) {
        this.productSummary = productSummary;
    }

    public void setDifferent(String different) {
        this.different = different;
    }

    public void setRaiseAmt(double raiseAmt) {
        this.raiseAmt = raiseAmt;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setBase64Image(String base64Image) {
        this.base64Image = base64Image;
    }
}
