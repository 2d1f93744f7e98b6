/*
 * Maps LeadsQualifierQualifiers entities to rows of an eight-column SQLite table keyed by a text
 * _id, for greenDAO's AbstractDao, and lists all rows that belong to one idLeadsQualifier.
 * bindValues writes an entity into a reused statement and readKey and the readEntity pair rebuild
 * entities from a cursor; all of them rely on one column order, with a Property ordinal as cursor
 * column and that ordinal plus one as bind index. Because the key is a string the caller supplies,
 * updateKeyAfterInsert ignores SQLite's row id and keeps the entity's own _id. The relationship
 * query is built once, cached and re-parameterised per call.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.LeadsQualifierQualifiers;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "LEADS_QUALIFIER_QUALIFIERS".
*/
public class LeadsQualifierQualifiersDao extends AbstractDao<LeadsQualifierQualifiers, String> {

    public static final String TABLENAME = "LEADS_QUALIFIER_QUALIFIERS";

    /**
     * Properties of entity LeadsQualifierQualifiers.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The primary key is a String stored in column _ID; unlike the other tables here it is not
         * a row id, so the entity must carry it before insert.
         */
        public final static Property _id = new Property(0, String.class, "_id", true, "_ID");
        public final static Property IdLeadsQualifier = new Property(1, Long.class, "idLeadsQualifier", false, "ID_LEADS_QUALIFIER");
        public final static Property Unik = new Property(2, String.class, "unik", false, "UNIK");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
        public final static Property Account_id = new Property(4, String.class, "account_id", false, "ACCOUNT_ID");
        public final static Property IsCustom = new Property(5, Boolean.class, "isCustom", false, "IS_CUSTOM");
        public final static Property IsEditable = new Property(6, Boolean.class, "isEditable", false, "IS_EDITABLE");
        public final static Property LastUpdate = new Property(7, Long.class, "lastUpdate", false, "LAST_UPDATE");
    };

    /**
     * Left out of Jackson output; null when the one-argument constructor is used.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Cached query for _queryLeadsQualifier_LeadsQualifierQualifiersList, built on its first call;
     * left out of Jackson output.
     */
    @JsonIgnore
    private Query<LeadsQualifierQualifiers> leadsQualifier_LeadsQualifierQualifiersListQuery;

    public LeadsQualifierQualifiersDao(DaoConfig config) {
        super(config);
    }
    
    public LeadsQualifierQualifiersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TEXT PRIMARY KEY NOT NULL does not alias the row id, so SQLite never generates _ID; an
        // entity whose _id is null leaves parameter 1 NULL and its insert fails the NOT NULL
        // constraint.
        db.execSQL("CREATE TABLE " + constraint + "'LEADS_QUALIFIER_QUALIFIERS' (" + //
                "'_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: _id
                "'ID_LEADS_QUALIFIER' INTEGER," + // 1: idLeadsQualifier
                "'UNIK' TEXT," + // 2: unik
                "'VALUE' TEXT," + // 3: value
                "'ACCOUNT_ID' TEXT," + // 4: account_id
                "'IS_CUSTOM' INTEGER," + // 5: isCustom
                "'IS_EDITABLE' INTEGER," + // 6: isEditable
                "'LAST_UPDATE' INTEGER);"); // 7: lastUpdate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEADS_QUALIFIER_QUALIFIERS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LeadsQualifierQualifiers entity) {
        // Clearing resets all eight parameters to NULL so skipped null fields below are written as
        // NULL, not left over from the previous entity.
        stmt.clearBindings();
        // Called before the getters, so anything it sets, _id included, is what gets bound.
        entity.onBeforeSave();
 
        String _id = entity.get_id();
        if (_id != null) {
            stmt.bindString(1, _id);
        }
 
        Long idLeadsQualifier = entity.getIdLeadsQualifier();
        if (idLeadsQualifier != null) {
            stmt.bindLong(2, idLeadsQualifier);
        }
 
        String unik = entity.getUnik();
        if (unik != null) {
            stmt.bindString(3, unik);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
 
        String account_id = entity.getAccount_id();
        if (account_id != null) {
            stmt.bindString(5, account_id);
        }
 
        Boolean isCustom = entity.getIsCustom();
        if (isCustom != null) {
            // The two flags are stored as 1 for true and 0 for false; null stays unbound and so
            // NULL.
            stmt.bindLong(6, isCustom ? 1L: 0L);
        }
 
        Boolean isEditable = entity.getIsEditable();
        if (isEditable != null) {
            stmt.bindLong(7, isEditable ? 1L: 0L);
        }
 
        Long lastUpdate = entity.getLastUpdate();
        if (lastUpdate != null) {
            // lastUpdate is bound as a plain long and read back with getLong, so the stored number
            // round-trips unchanged.
            stmt.bindLong(8, lastUpdate);
        }
    }

    @Override
    protected void attachEntity(LeadsQualifierQualifiers entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the text key from the first column at offset; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LeadsQualifierQualifiers readEntity(Cursor cursor, int offset) {
        // Boolean columns use getShort compared with 0, so any non-zero value is true, and isNull
        // is tested first so NULL stays null rather than false or 0.
        LeadsQualifierQualifiers entity = new LeadsQualifierQualifiers( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idLeadsQualifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // unik
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // value
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // account_id
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isCustom
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isEditable
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // lastUpdate
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeadsQualifierQualifiers entity, int offset) {
        // Refresh variant that overwrites every field of an existing entity, including the key,
        // setting null where the column is NULL.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIdLeadsQualifier(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUnik(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAccount_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsCustom(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setIsEditable(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setLastUpdate(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(LeadsQualifierQualifiers entity, long rowId) {
        // SQLite's row id is not this table's key, so rowId is ignored and the entity's own _id is
        // returned unchanged as the key.
        return entity.get_id();
    }

    /** @inheritdoc */
    @Override
    public String getKey(LeadsQualifierQualifiers entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "LeadsQualifierQualifiersList" to-many relationship of LeadsQualifier. */
    public synchronized List<LeadsQualifierQualifiers> _queryLeadsQualifier_LeadsQualifierQualifiersList(Long idLeadsQualifier) {
        // Built only on the first call; that call's idLeadsQualifier is just the initial parameter
        // and is replaced on each call below. synchronized stops two threads from building the
        // query at once.
        if (leadsQualifier_LeadsQualifierQualifiersListQuery == null) {
            QueryBuilder<LeadsQualifierQualifiers> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.IdLeadsQualifier.eq(idLeadsQualifier));
            leadsQualifier_LeadsQualifierQualifiersListQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<LeadsQualifierQualifiers> query = leadsQualifier_LeadsQualifierQualifiersListQuery.forCurrentThread();
        // Parameter 0 is the value of the only where condition; a call with 3, for example, lists
        // every row whose ID_LEADS_QUALIFIER is 3, or an empty list if none match.
        query.setParameter(0, idLeadsQualifier);
        return query.list();
    }

}
