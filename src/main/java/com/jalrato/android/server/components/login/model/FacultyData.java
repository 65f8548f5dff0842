package com.jalrato.android.server.components.login.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.util.List;
import java.util.Objects;

/**
 * Response of getFaculties: every faculty.
 */
public class FacultyData extends CommonResponse {

    @SerializedName("faculty_list")
    List<Faculty> facultyList;

    public List<Faculty> getFacultyList() {
        return facultyList;
    }

    /**
     * A faculty; equal to another of the same name, so a name-only probe finds it by indexOf.
     */
    public class Faculty {

        @SerializedName("id")
        int id;

        @SerializedName("name")
        String name;

        public Faculty(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Faculty && Objects.equals(name, ((Faculty) o).name);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(name);
        }
    }
}
