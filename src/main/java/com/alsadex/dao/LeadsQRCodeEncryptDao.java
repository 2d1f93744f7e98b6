/*
 * Maps LeadsQRCodeEncrypt entities to rows of a four-column SQLite table for greenDAO's
 * AbstractDao, which writes rows through bindValues and rebuilds entities through readKey and the
 * two readEntity methods. Each Property ordinal is both the cursor column relative to offset and,
 * plus one, the bind index, so the Properties list, createTable, bindValues and readEntity have to
 * keep one column order. Keys are long row ids: a null id is filled in by SQLite on insert and
 * written back to the entity by updateKeyAfterInsert. attachEntity hands each attached entity the
 * DaoSession given to the two-argument constructor.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.LeadsQRCodeEncrypt;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LEADS_QRCODE_ENCRYPT".
*/
public class LeadsQRCodeEncryptDao extends AbstractDao<LeadsQRCodeEncrypt, Long> {

    public static final String TABLENAME = "LEADS_QRCODE_ENCRYPT";

    /**
     * Properties of entity LeadsQRCodeEncrypt.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The fourth column, IdQRCodeEncryptArguments at ordinal 3, is bound at index 4 and read
         * from offset + 3; adding or reordering a property means shifting every index after it in
         * all three places.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IdLeadsQRCode = new Property(1, Long.class, "idLeadsQRCode", false, "ID_LEADS_QRCODE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property IdQRCodeEncryptArguments = new Property(3, Long.class, "idQRCodeEncryptArguments", false, "ID_QRCODE_ENCRYPT_ARGUMENTS");
    };

    /**
     * Left out of Jackson output; null when the one-argument constructor built this DAO, in which
     * case attachEntity passes null on to entities.
     */
    @JsonIgnore
    private DaoSession daoSession;

    public LeadsQRCodeEncryptDao(DaoConfig config) {
        super(config);
    }
    
    public LeadsQRCodeEncryptDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY, so it aliases SQLite's row id and is assigned
        // automatically when bound as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'LEADS_QRCODE_ENCRYPT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_LEADS_QRCODE' INTEGER," + // 1: idLeadsQRCode
                "'NAME' TEXT," + // 2: name
                "'ID_QRCODE_ENCRYPT_ARGUMENTS' INTEGER);"); // 3: idQRCodeEncryptArguments
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEADS_QRCODE_ENCRYPT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LeadsQRCodeEncrypt entity) {
        // Because the statement is reused, clearing first turns every parameter back to NULL;
        // fields that are null below are simply not bound and so reach the row as NULL.
        stmt.clearBindings();
        // Called before the getters so any value it fills in or adjusts is the one written.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long idLeadsQRCode = entity.getIdLeadsQRCode();
        if (idLeadsQRCode != null) {
            stmt.bindLong(2, idLeadsQRCode);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Long idQRCodeEncryptArguments = entity.getIdQRCodeEncryptArguments();
        if (idQRCodeEncryptArguments != null) {
            stmt.bindLong(4, idQRCodeEncryptArguments);
        }
    }

    @Override
    protected void attachEntity(LeadsQRCodeEncrypt entity) {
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
    public LeadsQRCodeEncrypt readEntity(Cursor cursor, int offset) {
        // isNull is checked per column since getLong returns 0 for NULL and getString would give
        // null only by chance of the implementation; the ternaries keep NULL as a Java null.
        LeadsQRCodeEncrypt entity = new LeadsQRCodeEncrypt( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idLeadsQRCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // idQRCodeEncryptArguments
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeadsQRCodeEncrypt entity, int offset) {
        // Unlike the constructor variant, this overwrites every field of an existing entity in
        // place, setting a field to null when its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdLeadsQRCode(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIdQRCodeEncryptArguments(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LeadsQRCodeEncrypt entity, long rowId) {
        // Stores SQLite's row id on the entity so later updates and deletes find the row, and
        // returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LeadsQRCodeEncrypt entity) {
        // A null entity yields a null key instead of throwing.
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
