/*
 * Drives the app under Robolectric through the AppHost rule to check My Visit's notes. The first
 * test walks from the home menu to an exhibitor's notes screen and adds a written note through its
 * dialog. It then finds that note in My visit's notes, sends the visit report to a typed email,
 * and looks for the report among the items the test server received. The second test replaces
 * MediaRecorder's start with one that throws, opens the audio note dialog by posting its event,
 * and checks that the audio note table stays empty.
 */
package com.alsadex.modules.myvisit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.widget.EditText;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules.lns.LnsJobTest;
import com.alsadex.modules.lns.notes.details.LnsNotesDetailsFragment;
import com.alsadex.start.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import de.greenrobot.event.EventBus;

/**
 * My Visit from the home menu: a written note added on an exhibitor's details (its notes action)
 * shows in My Visit's notes, and the visit's report is sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyVisitJobTest {

    /**
     * JUnit applies this rule around each test, and each test runs on a new test object, so each
     * test gets its own host.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aWrittenNoteShowsInMyVisitNotesAndTheReportIsSent() throws Exception {
        // The activity returned here is the one that every later tap, click and describe call
        // uses, including after My visit is opened.
        Activity main = LnsJobTest.openFromHome(host, "Exhibitors");
        host.tap(main, "Technology");
        host.tap(main, "Northwind Robotics");
        host.tap(main, "My notes");
        // the written notes' card of the notes screen: its "new" control opens the note dialog
        assertNotNull(AppHost.describe(main), main.findViewById(R.id.textview_notecard_new));
        main.findViewById(R.id.textview_notecard_new).performClick();
        // Lets the app run so the note dialog exists before AppHost.dialog() is read below.
        host.runUntil(null, 3000);
        ((EditText) AppHost.dialog().findViewById(R.id.visit_writing)).setText("Ask for the fleet demo");
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        // Gives the app time to save the note and refresh the screen before the note's text is
        // searched for.
        host.runUntil(null, 3000);
        assertTrue(AppHost.describe(main), AppHost.describe(main).contains("Ask for the fleet demo"));

        // The returned activity is dropped and main is described next, so the check relies on My
        // visit showing in that same activity.
        LnsJobTest.openFromHome(host, "My visit");
        String visit = AppHost.describe(main);
        // Each label must follow a quote and be followed by a line break, so a text that only
        // contains the word somewhere else does not pass.
        assertTrue(visit, visit.contains("\"Exhibitors\n") && visit.contains("\"" + main.getString(R.string.notes) + "\n"));
        host.tap(main, main.getString(R.string.notes));
        String notes = AppHost.describe(main);
        assertTrue(notes, notes.contains("Northwind Robotics"));

        main.onBackPressed();
        host.runUntil(null, 2000);
        // clickMenuItem gives false when the item was not handled, which fails the test here.
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_repport));
        host.runUntil(null, 3000);
        ((EditText) main.findViewById(R.id.edittext_myreport_email)).setText("visitor@example.org");
        main.findViewById(R.id.button_myreport_send).performClick();
        host.runUntil(null, 5000);
        String report = null;
        // Every received item is scanned, and the last one that names myVisitReport and carries
        // the typed email is kept, so unrelated items do not matter.
        for (String item : AppHost.server().receivedItems()) {
            if (item.contains("\"myVisitReport\"") && item.contains("visitor@example.org")) {
                report = item;
            }
        }
        assertNotNull(AppHost.server().receivedItems().toString(), report);
        assertTrue(report, report.contains("lns-exhibitors") && report.contains("lns-programme"));
    }

    /**
     * An audio note (the audio card's "new" control, which this event's notes action doesn't
     * show, posts AudioAddEvent) whose recording cannot start, the microphone busy, saves nothing.
     */
    @Test
    @Config(shadows = BusyMicrophone.class)
    public void anAudioNoteWhoseRecordingCannotStartIsNotSaved() throws Exception {
        // The audio permission is granted before any screen opens, so the recording attempt runs
        // with the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity main = LnsJobTest.openFromHome(host, "Exhibitors");
        host.tap(main, "Technology");
        host.tap(main, "Northwind Robotics");
        host.tap(main, "My notes");
        EventBus.getDefault().post(new LnsNotesDetailsFragment.AudioAddEvent());
        host.runUntil(null, 3000);
        AppHost.dialog().findViewById(R.id.rec).performClick();
        // The rec tap reaches the shadow's start, which throws, and the positive button then
        // confirms the dialog.
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        host.runUntil(null, 3000);
        // Zero rows in the audio note table means the failed start left nothing saved.
        assertEquals(0, Application.getInstance().getCurrentSession().getMvLnsAudioNoteDao().count());
    }

    /** A phone whose microphone another app holds: recording does not start. */
    @Implements(MediaRecorder.class)
    public static class BusyMicrophone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            throw new IllegalStateException("microphone busy");
        }
    }
}
