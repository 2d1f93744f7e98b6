/*
 * Maps BeaconTrigger objects to the table BEACON_TRIGGER through greenDAO's AbstractDao, keyed by
 * a String id the entity supplies. The List<String> actions field is stored in a single TEXT
 * column. bindValues joins the list with a separator character, and both readEntity methods split
 * that text back into a new list. _queryBeaconModule_BeaconTriggerList returns the triggers whose
 * ID_MODULE equals a given module id. That query is built once, cached, and reused with a new
 * parameter on every call. Column positions must agree across Properties, createTable, bindValues
 * and the cursor offsets.
 */
package com.alsadex.dao;

import android.text.TextUtils;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.BeaconTrigger;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 
 * DAO for table "BEACON_TRIGGER".
*/
public class BeaconTriggerDao extends AbstractDao<BeaconTrigger, String> {

    public static final String TABLENAME = "BEACON_TRIGGER";

    /** List columns are stored as one TEXT value, items separated by the group separator character. */
    private static final String LIST_SEPARATOR = String.valueOf('\u001D');

    /**
     * Properties of entity BeaconTrigger.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key is the text column ID, which is not the rowid, so the entity must carry its own
         * id.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property IdModule = new Property(1, String.class, "idModule", false, "ID_MODULE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property TriggerAction = new Property(3, String.class, "triggerAction", false, "TRIGGER_ACTION");
        /**
         * The trigger count is kept as text, while the running count in CurrentCount is an
         * integer.
         */
        public final static Property TriggerCount = new Property(4, String.class, "triggerCount", false, "TRIGGER_COUNT");
        /**
         * The property type is String because the list is stored as the joined text. A
         * QueryBuilder condition on Actions therefore compares against that whole joined string,
         * not against single items.
         */
        public final static Property Actions = new Property(5, String.class, "actions", false, "ACTIONS");
        public final static Property LastTriggerTimestamp = new Property(6, Long.class, "lastTriggerTimestamp", false, "LAST_TRIGGER_TIMESTAMP");
        public final static Property CurrentCount = new Property(7, Integer.class, "currentCount", false, "CURRENT_COUNT");
    };

    /**
     * Jackson is told to skip this field. It stays null when the one-argument constructor is used.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Holds the module-to-triggers query, built on the first call of
     * _queryBeaconModule_BeaconTriggerList. Jackson is told to skip it.
     */
    @JsonIgnore
    private Query<BeaconTrigger> beaconModule_BeaconTriggerListQuery;

    public BeaconTriggerDao(DaoConfig config) {
        super(config);
    }
    
    public BeaconTriggerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so an insert whose id was left unbound fails. The two
        // INTEGER columns hold a timestamp and a count.
        db.execSQL("CREATE TABLE " + constraint + "'BEACON_TRIGGER' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'ID_MODULE' TEXT," + // 1: idModule
                "'NAME' TEXT," + // 2: name
                "'TRIGGER_ACTION' TEXT," + // 3: triggerAction
                "'TRIGGER_COUNT' TEXT," + // 4: triggerCount
                "'ACTIONS' TEXT," + // 5: actions
                "'LAST_TRIGGER_TIMESTAMP' INTEGER," + // 6: lastTriggerTimestamp
                "'CURRENT_COUNT' INTEGER);"); // 7: currentCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BEACON_TRIGGER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BeaconTrigger entity) {
        // Clears values from any earlier entity, so that each null field below is stored as NULL.
        stmt.clearBindings();
        // Runs before the getters, so values changed in this hook are the ones written.
        entity.onBeforeSave();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String idModule = entity.getIdModule();
        if (idModule != null) {
            stmt.bindString(2, idModule);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String triggerAction = entity.getTriggerAction();
        if (triggerAction != null) {
            stmt.bindString(4, triggerAction);
        }
 
        String triggerCount = entity.getTriggerCount();
        if (triggerCount != null) {
            stmt.bindString(5, triggerCount);
        }
 
        List<String> actions = entity.getActions();
        if (actions != null) {
            // The items are joined into one string, for example ["a", "b"] becomes "a", the
            // separator, then "b". Reading splits on the same character, so an item must not
            // contain it, or it would come back as two items.
            stmt.bindString(6, TextUtils.join(LIST_SEPARATOR, actions));
        }
 
        Long lastTriggerTimestamp = entity.getLastTriggerTimestamp();
        if (lastTriggerTimestamp != null) {
            stmt.bindLong(7, lastTriggerTimestamp);
        }
 
        Integer currentCount = entity.getCurrentCount();
        if (currentCount != null) {
            // The Integer is widened to a long for binding. readEntity reads it back with getInt.
            stmt.bindLong(8, currentCount);
        }
    }

    @Override
    protected void attachEntity(BeaconTrigger entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BeaconTrigger readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order. The actions text is wrapped in a new ArrayList
        // because Arrays.asList returns a fixed-size list, which would reject later additions or
        // removals.
        BeaconTrigger entity = new BeaconTrigger( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // idModule
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // triggerAction
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // triggerCount
            cursor.isNull(offset + 5) ? null : new ArrayList<String>(Arrays.asList(TextUtils.split(cursor.getString(offset + 5), LIST_SEPARATOR))), // actions
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // lastTriggerTimestamp
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // currentCount
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BeaconTrigger entity, int offset) {
        // Overwrites every field, including replacing actions with a fresh list, so NULL columns
        // clear the old values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIdModule(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTriggerAction(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTriggerCount(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setActions(cursor.isNull(offset + 5) ? null : new ArrayList<String>(Arrays.asList(TextUtils.split(cursor.getString(offset + 5), LIST_SEPARATOR))));
        entity.setLastTriggerTimestamp(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setCurrentCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BeaconTrigger entity, long rowId) {
        // The rowId is not used; the key stays the string id that was inserted.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(BeaconTrigger entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true for this table; the in-place readEntity above writes each column back
        // through the entity's setters.
        return true;
    }
    
    /** Internal query to resolve the "BeaconTriggerList" to-many relationship of BeaconModule. */
    public synchronized List<BeaconTrigger> _queryBeaconModule_BeaconTriggerList(String idModule) {
        // The synchronized modifier keeps two threads from building the cached query at the same
        // time. The idModule used at build time is replaced on each call, so it does not matter
        // which call builds it.
        if (beaconModule_BeaconTriggerListQuery == null) {
            QueryBuilder<BeaconTrigger> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.IdModule.eq(idModule));
            beaconModule_BeaconTriggerListQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<BeaconTrigger> query = beaconModule_BeaconTriggerListQuery.forCurrentThread();
        // Parameter 0 is the single where condition on ID_MODULE. For example, a first call with
        // "m1" builds the query, and a later call with "m2" reuses it with "m2" as the parameter.
        query.setParameter(0, idModule);
        // Runs the query and loads every matching row into a list, which is empty when no trigger
        // has that module id.
        return query.list();
    }

}
