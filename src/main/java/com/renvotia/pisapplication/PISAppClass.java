/*
 * Singleton that prepares on-device data and starts the app's location, beacon, tracking, parking
 * and update services. initialize stores the context, builds the data directory path and calls
 * initializeServices. That method compares the version numbers of the bundled assets with those
 * stored in preferences, then either copies and extracts archives or starts the services directly.
 * Extraction runs the core engine first and the exhibit second, chained through the
 * notifyDataInstalled callback, and ends in finishDataInstall, which saves the new versions and
 * calls startServices. The coreEngineInstalled, exhibitInstalled and dataReady flags gate that
 * last step, and requestInstallData and onDestroy stop the running services.
 */
package com.renvotia.pisapplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renvotia.CoreEngine.DataManager.ba.PISTrackingDB;
import com.renvotia.CoreEngine.DataManager.bo.PISFavoriteSpot;
import com.renvotia.CoreEngine.DataManager.bo.PISPosition;
import com.renvotia.CoreEngine.ScanIBeacon.PISScanIBeaconClass;
import com.renvotia.GeoNotification.PISGeoNotificationManagerListener;
import com.renvotia.ParkingManager.PISParkingManagerListener;
import com.renvotia.pisapplication.Interfaces.PISAppClassListener;
import com.renvotia.pisapplication.Interfaces.PISUpdateManagerListener;
import com.renvotia.pisapplication.UpdateManager.PISExtractDataBundle;
import com.renvotia.pisapplication.UpdateManager.PISUpdateManagerClass;
import com.renvotia.pisapplication.UpdateManager.PISUpdateManagerIService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AssetInstaller;
import unnamed.BeaconNotifier;
import unnamed.ConfigParser;
import unnamed.AppPreferences;
import unnamed.EngineConfig;
import unnamed.DataVersions;
import unnamed.PositionCollector;
import unnamed.PositionFusion;
import unnamed.PositionListener;
import unnamed.SyncService;
import unnamed.ParkingSpotManager;
import unnamed.DataInstallListener;

public class PISAppClass implements DataInstallListener {
    /**
     * Tag for every Log call in this class, including those in the inner receiver.
     */
    private static final String tag = PISAppClass.class.getSimpleName();
    /**
     * Created when the class loads, so getInstance returns this object; most methods reach shared
     * state through this field.
     */
    private static PISAppClass instance = new PISAppClass();
    private PISGeoNotificationManagerListener geoNotificationManagerListener = null;
    private Context context = null;
    /**
     * Set by initialize to the external files directory plus "/renvotia/box"; initializeServices
     * creates it and, on a first install, clears it.
     */
    private String dataDirectory = null;

    /**
     * The scanner and the notifier are created in startServices and reset through releaseServices;
     * both stay null until data installation succeeds.
     */
    private PISScanIBeaconClass scanIBeaconClass = null;
    private BeaconNotifier beaconNotifier = null;

    /**
     * Result of ensureUserDatabase; this flag and the two below must all be true for
     * finishDataInstall and startServices to do anything.
     */
    private boolean dataReady;
    /**
     * Cleared while a coreengine.zip waits to be extracted, and set again when notifyDataInstalled
     * reports success for it.
     */
    private boolean coreEngineInstalled;
    /**
     * Same lifecycle as coreEngineInstalled, for exhibit.zip; exhibit extraction starts either
     * once the core engine flag is true or from the completion callback.
     */
    private boolean exhibitInstalled;

    /**
     * Created lazily in initializeServices and kept for later calls; it supplies the user database
     * check and the archive, version and settings copies.
     */
    private AssetInstaller assetInstaller = null;

    /**
     * The parking, position fusion and position collector services are created in startServices;
     * until then the public parking and position methods return null or do nothing.
     */
    private ParkingSpotManager parkingManager = null;
    private PositionFusion locationService = null;
    private PositionCollector dataService = null;

