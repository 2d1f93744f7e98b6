/*
 * Maps AttendeeDirectorySettings objects to rows of a three-column SQLite table for greenDAO,
 * whose AbstractDao calls these hooks. Writes go through bindValues into a reused statement. Reads
 * build or refresh entities from cursor columns at a given offset. After an insert, the SQLite row
 * id is copied back into the entity. Column order is fixed by the Properties ordinals, and
 * createTable, bindValues and both readEntity methods must keep that same order.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.AttendeeDirectorySettings;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ATTENDEE_DIRECTORY_SETTINGS".
*/
public class AttendeeDirectorySettingsDao extends AbstractDao<AttendeeDirectorySettings, Long> {

    public static final String TABLENAME = "ATTENDEE_DIRECTORY_SETTINGS";

    /**
     * Properties of entity AttendeeDirectorySettings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 plus the primary-key flag make this the key column, named _id, that readKey
         * reads and updateKeyAfterInsert fills.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IdModule = new Property(1, String.class, "idModule", false, "ID_MODULE");
        public final static Property Callback = new Property(2, String.class, "callback", false, "CALLBACK");
    };

    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Without a session, daoSession stays null, and attachEntity then hands that null to each
     * entity.
     */
    public AttendeeDirectorySettingsDao(DaoConfig config) {
        super(config);
    }
    
    public AttendeeDirectorySettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id declared INTEGER PRIMARY KEY aliases the SQLite rowid, so a row inserted with no id
        // gets one assigned.
        db.execSQL("CREATE TABLE " + constraint + "'ATTENDEE_DIRECTORY_SETTINGS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_MODULE' TEXT," + // 1: idModule
                "'CALLBACK' TEXT);"); // 2: callback
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ATTENDEE_DIRECTORY_SETTINGS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AttendeeDirectorySettings entity) {
        // The statement is reused between rows; clearing first makes each null field skipped below
        // go in as SQL NULL instead of a value left from the previous row.
        stmt.clearBindings();
        // The entity's pre-save hook runs before any getter is read, so whatever it changes is
        // what gets bound.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, position = ordinal + 1, so id (ordinal 0) binds at 1 and
            // callback (ordinal 2) at 3.
            stmt.bindLong(1, id);
        }
 
        String idModule = entity.getIdModule();
        if (idModule != null) {
            stmt.bindString(2, idModule);
        }
 
        String callback = entity.getCallback();
        if (callback != null) {
            stmt.bindString(3, callback);
        }
    }

    @Override
    protected void attachEntity(AttendeeDirectorySettings entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of this entity's block; offset shifts the block when other columns
        // come first in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AttendeeDirectorySettings readEntity(Cursor cursor, int offset) {
        AttendeeDirectorySettings entity = new AttendeeDirectorySettings( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // idModule
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // callback
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AttendeeDirectorySettings entity, int offset) {
        // Overwrites every field of an existing instance, setting null for NULL columns, so no
        // stale value survives a re-read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdModule(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCallback(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AttendeeDirectorySettings entity, long rowId) {
        // rowId is the rowid SQLite gave the new row, which equals _id; writing it back lets later
        // updates and deletes find the row through getKey.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(AttendeeDirectorySettings entity) {
        // A null entity has no key, so null is returned rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells greenDAO the entity's fields may be set after construction, as setId here and the
        // setter-based readEntity do.
        return true;
    }

}
