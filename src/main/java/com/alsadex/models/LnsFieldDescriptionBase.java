/*
 * Holds one field description record: its display and validation attributes as nullable boxed
 * values. Jackson reads it from JSON and a greenDAO session stores it. Once the DAO layer attaches
 * a session with __setDaoSession, getLnsSection loads the owning LnsSection by idSection; on a
 * detached entity it throws DaoException. The idSection key and the cached lnsSection are kept in
 * step through lnsSection__resolvedKey, so changing either one through its setter decides whether
 * the next read queries again.
 */
package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LnsFieldDescriptionDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import de.greenrobot.dao.DaoException;

/**
 * Entity persisted through greenDAO's LnsFieldDescriptionDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class LnsFieldDescriptionBase {

    protected String id;
    /**
     * Foreign key of the owning section; getLnsSection reads it on every call and reloads when it
     * differs from lnsSection__resolvedKey.
     */
    protected Long idSection;
    protected String targetModule;
    /**
     * Boxed Boolean and Integer fields stay null when the JSON leaves a key out, so callers must
     * check for null before unboxing.
     */
    protected Boolean breadcrumbs;
    protected String displayType;
    protected String name;
    protected String type;
    protected String target;
    protected Integer prio;
    protected String icon;
    protected Boolean required;
    protected Boolean hidden;
    protected Boolean editable;
    protected Boolean searchable;
    protected Integer min;
    protected Integer max;

    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient LnsFieldDescriptionDao myDao;

    @JsonIgnore
    protected LnsSection lnsSection;
    /**
     * The key value lnsSection was last loaded or set for; null means nothing is resolved yet,
     * which forces a lookup on the next getLnsSection call.
     */
    @JsonIgnore
    protected Long lnsSection__resolvedKey;

    public LnsFieldDescriptionBase() {
    }

    public LnsFieldDescriptionBase(String id) {
        this.id = id;
    }

    /**
     * Arguments follow field order, and many neighbours share the String or Boolean type, so a
     * swapped pair still compiles.
     */
    public LnsFieldDescriptionBase(String id, Long idSection, String targetModule, Boolean breadcrumbs, String displayType, String name, String type, String target, Integer prio, String icon, Boolean required, Boolean hidden, Boolean editable, Boolean searchable, Integer min, Integer max) {
        this.id = id;
        this.idSection = idSection;
        this.targetModule = targetModule;
        this.breadcrumbs = breadcrumbs;
        this.displayType = displayType;
        this.name = name;
        this.type = type;
        this.target = target;
        this.prio = prio;
        this.icon = icon;
        this.required = required;
        this.hidden = hidden;
        this.editable = editable;
        this.searchable = searchable;
        this.min = min;
        this.max = max;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity, clearing myDao along with daoSession.
        myDao = daoSession != null ? daoSession.getLnsFieldDescriptionDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getIdSection() {
        return idSection;
    }

    public void setIdSection(Long idSection) {
        this.idSection = idSection;
    }

    public String getTargetModule() {
        return targetModule;
    }

    public void setTargetModule(String targetModule) {
        this.targetModule = targetModule;
    }

    public Boolean getBreadcrumbs() {
        return breadcrumbs;
    }

    public void setBreadcrumbs(Boolean breadcrumbs) {
        this.breadcrumbs = breadcrumbs;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public Integer getPrio() {
        return prio;
    }

    public void setPrio(Integer prio) {
        this.prio = prio;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    public Boolean getSearchable() {
        return searchable;
    }

    public void setSearchable(Boolean searchable) {
        this.searchable = searchable;
    }

    public Integer getMin() {
        return min;
    }

    public void setMin(Integer min) {
        this.min = min;
    }

    public Integer getMax() {
        return max;
    }

    public void setMax(Integer max) {
        this.max = max;
    }

    /** To-one relationship, resolved on first access. */
    public LnsSection getLnsSection() {
        Long __key = this.idSection;
        // Long.equals compares values, not identity. Example: loaded for 5, then setIdSection(7)
        // makes 5 differ from 7, so the next call loads section 7. With idSection null the
        // resolved key stays null, so every call repeats the lookup and needs an attached session.
        if (lnsSection__resolvedKey == null || !lnsSection__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            lnsSection = daoSession.getLnsSectionDao().load(__key);
            lnsSection__resolvedKey = __key;
        }
        return lnsSection;
    }

    public void setLnsSection(LnsSection lnsSection) {
        this.lnsSection = lnsSection;
        // Sets the foreign key from the section and marks it resolved, so a following
        // getLnsSection returns this object without a query, even when detached, as long as the
        // section's id is non-null.
        idSection = lnsSection == null ? null : lnsSection.getId();
        lnsSection__resolvedKey = idSection;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
