package com.alsadex.modules.map.gl.render.text;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES11;
import android.opengl.GLUtils;

/**
 * Font atlas for the map's booth labels. {@link #setup(String, int, int, int)} draws every
 * printable Latin-1 character, white on transparent, centred in a cell of a grid bitmap and loads
 * the bitmap as a mipmapped GL texture ({@link #textureId}). Labels are laid out in fixed cells of
 * {@link #charWidth} x {@link #charHeight} texture units; {@link GLTextHolder} writes their quads.
 * Must be set up on the GL thread.
 */
public class GLTextRenderer {

    /**
     * 32 is the space; codes below it are control characters and have no glyph.
     */
    static final int FIRST_CHAR = 32;
    static final int LAST_CHAR = 255;
    /**
     * 224 characters, which fill 14 rows of COLUMNS = 16.
     */
    private static final int CHAR_COUNT = LAST_CHAR - FIRST_CHAR + 1;
    private static final int COLUMNS = 16;

    private final AssetManager assets;

    /** GL name of the atlas texture. */
    public int textureId = -1;
    /** Width of one character cell, in the units labels are laid out in (pixels of the atlas). */
    public float charWidth;
    /** Height of one character cell. */
    public float charHeight;

    private int textureSize;

    public GLTextRenderer(AssetManager assets) {
        this.assets = assets;
    }

    /**
     * @param fontFile font file in the assets, or null for the default typeface
     * @param size     text size in pixels
     * @param padX     horizontal padding added to each cell
     * @param padY     vertical padding added to each cell
     */
    public void setup(String fontFile, int size, int padX, int padY) {
        Typeface typeface = fontFile != null ? Typeface.createFromAsset(assets, fontFile) : Typeface.DEFAULT;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(size);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Cell height runs from the font's top to its bottom, rounded up to whole pixels.
        float textHeight = (float) Math.ceil(Math.abs(metrics.bottom) + Math.abs(metrics.top));

        float maxWidth = 0;
        char[] c = new char[1];
        float[] w = new float[1];
        // Every cell is as wide as the widest glyph, so one fixed step lays out any label.
        for (int ch = FIRST_CHAR; ch <= LAST_CHAR; ch++) {
            c[0] = (char) ch;
            paint.getTextWidths(c, 0, 1, w);
            maxWidth = Math.max(maxWidth, w[0]);
        }

        int cellWidth = (int) Math.ceil(maxWidth) + 2 * padX;
        int cellHeight = (int) textHeight + 2 * padY;
        int rows = (CHAR_COUNT + COLUMNS - 1) / COLUMNS;
        // The atlas is a square whose side is the first power of two at least as large as the
        // grid's larger side. For example, cells 30 wide give 480, so the side is 512. OpenGL ES
        // 1.1 textures need power-of-two sides.
        int needed = Math.max(cellWidth * COLUMNS, cellHeight * rows);
        textureSize = 1;
        while (textureSize < needed) {
            textureSize <<= 1;
        }

        Bitmap bitmap = Bitmap.createBitmap(textureSize, textureSize, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < CHAR_COUNT; i++) {
            c[0] = (char) (FIRST_CHAR + i);
            // With Align.CENTER, x is the middle of the cell.
            float x = (i % COLUMNS) * cellWidth + cellWidth / 2f;
            // metrics.top is negative, so subtracting it drops the baseline far enough that the
            // glyph's top sits padY below the top of the cell.
            float y = (i / COLUMNS) * cellHeight + padY - metrics.top;
            canvas.drawText(c, 0, 1, x, y, paint);
        }

        // These are in atlas pixels; getCell divides them by textureSize to get texture
        // coordinates.
        charWidth = cellWidth;
        charHeight = cellHeight;

        int[] ids = new int[1];
        GLES11.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureId);
        // This is set before the upload so that texImage2D builds the mipmap levels.
        GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
        GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
        GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
        GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_CLAMP_TO_EDGE);
        GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, bitmap, 0);
        // The upload has copied the pixels to GL, so the bitmap is no longer needed.
        bitmap.recycle();
    }

    /**
     * Texture coordinates (u0, v0, u1, v1) of the cell of a character; characters outside the
     * atlas use the cell of '?'.
     */
    void getCell(char ch, float[] out) {
        // Call only after setup; before it, textureSize is 0. Codes outside 32..255 use the cell
        // of '?', index 31.
        int index = (ch < FIRST_CHAR || ch > LAST_CHAR) ? '?' - FIRST_CHAR : ch - FIRST_CHAR;
        // For 'A', index 33 is column 1, row 2, so u0 = charWidth / textureSize and v0 = 2 *
        // charHeight / textureSize.
        float u0 = (index % COLUMNS) * charWidth / textureSize;
        float v0 = (index / COLUMNS) * charHeight / textureSize;
        out[0] = u0;
        out[1] = v0;
        out[2] = u0 + charWidth / textureSize;
        out[3] = v0 + charHeight / textureSize;
    }
}
