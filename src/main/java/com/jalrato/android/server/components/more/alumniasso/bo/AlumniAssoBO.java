/*
 * Implements AlumniAsso by building an AlumniAssoStub from the client that ApiClient returns for
 * the context, then enqueueing the call. Each request ends in one of three callback paths. A body
 * whose code is 1000 goes to response. Any other body, or a missing body, goes to failure with a
 * message. A failed call goes to error with its Throwable. The search variant passes on the
 * server's message when there is one, while the plain list always reports the generic string
 * resource.
 */
package com.jalrato.android.server.components.more.alumniasso.bo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalrato.android.R;
import com.jalrato.android.server.common.ApiClient;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.more.alumniasso.api.AlumniAsso;
import com.jalrato.android.server.components.more.alumniasso.model.AlumniAssoData;
import com.jalrato.android.server.components.more.alumniasso.stub.AlumniAssoStub;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlumniAssoBO implements AlumniAsso {

    private static final String TAG = "AlumniAssoBO";

    @Override
    public void associations(final Context context, final ResponseCallback<AlumniAssoData> callback) {
        AlumniAssoStub alumniAssoStub = ApiClient.getClient(context).create(AlumniAssoStub.class);

        Call<AlumniAssoData> call = alumniAssoStub.associations();
        // enqueue returns at once and the outcome reaches the callback later, so no data is
        // available when associations returns.
        call.enqueue(new Callback<AlumniAssoData>() {
            @Override
            public void onResponse(Call<AlumniAssoData> call, Response<AlumniAssoData> response) {
                // Retrofit gives a null body for non-2xx HTTP statuses, so those replies land in
                // the failure branch as well.
                AlumniAssoData data = response.body();
                if (data != null && data.getCode() == 1000) {
                    callback.response(data);
                } else {
                    callback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<AlumniAssoData> call, Throwable t) {
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    @Override
    public void associationSearch(final Context context, int countryId, final ResponseCallback<AlumniAssoData> callback) {
        AlumniAssoStub alumniAssoStub = ApiClient.getClient(context).create(AlumniAssoStub.class);

        Call<AlumniAssoData> call = alumniAssoStub.associationSearch(countryId);
        call.enqueue(new Callback<AlumniAssoData>() {
            @Override
            public void onResponse(Call<AlumniAssoData> call, Response<AlumniAssoData> response) {
                AlumniAssoData data = response.body();
                if (data != null && data.getCode() == 1000) {
                    callback.response(data);
                } else if (data == null || TextUtils.isEmpty(data.getMessage())) {
                    callback.failure(context.getString(R.string.commonErrorMsg));
                } else {
                    callback.failure(data.getMessage());
                }
            }

            @Override
            public void onFailure(Call<AlumniAssoData> call, Throwable t) {
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }
}
