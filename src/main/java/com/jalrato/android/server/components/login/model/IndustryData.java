/*
 * Gson model of the industry list. An Industry is matched by name only, so an Industry built from
 * a name and found with List.indexOf leads to the parsed entry and its id.
 */
package com.jalrato.android.server.components.login.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.util.List;
import java.util.Objects;

/**
 * Response of getIndustry: every industry.
 */
public class IndustryData extends CommonResponse {

    @SerializedName("industry_list")
    List<Industry> industryList;

    public List<Industry> getIndustryList() {
        return industryList;
    }

    /**
     * An industry; equal to another of the same name, so a name-only probe finds it by indexOf.
     */
    public class Industry {

        @SerializedName("id")
        int id;

        @SerializedName("name")
        String name;

        /**
         * The empty constructor and the setters let code fill an Industry field by field instead
         * of only from JSON.
         */
        public Industry() {
        }

        public Industry(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Industry && Objects.equals(name, ((Industry) o).name);
        }

        @Override
        public int hashCode() {
            // Hashes the name alone so it agrees with equals; a null name hashes to 0.
            return Objects.hashCode(name);
        }
    }
}
