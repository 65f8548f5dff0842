package com.jalrato.android.server.components.home.events.model;

import com.jalrato.android.server.common.model.CommonResponse;

/**
 * Response of the mark-event-as-favourite call.
 */
public class FavEventResponse extends CommonResponse {
}
