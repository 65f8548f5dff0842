/*
 * Gson maps the company detail response onto one Company. It reads the scalars directly and reads
 * the nested industry, city, state and country objects into Group, StatesData.State and
 * CountryData.Country. The class has getters but no setters, so values come only from parsing.
 * Missing keys leave strings and objects null and numbers 0.
 */
package com.jalrato.android.server.components.home.buniness.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.common.model.Group;
import com.jalrato.android.server.components.login.model.CountryData;
import com.jalrato.android.server.components.login.model.StatesData;

/**
 * Response of the company detail call.
 */
public class CompanyDetailData extends CommonResponse {

    @SerializedName("company")
    Company company;

    public Company getCompany() {
        return company;
    }

    /**
     * A registered company. userId is the user who registered it; worked is 1 when the user worked
     * there.
     */
    public static class Company {

        /**
         * Parsed as an int, so an id outside the int range makes Gson fail the whole response
         * rather than truncate the value.
         */
        @SerializedName("id")
        int id;

        @SerializedName("user_id")
        int userId;

        @SerializedName("name")
        String name;

        @SerializedName("company_name")
        String companyName;

        @SerializedName("alternate_name")
        String alternateName;

        @SerializedName("image")
        String image;

        @SerializedName("website")
        String website;

        @SerializedName("address")
        String address;

        @SerializedName("about")
        String about;

        @SerializedName("specialties")
        String specialties;

        /**
         * Read as an int; an absent key yields 0, which cannot be told apart from a 0 the server
         * sent.
         */
        @SerializedName("founded")
        int founded;

        /**
         * Kept as text rather than a number, so the value passes through exactly as the server
         * sent it, with no numeric parsing or range check.
         */
        @SerializedName("no_of_employees")
        String noOfEmployees;

        @SerializedName("views")
        int views;

        @SerializedName("worked")
        int worked;

        /**
         * city and industry share Group, while state and country use their own login-model types.
         */
        @SerializedName("industry")
        Group industry;

        @SerializedName("city")
        Group city;

        /**
         * StatesData.State comes from the login model, so a change to that class also changes how
         * this field parses.
         */
        @SerializedName("state")
        StatesData.State state;

        @SerializedName("country")
        CountryData.Country country;

        public int getId() {
            return id;
        }

        public int getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getAlternateName() {
            return alternateName;
        }

        public String getImage() {
            return image;
        }

        public String getWebsite() {
            return website;
        }

        public String getAddress() {
            return address;
        }

        public String getAbout() {
            return about;
        }

        public String getSpecialties() {
            return specialties;
        }

        public int getFounded() {
            return founded;
        }

        public String getNoOfEmployees() {
            return noOfEmployees;
        }

        public int getViews() {
            return views;
        }

        public int getWorked() {
            return worked;
        }

        public Group getIndustry() {
            return industry;
        }

        public Group getCity() {
            return city;
        }

        public StatesData.State getState() {
            return state;
        }

        public CountryData.Country getCountry() {
            return country;
        }
    }
}
