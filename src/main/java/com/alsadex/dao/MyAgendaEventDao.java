/*
 * Stores MyAgendaEvent objects as rows of the MY_AGENDA_EVENT SQLite table through greenDAO's
 * AbstractDao, keyed by a Long kept in the _id column. The static createTable and dropTable manage
 * the schema. On write, bindValues turns an entity into statement parameters. On read, readKey and
 * the two readEntity methods turn cursor rows back into entities. Properties, the CREATE
 * statement, the bind positions and the cursor offsets all share one column order, so all four
 * must change together. Start and end dates are stored as millisecond INTEGER values.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.MyAgendaEvent;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MY_AGENDA_EVENT".
*/
public class MyAgendaEventDao extends AbstractDao<MyAgendaEvent, Long> {

    public static final String TABLENAME = "MY_AGENDA_EVENT";

    /**
     * Properties of entity MyAgendaEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * For each Property, the first argument is the column's 0-based position used in cursor
         * reads, the boolean marks the primary key, and the last argument is the SQL column name.
         * Id maps to _id, so SQLite's row id serves as the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property StartDate = new Property(2, java.util.Date.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(3, java.util.Date.class, "endDate", false, "END_DATE");
        public final static Property Location = new Property(4, String.class, "location", false, "LOCATION");
        public final static Property Target = new Property(5, String.class, "target", false, "TARGET");
        public final static Property Targettype = new Property(6, String.class, "targettype", false, "TARGETTYPE");
        public final static Property Company = new Property(7, String.class, "company", false, "COMPANY");
        public final static Property Desc = new Property(8, String.class, "desc", false, "DESC");
        public final static Property User = new Property(9, String.class, "user", false, "USER");
        public final static Property NameId = new Property(10, Long.class, "nameId", false, "NAME_ID");
    };

    @JsonIgnore
    private DaoSession daoSession;

    /**
     * With this constructor daoSession stays null, so attachEntity passes null to every entity it
     * attaches.
     */
    public MyAgendaEventDao(DaoConfig config) {
        super(config);
    }
    
    public MyAgendaEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, calling this on a database that already has the table does nothing
        // instead of failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column names are wrapped in single quotes, which lets keyword-like names such as DESC
        // and USER be used as columns. INTEGER PRIMARY KEY makes _id the row id, so SQLite assigns
        // it when none is given.
        db.execSQL("CREATE TABLE " + constraint + "'MY_AGENDA_EVENT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'START_DATE' INTEGER," + // 2: startDate
                "'END_DATE' INTEGER," + // 3: endDate
                "'LOCATION' TEXT," + // 4: location
                "'TARGET' TEXT," + // 5: target
                "'TARGETTYPE' TEXT," + // 6: targettype
                "'COMPANY' TEXT," + // 7: company
                "'DESC' TEXT," + // 8: desc
                "'USER' TEXT," + // 9: user
                "'NAME_ID' INTEGER);"); // 10: nameId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_AGENDA_EVENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MyAgendaEvent entity) {
        // Clearing first means every field skipped below goes in as NULL rather than as a value
        // left over from the statement's previous use.
        stmt.clearBindings();
        // Runs before any getter, so whatever it changes on the entity is part of what gets bound.
        entity.onBeforeSave();
 
        // Bind positions are 1-based, one above the Properties index. A null id is left unbound,
        // so SQLite picks the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        java.util.Date startDate = entity.getStartDate();
        if (startDate != null) {
            // Stored as milliseconds since the epoch: a Date whose getTime() is 1500 is written as
            // INTEGER 1500, and readEntity turns it back into new Date(1500).
            stmt.bindLong(3, startDate.getTime());
        }
 
        java.util.Date endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindLong(4, endDate.getTime());
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(5, location);
        }
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(6, target);
        }
 
        String targettype = entity.getTargettype();
        if (targettype != null) {
            stmt.bindString(7, targettype);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(8, company);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(9, desc);
        }
 
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(10, user);
        }
 
        Long nameId = entity.getNameId();
        if (nameId != null) {
            stmt.bindLong(11, nameId);
        }
    }

    @Override
    protected void attachEntity(MyAgendaEvent entity) {
        super.attachEntity(entity);
        // Runs after the base class has attached the entity, then gives the entity this DAO's
        // session, or null when the one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so one cursor can carry
        // several entities' columns side by side. The key is always the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MyAgendaEvent readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL becomes a null field. With offset 2,
        // for example, name comes from column 3 and nameId from column 12.
        MyAgendaEvent entity = new MyAgendaEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // startDate
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // endDate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // location
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // target
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // targettype
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // company
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // desc
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // user
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // nameId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyAgendaEvent entity, int offset) {
        // Fills an existing entity in place from the row. Every setter is called, with null for a
        // NULL column, so no field keeps a stale value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStartDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setEndDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setLocation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTarget(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTargettype(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCompany(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDesc(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUser(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNameId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MyAgendaEvent entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so getId() returns the new key after
        // insert. An insert that yields row 7 leaves the entity with id 7.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MyAgendaEvent entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Always true, so greenDAO treats MyAgendaEvent as an updateable entity type.
        return true;
    }

}
