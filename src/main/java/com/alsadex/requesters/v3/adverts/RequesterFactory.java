/*
 * Maps a RequesterType to a new requester instance, with each call returning a fresh object.
 */
package com.alsadex.requesters.v3.adverts;

import com.alsadex.requesters.exceptions.RequesterException;

public class RequesterFactory {

    public static enum RequesterType {
        Event, LIST_EVENTS

    }

    /**
     * Returns the base type, so callers must cast to reach fetchEvent or fetchEvents. A null type
     * matches neither branch and therefore throws.
     */
    public HttpRequester create(RequesterType requesterType)
        throws RequesterException {

        if (requesterType == RequesterType.Event) {
            return new EventInfoRequester();
        }
        else if (requesterType == RequesterType.LIST_EVENTS) {
            return new EventsListRequester();
        }

        throw new RequesterException("Requester inconnu");
    }

}
