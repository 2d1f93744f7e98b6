/*
 * Holds one module record that Jackson fills from JSON and greenDAO persists, with a String key
 * and a Long foreign key idSettings that points to a settings record. A DaoSession attached
 * through __setDaoSession supplies the DAO used by delete, update and refresh, and the session
 * that getAttendeeDirectorySettings loads through; until one is attached, those calls throw
 * DaoException. The settings relation is cached together with the key it was loaded for, so
 * changing idSettings makes the next get reload. updateNotNull merges another instance into this
 * one field by field, skipping nulls.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.AttendeeDirectoryModuleDao;
import com.alsadex.dao.DaoSession;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown=true)
public abstract class AttendeeDirectoryModuleBase {

	@JsonProperty("id")
	protected String id;
	@JsonProperty("display")
	protected String display;
	/**
	 * The JSON key is "tp", not "type"; changing the annotation changes which key is read and
	 * written.
	 */
	@JsonProperty("tp")
	protected String type;
	@JsonProperty("name")
	protected String name;
	@JsonProperty("isAvailable")
	protected Boolean isAvailable;
	@JsonProperty("webapp")
	protected String webapp;
	/**
	 * Without an annotation, Jackson reaches this value through the public getter and setter as
	 * "idSettings"; it is also the key that the settings relation loads by.
	 */
	protected Long idSettings;
	@JsonIgnore
	protected AttendeeDirectorySettings attendeeDirectorySettings;
	/**
	 * Holds the idSettings value that the cached settings object was loaded or set for; null means
	 * nothing is resolved yet, so the next get runs a query.
	 */
	@JsonIgnore
	protected Long attendeeDirectorySettings__resolvedKey;

	/** Used for active entity operations. */
	@JsonIgnore
	protected transient DaoSession daoSession;
	@JsonIgnore
	protected transient AttendeeDirectoryModuleDao myDao;

	public AttendeeDirectoryModuleBase() {
	}

	public AttendeeDirectoryModuleBase(String id) {
		this.id = id;
	}

	public AttendeeDirectoryModuleBase(String id, String display, String type,
			String name, Boolean isAvailable, String webapp, Long idSettings) {
		this.id = id;
		this.display = display;
		this.type = type;
		this.name = name;
		this.isAvailable = isAvailable;
		this.webapp = webapp;
		this.idSettings = idSettings;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession
				.getAttendeeDirectoryModuleDao() : null;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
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

	public Boolean getIsAvailable() {
		return isAvailable;
	}

	public void setIsAvailable(Boolean isAvailable) {
		this.isAvailable = isAvailable;
	}

	public String getWebapp() {
		return webapp;
	}

	public void setWebapp(String webapp) {
		this.webapp = webapp;
	}

	public Long getIdSettings() {
		return idSettings;
	}

	public void setIdSettings(Long idSettings) {
		this.idSettings = idSettings;
	}

	/** To-one relationship, resolved on first access. */
	public AttendeeDirectorySettings getAttendeeDirectorySettings() {
		// Reloads when nothing is cached or idSettings has changed: cached for 5, then
		// setIdSettings(7), makes the next call load 7. While idSettings is null the key stays
		// null, so every call goes to the DAO again.
		if (attendeeDirectorySettings__resolvedKey == null
				|| !attendeeDirectorySettings__resolvedKey.equals(idSettings)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			AttendeeDirectorySettings attendeeDirectorySettingsNew = daoSession
					.getAttendeeDirectorySettingsDao().load(idSettings);
			attendeeDirectorySettings = attendeeDirectorySettingsNew;
			attendeeDirectorySettings__resolvedKey = idSettings;
		}
		return attendeeDirectorySettings;
	}

	public void setAttendeeDirectorySettings(
			AttendeeDirectorySettings attendeeDirectorySettings) {
		this.attendeeDirectorySettings = attendeeDirectorySettings;
		// Keeps the foreign key in step with the object and marks it resolved, so the next get
		// returns this object without a query; passing null clears idSettings as well.
		idSettings = attendeeDirectorySettings == null ? null
				: attendeeDirectorySettings.getId();
		attendeeDirectorySettings__resolvedKey = idSettings;
	}

	/**
	 * Convenient call for {@link AbstractDao#delete(Object)}. Entity must
	 * attached to an entity context.
	 */
	public void delete() {
		// All three operations need the DAO set by __setDaoSession; an instance built by a
		// constructor or by Jackson has none until then.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete((AttendeeDirectoryModule) this);
	}

	/**
	 * Convenient call for {@link AbstractDao#update(Object)}. Entity must
	 * attached to an entity context.
	 */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update((AttendeeDirectoryModule) this);
	}

	/**
	 * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must
	 * attached to an entity context.
	 */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh((AttendeeDirectoryModule) this);
	}

	/**
	 * Called when processing before saving the entity to the database (either
	 * insert of update)
	 */
	public void onBeforeSave() {
	}

	/** property-aware version of {@link #update(T)} */
	public void updateNotNull(AttendeeDirectoryModule entity) {
		// Merging into itself would change nothing, so the method returns before it reaches the
		// relation getter below.
		if (this == entity) {
			return;
		}
		if (entity.id != null) {
			this.id = entity.id;
		}
		if (entity.display != null) {
			this.display = entity.display;
		}
		if (entity.type != null) {
			this.type = entity.type;
		}
		if (entity.name != null) {
			this.name = entity.name;
		}
		if (entity.isAvailable != null) {
			this.isAvailable = entity.isAvailable;
		}
		if (entity.webapp != null) {
			this.webapp = entity.webapp;
		}
		if (entity.idSettings != null) {
			this.idSettings = entity.idSettings;
		}
		// This calls the source's getter, which throws DaoException if the source has no session
		// and its relation is not resolved for its key, and which may load from the database. When
		// a settings object is returned, setAttendeeDirectorySettings overwrites the idSettings
		// copied above with that object's id.
		if (entity.getAttendeeDirectorySettings() != null) {
			setAttendeeDirectorySettings(entity.getAttendeeDirectorySettings());
		}
	}

}
