/*
 * Renders a text label as a bubble image anchored above a 3D map point, drawn as a textured quad
 * facing the screen. The constructor shortens each line, renders a layout view into a bitmap, pads
 * it and uploads it once as a texture, keeping both the drawn size and the unpadded size. draw
 * projects the anchor on each frame and runs between enableStates and disableStates.
 * containsScreenPoint and notifyClick let the view pass taps to a listener, and compareTo orders
 * bubbles by projected depth.
 */
package com.alsadex.modules.map.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES11;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules.map.gl.render.GeometryUtils;
import com.alsadex.modules.map.gl.render.TextureManager;
import com.alsadex.utils.BitmapUtils;
import com.alsadex.utils.GeoMath;
import com.alsadex.utils.StringUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class TextBubble implements Comparable {

    private static final float[] UV_VERTICES = { 0, 0, 1, 0, 0, 1, 1, 1 };
    private static final short[] UV_INDICES = { 0, 0, 1, 0, 0, 1, 1, 1 };
    /**
     * Shared by all bubbles: the unit square corners, also read as texture coordinates.
     */
    private static FloatBuffer uvBuffer = GeometryUtils.toFloatBuffer(UV_VERTICES);
    private static ShortBuffer uvIndexBuffer = GeometryUtils.toShortBuffer(UV_INDICES);

    private float x;
    private float y;
    private float z;

    private String text;

    private MapGLSurfaceView mapView;
    private TextureManager textureCache;
    /**
     * A value of -1 means there is no texture, and draw then skips the bubble.
     */
    private int textureId = -1;
    /**
     * Padded bitmap size, used to size the drawn quad.
     */
    private float width;
    private float height;

    /**
     * Unpadded bitmap size, used for hit testing so the padding does not catch taps.
     */
    private float bitmapHeight;
    private float bitmapWidth;

    private Listener listener;

    public static interface Listener {
        void onClick(TextBubble textBubble);
    }

    @Override
    public int compareTo(Object another) {
        return compareDepth((TextBubble) another);
    }

    public TextBubble(MapGLSurfaceView mapView, Context context, String text, TextureManager textureCache, float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.mapView = mapView;
        this.textureCache = textureCache;

        // format string (call ellipsize)
        String[] lines = text.split("\n");
        StringBuilder ellipsizeText = new StringBuilder();

        // Each line is ellipsized on its own to the resource's character limit, then the lines are
        // joined again with newlines.
        int maxChar = Application.getInstance().getResources().getInteger(R.integer.map_max_char_bubble);

        for (String it : lines) {
            ellipsizeText.append(StringUtils.ellipsize(it, maxChar));
            ellipsizeText.append('\n');
        }

        // Drops the trailing newline added after the last line; the builder stays empty when text
        // holds only line breaks.
        if (ellipsizeText.length() > 0) {
            ellipsizeText.deleteCharAt(ellipsizeText.length() - 1);
        }
        this.text = ellipsizeText.toString();

        Bitmap bitmap = createBitmap(context);
        textureId = this.textureCache.uploadBitmap(bitmap);
        // The bitmap is recycled right after upload, so only the texture keeps the image.
        bitmap.recycle();
    }

    /**
     * OpenGL initialization... yep I know.
     */
    public static void enableStates() {
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
        GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
        GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
        GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
        GLES11.glEnable(GLES11.GL_BLEND);
        GLES11.glDisable(GLES11.GL_DEPTH_TEST);
    }

    public void draw() {
        if (textureId == -1) {
            return;
        }

        float[] screenPos = GeoMath.transformPoint(mapView.getTempMatrix3dTo2d(), new float[] {x, y, z});

        // Start from identity
        GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureId);
        GLES11.glPushMatrix();
        GLES11.glLoadIdentity();
        // The quad's bottom center sits on the projected anchor, so the bubble rises above the
        // point. For example, a bubble 200 pixels wide at screen x 500 spans 400 to 600.
        GLES11.glTranslatef(screenPos[0] - width / 2.0f, screenPos[1] - height, screenPos[2]);
        GLES11.glScalef(width, height, 1);

        // Update positions
        GLES11.glVertexPointer(2, GLES11.GL_FLOAT, 0, uvBuffer);

        // Update UVs
        GLES11.glTexCoordPointer(2, GLES11.GL_SHORT, 0, uvIndexBuffer);

        // Draw the cached image
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
        GLES11.glPopMatrix();
    }

    public static void disableStates() {
        GLES11.glDisableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
        GLES11.glDisableClientState(GLES11.GL_VERTEX_ARRAY);
        GLES11.glDisable(GLES11.GL_TEXTURE_2D);
        GLES11.glDisable(GLES11.GL_BLEND);
    }

    private Bitmap createBitmap(Context context) {
        // Inflated with the map view's parent for layout parameters but not attached to it;
        // measuring with UNSPECIFIED lets the text take its natural size.
        TextView textBubbleView = (TextView) LayoutInflater.from(context).inflate(R.layout.textview_bubble_top,
                (ViewGroup) mapView.getParent(), false);
        textBubbleView.setText(text);
        // auto-sized textView
        textBubbleView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        Bitmap bubbleViewBmp = BitmapUtils.viewToBitmap(textBubbleView);

        bitmapWidth = bubbleViewBmp.getWidth();
        bitmapHeight = bubbleViewBmp.getHeight();

        // pad bitmap
        bubbleViewBmp = BitmapUtils.padToSquare(bubbleViewBmp);

        width = bubbleViewBmp.getWidth();
        height = bubbleViewBmp.getHeight();

        return bubbleViewBmp;
    }

    public void setListener(Listener l) {
        this.listener = l;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    /**
     * Compare a point (in screen coord) with the textBubble rect bounds.
     *
     * @param point
     * @return true if the point is in the rect
     */
    public boolean containsScreenPoint(PointF point) {
        // The hit rectangle uses the same bottom-center anchor as draw but the unpadded size. For
        // example, 200x80 content padded to 200x200 answers taps only within 80 pixels of height
        // from the anchor.
        float[] p = GeoMath.transformPoint(mapView.getViewProjection(), new float[] { x, y, z });

        RectF rect = new RectF(p[0] - bitmapWidth / 2, p[1] - bitmapHeight, p[0] + bitmapWidth / 2, p[1]);
        return null != rect && rect.contains(point.x, point.y);
    }

    public void notifyClick() {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    public int compareDepth(TextBubble another) {
        // Orders by projected depth first, then by projected y when depths tie, both ascending;
        // both points are projected again on every comparison.
        float[] p = mapView.projectPoint(new float[] { x, y, z });
        float[] p2 = mapView.projectPoint(new float[] { another.getX(), another.getY(), another.getZ() });

        float d = p[2] - p2[2];
        if (d < 0.0f) {
            return -1;
        } else if (d > 0.0f) {
            return 1;
        }

        d = p[1] - p2[1];
        if (d < 0.0f) {
            return -1;
        } else if (d > 0.0f) {
            return 1;
        }

        return 0;
    }
}
