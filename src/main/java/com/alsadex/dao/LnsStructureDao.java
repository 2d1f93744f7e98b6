/*
 * Stores LnsStructure objects in the LNS_STRUCTURE table through greenDAO, keyed by a text id the
 * entity already carries. Writes run from entity getters through bindValues into statement
 * parameters 1 to 8; reads run from a cursor through readEntity into an entity, followed by
 * attachEntity, which gives the entity this DAO's session. The two Boolean fields are kept as
 * INTEGER 1 or 0, and ID_BADGE_STRUCTURE is an INTEGER read back as Long. Properties ordinals,
 * createTable column order, bind indexes and cursor offsets must stay aligned.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.LnsStructure;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LNS_STRUCTURE".
*/
public class LnsStructureDao extends AbstractDao<LnsStructure, String> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "LNS_STRUCTURE";

    /**
     * Properties of entity LnsStructure.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n is read at cursor offset + n and bound as parameter n + 1; Id is the only
         * property flagged as primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Unik = new Property(1, String.class, "unik", false, "UNIK");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * ProfilEditable and PhotoEditable are the Boolean properties, stored as INTEGER 1 or 0.
         */
        public final static Property ProfilEditable = new Property(3, Boolean.class, "profilEditable", false, "PROFIL_EDITABLE");
        public final static Property PhotoEditable = new Property(4, Boolean.class, "photoEditable", false, "PHOTO_EDITABLE");
        public final static Property EmailField = new Property(5, String.class, "emailField", false, "EMAIL_FIELD");
        public final static Property IdModule = new Property(6, String.class, "idModule", false, "ID_MODULE");
        /**
         * The only Long property; stored as INTEGER and read with getLong, so the whole 64-bit
         * range round-trips.
         */
        public final static Property IdBadgeStructure = new Property(7, Long.class, "idBadgeStructure", false, "ID_BADGE_STRUCTURE");
    };

    /**
     * Assigned only by the two-argument constructor; with the one-argument constructor it stays
     * null and attachEntity passes null on. Jackson skips this field.
     */
    @JsonIgnore
    private DaoSession daoSession;

    public LnsStructureDao(DaoConfig config) {
        super(config);
    }
    
    public LnsStructureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here defines the offsets readEntity reads; only ID is NOT NULL, so every
        // other field may come back null.
        db.execSQL("CREATE TABLE " + constraint + "'LNS_STRUCTURE' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'UNIK' TEXT," + // 1: unik
                "'NAME' TEXT," + // 2: name
                "'PROFIL_EDITABLE' INTEGER," + // 3: profilEditable
                "'PHOTO_EDITABLE' INTEGER," + // 4: photoEditable
                "'EMAIL_FIELD' TEXT," + // 5: emailField
                "'ID_MODULE' TEXT," + // 6: idModule
                "'ID_BADGE_STRUCTURE' INTEGER);"); // 7: idBadgeStructure
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LNS_STRUCTURE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LnsStructure entity) {
        // Resets every parameter of the reused statement to NULL, so a null field is stored as
        // NULL rather than the previous entity's value.
        stmt.clearBindings();
        // Called before the getters so any change it makes to the entity is what gets written.
        entity.onBeforeSave();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String unik = entity.getUnik();
        if (unik != null) {
            stmt.bindString(2, unik);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Boolean profilEditable = entity.getProfilEditable();
        if (profilEditable != null) {
            // Example: true binds 1, false binds 0, null binds nothing and stays NULL; readEntity
            // maps these back to true, false and null.
            stmt.bindLong(4, profilEditable ? 1L: 0L);
        }
 
        Boolean photoEditable = entity.getPhotoEditable();
        if (photoEditable != null) {
            stmt.bindLong(5, photoEditable ? 1L: 0L);
        }
 
        String emailField = entity.getEmailField();
        if (emailField != null) {
            stmt.bindString(6, emailField);
        }
 
        String idModule = entity.getIdModule();
        if (idModule != null) {
            stmt.bindString(7, idModule);
        }
 
        Long idBadgeStructure = entity.getIdBadgeStructure();
        if (idBadgeStructure != null) {
            // The null check above keeps the Long from being unboxed when null, which would throw
            // NullPointerException.
            stmt.bindLong(8, idBadgeStructure);
        }
    }

    @Override
    protected void attachEntity(LnsStructure entity) {
        super.attachEntity(entity);
        // After the base attach, each loaded or inserted entity gets this DAO's session for
        // reaching related data.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the position of this entity's first column in the cursor row; the key sits
        // there, and NULL reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LnsStructure readEntity(Cursor cursor, int offset) {
        // Arguments must follow both constructor order and column order; offsets 3 and 4 read as
        // short and map any nonzero value to true.
        LnsStructure entity = new LnsStructure( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // unik
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // profilEditable
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // photoEditable
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // emailField
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // idModule
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // idBadgeStructure
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LnsStructure entity, int offset) {
        // Same mapping as the two-argument readEntity, but fills an existing instance through its
        // setters.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUnik(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProfilEditable(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setPhotoEditable(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setEmailField(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIdModule(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIdBadgeStructure(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(LnsStructure entity, long rowId) {
        // The text key is set before insert, so the SQLite rowId is ignored and the key is
        // returned as it is.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(LnsStructure entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class refresh existing entities through the setter-based
        // readEntity.
        return true;
    }

}
