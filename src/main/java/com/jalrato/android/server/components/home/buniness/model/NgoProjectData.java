/*
 * Gson maps the NGO project response onto a ProjectPage holding one page of NgoProject rows. Each
 * row's nested city, country and feild objects are read as Group or CountryData.Country. The list
 * call and the search call share this shape. Absent keys leave strings and objects null, and the
 * id and total 0.
 */
package com.jalrato.android.server.components.home.buniness.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.common.model.Group;
import com.jalrato.android.server.components.login.model.CountryData;

import java.util.List;

/**
 * Response of the NGO project list and search calls: one page of projects.
 */
public class NgoProjectData extends CommonResponse {

    @SerializedName("project")
    ProjectPage project;

    public ProjectPage getProject() {
        return project;
    }

    /**
     * One page of projects and the total count.
     */
    public static class ProjectPage {

        @SerializedName("project_list")
        List<NgoProject> projectList;

        /**
         * Counts projects over all pages, while projectList holds only the current one.
         */
        @SerializedName("total")
        int total;

        public List<NgoProject> getProjectList() {
            return projectList;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * One NGO project. feild (sic) is its CSR field.
     */
    public static class NgoProject {

        @SerializedName("id")
        int id;

        @SerializedName("name")
        String name;

        @SerializedName("project")
        String project;

        @SerializedName("contact_person")
        String contactPerson;

        @SerializedName("image")
        String image;

        /**
         * Kept as the raw text the server sent; no date parsing happens here.
         */
        @SerializedName("created_at")
        String createdAt;

        /**
         * city and feild share Group, so only the JSON key tells them apart.
         */
        @SerializedName("city")
        Group city;

        @SerializedName("country")
        CountryData.Country country;

        /**
         * Bound to the JSON key spelled feild; renaming the Java field is harmless, but changing
         * this string would leave the field null.
         */
        @SerializedName("feild")
        Group feild;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getProject() {
            return project;
        }

        public String getContactPerson() {
            return contactPerson;
        }

        public String getImage() {
            return image;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public Group getCity() {
            return city;
        }

        public CountryData.Country getCountry() {
            return country;
        }

        public Group getFeild() {
            return feild;
        }
    }
}
