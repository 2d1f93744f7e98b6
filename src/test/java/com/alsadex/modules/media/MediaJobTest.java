package com.alsadex.modules.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules.media.pictures.PicturesAdapter;
import com.alsadex.modules.myagenda.ProgrammeJobTest;
import com.alsadex.start.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sample event's "Media": its pictures by category and its documents. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void mediaShowsItsPicturesAndDocuments() throws Exception {
        FragmentActivity main = (FragmentActivity) ProgrammeJobTest.openFromHome(host, "Media");
        String screen = AppHost.describe(main);
        assertTrue(screen, screen.contains("\"Photos\"") && screen.contains("\"Documents\""));
        // the pictures' categories, and the one document (its only category opens at once)
        assertTrue(screen, screen.contains("\"The venue\"") && screen.contains("\"Sessions\""));
        assertTrue(screen, screen.contains("\"Floor plan\""));

        // a category opens the pictures it holds
        Fragment pictures = main.getSupportFragmentManager().findFragmentByTag("media")
                .getChildFragmentManager().findFragmentByTag("pager_fragment:0");
        ListView categories = (ListView) pictures.getView().findViewById(R.id.listView_list);
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        host.runUntil(null, 3000);
        Fragment venue = pictures.getChildFragmentManager().findFragmentByTag("details");
        PicturesAdapter gallery = (PicturesAdapter) ((android.widget.AdapterView<?>) venue.getView()
                .findViewById(R.id.pictures_galery)).getAdapter();
        assertEquals(2, gallery.getCount());
        assertEquals("Hall A", gallery.getMedia(0).getName());
        assertTrue(gallery.getMedia(0).getThumb().endsWith("/files/media/hall.png"));
        assertEquals("Main stage", gallery.getMedia(1).getName());
    }
}
