/*
 * Models one entry of the visit screen: a title, a description, an optional count, an icon as a
 * drawable or a URL, and an optional module, with an open action that each subclass defines. The
 * nested sections open notes, a plan map picked from plans that have entities, the HD map of
 * favorites, or a module's entity list. Some of them add fragments through a GEMainActivity, and
 * others post a FragmentEntry on the default EventBus. Sections built from a drawable get a count
 * of -1, which the list adapter reads as having no count.
 */
package com.alsadex.modules.myvisit.sections;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.fragment.FragmentEntry;
import com.alsadex.common.ui.dialogs.CustomDialog;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.colors.LnsModuleButton;
import com.alsadex.modules2.LnsModuleData;
import com.alsadex.modules2.MapSource;
import com.alsadex.modules2.VisitProvider;
import de.greenrobot.event.EventBus;
import com.alsadex.models.LnsModule;
import com.alsadex.models.MapHDMobilModule;
import com.alsadex.models.Plan;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.lns.list.LnsListFragment;
import com.alsadex.modules.map.viewer.MapViewerFragment;
import com.alsadex.modules.maphdm.viewer.MapHDMViewerFragment;
import com.alsadex.modules.myvisit.notes.MyVisitNotesFragment;
import com.alsadex.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class VisitSection {

    private String title;
    private String description;
    private Drawable icon;
    private LnsModule module;
    private String iconUrl;
    private int count;

    /**
     * Module-backed form: the drawable icon is null, so the adapter falls back to iconUrl.
     */
    public VisitSection(String title, String description, int count, String iconUrl, LnsModule module) {
        this.title = title;
        this.description = description;
        this.iconUrl = iconUrl;
        this.icon = null;
        this.module = module;
        this.count = count;
    }

    /**
     * Drawable form: no module, no URL, and a count of -1.
     */
    public VisitSection(String title, String description, Drawable icon) {
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.iconUrl = null;
        this.count = -1;
    }

    /**
     * Opens the section's screen; each subclass supplies its own target.
     */
    public abstract void open();

    public String getTitle() {
        return title;
    }

    public LnsModule getModule() {
        return module;
    }

    public String getDescription() {
        return description;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getCount() {
        return count;
    }

    public static class NotesSection extends VisitSection {
        private Activity activity;

        public NotesSection(Activity activity, HeaderStyle styles) {
            // Title and description come from application strings, and the document icon is tinted
            // with the style's content text color.
            super(Application.getInstance().getString(R.string.notes), Application.getInstance().getString(R.string.visit_desc_notes), DrawableUtils.tintDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_action_document_holo_dark), styles.getContentTextColor()));
            this.activity = activity;

        }

        @Override
        public void open() {
            // Builds a new notes fragment on every call and adds it under the tag visit_notes; the
            // activity must be a GEMainActivity for the cast to succeed.
            MyVisitNotesFragment fragment = new MyVisitNotesFragment();

            ((GEMainActivity) activity).addFragment(fragment, "visit_notes");
        }

    }

    public static class MapChooserSection extends VisitSection {

        private Activity activity;
        private FragmentManager fragmentManager;

        public MapChooserSection(Activity activity, FragmentManager fragmentManager, HeaderStyle styles) {
            super(activity.getString(R.string.visit_map), activity.getString(R.string.visit_map_desc), DrawableUtils.tintDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_action_place_holo_dark), styles.getContentTextColor()));
            this.activity = activity;
            this.fragmentManager = fragmentManager;
        }

        @Override
        public void open() {
            // Fetches the plans of the current event that have entities attached.
            final List<Plan> plans = MapSource.listPlansWithLns(Application.getInstance().getCurrentEventId());

            if (plans != null && plans.size() > 0) {
                // A single plan opens directly, several plans open a chooser dialog, and a null or
                // empty result shows a toast.
                if (plans.size() == 1) {
                    Bundle args = new Bundle();
                    Plan plan = plans.get(0);

                    // The map viewer receives the plan id, the plan's module id and the ids of the
                    // entities on that plan.
                    args.putString("module_key", plan.getId());
                    args.putString("key_dispatch_module_id", plan.getModuleId());
                    args.putStringArray("mv_exh_ids", MapSource.listLnsIds(Application.getInstance().getCurrentEventId(), plan.getId()));
                    // Open Map
                    Fragment planMapFragment = MapViewerFragment.newInstance(args);
                    ((GEMainActivity) activity).addFragmentToFirstLevel(planMapFragment, "mapv");
                } else {
                    // Choose Map
                    CustomDialog dialog = CustomDialog.newDialog(3, null, 0, 0, null);
                    // which is the index of the tapped row, and it selects the matching plan from
                    // the final list captured here, the same list the adapter shows.
                    dialog.setAdapter(new PlanListAdapter(activity, plans), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Bundle args = new Bundle();

                            args.putString("module_key", plans.get(which).getId());
                            args.putString("key_dispatch_module_id", plans.get(which).getModuleId());
                            args.putStringArray("mv_exh_ids", MapSource.listLnsIds(Application.getInstance().getCurrentEventId(), plans.get(which).getId()));
                            // Open Map
                            Fragment planMapFragment = MapViewerFragment.newInstance(args);
                            ((GEMainActivity) activity).addFragmentToFirstLevel(planMapFragment, "mapv");
                        }
                    });
                    dialog.show(fragmentManager, "choosemapdialog");
                }
            } else {
                // No map
                Toast.makeText(activity, R.string.visit_map_empty, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static class MapSection extends VisitSection {

        private Activity activity;
        private FragmentManager fragmentManager;
        private long eventId;
        private VisitProvider visitStore;

        public MapSection(long eventId, Activity activity, FragmentManager fragmentManager,
                          VisitProvider visitStore, HeaderStyle styles) {
            super(activity.getString(R.string.visit_map), activity.getString(R.string.visit_map_desc),
                    DrawableUtils.tintDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_action_place_holo_dark), styles.getContentTextColor()));
            this.eventId = eventId;
            this.activity = activity;
            this.fragmentManager = fragmentManager;
            this.visitStore = visitStore;
        }

        @Override
        public void open() {
            // Favorites are counted first; with zero, the empty-map toast is shown instead of
            // opening.
            int favCount = visitStore.getFavoriteValues(eventId).size();
            if (favCount > 0) {
                // Open Map
                List<MapHDMobilModule> mds = Application.getInstance().getCurrentSession().getMapHDMobilModuleDao().queryBuilder().build().list();
                if (mds == null || mds.isEmpty()) {
                    // No map
                    Toast.makeText(activity, R.string.visit_map_empty, Toast.LENGTH_SHORT).show();
                    return;
                }

                Bundle args = new Bundle();
                // Uses the last stored map module.
                args.putString("key_dispatch_module_id", mds.get(mds.size() - 1).getId());
                args.putBoolean("key_enable_bookmark", true);

                // Passes a copy of the favorite values and whether there is more than one
                // favorite; for example, 3 favorites give true and 1 gives false.
                MapHDMViewerFragment fragment = MapHDMViewerFragment.newInstance(args, new ArrayList<String>(visitStore.getFavoriteValues(eventId)), favCount > 1);
                // Handed off as a FragmentEntry tagged hdmmap on the default EventBus instead of
                // through the activity.
                EventBus.getDefault().post(new FragmentEntry(fragment, "hdmmap"));
            } else {
                // No map
                Toast.makeText(activity, R.string.visit_map_empty, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static class ModuleSection extends VisitSection {

        /**
         * Kept for open(); it is the same module that is passed to the base constructor.
         */
        private LnsModule module2;

        public ModuleSection(long eventId, LnsModule module) {
            // The count is the number of favorite entities in this module for the event, and the
            // icon URL comes from the module's button settings.
            super(module.getName(),
                    Application.getInstance().getString(R.string.visit_desc_modules),
                    new LnsModuleData(eventId, module.getId()).countFavoriteEntities(),
                    new LnsModuleButton(module.getId()).getIcon(), module
            );
            this.module2 = module;
        }

        @Override
        public void open() {
            // Logs the module visit for the current event before posting the module's entity list
            // under the tag lns_visit.
            StatsTracker.getInstance().logModuleVisit(Application.getInstance().getCurrentEventId(), module2.getId());
            LnsListFragment fragment = LnsListFragment.newInstance(module2.getId(), null, false, true);
            EventBus.getDefault().post(new FragmentEntry(fragment, "lns_visit"));
        }
    }
}
