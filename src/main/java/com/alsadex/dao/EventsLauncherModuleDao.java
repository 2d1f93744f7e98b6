/*
 * Maps EventsLauncherModule objects to the EVENTS_LAUNCHER_MODULE table with a String key.
 * Properties, createTable, bindValues and the cursor readers share the same column order. Unlike
 * the numeric-key tables, the key is a TEXT value the entity must already carry, so an insert
 * never produces it and updateKeyAfterInsert only hands back what the entity holds.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.EventsLauncherModule;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "EVENTS_LAUNCHER_MODULE".
*/
public class EventsLauncherModuleDao extends AbstractDao<EventsLauncherModule, String> {

    public static final String TABLENAME = "EVENTS_LAUNCHER_MODULE";

    /**
     * Properties of entity EventsLauncherModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key column here is ID rather than _id, and it holds a String.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property IsEnabled = new Property(2, Boolean.class, "isEnabled", false, "IS_ENABLED");
        public final static Property AddCode = new Property(3, Boolean.class, "addCode", false, "ADD_CODE");
    };

    /**
     * Excluded from Jackson serialization. It stays null unless the two-argument constructor is
     * used.
     */
    @JsonIgnore
    private DaoSession daoSession;

    public EventsLauncherModuleDao(DaoConfig config) {
        super(config);
    }
    
    public EventsLauncherModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A TEXT PRIMARY KEY does not alias rowid, so a row's internal rowid and its ID are
        // unrelated values.
        db.execSQL("CREATE TABLE " + constraint + "'EVENTS_LAUNCHER_MODULE' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'IS_ENABLED' INTEGER," + // 2: isEnabled
                "'ADD_CODE' INTEGER);"); // 3: addCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EVENTS_LAUNCHER_MODULE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EventsLauncherModule entity) {
        // Clearing first keeps a value bound for an earlier entity out of any position whose field
        // is null now.
        stmt.clearBindings();
        entity.onBeforeSave();
 
        String id = entity.getId();
        // A null id leaves position 1 NULL, which the NOT NULL key column rejects when the insert
        // runs.
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Boolean isEnabled = entity.getIsEnabled();
        if (isEnabled != null) {
            // True binds 1 and false binds 0. A null flag is left NULL and reads back as null, not
            // false.
            stmt.bindLong(3, isEnabled ? 1L: 0L);
        }
 
        Boolean addCode = entity.getAddCode();
        if (addCode != null) {
            stmt.bindLong(4, addCode ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(EventsLauncherModule entity) {
        super.attachEntity(entity);
        // Gives the entity the session passed to the two-argument constructor.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the TEXT key at the offset, and NULL becomes null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EventsLauncherModule readEntity(Cursor cursor, int offset) {
        // Both flags come back through getShort != 0, so a stored 1 gives true and 0 gives false.
        EventsLauncherModule entity = new EventsLauncherModule( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isEnabled
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0 // addCode
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EventsLauncherModule entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsEnabled(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setAddCode(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(EventsLauncherModule entity, long rowId) {
        // The rowId argument is not used because it is SQLite's internal rowid, not the ID column.
        // The returned key is the entity's own id.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(EventsLauncherModule entity) {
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
        return true;
    }

}
