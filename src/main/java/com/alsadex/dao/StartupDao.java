/*
 * Stores Startup objects, pairs of module and moduleId strings, in a two-column SQLite table
 * through greenDAO, with no primary key. The key type is Void, and readKey, getKey and
 * updateKeyAfterInsert all return null. So rows carry no identity the DAO can use to find, refresh
 * or delete one by key: they are written through bindValues and read back whole through
 * readEntity. The order module, then moduleId, is shared by the schema, statement parameters 1 and
 * 2, and cursor positions 0 and 1.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.Startup;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "STARTUP".
*/
public class StartupDao extends AbstractDao<Startup, Void> {

    public static final String TABLENAME = "STARTUP";

    /**
     * Properties of entity Startup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Neither Property is flagged as primary key, which matches the table; nothing in the
         * schema stops duplicate rows.
         */
        public final static Property Module = new Property(0, String.class, "module", false, "MODULE");
        public final static Property ModuleId = new Property(1, String.class, "moduleId", false, "MODULE_ID");
    };

    @JsonIgnore
    private DaoSession daoSession;

    public StartupDao(DaoConfig config) {
        super(config);
    }
    
    public StartupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No primary key column is declared. SQLite still gives each row an internal rowid, but
        // this DAO never reads it.
        db.execSQL("CREATE TABLE " + constraint + "'STARTUP' (" + //
                "'MODULE' TEXT," + // 0: module
                "'MODULE_ID' TEXT);"); // 1: moduleId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STARTUP'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Startup entity) {
        // Clearing is needed because null fields are left unbound below, and the reused statement
        // would otherwise keep the previous entity's strings.
        stmt.clearBindings();
        entity.onBeforeSave();
 
        String module = entity.getModule();
        if (module != null) {
            stmt.bindString(1, module);
        }
 
        String moduleId = entity.getModuleId();
        if (moduleId != null) {
            stmt.bindString(2, moduleId);
        }
    }

    @Override
    protected void attachEntity(Startup entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Always null: there is no key column to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Startup readEntity(Cursor cursor, int offset) {
        Startup entity = new Startup( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // module
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // moduleId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Startup entity, int offset) {
        entity.setModule(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setModuleId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(Startup entity, long rowId) {
        // The rowId from the insert is discarded, since the entity has no field to hold a key.
        return null;
    }

    /** @inheritdoc */
    @Override
    public Void getKey(Startup entity) {
        // Null for every entity, so greenDAO has no key to match it against a stored row.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}
