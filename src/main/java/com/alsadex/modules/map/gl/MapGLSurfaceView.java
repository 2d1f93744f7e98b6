/*
 * Draws a floor plan with OpenGL ES and turns touch gestures into camera moves and item selection.
 * onSurfaceCreated builds 256-unit tile layers and POI markers from the Plan and loads booths on a
 * shared background executor. The loader's PlanEvent comes back through EventBus and queues
 * onMapReady on the GL thread, which sets ready so booths, routes, overlays, POIs and selections
 * start drawing. Gestures edit the camera matrix, whose inverse feeds view-projection matrices
 * cached behind one dirty flag and copied at the start of each frame. Taps are unprojected onto
 * the map plane and tested against labels, route items, highlighted POIs and booth polygons in
 * turn.
 */
package com.alsadex.modules.map.gl;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES10;
import android.opengl.GLES11;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.animation.QuinticEaseOutInterpolator;
import com.alsadex.common.location.MapLocationProvider;
import com.alsadex.entities.PathFindingPoint;
import com.alsadex.entities.PathFindingStep;
import de.greenrobot.event.EventBus;
import com.alsadex.models.Booth;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.MapLocation;
import com.alsadex.models.Plan;
import com.alsadex.models.Poi;
import com.alsadex.models.Wall;
import com.alsadex.modules.map.gl.MapGLSurfaceView.SelectableItem.SelectType;
import com.alsadex.modules.map.gl.render.MapMarker;
import com.alsadex.modules.map.gl.render.TextureManager;
import com.alsadex.modules.map.gl.render.Transform;
import com.alsadex.modules.map.gl.render.text.GLTextHolder;
import com.alsadex.modules.map.gl.render.text.GLTextRenderer;
import com.alsadex.modules.map.pathfinding.SearchNode;
import com.alsadex.utils.BitmapUtils;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.DisplayUtils;
import com.alsadex.utils.GeoMath;
import com.alsadex.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import logging.core.Logger;

/**
 * Acts as both the surface view and a GLSurfaceView.Renderer whose callbacks read the fields
 * below. Work that must touch GL state from elsewhere, such as onMapReady from onEvent and the
 * depth animation updates, is handed to the render thread through queueEvent.
 */
