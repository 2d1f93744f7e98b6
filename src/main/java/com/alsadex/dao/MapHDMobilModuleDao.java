/*
 * Maps MapHDMobilModule entities to and from the MAP_HDMOBIL_MODULE table through greenDAO's
 * AbstractDao, keyed by the text ID column. On save, bindValues lets the entity prepare itself and
 * then binds its eleven fields to statement parameters 1 to 11. On load, readEntity turns a cursor
 * row back into an entity, either a new one or an existing one refilled in place. A field with
 * Property ordinal n is column n in createTable, cursor offset n and bind index n + 1, so adding
 * or moving a column means changing all four places together.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.MapHDMobilModule;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MAP_HDMOBIL_MODULE".
*/
public class MapHDMobilModuleDao extends AbstractDao<MapHDMobilModule, String> {

    /**
     * createTable and dropTable spell out the same table name themselves, so renaming the table
     * means changing three places.
     */
    public static final String TABLENAME = "MAP_HDMOBIL_MODULE";

    /**
     * Properties of entity MapHDMobilModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal is the cursor offset the read methods use, e.g. StartGeoId at 10 is read
         * from offset + 10 and bound at index 11.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * Boolean properties sit in INTEGER columns: bindValues writes 1 or 0, and the read
         * methods turn any non-zero value back into true.
         */
        public final static Property IsAvailable = new Property(3, Boolean.class, "isAvailable", false, "IS_AVAILABLE");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property ReadyToDownload = new Property(5, Boolean.class, "readyToDownload", false, "READY_TO_DOWNLOAD");
        public final static Property List = new Property(6, String.class, "list", false, "LIST");
        public final static Property Zoom = new Property(7, Integer.class, "zoom", false, "ZOOM");
        public final static Property Floor = new Property(8, Integer.class, "floor", false, "FLOOR");
        public final static Property Route = new Property(9, Boolean.class, "route", false, "ROUTE");
        public final static Property StartGeoId = new Property(10, String.class, "startGeoId", false, "START_GEO_ID");
    };

    /**
     * Session handed to each entity in attachEntity; Jackson is told to skip it.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Leaves daoSession null, so entities attached through a DAO built this way receive a null
     * session.
     */
    public MapHDMobilModuleDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference besides passing it to the base class, because attachEntity needs it.
     */
    public MapHDMobilModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MAP_HDMOBIL_MODULE' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'TYPE' TEXT," + // 1: type
                "'NAME' TEXT," + // 2: name
                "'IS_AVAILABLE' INTEGER," + // 3: isAvailable
                "'URL' TEXT," + // 4: url
                "'READY_TO_DOWNLOAD' INTEGER," + // 5: readyToDownload
                "'LIST' TEXT," + // 6: list
                "'ZOOM' INTEGER," + // 7: zoom
                "'FLOOR' INTEGER," + // 8: floor
                "'ROUTE' INTEGER," + // 9: route
                "'START_GEO_ID' TEXT);"); // 10: startGeoId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MAP_HDMOBIL_MODULE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MapHDMobilModule entity) {
        // A null field is simply not bound below, so only clearing first makes it NULL instead of
        // a value left over from an earlier use of the statement.
        stmt.clearBindings();
        // Runs before any getter, so whatever the entity changes here is what gets written.
        entity.onBeforeSave();
 
        String id = entity.getId();
        // A null id leaves parameter 1 NULL, which the NOT NULL primary key rejects when the
        // statement runs.
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Boolean isAvailable = entity.getIsAvailable();
        if (isAvailable != null) {
            // true becomes 1 and false 0; a null Boolean stays NULL and reads back as null, so
            // three states survive a round trip.
            stmt.bindLong(4, isAvailable ? 1L: 0L);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        Boolean readyToDownload = entity.getReadyToDownload();
        if (readyToDownload != null) {
            stmt.bindLong(6, readyToDownload ? 1L: 0L);
        }
 
        String list = entity.getList();
        if (list != null) {
            stmt.bindString(7, list);
        }
 
        Integer zoom = entity.getZoom();
        if (zoom != null) {
            // The Integer is unboxed and widened to long; readEntity narrows it back with getInt.
            stmt.bindLong(8, zoom);
        }
 
        Integer floor = entity.getFloor();
        if (floor != null) {
            stmt.bindLong(9, floor);
        }
 
        Boolean route = entity.getRoute();
        if (route != null) {
            stmt.bindLong(10, route ? 1L: 0L);
        }
 
        String startGeoId = entity.getStartGeoId();
        if (startGeoId != null) {
            stmt.bindString(11, startGeoId);
        }
    }

    @Override
    protected void attachEntity(MapHDMobilModule entity) {
        super.attachEntity(entity);
        // After the base class has attached the entity, gives it the same session this DAO holds.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is the first
        // of them; a NULL ID gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MapHDMobilModule readEntity(Cursor cursor, int offset) {
        // Builds the entity from eleven consecutive columns starting at offset, in column order;
        // each NULL becomes null, not 0, false or an empty string.
        MapHDMobilModule entity = new MapHDMobilModule( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isAvailable
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // readyToDownload
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // list
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // zoom
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // floor
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // route
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // startGeoId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MapHDMobilModule entity, int offset) {
        // Same mapping as the constructor form, but overwrites every field of an existing entity,
        // setting null where a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // A stored 1 gives true; a stored 0 gives false.
        entity.setIsAvailable(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReadyToDownload(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setList(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setZoom(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setFloor(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setRoute(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setStartGeoId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(MapHDMobilModule entity, long rowId) {
        // The key is the text ID the entity already carries, so the rowId from the insert is not
        // used.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(MapHDMobilModule entity) {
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
        return true;
    }

}
