/*
 * Gathers a company registration form for Business.registerCompany, serialised by Gson under the
 * annotated keys. It covers contact details, company profile, location ids, hiring and CSR
 * intentions, an alternate contact and a base64 image. Java names often differ from the JSON keys,
 * for example estbYear goes out as founded and csrId as field_of_csr, so the annotations alone
 * decide the wire format. Only setters exist, so the caller can write the object but not read it
 * back.
 */
package com.jalrato.android.server.components.home.buniness.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RegisterCompanyRequest {

    @SerializedName("name")
    String name;

    @SerializedName("email")
    String email;

    @SerializedName("company_name")
    String companyName;

    @SerializedName("website")
    String website;

    /**
     * Industry, country, state and city are primitive ints, so Gson sends an unset one as 0 rather
     * than leaving it out.
     */
    @SerializedName("industry")
    int industryId;

    @SerializedName("country")
    int countryId;

    @SerializedName("state")
    int stateId;

    @SerializedName("city")
    int cityId;

    @SerializedName("address")
    String address;

    /**
     * isd_code and mobile_no are Strings, so a value such as +44 or 0123 keeps its leading sign or
     * zero.
     */
    @SerializedName("isd_code")
    String isdCode;

    @SerializedName("mobile_no")
    String mobileNo;

    @SerializedName("founded")
    int estbYear;

    /**
     * The employee count is a String, so a value such as 11-50 is sent exactly as written.
     */
    @SerializedName("no_of_employees")
    String nooOfEmp;

    @SerializedName("about")
    String about;

    @SerializedName("specialties")
    String specialties;

    /**
     * support and the three future fields are plain ints, and each setter stores whatever value it
     * receives.
     */
    @SerializedName("support")
    int support;

    @SerializedName("campus_recruitment_future ")
    int campusRecruitmentFuture;

    @SerializedName("internship_future")
    int internshipFuture;

    @SerializedName("csr_support_future")
    int csrSupportFuture;

    /**
     * The CSR ids go out as a JSON array. The setter keeps the caller's list itself, so changes
     * made to it before serialisation are sent too.
     */
    @SerializedName("field_of_csr")
    List<Integer> csrId;

    @SerializedName("alternate_name")
    String alternateName;

    @SerializedName("alternate_con_no")
    String alternateNo;

    @SerializedName("alternate_email")
    String alternateEmail;

    /**
     * The image travels inline as base64 text, which is about a third larger than the raw bytes,
     * so a 300 KB image adds roughly 400 KB to the body.
     */
    @SerializedName("base64_image")
    String base64Image;

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setWebsite(String website) {
        this.website = website;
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

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIsdCode(String isdCode) {
        this.isdCode = isdCode;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setEstbYear(int estbYear) {
        this.estbYear = estbYear;
    }

    public void setNooOfEmp(String nooOfEmp) {
        this.nooOfEmp = nooOfEmp;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setSpecialties(String specialties) {
        this.specialties = specialties;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public void setCampusRecruitmentFuture(int campusRecruitmentFuture) {
        this.campusRecruitmentFuture = campusRecruitmentFuture;
    }

    public void setInternshipFuture(int internshipFuture) {
        this.internshipFuture = internshipFuture;
    }

    public void setCsrSupportFuture(int csrSupportFuture) {
        this.csrSupportFuture = csrSupportFuture;
    }

    public void setCsrId(List<Integer> csrId) {
        this.csrId = csrId;
    }

    public void setAlternateName(String alternateName) {
        this.alternateName = alternateName;
    }

    public void setAlternateNo(String alternateNo) {
        this.alternateNo = alternateNo;
    }

    public void setAlternateEmail(String alternateEmail) {
        this.alternateEmail = alternateEmail;
    }

    public void setBase64Image(String base64Image) {
        this.base64Image = base64Image;
    }
}
