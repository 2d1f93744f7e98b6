/*
 * Holds the application's engine settings in memory and stores them in a private SharedPreferences
 * file named after the app package plus enginePrefsSuffixKey. Both constructors start from
 * applyDefaults, and the copy constructor then takes every field from another instance.
 * saveToPreferences writes all the fields and a saved flag in one editor batch.
 * loadFromPreferences returns null unless that flag is set; otherwise it builds a default instance
 * and overrides each field from the file, with a fallback for each absent key. Event dates are
 * held as Date objects but are stored as yyyy-MM-dd text.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Pojo de stockage de la configuration de l'application
 * Propose une solution de persistance sur Android passant par les SharedPreferences
 */
public class EngineConfig {
    /**
     * Tag for the error logged when an event date string fails to parse.
     */
    private final static String CLASS_TAG = EngineConfig.class.getName();

    /* Clés de paramètre de configuration */
    protected static String enginePrefsSuffixKey = "pisCoreEngineConfigPreferencesKey"; // Enregistrement de la configuration
    /**
     * These strings are the key names inside the preferences file. Changing one leaves the old
     * stored value unread, and loadFromPreferences then uses that key's fallback instead.
     */
    protected static String defaultMapLayerKey = "pisDefaultMapLayerKey";
    protected static String mapSecretKey = "pisMapSecretKey";
    protected static String mapNameKey = "pisMapNameKey";
    /**
     * Same key text as DataVersions' mapVersionKey, but in a different preferences file; here the
     * map version is a String, not a float.
     */
    protected static String mapVersionKey = "pisMapVersionKey";
    protected static String bundleUpdateUrlKey = "pisBundleUpdateURLKey";
    protected static String locationServicesEnabledKey = "pisLocationServicesEnabledKey";
    protected static String rangingDataCollectionEnabledKey = "pisRangingDataCollectionEnabledKey";
    protected static String rangingDataUploadIntervalKey = "pisRangingDataUploadIntervalKey";
    protected static String rangingDataUploadUrlKey = "pisRangingDataUploadURLKey";
    protected static String userLocationDataCollectionEnabledKey = "pisUserLocationDataCollectionEnabledKey";
    protected static String userLocationDataUploadIntervalKey = "pisUserLocationDataUploadIntervalKey";
    protected static String userLocationDataUploadUrlKey = "pisUserLocationDataUploadURLKey";
    protected static String beaconScanIntervalKey = "pisBeaconScanIntervalKey";
    protected static String beaconScanPauseKey = "pisBeaconScanPauseKey";
    protected static String beaconScanPausePoorAccurateKey = "pisBeaconScanPausePoorAccurateKey";
    protected static String beaconScanPauseSaveBatteryKey = "pisBeaconScanPauseSaveBatteryKey";
    protected static String watermarkDisplayedKey = "pismapViewWatermarkDisplayedKey";
    protected static String parkingModuleEnabledKey = "pisParkingModuleEnabledKey";
    protected static String mapZoneKey = "pisMapZoneKey";
    /**
     * This key text has no "pis" prefix, unlike its neighbours. Stored data is found by the exact
     * text, so it must stay as written.
     */
    protected static String nbBeaconMaxKey = "nbBeaconMaxKey";
    protected static String debugModeKey = "pisDebugModeKey";
    /**
     * Written as true by saveToPreferences in the same batch as the settings, and read first by
     * loadFromPreferences to choose between returning null and loading a config.
     */
    protected static String isSettingsSavedKey = "pisIsSettingsSavedKey";
    protected static String exportVisitUrlKey = "exportVisitURLKey";
    /**
     * Serveur de cette machine qui prend l'export et la collecte quand ni les réglages ni les
     * préférences ne donnent leurs URL : sans cette clé, ceux de defaultServerBaseUrl (ports 81 et
     * 83) ; avec elle (son URL racine, par ex. pour un test), /exportvisit et /collect/... de ce
     * serveur. Jamais enregistrée par saveToPreferences, elle survit à l'installation des réglages.
     */
    protected static String serverBaseUrlKey = "pisServerBaseURLKey";
    protected static String defaultServerBaseUrl = "http://127.0.0.1";
    protected static String myVisitUploadEnabledKey = "pisMyVisitUploadEnabledKey";
    protected static String gpsProviderKey = "pisGpsGPSProviderKey";
    protected static String networkProviderKey = "pisGpsNetworkProviderKey";
    protected static String passiveProviderKey = "pisGpsPassiveProviderKey";
    protected static String gpsTimeRefreshKey = "pisGpsTimeRefreshKey";
    protected static String gpsDistanceRefreshKey  = "pisGpsDistanceRefreshKey" ;
    protected static String gpsBetterLocationCtrlKey  = "pisGpsBetterLocationCtrlKey" ;
    protected static String nbCycleTransUpDownKey  = "pisNBCycleTransUpDownKey";
    protected static String nbCycleTransInOutKey  =  "pisNBCycleTransInOutKey";
    protected static String trackingEnabledKey = "pisTrackingEnabledKey";
    protected static String trackingDataUploadUrlKey = "pisTrackingDataUploadURLKey";
    protected static String trackingDataIntervalKey = "pisTrackingDataIntervalKey";
    protected static String menuDisplayBeaconEnabledKey = "pisMenuDisplayBeaconEnabledKey";
    protected static String menuMonitorCloseBeaconEnabledKey = "pisMenuMonitorCloseBeaconEnabledKey";
    /**
     * The two event dates are stored as yyyy-MM-dd text, not as milliseconds, so any time of day
     * is lost over a save and load round trip.
     */
    protected static String eventStartDateKey = "pisEventStartDateKey";
    protected static String eventEndDateKey = "pisEventEndDateKey";
    protected static String notificationsUpdateIntervalKey = "pisNotificationsUpdateIntervalKey";
    protected static String thematicPathwaysEnabledKey = "pisThematicPathwaysEnabledKey";
    protected static String minimumNbRssiKey = "pisMinimumNbRssiKey";
    protected static String maximumGpsAccuracyKey = "pisMaximumGpsAccuracy";
    protected static String eventKeyKey = "pisEventKeyKey";
    /**
     * Holds a time zone ID string, which defaults to the device's zone in both applyDefaults and
     * loadFromPreferences.
     */
    protected static String appGmtKey = "pisAppGMTKey";
    protected static String searchToolEnabledKey = "pisSearchToolEnabledKey";
    protected static String stepProviderEnabledKey = "pisStepProviderEnabledKey";
    protected static String batteryWarningDisabledKey = "pisbatteryWarningDisabledKey";

