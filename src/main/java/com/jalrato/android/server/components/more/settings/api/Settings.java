/*
 * Contract for reading and updating the user's settings in four groups: general, professional,
 * university and notification. Every method is asynchronous and reports through a ResponseCallback
 * instead of returning data.
 */
package com.jalrato.android.server.components.more.settings.api;

import android.content.Context;

import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.more.settings.model.GeneralSettingRequest;
import com.jalrato.android.server.components.more.settings.model.GeneralSettingsData;
import com.jalrato.android.server.components.more.settings.model.NotificationSettingsData;
import com.jalrato.android.server.components.more.settings.model.ProfessionalSettingRequest;
import com.jalrato.android.server.components.more.settings.model.ProfessionalSettingsData;
import com.jalrato.android.server.components.more.settings.model.UniversitySettingData;
import com.jalrato.android.server.components.more.settings.model.UniversitySettingRequest;

public interface Settings {

    void getGeneralSetting(Context context, ResponseCallback<GeneralSettingsData> callback);

    /**
     * The reply to this update is typed as GeneralSettingsData, so callers get the settings object
     * back. The professional and university updates return only a CommonResponse.
     */
    void updateGeneralSetting(final Context context, GeneralSettingRequest request, final ResponseCallback<GeneralSettingsData> callback);

    void getProfessionalSetting(final Context context, final ResponseCallback<ProfessionalSettingsData> callback);

    void updateProfessionalSetting(final Context context, ProfessionalSettingRequest request, final ResponseCallback<CommonResponse> callback);

    void getUniversitySetting(final Context context, final ResponseCallback<UniversitySettingData> callback);

    void updateUniversitySetting(final Context context, final UniversitySettingRequest request, final ResponseCallback<CommonResponse> callback);

    void getNotificationsSetting(final Context context, final ResponseCallback<NotificationSettingsData> callback);

    /**
     * Each notification preference is passed as a separate int, one per event type, rather than in
     * a request object. The reply again carries the full NotificationSettingsData.
     */
    void updateNotificationsSetting(final Context context, final int likeMyPost, final int commentMyPost,
                                    final int postInGroup, final int likeMyComment,
                                    final ResponseCallback<NotificationSettingsData> callback);

}
