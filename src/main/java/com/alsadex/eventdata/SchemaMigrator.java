package com.alsadex.eventdata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsadex.Application;
import com.alsadex.dao.DaoMaster;
import com.alsadex.dao.DaoSession;
import com.alsadex.entities.UpdateMessage;
import com.alsadex.exceptions.GoomeoException;
import com.alsadex.mappers.adverts.MapperFactory;
import com.alsadex.mappers.adverts.JsonEventMapper;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.sync.EventMapper;
import com.alsadex.requesters.ApiServiceFactory;
import com.alsadex.requesters.StreamHolder;
import com.alsadex.requesters.exceptions.NetworkException;
import com.alsadex.requesters.exceptions.RequesterException;
import com.alsadex.requesters.v3.adverts.EventInfoRequester;
import com.alsadex.requesters.v3.adverts.IsUpdatedRequester;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Response;

/**
 * Keeps an event database in step with the schema and with the event data on the server.
 * <p>
 * The static part is used by the open helpers: when a database is rebuilt it removes what
 * dropAllTables leaves behind, and above the rebuild threshold it adds the tables that are new
 * since the stored version. The per-event part checks for data updates, builds them into the
 * event's "-update" database (see Application.createUpdateSession) and verifies the result before
 * Application.applyPendingUpdate moves it over the live file.
 */
public class SchemaMigrator {

    /**
     * Holds one migrator per event id. Every access goes through synchronized blocks on this map.
     */
    private static final Map<Long, SchemaMigrator> instances = new HashMap<Long, SchemaMigrator>();

    private final long eventId;
    /**
     * Volatile because isRunning is read from other threads while migrate works.
     */
    private volatile boolean running;
    private boolean reminding = true;
    private boolean updateNeeded;

    private SchemaMigrator(long eventId) {
        this.eventId = eventId;
    }

    //
    // Schema
    //

