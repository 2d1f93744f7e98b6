/*
 * Lists the map tours stored for the current event, lets the user add a tour by name, and opens a
 * bookmark list for a tapped tour. Tours come from loadData into onDataLoaded, which builds the
 * TourAdapter. Adding a tour writes it through the VisitProvider model, and refreshTours then
 * reads the list again. The outer tours field is shared state: the adapter's constructor and
 * updateTours both assign it, and the duplicate-name check and item clicks read it. The add
 * controls sit on a flipper whose second page holds the name input and the add icon.
 */
package com.alsadex.modules.myvisit.maptour;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.fragment.FragmentEntry;
import com.alsadex.common.ui.views.GEViewFlipper;
import com.alsadex.common.ui.views.textviews.SubtitableTextView;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.colors.VisitHeaderStyle;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.modules2.VisitProvider;
import de.greenrobot.event.EventBus;
import com.alsadex.models.MvMapTour;
import com.alsadex.models.Visit;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.DrawableUtils;

import de.greenrobot.dao.query.LazyList;

import java.util.List;

public class MyVisitMapTourFragment extends GEBasicFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private View emptyView;
    private TourAdapter tourAdapter;
    /**
     * Current tour list, assigned only through TourAdapter. It may be a greenDAO LazyList backed
     * by an open cursor, which updateTours closes before replacing it.
     */
    private List<MvMapTour> tours;
    /**
     * Values from getFavoriteValues, loaded alongside the tours and passed unchanged to every
     * bookmark list fragment opened from onItemClick.
     */
    private List<String> tourNames;


    @Override
    protected Object loadData() {
        return loadTours();
    }

    @Override
    protected ModuleSource createModel() {
        return getDataProvider();
    }

    @Override
    protected HeaderStyle createThemeSettings() {
        return getHeaderStyle();
    }

    private GEViewFlipper flipper;
    private EditText tourNameInput;
    private Button addButton;
    private View addIcon;

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        listView = (ListView) view.findViewById(R.id.tourlist_listview);
        emptyView = view.findViewById(android.R.id.empty);
        flipper = (GEViewFlipper) view.findViewById(R.id.flipper);
        addButton = (Button) view.findViewById(R.id.button_add_tour);
        tourNameInput = (EditText) view.findViewById(R.id.edittext_add_tour);
        addIcon = view.findViewById(R.id.imageview_add);
        // The icon starts disabled while the input is empty, so an empty name cannot be added;
        // afterTextChanged keeps it in step after that.
        addIcon.setEnabled(!TextUtils.isEmpty(tourNameInput.getText()));
        // Listeners are wired only after every view above has been found, since setUpAddTour
        // dereferences each of them.
        setUpAddTour();
    }

    public void setUpAddTour() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flipper.flipToSecond();
                showKeyboard(tourNameInput);
                // Each tap registers a new focus listener that replaces the previous one and flips
                // back to the list page once the flipper loses focus.
                flipper.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            flipper.flipToFirst();
                        }
                    }
                });
            }
        });

        tourNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A tour name that already exists cannot be added again
                for (MvMapTour tour: tours) {
                    // The comparison is exact and case-sensitive: with a tour named "Museum",
                    // typing "Museum" disables the icon, while "museum" or "Museum " enables it.
                    if (editable.toString().equals(tour.getName())) {
                        addIcon.setEnabled(false);
                        return;
                    }
                }

                // Reached only when no tour matches; an empty text still disables the icon.
                addIcon.setEnabled(!TextUtils.isEmpty(editable));
            }
        });

        addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addTour(tourNameInput.getText().toString());
                hideKeyboard();
                flipper.flipToFirst();
                // Clearing the text fires afterTextChanged with an empty value, which disables the
                // icon until a new name is typed.
                tourNameInput.setText("");
            }
        });
    }

    public void addTour(String name) {
        MvMapTour tour = new MvMapTour();
        tour.setName(name);
        // Creation time in epoch milliseconds.
        tour.setTimestamp(System.currentTimeMillis());

        ((VisitProvider)getModel()).addMapTour(getEventId(), tour);
        // Reads the list again from the provider so the new tour appears; updateTours closes the
        // previous lazy list.
        refreshTours();
    }


    public void refreshTours() {
        List<MvMapTour> newTours = ((VisitProvider)getModel()).getMapTours(getEventId());
        // If loading has not finished there is no adapter yet, so one is created and attached here
        // instead of updated.
        if (tourAdapter == null) {
            tourAdapter = new TourAdapter(getActivity(), newTours);
            listView.setAdapter(tourAdapter);
        } else {
            tourAdapter.updateTours(newTours);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tourAdapter != null) {
            // Passing null closes any open lazy list cursor and leaves tours null, so getCount
            // then reports zero rows.
            tourAdapter.updateTours(null);
        }
    }

    @Override
    protected boolean shouldRetainInstance() {
        return false;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.module_myvisit_maptour_fragment;
    }

    protected VisitHeaderStyle getHeaderStyle(){
        return VisitHeaderStyle.getInstance();
    }

    protected VisitProvider getDataProvider() {
        return VisitProvider.getInstance();
    }

    @Override
    protected String getTitleText() {
        Visit visit = VisitProvider.getInstance().getVisit(getEventId());
        // Falls back to an empty title when the provider has no visit for this event.
        return visit != null ? visit.getName() : "";
    }

    protected List<MvMapTour> loadTours() {
        // Runs the base loading step first; the returned list becomes the data argument of
        // onDataLoaded.
        super.loadData();
        tourNames = ((VisitProvider) getModel()).getFavoriteValues(getEventId());
        return ((VisitProvider)getModel()).getMapTours(getEventId());
    }

    @Override
    protected void onDataLoaded(Object data) {
        super.onDataLoaded(data);
        // Each load builds a new adapter, whose constructor assigns the fragment's tours field.
        tourAdapter = new TourAdapter(getActivity(), (List<MvMapTour>) data);
        listView.setAdapter(tourAdapter);
        listView.setOnItemClickListener(this);
        // The ListView shows emptyView whenever the adapter count is zero.
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Toast.makeText(getActivity(), "onItemClick " + position, Toast.LENGTH_SHORT).show();

        // The position indexes tours directly, which matches the adapter because getItemId returns
        // the position itself.
        MyVisitMapTourBookmarkListFragment fragment = MyVisitMapTourBookmarkListFragment.newInstance(tours.get(position), tourNames);
        EventBus.getDefault().post(new FragmentEntry(fragment, "tour_bookmark_visit"));
    }


    public class TourAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        private TourAdapter(Context context, List<MvMapTour> tours) {
            this.context = context;
            // Writes the outer field rather than a field of its own, so the adapter and the
            // fragment read the same list.
            MyVisitMapTourFragment.this.tours = tours;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            int cnt = 0;
            // A null list and an empty list both give zero rows.
            if (!CollectionUtils.isEmpty(tours)) {
                cnt += tours.size();
            }

            return cnt;
        }

        @Override
        public Object getItem(int position) {
            // Returns null instead of throwing for a missing list or a position past the end, for
            // example position 3 with three tours.
            return tours == null || position >= tours.size() ? null : tours.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflates only when no recycled row is given. The holder caches the child views
                // so recycled rows skip the lookups.
                convertView = inflater.inflate(R.layout.myvisit_sections_list_items, null);

                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.imageView_myvisitlist_item_icon);

                holder.nameView = (SubtitableTextView) convertView.findViewById(R.id.textView_myvisitlist_item_name);
                holder.lockIcon = (RelativeLayout) convertView.findViewById(R.id.locked_module_icon);
                holder.countView = (TextView) convertView.findViewById(R.id.textView_myvisitlist_item_count);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MvMapTour tour = tours.get(position);
            // Icon and name are tinted with the visit style's content text colour on every bind,
            // so recycled rows also pick up the current colour.
            holder.icon.setImageDrawable(DrawableUtils.tintDrawable(ContextCompat.getDrawable(context, R.drawable.ic_map_tour), 
                    ((VisitHeaderStyle)getThemeSettings()).getContentTextColor()));
            holder.nameView.setTextColor(((VisitHeaderStyle)getThemeSettings()).getContentTextColor());
            holder.nameView.setText(tour.getName());
            // The row layout carries a lock icon and a count that tours never use, so both are
            // hidden.
            holder.lockIcon.setVisibility(View.GONE);
            holder.countView.setVisibility(View.GONE);

            // Backgrounds alternate by position: rows 0 and 2 get the even colour, row 1 the odd
            // one.
            if (position % 2 == 0)
                convertView.setBackgroundResource(R.color.ge_list_even_color);
            else
                convertView.setBackgroundResource(R.color.ge_list_odd_color);

            return convertView;
        }

        public void updateTours(List<MvMapTour> newTours) {
            // Release the cursor behind the current lazy list before replacing it
            if (tours != null && tours instanceof LazyList && !((LazyList)tours).isClosed()) {
                ((LazyList)tours).close();
            }

            // Assigns the fragment's tours field, which afterTextChanged and onItemClick also
            // read.
            tours = newTours;

            this.notifyDataSetChanged();
        }


        /**
         * Child views of one row, stored as that row's tag.
         */
        public class ViewHolder {
            public ImageView icon;
            public SubtitableTextView nameView;
            public RelativeLayout lockIcon;
            public TextView countView;
        }
    }
}
