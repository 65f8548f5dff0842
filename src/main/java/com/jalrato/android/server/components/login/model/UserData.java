/*
 * Plain Gson model of a user, nested in the login, profile and message responses. Apart from the
 * avatar, every field is read-only once parsed.
 */
package com.jalrato.android.server.components.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user's basic record: id, names, contact details and avatar.
 */
public class UserData {

    /**
     * A missing id key leaves the default 0.
     */
    @SerializedName("id")
    int id;

    @SerializedName("first_name")
    String firstName;

    @SerializedName("middle_name")
    String middleName;

    @SerializedName("last_name")
    String lastName;

    @SerializedName("email")
    String email;

    /**
     * isdCode and mobile arrive as separate strings, and nothing here combines them.
     */
    @SerializedName("isd_code")
    String isdCode;

    @SerializedName("mobile")
    String mobile;

    @SerializedName("avatar")
    String avatar;

    public int getId() {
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

    public String getEmail() {
        return email;
    }

    public String getIsdCode() {
        return isdCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * This is the only setter, so the avatar is the one value that can be replaced on a parsed
     * record.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
