/*
 * Maps Poi entities to the POI table for greenDAO, keyed by a caller-supplied text id, with a
 * MODULE_ID column that links each row to a parent module. Writes go through bindValues into a
 * reused statement, and reads come back through readKey and the readEntity overloads; the
 * Properties ordinals, the DDL column order, the one-based bind indices and the cursor offsets
 * must stay aligned. _queryMapModule_Pois resolves the to-many list of Pois for one module id. It
 * builds a filtered query once, caches it, and reruns it per call with a new parameter.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.Poi;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "POI".
*/
public class PoiDao extends AbstractDao<Poi, String> {

    public static final String TABLENAME = "POI";

    /**
     * Properties of entity Poi.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals run 0 to 4 and match the DDL order, so ModuleId binds at index 2 and is read at
         * offset + 1.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property ModuleId = new Property(1, String.class, "moduleId", false, "MODULE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property IconSelected = new Property(4, String.class, "iconSelected", false, "ICON_SELECTED");
    };

    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Lazily built, cached query for the module-to-Pois relation; it is shared by all callers and
     * built only once under the method's lock.
     */
    @JsonIgnore
    private Query<Poi> mapModule_PoisQuery;

    public PoiDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Stores the session so attachEntity can pass it on; with the config-only constructor it stays
     * null.
     */
    public PoiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'POI' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'MODULE_ID' TEXT," + // 1: moduleId
                "'NAME' TEXT," + // 2: name
                "'ICON' TEXT," + // 3: icon
                "'ICON_SELECTED' TEXT);"); // 4: iconSelected
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POI'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Poi entity) {
        // Clears the reused statement so fields that are null on this entity are written as NULL
        // rather than carrying over the last bound value.
        stmt.clearBindings();
        entity.onBeforeSave();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String moduleId = entity.getModuleId();
        if (moduleId != null) {
            stmt.bindString(2, moduleId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
 
        String iconSelected = entity.getIconSelected();
        if (iconSelected != null) {
            stmt.bindString(5, iconSelected);
        }
    }

    @Override
    protected void attachEntity(Poi entity) {
        super.attachEntity(entity);
        // Hands the DAO's session to the entity so it can resolve its own relations.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Poi readEntity(Cursor cursor, int offset) {
        // Builds a new Poi from five consecutive columns starting at offset; NULL cells become
        // null strings.
        Poi entity = new Poi( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // moduleId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // icon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // iconSelected
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Poi entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setModuleId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIconSelected(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Poi entity, long rowId) {
        // The id is supplied by the caller, so the rowId from the insert is not used as the key.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Poi entity) {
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
    
    /** Internal query to resolve the "Pois" to-many relationship of MapModule. */
    public synchronized List<Poi> _queryMapModule_Pois(String moduleId) {
        // The check and the assignment run under the method's synchronized lock, so concurrent
        // first calls build the cached query only once.
        if (mapModule_PoisQuery == null) {
            QueryBuilder<Poi> queryBuilder = queryBuilder();
            // The moduleId given on the first call is compiled into the query as its single
            // parameter, index 0; later calls replace it below.
            queryBuilder.where(Properties.ModuleId.eq(moduleId));
            mapModule_PoisQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<Poi> query = mapModule_PoisQuery.forCurrentThread();
        // Replaces the value compiled in at build time, so a call with module "B" after one with
        // module "A" filters on "B".
        query.setParameter(0, moduleId);
        // Returns all Pois whose MODULE_ID equals the given value, as a list that is empty when no
        // row matches.
        return query.list();
    }

}
