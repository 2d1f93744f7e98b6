/*
 * Maps LnsField objects to rows of the LNS_FIELD table through greenDAO's AbstractDao, keyed by a
 * numeric _id that SQLite can assign on insert. bindValues writes each non-null field into a
 * reused statement, and readKey and the two readEntity forms read the columns back at the same
 * positions. For that reason the Properties ordinals, the CREATE TABLE list, the bind indexes and
 * the cursor offsets must stay in one order. Each row holds typed value columns next to an
 * ID_ENTITY text, and _queryLnsEntity_LnsFieldList uses that text to list the fields of one
 * entity.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.LnsField;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "LNS_FIELD".
*/
public class LnsFieldDao extends AbstractDao<LnsField, Long> {

    public static final String TABLENAME = "LNS_FIELD";

    /**
     * Properties of entity LnsField.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Mapped to the _id column, which as INTEGER PRIMARY KEY is SQLite's alias for the rowid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IdEntity = new Property(1, String.class, "idEntity", false, "ID_ENTITY");
        public final static Property IdFieldDescription = new Property(2, String.class, "idFieldDescription", false, "ID_FIELD_DESCRIPTION");
        public final static Property DateValue = new Property(3, java.util.Date.class, "dateValue", false, "DATE_VALUE");
        public final static Property StringValue = new Property(4, String.class, "stringValue", false, "STRING_VALUE");
        /**
         * A plain String column; nothing in this class splits or joins it.
         */
        public final static Property StringArrayValue = new Property(5, String.class, "stringArrayValue", false, "STRING_ARRAY_VALUE");
        public final static Property IntValue = new Property(6, Integer.class, "intValue", false, "INT_VALUE");
        public final static Property DoubleValue = new Property(7, Double.class, "doubleValue", false, "DOUBLE_VALUE");
        public final static Property BooleanValue = new Property(8, Boolean.class, "booleanValue", false, "BOOLEAN_VALUE");
        public final static Property DupValue = new Property(9, String.class, "dupValue", false, "DUP_VALUE");
        public final static Property DupCatValue = new Property(10, String.class, "dupCatValue", false, "DUP_CAT_VALUE");
    };

    /**
     * Jackson skips this field. It stays null when the one-argument constructor is used, and
     * attachEntity then passes null on to each field.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Built on the first relation lookup and then reused, with a new parameter bound on each call.
     */
    @JsonIgnore
    private Query<LnsField> lnsEntity_LnsFieldListQuery;

    public LnsFieldDao(DaoConfig config) {
        super(config);
    }
    
    public LnsFieldDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id has no NOT NULL, so a row inserted with a null id gets a new rowid from SQLite.
        // DOUBLE_VALUE is REAL, while booleans and dates use INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "'LNS_FIELD' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_ENTITY' TEXT," + // 1: idEntity
                "'ID_FIELD_DESCRIPTION' TEXT," + // 2: idFieldDescription
                "'DATE_VALUE' INTEGER," + // 3: dateValue
                "'STRING_VALUE' TEXT," + // 4: stringValue
                "'STRING_ARRAY_VALUE' TEXT," + // 5: stringArrayValue
                "'INT_VALUE' INTEGER," + // 6: intValue
                "'DOUBLE_VALUE' REAL," + // 7: doubleValue
                "'BOOLEAN_VALUE' INTEGER," + // 8: booleanValue
                "'DUP_VALUE' TEXT," + // 9: dupValue
                "'DUP_CAT_VALUE' TEXT);"); // 10: dupCatValue
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LNS_FIELD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LnsField entity) {
        // Clearing first matters because the statement is reused. Fields that are null below stay
        // unbound and are written as NULL.
        stmt.clearBindings();
        entity.onBeforeSave();
 
        // A null id is left unbound, which lets SQLite choose the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String idEntity = entity.getIdEntity();
        if (idEntity != null) {
            stmt.bindString(2, idEntity);
        }
 
        String idFieldDescription = entity.getIdFieldDescription();
        if (idFieldDescription != null) {
            stmt.bindString(3, idFieldDescription);
        }
 
        java.util.Date dateValue = entity.getDateValue();
        if (dateValue != null) {
            // Stored as epoch milliseconds and read back with new Date(getLong).
            stmt.bindLong(4, dateValue.getTime());
        }
 
        String stringValue = entity.getStringValue();
        if (stringValue != null) {
            stmt.bindString(5, stringValue);
        }
 
        String stringArrayValue = entity.getStringArrayValue();
        if (stringArrayValue != null) {
            stmt.bindString(6, stringArrayValue);
        }
 
        Integer intValue = entity.getIntValue();
        if (intValue != null) {
            stmt.bindLong(7, intValue);
        }
 
        Double doubleValue = entity.getDoubleValue();
        if (doubleValue != null) {
            // Bound as a REAL and read back with getDouble.
            stmt.bindDouble(8, doubleValue);
        }
 
        Boolean booleanValue = entity.getBooleanValue();
        if (booleanValue != null) {
            // Stored as 1 or 0. On reading, any nonzero value counts as true.
            stmt.bindLong(9, booleanValue ? 1L: 0L);
        }
 
        String dupValue = entity.getDupValue();
        if (dupValue != null) {
            stmt.bindString(10, dupValue);
        }
 
        String dupCatValue = entity.getDupCatValue();
        if (dupCatValue != null) {
            stmt.bindString(11, dupCatValue);
        }
    }

    @Override
    protected void attachEntity(LnsField entity) {
        super.attachEntity(entity);
        // After the base class has attached the field, it is given this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at the given offset, read as a long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LnsField readEntity(Cursor cursor, int offset) {
        // The value order must follow both the LnsField constructor and the column order. NULL
        // columns become null rather than 0 or false.
        LnsField entity = new LnsField( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // idEntity
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // idFieldDescription
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // dateValue
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // stringValue
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // stringArrayValue
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // intValue
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // doubleValue
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // booleanValue
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // dupValue
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // dupCatValue
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LnsField entity, int offset) {
        // Overwrites every field of an existing object, including the id, from the row at offset.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdEntity(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIdFieldDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDateValue(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setStringValue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStringArrayValue(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIntValue(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setDoubleValue(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setBooleanValue(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setDupValue(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDupCatValue(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LnsField entity, long rowId) {
        // SQLite returns the rowid of the new row, which equals _id here, so it is copied into the
        // entity. For example, inserting a field with a null id that receives rowid 42 leaves
        // getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LnsField entity) {
        // A null entity gives a null key instead of an exception.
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
    
    /** Internal query to resolve the "LnsFieldList" to-many relationship of LnsEntity. */
    public synchronized List<LnsField> _queryLnsEntity_LnsFieldList(String idEntity) {
        // Built only on the first call. The idEntity given then is just a placeholder, and
        // setParameter replaces it on every call, including the first. The method is synchronized,
        // so only one thread builds the query.
        if (lnsEntity_LnsFieldListQuery == null) {
            QueryBuilder<LnsField> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.IdEntity.eq(idEntity));
            lnsEntity_LnsFieldListQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<LnsField> query = lnsEntity_LnsFieldListQuery.forCurrentThread();
        // Index 0 is the only condition: ID_ENTITY equal to the given id.
        query.setParameter(0, idEntity);
        return query.list();
    }

}
