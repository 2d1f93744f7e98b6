/*
 * Drives the events list as a user would: it opens from the home menu, then each access code goes
 * through addByCode, which uses the toolbar's add-event menu item, the dialog's text field and its
 * positive button. After each step the screen is read back as text through AppHost.describe, once
 * the app has run for a while. The wrong code is tried first, so the list is seen unchanged before
 * the right code adds the second event next to the first.
 */
package com.alsadex.modules.eventslauncher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules.myagenda.ProgrammeJobTest;
import com.alsadex.start.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "Our events": the launcher's events, and an event added by its access code. */
@RunWith(RobolectricTestRunner.class)
public class EventsLauncherJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void anEventAddedByItsCodeJoinsTheList() throws Exception {
        Activity main = ProgrammeJobTest.openFromHome(host, "Our events");
        String screen = AppHost.describe(main);
        assertTrue(screen, screen.contains("Event Hub Expo 2026"));
        assertFalse(screen, screen.contains("Partners Forum 2026"));

        // a wrong code: the app's error, and the list stays as it was
        addByCode(host, main, "NOSUCHCODE");
        screen = AppHost.describe(main);
        assertTrue(screen, screen.contains("Wrong code"));
        assertFalse(screen, screen.contains("Partners Forum 2026"));

        // the second event's code adds it
        addByCode(host, main, "FORUM2026");
        screen = AppHost.describe(main);
        assertTrue(screen, screen.contains("Partners Forum 2026") && screen.contains("Event Hub Expo 2026"));
    }

    private static void addByCode(AppHost host, Activity main, String code) {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // performIdentifierAction returns true only when an item with that id was found and
        // handled, so a missing menu entry fails here rather than later at the dialog lookup.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_add_event, 0));
        host.runUntil(null, 2000);
        // The field is found by walking the dialog's decor view; if the dialog has no EditText
        // this gives null and the next line throws.
        EditText field = findEditText(AppHost.dialog().getWindow().getDecorView());
        field.setText(code);
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
        // Waits up to 3 s so the code's check and the list's refresh are done before the caller
        // reads the screen.
        host.runUntil(null, 3000);
    }

    /**
     * Depth-first search that returns the first EditText met, children taken in index order;
     * returns null when the tree has none.
     */
    private static EditText findEditText(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
