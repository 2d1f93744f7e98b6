/*
 * Holds a badge structure's JSON-mapped type and displayCode, its greenDAO session, and a lazily
 * loaded link to the LnsStructure whose id is stored in idStructure. __setDaoSession must run
 * before getLnsStructure or before delete, update and refresh, each of which throws DaoException
 * on a detached instance. setLnsStructure writes the object, the foreign key and the resolved key
 * together. updateNotNull merges another instance's non-null fields into this one.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.BadgeStructureDao;
import com.alsadex.dao.DaoSession;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BadgeStructureBase {

    /**
     * id and idStructure have no JSON annotation; idStructure is the String key for the
     * LnsStructure link.
     */
    protected Long id;
    protected String idStructure;
    @JsonProperty("type")
    protected String type;
    @JsonProperty("displayCode")
    protected String displayCode;

    @JsonIgnore
    protected transient DaoSession daoSession;

    @JsonIgnore
    protected transient BadgeStructureDao myDao;

    /**
     * The cached LnsStructure and the idStructure reference it was loaded for.
     */
    @JsonIgnore
    protected LnsStructure lnsStructure;
    @JsonIgnore
    protected String lnsStructure__resolvedKey;

    public BadgeStructureBase() {
    }

    public BadgeStructureBase(Long id) {
        this.id = id;
    }

    public BadgeStructureBase(Long id, String idStructure, String type, String displayCode) {
        this.id = id;
        this.idStructure = idStructure;
        this.type = type;
        this.displayCode = displayCode;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears myDao as well, which detaches the entity.
        myDao = daoSession != null ? daoSession.getBadgeStructureDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdStructure() {
        return idStructure;
    }

    public void setIdStructure(String idStructure) {
        this.idStructure = idStructure;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDisplayCode() {
        return displayCode;
    }

    public void setDisplayCode(String displayCode) {
        this.displayCode = displayCode;
    }

    /** To-one relationship, resolved on first access. */
    public LnsStructure getLnsStructure() {
        // A null idStructure leaves the resolved key null, so each call loads again and needs a
        // session.
        String __key = this.idStructure;
        if  (lnsStructure__resolvedKey == null || lnsStructure__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            lnsStructure = daoSession.getLnsStructureDao().load(__key);
            lnsStructure__resolvedKey = __key;
        }
        return lnsStructure;
    }

    public void setLnsStructure(LnsStructure lnsStructure) {
        // The object, idStructure and the resolved key are set from the same reference, so the
        // next getLnsStructure returns this object without a load; null clears all three.
        this.lnsStructure = lnsStructure;
        idStructure = lnsStructure == null ? null : lnsStructure.getId();
        lnsStructure__resolvedKey = idStructure;
    }

    /**
    * Convenient call for {@link AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // The cast needs this to be a BadgeStructure, otherwise a ClassCastException is thrown;
        // update and refresh cast the same way.
        myDao.delete((BadgeStructure)this);
    }

    /**
    * Convenient call for {@link AbstractDao#update(Object)}.
    * Entity must attached to an entity context.
    */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update((BadgeStructure)this);
    }

    /**
    * Convenient call for {@link AbstractDao#refresh(Object)}.
    * Entity must attached to an entity context.
    */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh((BadgeStructure)this);
    }


    /**
     * Copies only non-null values.
     */
    public void updateNotNull(BadgeStructure entity) {
        // A self-merge is a no-op.
        if(this == entity)
            return;
        if (entity.id != null)
            this.id = entity.id;
        if(entity.idStructure != null)
            this.idStructure = entity.idStructure;
        if(entity.type != null)
            this.type = entity.type;
        if(entity.displayCode != null)
            this.displayCode = entity.displayCode;
        // setLnsStructure runs last, so the structure's id replaces an idStructure copied above. A
        // null relation on entity leaves this link as it was, even if entity is attached.
        if(entity.lnsStructure != null)
            this.setLnsStructure(entity.lnsStructure);
    }

    public void onBeforeSave(){}
}
