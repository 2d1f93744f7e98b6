/*
 * Maps Media entities to and from the MEDIA table through greenDAO's AbstractDao, keyed by the
 * text ID column. Table columns run ID, TYPE, PATH, THUMB, NAME, PRIO, MODULE_ID, which are
 * ordinals 0 to 6 in Properties. bindValues and the read methods visit the fields in a different
 * order, but each method uses the column's own index. Property ordinal n is always bind index n +
 * 1 and cursor offset n, so a changed column must be updated by its index in every method, not by
 * its position in the code.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.Media;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MEDIA".
*/
public class MediaDao extends AbstractDao<Media, String> {

    public static final String TABLENAME = "MEDIA";

    /**
     * Properties of entity Media.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal is both cursor offset and bind index minus one, e.g. Name at 4 is read from
         * offset + 4 and bound at index 5.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property Thumb = new Property(3, String.class, "thumb", false, "THUMB");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Prio = new Property(5, Integer.class, "prio", false, "PRIO");
        public final static Property ModuleId = new Property(6, String.class, "moduleId", false, "MODULE_ID");
    };

    /**
     * Session given to entities in attachEntity; Jackson is told to skip it.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Leaves daoSession null, so attached entities get a null session.
     */
    public MediaDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so attachEntity can pass it on.
     */
    public MediaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS lets this run against an existing table without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MEDIA' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'TYPE' TEXT," + // 1: type
                "'PATH' TEXT," + // 2: path
                "'THUMB' TEXT," + // 3: thumb
                "'NAME' TEXT," + // 4: name
                "'PRIO' INTEGER," + // 5: prio
                "'MODULE_ID' TEXT);"); // 6: moduleId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MEDIA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Media entity) {
        // Null fields are skipped below, so clearing first is what leaves them NULL.
        stmt.clearBindings();
        // Runs before the getters, so changes made there are what get bound.
        entity.onBeforeSave();
 
        String id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, which the NOT NULL primary key rejects.
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            // Bound out of sequence, yet index 5 is the NAME column, the fifth in createTable; the
            // parameter index alone decides the column, so the order of these blocks does not
            // matter.
            stmt.bindString(5, name);
        }
 
        String path = entity.getPath();
        if (path != null) {
            // PATH is column 3 and TYPE below is column 2.
            stmt.bindString(3, path);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(4, thumb);
        }
 
        Integer prio = entity.getPrio();
        if (prio != null) {
            // Unboxed and widened to long; read back with getInt.
            stmt.bindLong(6, prio);
        }
 
        String moduleId = entity.getModuleId();
        if (moduleId != null) {
            stmt.bindString(7, moduleId);
        }
    }

    @Override
    protected void attachEntity(Media entity) {
        super.attachEntity(entity);
        // After the base class attaches the entity, gives it this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, starting at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Media readEntity(Cursor cursor, int offset) {
        // Constructor arguments come in the order id, name, path, type, thumb, prio, moduleId, so
        // the offsets below jump (0, 4, 2, 1, 3, ...); each offset is still that field's own
        // column.
        Media entity = new Media( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // thumb
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // prio
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // moduleId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Media entity, int offset) {
        // Same field-to-offset pairs as the constructor form, overwriting every field of an
        // existing entity, including nulls.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThumb(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrio(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setModuleId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Media entity, long rowId) {
        // Uses the entity's own text ID; the insert's rowId is not used.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Media entity) {
        // A null entity yields a null key.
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
