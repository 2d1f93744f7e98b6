/*
 * Maps Encounter objects to rows of the ENCOUNTER SQLite table and back, on top of greenDAO's
 * AbstractDao with a Long key. createTable and dropTable manage the schema. bindValues writes an
 * entity into a prepared statement in column order, and readKey and both readEntity methods read a
 * cursor row in that same order, starting at a caller-given offset. Each column's index in
 * Properties, its position in the CREATE TABLE text and its cursor offset must agree, and its bind
 * position is that index plus one. Dates are stored as epoch milliseconds and Booleans as 1 or 0,
 * and a null field and a NULL column map onto each other in both directions.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.Encounter;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ENCOUNTER".
*/
public class EncounterDao extends AbstractDao<Encounter, Long> {

    public static final String TABLENAME = "ENCOUNTER";

    /**
     * Properties of entity Encounter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal, which equals the column's place in createTable and
         * its cursor offset in readEntity. This column is named _id and is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Evt_id = new Property(1, Long.class, "evt_id", false, "EVT_ID");
        public final static Property Firstname = new Property(2, String.class, "firstname", false, "FIRSTNAME");
        public final static Property Lastname = new Property(3, String.class, "lastname", false, "LASTNAME");
        public final static Property Function = new Property(4, String.class, "function", false, "FUNCTION");
        public final static Property Company = new Property(5, String.class, "company", false, "COMPANY");
        public final static Property Phone = new Property(6, String.class, "phone", false, "PHONE");
        public final static Property Mail = new Property(7, String.class, "mail", false, "MAIL");
        public final static Property Address = new Property(8, String.class, "address", false, "ADDRESS");
        public final static Property Badge = new Property(9, String.class, "badge", false, "BADGE");
        public final static Property Site = new Property(10, String.class, "site", false, "SITE");
        public final static Property Date = new Property(11, java.util.Date.class, "date", false, "DATE");
        public final static Property MyCarte = new Property(12, Boolean.class, "myCarte", false, "MY_CARTE");
    };

    /**
     * Excluded from Jackson serialization. It stays null when the one-argument constructor is
     * used, because only the two-argument constructor assigns it.
     */
    @JsonIgnore
    private DaoSession daoSession;

    public EncounterDao(DaoConfig config) {
        super(config);
    }
    
    public EncounterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'ENCOUNTER' (...),
        // so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY, it aliases SQLite's rowid, which is why
        // updateKeyAfterInsert can copy the insert rowId straight into the entity.
        db.execSQL("CREATE TABLE " + constraint + "'ENCOUNTER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'EVT_ID' INTEGER," + // 1: evt_id
                "'FIRSTNAME' TEXT," + // 2: firstname
                "'LASTNAME' TEXT," + // 3: lastname
                "'FUNCTION' TEXT," + // 4: function
                "'COMPANY' TEXT," + // 5: company
                "'PHONE' TEXT," + // 6: phone
                "'MAIL' TEXT," + // 7: mail
                "'ADDRESS' TEXT," + // 8: address
                "'BADGE' TEXT," + // 9: badge
                "'SITE' TEXT," + // 10: site
                "'DATE' INTEGER," + // 11: date
                "'MY_CARTE' INTEGER);"); // 12: myCarte
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ENCOUNTER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Encounter entity) {
        // The statement is reused across entities, so earlier bindings must be cleared. Without
        // this, a field that is null now would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
        // Runs before any getter is read, so whatever the entity changes here is what gets bound.
        entity.onBeforeSave();
 
        // A null id leaves position 1 NULL, and SQLite then assigns a fresh rowid to _id on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long evt_id = entity.getEvt_id();
        if (evt_id != null) {
            stmt.bindLong(2, evt_id);
        }
 
        String firstname = entity.getFirstname();
        if (firstname != null) {
            stmt.bindString(3, firstname);
        }
 
        String lastname = entity.getLastname();
        if (lastname != null) {
            stmt.bindString(4, lastname);
        }
 
        String function = entity.getFunction();
        if (function != null) {
            stmt.bindString(5, function);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(6, company);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(7, phone);
        }
 
        String mail = entity.getMail();
        if (mail != null) {
            stmt.bindString(8, mail);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(9, address);
        }
 
        String badge = entity.getBadge();
        if (badge != null) {
            stmt.bindString(10, badge);
        }
 
        String site = entity.getSite();
        if (site != null) {
            stmt.bindString(11, site);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(12, date.getTime());
        }
 
        Boolean myCarte = entity.getMyCarte();
        if (myCarte != null) {
            // Bind position 13 is property ordinal 12 plus one. True binds 1 and false binds 0.
            stmt.bindLong(13, myCarte ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(Encounter entity) {
        // The base class attaches the entity first. The entity then receives this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset 0 of the row is _id, and a NULL there gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Encounter readEntity(Cursor cursor, int offset) {
        // Arguments follow column order. With offset 0, column 11 holding 1500000000000 becomes
        // new Date(1500000000000), and column 12 holding 0 becomes false, since any nonzero short
        // reads as true.
        Encounter entity = new Encounter( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // evt_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // firstname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lastname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // function
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // company
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // phone
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mail
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // address
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // badge
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // site
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // date
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0 // myCarte
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Encounter entity, int offset) {
        // Fills an existing instance instead of creating one. Every setter runs, so a NULL column
        // overwrites the field with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEvt_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFirstname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFunction(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCompany(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPhone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAddress(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBadge(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSite(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDate(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setMyCarte(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Encounter entity, long rowId) {
        // The rowid equals _id for this table, so the entity receives the key the database chose.
        // For example, an entity inserted with a null id into a table whose highest _id is 41
        // typically gets 42.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Encounter entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Always true, so the base class may write the key back after insert and refresh instances
        // in place through the second readEntity.
        return true;
    }

}
