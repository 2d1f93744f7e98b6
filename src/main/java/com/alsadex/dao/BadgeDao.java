/*
 * Maps Badge objects to rows of the SQLite table BADGE for greenDAO's AbstractDao, keyed by a Long
 * kept in the _id column. createTable and dropTable manage the schema. bindValues turns an entity
 * into statement parameters for writes. readKey and the two readEntity methods turn cursor rows
 * back into objects. The Properties ordinals, the column order in createTable, the 1-based bind
 * indexes and the cursor offsets all describe the same nine columns in the same order, so any
 * column change has to be made in all of them together.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.Badge;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BADGE".
*/
public class BadgeDao extends AbstractDao<Badge, Long> {

    /**
     * The SQL in createTable and dropTable spells the table name out literally rather than using
     * this constant, so a rename has to touch those strings as well.
     */
    public static final String TABLENAME = "BADGE";

    /**
     * Properties of entity Badge.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal. It is the cursor offset step used in readEntity and,
         * plus one, the parameter index in bindValues. The true flag marks this property as the
         * primary key, stored in the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Evt_id = new Property(1, Long.class, "evt_id", false, "EVT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Codetype = new Property(4, String.class, "codetype", false, "CODETYPE");
        public final static Property Method = new Property(5, String.class, "method", false, "METHOD");
        public final static Property Input = new Property(6, String.class, "input", false, "INPUT");
        public final static Property Params = new Property(7, String.class, "params", false, "PARAMS");
        public final static Property Url = new Property(8, String.class, "url", false, "URL");
    };

    /**
     * Jackson is told to skip this field. Only the two-argument constructor sets it; with the
     * one-argument constructor it stays null, and attachEntity then hands null to each entity.
     */
    @JsonIgnore
    private DaoSession daoSession;

    public BadgeDao(DaoConfig config) {
        super(config);
    }
    
    public BadgeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring '_id' as INTEGER PRIMARY KEY makes it an alias of SQLite's rowid, so a row
        // inserted with a null id gets a row id chosen by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'BADGE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'EVT_ID' INTEGER," + // 1: evt_id
                "'NAME' TEXT," + // 2: name
                "'TYPE' TEXT," + // 3: type
                "'CODETYPE' TEXT," + // 4: codetype
                "'METHOD' TEXT," + // 5: method
                "'INPUT' TEXT," + // 6: input
                "'PARAMS' TEXT," + // 7: params
                "'URL' TEXT);"); // 8: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BADGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Badge entity) {
        // Removes parameters left over from an earlier entity bound to the same statement. Without
        // this, a null field below would keep the previous entity's value instead of being written
        // as NULL.
        stmt.clearBindings();
        // Runs before any getter is read, so whatever this hook changes on the entity is what gets
        // stored.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1, one above the property ordinal: id (ordinal 0) goes to
            // parameter 1 and url (ordinal 8) goes to parameter 9.
            stmt.bindLong(1, id);
        }
 
        Long evt_id = entity.getEvt_id();
        if (evt_id != null) {
            stmt.bindLong(2, evt_id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String codetype = entity.getCodetype();
        if (codetype != null) {
            stmt.bindString(5, codetype);
        }
 
        String method = entity.getMethod();
        if (method != null) {
            stmt.bindString(6, method);
        }
 
        String input = entity.getInput();
        if (input != null) {
            stmt.bindString(7, input);
        }
 
        String params = entity.getParams();
        if (params != null) {
            stmt.bindString(8, params);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
    }

    @Override
    protected void attachEntity(Badge entity) {
        super.attachEntity(entity);
        // The base class registers the entity first; then the entity receives the session passed
        // to the constructor.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column. The offset is where this table's columns begin in the cursor,
        // which is 0 for a query on this table alone.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Badge readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order. A NULL column gives a null field rather
        // than 0 or an empty string.
        Badge entity = new Badge( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // evt_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // codetype
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // method
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // input
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // params
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // url
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Badge entity, int offset) {
        // Overwrites every field of an existing object, so a NULL column clears a value the object
        // held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEvt_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCodetype(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMethod(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setInput(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setParams(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Badge entity, long rowId) {
        // Writes SQLite's row id back into the entity. For example, inserting with a null id into
        // an empty table gives rowId 1, and getId() then returns 1. With a preset id the row id
        // equals that id, because _id is the rowid.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Badge entity) {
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
