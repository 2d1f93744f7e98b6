/*
 * Draws the user's location as a dot, an optional heading arrow and, when large enough, a
 * translucent accuracy circle, all at the map's wall height. The dot and arrow keep a constant
 * size on screen: getScreenScale compares a size-by-size square with its projection, and the quad
 * is scaled to cancel the zoom. setPosition must be called before draw, and setScale sets the
 * circle's size from the map diagonal. The arrow is drawn only once setRotation has been called,
 * and it is turned by the heading plus the map's rotation.
 */
package com.alsadex.modules.map.gl;

import android.graphics.PointF;
import android.opengl.GLES10;
import android.opengl.GLES11;

import com.alsadex.modules.map.gl.render.GeometryUtils;
import com.alsadex.modules.map.gl.render.TextureManager;
import com.alsadex.modules.map.gl.render.Transform;
import com.alsadex.utils.DisplayUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class LocationMarker extends Transform
{
    public static final int      size           = DisplayUtils.dpToPx(48);
    /**
     * Diagonal of the size-by-size square, about 1.414 × size; for a size of 144 it is about
     * 203.6.
     */
    public static final float    diagonal       = (float) Math.sqrt(size * size + size * size);
    private static final float[] quadVertices   = { 0, 0, 1, 0, 0, 1, 1, 1 };
    private static final short[] quadIndices    = { 0, 0, 1, 0, 0, 1, 1, 1 };
    /**
     * Each circle vertex takes 10 floats, read with a 40-byte stride: the position comes from
     * floats 0-1 and an RGBA colour from floats 2-5.
     */
    private static final float[] circleVertices = GeometryUtils.createCircleVertices(1, 100, 0x5533B5E5, 0xFF0099CC);
    private static final short[] circleIndices  = GeometryUtils.createIndexArray(100);

    private FloatBuffer          vertexBuffer;
    private FloatBuffer          circleVertexBuffer;
    private ShortBuffer          texCoordBuffer;
    private ShortBuffer          circleIndexBuffer;
    private PointF               position;
    private float                scale;
    private float                scaledSize;
    /**
     * Boxed so that null can mean no heading is known; while it is null the arrow is skipped.
     */
    private Float                rotation;
    private MapGLSurfaceView     mapView;

    public LocationMarker(MapGLSurfaceView mapView)
    {
        this.mapView = mapView;
        vertexBuffer = GeometryUtils.toFloatBuffer(quadVertices);
        texCoordBuffer = GeometryUtils.toShortBuffer(quadIndices);
        circleVertexBuffer = GeometryUtils.toFloatBuffer(circleVertices);
        circleIndexBuffer = GeometryUtils.toShortBuffer(circleIndices);
        rotation = null;
    }

    public void setScale(float scale)
    {
        this.scale = scale;
        // The circle's scale follows the map diagonal: for scale 0.01 and a diagonal of 500 it is
        // 5, so the circle is drawn.
        this.scaledSize = this.scale * mapView.getMapDiagonal();
    }

    public void setPosition(PointF position)
    {
        this.position = position;
    }

    public PointF getPosition()
    {
        return position;
    }

    public void setRotation(float rotation)
    {
        this.rotation = rotation;
    }

    public void draw(TextureManager textureManager, boolean restoreDepth, int mapRotation)
    {
        int arrowTextureId = textureManager.getTexture(LocationMarker.size, "location_arrow.png", true);
        int dotTextureId = textureManager.getTexture(LocationMarker.size, "location_dot.png", true);
        // Both textures must be ready; if either id is -1, nothing is drawn and a redraw is
        // requested.
        if (arrowTextureId == -1 || dotTextureId == -1)
            mapView.requestRedraw();
        else
        {
            // The circle is drawn first so the dot and arrow draw over it; a scaledSize of 1 or
            // less skips it.
            if (scaledSize > 1)
                drawAccuracyCircle();

            GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
            GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
            
            GLES11.glEnable(GLES11.GL_TEXTURE_2D);
            GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
            GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
            GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
            GLES11.glEnable(GLES11.GL_BLEND);
            GLES11.glEnable(GLES11.GL_POLYGON_OFFSET_FILL);
            GLES11.glPolygonOffset(-1.0f, -1.0f);
            // Depth testing stays off while the dot and arrow draw, and is turned back on only
            // when restoreDepth is set.
            GLES11.glDisable(GLES11.GL_DEPTH_TEST);
            
            GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
            
            GLES11.glPushMatrix();
            // Map-space edge length that projects to about size pixels: with a size of 144 and a
            // screen scale of 0.5, the quad is 72 units wide.
            float realScale = getScreenScale() * size;
            // Shifts by half the edge so the dot is centred on the position.
            GLES11.glTranslatef(position.x - realScale / 2, position.y - realScale / 2, mapView.getWallHeight());
            GLES11.glScalef(realScale, realScale, 1f);
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, dotTextureId);
            GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, vertexBuffer);
            GLES10.glTexCoordPointer(2, GLES10.GL_SHORT, 0, texCoordBuffer);
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
            GLES11.glPopMatrix();
            
            if (rotation != null)
            {
                GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, arrowTextureId);
                GLES11.glPushMatrix();
                // Translate to the centre, rotate about z, then shift back by half the edge: in
                // this order the arrow turns around its own centre rather than around its corner.
                GLES11.glTranslatef(position.x, position.y, mapView.getWallHeight());
                GLES11.glRotatef(rotation + mapRotation, 0, 0, 1);
                GLES11.glTranslatef(-realScale / 2, -realScale / 2, 0);
                GLES11.glScalef(realScale, realScale, 1f);
                GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, vertexBuffer);
                GLES10.glTexCoordPointer(2, GLES10.GL_SHORT, 0, texCoordBuffer);
                GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
                GLES11.glPopMatrix();
            }

            GLES11.glDisableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
            GLES11.glDisableClientState(GLES11.GL_VERTEX_ARRAY);
            GLES11.glDisable(GLES11.GL_TEXTURE_2D);
            GLES11.glDisable(GLES11.GL_BLEND);
            GLES11.glDisable(GLES11.GL_POLYGON_OFFSET_FILL);
            if (restoreDepth)
                GLES11.glEnable(GLES11.GL_DEPTH_TEST);
        }
    }

    private void drawAccuracyCircle()
    {
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
        GLES11.glEnableClientState(GLES11.GL_COLOR_ARRAY);
        GLES11.glHint(GLES11.GL_LINE_SMOOTH_HINT, GLES11.GL_NICEST);
        GLES11.glLineWidth(4.0f);
        GLES11.glEnable(GLES11.GL_LINE_SMOOTH);
        GLES11.glEnable(GLES11.GL_BLEND);
        
        GLES11.glPushMatrix();
        GLES11.glTranslatef(position.x, position.y, mapView.getWallHeight());
        GLES11.glScalef(scaledSize, scaledSize, 1f);
        // The buffer position sets where each attribute starts, 0 for the position and 2 for the
        // colour, because the GL pointer calls read the buffer from its current position.
        circleVertexBuffer.position(0);
        GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 4 * 10, circleVertexBuffer);
        circleVertexBuffer.position(2);
        GLES11.glColorPointer(4, GLES10.GL_FLOAT, 4 * 10, circleVertexBuffer);
        circleIndexBuffer.position(0);
        GLES11.glDrawElements(GLES11.GL_TRIANGLE_FAN, circleIndices.length, GLES11.GL_UNSIGNED_SHORT, circleIndexBuffer);
        GLES11.glPopMatrix();

        GLES11.glDisableClientState(GLES11.GL_VERTEX_ARRAY);
        GLES11.glDisableClientState(GLES11.GL_COLOR_ARRAY);
        GLES11.glDisable(GLES11.GL_BLEND);
    }

    // Ratio between the marker's diagonal and its projected on-screen diagonal
    private float getScreenScale()
    {
        // Projects two opposite corners of a size-by-size square centred on the marker.
        float[] topLeft = mapView.projectPoint(new float[] { position.x - size / 2, position.y - size / 2, mapView.getWallHeight() });
        float[] bottomRight = mapView.projectPoint(new float[] { position.x + size / 2, position.y + size / 2, mapView.getWallHeight() });
        
        float w = topLeft[0] - bottomRight[0];
        float h = topLeft[1] - bottomRight[1];
        // Projected diagonal in pixels: if the map shows the square at twice its size, s is about
        // 407 against a diagonal of 203.6, and the method returns 0.5.
        float s = (float) Math.sqrt(h * h + w * w);
        return diagonal / s;
    }
}
