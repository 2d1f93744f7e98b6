/*
 * Holds geometry helpers: ear-clipping triangulation of a simple polygon, point distances,
 * column-major 4x4 matrix transforms, great-circle distance, range checks and a power-of-two
 * round-up. Triangulation is the only multi-method path: triangulate orders the vertices
 * counterclockwise using signedArea, then repeatedly tests candidate ears with isEar, which calls
 * isPointInTriangle for every other remaining vertex.
 */
package com.alsadex.utils;

import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.Matrix;

public class GeoMath
{
    /**
     * Returns vertex indices into contour, three per triangle, or null when there are fewer than 3
     * points or no ear is found within the retry budget. For a counterclockwise unit square
     * (0,0),(1,0),(1,1),(0,1), the first ear is 3,0,1; removing 0 leaves 1,2,3, so the result is
     * [3,0,1,1,2,3].
     */
    public static int[] triangulate(PointF[] contour)
    {
        // need at least 3 points
        int n = contour.length;
        if(n >= 3)
        {
            // Room for 3n ints, but a simple polygon yields only n-2 triangles, so the array is
            // trimmed at the end.
            int[] result = new int[3*n];
            // V holds the still-unclipped vertices as indices into contour, ordered
            // counterclockwise; ear removal shifts its tail left.
            int[] V = new int[n];

            // we need a counterclockwise contour
            if (0.0f < signedArea(contour))
                for (int v = 0; v < n; v++) V[v] = v;
            else
                for (int v = 0; v < n; v++) V[v] = (n - 1) - v;

            int nv = n;
            // Each pass through the loop spends one unit of this budget, so a pass over the whole
            // ring twice without finding an ear ends the loop.
            int count = 2 * nv;   // error detection

            int m = 0;
            // v starts at nv-1, so the first triple tested is u=nv-1, v=0, w=1; each later pass
            // advances by one and wraps at nv.
            for(int v = nv - 1; nv > 2; )
            {
                // if we loop, it is probably a non-simple polygon
                if (0 >= (count--))
                    return null;

                // three consecutive vertices in current polygon, <u,v,w>
                int u = v; if (nv <= u) u = 0;  // previous
                v = u + 1; if (nv <= v) v = 0;  // new v
                int w = v + 1; if (nv <= w) w = 0;  // next

                if (isEar(contour, u, v, w, nv, V))
                {
                    result[m++] = V[u];
                    result[m++] = V[v];
                    result[m++] = V[w];

                    // remove v from remaining polygon
                    for(int s = v, t = v + 1; t < nv; s++, t++) V[s] = V[t];
                    // After the shift, V[v] is the former next vertex, so the following pass tests
                    // the triple that starts at the same u position.
                    nv--;

                    // reset error detection counter
                    count = 2 * nv;
                }
            }

            int[] resultFinal = new int[m];
            System.arraycopy(result, 0, resultFinal, 0, m);
            return resultFinal;
        }
        else
        {
            return null;
        }
    }

    // signed area of polygon
    private static float signedArea(PointF[] contour)
    {
        final int count = contour.length;
        float sum = 0.0f;

        // Shoelace sum over each edge p->q, with p trailing q and wrapping from the last vertex to
        // the first; a positive result means counterclockwise order in a y-up frame.
        for(int p = count - 1, q = 0; q < count; p = q++)
            sum += contour[p].x * contour[q].y - contour[q].x * contour[p].y;

        return 0.5f * sum;
    }

    /**
     * u, v and w index into V rather than contour, and n is the count of vertices still left in V.
     */
    private static boolean isEar(PointF[] contour, int u, int v, int w, int n, int[] V)
    {
        float ax = contour[V[u]].x;
        float ay = contour[V[u]].y;

        float bx = contour[V[v]].x;
        float by = contour[V[v]].y;

        float cx = contour[V[w]].x;
        float cy = contour[V[w]].y;

        // The cross product of AB and AC must be positive, above a tiny epsilon, so reflex or
        // collinear corners at B are rejected as ears.
        if(0.0000000001f > (((bx-ax)*(cy-ay)) - ((by - ay)*(cx - ax))))
            return false;

        for(int p = 0; p < n; p++)
        {
            if((p == u) || (p == v) || (p == w)) continue;

            float px = contour[V[p]].x;
            float py = contour[V[p]].y;

            if(isPointInTriangle(ax, ay, bx, by, cx, cy, px, py)) return false;
        }

        return true;
    }

    // determine if point P is in triangle ABC
    private static boolean isPointInTriangle(float ax, float ay, float bx, float by, float cx, float cy, float px, float py)
    {
        float aX, aY, bX, bY, cX, cY;
        float apx, apy, bpx, bpy, cpx, cpy;
        float cCROSSap, bCROSScp, aCROSSbp;

        aX = cx - bx; aY = cy - by;
        bX = ax - cx; bY = ay - cy;
        cX = bx - ax; cY = by - ay;
        apx = px - ax; apy = py - ay;
        bpx = px - bx; bpy = py - by;
        cpx = px - cx; cpy = py - cy;

        aCROSSbp = aX*bpy - aY*bpx;
        cCROSSap = cX*apy - cY*apx;
        bCROSScp = bX*cpy - bY*cpx;

        // Points on an edge count as inside because each test uses >= 0, so a vertex lying on the
        // candidate triangle blocks the ear.
        return ((aCROSSbp >= 0.0f) && (bCROSScp >= 0.0f) && (cCROSSap >= 0.0f));
    }

