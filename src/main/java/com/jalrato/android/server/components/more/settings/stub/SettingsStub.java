/*
 * Declares the Retrofit endpoints for reading and updating four groups of user settings; each
 * method returns an unsent Call that runs only when the caller executes or enqueues it. Every
 * endpoint is a POST with a JSON content type, and each read takes the token as a query parameter.
 * The university and professional updates carry the token inside their request body. The general
 * update takes it as a query parameter beside its body, and the notification update sends
 * everything as query parameters.
 */
package com.jalrato.android.server.components.more.settings.stub;

import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.more.settings.model.GeneralSettingRequest;
import com.jalrato.android.server.components.more.settings.model.GeneralSettingsData;
import com.jalrato.android.server.components.more.settings.model.NotificationSettingsData;
import com.jalrato.android.server.components.more.settings.model.ProfessionalSettingRequest;
import com.jalrato.android.server.components.more.settings.model.ProfessionalSettingsData;
import com.jalrato.android.server.components.more.settings.model.UniversitySettingData;
import com.jalrato.android.server.components.more.settings.model.UniversitySettingRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SettingsStub {

    @Headers("Content-Type: application/json")
    @POST("/api/getUniversitySetting")
    Call<UniversitySettingData> getUniversitySetting(@Query("token") String token);

    @Headers("Content-Type: application/json")
    @POST("/api/universitySetting")
    Call<CommonResponse> updateUniversitySetting(@Body UniversitySettingRequest request);

    @Headers("Content-Type: application/json")
    @POST("/api/getProfessionalSetting")
    Call<ProfessionalSettingsData> getProfessionalSetting(@Query("token") String token);

    @Headers("Content-Type: application/json")
    @POST("/api/professionalSetting")
    Call<CommonResponse> updateProfessionalSetting(@Body ProfessionalSettingRequest request);

    @Headers("Content-Type: application/json")
    @POST("/api/getGeneralSetting")
    Call<GeneralSettingsData> getGeneralSetting(@Query("token") String token);

    @Headers("Content-Type: application/json")
    @POST("/api/generalSetting")
    Call<GeneralSettingsData> updateGeneralSetting(@Query("token") String token, @Body GeneralSettingRequest request);

    @Headers("Content-Type: application/json")
    @POST("/api/getNotificationsSetting")
    Call<NotificationSettingsData> getNotificationsSetting(@Query("token") String token);

    /**
     * No body is sent: the four ints go as query values under the same keys as EmailSetting, and
     * the reply is parsed as NotificationSettingsData.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/notificationsSetting")
    Call<NotificationSettingsData> updateNotificationsSetting(@Query("token") String token, @Query(value = "like_my_post") int likeMyPost, @Query(value = "comment_my_post") int commentMyPost, @Query(value = "post_in_group") int postInGroup, @Query(value = "like_my_comment") int likeMyComment);
}
