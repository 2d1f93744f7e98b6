/*
 * Draws a fixed-size green flag marking the current position over the map, and lets the map treat
 * it as a selectable item. setPosition must run before drawMarker or contains, because getX and
 * getY read the stored point directly. drawMarker projects the point with the map's 3D-to-2D
 * matrix and draws a textured quad in that projected space. contains projects the same point with
 * the view-projection matrix and tests a size-pixel square around the result. Both methods place
 * the point at the map's wall height, and the selection state is only stored here for the map view
 * to read and change.
 */
package com.alsadex.modules.map.gl;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES10;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.Plan;
import com.alsadex.modules.map.gl.render.GeometryUtils;
import com.alsadex.modules.map.gl.render.TextureManager;
import com.alsadex.modules.map.gl.render.Transform;
import com.alsadex.utils.DisplayUtils;
import com.alsadex.utils.GeoMath;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.List;

public class CurrentPositionFlag extends Transform implements MapGLSurfaceView.SelectableItem
{
    /**
     * Edge length in pixels of both the drawn flag and its hit square; size / 2 is integer
     * division, so an odd size such as 41 is offset by 20.
     */
    public static final int    size         = DisplayUtils.dpToPx(40);
    /**
     * Corners of a unit square in triangle-strip order: (0,0), (1,0), (0,1), (1,1).
     */
    private static final float[]    quadVertices = { 0, 0, 1, 0, 0, 1, 1, 1 };
    /**
     * The same corner pattern stored as shorts; it is passed as texture coordinates, not as draw
     * indices.
     */
    private static final short[]    quadIndices  = { 0, 0, 1, 0, 0, 1, 1, 1 };
    private MapGLSurfaceView mapView;
    private FloatBuffer      vertexBuffer;
    private ShortBuffer      indexBuffer;
    private PointF           position;
    private SelectType       selectType;
    private Plan             plan;

    public CurrentPositionFlag(MapGLSurfaceView mapView, Plan plan)
    {
        this.mapView = mapView;
        vertexBuffer = GeometryUtils.toFloatBuffer(quadVertices);
        indexBuffer = GeometryUtils.toShortBuffer(quadIndices);
        selectType = SelectType.NONE;
        this.plan = plan;
    }

    public void drawMarker(TextureManager textureManager, boolean restoreDepth, boolean isOnlyItem)
    {
        // A -1 id means the texture is not ready yet, so nothing is drawn this frame and the
        // requested redraw makes the next frame try again.
        int flagTextureId = textureManager.getTexture(size, "ic_greenflag.png", true);
        if (flagTextureId == -1)
            mapView.requestRedraw();
        else
        {
            GLES10.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
            GLES10.glEnableClientState(GLES10.GL_VERTEX_ARRAY);
            GLES10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
            GLES10.glEnable(GLES10.GL_TEXTURE_2D);
            GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GLES10.GL_LINEAR_MIPMAP_LINEAR);
            GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GLES10.GL_LINEAR_MIPMAP_LINEAR);
            GLES10.glEnable(GLES10.GL_BLEND);
            // Depth testing is switched off so walls never hide the flag; it is switched back on
            // at the end only when restoreDepth is set.
            GLES10.glDisable(GLES10.GL_DEPTH_TEST);
            
            float[] markerPosition = GeoMath.transformPoint(mapView.getTempMatrix3dTo2d(), new float[] { getX(), getY(), mapView.getWallHeight() });
            
            GLES10.glActiveTexture(GLES10.GL_TEXTURE0);
            GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, flagTextureId);
            GLES10.glPushMatrix();
            // The modelview is reset after the push, so only the projected coordinates place the
            // quad and the map's current transform does not; the pop restores the map transform.
            GLES10.glLoadIdentity();
            // Shifts by half the size so the quad is centred on the projected point rather than
            // having its corner there.
            GLES10.glTranslatef(markerPosition[0] - size / 2, markerPosition[1] - size / 2, markerPosition[2]);
            GLES10.glScalef(size, size, 1);
            GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, vertexBuffer);
            GLES10.glTexCoordPointer(2, GLES10.GL_SHORT, 0, indexBuffer);
            GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
            GLES10.glPopMatrix();

            GLES10.glDisableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
            GLES10.glDisableClientState(GLES10.GL_VERTEX_ARRAY);
            GLES10.glDisable(GLES10.GL_TEXTURE_2D);
            GLES10.glDisable(GLES10.GL_BLEND);
            if (restoreDepth)
                GLES10.glEnable(GLES10.GL_DEPTH_TEST);
        }
    }

    @Override
    public void drawFlag(TextureManager textureManager, boolean restoreDepth)
    {
    }
    
    public void setPosition(PointF position)
    {
        this.position = position;
    }

    @Override
    public float getX()
    {
        return position.x;
    }

    @Override
    public float getY()
    {
        return position.y;
    }

    @Override
    public String getName()
    {
        return Application.getInstance().getResources().getString(R.string.map_current_position);
    }

    @Override
    public String getPrincipalLnsName()
    {
        return Application.getInstance().getResources().getString(R.string.map_current_position);
    }

    @Override
    public boolean isPathFindable()
    {
        return false;
    }

    @Override
    public boolean contains(PointF point)
    {
        float[] position2d = GeoMath.transformPoint(mapView.getViewProjection(), new float[] { getX(), getY(), mapView.getWallHeight() });

        // Square of size pixels centred on the projected point: for size 120 and a point at (300,
        // 200), touches from 240 to 360 across and from 140 to 260 down count as hits.
        RectF hitRect = new RectF(position2d[0] - size / 2, position2d[1] - size / 2, position2d[0] + size / 2, position2d[1] + size / 2);
        return hitRect != null && hitRect.contains(point.x, point.y);
    }

    @Override
    public String getMapId()
    {
        // Null when the flag was built without a plan.
        return plan != null ? plan.getId() : null;
    }

    @Override
    public List<Plan> getPlansWithoutCurrentMapId(String mapId)
    {
        return null;
    }

    @Override
    public List<LnsEntity> getLnsList()
    {
        return null;
    }

    @Override
    public String getTitle()
    {
        return null;
    }

    @Override
    public ItemType getItemType()
    {
        return ItemType.CURRENT_POS;
    }

    @Override
    public SelectType getSelectType()
    {
        return selectType;
    }

    @Override
    public void setSelectType(SelectType selectType)
    {
        this.selectType = selectType;
    }

    @Override
    public Object getRefId()
    {
        // A constant, so every instance reports the same reference id.
        return "0";
    }
}
