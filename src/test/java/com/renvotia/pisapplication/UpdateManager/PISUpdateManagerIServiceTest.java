/*
 * Runs the update manager against an HttpServer on the loopback address that answers under /venue.
 * The test class is also the manager's and the extractor's listener, so the callbacks set offered,
 * downloaded and installed. Each test steps the AppHost until the awaited field or status changes
 * or a wall-clock deadline passes. offerCoreEngine starts the server, saves its URL in the engine
 * settings and waits for the offer, so the download tests call it before requestDownloadUpdate.
 */
package com.renvotia.pisapplication.UpdateManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.alsadex.start.AppHost;
import com.renvotia.pisapplication.Interfaces.PISUpdateManagerListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.BeaconRepository;
import unnamed.DataInstallListener;
import unnamed.EngineConfig;
import unnamed.SystemDbHelper;
import unnamed.VenueData;

/**
 * The update manager finds a newer core engine bundle at the bundle URL of the engine settings
 * (a server on this machine), downloads it into the box folder, and the bundle extractor unpacks
 * it and installs its system database, as MyPISLocatorServicesManager has it done.
 */
@RunWith(RobolectricTestRunner.class)
public class PISUpdateManagerIServiceTest implements PISUpdateManagerListener, DataInstallListener {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Created by each test; stopServer stops it afterwards unless the test has already stopped it
     * and set it to null.
     */
    private HttpServer server;
    /**
     * Null until notifyDataAvailableToDownload runs; offerCoreEngine polls it.
     */
    private ArrayList<CharSequence> offered;
    private boolean downloaded;
    private String installed;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void newerBundleIsDownloadedAndItsDatabaseInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server advertises coreengineVersion 2; the first offered entry must name coreengine.
        PISUpdateManagerClass manager = offerCoreEngine(app, coreEngineBundle(app));
        assertTrue(offered.get(0).toString().startsWith("coreengine:"));
        manager.requestDownloadUpdate();
        // Steps the host until the download callback sets downloaded or 10 s pass; a timeout shows
        // up as the status assertion failing.
        for (long end = System.currentTimeMillis() + 10000; !downloaded && System.currentTimeMillis() < end; ) {
            host.step();
        }
        assertEquals(PISUpdateManagerClass.UpdateStatus.DOWNLOADED, manager.get_status());

