/*
 * Holds one action entity persisted through greenDAO and read from JSON: its type, a params
 * string, name, icon, placement and priority, linked to an LnsStructure by the string idStructure.
 * __setDaoSession must run before delete, update, refresh or a getLnsStructure cache miss, which
 * otherwise throw DaoException. The LnsStructure is loaded lazily and cached with the key it was
 * loaded for, and setLnsStructure keeps idStructure and that cache together. updateNotNull merges
 * another action's non-null values into this one.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LnsActionDao;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class LnsActionBase {

    protected Long id;
    protected String idStructure;
    @JsonProperty("type")
    protected String type;
    /**
     * Read from the JSON property params and kept as a raw string; nothing here parses it.
     */
    @JsonProperty("params")
    protected String jsonParams;
    @JsonProperty("name")
    protected String name;
    @JsonProperty("icon")
    protected String icon;
    @JsonProperty("where")
    protected Integer where;
    @JsonProperty("prio")
    protected Integer prio;

    @JsonIgnore
    protected transient DaoSession daoSession;

    @JsonIgnore
    protected transient LnsActionDao myDao;

    @JsonIgnore
    protected LnsStructure lnsStructure;
    /**
     * Key the cached lnsStructure was loaded for; getLnsStructure reuses the cache while it still
     * matches idStructure.
     */
    @JsonIgnore
    protected String lnsStructure__resolvedKey;

    public LnsActionBase() {
    }

    public LnsActionBase(Long id) {
        this.id = id;
    }

    public LnsActionBase(Long id, String idStructure, String type, String jsonParams, String name, String icon, Integer where, Integer prio) {
        this.id = id;
        this.idStructure = idStructure;
        this.type = type;
        this.jsonParams = jsonParams;
        this.name = name;
        this.icon = icon;
        this.where = where;
        this.prio = prio;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update and refresh then throw DaoException.
        myDao = daoSession != null ? daoSession.getLnsActionDao() : null;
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

    public String getJsonParams() {
        return jsonParams;
    }

    public void setJsonParams(String jsonParams) {
        this.jsonParams = jsonParams;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Integer getWhere() {
        return where;
    }

    public void setWhere(Integer where) {
        this.where = where;
    }

    public Integer getPrio() {
        return prio;
    }

    public void setPrio(Integer prio) {
        this.prio = prio;
    }

    /** To-one relationship, resolved on first access. */
    public LnsStructure getLnsStructure() {
        // Loads only on a cache miss; the session check sits inside this branch, so an already
        // cached LnsStructure is returned even when detached.
        if (lnsStructure__resolvedKey == null
                || lnsStructure__resolvedKey != idStructure) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            lnsStructure = daoSession.getLnsStructureDao().load(idStructure);
            lnsStructure__resolvedKey = idStructure;
        }
        return lnsStructure;
    }

    public void setLnsStructure(LnsStructure lnsStructure) {
        this.lnsStructure = lnsStructure;
        // A null structure clears idStructure and the cached key, so the next getLnsStructure goes
        // back to the DAO and needs a session.
        idStructure = lnsStructure == null ? null : lnsStructure.getId();
        lnsStructure__resolvedKey = idStructure;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Each DAO call casts this to LnsAction, the type the LnsActionDao methods are given here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete((LnsAction) this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((LnsAction) this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((LnsAction) this);
    }

    /**
     * Copies each non-null field from identity; for identity with id null, name Go, where 2 and no
     * structure, only name and where change here, and a non-null id would change this entity's
     * key.
     */
    public void updateNotNull(LnsAction identity) {
        if (this == identity) {
            return;
        }
        if (identity.id != null) {
            this.id = identity.id;
        }
        if (identity.idStructure != null) {
            this.idStructure = identity.idStructure;
        }
        if (identity.type != null) {
            this.type = identity.type;
        }
        if (identity.jsonParams != null) {
            this.jsonParams = identity.jsonParams;
        }
        if (identity.name != null) {
            this.name = identity.name;
        }
        if (identity.icon != null) {
            this.icon = identity.icon;
        }
        if (identity.where != null) {
            this.where = identity.where;
        }
        if (identity.prio != null) {
            this.prio = identity.prio;
        }
        // Reads identity's cached lnsStructure field directly, so a detached identity never loads.
        if (identity.lnsStructure != null) {
            // setLnsStructure then replaces idStructure with the structure's own id, overriding
            // any idStructure copied above.
            this.setLnsStructure(identity.lnsStructure);
        }
    }

    /** Called before save. To be overriden in app classes */
    public void onBeforeSave() {
    }

}
