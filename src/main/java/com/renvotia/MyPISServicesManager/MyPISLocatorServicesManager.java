/*
 * Sets up on-device data for an indoor positioning engine and then wires and runs its location
 * services, as one shared instance. initialize creates the working folders and refreshes bundled
 * assets according to the app version and stored data versions. It then extracts any pending
 * coreengine archive; extraction calls back into notifyDataInstalled, which checks deployment and,
 * after a 2000 ms timer, builds the component chain in initializeServices. Position, beacon,
 * notification and data-update events come in through the implemented listener interfaces and go
 * out to app listeners registered under string keys. Setup success or failure reaches services
 * listeners as state 1 or -1.
 */
package com.renvotia.MyPISServicesManager;

import android.content.Context;
import android.util.Log;

import com.renvotia.CoreEngine.DataManager.bo.PISPosition;
import com.renvotia.CoreEngine.DataManager.bo.PISScanIBeaconScanRecord;
import com.renvotia.CoreEngine.GeoCoreNotification.PISGeoCoreNotificationSingleton;
import com.renvotia.CoreEngine.PhoneManager.PISPhoneManager;
import com.renvotia.CoreEngine.ScanIBeacon.PISScanIBeaconClass;
import com.renvotia.MyPISServicesManager.Bo.PISDataPackageExt;
import com.renvotia.MyPISServicesManager.Bo.PISIBeaconExt;
import com.renvotia.MyPISServicesManager.Bo.PISNotificationExt;
import com.renvotia.MyPISServicesManager.Bo.PISPositionExt;
import com.renvotia.MyPISServicesManager.Bo.PISVersionPackageExt;
import com.renvotia.MyPISServicesManager.Interfaces.PISServiceDataUpdateListener;
import com.renvotia.MyPISServicesManager.Interfaces.PISServiceLocationListener;
import com.renvotia.MyPISServicesManager.Interfaces.PISServiceNotificationListener;
import com.renvotia.MyPISServicesManager.Interfaces.PISServiceScanIBeaconListener;
import com.renvotia.MyPISServicesManager.Interfaces.PISServicesListener;
import com.renvotia.pisapplication.Interfaces.PISUpdateManagerListener;
import com.renvotia.pisapplication.UpdateManager.PISExtractDataBundle;
import com.renvotia.pisapplication.UpdateManager.PISUpdateManagerClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppPreferences;
import unnamed.AssetInstaller;
import unnamed.BeaconNotifier;
import unnamed.ConfigParser;
import unnamed.DataInstallListener;
import unnamed.DataVersions;
import unnamed.EngineConfig;
import unnamed.GeoMessage;
import unnamed.IBeaconScanListener;
import unnamed.NotificationListener;
import unnamed.PositionCollector;
import unnamed.PositionFusion;
import unnamed.PositionListener;
import unnamed.SyncService;
import unnamed.UploadManager;

/**
 * Receives callbacks from the engine as notification, position, beacon scan, data install and
 * update manager listener. For each kind of app listener it keeps two parallel lists, where the
 * key at an index names the listener at the same index, so both lists must always change together.
 */
public class MyPISLocatorServicesManager implements NotificationListener, PositionListener, IBeaconScanListener, DataInstallListener, PISUpdateManagerListener
{
    public enum PIServicestate
    {
        Ready,
        Standby
    }

    private static String logTag = MyPISLocatorServicesManager.class.getSimpleName();
    /**
     * Built eagerly when the class loads. prepareAssets and initializeServices reach some fields
     * through this instance rather than through this.
     */
    private static MyPISLocatorServicesManager instance = new MyPISLocatorServicesManager();
    /**
     * Folder paths stay null until createFolders runs. The box folder receives version.json and
     * coreengine.zip, and archives are extracted into baseFolder.
     */
    private String boxFolder;
    private String sendPositionFolder;
    private String sendBeaconScanFolder;
    private String coreEngineFolder;
    private String exhibitFolder;
    private String baseFolder;
    private String databasesFolder;
    private PISServiceNotificationListener notificationListener;

    private AssetInstaller assetManager;
    /**
     * Boxed flag written only by checkCoreEngineSetup, so it is null before that call.
     */
    private Boolean coreEngineDeployed;

    /**
     * Released in stop_AllServices when it is non-null.
     */
    protected BeaconNotifier locationService = null;
    protected PISGeoCoreNotificationSingleton geoCoreNotification = null;

    /**
     * Adding with a key that is already present replaces the listener at that key's index instead
     * of appending a second entry.
     */
    private ArrayList<PISServiceScanIBeaconListener> scanIBeaconListeners = null;
    private ArrayList<String> scanIBeaconListenerKeys = null;
    private ArrayList<PISServiceLocationListener> locationListeners = null;
    private ArrayList<String> locationListenerKeys = null;
    private ArrayList<PISServiceDataUpdateListener> dataUpdateListeners = null;
    private ArrayList<String> dataUpdateListenerKeys = null;
    private ArrayList<PISServicesListener> servicesListeners = null;
    private ArrayList<String> servicesListenerKeys = null;

    /**
     * Copy of the last package list offered with state 1. It is null before any offer and after a
     * failed one.
     */
    private ArrayList<PISDataPackageExt> dataPackages = null;

    /**
     * Latest fused, beacon-only and system positions. Each is set to null when its source reports
     * an empty position, and the callbacks use that null to log a loss only once.
     */
    private PISPositionExt currentPosition = new PISPositionExt();
    private PISPositionExt iBeaconPosition = new PISPositionExt();
    private PISPositionExt systemPosition = new PISPositionExt();


    /**
     * Each component is taken from its own singleton in initializeServices and stays null until
     * then. The start, stop and reset methods check for null before using one.
     */
    protected PISScanIBeaconClass iBeaconScanner = null;
    protected PositionFusion positionService = null;
    protected SyncService systemLocation = null;
    protected PositionCollector sensorService = null;
    protected PISUpdateManagerClass updateManager = null;
    protected AssetInstaller assetManagerBackup = null;

    private Context context = null;
    /**
     * initialized becomes true at the end of a full initializeServices run. dataSetupDone is set
     * once the core engine folder and database are found, and initializeServices refuses to run
     * without it.
     */
    private boolean initialized;
    private boolean dataSetupDone;

    public static MyPISLocatorServicesManager getInstance()
    {
        // The shared instance holds no context until initialize has been called on it.
        return instance;
    }

