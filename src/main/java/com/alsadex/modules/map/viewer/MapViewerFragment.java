/*
 * Shows one event plan in a GL map view and runs what sits on top of it: POI toggle icons, booth
 * and entity detail panels, a text search that labels matching locations, A* routes with a
 * walking-time estimate, and live position from a location provider plus orientation sensor.
 * setupMap loads the plan and configures the view, and MapReadyListener later dismisses the
 * loading dialog, restores the route, places target labels and may start location. Route ends,
 * per-map path steps, POI toggles and map switching are kept by the hosting activity and reached
 * through MapViewerHost. Static fields carry the location provider, its state, the provider type
 * and the centre-on-exhibitors flag across instances, and location is stopped in onPause and
 * onDestroyView.
 */
package com.alsadex.modules.map.viewer;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.common.location.LocationProviderFactory;
import com.alsadex.common.location.MapLocationProvider;
import com.alsadex.common.location.RenvoTiaLocationProvider;
import com.alsadex.common.sensor.OrientationSensor;
import com.alsadex.common.image.ThreadPoolTask;
import com.alsadex.common.ui.dialogs.CustomDialog;
import com.alsadex.common.ui.dialogs.LoadingDialog;
import com.alsadex.common.ui.compat.ProgressDialogBuilder;
import com.alsadex.dao.BoothDao;
import com.alsadex.dao.LnsActionDao;
import com.alsadex.dao.LnsEntityDao;
import com.alsadex.dao.MapLocationDao;
import com.alsadex.modules2.MapSource;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.colors.MapModuleButton;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.dispatch2.LnsDispatcher;
import com.alsadex.entities.PathFindingStep;
import de.greenrobot.event.EventBus;
import com.alsadex.libs.flipimageview.FlipImageView;
import com.alsadex.models.Booth;
import com.alsadex.models.GEBooth;
import com.alsadex.models.LnsAction;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.MapLocation;
import com.alsadex.models.Plan;
import com.alsadex.models.Poi;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.map.dialog.ChooseBoothFromDialog;
import com.alsadex.modules.map.dialog.SearchBoothDialog;
import com.alsadex.modules.map.gl.BoothItem;
import com.alsadex.modules.map.gl.LocationMarker;
import com.alsadex.modules.map.gl.MapGLSurfaceView;
import com.alsadex.modules.map.pathfinding.AStarThread;
import com.alsadex.modules.map.pathfinding.SearchNode;
import com.alsadex.modules.maphdm.map.data.model.FilterOption;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.ColorUtils;
import com.alsadex.utils.DeviceInfo;
import com.alsadex.utils.DisplayUtils;
import com.alsadex.utils.NumberUtils;
import logging.core.Logger;

import de.greenrobot.dao.query.Query;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the search view, location, orientation, booth chooser and base map callback
 * interfaces itself, so a single instance receives all of them; onViewReady registers it for the
 * base class's map callbacks.
 */
