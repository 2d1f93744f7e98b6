/*
 * Stores MyAgendaV4Module objects in MY_AGENDA_V4_MODULE with greenDAO. Unlike the Long-keyed
 * DAOs, the key here is a String kept in the ID column, so keys must be set on the entity before
 * insert rather than coming from SQLite. bindValues writes entities, and readKey and the
 * readEntity pair read them back, all using the column order declared in Properties. The
 * showOnSharePage flag is stored as 0 or 1 in an INTEGER column.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.MyAgendaV4Module;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MY_AGENDA_V4_MODULE".
*/
public class MyAgendaV4ModuleDao extends AbstractDao<MyAgendaV4Module, String> {

    public static final String TABLENAME = "MY_AGENDA_V4_MODULE";

    /**
     * Properties of entity MyAgendaV4Module.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key is a String in a column named ID, not _id, so it is separate from SQLite's row
         * id.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Image = new Property(2, String.class, "image", false, "IMAGE");
        public final static Property Webapp = new Property(3, String.class, "webapp", false, "WEBAPP");
        public final static Property ShowOnSharePage = new Property(4, Boolean.class, "showOnSharePage", false, "SHOW_ON_SHARE_PAGE");
        public final static Property Color = new Property(5, String.class, "color", false, "COLOR");
    };

    @JsonIgnore
    private DaoSession daoSession;

    public MyAgendaV4ModuleDao(DaoConfig config) {
        super(config);
    }
    
    public MyAgendaV4ModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so an entity whose id is null fails the insert, because
        // bindValues then leaves the id parameter NULL.
        db.execSQL("CREATE TABLE " + constraint + "'MY_AGENDA_V4_MODULE' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'IMAGE' TEXT," + // 2: image
                "'WEBAPP' TEXT," + // 3: webapp
                "'SHOW_ON_SHARE_PAGE' INTEGER," + // 4: showOnSharePage
                "'COLOR' TEXT);"); // 5: color
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_AGENDA_V4_MODULE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MyAgendaV4Module entity) {
        // Resets all parameters to NULL, so fields skipped below do not carry values from a
        // previous bind.
        stmt.clearBindings();
        // Runs first, so any change it makes to the entity is included in the bound values.
        entity.onBeforeSave();
 
        // The String key is bound at position 1. Unlike the Long keys, nothing assigns it if it is
        // null.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }
 
        String webapp = entity.getWebapp();
        if (webapp != null) {
            stmt.bindString(4, webapp);
        }
 
        Boolean showOnSharePage = entity.getShowOnSharePage();
        if (showOnSharePage != null) {
            // true becomes 1 and false becomes 0. A null flag is left unbound and stored as NULL.
            stmt.bindLong(5, showOnSharePage ? 1L: 0L);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(6, color);
        }
    }

    @Override
    protected void attachEntity(MyAgendaV4Module entity) {
        super.attachEntity(entity);
        // Passes the DAO's session to the entity after the base class has attached it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as a String from the first of this entity's columns, starting at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MyAgendaV4Module readEntity(Cursor cursor, int offset) {
        // The flag column is read with getShort(...) != 0, so 0 gives false, any other number
        // gives true, and NULL gives null.
        MyAgendaV4Module entity = new MyAgendaV4Module( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // image
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // webapp
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // showOnSharePage
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // color
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyAgendaV4Module entity, int offset) {
        // Refreshes every field of an existing entity from the row, setting null for each NULL
        // column.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWebapp(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setShowOnSharePage(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setColor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(MyAgendaV4Module entity, long rowId) {
        // The rowId is not used: the key is the String the entity already carries, which SQLite
        // does not generate.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(MyAgendaV4Module entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Always true, so greenDAO handles MyAgendaV4Module as updateable.
        return true;
    }

}
