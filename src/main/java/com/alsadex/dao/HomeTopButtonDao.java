/*
 * Maps HomeTopButton objects to rows of the HOME_TOP_BUTTON table through the same AbstractDao
 * hooks. bindValues fills insert and update statements, readKey and the readEntity methods rebuild
 * objects from a cursor, and updateKeyAfterInsert stores the row id SQLite assigns. Its column
 * order differs from the HOME_BUTTON table, with ICON and MODULE ahead of TITLE, so positions here
 * must not be copied from that DAO. Properties, createTable, bindValues and both readers share one
 * column order and must be edited together.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.HomeTopButton;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "HOME_TOP_BUTTON".
*/
public class HomeTopButtonDao extends AbstractDao<HomeTopButton, Long> {

    public static final String TABLENAME = "HOME_TOP_BUTTON";

    /**
     * Properties of entity HomeTopButton.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Positions 0 to 7 match the column order in createTable and the cursor offsets used by
         * the readers.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Evt_id = new Property(1, Long.class, "evt_id", false, "EVT_ID");
        public final static Property Icon = new Property(2, String.class, "icon", false, "ICON");
        public final static Property Module = new Property(3, String.class, "module", false, "MODULE");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property ModuleId = new Property(5, String.class, "moduleId", false, "MODULE_ID");
        public final static Property ColorFilter = new Property(6, Integer.class, "colorFilter", false, "COLOR_FILTER");
        public final static Property Prio = new Property(7, Integer.class, "prio", false, "PRIO");
    };

    @JsonIgnore
    private DaoSession daoSession;

    public HomeTopButtonDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Only this constructor sets daoSession; with the other one, attachEntity passes null to
     * entities.
     */
    public HomeTopButtonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is the SQLite row id, so an insert with no id bound gets one
        // assigned; the other seven columns allow NULL.
        db.execSQL("CREATE TABLE " + constraint + "'HOME_TOP_BUTTON' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'EVT_ID' INTEGER," + // 1: evt_id
                "'ICON' TEXT," + // 2: icon
                "'MODULE' TEXT," + // 3: module
                "'TITLE' TEXT," + // 4: title
                "'MODULE_ID' TEXT," + // 5: moduleId
                "'COLOR_FILTER' INTEGER," + // 6: colorFilter
                "'PRIO' INTEGER);"); // 7: prio
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HOME_TOP_BUTTON'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HomeTopButton entity) {
        // Clearing stops a reused statement from keeping a value bound for an earlier entity at an
        // index that this entity leaves unbound because its field is null.
        stmt.clearBindings();
        // Called before the getters, so its changes are what gets bound.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long evt_id = entity.getEvt_id();
        if (evt_id != null) {
            stmt.bindLong(2, evt_id);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }
 
        String module = entity.getModule();
        if (module != null) {
            stmt.bindString(4, module);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            // Title sits at position 4 here and so binds to index 5, not 3 as in HOME_BUTTON.
            stmt.bindString(5, title);
        }
 
        String moduleId = entity.getModuleId();
        if (moduleId != null) {
            stmt.bindString(6, moduleId);
        }
 
        Integer colorFilter = entity.getColorFilter();
        if (colorFilter != null) {
            // The Integer widens to long for bindLong; readEntity reads it back with getInt.
            stmt.bindLong(7, colorFilter);
        }
 
        Integer prio = entity.getPrio();
        if (prio != null) {
            stmt.bindLong(8, prio);
        }
    }

    @Override
    protected void attachEntity(HomeTopButton entity) {
        // Base-class attach step first, then the entity receives this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at offset, the start of this table's columns in the cursor; NULL gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HomeTopButton readEntity(Cursor cursor, int offset) {
        // Arguments follow column order, so offset + 4 is the title here; a NULL column yields
        // null.
        HomeTopButton entity = new HomeTopButton( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // evt_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // icon
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // module
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // moduleId
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // colorFilter
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // prio
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HomeTopButton entity, int offset) {
        // Overwrites every field of an existing entity from the row, using the same offsets as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEvt_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setModule(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setModuleId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setColorFilter(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setPrio(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(HomeTopButton entity, long rowId) {
        // rowId equals _id for the new row; an insert that SQLite numbers 3 sets the entity's id
        // to 3 and returns 3.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(HomeTopButton entity) {
        // Null entity in, null key out.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets the base class call updateKeyAfterInsert after inserts.
        return true;
    }

}
