/*
 * Binds the written-note card: a recycled NoteCardView receives the written notes from the
 * dispatcher, cast to StaggeredGridViewAdapter, together with listeners that post events on the
 * default EventBus. It never inflates; a null or foreign convertView is returned as is.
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
import com.alsadex.models.MvLnsWrittenNote;

@DelegateAdapterType(type = "write", viewType = ViewType.WRITTEN_NOTE)
public class WrittenNotesDelegateAdapter implements DelegateAdapter<Void>  {
    @Override
    public View getView(DelegateAdapterDispatcher dispatcher, View convertView, ViewGroup container, LayoutInflater inflater, Void elem, String headerTitle, int position, boolean requestChanges) {
        View view = convertView;

        if (view instanceof NoteCardView) {
            NoteCardView noteCard = (NoteCardView) view;
            // Unlike the photo and video cards, the per-note listener goes in with the list in the
            // same call.
            noteCard.setWrittenNotes(((LnsNotesDetailsFragment.StaggeredGridViewAdapter) dispatcher).getWrittenNotesList(), mOnWrittenNoteClickListener);
            noteCard.setOnNewClickListener(mOnNewClickListener);
            noteCard.setOnClickListener(mOnGlobalClickListener);
        }

        return view;
    }

    private NoteCardView.WrittenNoteClickListener mOnWrittenNoteClickListener = new NoteCardView.WrittenNoteClickListener() {
        @Override
        public void onWrittenNoteClick(MvLnsWrittenNote writtenNote) {
            // The clicked note rides in the event so the subscriber knows which one to open.
            EventBus.getDefault().post(new LnsNotesDetailsFragment.WrittenNoteEvent(writtenNote));
        }
    };

    /**
     * The "new" action asks subscribers to add a written note.
     */
    private NoteCardView.NewClickListener mOnNewClickListener = new NoteCardView.NewClickListener() {
        @Override
        public void onNewClick() {
            EventBus.getDefault().post(new LnsNotesDetailsFragment.WrittenAddEvent());
        }
    };

    /**
     * A tap on the card as a whole posts NoOpDismissEvent, not an open event as on the photo and
     * video cards.
     */
    private View.OnClickListener mOnGlobalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EventBus.getDefault().post(new LnsNotesDetailsFragment.NoOpDismissEvent());
        }
    };
}