    // Valeurs de la configuration de l'appli
    private int defaultMapLayer; // Layer par défaut
    /**
     * A boxed Long: saveToPreferences unboxes it for putLong, so it must not be null when saving.
     */
    private Long mapSecret; // clef identifiant de la carte
    private float gpsDistanceRefresh;
    private boolean gpsBetterLocationCtrl; // activation du control sur la meilleure position du gpsprovider
    private int nbCycleTransUpDown; //nb cycles scan bluetooth pour une transition avec niveaux UP/DOWN
    private int nbCycleTransInOut; // nb cycles scan bluetooth pour une transition avec transitions IN/OUT
    private boolean trackingEnabled;
    private String trackingDataUploadUrl;
    private float trackingDataInterval;
    private boolean menuDisplayBeaconEnabled;
    private boolean menuMonitorCloseBeaconEnabled;
    /**
     * When set from text, these hold local midnight of the parsed day. The copy constructor and
     * getEventStartDate hand out the same Date instance rather than a copy.
     */
    private Date eventStartDate;
    private Date eventEndDate;
    private float notificationsUpdateInterval;
    private boolean thematicPathwaysEnabled;
    private int minimumNbRssi;
    private float maximumGpsAccuracy;
    private String eventKey;
    private String appGmt;
    private boolean searchToolEnabled;
    private boolean stepProviderEnabled;
    private boolean batteryWarningDisabled;

    private String mapName;
    private String mapVersion;
    private String bundleUpdateUrl;
    private boolean locationServicesEnabled;
    private boolean rangingDataCollectionEnabled;
    private float rangingDataUploadInterval;
    private String rangingDataUploadUrl;
    private boolean userLocationDataCollectionEnabled;
    private float userLocationDataUploadInterval;
    private String userLocationDataUploadUrl;
    private float beaconScanInterval;
    private float beaconScanPause;
    private float beaconScanPausePoorAccurate;
    private float beaconScanPauseSaveBattery;
    private boolean parkingModuleEnabled;
    private boolean watermarkDisplayed;
    private int mapZone;
    private int nbBeaconMax;
    private String exportVisitUrl;
    private boolean myVisitUploadEnabled;
    private boolean debugMode;

    /**
     * Never written to or read from preferences, so a loaded config always has the false value set
     * by applyDefaults.
     */
    private boolean initialized; //permet de savoir si la cio a été initialisée ou non
    private boolean gpsProviderEnabled;
    private boolean networkProviderEnabled;
    private boolean passiveProviderEnabled;
    private float gpsTimeRefresh; //intervalle MAJ position gps

