/*
 * Maps ALnsEntityCategory objects, each linking an entity id to a category id, to rows of the
 * ALNS_ENTITY_CATEGORY table through greenDAO. Each column keeps one index, used by createTable,
 * by bindValues (plus one, since SQLite binds from 1) and by readEntity (added to a cursor
 * offset). Entities it attaches receive the session so they can resolve their relations, and two
 * cached queries list the links of one category or of one entity.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.ALnsEntityCategory;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "ALNS_ENTITY_CATEGORY".
*/
public class ALnsEntityCategoryDao extends AbstractDao<ALnsEntityCategory, Long> {

    public static final String TABLENAME = "ALNS_ENTITY_CATEGORY";

    /**
     * Properties of entity ALnsEntityCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Indexes must match the column order of createTable, bindValues and readEntity: id 0,
         * idEntity 1, idCategory 2. Id is the primary key, stored as "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IdEntity = new Property(1, String.class, "idEntity", false, "ID_ENTITY");
        public final static Property IdCategory = new Property(2, String.class, "idCategory", false, "ID_CATEGORY");
    };

    /**
     * Handed to each attached entity; it stays null when the config-only constructor is used.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Each query is built on first use and reused with a new parameter on later calls.
     */
    @JsonIgnore
    private Query<ALnsEntityCategory> lnsCategory_ALnsEntityCategoryListQuery;
    @JsonIgnore
    private Query<ALnsEntityCategory> lnsEntity_ALnsEntityCategoryListQuery;

    public ALnsEntityCategoryDao(DaoConfig config) {
        super(config);
    }
    
    public ALnsEntityCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column stands for SQLite's row id, so a row inserted without an
        // id gets one, which updateKeyAfterInsert copies back.
        db.execSQL("CREATE TABLE " + constraint + "'ALNS_ENTITY_CATEGORY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_ENTITY' TEXT," + // 1: idEntity
                "'ID_CATEGORY' TEXT);"); // 2: idCategory
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ALNS_ENTITY_CATEGORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ALnsEntityCategory entity) {
        // The statement is reused, so old bindings are cleared first; a null field is then left
        // unbound and written as NULL.
        stmt.clearBindings();
        // Called before any getter, so whatever it changes on the entity is what gets written.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite bind indexes start at 1, so column 0 binds at 1.
            stmt.bindLong(1, id);
        }
 
        String idEntity = entity.getIdEntity();
        if (idEntity != null) {
            stmt.bindString(2, idEntity);
        }
 
        String idCategory = entity.getIdCategory();
        if (idCategory != null) {
            stmt.bindString(3, idCategory);
        }
    }

    @Override
    protected void attachEntity(ALnsEntityCategory entity) {
        super.attachEntity(entity);
        // Gives the entity this session so its relations can be loaded through it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so one row can carry
        // several entities' columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ALnsEntityCategory readEntity(Cursor cursor, int offset) {
        // A NULL column stays null rather than becoming 0 or an empty string.
        ALnsEntityCategory entity = new ALnsEntityCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // idEntity
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // idCategory
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ALnsEntityCategory entity, int offset) {
        // Fills an existing object in place, in the same column order as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdEntity(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIdCategory(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ALnsEntityCategory entity, long rowId) {
        // Copies SQLite's new row id into the entity so later updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ALnsEntityCategory entity) {
        // A null entity has a null key rather than causing an error.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Rows can be updated in place, not only inserted and deleted.
        return true;
    }
    
    /** Internal query to resolve the "ALnsEntityCategoryList" to-many relationship of LnsCategory. */
    public synchronized List<ALnsEntityCategory> _queryLnsCategory_ALnsEntityCategoryList(String idCategory) {
        // The query is built once with the first caller's value, and setParameter below replaces
        // it on every call, so each call lists its own category; synchronized keeps two threads
        // from building it at once.
        if (lnsCategory_ALnsEntityCategoryListQuery == null) {
            QueryBuilder<ALnsEntityCategory> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.IdCategory.eq(idCategory));
            lnsCategory_ALnsEntityCategoryListQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<ALnsEntityCategory> query = lnsCategory_ALnsEntityCategoryListQuery.forCurrentThread();
        // Parameter 0 is the value of the single where condition.
        query.setParameter(0, idCategory);
        return query.list();
    }
    
    /** Internal query to resolve the "ALnsEntityCategoryList" to-many relationship of LnsEntity. */
    public synchronized List<ALnsEntityCategory> _queryLnsEntity_ALnsEntityCategoryList(String idEntity) {
        // Built once like the category query; setParameter below gives each call its own entity
        // id.
        if (lnsEntity_ALnsEntityCategoryListQuery == null) {
            QueryBuilder<ALnsEntityCategory> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.IdEntity.eq(idEntity));
            lnsEntity_ALnsEntityCategoryListQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<ALnsEntityCategory> query = lnsEntity_ALnsEntityCategoryListQuery.forCurrentThread();
        // Replaces the entity id the query was first built with.
        query.setParameter(0, idEntity);
        return query.list();
    }

}
