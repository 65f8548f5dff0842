package com.jalrato.android.server.components.home.events.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.util.List;

/**
 * Response of the past events call: one page of events.
 */
public class PastEventData extends CommonResponse {

    @SerializedName("events")
    EventPage events;

    public EventPage getEvents() {
        return events;
    }

    /**
     * One page of events and the total count.
     */
    public static class EventPage {

        @SerializedName("event_list")
        List<EventData> eventList;

        @SerializedName("total")
        int total;

        public List<EventData> getEventList() {
            return eventList;
        }

        public int getTotal() {
            return total;
        }
    }
}
