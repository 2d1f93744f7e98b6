/*
 * Maps AuthentRegistration objects to a seven-column SQLite table whose Long key sits in the
 * second column, _id, with EVENT_ID before it. bindValues fills parameters 1 to 7 and readEntity
 * reads cursor offsets 0 to 6, in the order set by the Properties ordinals and the CREATE TABLE
 * text. As a result the key is parameter 2 and offset 1, not the first position. After an insert
 * the generated rowid is copied back into the entity's id.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.AuthentRegistration;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "AUTHENT_REGISTRATION".
*/
public class AuthentRegistrationDao extends AbstractDao<AuthentRegistration, Long> {

    public static final String TABLENAME = "AUTHENT_REGISTRATION";

    /**
     * Properties of entity AuthentRegistration.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * EventId comes first at ordinal 0, so every key position in this DAO is shifted to index
         * 1.
         */
        public final static Property EventId = new Property(0, Long.class, "eventId", false, "EVENT_ID");
        /**
         * The _id column is an INTEGER PRIMARY KEY and therefore an alias of SQLite's rowid, so a
         * null id on insert is filled in by SQLite.
         */
        public final static Property Id = new Property(1, Long.class, "id", true, "_id");
        public final static Property SubmitLabel = new Property(2, String.class, "submitLabel", false, "SUBMIT_LABEL");
        public final static Property CnilDeclaration = new Property(3, String.class, "cnilDeclaration", false, "CNIL_DECLARATION");
        public final static Property CguLabel = new Property(4, String.class, "cguLabel", false, "CGU_LABEL");
        public final static Property CguUrl = new Property(5, String.class, "cguUrl", false, "CGU_URL");
        public final static Property CguText = new Property(6, String.class, "cguText", false, "CGU_TEXT");
    };

    /**
     * Excluded from Jackson serialization; stays null when the one-argument constructor is used.
     */
    @JsonIgnore
    private DaoSession daoSession;

    public AuthentRegistrationDao(DaoConfig config) {
        super(config);
    }
    
    public AuthentRegistrationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite does not require the primary key to be the first column, so putting _id second is
        // allowed; what matters is that every index in this class follows this order.
        db.execSQL("CREATE TABLE " + constraint + "'AUTHENT_REGISTRATION' (" + //
                "'EVENT_ID' INTEGER," + // 0: eventId
                "'_id' INTEGER PRIMARY KEY ," + // 1: id
                "'SUBMIT_LABEL' TEXT," + // 2: submitLabel
                "'CNIL_DECLARATION' TEXT," + // 3: cnilDeclaration
                "'CGU_LABEL' TEXT," + // 4: cguLabel
                "'CGU_URL' TEXT," + // 5: cguUrl
                "'CGU_TEXT' TEXT);"); // 6: cguText
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AUTHENT_REGISTRATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AuthentRegistration entity) {
        // Clearing first means fields skipped below as null are stored as NULL rather than keeping
        // a value from an earlier binding.
        stmt.clearBindings();
        // Runs before any getter is read, so whatever the hook sets on the entity is what gets
        // bound.
        entity.onBeforeSave();
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(1, eventId);
        }
 
        Long id = entity.getId();
        if (id != null) {
            // The key is bound at parameter 2 because its column is the second one; when it is
            // null it stays unbound, so SQLite assigns the rowid.
            stmt.bindLong(2, id);
        }
 
        String submitLabel = entity.getSubmitLabel();
        if (submitLabel != null) {
            stmt.bindString(3, submitLabel);
        }
 
        String cnilDeclaration = entity.getCnilDeclaration();
        if (cnilDeclaration != null) {
            stmt.bindString(4, cnilDeclaration);
        }
 
        String cguLabel = entity.getCguLabel();
        if (cguLabel != null) {
            stmt.bindString(5, cguLabel);
        }
 
        String cguUrl = entity.getCguUrl();
        if (cguUrl != null) {
            stmt.bindString(6, cguUrl);
        }
 
        String cguText = entity.getCguText();
        if (cguText != null) {
            stmt.bindString(7, cguText);
        }
    }

    @Override
    protected void attachEntity(AuthentRegistration entity) {
        // The base class attaches first; the entity then receives the session held here, null if
        // the one-argument constructor built this DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads offset + 1 because the key is the second column; reading offset + 0 would return
        // EVENT_ID instead.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public AuthentRegistration readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order, eventId before id; each isNull check turns
        // SQL NULL into Java null.
        AuthentRegistration entity = new AuthentRegistration( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // eventId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // submitLabel
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cnilDeclaration
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cguLabel
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cguUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // cguText
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AuthentRegistration entity, int offset) {
        // Refills an existing entity in place, using the same column-to-field mapping as the
        // constructor path above.
        entity.setEventId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSubmitLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCnilDeclaration(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCguLabel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCguUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCguText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AuthentRegistration entity, long rowId) {
        // Through the INTEGER PRIMARY KEY alias the rowId is the _id value, so writing it back,
        // e.g. rowId 11 setting id to 11, gives an entity inserted with a null id its real key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(AuthentRegistration entity) {
        // A null entity yields a null key instead of a NullPointerException.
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
