/*
 * Gson model for LinkedIn's email lookup response, where getEmail returns the address nested in
 * the first element's "handle~" object, or an empty string when the element list is missing or
 * empty.
 */
package com.jalrato.android.server.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LinkedInEmailData {

    @SerializedName("elements")
    List<Element> elementList;

    public String getEmail() {
        if (elementList != null && elementList.size() > 0) {
            return elementList.get(0).handleEmail.emailAddress;
        } else {
            return "";
        }
    }

    class Element {

        @SerializedName("handle")
        String handle;

        @SerializedName("handle~")
        Handle handleEmail;
    }

    class Handle {

        @SerializedName("emailAddress")
        String emailAddress;

    }
}
