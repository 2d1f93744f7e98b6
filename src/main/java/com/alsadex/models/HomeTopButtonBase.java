/*
 * Holds the fields of a top-bar home button, binds them from JSON with Jackson and links an
 * instance to a greenDAO session. __setDaoSession stores the session and its HomeTopButtonDao;
 * delete, update and refresh forward this object to that DAO and throw DaoException when no DAO is
 * set. updateNotNull copies the non-null fields of another HomeTopButton onto this one. The JSON
 * key colorFilter goes into colorFilterString while the Integer colorFilter is excluded from JSON.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.HomeTopButtonDao;
import com.alsadex.entities.AbstractPojo;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class HomeTopButtonBase extends AbstractPojo {

    protected Long id;
    protected Long evt_id;

    @JsonProperty("icon")
    protected String icon;

    @JsonProperty("module")
    protected String module;

    @JsonProperty("title")
    protected String title;

    @JsonProperty("moduleId")
    protected String moduleId;

    /**
     * Excluded from JSON together with its getter and setter; it is set through constructors,
     * setColorFilter, updateNotNull or a Parcel.
     */
    @JsonIgnore
    protected Integer colorFilter;

    @JsonProperty("prio")
    protected Integer prio;

    /**
     * transient keeps this value out of Java serialization, and HomeTopButton does not parcel it,
     * so it survives neither.
     */
    @JsonProperty("colorFilter")
    protected transient String colorFilterString;

    @JsonIgnore
    protected transient DaoSession daoSession;

    @JsonIgnore
    protected transient HomeTopButtonDao myDao;


    public HomeTopButtonBase() {
    }

    public HomeTopButtonBase(Long id) {
        this.id = id;
    }

    public HomeTopButtonBase(Long id, Long evt_id, String icon, String module, String title, String moduleId, Integer colorFilter, Integer prio) {
        this.id = id;
        this.evt_id = evt_id;
        this.icon = icon;
        this.module = module;
        this.title = title;
        this.moduleId = moduleId;
        this.colorFilter = colorFilter;
        this.prio = prio;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getHomeTopButtonDao() : null;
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public Integer getColorFilter() {
        return colorFilter;
    }

    public void setColorFilter(Integer colorFilter) {
        this.colorFilter = colorFilter;
    }

    public Integer getPrio() {
        return prio;
    }

    public void setPrio(Integer prio) {
        this.prio = prio;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The DAO is typed to HomeTopButton, so this object must be an instance of that subclass
        // for the cast to succeed.
        myDao.delete((HomeTopButton)this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((HomeTopButton)this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((HomeTopButton)this);
    }

    /**
     * Merges field by field: a null in value leaves the current field as it is, so value with only
     * prio 5 set changes just prio. Merging an object into itself returns immediately; a null
     * value throws NullPointerException, and colorFilterString and the DAO links are never copied.
     */
    public void updateNotNull(HomeTopButton value) {
        if (this == value) {
            return;
        }

        if (value.id != null) {
            this.id = value.id;
        }

        if (value.evt_id != null) {
            this.evt_id = value.evt_id;
        }

        if (value.icon != null) {
            this.icon = value.icon;
        }

        if (value.module != null) {
            this.module = value.module;
        }

        if (value.title != null) {
            this.title = value.title;
        }

        if (value.moduleId != null) {
            this.moduleId = value.moduleId;
        }

        if (value.colorFilter != null) {
            this.colorFilter = value.colorFilter;
        }

        if (value.prio != null) {
            this.prio = value.prio;
        }
    }

    public String getColorFilterString() {
        return colorFilterString;
    }

	/**
	 * Empty hook with no work in this class; subclasses can override it for pre-save steps.
	 */
	public void onBeforeSave() {
		
	}

}
