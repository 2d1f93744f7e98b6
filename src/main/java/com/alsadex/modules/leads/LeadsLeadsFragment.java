/*
 * Lists the current event's lead encounters that are not flagged deleted and opens the details of
 * the one tapped. loadData queries the event's DAO session; onDataLoaded keeps the result in
 * encounters and binds it to a two-line adapter; onItemClick reads that same list by position, so
 * rows and clicks always agree. The module screen passed to the details lives in a static weak
 * reference shared by every instance, so attachModule has to be called before a tap for the
 * details to receive it.
 */
package com.alsadex.modules.leads;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.dao.LeadsEncounterDao;
import com.alsadex.models.LeadsEncounter;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The leads scanned in the event (encounters not deleted), latest scan first. A tap opens the
 * lead's details, whose saves refresh the leads module screen attached with
 * {@link #attachModule(LeadsModuleFragment)}.
 */
public class LeadsLeadsFragment extends LeadsBasicFragment implements AdapterView.OnItemClickListener {

    /**
     * Static, so one attachment serves every list instance; weak, so the list does not keep a
     * closed module screen alive, and get() then yields null, which is passed on unchanged.
     */
    private static WeakReference<LeadsModuleFragment> moduleRef = new WeakReference<>(null);

    private ListView listView;
    private View emptyView;
    /**
     * Set only in onDataLoaded and indexed by the clicked position, which matches because the
     * adapter wraps this same list.
     */
    private List<LeadsEncounter> encounters;

    public static LeadsLeadsFragment newInstance(String moduleId) {
        LeadsLeadsFragment fragment = new LeadsLeadsFragment();
        fragment.setArguments(createModuleArgs(moduleId));
        return fragment;
    }

    /**
     * The leads module screen that lists open from, told when a lead is saved.
     */
    public static void attachModule(LeadsModuleFragment module) {
        moduleRef = new WeakReference<>(module);
    }

    public LeadsLeadsFragment() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_leads_leads;
    }

    @Override
    protected boolean shouldStartLoading() {
        return true;
    }

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        listView = (ListView) view.findViewById(R.id.listview_leads);
        emptyView = view.findViewById(android.R.id.empty);
    }

    @Override
    protected Object loadData() {
        // A null IsDeleted counts as not deleted, so rows whose flag was never set still show;
        // orderDesc on Scan_date puts the latest scan first.
        return Application.getInstance().getSession(Application.getInstance().getCurrentEventId())
                .getLeadsEncounterDao().queryBuilder()
                .whereOr(LeadsEncounterDao.Properties.IsDeleted.eq(false), LeadsEncounterDao.Properties.IsDeleted.isNull())
                .orderDesc(LeadsEncounterDao.Properties.Scan_date)
                .list();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDataLoaded(Object result) {
        super.onDataLoaded(result);
        // The load can finish after the fragment left its activity or before its views were bound;
        // nothing is bound then and encounters keeps its old value.
        if (getActivity() == null || listView == null) {
            return;
        }
        encounters = (List<LeadsEncounter>) result;
        // Read once and captured by the adapter, so every row, title and subtitle, uses the
        // theme's content text color.
        final int textColor = getThemeSettings().getContentTextColor();
        listView.setAdapter(new ArrayAdapter<LeadsEncounter>(getActivity(), android.R.layout.simple_list_item_2,
                android.R.id.text1, encounters) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base adapter fills text1 from the item's toString through the given text1
                // id; the lines below overwrite both texts.
                View view = super.getView(position, convertView, parent);
                LeadsEncounter encounter = getItem(position);
                String first = encounter.getFirstname() == null ? "" : encounter.getFirstname();
                String last = encounter.getLastname() == null ? "" : encounter.getLastname();
                // Example: first name null and last name "Doe" give " Doe", trimmed to "Doe"; both
                // null give "", so the title falls back to the badge.
                String name = (first + " " + last).trim();
                TextView title = (TextView) view.findViewById(android.R.id.text1);
                TextView subtitle = (TextView) view.findViewById(android.R.id.text2);
                title.setText(TextUtils.isEmpty(name) ? encounter.getBadge() : name);
                subtitle.setText(encounter.getCompany());
                title.setTextColor(textColor);
                subtitle.setTextColor(textColor);
                return view;
            }
        });
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LeadsEncounter encounter = encounters.get(position);
        boolean vcard = isVCard();
        // vCard details look the encounter up by id, custom details by badge
        String key = vcard ? String.valueOf(encounter.getId()) : encounter.getBadge();
        // moduleRef.get() is null when no module was attached or it was collected; that null is
        // handed to openDetails as is.
        openDetails(key, vcard, moduleRef.get());
    }
}
