/*
 * Holds one AuthGeneral row, with six Long foreign keys, its own id and a set of flags and a URL,
 * bound to a greenDAO session. Each key pairs with a lazily loaded to-one relation. Its getter
 * queries the session only when the cached object was loaded for a different key, and its setter
 * rewrites the object, the key and the resolved key together. The AuthProfileMenu list is queried
 * by id once and kept until it is reset. delete, update and refresh forward to the DAO, and
 * updateNotNull merges a second AuthGeneral's non-null values and cached relations into this one.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.AuthGeneralDao;
import com.alsadex.dao.DaoSession;

import de.greenrobot.dao.DaoException;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END
public abstract class AuthGeneralBase {

    @JsonIgnoreProperties(ignoreUnknown = true)
    protected Boolean activated;
    /**
     * Key of the infoEvent relation. authNotLoggedId, myVisitid, loginId, registrationId and
     * designId are likewise the keys of the to-one relations below, one key per relation.
     */
    protected Long idEvent;
    protected Long authNotLoggedId;
    protected Long myVisitid;
    protected Long loginId;
    protected Long registrationId;
    protected Long designId;
    /**
     * Primary key, and also the key by which getAuthProfileMenuList queries the menu rows.
     */
    protected Long id;
    @JsonProperty("connected")
    protected Boolean connected;
    @JsonProperty("guest")
    protected Boolean guest;
    @JsonProperty("signup")
    protected Boolean signup;
    @JsonProperty("signupUrl")
    protected String signupUrl;
    @JsonProperty("myVisitAuth")
    protected Boolean myVisitAuth;

    /**
     * The session, the DAO and every cache are kept out of JSON, so a deserialized instance must
     * receive __setDaoSession before any lazy getter or DAO call can query.
     */
    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient AuthGeneralDao myDao;

    @JsonIgnore
    protected InfoEvent infoEvent;
    /**
     * The idEvent value that infoEvent was loaded for, compared with equals. Null means nothing is
     * cached. Each relation below pairs its cached object with a key of this kind.
     */
    @JsonIgnore
    protected Long infoEvent__resolvedKey;

    @JsonIgnore
    protected AuthDesignProfile authDesignProfile;
    @JsonIgnore
    protected Long authDesignProfile__resolvedKey;

    @JsonIgnore
    protected AuthNotLogged authNotLogged;
    @JsonIgnore
    protected Long authNotLogged__resolvedKey;

    @JsonIgnore
    protected AuthMyVisit authMyVisit;
    @JsonIgnore
    protected Long authMyVisit__resolvedKey;

    @JsonIgnore
    protected AuthLogin authLogin;
    @JsonIgnore
    protected Long authLogin__resolvedKey;

    @JsonIgnore
    protected AuthentRegistration authentRegistration;
    @JsonIgnore
    protected Long authentRegistration__resolvedKey;

    /**
     * Cached to-many result. Null means it has not been queried yet, or that it was reset.
     */
    @JsonIgnore
    protected List<AuthProfileMenu> authProfileMenuList;


    public AuthGeneralBase() {
    }

    public AuthGeneralBase(Long id) {
        this.id = id;
    }

    public AuthGeneralBase(Boolean activated, Long idEvent, Long authNotLoggedId, Long myVisitid, Long loginId,
                           Long registrationId, Long designId, Long id, Boolean connected, Boolean guest,
                           Boolean signup, String signupUrl, Boolean myVisitAuth) {
        this.activated = activated;
        this.idEvent = idEvent;
        this.authNotLoggedId = authNotLoggedId;
        this.myVisitid = myVisitid;
        this.loginId = loginId;
        this.registrationId = registrationId;
        this.designId = designId;
        this.id = id;
        this.connected = connected;
        this.guest = guest;
        this.signup = signup;
        this.signupUrl = signupUrl;
        this.myVisitAuth = myVisitAuth;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao too, which detaches delete, update and refresh at the same
        // time.
        myDao = daoSession != null ? daoSession.getAuthGeneralDao() : null;
    }

    public Boolean getActivated() {
        return activated;
    }

    public void setActivated(Boolean activated) {
        this.activated = activated;
    }

    public Long getIdEvent() {
        return idEvent;
    }

    public void setIdEvent(Long idEvent) {
        this.idEvent = idEvent;
    }

    public Long getAuthNotLoggedId() {
        return authNotLoggedId;
    }

    public void setAuthNotLoggedId(Long authNotLoggedId) {
        this.authNotLoggedId = authNotLoggedId;
    }

    public Long getMyVisitid() {
        return myVisitid;
    }

    public void setMyVisitid(Long myVisitid) {
        this.myVisitid = myVisitid;
    }

    public Long getLoginId() {
        return loginId;
    }

    public void setLoginId(Long loginId) {
        this.loginId = loginId;
    }

    public Long getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(Long registrationId) {
        this.registrationId = registrationId;
    }

    public Long getDesignId() {
        return designId;
    }

    public void setDesignId(Long designId) {
        this.designId = designId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getConnected() {
        return connected;
    }

    public void setConnected(Boolean connected) {
        this.connected = connected;
    }

    public Boolean getGuest() {
        return guest;
    }

    public void setGuest(Boolean guest) {
        this.guest = guest;
    }

    public Boolean getSignup() {
        return signup;
    }

    public void setSignup(Boolean signup) {
        this.signup = signup;
    }

    public String getSignupUrl() {
        return signupUrl;
    }

    public void setSignupUrl(String signupUrl) {
        this.signupUrl = signupUrl;
    }

    public Boolean getMyVisitAuth() {
        return myVisitAuth;
    }

    public void setMyVisitAuth(Boolean myVisitAuth) {
        this.myVisitAuth = myVisitAuth;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public InfoEvent getInfoEvent() {
        // Example: with idEvent 5 and a resolved key of 5, the cached object is returned. After
        // setIdEvent(7), equals fails, so InfoEvent 7 is loaded and 7 is stored as the key. A null
        // idEvent leaves the key null, so each call queries again.
        if (infoEvent__resolvedKey == null || !infoEvent__resolvedKey.equals(idEvent)) {
            // Checked only when a reload is needed, so an object that is already cached is still
            // returned while detached.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // A missing row yields null, and that null is cached under its key like any other
            // result.
            infoEvent = daoSession.getInfoEventDao().load(idEvent);
            infoEvent__resolvedKey = idEvent;
        }
        return infoEvent;
    }

    public void setInfoEvent(InfoEvent infoEvent) {
        this.infoEvent = infoEvent;
        // Passing null clears the key too. The next getter call then finds a null resolved key and
        // queries again.
        idEvent = infoEvent == null ? null : infoEvent.getId();
        infoEvent__resolvedKey = idEvent;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public AuthDesignProfile getAuthDesignProfile() {
        // Same rule as getInfoEvent, keyed by designId. setDesignId alone leaves the stale object
        // cached until the next getter call notices the changed key.
        if (authDesignProfile__resolvedKey == null || !authDesignProfile__resolvedKey.equals(designId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            authDesignProfile = daoSession.getAuthDesignProfileDao().load(designId);
            authDesignProfile__resolvedKey = designId;
        }
        return authDesignProfile;
    }

    public void setAuthDesignProfile(AuthDesignProfile authDesignProfile) {
        this.authDesignProfile = authDesignProfile;
        designId = authDesignProfile == null ? null : authDesignProfile.getId();
        authDesignProfile__resolvedKey = designId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public AuthNotLogged getAuthNotLogged() {
        if (authNotLogged__resolvedKey == null || !authNotLogged__resolvedKey.equals(authNotLoggedId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            authNotLogged = daoSession.getAuthNotLoggedDao().load(authNotLoggedId);
            authNotLogged__resolvedKey = authNotLoggedId;
        }
        return authNotLogged;
    }

    public void setAuthNotLogged(AuthNotLogged authNotLogged) {
        this.authNotLogged = authNotLogged;
        authNotLoggedId = authNotLogged == null ? null : authNotLogged.getId();
        authNotLogged__resolvedKey = authNotLoggedId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public AuthMyVisit getAuthMyVisit() {
        // Keyed by myVisitid, which is separate from the myVisitAuth flag. Only myVisitid decides
        // whether a reload is needed.
        if (authMyVisit__resolvedKey == null || !authMyVisit__resolvedKey.equals(myVisitid)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            authMyVisit = daoSession.getAuthMyVisitDao().load(myVisitid);
            authMyVisit__resolvedKey = myVisitid;
        }
        return authMyVisit;
    }

    public void setAuthMyVisit(AuthMyVisit authMyVisit) {
        this.authMyVisit = authMyVisit;
        myVisitid = authMyVisit == null ? null : authMyVisit.getId();
        authMyVisit__resolvedKey = myVisitid;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public AuthLogin getAuthLogin() {
        if (authLogin__resolvedKey == null || !authLogin__resolvedKey.equals(loginId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            authLogin = daoSession.getAuthLoginDao().load(loginId);
            authLogin__resolvedKey = loginId;
        }
        return authLogin;
    }

    public void setAuthLogin(AuthLogin authLogin) {
        this.authLogin = authLogin;
        loginId = authLogin == null ? null : authLogin.getId();
        authLogin__resolvedKey = loginId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public AuthentRegistration getAuthentRegistration() {
        // Keyed by registrationId, using the same reload-on-changed-key rule as the other to-one
        // getters.
        if (authentRegistration__resolvedKey == null || !authentRegistration__resolvedKey.equals(registrationId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            authentRegistration = daoSession.getAuthentRegistrationDao().load(registrationId);
            authentRegistration__resolvedKey = registrationId;
        }
        return authentRegistration;
    }

    public void setAuthentRegistration(AuthentRegistration authentRegistration) {
        this.authentRegistration = authentRegistration;
        registrationId = authentRegistration == null ? null : authentRegistration.getId();
        authentRegistration__resolvedKey = registrationId;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public synchronized List<AuthProfileMenu> getAuthProfileMenuList() {
        // The cache is not tied to id, so changing id or the stored menu rows brings no new query.
        // Call resetAuthProfileMenuList first. Both methods are synchronized, so a reset cannot
        // interleave with a running load.
        if (authProfileMenuList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            authProfileMenuList = daoSession.getAuthProfileMenuDao()._queryAuthGeneral_AuthProfileMenuList(id);
        }
        return authProfileMenuList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAuthProfileMenuList() {
        authProfileMenuList = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The cast needs the runtime type to be AuthGeneral. Any other subclass would throw
        // ClassCastException here.
        myDao.delete((AuthGeneral)this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((AuthGeneral)this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((AuthGeneral)this);
    }

    // KEEP METHODS - put your custom methods here
    public void updateNotNull(AuthGeneral authGeneral){
        // Merging an entity into itself would change nothing, so it is skipped.
        if(this!=authGeneral){
            // Only null source values are skipped. A source flag of false still overwrites a true
            // target flag, because false is non-null.
            if(authGeneral.activated!=null){
                this.activated= authGeneral.activated;
            }
            if(authGeneral.idEvent!=null){
                this.idEvent= authGeneral.idEvent;
            }
            if(authGeneral.authNotLoggedId!=null){
                this.authNotLoggedId= authGeneral.authNotLoggedId;
            }
            if(authGeneral.myVisitid!=null){
                this.myVisitid= authGeneral.myVisitid;
            }
            if(authGeneral.loginId!=null){
                this.loginId= authGeneral.loginId;
            }
            if(authGeneral.registrationId!=null){
                this.registrationId= authGeneral.registrationId;
            }
            if(authGeneral.designId!=null){
                this.designId= authGeneral.designId;
            }
            // The source id is copied too, so a merge can change this entity's primary key. The
            // cached menu list stays in place unless the source has its own.
            if(authGeneral.id!=null){
                this.id= authGeneral.id;
            }
            if(authGeneral.connected!=null){
                this.connected= authGeneral.connected;
            }
            if(authGeneral.guest!=null){
                this.guest= authGeneral.guest;
            }
            if(authGeneral.signup!=null){
                this.signup= authGeneral.signup;
            }
            if(authGeneral.signupUrl!=null){
                this.signupUrl= authGeneral.signupUrl;
            }
            if(authGeneral.myVisitAuth!=null){
                this.myVisitAuth= authGeneral.myVisitAuth;
            }



            // Each relation is read from the source's cached field, without touching the
            // database, so a detached source is merged as well. A non-null cached object then
            // replaces the matching key copied above.
            if(authGeneral.infoEvent!=null){
                // The setter also records the resolved key, so a later getInfoEvent on this entity
                // returns the merged object without a query, even when this entity is detached.
                this.setInfoEvent(authGeneral.infoEvent);
                }

            if(authGeneral.authDesignProfile!=null){
                this.setAuthDesignProfile(authGeneral.authDesignProfile);
                }

            if(authGeneral.authNotLogged!=null){
                this.setAuthNotLogged(authGeneral.authNotLogged);
                }

            if(authGeneral.authMyVisit!=null){
                this.setAuthMyVisit(authGeneral.authMyVisit);
                }

            if(authGeneral.authLogin!=null){
                this.setAuthLogin(authGeneral.authLogin);
                }

            if(authGeneral.authentRegistration!=null){
                this.setAuthentRegistration(authGeneral.authentRegistration);
                }

            if(authGeneral.authProfileMenuList!=null){
                // Assigns the source's list object itself, so both entities share one list and a
                // change made through either one is seen by the other.
                this.authProfileMenuList= authGeneral.authProfileMenuList;
                }
            }
        }

        public void onBeforeSave() {

        }
	// KEEP METHODS END

}
