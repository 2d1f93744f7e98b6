/*
 * Maps Booth objects to the twelve-column table BOOTH through greenDAO's AbstractDao, with a Long
 * key in _id. It holds text fields, four Integer fields and one Boolean, and each is written and
 * read with the matching bind and getter calls. bindValues feeds write statements, the readEntity
 * methods rebuild or refresh objects from a cursor, and updateKeyAfterInsert copies the row id
 * SQLite assigned back into the entity. _queryPlan_Booths returns the booths whose MAP_ID equals a
 * given map id, using a query that is built once and reused. Column positions must agree across
 * Properties, createTable, bindValues (position plus one) and the cursor offsets.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.Booth;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "BOOTH".
*/
public class BoothDao extends AbstractDao<Booth, Long> {

    public static final String TABLENAME = "BOOTH";

    /**
     * Properties of entity Booth.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key in _id, an alias of SQLite's rowid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * MapId is the column _queryPlan_Booths filters on.
         */
        public final static Property MapId = new Property(1, String.class, "mapId", false, "MAP_ID");
        public final static Property Link = new Property(2, String.class, "link", false, "LINK");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        /**
         * The four Integer properties at ordinals 4 to 7 are stored in INTEGER columns and read
         * back with getInt.
         */
        public final static Property ColorFill = new Property(4, Integer.class, "colorFill", false, "COLOR_FILL");
        public final static Property ColorStroke = new Property(5, Integer.class, "colorStroke", false, "COLOR_STROKE");
        public final static Property ColorText = new Property(6, Integer.class, "colorText", false, "COLOR_TEXT");
        public final static Property ShapeType = new Property(7, Integer.class, "shapeType", false, "SHAPE_TYPE");
        public final static Property ShapeValues = new Property(8, String.class, "shapeValues", false, "SHAPE_VALUES");
        public final static Property IboValues = new Property(9, String.class, "iboValues", false, "IBO_VALUES");
        /**
         * A Boolean stored as the integer 1 or 0, with NULL kept for null.
         */
        public final static Property IsTriangulateSuccess = new Property(10, Boolean.class, "isTriangulateSuccess", false, "IS_TRIANGULATE_SUCCESS");
        public final static Property InnerBox = new Property(11, String.class, "innerBox", false, "INNER_BOX");
    };

    /**
     * Jackson is told to skip this field. It stays null when the one-argument constructor is used.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * The cached query for _queryPlan_Booths, null until the first call. Jackson is told to skip
     * it.
     */
    @JsonIgnore
    private Query<Booth> plan_BoothsQuery;

    public BoothDao(DaoConfig config) {
        super(config);
    }
    
    public BoothDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns are declared in ordinal order 0 to 11. Adding a column means appending it
        // here and to Properties, bindValues and both readEntity methods at the same position.
        db.execSQL("CREATE TABLE " + constraint + "'BOOTH' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MAP_ID' TEXT," + // 1: mapId
                "'LINK' TEXT," + // 2: link
                "'NAME' TEXT," + // 3: name
                "'COLOR_FILL' INTEGER," + // 4: colorFill
                "'COLOR_STROKE' INTEGER," + // 5: colorStroke
                "'COLOR_TEXT' INTEGER," + // 6: colorText
                "'SHAPE_TYPE' INTEGER," + // 7: shapeType
                "'SHAPE_VALUES' TEXT," + // 8: shapeValues
                "'IBO_VALUES' TEXT," + // 9: iboValues
                "'IS_TRIANGULATE_SUCCESS' INTEGER," + // 10: isTriangulateSuccess
                "'INNER_BOX' TEXT);"); // 11: innerBox
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BOOTH'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Booth entity) {
        // Clears parameters left by a previously bound entity, so that null fields are stored as
        // NULL.
        stmt.clearBindings();
        // Called before the getters, so changes made in this hook are saved.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mapId = entity.getMapId();
        if (mapId != null) {
            stmt.bindString(2, mapId);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(3, link);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        Integer colorFill = entity.getColorFill();
        if (colorFill != null) {
            // bindLong widens the int, and getInt reads it back, so negative values round-trip: -1
            // is stored as -1 and read as -1.
            stmt.bindLong(5, colorFill);
        }
 
        Integer colorStroke = entity.getColorStroke();
        if (colorStroke != null) {
            stmt.bindLong(6, colorStroke);
        }
 
        Integer colorText = entity.getColorText();
        if (colorText != null) {
            stmt.bindLong(7, colorText);
        }
 
        Integer shapeType = entity.getShapeType();
        if (shapeType != null) {
            stmt.bindLong(8, shapeType);
        }
 
        String shapeValues = entity.getShapeValues();
        if (shapeValues != null) {
            stmt.bindString(9, shapeValues);
        }
 
        String iboValues = entity.getIboValues();
        if (iboValues != null) {
            stmt.bindString(10, iboValues);
        }
 
        Boolean isTriangulateSuccess = entity.getIsTriangulateSuccess();
        if (isTriangulateSuccess != null) {
            // Stores true as 1 and false as 0. A null value leaves parameter 11 unbound, which
            // writes NULL.
            stmt.bindLong(11, isTriangulateSuccess ? 1L: 0L);
        }
 
        String innerBox = entity.getInnerBox();
        if (innerBox != null) {
            // innerBox, ordinal 11, goes to parameter 12, the last column.
            stmt.bindString(12, innerBox);
        }
    }

    @Override
    protected void attachEntity(Booth entity) {
        super.attachEntity(entity);
        // The base class attaches the entity first; then the entity gets this DAO's session, which
        // may be null.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset, returning null for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Booth readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order. isTriangulateSuccess reads true for any nonzero
        // stored value and null for NULL.
        Booth entity = new Booth( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mapId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // link
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // colorFill
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // colorStroke
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // colorText
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // shapeType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // shapeValues
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // iboValues
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isTriangulateSuccess
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // innerBox
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Booth entity, int offset) {
        // Refreshes every field of an existing object, so a NULL column clears the value the
        // object held.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMapId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLink(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setColorFill(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setColorStroke(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setColorText(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setShapeType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setShapeValues(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIboValues(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Any nonzero value reads as true, so a stored 2 would also give true.
        entity.setIsTriangulateSuccess(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setInnerBox(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Booth entity, long rowId) {
        // Since _id is the rowid, the rowId returned by the insert becomes the entity's id. For
        // example, a first insert with a null id into an empty table sets the id to 1.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Booth entity) {
        // A null entity gives a null key rather than an exception.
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
    
    /** Internal query to resolve the "Booths" to-many relationship of Plan. */
    public synchronized List<Booth> _queryPlan_Booths(String mapId) {
        // Lazy build under synchronized, so only one thread creates the cached query. The mapId
        // given at build time is overwritten on every call.
        if (plan_BoothsQuery == null) {
            QueryBuilder<Booth> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.MapId.eq(mapId));
            plan_BoothsQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<Booth> query = plan_BoothsQuery.forCurrentThread();
        // Parameter 0 is the MAP_ID condition. For example, a second call with "B" reuses the
        // query built with "A" and searches for "B".
        query.setParameter(0, mapId);
        // Loads all matching booths, returning an empty list when none has this map id.
        return query.list();
    }

}
