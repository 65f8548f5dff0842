/*
 * Declares the Retrofit endpoints behind NewsPollsBO: news pages, a month and year news filter,
 * one article by slug, the poll list, a vote and a vote check. Arguments travel as URL query
 * parameters. getPolls is the only GET and the only method without a token.
 */
package com.jalrato.android.server.components.home.newsnpolls.stub;

import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.home.newsnpolls.model.NewsData;
import com.jalrato.android.server.components.home.newsnpolls.model.PollsData;
import com.jalrato.android.server.components.home.newsnpolls.model.SingleNewsData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface NewsPollsStub {

    @Headers("Content-Type: application/json")
    @POST("/api/getNewsAndroid")
    Call<NewsData> getNews(@Query("token") String token,
                           @Query("page") int page);

    @Headers("Content-Type: application/json")
    @POST("/api/singleNews")
    Call<SingleNewsData> singleNews(@Query("token") String token,
                                    @Query("slug") String slug);

    /**
     * Month, year and page go out as plain integers, and no range is checked here.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/filterNewsAndroid")
    Call<NewsData> filterNews(@Query("token") String token,
                              @Query("month") int month,
                              @Query("year") int year,
                              @Query("page") int page);

    @Headers("Content-Type: application/json")
    @GET("/api/getPolls")
    Call<PollsData> getPolls();

    /**
     * Only ids and the token are sent; NewsPollsBO treats reply code 1000 as a recorded vote.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/pollAnswer")
    Call<CommonResponse> pollAnswer(@Query("token") String token,
                                    @Query("poll_id") int pollId,
                                    @Query("poll_option_id") int optionId);
    /**
     * NewsPollsBO hands the returned CommonResponse to its caller whatever its code.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/pollVoteCheck")
    Call<CommonResponse> pollVoteCheck(@Query("token") String token,
                                    @Query("poll_id") int pollId);
}
