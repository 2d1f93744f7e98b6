/*
 * Reads the map data of one event's map module: plans, booths, points of interest, waypoints, map
 * locations and favourite entities placed on plans. Instance methods use the event id and module
 * id given at construction to pick the DAO session and to filter by module, while the static
 * helpers take the event id as an argument. Queries run either through greenDAO query builders or
 * as raw SQL passed to Query.internalCreate, which turns each row into an entity object. The booth
 * searches return a raw Cursor that the caller must close. The start and destination booths come
 * from the application's global Bundle, not from the database.
 */
package com.alsadex.modules2;

import android.database.Cursor;
import android.os.Bundle;

import com.alsadex.Application;
import com.alsadex.dao.BoothDao;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LnsEntityDao;
import com.alsadex.dao.MapLocationDao;
import com.alsadex.dao.MapModuleDao;
import com.alsadex.dao.MvLnsDao;
import com.alsadex.dao.PlanDao;
import com.alsadex.dao.PoiDao;
import com.alsadex.dao.WaypointDao;
import com.alsadex.models.Booth;
import com.alsadex.models.GEBooth;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.MapLocation;
import com.alsadex.models.MapModule;
import com.alsadex.models.Plan;
import com.alsadex.models.Poi;
import com.alsadex.models.Waypoint;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.CursorUtils;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapSource extends EventLanguage
{
    /**
     * Every waypoint whose source id is a map location, ordered by that location's map id so that
     * waypoints of one plan come back together; DISTINCT covers the whole selected row, so
     * identical rows from repeated matches collapse into one.
     */
    private static final String waypointSql = "SELECT DISTINCT(T._id), T.SOURCE_ID, T.DESTINATION_ID, T.MODULE_ID, T.DISTANCE " +
            " FROM WAYPOINT T " +
            " INNER JOIN MAP_LOCATION ml ON ml." + MapLocationDao.Properties.Id.columnName + "=T." + WaypointDao.Properties.SourceId.columnName +
            " ORDER BY ml."+MapLocationDao.Properties.MapId.columnName+";";

    /**
     * Points of interest linked through a map location whose target id is the POI id, restricted
     * to the map id bound to the only placeholder; GROUP BY on the POI id keeps one row per POI
     * even when it has several locations on that map.
     */
    private static final String poiSql =
            "SELECT DISTINCT(T.ID), T.MODULE_ID, T.NAME, T.ICON, T.ICON_SELECTED " +
            " FROM POI T " +
            " INNER JOIN MAP_LOCATION ml " +
            " ON ml."+MapLocationDao.Properties.TargetId.columnName+"=T."+PoiDao.Properties.Id.columnName + " WHERE ml." + MapLocationDao.Properties.MapId.columnName + "=? " +
            "GROUP BY T."+PoiDao.Properties.Id.columnName;

    /**
     * Six columns in a fixed order: booth id, booth map id, booth name, plan name, inner box and
     * entity name, so cursor callers read them by position 0 to 5. The left outer joins keep
     * booths that have no map location or no linked entity, and their entity name then comes back
     * NULL; the inner join on PLAN drops booths whose map id matches no plan.
     */
    private static final String boothSelectSql = " SELECT T." + BoothDao.Properties.Id.columnName + ", T." + BoothDao.Properties.MapId.columnName +
            ", T." + BoothDao.Properties.Name.columnName +
            ", p." +PlanDao.Properties.Name.columnName +
            ", T." + BoothDao.Properties.InnerBox.columnName +
            ", le."+ LnsEntityDao.Properties.Name.columnName+
            " FROM BOOTH T "+
            " LEFT OUTER JOIN MAP_LOCATION ml ON ml." + MapLocationDao.Properties.BoothId.columnName + "=T." + BoothDao.Properties.Link.columnName +
            " LEFT OUTER JOIN LNS_ENTITY le" +
            " ON le." + LnsEntityDao.Properties.Id.columnName + "=ml." + MapLocationDao.Properties.TargetId.columnName +
            " INNER JOIN PLAN p ON p." + PlanDao.Properties.Id.columnName + "=T." + BoothDao.Properties.MapId.columnName;

    /**
     * The three placeholders are matched in order against the entity name, the booth name and the
     * plan name, and a booth matches if any one of them does; a NULL entity name makes its LIKE
     * test NULL, so the other two names decide.
     */
    private static final String boothWhereSql =
            " WHERE " +
                    " UPPER(le." + LnsEntityDao.Properties.Name.columnName + ") LIKE ? " +
                    " OR UPPER(T." + BoothDao.Properties.Name.columnName + ") LIKE ? " +
                    " OR UPPER(p." + PlanDao.Properties.Name.columnName + ") LIKE ? ";

    /**
     * Sorts by plan name first, then puts booths with a null or empty entity name after those that
     * have one (the boolean sorts as 0 before 1), then by entity name, then by booth name.
     * Example: in one plan, entity Bravo on booth B2 comes before entity Delta on booth A1, and a
     * booth with no entity comes last.
     */
    private static final String boothOrderByPlanSql =
            " ORDER BY UPPER(p." + PlanDao.Properties.Name.columnName + ") ASC," +
            " le. " + LnsEntityDao.Properties.Name.columnName + " IS NULL " +
            "OR le." + LnsEntityDao.Properties.Name.columnName + "=''," +
            " UPPER(le." + LnsEntityDao.Properties.Name.columnName + ") ASC," +
            " UPPER(T." + BoothDao.Properties.Name.columnName + ") ASC";

    /**
     * Same ordering as the plan-grouped variant but without the leading sort on plan name, so
     * booths of all plans are mixed.
     */
    private static final String boothOrderSql =
            " ORDER BY le. " + LnsEntityDao.Properties.Name.columnName + " IS NULL " +
                    "OR le." + LnsEntityDao.Properties.Name.columnName + "=''," +
                    " UPPER(le." + LnsEntityDao.Properties.Name.columnName + ") ASC," +
                    " UPPER(T." + BoothDao.Properties.Name.columnName + ") ASC";


    /**
     * Chooses the DAO session that the instance queries run against.
     */
    private long eventId;
    /**
     * The map module whose plans are listed; it is also the id reported by getModuleId.
     */
    private String moduleId;



    public MapSource(long eventId, String moduleId)
    {
        super();

        this.eventId = eventId;
        this.moduleId = moduleId;
    }

    public static String getTypeName()
    {
        return "map";
    }

    @Override
    public String getModuleType()
    {
        return getTypeName();
    }

    @Override
    public String getModuleId()
    {
        return moduleId;
    }


    /**
     * Loads by primary key from this event's session and yields null when no plan has that id.
     */
    public Plan loadPlan(String planId)
    {
        DaoSession daoSession = Application.getInstance().getSession(eventId);
        return daoSession.getPlanDao().load(planId);
    }

    /**
     * Same lookup as loadPlan, but for any event without needing an instance.
     */
    public static Plan loadPlanInEvent(long eventId, String planId)
    {
        DaoSession daoSession =Application.getInstance().getSession(eventId);
        return daoSession.getPlanDao().load(planId);
    }


    /**
     * Plans of this module sorted by sort value, then hall, then name; listLazy returns a LazyList
     * that loads rows on access and keeps its cursor open until it is closed.
     */
    public List<Plan> listPlans()
    {
        DaoSession daoSession = Application.getInstance().getSession(eventId);

        return daoSession.getPlanDao().queryBuilder().where(
                PlanDao.Properties.ModuleId.eq(moduleId)
        ).orderAsc(
                PlanDao.Properties.Sort,
                PlanDao.Properties.Hall,
                PlanDao.Properties.Name
        ).listLazy();
    }


    /**
     * The session comes from the eventId argument, not from the field; a count query answers the
     * question without loading any booth.
     */
    public boolean hasBooths(long eventId, String mapId)
    {
        DaoSession session = Application.getInstance().getSession(eventId);

        QueryBuilder<Booth> boothQb = session.getBoothDao().queryBuilder();
        boothQb.where(BoothDao.Properties.MapId.eq(mapId));

        long count = boothQb.count();

        return count > 0;
    }


    /**
     * Looks the module up in the application's current session rather than the one for eventId;
     * null when no map module has this id.
     */
    public MapModule getMapModule()
    {
        DaoSession daoSession = Application.getInstance().getCurrentSession();

        return daoSession.getMapModuleDao().load(moduleId);
    }

    /**
     * The map id is bound to the only placeholder of poiSql.
     */
    public List<Poi> listPois(String mapId)
    {
        DaoSession daoSession = Application.getInstance().getSession(eventId);

        return Query.internalCreate(daoSession.getPoiDao(), poiSql, new Object[] {mapId}).list();
    }


    /**
     * Returns the first booth whose link equals the argument, or null when none does; the query
     * has no ORDER BY, so with several matches the one returned is not fixed.
     */
    public Booth findBooth(String link)
    {
        DaoSession daoSession = Application.getInstance().getSession(eventId);

        QueryBuilder<Booth> booth = daoSession.getBoothDao().queryBuilder();
        booth.where(BoothDao.Properties.Link.eq(link));
        List<Booth> booths = booth.build().list();

        if (!CollectionUtils.isEmpty(booths)) {
            return booths.get(0);
        } else {
            return null;
        }
    }

    /**
     * Wraps the filter in % signs so that it matches as a substring; a null filter becomes "%%",
     * which matches any non-null name, so every booth with at least one non-null name is returned.
     * Example: filter "a1" is bound as "%a1%" to all three placeholders. The caller owns the
     * returned cursor and must close it.
     */
    public Cursor searchBoothsCursor(String filter)
    {
        String sql = boothSelectSql + boothWhereSql + boothOrderSql + ";";

        if (filter == null)
            filter = "";

        String[] params = new String[] {"%" + filter + "%", "%" + filter + "%", "%" + filter + "%"};

        return Application.getInstance().getSession(eventId).getDatabase().rawQuery(sql, params);
    }

    /**
     * Same search as searchBoothsCursor, but the rows are grouped by plan name first; the caller
     * must close the returned cursor.
     */
    public Cursor searchBoothsByPlan(String filter)
    {
        String sql = boothSelectSql + boothWhereSql + boothOrderByPlanSql;

        if (filter == null)
            filter = "";

        String[] params = new String[] {"%" + filter + "%", "%" + filter + "%", "%" + filter + "%"};

        return Application.getInstance().getSession(eventId).getDatabase().rawQuery(sql, params);
    }


    /**
     * Counts the distinct entities that have an "lns" map location in a map module marked enabled.
     * It runs on the database of the event's DaoMaster, and the finally block closes the cursor
     * even if the query throws.
     */
    public static boolean hasLnsLocations(long eventId)
    {
        String sql = "SELECT COUNT(DISTINCT(le."+ LnsEntityDao.Properties.Id.columnName+")) FROM LNS_ENTITY le "+
                    " INNER JOIN MAP_LOCATION ml "+
                    "ON ml."+MapLocationDao.Properties.TargetId.columnName+"=le."+ LnsEntityDao.Properties.Id.columnName +
                    " INNER JOIN MAP_MODULE mm "+
                    "ON mm."+ MapModuleDao.Properties.Id.columnName+"=ml."+MapLocationDao.Properties.ModuleId.columnName+
                    " WHERE mm."+MapModuleDao.Properties.IsEnabled.columnName+"=1"+
                    " AND ml."+MapLocationDao.Properties.TargetType.columnName+"=\"lns\"";

        boolean hasLnsLocations = false;
        Cursor c = null;

        try {
            c = Application.getInstance().getDaoMaster(eventId).getDatabase().rawQuery(sql, new String[] {});

            // A COUNT query yields one row, so the result stays false only when no row comes back
            // or the count is zero.
            if (c != null && c.moveToFirst()) {
                hasLnsLocations = c.getInt(0) > 0;
            }
        } finally {
            CursorUtils.close(c);
        }

        return hasLnsLocations;
    }


    /**
     * Plans of enabled map modules that hold an "lns" location whose entity is flagged as a
     * favourite in MV_LNS. The column list is written out because the entity reader takes values
     * by position, so it has to follow the Plan column order.
     */
    public static List<Plan> listPlansWithLns(long eventId)
    {
        String sql =
                "SELECT DISTINCT(T.ID), T.MODULE_ID, T.NAME, T.TYPE, T.HALL, T.IS3D_DEFAULT_ENABLED, T.SORT, T.WALL_HEIGHT, T.ECHELLE, T.IMAGE_URL, T.LOD, T.IMAGE_WIDTH, T.IMAGE_HEIGHT, T.THUMB_URL, T.COLOR_GLOBAL_FILL, T.COLOR_GLOBAL_STROKE, T.COLOR_GLOBAL_TEXT, T.COLOR_HOVER_FILL, T.COLOR_HOVER_STROKE, T.COLOR_HOVER_TEXT, T.COLOR_HIGHLIGHT_FILL, T.COLOR_HIGHLIGHT_STROKE, T.COLOR_HIGHLIGHT_TEXT, T.COLOR_FAVORITE_FILL, T.COLOR_FAVORITE_STROKE, T.COLOR_FAVORITE_TEXT, T.LAT_LON_BOX_NORTH, T.LAT_LON_BOX_SOUTH, T.LAT_LON_BOX_EAST, T.LAT_LON_BOX_WEST, T.LAT_LON_BOX_ROTATION, T.LAT_LON_BOX_ALTITUDE, T.PATHFINDING_SCALE, T.PATHFINDING_X, T.PATHFINDING_Y, T.PATHFINDING_WIDTH, T.PATHFINDING_HEIGHT, T.GEOLOC_TYPE " +
                " FROM PLAN T  INNER JOIN LNS_ENTITY le ON ml."+MapLocationDao.Properties.TargetId.columnName+"=le."+LnsEntityDao.Properties.Id.columnName +
                " INNER JOIN MV_LNS mv ON mv."+ MvLnsDao.Properties.EntId.columnName+"=le."+LnsEntityDao.Properties.Id.columnName +
                " INNER JOIN MAP_LOCATION ml ON ml."+MapLocationDao.Properties.MapId.columnName+"=T."+PlanDao.Properties.Id.columnName +
                " INNER JOIN MAP_MODULE mm ON mm."+MapModuleDao.Properties.Id.columnName+"=T."+PlanDao.Properties.ModuleId.columnName+
                " WHERE mm."+MapModuleDao.Properties.IsEnabled.columnName+"=1 AND ml."+MapLocationDao.Properties.TargetType.columnName+"=\"lns\""+
                " AND mv."+MvLnsDao.Properties.Favorite.columnName+"=?;";

        // The only argument is the string "1", bound to the favourite placeholder.
        List arguments = new ArrayList();
        arguments.add(1 + "");

        return Query.internalCreate(Application.getInstance().getSession(eventId).getPlanDao(), sql, arguments.toArray()).list();
    }


    /**
     * Ids of the favourite entities that have an "lns" location on the given map, in query order;
     * an empty array when there are none.
     */
    public static String[] listLnsIds(long eventId, String mapId)
    {
        String sql =
                "SELECT DISTINCT(T.ID), T.NAME, T.NAME2, T.PRINCIPAL, T.BADGE, T.DESCRIPTION, T.DESCRIPTION2, T.ICON, T.START_DATE, T.END_DATE, T.HIGHLIGHTED, T.HEADER_IMAGE, T.LIKE_COUNT, T.CHECK_IN_COUNT, T.LIGHT_STATUS, T.MARKERS, T.REDIRECT, T.ID_MODULE, T.STRUCTURE_ID, T.ISMYPROFILE, T.UNIK, T.LOGIN, T.FOOTER, T.FOOTER2, T.FOOTER3, T.STATUS, T.AVAILABILITY, T.LAST_ACTIVITY, T.ID_PROFILE_SETTINGS "+
                " FROM LNS_ENTITY T "+
                " INNER JOIN MV_LNS mv ON mv."+MvLnsDao.Properties.EntId.columnName+"=T."+LnsEntityDao.Properties.Id.columnName+
                " INNER JOIN MAP_LOCATION ml ON ml."+MapLocationDao.Properties.TargetId.columnName+"=T."+LnsEntityDao.Properties.Id.columnName+
                " WHERE ml."+MapLocationDao.Properties.MapId.columnName+"=? AND ml."+MapLocationDao.Properties.TargetType.columnName+"=\"lns\""+
                " AND mv."+MvLnsDao.Properties.Favorite.columnName+"=?;";

        List arguments = new ArrayList();
        arguments.add(mapId);
        arguments.add(1 + "");


        // Full entities are loaded here, and only their ids are copied into the array below.
        List<LnsEntity> entities = Query.internalCreate(Application.getInstance().getSession(eventId).getLnsEntityDao(), sql, arguments.toArray()).list();

        String[] ids = new String[entities.size()];
        int position = 0;
        for (LnsEntity entity : entities) {
            ids[position] = entity.getId();
            ++position;
        }

        return ids;
    }


    /**
     * Null when no plan has the given id; otherwise that plan's module id.
     */
    public static String getPlanModuleId(long eventId, String planId)
    {
        DaoSession daoSession = Application.getInstance().getSession(eventId);
        Plan plan = daoSession.getPlanDao().load(planId);

        if (plan != null)
            return plan.getModuleId();

        return null;
    }


    /**
     * Reads the "key_bundle_start" entry of the global Bundle; null when the key is absent, and a
     * ClassCastException if the stored value is not a GEBooth.
     */
    public static GEBooth getStartBooth()
    {
        Bundle bundle = Application.getGlobalBundle();

        return (GEBooth) bundle.getSerializable("key_bundle_start");
    }

    /**
     * Same as getStartBooth, but for the "key_bundle_destination" entry.
     */
    public static GEBooth getDestinationBooth()
    {
        Bundle bundle = Application.getGlobalBundle();

        return (GEBooth) bundle.getSerializable("key_bundle_destination");
    }


    /**
     * waypointSql has no placeholders, so an empty argument array is passed.
     */
    public static List<Waypoint> listWaypoints(long eventId)
    {
        DaoSession daoSession = Application.getInstance().getSession(eventId);

        return Query.internalCreate(daoSession.getWaypointDao(), waypointSql, new Object[0]).list();
    }


    /**
     * Map locations on one map whose target type is "lns" and whose target id is one of targetIds;
     * the three conditions are combined with AND.
     */
    public List<MapLocation> listLocations(String mapId, String[] targetIds)
    {
        DaoSession daoSession = Application.getInstance().getSession(eventId);

        return daoSession.getMapLocationDao().queryBuilder().where(
                MapLocationDao.Properties.MapId.eq(mapId),
                MapLocationDao.Properties.TargetType.eq("lns"),
                MapLocationDao.Properties.TargetId.in(targetIds)
        ).build().list();
    }


    /**
     * Falls back to an empty string so a missing plan still yields text that can be shown.
     */
    public static String getPlanName(Plan plan)
    {
        if (plan != null)
            return plan.getName();

        return "";
    }

}
