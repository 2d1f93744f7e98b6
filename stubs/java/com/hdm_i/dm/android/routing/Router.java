// Stand-in for the HDM indoor 3D map SDK's com.hdm_i.dm.android.routing.Router (an outside SDK
// that can't be had here; the real one finds paths in the map's routing graph). Without that graph
// FindPath finds no route: it leaves the path empty, which is the code's no-route branch.
package com.hdm_i.dm.android.routing;

import java.util.List;

public class Router {
    private static String mapPath;
    private static String cachePath;

    private Router() {
    }

    public static synchronized void Init(String mapPath, String cachePath) {
        Router.mapPath = mapPath;
        Router.cachePath = cachePath;
    }

    public static void FindPath(Point start, Point end, List<Point> path, List<Edge> edges) {
        path.clear();
        edges.clear();
    }

    /**
     * A point of a route: map coordinates and floor.
     */
    public static class Point {
        private final double x;
        private final double y;
        private final int floor;

        public Point(double x, double y, int floor) {
            this.x = x;
            this.y = y;
            this.floor = floor;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public int getFloor() {
            return floor;
        }
    }

    /**
     * The edge joining two points of a route: its weight (length) and type (corridor, stairs...).
     */
    public static class Edge {
        private final double weight;
        private final int type;

        public Edge(double weight, int type) {
            this.weight = weight;
            this.type = type;
        }

        public double getWeight() {
            return weight;
        }

        public int getType() {
            return type;
        }
    }
}
