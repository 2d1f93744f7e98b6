/*
 * Maps BeaconModule objects to the table BEACON_MODULE through greenDAO's AbstractDao, keyed by a
 * String the entity supplies itself. Because the key is TEXT and not the rowid, an insert never
 * produces the key, and updateKeyAfterInsert just returns the id already set. The Boolean active
 * field is written as the integer 1 or 0 and read back as true for any nonzero value. Column
 * positions must agree across Properties, createTable, bindValues and the readEntity offsets.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.BeaconModule;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BEACON_MODULE".
*/
public class BeaconModuleDao extends AbstractDao<BeaconModule, String> {

    public static final String TABLENAME = "BEACON_MODULE";

    /**
     * Properties of entity BeaconModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key column is named ID rather than _id, and it holds text.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Active = new Property(2, Boolean.class, "active", false, "ACTIVE");
    };

    /**
     * Jackson is told to skip this field. It stays null when the one-argument constructor is used.
     */
    @JsonIgnore
    private DaoSession daoSession;

    public BeaconModuleDao(DaoConfig config) {
        super(config);
    }
    
    public BeaconModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TEXT PRIMARY KEY NOT NULL does not alias the rowid, and it rejects a row whose id was
        // left unbound by bindValues, so every entity needs an id before it is inserted.
        db.execSQL("CREATE TABLE " + constraint + "'BEACON_MODULE' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'ACTIVE' INTEGER);"); // 2: active
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BEACON_MODULE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BeaconModule entity) {
        // Clears leftover parameters, so that a null getter result below is stored as NULL.
        stmt.clearBindings();
        entity.onBeforeSave();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            // SQLite has no boolean type, so true is stored as 1 and false as 0, while null leaves
            // the column NULL.
            stmt.bindLong(3, active ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(BeaconModule entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BeaconModule readEntity(Cursor cursor, int offset) {
        // For active, any nonzero stored value reads as true: 1 gives true, 0 gives false, and
        // NULL gives null.
        BeaconModule entity = new BeaconModule( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0 // active
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BeaconModule entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Refreshes every field in place, so NULL columns reset their fields to null.
        entity.setActive(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BeaconModule entity, long rowId) {
        // The rowId is ignored because the key is the entity's own string id, which the insert
        // does not change.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(BeaconModule entity) {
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
