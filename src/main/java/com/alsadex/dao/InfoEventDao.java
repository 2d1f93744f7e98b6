/*
 * Maps InfoEvent objects to rows of the INFO_EVENT table through the AbstractDao hooks, converting
 * Java types that have no direct SQLite column type. A list of strings is joined into one TEXT
 * value with LIST_SEPARATOR and split back on read, Date values are stored as epoch milliseconds
 * in INTEGER columns, Boolean values as 1 or 0, and Float values in REAL columns. bindValues
 * applies these conversions on writes, the two readEntity methods undo them on reads, and
 * updateKeyAfterInsert copies the row id SQLite assigns into the entity. All 32 columns share one
 * order across Properties, createTable, bindValues and both readers.
 */
package com.alsadex.dao;

import android.text.TextUtils;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.InfoEvent;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 
 * DAO for table "INFO_EVENT".
*/
public class InfoEventDao extends AbstractDao<InfoEvent, Long> {

    public static final String TABLENAME = "INFO_EVENT";

    /** List columns are stored as one TEXT value, items separated by the group separator character. */
    private static final String LIST_SEPARATOR = String.valueOf('\u001D');

    /**
     * Properties of entity InfoEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Positions 0 to 31 give each column's place in createTable, its bind index minus one in
         * bindValues, and its cursor offset in the readers.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Lang = new Property(1, String.class, "lang", false, "LANG");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property Splash = new Property(4, String.class, "splash", false, "SPLASH");
        public final static Property Plang = new Property(5, String.class, "plang", false, "PLANG");
        /**
         * Typed String because the column holds the joined text; the entity itself carries a
         * List<String> that bindValues and readEntity convert.
         */
        public final static Property Langs = new Property(6, String.class, "langs", false, "LANGS");
        public final static Property Spimg = new Property(7, String.class, "spimg", false, "SPIMG");
        public final static Property Sptime = new Property(8, Integer.class, "sptime", false, "SPTIME");
        public final static Property Splink = new Property(9, String.class, "splink", false, "SPLINK");
        public final static Property Spreload = new Property(10, Boolean.class, "spreload", false, "SPRELOAD");
        public final static Property Timezone = new Property(11, String.class, "timezone", false, "TIMEZONE");
        public final static Property Name = new Property(12, String.class, "name", false, "NAME");
        /**
         * Start and End hold java.util.Date in the entity but INTEGER milliseconds in the table.
         */
        public final static Property Start = new Property(13, java.util.Date.class, "start", false, "START");
        public final static Property End = new Property(14, java.util.Date.class, "end", false, "END");
        public final static Property Password = new Property(15, String.class, "password", false, "PASSWORD");
        public final static Property Distitle = new Property(16, String.class, "distitle", false, "DISTITLE");
        public final static Property Discontent = new Property(17, String.class, "discontent", false, "DISCONTENT");
        public final static Property Venue = new Property(18, String.class, "venue", false, "VENUE");
        public final static Property Address = new Property(19, String.class, "address", false, "ADDRESS");
        public final static Property Country = new Property(20, String.class, "country", false, "COUNTRY");
        public final static Property City = new Property(21, String.class, "city", false, "CITY");
        /**
         * Lat and Lgt are Float in the entity but REAL, an 8-byte floating value, in the table.
         */
        public final static Property Lat = new Property(22, Float.class, "lat", false, "LAT");
        public final static Property Lgt = new Property(23, Float.class, "lgt", false, "LGT");
        public final static Property Flags = new Property(24, Integer.class, "flags", false, "FLAGS");
        public final static Property SplashSponsorOrder = new Property(25, String.class, "splashSponsorOrder", false, "SPLASH_SPONSOR_ORDER");
        public final static Property SplashSponsorReload = new Property(26, Boolean.class, "splashSponsorReload", false, "SPLASH_SPONSOR_RELOAD");
        public final static Property AuthRequired = new Property(27, Boolean.class, "authRequired", false, "AUTH_REQUIRED");
        public final static Property AuthLoginHint = new Property(28, String.class, "authLoginHint", false, "AUTH_LOGIN_HINT");
        public final static Property AuthPasswordHint = new Property(29, String.class, "authPasswordHint", false, "AUTH_PASSWORD_HINT");
        public final static Property Auth_v2 = new Property(30, Boolean.class, "auth_v2", false, "AUTH_V2");
        /**
         * Last position, 31, so this column binds at index 32 and is read at offset + 31.
         */
        public final static Property IdAuthRoot = new Property(31, Long.class, "idAuthRoot", false, "ID_AUTH_ROOT");
    };

    @JsonIgnore
    private DaoSession daoSession;

    public InfoEventDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Only this constructor stores the session; with the other, attachEntity hands null to
     * entities.
     */
    public InfoEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, an existing INFO_EVENT table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Identifiers are quoted, which lets END, an SQL keyword, serve as a column name; no
        // column is NOT NULL, and _id as INTEGER PRIMARY KEY is the SQLite row id.
        db.execSQL("CREATE TABLE " + constraint + "'INFO_EVENT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LANG' TEXT," + // 1: lang
                "'TYPE' TEXT," + // 2: type
                "'ICON' TEXT," + // 3: icon
                "'SPLASH' TEXT," + // 4: splash
                "'PLANG' TEXT," + // 5: plang
                "'LANGS' TEXT," + // 6: langs
                "'SPIMG' TEXT," + // 7: spimg
                "'SPTIME' INTEGER," + // 8: sptime
                "'SPLINK' TEXT," + // 9: splink
                "'SPRELOAD' INTEGER," + // 10: spreload
                "'TIMEZONE' TEXT," + // 11: timezone
                "'NAME' TEXT," + // 12: name
                "'START' INTEGER," + // 13: start
                "'END' INTEGER," + // 14: end
                "'PASSWORD' TEXT," + // 15: password
                "'DISTITLE' TEXT," + // 16: distitle
                "'DISCONTENT' TEXT," + // 17: discontent
                "'VENUE' TEXT," + // 18: venue
                "'ADDRESS' TEXT," + // 19: address
                "'COUNTRY' TEXT," + // 20: country
                "'CITY' TEXT," + // 21: city
                "'LAT' REAL," + // 22: lat
                "'LGT' REAL," + // 23: lgt
                "'FLAGS' INTEGER," + // 24: flags
                "'SPLASH_SPONSOR_ORDER' TEXT," + // 25: splashSponsorOrder
                "'SPLASH_SPONSOR_RELOAD' INTEGER," + // 26: splashSponsorReload
                "'AUTH_REQUIRED' INTEGER," + // 27: authRequired
                "'AUTH_LOGIN_HINT' TEXT," + // 28: authLoginHint
                "'AUTH_PASSWORD_HINT' TEXT," + // 29: authPasswordHint
                "'AUTH_V2' INTEGER," + // 30: auth_v2
                "'ID_AUTH_ROOT' INTEGER);"); // 31: idAuthRoot
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'INFO_EVENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, InfoEvent entity) {
        // A reused statement keeps earlier bindings, so without clearing, a null field left
        // unbound here would store the previous entity's value instead of NULL.
        stmt.clearBindings();
        // Runs before any getter, so fields it adjusts are stored as adjusted.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            // Indices are one-based, each the Property position plus one; a null id is left
            // unbound so SQLite picks the row id.
            stmt.bindLong(1, id);
        }
 
        String lang = entity.getLang();
        if (lang != null) {
            stmt.bindString(2, lang);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
 
        String splash = entity.getSplash();
        if (splash != null) {
            stmt.bindString(5, splash);
        }
 
        String plang = entity.getPlang();
        if (plang != null) {
            stmt.bindString(6, plang);
        }
 
        List<String> langs = entity.getLangs();
        if (langs != null) {
            // Joins the items with LIST_SEPARATOR, e.g. the list en, fr becomes en, the separator,
            // then fr; an empty list becomes an empty string, which readEntity turns back into an
            // empty list. Items must not contain the separator character, or they come back split
            // into several items.
            stmt.bindString(7, TextUtils.join(LIST_SEPARATOR, langs));
        }
 
        String spimg = entity.getSpimg();
        if (spimg != null) {
            stmt.bindString(8, spimg);
        }
 
        Integer sptime = entity.getSptime();
        if (sptime != null) {
            stmt.bindLong(9, sptime);
        }
 
        String splink = entity.getSplink();
        if (splink != null) {
            stmt.bindString(10, splink);
        }
 
        Boolean spreload = entity.getSpreload();
        if (spreload != null) {
            // Boolean fields are stored as 1 or 0; the readers map any non-zero value back to
            // true.
            stmt.bindLong(11, spreload ? 1L: 0L);
        }
 
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(12, timezone);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(13, name);
        }
 
        java.util.Date start = entity.getStart();
        if (start != null) {
            // Stored as Date.getTime(), milliseconds since the epoch, so a date of 1500 ms is
            // stored as 1500 and read back as new Date(1500), with no time zone involved.
            stmt.bindLong(14, start.getTime());
        }
 
        java.util.Date end = entity.getEnd();
        if (end != null) {
            stmt.bindLong(15, end.getTime());
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(16, password);
        }
 
        String distitle = entity.getDistitle();
        if (distitle != null) {
            stmt.bindString(17, distitle);
        }
 
        String discontent = entity.getDiscontent();
        if (discontent != null) {
            stmt.bindString(18, discontent);
        }
 
        String venue = entity.getVenue();
        if (venue != null) {
            stmt.bindString(19, venue);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(20, address);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(21, country);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(22, city);
        }
 
        Float lat = entity.getLat();
        if (lat != null) {
            // The Float widens exactly to the double that bindDouble takes and that REAL stores,
            // so getFloat in the readers returns the same float value.
            stmt.bindDouble(23, lat);
        }
 
        Float lgt = entity.getLgt();
        if (lgt != null) {
            stmt.bindDouble(24, lgt);
        }
 
        Integer flags = entity.getFlags();
        if (flags != null) {
            // Integer values widen to long for bindLong and come back through getInt.
            stmt.bindLong(25, flags);
        }
 
        String splashSponsorOrder = entity.getSplashSponsorOrder();
        if (splashSponsorOrder != null) {
            stmt.bindString(26, splashSponsorOrder);
        }
 
        Boolean splashSponsorReload = entity.getSplashSponsorReload();
        if (splashSponsorReload != null) {
            stmt.bindLong(27, splashSponsorReload ? 1L: 0L);
        }
 
        Boolean authRequired = entity.getAuthRequired();
        if (authRequired != null) {
            // authRequired, splashSponsorReload and auth_v2 follow the same 1-or-0 rule as
            // spreload.
            stmt.bindLong(28, authRequired ? 1L: 0L);
        }
 
        String authLoginHint = entity.getAuthLoginHint();
        if (authLoginHint != null) {
            stmt.bindString(29, authLoginHint);
        }
 
        String authPasswordHint = entity.getAuthPasswordHint();
        if (authPasswordHint != null) {
            stmt.bindString(30, authPasswordHint);
        }
 
        Boolean auth_v2 = entity.getAuth_v2();
        if (auth_v2 != null) {
            stmt.bindLong(31, auth_v2 ? 1L: 0L);
        }
 
        Long idAuthRoot = entity.getIdAuthRoot();
        if (idAuthRoot != null) {
            // Position 31 plus one, the last of the 32 columns.
            stmt.bindLong(32, idAuthRoot);
        }
    }

    /**
     * After the base-class attach step, the entity receives this DAO's session.
     */
    @Override
    protected void attachEntity(InfoEvent entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at offset, where this table's columns start in the cursor; e.g. with offset 10
        // the key is column 10, and NULL yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public InfoEvent readEntity(Cursor cursor, int offset) {
        // Builds a new entity with its arguments in column order, reversing each conversion made
        // in bindValues; every isNull check keeps a NULL column as a null field rather than
        // converting a value from it.
        InfoEvent entity = new InfoEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // lang
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // icon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // splash
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // plang
            cursor.isNull(offset + 6) ? null : new ArrayList<String>(Arrays.asList(TextUtils.split(cursor.getString(offset + 6), LIST_SEPARATOR))), // langs
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // spimg
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // sptime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // splink
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // spreload
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // timezone
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // name
            cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // start
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)), // end
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // password
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // distitle
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // discontent
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // venue
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // address
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // country
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // city
            cursor.isNull(offset + 22) ? null : cursor.getFloat(offset + 22), // lat
            cursor.isNull(offset + 23) ? null : cursor.getFloat(offset + 23), // lgt
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // flags
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // splashSponsorOrder
            cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0, // splashSponsorReload
            cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0, // authRequired
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // authLoginHint
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // authPasswordHint
            cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0, // auth_v2
            cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31) // idAuthRoot
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, InfoEvent entity, int offset) {
        // Writes into an existing object with exactly the conversions and offsets of the
        // constructor form above, so any change to a column must be made in both.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLang(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSplash(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPlang(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // TextUtils.split returns an empty array for an empty string, so a stored empty list reads
        // back empty; wrapping the fixed-size Arrays.asList result in an ArrayList lets callers
        // add or remove items.
        entity.setLangs(cursor.isNull(offset + 6) ? null : new ArrayList<String>(Arrays.asList(TextUtils.split(cursor.getString(offset + 6), LIST_SEPARATOR))));
        entity.setSpimg(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSptime(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setSplink(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // getShort(...) != 0 turns a stored 1 into true, 0 into false and any other number, e.g.
        // 5, into true.
        entity.setSpreload(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setTimezone(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // The stored milliseconds become a new Date on each read, so the entity does not share a
        // Date object with an earlier read.
        entity.setStart(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setEnd(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
        entity.setPassword(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDistitle(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDiscontent(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setVenue(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setAddress(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCountry(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCity(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        // getFloat narrows the stored REAL back to the entity's Float.
        entity.setLat(cursor.isNull(offset + 22) ? null : cursor.getFloat(offset + 22));
        entity.setLgt(cursor.isNull(offset + 23) ? null : cursor.getFloat(offset + 23));
        entity.setFlags(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setSplashSponsorOrder(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setSplashSponsorReload(cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0);
        entity.setAuthRequired(cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0);
        entity.setAuthLoginHint(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setAuthPasswordHint(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setAuth_v2(cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0);
        // idAuthRoot is read as a plain number; createTable declares no foreign-key constraint on
        // it.
        entity.setIdAuthRoot(cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(InfoEvent entity, long rowId) {
        // rowId is the _id of the new row; an insert with a null id that SQLite numbers 5 sets the
        // entity's id to 5 and returns 5.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(InfoEvent entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets the base class write the new row id back through updateKeyAfterInsert after an
        // insert.
        return true;
    }

}
