/*
 * Holds the JSON reply of the notification-settings calls: a status code, a message and a nested
 * email_settings object with four int fields, one per notification kind. Gson fills the fields
 * through their SerializedName keys, and the getters and setters only read and write them with no
 * checks.
 */
package com.jalrato.android.server.components.more.settings.model;

import com.google.gson.annotations.SerializedName;

public class NotificationSettingsData {

    @SerializedName("code")
    int code;
    @SerializedName("message")
    String message;
    @SerializedName(value = "email_settings")
    EmailSetting emailSetting;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public EmailSetting getEmailSetting() {
        return emailSetting;
    }

    public void setEmailSetting(EmailSetting emailSetting) {
        this.emailSetting = emailSetting;
    }

    /**
     * Declared as a non-static inner class, so code outside Gson must create it through an outer
     * instance, as in data.new EmailSetting().
     */
    public class EmailSetting {
        @SerializedName("comment_my_post")
        int commentMyPost;
        @SerializedName("like_my_comment")
        int likeMyComment;
        @SerializedName("like_my_post")
        int likeMyPost;
        @SerializedName("post_in_group")
        int postInGroup;

        public int getLikeMyPost() {
            return likeMyPost;
        }

        public void setLikeMyPost(int likeMyPost) {
            this.likeMyPost = likeMyPost;
        }

        public int getCommentMyPost() {
            return commentMyPost;
        }

        public void setCommentMyPost(int commentMyPost) {
            this.commentMyPost = commentMyPost;
        }

        public int getPostInGroup() {
            return postInGroup;
        }

        public void setPostInGroup(int postInGroup) {
            this.postInGroup = postInGroup;
        }

        public int getLikeMyComment() {
            return likeMyComment;
        }

        public void setLikeMyComment(int likeMyComment) {
            this.likeMyComment = likeMyComment;
        }
    }

}
