package com.alsadex.start;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        // Set with -Dstart.logcat=true to print Android's log output.
        if (Boolean.getBoolean("start.logcat")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        System.out.println("event server: " + AppHost.server().getUrl());
        Intent intent = new Intent();
        String event = System.getProperty("start.event");
        String link = System.getProperty("start.link");
        if (event != null) {
            // Long.parseLong throws on an id that is not a whole number, which fails the run.
            intent.putExtra("key_event_id", Long.parseLong(event));
        }
        // Start sets only one of the two, but properties passed directly can set both; the intent
        // then carries both.
        if (link != null) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
        }
        Activity shown = new AppHost().start(intent);
        System.out.println(AppHost.describe(shown));
        // A relative path resolves against the working directory.
        File png = new File(System.getProperty("start.png", "target/start.png"));
        AppHost.snapshot(shown, png);
        System.out.println("window: " + png.getAbsolutePath());
    }
}
