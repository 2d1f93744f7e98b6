/*
 * Maps Photobooth entities to the PHOTOBOOTH table for greenDAO, with one row per entity keyed by
 * its own text id. On the write path, the base DAO hands a reused SQLiteStatement to bindValues,
 * which fills parameters in the column order that createTable defines. On the read path, readKey
 * and the two readEntity overloads pull the same columns back from a cursor, starting at an
 * offset. The Properties ordinals, the CREATE TABLE column order, the bind indices (each ordinal
 * plus one) and the cursor offsets must all stay aligned, so adding or reordering a column means
 * editing all four together.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.Photobooth;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PHOTOBOOTH".
*/
public class PhotoboothDao extends AbstractDao<Photobooth, String> {

    /**
     * Table name used by the DDL below; it must match the quoted name in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "PHOTOBOOTH";

    /**
     * Properties of entity Photobooth.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal, the zero-based column position used both
         * for the cursor offset and, plus one, for the bind index, so Name (ordinal 1) binds at 2
         * and reads at offset + 1; the boolean argument marks the primary key, which is only true
         * for Id.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Boolean properties are stored in INTEGER columns as 1 or 0, and a null Boolean stays SQL
         * NULL, so each flag has three states: true, false and unset.
         */
        public final static Property Cgu = new Property(2, Boolean.class, "cgu", false, "CGU");
        public final static Property CguText = new Property(3, String.class, "cguText", false, "CGU_TEXT");
        public final static Property Intro = new Property(4, Boolean.class, "intro", false, "INTRO");
        public final static Property IntroText = new Property(5, String.class, "introText", false, "INTRO_TEXT");
        public final static Property SendPicture = new Property(6, String.class, "sendPicture", false, "SEND_PICTURE");
        public final static Property Pictures = new Property(7, String.class, "pictures", false, "PICTURES");
        public final static Property IsEnabled = new Property(8, Boolean.class, "isEnabled", false, "IS_ENABLED");
        public final static Property ShareText = new Property(9, String.class, "shareText", false, "SHARE_TEXT");
    };

    /**
     * Annotated so Jackson skips this field; it is handed to every entity in attachEntity.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * With only a config the session field stays null, so entities attached through this DAO
     * receive a null session.
     */
    public PhotoboothDao(DaoConfig config) {
        super(config);
    }
    
    public PhotoboothDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so running it against
        // an existing table is a no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PHOTOBOOTH' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'CGU' INTEGER," + // 2: cgu
                "'CGU_TEXT' TEXT," + // 3: cguText
                "'INTRO' INTEGER," + // 4: intro
                "'INTRO_TEXT' TEXT," + // 5: introText
                "'SEND_PICTURE' TEXT," + // 6: sendPicture
                "'PICTURES' TEXT," + // 7: pictures
                "'IS_ENABLED' INTEGER," + // 8: isEnabled
                "'SHARE_TEXT' TEXT);"); // 9: shareText
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PHOTOBOOTH'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Photobooth entity) {
        // The base DAO reuses the same compiled statement for many entities, and bindings persist
        // between executions; clearing first makes every parameter NULL, so a null field here is
        // stored as NULL and does not keep the previous entity's value.
        stmt.clearBindings();
        // Runs before any getter is read, so whatever the entity adjusts in this hook is what gets
        // written.
        entity.onBeforeSave();
 
        String id = entity.getId();
        if (id != null) {
            // SQLite parameters are one-based, so the id column at ordinal 0 binds at index 1. The
            // column is NOT NULL, so if id is null it stays unbound and an insert fails the
            // constraint.
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Boolean cgu = entity.getCgu();
        if (cgu != null) {
            // true is written as 1L and false as 0L. Reading back with getShort(...) != 0 turns 1
            // into true, 0 into false, and any other non-zero value into true.
            stmt.bindLong(3, cgu ? 1L: 0L);
        }
 
        String cguText = entity.getCguText();
        if (cguText != null) {
            stmt.bindString(4, cguText);
        }
 
        Boolean intro = entity.getIntro();
        if (intro != null) {
            stmt.bindLong(5, intro ? 1L: 0L);
        }
 
        String introText = entity.getIntroText();
        if (introText != null) {
            stmt.bindString(6, introText);
        }
 
        String sendPicture = entity.getSendPicture();
        if (sendPicture != null) {
            stmt.bindString(7, sendPicture);
        }
 
        String pictures = entity.getPictures();
        if (pictures != null) {
            stmt.bindString(8, pictures);
        }
 
        Boolean isEnabled = entity.getIsEnabled();
        if (isEnabled != null) {
            stmt.bindLong(9, isEnabled ? 1L: 0L);
        }
 
        String shareText = entity.getShareText();
        if (shareText != null) {
            stmt.bindString(10, shareText);
        }
    }

    @Override
    protected void attachEntity(Photobooth entity) {
        super.attachEntity(entity);
        // Gives the entity the session this DAO was built with, so the entity can reach other DAOs
        // for its own operations.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column, at offset + 0, and returns null for a NULL cell instead of an
        // empty string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Photobooth readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order exactly; offset lets this entity's
        // columns start later in the row, as when another entity's columns precede them, and with
        // offset 0 the id is read from column 0 and shareText from column 9.
        Photobooth entity = new Photobooth( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // cgu
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cguText
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // intro
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // introText
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sendPicture
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pictures
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isEnabled
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // shareText
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Photobooth entity, int offset) {
        // Overwrites every field of an existing instance from the row, including setting fields to
        // null for NULL cells, instead of allocating a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCgu(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setCguText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIntro(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setIntroText(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSendPicture(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPictures(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsEnabled(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setShareText(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Photobooth entity, long rowId) {
        // The key is a caller-supplied string, so the SQLite rowId is ignored and the entity's own
        // id is returned as its key after insert.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Photobooth entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base DAO it may write back into entity objects, for example
        // after an insert or refresh.
        return true;
    }

}
