/*
 * Exercises the greenDAO session that Application hands out per event id. It writes through one
 * session and reads through a second lookup, then checks the caching of to-many relations, the
 * identity of loaded entities, and the upgrade of an old database file. Each test compares what it
 * wrote with what comes back, including converted columns such as dates and marker lists.
 */
package com.alsadex.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsadex.Application;
import com.alsadex.models.HomeButton;
import com.alsadex.models.InfoEvent;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import de.greenrobot.dao.DaoException;

/** The event database that Application opens per event, and the rules its DAOs rest on. */
@RunWith(RobolectricTestRunner.class)
public class EventDatabaseTest {

    /**
     * Gives every entity the same fixed start timestamp and a two-element marker list, so each
     * read-back can check that both converted columns survive the round trip unchanged.
     */
    private static LnsEntity entity(String id, String name, String idModule) {
        LnsEntity entity = new LnsEntity(id);
        entity.setName(name);
        entity.setIdModule(idModule);
        entity.setStartDate(new Date(1767261600000L));
        entity.setMarkers(Arrays.asList("hall-a", "booth-12"));
        return entity;
    }

    @Test
    public void anEventDatabaseGivesBackWhatItsSessionWrote() {
        Application app = Application.getInstance();
        // The session is opened from the event id, and the path check shows that the database file
        // name is built from that id.
        DaoSession session = app.getSession(6070);
        assertTrue(session.getDatabase().getPath().endsWith("eventhub6070.db"));

        InfoEvent event = new InfoEvent(6070L);
        event.setName("Event Hub Expo");
        event.setTimezone("Europe/Paris");
        session.getInfoEventDao().insert(event);
        session.getHomeButtonDao().insertInTx(
                new HomeButton(null, 6070L, "Exhibitors", "grid", "exhibitors.png", "lns", "mod-exh", null, 1, null, true),
                new HomeButton(null, 6070L, "Floor plan", "grid", "map.png", "map", "mod-map", null, 2, null, true));
        session.getLnsModuleDao().insert(new LnsModule("mod-exh", "list", "Exhibitors", "exhibitor", null, null, true, false, null));
        session.getLnsEntityDao().insertInTx(entity("e2", "Bolt", "mod-exh"), entity("e1", "Acme", "mod-exh"),
                entity("n1", "Opening", "mod-news"));
        session.getLnsFieldDao().insert(new LnsField(null, "e1", "fd-phone", null, "+33 1 23 45 67 89", null, null, null, null, null, null));

        // A second getSession call for the same id reads what the first call wrote.
        // getCurrentEvent and getEventTimeZone take their values from the stored InfoEvent row.
        DaoSession reread = app.getSession(6070);
        assertEquals("Event Hub Expo", app.getCurrentEvent().getName());
        assertEquals("Europe/Paris", app.getEventTimeZone().getID());
        // Only the first button has module lns, so the filter leaves one row, with the module id
        // and priority it was inserted with.
        List<HomeButton> lnsButtons = reread.getHomeButtonDao().queryBuilder()
                .where(HomeButtonDao.Properties.Module.eq("lns")).list();
        assertEquals(1, lnsButtons.size());
        assertEquals("mod-exh", lnsButtons.get(0).getModuleId());
        assertEquals(Integer.valueOf(1), lnsButtons.get(0).getPrio());

        // Ordering by name puts the entity with id e1 first even though it was inserted after e2.
        // The entity of the other module is filtered out, leaving two.
        List<LnsEntity> exhibitors = reread.getLnsEntityDao().queryBuilder()
                .where(LnsEntityDao.Properties.IdModule.eq("mod-exh"))
                .orderAsc(LnsEntityDao.Properties.Name).list();
        assertEquals(2, exhibitors.size());
        LnsEntity acme = exhibitors.get(0);
        assertEquals("Acme", acme.getName());
        assertEquals(new Date(1767261600000L), acme.getStartDate());
        assertEquals(Arrays.asList("hall-a", "booth-12"), acme.getMarkers());
        // getLnsModule follows idModule to the module row, and getLnsFieldList gathers the fields
        // whose entity id is e1.
        assertEquals("Exhibitors", acme.getLnsModule().getName());
        assertEquals("+33 1 23 45 67 89", acme.getLnsFieldList().get(0).getStringValue());
        // assertSame rather than assertEquals: the session keeps one instance per key, so load
        // returns the very object the query built.
        assertSame(acme, reread.getLnsEntityDao().load("e1"));
    }

