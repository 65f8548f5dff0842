/*
 * Maps each notification kind to the type string the adapter compares against a message's type;
 * that comparison ignores case, so values such as Achievement and Poll match whatever the
 * capitalization.
 */
package com.jalrato.android.client.components.notification.enums;

public enum NOTIFICATION_TYPE {
    EVENT("event"),
    EVENTS("events"),
    COMPANY("company"),
    NEWS("news"),
    ADDED_TO_FAV("added to favorite"),
    WEEKLY_NOTIFICATION("weekely_notification"),
    ACHIEVEMENT("Achievement"),
    POLL("Poll"),
    START_UP("start_up"),
    POST("post"),
    REMOVED_TO_FAV("removed to favorite"),
    JOBS("jobs"),
    MESSAGE("msg"),
    FAVOURITE("favorite");

    private final String notificationType;

    NOTIFICATION_TYPE(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getNotificationType() {
        return notificationType;
    }
}