    /**
     * Applique les valeurs de configuration par défaut de la PIS
     */
    private void applyDefaults() {
        // Called first by both constructors so that each field has a value; the copy constructor
        // and loadFromPreferences overwrite the fields afterwards.
        setDefaultMapLayer(0); // Premier layer par défaut

        // Valeur secrète de la carte
        setMapSecret(812913769L);

        // Paramètres modifiables
        setMapName(null);
        // Null strings matter on save: SharedPreferences treats putString with null as removing
        // the key, so on the next load these fields get loadFromPreferences' fallbacks rather than
        // a stored value.
        setMapVersion(null);
        setBundleUpdateUrl(null);
        setLocationServicesEnabled(false);
        setRangingDataCollectionEnabled(false);
        // -1 is the value these interval fields hold when no interval is configured, and
        // loadFromPreferences uses the same -1 as its fallback for each of them.
        setRangingDataUploadInterval(-1f);
        setRangingDataUploadUrl(null);
        setUserLocationDataCollectionEnabled(false);
        setUserLocationDataUploadInterval(-1f);
        setUserLocationDataUploadUrl(null);
        setBeaconScanInterval(-1f);
        setBeaconScanPause(-1f);
        setBeaconScanPausePoorAccurate(-1f);
        setBeaconScanPauseSaveBattery(-1f);
        setParkingModuleEnabled(false);
        // Watermark shown, map zone 31 and at most 4 beacons; loadFromPreferences falls back to
        // these same values.
        setWatermarkDisplayed(true);
        setMapZone(31);
        setNbBeaconMax(4);
        setMyVisitUploadEnabled(false);
        // none: loadFromPreferences then gives the one of the server of this machine
        setExportVisitUrl(null);
        setDebugMode(false);
        // The constructor enables the GPS provider and, below, the better-location control.
        // loadFromPreferences falls back to false for both keys, which only matters when a saved
        // file lacks them.
        setGpsProviderEnabled(true);
        setNetworkProviderEnabled(false);
        setPassiveProviderEnabled(false);
        setGpsTimeRefresh(30.0f);
        // 0.0 here, whereas loadFromPreferences falls back to 5.0 when the key is absent.
        setGpsDistanceRefresh(0.0f);
        setGpsBetterLocationCtrl(true);
        setNbCycleTransInOut(1);
        setNbCycleTransUpDown(1);
        // initialized starts false; only setInitialized and the copy constructor change it.
        setInitialized(false);
        setTrackingEnabled(false);
        setTrackingDataInterval(-1.0f);
        setTrackingDataUploadUrl(null);
        setMenuDisplayBeaconEnabled(false);
        setMenuMonitorCloseBeaconEnabled(false);
        // 3600 here, whereas loadFromPreferences falls back to 10000 for a missing key.
        setNotificationsUpdateInterval(3600.0f);
        // The default dates go through the text setters, so they hold local midnight in the
        // device's time zone at construction time.
        setEventStartDateFromText("2015-12-31");
        setEventEndDateFromText("2016-01-01");
        setThematicPathwaysEnabled(false);
        setMinimumNbRssi(2);
        setMaximumGpsAccuracy(20.0f);
        setEventKey(null);
        // Takes the device's time zone ID at the moment of construction, so configs built under
        // different zones differ here.
        setAppGmt(TimeZone.getDefault().getID());
        setSearchToolEnabled(false);
        setStepProviderEnabled(false);
        setBatteryWarningDisabled(false);
    }

    /**
     * Crée des paramètres de la PIS via les valeurs par défaut
     */
    public EngineConfig() {
        // The new config holds only the defaults, with initialized false.
        applyDefaults();
    }

    /**
     * Crée un objet de paramètre de la PIS par copie d'un autre paramètre.
     * Les valeurs non spécifiées sont celles par défaut.
     */
    public EngineConfig(EngineConfig copyFrom) {
        // Defaults are applied first, then each field is set from copyFrom, so the result matches
        // copyFrom field for field.
        applyDefaults();

        // defaultMapLayer, initialized and eventEndDate are read straight from copyFrom's fields;
        // the rest go through getters that, in this class, return the field unchanged.
        setDefaultMapLayer(copyFrom.defaultMapLayer);
        setMapSecret(copyFrom.getMapSecret());
        setMapName(copyFrom.getMapName());
        setMapVersion(copyFrom.getMapVersion());
        setBundleUpdateUrl(copyFrom.getBundleUpdateUrl());
        setLocationServicesEnabled(copyFrom.isLocationServicesEnabled());
        setRangingDataCollectionEnabled(copyFrom.isRangingDataCollectionEnabled());
        setRangingDataUploadInterval(copyFrom.getRangingDataUploadInterval());
        setRangingDataUploadUrl(copyFrom.getRangingDataUploadUrl());
        setUserLocationDataCollectionEnabled(copyFrom.isUserLocationDataCollectionEnabled());
        setUserLocationDataUploadInterval(copyFrom.getUserLocationDataUploadInterval());
        setUserLocationDataUploadUrl(copyFrom.getUserLocationDataUploadUrl());
        setBeaconScanInterval(copyFrom.getBeaconScanInterval());
        setBeaconScanPause(copyFrom.getBeaconScanPause());
        setBeaconScanPausePoorAccurate(copyFrom.getBeaconScanPausePoorAccurate());
        setBeaconScanPauseSaveBattery(copyFrom.getBeaconScanPauseSaveBattery());
        setParkingModuleEnabled(copyFrom.isParkingModuleEnabled());
        setWatermarkDisplayed(copyFrom.isWatermarkDisplayed());
        setMapZone(copyFrom.getMapZone());
        setNbBeaconMax(copyFrom.getNbBeaconMax());
        setExportVisitUrl(copyFrom.getExportVisitUrl());
        setMyVisitUploadEnabled(copyFrom.isMyVisitUploadEnabled());
        setDebugMode(copyFrom.isDebugMode());
        setGpsProviderEnabled(copyFrom.isGpsProviderEnabled());
        setNetworkProviderEnabled(copyFrom.isNetworkProviderEnabled());
        setPassiveProviderEnabled(copyFrom.isPassiveProviderEnabled());
        setGpsTimeRefresh(copyFrom.getGpsTimeRefresh());
        setGpsDistanceRefresh(copyFrom.getGpsDistanceRefresh());
        setGpsBetterLocationCtrl(copyFrom.isGpsBetterLocationCtrl());
        setNbCycleTransUpDown(copyFrom.getNbCycleTransUpDown());
        setNbCycleTransInOut(copyFrom.getNbCycleTransInOut());
        setTrackingEnabled(copyFrom.isTrackingEnabled());
        setTrackingDataInterval(copyFrom.getTrackingDataInterval());
        setTrackingDataUploadUrl(copyFrom.getTrackingDataUploadUrl());
        this.initialized = copyFrom.initialized;
        setMenuMonitorCloseBeaconEnabled(copyFrom.isMenuMonitorCloseBeaconEnabled());
        setMenuDisplayBeaconEnabled(copyFrom.isMenuDisplayBeaconEnabled());
        // The raw end date is read directly because the class has no plain getter for it. The
        // copy's end date is therefore the same as the source's.
        setEventEndDate(copyFrom.eventEndDate);
        // Copies the reference, so both configs share one start Date and one end Date; calling
        // setTime on one of them changes the other.
        setEventStartDate(copyFrom.getEventStartDate());
        setNotificationsUpdateInterval(copyFrom.getNotificationsUpdateInterval());
        setThematicPathwaysEnabled(copyFrom.isThematicPathwaysEnabled());
        setMinimumNbRssi(copyFrom.getMinimumNbRssi());
        setMaximumGpsAccuracy(copyFrom.getMaximumGpsAccuracy());
        setEventKey(copyFrom.getEventKey());
        setAppGmt(copyFrom.getAppGmt());
        setSearchToolEnabled(copyFrom.isSearchToolEnabled());
        setStepProviderEnabled(copyFrom.isStepProviderEnabled());
        setBatteryWarningDisabled(copyFrom.isBatteryWarningDisabled());
    }

