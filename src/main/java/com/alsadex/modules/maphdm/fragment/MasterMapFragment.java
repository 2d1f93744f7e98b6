/*
 * Hosts a 3D indoor map in a retained fragment and connects it to the module's geo data, overlays
 * and visibility filtering. A subclass calls initMapView, which creates or reuses the MapView,
 * loads fields, entities and list elements from the module manager when they are still null,
 * registers tap, ready and camera delegates, and restores a saved state. When the map reports
 * ready, onMapReady either captures the first state and moves the camera to the start position or
 * reapplies the retained state, then runs the subclass hooks. onStop detaches the map view and
 * onResume reattaches it; onDestroyView clears its delegates and scene.
 */
package com.alsadex.modules.maphdm.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules2.MapHdmManager;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.modules2.VisitProvider;
import com.alsadex.colors.MapHdMobilButton;
import com.alsadex.models.ListElement;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsField;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.map.viewer.BasicMapViewerFragment;
import com.alsadex.modules.maphdm.map.MapView;
import com.alsadex.modules.maphdm.map.data.model.FilterOption;
import com.alsadex.modules.maphdm.map.mapoverlay.BubbleOverlayManager;
import com.alsadex.modules.maphdm.map.mapoverlay.MapLabelOverlayLayout;
import com.alsadex.modules.maphdm.views.BubbleView;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.StringUtils;
import com.hdm_i.dm.android.mapcore.MapView.Vec2;
import com.hdm_i.dm.android.mapcore.MapView.Vec3;
import com.hdm_i.dm.android.mapcore.MapViewState;
import com.hdm_i.dm.android.mapcore.Scene.PointInfo;
import logging.core.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Subclasses must implement onMapInitialized and may override setupContentLayout and
 * onMapStateRestored; taps on the map arrive in onSingleTap.
 */
public abstract class MasterMapFragment extends BasicMapViewerFragment<MapHdmManager, MapHdMobilButton> implements MapView.TapListener, BubbleView.BubbleClickListener {
    private static final String TAG = MasterMapFragment.class.getSimpleName();

    /**
     * These three lists are loaded in initMapView only when null, so values assigned before that
     * call are kept.
     */
    public List<LnsField> fields;
    public List<LnsEntity> entities;
    public List<ListElement> listElements;

    protected GEMainActivity mainActivity;

    /**
     * Null until the first onMapReady, which stores the map's state here; later ready events
     * reapply it instead of moving the camera again.
     */
    private MapViewState mapViewState;
    /**
     * Created once and reused across view recreation, because setRetainInstance keeps this
     * fragment instance alive.
     */
    private MapView mapView;

