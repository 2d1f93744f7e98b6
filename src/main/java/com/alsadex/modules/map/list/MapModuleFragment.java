/*
 * Lists the plans of a map module and opens the tapped one in the map viewer. The module id lives
 * in the fragment's arguments and is read again for the model, the theme and each tap. Loading
 * always starts; the loaded result is taken as the list of plans, kept for clicks and bound to the
 * list view with an empty view. A tap adds a viewer for that module and plan, but only when the
 * host is a GEMainActivity.
 */
package com.alsadex.modules.map.list;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.MapModuleButton;
import com.alsadex.models.Plan;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.map.viewer.MapViewerFragment;
import com.alsadex.modules.myvisit.sections.PlanListAdapter;
import com.alsadex.modules2.MapSource;

import java.util.List;

/**
 * The plans of a map module, for a module with several plans and no global one. A tap opens the
 * plan.
 */
public class MapModuleFragment extends GEBasicFragment<MapSource, MapModuleButton> implements AdapterView.OnItemClickListener {

    private static final String ARG_MODULE_ID = "args_module_id";

    private ListView listView;
    private View emptyView;
    private List<Plan> plans;

    public static MapModuleFragment newInstance(String moduleId) {
        MapModuleFragment fragment = new MapModuleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODULE_ID, moduleId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Kept public and empty so the system can recreate the fragment; the module id then comes back
     * from the saved arguments.
     */
    public MapModuleFragment() {
    }

    private String getModuleId() {
        return getSafeArguments().getString(ARG_MODULE_ID);
    }

    @Override
    protected MapSource createModel() {
        return new MapSource(getEventId(), getModuleId());
    }

    @Override
    protected MapModuleButton createThemeSettings() {
        return new MapModuleButton(getModuleId());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_map_module;
    }

    @Override
    protected boolean shouldStartLoading() {
        return true;
    }

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        listView = (ListView) view.findViewById(R.id.listview_map_module_plans);
        emptyView = view.findViewById(android.R.id.empty);
    }

    @Override
    protected Object loadData() {
        return getModel().listPlans();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDataLoaded(Object result) {
        super.onDataLoaded(result);
        // A result that arrives after the fragment is detached, or before its list is bound, is
        // dropped.
        if (getActivity() == null || listView == null) {
            return;
        }
        // Kept because onItemClick uses the clicked position as an index into this same list.
        plans = (List<Plan>) result;
        listView.setAdapter(new PlanListAdapter(getActivity(), plans));
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In any other host the tap does nothing.
        if (getActivity() instanceof GEMainActivity) {
            ((GEMainActivity) getActivity()).addFragment(
                    MapViewerFragment.newInstance(getModuleId(), plans.get(position).getId()), "mapv");
        }
    }
}
