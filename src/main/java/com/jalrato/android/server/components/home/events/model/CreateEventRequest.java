/*
 * Gathers the fields of a new event through setters and is then turned into a JSON body, each
 * field written under its @SerializedName key rather than its Java name. There are only setters,
 * and the class does no checking of its own, so values reach the server exactly as set.
 */
package com.jalrato.android.server.components.home.events.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the create event call; carries the token itself.
 */
public class CreateEventRequest {

    /**
     * The token travels in the body with the other fields, so it has to be set on every new
     * request object before it is sent.
     */
    @SerializedName("token")
    String token;

    @SerializedName("title")
    String title;

    @SerializedName("description")
    String description;

    @SerializedName("event_date")
    String eventDate;

    @SerializedName("event_time")
    String eventTime;

    @SerializedName("event_end_date")
    String eventEndDate;

    @SerializedName("event_end_time")
    String eventEndTime;

    @SerializedName("venue_address")
    String venueAddress;

    @SerializedName("venue_city")
    String venueCity;

    @SerializedName("contact_person")
    String contactPerson;

    @SerializedName("isd_code")
    String isdCode;

    /**
     * A primitive long, so the body still carries 0 if setMobileNo is never called, while unset
     * String fields stay null and Gson's default settings leave them out. As a number it keeps no
     * leading zeros, e.g. 0987 is sent as 987; the country prefix goes separately in isdCode.
     */
    @SerializedName("mobile_no")
    long mobileNo;

    /**
     * Expects the image already Base64-encoded as text; no encoding happens here.
     */
    @SerializedName("base64_image")
    String base64Image;

    public void setToken(String token) {
        this.token = token;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public void setEventEndDate(String eventEndDate) {
        this.eventEndDate = eventEndDate;
    }

    public void setEventEndTime(String eventEndTime) {
        this.eventEndTime = eventEndTime;
    }

    public void setVenueAddress(String venueAddress) {
        this.venueAddress = venueAddress;
    }

    public void setVenueCity(String venueCity) {
        this.venueCity = venueCity;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public void setIsdCode(String isdCode) {
        this.isdCode = isdCode;
    }

    public void setMobileNo(long mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setBase64Image(String base64Image) {
        this.base64Image = base64Image;
    }
}
