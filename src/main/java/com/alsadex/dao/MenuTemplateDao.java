/*
 * Maps MenuTemplate entities to and from the MENU_TEMPLATE SQLite table for the greenDAO base
 * class, which drives every read and write through the overrides here. Four things must stay
 * aligned: the Properties ordinals, the column order in createTable, the cursor offsets in both
 * readEntity overloads, and the bind indices in bindValues, which are always the ordinal plus one.
 * Adding or moving a column therefore means editing all four places. Writes run through
 * onBeforeSave and then bindValues. Reads run through readEntity and then attachEntity, which
 * hands the shared session to the entity. The key is a nullable Long that SQLite fills in on
 * insert.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.MenuTemplate;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MENU_TEMPLATE".
*/
public class MenuTemplateDao extends AbstractDao<MenuTemplate, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which spell it out rather
     * than use this constant.
     */
    public static final String TABLENAME = "MENU_TEMPLATE";

    /**
     * Properties of entity MenuTemplate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, entity field name, primary-key flag and column name;
         * only Id has the flag set, and its Long type lets an unsaved entity carry null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property BgImage = new Property(2, String.class, "bgImage", false, "BG_IMAGE");
        public final static Property BgColor = new Property(3, String.class, "bgColor", false, "BG_COLOR");
        public final static Property TextColor = new Property(4, String.class, "textColor", false, "TEXT_COLOR");
        public final static Property SelectedColor = new Property(5, String.class, "selectedColor", false, "SELECTED_COLOR");
        public final static Property LayerColor = new Property(6, String.class, "layerColor", false, "LAYER_COLOR");
        /**
         * The four opacity and blur values are Float on the entity but REAL columns, so they
         * travel through SQLite as doubles and are narrowed back to float on read.
         */
        public final static Property OpacityMin = new Property(7, Float.class, "opacityMin", false, "OPACITY_MIN");
        public final static Property OpacityMax = new Property(8, Float.class, "opacityMax", false, "OPACITY_MAX");
        public final static Property BlurMin = new Property(9, Float.class, "blurMin", false, "BLUR_MIN");
        public final static Property BlurMax = new Property(10, Float.class, "blurMax", false, "BLUR_MAX");
        /**
         * As the last ordinal, 11 maps to cursor column offset + 11 and to bind index 12.
         */
        public final static Property LinesCount = new Property(11, Integer.class, "linesCount", false, "LINES_COUNT");
    };

    /**
     * Marked JsonIgnore so Jackson skips the session when serializing this DAO; it stays null when
     * the one-argument constructor is used.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Leaves daoSession null, so attachEntity passes null to every entity this instance attaches.
     */
    public MenuTemplateDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is kept here as well as in the base class because attachEntity reads this field.
     */
    public MenuTemplateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on an existing table; without it SQLite
        // raises an error if MENU_TEMPLATE already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which makes it an alias of SQLite's rowid, so
        // inserting a NULL id gets a fresh rowid as the key.
        db.execSQL("CREATE TABLE " + constraint + "'MENU_TEMPLATE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TYPE' TEXT," + // 1: type
                "'BG_IMAGE' TEXT," + // 2: bgImage
                "'BG_COLOR' TEXT," + // 3: bgColor
                "'TEXT_COLOR' TEXT," + // 4: textColor
                "'SELECTED_COLOR' TEXT," + // 5: selectedColor
                "'LAYER_COLOR' TEXT," + // 6: layerColor
                "'OPACITY_MIN' REAL," + // 7: opacityMin
                "'OPACITY_MAX' REAL," + // 8: opacityMax
                "'BLUR_MIN' REAL," + // 9: blurMin
                "'BLUR_MAX' REAL," + // 10: blurMax
                "'LINES_COUNT' INTEGER);"); // 11: linesCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table is an error; in either case every stored
        // row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MENU_TEMPLATE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MenuTemplate entity) {
        // The statement is reused across entities; clearing it first turns every parameter not
        // bound below into NULL, so a null field cannot inherit the previous entity's value.
        stmt.clearBindings();
        // Runs before any getter, so whatever onBeforeSave changes on the entity is what gets
        // bound.
        entity.onBeforeSave();
 
        // A null id is left unbound, and therefore NULL, so SQLite picks the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String bgImage = entity.getBgImage();
        if (bgImage != null) {
            stmt.bindString(3, bgImage);
        }
 
        String bgColor = entity.getBgColor();
        if (bgColor != null) {
            stmt.bindString(4, bgColor);
        }
 
        String textColor = entity.getTextColor();
        if (textColor != null) {
            stmt.bindString(5, textColor);
        }
 
        String selectedColor = entity.getSelectedColor();
        if (selectedColor != null) {
            stmt.bindString(6, selectedColor);
        }
 
        String layerColor = entity.getLayerColor();
        if (layerColor != null) {
            stmt.bindString(7, layerColor);
        }
 
        Float opacityMin = entity.getOpacityMin();
        if (opacityMin != null) {
            // Float widens to double without loss; for example, 0.5f binds as 0.5 and reads back
            // as 0.5f through getFloat.
            stmt.bindDouble(8, opacityMin);
        }
 
        Float opacityMax = entity.getOpacityMax();
        if (opacityMax != null) {
            stmt.bindDouble(9, opacityMax);
        }
 
        Float blurMin = entity.getBlurMin();
        if (blurMin != null) {
            stmt.bindDouble(10, blurMin);
        }
 
        Float blurMax = entity.getBlurMax();
        if (blurMax != null) {
            stmt.bindDouble(11, blurMax);
        }
 
        Integer linesCount = entity.getLinesCount();
        if (linesCount != null) {
            // Integer widens to long for binding; the index is 12 because SQLite parameters start
            // at 1 while the ordinal is 11.
            stmt.bindLong(12, linesCount);
        }
    }

    @Override
    protected void attachEntity(MenuTemplate entity) {
        // The base class attaches first, then the entity receives the session this DAO was
        // constructed with, which may be null.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; offset lets a caller read them from any
        // position in a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MenuTemplate readEntity(Cursor cursor, int offset) {
        // Each cell is null-checked first because the primitive getters cannot return null, and
        // the null check keeps an absent value distinct from 0 or 0.0.
        MenuTemplate entity = new MenuTemplate( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bgImage
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bgColor
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // textColor
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // selectedColor
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // layerColor
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // opacityMin
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // opacityMax
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // blurMin
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // blurMax
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // linesCount
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MenuTemplate entity, int offset) {
        // Refills an existing instance using the same offsets as the constructor path; a NULL cell
        // overwrites the field with null rather than keeping the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBgImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBgColor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTextColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSelectedColor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLayerColor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOpacityMin(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setOpacityMax(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setBlurMin(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setBlurMax(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setLinesCount(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MenuTemplate entity, long rowId) {
        // Because _id aliases the rowid, the rowid SQLite reports is the new key; writing it back
        // gives the caller the id, for example 1 for the first insert into an empty table.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MenuTemplate entity) {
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
        // Tells the base class that instances can be changed in place, which matches the
        // setter-based readEntity overload above.
        return true;
    }

}
