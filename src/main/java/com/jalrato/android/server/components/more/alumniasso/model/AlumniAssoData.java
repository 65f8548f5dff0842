/*
 * Gson model of the association list. Each Association is a flat set of display and contact
 * strings, with no id and no equals override, so entries compare by identity.
 */
package com.jalrato.android.server.components.more.alumniasso.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.util.List;

/**
 * Response of associations and associationSearch: alumni associations with their contacts.
 */
public class AlumniAssoData extends CommonResponse {

    /**
     * Null when the association_list key is absent; an empty JSON array gives an empty list.
     */
    @SerializedName("association_list")
    List<Association> associationList;

    public List<Association> getAssociationList() {
        return associationList;
    }

    /**
     * One alumni association.
     */
    public static class Association {

        @SerializedName("name")
        String name;

        /**
         * Kept as the string sent; nothing here checks image or website.
         */
        @SerializedName("image")
        String image;

        @SerializedName("description")
        String description;

        @SerializedName("address")
        String address;

        @SerializedName("email")
        String email;

        /**
         * Phone is a single free-text string, not split into a code and a number as in the user
         * records.
         */
        @SerializedName("phone")
        String phone;

        @SerializedName("website")
        String website;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getDescription() {
            return description;
        }

        public String getAddress() {
            return address;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getWebsite() {
            return website;
        }
    }
}
