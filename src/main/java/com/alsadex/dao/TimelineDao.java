/*
 * Stores Timeline objects, each an id, a name and a string held in stringifiedModuleInfo, in a
 * SQLite table through greenDAO. The table is keyed by a text id that the caller sets before
 * insert. createTable and dropTable manage the schema, bindValues writes an entity into a reused
 * statement, and the readEntity overloads fill a new or existing entity from a cursor row. The
 * order id, name, stringifiedModuleInfo holds for cursor positions 0 to 2 and statement parameters
 * 1 to 3.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.Timeline;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TIMELINE".
*/
public class TimelineDao extends AbstractDao<Timeline, String> {

    public static final String TABLENAME = "TIMELINE";

    /**
     * Properties of entity Timeline.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The primary key is the text column "ID", not a rowid alias, so SQLite never assigns it.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Kept as one TEXT column and written and read back unchanged; this DAO does not parse it.
         */
        public final static Property StringifiedModuleInfo = new Property(2, String.class, "stringifiedModuleInfo", false, "STRINGIFIED_MODULE_INFO");
    };

    /**
     * Handed to every entity by attachEntity; null when the one-argument constructor was used.
     */
    @JsonIgnore
    private DaoSession daoSession;

    public TimelineDao(DaoConfig config) {
        super(config);
    }
    
    public TimelineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is NOT NULL, so an insert with a null id fails: bindValues leaves it unbound, which
        // SQLite treats as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'TIMELINE' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'STRINGIFIED_MODULE_INFO' TEXT);"); // 2: stringifiedModuleInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TIMELINE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Timeline entity) {
        // The reused statement must be cleared because null fields are left unbound below and
        // would otherwise keep older values. onBeforeSave runs before the getters are read.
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
 
        String stringifiedModuleInfo = entity.getStringifiedModuleInfo();
        if (stringifiedModuleInfo != null) {
            stmt.bindString(3, stringifiedModuleInfo);
        }
    }

    @Override
    protected void attachEntity(Timeline entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text at the start of this entity's columns; a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Timeline readEntity(Cursor cursor, int offset) {
        Timeline entity = new Timeline( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // stringifiedModuleInfo
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Timeline entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStringifiedModuleInfo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Timeline entity, long rowId) {
        // The rowId SQLite reports is not this table's key, so it is ignored and the entity's own
        // text id is returned.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Timeline entity) {
        // A null entity yields a null key instead of an exception.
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
