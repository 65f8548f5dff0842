/*
 * Process-wide holder that caches the signed-in User in memory. When the cache is empty or has no
 * user data, it reloads the user from the default StorageService under "USER_KEY", so
 * injectContext must have run first. setUser and resetUser change only the memory copy, not stored
 * data.
 */
package com.jalrato.android.client.helper;

import android.text.TextUtils;

import com.jalrato.android.server.components.login.model.User;
import com.google.gson.reflect.TypeToken;

public class UserDataModel {

    private static UserDataModel userDataModel = new UserDataModel();
    private User user;

    public static UserDataModel getInstance() {
        return userDataModel;
    }

    private UserDataModel() {
    }

    public User getUser() {
        if (user == null || user.getUserData() == null) {
            user = StorageService.getInstance().getObject("USER_KEY", new TypeToken<User>() {
            });
        }
        return user;
    }

    public void resetUser() {
        user = null;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getUserToken() {
        if (user == null || user.getUserData() == null) {
            user = StorageService.getInstance().getObject("USER_KEY", new TypeToken<User>() {
            });
        }
        // Returns an empty string instead of null when there is no user or the token is empty, so
        // callers can use the result without a null check.
        return user != null && !TextUtils.isEmpty(user.getToken()) ? user.getToken() : "";
    }
}
