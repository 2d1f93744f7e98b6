package com.alsadex.loaders;

/**
 * The event's notification counts: those not read yet, and those not even seen yet.
 */
public class UnreadCountEvent {

    /**
     * Both counts are final and set once by the constructor.
     */
    public final int unreadCount;
    public final int unseenCount;

    public UnreadCountEvent(int unreadCount, int unseenCount) {
        this.unreadCount = unreadCount;
        this.unseenCount = unseenCount;
    }
}