        // The download lands in renvotia/box under the app's external files folder; the test runs
        // the extractor itself, with this class as its listener.
        File renvotia = new File(app.getExternalFilesDir(null), "renvotia");
        new PISExtractDataBundle(app, this).extract(new File(renvotia, "box/coreengine.zip"), renvotia);
        assertEquals("coreengine", installed);
        SystemDbHelper systemDb = new SystemDbHelper(app);
        // B1 is only in the bundle's database, so reading it back proves the bundle's SQLite file
        // was installed.
        assertEquals("B1", new BeaconRepository(systemDb).getAllBeacons().get(0).getName());
        systemDb.close();
    }

    /** Serves version 2 of a core engine bundle, checks for updates and waits for the offer. */
    private PISUpdateManagerClass offerCoreEngine(Application app, final byte[] bundle) throws Exception {
        final byte[] version = "{\"dataVersion\": {\"coreengineVersion\": 2}}".getBytes("UTF-8");
        // Port 0 lets the system pick a free port; getAddress().getPort() reads it back for the
        // URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/venue", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // Any other path gets 404 with length -1, which sends no body.
                byte[] body = path.endsWith("/version.json") ? version : path.endsWith("/coreengine.zip") ? bundle : null;
                try {
                    // A client that reads only the headers closes the connection, so writing the
                    // body can throw; that IOException is ignored and the exchange is still
                    // closed.
                    exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
                    if (body != null) {
                        exchange.getResponseBody().write(body);
                    }
                } catch (IOException closedByClient) {
                    // the size probe reads the headers only
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        EngineConfig config = new EngineConfig();
        // The URL reaches the manager through the saved preferences, so it is saved before the
        // manager is initialized.
        config.setBundleUpdateUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/venue");
        config.saveToPreferences(app);

        PISUpdateManagerClass manager = PISUpdateManagerClass.getInstance();
        manager.initialize(this, app);
        // Registers this class, under its own name, for the offer and download callbacks.
        manager.Add_DataUpdateListener(this, PISUpdateManagerIServiceTest.class.getName());
        manager.set_finished();
        manager.requestCheckUpdate();
        for (long end = System.currentTimeMillis() + 10000; offered == null && System.currentTimeMillis() < end; ) {
            host.step();
        }
        // Exactly one bundle is offered for this version file.
        assertEquals(1, offered.size());
        return manager;
    }

    /** coreengine.zip as a venue's bundle holds it: coreengine/db/PISSystemDB.sqlite. */
    private static byte[] coreEngineBundle(Application app) throws IOException {
        // The database is built in the cache folder with the VenueData helpers, then copied byte
        // for byte into the zip.
        File file = new File(app.getCacheDir(), "PISSystemDB.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        VenueData.createTables(db);
        VenueData.addBeacon(db, "B1", 1, 448251.8, 5411932.7, 1);
        db.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        // Level 0 stores the entries uncompressed.
        zip.setLevel(0);
        // Directory entries end in a slash and carry no data; they come before the database file.
        zip.putNextEntry(new ZipEntry("coreengine/"));
        zip.putNextEntry(new ZipEntry("coreengine/db/"));
        zip.putNextEntry(new ZipEntry("coreengine/db/PISSystemDB.sqlite"));
        zip.write(Files.readAllBytes(file.toPath()));
        zip.close();
        return out.toByteArray();
    }

    @Override
    public void notifyDataAvailableToDownload(int messageid, ArrayList<CharSequence> listBundles) {
        // A non-null list ends offerCoreEngine's wait.
        offered = listBundles;
    }

    @Override
    public void notifyDataAvailableToInstall(int message) {
        // The only place downloaded is set; failedDownloadIsNotReportedAsDownloaded passes only if
        // this never runs.
        downloaded = true;
    }

    @Override
    public void notifyDataInstalled(String dataName, int bitmask) {
        // Any other bitmask clears the name, so the install assertion holds only if the last
        // report had bitmask 1.
        installed = bitmask == 1 ? dataName : null;
    }

    /** The venue's settings fetched by an update check are stored with their own event end date. */
    @Test
    public void checkedSettingsKeepTheirEventEndDate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server is bound before the URL is built so its port is known; the settings JSON
        // points back at this same server.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/venue";
        final byte[] settings = ("{\"bundleUpdateURL\": \"" + url + "\", \"mapZone\": 31,"
                + " \"eventStartDate\": \"2016-01-01\", \"eventEndDate\": \"2099-12-31\"}").getBytes("UTF-8");
        final byte[] version = "{\"dataVersion\": {\"coreengineVersion\": 0}}".getBytes("UTF-8");
        server.createContext("/venue", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // Every path except version.json gets the settings, whatever path the check asks
                // for them on.
                byte[] body = exchange.getRequestURI().getPath().endsWith("/version.json") ? version : settings;
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        EngineConfig config = new EngineConfig();
        config.setBundleUpdateUrl(url);
        config.saveToPreferences(app);

        PISUpdateManagerClass manager = PISUpdateManagerClass.getInstance();
        manager.initialize(this, app);
        manager.set_finished();
        manager.requestCheckUpdate();
        // This test waits on the manager's status INSTALLED rather than on an offer.
        for (long end = System.currentTimeMillis() + 10000; manager.get_status() != PISUpdateManagerClass.UpdateStatus.INSTALLED
                && System.currentTimeMillis() < end; ) {
            host.step();
        }
        assertEquals(PISUpdateManagerClass.UpdateStatus.INSTALLED, manager.get_status());
        // The far-future end date, read back from preferences, shows the fetched settings were
        // stored as sent.
        assertEquals("2099-12-31", EngineConfig.loadFromPreferences(app).getEventEndDateText());
    }

    /** An offered bundle whose server is gone by the download is not reported as downloaded. */
    @Test
    public void failedDownloadIsNotReportedAsDownloaded() throws Exception {
        // The bundle's bytes don't matter here: the server is stopped before the download is
        // requested.
        PISUpdateManagerClass manager = offerCoreEngine(RuntimeEnvironment.getApplication(), new byte[4096]);
        server.stop(0);
        // Nulled so stopServer does not stop it a second time.
        server = null;
        manager.requestDownloadUpdate();
        // A shorter 3 s wait, since the test passes only when the callback never comes.
        for (long end = System.currentTimeMillis() + 3000; !downloaded && System.currentTimeMillis() < end; ) {
            host.step();
        }
        assertFalse(downloaded);
    }
}
