/*
 * Represents a booth as a selectable map item that can also be Java-serialized. Its position is
 * computed once in the constructor as the centre of the bounds parsed from a path string. The
 * name, title and principal name all return boothName. The remaining interface methods return
 * fixed values or do nothing, so map code gets a fixed item type, nulls for list lookups and no
 * drawing or selection state.
 */
package com.alsadex.models;

import android.graphics.PointF;
import android.graphics.RectF;

import com.alsadex.common.area.AreaCoordinates;
import com.alsadex.modules.map.gl.MapGLSurfaceView;
import com.alsadex.modules.map.gl.render.TextureManager;

import java.io.Serializable;
import java.util.List;

public class GEBooth implements MapGLSurfaceView.SelectableItem, Serializable {
    private Long boothId;
    private String mapId;
    private String boothName;
    private String mapName;
    private float x;
    private float y;

    public GEBooth() {
    }

    public GEBooth(Long boothId, String mapId, String boothName, String mapName, String path) {
        this.boothId = boothId;
        this.mapId = mapId;
        this.boothName = boothName;
        this.mapName = mapName;
        // If parseBounds returns null, x and y keep their default of 0. Example: bounds from 10 to
        // 30 on x and 20 to 60 on y give the point (20, 40).
        RectF area = AreaCoordinates.parseBounds(path);
        if (area != null) {
            x = area.centerX();
            y = area.centerY();
        }
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getBoothName() {
        return boothName;
    }

    public void setBoothName(String boothName) {
        this.boothName = boothName;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    @Override
    public ItemType getItemType() {
        // Always BOOTH, so map code treats every instance as a booth.
        return ItemType.BOOTH;
    }

    @Override
    public List<LnsEntity> getLnsList() {
        // Returns null rather than an empty list, so callers must check for null.
        return null;
    }

    public List<LnsEntity> getLnsList(String[] lnsIdList) {
        return null;
    }

    @Override
    public String getPrincipalLnsName() {
        return boothName;
    }

    public String getLnsNames(String[] lnsIdList) {
        return null;
    }

    @Override
    public List<Plan> getPlansWithoutCurrentMapId(String mapId) {
        return null;
    }

    @Override
    public boolean isPathFindable() {
        // Always true: every booth is offered as a path-finding target.
        return true;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public String getName() {
        return boothName;
    }

    @Override
    public String getMapId() {
        return mapId;
    }

    @Override
    public Long getRefId() {
        return boothId;
    }

    @Override
    public boolean contains(PointF pointF) {
        // Always false, so a point hit test never selects a booth.
        return false;
    }

    @Override
    public SelectType getSelectType() {
        // Always null, and setSelectType ignores its argument, so no selection state is kept.
        return null;
    }

    @Override
    public void setSelectType(SelectType selectType) {

    }

    @Override
    public String getTitle() {
        return boothName;
    }

    @Override
    public void drawFlag(TextureManager textureManager, boolean fromLeft) {

    }
}
