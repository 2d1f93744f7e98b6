/*
 * Draws a textured rectangle, width by height, from a keyed image, placed by whatever modelview
 * matrix is current. The static beginDraw and endDraw bracket one or more draw calls. beginDraw
 * enables the vertex and texture-coordinate arrays, texturing and alpha blending that draw relies
 * on, and endDraw turns them off again. The unit-quad buffers are static and shared by every
 * sprite.
 */
package com.alsadex.modules.map.gl;

import android.opengl.GLES11;

import com.alsadex.modules.map.gl.render.GeometryUtils;
import com.alsadex.modules.map.gl.render.TextureManager;
import com.alsadex.modules.map.gl.render.Transform;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ImageSprite extends Transform
{
    private static final float[] quadVertices = { 0, 0, 1, 0, 0, 1, 1, 1 };
    private static final short[] quadIndices  = { 0, 0, 1, 0, 0, 1, 1, 1 };
    /**
     * Built once when the class loads, from the unit square; draw only reads these buffers.
     */
    private static FloatBuffer   vertexBuffer = GeometryUtils.toFloatBuffer(ImageSprite.quadVertices);
    private static ShortBuffer   indexBuffer  = GeometryUtils.toShortBuffer(ImageSprite.quadIndices);

    private String               imageKey;
    private int                  width;
    private int                  height;
    private MapGLSurfaceView     mapView;

    public void draw(TextureManager textureManager)
    {
        // Without an image key nothing is drawn.
        if (imageKey != null)
        {
            int imageTextureId = textureManager.getTextureSized(1, 1, imageKey, true);
            // -1 means the texture is not available yet, so a redraw is requested and a later
            // frame draws the sprite.
            if (imageTextureId == -1)
                mapView.requestRedraw();
            else
            {
                GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
                GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, imageTextureId);
                GLES11.glPushMatrix();
                // Stretches the unit quad to width by height in the current units; the push and
                // pop keep this scale from carrying over to later draws.
                GLES11.glScalef(width, height, 1);
                GLES11.glVertexPointer(2, GLES11.GL_FLOAT, 0, vertexBuffer);
                GLES11.glTexCoordPointer(2, GLES11.GL_SHORT, 0, indexBuffer);
                GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
                GLES11.glPopMatrix();
            }
        }
    }
    
    public static void beginDraw()
    {
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
        GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
        GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
        GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
        GLES11.glEnable(GLES11.GL_BLEND);
    }
    
    public static void endDraw()
    {
        GLES11.glDisableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
        GLES11.glDisableClientState(GLES11.GL_VERTEX_ARRAY);
        GLES11.glDisable(GLES11.GL_TEXTURE_2D);
        GLES11.glDisable(GLES11.GL_BLEND);
    }
}
