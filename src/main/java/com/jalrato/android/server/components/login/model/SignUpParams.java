/*
 * Gson request body for sign-up. Getters exist for the names, e-mail and password, while
 * confirmPassword can only be set, so nothing reads it back.
 */
package com.jalrato.android.server.components.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of signUp; the e-mail and password are read back for the login that follows.
 */
public class SignUpParams {

    @SerializedName("first_name")
    String firstName;

    @SerializedName("last_name")
    String lastName;

    /**
     * Under Gson's default settings, a field left null is left out of the JSON rather than sent as
     * null.
     */
    @SerializedName("email")
    String email;

    @SerializedName("password")
    String password;

    /**
     * Sent as given; no code here compares it with the password.
     */
    @SerializedName("confirm_password")
    String confirmPassword;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }
}
