package com.jalrato.android.server.components.notification.api;

import android.content.Context;

import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.notification.model.NotificationData;

/**
 * Asynchronous lookup of the signed-in user's notifications; the result arrives through the
 * callback.
 */
public interface Notification {

    void getNotifications(Context context, ResponseCallback<NotificationData> callback);

}
