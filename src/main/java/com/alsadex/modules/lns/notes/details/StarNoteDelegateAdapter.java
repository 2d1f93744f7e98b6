/*
 * Binds the star-rating card of the notes details grid with the rating taken from the dispatcher,
 * cast to StaggeredGridViewAdapter. It never inflates: a Note5View must arrive as convertView,
 * otherwise the incoming view, possibly null, is returned unbound. A tap posts a Note5Event on the
 * default EventBus.
 */
package com.alsadex.modules.lns.notes.details;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsadex.common.ui.views.Note5View;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import de.greenrobot.event.EventBus;

@DelegateAdapterType(type = "star", viewType = ViewType.STAR_NOTE)
public class StarNoteDelegateAdapter implements DelegateAdapter<Void> {
    @Override
    public View getView(DelegateAdapterDispatcher dispatcher, View convertView, ViewGroup container, LayoutInflater inflater, Void elem, String headerTitle, int position, boolean requestChanges) {
        // No inflation here, so returning null is possible when nothing was recycled.
        View view = convertView;

        if (view instanceof Note5View) {
            Note5View note5View = (Note5View) view;
            note5View.setNote(((LnsNotesDetailsFragment.StaggeredGridViewAdapter) dispatcher).getNote5());
            note5View.setOnClickListener(mOnGlobalClickListener);
        }

        return view;
    }


    private View.OnClickListener mOnGlobalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The event carries the tapped view itself, which lets subscribers work with that
            // exact card.
            EventBus.getDefault().post(new LnsNotesDetailsFragment.Note5Event(view));
        }
    };
}
