package com.alsadex.modules.start.splash;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.start.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash loads the sample event from the server and opens the main screen's home menu. */
@RunWith(RobolectricTestRunner.class)
public class SplashJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void theSplashLoadsTheEventAndOpensTheHomeMenu() throws Exception {
        Activity shown = host.start(new Intent());

        assertTrue(shown instanceof GEMainActivity);
        String screen = AppHost.describe(shown);
        assertTrue(screen, screen.contains("\"Exhibitors\""));
        assertTrue(screen, screen.contains("\"Programme\""));
    }
}
