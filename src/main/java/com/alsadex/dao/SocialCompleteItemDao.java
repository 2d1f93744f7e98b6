/*
 * Stores SocialCompleteItem objects in a five-column SQLite table through greenDAO, keyed by a
 * Long row id. createTable and dropTable manage the schema. bindValues writes an entity's fields
 * into a reused compiled statement, and the readEntity overloads fill a new or existing entity
 * from a cursor row. All of them use one column order, id, label, position, type, url, at cursor
 * positions 0 to 4 and statement parameters 1 to 5. An inserted row's SQLite row id is written
 * back as the entity's id.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.SocialCompleteItem;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SOCIAL_COMPLETE_ITEM".
*/
public class SocialCompleteItemDao extends AbstractDao<SocialCompleteItem, Long> {

    public static final String TABLENAME = "SOCIAL_COMPLETE_ITEM";

    /**
     * Properties of entity SocialCompleteItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinals 0 to 4 are the cursor positions that readEntity reads relative to its
         * offset, so changing one means changing createTable, bindValues and both readEntity
         * methods alike.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Label = new Property(1, String.class, "label", false, "LABEL");
        public final static Property Position = new Property(2, Integer.class, "position", false, "POSITION");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
    };

    /**
     * Set only by the two-argument constructor and passed to every entity in attachEntity; it is
     * null when the one-argument constructor was used.
     */
    @JsonIgnore
    private DaoSession daoSession;

    public SocialCompleteItemDao(DaoConfig config) {
        super(config);
    }
    
    public SocialCompleteItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true, the statement does nothing when the table already exists; without
        // it, a second call fails.
        db.execSQL("CREATE TABLE " + constraint + "'SOCIAL_COMPLETE_ITEM' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LABEL' TEXT," + // 1: label
                "'POSITION' INTEGER," + // 2: position
                "'TYPE' TEXT," + // 3: type
                "'URL' TEXT);"); // 4: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SOCIAL_COMPLETE_ITEM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SocialCompleteItem entity) {
        // Clearing matters because the statement is reused and null fields are never bound below;
        // without it a null label, for example, would be written with the previous entity's label.
        stmt.clearBindings();
        entity.onBeforeSave();
 
        // Parameter numbers are the column position plus one, so id at position 0 binds at 1 and
        // url at position 4 binds at 5.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(2, label);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            // The Integer is widened to long for binding and stored in the INTEGER column
            // POSITION.
            stmt.bindLong(3, position);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
    }

    @Override
    protected void attachEntity(SocialCompleteItem entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SocialCompleteItem readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so with offset 3 the
        // label is read from column 4; each NULL column becomes a null field.
        SocialCompleteItem entity = new SocialCompleteItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // label
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // position
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // url
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SocialCompleteItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLabel(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPosition(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SocialCompleteItem entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so SQLite's rowId for the insert is the item's id, and it is
        // set on the entity here.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SocialCompleteItem entity) {
        // A null entity yields a null key instead of throwing.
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
