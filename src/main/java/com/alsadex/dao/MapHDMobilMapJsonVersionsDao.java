/*
 * Persists MapHDMobilMapJsonVersions rows in MAP_HDMOBIL_MAP_JSON_VERSIONS through greenDAO, keyed
 * by a Long in the _id column. A row points to a MAP_HDMOBIL_MAP_JSON_MAP row through
 * ID_MAP_JSON_MAP, and _queryMapHDMobilMapJsonMap_MapHDMobilMapJsonVersionsList lists the rows for
 * one such value. Saving binds five parameters from the getters; loading rebuilds the entity from
 * five cursor columns and attaches the session. An entity saved with a null id receives the rowid
 * SQLite assigns, written back in updateKeyAfterInsert.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.MapHDMobilMapJsonVersions;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "MAP_HDMOBIL_MAP_JSON_VERSIONS".
*/
public class MapHDMobilMapJsonVersionsDao extends AbstractDao<MapHDMobilMapJsonVersions, Long> {

    public static final String TABLENAME = "MAP_HDMOBIL_MAP_JSON_VERSIONS";

    /**
     * Properties of entity MapHDMobilMapJsonVersions.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n is read at cursor offset + n and bound as parameter n + 1; only Id carries the
         * primary-key flag.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The column the relationship query below filters on; it holds the _id of a
         * MAP_HDMOBIL_MAP_JSON_MAP row.
         */
        public final static Property IdMapJsonMap = new Property(1, Long.class, "idMapJsonMap", false, "ID_MAP_JSON_MAP");
        public final static Property Map_comment = new Property(2, String.class, "map_comment", false, "MAP_COMMENT");
        public final static Property Map_updated = new Property(3, String.class, "map_updated", false, "MAP_UPDATED");
        public final static Property Map_file = new Property(4, String.class, "map_file", false, "MAP_FILE");
    };

    /**
     * Set only by the two-argument constructor; otherwise null, and attachEntity passes null to
     * entities. Jackson skips it.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Built on the first relationship query and reused afterwards; null until then.
     */
    @JsonIgnore
    private Query<MapHDMobilMapJsonVersions> mapHDMobilMapJsonMap_MapHDMobilMapJsonVersionsListQuery;

    public MapHDMobilMapJsonVersionsDao(DaoConfig config) {
        super(config);
    }
    
    public MapHDMobilMapJsonVersionsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' INTEGER PRIMARY KEY aliases SQLite's rowid, so a NULL _id on insert gets a value
        // chosen by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'MAP_HDMOBIL_MAP_JSON_VERSIONS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_MAP_JSON_MAP' INTEGER," + // 1: idMapJsonMap
                "'MAP_COMMENT' TEXT," + // 2: map_comment
                "'MAP_UPDATED' TEXT," + // 3: map_updated
                "'MAP_FILE' TEXT);"); // 4: map_file
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MAP_HDMOBIL_MAP_JSON_VERSIONS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MapHDMobilMapJsonVersions entity) {
        // Resets every parameter of the reused statement to NULL so null fields are written as
        // NULL.
        stmt.clearBindings();
        // Called before the getters so its changes to the entity are what gets bound.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            // With id null, parameter 1 stays NULL and the new row takes the rowid SQLite assigns.
            stmt.bindLong(1, id);
        }
 
        Long idMapJsonMap = entity.getIdMapJsonMap();
        if (idMapJsonMap != null) {
            // The null check keeps the Long from being unboxed when absent; an unlinked version is
            // stored with a NULL ID_MAP_JSON_MAP.
            stmt.bindLong(2, idMapJsonMap);
        }
 
        String map_comment = entity.getMap_comment();
        if (map_comment != null) {
            stmt.bindString(3, map_comment);
        }
 
        String map_updated = entity.getMap_updated();
        if (map_updated != null) {
            stmt.bindString(4, map_updated);
        }
 
        String map_file = entity.getMap_file();
        if (map_file != null) {
            stmt.bindString(5, map_file);
        }
    }

    @Override
    protected void attachEntity(MapHDMobilMapJsonVersions entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor row; a NULL _id reads as
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MapHDMobilMapJsonVersions readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order at offsets 0 to 4; all are nullable, so any may be
        // null.
        MapHDMobilMapJsonVersions entity = new MapHDMobilMapJsonVersions( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idMapJsonMap
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // map_comment
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // map_updated
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // map_file
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MapHDMobilMapJsonVersions entity, int offset) {
        // Same mapping as the two-argument readEntity, but into an existing instance through its
        // setters.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdMapJsonMap(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMap_comment(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMap_updated(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMap_file(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MapHDMobilMapJsonVersions entity, long rowId) {
        // The new row's rowid is its _id, so copying it onto the entity keeps getKey in step with
        // the database. Example: a version saved with id null whose row gets rowid 12 comes back
        // with id 12.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MapHDMobilMapJsonVersions entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class refresh existing entities through the setter-based
        // readEntity.
        return true;
    }
    
    /** Internal query to resolve the "MapHDMobilMapJsonVersionsList" to-many relationship of MapHDMobilMapJsonMap. */
    public synchronized List<MapHDMobilMapJsonVersions> _queryMapHDMobilMapJsonMap_MapHDMobilMapJsonVersionsList(Long idMapJsonMap) {
        // The first caller's idMapJsonMap only seeds the built query; its value is replaced on
        // each call below.
        if (mapHDMobilMapJsonMap_MapHDMobilMapJsonVersionsListQuery == null) {
            QueryBuilder<MapHDMobilMapJsonVersions> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.IdMapJsonMap.eq(idMapJsonMap));
            mapHDMobilMapJsonMap_MapHDMobilMapJsonVersionsListQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<MapHDMobilMapJsonVersions> query = mapHDMobilMapJsonMap_MapHDMobilMapJsonVersionsListQuery.forCurrentThread();
        // Parameter 0 is the single ID_MAP_JSON_MAP condition, so each call lists the versions for
        // its own idMapJsonMap. The method is synchronized so the cached query is built only once.
        query.setParameter(0, idMapJsonMap);
        return query.list();
    }

}
