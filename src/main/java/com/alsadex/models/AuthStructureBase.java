/*
 * Holds the shared state of an auth-structure entity: JSON-mapped text fields, a greenDAO session
 * attached through __setDaoSession, and lazily loaded links to one AuthentRegistration and to a
 * list of AuthField rows. The relation getters and delete, update and refresh all need that
 * session and throw DaoException while it is absent. The to-one link is cached together with the
 * key it was loaded for. The to-many list stays cached until resetAuthFieldList clears it.
 * updateNotNull merges another instance into this one field by field and skips nulls.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.AuthStructureDao;
import com.alsadex.dao.DaoSession;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Unknown JSON properties are skipped during deserialization instead of causing an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AuthStructureBase {

    /**
     * idAuthStructure has no JSON annotation; it is the key getAuthentRegistration loads with, and
     * setAuthentRegistration overwrites it.
     */
    protected Long idAuthStructure;

    /**
     * The JSON property named id is bound to _id, and _id is also the value getAuthFieldList
     * queries the AuthField rows with.
     */
    @JsonProperty("id")
    protected String _id;
    @JsonProperty("title")
    protected String title;
    @JsonProperty("moderation")
    protected String moderation;
    @JsonProperty("moderationTitle")
    protected String moderationTitle;
    @JsonProperty("moderationDesc")
    protected String moderationDesc;
    @JsonProperty("moderationButton")
    protected String moderationButton;

    /**
     * Transient and JSON-ignored, so an instance built from JSON has no session and stays detached
     * until __setDaoSession runs.
     */
    @JsonIgnore
    protected transient DaoSession daoSession;

    @JsonIgnore
    protected transient AuthStructureDao myDao;

    /**
     * The cached registration and the key it was loaded for; getAuthentRegistration compares the
     * two to decide whether to load again.
     */
    @JsonIgnore
    protected AuthentRegistration authentRegistration;
    @JsonIgnore
    protected Long authentRegistration__resolvedKey;

    /**
     * Null means not loaded yet or reset; a non-null list, even an empty one, is returned as it is
     * without a query.
     */
    @JsonIgnore
    protected List<AuthField> authFieldList;

    public AuthStructureBase() {
    }

    public AuthStructureBase(String _id) {
        this._id = _id;
    }

    public AuthStructureBase(String _id, Long idAuthStructure, String title, String moderation, String moderationTitle, String moderationDesc, String moderationButton) {
        this._id = _id;
        this.idAuthStructure = idAuthStructure;
        this.title = title;
        this.moderation = moderation;
        this.moderationTitle = moderationTitle;
        this.moderationDesc = moderationDesc;
        this.moderationButton = moderationButton;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao is cleared as well, so delete, update and
        // refresh then throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getAuthStructureDao() : null;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public Long getIdAuthStructure() {
        return idAuthStructure;
    }

    public void setIdAuthStructure(Long idAuthStructure) {
        this.idAuthStructure = idAuthStructure;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getModeration() {
        return moderation;
    }

    public void setModeration(String moderation) {
        this.moderation = moderation;
    }

    public String getModerationTitle() {
        return moderationTitle;
    }

    public void setModerationTitle(String moderationTitle) {
        this.moderationTitle = moderationTitle;
    }

    public String getModerationDesc() {
        return moderationDesc;
    }

    public void setModerationDesc(String moderationDesc) {
        this.moderationDesc = moderationDesc;
    }

    public String getModerationButton() {
        return moderationButton;
    }

    public void setModerationButton(String moderationButton) {
        this.moderationButton = moderationButton;
    }

    /** To-one relationship, resolved on first access. */
    public AuthentRegistration getAuthentRegistration() {
        // Keys are compared with equals. Example: after a load for key 5, setIdAuthStructure(6)
        // makes the cached key differ, so the next call loads again with 6. A null key leaves the
        // resolved key null, so every call goes to the DAO.
        Long __key = this.idAuthStructure;
        if  (authentRegistration__resolvedKey == null || !authentRegistration__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            authentRegistration = daoSession.getAuthentRegistrationDao().load(__key);
            authentRegistration__resolvedKey = __key;
        }
        return authentRegistration;
    }

    public void setAuthentRegistration(AuthentRegistration authentRegistration) {
        // Sets the object, the foreign key and the resolved key together, so the next get returns
        // this object without a load; passing null clears all three, and a later get loads again
        // with a null key.
        this.authentRegistration = authentRegistration;
        idAuthStructure = authentRegistration == null ? null : authentRegistration.getId();
        authentRegistration__resolvedKey = idAuthStructure;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<AuthField> getAuthFieldList() {
        // Synchronized together with resetAuthFieldList, so a reset cannot interleave with the
        // lazy load.
        if (authFieldList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            authFieldList = daoSession.getAuthFieldDao()._queryAuthStructure_AuthFieldList(_id);
        }
        return authFieldList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAuthFieldList() {
        authFieldList = null;
    }

    /**
    * Convenient call for {@link AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // The cast requires this to be an AuthStructure; an instance of any other subclass gets a
        // ClassCastException. The same holds for update and refresh.
        myDao.delete((AuthStructure)this);
    }

    /**
    * Convenient call for {@link AbstractDao#update(Object)}.
    * Entity must attached to an entity context.
    */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update((AuthStructure)this);
    }

    /**
    * Convenient call for {@link AbstractDao#refresh(Object)}.
    * Entity must attached to an entity context.
    */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh((AuthStructure)this);
    }


    public void updateNotNull(AuthStructure entity) {
        // Merging an instance into itself returns at once.
        if(this == entity)
            return;
        if (entity._id != null)
            this._id = entity._id;
        if(entity.idAuthStructure != null)
            this.idAuthStructure = entity.idAuthStructure;
        if(entity.title != null)
            this.title = entity.title;
        if(entity.moderation != null)
            this.moderation = entity.moderation;
        if(entity.moderationTitle != null)
            this.moderationTitle = entity.moderationTitle;
        if(entity.moderationDesc != null)
            this.moderationDesc = entity.moderationDesc;
        if(entity.moderationButton != null)
            this.moderationButton = entity.moderationButton;
        // The getters are only called when entity is attached, and may hit the database; a
        // detached entity contributes only its cached relations.
        AuthentRegistration registration = entity.daoSession != null ? entity.getAuthentRegistration() : entity.authentRegistration;
        // setAuthentRegistration runs after the scalar copies, so the registration's id replaces
        // any idAuthStructure copied above. Example: entity key 5 with a registration whose id is
        // 7 leaves this key at 7.
        if(registration != null)
            this.setAuthentRegistration(registration);
        List<AuthField> fields = entity.daoSession != null ? entity.getAuthFieldList() : entity.authFieldList;
        // The list is taken by reference, not copied, and this instance keeps its own session
        // whatever entity's is.
        if(fields != null)
            this.authFieldList = fields;
    }

    public void onBeforeSave(){}
}
