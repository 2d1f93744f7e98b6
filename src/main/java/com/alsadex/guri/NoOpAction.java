package com.alsadex.guri;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A link that asks for no action of its own: it only carries what the splash screen shows when
 * the app is opened through it (link action "noop").
 */
public class NoOpAction extends ParamsLink<NoOpAction.TrackingPayload> {

    /**
     * What the splash screen shows: its image url, how long (in seconds), the link to open when
     * it ends and the link to open when it is tapped.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TrackingPayload {
        /**
         * Jackson fills these through the setters. A missing time stays 0, and missing texts stay
         * null.
         */
        private long time;
        private String complete;
        private String tap;
        private String url;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getComplete() {
            return complete;
        }

        public void setComplete(String complete) {
            this.complete = complete;
        }

        public String getTap() {
            return tap;
        }

        public void setTap(String tap) {
            this.tap = tap;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    NoOpAction(TrackingPayload params) {
        super(params);
    }

    /**
     * Nothing to do: the link counts as handled.
     */
    @Override
    public boolean dispatch(LinkDispatcher dispatcher) {
        // The dispatcher is not touched, so the router reports the link as opened. The payload is
        // left for whoever reads getParams().
        return true;
    }

    /**
     * Nothing to do: the link counts as handled.
     */
    @Override
    public boolean open(Context context) {
        // No activity is started, yet true is returned, so callers treat the link as opened.
        return true;
    }
}
