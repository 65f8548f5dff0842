package com.jalrato.android.server.components.more.universitystat.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds the JSON reply of the university-statistics call as Gson maps it: a status code, a message
 * and a list of Statistics entries. UniversityStatBO checks only the code and passes the whole
 * object on when it equals 1000, so callers reach the list through getStatistics. Every statistic
 * is kept as a String, and the getters and setters only read and write fields, with no conversion
 * or checks.
 */
public class UniversityStatData {

    @SerializedName("code")
    int code;
    @SerializedName("message")
    String message;
    @SerializedName("university_statistics")
    List<Statistics> statistics;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by every other
     * holder of this object.
     */
    public List<Statistics> getStatistics() {
        return statistics;
    }

    public void setStatistics(List<Statistics> statistics) {
        this.statistics = statistics;
    }

    /**
     * A non-static inner class: outside Gson, an instance needs an outer one, as in data.new
     * Statistics().
     */
    public class Statistics {
        /**
         * All fields below are Strings, so each value arrives as the server's text; a value like
         * "1,200" would keep its comma and must be parsed before any arithmetic.
         */
        @SerializedName("founded_as_mao_college")
        String foundedAsMaoCollege;
        @SerializedName("students")
        String students;
        @SerializedName("alumni")
        String alumni;
        @SerializedName("halls_of_residence")
        String hallsOfResidence;
        @SerializedName("faculties")
        String faculties;
        @SerializedName("departments")
        String departments;
        @SerializedName("academic_staff")
        String academicStaff;
        @SerializedName("acres_campus_area")
        String acresCampusArea;
        @SerializedName("countries")
        String countries;
        @SerializedName("graduates")
        String graduates;
        @SerializedName("managers")
        String managers;
        @SerializedName("lawyers")
        String lawyers;
        @SerializedName("engineers")
        String engineers;
        @SerializedName("doctors")
        String doctors;

        /**
         * The accessors below neither trim nor parse, and a key missing from the JSON makes its
         * getter return null.
         */
        public String getFoundedAsMaoCollege() {
            return foundedAsMaoCollege;
        }

        public void setFoundedAsMaoCollege(String foundedAsMaoCollege) {
            this.foundedAsMaoCollege = foundedAsMaoCollege;
        }

        public String getAcresCampusArea() {
            return acresCampusArea;
        }

        public void setAcresCampusArea(String acresCampusArea) {
            this.acresCampusArea = acresCampusArea;
        }

        public String getAcademicStaff() {
            return academicStaff;
        }

        public void setAcademicStaff(String academicStaff) {
            this.academicStaff = academicStaff;
        }

        public String getHallsOfResidence() {
            return hallsOfResidence;
        }

        public void setHallsOfResidence(String hallsOfResidence) {
            this.hallsOfResidence = hallsOfResidence;
        }

        public String getStudents() {
            return students;
        }

        public void setStudents(String students) {
            this.students = students;
        }

        public String getDepartments() {
            return departments;
        }

        public void setDepartments(String departments) {
            this.departments = departments;
        }

        public String getFaculties() {
            return faculties;
        }

        public void setFaculties(String faculties) {
            this.faculties = faculties;
        }

        public String getAlumni() {
            return alumni;
        }

        public void setAlumni(String alumni) {
            this.alumni = alumni;
        }

        public String getCountries() {
            return countries;
        }

        public void setCountries(String countries) {
            this.countries = countries;
        }

        public String getGraduates() {
            return graduates;
        }

        public void setGraduates(String graduates) {
            this.graduates = graduates;
        }

        public String getEngineers() {
            return engineers;
        }

        public void setEngineers(String engineers) {
            this.engineers = engineers;
        }

        public String getDoctors() {
            return doctors;
        }

        public void setDoctors(String doctors) {
            this.doctors = doctors;
        }

        public String getLawyers() {
            return lawyers;
        }

        public void setLawyers(String lawyers) {
            this.lawyers = lawyers;
        }

        public String getManagers() {
            return managers;
        }

        public void setManagers(String managers) {
            this.managers = managers;
        }
    }
}
