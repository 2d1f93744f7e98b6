package com.alsadex.modules.maphdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.SwitchCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.dao.MapHDMobilModuleDao;
import com.alsadex.models.MapHDMobilModule;
import com.alsadex.modules.lns.LnsJobTest;
import com.alsadex.modules.map.viewer.BasicMapViewerFragment.ItemTextView;
import com.alsadex.modules.maphdm.map.MapStorageUtil;
import com.alsadex.modules.maphdm.util.MapDataManager;
import com.alsadex.modules.maphdm.viewer.MapHDMViewerFragment;
import com.alsadex.start.AppHost;
import com.alsadex.utils.FileUtils;
import com.hdm_i.dm.android.mapcore.MapView.Vec3;
import com.hdm_i.dm.android.routing.Router;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The indoor map from the home menu: the map loads until ready, the exhibitor list of its route
 * panel shows the sample exhibitors on their booths (a filter with no match shows none), and two
 * of them become the route's departure and arrival.
 */
@RunWith(RobolectricTestRunner.class)
public class MapHdmJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void routeBetweenTwoExhibitorsBoothsOfTheIndoorMap() throws Exception {
        Activity main = openFromHome(host, "Indoor map");
        String screen = AppHost.describe(main);
        assertTrue(screen, screen.contains("TextView \"Indoor map\"") && !screen.contains("progressbar_map_loading")
                && screen.contains("imageview_map_action_route"));

        main.findViewById(R.id.imageview_map_action_route).performClick();
        host.runUntil(null, 2000);
        assertEquals("Route", text(main, R.id.textview_map_panel_title));

        ListView booths = boothList(host, main, R.id.imageview_map_route_start_search);
        assertEquals("[Blue Harbor Coffee, Roasters from the old port., Floor 1, "
                + "Northwind Robotics, Warehouse robots and fleet software., Floor 1, "
                + "Quanta Sensors, Low-power sensors for smart buildings., Floor 1]", rows(booths).toString());
        pick(host, booths, "Northwind Robotics");
        assertEquals("Booth A1 Hall  A (Indoor map)", text(main, R.id.textview_map_route_start));