    /**
     * Tracking database, obtained and initialized once in startServices and never cleared by
     * releaseServices.
     */
    private PISTrackingDB tracking = null;

    /**
     * Started and wired only in startServices, and only when stored settings exist;
     * releaseServices stops it.
     */
    private SyncService systemLocation = null;

    /**
     * Filled once by startServices; it is null before then, so get_UpdateManager can return null.
     */
    private PISUpdateManagerClass updateManagerClass = null;
    //Gestiamo inoltre il ricevitore di PISUpdateMangerIService
    private PISUpdateMangerReceiver updateReceiver = null;

    // Listener
    private PISAppClassListener appListener = null;
    /**
     * Receives update availability events; while it is null, the broadcast receiver and
     * notifyDateReadyToInstall skip both the notification and the set_downloaded call.
     */
    private PISUpdateManagerListener updateManagerListener = null;

    public void set_UpdateManagerListener(PISUpdateManagerListener updateManagerListener) {
        this.updateManagerListener = updateManagerListener;
    }

    public PISGeoNotificationManagerListener get_GeoNotificationManagerListener() {
        return geoNotificationManagerListener;
    }

    public void set_GeoNotificationManagerListener(PISGeoNotificationManagerListener geoNotificationManagerListener) {
        this.geoNotificationManagerListener = geoNotificationManagerListener;
    }

    //ApplicationListener
    public void set_Applisterner(PISAppClassListener appListener) {
        this.appListener = appListener;
    }

    /**
     * Ignores a null listener, a null or empty key, and any call made before startServices has
     * created the position fusion service, so listeners registered too early are dropped.
     */
    public void add_LocationManagerListener(PositionListener listener, String key) {
        if (listener != null && key != null && !key.isEmpty()) {
            if (instance.getLocationService() != null) {
                instance.getLocationService().addListener(listener, key);
            }
        }
    }

    /**
     * Same guards as add_LocationManagerListener, applied to the parking manager.
     */
    public void add_ParkingManagerListener(PISParkingManagerListener listener, String key) {
        if (listener != null && key != null && !key.isEmpty()) {
            if (instance.getParkingManager() != null) {
                instance.getParkingManager().addListener(listener, key);
            }
        }
    }

    //Ripristina il parking
    public void resetParkingSpace() {
        // Clears index 0, the same index getParkingSpace reads; does nothing before startServices.
        if (instance.getParkingManager() != null) {
            instance.getParkingManager().clearParkingSpot(0);
        }
    }

    //restituisce il parking
    public PISFavoriteSpot getParkingSpace() {
        // Returns null while the parking manager has not been created by startServices.
        if (instance.getParkingManager() != null) {
            return instance.getParkingManager().getParkingSpot(0);
        }
        return null;
    }

    //restituisce la posizione corrente
    public PISPosition getCurrentPosition() {
        // Null until startServices has created the position fusion service.
        if (instance.getLocationService() != null) {
            return instance.getLocationService().getCurrentPosition();
        }
        return null;
    }

    //    Servizi
    private BeaconNotifier getBeaconNotifier() {
        return beaconNotifier;
    }

    private void setBeaconNotifier(BeaconNotifier beaconNotifier) {
        this.beaconNotifier = beaconNotifier;
    }


    private PISScanIBeaconClass getScanIBeaconClass() {
        return scanIBeaconClass;
    }

    private void setScanIBeaconClass(PISScanIBeaconClass scanIBeaconClass) {
        this.scanIBeaconClass = scanIBeaconClass;
    }

    /**
     * The null branch matters only if the static field was never set; the field is initialized
     * when the class loads.
     */
    public static PISAppClass getInstance(){
        if (instance == null) {
            instance = new PISAppClass();
        }
        return instance;
    }

    /**
     * Private, so the instance comes only from the static field; the context arrives later through
     * initialize.
     */
    private PISAppClass() {
        this.context = null;
    }

