/*
 * Implements Message by turning each call into an asynchronous Retrofit request through
 * MessageStub, adding the current user's token read from the UserDataModel singleton. Every method
 * follows the same path: build the client from the Context, create the stub, enqueue the call,
 * then map the result onto exactly one of the callback's three outcomes. A body whose code is 1000
 * goes to response. A missing body or any other code goes to failure with the generic
 * commonErrorMsg string. A transport or conversion failure is logged and passed to error. The
 * methods hold no state between calls.
 */
package com.jalrato.android.server.components.messages.bo;

import android.content.Context;
import android.util.Log;

import com.jalrato.android.R;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.server.common.ApiClient;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.messages.api.Message;
import com.jalrato.android.server.components.messages.model.MessageData;
import com.jalrato.android.server.components.messages.model.MessageThreadData;
import com.jalrato.android.server.components.messages.model.MessageUpdateData;
import com.jalrato.android.server.components.messages.model.ThreadData;
import com.jalrato.android.server.components.messages.stub.MessageStub;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageBO implements Message {
    private static final String TAG = MessageBO.class.getSimpleName();

    @Override
    public void getMessages(Context mContext, int page, ResponseCallback<MessageData> callback) {
        // A new client and stub are created on each call. The token is read when the method runs,
        // so a token change after enqueue does not affect this request.
        ApiClient.getClient(mContext).create(MessageStub.class).getMessages(UserDataModel.getInstance().getUserToken(),
                page).enqueue(new Callback<MessageData>() {
            @Override
            public void onResponse(Call<MessageData> call, Response<MessageData> response) {
                // Retrofit leaves body null for non-2xx statuses and for empty bodies; the null
                // check below routes those to failure instead of throwing.
                MessageData data = response.body();
                // Only code 1000 passes. For any other body, the server's own content is dropped
                // in favour of the localized generic text, so callers see no HTTP status or server
                // message.
                if (data != null && data.getCode() == 1000) {
                    callback.response(data);
                } else {
                    callback.failure(mContext.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<MessageData> call, Throwable t) {
                // Only the throwable's toString is logged, not its stack trace; the callback still
                // receives the full Throwable.
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    @Override
    public void showMessageThread(Context mContext, long thread_id, int page, ResponseCallback<MessageThreadData> callback) {
        // thread_id and page are forwarded to the stub alongside the token, and the same code-1000
        // check decides the outcome.
        ApiClient.getClient(mContext).create(MessageStub.class).showMessageThread(UserDataModel.getInstance().getUserToken(),
                thread_id, page).enqueue(new Callback<MessageThreadData>() {
            @Override
            public void onResponse(Call<MessageThreadData> call, Response<MessageThreadData> response) {
                MessageThreadData mMessageThreadData = response.body();
                if (mMessageThreadData != null && mMessageThreadData.getCode() == 1000) {
                    callback.response(mMessageThreadData);
                } else {
                    callback.failure(mContext.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<MessageThreadData> call, Throwable t) {
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    @Override
    public void updateMessage(Context mContext, long message_id, long receiver_id, String message, ResponseCallback<MessageUpdateData> callback) {
        // Forwards message_id, receiver_id and the new text. Success yields the same
        // MessageUpdateData type that storeMessage returns.
        ApiClient.getClient(mContext).create(MessageStub.class).updateMessage(UserDataModel.getInstance().getUserToken(),
                message_id, receiver_id, message).enqueue(new Callback<MessageUpdateData>() {
            @Override
            public void onResponse(Call<MessageUpdateData> call, Response<MessageUpdateData> response) {
                MessageUpdateData data = response.body();
                if (data != null && data.getCode() == 1000) {
                    callback.response(data);
                } else {
                    callback.failure(mContext.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<MessageUpdateData> call, Throwable t) {
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    @Override
    public void destroyMessage(Context mContext, int message_id, ResponseCallback<CommonResponse> callback) {
        // message_id is an int, so ids for this call must fit in 32 bits, unlike the long ids the
        // other methods take.
        ApiClient.getClient(mContext).create(MessageStub.class).destroyMessage(UserDataModel.getInstance().getUserToken(), message_id).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse commonResponse = response.body();
                if (commonResponse != null && commonResponse.getCode() == 1000) {
                    callback.response(commonResponse);
                } else {
                    callback.failure(mContext.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    @Override
    public void searchThreadMessage(Context mContext, long thread_id, ResponseCallback<ThreadData> callback) {
        // Uses the same three-way outcome as the other methods; only the thread id is sent, with
        // no page.
        ApiClient.getClient(mContext).create(MessageStub.class)
                .searchThreadMessage(UserDataModel.getInstance().getUserToken(), thread_id).enqueue(new Callback<ThreadData>() {
            @Override
            public void onResponse(Call<ThreadData> call, Response<ThreadData> response) {
                ThreadData data = response.body();
                if (data != null && data.getCode() == 1000) {
                    callback.response(data);
                } else {
                    callback.failure(mContext.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<ThreadData> call, Throwable t) {
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    @Override
    public void storeMessage(Context mContext, List<Long> receivers_id, String message, ResponseCallback<MessageUpdateData> callback) {
        // receivers_id is passed to the stub as one list, so a single request carries the message
        // to every receiver. MessageStub decides how the list is encoded.
        ApiClient.getClient(mContext).create(MessageStub.class).storeMessage(
                UserDataModel.getInstance().getUserToken(), receivers_id, message).enqueue(new Callback<MessageUpdateData>() {
            @Override
            public void onResponse(Call<MessageUpdateData> call, Response<MessageUpdateData> response) {
                MessageUpdateData data = response.body();
                if (data != null && data.getCode() == 1000) {
                    callback.response(data);
                } else {
                    callback.failure(mContext.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<MessageUpdateData> call, Throwable t) {
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }


}
