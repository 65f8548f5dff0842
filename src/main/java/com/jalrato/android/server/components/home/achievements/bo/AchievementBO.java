/*
 * Implements Achievement by creating an AchievementStub from ApiClient's Retrofit client on each
 * request, attaching the signed-in user's token from UserDataModel, and enqueuing the call. Each
 * callback reaches exactly one outcome on the supplied ResponseCallback. The response outcome
 * fires when the body parses and its code is 200. The failure outcome fires with the localized
 * commonErrorMsg text in every other answered case, and the error outcome fires with the Throwable
 * when the call itself fails.
 */
package com.jalrato.android.server.components.home.achievements.bo;

import android.content.Context;
import android.util.Log;

import com.jalrato.android.R;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.server.common.ApiClient;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.achievements.api.Achievement;
import com.jalrato.android.server.components.home.achievements.model.AchievementData;
import com.jalrato.android.server.components.home.achievements.model.AchievementDetailData;
import com.jalrato.android.server.components.home.achievements.stub.AchievementStub;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AchievementBO implements Achievement {

    private static final String TAG = AchievementBO.class.getSimpleName();

    @Override
    public void getAchievementList(Context context, ResponseCallback<AchievementData> callback) {
        // A fresh stub is built for every request; the Context is captured by the anonymous
        // callback so it can look up the error string later.
        AchievementStub stub = ApiClient.getClient(context).create(AchievementStub.class);
        stub.getAchievementList(UserDataModel.getInstance().getUserToken()).enqueue(new Callback<AchievementData>() {
            @Override
            public void onResponse(Call<AchievementData> call, Response<AchievementData> response) {
                AchievementData data = response.body();
                // Success depends on the code inside the body, not only on the HTTP status: a
                // non-2xx reply leaves body() null and also ends in failure. Any server-supplied
                // message is dropped in favour of the generic text.
                if (data != null && data.getCode() == 200) {
                    callback.response(data);
                } else {
                    callback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<AchievementData> call, Throwable t) {
                // onFailure is reached for network or conversion exceptions, not for replies the
                // server answered with an error code.
                Log.e(TAG, t.toString());
                callback.error(t);
            }

        });
    }

    @Override
    public void getAchievementDetails(Context context, long id, ResponseCallback<AchievementDetailData> callback) {

        AchievementStub stub = ApiClient.getClient(context).create(AchievementStub.class);

        // The id is forwarded as the achievement_id query value, and the same code-200 rule
        // applies as in the list call, unlike the 1000 used by SearchBO.
        stub.getAchievementDetails(UserDataModel.getInstance().getUserToken(), id).enqueue(new Callback<AchievementDetailData>() {
            @Override
            public void onResponse(Call<AchievementDetailData> call, Response<AchievementDetailData> response) {
                AchievementDetailData data = response.body();
                if (data != null && data.getCode() == 200) {
                    callback.response(data);

                } else {
                    callback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<AchievementDetailData> call, Throwable t) {
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }
}
