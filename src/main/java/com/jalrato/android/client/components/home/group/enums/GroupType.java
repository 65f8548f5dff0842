package com.jalrato.android.client.components.home.group.enums;

/**
 * The four kinds of group. getGroupType() is the constant's name, so valueOf() turns it back.
 */
public enum GroupType {
    INDUSTRY,
    LOCATION,
    DEPARTMENT,
    HALL;

    public String getGroupType() {
        return name();
    }
}
