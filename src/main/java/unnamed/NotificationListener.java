package unnamed;

/**
 * Told when a geo notification fires (its zone is entered, or its beacon is near, while it is
 * active).
 */
public interface NotificationListener {

    /**
     * Receives the GeoMessage whose zone or beacon triggered it.
     */
    void notifyPISNotification(GeoMessage notification);
}
