/*
 * Holds a registration entity's JSON-mapped label and terms fields, its greenDAO session, and lazy
 * links to one AuthGeneral found through eventId and to the AuthStructure list stored under id.
 * __setDaoSession must run before the relation getters or before delete, update and refresh, which
 * otherwise throw DaoException. The to-one link is cached with the key it came from and is loaded
 * again when eventId changes. The to-many list stays cached until resetAuthStructureList clears
 * it. updateNotNull merges another instance's non-null values and takes relations only from fields
 * already loaded.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.AuthentRegistrationDao;
import com.alsadex.dao.DaoSession;

import de.greenrobot.dao.DaoException;

import java.util.List;

public abstract class AuthentRegistrationBase {

    /**
     * eventId is the foreign key for the AuthGeneral link, and id is the key used to query the
     * AuthStructure list; neither has a JSON annotation.
     */
    protected Long eventId;
    protected Long id;
    @JsonProperty("submitLabel")
    protected String submitLabel;
    @JsonProperty("cnilDeclaration")
    protected String cnilDeclaration;
    @JsonProperty("cguLabel")
    protected String cguLabel;
    @JsonProperty("cguUrl")
    protected String cguUrl;
    @JsonProperty("cguText")
    protected String cguText;

    /**
     * Transient and JSON-ignored, so an instance built from JSON has no session and stays detached
     * until __setDaoSession is called.
     */
    @JsonIgnore
    protected transient DaoSession daoSession;

    @JsonIgnore
    protected transient AuthentRegistrationDao myDao;

    /**
     * The cached AuthGeneral and the eventId it was loaded for; they decide whether getAuthGeneral
     * reads again.
     */
    @JsonIgnore
    protected AuthGeneral authGeneral;
    @JsonIgnore
    protected Long authGeneral__resolvedKey;

    /**
     * Null means not loaded; it is filled by the first getAuthStructureList call and cleared by
     * resetAuthStructureList.
     */
    @JsonIgnore
    protected List<AuthStructure> authStructureList;

    public AuthentRegistrationBase() {
    }

    public AuthentRegistrationBase(Long id) {
        this.id = id;
    }

    public AuthentRegistrationBase(Long eventId, Long id, String submitLabel, String cnilDeclaration, String cguLabel, String cguUrl, String cguText) {
        this.eventId = eventId;
        this.id = id;
        this.submitLabel = submitLabel;
        this.cnilDeclaration = cnilDeclaration;
        this.cguLabel = cguLabel;
        this.cguUrl = cguUrl;
        this.cguText = cguText;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, after which delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getAuthentRegistrationDao() : null;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSubmitLabel() {
        return submitLabel;
    }

    public void setSubmitLabel(String submitLabel) {
        this.submitLabel = submitLabel;
    }

    public String getCnilDeclaration() {
        return cnilDeclaration;
    }

    public void setCnilDeclaration(String cnilDeclaration) {
        this.cnilDeclaration = cnilDeclaration;
    }

    public String getCguLabel() {
        return cguLabel;
    }

    public void setCguLabel(String cguLabel) {
        this.cguLabel = cguLabel;
    }

    public String getCguUrl() {
        return cguUrl;
    }

    public void setCguUrl(String cguUrl) {
        this.cguUrl = cguUrl;
    }

    public String getCguText() {
        return cguText;
    }

    public void setCguText(String cguText) {
        this.cguText = cguText;
    }

    /** To-one relationship, resolved on first access. */
    public AuthGeneral getAuthGeneral() {
        // Keys are compared with equals, so an equal Long value counts as resolved. Example: after
        // a load for eventId 3, setEventId(4) forces a fresh load for 4. A null eventId never
        // counts as resolved, so it loads on every call.
        Long __key = this.eventId;
        if  (authGeneral__resolvedKey == null || !authGeneral__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            authGeneral = daoSession.getAuthGeneralDao().load(__key);
            authGeneral__resolvedKey = __key;
        }
        return authGeneral;
    }

    public void setAuthGeneral(AuthGeneral authGeneral) {
        // Keeps the object, eventId and the resolved key in step, so the next getAuthGeneral
        // returns this object without a database read; null clears all three.
        this.authGeneral = authGeneral;
        eventId = authGeneral == null ? null : authGeneral.getId();
        authGeneral__resolvedKey = eventId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<AuthStructure> getAuthStructureList() {
        // Synchronized together with resetAuthStructureList. A non-null cached list, even an empty
        // one, is returned without a query.
        if (authStructureList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            authStructureList = daoSession.getAuthStructureDao()._queryAuthentRegistration_AuthStructureList(id);
        }
        return authStructureList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAuthStructureList() {
        authStructureList = null;
    }

    /**
    * Convenient call for {@link AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // The cast needs this to be an AuthentRegistration, otherwise a ClassCastException is
        // thrown; update and refresh cast the same way.
        myDao.delete((AuthentRegistration)this);
    }

    /**
    * Convenient call for {@link AbstractDao#update(Object)}.
    * Entity must attached to an entity context.
    */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update((AuthentRegistration)this);
    }

    /**
    * Convenient call for {@link AbstractDao#refresh(Object)}.
    * Entity must attached to an entity context.
    */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh((AuthentRegistration)this);
    }


    public void updateNotNull(AuthentRegistration entity) {
        // A self-merge returns at once.
        if(this == entity)
            return;
        if (entity.eventId != null)
            this.eventId = entity.eventId;
        if(entity.id != null)
            this.id = entity.id;
        if(entity.submitLabel != null)
            this.submitLabel = entity.submitLabel;
        if(entity.cnilDeclaration != null)
            this.cnilDeclaration = entity.cnilDeclaration;
        if(entity.cguLabel != null)
            this.cguLabel = entity.cguLabel;
        if(entity.cguUrl != null)
            this.cguUrl = entity.cguUrl;
        if(entity.cguText != null)
            this.cguText = entity.cguText;
        // Reads the relation fields directly, so a detached entity is neither queried nor rejected.
        if(entity.authGeneral != null)
            this.setAuthGeneral(entity.authGeneral);
        // The AuthGeneral merge just above calls setAuthGeneral after eventId was copied, so the
        // relation's id wins. The list is taken by reference, not copied.
        if(entity.authStructureList != null)
            this.authStructureList = entity.authStructureList;
    }

    public void onBeforeSave(){}
}
