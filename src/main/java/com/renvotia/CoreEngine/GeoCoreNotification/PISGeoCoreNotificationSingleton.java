package com.renvotia.CoreEngine.GeoCoreNotification;

import android.content.Context;
import android.util.Log;

import com.renvotia.CoreEngine.DataManager.bo.PISPosition;
import com.renvotia.CoreEngine.DataManager.bo.PISScanIBeaconScanRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BeaconRepository;
import unnamed.GeoMessage;
import unnamed.IBeaconScanListener;
import unnamed.NotificationListener;
import unnamed.NotificationRepository2;
import unnamed.PositionFusion;
import unnamed.PositionListener;
import unnamed.SystemDbHelper;
import unnamed.TrackingDbHelper;

/**
 * Process-wide geo notification engine ("push geo enter/in/out"). start loads the notifications of
 * the system database with the positions of their beacons. A notification fires when the user
 * enters its zone, the circle of its distance around one of its beacons: by the fused position
 * (great-circle distance from the current position), or, for the beacons heard in a scan cycle,
 * by the beacon's own computed distance; a list of "ALL" matches every beacon. It fires only
 * while GeoMessage.isActive accepts that distance, is then recorded as shown (which starts its
 * redisplay delay) and is handed to the listener.
 */
public class PISGeoCoreNotificationSingleton implements IBeaconScanListener, PositionListener {

    private static final String TAG = PISGeoCoreNotificationSingleton.class.getSimpleName();
    private static PISGeoCoreNotificationSingleton instance = new PISGeoCoreNotificationSingleton();

    private Context context = null;
    private NotificationListener notificationListener = null;
    private NotificationRepository2 repository = null;
    private ArrayList<GeoMessage> notifications = new ArrayList<GeoMessage>();

    public static PISGeoCoreNotificationSingleton getInstance() {
        return instance;
    }

    private PISGeoCoreNotificationSingleton() {
    }

    /**
     * Can run again after a data update; the notifications are read again.
     */
    public void start(Context context) {
        this.context = context;
        SystemDbHelper systemDb = new SystemDbHelper(context);
        repository = new NotificationRepository2(systemDb, TrackingDbHelper.getInstance(context));
        ArrayList<GeoMessage> loaded = repository.getNotifications();
        ArrayList<GeoMessage> messages = new ArrayList<GeoMessage>();
        if (loaded != null) {
            BeaconRepository beacons = new BeaconRepository(systemDb);
            for (GeoMessage message : loaded) {
                if (message.getBeaconList() != null) {
                    message.setBeaconList(message.getBeaconList(), beacons);
                }
                messages.add(message);
            }
            systemDb.close();
        }
        synchronized (this) {
            notifications = messages;
        }
        Log.i(TAG, "PIS (intern) geo notifications loaded:" + messages.size());
    }

    public void setNotificationListener(NotificationListener listener) {
        this.notificationListener = listener;
    }

    private synchronized ArrayList<GeoMessage> getNotifications() {
        return new ArrayList<GeoMessage>(notifications);
    }

    private void fire(GeoMessage message) {
        if (repository != null && repository.replaceNotification(message)) {
            Log.i(TAG, "PIS (intern) geo notification " + message.getNotificationId());
            if (notificationListener != null) {
                notificationListener.notifyPISNotification(message);
            }
        }
    }

    /**
     * Distance from the current fused position to the nearest beacon of the message, NaN when it
     * has no placed beacon.
     */
    private double distanceTo(GeoMessage message) {
        double nearest = Double.NaN;
        ArrayList<PISPosition> positions = message.getPositions();
        if (positions != null) {
            for (PISPosition position : positions) {
                if (position != null && !position.isEmpty()) {
                    double distance = PositionFusion.getInstance().distanceToCurrent(new PISPosition(position));
                    if (!Double.isNaN(distance) && (Double.isNaN(nearest) || distance < nearest)) {
                        nearest = distance;
                    }
                }
            }
        }
        return nearest;
    }

    @Override
    public void notifyNewPosition(PISPosition position, PISScanIBeaconScanRecord currentBeacon, int scanQuality) {
        if (position == null || position.isEmpty() || context == null) {
            return;
        }
        for (GeoMessage message : getNotifications()) {
            double distance = distanceTo(message);
            if (!Double.isNaN(distance) && message.getStartDate() != null && message.getEndDate() != null
                    && message.isActive(distance)) {
                fire(message);
            }
        }
    }

    @Override
    public void notifyIBeaconFound(ArrayList<PISScanIBeaconScanRecord> list, int quality) {
        if (list == null || list.isEmpty() || context == null) {
            return;
        }
        for (GeoMessage message : getNotifications()) {
            String codes = message.getBeaconList();
            if (codes == null || message.getStartDate() == null || message.getEndDate() == null) {
                continue;
            }
            // whole entries of the comma-separated list, as GeoMessage.setBeaconList splits it
            List<String> entries = Arrays.asList(codes.split(","));
            for (PISScanIBeaconScanRecord beacon : list) {
                if (beacon.getMapName() != null && (entries.contains("ALL") || entries.contains(beacon.getMapName()))) {
                    if (message.isActive(beacon.computeDistance())) {
                        fire(message);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void notifyIBeaconScanQuality(int quality, int cycle) {
    }

    @Override
    public void notifyRawIBeaconFound(ArrayList<PISScanIBeaconScanRecord> list) {
    }

    @Override
    public void notifyNewIBeaconPosition(PISPosition position, PISScanIBeaconScanRecord currentBeacon, int scanQuality) {
    }

    @Override
    public void notifyNewSystemPosition(PISPosition position) {
    }

    @Override
    public void notifyNewStepPosition(PISPosition position) {
    }

    @Override
    public void notifyNewIBeaconPositionToCollect(PISPosition position, PISScanIBeaconScanRecord currentBeacon, int scanQuality) {
    }
}
