/*
 * Holds the request body for the university step of account setup: a token and user id, enrollment
 * numbers, and several lists of integer ids. Each field is mapped by @SerializedName to the
 * snake_case JSON key the server expects, so changing a key string changes the wire format while
 * the Java names can change freely. LoginStub.updateUniversityDetails sends an instance as the
 * @Body of a POST to /api/step2.
 */
package com.jalrato.android.server.components.login.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UniversityDetailsReq {

    /**
     * Fields start at Java defaults: userId is 0, and every reference, including each list, is
     * null until its setter runs.
     */
    public UniversityDetailsReq() {

    }


    @SerializedName("token")
    String token;
    /**
     * This is a primitive long, so an id that was never set is sent as 0 rather than left out.
     */
    @SerializedName("user_id")
    long userId;

    @SerializedName("enrollment_number_1")
    String enrollmentNumber1;

    @SerializedName("enrollment_number_2")
    String enrollmentNumber2;

    /**
     * This field and the other integer lists hold ids. Nothing here ties their lengths together,
     * so the caller must keep any pairing between them.
     */
    @SerializedName("hall_of_residence")
    List<Integer> hallOfResidence;

    @SerializedName("from_year")
    List<Integer> fromYear;

    @SerializedName("to_year")
    List<Integer> toYear;

    @SerializedName("faculty")
    List<Integer> faculty;

    @SerializedName("department")
    List<Integer> department;


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getEnrollmentNumber1() {
        return enrollmentNumber1;
    }

    public void setEnrollmentNumber1(String enrollmentNumber1) {
        this.enrollmentNumber1 = enrollmentNumber1;
    }

    public String getEnrollmentNumber2() {
        return enrollmentNumber2;
    }

    public void setEnrollmentNumber2(String enrollmentNumber2) {
        this.enrollmentNumber2 = enrollmentNumber2;
    }

    public List<Integer> getHallOfResidence() {
        return hallOfResidence;
    }

    /**
     * Each list setter keeps the caller's list reference, so later edits to that list change what
     * is sent.
     */
    public void setHallOfResidence(List<Integer> hallOfResidence) {
        this.hallOfResidence = hallOfResidence;
    }

    public List<Integer> getFromYear() {
        return fromYear;
    }

    public void setFromYear(List<Integer> fromYear) {
        this.fromYear = fromYear;
    }

    public List<Integer> getToYear() {
        return toYear;
    }

    public void setToYear(List<Integer> toYear) {
        this.toYear = toYear;
    }

    public List<Integer> getFaculty() {
        return faculty;
    }

    public void setFaculty(List<Integer> faculty) {
        this.faculty = faculty;
    }

    public List<Integer> getDepartment() {
        return department;
    }

    public void setDepartment(List<Integer> department) {
        this.department = department;
    }

    public List<Integer> getFromYearDepartment() {
        return fromYearDepartment;
    }

    public void setFromYearDepartment(List<Integer> fromYearDepartment) {
        this.fromYearDepartment = fromYearDepartment;
    }

    public List<Integer> getToYearDepartment() {
        return toYearDepartment;
    }

    public void setToYearDepartment(List<Integer> toYearDepartment) {
        this.toYearDepartment = toYearDepartment;
    }

    /**
     * These two fields are declared after the accessors, which Java allows, and are serialised
     * like the fields above.
     */
    @SerializedName("from_year_department")
    List<Integer> fromYearDepartment;

    @SerializedName("to_year_department")
    List<Integer> toYearDepartment;

}