    /**
     * Sauvegarde les paramètres de la PIS via les préférences Android
     * @param context Contexte de lancement (application)
     */
    public void saveToPreferences(Context context) {
        // Récupération de l'éditeur des préférences
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(
                context.getApplicationInfo().packageName + "." + enginePrefsSuffixKey,
                Context.MODE_PRIVATE).edit();

        // One editor receives every field plus the saved flag, and the single apply below commits
        // them together, so the flag is never stored without the values. Null strings remove their
        // keys. For the chain to complete, getEventStartDateText and getEventEndDateText need
        // non-null dates and getMapSecret needs a non-null value.
        prefsEditor = prefsEditor
                .putInt(defaultMapLayerKey, this.getDefaultMapLayer())
                .putLong(mapSecretKey, this.getMapSecret())
                .putString(mapNameKey, this.getMapName())
                .putString(mapVersionKey, this.getMapVersion())
                .putString(bundleUpdateUrlKey, this.getBundleUpdateUrl())
                .putBoolean(locationServicesEnabledKey, this.isLocationServicesEnabled())
                .putBoolean(rangingDataCollectionEnabledKey, this.isRangingDataCollectionEnabled())
                .putFloat(rangingDataUploadIntervalKey, this.getRangingDataUploadInterval())
                .putString(rangingDataUploadUrlKey, this.getRangingDataUploadUrl())
                .putBoolean(userLocationDataCollectionEnabledKey, this.isUserLocationDataCollectionEnabled())
                .putFloat(userLocationDataUploadIntervalKey, this.getUserLocationDataUploadInterval())
                .putString(userLocationDataUploadUrlKey, this.getUserLocationDataUploadUrl())
                .putFloat(beaconScanIntervalKey, this.getBeaconScanInterval())
                .putFloat(beaconScanPauseKey, this.getBeaconScanPause())
                .putFloat(beaconScanPausePoorAccurateKey, this.getBeaconScanPausePoorAccurate())
                .putFloat(beaconScanPauseSaveBatteryKey, this.getBeaconScanPauseSaveBattery())
                .putBoolean(parkingModuleEnabledKey, this.isParkingModuleEnabled())
                .putBoolean(watermarkDisplayedKey, this.isWatermarkDisplayed())
                .putInt(mapZoneKey, this.getMapZone())
                .putInt(nbBeaconMaxKey, this.getNbBeaconMax())
                .putString(exportVisitUrlKey, this.getExportVisitUrl())
                .putBoolean(myVisitUploadEnabledKey, this.isMyVisitUploadEnabled())
                .putBoolean(debugModeKey, this.isDebugMode())
                .putBoolean(gpsProviderKey, this.isGpsProviderEnabled())
                .putBoolean(networkProviderKey, this.isNetworkProviderEnabled())
                .putBoolean(passiveProviderKey, this.isPassiveProviderEnabled())
                .putFloat(gpsTimeRefreshKey, this.getGpsTimeRefresh())
                .putFloat(gpsDistanceRefreshKey, this.getGpsDistanceRefresh())
                .putBoolean(gpsBetterLocationCtrlKey, this.isGpsBetterLocationCtrl())
                .putInt(nbCycleTransUpDownKey, this.getNbCycleTransUpDown())
                .putInt(nbCycleTransInOutKey, this.getNbCycleTransInOut())
                .putBoolean(trackingEnabledKey, this.isTrackingEnabled())
                .putString(trackingDataUploadUrlKey, this.getTrackingDataUploadUrl())
                .putFloat(trackingDataIntervalKey, this.getTrackingDataInterval())
                .putBoolean(menuMonitorCloseBeaconEnabledKey, this.isMenuMonitorCloseBeaconEnabled())
                .putBoolean(menuDisplayBeaconEnabledKey, this.isMenuDisplayBeaconEnabled())
                .putString(eventStartDateKey, this.getEventStartDateText())
                .putString(eventEndDateKey, this.getEventEndDateText())
                .putFloat(notificationsUpdateIntervalKey, this.getNotificationsUpdateInterval())
                .putBoolean(thematicPathwaysEnabledKey, this.isThematicPathwaysEnabled())
                .putInt(minimumNbRssiKey, this.getMinimumNbRssi())
                .putFloat(maximumGpsAccuracyKey, this.getMaximumGpsAccuracy())
                .putString(eventKeyKey, this.getEventKey())
                .putString(appGmtKey, this.getAppGmt())
                .putBoolean(searchToolEnabledKey, this.isSearchToolEnabled())
                .putBoolean(stepProviderEnabledKey, this.isStepProviderEnabled())
                .putBoolean(batteryWarningDisabledKey, this.isBatteryWarningDisabled())
                .putBoolean(isSettingsSavedKey, true);

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a load in the same process right after this sees the new values.
        prefsEditor.apply();
    }

