/*
 * Fills a reused note card with the annotation notes of the notes details screen and turns the
 * card's clicks into events on the default event bus. It never inflates a view: only a convertView
 * that is already a NoteCardView is filled, and any other value, null included, is returned as it
 * came. The notes come from the dispatcher, which must be the details screen's grid adapter. The
 * three listeners are created once per adapter and shared by every card it fills, so they hold no
 * per-position state.
 */
package com.alsadex.modules.lns.notes.details;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsadex.common.ui.views.notes.NoteCardView;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import de.greenrobot.event.EventBus;
import com.alsadex.models.MvLnsAnnotationNote;

/**
 * Handling the Annotation Notes View of the Lns notes details screen
 *
 */
@DelegateAdapterType(type = "stabilo", viewType = ViewType.ANNOTATION_NOTE)
public class AnnotationsNotesDelegateAdapter implements DelegateAdapter<Void> {

    /**
     * A tap on one annotation note posts an event carrying that note.
     */
    private NoteCardView.AnnotationNoteClickListener mOnWrittenNoteClickListener =
            new NoteCardView.AnnotationNoteClickListener() {
        @Override
        public void onAnnotationNoteClick(MvLnsAnnotationNote note) {
            EventBus.getDefault().post(new LnsNotesDetailsFragment.AnnotationNoteEvent(note));
        }
    };

    /**
     * A tap on the card's "new" action posts an add-annotation event with no payload.
     */
    private NoteCardView.NewClickListener mOnNewClickListener =
            new NoteCardView.NewClickListener() {
        @Override
        public void onNewClick() {
            EventBus.getDefault().post(new LnsNotesDetailsFragment.AnnotationAddEvent());
        }
    };

    /**
     * A tap elsewhere on the card posts a no-op refresh event rather than opening anything.
     */
    private View.OnClickListener mOnGlobalClickListener =
            new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EventBus.getDefault().post(new LnsNotesDetailsFragment.NoOpRefreshEvent());
        }
    };

    @Override
    public View getView(DelegateAdapterDispatcher dispatcher, View convertView, ViewGroup parent,
                        LayoutInflater inflater, Void object, String type, int position,
                        boolean isSelected) {
        View retval = convertView;
        if (retval instanceof NoteCardView) {
            NoteCardView noteCardView = (NoteCardView) retval;
            // Casting the dispatcher fails with a ClassCastException if this adapter is used by
            // any other dispatcher; the list is read on every call so the card shows current
            // notes.
            noteCardView.setAnnotationNotes(((LnsNotesDetailsFragment.StaggeredGridViewAdapter) dispatcher)
                            .getAnnotationsList(),
                    mOnWrittenNoteClickListener);
            noteCardView.setOnNewClickListener(mOnNewClickListener);
            noteCardView.setOnClickListener(mOnGlobalClickListener);
        }
        return retval;
    }

}
