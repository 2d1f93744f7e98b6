package com.alsadex.guri;

import android.content.Context;

import com.alsadex.dispatch2.LnsDispatcher;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Opens the details of a list entity (link action "lns_details", parameters "hashtag" and
 * "entityId").
 */
public class LnsDetailsLink extends LinkHandler {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Params {
        public String hashtag;
        public String entityId;
    }

    private final Params params;

    LnsDetailsLink(Params params) {
        this.params = params;
    }

    @Override
    public Object getParams() {
        return params;
    }

    @Override
    public boolean dispatch(LinkDispatcher dispatcher) {
        return dispatcher.dispatchLnsDetails(getEventId(), params.hashtag, params.entityId);
    }

    @Override
    public boolean open(Context context) {
        LnsDispatcher dispatcher = new LnsDispatcher(context, getEventId());
        dispatcher.setNewTask(true);
        dispatcher.setExtra(params.hashtag);
        return dispatcher.dispatch(params.entityId);
    }
}
