/*
 * Holds one qualifier option row: a string _id, a numeric key to its parent LeadsQualifier, and
 * text, account, flag and timestamp fields that Jackson maps under their JSON names. After
 * __setDaoSession attaches a session, getLeadsQualifier loads the parent lazily and caches it with
 * the key it was loaded for. delete, update and refresh go through the session's DAO.
 * updateNotNull copies the non-null fields of another option into this one.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsQualifierDao;
import com.alsadex.dao.LeadsQualifierQualifiersDao;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown=true)
public abstract class LeadsQualifierQualifiersBase {

	@JsonProperty("_id")
	protected String _id;
	/**
	 * Parent key; setLeadsQualifier rewrites it from the parent it is given.
	 */
	protected Long idLeadsQualifier;
	@JsonProperty("unik")
	protected String unik;

	@JsonProperty("value")
	protected String value;

	@JsonProperty("account_id")
	protected String account_id;
	
	@JsonProperty("isCustom")
	protected Boolean isCustom;
	
	@JsonProperty("isEditable")
	protected Boolean isEditable;
	
	@JsonProperty("lastUpdate")
	protected Long lastUpdate;
	/** Used to resolve relations */
	@JsonIgnore
	protected transient DaoSession daoSession;

	/** Used for active entity operations. */
	@JsonIgnore
	protected transient LeadsQualifierQualifiersDao myDao;

	@JsonIgnore
	protected LeadsQualifier leadsQualifier;
	/**
	 * Key the cached leadsQualifier was loaded or set for; null means nothing has been resolved
	 * yet.
	 */
	@JsonIgnore
	protected Long leadsQualifier__resolvedKey;

	public LeadsQualifierQualifiersBase() {
	}

	public LeadsQualifierQualifiersBase(String id) {
		this._id = id;
	}

	public LeadsQualifierQualifiersBase(String id, Long idLeadsQualifier, String unik, String value, String account_id, Boolean isCustom, Boolean isEditable, Long lastUpdate) {
		this._id = id;
		this.idLeadsQualifier = idLeadsQualifier;
		this.unik = unik;
		this.value = value;
		this.account_id = account_id;
		this.isCustom = isCustom;		
		this.isEditable = isEditable;
		this.lastUpdate = lastUpdate;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// A null session leaves myDao null, which makes delete, update and refresh throw.
		myDao = daoSession != null ? daoSession
				.getLeadsQualifierQualifiersDao() : null;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public Long getIdLeadsQualifier() {
		return idLeadsQualifier;
	}

	public void setIdLeadsQualifier(Long idLeadsQualifier) {
		this.idLeadsQualifier = idLeadsQualifier;
	}

	public String getUnik() {
		return unik;
	}

	public void setUnik(String unik) {
		this.unik = unik;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getAccount_id() {
		return account_id;
	}

	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}

	public Boolean getIsCustom() {
		return isCustom;
	}

	public void setIsCustom(Boolean isCustom) {
		this.isCustom = isCustom;
	}
	
	public Boolean getIsEditable() {
		return isEditable;
	}

	public void setIsEditable(Boolean isEditable) {
		this.isEditable = isEditable;
	}
	public Long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	/** To-one relationship, resolved on first access. */
	public LeadsQualifier getLeadsQualifier() {
		// Reloads when nothing is cached or idLeadsQualifier has changed since: after parent 5 is
		// cached, setIdLeadsQualifier(6) makes equals fail and the next call loads 6. While both
		// keys are null the condition holds on every call, so each call goes back to the DAO.
		if (leadsQualifier__resolvedKey == null
				|| !leadsQualifier__resolvedKey.equals(idLeadsQualifier)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			LeadsQualifierDao targetDao = daoSession.getLeadsQualifierDao();
			leadsQualifier = targetDao.load(idLeadsQualifier);
			leadsQualifier__resolvedKey = idLeadsQualifier;
		}
		return leadsQualifier;
	}

	public void setLeadsQualifier(LeadsQualifier leadsQualifier) {
		// Setting the object, the key and the resolved key together lets the next
		// getLeadsQualifier return this parent without a load; passing null clears all three.
		this.leadsQualifier = leadsQualifier;
		idLeadsQualifier = leadsQualifier == null ? null : leadsQualifier
				.getId();
		leadsQualifier__resolvedKey = idLeadsQualifier;
	}

	/**
	 * Convenient call for {@link AbstractDao#delete(Object)}. Entity must
	 * attached to an entity context.
	 */
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		// The DAO takes the concrete subclass, hence the cast.
		myDao.delete((LeadsQualifierQualifiers)this);
	}

	/**
	 * Convenient call for {@link AbstractDao#update(Object)}. Entity must
	 * attached to an entity context.
	 */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update((LeadsQualifierQualifiers)this);
	}

	/**
	 * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must
	 * attached to an entity context.
	 */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh((LeadsQualifierQualifiers)this);
	}

	/**
	 * Field-by-field merge: each non-null field of the argument replaces this one's, and null
	 * fields leave the current value in place.
	 */
	public void updateNotNull(LeadsQualifierQualifiers anotherLeadsQualifierQualifiers) {
		// Merging into itself is a no-op.
		if (this == anotherLeadsQualifierQualifiers) {
			return;
		}

		if (anotherLeadsQualifierQualifiers._id != null) {
			this._id = anotherLeadsQualifierQualifiers._id;
		}

		if (anotherLeadsQualifierQualifiers.idLeadsQualifier != null) {
			this.idLeadsQualifier = anotherLeadsQualifierQualifiers.idLeadsQualifier;
		}

		if (anotherLeadsQualifierQualifiers.unik != null) {
			this.unik = anotherLeadsQualifierQualifiers.unik;
		}

		if (anotherLeadsQualifierQualifiers.value != null) {
			this.value = anotherLeadsQualifierQualifiers.value;
		}

		if (anotherLeadsQualifierQualifiers.account_id != null) {
			this.account_id = anotherLeadsQualifierQualifiers.account_id;
		}

		if (anotherLeadsQualifierQualifiers.isCustom != null) {
			this.isCustom = anotherLeadsQualifierQualifiers.isCustom;
		}

		if (anotherLeadsQualifierQualifiers.isEditable != null) {
			this.isEditable = anotherLeadsQualifierQualifiers.isEditable;
		}
		if (anotherLeadsQualifierQualifiers.lastUpdate != null) {
			this.lastUpdate = anotherLeadsQualifierQualifiers.lastUpdate;
		}
		// Unlike the fields above, this resolves the parent through the source's session and can
		// throw DaoException when the source is detached; when a parent comes back,
		// setLeadsQualifier also rewrites idLeadsQualifier from that parent's id.
		if (anotherLeadsQualifierQualifiers.getLeadsQualifier() != null) {
			this.setLeadsQualifier(anotherLeadsQualifierQualifiers
					.getLeadsQualifier());
		}
	}

	public void onBeforeSave() {

	}

}
