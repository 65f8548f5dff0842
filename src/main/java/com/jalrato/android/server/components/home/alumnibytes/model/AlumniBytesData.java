/*
 * Gson maps the alumni bytes JSON onto nested pages: alumni_bytes becomes an AlumniBytesPage,
 * whose alumni_bytes_list entries become AlumniBytes stories with all-text fields. Absent keys
 * leave fields null, or total at 0, and the getters return the stored values unchecked.
 */
package com.jalrato.android.server.components.home.alumnibytes.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.util.List;

/**
 * Response of the alumni bytes call: one page of alumni stories.
 */
public class AlumniBytesData extends CommonResponse {

    @SerializedName("alumni_bytes")
    AlumniBytesPage alumniBytes;

    public AlumniBytesPage getAlumniBytes() {
        return alumniBytes;
    }

    /**
     * One page of stories and the total count.
     */
    public static class AlumniBytesPage {

        @SerializedName("alumni_bytes_list")
        List<AlumniBytes> alumniBytesList;

        /**
         * Counts stories across every page, while alumniBytesList holds one page; e.g. pages of 10
         * against a total of 25 give three pages, the last holding 5.
         */
        @SerializedName("total")
        int total;

        public List<AlumniBytes> getAlumniBytesList() {
            return alumniBytesList;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * One alumni story.
     */
    public static class AlumniBytes {

        @SerializedName("name")
        String name;

        @SerializedName("designation")
        String designation;

        @SerializedName("company_name")
        String companyName;

        @SerializedName("location")
        String location;

        /**
         * Kept as the text the server sent; it is not checked or resolved here.
         */
        @SerializedName("image")
        String image;

        @SerializedName("description")
        String description;

        public String getName() {
            return name;
        }

        public String getDesignation() {
            return designation;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getLocation() {
            return location;
        }

        public String getImage() {
            return image;
        }

        public String getDescription() {
            return description;
        }
    }
}
