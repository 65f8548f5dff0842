/*
 * Holds one record of meeting preferences as Gson maps it from JSON, with each field bound to a
 * snake_case key by @SerializedName so the Java names can differ from the wire names. The meeting
 * options, the owning user id and the record id are ints, and the two timestamps stay as raw
 * strings. The getters and setters only read and write the fields, and nothing validates or
 * converts a value.
 */
package com.jalrato.android.server.components.home.buniness.model;

import com.google.gson.annotations.SerializedName;

public class WayToMeet {

    /**
     * Gson binds by the annotation value, so renaming a field keeps it working but changing the
     * string changes which JSON key fills it; a key absent from the JSON leaves the int at 0.
     */
    @SerializedName("id")
    int id;
    @SerializedName("after_work")
    int afterWork;
    @SerializedName("coffee")
    int coffee;
    @SerializedName("dinner")
    int dinner;
    @SerializedName("lunch")
    int lunch;
    @SerializedName("video_call")
    int videoCall;
    @SerializedName("voice_call")
    int voiceCall;
    @SerializedName("weekends")
    int weekends;
    @SerializedName("user_id")
    int userId;
    /**
     * Kept as the text the JSON carries; any parsing into a date is left to callers.
     */
    @SerializedName("created_at")
    String createdAt;
    @SerializedName("updated_at")
    String updatedAt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAfterWork() {
        return afterWork;
    }

    public void setAfterWork(int afterWork) {
        this.afterWork = afterWork;
    }

    public int getCoffee() {
        return coffee;
    }

    public void setCoffee(int coffee) {
        this.coffee = coffee;
    }

    public int getDinner() {
        return dinner;
    }

    public void setDinner(int dinner) {
        this.dinner = dinner;
    }

    public int getLunch() {
        return lunch;
    }

    public void setLunch(int lunch) {
        this.lunch = lunch;
    }

    public int getVideoCall() {
        return videoCall;
    }

    public void setVideoCall(int videoCall) {
        this.videoCall = videoCall;
    }

    public int getVoiceCall() {
        return voiceCall;
    }

    public void setVoiceCall(int voiceCall) {
        this.voiceCall = voiceCall;
    }

    public int getWeekends() {
        return weekends;
    }

    public void setWeekends(int weekends) {
        this.weekends = weekends;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
