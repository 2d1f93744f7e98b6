package com.alsadex.modules.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules.lns.LnsJobTest;
import com.alsadex.models.Plan;
import com.alsadex.modules.map.gl.MapGLSurfaceView;
import com.alsadex.modules.map.pathfinding.AStarThread;
import com.alsadex.modules.map.viewer.LatLonBox;
import com.alsadex.modules.map.viewer.MapViewerFragment;
import com.alsadex.start.AppHost;
import com.alsadex.utils.GeoMath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The floor plan from the home menu: the plan of the sample event opens, its booths are listed
 * with their exhibitors in the route search, and a route between two booths is computed by the
 * app's own path finding (Dijkstra between plans, then A* on the plan), its time shown in the
 * route panel. The plan loads on the GL thread that AppHost plays: its booths and an exhibitor's
 * label are tapped on it.
 */
@RunWith(RobolectricTestRunner.class)
public class MapRouteTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void routeBetweenTwoBoothsOfTheFloorPlan() throws Exception {
        Activity main = LnsJobTest.openFromHome(host, "Floor plan");
        String screen = AppHost.describe(main);
        assertTrue(screen, screen.contains("TextView \"Hall A\""));

        main.findViewById(R.id.imageview_map_action_route).performClick();
        host.runUntil(null, 2000);
        assertEquals("Route", text(main, R.id.textview_map_panel_title));

        assertEquals("Northwind Robotics", pick(host, main, R.id.imageview_map_route_start_search, "A1"));
        assertEquals("Quanta Sensors", pick(host, main, R.id.imageview_map_route_end_search, "A3"));
        host.runUntil(null, 5000);

        assertEquals("A1 (Hall A)", text(main, R.id.textview_map_route_start));
        assertEquals("A3 (Hall A)", text(main, R.id.textview_map_route_end));
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearlayout_map_time_to_arrival).getVisibility());
        assertTrue(text(main, R.id.textview_map_time_to_arrival).matches("Time to arrival: \\d+mn"));
    }

    /**
     * The floor plan from the home menu finishes loading (its "Loading…" dialog closes) with the
     * sample booths on it: a tap on booth A1 shows its exhibitor. "Find on the plan" from Northwind
     * Robotics' details shows the plan with the exhibitor's label on its booth, whose tap opens the
     * exhibitor's details again.
     */
    @Test
    public void floorPlanShowsItsBoothsAndFindsAnExhibitorOnIt() throws Exception {
        final Activity main = LnsJobTest.openFromHome(host, "Floor plan");
        runUntil(host, () -> AppHost.dialog() == null);
        assertNull("the plan still loads", AppHost.dialog());
        tapPlan(host, main, 70, 90);
        runUntil(host, () -> main.findViewById(R.id.linearlayout_map_panel).isShown());
        assertEquals("A1", text(main, R.id.textview_map_panel_title).trim());
        String panel = AppHost.describe(main);
        assertTrue(panel, panel.contains("ItemTextView \"Northwind Robotics\""));

        main.onBackPressed();
        host.runUntil(null, 3000);
        LnsJobTest.openFromHome(host, "Exhibitors");
        host.tap(main, "Technology");
        runUntil(host, () -> AppHost.describe(main).contains("\"Northwind Robotics"));
        host.tap(main, "Northwind Robotics");
        runUntil(host, () -> AppHost.describe(main).contains("\"Find on the plan\""));
        host.tap(main, "Find on the plan");
        runUntil(host, () -> AppHost.dialog() == null);
        tapPlan(host, main, 70, 58);
        runUntil(host, () -> main.findViewById(R.id.textview_lns_details_header_title) != null);
        String details = AppHost.describe(main);
        assertTrue(details, details.contains("#textview_lns_details_header_title \"Northwind Robotics\""));
    }

    /** A plan whose geolocation gives its four edges but no rotation or altitude has a box. */
    @Test
    public void planWithoutRotationOrAltitudeHasItsLatLonBox() {
        Plan plan = new Plan("plan");
        plan.setLatLonBoxNorth(48.86);
        plan.setLatLonBoxSouth(48.85);
        plan.setLatLonBoxEast(2.36);
        plan.setLatLonBoxWest(2.35);
        LatLonBox box = LatLonBox.fromPlan(plan);
        assertEquals(48.86, box.north, 0);
        assertEquals(2.35, box.west, 0);
        assertEquals(0, box.rotation, 0);
        assertEquals(0, box.altitude, 0);
    }

    /**
     * A route from a booth to itself is searched again, as when the plan finishes loading, and the
     * user goes back from the plan before the search's message ("choose a different departure and
     * arrival") shows: the app goes on without it.
     */
    @Test
    public void routeSearchMessageAfterTheUserLeftThePlan() throws Exception {
        Activity main = LnsJobTest.openFromHome(host, "Floor plan");
        main.findViewById(R.id.imageview_map_action_route).performClick();
        host.runUntil(null, 2000);
        pick(host, main, R.id.imageview_map_route_start_search, "A1");
        pick(host, main, R.id.imageview_map_route_end_search, "A1");
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        host.runUntil(null, 1000);

        ((MapViewerFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("mapv"))
                .loadPathFinding(false);
        for (Thread search : Thread.getAllStackTraces().keySet()) {
            if (search instanceof AStarThread) {
                search.join();
            }
        }
        main.onBackPressed();
        host.runUntil(null, 3000);
        assertNull(AppHost.dialog());
    }

    /** Runs the app until the screen shows what is awaited, at most 10 s. */
    private static void runUntil(AppHost host, java.util.function.BooleanSupplier shown) {
        for (int i = 0; i < 20 && !shown.getAsBoolean(); i++) {
            host.runUntil(null, 500);
        }
    }

    /** Taps the plan where it shows the point (x, y) of the plan, as a user does. */
    private static void tapPlan(AppHost host, Activity main, float x, float y) {
        MapGLSurfaceView plan = (MapGLSurfaceView) main.findViewById(R.id.tileMapView1);
        float[] at = GeoMath.transformPoint(plan.getViewProjection(), new float[]{x, y, plan.getWallHeight()});
        long now = SystemClock.uptimeMillis();
        plan.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        plan.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        host.runUntil(null, 3000);
    }

    /** Opens the booth search of the route panel and taps a booth; gives the exhibitor it shows. */
    private static String pick(AppHost host, Activity main, int searchButton, String booth) {
        main.findViewById(searchButton).performClick();
        host.runUntil(null, 2000);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("searchBoothDialog");
        ListView list = ((StickyListHeadersListView) dialog.getDialog()
                .findViewById(R.id.listview_dialog_search_booth)).getWrappedList();
        String exhibitor = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (booth.equals(text(row, R.id.textview_searchbooth_dialog_list_item_subtitle))) {
                exhibitor = text(row, R.id.textview_searchbooth_dialog_list_item_title);
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
            }
        }
        assertNotNull(booth + " listed", exhibitor);
        host.runUntil(null, 3000);
        return exhibitor;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
