/*
 * Maps LnsSettings entities to the thirteen columns of the LNS_SETTINGS table for AbstractDao.
 * AbstractDao uses bindValues to fill insert and update statements and the two readEntity forms to
 * turn a cursor row back into an entity. The Properties ordinals, the CREATE TABLE order, bind
 * indexes 1 to 13 and cursor positions offset + 0 to offset + 12 all name the same columns. Every
 * field is nullable: String fields are TEXT, and the Integer fields and the four Boolean fields
 * use INTEGER. The Long key is SQLite's rowid, copied onto the entity after insert.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.LnsSettings;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LNS_SETTINGS".
*/
public class LnsSettingsDao extends AbstractDao<LnsSettings, Long> {

    public static final String TABLENAME = "LNS_SETTINGS";

    /**
     * Properties of entity LnsSettings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is a column position: bindValues binds it at ordinal + 1 and the readers
         * use offset + ordinal. A new column must be added in the same place in all of them and in
         * createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * IdModule is a TEXT column holding a module id. This class defines no lookup by it, but
         * queryBuilder().where(Properties.IdModule.eq(...)) filters on it.
         */
        public final static Property IdModule = new Property(1, String.class, "idModule", false, "ID_MODULE");
        public final static Property Filters = new Property(2, String.class, "filters", false, "FILTERS");
        public final static Property SocialBarActivated = new Property(3, Boolean.class, "socialBarActivated", false, "SOCIAL_BAR_ACTIVATED");
        public final static Property SocialBarParams = new Property(4, String.class, "socialBarParams", false, "SOCIAL_BAR_PARAMS");
        public final static Property DisplayCategoriesCounter = new Property(5, Boolean.class, "displayCategoriesCounter", false, "DISPLAY_CATEGORIES_COUNTER");
        public final static Property HighlightOnTop = new Property(6, Boolean.class, "highlightOnTop", false, "HIGHLIGHT_ON_TOP");
        public final static Property DefaultCat = new Property(7, String.class, "defaultCat", false, "DEFAULT_CAT");
        public final static Property FilterOperator = new Property(8, String.class, "filterOperator", false, "FILTER_OPERATOR");
        public final static Property FilterName = new Property(9, String.class, "filterName", false, "FILTER_NAME");
        public final static Property AloneVersion = new Property(10, Integer.class, "aloneVersion", false, "ALONE_VERSION");
        public final static Property LightStatus = new Property(11, Boolean.class, "lightStatus", false, "LIGHT_STATUS");
        public final static Property Version = new Property(12, Integer.class, "version", false, "VERSION");
    };

    @JsonIgnore
    private DaoSession daoSession;

    public LnsSettingsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Only this constructor stores the session that attachEntity passes to each entity; the other
     * constructor leaves it null.
     */
    public LnsSettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists false, execSQL throws if the table already exists. _id as INTEGER
        // PRIMARY KEY makes it the rowid that becomes the entity's key.
        db.execSQL("CREATE TABLE " + constraint + "'LNS_SETTINGS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_MODULE' TEXT," + // 1: idModule
                "'FILTERS' TEXT," + // 2: filters
                "'SOCIAL_BAR_ACTIVATED' INTEGER," + // 3: socialBarActivated
                "'SOCIAL_BAR_PARAMS' TEXT," + // 4: socialBarParams
                "'DISPLAY_CATEGORIES_COUNTER' INTEGER," + // 5: displayCategoriesCounter
                "'HIGHLIGHT_ON_TOP' INTEGER," + // 6: highlightOnTop
                "'DEFAULT_CAT' TEXT," + // 7: defaultCat
                "'FILTER_OPERATOR' TEXT," + // 8: filterOperator
                "'FILTER_NAME' TEXT," + // 9: filterName
                "'ALONE_VERSION' INTEGER," + // 10: aloneVersion
                "'LIGHT_STATUS' INTEGER," + // 11: lightStatus
                "'VERSION' INTEGER);"); // 12: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws when the table is missing; with true, the statement
        // has no effect on a missing table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LNS_SETTINGS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LnsSettings entity) {
        // Any parameter not bound below is NULL, so clearing first stops values from a previously
        // bound entity leaking into null fields.
        stmt.clearBindings();
        // Runs before any getter is read, so values it sets on the entity are the ones written.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String idModule = entity.getIdModule();
        if (idModule != null) {
            stmt.bindString(2, idModule);
        }
 
        String filters = entity.getFilters();
        if (filters != null) {
            stmt.bindString(3, filters);
        }
 
        Boolean socialBarActivated = entity.getSocialBarActivated();
        if (socialBarActivated != null) {
            // Example: socialBarActivated true binds 1 at index 4 and false binds 0. A null value
            // binds nothing, leaving column 4 NULL, and readEntity turns that back into null.
            stmt.bindLong(4, socialBarActivated ? 1L: 0L);
        }
 
        String socialBarParams = entity.getSocialBarParams();
        if (socialBarParams != null) {
            stmt.bindString(5, socialBarParams);
        }
 
        Boolean displayCategoriesCounter = entity.getDisplayCategoriesCounter();
        if (displayCategoriesCounter != null) {
            stmt.bindLong(6, displayCategoriesCounter ? 1L: 0L);
        }
 
        Boolean highlightOnTop = entity.getHighlightOnTop();
        if (highlightOnTop != null) {
            stmt.bindLong(7, highlightOnTop ? 1L: 0L);
        }
 
        String defaultCat = entity.getDefaultCat();
        if (defaultCat != null) {
            stmt.bindString(8, defaultCat);
        }
 
        String filterOperator = entity.getFilterOperator();
        if (filterOperator != null) {
            stmt.bindString(9, filterOperator);
        }
 
        String filterName = entity.getFilterName();
        if (filterName != null) {
            stmt.bindString(10, filterName);
        }
 
        Integer aloneVersion = entity.getAloneVersion();
        if (aloneVersion != null) {
            // Integers are widened with bindLong; aloneVersion is bound at index 11 and read with
            // getInt at offset + 10.
            stmt.bindLong(11, aloneVersion);
        }
 
        Boolean lightStatus = entity.getLightStatus();
        if (lightStatus != null) {
            stmt.bindLong(12, lightStatus ? 1L: 0L);
        }
 
        Integer version = entity.getVersion();
        if (version != null) {
            // The last bind index is 13, one more than version's ordinal of 12.
            stmt.bindLong(13, version);
        }
    }

    @Override
    protected void attachEntity(LnsSettings entity) {
        super.attachEntity(entity);
        // super.attachEntity runs first, then the entity receives this DAO's session, which is
        // null if the one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the rowid at offset, or null if that cell is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LnsSettings readEntity(Cursor cursor, int offset) {
        // Each read position is offset plus ordinal, one less than the bind index: version, bound
        // at 13, is read at offset + 12. The four flags use getShort != 0, so 1 gives true, 0
        // gives false and NULL gives null.
        LnsSettings entity = new LnsSettings( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // idModule
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // filters
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // socialBarActivated
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // socialBarParams
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // displayCategoriesCounter
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // highlightOnTop
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // defaultCat
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // filterOperator
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // filterName
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // aloneVersion
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // lightStatus
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // version
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LnsSettings entity, int offset) {
        // Refreshes every field of an existing entity from the row, setting a field to null when
        // its column is NULL; the order and types match the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdModule(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFilters(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSocialBarActivated(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setSocialBarParams(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDisplayCategoriesCounter(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setHighlightOnTop(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setDefaultCat(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFilterOperator(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFilterName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAloneVersion(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setLightStatus(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setVersion(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LnsSettings entity, long rowId) {
        // Example: settings inserted with a null id and stored as rowid 3 get id 3, and 3 is
        // returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LnsSettings entity) {
        if(entity != null) {
            // Returns null both for a null entity and for one not yet inserted with a null id.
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
