/*
 * Turns a route, given as a list of search nodes, into a textured ribbon of quads and draws it
 * with a texture pattern that scrolls along the path. setPoints builds one four-vertex quad per
 * segment and uploads the buffers; draw must run between the static beginDraw and endDraw, which
 * set and clear the GL state it uses. Each beginDraw advances a static texture offset, and draw
 * always asks for another redraw, so the pattern keeps moving for as long as a route is drawn. The
 * route length in point units is kept in a static field shared by all instances and rebuilt by
 * setPoints or updateLength.
 */
package com.alsadex.modules.map.gl;

import android.graphics.Point;
import android.opengl.GLES11;

import com.alsadex.modules.map.gl.render.GeometryUtils;
import com.alsadex.modules.map.gl.render.TextureManager;
import com.alsadex.modules.map.gl.render.Transform;
import com.alsadex.modules.map.pathfinding.SearchNode;
import com.alsadex.utils.DisplayUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class RoutePolyline extends Transform
{
    private static float      lineWidth     = DisplayUtils.dpToPx(3);
    /**
     * Shared by all instances and advanced once per beginDraw; it shifts the texture along v,
     * which runs along the route.
     */
    private static float      textureOffset = 0;

    private float             originX;
    private float             originY;
    private float             scale;
    private ArrayList<SearchNode> points;
    private float[]           vertices;
    private short[]           indices;
    private FloatBuffer       vertexBuffer;
    private ShortBuffer       indexBuffer;
    private MapGLSurfaceView  mapView;
    /**
     * Sum of the segment lengths of the last list given to setPoints or updateLength; an empty
     * list leaves the previous total in place.
     */
    private static float      totalLength;

    public RoutePolyline(MapGLSurfaceView mapView, float originX, float originY, float scale)
    {
        this.mapView = mapView;
        this.originX = originX;
        this.originY = originY;
        this.scale = scale;
    }

    public void setPoints(ArrayList<SearchNode> points)
    {
        // Compared by identity: passing the same list again, even after its contents change,
        // rebuilds nothing.
        if (points != this.points)
        {
            // Half the ribbon width in point units; the geometry is built at this scale, and draw
            // divides by scale.
            float renderedLineWidth = lineWidth * scale;
            this.points = points;
            float[] normal = new float[2];
            Point lastPoint = null;
            int startIndice = 0;
            int index = 0;
            int pointCount = points.size();
            // Each segment gets two triangles (six indices) and four vertices of four floats (x,
            // y, u, v); a list of zero or one point gives empty arrays. The indices are shorts, so
            // 4 × segments must stay within the short range.
            indices = new short[Math.max(pointCount - 1, 0) * 6];
            vertices = new float[Math.max(pointCount - 1, 0) * 4 * 4];
            boolean first = true;
            for (SearchNode node : this.points)
            {
                if (first)
                {
                    first = false;
                    lastPoint = node.position;
                    totalLength = 0;
                }
                else
                {
                    Point p = node.position;
                    // The normal is perpendicular to the segment, (-dy, dx), and is then resized
                    // to renderedLineWidth: for (0,0) to (0,10) with width 2 it becomes (-2, 0).
                    normal[0] = -(p.y - lastPoint.y);
                    normal[1] = p.x - lastPoint.x;
                    float n2 = (float) Math.sqrt(normal[0] * normal[0] + normal[1] * normal[1]);
                    normal[0] *= renderedLineWidth / n2;
                    normal[1] *= renderedLineWidth / n2;
                    
                    // n2 is the segment length, because the unscaled normal is as long as the
                    // segment.
                    totalLength += n2;

                    // left bottom
                    indices[startIndice++] = (short) (index / 4);
                    // u is 0 on the left edge and 1 on the right; v runs along the route.
                    vertices[index++] = lastPoint.x + normal[0];
                    vertices[index++] = lastPoint.y + normal[1];
                    vertices[index++] = 0;
                    // Only the very first vertex has no predecessor, so it starts at v 0; later
                    // segments copy v from the previous segment's right-top vertex, and the
                    // pattern continues across joints.
                    if (index - 4 < 0)
                    {
                        vertices[index++] = 0;
                    }
                    else
                    {
                        vertices[index] = vertices[index - 4];
                        index++;
                    }

                    // right bottom
                    indices[startIndice++] = (short) (index / 4);
                    vertices[index++] = lastPoint.x - normal[0];
                    vertices[index++] = lastPoint.y - normal[1];
                    vertices[index++] = 1;
                    vertices[index] = vertices[index - 4];
                    index++;

                    // left top
                    indices[startIndice++] = (short) (index / 4);
                    vertices[index++] = p.x + normal[0];
                    vertices[index++] = p.y + normal[1];
                    vertices[index++] = 0;
                    // v grows by the segment length over the full ribbon width, so one texture
                    // repeat covers a square; in the example above, v is 10 / 4 = 2.5.
                    vertices[index] = n2 / (renderedLineWidth * 2) + vertices[index - 4];
                    index++;

                    // right top
                    indices[startIndice++] = (short) (index / 4);
                    vertices[index++] = p.x - normal[0];
                    vertices[index++] = p.y - normal[1];
                    vertices[index++] = 1;
                    vertices[index] = vertices[index - 4];
                    index++;

                    // The second triangle is right top, left top, right bottom; it shares the
                    // diagonal with the first triangle, which is left bottom, right bottom, left
                    // top.
                    indices[startIndice++] = (short) (index / 4 - 2);
                    indices[startIndice++] = (short) (index / 4 - 3);

                    lastPoint = p;
                }
            }
            indexBuffer = GeometryUtils.toShortBuffer(indices);
            vertexBuffer = GeometryUtils.toFloatBuffer(vertices);
            mapView.requestRedraw();
        }
    }

    public static void beginDraw()
    {
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        GLES11.glEnable(GLES11.GL_BLEND);
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
        GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
        GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
        GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
        GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
        // White, so the texture's colours pass through unchanged.
        GLES11.glColor4f(1, 1, 1, 1);
        textureOffset += 0.05f;
        GLES11.glDisable(GLES11.GL_DEPTH_TEST);
    }

    public void draw(TextureManager textureManager)
    {
        if (vertexBuffer != null && indices != null)
        {
            // While the texture id is -1 the route is skipped, but the redraw below still
            // schedules another try.
            int pathTextureId = textureManager.getTexture(16, "texture_path.png", true);
            if (pathTextureId != -1)
            {
                GLES11.glPushMatrix();
                GLES11.glTranslatef(originX, originY, mapView.getWallHeight());
                // Moves to the route origin at wall height, then undoes the scale built into the
                // geometry.
                GLES11.glScalef(1 / scale, 1 / scale, 1f);
                // The texture matrix gets its own push, so the scroll offset replaces what it held
                // and is restored afterwards; it must be popped before switching back to modelview
                // for the second pop.
                GLES11.glMatrixMode(GLES11.GL_TEXTURE);
                GLES11.glPushMatrix();
                GLES11.glLoadIdentity();
                GLES11.glTranslatef(0, textureOffset, 0);
                GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
                GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, pathTextureId);
                // Repeat wrapping is needed because v climbs past 1 along the route and the offset
                // keeps growing.
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_REPEAT);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_REPEAT);

                // Each vertex is 16 bytes: the position comes from floats 0-1 and the texture
                // coordinates from floats 2-3.
                vertexBuffer.position(0);
                GLES11.glVertexPointer(2, GLES11.GL_FLOAT, 4 * 4, vertexBuffer);
                vertexBuffer.position(2);
                GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 4 * 4, vertexBuffer);
                GLES11.glDrawElements(GLES11.GL_TRIANGLES, indices.length, GLES11.GL_UNSIGNED_SHORT, indexBuffer);

                GLES11.glPopMatrix();
                GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
                GLES11.glPopMatrix();
            }
            // Requested on every call, so frames keep coming and the scroll keeps animating.
            mapView.requestRedraw();
        }
    }

    public static void endDraw(boolean restoreDepth)
    {
        GLES11.glDisableClientState(GLES11.GL_VERTEX_ARRAY);
        GLES11.glDisableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
        GLES11.glDisable(GLES11.GL_TEXTURE_2D);
        GLES11.glDisable(GLES11.GL_BLEND);
        GLES11.glColor4f(1, 1, 1, 1);
        if (restoreDepth)
            GLES11.glEnable(GLES11.GL_DEPTH_TEST);
    }

    public static float getTotalLength()
    {
        return totalLength;
    }

    /**
     * Recomputes only totalLength from the given points, leaving the stored points and the old
     * vertex buffers in place while allocating unused arrays.
     */
    public void updateLength(ArrayList<SearchNode> points)
    {
        // Uses the same identity check as setPoints; only totalLength changes here.
        if (points != this.points)
        {
            float[] normal = new float[2];
            Point lastPoint = null;
            int pointCount = points.size();
            short[] indices = new short[Math.max(pointCount - 1, 0) * 6];
            float[] vertices = new float[Math.max(pointCount - 1, 0) * 4 * 4];
            boolean first = true;
            for (SearchNode node : points)
            {
                if (first)
                {
                    first = false;
                    lastPoint = node.position;
                    totalLength = 0;
                }
                else
                {
                    Point p = node.position;
                    normal[0] = -(p.y - lastPoint.y);
                    normal[1] = p.x - lastPoint.x;
                    // The segment length, the same value setPoints adds.
                    float n2 = (float) Math.sqrt(normal[0] * normal[0] + normal[1] * normal[1]);
                    totalLength += n2;

                    lastPoint = p;
                }
            }
        }
    }
}
