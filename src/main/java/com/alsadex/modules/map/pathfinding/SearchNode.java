/*
 * A* search node: grid position, the "x y" key used by the hash maps, a parent link for rebuilding
 * the path, cost so far, heuristic, their sum, and the move that reached it. Ordering uses
 * totalCost, while equality uses position only.
 */
package com.alsadex.modules.map.pathfinding;

import android.graphics.Point;

public class SearchNode implements Comparable {
	public Point position;
	public String key;
	public SearchNode parent;
	public float costFromStart;
	public float heuristic;
	public float totalCost;
	public Move move;

	@Override
	public int compareTo(Object another) {
		return this.compareCost((SearchNode) another);
	}

	public int compareCost(SearchNode an) {
		if (this.totalCost < an.totalCost) {
            return -1;
        } else if (this.totalCost == an.totalCost) {
            return 0;
        } else {
            return 1;
        }
	}

	@Override
	public boolean equals(Object obj) {
		// OpenList's remove(Object) relies on this position match; a non-SearchNode argument
		// throws ClassCastException.
		return this.position.x == ((SearchNode) obj).position.x && this.position.y == ((SearchNode) obj).position.y;
	}
}