    @Test
    public void aToManyListIsKeptUntilResetThenReloaded() {
        DaoSession session = Application.getInstance().getSession(6070);
        session.getLnsModuleDao().insert(new LnsModule("mod-exh", "list", "Exhibitors", "exhibitor", null, null, true, false, null));
        session.getLnsEntityDao().insertInTx(entity("e1", "Acme", "mod-exh"), entity("e2", "Bolt", "mod-exh"));

        LnsModule module = session.getLnsModuleDao().load("mod-exh");
        // This first call runs the relation query and keeps the resulting list on the module.
        assertEquals(2, module.getLnsEntityList().size());
        session.getLnsEntityDao().insert(entity("e3", "Cogs", "mod-exh"));
        // e3 is in the database, yet the kept list still has two entries, because the relation is
        // not reloaded on its own.
        assertEquals(2, module.getLnsEntityList().size());
        // Reset drops the kept list, so the next call queries again and finds three.
        module.resetLnsEntityList();
        assertEquals(3, module.getLnsEntityList().size());

        LnsModule detached = new LnsModule("mod-exh");
        try {
            // A module built with new has no session attached, so it cannot run the relation
            // query.
            detached.getLnsEntityList();
            fail("a detached entity resolved a relation");
        } catch (DaoException expected) {
            // no session to query through
        }
        // Attaching the session is enough for the relation to resolve, and it returns all three
        // rows of the module.
        detached.__setDaoSession(session);
        assertEquals(3, detached.getLnsEntityList().size());
    }

    @Test
    public void anUpgradeFromVersion213OrBelowDropsAndRebuildsTheTables() {
        Application app = Application.getInstance();
        // A different event id keeps this file apart from the 6070 database used by the other
        // tests.
        File file = app.getDatabasePath("eventhub7002.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Tables are created as the current schema defines them, then the Timeline table is
        // dropped so the file looks older than the schema. The inserted row and the extra table
        // show whether the upgrade keeps old data.
        DaoMaster.createAllTables(old, false);
        TimelineDao.dropTable(old, false);
        old.execSQL("INSERT INTO LNS_ENTITY (ID, NAME) VALUES (?, ?)", new Object[]{"e1", "Acme"});
        old.execSQL("CREATE TABLE OLD_NOTES (ID INTEGER PRIMARY KEY, TEXT TEXT)");
        // Version 200 lies at or below 213, the range whose upgrade drops the tables and creates
        // them anew.
        old.setVersion(200);
        old.close();
        app.getAppPrefs().edit().putString("key_preferences_langs_map_7002", "{\"fr\":\"fr\"}").commit();

        // Opening the session runs the upgrade, since the file's version is below
        // DaoMaster.SCHEMA_VERSION.
        DaoSession session = app.getSession(7002);

        SQLiteDatabase db = session.getDatabase();
        assertEquals(DaoMaster.SCHEMA_VERSION, db.getVersion());
        // The row inserted earlier is gone, and the following checks show OLD_NOTES dropped as
        // well, while Timeline exists again with no rows.
        assertEquals(0, session.getLnsEntityDao().count());
        assertNull(session.getLnsEntityDao().load("e1"));
        assertFalse(hasTable(db, "OLD_NOTES"));
        assertTrue(hasTable(db, TimelineDao.TABLENAME));
        assertEquals(0, session.getTimelineDao().count());
        // The upgrade also resets this event's language-map preference to an empty string.
        assertEquals("", app.getAppPrefs().getString("key_preferences_langs_map_7002", null));
    }

    private static boolean hasTable(SQLiteDatabase db, String name) {
        // sqlite_master holds one row per table, so moveToFirst is true only when a matching row
        // exists. The finally block closes the cursor even after the return.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type=? AND name=?", new String[]{"table", name});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
