/*
 * Runs the news and poll requests asynchronously and turns each Retrofit outcome into one call on
 * the given ResponseCallback. Every method builds a NewsPollsStub from ApiClient's client and
 * enqueues a call. Except for getPolls, each also reads the current user token from UserDataModel.
 * A body with code 1000 goes to response, other replies go to failure with a message, and a
 * transport or conversion exception is logged and goes to error. Only pollVoteCheck passes through
 * a body with another code. No fields besides the log tag are kept, so the methods can be called
 * in any order.
 */
package com.jalrato.android.server.components.home.newsnpolls.bo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalrato.android.R;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.server.common.ApiClient;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.home.newsnpolls.api.NewsPolls;
import com.jalrato.android.server.components.home.newsnpolls.model.NewsData;
import com.jalrato.android.server.components.home.newsnpolls.model.PollsData;
import com.jalrato.android.server.components.home.newsnpolls.model.SingleNewsData;
import com.jalrato.android.server.components.home.newsnpolls.stub.NewsPollsStub;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsPollsBO implements NewsPolls {

    private static final String TAG = NewsPollsBO.class.getSimpleName();

    @Override
    public void getNews(Context context, int page, ResponseCallback<NewsData> responseCallback) {

        // A new stub is created on every request rather than kept in a field, so each call uses
        // whatever client ApiClient returns at that moment.
        NewsPollsStub newsPollsStub = ApiClient.getClient(context).create(NewsPollsStub.class);
        // The token is read when the request is made, so a request made after the stored token
        // changes sends the new one.
        Call<NewsData> communityCall = newsPollsStub.getNews(UserDataModel.getInstance().getUserToken(), page);
        communityCall.enqueue(new Callback<NewsData>() {
            @Override
            public void onResponse(Call<NewsData> call, Response<NewsData> response) {
                // Retrofit gives a null body for non-2xx HTTP replies as well as empty ones, so
                // this check also sends HTTP errors to failure.
                NewsData data = response.body();
                if (data != null && data.getCode() == 1000) {
                    responseCallback.response(data);
                } else {
                    // Unlike filterNews, getPolls and pollAnswer, this path ignores any message
                    // from the server and always reports the generic string resource.
                    responseCallback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<NewsData> call, Throwable t) {
                Log.e(TAG, t.toString());
                // Reached when no usable reply arrives, such as a network error or a body that
                // cannot be converted; the Throwable goes to error rather than failure, so callers
                // can tell a transport problem from a rejected request.
                responseCallback.error(t);
            }
        });
    }

    @Override
    public void singleNews(Context context, String newsSlug, ResponseCallback<SingleNewsData> responseCallback) {
        NewsPollsStub newsPollsStub = ApiClient.getClient(context).create(NewsPollsStub.class);
        // The slug is passed through without checks; for a null value Retrofit leaves the slug
        // parameter out of the URL.
        Call<SingleNewsData> communityCall = newsPollsStub.singleNews(UserDataModel.getInstance().getUserToken(), newsSlug);
        communityCall.enqueue(new Callback<SingleNewsData>() {
            @Override
            public void onResponse(Call<SingleNewsData> call, Response<SingleNewsData> response) {
                SingleNewsData data = response.body();
                if (data != null && data.getCode() == 1000) {
                    responseCallback.response(data);
                } else {
                    // As in getNews, the server's own message is dropped and only the generic text
                    // is reported.
                    responseCallback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<SingleNewsData> call, Throwable t) {
                Log.e(TAG, t.toString());
                responseCallback.error(t);
            }
        });
    }

    @Override
    public void filterNews(Context context, int month, int year, int page, ResponseCallback<NewsData> responseCallback) {
        NewsPollsStub newsPollsStub = ApiClient.getClient(context).create(NewsPollsStub.class);
        Call<NewsData> communityCall = newsPollsStub.filterNews(UserDataModel.getInstance().getUserToken(), month, year, page);
        communityCall.enqueue(new Callback<NewsData>() {
            @Override
            public void onResponse(Call<NewsData> call, Response<NewsData> response) {
                NewsData data = response.body();
                if (data != null && data.getCode() == 1000) {
                    responseCallback.response(data);
                } else {
                    // Example: a body with code 5 and message "No news" reaches failure("No
                    // news"), while a null body or an empty message falls back to the common
                    // string.
                    if (data == null || TextUtils.isEmpty(data.getMessage()))
                        responseCallback.failure(context.getString(R.string.commonErrorMsg));
                    else
                        responseCallback.failure(data.getMessage());
                }
            }

            @Override
            public void onFailure(Call<NewsData> call, Throwable t) {
                Log.e(TAG, t.toString());
                responseCallback.error(t);
            }
        });
    }

    @Override
    public void getPolls(Context context, ResponseCallback<PollsData> responseCallback) {
        NewsPollsStub newsPollsStub = ApiClient.getClient(context).create(NewsPollsStub.class);
        // No token is sent, so the poll list is requested without identifying the user.
        Call<PollsData> communityCall = newsPollsStub.getPolls();
        communityCall.enqueue(new Callback<PollsData>() {
            @Override
            public void onResponse(Call<PollsData> call, Response<PollsData> response) {
                PollsData data = response.body();
                if (data != null && data.getCode() == 1000) {
                    responseCallback.response(data);
                } else {
                    if (data == null || TextUtils.isEmpty(data.getMessage()))
                        responseCallback.failure(context.getString(R.string.commonErrorMsg));
                    else
                        responseCallback.failure(data.getMessage());
                }
            }

            @Override
            public void onFailure(Call<PollsData> call, Throwable t) {
                Log.e(TAG, t.toString());
                responseCallback.error(t);
            }
        });
    }

    @Override
    public void pollAnswer(Context context, int pollId, int optionId, ResponseCallback<CommonResponse> responseCallback) {
        NewsPollsStub newsPollsStub = ApiClient.getClient(context).create(NewsPollsStub.class);
        // The poll and option ids are sent as poll_id and poll_option_id; nothing here checks that
        // the option belongs to the poll.
        Call<CommonResponse> communityCall = newsPollsStub.pollAnswer(UserDataModel.getInstance().getUserToken(), pollId, optionId);
        communityCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse data = response.body();
                // Only code 1000 counts as a recorded vote; any other code reaches failure,
                // carrying the server's message when it has one.
                if (data != null && data.getCode() == 1000) {
                    responseCallback.response(data);
                } else {
                    if (data == null || TextUtils.isEmpty(data.getMessage()))
                        responseCallback.failure(context.getString(R.string.commonErrorMsg));
                    else
                        responseCallback.failure(data.getMessage());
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
    public void pollVoteCheck(Context context, int pollId, ResponseCallback<CommonResponse> responseCallback) {
        NewsPollsStub newsPollsStub = ApiClient.getClient(context).create(NewsPollsStub.class);
        Call<CommonResponse> communityCall = newsPollsStub.pollVoteCheck(UserDataModel.getInstance().getUserToken(), pollId);
        communityCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse data = response.body();
                // Unlike the other methods, any non-null body goes to response whatever its code,
                // so the caller must read getCode() to learn the vote state; a null body gets the
                // generic message.
                if (data != null) {
                    responseCallback.response(data);
                } else {
                    if (data == null || TextUtils.isEmpty(data.getMessage()))
                        responseCallback.failure(context.getString(R.string.commonErrorMsg));
                    else
                        responseCallback.failure(data.getMessage());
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
