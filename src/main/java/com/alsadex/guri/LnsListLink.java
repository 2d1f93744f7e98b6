package com.alsadex.guri;

import android.content.Context;

import com.alsadex.dispatch2.LnsDispatcher;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Opens a category of a list module (link action "lns_list", parameters "hashtag", "categoryId"
 * and "url").
 */
public class LnsListLink extends LinkHandler {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Params {
        public String hashtag;
        public String categoryId;
        public String url;
    }

    private final Params params;

    LnsListLink(Params params) {
        this.params = params;
    }

    @Override
    public Object getParams() {
        return params;
    }

    @Override
    public boolean dispatch(LinkDispatcher dispatcher) {
        return dispatcher.dispatchLnsList(getEventId(), params.hashtag, params.categoryId, params.url);
    }

    @Override
    public boolean open(Context context) {
        LnsDispatcher dispatcher = new LnsDispatcher(context, getEventId());
        dispatcher.setNewTask(true);
        dispatcher.setExtra(params.hashtag);
        return dispatcher.dispatchCategory(params.categoryId, params.url);
    }
}
