/*
 * Starts the app through the AppHost rule, opens the notification centre from the main activity's
 * top-bar button, and checks that the screen lists notifications that come from the host's event
 * server.
 */
package com.alsadex.modules.notif;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.start.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notification centre: the event's push notifications, fetched by RefreshNotificationsService. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCenterJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void theCentreListsTheEventsNotifications() throws Exception {
        Activity main = host.start(new Intent());
        // the notifications button of the top bar
        ((GEMainActivity) main).performNotifCenterClick();
        // runUntil gives the activity on top after the host has run, with 3000 as its limit, so
        // notifications fetched meanwhile are on screen when it is described.
        String screen = AppHost.describe(host.runUntil(null, 3000));
        assertTrue(screen, screen.contains("Doors open at 9:00 in Hall A."));
        assertTrue(screen, screen.contains("Keynote") && screen.contains("Coffee"));
    }
}
