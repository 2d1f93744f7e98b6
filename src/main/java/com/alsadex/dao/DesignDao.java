/*
 * Maps Design objects to rows of the seventeen-column DESIGN SQLite table and back, as a greenDAO
 * AbstractDao keyed by a Long id. Unlike text keys, the _id column is an INTEGER PRIMARY KEY,
 * which SQLite treats as the rowid. As a result, a Design inserted without an id gets one
 * assigned, and updateKeyAfterInsert copies it back into the entity. bindValues writes the
 * non-null fields, and readKey and the two readEntity methods read them back, using one column
 * order shared with Properties and CREATE TABLE. The columns hold colour, image and font strings
 * plus three integer fields.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.Design;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DESIGN".
*/
public class DesignDao extends AbstractDao<Design, Long> {

    public static final String TABLENAME = "DESIGN";

    /**
     * Properties of entity Design.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * This column is named lowercase _id and typed Long, which is why the DAO's key type is
         * Long rather than String.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HbgColor = new Property(1, String.class, "hbgColor", false, "HBG_COLOR");
        public final static Property HtxtColor = new Property(2, String.class, "htxtColor", false, "HTXT_COLOR");
        public final static Property CtxtColor = new Property(3, String.class, "ctxtColor", false, "CTXT_COLOR");
        public final static Property CbgColor = new Property(4, String.class, "cbgColor", false, "CBG_COLOR");
        public final static Property CbgImage = new Property(5, String.class, "cbgImage", false, "CBG_IMAGE");
        public final static Property CoddColor = new Property(6, String.class, "coddColor", false, "CODD_COLOR");
        public final static Property CevenColor = new Property(7, String.class, "cevenColor", false, "CEVEN_COLOR");
        public final static Property ChColor = new Property(8, String.class, "chColor", false, "CH_COLOR");
        public final static Property CselColor = new Property(9, String.class, "cselColor", false, "CSEL_COLOR");
        /**
         * Evt_id and Mod_id are Long and Type is Integer. All three go into INTEGER columns via
         * bindLong and come back with getLong or getInt.
         */
        public final static Property Evt_id = new Property(10, Long.class, "evt_id", false, "EVT_ID");
        public final static Property Mod_id = new Property(11, Long.class, "mod_id", false, "MOD_ID");
        public final static Property Type = new Property(12, Integer.class, "type", false, "TYPE");
        public final static Property DefaultFont = new Property(13, String.class, "defaultFont", false, "DEFAULT_FONT");
        public final static Property MenuFont = new Property(14, String.class, "menuFont", false, "MENU_FONT");
        public final static Property HeaderFont = new Property(15, String.class, "headerFont", false, "HEADER_FONT");
        public final static Property SectionFont = new Property(16, String.class, "sectionFont", false, "SECTION_FONT");
    };

    /**
     * Used only by attachEntity. It is null unless the two-argument constructor was used.
     */
    @JsonIgnore
    private DaoSession daoSession;

    public DesignDao(DaoConfig config) {
        super(config);
    }
    
    public DesignDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' is INTEGER PRIMARY KEY without NOT NULL, which in SQLite makes it the rowid. A row
        // inserted with a NULL _id therefore gets a newly chosen rowid as its key instead of
        // failing.
        db.execSQL("CREATE TABLE " + constraint + "'DESIGN' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'HBG_COLOR' TEXT," + // 1: hbgColor
                "'HTXT_COLOR' TEXT," + // 2: htxtColor
                "'CTXT_COLOR' TEXT," + // 3: ctxtColor
                "'CBG_COLOR' TEXT," + // 4: cbgColor
                "'CBG_IMAGE' TEXT," + // 5: cbgImage
                "'CODD_COLOR' TEXT," + // 6: coddColor
                "'CEVEN_COLOR' TEXT," + // 7: cevenColor
                "'CH_COLOR' TEXT," + // 8: chColor
                "'CSEL_COLOR' TEXT," + // 9: cselColor
                "'EVT_ID' INTEGER," + // 10: evt_id
                "'MOD_ID' INTEGER," + // 11: mod_id
                "'TYPE' INTEGER," + // 12: type
                "'DEFAULT_FONT' TEXT," + // 13: defaultFont
                "'MENU_FONT' TEXT," + // 14: menuFont
                "'HEADER_FONT' TEXT," + // 15: headerFont
                "'SECTION_FONT' TEXT);"); // 16: sectionFont
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DESIGN'";
        // With ifExists true, the SQL is DROP TABLE IF EXISTS 'DESIGN', so a missing table is not
        // an error.
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Design entity) {
        // Null fields are skipped below, so clearing first makes them NULL instead of keeping
        // values bound earlier on this statement.
        stmt.clearBindings();
        // Called before any getter so the values bound include whatever onBeforeSave sets.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        // With a null id nothing is bound here, so SQLite picks the key on insert. With an id set,
        // the row is stored under exactly that id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String hbgColor = entity.getHbgColor();
        if (hbgColor != null) {
            stmt.bindString(2, hbgColor);
        }
 
        String htxtColor = entity.getHtxtColor();
        if (htxtColor != null) {
            stmt.bindString(3, htxtColor);
        }
 
        String ctxtColor = entity.getCtxtColor();
        if (ctxtColor != null) {
            stmt.bindString(4, ctxtColor);
        }
 
        String cbgColor = entity.getCbgColor();
        if (cbgColor != null) {
            stmt.bindString(5, cbgColor);
        }
 
        String cbgImage = entity.getCbgImage();
        if (cbgImage != null) {
            stmt.bindString(6, cbgImage);
        }
 
        String coddColor = entity.getCoddColor();
        if (coddColor != null) {
            stmt.bindString(7, coddColor);
        }
 
        String cevenColor = entity.getCevenColor();
        if (cevenColor != null) {
            stmt.bindString(8, cevenColor);
        }
 
        String chColor = entity.getChColor();
        if (chColor != null) {
            stmt.bindString(9, chColor);
        }
 
        String cselColor = entity.getCselColor();
        if (cselColor != null) {
            stmt.bindString(10, cselColor);
        }
 
        Long evt_id = entity.getEvt_id();
        if (evt_id != null) {
            // The Long unboxes for bindLong. A NULL here reads back as a null evt_id, not 0.
            stmt.bindLong(11, evt_id);
        }
 
        Long mod_id = entity.getMod_id();
        if (mod_id != null) {
            stmt.bindLong(12, mod_id);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // The Integer type widens to long to bind and is narrowed back with getInt in
            // readEntity.
            stmt.bindLong(13, type);
        }
 
        String defaultFont = entity.getDefaultFont();
        if (defaultFont != null) {
            stmt.bindString(14, defaultFont);
        }
 
        String menuFont = entity.getMenuFont();
        if (menuFont != null) {
            stmt.bindString(15, menuFont);
        }
 
        String headerFont = entity.getHeaderFont();
        if (headerFont != null) {
            stmt.bindString(16, headerFont);
        }
 
        String sectionFont = entity.getSectionFont();
        if (sectionFont != null) {
            stmt.bindString(17, sectionFont);
        }
    }

    @Override
    protected void attachEntity(Design entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, read with getLong since it is an INTEGER.
        // The offset is where those columns start in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Design readEntity(Cursor cursor, int offset) {
        // The isNull checks turn SQL NULL into Java null instead of the value a numeric getter
        // would return. The seventeen arguments follow column order, which the Design constructor
        // must match.
        Design entity = new Design( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // hbgColor
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // htxtColor
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ctxtColor
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cbgColor
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cbgImage
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // coddColor
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // cevenColor
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // chColor
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // cselColor
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // evt_id
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // mod_id
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // type
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // defaultFont
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // menuFont
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // headerFont
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // sectionFont
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Design entity, int offset) {
        // Overwrites all seventeen fields of the given instance, so any field whose column is NULL
        // becomes null rather than keeping its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHbgColor(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHtxtColor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCtxtColor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCbgColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCbgImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCoddColor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCevenColor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setChColor(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCselColor(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEvt_id(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setMod_id(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setType(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setDefaultFont(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMenuFont(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setHeaderFont(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSectionFont(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Design entity, long rowId) {
        // Because _id is the rowid, the rowId returned by the insert is the key. For example, a
        // Design inserted with a null id that receives rowId 7 gets setId(7) and is keyed by 7
        // from then on.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Design entity) {
        // A null entity gives a null key instead of a NullPointerException. A Design not yet
        // inserted with a null id also gives null.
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
