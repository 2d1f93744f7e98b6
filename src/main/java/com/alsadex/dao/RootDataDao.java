/*
 * Maps RootData objects to rows of a three-column SQLite table and back, as a greenDAO AbstractDao
 * keyed by a Long row id. createTable and dropTable manage the schema, bindValues copies an entity
 * into a compiled statement for writes, and the two readEntity methods copy a cursor row into a
 * new or existing entity. All of them share one column order: id, forceClearCache, cacheId at
 * cursor positions 0 to 2 and statement parameters 1 to 3. After an insert, the SQLite row id
 * becomes the entity's id.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.RootData;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ROOT_DATA".
*/
public class RootDataDao extends AbstractDao<RootData, Long> {

    public static final String TABLENAME = "ROOT_DATA";

    /**
     * Properties of entity RootData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column position, and it must match the order used in
         * createTable, bindValues and readEntity; only Id is flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ForceClearCache = new Property(1, Boolean.class, "forceClearCache", false, "FORCE_CLEAR_CACHE");
        public final static Property CacheId = new Property(2, String.class, "cacheId", false, "CACHE_ID");
    };

    /**
     * Kept so attachEntity can hand it to each entity; it stays null when the one-argument
     * constructor is used, and JsonIgnore keeps Jackson from serializing it.
     */
    @JsonIgnore
    private DaoSession daoSession;

    public RootDataDao(DaoConfig config) {
        super(config);
    }
    
    public RootDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' INTEGER PRIMARY KEY makes the column an alias of SQLite's rowid, so a row inserted
        // without an id gets one assigned.
        db.execSQL("CREATE TABLE " + constraint + "'ROOT_DATA' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'FORCE_CLEAR_CACHE' INTEGER," + // 1: forceClearCache
                "'CACHE_ID' TEXT);"); // 2: cacheId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ROOT_DATA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RootData entity) {
        // The compiled statement is reused, and null fields are skipped below, so without clearing
        // they would keep the previous entity's values instead of becoming NULL. onBeforeSave runs
        // before any getter is read, so whatever it changes is what gets written.
        stmt.clearBindings();
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Boolean forceClearCache = entity.getForceClearCache();
        if (forceClearCache != null) {
            // The Boolean is stored as 1 for true and 0 for false; a null leaves the parameter
            // unbound, so the column is NULL.
            stmt.bindLong(2, forceClearCache ? 1L: 0L);
        }
 
        String cacheId = entity.getCacheId();
        if (cacheId != null) {
            stmt.bindString(3, cacheId);
        }
    }

    @Override
    protected void attachEntity(RootData entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RootData readEntity(Cursor cursor, int offset) {
        RootData entity = new RootData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // forceClearCache
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // cacheId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RootData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setForceClearCache(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setCacheId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RootData entity, long rowId) {
        // Because _id aliases the rowid, the rowId SQLite reports for the insert is the new id;
        // writing it back lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(RootData entity) {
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
