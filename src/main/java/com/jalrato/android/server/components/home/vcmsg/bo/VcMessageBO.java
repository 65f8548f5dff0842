/*
 * Sends the VC-message request with the stored user token and turns the asynchronous Retrofit
 * outcome into one of three ResponseCallback calls: response, failure or error. It follows the
 * same steps as NotableAlumniBO, except that no page is sent.
 */
package com.jalrato.android.server.components.home.vcmsg.bo;

import android.content.Context;
import android.util.Log;

import com.jalrato.android.R;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.server.common.ApiClient;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.vcmsg.api.VcMessage;
import com.jalrato.android.server.components.home.vcmsg.model.VcData;
import com.jalrato.android.server.components.home.vcmsg.stub.VcMessageStub;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VcMessageBO implements VcMessage {
    private static final String TAG = VcMessageBO.class.getSimpleName();

    @Override
    public void vcMessage(Context ctx, ResponseCallback<VcData> callback) {
        // A new stub is created on every call, from the client that ApiClient returns for this
        // context.
        VcMessageStub vcMessageStub = ApiClient.getClient(ctx).create(VcMessageStub.class);
        Call<VcData> call = vcMessageStub.vcMessage(UserDataModel.getInstance().getUserToken());

        call.enqueue(new Callback<VcData>() {
            @Override
            public void onResponse(Call<VcData> call, Response<VcData> response) {
                VcData data = response.body();
                // Success needs both a non-null body and code 1000; an HTTP error reply yields a
                // null body and lands in the generic failure message.
                if(data != null && data.getCode() == 1000) {
                    callback.response(data);
                } else {
                    callback.failure(ctx.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<VcData> call, Throwable t) {
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }
}
