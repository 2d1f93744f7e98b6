/*
 * Ranges nearby beacons through the AltBeacon library and fires stored triggers whose expressions
 * match what was seen. The constructor configures the BeaconManager and starts a looper thread. On
 * that thread the region is built, the manager is bound, and trigger refreshes and beacon batches
 * run as queued work. The ranging callback only posts to that handler, so the triggers list is
 * rebuilt and read on that one thread. For each batch, a trigger is checked only if one of its
 * expressions names a seen beacon's key; its action expression then decides whether actions run,
 * and its count expression decides whether the count is bumped without running them.
 */
package com.alsadex.beacon;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.banner.widget.MessageBanner;
import com.alsadex.Application;
import com.alsadex.guri.DeepLinkRouter;
import com.alsadex.models.BeaconModule;
import com.alsadex.models.BeaconTrigger;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.utils.AppMessages;
import com.alsadex.utils.CollectionUtils;

import logging.core.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;

public class AltBeaconService implements BeaconService {
    private List<BeaconModule> beaconModules;
    /**
     * Flattened triggers of all loaded modules, rebuilt by scheduledRefreshTask and read by
     * handleBeacons, both of which run only on the looper thread.
     */
    private List<BeaconTrigger> triggers = new ArrayList<>();
    private Region region;
    private Region beaconRegion;
    /**
     * Assigned on the looper thread but read by whichever thread calls onRefresh; volatile so that
     * thread sees it once it is set.
     */
    private volatile Handler handler;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Mirrors the persisted preference so the disabled-Bluetooth banner is offered at most once
     * across launches.
     */
    private boolean askedBluetooth;
    private BackgroundPowerSaver powerSaver;
    private BeaconManager beaconManager;

