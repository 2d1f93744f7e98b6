/*
 * Wraps one MvLnsAnnotationNote in a public field that the constructor sets and callers may
 * reassign.
 */
package com.alsadex.common.annotations;

import com.alsadex.models.MvLnsAnnotationNote;

/**
 * Holds an annotation note.
 */
public class AnnotationNoteHolder {
    public MvLnsAnnotationNote annotationNote;

    public AnnotationNoteHolder(MvLnsAnnotationNote note) {
        this.annotationNote = note;
    }
}
