/*
 * Maps WebLinkModule objects to the WEB_LINK_MODULE table for greenDAO: six text columns, with the
 * text ID as primary key. bindValues writes the fields into slots 1 to 6, and the readEntity
 * methods read columns offset through offset + 5 in the same order. A null field stays SQL NULL in
 * both directions. SQLite never supplies the key: updateKeyAfterInsert returns the id the entity
 * already has.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.WebLinkModule;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "WEB_LINK_MODULE".
*/
public class WebLinkModuleDao extends AbstractDao<WebLinkModule, String> {

    /**
     * Name of the table; createTable and dropTable write it out in their SQL, so a rename has to
     * touch all three.
     */
    public static final String TABLENAME = "WEB_LINK_MODULE";

    /**
     * Properties of entity WebLinkModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary key; every later ordinal is the column index past offset and
         * one less than its binding slot.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property DisplayOption = new Property(3, String.class, "displayOption", false, "DISPLAY_OPTION");
        public final static Property Text = new Property(4, String.class, "text", false, "TEXT");
        public final static Property Button = new Property(5, String.class, "button", false, "BUTTON");
    };

    /**
     * Set only by the two-argument constructor and passed to each attached entity.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * With this constructor daoSession stays null, so attached entities receive a null session.
     */
    public WebLinkModuleDao(DaoConfig config) {
        super(config);
    }
    
    public WebLinkModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so an insert whose entity has a null id fails the
        // constraint.
        db.execSQL("CREATE TABLE " + constraint + "'WEB_LINK_MODULE' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'URL' TEXT," + // 2: url
                "'DISPLAY_OPTION' TEXT," + // 3: displayOption
                "'TEXT' TEXT," + // 4: text
                "'BUTTON' TEXT);"); // 5: button
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WEB_LINK_MODULE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, WebLinkModule entity) {
        // Clearing resets every slot to NULL, so fields that are null now are not filled from the
        // previous bind.
        stmt.clearBindings();
        // Runs before the getters, so what it changes on the entity is what gets bound.
        entity.onBeforeSave();
 
        String id = entity.getId();
        if (id != null) {
            // Slots are 1-based: the field at ordinal n is bound to slot n + 1.
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String displayOption = entity.getDisplayOption();
        if (displayOption != null) {
            stmt.bindString(4, displayOption);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(5, text);
        }
 
        String button = entity.getButton();
        if (button != null) {
            stmt.bindString(6, button);
        }
    }

    @Override
    protected void attachEntity(WebLinkModule entity) {
        super.attachEntity(entity);
        // The library attaches the entity first; then the entity receives this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text in column offset; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WebLinkModule readEntity(Cursor cursor, int offset) {
        // All six columns are text, read in Properties order starting at offset.
        WebLinkModule entity = new WebLinkModule( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // displayOption
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // text
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // button
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WebLinkModule entity, int offset) {
        // Overwrites every field of the given entity, with null wherever the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDisplayOption(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setButton(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(WebLinkModule entity, long rowId) {
        // rowId is ignored because the key is the text id that the entity already holds.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(WebLinkModule entity) {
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
        // Returning true tells the library that rows of this entity may be updated in place.
        return true;
    }

}
