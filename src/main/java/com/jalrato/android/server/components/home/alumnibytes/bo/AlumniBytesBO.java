/*
 * Fetches a page of alumni bytes by building an AlumniBytesStub from ApiClient, attaching the
 * current user's token from UserDataModel, and enqueuing the call so it runs off the calling
 * thread. The result is sorted into one of three ResponseCallback outcomes. A parsed body with
 * code 1000 goes to response. Any other HTTP or server result goes to failure with a generic
 * localised message. A transport or parse failure goes to error.
 */
package com.jalrato.android.server.components.home.alumnibytes.bo;

import android.content.Context;
import android.util.Log;

import com.jalrato.android.R;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.server.common.ApiClient;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.alumnibytes.api.AlumniBytes;
import com.jalrato.android.server.components.home.alumnibytes.model.AlumniBytesData;
import com.jalrato.android.server.components.home.alumnibytes.stub.AlumniBytesStub;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlumniBytesBO implements AlumniBytes {

    private static final String TAG = AlumniBytesBO.class.getSimpleName();

    /**
     * The token is read when this method runs, so a change of user before the call is picked up.
     * The page number is passed through unchanged.
     */
    @Override
    public void getAlumniBytes(final Context context, int page,
                               final ResponseCallback<AlumniBytesData> callback) {
        ApiClient.getClient(context).create(AlumniBytesStub.class)
                .getAlumniBytes(UserDataModel.getInstance().getUserToken(), page).
                enqueue(new Callback<AlumniBytesData>() {
                    @Override
                    public void onResponse(Call<AlumniBytesData> call,
                                           Response<AlumniBytesData> response) {
                        // Retrofit's body() is null for a non-2xx response, so that case reaches
                        // the failure branch instead of throwing.
                        AlumniBytesData model = response.body();
                        // 1000 is the server's success code
                        if (model != null && model.getCode() == 1000) {
                            callback.response(model);
                        } else {
                            callback.failure(context.getString(R.string.commonErrorMsg));
                        }
                    }

                    @Override
                    public void onFailure(Call<AlumniBytesData> call, Throwable t) {
                        // Network and conversion errors arrive here; the throwable is logged and
                        // then handed to the caller unchanged.
                        Log.e(TAG, t.toString());
                        callback.error(t);
                    }
                });
    }
}
