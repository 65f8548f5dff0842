/*
 * Retrofit interface for the VC-message endpoint, which takes only the user token as a query
 * parameter on a POST with no body.
 */
package com.jalrato.android.server.components.home.vcmsg.stub;

import com.jalrato.android.server.components.home.vcmsg.model.VcData;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface VcMessageStub {

    @Headers({"Content-Type: application/json"})
    @POST("/api/VCmessage")
    Call<VcData> vcMessage(@Query("token") String token);

}
