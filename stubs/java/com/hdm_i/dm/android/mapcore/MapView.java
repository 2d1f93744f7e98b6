// Stand-in for the HDM indoor 3D map SDK's com.hdm_i.dm.android.mapcore.MapView (an outside SDK
// that can't be had here; the real view renders the map with OpenGL). This one is a plain View
// that draws nothing: it holds the scene, the camera state (centre, scale, rotations, level), the
// visibility delegate, the highlighted objects and the lines and points that the code sets, and
// gives them back. Setting a scene "loads" it at once, telling the load delegate on the main thread.
package com.hdm_i.dm.android.mapcore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapView extends View {

    /**
     * Height of the camera's eye above the map at scale 1; the eye comes down as the scale grows.
     */
    private static final float EYE_HEIGHT_AT_SCALE_1 = 200f;

    public interface TapDelegate {
        void onSingleTap(long[] geoIds, long[] styleIds, Vec3[] points);
    }

    public interface CameraDelegate {
        void onCameraChanged();
    }

    public interface LoadDelegate {
        void onStartLoad();

        void onFinishLoad();

        void onFailLoad(int error);
    }

    public static class Vec2 {
        private final float x;
        private final float y;

        public Vec2(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        @Override
        public String toString() {
            return "(" + x + ", " + y + ")";
        }
    }

    public static class Vec3 {
        private final float x;
        private final float y;
        private final float z;

        public Vec3(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public Vec3(Vec2 xy, float z) {
            this(xy.getX(), xy.getY(), z);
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

        public Vec2 getXY() {
            return new Vec2(x, y);
        }

        @Override
        public String toString() {
            return "(" + x + ", " + y + ", " + z + ")";
        }
    }

    /**
     * A marker drawn at a position of the map.
     */
    public static class Point {
        public final int type;
        public final int icon;
        public final int flags;
        public final Vec3 position;

        public Point(int type, int icon, int flags, Vec3 position) {
            this.type = type;
            this.icon = icon;
            this.flags = flags;
            this.position = position;
        }
    }

    /**
     * The camera looks straight down on the map centre; its eye is the centre raised to a height
     * that the scale sets.
     */
    public class Camera {
        public Vec3 getEye() {
            return new Vec3(centerX, centerY, EYE_HEIGHT_AT_SCALE_1 / scale);
        }
    }

    private Scene scene;
    private TapDelegate tapDelegate;
    private CameraDelegate cameraDelegate;
    private LoadDelegate loadDelegate;
    private com.hdm_i.dm.android.mapcore.Visibility.Delegate visibilityDelegate;

    private float centerX;
    private float centerY;
    private float scale = 1f;
    private float rotateYTop;
    private float rotateYBottom;
    private int level;
    private boolean levelSupport;
    private long[] focusedObjects = new long[0];
    private long selectedObject = -1;
    private final Set<Long> highlightedObjects = new HashSet<Long>();

    private final float[] spotLightColor = new float[4];
    private final float[] spotLightParams = new float[4];
    private long nextId = 1;
    private final Map<Long, Vec3[]> lines = new HashMap<Long, Vec3[]>();
    private final Map<Long, Point[]> points = new HashMap<Long, Point[]>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MapView(Context context) {
        super(context);
    }

    public void setScene(final Scene scene) {
        this.scene = scene;
        if (scene != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (MapView.this.scene == scene && loadDelegate != null) {
                        loadDelegate.onStartLoad();
                        loadDelegate.onFinishLoad();
                    }
                }
            });
        }
    }

    public Scene getScene() {
        return scene;
    }

    public void setTapDelegate(TapDelegate tapDelegate) {
        this.tapDelegate = tapDelegate;
    }

    public void setCameraDelegate(CameraDelegate cameraDelegate) {
        this.cameraDelegate = cameraDelegate;
    }

    public void setLoadDelegate(LoadDelegate loadDelegate) {
        this.loadDelegate = loadDelegate;
    }

    public void setVisibilityDelegate(com.hdm_i.dm.android.mapcore.Visibility.Delegate visibilityDelegate) {
        this.visibilityDelegate = visibilityDelegate;
    }

    /**
     * Runs the visibility delegate again for the current level. Without the SDK's geometry the
     * query holds no objects.
     */
    public void invalidateVisibility() {
        com.hdm_i.dm.android.mapcore.Visibility.Delegate delegate = visibilityDelegate;
        if (delegate != null) {
            com.hdm_i.dm.android.mapcore.Visibility.ObjectsQuery query = new com.hdm_i.dm.android.mapcore.Visibility.ObjectsQuery(level, new com.hdm_i.dm.android.mapcore.Visibility.Objects(0));
            delegate.beforeStart(query);
            try {
                delegate.process(query);
            } finally {
                delegate.afterFinish(query);
            }
        }
    }

    public Camera getCamera() {
        return new Camera();
    }

    public MapViewState getState() {
        return new MapViewState(centerX, centerY, scale, rotateYTop, rotateYBottom, level);
    }

    /**
     * A null state leaves the camera as it is.
     */
    public void setState(MapViewState state) {
        if (state != null) {
            centerX = state.centerX;
            centerY = state.centerY;
            scale = state.scale;
            rotateYTop = state.rotateYTop;
            rotateYBottom = state.rotateYBottom;
            level = state.level;
            cameraChanged();
        }
    }

    public void setLevel(int level) {
        this.level = level;
        invalidateVisibility();
    }

    public int getLevel() {
        return level;
    }

    public void setLevelSupport(boolean levelSupport) {
        this.levelSupport = levelSupport;
    }

    /**
     * Levels are supported once turned on, or as soon as a scene is set.
     */
    public boolean hasLevelSupport() {
        return levelSupport || scene != null;
    }

    public void setRotateYTop(float angle, boolean animated) {
        rotateYTop = angle;
        cameraChanged();
    }

    public void setRotateYBottom(float angle, boolean animated) {
        rotateYBottom = angle;
        cameraChanged();
    }

    public void moveToPositionAtScale(Vec2 position, float scale, boolean animated) {
        centerX = position.getX();
        centerY = position.getY();
        this.scale = scale;
        cameraChanged();
    }

    public void moveToObject(long geoId) {
        moveToObjects(new long[]{geoId});
    }

    public void moveToObject(long geoId, boolean animated) {
        moveToObjects(new long[]{geoId});
    }

    public void moveToObjects(long[] geoIds) {
        focusedObjects = Arrays.copyOf(geoIds, geoIds.length);
        cameraChanged();
    }

    public void moveToObjects(long[] geoIds, boolean animated) {
        moveToObjects(geoIds);
    }

    public void setObjectHighlighted(long geoId, boolean highlighted) {
        if (highlighted) {
            highlightedObjects.add(geoId);
        } else {
            highlightedObjects.remove(geoId);
        }
    }

    public void setObjectHighlighted(long geoId, boolean highlighted, boolean animated) {
        setObjectHighlighted(geoId, highlighted);
    }

    public void setObjectsHighlighted(long[] geoIds, boolean highlighted) {
        for (long geoId : geoIds) {
            setObjectHighlighted(geoId, highlighted);
        }
    }

    public void selectObject(long geoId) {
        selectedObject = geoId;
    }

    public void setSpotLightColor(float red, float green, float blue, float alpha) {
        spotLightColor[0] = red;
        spotLightColor[1] = green;
        spotLightColor[2] = blue;
        spotLightColor[3] = alpha;
    }

    public void setSpotLightParams(float radius, float innerRadius, float height, float intensity) {
        spotLightParams[0] = radius;
        spotLightParams[1] = innerRadius;
        spotLightParams[2] = height;
        spotLightParams[3] = intensity;
    }

    public long createLine(int type, int style, int flags, Vec3[] vertices) {
        long id = nextId++;
        lines.put(id, vertices.clone());
        return id;
    }

    public void deleteLine(long lineId) {
        lines.remove(lineId);
    }

    public long createPoints(Point[] markers) {
        long id = nextId++;
        points.put(id, markers.clone());
        return id;
    }

    public void deletePoints(long pointsId) {
        points.remove(pointsId);
    }

    /**
     * Map to screen, in place: the camera looks straight down, scale pixels per map unit, the
     * centre in the middle of the view and y growing up the map; z becomes the depth below the eye.
     */
    public void projectPoints(Vec3[] inOut) {
        float eyeZ = EYE_HEIGHT_AT_SCALE_1 / scale;
        for (int i = 0; i < inOut.length; i++) {
            Vec3 p = inOut[i];
            inOut[i] = new Vec3(getWidth() / 2f + (p.getX() - centerX) * scale,
                    getHeight() / 2f - (p.getY() - centerY) * scale,
                    eyeZ - p.getZ());
        }
    }

    public void dispose() {
        lines.clear();
        points.clear();
        highlightedObjects.clear();
        tapDelegate = null;
        cameraDelegate = null;
        loadDelegate = null;
        visibilityDelegate = null;
    }

    private void cameraChanged() {
        if (cameraDelegate != null) {
            cameraDelegate.onCameraChanged();
        }
    }
}
