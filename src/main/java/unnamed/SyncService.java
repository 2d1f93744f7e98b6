/*
 * Runs one shared location service that registers GPS, network and passive listeners with the
 * system LocationManager. It passes each accepted fix to the registered LocationListener2
 * callbacks. start obtains the LocationManager and three ProviderLocationListener instances.
 * scheduleRegistration then starts a thread with its own Looper, which requests updates according
 * to the saved EngineConfig after 2 seconds; updates are delivered on that thread. Each fix passes
 * onLocationChanged's filters before lastLocation is replaced and the callbacks run. stopListening
 * quits that Looper and removes all three listeners, so a later start registers again.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

public class SyncService {

    /**
     * The instance is created eagerly, and the private constructor keeps other code from creating
     * more.
     */
    private static SyncService INSTANCE = new SyncService();
    public static String TAG = SyncService.class.getName();

    private Context context;
    private LocationManager locationManager = null;
    private LocationListener gpsListener = null;
    private LocationListener networkListener = null;
    private LocationListener passiveListener = null;
    private Location lastLocation = null;
    /**
     * These statuses start at 0, which is LocationProvider.OUT_OF_SERVICE, so a provider that has
     * never reported counts as unavailable.
     */
    private int gpsStatus;
    private int networkStatus;
    /**
     * While this is true, start and the delayed registration register nothing.
     */
    public boolean disabled = false;
    private Thread listenerThread = null;
    private Looper listenerLooper = null;

    private ArrayList<LocationListener2> callbacks;
    /**
     * The two lists are parallel: entry i of callbackIds is the id under which callback i was
     * added.
     */
    private ArrayList<String> callbackIds;

    /**
     * started is 0 until the delayed registration has run and 1 afterwards. stopListening sets it
     * back to 0.
     */
    private int started = 0;

    public static SyncService getInstance() {
        return INSTANCE;
    }

    private SyncService() {
        disabled = false;
        context = null;

        gpsStatus = 0;
        networkStatus = 0;

        callbacks = new ArrayList<LocationListener2>();
        callbackIds = new ArrayList<String>();
    }

    public void start(Context ctx) {
        // The context is replaced on every call. The registration and each listener read it later
        // to load EngineConfig.
        context = ctx;

        if(locationManager == null) {
            locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        }

        // The listeners are created once and reused across start and stop, so removeUpdates
        // receives the same objects that were registered.
        if(gpsListener == null) {
            gpsListener = new ProviderLocationListener();
        }
        if(networkListener == null) {
            networkListener = new ProviderLocationListener();
        }

        if(passiveListener == null) {
            passiveListener = new ProviderLocationListener();
        }

        // started turns 1 only after the delay, so a second call within those 2 seconds schedules
        // again. quitListenerLooper stops the earlier thread first.
        if (started == 0 && !disabled) {
            scheduleRegistration();
            Log.d(TAG, "PIS (intern) System Location listening started");
        }

    }

    /**
     * This method is synchronized on the same lock as quitListenerLooper and the new thread's
     * identity check, so listenerThread and listenerLooper change together.
     */
    private synchronized void scheduleRegistration() {
        quitListenerLooper();
        listenerThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                synchronized (SyncService.this) {
                    // A thread that was replaced or cancelled before reaching this point ends
                    // here, so only the newest thread installs its Looper and registers listeners.
                    if (listenerThread != this) {
                        return;
                    }
                    listenerLooper = Looper.myLooper();
                }
                //Handler on this thread's looper that runs the registration once after a delay (in ms)
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The condition is checked again after the delay, because disabled or
                        // started may have changed in the meantime.
                        if (started == 0 && !disabled) {

                            //Regitration of location listener is here

                            if( context != null && locationManager != null ){
                                // The settings are read when the delayed registration runs, so
                                // later changes apply only after the next stop and start.
                                EngineConfig config = EngineConfig.loadFromPreferences(context);
                                if( config != null ){

                                    //GPS Provider
                                    if(config.isGpsProviderEnabled()){
                                        // The time setting is taken as seconds and converted to
                                        // milliseconds, so 5 becomes 5000 ms. All three providers
                                        // use the same time and distance settings.
                                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, (long) config.getGpsTimeRefresh() * 1000L, config.getGpsDistanceRefresh(), gpsListener);
                                        Log.d(TAG, "PIS (intern) GPS Provider registered by settings");
                                    }else{
                                        // Disabling a provider removes its listener, including one
                                        // that an earlier run left registered.
                                        locationManager.removeUpdates(gpsListener);
                                        Log.d(TAG, "PIS (intern) GPS Provider removed by settings");
                                    }
                                    //Network Provider
                                    if(config.isNetworkProviderEnabled()){
                                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, (long) config.getGpsTimeRefresh() * 1000L, config.getGpsDistanceRefresh(), networkListener);
                                        Log.d(TAG, "PIS (intern) Network Provider registered by settings");
                                    } else{
                                        locationManager.removeUpdates(networkListener);
                                        Log.d(TAG, "PIS (intern) Network Provider removed by settings");
                                    }
                                    //Passive Provider
                                    if(config.isPassiveProviderEnabled()){
                                        locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, (long) config.getGpsTimeRefresh() * 1000L, config.getGpsDistanceRefresh(), passiveListener);
                                        Log.d(TAG, "PIS (intern) Passive Provider registered by settings");
                                    } else{
                                        locationManager.removeUpdates(passiveListener);
                                        Log.d(TAG, "PIS (intern) Passive Provider removed by settings");
                                    }
                                }else{
                                    // Without saved settings, only GPS is registered, with updates
                                    // every 3000 ms and 3 m.
                                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 3.0f, gpsListener);
                                    Log.d(TAG, "PIS (intern) GPS Provider registered by default");
                                }
                            }else{
                                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 3.0f, gpsListener);
                                Log.d(TAG, "PIS (intern) GPS Provider registered by default");
                            }

                            Log.d(TAG, "PIS (intern) System Location listener registered");
                            started = 1;
                        }

                        //Unregister the Runnable
                        handler.removeCallbacks(this);
                    }
                }, 2000);
                // The thread blocks here handling location callbacks until quitListenerLooper
                // calls quit.
                Looper.loop();
            }
        };

        //Run this custom thread with this required code
        listenerThread.start();
    }

    /**
     * Ends the listener thread and removes the GPS, network and passive listeners that it served.
     * started is reset only when a LocationManager exists.
     */
    public void stopListening() {

        // Quitting the Looper discards its pending messages, so a registration still waiting out
        // its delay never runs.
        quitListenerLooper();

        if(locationManager != null) {

            if(gpsListener != null) {
                locationManager.removeUpdates(gpsListener);
                Log.d(TAG, "PIS (intern) GPS Provider removed");
            }

            if(networkListener != null) {
                locationManager.removeUpdates(networkListener);
                Log.d(TAG, "PIS (intern) Network Provider removed");
            }

            if(passiveListener != null) {
                locationManager.removeUpdates(passiveListener);
                Log.d(TAG, "PIS (intern) Passive Provider removed");
            }

            started = 0;  //To start the registration of listener again when started again
            Log.d(TAG, "PIS (intern) System Location listening stopped");
        }

    }

    private synchronized void quitListenerLooper() {
        // listenerLooper is null while the newest thread has not installed its Looper. Clearing
        // listenerThread then makes that thread return at its identity check.
        if (listenerLooper != null) {
            listenerLooper.quit();
            listenerLooper = null;
        }
        listenerThread = null;
    }

    /**
     * A fix more than one minute newer always wins, and one more than a minute older always loses.
     * In between, it wins if it is more accurate, or newer and not less accurate, or newer and
     * from the same provider without being over 200 m less accurate. With no current location,
     * every fix wins.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        final int ONE_MINUTE = 1000 * 60;
        final int QUITE_SIGNIFICANTLY_HIGHER = 200;

        if( currentBestLocation != null ){
            //Time difference between the new location and the current best one
            long timeDelta = location.getTime() - currentBestLocation.getTime();

            boolean isSignificantlyNewer = timeDelta > ONE_MINUTE;
            boolean isSignificantlyOlder = timeDelta < -ONE_MINUTE;
            boolean isNewer = timeDelta > 0;

            //More than one minute newer: take it
            if (isSignificantlyNewer) {
                return true;
                //More than one minute older: reject it
            } else if (isSignificantlyOlder) {
                return false;
            }

            //New location accuracy difference
            int accuracyDelta = (int)( location.getAccuracy() - currentBestLocation.getAccuracy());
            boolean isLessAccurate = accuracyDelta > 0;
            boolean isMoreAccurate = accuracyDelta < 0;
            boolean isSignificantlyLessAccurate = accuracyDelta > QUITE_SIGNIFICANTLY_HIGHER;

            boolean isFromSameProvider = isSameProvider( location.getProvider(), currentBestLocation.getProvider() );

            if( isMoreAccurate || ( isNewer && !isLessAccurate ) || ( isNewer && !isSignificantlyLessAccurate && isFromSameProvider ) ){
                return true;
            }

        }else{
            return true;
        }
        return false;
    }


    private boolean isSameProvider( String provider1, String provider2 ){
        // Two null providers count as the same provider.
        return (provider1 == null) ? (provider2 == null) : provider1.equals( provider2 );
    }


    public void addCallback(LocationListener2 callback, String id){
        // A repeated id is ignored, even when it comes with a different callback.
        if( !callbackIds.contains( id ) ){
            callbacks.add( callback );
            callbackIds.add( id );
        }
    }

    private void notifyCallbacks(Location location ){
        // This runs on the listener thread.
        for( int i = 0; i < callbacks.size(); i++){
            callbacks.get(i).onLocationUpdate(location);
        }
    }

    class ProviderLocationListener implements LocationListener {

        private ProviderLocationListener() {
        }

        @Override
        public void onLocationChanged(Location location) {
            // EngineConfig is reloaded for every fix. With a config, the fix must be within
            // getMaximumGpsAccuracy, and when isGpsBetterLocationCtrl is set it must also beat
            // lastLocation. Without a context or a config, every fix is accepted.
            if( context != null ){
                EngineConfig config = EngineConfig.loadFromPreferences(context);
                if( config != null ){
                    if( config.isGpsBetterLocationCtrl() ){
                        if( isBetterLocation(location, lastLocation) ){
                            if( location.getAccuracy() <= config.getMaximumGpsAccuracy() ){
                                lastLocation = location;
                                notifyCallbacks( lastLocation );
                            }
                        }
                    }else{
                        if( location.getAccuracy() <= config.getMaximumGpsAccuracy() ){
                            lastLocation = location;
                            notifyCallbacks( lastLocation );
                        }
                    }
                }else{
                    lastLocation = location;
                    notifyCallbacks( lastLocation );
                }

            }else{
                lastLocation = location;
                notifyCallbacks( lastLocation );
            }
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Only GPS and network statuses are tracked; passive provider reports change nothing.
            if("gps".equals(provider)) {
                gpsStatus = status;

                // Example: GPS reports TEMPORARILY_UNAVAILABLE before network has ever reported.
                // networkStatus is still 0, so lastLocation is cleared and the callbacks receive
                // null at once.
                if( (status == LocationProvider.TEMPORARILY_UNAVAILABLE || status == LocationProvider.OUT_OF_SERVICE) &&
                        (networkStatus == LocationProvider.TEMPORARILY_UNAVAILABLE || networkStatus == LocationProvider.OUT_OF_SERVICE) ){

                    lastLocation = null;
                    notifyCallbacks( lastLocation );
                }

            } else if("network".equals(provider)) {
                networkStatus = status;

                if( (status == LocationProvider.TEMPORARILY_UNAVAILABLE || status == LocationProvider.OUT_OF_SERVICE) &&
                        (gpsStatus == LocationProvider.TEMPORARILY_UNAVAILABLE || gpsStatus == LocationProvider.OUT_OF_SERVICE)  ){

                    lastLocation = null;
                    notifyCallbacks( lastLocation );
                }
            }
        }
    }



}
