/*
 * Builds the photo-note card of the notes details grid: getView reuses a recycled NoteCardView or
 * inflates a new one, fills it with the photo list read from the dispatcher, and attaches three
 * listeners. None of the listeners acts on its own; each posts an event on the default EventBus,
 * so whatever subscribes decides what a tap does. The dispatcher is cast to the details fragment's
 * StaggeredGridViewAdapter to reach the photos, so this adapter only works when that adapter
 * drives it.
 */
package com.alsadex.modules.lns.notes.details;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.views.notes.NoteCardView;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import de.greenrobot.event.EventBus;
import com.alsadex.models.MvLnsPhotoNote;

@DelegateAdapterType(type = "photo", viewType = ViewType.PHOTO_NOTE)
public class PhotoNotesDelegateAdapter implements DelegateAdapter<Void>  {
    @Override
    public View getView(DelegateAdapterDispatcher dispatcher, View convertView, ViewGroup container, LayoutInflater inflater, Void elem, String headerTitle, int position, boolean requestChanges) {
        View view;
        // A recycled view of any other class cannot hold the card, so a fresh one is inflated;
        // instanceof is already false for null, so the null test only makes that case explicit.
        if (convertView == null || !(convertView instanceof NoteCardView)) {
            view = inflater.inflate(R.layout.widget_notecard, container, false);
        } else {
            view = convertView;
        }

        // If the inflated layout's root were not a NoteCardView, the view would be returned
        // without photos or listeners.
        if (view instanceof NoteCardView) {
            NoteCardView noteCard = (NoteCardView) view;
            // Throws ClassCastException when the dispatcher is any other adapter type.
            noteCard.setPhotos(((LnsNotesDetailsFragment.StaggeredGridViewAdapter) dispatcher).getPhotosList());
            noteCard.setOnNewClickListener(mOnNewClickListener);
            noteCard.setOnClickListener(mOnGlobalClickListener);
            noteCard.setOnPhotoNoteClickListener(mOnPhotoClickListener);
        }

        return view;
    }

    /**
     * Listeners are fields, so every bound card shares the same instances; the card's "new" action
     * asks subscribers to start a photo capture.
     */
    private NoteCardView.NewClickListener mOnNewClickListener = new NoteCardView.NewClickListener() {
        @Override
        public void onNewClick() {
            EventBus.getDefault().post(new LnsNotesDetailsFragment.PhotoCaptureEvent());
        }
    };

    /**
     * A tap on the card as a whole asks subscribers to open the photos.
     */
    private View.OnClickListener mOnGlobalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EventBus.getDefault().post(new LnsNotesDetailsFragment.PhotosOpenEvent());
        }
    };

    /**
     * The tapped photo note travels inside the event so the subscriber knows which one to show.
     */
    private NoteCardView.PhotoNoteClickListener mOnPhotoClickListener = new NoteCardView.PhotoNoteClickListener() {
        @Override
        public void onPhotoNoteClick(MvLnsPhotoNote photoNote) {
            EventBus.getDefault().post(new LnsNotesDetailsFragment.PhotoNoteEvent(photoNote));
        }
    };
}
