/*
 * Renders each choice of a multi-select list as a CheckedTextView and enforces minimum and maximum
 * selection counts when rows are tapped. getView works out a row's checked state in one of two
 * ways. If ListDelegateAdapter.mCheckedListHashMap already holds a Boolean list under key, that
 * list is used. Otherwise it loads the ListItem for itemId and marks each ListElement whose key is
 * among the ids ListDelegateAdapter extracts from stringArrayValue. toggleItem reads or builds the
 * per-key list, flips the tapped row when the limits allow, and stores the list back into that
 * shared map. Adapter positions index the ListElement list, so that list must be at least as long
 * as the adapter's strings.
 */
package com.alsadex.modules.lns.details.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.Toast;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.dao.ListItemDao;
import com.alsadex.dispatch2.DispatcherRegistry;
import com.alsadex.models.ListElement;
import com.alsadex.models.ListItem;
import com.alsadex.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Row adapter whose checked state lives in ListDelegateAdapter's static map under key, not in the
 * adapter itself.
 */
public class ListChoiceAdapter extends ArrayAdapter<String> {

    String stringArrayValue;
    String key;
    String itemId;
    int minSelection;
    /**
     * A maxSelection of -1 means there is no upper limit, as tested in toggleItem.
     */
    int maxSelection;

    public ListChoiceAdapter(Context context, String stringArrayValue, String key, String itemId, int minSelection, int maxSelection, List<String> objects, int resource) {
        super(context, resource, objects);
        this.stringArrayValue = stringArrayValue;
        this.key = key;
        this.itemId = itemId;
        this.minSelection = minSelection;
        this.maxSelection = maxSelection;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // ArrayAdapter inflates or recycles the resource layout and binds the string for this
        // position into the view with id text1.
        View view = super.getView(position, convertView, parent);
        ViewHolder holder;

        // A holder is created only for newly inflated rows. Recycled rows already carry one in
        // their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            holder.checkedText = view.findViewById(android.R.id.text1);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Built on every bind by re-querying the ListItem. Example: ids {"a","c"} against element
        // keys a, b, c give [true, false, true].
        List<Boolean> checkedListState = new ArrayList<>();
        ListItem listItem = DispatcherRegistry
                .getDaoSession()
                .getListItemDao()
                .queryBuilder()
                .where(ListItemDao.Properties.Id.eq(itemId))
                .unique();
        List<ListElement> elements = listItem.getListElementList();
        for (int i = 0; i < elements.size(); i++) {
            if (CollectionUtils.containsString(ListDelegateAdapter.getIdsItemsByLnsFieldStringArrayValue(stringArrayValue), elements.get(i).getKey()))
                checkedListState.add(true);
            else
                checkedListState.add(false);
        }

        // 12 dp is converted to pixels for the current screen density, for example 24 px at a
        // density of 2.0.
        holder.checkedText.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics()));
        List<Boolean> storedListState = ListDelegateAdapter.mCheckedListHashMap.get(key);
        // The stored list takes priority, so a tap made earlier survives view recycling and later
        // rebinds.
        holder.checkedText.setChecked(storedListState != null ? storedListState.get(position) : checkedListState.get(position));
        // The listener is set again on every bind so that it captures this row's current position.
        holder.checkedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View peView) {
                toggleItem(peView, convertView, position, key, minSelection, maxSelection, parent);
            }
        });

        return view;
    }

    /**
     * Caches the row's CheckedTextView in the view tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public CheckedTextView checkedText;
    }

    /**
     * Flips the tapped row within the min/max limits and saves the resulting state under key. If a
     * limit blocks the change, it shows a toast instead.
     */
    private void toggleItem(View peView, View convertView, int pPosition, String key, int minSelection, int maxSelection, ViewGroup parent) {

        CheckedTextView rowTextView = ((CheckedTextView) peView.findViewById(android.R.id.text1));
        // we check the item if it's not checked and uncheck it if it's the contrary
        List<Boolean> checkedListState = ListDelegateAdapter.mCheckedListHashMap.get(key);

        // No state stored for this key yet. The new list has one false entry per ListElement of
        // the item.
        if (checkedListState == null) {
            checkedListState = new ArrayList<>();
            ListItem listItem = DispatcherRegistry.getDaoSession().getListItemDao().queryBuilder().where(ListItemDao.Properties.Id.eq(this.itemId)).unique();
            List<ListElement> elements = listItem.getListElementList();
            int size = elements.size();
            for (int i = 0; i < size; i++)
                checkedListState.add(i, false);
        }

        if (rowTextView.isChecked()) {
            // Unchecking is allowed only while the remaining count stays at or above minSelection.
            // For example, with minSelection 1 and one row checked, 1 - 1 = 0 < 1, so the row
            // stays checked and the toast appears.
            int numberOfChecked = countChecked(checkedListState);

            if (numberOfChecked - 1 >= minSelection) {
                rowTextView.setChecked(false);
                checkedListState.set(pPosition, false);
                // Putting the list back makes it the state that later binds and taps read. When
                // the list came from the map, this stores the same instance again.
                ListDelegateAdapter.mCheckedListHashMap.put(key, checkedListState);
            } else {
                String messageError = String.format(getContext().getString(R.string.must_select_x_items), minSelection);
                Toast.makeText(getContext(), messageError, Toast.LENGTH_SHORT).show();
            }
        } else { // select the item
            // Checking is refused once the count has reached maxSelection. For example, with a
            // maximum of 2 and two rows checked, a third tap only shows the toast.
            if (countChecked(checkedListState) >= maxSelection && maxSelection != -1) {
                String message = String.format(getContext().getString(R.string.cannot_select_more_x_items), maxSelection);
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            } else {
                rowTextView.setChecked(true);
                checkedListState.set(pPosition, true);
                ListDelegateAdapter.mCheckedListHashMap.put(key, checkedListState);
            }
        }

    }

    /**
     * Counts the true entries, and returns 0 when CollectionUtils.isEmpty reports the list as
     * empty.
     */
    private int countChecked(List<Boolean> checkedListState) {
        int nbChecked = 0;

        if (!CollectionUtils.isEmpty(checkedListState)) {
            for (Boolean isChecked : checkedListState) {
                if (isChecked) {
                    nbChecked++;
                }
            }
        }

        return nbChecked;
    }

}
