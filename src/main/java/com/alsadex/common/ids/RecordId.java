package com.alsadex.common.ids;

/**
 * Holds a single id.
 */
public class RecordId {
    /**
     * The id is a public mutable field, so any holder can change it after construction.
     */
    public long eventId;

    public RecordId(long eventId) {
        this.eventId = eventId;
    }
}
