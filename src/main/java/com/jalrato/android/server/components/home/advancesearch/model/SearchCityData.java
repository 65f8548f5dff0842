package com.jalrato.android.server.components.home.advancesearch.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.util.List;
import java.util.Objects;

/**
 * Response of the location check call: cities matching a keyword.
 */
public class SearchCityData extends CommonResponse {

    @SerializedName("city_list")
    List<City> cityList;

    public List<City> getCityList() {
        return cityList;
    }

    /**
     * A city. Equal by name, so a City built from a name finds its entry with List.indexOf.
     */
    public class City {

        @SerializedName("id")
        int id;

        @SerializedName("name")
        String name;

        public City(String name) {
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
            return o instanceof City && Objects.equals(name, ((City) o).name);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(name);
        }
    }
}
