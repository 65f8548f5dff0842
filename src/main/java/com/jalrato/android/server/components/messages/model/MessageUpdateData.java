package com.jalrato.android.server.components.messages.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

/**
 * Response of storeMessage and updateMessage: the message as stored, with its thread id.
 */
public class MessageUpdateData extends CommonResponse {

    @SerializedName("message_thread")
    MessageThreadData.Message messageThread;

    public MessageThreadData.Message getMessageThread() {
        return messageThread;
    }
}