    /**
     * Runs between dropAllTables and the rebuild of a database: drops every table that is still
     * there, such as tables of older schema versions that no DAO knows any more, so the rebuild
     * starts from an empty database.
     */
    public static void prepareSchema(SQLiteDatabase db) {
        List<String> tables = new ArrayList<String>();
        // Names are gathered first and dropped only after the cursor is closed, so sqlite_master
        // is not changed while it is being read.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type=?", new String[]{"table"});
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                // SQLite's own tables and Android's locale table stay.
                if (!name.startsWith("sqlite_") && !name.equals("android_metadata")) {
                    tables.add(name);
                }
            }
        } finally {
            cursor.close();
        }
        for (String table : tables) {
            // Doubling single quotes keeps a name containing one valid: a'b becomes 'a''b'.
            db.execSQL("DROP TABLE IF EXISTS '" + table.replace("'", "''") + "'");
        }
    }

    /** Same as prepareSchema: clears what the drop of all tables left, before onCreate rebuilds. */
    public static void migrate(SQLiteDatabase db) {
        prepareSchema(db);
    }

    /**
     * Upgrade that keeps the data: creates the tables added since oldVersion and leaves the
     * existing tables and their rows as they are.
     */
    public static void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // createAllTables with true only adds missing tables; existing tables keep their rows and
        // their old columns. An equal or lower version changes nothing.
        if (newVersion > oldVersion) {
            DaoMaster.createAllTables(db, true);
        }
    }

    //
    // Data updates, one migrator per event
    //

    /** The migrator of the given event, created on first use and kept until reset(). */
    public static SchemaMigrator forEvent(long eventId) {
        // Locking the map keeps two threads from creating two migrators for one event.
        synchronized (instances) {
            SchemaMigrator migrator = instances.get(eventId);
            if (migrator == null) {
                migrator = new SchemaMigrator(eventId);
                instances.put(eventId, migrator);
            }
            return migrator;
        }
    }

    /**
     * Same as forEvent.
     */
    public static SchemaMigrator getInstance(long eventId) {
        return forEvent(eventId);
    }

    /** Forgets every migrator, with their update and reminder state. */
    public static void reset() {
        synchronized (instances) {
            // Callers still holding a migrator keep it. The next forEvent call builds a new one
            // with reminding on.
            instances.clear();
        }
    }

    /**
     * Called before the staged "-update" database replaces the live one: opening it through the
     * update helper brings its schema to DaoMaster.SCHEMA_VERSION, so the moved file needs no
     * upgrade.
     */
    public static void prepare(long eventId) {
        DaoSession updateSession = Application.getInstance().createUpdateSession(eventId);
        // The session is opened only for the upgrade it triggers, then closed at once.
        updateSession.getDatabase().close();
    }

    public boolean isRunning() {
        return running;
    }

    /** After this the event's updates are neither announced nor their errors shown. */
    public void stopReminding() {
        reminding = false;
        // Also clears a pending update, so isUpdateNeeded returns false afterwards.
        updateNeeded = false;
    }

    public boolean shouldNotifyErrors() {
        return reminding;
    }

    public boolean isUpdateNeeded() {
        return updateNeeded;
    }

    /**
     * Asks the server whether the event data changed since the stored version. Returns the update
     * message in slot 0 of a two-slot array, or null when there is no update, no network, or the
     * user asked not to be reminded.
     *
     * @param downloadMaterial handed to the requester with the request
     */
    public UpdateMessage[] checkUpdate(boolean downloadMaterial) throws GoomeoException {
        // No request is made once reminders are off.
        if (!reminding) {
            updateNeeded = false;
            return null;
        }
        UpdateMessage message = null;
        try {
            InputStream stream = new IsUpdatedRequester().ask(eventId, downloadMaterial);
            // A null stream leaves message null, which means no update.
            if (stream != null) {
                try {
                    message = new JsonEventMapper(MapperFactory.RequestType.UPDATE, eventId).parseUpdate(stream, eventId);
                } finally {
                    stream.close();
                }
            }
        } catch (NetworkException | RequesterException | MapperException | IOException e) {
            // Every failure is rethrown as GoomeoException with the cause kept.
            throw new GoomeoException(e.getMessage(), e);
        }
        updateNeeded = message != null;
        // Slot 1 is always null.
        return message == null ? null : new UpdateMessage[]{message, null};
    }

    /**
     * Writes the event data changed since the stored version into the event's "-update"
     * database: the v4 event and the v3 payload. The caller first copies the live database there
     * (revertDatabaseUpdate).
     */
    public void migrate(long eventId) throws GoomeoException, NetworkException {
        // Set before any work; the finally block clears it even when a step throws.
        running = true;
        // Uses the eventId argument, not this migrator's field.
        DaoSession updateSession = Application.getInstance().createUpdateSession(eventId);
        try {
            Response response = ApiServiceFactory.createV4Service(eventId)
                    .fetchEventVersion(Application.getInstance().getVersionV4ForEvent(eventId));
            // Without a v4 body that part is skipped, and the v3 payload is still fetched.
            if (response != null && response.getBody() != null) {
                new EventMapper(response.getBody().length(), updateSession, eventId, true)
                        .parseStream(response.getBody().in());
            }
            // and the v3 payload whose version the check compares (info, badge, live, agenda),
            // parsed with purge into the "-update" database as well
            StreamHolder holder = new EventInfoRequester().fetchEvent(eventId);
            if (holder != null && holder.getStream() != null) {
                // The stored version is whatever the v3 mapper's parse returns.
                Application.getInstance().setVersion(eventId, new MapperFactory()
                        .createMapper("json", MapperFactory.RequestType.EVENT, holder.getLength())
                        .parse(holder.getStream(), eventId, true));
            }
        } catch (IOException e) {
            // Read failures on either stream are reported as NetworkException.
            throw new NetworkException(e);
        } catch (MapperException e) {
            throw new GoomeoException(e.getMessage(), e);
        } finally {
            updateSession.getDatabase().close();
            running = false;
        }
    }

    /** True when the "-update" database opens and its event row can be read. */
    public boolean verify(long eventId) {
        DaoSession updateSession = Application.getInstance().createUpdateSession(eventId);
        try {
            // Any exception from opening or reading counts as a failed check; the database is
            // closed on every path.
            updateSession.getInfoEventDao().load(1L);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            updateSession.getDatabase().close();
        }
    }
}
