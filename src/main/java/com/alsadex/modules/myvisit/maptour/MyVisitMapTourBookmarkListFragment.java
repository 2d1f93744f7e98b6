/*
 * Shows the event's favorite entities as a list where taps add or remove entity ids from a map
 * tour's selection, and saves that selection into the tour when the view is torn down. newInstance
 * seeds the selection from the tour's comma-separated entity ids and stores the tour id, candidate
 * ids and selection in the arguments. onInit reads those arguments back when the fields are empty.
 * Data flows from loadData through loadEntities to the provider's favorites, and onDataLoaded then
 * builds the adapter. The click handler and getView both look up entityIds by list position and
 * share the one selectedIds list, so row backgrounds and the saved tour agree.
 */
package com.alsadex.modules.myvisit.maptour;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.common.ui.views.textviews.SubtitableTextView;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.colors.VisitHeaderStyle;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.modules2.VisitProvider;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.MvMapTour;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.utils.CollectionUtils;

import de.greenrobot.dao.query.LazyList;

import java.util.ArrayList;
import java.util.List;

public class MyVisitMapTourBookmarkListFragment extends GEBasicFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Also kept in the arguments (the tour by its id), so a fragment that the system recreates
     * finds them again in onInit.
     */
    private MvMapTour tour;
    /**
     * Candidate entity ids by row: row n is read as entityIds.get(n), both on click and when a row
     * is drawn.
     */
    private List<String> entityIds;
    /**
     * Ids currently in the tour, kept in the order they were added, which becomes the order of the
     * saved comma-joined string.
     */
    private ArrayList<String> selectedIds;

    private View emptyView;

    /**
     * Favorites that back the adapter; the adapter's constructor and setEntities write this
     * fragment field instead of a list of their own.
     */
    private List<LnsEntity> entities;
    private BookmarkListAdapter adapter;


    /**
     * The returned list is what onDataLoaded later receives as its Object argument.
     */
    @Override
    protected Object loadData() {
        return loadEntities();
    }

    @Override
    protected ModuleSource createModel() {
        return createRepository();
    }

    @Override
    protected HeaderStyle createThemeSettings() {
        return createVisitHeaderStyle();
    }

    /**
     * Splitting on commas turns "a,b,c" into the selection [a, b, c], and an empty or null string
     * gives an empty selection. The arguments get a copy of ids, while the entityIds field keeps
     * the caller's list.
     */
    public static MyVisitMapTourBookmarkListFragment newInstance(MvMapTour mvMapTour, List<String> ids) {
        MyVisitMapTourBookmarkListFragment fragment = new MyVisitMapTourBookmarkListFragment();
        fragment.tour = mvMapTour;
        fragment.entityIds = ids;
        fragment.selectedIds = new ArrayList<>();
        if (!TextUtils.isEmpty(fragment.tour.getEntitiesId())) {
            for (String i : fragment.tour.getEntitiesId().split(",")) {
                fragment.selectedIds.add(i);
            }
        }
        // The selection list itself goes in, so the picks made so far are saved with the state.
        Bundle args = new Bundle();
        args.putLong("key_tour_id", mvMapTour.getId());
        args.putStringArrayList("key_entity_ids", new ArrayList<>(ids));
        args.putStringArrayList("key_selected_ids", fragment.selectedIds);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null tour marks a fragment that the system built through the default constructor rather
     * than through newInstance.
     */
    @Override
    protected void onInit() {
        super.onInit();
        // Recreated by the system through the default constructor: the fields come back from the
        // arguments, the tour from the event's map tours.
        if (tour == null) {
            entityIds = getArguments().getStringArrayList("key_entity_ids");
            selectedIds = getArguments().getStringArrayList("key_selected_ids");
            // Scans every map tour of the current event and keeps the one whose id equals the
            // saved key; if several match, the last one wins.
            for (MvMapTour mapTour : createRepository().getMapTours(getEventId())) {
                if (mapTour.getId() == getArguments().getLong("key_tour_id")) {
                    tour = mapTour;
                }
            }
        }
    }

    @Override
    protected void bindAdvertViews(View rootView) {
        super.bindAdvertViews(rootView);
        listView = (ListView) rootView.findViewById(R.id.lnslist_listview);
        emptyView = rootView.findViewById(android.R.id.empty);
        fadeInContent();
    }

    /**
     * Empty body here; bindAdvertViews calls it once the list and empty views are found.
     */
    public void fadeInContent() {
    }

    /**
     * Passing null to setEntities closes the current list if it is an open greenDAO LazyList, then
     * drops it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.setEntities(null);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.module_myvisit_maptour_bookmark_list_fragment;
    }


    protected VisitHeaderStyle createVisitHeaderStyle() {
        return VisitHeaderStyle.getInstance();
    }

    protected VisitProvider createRepository() {
        return VisitProvider.getInstance();
    }

    @Override
    protected String getTitleText() {
        return tour.getName();
    }


    /**
     * Runs the base loadData for its effects, then asks the model, which createModel supplies as
     * the VisitProvider, for the event's favorites.
     */
    protected List<LnsEntity> loadEntities() {
        super.loadData();
        return ((VisitProvider) getModel()).getFavoriteEntities(getEventId());
    }

    /**
     * The cast holds because loadData returns the list from loadEntities. With the empty view set,
     * the ListView shows it whenever the adapter's count is zero.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onDataLoaded(Object data) {
        super.onDataLoaded(data);
        adapter = new BookmarkListAdapter(getActivity(), (List<LnsEntity>) data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(emptyView);
    }

    /**
     * Changing the tapped view's background directly updates the row without rebinding; getView
     * applies the same two backgrounds, grey for selected.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggle the entity's membership in the tour
        if (selectedIds.contains(entityIds.get(position))) {
            view.setBackgroundResource(R.drawable.list_item_background);
            selectedIds.remove(entityIds.get(position));
        } else {
            view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey));
            selectedIds.add(entityIds.get(position));
        }
    }

    /**
     * Saves on every view teardown: a selection of [a, c] becomes entitiesId "a,c", stamped with
     * the current time, and the tour is stored for the event.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        tour.setTimestamp(System.currentTimeMillis());
        tour.setEntitiesId(CollectionUtils.join(",", selectedIds));

        ((VisitProvider) getModel()).saveMapTour(getEventId(), tour);
    }

    /**
     * Adapter over the fragment's entities field; since it keeps no list of its own, each rebind
     * reads whatever the fragment holds at that moment.
     */
    public class BookmarkListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        private BookmarkListAdapter(Context context, List<LnsEntity> entities) {
            this.context = context;
            MyVisitMapTourBookmarkListFragment.this.entities = entities;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            int count = 0;

            if (!CollectionUtils.isEmpty(MyVisitMapTourBookmarkListFragment.this.entities)) {
                count += MyVisitMapTourBookmarkListFragment.this.entities.size();
            }

            return count;
        }

        /**
         * Returns null for a null list or for a position past the end, instead of throwing.
         */
        public Object getItem(int position) {
            if (MyVisitMapTourBookmarkListFragment.this.entities != null && position < MyVisitMapTourBookmarkListFragment.this.entities.size()) {
                return MyVisitMapTourBookmarkListFragment.this.entities.get(position);
            }
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the holder stored in convertView's tag when a row is recycled. The lock and count
         * views and the background are reset on every call, so a recycled row keeps none of that
         * earlier state.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            final BookmarkViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.myvisit_sections_list_items, null);
                holder = new BookmarkViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.imageView_myvisitlist_item_icon);
                holder.title = (SubtitableTextView) convertView.findViewById(R.id.textView_myvisitlist_item_name);
                holder.lockIcon = (RelativeLayout) convertView.findViewById(R.id.locked_module_icon);
                holder.count = (TextView) convertView.findViewById(R.id.textView_myvisitlist_item_count);
                convertView.setTag(holder);
            } else {
                holder = (BookmarkViewHolder) convertView.getTag();
            }
            LnsEntity current = MyVisitMapTourBookmarkListFragment.this.entities.get(position);
            // The icon is loaded only when non-null, and its value is also kept as the view's tag.
            if (current.getIcon() != null) {
                holder.icon.setTag(current.getIcon());
                ImageLoader.getPicasso(context).load(current.getIcon())
                        .into(holder.icon);
            }
            // A title with no description is set as plain text; with a description it is shown in
            // the subtitled form.
            if (!TextUtils.isEmpty(current.getTitle())) {
                if (!TextUtils.isEmpty(current.getDescription())) {
                    if (!TextUtils.isEmpty(current.getDescription2()))
                        holder.title.setSubtitledText(current.getTitle(), new String[]{current.getDescription(), current.getDescription2()});

                    holder.title.setSubtitledText(current.getTitle(), current.getDescription());
                } else {
                    holder.title.setText(current.getTitle());
                }
                holder.title.setTextColor(((VisitHeaderStyle) MyVisitMapTourBookmarkListFragment.this.getThemeSettings()).getContentTextColor());
            }

            holder.lockIcon.setVisibility(View.GONE);
            holder.count.setVisibility(View.GONE);
            // Marks selection the same way onItemClick does: grey for selected ids, the list
            // drawable otherwise.
            if (selectedIds.contains(entityIds.get(position))) {
                convertView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey));
            } else {
                convertView.setBackgroundResource(R.drawable.list_item_background);
            }
            return convertView;
        }

        /**
         * A greenDAO LazyList holds an open database cursor, so the old list is closed before the
         * swap and the refresh.
         */
        public void setEntities(List<LnsEntity> entities) {
            if (MyVisitMapTourBookmarkListFragment.this.entities != null && MyVisitMapTourBookmarkListFragment.this.entities instanceof LazyList && !((LazyList) MyVisitMapTourBookmarkListFragment.this.entities).isClosed()) {
                ((LazyList) MyVisitMapTourBookmarkListFragment.this.entities).close();
            }
            MyVisitMapTourBookmarkListFragment.this.entities = entities;
            notifyDataSetChanged();
        }

        public class BookmarkViewHolder {
            public ImageView icon;
            public SubtitableTextView title;
            public TextView count;
            public RelativeLayout lockIcon;
        }
    }
}
