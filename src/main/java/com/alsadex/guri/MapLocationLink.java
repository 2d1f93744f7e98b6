package com.alsadex.guri;

import android.content.Context;

import com.alsadex.dispatch2.PlanDispatcher;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Shows a booth on a plan (link action "map_location", parameters "hashtag", "planId" and
 * "boothId").
 */
public class MapLocationLink extends LinkHandler {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Params {
        public String hashtag;
        public String planId;
        public String boothId;
    }

    private final Params params;

    MapLocationLink(Params params) {
        this.params = params;
    }

    @Override
    public Object getParams() {
        return params;
    }

    @Override
    public boolean dispatch(LinkDispatcher dispatcher) {
        return dispatcher.dispatchMapLocation(getEventId(), params.hashtag, params.planId, params.boothId);
    }

    @Override
    public boolean open(Context context) {
        PlanDispatcher dispatcher = new PlanDispatcher(context, getEventId());
        dispatcher.setNewTask(true);
        dispatcher.setExtra(params.hashtag);
        return dispatcher.dispatchBooth(params.planId, params.boothId);
    }
}
