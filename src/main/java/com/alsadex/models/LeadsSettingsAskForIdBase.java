/*
 * Holds one entry of a settings row: its id, the key of its LeadsSettings, a name and an enabled
 * flag, with Jackson mapping name and enabled and ignoring the session fields. Once
 * __setDaoSession attaches a session, getLeadsSettings loads the parent lazily and caches it with
 * its key, and delete, update and refresh go through the session's DAO. updateNotNull merges the
 * non-null values of another entry into this one.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsSettingsAskForIdDao;
import com.alsadex.dao.LeadsSettingsDao;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown=true)
public abstract class LeadsSettingsAskForIdBase {

	protected Long id;
	/**
	 * Parent settings key; setLeadsSettings rewrites it from the parent's id.
	 */
	protected Long idSettings;
	@JsonProperty("name")
	protected String name;

	@JsonProperty("enabled")
	protected Boolean enabled;
	/** Used to resolve relations */
	@JsonIgnore
	protected transient DaoSession daoSession;

	/** Used for active entity operations. */
	@JsonIgnore
	protected transient LeadsSettingsAskForIdDao myDao;

	@JsonIgnore
	protected LeadsSettings leadsSettings;
	/**
	 * Key the cached leadsSettings was loaded or set for; null means nothing has been resolved
	 * yet.
	 */
	@JsonIgnore
	protected Long leadsSettings__resolvedKey;

	public LeadsSettingsAskForIdBase() {
	}

	public LeadsSettingsAskForIdBase(Long id) {
		this.id = id;
	}

	public LeadsSettingsAskForIdBase(Long id, Long idSettings, String name, Boolean enabled) {
		this.id = id;
		this.idSettings = idSettings;
		this.name = name;
		this.enabled = enabled;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession
				.getLeadsSettingsAskForIdDao() : null;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdSettings() {
		return idSettings;
	}

	public void setIdSettings(Long idSettings) {
		this.idSettings = idSettings;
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
	
	/** To-one relationship, resolved on first access. */
	public LeadsSettings getLeadsSettings() {
		// A mismatch, for example a parent cached for 3 while idSettings is now 4, triggers a load
		// of 4; a parent already cached is returned even with no session attached.
		if (leadsSettings__resolvedKey == null
				|| !leadsSettings__resolvedKey.equals(idSettings)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			LeadsSettingsDao targetDao = daoSession.getLeadsSettingsDao();
			leadsSettings = targetDao.load(idSettings);
			leadsSettings__resolvedKey = idSettings;
		}
		return leadsSettings;
	}

	public void setLeadsSettings(LeadsSettings leadsSettings) {
		// Recording the parent's id as both the key and the resolved key avoids a later load;
		// passing null clears the link.
		this.leadsSettings = leadsSettings;
		idSettings = leadsSettings == null ? null : leadsSettings
				.getId();
		leadsSettings__resolvedKey = idSettings;
	}

	/**
	 * Convenient call for {@link AbstractDao#delete(Object)}. Entity must
	 * attached to an entity context.
	 */
	public void delete() {
		// Without an attached session this throws before the DAO is touched.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete((LeadsSettingsAskForId)this);
	}

	/**
	 * Convenient call for {@link AbstractDao#update(Object)}. Entity must
	 * attached to an entity context.
	 */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update((LeadsSettingsAskForId)this);
	}

	/**
	 * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must
	 * attached to an entity context.
	 */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh((LeadsSettingsAskForId)this);
	}

	public void updateNotNull(LeadsSettingsAskForId anotherLeadsSettingsAskForId) {
		if (this == anotherLeadsSettingsAskForId) {
			return;
		}

		// Non-null source fields replace this entry's values; null ones keep the current values.
		if (anotherLeadsSettingsAskForId.id != null) {
			this.id = anotherLeadsSettingsAskForId.id;
		}

		if (anotherLeadsSettingsAskForId.idSettings != null) {
			this.idSettings = anotherLeadsSettingsAskForId.idSettings;
		}

		if (anotherLeadsSettingsAskForId.name != null) {
			this.name = anotherLeadsSettingsAskForId.name;
		}

		if (anotherLeadsSettingsAskForId.enabled != null) {
			this.enabled = anotherLeadsSettingsAskForId.enabled;
		}
		// Uses the cached relation only, so no query runs and a detached source works.
		if (anotherLeadsSettingsAskForId.leadsSettings != null) {
			this.setLeadsSettings(anotherLeadsSettingsAskForId
					.leadsSettings);
		}
	}

	public void onBeforeSave() {

	}

}
