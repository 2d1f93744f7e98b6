/*
 * Loads a map module and shows it in a 3D map view with level-aware visibility, tap forwarding and
 * coordinate conversion. startLoading runs InitDatabaseTask, which prepares the module files off
 * the UI thread and then, on the UI thread, reads the visibility JSON and resources plist, opens
 * the database and starts DataInitTask. DataInitTask registers the module files with the
 * AssetsManager in the background, then builds the projection and the Scene on the UI thread
 * unless dispose has run. VisibilityDelegate decides, for each rendered object, whether it shows,
 * using the camera height and squared distance ranges per type and subtype. One progress dialog is
 * shared by both tasks and closed on load finish, load failure, cancellation or dispose.
 */
package com.alsadex.modules.maphdm.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.compat.ProgressDialogBuilder;
import com.alsadex.modules2.MapHdmManager;
import com.alsadex.modules.maphdm.util.AppLog;
import com.alsadex.modules.maphdm.util.CachePath;
import com.alsadex.modules.maphdm.util.MapDataManager;
import com.alsadex.modules.maphdm.map.database.MapDatabaseHelper;
import com.alsadex.modules.maphdm.map.database.MapQueryUtil;
import com.alsadex.modules.maphdm.map.data.model.MapLocation2;
import com.alsadex.modules.maphdm.viewer.MapHDMViewerFragment;
import com.hdm_i.dm.android.geo.Projection;
import com.hdm_i.dm.android.mapcore.AssetsManager;
import com.hdm_i.dm.android.mapcore.Scene;
import com.hdm_i.dm.android.mapcore.Visibility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import android.database.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class MapView extends com.hdm_i.dm.android.mapcore.MapView {
    public static String basePath = "";
    public static String mapArchiveName = "DeepMap.zip";
    /**
     * Computed once when the class is initialised, so later assignments to mapArchiveName or
     * basePath do not change it.
     */
    public static final String mapArchivePath = CachePath.cachePath + mapArchiveName;
    public static String projectionDefinition = "+proj=utm +zone=11 +ellps=WGS84 +datum=WGS84 +units=m +no_defs";
    /**
     * Static, so every MapView instance shares it; loadProjection replaces it with a projection
     * that also reads the map database.
     */
    public static Projection projection = new Projection(projectionDefinition);


    /**
     * Built in DataInitTask.onPostExecute and released and cleared by dispose.
     */
    private Scene scene;
    protected boolean threeDMode = true;
    private boolean animated = true;
    /**
     * Set by dispose and checked by DataInitTask.onPostExecute, so a scene is not built for a view
     * that was already disposed.
     */
    private boolean disposed = false;
    private boolean rotationEnabled = true;

    private MapQueryUtil objectMapping;
    protected MapView.TapListener tapListener;

    private MapDatabaseHelper databaseHelper;

    public DataInitTask dataInitTask;
    public InitDatabaseTask initDatabaseTask;
    public DataUpdateTask dataUpdateTask;


    protected String mapId;
    private ReadyListener readyDelegate;
    /**
     * Starts at 1 and is overwritten with the database's maximum level each time getLevelCount
     * runs with a database helper.
     */
    protected int levelCount = 1;
    private int defaultLevel;
    protected int levelHeight = 10;
    private com.hdm_i.dm.android.mapcore.Visibility.Delegate visibilityDelegate = null;

    protected Context context;
    private VisibilityConfig visibilityConfig;

    private MapConfig mapConfig;
    private AssetsManager assetsManager = null;

    /**
     * Epoch seconds set in InitDatabaseTask.onPostExecute; in this class it is only written to the
     * log.
     */
    private long mapActiveTime;
    /**
     * Created in InitDatabaseTask.onPreExecute; the load delegate, task cancellation and dispose
     * all dismiss it.
     */
    private ProgressDialog progressDialog;

    /**
     * Gson target for the visibility JSON; it is an inner class, so getMapVisibilityConfig
     * registers an InstanceCreator to build it, which also keeps the field defaults (0 and
     * infinity) for keys absent from the JSON. Distances are stored unsquared here and squared by
     * loadVisibilityConfig.
     */
    protected class VisibilityConfig
    {
        @SerializedName("default_min")
        Float defaultMin = 0f;

        @SerializedName("default_max")
        Float defaultMax = Float.POSITIVE_INFINITY;

        /**
         * Distance range for one subtype inside a type; a null max is read as infinity by the
         * Float adapter.
         */
        class VisibilitySubtype
        {
            @SerializedName("subtype")
            int subtypeId;

            @SerializedName("subtype_min")
            Float subtypeMin;

            @SerializedName("subtype_max")
            Float subtypeMax;
        }

        /**
         * Distance range for one type id, plus optional narrower ranges for its subtypes.
         */
        class VisibilityType
        {
            @SerializedName("type")
            int typeId;

            @SerializedName("type_min")
            Float typeMin;

            @SerializedName("type_max")
            Float typeMax;

            @SerializedName("subtypes")
            VisibilitySubtype[] subtypes;
        }

        /**
         * Null when the JSON has no "types" key; loadVisibilityConfig then throws while iterating
         * and falls back to resetVisibility.
         */
        @SerializedName("types")
        VisibilityType[] typeRanges;
    }

    /**
     * Resource file names used by createScene and loadConfig; getMapConfig replaces a default only
     * when the resources plist holds a string for that key. sdkVersion has no default and stays
     * null unless the plist provides it.
     */
    protected class MapConfig
    {
        String fontPath = "map_font.plist";
        String fontTexturePath = "map_font.pvr";
        String materialsPath = "map_materials.plist";
        String iconTypesPath = "map_type_icons.plist";
        String iconsPath = "map_icons.plist";
        String sdkVersion;
        String[] texturePaths = {"texture-0.pvr"};
        String databasePath = "mapdata.sqlite3";
    }

    /**
     * Visibility callback: beforeStart computes the squared camera distance and takes queryLock,
     * process marks each object visible or hidden, afterFinish releases the lock. The per-type
     * tables are indexed by the object's type value, so types must be in 0..511.
     */
    protected class VisibilityDelegate implements com.hdm_i.dm.android.mapcore.Visibility.Delegate
    {
        /**
         * Squared height of the camera above the queried level's floor, written in beforeStart and
         * read in process.
         */
        protected float cameraDistSqr = 0.0f;
        /**
         * All false at construction; a true entry hides every object of that type whatever the
         * distance.
         */
        protected final boolean[] hiddenTypes = new boolean[512];
        protected final float[] typeThresholdSqr = new float[512];
        protected final float[] typeMaxSqr = new float[512];
        protected final float[] typeMinSqr = new float[512];
        protected final Set<Pair<Short, Short>> subtypeKeys = new HashSet<>();
        /**
         * Key is (type, subtype); value is the squared (min, max) camera distance at which that
         * subtype is shown, checked before the type range.
         */
        protected final HashMap<Pair<Short, Short>, Pair<Float, Float>> subtypeRanges = new HashMap<>();
        /**
         * Held from beforeStart to afterFinish, so the fields written in beforeStart stay fixed
         * while process reads them.
         */
        protected final ReentrantLock queryLock = new ReentrantLock();

        private float square(float value) {return value * value;}

        /**
         * Fills the squared range tables from the parsed config. Example: default_min 0 and
         * default_max null give 0 and infinity for all 512 types; a type entry with type_min 100
         * then sets that type's minimum to 10000. Any RuntimeException (null type list, null
         * subtype list, a missing Float unboxed by square, or a type id outside 0..511) discards
         * the partial result and falls back to resetVisibility.
         */
        private void loadVisibilityConfig()
        {
            if (visibilityConfig != null)
            {
                try
                {
                    for (short i = 0; i < 512; ++i)
                    {
                        typeMinSqr[i] = square(visibilityConfig.defaultMin);
                        typeMaxSqr[i] = square(visibilityConfig.defaultMax);
                        typeThresholdSqr[i] = square(Float.MIN_VALUE);
                    }

                    // Entries listed later overwrite earlier ones with the same type id.
                    for (VisibilityConfig.VisibilityType type : visibilityConfig.typeRanges)
                    {
                        typeMinSqr[type.typeId] = square(type.typeMin);
                        typeMaxSqr[type.typeId] = square(type.typeMax);
                        for (VisibilityConfig.VisibilitySubtype subtype : type.subtypes)
                        {
                            Pair<Short, Short> pair = new Pair<>((short)type.typeId, (short)subtype.subtypeId);
                            // Squared like the type bounds because process compares against the
                            // squared camera distance.
                            Pair<Float, Float> range = new Pair<>(square(subtype.subtypeMin), square(subtype.subtypeMax));
                            subtypeRanges.put(pair, range);
                        }
                    }
                }
                catch (RuntimeException e)
                {
                    // Cleared because subtype entries added before the failure would otherwise
                    // still take precedence in process.
                    subtypeRanges.clear();
                    resetVisibility();
                }
            }
            else
            {
                resetVisibility();
            }
        }

        /**
         * Fallback used without a usable config: every type is shown at any distance, except types
         * 6 and 7, which stay hidden while the camera is closer than 150 units (squared 22500). It
         * overwrites all 512 entries, which also removes partly loaded values.
         */
        private void resetVisibility()
        {
            for (short i = 0; i < 512; ++i)
            {
                typeMaxSqr[i] = Float.POSITIVE_INFINITY;
                typeMinSqr[i] = 0.0f;
                typeThresholdSqr[i] = 0.0f;
            }
            typeMinSqr[6] = 150f * 150f;
            typeMinSqr[7] = 150f * 150f;
            typeThresholdSqr[0] = typeThresholdSqr[2] = 150f * 150f;
        }

        public VisibilityDelegate()
        {
            loadVisibilityConfig();
        }

        @Override
        public void beforeStart(com.hdm_i.dm.android.mapcore.Visibility.ObjectsQuery query)
        {
            // Subtracting 10 units per level measures the height above the queried level. Example:
            // eye Z 200 on level 3 gives 170, squared 28900.
            float dist = getCamera().getEye().getZ();
            // Must be paired with the unlock in afterFinish; the engine is expected to call
            // beforeStart, process and afterFinish in that order for each query.
            queryLock.lock();
            dist -= 10f * query.world.level;
            cameraDistSqr = dist * dist;
        }

        @Override
        public void afterFinish(com.hdm_i.dm.android.mapcore.Visibility.ObjectsQuery query)
        {
            queryLock.unlock();
        }

        @Override
        public void process(com.hdm_i.dm.android.mapcore.Visibility.ObjectsQuery query)
        {
            // Writes a visibility value for each of the count objects into the query's array; 0
            // hides an object and 31 is the value this code uses for shown objects.
            final int forLevel = query.world.level;
            final com.hdm_i.dm.android.mapcore.Visibility.Objects objects = query.objects;
            final int count = objects.count;
            final long[] ids = objects.id;
            final int[] levels = objects.level;
            final short[] types = objects.type;
            final short[] subtypes = objects.subtype;
            final float[] dists = objects.distanceSqr;
            final int[] visibility = objects.visibility;

            for (int i = 0; i < count; ++i)
            {
                // Lowers the level of type 0, subtype 11 objects in the query's own array, so an
                // object stored on level 2 counts as level 1 and already shows when level 1 is
                // queried.
                if (types[i] == 0 && subtypes[i] == 11)
                {
                    --levels[i];
                }
                // Objects above the queried level are hidden. Example: query level 1, object level
                // 2 hides it; object level 1 or 0 goes on to the distance checks.
                if (forLevel < levels[i])
                {
                    visibility[i] = 0;
                }
                else if (types[i] == 1 && query.world.level > 1 && MapHdmManager.getForCurrentEvent().isSpecialEvent()) {
                    visibility[i] = 0;
                }
                else
                {
                    visibility[i] = 31;
                    if(hiddenTypes[types[i]])
                    {
                        visibility[i] = 0;
                    }
                    else
                    {
                        Pair<Short, Short> key = new Pair<>(types[i], subtypes[i]);
                        // Bounds are inclusive. Example: subtype range (2500, 40000) with
                        // cameraDistSqr 10000 shows the object, 50000 hides it, whatever its type
                        // range says.
                        if (subtypeRanges.containsKey(key)) {
                            Pair<Float, Float> range = subtypeRanges.get(key);
                            if ((cameraDistSqr >= range.first) && (cameraDistSqr <= range.second)) {
                                visibility[i] = 31;
                            } else {
                                visibility[i] = 0;
                            }
                        // The per-type squared min/max test sets the visibility for every object
                        // without a subtype range.
                        } else if ((cameraDistSqr < typeMinSqr[types[i]]) || (cameraDistSqr > typeMaxSqr[types[i]])) {
                            visibility[i] = 0;
                        } else {
                            visibility[i] = 31;
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the listener and installs a tap delegate on the given view; the delegate reads
     * MapView.this.tapListener at tap time, so a later call with another listener takes effect
     * without a new delegate. Each tapped point is copied into a new Vec3 before it reaches the
     * listener, a null point array becomes an empty one, and the id arrays are passed through as
     * given.
     */
    protected void attachTapListener(MapView mapView, TapListener tapListener)
    {
        this.tapListener = tapListener;
        if (mapView != null)
        {
            mapView.setTapDelegate(new TapDelegate()
            {
                @Override
                public void onSingleTap(long[] geoIds, long[] styleIds, Vec3[] points)
                {
                    if (MapView.this.tapListener != null)
                    {
                        Vec3[] pointsCopy;
                        if (points != null)
                        {
                            pointsCopy = new Vec3[points.length];
                            for (int i = 0; i < points.length; ++i)
                            {
                                Vec3 point = points[i];
                                pointsCopy[i] = new Vec3(point.getX(), point.getY(), point.getZ());
                            }
                        } else
                        {
                            pointsCopy = new Vec3[0];
                        }
                        MapView.this.tapListener.onSingleTap(geoIds, styleIds, pointsCopy);
                    }
                }
            });
        }
    }

    public interface ReadyListener {
        void onReady();
    }

    /**
     * Holds a level and the bounds of a rectangle; the center is the midpoint in x and y, computed
     * once in the constructor. Example: x from 0 to 10 and y from 0 to 4 give center (5, 2).
     */
    public static class MapBounds {
        private double minY;
        private double maxY;
        private double minX;
        private com.hdm_i.dm.android.mapcore.MapView.Vec2 center;
        private int level;

        public MapBounds(double minY, double maxY, double minX, double maxX, int level) {
            this.minY = minY;
            this.maxY = maxY;
            this.minX = minX;
            this.maxY = maxY;
            this.level = level;
            this.center = new com.hdm_i.dm.android.mapcore.MapView.Vec2((float) (minX + maxX)/2, (float) (minY + maxY)/2);
        }

        public com.hdm_i.dm.android.mapcore.MapView.Vec2 getCenter() {
            return center;
        }
    }

    public interface TapListener {
        void onSingleTap(long[] geoIds, long[] styleIds, Vec3[] points);
    }

    /**
     * Applies the new tilt at once, animated according to the current animated flag.
     */
    public void set3DMode(boolean is3DMode) {
        threeDMode = is3DMode;
        applyRotation(threeDMode, animated);
    }

    public boolean is3DMode() {
        return threeDMode;
    }

    /**
     * Protected hook so subclasses can change how the 3D flag turns into camera rotation.
     */
    protected void applyRotation(boolean is3dMode, boolean animated) {
        applyRotationTo(this, is3dMode, animated);
    }

    private void applyRotationTo(MapView mapView, boolean is3dMode, boolean animated) {
        if (mapView != null) {
            float rotateYTop = rotationAngleTop(is3dMode);
            float rotateYBottom = rotationAngleBottom(is3dMode);

            mapView.setRotateYTop(rotateYTop, animated);
            mapView.setRotateYBottom(rotateYBottom, animated);
        }
    }

    private static float selectValue(boolean condition, float trueValue, float falseValue) {
        if (condition) return trueValue;
        else return falseValue;
    }

    /**
     * The top angle is 0 in both modes; only the bottom angle differs between 3D and flat mode.
     */
    private static float rotationAngleTop(boolean is3dMode) {
        return selectValue(is3dMode, 0.0f, 0.0f);
    }

    private static float rotationAngleBottom(boolean is3dMode) {
        return selectValue(is3dMode, 0.9424778f, 0.0f);
    }

    /**
     * Works on a copy in a one-element array because projectPoints takes an array; the result is
     * read back from that element and returned as a new Vec3, so the caller's point is left
     * unchanged.
     */
    public com.hdm_i.dm.android.mapcore.MapView.Vec3 projectPoint(com.hdm_i.dm.android.mapcore.MapView.Vec3 point) {
        com.hdm_i.dm.android.mapcore.MapView.Vec3 inOut[] = {new com.hdm_i.dm.android.mapcore.MapView.Vec3(point.getX(), point.getY(), point.getZ())};
        this.projectPoints(inOut);
        com.hdm_i.dm.android.mapcore.MapView.Vec3 out = inOut[0];
        return new com.hdm_i.dm.android.mapcore.MapView.Vec3(out.getX(), out.getY(), out.getZ());
    }

    /**
     * Null or empty input does nothing; otherwise each element of the caller's array is replaced
     * by a new Vec3 holding the projected value.
     */
    public void projectPointsInPlace(com.hdm_i.dm.android.mapcore.MapView.Vec3[] points) {
        if (points != null && points.length != 0) {
            com.hdm_i.dm.android.mapcore.MapView.Vec3[] inOut = new com.hdm_i.dm.android.mapcore.MapView.Vec3[points.length];

            for (int i = 0; i < points.length; ++i) {
                com.hdm_i.dm.android.mapcore.MapView.Vec3 point = points[i];
                inOut[i] = new com.hdm_i.dm.android.mapcore.MapView.Vec3(point.getX(), point.getY(), point.getZ());
            }

            this.projectPoints(inOut);

            for (int i = 0; i < points.length; ++i) {
                com.hdm_i.dm.android.mapcore.MapView.Vec3 out = inOut[i];
                points[i] = new com.hdm_i.dm.android.mapcore.MapView.Vec3(out.getX(), out.getY(), out.getZ());
            }
        }
    }

    public Projection getProjection() {
        return projection;
    }

    /**
     * The Activity is kept as context for the progress dialog, string resources, assets and
     * database helper.
     */
    public MapView(Activity context) {
        super(context);
        this.context = context;
    }

    /**
     * First loading stage. Background work readies the module files; the UI-thread part loads
     * config, the database and the visibility delegate, then starts DataInitTask.
     */
    public class InitDatabaseTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Not cancelable, so it stays until the load delegate, a cancellation or dispose
            // dismisses it.
            progressDialog = new ProgressDialogBuilder(context).createDialog();
            progressDialog.setMessage(context.getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... data)
        {
            // With a preloaded map the module files are taken as ready and no download or unzip
            // runs.
            if(MapHDMViewerFragment.preloadedMap == null) {
                // On API 23 and later the download is first re-initialised with the module URL
                // from the current event's session; below that downloadZip runs without this step.
                // Unzipping happens whether or not a reload was needed.
                if (MapDataManager.getNeedsReload()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        long eventId = Application.getInstance().getCurrentEventId();
                        String url = Application.getInstance().getSession(eventId).getMapHDMobilModuleDao().load(mapId).getUrl();
                        MapDataManager.init(eventId, mapId, url, true);
                    }
                    MapDataManager.downloadZip(mapId);
                    MapDataManager.deleteUnusedModules();
                }
                MapDataManager.unzipModule(mapId);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Must run before DataInitTask and before the VisibilityDelegate is built, since
            // createScene reads mapConfig and the delegate's constructor reads visibilityConfig.
            loadConfig();
            try
            {
                // Parsed from a fixed timestamp in a fixed zone; if parsing fails, the current
                // time is used instead.
                mapActiveTime = MapQueryUtil.parseEpochSeconds("2015-03-12T00:00:00", "America/Chicago");
            }
            catch (ParseException e)
            {
                AppLog.error("demo::MapView", "Error: " + e);
                mapActiveTime = MapQueryUtil.currentEpochSeconds();
            }
            // Formats the same instant in UTC and in the map's zone for the log line only.
            Date localDate = MapQueryUtil.toDate(mapActiveTime);
            DateFormat df1 = MapQueryUtil.getIsoDateFormat("UTC");
            DateFormat df2 = MapQueryUtil.getIsoDateFormat("America/Chicago");
            String utcDate = df1.format(localDate);
            String localDateStr = df2.format(localDate);
            AppLog.infoWithTag("demo::MapView", "MAP ACTIVE TIME: " + mapActiveTime + " UTC: " + utcDate + " LOCAL: " + localDateStr);
            // The load delegate closes the progress dialog and calls the ready listener only when
            // the map finishes loading; a failed load is logged and closes the dialog.
            setLoadDelegate(new LoadDelegate() {
                @Override
                public void onStartLoad() {
                    AppLog.infoWithTag("demo::MapView", "Map view started to loading data.");
                }

                @Override
                public void onFinishLoad() {
                    AppLog.infoWithTag("demo::MapView", "Map view finished loading data.");
                    progressDialog.dismiss();
                    if (readyDelegate != null) {
                        readyDelegate.onReady();
                    }
                }

                @Override
                public void onFailLoad(int i) {
                    AppLog.error("demo::MapView", "Error while setting Delegate of MapView");
                    progressDialog.dismiss();
                }
            });

            // Created before DataInitTask starts because the upload methods skip all files while
            // assetsManager is null.
            assetsManager = new AssetsManager(context);
            dataInitTask = new DataInitTask();
            dataInitTask.execute();
            setBackgroundColor(0xfff4f3f0);
            visibilityDelegate = new VisibilityDelegate();
            setVisibilityDelegate(visibilityDelegate);
        }

        @Override
        protected void onCancelled()
        {
            progressDialog.dismiss();
            super.onCancelled();
        }
    }

    /**
     * Second loading stage: registers map files with the AssetsManager off the UI thread, then
     * builds the projection and scene on the UI thread.
     */
    public class DataInitTask extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... data)
        {
            AppLog.infoWithTag("demo::MapView", "Uploading raw data...");
            // Bundled assets go first, then the map root directory, then the unzipped hdmmap
            // directory.
            uploadAssets();
            uploadDataDirectory(MapStorageUtil.getMapRootDir(context));
            uploadMapDirectory(MapStorageUtil.mapDataPath + "/hdmmap");
            AppLog.infoWithTag("demo::MapView", "Raw data uploaded.");
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if (!disposed)
            {
                AppLog.infoWithTag("demo::MapView", "Creating mapping...");
                // Closes any existing object mapping; the field itself is not reassigned here.
                disposeObjectMapping();
                AppLog.infoWithTag("demo::MapView", "Mapping created.");
                AppLog.infoWithTag("demo::MapView", "Initing ProjectionDefinition...");
                // Runs after the uploads because it asks the AssetsManager for the resolved
                // database path.
                loadProjection();
                AppLog.infoWithTag("demo::MapView", "ProjectionDefinition inited.");
                AppLog.infoWithTag("demo::MapView", "Creating scene...");
                scene = createScene();
                setScene(scene);
                AppLog.infoWithTag("demo::MapView", "Scene created.");

            }
        }

        @Override
        protected void onCancelled()
        {
            progressDialog.dismiss();
            super.onCancelled();
        }
    }


    /**
     * Entry point for loading; the module key is read from the viewer fragment before the task
     * starts, because the background work uses mapId.
     */
    public void startLoading() {
        mapId = MapHDMViewerFragment.moduleKey;
        initDatabaseTask = new InitDatabaseTask();
        initDatabaseTask.execute();
    }

    /**
     * Sets both config objects, then opens the database only when no map is preloaded; with a
     * preloaded map databaseHelper stays null, and getLevelCount and getObjectByGeoId fall back to
     * their defaults. The database is copied into place if missing before it is opened; an SQL or
     * IO error is printed and the helper stays assigned.
     */
    public void loadConfig() {
        visibilityConfig = getMapVisibilityConfig();
        mapConfig = getMapConfig();
        if(MapHDMViewerFragment.preloadedMap == null) {
            databaseHelper = new MapDatabaseHelper(context, mapConfig.databasePath);
            try {
                getDatabaseHelper().copyDatabaseIfMissing();
                getDatabaseHelper().open();
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setIsAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public MapDatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    /**
     * -1 means nothing is highlighted yet; setSingleObjectHighlighted passes it on the first call.
     */
    private long lastGeoId = -1;
    private long pendingGeoId = -1;

    public long getLastGeoId() {
        return lastGeoId;
    }

    public void setLastGeoId(long value){
        lastGeoId = value;
    }

    /**
     * The projection transforms a double array, read back after the call; the result is narrowed
     * to float, so precision is lost for large coordinates.
     */
    public com.hdm_i.dm.android.mapcore.MapView.Vec2 toWGS84(com.hdm_i.dm.android.mapcore.MapView.Vec2 point) {
        double[] points = new double[2];
        points[0] = point.getX();
        points[1] = point.getY();
        projection.transformToWGS84(points);
        return new com.hdm_i.dm.android.mapcore.MapView.Vec2((float) points[0], (float) points[1]);
    }

    /**
     * Same steps as toWGS84 in the other direction, also narrowed to float.
     */
    public com.hdm_i.dm.android.mapcore.MapView.Vec2 fromWGS84(com.hdm_i.dm.android.mapcore.MapView.Vec2 point) {
        double[] points = new double[2];
        points[0] = point.getX();
        points[1] = point.getY();
        projection.transformFromWGS84(points);
        return new com.hdm_i.dm.android.mapcore.MapView.Vec2((float) points[0], (float) points[1]);
    }

    public void setReadyDelegate(ReadyListener readyDelegate) {
        this.readyDelegate = readyDelegate;
    }

    public ReadyListener getReadyDelegate() {
        return readyDelegate;
    }

    public AssetsManager getAssetsManager() {
        return assetsManager;
    }

    public MapQueryUtil getObjectMapping() {
        return objectMapping;
    }

    /**
     * Fields are set to null after release, so a second call does not close the mapping or scene
     * again; the disposed flag stops a pending DataInitTask from building a scene afterwards.
     */
    @Override
    public void dispose() {
        AppLog.infoWithTag("demo::MapView", "Disposing...");
        super.dispose();
        if (objectMapping != null) {
            objectMapping.close();
            objectMapping = null;
        }
        if (scene != null) {
            scene.dispose();
            scene = null;
        }
        disposed = true;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        AppLog.infoWithTag("demo::MapView", "Disposed.");
    }

    //===========================================================
    // Other Methods
    //===========================================================


    private void disposeObjectMapping() {
        if (objectMapping != null) {
            objectMapping.close();
        }
    }

    //Internal data creation
    float originX = 555078.6f;
    float originY = 5797401.5f;
    float originZ = 4.15f;

    /**
     * Keeps the default projection when the AssetsManager gives no path for the database;
     * otherwise replaces the shared static projection with one built from the same definition and
     * the database at that path.
     */
    private void loadProjection() {
        String path = assetsManager.getResourcePath(MapStorageUtil.resolveMapFile(context, "mapdata.sqlite3"));
        if (!TextUtils.isEmpty(path)) {
            AppLog.info("PROJECTION_DEFINITION default: " + projectionDefinition);
            projection = new Projection(projectionDefinition, path);
            AppLog.info("PROJECTION_DEFINITION from mapdata: " + projectionDefinition);
        }
    }


    /**
     * Resolves every configured file name to its map resource name, then builds the scene from raw
     * data keyed by the current event's map data key, materials, font and textures. mapConfig must
     * already be loaded and the files uploaded.
     */
    private Scene createScene()
    {
        List<String> textures = new ArrayList<>();
        for (String texturePath: mapConfig.texturePaths)
        {
            textures.add(MapStorageUtil.resolveMapFile(context, texturePath));
        }

        return new Scene(assetsManager,
                new Scene.RawData(MapHdmManager.getForCurrentEvent().getMapDataKey(), MapStorageUtil.resolveMapFile(context, "mapdata.sqlite3"), MapStorageUtil.resolveMapFile(context, "map_extrude.plist")),
                new Scene.Materials(MapStorageUtil.resolveMapFile(context, mapConfig.materialsPath), MapStorageUtil.resolveMapFile(context, mapConfig.iconTypesPath)),
                new Scene.Font(MapStorageUtil.resolveMapFile(context, mapConfig.fontPath), MapStorageUtil.resolveMapFile(context, mapConfig.fontTexturePath)),

                new Scene.Textures(MapStorageUtil.resolveMapFile(context, mapConfig.iconsPath), textures.toArray(new String[textures.size()]))
        );
    }

    /**
     * Reads the visibility JSON with a Float adapter that turns JSON null into infinity, so
     * "type_max": null means no upper limit, and an unparsable value into 0. Numbers are read with
     * nextString, which accepts both numeric and string tokens. Any exception returns a default
     * config; if Gson returns null for an empty document, loadVisibilityConfig treats that like no
     * config.
     */
    private VisibilityConfig getMapVisibilityConfig()
    {
        VisibilityConfig visibilityConfig = new VisibilityConfig();
        try
        {
            InputStream is = MapStorageUtil.openVisibilityJson(context);
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(VisibilityConfig.class, new InstanceCreator<VisibilityConfig>()
                    {
                        @Override
                        public VisibilityConfig createInstance(Type type) {
                            return new VisibilityConfig();
                        }
                    })
                    .registerTypeAdapter(Float.class, new TypeAdapter<Float>()
                    {
                        @Override
                        public void write(JsonWriter out, Float value) throws IOException {
                            writeFloat(out, value);
                        }
                        @Override
                        public Float read(JsonReader in) throws IOException {
                            return readFloat(in);
                        }
                        public void writeFloat(JsonWriter out, Float value) throws IOException {
                            // infinity is written as null, the form read back as infinity
                            if (value == null || value == Float.POSITIVE_INFINITY) {
                                out.nullValue();
                            } else {
                                out.value(value);
                            }
                        }
                        public Float readFloat(JsonReader in) throws IOException {
                            Float value;
                            JsonToken token = in.peek();
                            if (token == JsonToken.NULL) {
                                in.nextNull();
                                value = Float.POSITIVE_INFINITY;
                            }
                            else
                            {
                                String str = in.nextString();
                                try{
                                    value = Float.valueOf(str);
                                }
                                catch (NumberFormatException ex)
                                {
                                    value = 0.0f;
                                }
                            }
                            return value;
                        }
                    })
                    .create();

            // Decoded as UTF-8 whatever the platform default charset is.
            visibilityConfig = gson.fromJson(new JsonReader(new InputStreamReader(is, "UTF-8")), VisibilityConfig.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            visibilityConfig = new VisibilityConfig();
        }
        return visibilityConfig;
    }

    /**
     * Each known key overrides its default only when the plist value is a string (an array for
     * "textures"); missing or other-typed keys keep the defaults. Any exception, including a root
     * that is not a dictionary, returns a fresh all-default config and drops keys already read.
     */
    private MapConfig getMapConfig()
    {
        MapConfig mapConfig = new MapConfig();
        try
        {
            InputStream is = MapStorageUtil.openResourcesPlist(context);
            NSDictionary resourcesInfo = (NSDictionary)PropertyListParser.parse(is);
            NSObject fontPathObj = resourcesInfo.get("font");
            if (fontPathObj instanceof NSString)
            {
                mapConfig.fontPath = ((NSString)fontPathObj).getContent();
            }
            NSObject dataBasePathObj = resourcesInfo.get("dataBase");
            if (dataBasePathObj instanceof NSString)
            {
                mapConfig.databasePath = ((NSString)dataBasePathObj).getContent();
            }
            NSObject sdkVersionObj = resourcesInfo.get("androidSdkVersion");
            if (sdkVersionObj instanceof NSString)
            {
                mapConfig.sdkVersion = ((NSString)sdkVersionObj).getContent();
            }

            NSObject iconsPathObj = resourcesInfo.get("icons");
            if (iconsPathObj instanceof NSString)
            {
                mapConfig.iconsPath = ((NSString)iconsPathObj).getContent();
            }

            NSObject texturesObj = resourcesInfo.get("textures");
            if (texturesObj instanceof NSArray)
            {
                NSObject[] texturesArr = ((NSArray)texturesObj).getArray();

                // Sized to the plist array, so its length matches the number of entries.
                mapConfig.texturePaths = new String[texturesArr.length];
                int i = 0;
                for (NSObject textureName: texturesArr)
                {
                    if (textureName instanceof NSString)
                    {
                        mapConfig.texturePaths[i++] = ((NSString)textureName).getContent();
                    }
                }
            }

            NSObject materialsPathObj = resourcesInfo.get("materials");
            if (materialsPathObj instanceof NSString)
            {
                mapConfig.materialsPath = ((NSString)materialsPathObj).getContent();
            }

            NSObject iconTypesObj = resourcesInfo.get("iconType");
            if (iconTypesObj instanceof NSString)
            {
                mapConfig.iconTypesPath = ((NSString)iconTypesObj).getContent();
            }

        }
        catch (Exception e)
        {
            mapConfig = new MapConfig();
        }
        return mapConfig;
    }

    /**
     * Lists the top level of the asset folder named after the map id and registers each file by
     * its bare name with a path inside the assets. An IO error is printed and no further files are
     * registered.
     */
    private void uploadAssets(){
        String mapId = MapStorageUtil.getMapId(context);
        try {
            String[] files = context.getAssets().list(mapId);
            if (files != null && assetsManager != null) {
                for (String assetPath: files) {
                    String resolvedPath = mapId + File.separator + assetPath;
                    assetsManager.uploadResource(assetPath, resolvedPath);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers each entry of the directory (one level, no recursion) under its resolved map name
     * with its absolute path; a missing directory or absent AssetsManager registers nothing.
     */
    private void uploadDataDirectory(String dirPath)
    {
        File dir = new File(dirPath);
        if(dir.exists())
        {
            File[] files = dir.listFiles();
            if (files != null && assetsManager != null)
            {
                for( File file: files)
                {
                    String path = file.getAbsolutePath();
                    String resourceName = MapStorageUtil.resolveMapFile(context, file.getName());
                    assetsManager.uploadResource(resourceName, path);
                }
            }
        }
    }

    /**
     * Same steps as uploadDataDirectory, used here for the unzipped map directory.
     */
    private void uploadMapDirectory(String dirPath)
    {
        File dir = new File(dirPath);
        if(dir.exists())
        {
            File[] files = dir.listFiles();
            if (files != null && assetsManager != null)
            {
                for( File file: files)
                {
                    String path = file.getAbsolutePath();
                    String resourceName = MapStorageUtil.resolveMapFile(context, file.getName());
                    assetsManager.uploadResource(resourceName, path);
                }
            }
        }
    }

    public void setDefaultLevel(int levelNumber)
    {
        defaultLevel = levelNumber;
    }

    public int getDefaultLevel()
    {
        return defaultLevel;
    }

    /**
     * Queries the database again on each call when a helper exists; otherwise returns the last
     * stored or set value.
     */
    public int getLevelCount() {
        if (getDatabaseHelper() != null) {
            levelCount = getDatabaseHelper().polygonQueries.getMaxLevel();
        }
        return levelCount;
    }

    /**
     * Returns null while no database helper exists, as with a preloaded map.
     */
    public MapLocation2 getObjectByGeoId(long geoId) {
        if (getDatabaseHelper() != null) {
            return getDatabaseHelper().geoObjectDao.findById(geoId);
        }
        return null;
    }

    public void setLevelCount(int levelCount) {
        this.levelCount = levelCount;
    }

    public int getLevelHeight() {
        return levelHeight;
    }

    public void setLevelHeight(int levelHeight) {
        this.levelHeight = levelHeight;
    }

    public void setMapTapListener(MapView.TapListener tapListener) {
        attachTapListener(this, tapListener);
    }

    /**
     * Clears the previous highlight before setting the new one; passing the current id again
     * clears and then restores it, so it stays highlighted.
     */
    public void setSingleObjectHighlighted(long geoId) {
        setObjectHighlighted(getLastGeoId(), false, animated);
        setObjectHighlighted(geoId, true, animated);
        setLastGeoId(geoId);
    }

    public DataInitTask getDataInitTask() {
        return dataInitTask;
    }

    public InitDatabaseTask getInitDatabaseTask() {
        return initDatabaseTask;
    }

    public DataUpdateTask getDataUpdateTask() {
        return dataUpdateTask;
    }

    /**
     * Does no background work; it is kept only for the getter and field that refer to it.
     */
    @Deprecated
    public class DataUpdateTask extends AsyncTask<Void, Void, Void> {
        MapView mapView;

        @Override
        protected Void doInBackground(Void... data) {
            return null;
        }

        @Override
        protected void onCancelled() {
            mapView.progressDialog.dismiss();
            super.onCancelled();
        }
    }
}
