package com.jalrato.android.server.components.home.events.model;

/**
 * Response of the past events call: one page of events, shaped like the upcoming one.
 */
public class PastEventData extends UpcomingEventData {
}
