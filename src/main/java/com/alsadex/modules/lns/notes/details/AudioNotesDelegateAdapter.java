/*
 * Fills a reused note card with the audio notes of the notes details screen and forwards its
 * clicks as events on the default event bus. Only a convertView that is already a NoteCardView is
 * filled; anything else, null included, is returned untouched, since nothing is inflated here. The
 * audio list is read from the dispatcher, which must be the details screen's grid adapter. Each
 * listener is built once per adapter and shared by all cards it fills.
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
import com.alsadex.models.MvLnsAudioNote;

/**
 * Handling the Audio Notes View of the LNS notes details screen
 *
 */
@DelegateAdapterType(type = "audio", viewType = ViewType.AUDIO_NOTE)
public class AudioNotesDelegateAdapter implements DelegateAdapter<Void> {

    /**
     * A tap on the card's "new" action posts an add-audio event with no payload.
     */
    private NoteCardView.NewClickListener mOnNewClickListener =
            new NoteCardView.NewClickListener() {
        @Override
        public void onNewClick() {
            EventBus.getDefault().post(new LnsNotesDetailsFragment.AudioAddEvent());
        }
    };

    /**
     * A tap on the card outside its notes posts an empty-click event.
     */
    private View.OnClickListener mOnGlobalClickListener =
            new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(new LnsNotesDetailsFragment.EmptyClickEvent());
        }
    };

    /**
     * A tap on a single recording posts an event carrying that audio note.
     */
    private NoteCardView.AudioNoteClickListener mOnAudioClickListener =
            new NoteCardView.AudioNoteClickListener() {
        @Override
        public void onAudioNoteClick(MvLnsAudioNote audioNote) {
            EventBus.getDefault().post(new LnsNotesDetailsFragment.AudioNoteEvent(audioNote));
        }
    };

    @Override
    public View getView(DelegateAdapterDispatcher dispatcher, View convertView, ViewGroup parent,
                         LayoutInflater inflater, Void object, String type, int position, boolean isSelected) {
        View retval = convertView;
        if (retval instanceof NoteCardView) {
            NoteCardView noteCardView = (NoteCardView) retval;
            // The list is fetched on every call, so a recycled card always shows the dispatcher's
            // current recordings.
            noteCardView.setAudioNotes(((LnsNotesDetailsFragment.StaggeredGridViewAdapter) dispatcher).getAudiosList());
            noteCardView.setOnNewClickListener(mOnNewClickListener);
            noteCardView.setOnClickListener(mOnGlobalClickListener);
            noteCardView.setOnAudioNoteClickListener(mOnAudioClickListener);
        }
        return retval;
    }

}
