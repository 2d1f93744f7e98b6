package com.alsadex.modules.myagenda;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.models.HomeButton;
import com.alsadex.start.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** The agenda: the sample event's "Programme" (an LNS scheduler) opened from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class ProgrammeJobTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Starts the app to its home menu against the server's replacement and taps the home grid's
     * button of that title, as a user does; gives the activity on top once the host is idle.
     */
    public static Activity openFromHome(AppHost host, String title) throws IOException {
        // An empty intent stands in for a launcher start.
        Activity main = host.start(new Intent());
        GridView grid = (GridView) main.findViewById(R.id.gridview_home);
        boolean found = false;
        // Every button with that title is clicked. found is asserted only afterwards, so a missing
        // title fails with its name.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (title.equals(((HomeButton) grid.getAdapter().getItem(i)).getTitle())) {
                // No view is passed; the grid click is by position and item id.
                grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
                found = true;
            }
        }
        assertTrue("no home button " + title, found);
        // Gives the activity on top after up to 5 s.
        return host.runUntil(null, 5000);
    }

    @Test
    public void programmeShowsItsSessionsByDay() throws Exception {
        // The programme opens on its categories, each with its count.
        Activity main = openFromHome(host, "Programme");
        // its categories first (each with its count), then all its sessions
        for (int i = 0; i < 10 && !AppHost.describe(main).contains("\"All sessions\""); i++) {
            // Polls up to 10 × 500 ms for the "All sessions" entry to appear.
            host.runUntil(null, 500);
        }
        String categories = AppHost.describe(main);
        assertTrue(categories, categories.contains("\"Talks\"") && categories.contains("\"Workshops\""));
        host.tap(main, "All sessions");
        String screen = AppHost.describe(main);

        // sessions in time order, each under the header of its start: the day, then the time
        int first = screen.indexOf("\"Jun 10, 2026, 9:30 AM\"");
        // Sessions are ordered by their position in the description. Keynote comes before robots,
        // and robots before sensors.
        int keynote = screen.indexOf("Opening keynote");
        int robots = screen.indexOf("Robots in the warehouse");
        int secondDay = screen.indexOf("\"Jun 11, 2026, 2:00 PM\"");
        int sensors = screen.indexOf("Sensors everywhere");
        assertTrue(screen, keynote >= 0 && robots > keynote && sensors > robots);
        // The second day's header comes after robots, so robots is on the first day. "11:00 AM" is
        // a time header within a day.
        assertTrue(screen, first >= 0 && secondDay > robots && screen.contains("\"11:00 AM\""));
        // A session's time shows as its start date and time, then a dash and its end time.
        assertTrue(screen, screen.contains("Jun 11, 2026, 2:00 PM - 3:30 PM"));
    }
}
