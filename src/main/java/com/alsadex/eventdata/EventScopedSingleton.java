package com.alsadex.eventdata;

import com.alsadex.Application;

/**
 * The stored "timestamp" is the current event id at construction time, and isStale compares it
 * against the current event.
 */
public class EventScopedSingleton {

    private static EventScopedSingleton instance = null;

    private long timestamp;

    protected EventScopedSingleton() {
        timestamp = Application.getInstance().getCurrentEventId();
    }

    /** True when there is no instance yet or it was created for another event. */
    protected static boolean isStale(EventScopedSingleton instance) {
        return instance == null ||
               instance.getTimestamp() != Application.getInstance().getCurrentEventId();
    }

    /** True when there is no instance yet; an instance of another event is kept until reset. */
    protected static boolean isNull(Object instance) {
        return instance == null;
    }

    /** True when there is no instance yet or it was created for another event. */
    protected static boolean needsInstance(EventScopedSingleton instance) {
        return isStale(instance);
    }

    /** True when there is no instance yet or it was created for another event. */
    protected static boolean needsNewInstance(EventScopedSingleton instance) {
        return isStale(instance);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void refresh() {
        /* to override if needed */
    }

    /**
     * This clears only this class's own static field; subclasses keep their own instance fields
     * and have their own clearInstance.
     */
    public static void clearInstance() {
        instance = null;
    }
}
