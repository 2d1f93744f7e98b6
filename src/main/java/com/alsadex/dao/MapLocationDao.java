/*
 * Maps MapLocation rows of the MAP_LOCATION table, keyed by text ID, to entities and back through
 * greenDAO's AbstractDao, and looks up locations by a foreign column. bindValues writes eight
 * fields to parameters 1 to 8, and the read methods take them back from cursor offsets 0 to 7, so
 * Property ordinal n is column n, offset n and bind index n + 1. The two _query methods return
 * every location whose MODULE_ID or MAP_ID equals a given value. Each builds its query on first
 * use and keeps it in a field shared by all callers, guarded by the DAO's monitor.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.MapLocation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "MAP_LOCATION".
*/
public class MapLocationDao extends AbstractDao<MapLocation, String> {

    public static final String TABLENAME = "MAP_LOCATION";

    /**
     * Properties of entity MapLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals double as cursor offsets, e.g. Y at 7 is read from offset + 7 and bound at
         * index 8; only Id is flagged as primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property MapId = new Property(1, String.class, "mapId", false, "MAP_ID");
        public final static Property BoothId = new Property(2, String.class, "boothId", false, "BOOTH_ID");
        public final static Property ModuleId = new Property(3, String.class, "moduleId", false, "MODULE_ID");
        public final static Property TargetType = new Property(4, String.class, "targetType", false, "TARGET_TYPE");
        public final static Property TargetId = new Property(5, String.class, "targetId", false, "TARGET_ID");
        /**
         * X and Y are Float fields in REAL columns; they are bound as double and read back with
         * getFloat, so values return at float precision.
         */
        public final static Property X = new Property(6, Float.class, "x", false, "X");
        public final static Property Y = new Property(7, Float.class, "y", false, "Y");
    };

    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Cached MODULE_ID query, null until _queryMapModule_Locations first runs, and touched only
     * inside that synchronized method.
     */
    @JsonIgnore
    private Query<MapLocation> mapModule_LocationsQuery;
    /**
     * Cached MAP_ID query, null until _queryPlan_Locations first runs, and touched only inside
     * that synchronized method.
     */
    @JsonIgnore
    private Query<MapLocation> plan_LocationsQuery;

    /**
     * Leaves daoSession null, so attached entities receive a null session.
     */
    public MapLocationDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference because attachEntity hands it to each entity.
     */
    public MapLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of the statement
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MAP_LOCATION' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'MAP_ID' TEXT," + // 1: mapId
                "'BOOTH_ID' TEXT," + // 2: boothId
                "'MODULE_ID' TEXT," + // 3: moduleId
                "'TARGET_TYPE' TEXT," + // 4: targetType
                "'TARGET_ID' TEXT," + // 5: targetId
                "'X' REAL," + // 6: x
                "'Y' REAL);"); // 7: y
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MAP_LOCATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MapLocation entity) {
        // Null fields are skipped below, so clearing is what makes them NULL rather than a value
        // left over from earlier.
        stmt.clearBindings();
        // Runs before the getters, so changes made there are what get written.
        entity.onBeforeSave();
 
        String id = entity.getId();
        // A null id leaves parameter 1 NULL, which the NOT NULL primary key rejects.
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String mapId = entity.getMapId();
        if (mapId != null) {
            stmt.bindString(2, mapId);
        }
 
        String boothId = entity.getBoothId();
        if (boothId != null) {
            stmt.bindString(3, boothId);
        }
 
        String moduleId = entity.getModuleId();
        if (moduleId != null) {
            stmt.bindString(4, moduleId);
        }
 
        String targetType = entity.getTargetType();
        if (targetType != null) {
            stmt.bindString(5, targetType);
        }
 
        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(6, targetId);
        }
 
        Float x = entity.getX();
        if (x != null) {
            // The Float is widened to double for binding; e.g. 1.5f is stored as 1.5.
            stmt.bindDouble(7, x);
        }
 
        Float y = entity.getY();
        if (y != null) {
            stmt.bindDouble(8, y);
        }
    }

    @Override
    protected void attachEntity(MapLocation entity) {
        super.attachEntity(entity);
        // After the base class attaches the entity, gives it this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, starting at offset; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MapLocation readEntity(Cursor cursor, int offset) {
        // Builds a new entity from eight consecutive columns starting at offset; NULL columns
        // become null, not 0 or an empty string.
        MapLocation entity = new MapLocation( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mapId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // boothId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // moduleId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // targetType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // targetId
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // x
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7) // y
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MapLocation entity, int offset) {
        // Overwrites every field of an existing entity with the same column mapping, including
        // nulls.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMapId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBoothId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setModuleId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTargetType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTargetId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setX(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setY(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(MapLocation entity, long rowId) {
        // The key is the entity's own text ID, so the rowId from the insert is not used.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(MapLocation entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true for every entity of this type.
        return true;
    }
    
    /** Internal query to resolve the "Locations" to-many relationship of MapModule. */
    public synchronized List<MapLocation> _queryMapModule_Locations(String moduleId) {
        // The query is built only on the first call, with that call's moduleId; later calls reuse
        // it, because parameter 0 is set again below on every call.
        if (mapModule_LocationsQuery == null) {
            QueryBuilder<MapLocation> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.ModuleId.eq(moduleId));
            mapModule_LocationsQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<MapLocation> query = mapModule_LocationsQuery.forCurrentThread();
        // Parameter 0 is the query's only condition, so after a first call with "m2" a call with
        // "m1" still returns rows for "m1".
        query.setParameter(0, moduleId);
        // Loads every matching row; a moduleId with no rows gives an empty list.
        return query.list();
    }
    
    /** Internal query to resolve the "Locations" to-many relationship of Plan. */
    public synchronized List<MapLocation> _queryPlan_Locations(String mapId) {
        // Built only on the first call, with that call's mapId; the parameter is set again below
        // on every call, so the cached query serves any mapId.
        if (plan_LocationsQuery == null) {
            QueryBuilder<MapLocation> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.MapId.eq(mapId));
            plan_LocationsQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<MapLocation> query = plan_LocationsQuery.forCurrentThread();
        // Replaces whatever mapId the query was built or last run with.
        query.setParameter(0, mapId);
        // Loads every row with this MAP_ID; no match gives an empty list.
        return query.list();
    }

}
