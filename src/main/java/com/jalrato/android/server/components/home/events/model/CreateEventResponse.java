package com.jalrato.android.server.components.home.events.model;

import com.jalrato.android.server.common.model.CommonResponse;

/**
 * Response of the create event call.
 */
public class CreateEventResponse extends CommonResponse {
}
