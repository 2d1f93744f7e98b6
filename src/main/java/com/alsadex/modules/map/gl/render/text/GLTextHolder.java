package com.alsadex.modules.map.gl.render.text;

import android.graphics.Color;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

/**
 * One label drawn with the {@link GLTextRenderer} atlas. Each character is a quad of 4 vertices
 * laid left to right in cells of the renderer's size, in the order of a triangle strip (the quads
 * touch, so the triangles joining two characters have no area). A vertex is 9 floats: the
 * position (x, y, z) after the label's matrix, the colour (r, g, b, a) and the texture
 * coordinates (u, v).
 */
public class GLTextHolder {

    /** The renderer of the map being drawn; its texture is bound when the labels are drawn. */
    public static GLTextRenderer renderer;

    private final GLTextRenderer glText;
    private final String text;
    private int color;

    public GLTextHolder(GLTextRenderer glText, String text, int color) {
        this.glText = glText;
        this.text = text;
        this.color = color;
    }

    /**
     * Number of vertices a label of the given text writes.
     */
    public static int getVertexCount(String text) {
        // A null text writes nothing. Each character takes 4 vertices of 9 floats, so "A12" takes
        // 12 vertices, or 108 floats.
        return text == null ? 0 : text.length() * 4;
    }

    /**
     * Writes the label's vertices at the buffer's position, moving the position past them.
     */
    public void writeVertices(FloatBuffer buffer, float[] matrix) {
        // Scratch arrays shared by every vertex of the label, so the loop allocates nothing per
        // character.
        float[] cell = new float[4];
        float[] in = new float[4];
        float[] out = new float[4];
        // Android colour channels run 0..255; GL takes them as 0..1, so 128 becomes about 0.5.
        float r = Color.red(color) / 255f;
        float g = Color.green(color) / 255f;
        float b = Color.blue(color) / 255f;
        float a = Color.alpha(color) / 255f;
        float w = glText.charWidth;
        float h = glText.charHeight;

        for (int i = 0; i < text.length(); i++) {
            glText.getCell(text.charAt(i), cell);
            // Character i spans i*w to (i+1)*w before the matrix. With w = 20 the third character
            // spans 40..60.
            float x0 = i * w;
            float x1 = x0 + w;
            // top-left, bottom-left, top-right, bottom-right
            putVertex(buffer, matrix, in, out, x0, 0, r, g, b, a, cell[0], cell[1]);
            // Rows at y = h take v1, the bottom of the cell in the atlas, so the glyph is not
            // flipped.
            putVertex(buffer, matrix, in, out, x0, h, r, g, b, a, cell[0], cell[3]);
            putVertex(buffer, matrix, in, out, x1, 0, r, g, b, a, cell[2], cell[1]);
            putVertex(buffer, matrix, in, out, x1, h, r, g, b, a, cell[2], cell[3]);
        }
    }

    /**
     * Rewrites the label's vertices from the start of the buffer with the given matrix and colour;
     * the buffer's position is left as it was.
     */
    public void updateVertices(FloatBuffer buffer, float[] matrix, int color) {
        // Kept so that later writeVertices calls use the new colour too.
        this.color = color;
        // The duplicate shares the floats but has its own position, so the caller's position stays
        // put. The label is always rewritten from float 0, so it must be the first label in the
        // buffer.
        FloatBuffer copy = buffer.duplicate();
        copy.position(0);
        writeVertices(copy, matrix);
    }

    private static void putVertex(FloatBuffer buffer, float[] matrix, float[] in, float[] out,
                                  float x, float y, float r, float g, float b, float a, float u, float v) {
        in[0] = x;
        in[1] = y;
        // w = 1 so the matrix's translation applies; z = 0 puts every label in the plane of the
        // matrix.
        in[2] = 0;
        in[3] = 1;
        Matrix.multiplyMV(out, 0, matrix, 0, in, 0);
        buffer.put(out[0]);
        buffer.put(out[1]);
        buffer.put(out[2]);
        buffer.put(r);
        buffer.put(g);
        buffer.put(b);
        buffer.put(a);
        buffer.put(u);
        buffer.put(v);
    }
}
