package com.alsadex.modules.myvisit.report;

/**
 * Bus events posted while the visit report of an event is sent: when the send starts, when it
 * succeeded and when it failed. Each carries the id of the event whose report is sent.
 */
public class ReportEvents {

    /**
     * Posted from onPreExecute, so it always comes before the matching success or error event.
     */
    public static class ReportStartEvent {
        private final long eventId;

        public ReportStartEvent(long eventId) {
            this.eventId = eventId;
        }

        public long getEventId() {
            return eventId;
        }
    }

    /**
     * Posted only when the send returned state 1.
     */
    public static class ReportSuccessEvent {
        private final long eventId;

        public ReportSuccessEvent(long eventId) {
            this.eventId = eventId;
        }

        public long getEventId() {
            return eventId;
        }
    }

    /**
     * Posted for any other result, null included.
     */
    public static class ReportErrorEvent {
        private final long eventId;

        public ReportErrorEvent(long eventId) {
            this.eventId = eventId;
        }

        public long getEventId() {
            return eventId;
        }
    }
}
