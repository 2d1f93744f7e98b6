/*
 * Maps MvMapTour objects to the MV_MAP_TOUR table for the greenDAO base class, with bindValues
 * writing rows and readKey and readEntity rebuilding objects from a cursor. Unlike the text-keyed
 * note tables, its key is a numeric _id column that SQLite can fill in, and updateKeyAfterInsert
 * copies the assigned value back into the entity. The Properties ordinals, the CREATE TABLE list,
 * the bind indexes and the cursor offsets share one column order.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.MvMapTour;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MV_MAP_TOUR".
*/
public class MvMapTourDao extends AbstractDao<MvMapTour, Long> {

    /**
     * The SQL in createTable and dropTable writes this name out literally, so it must be kept in
     * step.
     */
    public static final String TABLENAME = "MV_MAP_TOUR";

    /**
     * Properties of entity MvMapTour.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The column is named _id, not ID, matching the INTEGER PRIMARY KEY declared in
         * createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EntitiesId = new Property(1, String.class, "entitiesId", false, "ENTITIES_ID");
        public final static Property Timestamp = new Property(2, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property IsDeleted = new Property(3, Boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
    };

    /**
     * Null when the one-argument constructor is used; attachEntity passes it on to each entity as
     * is.
     */
    @JsonIgnore
    private DaoSession daoSession;

    public MvMapTourDao(DaoConfig config) {
        super(config);
    }
    
    public MvMapTourDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column is SQLite's rowid alias, so rows inserted with a NULL _id
        // get a key assigned by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'MV_MAP_TOUR' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ENTITIES_ID' TEXT," + // 1: entitiesId
                "'TIMESTAMP' INTEGER," + // 2: timestamp
                "'IS_DELETED' INTEGER," + // 3: isDeleted
                "'NAME' TEXT);"); // 4: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MV_MAP_TOUR'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MvMapTour entity) {
        // Clears values left from the previous row; a field that is null below then stays NULL in
        // the row.
        stmt.clearBindings();
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null nothing is bound here, and SQLite picks the key, usually one more
            // than the largest existing _id.
            stmt.bindLong(1, id);
        }
 
        String entitiesId = entity.getEntitiesId();
        if (entitiesId != null) {
            stmt.bindString(2, entitiesId);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(3, timestamp);
        }
 
        Boolean isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            // True is stored as 1 and false as 0; a null flag is written as NULL.
            stmt.bindLong(4, isDeleted ? 1L: 0L);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
    }

    @Override
    protected void attachEntity(MvMapTour entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block; with offset 0 it is column 0, and
        // NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MvMapTour readEntity(Cursor cursor, int offset) {
        MvMapTour entity = new MvMapTour( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // entitiesId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // timestamp
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isDeleted
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // name
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MvMapTour entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEntitiesId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimestamp(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        // Any nonzero value reads as true and NULL reads as null.
        entity.setIsDeleted(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MvMapTour entity, long rowId) {
        // Copies the key SQLite assigned back into the entity; inserting a tour with a null id
        // into a table whose largest _id is 6 usually yields rowId 7, which becomes its id.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MvMapTour entity) {
        if(entity != null) {
            // Returns null for a null entity, and also for a tour that has not been inserted yet.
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
