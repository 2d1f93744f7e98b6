/*
 * Shows a booth of a plan from a link: the router fills Params and sets the event id, then
 * dispatch() gives plan and booth to a capable screen, or open() starts a plan dispatcher.
 */
package com.alsadex.guri;

import android.content.Context;

import com.alsadex.dispatch2.PlanDispatcher;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Shows a booth on a plan (link action "map_location", parameters "hashtag", "planId" and
 * "boothId").
 */
public class MapLocationLink extends ParamsLink<MapLocationLink.Params> {

    /**
     * Extra keys in the link's params are skipped; absent keys leave their fields null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Params {
        public String hashtag;
        public String planId;
        public String boothId;
    }

    MapLocationLink(Params params) {
        super(params);
    }

    @Override
    public boolean dispatch(LinkDispatcher dispatcher) {
        return dispatcher.dispatchMapLocation(getEventId(), params.hashtag, params.planId, params.boothId);
    }

    @Override
    public boolean open(Context context) {
        // inNewTask sets the new-task flag and the hashtag extra first, so dispatchBooth starts
        // the main activity on that module.
        return inNewTask(new PlanDispatcher(context, getEventId()), params.hashtag).dispatchBooth(params.planId, params.boothId);
    }
}
