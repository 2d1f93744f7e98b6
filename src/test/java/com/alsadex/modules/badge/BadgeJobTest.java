package com.alsadex.modules.badge;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules.lns.LnsJobTest;
import com.alsadex.modules.profile.ProfileJobTest;
import com.alsadex.start.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home bar's Badge button: signed in, the user enters a badge number and the badge screen
 * shows the badge's code and holder, as the badge service of the event's settings gives them.
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void anEnteredBadgeNumberShowsTheBadge() throws Exception {
        // the event's badge settings come with the update that the start's check finds; the app
        // applies it when a list opens
        LnsJobTest.openFromHome(host, "Exhibitors");
        // Signing in leaves the profile screen, and the photo step under it, on top of the home
        // menu.
        Activity main = ProfileJobTest.signIn(host);
        // back from the profile (and the photo step under it) to the home menu, whose bar holds
        // the Badge button
        for (int i = 0; i < 3 && main.findViewById(R.id.homebar_home) == null; i++) {
            main.onBackPressed();
            main = host.runUntil(null, 5000);
        }
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.homebar_home);
        // Home bar buttons are told apart by their module tag, not by text or position.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if ("badge".equals(bar.getChildAt(i).getTag(R.id.topbar_module))) {
                bar.getChildAt(i).performClick();
            }
        }
        host.runUntil(null, 5000);
        ((EditText) AppHost.dialog().findViewById(R.id.editText_badge)).setText("EH-0001");
        // The positive button submits the number to the badge service.
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        // Up to 10 s for the badge service's answer to arrive and the badge screen to show.
        Activity shown = host.runUntil(null, 10000);

        String screen = AppHost.describe(shown);
        // the badge's code as a QR code, with the code and the holder's name beneath it
        assertTrue(screen, screen.contains("#imageView_badge_QR [image]"));
        // The text is the code, a newline, the holder's name and a trailing newline.
        assertTrue(screen, screen.contains("#textView_badge_QR \"EH-0001\nAlex Moreau\n\""));
    }
}
