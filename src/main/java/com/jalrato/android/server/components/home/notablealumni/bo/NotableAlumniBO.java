/*
 * Fetches a page of notable alumni through Retrofit, sending the stored user token and page
 * number, and routes the asynchronous outcome to exactly one ResponseCallback method.
 */
package com.jalrato.android.server.components.home.notablealumni.bo;

import android.content.Context;
import android.util.Log;

import com.jalrato.android.R;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.server.common.ApiClient;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.notablealumni.api.NotableAlumni;
import com.jalrato.android.server.components.home.notablealumni.model.NotableAlumniData;
import com.jalrato.android.server.components.home.notablealumni.stub.NotableAlumniStub;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotableAlumniBO implements NotableAlumni {
    private static final String TAG = NotableAlumniBO.class.getSimpleName();

    @Override
    public void getNotableAlumni(Context ctx, int page, ResponseCallback<NotableAlumniData> callback) {
        NotableAlumniStub notableAlumniStub = ApiClient.getClient(ctx).create(NotableAlumniStub.class);
        // The token is read from the UserDataModel singleton each time a request is built.
        Call<NotableAlumniData> call = notableAlumniStub.getNotableAlumni(UserDataModel.getInstance().getUserToken(),page);

        call.enqueue(new Callback<NotableAlumniData>() {
            @Override
            public void onResponse(Call<NotableAlumniData> call, Response<NotableAlumniData> response) {
                NotableAlumniData data = response.body();
                // A null body, which Retrofit gives for non-2xx HTTP replies, and any code other
                // than 1000 both end in failure with the generic string; the server's own message
                // is not passed on here.
                if(data != null && data.getCode() == 1000) {
                    callback.response(data);
                } else {
                    callback.failure(ctx.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<NotableAlumniData> call, Throwable t) {
                Log.e(TAG, t.toString());
                // Transport and conversion errors go to error with the raw Throwable, after being
                // logged.
                callback.error(t);
            }
        });
    }
}
