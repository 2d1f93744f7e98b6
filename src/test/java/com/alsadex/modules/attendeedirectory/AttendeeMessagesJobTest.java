package com.alsadex.modules.attendeedirectory;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.webkit.WebView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules.lns.LnsJobTest;
import com.alsadex.modules.profile.ProfileJobTest;
import com.alsadex.start.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The attendee directory's messages: a signed-in attendee opens Messages from the profile menu;
 * the screen unpacks the directory's web app and opens its rooms page with the user's token. The
 * directory's messaging server (its replacement beside the event server's) holds the user's rooms
 * information request, sent when they signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendeeMessagesJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void messagesFromTheProfileMenuOpenTheRoomsPage() throws Exception {
        // the user allows the storage access that the directory's pages ask for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProfileJobTest.signIn(host);
        host.tap(LnsJobTest.openFromHome(host, "My profile"), "Messages");

        WebView page = null;
        long end = System.currentTimeMillis() + 20000;
        while ((page == null || shadowOf(page).getLastLoadedUrl() == null) && System.currentTimeMillis() < end) {
            host.runUntil(null, 500);
            page = (WebView) host.current().findViewById(R.id.webview);
        }
        String screen = AppHost.describe(host.current());
        String url = page == null ? null : shadowOf(page).getLastLoadedUrl();
        assertTrue(screen + url, url != null && url.startsWith("file://")
                && url.contains("/cache/directory-1/index.html#en/event/6070/autologin/messages/deviceId/"));
        assertTrue(url, url.contains("/accessToken/" + Application.getInstance().getAccessToken(6070) + "/"));
        assertTrue(url, new File(url.substring("file://".length(), url.indexOf('#'))).isFile());
        // the web app is unpacked into the app's own storage, which other apps cannot change
        assertTrue(url, url.startsWith("file://" + RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath() + "/"));
        assertTrue(screen, screen.contains("\"Messages\""));
        // the web view's engine finishes the page (Robolectric's renders nothing): "Loading…" closes
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        host.runUntil(null, 1000);
        assertNull(AppHost.describe(host.current()), AppHost.dialog());

        String requests = AppHost.messaging().roomsInfoRequests().toString();
        assertTrue(requests, requests.contains("{\"email\":\"u-visitor\",\"eventId\":6070,\"roomId\":\"\"}"));
    }
}
