/*
 * Maps LnsEntity objects to rows of the LNS_ENTITY SQLite table through greenDAO's AbstractDao,
 * keyed by the text ID column. Saving goes through bindValues, which copies each non-null getter
 * value into a reused statement. Loading goes through readKey and the two readEntity forms, which
 * turn cursor columns back into fields. Those paths, the Properties ordinals and the CREATE TABLE
 * list all share one column order, so a column that is added or moved must change in every one of
 * them. Booleans become 1 or 0, dates become epoch milliseconds and the markers list becomes one
 * separated string.
 */
package com.alsadex.dao;

import android.text.TextUtils;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.LnsEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 
 * DAO for table "LNS_ENTITY".
*/
public class LnsEntityDao extends AbstractDao<LnsEntity, String> {

    /**
     * queryCursor also uses this to build its SELECT, so it must stay equal to the name written
     * out in createTable and dropTable.
     */
    public static final String TABLENAME = "LNS_ENTITY";

    /** List columns are stored as one TEXT value, items separated by the group separator character. */
    private static final String LIST_SEPARATOR = String.valueOf('\u001D');

    /**
     * Properties of entity LnsEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position. It equals the cursor offset used in
         * readEntity and is one less than the bind index used in bindValues: Id is 0 here, is read
         * at offset + 0 and is bound at index 1. Only Id is flagged as the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Name2 = new Property(2, String.class, "name2", false, "NAME2");
        public final static Property Principal = new Property(3, Boolean.class, "principal", false, "PRINCIPAL");
        public final static Property Badge = new Property(4, String.class, "badge", false, "BADGE");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property Description2 = new Property(6, String.class, "description2", false, "DESCRIPTION2");
        public final static Property Icon = new Property(7, String.class, "icon", false, "ICON");
        /**
         * Date properties live in INTEGER columns as milliseconds since the epoch, as written by
         * bindValues.
         */
        public final static Property StartDate = new Property(8, java.util.Date.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(9, java.util.Date.class, "endDate", false, "END_DATE");
        public final static Property Highlighted = new Property(10, Boolean.class, "highlighted", false, "HIGHLIGHTED");
        public final static Property HeaderImage = new Property(11, String.class, "headerImage", false, "HEADER_IMAGE");
        public final static Property LikeCount = new Property(12, Integer.class, "likeCount", false, "LIKE_COUNT");
        public final static Property CheckInCount = new Property(13, Integer.class, "CheckInCount", false, "CHECK_IN_COUNT");
        public final static Property LightStatus = new Property(14, Integer.class, "lightStatus", false, "LIGHT_STATUS");
        /**
         * Declared as String because the column holds the joined text of the markers list, not the
         * list itself.
         */
        public final static Property Markers = new Property(15, String.class, "markers", false, "MARKERS");
        public final static Property Redirect = new Property(16, String.class, "redirect", false, "REDIRECT");
        public final static Property IdModule = new Property(17, String.class, "idModule", false, "ID_MODULE");
        public final static Property Structure_id = new Property(18, String.class, "structure_id", false, "STRUCTURE_ID");
        public final static Property Ismyprofile = new Property(19, Boolean.class, "ismyprofile", false, "ISMYPROFILE");
        public final static Property Unik = new Property(20, String.class, "unik", false, "UNIK");
        public final static Property Login = new Property(21, String.class, "login", false, "LOGIN");
        public final static Property Footer = new Property(22, String.class, "footer", false, "FOOTER");
        public final static Property Footer2 = new Property(23, String.class, "footer2", false, "FOOTER2");
        public final static Property Footer3 = new Property(24, String.class, "footer3", false, "FOOTER3");
        public final static Property Status = new Property(25, String.class, "status", false, "STATUS");
        public final static Property Availability = new Property(26, String.class, "availability", false, "AVAILABILITY");
        public final static Property LastActivity = new Property(27, String.class, "lastActivity", false, "LAST_ACTIVITY");
        /**
         * The last column, at position 28, which bindValues writes at bind index 29.
         */
        public final static Property IdProfileSettings = new Property(28, Long.class, "idProfileSettings", false, "ID_PROFILE_SETTINGS");
    };

    /**
     * Jackson skips this field. It stays null when the one-argument constructor is used, and
     * attachEntity then hands null to every entity.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Built on the first call to _queryLnsModule_LnsEntityList and reused afterwards; only the
     * bound module ID changes between calls.
     */
    @JsonIgnore
    private Query<LnsEntity> lnsModule_LnsEntityListQuery;

