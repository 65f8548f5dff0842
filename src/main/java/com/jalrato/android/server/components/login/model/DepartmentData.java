/*
 * Gson model of a department list. Each Department compares and hashes by name alone, so code can
 * build a Department holding only a name and use List.indexOf to find the matching parsed entry
 * and read its id.
 */
package com.jalrato.android.server.components.login.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.util.List;
import java.util.Objects;

/**
 * Response of getDepartments/getDepartmentByFacultyId: every department.
 */
public class DepartmentData extends CommonResponse {

    @SerializedName("department_list")
    List<Department> departmentList;

    public List<Department> getDepartmentList() {
        return departmentList;
    }

    /**
     * A department; equal to another of the same name, so a name-only probe finds it by indexOf.
     */
    public class Department {

        @SerializedName("id")
        int id;

        @SerializedName("name")
        String name;

        public Department(String name) {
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
            // Only the name counts. With entries (3, Physics) and (7, Chemistry), indexOf with a
            // Chemistry probe returns 1, and that entry's getId gives 7. Two null names also
            // match.
            return o instanceof Department && Objects.equals(name, ((Department) o).name);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(name);
        }
    }
}
