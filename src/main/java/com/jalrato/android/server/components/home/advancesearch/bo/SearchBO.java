/*
 * Implements Search over SearchStub, building the stub from ApiClient per call and enqueuing each
 * request. Success means an in-body code of 1000 rather than the 200 used by AchievementBO, and a
 * non-empty server message is passed to failure in preference to the generic localized text. Each
 * method gets its token a different way: checkLocation reads getUserToken, getGeology reads
 * getUser().getToken(), and communitySearch passes no token argument.
 */
package com.jalrato.android.server.components.home.advancesearch.bo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalrato.android.R;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.server.common.ApiClient;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.advancesearch.api.Search;
import com.jalrato.android.server.components.home.advancesearch.model.GeologyData;
import com.jalrato.android.server.components.home.advancesearch.model.SearchCityData;
import com.jalrato.android.server.components.home.advancesearch.model.SearchData;
import com.jalrato.android.server.components.home.advancesearch.model.SearchRequest;
import com.jalrato.android.server.components.home.advancesearch.stub.SearchStub;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchBO implements Search {

    private static final String TAG = SearchBO.class.getSimpleName();

    @Override
    public void checkLocation(Context context, String loc, ResponseCallback<SearchCityData> callback) {
        // The location text loc is sent with the user's token, and the reply decides whether it is
        // accepted.
        ApiClient.getClient(context).create(SearchStub.class).checkLocation(UserDataModel.getInstance().getUserToken(), loc).enqueue(new Callback<SearchCityData>() {
            @Override
            public void onResponse(Call<SearchCityData> call, Response<SearchCityData> response) {
                SearchCityData data = response.body();
                // Worked cases: a body with code 1000 goes to response. A body with code 400 and a
                // non-empty message goes to failure with that message. A body with code 400 and no
                // message, or a null body from an HTTP error, goes to failure with commonErrorMsg.
                if (data != null && data.getCode() == 1000) {
                    callback.response(data);
                } else if (data != null && !TextUtils.isEmpty(data.getMessage())) {
                    callback.failure(data.getMessage());
                } else {
                    callback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<SearchCityData> call, Throwable t) {
                Log.e(TAG, t.toString());
                // Reached only when the call throws, such as on a network or parsing error, and
                // the Throwable is handed on unchanged.
                callback.error(t);
            }
        });
    }

    @Override
    public void communitySearch(Context context, SearchRequest searchRequest, int page, ResponseCallback<SearchData> callback) {
        // The request object and page are forwarded unchanged, with the same three-way handling of
        // the reply as checkLocation.
        ApiClient.getClient(context).create(SearchStub.class).communitySearch(searchRequest, page).enqueue(new Callback<SearchData>() {
            @Override
            public void onResponse(Call<SearchData> call, Response<SearchData> response) {
                SearchData data = response.body();
                if (data != null && data.getCode() == 1000) {
                    callback.response(data);
                } else if (data != null && !TextUtils.isEmpty(data.getMessage())) {
                    callback.failure(data.getMessage());
                } else {
                    callback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<SearchData> call, Throwable t) {
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    @Override
    public void getGeology(Context context, ResponseCallback<GeologyData> callback) {
        // Requires UserDataModel to hold a user object, since getToken is called on the result of
        // getUser().
        ApiClient.getClient(context).create(SearchStub.class).getGeology(UserDataModel.getInstance().getUser().getToken()).enqueue(new Callback<GeologyData>() {
            @Override
            public void onResponse(Call<GeologyData> call, Response<GeologyData> response) {

                GeologyData data = response.body();
                // Same 1000-or-message rule as the other two methods, so a change to the success
                // code must be made in all three.
                if (data != null && data.getCode() == 1000) {
                    callback.response(data);
                } else if (data != null && !TextUtils.isEmpty(data.getMessage())) {
                    callback.failure(data.getMessage());
                } else {
                    callback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<GeologyData> call, Throwable t) {
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }
}
