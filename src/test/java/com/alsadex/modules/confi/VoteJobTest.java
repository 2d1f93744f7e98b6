package com.alsadex.modules.confi;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules.qrcode.QrCodeActivity;
import com.alsadex.start.AppHost;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zxing.library.ZXingFragment;

/**
 * The vote ("confi") module: its screen, from the home bar, says that a vote is cast by scanning;
 * a vote's code scanned with the home bar's scanner asks to confirm the vote on the main screen
 * (the one already running), and the confirmed vote reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class VoteJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aScannedVoteCodeIsConfirmedAndSent() throws Exception {
        Activity main = host.start(new Intent());
        // The vote screen opens inside the main activity.
        homeBarButton(main, "confi").performClick();
        host.runUntil(null, 5000);
        String screen = AppHost.describe(main);
        assertTrue(screen, screen.contains("#textview_confi_title \"Vote\"")
                && screen.contains("\"Scan a vote's code to cast your vote.\""));
        // Back to the home menu, since the scanner's button sits in the same home bar.
        main.onBackPressed();
        host.runUntil(null, 3000);

        // Camera access is granted before the scanner opens, as a user would grant it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        homeBarButton(main, "qrcode").performClick();
        FragmentActivity scanner = (FragmentActivity) host.runUntil(QrCodeActivity.class, 5000);
        ((ZXingFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.scanner)).decoded(new Result(
                "https://vote.example/v?gevt=6070&gemodule=confi&gedata=vote;poster;12;Best%20poster",
                null, null, BarcodeFormat.QR_CODE), null, 1f);
        // The vote's confirmation appears on the main activity already running. No new main screen
        // is started after the scanner closes.
        assertSame(main, host.runUntil(null, 5000));
        screen = AppHost.describe(main);
        // The text asked about is the last field of gedata, with %20 read as a space.
        assertTrue(screen, screen.contains("\"Confirm your vote: Best poster?\""));

        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        // the vote is sent on the app's own thread; the server's answer shows when it is back
        String thanks = "\"Thank you, your vote has been recorded.\"";
        // Polling 20 times at 500 ms waits up to 10 s for the server's answer.
        for (int i = 0; i < 20 && !AppHost.describe(main).contains(thanks); i++) {
            host.runUntil(null, 500);
        }
        assertTrue(AppHost.describe(main), AppHost.describe(main).contains(thanks));
        // The server receives gedata URL-decoded: "Best%20poster" arrives as "Best poster".
        assertTrue(AppHost.server().receivedItems().toString(),
                AppHost.server().receivedItems().toString().contains("\"gedata\":\"vote;poster;12;Best poster\""));
    }

    /** The home bar's button for the module (shown only where the phone allows it). */
    private static View homeBarButton(Activity main, String module) {
        // Buttons are matched by their module tag. A module the phone does not allow has no
        // button, and the lookup fails.
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.homebar_home);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (module.equals(bar.getChildAt(i).getTag(R.id.topbar_module))) {
                return bar.getChildAt(i);
            }
        }
        // The failure message includes the screen's description to show which buttons the bar did
        // hold.
        throw new AssertionError("no " + module + " button in the home bar\n" + AppHost.describe(main));
    }
}
