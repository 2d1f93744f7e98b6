/*
 * Shows an indoor map module with search results, filters, floor and area panels, tours and
 * point-to-point routing, built on the HDM map view and router. The static newInstance stores the
 * module key, the preselected or area geo ids and the dispatch flags in static fields.
 * onCreateView and onMapReady read them once the map has loaded, and onMapReady also starts the
 * one-off router initialisation and installs the tap handler. Route endpoints come from map taps,
 * QR scans, search results, the booth dialogs or a tour, and most of these call calculateRoute
 * once both startPoint and endPoint are present. Background work runs in AsyncTasks whose adapters
 * are shown through showPanel, and highlighted ids are tracked in static lists so clearHighlights
 * can undo them.
 */
package com.alsadex.modules.maphdm.viewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.common.ui.compat.ProgressDialogBuilder;
import com.alsadex.common.ui.views.textviews.SubtitableTextView;
import com.alsadex.modules2.MapHdmManager;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.colors.MapHdMobilButton;
import com.alsadex.dispatch2.LnsDispatcher;
import com.alsadex.models.ListElement;
import com.alsadex.models.LnsEntity;
import com.alsadex.modules.map.dialog.ChooseBoothFromDialog;
import com.alsadex.modules.map.viewer.BasicMapViewerFragment;
import com.alsadex.modules.maphdm.dialog.SearchHDMBoothDialog;
import com.alsadex.modules.maphdm.fragment.MasterMapFragment;
import com.alsadex.modules.maphdm.map.MapStorageUtil;
import com.alsadex.modules.maphdm.map.data.model.Booth;
import com.alsadex.modules.maphdm.map.data.model.FilterOption;
import com.alsadex.modules.maphdm.map.data.model.MapLocation2;
import com.alsadex.modules.maphdm.map.mapoverlay.BubbleOverlayManager;
import com.alsadex.modules.maphdm.map.mapoverlay.MapLabelOverlayLayout;
import com.alsadex.modules.maphdm.map.route.RouteSegments;
import com.alsadex.modules.maphdm.views.MapControlView;
import com.alsadex.modules.qrcode.QrCodeActivity;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.ColorUtils;
import com.alsadex.utils.BitmapUtils;
import com.alsadex.utils.DisplayUtils;
import com.hdm_i.dm.android.mapcore.MapView;
import com.hdm_i.dm.android.mapcore.MapView.Vec3;
import com.hdm_i.dm.android.routing.Router;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Serves as its own map control, booth chooser and map location listener, so the floor control and
 * the chooser dialogs call straight back into the methods below.
 */
