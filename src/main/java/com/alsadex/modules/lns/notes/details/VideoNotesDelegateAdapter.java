/*
 * Binds the video-note card: a recycled NoteCardView receives the video list from the dispatcher
 * and listeners that post capture, open-all and single-video events on the default EventBus. It
 * never inflates, so when convertView is null or not a NoteCardView that view comes back unchanged
 * and unbound.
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
import com.alsadex.models.MvLnsVideoNote;

@DelegateAdapterType(type = "movie", viewType = ViewType.VIDEO_NOTE)
public class VideoNotesDelegateAdapter implements DelegateAdapter<Void> {
    @Override
    public View getView(DelegateAdapterDispatcher dispatcher, View convertView, ViewGroup container, LayoutInflater inflater, Void elem, String headerTitle, int position, boolean requestChanges) {
        View view = convertView;

        if (view instanceof NoteCardView) {
            NoteCardView noteCard = (NoteCardView) view;
            // The cast ties this adapter to the details fragment's StaggeredGridViewAdapter; any
            // other dispatcher throws ClassCastException.
            noteCard.setVideos(((LnsNotesDetailsFragment.StaggeredGridViewAdapter) dispatcher).getVideosList());
            noteCard.setOnNewClickListener(mOnNewClickListener);
            noteCard.setOnClickListener(mOnGlobalClickListener);
            noteCard.setOnVideoNoteClickListener(mOnVideoClickListener);
        }

        return view;
    }


    /**
     * Shared by every card this adapter binds; the "new" action asks subscribers to start a video
     * capture.
     */
    private NoteCardView.NewClickListener mOnNewClickListener = new NoteCardView.NewClickListener() {
        @Override
        public void onNewClick() {
            EventBus.getDefault().post(new LnsNotesDetailsFragment.VideoCaptureEvent());
        }
    };

    /**
     * A tap on the card as a whole asks subscribers to open the full video list.
     */
    private View.OnClickListener mOnGlobalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EventBus.getDefault().post(new LnsNotesDetailsFragment.VideosOpenEvent());
        }
    };

    /**
     * The clicked video note is passed along inside the event so the subscriber can open that
     * single note.
     */
    private NoteCardView.VideoNoteClickListener mOnVideoClickListener = new NoteCardView.VideoNoteClickListener() {
        @Override
        public void onVideoNoteClick(MvLnsVideoNote videoNote) {
            EventBus.getDefault().post(new LnsNotesDetailsFragment.VideoNoteEvent(videoNote));
        }
    };
}
