/*
 * Declares the notifications call for Retrofit: a POST to /api/notifications that carries the user
 * token as the token query parameter and is answered with NotificationData.
 */
package com.jalrato.android.server.components.notification.stub;

import com.jalrato.android.server.components.notification.model.NotificationData;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit interface for the notification list.
 */
public interface NotificationStub {

    @Headers("Content-Type: application/json")
    @POST("/api/notifications")
    Call<NotificationData> getNotifications(@Query("token") String token);

}
