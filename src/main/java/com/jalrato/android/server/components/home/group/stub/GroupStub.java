/*
 * Declares the Retrofit endpoints for the group screens: a timeline group list, a paged group post
 * feed, a paged admin list and the group-info reply modelled by GroupInfoData. Every call is a
 * POST whose arguments travel as URL query parameters, with the user token first, and each returns
 * a Call the caller must enqueue or execute.
 */
package com.jalrato.android.server.components.home.group.stub;

import com.jalrato.android.server.components.home.group.model.AdminData;
import com.jalrato.android.server.components.home.group.model.GroupDetailData;
import com.jalrato.android.server.components.home.group.model.GroupInfoData;
import com.jalrato.android.server.components.home.group.model.GroupListData;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GroupStub {

    @Headers("Content-Type: application/json")
    @POST("/api/timelineGroup")
    Call<GroupListData> groupList(@Query("token") String userToken);

    /**
     * The page number is sent unchanged, and this interface sets no starting value or bound for
     * it.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/groupPost")
    Call<GroupDetailData> groupDetail(@Query("token") String userToken,
                                      @Query("group_id") long groupId,
                                      @Query("page") int page);

    @Headers("Content-Type: application/json")
    @POST("/api/getAdmins")
    Call<AdminData> groupAdmins(@Query("token") String userToken,
                                @Query("group_id") long groupId,
                                @Query("page") int page);

    @Headers("Content-Type: application/json")
    @POST("/api/groupInfo")
    Call<GroupInfoData> groupInfo(@Query("token") String userToken);
}