    /**
     * Smears the highest set bit of value-1 into all lower bits, then adds one: 5 gives 4, then 7,
     * then 8. An exact power such as 8 stays 8, and 0 gives 0.
     */
    public static int nextPowerOfTwo(int value)
    {
        value--;
        value |= value >> 1;
        value |= value >> 2;
        value |= value >> 4;
        value |= value >> 8;
        value |= value >> 16;
        value++;
        return value;
    }

    public static float distance(Point pt1, Point pt2)
    {
        return distance(pt1.x, pt1.y, pt2.x, pt2.y);
    }

    public static float distance(int x1, int y1, int x2, int y2)
    {
        // The square root is truncated to an int before being returned as a float, so (0,0) to
        // (1,1) gives 1.0.
        return (int)Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    public static float distance(float x1, float y1, float x2, float y2)
    {
        return (float)Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * The w component is 0, so the translation column of m has no effect; the returned array has
     * four elements.
     */
    public static float[] transformVector(float[] m, float[] vector)
    {
        float[] result = new float[4];
        float[] copy = new float[] { vector[0], vector[1], vector[2], 0 };
        Matrix.multiplyMV(result, 0, m, 0, copy, 0);
        return result;
    }

    public static float[] transformPoint(float[] m, float[] point)
    {
        float[] result = new float[4];
        float[] copy = new float[] { point[0], point[1], point[2], 1 };
        Matrix.multiplyMV(result, 0, m, 0, copy, 0);
        // Divides x, y and z by the homogeneous w, which is 1 for affine matrices, and returns
        // only those three values.
        return new float[] { 1 / result[3] * result[0], 1 / result[3] * result[1], 1 / result[3] * result[2] };
    }

    /**
     * Both matrices are column-major, as in android.opengl.Matrix. The first three columns are
     * copied, and the new translation column is m applied to (v, 1), which equals m multiplied by
     * a translation by v.
     */
    public static float[] translate(float[] m, float[] v)
    {
        float[] matrix = new float[16];

        matrix[0] = m[0];
        matrix[1] = m[1];
        matrix[2] = m[2];
        matrix[3] = m[3];
        matrix[4] = m[4];
        matrix[5] = m[5];
        matrix[6] = m[6];
        matrix[7] = m[7];
        matrix[8] = m[8];
        matrix[9] = m[9];
        matrix[10] = m[10];
        matrix[11] = m[11];
        matrix[12] = m[0] * v[0] + m[4] * v[1] + m[8] * v[2] + m[12];
        matrix[13] = m[1] * v[0] + m[5] * v[1] + m[9] * v[2] + m[13];
        matrix[14] = m[2] * v[0] + m[6] * v[1] + m[10] * v[2] + m[14];
        matrix[15] = m[15];
        return matrix;
    }

    /**
     * Inputs are degrees. The central angle comes from the haversine formula, A = sin²(Δφ/2) + cos
     * φ0 · cos φ1 · sin²(Δλ/2), and c = 2·atan2(√A, √(1−A)). The result is in meters, from an
     * earth radius of 6378.137 km.
     */
    public static double haversineDistance(double lat0, double lon0, double lat1, double lon1)
    {
        // convert to rad
        final float pi = (float) Math.PI;

        double phiA = Math.sin((lat1 - lat0) * pi / 180.0 / 2.0);
        double lambdaA = Math.sin((lon1 - lon0) * pi / 180.0 / 2.0);

        double phi0 = pi*lat0/180.0;
        double phi1 = pi*lat1/180.0;

        double A = Math.cos(phi1) * Math.cos(phi0) * lambdaA * lambdaA + (phiA * phiA);
        double c = 2.0 * Math.atan2(Math.sqrt(A), Math.sqrt(1.0-A));

        return c * 6378.137f * 1000.0;
    }

    /**
     * x outside [min, max] is always rejected. A value equal to min is accepted only when
     * strictlyGreater is true, and a value equal to max only when strictlyLess is true. For
     * example, isInRange(5, 5, 9, false, true) returns false.
     */
    public static boolean isInRange(int x, int min, int max, boolean strictlyGreater, boolean strictlyLess)
    {
        if(min > max)
        {
            throw new IllegalArgumentException("min cant be > max");
        }
        else
        {
            if (x < min)
            {
                return false;
            }
            else if (x > max)
            {
                return false;
            }
            else if (!strictlyGreater && x == min)
            {
                return false;
            }
            else if (!strictlyLess && x == max)
            {
                return false;
            }
            else
            {
                return true;
            }
        }
    }

    /**
     * A null array gives 0, while an empty array gives -Float.MAX_VALUE, because no element
     * replaces the start value.
     */
    public static float max(float... array)
    {
        if (array == null)
        {
            return 0.0f;
        }
        else
        {
            float max = -Float.MAX_VALUE;

            for (float f : array)
            {
                max = f > max ? f : max;
            }

            return max;
        }
    }
}
