package com.alsadex.modules.lns;

import android.text.style.CharacterStyle;

import com.alsadex.common.ui.spans.HighlightBackgroundSpan;
import com.alsadex.common.ui.spans.NoteClickSpan;
import com.alsadex.models.MvLnsAnnotationNote;

import java.util.UUID;

/**
 * Helpers for the notes taken on LNS entities.
 */
public class LnsNoteUtils {

    /**
     * A new random id for a note.
     */
    public static String newUuid() {
        // Random, so notes created on different devices get distinct ids without coordination.
        return UUID.randomUUID().toString();
    }

    /**
     * The span that marks an annotation in the text: a plain highlight for a stabilo, a clickable
     * span opening the note otherwise.
     */
    public static CharacterStyle createNoteSpan(Boolean stabilo, MvLnsAnnotationNote note) {
        // A null stabilo counts as false and gives the clickable span.
        if (Boolean.TRUE.equals(stabilo)) {
            return new HighlightBackgroundSpan();
        }
        return new NoteClickSpan(note);
    }
}
