/*
 * Asynchronous contract for loading the achievement list and one achievement's details by id, with
 * results delivered through a ResponseCallback instead of a return value.
 */
package com.jalrato.android.server.components.home.achievements.api;

import android.content.Context;

import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.achievements.model.AchievementData;
import com.jalrato.android.server.components.home.achievements.model.AchievementDetailData;

public interface Achievement {

    void getAchievementList(Context context,ResponseCallback<AchievementData> callback);
    void getAchievementDetails(Context context,long id,ResponseCallback<AchievementDetailData> callback);
}
