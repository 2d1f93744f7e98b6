/*
 * Opens one category of a list module from a link: the router fills Params and the event id, and
 * the values go either to a screen's dispatchLnsList() or, through open(), to a list dispatcher.
 */
package com.alsadex.guri;

import android.content.Context;

import com.alsadex.dispatch2.LnsDispatcher;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Opens a category of a list module (link action "lns_list", parameters "hashtag", "categoryId"
 * and "url").
 */
public class LnsListLink extends ParamsLink<LnsListLink.Params> {

    /**
     * Extra keys are skipped; absent keys leave their fields null, and a null url is passed on
     * unchanged.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Params {
        public String hashtag;
        public String categoryId;
        public String url;
    }

    LnsListLink(Params params) {
        super(params);
    }

    @Override
    public boolean dispatch(LinkDispatcher dispatcher) {
        return dispatcher.dispatchLnsList(getEventId(), params.hashtag, params.categoryId, params.url);
    }

    @Override
    public boolean open(Context context) {
        // The new-task flag and hashtag extra are set by inNewTask before dispatchCategory runs,
        // so the main activity starts on that module.
        return inNewTask(new LnsDispatcher(context, getEventId()), params.hashtag).dispatchCategory(params.categoryId, params.url);
    }
}
