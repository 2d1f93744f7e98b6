package com.alsadex.guri;

import android.content.Context;

/**
 * One action that an app link asks for, with the event it belongs to and its parameters (see
 * {@link DeepLinkRouter} for the link's form).
 */
public abstract class LinkHandler {

    /**
     * The screen that can show a link's target itself, without starting a new activity.
     * The hashtag is the id of the module that the target belongs to.
     */
    public interface LinkDispatcher {
        boolean dispatchLnsDetails(long eventId, String hashtag, String entityId);

        boolean dispatchLnsList(long eventId, String hashtag, String categoryId, String url);

        boolean dispatchYouAreHere(long eventId, String hashtag, String planId, float x, float y);

        boolean dispatchMapHD(long eventId, String hashtag, long mapId, boolean zoomUnderCursor);

        boolean dispatchMapLocation(long eventId, String hashtag, String planId, String boothId);

        boolean dispatchProfileBadge();

        /**
         * The second argument is the link's roomId.
         */
        boolean dispatchAttendeeMessages(long eventId, String messageId);
    }

    /**
     * 0 until DeepLinkRouter sets it after parsing, and still 0 when the link has no eventId.
     */
    private long eventId;

    /**
     * Package-private, so only code in this package, such as the router, sets the event.
     */
    void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public long getEventId() {
        return eventId;
    }

    /**
     * The link's parameters, of the handler's own type.
     */
    public abstract Object getParams();

    /**
     * Shows the target through the given screen. Returns whether it was shown.
     */
    public abstract boolean dispatch(LinkDispatcher dispatcher);

    /**
     * Shows the target from any context, by starting the main activity on it. Returns whether
     * it was started.
     */
    public abstract boolean open(Context context);
}
