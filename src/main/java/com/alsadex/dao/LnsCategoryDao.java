/*
 * Maps LnsCategory entities to a twelve-column SQLite table through greenDAO, keyed by a
 * caller-supplied String id. bindValues, readKey and the two readEntity methods share one column
 * order, fixed by the Properties ordinals 0 to 11. Two cached relation queries serve to-many
 * lookups. The first lists the child categories whose ID_CATEGORY_PARENT equals a given id,
 * forming a tree within this same table. The second lists the categories whose ID_MODULE equals a
 * module id. Each query is built on first use under the object's lock and rebound on every call.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.LnsCategory;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "LNS_CATEGORY".
*/
public class LnsCategoryDao extends AbstractDao<LnsCategory, String> {

    public static final String TABLENAME = "LNS_CATEGORY";

    /**
     * Properties of entity LnsCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Text primary key, so no generated rowid is written back on insert.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property DefaultSortId = new Property(1, String.class, "defaultSortId", false, "DEFAULT_SORT_ID");
        /**
         * IdModule ties a category to a module and is the filter column of
         * _queryLnsModule_LnsCategoryList.
         */
        public final static Property IdModule = new Property(2, String.class, "idModule", false, "ID_MODULE");
        /**
         * IdCategoryParent refers to another row of this same table; the children query filters on
         * it.
         */
        public final static Property IdCategoryParent = new Property(3, String.class, "idCategoryParent", false, "ID_CATEGORY_PARENT");
        public final static Property IdFieldDescription = new Property(4, String.class, "idFieldDescription", false, "ID_FIELD_DESCRIPTION");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(6, String.class, "icon", false, "ICON");
        /**
         * Color is an Integer while Prio is a Long. The bind and read code uses getInt for the
         * first and getLong for the second, and both must change together if a type changes.
         */
        public final static Property Color = new Property(7, Integer.class, "color", false, "COLOR");
        public final static Property Prio = new Property(8, Long.class, "prio", false, "PRIO");
        public final static Property Count = new Property(9, Integer.class, "count", false, "COUNT");
        public final static Property Type = new Property(10, String.class, "type", false, "TYPE");
        public final static Property Display = new Property(11, String.class, "display", false, "DISPLAY");
    };

    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Both cached queries start null and are set once by their synchronized lookup methods, which
     * share the instance lock.
     */
    @JsonIgnore
    private Query<LnsCategory> lnsCategory_CategoriesChildrenQuery;
    @JsonIgnore
    private Query<LnsCategory> lnsModule_LnsCategoryListQuery;

    public LnsCategoryDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session kept here is passed on to each category in attachEntity.
     */
    public LnsCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so inserting a row without an id, or with a duplicate
        // id, fails. The other eleven columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'LNS_CATEGORY' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'DEFAULT_SORT_ID' TEXT," + // 1: defaultSortId
                "'ID_MODULE' TEXT," + // 2: idModule
                "'ID_CATEGORY_PARENT' TEXT," + // 3: idCategoryParent
                "'ID_FIELD_DESCRIPTION' TEXT," + // 4: idFieldDescription
                "'NAME' TEXT," + // 5: name
                "'ICON' TEXT," + // 6: icon
                "'COLOR' INTEGER," + // 7: color
                "'PRIO' INTEGER," + // 8: prio
                "'COUNT' INTEGER," + // 9: count
                "'TYPE' TEXT," + // 10: type
                "'DISPLAY' TEXT);"); // 11: display
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LNS_CATEGORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LnsCategory entity) {
        // Resetting bindings first makes every null field below come out as NULL instead of a
        // value left over from the previous entity.
        stmt.clearBindings();
        entity.onBeforeSave();
 
        String id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, which the NOT NULL key rejects on insert.
            stmt.bindString(1, id);
        }
 
        String defaultSortId = entity.getDefaultSortId();
        if (defaultSortId != null) {
            stmt.bindString(2, defaultSortId);
        }
 
        String idModule = entity.getIdModule();
        if (idModule != null) {
            stmt.bindString(3, idModule);
        }
 
        String idCategoryParent = entity.getIdCategoryParent();
        if (idCategoryParent != null) {
            stmt.bindString(4, idCategoryParent);
        }
 
        String idFieldDescription = entity.getIdFieldDescription();
        if (idFieldDescription != null) {
            stmt.bindString(5, idFieldDescription);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(7, icon);
        }
 
        Integer color = entity.getColor();
        if (color != null) {
            // Color is bound as a long and read back with getInt, which keeps it whole as long as
            // it came from the Integer field.
            stmt.bindLong(8, color);
        }
 
        Long prio = entity.getPrio();
        if (prio != null) {
            // Prio is already a Long, so it binds without conversion and reads back with getLong.
            stmt.bindLong(9, prio);
        }
 
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(10, count);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(11, type);
        }
 
        String display = entity.getDisplay();
        if (display != null) {
            // Display is parameter 12, the last one; bind indexes run 1 to 12 against ordinals 0
            // to 11.
            stmt.bindString(12, display);
        }
    }

    @Override
    protected void attachEntity(LnsCategory entity) {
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
    public LnsCategory readEntity(Cursor cursor, int offset) {
        // The argument order must match LnsCategory's constructor. For example, the value at
        // offset+8 is prio, read as a long.
        LnsCategory entity = new LnsCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // defaultSortId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // idModule
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // idCategoryParent
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // idFieldDescription
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // icon
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // color
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // prio
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // count
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // type
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // display
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LnsCategory entity, int offset) {
        // Uses the same offsets as the constructor path, so a column added or moved must be
        // changed in both readEntity methods.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDefaultSortId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIdModule(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIdCategoryParent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIdFieldDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setColor(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setPrio(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setCount(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDisplay(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(LnsCategory entity, long rowId) {
        // The rowid SQLite returns is ignored; the entity's own text id is the key.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(LnsCategory entity) {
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
        // True lets the base class refresh existing categories in place through the setter-based
        // readEntity.
        return true;
    }
    
    /** Internal query to resolve the "CategoriesChildren" to-many relationship of LnsCategory. */
    public synchronized List<LnsCategory> _queryLnsCategory_CategoriesChildren(String idCategoryParent) {
        // Built once on the first call. The idCategoryParent captured here is overwritten by
        // setParameter below, so it does not fix the results of later calls.
        if (lnsCategory_CategoriesChildrenQuery == null) {
            QueryBuilder<LnsCategory> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.IdCategoryParent.eq(idCategoryParent));
            lnsCategory_CategoriesChildrenQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<LnsCategory> query = lnsCategory_CategoriesChildrenQuery.forCurrentThread();
        // Calling with "C1" returns the direct children of category "C1", or an empty list for a
        // leaf; grandchildren need further calls with each child's id.
        query.setParameter(0, idCategoryParent);
        return query.list();
    }
    
    /** Internal query to resolve the "LnsCategoryList" to-many relationship of LnsModule. */
    public synchronized List<LnsCategory> _queryLnsModule_LnsCategoryList(String idModule) {
        // A separate cached query from the children lookup, so each keeps its own where clause.
        if (lnsModule_LnsCategoryListQuery == null) {
            QueryBuilder<LnsCategory> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.IdModule.eq(idModule));
            lnsModule_LnsCategoryListQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<LnsCategory> query = lnsModule_LnsCategoryListQuery.forCurrentThread();
        // Calling with module id "M2" returns every category whose ID_MODULE is "M2", at any depth
        // of the tree, since parentage is not checked.
        query.setParameter(0, idModule);
        return query.list();
    }

}
