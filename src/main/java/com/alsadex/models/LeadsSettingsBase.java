/*
 * Holds one stored leads settings record for greenDAO persistence and Jackson JSON mapping: scalar
 * options plus foreign keys to a module record and six sub-settings records. Each related object
 * is loaded lazily from the attached DaoSession and cached alongside the key it was resolved for,
 * so a getter queries again only when that cache is empty or its key has changed. The session
 * arrives through __setDaoSession, and delete, update, refresh and any relation load that needs a
 * query throw DaoException until it does. updateNotNull merges another instance into this one,
 * copying columns first and then resolved relations.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsSettingsDao;

import de.greenrobot.dao.DaoException;

/**
 * Unknown JSON keys are skipped while reading instead of making deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class LeadsSettingsBase {

	// fields

	/**
	 * local unique id
	 */
	protected Long id;
	/**
	 * id of the leads module
	 */
	protected String idModule;
	/**
	 * wether module can be used in online mode
	 */
	@JsonProperty("isOnline")
	protected Boolean isOnline;
	@JsonProperty("hasShareContact")
	protected Boolean hasShareContact;
	@JsonProperty("comments")
	protected Integer comments;
	@JsonProperty("mode")
	protected String mode;
	/**
	 * whether user can enter the module without entering a password
	 */
	@JsonProperty("noPassword")
	protected Boolean noPassword;
	/**
	 * whether or not to show splash screen when first opening leads module
	 */
	@JsonProperty("showSplash")
	protected Boolean showSplash;
	protected Long idScanSettings;
	protected Long idLeadsSettings;
	protected Long idQualifierSettings;
	protected Long idExportSettings;
	protected Long idSynchroSettings;
	protected Long idAskForIdSettings;
	/**
	 * Key each cached relation was resolved for; null means nothing is resolved, so the next
	 * relation getter goes to the session.
	 */
	@JsonIgnore
	protected String leadsModule__resolvedKey;
	@JsonIgnore
	protected Long leadsSettingsScan__resolvedKey;
	@JsonIgnore
	protected Long leadsSettingsLeads__resolvedKey;
	@JsonIgnore
	protected Long leadsSettingsQualifier__resolvedKey;
	@JsonIgnore
	protected Long leadsSettingsExport__resolvedKey;
	@JsonIgnore
	protected Long leadsSettingsSynchro__resolvedKey;
	@JsonIgnore
	protected Long leadsSettingsAskForId__resolvedKey;
	@JsonIgnore
	protected LeadsModule leadsModule;
	@JsonIgnore
	protected LeadsSettingsScan leadsSettingsScan;
	@JsonIgnore
	protected LeadsSettingsLeads leadsSettingsLeads;
	@JsonIgnore
	protected LeadsSettingsQualifier leadsSettingsQualifier;
	@JsonIgnore
	protected LeadsSettingsExport leadsSettingsExport;
	@JsonIgnore
	protected LeadsSettingsSynchro leadsSettingsSynchro;
	@JsonIgnore
	protected LeadsSettingsAskForId leadsSettingsAskForId;

	@JsonIgnore
	protected transient DaoSession daoSession;

	/**
	 * DAO taken from the session for this entity type; delete, update and refresh go through it
	 * and nothing else.
	 */
	@JsonIgnore
	protected transient LeadsSettingsDao myDao;

	// constructors

	public LeadsSettingsBase() {
	}

	/**
	 * Leaves every other column, cache and the session null, so the entity starts detached with
	 * nothing resolved.
	 */
	public LeadsSettingsBase(final Long id) {
		this.id = id;
	}

	/**
	 * Sets the stored columns only; the relation caches stay empty, so the first call to each
	 * relation getter loads from the session.
	 */
	public LeadsSettingsBase(final Long id, final String idModule, final Boolean isOnline, final Boolean hasShareContact, final Integer comments, final String mode, final Boolean noPassword, final Boolean showSplash,
			final Long idScanSettings, final Long idLeadsSettings, final Long idQualifierSettings, final Long idExportSettings, final Long idSynchroSettings, final Long idAskForIdSettings) {
		this.id = id;
		this.idModule = idModule;
		this.isOnline = isOnline;
		this.hasShareContact = hasShareContact;
		this.comments = comments;
		this.mode = mode;
		this.noPassword = noPassword;
		this.showSplash = showSplash;
		this.idScanSettings = idScanSettings;
		this.idLeadsSettings = idLeadsSettings;
		this.idQualifierSettings = idQualifierSettings;
		this.idExportSettings = idExportSettings;
		this.idSynchroSettings = idSynchroSettings;
		this.idAskForIdSettings = idAskForIdSettings;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(final DaoSession newSession) {
		this.daoSession = newSession;
		// A null session clears myDao too, detaching the entity so later writes and unresolved
		// loads throw DaoException.
		this.myDao = newSession != null ? newSession.getLeadsSettingsDao() : null;
	}

	// getters & setters

	/**
	 * local unique id
	 */
	public Long getId() {
		return this.id;
	}

	/**
	 * local unique id
	 */
	public void setId(final Long id) {
		this.id = id;
	}

	/**
	 * id of the leads module
	 */
	public String getIdModule() {
		return this.idModule;
	}

	/**
	 * id of the leads module
	 */
	public void setIdModule(final String idModule) {
		this.idModule = idModule;
	}

	/**
	 * wether module can be used in online mode
	 */
	public Boolean getIsOnline() {
		return this.isOnline;
	}

	/**
	 * wether module can be used in online mode
	 */
	public void setIsOnline(final Boolean isOnline) {
		this.isOnline = isOnline;
	}

	public Boolean getHasShareContact() {
		return this.hasShareContact;
	}

	public void setHasShareContact(final Boolean hasShareContact) {
		this.hasShareContact = hasShareContact;
	}

	public Integer getComments() {
		return this.comments;
	}

	public void setComments(final Integer comments) {
		this.comments = comments;
	}

	public String getMode() {
		return this.mode;
	}

	public void setMode(final String mode) {
		this.mode = mode;
	}

	/**
	 * whether user can enter the module without entering a password
	 */
	public Boolean getNoPassword() {
		return this.noPassword;
	}

	/**
	 * whether user can enter the module without entering a password
	 */
	public void setNoPassword(final Boolean noPassword) {
		this.noPassword = noPassword;
	}

	/**
	 * whether or not to show splash screen when first opening leads module
	 */
	public Boolean getShowSplash() {
		return this.showSplash;
	}

	/**
	 * whether or not to show splash screen when first opening leads module
	 */
	public void setShowSplash(final Boolean showSplash) {
		this.showSplash = showSplash;
	}

	public Long getIdScanSettings() {
		return this.idScanSettings;
	}

	public void setIdScanSettings(final Long idScanSettings) {
		this.idScanSettings = idScanSettings;
	}

	public Long getIdLeadsSettings() {
		return this.idLeadsSettings;
	}

	public void setIdLeadsSettings(final Long idLeadsSettings) {
		this.idLeadsSettings = idLeadsSettings;
	}

	public Long getIdQualifierSettings() {
		return this.idQualifierSettings;
	}

	public void setIdQualifierSettings(final Long idQualifierSettings) {
		this.idQualifierSettings = idQualifierSettings;
	}

	public Long getIdExportSettings() {
		return this.idExportSettings;
	}

	public void setIdExportSettings(final Long idExportSettings) {
		this.idExportSettings = idExportSettings;
	}

	public Long getIdSynchroSettings() {
		return this.idSynchroSettings;
	}

	public void setIdSynchroSettings(final Long idSynchroSettings) {
		this.idSynchroSettings = idSynchroSettings;
	}

	public Long getIdAskForIdSettings() {
		return this.idAskForIdSettings;
	}

	public void setIdAskForIdSettings(final Long idAskForIdSettings) {
		this.idAskForIdSettings = idAskForIdSettings;
	}

	/**
	 * To-one relationship, resolved on first access.
	 */
	public LeadsModule getLeadsModule() {
		if (leadsModule__resolvedKey == null || leadsModule__resolvedKey != idModule) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			leadsModule = daoSession.getLeadsModuleDao().load(idModule);
			// The loaded module, which may be null, is cached together with the key it was looked
			// up by.
			leadsModule__resolvedKey = idModule;
		}
		return leadsModule;
	}

	public void setLeadsModule(final LeadsModule leadsModule) {
		this.leadsModule = leadsModule;
		// Keeps the foreign key in step with the given object and marks it resolved, so the getter
		// returns it without a query; a null argument or an object without an id leaves the key
		// null, so the next get queries the session again.
		idModule = leadsModule == null ? null : leadsModule.getId();
		leadsModule__resolvedKey = idModule;
	}

	/**
	 * To-one relationship, resolved on first access.
	 */
	public LeadsSettingsScan getLeadsSettingsScan() {
		// Example: after setLeadsSettingsScan(s) where s.getId() is 7, idScanSettings and the
		// resolved key are both 7, so this returns s without touching the session, even when
		// detached; after setIdScanSettings(9) the key 7 no longer equals 9 and record 9 is
		// loaded. While idScanSettings is null the key stays null, so each call queries again.
		if (leadsSettingsScan__resolvedKey == null || !leadsSettingsScan__resolvedKey.equals(idScanSettings)) {
			if (daoSession == null) {
				// Thrown only when a query is needed; a relation already resolved for the current
				// key is still returned while detached.
				throw new DaoException("Entity is detached from DAO context");
			}
			leadsSettingsScan = daoSession.getLeadsSettingsScanDao().load(idScanSettings);
			leadsSettingsScan__resolvedKey = idScanSettings;
		}
		return leadsSettingsScan;
	}

	public void setLeadsSettingsScan(final LeadsSettingsScan leadsSettingsScan) {
		this.leadsSettingsScan = leadsSettingsScan;
		// Setting the object also rewrites idScanSettings, so the object and the key agree right
		// after this call.
		idScanSettings = leadsSettingsScan == null ? null : leadsSettingsScan.getId();
		leadsSettingsScan__resolvedKey = idScanSettings;
	}

	/**
	 * To-one relationship, resolved on first access.
	 */
	public LeadsSettingsLeads getLeadsSettingsLeads() {
		// Same lazy rule as getLeadsSettingsScan, keyed by idLeadsSettings.
		if (leadsSettingsLeads__resolvedKey == null || !leadsSettingsLeads__resolvedKey.equals(idLeadsSettings)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			leadsSettingsLeads = daoSession.getLeadsSettingsLeadsDao().load(idLeadsSettings);
			leadsSettingsLeads__resolvedKey = idLeadsSettings;
		}
		return leadsSettingsLeads;
	}

	public void setLeadsSettingsLeads(final LeadsSettingsLeads leadsSettingsLeads) {
		this.leadsSettingsLeads = leadsSettingsLeads;
		idLeadsSettings = leadsSettingsLeads == null ? null : leadsSettingsLeads.getId();
		leadsSettingsLeads__resolvedKey = idLeadsSettings;
	}

	/**
	 * To-one relationship, resolved on first access.
	 */
	public LeadsSettingsQualifier getLeadsSettingsQualifier() {
		// Same rule, keyed by idQualifierSettings.
		if (leadsSettingsQualifier__resolvedKey == null || !leadsSettingsQualifier__resolvedKey.equals(idQualifierSettings)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			leadsSettingsQualifier = daoSession.getLeadsSettingsQualifierDao().load(idQualifierSettings);
			leadsSettingsQualifier__resolvedKey = idQualifierSettings;
		}
		return leadsSettingsQualifier;
	}

	public void setLeadsSettingsQualifier(final LeadsSettingsQualifier leadsSettingsQualifier) {
		this.leadsSettingsQualifier = leadsSettingsQualifier;
		idQualifierSettings = leadsSettingsQualifier == null ? null : leadsSettingsQualifier.getId();
		leadsSettingsQualifier__resolvedKey = idQualifierSettings;
	}

	/**
	 * To-one relationship, resolved on first access.
	 */
	public LeadsSettingsExport getLeadsSettingsExport() {
		// Same rule, keyed by idExportSettings.
		if (leadsSettingsExport__resolvedKey == null || !leadsSettingsExport__resolvedKey.equals(idExportSettings)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			leadsSettingsExport = daoSession.getLeadsSettingsExportDao().load(idExportSettings);
			leadsSettingsExport__resolvedKey = idExportSettings;
		}
		return leadsSettingsExport;
	}

	public void setLeadsSettingsExport(final LeadsSettingsExport leadsSettingsExport) {
		this.leadsSettingsExport = leadsSettingsExport;
		idExportSettings = leadsSettingsExport == null ? null : leadsSettingsExport.getId();
		leadsSettingsExport__resolvedKey = idExportSettings;
	}

	/**
	 * To-one relationship, resolved on first access.
	 */
	public LeadsSettingsSynchro getLeadsSettingsSynchro() {
		if (leadsSettingsSynchro__resolvedKey == null || !leadsSettingsSynchro__resolvedKey.equals(idSynchroSettings)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			leadsSettingsSynchro = daoSession.getLeadsSettingsSynchroDao().load(idSynchroSettings);
			leadsSettingsSynchro__resolvedKey = idSynchroSettings;
		}
		return leadsSettingsSynchro;
	}

	public void setLeadsSettingsSynchro(final LeadsSettingsSynchro leadsSettingsSynchro) {
		this.leadsSettingsSynchro = leadsSettingsSynchro;
		idSynchroSettings = leadsSettingsSynchro == null ? null : leadsSettingsSynchro.getId();
		leadsSettingsSynchro__resolvedKey = idSynchroSettings;
	}

	/**
	 * To-one relationship, resolved on first access.
	 */
	public LeadsSettingsAskForId getLeadsSettingsAskForId() {
		// Same rule, keyed by idAskForIdSettings.
		if (leadsSettingsAskForId__resolvedKey == null || !leadsSettingsAskForId__resolvedKey.equals(idAskForIdSettings)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			leadsSettingsAskForId = daoSession.getLeadsSettingsAskForIdDao().load(idAskForIdSettings);
			leadsSettingsAskForId__resolvedKey = idAskForIdSettings;
		}
		return leadsSettingsAskForId;
	}

	public void setLeadsSettingsAskForId(final LeadsSettingsAskForId leadsSettingsAskForId) {
		this.leadsSettingsAskForId = leadsSettingsAskForId;
		idAskForIdSettings = leadsSettingsAskForId == null ? null : leadsSettingsAskForId.getId();
		leadsSettingsAskForId__resolvedKey = idAskForIdSettings;
	}

	/** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
	public void delete() {
		// myDao is assigned in __setDaoSession, so an entity that was constructed or deserialized
		// and never attached fails here.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		// The cast needs the runtime object to be a LeadsSettings; any other subclass of this base
		// would raise ClassCastException.
		myDao.delete((LeadsSettings) this);
	}

	/** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		// Same attachment check and cast as delete; the DAO receives this instance itself.
		myDao.update((LeadsSettings) this);
	}

	/** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh((LeadsSettings) this);
	}

	/**
	 * Merges the argument into this entity: each non-null column overwrites the local one and null
	 * columns leave it unchanged, so a partial record can patch a full one. A null argument fails
	 * with NullPointerException at the first field read.
	 */
	public void updateNotNull(final LeadsSettings leadsSettings) {
		// Merging into itself would change nothing, yet the relation getters below could still
		// query or throw, so it returns at once.
		if(this==leadsSettings){
			return;
		}
		// Example: this has mode "a" and isOnline true, the argument has mode "b" and isOnline
		// null; afterwards mode is "b" and isOnline is still true.
		if (leadsSettings.id != null) {
			this.id = leadsSettings.id;
		}
		if (leadsSettings.idModule != null) {
			this.idModule = leadsSettings.idModule;
		}
		if (leadsSettings.isOnline != null) {
			this.isOnline = leadsSettings.isOnline;
		}
		if (leadsSettings.hasShareContact != null) {
			this.hasShareContact = leadsSettings.hasShareContact;
		}
		if (leadsSettings.comments != null) {
			this.comments = leadsSettings.comments;
		}
		if (leadsSettings.mode != null) {
			this.mode = leadsSettings.mode;
		}
		if (leadsSettings.noPassword != null) {
			this.noPassword = leadsSettings.noPassword;
		}
		if (leadsSettings.showSplash != null) {
			this.showSplash = leadsSettings.showSplash;
		}
		// Foreign keys are copied here, before the relation step below may replace them with the
		// ids of the copied objects.
		if (leadsSettings.idScanSettings != null) {
			this.idScanSettings = leadsSettings.idScanSettings;
		}
		if (leadsSettings.idLeadsSettings != null) {
			this.idLeadsSettings = leadsSettings.idLeadsSettings;
		}
		if (leadsSettings.idQualifierSettings != null) {
			this.idQualifierSettings = leadsSettings.idQualifierSettings;
		}
		if (leadsSettings.idExportSettings != null) {
			this.idExportSettings = leadsSettings.idExportSettings;
		}
		if (leadsSettings.idSynchroSettings != null) {
			this.idSynchroSettings = leadsSettings.idSynchroSettings;
		}
		if (leadsSettings.idAskForIdSettings != null) {
			this.idAskForIdSettings = leadsSettings.idAskForIdSettings;
		}
		// Each relation getter runs on the argument, so it can query through the argument's
		// session, fill the argument's caches, or throw DaoException when the argument is detached
		// with that relation unresolved, including when its key is null. A non-null result goes
		// through the setter, which also rewrites this entity's foreign key and resolved key.
		if (leadsSettings.getLeadsModule() != null) {
			this.setLeadsModule(leadsSettings.getLeadsModule());
		}
		if (leadsSettings.getLeadsSettingsScan() != null) {
			this.setLeadsSettingsScan(leadsSettings.getLeadsSettingsScan());
		}
		if (leadsSettings.getLeadsSettingsLeads() != null) {
			this.setLeadsSettingsLeads(leadsSettings.getLeadsSettingsLeads());
		}
		if (leadsSettings.getLeadsSettingsQualifier() != null) {
			this.setLeadsSettingsQualifier(leadsSettings.getLeadsSettingsQualifier());
		}
		if (leadsSettings.getLeadsSettingsExport() != null) {
			this.setLeadsSettingsExport(leadsSettings.getLeadsSettingsExport());
		}
		if (leadsSettings.getLeadsSettingsSynchro() != null) {
			this.setLeadsSettingsSynchro(leadsSettings.getLeadsSettingsSynchro());
		}
		if (leadsSettings.getLeadsSettingsAskForId() != null) {
			this.setLeadsSettingsAskForId(leadsSettings.getLeadsSettingsAskForId());
		}
	}

	/**
	 * Empty here; a subclass can override it.
	 */
	public void onBeforeSave() {
	}
}
