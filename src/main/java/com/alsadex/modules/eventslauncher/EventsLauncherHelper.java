package com.alsadex.modules.eventslauncher;

import com.alsadex.modules2.EventsLauncherModule2;

/**
 * Base of the events launcher's background jobs: the launcher module they work for, whose event
 * (the host) and module id tag the results they post.
 */
public abstract class EventsLauncherHelper {

    /**
     * Fixed at construction, so every result a job posts carries the same event and module.
     */
    private final EventsLauncherModule2 presenter;

    protected EventsLauncherHelper(EventsLauncherModule2 presenter) {
        this.presenter = presenter;
    }

    protected EventsLauncherModule2 getPresenter() {
        return presenter;
    }

    /** The id of the event holding the launcher module. */
    protected long getHostId() {
        return presenter.getEventId();
    }

    /** The id of the launcher module. */
    protected String getHostName() {
        return presenter.getModuleId();
    }
}
