/*
 * Holds one leads qualifier row: its id, the key of its module and three flags, with Jackson
 * reading the flags by name and ignoring the session and relation fields. A DaoSession is attached
 * through __setDaoSession; until then, the relation loads and delete, update and refresh throw
 * DaoException. The module is loaded lazily and cached together with a key value. The qualifiers
 * list is queried by this id once and kept until it is reset. updateNotNull merges another entity
 * into this one field by field.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsModuleDao;
import com.alsadex.dao.LeadsQualifierDao;
import com.alsadex.dao.LeadsQualifierQualifiersDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public abstract class LeadsQualifierBase {

	protected Long id;
	/**
	 * Foreign key of the LeadsModule; setLeadsModule rewrites it from the module it is given.
	 */
	protected String idModule;
	@JsonProperty("hasCustom")
	protected Boolean hasCustom;

	@JsonProperty("hasDefault")
	protected Boolean hasDefault;

	@JsonProperty("hasCreate")
	protected Boolean hasCreate;
	/** Used to resolve relations */
	@JsonIgnore
	protected transient DaoSession daoSession;

	/** Used for active entity operations. */
	@JsonIgnore
	protected transient LeadsQualifierDao myDao;

	@JsonIgnore
	protected LeadsModule leadsModule;
	/**
	 * Key value stored alongside the cached leadsModule by getLeadsModule and setLeadsModule; null
	 * means nothing has been cached yet.
	 */
	@JsonIgnore
	protected String leadsModule__resolvedKey;

	/**
	 * Lazily queried children; null means not loaded yet, and resetLeadsQualifierQualifiersList
	 * sets it back to null.
	 */
	@JsonIgnore
	protected List<LeadsQualifierQualifiers> leadsQualifierQualifiersList;

	public LeadsQualifierBase() {
	}

	public LeadsQualifierBase(Long id) {
		this.id = id;
	}

	public LeadsQualifierBase(Long id, String idModule, Boolean hasCustom, Boolean hasDefault, Boolean hasCreate) {
		this.id = id;
		this.idModule = idModule;
		this.hasCustom = hasCustom;
		this.hasDefault = hasDefault;
		this.hasCreate = hasCreate;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// Passing null clears myDao as well, which makes delete, update and refresh throw.
		myDao = daoSession != null ? daoSession.getLeadsQualifierDao() : null;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getIdModule() {
		return idModule;
	}

	public void setIdModule(String idModule) {
		this.idModule = idModule;
	}

	public Boolean getHasCustom() {
		return hasCustom;
	}

	public void setHasCustom(Boolean hasCustom) {
		this.hasCustom = hasCustom;
	}

	public Boolean getHasDefault() {
		return hasDefault;
	}

	public void setHasDefault(Boolean hasDefault) {
		this.hasDefault = hasDefault;
	}

	public Boolean getHasCreate() {
		return hasCreate;
	}

	public void setHasCreate(Boolean hasCreate) {
		this.hasCreate = hasCreate;
	}

	/** To-one relationship, resolved on first access. */
	public LeadsModule getLeadsModule() {
		if (leadsModule__resolvedKey == null
				|| leadsModule__resolvedKey != idModule) {
			// Only reached when a load is needed, so a module already cached is returned even
			// without a session.
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			LeadsModuleDao targetDao = daoSession.getLeadsModuleDao();
			leadsModule = targetDao.load(idModule);
			leadsModule__resolvedKey = idModule;
		}
		return leadsModule;
	}

	public void setLeadsModule(LeadsModule leadsModule) {
		this.leadsModule = leadsModule;
		// Taking the key from the module and recording it as resolved ties the cache to the new
		// key; passing null clears the module, the key and the resolved key together.
		idModule = leadsModule == null ? null : leadsModule.getId();
		leadsModule__resolvedKey = idModule;
	}

	/** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
	public synchronized List<LeadsQualifierQualifiers> getLeadsQualifierQualifiersList() {
		if (leadsQualifierQualifiersList == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			LeadsQualifierQualifiersDao targetDao = daoSession
					.getLeadsQualifierQualifiersDao();
			// The result is cached, so rows changed in the table later are not seen until
			// resetLeadsQualifierQualifiersList is called.
			leadsQualifierQualifiersList = targetDao
					._queryLeadsQualifier_LeadsQualifierQualifiersList(id);
		}
		return leadsQualifierQualifiersList;
	}

	/** Resets a to-many relationship, making the next get call to query for a fresh result. */
	public synchronized void resetLeadsQualifierQualifiersList() {
		leadsQualifierQualifiersList = null;
	}

	/** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
	public void delete() {
		// All three active-entity methods share this check, so they work only after
		// __setDaoSession has been given a non-null session.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete((LeadsQualifier)this);
	}

	/** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update((LeadsQualifier)this);
	}

	/** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh((LeadsQualifier)this);
	}

	public void updateNotNull(LeadsQualifier anotherLeadsQualifier) {
		// Merging an entity into itself would change nothing, so it returns at once.
		if (this == anotherLeadsQualifier) {
			return;
		}

		// Only non-null source fields overwrite this entity; for example, a source parsed from
		// JSON without hasCreate leaves this hasCreate as it was.
		if (anotherLeadsQualifier.id != null) {
			this.id = anotherLeadsQualifier.id;
		}

		if (anotherLeadsQualifier.idModule != null) {
			this.idModule = anotherLeadsQualifier.idModule;
		}

		if (anotherLeadsQualifier.hasCustom != null) {
			this.hasCustom = anotherLeadsQualifier.hasCustom;
		}
		
		if (anotherLeadsQualifier.hasDefault != null) {
			this.hasDefault = anotherLeadsQualifier.hasDefault;
		}
		
		if (anotherLeadsQualifier.hasCreate != null) {
			this.hasCreate = anotherLeadsQualifier.hasCreate;
		}

		// These getters resolve relations through the source's session and can throw DaoException
		// when it is detached; setLeadsModule also overwrites the idModule copied above.
		if (anotherLeadsQualifier.getLeadsModule() != null) {
			this.setLeadsModule(anotherLeadsQualifier.getLeadsModule());
		}
		if (anotherLeadsQualifier.getLeadsQualifierQualifiersList() != null) {
			// The reference is assigned, not copied, so both entities end up holding the same list
			// object.
			this.leadsQualifierQualifiersList = anotherLeadsQualifier.getLeadsQualifierQualifiersList();
		}}

	public void onBeforeSave() {

	}

}
