package com.alsadex.modules.myagenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules.lns.LnsJobTest;
import com.alsadex.start.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * My agenda (v3) from its home button: its login form (the event's v3 "myagenda" settings, which
 * come with the update that the start's check finds); a wrong password is refused, the account's
 * own sign-in shows the sessions of its agenda.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAgendaJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void signingInShowsTheSessionsOfTheAccountsAgenda() throws Exception {
        // the app applies the downloaded update when a list opens
        LnsJobTest.openFromHome(host, "Exhibitors");
        // Opened after Exhibitors, so the update carrying the v3 "myagenda" settings has already
        // been applied.
        Activity main = LnsJobTest.openFromHome(host, "My agenda");

        // A wrong password only raises this toast, and the form stays. The next sign-in reuses the
        // same fields.
        signIn(main, "wrong");
        assertEquals("Unknown email or password.", ShadowToast.getTextOfLatestToast());
        signIn(main, "visit2026");
        String screen = AppHost.describe(main);
        // The agenda holds only its own sessions. "Robots in the warehouse" is in the programme
        // but not in this account's agenda.
        assertTrue(screen, screen.contains("\"Opening keynote\"") && screen.contains("\"Sensors everywhere\""));
        assertTrue(screen, !screen.contains("Robots in the warehouse"));
    }

    private void signIn(Activity main, String password) {
        // Fields are taken by position: email first, password second.
        ViewGroup fields = (ViewGroup) main.findViewById(R.id.layout_login_fields);
        ((EditText) fields.getChildAt(0)).setText("visitor@example.org");
        ((EditText) fields.getChildAt(1)).setText(password);
        main.findViewById(R.id.widget_okcancelbar_ok).performClick();
        // Gives the sign-in request and the screen change time to finish.
        host.runUntil(null, 5000);
    }
}
