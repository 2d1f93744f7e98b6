package com.alsadex.modules.leads;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Checkable;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.models.LeadsEncounter;
import com.alsadex.modules.basic.GEMainActivity;

/**
 * Base of the details screen of a lead (an encounter scanned by the leads module), for vCard and
 * custom badge codes. The subclass binds its views ({@link #initViews(View)}) and fills the
 * fields, comments and qualifiers ({@link #refreshViews()}); the menu shares the lead and saves
 * the edited values ({@link #saveEncounter()}), after which {@link #finishEditing()} tells the
 * listener and closes the screen.
 */
public abstract class LeadsLeadsDetailsFragment extends LeadsBasicFragment {

    /**
     * Only the values tested by the leads screen; no save here sets it.
     */
    public enum LeadsDetailsState {
        NONE,
        SAVE_VALUES
    }

    /**
     * Told when a lead was saved from the details screen.
     */
    public interface LeadsDetailsListener {
        void onRefresh();
    }

    /** Whether the details screen last saved values; the leads screen resets it before a scan. */
    public static LeadsDetailsState detailsState = LeadsDetailsState.NONE;
    /** Set by the custom details' factory for the next screen opened. */
    protected static boolean editMode;

    /** Separators of the multi-valued vCard fields (entries, and label from value), as LeadsEncounter stores them. */
    protected static final String itemSeparator = "\u001d";
    protected static final String valueSeparator = "\u001e";
    /** Separator of the qualifier ids of an encounter. */
    protected static final String qualifierSeparator = LeadsEncounter.QUALIFIERS_SEPARATOR;

    protected boolean readOnly;
    protected boolean isOnline;
    /** Cleared while another app (share, browser) is shown over the screen. */
    protected boolean resumeRequired = true;
    protected String encounterId;
    protected LeadsEncounter encounter;

    private LeadsDetailsListener detailsListener;
    /** Set once the user edited a field or a qualifier of the lead. */
    private boolean hasChanges;

    /**
     * Qualifier rows toggle themselves on click; the tag holds "id_checked" as loaded, so a row
     * whose state now differs from it marks the lead as changed.
     */
    protected View.OnClickListener qualifierClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null tag reads as "null" and splits into one part, so such a row never marks a
            // change.
            String[] tag = String.valueOf(v.getTag()).split("_");
            // Rows must implement Checkable. Toggling a row back to its loaded state does not
            // clear hasChanges.
            if (tag.length > 1 && Boolean.parseBoolean(tag[1]) != ((Checkable) v).isChecked()) {
                setHasChanges(true);
            }
        }
    };

    public void setDetailsListener(LeadsDetailsListener listener) {
        this.detailsListener = listener;
    }

    protected boolean hasChanges() {
        return hasChanges;
    }

    protected void setHasChanges(boolean hasChanges) {
        this.hasChanges = hasChanges;
    }

    public abstract int getLayoutId();

    @Override
    public int getLayoutResId() {
        return getLayoutId();
    }

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        initViews(view);
    }

    @Override
    protected void loadAdverts() {
        super.loadAdverts();
        // Adverts may load before the encounter does; the views are filled only once there is an
        // encounter to show.
        if (encounter != null) {
            refreshViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on every resume, so a return from the app shown over the screen restores it.
        resumeRequired = true;
    }

    protected void initViews(View view) {
    }

    /**
     * Fields first, then comments, then qualifiers; subclasses overriding a step keep this order.
     */
    protected void refreshViews() {
        buildFieldViews();
        populateComments();
        populateQualifiers();
    }

    protected void buildFieldViews() {
    }

    protected void populateComments() {
    }

    protected void populateQualifiers() {
    }

    protected void shareLead() {
    }

    protected abstract void saveEncounter();

    /**
     * Ends the edit once the encounter is saved: the listener is told and the screen closed.
     */
    protected void finishEditing() {
        hideKeyboard();
        // The listener is told before the screen is removed, so the leads screen refreshes while
        // this one is still attached.
        if (detailsListener != null) {
            detailsListener.onRefresh();
        }
        // Outside GEMainActivity the screen stays open after the save.
        if (getActivity() instanceof GEMainActivity) {
            ((GEMainActivity) getActivity()).removeLastFragment();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(0, R.id.menu_share, 0, R.string.share).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // A read-only lead only offers sharing.
        if (!readOnly) {
            menu.add(0, R.id.menu_save, 0, R.string.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            shareLead();
            return true;
        } else if (item.getItemId() == R.id.menu_save) {
            saveEncounter();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
