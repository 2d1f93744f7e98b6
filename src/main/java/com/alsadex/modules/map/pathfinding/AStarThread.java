/*
 * Runs a grid A* search on its own thread over a bitmap from the map view, in which pure black
 * pixels are walls. The constructors turn map coordinates into bitmap pixels by subtracting the
 * margins and multiplying by the scale. run() checks its preconditions in a fixed order and
 * reports only the first one that fails. Otherwise it expands nodes from a cost-sorted OpenList
 * and keeps open and closed nodes in maps keyed by "x y". On reaching the end it follows parent
 * links into an end-to-start list, drops straight-run nodes, and hands the list to the listener,
 * which must be set before start() because run() calls it unchecked.
 */
package com.alsadex.modules.map.pathfinding;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;

import com.alsadex.modules.map.gl.MapGLSurfaceView;
import com.alsadex.utils.GeoMath;

import logging.core.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AStarThread extends Thread {

	private Point start;
	private PointF startF;
	private Point end;
	private PointF endF;

	private MapGLSurfaceView view;

	private Listener listener;
	
	private int mode;
	
	/**
	 * Straight moves cost 1 and come first, then diagonals costing about sqrt(2); the mode switch
	 * in run() picks them by these indexes.
	 */
	private static final Move[] MOVES = new Move[]{
		new Move(0,1,1),
		new Move(1,0,1),
		new Move(0,-1,1),
		new Move(-1,0,1),
		new Move(1,1,1.4142135f),
		new Move(1,-1,1.4142135f),
		new Move(-1,-1,1.4142135f),
		new Move(-1,1,1.4142135f),
	};
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Coordinates are truncated before conversion, and the float points are kept for the bitmap
	 * request; e.g. (105.7, 40.2) with margins 5 and 10 and scale 2 becomes (105, 40), then
	 * ((105-5)*2, (40-10)*2) = (200, 60).
	 */
	public AStarThread(MapGLSurfaceView view,float scale, PointF startF,
			PointF endF, float mapleftMargin, float mapTopMargin, int mode) {
		this(view, scale, 
				new Point((int)startF.x,(int)startF.y),
				new Point((int)endF.x,(int)endF.y),
				mapleftMargin, mapTopMargin, mode);
		this.startF = startF;
		this.endF = endF;
	}

	/**
	 * The given Points are changed in place, so the caller's objects end up in bitmap coordinates;
	 * with this constructor startF and endF stay null and run() passes them on as null.
	 */
	public AStarThread(MapGLSurfaceView view, float scale,
			Point start, Point end,
			float mapleftMargin, float mapTopMargin, int mode) {
		this.start = start;
		this.start.x = (int) ((this.start.x - mapleftMargin) * scale);
		this.start.y = (int) ((this.start.y - mapTopMargin) * scale);
		this.end = end;
		this.end.x = (int) ((this.end.x - mapleftMargin) * scale);
		this.end.y = (int) ((this.end.y - mapTopMargin) * scale);
		this.view = view;
		this.mode = mode;
		this.setPriority(Thread.MAX_PRIORITY);
	}

	@Override
	public void run() {
		Bitmap navigationBitmap = view.createPathfindingBitmap(startF, endF);

		if(navigationBitmap == null) {
			listener.onNoBitmap();
		} else if(start.x == end.x && start.y == end.y) {
			listener.onStartEqualsEnd();
		} else if (start.x < 0 || start.y < 0
				|| start.x >= navigationBitmap.getWidth() || start.y >= navigationBitmap.getHeight()) {
			listener.onStartOutOfBounds();
		} else if (end.x < 0 || end.y < 0 || end.x >= navigationBitmap.getWidth()
				|| end.y >= navigationBitmap.getHeight()) {
			listener.onEndOutOfBounds();
		} else if (navigationBitmap.getPixel(start.x, start.y) == Color.BLACK) {
			listener.onStartBlocked();
		} else if (navigationBitmap.getPixel(end.x, end.y) == Color.BLACK) {
			listener.onEndBlocked();
		} else {
			Move[] moves;
			// mode 1: straight moves only, mode 2: diagonal moves only, otherwise both
			switch (mode) {
				case 1:
					moves = new Move[4];
					moves[0] = MOVES[0];
					moves[1] = MOVES[1];
					moves[2] = MOVES[2];
					moves[3] = MOVES[3];
					break;
				case 2:
					moves = new Move[4];
					moves[0] = MOVES[4];
					moves[1] = MOVES[5];
					moves[2] = MOVES[6];
					moves[3] = MOVES[7];
					break;
				default:
					moves = MOVES;
					break;
			}

			OpenList openList = new OpenList();
			Map<String, SearchNode> openListHt = new HashMap<>();
			Map<String, SearchNode> closeListHT = new HashMap<>();

			SearchNode startNode = new SearchNode();
			startNode.position = start;
			startNode.costFromStart = 0;
			startNode.heuristic = GeoMath.distance(start, end);
			startNode.totalCost = startNode.costFromStart + startNode.heuristic;
			startNode.key = start.x + " " + start.y;

			openList.add(startNode);

			while (openList.size() > 0) {
				SearchNode curSearchNode = openList.poll();
				// Keeps the lookup map in step with the list, so a popped node is no longer found
				// as an open duplicate.
				openListHt.remove(curSearchNode.key);
				// The goal is tested when a node is popped, not when it is generated, so the node
				// taken has the lowest total cost among all open nodes.
				if (curSearchNode.position.x == end.x && curSearchNode.position.y == end.y) {
					curSearchNode.position.x = end.x;
					curSearchNode.position.y = end.y;
					ArrayList<SearchNode> path = new ArrayList<SearchNode>();

					path.add(curSearchNode);
					while ((curSearchNode = curSearchNode.parent) != null) {
						path.add(curSearchNode);
					}
					Logger.debug("====== Results ======");
					Logger.debug("Open size   : " + openList.size());
					Logger.debug("OpenHT size : " + openListHt.size());
					Logger.debug("Close size  : " + closeListHT.size());
					Logger.debug("=====================");

					navigationBitmap.recycle();
					System.gc();
					removeCollinear(path);
					listener.onPathFound(path);
					return;
				}

				// Closed nodes are never reopened; a neighbour found in this map is skipped at the
				// check below.
				closeListHT.put(curSearchNode.key, curSearchNode);

				for (int i = 0; i < moves.length; i++) {
					Move move = moves[i];
					Point childPos = new Point(curSearchNode.position.x + move.dx, 
							curSearchNode.position.y + move.dy);
					
					String childKey = childPos.x + " " + childPos.y;

					if (childPos.x >= 0 && childPos.y >= 0
							&& childPos.x < navigationBitmap.getWidth()
							&& childPos.y < navigationBitmap.getHeight()
							&& navigationBitmap.getPixel(childPos.x,
									childPos.y) != Color.BLACK) {
						SearchNode bestChild = closeListHT.get(childKey);

						if (bestChild == null) {
							float distFromStart = move.cost * 1;
							float costFromStart = curSearchNode.costFromStart + distFromStart;
							bestChild = openListHt.get(childKey);

							if (bestChild != null) {
								// An open node is only updated when the new route is strictly
								// cheaper; it is removed and reinserted so the list stays sorted
								// by its new totalCost.
								if (bestChild.costFromStart <= costFromStart) {
									continue;
								}
								// ArrayList.remove(Object) goes through SearchNode.equals, which
								// matches on position; the key map allows only one open node per
								// position.
								openList.remove(bestChild);
								bestChild.parent = curSearchNode;
								bestChild.costFromStart = costFromStart;
								bestChild.totalCost = bestChild.costFromStart + bestChild.heuristic;
								bestChild.move = move;
								openList.insertByCost(bestChild);
							} else {
								bestChild = new SearchNode();
								bestChild.position = childPos;
								bestChild.key = childKey;
								bestChild.parent = curSearchNode;
								bestChild.costFromStart = costFromStart;
								bestChild.heuristic = GeoMath.distance(childPos, end);
								bestChild.totalCost = bestChild.costFromStart + bestChild.heuristic;
								bestChild.move = move;
								openList.insertByCost(bestChild);
								openListHt.put(childKey, bestChild);
							}
						}
					}
				}
			}
			listener.onNoPath();
		}
	}
	
	/**
	 * The list runs from end to start, and each node holds the move that reached it. A node is
	 * dropped when its move is the same Move object as the last kept one; this works because every
	 * move comes from MOVES. Example: end(R), n1(R), n2(R), n3(U), start(null) keeps end, n3 and
	 * start.
	 */
	private void removeCollinear(ArrayList<SearchNode> searchNodes) {
		Iterator<SearchNode> iterator = searchNodes.iterator();
		boolean first = true;
		Move previousMove = null;
		while (iterator.hasNext()) {
			if (first) {
				previousMove = iterator.next().move;
				first = false;
				continue;
			}
			SearchNode node = iterator.next();
			if (node.move == previousMove) {
				iterator.remove();
			} else {
				previousMove = node.move;
			}
		}
	}

	/**
	 * Each run calls exactly one of these methods, on the search thread.
	 */
	public interface Listener {
		void onNoBitmap();
		void onStartOutOfBounds();
		void onEndOutOfBounds();
		void onStartBlocked();
		void onEndBlocked();
		void onStartEqualsEnd();
		void onPathFound(ArrayList<SearchNode> searchNodes);
		void onNoPath();
	}

}
