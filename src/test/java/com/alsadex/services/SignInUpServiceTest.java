/*
 * Drives SignInUpService's sign-in, sign-up and code confirmation against the test server from
 * AppHost.server, and records the error or success events the service posts on the default
 * EventBus. A wrong password must give one error carrying the failed-login string and leave no
 * access token for event 6070. A sign-up followed by confirmation with the code the server issued
 * must give one success event and store a token. Each listener is registered only around the call
 * it watches.
 */
package com.alsadex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.start.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The profile screen's sign-in, run by the app's service against the server (here its replacement). */
@RunWith(RobolectricTestRunner.class)
public class SignInUpServiceTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * EventBus subscriber: the onEvent methods are matched by name and event type, and each event
     * is appended to seen in arrival order, so a test can check both the count and the kind.
     */
    public static class Outcomes {
        final List<Object> seen = new ArrayList<Object>();

        public void onEvent(SignInUpService.SignInErrorEvent event) {
            seen.add(event);
        }

        public void onEvent(SignInUpService.SignInSuccessEvent event) {
            seen.add(event);
        }
    }

    @Test
    public void aWrongPasswordGivesTheWrongCredentialsError() throws Exception {
        // Called first so that the server is running before the service contacts it.
        AppHost.server();
        Application app = Application.getInstance();
        Outcomes outcomes = new Outcomes();
        EventBus.getDefault().register(outcomes);
        try {
            SignInUpService.startProfileSignIn(app, 6070, "visitor@example.org", "not-the-password", "native", null);
            // One host step must run the service's work and deliver its event before the listener
            // is unregistered.
            host.step();
        } finally {
            EventBus.getDefault().unregister(outcomes);
        }

        assertEquals(1, outcomes.seen.size());
        SignInUpService.SignInErrorEvent error = (SignInUpService.SignInErrorEvent) outcomes.seen.get(0);
        assertEquals(app.getString(R.string.connection_failedlogin), error.message);
        // A failed sign-in stores no access token for the event.
        assertNull(app.getAccessToken(6070));
    }

    @Test
    public void aConfirmedCodeSignsTheNewUserIn() throws Exception {
        eventserver.EventServer server = AppHost.server();
        Application app = Application.getInstance();
        HashMap<String, String> form = new HashMap<String, String>();
        form.put("login", "new.visitor@example.org");
        form.put("password", "welcome2026");
        SignInUpService.startProfileSignUp(app, 6070, "st-attendee", form);
        // The sign-up runs before the listener is registered, so only the confirmation's outcome
        // is counted.
        host.step();
        Outcomes outcomes = new Outcomes();
        EventBus.getDefault().register(outcomes);
        try {
            // The code is read back from the server for the address just signed up, together with
            // the password from the sign-up form.
            SignInUpService.startConfirmCode(app, 6070, "new.visitor@example.org", "welcome2026",
                    server.confirmationCode("new.visitor@example.org"));
            host.step();
        } finally {
            EventBus.getDefault().unregister(outcomes);
        }

        assertEquals(1, outcomes.seen.size());
        assertTrue(outcomes.seen.get(0) instanceof SignInUpService.SignInSuccessEvent);
        // Success leaves an access token stored for event 6070.
        assertNotNull(app.getAccessToken(6070));
    }
}
