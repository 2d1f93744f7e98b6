/*
 * Shows a point on a plan from a link: the router fills Params and the event id, then dispatch()
 * gives the coordinates to a capable screen, or open() starts a plan dispatcher in a new task.
 */
package com.alsadex.guri;

import android.content.Context;

import com.alsadex.dispatch2.PlanDispatcher;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Shows a position on a plan (link action "you_are_here", parameters "hashtag", "planId", "x"
 * and "y").
 */
public class YouAreHereLink extends ParamsLink<YouAreHereLink.Params> {

    /**
     * Extra keys are skipped when the params are read; absent string keys stay null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Params {
        public String hashtag;
        public String planId;
        /**
         * When the link omits x or y, the field keeps its default of 0f.
         */
        public float x;
        public float y;
    }

    YouAreHereLink(Params params) {
        super(params);
    }

    @Override
    public boolean dispatch(LinkDispatcher dispatcher) {
        return dispatcher.dispatchYouAreHere(getEventId(), params.hashtag, params.planId, params.x, params.y);
    }

    @Override
    public boolean open(Context context) {
        // inNewTask sets the new-task flag and hashtag extra before dispatchLocation runs.
        return inNewTask(new PlanDispatcher(context, getEventId()), params.hashtag).dispatchLocation(params.planId, params.x, params.y);
    }
}