    public MyPISLocatorServicesManager()
    {
        // Only resets positions, flags and listener lists and touches no storage, so nothing works
        // until initialize supplies a context.
        currentPosition = new PISPositionExt();
        iBeaconPosition = new PISPositionExt();
        systemPosition = new PISPositionExt();
        initialized = false;
        dataSetupDone = false;

        scanIBeaconListeners = new ArrayList<PISServiceScanIBeaconListener>();
        scanIBeaconListenerKeys = new ArrayList<String>();
        locationListeners = new ArrayList<PISServiceLocationListener>();
        locationListenerKeys = new ArrayList<String>();
        dataUpdateListeners = new ArrayList<PISServiceDataUpdateListener>();
        dataUpdateListenerKeys = new ArrayList<String>();
        servicesListeners = new ArrayList<PISServicesListener>();
        servicesListenerKeys = new ArrayList<String>();

        dataPackages = null;
    }

    public void initialize(Context context, PISServicesListener servicesListener)
    {
        // Registers the caller under its class name before any setup runs, so the later ready or
        // failure state reaches it. servicesListener must be non-null because its class is read,
        // and a second listener of the same class replaces the first. Setup finishes
        // asynchronously, so this method returns before services exist.
        addServicesListener(servicesListener, servicesListener.getClass().getName());
        prepareStorage(context);
    }

    private void prepareStorage(Context context)
    {
        // Stored first, because later callbacks and timer tasks read this field rather than a
        // parameter.
        this.context = context;
        boolean result;

        // Runs three stages in order, each only if the one before succeeded: folders, then assets,
        // then pending data install. Only a folder failure reports -1 here; prepareAssets returns
        // true whenever it finishes.
        result = createFolders(context);

        if(result)
        {
            result = prepareAssets(context);
        }
        else
        {
            Log.e(logTag, "folders not created");
            notifyServicesState(-1);
        }
        if(result)
        {
            installPendingData(context);
        }
        else
        {
            Log.e(logTag, "Asset managing error");
        }
    }

    private boolean createFolders(Context context)
    {
        boolean result = true;
        // Every path is built from the app's external files directory. Only base, databases, box,
        // sendIBPosition and sendIBeaconScan are created below; the coreengine and exhibit paths
        // are only assigned, because extraction produces the coreengine folder.
        this.baseFolder = context.getExternalFilesDir(null) + "/renvotia";
        // getDir creates a private app_databases directory, and its parent plus /databases is the
        // app data folder where Android keeps SQLite files.
        this.databasesFolder = context.getDir("databases", Context.MODE_PRIVATE).getParent() + "/databases";
        this.boxFolder = baseFolder + "/box";
        this.sendPositionFolder = baseFolder + "/sendIBPosition";
        this.sendBeaconScanFolder = baseFolder + "/sendIBeaconScan";
        this.coreEngineFolder = baseFolder + "/coreengine";
        this.exhibitFolder = baseFolder + "/exhibit";

        File pisfolder = new File(this.baseFolder);
        // Each folder is created only if missing, and the chain stops at the first mkdirs failure,
        // leaving later folders uncreated.
        if(!pisfolder.exists())
        {
            result = pisfolder.mkdirs();
        }

        if(result)
        {
            File dbfolder = new File(this.databasesFolder);
            if(!dbfolder.exists())
            {
                result = dbfolder.mkdirs();
            }
        }

        if(result)
        {
            File folder = new File(this.boxFolder);
            if(!folder.exists())
            {
                result = folder.mkdirs();
            }
        }

        if(result)
        {
            File folder = new File(this.sendPositionFolder);
            if(!folder.exists())
            {
                result = folder.mkdirs();
            }
        }

        if(result)
        {
            File folder = new File(this.sendBeaconScanFolder);
            if(!folder.exists())
            {
                result = folder.mkdirs();
            }
        }

        if(result)
        {
            Log.i(logTag, "folders created");
        }
        else
        {
            Log.e(logTag, "folders not created");
        }

        return result;
    }

    private boolean clearFolderContents(File folder)
    {
        // Deletes every entry except one named map.zip. The returned flag reflects only the last
        // deletion attempted, and it is false for a non-directory or for a folder holding nothing
        // but map.zip.
        boolean result = false;

        if(folder.isDirectory())
        {
            for(File file: folder.listFiles())
            {
                if(!file.getName().contentEquals("map.zip"))
                {
                    result = deleteRecursively(file);
                }
            }
        }
        return result;
    }

