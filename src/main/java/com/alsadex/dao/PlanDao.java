/*
 * Maps Plan entities to and from the SQLite table PLAN through greenDAO's AbstractDao. createTable
 * and dropTable manage the schema, bindValues writes an entity's fields into an insert or update
 * statement, and the two readEntity methods rebuild fields from a cursor row. All of these use one
 * column order: table column n, Properties ordinal n, statement bind index n+1 and cursor position
 * offset+n name the same field. The deep-loading methods join each plan to its MAP_MODULE row on
 * MODULE_ID and dereference the DaoSession, so they need the two-argument constructor. Two lazily
 * built values are cached per DAO instance: the module-filtered query and the deep SELECT text.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.Plan;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "PLAN".
*/
public class PlanDao extends AbstractDao<Plan, String> {

    /**
     * Session handed to every attached Plan and used to reach the MapModule DAO for deep loads; it
     * stays null when the one-argument constructor is used.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Properties of entity Plan.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first constructor argument is the column ordinal, which must match the column's
         * position in createTable and the cursor offsets in readEntity; the boolean marks the
         * primary key.
         */
        public final static Property ModuleId = new Property(1, String.class, "moduleId", false, "MODULE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Hall = new Property(4, String.class, "hall", false, "HALL");
        public final static Property Is3dDefaultEnabled = new Property(5, Boolean.class, "is3dDefaultEnabled", false, "IS3D_DEFAULT_ENABLED");
        public final static Property Sort = new Property(6, Integer.class, "sort", false, "SORT");
        public final static Property WallHeight = new Property(7, Float.class, "wallHeight", false, "WALL_HEIGHT");
        public final static Property Echelle = new Property(8, Float.class, "echelle", false, "ECHELLE");
        public final static Property ImageUrl = new Property(9, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Lod = new Property(10, Integer.class, "lod", false, "LOD");
        public final static Property ImageWidth = new Property(11, Integer.class, "imageWidth", false, "IMAGE_WIDTH");
        public final static Property ImageHeight = new Property(12, Integer.class, "imageHeight", false, "IMAGE_HEIGHT");
        public final static Property ThumbUrl = new Property(13, String.class, "thumbUrl", false, "THUMB_URL");
        public final static Property ColorGlobalFill = new Property(14, Integer.class, "colorGlobalFill", false, "COLOR_GLOBAL_FILL");
        public final static Property ColorGlobalStroke = new Property(15, Integer.class, "colorGlobalStroke", false, "COLOR_GLOBAL_STROKE");
        public final static Property ColorGlobalText = new Property(16, Integer.class, "colorGlobalText", false, "COLOR_GLOBAL_TEXT");
        public final static Property ColorHoverFill = new Property(17, Integer.class, "colorHoverFill", false, "COLOR_HOVER_FILL");
        public final static Property ColorHoverStroke = new Property(18, Integer.class, "colorHoverStroke", false, "COLOR_HOVER_STROKE");
        public final static Property ColorHoverText = new Property(19, Integer.class, "colorHoverText", false, "COLOR_HOVER_TEXT");
        public final static Property ColorHighlightFill = new Property(20, Integer.class, "colorHighlightFill", false, "COLOR_HIGHLIGHT_FILL");
        public final static Property ColorHighlightStroke = new Property(21, Integer.class, "colorHighlightStroke", false, "COLOR_HIGHLIGHT_STROKE");
        public final static Property ColorHighlightText = new Property(22, Integer.class, "colorHighlightText", false, "COLOR_HIGHLIGHT_TEXT");
        public final static Property ColorFavoriteFill = new Property(23, Integer.class, "colorFavoriteFill", false, "COLOR_FAVORITE_FILL");
        public final static Property ColorFavoriteStroke = new Property(24, Integer.class, "colorFavoriteStroke", false, "COLOR_FAVORITE_STROKE");
        public final static Property ColorFavoriteText = new Property(25, Integer.class, "colorFavoriteText", false, "COLOR_FAVORITE_TEXT");
        public final static Property LatLonBoxNorth = new Property(26, Double.class, "latLonBoxNorth", false, "LAT_LON_BOX_NORTH");
        public final static Property LatLonBoxSouth = new Property(27, Double.class, "latLonBoxSouth", false, "LAT_LON_BOX_SOUTH");
        public final static Property LatLonBoxEast = new Property(28, Double.class, "latLonBoxEast", false, "LAT_LON_BOX_EAST");
        public final static Property LatLonBoxWest = new Property(29, Double.class, "latLonBoxWest", false, "LAT_LON_BOX_WEST");
        public final static Property LatLonBoxRotation = new Property(30, Double.class, "latLonBoxRotation", false, "LAT_LON_BOX_ROTATION");
        public final static Property LatLonBoxAltitude = new Property(31, Double.class, "latLonBoxAltitude", false, "LAT_LON_BOX_ALTITUDE");
        public final static Property PathfindingScale = new Property(32, Float.class, "pathfindingScale", false, "PATHFINDING_SCALE");
        public final static Property PathfindingX = new Property(33, Integer.class, "pathfindingX", false, "PATHFINDING_X");
        public final static Property PathfindingY = new Property(34, Integer.class, "pathfindingY", false, "PATHFINDING_Y");
        public final static Property PathfindingWidth = new Property(35, Integer.class, "pathfindingWidth", false, "PATHFINDING_WIDTH");
        public final static Property PathfindingHeight = new Property(36, Integer.class, "pathfindingHeight", false, "PATHFINDING_HEIGHT");
        public final static Property GeolocType = new Property(37, String.class, "geolocType", false, "GEOLOC_TYPE");
        /**
         * Declared last but holds ordinal 0, so ID is still the first column in the table, the
         * first bind index (1) and cursor position offset+0.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
    };

    /**
     * Built once on the first call to _queryMapModule_Maps and reused afterwards, with only its
     * parameter replaced per call.
     */
    @JsonIgnore
    private Query<Plan> mapModule_MapsQuery;

    public PlanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Only this constructor stores the session, which attachEntity, getSelectDeep and
     * loadCurrentDeep all rely on.
     */
    public PlanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'PLAN' (...), so
        // calling it on an existing table is not an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Boolean fields are stored as INTEGER 0/1 and Float fields as REAL; ID is TEXT and the
        // primary key, so two plans cannot share an id.
        db.execSQL("CREATE TABLE " + constraint + "'PLAN' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'MODULE_ID' TEXT," + // 1: moduleId
                "'NAME' TEXT," + // 2: name
                "'TYPE' TEXT," + // 3: type
                "'HALL' TEXT," + // 4: hall
                "'IS3D_DEFAULT_ENABLED' INTEGER," + // 5: is3dDefaultEnabled
                "'SORT' INTEGER," + // 6: sort
                "'WALL_HEIGHT' REAL," + // 7: wallHeight
                "'ECHELLE' REAL," + // 8: echelle
                "'IMAGE_URL' TEXT," + // 9: imageUrl
                "'LOD' INTEGER," + // 10: lod
                "'IMAGE_WIDTH' INTEGER," + // 11: imageWidth
                "'IMAGE_HEIGHT' INTEGER," + // 12: imageHeight
                "'THUMB_URL' TEXT," + // 13: thumbUrl
                "'COLOR_GLOBAL_FILL' INTEGER," + // 14: colorGlobalFill
                "'COLOR_GLOBAL_STROKE' INTEGER," + // 15: colorGlobalStroke
                "'COLOR_GLOBAL_TEXT' INTEGER," + // 16: colorGlobalText
                "'COLOR_HOVER_FILL' INTEGER," + // 17: colorHoverFill
                "'COLOR_HOVER_STROKE' INTEGER," + // 18: colorHoverStroke
                "'COLOR_HOVER_TEXT' INTEGER," + // 19: colorHoverText
                "'COLOR_HIGHLIGHT_FILL' INTEGER," + // 20: colorHighlightFill
                "'COLOR_HIGHLIGHT_STROKE' INTEGER," + // 21: colorHighlightStroke
                "'COLOR_HIGHLIGHT_TEXT' INTEGER," + // 22: colorHighlightText
                "'COLOR_FAVORITE_FILL' INTEGER," + // 23: colorFavoriteFill
                "'COLOR_FAVORITE_STROKE' INTEGER," + // 24: colorFavoriteStroke
                "'COLOR_FAVORITE_TEXT' INTEGER," + // 25: colorFavoriteText
                "'LAT_LON_BOX_NORTH' REAL," + // 26: latLonBoxNorth
                "'LAT_LON_BOX_SOUTH' REAL," + // 27: latLonBoxSouth
                "'LAT_LON_BOX_EAST' REAL," + // 28: latLonBoxEast
                "'LAT_LON_BOX_WEST' REAL," + // 29: latLonBoxWest
                "'LAT_LON_BOX_ROTATION' REAL," + // 30: latLonBoxRotation
                "'LAT_LON_BOX_ALTITUDE' REAL," + // 31: latLonBoxAltitude
                "'PATHFINDING_SCALE' REAL," + // 32: pathfindingScale
                "'PATHFINDING_X' INTEGER," + // 33: pathfindingX
                "'PATHFINDING_Y' INTEGER," + // 34: pathfindingY
                "'PATHFINDING_WIDTH' INTEGER," + // 35: pathfindingWidth
                "'PATHFINDING_HEIGHT' INTEGER," + // 36: pathfindingHeight
                "'GEOLOC_TYPE' TEXT);"); // 37: geolocType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PLAN'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Plan entity) {
        // The statement is reused across entities, so this clear is what makes each skipped null
        // field below bind as SQL NULL; without it a null field would keep the previous entity's
        // value.
        stmt.clearBindings();
 
        // Runs before any getter is read, so whatever this hook changes on the entity is what gets
        // written.
        entity.onBeforeSave();
        
        // Each bind index is the Properties ordinal plus one, because SQLite statement parameters
        // start at 1: id (ordinal 0) binds at 1, geolocType (ordinal 37) at 38.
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
     
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
     
        String hall = entity.getHall();
        if (hall != null) {
            stmt.bindString(5, hall);
        }
     
        // Stored as 1 for true and 0 for false; readEntity turns any non-zero value back into
        // true.
        Boolean is3dDefaultEnabled = entity.getIs3dDefaultEnabled();
        if (is3dDefaultEnabled != null) {
            stmt.bindLong(6, is3dDefaultEnabled ? 1L: 0L);
        }
     
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(7, sort);
        }
     
        // Float values are widened to double for binding and narrowed back with getFloat when
        // read.
        Float wallHeight = entity.getWallHeight();
        if (wallHeight != null) {
            stmt.bindDouble(8, wallHeight);
        }
     
        Float echelle = entity.getEchelle();
        if (echelle != null) {
            stmt.bindDouble(9, echelle);
        }
     
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(10, imageUrl);
        }
     
