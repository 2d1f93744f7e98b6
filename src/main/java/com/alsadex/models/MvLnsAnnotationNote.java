/*
 * Makes an annotation note able to travel through an Android Parcel and adds a lookup of the
 * section abbreviation through the related field. writeToParcel and the Parcel constructor must
 * stay in step: the constructor reads values back in exactly the order they were written.
 */
package com.alsadex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MvLnsAnnotationNote extends MvLnsAnnotationNoteBase implements Parcelable {
	public MvLnsAnnotationNote() {
	}

	public MvLnsAnnotationNote(String id) {
		super(id);
	}

	public MvLnsAnnotationNote(String id, Long visitId, Long fieldId, String note, String text, Integer offsetStart, Integer length, Boolean stabilo, Long timestamp, Boolean isDeleted) {
		super(id, visitId, fieldId, note, text, offsetStart, length, stabilo, timestamp, isDeleted);
	}

	/**
	 * The read order id, note, text, offsetStart, length, stabilo, visitId, fieldId, timestamp
	 * mirrors writeToParcel; reordering one side alone shifts every later value.
	 */
	protected MvLnsAnnotationNote(Parcel in) {
		id = in.readString();
		note = in.readString();
		text = in.readString();
		offsetStart = in.readInt();
		length = in.readInt();
		// stabilo is stored as one byte, so any non-zero byte reads back as true.
		stabilo = in.readByte() != 0;
		visitId = in.readLong();
		fieldId = in.readLong();
		timestamp = in.readLong();
	}

	public static final Creator<MvLnsAnnotationNote> CREATOR = new Creator<MvLnsAnnotationNote>() {
		@Override
		public MvLnsAnnotationNote createFromParcel(Parcel in) {
			return new MvLnsAnnotationNote(in);
		}

		@Override
		public MvLnsAnnotationNote[] newArray(int size) {
			return new MvLnsAnnotationNote[size];
		}
	};

	public String getSectionAbbreviation() {
		// getField may load from the database and throws DaoException when the note is detached
		// and no field is cached for the current fieldId.
		LnsField field = getField();
		return field == null ? null : field.getSectionAbbreviation();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(note);
		dest.writeString(text);
		// offsetStart, length, stabilo, visitId, fieldId and timestamp are unboxed when written,
		// so each must be non-null before writeToParcel is called.
		dest.writeInt(offsetStart);
		dest.writeInt(length);
		dest.writeByte((byte) (stabilo ? 1 : 0));
		dest.writeLong(visitId);
		dest.writeLong(fieldId);
		dest.writeLong(timestamp);
	}

	@Override
	public String toString() {
		// Only note, text and stabilo are printed; the ids are left out.
		return "MvLnsAnnotationNote{" +
				"note='" + note + '\'' +
				", text='" + text + '\'' +
				", stabilo=" + stabilo +
				'}';
	}
}