    /**
     * Récupère les paramètres de la PIS via les préférences d'Android
     * @return EngineConfig ou null si aucune config n'a été sauvegardée
     */
    public static EngineConfig loadFromPreferences(Context context) {
        // Must name the same file as saveToPreferences; both build the file name from the package
        // name plus the same suffix.
        EngineConfig config = null;

        SharedPreferences prefs = context.getSharedPreferences(
                context.getApplicationInfo().packageName + "." + enginePrefsSuffixKey,
                Context.MODE_PRIVATE);

        // On ne charge que si la config avait été sauvée au préalable
        if(!prefs.getBoolean(isSettingsSavedKey, false)) return null;

        // Starting from a default instance means that fields not read below, such as initialized,
        // keep their default values.
        config = new EngineConfig();

        // Each read below passes a fallback that is used only when the key is absent. After a
        // save, that happens for the string settings that were null.
        config.setDefaultMapLayer(prefs.getInt(defaultMapLayerKey, 0));
        config.setMapSecret(prefs.getLong(mapSecretKey, 812913769L));
        config.setMapName(prefs.getString(mapNameKey, null));
        config.setMapVersion(prefs.getString(mapVersionKey, null));
        config.setBundleUpdateUrl(prefs.getString(bundleUpdateUrlKey, null));
        config.setLocationServicesEnabled(prefs.getBoolean(locationServicesEnabledKey, false));
        config.setRangingDataCollectionEnabled(prefs.getBoolean(rangingDataCollectionEnabledKey, false));
        config.setRangingDataUploadInterval(prefs.getFloat(rangingDataUploadIntervalKey, -1.0f));
        config.setRangingDataUploadUrl(prefs.getString(rangingDataUploadUrlKey, null));
        config.setUserLocationDataCollectionEnabled(prefs.getBoolean(userLocationDataCollectionEnabledKey, false));
        config.setUserLocationDataUploadInterval(prefs.getFloat(userLocationDataUploadIntervalKey, -1.0f));
        config.setUserLocationDataUploadUrl(prefs.getString(userLocationDataUploadUrlKey, null));
        config.setBeaconScanInterval(prefs.getFloat(beaconScanIntervalKey, -1.0f));
        config.setBeaconScanPause(prefs.getFloat(beaconScanPauseKey, -1.0f));
        config.setBeaconScanPausePoorAccurate(prefs.getFloat(beaconScanPausePoorAccurateKey, -1.0f));
        config.setBeaconScanPauseSaveBattery(prefs.getFloat(beaconScanPauseSaveBatteryKey, -1.0f));
        config.setParkingModuleEnabled(prefs.getBoolean(parkingModuleEnabledKey, false));
        config.setWatermarkDisplayed(prefs.getBoolean(watermarkDisplayedKey, true));
        config.setMapZone(prefs.getInt(mapZoneKey, 31));
        config.setNbBeaconMax(prefs.getInt(nbBeaconMaxKey, 4));
        config.setDebugMode(prefs.getBoolean(debugModeKey, false));
        config.setMyVisitUploadEnabled(prefs.getBoolean(myVisitUploadEnabledKey, false));
        // With no serverBaseUrlKey and no stored export URL, exportVisitUrl becomes
        // defaultServerBaseUrl followed by ":81", with no path. With a stored base B, it becomes B
        // + "/exportvisit". A stored exportVisitUrlKey value wins over both.
        String serverBaseUrl = prefs.getString(serverBaseUrlKey, null);
        config.setExportVisitUrl(prefs.getString(exportVisitUrlKey,
                serverBaseUrl != null ? serverBaseUrl + "/exportvisit" : defaultServerBaseUrl + ":81"));
        // Falls back to false, unlike the constructor's true for the GPS provider.
        config.setGpsProviderEnabled(prefs.getBoolean(gpsProviderKey, false));
        config.setNetworkProviderEnabled(prefs.getBoolean(networkProviderKey, false));
        config.setPassiveProviderEnabled(prefs.getBoolean(passiveProviderKey, false));
        config.setGpsTimeRefresh(prefs.getFloat(gpsTimeRefreshKey, 30.0f));
        config.setGpsDistanceRefresh(prefs.getFloat(gpsDistanceRefreshKey, 5.0f));
        config.setGpsBetterLocationCtrl(prefs.getBoolean(gpsBetterLocationCtrlKey, false));
        config.setNbCycleTransUpDown(prefs.getInt(nbCycleTransUpDownKey, 1));
        config.setNbCycleTransInOut(prefs.getInt(nbCycleTransInOutKey, 1));
        config.setTrackingEnabled(prefs.getBoolean(trackingEnabledKey, false));
        // Same choice of base as the export URL: with a stored base B this gives B +
        // "/collect/android/tracking/venue2"; without one it gives defaultServerBaseUrl + ":83"
        // followed by that path. A stored tracking URL wins over both.
        config.setTrackingDataUploadUrl(prefs.getString(trackingDataUploadUrlKey,
                (serverBaseUrl != null ? serverBaseUrl : defaultServerBaseUrl + ":83") + "/collect/android/tracking/venue2"));
        config.setTrackingDataInterval(prefs.getFloat(trackingDataIntervalKey, -1.0f));
        config.setMenuMonitorCloseBeaconEnabled(prefs.getBoolean(menuMonitorCloseBeaconEnabledKey, false));
        config.setMenuDisplayBeaconEnabled(prefs.getBoolean(menuDisplayBeaconEnabledKey, false));
        // Fallback texts go through the same parser as stored texts, so a malformed stored date
        // ends up at the setter's epoch-based fallback.
        config.setEventStartDateFromText(prefs.getString(eventStartDateKey, "2015-12-31"));
        config.setEventEndDateFromText(prefs.getString(eventEndDateKey, "2016-01-01"));
        config.setNotificationsUpdateInterval(prefs.getFloat(notificationsUpdateIntervalKey, 10000));
        config.setThematicPathwaysEnabled(prefs.getBoolean(thematicPathwaysEnabledKey, false));
        config.setMinimumNbRssi(prefs.getInt(minimumNbRssiKey, 2));
        config.setMaximumGpsAccuracy(prefs.getFloat(maximumGpsAccuracyKey, 20.0f));
        config.setEventKey(prefs.getString(eventKeyKey, null));
        // A missing zone key takes the device's zone at load time, not the zone in effect when the
        // config was saved.
        config.setAppGmt(prefs.getString(appGmtKey, TimeZone.getDefault().getID()));
        config.setSearchToolEnabled(prefs.getBoolean(searchToolEnabledKey, false));
        config.setStepProviderEnabled(prefs.getBoolean(stepProviderEnabledKey, false));
        config.setBatteryWarningDisabled(prefs.getBoolean(batteryWarningDisabledKey, false));

        return config;
    }

