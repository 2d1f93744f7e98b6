/*
 * Action that locates an entity on maps. validate fills one of two lists: the distinct plans
 * linked to the entity through MapLocation rows, or, when there are none and the map manager is
 * available, geo ids read from the entity's "geoid" fields. It throws InvalidActionException when
 * neither source yields anything. canExecute, perform and the menu helpers then read these fields.
 * Choosing a plan posts PlanSelectedEvent and logs a map-locate stat, and geo ids go out as
 * GeoIdsEvent.
 */
package com.alsadex.modules.lns.details.actions;

import android.view.MenuItem;
import android.view.SubMenu;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.views.PopupMenuBuilder;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LnsFieldDao;
import com.alsadex.dao.LnsFieldDescriptionDao;
import com.alsadex.dao.MapLocationDao;
import com.alsadex.modules2.MapHdmManager;
import de.greenrobot.event.EventBus;
import com.alsadex.models.Booth;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsFieldDescription;
import com.alsadex.models.MapLocation;
import com.alsadex.models.Plan;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class PlanMenuAction extends BaseLnsAction {
    /**
     * Distinct plans for the entity, in the order of their map locations. Set only by validate's
     * map-location branch.
     */
    private List<Plan> plans;
    /**
     * Trimmed geo ids taken from comma-separated field values. Set only when no map location
     * exists.
     */
    private ArrayList<String> geoIds;

    @Override
    protected void parseParams(String params) {

    }

    @Override
    protected void validate() throws InvalidActionException {
        // Stays true unless at least one geoid field row is found for the entity. This makes
        // validate fail when neither plans nor geo ids are available.
        boolean throwExceptionFlag = true;

        DaoSession session = Application.getInstance().getCurrentSession();
        // Map locations whose target is this lns entity. Any result takes the plan branch and
        // skips the geo id lookup entirely.
        List<MapLocation> mapLocationList = session.getMapLocationDao().queryBuilder()
                .where(
                        MapLocationDao.Properties.TargetType.eq("lns"),
                        MapLocationDao.Properties.TargetId.eq(getEntity().getId())
                ).list();

        if (CollectionUtils.isEmpty(mapLocationList)) {

            // plan isnt attached
            if (getEntity() != null && MapHdmManager.getForCurrentEvent().isAvailable()) {

                // Every field description of type "geoid", whatever entity it belongs to. Their
                // ids form the IN filter for the field query below.
                List<LnsFieldDescription> geoIdDescriptions = session.getLnsFieldDescriptionDao()
                        .queryBuilder()
                        .where(LnsFieldDescriptionDao.Properties.Type.eq("geoid"))
                        .build().list();

                if (!CollectionUtils.isEmpty(geoIdDescriptions)) {
                    geoIds = new ArrayList<>();
                    String[] geoIdFieldDescriptionsKey = new String[geoIdDescriptions.size()];

                    for (int i = 0; i < geoIdDescriptions.size(); i++) {
                        geoIdFieldDescriptionsKey[i] = geoIdDescriptions.get(i).getId();
                    }

                    // Field rows of this entity whose description is one of the geoid
                    // descriptions.
                    List<LnsField> geoidsList = session.getLnsFieldDao().queryBuilder()
                            .where(
                                    LnsFieldDao.Properties.IdFieldDescription.in(geoIdFieldDescriptionsKey),
                                    LnsFieldDao.Properties.IdEntity.eq(getEntity().getId())
                            )
                            .list();

                    for (LnsField field : geoidsList) {
                        // A value such as "A1, B2 ,C3" yields "A1", "B2" and "C3" after trimming.
                        String[] groups = field.getStringValue().split(",");
                        for (String id : groups) {
                            geoIds.add(id.trim());
                        }

                        // Any matching field counts, even one whose value splits into only empty
                        // strings.
                        throwExceptionFlag = false;
                    }
                }
            }

            if (throwExceptionFlag) {
                throw new InvalidActionException();
            }

        } else {
            // Several locations can point at the same map. contains relies on Plan equality, so
            // each map is kept once and the first occurrence sets the order.
            plans = new ArrayList<>();

            for (MapLocation mapLocation : mapLocationList) {
                if (!plans.contains(mapLocation.getMap())) {
                    plans.add(mapLocation.getMap());
                }
            }
        }
    }

    @Override
    public CharSequence getTitle() {
        return getAction().getName();
    }

    @Override
    public void perform() {
        // With a single plan, that plan is selected directly and the method returns before geo ids
        // are considered. With several plans, a popup is shown and the geo id check still runs
        // afterwards.
        if (!CollectionUtils.isEmpty(plans) || !CollectionUtils.isEmpty(geoIds)) {
            if (!CollectionUtils.isEmpty(plans)) {
                if (plans.size() > 1) {
                    showPlanMenu(plans);
                } else {
                    selectPlan(plans.get(0));
                    return;
                }
            }

            if (!CollectionUtils.isEmpty(geoIds)) {
                postGeoIds(geoIds);
            }
        }
    }

    /**
     * Posts the selection first. It then logs the action id, plan id, entity id, module id and the
     * booth links joined with commas, for example "b1,b2".
     */
    private void selectPlan(Plan plan) {
        EventBus.getDefault().post(new PlanSelectedEvent(plan, plan.getModuleId(), getEntity()));

        ArrayList<String> proximityBeaconIds = new ArrayList<>();

        for (Booth booth : plan.getBooths()) {
            proximityBeaconIds.add(booth.getLink());
        }

        StatsTracker.getInstance().logMapLocate(getActionId(), plan.getId(), getEntity().getId(), getModuleProvider().getModuleId(), CollectionUtils.join(",", proximityBeaconIds));
    }

    private void postGeoIds(ArrayList<String> geoIds) {
        EventBus.getDefault().post(new GeoIdsEvent(geoIds, getEntity()));
    }

    public static class PlanSelectedEvent {
        private Plan plan;
        private String moduleId;
        private LnsEntity entity;

        public PlanSelectedEvent(Plan plan, String moduleId, LnsEntity entity) {
            this.plan = plan;
            this.moduleId = moduleId;
            this.entity = entity;
        }

        public Plan getPlan() {
            return plan;
        }

        public String getModuleId() {
            return moduleId;
        }

        public LnsEntity getEntity() {
            return entity;
        }
    }

    public static class GeoIdsEvent {
        private ArrayList<String> ids;
        private LnsEntity entity;

        public GeoIdsEvent(ArrayList<String> geoids, LnsEntity entity) {
            this.ids = geoids;
            this.entity = entity;
        }

        public ArrayList<String> getIds() {
            return ids;
        }
    }

    /**
     * Item ids are assigned 0, 1, 2… in list order, so each id is also the index of its plan. The
     * listener maps the chosen item straight back with plans.get.
     */
    private void showPlanMenu(final List<Plan> plans) {
        PopupMenuBuilder builder = new PopupMenuBuilder(getContext(), getBoundView());
        int order = 0;
        for (Plan p : plans) {
            builder.getMenu().add(0, order++, 0, p.getName());
        }

        builder.setOnItemSelectedListener(new PopupMenuBuilder.PopupMenuItemListener() {

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                Integer id = menuItem.getItemId();
                selectPlan(plans.get(id));
                return true;
            }
        });
        builder.show();
    }

    @Override
    public boolean canExecute() {
        // Matches the condition perform checks, so an action that can execute always has either a
        // plan or a geo id to act on.
        return !CollectionUtils.isEmpty(plans) || !CollectionUtils.isEmpty(geoIds);
    }

    @Override
    public int getResId() {
        return R.drawable.ic_action_place_holo_dark;
    }

    @Override
    public boolean isLoginRequired() {
        // Asks CollectionUtils.isMoreThanOne of both lists; either one can make login required.
        return CollectionUtils.isMoreThanOne(plans) || CollectionUtils.isMoreThanOne(geoIds);
    }

    @Override
    public void addMenuItems(SubMenu menu) {
        // Iterates plans directly, so it assumes validate took the map-location branch and set
        // that list.
        for (final Plan plan : plans) {
            menu.add(plan.getName()).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    selectPlan(plan);
                    return true;
                }
            });
        }
    }
}
