/*
 * Keeps A* open nodes ordered ascending by totalCost; poll takes the cheapest from the front.
 */
package com.alsadex.modules.map.pathfinding;

import java.util.ArrayList;

public class OpenList extends ArrayList<SearchNode> {
	public SearchNode poll() {
		SearchNode result = null;
		if(this.size() > 0) {
			result = this.get(0);
			this.remove(0);
		}
		return result;
	}
	
	public void insertByCost(SearchNode node) {
		int i = 0;
		// A new node goes after any existing nodes with an equal cost.
		while(i < this.size() && this.get(i).totalCost < node.totalCost) {
            i++;
        }
		this.add(i, node);
	}
}
