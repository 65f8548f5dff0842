/*
 * Declares asynchronous operations on connections: listing and searching page by page, and adding
 * or removing another user by id. Nothing is returned, and each result arrives through the
 * ResponseCallback passed in.
 */
package com.jalrato.android.server.components.home.connection.api;

import android.content.Context;

import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.home.connection.model.MyConnectionData;

public interface MyConnection {

    void myConnections(Context context, int page, ResponseCallback<MyConnectionData> responseCallback);

    void searchConnections(Context context, String search, int page, ResponseCallback<MyConnectionData> responseCallback);

    void removeConnection(Context context, long otherUserId, ResponseCallback<CommonResponse> responseCallback);

    void addConnection(Context context, long otherUserId, ResponseCallback<CommonResponse> responseCallback);
}
