/*
 * Lets the user write the note of an annotation. newInstance stores the annotation and its current
 * note in the arguments; the save button reads the annotation back, puts in the typed text and the
 * current time, writes it through the current session's annotation DAO and posts an event, then
 * dismisses. Cancel dismisses without writing.
 */
package com.alsadex.common.ui.dialogs.lns;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.session.EmptySession;
import com.alsadex.common.ui.dialogs.NoteMDialog;
import com.alsadex.models.MvLnsAnnotationNote;
import com.alsadex.modules.lns.LnsNoteUtils;

import de.greenrobot.event.EventBus;

/**
 * Edits the note of an annotation of an entity's text. Saving stores the annotation, with a new id
 * when it has none yet, and posts {@link EmptySession} so that the entity's fields are shown again
 * with it.
 */
public class AnnotationNoteDialog extends NoteMDialog {

    private static final String KEY_ANNOTATION = "key_annotation";

    public static AnnotationNoteDialog newInstance(MvLnsAnnotationNote annotation) {
        AnnotationNoteDialog dialog = new AnnotationNoteDialog();
        Bundle bundle = createArguments(TYPE_CUSTOMVIEW, Application.getInstance().getString(R.string.written_note), -1, -1, null, true);
        bundle.putString("key_notem", annotation.getNote());
        bundle.putParcelable(KEY_ANNOTATION, annotation);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNegativeButton(getString(R.string.cancel), new ButtonListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        setPositiveButton(getString(R.string.save), new ButtonListener() {
            @Override
            public void onClick(Dialog dialog) {
                // Saving comes before dismissing so the typed text is read while the dialog is
                // still showing.
                save();
                dialog.dismiss();
            }
        });
    }

    private void save() {
        MvLnsAnnotationNote annotation = getArguments().getParcelable(KEY_ANNOTATION);
        // Without an annotation in the arguments nothing is written, and the click handler still
        // dismisses the dialog.
        if (annotation == null) {
            return;
        }
        // A null or empty id gets a fresh one so insertOrReplace adds a row; an existing id makes
        // it replace the stored row.
        if (TextUtils.isEmpty(annotation.getId())) {
            annotation.setId(LnsNoteUtils.newUuid());
        }
        CharSequence note = getNoteText();
        // Empty text is stored as an empty string; only a null text becomes null.
        annotation.setNote(note == null ? null : note.toString());
        // Each save stamps the time in milliseconds since the epoch.
        annotation.setTimestamp(System.currentTimeMillis());
        Application.getInstance().getCurrentSession().getMvLnsAnnotationNoteDao().insertOrReplace(annotation);
        // Posted after the write, so a subscriber that reads the annotations again sees the saved
        // note.
        EventBus.getDefault().post(new EmptySession());
    }
}
