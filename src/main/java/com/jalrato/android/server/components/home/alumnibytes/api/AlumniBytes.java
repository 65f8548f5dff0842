/*
 * Defines an asynchronous fetch of one page of alumni bytes, whose outcome arrives through the
 * ResponseCallback rather than as a return value.
 */
package com.jalrato.android.server.components.home.alumnibytes.api;

import android.content.Context;

import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.alumnibytes.model.AlumniBytesData;

public interface AlumniBytes {
    void getAlumniBytes(Context context, int page,
                        ResponseCallback<AlumniBytesData> responseCallback);
}
