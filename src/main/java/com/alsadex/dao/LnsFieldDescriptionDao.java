/*
 * Maps LnsFieldDescription objects to rows of the LNS_FIELD_DESCRIPTION table through greenDAO's
 * AbstractDao, keyed by a text ID that must be set before insert. Saving runs through bindValues,
 * which copies each non-null field into a reused statement. Loading runs through readKey and the
 * two readEntity forms. Those paths, Properties and the CREATE TABLE list all share one column
 * order. Boolean fields are stored as INTEGER 1 or 0 and read back as true for any nonzero value.
 * _queryLnsSection_LnsFieldDescriptionList lists every row whose numeric ID_SECTION equals a given
 * section id.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.LnsFieldDescription;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "LNS_FIELD_DESCRIPTION".
*/
public class LnsFieldDescriptionDao extends AbstractDao<LnsFieldDescription, String> {

    public static final String TABLENAME = "LNS_FIELD_DESCRIPTION";

    /**
     * Properties of entity LnsFieldDescription.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Position 0 also means bind index 1 and cursor offset + 0.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        /**
         * Typed Long; the relation query at the end of this class filters on it with a Long
         * section id.
         */
        public final static Property IdSection = new Property(1, Long.class, "idSection", false, "ID_SECTION");
        public final static Property TargetModule = new Property(2, String.class, "targetModule", false, "TARGET_MODULE");
        public final static Property Breadcrumbs = new Property(3, Boolean.class, "breadcrumbs", false, "BREADCRUMBS");
        public final static Property DisplayType = new Property(4, String.class, "displayType", false, "DISPLAY_TYPE");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property Target = new Property(7, String.class, "target", false, "TARGET");
        /**
         * Stored in an INTEGER column, bound as a long and read back with getInt.
         */
        public final static Property Prio = new Property(8, Integer.class, "prio", false, "PRIO");
        public final static Property Icon = new Property(9, String.class, "icon", false, "ICON");
        public final static Property Required = new Property(10, Boolean.class, "required", false, "REQUIRED");
        public final static Property Hidden = new Property(11, Boolean.class, "hidden", false, "HIDDEN");
        public final static Property Editable = new Property(12, Boolean.class, "editable", false, "EDITABLE");
        public final static Property Searchable = new Property(13, Boolean.class, "searchable", false, "SEARCHABLE");
        /**
         * Min and Max are nullable INTEGER columns, and a null value stays NULL rather than
         * becoming 0.
         */
        public final static Property Min = new Property(14, Integer.class, "min", false, "MIN");
        public final static Property Max = new Property(15, Integer.class, "max", false, "MAX");
    };

    /**
     * Jackson skips this field. It stays null when the one-argument constructor is used, and
     * attachEntity then passes null to each description.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Built on the first relation lookup and reused afterwards, with only the section id rebound.
     */
    @JsonIgnore
    private Query<LnsFieldDescription> lnsSection_LnsFieldDescriptionListQuery;

    public LnsFieldDescriptionDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference so that attachEntity can hand the session to each description.
     */
    public LnsFieldDescriptionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT and NOT NULL, so an insert fails unless the id is set. Boolean columns and
        // ID_SECTION are INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "'LNS_FIELD_DESCRIPTION' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'ID_SECTION' INTEGER," + // 1: idSection
                "'TARGET_MODULE' TEXT," + // 2: targetModule
                "'BREADCRUMBS' INTEGER," + // 3: breadcrumbs
                "'DISPLAY_TYPE' TEXT," + // 4: displayType
                "'NAME' TEXT," + // 5: name
                "'TYPE' TEXT," + // 6: type
                "'TARGET' TEXT," + // 7: target
                "'PRIO' INTEGER," + // 8: prio
                "'ICON' TEXT," + // 9: icon
                "'REQUIRED' INTEGER," + // 10: required
                "'HIDDEN' INTEGER," + // 11: hidden
                "'EDITABLE' INTEGER," + // 12: editable
                "'SEARCHABLE' INTEGER," + // 13: searchable
                "'MIN' INTEGER," + // 14: min
                "'MAX' INTEGER);"); // 15: max
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LNS_FIELD_DESCRIPTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LnsFieldDescription entity) {
        // The statement is reused, so old bindings are cleared first. Every null field below is
        // left unbound and is written as NULL.
        stmt.clearBindings();
        // This runs before any getter is read, so changes made by the hook are what gets stored.
        entity.onBeforeSave();
 
        // Bind indexes are 1-based: each is the Properties ordinal plus one.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Long idSection = entity.getIdSection();
        if (idSection != null) {
            // The Long section id is bound unchanged and read back with getLong.
            stmt.bindLong(2, idSection);
        }
 
        String targetModule = entity.getTargetModule();
        if (targetModule != null) {
            stmt.bindString(3, targetModule);
        }
 
        Boolean breadcrumbs = entity.getBreadcrumbs();
        if (breadcrumbs != null) {
            // True is stored as 1 and false as 0. Null stays NULL, which readEntity turns back
            // into null rather than false.
            stmt.bindLong(4, breadcrumbs ? 1L: 0L);
        }
 
        String displayType = entity.getDisplayType();
        if (displayType != null) {
            stmt.bindString(5, displayType);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(8, target);
        }
 
        Integer prio = entity.getPrio();
        if (prio != null) {
            // The Integer is widened to long here and narrowed back with getInt when read.
            stmt.bindLong(9, prio);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(10, icon);
        }
 
        Boolean required = entity.getRequired();
        if (required != null) {
            stmt.bindLong(11, required ? 1L: 0L);
        }
 
        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            stmt.bindLong(12, hidden ? 1L: 0L);
        }
 
        Boolean editable = entity.getEditable();
        if (editable != null) {
            stmt.bindLong(13, editable ? 1L: 0L);
        }
 
        Boolean searchable = entity.getSearchable();
        if (searchable != null) {
            stmt.bindLong(14, searchable ? 1L: 0L);
        }
 
        Integer min = entity.getMin();
        if (min != null) {
            stmt.bindLong(15, min);
        }
 
        Integer max = entity.getMax();
        if (max != null) {
            // The last column, at position 15, written at bind index 16.
            stmt.bindLong(16, max);
        }
    }

    @Override
    protected void attachEntity(LnsFieldDescription entity) {
        super.attachEntity(entity);
        // Runs after the base class has attached the description, and gives the description this
        // DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text in the first column at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LnsFieldDescription readEntity(Cursor cursor, int offset) {
        // The value order must follow both the constructor's parameter list and the column order.
        // NULL columns become null rather than 0, false or an empty string. A stored 2 in a
        // boolean column reads as true.
        LnsFieldDescription entity = new LnsFieldDescription( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idSection
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // targetModule
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // breadcrumbs
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // displayType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // target
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // prio
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // icon
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // required
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // hidden
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // editable
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // searchable
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // min
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15) // max
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LnsFieldDescription entity, int offset) {
        // Overwrites every field of an existing object from the row at offset, including the id. A
        // field becomes null wherever its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIdSection(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTargetModule(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Any nonzero value reads as true.
        entity.setBreadcrumbs(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setDisplayType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTarget(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPrio(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setIcon(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRequired(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setHidden(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setEditable(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setSearchable(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setMin(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setMax(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(LnsFieldDescription entity, long rowId) {
        // SQLite does not generate the text key, so the insert's rowId is ignored and the entity's
        // own id is returned.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(LnsFieldDescription entity) {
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
    
    /** Internal query to resolve the "LnsFieldDescriptionList" to-many relationship of LnsSection. */
    public synchronized List<LnsFieldDescription> _queryLnsSection_LnsFieldDescriptionList(Long idSection) {
        // Built only on the first call. The idSection passed then just fills the placeholder, and
        // setParameter replaces it on each call. The method is synchronized, so only one thread
        // builds the query.
        if (lnsSection_LnsFieldDescriptionListQuery == null) {
            QueryBuilder<LnsFieldDescription> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.IdSection.eq(idSection));
            lnsSection_LnsFieldDescriptionListQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<LnsFieldDescription> query = lnsSection_LnsFieldDescriptionListQuery.forCurrentThread();
        // Index 0 is the single IdSection condition; the Long is bound as the value to match.
        query.setParameter(0, idSection);
        // Runs at once and returns every matching description in one list.
        return query.list();
    }

}
