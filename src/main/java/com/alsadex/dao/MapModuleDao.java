/*
 * Maps MapModule entities to and from the three-column MAP_MODULE table through greenDAO's
 * AbstractDao, keyed by the text ID column. bindValues binds id, name and the isEnabled flag to
 * parameters 1 to 3, and the read methods take them back from cursor offsets 0 to 2. Property
 * ordinal n is column n, offset n and bind index n + 1.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.MapModule;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MAP_MODULE".
*/
public class MapModuleDao extends AbstractDao<MapModule, String> {

    public static final String TABLENAME = "MAP_MODULE";

    /**
     * Properties of entity MapModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Boolean field in an INTEGER column: bound as 1 or 0, and read back as true for any
         * non-zero value.
         */
        public final static Property IsEnabled = new Property(2, Boolean.class, "isEnabled", false, "IS_ENABLED");
    };

    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Leaves daoSession null, so attached entities get a null session.
     */
    public MapModuleDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so attachEntity can hand it to each entity.
     */
    public MapModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeat call leave an existing table alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MAP_MODULE' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'IS_ENABLED' INTEGER);"); // 2: isEnabled
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MAP_MODULE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MapModule entity) {
        // Null fields are skipped below, so clearing first is what leaves them NULL.
        stmt.clearBindings();
        // Runs before the getters, so changes made there get written.
        entity.onBeforeSave();
 
        String id = entity.getId();
        // A null id leaves parameter 1 NULL, which the NOT NULL primary key rejects.
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Boolean isEnabled = entity.getIsEnabled();
        if (isEnabled != null) {
            // A null flag stays NULL and reads back as null, not false.
            stmt.bindLong(3, isEnabled ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(MapModule entity) {
        super.attachEntity(entity);
        // After the base class attaches the entity, gives it this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MapModule readEntity(Cursor cursor, int offset) {
        // Builds a new entity from three consecutive columns starting at offset; a NULL column
        // becomes null.
        MapModule entity = new MapModule( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0 // isEnabled
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MapModule entity, int offset) {
        // Overwrites all three fields of an existing entity, including nulls.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsEnabled(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(MapModule entity, long rowId) {
        // Uses the entity's own text ID; the insert's rowId is not used.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(MapModule entity) {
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
        return true;
    }

}