    /**
     * Permet d'indiquer si la cio a été initialisée ou non
     * @param initialized
     */
    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public int getDefaultMapLayer() {
        return defaultMapLayer;
    }

    public void setDefaultMapLayer(int defaultMapLayer) {
        this.defaultMapLayer = defaultMapLayer;
    }

    public Long getMapSecret() {
        return mapSecret;
    }

    public void setMapSecret(Long mapSecret) {
        this.mapSecret = mapSecret;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public String getMapVersion() {
        return mapVersion;
    }

    public void setMapVersion(String mapVersion) {
        this.mapVersion = mapVersion;
    }

    public String getBundleUpdateUrl() {
        return bundleUpdateUrl;
    }

    public void setBundleUpdateUrl(String bundleUpdateUrl) {
        this.bundleUpdateUrl = bundleUpdateUrl;
    }

    public boolean isLocationServicesEnabled() {
        return locationServicesEnabled;
    }

    public void setLocationServicesEnabled(boolean locationServicesEnabled) {
        this.locationServicesEnabled = locationServicesEnabled;
    }

    public boolean isRangingDataCollectionEnabled() {
        return rangingDataCollectionEnabled;
    }

    public void setRangingDataCollectionEnabled(boolean rangingDataCollectionEnabled) {
        this.rangingDataCollectionEnabled = rangingDataCollectionEnabled;
    }

    public float getRangingDataUploadInterval() {
        return rangingDataUploadInterval;
    }

    public void setRangingDataUploadInterval(float rangingDataUploadInterval) {
        this.rangingDataUploadInterval = rangingDataUploadInterval;
    }

    public String getRangingDataUploadUrl() {
        return rangingDataUploadUrl;
    }

    public void setRangingDataUploadUrl(String rangingDataUploadUrl) {
        this.rangingDataUploadUrl = rangingDataUploadUrl;
    }

    public boolean isUserLocationDataCollectionEnabled() {
        return userLocationDataCollectionEnabled;
    }

    public void setUserLocationDataCollectionEnabled(boolean userLocationDataCollectionEnabled) {
        this.userLocationDataCollectionEnabled = userLocationDataCollectionEnabled;
    }

    public float getUserLocationDataUploadInterval() {
        return userLocationDataUploadInterval;
    }

    public void setUserLocationDataUploadInterval(float userLocationDataUploadInterval) {
        this.userLocationDataUploadInterval = userLocationDataUploadInterval;
    }

    public String getUserLocationDataUploadUrl() {
        return userLocationDataUploadUrl;
    }

    public void setUserLocationDataUploadUrl(String userLocationDataUploadUrl) {
        this.userLocationDataUploadUrl = userLocationDataUploadUrl;
    }

    public float getBeaconScanInterval() {
        return beaconScanInterval;
    }

    public void setBeaconScanInterval(float beaconScanInterval) {
        this.beaconScanInterval = beaconScanInterval;
    }

    public float getBeaconScanPause() {
        return beaconScanPause;
    }

    public void setBeaconScanPause(float beaconScanPause) {
        this.beaconScanPause = beaconScanPause;
    }

    public float getBeaconScanPausePoorAccurate() {
        return beaconScanPausePoorAccurate;
    }

    public void setBeaconScanPausePoorAccurate(float beaconScanPausePoorAccurate) {
        this.beaconScanPausePoorAccurate = beaconScanPausePoorAccurate;
    }

    public float getBeaconScanPauseSaveBattery() {
        return beaconScanPauseSaveBattery;
    }

    public void setBeaconScanPauseSaveBattery(float beaconScanPauseSaveBattery) {
        this.beaconScanPauseSaveBattery = beaconScanPauseSaveBattery;
    }

    public boolean isParkingModuleEnabled() {
        return parkingModuleEnabled;
    }

    public void setParkingModuleEnabled(boolean parkingModuleEnabled) {
        this.parkingModuleEnabled = parkingModuleEnabled;
    }

    public boolean isWatermarkDisplayed() {
        return watermarkDisplayed;
    }

    public void setWatermarkDisplayed(boolean watermarkDisplayed) {
        this.watermarkDisplayed = watermarkDisplayed;
    }

    public int getMapZone() {
        return mapZone;
    }

    public void setMapZone(int mapZone) {
        this.mapZone = mapZone;
    }


    public int getNbBeaconMax() {
        return nbBeaconMax;
    }

    public void setNbBeaconMax(int nbBeaconMax) {
        this.nbBeaconMax = nbBeaconMax;
    }

    /**
     * After loadFromPreferences this is never null, because a stored string cannot be null and the
     * fallback is a built string. After the plain constructor it is null.
     */
    public String getExportVisitUrl() {
        return exportVisitUrl;
    }

    public void setExportVisitUrl(String exportVisitUrl) {
        this.exportVisitUrl = exportVisitUrl;
    }

    public boolean isMyVisitUploadEnabled() {
        return myVisitUploadEnabled;
    }

    public void setMyVisitUploadEnabled(boolean myVisitUploadEnabled) {
        this.myVisitUploadEnabled = myVisitUploadEnabled;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isGpsBetterLocationCtrl() {
        return gpsBetterLocationCtrl;
    }

    public void setGpsBetterLocationCtrl(boolean gpsBetterLocationCtrl) {
        this.gpsBetterLocationCtrl = gpsBetterLocationCtrl;
    }

    public float getGpsDistanceRefresh() {

        return gpsDistanceRefresh;
    }

    public void setGpsDistanceRefresh(float gpsDistanceRefresh) {
        this.gpsDistanceRefresh = gpsDistanceRefresh;
    }

    public boolean isGpsProviderEnabled() {
        return gpsProviderEnabled;
    }

    public void setGpsProviderEnabled(boolean gpsProviderEnabled) {
        this.gpsProviderEnabled = gpsProviderEnabled;
    }

    public boolean isNetworkProviderEnabled() {
        return networkProviderEnabled;
    }

    public void setNetworkProviderEnabled(boolean networkProviderEnabled) {
        this.networkProviderEnabled = networkProviderEnabled;
    }

    public float getGpsTimeRefresh() {
        return gpsTimeRefresh;
    }

    public void setGpsTimeRefresh(float gpsTimeRefresh) {
        this.gpsTimeRefresh = gpsTimeRefresh;
    }

    public int getNbCycleTransUpDown() {
        return nbCycleTransUpDown;
    }

    public void setNbCycleTransUpDown(int nbCycleTransUpDown) {
        this.nbCycleTransUpDown = nbCycleTransUpDown;
    }

    public int getNbCycleTransInOut() {
        return nbCycleTransInOut;
    }

    public void setNbCycleTransInOut(int nbCycleTransInOut) {
        this.nbCycleTransInOut = nbCycleTransInOut;
    }

    public float getTrackingDataInterval() {
        return trackingDataInterval;
    }

    public void setTrackingDataInterval(float trackingDataInterval) {
        this.trackingDataInterval = trackingDataInterval;
    }


    /**
     * Like the export URL, this is non-null after a load and null after the plain constructor.
     */
    public String getTrackingDataUploadUrl() {
        return trackingDataUploadUrl;
    }

    public void setTrackingDataUploadUrl(String trackingDataUploadUrl) {
        this.trackingDataUploadUrl = trackingDataUploadUrl;
    }


    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    public boolean isMenuMonitorCloseBeaconEnabled() {
        return menuMonitorCloseBeaconEnabled;
    }

    public void setMenuMonitorCloseBeaconEnabled(boolean menuMonitorCloseBeaconEnabled) {
        this.menuMonitorCloseBeaconEnabled = menuMonitorCloseBeaconEnabled;
    }

    public boolean isMenuDisplayBeaconEnabled() {
        return menuDisplayBeaconEnabled;
    }

    public void setMenuDisplayBeaconEnabled(boolean menuDisplayBeaconEnabled) {
        this.menuDisplayBeaconEnabled = menuDisplayBeaconEnabled;
    }

    /**
     * Returns a new Date one day after the end date, leaving the field unchanged, or null when no
     * end date is set. Example: an end date at local midnight gives the next midnight, so any
     * moment on the end day compares before the result. The shift is a fixed 86,400,000 ms, so
     * across a daylight-saving change the result lands an hour off midnight.
     */
    public Date getEventEndDatePlusOneDay() {
        if(eventEndDate != null) {
            long endDateMilliSec = eventEndDate.getTime();
            // 24 * 3600 * 1000 = 86,400,000 is computed in int arithmetic, well under the int
            // limit, and only then added to the long.
            long endDatePlusOneDayMilliSec = endDateMilliSec + 24 * 3600 * 1000;
            return new Date(endDatePlusOneDayMilliSec);
        }
        else {
            return eventEndDate;
        }

    }

    /**
     * Set date de fin
     * Format YYYY-MM-DD
     * @param eventEndDate
     */
    public void setEventEndDateFromText(String eventEndDate) {
        // Analyse du libellé de date

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // The formatter is lenient by default and uses the default time zone, so an
            // out-of-range field such as month 13 rolls into the next year instead of failing.
            // Text after a valid date is ignored.
            this.eventEndDate = format.parse(eventEndDate);
        } catch (ParseException err) {
            Log.e(CLASS_TAG, "PIS (intern) " + err.getMessage());
            // On a parse failure, the end date becomes 1000 ms after the epoch, and the error is
            // logged instead of rethrown.
            this.eventEndDate = new Date();
            this.eventEndDate.setTime(1000);
        }
    }

    /**
     * Formats in the default time zone. It needs a non-null end date, which the text setter always
     * leaves, but setEventEndDate and the copy constructor can store null.
     */
    public String getEventEndDateText() {
        return  new SimpleDateFormat("yyyy-MM-dd").format(eventEndDate);
    }

    public void setEventEndDate(Date eventEndDate) {
        this.eventEndDate = eventEndDate;
    }

    /**
     * Returns the stored instance itself, so a caller changing it changes this config.
     */
    public Date getEventStartDate() {
        return eventStartDate;
    }

    /**
     * Same rules as the end date text: default time zone, and the start date must be non-null.
     */
    public String getEventStartDateText() {
        return  new SimpleDateFormat("yyyy-MM-dd").format(eventStartDate);
    }

    /**
     * Set date de début
     * Format : YYYY-MM-DD
     * @param eventStartDate
     */
    public void setEventStartDateFromText(String eventStartDate) {
        // Analyse du libellé de date

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Parses with the same lenient yyyy-MM-dd rules as the end date setter.
            this.eventStartDate = format.parse(eventStartDate);
        } catch (ParseException err) {
            Log.e(CLASS_TAG, "PIS (intern) " + err.getMessage());
            // The start date falls back to 900 ms after the epoch, just before the end date's
            // fallback of 1000 ms, so if both texts fail the start still comes before the end.
            this.eventStartDate = new Date();
            this.eventStartDate.setTime(900);
        }
    }

