/*
 * Stores AuthMyVisit objects as rows of a four-column SQLite table for greenDAO. bindValues writes
 * an entity into a reused statement, the readEntity methods build or refresh one from a cursor,
 * and updateKeyAfterInsert copies the new row id back. The ordinals in Properties fix the column
 * order that createTable, the bind positions and the cursor offsets all repeat.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.AuthMyVisit;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "AUTH_MY_VISIT".
*/
public class AuthMyVisitDao extends AbstractDao<AuthMyVisit, Long> {

    public static final String TABLENAME = "AUTH_MY_VISIT";

    /**
     * Properties of entity AuthMyVisit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * ID_EVENT is an ordinary INTEGER column with no key or constraint in the table
         * definition, so any Long or null can be stored.
         */
        public final static Property IdEvent = new Property(1, Long.class, "idEvent", false, "ID_EVENT");
        public final static Property Button = new Property(2, String.class, "button", false, "BUTTON");
        public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
    };

    @JsonIgnore
    private DaoSession daoSession;

    public AuthMyVisitDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session for attachEntity; the one-argument constructor leaves it null.
     */
    public AuthMyVisitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY aliases the SQLite rowid, so a row inserted with a null id
        // receives a fresh one.
        db.execSQL("CREATE TABLE " + constraint + "'AUTH_MY_VISIT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_EVENT' INTEGER," + // 1: idEvent
                "'BUTTON' TEXT," + // 2: button
                "'TEXT' TEXT);"); // 3: text
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AUTH_MY_VISIT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AuthMyVisit entity) {
        // Clearing first makes each null field skipped below go in as SQL NULL, rather than the
        // previous entity's value on this reused statement.
        stmt.clearBindings();
        // The entity's pre-save hook runs before the getters are read, so its changes are what
        // gets bound.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long idEvent = entity.getIdEvent();
        if (idEvent != null) {
            // Positions are ordinal + 1: idEvent, ordinal 1, binds at 2, and text, ordinal 3,
            // binds at 4.
            stmt.bindLong(2, idEvent);
        }
 
        String button = entity.getButton();
        if (button != null) {
            stmt.bindString(3, button);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
    }

    @Override
    protected void attachEntity(AuthMyVisit entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, found at offset within a possibly
        // wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AuthMyVisit readEntity(Cursor cursor, int offset) {
        // isNull checks keep NULL columns as null, so a NULL ID_EVENT stays null rather than being
        // read as a number.
        AuthMyVisit entity = new AuthMyVisit( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idEvent
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // button
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // text
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AuthMyVisit entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdEvent(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setButton(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AuthMyVisit entity, long rowId) {
        // rowId is the rowid SQLite assigned, equal to _id; writing it back lets later updates and
        // deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(AuthMyVisit entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True because the entity's fields are changed after construction, by setId in
        // updateKeyAfterInsert and by the refreshing readEntity.
        return true;
    }

}
