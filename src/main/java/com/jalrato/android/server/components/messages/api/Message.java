/*
 * Defines the asynchronous message operations: listing pages of messages, opening a thread,
 * searching a thread, sending, editing and deleting. Each method returns nothing and delivers its
 * outcome later through a ResponseCallback typed to the model it yields. MessageBO implements
 * these over the network with the stored user token.
 */
package com.jalrato.android.server.components.messages.api;

import android.content.Context;

import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.messages.model.MessageData;
import com.jalrato.android.server.components.messages.model.MessageThreadData;
import com.jalrato.android.server.components.messages.model.MessageUpdateData;
import com.jalrato.android.server.components.messages.model.ThreadData;

import java.util.List;

public interface Message {
    void getMessages(Context c, int page, ResponseCallback<MessageData> responseObserver);

    void showMessageThread(Context c, long thread_id, int page, ResponseCallback<MessageThreadData> responseObserver);

    void updateMessage(Context c, long message_id, long receiver_id, String message, ResponseCallback<MessageUpdateData> responseObserver);

    void destroyMessage(Context c, int message_id, ResponseCallback<CommonResponse> responseObserver);

    void searchThreadMessage(Context c, long thread_id, ResponseCallback<ThreadData> responseObserver);

    /**
     * recievers_id lets one message go to several receivers in a single call.
     */
    void storeMessage(Context c, List<Long> recievers_id, String message, ResponseCallback<MessageUpdateData> responseObserver);

}
