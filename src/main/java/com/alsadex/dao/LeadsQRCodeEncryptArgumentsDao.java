/*
 * Maps LeadsQRCodeEncryptArguments entities to rows of a three-column SQLite table for greenDAO's
 * AbstractDao, which calls bindValues to write a row and readKey or readEntity to rebuild one from
 * a cursor. Column position is the contract they share: each Property ordinal is the cursor column
 * relative to offset, and that ordinal plus one is the statement bind index, in the same order as
 * the CREATE TABLE statement. After an insert, updateKeyAfterInsert copies SQLite's row id into
 * the entity, and attachEntity gives each attached entity the session passed to the two-argument
 * constructor.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.LeadsQRCodeEncryptArguments;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LEADS_QRCODE_ENCRYPT_ARGUMENTS".
*/
public class LeadsQRCodeEncryptArgumentsDao extends AbstractDao<LeadsQRCodeEncryptArguments, Long> {

    public static final String TABLENAME = "LEADS_QRCODE_ENCRYPT_ARGUMENTS";

    /**
     * Properties of entity LeadsQRCodeEncryptArguments.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal, type and column name here must stay in step with createTable, bindValues and
         * readEntity; for example Shift at ordinal 2 is bound at index 3 and read from offset + 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IdLeadsQRCodeEncrypt = new Property(1, Long.class, "idLeadsQRCodeEncrypt", false, "ID_LEADS_QRCODE_ENCRYPT");
        public final static Property Shift = new Property(2, Integer.class, "shift", false, "SHIFT");
    };

    /**
     * Left out of Jackson output; stays null when the one-argument constructor is used, and
     * attachEntity then hands null to every entity.
     */
    @JsonIgnore
    private DaoSession daoSession;

    public LeadsQRCodeEncryptArgumentsDao(DaoConfig config) {
        super(config);
    }
    
    public LeadsQRCodeEncryptArgumentsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' INTEGER PRIMARY KEY makes the column an alias of SQLite's row id, so a row
        // inserted with a null id gets a key chosen by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'LEADS_QRCODE_ENCRYPT_ARGUMENTS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_LEADS_QRCODE_ENCRYPT' INTEGER," + // 1: idLeadsQRCodeEncrypt
                "'SHIFT' INTEGER);"); // 2: shift
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEADS_QRCODE_ENCRYPT_ARGUMENTS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LeadsQRCodeEncryptArguments entity) {
        // The statement is reused from one entity to the next, and clearing resets every parameter
        // to NULL, so a null field below, left unbound, is written as NULL rather than the
        // previous entity's value.
        stmt.clearBindings();
        // Runs before any getter so that whatever it sets on the entity is what gets bound.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long idLeadsQRCodeEncrypt = entity.getIdLeadsQRCodeEncrypt();
        if (idLeadsQRCodeEncrypt != null) {
            stmt.bindLong(2, idLeadsQRCodeEncrypt);
        }
 
        Integer shift = entity.getShift();
        if (shift != null) {
            stmt.bindLong(3, shift);
        }
    }

    @Override
    protected void attachEntity(LeadsQRCodeEncryptArguments entity) {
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
    public LeadsQRCodeEncryptArguments readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first because getLong and getInt return 0 for NULL,
        // which would turn a missing value into a real zero.
        LeadsQRCodeEncryptArguments entity = new LeadsQRCodeEncryptArguments( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idLeadsQRCodeEncrypt
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // shift
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeadsQRCodeEncryptArguments entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdLeadsQRCodeEncrypt(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setShift(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LeadsQRCodeEncryptArguments entity, long rowId) {
        // rowId is the row id SQLite assigned; for example an entity inserted with a null id that
        // lands in row 7 leaves here with id 7.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LeadsQRCodeEncryptArguments entity) {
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
