/*
 * Holds a visit's settings as Jackson-mapped fields and links the entity to a greenDAO session for
 * persistence. __setDaoSession stores the session and takes the VisitDao from it. delete, update
 * and refresh then pass this object, cast to Visit, to that DAO, and they throw DaoException while
 * no session is attached. updateNotNull merges another Visit into this one field by field, keeping
 * the current value wherever the other's is null. The session and DAO are transient and ignored by
 * Jackson, so they are neither written to JSON nor kept by Java serialization.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.VisitDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class VisitBase {

    @JsonProperty("id")
    protected String id;
    @JsonProperty("name")
    protected String name;
    /**
     * The field is named enabled in Java but is read and written under the JSON key isAvailable.
     */
    @JsonProperty("isAvailable")
    protected Boolean enabled;
    @JsonProperty("reportEnabled")
    protected Boolean reportEnabled;
    @JsonProperty("checkboxEnabled")
    protected Boolean checkboxEnabled;
    @JsonProperty("checkboxChecked")
    protected Boolean checkboxChecked;
    @JsonProperty("checkboxText")
    protected String checkboxText;
    @JsonProperty("legalMentionsText")
    protected String legalMentionsText;
    @JsonProperty("legalMentionsEnabled")
    protected Boolean legalMentionsEnabled;
    /**
     * Has no JsonProperty; Jackson can still reach it through its public getter and setter.
     */
    protected List<String> lnsModulesEnabled;
    @JsonProperty("isConnected")
    protected Boolean isConnected;

    /**
     * Used to resolve relations
     */
    @JsonIgnore
    protected transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    @JsonIgnore
    protected transient VisitDao myDao;


    public VisitBase() {
    }

    public VisitBase(String id) {
        this.id = id;
    }

    /**
     * Stores the list reference as given, so later changes to the caller's list show up in this
     * entity.
     */
    public VisitBase(String id, String name, Boolean enabled, Boolean reportEnabled, Boolean checkboxEnabled, Boolean checkboxChecked, String checkboxText, String legalMentionsText, Boolean legalMentionsEnabled, List<String> lnsModulesEnabled, Boolean isConnected) {
        this.id = id;
        this.name = name;
        this.enabled = enabled;
        this.reportEnabled = reportEnabled;
        this.checkboxEnabled = checkboxEnabled;
        this.checkboxChecked = checkboxChecked;
        this.checkboxText = checkboxText;
        this.legalMentionsText = legalMentionsText;
        this.legalMentionsEnabled = legalMentionsEnabled;
        this.lnsModulesEnabled = lnsModulesEnabled;
        this.isConnected = isConnected;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null, and delete, update and refresh
        // then throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getVisitDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean getReportEnabled() {
        return reportEnabled;
    }

    public void setReportEnabled(Boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    public Boolean getCheckboxEnabled() {
        return checkboxEnabled;
    }

    public void setCheckboxEnabled(Boolean checkboxEnabled) {
        this.checkboxEnabled = checkboxEnabled;
    }

    public Boolean getCheckboxChecked() {
        return checkboxChecked;
    }

    public void setCheckboxChecked(Boolean checkboxChecked) {
        this.checkboxChecked = checkboxChecked;
    }

    public String getCheckboxText() {
        return checkboxText;
    }

    public void setCheckboxText(String checkboxText) {
        this.checkboxText = checkboxText;
    }

    public String getLegalMentionsText() {
        return legalMentionsText;
    }

    public void setLegalMentionsText(String legalMentionsText) {
        this.legalMentionsText = legalMentionsText;
    }

    public Boolean getLegalMentionsEnabled() {
        return legalMentionsEnabled;
    }

    public void setLegalMentionsEnabled(Boolean legalMentionsEnabled) {
        this.legalMentionsEnabled = legalMentionsEnabled;
    }

    public List<String> getLnsModulesEnabled() {
        return lnsModulesEnabled;
    }

    public void setLnsModulesEnabled(List<String> lnsModulesEnabled) {
        this.lnsModulesEnabled = lnsModulesEnabled;
    }

    public Boolean getIsConnected() {
        return isConnected;
    }

    public void setIsConnected(Boolean isConnected) {
        this.isConnected = isConnected;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // A detached entity fails here with DaoException before any DAO call is attempted.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The cast means the runtime object must be a Visit; any other subclass would throw
        // ClassCastException here.
        myDao.delete((Visit) this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes the current field values through the DAO, under the same attachment and
        // Visit-cast rules as delete.
        myDao.update((Visit) this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads this same object's fields from the database row with its key.
        myDao.refresh((Visit) this);
    }

    public void updateNotNull(Visit entity) {
        // Merging an entity into itself changes nothing, so it returns at once; a null entity
        // throws NullPointerException at the first field read.
        if (this == entity) {
            return;
        } else {
            // Each field is copied only when the other entity's value is non-null. For example, if
            // entity has name null and enabled false, only enabled is overwritten and name keeps
            // its current value.
            if (entity.id != null) {
                id = entity.id;
            }
            if (entity.name != null) {
                name = entity.name;
            }
            if (entity.enabled != null) {
                enabled = entity.enabled;
            }
            if (entity.reportEnabled != null) {
                reportEnabled = entity.reportEnabled;
            }
            if (entity.checkboxEnabled != null) {
                checkboxEnabled = entity.checkboxEnabled;
            }
            if (entity.checkboxChecked != null) {
                checkboxChecked = entity.checkboxChecked;
            }
            if (entity.checkboxText != null) {
                checkboxText = entity.checkboxText;
            }
            if (entity.legalMentionsText != null) {
                legalMentionsText = entity.legalMentionsText;
            }
            if (entity.legalMentionsEnabled != null) {
                legalMentionsEnabled = entity.legalMentionsEnabled;
            }
            if (entity.lnsModulesEnabled != null) {
                // The list reference is shared, not copied, so both entities then point at the
                // same list.
                lnsModulesEnabled = entity.lnsModulesEnabled;
            }
            if (entity.isConnected != null) {
                isConnected = entity.isConnected;
            }
        }
    }

    @Override
    public String toString() {
        // Also prints daoSession and myDao, which show as null on a detached entity.
        return "VisitBase{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", enabled=" + enabled +
                ", reportEnabled=" + reportEnabled +
                ", checkboxEnabled=" + checkboxEnabled +
                ", checkboxChecked=" + checkboxChecked +
                ", checkboxText='" + checkboxText + '\'' +
                ", legalMentionsText='" + legalMentionsText + '\'' +
                ", legalMentionsEnabled=" + legalMentionsEnabled +
                ", lnsModulesEnabled=" + lnsModulesEnabled +
                ", daoSession=" + daoSession +
                ", myDao=" + myDao +
                '}';
    }

    /**
     * Has no body in this class, so calling it changes nothing.
     */
    public void onBeforeSave() {
    }
}
