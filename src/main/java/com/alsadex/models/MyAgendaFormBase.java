/*
 * Base of the agenda form entity, holding its columns plus the state needed for database access
 * through a DaoSession. __setDaoSession must run before delete, update, refresh or a first
 * getMyAgenda, because each of these throws DaoException when no session or DAO is attached. The
 * to-one link to MyAgenda is kept both as the foreign key myagendaId and as a cached object, and
 * myAgenda__resolvedKey records which key the cache was loaded for. updateNotNull merges another
 * form's non-null values into this one.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MyAgendaFormDao;
import com.alsadex.entities.AbstractPojo;

import de.greenrobot.dao.DaoException;

/**
 * Plain Old Java Object for MyAgendaForm
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class MyAgendaFormBase extends AbstractPojo {

    /**
     * Used to resolve relations
     */
    @JsonIgnore
    protected transient DaoSession daoSession;
    /**
     * Used for active entity operations.
     */
    @JsonIgnore
    protected transient MyAgendaFormDao myDao;
    /**
     * Cached target of the to-one relation; it is valid only while myAgenda__resolvedKey equals
     * myagendaId.
     */
    @JsonIgnore
    protected MyAgenda myAgenda;
    /**
     * Key that the cached myAgenda was loaded or set for; null means nothing has been resolved
     * yet.
     */
    @JsonIgnore
    protected Long myAgenda__resolvedKey;

    protected Long id;
    protected String type;
    protected String name;
    protected String fieldId;
    protected Boolean secure;
    protected Long myagendaId;

    public MyAgendaFormBase() {
    }

    public MyAgendaFormBase(Long id) {
        this.id = id;
    }

    public MyAgendaFormBase(Long id, String type, String name, String fieldId, Boolean secure, Long myagendaId) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.fieldId = fieldId;
        this.secure = secure;
        this.myagendaId = myagendaId;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity from delete, update and
        // refresh.
        myDao = daoSession != null ? daoSession.getMyAgendaFormDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public Boolean getSecure() {
        return secure;
    }

    public void setSecure(Boolean secure) {
        this.secure = secure;
    }

    public Long getMyagendaId() {
        return myagendaId;
    }

    public void setMyagendaId(Long myagendaId) {
        this.myagendaId = myagendaId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public MyAgenda getMyAgenda() {
        // The cache is reused only when the resolved key matches the current foreign key; after
        // setMyagendaId(5) on an entity resolved for 3, the next call reloads. When both keys are
        // null, the load runs on every call.
        if (myAgenda__resolvedKey == null || !myAgenda__resolvedKey.equals(this.myagendaId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            myAgenda = daoSession.getMyAgendaDao().load(this.myagendaId);
            myAgenda__resolvedKey = myagendaId;
        }

        return myAgenda;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void setMyAgenda(MyAgenda myAgenda) {
        this.myAgenda = myAgenda;

        // Keeps the foreign key and the resolved key in step with the object passed in, so a later
        // getMyAgenda returns it without a database load; null clears both keys.
        this.myagendaId = myAgenda == null ? null : myAgenda.getId();
        this.myAgenda__resolvedKey = myagendaId;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete((MyAgendaForm) this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((MyAgendaForm) this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((MyAgendaForm) this);
    }

    public void updateNotNull(MyAgendaForm entity) {
        if (this != entity) {
            // Only the argument's non-null fields overwrite this entity's fields, so null means
            // "keep the current value" and no field can be cleared through this method.
            if (entity.id != null) {
                this.id = entity.id;
            }

            if (entity.type != null) {
                this.type = entity.type;
            }

            if (entity.name != null) {
                this.name = entity.name;
            }

            if (entity.fieldId != null) {
                this.fieldId = entity.fieldId;
            }

            if (entity.secure != null) {
                this.secure = entity.secure;
            }

            if (entity.myagendaId != null) {
                this.myagendaId = entity.myagendaId;
            }


            // Calling getMyAgenda on the argument may load from its session, and it throws
            // DaoException if the argument is detached with an unresolved key; a non-null result
            // then replaces the foreign key copied just above with the relation's own id.
            if (entity.getMyAgenda() != null) {
                this.setMyAgenda(entity.getMyAgenda());
            }
        }
    }

    public void onBeforeSave() {
    }

}
