package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.AttendeeDirectorySettingsDao;
import com.alsadex.dao.DaoSession;

import de.greenrobot.dao.DaoException;

/**
 * Settings entity linked back to its module through the string key idModule.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public abstract class AttendeeDirectorySettingsBase {

	protected Long id;
	protected String idModule;
	@JsonProperty("callback")
	protected String callback;
	@JsonIgnore
	protected AttendeeDirectoryModule attendeeDirectoryModule;
	@JsonIgnore
	protected String attendeeDirectoryModule__resolvedKey;

	/** Used for active entity operations. */
	@JsonIgnore
	protected transient DaoSession daoSession;
	@JsonIgnore
	protected transient AttendeeDirectorySettingsDao myDao;

	public AttendeeDirectorySettingsBase() {
	}

	public AttendeeDirectorySettingsBase(Long id) {
		this.id = id;
	}

	public AttendeeDirectorySettingsBase(Long id, String idModule,
			String callback) {
		this.id = id;
		this.idModule = idModule;
		this.callback = callback;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// A null session leaves myDao null, so the active-entity calls throw.
		myDao = daoSession != null ? daoSession
				.getAttendeeDirectorySettingsDao() : null;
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

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	/** To-one relationship, resolved on first access. */
	public AttendeeDirectoryModule getAttendeeDirectoryModule() {
		// Compares with != on strings, so this is reference identity: an equal but distinct
		// idModule string also triggers a reload.
		if (attendeeDirectoryModule__resolvedKey == null
				|| attendeeDirectoryModule__resolvedKey != idModule) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			// With a null idModule the cache key stays null, so each call loads again.
			AttendeeDirectoryModule attendeeDirectoryModuleNew = daoSession
					.getAttendeeDirectoryModuleDao().load(idModule);
			attendeeDirectoryModule = attendeeDirectoryModuleNew;
			attendeeDirectoryModule__resolvedKey = idModule;
		}
		return attendeeDirectoryModule;
	}

	public void setAttendeeDirectoryModule(
			AttendeeDirectoryModule attendeeDirectoryModule) {
		this.attendeeDirectoryModule = attendeeDirectoryModule;
		// Keeps idModule and the cache key matching the object set; null clears both.
		idModule = attendeeDirectoryModule == null ? null
				: attendeeDirectoryModule.getId();
		attendeeDirectoryModule__resolvedKey = idModule;
	}

	/**
	 * Convenient call for {@link AbstractDao#delete(Object)}. Entity must
	 * attached to an entity context.
	 */
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		// The cast assumes every instance is an AttendeeDirectorySettings.
		myDao.delete((AttendeeDirectorySettings) this);
	}

	/**
	 * Convenient call for {@link AbstractDao#update(Object)}. Entity must
	 * attached to an entity context.
	 */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update((AttendeeDirectorySettings) this);
	}

	/**
	 * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must
	 * attached to an entity context.
	 */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh((AttendeeDirectorySettings) this);
	}

	/**
	 * Called when processing before saving the entity to the database (either
	 * insert of update)
	 */
	public void onBeforeSave() {
	}

	/** property-aware version of {@link #update(T)} */
	public void updateNotNull(AttendeeDirectorySettings entity) {
		// Self-merge would change nothing, so it returns early.
		if (this == entity) {
			return;
		}
		// Only non-null fields overwrite; nulls in the source never clear values here.
		if (entity.id != null) {
			this.id = entity.id;
		}
		if (entity.idModule != null) {
			this.idModule = entity.idModule;
		}
		if (entity.callback != null) {
			this.callback = entity.callback;
		}
		// Resolving on the source may query the database and throws if it is detached.
		if (entity.getAttendeeDirectoryModule() != null) {
			// Runs after idModule is copied, so a present related module sets idModule to its own
			// id.
			setAttendeeDirectoryModule(entity.getAttendeeDirectoryModule());
		}
	}

}
