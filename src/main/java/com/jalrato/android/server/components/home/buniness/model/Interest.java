package com.jalrato.android.server.components.home.buniness.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.Group;

import java.io.Serializable;

/**
 * One interest (industry group) of a Konnect user.
 */
public class Interest implements Serializable {

    @SerializedName("group")
    Group group;

    public Group getGroup() {
        return group;
    }
}
