package com.alsadex.modules.map.viewer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.common.ui.dialogs.CustomDialog;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.modules.maphdm.map.data.model.FilterOption;
import com.alsadex.modules.maphdm.views.MapControlView;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.utils.ColorUtils;

import java.util.HashMap;

/**
 * Base of the map screens (the plan viewer and the HD map viewer). It owns the screen around the
 * map: the layout {@link #getLayoutResId()} with the map container, the column of action buttons
 * and the bottom panel that shows one group of views at a time ({@link #showPanel}). Button and
 * list events go to the callbacks the subclass registers: {@link MapViewCallbacks} for the plan
 * viewer, {@link MapLocationListener} for the HD map viewer.
 * <p>
 * The module's source and style come from {@link #createSource()} and {@link #createStyle()}, and
 * the row views of the map's lists (plans, results, filters) are built from the nested item views
 * with the context the list adapters store in {@link #context} / {@link #adapterContext}.
 */
public abstract class BasicMapViewerFragment<T extends ModuleSource, V extends HeaderStyle> extends GEBasicFragment<T, V> {

    public static Context context;
    public static Context adapterContext;
    /**
     * Module the map screens dispatch to; static, so a value cached by one instance is seen by the
     * next one.
     */
    protected static String dispatchModuleId;
    /**
     * Key of the HD map module being shown; static, as it is set before the fragment exists.
     */
    public static String moduleKey;
    /**
     * Walking time in seconds of each plan's leg of the route, by plan id; static, so the legs on
     * other plans survive a plan switch.
     */
    protected static HashMap<String, Integer> travelTimes;

    protected Bundle savedState;
    protected int headerColor;
    protected int headerTextColor;
    /**
     * Background of an action button while its mode is on (the live position).
     */
    protected int activeColor;

    protected boolean hasLocations;
    protected boolean has3d;
    protected boolean hasPathFinding;
    protected boolean hasGeolocation;
    protected boolean hasMultiplePlans;
    protected boolean hasPois;
    protected boolean hasRoute;
    protected boolean hasLevels;
    protected boolean hasTour;
    protected boolean filtersEnabled;
    protected boolean searchByArea;
    protected boolean show3dToggle = true;

    protected ViewGroup mapContainer;
    protected View loadingView;
    private ViewGroup actionsContainer;
    protected ImageView geolocButton;
    protected ImageView routeButton;
    protected ImageView mode3dButton;
    protected ImageView plansButton;
    protected ImageView tourView;
    protected ImageView filterView;
    protected ImageView poiButton;
    protected ImageView locationsButton;

    private View panel;
    private View panelHeader;
    private TextView panelTitle;
    private ImageView panelCloseButton;
    private ViewGroup panelContent;
    protected View routeTopView;
    protected TextView startLabel;
    protected TextView endLabel;
    protected View timeToArrivalLayout;
    protected TextView timeToArrivalText;
    protected ListView itemListView;
    protected ListView planListView;
    protected ListView filterList;
    protected View poiLayout;
    protected LinearLayout poiBar;
    protected View tourContainer;
    protected FrameLayout tourFrame;
    protected ImageView leftArrow;
    protected ImageView rightArrow;
    protected HorizontalScrollView tourScroll;
    protected LinearLayout tourLayout;
    protected View routeBottomView;
    protected View startButton;
    protected View destinationButton;
    protected MapControlView floorControl;
    protected LinearLayout floorSeekBarLayout;

    private MapViewCallbacks mapCallbacks;
    private MapLocationListener locationListener;

    protected abstract ModuleSource createSource();

    protected abstract HeaderStyle createStyle();

