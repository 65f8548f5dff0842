/*
 * Retrofit declaration of the connection endpoints. Each method maps to a POST under /api and
 * sends the user token and its other arguments as URL query parameters, not as a body. It returns
 * an unstarted Call that the caller must execute or enqueue. The two list calls are paged by page
 * number, and remove and add each take a numeric user id.
 */
package com.jalrato.android.server.components.home.connection.stub;

import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.home.connection.model.MyConnectionData;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MyConnectionStub {
    @Headers("Content-Type: application/json")
    @POST("/api/myConnections")
    Call<MyConnectionData> myConnections(@Query("token") String token, @Query("page") int page);

    @Headers("Content-Type: application/json")
    @POST("/api/searchConnection")
    Call<MyConnectionData> searchConnections(@Query("token") String token, @Query("search_keyword") String key, @Query("page") int page);

    @Headers("Content-Type: application/json")
    @POST("/api/deleteConnection")
    Call<CommonResponse> removeConnection(@Query("token") String token, @Query("user_id") long user_id);

    @Headers("Content-Type: application/json")
    @POST("/api/addFavorite")
    Call<CommonResponse> addConnection(@Query("token") String token, @Query("user_id") long user_id);
}
