/*
 * Holds one AuthField row, with its id, the idField key of its AuthStructure and the JSON-mapped
 * fdid, label, tp, tg, min and max, and binds it to a greenDAO session. The session, the DAO and
 * the cached structure are kept out of JSON, so a deserialized instance stays detached until
 * __setDaoSession runs. getAuthStructure loads the structure lazily by idField and caches it, and
 * setAuthStructure keeps key and cache in step. updateNotNull merges another AuthField's non-null
 * values into this one.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.AuthFieldDao;
import com.alsadex.dao.DaoSession;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown = true)
// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END
public abstract class AuthFieldBase {

    protected Long id;
    /**
     * Key of the related AuthStructure, matched against that entity's get_id(). getAuthStructure
     * loads by it and setAuthStructure rewrites it.
     */
    protected String idField;
    @JsonProperty("fdid")
    protected String fdid;
    @JsonProperty("label")
    protected String label;
    @JsonProperty("tp")
    protected String tp;
    @JsonProperty("tg")
    protected String tg;
    @JsonProperty("min")
    protected Integer min;
    @JsonProperty("max")
    protected Integer max;

    /**
     * Transient and ignored by Jackson, so no serialized copy carries the session. A null session
     * means detached, and the DAO-backed methods then throw.
     */
    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient AuthFieldDao myDao;

    @JsonIgnore
    protected AuthStructure authStructure;
    /**
     * The idField value the cached authStructure was loaded for. Null means nothing is cached, so
     * the next getAuthStructure call queries.
     */
    @JsonIgnore
    protected String authStructure__resolvedKey;


    public AuthFieldBase() {
    }

    public AuthFieldBase(Long id) {
        this.id = id;
    }

    public AuthFieldBase(Long id, String idField, String fdid, String label, String tp, String tg, Integer min, Integer max) {
        this.id = id;
        this.idField = idField;
        this.fdid = fdid;
        this.label = label;
        this.tp = tp;
        this.tg = tg;
        this.min = min;
        this.max = max;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getAuthFieldDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdField() {
        return idField;
    }

    public void setIdField(String idField) {
        this.idField = idField;
    }

    public String getFdid() {
        return fdid;
    }

    public void setFdid(String fdid) {
        this.fdid = fdid;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public String getTg() {
        return tg;
    }

    public void setTg(String tg) {
        this.tg = tg;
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

    /**
     * To-one relationship, resolved on first access.
     */
    public AuthStructure getAuthStructure() {
        // Reloads unless the cached key is the very String object now held in idField. The load
        // and setAuthStructure both store that reference, so repeated calls hit the cache until
        // idField is reassigned. A null idField leaves the key null, so every call queries again.
        if (authStructure__resolvedKey == null
                || authStructure__resolvedKey != idField) {
            // The detached check runs only on a reload, so a structure that is already cached is
            // still returned after the session is cleared.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // A missing row yields null, which is cached along with its key like any other result.
            authStructure = daoSession.getAuthStructureDao().load(idField);
            authStructure__resolvedKey = idField;
        }
        return authStructure;
    }

    public void setAuthStructure(AuthStructure authStructure) {
        this.authStructure = authStructure;
        // Passing null clears the foreign key as well as the cache.
        idField = authStructure == null ? null : authStructure.get_id();
        authStructure__resolvedKey = idField;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The cast needs the runtime type to be AuthField. Any other subclass would throw
        // ClassCastException here.
        myDao.delete((AuthField)this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((AuthField)this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((AuthField)this);
    }

    // KEEP METHODS - put your custom methods here
    public void updateNotNull(AuthField authField){
        if(this!=authField){
            if(authField.id!=null){
                // Only null source values are skipped. If the target's label is "A", a null source
                // label keeps "A", while a source min of 0 overwrites because 0 is non-null.
                this.id= authField.id;
            }
            if(authField.idField!=null){
                this.idField= authField.idField;
            }
            if(authField.fdid!=null){
                this.fdid= authField.fdid;
            }
            if(authField.label!=null){
                this.label= authField.label;
            }
            if(authField.tp!=null){
                this.tp= authField.tp;
            }
            if(authField.tg!=null){
                this.tg= authField.tg;
            }
            if(authField.min!=null){
                this.min= authField.min;
            }
            if(authField.max!=null){
                this.max= authField.max;
            }



            // getAuthStructure is called on the source only when it is attached or its key is
            // already resolved. When it returns non-null, setAuthStructure overwrites the
            // idField copied above with the structure's own id.
            if((authField.daoSession!=null
                    || (authField.authStructure__resolvedKey!=null
                        && authField.authStructure__resolvedKey==authField.idField))
                    && authField.getAuthStructure()!=null){
                // The second getAuthStructure call returns the value cached by the first, so this
                // merge queries the database at most once.
                this.setAuthStructure(authField.getAuthStructure());
                }

            }
        }

        public void onBeforeSave() {

        }
	// KEEP METHODS END

}
