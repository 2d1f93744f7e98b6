/*
 * Builds vertex and index data for a filled circle drawn as a fan around a center vertex, and
 * copies Java arrays into direct, native-order buffers, the form the OpenGL client-side pointer
 * calls read. Circle vertices interleave a 2D position with two RGBA colors. createIndexArray
 * returns one sequential index per vertex for the same segment count.
 */
package com.alsadex.modules.map.gl.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class GeometryUtils {

    public static FloatBuffer toFloatBuffer(float[] buffer) {
        // Float.SIZE / 8 gives 4 bytes per float. Position is reset to 0 after the put so GL reads
        // from the first element.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(buffer.length * Float.SIZE / 8);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(buffer);
        floatBuffer.position(0);
        return floatBuffer;
    }

    public static ShortBuffer toShortBuffer(short[] buffer) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(buffer.length * Short.SIZE / 8);
        byteBuffer.order(ByteOrder.nativeOrder());
        ShortBuffer shortBuffer = byteBuffer.asShortBuffer();
        shortBuffer.put(buffer);
        shortBuffer.position(0);
        return shortBuffer;
    }

    public static float[] createCircleVertices(float radius, int segments, int innerColor, int outerColor) {
        // Each vertex holds 10 floats: x, y, inner RGBA and outer RGBA. There are segments + 2
        // vertices: the center, one per segment, and a closing copy of the first rim point; 32
        // segments give 34 vertices, or 340 floats.
        float vertices[] = new float[(segments + 2) * 5 * 2];
        float theta = 2 * 3.1415926f / segments;
        float c = (float)Math.cos(theta);//precalculate the sine and cosine
        float s = (float)Math.sin(theta);
        float t;

        float x = 0;//center vertex
        float y = 0;

        int ptr = 0;

        vertices[ptr++] = x;
        vertices[ptr++] = y;
        // Channels are taken from an ARGB int (red bits 16-23, green 8-15, blue 0-7, alpha 24-31),
        // scaled to 0..1 and stored as RGBA; for example, 0xFF0000FF becomes (0, 0, 1, 1).
        vertices[ptr++] = ((innerColor >> 16) & 0xFF) / 255.0f;
        vertices[ptr++] = ((innerColor >> 8) & 0xFF) / 255.0f;
        vertices[ptr++] = ((innerColor >> 0) & 0xFF) / 255.0f;
        vertices[ptr++] = ((innerColor >> 24) & 0xFF) / 255.0f;
        vertices[ptr++] = ((outerColor >> 16) & 0xFF) / 255.0f;
        vertices[ptr++] = ((outerColor >> 8) & 0xFF) / 255.0f;
        vertices[ptr++] = ((outerColor >> 0) & 0xFF) / 255.0f;
        vertices[ptr++] = ((outerColor >> 24) & 0xFF) / 255.0f;

        x = radius;//start at angle = 0
        y = 0;

        for ( int i = 0; i < segments; i++) {
            vertices[ptr++] = x;
            vertices[ptr++] = y;
            vertices[ptr++] = ((innerColor >> 16) & 0xFF) / 255.0f;
            vertices[ptr++] = ((innerColor >> 8) & 0xFF) / 255.0f;
            vertices[ptr++] = ((innerColor >> 0) & 0xFF) / 255.0f;
            vertices[ptr++] = ((innerColor >> 24) & 0xFF) / 255.0f;
            vertices[ptr++] = ((outerColor >> 16) & 0xFF) / 255.0f;
            vertices[ptr++] = ((outerColor >> 8) & 0xFF) / 255.0f;
            vertices[ptr++] = ((outerColor >> 0) & 0xFF) / 255.0f;
            vertices[ptr++] = ((outerColor >> 24) & 0xFF) / 255.0f;

            //apply the rotation matrix
            t = x;
            // Each pass rotates the previous rim point by theta using the precomputed cosine and
            // sine. Rounding can drift, so the closing vertex below is set back to exactly
            // (radius, 0).
            x = c * x - s * y;
            y = s * t + c * y;
        }

        x = radius;
        y = 0;

        vertices[ptr++] = x;
        vertices[ptr++] = y;
        vertices[ptr++] = ((innerColor >> 16) & 0xFF) / 255.0f;
        vertices[ptr++] = ((innerColor >> 8) & 0xFF) / 255.0f;
        vertices[ptr++] = ((innerColor >> 0) & 0xFF) / 255.0f;
        vertices[ptr++] = ((innerColor >> 24) & 0xFF) / 255.0f;
        vertices[ptr++] = ((outerColor >> 16) & 0xFF) / 255.0f;
        vertices[ptr++] = ((outerColor >> 8) & 0xFF) / 255.0f;
        vertices[ptr++] = ((outerColor >> 0) & 0xFF) / 255.0f;
        vertices[ptr++] = ((outerColor >> 24) & 0xFF) / 255.0f;

        return vertices;
    }

    public static short[] createIndexArray(int segments) {
        // Values run from 0 to segments + 1 in order, matching the vertex layout of
        // createCircleVertices.
        short[] indices = new short[segments + 2];

        for ( short i = 0; i < segments + 2; i++) {
            indices[i] = i;
        }

        return indices;
    }
}
