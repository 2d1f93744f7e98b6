/*
 * Holds one QR code configuration row: JSON-mapped string options, a String key to its
 * LeadsModule, a Long key to a LeadsQRCodeEncrypt row, and a lazily loaded list of
 * LeadsQRCodeFields. The to-one relations follow the cached-object-plus-resolved-key scheme, while
 * the to-many list stays cached until resetLeadsQRCodeFieldsList sets it back to null. The base
 * lazy loads and delete, update and refresh need a session attached through __setDaoSession and
 * throw DaoException otherwise. updateNotNull merges another instance, skipping null fields.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsQRCodeDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class LeadsQRCodeBase {
	protected Long id;

	protected String idModule;

	@JsonProperty("type")
	protected String type;

	@JsonProperty("format")
	protected String format;

	@JsonProperty("separator")
	protected String separator;

	@JsonProperty("prefix")
	protected String prefix;

	@JsonProperty("validity")
	protected String validity;

	@JsonProperty("content")
	protected String content;

	@JsonProperty("encode")
	protected String encode;

	@JsonProperty("hasLandingPage")
	protected Boolean hasLandingPage;

	@JsonProperty("fieldsCount")
	protected Integer fieldsCount;

	protected Long idQRCodeEncrypt;

	@JsonIgnore
	protected LeadsModule leadsModule;

	@JsonIgnore
	protected String leadsModule__resolvedKey;

	@JsonIgnore
	protected LeadsQRCodeEncrypt leadsQRCodeEncrypt;

	/**
	 * Key the cached leadsQRCodeEncrypt was loaded for; a mismatch with idQRCodeEncrypt triggers a
	 * reload on the next getter call.
	 */
	@JsonIgnore
	protected Long leadsQRCodeEncrypt__resolvedKey;

	/**
	 * A null value means not loaded yet; getLeadsQRCodeFieldsList fills it on demand and
	 * resetLeadsQRCodeFieldsList clears it.
	 */
	@JsonIgnore
	protected List<LeadsQRCodeFields> leadsQRCodeFieldsList;

	/**
	 * Used for active entity operations.
	 */
	@JsonIgnore
	protected transient LeadsQRCodeDao myDao;

	@JsonIgnore
	protected transient DaoSession daoSession;

	public LeadsQRCodeBase() {
	}

	public LeadsQRCodeBase(Long id) {
		this.id = id;
	}

	public LeadsQRCodeBase(Long id, String idModule, String type, String format, String separator, String prefix, String validity, String content, String encode, Boolean hasLandingPage, Integer fieldsCount, Long idQRCodeEncrypt) {
		this.id = id;
		this.idModule = idModule;
		this.type = type;
		this.format = format;
		this.separator = separator;
		this.prefix = prefix;
		this.validity = validity;
		this.content = content;
		this.encode = encode;
		this.hasLandingPage = hasLandingPage;
		this.fieldsCount = fieldsCount;
		this.idQRCodeEncrypt = idQRCodeEncrypt;
	}

	/**
	 * Attaches this entity to a DAO session, or detaches it when the session is null.
	 */
	public void __setDaoSession(DaoSession newSession) {
		daoSession = newSession;
		// Both are set or cleared together, so relation getters and the active-entity methods see
		// the same attachment state.
		myDao = daoSession != null ? daoSession.getLeadsQRCodeDao() : null;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEncode() {
		return encode;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}

	public Boolean getHasLandingPage() {
		return hasLandingPage;
	}

	public void setHasLandingPage(Boolean hasLandingPage) {
		this.hasLandingPage = hasLandingPage;
	}

	public Integer getFieldsCount() {
		return fieldsCount;
	}

	public void setFieldsCount(Integer fieldsCount) {
		this.fieldsCount = fieldsCount;
	}

	public Long getIdQRCodeEncrypt() {
		return idQRCodeEncrypt;
	}

	public void setIdQRCodeEncrypt(Long idQRCodeEncrypt) {
		this.idQRCodeEncrypt = idQRCodeEncrypt;
	}

	/**
	 * To-one relationship, resolved on first access.
	 */
	public LeadsModule getLeadsModule() {
		if (leadsModule__resolvedKey == null
				|| leadsModule__resolvedKey != idModule) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			leadsModule = daoSession.getLeadsModuleDao().load(idModule);
			leadsModule__resolvedKey = idModule;
		}
		return leadsModule;
	}

	public void setLeadsModule(LeadsModule leadsModule) {
		this.leadsModule = leadsModule;
		idModule = leadsModule == null ? null : leadsModule.getId();
		// Marks the new key as resolved, so the next getLeadsModule returns this object without a
		// query; passing null clears the key.
		leadsModule__resolvedKey = idModule;
	}

	/**
	 * To-one relationship, resolved on first access.
	 */
	public LeadsQRCodeEncrypt getLeadsQRCodeEncrypt() {
		// Example: a resolved key of 4 and an idQRCodeEncrypt changed to 9 make equals fail, so
		// row 9 is loaded. A null idQRCodeEncrypt keeps the resolved key null, so the DAO is
		// queried on every call.
		if (leadsQRCodeEncrypt__resolvedKey == null
				|| !leadsQRCodeEncrypt__resolvedKey.equals(idQRCodeEncrypt)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			leadsQRCodeEncrypt = daoSession
					.getLeadsQRCodeEncryptDao().load(idQRCodeEncrypt);
			leadsQRCodeEncrypt__resolvedKey = idQRCodeEncrypt;
		}
		return leadsQRCodeEncrypt;
	}

	public void setLeadsQRCodeEncrypt(LeadsQRCodeEncrypt leadsQRCodeEncrypt) {
		this.leadsQRCodeEncrypt = leadsQRCodeEncrypt;
		idQRCodeEncrypt = leadsQRCodeEncrypt == null ? null : leadsQRCodeEncrypt
				.getId();
		leadsQRCodeEncrypt__resolvedKey = idQRCodeEncrypt;
	}

	/**
	 * To-many relationship, resolved on first access (and after reset).
	 */
	public synchronized List<LeadsQRCodeFields> getLeadsQRCodeFieldsList() {
		// The method is synchronized on this instance, so two threads calling at once run the
		// query only once and share the list; later calls return the same cached list until reset.
		if (leadsQRCodeFieldsList == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			leadsQRCodeFieldsList = daoSession
					.getLeadsQRCodeFieldsDao()._queryLeadsQRCode_LeadsQRCodeFieldsList(id);
		}
		return leadsQRCodeFieldsList;
	}

	/**
	 * Resets a to-many relationship, making the next get call to query for a fresh result.
	 */
	public synchronized void resetLeadsQRCodeFieldsList() {
		leadsQRCodeFieldsList = null;
	}

	/**
	 * Deletes this entity through its DAO.
	 * Entity must be attached to an entity context.
	 */
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		// The cast relies on the concrete subclass being LeadsQRCode, the type the DAO takes;
		// update and refresh rely on it too.
		myDao.delete((LeadsQRCode) this);
	}

	/**
	 * Updates this entity through its DAO.
	 * Entity must be attached to an entity context.
	 */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update((LeadsQRCode) this);
	}

	/**
	 * Reloads this entity through its DAO.
	 * Entity must be attached to an entity context.
	 */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh((LeadsQRCode) this);
	}

	public void onBeforeSave() {
	}

	/**
	 * Copies the non-null fields and relations of the given entity into this one.
	 */
	public void updateNotNull(LeadsQRCode updateLeadsQRCode) {
		if (this == updateLeadsQRCode) {
			// Don't update yourself!
			return;
		}

		if (updateLeadsQRCode.id != null) {
			this.id = updateLeadsQRCode.id;
		}
		// Keys are copied before the relations, so the setLeadsModule and setLeadsQRCodeEncrypt
		// steps below can overwrite idModule and idQRCodeEncrypt with the related object's id.
		if (updateLeadsQRCode.idModule != null) {
			this.idModule = updateLeadsQRCode.idModule;
		}
		if (updateLeadsQRCode.type != null) {
			this.type = updateLeadsQRCode.type;
		}
		if (updateLeadsQRCode.format != null) {
			this.format = updateLeadsQRCode.format;
		}
		if (updateLeadsQRCode.separator != null) {
			this.separator = updateLeadsQRCode.separator;
		}
		if (updateLeadsQRCode.prefix != null) {
			this.prefix = updateLeadsQRCode.prefix;
		}
		if (updateLeadsQRCode.validity != null) {
			this.validity = updateLeadsQRCode.validity;
		}
		if (updateLeadsQRCode.content != null) {
			this.content = updateLeadsQRCode.content;
		}
		if (updateLeadsQRCode.encode != null) {
			this.encode = updateLeadsQRCode.encode;
		}
		if (updateLeadsQRCode.hasLandingPage != null) {
			this.hasLandingPage = updateLeadsQRCode.hasLandingPage;
		}
		if (updateLeadsQRCode.fieldsCount != null) {
			this.fieldsCount = updateLeadsQRCode.fieldsCount;
		}
		if (updateLeadsQRCode.idQRCodeEncrypt != null) {
			this.idQRCodeEncrypt = updateLeadsQRCode.idQRCodeEncrypt;
		}
		// The source's getters may query its session, or throw DaoException when the source is
		// detached with an unresolved key.
		if (updateLeadsQRCode.getLeadsModule() != null) {
			this.setLeadsModule(updateLeadsQRCode.getLeadsModule());
		}
		if (updateLeadsQRCode.getLeadsQRCodeEncrypt() != null) {
			this.setLeadsQRCodeEncrypt(updateLeadsQRCode.getLeadsQRCodeEncrypt());
		}
		// LeadsQRCode overrides getLeadsQRCodeFieldsList, so for a LeadsQRCode source this copies
		// the override's list of every fields row in the current event's session, not the source's
		// cached list.
		if (updateLeadsQRCode.getLeadsQRCodeFieldsList() != null) {
			this.leadsQRCodeFieldsList = updateLeadsQRCode.getLeadsQRCodeFieldsList();
		}
	}
}
