/*
 * Holds one grid step: x and y offsets and the cost of taking it.
 */
package com.alsadex.modules.map.pathfinding;

public class Move {
	public float cost;
	public int dx;
	public int dy;
	
	public Move() {
		
	}
	
	public Move(int dx, int dy, float cost) {
		this.cost = cost;
		this.dx = dx;
		this.dy = dy;
	}
}
