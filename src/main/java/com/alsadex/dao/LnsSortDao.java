/*
 * Maps LnsSort objects to and from rows of the LNS_SORT SQLite table for greenDAO, keyed by a text
 * id the entity already carries. On save the base class calls bindValues to fill statement
 * parameters 1 to 7 from the entity's getters. On load it calls readEntity to rebuild the entity
 * from the same seven columns, then attachEntity to hand it this DAO's session. Properties
 * ordinals, createTable column order, bind indexes and cursor offsets must stay aligned.
 * _queryLnsModule_LnsSortList returns the rows whose ID_MODULE equals a given value, reusing one
 * cached query.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.LnsSort;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "LNS_SORT".
*/
public class LnsSortDao extends AbstractDao<LnsSort, String> {

    /**
     * Must match the quoted table name in createTable and dropTable; changing one without the
     * others sends reads and writes to different tables.
     */
    public static final String TABLENAME = "LNS_SORT";

    /**
     * Properties of entity LnsSort.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * Ordinal n is read at cursor offset + n and bound as parameter n + 1, so Id at 0 is
         * parameter 1. Only Id has the primary-key flag set.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property IdModule = new Property(1, String.class, "idModule", false, "ID_MODULE");
        public final static Property FieldDescriptionId = new Property(2, String.class, "fieldDescriptionId", false, "FIELD_DESCRIPTION_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        /**
         * The two Boolean properties live in INTEGER columns as 1 or 0; bindValues and readEntity
         * do the conversion.
         */
        public final static Property DefaultSort = new Property(5, Boolean.class, "defaultSort", false, "DEFAULT_SORT");
        public final static Property OrderAsc = new Property(6, Boolean.class, "orderAsc", false, "ORDER_ASC");
    };

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null
     * and attachEntity passes null to every entity. Jackson skips this field when serializing.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Built on the first call to _queryLnsModule_LnsSortList and reused by every later call; null
     * until then.
     */
    @JsonIgnore
    private Query<LnsSort> lnsModule_LnsSortListQuery;

    public LnsSortDao(DaoConfig config) {
        super(config);
    }
    
    public LnsSortDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor offsets used by readEntity; booleans are INTEGER and
        // only ID is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'LNS_SORT' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'ID_MODULE' TEXT," + // 1: idModule
                "'FIELD_DESCRIPTION_ID' TEXT," + // 2: fieldDescriptionId
                "'NAME' TEXT," + // 3: name
                "'TYPE' TEXT," + // 4: type
                "'DEFAULT_SORT' INTEGER," + // 5: defaultSort
                "'ORDER_ASC' INTEGER);"); // 6: orderAsc
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LNS_SORT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LnsSort entity) {
        // The statement is reused, so clearing first resets every parameter to NULL; a field that
        // is null on this entity is then stored as NULL instead of the previous entity's value.
        stmt.clearBindings();
        // Runs before any getter is read, so whatever it changes on the entity is what gets bound.
        entity.onBeforeSave();
 
        String id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based: parameter n holds the column whose Property ordinal is n -
            // 1.
            stmt.bindString(1, id);
        }
 
        String idModule = entity.getIdModule();
        if (idModule != null) {
            stmt.bindString(2, idModule);
        }
 
        String fieldDescriptionId = entity.getFieldDescriptionId();
        if (fieldDescriptionId != null) {
            stmt.bindString(3, fieldDescriptionId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        Boolean defaultSort = entity.getDefaultSort();
        if (defaultSort != null) {
            // Example: true binds 1, false binds 0, null binds nothing and stays NULL; readEntity
            // turns these back into true, false and null.
            stmt.bindLong(6, defaultSort ? 1L: 0L);
        }
 
        Boolean orderAsc = entity.getOrderAsc();
        if (orderAsc != null) {
            stmt.bindLong(7, orderAsc ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(LnsSort entity) {
        super.attachEntity(entity);
        // Done after the base attach so each entity this DAO loads or inserts holds the session it
        // can use to reach related data.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, and the key is the first
        // of them; a NULL id reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LnsSort readEntity(Cursor cursor, int offset) {
        // Arguments follow constructor order, which must match column order. Offsets 5 and 6 are
        // read as short and compared with 0, so any nonzero stored value reads as true.
        LnsSort entity = new LnsSort( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // idModule
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fieldDescriptionId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // defaultSort
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // orderAsc
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LnsSort entity, int offset) {
        // Same column mapping as the two-argument readEntity, but writes into an existing instance
        // through its setters instead of creating one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIdModule(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFieldDescriptionId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDefaultSort(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setOrderAsc(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(LnsSort entity, long rowId) {
        // The key is text set on the entity before insert, so the SQLite rowId is ignored and the
        // key is left unchanged.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(LnsSort entity) {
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
        // Returning true lets the base class refresh existing entities through the setter-based
        // readEntity.
        return true;
    }
    
    /** Internal query to resolve the "LnsSortList" to-many relationship of LnsModule. */
    public synchronized List<LnsSort> _queryLnsModule_LnsSortList(String idModule) {
        // The condition is built from whatever idModule the first caller passed; that value is
        // replaced below on every call, so later results do not depend on it.
        if (lnsModule_LnsSortListQuery == null) {
            QueryBuilder<LnsSort> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.IdModule.eq(idModule));
            lnsModule_LnsSortListQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<LnsSort> query = lnsModule_LnsSortListQuery.forCurrentThread();
        // Parameter 0 is the single ID_MODULE condition; setting it here makes the list depend
        // only on this call's idModule. The method is synchronized so two threads cannot both
        // build the cached query.
        query.setParameter(0, idModule);
        return query.list();
    }

}
