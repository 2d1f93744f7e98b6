/*
 * Maps BadgeStructure objects to the four-column table BADGE_STRUCTURE through greenDAO's
 * AbstractDao, with a Long key in _id. The class follows the same pattern as the other DAOs here.
 * bindValues feeds insert and update statements, readEntity rebuilds or refreshes objects from a
 * cursor, and updateKeyAfterInsert stores the row id SQLite assigned. Each column's position must
 * agree across Properties, createTable, bindValues (position plus one) and the cursor offsets.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.BadgeStructure;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BADGE_STRUCTURE".
*/
public class BadgeStructureDao extends AbstractDao<BadgeStructure, Long> {

    public static final String TABLENAME = "BADGE_STRUCTURE";

    /**
     * Properties of entity BadgeStructure.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, an alias of SQLite's rowid. IdStructure is a separate TEXT
         * column that is not a key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IdStructure = new Property(1, String.class, "idStructure", false, "ID_STRUCTURE");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property DisplayCode = new Property(3, String.class, "displayCode", false, "DISPLAY_CODE");
    };

    /**
     * Jackson is told to skip this field. It stays null when the one-argument constructor is used.
     */
    @JsonIgnore
    private DaoSession daoSession;

    public BadgeStructureDao(DaoConfig config) {
        super(config);
    }
    
    public BadgeStructureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY without NOT NULL lets an insert with a null id receive a
        // generated row id.
        db.execSQL("CREATE TABLE " + constraint + "'BADGE_STRUCTURE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_STRUCTURE' TEXT," + // 1: idStructure
                "'TYPE' TEXT," + // 2: type
                "'DISPLAY_CODE' TEXT);"); // 3: displayCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BADGE_STRUCTURE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BadgeStructure entity) {
        // Resets every parameter, so a field that is null below ends up as NULL rather than as a
        // value from an entity bound earlier.
        stmt.clearBindings();
        // Called before the getters so that changes made in this hook are saved.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String idStructure = entity.getIdStructure();
        if (idStructure != null) {
            stmt.bindString(2, idStructure);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String displayCode = entity.getDisplayCode();
        if (displayCode != null) {
            // displayCode, ordinal 3, is bound to parameter 4, the last of the four columns.
            stmt.bindString(4, displayCode);
        }
    }

    @Override
    protected void attachEntity(BadgeStructure entity) {
        super.attachEntity(entity);
        // Links the entity to the session after the base class has attached it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the key column is NULL, otherwise its long value at the given offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BadgeStructure readEntity(Cursor cursor, int offset) {
        // Arguments are passed in column order 0 to 3, each one null when its column is NULL.
        BadgeStructure entity = new BadgeStructure( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // idStructure
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // displayCode
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BadgeStructure entity, int offset) {
        // Refreshes an existing object in place. A NULL column sets the field to null rather than
        // leaving the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdStructure(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDisplayCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BadgeStructure entity, long rowId) {
        // Because _id is the rowid, the rowId returned by the insert is the new key, and it is
        // copied into the entity.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(BadgeStructure entity) {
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
