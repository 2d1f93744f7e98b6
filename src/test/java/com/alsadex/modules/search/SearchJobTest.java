package com.alsadex.modules.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.start.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's search: the home screen's Search top button opens the search box, and a word typed in
 * it finds the exhibitors that hold it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aWordFindsTheExhibitorThatHoldsIt() throws Exception {
        Activity main = host.start(new Intent());
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.homebar_home);
        // Top buttons carry their module key as a tag; only the "search" one is clicked.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if ("search".equals(bar.getChildAt(i).getTag(R.id.topbar_module))) {
                bar.getChildAt(i).performClick();
            }
        }
        // Up to 5 s for the click to reach the search manager.
        host.runUntil(null, 5000);
        // the app asked the system for its search box (Robolectric's SearchManager has no
        // searchable info, so the box doesn't show)
        assertNotNull(ReflectionHelpers.getField(ReflectionHelpers.getField(main, "mSearchManager"), "mSearchDialog"));
        // what the box sends to the activity the manifest declares searchable when the user
        // searches for a word
        ResolveInfo searchable = main.getPackageManager().resolveActivity(new Intent(Intent.ACTION_SEARCH)
                .setPackage(main.getPackageName()), PackageManager.GET_META_DATA);
        // The searchable activity's metadata points at the app's search configuration.
        assertEquals(R.xml.searchable, searchable.activityInfo.metaData.getInt("android.app.searchable"));
        // Starts the declared activity straight away with the query, as the search box would.
        main.startActivity(new Intent(Intent.ACTION_SEARCH).setClassName(main, searchable.activityInfo.name)
                .putExtra(SearchManager.QUERY, "harbor"));
        Activity shown = host.runUntil(null, 5000);

        String screen = AppHost.describe(shown);
        assertTrue(screen, screen.contains("\"Search: harbor\""));
        assertTrue(screen, screen.contains("\"Exhibitors\""));
        // The name is matched without its closing quote, so the list entry may carry more text
        // after it.
        assertTrue(screen, screen.contains("#textView_searchablelist_item_name \"Blue Harbor Coffee"));
        // An exhibitor not holding the word is not listed.
        assertEquals(screen, -1, screen.indexOf("Northwind Robotics"));
    }
}
