/*
 * Holds the fields of an info record and links an instance to a greenDAO session. Jackson binds
 * the data fields through their public getters and setters by name, since none carries
 * @JsonProperty. __setDaoSession must supply a session before delete, update or refresh, which
 * forward to InfoDao and otherwise throw DaoException. updateNotNull merges non-null fields from
 * another Info.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.InfoDao;
import com.alsadex.entities.AbstractPojo;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class InfoBase extends AbstractPojo  {

    protected Long id;
    protected Long evt_id;
    protected String desc;
    protected String access;
    protected String descname;
    protected String accessname;
    protected String partnersname;

    /**
     * Kept out of JSON and Java serialization; set only through __setDaoSession.
     */
    @JsonIgnore
    protected transient DaoSession daoSession;

    @JsonIgnore
    protected transient InfoDao myDao;

    public InfoBase() {
    }

    public InfoBase(Long id) {
        this.id = id;
    }

    public InfoBase(Long id, Long evt_id, String desc, String access, String descname, String accessname, String partnersname) {
        this.id = id;
        this.evt_id = evt_id;
        this.desc = desc;
        this.access = access;
        this.descname = descname;
        this.accessname = accessname;
        this.partnersname = partnersname;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getInfoDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEvt_id() {
        return evt_id;
    }

    public void setEvt_id(Long evt_id) {
        this.evt_id = evt_id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public String getDescname() {
        return descname;
    }

    public void setDescname(String descname) {
        this.descname = descname;
    }

    public String getAccessname() {
        return accessname;
    }

    public void setAccessname(String accessname) {
        this.accessname = accessname;
    }

    public String getPartnersname() {
        return partnersname;
    }

    public void setPartnersname(String partnersname) {
        this.partnersname = partnersname;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The cast requires this object to be an Info, the type InfoDao works with.
        myDao.delete((Info)this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((Info)this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((Info)this);
    }

    /**
     * Copies each non-null field of value, so a partial record only changes the fields it has; for
     * example a value with just desc "x" replaces desc and leaves the other six as they are.
     * Passing this object does nothing and a null value throws NullPointerException.
     */
    public void updateNotNull(Info value) {
        if (this == value) {
            return;
        }

        if (value.id != null) {
            this.id = value.id;
        }

        if (value.evt_id != null) {
            this.evt_id = value.evt_id;
        }

        if (value.desc != null) {
            this.desc = value.desc;
        }

        if (value.access != null) {
            this.access = value.access;
        }

        if (value.descname != null) {
            this.descname = value.descname;
        }

        if (value.accessname != null) {
            this.accessname = value.accessname;
        }

        if (value.partnersname != null) {
            this.partnersname = value.partnersname;
        }
    }

	/**
	 * Empty hook; no work happens here before a save.
	 */
	public void onBeforeSave() {
		
	}

}
