package com.alsadex.modules.start.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alsadex.Application;
import com.alsadex.models.InfoEvent;
import com.alsadex.models.MenuTemplate;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.start.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The splash loads the sample event from the server and opens the main screen's home menu. */
@RunWith(RobolectricTestRunner.class)
public class SplashJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void theSplashLoadsTheEventAndOpensTheHomeMenu() throws Exception {
        // A plain start goes through the splash and ends on the main screen.
        Activity shown = host.start(new Intent());

        assertTrue(shown instanceof GEMainActivity);
        String screen = AppHost.describe(shown);
        assertTrue(screen, screen.contains("\"Exhibitors\""));
        assertTrue(screen, screen.contains("\"Programme\""));
    }

    @Test
    public void aMenuTemplateWithoutATextColourStillShowsTheHomeMenu() throws Exception {
        host.start(new Intent());
        // the event's menu template sets no text colour (the menu then takes the design's)
        MenuTemplate template = Application.getInstance().getCurrentSession().getMenuTemplateDao().queryBuilder().unique();
        // The template is stored without a colour; update writes it back.
        template.setTextColor(null);
        template.update();
        // Drops what the first start loaded, so the next start reads the changed data.
        Application.resetCaches();
        // Finishing every activity makes the next start a fresh one through the splash.
        host.finishAll();

        String screen = AppHost.describe(host.start(new Intent()));
        assertTrue(screen, screen.contains("\"Exhibitors\""));
    }

    @Test
    public void aSponsorImageWithoutASplashIsShownThenTheHomeMenu() throws Exception {
        host.start(new Intent());
        // the event has a sponsor image shown for 1 s, and no splash of its own
        InfoEvent info = Application.getInstance().getCurrentSession().getInfoEventDao().queryBuilder().unique();
        info.setSpimg("logo.png");
        info.setSptime(1);
        // Stored so the next start reads the sponsor image and its time.
        info.update();
        Application.resetCaches();
        host.finishAll();

        String screen = AppHost.describe(host.start(new Intent()));
        assertTrue(screen, screen.contains("\"Exhibitors\""));
    }

    @Test
    public void theMainScreenStartedWithoutTheEventsDataOpensTheSplash() throws Exception {
        // Android creates it only: an activity that finishes in onCreate is not shown
        ActivityController<GEMainActivity> main = Robolectric.buildActivity(GEMainActivity.class,
                new Intent(Intent.ACTION_MAIN)).create();

        // No event was loaded, so the main screen finishes itself and starts the splash.
        assertTrue(main.get().isFinishing());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        // Destroys the activity so it does not outlive the test.
        main.destroy();
    }
}
