/*
 * Retrofit declarations for the three job endpoints; each takes the user token as a query
 * parameter, and only postJob sends a request body.
 */
package com.jalrato.android.server.components.jobs.stub;

import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.jobs.model.JobListData;
import com.jalrato.android.server.components.jobs.model.PostJobRequest;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface JobsStub {

    @Headers({"Content-Type: application/json"})
    @POST("/api/jobs")
    Call<JobListData> getJobList(@Query("token") String token,
                                 @Query("page") int page);

    @Headers({"Content-Type: application/json"})
    @POST("/api/findJobs")
    Call<JobListData> findJobs(@Query("token") String token,
                              @Query("page") int page,
                              @Query("selectedcity[]") List<String> selectedcity,
                              @Query("selectedindustry[]") List<String> selectedindustry,
                              @Query("selectedcompany[]") List<String> selectedcompany);

    @Headers({"Content-Type: application/json"})
    @POST("/api/postJob")
    Call<CommonResponse> postJob(@Query("token") String token,
                               @Body PostJobRequest postJobRequest);


}