    /**
     * Stores the given reference, null included; a null start date leaves getEventStartDateText,
     * and so saveToPreferences, unable to format it.
     */
    public void setEventStartDate(Date eventStartDate) {
        this.eventStartDate = eventStartDate;
    }

    public float getNotificationsUpdateInterval() {
        return notificationsUpdateInterval;
    }

    public void setNotificationsUpdateInterval(float notificationsUpdateInterval) {
        this.notificationsUpdateInterval = notificationsUpdateInterval;
    }

    public boolean isThematicPathwaysEnabled() {
        return thematicPathwaysEnabled;
    }

    public void setThematicPathwaysEnabled(boolean thematicPathwaysEnabled) {
        this.thematicPathwaysEnabled = thematicPathwaysEnabled;
    }

    public String getEventKey() {
        return eventKey;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public float getMaximumGpsAccuracy() {
        return maximumGpsAccuracy;
    }

    public void setMaximumGpsAccuracy(float maximumGpsAccuracy) {
        this.maximumGpsAccuracy = maximumGpsAccuracy;
    }

    public int getMinimumNbRssi() {
        return minimumNbRssi;
    }

    public void setMinimumNbRssi(int minimumNbRssi) {
        this.minimumNbRssi = minimumNbRssi;
    }

    public boolean isPassiveProviderEnabled() {
        return passiveProviderEnabled;
    }

    public void setPassiveProviderEnabled(boolean passiveProviderEnabled) {
        this.passiveProviderEnabled = passiveProviderEnabled;
    }

    public String getAppGmt() {
        return appGmt;
    }

    /**
     * Any string is stored as given; nothing here checks it against known time zone IDs.
     */
    public void setAppGmt(String appGmt) {
        this.appGmt = appGmt;
    }

    public boolean isSearchToolEnabled() {
        return searchToolEnabled;
    }

    public void setSearchToolEnabled(boolean searchToolEnabled) {
        this.searchToolEnabled = searchToolEnabled;
    }

    public boolean isStepProviderEnabled() {
        return stepProviderEnabled;
    }

    public void setStepProviderEnabled(boolean stepProviderEnabled) {
        this.stepProviderEnabled = stepProviderEnabled;
    }

    public boolean isBatteryWarningDisabled() {
        return batteryWarningDisabled;
    }

    public void setBatteryWarningDisabled(boolean batteryWarningDisabled) {
        this.batteryWarningDisabled = batteryWarningDisabled;
    }

}
