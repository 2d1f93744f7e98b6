/*
 * Maps Waypoint objects (source, destination and module ids plus a distance) to the WAYPOINT table
 * for greenDAO, keyed by the rowid alias _id. An insert without an id gets one from SQLite, and
 * updateKeyAfterInsert copies it back onto the entity. Three lookups list waypoints by
 * destination, source or module. Each lookup builds its query once, keeps it in its own field, and
 * afterwards only rebinds parameter 0 on the current thread's copy. bindValues and both readEntity
 * methods share the Properties order.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.Waypoint;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "WAYPOINT".
*/
public class WaypointDao extends AbstractDao<Waypoint, Long> {

    public static final String TABLENAME = "WAYPOINT";

    /**
     * Properties of entity Waypoint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * _id is SQLite's rowid alias, so a null id on insert is filled in by SQLite.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Each of these three text ids is the filter of one relationship query below.
         */
        public final static Property SourceId = new Property(1, String.class, "sourceId", false, "SOURCE_ID");
        public final static Property DestinationId = new Property(2, String.class, "destinationId", false, "DESTINATION_ID");
        public final static Property ModuleId = new Property(3, String.class, "moduleId", false, "MODULE_ID");
        /**
         * An Integer in the entity and an INTEGER column: written with bindLong and read with
         * getInt.
         */
        public final static Property Distance = new Property(4, Integer.class, "distance", false, "DISTANCE");
    };

    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Each of the three cached queries is created lazily inside its own lookup method; because
     * those methods are synchronized, two threads cannot build one at the same time.
     */
    @JsonIgnore
    private Query<Waypoint> mapLocation_DestinationWaypointsQuery;
    @JsonIgnore
    private Query<Waypoint> mapLocation_SourceWaypointsQuery;
    @JsonIgnore
    private Query<Waypoint> mapModule_WaypointsQuery;

    /**
     * With this constructor daoSession stays null, so attached entities receive a null session.
     */
    public WaypointDao(DaoConfig config) {
        super(config);
    }
    
    public WaypointDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id has no NOT NULL, so a NULL in slot 1 lets SQLite assign the rowid.
        db.execSQL("CREATE TABLE " + constraint + "'WAYPOINT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SOURCE_ID' TEXT," + // 1: sourceId
                "'DESTINATION_ID' TEXT," + // 2: destinationId
                "'MODULE_ID' TEXT," + // 3: moduleId
                "'DISTANCE' INTEGER);"); // 4: distance
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WAYPOINT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Waypoint entity) {
        // The statement is reused; clearing it keeps a null field from carrying over the previous
        // row's value.
        stmt.clearBindings();
        // Called before the getters, so anything it sets on the entity is stored.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 NULL, and SQLite picks the id on insert.
            stmt.bindLong(1, id);
        }
 
        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(2, sourceId);
        }
 
        String destinationId = entity.getDestinationId();
        if (destinationId != null) {
            stmt.bindString(3, destinationId);
        }
 
        String moduleId = entity.getModuleId();
        if (moduleId != null) {
            stmt.bindString(4, moduleId);
        }
 
        Integer distance = entity.getDistance();
        if (distance != null) {
            stmt.bindLong(5, distance);
        }
    }

    @Override
    protected void attachEntity(Waypoint entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read as a long from column offset; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Waypoint readEntity(Cursor cursor, int offset) {
        // Columns offset through offset + 4 are read in Properties order.
        Waypoint entity = new Waypoint( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sourceId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // destinationId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // moduleId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // distance
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Waypoint entity, int offset) {
        // Fills an existing entity, replacing every field, with null wherever the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSourceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDestinationId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setModuleId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDistance(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Waypoint entity, long rowId) {
        // Example: if SQLite stores the row with rowId 6, the entity's id becomes 6 and 6 is
        // returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Waypoint entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the library that rows of this entity may be updated in place.
        return true;
    }
    
    /** Internal query to resolve the "DestinationWaypoints" to-many relationship of MapLocation. */
    public synchronized List<Waypoint> _queryMapLocation_DestinationWaypoints(String destinationId) {
        // The condition is built with the first caller's destinationId. That value only seeds the
        // query, because parameter 0 is set again on every call.
        if (mapLocation_DestinationWaypointsQuery == null) {
            QueryBuilder<Waypoint> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.DestinationId.eq(destinationId));
            mapLocation_DestinationWaypointsQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<Waypoint> query = mapLocation_DestinationWaypointsQuery.forCurrentThread();
        // Parameter 0 is the only parameter, the destination id in the single where clause.
        query.setParameter(0, destinationId);
        return query.list();
    }
    
    /** Internal query to resolve the "SourceWaypoints" to-many relationship of MapLocation. */
    public synchronized List<Waypoint> _queryMapLocation_SourceWaypoints(String sourceId) {
        // Same lazy build as the destination lookup, with the source id as the filter.
        if (mapLocation_SourceWaypointsQuery == null) {
            QueryBuilder<Waypoint> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.SourceId.eq(sourceId));
            mapLocation_SourceWaypointsQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<Waypoint> query = mapLocation_SourceWaypointsQuery.forCurrentThread();
        // Rebinding here makes each call return waypoints for its own sourceId, not the first
        // caller's.
        query.setParameter(0, sourceId);
        return query.list();
    }
    
    /** Internal query to resolve the "Waypoints" to-many relationship of MapModule. */
    public synchronized List<Waypoint> _queryMapModule_Waypoints(String moduleId) {
        // Built once on first use with the module id as the filter.
        if (mapModule_WaypointsQuery == null) {
            QueryBuilder<Waypoint> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.ModuleId.eq(moduleId));
            mapModule_WaypointsQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<Waypoint> query = mapModule_WaypointsQuery.forCurrentThread();
        // Example: after a call with module A, a call with module B sets parameter 0 to B and
        // lists B's waypoints.
        query.setParameter(0, moduleId);
        return query.list();
    }

}
