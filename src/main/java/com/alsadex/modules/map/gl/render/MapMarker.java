/*
 * Draws a textured square marker at a map position with OpenGL ES 1.1 and orders markers by
 * projected depth. Callers bracket draws with setupGlState and restoreGlState, which turn on and
 * off the client arrays, texturing and blending that draw relies on. draw asks the TextureManager
 * for its texture on every call; while the texture is not ready it skips drawing and requests
 * another redraw, so the marker appears once the upload finishes. compareTo delegates to
 * compareDepth, which projects both positions through the map view.
 */
package com.alsadex.modules.map.gl.render;

import android.opengl.GLES11;

import com.alsadex.modules.map.gl.MapGLSurfaceView;
import com.alsadex.utils.DisplayUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class MapMarker extends Transform implements Comparable {

    /**
     * Unit square corners in triangle-strip order, scaled to pixelSize when drawn.
     */
    private static final float[] QUAD_VERTICES = {
            0, 0,

            1, 0,

            0, 1,

            1, 1,
    };

    /**
     * Passed to draw as texture coordinates, two shorts per vertex, with the same corners as
     * QUAD_VERTICES, so the whole texture covers the quad.
     */
    private static final short[] QUAD_INDICES = {
            0, 0,
            1, 0,
            0, 1,
            1, 1
    };

    public static final int MARKER_SIZE = DisplayUtils.dpToPx(56);
    private static FloatBuffer quadVertexBuffer = GeometryUtils.toFloatBuffer(QUAD_VERTICES);
    private static ShortBuffer quadIndexBuffer = GeometryUtils.toShortBuffer(QUAD_INDICES);

    private String texturePath;
    private int pixelSize;
    private float posX;
    private float posY;
    private float posZ;

    private MapGLSurfaceView mapView;

    @Override
    public int compareTo(Object another) {
        return compareDepth(((MapMarker) another));
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public float getPosZ() {
        return posZ;
    }

    public void draw(TextureManager textureManager, boolean applyDepthTest) {
        if (texturePath != null) {
            // The value is -1 while the texture is still loading or uploading.
            int texturePointer = textureManager.getTexture(pixelSize, texturePath, true);

            if(texturePointer == -1) {
                mapView.requestRedraw();
            } else {
                GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
                GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, texturePointer);

                GLES11.glPushMatrix();

                // With depth, the quad is turned a quarter turn about x and translated in that
                // turned frame, using pixelSize offsets. Without depth, it is placed flat with y
                // shifted by half the size. pixelSize / 2 is integer division, so 57 gives 28.
                if (applyDepthTest) {
                    GLES11.glRotatef(-90, 1, 0, 0);
                    GLES11.glTranslatef(posX, -pixelSize - posZ, posY + pixelSize / 2);
                    GLES11.glScalef(pixelSize, pixelSize, 1);
                } else {
                    GLES11.glTranslatef(posX, posY - pixelSize / 2, posZ);
                    GLES11.glScalef(pixelSize, pixelSize, 1);
                }

                GLES11.glVertexPointer(2, GLES11.GL_FLOAT, 0, quadVertexBuffer);
                GLES11.glTexCoordPointer(2, GLES11.GL_SHORT, 0, quadIndexBuffer);

                // Four strip vertices form the two triangles of the square.
                GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

                GLES11.glPopMatrix();
            }
        }
    }

    public static void setupGlState() {
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
        GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
        // These parameters apply to whatever texture is bound when this runs.
        GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D,
                GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
        GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D,
                GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
        GLES11.glEnable(GLES11.GL_BLEND);
        GLES11.glDisable(GLES11.GL_DEPTH_TEST);
    }

    public static void restoreGlState() {
        GLES11.glDisableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
        GLES11.glDisableClientState(GLES11.GL_VERTEX_ARRAY);
        GLES11.glDisable(GLES11.GL_TEXTURE_2D);
        GLES11.glDisable(GLES11.GL_BLEND);
    }

    public int compareDepth(MapMarker target) {
        // Compares the third component of each projected point; the nearer-valued marker sorts
        // first.
        float[] selfVertices = mapView.projectPoint(new float[]{posX, posY, posZ});
        float[] targetVertices = mapView.projectPoint(new float[]{target.getPosX(), target.getPosY(), target.getPosZ()});

        float diff = selfVertices[2] - targetVertices[2];

        if (diff < 0) {
            return -1;
        }
        else if (diff > 0) {
            return 1;
        }
        else {
            return 0;
        }
    }
}