    private RangeNotifier rangeNotifier = new RangeNotifier() {
        @Override
        public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
            // Empty batches stop here and never reach the handler.
            if (!CollectionUtils.isEmpty(beacons)) {
                postBeacons(beacons);
            }
        }
    };
    private BeaconConsumer beaconConsumer = new BeaconConsumer() {
        @Override
        public void onBeaconServiceConnect() {
            // The notifier is installed before ranging starts so every ranging result is forwarded
            // to postBeacons.
            beaconManager.setRangeNotifier(rangeNotifier);

            try {
                // beaconRegion is not null here: createRegion runs before bindBeaconService on the
                // looper thread.
                beaconManager.startRangingBeaconsInRegion(beaconRegion);
            } catch (RemoteException e) {
                Logger.debug(e, "startRange error");
            }
        }

        // Service binding is delegated to the application object, so the binding is tied to the
        // application and not to a screen.
        public Application getApplication() {
            return AltBeaconService.this.getApplication();
        }

        @Override
        public void unbindService(ServiceConnection serviceConnection) {
            getApplication().unbindService(serviceConnection);
        }

        @Override
        public boolean bindService(Intent intent, ServiceConnection serviceConnection, int i) {
            return getApplication().bindService(intent, serviceConnection, i);
        }

        @Override
        public Context getApplicationContext() {
            return getApplication();
        }
    };

    private static final int BEACONS_MSG = 1;

    private Runnable scheduledRefreshTask = new Runnable() {
        @Override
        public void run() {
            // Reloads every module from the current session's DAO and then replaces the whole
            // trigger list, so deleted triggers disappear as well as new ones being added.
            beaconModules = Application.getInstance().getCurrentSession().getBeaconModuleDao().loadAll();

            triggers.clear();

            for (BeaconModule beaconModule : beaconModules) {
                triggers.addAll(beaconModule.getBeaconTriggerList());
            }
        }
    };

    public AltBeaconService() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        askedBluetooth = isAskedBluetooth();
        powerSaver = new BackgroundPowerSaver(getApplication());
        beaconManager = BeaconManager.getInstanceForApplication(Application.getInstance());
        // Each scan lasts 1100 ms and is followed by 5500 ms idle, so one cycle takes about 6.6 s
        // in both foreground and background.
        beaconManager.setForegroundScanPeriod(1100);
        beaconManager.setForegroundBetweenScanPeriod(5500);
        beaconManager.setBackgroundScanPeriod(1100);
        beaconManager.setBackgroundBetweenScanPeriod(5500);

        // Detect iBeacons
        beaconManager.getBeaconParsers().add(new BeaconParser().
                setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A dedicated looper thread serialises trigger refresh and beacon handling.
                // handler is null until this thread runs; an early onRefresh is skipped because
                // this thread refreshes the triggers once the handler exists.
                Looper.prepare();

                // Bound to this thread's looper, so beacon batches and refresh tasks never run
                // concurrently with each other.
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case BEACONS_MSG:
                                handleBeacons((Collection<Beacon>) msg.obj);
                                break;
                        }
                    }
                };
                // The region must exist before binding, because the connect callback starts
                // ranging in beaconRegion.
                createRegion();
                bindBeaconService();
                // This first refresh is posted to the front of the queue, so the triggers are
                // loaded as soon as the loop starts.
                scheduleRefresh();
                Looper.loop();
            }
        }).start();
    }

    /**
     * Each trigger is checked on its own; an exception from one trigger is logged and the loop
     * goes on to the next.
     */
    private void handleBeacons(Collection<Beacon> beacons) {
        if (!CollectionUtils.isEmpty(beacons)) {
            for(BeaconTrigger trigger : triggers) {
                try {
                    checkTrigger(trigger, beacons);
                } catch (Exception e) {
                    Logger.debug(e, "Error while checking trigger %s", trigger.toString());
                }
            }
        }
    }

    /**
     * If the action expression holds, the actions run, a stat is logged, and the trigger is
     * counted. Otherwise the count expression alone decides whether the trigger is counted.
     */
    private void checkTrigger(BeaconTrigger trigger, Collection<Beacon> beacons) {
        if (matches(trigger, beacons)) {
            boolean countIncrmented = false;
            TriggerContext expressionContext = new TriggerContext(trigger, beacons);
            if (BeaconExpressionEvaluator.evaluate(trigger.getTriggerAction(), expressionContext)) {
                Logger.log("Trigger %s triggered!",
                        trigger.getName());

                runActions(trigger);

                StatsTracker.getInstance().logBeacon(Application.getInstance().getCurrentEventId(), trigger.getId());
                countIncrmented = true;
            } else {
                countIncrmented = BeaconExpressionEvaluator.evaluate(trigger.getTriggerCount(), expressionContext);
            }

            // The timestamp is also set when the actions run, so interval(n) is measured from the
            // last counted hit of either kind.
            if (countIncrmented) {
                trigger.incrementCount();
                trigger.setLastTriggerTimestamp(System.currentTimeMillis());
                trigger.update();
            }
        }
    }

    private void runActions(BeaconTrigger trigger) {
        List<String> actions = trigger.getActions();
        for(String action : actions) {
            // Each action string becomes a deep link that is opened with the application, in list
            // order.
            DeepLinkRouter routableIntent = DeepLinkRouter.fromString(action);
            routableIntent.open(getApplication());
        }
    }

    /**
     * Substring pre-filter: true as soon as any seen beacon's key appears in either expression
     * text, before any expression is evaluated.
     */
    private boolean matches(BeaconTrigger trigger, Collection<Beacon> beacons) {
        for(Beacon beacon : beacons) {
            String key = BeaconKeys.toKey(beacon);

            if (trigger.getTriggerAction().contains(key) ||
               trigger.getTriggerCount().contains(key)) {
                return true;
            }
        }

        return false;
    }

    private void scheduleRefresh() {
        Handler h = handler;
        if (h == null) {
            return;
        }
        // Removing the task first collapses repeated refreshes into one pending run. Jumping the
        // queue makes that run execute before any beacon batch that is already waiting.
        h.removeCallbacks(scheduledRefreshTask);
        h.postAtFrontOfQueue(scheduledRefreshTask);
    }

    private void postBeacons(Collection<Beacon> beacons) {
        // An unhandled older batch is discarded, so only the newest ranging result is checked.
        handler.removeMessages(BEACONS_MSG);
        handler.sendMessage(handler.obtainMessage(BEACONS_MSG, beacons));
    }

    private void createRegion() {
        // The second and third identifiers are null, so the region matches every beacon with this
        // first identifier, whatever its other two values.
        region = new Region("com.alsadex.beaconregion",
                Identifier.parse("E2C56DB5-DFFB-48D2-B050-D0F5A71096E0"), null, null);

        beaconRegion = region.clone();
    }

    @Override
    public void onRefresh(long eventId) {
        // The event id is not used; every refresh reloads all modules of the current session.
        scheduleRefresh();
    }

    private void bindBeaconService() {
        beaconManager.bind(beaconConsumer);
    }

    public Application getApplication() {
        return Application.getInstance();
    }


    @Override
    public void requestBluetooth(Activity activity, BeaconCallback callback) {
        // The banner is handed back only when Bluetooth is off or turning off and the user has not
        // been asked before. Asking sets the persisted flag, so this never repeats.
        if (!askedBluetooth && (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF
                || bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF)) {
            MessageBanner msg = AppMessages.createBluetoothDisabledMessage(activity);
            callback.onResult(msg);
            setAskedBluetooth(true);
        }
    }

    private void setAskedBluetooth(boolean asked) {
        askedBluetooth = asked;
        // The in-memory flag changes at once, while apply() writes the preference asynchronously.
        getApplication().getPrefs().edit().putBoolean("preferences_asked_bluetooth", asked).apply();
    }

    private boolean isAskedBluetooth() {
        return getApplication().getPrefs().getBoolean("preferences_asked_bluetooth", false);
    }
}
