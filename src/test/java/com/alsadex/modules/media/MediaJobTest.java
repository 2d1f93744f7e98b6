/*
 * Opens the sample event's Media screen from the home menu through AppHost, then reaches into its
 * fragment tree by tag: "media", then the pager's "pager_fragment:N" tab, then that tab's
 * "details" child, to tap rows and read adapters. Each tap that changes the screen is followed by
 * host.runUntil, so the app's queued work runs before anything is checked. JUnit makes a new
 * instance for each test, so each test gets its own AppHost rule.
 */
package com.alsadex.modules.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.gallery.GEGalleryActivity;
import com.alsadex.modules.media.categories.CategoriesMediaListFragment;
import com.alsadex.modules.media.pictures.PicturesAdapter;
import com.alsadex.modules.myagenda.ProgrammeJobTest;
import com.alsadex.start.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sample event's "Media": its pictures by category and its documents. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void mediaShowsItsPicturesAndDocuments() throws Exception {
        // The cast gives access to the support fragment manager, through which the tests find the
        // media fragments by tag.
        FragmentActivity main = (FragmentActivity) ProgrammeJobTest.openFromHome(host, "Media");
        String screen = AppHost.describe(main);
        // The screen dump is passed as the message, so a failed check prints what was shown.
        assertTrue(screen, screen.contains("\"Photos\"") && screen.contains("\"Documents\""));
        // the pictures' categories, and the one document (its only category opens at once)
        assertTrue(screen, screen.contains("\"The venue\"") && screen.contains("\"Sessions\""));
        assertTrue(screen, screen.contains("\"Floor plan\""));

        // a category opens the pictures it holds
        Fragment pictures = main.getSupportFragmentManager().findFragmentByTag("media")
                .getChildFragmentManager().findFragmentByTag("pager_fragment:0");
        // Tab 0 of the media pager holds the picture categories.
        ListView categories = (ListView) pictures.getView().findViewById(R.id.listView_list);
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        host.runUntil(null, 3000);
        // The opened category is a child fragment of the tab, tagged "details".
        Fragment venue = pictures.getChildFragmentManager().findFragmentByTag("details");
        PicturesAdapter gallery = (PicturesAdapter) ((android.widget.AdapterView<?>) venue.getView()
                .findViewById(R.id.pictures_galery)).getAdapter();
        assertEquals(2, gallery.getCount());
        // Pictures keep the order in which the sample event lists them: Hall A first, then Main
        // stage.
        assertEquals("Hall A", gallery.getMedia(0).getName());
        assertTrue(gallery.getMedia(0).getThumb().endsWith("/files/media/hall.png"));
        assertEquals("Main stage", gallery.getMedia(1).getName());

        // a picture opens the gallery; the one leafed to stays shown when the screen turns
        AdapterView<?> pictureGrid = (AdapterView<?>) venue.getView().findViewById(R.id.pictures_galery);
        pictureGrid.performItemClick(pictureGrid.getChildAt(0), 0, 0);
        // The gallery's pager is the first child of its content view; the gallery is taken from
        // the host's run after the tap.
        Activity photos = host.runUntil(GEGalleryActivity.class, 5000);
        ((ViewPager) ((ViewGroup) photos.findViewById(android.R.id.content)).getChildAt(0)).setCurrentItem(1, false);
        // recreate stands for a screen turn, so item 1 must come back from the saved state.
        photos.recreate();
        // recreate builds a new activity, so it is taken again from the host.
        photos = host.runUntil(null, 3000);
        assertEquals(1, ((ViewPager) ((ViewGroup) photos.findViewById(android.R.id.content)).getChildAt(0)).getCurrentItem());
    }

    @Test
    public void backFromACategoryLeavesTheTabOnItsCategories() throws Exception {
        FragmentActivity main = (FragmentActivity) ProgrammeJobTest.openFromHome(host, "Media");
        Fragment media = main.getSupportFragmentManager().findFragmentByTag("media");
        Fragment pictures = media.getChildFragmentManager().findFragmentByTag("pager_fragment:0");
        ListView categories = (ListView) pictures.getView().findViewById(R.id.listView_list);
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        host.runUntil(null, 3000);
        main.onBackPressed();
        host.runUntil(null, 3000);

        // the pager builds the tab again from its state: the categories, not the one last opened
        MediaPagerAdapter pager = (MediaPagerAdapter) ((ViewPager) media.getView().findViewById(R.id.viewPager_media_module)).getAdapter();
        // The tab's fragment is removed, so the pager must build tab 0 again from its own state.
        media.getChildFragmentManager().beginTransaction().remove(pictures).commit();
        // commit only queues the removal; executing it now keeps getFragment(0) from returning the
        // old fragment.
        media.getChildFragmentManager().executePendingTransactions();
        assertTrue(pager.getFragment(0) instanceof CategoriesMediaListFragment);
    }

    @Test
    public void aDocumentThatNoAppOpensLeavesTheDocumentsShown() throws Exception {
        FragmentActivity main = (FragmentActivity) ProgrammeJobTest.openFromHome(host, "Media");
        // Tab 1 holds the documents.
        Fragment documents = main.getSupportFragmentManager().findFragmentByTag("media")
                .getChildFragmentManager().findFragmentByTag("pager_fragment:1");
        ListView files = (ListView) documents.getChildFragmentManager().findFragmentByTag("details").getView()
                .findViewById(R.id.pictures_galery);
        // the phone has no app that opens the document
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), Robolectric throws ActivityNotFoundException when no
        // activity resolves the intent, so the app's handling of that failure is what this tap
        // tests.
        files.performItemClick(files.getChildAt(0), 0, 0);
        host.runUntil(null, 1000);
        // The documents list is still shown after the failed open.
        assertTrue(AppHost.describe(main).contains("\"Floor plan\""));
    }
}
