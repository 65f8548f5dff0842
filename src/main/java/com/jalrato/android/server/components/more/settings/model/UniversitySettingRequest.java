/*
 * Collects the body that SettingsStub.updateUniversitySetting posts as JSON: the token, two
 * enrollment strings and integer lists for halls, faculties and departments. The faculty and
 * department groups each carry their own id list (f_id, d_id) beside the general id list, and
 * nothing here checks that the lists' lengths match. The class is write-only through its setters,
 * so it is filled once and then handed to Retrofit.
 */
package com.jalrato.android.server.components.more.settings.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UniversitySettingRequest {

    @SerializedName("token")
    String token;
    @SerializedName("enrollment_number_1")
    String enrollmentNumber1;
    @SerializedName("enrollment_number_2")
    String enrollmentNumber2;
    @SerializedName("hall_of_residence")
    List<Integer> hallOfResidence;
    /**
     * These year lists sit next to hall_of_residence, while the department years travel in the
     * separate from_year_department and to_year_department lists.
     */
    @SerializedName("from_year")
    List<Integer> fromYear;
    @SerializedName("to_year")
    List<Integer> toYear;
    @SerializedName("id")
    List<Integer> id;
    @SerializedName("faculty")
    List<Integer> faculty;
    @SerializedName("f_id")
    List<Integer> fId;
    @SerializedName("department")
    List<Integer> department;
    @SerializedName("from_year_department")
    List<Integer> fromYearDepartment;
    @SerializedName("to_year_department")
    List<Integer> toYearDepartment;
    @SerializedName("d_id")
    List<Integer> dId;

    public void setToken(String token) {
        this.token = token;
    }

    public void setEnrollmentNumber1(String enrollmentNumber1) {
        this.enrollmentNumber1 = enrollmentNumber1;
    }

    public void setEnrollmentNumber2(String enrollmentNumber2) {
        this.enrollmentNumber2 = enrollmentNumber2;
    }

    public void setHallOfResidence(List<Integer> hallOfResidence) {
        this.hallOfResidence = hallOfResidence;
    }

    public void setFromYear(List<Integer> fromYear) {
        this.fromYear = fromYear;
    }

    public void setToYear(List<Integer> toYear) {
        this.toYear = toYear;
    }

    public void setId(List<Integer> id) {
        this.id = id;
    }

    public void setFaculty(List<Integer> faculty) {
        this.faculty = faculty;
    }

    /**
     * The letter after set is lower-case, as in setdId below; callers must use this exact
     * spelling.
     */
    public void setfId(List<Integer> fId) {
        this.fId = fId;
    }

    public void setDepartment(List<Integer> department) {
        this.department = department;
    }

    public void setFromYearDepartment(List<Integer> fromYearDepartment) {
        this.fromYearDepartment = fromYearDepartment;
    }

    public void setToYearDepartment(List<Integer> toYearDepartment) {
        this.toYearDepartment = toYearDepartment;
    }

    public void setdId(List<Integer> dId) {
        this.dId = dId;
    }

}
