/*
 * Fetches one external event by code through the requester registered for the host id, marks it as
 * manually added under the host name, and saves it through the presenter. Each stage is announced
 * on the default EventBus: a start event first, then either an added event carrying the saved
 * event or an error event whose message depends on the kind of failure. The three nested classes
 * are the messages that subscribers receive. Each carries the host id and host name in fields
 * named eventId and moduleId.
 */
package com.alsadex.modules.eventslauncher;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules2.EventsLauncherModule2;
import com.alsadex.exceptions.UnknownEventException;
import de.greenrobot.event.EventBus;
import com.alsadex.models.ExternalEvent;

import retrofit.RetrofitError;

/**
 * Helper to add new manual events and report the result on the event bus.
 */
public class AddManualEventTask extends EventsLauncherHelper implements Runnable {

    /**
     * Code sent to the requester to look up the event.
     */
    private String eventCode;
    private Long eventId;

    public AddManualEventTask(EventsLauncherModule2 presenter, String eventCode, Long eventId) {
        super(presenter);
        this.eventCode = eventCode;
        this.eventId = eventId;
    }

    @Override
    public void run() {
        // Posted before the remote call, so subscribers see a start even when the lookup throws.
        EventBus.getDefault().post(new EventAddStartEvent(getHostId(), getHostName()));
        try {
            // Any exception from here on skips the save and the added event and ends in one of the
            // catch blocks below.
            ExternalEvent event = Application.getInstance().getRequesterById(getHostId()).fetchExternalEventByCode(eventCode);
            // Both flags are set before saving so that the stored copy carries them.
            event.setManuallyAdded(true);
            event.setModuleId(getHostName());
            getPresenter().saveEvent(event);
            // Posted only after saveEvent returns without throwing.
            EventBus.getDefault().post(new EventAddedEvent(getHostId(), getHostName(), event));
        } catch (RetrofitError error) {
            // Network failures get the short network message; every other Retrofit failure, such
            // as an HTTP error status, gets the generic error text.
            if (error.isNetworkError()) {
                EventBus.getDefault().post(new EventAddErrorEvent(
                        getHostId(),
                        getHostName(),
                        Application.getInstance().getString(R.string.error_network_small)));
            } else {
                EventBus.getDefault().post(new EventAddErrorEvent(
                        getHostId(),
                        getHostName(),
                        Application.getInstance().getString(R.string.error)));
            }
        } catch (UnknownEventException e) {
            // An unknown code is reported with fixed literal text rather than a string resource.
            EventBus.getDefault().post(new EventAddErrorEvent(getHostId(), getHostName(), "Wrong code"));
        } catch (Exception e) {
            // Catches everything else, including failures thrown by saveEvent, so no Exception
            // escapes run.
            EventBus.getDefault().post(new EventAddErrorEvent(
                    getHostId(),
                    getHostName(),
                    Application.getInstance().getString(R.string.error)));
        }
    }

    /**
     * Carries only the identifiers, marking the point where the lookup begins.
     */
    static class EventAddStartEvent {
        private long eventId;
        private String moduleId;

        EventAddStartEvent(long eventId, String moduleId) {
            this.eventId = eventId;
            this.moduleId = moduleId;
        }

        public long getEventId() {
            return eventId;
        }

        public String getModuleId() {
            return moduleId;
        }
    }

    static class EventAddedEvent {
        private long eventId;
        private String moduleId;
        private ExternalEvent event;

        EventAddedEvent(long eventId, String moduleId, ExternalEvent event) {
            this.eventId = eventId;
            this.moduleId = moduleId;
            this.event = event;
        }

        public ExternalEvent getEvent() {
            return event;
        }

        public long getEventId() {
            return eventId;
        }

        public String getModuleId() {
            return moduleId;
        }
    }

    static class EventAddErrorEvent {
        private long eventId;
        private String moduleId;
        private String message;

        EventAddErrorEvent(long eventId, String moduleId, String message) {
            this.eventId = eventId;
            this.moduleId = moduleId;
            this.message = message;
        }

        public long getEventId() {
            return eventId;
        }

        public String getModuleId() {
            return moduleId;
        }

        public String getMessage() {
            return message;
        }
    }
}
