/*
 * Audio note entity: the constructors hand their arguments to MvLnsAudioNoteBase, and getNoteType
 * reports the TYPE constant "audio" through NoteMedia.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.entities.NoteMedia;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MvLnsAudioNote extends MvLnsAudioNoteBase implements NoteMedia {
	public static final String TYPE = "audio";

	public MvLnsAudioNote() {
	}

	public MvLnsAudioNote(String id) {
		super(id);
	}

	public MvLnsAudioNote(String id, Long visitId, String path, Long fieldId, Boolean isDeleted, String note) {
		super(id, visitId, path, fieldId, isDeleted, note);
	}

	@Override
	public String getNoteType() {
		return TYPE;
	}
}
