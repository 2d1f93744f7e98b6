/*
 * Streams the map module JSON into greenDAO entities: the module, its plans with their booths and
 * walls, map locations for links and for poi or lns targets, waypoints and pois. parseMapModule
 * walks the top-level fields and hands each array or object to a helper that reads it and inserts
 * rows as it goes, while the module row is written last. In replace mode each helper first deletes
 * the stored rows it is about to rebuild, scoped by module or plan id.
 */
package com.alsadex.mappers.leads;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.alsadex.common.dto.update.ModuleEvent;
import com.alsadex.common.area.AreaCoordinates;
import com.alsadex.dao.BoothDao;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MapLocationDao;
import com.alsadex.dao.PlanDao;
import com.alsadex.dao.PoiDao;
import com.alsadex.dao.WallDao;
import com.alsadex.dao.WaypointDao;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.sync.BaseMapper;
import com.alsadex.models.Booth;
import com.alsadex.models.MapLocation;
import com.alsadex.models.MapModule;
import com.alsadex.models.Plan;
import com.alsadex.models.Poi;
import com.alsadex.models.Wall;
import com.alsadex.models.Waypoint;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.ColorUtils;
import logging.core.Logger;

import java.io.IOException;
import java.util.Iterator;

/**
 * Parser class for the map module
 */
public class MapModuleMapper extends BaseMapper {

    /**
     * Delegates to parseMapModule; the MapModule comes back typed as Object.
     */
    @Override
    public Object parse(JsonParser jsonParser) throws MapperException {
        return parseMapModule(jsonParser);
    }

    public MapModuleMapper(long totalBytes, DaoSession session, long visitId, boolean replaceExisting) {
        super(totalBytes, session, visitId, replaceExisting);
    }

    /**
     * Uses nextToken, so each pass lands on a field name or, for a skipped field, on the value
     * after it; known fields step to their value explicitly before reading it.
     */
    public MapModule parseMapModule(JsonParser parser) throws MapperException {
        Logger.debug("Parsing Map module...");
        MapModule module = new MapModule();

        try {
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                // currentName is a BaseMapper field that every helper loop reassigns, so it only
                // holds this loop's name right after being set here.
                currentName = parser.getCurrentName();

                if (currentName == null) {
                    continue;
                }

                // The pois, locations, links and waypoints helpers delete by module.getId(), so in
                // replace mode "_id" must come before those fields for their deletes to match.
                if ("_id".equals(currentName)) {
                    parser.nextToken();
                    module.setId(parser.getValueAsString());
                } else if ("name".equals(currentName)) {
                    parser.nextToken();
                    module.setName(parser.getValueAsString());

                    if (replaceExisting) {
                        // The event goes out once the name is read, before any child rows are
                        // parsed or the module is saved.
                        EventBus.getDefault().post(new ModuleEvent(visitId, parser.getValueAsString(), false));
                    }
                } else if ("isAvailable".equals(currentName)) {
                    parser.nextToken();
                    module.setIsEnabled(parser.getValueAsBoolean());
                } else if ("pois".equals(currentName)) {
                    parser.nextToken();
                    parsePois(module, parser);
                } else if ("locations".equals(currentName)) {
                    parser.nextToken();
                    parseLocations(module, parser);
                } else if ("links".equals(currentName)) {
                    parser.nextToken();
                    parseLinks(module, parser);
                } else if ("waypoints".equals(currentName)) {
                    parser.nextToken();
                    parseWaypoints(module, parser);
                } else if ("elements".equals(currentName)) {
                    parser.nextToken();
                    parseElements(module, parser);
                } else {
                    // On an unknown field name this does nothing, since skipChildren only acts on
                    // an object or array start; the next pass then lands on that field's value,
                    // which still reports the same name and is skipped here, consuming a nested
                    // object or array in one call.
                    parser.skipChildren();
                }

                reportProgress(parser);
            }

            // The module row is written after all its fields, so the id and name are set whatever
            // their position in the object.
            if (replaceExisting) {
                session.getMapModuleDao().insertOrReplace(module);
            } else {
                session.getMapModuleDao().insert(module);
            }
        } catch (IOException e) {
            throw new MapperException(e);
        }

