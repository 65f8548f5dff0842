/*
 * Maps one page of notable alumni from JSON: the response wraps a NotableAlumniPage whose list
 * holds NotableAlumni entries made only of strings. All values are set by Gson and exposed through
 * getters only; absent keys leave the strings null and total at 0.
 */
package com.jalrato.android.server.components.home.notablealumni.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.util.List;

/**
 * Response of the notable alumni call: one page of notable alumni.
 */
public class NotableAlumniData extends CommonResponse {

    @SerializedName("notable_alumni")
    NotableAlumniPage notableAlumni;

    public NotableAlumniPage getNotableAlumni() {
        return notableAlumni;
    }

    /**
     * One page of notable alumni and the total count.
     */
    public static class NotableAlumniPage {

        @SerializedName("notable_alumni_list")
        List<NotableAlumni> notableAlumniList;

        /**
         * Counts every notable alumnus across pages, so when it is greater than the number
         * collected so far another page can be requested, e.g. a total of 30 with 20 loaded.
         */
        @SerializedName("total")
        int total;

        public List<NotableAlumni> getNotableAlumniList() {
            return notableAlumniList;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * One notable alumnus.
     */
    public static class NotableAlumni {

        @SerializedName("name")
        String name;

        @SerializedName("designation")
        String designation;

        @SerializedName("company_name")
        String companyName;

        /**
         * One free-text string rather than separate city and country objects, unlike the jobs and
         * group models.
         */
        @SerializedName("location")
        String location;

        @SerializedName("image")
        String image;

        /**
         * Read as given; a missing key leaves it null like the other strings here.
         */
        @SerializedName("bio")
        String bio;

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

        public String getBio() {
            return bio;
        }
    }
}