public class MapGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * Plan being shown. buildTiles, loadBooths, buildPoiItems, updateProjection and the color
     * getters dereference it without a null check, so setMap must run before the surface is
     * created; only onDrawFrame tolerates a null plan.
     */
    private Plan plan;
    /**
     * Map extent in plan units. updateProjection raises it to the plan image size and BoothLoader
     * raises it to the furthest booth outline edge, so apart from the public setters it only
     * grows.
     */
    private float currentSizeX;
    private float currentSizeY;
    /**
     * Both are -1 from initialize until the first onSurfaceChanged stores the real viewport size.
     */
    private int screenWidth, screenHeight;

    /**
     * While true, requestRedraw asks for nothing and onDrawFrame returns before drawing, although
     * it still advances lastFrameTime.
     */
    private boolean paused; // activity pause state
    /**
     * True from initialize until the first onSurfaceChanged finishes; setMode3D skips
     * updateProjection while it is set because no screen size is known yet.
     */
    private boolean sizeChanged;
    /**
     * Map point that setTilt rotates around; captured on the first tilt and cleared by resetView
     * so the next tilt picks a new one.
     */
    private PointF tiltCenter = null;
    /**
     * Coalesces render requests: set by requestRedraw, cleared at the start of onDrawFrame.
     */
    private boolean redrawPending;
    /**
     * False until onMapReady runs after the booths are loaded; gates the booth, route, overlay,
     * POI and selection passes in onDrawFrame. loadMap sets it back to false.
     */
    private boolean ready;

    // render components
    private boolean highMemory;
    /**
     * Camera placement in map space; its inverse is loaded as the modelview matrix and is what
     * getModelMatrix returns.
     */
    private Transform camera;
    private TextureManager tileRenderer;
    private TextureManager itemRenderer;
    /**
     * projectionMatrix is a perspective frustum in 3D and a copy of orthoMatrix in 2D; orthoMatrix
     * maps screen pixels with y growing downward. inverseMatrix and viewProjection are lazily
     * rebuilt caches, and the *Frame arrays are copies taken once per frame by snapshotMatrices.
     */
    private float[] projectionMatrix;
    private float[] orthoMatrix;
    private float[] inverseMatrix;
    private float[] viewProjection;
    private float[] projectionFrame, orthoFrame, inverseFrame, viewProjectionFrame;
    /**
     * Shared dirty flag for viewProjection and inverseMatrix; onDrawFrame and invalidateMatrices
     * set it and whichever getter recomputes first clears it.
     */
    private boolean matrixDirty;
    private GLTextRenderer glText;

    /**
     * Drawn under the tiles when set; buildTiles sets it to null when the plan has no thumbnail
     * URL.
     */
    private ImageSprite backgroundRenderer;

    /**
     * Indexed [tileX][tileY], one layer per 256x256 cell of the plan image.
     */
    private TileLayer[][] tiles;
    private int tileCols, tileRows;

    /**
     * Per-frame scratch arrays for level-of-detail selection in drawTiles, sized from gridCols and
     * gridRows and reallocated only when those change.
     */
    private float[][] edgeLengthX, edgeLengthY;
    private float[][] cellSpacing;
    private float[][][] gridPoints;
    /**
     * The grid has one more corner than there are tiles on each axis, so gridCols equals tileCols
     * + 1 and gridRows equals tileRows + 1.
     */
    private int gridCols, gridRows;

    // booths
    private boolean showBooths = true;
    /**
     * Replaced wholesale by BoothLoader on the executor thread with a CopyOnWriteArrayList, then
     * read by the GL thread for drawing and by the UI thread for taps.
     */
    private List<BoothItem> boothItems = new ArrayList<>();
    /**
     * Groups of at most 250 booths built by BoothLoader so each group is drawn with one batch
     * call.
     */
    private ShapeBatch[] boothBatches;

    // path finding
    private RoutePolyline pathRoute;

    // overlays
    private int overlayMode;
    /**
     * Sorted in place with MapMarker's natural ordering on every 3D frame, so the list keeps the
     * last sorted order.
     */
    private List<MapMarker> sortedOverlays = new ArrayList<>();

    /**
     * Sorted in place by drawLabels on each frame; onTap walks it from the end, so the last label
     * in that order wins a tap.
     */
    private List<TextBubble> labels = new ArrayList<>();

    // visual effects
    private float wallHeight;
    /**
     * Z scale applied to booth geometry; animateDepth moves it from 0 to 1 so extruded booths grow
     * up from the floor.
     */
    private float depthScale;

    // POI items
    private LinkedList<PoiMarker> poiItems = new LinkedList<>();
    /**
     * Highlight flag per POI id. onTap only selects a POI whose entry here reads as true;
     * initialize seeds a null key mapped to false.
     */
    private Map<String, Boolean> poiHighlights = new HashMap<>();

    private MapTouchListener touchListener;

    private boolean mode3D;

    /**
     * Looks up the flag by the POI's id, so two Poi objects with the same id share one highlight
     * state.
     */
    public boolean isPoiHighlighted(Poi poi) {
        return BooleanUtils.isTrue(poiHighlights.get(poi.getId()));
    }

    /**
     * Created lazily by getGLPosition; setNewRelativePosition dereferences it without a check, so
     * getGLPosition must be called first. clearPositions drops it.
     */
    private LocationMarker userPosition;
    /**
     * Start-of-route flag created lazily by getGLStartPosition; drawn only while drawStartPosition
     * is true.
     */
    private CurrentPositionFlag currentPosition;

    /**
     * Static, so every map view shares one worker thread and booth loads run one at a time in
     * submission order.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Copy-on-write so taps on the UI thread can add while the GL thread iterates. Entries are
     * only ever added: clearing resets their SelectType to NONE but leaves them in the list, and
     * drawSelectedItems still calls drawFlag on each entry every frame.
     */
    private CopyOnWriteArrayList<SelectableItem> selectedItems;
    private boolean drawStartPosition;

    private MapMovedListener mapMovedListener;
    private SelectionListener selectionListener;

    private InitializeEndListener initializeEndListener;

    /**
     * Wall-clock time of the previous onDrawFrame call, reset in onSurfaceCreated.
     */
    private long lastFrameTime;

    /**
     * Font size used for map labels.
     */
    public static final int fontSize = DisplayUtils.dpToPx(20);

    /**
     * Zero padding passed to the text renderer on both axes.
     */
    public static final int margin = DisplayUtils.dpToPx(0);

    private static final PointF scratchPoint = new PointF();
    /**
     * Screen pixels per plan unit. updateProjection sets it to the scale at which the whole plan
     * fits the viewport; clampToScreen overwrites it with minScale when it has to zoom in.
     */
    private float fitScale;

    /**
     * Both constructors run the same initialize, so the view is usable whether created in code or
     * inflated from layout.
     */
    public MapGLSurfaceView(Context context) {
        super(context);
        initialize();
    }

    public MapGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Frees the textures held by both managers; drawing afterwards goes back through the same
     * managers.
     */
    public void releaseRenderers() {
        tileRenderer.clearTextures();
        itemRenderer.clearTextures();
    }

    private void initialize() {
        final ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass reports the per-app heap limit in megabytes, so this is true on devices
        // allowing at least 48 MB.
        highMemory = am.getMemoryClass() >= 48;

        paused = false;

        tiltCenter = null;

        // -1 marks the screen size as not yet known, which makes the first onSurfaceChanged count
        // as a size change.
        screenHeight = screenWidth = -1;

        matrixDirty = true;

        poiHighlights.clear();
        // Seeds the map with a null key set to false; every other entry comes from
        // setPoiHighlighted.
        poiHighlights.put(null, false);

        ready = false;
        // Keeps setMode3D from calling updateProjection before a plan and a viewport exist. mode3D
        // already starts false, so the setMode3D(false) call below returns at its first check and
        // changes nothing.
        sizeChanged = true;

        camera = new Transform();

        projectionMatrix = new float[16];
        orthoMatrix = new float[16];
        selectedItems = new CopyOnWriteArrayList<>();

        // Tiles and booth items use tileRenderer; POIs, routes, overlays, flags and the user
        // marker use itemRenderer.
        tileRenderer = new TextureManager(getContext(), this, true);
        itemRenderer = new TextureManager(getContext(), this, false);
        touchListener = new MapTouchListener(this);

        // The touch listener calls back into onTouchDown, onTap, panBy, zoomAt, rotateAt and
        // setTilt; tilt gestures are only enabled in 3D through setMode3D.
        setOnTouchListener(touchListener);

        // default mode is 2d
        setMode3D(false);
    }

    // =========================================================================
    // RENDER LOOP
    // =========================================================================

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on the GL thread each time a surface is created. The text renderer is rebuilt here
        // and published through the static GLTextHolder.renderer so other renderers can reach it;
        // loadMap then rebuilds all map content from the current plan, so plan must already be
        // set.
        lastFrameTime = System.currentTimeMillis();

        glText = new GLTextRenderer(getContext().getAssets());
        glText.setup(null, fontSize, margin, margin);
        GLTextHolder.renderer = glText;

        GLES11.glShadeModel(GLES11.GL_SMOOTH);

        loadMap();
    }

    /**
     * Runs on the GL thread, queued from onEvent. The listener is told before the depth animation
     * restarts from 0, and MapReadyEvent is posted last, after the first redraw request.
     */
    public void onMapReady() {
        ready = true;

        if (initializeEndListener != null) {
            initializeEndListener.onInitialized();
        }

        depthScale = 0;
        animateDepth();
        requestRedraw();

        EventBus.getDefault().post(new MapReadyEvent());
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Guards the aspect ratio division in updateProjection; a zero-height surface is treated
        // as one pixel high.
        if (height == 0)
            height = 1; // avoid aspect ratio division by zero

        // A size change counts when either width or height differs. Otherwise the projection is
        // kept and only the camera is re-clamped.
        sizeChanged = screenWidth != width || screenHeight != height;

        screenWidth = width;
        screenHeight = height;

        // The viewport always covers the whole surface, so screen pixels map one to one onto the
        // ortho matrix.
        GLES11.glViewport(0, 0, width, height);

        // A new size rebuilds projection and camera from scratch, which resets zoom, pan and
        // rotation; an unchanged size keeps the user's view and only re-clamps it.
        if (sizeChanged) {
            updateProjection(width, height);
        } else {
            clampToScreen();
        }

        // Cleared here so a later setMode3D can rebuild the projection with the stored size.
        sizeChanged = false;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Rebuilds projection, ortho matrix and camera for the given viewport and resets the view.
     * Example: a 2048x1024 plan on a 1080x1920 screen gives fitScale = min(1080/2048, 1920/1024) =
     * min(0.527, 1.875) = 0.527, so in 2D each screen pixel covers about 1.9 plan units and the
     * 2048-unit width exactly fills 1080 pixels.
     */
    public void updateProjection(int width, int height) {
        // Image sizes are nullable; a missing value keeps the size already computed, and a present
        // one can only raise it.
        currentSizeX = plan.getImageWidth() != null ? Math.max(plan.getImageWidth(), currentSizeX) : currentSizeX;
        currentSizeY = plan.getImageHeight() != null ? Math.max(plan.getImageHeight(), currentSizeY) : currentSizeY;

        // With no known extent the previous matrices stay untouched, since fitScale would divide
        // by zero.
        if (currentSizeX == 0 || currentSizeY == 0) {
            return;
        }

        fitScale = Math.min((float) width / currentSizeX, (float) height / currentSizeY);

        // projection
        if (mode3D) {
            // xmax = tan(30 degrees) * 50 is about 28.87. Passing xmax as bottom and xmin as top
            // flips y like the ortho matrix, where bottom is the screen height and top is 0, so
            // screen y grows downward in both modes. The 60 is applied to the vertical extent and
            // the horizontal one is scaled by width / height.
            final float ratio = (float) width / height;
            final float fovX = 60.0f;
            final float nearPlane = 50;
            final float farPlane = 7000;

            final float xmax = (float) Math.tan(fovX * Math.PI / 360.0f) * nearPlane;
            final float xmin = -xmax;

            // Depth range from -7000 to 0 for the screen-space passes drawn after the 3D scene.
            Matrix.orthoM(orthoMatrix, 0, 0, width, height, 0, -farPlane, 0);
            Matrix.frustumM(projectionMatrix, 0, xmin * ratio, xmax * ratio, xmax, xmin, nearPlane, farPlane);
        }
        else {
            // In this branch mode3D is false, so the near plane is 1. The projection is a plain
            // copy of the ortho matrix, which makes getViewProjection reduce to the model matrix
            // alone.
            Matrix.orthoM(orthoMatrix, 0, 0, width, height, 0, mode3D ? 50 : 1, 7000);
            projectionMatrix = orthoMatrix.clone();
        }

        // camera
        Matrix.setIdentityM(camera.getMatrix(), 0);

        // 3D places the camera at the plan's horizontal centre on its bottom edge, 300 units above
        // the floor, then tilts it about its x axis by the fixed angle converted to degrees.
        if (mode3D) {
            final double angle = -0.8975979010256552;
            Matrix.translateM(camera.getMatrix(), 0, currentSizeX / 2, currentSizeY, 300);
            Matrix.rotateM(camera.getMatrix(), 0, (float) Math.toDegrees(angle), 1, 0, 0);

            camera.invalidateInverse(true);
        }
        else {
            // 2D scales the camera by 1/fitScale so the whole plan fits, and moves it to z 3900 so
            // the map plane sits at eye depth -3900, inside the ortho depth range of 1 to 7000.
            Matrix.scaleM(camera.getMatrix(), 0, 1 / fitScale, 1 / fitScale, 1);
            Matrix.translateM(camera.getMatrix(), 0, 0, 0, 3900);

            camera.invalidateInverse(true);
            clampToScreen();
        }

        camera.invalidateInverse(true);
        requestRedraw();

        // Fired after every projection rebuild, so listeners see the reset view.
        if (mapMovedListener != null) {
            mapMovedListener.onMapMoved();
        }
    }

    /**
     * Draw the current frame.
     */
    public void onDrawFrame(GL10 gl) {
        // Cleared before drawing so requests made during the frame schedule another one;
        // matrixDirty forces fresh matrices from the current camera.
        redrawPending = false;
        matrixDirty = true;

        final long currentTime = System.currentTimeMillis();
        final float elapsed = (currentTime - lastFrameTime) / 1000.0f;
        lastFrameTime = currentTime;

        if (paused) {
            return;
        }

        // Taken before the plan check so getTempMatrix3dTo2d has per-frame matrices even when
        // nothing is drawn; it also makes viewProjection non-null.
        snapshotMatrices();

        if (plan == null) {
            return; // nothing to draw without a plan
        }

        // clear buffers
        GLES11.glClearColor(0, 0, 0, 0);
        // Transparent clear colour, so anything behind the surface shows where no tile or
        // background covers it.
        GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT | GLES11.GL_DEPTH_BUFFER_BIT);

        // load active projection/model matrices
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        // Map-space passes use the frame's projection with the camera inverse as modelview.
        GLES11.glLoadMatrixf(projectionFrame, 0);

        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glLoadMatrixf(camera.getInverseMatrix(), 0);

        // Depth testing is only used in 3D; in 2D draw order alone decides what is on top.
        if (mode3D) {
            GLES11.glEnable(GLES11.GL_DEPTH_TEST);
        }

        // Computed once and passed to every pass so labels and flags can keep facing up on a map
        // rotated past 90 degrees.
        final boolean flipped = isFlipped();

        drawTiles();

        if (ready) {
            drawBoothBatches(flipped);
        }

        if (ready) {
            drawPathRoute(flipped);
        }

        if (ready) {
            drawSortedOverlays(flipped);
        }

        // Drawn even before ready, so the user marker appears while booths are still loading.
        drawUserPosition();

        // swap active projection/model matrices
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        // Screen-space passes switch the projection to the ortho copy; the modelview keeps the
        // camera inverse loaded above.
        GLES11.glLoadMatrixf(orthoFrame, 0);

        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);

        if (ready) {
            drawPois(flipped);
        }

        if (ready) {
            drawSelectedItems(flipped);
        }

        drawLabels();

        drawCurrentPosition();

        // Left disabled so the next frame starts its tile pass without depth testing.
        GLES11.glDisable(GLES11.GL_DEPTH_TEST);
    }

    /**
     * Draw the background and the base map tiles, picking each tile's level of detail from its projected size.
     */
    private void drawTiles() {
        // Background and tiles are drawn without depth testing; both exits below turn it back on
        // for the booth pass.
        GLES11.glDisable(GLES11.GL_DEPTH_TEST);

        if (backgroundRenderer != null) {
            ImageSprite.beginDraw();
            backgroundRenderer.draw(tileRenderer);
            ImageSprite.endDraw();
        }

        // With no grid or tiles only the background is drawn.
        if (gridCols <= 0 || gridRows <= 0 || tiles == null) {
            GLES11.glEnable(GLES11.GL_DEPTH_TEST);
            return;
        }

        // These arrays are sized from the current grid and reallocated when gridCols or gridRows
        // change.
        if (gridPoints == null || gridPoints.length != gridCols || gridPoints[0].length != gridRows) {
            // The grid, edge and spacing arrays are kept between frames and reallocated only when
            // their dimensions no longer match.
            gridPoints = new float[gridCols][gridRows][3];
        }

        if (cellSpacing == null || cellSpacing.length != gridCols - 1 || cellSpacing[0].length != gridRows - 1) {
            cellSpacing = new float[gridCols - 1][gridRows - 1];
        }

        if (edgeLengthY == null || edgeLengthY.length != gridCols || edgeLengthY[0].length != gridRows) {
            edgeLengthY = new float[gridCols][gridRows];
        }

        if (edgeLengthX == null || edgeLengthX.length != gridCols || edgeLengthX[0].length != gridRows) {
            edgeLengthX = new float[gridCols][gridRows];
        }

        // Projects every grid corner, spaced 256 plan units apart, to screen coordinates through
        // the current view projection.
        for (int x = 0; x < gridCols; ++x) {
            for (int y = 0; y < gridRows; ++y) {
                gridPoints[x][y] = projectPoint(new float[]{x * 256, y * 256, 0});
            }
        }

        // Screen-space length of the edge from each corner to its right and lower neighbours;
        // corners on the last column or row have no neighbour there and get 0.
        for (int x = 0; x < gridCols; ++x) {
            for (int y = 0; y < gridRows; ++y) {
                final float edgeX, edgeY;

                // calculate edge length on the projection plane
                if (x < gridCols - 1) {
                    final PointF edgeFromX = new PointF(
                            gridPoints[x][y][0] - gridPoints[x + 1][y][0],
                            gridPoints[x][y][1] - gridPoints[x + 1][y][1]);
                    edgeX = (float) Math.sqrt(edgeFromX.x * edgeFromX.x + edgeFromX.y * edgeFromX.y);
                } else {
                    edgeX = 0;
                }

                if (y < gridRows - 1) {
                    final PointF edgeFromY = new PointF(
                            gridPoints[x][y][0] - gridPoints[x][y + 1][0],
                            gridPoints[x][y][1] - gridPoints[x][y + 1][1]);
                    edgeY = (float) Math.sqrt(edgeFromY.x * edgeFromY.x + edgeFromY.y * edgeFromY.y);
                } else {
                    edgeY = 0;
                }

                edgeLengthX[x][y] = edgeX;
                edgeLengthY[x][y] = edgeY;
            }
        }

        // Each cell's spacing is the shortest of its four projected edges: top, left, right
        // (edgeLengthY of the next column) and bottom (edgeLengthX of the next row). Example:
        // edges of 200, 180, 190 and 210 pixels give 180.
        for (int x = 0; x < gridCols - 1; ++x) {
            for (int y = 0; y < gridRows - 1; ++y) {
                cellSpacing[x][y] = Math.min(edgeLengthX[x][y], edgeLengthY[x][y]);
                cellSpacing[x][y] = Math.min(cellSpacing[x][y], edgeLengthY[x + 1][y]);
                cellSpacing[x][y] = Math.min(cellSpacing[x][y], edgeLengthX[x][y + 1]);
            }
        }

        // select appropriate mipmap level
        TileLayer.beginDraw();

        // cellSpacing has one entry per tile because tileCols = gridCols - 1 and tileRows =
        // gridRows - 1, so every tile index is in range.
        for (TileLayer[] tileColumn : tiles) {
            if (tileColumn != null) {
                for (TileLayer tile : tileColumn) {
                    // Level = floor(128 / spacing): a cell 256 pixels wide on screen gives 0, 100
                    // pixels gives 1, 40 pixels gives 3. A zero spacing yields Infinity, which the
                    // int cast turns into Integer.MAX_VALUE, so the cap below always applies.
                    // buildTiles builds the URL for level i at scale 1/2^i.
                    int bias = (int) Math.floor(128.0F / cellSpacing[tile.getTileX()][tile.getTileY()]);
                    // Capped at the last level of detail the plan provides.
                    bias = Math.min(bias, plan.getLod() - 1);

                    tile.drawLevel(tileRenderer, bias);
                }
            }
        }

        TileLayer.endDraw();
        GLES11.glEnable(GLES11.GL_DEPTH_TEST);
    }

    /**
     * Draw booth batches
     */
    private void drawBoothBatches(boolean flipped) {
        // Only the z axis is scaled, so booth footprints stay put while their height follows the
        // depth animation; the push and pop keep the scale out of later passes.
        GLES10.glPushMatrix();
        GLES10.glScalef(1, 1, depthScale);

        // Batched shapes are drawn first, then each booth item with shared render state enabled
        // once for the whole loop.
        if (!CollectionUtils.isEmpty(boothBatches)) {
            ShapeBatch.enableStates();

            for (ShapeBatch batch : boothBatches) {
                batch.draw(mode3D, flipped);
            }

            ShapeBatch.disableStates();
        }

        if (boothItems != null) {
            BoothItem.enableRenderState();

            for (BoothItem item : boothItems) {
                item.draw(tileRenderer, flipped);
            }

            BoothItem.disableRenderState();
        }

        GLES10.glPopMatrix();
    }

    /**
     * States are enabled once per pass instead of per marker; disableStates is told the mode so it
     * can restore state suited to 2D or 3D.
     */
    private void drawPois(boolean flipped) {
        if (!CollectionUtils.isEmpty(poiItems)) {
            PoiMarker.enableStates();

            for (PoiMarker poiItem : poiItems) {
                poiItem.draw(itemRenderer, flipped);
            }

            PoiMarker.disableStates(mode3D);
        }
    }

    /**
     * The route is drawn only when path finding has set one; clearSelection, clearStartSelection
     * and clearDestinationSelection drop it.
     */
    private void drawPathRoute(boolean flipped) {
        if (pathRoute != null) {
            RoutePolyline.beginDraw();
            pathRoute.draw(itemRenderer);
            RoutePolyline.endDraw(mode3D);
        }
    }

    /**
     * Every entry in selectedItems gets drawFlag, including those reset to NONE, within one shared
     * GL state setup.
     */
    private void drawSelectedItems(boolean flipped) {
        if (selectedItems == null || selectedItems.isEmpty()) {
            return;
        }

        enableItemGlState();

        for (SelectableItem selectedItem : selectedItems) {
            selectedItem.drawFlag(itemRenderer, flipped);
        }

        restoreGlState(mode3D);
    }

    /**
     * Sets up textured, alpha-blended drawing for flags. The polygon offset of -1 pulls them
     * toward the viewer and depth testing is turned off, so flags draw over the map.
     */
    private static void enableItemGlState() {
        GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
        GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
        GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
        GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        GLES11.glEnable(GLES11.GL_BLEND);
        GLES11.glEnable(GLES11.GL_POLYGON_OFFSET_FILL);
        GLES11.glPolygonOffset(-1, -1);
        GLES11.glDisable(GLES11.GL_DEPTH_TEST);
    }

    /**
     * Undoes enableItemGlState; depth testing is only turned back on when the caller passes true,
     * which drawSelectedItems does in 3D.
     */
    private static void restoreGlState(boolean enableDepth) {
        // restore the state machine to a conventional state
        GLES11.glDisableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
        GLES11.glDisableClientState(GLES11.GL_VERTEX_ARRAY);
        GLES11.glDisable(GLES11.GL_TEXTURE_2D);
        GLES11.glDisable(GLES11.GL_BLEND);
        GLES11.glDisable(GLES11.GL_POLYGON_OFFSET_FILL);
        if (enableDepth) {
            GLES11.glEnable(GLES11.GL_DEPTH_TEST);
        }
    }

    /**
     * Draw the overlays, sorted first in 3D mode.
     */
    private void drawSortedOverlays(boolean flipped) {
        // Sorting is skipped in 2D, where depth plays no part.
        if (sortedOverlays == null || sortedOverlays.isEmpty()) {
            return;
        }

        if (mode3D) {
            Collections.sort(sortedOverlays);
        }

        MapMarker.setupGlState();

        for (MapMarker overlay : sortedOverlays) {
            overlay.draw(itemRenderer, mode3D);
        }

        MapMarker.restoreGlState();
    }

    /**
     * Draw the mark for the location of the user.
     */
    private void drawUserPosition() {
        // Draws with overlayMode, set through setOverlayMode.
        if (userPosition != null) {
            userPosition.draw(itemRenderer, mode3D, overlayMode);
        }
    }

    /**
     * Draw the user departure position.
     */
    private void drawCurrentPosition() {
        // Needs both the flag from setDrawStartPosition and a flag object from getGLStartPosition.
        if (drawStartPosition && currentPosition != null) {
            currentPosition.drawMarker(itemRenderer, mode3D, isFlipped());
        }
    }

    public void setDrawStartPosition(boolean drawStartPosition) {
        this.drawStartPosition = drawStartPosition;
    }

    public boolean getDrawStartPosition() {
        return this.drawStartPosition;
    }

    /**
     * Draw text labels.
     */
    private void drawLabels() {
        // Sorted in place every frame; the resulting order is also the one onTap walks backwards.
        if (labels != null && !labels.isEmpty()) {
            Collections.sort(labels);
            TextBubble.enableStates();

            for (TextBubble label : labels) {
                label.draw();
            }

            TextBubble.disableStates();
        }
    }

    public GLTextRenderer getGLText() {
        return glText;
    }

    /**
     * Switch between 2D and 3D rendering.
     */
    public void setMode3D(boolean mode3d) {
        // No-op when the mode is unchanged, which keeps the current view instead of resetting it.
        if (mode3D == mode3d) {
            return;
        }

        mode3D = mode3d;
        touchListener.setTiltEnabled(mode3D);

        // Depth starts at 0 before the projection is rebuilt so the first 3D frame is flat and the
        // booths rise as animateDepth runs; switching back to 2D keeps the current depthScale.
        if (isMode3D()) {
            depthScale = 0;
        }

        // The projection is only rebuilt once a viewport size is known; before that,
        // onSurfaceChanged builds it for the new mode.
        if(!sizeChanged) {
            updateProjection(screenWidth, screenHeight);
        }

        if (isMode3D()) {
            animateDepth();
        }
    }

    /**
     * Set the highlight state of a POI.
     */
    public void setPoiHighlighted(Poi poi, boolean highlight) {
        // Stores the flag by POI id and redraws; onTap reads it to decide whether the POI can be
        // selected.
        poiHighlights.put(poi.getId(), highlight);
        requestRedraw();
    }

    public float getCurrentSizeX() {
        return currentSizeX;
    }

    public float getCurrentSizeY() {
        return currentSizeY;
    }

    public void setCurrentSizeX(float currentSizeX) {
        this.currentSizeX = currentSizeX;
    }

    public void setCurrentSizeY(float currentSizeY) {
        this.currentSizeY = currentSizeY;
    }

    public void setMap(Plan newPlan) {
        // Reference comparison: passing the same object again changes nothing. Tiles, booths and
        // POIs are only built from the plan in loadMap when a surface is created; this setter does
        // not rebuild them.
        if (newPlan == plan) {
            return;
        }

        // A plan without a wall height gives 0, which puts tap unprojection and location labels on
        // the floor plane.
        wallHeight = newPlan.getWallHeight() == null ? 0 : newPlan.getWallHeight();
        plan = newPlan;
    }

    public void setOverlayMode(int overlayMode) {
        this.overlayMode = overlayMode;
    }

    /**
     * Drops both markers; the next getGLPosition or getGLStartPosition call creates fresh ones.
     */
    public void clearPositions() {
        if (userPosition != null) {
            userPosition = null;
        }

        if (currentPosition != null) {
            currentPosition = null;
        }

        requestRedraw();
    }

    /**
     * Carries the id of the plan whose booths finished loading so onEvent can ignore a load for a
     * plan that is no longer shown.
     */
    public static class PlanEvent {
        public String planId;

        public PlanEvent(String planId) {
            this.planId = planId;
        }
    }

    /**
     * Runs on the shared executor thread. It reads the plan field when it runs, while planId is
     * the id captured when the load was queued; onEvent compares that id with the plan shown at
     * that time.
     */
    private class BoothLoader implements Runnable {
        private String planId;

        protected BoothLoader(String planId) {
            this.planId = planId;
        }

        @Override
        public void run() {
            // Load booth tap boxes from the plan
            List<Booth> booths = plan.getBooths();

            // A plan without booths leaves the previous booth list and batches in place, but the
            // PlanEvent below is still posted, so the map becomes ready anyway.
            if (booths != null) {
                // The list is rebuilt from scratch on every load.
                boothItems = new CopyOnWriteArrayList<>();

                for (Booth booth : booths) {
                    // With booth drawing disabled no items are created, so the list stays empty
                    // and zero batches are built below.
                    if (showBooths) {
                        final BoothItem boothItem = new BoothItem(MapGLSurfaceView.this, booth);
                        boothItems.add(boothItem);

                        if (boothItem.getOutline() != null) {
                            // compute plan size automatically
                            if (boothItem.getOutline().right > currentSizeX) {
                                // Booth outlines extend currentSizeX and currentSizeY, so booths
                                // reaching past the image widen the plan extent used by
                                // updateProjection and getMapBounds.
                                currentSizeX = boothItem.getOutline().right;
                            }

                            if (boothItem.getOutline().bottom > currentSizeY) {
                                currentSizeY = boothItem.getOutline().bottom;
                            }
                        } else {
                            Logger.e("Booth without tap box: %s", booth.getLink());
                        }
                    }
                }

                // generate batches to keep draw calls count lower
                int batchSize = 250;

                // Example: 620 booths give ceil(620 / 250) = 3 batches holding 250, 250 and 120
                // booths.
                int batchCount = (int) Math.ceil(boothItems.size() / (float) batchSize);

                boothBatches = new ShapeBatch[batchCount];
                int itemsLeft = boothItems.size();

                for (int batchIndex = 0; batchIndex < batchCount; batchIndex++) {
                    boothBatches[batchIndex] = new ShapeBatch();

                    // last batch could be less than batchSize items
                    int size = Math.min(batchSize, itemsLeft);

                    // Each batch is built from a subList view of boothItems starting at batchIndex
                    // * 250.
                    boothBatches[batchIndex].build(boothItems.subList(batchIndex * batchSize, batchIndex * batchSize + size));
                    itemsLeft -= size;
                }
            }

            // Posted in every case, which is what eventually triggers onMapReady on the GL thread.
            EventBus.getDefault().post(new PlanEvent(planId));
        }
    }

    /**
     * Posted by onMapReady once booths are loaded and the map starts drawing its full content.
     */
    public static class MapReadyEvent {

    }

    /**
     * Rebuild the map content from the current plan. Booths, paths and POIs are drawn once the booths are loaded.
     */
    private void loadMap() {
        // Drawing of booths, routes, overlays, POIs and selections stops until the booth loader's
        // event makes the map ready again.
        ready = false;

        buildTiles();

        // Booths load asynchronously while POIs are built synchronously on this thread.
        loadBooths();

        buildPoiItems();

        requestRedraw();
    }

    /**
     * Prepare base map tiles from the plan data
     */
    private void buildTiles() {
        // Returns without touching the existing tiles when the plan has no image URL or no
        // positive image size.
        final String planImageUrl = plan.getImageUrl();

        if (TextUtils.isEmpty(planImageUrl) || !NumberUtils.hasPositiveValue(plan.getImageWidth()) || !NumberUtils.hasPositiveValue(plan.getImageHeight())) {
            return;
        }

        int width = plan.getImageWidth();
        int height = plan.getImageHeight();

        if (TextUtils.isEmpty(plan.getThumbUrl())) {
            // thumbnail not available
            backgroundRenderer = null;
        }

        if (width <= 0 || height <= 0) {
            return;
        }

        // +2 leaves room for one extra grid point to the right and bottom (see the edge length calculations in drawTiles)
        gridCols = (width - 1) / 256 + 2;
        // Example: a 1000-unit wide image gives 999 / 256 + 2 = 5 grid columns and 999 / 256 + 1 =
        // 4 tile columns, covering 0 to 1024; a 1025-unit image gives 6 and 5.
        gridRows = (height - 1) / 256 + 2;

        // + 1 ceils the result to the next integer when an offcut exists
        tileCols = (width - 1) / 256 + 1;
        tileRows = (height - 1) / 256 + 1;

        // The extension, dot included, is kept separately so each tile URL can be built around the
        // base name.
        String[] parts = splitExtension(planImageUrl);
        String fileName = parts[0];
        String ext = parts[1];

        // one tile per 256px cell, with one url per level of detail
        tiles = new TileLayer[tileCols][tileRows];

        // Number of detail levels; each tile gets one URL per level.
        final int size = plan.getLod();

        for (int tileX = 0; tileX < tileCols; ++tileX) {
            for (int tileY = 0; tileY < tileRows; ++tileY) {
                final TileLayer tile = new TileLayer(this, tileX, tileY, size);

                String[] urls = new String[size];
                int scale = 1;

                // Level i uses scale 2^i, so the tile coordinates are divided by it. Example: tile
                // (5, 3) at level 2 uses scale 4, coordinates (1, 0) and scale factor 0.25, so
                // four neighbouring tiles share one coarser image.
                for (int i = 0; i < size; ++i) {
                    int x = tileX / scale;
                    int y = tileY / scale;
                    urls[i] = TileLayer.buildTileUrl(fileName, ext, 1f / scale, x, y);

                    scale <<= 1;
                }

                tile.setTileUrls(urls);

                // position in grid and scene
                tiles[tileX][tileY] = tile;
            }
        }
    }

    /**
     * Load the booths of the plan on the background executor.
     */
    private void loadBooths() {
        // Returns immediately; the loader reports back through a PlanEvent.
        executor.execute(new BoothLoader(plan.getId()));
    }

    /**
     * Loads POI markers
     */
    private void buildPoiItems() {
        // Only a non-empty location list replaces poiItems; otherwise the markers from a previous
        // load stay in place.
        List<MapLocation> locations = plan.getLocations();

        if (!CollectionUtils.isEmpty(locations)) {
            poiItems = new LinkedList<>();

            for (MapLocation mapLocation : locations) {
                final Poi poi = mapLocation.getTargetPoi();

                // Locations that do not point to a POI are skipped silently; POIs missing either
                // coordinate are logged and skipped.
                if (poi == null) {
                    continue;
                }

                if (mapLocation.getY() != null && mapLocation.getX() != null) {
                    PoiMarker poiItem = new PoiMarker(this);
                    poiItem.setData(poi, mapLocation);
                    poiItems.add(poiItem);
                } else {
                    Logger.e("POI without location id %s", mapLocation.getId());
                }
            }
        }
    }

    /**
     * Splits at the last dot, keeping the dot with the extension. Example: "maps/floor.png" gives
     * "maps/floor" and ".png". A string with no dot, or whose only dot is its first character, is
     * returned whole with an empty extension.
     */
    private String[] splitExtension(String string) {
        int lastPosition = string.lastIndexOf(".");

        String leftString;
        String rightString;

        if (lastPosition > 0) {
            leftString = string.substring(0, lastPosition); // str without ext
            rightString = string.substring(lastPosition); // ext
        } else {
            leftString = string;
            rightString = "";
        }

        return new String[]{leftString, rightString};
    }

    /**
     * Called when a touch starts.
     *
     * @param e event information
     */
    public void onTouchDown(MotionEvent e) {
        // Only asks for a redraw; the touch listener handles the gesture itself.
        requestRedraw();
    }

    /**
     * Called when the map is tapped.
     *
     * @param ev event information
     */
    public void onTap(MotionEvent ev) {
        // Tries each kind of hit in order and stops at the first: labels, route items, highlighted
        // POIs, then booths. If nothing is hit the selection listener hears onSelectionCleared.
        PointF previousOffset = new PointF(ev.getX(), ev.getY());

        // Marks the matrices dirty so the unprojection below uses the current camera, not a cache
        // from before the last gesture.
        invalidateMatrices();

        // touch unprojection
        final PointF mapPoint = unprojectToPlane(previousOffset, getWallHeight());

        // Resets items marked NONE or SELECTED before hit testing; START, DESTINATION, NEXT and
        // PREVIOUS survive because the route is not being cleared.
        clearSelection(false, false, false);

        boolean mapItemSelected = false;

        if (labels != null && !labels.isEmpty()) {
            // Walks labels from the end, so a label later in the sorted order, drawn on top, takes
            // the tap first.
            final ListIterator<TextBubble> iterator = labels.listIterator(labels.size());
            TextBubble label;

            while (iterator.hasPrevious()) {
                label = iterator.previous();

                if (label.containsScreenPoint(previousOffset)) {
                    label.notifyClick();
                    mapItemSelected = true;
                    break;
                }
            }
        }

        // check if a selected item was tapped
        if (!mapItemSelected && selectedItems != null) {
            // Only items with a route role are tested here. POI markers are hit-tested in screen
            // coordinates, other items with the unprojected map point.
            for (SelectableItem selectedItem : selectedItems) {
                if (selectedItem.getSelectType() == SelectType.NONE
                        || selectedItem.getSelectType() == SelectType.SELECTED) {
                    continue;
                }

                if (selectedItem instanceof PoiMarker) {
                    if (selectedItem.contains(previousOffset)) {
                        handleSelectionClick(selectedItem);
                        mapItemSelected = true;
                        break;
                    }
                } else if (selectedItem.contains(mapPoint)) {
                    handleSelectionClick(selectedItem);
                    mapItemSelected = true;
                    break;
                }
            }
        }

        // otherwise, check in reverse order if any POI was tapped
        if (!mapItemSelected && !CollectionUtils.isEmpty(poiItems)) {
            // Newest POIs are tested first. A POI already carrying a route role keeps it, but is
            // still added to the selection and reported.
            for (Iterator<PoiMarker> poiIterator = poiItems.descendingIterator(); poiIterator.hasNext(); ) {
                PoiMarker poi = poiIterator.next();

                // poi.contains() is handled in screen coordinates
                if (poi.contains(previousOffset) && isPoiHighlighted(poi.getPoi())) {
                    if (poi.getSelectType() == SelectType.NONE) {
                        poi.setSelectType(SelectType.SELECTED);
                    }

                    selectedItems.add(poi);
                    if (selectionListener != null) {
                        selectionListener.onItemSelected(poi);
                    }

                    mapItemSelected = true;
                    break;
                }
            }
        }

        // otherwise for each booth check if it was tapped
        if (!mapItemSelected && boothItems != null) {
            // Booths are tested in list order and the first polygon containing the map point wins.
            for (BoothItem boothItem : boothItems) {
                // The tap box is parsed from the booth's shape string on every tap. A booth with
                // an empty shape is skipped.
                if (!TextUtils.isEmpty(boothItem.getBooth().getShapeValues())
                        && isInsidePolygon(mapPoint, parsePolygon(boothItem.getBooth().getShapeValues()))) {
                    // Booth and POI taps add the item again even if it is already in
                    // selectedItems.
                    selectedItems.add(boothItem);

                    if (boothItem.getSelectType() == SelectType.NONE) {
                        boothItem.setSelectType(SelectType.SELECTED);
                    }

                    // On a global plan, a booth linked to exactly one location also reports that
                    // location's plan through onMapSelected, before onItemSelected.
                    if (plan.isGlobal()) {
                        List<MapLocation> boothMapLocations = boothItem.getBooth().getMapsLocationsList();

                        if (!CollectionUtils.isEmpty(boothMapLocations) && boothMapLocations.size() == 1) {
                            Plan locationPlan = boothMapLocations.get(0).getTargetMap();

                            if (locationPlan != null && selectionListener != null) {
                                selectionListener.onMapSelected(locationPlan.getId());
                            }
                        }
                    }

                    if (selectionListener != null) {
                        selectionListener.onItemSelected(boothItem);
                    }

                    mapItemSelected = true;
                    break;
                }
            }
        }

        // notify if nothing was tapped
        if (!mapItemSelected && selectionListener != null) {
            // Reached only when no label, route item, POI or booth was hit.
            selectionListener.onSelectionCleared();
        }

        requestRedraw();
    }

    /**
     * Forwards the tap only for route roles; NONE and SELECTED fall through the switch and do
     * nothing.
     */
    private void handleSelectionClick(SelectableItem selectedItem) {
        switch (selectedItem.getSelectType()) {
            case PREVIOUS:
            case NEXT:
            case DESTINATION:
            case START:
                if (selectionListener != null) {
                    selectionListener.onItemSelected(selectedItem);
                }
                break;
        }
    }

    /**
     * Pan the map by the given screen distance.
     *
     * @param ev event information
     */
    public void panBy(MotionEvent ev, float distX, float distY) {
        // compute distance
        final float[] viewpoint = new float[]{ev.getX(), ev.getY(), 0};
        // Unprojects the finger position and the position minus the drag onto the floor plane. The
        // map-space difference is then applied as a world-space translation, premultiplied into
        // the camera. Example: in 2D with 1/fitScale = 2, a drag of 10 pixels on x moves the
        // camera 20 plan units on x.
        final PointF viewVector = new PointF(viewpoint[0], viewpoint[1]);
        final PointF from = unprojectToPlane(viewVector, 0);

        final PointF viewDestination = new PointF(viewpoint[0] - distX, viewpoint[1] - distY);
        final PointF to = unprojectToPlane(viewDestination, 0);
        final float[] distance = new float[]{from.x - to.x, from.y - to.y, 0};

        // apply
        final float[] translate = new float[16];
        Matrix.setIdentityM(translate, 0);
        Matrix.translateM(translate, 0, distance[0], distance[1], distance[2]);

        Matrix.multiplyMM(camera.getMatrix(), 0, translate, 0, camera.getMatrix().clone(), 0);

        camera.invalidateInverse(true);
        requestRedraw();

        if (mapMovedListener != null) {
            mapMovedListener.onMapMoved();
        }
    }

    /**
     * The mode3D parameter shadows the field, so callers choose the framing. Elements 12 to 14 are
     * the camera's translation; adding the differences below sets camera x to point.x and camera y
     * to point.y + currentSizeY - factor. Example with a plan 900 units high and point y 300: 2D
     * puts the camera at y 600, 3D at y 390 and also at height 100.
     */
    public void centerOn(PointF point, boolean mode3D) {
        float factor = 2 * currentSizeY / 3;

        if (mode3D) {
            factor = 9 * currentSizeY / 10;
        }

        final float tx = point.x - camera.getMatrix()[12];
        final float ty = point.y - factor + (currentSizeY - camera.getMatrix()[13]);
        final float tz = 100 - camera.getMatrix()[14];

        final float[] translate = new float[16];
        Matrix.setIdentityM(translate, 0);
        Matrix.translateM(translate, 0, tx, ty, mode3D ? tz : 0);

        Matrix.multiplyMM(camera.getMatrix(), 0, translate, 0, camera.getMatrix().clone(), 0);

        camera.invalidateInverse(true);
        requestRedraw();
    }

    public void zoomAt(PointF viewpoint, float factor) {
        if (mode3D) {
            // The push is symmetric: factor 1.25 gives 900 * (1 - 1.25) = -225, and factor 0.8
            // gives 900 * -(1 - 1.25) = +225.
            float zoomValue = factor > 1 ? 900 * (1.0f - factor)
                    : 900 * -(1.0f - (1.0f / factor));

            // translateM post-multiplies, so the move runs along the camera's own z axis;
            // clampToScreen then keeps its world height at 100 or more.
            Matrix.translateM(camera.getMatrix(), 0, 0, 0, zoomValue);

            camera.invalidateInverse(true);
            clampToScreen();
        } else {
            final float[] zoomTemp = camera.getMatrix().clone();
            // Scales about the viewpoint in eye space, which in 2D is screen pixels, so the map
            // point under the viewpoint stays under it. Example: factor 2 halves the plan units
            // per pixel. This branch does not clamp.
            Matrix.translateM(camera.getMatrix(), 0, viewpoint.x, viewpoint.y, 0);
            Matrix.scaleM(camera.getMatrix(), 0, 1 / factor, 1 / factor, 1);
            Matrix.translateM(camera.getMatrix(), 0, -viewpoint.x, -viewpoint.y, 0);
            camera.invalidateInverse(true);
        }

        requestRedraw();
    }

    public void rotateAt(PointF viewpoint, double radians) {
        // The pivot is the floor point under the viewpoint, and the rotation about z is
        // premultiplied so it turns the camera around that world point.
        final PointF pivot = unprojectToPlane(new PointF(viewpoint.x, viewpoint.y), 0);

        // compute arbitrary rotation
        final float[] transform = new float[16];
        Matrix.setIdentityM(transform, 0);
        Matrix.translateM(transform, 0, pivot.x, pivot.y, 0);
        Matrix.rotateM(transform, 0, (float) -Math.toDegrees(radians), 0, 0, 1);
        Matrix.translateM(transform, 0, -pivot.x, -pivot.y, 0);

        Matrix.multiplyMM(camera.getMatrix(), 0, transform, 0, camera.getMatrix().clone(), 0);
        camera.invalidateInverse(true);

        requestRedraw();
    }

    public void setTilt(float rotation) {
        final float[] tiltMatrix = new float[16];
        Matrix.setIdentityM(tiltMatrix, 0);

        if (tiltCenter == null) {
            // The default tilt centre is the floor point under the screen's horizontal middle, 80
            // percent of the way down (height / 1.25).
            tiltCenter = unprojectToPlane(new PointF(screenWidth / 2.0f, screenHeight / 1.25f), 0);
        }

        // save previous rotation values in a separate matrix, in case they are needed
        // and use it to restore them in the next 'if' statement
        float[] previousMatrix = camera.getMatrix().clone();

        // Maps drag distance to degrees: rotation / (2 * bounds height) * 360. Example: a
        // 100-pixel drag over bounds 1000 pixels high gives 0.05 * 360 = 18 degrees.
        final float currentRotationPercent = rotation / getMapBounds().height() / 2;
        final float degrees = currentRotationPercent * 360;

        Matrix.translateM(tiltMatrix, 0, tiltCenter.x, tiltCenter.y, 0);
        // Rotates about the camera's own x axis, its first column, taken before the multiply below
        // changes the matrix.
        Matrix.rotateM(tiltMatrix, 0, degrees, camera.getMatrix()[0], camera.getMatrix()[1], camera.getMatrix()[2]);
        Matrix.translateM(tiltMatrix, 0, -tiltCenter.x, -tiltCenter.y, 0);
        Matrix.multiplyMM(camera.getMatrix(), 0, tiltMatrix, 0, camera.getMatrix().clone(), 0);
        camera.invalidateInverse(true);

        // Elements 6 and 10 are the z components of the camera's y and z axes. The tilt is undone
        // from the saved copy when the y axis would point upward or the z axis falls outside 0.45
        // to 1, which keeps the tilt within a fixed range.
        if (camera.getMatrix()[6] > 0 || camera.getMatrix()[10] > 1 || camera.getMatrix()[10] < 0.45f) {
            camera.setMatrix(previousMatrix);
            camera.invalidateInverse(true);
        }

        requestRedraw();

        if (mapMovedListener != null) {
            mapMovedListener.onMapMoved();
        }
    }

    /**
     * Transforms the plan's four corners with the model matrix and returns their axis-aligned
     * bounding box. In 2D this is the plan's rectangle in screen pixels, covering rotation too.
     */
    private RectF getMapBounds() {
        float[] topRight = {currentSizeX, 0, 0};
        float[] bottomLeft = {0, currentSizeY, 0};
        float[] bottomRight = {currentSizeX, currentSizeY, 0};
        final float[] result1 = GeoMath.transformPoint(getModelMatrix(), new float[]{0, 0, 0});
        final float[] result2 = GeoMath.transformPoint(getModelMatrix(), topRight);
        final float[] result3 = GeoMath.transformPoint(getModelMatrix(), bottomLeft);
        final float[] result4 = GeoMath.transformPoint(getModelMatrix(), bottomRight);

        return new RectF(
                Math.min(Math.min(result1[0], result2[0]), Math.min(result3[0], result4[0])),
                Math.min(Math.min(result1[1], result2[1]), Math.min(result3[1], result4[1])),
                Math.max(Math.max(result1[0], result2[0]), Math.max(result3[0], result4[0])),
                Math.max(Math.max(result1[1], result2[1]), Math.max(result3[1], result4[1])));
    }

    /**
     * The first call after a frame asks GLSurfaceView for a render; later calls return at once
     * until onDrawFrame clears redrawPending. While paused nothing is requested.
     */
    public void requestRedraw() {
        if (paused || redrawPending) {
            return;
        }

        redrawPending = true;

        try {
            requestRender();
        } catch (Exception e) {
        }
    }

    /**
     * Registering here is what lets onEvent receive PlanEvent, so a booth load that finishes while
     * the view is paused is not delivered.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Separate from onPause: it only stops drawing and redraw requests without touching the GL
     * thread or the EventBus registration.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        requestRedraw();
    }

    /**
     * Forces the next matrix getter to recompute from the current camera.
     */
    public void invalidateMatrices() {
        matrixDirty = true;
    }

    public void onReleased() {
    }

    /**
     * Forgets the tilt centre so the next tilt picks a new one, then re-clamps the current view;
     * it does not reset zoom or rotation.
     */
    public void resetView() {
        tiltCenter = null;

        clampToScreen();
    }

    /**
     * Keeps the map within the screen bounds.
     */
    public void clampToScreen() {
        // In 3D only the camera height is limited: world z below 100 is raised to 100.
        if (mode3D) {
            if (camera.getMatrix()[14] < 100) {
                camera.getMatrix()[14] = 100;
            }
        }
        else {
            // 2D clamping works on the plan's bounding box in screen pixels.
            RectF bounds = getMapBounds();

            // pull back if we zoomed too far out
            float minScale = Math.min((float) screenWidth / bounds.width(), (float) screenHeight / bounds.height());
            // minScale above 1 means the plan is smaller than the screen on both axes, so the
            // camera is scaled about the screen centre until one axis fills it. Example: bounds of
            // 540x600 on a 1080x1920 screen give min(2, 3.2) = 2, zooming to 1080x1200.
            float maxScale = 1;
            if (minScale > maxScale) {
                float[] pivot = new float[]{screenWidth / 2.0f, screenHeight / 2.0f};
                Matrix.translateM(camera.getMatrix(), 0, pivot[0], pivot[1], 0);
                Matrix.scaleM(camera.getMatrix(), 0, 1 / minScale, 1 / minScale, 1);
                Matrix.translateM(camera.getMatrix(), 0, -pivot[0], -pivot[1], 0);
                camera.invalidateInverse(true);

                bounds = getMapBounds();
                fitScale = minScale;
            }

            // center horizontally if map is smaller
            if (bounds.width() < screenWidth) {
                // Translation is the current left edge minus the centred one. Example: bounds 1080
                // wide would need no centring, but 800 wide with left 50 on a 1080 screen gives 50
                // - 140 = -90.
                float offset = bounds.left - ((screenWidth - bounds.width()) / 2);
                float[] translate = new float[]{offset, 0, 0};
                camera.setMatrix(GeoMath.translate(camera.getMatrix(), translate));
            }

            // or align the left edge
            else if (bounds.left > 0.000001f) {
                // A positive left edge means a gap on the left, so the map is shifted by that gap;
                // the tiny threshold ignores rounding noise.
                float[] translate = new float[]{bounds.left, 0, 0};
                camera.setMatrix(GeoMath.translate(camera.getMatrix(), translate));
            }

            // or align the right edge
            else if (bounds.left + bounds.width() < screenWidth - 0.000001f) {
                // A right edge short of the screen gives a negative translation equal to the gap.
                float[] translate = new float[]{bounds.left + bounds.width() - screenWidth, 0, 0};
                camera.setMatrix(GeoMath.translate(camera.getMatrix(), translate));
            }

            // center vertically if map is smaller
            if (bounds.height() < screenHeight) {
                // Same rule vertically. Example: after the zoom above, height 1200 on a 1920
                // screen gives top - 360.
                float offset = bounds.top - ((screenHeight - bounds.height()) / 2);
                float[] translate = new float[]{0, offset, 0};
                camera.setMatrix(GeoMath.translate(camera.getMatrix(), translate));
            }
            // or align the top edge
            else if (bounds.top > 0.000001f) {
                float[] translate = new float[]{0, bounds.top, 0};
                camera.setMatrix(GeoMath.translate(camera.getMatrix(), translate));
            }
            // or the bottom
            else if (bounds.top + bounds.height() < screenHeight - 0.000001f) {
                float[] translate = new float[]{0, bounds.top + bounds.height() - screenHeight, 0};
                camera.setMatrix(GeoMath.translate(camera.getMatrix(), translate));
            }
        }

        // Reads the inverse at once so the cached camera inverse is rebuilt before any listener or
        // frame uses it.
        invalidateMatrices();
        camera.invalidateInverse(true);
        camera.getInverseMatrix();
        requestRedraw();

        if (mapMovedListener != null) {
            mapMovedListener.onMapMoved();
        }

    }

    /**
     * Transforms the world y axis by the model matrix; a negative y means the map is rotated more
     * than 90 degrees. Example: a 180-degree rotation turns (0, 1, 0) into (0, -1, 0).
     */
    public boolean isFlipped() {
        final float[] cameraNormal = GeoMath.transformVector(getModelMatrix(), new float[]{0, 1, 0});
        return cameraNormal[1] < 0;
    }

    /**
     * These color getters read straight from the plan, so they fail before setMap has been called.
     */
    public int getHoverColorFill() {
        return plan.getColorHoverFill();
    }

    public int getHoverColorStroke() {
        return plan.getColorHoverStroke();
    }

    public int getHoverColorText() {
        return plan.getColorHoverText();
    }

    public int getFavoriteColorFill() {
        return plan.getColorFavoriteFill();
    }

    public int getFavoriteColorStroke() {
        return plan.getColorFavoriteStroke();
    }

    public int getFavoriteColorText() {
        return plan.getColorFavoriteText();
    }

    public int getHighlightColorFill() {
        return plan.getColorHighlightFill();
    }

    public int getHighlightColorStroke() {
        return plan.getColorHighlightStroke();
    }

    public int getHighlightColorText() {
        return plan.getColorHighlightText();
    }

    public int getGlobalColorFill() {
        return plan.getColorGlobalFill();
    }

    public int getGlobalColorStroke() {
        return plan.getColorGlobalStroke();
    }

    public int getGlobalColorText() {
        return plan.getColorGlobalText();
    }

    public boolean isMode3D() {
        return mode3D;
    }

    public Plan getMap() {
        return plan;
    }

    public float getWallHeight() {
        return wallHeight;
    }

    public void setWallHeight(float wallHeight) {
        this.wallHeight = wallHeight;
    }

    /**
     * Reset any POI selected state
     */
    public void clearSelection(boolean notifyListener, boolean clearAll, boolean clearPathRoute) {
        // Without clearAll, items marked NONE or SELECTED are reset, NEXT and PREVIOUS are reset
        // only when the route is cleared too, and START and DESTINATION are always kept. clearAll
        // resets every item. Items stay in the list either way.
        if (selectedItems != null) {
            for (SelectableItem selectedItem : selectedItems) {
                if (!clearAll) {
                    if (selectedItem.getSelectType() != SelectType.NONE
                            && selectedItem.getSelectType() != SelectType.SELECTED
                            && !((selectedItem.getSelectType() == SelectType.NEXT
                            || selectedItem.getSelectType() == SelectType.PREVIOUS)
                            && clearPathRoute)) {
                        continue;
                    }
                }

                selectedItem.setSelectType(SelectType.NONE);
            }
        }

        if (notifyListener && selectionListener != null) {
            selectionListener.onSelectionCleared();
        }

        if (clearPathRoute) {
            pathRoute = null;
        }

        requestRedraw();
    }

    /**
     * Resets every item, drops the route and notifies the listener.
     */
    public void clearAllSelection() {
        clearSelection(true, true, true);
    }

    /**
     * @return the diagonal of the plan rectangle in plan units
     */
    public int getMapDiagonal() {
        // Example: a 300x400 plan gives sqrt(90000 + 160000) = 500; the fraction is truncated.
        return (int) Math.sqrt(currentSizeX * currentSizeX + currentSizeY * currentSizeY);
    }

    /**
     * Requires the marker from getGLPosition. The location is given as fractions of the plan:
     * latitude scales x and longitude scales y, and accuracy becomes the marker scale.
     */
    public void setNewRelativePosition(MapLocationProvider.LocationPoint point) {
        final PointF position = toMapPoint(point.latitude, point.longitude);

        userPosition.setPosition(position);
        userPosition.setScale(point.accuracy);
        requestRedraw();
    }

    private PointF toMapPoint(double latitude, double longitude) {
        final PointF result = scratchPoint;
        // Example: latitude 0.25 and longitude 0.5 on a 2000x1000 plan give (500, 500).
        return new PointF((float) latitude * currentSizeX, (float) longitude * currentSizeY);
    }

    /**
     * Ignored until the user marker exists.
     */
    public void setNewLocationDirection(float dir) {
        if (userPosition != null) {
            userPosition.setRotation(dir);
            requestRedraw();
        }
    }

    /**
     * Lazily creates the marker, so the first call also makes it drawable.
     */
    public LocationMarker getGLPosition() {
        if (userPosition == null) {
            userPosition = new LocationMarker(this);
        }

        return userPosition;
    }

    public PointF getGLPointPosition() {
        return userPosition == null ? null : userPosition.getPosition();
    }

    /**
     * Creates the flag on first use and, when a user marker exists, moves it to the user's
     * position on every call.
     */
    public SelectableItem getGLStartPosition() {
        if (currentPosition == null) {
            currentPosition = new CurrentPositionFlag(this, plan);
        }

        if (userPosition != null) {
            currentPosition.setPosition(userPosition.getPosition());
        }

        return currentPosition;
    }

    /**
     * Copy the current matrices for use during the frame.
     */
    private void snapshotMatrices() {
        // Order matters: getInverseViewProjection rebuilds viewProjection first while matrixDirty
        // is set by onDrawFrame, so viewProjection is non-null when it is cloned next.
        inverseFrame = getInverseViewProjection().clone();
        viewProjectionFrame = viewProjection.clone();
        projectionFrame = projectionMatrix.clone();
        orthoFrame = orthoMatrix.clone();
    }

    /**
     * Per-frame copy of the view projection; null until the first frame that was not paused.
     */
    public float[] getTempMatrix3dTo2d() {
        return viewProjectionFrame;
    }

    /**
     * Inverse of the view projection, used to map screen points back to the map.
     */
    public float[] getInverseViewProjection() {
        // getInverseViewProjection and getViewProjection share one dirty flag, and whichever recomputes
        // first clears it. getInverseViewProjection always rebuilds the view projection before inverting.
        if (matrixDirty || inverseMatrix == null) {
            // Allocated once and reused, so callers receive the same array, which the next
            // recomputation overwrites.
            if (inverseMatrix == null) {
                inverseMatrix = new float[16];
            }

            final float[] viewProjection = getViewProjection();
            Matrix.invertM(inverseMatrix, 0, viewProjection, 0);

            matrixDirty = false;
        }

        return inverseMatrix;
    }

    /**
     * Matrix projecting map coordinates to screen coordinates.
     */
    public float[] getViewProjection() {
        // Computes inverse(ortho) * projection * model. In 2D the projection equals the ortho
        // matrix, so this reduces to the model matrix alone, and its inverse is the camera matrix.
        if (matrixDirty || viewProjection == null) {
            if (viewProjection == null) {
                viewProjection = new float[16];
            }

            Matrix.multiplyMM(viewProjection, 0, getInverseOrtho(), 0, getProjectionModel(), 0);

            matrixDirty = false;
        }

        return viewProjection;
    }

    /**
     * Allocates and inverts a new matrix on every call.
     */
    public float[] getInverseOrtho() {
        final float[] inverse = new float[16];
        Matrix.invertM(inverse, 0, orthoMatrix, 0);
        return inverse;
    }

    /**
     * Calculate a 3D projection of the viewspace.
     */
    public float[] getProjectionModel() {
        // Allocates a new matrix on every call; the model matrix comes from the camera's inverse.
        final float[] result = new float[16];
        Matrix.multiplyMM(result, 0, projectionMatrix, 0, getModelMatrix(), 0);
        return result;
    }

    /**
     * Calculate camera movement only, depending on zoom and panning.
     */
    public float[] getModelMatrix() {
        // Returns the camera's own inverse array, which the camera recomputes after
        // invalidateInverse.
        return camera.getInverseMatrix();
    }

    /**
     * Project a point
     */
    public float[] projectPoint(float[] point3) {
        // Maps a map-space point to screen pixels, plus a depth value, through the view
        // projection.
        return GeoMath.transformPoint(getViewProjection(), point3);
    }

    /**
     * Unproject a touch point
     */
    public PointF unprojectToPlane(final PointF resultVector, float z) {
        // Builds a ray through the screen point from depth 50 to 7000, maps both ends to map space
        // and intersects it with the plane at height z. Example: ends at heights 300 and -2000
        // with z = 0 give r = (0 - 300) / -2300, about 0.13, of the way along the ray.
        final float[] nearVector = new float[]{resultVector.x, resultVector.y, 50};
        final float[] farVector = new float[]{resultVector.x, resultVector.y, 7000};

        final float[] result1 = GeoMath.transformPoint(getInverseViewProjection(), nearVector);
        final float[] result2 = GeoMath.transformPoint(getInverseViewProjection(), farVector);

        final float[] direction = new float[]{result2[0] - result1[0], result2[1] - result1[1], result2[2] - result1[2]};

        final float r = (z - result1[2]) / direction[2];
        final float x = result1[0] + (r * direction[0]);
        final float y = result1[1] + (r * direction[1]);

        return new PointF(x, y);
    }

    /**
     * Animate extruded world height transition
     */
    private void animateDepth() {
        // ValueAnimator runs on a thread with a Looper, so it is started from the main thread,
        // while each value is applied on the GL thread through queueEvent. It eases from 0 to 1
        // over 750 ms.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                final ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f).setDuration(750);
                anim.setInterpolator(new QuinticEaseOutInterpolator());
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        final Float value = (Float) animation.getAnimatedValue();

                        queueEvent(new Runnable() {
                            public void run() {
                                depthScale = value;
                                requestRedraw();
                            }
                        });
                    }
                });
                anim.start();
            }
        });
    }

    public void setOnMapMovedListener(MapMovedListener mapMovedListener) {
        this.mapMovedListener = mapMovedListener;
    }

    public void setOnSelectableItemSelectedListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setOnInitializeEndListener(InitializeEndListener initializeEndListener) {
        this.initializeEndListener = initializeEndListener;
    }

    /**
     * Rendu de la map sous forme d'image pour la recherche de chemin (tap/boxes/walls).
     *
     * @return Bitmap de la recherche de chemin
     */
    public Bitmap createPathfindingBitmap(PointF startPoint, PointF endPoint) {
        // Rasterizes obstacles for path finding: a white bitmap with booths and walls filled
        // black, in the plan's path finding frame. Example: a frame 800x600 at scale 0.5 gives a
        // 400x300 bitmap, and a point (300, 200) with offset (100, 50) lands at (100, 75). Returns
        // null when scale or size is zero.
        PointF cacheOffset = new PointF(plan.getPathfindingX(), plan.getPathfindingY());
        float cacheScale = plan.getPathfindingScale();

        int cacheCurrentSizeX = (int) (plan.getPathfindingWidth() * cacheScale);
        int cacheCurrentSizeY = (int) (plan.getPathfindingHeight() * cacheScale);

        if ((cacheScale == 0) || (cacheCurrentSizeX == 0) || (cacheCurrentSizeY == 0)) {
            return null;
        }

        // RGB_565 holds no alpha, so the result is only black or white.
        Bitmap bitmap = Bitmap.createBitmap(cacheCurrentSizeX, cacheCurrentSizeY, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        Path shapePoints = new Path();
        Paint paint = new Paint();

        // draw
        paint.setColor(Color.BLACK);
        canvas.drawColor(Color.WHITE);

        // booths
        for (BoothItem boothItem : boothItems) {
            // Booths with a route role, or containing the start or end point, are left white so
            // the search can reach into them.
            if (boothItem.getSelectType() == SelectType.DESTINATION
                    || boothItem.getSelectType() == SelectType.START
                    || boothItem.getSelectType() == SelectType.NEXT
                    || boothItem.getSelectType() == SelectType.PREVIOUS) {
                continue;
            }

            if (boothItem.contains(startPoint) || boothItem.contains(endPoint)) {
                continue;
            }

            shapePoints.reset();

            PointF[] points = boothItem.getPoints();

            if (!CollectionUtils.isEmpty(points)) {
                boolean first = true;

                for (PointF point : points) {
                    if (first) {
                        shapePoints.moveTo((point.x - cacheOffset.x) * cacheScale, (point.y - cacheOffset.y) * cacheScale);
                        first = false;
                    } else {
                        shapePoints.lineTo((point.x - cacheOffset.x) * cacheScale, (point.y - cacheOffset.y) * cacheScale);
                    }
                }

                shapePoints.close();
                canvas.drawPath(shapePoints, paint);
            }
        }

        paint.setStrokeWidth(1);

        // mur
        List<Wall> walls = plan.getWalls();

        // Walls use the same offset and scale as booths and are filled as closed paths.
        if (walls != null) {
            for (Wall wall : walls) {
                shapePoints.reset();

                PointF[] points = wall.getPoints();

                if (!CollectionUtils.isEmpty(points)) {
                    boolean first = true;

                    for (PointF point : points) {
                        if (first) {
                            shapePoints.moveTo((point.x - cacheOffset.x) * cacheScale, (point.y - cacheOffset.y) * cacheScale);
                            first = false;
                        } else {
                            shapePoints.lineTo((point.x - cacheOffset.x) * cacheScale, (point.y - cacheOffset.y) * cacheScale);
                        }
                    }

                    shapePoints.close();
                    canvas.drawPath(shapePoints, paint);
                }
            }
        }

        BitmapUtils.saveBitmapAsPng(bitmap, "/sdcard/pf.bmp");

        return bitmap;
    }

    /**
     * Read by BoothLoader, so a change applies from the next booth load.
     */
    public void setDrawBooths(boolean drawBooths) {
        showBooths = drawBooths;
    }

    /**
     * Called when the booths of a plan are loaded; finishes the initialization on the GL thread.
     */
    public void onEvent(PlanEvent planEvent) {
        // greenrobot EventBus calls onEvent on the posting thread, here the executor, so
        // onMapReady is queued onto the GL thread. Events for a plan other than the one shown are
        // ignored.
        if (plan != null && plan.getId().equals(planEvent.planId)) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    onMapReady();
                }
            });
        }
    }

    public interface InitializeEndListener {
        void onInitialized();
    }

    public interface MapMovedListener {
        void onMapMoved();
    }

    /**
     * Common interface for booths, POIs and the start flag. NONE and SELECTED are plain states;
     * START, DESTINATION, PREVIOUS and NEXT are route roles that taps and clearSelection treat
     * differently.
     */
    public interface SelectableItem {
        enum SelectType {NONE, SELECTED, START, DESTINATION, PREVIOUS, NEXT}

        enum ItemType {POI, BOOTH, CURRENT_POS}

        boolean contains(PointF touch);

        Object getRefId();

        SelectType getSelectType();

        void setSelectType(SelectType selectedType);

        String getName();

        String getTitle();

        List<Plan> getPlansWithoutCurrentMapId(String mapId);

        void drawFlag(TextureManager itemRenderer, boolean flipped);

        float getX();

        float getY();

        String getMapId();

        ItemType getItemType();

        String getPrincipalLnsName();

        List<LnsEntity> getLnsList();

        boolean isPathFindable();
    }

    public interface SelectionListener {
        void onItemSelected(SelectableItem selectedItem);

        void onMapSelected(String mapId);

        void onLnsSelected(LnsEntity lns);

        void onSelectionCleared();
    }

    /**
     * The point's kind picks POIs or booths, and every item whose id equals the point's tag gets
     * the role, not just the first. Items are added to the selection only once here.
     */
    private void setPathFindingStepPoint(PathFindingPoint point) {
        if (point.getKind() == PathFindingPoint.PointKind.POI) {
            for (PoiMarker poi : poiItems) {
                if (poi.getPoiId().equals(point.getTag())) {
                    if (!selectedItems.contains(poi)) {
                        selectedItems.add(poi);
                    }

                    switch (point.getType()) {
                        case start:
                            poi.setSelectType(SelectType.START);
                            break;
                        case end:
                            poi.setSelectType(SelectType.DESTINATION);
                            break;
                        case nextStep:
                            poi.setSelectType(SelectType.NEXT);
                            break;
                        case prevStep:
                            poi.setSelectType(SelectType.PREVIOUS);
                            break;
                    }
                }
            }
        } else if (point.getKind() == PathFindingPoint.PointKind.BOOTH) {
            for (BoothItem boothItem : boothItems) {
                if (boothItem.getBoothId().equals(point.getTag())) {
                    if (!selectedItems.contains(boothItem)) {
                        selectedItems.add(boothItem);
                    }

                    switch (point.getType()) {
                        case start:
                            boothItem.setSelectType(SelectType.START);
                            break;
                        case end:
                            boothItem.setSelectType(SelectType.DESTINATION);
                            break;
                        case nextStep:
                            boothItem.setSelectType(SelectType.NEXT);
                            break;
                        case prevStep:
                            boothItem.setSelectType(SelectType.PREVIOUS);
                            break;
                    }
                }
            }
        }
    }

    /**
     * The from point is applied first, so if both points name the same item it ends with the role
     * of the to point.
     */
    public void setPathFindingStep(PathFindingStep step) {
        setPathFindingStepPoint(step.getFrom());
        setPathFindingStepPoint(step.getTo());
    }

    /**
     * Both route setters build the polyline in the same path finding frame as
     * createPathfindingBitmap. Neither requests a redraw.
     */
    public void setPathFinding(ArrayList<SearchNode> nodes) {
        pathRoute = new RoutePolyline(this, plan.getPathfindingX(), plan.getPathfindingY(), plan.getPathfindingScale());
        pathRoute.setPoints(nodes);
    }

    public void updatePathFinding(ArrayList<SearchNode> nodes) {
        pathRoute = new RoutePolyline(this, plan.getPathfindingX(), plan.getPathfindingY(), plan.getPathfindingScale());
        pathRoute.updateLength(nodes);
    }

    /**
     * Requires a route from setPathFinding or updatePathFinding.
     */
    public float getPathLength() {
        return pathRoute.getTotalLength();
    }

    /**
     * Marks every matching booth or POI as START without clearing an earlier start. CURRENT_POS
     * only works once getGLStartPosition has created the flag.
     */
    public void setStart(SelectableItem startItem) {
        if (startItem.getItemType() == SelectableItem.ItemType.BOOTH) {
            for (BoothItem boothItem : boothItems) {
                if (boothItem.getBoothId().equals(startItem.getRefId())) {
                    if (!selectedItems.contains(boothItem)) {
                        selectedItems.add(boothItem);
                    }

                    boothItem.setSelectType(SelectType.START);
                }
            }
        } else if (startItem.getItemType().equals(SelectableItem.ItemType.POI)) {
            for (PoiMarker poi : poiItems) {
                if (poi.getPoiId().equals(startItem.getRefId())) {
                    if (!selectedItems.contains(poi)) {
                        selectedItems.add(poi);
                    }

                    poi.setSelectType(SelectType.START);
                }
            }
        } else if (startItem.getItemType() == SelectableItem.ItemType.CURRENT_POS && currentPosition != null) {
            if (!selectedItems.contains(currentPosition)) {
                selectedItems.add(currentPosition);
            }

            currentPosition.setSelectType(SelectType.START);
        }
    }

    /**
     * Same matching as setStart, but there is no branch for CURRENT_POS, so the current position
     * can only be a start.
     */
    public void setDestination(SelectableItem destItem) {
        if (destItem.getItemType() == SelectableItem.ItemType.BOOTH) {
            for (BoothItem boothItem : boothItems) {
                if (boothItem.getBoothId().equals(destItem.getRefId())) {
                    if (!selectedItems.contains(boothItem)) {
                        selectedItems.add(boothItem);
                    }

                    boothItem.setSelectType(SelectType.DESTINATION);
                }
            }
        } else if (destItem.getItemType() == SelectableItem.ItemType.POI) {
            for (PoiMarker poi : poiItems) {
                if (poi.getPoiId().equals(destItem.getRefId())) {
                    if (!selectedItems.contains(poi)) {
                        selectedItems.add(poi);
                    }

                    poi.setSelectType(SelectType.DESTINATION);
                }
            }
        }
    }

    /**
     * Keeps DESTINATION while resetting START and the step markers, drops the route, and requests
     * no redraw.
     */
    public void clearStartSelection() {
        for (SelectableItem item : selectedItems) {
            if (item.getSelectType() == SelectType.PREVIOUS || item.getSelectType() == SelectType.NEXT || item.getSelectType() == SelectType.START) {
                item.setSelectType(SelectType.NONE);
            }
        }

        pathRoute = null;
    }

    /**
     * Mirror of clearStartSelection: keeps START and resets DESTINATION and the step markers.
     */
    public void clearDestinationSelection() {
        for (SelectableItem item : selectedItems) {
            if (item.getSelectType() == SelectType.PREVIOUS || item.getSelectType() == SelectType.NEXT || item.getSelectType() == SelectType.DESTINATION) {
                item.setSelectType(SelectType.NONE);
            }
        }

        pathRoute = null;
    }

    /**
     * The label sits on the floor at z 0, uses itemRenderer and has no click listener, so tapping
     * it does nothing.
     */
    public void showYouAreHere(final PointF point) {
        TextBubble youAreHere = new TextBubble(this, getContext(),
                getContext().getString(R.string.you_are_here),
                itemRenderer,
                point.x, point.y, 0);

        if (labels == null) {
            labels = new ArrayList<>();
        }
        labels.add(youAreHere);
        requestRedraw();
    }

    public void addLocationLabels(List<MapLocation> locations) {
        if (!CollectionUtils.isEmpty(locations)) {
            for (MapLocation location : locations) {
                addLocationLabel(location);
            }
        }
    }

    /**
     * Location coordinates are used first; a missing or zero value falls back to the coordinates
     * stored for the current event, and the label is only added when both end up non-zero.
     * Example: x null, y 120 and stored coords (40, 90) give (40, 120).
     */
    private void addLocationLabel(MapLocation mapLocation) {
        if (mapLocation != null) {
            float realX = mapLocation.getX() != null ? mapLocation.getX() : 0;
            float realY = mapLocation.getY() != null ? mapLocation.getY() : 0;
            Point coord = mapLocation.getCoords(Application.getInstance().getCurrentEventId());
            if (realX == 0 && coord != null) {
                realX = coord.x;
            }
            if (realY == 0 && coord != null) {
                realY = coord.y;
            }
            if(realX != 0 && realY != 0) {
                final LnsEntity lns = mapLocation.getTargetLns();
                if (lns != null) {
                    // Location labels sit at wall height and use tileRenderer; a click reports the
                    // location's entity through onLnsSelected, so selectionListener must be set by
                    // then.
                    TextBubble lnsLabel = new TextBubble(this, getContext(),
                            lns.getTitle(), tileRenderer,
                            realX,
                            realY, getWallHeight());
                    lnsLabel.setListener(new TextBubble.Listener() {
                        @Override
                        public void onClick(TextBubble b) {
                            selectionListener.onLnsSelected(lns);
                        }
                    });

                    labels.add(lnsLabel);
                }

            }
        }


    }

    /**
     * Removes every label, including the you-are-here label, without a redraw.
     */
    public void clearLabels() {
        labels.clear();
    }

    /**
     * Selects the first booth whose id matches. The listener hears about it before the booth's
     * type is set to SELECTED, and it must be set or the call fails.
     */
    public void selectBooth(Booth booth) {
        if (!CollectionUtils.isEmpty(boothItems)) {
            for (BoothItem boothItem : boothItems) {
                if (booth != null && boothItem.getBooth() != null
                        && booth.getId().equals(boothItem.getBooth().getId())) {
                    selectedItems.add(boothItem);
                    selectionListener.onItemSelected(boothItem);
                    boothItem.setSelectType(SelectType.SELECTED);
                    break;
                }
            }
        }
    }

    /**
     * Rejects points outside the polygon's bounding box, then counts edge crossings of a
     * horizontal ray, the even-odd rule. It needs at least one vertex. Example: square (0,0),
     * (10,0), (10,10), (0,10) with point (5,5): only edge (10,10) to (10,0) is crossed, so the
     * point is inside.
     */
    public boolean isInsidePolygon(PointF touchOnMap, PointF[] tapBox) {
        float minx = tapBox[0].x;
        float maxx = tapBox[0].x;
        float miny = tapBox[0].y;
        float maxy = tapBox[0].y;

        for (int i = 1; i < tapBox.length; i++) {
            PointF q = tapBox[i];
            minx = Math.min(q.x, minx);
            maxx = Math.max(q.x, maxx);
            miny = Math.min(q.y, miny);
            maxy = Math.max(q.y, maxy);
        }

        if (touchOnMap.x < minx || touchOnMap.x > maxx || touchOnMap.y < miny || touchOnMap.y > maxy) {
            return false;
        }

        int i;
        int j;
        boolean inside = false;

        for (i = 0, j = tapBox.length - 1; i < tapBox.length; j = i++) {
            if ((tapBox[i].y > touchOnMap.y) != (tapBox[j].y > touchOnMap.y)
                    && (touchOnMap.x < (tapBox[j].x - tapBox[i].x) * (touchOnMap.y - tapBox[i].y)
                    / (tapBox[j].y - tapBox[i].y) + tapBox[i].x)) {
                inside = !inside;
            }
        }

        return inside;
    }

    private PointF parsePoint(String point) {
        // A point is two numbers separated by the character with code 30, x first. Text that is
        // not a number throws NumberFormatException, and a single value throws
        // ArrayIndexOutOfBoundsException.
        String[] coordinates = point.split(String.valueOf((char) 30));
        float x = Float.parseFloat(coordinates[0]);
        float y = Float.parseFloat(coordinates[1]);
        return new PointF(x, y);
    }

    private PointF[] parsePoints(String []points) {
        PointF[] result = new PointF[points.length];

        for(int i=0; i<result.length; i++) {
            result[i] = parsePoint(points[i]);
        }

        return result;
    }

    private PointF[] parsePolygon(String shapeValues) {
        // Points are separated by the character with code 29. Example: three points give three
        // pieces, each parsed by parsePoint, in the original order.
        String[] points = shapeValues.split(String.valueOf((char) 29));
        return parsePoints(points);
    }
}
