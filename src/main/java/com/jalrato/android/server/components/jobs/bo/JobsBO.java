/*
 * Implements the jobs contract with Retrofit: each method builds a JobsStub, attaches the stored
 * user token and enqueues the request. All three Retrofit callbacks share the same routing, so
 * changing the success rule means changing it in three places. Unlike the home-screen classes, a
 * failure here carries the server's message when one is present.
 */
package com.jalrato.android.server.components.jobs.bo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalrato.android.R;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.server.common.ApiClient;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.jobs.api.Jobs;
import com.jalrato.android.server.components.jobs.model.JobListData;
import com.jalrato.android.server.components.jobs.model.PostJobRequest;
import com.jalrato.android.server.components.jobs.stub.JobsStub;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobsBO implements Jobs {
    private static final String TAG = JobsBO.class.getSimpleName();

    @Override
    public void getJobList(Context ctx, int page, ResponseCallback<JobListData> callback) {
        JobsStub jobsStub = ApiClient.getClient(ctx).create(JobsStub.class);
        // The token comes from the UserDataModel singleton at the moment the call is built, not
        // when the reply arrives.
        Call<JobListData> call = jobsStub.getJobList(UserDataModel.getInstance().getUserToken(), page);

        call.enqueue(new Callback<JobListData>() {
            @Override
            public void onResponse(Call<JobListData> call, Response<JobListData> response) {
                JobListData data = response.body();
                // Three outcomes: code 1000 goes to response; a null body (an HTTP error reply in
                // Retrofit) or an empty message gives the generic string; otherwise the server
                // message is passed on. Example: a body with code 1001 and message "No jobs"
                // yields failure("No jobs").
                if(data != null && data.getCode() == 1000) {
                    callback.response(data);
                } else if(data == null || TextUtils.isEmpty(data.getMessage())) {
                    callback.failure(ctx.getString(R.string.commonErrorMsg));
                } else {
                    callback.failure(data.getMessage());
                }
            }

            @Override
            public void onFailure(Call<JobListData> call, Throwable t) {
                // Network and conversion errors skip failure and go to error with the Throwable;
                // they are also logged under this class's tag.
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    @Override
    public void findJobs(Context ctx, int page, List<String> selectedcity,
                         List<String> selectedindustry, List<String> selectedcompany,
                         ResponseCallback<JobListData> callback) {
        JobsStub jobsStub = ApiClient.getClient(ctx).create(JobsStub.class);
        // The filter lists are handed straight to the stub, which expands each into repeated query
        // parameters; see JobsStub for how empty or null lists are sent.
        Call<JobListData> call = jobsStub.findJobs(UserDataModel.getInstance().getUserToken(), page,
                selectedcity,
                selectedindustry,
                selectedcompany);

        call.enqueue(new Callback<JobListData>() {
            @Override
            public void onResponse(Call<JobListData> call, Response<JobListData> response) {
                JobListData data = response.body();
                if(data != null && data.getCode() == 1000) {
                    callback.response(data);
                } else if(data == null || TextUtils.isEmpty(data.getMessage())) {
                    callback.failure(ctx.getString(R.string.commonErrorMsg));
                } else {
                    callback.failure(data.getMessage());
                }
            }

            @Override
            public void onFailure(Call<JobListData> call, Throwable t) {
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    @Override
    public void postJob(Context ctx, PostJobRequest postJobRequest, ResponseCallback<CommonResponse> callback) {
        JobsStub jobsStub = ApiClient.getClient(ctx).create(JobsStub.class);
        // The request object becomes the JSON body while the token stays in the query string.
        Call<CommonResponse> call = jobsStub.postJob(UserDataModel.getInstance().getUserToken(), postJobRequest);

        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse res = response.body();
                // The result type is CommonResponse here, but the same code-1000 rule and message
                // fallback apply as for the list calls.
                if(res != null && res.getCode() == 1000) {
                    callback.response(res);
                } else if(res == null || TextUtils.isEmpty(res.getMessage())) {
                    callback.failure(ctx.getString(R.string.commonErrorMsg));
                } else {
                    callback.failure(res.getMessage());
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }
}
