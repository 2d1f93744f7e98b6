/*
 * Persists MapHDMobilMapJsonMap rows in MAP_HDMOBIL_MAP_JSON_MAP through greenDAO, keyed by a Long
 * in the _id column. A row points to a MapHDMobilMapJsonRoot through ID_MAP_JSON_ROOT, and
 * _queryMapHDMobilMapJsonRoot_MapHDMobilMapJsonMapList lists the rows for one such value. Rows of
 * MAP_HDMOBIL_MAP_JSON_VERSIONS point back here through ID_MAP_JSON_MAP. Saving binds six
 * parameters from the getters; loading rebuilds the entity from six cursor columns and attaches
 * the session. Because _id is an INTEGER PRIMARY KEY, an entity saved with a null id receives the
 * rowid SQLite assigns, written back in updateKeyAfterInsert.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.MapHDMobilMapJsonMap;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "MAP_HDMOBIL_MAP_JSON_MAP".
*/
public class MapHDMobilMapJsonMapDao extends AbstractDao<MapHDMobilMapJsonMap, Long> {

    public static final String TABLENAME = "MAP_HDMOBIL_MAP_JSON_MAP";

    /**
     * Properties of entity MapHDMobilMapJsonMap.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key column is named _id and typed Long, unlike the text ID keys of the LNS tables.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The column matched by the relationship query below; it holds the _id of a
         * MAP_HDMOBIL_MAP_JSON_ROOT row.
         */
        public final static Property IdMapJsonRoot = new Property(1, Long.class, "idMapJsonRoot", false, "ID_MAP_JSON_ROOT");
        public final static Property Current_map_file = new Property(2, String.class, "current_map_file", false, "CURRENT_MAP_FILE");
        public final static Property Project_name = new Property(3, String.class, "project_name", false, "PROJECT_NAME");
        public final static Property Current_map_updated = new Property(4, String.class, "current_map_updated", false, "CURRENT_MAP_UPDATED");
        public final static Property Current_map_comment = new Property(5, String.class, "current_map_comment", false, "CURRENT_MAP_COMMENT");
    };

    /**
     * Set only by the two-argument constructor; otherwise null, and attachEntity then passes null
     * to entities. Jackson skips it.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Built on the first relationship query and reused afterwards; null until then.
     */
    @JsonIgnore
    private Query<MapHDMobilMapJsonMap> mapHDMobilMapJsonRoot_MapHDMobilMapJsonMapListQuery;

    public MapHDMobilMapJsonMapDao(DaoConfig config) {
        super(config);
    }
    
    public MapHDMobilMapJsonMapDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' INTEGER PRIMARY KEY makes _id an alias for SQLite's rowid, which is why
        // updateKeyAfterInsert can take rowId as the key; with no NOT NULL, a NULL _id on insert
        // lets SQLite choose the value.
        db.execSQL("CREATE TABLE " + constraint + "'MAP_HDMOBIL_MAP_JSON_MAP' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_MAP_JSON_ROOT' INTEGER," + // 1: idMapJsonRoot
                "'CURRENT_MAP_FILE' TEXT," + // 2: current_map_file
                "'PROJECT_NAME' TEXT," + // 3: project_name
                "'CURRENT_MAP_UPDATED' TEXT," + // 4: current_map_updated
                "'CURRENT_MAP_COMMENT' TEXT);"); // 5: current_map_comment
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MAP_HDMOBIL_MAP_JSON_MAP'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MapHDMobilMapJsonMap entity) {
        // Resets all parameters of the reused statement to NULL, so fields left null are written
        // as NULL instead of keeping earlier values.
        stmt.clearBindings();
        // Called before the getters so its changes to the entity are what gets bound.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            // With id null, parameter 1 stays NULL and SQLite assigns a new rowid; with id 42 the
            // row is stored as _id 42.
            stmt.bindLong(1, id);
        }
 
        Long idMapJsonRoot = entity.getIdMapJsonRoot();
        if (idMapJsonRoot != null) {
            // The Long is unboxed only after the null check, which keeps bindLong from throwing on
            // a missing root.
            stmt.bindLong(2, idMapJsonRoot);
        }
 
        String current_map_file = entity.getCurrent_map_file();
        if (current_map_file != null) {
            stmt.bindString(3, current_map_file);
        }
 
        String project_name = entity.getProject_name();
        if (project_name != null) {
            stmt.bindString(4, project_name);
        }
 
        String current_map_updated = entity.getCurrent_map_updated();
        if (current_map_updated != null) {
            stmt.bindString(5, current_map_updated);
        }
 
        String current_map_comment = entity.getCurrent_map_comment();
        if (current_map_comment != null) {
            stmt.bindString(6, current_map_comment);
        }
    }

    @Override
    protected void attachEntity(MapHDMobilMapJsonMap entity) {
        super.attachEntity(entity);
        // Each entity this DAO loads or inserts receives the session after the base attach, so it
        // can reach related data.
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
    public MapHDMobilMapJsonMap readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the table's column order, read from offset + 0 through
        // offset + 5.
        MapHDMobilMapJsonMap entity = new MapHDMobilMapJsonMap( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idMapJsonRoot
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // current_map_file
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // project_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // current_map_updated
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // current_map_comment
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MapHDMobilMapJsonMap entity, int offset) {
        // Same mapping as the two-argument readEntity, but writes into an existing instance
        // through its setters.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdMapJsonRoot(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCurrent_map_file(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProject_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCurrent_map_updated(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCurrent_map_comment(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MapHDMobilMapJsonMap entity, long rowId) {
        // rowId is the _id of the row just inserted, so storing it on the entity makes getKey
        // return it from now on. Example: inserting with id null into a table whose rows have _id
        // 1 to 5 usually yields 6, which becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MapHDMobilMapJsonMap entity) {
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
    
    /** Internal query to resolve the "MapHDMobilMapJsonMapList" to-many relationship of MapHDMobilMapJsonRoot. */
    public synchronized List<MapHDMobilMapJsonMap> _queryMapHDMobilMapJsonRoot_MapHDMobilMapJsonMapList(Long idMapJsonRoot) {
        // The condition uses the first caller's idMapJsonRoot only to build the query; the
        // parameter is replaced on every call below.
        if (mapHDMobilMapJsonRoot_MapHDMobilMapJsonMapListQuery == null) {
            QueryBuilder<MapHDMobilMapJsonMap> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.IdMapJsonRoot.eq(idMapJsonRoot));
            mapHDMobilMapJsonRoot_MapHDMobilMapJsonMapListQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<MapHDMobilMapJsonMap> query = mapHDMobilMapJsonRoot_MapHDMobilMapJsonMapListQuery.forCurrentThread();
        // Parameter 0 is the single ID_MAP_JSON_ROOT condition, so each call lists the rows for
        // its own idMapJsonRoot. The method is synchronized so the cached query is built only
        // once.
        query.setParameter(0, idMapJsonRoot);
        return query.list();
    }

}
