/*
 * Entity base for an encryption setting attached to a LeadsQRCode: a name plus two foreign keys,
 * one to the owning LeadsQRCode and one to a LeadsQRCodeEncryptArguments row. Each key has its own
 * cached relation and resolved-key field, and each getter reloads from the greenDAO session only
 * when the current key differs from the one last resolved. __setDaoSession must be called before
 * lazy loads or delete, update and refresh, which otherwise throw DaoException. The arguments row
 * keeps its own key back to this entity, and neither side's setters update the other.
 * updateNotNull copies the non-null fields of another instance.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsQRCodeEncryptDao;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class LeadsQRCodeEncryptBase {

	protected Long id;
	protected Long idLeadsQRCode;
	@JsonProperty("name")
	protected String name;
	/**
	 * Foreign key for the arguments row; its name differs from the relation's getter, so the
	 * getter and setter below must keep the two paired by hand.
	 */
	protected Long idQRCodeEncryptArguments;
	
	@JsonIgnore
	protected LeadsQRCode leadsQRCode;
	@JsonIgnore
	protected LeadsQRCodeEncryptArguments leadsQRCodeEncryptArguments;
	
	/** Used to resolve relations */
	@JsonIgnore
	protected transient DaoSession daoSession;

	/** Used for active entity operations. */
	@JsonIgnore
	protected transient LeadsQRCodeEncryptDao myDao;

	/**
	 * Each relation has its own resolved key, so reloading one never invalidates the other.
	 */
	@JsonIgnore
	protected Long leadsQRCode__resolvedKey;
	@JsonIgnore
	protected Long leadsQRCodeEncryptArguments__resolvedKey;


	public LeadsQRCodeEncryptBase() {
	}

	public LeadsQRCodeEncryptBase(Long id) {
		this.id = id;
	}

	public LeadsQRCodeEncryptBase(Long id, Long idLeadsQRCode, String name, Long idQRCodeEncryptArguments) {
		this.id = id;
		this.idLeadsQRCode = idLeadsQRCode;
		this.name = name;
		this.idQRCodeEncryptArguments = idQRCodeEncryptArguments;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getLeadsQRCodeEncryptDao()
				: null;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdLeadsQRCode() {
		return idLeadsQRCode;
	}

	public void setIdLeadsQRCode(Long idLeadsQRCode) {
		this.idLeadsQRCode = idLeadsQRCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getIdQRCodeEncryptArguments() {
		return idQRCodeEncryptArguments;
	}

	public void setIdQRCodeEncryptArguments(Long idQRCodeEncryptArguments) {
		this.idQRCodeEncryptArguments = idQRCodeEncryptArguments;
	}

	/** To-one relationship, resolved on first access. */
	public LeadsQRCode getLeadsQRCode() {
		// Example: when idLeadsQRCode 3 is loaded once, the resolved key becomes 3, and later
		// calls return the cached object until the key changes.
		if (leadsQRCode__resolvedKey == null
				|| !leadsQRCode__resolvedKey.equals(this.idLeadsQRCode)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			LeadsQRCode leadsQRCodeNew = daoSession.getLeadsQRCodeDao()
					.load(this.idLeadsQRCode);
			leadsQRCode = leadsQRCodeNew;
			leadsQRCode__resolvedKey = this.idLeadsQRCode;
		}
		return leadsQRCode;
	}

	public void setLeadsQRCode(LeadsQRCode leadsQRCode) {
		this.leadsQRCode = leadsQRCode;
		// Storing the object's id as both the foreign key and the resolved key lets the getter
		// return this exact instance without a query.
		idLeadsQRCode = leadsQRCode == null ? null : leadsQRCode.getId();
		leadsQRCode__resolvedKey = idLeadsQRCode;
	}

	/** To-one relationship, resolved on first access. */
	public LeadsQRCodeEncryptArguments getLeadsQRCodeEncryptArguments() {
		// Compares against idQRCodeEncryptArguments, not a field named after the relation;
		// changing that key through its setter is what makes this reload.
		if (leadsQRCodeEncryptArguments__resolvedKey == null || !leadsQRCodeEncryptArguments__resolvedKey.equals(this.idQRCodeEncryptArguments)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			LeadsQRCodeEncryptArguments leadsQRCodeEncryptArgumentsNew = daoSession.getLeadsQRCodeEncryptArgumentsDao().load(this.idQRCodeEncryptArguments);
			leadsQRCodeEncryptArguments = leadsQRCodeEncryptArgumentsNew;
			leadsQRCodeEncryptArguments__resolvedKey = this.idQRCodeEncryptArguments;
		}
		return leadsQRCodeEncryptArguments;
	}


	public void setLeadsQRCodeEncryptArguments(
			LeadsQRCodeEncryptArguments leadsQRCodeEncryptArguments) {
		this.leadsQRCodeEncryptArguments = leadsQRCodeEncryptArguments;
		idQRCodeEncryptArguments = leadsQRCodeEncryptArguments == null ? null
				: leadsQRCodeEncryptArguments.getId();
		leadsQRCodeEncryptArguments__resolvedKey = idQRCodeEncryptArguments;
	}


	/**
	 * Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an
	 * entity context.
	 */
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		// The cast requires this to be a LeadsQRCodeEncrypt; any other subclass fails with
		// ClassCastException.
		myDao.delete((LeadsQRCodeEncrypt) this);
	}

	/**
	 * Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an
	 * entity context.
	 */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update((LeadsQRCodeEncrypt) this);
	}

	/**
	 * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an
	 * entity context.
	 */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh((LeadsQRCodeEncrypt) this);
	}

	/** 
	* A method to update a LeadsQRCodeEncrypt.
	* Update is not null.
	* 
	* @param value The LeadsQRCodeEncrypt setting up.
	*/ 
	public void updateNotNull(LeadsQRCodeEncrypt value) 
	{ 
		if(this == value) return; 
		// Scalars are copied first, and only when non-null. Each relation is then copied through
		// its setter, which rewrites the matching foreign key from the related object's id.
		if (value.id != null) this.id = value.id;
		if (value.idLeadsQRCode != null) this.idLeadsQRCode = value.idLeadsQRCode;
		if (value.name != null) this.name = value.name; 
		if (value.idQRCodeEncryptArguments != null) this.idQRCodeEncryptArguments = value.idQRCodeEncryptArguments; 
		// Each of value's getters may query value's session and throws DaoException when value is
		// detached with an unresolved relation, so both relations must be resolvable on value.
		if (value.getLeadsQRCode() != null) this.setLeadsQRCode(value.getLeadsQRCode()); 
		if (value.getLeadsQRCodeEncryptArguments() != null) this.setLeadsQRCodeEncryptArguments(value.getLeadsQRCodeEncryptArguments()); 
	}

	public void onBeforeSave() {
	}

}
