package com.jalrato.android.server.components.login.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.util.List;
import java.util.Objects;

/**
 * Response of getCities: the cities of one state.
 */
public class CitiesData extends CommonResponse {

    @SerializedName("city_list")
    List<City> cityList;

    public List<City> getCityList() {
        return cityList;
    }

    /**
     * A city; equal to another city of the same name, so a name-only probe finds it by indexOf.
     */
    public class City {

        @SerializedName("id")
        int id;

        @SerializedName("group_id")
        long groupId;

        @SerializedName("name")
        String name;

        public City(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public long getGroupId() {
            return groupId;
        }

        public String getName() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof City && Objects.equals(name, ((City) o).name);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(name);
        }
    }
}
