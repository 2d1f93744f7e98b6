/*
 * Opens the home menu's "Website" entry and checks that its page loads in the current activity's
 * WebView, with no other activity started.
 */
package com.alsadex.modules.weblink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.alsadex.modules.lns.LnsJobTest;
import com.alsadex.start.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "Website" from the home menu: its display option "app" opens the page inside the app. */
@RunWith(RobolectricTestRunner.class)
public class WebLinkJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void theWebsiteOpensInTheAppAsItsDisplayOptionSays() throws Exception {
        Activity main = LnsJobTest.openFromHome(host, "Website");

        String screen = AppHost.describe(main);
        assertTrue(screen, screen.contains("\"Website\""));
        WebView page = (WebView) main.findViewById(com.alsadex.carrefourpathologie.R.id.webview_weblink);
        // The loaded URL must be the test server's address followed by /files/logo.png; the
        // WebView's shadow records the last URL it was asked to load.
        assertEquals(AppHost.server().getUrl() + "/files/logo.png", shadowOf(page).getLastLoadedUrl());
        // Nothing was started, which tells the "app" display option apart from opening a browser.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
