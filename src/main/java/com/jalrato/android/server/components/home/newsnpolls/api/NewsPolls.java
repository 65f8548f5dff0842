/*
 * Contract for the news and poll requests: each method takes a Context and reports asynchronously
 * through a ResponseCallback typed to its reply model instead of returning a value; NewsPollsBO
 * implements it over the NewsPollsStub endpoints.
 */
package com.jalrato.android.server.components.home.newsnpolls.api;

import android.content.Context;

import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.home.newsnpolls.model.NewsData;
import com.jalrato.android.server.components.home.newsnpolls.model.PollsData;
import com.jalrato.android.server.components.home.newsnpolls.model.SingleNewsData;

public interface NewsPolls {

    void getNews(Context context, int page, ResponseCallback<NewsData> responseCallback);

    /**
     * Month and year narrow the news list, and page picks the slice within that filtered result.
     */
    void filterNews(Context context, int month, int year, int page, ResponseCallback<NewsData> responseCallback);

    void singleNews(Context context, String newsSlug, ResponseCallback<SingleNewsData> responseCallback);

    void getPolls(Context context, ResponseCallback<PollsData> responseCallback);

    void pollAnswer(Context context, int pollId, int optionId, ResponseCallback<CommonResponse> responseCallback);

    void pollVoteCheck(Context context, int pollId, ResponseCallback<CommonResponse> responseCallback);
}
