package com.alsadex.modules.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.models.HomeButton;
import com.alsadex.start.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The floor plan from the home menu: the plan of the sample event opens, its booths are listed
 * with their exhibitors in the route search, and a route between two booths is computed by the
 * app's own path finding (Dijkstra between plans, then A* on the plan), its time shown in the
 * route panel.
 */
@RunWith(RobolectricTestRunner.class)
public class MapRouteTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void routeBetweenTwoBoothsOfTheFloorPlan() throws Exception {
        Activity main = openFromHome(host, "Floor plan");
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

    /** The app started as StartRun starts it, then a home menu item tapped as a user does. */
    static Activity openFromHome(AppHost host, String title) throws Exception {
        Activity main = host.start(new Intent());
        GridView grid = (GridView) main.findViewById(R.id.gridview_home);
        for (int i = 0; i < grid.getCount(); i++) {
            if (title.equals(((HomeButton) grid.getItemAtPosition(i)).getTitle())) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, grid.getItemIdAtPosition(i));
            }
        }
        host.runUntil(null, 5000);
        return host.current();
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