    public BubbleOverlayManager overlayController;
    public MapLabelOverlayLayout labelOverlayLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof GEMainActivity) mainActivity = (GEMainActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        super.onCreateView(inflater, viewGroup, savedInstanceState);

        // Hook for subclasses, called after the superclass has built rootView.
        this.setupContentLayout(rootView);

        // fitOnStart is static, so this resets it for every instance each time a view is created.
        fitOnStart = true;

        return rootView;
    }

    @SuppressWarnings("unused")
    protected void setupContentLayout(ViewGroup rootLayout){

    }

    @SuppressWarnings("unused")
    public void addMapActionView(View viewToAdd){
        ((LinearLayout)rootView.findViewById(R.id.linearlayout_map_action_content)).addView(viewToAdd);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps mapView and mapViewState in the same fragment object when the activity is
        // recreated.
        this.setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reattaches a map view that onStop detached, putting it back into the map container of
        // the current rootView.
        if (mapView != null && mapView.getParent() == null) {
            ViewParent parent = mapView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mapView);
            }

            View mapContainer = rootView.findViewById(R.id.content_dimensions_map_layout);
            if (mapContainer != null && mapContainer instanceof ViewGroup) {
                ((ViewGroup) mapContainer).addView(this.mapView);
            }

        }

    }

    @Override
    public void onStop() {
        super.onStop();

        // Detaching here pairs with the reattach in onResume.
        if (mapView != null) {

            // Remove view
            ViewParent parent = mapView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mapView);
            }

        }
    }

    @Override
    public void onDestroyView() {
        ViewParent parent = mapView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mapView);
        }

        // Clear map view down
        Log.i(TAG, "Disposing...");
        // Resets the level and clears each delegate before the scene is dropped, so the map stops
        // calling back into this fragment once its view is gone.
        mapView.setLevel(0);
        mapView.setTapDelegate(null);
        mapView.setCameraDelegate(null);
        mapView.setLoadDelegate(null);
        mapView.setScene(null);
        if(mapView.getScene() != null){
            mapView.getScene().dispose();
        }
        Log.i(TAG, "Disposed.");


        // Onto dispose
        super.onDestroyView();


        // Blocks the calling thread for 500 ms after teardown; any exception from the sleep is
        // ignored.
        try {
            Thread.currentThread().sleep(500);
        } catch (Exception e) {
        }
    }

    /**
     * contentLayoutId names the container inside fragmentView; the map is inserted at index 0 so
     * it sits beneath sibling views in that container. labelOverlayLayout is read at this point,
     * so a subclass assigns it before calling this.
     */
    protected void initMapView(View fragmentView, int contentLayoutId, Bundle savedInstanceState) {

        if (this.mapView == null) {
            this.mapView = new MapView(getActivity());
        }
        this.mapView.startLoading();

        overlayController = new BubbleOverlayManager(getActivity(), mapView, this.labelOverlayLayout);

        if (fields == null) {
            this.fields = getModuleManager().getGeoFields();
        }

        if(entities == null){
            // Entities are queried for the fields loaded just above, so the fields must come
            // first.
            this.entities = getModuleManager().getEntitiesForFields(fields);
        }

        if(listElements == null){
            this.listElements = getModuleManager().getListElements();

        }

        mapView.setMapTapListener(this);

        mapView.setReadyDelegate(new MapView.ReadyListener() {
            @Override
            public void onReady() {
                onMapReady();
            }
        });

        // Each camera change refreshes the bubble overlays so they stay on their map positions.
        mapView.setCameraDelegate(new com.hdm_i.dm.android.mapcore.MapView.CameraDelegate() {
            @Override
            public void onCameraChanged() {
                updateOverlays();
            }
        });

        // A state saved under "mapViewState" by onSaveInstanceState wins; otherwise the retained
        // field is used, which is still null on a first creation.
        if (savedInstanceState != null) {
            MapViewState restoredMapState = savedInstanceState.getParcelable("mapViewState");
            Log.i(TAG, "Restored state: " + restoredMapState);
            mapView.setState(restoredMapState);
        } else {
            mapView.setState(this.mapViewState);
        }

        View pinContainer = fragmentView.findViewById(contentLayoutId);
        // Index 0 keeps other children of the container drawn above the map.
        if (pinContainer != null && pinContainer instanceof ViewGroup) {
            ((ViewGroup) pinContainer).addView(mapView, 0);
        }

    }

    /**
     * Runs from the ready delegate set in initMapView; onMapInitialized is always called last.
     */
    protected void onMapReady() {

        // A null field means this is the first ready event: keep the map's own state and position
        // the camera. Otherwise the view was rebuilt and the kept state is applied again.
        if (this.mapViewState == null) {
            this.mapViewState = mapView.getState();
            this.moveToStartPosition();
        } else {
            mapView.setState(this.mapViewState);
        }

        this.onMapStateRestored();

        this.onMapInitialized();
    }

    /**
     * if the business definition specifies the initial GeoId, move the camera directly to that subject
     */
    public static boolean hasStartGeoId;
    public static boolean fitOnStart = false;

    /**
     * With hasStartGeoId set and startGeoId "123", the camera moves to object 123; a non-numeric
     * ID fails to parse, is logged, and leaves the camera where it is. Otherwise, when fitOnStart
     * is set, the camera centers on the database map bounds at the module's zoom factor.
     */
    public void moveToStartPosition() {
        MapView.MapBounds mapBounds = getMapView().getDatabaseHelper().polygonQueries.getMapBounds();
        String startGeoId = getModuleManager().getModule().getStartGeoId();
        if (hasStartGeoId && StringUtils.allNotBlank(startGeoId)) {
            try {
                getMapView().moveToObject(Long.parseLong(startGeoId));
            } catch (Exception e) {
                Logger.e("Cannot parse startGeoID");
            }
        } else {
            if (BooleanUtils.nullToTrue(fitOnStart)) {
                // A missing zoom factor falls back to a scale of 1.67.
                Float minMapScale = getModuleManager().getZoomFactor();

                if (minMapScale != null) {
                    mapView.moveToPositionAtScale(mapBounds.getCenter(), minMapScale, false);
                }else{
                    mapView.moveToPositionAtScale(mapBounds.getCenter(), 1.67f, false);
                }
            }
            // Set back to true after this branch, so clearing fitOnStart skips only one fit.
            fitOnStart = true;
        }
    }

    /**
     * No-op before initMapView has created the overlay controller.
     */
    protected void updateOverlays() {
        if (overlayController != null) overlayController.refreshAll();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (this.mapView != null) {
            MapViewState mapState = mapView.getState();
            Log.i(TAG, "Saving map view state: " + mapState);
            // Stored under the key initMapView reads back.
            outState.putParcelable("mapViewState", mapState);
        }

    }

    protected void onMapStateRestored() {

    }

    /**
     * Subclass setup that needs a ready map and its restored state.
     */
    protected abstract void onMapInitialized();

    /**
     * The map accessors below do nothing or return false or 0 while no map view exists.
     */
    protected void set3DMode(boolean activate) {
        if (this.mapView != null) mapView.set3DMode(activate);
    }

    protected boolean is3DMode() {
        return this.mapView != null ? mapView.is3DMode() : false;
    }

    protected int getLevelCount() {
        return this.mapView != null ? mapView.getLevelCount() : 0;
    }

    protected int getLevel() {
        return this.mapView != null ? mapView.getLevel() : 0;
    }

    protected boolean hasLevelSupport() {
        return this.mapView != null ? this.mapView.hasLevelSupport() : false;
    }

    protected void setLevel(int level) {
        if (this.mapView != null) this.mapView.setLevel(level);
    }

    /**
     * True when either the filter bubble list or the event's geo ID list is non-empty.
     */
    public boolean hasMapObjects(){
        return !CollectionUtils.isEmpty(this.getBubbleItems()) || !CollectionUtils.isEmpty(MapHdmManager.getForEvent(getEventId()).getGeoIds());
    }

    /**
     * Uses the database filters when there are any, then prepends career points for a primary
     * event and bookmarks last, so bookmarks ends up first. Example: database gives [A, B],
     * primary event, bookmarks allowed → [bookmarks, careerPoints, A, B]. Returns null while there
     * is no map view.
     */
    protected List<FilterOption> getBubbleItems() {
        List<FilterOption> bubbleItems = new ArrayList<FilterOption>();

        if (mapView != null) {

            if (mapView.getDatabaseHelper() != null) {
                List<FilterOption> optionsFromDatabase = mapView.getDatabaseHelper().polygonQueries.loadFilters();
                if (optionsFromDatabase != null && !CollectionUtils.isEmpty(optionsFromDatabase)) {
                    bubbleItems = optionsFromDatabase;
                }
            }

            if (getModuleManager().isPrimaryEvent()) {
                bubbleItems.add(0, new FilterOption(FilterOption.careerPointsFilter, true, 7));
            }

            // Bookmarks are offered unless the visit is connected without LNS, or whenever a
            // profile exists; a null from either check counts as false.
            if(!BooleanUtils.nullToFalse(VisitProvider.getInstance().isConnectedWithoutLns()) || BooleanUtils.nullToFalse(ProfileModule.getInstance(Application.getInstance().getCurrentEventId()).hasProfile())){
                bubbleItems.add(0, new FilterOption(FilterOption.bookmarksFilter, true, -1));
            }


        } else {
            bubbleItems = null;
        }

        return bubbleItems;
    }

    /**
     * Visibility callback for the map core: beforeStart takes the lock and computes the camera
     * distance, process sets each object's visibility to 0 (hidden) or 31 (shown), and afterFinish
     * releases the lock. Per-type arrays are indexed by object type, so types must be in 0–511.
     */
    public class VisibilityDelegate implements com.hdm_i.dm.android.mapcore.Visibility.Delegate {

        /**
         * Hidden flag per object type, set through the two setters below.
         */
        protected final boolean[] hiddenTypes = new boolean[512];

        /**
         * Squared camera distance limits per object type, used as the final check in process.
         */
        protected final float[] maxDistances = new float[512];
        protected final float[] minDistances = new float[512];
        protected final float[] typeDistances = new float[512];

        /**
         * (type, subtype) pairs hidden through setTypeSubtypeHidden.
         */
        protected final Set<Pair<Short, Short>> hiddenKeys = new HashSet<Pair<Short, Short>>();
        /**
         * Optional squared distance range (min, max) per (type, subtype) pair.
         */
        protected final HashMap<Pair<Short, Short>, Pair<Float, Float>> distanceRanges = new HashMap<Pair<Short, Short>, Pair<Float, Float>>();

        protected float cameraDistanceSqr = 0.0f;

        /**
         * Held from beforeStart to afterFinish, so the setters wait until a whole visibility pass
         * is done.
         */
        protected final ReentrantLock lock = new ReentrantLock();

        /**
         * Last subtype given to setTypeSubtypeHidden; setTypeHidden resets it to null, after which
         * a hidden type hides every subtype.
         */
        Integer filterSubtype;
        MapView mapView;

        public VisibilityDelegate(MapView mapView) {
            this.mapView = mapView;

            initDistanceTables();
        }

        /**
         * By default every type is visible at any distance. 22500 is 150 squared: types 6 and 7
         * need the camera at least 150 above the floor, types 0 and 2 at most 150.
         */
        private void initDistanceTables() {
            for (short s = 0; s < 512; ++s) {
                minDistances[s] = 0.0f;
                typeDistances[s] = 0.0f;
                maxDistances[s] = Float.MAX_VALUE;
            }

            minDistances[6] = 22500.0f;
            minDistances[7] = 22500.0f;
            maxDistances[2] = 22500.0f;
            maxDistances[0] = 22500.0f;
        }

        public void beforeStart(com.hdm_i.dm.android.mapcore.Visibility.ObjectsQuery query) {
            // The camera height is read before taking the lock.
            float z = mapView != null ? mapView.getCamera().getEye().getZ() : 0.0f;

            lock.lock();

            // Measures height above the queried floor, 10 units per level. Example: eye z 160 on
            // level 1 → 150 → cameraDistanceSqr 22500.
            z -= (10.0f * query.world.level);
            this.cameraDistanceSqr = z * z;

        }

        /**
         * Unlocks only when this thread holds the lock.
         */
        public void afterFinish(com.hdm_i.dm.android.mapcore.Visibility.ObjectsQuery query) {
            if (lock.isHeldByCurrentThread())
                lock.unlock();
        }

        /**
         * Rules apply in order and the first match wins: objects above the queried level, then
         * room-level rules, then hidden types, then distance limits.
         */
        public void process(com.hdm_i.dm.android.mapcore.Visibility.ObjectsQuery query) {
            int queryLevel = query.world.level;

            com.hdm_i.dm.android.mapcore.Visibility.Objects objects = query.objects;

            int count = objects.count;

            long[] id = objects.id;
            int[] level = objects.level;

            short[] category = objects.type;
            short[] styleId = objects.subtype;

            float[] distanceSqr = objects.distanceSqr;
            int[] visibility = objects.visibility;

            for (int i = 0; i < count; ++i) {


                // From level 2 up, type 1 objects of style 11 and type 1 objects below level 2 are
                // hidden.
                final int ROOM_LEVEL = 2;

                //hide objects above the queried level
                if (queryLevel < level[i]) {
                    visibility[i] = 0;
                }

                //from level 2 up, hide type 1 objects of style 11
                else if (queryLevel >= ROOM_LEVEL && category[i] == 1 && styleId[i] == 11) {
                    visibility[i] = 0;
                }

                //from level 2 up, hide type 1 objects of lower levels
                else if (queryLevel >= ROOM_LEVEL && level[i] < ROOM_LEVEL && category[i] == 1) {
                    visibility[i] = 0;
                }


                else {

                //if category hidden
                if (hiddenTypes[category[i]]
                        && (filterSubtype == null || styleId[i] == filterSubtype || hiddenKeys.contains(new Pair<Short, Short>(category[i], styleId[i])))
                        ) {
                    visibility[i] = 0;
                }

                //by styles
                else {

                    // Example: range (100, 22500) with cameraDistanceSqr 40000 gives 0.
                    Pair<Short, Short> key = new Pair<Short, Short>(category[i], styleId[i]);
                    if (distanceRanges.containsKey(key)) {
                        Pair<Float, Float> range = distanceRanges.get(key);
                        if (cameraDistanceSqr < range.first || cameraDistanceSqr > range.second) {
                            visibility[i] = 0;
                        } else {
                            visibility[i] = 31;
                        }
                    } else {
                        visibility[i] = 31;
                    }

                    //by style default
                    if (cameraDistanceSqr < minDistances[category[i]] || cameraDistanceSqr > maxDistances[category[i]]) {
                        visibility[i] = 0;
                    } else {
                        visibility[i] = 31;
                    }
                }

                }
            }
        }

        /**
         * The argument indexes hiddenTypes, so it must be in 0–511.
         */
        public void setTypeHidden(int subtype, boolean isHidden) {
            filterSubtype = null;
            lock.lock();
            hiddenTypes[subtype] = isHidden;

            lock.unlock();
        }

        /**
         * Marks the whole type hidden or shown and tracks the exact pair, so process can limit
         * hiding to matching subtypes.
         */
        public void setTypeSubtypeHidden(int filterType, int filterSubtype, boolean isHidden) {
            this.filterSubtype = filterSubtype;

            lock.lock();

            hiddenTypes[filterType] = isHidden;
            Pair<Short, Short> key = new Pair<Short, Short>((short) filterType, (short) filterSubtype);
            if (isHidden) {
                hiddenKeys.add(key);
            } else {
                hiddenKeys.remove(key);
            }

            lock.unlock();
        }
    }

    public VisibilityDelegate visibilityDelegate = null;

    /**
     * Delegate changes are applied on the next visibility pass, which this requests from the map.
     */
    public void refreshVisibility() {
        if (this.mapView != null) mapView.invalidateVisibility();
    }

    @Override
    public void onSingleTap(long[] uniqueIds, long[] uniqueIdsOverlay, Vec3[] coordinates) {
        for (int i = 0; i < uniqueIds.length; i++) {
            long id = uniqueIds[i];
            Vec3 point = coordinates[i];
            Log.i(TAG, "On tap id: " + id + " point: " + point);
        }
        for (long overlayID : uniqueIdsOverlay) {
            Log.d(TAG, "On tap visible id: " + overlayID);
        }

        // Logging
        if (coordinates.length > 0 && mapView != null) {
            Vec3 v = coordinates[0];
            PointInfo[] pointInfo = mapView.getScene().traceVerticalRay(v.getX(), v.getY());
            Log.i(TAG, "Info: " + Arrays.toString(pointInfo));

            // Back to GPS coordinate
            Vec2 poiOnWgs84 = mapView.toWGS84(v.getXY());
            Log.i(TAG, "GPS: " + poiOnWgs84);

            // Test reverse GPS to UTM
            Vec2 utm = mapView.fromWGS84(poiOnWgs84);
            Log.i(TAG, "UTM: " + utm);
        }


        // Only clickable overlay IDs count; the first one found becomes the selection, after the
        // previous highlight is turned off.
        if (uniqueIdsOverlay.length > 0 && mapView != null) {
            long selectID[] = this.mapView.getDatabaseHelper().geoObjectDao.filterClickableGeoIds(uniqueIdsOverlay);
            if (selectID != null && selectID.length > 0) {
                Log.i(TAG, "Select id: " + selectID[0]);
                mapView.setObjectHighlighted(mapView.getLastGeoId(), false);
                mapView.setLastGeoId(selectID[0]);
                mapView.setObjectHighlighted(mapView.getLastGeoId(), true);
                this.highlightObject(mapView.getLastGeoId());
                this.mapView.selectObject(mapView.getLastGeoId());
            }
        }
    }

    /**
     * Makes objectId the single highlighted object; the result of the lookup is not used.
     */
    public void highlightObject(long objectId) {
        if (this.mapView.getObjectByGeoId(objectId) != null) {
        }

        this.mapView.setSingleObjectHighlighted(objectId);
    }

    public MapView getMapView() {
        return mapView;
    }


    /**
     * Releases the stored state; mapViewState still refers to it afterwards.
     */
    public void disposeMapState() {
        if (this.mapViewState != null) {
            this.mapViewState.dispose();
        }
    }

    public void disposeProjection() {
        if (this.mapView.getProjection() != null) {
            this.mapView.getProjection().dispose();
        }
    }

    /**
     * These task getters forward to the current map view, so they need initMapView to have run.
     */
    public MapView.DataInitTask getDataInitTask() {
        return getMapView().getDataInitTask();
    }

    public MapView.InitDatabaseTask getInitDatabaseTask() {
        return getMapView().getInitDatabaseTask();
    }

    public MapView.DataUpdateTask getDataUpdateTask() {
        return getMapView().getDataUpdateTask();
    }
}
