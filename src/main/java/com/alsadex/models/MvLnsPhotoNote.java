/*
 * Concrete photo note model: each constructor forwards its arguments unchanged to
 * MvLnsPhotoNoteBase, and the class itself adds only a fixed note type for NoteMedia.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.entities.NoteMedia;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MvLnsPhotoNote extends MvLnsPhotoNoteBase implements NoteMedia {

    public static final String TYPE = "photo";

    public MvLnsPhotoNote() {
    }

    public MvLnsPhotoNote(String id) {
        super(id);
    }

    public MvLnsPhotoNote(String id, Long visitId, String uri, Long timestamp, Boolean isDeleted, String azureBlob) {
        super(id, visitId, uri, timestamp, isDeleted, azureBlob);
    }

    /**
     * Returns the shared constant, so every photo note reports the same type regardless of its
     * field values.
     */
    @Override
    public String getNoteType() {
        return TYPE;
    }

}
