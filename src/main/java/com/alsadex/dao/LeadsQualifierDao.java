/*
 * Maps LeadsQualifier entities to rows of a five-column SQLite table for greenDAO's AbstractDao,
 * which writes through bindValues and rebuilds entities through readKey and the two readEntity
 * methods. The Properties ordinals, the CREATE TABLE column order, the bind indexes (ordinal plus
 * one) and the cursor reads at offset plus ordinal all have to agree. The three Boolean fields are
 * stored as INTEGER 1 or 0 and read back as non-zero or zero. Keys are long row ids that SQLite
 * assigns when the id is null and updateKeyAfterInsert copies back to the entity.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.LeadsQualifier;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LEADS_QUALIFIER".
*/
public class LeadsQualifierDao extends AbstractDao<LeadsQualifier, Long> {

    public static final String TABLENAME = "LEADS_QUALIFIER";

    /**
     * Properties of entity LeadsQualifier.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * HasCreate at ordinal 4, for example, is bound at index 5 and read from offset + 4;
         * changing one place without the others shifts every later column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IdModule = new Property(1, String.class, "idModule", false, "ID_MODULE");
        public final static Property HasCustom = new Property(2, Boolean.class, "hasCustom", false, "HAS_CUSTOM");
        public final static Property HasDefault = new Property(3, Boolean.class, "hasDefault", false, "HAS_DEFAULT");
        public final static Property HasCreate = new Property(4, Boolean.class, "hasCreate", false, "HAS_CREATE");
    };

    /**
     * Left out of Jackson output; null when the one-argument constructor built this DAO, and
     * attachEntity then passes that null on.
     */
    @JsonIgnore
    private DaoSession daoSession;

    public LeadsQualifierDao(DaoConfig config) {
        super(config);
    }
    
    public LeadsQualifierDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID_MODULE is TEXT while the three HAS_ flags are INTEGER, since SQLite keeps no separate
        // boolean type.
        db.execSQL("CREATE TABLE " + constraint + "'LEADS_QUALIFIER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_MODULE' TEXT," + // 1: idModule
                "'HAS_CUSTOM' INTEGER," + // 2: hasCustom
                "'HAS_DEFAULT' INTEGER," + // 3: hasDefault
                "'HAS_CREATE' INTEGER);"); // 4: hasCreate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEADS_QUALIFIER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LeadsQualifier entity) {
        // The statement is reused, so clearing resets every parameter to NULL and a null field
        // that is skipped below is written as NULL.
        stmt.clearBindings();
        // Runs ahead of the getters so values it sets are what gets written.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String idModule = entity.getIdModule();
        if (idModule != null) {
            stmt.bindString(2, idModule);
        }
 
        Boolean hasCustom = entity.getHasCustom();
        if (hasCustom != null) {
            // Booleans become 1 for true and 0 for false; null stays unbound and so NULL.
            stmt.bindLong(3, hasCustom ? 1L: 0L);
        }
 
        Boolean hasDefault = entity.getHasDefault();
        if (hasDefault != null) {
            stmt.bindLong(4, hasDefault ? 1L: 0L);
        }
 
        Boolean hasCreate = entity.getHasCreate();
        if (hasCreate != null) {
            stmt.bindLong(5, hasCreate ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(LeadsQualifier entity) {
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
    public LeadsQualifier readEntity(Cursor cursor, int offset) {
        // Each flag is getShort compared with 0, so any non-zero stored value reads as true; the
        // isNull test first keeps NULL as null instead of false.
        LeadsQualifier entity = new LeadsQualifier( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // idModule
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // hasCustom
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // hasDefault
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // hasCreate
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeadsQualifier entity, int offset) {
        // Overwrites every field of an existing entity from the row, setting null where a column
        // is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdModule(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHasCustom(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setHasDefault(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setHasCreate(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LeadsQualifier entity, long rowId) {
        // rowId is the SQLite row id of the new row; storing it keeps the entity's id equal to its
        // row's _id.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LeadsQualifier entity) {
        // Returns null for a null entity rather than throwing.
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
