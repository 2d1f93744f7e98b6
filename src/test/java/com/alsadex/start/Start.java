package com.alsadex.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command (build/start.sh): launches the app as a phone would, under Robolectric, against
 * the event server's replacement. Arguments: an event id or a deep link (optional), then the PNG
 * to write (default target/start.png).
 */
public final class Start {

    public static void main(String[] args) {
        if (args.length > 0 && !args[0].isEmpty()) {
            // A colon marks a deep link; anything else is taken as an event id. An empty first
            // argument sets neither, so a PNG path can still follow it.
            System.setProperty(args[0].contains(":") ? "start.link" : "start.event", args[0]);
        }
        if (args.length > 1) {
            System.setProperty("start.png", args[1]);
        }
        Result result = new JUnitCore().run(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exits even if threads the app started are still running; status 1 marks any failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
