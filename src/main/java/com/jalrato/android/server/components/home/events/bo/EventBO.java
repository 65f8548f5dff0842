/*
 * Implements the event contract. For each call it builds a Retrofit client from ApiClient, creates
 * an EventStub proxy and enqueues the request so it runs asynchronously. Every reply reaches one
 * ResponseCallback method. A parsed body whose code is 1000 goes to response. Any other reply goes
 * to failure with a shared localized message. A transport or conversion failure goes to error. The
 * methods differ only in endpoint, arguments and model type.
 */
package com.jalrato.android.server.components.home.events.bo;

import android.content.Context;
import android.util.Log;

import com.jalrato.android.R;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.server.common.ApiClient;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.events.api.Event;
import com.jalrato.android.server.components.home.events.model.CreateEventRequest;
import com.jalrato.android.server.components.home.events.model.CreateEventResponse;
import com.jalrato.android.server.components.home.events.model.EventDetailData;
import com.jalrato.android.server.components.home.events.model.FavEventResponse;
import com.jalrato.android.server.components.home.events.model.PastEventData;
import com.jalrato.android.server.components.home.events.model.UpcomingEventData;
import com.jalrato.android.server.components.home.events.stub.EventStub;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventBO implements Event {
    /**
     * Log tag used by every onFailure handler in this class. It is taken from the simple class
     * name.
     */
    private static final String TAG = EventBO.class.getSimpleName();

    @Override
    public void upcomingEvents(final Context context, int page, final ResponseCallback<UpcomingEventData> responseCallback) {
        // The token is read from UserDataModel when the request is built, not when the reply
        // arrives, so a later change to the stored token does not affect a request already in
        // flight.
        Call<UpcomingEventData> call = ApiClient.getClient(context).create(EventStub.class).upcomingEvents(UserDataModel.getInstance().getUserToken(), page);
        call.enqueue(new Callback<UpcomingEventData>() {
            @Override
            public void onResponse(Call<UpcomingEventData> call, Response<UpcomingEventData> response) {
                // Retrofit gives a null body for responses such as a non-2xx HTTP status. That
                // case takes the failure branch, and so does a parsed body whose code is anything
                // other than 1000, for example 1001.
                UpcomingEventData upcomingEventData = response.body();
                if (upcomingEventData != null && upcomingEventData.getCode() == 1000) {
                    responseCallback.response(upcomingEventData);
                } else {
                    // The caller receives only the shared commonErrorMsg string here, so the
                    // body's code is not passed on and different failure causes look the same.
                    responseCallback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<UpcomingEventData> call, Throwable throwable) {
                // onFailure covers cases with no HTTP response to check, such as a network error
                // or a body that could not be converted. The Throwable is logged and handed to
                // error unchanged, with no retry.
                Log.e(TAG, throwable.toString());
                responseCallback.error(throwable);
            }
        });
    }

    @Override
    public void pastEvents(final Context context, int page, final ResponseCallback<PastEventData> responseCallback) {
        // Same flow as upcomingEvents, using the past-events endpoint and PastEventData. Nothing
        // is shared between the methods, so a change to the 1000 rule must be repeated in each
        // one.
        Call<PastEventData> call = ApiClient.getClient(context).create(EventStub.class).pastEvents(UserDataModel.getInstance().getUserToken(), page);
        call.enqueue(new Callback<PastEventData>() {
            @Override
            public void onResponse(Call<PastEventData> call, Response<PastEventData> response) {
                PastEventData pastEventData = response.body();
                if (pastEventData != null && pastEventData.getCode() == 1000) {
                    responseCallback.response(pastEventData);
                } else {
                    responseCallback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<PastEventData> call, Throwable throwable) {
                Log.e(TAG, throwable.toString());
                responseCallback.error(throwable);
            }
        });
    }

    @Override
    public void eventDetail(final Context context, int event_id, final ResponseCallback<EventDetailData> responseCallback) {
        // event_id is sent as a query parameter beside the token. The detail body, including its
        // counts, reaches the caller only when its code is 1000.
        Call<EventDetailData> call = ApiClient.getClient(context).create(EventStub.class).eventDetail(UserDataModel.getInstance().getUserToken(), event_id);
        call.enqueue(new Callback<EventDetailData>() {
            @Override
            public void onResponse(Call<EventDetailData> call, Response<EventDetailData> response) {
                EventDetailData eventDetailData = response.body();
                if (eventDetailData != null && eventDetailData.getCode() == 1000) {
                    responseCallback.response(eventDetailData);
                } else {
                    responseCallback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<EventDetailData> call, Throwable throwable) {
                Log.e(TAG, throwable.toString());
                responseCallback.error(throwable);
            }
        });
    }

    @Override
    public void createEvent(final Context context, CreateEventRequest createEventRequest, final ResponseCallback<CreateEventResponse> responseCallback) {
        // Unlike the other methods, this one adds no token. The request object is serialized as
        // the body and is the only thing sent.
        Call<CreateEventResponse> call = ApiClient.getClient(context).create(EventStub.class).createEvent(createEventRequest);
        call.enqueue(new Callback<CreateEventResponse>() {
            @Override
            public void onResponse(Call<CreateEventResponse> call, Response<CreateEventResponse> response) {
                CreateEventResponse createEventResponse = response.body();
                if (createEventResponse != null && createEventResponse.getCode() == 1000) {
                    responseCallback.response(createEventResponse);
                } else {
                    responseCallback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<CreateEventResponse> call, Throwable throwable) {
                Log.e(TAG, throwable.toString());
                responseCallback.error(throwable);
            }
        });
    }

    @Override
    public void favEvent(final Context context, int event_id, int status, final ResponseCallback<FavEventResponse> responseCallback) {
        // status is forwarded as a query parameter without any check or limit on its value.
        Call<FavEventResponse> call = ApiClient.getClient(context).create(EventStub.class).favEvent(UserDataModel.getInstance().getUserToken(), event_id, status);
        call.enqueue(new Callback<FavEventResponse>() {
            @Override
            public void onResponse(Call<FavEventResponse> call, Response<FavEventResponse> response) {
                FavEventResponse favEventResponse = response.body();
                if (favEventResponse != null && favEventResponse.getCode() == 1000) {
                    responseCallback.response(favEventResponse);
                } else {
                    responseCallback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<FavEventResponse> call, Throwable throwable) {
                Log.e(TAG, throwable.toString());
                responseCallback.error(throwable);
            }
        });
    }
}
