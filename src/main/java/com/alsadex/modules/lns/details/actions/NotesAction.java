/*
 * Action that opens the notes detail screen for the current entity. validate puts the document
 * icon and the action name on a bound TextView, and perform posts a FragmentEntry wrapping a new
 * LnsNotesDetailsFragment on the default EventBus, so the fragment is shown by whichever
 * subscriber handles that event.
 */
package com.alsadex.modules.lns.details.actions;

import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.fragment.FragmentEntry;
import de.greenrobot.event.EventBus;
import com.alsadex.modules.lns.notes.details.LnsNotesDetailsFragment;

public class NotesAction extends BaseLnsAction {
    @Override
    public int getResId() {
        return R.drawable.ic_action_document_holo_dark;
    }

    @Override
    protected void parseParams(String params) {
    }

    @Override
    public CharSequence getTitle() {
        return getAction().getName();
    }

    @Override
    protected void validate() {
        // Only a TextView is dressed here; any other bound view type is left untouched. The icon
        // goes in the left drawable slot.
        if(getBoundView() != null && getBoundView() instanceof TextView) {
            ((TextView)getBoundView()).setCompoundDrawablesWithIntrinsicBounds(getResId(), 0, 0, 0);
            ((TextView)getBoundView()).setText(getAction().getName());
        }
    }

    @Override
    public void perform() {
        // The fragment is keyed by the entity's module id and entity id, and the entry is tagged
        // "lns_notes".
        LnsNotesDetailsFragment fragment = LnsNotesDetailsFragment.newInstance(getEntity().getIdModule(), getEntity().getId());
        EventBus.getDefault().post(new FragmentEntry(fragment, "lns_notes"));
    }
}
