/*
 * Maps FileObject entities to rows of the FILE_OBJECT table with a Long key, and answers one
 * relation query: all file objects whose FIELD_ID equals a given field id. bindValues writes each
 * column at its property ordinal plus one, and the readers take columns from a cursor offset in
 * the same order, so null fields and NULL columns map onto each other. The relation query is built
 * on first use, cached in a field, and given the requested field id as its parameter on each call.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.FileObject;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "FILE_OBJECT".
*/
public class FileObjectDao extends AbstractDao<FileObject, Long> {

    public static final String TABLENAME = "FILE_OBJECT";

    /**
     * Properties of entity FileObject.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * This is the column the relation query at the end of the class filters on.
         */
        public final static Property FieldId = new Property(1, Long.class, "fieldId", false, "FIELD_ID");
        public final static Property Label = new Property(2, String.class, "label", false, "LABEL");
        public final static Property Thumb = new Property(3, String.class, "thumb", false, "THUMB");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
    };

    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Null until _queryLnsField_FileObjectList first runs, then reused for every later call.
     * Excluded from Jackson serialization.
     */
    @JsonIgnore
    private Query<FileObject> lnsField_FileObjectListQuery;

    public FileObjectDao(DaoConfig config) {
        super(config);
    }
    
    public FileObjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY and so aliases rowid, which updateKeyAfterInsert relies on
        // when it copies rowId into the entity.
        db.execSQL("CREATE TABLE " + constraint + "'FILE_OBJECT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'FIELD_ID' INTEGER," + // 1: fieldId
                "'LABEL' TEXT," + // 2: label
                "'THUMB' TEXT," + // 3: thumb
                "'URL' TEXT," + // 4: url
                "'TYPE' TEXT);"); // 5: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FILE_OBJECT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FileObject entity) {
        // Clearing is needed because the statement is reused. Without it, a field that is null now
        // would keep an earlier entity's value.
        stmt.clearBindings();
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, so SQLite picks a new rowid on insert.
            stmt.bindLong(1, id);
        }
 
        Long fieldId = entity.getFieldId();
        if (fieldId != null) {
            stmt.bindLong(2, fieldId);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(3, label);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(4, thumb);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
    }

    @Override
    protected void attachEntity(FileObject entity) {
        super.attachEntity(entity);
        // Sets the session given to the two-argument constructor, which is null otherwise.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FileObject readEntity(Cursor cursor, int offset) {
        // Six constructor arguments in column order, with each NULL column becoming null.
        FileObject entity = new FileObject( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // fieldId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // label
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // thumb
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // type
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FileObject entity, int offset) {
        // Refills an existing instance from the row, overwriting all six fields, including with
        // null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFieldId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumb(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FileObject entity, long rowId) {
        // The rowid SQLite returned is this row's _id, so the entity now holds its assigned key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(FileObject entity) {
        // A null entity gives a null key instead of throwing.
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
    
    /** Internal query to resolve the "FileObjectList" to-many relationship of LnsField. */
    public synchronized List<FileObject> _queryLnsField_FileObjectList(Long fieldId) {
        // synchronized keeps two threads from building and storing the cached query at the same
        // time. The fieldId used here is only the initial parameter.
        if (lnsField_FileObjectListQuery == null) {
            QueryBuilder<FileObject> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.FieldId.eq(fieldId));
            lnsField_FileObjectListQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<FileObject> query = lnsField_FileObjectListQuery.forCurrentThread();
        // Replaces parameter 0 on every call. For example, after the query is built with 5, a call
        // with 9 lists only rows with FIELD_ID = 9.
        query.setParameter(0, fieldId);
        return query.list();
    }

}