    /**
     * Leaves daoSession null, so entities attached through this DAO receive no session.
     */
    public LnsEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference to the session so that attachEntity can give it to each entity it
     * attaches.
     */
    public LnsEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so an insert fails with a constraint error unless the
        // entity's id is set first. Booleans and dates go into INTEGER columns.
        db.execSQL("CREATE TABLE " + constraint + "'LNS_ENTITY' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'NAME2' TEXT," + // 2: name2
                "'PRINCIPAL' INTEGER," + // 3: principal
                "'BADGE' TEXT," + // 4: badge
                "'DESCRIPTION' TEXT," + // 5: description
                "'DESCRIPTION2' TEXT," + // 6: description2
                "'ICON' TEXT," + // 7: icon
                "'START_DATE' INTEGER," + // 8: startDate
                "'END_DATE' INTEGER," + // 9: endDate
                "'HIGHLIGHTED' INTEGER," + // 10: highlighted
                "'HEADER_IMAGE' TEXT," + // 11: headerImage
                "'LIKE_COUNT' INTEGER," + // 12: likeCount
                "'CHECK_IN_COUNT' INTEGER," + // 13: CheckInCount
                "'LIGHT_STATUS' INTEGER," + // 14: lightStatus
                "'MARKERS' TEXT," + // 15: markers
                "'REDIRECT' TEXT," + // 16: redirect
                "'ID_MODULE' TEXT," + // 17: idModule
                "'STRUCTURE_ID' TEXT," + // 18: structure_id
                "'ISMYPROFILE' INTEGER," + // 19: ismyprofile
                "'UNIK' TEXT," + // 20: unik
                "'LOGIN' TEXT," + // 21: login
                "'FOOTER' TEXT," + // 22: footer
                "'FOOTER2' TEXT," + // 23: footer2
                "'FOOTER3' TEXT," + // 24: footer3
                "'STATUS' TEXT," + // 25: status
                "'AVAILABILITY' TEXT," + // 26: availability
                "'LAST_ACTIVITY' TEXT," + // 27: lastActivity
                "'ID_PROFILE_SETTINGS' INTEGER);"); // 28: idProfileSettings
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LNS_ENTITY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LnsEntity entity) {
        // The statement is reused across saves, so old bindings are cleared first. Every null
        // field below is then simply left unbound and is written as NULL.
        stmt.clearBindings();
        // This runs before any getter is read, so whatever the hook changes on the entity is what
        // gets stored.
        entity.onBeforeSave();
 
        // Bind indexes are 1-based: each column's index is its Properties ordinal plus one.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String name2 = entity.getName2();
        if (name2 != null) {
            stmt.bindString(3, name2);
        }
 
        Boolean principal = entity.getPrincipal();
        if (principal != null) {
            // True is stored as 1 and false as 0. Null stays NULL, which readEntity turns back
            // into null rather than false.
            stmt.bindLong(4, principal ? 1L: 0L);
        }
 
        String badge = entity.getBadge();
        if (badge != null) {
            stmt.bindString(5, badge);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
 
        String description2 = entity.getDescription2();
        if (description2 != null) {
            stmt.bindString(7, description2);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(8, icon);
        }
 
        java.util.Date startDate = entity.getStartDate();
        if (startDate != null) {
            // Stored as epoch milliseconds. A Date whose getTime() is 1000 is stored as 1000 and
            // read back as the same instant; no time zone is kept because Date carries none.
            stmt.bindLong(9, startDate.getTime());
        }
 
        java.util.Date endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindLong(10, endDate.getTime());
        }
 
        Boolean highlighted = entity.getHighlighted();
        if (highlighted != null) {
            stmt.bindLong(11, highlighted ? 1L: 0L);
        }
 
        String headerImage = entity.getHeaderImage();
        if (headerImage != null) {
            stmt.bindString(12, headerImage);
        }
 
        Integer likeCount = entity.getLikeCount();
        if (likeCount != null) {
            // The Integer is widened to long for binding, and readEntity narrows it back with
            // getInt.
            stmt.bindLong(13, likeCount);
        }
 
        Integer CheckInCount = entity.getCheckInCount();
        if (CheckInCount != null) {
            stmt.bindLong(14, CheckInCount);
        }
 
        Integer lightStatus = entity.getLightStatus();
        if (lightStatus != null) {
            stmt.bindLong(15, lightStatus);
        }
 
        List<String> markers = entity.getMarkers();
        if (markers != null) {
            // The list is flattened into one string, so ["a","b"] becomes a, separator, b. An
            // empty list becomes an empty string. An item that itself contains the separator comes
            // back from readEntity as two items.
            stmt.bindString(16, TextUtils.join(LIST_SEPARATOR, markers));
        }
 
        String redirect = entity.getRedirect();
        if (redirect != null) {
            stmt.bindString(17, redirect);
        }
 
        String idModule = entity.getIdModule();
        if (idModule != null) {
            stmt.bindString(18, idModule);
        }
 
        String structure_id = entity.getStructure_id();
        if (structure_id != null) {
            stmt.bindString(19, structure_id);
        }
 
        Boolean ismyprofile = entity.getIsmyprofile();
        if (ismyprofile != null) {
            stmt.bindLong(20, ismyprofile ? 1L: 0L);
        }
 
        String unik = entity.getUnik();
        if (unik != null) {
            stmt.bindString(21, unik);
        }
 
        String login = entity.getLogin();
        if (login != null) {
            stmt.bindString(22, login);
        }
 
        String footer = entity.getFooter();
        if (footer != null) {
            stmt.bindString(23, footer);
        }
 
        String footer2 = entity.getFooter2();
        if (footer2 != null) {
            stmt.bindString(24, footer2);
        }
 
        String footer3 = entity.getFooter3();
        if (footer3 != null) {
            stmt.bindString(25, footer3);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(26, status);
        }
 
        String availability = entity.getAvailability();
        if (availability != null) {
            stmt.bindString(27, availability);
        }
 
        String lastActivity = entity.getLastActivity();
        if (lastActivity != null) {
            stmt.bindString(28, lastActivity);
        }
 
        Long idProfileSettings = entity.getIdProfileSettings();
        if (idProfileSettings != null) {
            // The Long is bound unchanged and read back with getLong.
            stmt.bindLong(29, idProfileSettings);
        }
    }

    /**
     * Runs when the base class attaches a loaded or saved entity to this DAO. The base work
     * happens first, and then the entity is given this DAO's session.
     */
    @Override
    protected void attachEntity(LnsEntity entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; it is 0 when they start
        // the row. The key is the first of those columns.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LnsEntity readEntity(Cursor cursor, int offset) {
        // Values are passed in column order, which must match the LnsEntity constructor's
        // parameter list. Each column is checked with isNull first, so SQL NULL becomes Java null
        // instead of 0, false or an empty string. Boolean columns read true for any nonzero value,
        // so a stored 2 gives true.
        LnsEntity entity = new LnsEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name2
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // principal
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // badge
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // description2
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // icon
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // startDate
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // endDate
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // highlighted
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // headerImage
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // likeCount
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // CheckInCount
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // lightStatus
            cursor.isNull(offset + 15) ? null : new ArrayList<String>(Arrays.asList(TextUtils.split(cursor.getString(offset + 15), LIST_SEPARATOR))), // markers
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // redirect
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // idModule
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // structure_id
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // ismyprofile
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // unik
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // login
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // footer
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // footer2
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // footer3
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // status
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // availability
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // lastActivity
            cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28) // idProfileSettings
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LnsEntity entity, int offset) {
        // Refreshes an existing object in place, using the same column layout as the constructor
        // form. It overwrites every field, including the id, and sets a field to null wherever its
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName2(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPrincipal(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setBadge(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDescription2(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIcon(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Rebuilds the Date from the stored milliseconds.
        entity.setStartDate(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setEndDate(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setHighlighted(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setHeaderImage(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLikeCount(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setCheckInCount(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setLightStatus(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        // Splits the stored text at the separator into a new mutable ArrayList, so a, separator, b
        // gives ["a","b"] and an empty string gives an empty list. A NULL column gives a null list
        // rather than an empty one.
        entity.setMarkers(cursor.isNull(offset + 15) ? null : new ArrayList<String>(Arrays.asList(TextUtils.split(cursor.getString(offset + 15), LIST_SEPARATOR))));
        entity.setRedirect(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIdModule(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setStructure_id(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIsmyprofile(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setUnik(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setLogin(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setFooter(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setFooter2(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setFooter3(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setStatus(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setAvailability(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setLastActivity(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setIdProfileSettings(cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(LnsEntity entity, long rowId) {
        // The key is the text id, which SQLite does not generate, so the insert's rowId is ignored
        // and the entity's own id is returned unchanged.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(LnsEntity entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells the base class that entities of this type can be updated.
        return true;
    }
    
    /** Internal query to resolve the "LnsEntityList" to-many relationship of LnsModule. */
    public synchronized List<LnsEntity> _queryLnsModule_LnsEntityList(String idModule) {
        // The query is built only on the first call. The idModule passed at that point just fills
        // the placeholder, and setParameter below replaces it on every call, so the cached query
        // never keeps an old module ID. Because the method is synchronized, two threads cannot
        // both build it.
        if (lnsModule_LnsEntityListQuery == null) {
            QueryBuilder<LnsEntity> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.IdModule.eq(idModule));
            lnsModule_LnsEntityListQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<LnsEntity> query = lnsModule_LnsEntityListQuery.forCurrentThread();
        // Parameter 0 is the single IdModule condition added in the builder above.
        query.setParameter(0, idModule);
        // Runs at once and returns every matching entity in one list.
        return query.list();
    }

    /** Runs SELECT of all columns FROM LNS_ENTITY T followed by the given text (joins, WHERE, GROUP BY, ORDER BY) and returns a lazily loaded list. */
    public LazyList<LnsEntity> queryLazy(String where, String... selectionArg) {
        // The cast passes the String array as the varargs array itself rather than as one element,
        // so each string fills one ? placeholder in order.
        return queryRawCreate(where, (Object[]) selectionArg).listLazy();
    }

    /** Same SQL as queryLazy, returned as a raw cursor that the caller must close. */
    public Cursor queryCursor(String where, String... selectionArg) {
        // The where text is appended directly after FROM LNS_ENTITY T, so it must start with a
        // space and may refer to columns through the alias T. Each selectionArg fills one ? in
        // order.
        return db.rawQuery(SqlUtils.createSqlSelect(TABLENAME, "T", getAllColumns()) + where, selectionArg);
    }

}
