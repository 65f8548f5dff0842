/*
 * Maps the paged alumni bytes listing to a POST on /api/alumiBytesAll. Token and page go as query
 * parameters, and the reply is parsed into AlumniBytesData.
 */
package com.jalrato.android.server.components.home.alumnibytes.stub;

import com.jalrato.android.server.components.home.alumnibytes.model.AlumniBytesData;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AlumniBytesStub {
    @Headers("Content-Type: application/json")
    @POST("/api/alumiBytesAll")
    Call<AlumniBytesData> getAlumniBytes(@Query("token") String token,
                                         @Query("page") int page);
}
