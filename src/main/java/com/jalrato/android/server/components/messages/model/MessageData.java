package com.jalrato.android.server.components.messages.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.login.model.UserData;

import java.util.List;

/**
 * Response of getMessages: one page of the user's conversations, each with its last message.
 */
public class MessageData extends CommonResponse {

    @SerializedName("message_data")
    MessagePage messageData;

    public MessagePage getMessageData() {
        return messageData;
    }

    /**
     * One page of conversations and the total count over all pages.
     */
    public static class MessagePage {

        @SerializedName("message_list")
        List<Message> messageList;

        @SerializedName("total")
        int total;

        public List<Message> getMessageList() {
            return messageList;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * A conversation (thread) with the other user and its last message.
     */
    public static class Message {

        @SerializedName("id")
        int id;

        @SerializedName("user")
        UserData user;

        @SerializedName("last_message")
        LastMessage lastMessage;

        public int getId() {
            return id;
        }

        public UserData getUser() {
            return user;
        }

        public LastMessage getLastMessage() {
            return lastMessage;
        }
    }

    /**
     * The text and time of a conversation's last message.
     */
    public static class LastMessage {

        @SerializedName("body")
        String body;

        @SerializedName("created_at")
        String createdAt;

        public String getBody() {
            return body;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }
}