public class MapHDMViewerFragment extends MasterMapFragment implements
        ChooseBoothFromDialog.BoothChooserListener,
        BasicMapViewerFragment.MapLocationListener,
        MapControlView.MapControlListener {
    /**
     * Set when an entity is dispatched from the result list or a tour card; onDestroy then
     * disposes the map state and projection, and newInstance resets it to false.
     */
    public static boolean pendingReload = false;
    /**
     * True when the map is opened from a QR scan. onCreateView then skips moving to the ids, and
     * onMapReady uses the first selected id as the route start and clears the flag so it acts only
     * once.
     */
    public static boolean qrcodeDispatch = false;
    /**
     * One-shot request to show all bookmarked booths; onMapReady consumes and clears it instead of
     * reading the stored preference.
     */
    public static boolean bookmarkEnabled = false;
    /**
     * Copied from newInstance's fromArea; onMapReady uses it to turn on area search and to load
     * the tour of areaIds.
     */
    public static boolean fromAreaList = false;
    /**
     * Preference key under which the show-all-booths switch is saved and read.
     */
    private static String prefKey;
    /**
     * Geo ids passed by the caller when the map is not opened from an area list. newInstance puts
     * the caller's list itself here, so any later change to either list is seen by both.
     */
    private static ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * Geo ids of the areas forming a tour; TourLoadTask builds one tour item per id, in this
     * order.
     */
    private static ArrayList<String> areaIds = new ArrayList<>();
    /**
     * Every object this screen highlights is appended here, duplicates included, so
     * clearHighlights can turn it off. Being static, the entries outlive a single fragment
     * instance.
     */
    private static ArrayList<Long> highlightedIds = new ArrayList<>();
    /**
     * Booths lit by the show-all-booths switch; onFilterChanged keeps this list free of duplicates
     * and clearHighlights lights them again after clearing.
     */
    private static ArrayList<Long> boothHighlightIds = new ArrayList<>();
    /**
     * Set once Router.Init has returned, and reset by newInstance when it switches to another map
     * folder.
     */
    static boolean routingReady = false;
    /**
     * A map view loaded ahead of this screen, which MapView then uses instead of the module's
     * files; nothing in the app preloads one, so it stays null.
     */
    public static com.alsadex.modules.maphdm.map.MapView preloadedMap;
    /**
     * Each task and adapter field holds its latest instance, so search and cancelTasks can cancel
     * one that is still running; the adapters are built in doInBackground and attached in
     * onPostExecute.
     */
    MapHDMViewerFragment.SearchTask searchTask;
    MapHDMViewerFragment.ResultAdapter resultAdapter;
    MapHDMViewerFragment.TourLoadTask tourTask;
    MapHDMViewerFragment.FilterLoadTask filterTask;
    MapHDMViewerFragment.FilterAdapter filterAdapter;
    MapHDMViewerFragment.AreaLoadTask areaTask;
    MapHDMViewerFragment.AreaAdapter areaAdapter;
    MapHDMViewerFragment.RoutingInitTask routingTask;
    /**
     * Non-cancellable dialog shown while RoutingInitTask runs.
     */
    ProgressDialog routingDialog;
    /**
     * Whether camera moves and tilt changes animate; onCreateView turns it on.
     */
    private boolean animateMoves;
    /**
     * Geo ids of the route start and end. They also mark which entries clearHighlights leaves lit
     * while the matching point is set, and are 0 before any choice.
     */
    private long startId;
    private long endId;
    /**
     * Geo id of the last plain map tap, read by onActiveBoothSelected together with lastTapPoint.
     */
    private long lastTapId;
    private int lineIndex;
    /**
     * Id of the end-of-route marker returned by createPoints; -1, set by clearPoints, means there
     * is no marker to delete.
     */
    private long pointsId;
    private boolean is3d = false;
    /**
     * Geo id of the last tapped object, 0 when none. onMapReady reselects it when the view is
     * rebuilt, and onDestroy resets it.
     */
    private long selectedGeoId = 0;
    /**
     * While set, the next map tap fills a route endpoint instead of opening search results;
     * pickingStart chooses which endpoint.
     */
    private boolean pickingRoute = false;
    private boolean pickingStart = true;
    /**
     * Route endpoints in map coordinates, where z holds the floor as floor * 10 + 1; null until
     * chosen.
     */
    private Vec3 startPoint = null;
    private Vec3 endPoint = null;
    private Vec3 lastTapPoint = null;
    /**
     * App-wide preferences, read when the fragment object is created.
     */
    SharedPreferences prefs = com.alsadex.Application.getInstance().getPrefs();
    /**
     * Whether all bookmarked booths are highlighted; taken from the saved preference, or forced on
     * by bookmarkEnabled.
     */
    private boolean showAllBooths = false;
    /**
     * Ids of the route lines now drawn, one per route segment; calculateRoute deletes them before
     * drawing the next route.
     */
    private ArrayList<Long> lineIds = new ArrayList<>();

    @Override
    protected ModuleSource createSource() {
        return createMapHdmManager();
    }

    @Override
    protected HeaderStyle createStyle() {
        return createMapHdStyle();
    }

    /**
     * Opens the map with no preselected ids and not from an area list.
     */
    public static MapHDMViewerFragment newInstance(Bundle args) {
        return newInstance(args, new ArrayList<String>(), false);
    }

    public static MapHDMViewerFragment newInstance(Bundle args, ArrayList<String> ids) {
        return newInstance(args, ids, false);
    }

    /**
     * All arguments go into static fields, so the returned fragment holds nothing of its own and
     * the latest call decides what every instance shows. Each id must parse as a long or
     * NumberFormatException is thrown. Example: ids ["12", "40"] with fromArea false make
     * selectedIds that very list and append 12 and 40 to highlightedIds, next to any ids already
     * there.
     */
    public static MapHDMViewerFragment newInstance(Bundle args,
                                                   ArrayList<String> ids, boolean fromArea) {
        MapHDMViewerFragment fragment = new MapHDMViewerFragment();
        moduleKey = args.getString("key_dispatch_module_id");
        selectedIds.clear();
        areaIds.clear();
        if (fromArea == true) {
            areaIds = ids;
            for (String value : areaIds) {
                highlightedIds.add(Long.parseLong(value));
            }
        } else {
            selectedIds = ids;
            for (String value : selectedIds) {
                highlightedIds.add(Long.parseLong(value));
            }
        }
        // Each missing extra defaults to false.
        qrcodeDispatch = args.getBoolean("key_qrcode_dispatcher", false);
        bookmarkEnabled = args.getBoolean("key_enable_bookmark", false);
        hasStartGeoId = args.getBoolean("key_use_start_geoid", false);
        fromAreaList = fromArea;
        // The map folder is global; opening another map module points MapStorageUtil at that
        // module's files (getMapDirectory rebuilds the map data path from it), and the router,
        // which keeps the map data it was initialised with, is initialised again for them.
        if (!TextUtils.equals(moduleKey, MapStorageUtil.mapFolder)) {
            routingReady = false;
            MapStorageUtil.mapFolder = moduleKey;
            MapStorageUtil.getMapDirectory(com.alsadex.Application.getInstance());
        }
        // A newly built fragment starts with no pending reload.
        pendingReload = false;
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Builds the views and the map surface, then sets the first camera state from the
        // preselected ids. The selectedGeoId check keeps a view rebuilt after a tap from redoing
        // this; onMapReady restores that tap instead.
        savedState = savedInstanceState;
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        rootView = (ViewGroup) inflater.inflate(getLayoutResId(), container, false);
        inflateMapLayout(R.layout.hdm_map_surfaceview);
        initViews(rootView);
        initMapView(rootView, R.id.content_dimensions_map_layout_inner, savedInstanceState);
        setAnimateMoves(true);

        // Several ids are all highlighted and framed together, and only a single id opens its
        // search results. A QR dispatch leaves the camera to onMapReady, which routes from the
        // scanned booth.
        if (!CollectionUtils.isEmpty(selectedIds) && selectedGeoId == 0) {
            set3DMode(true);
            if (BooleanUtils.nullToFalse(qrcodeDispatch)) {
                hideResults();
            } else {
                // Example: selectedIds ["12", "40"] become the array {12, 40}, which is framed and
                // highlighted at once.
                long[] objectIds = new long[selectedIds.size()];
                for (int i = 0; i < selectedIds.size(); i++) {
                    objectIds[i] = Long.parseLong(selectedIds.get(i));
                }
                getMapView().moveToObjects(objectIds);
                getMapView().setObjectsHighlighted(objectIds, true);
                if (selectedIds.size() == 1) {
                    search(selectedIds.get(0), true);
                } else {
                    hideResults();
                }
            }
        } else {
            set3DMode(false);
            hideResults();
        }

        // The inflated rootView is handed to the base class as the container.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rewrites the floor label from getLevel when the floor control is showing.
        if (floorControl != null && floorControl.isShown()) {
            TextView floorTextView = (TextView) rootView.findViewById(R.id.floor_level_textview);
            if (floorTextView != null) {
                floorTextView.setText(String.valueOf(getLevel()));
            }
        }
    }

    protected MapHdMobilButton createMapHdStyle() {
        return new MapHdMobilButton();
    }

    protected MapHdmManager createMapHdmManager() {
        return new MapHdmManager(
                getEventId(),
                moduleKey
        );
    }

    protected String getModuleKey() {
        return moduleKey;
    }

    @Override
    public Fragment getRootFragment() {
        // Walks up getParentFragment until it reaches null and returns the topmost fragment; a
        // fragment that is not nested returns itself.
        Fragment rootFragment = this;
        Fragment parentFragment = rootFragment;
        while (parentFragment != null) {
            rootFragment = parentFragment;
            parentFragment = rootFragment.getParentFragment();
        }

        return rootFragment;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // The label layout is looked up after super.initViews, and the bubble overlay draws its
        // bubbles into it over the map view.
        labelOverlayLayout = (MapLabelOverlayLayout) view.findViewById(R.id.map_overlay_result);
        overlayController = new BubbleOverlayManager(getActivity(), getMapView(), labelOverlayLayout);
    }

    /**
     * Builds the FilterAdapter in the background and shows the filter panel, or hides the panel
     * when no filter exists.
     */
    private class FilterLoadTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            return buildFilters(params);
        }

        @Override
        protected void onPostExecute(Void v) {
            onFiltersLoaded(v);
        }

        protected Void buildFilters(String... params) {
            // The adapter reads getBubbleItems in its constructor, which is why it is created in
            // doInBackground.
            filterAdapter = new MapHDMViewerFragment.FilterAdapter(context);
            return null;
        }

        protected void onFiltersLoaded(Void v) {
            filterList.setAdapter(filterAdapter);
            if (filterList.getAdapter().getCount() == 0) {
                hideResults();
            } else {
                showPanel(getResources().getString(R.string.filter), filterList);
            }
        }
    }

    @Override
    public void clearPoints() {
        super.clearPoints();
        // -1 tells calculateRoute that no end marker is left to delete.
        pointsId = -1;
    }

    @Override
    public void loadColors() {
        // The header colors are set before the base class loads the rest of the colors.
        headerColor = getThemeSettings().getHeaderColor();
        headerTextColor = getThemeSettings().getHeaderTextColor();
        super.loadColors();
    }

    @Override
    public void onViewReady() {
        registerListener(this);
        super.onViewReady();
    }

    /**
     * The routing dialog belongs to the activity's window, which may go with the view (a turned
     * screen: this fragment is retained), so it is dismissed here, not left to the routing task.
     */
    @Override
    public void onDestroyView() {
        if (routingDialog != null) {
            routingDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pendingReload) {
            disposeMapState();
            disposeProjection();
        }
        selectedGeoId = 0;
        if (highlightedIds != null) {
            clearHighlights();
        }
    }

    private static void log(String message) {
        Log.i("MapHDMViewerFragment", message);
    }

    @Override
    protected void onMapReady() {
        // Runs once the map data is loaded and applies all state recorded before that: start
        // floor, hidden object types, routing set-up, tap handling, action buttons, the bookmark
        // switch, a tour or QR start, and the floor to select. The order matters, since
        // updateActionButtons reads hasLevels, filtersEnabled, hasRoute and hasTour, which are set
        // just before it.
        loadingView.setVisibility(View.VISIBLE);
        // Without preselected ids, the floor comes from the module or, when it gives none, from
        // getLevelCount(). With ids and no QR dispatch, fitOnStart is cleared before
        // super.onMapReady runs.
        if (CollectionUtils.isEmpty(selectedIds)) {
            Integer floorFromFile = getModuleManager().getFloor();
            if (floorFromFile != null) {
                getMapView().setLevel(floorFromFile);
            } else {
                getMapView().setLevel(getLevelCount());
            }
        } else {
            if (!BooleanUtils.nullToFalse(qrcodeDispatch)) {
                fitOnStart = false;
            }
        }

        super.onMapReady();
        if (getMapView() != null) {
            // Object types 3 and 26, and subtype 0 of type 26, start hidden; onFilterChanged later
            // changes the same delegate.
            visibilityDelegate = new MasterMapFragment.VisibilityDelegate(getMapView());
            visibilityDelegate.setTypeHidden(3, true);
            visibilityDelegate.setTypeHidden(26, true);
            visibilityDelegate.setTypeSubtypeHidden(26, 0, true);

            getMapView().setVisibilityDelegate(visibilityDelegate);
        }
        getMapView().setSpotLightColor(1, 0, 0, 0.5f);
        getMapView().setSpotLightParams(30, 5, 5, 0.5f);
        // routingReady is static, so the router is initialised once until another map module is
        // opened, not for each fragment. The dialog cannot be cancelled, which keeps routing
        // actions blocked until Router.Init has returned.
        if (!routingReady) {
            routingDialog = new ProgressDialogBuilder(getActivity()).createDialog();
            routingDialog.setMessage("Initializing routing...");
            routingDialog.setCancelable(false);
            routingDialog.show();
            routingTask = new MapHDMViewerFragment.RoutingInitTask();
            routingTask.execute();
        }
        // The first tappable id of a tap is highlighted, recorded and kept in selectedGeoId. In
        // route-picking mode the tap fills the start or the end; otherwise it opens that object's
        // search results.
        getMapView().setTapDelegate(new MapView.TapDelegate() {
            @Override
            public void onSingleTap(long[] ids, long[] special, Vec3[] intersection) {
                // A tap that hits no map geometry or no tappable object is ignored.
                if (intersection.length == 0 || special.length == 0) {
                    return;
                }
                if (special.length > 0) {
                    getMapView().setObjectHighlighted(special[0], true);
                    highlightedIds.add(special[0]);
                    selectedGeoId = special[0];
                }
                // Picking mode lasts for one tap only. Once both points are set the route is drawn
                // in 2D with both ends framed; otherwise the route panel is shown so the other end
                // can be chosen.
                if (pickingRoute) {
                    if (pickingStart) {
                        startPoint = intersection[0];
                        startId = special[0];
                        setRouteLabel(startLabel, getModuleManager().getBoothLabelById(getMapView(), special[0]));
                    } else {
                        endPoint = intersection[0];
                        endId = special[0];
                        setRouteLabel(endLabel, getModuleManager().getBoothLabelById(getMapView(), special[0]));
                    }
                    getMapView().setObjectHighlighted(special[0], true);
                    highlightedIds.add(special[0]);
                    if (startPoint != null && endPoint != null && special.length > 0) {
                        calculateRoute();
                        hideResults();
                        set3DMode(false);
                        getMapView().moveToObjects(new long[]{startId, endId}, true);
                    } else {
                        showPanel(getResources()
                                        .getString(R.string.map_route)
                                , new View[]{routeTopView, routeBottomView});
                    }
                    // reset waiting state
                    pickingRoute = false;
                } else {
                    // A plain tap is remembered, so onActiveBoothSelected can use it as a route
                    // endpoint.
                    lastTapPoint = intersection[0];
                    lastTapId = special[0];
                    // search with false cancels all running tasks first; clearHighlights then
                    // drops the previous selection before this one is lit again.
                    search(String.valueOf(special[0]), false);
                    clearHighlights();
                    getMapView().setObjectHighlighted(special[0], true);
                    highlightedIds.add(special[0]);
                }
            }
        });
        getMapView().setLevelSupport(true);
        // A tour button is offered only when the base class holds area list elements.
        hasLevels = (getLevelCount() > 0);
        filtersEnabled = hasMapObjects();
        searchByArea = fromAreaList;
        hasRoute = getModuleManager().hasRoute();
        hasTour = listElements.size() > 0;

        // The bookmark argument forces the switch on for this load only and is then cleared;
        // otherwise the choice saved under prefKey is used, false when none is saved.
        if (bookmarkEnabled) {
            showAllBooths = true;
            bookmarkEnabled = false;
        } else {
            showAllBooths = prefs.getBoolean(prefKey, false);
        }

        updateActionButtons();
        // Opening from an area list clears any route and builds the tour of areaIds, which draws a
        // route from the first area to the last.
        if (fromAreaList) {
            resetRoute();
            tourTask = new MapHDMViewerFragment.TourLoadTask();
            tourTask.execute();
        }

        // The scanned booth becomes the route start, labelled with the booth and module name, and
        // the route panel is shown so the end can be picked. selectedIds must hold at least one id
        // here. The map moves to and highlights the booth even when it has no label.
        if (BooleanUtils.nullToFalse(qrcodeDispatch)) {
            long id = Long.parseLong(selectedIds.get(0));
            MapLocation2 location = getMapView().getDatabaseHelper().geoObjectDao.findById(id);
            if (location != null) {
                String booth = getModuleManager().getBoothLabelById(getMapView(), id);
                if (!TextUtils.isEmpty(booth)) {
                    Router.Point point =
                            new Router.Point(location.posX, location.posY, location.level);
                    startPoint = toVec3(point);
                    startId = id;
                    String routeLabel = booth + getRouteSuffix();
                    setRouteLabel(startLabel, routeLabel);
                    showPanel(getResources().getString(R.string.map_route),
                            new View[]{routeTopView, routeBottomView});
                }
                getMapView().setLevel(location.level);
                getMapView().moveToObject(id, animateMoves);
                getMapView().setObjectHighlighted(id, true);
                highlightedIds.add(id);
            }
            qrcodeDispatch = false;
        }
        // Floor selection: a remembered tap comes first, then the current level when ids were
        // preselected, then the module's floor. The string from getBoothNumber is parsed as the
        // level, so it must be numeric.
        if (selectedGeoId > 0) {
            set3DMode(is3d);
            search(String.valueOf(selectedGeoId), true);
            getMapView().moveToObject(selectedGeoId);
            getMapView().setObjectHighlighted(selectedGeoId, true);
            if (floorControl != null) {
                floorControl.selectLevel(Integer.parseInt(getModuleManager()
                        .getBoothNumber(getMapView(), String.valueOf(selectedGeoId))));
            }
        } else if (!CollectionUtils.isEmpty(selectedIds)) {
            if (floorControl != null) {
                floorControl.selectLevel(getLevel());
            }
        } else {
            if (floorControl != null) {
                floorControl.selectLevel(getModuleManager().getFloor());
            } else {
                getMapView().setLevel(getModuleManager().getFloor());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int requestQrCode = getResources().getInteger(R.integer.requestcode_qrcode_maphd);
        if (requestCode == requestQrCode) {
            if (resultCode == Activity.RESULT_OK) {
                long id = data.getLongExtra("key_geo_id", -1);
                if (id >= 0) {
                    MapLocation2 location = getMapView().getDatabaseHelper().geoObjectDao.findById(id);
                    if (location != null) {
                        String booth = getModuleManager().getBoothLabelById(getMapView(), id);
                        if (!TextUtils.isEmpty(booth)) {
                            Router.Point point =
                                    new Router.Point(location.posX, location.posY, location.level);
                            startPoint = toVec3(point);
                            startId = id;
                            String routeLabel = booth + getRouteSuffix();
                            setRouteLabel(startLabel, routeLabel);
                            showPanel(getResources().getString(R.string.map_route),
                                    new View[]{routeTopView, routeBottomView});
                            pickingRoute = false;
                        }
                        getMapView().setLevel(location.level);
                        getMapView().moveToObject(id, animateMoves);
                        getMapView().setObjectHighlighted(id, true);
                        highlightedIds.add(id);
                    }
                }
            }
        }

    }

    @Override
    protected void onMapInitialized() {
    }

    /**
     * Shows search results for category, which every caller here passes as a geo id string. The
     * first search cancels only the search, filter and area tasks and leaves routing and data
     * loading running; later searches use cancelTasks, which stops those as well but not the area
     * task.
     */
    public void search(String category, boolean firstTime) {
        hideResults();
        if (firstTime) {
            if (searchTask != null && searchTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                searchTask.cancel(true);
            }
            if (filterTask != null && filterTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                filterTask.cancel(true);
            }
            if (areaTask != null && areaTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                areaTask.cancel(true);
            }
        } else {
            cancelTasks();
        }
        searchTask = new MapHDMViewerFragment.SearchTask();
        searchTask.execute(category);
    }

    /**
     * Asks the router for a path between startPoint and endPoint, replaces the drawn lines with
     * one line per segment, and puts a marker above the end. Both points must be set and the
     * router initialised. An empty path still removes the old lines but places no new marker.
     */
    private void calculateRoute() {
        Router.Point start = toRouterPoint(startPoint);
        Router.Point end = toRouterPoint(endPoint);
        ArrayList<Router.Point> path = new ArrayList<Router.Point>();
        ArrayList<Router.Edge> conn_ids = new ArrayList<Router.Edge>();
        // FindPath fills path with the route points and conn_ids with the edges that join them.
        Router.FindPath(start, end, path, conn_ids);

        ArrayList<Vec3> fullPath = new ArrayList<Vec3>(path.size());
        for (Router.Point p : path) {
            fullPath.add(toVec3(p));
        }

        for (Long lineId : lineIds) {
            getMapView().deleteLine(lineId);
        }
        lineIds.clear();
        lineIndex = 0;
        // The path is split into segments using the map scene and the edges, and each segment is
        // drawn as its own line.
        List<RouteSegments.RouteSegment> circuitParts = RouteSegments.segmentsFromLists(getMapView().getScene(), path, conn_ids);
        for (RouteSegments.RouteSegment part : circuitParts) {
            List<Router.Point> partPoints = part.getPoints();
            ArrayList<Vec3> linePoints = new ArrayList<Vec3>(partPoints.size());
            for (Router.Point p : partPoints) {
                linePoints.add(toVec3(p));
            }
            Vec3[] array = new Vec3[linePoints.size()];
            int lineColor = lineIds.size() % 3;
            long createdId = getMapView().createLine(0, 201, 0, linePoints.toArray(array));
            lineIds.add(createdId);
        }
        if (fullPath.size() > 0) {
            if (pointsId != -1) {
                getMapView().deletePoints(pointsId);
            }
            Vec3 end3d = fullPath.get(fullPath.size() - 1);
            // The marker sits 2 units above the last path point. Example: a path ending at z 21
            // gets its marker at z 23.
            Vec3 icon3d = new Vec3(end3d.getXY(), end3d.getZ() + 2);
            MapView.Point[] full = {new MapView.Point(5, 99, 0, icon3d)};
            pointsId = getMapView().createPoints(full);
        }

    }

    @Override
    public void onBubbleClick(MapLocation2 mapLocation) {

    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        // Opens the tapped entity on another screen through LnsDispatcher and sets pendingReload,
        // so that onDestroy disposes the map.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof LnsEntity) {
            String externalId = ((LnsEntity) item).getId();
            LnsDispatcher dispatcher =
                    new LnsDispatcher(getActivity(), getEventId());
            dispatcher.dispatchEntity(externalId);
            pendingReload = true;
        }
    }

    @Override
    public void onEmptyClick() {

    }

    @Override
    public void onToggle3d() {
        set3DMode(!is3d);
    }

    private void update3dIcon(boolean activated) {
        Drawable d;
        // Tints the 2D or 3D icon with the header text color. Leaving 3D also frames the route
        // ends; before any route has been chosen, startId and endId are both 0.
        if (activated) {
            d = getActivity().getResources().getDrawable(R.drawable.ic_map_3d);
        } else {
            d = getActivity().getResources().getDrawable(R.drawable.ic_map_2d);
        }
        if (d != null) {
            ColorUtils.setDrawableColor(d, headerTextColor);
            mode3dButton.setImageDrawable(d);
        }
        if (!activated) {
            getMapView().moveToObjects(new long[]{startId, endId});
        }
    }

    @Override
    public void onFloorsClick() {
        showPanel(getResources().getString(R.string.floors), floorControl);
    }

    @Override
    public void onAreasClick() {
        // Cancels the other tasks, then lists the area elements in planListView.
        cancelTasks();
        areaTask = new MapHDMViewerFragment.AreaLoadTask();
        areaTask.execute();
    }

    @Override
    public void onListItemClick(final AdapterView<?> parent, View view, int position, long id) {
        // Moves to and highlights the area whose key is a geo id, replacing the previous
        // highlights, and selects the floor parsed from getBoothNumber. An empty key only hides
        // the panel.
        ListElement item = (ListElement) parent.getItemAtPosition(position);
        hideResults();
        String value = item.getKey();
        if (!TextUtils.isEmpty(value)) {
            clearHighlights();
            getMapView().moveToObject(Long.parseLong(value), true);
            getMapView().setObjectHighlighted(Long.parseLong(value), true);
            highlightedIds.add(Long.parseLong(value));
            floorControl.selectLevel(Integer.parseInt(getModuleManager().getBoothNumber(getMapView(), value)));
        }
    }

    @Override
    public void onListItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRouteClick() {
        cancelTasks();
        showPanel(getResources().getString(R.string.map_route),
                new View[]{routeTopView, routeBottomView});
    }

    @Override
    public void onRouteCleared() {

    }

    @Override
    public void onToursClick() {
        cancelTasks();
        tourTask = new MapHDMViewerFragment.TourLoadTask();
        tourTask.execute();
    }

    /**
     * Fills the tour strip with one card per item, each sized so that exactly one card fits
     * between the two arrows, adds a tour bubble for each booth found, and routes from the first
     * item to the last. The list must be non-empty, and its first and last ids must be found in
     * the geo object table. Each call adds a new scroll view, which is why TourLoadTask empties
     * tourFrame first.
     */
    private void showTour(final List<MapHDMViewerFragment.TourItem> items) {
        tourScroll = new MapHDMViewerFragment.TourScrollView(getActivity());
        tourFrame.addView(tourScroll);
        // The left arrow starts dimmed, because the strip starts at scroll 0.
        Drawable leftArrowDrawable = ContextCompat.getDrawable(context, R.drawable.ic_map_tour_arrow);
        ColorUtils.setDrawableColor(leftArrowDrawable, ContextCompat.getColor(context, R.color.semitransparent_grey_light));
        Drawable rightArrowDrawable = ContextCompat.getDrawable(context, R.drawable.ic_map_tour_arrow);
        ColorUtils.setDrawableColor(rightArrowDrawable, ContextCompat.getColor(context, R.color.grey));
        leftArrow.setImageDrawable(leftArrowDrawable);
        rightArrow.setImageDrawable(rightArrowDrawable);
        final LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Point size = new Point();
        WindowManager w = (WindowManager) com.alsadex.Application.getInstance().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();
        d.getSize(size);
        int arrowWidth = getResources().getDimensionPixelSize(R.dimen.maps_tour_arrow_width);
        int dividerWidth = getResources().getDimensionPixelSize(R.dimen.maps_tour_divider_width);
        // Example: a 1080 px screen, 100 px arrows, dpToPx(1) = 2 and a 4 px divider give 1080 - 2
        // * 102 + 4 = 880 px; the last card drops its divider and gets 876 px. The arrow listeners
        // scroll by this same width.
        final int cellWidth = size.x - 2 * (arrowWidth + DisplayUtils.dpToPx(1))
                + dividerWidth; // = screenWidth - 2 * arrowWidth + 1 divider
        for (int i = 0; i < items.size(); i++) {
            final MapHDMViewerFragment.TourItem tourItem = items.get(i);
            View v = inflater.inflate(R.layout.map_maptour_list_item, null);
            final LinearLayout itemLayout = (LinearLayout) v;
            ImageView imageView = (ImageView) v.findViewById(R.id.imageview_maptour_item_icon);
            SubtitableTextView subTextView = (SubtitableTextView) v.findViewById(R.id.textview_maptour_item_name);
            View dividerView = v.findViewById(R.id.view_maptour_item_divider);
            imageView.setImageBitmap(tourItem.getBitmap());
            // Title, description and second description are shown only as far as each earlier one
            // is present; an item without a title keeps the text view empty.
            if (!TextUtils.isEmpty(tourItem.getEntity().getTitle())) {
                if (!TextUtils.isEmpty(tourItem.getEntity().getDescription())) {
                    if (!TextUtils.isEmpty(tourItem.getEntity().getDescription2())) {
                        subTextView.setSubtitledText(tourItem.getEntity().getTitle(),
                                new String[]{tourItem.getEntity().getDescription(),
                                        tourItem.getEntity().getDescription2()});
                    } else {
                        subTextView.setSubtitledText(tourItem.getEntity().getTitle(),
                                tourItem.getEntity().getDescription());
                    }
                } else {
                    subTextView.setText(tourItem.getEntity().getTitle());
                }
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            if (i == items.size() - 1) {
                params.width = cellWidth - dividerWidth;
                dividerView.setVisibility(View.GONE);
            }
            itemLayout.setLayoutParams(params);
            // Tapping a card dispatches its entity, just like a tap in the result list.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LnsDispatcher dispatcher = new LnsDispatcher(getActivity(), getEventId());
                    dispatcher.dispatchEntity(tourItem.getEntity().getId());
                    pendingReload = true;
                }
            });
            tourLayout.addView(itemLayout);
            MapLocation2 location =
                    getModuleManager().findBooth(getMapView(), String.valueOf(tourItem.getId()));
            // A tour bubble is added only for a booth that is found on the map.
            if (overlayController != null && location != null) {
                overlayController.addTourPoint(location);
                overlayController.refreshType(8);
                overlayController.refreshAll();
            }
        }
        startId = items.get(0).getId();
        endId = items.get(items.size() - 1).getId();
        MapLocation2 debugStart = getMapView().getDatabaseHelper().geoObjectDao.findById(startId);
        MapLocation2 debugEnd = getMapView().getDatabaseHelper().geoObjectDao.findById(endId);
        Router.Point p1 = new Router.Point(debugStart.posX, debugStart.posY, debugStart.level);
        Router.Point p2 = new Router.Point(debugEnd.posX, debugEnd.posY, debugEnd.level);
        startPoint = toVec3(p1);
        endPoint = toVec3(p2);
        // Ids of 0 skip the route drawing, though the points are still set.
        if (startId != 0 && endId != 0) {
            calculateRoute();
        }

        leftArrow.setOnClickListener(new MapHDMViewerFragment.TourArrowClickListener(items, true, cellWidth));
        rightArrow.setOnClickListener(new MapHDMViewerFragment.TourArrowClickListener(items, false, cellWidth));
    }

    @Override
    public void onFiltersClick() {
        cancelTasks();
        filterTask = new MapHDMViewerFragment.FilterLoadTask();
        filterTask.execute();
    }

    @Override
    public void onFilterChanged(CompoundButton compoundButton, boolean checked, FilterOption filter, int position) {
        filter.shown = checked;

        if (position == 0 && boothHighlightIds != null) {
            showAllBooths = checked;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(prefKey, checked);
            editor.apply();
            if (checked) {
                // Each geo id must parse as a long; the whole array is highlighted in one call
                // after the loop.
                ArrayList<String> geoIds = ((MapHdmManager) getModuleManager()).getGeoIds();
                long[] boothIds = new long[geoIds.size()];
                for (int i = 0; i < geoIds.size(); ++i) {
                    boothIds[i] = Long.parseLong(geoIds.get(i));
                    if (!boothHighlightIds.contains(Long.parseLong(geoIds.get(i)))) {
                        boothHighlightIds.add(Long.parseLong(geoIds.get(i)));
                    }
                    MapLocation2 location =
                            getModuleManager().findBooth(getMapView(), geoIds.get(i));
                    if (overlayController != null && location != null) {
                        overlayController.addBookmark(location);
                        overlayController.refreshType(3);
                        overlayController.refreshAll();
                    }
                }
                getMapView().setObjectsHighlighted(boothIds, true);
            } else {
                if (overlayController != null) {
                    overlayController.clearBubbles();
                }
                clearBoothHighlights();
            }
        } else if (visibilityDelegate != null) {
            if (filter.kind.equals(FilterOption.careerPointsFilter)) {
                visibilityDelegate.setTypeSubtypeHidden(filter.itemId, 55, !filter.shown);
            } else {
                visibilityDelegate.setTypeHidden(filter.itemId, !filter.shown);
            }
            refreshVisibility();
        }
    }

    @Override
    public void onRouteFinished() {
    }

    @Override
    public void onQrCodeSelected() {
        Intent intent = new Intent(getActivity(), QrCodeActivity.class);
        intent.putExtra("fromMapHD", true);
        int requestQrCode = getResources().getInteger(R.integer.requestcode_qrcode_maphd);
        startActivityForResult(intent, requestQrCode);
    }

    @Override
    public void onActiveBoothSelected(boolean forStart) {
        pickingRoute = true;
        long booth = lastTapId;
        if (forStart) {
            startId = lastTapId;
            startPoint = lastTapPoint;
        } else {
            endId = lastTapId;
            endPoint = lastTapPoint;
        }
        MapLocation2 location = getMapView().getDatabaseHelper().geoObjectDao.findById(booth);
        if (location != null) {
            if (startPoint != null && endPoint != null) {
                calculateRoute();
                hideResults();
                set3DMode(false);
                getMapView().moveToObjects(new long[]{startId, endId}, true);
                getMapView().setObjectsHighlighted(new long[]{startId, endId}, true);
                highlightedIds.add(startId);
                highlightedIds.add(endId);
            } else {
                getMapView().moveToObject(booth, animateMoves);
                getMapView().setObjectHighlighted(booth, true);
                highlightedIds.add(booth);
            }
            String routeLabel =
                    getModuleManager().getBoothLabelById(getMapView(), booth) + getRouteSuffix();
            if (forStart) {
                setRouteLabel(startLabel, routeLabel);
            } else {
                setRouteLabel(endLabel, routeLabel);
            }
            showPanel(getResources().getString(R.string.map_route),
                    new View[]{routeTopView, routeBottomView});
            pickingRoute = false;
        }
    }

    @Override
    public void onClickOnMapSelected(boolean forStart) {
        pickingRoute = true;
        pickingStart = forStart;
    }

    @Override
    public void onExhibitorListSelected(boolean forStart) {
        SearchHDMBoothDialog asFragment =
                SearchHDMBoothDialog.newInstance(getMapView(), getEventId(), getModuleKey(), forStart);
        asFragment.setCancelable(true);
        if (forStart) {
            asFragment.setItemSelectedListener(new MapHDMViewerFragment.SearchStartListener());
        } else {
            asFragment.setItemSelectedListener(new MapHDMViewerFragment.SearchEndListener());
        }
        asFragment.show(getFragmentManager(), "searchBoothDialog");
    }

    @Override
    public void onChooseActiveBooth() {
        // The chooser reports back through this fragment's BoothChooserListener methods;
        // onChooseBooth differs only in the flag passed.
        ChooseBoothFromDialog dialog = ChooseBoothFromDialog.newInstance(getEventId(), true);
        dialog.setCancelable(true);
        dialog.setListener(this);
        dialog.show(getFragmentManager(), "chooseBoothFromDialog");
    }

    @Override
    public void onChooseBooth() {
        ChooseBoothFromDialog dialog = ChooseBoothFromDialog.newInstance(getEventId(), false);
        dialog.setCancelable(true);
        dialog.setListener(this);
        dialog.show(getFragmentManager(), "chooseBoothFromDialog");
    }

    @Override
    public void resetRoute() {
        startPoint = endPoint = null;
        pickingRoute = false;
        clearHighlights();
        clearLines();
    }

    @Override
    public void onClearSearch() {

    }

    @Override
    public void updateActionButtons() {
        super.updateActionButtons();
        if (show3dToggle) {
            mode3dButton.setVisibility(View.VISIBLE);
        } else {
            mode3dButton.setVisibility(View.GONE);
        }
        if (hasLevels) {
            plansButton.setVisibility(View.VISIBLE);
        } else {
            plansButton.setVisibility(View.GONE);
        }
        if (hasTour) {
            tourView.setVisibility(View.VISIBLE);
        } else {
            tourView.setVisibility(View.GONE);
        }
        if (hasRoute) {
            routeButton.setVisibility(View.VISIBLE);
        } else {
            routeButton.setVisibility(View.GONE);
        }
        if (filtersEnabled) {
            filterView.setVisibility(View.VISIBLE);
            if (!CollectionUtils.isEmpty(((MapHdmManager) getModuleManager()).getGeoIds()) && showAllBooths) {
                for (String geoId : ((MapHdmManager) getModuleManager()).getGeoIds()) {
                    MapLocation2 location =
                            getModuleManager().findBooth(getMapView(), geoId);
                    if (overlayController != null && location != null) {
                        overlayController.addBookmark(location);
                        overlayController.refreshType(3);
                        overlayController.refreshAll();
                    }
                }
            }
        } else {
            filterView.setVisibility(View.GONE);
        }
        updateOverlays();
    }

    /**
     * Example: a module named "Hall" gives " (Hall)", and an empty name gives "".
     */
    private String getRouteSuffix() {
        String suffix = getModuleManager().getModule().getName();
        return !TextUtils.isEmpty(suffix) ? " (" + suffix + ")" : "";
    }

    private void setAnimateMoves(boolean animateMoves) {
        log("Toggle animation: " + animateMoves);
        this.animateMoves = animateMoves;
    }

    @Override
    protected void set3DMode(boolean is3dMode) {
        log("Set 3d mode: " + is3dMode);
        update3dIcon(is3dMode);
        this.is3d = is3dMode;
        float rotateTopY = rotateTopAngle(is3dMode);
        float rotateBottomY = rotateBottomAngle(is3dMode);
        getMapView().setRotateYTop(rotateTopY, animateMoves);
        getMapView().setRotateYBottom(rotateBottomY, animateMoves);
    }

    private static float pickAngle(boolean is3dMode, float degrees3d, float degrees2d) {
        return is3dMode ? degrees3d : degrees2d;
    }

    private static float rotateTopAngle(boolean hdm3dMode) {
        return pickAngle(hdm3dMode, 0, 0);
    }

    private static float rotateBottomAngle(boolean hdm3dMode) {
        return pickAngle(hdm3dMode, 1.1780972F, 0);
    }

    /**
     * The cast applies before the division, so the floor is the integer part of z over 10.
     * Example: z 21 gives floor 2, which undoes toVec3.
     */
    private static Router.Point toRouterPoint(Vec3 vec3) {
        return new Router.Point(vec3.getX(), vec3.getY(), (int) vec3.getZ() / 10);
    }

    /**
     * Puts the floor into z as floor * 10 + 1. Example: floor 2 gives z 21, and floor 0 gives z 1.
     */
    private static Vec3 toVec3(Router.Point point) {
        return new Vec3((float) point.getX(), (float) point.getY(), point.getFloor() * 10 + 1);
    }

    /**
     * Deletes each drawn route line from the map; calculateRoute is what empties lineIds.
     */
    private void clearLines() {
        for (Long lineId : lineIds) {
            getMapView().deleteLine(lineId);
        }
    }

    /**
     * Turns off the recorded highlights except for the route ends: while startPoint or endPoint is
     * set, entries equal to startId or endId are taken out of the list and left lit. The
     * comparison unboxes, so ids compare by value. Example: [5, 7, 5] with startId 5 and a start
     * point set removes both 5s and turns off 7, leaving [7]. Ids that were turned off stay in the
     * list.
     */
    private void clearHighlights() {
        if (highlightedIds.size() > 0 && getMapView() != null) {
            for (int i = 0; i < highlightedIds.size(); i++) {
                if (highlightedIds.get(i) == startId && startPoint != null) {
                    highlightedIds.remove(highlightedIds.get(i));
                    --i;
                } else if (highlightedIds.get(i) == endId && endPoint != null) {
                    highlightedIds.remove(highlightedIds.get(i));
                    --i;
                } else {
                    getMapView().setObjectHighlighted(highlightedIds.get(i), false);
                }
            }
        }
        // Booths of the show-all switch may also sit in highlightedIds and have just been turned
        // off, so they are lit again.
        if (showAllBooths) {
            long[] boothIds = new long[boothHighlightIds.size()];
            for (int i = 0; i < boothHighlightIds.size(); ++i) {
                boothIds[i] = boothHighlightIds.get(i);
            }
            getMapView().setObjectsHighlighted(boothIds, true);
        }
    }

    private void clearBoothHighlights() {
        // Turns off every booth lit by the show-all switch and empties the list; the list is
        // emptied even when the map view is gone.
        if (boothHighlightIds.size() > 0) {
            long[] boothIds = new long[boothHighlightIds.size()];
            for (int i = 0; i < boothIds.length; ++i) {
                boothIds[i] = boothHighlightIds.get(i);
            }
            if (getMapView() != null) {
                getMapView().setObjectsHighlighted(boothIds, false);
            }
            boothHighlightIds.clear();
        }
    }

    @Override
    protected void setupContentLayout(ViewGroup rootViewInner) {
        // Creates the floor control and adds it as a map action; its listener and floor data are
        // set later in onMapStateRestored.
        floorControl = new MapControlView(getActivity());
        addMapActionView(floorControl);

        floorSeekBarLayout = (LinearLayout) rootView.findViewById(R.id.floor_seekbar_linearlayout);
    }

    @Override
    protected void onMapStateRestored() {
        // Falls back to the current level when the module gives no floor.
        floorControl.setMapControlListener(this);

        Integer floorFromFile = getModuleManager().getFloor();
        if (floorFromFile != null) {
            floorControl.setFloorData(hasLevelSupport(), hasMapObjects(), getLevelCount(), floorFromFile);
        } else {
            floorControl.setFloorData(hasLevelSupport(), hasMapObjects(), getLevelCount(), getLevel());
        }
    }

    @Override
    public void onLevelChanged(int level) {
        setLevel(level);
    }

    @Override
    public void cancelTasks() {
        if (searchTask != null && searchTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            searchTask.cancel(true);
        }
        if (filterTask != null && filterTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            filterTask.cancel(true);
        }
        if (routingTask != null && routingTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            routingTask.cancel(true);
        }
        if (getDataInitTask() != null && getDataInitTask().getStatus().equals(AsyncTask.Status.RUNNING)) {
            getDataInitTask().cancel(true);
        }
        if (getInitDatabaseTask() != null && getInitDatabaseTask().getStatus().equals(AsyncTask.Status.RUNNING)) {
            getInitDatabaseTask().cancel(true);
        }
        if (getDataUpdateTask() != null && getDataUpdateTask().getStatus().equals(AsyncTask.Status.RUNNING)) {
            getDataUpdateTask().cancel(true);
        }
    }

    /**
     * Lists the bubble filter options; each row is a label with a switch made for that
     * FilterOption and its position.
     */
    class FilterAdapter extends BaseAdapter implements ListAdapter {
        private List<FilterOption> filters;

        private FilterAdapter(Context context) {
            // Writes the shared context field in BasicMapViewerFragment, which getView and the
            // other adapters read.
            BasicMapViewerFragment.context = context;
            filters = MapHDMViewerFragment.this.getBubbleItems();
        }

        @Override
        public int getCount() {
            int result = 0;
            if (!CollectionUtils.isEmpty(filters)) {
                result += filters.size();
            }
            return result;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return filters.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = getItem(position);
            ItemHolder holder;
            View currentView;
            if (convertView == null) {
                holder = new ItemHolder();
                ItemFrameLayout frame = new ItemFrameLayout(context);
                currentView = frame;
                holder.frame = frame;
                holder.textView = new ItemTextView(context);
                frame.addView(holder.textView);
                // The switch is created with a new row, bound to its filter; a recycled row that
                // shows another filter gets a new switch below.
                if (item instanceof FilterOption) {
                    holder.switchView = new ItemSwitch(context, (FilterOption) item, position);
                    // A new row shows the bookmark filter from showAllBooths, and any other filter
                    // as checked.
                    if (((FilterOption) item).kind.equals(FilterOption.bookmarksFilter)) {
                        holder.switchView.setChecked(showAllBooths);
                    } else {
                        holder.switchView.setChecked(true);
                    }
                    holder.frame.addView(holder.switchView);
                }

                currentView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
                currentView = convertView;
                // A switch toggles the filter it was created for, so a row recycled for another
                // filter gets a switch of that filter, in the state the filter is in.
                if (item instanceof FilterOption && holder.switchView.getFilterOption() != item) {
                    holder.frame.removeView(holder.switchView);
                    holder.switchView = new ItemSwitch(context, (FilterOption) item, position);
                    holder.switchView.setChecked(((FilterOption) item).kind.equals(FilterOption.bookmarksFilter)
                            ? showAllBooths : ((FilterOption) item).shown);
                    holder.frame.addView(holder.switchView);
                }
            }
            if (item instanceof FilterOption) {
                FilterOption filterOption = (FilterOption) item;
                // The filter kind is looked up as a string resource name, and an unknown kind is
                // shown as it is.
                int filterStringId = getResources().getIdentifier(filterOption.kind, "string", context.getPackageName());
                if (filterStringId != 0) {
                    holder.textView.setText(filterStringId);
                } else {
                    holder.textView.setText(filterOption.kind);
                }
            }
            return currentView;
        }
    }

    /**
     * Builds the result adapter for a geo id in the background, then shows the results with the
     * route start and end buttons bound to that id.
     */
    private class SearchTask extends AsyncTask<String, Void, Void> {
        String query;

        @Override
        protected Void doInBackground(String... params) {
            return buildResults(params);
        }

        @Override
        protected void onPostExecute(Void v) {
            onSearchDone(v);
        }

        protected Void buildResults(String... params) {
            query = params[0];
            resultAdapter = new MapHDMViewerFragment.ResultAdapter(context, query);
            return null;
        }

        protected void onSearchDone(Void v) {
            if (isAdded()) {
                // With no results, the panel is still shown when the module has a route, so the
                // start and end buttons stay usable.
                if (resultAdapter.getCount() == 0 && !hasRoute) {
                    hideResults();
                } else {
                    itemListView.setAdapter(resultAdapter);
                    showPanel(getResources()
                                    .getString(R.string.map_route)
                            , new View[]{itemListView, routeBottomView});
                    startButton.setOnClickListener(new MapHDMViewerFragment.StartRouteClickListener(query));
                    destinationButton.setOnClickListener(new MapHDMViewerFragment.EndRouteClickListener(query));
                }
            }
        }
    }

    /**
     * Lists the entities matching a value, with icons loaded in the constructor; bitmaps is
     * indexed like entities, so the two lists stay in step.
     */
    class ResultAdapter extends BaseAdapter implements ListAdapter {
        private LayoutInflater inflater;
        private List<LnsEntity> entities;
        private List<Bitmap> bitmaps;

        private ResultAdapter(Context context, String category) {
            BasicMapViewerFragment.context = context;
            inflater = LayoutInflater.from(context);
            entities = loadEntities(category);
            bitmaps = loadBitmaps(entities);
        }

        @Override
        public int getCount() {
            int result = 0;
            if (!CollectionUtils.isEmpty(entities)) {
                result += entities.size();
            }
            return result;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Principal entities use view type 0 and are drawn in bold.
            return (getItem(position) instanceof LnsEntity && BooleanUtils.nullToFalse(((LnsEntity) getItem(position)).getPrincipal())) ?
                    0 : 1;
        }

        public List<LnsEntity> loadEntities(String value) {
            return ((MapHdmManager) getModuleManager()).findEntitiesByValue(fields, value);
        }

        /**
         * Loads each icon synchronously at 100 x 100, so this must run off the main thread. A
         * failed load falls back to the entity's module icon and then to this module's icon, and
         * may still add null, which getView skips.
         */
        public List<Bitmap> loadBitmaps(List<LnsEntity> entities) {
            List<Bitmap> tmpBitmaps = new ArrayList<>();
            for (LnsEntity entity : entities) {
                Bitmap img = null;
                try {
                    img = ImageLoader.getPicasso(context).load(entity.getIcon()).resize(100, 100).get();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (img == null) {
                    img = getModuleManager().loadHomeButtonIcon(context, entity.getIdModule());
                }
                if (img == null) {
                    img = getModuleManager().loadHomeButtonIcon(context, moduleKey);
                }
                tmpBitmaps.add(img);
            }
            return tmpBitmaps;
        }

        @Override
        public Object getItem(int position) {
            return entities.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = getItem(position);
            ItemHolder holder;
            if (convertView == null) {
                holder = new ItemHolder();
                View currentView = new ItemFrameLayout(context);
                holder.frame = (ItemFrameLayout) currentView;
                holder.textView = new ItemTextView(context);
                holder.arrowView = new ArrowImageView(context);
                holder.frame.addView(holder.textView);
                holder.frame.addView(holder.arrowView);
                currentView.setTag(holder);
                convertView = currentView;
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            if (item instanceof LnsEntity) {
                holder.textView.setText(((LnsEntity) item).getTitle());
                Bitmap icon = bitmaps.get(position);
                if (icon != null) {
                    // A blank icon is tinted with the header color.
                    if (BitmapUtils.isBlank(icon)) {
                        holder.textView.setTextWithTintedBackground(new BitmapDrawable(MapHDMViewerFragment.this.getResources(), icon),
                                headerColor);
                    } else {
                        holder.textView.setTextWithBackground(new BitmapDrawable(MapHDMViewerFragment.this.getResources(), icon));
                    }
                }
                if (getItemViewType(position) == 0) {
                    holder.textView.setTypeface(holder.textView.getTypeface(), Typeface.BOLD);
                }
            }
            return convertView;
        }
    }

    /**
     * onPreExecute builds the tour items from areaIds on the main thread, doInBackground loads
     * their icons, and onPostExecute shows the tour.
     */
    private class TourLoadTask extends AsyncTask<Void, Void, Void> {
        private List<MapHDMViewerFragment.TourItem> items = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... params) {
            return loadIcons(params);
        }

        @Override
        protected void onPostExecute(Void v) {
            onToursLoaded(v);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tourFrame.removeAllViews();
            for (int i = 0; i < areaIds.size(); ++i) {
                // Each area id must match at least one entity, since the first match is taken. A
                // failed legacy id lookup is logged and stored as null.
                LnsEntity entity =
                        ((MapHdmManager) getModuleManager()).findEntitiesByValue(((MapHdmManager) getModuleManager()).getGeoFields(), areaIds.get(i)).get(0);
                long id = Long.parseLong(areaIds.get(i));
                String approvedCode = null;
                try {
                    approvedCode = getMapView().getDatabaseHelper().geoObjectDao.getLegacyIdByGeoId(id);
                } catch (Exception e) {
                    Timber.e("Error while retrieving legacyId");
                }
                MapHDMViewerFragment.TourItem tourItem = new MapHDMViewerFragment.TourItem();
                tourItem.setEntity(entity);
                tourItem.setLegacyId(approvedCode);
                tourItem.setId(id);
                items.add(tourItem);
            }
        }

        protected Void loadIcons(Void... params) {
            for (int i = 0; i < items.size(); ++i) {
                Bitmap img = null;
                try {
                    // Icons are loaded synchronously at the tour image width, both sides, with the
                    // same two fallbacks as the result list.
                    int tourIconWidth = getResources().getDimensionPixelSize(R.dimen.maps_tour_imageview_width);
                    img = ImageLoader.getPicasso(context)
                            .load(items.get(i).getEntity().getIcon()).resize(tourIconWidth, tourIconWidth).get();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (img == null) {
                    img = getModuleManager().loadHomeButtonIcon(
                            context, items.get(i).getEntity().getIdModule());
                }
                if (img == null) {
                    img = getModuleManager().loadHomeButtonIcon(
                            context, moduleKey);
                }
                items.get(i).setBitmap(img);
            }
            return null;
        }

        protected void onToursLoaded(Void v) {
            showTour(items);
            showPanel("Tour", tourContainer);
        }

    }

    private class AreaLoadTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            return buildAreas(params);
        }

        @Override
        protected void onPostExecute(Void v) {
            onAreasLoaded(v);
        }

        /**
         * The area adapter wraps the base class's list elements as they are; onAreasLoaded then
         * shows them in planListView.
         */
        protected Void buildAreas(String... params) {
            areaAdapter = new MapHDMViewerFragment.AreaAdapter(context, listElements);
            return null;
        }

        protected void onAreasLoaded(Void v) {
            planListView.setAdapter(areaAdapter);
            showPanel(MapHDMViewerFragment.this.getResources().
                    getString(R.string.area), planListView);
        }
    }

    /**
     * Lists the area elements, showing each one's text in a single label.
     */
    class AreaAdapter extends BaseAdapter {
        private List<ListElement> areas;

        private AreaAdapter(Context context, List<ListElement> areas) {
            BasicMapViewerFragment.context = context;
            this.areas = areas;
        }

        @Override
        public int getCount() {
            int result = 0;
            if (!CollectionUtils.isEmpty(areas)) {
                result += areas.size();
            }
            return result;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            // Positions outside the list return Integer 0, which getView skips.
            Object day = Integer.valueOf(0);
            if (areas != null && position < areas.size()) {
                day = areas.get(position);
            }
            return day;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = getItem(position);
            ItemHolder holder;
            View currentView;
            if (convertView == null) {
                holder = new ItemHolder();
                ItemFrameLayout frame = new ItemFrameLayout(context);
                currentView = frame;
                holder.frame = frame;
                holder.textView = new ItemTextView(context);

                // Very light header text, with a luminance of 0.95 or more, is replaced by the
                // header color.
                if (ColorUtils.luminance(headerTextColor) < 0.95) {
                    holder.textView.setTextColor(headerTextColor);
                } else {
                    holder.textView.setTextColor(headerColor);
                }
                frame.addView(holder.textView);
                currentView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
                currentView = convertView;
            }

            if (item != null && item instanceof ListElement) {
                holder.textView.setText(((ListElement) item).getS());
            }
            return currentView;
        }
    }

    /**
     * Scrolls the tour strip by one card width and moves the map to the card now in view. The left
     * arrow is built with forward true and scrolls back, the right arrow scrolls on; both arrows
     * are disabled while this runs.
     */
    class TourArrowClickListener implements View.OnClickListener {
        private List<MapHDMViewerFragment.TourItem> items;
        private boolean forward;
        private int step;

        private TourArrowClickListener(List<MapHDMViewerFragment.TourItem> items, boolean forward, int step) {
            this.items = items;
            this.forward = forward;
            this.step = step;
        }

        @Override
        public void onClick(final View v) {
            leftArrow.setEnabled(false);
            rightArrow.setEnabled(false);
            // maxScroll is the offset at which the last card is in view. Example: cards of 880,
            // 880 and 876 px give 2636 - 876 = 1760, which is two steps.
            int maxScroll = tourLayout.getWidth() - tourLayout.getChildAt(tourLayout.getChildCount() - 1).getWidth();
            if (forward) {
                if (tourScroll.getScrollX() > 0) {
                    tourScroll.scrollTo(tourScroll.getScrollX() - step, 0);
                    // The card index is the new offset over the card width. Example: 1760 minus
                    // 880 gives 880, so index 1.
                    int index = tourScroll.getScrollX() / step;
                    if (index >= 0 && index < items.size()) {
                        getMapView().moveToObject(items.get(index).getId(), true);
                    }
                }
            } else {
                if (tourScroll.getScrollX() < maxScroll) {
                    tourScroll.scrollTo(tourScroll.getScrollX() + step, 0);
                    int index = tourScroll.getScrollX() / step;
                    if (index >= 0 && index < items.size()) {
                        getMapView().moveToObject(items.get(index).getId(), true);
                    }
                }
            }
            Drawable leftArrowDrawable = ContextCompat.getDrawable(context, R.drawable.ic_map_tour_arrow);
            Drawable rightArrowDrawable = ContextCompat.getDrawable(context, R.drawable.ic_map_tour_arrow);
            int x = tourScroll.getScrollX();
            // At scroll 0 the left arrow is dimmed and at maxScroll the right one; anywhere else
            // both are drawn in grey.
            if (x == 0) {
                ColorUtils.setDrawableColor(leftArrowDrawable, ContextCompat.getColor(context, R.color.semitransparent_grey_light));
                leftArrow.setImageDrawable(leftArrowDrawable);
            } else if (x == maxScroll) {
                ColorUtils.setDrawableColor(rightArrowDrawable, ContextCompat.getColor(context, R.color.semitransparent_grey_light));
                rightArrow.setImageDrawable(rightArrowDrawable);
            } else {
                ColorUtils.setDrawableColor(leftArrowDrawable, ContextCompat.getColor(context, R.color.grey));
                leftArrow.setImageDrawable(leftArrowDrawable);
                ColorUtils.setDrawableColor(rightArrowDrawable, ContextCompat.getColor(context, R.color.grey));
                rightArrow.setImageDrawable(rightArrowDrawable);
            }
            leftArrow.setEnabled(true);
            rightArrow.setEnabled(true);
        }
    }

    /**
     * Uses the booth that the result panel shows, the search query's geo id, as the route end, at
     * its location in the map database; the label is looked up from the same query.
     */
    class EndRouteClickListener implements View.OnClickListener {
        private String label;

        public EndRouteClickListener(String label) {
            this.label = label;
        }

        @Override
        public void onClick(final View v) {
            // The label must parse as a long, and an id missing from the table clears endPoint.
            pickingRoute = true;
            endId = Long.parseLong(label);
            MapLocation2 location = getMapView().getDatabaseHelper().geoObjectDao.findById(endId);
            endPoint = location == null ? null : toVec3(new Router.Point(location.posX, location.posY, location.level));
            if (startPoint != null && endPoint != null) {
                calculateRoute();
                hideResults();
                set3DMode(false);
                getMapView().moveToObjects(new long[]{startId, endId}, true);
                getMapView().setObjectsHighlighted(new long[]{startId, endId}, true);
                highlightedIds.add(startId);
                highlightedIds.add(endId);
            }
            String routeLabel =
                    (getModuleManager().getBoothLabel(getMapView(), label)
                            + getRouteSuffix()).trim();
            setRouteLabel(endLabel, routeLabel);
            showPanel(getResources().getString(R.string.map_route),
                    new View[]{routeTopView, routeBottomView});
            pickingRoute = false;
        }
    }

    /**
     * Does for the route start what EndRouteClickListener does for the end, using the booth the
     * result panel shows.
     */
    class StartRouteClickListener implements View.OnClickListener {
        private String label;

        public StartRouteClickListener(String label) {
            this.label = label;
        }

        @Override
        public void onClick(final View v) {
            pickingRoute = true;
            startId = Long.parseLong(label);
            MapLocation2 location = getMapView().getDatabaseHelper().geoObjectDao.findById(startId);
            startPoint = location == null ? null : toVec3(new Router.Point(location.posX, location.posY, location.level));
            if (startPoint != null && endPoint != null) {
                calculateRoute();
                hideResults();
                set3DMode(false);
                getMapView().moveToObjects(new long[]{startId, endId}, true);
                getMapView().setObjectsHighlighted(new long[]{startId, endId}, true);
                highlightedIds.add(startId);
                highlightedIds.add(endId);
            }
            String routeLabel =
                    (getModuleManager().getBoothLabel(getMapView(), label)
                            + getRouteSuffix()).trim();
            setRouteLabel(startLabel, routeLabel);
            showPanel(getResources().getString(R.string.map_route),
                    new View[]{routeTopView, routeBottomView});
            pickingRoute = false;
        }
    }

    /**
     * Resolves the map database and cache paths on the main thread, runs Router.Init in the
     * background, then marks routing ready and dismisses the dialog.
     */
    private class RoutingInitTask extends AsyncTask<Void, Void, Void> {
        String mapPath;
        String cachePath;

        @Override
        protected Void doInBackground(Void... params) {
            return initRouter(params);
        }

        @Override
        protected void onPostExecute(Void v) {
            onRoutingReady(v);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The external cache is used when available, otherwise the internal cache.
            File cacheDir = getActivity().getExternalCacheDir();
            if (cacheDir == null) {
                cacheDir = getActivity().getCacheDir();
            }
            cachePath = cacheDir.getAbsolutePath();
            String fileName = MapStorageUtil.resolveMapFile(mainActivity, "mapdata.sqlite3");
            mapPath = getMapView().getAssetsManager().getResourcePath(fileName);
        }

        protected Void initRouter(Void... params) {
            Router.Init(mapPath, cachePath);
            return null;
        }

        /**
         * Dismissing the dialog does nothing when onDestroyView has dismissed it already.
         */
        protected void onRoutingReady(Void v) {
            // AsyncTask's own onPostExecute does nothing.
            super.onPostExecute(v);
            routingReady = true;
            routingDialog.dismiss();
        }
    }

    /**
     * Sets the route start from a booth picked in the search dialog; an id missing from the table
     * is ignored.
     */
    class SearchStartListener implements SearchHDMBoothDialog.OnBoothSelectedListener {

        @Override
        public void onBoothSelected(Booth booth) {
            pickingRoute = true;
            long id = Long.parseLong(booth.getId());
            MapLocation2 location = getMapView().getDatabaseHelper().geoObjectDao.findById(id);
            if (location != null) {
                Router.Point point =
                        new Router.Point(location.posX, location.posY, location.level);
                startPoint = toVec3(point);
                startId = id;
                if (startPoint != null && endPoint != null) {
                    calculateRoute();
                    hideResults();
                    set3DMode(false);
                    getMapView().moveToObjects(new long[]{startId, endId}, true);
                    getMapView().setObjectsHighlighted(new long[]{startId, endId}, true);
                    highlightedIds.add(startId);
                    highlightedIds.add(endId);
                } else {
                    getMapView().moveToObject(id, animateMoves);
                    getMapView().setObjectHighlighted(id, true);
                    highlightedIds.add(id);
                }
                String routeLabel = getModuleManager().getBoothLabelById(getMapView(), id) + getRouteSuffix();
                setRouteLabel(startLabel, routeLabel);
                showPanel(getResources().getString(R.string.map_route),
                        new View[]{routeTopView, routeBottomView});
                pickingRoute = false;
            }
        }
    }

    /**
     * Sets the route end from a booth picked in the search dialog; an id missing from the table is
     * ignored.
     */
    class SearchEndListener implements SearchHDMBoothDialog.OnBoothSelectedListener {

        @Override
        public void onBoothSelected(Booth booth) {
            pickingRoute = true;
            long id = Long.parseLong(booth.getId());
            MapLocation2 location = getMapView().getDatabaseHelper().geoObjectDao.findById(id);
            if (location != null) {
                Router.Point point =
                        new Router.Point(location.posX, location.posY, location.level);
                endPoint = toVec3(point);
                endId = id;
                if (startPoint != null && endPoint != null) {
                    calculateRoute();
                    hideResults();
                    set3DMode(false);
                    getMapView().moveToObjects(new long[]{startId, endId}, true);
                    getMapView().setObjectsHighlighted(new long[]{startId, endId}, true);
                    highlightedIds.add(startId);
                    highlightedIds.add(endId);
                } else {
                    getMapView().moveToObject(id, animateMoves);
                    getMapView().setObjectHighlighted(id, true);
                    highlightedIds.add(id);
                }
                String routeLabel = getModuleManager().getBoothLabelById(getMapView(), id) + getRouteSuffix();
                setRouteLabel(endLabel, routeLabel);
                showPanel(getResources().getString(R.string.map_route),
                        new View[]{routeTopView, routeBottomView});
                pickingRoute = false;
            }
        }
    }

    /**
     * One tour card: its entity, icon, geo id and legacy id.
     */
    private class TourItem {
        private LnsEntity entity;
        private Bitmap bitmap;
        private String legacyId;
        private long id;

        private LnsEntity getEntity() {
            return entity;
        }

        private void setEntity(LnsEntity entity) {
            this.entity = entity;
        }

        private Bitmap getBitmap() {
            return bitmap;
        }

        private void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        private void setLegacyId(String legacyId) {
            this.legacyId = legacyId;
        }

        private long getId() {
            return id;
        }

        private void setId(long id) {
            this.id = id;
        }
    }

    /**
     * Holds the tour cards in a horizontal LinearLayout, which it stores in tourLayout. Both touch
     * methods return false, so the strip moves only through the arrow buttons.
     */
    class TourScrollView extends HorizontalScrollView {
        public TourScrollView(Context context) {
            super(context);
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            setLayoutParams(params);
            setHorizontalScrollBarEnabled(false);
            setClickable(false);
            tourLayout = new LinearLayout(context);
            FrameLayout.LayoutParams layoutParameters =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            tourLayout.setLayoutParams(layoutParameters);
            tourLayout.setOrientation(LinearLayout.HORIZONTAL);

            addView(tourLayout);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return false;
        }
    }


}
