/*
 * Maps AMediaCate objects to rows of the AMEDIA_CATE table for greenDAO's AbstractDao. createTable
 * and dropTable manage the schema, bindValues writes an entity into a prepared statement, and the
 * readEntity overloads build or refill an entity from a cursor row. The column order is shared by
 * the Properties ordinals, the CREATE TABLE text, the bind indexes and the cursor offsets. After
 * an insert the SQLite row id becomes the entity's id. A cached query lists the rows that share
 * one CATE_ID.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.AMediaCate;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "AMEDIA_CATE".
*/
public class AMediaCateDao extends AbstractDao<AMediaCate, Long> {

    public static final String TABLENAME = "AMEDIA_CATE";

    /**
     * Properties of entity AMediaCate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key, and _id is declared INTEGER PRIMARY KEY, so SQLite uses it as the
         * row id. Each ordinal equals the cursor offset read for that column and is one less than
         * its bind index, so mediaId is ordinal 1 and bind index 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MediaId = new Property(1, String.class, "mediaId", false, "MEDIA_ID");
        public final static Property CateId = new Property(2, String.class, "cateId", false, "CATE_ID");
    };

    /**
     * Set only by the two-argument constructor; it stays null when the DAO is built from a config
     * alone.
     */
    @JsonIgnore
    private DaoSession daoSession;

    @JsonIgnore
    private Query<AMediaCate> categoryMedia_MediasQuery;

    public AMediaCateDao(DaoConfig config) {
        super(config);
    }
    
    public AMediaCateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'AMEDIA_CATE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MEDIA_ID' TEXT," + // 1: mediaId
                "'CATE_ID' TEXT);"); // 2: cateId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AMEDIA_CATE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AMediaCate entity) {
        // Unbound parameters are NULL in SQLite, so clearing first stops a null field below from
        // keeping the value bound for the previous entity on a reused statement.
        stmt.clearBindings();
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so the insert writes NULL into _id and SQLite assigns a
            // fresh row id.
            stmt.bindLong(1, id);
        }
 
        String mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindString(2, mediaId);
        }
 
        String cateId = entity.getCateId();
        if (cateId != null) {
            stmt.bindString(3, cateId);
        }
    }

    @Override
    protected void attachEntity(AMediaCate entity) {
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
    public AMediaCate readEntity(Cursor cursor, int offset) {
        // offset is the column where this entity starts in the row: with offset 3, id comes from
        // column 3, mediaId from 4 and cateId from 5. A SQL NULL gives null, not 0 or an empty
        // string.
        AMediaCate entity = new AMediaCate( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mediaId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // cateId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AMediaCate entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMediaId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCateId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AMediaCate entity, long rowId) {
        // For example, an insert that returns rowId 42 sets the entity's id to 42, which is also
        // its _id value.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(AMediaCate entity) {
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
    
    /** Internal query to resolve the "Medias" to-many relationship of CategoryMedia. */
    public synchronized List<AMediaCate> _queryCategoryMedia_Medias(String cateId) {
        // The eq value counts only when the query is first built; setParameter below replaces it
        // on each call, so a call with "c2" after one with "c1" filters on "c2". synchronized
        // keeps two threads from building the cached query at once.
        if (categoryMedia_MediasQuery == null) {
            QueryBuilder<AMediaCate> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.CateId.eq(cateId));
            categoryMedia_MediasQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<AMediaCate> query = categoryMedia_MediasQuery.forCurrentThread();
        query.setParameter(0, cateId);
        return query.list();
    }

}