    private boolean isCoreEngineInstalled() {
        return coreEngineInstalled;
    }

    private void setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
    }

    private boolean isExhibitInstalled() {
        return exhibitInstalled;
    }

    private void setCoreEngineInstalled(boolean coreEngineInstalled) {
        this.coreEngineInstalled = coreEngineInstalled;

    }

    private boolean isDataReady() {
        return dataReady;
    }

    private void setExhibitInstalled(boolean exhibitInstalled) {
        this.exhibitInstalled = exhibitInstalled;
    }

    private AssetInstaller getAssetInstaller() {
        return assetInstaller;
    }

    private void setAssetInstaller(AssetInstaller assetInstaller) {
        this.assetInstaller = assetInstaller;
    }

    private ParkingSpotManager getParkingManager() {
        return parkingManager;
    }

    private void setParkingManager(ParkingSpotManager parkingManager) {
        this.parkingManager = parkingManager;
    }

    private PositionFusion getLocationService() {
        return locationService;
    }

    private void setLocationService(PositionFusion locationService) {
        this.locationService = locationService;
    }

    public PISUpdateManagerClass get_UpdateManager() {
        return updateManagerClass;
    }

    private void setUpdateManagerClass(PISUpdateManagerClass updateManagerClass) {
        this.updateManagerClass = updateManagerClass;
    }

    /**
     * Must run before anything that reads context or dataDirectory. It stores both, then runs
     * initializeServices, which reads dataDirectory. It returns false in every case, so callers
     * learn of completion through the listener's notifyDataInstalled(1).
     */
    public boolean initialize(Context context, PISAppClassListener appListener){
        Log.i(tag, context.getApplicationInfo().packageName);
        instance.setContext(context);
        instance.set_Applisterner(appListener);

        // Concatenating the File returned by getExternalFilesDir uses its path, giving the same
        // base the other methods build for version.json and the zip archives.
        instance.dataDirectory = context
                .getExternalFilesDir(null)
                + "/renvotia/box";

        instance.initializeServices(context);
        return false;
    }

    private PositionCollector getDataService() {
        return dataService;
    }

    private void setDataService(PositionCollector dataService) {
        this.dataService = dataService;
    }

    /**
     * Stops the system location source, releases the beacon notifier, and stops the position
     * fusion and collector services; for the scanner it calls restartScan. Parking, tracking, the
     * update manager and the broadcast receiver are left as they are, and no field is cleared, so
     * the next startServices re-initializes the same objects. Returns false in every case.
     */
    private boolean releaseServices(Context context) {
        if(instance.getScanIBeaconClass() != null) {
            instance.getScanIBeaconClass().restartScan(context);
        }

        if(instance.systemLocation != null) {
            instance.systemLocation.stopListening();
        }
        if(instance.getBeaconNotifier() != null) {
            instance.getBeaconNotifier().release(context);
        }
        if(instance.getLocationService() != null) {
            instance.getLocationService().stop(context);
        }


        if(instance.getDataService() != null) {
            instance.getDataService().stop(context);
        }
        return false;
    }

    /**
     * Delegates to releaseServices; the broadcast receiver stays registered.
     */
    public void onDestroy(Context context) {
        instance.releaseServices(context);
    }

    public PISTrackingDB get_tracking() {
        return tracking;
    }

    public void set_tracking(PISTrackingDB tracking) {
        this.tracking = tracking;
    }

    private Context getContext() {
        return context;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Releases services first, then after 2000 ms re-runs extraction on a new Timer's thread; a
     * successful extraction ends in startServices. Nothing happens after the delay if initialize
     * was never called, since context is still null.
     */
    public void requestInstallData() {
        instance.releaseServices(context);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (context != null) {
                    instance.extractDataBundles(context);
                }
            }
        }, 2000);
    }

    /**
     * version.json marks a pending install. Both flags start true, and each zip present sets its
     * flag to false. The core engine is extracted first, and the exhibit is left for
     * notifyDataInstalled. Example: with both zips present, core is false and exhibit is false, so
     * only coreengine.zip is extracted now; its success callback then starts exhibit.zip, and that
     * callback reaches finishDataInstall. With no version.json, or with neither zip,
     * finishDataInstall runs at once. Returns true in every case.
     */
    private boolean extractDataBundles(Context context) {
        // version file of the data bundle
        String archive = context
                .getExternalFilesDir(null)
                + "/renvotia/box/version.json";
        File archiveFile = new File(archive);

        instance.setCoreEngineInstalled(true);
        instance.setExhibitInstalled(true);

        DataVersions.loadFromPreferences(context);

        if (archiveFile.exists()) {
            // create a data directory
            File dir = new File(context
                    .getExternalFilesDir(null)
                    + "/renvotia/");

            // instantiate an extract object
            PISExtractDataBundle coreEngineExtractor = new PISExtractDataBundle(context, this); //coreengine instance
            PISExtractDataBundle exhibitExtractor = new PISExtractDataBundle(context, this); //exhibit instance

            // Extract the CoreEngine Data Bundle
            File archiveCEFile = new File(context.getExternalFilesDir(null) + "/renvotia/box/coreengine.zip");
            // An archive left in the box directory means its bundle has not been installed yet.
            if (archiveCEFile.exists()) {
                instance.setCoreEngineInstalled(false);
            }

            File archiveExhibitFile = new File(context.getExternalFilesDir(null) + "/renvotia/box/exhibit.zip");
            if (archiveExhibitFile.exists()) {
                instance.setExhibitInstalled(false);
            }

            if (!instance.isCoreEngineInstalled()) {
                Log.i(tag, "extract " + archiveCEFile.getName());
                coreEngineExtractor.extract(archiveCEFile, dir);
            } else {
                if (!instance.isExhibitInstalled()) {
                    Log.i(tag, "extract " + archiveExhibitFile.getName());
                    exhibitExtractor.extract(archiveExhibitFile, dir);
                } else {
                    // Reached when version.json exists but neither zip does; finishDataInstall
                    // still reads and removes version.json.
                    finishDataInstall();
                }
            }
        }
        else {
            finishDataInstall();
        }
        return true;
    }

    /**
     * Creates the data and database directories and checks the user database. It then reads the
     * bundled versions and settings, falling back to new default objects on IOException. Stored
     * settings are replaced by the bundled ones after an app version change, or when they are
     * missing or have no map version. Data bundles are copied and extracted when no versions are
     * stored or when any bundled version is newer; otherwise services start directly. Returns 0 in
     * every case.
     */
    private int initializeServices(Context context) {
        String dataDirectory = instance.dataDirectory;
        // getDir creates a private directory whose parent is the app's data directory, so this
        // path is the databases folder beside it.
        String databaseDir = context.getDir("databases", Context.MODE_PRIVATE).getParent() + "/databases/";

        // check files in the data directory

        File f = new File(dataDirectory);
        if (!f.exists()) {

            f.mkdirs();
        }

        File d = new File(databaseDir);
        if (!d.exists()) {

            d.mkdirs();
        }

        if (instance.assetInstaller == null) {
            instance.setAssetInstaller(new AssetInstaller(context));
        }

        // If the user database check returns false, dataReady stays false, and finishDataInstall
        // and startServices do nothing until a later initialize sets it true.
        instance.setDataReady(instance.getAssetInstaller().ensureUserDatabase());

        instance.getAssetInstaller().copyAssetVersionFile();

        DataVersions asDataVers;
        try {
            // Bundled versions; on IOException a new DataVersions is used for the comparison
            // below.
            asDataVers = instance.getAssetInstaller().readAssetVersion();
        } catch (IOException ioex) {
            asDataVers = new DataVersions();
        }

        instance.getAssetInstaller().copySdkSettingsFile();

        EngineConfig asSdkSett;
        try {
            // Same fallback, for the bundled settings.
            asSdkSett = instance.getAssetInstaller().readAssetSettings();
        } catch (IOException ioex) {
            asSdkSett = new EngineConfig();
        }

        AppPreferences appPref = AppPreferences.load(context);
        // Null stored versions are treated as a first install below.
        DataVersions dataVers = DataVersions.loadFromPreferences(context);
        EngineConfig sdkSett = EngineConfig.loadFromPreferences(context);

        // Fallback used if the package lookup throws; the exception is ignored.
        String versionApp = "2.3.0";
        try {
            versionApp = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
        } catch (Exception e) {
        }

        Log.i(tag, "version app:" + versionApp);

        // An app version different from the one last recorded forces the bundled settings into
        // preferences and records the new version, whatever was stored.
        if (!versionApp.contentEquals(appPref.getLastVersionApp())) {
            asSdkSett.saveToPreferences(context);
            appPref.setLastVersionApp(versionApp);
            appPref.save(context);
        } else {
            // With the same app version, stored settings are kept unless they are missing or have
            // no map version.
            if (sdkSett == null) {
                if (asSdkSett != null) {
                    asSdkSett.saveToPreferences(context);
                } else {
                }
            } else {
                if (sdkSett.getMapVersion() == null) {
                    if (asSdkSett != null) {
                        asSdkSett.saveToPreferences(context);
                    } else {
                    }
                } else {
                    // configuration is ok
                }
            }
        }

        // version file of the data bundle
        String archive = context.getExternalFilesDir(null) + "/renvotia/box/version.json";
        File archiveFile = new File(archive);

        // No stored versions means a first install: every archive and the version file are copied
        // and extracted.
        if (dataVers == null) {
            // data versions are not available, install all
            if (archiveFile.exists()) {
                //delete the risources in the directory
                deleteDirectoryContents(new File(instance.dataDirectory));
            }
            instance.getAssetInstaller().copyExhibitArchive();
            instance.getAssetInstaller().copyCoreEngineArchive();
            instance.getAssetInstaller().copyMapArchive();
            instance.getAssetInstaller().copyVersionFile();
            extractDataBundles(context);
        } else {
            // A bundle is reinstalled only when its bundled version is strictly greater. Example:
            // bundled core 5, exhibit 3 and map 2 against stored 4, 3 and 2 sets the flag, and
            // only the core engine archive plus the version file are copied.
            boolean bInstallData = asDataVers.getCoreEngineVersion() > dataVers.getCoreEngineVersion()
                    || asDataVers.getExhibitVersion() > dataVers.getExhibitVersion()
                    || asDataVers.getMapVersion() > dataVers.getMapVersion();

            if (bInstallData) {
                if (asDataVers.getCoreEngineVersion() > dataVers.getCoreEngineVersion()) {
                    instance.getAssetInstaller().copyCoreEngineArchive();
                }
                if (asDataVers.getExhibitVersion() > dataVers.getExhibitVersion()) {
                    instance.getAssetInstaller().copyExhibitArchive();
                }
                if (asDataVers.getMapVersion() > dataVers.getMapVersion()) {
                    instance.getAssetInstaller().copyMapArchive();
                }

                // Copying the version file makes version.json exist; extractDataBundles needs it
                // to start extraction, and finishDataInstall reads it to store the new versions.
                instance.getAssetInstaller().copyVersionFile();

                extractDataBundles(context);
            } else {
                // data is up to date, mark the bundles as installed
                instance.setCoreEngineInstalled(true);
                instance.setExhibitInstalled(true);
                startServices();
            }
        }

        return 0;
    }

    /**
     * Reads settings from preferences on every call; returns null before initialize or when no
     * settings are stored.
     */
    public String get_Backup_base_url() {
        String url = null;
        if (context != null) {
            EngineConfig cfg = EngineConfig.loadFromPreferences(context);
            url = cfg != null ? cfg.getExportVisitUrl() : null;
        }
        return url;
    }

    /**
     * Same lookup as get_Backup_base_url; returns false before initialize or without stored
     * settings.
     */
    public boolean is_MyVisit_Upload_enabled() {
        boolean myvisistEnabled = false;
        if (context != null) {
            EngineConfig cfg = EngineConfig.loadFromPreferences(context);
            myvisistEnabled = cfg != null ? cfg.isMyVisitUploadEnabled() : false;
        }
        return myvisistEnabled;
    }

    /**
     * A result of 1 marks success, and the archive name decides which flag is set; any other
     * result leaves both flags unchanged. While the exhibit is not installed, exhibit.zip is
     * extracted next if present; otherwise finishDataInstall runs. Example: if coreengine.zip
     * fails with 0 while the exhibit is pending, exhibit.zip is still extracted. When its success
     * arrives, finishDataInstall finds core false and returns without starting services.
     */
    @Override
    public void notifyDataInstalled(String archive, int result) {
        if (result == 1) {
            if(archive.contains("coreengine")) {
                instance.setCoreEngineInstalled(true);
                Log.i(tag, "Coreengine at true");
            }

            if(archive.contains("exhibit")) {
                instance.setExhibitInstalled(true);
                Log.i(tag, "Exhibit at true");
            }
        }

        if(!instance.isExhibitInstalled()) {

            File dir = new File(context
                    .getExternalFilesDir(null)
                    + "/renvotia/");
            //Define extreactor
            PISExtractDataBundle exhibitExtractor = new PISExtractDataBundle(context, this);
            //Exhibit File
            File archiveFile = new File(context
                    .getExternalFilesDir(null)
                    + "/renvotia/box/exhibit.zip");

            // If exhibit.zip is absent here, no further extraction or finishDataInstall follows
            // from this callback.
            if(archiveFile.exists()) {
                //extract ExhibitBundle
                Log.i(tag, "extract " + archiveFile.getName());
                exhibitExtractor.extract(archiveFile, dir);
            }
        } else {
            instance.finishDataInstall();
        }

    }

    //Mi dice se è pronti i dati per essere installati
    public boolean isDataReadyToInstall() {
        // Reads context, so it requires initialize first; returns true while version.json waits in
        // the box directory, and finishDataInstall deletes that file after storing versions.
        String archive = context.getExternalFilesDir(null) + "/renvotia/box/version.json";
        File archiveFile = new File(archive);
        return archiveFile.exists();
    }

    public void notifyDateReadyToInstall() {
        // Does nothing without an update listener; otherwise it marks the update manager as
        // downloaded and notifies with 1, which requires startServices to have created the update
        // manager.
        if (instance.updateManagerListener != null) {
            instance.get_UpdateManager().set_downloaded();
            instance.updateManagerListener.notifyDataAvailableToInstall(1);
        }
    }

    private void finishDataInstall() {
        // Runs only when all three flags are true. It stores the versions parsed from version.json
        // in preferences and deletes the file, so later checks see no pending install, then starts
        // services.
        if (instance.isExhibitInstalled() && instance.isDataReady() && instance.isCoreEngineInstalled()) {

            EngineConfig.loadFromPreferences(instance.getContext());

            String archive = context.getExternalFilesDir(null) + "/renvotia/box/version.json";
            File archiveFile = new File(archive);
            if (archiveFile.exists()) {
                ConfigParser configParser = new ConfigParser();

                try {
                    FileInputStream fis = new FileInputStream(archiveFile);

                    configParser.parseVersion(fis);
                    DataVersions dataVers = configParser.getVersionInfo();
                    dataVers.saveToPreferences(context);
                    fis.close();
                    // The file is deleted only after a successful parse and save.
                    archiveFile.delete();

                } catch (IOException ioex) {
                    // On a read or parse failure a new DataVersions is stored instead, and
                    // version.json is kept.
                    Log.i(tag, ioex.getMessage());
                    DataVersions dataVers = new DataVersions();
                    dataVers.saveToPreferences(context);
                }
            }
            startServices();
        }
    }

    private void startServices() {
        // Runs only when all three flags are true. Each service singleton is fetched once. The
        // scanner, beacon notifier, position fusion, collector and parking are re-initialized on
        // every call; tracking, the receiver, the system location and the update manager are set
        // up only the first time. Listeners are linked only when stored settings exist, and the
        // app listener is then told with 1.
        if (instance.isExhibitInstalled() && instance.isDataReady() && instance.isCoreEngineInstalled()) {

            EngineConfig sdkSett = EngineConfig.loadFromPreferences(instance.getContext());

            // Instatiate my PISDatabase
            if(instance.get_tracking() == null) {
                instance.set_tracking(PISTrackingDB.getInstance());
                instance.get_tracking().initialize(context);
            }

            if(instance.getUpdateReceiver() == null) {
                instance.setUpdateReceiver(new PISUpdateMangerReceiver());
                // Guarded by the null check, so the receiver is registered once with the local
                // broadcast manager, using the filter from PISUpdateManagerIService.
                LocalBroadcastManager.getInstance(context).registerReceiver(instance.getUpdateReceiver(), PISUpdateManagerIService.makeUpdateManagerIntentFilter());
            }

            if (instance.systemLocation == null) {
                instance.systemLocation = SyncService.getInstance();
            }

            // Creo e inizializzo il servizio Scan iBeacon
            if(instance.getScanIBeaconClass() == null) {
                instance.setScanIBeaconClass(PISScanIBeaconClass.getInstance());
                instance.getScanIBeaconClass().initialize(context);
            } else {
                instance.getScanIBeaconClass().initialize(context);
            }

            // Creo e inizializzo il BeaconNotifier
            if (instance.getBeaconNotifier() == null) {
                instance.setBeaconNotifier(BeaconNotifier.getInstance());
                instance.getBeaconNotifier().init(context);
            } else {
                instance.getBeaconNotifier().init(context);
            }

            // creo e inizializzo il servizio di posizione
            if(instance.getLocationService() == null) {
                instance.setLocationService(PositionFusion.getInstance());
                instance.getLocationService().start(context);
            } else {
                instance.getLocationService().start(context);
            }

            if(instance.get_UpdateManager() == null) {
                instance.setUpdateManagerClass(PISUpdateManagerClass.getInstance());
                // Initialized once, with a null first argument.
                instance.get_UpdateManager().initialize(null, context);
            }


            if(instance.getDataService() == null) {
                instance.setDataService(PositionCollector.getInstance());
                instance.getDataService().init(context);
            } else {
                instance.getDataService().init(context);
            }

            // creo e inizializzo il parking manager
            if(instance.getParkingManager() == null) {
                instance.setParkingManager(ParkingSpotManager.getInstance());
                instance.getParkingManager().init(context);
            } else {
                instance.getParkingManager().init(context);
            }

            // Without stored settings, the services run but are not linked to each other, and the
            // system location is never started.
            if(sdkSett != null) {
                // Aggiorno i listener ai vari servizi
                if(instance.getScanIBeaconClass() != null) {
                    // Each service is registered under its class name. The scanner feeds the
                    // beacon notifier, position fusion and collector; the system location feeds
                    // position fusion; position fusion feeds the collector.
                    if(instance.getBeaconNotifier() != null) {
                        instance.getScanIBeaconClass().addListener(instance.getBeaconNotifier(), instance.getBeaconNotifier().getClass().getName());
                    }
                    if(instance.getLocationService() != null) {
                        instance.getScanIBeaconClass().addListener(instance.getLocationService(), instance.getLocationService().getClass().getName());
                    }
                    if(instance.getDataService() != null) {
                        instance.getScanIBeaconClass().addListener(instance.getDataService(), instance.getDataService().getClass().getName());
                    }
                }

                if (instance.systemLocation != null) {
                    if(instance.getLocationService() != null) {
                       instance.systemLocation.addCallback(instance.getLocationService(), instance.getLocationService().getClass().getName());
                    }
                    // The only place the system location source is started; releaseServices stops
                    // it.
                    instance.systemLocation.start(context);
                }

                if(instance.getLocationService() != null && instance.getDataService() != null) {
                    instance.getLocationService().addListener(instance.getDataService(), instance.getDataService().getClass().getName());
                }
            }

            // notify MainApp
            if (instance.appListener != null) {
                // Sent after every successful pass, including repeats after requestInstallData.
                instance.appListener.notifyDataInstalled(1);
            }
        } else {
            // do nothing
        }
    }

    private PISUpdateMangerReceiver getUpdateReceiver() {
        return updateReceiver;
    }

    private void setUpdateReceiver(PISUpdateMangerReceiver updateReceiver) {
        this.updateReceiver = updateReceiver;
    }

    /**
     * Deletes only the direct children of the directory, skipping any named exactly map.zip.
     * Returns the result for the last child deleted, or false when the path is not a directory or
     * nothing was deleted.
     */
    private boolean deleteDirectoryContents(File directory) {
        boolean ret = false;
        if (directory.isDirectory()) {
            for (File child : directory.listFiles()) {
                if (!child.getName().contentEquals("map.zip")) {
                    ret = deleteRecursively(child);
                }
            }
        }
        return ret;
    }

    /**
     * Depth-first: children are deleted first because File.delete fails on a non-empty directory;
     * the returned value is that of the top entry alone.
     */
    private boolean deleteRecursively(File directory) {
        if (directory.isDirectory()) {
            for (File child : directory.listFiles()) {
                deleteRecursively(child);
            }
        }
        return directory.delete();
    }
