package com.alsadex.modules.profile;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules.lns.LnsJobTest;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.start.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A signed-in session outlives its access token: once the server's tokens have expired, a change
 * of the profile's settings still reaches the server, the app renewing its token with its refresh
 * token (AuthErrorInterceptor, ProfileAccountHelper.renewSession, the account's authenticator).
 */
@RunWith(RobolectricTestRunner.class)
public class SessionRenewalJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aSettingChangedAfterTheTokenExpiredReachesTheServerWithARenewedToken() throws Exception {
        // The sign-in runs with the normal token lifetime, so the first token is valid.
        ProfileJobTest.signIn(host);
        long eventId = Application.getInstance().getCurrentEventId();
        String first = Application.getInstance().getAccessToken(eventId);
        assertNotNull(first);
        // the server's tokens now live 1 s: the one the app holds has expired
        System.setProperty("eventserver.tokenLifetime", "1");
        // The property is process-wide, so the finally clears it even when a step fails, or later
        // tests would get 1 s tokens.
        try {
            // 1100 ms outlasts the 1 s lifetime, so the token held has surely expired.
            Thread.sleep(1100);
            Activity profile = LnsJobTest.openFromHome(host, "My profile");
            host.tap(profile, "Settings");
            Activity settings = host.current();
            // Marks the settings as unsent, so a true flag afterwards can only come from this
            // change's upload.
            Application.getInstance().getPrefs().edit().putBoolean("preferences_send", false).apply();
            host.tap(settings, settings.getString(R.string.settings_geoloc_activate));
            host.runUntil(null, 5000);
        } finally {
            System.clearProperty("eventserver.tokenLifetime");
        }

        // the settings were sent (GEPreferencesFragment keeps whether the server took them)
        assertTrue(Application.getInstance().getPrefs().getBoolean("preferences_send", false));
        String renewed = Application.getInstance().getAccessToken(eventId);
        assertNotNull(renewed);
        // A different token: it was renewed, not reused.
        assertNotEquals(first, renewed);
        // The renewal keeps the user signed in.
        assertTrue(ProfileModule.getInstance(eventId).hasProfile());
    }
}
