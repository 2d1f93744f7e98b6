package com.alsadex.guri;

import android.content.Context;

import com.alsadex.dispatch2.ModuleDispatcher;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Opens a room of the attendees' messages (link action "attendee_messages", parameter "roomId").
 */
public class AttendeeMessagesLink extends LinkHandler {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Params {
        public String roomId;
    }

    private final Params params;

    AttendeeMessagesLink(Params params) {
        this.params = params;
    }

    @Override
    public Object getParams() {
        return params;
    }

    @Override
    public boolean dispatch(LinkDispatcher dispatcher) {
        return dispatcher.dispatchAttendeeMessages(getEventId(), params.roomId);
    }

    @Override
    public boolean open(Context context) {
        return new ModuleDispatcher(context, getEventId()).dispatchProfileMessages(params.roomId);
    }
}
