/*
 * Maps CategoryMedia objects to rows of the six-column CATEGORY_MEDIA SQLite table and back, as a
 * greenDAO AbstractDao keyed by a String id. Writes go through bindValues, which fills a prepared
 * statement from the entity's getters. Reads go through readKey and the two readEntity methods,
 * which take the same columns from a cursor. One column order is shared by the Properties
 * ordinals, the CREATE TABLE text, the 1-based bind indexes and the 0-based cursor offsets, so all
 * four must change together. A cached query lists the rows whose PARENT_ID matches a given id.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.CategoryMedia;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "CATEGORY_MEDIA".
*/
public class CategoryMediaDao extends AbstractDao<CategoryMedia, String> {

    public static final String TABLENAME = "CATEGORY_MEDIA";

    /**
     * Properties of entity CategoryMedia.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name.
         * The ordinal is the column's cursor offset and the bind index is one more, so Id is read
         * at offset 0 and bound at 1.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Count = new Property(2, Integer.class, "count", false, "COUNT");
        public final static Property Prio = new Property(3, Integer.class, "prio", false, "PRIO");
        public final static Property ParentId = new Property(4, String.class, "parentId", false, "PARENT_ID");
        public final static Property ModuleId = new Property(5, String.class, "moduleId", false, "MODULE_ID");
    };

    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Built on the first call to _queryCategoryMedia_Children and reused after that; only that
     * synchronized method touches it.
     */
    @JsonIgnore
    private Query<CategoryMedia> categoryMedia_ChildrenQuery;

    public CategoryMediaDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Only this constructor keeps the session. After the one-argument constructor, daoSession
     * stays null, and attachEntity passes that null on to each entity.
     */
    public CategoryMediaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is NOT NULL and bindValues binds nothing for a null id, so inserting an entity
        // without an id fails on this constraint.
        db.execSQL("CREATE TABLE " + constraint + "'CATEGORY_MEDIA' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'COUNT' INTEGER," + // 2: count
                "'PRIO' INTEGER," + // 3: prio
                "'PARENT_ID' TEXT," + // 4: parentId
                "'MODULE_ID' TEXT);"); // 5: moduleId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CATEGORY_MEDIA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CategoryMedia entity) {
        // Null fields below are skipped rather than bound. Clearing first makes them go in as NULL
        // instead of keeping a value bound earlier on this statement.
        stmt.clearBindings();
        // Runs before any getter is read, so whatever onBeforeSave changes on the entity is what
        // gets written.
        entity.onBeforeSave();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(3, count);
        }
 
        Integer prio = entity.getPrio();
        if (prio != null) {
            stmt.bindLong(4, prio);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(5, parentId);
        }
 
        String moduleId = entity.getModuleId();
        if (moduleId != null) {
            stmt.bindString(6, moduleId);
        }
    }

    @Override
    protected void attachEntity(CategoryMedia entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CategoryMedia readEntity(Cursor cursor, int offset) {
        // Each isNull check keeps an SQL NULL as a Java null instead of relying on what getString
        // or getInt return for NULL. The argument order must match the CategoryMedia constructor.
        CategoryMedia entity = new CategoryMedia( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // count
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // prio
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // parentId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // moduleId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CategoryMedia entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPrio(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setParentId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setModuleId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(CategoryMedia entity, long rowId) {
        // The key is the text ID the caller set, so the SQLite rowId passed in is not used.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(CategoryMedia entity) {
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
    
    /** Internal query to resolve the "Children" to-many relationship of CategoryMedia. */
    public synchronized List<CategoryMedia> _queryCategoryMedia_Children(String parentId) {
        // The first call builds the query with its own parentId as the value of parameter 0. Every
        // later call reuses that query and only replaces the value.
        if (categoryMedia_ChildrenQuery == null) {
            QueryBuilder<CategoryMedia> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.ParentId.eq(parentId));
            categoryMedia_ChildrenQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<CategoryMedia> query = categoryMedia_ChildrenQuery.forCurrentThread();
        // Parameter 0 is the PARENT_ID value. For example, a query first built for "a" and now
        // called with "b" lists the rows whose PARENT_ID is "b".
        query.setParameter(0, parentId);
        return query.list();
    }

}
