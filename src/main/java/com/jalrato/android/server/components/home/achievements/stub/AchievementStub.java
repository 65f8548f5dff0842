/*
 * Retrofit endpoints for achievements, both POSTs that carry the session token, and for details
 * the achievement id, in the query string with no body. Each returns a JSON model that
 * AchievementBO accepts only when its code is 200.
 */
package com.jalrato.android.server.components.home.achievements.stub;

import com.jalrato.android.server.components.home.achievements.model.AchievementData;
import com.jalrato.android.server.components.home.achievements.model.AchievementDetailData;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AchievementStub {

    @Headers({"Content-Type: application/json"})
    @POST("/api/get_achievement_list")
    Call<AchievementData> getAchievementList(@Query("token") String token);

    /**
     * The id is a long sent as achievement_id.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/get_achievement_detail")
    Call<AchievementDetailData> getAchievementDetails(@Query("token") String token,
                                                      @Query("achievement_id") long id);

}
