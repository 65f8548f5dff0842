/*
 * Declares three Retrofit POST endpoints for advanced search, and each method returns a Call that
 * does nothing until it is executed or enqueued. checkLocation and getGeology send the token as a
 * query parameter. communitySearch carries its token inside the SearchRequest body and puts only
 * the page number in the query string.
 */
package com.jalrato.android.server.components.home.advancesearch.stub;

import com.jalrato.android.server.components.home.advancesearch.model.GeologyData;
import com.jalrato.android.server.components.home.advancesearch.model.SearchCityData;
import com.jalrato.android.server.components.home.advancesearch.model.SearchData;
import com.jalrato.android.server.components.home.advancesearch.model.SearchRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SearchStub {

    /**
     * The keyword is sent in the query string, so this POST writes no request body.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/check_location")
    Call<SearchCityData> checkLocation(@Query("token") String token,
                                       @Query("keyword") String keyword);

    @Headers("Content-Type: application/json")
    @POST("/api/getGeology")
    Call<GeologyData> getGeology(@Query("token") String token);

    @Headers("Content-Type: application/json")
    @POST("/api/community-search")
    Call<SearchData> communitySearch(@Body SearchRequest request,
                                     @Query("page") int page);

}
