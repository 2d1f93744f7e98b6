/*
 * Opens one entity of a list module from a link: the router fills Params and sets the event id,
 * then dispatch() hands them to a capable screen, or open() starts the list dispatcher.
 */
package com.alsadex.guri;

import android.content.Context;

import com.alsadex.dispatch2.LnsDispatcher;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Opens the details of a list entity (link action "lns_details", parameters "hashtag" and
 * "entityId").
 */
public class LnsDetailsLink extends ParamsLink<LnsDetailsLink.Params> {

    /**
     * Extra keys in the link's params are skipped rather than failing the read; absent keys leave
     * their fields null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Params {
        public String hashtag;
        public String entityId;
    }

    LnsDetailsLink(Params params) {
        super(params);
    }

    @Override
    public boolean dispatch(LinkDispatcher dispatcher) {
        return dispatcher.dispatchLnsDetails(getEventId(), params.hashtag, params.entityId);
    }

    @Override
    public boolean open(Context context) {
        // inNewTask flags a new task and stores the hashtag before the entity is dispatched.
        return inNewTask(new LnsDispatcher(context, getEventId()), params.hashtag).dispatch(params.entityId);
    }
}
