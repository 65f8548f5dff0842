package com.jalrato.android.server.components.messages.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

/**
 * Response of searchThreadMessage: the id of the thread with the given recipient.
 */
public class ThreadData extends CommonResponse {

    @SerializedName("thread_id")
    long threadId;

    public long getThreadId() {
        return threadId;
    }
}
