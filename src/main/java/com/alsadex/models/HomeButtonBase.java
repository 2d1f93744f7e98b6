/*
 * Holds the fields of a home button, binds them from JSON with Jackson and ties an instance to a
 * greenDAO session for persistence. __setDaoSession stores the session and its HomeButtonDao;
 * delete, update and refresh then pass this object to that DAO, and they throw DaoException while
 * no DAO is set. updateNotNull merges another HomeButton into this one field by field, keeping
 * current values wherever the other is null. The JSON key colorFilter fills the string
 * colorFilterString, while the Integer colorFilter is excluded from JSON, and this class does not
 * convert one into the other.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.HomeButtonDao;
import com.alsadex.entities.AbstractPojo;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class HomeButtonBase extends AbstractPojo {

    protected Long id;
    protected Long evt_id;

    @JsonProperty("title")
    protected String title;

    @JsonProperty("display")
    protected String display;

    @JsonProperty("icon")
    protected String icon;

    @JsonProperty("module")
    protected String module;

    @JsonProperty("moduleId")
    protected String moduleId;

    @JsonIgnore
    protected Integer colorFilter;

    @JsonProperty("prio")
    protected Integer prio;

    @JsonProperty("subtitle")
    protected String subtitle;

    @JsonProperty("isVisible")
    protected Boolean isVisible;

    @JsonIgnore
    protected transient DaoSession daoSession;

    @JsonIgnore
    protected transient HomeButtonDao myDao;

    /**
     * Set only by Jackson from the JSON key colorFilter; it has a getter but no setter and is not
     * copied by updateNotNull.
     */
    @JsonProperty("colorFilter")
    protected String colorFilterString;

    public HomeButtonBase() {
    }

    public HomeButtonBase(Long id) {
        this.id = id;
    }

    public HomeButtonBase(Long id, Long evt_id, String title, String display, String icon, String module, String moduleId, Integer colorFilter, Integer prio, String subtitle, Boolean isVisible) {
        this.id = id;
        this.evt_id = evt_id;
        this.title = title;
        this.display = display;
        this.icon = icon;
        this.module = module;
        this.moduleId = moduleId;
        this.colorFilter = colorFilter;
        this.prio = prio;
        this.subtitle = subtitle;
        this.isVisible = isVisible;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getHomeButtonDao() : null;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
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

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Boolean getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(Boolean isVisible) {
        this.isVisible = isVisible;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The cast requires the runtime object to be a HomeButton, since the DAO is typed to that
        // subclass.
        myDao.delete((HomeButton)this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((HomeButton)this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((HomeButton)this);
    }

    /**
     * Copies every non-null field of value onto this object; for example, with this title "A",
     * prio 1 and value title null, prio 3, the result keeps title "A" and takes prio 3. Passing
     * this object returns at once, a null value throws NullPointerException on the first field
     * read, and neither the DAO fields nor colorFilterString are touched.
     */
    public void updateNotNull(HomeButton value) {
        if (this == value) {
            return;
        }

        if (value.id != null) {
            this.id = value.id;
        }

        if (value.evt_id != null) {
            this.evt_id = value.evt_id;
        }

        if (value.title != null) {
            this.title = value.title;
        }

        if (value.display != null) {
            this.display = value.display;
        }

        if (value.icon != null) {
            this.icon = value.icon;
        }

        if (value.module != null) {
            this.module = value.module;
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

        if (value.subtitle != null) {
            this.subtitle = value.subtitle;
        }

        if (value.isVisible != null) {
            this.isVisible = value.isVisible;
        }
    }


    public String getColorFilterString() {
        return colorFilterString;    
    }


    /**
     * Empty hook; overriding it in HomeButton is the place to add work before a save.
     */
    public void onBeforeSave() {
		
    }

}
