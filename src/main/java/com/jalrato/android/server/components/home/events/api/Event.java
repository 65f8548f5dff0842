/*
 * Callback-based contract for event operations. Each method takes an Android Context and delivers
 * its outcome later through a ResponseCallback instead of returning a value, so callers do not
 * block. The two listing calls take a page number, and the detail and favourite calls take an int
 * event id. favEvent also takes a status integer, which is passed through unchanged.
 */
package com.jalrato.android.server.components.home.events.api;

import android.content.Context;

import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.events.model.CreateEventRequest;
import com.jalrato.android.server.components.home.events.model.CreateEventResponse;
import com.jalrato.android.server.components.home.events.model.EventDetailData;
import com.jalrato.android.server.components.home.events.model.FavEventResponse;
import com.jalrato.android.server.components.home.events.model.PastEventData;
import com.jalrato.android.server.components.home.events.model.UpcomingEventData;

public interface Event {

    void upcomingEvents(Context context, int page, ResponseCallback<UpcomingEventData> responseCallback);

    void pastEvents(Context context, int page, ResponseCallback<PastEventData> responseCallback);

    void eventDetail(Context context, int event_id, ResponseCallback<EventDetailData> responseCallback);

    void createEvent(Context context, CreateEventRequest createEventRequest, ResponseCallback<CreateEventResponse> responseCallback);

    void favEvent(Context context, int event_id, int status, ResponseCallback<FavEventResponse> responseCallback);
}
