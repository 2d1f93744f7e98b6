package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.AdvertConfigDao;
import com.alsadex.dao.DaoSession;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity base for greenDAO with Jackson mapping; unknown JSON keys are skipped so extra server
 * fields never fail parsing.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public abstract class AdvertConfigBase {

    protected Long id;
    @JsonProperty("mod")
    protected String module;
    @JsonProperty("mod_id")
    protected String moduleId;
    @JsonProperty("loc")
    protected String loc;
    /**
     * Filled lazily by getAdverts from the database, never from JSON.
     */
    @JsonIgnore
    protected List<Advert> adverts;

    /** Used for active entity operations. */
    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient AdvertConfigDao myDao;

    public AdvertConfigBase() {
    }

    public AdvertConfigBase(Long id) {
        this.id = id;
    }

    public AdvertConfigBase(Long id, String module, String moduleId, String loc) {
        this.id = id;
        this.module = module;
        this.moduleId = moduleId;
        this.loc = loc;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity: myDao becomes null and delete, update and refresh
        // then throw.
        myDao = daoSession != null ? daoSession.getAdvertConfigDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<Advert> getAdverts() {
        // Null means not yet loaded or reset; a loaded empty list is kept and not queried again.
        if (adverts == null) {
            // Only reached on first load, so a detached entity whose list was already set still
            // returns it.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Queries adverts by this config's id; with a null id the query result depends on the
            // DAO.
            adverts = daoSession.getAdvertDao()._queryAdvertConfig_Adverts(id);
        }
        return adverts;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAdverts() {
        adverts = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Guards all active-entity calls; without a session this throws rather than failing on a
        // null DAO.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // The cast assumes every instance is an AdvertConfig subclass.
        myDao.delete((AdvertConfig)this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update((AdvertConfig)this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh((AdvertConfig)this);
    }

    /** 
* Called when processing before saving the entity to the database
* (either insert of update)
*/
public void onBeforeSave() {}

    /** property-aware version of {@link #update(T)} */
	public void updateNotNull(AdvertConfig entity) {
		// Merging an entity into itself would change nothing, so it returns early.
		if (this == entity) {
			return;
		}
		// Only non-null fields overwrite; a null in the source never clears a value here.
		if (entity.id != null) {
			this.id = entity.id;
		}
		if (entity.module != null) {
			this.module = entity.module;
		}
		if (entity.moduleId != null) {
			this.moduleId = entity.moduleId;
		}
		if (entity.loc != null) {
			this.loc = entity.loc;
		}
		// Only a list already loaded on the source is taken; no query is run on the source.
		if (entity.adverts != null) {
			// Shares the source's list instance rather than copying it.
			this.adverts = entity.adverts; 
		}
	}

}
