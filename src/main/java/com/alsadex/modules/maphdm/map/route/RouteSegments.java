/*
 * Splits a router path into RouteSegments and builds 3D vertices for each; edges[j] is taken as
 * the edge reaching points[j+1]. A split happens where the path returns to one floor after a floor
 * change, at a change of edge type during consecutive floor changes, and where the entry geoId
 * found under a point changes. Points are looked up in the scene by tracing a vertical ray at
 * their x and y and matching level and a type code, 0 for entry and 6 for exit. Boundary points
 * are shared, so a split point ends one segment and starts the next.
 */
package com.alsadex.modules.maphdm.map.route;

import com.hdm_i.dm.android.mapcore.MapView;
import com.hdm_i.dm.android.mapcore.Scene;
import com.hdm_i.dm.android.routing.Router;

import java.util.ArrayList;
import java.util.List;

public class RouteSegments {
    /**
     * Null lists give an empty list; otherwise both are copied to arrays for buildSegments.
     */
    public static List<RouteSegment> segmentsFromLists(Scene scene, List<Router.Point> points, List<Router.Edge> edges) {
        if (points != null && edges != null) {
            Router.Point[] pts = points.toArray(new Router.Point[points.size()]);
            Router.Edge[] eds = edges.toArray(new Router.Edge[edges.size()]);
            return buildSegments(scene, pts, eds);
        } else {
            return new ArrayList<RouteSegment>();
        }
    }


    /**
     * Needs at least points.length minus 1 edges, else an ArrayIndexOutOfBoundsException is
     * thrown; fewer than two points give an empty list.
     */
    public static List<RouteSegment> buildSegments(Scene scene, Router.Point[] points, Router.Edge[] edges) {
        ArrayList<RouteSegment> segments = new ArrayList<RouteSegment>();
        final int count = points.length;
        if (count >= 2) {
            Router.Point lastPoint = null;
            double weight = 0;
            boolean floorChange = false;
            int lastFloor = -1;
            int lastEdgeType = -1;
            Long lastStartGeoId = null;
            RouteSegment currentSegment = new RouteSegment();
            segments.add(currentSegment);

            // Two points make one segment with edge 0's weight and type; no floor or building
            // lookups happen, so floor and secondFloor stay 0.
            if (count == 2) {
                for (Router.Point p : points) {
                    currentSegment.addPoint(p);
                }
                currentSegment.setWeight(edges[0].getWeight());
                currentSegment.setType(edges[0].getType());
                currentSegment.setRoom(findExitGeoId(scene, points[points.length - 1]));

            } else {
                lastPoint = (Router.Point) points[0];
                lastFloor = lastPoint.getFloor();
                Router.Edge lastEdge = edges[0];
                currentSegment.addPoint(lastPoint);
                lastEdgeType = lastEdge.getType();
                // The entry geoId under the first point is the building the route starts in.
                lastStartGeoId = findEntryGeoId(scene, lastPoint);
                int floor;
                int currentEdgeType;
                Long currentGeoId = null;
                // i walks points from 1, j walks edges from 0, and remaining counts down, so
                // remaining equal to 1 marks the last point.
                for (int i = 1, j = 0, remaining = count - 1; remaining > 0; i++, j++, remaining--) {
                    Router.Point currentPoint = points[i];
                    Router.Edge currentEdge = edges[j];
                    // Weight accumulates until a segment is split, then restarts with the new segment's edges.
                    weight += currentEdge.getWeight();

                    floor = currentPoint.getFloor();
                    currentEdgeType = currentEdge.getType();
                    currentGeoId = findEntryGeoId(scene, currentPoint);

                    // On the first floor change the segment records the floor being left and the
                    // connecting edge's type, and continues across floors.
                    if (floor != lastFloor) {
                        if (!floorChange) {
                            currentSegment.setFloor(lastFloor);
                            currentSegment.setType(currentEdgeType);
                            lastEdgeType = currentEdgeType;
                            floorChange = true;
                        } else if (currentEdgeType != lastEdgeType) {
                            currentSegment.setSecondFloor(lastFloor);
                            currentSegment = new RouteSegment();
                            segments.add(currentSegment);
                            currentSegment.addPoint(lastPoint);
                            currentSegment.setFloor(lastFloor);
                            lastEdgeType = currentEdgeType;
                            currentSegment.setType(lastEdgeType);
                            // The new segment's weight restarts with this edge alone.
                            weight = currentEdge.getWeight();
                        }
                    } else { //same floor
                        // Back on one floor after a floor change: the vertical part ends at
                        // lastPoint, which also starts the new segment.
                        if (floorChange) {
                            currentSegment.setSecondFloor(lastFloor);
                            currentSegment = new RouteSegment();
                            segments.add(currentSegment);
                            currentSegment.addPoint(lastPoint);
                            floorChange = false;
                            weight = currentEdge.getWeight();
                        } else {
                            // A non-null id differing from the last known one marks a crossing,
                            // e.g. ids 11, 11, 12 split at the third point; endBuilding and
                            // startBuilding go on the closing segment.
                            if (currentGeoId != null && !currentGeoId.equals(lastStartGeoId)) { //if new geoId we have crossed building limit
                                currentSegment.setEndBuilding(lastStartGeoId);
                                currentSegment.setStartBuilding(currentGeoId);
                                // if remaining != 1 then the current point belongs to the next segment
                                // else we are at the end of the points lists and didn't turn in any cases so current point will also be in this segment
                                if (remaining > 1) {
                                    // The current point closes this segment; the addPoint below
                                    // also adds it to the new segment, whose weight restarts at 0.
                                    currentSegment.addPoint(currentPoint);
                                    currentSegment.setWeight(weight);
                                    currentSegment = new RouteSegment();
                                    segments.add(currentSegment);
                                    weight = 0;
                                }
                            }
                        }
                    }

                    // Each step appends the current point and rewrites the segment's weight with
                    // the running total.
                    currentSegment.addPoint(currentPoint);
                    currentSegment.setWeight(weight);
                    lastFloor = floor;

                    // A null lookup keeps the previous id, so points with no entry hit never cause
                    // a building split.
                    lastStartGeoId = currentGeoId != null ? currentGeoId : lastStartGeoId;
                    lastPoint = currentPoint;
                }

                // Only the final segment gets a room: the exit geoId under the last point.
                currentSegment.setRoom(findExitGeoId(scene, points[points.length - 1]));
            }

        }
        //build vertices
        for (RouteSegment s : segments) {
            // Runs for every segment, including the two-point case.
            s.buildVertices(scene);
        }

        return segments;
    }

