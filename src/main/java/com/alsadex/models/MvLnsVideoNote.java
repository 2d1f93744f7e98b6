/*
 * Concrete video note model: each constructor forwards its arguments unchanged to
 * MvLnsVideoNoteBase, and the class adds only a fixed note type for NoteMedia.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.entities.NoteMedia;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MvLnsVideoNote extends MvLnsVideoNoteBase implements NoteMedia {

    public static final String TYPE = "video";

    public MvLnsVideoNote() {
    }

    public MvLnsVideoNote(String id) {
        super(id);
    }

    /**
     * Arguments pass straight through in the same order, so thumb stays last, after azureBlob,
     * matching the base constructor.
     */
    public MvLnsVideoNote(String id, Long visitId, String uri, Long timestamp, Boolean isDeleted, String azureBlob, String thumb) {
        super(id, visitId, uri, timestamp, isDeleted, azureBlob, thumb);
    }

    /**
     * Returns the shared constant, so every video note reports the same type regardless of its
     * fields.
     */
    @Override
    public String getNoteType() {
        return TYPE;
    }
}
