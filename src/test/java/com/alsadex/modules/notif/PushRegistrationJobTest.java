/*
 * Follows the push token from registration to removal against the host's event server. After
 * signing in, the test polls until the id stored in the app's preferences under "registration_id_"
 * plus the event id appears among the server's push registrations. It then opens the settings from
 * the profile and taps the notifications preference. Finally it polls until the server no longer
 * holds that token. Both waits use one pattern: a ten-second wall-clock deadline around 500-step
 * host runs, so a slow background call is awaited without hanging the test.
 */
package com.alsadex.modules.notif;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.Preference;
import android.widget.ListView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules.lns.LnsJobTest;
import com.alsadex.modules.profile.ProfileJobTest;
import com.alsadex.start.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import eventserver.EventServer;

/**
 * Push notifications: at the start (notifications on, the default) the device registers its push
 * token with the event's server; turning "Receive notifications" off in the settings unregisters it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void theDeviceRegistersAtTheStartAndUnregistersWhenNotificationsAreTurnedOff() throws Exception {
        EventServer server = AppHost.server();
        ProfileJobTest.signIn(host);
        long eventId = Application.getInstance().getCurrentEventId();
        // registered in the background since the splash: the stored id is the token the server holds
        String token = null;
        long end = System.currentTimeMillis() + 10000;
        // The stored id is re-read each round because it may not be stored yet at the first check.
        // The loop ends when the id is stored and the server holds it, or when the deadline
        // passes; the asserts after it then say which part failed.
        while ((token == null || !holds(server, eventId, token)) && System.currentTimeMillis() < end) {
            host.runUntil(null, 500);
            token = Application.getInstance().getAppPrefs().getString("registration_id_" + eventId, null);
        }
        assertNotNull("no registration id stored", token);
        assertTrue(server.pushRegistrations().toString(), holds(server, eventId, token));

        Activity profile = LnsJobTest.openFromHome(host, "My profile");
        host.tap(profile, "Settings");
        Activity settings = host.current();
        // the user scrolls the settings down to it
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        // Selects the row whose title is the notifications setting's string, so that row is in the
        // list's view before it is tapped by its text.
        for (int i = 0; i < list.getCount(); i++) {
            if (((Preference) list.getItemAtPosition(i)).getTitle().equals(settings.getString(R.string.settings_notif_activate))) {
                list.setSelection(i);
            }
        }
        host.runUntil(null, 1000);
        host.tap(settings, settings.getString(R.string.settings_notif_activate));
        end = System.currentTimeMillis() + 10000;
        while (holds(server, eventId, token) && System.currentTimeMillis() < end) {
            host.runUntil(null, 500);
        }
        assertFalse(server.pushRegistrations().toString(), holds(server, eventId, token));
    }

    /**
     * Matches by substring on each registration's raw JSON text, so it depends on key order and on
     * there being no spaces. For example, event 7 with token abc needs the text
     * "eventId":"7","push_token":"abc".
     */
    private static boolean holds(EventServer server, long eventId, String token) {
        for (String held : server.pushRegistrations()) {
            if (held.contains("\"eventId\":\"" + eventId + "\",\"push_token\":\"" + token + "\"")) {
                return true;
            }
        }
        return false;
    }
}
