/*
 * Draws one 256-unit square map tile, choosing among several image levels and falling back to a
 * coarser level when the requested texture is not loaded. The constructor builds the tile's
 * transform once, so drawLevel only multiplies it onto the modelview; setTileUrls must be called
 * before drawing. Levels above 0 show only this tile's share of a larger image, and their texture
 * coordinates are computed on first use and cached. beginDraw and endDraw bracket drawing with the
 * array and texture state that drawTile needs.
 */
package com.alsadex.modules.map.gl;

import android.opengl.GLES11;
import android.opengl.Matrix;

import com.alsadex.modules.map.gl.render.GeometryUtils;
import com.alsadex.modules.map.gl.render.TextureManager;
import com.alsadex.modules.map.gl.render.Transform;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class TileLayer extends Transform
{
    private static final float[]   quadVertices      = { 0, 0, 1, 0, 0, 1, 1, 1 };
    private static final short[]   quadIndices       = { 0, 0, 1, 0, 0, 1, 1, 1 };
    private static FloatBuffer     vertexBuffer      = GeometryUtils.toFloatBuffer(TileLayer.quadVertices);
    private static ShortBuffer     indexBuffer       = GeometryUtils.toShortBuffer(TileLayer.quadIndices);

    private String[]               tileUrls;
    private FloatBuffer[]          texCoordBuffers;
    private int                    tileX;
    private int                    tileY;
    private MapGLSurfaceView       mapView;

    public TileLayer(MapGLSurfaceView mapView, int tileX, int tileY, int levelCount)
    {
        this.mapView = mapView;
        this.tileX = tileX;
        this.tileY = tileY;

        // Built in this order, the tile indices apply in 256-unit steps: tile (2, 3) has its
        // corner at (512, 768) and sits at z 1.
        Matrix.setIdentityM(getMatrix(), 0);
        Matrix.translateM(getMatrix(), 0, 0, 0, 1f);
        Matrix.scaleM(getMatrix(), 0, 256f, 256f, 1f);
        Matrix.translateM(getMatrix(), 0, this.tileX, this.tileY, 0f);

        // One cache slot for each level above 0, with slot level - 1 holding that level's
        // coordinates, so a level above 0 must be at most levelCount.
        texCoordBuffers = new FloatBuffer[levelCount];
    }

    public void setTileUrls(String[] tileUrls)
    {
        this.tileUrls = tileUrls;
    }

    public static void beginDraw()
    {
        GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
        GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
        GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
        GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
    }
    
    public static void endDraw()
    {
        GLES11.glDisableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
        GLES11.glDisableClientState(GLES11.GL_VERTEX_ARRAY);
        GLES11.glDisable(GLES11.GL_TEXTURE_2D);
    }

    public void drawLevel(TextureManager textureManager, int level)
    {
        GLES11.glPushMatrix();
        GLES11.glMultMatrixf(matrix, 0);
        drawTile(textureManager, level, tileX, tileY);
        GLES11.glPopMatrix();
    }
    
    // Falls back to the next level while the texture for this one is unavailable
    public void drawTile(TextureManager textureManager, int level, int x, int y)
    {
        // Past the last URL nothing is drawn, which ends the fallback chain.
        if (level < tileUrls.length)
        {
            if (tileUrls[level] != null)
            {
                int tileTextureId = textureManager.getTexture(256, tileUrls[level], false);
                if (tileTextureId != -1)
                {
                    GLES11.glVertexPointer(2, GLES11.GL_FLOAT, 0, vertexBuffer);
                    GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
                    GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, tileTextureId);
    
                    // Level 0 maps the whole image onto the tile.
                    if (level == 0)
                        GLES11.glTexCoordPointer(2, GLES11.GL_SHORT, 0, indexBuffer);
                    else
                    {
                        FloatBuffer texCoordBuffer = texCoordBuffers[level - 1];
                        // The cache is keyed by level only, which fits because drawLevel always
                        // passes this tile's own x and y.
                        if (texCoordBuffer == null)
                        {
                            // At level n one image spans 2^n tiles per side: for level 2 and tile
                            // (5, 2), divider is 4 and a cell is 0.25, so u runs from 0.25 to 0.5
                            // and v from 0.5 to 0.75.
                            int divider = 1 << level;
                            float[] texCoords = new float[8];
                            float coordSize = 1f / divider;
                            texCoords[0] = (float) (x % divider) * coordSize;
                            texCoords[1] = (float) (y % divider) * coordSize;
                            texCoords[2] = texCoords[0] + coordSize;
                            texCoords[3] = texCoords[1];
                            texCoords[4] = texCoords[0];
                            texCoords[5] = texCoords[1] + coordSize;
                            texCoords[6] = texCoords[2];
                            texCoords[7] = texCoords[5];
                            texCoordBuffer = GeometryUtils.toFloatBuffer(texCoords);
                            texCoordBuffers[level - 1] = texCoordBuffer;
                        }
                        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordBuffer);
                    }
                    GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
                }
                else
                {
                    mapView.requestRedraw();
                    drawTile(textureManager, level + 1, x, y);
                }
            }
            else
            {
                mapView.requestRedraw();
                drawTile(textureManager, level + 1, x, y);
            }
        }
    }

    public int getTileY()
    {
        return tileY;
    }

    public int getTileX()
    {
        return tileX;
    }
    
    public static String buildTileUrl(String mapUrl, String extension, float zoom, int x, int y)
    {
        // For mapUrl "a/images/m", extension ".png", zoom 1.5 and tile (2, 3), the result is
        // "a/maps/m_1500_2_3.png"; the zoom is multiplied by 1000 and truncated.
        return String.format("%s_%d_%d_%d%s", mapUrl, (int) (1000 * zoom), x, y, extension).replace("/images/", "/maps/");
    }
}
