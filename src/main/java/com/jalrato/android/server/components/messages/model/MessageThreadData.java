package com.jalrato.android.server.components.messages.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.login.model.UserData;

import java.util.List;

/**
 * Response of showMessageThread: one page of a conversation's messages. The chat screen also builds
 * an empty one for a new conversation.
 */
public class MessageThreadData extends CommonResponse {

    @SerializedName("message_data")
    MessageObject messageData;

    public MessageObject getMessageData() {
        return messageData;
    }

    public void setMessageData(MessageObject messageData) {
        this.messageData = messageData;
    }

    /**
     * Holder of the conversation.
     */
    public class MessageObject {

        @SerializedName("conversation")
        Conversation conversation;

        public Conversation getConversation() {
            return conversation;
        }

        public void setConversation(Conversation conversation) {
            this.conversation = conversation;
        }
    }

    /**
     * One page of messages and the total count over all pages.
     */
    public class Conversation {

        @SerializedName("message_list")
        List<Message> messageList;

        @SerializedName("total")
        int total;

        public List<Message> getMessageList() {
            return messageList;
        }

        public void setMessageList(List<Message> messageList) {
            this.messageList = messageList;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * One message of a thread with its sender.
     */
    public static class Message {

        @SerializedName("thread_id")
        long threadId;

        @SerializedName("body")
        String body;

        @SerializedName("created_at")
        String createdAt;

        @SerializedName("user")
        UserData user;

        public long getThreadId() {
            return threadId;
        }

        public String getBody() {
            return body;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public UserData getUser() {
            return user;
        }
    }
}
