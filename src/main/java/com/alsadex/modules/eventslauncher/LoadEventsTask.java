/*
 * Reads the presenter's current events and posts them once on the default EventBus as a
 * LoadEventsResult tagged with the host id and host name, so subscribers can tell which launcher
 * module they belong to.
 */
package com.alsadex.modules.eventslauncher;

import com.alsadex.modules2.EventsLauncherModule2;
import de.greenrobot.event.EventBus;
import com.alsadex.models.ExternalEvent;

import java.util.List;

/**
 * Posts the events of the launcher module on the event bus.
 */
public class LoadEventsTask extends EventsLauncherHelper implements Runnable {

    public LoadEventsTask(EventsLauncherModule2 presenter) {
        super(presenter);
    }

    @Override
    public void run() {
        // The list is read on whichever thread runs this task, and LoadEventsResult keeps the
        // reference it is given without copying it.
        EventBus.getDefault().post(new LoadEventsResult(getHostId(), getHostName(), getPresenter().getEvents()));
    }

    static class LoadEventsResult {
        private long eventId;
        private String moduleId;
        private List<ExternalEvent> events;

        LoadEventsResult(long eventId, String moduleId, List<ExternalEvent> events) {
            this.eventId = eventId;
            this.moduleId = moduleId;
            this.events = events;
        }

        public long getEventId() {
            return eventId;
        }

        public String getModuleId() {
            return moduleId;
        }

        public List<ExternalEvent> getEvents() {
            return events;
        }
    }
}
