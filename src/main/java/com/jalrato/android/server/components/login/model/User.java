package com.jalrato.android.server.components.login.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

/**
 * Response of login and of the sign-up steps: the session token, the user and the user's location.
 * It is also stored as JSON on the device.
 */
public class User extends CommonResponse {

    @SerializedName("token")
    String token;

    @SerializedName("user_data")
    UserData userData;

    @SerializedName("location")
    Location location;

    public String getToken() {
        return token;
    }

    public UserData getUserData() {
        return userData;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * The user's map position.
     */
    public static class Location {

        @SerializedName("lat")
        Double lat;

        @SerializedName("lng")
        Double lng;

        public Double getLat() {
            return lat;
        }

        public Double getLng() {
            return lng;
        }
    }
}
