/*
 * Contract for fetching the VC message data; the result comes back only through the callback.
 */
package com.jalrato.android.server.components.home.vcmsg.api;

import android.content.Context;

import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.vcmsg.model.VcData;

public interface VcMessage {

    void vcMessage(Context ctx, ResponseCallback<VcData> callback);
}
