/*
 * Persists LeadsSettingsExport objects in the six-column LEADS_SETTINGS_EXPORT table through
 * greenDAO's AbstractDao. On a write, bindValues binds each non-null field to its positional
 * parameter, and an insert is followed by updateKeyAfterInsert. On a read, readKey and the two
 * readEntity methods decode a cursor row starting at a given offset. The daoSession field is set
 * only by the two-argument constructor and is handed to entities in attachEntity. Column positions
 * 0 to 5 are shared by Properties, createTable, bindValues and readEntity, so adding or moving a
 * column means changing all four.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.LeadsSettingsExport;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LEADS_SETTINGS_EXPORT".
*/
public class LeadsSettingsExportDao extends AbstractDao<LeadsSettingsExport, Long> {

    public static final String TABLENAME = "LEADS_SETTINGS_EXPORT";

    /**
     * Properties of entity LeadsSettingsExport.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The primary-key flag and the column name _id make this the row id column that readKey
         * and getKey deal in.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IdSettings = new Property(1, Long.class, "idSettings", false, "ID_SETTINGS");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Background = new Property(3, String.class, "background", false, "BACKGROUND");
        public final static Property Color = new Property(4, String.class, "color", false, "COLOR");
        /**
         * Declared Boolean but kept in an INTEGER column as 1 or 0.
         */
        public final static Property Enabled = new Property(5, Boolean.class, "enabled", false, "ENABLED");
    };

    /**
     * Jackson skips this field, so serializing the DAO does not try to write out the session.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * This constructor leaves daoSession null, so attachEntity hands entities a null session.
     */
    public LeadsSettingsExportDao(DaoConfig config) {
        super(config);
    }
    
    public LeadsSettingsExportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'LEADS_SETTINGS_EXPORT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_SETTINGS' INTEGER," + // 1: idSettings
                "'NAME' TEXT," + // 2: name
                "'BACKGROUND' TEXT," + // 3: background
                "'COLOR' TEXT," + // 4: color
                "'ENABLED' INTEGER);"); // 5: enabled
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL throw; with true the
        // statement does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEADS_SETTINGS_EXPORT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LeadsSettingsExport entity) {
        stmt.clearBindings();
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long idSettings = entity.getIdSettings();
        if (idSettings != null) {
            stmt.bindLong(2, idSettings);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String background = entity.getBackground();
        if (background != null) {
            // Parameter numbers are the column index plus one, so background at column 3 binds to
            // 4.
            stmt.bindString(4, background);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(5, color);
        }
 
        Boolean enabled = entity.getEnabled();
        if (enabled != null) {
            // false binds 0 rather than being skipped, so only a null Boolean leaves ENABLED NULL.
            stmt.bindLong(6, enabled ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(LeadsSettingsExport entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the row, which is above zero when
        // other columns come first; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LeadsSettingsExport readEntity(Cursor cursor, int offset) {
        LeadsSettingsExport entity = new LeadsSettingsExport( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idSettings
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // background
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // color
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // enabled
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeadsSettingsExport entity, int offset) {
        // Refills an existing object with the same offsets and null rules as the constructor path,
        // overwriting every field including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdSettings(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBackground(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEnabled(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LeadsSettingsExport entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LeadsSettingsExport entity) {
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
