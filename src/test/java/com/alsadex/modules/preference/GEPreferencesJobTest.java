/*
 * Drives the settings screen as a signed-in user and checks where each change lands. The sync
 * choice is checked in both the default and the per-event preferences. The location switch is
 * checked through the floor plan's button. A settings upload that failed before is checked to be
 * resent when the screen opens. Each test signs in through ProfileJobTest and reaches
 * GEPreferencesActivity from the profile's "Settings" entry, against the AppHost rule's app and
 * event server.
 */
package com.alsadex.modules.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules.profile.ProfileJobTest;
import com.alsadex.modules.lns.LnsJobTest;
import com.alsadex.start.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings, from the signed-in profile's menu: GEPreferencesActivity shows the app's
 * settings, and a changed one is stored where the app reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class GEPreferencesJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void theSettingsShowAndAChangedUpdateModeIsStored() throws Exception {
        ProfileJobTest.signIn(host);
        Activity profile = LnsJobTest.openFromHome(host, "My profile");
        host.tap(profile, "Settings");
        Activity settings = host.current();
        assertTrue(settings instanceof GEPreferencesActivity);
        String shown = AppHost.describe(settings);
        assertTrue(shown, shown.contains("\"" + settings.getString(R.string.settings_sync_title) + "\"")
                && shown.contains("\"" + settings.getString(R.string.settings_sync_always) + "\"")
                && shown.contains("\"" + settings.getString(R.string.settings_geoloc_activate) + "\""));

        host.tap(settings, settings.getString(R.string.settings_sync_title));
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks the second choice (position and id 1). The asserts below show it stored as "1"
        // under prefs_sync and as "wifi" in the event's update mode.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        host.runUntil(null, 2000);

        // where the update check (CheckUpdateService, GEMainActivity) and the stats read it
        assertEquals("1", Application.getInstance().getDefaultPrefs().getString("prefs_sync", "2"));
        long eventId = Application.getInstance().getCurrentEventId();
        // The per-event key is formatted with the current event id; for example, event 12 gives
        // key_preferences_settings_update_mode_12.
        assertEquals("wifi", Application.getInstance().getPrefs()
                .getString(String.format("key_preferences_settings_update_mode_%s", eventId), ""));
        assertTrue(AppHost.describe(settings).contains("\"" + settings.getString(R.string.settings_sync_wifi) + "\""));

        // "Share my location" switched off: the floor plan, which reads it, shows no location button
        host.tap(settings, settings.getString(R.string.settings_geoloc_activate));
        // The location switch's effect is checked only through the plan's location button being
        // GONE when the plan is opened from home afterwards.
        Activity plan = LnsJobTest.openFromHome(host, "Floor plan");
        assertEquals(AppHost.describe(plan), View.GONE, plan.findViewById(R.id.imageview_map_action_geoloc).getVisibility());
    }

    @Test
    public void settingsNotSentLastTimeOpenAndAreSentAgain() throws Exception {
        ProfileJobTest.signIn(host);
        // the last upload of the settings failed
        Application.getInstance().getPrefs().edit().putBoolean("preferences_send", false).apply();
        Activity profile = LnsJobTest.openFromHome(host, "My profile");
        host.tap(profile, "Settings");
        // The wait lets the screen's resend run. The flag, set to false above, must then read
        // true, and its default of false makes a missing key fail too.
        host.runUntil(null, 3000);
        assertTrue(AppHost.describe(host.current()), host.current() instanceof GEPreferencesActivity);
        assertTrue(Application.getInstance().getPrefs().getBoolean("preferences_send", false));
    }
}
