/*
 * Starts the app with a VIEW intent that holds an encrypted details link, then checks the first
 * screen shown against a text description of its views.
 */
package com.alsadex.guri;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alsadex.start.AppHost;
import com.alsadex.utils.CryptoUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app opened through one of its own links (a QR code's, a web page's) shows the link's screen. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void anExhibitorsLinkOpensItsDetails() throws Exception {
        String link = "alsadex://link?q=" + CryptoUtils.aesEncrypt("{\"action\":\"lns_details\",\"eventId\":6070,"
                + "\"params\":{\"hashtag\":\"lns-exhibitors\",\"entityId\":\"ex-2\"}}");
        // The link is encrypted the same way as in the router's tests, so the app's start path
        // reads it as one of its own.
        Activity shown = host.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));

        String details = AppHost.describe(shown);
        assertTrue(details, details.contains("#textview_lns_details_header_title \"Blue Harbor Coffee\""));
        assertTrue(details, details.contains("\"Booth\"") && details.contains("\"A2\""));
        // The home grid's absence shows the first screen is the details screen itself, not the
        // home menu.
        assertFalse(details, details.contains("#gridview_home"));
    }
}