public class MapViewerFragment extends BasicMapViewerFragment implements MenuItemCompat.OnActionExpandListener,
        SearchView.OnCloseListener, SearchView.OnQueryTextListener, MapLocationProvider.Listener,
        OrientationSensor.OrientationListener, ChooseBoothFromDialog.BoothChooserListener,
        BasicMapViewerFragment.MapViewCallbacks {
    /**
     * Shared by every instance through the static field: setupMap builds it only when the plan
     * yields a LatLonBox, and startLocation and stopLocation drive it. Its runtime type also
     * decides whether onResume registers the Bluetooth receiver.
     */
    public static MapLocationProvider locationProvider;
    /**
     * Static, so it outlives a fragment: NONE while location is off, ACTIVATED once startLocation
     * succeeds or the settings dialog's OK button is pressed. setupMap, stopLocation and
     * onDestroyView all put it back to NONE.
     */
    public static LocationState locationState;
    /**
     * Assigned from outside this class and empty by default; the value PLANET_INTUS makes setupMap
     * ignore the plan's geolocation type and makes requestLocation take the Bluetooth permission
     * path.
     */
    public static String providerType = "";
    /**
     * Pixel values computed once at class load from dp; each POI icon is a square of ICON_SIZE
     * with ICON_PADDING on every side, and the filler check in addPoiButtons uses the same size.
     */
    private static final int ICON_PADDING = DisplayUtils.dpToPx(4);
    private static final int ICON_SIZE = DisplayUtils.dpToPx(48);
    /**
     * Set by the exhibitor-id factory and cleared in onDestroyView; because it is static, it
     * applies to whichever instance next reaches MapReadyListener, and it is acted on only when
     * the map is in 3D mode.
     */
    private static boolean centerOnExhibitors = false;
    private LoadingDialog pathFindingDialog;
    private MapGLSurfaceView mapView;
    /**
     * The item last opened by showItemDetails; onActivityResult refreshes its booth when it is a
     * BoothItem.
     */
    private MapGLSurfaceView.SelectableItem selectedItem;
    /**
     * Null when the plan has no geographic bounds; the provider and orientation sensor are created
     * only when it is non-null, and onHeadingChanged adds its rotation to every heading.
     */
    private LatLonBox latLonBox;
    private OrientationSensor orientationSensor;
    /**
     * The GL start marker for the user's own position, captured in onLocation and dropped by
     * stopLocation; showStartAndDestination draws a current-position start only while this is set.
     */
    private MapGLSurfaceView.SelectableItem currentPositionItem;
    private boolean selectingStart;
    private boolean selectingDestination;
    private boolean showTimeToArrival;
    private boolean selectingBooth;
    private boolean hasBooths;
    private int quasiWhiteColor;
    private int holoBlueColor;
    private String mapId;
    private List<Plan> plans;
    private Plan plan;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    /**
     * Last loader and adapter for each panel; cancelTasks cancels a loader still running before a
     * new one starts, so the older result does not reach onPostExecute.
     */
    SelectableItemLoader itemLoaderTask;
    SelectableItemListAdapter itemAdapter;
    PlanListLoader planLoaderTask;
    PlanListAdapter planAdapter;
    /**
     * Chosen by the caller of loadPathFinding; when true and the plan scale is positive, a found
     * path updates the drawn route and posts PathFindingEvent instead of replacing it, and the
     * time panel is not made visible.
     */
    boolean pathFindingOnly;
    /**
     * Becomes true in MapReadyListener, only for plans with geolocation; onResume waits for it
     * before restarting location.
     */
    boolean mapInitialized = false;
    boolean bluetoothRequested = false;
    private boolean poiEnabledFlag = false;
    /**
     * Starts true; checkBluetoothPermissions stores its result here, and MapReadyListener requests
     * location only while it holds.
     */
    boolean permissionsGranted = true;
    /**
     * Registered in onResume and unregistered in onPause under the same provider-type test, so
     * each register pairs with one unregister. Only the turning-off state stops location; a
     * missing state extra reads as Integer.MIN_VALUE and falls into the default branch like every
     * other state.
     */
    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                switch (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE)) {
                    // bluetooth is turning off
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        MapViewerFragment.this.stopLocation();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Hands the base class a MapSource bound to the event id and the cached dispatch module id;
     * the companion style hook below builds its header style the same way.
     */
    @Override
    public ModuleSource createSource() {
        return createMapSource();
    }

    @Override
    public HeaderStyle createStyle() {
        return createMapStyle();
    }

    /**
     * Uses the caller's bundle as it is, so it is expected to carry module_key and
     * key_dispatch_module_id, which onAttach and getDispatchModuleId read.
     */
    public static Fragment newInstance(Bundle args) {
        MapViewerFragment fragment = new MapViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds the exhibitor ids under mv_exh_ids for showTargetLocations to label and
     * MapReadyListener to centre on; the centre flag is set on the class, not only on the returned
     * fragment.
     */
    public static Fragment newInstance(String moduleId, String mapId, String... exhIds) {
        Fragment f = newInstance(moduleId, mapId);
        f.getArguments().putStringArray("mv_exh_ids", exhIds);
        centerOnExhibitors = true;
        return f;
    }

    /**
     * A null moduleId is replaced by the plan module id that MapSource derives from the current
     * event and mapId; mapId goes under module_key, which onAttach reads back.
     */
    public static MapViewerFragment newInstance(String moduleId, String mapId) {
        MapViewerFragment fragment = new MapViewerFragment();
        String dispatchId = moduleId == null
                ? MapSource.getPlanModuleId(Application.getInstance().getCurrentEventId(), mapId) : moduleId;
        Bundle extras = new Bundle();
        extras.putString("module_key", mapId);
        extras.putString("key_dispatch_module_id", dispatchId);
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * initViews looks up the map view and the actions container inside rootView, so both
     * inflations come first; setHasOptionsMenu makes onCreateOptionsMenu run, which creates the
     * search item that expandSearch later shows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = (ViewGroup) inflater.inflate(getLayoutResId(), container, false);
        inflateMapLayout(com.alsadex.carrefourpathologie.R.layout.map_surfaceview);
        initViews(this.rootView);
        hideResults();
        setHasOptionsMenu(true);
        getActivity().getWindow().setSoftInputMode(32);
        // rootView is passed to the base class as the container, and whatever the base returns
        // becomes this fragment's view.
        return super.onCreateView(inflater, this.rootView, savedInstanceState);
    }

    /**
     * onAttach runs before any view creation, so mapId is set before setupMap, addPoiButtons, the
     * loaders and the stats calls key on it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mapId = getArguments().getString("module_key");
    }

    /**
     * The map view is its own renderer; actions_container is raised so the action buttons are
     * drawn above the GL surface.
     */
    @Override
    public void initViews(View rootView) {
        this.mapView = (MapGLSurfaceView) rootView.findViewById(com.alsadex.carrefourpathologie.R.id.tileMapView1);
        // setRenderer is called before the render mode is set, the order in which the two calls
        // appear here.
        this.mapView.setRenderer(this.mapView);
        this.mapView.setRenderMode(0);
        rootView.findViewById(com.alsadex.carrefourpathologie.R.id.actions_container).bringToFront();
        super.initViews(rootView);
    }

    /**
     * Turns on the activity's indeterminate progress indicator; MapReadyListener turns it off once
     * the map has initialised.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((AppCompatActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
    }

    /**
     * Loads the plan, derives every feature flag from it, configures the map view and location
     * provider, then sets button visibility. The non-cancellable progress dialog shown here stays
     * up until MapReadyListener.onInitialized dismisses it.
     */
    @Override
    public void setupMap() {
        super.setupMap();
        this.progressDialog = new ProgressDialogBuilder(getActivity()).createDialog();
        this.progressDialog.setMessage(getResources().getString(com.alsadex.carrefourpathologie.R.string.loading));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        // travelTimes maps a plan id to the walking seconds computed on that plan; an existing map
        // is kept so a multi-plan route keeps the other plans' times for formatTimeToArrival to
        // add.
        if (travelTimes == null) {
            travelTimes = new HashMap<>();
        }
        this.plan = ((MapSource) getModuleManager()).loadPlan(this.mapId);
        // Flags are derived before updateActionButtons reads them: locations count when the list
        // is non-null and non-empty, 3D needs a non-null wall height above zero, and path finding
        // follows the plan's hasPF.
        this.hasLocations = this.plan.getLocations() != null && this.plan.getLocations().size() > 0;
        this.selectingDestination = false;
        this.showTimeToArrival = false;
        this.selectingStart = false;
        this.selectingBooth = false;
        this.has3d = this.plan.getWallHeight() != null && this.plan.getWallHeight() > 0.0f;
        this.quasiWhiteColor = getActivity().getResources().getColor(com.alsadex.carrefourpathologie.R.color.quasi_white);
        this.holoBlueColor = getActivity().getResources().getColor(com.alsadex.carrefourpathologie.R.color.holo_blue_light);
        this.hasBooths = ((MapSource) getModuleManager()).hasBooths(getEventId(), this.mapId);
        this.hasPathFinding = this.plan.hasPF();
        // Both listeners are attached before setMap hands the plan to the view, and the overlay
        // mode is set from the current display rotation right after.
        this.mapView.setOnMapMovedListener(new MapMovedListener());
        this.mapView.setOnInitializeEndListener(new MapReadyListener());
        this.mapView.setMap(this.plan);
        updateOverlayMode();
        // 3D starts only when the plan supports it, enables it by default, and the intent extra
        // key_3d_current is true or absent. toggle3d writes that extra, so a switch to 2D holds
        // when the map is rebuilt from the same intent. Example: has3d true, default enabled,
        // extra false gives 2D; extra absent gives 3D.
        boolean defaultMode3d = false;
        if (this.has3d && BooleanUtils.isTrue(this.plan.getIs3dDefaultEnabled())) {
            defaultMode3d = true;
        }
        if (defaultMode3d && getActivity().getIntent().getBooleanExtra("key_3d_current", defaultMode3d)) {
            defaultMode3d = true;
        } else {
            defaultMode3d = false;
        }
        this.mapView.setMode3D(defaultMode3d);
        addPoiButtons();
        // Geolocation is offered only when the plan yields bounds; the provider is built against
        // those bounds, with PLANET_INTUS forced when providerType says so, and the orientation
        // sensor is created for heading updates.
        this.latLonBox = LatLonBox.fromPlan(this.plan);
        this.hasGeolocation = false;
        if (this.latLonBox != null) {
            if (providerType.equals("PLANET_INTUS")) {
                locationProvider = LocationProviderFactory.create(getActivity(), this, "PLANET_INTUS", this.latLonBox);
            } else {
                locationProvider = LocationProviderFactory.create(getActivity(), this, this.plan.getGeolocType(), this.latLonBox);
            }
            this.orientationSensor = new OrientationSensor(getActivity());
            this.hasGeolocation = true;
        }
        // Location always starts off here; MapReadyListener decides whether to request it once the
        // map is ready.
        locationState = LocationState.NONE;
        update3dButton(defaultMode3d);
        updateActionButtons();
        // The plans button shows by hasMultiplePlans from the next updateActionButtons call, which
        // MapReadyListener makes once the map has initialised.
        this.plans = ((MapSource) getModuleManager()).listPlans();
        this.hasMultiplePlans = this.plans.size() > 1;
    }

    /**
     * Header colours come from a new map style before the base class applies its own colour
     * loading.
     */
    @Override
    public void loadColors() {
        this.headerColor = createMapStyle().getHeaderColor();
        this.headerTextColor = createMapStyle().getHeaderTextColor();
        super.loadColors();
    }

    /**
     * Adds one flip icon per non-null POI to poiBar, then a filler view when the icons are
     * narrower than the display. Each icon's flipped state and the map highlight both come from
     * the host's isPOIEnabled, so earlier toggles reappear when the icons are rebuilt. Each icon
     * gets two loaders, one for the normal and one for the flipped bitmap, and either may finish
     * first.
     */
    public void addPoiButtons() {
        List<Poi> pois = ((MapSource) getModuleManager()).listPois(this.mapId);
        this.hasPois = !CollectionUtils.isEmpty(pois);
        if (this.hasPois) {
            for (Poi poi : pois) {
                if (poi != null) {
                    FlipImageView imageView = new FlipImageView(getActivity());
                    // The constructor values are replaced at once by a fixed ICON_SIZE square;
                    // equal weights spread the icons evenly along the bar.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                    layoutParams.height = ICON_SIZE;
                    layoutParams.width = ICON_SIZE;
                    layoutParams.weight = 1.0f;
                    imageView.setLayoutParams(layoutParams);
                    imageView.setTag(poi);
                    imageView.setFlipped(((MapViewerHost) getActivity()).isPOIEnabled(poi.getId()), this.poiEnabledFlag);
                    this.mapView.setPoiHighlighted(poi, ((MapViewerHost) getActivity()).isPOIEnabled(poi.getId()));
                    // The listener keeps the map highlight and the host's POI state in step with
                    // later taps; 500 is the flip duration passed to the view, with only Z
                    // rotation enabled.
                    imageView.setOnFlipListener(new PoiFlipListener(poi));
                    imageView.setDuration(500);
                    imageView.setRotationZEnabled(true);
                    imageView.setRotationXEnabled(false);
                    imageView.setRotationYEnabled(false);
                    imageView.setInterpolator(new BounceInterpolator());
                    imageView.setPadding(ICON_PADDING, ICON_PADDING, ICON_PADDING, ICON_PADDING);
                    new PoiIconLoader(false, imageView).executeTask(new String[]{poi.getIcon()});
                    new PoiIconLoader(true, imageView).executeTask(new String[]{poi.getIconSelected()});
                    this.poiBar.addView(imageView);
                }
            }
        }
        // Example with 1 dp = 2 px: ICON_SIZE is 96 and each further icon adds 98, so five
        // children need 4 × 98 + 96 = 488 px; on a 1080 px wide display the test holds and the
        // filler view is added.
        Display display = ((WindowManager) getActivity().getSystemService("window")).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // adds a filler view when the icons do not fill the screen width
        if ((this.poiBar.getChildCount() - 1) * (DisplayUtils.dpToPx(1) + ICON_SIZE) + ICON_SIZE < size.x) {
            this.poiBar.addView(new View(getActivity()));
        }
    }

    /**
     * Falls back to the base title when the plan has no name.
     */
    @Override
    protected String getTitleText() {
        String title = MapSource.getPlanName(this.plan);
        return TextUtils.isEmpty(title) ? super.getTitleText() : title;
    }

    /**
     * Reads both route ends from the host and labels them as "name (plan)", for example "Hall A
     * (Level 1)", or just the name when the plan name is empty. refreshMap also pushes the ends
     * into the map view; loadPathFinding passes false when a path step already configures them.
     * Label changes are posted to the UI thread, so the method can be called from any thread.
     */
    private void showStartAndDestination(boolean refreshMap) {
        final MapGLSurfaceView.SelectableItem start = ((MapViewerHost) getActivity()).getStart();
        final MapGLSurfaceView.SelectableItem destination = ((MapViewerHost) getActivity()).getDestination();
        final String mapName = MapSource.getPlanName(this.plan);
        if (start != null) {
            if (refreshMap) {
                this.mapView.setStart(start);
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A current-position start is drawn only after onLocation has captured the GL
                    // position item.
                    if (start.getItemType().equals(MapGLSurfaceView.SelectableItem.ItemType.CURRENT_POS)
                            && MapViewerFragment.this.currentPositionItem != null) {
                        MapViewerFragment.this.mapView.setDrawStartPosition(true);
                    }
                    String label = start.getPrincipalLnsName() + (TextUtils.isEmpty(mapName) ? "" : " (" + mapName + ")");
                    MapViewerFragment.this.setRouteLabel(MapViewerFragment.this.startLabel, label);
                }
            });
        }
        if (destination != null) {
            if (refreshMap) {
                this.mapView.setDestination(destination);
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String label = destination.getPrincipalLnsName() + (TextUtils.isEmpty(mapName) ? "" : " (" + mapName + ")");
                    MapViewerFragment.this.setRouteLabel(MapViewerFragment.this.endLabel, label);
                }
            });
        }
    }

    /**
     * Each feature flag chooses one button's visibility; the geolocation button also needs the
     * per-event preference. Call it again whenever a flag changes, since visibility is not updated
     * otherwise, and onActionButtonsUpdated lets the base class react to the new set of buttons.
     */
    @Override
    public void updateActionButtons() {
        super.updateActionButtons();
        if (this.hasLocations) {
            this.locationsButton.setVisibility(0);
        } else {
            this.locationsButton.setVisibility(8);
        }
        if (this.has3d) {
            this.mode3dButton.setVisibility(0);
        } else {
            this.mode3dButton.setVisibility(8);
        }
        if (this.hasMultiplePlans) {
            this.plansButton.setVisibility(0);
        } else {
            this.plansButton.setVisibility(8);
        }
        if (this.hasPois) {
            this.poiButton.setVisibility(0);
        } else {
            this.poiButton.setVisibility(8);
        }
        if (this.hasPathFinding) {
            this.routeButton.setVisibility(0);
        } else {
            this.routeButton.setVisibility(8);
        }
        // The per-event key that the preferences store; missing values default to showing the button.
        if (this.hasGeolocation && Application.getInstance().getPrefs().getBoolean(String.format("key_preferences_settings_geoloc_%s", getEventId()), true)) {
            this.geolocButton.setVisibility(0);
        } else {
            this.geolocButton.setVisibility(8);
        }
        onActionButtonsUpdated();
    }

    /**
     * Applies showTimeToArrival, which onPathFound sets and clearRoute resets; the route panels
     * call this before they are shown.
     */
    public void updateTimeToArrivalVisibility() {
        if (this.showTimeToArrival) {
            this.timeToArrivalLayout.setVisibility(0);
        } else {
            this.timeToArrivalLayout.setVisibility(8);
        }
    }

    public MapModuleButton createMapStyle() {
        return new MapModuleButton(getDispatchModuleId());
    }

    public MapSource createMapSource() {
        return new MapSource(getEventId(), getDispatchModuleId());
    }

    /**
     * The id is cached in the base class's static dispatchModuleId, which SelectableItemListener
     * also reads directly; the arguments are read only while that field is still null.
     */
    protected String getDispatchModuleId() {
        if (dispatchModuleId == null) {
            dispatchModuleId = getArguments().getString("key_dispatch_module_id");
        }
        return dispatchModuleId;
    }

    @Override
    protected boolean hasTabs() {
        return false;
    }

    /**
     * Unregisters the Bluetooth receiver under the same test that registered it in onResume, then
     * stops location and the orientation sensor and pauses the map view. stopLocation also resets
     * locationState to NONE.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.hasGeolocation && locationProvider instanceof RenvoTiaLocationProvider) {
            getActivity().unregisterReceiver(this.bluetoothStateReceiver);
        }
        stopLocation();
        this.mapView.onPause();
        this.mapView.releaseRenderers();
    }

    /**
     * Resumes the map view, restarts location when the state is ACTIVATED and the map has finished
     * initialising, and registers the Bluetooth receiver for Bluetooth-based providers.
     */
    @Override
    public void onResume() {
        super.onResume();
        // draw_pf is consumed once: it is cleared before the host refreshes the route ends, so a
        // later resume does not repeat the refresh.
        if (getArguments().getBoolean("draw_pf", false)) {
            getArguments().putBoolean("draw_pf", false);
            ((MapViewerHost) getActivity()).refreshStartEnd();
        }
        this.mapView.onResume();
        if (locationState == LocationState.ACTIVATED && this.mapInitialized) {
            requestLocation();
        }
        if (this.hasGeolocation && locationProvider instanceof RenvoTiaLocationProvider) {
            IntentFilter intentFilter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
            getActivity().registerReceiver(this.bluetoothStateReceiver, intentFilter);
        }
    }

    /**
     * Releases the application's location manager and stops location; a route that starts at the
     * current position is cleared because that position is no longer tracked. The selection
     * listener is removed, booth drawing turned off and the static exhibitor flag reset for the
     * next instance.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Application.getInstance().releaseLocationManager();
        locationState = LocationState.NONE;
        stopLocation();
        if (((MapViewerHost) getActivity()).getStart() != null && ((MapViewerHost) getActivity())
                .getStart().getItemType().equals(MapGLSurfaceView.SelectableItem.ItemType.CURRENT_POS)) {
            clearRoute();
        }
        this.mapView.setOnSelectableItemSelectedListener(null);
        this.mapView.setDrawBooths(false);
        centerOnExhibitors = false;
    }

    /**
     * Adds a map-details stat for this event and plan on top of the base screen tracking.
     */
    @Override
    protected void trackScreen() {
        super.trackScreen();
        StatsTracker.getInstance().logMapDetails(getEventId(), this.mapId);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected boolean showsDrawer() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * A rotation or other configuration change re-reads the display rotation and passes it to the
     * map view as its overlay mode.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOverlayMode();
    }

    public void updateOverlayMode() {
        this.mapView.setOverlayMode(DeviceInfo.getDisplayRotation(getActivity()));
    }

    public void zoomIn() {
        this.mapView.clearStartSelection();
    }

    public void zoomOut() {
        this.mapView.clearDestinationSelection();
    }

    /**
     * Shows the location argument as a you-are-here marker, then labels the map locations of the
     * mv_exh_ids entities; nothing is labelled when the ids or their locations are empty.
     * onQueryTextSubmit rewrites mv_exh_ids, so a later call shows the last search's matches.
     */
    public void showTargetLocations() {
        showLocationFromArguments();
        String[] exhIds = getArguments().getStringArray("mv_exh_ids");
        if (!CollectionUtils.isEmpty(exhIds)) {
            List<MapLocation> locations = ((MapSource) getModuleManager()).listLocations(this.mapId, exhIds);
            if (!CollectionUtils.isEmpty(locations)) {
                this.mapView.addLocationLabels(locations);
            }
        }
    }

    /**
     * Parses "x;y": for example "120.5;340" places the marker at (120.5, 340). Extra fields are
     * ignored, fewer than two skip the marker, and a non-numeric field throws
     * NumberFormatException.
     */
    private void showLocationFromArguments() {
        String targetLocation = getArguments().getString("location");
        if (!TextUtils.isEmpty(targetLocation)) {
            String[] splitLocation = targetLocation.split(";");
            if (splitLocation.length >= 2) {
                float x = Float.parseFloat(splitLocation[0]);
                float y = Float.parseFloat(splitLocation[1]);
                this.mapView.showYouAreHere(new PointF(x, y));
            }
        }
    }

    /**
     * Looks up the host's path step for this map: with a step the map view gets it and the path is
     * computed, and the labels are shown without pushing the ends again; without one the ends are
     * pushed into the view and labelled.
     */
    public void loadPathFinding(boolean pathFindingOnly) {
        this.pathFindingOnly = pathFindingOnly;
        PathFindingStep step = ((MapViewerHost) getActivity()).getPathFindingStep(this.mapId);
        if (step != null) {
            this.mapView.setPathFindingStep(step);
            computePath(step);
            showStartAndDestination(false);
        } else {
            showStartAndDestination(true);
        }
    }

    /**
     * Centres on and selects the booth named by booth_id; an unknown id does nothing, and a booth
     * without outline is selected without centring.
     */
    public void selectBoothFromArguments() {
        String boothId = getArguments().getString("booth_id");
        if (!TextUtils.isEmpty(boothId)) {
            Booth booth = ((MapSource) getModuleManager()).findBooth(boothId);
            if (booth != null) {
                centerOnBooth(new BoothItem(this.mapView, booth));
                this.mapView.selectBooth(booth);
            }
        }
    }

    /**
     * Rendering pauses for the whole A* search; the dialog cannot be cancelled, so it stays until
     * a PathFindingListener callback closes it.
     */
    private void showPathFindingDialog() {
        this.mapView.pause();
        this.pathFindingDialog = LoadingDialog.newInstance(null, getString(com.alsadex.carrefourpathologie.R.string.loading));
        this.pathFindingDialog.setCancelable(false);
        this.pathFindingDialog.show(getFragmentManager(), "loadingDialogPF");
    }

    /**
     * Rendering resumes before the dismiss, and any exception from dismiss is ignored, so the map
     * runs again even when the dialog cannot be closed.
     */
    private void hidePathFindingDialog() {
        this.mapView.resume();
        try {
            this.pathFindingDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * The dialog is shown before the thread starts, so it is already up when any result calls
     * hidePathFindingDialog. The thread receives the plan's pathfinding scale and offsets with the
     * step's from and to points, and reports only through PathFindingListener.
     */
    private void computePath(PathFindingStep step) {
        showPathFindingDialog();
        // The plan points, kept unscaled: the path finding image leaves out the booths holding them.
        AStarThread thread = new AStarThread(this.mapView, this.plan.getPathfindingScale().floatValue(),
                new PointF(step.getFrom().getX(), step.getFrom().getY()), new PointF(step.getTo().getX(), step.getTo().getY()),
                this.plan.getPathfindingX().intValue(), this.plan.getPathfindingY().intValue(), 0);
        thread.setListener(new PathFindingListener());
        thread.start();
    }

    /**
     * Remembers the item for onActivityResult, cancels running loaders, and builds the details
     * panel off the UI thread with SelectableItemLoader.
     */
    public void showItemDetails(MapGLSurfaceView.SelectableItem clickedItem) {
        this.selectedItem = clickedItem;
        cancelTasks();
        this.itemLoaderTask = new SelectableItemLoader();
        this.itemLoaderTask.execute(new MapGLSurfaceView.SelectableItem[]{clickedItem});
    }

    /**
     * Result code 2 refreshes the booth of the selected item instead of passing the result on;
     * every other code goes to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 2) {
            if (this.selectedItem != null && this.selectedItem instanceof BoothItem) {
                ((BoothItem) this.selectedItem).getBooth().refresh();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * While a start or destination is being chosen, reports connected without asking the base
     * class.
     */
    @Override
    public boolean isConnected() {
        return !this.selectingStart && !this.selectingDestination ? super.isConnected() : true;
    }

    /**
     * Moves the position marker, captures the GL start item once a previous position exists and
     * the start marker is not drawn, and makes it the route start while the start label still
     * shows the default departure text. The stat records the previous position, not the new one,
     * and only when a profile exists and that position lies inside the plan image.
     */
    @Override
    public void onLocation(MapLocationProvider.LocationPoint point) {
        Logger.debug("Location changed, new position => %s", point.toString());
        if (isAdded()) {
            LocationMarker previousPosition = this.mapView.getGLPosition();
            this.mapView.setNewRelativePosition(point);
            if (!this.mapView.getDrawStartPosition() && previousPosition != null) {
                this.currentPositionItem = this.mapView.getGLStartPosition();
            }
            if (this.startLabel.getText().equals(getString(com.alsadex.carrefourpathologie.R.string.departure))
                    && this.currentPositionItem != null) {
                ((MapViewerHost) getActivity()).onSelectableItemSelectedAsStart(this.currentPositionItem);
                String name = this.currentPositionItem.getName();
                setRouteLabel(this.startLabel, name);
            }
            // An absent profile gives an empty user id, though the stat below is skipped in that
            // case.
            LnsEntity profile = ProfileModule.getInstance(getEventId()).getProfileEntity();
            String userId = profile == null ? "" : profile.getId();
            if (ProfileModule.getInstance(getEventId()).getProfileEntity() != null && isInsideMap(previousPosition)) {
                StatsTracker.getInstance().logGeoPosition(getEventId(), previousPosition, this.plan.getModuleId(), this.mapId, userId);
            }
        }
    }

    @Override
    public void onFailure() {
    }

    /**
     * Bounds are inclusive: with a 2000 × 1500 image, (2000, 0) is inside while (2000.5, 0) and
     * (-1, 10) are not; a null marker or a marker without position is outside.
     */
    public boolean isInsideMap(LocationMarker position) {
        return position != null && position.getPosition() != null
                && position.getPosition().x <= this.plan.getImageWidth().intValue() && position.getPosition().x >= 0.0f
                && position.getPosition().y <= this.plan.getImageHeight().intValue() && position.getPosition().y >= 0.0f;
    }

    /**
     * Converts the heading to degrees, negates it and adds the plan rotation; for example π/2 rad
     * with rotation 30 gives -90 + 30 = -60 degrees.
     */
    @Override
    public void onHeadingChanged(float radians) {
        float direction = (float) ((float) -Math.toDegrees(radians) + this.latLonBox.rotation);
        this.mapView.setNewLocationDirection(direction);
    }

    /**
     * Runs only when the provider reports itself available for this fragment; then the state
     * becomes ACTIVATED, the button takes the active colour, and the provider and orientation
     * sensor start so headings reach onHeadingChanged.
     */
    private void startLocation() {
        if (locationProvider.checkAvailability(this)) {
            locationState = LocationState.ACTIVATED;
            setButtonColor(this.geolocButton, this.activeColor);
            if (locationProvider != null) {
                locationProvider.start();
            }
            if (this.orientationSensor != null) {
                this.orientationSensor.register(this);
            }
        }
    }

    /**
     * Undoes startLocation and drops the current position item, so a current-position start is no
     * longer drawn. The provider and sensor are checked for null, so onPause, onDestroyView,
     * toggleGeolocation and the Bluetooth receiver can all call it whether or not location was
     * running.
     */
    private void stopLocation() {
        locationState = LocationState.NONE;
        setButtonColor(this.geolocButton, this.headerColor);
        if (locationProvider != null) {
            locationProvider.stop();
            this.currentPositionItem = null;
        }
        if (this.orientationSensor != null) {
            this.orientationSensor.unregister();
        }
    }

    /**
     * Asks the user to open a settings screen for the given intent action. Cancel sets location
     * NONE; OK sets ACTIVATED and starts an activity for that action. The dialog cannot be
     * cancelled, so one of the two buttons always sets the state.
     */
    public void showLocationSettingsDialog(final String action, String message) {
        CustomDialog dialog = CustomDialog.newMessageDialog(null, message);
        dialog.setCancelable(false);
        dialog.setNegativeButton(getString(com.alsadex.carrefourpathologie.R.string.cancel), new CustomDialog.ButtonListener() {
            @Override
            public void onClick(Dialog dialog) {
                MapViewerFragment.locationState = LocationState.NONE;
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(getString(com.alsadex.carrefourpathologie.R.string.ok), new CustomDialog.ButtonListener() {
            @Override
            public void onClick(Dialog dialog) {
                MapViewerFragment.locationState = LocationState.ACTIVATED;
                Intent intent = new Intent(action);
                MapViewerFragment.this.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show(getFragmentManager(), "requestgpsdialog");
    }

    @Override
    public void onQrCodeSelected() {
    }

    @Override
    public void onActiveBoothSelected(boolean asAnOption) {
    }

    @Override
    public void onClickOnMapSelected(boolean clearSelection) {
    }

    /**
     * Opens the booth search; setAsStart picks whether the chosen booth becomes the route start or
     * the destination.
     */
    @Override
    public void onExhibitorListSelected(boolean setAsStart) {
        SearchBoothDialog dialog = SearchBoothDialog.newInstance(getEventId(), getDispatchModuleId(), this.mapId);
        dialog.setCancelable(true);
        if (setAsStart) {
            dialog.setListener(new StartBoothListener());
        } else {
            dialog.setListener(new DestinationBoothListener());
        }
        dialog.show(getFragmentManager(), "searchBoothDialog");
    }

    /**
     * Centres on the middle of the bounding box of the entities' map locations; the -1 starting
     * values mean "not yet set", so the first coordinate seeds each bound. Example: (10, 40) and
     * (30, 20) give x 10..30, y 20..40 and centre (20, 30). An empty location list leaves all
     * bounds at -1 and centres on (-1, -1).
     */
    private void centerOnLocations(String[] exhIds) {
        if (!CollectionUtils.isEmpty(exhIds)) {
            List<MapLocation> locations = ((MapSource) getModuleManager()).listLocations(this.mapId, exhIds);
            int maxY = -1;
            int minY = -1;
            int maxX = -1;
            int minX = -1;
            for (int i = 0; i < locations.size(); i++) {
                int cX = locations.get(i).getCoords(getEventId()).x;
                int cY = locations.get(i).getCoords(getEventId()).y;
                if (minX < 0) {
                    minX = cX;
                }
                if (cX < minX) {
                    minX = cX;
                }
                if (maxX < 0) {
                    maxX = cX;
                }
                if (maxX < cX) {
                    maxX = cX;
                }
                if (minY < 0) {
                    minY = cY;
                }
                if (cY < minY) {
                    minY = cY;
                }
                if (maxY < 0) {
                    maxY = cY;
                }
                if (maxY < cY) {
                    maxY = cY;
                }
            }
            int centerX = (minX + maxX) / 2;
            int centerY = (minY + maxY) / 2;
            this.mapView.centerOn(new PointF(centerX, centerY), false);
        }
    }

    /**
     * Centres on the outline's centre, passing true where centerOnLocations passes false; a booth
     * without outline leaves the view unchanged.
     */
    private void centerOnBooth(BoothItem boothItem) {
        if (boothItem.getOutline() != null) {
            this.mapView.centerOn(new PointF(boothItem.getOutline().centerX(), boothItem.getOutline().centerY()), true);
        }
    }

    /**
     * Shows the 3D icon in 3D mode and the 2D icon otherwise, tinted with the header text colour;
     * a null drawable leaves the button as it was.
     */
    private void update3dButton(boolean is3dMode) {
        Drawable drawable;
        if (is3dMode) {
            drawable = getActivity().getResources().getDrawable(com.alsadex.carrefourpathologie.R.drawable.ic_map_3d);
        } else {
            drawable = getActivity().getResources().getDrawable(com.alsadex.carrefourpathologie.R.drawable.ic_map_2d);
        }
        if (drawable != null) {
            ColorUtils.setDrawableColor(drawable, this.headerTextColor);
            this.mode3dButton.setImageDrawable(drawable);
        }
    }

    /**
     * Stores this plan's seconds in travelTimes, then adds every other plan's stored seconds to
     * give the route total. Example: path length 50 at echelle 2 gives 50 / 0.25 × 10 / 2 /
     * 0.8333333 ≈ 1200 s; with 600 s stored for another plan the total is 1800 s. onPathFound
     * calls this only when echelle is positive.
     */
    private String formatTimeToArrival(float pathLength) {
        // walking time in seconds, summed over all plans of the route
        int timeToArrival = (int) (pathLength / 0.25f * 10.0f / this.plan.getEchelle() / 0.8333333f);
        travelTimes.put(this.mapId, timeToArrival);
        for (String key : travelTimes.keySet()) {
            timeToArrival = !key.equals(this.mapId) ? travelTimes.get(key).intValue() + timeToArrival : timeToArrival;
        }
        // Hours, minutes and seconds of the total: 1800 s prints "30mn", 45 s prints "0min 45s",
        // and 3725 s prints "1h 2mn", so seconds appear only when the total is under a minute.
        int heures = timeToArrival / 3600;
        int min = timeToArrival % 3600 / 60;
        int sec = timeToArrival % 60;
        return heures == 0 && min > 0 ? min + "mn" : heures == 0 && min == 0 ? min + "min " + sec + "s" : heures + "h " + min + "mn";
    }

    /**
     * Zeroes each plan's time but keeps its key, so formatTimeToArrival adds zero for plans not
     * recomputed yet. Every change of a route end calls this first.
     */
    private void resetTravelTimes() {
        for (String key : travelTimes.keySet()) {
            travelTimes.put(key, 0);
        }
    }

    /**
     * EventBus subscriber for the map-ready event: selection taps reach SelectableItemListener
     * from here on, and the booth_id argument is applied once the map can select it.
     */
    public void onEvent(MapGLSurfaceView.MapReadyEvent event) {
        this.mapView.setOnSelectableItemSelectedListener(new SelectableItemListener());
        selectBoothFromArguments();
    }

    /**
     * Registers this fragment for the base class's map callbacks before the base finishes its own
     * view-ready work.
     */
    @Override
    public void onViewReady() {
        setMapCallbacks(this);
        super.onViewReady();
    }

    /**
     * Booth drawing is turned off before leaving the list; a Plan row switches maps through the
     * host and an entity row opens its screen through LnsDispatcher.
     */
    @Override
    public void onListItemClick(AdapterView<?> adapterView, View selectedView, int position, long id) {
        this.mapView.setDrawBooths(false);
        Object item = adapterView.getItemAtPosition(position);
        if (item instanceof Plan) {
            ((MapViewerHost) getActivity()).onMapChanged(getDispatchModuleId(), ((Plan) item).getId());
        } else if (item instanceof LnsEntity) {
            new LnsDispatcher(getActivity(), getEventId()).dispatchEntity(((LnsEntity) item).getId());
        }
    }

    /**
     * The search item stays hidden and disabled until this call; collapsing or closing the search
     * hides it again.
     */
    @Override
    public void expandSearch() {
        this.searchMenuItem.setVisible(true);
        this.searchMenuItem.setEnabled(true);
        MenuItemCompat.expandActionView(this.searchMenuItem);
    }

    /**
     * Builds a collapsible search action, themes its text, cursor, close icon and hint, then hides
     * the item until expandSearch. The hint is three spaces plus the search label, with the
     * character at index 1 replaced by the search icon sized at 1.25 × text size, for example 40
     * px for 32 px text.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.searchView = new SearchView(getActivity());
        this.searchView.setOnQueryTextListener(this);
        this.searchView.setOnCloseListener(this);
        this.searchView.setIconifiedByDefault(true);
        this.searchMenuItem = menu.add(0, com.alsadex.carrefourpathologie.R.id.menu_search, 0,
                com.alsadex.carrefourpathologie.R.string.search).setActionView(this.searchView)
                .setIcon(((GEBaseActivity) getActivity())
                .getThemedDrawable(com.alsadex.carrefourpathologie.R.drawable.ic_action_search_holo_dark,
                com.alsadex.carrefourpathologie.R.drawable.ic_action_search_holo_light));
        MenuItemCompat.setOnActionExpandListener(this.searchMenuItem, this);
        EditText searchEditText = (EditText) this.searchMenuItem.getActionView().findViewById(com.facebook.react.R.id.search_src_text);
        searchEditText.setHintTextColor(((MapModuleButton) getThemeSettings()).getHeaderTextColor());
        searchEditText.setTextColor(((MapModuleButton) getThemeSettings()).getHeaderTextColor());
        // Sets the private cursor drawable resource of the text field to 0 by reflection; any
        // failure, such as the field being absent, is ignored.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(searchEditText, 0);
        } catch (Exception e) {
        }
        ImageView imageView = (ImageView) this.searchView.findViewById(com.facebook.react.R.id.search_close_btn);
        if (imageView != null) {
            imageView.setImageResource(((GEBaseActivity) getActivity())
                    .getThemedDrawable(com.alsadex.carrefourpathologie.R.drawable.ic_action_cancel_holo_dark,
                    com.alsadex.carrefourpathologie.R.drawable.ic_action_cancel_holo_light));
        }
        AutoCompleteTextView theTextArea = (AutoCompleteTextView) this.searchView.findViewById(com.facebook.react.R.id.search_src_text);
        SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
        ssb.append(getResources().getString(com.alsadex.carrefourpathologie.R.string.search));
        Drawable searchIcon = ContextCompat.getDrawable(getActivity(),
                ((GEBaseActivity) getActivity())
                .getThemedDrawable(com.alsadex.carrefourpathologie.R.drawable.ic_action_search_holo_dark,
                com.alsadex.carrefourpathologie.R.drawable.ic_action_search_holo_light));
        int textSize = (int) (theTextArea.getTextSize() * 1.25);
        searchIcon.setBounds(0, 0, textSize, textSize);
        ssb.setSpan(new ImageSpan(searchIcon), 1, 2, 33);
        theTextArea.setHint(ssb);
        // The item is created hidden here; expandSearch is the only method in this class that
        // shows it.
        this.searchMenuItem.setVisible(false);
        this.searchMenuItem.setShowAsAction(14);
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    /**
     * Collapsing the action view and closing the search view reset the same state: the item is
     * hidden and disabled, the search cleared and the default panel shown.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        this.searchMenuItem.setVisible(false);
        this.searchMenuItem.setEnabled(false);
        clearSearch();
        showDefaultPanel();
        return true;
    }

    @Override
    public boolean onClose() {
        this.searchMenuItem.setVisible(false);
        this.searchMenuItem.setEnabled(false);
        clearSearch();
        showDefaultPanel();
        return true;
    }

    /**
     * Clears existing labels, finds entities whose booth name, name or second name contains the
     * query, saves their ids to mv_exh_ids and labels their map locations. Queries of one
     * character or less only clear the labels and drop focus.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        this.mapView.clearLabels();
        if (query.length() > 1) {
            List<LnsAction> actions = Application.getInstance().getSession(getEventId()).getLnsActionDao().queryBuilder()
                    .where(LnsActionDao.Properties.Type.eq("mapLoc")).build().list();
            // The SQL search runs only when at least one LnsAction of type mapLoc exists;
            // otherwise the submit ends after clearing labels.
            if (actions != null && !actions.isEmpty()) {
                List<String> moduleIds = new ArrayList<>();
                for (LnsAction action : actions) {
                    if (action.getLnsStructure() != null && !TextUtils.isEmpty(action.getLnsStructure().getIdModule())) {
                        moduleIds.add(action.getLnsStructure().getIdModule());
                    }
                }
                // Entities join their map locations through the location's target id, and
                // locations join booths through the booth id matched against the booth link; the
                // left joins keep entities with no location or booth, so their own names can still
                // match.
                StringBuilder sql = new StringBuilder();
                List<Object> params = new ArrayList<>();
                sql.append("SELECT DISTINCT(T.ID), T.NAME, T.NAME2, T.PRINCIPAL, T.BADGE, T.DESCRIPTION, T.DESCRIPTION2, T.ICON, T.START_DATE, T.END_DATE, T.HIGHLIGHTED, T.HEADER_IMAGE, T.LIKE_COUNT, T.CHECK_IN_COUNT, T.LIGHT_STATUS, T.MARKERS, T.REDIRECT, T.ID_MODULE, T.STRUCTURE_ID, T.ISMYPROFILE, T.UNIK, T.LOGIN, T.FOOTER, T.FOOTER2, T.FOOTER3, T.STATUS, T.AVAILABILITY, T.LAST_ACTIVITY, T.ID_PROFILE_SETTINGS ");
                sql.append(" FROM LNS_ENTITY T ");
                sql.append(" LEFT OUTER JOIN ").append("MAP_LOCATION").append(" m").append(" ON T.").append(LnsEntityDao.Properties.Id.columnName).append("=m.").append(MapLocationDao.Properties.TargetId.columnName);
                sql.append(" LEFT OUTER JOIN ").append("BOOTH").append(" b").append(" ON m.").append(MapLocationDao.Properties.BoothId.columnName).append("=b.").append(BoothDao.Properties.Link.columnName);
                sql.append(" WHERE b.").append(BoothDao.Properties.Name.columnName).append(" LIKE ? ");
                sql.append(" OR T.").append(LnsEntityDao.Properties.Name.columnName).append(" LIKE ? ");
                sql.append(" OR T.").append(LnsEntityDao.Properties.Name2.columnName).append(" LIKE ? ");
                sql.append(" ;");
                // The same %query% pattern fills all three placeholders and is bound as a
                // parameter, not spliced into the SQL; for example "bio" matches any booth or
                // entity name containing it.
                params.add("%" + query + "%");
                params.add("%" + query + "%");
                params.add("%" + query + "%");
                List<LnsEntity> entities = Query.internalCreate(Application.getInstance().getSession(getEventId()).getLnsEntityDao(), sql.toString(), params.toArray()).listLazy();
                String[] ids = new String[entities.size()];
                for (int i = 0; i < entities.size(); i++) {
                    ids[i] = entities.get(i).getId();
                }
                // Storing the ids in the arguments lets showTargetLocations and centerOnLocations
                // reuse this search's result.
                getArguments().putStringArray("mv_exh_ids", ids);
                final List<MapLocation> locations = ((MapSource) getModuleManager()).listLocations(this.mapId, ids);
                if (!CollectionUtils.isEmpty(locations)) {
                    // Label and projection changes are queued to the map view's GL thread; in 3D
                    // mode the view also zooms by 0.3 at the screen centre so the labels come into
                    // view.
                    this.mapView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            MapViewerFragment.this.mapView.addLocationLabels(locations);
                            MapViewerFragment.this.mapView.updateProjection(MapViewerFragment.this.mapView.getScreenWidth(),
                                    MapViewerFragment.this.mapView.getScreenHeight());
                            if (MapViewerFragment.this.mapView.isMode3D()) {
                                MapViewerFragment.this.mapView.zoomAt(new PointF(MapViewerFragment.this.mapView.getScreenWidth() / 2.0f,
                                        MapViewerFragment.this.mapView.getScreenHeight() / 2.0f), 0.3f);
                            }
                        }
                    });
                }
            }
        }
        this.searchView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return true;
    }

    /**
     * Flips the mode, updates the icon and stores the new mode in the activity intent's
     * key_3d_current, which setupMap reads when the map is rebuilt.
     */
    @Override
    public void toggle3d() {
        if (this.mapView.isMode3D()) {
            this.mapView.setMode3D(false);
        } else {
            this.mapView.setMode3D(true);
        }
        update3dButton(this.mapView.isMode3D());
        getActivity().getIntent().putExtra("key_3d_current", this.mapView.isMode3D());
    }

    /**
     * Picking the plan already on screen does nothing; any other plan is handed to the host as a
     * map change.
     */
    @Override
    public void onPlanSelected(AdapterView<?> adapterView, View selectedView, int position, long id) {
        Plan plan = (Plan) adapterView.getItemAtPosition(position);
        if (!plan.getId().equals(this.mapId)) {
            ((MapViewerHost) getActivity()).onMapChanged(getDispatchModuleId(), plan.getId());
        }
    }

    @Override
    public void onLegendClick() {
    }

    /**
     * Cancels running loaders and builds the plan list in the background; PlanListLoader then
     * shows or hides the panel.
     */
    @Override
    public void showPlanList() {
        cancelTasks();
        this.planLoaderTask = new PlanListLoader();
        this.planLoaderTask.execute();
    }

    @Override
    public void onLocationSelected(AdapterView<?> adapterView, View selectedView, int position, long id) {
    }

    /**
     * Clears the map selection and any running loaders, then shows the route panels with the time
     * row visible only when showTimeToArrival is set.
     */
    @Override
    public void onRouteMode() {
        this.mapView.clearSelection(false, false, false);
        cancelTasks();
        updateTimeToArrivalVisibility();
        showPanel(getResources().getString(com.alsadex.carrefourpathologie.R.string.map_route),
                new View[]{this.routeTopView, this.routeBottomView});
    }

    @Override
    public void onPoiMode() {
        cancelTasks();
        showPanel(getResources().getString(com.alsadex.carrefourpathologie.R.string.map_poi), this.poiLayout);
    }

    @Override
    public void onReset() {
        cancelTasks();
    }

    @Override
    public void onFilterClick() {
    }

    @Override
    public void onFilterChanged(CompoundButton button, boolean checked, FilterOption filterOption, int count) {
    }

    /**
     * NONE requests location, which may first ask for permission; ACTIVATED stops it and removes
     * the position markers from the map.
     */
    @Override
    public void toggleGeolocation() {
        if (locationState == LocationState.NONE) {
            requestLocation();
        } else if (locationState == LocationState.ACTIVATED) {
            stopLocation();
            this.mapView.clearPositions();
        }
    }

    @Override
    public void onInfoClick() {
    }

    /**
     * The same booth search as onExhibitorListSelected, fixed to the start;
     * onSearchDestinationClicked below does the same for the destination.
     */
    @Override
    public void onSearchStartClicked() {
        SearchBoothDialog dialog = SearchBoothDialog.newInstance(getEventId(), getDispatchModuleId(), this.mapId);
        dialog.setCancelable(true);
        dialog.setListener(new StartBoothListener());
        dialog.show(getFragmentManager(), "searchBoothDialog");
    }

    @Override
    public void onSearchDestinationClicked() {
        SearchBoothDialog dialog = SearchBoothDialog.newInstance(getEventId(), getDispatchModuleId(), this.mapId);
        dialog.setCancelable(true);
        dialog.setListener(new DestinationBoothListener());
        dialog.show(getFragmentManager(), "searchBoothDialog");
    }

    /**
     * Resets travel times, position drawing, every map selection and the time flag, then clears
     * both ends in the host so showStartAndDestination finds nothing to label.
     */
    @Override
    public void clearRoute() {
        resetTravelTimes();
        this.mapView.setDrawStartPosition(false);
        this.mapView.clearAllSelection();
        this.showTimeToArrival = false;
        ((MapViewerHost) getActivity()).onSelectableItemSelectedAsStart(null);
        ((MapViewerHost) getActivity()).onSelectableItemSelectedAsDestination(null);
    }

    /**
     * Only tasks in the RUNNING state are cancelled; a pending or finished task is left alone. A
     * cancelled AsyncTask skips onPostExecute, so its panel is not shown.
     */
    @Override
    public void cancelTasks() {
        if (this.itemLoaderTask != null && this.itemLoaderTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            this.itemLoaderTask.cancel(true);
        }
        if (this.planLoaderTask != null && this.planLoaderTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            this.planLoaderTask.cancel(true);
        }
    }

    /**
     * Routes by the static providerType: PLANET_INTUS needs the full Bluetooth set of permissions,
     * any other type needs only fine location.
     */
    private void requestLocation() {
        if (providerType.equals("PLANET_INTUS")) {
            checkBluetoothPermissions();
        } else {
            checkLocationPermission();
        }
    }

    /**
     * Stops at the first permission not granted and requests none; it records the result in
     * permissionsGranted and starts location only when all five are granted.
     */
    private void checkBluetoothPermissions() {
        boolean granted = true;
        String[] permissions = {"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != 0) {
                granted = false;
                break;
            }
        }
        this.permissionsGranted = granted;
        if (granted) {
            if (this.hasGeolocation && locationProvider instanceof RenvoTiaLocationProvider && !this.bluetoothRequested) {
                this.bluetoothRequested = true;
            }
            startLocation();
        }
    }

    /**
     * Without fine location, asks for it and returns; with it, initialises the application's
     * location manager before starting location.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, GEMainActivity.MY_PERMISSIONS_REQUEST_GPS);
        } else {
            Application.getInstance().initLocationManager();
            startLocation();
        }
    }

    /**
     * Denial or an empty result leaves location off; a grant goes back through
     * checkLocationPermission instead of starting directly, so the location manager is initialised
     * first.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case GEMainActivity.MY_PERMISSIONS_REQUEST_GPS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkLocationPermission();
                }
                break;
            default:
                break;
        }
    }

    /**
     * EventBus message that onPathFound posts after updating a route in pathFindingOnly mode; the
     * message posted there is null.
     */
    public static class PathFindingEvent {
        private String message;

        public PathFindingEvent(String message) {
            this.message = message;
        }

        public String getMessage() {
            return this.message;
        }
    }

    /**
     * Rows for the plan chooser; the constructor sets the shared adapterContext that each row view
     * is built with.
     */
    class PlanListAdapter extends BaseAdapter {
        private List<Plan> plans;

        private PlanListAdapter(Context context, List<Plan> plans) {
            BasicMapViewerFragment.adapterContext = context;
            this.plans = plans;
        }

        @Override
        public int getCount() {
            int size = 0;
            if (!CollectionUtils.isEmpty(this.plans)) {
                size = 0 + this.plans.size();
            }
            return size;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            // A null list or a position past its end gives Integer 0 instead of a Plan.
            return (this.plans == null || position >= this.plans.size()) ? Integer.valueOf(0) : this.plans.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = getItem(position);
            BasicMapViewerFragment.ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = new ItemFrameLayout(BasicMapViewerFragment.adapterContext);
                holder.frame = (BasicMapViewerFragment.ItemFrameLayout) convertView;
                // A text colour with luminance under 0.95 is used for both text and icon tint; a
                // near-white one is replaced by the header colour.
                if (ColorUtils.luminance(MapViewerFragment.this.headerTextColor) < 0.95) {
                    holder.text = new ItemTextView(BasicMapViewerFragment.adapterContext,
                            com.alsadex.carrefourpathologie.R.drawable.ic_map_multifloor,
                            MapViewerFragment.this.headerTextColor);
                    holder.text.setTextColor(MapViewerFragment.this.headerTextColor);
                } else {
                    holder.text = new ItemTextView(BasicMapViewerFragment.adapterContext,
                            com.alsadex.carrefourpathologie.R.drawable.ic_map_multifloor,
                            MapViewerFragment.this.headerColor);
                    holder.text.setTextColor(MapViewerFragment.this.headerColor);
                }
                // The row for the plan on screen gets typeface style 1 when the row is created.
                if (((Plan) item).getId().equals(MapViewerFragment.this.mapId)) {
                    holder.text.setTypeface(holder.text.getTypeface(), 1);
                }
                holder.arrow = new ArrowImageView(BasicMapViewerFragment.adapterContext);
                holder.frame.addView(holder.text);
                holder.frame.addView(holder.arrow);
                convertView.setTag(holder);
            } else {
                holder = (BasicMapViewerFragment.ViewHolder) convertView.getTag();
            }
            if (item instanceof Plan) {
                holder.text.setText(((Plan) item).getName());
            }
            return convertView;
        }
    }

    /**
     * Builds the adapter off the UI thread and attaches it on the UI thread; an empty list hides
     * the results panel, otherwise the list shows under the choose-map title.
     */
    private class PlanListLoader extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            MapViewerFragment.this.planAdapter = new PlanListAdapter(BasicMapViewerFragment.adapterContext, MapViewerFragment.this.plans);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            MapViewerFragment.this.planListView.setAdapter(MapViewerFragment.this.planAdapter);
            if (MapViewerFragment.this.planListView.getAdapter().getCount() == 0) {
                MapViewerFragment.this.hideResults();
            } else {
                MapViewerFragment.this.showPanel(MapViewerFragment.this.getResources()
                        .getString(com.alsadex.carrefourpathologie.R.string.choose_map), MapViewerFragment.this.planListView);
            }
        }
    }

    /**
     * Lists the plans other than the item's own map first, then the item's entities. Example: 2
     * plans and 3 entities give 5 rows, and position 3 is entity 1 (3 − 2).
     */
    class SelectableItemListAdapter extends BaseAdapter implements ListAdapter {
        private List<LnsEntity> lnsEntities;
        private List<Plan> plans;

        private SelectableItemListAdapter(Context context, MapGLSurfaceView.SelectableItem selectableItem) {
            BasicMapViewerFragment.adapterContext = context;
            this.lnsEntities = selectableItem.getLnsList();
            this.plans = selectableItem.getPlansWithoutCurrentMapId(selectableItem.getMapId());
        }

        @Override
        public int getCount() {
            int size = 0;
            if (!CollectionUtils.isEmpty(this.lnsEntities)) {
                size = 0 + this.lnsEntities.size();
            }
            return !CollectionUtils.isEmpty(this.plans) ? size + this.plans.size() : size;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Principal entities get view type 0, which getView styles; plans and other entities share
         * type 1, matching the two types reported above.
         */
        @Override
        public int getItemViewType(int position) {
            return getItem(position) instanceof LnsEntity ? BooleanUtils.nullToFalse(((LnsEntity) getItem(position)).getPrincipal()) ? 0 : 1 : 1;
        }

        @Override
        public Object getItem(int position) {
            return (this.plans == null || position >= this.plans.size()) ? this.lnsEntities.get(position - (this.plans == null ? 0 : this.plans.size())) : this.plans.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = getItem(position);
            BasicMapViewerFragment.ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = new ItemFrameLayout(BasicMapViewerFragment.adapterContext);
                holder.frame = (BasicMapViewerFragment.ItemFrameLayout) convertView;
                holder.text = new ItemTextView(BasicMapViewerFragment.adapterContext);
                holder.arrow = new ArrowImageView(BasicMapViewerFragment.adapterContext);
                holder.frame.addView(holder.text);
                holder.frame.addView(holder.arrow);
                convertView.setTag(holder);
            } else {
                holder = (BasicMapViewerFragment.ViewHolder) convertView.getTag();
            }
            if (item instanceof Plan) {
                holder.text.setText(((Plan) item).getName());
            } else {
                holder.text.setText(((LnsEntity) item).getTitle());
                if (getItemViewType(position) == 0) {
                    holder.text.setTypeface(holder.text.getTypeface(), 1);
                }
            }
            return convertView;
        }
    }

    /**
     * Reads the item's entities, plans and title in the background, then picks the panel on the UI
     * thread.
     */
    private class SelectableItemLoader extends AsyncTask<MapGLSurfaceView.SelectableItem, Void, Void> {
        MapGLSurfaceView.SelectableItem item;
        String title;

        @Override
        protected Void doInBackground(MapGLSurfaceView.SelectableItem... items) {
            this.item = items[0];
            MapViewerFragment.this.itemAdapter = new SelectableItemListAdapter(BasicMapViewerFragment.adapterContext, this.item);
            this.title = this.item.getTitle();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            MapViewerFragment.this.itemListView.setAdapter(MapViewerFragment.this.itemAdapter);
            // With no rows, a pathfindable item on a plan with path finding gets only the route
            // buttons, bound to this item; anything else closes the panel. With rows, the list and
            // the route buttons show together.
            if (MapViewerFragment.this.itemListView.getAdapter().getCount() == 0) {
                if (MapViewerFragment.this.hasPathFinding) {
                    if (this.item.isPathFindable()) {
                        MapViewerFragment.this.showPanel(this.title, MapViewerFragment.this.routeBottomView);
                        MapViewerFragment.this.setActionsVisible(true);
                        MapViewerFragment.this.startButton.setOnClickListener(new SetStartClickListener(this.item));
                        MapViewerFragment.this.destinationButton.setOnClickListener(new SetDestinationClickListener(this.item));
                    } else {
                        MapViewerFragment.this.hideResults();
                    }
                } else {
                    MapViewerFragment.this.hideResults();
                }
            } else {
                MapViewerFragment.this.updateTimeToArrivalVisibility();
                MapViewerFragment.this.showPanel(this.title,
                        new View[]{MapViewerFragment.this.itemListView, MapViewerFragment.this.routeBottomView});
                MapViewerFragment.this.startButton.setOnClickListener(new SetStartClickListener(this.item));
                MapViewerFragment.this.destinationButton.setOnClickListener(new SetDestinationClickListener(this.item));
            }
        }
    }

    /**
     * Downloads one POI bitmap and sets it as the flipped or unflipped face. The view is held
     * weakly so a pending download does not keep a dropped icon alive; an IOException yields null
     * and leaves that face unset.
     */
    class PoiIconLoader extends ThreadPoolTask<String, Void, Bitmap> {
        private boolean flipped;
        private WeakReference<FlipImageView> imageViewReference;

        public PoiIconLoader(boolean flipped, FlipImageView imageView) {
            this.flipped = flipped;
            this.imageViewReference = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap bitmap = null;
            try {
                bitmap = ImageLoader.getPicasso(MapViewerFragment.this.getActivity()).load(url).get();
            } catch (IOException e) {
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null && this.imageViewReference != null && this.imageViewReference.get() != null) {
                if (this.flipped) {
                    this.imageViewReference.get().setFlippedBitmap(bitmap);
                } else {
                    this.imageViewReference.get().setNonFlippedBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Receives A* results. Every outcome hides the loading dialog so rendering resumes. The
     * messages' strings come from the application: the user may have left the map screen, and the
     * fragment with it, by the time the search ends.
     */
    class PathFindingListener implements AStarThread.Listener {
        @Override
        public void onNoPath() {
            MapViewerFragment.this.showMessage(Application.getInstance().getString(com.alsadex.carrefourpathologie.R.string.pathfinding_not_found));
            MapViewerFragment.this.hidePathFindingDialog();
        }

        @Override
        public void onStartOutOfBounds() {
            MapViewerFragment.this.showMessage(Application.getInstance().getString(com.alsadex.carrefourpathologie.R.string.pathfinding_wrong_departure_arrival));
            MapViewerFragment.this.hidePathFindingDialog();
        }

        @Override
        public void onEndOutOfBounds() {
            MapViewerFragment.this.showMessage(Application.getInstance().getString(com.alsadex.carrefourpathologie.R.string.pathfinding_wrong_departure_arrival));
            MapViewerFragment.this.hidePathFindingDialog();
        }

        @Override
        public void onStartBlocked() {
            MapViewerFragment.this.showMessage(Application.getInstance().getString(com.alsadex.carrefourpathologie.R.string.pathfinding_wrong_departure_arrival));
            MapViewerFragment.this.hidePathFindingDialog();
        }

        @Override
        public void onEndBlocked() {
            MapViewerFragment.this.showMessage(Application.getInstance().getString(com.alsadex.carrefourpathologie.R.string.pathfinding_wrong_departure_arrival));
            MapViewerFragment.this.hidePathFindingDialog();
        }

        @Override
        public void onStartEqualsEnd() {
            MapViewerFragment.this.hidePathFindingDialog();
            MapViewerFragment.this.showMessage(Application.getInstance().getString(com.alsadex.carrefourpathologie.R.string.pathfinding_wrong_departure_arrival));
        }

        @Override
        public void onNoBitmap() {
            MapViewerFragment.this.showMessage(Application.getInstance().getString(com.alsadex.carrefourpathologie.R.string.pathfinding_not_found));
            MapViewerFragment.this.hidePathFindingDialog();
        }

        /**
         * pathFindingOnly with a positive scale updates the drawn route and announces it through
         * PathFindingEvent; any other case replaces the drawn route. The dialog is hidden first so
         * rendering resumes before the route changes.
         */
        @Override
        public void onPathFound(ArrayList<SearchNode> path) {
            MapViewerFragment.this.hidePathFindingDialog();
            if (MapViewerFragment.this.pathFindingOnly && NumberUtils.floatOrZero(MapViewerFragment.this.plan.getEchelle()) > 0.0f) {
                MapViewerFragment.this.mapView.updatePathFinding(path);
                EventBus.getDefault().post(new PathFindingEvent(null));
            } else {
                MapViewerFragment.this.mapView.setPathFinding(path);
            }
            // Once the user has left the map screen, there is no time to arrival to show.
            final Activity activity = MapViewerFragment.this.getActivity();
            if (activity == null) {
                return;
            }
            // isAdded and the scale are checked again on the UI thread; the scale test keeps
            // formatTimeToArrival from dividing by zero. In pathFindingOnly mode the text is set
            // but its visibility waits for the next updateTimeToArrivalVisibility.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (MapViewerFragment.this.isAdded() && NumberUtils.floatOrZero(MapViewerFragment.this.plan.getEchelle()) > 0.0f) {
                        MapViewerFragment.this.showTimeToArrival = true;
                        MapViewerFragment.this.timeToArrivalText.setText(String.format(MapViewerFragment.this.getString(com.alsadex.carrefourpathologie.R.string.time_to_arrival),
                                MapViewerFragment.this.formatTimeToArrival(MapViewerFragment.this.mapView.getPathLength())));
                        if (!MapViewerFragment.this.pathFindingOnly) {
                            MapViewerFragment.this.updateTimeToArrivalVisibility();
                        }
                    }
                }
            });
        }
    }

    /**
     * Attached in onEvent once the map is ready and removed in onDestroyView; it turns map taps
     * into entity screens, route steps, detail panels, plan changes and stats.
     */
    class SelectableItemListener implements MapGLSurfaceView.SelectionListener {
        @Override
        public void onLnsSelected(LnsEntity entity) {
            if (entity != null) {
                new LnsDispatcher(MapViewerFragment.this.getActivity(), MapViewerFragment.this.getEventId())
                        .dispatchEntity(entity.getId());
            }
        }

        /**
         * NEXT and PREVIOUS items step through a multi-plan route in the host; any other item
         * opens its detail panel. POI and booth taps are logged whatever the select type.
         */
        @Override
        public void onItemSelected(MapGLSurfaceView.SelectableItem item) {
            MapGLSurfaceView.SelectableItem.SelectType selectType = item.getSelectType();
            if (selectType == MapGLSurfaceView.SelectableItem.SelectType.NEXT) {
                ((MapViewerHost) MapViewerFragment.this.getActivity()).onNextRouteClick(item);
            } else if (selectType == MapGLSurfaceView.SelectableItem.SelectType.PREVIOUS) {
                ((MapViewerHost) MapViewerFragment.this.getActivity()).onPrevRouteClick(item);
            } else {
                MapViewerFragment.this.showItemDetails(item);
            }
            if (item.getItemType().equals(MapGLSurfaceView.SelectableItem.ItemType.POI)) {
                StatsTracker.getInstance()
                        .logPoiClick(MapViewerFragment.this.getEventId(), item.getRefId().toString(), MapViewerFragment.this.mapId,
                        BasicMapViewerFragment.dispatchModuleId);
            }
            if (item.getItemType().equals(MapGLSurfaceView.SelectableItem.ItemType.BOOTH)) {
                StatsTracker.getInstance()
                        .logStandClick(MapViewerFragment.this.getEventId(), MapViewerFragment.this.mapId, BasicMapViewerFragment.dispatchModuleId,
                        ((BoothItem) item).getBooth().getLink());
            }
        }

        @Override
        public void onSelectionCleared() {
            if (MapViewerFragment.this.selectingStart) {
            }
            if (MapViewerFragment.this.selectingDestination) {
            }
        }

        @Override
        public void onMapSelected(String newMapId) {
            ((MapViewerHost) MapViewerFragment.this.getActivity()).onMapChanged(MapViewerFragment.this.getDispatchModuleId(), newMapId);
        }
    }

    /**
     * Bound by SelectableItemLoader to one item; travel times are zeroed first because the route
     * changes, then the host stores the end, the label is rewritten as "name (plan)" and the route
     * panels open. SetStartClickListener below does the same for the start.
     */
    class SetDestinationClickListener implements View.OnClickListener {
        private MapGLSurfaceView.SelectableItem item;

        public SetDestinationClickListener(MapGLSurfaceView.SelectableItem selectableItem) {
            this.item = selectableItem;
        }

        @Override
        public void onClick(View view) {
            MapViewerFragment.this.resetTravelTimes();
            ((MapViewerHost) MapViewerFragment.this.getActivity()).onSelectableItemSelectedAsDestination(this.item);
            String planString = MapSource.getPlanName(MapViewerFragment.this.plan);
            MapViewerFragment.this.setRouteLabel(MapViewerFragment.this.endLabel, this.item.getPrincipalLnsName() + (TextUtils.isEmpty(planString) ? "" : " (" + planString + ")"));
            MapViewerFragment.this.updateTimeToArrivalVisibility();
            MapViewerFragment.this.showPanel(MapViewerFragment.this.getResources().getString(com.alsadex.carrefourpathologie.R.string.map_route),
                    new View[]{MapViewerFragment.this.routeTopView, MapViewerFragment.this.routeBottomView});
        }
    }

    class SetStartClickListener implements View.OnClickListener {
        private MapGLSurfaceView.SelectableItem item;

        public SetStartClickListener(MapGLSurfaceView.SelectableItem selectableItem) {
            this.item = selectableItem;
        }

        @Override
        public void onClick(View view) {
            MapViewerFragment.this.resetTravelTimes();
            ((MapViewerHost) MapViewerFragment.this.getActivity()).onSelectableItemSelectedAsStart(this.item);
            String planString = MapSource.getPlanName(MapViewerFragment.this.plan);
            MapViewerFragment.this.setRouteLabel(MapViewerFragment.this.startLabel, this.item.getPrincipalLnsName() + (TextUtils.isEmpty(planString) ? "" : " (" + planString + ")"));
            MapViewerFragment.this.updateTimeToArrivalVisibility();
            MapViewerFragment.this.showPanel(MapViewerFragment.this.getResources().getString(com.alsadex.carrefourpathologie.R.string.map_route),
                    new View[]{MapViewerFragment.this.routeTopView, MapViewerFragment.this.routeBottomView});
        }
    }

    /**
     * Runs once the map view has initialised: closes the loading dialog, restores the route
     * without pathFindingOnly, shows target labels, then finishes the UI setup on the UI thread.
     */
    class MapReadyListener implements MapGLSurfaceView.InitializeEndListener {
        @Override
        public void onInitialized() {
            if (MapViewerFragment.this.progressDialog != null) {
                MapViewerFragment.this.progressDialog.dismiss();
            }
            MapViewerFragment.this.loadPathFinding(false);
            MapViewerFragment.this.showTargetLocations();
            MapViewerFragment.this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MapViewerFragment.this.mapContainer.setVisibility(0);
                    MapViewerFragment.this.setLoading(false);
                    MapViewerFragment.this.updateActionButtons();
                    // Hiding the progress indicator and invalidating the view are wrapped so that
                    // an exception here does not stop the location and centring steps below.
                    try {
                        ((AppCompatActivity) MapViewerFragment.this.getActivity()).setSupportProgressBarIndeterminateVisibility(false);
                        MapViewerFragment.this.mapView.invalidate();
                    } catch (Exception e) {
                    }
                    // mapInitialized is set only for geolocated plans, and location is requested
                    // here only when the last Bluetooth permission check did not fail.
                    if (MapViewerFragment.this.hasGeolocation) {
                        if (MapViewerFragment.this.permissionsGranted) {
                            MapViewerFragment.this.requestLocation();
                        }
                        MapViewerFragment.this.mapInitialized = true;
                    }
                    // Centring on the exhibitors of mv_exh_ids happens only for the exhibitor
                    // factory's fragments and only in 3D mode.
                    if (MapViewerFragment.centerOnExhibitors && MapViewerFragment.this.mapView.isMode3D()) {
                        MapViewerFragment.this.centerOnLocations(MapViewerFragment.this.getArguments().getStringArray("mv_exh_ids"));
                    }
                }
            });
        }
    }

    /**
     * Unlike SetDestinationClickListener, labels with the booth name and also pushes the booth
     * into the map view as destination; StartBoothListener below does the same for the start.
     */
    class DestinationBoothListener implements SearchBoothDialog.BoothSelectionListener {
        @Override
        public void onBoothSelected(GEBooth booth) {
            MapViewerFragment.this.resetTravelTimes();
            ((MapViewerHost) MapViewerFragment.this.getActivity()).onSelectableItemSelectedAsDestination(booth);
            String planString = MapSource.getPlanName(MapViewerFragment.this.plan);
            MapViewerFragment.this.setRouteLabel(MapViewerFragment.this.endLabel, booth.getBoothName() + (TextUtils.isEmpty(planString) ? "" : " (" + planString + ")"));
            MapViewerFragment.this.updateTimeToArrivalVisibility();
            MapViewerFragment.this.showPanel(MapViewerFragment.this.getResources().getString(com.alsadex.carrefourpathologie.R.string.map_route),
                    new View[]{MapViewerFragment.this.routeTopView, MapViewerFragment.this.routeBottomView});
            MapViewerFragment.this.mapView.setDestination(booth);
        }
    }

    class StartBoothListener implements SearchBoothDialog.BoothSelectionListener {
        @Override
        public void onBoothSelected(GEBooth booth) {
            MapViewerFragment.this.resetTravelTimes();
            ((MapViewerHost) MapViewerFragment.this.getActivity()).onSelectableItemSelectedAsStart(booth);
            String planString = MapSource.getPlanName(MapViewerFragment.this.plan);
            MapViewerFragment.this.setRouteLabel(MapViewerFragment.this.startLabel, booth.getBoothName() + (TextUtils.isEmpty(planString) ? "" : " (" + planString + ")"));
            MapViewerFragment.this.updateTimeToArrivalVisibility();
            MapViewerFragment.this.showPanel(MapViewerFragment.this.getResources().getString(com.alsadex.carrefourpathologie.R.string.map_route),
                    new View[]{MapViewerFragment.this.routeTopView, MapViewerFragment.this.routeBottomView});
            MapViewerFragment.this.mapView.setStart(booth);
        }
    }

    class MapMovedListener implements MapGLSurfaceView.MapMovedListener {
        @Override
        public void onMapMoved() {
        }
    }

    /**
     * Keeps the map highlight and the host's POI state in step with each tap on the icon;
     * addPoiButtons reads that host state back when icons are rebuilt.
     */
    class PoiFlipListener implements FlipImageView.OnFlipListener {
        private Poi poi;

        public PoiFlipListener(Poi poi) {
            this.poi = poi;
        }

        @Override
        public void onClick(boolean flipped) {
            MapViewerFragment.this.mapView.setPoiHighlighted(this.poi, flipped);
            ((MapViewerHost) MapViewerFragment.this.getActivity()).onPOIStatusChanged(this.poi.getId(), flipped);
        }

        @Override
        public void onFlipStart() {
        }

        @Override
        public void onFlipEnd() {
        }
    }

    /**
     * The hosting activity is expected to implement this, since the fragment casts getActivity()
     * to it. Route ends, per-map path steps, POI toggles and map switching are read and written
     * only through it, so the fragment keeps no copy of them.
     */
    public interface MapViewerHost {
        MapGLSurfaceView.SelectableItem getDestination();

        /**
         * A null step makes loadPathFinding only label and place the route ends, without computing
         * a path.
         */
        PathFindingStep getPathFindingStep(String mapId);

        MapGLSurfaceView.SelectableItem getStart();

        boolean isPOIEnabled(String poiId);

        void onMapChanged(String moduleId, String mapId);

        void onNextRouteClick(MapGLSurfaceView.SelectableItem item);

        void onPOIStatusChanged(String poiId, boolean enabled);

        void onPrevRouteClick(MapGLSurfaceView.SelectableItem item);

        void onSelectableItemSelectedAsDestination(MapGLSurfaceView.SelectableItem item);

        void onSelectableItemSelectedAsStart(MapGLSurfaceView.SelectableItem item);

        void refreshStartEnd();
    }

    /**
     * Shared through the static locationState; NONE means location is off, ACTIVATED means it is
     * running or has been asked for.
     */
    public enum LocationState {
        NONE,
        ACTIVATED
    }
}