    private boolean deleteRecursively(File file)
    {
        // Children are deleted depth first because File.delete fails on a non-empty directory.
        // Child results are ignored, so the returned flag comes only from deleting this item,
        // which fails if any child remained.
        if(file.isDirectory())
        {
            for (File child : file.listFiles())
            {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    private boolean prepareAssets(Context context)
    {
        // Chooses which bundled assets to copy into the box folder. It compares the running app
        // version with the last stored one, and the bundled version.json with the pending or
        // stored versions.
        Boolean result = false;

        if(MyPISLocatorServicesManager.getInstance().assetManager == null)
        {
            MyPISLocatorServicesManager.getInstance().assetManager = new AssetInstaller(context);
        }

        Log.i(logTag, "AssetManager instanced");

        // The bundled version file is copied out before it is read. A read failure falls back to a
        // default DataVersions, so the comparisons below still have an object.
        MyPISLocatorServicesManager.getInstance().assetManager.copyAssetVersionFile();

        Log.i(logTag, "copy version.json of asset data");

        DataVersions assetVersions;
        try
        {
            assetVersions = MyPISLocatorServicesManager.getInstance().assetManager.readAssetVersion();
            Log.i(logTag, "read version.json of asset data");
        }
        catch (IOException exception)
        {
            assetVersions = new DataVersions();
        }

        // Settings follow the same copy-then-read pattern, and a read failure falls back to a
        // default EngineConfig.
        MyPISLocatorServicesManager.getInstance().assetManager.copySdkSettingsFile();

        EngineConfig assetSettings;
        try
        {
            assetSettings = MyPISLocatorServicesManager.getInstance().assetManager.readAssetSettings();
            Log.i(logTag, "PIS read settings.json of asset data");
        }
        catch (IOException exception)
        {
            assetSettings = new EngineConfig();
        }

        // A null result from either preferences load means nothing was stored yet; null local
        // versions trigger the full install below.
        DataVersions localVersions = DataVersions.loadFromPreferences(context);
        Log.i(logTag, "PIS get version of local data");

        EngineConfig localSettings = EngineConfig.loadFromPreferences(context);
        Log.i(logTag, "PIS get version of local settings");

        AppPreferences appPreferences = AppPreferences.load(context);

        // Fallback used only when the package manager lookup throws. The exception is swallowed so
        // setup carries on.
        String versionApp = "2.3.0";
        try
        {
            versionApp = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (Exception e)
        {
        }
        Log.i(logTag, "PIS Version application:" + versionApp);

        // updateData forces a full reinstall from assets. checkVersion is then cleared, because
        // comparing versions would add nothing once everything is replaced.
        boolean updateData = false;
        boolean checkVersion = true;
        // This local File shadows the boxFolder field, while fileVersionPath is built from the
        // field's string.
        File boxFolder = new File(MyPISLocatorServicesManager.getInstance().boxFolder);
        String fileVersionPath = this.boxFolder + "/version.json";
        File versionFile = new File(fileVersionPath);

        // Same app version as last run: bundled settings are saved only when none are stored. A
        // different version overwrites settings with the bundled ones, records the new version,
        // empties the box except map.zip and forces the full reinstall.
        if(versionApp.contentEquals(appPreferences.getLastVersionApp()))
        {
            if(localSettings == null)
            {
                if(assetSettings != null)
                {
                    Log.i(logTag, "PIS settings asset loaded as settings");
                    assetSettings.saveToPreferences(context);
                }
            }
        }
        else
        {
            Log.i(logTag, "PIS settings asset loaded as settings");
            assetSettings.saveToPreferences(context);
            appPreferences.setLastVersionApp(versionApp);
            updateData = true;
            checkVersion = false;
            clearFolderContents(boxFolder);
            appPreferences.save(context);
        }

        if((localVersions == null) || updateData)
        {
            // A version.json already in the box marks a package that was never installed, so the
            // box is emptied before the assets are copied.
            if(versionFile.exists())
            {
                clearFolderContents(boxFolder);
            }

            // Full reinstall copies the core engine archive, the version file, the user database
            // and the notifications. Stored versions are then cleared, so the next deployment
            // check records them from the freshly copied version.json.
            MyPISLocatorServicesManager.getInstance().assetManager.copyCoreEngineArchive();
            MyPISLocatorServicesManager.getInstance().assetManager.copyVersionFile();
            MyPISLocatorServicesManager.getInstance().assetManager.replaceUserDatabase();
            MyPISLocatorServicesManager.getInstance().assetManager.copyNotificationsFile();

            DataVersions.clearPreferences(context);
        }
        else
        {
            if(checkVersion)
            {
                // A pending package's version is compared with the bundled one. For example,
                // bundled core engine 5 against pending 4 empties the box and copies the bundled
                // archive, while 4 against 4 leaves the pending package in place.
                if(versionFile.exists())
                {
                    // Parsing also saves these versions to preferences as a side effect.
                    DataVersions packageVersion = loadVersionFile(versionFile, context);
                    if(packageVersion != null)
                    {
                        if(assetVersions.getCoreEngineVersion() > packageVersion.getCoreEngineVersion())
                        {
                            clearFolderContents(boxFolder);
                            MyPISLocatorServicesManager.getInstance().assetManager.copyCoreEngineArchive();
                            MyPISLocatorServicesManager.getInstance().assetManager.copyVersionFile();
                            MyPISLocatorServicesManager.getInstance().assetManager.copyNotificationsFile();
                        }
                    }
                    else
                    {
                        // An unreadable pending version.json is replaced by the bundled archive
                        // and version file.
                        clearFolderContents(boxFolder);
                        MyPISLocatorServicesManager.getInstance().assetManager.copyCoreEngineArchive();
                        MyPISLocatorServicesManager.getInstance().assetManager.copyVersionFile();
                    }
                }
                else
                {
                    // With no pending package, the bundled version is compared with the stored
                    // local one. A newer bundled core engine is copied into the box so that
                    // installPendingData extracts it.
                    if(assetVersions.getCoreEngineVersion() > localVersions.getCoreEngineVersion())
                    {
                        MyPISLocatorServicesManager.getInstance().assetManager.copyCoreEngineArchive();
                        MyPISLocatorServicesManager.getInstance().assetManager.copyVersionFile();
                    }
                }
            }
        }

        result = true;

        // Rebuilt from the context, this is the same path as baseFolder plus notifications.json.
        // The file is restored whenever missing, whatever the branches above decided.
        File notificationFile = new File(this.context.getExternalFilesDir(null) + "/renvotia/notifications.json");
        if(!notificationFile.exists())
        {
            MyPISLocatorServicesManager.getInstance().assetManager.copyNotificationsFile();
        }

        if(result)
        {
            Log.i(logTag, "folders created");
        }
        return result;
    }

    private boolean installPendingData(Context context)
    {
        Boolean result = false;
        // A version.json in the box marks a package waiting to be installed; without one, the data
        // is assumed already extracted and deployment is checked at once. The returned value stays
        // false, and both callers ignore it.
        String fileVersionPath = boxFolder + "/version.json";
        File versionFile = new File(fileVersionPath);

        if(versionFile.exists())
        {
            File appFolder = new File(this.baseFolder);
            // The extractor receives this manager as its listener, so extraction reports back
            // through notifyDataInstalled, which continues setup.
            PISExtractDataBundle dataBundle = new PISExtractDataBundle(context, this);
            File coreEngine = new File(boxFolder + "/coreengine.zip");
            // If version.json exists but coreengine.zip does not, only a log line is written and
            // no services state is reported.
            if(coreEngine.exists())
            {
                Log.i(logTag, "PIS extract " + coreEngine.getName());
                dataBundle.extract(coreEngine, appFolder);
            }
            else
            {
                Log.i(logTag, "PIS any packages to install");
            }
        }
        else
        {
            checkCoreEngineSetup(context);
        }

        return result;
    }

    @Override
    public void notifyDataInstalled(String packageName, int result)
    {

        // Only a successful result (1) for a coreengine package continues setup; any other result
        // reports the failure state to listeners.
        if (result == 1) {
            // A successful result for a package whose name lacks coreengine neither continues
            // setup nor reports a state.
            if(packageName.contains("coreengine"))
            {
                Log.i(logTag, "PIS Coreengine package extracted");
                // The context is null here only if prepareStorage never ran on this instance.
                if(this.context != null)
                {
                    checkCoreEngineSetup(this.context);
                }
                else
                {
                    Log.e(logTag, "Context not initialized");
                    dataSetupDone = false;
                    initialized = false;
                    notifyServicesState(-1);
                }
            }
        } else {
            Log.e(logTag, "PIS package not installed");
            dataSetupDone = false;
            initialized = false;
            notifyServicesState(-1);
        }
    }

    private DataVersions loadVersionFile(File fileVersion, Context context)
    {
        // Parses a version.json, saves the result to preferences and returns it. On an IO error it
        // logs and returns null, which prepareAssets treats as an unreadable package.
        DataVersions packageVersion = null;
        ConfigParser parser = new ConfigParser();

        try
        {
            FileInputStream input = new FileInputStream(fileVersion);
            parser.parseVersion(input);
            packageVersion = parser.getVersionInfo();
            packageVersion.saveToPreferences(context);
            input.close();
        }
        catch(IOException exception)
        {
            Log.i(logTag, exception.getMessage());
        }
        return packageVersion;
    }

    private boolean isCoreEngineDeployed()
    {
        // The core engine counts as deployed only when both the extracted coreengine folder and
        // PISSystemDB.sqlite exist; either one missing means not deployed.
        boolean result = false;
        File folder = new File(coreEngineFolder);
        File database = new File(this.databasesFolder + "/PISSystemDB.sqlite");

        if(folder.exists())
        {
            if(database.exists())
            {
                result = true;
            }
        }

        return result;
    }

    private void checkCoreEngineSetup(final Context context)
    {
        // On success it records versions, marks data setup done and schedules initializeServices
        // 2000 ms later on a Timer thread. On failure it clears both flags and reports -1.
        this.coreEngineDeployed = isCoreEngineDeployed();
        if(coreEngineDeployed)
        {
            Log.i(logTag, "Coreengine package deployed");
            String fileVersionPath = boxFolder + "/version.json";
            File fileVersion = new File(fileVersionPath);

            // A remaining version.json belongs to the package just extracted. Its versions are
            // saved and the file deleted, so the next start finds nothing pending; a parse failure
            // saves default versions instead.
            if(fileVersion.exists())
                {
                ConfigParser parser = new ConfigParser();

                try {
                    FileInputStream input = new FileInputStream(fileVersion);
                    parser.parseVersion(input);
                    parser.getVersionInfo().saveToPreferences(context);
                    input.close();
                    fileVersion.delete();
                } catch (IOException exception) {
                    Log.i(logTag, exception.getMessage());

                    DataVersions versions = new DataVersions();
                    versions.saveToPreferences(context);
                } finally {
                    // finally runs after both the success and the IO error paths, so services are
                    // still scheduled when the version file could not be read.
                    dataSetupDone = true;
                    // Each call creates a new Timer whose thread runs the task once. The task
                    // reads the context field, not the method parameter.
                    final Timer timerH = new Timer();
                    TimerTask tache = new TimerTask() {
                        public void run() {
                            if (MyPISLocatorServicesManager.this.context != null) {
                                initializeServices(MyPISLocatorServicesManager.this.context);
                            } else {
                                Log.e(logTag, "Context not initialized");
                                initialized = false;
                                notifyServicesState(-1);
                            }
                        }
                    };
                    timerH.schedule(tache, 2000);
                }
            }
            else
            {
                // No version.json means the data was already in place from an earlier run, so only
                // the delayed start is scheduled.
                dataSetupDone = true;
                final Timer timerH = new Timer();
                TimerTask tache = new TimerTask() {
                    public void run() {

                        if (MyPISLocatorServicesManager.this.context != null) {
                            initializeServices(MyPISLocatorServicesManager.this.context);
                        } else {
                            Log.e(logTag, "Context not initialized");
                            initialized = false;
                            notifyServicesState(-1);
                        }
                    }
                };
                timerH.schedule(tache, 2000);
            }
        }
        else
        {
            dataSetupDone = false;
            initialized = false;
            Log.e(logTag, "error in setup");
            notifyServicesState(-1);
        }
    }

    public boolean is_Initialized()
    {
        // True once initializeServices has completed; requestInstallDataUpdate does nothing until
        // then.
        return initialized;
    }

    private void initializeServices(Context context)
    {
        // Every component is built and wired only while the current time is strictly after the
        // event start date and strictly before getEventEndDatePlusOneDay. Outside that window only
        // the update manager is set up, yet initialized still becomes true and state 1 is
        // reported. Missing settings or unfinished data setup report -1.
        if (dataSetupDone && context != null)
        {
            EngineConfig engineConfig = EngineConfig.loadFromPreferences(context);
            // The phone manager is initialized before the settings null check, so it runs even
            // when no settings are stored.
            PISPhoneManager.getInstance().initialize(context);

            if (engineConfig != null)
            {
                Date nowDate = new Date();

                Log.i(logTag, "PIS Core Location settings:\n" + buildSettingsLog());

                if (nowDate.after(engineConfig.getEventStartDate()) && nowDate.before(engineConfig.getEventEndDatePlusOneDay()))
                {
                    // Existing singletons are reinitialized rather than recreated, so calling this
                    // again after an install restarts the same objects. This manager is registered
                    // under its own class name as key.
                    if (iBeaconScanner == null)
                    {
                        iBeaconScanner = PISScanIBeaconClass.getInstance();
                        iBeaconScanner.initialize(context);
                        iBeaconScanner.addListener(this, MyPISLocatorServicesManager.class.getName());
                    }
                    else
                    {
                        iBeaconScanner.initialize(context);
                        iBeaconScanner.addListener(this, MyPISLocatorServicesManager.class.getName());
                    }
                    // init system location service
                    if (systemLocation == null)
                    {
                        // The system location service is only obtained here; start_AllServices
                        // starts it at the end of this method.
                        systemLocation = SyncService.getInstance();
                    }

                    // init position service
                    if (positionService == null)
                    {
                        positionService = PositionFusion.getInstance();
                        positionService.start(context);
                    }
                    else
                    {
                        positionService.start(context);
                    }
                    // init sensors position service
                    if (sensorService == null)
                    {
                        sensorService = PositionCollector.getInstance();
                        sensorService.init(context);
                    }
                    else
                    {
                        sensorService.init(context);
                    }
                    // init and start push geo enter/in/out
                    if (geoCoreNotification == null)
                    {
                        geoCoreNotification = PISGeoCoreNotificationSingleton.getInstance();
                        geoCoreNotification.start(context);
                        geoCoreNotification.setNotificationListener(this);
                    }
                    else
                    {
                        geoCoreNotification.start(context);
                        geoCoreNotification.setNotificationListener(this);
                    }
                    // Wires the data flow: beacon scans feed position fusion, geo notifications
                    // and the sensor collector; fused positions feed geo notifications, this
                    // manager and the collector; system location and detected steps feed fusion.
                    if (positionService != null && iBeaconScanner != null)
                    {
                        iBeaconScanner.addListener(positionService, PositionFusion.class.getName());
                    }
                    if (geoCoreNotification != null && iBeaconScanner != null)
                    {
                        iBeaconScanner.addListener(geoCoreNotification, PISGeoCoreNotificationSingleton.class.getName());
                    }
                    if (geoCoreNotification != null && positionService != null)
                    {
                        positionService.addListener(geoCoreNotification, PISGeoCoreNotificationSingleton.class.getName());
                    }
                    if (systemLocation != null && positionService != null)
                    {
                        systemLocation.addCallback(positionService, PositionFusion.class.getName());
                    }
                    if (positionService != null)
                    {
                        MyPISLocatorServicesManager.getInstance().positionService.addListener(this, MyPISLocatorServicesManager.class.getName());
                    }
                    if (sensorService != null && iBeaconScanner != null)
                    {
                        iBeaconScanner.addListener(sensorService, PositionCollector.class.getName());
                    }
                    if (positionService != null && sensorService != null)
                    {
                        positionService.addListener(sensorService, PositionCollector.class.getName());
                        UploadManager.getInstance().setStepListener(positionService);
                    }
                }

                // The update manager is set up even outside the event window. It reports back to
                // this manager, and set_finished is then called on it.
                if (updateManager == null)
                {
                    updateManager = PISUpdateManagerClass.getInstance();
                    updateManager.initialize(this, context);
                    updateManager.Add_DataUpdateListener(this, MyPISLocatorServicesManager.class.getName());
                    updateManager.set_finished();
                }
                else
                {
                    updateManager.initialize(this, context);
                    updateManager.Add_DataUpdateListener(this, MyPISLocatorServicesManager.class.getName());
                    updateManager.set_finished();
                }

                Log.i(logTag, "PIS Locator Services initialized");
                // initialized is set before the services start and state 1 is sent, so listeners
                // notified of readiness can already call the control methods.
                this.initialized = true;
                this.start_AllServices(context);
                notifyServicesState(1);
            }
            else
            {
                Log.e(logTag, "PIS Locator Services not initialized, services not correctly installed");
                notifyServicesState(-1);
            }
        }
        else
        {
            Log.e(logTag, "PIS Locator Services not initialized, services not correctly installed");
            notifyServicesState(-1);
        }
    }

    //region method data update Package
    public ArrayList<PISDataPackageExt> get_ListPackages()
    {
        // Returns the stored field itself, which is null until an update has been offered with
        // state 1.
        return this.dataPackages;
    }

    //endregion

    //region method notification listener

    public void Add_ScanIBeaconListener(PISServiceScanIBeaconListener listener, String strCommand)
    {
        // Replace-or-append by key: an existing key keeps its slot with the new listener, and a
        // new key is appended at the end.
        if (scanIBeaconListeners != null && scanIBeaconListenerKeys != null)
        {
            if (scanIBeaconListenerKeys.contains(strCommand))
            {
                int index = scanIBeaconListenerKeys.indexOf(strCommand);
                scanIBeaconListeners.set(index, listener);
            }
            else
            {
                scanIBeaconListenerKeys.add(strCommand);
                scanIBeaconListeners.add(listener);
            }
        }
    }

    public void Add_DataUpdateListerner(PISServiceDataUpdateListener listener, String strCommand)
    {
        // Unlike the other add methods, this one clears all earlier registrations first. Only the
        // most recent data update listener receives callbacks, whatever its key.
        if (dataUpdateListeners != null && dataUpdateListenerKeys != null)
        {
            dataUpdateListenerKeys.clear();
            dataUpdateListeners.clear();
            dataUpdateListenerKeys.add(strCommand);
            dataUpdateListeners.add(listener);
        }
    }

    private void addServicesListener(PISServicesListener listener, String strCommand)
    {
        // An entry with the same key is removed before the new one is appended, which moves that
        // key to the end of the notification order.
        if (servicesListeners != null && servicesListenerKeys != null)
        {
            if (servicesListenerKeys.contains(strCommand))
            {
                int index = servicesListenerKeys.indexOf(strCommand);
                servicesListenerKeys.remove(index);
                servicesListeners.remove(index);
            }
            servicesListenerKeys.add(strCommand);
            servicesListeners.add(listener);
        }
    }

    private void notifyServicesState(int state)
    {
        // Sends the state to every services listener in registration order, on whatever thread
        // reports it, including the Timer thread of the delayed start. A ready state first calls
        // set_finished on the update manager when one exists.
        Log.i(logTag, "PIS (intern) Notify services state:" + state);

        if (servicesListeners != null && servicesListenerKeys != null)
        {
            if(state == 1)
            {
                if(updateManager != null)
                {
                    updateManager.set_finished();
                }
            }
            for (int i = 0; i < servicesListeners.size(); i++)
            {
                servicesListeners.get(i).notifyServicesReady(state);
            }
        }
    }
    //endregion

    //region method location listener
    public PISPositionExt getCurrentPosition()
    {
        // Returns the held object, or null when none is held or all four coordinates are NaN. Any
        // single non-NaN coordinate counts as valid: projx set with the other three NaN still
        // returns the position.
        PISPositionExt position = null;

        if (currentPosition == null
                || (Double.isNaN(currentPosition.get_geox()) && Double.isNaN(currentPosition.get_projx())
                && Double.isNaN(currentPosition.get_geoy()) && Double.isNaN(currentPosition.get_projy())))
        {
            position = null;
        }
        else
        {
            position = currentPosition;
        }
        return position;
    }

    public boolean is_LocationServiceEnabled()
    {
        // Reads the flag from preferences on every call, using the context from initialize, and
        // defaults to true when AppPreferences.load returns null.
        boolean result = true;
        AppPreferences preferences = AppPreferences.load(context);

        if(preferences != null)
        {
            result = preferences.getLocationServiceEnabled();
        }

        return result;
    }

    public void set_LocationServiceEnabled(boolean enable)
    {
        // Loads, changes and saves preferences at once, and does nothing when load returns null.
        // Running services are not stopped or started here.
        AppPreferences preferences = AppPreferences.load(context);

        if(preferences != null)
        {
            preferences.setLocationServiceEnabled(enable);
            preferences.save(context);
        }
    }

    public void Add_LocationListerner(PISServiceLocationListener listener, String strCommand)
    {
        // Uses the same replace-or-append rule as scan listeners. Each location listener receives
        // fused, beacon and system position events.
        if (locationListeners != null && locationListenerKeys != null)
        {
            if (locationListenerKeys.contains(strCommand))
            {
                int index = locationListenerKeys.indexOf(strCommand);
                locationListeners.set(index, listener);
            }
            else
            {
                locationListenerKeys.add(strCommand);
                locationListeners.add(listener);
            }
        }
    }

    @Override
    public void notifyNewPosition(PISPosition position, PISScanIBeaconScanRecord beacon, int source)
    {
        // A non-empty fused position is copied into a PISPositionExt, and currentPosition gets
        // another PISPositionExt built from it through the copy constructor. A null position is
        // ignored entirely, and an empty one clears currentPosition.
        PISPositionExt newPosition = new PISPositionExt();

        if (position != null)
        {
            if (!position.isEmpty())
            {
                Log.i(logTag, "PIS (intern) Current position found");
                newPosition.set_projx(position.get_x());
                newPosition.set_projy(position.get_y());
                newPosition.set_geox(position.get_geox());
                newPosition.set_geoy(position.get_geoy());
                newPosition.set_altitude(position.get_z());
                newPosition.set_accuracy(position.get_accuracy());
                newPosition.set_floor(position.get_aliasfloor());
                newPosition.set_type(position.get_type());

                currentPosition = new PISPositionExt(newPosition);
                notifyPositionListeners(newPosition);
            }
            else
            {
                if(currentPosition != null)
                {
                    Log.i(logTag, "PIS (intern) Current position lost");
                    // notifyPositionListeners drops null, so losing the fused position is logged
                    // but never forwarded to listeners.
                    notifyPositionListeners(null);
                }
                currentPosition = null;
            }
        }
    }

    @Override
    public void notifyNewIBeaconPosition(PISPosition position, PISScanIBeaconScanRecord beacon, int source)
    {
        PISPositionExt newPosition = new PISPositionExt();
        PISIBeaconExt statusBeacon = new PISIBeaconExt();

        if (position != null)
        {
            // Both a non-empty position and the beacon record are needed. The record's address
            // becomes uuid and its map name becomes code. Unlike the fused path, the type is not
            // copied, the same object is stored and sent, and a loss reaches listeners as null,
            // null.
            if (!position.isEmpty() && beacon != null)
            {
                Log.i(logTag, "PIS (intern) Position by Beacon found");
                newPosition.set_projx(position.get_x());
                newPosition.set_projy(position.get_y());
                newPosition.set_geox(position.get_geox());
                newPosition.set_geoy(position.get_geoy());
                newPosition.set_altitude(position.get_z());
                newPosition.set_accuracy(position.get_accuracy());
                newPosition.set_floor(position.get_aliasfloor());

                statusBeacon.set_device(beacon.getDevice());
                statusBeacon.set_uuid(beacon.getAddress());
                statusBeacon.set_major(beacon.getMajor());
                statusBeacon.set_minor(beacon.getMinor());
                statusBeacon.set_rssi(beacon.getRssi());
                statusBeacon.set_txpower(beacon.getTxPower());
                statusBeacon.set_code(beacon.getMapName());

                iBeaconPosition = newPosition;
                notifyIBeaconPositionListeners(newPosition, statusBeacon);
            }
            else
            {
                if(iBeaconPosition != null)
                {
                    Log.i(logTag, "PIS (intern) Position by beacon lost");
                    notifyIBeaconPositionListeners(null, null);
                }
                iBeaconPosition = null;
            }
        }
    }

    /**
     * This and the next two callbacks are accepted and ignored, so collection positions, step
     * positions and scan quality never reach app listeners.
     */
    @Override
    public void notifyNewIBeaconPositionToCollect(PISPosition position, PISScanIBeaconScanRecord beacon, int source)
    {
    }

    @Override
    public void notifyNewStepPosition(PISPosition position)
    {
    }

    @Override
    public void notifyIBeaconScanQuality(int quality, int result)
    {
    }

    @Override
    public void notifyNewSystemPosition(PISPosition position)
    {
        PISPositionExt newPosition = new PISPositionExt();

        if (position != null)
        {
            if(!position.isEmpty())
            {
                Log.i(logTag, "PIS (intern) Position by System Service location found");
                // System positions have no projected coordinates, so projx and projy are NaN and
                // the altitude comes from the geographic z. A loss reaches listeners as null, as
                // with beacon positions.
                newPosition.set_projx(Double.NaN);
                newPosition.set_projy(Double.NaN);
                newPosition.set_geox(position.get_geox());
                newPosition.set_geoy(position.get_geoy());
                newPosition.set_altitude(position.get_geoz());
                newPosition.set_accuracy(position.get_accuracy());
                newPosition.set_floor(position.get_aliasfloor());
                newPosition.set_type(position.get_type());

                systemPosition = newPosition;
                notifySystemPositionListeners(newPosition);
            }
            else
            {
                if(systemPosition != null)
                {
                    Log.i(logTag, "PIS (intern) Position by System Service location lost");
                    notifySystemPositionListeners(null);
                }
                systemPosition = null;
            }
        }
    }

    private void notifyPositionListeners(PISPositionExt position)
    {
        // Null is dropped, so only found fused positions reach listeners.
        if(position != null)
        {
            if (locationListeners != null && locationListenerKeys != null)
            {
                for (int i = 0; i < locationListeners.size(); i++)
                {
                    locationListeners.get(i).notifyNewPosition(position);
                }
            }
        }
    }

    private void notifyIBeaconPositionListeners(PISPositionExt position, PISIBeaconExt beacon)
    {
        // Forwards null position and beacon as well, which is how listeners learn of a lost beacon
        // position.
        if (locationListeners != null && locationListenerKeys != null)
        {
            for (int i = 0; i < locationListeners.size(); i++)
            {
                locationListeners.get(i).notifyNewPositionFromIBeacon(position, beacon);
            }
        }
    }

    private void notifySystemPositionListeners(PISPositionExt position)
    {
        if (locationListeners != null && locationListenerKeys != null)
        {
            for (int i = 0; i < locationListeners.size(); i++)
            {
                locationListeners.get(i).notifyNewPositionFromServiceLocation(position);
            }
        }
    }
    //endregion

    //region method update data listener
    @Override
    public void notifyDataAvailableToDownload(int state, ArrayList<CharSequence> packages)
    {
        // Each package description string is parsed into a PISDataPackageExt before the list is
        // handed on. A null list is ignored without telling anyone.
        ArrayList<PISDataPackageExt> listPackages = new ArrayList<>();

        if(packages != null)
        {
            Log.i(logTag, "PIS (intern) Data available to download (nb package:"
                    + packages.size() + ")");

            for (int i = 0; i < packages.size(); i++)
            {
                PISDataPackageExt dataPackage = new PISDataPackageExt();
                dataPackage.parsePakageString(packages.get(i).toString());
                listPackages.add(dataPackage);
            }

            handleDataAvailable(state, listPackages);
        }
    }

    @Override
    public void notifyDataAvailableToInstall(int state)
    {
        Log.i(logTag, "PIS (intern) Data ready to install");
        handleDataInstall(state);
    }

    private void handleDataAvailable(int state, ArrayList<PISDataPackageExt> packages)
    {
        Log.i(logTag, "test XYZ 123");
        // With state 1 it marks the update manager as checked, keeps a copy of the list for
        // get_ListPackages and tells data update listeners. Any other state calls set_finished and
        // keeps the previous list. The outer else reports -1 and drops the list.
        if (dataUpdateListeners != null && dataUpdateListenerKeys != null && updateManager != null)
        {
            if(state == 1)
            {
                updateManager.set_checked();
                dataPackages = new ArrayList<>(packages);
                for (int i = 0; i < dataUpdateListeners.size(); i++)
                {
                    dataUpdateListeners.get(i).notifyDataUpdateAvailableToDownload(state);
                }
            }
            else
            {
                updateManager.set_finished();
            }
        }
        else
        {
            updateManager.set_finished();
            notifyServicesState(-1);
            dataPackages = null;
        }
    }

    private void handleDataInstall(int state)
    {
        // State 1 passes install readiness to data update listeners, and other states call
        // set_finished. Without an update manager, -1 is reported.
        if (dataUpdateListeners != null && dataUpdateListenerKeys != null && updateManager != null)
        {
            if(state == 1)
            {
                for (int i = 0; i < dataUpdateListeners.size(); i++)
                {
                    dataUpdateListeners.get(i).notifyDataUpdateAvailableToInstall(state);
                }
            }
            else
            {
                updateManager.set_finished();
            }
        }
        else
        {
            notifyServicesState(-1);
        }
    }

    public void requestCheckDataUpdate()
    {
        // Has no effect until initializeServices has created the update manager.
        if(updateManager != null)
        {
            updateManager.requestCheckUpdate();
        }
    }

    public void requestDownloadDataUpdate(boolean download)
    {
        // Declining with false calls set_finished on the update manager. With no update manager,
        // -1 is reported instead.
        if(updateManager != null)
        {
            if(download)
            {
                updateManager.requestDownloadUpdate();
            }
            else
            {
                updateManager.set_finished();
            }
        }
        else
        {
            notifyServicesState(-1);
        }
    }

    public void requestInstallDataUpdate(boolean install)
    {
        // Install sequence: stop and reset the scanner and system location, wait 2000 ms on a
        // Timer thread, then rerun installPendingData. That run extracts the downloaded package
        // and restarts setup through notifyDataInstalled and checkCoreEngineSetup. Nothing happens
        // unless an update manager exists, services are initialized and a context is held.
        if(updateManager != null)
        {
            if(is_Initialized())
            {
                if (context != null)
                {
                    if(install)
                    {
                        stop_AllServices(context);
                        reset_AllServices(context);

                        final Timer timer = new Timer();
                        TimerTask task = new TimerTask() {
                            public void run() {
                                // This reads the context field at the moment the task runs.
                                if (context != null) {
                                    Log.i(logTag, "PIS (intern) setup Package at inbox folder");
                                    installPendingData(context);
                                } else {
                                    Log.e(logTag, "PIS (intern) Context not initialized");
                                    initialized = false;
                                    notifyServicesState(-1);
                                }
                            }
                        };
                        timer.schedule(task, 2000);
                    }
                    else
                    {
                        updateManager.set_finished();
                    }
                }
            }
        }
    }
    //endregion

    //region method update data settings
    public boolean is_RangingDataCollectionEnabled()
    {
        // Same pattern as the location flag: the value is read from preferences on every call and
        // defaults to true when preferences cannot be loaded.
        boolean result = true;
        AppPreferences preferences = AppPreferences.load(context);

        if(preferences != null)
        {
            result = preferences.getRangingDataCollectionEnabled();
        }

        return result;
    }

    public void set_RangingDataCollectionEnabled(boolean enable)
    {
        // Saved immediately; the engine components are not told of the change here.
        AppPreferences preferences = AppPreferences.load(context);

        if(preferences != null)
        {
            preferences.setRangingDataCollectionEnabled(enable);
            preferences.save(context);
        }
    }

    public boolean is_UserLocationDataCollectionEnabled()
    {
        // Read from preferences on every call, and true when nothing can be loaded.
        boolean result = true;
        AppPreferences preferences = AppPreferences.load(context);

        if(preferences != null)
        {
            result = preferences.getUserLocationDataCollectionEnabled();
        }

        return result;
    }

    public void set_UserLocationDataCollectionEnabled(boolean enable)
    {
        // Saved immediately, and nothing happens when preferences fail to load.
        AppPreferences preferences = AppPreferences.load(context);

        if(preferences != null)
        {
            preferences.setUserLocationDataCollectionEnabled(enable);
            preferences.save(context);
        }
    }

    public boolean is_RoutingForHandicappedEnabled()
    {
        // Read from preferences on every call, and true when nothing can be loaded.
        boolean result = true;
        AppPreferences preferences = AppPreferences.load(context);

        if(preferences != null)
        {
            result = preferences.getRoutingForHandicappedEnabled();
        }

        return result;
    }

    public void set_RoutingForHandicappedEnabled(boolean enable)
    {
        // Saved immediately, and nothing happens when preferences fail to load.
        AppPreferences preferences = AppPreferences.load(context);

        if(preferences != null)
        {
            preferences.setRoutingForHandicappedEnabled(enable);
            preferences.save(context);
        }
    }

    public boolean is_ScanIBeaconEnabled()
    {
        // Only reads the stored flag; startIBeaconScan does not consult it.
        boolean result = true;
        AppPreferences preferences = AppPreferences.load(context);

        if(preferences != null)
        {
            result = preferences.getScanIBeaconEnabled();
        }

        return result;
    }

    public void set_ScanIBeaconEnabled(boolean enable)
    {
        // Saved immediately; scanning is not started or stopped here.
        AppPreferences preferences = AppPreferences.load(context);

        if(preferences != null)
        {
            preferences.setScanIBeaconEnabled(enable);
            preferences.save(context);
        }
    }

    public boolean is_LocalNotificationEnabled()
    {
        // Read from preferences on every call, and true when nothing can be loaded.
        boolean result = true;
        AppPreferences preferences = AppPreferences.load(context);

        if(preferences != null)
        {
            result = preferences.getLocalNotificationEnabled();
        }

        return result;
    }

    public void set_LocalNotificationEnabled(boolean enable)
    {
        // Saved immediately, and nothing happens when preferences fail to load.
        AppPreferences preferences = AppPreferences.load(context);

        if(preferences != null)
        {
            preferences.setLocalNotificationEnabled(enable);
            preferences.save(context);
        }
    }
    //endregion

    //region method service control
    public void start_AllServices(Context context)
    {
        // Starts only beacon scanning and system location listening; the system location start
        // uses the stored context rather than this parameter. Each start logs instead of acting
        // when its component is null.
        startIBeaconScan();
        startSystemLocationListen();
        Log.i(logTag, "PIS (intern) All services started");
    }

    public void stop_AllServices(Context context)
    {
        // Stops scanning and system location, and also releases locationService when it is set.
        stopIBeaconScan();
        stopSystemLocationListen();
        if (locationService != null)
        {
            locationService.release(context);
        }
        Log.i(logTag, "PIS (intern) All Locator services stopped");
    }

    public void reset_AllServices(Context context)
    {
        // Stops, then resets the scanner. Unlike stop_AllServices it does not release
        // locationService.
        stopIBeaconScan();
        stopSystemLocationListen();
        resetIBeaconScan();
        Log.i(logTag, "PIS (intern) All Locator services stopped");
    }

    public void stopIBeaconScan()
    {
        if (iBeaconScanner != null)
        {
            this.iBeaconScanner.stopScan();
        }
        else
        {
            Log.e(logTag, "PIS (intern) Scan Ibeacon not initialized");
        }
    }

    public void resetIBeaconScan()
    {
        if (iBeaconScanner != null)
        {
            this.iBeaconScanner.resetScan();
        }
        else
        {
            Log.e(logTag, "PIS (intern) Scan Ibeacon not initialized");
        }
    }

    public void startIBeaconScan()
    {
        if (iBeaconScanner != null)
        {
            this.iBeaconScanner.startScan();
        }
        else
        {
            Log.e(logTag, "SPIS (intern) can Ibeacon not initialized");
        }
    }

    public void stopSystemLocationListen()
    {
        if (systemLocation != null)
        {
            // Marks the SyncService disabled as well as stopping it; startSystemLocationListen
            // clears the mark, so the two must stay paired.
            systemLocation.disabled = true;
            systemLocation.stopListening();
        }
        else
        {
            Log.e(logTag, "PIS (intern) System Location not initialized");
        }
    }

    public void startSystemLocationListen()
    {
        // Needs the context from initialize, and logs the same not-initialized message when either
        // the context or the service is missing.
        if (systemLocation != null && context != null)
        {
            this.systemLocation.disabled = false;
            this.systemLocation.start(context);
        }
        else
        {
            Log.e(logTag, "PIS (intern) System Location not initialized");
        }
    }

    //endregion

    @Override
    public void notifyIBeaconFound(ArrayList<PISScanIBeaconScanRecord> list, int result)
    {
        // Only logs the number of beacons found, treats a null list as a scan error and does not
        // check the result code.
        if (list != null)
        {
            Log.d(logTag, "PIS (intern) Number beacon found:" + list.size());
        }
        else
        {
            Log.e(logTag, "PIS (intern) Error beacon scan");
        }
    }

    @Override
    public void notifyRawIBeaconFound(ArrayList<PISScanIBeaconScanRecord> list)
    {
    }

    /**
     * Region entry and exit events are accepted without any action.
     */
    public void notifyRegionOut(PISScanIBeaconScanRecord beacon)
    {
    }

    public void notifyRegionIn(PISScanIBeaconScanRecord beacon)
    {
    }

    private String buildSettingsLog()
    {
        // Builds one line per stored engine setting in name: value form, each starting with a
        // newline. It returns an empty string without a context and a fixed message when no
        // settings are stored.
        String settingsLog = "";

        if (context != null)
        {
            EngineConfig engineConfig = EngineConfig.loadFromPreferences(context);

            if (engineConfig != null)
            {
                settingsLog += "\nlocationServicesEnabled: " + String.valueOf(engineConfig.isLocationServicesEnabled());
                settingsLog += "\nrangingDataCollectionEnabled: " + String.valueOf(engineConfig.isRangingDataCollectionEnabled());
                settingsLog += "\nrangingDataUploadURL: " + engineConfig.getRangingDataUploadUrl();
                settingsLog += "\nrangingDataUploadInterval: " + String.valueOf(engineConfig.getRangingDataUploadInterval());
                settingsLog += "\nuserLocationDataCollectionEnabled: " + String.valueOf(engineConfig.isUserLocationDataCollectionEnabled());
                settingsLog += "\nuserLocationDataUploadURL: " + engineConfig.getUserLocationDataUploadUrl();
                settingsLog += "\nuserLocationDataUploadInterval: " + String.valueOf(engineConfig.getUserLocationDataUploadInterval());
                settingsLog += "\nbundleUpdateURL: " + engineConfig.getBundleUpdateUrl();
                settingsLog += "\nbeaconScanInterval: " + String.valueOf(engineConfig.getBeaconScanInterval());
                settingsLog += "\ngpsGpsProvider: " + String.valueOf(engineConfig.isGpsProviderEnabled());
                settingsLog += "\ngpsNetworkProvider: " + String.valueOf(engineConfig.isNetworkProviderEnabled());
                settingsLog += "\ngpsTimeRefresh: " + String.valueOf(engineConfig.getGpsTimeRefresh());
                settingsLog += "\ngpsDistanceRefresh: " + String.valueOf(engineConfig.getGpsDistanceRefresh());
                settingsLog += "\ngpsBetterLocationCtrl: " + String.valueOf(engineConfig.isGpsBetterLocationCtrl());
                settingsLog += "\neventStartDate: " + engineConfig.getEventStartDateText();
                settingsLog += "\neventEndDate: " + engineConfig.getEventEndDateText();
            }
            else
            {
                settingsLog = "any settings prameters loaded";
                Log.e(logTag, "PIS " + settingsLog);
            }
        }

        return settingsLog;
    }

    public ArrayList<PISVersionPackageExt> get_ListVersionPackages()
    {
        // Lists at most one entry, coreengine with its stored version. The list is empty without a
        // context or stored versions, for example after a full reinstall cleared them and before
        // deployment was checked.
        ArrayList<PISVersionPackageExt> versionList = new ArrayList<>();

        if(context != null)
        {
            DataVersions dataVersion = DataVersions.loadFromPreferences(context);
            if(dataVersion != null)
            {
                PISVersionPackageExt version = new PISVersionPackageExt();
                version.set_packageName("coreengine");
                version.set_packageVersion(dataVersion.getCoreEngineVersion());
                versionList.add(version);
            }
        }

        return versionList;
    }

    public PISServiceNotificationListener get_ServiceNotificationListener()
    {
        return this.notificationListener;
    }

    public void set_ServiceNotificationListener(PISServiceNotificationListener listener)
    {
        // Only one notification listener is kept, and setting a new one replaces the previous one.
        this.notificationListener = listener;
    }

    @Override
    public void notifyPISNotification(GeoMessage notification)
    {
        // Wraps the engine's GeoMessage in a PISNotificationExt and forwards it to the single
        // notification listener; with none set, the message is dropped.
        PISNotificationExt message = new PISNotificationExt(notification);

        if(this.notificationListener != null)
        {
            this.notificationListener.notifyPISNotification(message);
        }
    }
}
