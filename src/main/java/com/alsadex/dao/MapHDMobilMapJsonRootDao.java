/*
 * Persists MapHDMobilMapJsonRoot objects in MAP_HDMOBIL_MAP_JSON_ROOT through greenDAO, keyed by a
 * Long in the _id column. Its _id is the value MAP_HDMOBIL_MAP_JSON_MAP rows hold in
 * ID_MAP_JSON_ROOT. bindValues writes three parameters from the getters, readEntity rebuilds the
 * entity from three cursor columns, and attachEntity gives it this DAO's session. A root saved
 * with a null id takes the rowid SQLite assigns.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.MapHDMobilMapJsonRoot;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MAP_HDMOBIL_MAP_JSON_ROOT".
*/
public class MapHDMobilMapJsonRootDao extends AbstractDao<MapHDMobilMapJsonRoot, Long> {

    public static final String TABLENAME = "MAP_HDMOBIL_MAP_JSON_ROOT";

    /**
     * Properties of entity MapHDMobilMapJsonRoot.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n is read at cursor offset + n and bound as parameter n + 1; Id is the only
         * property flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Instance = new Property(1, String.class, "instance", false, "INSTANCE");
        public final static Property Customer_name = new Property(2, String.class, "customer_name", false, "CUSTOMER_NAME");
    };

    /**
     * Assigned only by the two-argument constructor; null otherwise, and attachEntity passes it on
     * as is. Jackson skips it.
     */
    @JsonIgnore
    private DaoSession daoSession;

    public MapHDMobilMapJsonRootDao(DaoConfig config) {
        super(config);
    }
    
    public MapHDMobilMapJsonRootDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' INTEGER PRIMARY KEY aliases SQLite's rowid, which updateKeyAfterInsert relies on.
        db.execSQL("CREATE TABLE " + constraint + "'MAP_HDMOBIL_MAP_JSON_ROOT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'INSTANCE' TEXT," + // 1: instance
                "'CUSTOMER_NAME' TEXT);"); // 2: customer_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MAP_HDMOBIL_MAP_JSON_ROOT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MapHDMobilMapJsonRoot entity) {
        // Resets every parameter to NULL so null fields are written as NULL rather than values
        // left from the previous entity.
        stmt.clearBindings();
        // Called before the getters so its changes to the entity are what gets written.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            // Leaving parameter 1 NULL when id is null lets SQLite pick the new rowid.
            stmt.bindLong(1, id);
        }
 
        String instance = entity.getInstance();
        if (instance != null) {
            stmt.bindString(2, instance);
        }
 
        String customer_name = entity.getCustomer_name();
        if (customer_name != null) {
            stmt.bindString(3, customer_name);
        }
    }

    @Override
    protected void attachEntity(MapHDMobilMapJsonRoot entity) {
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
    public MapHDMobilMapJsonRoot readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order id, instance, customer_name at offsets 0 to 2.
        MapHDMobilMapJsonRoot entity = new MapHDMobilMapJsonRoot( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // instance
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // customer_name
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MapHDMobilMapJsonRoot entity, int offset) {
        // Same mapping as the two-argument readEntity, but into an existing instance through its
        // setters.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInstance(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCustomer_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MapHDMobilMapJsonRoot entity, long rowId) {
        // The inserted row's rowid is the _id, so it is copied onto the entity and returned as the
        // key; a root inserted with id null then has a non-null id.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MapHDMobilMapJsonRoot entity) {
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

}
