/*
 * Shows one level of a category tree as a filter list and keeps the user's selection in shared
 * preferences. loadData fetches the children of the argument category, or the top level when it is
 * null. It keeps top-level entries only if the module settings name them, counts each entry's own
 * children, and onDataLoaded then hands the list to CategoryAdapter. Rows with more than one child
 * open a deeper level through the parent LnsFilterMainFragment, while leaf rows and the "all" row
 * toggle ids in the filtersCatIds string set. That set is read into selectedIds at construction
 * and rewritten and committed after each change, and LnsFilterMainFragment reads it back when
 * filters are applied.
 */
package com.alsadex.modules.lns.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.view.SupportMenuInflater;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.animation.Interpolators;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.modules2.LnsModuleData;
import com.alsadex.models.LnsCategory;
import com.alsadex.modules.lns.base.GELnsBasicFragment;
import com.alsadex.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LnsFilterFragment extends GELnsBasicFragment implements AdapterView.OnItemClickListener {

    private static String lnsId;
    private ListView listView;
    private CategoryAdapter categoryAdapter;
    private List<LnsCategory> categories;
    /**
     * Holds the child count per listed category, filled in loadData and read by getItemViewType to
     * choose between parent and leaf rows. It is cleared on each load so counts from an earlier
     * level don't linger.
     */
    private final Map<LnsCategory, Integer> categoryCounts = new HashMap<>();
    private Context context;

    private SharedPreferences prefs = Application.getInstance().getPrefs();
    private SharedPreferences.Editor prefsEditor = prefs.edit();
    /**
     * Working copy of the stored id set, taken once when the fragment is constructed. Because it
     * is a new HashSet, it can be changed and written back with putStringSet.
     */
    private Set<String> selectedIds = new HashSet<>(prefs.getStringSet("filtersCatIds", new HashSet<String>()));

    /**
     * A null category means the top level. The category travels in the arguments under
     * "args_category" and is read back in loadData.
     */
    public static LnsFilterFragment newInstance(String moduleId, LnsCategory category) {
        lnsId=moduleId;
        Bundle args = new Bundle();
        putModuleId(moduleId, args);
        args.putParcelable("args_category", category);
        LnsFilterFragment fragment = new LnsFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.lns_filter_fragment;
    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        int anim = 0;
        int start_offset = 0;

        // TRANSIT_NONE is the transition LnsFilterMainFragment uses for the first level, and only
        // its entry waits 150 ms. The other cases only choose slide directions.
        switch (transit) {
            case FragmentTransaction.TRANSIT_NONE:
                start_offset = enter ? 150 : 0;
                anim = enter ? R.anim.slide_in_right : android.R.anim.slide_out_right;
                break;
            case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
                anim = enter ? android.R.anim.slide_in_left : android.R.anim.slide_out_right;
                break;
            case FragmentTransaction.TRANSIT_FRAGMENT_OPEN:
                anim = enter ? R.anim.slide_in_right : R.anim.slide_out_left;
                break;
            default:
                anim = enter ? R.anim.slide_in_right : R.anim.slide_out_left;
                break;
        }

        // Every case shares a 330 ms duration and fill-after, so the fragment keeps its final
        // position when the slide ends.
        Animation a = AnimationUtils.loadAnimation(getActivity(), anim);
        a.setFillAfter(true);
        a.setDuration(330);
        a.setInterpolator(Interpolators.fastOutSlowIn);
        a.setStartOffset(start_offset);

        return a;
    }

    @Override
    protected void bindAdvertViews(View advertView) {
        super.bindAdvertViews(advertView);
        listView = (ListView) advertView.findViewById(R.id.listview);
    }

    @Override
    protected void loadAdverts() {
        super.loadAdverts();
        // Relies on bindAdvertViews having already set listView. The application context kept next
        // is used for image loading in the adapter.
        listView.setOnItemClickListener(this);
        context = getActivity().getApplicationContext();

    }

    @Override
    protected Object loadData() {
        super.loadData();
        LnsCategory category = getArguments().getParcelable("args_category");

        String catId = category == null ? null : category.getId();
        // Lists the children of the argument category, or the top-level categories when both the
        // id and the category are null.
        categories = ((LnsModuleData) getModel()).listCategories(catId, category);

        // Replaces the raw list with the filtered one, so categories must already hold the raw
        // list when loadFilteredCategories runs.
        categories = loadFilteredCategories();

        categoryCounts.clear();
        for (LnsCategory cat : categories) {

            // Counts children with the three-argument listCategories. For example, 3 children make
            // the row a parent in getItemViewType, while 0 or 1 make it a leaf.
            int count = ((LnsModuleData) getModel()).listCategories(cat.getId(), cat, false).size();
            categoryCounts.put(cat, count);
        }

        // Returns null, because the loaded state lives in categories and categoryCounts instead.
        return null;
    }



    /**
     * Keeps a top-level category only when its id appears in the module's filter setting, and
     * keeps every other category that has a non-null id. The setting is split on the control
     * character (char) 29. For example, a setting of "a", the separator, then "b" keeps top-level
     * categories a and b and drops a top-level c.
     */
    private List<LnsCategory> loadFilteredCategories() {
        List<LnsCategory> catList = new ArrayList<>();
        String[] filter = getModule().getLnsSettings().getFilters().split(String.valueOf((char) 29));
        for (LnsCategory category : categories) {
            if (isTopLevelCategory(category)) {
                if (containsId(filter, category.getId())) {
                    catList.add(category);
                }
            } else if (category.getId() != null) {
                catList.add(category);
            }
        }
        return catList;
    }

    /**
     * A category counts as top level when it has a non-empty id and an empty or null parent id.
     */
    private boolean isTopLevelCategory(LnsCategory category) {
        return !TextUtils.isEmpty(category.getId())
                && TextUtils.isEmpty(category.getIdCategoryParent());
    }

    /**
     * Uses an exact string match against each filter entry. A null category_id matches as soon as
     * the array has any element.
     */
    private boolean containsId(String[] filters, String category_id) {
        boolean containsIt = false;
        for (String id : filters) {
            if (category_id == null || category_id.equals(id)) {
                containsIt = true;
                break;
            }
        }
        return containsIt;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onDataLoaded(Object data) {
        super.onDataLoaded(data);


        // A new adapter is created on each load, so it always reads the current categories and
        // categoryCounts.
        listView.setAdapter(categoryAdapter = new CategoryAdapter());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int type = categoryAdapter.getItemViewType(position);
        LnsCategory category = categoryAdapter.getCategory(position);
        // The "all" check comes first, so the "all" row never reaches the switch below, whatever
        // its view type.
        if (category.getType().equals("all")) {
            toggleAllItems(view, parent);
        } else {
            switch (type) {

                case CategoryAdapter.TYPE_LEAF:
                    // Fetching the row through getView re-binds it, so the checkbox state read
                    // next comes from the stored filtersCatIds set.
                    View row = categoryAdapter.getView(
                            position, view, parent);
                    CheckBox checkBox = (CheckBox) row.findViewById(com.facebook.react.R.id.checkbox);
                    boolean checked = checkBox.isChecked();
                    String category_id = categoryAdapter.getCategory(position).getId();
                    if (checked) {
                        // Updates both a per-id key and the id set. The set is the one
                        // LnsFilterMainFragment reads when applying filters.
                        prefsEditor.remove(category_id);
                        selectedIds.remove(category_id);
                    } else {
                        prefsEditor.putString(category_id,
                                "isChecked");
                        selectedIds.add(category_id);
                    }
                    prefsEditor.putStringSet("filtersCatIds", selectedIds);
                    prefsEditor.commit();
                    // The checkbox is flipped after the commit, so it matches the state now
                    // stored.
                    checkBox.setChecked(!checked);
                    break;
                case CategoryAdapter.TYPE_PARENT:
                    // Requires the enclosing fragment to be an LnsFilterMainFragment, which
                    // replaces this level with the chosen category's children.
                    openSubCategory(category);
                    break;
            }
        }
    }

    private void openSubCategory(LnsCategory category) {
        ((LnsFilterMainFragment) getParentFragment()).openCategoryFilter(category);
    }

    /**
     * Decides from whether a per-id preference key exists rather than from selectedIds, and writes
     * only those per-id keys, leaving the filtersCatIds set unchanged. For the "all" row it
     * forwards to onAllChecked or onAllUnchecked based on the current checkbox state.
     */
    public void onItemCheckToggled(int position, CategoryViewHolder holder) {
        String category_id = null;
        if (prefs.contains(categoryAdapter.getCategory(position)
                .getId())) {
            category_id = categoryAdapter.getCategory(position)
                    .getId();
        }
        if (categoryAdapter.getCategory(position).getType().equals("all")) {
            if (holder.checkBox.isChecked()) {
                onAllChecked();
            } else {
                onAllUnchecked();
            }
        } else {
            if (category_id != null) {
                prefsEditor.remove(category_id);
                holder.checkBox.setChecked(false);
            } else {
                prefsEditor.putString(category_id, getModuleId());
                holder.checkBox.setChecked(true);
            }
        }
        prefsEditor.commit();
    }

    public void onAllChecked() {

    }

    public void onAllUnchecked() {
    }

    public void toggleAllItems(View view, AdapterView<?> parent) {
        // The arrays are sized by the adapter count but filled by visible child index, so only the
        // slots of on-screen rows get checkboxes.
        CheckBox[] cBoxes = new CheckBox[parent.getCount()];
        TextView[] textViews = new TextView[parent.getCount()];
        boolean allChecked = true;
        for (int i = 0; i < parent.getCount(); i++) {
            View item = parent.getChildAt(i);
            // Rows outside the visible area have no child view
            if (item == null) {
                continue;
            }

            cBoxes[i] = (CheckBox) item
                    .findViewById(com.facebook.react.R.id.checkbox);
            textViews[i] = (TextView) item
                    .findViewById(R.id.textview);
            // One visible, labelled, unchecked row is enough to make allChecked false, which turns
            // the action into check-all. For example, two of three visible rows checked leads to
            // all three being checked and all ids added.
            if (cBoxes[i] != null && !cBoxes[i].isChecked() && textViews[i] != null) {
                allChecked = false;
            }
        }
        // Drops the stored filter set before it is written again.
        prefsEditor.remove("filtersCatIds");
        for (int i = 0; i < parent.getCount(); i++) {
            if (cBoxes[i] != null) {
                cBoxes[i].setChecked(!allChecked);
            }
            // When unchecking all, each id is removed from selectedIds before the set is written
            // back.
            if (!allChecked) {
                // Ids are taken for every adapter position, including off-screen rows, parent
                // categories and the "all" row itself.
                selectedIds.add(categoryAdapter.getCategory(i).getId());
            } else {
                selectedIds.remove(categoryAdapter.getCategory(i).getId());
            }
        }
        // This put in the same editor supersedes the removal above, so the committed set is
        // exactly selectedIds.
        prefsEditor.putStringSet("filtersCatIds", selectedIds);
        prefsEditor.commit();
    }

    /**
     * Holds the inflated row's subviews. Fields a row type doesn't use stay null, such as checkBox
     * for parent rows and arrowView for leaf rows.
     */
    static class CategoryViewHolder {
        ViewGroup container;
        TextView nameView;
        CheckBox checkBox;
        TextView arrowView;
        ImageView iconView;
    }

    /**
     * Renders categories as three row kinds and routes row clicks back to the fragment.
     */
    class CategoryAdapter extends BaseAdapter {

        private static final int TYPE_LEAF = 0;
        private static final int TYPE_PARENT = 1;
        private static final int TYPE_ALL = 2;
        private LayoutInflater inflater = LayoutInflater.from(getActivity());
        private SupportMenuInflater menuInflater = new SupportMenuInflater(getActivity());

        @Override
        public int getCount() {
            return categories == null ? 0 : categories.size();
        }

        @Override
        public Object getItem(int position) {
            return getCategory(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public LnsCategory getCategory(int position) {
            return categories.get(position);
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {

            LnsCategory category = getCategory(position);
            // Every listed category needs an entry here, which loadData supplies for each element
            // of categories.
            int count = categoryCounts.get(category);
            if (category.getType().equals("all")) {
                return TYPE_ALL;
            } else {
                // More than one child makes a parent row with a forward arrow, and 0 or 1 makes a
                // checkable leaf.
                return count > 1 ? TYPE_PARENT : TYPE_LEAF;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewGroup itemView;
            int type = getItemViewType(position);
            final CategoryViewHolder holder;
            LnsCategory category = getCategory(position);

            // With getViewTypeCount returning 3, a recycled view comes from the same type, so the
            // holder taken from its tag matches the current type.
            if (convertView == null) {
                holder = new CategoryViewHolder();
                switch (type) {
                    case TYPE_LEAF:
                        itemView = (ViewGroup) inflater.inflate(
                                R.layout.lns_filter_item_leaf, parent, false);
                        holder.container = itemView;
                        holder.nameView = (TextView) itemView.findViewById(R.id.textview);
                        holder.checkBox = (CheckBox) itemView.findViewById(com.facebook.react.R.id.checkbox);
                        holder.container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemCheckToggled(position, holder);
                            }
                        });
                        holder.iconView = (ImageView) itemView.findViewById(R.id.imageview_list_item_category_img);
                        break;
                    case TYPE_PARENT:
                        itemView = (ViewGroup) inflater.inflate(
                                R.layout.lns_filter_item_parent, parent, false);
                        holder.nameView = (TextView) itemView.findViewById(R.id.textview);
                        holder.arrowView = (TextView) itemView
                                .findViewById(R.id.arrow_forward);
                        holder.container = itemView;
                        break;
                    case TYPE_ALL:
                        itemView = (ViewGroup) inflater.inflate(
                                R.layout.lns_filter_item_leaf, parent, false);
                        holder.container = itemView;
                        holder.nameView = (TextView) itemView.findViewById(R.id.textview);
                        holder.checkBox = (CheckBox) itemView.findViewById(com.facebook.react.R.id.checkbox);
                        // The "all" row reuses the leaf layout but hides the checkbox. Its icon is
                        // set only at inflation, not on reuse.
                        holder.checkBox.setVisibility(View.GONE);
                        holder.iconView = (ImageView) itemView.findViewById(R.id.imageview_list_item_category_img);
                        if (!TextUtils.isEmpty(category.getIcon())) {
                            ImageLoader.loadImage(context, category.getIcon()).into(holder.iconView);
                            holder.iconView.setVisibility(View.VISIBLE);
                        } else {
                            holder.iconView.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        itemView = null;

                }
                itemView.setTag(holder);
                convertView = itemView;
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }

            boolean isDate = false;

            switch (type) {
                case TYPE_PARENT:
                    isDate = false;
                    break;
                case TYPE_LEAF:
                    // The checked state comes from the committed preference set rather than
                    // selectedIds, so a row shows what was last committed.
                    Set<String> storedIds = prefs.getStringSet("filtersCatIds", null);
                    holder.checkBox.setChecked(storedIds != null
                            && storedIds.contains(getCategory(position).getId()));
                    if (!TextUtils.isEmpty(category.getIcon())) {
                        ImageLoader.loadImage(context, category.getIcon()).into(holder.iconView);
                        holder.iconView.setVisibility(View.VISIBLE);
                    } else {
                        holder.iconView.setVisibility(View.GONE);
                    }
                    String display = getCategory(position).getDisplay();
                    // A "date" display means the name holds epoch milliseconds as text, which is
                    // formatted in the event time zone below. Long.parseLong throws on a
                    // non-numeric name.
                    isDate = !TextUtils.isEmpty(display) && display.equals("date");
                    break;
            }
            if (isDate) {
                holder.nameView.setText(DateUtils.formatShortDate(
                        new Date(Long.parseLong(getCategory(position).getName())),
                        Application.getInstance().getEventTimeZone()));
            } else {
                holder.nameView.setText(getCategory(position).getName());

            }

            // For leaf and "all" rows the container is this same view, so this listener replaces
            // the one set at inflation and clicks go to onItemClick.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(listView, v, position, getItemId(position));
                }
            });

            return convertView;
        }
    }
}
