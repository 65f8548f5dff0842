package com.jalrato.android.server.components.login.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Response of getCountries: every country with its phone code.
 */
public class CountryData extends CommonResponse {

    @SerializedName("country_list")
    List<Country> countryList;

    public List<Country> getCountryList() {
        return countryList;
    }

    /**
     * A country; equal to another of the same name, so a name-only probe finds it by indexOf. Other
     * responses nest it too, and the jobs and proposals holding it must be Serializable.
     */
    public class Country implements Serializable {

        @SerializedName("id")
        int id;

        @SerializedName("country_name")
        String countryName;

        @SerializedName("phone_code")
        String phoneCode;

        public Country(String countryName) {
            this.countryName = countryName;
        }

        public int getId() {
            return id;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getPhoneCode() {
            return phoneCode;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Country && Objects.equals(countryName, ((Country) o).countryName);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(countryName);
        }
    }
}
