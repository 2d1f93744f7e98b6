/*
 * Entity base for one row of encryption arguments: it holds a Long key, a foreign key to its
 * LeadsQRCodeEncrypt owner and an Integer shift, and Jackson reads it from JSON with unknown keys
 * skipped. A greenDAO session passed to __setDaoSession supplies the DAO that delete, update and
 * refresh use, and also the session that loads the owner lazily. The owner object is cached
 * against the key it was loaded for, so changing idLeadsQRCodeEncrypt makes the next
 * getLeadsQRCodeEncrypt reload. updateNotNull merges another instance into this one field by field
 * and skips its nulls.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsQRCodeEncryptArgumentsDao;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class LeadsQRCodeEncryptArgumentsBase {

	protected Long id;
	protected Long idLeadsQRCodeEncrypt;
	@JsonProperty("shift")
	protected Integer shift;
	
	@JsonIgnore
	protected LeadsQRCodeEncrypt leadsQRCodeEncrypt;
	
	/** Used to resolve relations */
	@JsonIgnore
	protected transient DaoSession daoSession;

	/** Used for active entity operations. */
	@JsonIgnore
	protected transient LeadsQRCodeEncryptArgumentsDao myDao;

	/**
	 * Key that leadsQRCodeEncrypt was last loaded or set for; it is null when nothing is resolved
	 * yet or the relation was set to null.
	 */
	@JsonIgnore
	protected Long leadsQRCodeEncrypt__resolvedKey;


	public LeadsQRCodeEncryptArgumentsBase() {
	}

	public LeadsQRCodeEncryptArgumentsBase(Long id) {
		this.id = id;
	}

	public LeadsQRCodeEncryptArgumentsBase(Long id, Long idLeadsQRCodeEncrypt,
			Integer shift) {
		this.id = id;
		this.idLeadsQRCodeEncrypt = idLeadsQRCodeEncrypt;
		this.shift = shift;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// Both references are cleared together when the session is null, so later lazy loads and
		// delete, update and refresh throw DaoException.
		myDao = daoSession != null ? daoSession.getLeadsQRCodeEncryptArgumentsDao()
				: null;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdLeadsQRCodeEncrypt() {
		return idLeadsQRCodeEncrypt;
	}

	public void setIdLeadsQRCodeEncrypt(Long idLeadsQRCodeEncrypt) {
		this.idLeadsQRCodeEncrypt = idLeadsQRCodeEncrypt;
	}

	public Integer getShift() {
		return shift;
	}

	public void setShift(Integer shift) {
		this.shift = shift;
	}

	/** To-one relationship, resolved on first access. */
	public LeadsQRCodeEncrypt getLeadsQRCodeEncrypt() {
		// Reloads only when the cached key differs from the current foreign key. With id 5 loaded,
		// a later setIdLeadsQRCodeEncrypt(7) fails the equals check and 7 is loaded. A null
		// foreign key leaves the resolved key null, so every call takes this path.
		if (leadsQRCodeEncrypt__resolvedKey == null
				|| !leadsQRCodeEncrypt__resolvedKey.equals(this.idLeadsQRCodeEncrypt)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			LeadsQRCodeEncrypt leadsQRCodeEncryptNew = daoSession
					.getLeadsQRCodeEncryptDao().load(this.idLeadsQRCodeEncrypt);
			leadsQRCodeEncrypt = leadsQRCodeEncryptNew;
			leadsQRCodeEncrypt__resolvedKey = this.idLeadsQRCodeEncrypt;
		}
		return leadsQRCodeEncrypt;
	}

	public void setLeadsQRCodeEncrypt(
			LeadsQRCodeEncrypt leadsQRCodeEncrypt) {
		this.leadsQRCodeEncrypt = leadsQRCodeEncrypt;
		// The foreign key is taken from the object itself, so passing an instance whose getId() is
		// still null clears the key, and the next get call reloads and replaces the object.
		idLeadsQRCodeEncrypt = leadsQRCodeEncrypt == null ? null
				: leadsQRCodeEncrypt.getId();
		leadsQRCodeEncrypt__resolvedKey = idLeadsQRCodeEncrypt;
	}

	/**
	 * Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an
	 * entity context.
	 */
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		// The cast requires this to be a LeadsQRCodeEncryptArguments, the type the DAO works on;
		// any other subclass fails with ClassCastException.
		myDao.delete((LeadsQRCodeEncryptArguments) this);
	}

	/**
	 * Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an
	 * entity context.
	 */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update((LeadsQRCodeEncryptArguments) this);
	}

	/**
	 * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an
	 * entity context.
	 */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh((LeadsQRCodeEncryptArguments) this);
	}

	/** 
	* A method to update a LeadsQRCodeEncryptArguments.
	* Update is not null.
	* 
	* @param value The LeadsQRCodeEncryptArguments setting up.
	*/ 
	public void updateNotNull(LeadsQRCodeEncryptArguments value) 
	{ 
		if(this == value) return; 
		// value must be non-null. Null fields in value leave this object's fields unchanged, while
		// a shift of 0 is still copied.
		if (value.id != null) this.id = value.id; 
		if (value.idLeadsQRCodeEncrypt != null) this.idLeadsQRCodeEncrypt = value.idLeadsQRCodeEncrypt; 
		if (value.shift != null) this.shift = value.shift;
		// Calling value's getter may load through value's session, and it throws DaoException when
		// value is detached and its relation is unresolved. It runs last, so the setter overwrites
		// the foreign key copied above with the related object's id.
		if (value.getLeadsQRCodeEncrypt() != null) this.setLeadsQRCodeEncrypt(value.getLeadsQRCodeEncrypt()); 
	}

	public void onBeforeSave() {
	}

}
