/*
 * Lists the current event's lead qualifiers from the database and lets the user check a single row
 * in a modal action mode to edit or delete it. The bottom bar adds or renames qualifiers through
 * addQualifier and updateQualifier. loadAdverts wires the list's choice mode, the empty view and
 * the bottom bar, then calls loadQualifiers, which builds QualifierAdapter on first load and
 * afterwards hands it each new list. Writes go to the DAO and then through the LeadsManager
 * model's saveQualifiers and deleteQualifiers, and a TimestampHolder event reloads the list. The
 * bottom bar callbacks and the delete and edit menu items are set up only when
 * LeadsQualifier.getLeadsQualifierHasCreate() returns true.
 */
package com.alsadex.modules.leads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import logging.core.Logger;

import com.alsadex.Application;
import com.alsadex.auth.LeadsAccountHelper;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.timing.TimestampHolder;
import com.alsadex.modules2.LeadsManager;
import com.alsadex.colors.NoneButton;
import com.alsadex.dao.LeadsQualifierQualifiersDao;
import com.alsadex.models.LeadsQualifier;
import com.alsadex.models.LeadsQualifierQualifiers;
import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.modules.leads.widget.LeadsQualifierBottomBar;

import de.greenrobot.dao.query.LazyList;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class LeadsQualifierFragment extends LeadsBasicFragment implements ViewStub.OnInflateListener, AbsListView.MultiChoiceModeListener, LeadsQualifierBottomBar.Callbacks {
    private ViewStub emptyStub;
    /**
     * Set in onAttach; loadQualifiers builds the adapter only once this is non-null.
     */
    private Context context;
    private LeadsQualifierBottomBar bottomBar;
    /**
     * Kept so that finishActionMode can close the current selection mode from the bottom bar.
     */
    private ActionMode actionMode;

    public ListView listView;
    public List<LeadsQualifierQualifiers> qualifiers;
    public QualifierAdapter adapter;

    public LeadsQualifierFragment() {
    }

    /**
     * Returns a fresh fragment rather than this one, carrying the module id in the arguments built
     * by createModuleArgs.
     */
    public LeadsQualifierFragment newInstance(String moduleId) {
        final LeadsQualifierFragment fragment = new LeadsQualifierFragment();

        final Bundle args = createModuleArgs(moduleId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.leads_fragment_qualifier;
    }

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        listView = (ListView) view.findViewById(R.id.listview);
        emptyStub = (ViewStub) view.findViewById(R.id.empty);
        bottomBar = (LeadsQualifierBottomBar) view.findViewById(R.id.container_new_product);
    }

    @Override
    protected void loadAdverts() {
        super.loadAdverts();
        // In MULTIPLE_MODAL mode, a long press starts an action mode, and this fragment's
        // MultiChoiceModeListener methods handle its menu and checks.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(this);
        emptyStub.setOnInflateListener(this);

        // Without create permission the bar is hidden and never gets callbacks, so it cannot add
        // or rename qualifiers.
        if (LeadsQualifier.getLeadsQualifierHasCreate()) {
            bottomBar.setCallbacks(this);
        } else {
            bottomBar.setVisibility(View.GONE);
        }

        loadQualifiers();
    }

    public void loadQualifiers() {
        // Reads from the current event's session, while addQualifier and updateQualifier write to
        // getEventId()'s session; both must name the same event for a new qualifier to show
        // here.
        qualifiers = Application.getInstance().getSession(Application.getInstance().getCurrentEventId()).getLeadsQualifierQualifiersDao().queryBuilder().build().list();
        // On first load the adapter is created. On later loads the list is swapped in through
        // setQualifiers, which also closes a previous LazyList. While context is still null no
        // adapter is set, so the list stays empty until a later call.
        if (listView.getAdapter() == null) {
            if (context != null) {
                adapter = new QualifierAdapter(context, qualifiers);
                listView.setAdapter(adapter);
                // ListView shows this stub while the adapter has zero rows; making a ViewStub
                // visible inflates it, which calls onInflate.
                listView.setEmptyView(emptyStub);
            }
        } else {
            ((QualifierAdapter) listView.getAdapter()).setQualifiers(qualifiers);
        }
    }

    public void notifyAdapterChanged() {
        // Needs loadQualifiers to have created the adapter first; before that the field is null.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInflate(ViewStub viewStub, View view) {
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Stored so that finishActionMode can end this mode later.
        actionMode = mode;
        // Cleared and then filled only under create permission, so without it the mode has no
        // delete or edit items.
        menu.clear();
        if (LeadsQualifier.getLeadsQualifierHasCreate()) {
            menu.add(Menu.NONE, R.id.menu_delete, Menu.NONE, R.string.delete)
                    .setIcon(((GEBaseActivity) getActivity()).getThemedDrawable(
                            R.drawable.leads_ic_action_trash_holo_dark,
                            R.drawable.leads_ic_action_trash_holo_light))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(Menu.NONE, R.id.menu_edit, Menu.NONE, R.string.edit)
                    .setIcon(((GEBaseActivity) getActivity()).getThemedDrawable(
                            R.drawable.leads_ic_action_edit_holo_dark,
                            R.drawable.leads_ic_action_edit_holo_light))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // On check, a non-editable qualifier hides edit and delete and sets a warning title, while
        // an editable one shows them again. Unchecking leaves the menu as it was.
        if (LeadsQualifier.getLeadsQualifierHasCreate()) {
            MenuItem editMenu = mode.getMenu().findItem(R.id.menu_edit);
            MenuItem deleteMenu = mode.getMenu().findItem(R.id.menu_delete);
            if(checked){
                LeadsQualifierQualifiers qualifier = adapter.getQualifier(position);
                if(!qualifier.getIsEditable()){
                    mode.setTitle(getResources().getString(R.string.leads_qualifier_not_editable));
                    if (editMenu != null) {
                        editMenu.setVisible(false);
                    }
                    if (deleteMenu != null) {
                        deleteMenu.setVisible(false);
                    }
                }else {
                    mode.setTitle("");
                    if (editMenu != null) {
                        editMenu.setVisible(true);
                    }
                    if (deleteMenu != null) {
                        deleteMenu.setVisible(true);
                    }
                }
            }
        } else {
                // Without create permission the title is always the not-editable warning.
                mode.setTitle(getResources().getString(R.string.leads_qualifier_not_editable));
        }
        SparseBooleanArray checkedItemPositions = listView
                .getCheckedItemPositions();

        // Only one item may stay checked: uncheck every other one
        if (listView.getCheckedItemCount() > 1) {
            // Example: row 2 is checked and the user checks row 5; the count is 2, the loop finds
            // key 2, which is not 5, and unchecks it, leaving only row 5.
            for (int i = 0; i < checkedItemPositions.size(); i++) {
                if (checkedItemPositions.valueAt(i)) {
                    if (checkedItemPositions.keyAt(i) != position) {
                        View child = getVisibleChild(position);
                        if (child != null) {
                            child.setBackgroundColor(0);
                        }
                        listView.setItemChecked(
                                checkedItemPositions.keyAt(i),
                                false);
                    }
                }
            }
        }

        final boolean selected = checked;
        // getVisibleChild maps the adapter position to an index among visible children; a row
        // scrolled off screen has no view and is skipped.
        View row = getVisibleChild(position);
        // A checked row takes the background drawable from the theme settings, cast to NoneButton;
        // an unchecked row gets color 0, which is transparent.
        if (row != null) {
            if (selected) {
                row.setBackgroundDrawable(((NoneButton)getThemeSettings()).getBackgroundDrawable());
            } else {
                row.setBackgroundColor(0);
            }
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        switch (item.getItemId()) {
            // Each action runs and then finishes the mode, which calls onDestroyActionMode and
            // clears the row backgrounds.
            case R.id.menu_delete:
                deleteSelected();
                mode.finish();
                return true;
            case R.id.menu_edit:
                editSelected();
                mode.finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        clearItemBackgrounds();
    }

    private View getVisibleChild(int position) {
        // Example: with first visible position 10, position 12 maps to child index 2; getChildAt
        // returns null for an index outside the children.
        return listView.getChildAt(position - listView.getFirstVisiblePosition());
    }

    private void clearItemBackgrounds() {
        // Only rows that currently have views are reset.
        for (int i = 0; i < listView.getChildCount(); i++) {
            listView.getChildAt(i).setBackgroundColor(0);
        }
    }

    @Override
    public boolean addQualifier(String value){
        if(!TextUtils.isEmpty(value)){
            LeadsQualifierQualifiers qualifier = new LeadsQualifierQualifiers();
            qualifier.set_id(UUID.randomUUID().toString());
            qualifier.setUnik(qualifier.get_id());
            qualifier.setValue(value);
            qualifier.setAccount_id(LeadsAccountHelper.emptyLabel);
            qualifier.setIsCustom(true);
            qualifier.setIsEditable(true);
            qualifier.setLastUpdate(new Date().getTime());

            LeadsQualifierQualifiersDao qualifiersDao = Application.getInstance().getSession(getEventId()).getLeadsQualifierQualifiersDao();
            qualifiersDao.insert(qualifier);

            // The row is read back by its random _id, so the row just inserted is the one taken.
            List<LeadsQualifierQualifiers> qualifiers = qualifiersDao.queryBuilder().where(LeadsQualifierQualifiersDao.Properties._id.eq(qualifier.get_id())).build().list();
            LeadsQualifierQualifiers lastQualifier = qualifiers.get(qualifiers.size()-1);

            if(lastQualifier != null) {
                lastQualifier.setUnik(String.valueOf(lastQualifier.get_id()));
                saveQualifier(lastQualifier);
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean updateQualifier(String id, String qualifier){
        if(!TextUtils.isEmpty(qualifier)) {
            LeadsQualifierQualifiersDao qualifiersDao = Application.getInstance().getSession(getEventId()).getLeadsQualifierQualifiersDao();
            LeadsQualifierQualifiers updateQualifier =  qualifiersDao.queryBuilder().where(LeadsQualifierQualifiersDao.Properties._id.eq(id)).build().unique();
            if(updateQualifier != null) {
                updateQualifier.setValue(qualifier);
                updateQualifier.setLastUpdate(new Date().getTime());
                saveQualifier(updateQualifier);
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean finishActionMode(){
        if(actionMode != null)
            actionMode.finish();
        // Returns false whether or not a mode was open to finish.
        return false;
    }

    private void editSelected() {
        // Editing needs exactly one checked row; any other count is logged and ignored.
        if (listView.getCheckedItemCount() != 1) {
            Logger.e("Edit with count %d, aborting", listView.getCheckedItemCount());
            return;
        }
        SparseBooleanArray checkedItemPositions = listView
                .getCheckedItemPositions();
        int i = 0;
        // SparseBooleanArray can keep false entries for rows that were unchecked, so the loop
        // skips them. Example: entries {2:false, 5:true} stop at i = 1, giving position 5. The
        // count check above guarantees one true entry.
        for (; !checkedItemPositions.valueAt(i); i++) ;

        int position = checkedItemPositions.keyAt(i);

        LeadsQualifierQualifiers qualifier = adapter.getQualifier(position);
        // Opens the bottom bar's edit mode, prefilled with the qualifier's _id and current text.
        if(qualifier != null)
            bottomBar.showEdit(qualifier.get_id(), qualifier.getValue());
    }

    private void deleteSelected() {
        SparseBooleanArray checkedItemPositions = listView
                .getCheckedItemPositions();
        // Each checked position is passed to the model for deletion; the list itself is not
        // reloaded here.
        for (int i = 0; i < checkedItemPositions.size(); i++) {
            if (checkedItemPositions.valueAt(i)) {
                deleteQualifier(adapter.getQualifier(checkedItemPositions.keyAt(i)));
            }
        }
    }

    private void saveQualifier(LeadsQualifierQualifiers qualifier) {
        LeadsManager model = getModel();
        model.saveQualifiers(qualifier);
    }

    private void deleteQualifier(LeadsQualifierQualifiers qualifier) {
        LeadsManager model = getModel();
        model.deleteQualifiers(qualifier);
    }

    /**
     * Reloads from the current event's session on a TimestampHolder, then notifies the adapter.
     */
    public void onEventMainThread(TimestampHolder timestampHolder) {
        loadQualifiers();
        notifyAdapterChanged();
    }

    /**
     * Rows use the platform's one-line list item; item ids are plain positions, so they change
     * whenever the list is reloaded.
     */
    public class QualifierAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<LeadsQualifierQualifiers> qualifiers;

        public QualifierAdapter(Context context, List<LeadsQualifierQualifiers> qualifiers) {
            inflater = LayoutInflater.from(context);
            this.qualifiers = qualifiers;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return qualifiers == null ? 0 : qualifiers.size();
        }

        public LeadsQualifierQualifiers getQualifier(int position) {
            return qualifiers.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getQualifier(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // The holder is stored in the view's tag so that recycled rows skip the
                // findViewById call.
                convertView = inflater.inflate(android.R.layout.simple_list_item_1, null, false);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LeadsQualifierQualifiers qualifier = getQualifier(position);
            // A null or empty value shows as blank text. Non-editable qualifiers are drawn grey
            // and editable ones black.
            String title = !TextUtils.isEmpty(qualifier.getValue()) ? qualifier.getValue(): "";
            holder.text.setText(title);
            if(!qualifier.getIsEditable()){
                holder.text.setTextColor(Color.GRAY);
            }else {
                holder.text.setTextColor(Color.BLACK);
            }

            return convertView;
        }

        public void setQualifiers(List<LeadsQualifierQualifiers> qualifiers) {
            // Passing the same list instance does nothing. A different list closes the previous
            // LazyList, which releases its cursor, before the swap.
            if (this.qualifiers != qualifiers) {
                if (this.qualifiers != null && this.qualifiers instanceof LazyList) {
                    ((LazyList<?>) this.qualifiers).close();
                }
                this.qualifiers = qualifiers;
                // Calls the outer fragment's notifyAdapterChanged, which notifies the adapter
                // field that loadQualifiers set to this instance.
                notifyAdapterChanged();
            }
        }

        private class ViewHolder {
            TextView text;
        }
    }

}
