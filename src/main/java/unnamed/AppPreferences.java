/*
 * Keeps the app's user-facing switches (location service, iBeacon scanning, routing for
 * handicapped, data collection, local notifications, system location display) and the last
 * recorded app version in memory, and persists them in a private SharedPreferences file. A new
 * instance always starts from built-in defaults. load reads the file only once save has marked it
 * with the saved flag, and otherwise returns those defaults. Callers load, change values through
 * the setters and call save; both methods build the file name the same way, so they must stay in
 * step.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences
{
    /**
     * Used as the suffix of the preferences file name rather than as a key inside it: for a
     * package named a.b the file is a.b.pisAppSettingsPreferencesKey.
     */
    protected static String PREFS_NAME_KEY = "pisAppSettingsPreferencesKey";
    protected static String LOCATION_SERVICE_ENABLED_KEY = "pisAppLocationServiceEnabledKey";
    protected static String SCAN_IBEACON_ENABLED_KEY = "pisAppScanIBeaconEnabledKey";
    protected static String ROUTING_HANDICAPPED_ENABLED_KEY = "pisAppRoutingForHandicappedEnabledKey";
    protected static String RANGING_DATA_COLLECTION_ENABLED_KEY = "pisAppRangingDataCollectionEnabledKey";
    protected static String USER_LOCATION_DATA_COLLECTION_ENABLED_KEY = "pisAppUserLocationDataCollectionEnabledKey";
    protected static String LOCAL_NOTIFICATION_ENABLED_KEY = "pisAppLocalNotificationEnabledKey";
    protected static String DISPLAY_SYSTEM_LOCATION_ENABLED_KEY = "pisAppDisplaSystemLocationEnabledKey";

    protected static String LAST_VERSION_APP_KEY = "pisAppLastVersionAppKey";
    /**
     * Written as true by every save and checked first by load; while it is absent, load ignores
     * any other stored values and returns defaults.
     */
    protected static String SETTINGS_SAVED_KEY = "pisAppSettingsSavedKey";

    /**
     * Package-private, so code outside this package obtains instances only through load.
     */
    AppPreferences()
    {
        this.initDefaults();
    }

    /**
     * These values match the fallbacks load passes to each getBoolean and getString, so a missing
     * key and a never-saved file give the same result; changing a default means changing both
     * places.
     */
    private void initDefaults()
    {
        this.setRoutingForHandicappedEnabled(false);
        this.setScanIBeaconEnabled(true);
        this.setLocationServiceEnabled(true);
        this.setRangingDataCollectionEnabled(true);
        this.setUserLocationDataCollectionEnabled(true);
        this.setLocalNotificationEnabled(true);
        this.setDisplaySystemLocationEnabled(false);
        this.setLastVersionApp("NOT DEFINED");
    }

    public void save(Context context)
    {
        // Writes every field plus the saved flag through one editor; apply updates the in-memory
        // preferences at once and writes the file in the background, so a failed write is not
        // reported here.
        context.getSharedPreferences(
                context.getApplicationInfo().packageName + "." + PREFS_NAME_KEY,
                Context.MODE_PRIVATE
        )
                .edit()
                .putBoolean(LOCATION_SERVICE_ENABLED_KEY, this.getLocationServiceEnabled())
                .putBoolean(RANGING_DATA_COLLECTION_ENABLED_KEY, this.getRangingDataCollectionEnabled())
                .putBoolean(USER_LOCATION_DATA_COLLECTION_ENABLED_KEY, this.getUserLocationDataCollectionEnabled())
                .putBoolean(SCAN_IBEACON_ENABLED_KEY, this.getScanIBeaconEnabled())
                .putBoolean(ROUTING_HANDICAPPED_ENABLED_KEY, this.getRoutingForHandicappedEnabled())
                .putBoolean(SETTINGS_SAVED_KEY, true)
                .putBoolean(LOCAL_NOTIFICATION_ENABLED_KEY, this.localNotificationEnabled)
                .putBoolean(DISPLAY_SYSTEM_LOCATION_ENABLED_KEY, this.getDisplaySystemLocationEnabled())
                .putString(LAST_VERSION_APP_KEY, this.getLastVersionApp())
                .apply();
    }

    public static AppPreferences load(Context context)
    {
        AppPreferences settings;
        SharedPreferences prefs = context.getSharedPreferences(
                context.getApplicationInfo().packageName + "." + PREFS_NAME_KEY,
                Context.MODE_PRIVATE
        );

        // Example: on a first run nothing is stored, getBoolean returns false and the else branch
        // returns the defaults; after one save the flag is true and every field is read back.
        if (prefs.getBoolean(SETTINGS_SAVED_KEY, false))
        {
            // The constructor has already applied the defaults, so each read below overwrites
            // them, falling back to the same value when its key is absent.
            settings = new AppPreferences();
            settings.setLocationServiceEnabled(prefs.getBoolean(LOCATION_SERVICE_ENABLED_KEY, true));
            settings.setRangingDataCollectionEnabled(prefs.getBoolean(RANGING_DATA_COLLECTION_ENABLED_KEY, true));
            settings.setUserLocationDataCollectionEnabled(prefs.getBoolean(USER_LOCATION_DATA_COLLECTION_ENABLED_KEY, true));
            settings.setScanIBeaconEnabled(prefs.getBoolean(SCAN_IBEACON_ENABLED_KEY, true));
            settings.setRoutingForHandicappedEnabled(prefs.getBoolean(ROUTING_HANDICAPPED_ENABLED_KEY, false));
            settings.setLocalNotificationEnabled(prefs.getBoolean(LOCAL_NOTIFICATION_ENABLED_KEY, true));
            settings.setDisplaySystemLocationEnabled(prefs.getBoolean(DISPLAY_SYSTEM_LOCATION_ENABLED_KEY, false));
            // NOT DEFINED marks that no version was ever stored.
            settings.setLastVersionApp(prefs.getString(LAST_VERSION_APP_KEY, "NOT DEFINED"));
        }
        else
        {
            settings = new AppPreferences();
        }

        return settings;
    }

    private boolean locationServiceEnabled;

    public boolean getLocationServiceEnabled()
    {
        return locationServiceEnabled;
    }

    public void setLocationServiceEnabled(boolean locationServiceEnabled)
    {
        this.locationServiceEnabled = locationServiceEnabled;
    }

    private boolean rangingDataCollectionEnabled;

    public boolean getRangingDataCollectionEnabled()
    {
        return rangingDataCollectionEnabled;
    }

    public void setRangingDataCollectionEnabled(boolean rangingDataCollectionEnabled)
    {
        this.rangingDataCollectionEnabled = rangingDataCollectionEnabled;
    }

    private boolean userLocationDataCollectionEnabled;

    public boolean getUserLocationDataCollectionEnabled()
    {
        return userLocationDataCollectionEnabled;
    }

    public void setUserLocationDataCollectionEnabled(boolean userLocationDataCollectionEnabled)
    {
        this.userLocationDataCollectionEnabled = userLocationDataCollectionEnabled;
    }

    private boolean routingForHandicappedEnabled;

    public boolean getRoutingForHandicappedEnabled()
    {
        return routingForHandicappedEnabled;
    }

    public void setRoutingForHandicappedEnabled(boolean routingForHandicappedEnabled)
    {
        this.routingForHandicappedEnabled = routingForHandicappedEnabled;
    }

    private boolean scanIBeaconEnabled;

    public boolean getScanIBeaconEnabled()
    {
        return scanIBeaconEnabled;
    }

    public void setScanIBeaconEnabled(boolean scanIBeaconEnabled)
    {
        this.scanIBeaconEnabled = scanIBeaconEnabled;
    }

    /**
     * save reads this field directly rather than through getLocalNotificationEnabled; both give
     * the same value.
     */
    private boolean localNotificationEnabled;

    public boolean getLocalNotificationEnabled()
    {
        return this.localNotificationEnabled;
    }

    public void setLocalNotificationEnabled(boolean enabled)
    {
        this.localNotificationEnabled = enabled;
    }

    private boolean displaySystemLocationEnabled;

    public boolean getDisplaySystemLocationEnabled()
    {
        return this.displaySystemLocationEnabled;
    }

    public void setDisplaySystemLocationEnabled(boolean enabled)
    {
        this.displaySystemLocationEnabled = enabled;
    }

    /**
     * Starts as NOT DEFINED from initDefaults and is stored as a string under
     * LAST_VERSION_APP_KEY.
     */
    private String lastVersionApp;

    public String getLastVersionApp()
    {
        return this.lastVersionApp;
    }

    public void setLastVersionApp(String value)
    {
        this.lastVersionApp = value;
    }
}
