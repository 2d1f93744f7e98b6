/*
 * Concrete written note model whose constructors forward every argument unchanged to
 * MvLnsWrittenNoteBase; it adds no fields or behaviour of its own.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MvLnsWrittenNote extends MvLnsWrittenNoteBase {

    public MvLnsWrittenNote() {
    }

    public MvLnsWrittenNote(String id) {
        super(id);
    }

    public MvLnsWrittenNote(String id, Long visitId, String writtenNote, Long timestamp, Boolean isDeleted) {
        super(id, visitId, writtenNote, timestamp, isDeleted);
    }
}
