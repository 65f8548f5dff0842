/*
 * Retrofit endpoints for alumni associations: a GET for the full list that sends no token or
 * parameters, and a POST that passes the country id as a query parameter.
 */
package com.jalrato.android.server.components.more.alumniasso.stub;

import com.jalrato.android.server.components.more.alumniasso.model.AlumniAssoData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AlumniAssoStub {

    @GET("/api/associations")
    @Headers({"Content-Type: application/json"})
    Call<AlumniAssoData> associations();

    @POST("/api/associationSearch")
    @Headers({"Content-Type: application/json"})
    Call<AlumniAssoData> associationSearch(@Query("country_id") int countryId);

}
