package com.alsadex.modules.info;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules.lns.LnsJobTest;
import com.alsadex.start.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "About the event": the event's description, then its partners' tab. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aboutTheEventShowsTheDescriptionAndThePartners() throws Exception {
        // the event's v3 sections (description, partners) come with the update that the start's
        // check finds; the app applies it when a list opens
        LnsJobTest.openFromHome(host, "Exhibitors");
        // openFromHome presses back until the home menu shows again, so this call starts from the
        // home menu after the exhibitors list.
        Activity main = LnsJobTest.openFromHome(host, "About the event");

        String screen = AppHost.describe(main);
        assertTrue(screen, screen.contains("\"Event Hub Expo 2026\"") && screen.contains("\"Riverside Exhibition Centre\""));
        assertTrue(screen, screen.contains("\"About\"") && screen.contains("\"Partners\""));
        WebView description = (WebView) main.findViewById(R.id.textView_module_info_desc);
        // The description is loaded into a WebView, so its text is read from the last data the
        // WebView was given, not from the screen's description.
        String html = shadowOf(description).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("120 exhibitors and 20 talks"));

        ((ViewPager) main.findViewById(R.id.viewpager_info)).setCurrentItem(1);
        screen = AppHost.describe(host.runUntil(null, 3000));
        assertTrue(screen, screen.contains("\"City of Lyon\"") && screen.contains("\"Gold sponsor\""));
    }
}
