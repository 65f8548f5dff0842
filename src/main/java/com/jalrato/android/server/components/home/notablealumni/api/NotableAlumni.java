/*
 * Contract for fetching one page of notable-alumni data, delivered through the callback because
 * the method returns nothing.
 */
package com.jalrato.android.server.components.home.notablealumni.api;

import android.content.Context;

import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.notablealumni.model.NotableAlumniData;

public interface NotableAlumni {

    void getNotableAlumni(Context ctx, int page, ResponseCallback<NotableAlumniData> callback);
}
