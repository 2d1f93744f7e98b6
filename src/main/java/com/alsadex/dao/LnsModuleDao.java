/*
 * Maps LnsModule entities to the LNS_MODULE table for AbstractDao. bindValues writes nine fields
 * at statement indexes 1 to 9, and both readEntity forms rebuild them from a cursor row starting
 * at offset. The key is a String that the caller supplies in the ID column, so an entity must
 * carry its id before insert, and the SQLite rowid is not used as its key. Nullable Boolean fields
 * are stored as INTEGER 1 or 0 and read back by testing for non-zero, with SQL NULL kept as null.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.LnsModule;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LNS_MODULE".
*/
public class LnsModuleDao extends AbstractDao<LnsModule, String> {

    public static final String TABLENAME = "LNS_MODULE";

    /**
     * Properties of entity LnsModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key column is ID rather than _id, and it is the only column declared NOT NULL.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Display = new Property(1, String.class, "display", false, "DISPLAY");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property IdSettings = new Property(4, Long.class, "idSettings", false, "ID_SETTINGS");
        public final static Property IdStructure = new Property(5, String.class, "idStructure", false, "ID_STRUCTURE");
        public final static Property IsEnabled = new Property(6, Boolean.class, "isEnabled", false, "IS_ENABLED");
        public final static Property IsSubModule = new Property(7, Boolean.class, "isSubModule", false, "IS_SUB_MODULE");
        public final static Property ParentId = new Property(8, String.class, "parentId", false, "PARENT_ID");
    };

    @JsonIgnore
    private DaoSession daoSession;

    public LnsModuleDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Only this constructor stores the session; attachEntity passes daoSession on, so with the
     * one-argument constructor entities receive null.
     */
    public LnsModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL. bindValues leaves parameter 1 unbound, and so NULL, for
        // an entity with a null id, which makes that insert fail with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "'LNS_MODULE' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'DISPLAY' TEXT," + // 1: display
                "'NAME' TEXT," + // 2: name
                "'TYPE' TEXT," + // 3: type
                "'ID_SETTINGS' INTEGER," + // 4: idSettings
                "'ID_STRUCTURE' TEXT," + // 5: idStructure
                "'IS_ENABLED' INTEGER," + // 6: isEnabled
                "'IS_SUB_MODULE' INTEGER," + // 7: isSubModule
                "'PARENT_ID' TEXT);"); // 8: parentId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LNS_MODULE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LnsModule entity) {
        // Clearing first means any field skipped below as null goes in as SQL NULL rather than as
        // a value bound for an earlier entity.
        stmt.clearBindings();
        // Runs before the getters below, so values it sets are the ones written.
        entity.onBeforeSave();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String display = entity.getDisplay();
        if (display != null) {
            stmt.bindString(2, display);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        Long idSettings = entity.getIdSettings();
        if (idSettings != null) {
            stmt.bindLong(5, idSettings);
        }
 
        String idStructure = entity.getIdStructure();
        if (idStructure != null) {
            stmt.bindString(6, idStructure);
        }
 
        Boolean isEnabled = entity.getIsEnabled();
        if (isEnabled != null) {
            // true binds 1L and false binds 0L. A null Boolean is not bound and stays NULL, so
            // each flag column has three states.
            stmt.bindLong(7, isEnabled ? 1L: 0L);
        }
 
        Boolean isSubModule = entity.getIsSubModule();
        if (isSubModule != null) {
            stmt.bindLong(8, isSubModule ? 1L: 0L);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(9, parentId);
        }
    }

    @Override
    protected void attachEntity(LnsModule entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns the ID column at offset as a String, or null if that cell is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LnsModule readEntity(Cursor cursor, int offset) {
        // Boolean columns are read with getShort and compared with 0: 1 gives true, 0 gives false
        // and NULL gives null, matching what bindValues writes.
        LnsModule entity = new LnsModule( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // display
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // idSettings
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // idStructure
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isEnabled
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isSubModule
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // parentId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LnsModule entity, int offset) {
        // Overwrites every field of an existing entity in place, setting to null each field whose
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDisplay(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIdSettings(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setIdStructure(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsEnabled(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setIsSubModule(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setParentId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(LnsModule entity, long rowId) {
        // The rowId from SQLite is ignored because the key is the String already on the entity.
        // For an entity with id "m1" this returns "m1" whatever rowid the row received.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(LnsModule entity) {
        // Returns null both for a null entity and for one whose id is not set.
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
