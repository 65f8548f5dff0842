/*
 * Maps the university settings reply for Gson: one University object holding the enrollment
 * number, and three lists that all reuse the same Data record. Each Data record pairs a group id
 * and Group with a from year and a to year. The three lists differ only by their JSON key, so a
 * record's kind is known only from the list that holds it.
 */
package com.jalrato.android.server.components.more.settings.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.common.model.Group;

import java.util.List;

/**
 * Response of getUniversitySetting: the user's enrollment number, faculties, departments and halls.
 */
public class UniversitySettingData extends CommonResponse {

    @SerializedName("university")
    University university;

    /**
     * Each list is null when its key is missing and empty for an empty JSON array.
     */
    @SerializedName("faculty_list")
    List<Data> facultyList;

    @SerializedName("department_list")
    List<Data> departmentList;

    @SerializedName("hall_list")
    List<Data> hallList;

    public University getUniversity() {
        return university;
    }

    public List<Data> getFacultyList() {
        return facultyList;
    }

    public List<Data> getDepartmentList() {
        return departmentList;
    }

    public List<Data> getHallList() {
        return hallList;
    }

    /**
     * One faculty, department or hall record of the user. The screen adds empty ones (id 0, years 0)
     * for new rows.
     */
    public class Data {

        @SerializedName("id")
        int id;

        @SerializedName("group_id")
        int groupId;

        @SerializedName("group")
        Group group;

        /**
         * Years are ints, so a year missing from the JSON and a blank new row both read as 0 and
         * cannot be told apart.
         */
        @SerializedName("from_year")
        int fromYear;

        @SerializedName("to_year")
        int toYear;

        public int getId() {
            return id;
        }

        public int getGroupId() {
            return groupId;
        }

        public Group getGroup() {
            return group;
        }

        public int getFromYear() {
            return fromYear;
        }

        public int getToYear() {
            return toYear;
        }
    }

    /**
     * The user's university enrollment.
     */
    public static class University {

        @SerializedName("enrollment_number")
        String enrollmentNumber;

        public String getEnrollmentNumber() {
            return enrollmentNumber;
        }
    }
}
