/*
 * Contract for job listing, filtered job search and job posting, each reporting back through a
 * ResponseCallback.
 */
package com.jalrato.android.server.components.jobs.api;

import android.content.Context;

import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.jobs.model.JobListData;
import com.jalrato.android.server.components.jobs.model.PostJobRequest;

import java.util.List;

public interface Jobs {

    void getJobList(Context ctx, int page, ResponseCallback<JobListData> callback);

    /**
     * The three lists are the city, industry and company filters, and page picks the page of
     * results.
     */
    void findJobs(Context ctx, int page,
                  List<String> selectedcity,
                  List<String> selectedindustry,
                  List<String> selectedcompany,
                  ResponseCallback<JobListData> callback);

    void postJob(Context ctx, PostJobRequest req, ResponseCallback<CommonResponse> callback);
}
