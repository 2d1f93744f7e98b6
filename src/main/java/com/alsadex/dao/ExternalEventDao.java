/*
 * Maps ExternalEvent objects to the EXTERNAL_EVENT table with a Long key, and through a cached
 * query loads all events whose MODULE_ID equals a given module id. Writing goes through bindValues
 * in column order. Reading goes through readKey and two readEntity variants that share that order
 * from a cursor offset. Dates become epoch milliseconds and Booleans become 1 or 0. The langs list
 * is flattened into one TEXT value with LIST_SEPARATOR and split apart again when read. The
 * relation query is built once on first use, kept in a field, and given the requested module id as
 * its parameter on every call.
 */
package com.alsadex.dao;

import android.text.TextUtils;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.ExternalEvent;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 
 * DAO for table "EXTERNAL_EVENT".
*/
public class ExternalEventDao extends AbstractDao<ExternalEvent, Long> {

    public static final String TABLENAME = "EXTERNAL_EVENT";

    /** List columns are stored as one TEXT value, items separated by the group separator character. */
    private static final String LIST_SEPARATOR = String.valueOf('\u001D');

    /**
     * Properties of entity ExternalEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the _id primary key. Each ordinal in this class is also the cursor offset
         * in readEntity and one less than the bind position in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "EVENT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Icon = new Property(4, String.class, "icon", false, "ICON");
        public final static Property Splash = new Property(5, String.class, "splash", false, "SPLASH");
        /**
         * Start and End are Date properties kept in INTEGER columns as milliseconds.
         */
        public final static Property Start = new Property(6, java.util.Date.class, "start", false, "START");
        public final static Property End = new Property(7, java.util.Date.class, "end", false, "END");
        public final static Property Plang = new Property(8, String.class, "plang", false, "PLANG");
        public final static Property Place = new Property(9, String.class, "place", false, "PLACE");
        public final static Property AuthRequired = new Property(10, Boolean.class, "authRequired", false, "AUTH_REQUIRED");
        public final static Property ManuallyAdded = new Property(11, Boolean.class, "manuallyAdded", false, "MANUALLY_ADDED");
        public final static Property Timezone = new Property(12, String.class, "timezone", false, "TIMEZONE");
        /**
         * This is the column the relation query at the end of the class filters on.
         */
        public final static Property ModuleId = new Property(13, String.class, "moduleId", false, "MODULE_ID");
        public final static Property AuthLoginHint = new Property(14, String.class, "authLoginHint", false, "AUTH_LOGIN_HINT");
        public final static Property AuthPasswordHint = new Property(15, String.class, "authPasswordHint", false, "AUTH_PASSWORD_HINT");
        /**
         * Declared with String.class although the entity holds a List<String>, because the column
         * stores the joined text.
         */
        public final static Property Langs = new Property(16, String.class, "langs", false, "LANGS");
        public final static Property ApiVersion = new Property(17, String.class, "apiVersion", false, "API_VERSION");
    };

    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Null until the relation query method first runs, then reused by every later call. Excluded
     * from Jackson like daoSession.
     */
    @JsonIgnore
    private Query<ExternalEvent> eventsLauncherModule_ExternalEventListQuery;

    public ExternalEventDao(DaoConfig config) {
        super(config);
    }
    
    public ExternalEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so it aliases rowid, and updateKeyAfterInsert can copy the
        // insert rowId into the entity.
        db.execSQL("CREATE TABLE " + constraint + "'EXTERNAL_EVENT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'EVENT_ID' INTEGER," + // 1: eventId
                "'NAME' TEXT," + // 2: name
                "'TYPE' TEXT," + // 3: type
                "'ICON' TEXT," + // 4: icon
                "'SPLASH' TEXT," + // 5: splash
                "'START' INTEGER," + // 6: start
                "'END' INTEGER," + // 7: end
                "'PLANG' TEXT," + // 8: plang
                "'PLACE' TEXT," + // 9: place
                "'AUTH_REQUIRED' INTEGER," + // 10: authRequired
                "'MANUALLY_ADDED' INTEGER," + // 11: manuallyAdded
                "'TIMEZONE' TEXT," + // 12: timezone
                "'MODULE_ID' TEXT," + // 13: moduleId
                "'AUTH_LOGIN_HINT' TEXT," + // 14: authLoginHint
                "'AUTH_PASSWORD_HINT' TEXT," + // 15: authPasswordHint
                "'LANGS' TEXT," + // 16: langs
                "'API_VERSION' TEXT);"); // 17: apiVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EXTERNAL_EVENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ExternalEvent entity) {
        // Clearing first keeps a value bound for a previous entity from surviving in a position
        // whose field is now null.
        stmt.clearBindings();
        // Called before any getter is read, so its changes are what get bound.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }
 
        String splash = entity.getSplash();
        if (splash != null) {
            stmt.bindString(6, splash);
        }
 
        java.util.Date start = entity.getStart();
        if (start != null) {
            // Bound as milliseconds since the epoch, and readEntity rebuilds a Date from the same
            // number.
            stmt.bindLong(7, start.getTime());
        }
 
        java.util.Date end = entity.getEnd();
        if (end != null) {
            stmt.bindLong(8, end.getTime());
        }
 
        String plang = entity.getPlang();
        if (plang != null) {
            stmt.bindString(9, plang);
        }
 
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(10, place);
        }
 
        Boolean authRequired = entity.getAuthRequired();
        if (authRequired != null) {
            stmt.bindLong(11, authRequired ? 1L: 0L);
        }
 
        Boolean manuallyAdded = entity.getManuallyAdded();
        if (manuallyAdded != null) {
            stmt.bindLong(12, manuallyAdded ? 1L: 0L);
        }
 
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(13, timezone);
        }
 
        String moduleId = entity.getModuleId();
        if (moduleId != null) {
            stmt.bindString(14, moduleId);
        }
 
        String authLoginHint = entity.getAuthLoginHint();
        if (authLoginHint != null) {
            stmt.bindString(15, authLoginHint);
        }
 
        String authPasswordHint = entity.getAuthPasswordHint();
        if (authPasswordHint != null) {
            stmt.bindString(16, authPasswordHint);
        }
 
        List<String> langs = entity.getLangs();
        if (langs != null) {
            // For example, ["en", "fr"] is bound as en, the separator, then fr. An empty list
            // binds an empty string, and TextUtils.split turns that back into an empty list.
            stmt.bindString(17, TextUtils.join(LIST_SEPARATOR, langs));
        }
 
        String apiVersion = entity.getApiVersion();
        if (apiVersion != null) {
            stmt.bindString(18, apiVersion);
        }
    }

    @Override
    protected void attachEntity(ExternalEvent entity) {
        super.attachEntity(entity);
        // Hands the entity the session from the two-argument constructor, which is null with the
        // one-argument one.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ExternalEvent readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order. With offset 0, a row whose columns 10 and 11
        // hold 1 and 0 yields authRequired true and manuallyAdded false.
        ExternalEvent entity = new ExternalEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // icon
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // splash
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // start
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // end
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // plang
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // place
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // authRequired
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // manuallyAdded
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // timezone
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // moduleId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // authLoginHint
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // authPasswordHint
            cursor.isNull(offset + 16) ? null : new ArrayList<String>(Arrays.asList(TextUtils.split(cursor.getString(offset + 16), LIST_SEPARATOR))), // langs
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // apiVersion
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ExternalEvent entity, int offset) {
        // Overwrites every field of an existing instance, and NULL columns set the matching fields
        // to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSplash(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStart(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setEnd(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setPlang(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPlace(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAuthRequired(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setManuallyAdded(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setTimezone(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setModuleId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAuthLoginHint(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAuthPasswordHint(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // The split result is copied into a new ArrayList because Arrays.asList returns a
        // fixed-size view, so the entity gets a list it can grow or shrink.
        entity.setLangs(cursor.isNull(offset + 16) ? null : new ArrayList<String>(Arrays.asList(TextUtils.split(cursor.getString(offset + 16), LIST_SEPARATOR))));
        entity.setApiVersion(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ExternalEvent entity, long rowId) {
        // The rowid equals _id for this table, so the entity now carries the key SQLite assigned.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ExternalEvent entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Always true, which lets the base class write keys back after insert and refresh
        // instances in place.
        return true;
    }
    
    /** Internal query to resolve the "ExternalEventList" to-many relationship of EventsLauncherModule. */
    public synchronized List<ExternalEvent> _queryEventsLauncherModule_ExternalEventList(String moduleId) {
        // synchronized keeps two threads from both building and storing the cached query. Only the
        // first call builds it, and the moduleId captured here is replaced below on every call,
        // including the first.
        if (eventsLauncherModule_ExternalEventListQuery == null) {
            QueryBuilder<ExternalEvent> queryBuilder = queryBuilder();
            // eq adds one bound parameter, which becomes parameter 0 for setParameter.
            queryBuilder.where(Properties.ModuleId.eq(moduleId));
            eventsLauncherModule_ExternalEventListQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<ExternalEvent> query = eventsLauncherModule_ExternalEventListQuery.forCurrentThread();
        // For example, a first call with "m1" builds the query, and a later call with "m2" sets
        // parameter 0 to "m2", so only rows with MODULE_ID = 'm2' come back.
        query.setParameter(0, moduleId);
        // Executes now and returns all matching events as a list.
        return query.list();
    }

}
