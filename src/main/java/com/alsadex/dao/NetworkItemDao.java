/*
 * Stores NetworkItem objects, each with a name and a URL, in the NETWORK_ITEM table through
 * greenDAO, keyed by a Long _id that SQLite assigns when none is set. createTable and dropTable
 * manage the schema. bindValues writes an entity into a statement by 1-based position, and readKey
 * and the readEntity pair read rows back by 0-based column offset. All of them follow the order
 * declared in Properties.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.NetworkItem;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "NETWORK_ITEM".
*/
public class NetworkItemDao extends AbstractDao<NetworkItem, Long> {

    public static final String TABLENAME = "NETWORK_ITEM";

    /**
     * Properties of entity NetworkItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's index is its column's 0-based cursor position. Id, flagged as key, maps
         * to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
    };

    @JsonIgnore
    private DaoSession daoSession;

    public NetworkItemDao(DaoConfig config) {
        super(config);
    }
    
    public NetworkItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is the SQLite row id, so an insert with no id gets the next
        // one.
        db.execSQL("CREATE TABLE " + constraint + "'NETWORK_ITEM' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'URL' TEXT);"); // 2: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NETWORK_ITEM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NetworkItem entity) {
        // Clearing all bindings first means any field skipped below is stored as NULL.
        stmt.clearBindings();
        // Called before the getters, so its changes to the entity are what gets written.
        entity.onBeforeSave();
 
        // A null id is not bound, which leaves the choice of _id to SQLite.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            // URL is bound at position 3, one above its Properties index of 2.
            stmt.bindString(3, url);
        }
    }

    @Override
    protected void attachEntity(NetworkItem entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session after base attachment; the session is null if the
        // one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first of this entity's columns, which start at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NetworkItem readEntity(Cursor cursor, int offset) {
        // Reads the three columns starting at offset, so with offset 4 the id, name and url come
        // from columns 4, 5 and 6.
        NetworkItem entity = new NetworkItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // url
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NetworkItem entity, int offset) {
        // Overwrites each field of the given entity from the row, with null for each NULL column.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NetworkItem entity, long rowId) {
        // Stores the assigned row id in the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(NetworkItem entity) {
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
        // Always true, so greenDAO treats NetworkItem as updateable.
        return true;
    }

}
