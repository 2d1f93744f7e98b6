/*
 * Tests the exhibitors module reached from the home menu. It covers the category list, one
 * category's exhibitors and an exhibitor's details, then a list opened with category filters. It
 * also posts repeated guide-me loading events and checks row backgrounds in the list's cursor
 * adapter. openFromHome is public and static, so other tests use it to reach any home button.
 * Screens are read as text through AppHost.describe and tapped by label through host.tap.
 */
package com.alsadex.modules.lns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.LnsModuleButton;
import com.alsadex.models.HomeButton;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.lns.list.LnsListFragment;
import com.alsadex.modules.lns.list.adapters.EntityCursorAdapter;
import com.alsadex.services.GuideMeService;
import com.alsadex.start.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;

import de.greenrobot.event.EventBus;

/** Exhibitors from the home menu: their categories, a category's exhibitors, then one's details. */
@RunWith(RobolectricTestRunner.class)
public class LnsJobTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Taps the home menu's button of that title, as a user does (the app is started to its home
     * menu first if it isn't yet, or the user goes back to it), and runs the app until the screen
     * settles.
     */
    public static Activity openFromHome(AppHost host, String title) throws Exception {
        // Reuses the current activity if there is one; otherwise the app is started from an empty
        // intent.
        Activity main = host.current() != null ? host.current() : host.start(new Intent());
        // Presses back at most five times, running up to 2 s after each press, until the home grid
        // is on screen.
        for (int back = 0; back < 5 && main.findViewById(R.id.gridview_home) == null; back++) {
            main.onBackPressed();
            host.runUntil(null, 2000);
            main = host.current();
        }
        GridView grid = (GridView) main.findViewById(R.id.gridview_home);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (title.equals(((HomeButton) grid.getAdapter().getItem(i)).getTitle())) {
                // getChildAt indexes only the rows on screen, so the first visible position is
                // subtracted. For example, item 7 with first visible position 3 is child 4.
                grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
                return host.runUntil(null, 5000);
            }
        }
        // If no title matches, the test fails with the screen's description attached.
        throw new AssertionError("no home button " + title + "\n" + AppHost.describe(main));
    }

    @Test
    public void exhibitorsShowTheirCategoriesThenACategorysItemsThenTheDetailsOfOne() throws Exception {
        Activity main = openFromHome(host, "Exhibitors");
        String categories = AppHost.describe(main);
        // Only the opening quote is matched, so each label need only start with the category name.
        // No exhibitor is listed yet.
        assertTrue(categories, categories.contains("\"Technology") && categories.contains("\"Food and drinks"));
        assertTrue(categories, !categories.contains("Northwind Robotics"));

        host.tap(main, "Technology");
        String list = AppHost.describe(main);
        assertTrue(list, list.contains("Northwind Robotics") && list.contains("Quanta Sensors"));
        assertTrue(list, !list.contains("Blue Harbor Coffee"));

        host.tap(main, "Northwind Robotics");
        String details = AppHost.describe(main);
        assertTrue(details, details.contains("#textview_lns_details_header_title \"Northwind Robotics\""));
        assertTrue(details, details.contains("\"Booth\"") && details.contains("\"A1\""));
        assertTrue(details, details.contains("\"+33 4 00 00 00 01\"") && details.contains("\"Find on the plan\""));
        assertTrue(details, !details.contains("Quanta Sensors"));
    }

    @Test
    public void twoGuideMeLoadingsInASecondLeaveNoDialogShowing() throws Exception {
        Activity main = openFromHome(host, "Exhibitors");
        host.tap(main, "Technology");
        host.tap(main, "Northwind Robotics");
        // The same loading event is posted twice in a row, to check that the second one leaves no
        // dialog behind.
        EventBus.getDefault().post(new GuideMeService.GuideMeLoadingEvent(1, true));
        EventBus.getDefault().post(new GuideMeService.GuideMeLoadingEvent(1, true));
        // a second on, when the dialogs close on their own
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Every dialog shown during the test must be closed by now.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("a loading dialog still shows", dialog.isShowing());
        }
    }

    @Test
    public void aListOpenedWithCategoryFiltersShowsOnlyTheirItems() throws Exception {
        Activity main = openFromHome(host, "Exhibitors");
        ((GEMainActivity) main).addFilteredFragment(LnsListFragment.newInstance("lns-exhibitors",
                new ArrayList<>(Collections.singletonList("cat-ex-food"))), "filters#lns-exhibitors");
        // Filtered to cat-ex-food only: the food exhibitor shows, while technology exhibitors and
        // category headings do not.
        host.runUntil(null, 5000);
        String list = AppHost.describe(main);
        assertTrue(list, list.contains("Blue Harbor Coffee"));
        assertTrue(list, !list.contains("Northwind Robotics") && !list.contains("\"Technology"));
    }

    @Test
    public void aRecycledRowTakesTheBackgroundOfTheRowItNowShows() throws Exception {
        Activity main = openFromHome(host, "Exhibitors");
        // LnsListRequest's select: 0 the id, 1 the name, 7 highlighted; rows 0 and 2 share a view type.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "c1", "c2", "c3", "c4", "c5", "c6",
                "c7", "c8", "c9", "c10", "c11", "c12", "c13"});
        // Row 0 has 1 in the highlighted column (index 7); rows 1 and 2 have 0.
        cursor.addRow(new Object[]{"e1", "First", null, null, null, null, null, 1, 0, 0, null, 0, null, null});
        cursor.addRow(new Object[]{"e2", "Second", null, null, null, null, null, 0, 0, 0, null, 0, null, null});
        cursor.addRow(new Object[]{"e3", "Third", null, null, null, null, null, 0, 0, 0, null, 0, null, null});
        // The adapter is built directly on the cursor, outside any list, so getView is called by
        // hand.
        EntityCursorAdapter adapter = new EntityCursorAdapter(main, cursor, new LnsModuleButton("lns-exhibitors"),
                null, TimeZone.getDefault(), false);
        FrameLayout parent = new FrameLayout(main);

        // A fresh view for row 0 takes the highlight colour.
        View row = adapter.getView(0, null, parent);
        assertEquals(main.getResources().getColor(R.color.ge_list_highlight_color), ((ColorDrawable) row.getBackground()).getColor());
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(2));
        // Row 0's view is passed back as convertView for row 2, as a list does when it recycles a
        // row. Row 2 is even and not highlighted, so it must take the even colour rather than keep
        // row 0's highlight.
        row = adapter.getView(2, row, parent);
        assertEquals(main.getResources().getColor(R.color.ge_list_even_color), ((ColorDrawable) row.getBackground()).getColor());
    }
}
