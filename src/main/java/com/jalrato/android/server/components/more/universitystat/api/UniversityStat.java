/*
 * Contract for fetching university statistics asynchronously; UniversityStatBO implements it and
 * reports through the given ResponseCallback.
 */
package com.jalrato.android.server.components.more.universitystat.api;

import android.content.Context;

import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.more.universitystat.model.UniversityStatData;

public interface UniversityStat {

    void universityStatistics(Context context, ResponseCallback<UniversityStatData> callback);
}
