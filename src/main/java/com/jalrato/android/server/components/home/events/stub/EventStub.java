/*
 * Retrofit declaration of the event endpoints that EventBO uses. Each method maps to a POST under
 * /api and returns an unstarted Call. Every method except createEvent puts its arguments in the
 * URL query string, token first, and sends no body. createEvent sends its request object as the
 * body and has no token parameter. The JSON Content-Type header is declared on every method.
 */
package com.jalrato.android.server.components.home.events.stub;

import com.jalrato.android.server.components.home.events.model.CreateEventRequest;
import com.jalrato.android.server.components.home.events.model.CreateEventResponse;
import com.jalrato.android.server.components.home.events.model.EventDetailData;
import com.jalrato.android.server.components.home.events.model.FavEventResponse;
import com.jalrato.android.server.components.home.events.model.PastEventData;
import com.jalrato.android.server.components.home.events.model.UpcomingEventData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface EventStub {

    @Headers("Content-Type: application/json")
    @POST("/api/upcomingEvents")
    Call<UpcomingEventData> upcomingEvents(@Query("token") String token, @Query("page") int page);

    @Headers("Content-Type: application/json")
    @POST("/api/pastEvents")
    Call<PastEventData> pastEvents(@Query("token") String token, @Query("page") int page);

    @Headers("Content-Type: application/json")
    @POST("/api/eventDetails")
    Call<EventDetailData> eventDetail(@Query("token") String token, @Query("event_id") int event_id);

    @Headers("Content-Type: application/json")
    @POST("/api/createEvent")
    Call<CreateEventResponse> createEvent(@Body CreateEventRequest createEventRequest);

    /**
     * This path uses an underscore, unlike the camelCase paths above, and must match the server's
     * route exactly.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/fav_event")
    Call<FavEventResponse> favEvent(@Query("token") String token, @Query("event_id") int event_id, @Query("status") int status);
}
