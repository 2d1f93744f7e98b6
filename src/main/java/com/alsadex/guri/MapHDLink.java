package com.alsadex.guri;

import android.content.Context;

import com.alsadex.dispatch2.MapHdDispatcher;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Opens an HD map (link action "map_hd", parameters "hashtag", "mapId" and "zoomUnderCursor").
 */
public class MapHDLink extends ParamsLink<MapHDLink.Params> {

    /**
     * Unknown parameters are ignored. When missing, mapId stays 0 and zoomUnderCursor false.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Params {
        public String hashtag;
        public long mapId;
        public boolean zoomUnderCursor;
    }

    MapHDLink(Params params) {
        super(params);
    }

    @Override
    public boolean dispatch(LinkDispatcher dispatcher) {
        return dispatcher.dispatchMapHD(getEventId(), params.hashtag, params.mapId, params.zoomUnderCursor);
    }

    /**
     * Starts the map in a new task; no calling screen waits for a result here.
     */
    @Override
    public boolean open(Context context) {
        // zoomUnderCursor is passed on only by dispatch(). Here the second argument is always
        // false.
        return inNewTask(new MapHdDispatcher(context, getEventId()), params.hashtag).dispatchMap(params.mapId, false);
    }
}
