package com.jalrato.android.server.components.more.universitystat.stub;

import com.jalrato.android.server.components.more.universitystat.model.UniversityStatData;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit interface for the university statistics; no token is sent.
 */
public interface UniversityStatStub {

    @Headers("Content-Type: application/json")
    @POST("/api/universityStatistics")
    Call<UniversityStatData> universityStatistics();

}
