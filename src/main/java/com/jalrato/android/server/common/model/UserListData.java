package com.jalrato.android.server.common.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.components.login.model.UserData;

import java.util.List;

/**
 * Response of userSearch: the users matching the search text.
 */
public class UserListData extends CommonResponse {

    @SerializedName("user_list")
    List<UserData> userList;

    public List<UserData> getUserList() {
        return userList;
    }
}
