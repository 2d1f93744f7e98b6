/*
 * Stores LeadsQRCode objects in the twelve-column LEADS_QRCODE table through greenDAO, keyed by a
 * Long row id. Most columns are text settings (type, format, separator, prefix, validity, content,
 * encode), alongside a landing-page flag, an Integer field count and a Long id named for an
 * encryption record. bindValues writes the twelve fields to statement positions 1 to 12, which
 * line up with Properties ordinals 0 to 11, and readEntity reads them back from cursor offsets in
 * that same order. After an insert the row id becomes the entity's id, and attached entities
 * receive the session this DAO was built with.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.LeadsQRCode;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LEADS_QRCODE".
*/
public class LeadsQRCodeDao extends AbstractDao<LeadsQRCode, Long> {

    public static final String TABLENAME = "LEADS_QRCODE";

    /**
     * Properties of entity LeadsQRCode.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * There are twelve properties with ordinals 0 to 11; each ordinal is the cursor offset in
         * readEntity and, plus one, the bind position in bindValues, so adding or moving a column
         * means changing all three places together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * idModule is a String, the same type as the LEADS_MODULE key.
         */
        public final static Property IdModule = new Property(1, String.class, "idModule", false, "ID_MODULE");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Format = new Property(3, String.class, "format", false, "FORMAT");
        public final static Property Separator = new Property(4, String.class, "separator", false, "SEPARATOR");
        public final static Property Prefix = new Property(5, String.class, "prefix", false, "PREFIX");
        public final static Property Validity = new Property(6, String.class, "validity", false, "VALIDITY");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property Encode = new Property(8, String.class, "encode", false, "ENCODE");
        public final static Property HasLandingPage = new Property(9, Boolean.class, "hasLandingPage", false, "HAS_LANDING_PAGE");
        /**
         * FieldsCount is the only Integer property; it is stored as INTEGER and read with getInt.
         */
        public final static Property FieldsCount = new Property(10, Integer.class, "fieldsCount", false, "FIELDS_COUNT");
        public final static Property IdQRCodeEncrypt = new Property(11, Long.class, "idQRCodeEncrypt", false, "ID_QRCODE_ENCRYPT");
    };

    /**
     * Jackson skips this field, so the session is not serialized.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * This constructor leaves daoSession null, so attached entities get a null session.
     */
    public LeadsQRCodeDao(DaoConfig config) {
        super(config);
    }
    
    public LeadsQRCodeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true an existing table is left untouched; with false SQLite raises an
        // error if LEADS_QRCODE already exists.
        db.execSQL("CREATE TABLE " + constraint + "'LEADS_QRCODE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_MODULE' TEXT," + // 1: idModule
                "'TYPE' TEXT," + // 2: type
                "'FORMAT' TEXT," + // 3: format
                "'SEPARATOR' TEXT," + // 4: separator
                "'PREFIX' TEXT," + // 5: prefix
                "'VALIDITY' TEXT," + // 6: validity
                "'CONTENT' TEXT," + // 7: content
                "'ENCODE' TEXT," + // 8: encode
                "'HAS_LANDING_PAGE' INTEGER," + // 9: hasLandingPage
                "'FIELDS_COUNT' INTEGER," + // 10: fieldsCount
                "'ID_QRCODE_ENCRYPT' INTEGER);"); // 11: idQRCodeEncrypt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false SQLite raises an error if the table is missing; with true a missing
        // table is ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEADS_QRCODE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LeadsQRCode entity) {
        // Every field below is bound only when non-null, so clearing first makes the skipped ones
        // NULL instead of carrying over the previous row's values.
        stmt.clearBindings();
        // Called before any getter so the bound values reflect whatever onBeforeSave sets on the
        // entity.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            // Leaving "_id" unbound when null lets SQLite choose the next row id, which
            // updateKeyAfterInsert then copies into the entity.
            stmt.bindLong(1, id);
        }
 
        String idModule = entity.getIdModule();
        if (idModule != null) {
            stmt.bindString(2, idModule);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String format = entity.getFormat();
        if (format != null) {
            stmt.bindString(4, format);
        }
 
        String separator = entity.getSeparator();
        if (separator != null) {
            stmt.bindString(5, separator);
        }
 
        String prefix = entity.getPrefix();
        if (prefix != null) {
            stmt.bindString(6, prefix);
        }
 
        String validity = entity.getValidity();
        if (validity != null) {
            stmt.bindString(7, validity);
        }
 
        String content = entity.getContent();
        if (content != null) {
            // content is bound as-is; a null value becomes NULL and is read back as null, not as
            // an empty string.
            stmt.bindString(8, content);
        }
 
        String encode = entity.getEncode();
        if (encode != null) {
            stmt.bindString(9, encode);
        }
 
        Boolean hasLandingPage = entity.getHasLandingPage();
        if (hasLandingPage != null) {
            // Stored as 1 or 0, and a null Boolean stays NULL rather than becoming 0.
            stmt.bindLong(10, hasLandingPage ? 1L: 0L);
        }
 
        Integer fieldsCount = entity.getFieldsCount();
        if (fieldsCount != null) {
            // bindLong takes a long, so the Integer is widened here; readEntity narrows it back
            // with getInt.
            stmt.bindLong(11, fieldsCount);
        }
 
        Long idQRCodeEncrypt = entity.getIdQRCodeEncrypt();
        if (idQRCodeEncrypt != null) {
            // A null idQRCodeEncrypt leaves ID_QRCODE_ENCRYPT as NULL.
            stmt.bindLong(12, idQRCodeEncrypt);
        }
    }

    @Override
    protected void attachEntity(LeadsQRCode entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the "_id" column at this table's starting offset, so the key is available
        // without building the whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LeadsQRCode readEntity(Cursor cursor, int offset) {
        LeadsQRCode entity = new LeadsQRCode( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // idModule
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // format
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // separator
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // prefix
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // validity
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // encode
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // hasLandingPage
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // fieldsCount
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // idQRCodeEncrypt
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeadsQRCode entity, int offset) {
        // Refills an existing instance in place, using the same offsets as the constructing
        // readEntity so both paths give identical field values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdModule(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFormat(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSeparator(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPrefix(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setValidity(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEncode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHasLandingPage(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setFieldsCount(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setIdQRCodeEncrypt(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LeadsQRCode entity, long rowId) {
        // "_id" is INTEGER PRIMARY KEY and so is SQLite's row id; for example rowId 15 sets the
        // entity's id to 15 and is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LeadsQRCode entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true marks these entities as updatable, so the base class does not treat them
        // as read-only.
        return true;
    }

}
