package com.alsadex.guri;

import android.content.Context;

import com.alsadex.dispatch2.PlanDispatcher;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Shows a position on a plan (link action "you_are_here", parameters "hashtag", "planId", "x"
 * and "y").
 */
public class YouAreHereLink extends LinkHandler {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Params {
        public String hashtag;
        public String planId;
        public float x;
        public float y;
    }

    private final Params params;

    YouAreHereLink(Params params) {
        this.params = params;
    }

    @Override
    public Object getParams() {
        return params;
    }

    @Override
    public boolean dispatch(LinkDispatcher dispatcher) {
        return dispatcher.dispatchYouAreHere(getEventId(), params.hashtag, params.planId, params.x, params.y);
    }

    @Override
    public boolean open(Context context) {
        PlanDispatcher dispatcher = new PlanDispatcher(context, getEventId());
        dispatcher.setNewTask(true);
        dispatcher.setExtra(params.hashtag);
        return dispatcher.dispatchLocation(params.planId, params.x, params.y);
    }
}
