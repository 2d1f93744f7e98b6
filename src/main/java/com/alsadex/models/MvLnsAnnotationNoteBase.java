/*
 * Holds an annotation note's stored fields with a String key, plus lazy to-one links to its MvLns
 * visit and its LnsField, both resolved through the attached DaoSession. Each link caches the
 * loaded object together with the key it was loaded for, and the getter reloads only when the
 * current key differs from that cached key. The setters update object, foreign key and cached key
 * together so they stay consistent. updateNotNull merges another note field by field and copies
 * relations only when data already holds them for its own keys.
 */
package com.alsadex.models;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MvLnsAnnotationNoteDao;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class MvLnsAnnotationNoteBase implements Parcelable {

	protected String id;
	protected Long visitId;
	protected Long fieldId;
	protected String note;
	protected String text;
	protected Integer offsetStart;
	protected Integer length;
	protected Boolean stabilo;
	protected Long timestamp;
	protected Boolean isDeleted;

	@JsonIgnore
	protected transient DaoSession daoSession;

	/**
	 * Holds the visitId that the cached visit was loaded or set for; when it differs from visitId,
	 * the cache is stale.
	 */
	@JsonIgnore
	protected Long visit__resolvedKey;
	@JsonIgnore
	protected Long field__resolvedKey;
	@JsonIgnore
	protected MvLns visit;
	@JsonIgnore
	protected LnsField field;

	@JsonIgnore
	protected transient MvLnsAnnotationNoteDao myDao;

	public MvLnsAnnotationNoteBase() {

	}

	public MvLnsAnnotationNoteBase(String id) {
		this.id = id;
	}

	public MvLnsAnnotationNoteBase(String id, Long visitId, Long fieldId, String note, String text, Integer offsetStart, Integer length, Boolean stabilo, Long timestamp, Boolean isDeleted) {
		this.id = id;
		this.visitId = visitId;
		this.fieldId = fieldId;
		this.note = note;
		this.text = text;
		this.offsetStart = offsetStart;
		this.length = length;
		this.stabilo = stabilo;
		this.timestamp = timestamp;
		this.isDeleted = isDeleted;
	}

	/**
	 * A null session detaches the note; myDao becomes null and relation loads that reach the DAO
	 * throw.
	 */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getMvLnsAnnotationNoteDao() : null;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Long getVisitId() {
		return visitId;
	}

	public void setVisitId(Long visitId) {
		this.visitId = visitId;
	}

	public Long getFieldId() {
		return fieldId;
	}

	public void setFieldId(Long fieldId) {
		this.fieldId = fieldId;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Integer getOffsetStart() {
		return offsetStart;
	}

	public void setOffsetStart(Integer offsetStart) {
		this.offsetStart = offsetStart;
	}

	public Integer getLength() {
		return length;
	}

	public void setLength(Integer length) {
		this.length = length;
	}

	public Boolean getStabilo() {
		return stabilo;
	}

	public void setStabilo(Boolean stabilo) {
		this.stabilo = stabilo;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public Boolean getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(Boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public MvLns getVisit() {
		// Reloads when nothing is cached yet or visitId has changed. Example: loaded for visitId
		// 5, then setVisitId(7), so the next call loads key 7. With a null visitId the cached key
		// is null too, so this branch runs on every call.
		if (visit__resolvedKey == null || !visit__resolvedKey.equals(visitId)) {
			// The session is needed only for a load; a visit already cached for the current key is
			// returned even when detached.
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			visit = daoSession.getMvLnsDao().load(visitId);
			visit__resolvedKey = visitId;
		}
		return visit;
	}

	public void setVisit(MvLns visit) {
		this.visit = visit;
		// A null visit clears visitId as well. A visit with no id yet also leaves both keys null,
		// so the next getVisit goes to the DAO instead of returning this object.
		visitId = visit == null ? null : visit.getId();
		visit__resolvedKey = visitId;
	}

	public LnsField getField() {
		// Same caching rule as getVisit, keyed on fieldId and field__resolvedKey.
		if (field__resolvedKey == null || !field__resolvedKey.equals(fieldId)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			field = daoSession.getLnsFieldDao().load(fieldId);
			field__resolvedKey = fieldId;
		}
		return field;
	}

	public void setField(LnsField field) {
		this.field = field;
		fieldId = field == null ? null : field.getId();
		field__resolvedKey = fieldId;
	}

	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		// The cast requires the runtime class to be MvLnsAnnotationNote; the same holds for update
		// and refresh.
		myDao.delete((MvLnsAnnotationNote) this);
	}

	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update((MvLnsAnnotationNote) this);
	}

	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh((MvLnsAnnotationNote) this);
	}

	public void onBeforeSave() {
	}

	/**
	 * Non-null fields of data overwrite this note's values and null ones keep them, so a merge
	 * cannot clear a value. daoSession and myDao are not copied, and returning early on this ==
	 * data avoids merging a note into itself.
	 */
	public void updateNotNull(MvLnsAnnotationNote data) {
		if (this == data) {
			return;
		}
		// The key is merged too, so a later update() targets the row named by data's id.
		if (data.id != null) id = data.id;
		if (data.visitId != null) visitId = data.visitId;
		if (data.fieldId != null) fieldId = data.fieldId;
		if (data.note != null) note = data.note;
		if (data.text != null) text = data.text;
		if (data.offsetStart != null) offsetStart = data.offsetStart;
		if (data.length != null) length = data.length;
		if (data.stabilo != null) stabilo = data.stabilo;
		if (data.timestamp != null) timestamp = data.timestamp;
		if (data.isDeleted != null) isDeleted = data.isDeleted;
		// Copies only relations already cached on data for its current keys, so no database
		// query is made and a detached data entity does not throw.
		if (data.visit != null && data.visit__resolvedKey != null && data.visit__resolvedKey.equals(data.visitId)) {
			setVisit(data.visit);
		}
		if (data.field != null && data.field__resolvedKey != null && data.field__resolvedKey.equals(data.fieldId)) {
			setField(data.field);
		}
	}
}