    @SuppressWarnings("unchecked")
    @Override
    protected final T createModel() {
        return (T) createSource();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final V createThemeSettings() {
        return (V) createStyle();
    }

    public T getModuleManager() {
        return getModel();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.map_viewer_fragment;
    }

    /**
     * The subclass passes the map layout it inflated (its rootView) as the container: that layout
     * is the fragment's view. It gets the advert slots and the data load that GEBasicFragment gives
     * its own frame and, unless the map is full screen, the action bar's height as top padding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = container;
        if (isRootFragment() && !isFullScreen()) {
            container.setPadding(container.getPaddingLeft(),
                    getThemeSettings().isVisible() ? getActionBarHeight() : 0,
                    container.getPaddingRight(),
                    container.getPaddingBottom());
        }
        bindAdvertViews(container);
        loadAdverts();
        if (shouldStartLoading()) {
            startDataTask();
        }
        return container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        trackScreen();
        onViewReady();
    }

    /**
     * Called once the views exist; subclasses register their callbacks here before calling
     * super, which sets the map up.
     */
    public void onViewReady() {
        setupMap();
    }

    /**
     * Inflates the map itself (the GL plan view or the HD map's container) into the map container.
     */
    protected void inflateMapLayout(int layoutId) {
        mapContainer = (ViewGroup) rootView.findViewById(R.id.content_dimensions_map_layout);
        LayoutInflater.from(getActivity()).inflate(layoutId, mapContainer, true);
    }

    /**
     * Finds the views of the map layout, wires the buttons and lists to the callbacks, then
     * applies the header colours.
     */
    public void initViews(View rootView) {
        context = getActivity();
        adapterContext = getActivity();
        mapContainer = (ViewGroup) rootView.findViewById(R.id.content_dimensions_map_layout);
        loadingView = rootView.findViewById(R.id.progressbar_map_loading);
        actionsContainer = (ViewGroup) rootView.findViewById(R.id.actions_container);
        geolocButton = (ImageView) rootView.findViewById(R.id.imageview_map_action_geoloc);
        routeButton = (ImageView) rootView.findViewById(R.id.imageview_map_action_route);
        mode3dButton = (ImageView) rootView.findViewById(R.id.imageview_map_action_3d);
        plansButton = (ImageView) rootView.findViewById(R.id.imageview_map_action_plans);
        tourView = (ImageView) rootView.findViewById(R.id.imageview_map_action_tour);
        filterView = (ImageView) rootView.findViewById(R.id.imageview_map_action_filter);
        poiButton = (ImageView) rootView.findViewById(R.id.imageview_map_action_poi);
        locationsButton = (ImageView) rootView.findViewById(R.id.imageview_map_action_locations);

        panel = rootView.findViewById(R.id.linearlayout_map_panel);
        panelHeader = rootView.findViewById(R.id.linearlayout_map_panel_header);
        panelTitle = (TextView) rootView.findViewById(R.id.textview_map_panel_title);
        panelCloseButton = (ImageView) rootView.findViewById(R.id.imageview_map_panel_close);
        panelContent = (ViewGroup) rootView.findViewById(R.id.linearlayout_map_action_content);
        routeTopView = rootView.findViewById(R.id.linearlayout_map_route);
        startLabel = (TextView) rootView.findViewById(R.id.textview_map_route_start);
        endLabel = (TextView) rootView.findViewById(R.id.textview_map_route_end);
        timeToArrivalLayout = rootView.findViewById(R.id.linearlayout_map_time_to_arrival);
        timeToArrivalText = (TextView) rootView.findViewById(R.id.textview_map_time_to_arrival);
        itemListView = (ListView) rootView.findViewById(R.id.listview_map_items);
        planListView = (ListView) rootView.findViewById(R.id.listview_map_plans);
        filterList = (ListView) rootView.findViewById(R.id.listview_map_filters);
        poiLayout = rootView.findViewById(R.id.scrollview_map_poi);
        poiBar = (LinearLayout) rootView.findViewById(R.id.linearlayout_map_poi_bar);
        tourContainer = rootView.findViewById(R.id.linearlayout_map_tour);
        tourFrame = (FrameLayout) rootView.findViewById(R.id.framelayout_map_tour);
        leftArrow = (ImageView) rootView.findViewById(R.id.imageview_map_tour_left);
        rightArrow = (ImageView) rootView.findViewById(R.id.imageview_map_tour_right);
        routeBottomView = rootView.findViewById(R.id.linearlayout_map_item_actions);
        startButton = rootView.findViewById(R.id.imageview_map_item_start);
        destinationButton = rootView.findViewById(R.id.imageview_map_item_destination);

        ActionClickListener clickListener = new ActionClickListener();
        View[] clickables = {geolocButton, routeButton, mode3dButton, plansButton, tourView, filterView,
                poiButton, locationsButton, panelTitle, panelCloseButton, poiLayout,
                rootView.findViewById(R.id.imageview_map_route_start_search),
                rootView.findViewById(R.id.imageview_map_route_end_search),
                rootView.findViewById(R.id.imageview_map_route_clear)};
        for (View clickable : clickables) {
            clickable.setOnClickListener(clickListener);
        }
        ListListener listListener = new ListListener();
        itemListView.setOnItemClickListener(listListener);
        planListView.setOnItemClickListener(listListener);
        planListView.setOnItemSelectedListener(listListener);

        loadColors();
    }

    /**
     * Called when the views are ready, before the subclass loads its map: the panel starts closed.
     */
    public void setupMap() {
        hideResults();
    }

    /**
     * Subclasses set {@link #headerColor} and {@link #headerTextColor} from their module's style
     * first; this paints the action buttons and the panel header with them.
     */
    public void loadColors() {
        activeColor = ContextCompat.getColor(getActivity(), R.color.ge_accent_color_reference);
        for (int i = 0; i < actionsContainer.getChildCount(); i++) {
            View button = actionsContainer.getChildAt(i);
            setButtonColor(button, headerColor);
            if (button instanceof ImageView) {
                ColorUtils.setDrawableColor(((ImageView) button).getDrawable(), headerTextColor);
            }
        }
        panelHeader.setBackgroundColor(headerColor);
        panelTitle.setTextColor(headerTextColor);
        ColorUtils.setDrawableColor(panelCloseButton.getDrawable(), headerTextColor);
    }

    /**
     * Hides every action button, so that only those the subclass shows again after calling this
     * are visible, and ends the loading state: the buttons now reflect the loaded map.
     */
    public void updateActionButtons() {
        for (int i = 0; i < actionsContainer.getChildCount(); i++) {
            actionsContainer.getChildAt(i).setVisibility(View.GONE);
        }
        setLoading(false);
    }

    /**
     * Shows the column of action buttons only when at least one of them is visible.
     */
    protected void onActionButtonsUpdated() {
        int visibility = View.GONE;
        for (int i = 0; i < actionsContainer.getChildCount(); i++) {
            if (actionsContainer.getChildAt(i).getVisibility() == View.VISIBLE) {
                visibility = View.VISIBLE;
            }
        }
        actionsContainer.setVisibility(visibility);
    }

    /**
     * Opens the bottom panel with the given title, showing only the given views of its content.
     */
    public void showPanel(String title, View... views) {
        panelTitle.setText(title);
        for (int i = 0; i < panelContent.getChildCount(); i++) {
            panelContent.getChildAt(i).setVisibility(View.GONE);
        }
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
        panel.setVisibility(View.VISIBLE);
    }

    public void hideResults() {
        panel.setVisibility(View.GONE);
    }

    /**
     * Back to the route panel when a destination is set, otherwise the panel closes.
     */
    public void showDefaultPanel() {
        if (!TextUtils.isEmpty(endLabel.getText())) {
            showPanel(getString(R.string.map_route), routeTopView);
        } else {
            hideResults();
        }
    }

    /**
     * Closes the search results and tells the HD map's listener.
     */
    public void clearSearch() {
        hideResults();
        if (locationListener != null) {
            locationListener.onClearSearch();
        }
    }

    /**
     * Shows or hides the "from here" and "to here" buttons of the item panel.
     */
    public void setActionsVisible(boolean visible) {
        startButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        destinationButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes a route end (start or destination) in its label of the route panel.
     */
    public void setRouteLabel(TextView label, String text) {
        label.setText(text);
    }

    /**
     * Clears the route: the labels go back to their defaults, then the callbacks clear their
     * route on the map.
     */
    public void clearPoints() {
        startLabel.setText(R.string.departure);
        endLabel.setText(null);
        timeToArrivalLayout.setVisibility(View.GONE);
        if (mapCallbacks != null) {
            mapCallbacks.clearRoute();
        }
        if (locationListener != null) {
            locationListener.resetRoute();
            locationListener.onRouteCleared();
        }
    }

    protected void setButtonColor(View button, int color) {
        button.setBackgroundColor(color);
    }

    protected void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the message in a dialog; it may be called from any thread (the route search reports
     * from its own). Once the user has left the map screen (the fragment is detached or no longer
     * resumed, its state maybe saved) the message is dropped.
     */
    public void showMessage(final String message) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isResumed()) {
                    return;
                }
                CustomDialog dialog = CustomDialog.newCancelableMessageDialog(null, message, true);
                dialog.setPositiveButton(getString(R.string.ok), new CustomDialog.ButtonListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show(getFragmentManager(), "mapMessageDialog");
            }
        });
    }

    /**
     * Logs the visit of the map module; subclasses add their own statistics.
     */
    protected void trackScreen() {
        StatsTracker.getInstance().logMapVisit(getEventId(), getModuleManager().getModuleId());
    }

    /**
     * Whether the action bar uses tab navigation on this screen.
     */
    protected boolean hasTabs() {
        return false;
    }

    /**
     * Whether the action bar's home button (back to the menu) is enabled on this screen.
     */
    protected boolean showsDrawer() {
        return true;
    }

    /**
     * Whether the map is drawn under the action bar instead of below it.
     */
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void configureActionBar(ActionBar actionBar) {
        actionBar.setNavigationMode(hasTabs() ? ActionBar.NAVIGATION_MODE_TABS : ActionBar.NAVIGATION_MODE_STANDARD);
    }

    @Override
    protected boolean isHomeButtonEnabled() {
        return showsDrawer();
    }

    public void setMapCallbacks(MapViewCallbacks mapCallbacks) {
        this.mapCallbacks = mapCallbacks;
    }

    public void registerListener(MapLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * Sends the clicks of the action buttons and of the panel to the registered callbacks.
     */
    private class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            MapViewCallbacks callbacks = mapCallbacks;
            MapLocationListener listener = locationListener;
            if (v == geolocButton) {
                if (callbacks != null) callbacks.toggleGeolocation();
            } else if (v == routeButton) {
                if (callbacks != null) callbacks.onRouteMode();
                if (listener != null) listener.onRouteClick();
            } else if (v == mode3dButton) {
                if (callbacks != null) callbacks.toggle3d();
                if (listener != null) listener.onToggle3d();
            } else if (v == plansButton) {
                if (callbacks != null) callbacks.showPlanList();
                if (listener != null) listener.onFloorsClick();
            } else if (v == tourView) {
                // A map opened from a list of areas tours those areas; otherwise the areas are listed.
                if (listener != null) {
                    if (searchByArea) listener.onToursClick();
                    else listener.onAreasClick();
                }
            } else if (v == filterView) {
                if (callbacks != null) callbacks.onFilterClick();
                if (listener != null) listener.onFiltersClick();
            } else if (v == poiButton) {
                if (callbacks != null) callbacks.onPoiMode();
            } else if (v == locationsButton) {
                if (callbacks != null) callbacks.expandSearch();
            } else if (v == poiLayout) {
                if (callbacks != null) callbacks.onLegendClick();
            } else if (v == panelTitle) {
                if (callbacks != null) callbacks.onInfoClick();
                if (listener != null) listener.onEmptyClick();
            } else if (v == panelCloseButton) {
                boolean routeShown = routeTopView.getVisibility() == View.VISIBLE;
                hideResults();
                if (callbacks != null) callbacks.onReset();
                if (listener != null) {
                    if (routeShown) listener.onRouteFinished();
                    else listener.onClearSearch();
                }
            } else if (v.getId() == R.id.imageview_map_route_start_search) {
                if (callbacks != null) callbacks.onSearchStartClicked();
                if (listener != null) listener.onChooseActiveBooth();
            } else if (v.getId() == R.id.imageview_map_route_end_search) {
                if (callbacks != null) callbacks.onSearchDestinationClicked();
                if (listener != null) listener.onChooseBooth();
            } else if (v.getId() == R.id.imageview_map_route_clear) {
                clearPoints();
            }
        }
    }

    /**
     * Sends the picks in the panel's lists to the registered callbacks: the item list holds the
     * entities (or results) of a tapped place, the plan list the plans (or areas).
     */
    private class ListListener implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent == itemListView) {
                if (mapCallbacks != null) mapCallbacks.onListItemClick(parent, view, position, id);
                if (locationListener != null) locationListener.onItemClick(parent, view, position, id);
            } else {
                if (mapCallbacks != null) mapCallbacks.onPlanSelected(parent, view, position, id);
                if (locationListener != null) locationListener.onListItemClick(parent, view, position, id);
            }
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (mapCallbacks != null) mapCallbacks.onLocationSelected(parent, view, position, id);
            if (locationListener != null) locationListener.onListItemSelected(parent, view, position, id);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Callbacks of the plan viewer.
     */
    public interface MapViewCallbacks {
        void onListItemClick(AdapterView<?> adapterView, View selectedView, int position, long id);

        void expandSearch();

        void toggle3d();

        void onPlanSelected(AdapterView<?> adapterView, View selectedView, int position, long id);

        void onLegendClick();

        void showPlanList();

        void onLocationSelected(AdapterView<?> adapterView, View selectedView, int position, long id);

        void onRouteMode();

        void onPoiMode();

        void onReset();

        void onFilterClick();

        void onFilterChanged(CompoundButton button, boolean checked, FilterOption filterOption, int count);

        void toggleGeolocation();

        void onInfoClick();

        void onSearchStartClicked();

        void onSearchDestinationClicked();

        void clearRoute();
    }

    /**
     * Callbacks of the HD map viewer.
     */
    public interface MapLocationListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);

        void onEmptyClick();

        void onToggle3d();

        void onFloorsClick();

        void onAreasClick();

        void onListItemClick(AdapterView<?> parent, View view, int position, long id);

        void onListItemSelected(AdapterView<?> parent, View view, int position, long id);

        void onRouteClick();

        void onRouteCleared();

        void onToursClick();

        void onFiltersClick();

        void onFilterChanged(CompoundButton compoundButton, boolean checked, FilterOption filter, int position);

        void onRouteFinished();

        void onChooseActiveBooth();

        void onChooseBooth();

        void resetRoute();

        void onClearSearch();
    }

    public static class ItemFrameLayout extends FrameLayout {
        public ItemFrameLayout(Context context) {
            super(context);
        }
    }

    /**
     * Text of a list row, vertically centred; optionally led by an icon tinted in the given colour.
     */
    public static class ItemTextView extends TextView {
        public ItemTextView(Context context) {
            super(context);
            setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
        }

        public ItemTextView(Context context, int iconRes, int iconColor) {
            this(context);
            Drawable icon = ContextCompat.getDrawable(context, iconRes);
            if (icon != null) {
                setTextWithTintedBackground(icon, iconColor);
            }
        }

        /**
         * Leads the text with the given icon.
         */
        public void setTextWithBackground(Drawable icon) {
            setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            setCompoundDrawablePadding(getPaddingLeft() / 2);
        }

        /**
         * Leads the text with the given icon tinted in the given colour.
         */
        public void setTextWithTintedBackground(Drawable icon, int color) {
            icon = icon.mutate();
            icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            setTextWithBackground(icon);
        }
    }

    /**
     * Switch of a filter row; it keeps the filter option and the row position it stands for, and
     * reports its changes to the registered callbacks.
     */
    public class ItemSwitch extends SwitchCompat implements CompoundButton.OnCheckedChangeListener {
        private final FilterOption filterOption;
        private final int position;

        public ItemSwitch(Context context, FilterOption filterOption, int position) {
            super(context);
            this.filterOption = filterOption;
            this.position = position;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.END | Gravity.CENTER_VERTICAL);
            setLayoutParams(params);
            setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            if (mapCallbacks != null) {
                mapCallbacks.onFilterChanged(button, checked, filterOption, position);
            }
            if (locationListener != null) {
                locationListener.onFilterChanged(button, checked, filterOption, position);
            }
        }

        public FilterOption getFilterOption() {
            return filterOption;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * Chevron at the end of a list row, telling that the row opens something.
     */
    public static class ArrowImageView extends ImageView {
        public ArrowImageView(Context context) {
            super(context);
            setImageResource(R.drawable.ic_action_chevron_holo_light);
            setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.END | Gravity.CENTER_VERTICAL));
        }
    }

    /** Views of a plan or result row. */
    public static class ViewHolder {
        public ItemFrameLayout frame;
        public ItemTextView text;
        public ArrowImageView arrow;
    }

    /** Views of a row of the HD map's lists (results, filters, areas). */
    public static class ItemHolder {
        public ItemFrameLayout frame;
        public ItemTextView textView;
        public BasicMapViewerFragment.ItemSwitch switchView;
        public ArrowImageView arrowView;
    }
}
