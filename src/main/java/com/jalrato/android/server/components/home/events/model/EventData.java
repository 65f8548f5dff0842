/*
 * Read-only model of one event that Gson fills from JSON; it has getters only. Any key absent from
 * the payload leaves its field at the Java default: null for strings and objects, 0 for id and
 * mobileNo. The poster is nested as a UserData under user.
 */
package com.jalrato.android.server.components.home.events.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.components.login.model.UserData;

/**
 * One event, as nested in the event responses. Dates and times are server strings.
 */
public class EventData {

    /**
     * An event whose payload has no id key ends up with 0 here, since Gson leaves unmatched
     * primitives at their default.
     */
    @SerializedName("id")
    int id;

    @SerializedName("title")
    String title;

    @SerializedName("description")
    String description;

    @SerializedName("event_date")
    String eventDate;

    @SerializedName("event_time")
    String eventTime;

    @SerializedName("event_end_time")
    String eventEndTime;

    @SerializedName("venue_city")
    String venueCity;

    @SerializedName("contact_person")
    String contactPerson;

    @SerializedName("isd_code")
    String isdCode;

    /**
     * Stored as a long, so leading zeros of the number are not kept; the country prefix comes
     * separately in isdCode.
     */
    @SerializedName("mobile_no")
    long mobileNo;

    /**
     * Holds the image value exactly as the server sends it; nothing here builds a URL from it or
     * decodes it.
     */
    @SerializedName("image")
    String image;

    @SerializedName("created_at")
    String createdAt;

    @SerializedName("user")
    UserData user;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getEventTime() {
        return eventTime;
    }

    public String getEventEndTime() {
        return eventEndTime;
    }

    public String getVenueCity() {
        return venueCity;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getIsdCode() {
        return isdCode;
    }

    public long getMobileNo() {
        return mobileNo;
    }

    public String getImage() {
        return image;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public UserData getUser() {
        return user;
    }
}