// Classe PISUpdateMangerReceiver
// Riceve intent dal servizio PISUpdateManagerService
    public class PISUpdateMangerReceiver extends BroadcastReceiver {

        /**
         * Non-static inner class, so startServices creates it through the singleton.
         */
        public PISUpdateMangerReceiver() {
            super();
        }

        //
        // BroadcastReceiver
        //
        @Override
        public void onReceive(Context context, Intent intent) {

            // Handles two actions, and both are ignored when no update listener is set. For a
            // download announcement the file list extra is passed through. For a finished
            // download, PISUpdateManagerClass.getInstance() is marked downloaded before the
            // listener is told. The value 1 is sent in both cases.
            String action = intent.getAction();
            Log.i(tag, "Lets go to Update");
            // intent for Update Avaliable
            if ("com.renvotia.pisapplication.UpdateManager.action.UPDATETODOWNLOAD".contentEquals(action)) {

                // Null when the intent carries no such extra; it is passed on unchanged.
                ArrayList<CharSequence> filesToUpdate = intent.getCharSequenceArrayListExtra("com.renvotia.pisapplication.UpdateManager.extra.LISTFILETOUPDATE");
                if (instance.updateManagerListener != null) {
                    instance.updateManagerListener.notifyDataAvailableToDownload(1, filesToUpdate);
                }
            }
            //intent for model ready to update
            if ("com.renvotia.pisapplication.UpdateManager.action.UPDATEDOWNLOADED".contentEquals(action)) {
                if (instance.updateManagerListener != null) {
                    //imposto il modelo per l'installazione
                    PISUpdateManagerClass.getInstance().set_downloaded();
                    instance.updateManagerListener.notifyDataAvailableToInstall(1);
                }
            }
        }

        @Override
        public IBinder peekService(Context myContext, Intent service) {
            // Plain delegation to BroadcastReceiver.peekService.
            return super.peekService(myContext, service);
        }


    }

}
