/*
 * Keeps lists of map locations per group number in a static map and turns them into bubble views
 * placed in a MapLabelOverlayLayout. The add methods only update a stored list and clear that
 * group's drawn views; refreshType then creates new views, and refreshAll re-projects stored
 * points and moves views already registered. Each screen position comes from projecting (x, y,
 * level times the map's level height plus 4) through the MapView. Group 3 holds bookmarks and
 * group 8 tour points; groups 1, 6 and 7 are read, but no method here fills them.
 */
package com.alsadex.modules.maphdm.map.mapoverlay;

import android.content.Context;

import com.alsadex.modules.maphdm.map.MapView;
import com.alsadex.modules.maphdm.map.data.model.MapLocation2;
import com.alsadex.modules.maphdm.views.BubbleView;
import com.alsadex.modules.maphdm.views.TourBubbleView;
import com.hdm_i.dm.android.mapcore.MapView.Vec3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BubbleOverlayManager {
    private Context context;
    /**
     * Static, so the lists are shared by every instance and outlive any single manager.
     */
    private static Map<Integer, List<MapLocation2>> entriesByType = new HashMap<>();
    private MapView mapView;
    private MapLabelOverlayLayout labelLayout;
    private BubbleView.BubbleClickListener clickListener;

    public BubbleOverlayManager(Context context, MapView mapView, MapLabelOverlayLayout labelLayout) {
        this.context = context;
        this.mapView = mapView;
        this.labelLayout = labelLayout;
    }

    /**
     * Adds one new bubble per entry under group 3 without checking for views already drawn; a null
     * list does nothing.
     */
    private void showBookmarks(List<MapLocation2> entries) {
        if (entries != null) {
            for (MapLocation2 entry : entries) {
                addBubble(entry, 3);
            }
            labelLayout.refresh();
        }
    }

    /**
     * Moves existing overlay entries of a group: builds one Vec3 per location, projects them all
     * in one call, then updates each entry found by geoId and group.
     */
    private void placeLabels(List<MapLocation2> entries, long type) {
        if (entries != null) {
            Vec3[] vecs = new Vec3[entries.size()];
            int i = 0;
            for (MapLocation2 entry : entries) {
                // Height is level times level height plus 4, e.g. with a level height of 10, level
                // 2 gives z 24.
                vecs[i] = new Vec3((float) entry.posX, (float) entry.posY, (float) (entry.level * mapView.getLevelHeight()) + 4);
                i++;
            }
            // Overwrites vecs in place, so each Vec3 then holds screen x, y and a z value passed
            // on as the entry's order.
            mapView.projectPointsInPlace(vecs);
            i = 0;
            for (Vec3 v : vecs) {
                // Indices line up because vecs was filled in list order; updateEntry ignores
                // locations with no registered view.
                labelLayout.updateEntry(entries.get(i).geoId, type, v.getX(), v.getY(), v.getZ());
                i++;
            }
            labelLayout.refresh();
        }
    }

    /**
     * Creates a clickable bubble for one location, projects it as in placeLabels and registers it
     * in the overlay under the given group, then lays out.
     */
    private void addBubble(MapLocation2 entry, int type) {
        BubbleView bubble = new BubbleView(context);
        bubble.setBubbleClickListener(clickListener);
        bubble.setItem(entry);
        Vec3 v =  mapView.projectPoint(new Vec3((float) entry.posX, (float) entry.posY, (float)(entry.level*mapView.getLevelHeight()) + 4));
        labelLayout.addEntry(bubble, entry.geoId, type, v.getX(), v.getY(), v.getZ());
        labelLayout.refresh();
    }

    private void addTourBubbles(List<MapLocation2> entries) {
        if (entries != null) {
            for (int i = 0; i < entries.size(); i++) {
                // Caption is the zero-based position in the tour list, e.g. the third point shows
                // "2".
                addTourBubble(entries.get(i), 8, String.valueOf(i));
            }
            labelLayout.refresh();
        }
    }

    private void addTourBubble(MapLocation2 entry, int type, String caption) {
        TourBubbleView bubble = new TourBubbleView(context, caption);
        bubble.setItem(entry);
        Vec3 v =  mapView.projectPoint(new Vec3((float) entry.posX, (float) entry.posY, (float)(entry.level*mapView.getLevelHeight()) + 4));
        labelLayout.addEntry(bubble, entry.geoId, type, v.getX(), v.getY(), v.getZ());
        labelLayout.refresh();
    }

    public void clearBubbles() {
        // Removes only group 3 entries from the overlay; the stored bookmark list stays intact.
        labelLayout.removeEntries(3);
    }

    private void clearTourBubbles() {
        labelLayout.removeEntries(8);
    }

    /**
     * Creates no views, so only groups already drawn through refreshType move; empty or absent
     * lists are skipped.
     */
    public void refreshAll() {
        if (entriesByType.containsKey(1) && entriesByType.get(1).size() > 0) {
            placeLabels(entriesByType.get(1), 1);
        }
        if (entriesByType.containsKey(3) && entriesByType.get(3).size() > 0) {
            placeLabels(entriesByType.get(3), 3);
        }
        if (entriesByType.containsKey(7) && entriesByType.get(7).size() > 0) {
            placeLabels(entriesByType.get(7), 7);
        }
        if (entriesByType.containsKey(8) && entriesByType.get(8).size() > 0) {
            placeLabels(entriesByType.get(8), 8);
        }
        if (entriesByType.containsKey(6) && entriesByType.get(6).size() > 0) {
            placeLabels(entriesByType.get(6), 6);
        }
    }


    /**
     * Clears drawn bookmark views and stores item in group 3 unless a location with the same geoId
     * is already there; refreshType(3) draws them again.
     */
    public void addBookmark(MapLocation2 item) {
        clearBubbles();
        List<MapLocation2> markerList;
        // Reuses the stored list so additions append to it; a new list is created only while group
        // 3 has none.
        if (entriesByType.get(3) != null) {
            markerList = entriesByType.get(3);
        } else {
            markerList = new ArrayList<>();
        }
        boolean isAdded = false;
        for (MapLocation2 ml : markerList) {
            if (ml.geoId == item.geoId) {
                //the 'item' is not null here
                isAdded = true;
                break;
            }
        }
        if (!isAdded) {
            markerList.add(item);
        }
        // 3 is the list of bookmark POIs
        entriesByType.put(3, markerList);
    }

    /**
     * Same as addBookmark for group 8 tour points: duplicates by geoId are ignored, and insertion
     * order decides each caption.
     */
    public void addTourPoint(MapLocation2 item) {
        clearTourBubbles();
        List<MapLocation2> markerList;
        if (entriesByType.get(8) != null) {
            markerList = entriesByType.get(8);
        } else {
            markerList = new ArrayList<>();
        }
        boolean isAdded = false;
        for (MapLocation2 ml : markerList) {
            if (ml.geoId == item.geoId) {
                //the 'item' is not null here
                isAdded = true;
                break;
            }
        }
        if (!isAdded) {
            markerList.add(item);
        }

        entriesByType.put(8, markerList);
    }

    /**
     * Cases 1, 4 and 5 read element 0 of type 1 and skip that bubble when the list is absent or
     * empty. Each call adds new bubble views without removing earlier ones.
     */
    public void refreshType(int type) {
        // Case 5 draws bookmarks, then the first group 1 location, then tour bubbles; type values
        // without a case do nothing.
        switch (type) {
            case 3:
                showBookmarks(entriesByType.get(3));
                break;
            case 4:
                if (entriesByType.containsKey(1) && entriesByType.get(1).size() > 0) {
                    addBubble(entriesByType.get(1).get(0), 1);
                }
                break;
            case 1:
                if (entriesByType.containsKey(1) && entriesByType.get(1).size() > 0) {
                    addBubble(entriesByType.get(1).get(0), 1);
                }
                break;
            case 5:
                showBookmarks(entriesByType.get(3));
                if (entriesByType.containsKey(1) && entriesByType.get(1).size() > 0) {
                    addBubble(entriesByType.get(1).get(0), 1);
                }
                addTourBubbles(entriesByType.get(8));
                break;
            case 8:
                addTourBubbles(entriesByType.get(8));
                break;
        }
    }
}
