/*
 * Turns the selected start and end map items into PathFindingPoints tagged with their item
 * reference ids, marked as booth points and as the route's start and end. It then runs
 * PathFinder.findPath for the current event on whatever thread executes it. The steps go back
 * through the Callback together with the isFirst flag passed to the constructor, which the task
 * never reads or changes. setListener must be called before run, since run calls the listener with
 * no null check.
 */
package com.alsadex.modules.map.pathfinding;

import com.alsadex.Application;
import com.alsadex.entities.AbstractGeoloc;
import com.alsadex.entities.PathFindingPoint;
import com.alsadex.entities.PathFindingStep;
import com.alsadex.modules.map.gl.MapGLSurfaceView;

import java.util.ArrayList;

public class PathSearchTask implements Runnable {
	private MapGLSurfaceView.SelectableItem startTarget;
	private MapGLSurfaceView.SelectableItem endTarget;
	private PathSearchTask.Callback listener;
	private boolean isFirst;

	public PathSearchTask(boolean isFirst, MapGLSurfaceView.SelectableItem startTarget, MapGLSurfaceView.SelectableItem endTarget) {
		this.startTarget = startTarget;
		this.endTarget = endTarget;
		this.isFirst = isFirst;
	}

	public void setListener(PathSearchTask.Callback listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		PathFindingPoint pointA = new PathFindingPoint(this.startTarget.getX(), this.startTarget.getY(), this.startTarget.getMapId());
		pointA.setType(PathFindingPoint.PointKind.BOOTH);
		// Java picks a different setType overload for each enum type, so this call and the one
		// above set different kinds of value.
		pointA.setType(AbstractGeoloc.GeolocType.start);
		pointA.setTag(this.startTarget.getRefId());

		PathFindingPoint pointB = new PathFindingPoint(this.endTarget.getX(), this.endTarget.getY(), this.endTarget.getMapId());
		pointB.setType(PathFindingPoint.PointKind.BOOTH);
		pointB.setType(AbstractGeoloc.GeolocType.end);
		pointB.setTag(this.endTarget.getRefId());

		ArrayList<PathFindingStep> listPathFindingStep = PathFinder.findPath(Application.getInstance().getCurrentEventId(), pointA, pointB);
		this.listener.onDijkstraEnd(listPathFindingStep, this.isFirst);
	}

	public interface Callback {
		void onDijkstraEnd(ArrayList<PathFindingStep> steps, boolean isFirst);
	}
}
