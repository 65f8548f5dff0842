package com.jalrato.android.server.components.login.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.util.List;
import java.util.Objects;

/**
 * Response of getHalls: every hall of residence.
 */
public class HallData extends CommonResponse {

    @SerializedName("hall_list")
    List<Hall> hallList;

    public List<Hall> getHallList() {
        return hallList;
    }

    /**
     * A hall; equal to another of the same name, so a name-only probe finds it by indexOf.
     */
    public class Hall {

        @SerializedName("id")
        int id;

        @SerializedName("name")
        String name;

        public Hall(String name) {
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
            return o instanceof Hall && Objects.equals(name, ((Hall) o).name);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(name);
        }
    }
}
