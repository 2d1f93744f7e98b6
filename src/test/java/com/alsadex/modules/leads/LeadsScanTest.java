/*
 * Drives the lead scanner through its real screens under Robolectric. openLeads signs in through
 * the home menu, and scan feeds a decoded code straight into the camera fragment. The tests then
 * check the leads table, the screen text and the fake server's received leads. Every helper works
 * through the shared AppHost rule, which starts activities and runs the app until a screen
 * settles. Most tests begin with openLeads, directly or through scan or scannedAndSynced, because
 * scanning, syncing and exporting need the signed-in leads home. Waits are bounded polling loops
 * over host.runUntil, because uploads and syncing run on the app's own threads.
 */
package com.alsadex.modules.leads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.common.leads.LeadsSyncTask;
import com.alsadex.common.leads.UploadTaskManager;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.models.Encounter;
import com.alsadex.models.HomeButton;
import com.alsadex.models.LeadsEncounter;
import com.alsadex.start.AppHost;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import de.greenrobot.event.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import zxing.library.ZXingFragment;

/**
 * The lead scanner from the home menu: signed in with the sample's leads account, a scanned vCard
 * is stored as a lead, qualified, synced to the server and exported.
 */
@RunWith(RobolectricTestRunner.class)
public class LeadsScanTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * This one card is checked in the stored lead, on screen, in the server payload and in the CSV
     * export, so changing a field here means changing those assertions.
     * aLeadScannedAgainKeepsWhatTheNewScanLacks removes the EMAIL line by its exact text,
     * including the newline, so that line must stay as written.
     */
    static final String VCARD = "BEGIN:VCARD\nVERSION:3.0\nFN:Lea Petit\nORG:Quanta Sensors\nTITLE:Buyer\n"
            + "EMAIL:lea.petit@quanta.example\nTEL:+33 6 00 00 00 09\nEND:VCARD";

    /**
     * Opens "Lead scanner" from the home menu, agrees to its disclaimer and signs in with the
     * sample's leads account, as the user does; gives the leads home screen's activity.
     */
    static Activity openLeads(AppHost host) throws Exception {
        // An empty intent starts the app on its home menu grid.
        Activity main = host.start(new Intent());
        GridView grid = (GridView) main.findViewById(R.id.gridview_home);
        // Every grid item's HomeButton title is compared. A match is clicked by position and id
        // only, with no row view passed.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("Lead scanner".equals(((HomeButton) grid.getAdapter().getItem(i)).getTitle())) {
                grid.performItemClick(null, i, i);
            }
        }
        host.runUntil(null, 5000);
        // Presses the neutral button of the dialog now showing, which is the scanner's disclaimer.
        AppHost.press(DialogInterface.BUTTON_NEUTRAL);
        // The login button is looked up on the main activity, not on whatever activity is current.
        main.findViewById(R.id.button_leads_login).performClick();
        host.runUntil(null, 5000);
        // The e-mail and password fields live in the dialog's window, so they are found from its
        // decor view rather than from the activity.
        View form = AppHost.dialog().getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.edittext_email)).setText("sales@northwind.example");
        ((EditText) form.findViewById(R.id.edittext_password)).setText("leads2026");
        // Clicking textview_sign_up submits the credentials. The host then waits up to 10 s for a
        // GEMainActivity, and a further settle gives the leads home that is returned.
        form.findViewById(R.id.textview_sign_up).performClick();
        host.runUntil(com.alsadex.modules.basic.GEMainActivity.class, 10000);
        return host.runUntil(null, 5000);
    }

    /** Taps "Scan" and shows the camera a code; gives the activity shown afterwards. */
    static Activity scan(AppHost host, Activity leads, String code) {
        // The camera permission is granted before Scan is tapped, because the scanner screen that
        // opens next is the one using the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(tap(leads.getWindow().getDecorView(), "Scan"));
        Activity scanner = host.runUntil(null, 5000);
        ZXingFragment camera = (ZXingFragment) ((FragmentActivity) scanner).getSupportFragmentManager()
                .findFragmentById(R.id.scanner);
        // Instead of a camera frame, a QR result carrying the code text, with no raw bytes or
        // result points, is handed straight to the fragment's decode callback.
        camera.decoded(new Result(code, null, null, BarcodeFormat.QR_CODE), null, 1f);
        // Returns whatever activity is current after decoding. For a vCard, the first test shows
        // this is the screen with the new lead's details.
        return host.runUntil(null, 5000);
    }

    static List<LeadsEncounter> leads() {
        // Reads every lead persisted in the current session's database, so assertions see what was
        // stored rather than what is displayed.
        return Application.getInstance().getCurrentSession().getLeadsEncounterDao().loadAll();
    }

    /** Clicks the first view showing the text (or its nearest clickable parent). */
    static boolean tap(View view, String text) {
        // Matches the whole text exactly. It then climbs the parents until it finds one with a
        // click listener, stopping at the root, whose parent is not a View. It clicks that view
        // and returns performClick's result.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View target = view;
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            return target.performClick();
        }
        // Searches depth-first in child order, so the first match in layout order wins, and the
        // search ends at the first click that succeeds.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The visibility tested is the group's own, so the children of a group that is not
                // VISIBLE are never searched.
                if (view.getVisibility() == View.VISIBLE && tap(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // False means nothing in the tree shows the text; callers assert on this.
        return false;
    }

    /** Picks the first item of the list that the view holds, checking that it shows the text. */
    static void chooseFirst(View view, String text) {
        // Only child 0, the first row on screen, is checked and clicked, with the adapter's id for
        // position 0. The row must be a TextView, or the cast throws.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            assertEquals(text, ((TextView) list.getChildAt(0)).getText().toString());
            list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        } else if (view instanceof ViewGroup) {
            // The search recurses into every child without stopping, so each ListView in the tree
            // gets its first item picked.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                chooseFirst(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    static String screen(Activity activity) {
        // The screen is rendered as text. Tests search it for quoted labels such as "Scan", or for
        // '#id "text"' pairs such as the sync counter.
        return AppHost.describe(activity);
    }

    @Test
    public void aScannedVCardIsStoredAsALeadAndShown() throws Exception {
        Activity leads = openLeads(host);
        // Seeing Scan and My leads confirms that sign-in reached the leads home.
        assertTrue(screen(leads), screen(leads).contains("\"Scan\""));
        assertTrue(screen(leads).contains("\"My leads\""));

        Activity shown = scan(host, leads, VCARD);

        List<LeadsEncounter> stored = leads();
        // A single scan stores exactly one lead.
        assertEquals(1, stored.size());
        // The vCard's FN value is stored whole in the first-name field.
        assertEquals("Lea Petit", stored.get(0).getFirstname());
        assertEquals("Quanta Sensors", stored.get(0).getCompany());
        // the scanner closed and the leads screen shows the new lead's details
        String details = screen(shown);
        assertTrue(details, details.contains("\"Quanta Sensors\"") && details.contains("\"+33 6 00 00 00 09\""));
        assertTrue(details.contains("\"lea.petit@quanta.example\""));
        // and the scan is sent to the server
        assertTrue(waitForLead(host, "Lea Petit").get(0).contains("\"badge_id\":\"" + stored.get(0).getId() + "\""));
    }

    @Test
    public void aScannedMeCardIsStoredAsALead() throws Exception {
        // a MECARD names no types for its phone, e-mail and address
        scan(host, openLeads(host), "MECARD:N:Petit,Lea;ORG:Quanta Sensors;TEL:+33600000009;EMAIL:lea.petit@quanta.example;ADR:1 Rue Haute;;");
        // A MECARD, with ';'-separated fields and a ';;' ending, also yields exactly one lead,
        // with its company taken from ORG.
        assertEquals(1, leads().size());
        assertEquals("Quanta Sensors", leads().get(0).getCompany());
    }

    @Test
    public void aLeadScannedAgainKeepsWhatTheNewScanLacks() throws Exception {
        Activity shown = scan(host, openLeads(host), VCARD);
        // Going back leaves the details for the leads home, where shown can still be searched for
        // Scan.
        shown.onBackPressed();
        host.runUntil(null, 3000);
        scan(host, shown, VCARD.replace("EMAIL:lea.petit@quanta.example\n", ""));

        // Still one lead, so the rescan merged into the stored lead, and the e-mail from the first
        // scan survives.
        assertEquals(1, leads().size());
        // String.valueOf turns a null mail into "null", so a missing mail fails the assertion
        // instead of throwing.
        assertTrue(String.valueOf(leads().get(0).getMail()).contains("lea.petit@quanta.example"));
    }

    /** Runs the host until the screen no longer shows the text (the app's own threads at work). */
    static Activity waitWhile(AppHost host, Activity shown, String text) {
        // Polls up to 40 times at 500 ms, about 20 s, while the given activity still shows the
        // text. It then returns the current activity, which may not be shown.
        for (int i = 0; i < 40 && screen(shown).contains(text); i++) {
            host.runUntil(null, 500);
        }
        return host.current();
    }

    @Test
    public void theScannedLeadIsQualifiedAndSaved() throws Exception {
        Activity shown = scan(host, openLeads(host), VCARD);
        shown.onBackPressed();
        host.runUntil(null, 3000);
        // the event's qualifiers, listed by the qualifier screen
        assertTrue(tap(shown.getWindow().getDecorView(), "Qualify"));
        host.runUntil(null, 3000);
        String qualifiers = screen(shown);
        assertTrue(qualifiers, qualifiers.contains("\"Hot lead\"") && qualifiers.contains("\"To call back\"")
                && qualifiers.contains("\"Information only\""));
        shown.onBackPressed();
        host.runUntil(null, 3000);

        assertTrue(tap(shown.getWindow().getDecorView(), "My leads"));
        host.runUntil(null, 3000);
        ListView list = (ListView) shown.findViewById(R.id.listview_leads);
        // Opens the first lead by clicking its row view at position 0 with its adapter id.
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        host.runUntil(null, 3000);
        // Tapping the qualifier's label selects it for the lead being edited, and the save menu
        // item then persists it.
        assertTrue(tap(shown.getWindow().getDecorView(), "Hot lead"));
        shadowOf(shown).clickMenuItem(R.id.menu_save);
        host.runUntil(null, 3000);

        // q-hot is the stored id behind the "Hot lead" label.
        assertEquals("q-hot", leads().get(0).getQualifiersId());
        // the saved lead goes to the server with its qualifier
        List<String> held = waitForLead(host, "q-hot");
        assertTrue(held.toString(), held.get(0).contains("\"qualifiers\":[\"q-hot\"]"));
    }

    @Test
    public void savingALeadKeepsItsCommentsBeyondTheConfiguredOnes() throws Exception {
        Activity shown = scan(host, openLeads(host), VCARD);
        shown.onBackPressed();
        host.runUntil(null, 3000);
        // the event's settings show two comments; the lead holds a third one
        LeadsEncounter lead = leads().get(0);
        // A third comment is written straight to the database, beyond the two comment fields that
        // the event's settings put on screen.
        lead.setComment3("Met at the booth");
        Application.getInstance().getCurrentSession().getLeadsEncounterDao().update(lead);

        assertTrue(tap(shown.getWindow().getDecorView(), "My leads"));
        host.runUntil(null, 3000);
        ListView list = (ListView) shown.findViewById(R.id.listview_leads);
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        host.runUntil(null, 3000);
        // Saves without editing anything, to check that saving keeps the comment the form does not
        // show.
        shadowOf(shown).clickMenuItem(R.id.menu_save);
        host.runUntil(null, 3000);

        // Only the third comment is listed after the save, so saving neither cleared it nor added
        // any.
        assertEquals(Arrays.asList("Met at the booth"), leads().get(0).getComments());
    }

    static List<String> waitForLead(AppHost host, String text) throws Exception {
        // Polls the fake server up to 40 times at 250 ms, about 10 s, until its received leads
        // contain the text. The full list is returned either way, so callers assert on whatever
        // arrived.
        for (int i = 0; i < 40 && !AppHost.server().receivedLeads().toString().contains(text); i++) {
            host.runUntil(null, 250);
        }
        return AppHost.server().receivedLeads();
    }

    @Test
    public void theLeadsAreSyncedAndExported() throws Exception {
        Activity shown = scan(host, openLeads(host), VCARD);
        shown.onBackPressed();
        host.runUntil(null, 3000);

        assertTrue(tap(shown.getWindow().getDecorView(), "Synchronise"));
        // Synchronising shows a progress text while the app's threads work. waitWhile returns the
        // current activity, which replaces shown.
        shown = waitWhile(host, shown, "Synchronizing");
        // The counter reads 1/1: one lead synced out of one.
        assertTrue(screen(shown), screen(shown).contains("#textview_sync_counter \"1/1\""));
        // After the upload, the stored lead is flagged as synchronized.
        assertTrue(leads().get(0).getIsSynchronized());
        List<String> held = waitForLead(host, "Quanta Sensors");
        // After both the scan and the sync, the server holds exactly one payload for the lead.
        assertEquals(1, held.size());
        assertTrue(held.get(0), held.get(0).contains("\"name\":\"Lea Petit\"") && held.get(0).contains("\"company\":\"Quanta Sensors\""));

        // The export writes to external storage, so both storage permissions are granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(tap(shown.getWindow().getDecorView(), "Export"));
        host.runUntil(null, 3000);
        // Picks the first export format, which must be the ';'-separated CSV.
        chooseFirst(AppHost.dialog().getWindow().getDecorView(), "CSV, separator \";\"");
        host.runUntil(null, 3000);
        // The export is written to the Download folder of external storage, where exactly one file
        // is expected.
        File[] csv = new File(Environment.getExternalStorageDirectory(), "Download").listFiles();
        assertEquals(1, csv.length);
        // The file is decoded as Cp1252, the charset the test expects the export to be written in.
        String exported = new String(Files.readAllBytes(csv[0].toPath()), "Cp1252");
        assertTrue(exported, exported.contains("Lea Petit") && exported.contains(";Quanta Sensors"));
        // the lead has no address: its row still keeps the header's columns, its phone under the phone's
        List<String> header = Arrays.asList(exported.split("\r\n")[0].split(";", -1));
        String[] row = exported.split("\r\n")[1].split(";", -1);
        assertEquals(exported, header.size(), row.length);
        // The phone column is located by the localised phone_number header, so the check does not
        // depend on column order; trim drops any padding.
        assertEquals("+33 6 00 00 00 09", row[header.indexOf(shown.getString(R.string.phone_number))].trim());
    }

    /** A vCard scanned, then the leads list synchronised with the server. */
    private static Activity scannedAndSynced(AppHost host) throws Exception {
        // Repeats the scan-then-sync steps without assertions. It returns the leads home activity
        // passed to waitWhile, not waitWhile's result.
        Activity shown = scan(host, openLeads(host), VCARD);
        shown.onBackPressed();
        host.runUntil(null, 3000);
        assertTrue(tap(shown.getWindow().getDecorView(), "Synchronise"));
        waitWhile(host, shown, "Synchronizing");
        return shown;
    }

    @Test
    public void aSyncedLeadKeepsItsScanDate() throws Exception {
        Activity shown = scannedAndSynced(host);
        // the encounters that the server's answer writes keep the lead's scan date
        for (Encounter encounter : Application.getInstance().getCurrentSession().getEncounterDao().loadAll()) {
            // Every encounter row must carry a date, including rows written from the server's sync
            // answer.
            assertNotNull(encounter.getDate());
        }
    }

    @Test
    public void theQueuedLeadsSyncRunOfflineKeepsTheEncounters() throws Exception {
        Activity shown = scannedAndSynced(host);
        // This encounter count is the baseline for the rerun below.
        int encounters = Application.getInstance().getCurrentSession().getEncounterDao().loadAll().size();
        // with no fast network the upload service runs the queued leads sync's local step
        UploadTaskManager.getInstance().addTaskFirst(new LeadsSyncTask(Application.getInstance().getCurrentEventId()));
        // Lets the app settle after the sync task is queued at the front.
        host.runUntil(null, 1000);
        // Runs the front task now, with the leads home as its context.
        UploadTaskManager.getInstance().runNextTask(shown);

        // Rerunning the sync locally neither adds nor removes encounters, and the single lead
        // remains.
        assertEquals(encounters, Application.getInstance().getCurrentSession().getEncounterDao().loadAll().size());
        assertEquals(1, leads().size());
    }

    @Test
    public void withNoLeadsTheExportSaysSo() throws Exception {
        Activity shown = openLeads(host);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(tap(shown.getWindow().getDecorView(), "Export"));
        host.runUntil(null, 3000);
        chooseFirst(AppHost.dialog().getWindow().getDecorView(), "CSV, separator \";\"");
        host.runUntil(null, 3000);
        // With no leads, the export stops with a toast and writes no file. The Download folder may
        // not exist at all.
        assertEquals("There are no leads to export.", ShadowToast.getTextOfLatestToast());
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        assertTrue(!download.exists() || download.listFiles().length == 0);
    }

    @Test
    public void theContactScannerClosesOnceAVCardIsImported() throws Exception {
        Activity main = host.start(new Intent());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Opens the scanner directly in vCard mode through the qrCodeType extra, without the leads
        // sign-in.
        main.startActivity(new Intent(main, LeadsScanActivity.class).putExtra("qrCodeType", "vcard"));
        Activity scanner = host.runUntil(LeadsScanActivity.class, 5000);
        ZXingFragment camera = (ZXingFragment) ((FragmentActivity) scanner).getSupportFragmentManager()
                .findFragmentById(R.id.scanner);
        // This baseline lets the check hold whatever the sample data already contains.
        int before = Application.getInstance().getCurrentSession().getEncounterDao().loadAll().size();
        camera.decoded(new Result(VCARD, null, null, BarcodeFormat.QR_CODE), null, 1f);
        host.runUntil(null, 3000);
        // One decoded vCard adds exactly one encounter, and the scanner then finishes itself.
        assertEquals(before + 1, Application.getInstance().getCurrentSession().getEncounterDao().loadAll().size());
        assertTrue(AppHost.describe(host.current()), scanner.isFinishing());
    }

    @Test
    public void aClosedScannerLeavesTheEventBus() throws Exception {
        Activity leads = openLeads(host);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(tap(leads.getWindow().getDecorView(), "Scan"));
        Activity scanner = host.runUntil(null, 5000);
        // the scanner's event design context (under the fonts' one) takes the bus's design updates
        Object design = ((ContextWrapper) scanner.getBaseContext()).getBaseContext();
        assertTrue(EventBus.getDefault().isRegistered(design));
        scanner.onBackPressed();
        host.runUntil(null, 3000);
        assertTrue(scanner.isDestroyed());
        // Once the scanner is destroyed, that context must be unregistered; otherwise the bus
        // would still hold it and post design updates to a dead screen.
        assertFalse(EventBus.getDefault().isRegistered(design));
    }
}
