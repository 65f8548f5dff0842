/*
 * Gson maps the community search JSON onto plain fields: the top-level people object becomes a
 * PeoplePage, each people_list entry becomes a People, and each person's professional object
 * becomes a Professional. Gson fills the fields by reflection through the SerializedName keys, so
 * a key missing from the JSON leaves an object field null and a number field 0. The getters hand
 * back the stored references with no copying and no null checks.
 */
package com.jalrato.android.server.components.home.advancesearch.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.util.List;

/**
 * Response of the community search call: one page of people.
 */
public class SearchData extends CommonResponse {

    /**
     * Null when the response carries no people object, so check it before reading the page.
     */
    @SerializedName("people")
    PeoplePage people;

    public PeoplePage getPeople() {
        return people;
    }

    /**
     * One page of people and the total count.
     */
    public static class PeoplePage {

        @SerializedName("people_list")
        List<People> peopleList;

        /**
         * Counts people across all pages, not the size of peopleList; e.g. a first page of 10 rows
         * with a total of 45 leaves 35 rows still to fetch.
         */
        @SerializedName("total")
        int total;

        public List<People> getPeopleList() {
            return peopleList;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * A person found by the search.
     */
    public static class People {

        @SerializedName("id")
        long id;

        @SerializedName("first_name")
        String firstName;

        @SerializedName("middle_name")
        String middleName;

        @SerializedName("last_name")
        String lastName;

        @SerializedName("avatar")
        String avatar;

        @SerializedName("professional")
        Professional professional;

        public long getId() {
            return id;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getMiddleName() {
            return middleName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getAvatar() {
            return avatar;
        }

        public Professional getProfessional() {
            return professional;
        }
    }

    /**
     * Current job of a person.
     */
    public static class Professional {

        @SerializedName("designation")
        String designation;

        @SerializedName("organization_name")
        String organizationName;

        public String getDesignation() {
            return designation;
        }

        public String getOrganizationName() {
            return organizationName;
        }
    }
}
