/*
 * Checks the "My profile" module end to end against AppHost's test server. signIn fills the
 * sign-in form, waits for the server, skips the photo step and returns the current activity, and
 * two tests build on it. The registration tests move the pager to its second page, where the form
 * holds one TextInputLayout per structure field, tagged with its field id and found through field.
 * Other tests first delete stored rows or parse a registration JSON through InfoMapper, then check
 * that the screens still open with what remains. One test checks that each LinkedIn attempt sends
 * a state of its own.
 */
package com.alsadex.modules.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.mappers.sync.InfoMapper;
import com.alsadex.models.AuthSocialComplete;
import com.alsadex.models.SocialCompleteItem;
import com.alsadex.modules.lns.LnsJobTest;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.start.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

/**
 * "My profile" from the home menu: signing in with an account of the server, registering a new
 * account (an empty required field first) and confirming it with the mailed code, and asking for
 * a lost password.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    /**
     * JUnit applies this rule around each test, and each test gets its own host.
     */
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Opens "My profile" and signs in with the sample visitor's account through the sign-in form,
     * then skips the photo step: the signed-in profile shows. Gives the activity showing it.
     */
    public static Activity signIn(AppHost host) throws Exception {
        Activity main = LnsJobTest.openFromHome(host, "My profile");
        ((EditText) main.findViewById(R.id.profile_signin_login_editText)).setText("visitor@example.org");
        ((EditText) main.findViewById(R.id.profile_signin_password_editText)).setText("visit2026");
        main.findViewById(R.id.profile_connect_btn).performClick();
        // Sign-in waits on the server, so this run is longer, and the skip button is then looked
        // for in host.current() rather than in main.
        host.runUntil(null, 10000);
        // the event asks for a profile photo after signing in; the user skips it
        host.current().findViewById(R.id.button_skip_photo).performClick();
        // The activity returned is the one current after the skip, which is what callers describe
        // or click on.
        return host.runUntil(null, 5000);
    }

    @Test
    public void theVisitorSignsInAndSeesTheirProfile() throws Exception {
        Activity shown = signIn(host);
        String profile = AppHost.describe(shown);
        // describe lists a view as its id followed by its quoted text, so this check ties the name
        // to the header title view rather than to anywhere on screen.
        assertTrue(profile, profile.contains("#textview_lns_details_header_title \"Alex Moreau\""));
        assertTrue(profile, profile.contains("\"Acme Logistics\"") && profile.contains("\"Buyer\""));
        long eventId = Application.getInstance().getCurrentEventId();
        // Both the module's profile flag and the access token are checked for the current event
        // id, the state that a signed-in visitor leaves.
        assertTrue(ProfileModule.getInstance(eventId).hasProfile());
        assertNotNull(Application.getInstance().getAccessToken(eventId));
    }

    @Test
    public void theEditFormListsAnEmptyEditableFieldToFillIn() throws Exception {
        signIn(host).findViewById(R.id.edit_profile_btn).performClick();
        Activity shown = host.runUntil(null, 5000);
        // the structure's editable fields, the visitor's Phone (no value yet) among them
        ViewGroup form = (ViewGroup) shown.findViewById(R.id.linearlayout_profile_edit_fields);
        // The form alternates a label and its input, so six children make three fields; index 4 is
        // the third label and index 5 is its input.
        assertEquals(AppHost.describe(shown), 6, form.getChildCount());
        assertEquals("Phone", ((TextView) form.getChildAt(4)).getText().toString());
        ((EditText) form.getChildAt(5)).setText("+33 6 00 00 00 01");
        shown.findViewById(R.id.button_profile_edit_save).performClick();
        host.runUntil(null, 5000);
        // the server took it: the form closed on the profile
        assertNotNull(AppHost.describe(shown), shown.findViewById(R.id.edit_profile_btn));
    }

    @Test
    public void aNewAccountIsRegisteredOnceItsFieldsAreFilledThenConfirmed() throws Exception {
        Activity main = LnsJobTest.openFromHome(host, "My profile");
        ((ViewPager) main.findViewById(R.id.vpPager)).setCurrentItem(1);
        // Index 1 is the pager's second page, the registration form, and the run lets that page
        // show before the form is searched.
        host.runUntil(null, 2000);
        ViewGroup form = (ViewGroup) main.findViewById(R.id.registerContainerLayout);

        // the harmless mistake: sent empty, the form shows the server's word on each required field
        main.findViewById(R.id.registerButton).performClick();
        host.runUntil(null, 5000);
        // Sent empty, login and password get errors while firstname gets none, so only the first
        // two are required in this structure.
        assertNotNull(field(form, "login").getError());
        assertNotNull(field(form, "password").getError());
        assertNull(field(form, "firstname").getError());

        // Each value goes in through the tag that carries its field id, the same ids the first
        // submission flagged.
        field(form, "login").getEditText().setText("sam.lee@example.org");
        field(form, "password").getEditText().setText("secret26");
        field(form, "firstname").getEditText().setText("Sam");
        field(form, "lastname").getEditText().setText("Lee");
        field(form, "fd-at-company").getEditText().setText("Globex");
        main.findViewById(R.id.registerButton).performClick();
        // Registration waits on the server, which then holds a confirmation code for the new
        // login.
        host.runUntil(null, 10000);

        // the account waits for the code the server mailed
        Activity shown = host.current();
        // confirmationCode gives the code the server holds for that login; a non-null value means
        // the account still waits to be confirmed.
        String code = AppHost.server().confirmationCode("sam.lee@example.org");
        assertNotNull(code);
        String confirmation = AppHost.describe(shown);
        assertTrue(confirmation, confirmation.contains("#profile_confirmation_title \"Attendee\""));
        ((EditText) shown.findViewById(R.id.profile_confirmation_code_edittext)).setText(code);
        shown.findViewById(R.id.profile_confirmation_code_button).performClick();
        host.runUntil(null, 10000);

        // Once the code is accepted, the server no longer holds a code for that login, and the app
        // holds an access token for the event.
        assertNull(AppHost.server().confirmationCode("sam.lee@example.org"));
        long eventId = Application.getInstance().getCurrentEventId();
        assertNotNull(Application.getInstance().getAccessToken(eventId));
    }

    @Test
    public void aLostPasswordIsAskedForByEmail() throws Exception {
        Activity main = LnsJobTest.openFromHome(host, "My profile");
        main.findViewById(R.id.profile_lost_password_textview).performClick();
        // The lost password link shows its own form, and this run lets it appear before its input
        // is filled.
        host.runUntil(null, 3000);
        ((TextInputLayout) main.findViewById(R.id.profile_lost_password_editText)).getEditText()
                .setText("visitor@example.org");
        main.findViewById(R.id.profile_lost_password_btn).performClick();
        host.runUntil(null, 5000);

        // The toast must carry the app's success text, and the sign-in button must then be found
        // on the current activity.
        assertEquals(main.getString(R.string.password_successfully_reset), ShadowToast.getTextOfLatestToast());
        // back on the sign-in form
        assertNotNull(AppHost.describe(host.current()), host.current().findViewById(R.id.profile_connect_btn));
    }

    @Test
    public void anEventWithoutRegistrationTextsStillShowsTheRegisterForm() throws Exception {
        // The host is started first so that a current session exists for the deletion below.
        host.start(new Intent());
        // the event stores no registration texts (submit label, terms of use)
        Application.getInstance().getCurrentSession().getAuthentRegistrationDao().deleteAll();
        Activity main = LnsJobTest.openFromHome(host, "My profile");
        ((ViewPager) main.findViewById(R.id.vpPager)).setCurrentItem(1);
        host.runUntil(null, 2000);

        ViewGroup form = (ViewGroup) main.findViewById(R.id.registerContainerLayout);
        // The failure message is the current activity's describe text, so a missing form shows
        // what was on screen instead.
        assertNotNull(AppHost.describe(host.current()), form);
        assertNotNull(field(form, "login"));
    }

    @Test
    public void theRegisterFormKeepsTheFieldsOfEveryStructureTheEventSends() throws Exception {
        host.start(new Intent());
        // the event's registration comes with two structures, each with its own fields
        String infos = "{\"authentication\":{\"activated\":true,\"guest\":true,\"signup\":true,\"registration\":{\"structures\":["
                + "{\"id\":\"st-a\",\"fields\":[{\"fdid\":\"login\",\"label\":\"Email\",\"tp\":\"email\"}]},"
                + "{\"id\":\"st-b\",\"fields\":[{\"fdid\":\"firstname\",\"label\":\"First name\",\"tp\":\"text\"}]}]}}}";
        // The registration JSON is parsed into the current session for the current event before My
        // profile opens, and each of its two structures holds one field.
        new InfoMapper(0, Application.getInstance().getCurrentSession(), Application.getInstance().getCurrentEventId(), true)
                .parseStream(new ByteArrayInputStream(infos.getBytes("UTF-8")));
        Activity main = LnsJobTest.openFromHome(host, "My profile");
        ((ViewPager) main.findViewById(R.id.vpPager)).setCurrentItem(1);
        host.runUntil(null, 2000);

        ViewGroup form = (ViewGroup) main.findViewById(R.id.registerContainerLayout);
        // Finding both login from the first structure and firstname from the second shows that the
        // form keeps the fields of every structure, not only one.
        assertNotNull(AppHost.describe(host.current()), field(form, "login"));
        assertNotNull(AppHost.describe(host.current()), field(form, "firstname"));
    }

    @Test
    public void anAccountWaitingForItsCodeIsAskedForItOnSignIn() throws Exception {
        Activity main = LnsJobTest.openFromHome(host, "My profile");
        ((ViewPager) main.findViewById(R.id.vpPager)).setCurrentItem(1);
        host.runUntil(null, 2000);
        ViewGroup form = (ViewGroup) main.findViewById(R.id.registerContainerLayout);
        field(form, "login").getEditText().setText("kim.roy@example.org");
        field(form, "password").getEditText().setText("secret26");
        field(form, "firstname").getEditText().setText("Kim");
        field(form, "lastname").getEditText().setText("Roy");
        field(form, "fd-at-company").getEditText().setText("Initech");
        main.findViewById(R.id.registerButton).performClick();
        host.runUntil(null, 10000);
        // A code on the server shows the account is left unconfirmed before the structure rows are
        // deleted.
        assertNotNull(AppHost.server().confirmationCode("kim.roy@example.org"));

        // the event then stores no account structure; the user comes back later and signs in
        Application.getInstance().getCurrentSession().getAuthStructureDao().deleteAll();
        main = LnsJobTest.openFromHome(host, "My profile");
        ((EditText) main.findViewById(R.id.profile_signin_login_editText)).setText("kim.roy@example.org");
        ((EditText) main.findViewById(R.id.profile_signin_password_editText)).setText("secret26");
        main.findViewById(R.id.profile_connect_btn).performClick();
        host.runUntil(null, 10000);

        // Signing in to the unconfirmed account must lead to the code entry even though no account
        // structure is stored.
        assertNotNull(AppHost.describe(host.current()),
                host.current().findViewById(R.id.profile_confirmation_code_edittext));
    }

    @Test
    public void theProfileShowsWhenTheEventStoresNoSignedOutTexts() throws Exception {
        // Signing in first means the signed-out texts are deleted while a profile already exists.
        signIn(host);
        // the event stores no texts for the signed-out profile (title, description, button)
        Application.getInstance().getCurrentSession().getAuthNotLoggedDao().deleteAll();
        String profile = AppHost.describe(LnsJobTest.openFromHome(host, "My profile"));
        assertTrue(profile, profile.contains("#profile_title \"Alex Moreau\""));
    }

    @Test
    public void eachLinkedInFillAsksWithAStateOfItsOwn() throws Exception {
        host.start(new Intent());
        // the event offers to fill the profile from LinkedIn
        Application.getInstance().getCurrentSession().getAuthSocialCompleteDao().insert(new AuthSocialComplete("linkedin", true));
        Application.getInstance().getCurrentSession().getSocialCompleteItemDao().insert(new SocialCompleteItem(null, "LinkedIn", 0, "linkedin", null));
        Activity main = LnsJobTest.openFromHome(host, "My profile");
        ((EditText) main.findViewById(R.id.profile_signin_login_editText)).setText("visitor@example.org");
        ((EditText) main.findViewById(R.id.profile_signin_password_editText)).setText("visit2026");
        main.findViewById(R.id.profile_connect_btn).performClick();
        // Unlike signIn, this flow leaves the photo step open so that its LinkedIn button can be
        // used.
        host.runUntil(null, 10000);

        // on the photo step the user opens LinkedIn, cancels, and opens it again
        String[] states = new String[2];
        for (int i = 0; i < 2; i++) {
            // Each round opens the LinkedIn dialog, reads the state query parameter from the last
            // URL its web view loaded, and then cancels with the negative button.
            host.current().findViewById(R.id.button_fill_linkedin).performClick();
            host.runUntil(null, 1000);
            LinkedInWebView page = AppHost.find(AppHost.dialog().getWindow().getDecorView(), LinkedInWebView.class);
            states[i] = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("state");
            AppHost.press(DialogInterface.BUTTON_NEGATIVE);
            host.runUntil(null, 500);
        }
        assertNotNull(states[0]);
        // The first state must exist and the second must differ from it, so a state reused across
        // attempts fails the test.
        assertNotEquals(states[0], states[1]);
    }

    /**
     * Finds a form input by the tag equal to its field id; findViewWithTag gives null when no view
     * carries that tag, and the null passes through the cast.
     */
    private static TextInputLayout field(ViewGroup form, String fdid) {
        return (TextInputLayout) form.findViewWithTag(fdid);
    }
}
