/*
 * Implements MyConnection by turning each call into a Retrofit request through MyConnectionStub
 * and reporting the result through the given ResponseCallback. All four methods follow one
 * pattern: build a stub from ApiClient, send the current user token from the UserDataModel
 * singleton with the call's arguments, and enqueue the request. The callback then gets one of
 * three outcomes. It gets response with the parsed body when the body's code is 1000, failure with
 * a generic localized message for any other reply, or error with the throwable when the request
 * itself fails.
 */
package com.jalrato.android.server.components.home.connection.bo;

import android.content.Context;
import android.util.Log;

import com.jalrato.android.R;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.server.common.ApiClient;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.home.connection.api.MyConnection;
import com.jalrato.android.server.components.home.connection.model.MyConnectionData;
import com.jalrato.android.server.components.home.connection.stub.MyConnectionStub;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyConnectionBO implements MyConnection {
    private static final String TAG = MyConnectionBO.class.getSimpleName();

    @Override
    public void myConnections(final Context context, int page, final ResponseCallback<MyConnectionData> responseCallback) {
        // Retrofit.create builds a new proxy on each call, and the token is read at this moment,
        // so a token change applies only from the next request.
        MyConnectionStub myConnectionStub = ApiClient.getClient(context).create(MyConnectionStub.class);
        // enqueue returns at once and runs the request off the calling thread; the result arrives
        // only through the anonymous Callback below.
        myConnectionStub.myConnections(UserDataModel.getInstance().getUserToken(), page).enqueue(new Callback<MyConnectionData>() {
            @Override
            public void onResponse(Call<MyConnectionData> call, Response<MyConnectionData> response) {
                // Retrofit calls onResponse for any HTTP reply, including error statuses, where
                // body() is null, so an HTTP 500 falls through to failure.
                MyConnectionData myConnectionData = response.body();
                // Only a body code of 1000 counts as success: a body with code 1001 or a missing
                // body both go to failure, and the server's own message is not passed on.
                if (myConnectionData != null && myConnectionData.getCode() == 1000) {
                    responseCallback.response(myConnectionData);
                } else {
                    // The context is needed here to load the string resource, which is why the
                    // callback holds it until the reply comes.
                    responseCallback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<MyConnectionData> call, Throwable t) {
                // onFailure covers transport and parsing errors; the throwable is logged and then
                // handed to the caller unchanged.
                Log.e(TAG, t.toString());
                responseCallback.error(t);
            }
        });
    }

    @Override
    public void searchConnections(final Context context, String search, int page, final ResponseCallback<MyConnectionData> responseCallback) {
        MyConnectionStub myConnectionStub = ApiClient.getClient(context).create(MyConnectionStub.class);
        // The search text goes to the stub as given, alongside the token and page, and the reply
        // is handled the same way as in myConnections.
        myConnectionStub.searchConnections(UserDataModel.getInstance().getUserToken(), search, page).enqueue(new Callback<MyConnectionData>() {
            @Override
            public void onResponse(Call<MyConnectionData> call, Response<MyConnectionData> response) {
                MyConnectionData myConnectionData = response.body();
                if (myConnectionData != null && myConnectionData.getCode() == 1000) {
                    responseCallback.response(myConnectionData);
                } else {
                    responseCallback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<MyConnectionData> call, Throwable t) {
                Log.e(TAG, t.toString());
                responseCallback.error(t);
            }
        });
    }

    @Override
    public void removeConnection(Context context, long otherUserId, final ResponseCallback<CommonResponse> responseCallback) {
        MyConnectionStub myConnectionStub = ApiClient.getClient(context).create(MyConnectionStub.class);
        // otherUserId stays a long all the way to the stub; on code 1000 the CommonResponse is
        // passed through as it is.
        myConnectionStub.removeConnection(UserDataModel.getInstance().getUserToken(), otherUserId).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse commonResponse = response.body();
                if (commonResponse != null && commonResponse.getCode() == 1000) {
                    responseCallback.response(commonResponse);
                } else {
                    responseCallback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                Log.e(TAG, t.toString());
                responseCallback.error(t);
            }
        });
    }

    @Override
    public void addConnection(Context context, long otherUserId, final ResponseCallback<CommonResponse> responseCallback) {
        MyConnectionStub myConnectionStub = ApiClient.getClient(context).create(MyConnectionStub.class);
        // Follows the same flow as removeConnection and differs only in the stub method it calls.
        myConnectionStub.addConnection(UserDataModel.getInstance().getUserToken(), otherUserId).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse commonResponse = response.body();
                if (commonResponse != null && commonResponse.getCode() == 1000) {
                    responseCallback.response(commonResponse);
                } else {
                    responseCallback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                Log.e(TAG, t.toString());
                responseCallback.error(t);
            }
        });
    }
}
