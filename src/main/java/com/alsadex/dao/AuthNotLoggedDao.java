/*
 * Maps AuthNotLogged objects to rows of a six-column SQLite table through greenDAO's AbstractDao,
 * keyed by a Long held in the _id INTEGER PRIMARY KEY column. The static createTable and dropTable
 * manage the schema. bindValues turns an entity into statement parameters 1 to 6 for insert and
 * update, and the two readEntity methods turn a cursor row back into an entity. Column order is
 * shared by the Properties ordinals, the CREATE TABLE text, the bind indexes and the cursor
 * offsets, so all four must change together.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.AuthNotLogged;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "AUTH_NOT_LOGGED".
*/
public class AuthNotLoggedDao extends AbstractDao<AuthNotLogged, Long> {

    /**
     * Must match the table name written as a literal into the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "AUTH_NOT_LOGGED";

    /**
     * Properties of entity AuthNotLogged.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal is the column's position, so Id at 0 is read at cursor offset + 0 and bound
         * at parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IdEvent = new Property(1, Long.class, "idEvent", false, "ID_EVENT");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property Button = new Property(4, String.class, "button", false, "BUTTON");
        public final static Property Locked = new Property(5, String.class, "locked", false, "LOCKED");
    };

    /**
     * Excluded from Jackson serialization; stays null when the one-argument constructor is used.
     */
    @JsonIgnore
    private DaoSession daoSession;

    public AuthNotLoggedDao(DaoConfig config) {
        super(config);
    }
    
    public AuthNotLoggedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'AUTH_NOT_LOGGED' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_EVENT' INTEGER," + // 1: idEvent
                "'TITLE' TEXT," + // 2: title
                "'DESCRIPTION' TEXT," + // 3: description
                "'BUTTON' TEXT," + // 4: button
                "'LOCKED' TEXT);"); // 5: locked
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AUTH_NOT_LOGGED'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AuthNotLogged entity) {
        // Clearing first matters because a null field below is simply not bound; after the clear
        // that parameter is NULL rather than a value left from an earlier binding.
        stmt.clearBindings();
        // Runs before any getter is read, so whatever the hook changes on the entity is what gets
        // bound.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which for an INTEGER PRIMARY KEY column lets SQLite
        // assign the rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long idEvent = entity.getIdEvent();
        if (idEvent != null) {
            stmt.bindLong(2, idEvent);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String button = entity.getButton();
        if (button != null) {
            stmt.bindString(5, button);
        }
 
        String locked = entity.getLocked();
        if (locked != null) {
            stmt.bindString(6, locked);
        }
    }

    /**
     * The base class attaches first; the entity then receives the session held here, which is null
     * if this DAO was built with the one-argument constructor.
     */
    @Override
    protected void attachEntity(AuthNotLogged entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row and the key is the first
        // of them, so with offset 3 the id comes from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AuthNotLogged readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; each isNull check turns SQL NULL into Java
        // null instead of calling getLong or getString on it.
        AuthNotLogged entity = new AuthNotLogged( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idEvent
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // button
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // locked
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AuthNotLogged entity, int offset) {
        // Refills an existing entity in place, using the same column-to-field mapping as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdEvent(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setButton(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocked(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AuthNotLogged entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the insert's rowId is the key itself; writing it
        // back gives an entity inserted with a null id its assigned value, e.g. rowId 42 sets id
        // to 42.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(AuthNotLogged entity) {
        // A null entity yields a null key instead of a NullPointerException.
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
