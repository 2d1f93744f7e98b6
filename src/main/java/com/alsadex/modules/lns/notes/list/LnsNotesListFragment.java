/*
 * Lists the notes entities of one module in a sticky-header list and opens a details screen when a
 * row is tapped. The module id travels in the fragment arguments; loadData queries a cursor for
 * that module and then defers to the base class, and onDataLoaded wraps that cursor in a
 * NotesListAdapter and attaches it with its empty view and click listener. The steps depend on
 * each other: bindAdvertViews must have found the list and the empty view, and loadData must have
 * set the cursor, before onDataLoaded runs.
 */
package com.alsadex.modules.lns.notes.list;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules2.LnsModuleData;
import com.alsadex.models.LnsEntity;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.lns.base.GELnsBasicFragment;
import com.alsadex.modules.lns.notes.details.LnsNotesDetailsFragment;

public class LnsNotesListFragment  extends GELnsBasicFragment implements AdapterView.OnItemClickListener {

    /**
     * The id goes into the arguments bundle rather than a field, so Android restores it when it
     * re-creates the fragment.
     */
    public static LnsNotesListFragment newInstance(String id) {
        final LnsNotesListFragment fragment = new LnsNotesListFragment();
        Bundle args = new Bundle();
        args.putString("key_lns_module_id", id);
        fragment.setArguments(args);
        return fragment;
    }

    private ListView listView;
    private View emptyView;
    private ListAdapter adapter;
    /**
     * Set in loadData and handed to the adapter in onDataLoaded.
     */
    private Cursor cursor;

    public LnsNotesListFragment() {
    }

    @Override
    protected boolean shouldRetainInstance() {
        return false;
    }

    @Override
    protected boolean isRootFragment() {
        return false;
    }

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        // the layout's list is the sticky-headers view's own list
        listView = ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) view.findViewById(R.id.listView_list)).getWrappedList();
        emptyView = (View) view.findViewById(android.R.id.empty);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.lns_list_sticky_layout;
    }

    @Override
    protected Object loadData() {
        // The cursor is kept in a field rather than returned; onDataLoaded reads it from there,
        // not from its data parameter.
        cursor = ((LnsModuleData) getModel()).queryEntityCursor(getModuleId());
        return super.loadData();
    }

    @Override
    protected void onDataLoaded(Object data) {
        // The DAO comes from the session of this fragment's event, and the module's
        // highlights-first flag decides the row order in the adapter.
        adapter = new NotesListAdapter(getActivity(), cursor, Application.getInstance().getSession(getEventId()).getLnsEntityDao(), getModule().areHighlightsFirst());
        listView.setAdapter(adapter);
        // With no rows, the list shows the layout's android.R.id.empty view instead.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);

        super.onDataLoaded(data);
    }

    @Override
    protected boolean isRefreshAllowed() {
        return false;
    }

    @Override
    protected boolean hasThemeBackground() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item at a cursor-backed position is the cursor moved to that row; its columns are
        // read from offset 0 into an entity, using the current session's DAO.
        final LnsEntity entity = Application.getInstance().getCurrentSession().getLnsEntityDao().readEntity((Cursor) parent.getItemAtPosition(position), 0);

        // The details fragment needs both the entity's module id and its own id; the activity must
        // be a GEMainActivity, or the cast throws.
        LnsNotesDetailsFragment fragment = LnsNotesDetailsFragment.newInstance(entity.getIdModule(), entity.getId());
        ((GEMainActivity) getActivity()).addFragment(fragment, "lns_notes_details");
    }
}
