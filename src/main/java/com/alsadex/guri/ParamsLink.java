package com.alsadex.guri;

import com.alsadex.dispatch2.BaseDispatcher;

/**
 * A link action whose parameters are read from the link into an object of type P.
 */
abstract class ParamsLink<P> extends LinkHandler {

    /**
     * Whatever the router mapped from "params", shared as is by dispatch() and open().
     */
    protected final P params;

    ParamsLink(P params) {
        this.params = params;
    }

    @Override
    public Object getParams() {
        return params;
    }

    /**
     * Sets the dispatcher to start the main activity in a new task, on the module of the hashtag.
     */
    static <D extends BaseDispatcher<?>> D inNewTask(D dispatcher, String hashtag) {
        dispatcher.setNewTask(true);
        dispatcher.setExtra(hashtag);
        return dispatcher;
    }
}