        Logger.debug("Map module parsed successfully");
        return module;
    }

    /**
     * Reads the elements object: its delete array removes plans and its list array adds them,
     * applied in the order they appear, so a delete placed before list lets list re-add the same
     * ids.
     */
    private void parseElements(MapModule module, JsonParser parser) throws IOException {
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            currentName = parser.getCurrentName();

            if (currentName == null) {
                continue;
            }

            if ("delete".equals(currentName)) {
                parser.nextToken();
                deleteMaps(module, parser);
            } else if ("list".equals(currentName)) {
                parser.nextToken();
                parsePlans(module, parser);
            }
        }
    }

    /**
     * Called on the list array's START_ARRAY; each outer pass reads one plan object up to its
     * END_OBJECT and saves it before the next.
     */
    private void parsePlans(MapModule module, JsonParser parser) throws IOException {
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            Plan plan = new Plan();
            plan.setModule(module);
            // Defaults are set before reading, so a plan without wallHeight, is3dDefaultEnabled or
            // pf.scale keeps 0, false and 0.25.
            plan.setWallHeight(0f);
            plan.setIs3dDefaultEnabled(false);
            plan.setPathfindingScale(0.25f);

            while (parser.nextToken() != JsonToken.END_OBJECT) {
                currentName = parser.getCurrentName();

                if (currentName == null) {
                    continue;
                }

                // Both "_id" and "id" fill the same field; when both are present the later one in
                // the object wins.
                if ("_id".equals(currentName)) {
                    parser.nextToken();
                    plan.setId(parser.getValueAsString());
                } else if ("id".equals(currentName)) {
                    parser.nextToken();
                    plan.setId(parser.getValueAsString());
                } else if ("name".equals(currentName)) {
                    parser.nextToken();
                    plan.setName(parser.getValueAsString());
                } else if ("type".equals(currentName)) {
                    parser.nextToken();
                    plan.setType(parser.getValueAsString());
                } else if ("is3dDefaultEnabled".equals(currentName)) {
                    parser.nextToken();
                    plan.setIs3dDefaultEnabled(parser.getValueAsBoolean());
                } else if ("wallHeight".equals(currentName)) {
                    parser.nextToken();
                    plan.setWallHeight((float) parser.getValueAsDouble());
                } else if ("echelle".equals(currentName)) {
                    parser.nextToken();
                    plan.setEchelle((float) parser.getValueAsDouble());
                } else if ("hall".equals(currentName)) {
                    parser.nextToken();
                    plan.setHall(parser.getValueAsString());
                } else if ("sort".equals(currentName)) {
                    parser.nextToken();
                    // getValueAsInt(0) yields 0 for a value that cannot be read as an int, such as
                    // a non-numeric string.
                    plan.setSort(parser.getValueAsInt(0));
                } else if ("thumb".equals(currentName)) {
                    parser.nextToken();
                    plan.setThumbUrl(parser.getValueAsString());
                } else if ("img".equals(currentName)) {
                    parser.nextToken();
                    // readValueAsTree consumes the whole nested object, leaving the parser on its
                    // END_OBJECT so the loop resumes with the next field.
                    JsonNode img = parser.readValueAsTree();

                    if (img.hasNonNull("url")) {
                        plan.setImageUrl(img.get("url").textValue());
                    }

                    if (img.hasNonNull("w")) {
                        plan.setImageWidth(img.get("w").asInt(0));
                    }

                    if (img.hasNonNull("h")) {
                        plan.setImageHeight(img.get("h").asInt(0));
                    }

                    if (img.hasNonNull("lod")) {
                        // lod falls back to 1 when it cannot be converted, where the width and
                        // height fall back to 0.
                        plan.setLod(img.get("lod").asInt(1));
                    }
                } else if ("colors".equals(currentName)) {
                    parser.nextToken();

                    JsonNode node = parser.readValueAsTree();
                    JsonNode globalNode = node.get("global");
                    JsonNode hoverNode = node.get("hover");
                    JsonNode highlightNode = node.get("highlight");
                    JsonNode favoriteNode = node.get("fav");

                    // Fill and stroke go through parseOpaqueColor and text through normalizeColor,
                    // each with 0 as its fallback value.
                    plan.setColorGlobalFill(ColorUtils.parseOpaqueColor(globalNode.get("fill").textValue(), 0));
                    plan.setColorGlobalStroke(ColorUtils.parseOpaqueColor(globalNode.get("stroke").textValue(), 0));
                    plan.setColorGlobalText(ColorUtils.normalizeColor(globalNode.get("text").textValue(), 0));

                    plan.setColorHoverFill(ColorUtils.parseOpaqueColor(hoverNode.get("fill").textValue(), 0));
                    plan.setColorHoverStroke(ColorUtils.parseOpaqueColor(hoverNode.get("stroke").textValue(), 0));
                    plan.setColorHoverText(ColorUtils.normalizeColor(hoverNode.get("text").textValue(), 0));

                    plan.setColorHighlightFill(ColorUtils.parseOpaqueColor(highlightNode.get("fill").textValue(), 0));
                    plan.setColorHighlightStroke(ColorUtils.parseOpaqueColor(highlightNode.get("stroke").textValue(), 0));
                    plan.setColorHighlightText(ColorUtils.normalizeColor(highlightNode.get("text").textValue(), 0));

                    plan.setColorFavoriteFill(ColorUtils.parseOpaqueColor(favoriteNode.get("fill").textValue(), 0));
                    plan.setColorFavoriteStroke(ColorUtils.parseOpaqueColor(favoriteNode.get("stroke").textValue(), 0));
                    plan.setColorFavoriteText(ColorUtils.normalizeColor(favoriteNode.get("text").textValue(), 0));
                } else if ("geoloc".equals(currentName)) {
                    parser.nextToken();
                    JsonNode node = parser.readValueAsTree();

                    plan.setLatLonBoxNorth(node.get("north").asDouble(0.0));
                    plan.setLatLonBoxSouth(node.get("south").asDouble(0.0));
                    plan.setLatLonBoxWest(node.get("west").asDouble(0.0));
                    plan.setLatLonBoxEast(node.get("east").asDouble(0.0));
                    plan.setLatLonBoxAltitude(node.get("altitude").asDouble(0.0));
                    plan.setLatLonBoxRotation(node.get("rotation").asDouble(0.0));

                    if (node.hasNonNull("type")) {
                        plan.setGeolocType(node.get("type").textValue());
                    }
                } else if ("pf".equals(currentName)) {
                    parser.nextToken();
                    JsonNode node = parser.readValueAsTree();

                    if (node.hasNonNull("scale")) {

                        // A present scale replaces the 0.25 default; a value asDouble cannot
                        // convert becomes 0.0.
                        plan.setPathfindingScale((float) node.get("scale").asDouble(0.0));
                    }

                    if (node.hasNonNull("height")) {
                        plan.setPathfindingHeight(node.get("height").asInt(0));
                    }

                    if (node.hasNonNull("width")) {
                        plan.setPathfindingWidth(node.get("width").asInt(0));
                    }

                    if (node.hasNonNull("x")) {
                        plan.setPathfindingX(node.get("x").asInt(0));
                    }

                    if (node.hasNonNull("y")) {
                        plan.setPathfindingY(node.get("y").asInt(0));
                    }
                } else if ("booths".equals(currentName)) {
                    parser.nextToken();
                    // Booths and walls are inserted while the plan is still being read, and their
                    // replace-mode deletes use plan.getId(), so "_id" or "id" must come before
                    // these arrays in the plan object.
                    parseBooths(plan, parser);
                } else if ("walls".equals(currentName)) {
                    parser.nextToken();
                    parseWalls(plan, parser);
                } else {
                    parser.skipChildren();
                }
            }

            // The plan row is saved only after all its fields, nested booths and walls included,
            // have been consumed.
            if (replaceExisting) {
                session.getPlanDao().insertOrReplace(plan);
            } else {
                session.getPlanDao().insert(plan);
            }

            reportProgress(parser);
        }
    }

    private void parseWalls(Plan plan, JsonParser parser) throws IOException {
        // Clears every stored wall of this plan before the new list is inserted.
        if (replaceExisting) {
            session.getWallDao()
                    .queryBuilder()
                    .where(WallDao.Properties.MapId.eq(plan.getId()))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }

        // The walls array is read whole as one tree; each element holds one wall's coordinate
        // data.
        JsonNode node = parser.readValueAsTree();

        Iterator<JsonNode> elements = node.elements();
        while (elements.hasNext()) {
            JsonNode next = elements.next();

            Wall wall = new Wall();
            wall.setMap(plan);

            // Every wall uses the shape code AreaCoordinates assigns to "polyline", and its
            // coordinate string is built from the element with that code.
            int shapeType = AreaCoordinates.parseShapeType("polyline");
            String shapeValues = AreaCoordinates.toCoordinateString(shapeType, next);

            wall.setShapeType(shapeType);
            wall.setShapeValues(shapeValues);

            session.getWallDao().insert(wall);
        }
    }

    private void parseBooths(Plan plan, JsonParser parser) throws IOException {
        if (replaceExisting) {
            session.getBoothDao()
                    .queryBuilder()
                    .where(BoothDao.Properties.MapId.eq(plan.getId()))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }

        // Booths are read one element at a time, unlike walls, so progress is reported after each
        // insert.
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            JsonNode node = parser.readValueAsTree();

            Booth booth = new Booth();
            booth.setMap(plan);

            if (node.hasNonNull("link")) {
                booth.setLink(node.get("link").textValue());
            }

            if (node.hasNonNull("stroke")) {
                booth.setColorStroke(ColorUtils.parseOpaqueColor(node.get("stroke").textValue(), 0));
            }

            if (node.hasNonNull("fill")) {
                booth.setColorFill(ColorUtils.parseOpaqueColor(node.get("fill").textValue(), 0));
            }

            if (node.hasNonNull("name")) {
                booth.setName(node.get("name").textValue());
            }

            if (node.hasNonNull("innerBox")) {
                // innerBox is converted with the fixed shape code 3, whatever the booth's own
                // type.
                booth.setInnerBox(AreaCoordinates.toCoordinateString(3, node.get("innerBox")));
            }

            // A booth without type is stored with no shape type or shape values.
            if (node.hasNonNull("type")) {
                int shapeType = AreaCoordinates.parseShapeType(node.get("type").textValue());

                if (shapeType == 1 || shapeType == 2) {
                    // These shape types keep their coordinates under 'points' in the raw data
                    node = node.get("points");
                }

                // For codes other than 1 and 2 the booth node itself is passed to
                // toCoordinateString.
                String shapeValues = AreaCoordinates.toCoordinateString(shapeType, node);
                booth.setShapeType(shapeType);
                booth.setShapeValues(shapeValues);
            }

            session.getBoothDao().insert(booth);

            reportProgress(parser);
        }
    }

    private void deleteMaps(MapModule module, JsonParser parser) throws IOException {
        // readValueAs and readValueAsTree need the parser to carry an ObjectCodec, such as one
        // from an ObjectMapper. The array is consumed even outside replace mode, where the ids are
        // then ignored.
        String[] ids = parser.readValueAs(String[].class);

        // Removes the listed plans together with their walls and booths
        if (replaceExisting) {
            // For each id the plan's walls and booths are deleted before the plan row, as three
            // separate delete statements.
            for (String id : ids) {
                session.getWallDao()
                        .queryBuilder()
                        .where(WallDao.Properties.MapId.eq(id))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();

                session.getBoothDao()
                        .queryBuilder()
                        .where(BoothDao.Properties.MapId.eq(id))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();

                session.getPlanDao()
                        .queryBuilder()
                        .where(PlanDao.Properties.Id.eq(id))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
        }
    }

    private void parseWaypoints(MapModule module, JsonParser parser) throws IOException {
        if (replaceExisting) {
            // All waypoints of the module are removed, then the array is bound straight to
            // Waypoint objects through the parser's codec.
            session.getWaypointDao()
                    .queryBuilder()
                    .where(WaypointDao.Properties.ModuleId.eq(module.getId()))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }

        Waypoint[] waypoints = parser.readValueAs(Waypoint[].class);

        for (Waypoint waypoint : waypoints) {
            // Each waypoint is linked to the module in memory before the batch insert.
            waypoint.setModule(module);
        }

        if (!CollectionUtils.isEmpty(waypoints)) {
            // insertInTx writes all waypoints in one transaction; the call is skipped when
            // CollectionUtils reports the array empty.
            session.getWaypointDao().insertInTx(waypoints);
        }
    }

    /**
     * Link rows share the MapLocation table with location rows and are marked by target type
     * "map"; the two chained where calls combine with AND, so this delete leaves the module's
     * "poi" and "lns" rows alone.
     */
    private void parseLinks(MapModule module, JsonParser parser) throws IOException {
        if (replaceExisting) {
            session.getMapLocationDao()
                    .queryBuilder()
                    .where(MapLocationDao.Properties.ModuleId.eq(module.getId()))
                    .where(MapLocationDao.Properties.TargetType.eq("map"))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }

        while (parser.nextToken() != JsonToken.END_ARRAY) {

            JsonNode node = parser.readValueAsTree();

            String mapId = node.get("map_id").textValue();
            String boothId = null;

            if (node.hasNonNull("booth_id")) {
                boothId = node.get("booth_id").textValue();
            }

            MapLocation mapLocation = new MapLocation();
            mapLocation.setModule(module);
            mapLocation.setBoothId(boothId);
            mapLocation.setTargetType("map");
            // The id joins map and booth: map_id "m1" with booth_id "b7" gives "m1.b7", and
            // without a booth Java string concatenation gives "m1.null".
            mapLocation.setId(mapId + "." + boothId);
            // The link's target is map_id itself, while mapId is filled from booth_map_id only
            // when a booth is named.
            mapLocation.setTargetId(mapId);

            if (node.hasNonNull("booth_id")) {
                mapLocation.setMapId(node.get("booth_map_id").textValue());
            }

            if (node.hasNonNull("x")) {
                mapLocation.setX(node.get("x").floatValue());
            }

            if (node.hasNonNull("y")) {
                mapLocation.setY(node.get("y").floatValue());
            }

            session.getMapLocationDao().insert(mapLocation);
        }
    }

    private void parseLocations(MapModule module, JsonParser parser) throws IOException {
        if (replaceExisting) {
            // Only this module's "lns" and "poi" rows are deleted, the complement of the "map"
            // rows parseLinks manages, so the two helpers do not erase each other's data.
            session.getMapLocationDao()
                    .queryBuilder()
                    .where(MapLocationDao.Properties.ModuleId.eq(module.getId()),
                            MapLocationDao.Properties.TargetType.in("lns", "poi"))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }

        while (parser.nextToken() != JsonToken.END_ARRAY) {
            JsonNode node = parser.readValueAsTree();

            MapLocation location = new MapLocation();
            location.setModule(module);
            location.setId(node.get("_id").textValue());
            location.setMapId(node.get("map_id").textValue());

            // Is attached to a booth
            if (node.hasNonNull("booth_id")) {
                location.setBoothId(node.get("booth_id").textValue());
            }

            // Target Type (poi or lns)
            if (node.hasNonNull("poi_id")) {
                // poi_id takes precedence over lns_id; with neither, the target type and id stay
                // unset.
                location.setTargetType("poi");
                location.setTargetId(node.get("poi_id").textValue());
            } else if (node.hasNonNull("lns_id")) {
                location.setTargetType("lns");
                location.setTargetId(node.get("lns_id").textValue());
            }

            if (node.hasNonNull("x")) {
                location.setX(node.get("x").floatValue());
            }

            if (node.hasNonNull("y")) {
                location.setY(node.get("y").floatValue());
            }

            session.getMapLocationDao().insert(location);

            reportProgress(parser);
        }
    }

    private void parsePois(MapModule module, JsonParser parser) throws IOException {
        if (replaceExisting) {
            session.getPoiDao()
                    .queryBuilder()
                    .where(PoiDao.Properties.ModuleId.eq(module.getId()))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }

        // The pois array is bound straight to Poi objects and batch-inserted in one transaction,
        // after replace mode has deleted the module's previous pois.
        Poi[] pois = parser.readValueAs(Poi[].class);
        session.getPoiDao().insertInTx(pois);
    }
}