        booths = boothList(host, main, R.id.imageview_map_route_end_search);
        filter(host, main, "submarine");
        assertEquals("[]", rows(booths).toString());
        filter(host, main, "sensors");
        assertEquals("[Quanta Sensors, Low-power sensors for smart buildings., Floor 1]", rows(booths).toString());
        pick(host, booths, "Quanta Sensors");
        assertEquals("Booth A3 Hall  A (Indoor map)", text(main, R.id.textview_map_route_end));
    }

    /**
     * A tap that the map core reports on the floor of the indoor map, off any booth, leaves the
     * map as it is; so does one while a route end is picked.
     */
    @Test
    public void tapOffTheBoothsOfTheIndoorMapIsIgnored() throws Exception {
        Activity main = openFromHome(host, "Indoor map");
        View map = AppHost.find(main.findViewById(R.id.content_dimensions_map_layout), com.hdm_i.dm.android.mapcore.MapView.class);
        Field delegate = com.hdm_i.dm.android.mapcore.MapView.class.getDeclaredField("tapDelegate");
        delegate.setAccessible(true);
        com.hdm_i.dm.android.mapcore.MapView.TapDelegate tap = (com.hdm_i.dm.android.mapcore.MapView.TapDelegate) delegate.get(map);
        Vec3[] floor = {new Vec3(10, 10, 1)};
        tap.onSingleTap(new long[0], new long[0], floor);
        main.findViewById(R.id.imageview_map_action_route).performClick();
        host.runUntil(null, 2000);
        main.findViewById(R.id.imageview_map_route_start_search).performClick();
        host.runUntil(null, 2000);
        dialog(main, "chooseBoothFromDialog").getDialog().findViewById(R.id.button_dialog_click_on_map).performClick();
        host.runUntil(null, 2000);
        tap.onSingleTap(new long[0], new long[0], floor);
        host.runUntil(null, 2000);
        assertEquals("Route", text(main, R.id.textview_map_panel_title));
    }

    /**
     * A booth tapped on the indoor map lists its exhibitor with its icon; a white icon on a
     * transparent ground (as the event serves it, here already in the image cache) is tinted with
     * the header colour, else it would not show on the light row. (Decoded icons have pixels to
     * read only in Robolectric's native graphics.)
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTappedBoothsExhibitorWithAWhiteIconHasItTinted() throws Exception {
        Activity main = openFromHome(host, "Indoor map");
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 48 * 24; i++) {
            icon.setPixel(i % 48, 12 + i / 48, Color.WHITE);
        }
        try (FileOutputStream png = new FileOutputStream(FileUtils.getImageCacheFile(main,
                AppHost.server().getUrl() + "/files/icons/exhibitors.png"))) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        View map = AppHost.find(main.findViewById(R.id.content_dimensions_map_layout), com.hdm_i.dm.android.mapcore.MapView.class);
        Field delegate = com.hdm_i.dm.android.mapcore.MapView.class.getDeclaredField("tapDelegate");
        delegate.setAccessible(true);
        ((com.hdm_i.dm.android.mapcore.MapView.TapDelegate) delegate.get(map))
                .onSingleTap(new long[0], new long[]{101}, new Vec3[]{new Vec3(10, 10, 1)});
        host.runUntil(null, 3000);
        ListView results = (ListView) main.findViewById(R.id.listview_map_items);
        TextView row = AppHost.find(results.getChildAt(0), TextView.class);
        assertEquals("Northwind Robotics", row.getText().toString());
        assertNotNull("the white icon is not tinted", row.getCompoundDrawables()[0].getColorFilter());
    }

    /**
     * The screen turned while the indoor map's routing starts (it takes its time: the router is
     * busy): the routing dialog goes with the screen, not left on a window that has gone.
     */
    @Test
    public void theRoutingDialogGoesWhenTheScreenTurnsWhileRoutingStarts() throws Exception {
        // routing not yet initialised, as in a new process
        ReflectionHelpers.setStaticField(MapHDMViewerFragment.class, "routingReady", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        synchronized (Router.class) {
            Activity main = LnsJobTest.openFromHome(host, "Indoor map");
            Dialog routing = null;
            for (int i = 0; i < 60 && routing == null; i++) {
                host.runUntil(null, 1000);
                routing = mapFragment(main) == null ? null : ReflectionHelpers.getField(mapFragment(main), "routingDialog");
            }
            assertTrue(routing.isShowing());
            main.recreate();
            host.runUntil(null, 3000);
            assertFalse("the routing dialog of the screen that went still shows", routing.isShowing());
        }
    }

    /**
     * An event with a second indoor map (here of the first one's package): after the first, My
     * visit's map tour opens the second, the last stored, and its routes come from its own data.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRoutesOfASecondIndoorMapComeFromItsOwnMapData() throws Exception {
        openFromHome(host, "Indoor map");
        Activity main = myVisitWithAFavourite(host);
        // stored as the event's data stores an indoor map, which then asks for its package
        MapHDMobilModule second = Application.getInstance().getCurrentSession().getMapHDMobilModuleDao().load("hdm-1");
        second.setId("hdm-2");
        Application.getInstance().getCurrentSession().getMapHDMobilModuleDao().insert(second);
        MapDataManager.setNeedsReload(true);
        mapTour(host, main);
        String mapData = ReflectionHelpers.getStaticField(Router.class, "mapPath");
        assertTrue(mapData, mapData.contains("/hdm-2/"));
    }

    /**
     * A favourite's booth (A1, geo id 101), on which My visit's map tour opens the map with its
     * result panel: the panel's start button makes that booth the route's departure, as it names.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRouteStartsAtTheBoothTheMapTourOpensOn() throws Exception {
        Activity main = mapTour(host, myVisitWithAFavourite(host));
        main.findViewById(R.id.imageview_map_item_start).performClick();
        host.runUntil(null, 2000);
        assertEquals("Booth A1 Hall  A (Indoor map)", text(main, R.id.textview_map_route_start));
        assertEquals(101L, (long) ReflectionHelpers.getField(mapFragment(main), "startId"));
    }

    /**
     * A map package with more filters than the filter panel shows at once (its filters are read
     * as the panel opens): scrolled on, the switch of a row turns off the filter that the row
     * shows, not one that it showed before.
     */
    @Test
    public void theSwitchOfAScrolledFilterRowTurnsOffTheFilterItShows() throws Exception {
        StringBuilder filters = new StringBuilder();
        for (int type = 100; type < 130; type++) {
            filters.append(type == 100 ? "" : ",").append("{\"id\": \"Zone ").append(type).append("\", \"type\": ").append(type).append(", \"isShown\": true}");
        }
        Activity main = openFromHome(host, "Indoor map");
        // where the map reads its filters from (in a run of many tests, an earlier test's folder)
        File filtersFile = new File(MapStorageUtil.mapDataPath, "hdmmap/filters.json");
        filtersFile.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(filtersFile)) {
            out.write("{\"filters\": [" + filters + "]}");
        }
        main.findViewById(R.id.imageview_map_action_filter).performClick();
        host.runUntil(null, 2000);
        ListView list = (ListView) main.findViewById(R.id.listview_map_filters);
        list.scrollListBy(list.getHeight());
        host.runUntil(null, 1000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Zone 102".equals(AppHost.find(list.getChildAt(i), ItemTextView.class).getText().toString())) {
                AppHost.find(list.getChildAt(i), SwitchCompat.class).performClick();
            }
        }
        boolean[] hidden = ReflectionHelpers.getField(mapFragment(main).visibilityDelegate, "hiddenTypes");
        assertTrue("the filter of Zone 102 is still shown", hidden[102]);
    }

    /**
     * The app started as StartRun starts it, then a home menu item tapped as a user does, who
     * allows the storage access that the indoor map asks for; then the app runs until the map is
     * ready.
     */
    private static Activity openFromHome(AppHost host, String title) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return ready(host, LnsJobTest.openFromHome(host, title));
    }

    /** Northwind Robotics made a favourite on its details (unless it is one already), then My visit. */
    private static Activity myVisitWithAFavourite(AppHost host) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = LnsJobTest.openFromHome(host, "Exhibitors");
        host.tap(main, "Technology");
        host.tap(main, "Northwind Robotics");
        if (AppHost.describe(main).contains("\"Favourite\"")) {
            host.tap(main, "Favourite");
        }
        return LnsJobTest.openFromHome(host, "My visit");
    }

    /** The indoor map's tour of My visit, its last "Map tour" (the first is the plans'), until ready. */
    private static Activity mapTour(AppHost host, Activity main) {
        ListView sections = (ListView) main.findViewById(R.id.listView_list);
        int tour = -1;
        for (int i = 0; i < sections.getChildCount(); i++) {
            if (text(sections.getChildAt(i), R.id.textView_myvisitlist_item_name).startsWith("Map tour")) {
                tour = i;
            }
        }
        sections.performItemClick(sections.getChildAt(tour), tour, sections.getItemIdAtPosition(tour));
        return ready(host, main);
    }

    /** Runs the app until the map is ready: its loading and routing dialogs gone, and its loading bar. */
    private static Activity ready(AppHost host, Activity main) {
        long end = System.currentTimeMillis() + 60000;
        do {
            host.runUntil(null, 1000);
        } while ((AppHost.dialog() != null || main.findViewById(R.id.progressbar_map_loading) == null
                || main.findViewById(R.id.progressbar_map_loading).isShown()) && System.currentTimeMillis() < end);
        return main;
    }

    /** Taps the search button of a route end, then "Choose in the list": the list of booths. */
    private static ListView boothList(AppHost host, Activity main, int searchButton) {
        main.findViewById(searchButton).performClick();
        host.runUntil(null, 2000);
        dialog(main, "chooseBoothFromDialog").getDialog().findViewById(R.id.button_dialog_exhibitor_list).performClick();
        host.runUntil(null, 3000);
        return ((StickyListHeadersListView) dialog(main, "searchBoothDialog").getDialog()
                .findViewById(R.id.listview_dialog_search_booth)).getWrappedList();
    }

    /** Types in the filter of the booth list. */
    private static void filter(AppHost host, Activity main, String text) {
        ((EditText) dialog(main, "searchBoothDialog").getDialog()
                .findViewById(R.id.edittext_dialog_search_booth_filter)).setText(text);
        host.runUntil(null, 2000);
    }

    private static void pick(AppHost host, ListView list, String exhibitor) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (exhibitor.equals(text(row, R.id.textview_searchbooth_dialog_list_item_title))) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
            }
        }
        host.runUntil(null, 3000);
    }

    /** The texts of the list's rows: exhibitor, description, floor. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.textview_searchbooth_dialog_list_item_title));
            rows.add(text(row, R.id.textview_searchbooth_dialog_list_item_subtitle));
            rows.add(text(row, R.id.textview_searchbooth_dialog_list_item_floor));
        }
        return rows;
    }

    private static MapHDMViewerFragment mapFragment(Activity main) {
        for (Object fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MapHDMViewerFragment) {
                return (MapHDMViewerFragment) fragment;
            }
        }
        return null;
    }

    private static DialogFragment dialog(Activity main, String tag) {
        return (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The indoor map opened while its package can't be fetched (nothing listens at its address),
     * then again once it can: the package is fetched at that next opening.
     */
    @Test
    public void indoorMapPackageThatFailedToDownloadIsFetchedAtTheNextOpening() throws Exception {
        host.start(new Intent());
        MapHDMobilModuleDao maps = com.alsadex.Application.getInstance()
                .getSession(com.alsadex.Application.getInstance().getCurrentEventId()).getMapHDMobilModuleDao();
        MapHDMobilModule map = maps.load("hdm-1");
        String url = map.getUrl();
        map.setUrl("http://127.0.0.1:1/maps/hdm-1/DeepMap.zip");
        maps.update(map);
        openFromHome(host, "Indoor map");
        map.setUrl(url);
        maps.update(map);
        openFromHome(host, "Indoor map");
        // the package the app records as installed once it is downloaded
        assertEquals("DeepMap.zip", com.alsadex.Application.getInstance().getPrefs().getString("maphdmobil_zip_file_hdm-1", ""));
    }
}
