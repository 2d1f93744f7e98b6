package com.alsadex.start;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.start.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: the app's launcher activity, run by Robolectric against the event server's
 * replacement, until the main screen shows; then what it shows, and a PNG of its window.
 * Run by {@link Start} (not by the test suite: its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.logcat")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        System.out.println("event server: " + AppHost.server().getUrl());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        String event = System.getProperty("start.event");
        String link = System.getProperty("start.link");
        if (event != null) {
            intent.putExtra("key_event_id", Long.parseLong(event));
        }
        if (link != null) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
        }
        AppHost host = new AppHost();
        host.launch(SplashActivity.class, intent);
        Activity shown = host.runUntil(GEMainActivity.class, 60000);
        while (!(shown instanceof GEMainActivity) && AppHost.dialog() != null) {
            // a first launch shows the event's disclaimer: accept it, as the user would
            System.out.println(AppHost.describe(shown));
            System.out.println("pressing the dialog's positive button");
            AppHost.press(DialogInterface.BUTTON_POSITIVE);
            shown = host.runUntil(GEMainActivity.class, 60000);
        }
        host.runUntil(null, 5000);
        shown = host.current();
        System.out.println(AppHost.describe(shown));
        File png = new File(System.getProperty("start.png", "target/start.png"));
        AppHost.snapshot(shown, png);
        System.out.println("window: " + png.getAbsolutePath());
    }
}
