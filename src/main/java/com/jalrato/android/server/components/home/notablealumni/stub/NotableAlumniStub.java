/*
 * Retrofit interface for the notable-alumni endpoint; token and page travel as URL query
 * parameters, so the POST has no request body despite the JSON Content-Type header.
 */
package com.jalrato.android.server.components.home.notablealumni.stub;

import com.jalrato.android.server.components.home.notablealumni.model.NotableAlumniData;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface NotableAlumniStub {

    @Headers({"Content-Type: application/json"})
    @POST("/api/getNotableAlumnisAll")
    Call<NotableAlumniData> getNotableAlumni(@Query("token") String token,
                                             @Query("page") int page);

}
