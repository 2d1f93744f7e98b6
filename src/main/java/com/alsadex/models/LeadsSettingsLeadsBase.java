/*
 * Stores a leads settings entry with a name, background, color and enabled flag as a greenDAO
 * entity that Jackson also maps, linked to its parent LeadsSettings by idSettings. The parent is
 * fetched on demand from the attached DaoSession and cached with the key it was fetched for, and
 * delete, update and refresh go through the session's LeadsSettingsLeadsDao. Until __setDaoSession
 * supplies a session, those calls and any parent load that needs a query throw DaoException.
 * updateNotNull patches this entry from another one, skipping null values.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsSettingsLeadsDao;

import de.greenrobot.dao.DaoException;

/**
 * Extra JSON keys are skipped rather than rejected on reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class LeadsSettingsLeadsBase {

	// fields
	protected Long id;
	protected Long idSettings;
	@JsonProperty("name")
	protected String name;
	@JsonProperty("background")
	protected String background;
	@JsonProperty("color")
	protected String color;
	@JsonProperty("enabled")
	protected Boolean enabled;
	/**
	 * Parent key last resolved; when it is null or differs from idSettings, the getter loads from
	 * the session.
	 */
	@JsonIgnore
	protected Long leadsSettings__resolvedKey;
	@JsonIgnore
	protected LeadsSettings leadsSettings;

	/**
	 * Excluded from both Java serialization and JSON, so copies made either way must be
	 * reattached.
	 */
	@JsonIgnore
	protected transient DaoSession daoSession;

	@JsonIgnore
	protected transient LeadsSettingsLeadsDao myDao;

	// constructors

	public LeadsSettingsLeadsBase() {
	}

	public LeadsSettingsLeadsBase(final Long id) {
		this.id = id;
	}

	/**
	 * Columns only; the parent cache and the session start empty.
	 */
	public LeadsSettingsLeadsBase(final Long id, final Long idSettings, final String name, final String background, final String color, final Boolean enabled) {
		this.id = id;
		this.idSettings = idSettings;
		this.name = name;
		this.background = background;
		this.color = color;
		this.enabled = enabled;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(final DaoSession newSession) {
		this.daoSession = newSession;
		// A null session leaves myDao null too.
		this.myDao = newSession != null ? newSession.getLeadsSettingsLeadsDao() : null;
	}

	// getters & setters

	public Long getId() {
		return this.id;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public Long getIdSettings() {
		return this.idSettings;
	}

	public void setIdSettings(final Long idSettings) {
		this.idSettings = idSettings;
	}

	public String getName() {
		return this.name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getBackground() {
		return this.background;
	}

	public void setBackground(final String background) {
		this.background = background;
	}

	public String getColor() {
		return this.color;
	}

	public void setColor(final String color) {
		this.color = color;
	}

	public Boolean getEnabled() {
		return this.enabled;
	}

	public void setEnabled(final Boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * To-one relationship, resolved on first access.
	 */
	public LeadsSettings getLeadsSettings() {
		// Example: the parent was set with id 5, then setIdSettings(8) is called; 5 no longer
		// equals 8, so this loads parent 8 from the session, or throws if detached.
		if (leadsSettings__resolvedKey == null || !leadsSettings__resolvedKey.equals(idSettings)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			leadsSettings = daoSession.getLeadsSettingsDao().load(idSettings);
			leadsSettings__resolvedKey = idSettings;
		}
		return leadsSettings;
	}

	public void setLeadsSettings(final LeadsSettings leadsSettings) {
		this.leadsSettings = leadsSettings;
		// Sets idSettings and the resolved key together from the parent's id, so the getter
		// returns this parent without a query unless that id is null.
		idSettings = leadsSettings == null ? null : leadsSettings.getId();
		leadsSettings__resolvedKey = idSettings;
	}

	/** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
	public void delete() {
		// Thrown for any entity that never got a session through __setDaoSession.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		// Requires the runtime object to be a LeadsSettingsLeads, or the cast fails.
		myDao.delete((LeadsSettingsLeads) this);
	}

	/** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update((LeadsSettingsLeads) this);
	}

	/** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh((LeadsSettingsLeads) this);
	}

	/**
	 * Overwrites this entry's columns with the argument's non-null ones and leaves the rest; for
	 * example, a source with only enabled set to false copies just enabled before the parent step
	 * runs.
	 */
	public void updateNotNull(final LeadsSettingsLeads leadsSettingsLeads) {
		if(this==leadsSettingsLeads){
			return;
		}
		if (leadsSettingsLeads.id != null) {
			this.id = leadsSettingsLeads.id;
		}
		if (leadsSettingsLeads.idSettings != null) {
			this.idSettings = leadsSettingsLeads.idSettings;
		}
		if (leadsSettingsLeads.name != null) {
			this.name = leadsSettingsLeads.name;
		}
		if (leadsSettingsLeads.background != null) {
			this.background = leadsSettingsLeads.background;
		}
		if (leadsSettingsLeads.color != null) {
			this.color = leadsSettingsLeads.color;
		}
		if (leadsSettingsLeads.enabled != null) {
			this.enabled = leadsSettingsLeads.enabled;
		}
		// The argument's getter may query its own session, or throw DaoException when it is
		// detached and its parent is unresolved; a non-null parent is set here, which rewrites
		// idSettings.
		if (leadsSettingsLeads.getLeadsSettings() != null) {
			this.setLeadsSettings(leadsSettingsLeads.getLeadsSettings());
		}
	}

	/**
	 * Empty; subclasses may override it.
	 */
	public void onBeforeSave() {
	}
}
