/*
 * Maps LeadsQRCodeFields entities to rows of a twelve-column SQLite table for greenDAO's
 * AbstractDao, and also answers the lookup of all rows that belong to one idLeadsQRCode value.
 * bindValues writes an entity into a reused insert or update statement, and readKey and the
 * readEntity pair rebuild entities from a cursor at a given offset; all three depend on the same
 * column order, where a Property ordinal is the cursor column and the ordinal plus one the bind
 * index. Boolean fields travel as INTEGER 1 or 0 and are read back as non-zero or zero. The
 * relationship query is built once, cached in a field and re-parameterised per call.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.LeadsQRCodeFields;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "LEADS_QRCODE_FIELDS".
*/
public class LeadsQRCodeFieldsDao extends AbstractDao<LeadsQRCodeFields, Long> {

    public static final String TABLENAME = "LEADS_QRCODE_FIELDS";

    /**
     * Properties of entity LeadsQRCodeFields.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals run 0 to 11 without gaps and match createTable's column order; List_id at
         * ordinal 11, for example, is bound at index 12 and read from offset + 11.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IdLeadsQRCode = new Property(1, Long.class, "idLeadsQRCode", false, "ID_LEADS_QRCODE");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Label = new Property(3, String.class, "label", false, "LABEL");
        public final static Property IsInQrcode = new Property(4, Boolean.class, "isInQrcode", false, "IS_IN_QRCODE");
        public final static Property IsEditable = new Property(5, Boolean.class, "isEditable", false, "IS_EDITABLE");
        public final static Property IsDisplayed = new Property(6, Boolean.class, "isDisplayed", false, "IS_DISPLAYED");
        public final static Property IsExported = new Property(7, Boolean.class, "isExported", false, "IS_EXPORTED");
        public final static Property OrderExport = new Property(8, Integer.class, "orderExport", false, "ORDER_EXPORT");
        public final static Property OrderDisplay = new Property(9, Integer.class, "orderDisplay", false, "ORDER_DISPLAY");
        /**
         * The column is named INDEX, which is an SQL keyword; createTable and dropTable quote
         * identifiers with single quotes, which lets SQLite accept it as a column name.
         */
        public final static Property Index = new Property(10, Integer.class, "index", false, "INDEX");
        public final static Property List_id = new Property(11, String.class, "list_id", false, "LIST_ID");
    };

    /**
     * Left out of Jackson output; null when the one-argument constructor is used.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Cached query for _queryLeadsQRCode_LeadsQRCodeFieldsList, null until its first call; also
     * left out of Jackson output.
     */
    @JsonIgnore
    private Query<LeadsQRCodeFields> leadsQRCode_LeadsQRCodeFieldsListQuery;

    public LeadsQRCodeFieldsDao(DaoConfig config) {
        super(config);
    }
    
    public LeadsQRCodeFieldsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite has no boolean type, so the four IS_ columns are declared INTEGER and hold 1, 0
        // or NULL.
        db.execSQL("CREATE TABLE " + constraint + "'LEADS_QRCODE_FIELDS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_LEADS_QRCODE' INTEGER," + // 1: idLeadsQRCode
                "'TYPE' TEXT," + // 2: type
                "'LABEL' TEXT," + // 3: label
                "'IS_IN_QRCODE' INTEGER," + // 4: isInQrcode
                "'IS_EDITABLE' INTEGER," + // 5: isEditable
                "'IS_DISPLAYED' INTEGER," + // 6: isDisplayed
                "'IS_EXPORTED' INTEGER," + // 7: isExported
                "'ORDER_EXPORT' INTEGER," + // 8: orderExport
                "'ORDER_DISPLAY' INTEGER," + // 9: orderDisplay
                "'INDEX' INTEGER," + // 10: index
                "'LIST_ID' TEXT);"); // 11: list_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEADS_QRCODE_FIELDS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LeadsQRCodeFields entity) {
        // Clearing resets all twelve parameters to NULL so that the null checks below can skip
        // binding and still write NULL rather than a value left over from the previous entity.
        stmt.clearBindings();
        // Must come before the getters so values it sets are the ones bound.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long idLeadsQRCode = entity.getIdLeadsQRCode();
        if (idLeadsQRCode != null) {
            stmt.bindLong(2, idLeadsQRCode);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(4, label);
        }
 
        Boolean isInQrcode = entity.getIsInQrcode();
        if (isInQrcode != null) {
            // true is stored as 1 and false as 0; a null Boolean is left unbound and becomes NULL.
            stmt.bindLong(5, isInQrcode ? 1L: 0L);
        }
 
        Boolean isEditable = entity.getIsEditable();
        if (isEditable != null) {
            stmt.bindLong(6, isEditable ? 1L: 0L);
        }
 
        Boolean isDisplayed = entity.getIsDisplayed();
        if (isDisplayed != null) {
            stmt.bindLong(7, isDisplayed ? 1L: 0L);
        }
 
        Boolean isExported = entity.getIsExported();
        if (isExported != null) {
            stmt.bindLong(8, isExported ? 1L: 0L);
        }
 
        Integer orderExport = entity.getOrderExport();
        if (orderExport != null) {
            // The Integer is widened to long for bindLong; the column is INTEGER so the value
            // comes back intact through getInt in readEntity.
            stmt.bindLong(9, orderExport);
        }
 
        Integer orderDisplay = entity.getOrderDisplay();
        if (orderDisplay != null) {
            stmt.bindLong(10, orderDisplay);
        }
 
        Integer index = entity.getIndex();
        if (index != null) {
            stmt.bindLong(11, index);
        }
 
        String list_id = entity.getList_id();
        if (list_id != null) {
            stmt.bindString(12, list_id);
        }
    }

    @Override
    protected void attachEntity(LeadsQRCodeFields entity) {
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
    public LeadsQRCodeFields readEntity(Cursor cursor, int offset) {
        // Boolean columns are read with getShort and compared to 0, so any non-zero value reads as
        // true: 1 gives true, 0 gives false and NULL gives null.
        LeadsQRCodeFields entity = new LeadsQRCodeFields( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idLeadsQRCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // label
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isInQrcode
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isEditable
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isDisplayed
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isExported
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // orderExport
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // orderDisplay
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // index
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // list_id
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeadsQRCodeFields entity, int offset) {
        // Refresh variant that overwrites every field of an existing entity from the row,
        // including setting fields to null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdLeadsQRCode(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLabel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsInQrcode(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setIsEditable(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setIsDisplayed(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setIsExported(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setOrderExport(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setOrderDisplay(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setIndex(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setList_id(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LeadsQRCodeFields entity, long rowId) {
        // Writes SQLite's row id back so an entity inserted with a null id now carries the key of
        // its row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LeadsQRCodeFields entity) {
        // Null entity gives a null key instead of an exception.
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
    
    /** Internal query to resolve the "LeadsQRCodeFieldsList" to-many relationship of LeadsQRCode. */
    public synchronized List<LeadsQRCodeFields> _queryLeadsQRCode_LeadsQRCodeFieldsList(Long idLeadsQRCode) {
        // The query is built only on the first call and then reused; the idLeadsQRCode of that
        // first call is merely its initial parameter, replaced on every call below. synchronized
        // keeps two threads from building it at the same time.
        if (leadsQRCode_LeadsQRCodeFieldsListQuery == null) {
            QueryBuilder<LeadsQRCodeFields> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.IdLeadsQRCode.eq(idLeadsQRCode));
            leadsQRCode_LeadsQRCodeFieldsListQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<LeadsQRCodeFields> query = leadsQRCode_LeadsQRCodeFieldsListQuery.forCurrentThread();
        // Parameter 0 is the value of the single where condition; for example a call with 5 lists
        // every row whose ID_LEADS_QRCODE is 5, and an empty list when none match.
        query.setParameter(0, idLeadsQRCode);
        return query.list();
    }

}
