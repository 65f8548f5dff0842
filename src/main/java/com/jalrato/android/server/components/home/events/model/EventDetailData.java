/*
 * Gson model for the event detail reply. Each field is filled from the JSON key named in its
 * SerializedName annotation, and the getters and setters read and write those fields without
 * checks. EventBO tests getCode against 1000 before passing the object on. Int fields missing from
 * the JSON stay at 0 and object fields stay null, so getEvent can return null.
 */
package com.jalrato.android.server.components.home.events.model;

import com.google.gson.annotations.SerializedName;

public class EventDetailData {
    @SerializedName("code")
    int code;

    @SerializedName("token")
    String token;

    @SerializedName("event")
    EventData event;

    @SerializedName("no_of_interested")
    int noOfInterested;

    @SerializedName("no_of_going")
    int noOfGoing;

    @SerializedName("interested_user")
    int interestedUser;

    public int getNoOfInterested() {
        return noOfInterested;
    }

    public void setNoOfInterested(int noOfInterested) {
        this.noOfInterested = noOfInterested;
    }

    public int getNoOfGoing() {
        return noOfGoing;
    }

    public void setNoOfGoing(int noOfGoing) {
        this.noOfGoing = noOfGoing;
    }

    public int getInterestedUser() {
        return interestedUser;
    }

    public void setInterestedUser(int interestedUser) {
        this.interestedUser = interestedUser;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public EventData getEvent() {
        return event;
    }

    public void setEvent(EventData event) {
        this.event = event;
    }
}
