package com.alsadex.guri;

import android.content.Context;

/**
 * Asks for the user's badge in the profile (link action "profile_badge", no parameters).
 */
public class ProfileBadgeLink extends LinkHandler {

    @Override
    public Object getParams() {
        // This link has no parameters.
        return null;
    }

    @Override
    public boolean dispatch(LinkDispatcher dispatcher) {
        return dispatcher.dispatchProfileBadge();
    }

    /**
     * Only a screen that shows the profile can handle it.
     */
    @Override
    public boolean open(Context context) {
        // Without a screen that is a LinkDispatcher, no activity is started and the link counts as
        // not opened.
        if (context instanceof LinkDispatcher) {
            return dispatch((LinkDispatcher) context);
        }
        return false;
    }
}
