/*
 * Turns an attendee-messages link into navigation: the router fills Params and the event id, then
 * dispatch() hands the room to a screen that can show it, or open() goes through a
 * ModuleDispatcher.
 */
package com.alsadex.guri;

import android.content.Context;

import com.alsadex.dispatch2.ModuleDispatcher;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Opens a room of the attendees' messages (link action "attendee_messages", parameter "roomId").
 */
public class AttendeeMessagesLink extends ParamsLink<AttendeeMessagesLink.Params> {

    /**
     * Extra keys in the link's params are skipped; an absent roomId stays null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Params {
        public String roomId;
    }

    AttendeeMessagesLink(Params params) {
        super(params);
    }

    @Override
    public boolean dispatch(LinkDispatcher dispatcher) {
        return dispatcher.dispatchAttendeeMessages(getEventId(), params.roomId);
    }

    @Override
    public boolean open(Context context) {
        // Unlike the other links, no new-task flag or hashtag extra is set here.
        return new ModuleDispatcher(context, getEventId()).dispatchProfileMessages(params.roomId);
    }
}
