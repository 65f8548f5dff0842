/*
 * Maps the notifications reply for Gson: the code and message from CommonResponse plus a list of
 * UnreadMessage entries, each with a type, a description and a time. NotificationBO passes it to
 * callers only when the code is 1000.
 */
package com.jalrato.android.server.components.notification.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.util.List;

/**
 * Response of getNotifications: the user's unread notifications.
 */
public class NotificationData extends CommonResponse {

    @SerializedName("unread_message_list")
    List<UnreadMessage> unreadMessageList;

    public List<UnreadMessage> getUnreadMessageList() {
        return unreadMessageList;
    }

    /**
     * One notification: its type (a NOTIFICATION_TYPE value), text and human-readable time.
     */
    public static class UnreadMessage {

        @SerializedName("type")
        String type;

        @SerializedName("description")
        String description;

        /**
         * Already formatted by the server for display; no raw timestamp is kept to compute with.
         */
        @SerializedName("created_at_ht")
        String createdAtHt;

        public String getType() {
            return type;
        }

        public String getDescription() {
            return description;
        }

        public String getCreatedAtHt() {
            return createdAtHt;
        }
    }
}
