/*
 * Fetches university statistics through Retrofit and reports one outcome per request to the
 * ResponseCallback. It calls response when the parsed body has code 1000, failure with the
 * commonErrorMsg string for any other reply, and error when no reply arrives.
 */
package com.jalrato.android.server.components.more.universitystat.bo;

import android.content.Context;
import android.util.Log;

import com.jalrato.android.R;
import com.jalrato.android.server.common.ApiClient;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.more.universitystat.api.UniversityStat;
import com.jalrato.android.server.components.more.universitystat.model.UniversityStatData;
import com.jalrato.android.server.components.more.universitystat.stub.UniversityStatStub;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UniversityStatBO implements UniversityStat {

    private static final String TAG = "UniversityStatBO";

    @Override
    public void universityStatistics(Context context, ResponseCallback<UniversityStatData> callback) {
        // A fresh stub is built from the client on every call, and the context is kept for the
        // error string read later.
        ApiClient.getClient(context).create(UniversityStatStub.class).universityStatistics().enqueue(new Callback<UniversityStatData>() {
            @Override
            public void onResponse(Call<UniversityStatData> call, Response<UniversityStatData> response) {
                UniversityStatData responseData = response.body();
                // Retrofit leaves body() null for non-2xx statuses, so an HTTP 500 and a 200 with
                // code 1001 both reach failure.
                if (responseData != null && responseData.getCode() == 1000)
                    callback.response(responseData);
                else
                    callback.failure(context.getString(R.string.commonErrorMsg));
            }

            @Override
            public void onFailure(Call<UniversityStatData> call, Throwable t) {
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }
}
