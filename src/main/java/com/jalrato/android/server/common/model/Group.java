package com.jalrato.android.server.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A named record (a group such as an industry or location, a city, a CSR field) as nested in
 * other responses, with an int id. Serializable, as the jobs and proposals holding it are.
 */
public class Group implements Serializable {

    @SerializedName("id")
    int id;

    @SerializedName("name")
    String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
