/*
 * Builds a route between two points, possibly on different maps, by running Dijkstra over a graph
 * of map locations and then splitting the route into one step per map. findPath skips the search
 * when both points have the same name, which searchGraph compares with map ids. searchGraph builds
 * its edges from waypoints, from point A to waypoint sources on A's map, from waypoint
 * destinations on B's map to point B, and between locations that share a map. It then searches,
 * follows predecessors back from the destination, and names the neighbouring maps of each step.
 */
package com.alsadex.modules.map.pathfinding;

import android.graphics.Point;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules2.MapSource;
import com.alsadex.entities.AbstractGeoloc;
import com.alsadex.entities.PathFindingPoint;
import com.alsadex.entities.PathFindingStep;
import com.alsadex.models.MapLocation;
import com.alsadex.models.Plan;
import com.alsadex.models.Waypoint;
import com.alsadex.utils.GeoMath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PathFinder {

	/**
	 * These sentinel keys share the node map with real location ids, so they must never equal one.
	 */
	private static final String POI_ID_SOURCE = "-1";
	private static final String POI_ID_DESTINATION = "-2";
	private static final String POI_ID_NO_PRED = "-3";
	/**
	 * pickNearestUnvisited uses a strict less-than against this value, so a node that was never
	 * reached is never picked.
	 */
	private static final int POI_DISTANCE_NO_PRED = Integer.MAX_VALUE;

	public static ArrayList<PathFindingStep> findPath(long eventId, PathFindingPoint pointA, PathFindingPoint pointB) {
		ArrayList<PathFindingStep> stepList;
		if(pointA.getName().equals(pointB.getName())) {
			stepList = new ArrayList<>(1);
			PathFindingStep step = new PathFindingStep();
			step.setFrom(pointA);
			step.setTo(pointB);
			stepList.add(step);
		} else {
			stepList = searchGraph(eventId, pointA, pointB);
		}
		return stepList;
	}

	/**
	 * Dijkstra search over the waypoint graph of the event.
	 */
	private static ArrayList<PathFindingStep> searchGraph(long eventId, PathFindingPoint pointA, PathFindingPoint pointB) {
		final List<Waypoint> result = MapSource.listWaypoints(eventId);
		
		List<Edge> edges = new ArrayList<>();
		List<Waypoint> waypoints = new ArrayList<>(result);
		ArrayList<PathFindingStep> path = null;
		HashMap<String, GraphNode> nodeList = new HashMap<>();
		GraphNode sourceNode;

		// One directed edge for each waypoint whose two ends both have coordinates, weighted by
		// the stored distance truncated to int.
		for(Waypoint waypoint : result) {
			MapLocation source = waypoint.getSource();
			MapLocation destination = waypoint.getDestination();
			if(source == null || destination == null) {
				continue;
			}
			Point sourcePoint = source.getCoords(eventId);
			Point destinationPoint = destination.getCoords(eventId);
			if(sourcePoint != null && destinationPoint != null) {
				Edge edge = new Edge(source.getMapId(), destination.getMapId(), source.getId(), destination.getId(), waypoint.getDistance().intValue());
				edges.add(edge);
			}
		}
		
		// Point A links only to waypoint sources on its map and point B only from waypoint
		// destinations on its map, so a route must enter through a source and leave through a
		// destination.
		for(Waypoint waypoint : waypoints) {
			MapLocation source = waypoint.getSource();
			MapLocation destination = waypoint.getDestination();
			if(source == null || destination == null) {
				continue;
			}
			Point sourcePoint = source.getCoords(eventId);
			if(pointA.getName().equals(source.getMapId()) && sourcePoint != null) {
				float distance = GeoMath.distance(sourcePoint.x, sourcePoint.y, pointA.getX().floatValue(), pointA.getY().floatValue());
				Edge edge = new Edge(pointA.getName(), pointA.getName(), POI_ID_SOURCE, waypoint.getSourceId(), distance);
				edges.add(edge);
			}
            
			if(pointB.getName().equals(destination.getMapId())) {
				Point destinationPoint = destination.getCoords(eventId);
				if(destinationPoint != null) {
					float distance = GeoMath.distance(destinationPoint.x,destinationPoint.y, pointB.getX().floatValue(), pointB.getY().floatValue());
					Edge edge = new Edge(pointB.getName(), pointB.getName(), waypoint.getDestinationId(), POI_ID_DESTINATION, distance);
					edges.add(edge);
				}
			}

			// For every pair of waypoints, this links the other waypoint's destination to this
			// one's source when they are different locations on the same map. That lets a route
			// arrive at one location and leave from another, weighted by their coordinate
			// distance.
			for(Waypoint otherWaypoint : waypoints) {
                MapLocation otherSource = otherWaypoint.getSource();
                MapLocation otherDestination = otherWaypoint.getDestination();
                if(otherSource == null || otherDestination == null) {
                    continue;
                }
				Point otherDestinationPoint = otherDestination.getCoords(eventId);
				if(!otherDestination.getId().equals(source.getId()) && source.getMapId().equals(otherDestination.getMapId())
						&& otherDestinationPoint != null && sourcePoint != null) {
					float distance = GeoMath.distance(otherDestinationPoint.x,otherDestinationPoint.y, sourcePoint.x,sourcePoint.y);
					Edge edge = new Edge(source.getMapId(),source.getMapId(), otherDestination.getId(), source.getId(), distance);
					edges.add(edge);
				}
			}
		}
		waypoints.clear();
        
		// Nodes are made only for edge start ids; an end id with no outgoing edge has no node and
		// is skipped at the null check below. For that reason the destination node is added by
		// hand.
		for(Edge edge : edges) {
			if(!nodeList.containsKey(edge.startId)) {
				nodeList.put(edge.startId, new GraphNode(edge.startId, edge.startMapId, false, POI_DISTANCE_NO_PRED, POI_ID_NO_PRED, new ArrayList<Edge>()));
			}
			sourceNode = nodeList.get(edge.startId);
			sourceNode.addEdge(edge);
		}
		nodeList.put(POI_ID_DESTINATION, new GraphNode(POI_ID_DESTINATION, pointB.getName(), false, POI_DISTANCE_NO_PRED, POI_ID_NO_PRED, new ArrayList<Edge>()));
		
		path = new ArrayList<>();		
		// When no edge starts at point A, there is no source node and an empty path is returned.
		if(nodeList.size() > 0 && nodeList.containsKey(POI_ID_SOURCE)) {
			// init
			nodeList.get(POI_ID_SOURCE).distance = 0;
			
			// search
			boolean early = false;
			// The loop stops once no reachable unvisited node is left, or once the destination is
			// the nearest, at which point its distance is final.
			while(!early) {
				String nearestKey = pickNearestUnvisited(nodeList);

				if(nearestKey.equals(POI_ID_NO_PRED) || nearestKey.equals(POI_ID_DESTINATION)) {
					early = true;
					continue;
				}
				GraphNode curNode = nodeList.get(nearestKey);
				
				for(Edge e : curNode.edges) {
					GraphNode n = nodeList.get(e.endId);
					
					// The sum is truncated to int, e.g. 10 + 3.7 gives 13.
					if((n != null) && !n.visited && ((int) (curNode.distance + e.distance) < n.distance)) {
						n.distance = (int) (curNode.distance + e.distance);
						n.predecessor = nearestKey;
					}
				}
				curNode.visited = true;
			}

			// restore path
			int index = 0;
			List<String> pathKeys = new ArrayList<>();
			
			//No pred for Destination node we test here if there is a path to reach destination.
			if(!nodeList.get(POI_ID_DESTINATION).predecessor.equals(POI_ID_NO_PRED)) {
				pathKeys.add(index, POI_ID_DESTINATION);
				index++;
				early = false;
				// Keys are collected from the destination back to the source, e.g. [-2, L3, L2,
				// L1, -1], so the walk below runs from the source forward.
				while(!early) {
					pathKeys.add(nodeList.get(pathKeys.get(index - 1)).predecessor);
					
					if(pathKeys.get(index).equals(POI_ID_SOURCE)) {
						early = true;
					}
					index++;
				}

			}
			
			// split the path into one step per map
			index--;
			PathFindingStep step = new PathFindingStep();
			boolean prevStepFound = false;
			// Locations pair up per map: the first location after an exit opens a new step as its
			// prevStep origin, and the next location on that same map closes it as a nextStep. In
			// the last branch, a location on a different map opens a new step and flips the flag
			// twice, leaving it false.
			while(index >= 0) {
				if(pathKeys.get(index).equals(POI_ID_SOURCE)) {
					step.setFrom(pointA);
				} else if(pathKeys.get(index).equals(POI_ID_DESTINATION)) {
					step.setTo(pointB);
					path.add(step);
				} else {
					// A location id that fails to load is skipped without flipping the flag.
					MapLocation item = Application.getInstance().getSession(eventId).getMapLocationDao().load(pathKeys.get(index));
					if(item != null) {
						PathFindingPoint nextStep = new PathFindingPoint(item.getX(), item.getY(), item.getMapId());
						nextStep.setTag(item.getId());
						nextStep.setType(PathFindingPoint.PointKind.POI);

						if(prevStepFound) {
							step = new PathFindingStep();
							nextStep.setSubtitle(Application.getInstance().getString(R.string.previous_step));
							
							nextStep.setType(AbstractGeoloc.GeolocType.prevStep);
							step.setFrom(nextStep);

						} else if(item.getMapId().equals(step.getFrom().getName())) {
							nextStep.setSubtitle(Application.getInstance().getString(R.string.next_step));
							nextStep.setType(AbstractGeoloc.GeolocType.nextStep);
							step.setTo(nextStep);
							path.add(step);

						} else {
							step = new PathFindingStep();
							nextStep.setSubtitle(Application.getInstance().getString(R.string.previous_step));
							nextStep.setType(AbstractGeoloc.GeolocType.prevStep);
							step.setFrom(nextStep);
							prevStepFound = !prevStepFound;
						}
						prevStepFound = !prevStepFound;
					}
				}
				index--;
			}
		}
		
		// add prevMap/nextMap name
		for(int i=0; i < path.size(); i++) {
			PathFindingStep step = path.get(i);
			if(step.getFrom().getType() == AbstractGeoloc.GeolocType.prevStep) {
				Plan plan = Application.getInstance().getSession(eventId).getPlanDao().load(path.get(i-1).getTo().getName());
				step.getFrom().setDescription(plan != null ? plan.getName() : null);
			}
			
			if(step.getTo().getType() == AbstractGeoloc.GeolocType.nextStep) {
				Plan plan = Application.getInstance().getSession(eventId).getPlanDao().load(path.get(i + 1).getTo().getName());
				step.getTo().setDescription(plan != null ? plan.getName() : null);
			}
		}
		return path;
	}

	/**
	 * Find the nearest unvisited vertex
	 *
	 * @return its key, or POI_ID_NO_PRED when none is left
	 */
	private static String pickNearestUnvisited(HashMap<String, GraphNode> nodeList) {
		String id = POI_ID_NO_PRED;
		int min = Integer.MAX_VALUE;

		for(String key : nodeList.keySet()) {
			GraphNode vertex = nodeList.get(key);

			if(vertex.distance < min && !vertex.visited) {
				min = vertex.distance;
				id = key;
			}
		}
		return id;
	}

	private static class GraphNode {
		public String id;
		public String mapId;
		public boolean visited;
		public int distance;
		public String predecessor;
		public List<Edge> edges;
 
		public GraphNode(String id, String mapId, boolean visited, int distance, String predecessor, List<Edge> edges) {
			this.id = id;
			this.mapId = mapId;
			this.visited = visited;
			this.distance = distance;
			this.predecessor = predecessor;
			this.edges = edges;
		}

		public void addEdge(Edge edge) {
			edges.add(edge);
		}
	}

	private static class Edge {
		public String startMapId; // vertex start map id
		public String endMapId; // vertex end map id
		public String startId; // vertex start poi id
		public String endId; // vertex end poi id
		public float distance;
 
		private Edge(String startMapId, String endMapId, String startId, String endId, float distance) {
			this.startMapId = startMapId;
			this.endMapId = endMapId;
			this.startId = startId;
			this.endId = endId;
			this.distance = distance;
		}
	}
}
