/*
 * Holds one typed value of an entity field for greenDAO-style persistence and Jackson mapping,
 * with id keys that link it to an LnsEntity and an LnsFieldDescription. An instance must first be
 * attached through __setDaoSession, because the lazy relation getters and the delete, update and
 * refresh calls throw DaoException while it is detached. To-one relations are cached together with
 * the key they were loaded for. To-many lists stay cached until their reset method clears them.
 * updateNotNull merges another instance into this one, copying only the values that are set.
 */
package com.alsadex.models;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LnsFieldDao;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

/**
 * Unknown JSON properties are skipped, so extra keys in incoming data do not fail deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class LnsFieldBase implements Parcelable {

    /**
     * Key passed to the annotation and file object queries in the to-many getters.
     */
    protected Long id;
    /**
     * Key of the owning LnsEntity; getLnsEntity reads it and setLnsEntity rewrites it.
     */
    protected String idEntity;
    protected String idFieldDescription;
    protected Date dateValue;
    protected String stringValue;
    protected String stringArrayValue;
    protected Integer intValue;
    protected Double doubleValue;
    protected Boolean booleanValue;
    /**
     * Read from and written to JSON under the name dup instead of the field name.
     */
    @JsonProperty("dup")
    protected String dupValue;
    protected String dupCatValue;

    /**
     * Used to resolve relations
     */
    @JsonIgnore
    protected transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    @JsonIgnore
    protected transient LnsFieldDao myDao;

    /**
     * Cached related objects and lists stay out of JSON; they are filled through the session, the
     * setters or updateNotNull.
     */
    @JsonIgnore
    protected LnsEntity lnsEntity;
    /**
     * Key that the cached lnsEntity was loaded or set for; while it is null, the next getLnsEntity
     * call goes to the session.
     */
    @JsonIgnore
    protected String lnsEntity__resolvedKey;


    @JsonIgnore
    protected LnsFieldDescription lnsFieldDescription;
    @JsonIgnore
    protected String lnsFieldDescription__resolvedKey;


    @JsonIgnore
    protected List<MvLnsAnnotationNote> annotations;

    @JsonIgnore
    protected List<FileObject> fileObjectList;

    public LnsFieldBase() {
    }

    public LnsFieldBase(Long id) {
        this.id = id;
    }

    /**
     * Takes the stored columns in declaration order; relations and the session stay unset until
     * __setDaoSession or a setter is called.
     */
    public LnsFieldBase(Long id, String idEntity, String idFieldDescription, Date dateValue, String stringValue, String stringArrayValue, Integer intValue, Double doubleValue, Boolean booleanValue, String dupValue, String dupCatValue) {
        this.id = id;
        this.idEntity = idEntity;
        this.idFieldDescription = idFieldDescription;
        this.dateValue = dateValue;
        this.stringValue = stringValue;
        this.stringArrayValue = stringArrayValue;
        this.intValue = intValue;
        this.doubleValue = doubleValue;
        this.booleanValue = booleanValue;
        this.dupValue = dupValue;
        this.dupCatValue = dupCatValue;
    }

    /**
     * Must run before any relation getter or delete, update or refresh; passing null detaches the
     * instance again and clears myDao as well.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLnsFieldDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdEntity() {
        return idEntity;
    }

    public void setIdEntity(String idEntity) {
        this.idEntity = idEntity;
    }

    public String getIdFieldDescription() {
        return idFieldDescription;
    }

    public void setIdFieldDescription(String idFieldDescription) {
        this.idFieldDescription = idFieldDescription;
    }

    public Date getDateValue() {
        return dateValue;
    }

    public void setDateValue(Date dateValue) {
        this.dateValue = dateValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public String getStringArrayValue() {
        return stringArrayValue;
    }

    public void setStringArrayValue(String stringArrayValue) {
        this.stringArrayValue = stringArrayValue;
    }

    public Integer getIntValue() {
        return intValue;
    }

    public void setIntValue(Integer intValue) {
        this.intValue = intValue;
    }

    public Double getDoubleValue() {
        return doubleValue;
    }

    public void setDoubleValue(Double doubleValue) {
        this.doubleValue = doubleValue;
    }

    public Boolean getBooleanValue() {
        return booleanValue;
    }

    public void setBooleanValue(Boolean booleanValue) {
        this.booleanValue = booleanValue;
    }

    public String getDupValue() {
        return dupValue;
    }

    public void setDupValue(String dupValue) {
        this.dupValue = dupValue;
    }

    public String getDupCatValue() {
        return dupCatValue;
    }

    public void setDupCatValue(String dupCatValue) {
        this.dupCatValue = dupCatValue;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public LnsEntity getLnsEntity() {
        // The session's LnsEntity DAO is asked only when no key is cached or idEntity has been
        // replaced; with idEntity unchanged, later calls return the cached object without a query.
        // When idEntity is null the stored key stays null, so each call goes back to the session.
        if (lnsEntity__resolvedKey == null || lnsEntity__resolvedKey != idEntity) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            lnsEntity = daoSession.getLnsEntityDao().load(idEntity);
            lnsEntity__resolvedKey = idEntity;
        }
        return lnsEntity;
    }

    /**
     * Keeps idEntity and the cached key in step with the given object, so a following getLnsEntity
     * returns it without loading. Passing null clears idEntity too, and the next get then needs a
     * session again.
     */
    public void setLnsEntity(LnsEntity lnsEntity) {
        this.lnsEntity = lnsEntity;
        idEntity = lnsEntity == null ? null : lnsEntity.getId();
        lnsEntity__resolvedKey = idEntity;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public LnsFieldDescription getLnsFieldDescription() {
        // Same caching as getLnsEntity, keyed by idFieldDescription and loaded through the
        // LnsFieldDescription DAO.
        if (lnsFieldDescription__resolvedKey == null || lnsFieldDescription__resolvedKey != idFieldDescription) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            lnsFieldDescription = daoSession.getLnsFieldDescriptionDao().load(idFieldDescription);
            lnsFieldDescription__resolvedKey = idFieldDescription;
        }
        return lnsFieldDescription;
    }

    /**
     * Writes the description's id into idFieldDescription and the cached key; null clears both.
     */
    public void setLnsFieldDescription(LnsFieldDescription lnsFieldDescription) {
        this.lnsFieldDescription = lnsFieldDescription;
        idFieldDescription = lnsFieldDescription == null ? null : lnsFieldDescription.getId();
        lnsFieldDescription__resolvedKey = idFieldDescription;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public synchronized List<MvLnsAnnotationNote> getAnnotations() {
        // Synchronized together with resetAnnotations so a reset cannot interleave with a load;
        // the query is keyed by this object's id, and its result stays cached until the reset.
        if (annotations == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            annotations = daoSession.getMvLnsAnnotationNoteDao()._queryLnsField_Annotations(id);
        }
        return annotations;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetAnnotations() {
        // Only drops the cached list; the next getAnnotations call queries again and needs an
        // attached session.
        annotations = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public synchronized List<FileObject> getFileObjectList() {
        // Same pattern as getAnnotations for file objects, queried by this object's id.
        if (fileObjectList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            fileObjectList = daoSession.getFileObjectDao()._queryLnsField_FileObjectList(id);
        }
        return fileObjectList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetFileObjectList() {
        fileObjectList = null;
    }

    /**
     * Deletes this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void delete() {
        // myDao is filled only by __setDaoSession, so a detached instance fails here with a
        // DaoException.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The cast requires the runtime object to be an LnsField; any other subclass fails here
        // with ClassCastException.
        myDao.delete((LnsField) this);
    }

    /**
     * Updates this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void update() {
        // Same detached check and LnsField cast as delete.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((LnsField) this);
    }

    /**
     * Reloads this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((LnsField) this);
    }

    /**
     * Merges transientField into this object: every non-null value overwrites the local one, and
     * null never clears anything. Example: with stringValue "a" and intValue 3 here, a source
     * holding stringValue null and intValue 5 leaves "a" and sets 5. Merging an object into itself
     * does nothing.
     */
    public void updateNotNull(LnsField transientField) {
        if (this != transientField) {
            // The id is copied too, so this object takes the source's key when the source has one.
            if (transientField.id != null) {
                id = transientField.id;
            }
            if (transientField.idEntity != null) {
                idEntity = transientField.idEntity;
            }
            if (transientField.idFieldDescription != null) {
                idFieldDescription = transientField.idFieldDescription;
            }
            if (transientField.dateValue != null) {
                dateValue = transientField.dateValue;
            }
            if (transientField.stringValue != null) {
                stringValue = transientField.stringValue;
            }
            if (transientField.stringArrayValue != null) {
                stringArrayValue = transientField.stringArrayValue;
            }
            if (transientField.intValue != null) {
                intValue = transientField.intValue;
            }
            if (transientField.doubleValue != null) {
                doubleValue = transientField.doubleValue;
            }
            if (transientField.booleanValue != null) {
                booleanValue = transientField.booleanValue;
            }
            if (transientField.dupValue != null) {
                dupValue = transientField.dupValue;
            }
            if (transientField.dupCatValue != null) {
                dupCatValue = transientField.dupCatValue;
            }
            // The relations are read from transientField's fields as they are, so nothing is
            // loaded through its session and a detached transientField is accepted.
            if (transientField.lnsEntity != null) {
                // setLnsEntity rewrites idEntity from the related object, so it wins over the
                // idEntity copied above: a source with idEntity "x" but an lnsEntity whose id is
                // "y" leaves idEntity "y".
                setLnsEntity(transientField.lnsEntity);
            }
            if (transientField.lnsFieldDescription != null) {
                setLnsFieldDescription(transientField.lnsFieldDescription);
            }
            if (transientField.annotations != null) {
                // The list object is shared with transientField rather than copied, so changes
                // made through either instance show in both.
                annotations = transientField.annotations;
            }
            if (transientField.fileObjectList != null) {
                fileObjectList = transientField.fileObjectList;
            }
        }
    }

    /**
     * Empty hook; nothing in this class calls it.
     */
    public void onBeforeSave() {
    }

}
