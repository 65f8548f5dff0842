/*
 * Fetches the notification list. It builds the Retrofit stub from ApiClient for the given context
 * and sends the current user's token. The call is enqueued, so it runs asynchronously, and
 * Retrofit hands the outcome to the anonymous Callback. That Callback sorts each outcome into
 * exactly one of the three ResponseCallback methods.
 */
package com.jalrato.android.server.components.notification.bo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalrato.android.R;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.server.common.ApiClient;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.notification.api.Notification;
import com.jalrato.android.server.components.notification.model.NotificationData;
import com.jalrato.android.server.components.notification.stub.NotificationStub;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit-backed Notification. Code 1000 goes to response(); a missing body or another code goes
 * to failure() with the server's message, or the generic one when it has none. Network or
 * conversion errors go to error().
 */
public class NotificationBO implements Notification {

    private static final String TAG = "NotificationBO";

    @Override
    public void getNotifications(final Context context, final ResponseCallback<NotificationData> callback) {
        // The stub is created on every call rather than kept in a field.
        NotificationStub notificationStub = ApiClient.getClient(context).create(NotificationStub.class);

        // The token is read when the call is made, so a user who signs in later gets their own
        // token on the next request.
        Call<NotificationData> call = notificationStub.getNotifications(UserDataModel.getInstance().getUserToken());
        call.enqueue(new Callback<NotificationData>() {
            @Override
            public void onResponse(Call<NotificationData> call, Response<NotificationData> response) {
                NotificationData data = response.body();
                // Success depends only on the body's code being 1000, whatever the HTTP status.
                // Retrofit leaves body() null for non-2xx statuses, so those fall through to the
                // branches below.
                if (data != null && data.getCode() == 1000) {
                    callback.response(data);
                } else if (data == null || TextUtils.isEmpty(data.getMessage())) {
                    callback.failure(context.getString(R.string.commonErrorMsg));
                } else {
                    callback.failure(data.getMessage());
                }
            }

            @Override
            public void onFailure(Call<NotificationData> call, Throwable t) {
                // Network and conversion errors, and calls that were cancelled, arrive here rather
                // than in onResponse.
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }
}
