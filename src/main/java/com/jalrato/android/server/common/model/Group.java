package com.jalrato.android.server.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * A group (industry, location, ...) as nested in other responses, with an int id.
 */
public class Group {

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