        Integer lod = entity.getLod();
        if (lod != null) {
            stmt.bindLong(11, lod);
        }
     
        Integer imageWidth = entity.getImageWidth();
        if (imageWidth != null) {
            stmt.bindLong(12, imageWidth);
        }
     
        Integer imageHeight = entity.getImageHeight();
        if (imageHeight != null) {
            stmt.bindLong(13, imageHeight);
        }
     
        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(14, thumbUrl);
        }
     
        Integer colorGlobalFill = entity.getColorGlobalFill();
        if (colorGlobalFill != null) {
            stmt.bindLong(15, colorGlobalFill);
        }
     
        Integer colorGlobalStroke = entity.getColorGlobalStroke();
        if (colorGlobalStroke != null) {
            stmt.bindLong(16, colorGlobalStroke);
        }
     
        Integer colorGlobalText = entity.getColorGlobalText();
        if (colorGlobalText != null) {
            stmt.bindLong(17, colorGlobalText);
        }
     
        Integer colorHoverFill = entity.getColorHoverFill();
        if (colorHoverFill != null) {
            stmt.bindLong(18, colorHoverFill);
        }
     
        Integer colorHoverStroke = entity.getColorHoverStroke();
        if (colorHoverStroke != null) {
            stmt.bindLong(19, colorHoverStroke);
        }
     
        Integer colorHoverText = entity.getColorHoverText();
        if (colorHoverText != null) {
            stmt.bindLong(20, colorHoverText);
        }
     
        Integer colorHighlightFill = entity.getColorHighlightFill();
        if (colorHighlightFill != null) {
            stmt.bindLong(21, colorHighlightFill);
        }
     
        Integer colorHighlightStroke = entity.getColorHighlightStroke();
        if (colorHighlightStroke != null) {
            stmt.bindLong(22, colorHighlightStroke);
        }
     
        Integer colorHighlightText = entity.getColorHighlightText();
        if (colorHighlightText != null) {
            stmt.bindLong(23, colorHighlightText);
        }
     
        Integer colorFavoriteFill = entity.getColorFavoriteFill();
        if (colorFavoriteFill != null) {
            stmt.bindLong(24, colorFavoriteFill);
        }
     
        Integer colorFavoriteStroke = entity.getColorFavoriteStroke();
        if (colorFavoriteStroke != null) {
            stmt.bindLong(25, colorFavoriteStroke);
        }
     
        Integer colorFavoriteText = entity.getColorFavoriteText();
        if (colorFavoriteText != null) {
            stmt.bindLong(26, colorFavoriteText);
        }
     
        Double latLonBoxNorth = entity.getLatLonBoxNorth();
        if (latLonBoxNorth != null) {
            stmt.bindDouble(27, latLonBoxNorth);
        }
     
        Double latLonBoxSouth = entity.getLatLonBoxSouth();
        if (latLonBoxSouth != null) {
            stmt.bindDouble(28, latLonBoxSouth);
        }
     
        Double latLonBoxEast = entity.getLatLonBoxEast();
        if (latLonBoxEast != null) {
            stmt.bindDouble(29, latLonBoxEast);
        }
     
        Double latLonBoxWest = entity.getLatLonBoxWest();
        if (latLonBoxWest != null) {
            stmt.bindDouble(30, latLonBoxWest);
        }
     
        Double latLonBoxRotation = entity.getLatLonBoxRotation();
        if (latLonBoxRotation != null) {
            stmt.bindDouble(31, latLonBoxRotation);
        }
     
        Double latLonBoxAltitude = entity.getLatLonBoxAltitude();
        if (latLonBoxAltitude != null) {
            stmt.bindDouble(32, latLonBoxAltitude);
        }
     
        Float pathfindingScale = entity.getPathfindingScale();
        if (pathfindingScale != null) {
            stmt.bindDouble(33, pathfindingScale);
        }
     
        Integer pathfindingX = entity.getPathfindingX();
        if (pathfindingX != null) {
            stmt.bindLong(34, pathfindingX);
        }
     
        Integer pathfindingY = entity.getPathfindingY();
        if (pathfindingY != null) {
            stmt.bindLong(35, pathfindingY);
        }
     
        Integer pathfindingWidth = entity.getPathfindingWidth();
        if (pathfindingWidth != null) {
            stmt.bindLong(36, pathfindingWidth);
        }
     
        Integer pathfindingHeight = entity.getPathfindingHeight();
        if (pathfindingHeight != null) {
            stmt.bindLong(37, pathfindingHeight);
        }
     
        // Last column: index 38 matches the 38 placeholders for the 38 ordinals 0 to 37.
        String geolocType = entity.getGeolocType();
        if (geolocType != null) {
            stmt.bindString(38, geolocType);
        }
    }

    @Override
    protected void attachEntity(Plan entity) {
        // The base class attaches the entity first; the session is then given to the entity
        // through __setDaoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the cursor; a NULL ID yields a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Plan readEntity(Cursor cursor, int offset) {
        // Builds a fresh Plan from the cursor row, reading column offset+n into constructor
        // argument n; every NULL column becomes a null field rather than 0 or false. With offset 0
        // and a stored IS3D_DEFAULT_ENABLED of 1, getShort returns 1 and the field is true.
        Plan entity = new Plan( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // moduleId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // hall
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // is3dDefaultEnabled
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // sort
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // wallHeight
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // echelle
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // imageUrl
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // lod
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // imageWidth
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // imageHeight
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // thumbUrl
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // colorGlobalFill
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // colorGlobalStroke
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // colorGlobalText
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // colorHoverFill
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // colorHoverStroke
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // colorHoverText
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // colorHighlightFill
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // colorHighlightStroke
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // colorHighlightText
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // colorFavoriteFill
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // colorFavoriteStroke
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // colorFavoriteText
            cursor.isNull(offset + 26) ? null : cursor.getDouble(offset + 26), // latLonBoxNorth
            cursor.isNull(offset + 27) ? null : cursor.getDouble(offset + 27), // latLonBoxSouth
            cursor.isNull(offset + 28) ? null : cursor.getDouble(offset + 28), // latLonBoxEast
            cursor.isNull(offset + 29) ? null : cursor.getDouble(offset + 29), // latLonBoxWest
            cursor.isNull(offset + 30) ? null : cursor.getDouble(offset + 30), // latLonBoxRotation
            cursor.isNull(offset + 31) ? null : cursor.getDouble(offset + 31), // latLonBoxAltitude
            cursor.isNull(offset + 32) ? null : cursor.getFloat(offset + 32), // pathfindingScale
            cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33), // pathfindingX
            cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34), // pathfindingY
            cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35), // pathfindingWidth
            cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36), // pathfindingHeight
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37) // geolocType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Plan entity, int offset) {
        // Same mapping as the constructor form, but it overwrites the fields of an existing
        // instance in place, so every setter must stay in the same ordinal order as the columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setModuleId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHall(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIs3dDefaultEnabled(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setSort(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setWallHeight(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setEchelle(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setImageUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLod(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setImageWidth(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setImageHeight(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setThumbUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setColorGlobalFill(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setColorGlobalStroke(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setColorGlobalText(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setColorHoverFill(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setColorHoverStroke(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setColorHoverText(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setColorHighlightFill(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setColorHighlightStroke(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setColorHighlightText(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setColorFavoriteFill(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setColorFavoriteStroke(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setColorFavoriteText(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setLatLonBoxNorth(cursor.isNull(offset + 26) ? null : cursor.getDouble(offset + 26));
        entity.setLatLonBoxSouth(cursor.isNull(offset + 27) ? null : cursor.getDouble(offset + 27));
        entity.setLatLonBoxEast(cursor.isNull(offset + 28) ? null : cursor.getDouble(offset + 28));
        entity.setLatLonBoxWest(cursor.isNull(offset + 29) ? null : cursor.getDouble(offset + 29));
        entity.setLatLonBoxRotation(cursor.isNull(offset + 30) ? null : cursor.getDouble(offset + 30));
        entity.setLatLonBoxAltitude(cursor.isNull(offset + 31) ? null : cursor.getDouble(offset + 31));
        entity.setPathfindingScale(cursor.isNull(offset + 32) ? null : cursor.getFloat(offset + 32));
        entity.setPathfindingX(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setPathfindingY(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
        entity.setPathfindingWidth(cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35));
        entity.setPathfindingHeight(cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36));
        entity.setGeolocType(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Plan entity, long rowId) {
        // The primary key is the text ID held by the entity, so the SQLite row id of the insert is
        // ignored.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Plan entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base DAO run update statements for Plan rows.
        return true;
    }
    
    /** Internal query to resolve the "maps" to-many relationship of MapModule. */
    public synchronized List<Plan> _queryMapModule_Maps(String moduleId) {
        // The query is compiled only on the first call; the moduleId passed then becomes its
        // initial value, and later calls replace it through setParameter.
        if (mapModule_MapsQuery == null) {
            QueryBuilder<Plan> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.ModuleId.eq(moduleId));
            mapModule_MapsQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<Plan> query = mapModule_MapsQuery.forCurrentThread();
        // Parameter 0 is the single placeholder created by the ModuleId equality in the where
        // clause.
        query.setParameter(0, moduleId);
        // Returns every plan whose MODULE_ID equals moduleId; with no match the list is empty.
        return query.list();
    }

    /**
     * Cache for the text built by getSelectDeep; null until the first deep query.
     */
    private String selectDeep;

    /**
     * Builds SELECT with PLAN's columns under alias T followed by MAP_MODULE's columns under alias
     * T0, so each result row holds a plan's columns first and its module's columns right after.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Needs daoSession, so calling this on a DAO made with the one-argument constructor
            // throws NullPointerException.
            SqlUtils.appendColumns(builder, "T0", daoSession.getMapModuleDao().getAllColumns());
            builder.append(" FROM PLAN T");
            // A LEFT JOIN keeps plans whose MODULE_ID matches no module; their T0 columns come
            // back as NULL.
            builder.append(" LEFT JOIN MAP_MODULE T0 ON T.'MODULE_ID'=T0.'ID'");
            // The trailing space lets callers append a WHERE clause directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Plan loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the plan from cursor position 0 onward; lock tells the base class whether it must
        // lock the identity scope itself.
        Plan entity = loadCurrent(cursor, 0, lock);
        // The module's columns start right after the plan's: with the 38 columns declared in
        // Properties, the MapModule block begins at cursor index 38.
        int offset = getAllColumns().length;

        // With no joined module, the module read from the NULL T0 columns is what gets set.
        entity.setModule(loadCurrentOther(daoSession.getMapModuleDao(), cursor, offset));

        return entity;    
    }

    public Plan loadDeep(Long key) {
        // Deep loading by key works only when the entity has exactly one primary-key column.
        assertSinglePk();
        // A null key returns null without touching the database.
        if (key == null) {
            return null;
        }

        // A new builder per call keeps the cached deep SELECT text unchanged.
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality with a placeholder for each primary-key column under alias T, giving
        // WHERE T.'ID'=?.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as its string form, the single selection argument for the ID
        // placeholder.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // An empty result returns null; a result with more than one row fails in the next
            // branch.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // The message carries the full row count, for example "count was 2" when two rows
                // match the key.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes true so the identity scope is locked for this single read.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Plan objects. */
    public List<Plan> loadAllDeepFromCursor(Cursor cursor) {
        // The count sizes the list up front and tells the identity scope how many entities to make
        // room for.
        int count = cursor.getCount();
        List<Plan> list = new ArrayList<Plan>(count);
        
        // An empty cursor skips the loop and the locking and returns an empty list.
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch, so each row below is read
            // with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // Each row yields one Plan with its module already set, in cursor order.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // The unlock sits in finally so a failure while reading a row never leaves the
                // scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Plan> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Closes the cursor whether reading succeeds or throws, so callers of queryDeep never own
        // it.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Plan> queryDeep(String where, String... selectionArg) {
        // where is appended unchanged after the deep SELECT, so it must begin with its own
        // keyword, such as "WHERE T.'NAME'=?", and may refer to the aliases T and T0.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
        
    /**
     * Lists PLAN's columns in ordinal order with DISTINCT applied to the select list, so a cursor
     * over it can be read with readEntity at offset 0.
     */
    public final static String PROJECTION_DISTINCT = "SELECT DISTINCT(T.ID), " +
            "T.MODULE_ID, T.NAME, T.TYPE, T.HALL, T.IS3D_DEFAULT_ENABLED, T.SORT, T.WALL_HEIGHT, T.ECHELLE, T.IMAGE_URL, T.LOD, T.IMAGE_WIDTH, T.IMAGE_HEIGHT, T.THUMB_URL, " +
            "T.COLOR_GLOBAL_FILL, T.COLOR_GLOBAL_STROKE, T.COLOR_GLOBAL_TEXT, T.COLOR_HOVER_FILL, T.COLOR_HOVER_STROKE, T.COLOR_HOVER_TEXT, T.COLOR_HIGHLIGHT_FILL, T.COLOR_HIGHLIGHT_STROKE, T.COLOR_HIGHLIGHT_TEXT, T.COLOR_FAVORITE_FILL, T.COLOR_FAVORITE_STROKE, T.COLOR_FAVORITE_TEXT, " +
            "T.LAT_LON_BOX_NORTH, T.LAT_LON_BOX_SOUTH, T.LAT_LON_BOX_EAST, T.LAT_LON_BOX_WEST, T.LAT_LON_BOX_ROTATION, T.LAT_LON_BOX_ALTITUDE, T.PATHFINDING_SCALE, T.PATHFINDING_X, T.PATHFINDING_Y, T.PATHFINDING_WIDTH, T.PATHFINDING_HEIGHT, T.GEOLOC_TYPE  " +
            "FROM PLAN T ";
    /**
     * Same column order as the distinct form, without DISTINCT.
     */
    public final static String PROJECTION_DEFAULT = "SELECT T.ID , " +
            "T.MODULE_ID , T.NAME , T.TYPE , T.HALL , T.IS3D_DEFAULT_ENABLED , T.SORT , T.WALL_HEIGHT , T.ECHELLE , T.IMAGE_URL , T.LOD , T.IMAGE_WIDTH , T.IMAGE_HEIGHT , T.THUMB_URL , " +
            "T.COLOR_GLOBAL_FILL , T.COLOR_GLOBAL_STROKE , T.COLOR_GLOBAL_TEXT , T.COLOR_HOVER_FILL , T.COLOR_HOVER_STROKE , T.COLOR_HOVER_TEXT , T.COLOR_HIGHLIGHT_FILL , T.COLOR_HIGHLIGHT_STROKE , T.COLOR_HIGHLIGHT_TEXT , T.COLOR_FAVORITE_FILL , T.COLOR_FAVORITE_STROKE , T.COLOR_FAVORITE_TEXT , " +
            "T.LAT_LON_BOX_NORTH , T.LAT_LON_BOX_SOUTH , T.LAT_LON_BOX_EAST , T.LAT_LON_BOX_WEST , T.LAT_LON_BOX_ROTATION , T.LAT_LON_BOX_ALTITUDE , T.PATHFINDING_SCALE , T.PATHFINDING_X , T.PATHFINDING_Y , T.PATHFINDING_WIDTH , T.PATHFINDING_HEIGHT , T.GEOLOC_TYPE   " +
            "FROM PLAN T ";

    /**
     * Renames the ID column to _id from BaseColumns, the column name Android's CursorAdapter
     * requires; the other columns keep ordinal order.
     */
    public final static String PROJECTION_DISTINCT_CURSOR = "SELECT DISTINCT(T.ID) " +
                    "as " + BaseColumns._ID + ", " +
                    "T.MODULE_ID, T.NAME, T.TYPE, T.HALL, T.IS3D_DEFAULT_ENABLED, T.SORT, T.WALL_HEIGHT, T.ECHELLE, T.IMAGE_URL, T.LOD, T.IMAGE_WIDTH, T.IMAGE_HEIGHT, T.THUMB_URL, " +
            "T.COLOR_GLOBAL_FILL, T.COLOR_GLOBAL_STROKE, T.COLOR_GLOBAL_TEXT, T.COLOR_HOVER_FILL, T.COLOR_HOVER_STROKE, T.COLOR_HOVER_TEXT, T.COLOR_HIGHLIGHT_FILL, T.COLOR_HIGHLIGHT_STROKE, T.COLOR_HIGHLIGHT_TEXT, T.COLOR_FAVORITE_FILL, T.COLOR_FAVORITE_STROKE, T.COLOR_FAVORITE_TEXT, " +
            "T.LAT_LON_BOX_NORTH, T.LAT_LON_BOX_SOUTH, T.LAT_LON_BOX_EAST, T.LAT_LON_BOX_WEST, T.LAT_LON_BOX_ROTATION, T.LAT_LON_BOX_ALTITUDE, T.PATHFINDING_SCALE, T.PATHFINDING_X, T.PATHFINDING_Y, T.PATHFINDING_WIDTH, T.PATHFINDING_HEIGHT, T.GEOLOC_TYPE  " +
            "FROM PLAN T ";
    
    /**
     * Table name used in the SQL of this DAO, matching the quoted 'PLAN' in createTable and
     * dropTable.
     */
    public final static String TABLENAME = "PLAN";

}
