/*
 * Maps MediaModule entities to and from the six-column MEDIA_MODULE table through greenDAO's
 * AbstractDao, keyed by the text ID column. bindValues lets the entity prepare itself and then
 * binds its fields to parameters 1 to 6, with the isEnabled flag as 1 or 0. readEntity rebuilds an
 * entity from cursor offsets 0 to 5, either new or refilled in place. A field with Property
 * ordinal n is column n, offset n and bind index n + 1, so adding or moving a column means
 * changing all four places together.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.MediaModule;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MEDIA_MODULE".
*/
public class MediaModuleDao extends AbstractDao<MediaModule, String> {

    public static final String TABLENAME = "MEDIA_MODULE";

    /**
     * Properties of entity MediaModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal is the cursor offset, e.g. FileName at 5 is read from offset + 5 and bound at
         * index 6; only Id is flagged as primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Boolean field in an INTEGER column: written as 1 or 0 and read back as true for any
         * non-zero value.
         */
        public final static Property IsEnabled = new Property(2, Boolean.class, "isEnabled", false, "IS_ENABLED");
        public final static Property PictureName = new Property(3, String.class, "pictureName", false, "PICTURE_NAME");
        public final static Property MovieName = new Property(4, String.class, "movieName", false, "MOVIE_NAME");
        public final static Property FileName = new Property(5, String.class, "fileName", false, "FILE_NAME");
    };

    /**
     * Session given to entities in attachEntity; Jackson is told to skip it.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Leaves daoSession null, so attached entities receive a null session.
     */
    public MediaModuleDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference because attachEntity hands it to each entity.
     */
    public MediaModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS lets a repeat call leave an existing table alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MEDIA_MODULE' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'IS_ENABLED' INTEGER," + // 2: isEnabled
                "'PICTURE_NAME' TEXT," + // 3: pictureName
                "'MOVIE_NAME' TEXT," + // 4: movieName
                "'FILE_NAME' TEXT);"); // 5: fileName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MEDIA_MODULE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MediaModule entity) {
        // Null fields are skipped below, so clearing first is what leaves them NULL instead of a
        // value left over from an earlier use.
        stmt.clearBindings();
        // Runs before any getter, so whatever the entity changes here is what gets written.
        entity.onBeforeSave();
 
        String id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, which the NOT NULL primary key rejects.
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Boolean isEnabled = entity.getIsEnabled();
        if (isEnabled != null) {
            // true becomes 1 and false 0; a null flag stays NULL and reads back as null, so all
            // three states survive.
            stmt.bindLong(3, isEnabled ? 1L: 0L);
        }
 
        String pictureName = entity.getPictureName();
        if (pictureName != null) {
            stmt.bindString(4, pictureName);
        }
 
        String movieName = entity.getMovieName();
        if (movieName != null) {
            stmt.bindString(5, movieName);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(6, fileName);
        }
    }

    @Override
    protected void attachEntity(MediaModule entity) {
        super.attachEntity(entity);
        // After the base class has attached the entity, gives it the same session this DAO holds.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, so the key is the first of them;
        // NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MediaModule readEntity(Cursor cursor, int offset) {
        // Builds a new entity from six consecutive columns starting at offset, in column order;
        // NULL becomes null rather than false or an empty string.
        MediaModule entity = new MediaModule( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isEnabled
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pictureName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // movieName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // fileName
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MediaModule entity, int offset) {
        // Overwrites every field of an existing entity with the same mapping, including setting
        // nulls.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // A stored 1 gives true and 0 gives false.
        entity.setIsEnabled(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setPictureName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMovieName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(MediaModule entity, long rowId) {
        // The key is the entity's own text ID, so the insert's rowId is not used.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(MediaModule entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true for every entity of this type.
        return true;
    }

}