    /**
     * Returns the geoId of the first traced hit on the point's floor with the given type, or null
     * when the trace is null or nothing matches.
     */
    private static Long findGeoIdOfType(Scene scene, Router.Point point, int pointType) {
        Scene.PointInfo[] pointInfos = scene.traceVerticalRay((float)point.getX(), (float)point.getY());
        if(pointInfos != null) {
            for (Scene.PointInfo pointInfo : pointInfos) {
                if (pointInfo.getLevel() == point.getFloor() && pointInfo.getType() == pointType) {
                    return new Long(pointInfo.getGeoId());
                }
            }
        }
        return null;
    }

    private static Long findExitGeoId(Scene scene, Router.Point point) {
        return findGeoIdOfType(scene, point, 6);
    }

    private static Long findEntryGeoId(Scene scene, Router.Point point) {
        return findGeoIdOfType(scene, point, 0);
    }

    public static class RouteSegment {

        /**
         * geoIds of the characteristic places of this segment :
         * room : the room where we are going
         * startBuilding : the building entered when a building limit is crossed
         * endBuilding : the building left when a building limit is crossed
         */
        Long room,
                endBuilding,
                startBuilding;
        private double weight;
        private int type;
        private ArrayList<Router.Point> points;
        private ArrayList<MapView.Vec3> vertices;
        /**
         * Both default to 0 until a floor change sets them.
         */
        int floor, secondFloor;


        public List<Router.Point> getPoints()
        {
            return points;
        }

        /**
         * Heights default to floor * 10 + 4.1, e.g. floor 2 gives 24.1. A trace hit on the
         * point's own floor replaces that with its z + 0.5.
         */
        public void buildVertices(Scene scene) {
            // Without points or a scene, vertices keeps its previous contents, empty if only the
            // constructor has run.
            if (points != null && scene != null) {
                vertices = new ArrayList<MapView.Vec3>(points.size());
                for (Router.Point p : points) {
                    float x = (float) p.getX();
                    float y = (float) p.getY();
                    float z = (float) p.getFloor()*10 + 4.1f;
                    Scene.PointInfo[] pointInfos = scene.traceVerticalRay(x, y);
                    if(pointInfos != null) {
                        for (Scene.PointInfo pointInfo : pointInfos) {
                            // Hits on other floors are ignored; the first hit on the point's own
                            // floor wins.
                            if (pointInfo.getLevel() == p.getFloor()) {
                                z = pointInfo.getZ() + 0.5f;
                                break;
                            }
                        }
                    }
                    MapView.Vec3 v = new MapView.Vec3(x, y, z);
                    vertices.add(v);
                }
            }
        }

        RouteSegment() {
            room = null;
            endBuilding = null;
            startBuilding = null;
            points = new ArrayList<Router.Point>();
            vertices = new ArrayList<MapView.Vec3>();
        }

        void setWeight(double weight) {
            this.weight = weight;
        }

        void setType(int type) {
            this.type = type;
        }

        void setRoom(Long room) {
            this.room = room;
        }

        void setEndBuilding(Long building) {
            this.endBuilding = building;
        }

        void setStartBuilding(Long building) {
            this.startBuilding = building;
        }

        void setFloor(int floor) {
            this.floor = floor;
        }

        void setSecondFloor(int floor) {
            this.secondFloor = floor;
        }

        void addPoint(Router.Point point) {
            points.add(point);
        }

        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            sb.append("{ ");
            sb.append("Type: ").append(type).append("; ");
            sb.append("Weight: ").append(weight).append("; ");
            sb.append("Room:").append(room).append("; ");
            sb.append("Building:").append(startBuilding).append(",").append(endBuilding).append("; ");
            // Prints secondFloor before floor.
            sb.append("Floor:").append(secondFloor).append(",").append(floor).append("}");
            return sb.toString();
        }
    }

}
