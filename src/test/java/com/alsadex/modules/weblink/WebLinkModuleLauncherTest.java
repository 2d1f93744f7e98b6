/*
 * Inserts two web link modules into the current event's database, one with the browser display
 * option and one with the app option, and launches each one through WebLinkModuleLauncher.launch
 * from a running GEMainActivity. The browser module must start an ACTION_VIEW intent. The app
 * module must add a WebLinkModuleFragment under WebLinkUrl's module key, with the module's id as
 * its argument, and start nothing.
 */
package com.alsadex.modules.weblink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alsadex.Application;
import com.alsadex.models.WebLinkModule;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules2.WebLinkUrl;

import com.alsadex.start.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A web link module from the menu opens in the browser or in the app, as its display option says. */
@RunWith(RobolectricTestRunner.class)
public class WebLinkModuleLauncherTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void theDisplayOptionChoosesBrowserOrApp() {
        long eventId = Application.getInstance().getCurrentEventId();
        Application.getInstance().getSession(eventId).getWebLinkModuleDao().insertInTx(
                new WebLinkModule("out", "Site", "example.com/a", WebLinkModule.DISPLAY_OPTION_BROWSER, null, null),
                new WebLinkModule("in", "Programme", "https://example.com/p", WebLinkModule.DISPLAY_OPTION_APP, null, null));
        Application.getInstance().setVersion(eventId, 1); // the event counts as downloaded
        GEMainActivity activity = host.launch(GEMainActivity.class, new Intent(Application.getInstance(), GEMainActivity.class));
        // Drops the activities the main screen started while launching, so the next intent read is
        // the launcher's own.
        shadowOf(activity).clearNextStartedActivities();

        WebLinkModuleLauncher.launch(activity, eventId, "out");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/a", browser.getDataString());

        WebLinkModuleLauncher.launch(activity, eventId, "in");
        // Fragment transactions are committed asynchronously on the main looper, so the looper is
        // idled before the fragment is looked up.
        ShadowLooper.idleMainLooper();
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(WebLinkUrl.getModuleKey());
        assertTrue(shown instanceof WebLinkModuleFragment);
        assertEquals("in", shown.getArguments().getString("args_module_id"));
        // The browser intent was already taken off the queue, so an empty queue here means the app
        // option started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
