/*
 * Persists ListItem entities, which carry only a String id, in a one-column SQLite table through
 * greenDAO. Because the key is text rather than a rowid alias, the caller must supply it.
 * updateKeyAfterInsert ignores the rowid SQLite returns and reports the entity's own id.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.ListItem;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LIST_ITEM".
*/
public class ListItemDao extends AbstractDao<ListItem, String> {

    public static final String TABLENAME = "LIST_ITEM";

    /**
     * Properties of entity ListItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only column, serving as both the primary key and the whole row.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
    };

    @JsonIgnore
    private DaoSession daoSession;

    public ListItemDao(DaoConfig config) {
        super(config);
    }
    
    public ListItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TEXT PRIMARY KEY NOT NULL makes the id required and unique, so inserting a duplicate id
        // fails.
        db.execSQL("CREATE TABLE " + constraint + "'LIST_ITEM' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL);"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LIST_ITEM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ListItem entity) {
        stmt.clearBindings();
        entity.onBeforeSave();
 
        String id = entity.getId();
        // A null id leaves parameter 1 NULL, which the NOT NULL constraint rejects on insert.
        if (id != null) {
            stmt.bindString(1, id);
        }
    }

    @Override
    protected void attachEntity(ListItem entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as a String, matching this DAO's generic key type.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ListItem readEntity(Cursor cursor, int offset) {
        ListItem entity = new ListItem( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // id
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ListItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ListItem entity, long rowId) {
        // rowId is unused: the text key is already on the entity, so nothing is written back.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(ListItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets the base class refill existing ListItem instances through the setter-based
        // readEntity.
        return true;
    }

}
