/*
 * Draws a point-of-interest icon, and optionally a route flag, as a square of SIZE pixels that
 * faces the screen, placed at a map location raised to the map view's wall height. It also answers
 * hit tests and selection queries for the map view. setData must run before any drawing or query,
 * since it stores the poi and location and builds the buffers and position that every draw and
 * getter reads. Callers wrap draw and drawFlag between the static enableStates and disableStates
 * calls, which set and clear the GL state those methods rely on. setSelectType changes which icon
 * or flag is drawn and asks the view for a redraw.
 */
package com.alsadex.modules.map.gl;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES11;
import android.opengl.Matrix;
import android.text.TextUtils;

import com.alsadex.models.LnsEntity;
import com.alsadex.models.MapLocation;
import com.alsadex.models.Plan;
import com.alsadex.models.Poi;
import com.alsadex.models.Waypoint;
import com.alsadex.modules.map.gl.render.GeometryUtils;
import com.alsadex.modules.map.gl.render.TextureManager;
import com.alsadex.modules.map.gl.render.Transform;
import com.alsadex.utils.DisplayUtils;
import com.alsadex.utils.GeoMath;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public class PoiMarker extends Transform implements MapGLSurfaceView.SelectableItem {

	/**
	 * Corners of a unit square in triangle-strip order; draw and drawFlag scale it up to SIZE
	 * pixels.
	 */
	private static final float[] QUAD_VERTICES = { 0, 0, 1, 0, 0, 1, 1, 1 };

	/**
	 * Read as 2D texture coordinates by draw and drawFlag, so each corner of the square samples
	 * the matching corner of the icon texture.
	 */
	private static final short[] QUAD_INDICES = { 0, 0, 1, 0, 0, 1, 1, 1 };

	/**
	 * Marker edge length in pixels; as an int, SIZE / 2 below truncates, so a SIZE of 121 gives a
	 * half-size of 60.
	 */
	public static final int SIZE = DisplayUtils.dpToPx(40);

	private FloatBuffer vertexBuffer;
	private ShortBuffer indexBuffer;

	private Poi poi;
	private MapLocation location;
	private String icon;
	private String selectedIcon;
	private SelectType selectType;
	private MapGLSurfaceView mapView;
	private RectF bounds;
	/**
	 * Map x, map y and the wall height; draw projects this point to the screen on each frame.
	 */
	private float[] position;
	private float[] flippedMatrix;

	public PoiMarker(MapGLSurfaceView mapView) {
		this.mapView = mapView;
		this.selectType = SelectType.NONE;
	}

	/**
	 * Falls back to the normal icon when the poi has an empty selected icon, so a selected marker
	 * still has an image. bounds is a SIZE square centered on the location in map units.
	 */
	public void setData(Poi poi, MapLocation location) {
		this.poi = poi;
		this.location = location;
		icon = this.poi.getIcon();
		if (!TextUtils.isEmpty(this.poi.getIconSelected())) {
			selectedIcon = this.poi.getIconSelected();
		} else {
			selectedIcon = icon;
		}
		position = new float[] { location.getX(), location.getY(),
				mapView.getWallHeight() };
		vertexBuffer = GeometryUtils.toFloatBuffer(QUAD_VERTICES);
		indexBuffer = GeometryUtils.toShortBuffer(QUAD_INDICES);
		bounds = new RectF(location.getX() - SIZE / 2, location.getY() - SIZE
				/ 2, location.getX() + SIZE / 2, location.getY() + SIZE / 2);

		// The inherited matrix places the square's minimum corner at the location and scales it to
		// SIZE. flippedMatrix is the same placement turned 180 degrees about the square's center:
		// it moves to the center, rotates around z, moves back, then scales.
		Matrix.setIdentityM(matrix, 0);
		Matrix.translateM(matrix, 0, location.getX() - SIZE / 2,
				location.getY() - SIZE / 2, mapView.getWallHeight());
		flippedMatrix = matrix.clone();
		Matrix.translateM(flippedMatrix, 0, SIZE / 2, SIZE / 2,
				mapView.getWallHeight());
		Matrix.rotateM(flippedMatrix, 0, 180, 0, 0, 1);
		Matrix.translateM(flippedMatrix, 0, -SIZE / 2, -SIZE / 2,
				-mapView.getWallHeight());
		Matrix.scaleM(matrix, 0, SIZE, SIZE, 1);
		Matrix.scaleM(flippedMatrix, 0, SIZE, SIZE, 1);
	}

	/**
	 * OpenGL initialization... yep I know.
	 */
	public static void enableStates() {
		// Enable transparency
		GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
		GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
		GLES11.glEnable(GLES11.GL_TEXTURE_2D);
		GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D,
				GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
		GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D,
				GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
		GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		GLES11.glEnable(GLES11.GL_BLEND);
		GLES11.glEnable(GLES11.GL_POLYGON_OFFSET_FILL);
		// A negative offset pulls the filled quads toward the viewer.
		GLES11.glPolygonOffset(-1.0f, -1.0f);
		// Depth testing is off so markers stay on top of the map; disableStates turns it back on
		// only when asked to.
		GLES11.glDisable(GLES11.GL_DEPTH_TEST);
	}

	/**
	 * Uses the selected icon for any select type other than NONE. A texture id of -1 means the
	 * icon is not available yet, so a redraw is requested and a later frame retries. After the
	 * texture lookup, markers whose poi the view does not report as highlighted are skipped.
	 */
	public void draw(TextureManager textureCache, boolean draw2d) {
		String icon;
		if (selectType != SelectType.NONE) {
			icon = this.selectedIcon;
		} else {
			icon = this.icon;
		}
		if (icon == null) {
			return;
		}
		int textureID = textureCache.getTexture(SIZE, icon, true);
		if (textureID == -1) {
			// pas texture ? pas de draw.
			// On reveille lobjet pour être certain quil se redessine.
			mapView.requestRedraw();
			return;
		}

		if (!mapView.isPoiHighlighted(poi)) {
			return;
		}

		// Start from identity
		GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureID);
		GLES11.glPushMatrix();
		// Projects the 3D position into screen coordinates, then draws from an identity matrix.
		// The square is therefore placed and sized in projected pixels, centered on that point,
		// rather than in map space.
		float[] mtrx = mapView.getTempMatrix3dTo2d();
		float[] p = GeoMath.transformPoint(mtrx, position);
		GLES11.glLoadIdentity();
		GLES11.glTranslatef(p[0] - SIZE / 2, p[1] - SIZE / 2, p[2]);
		GLES11.glScalef(SIZE, SIZE, 1);

		// Update positions
		GLES11.glVertexPointer(2, GLES11.GL_FLOAT, 0, vertexBuffer);

		// Update UVs
		GLES11.glTexCoordPointer(2, GLES11.GL_SHORT, 0, indexBuffer);

		// Draw the cached image
		GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
		GLES11.glPopMatrix();
	}

	public static void disableStates(boolean enableDepthTest) {
		GLES11.glDisableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
		GLES11.glDisableClientState(GLES11.GL_VERTEX_ARRAY);
		GLES11.glDisable(GLES11.GL_TEXTURE_2D);
		GLES11.glDisable(GLES11.GL_BLEND);
		GLES11.glDisable(GLES11.GL_POLYGON_OFFSET_FILL);
		if (enableDepthTest) {
			GLES11.glEnable(GLES11.GL_DEPTH_TEST);
		}
	}

	public Poi getPoi() {
		return poi;
	}

	/**
	 * Returns the map location id.
	 */
	@Override
	public Object getRefId() {
		// The selection reference is the location id, not an id taken from the poi.
		return getPoiId();
	}

	@Override
	public boolean contains(PointF point) {
		// Hit-tests against a SIZE square centered on the position, projected with the
		// view-projection matrix and rebuilt on every call.
		float mtrx[] = mapView.getViewProjection();

		float[] p = GeoMath.transformPoint(mtrx, position);
		RectF bounds = new RectF(p[0] - PoiMarker.SIZE / 2, p[1]
				- PoiMarker.SIZE / 2, p[0] + PoiMarker.SIZE / 2, p[1]
				+ PoiMarker.SIZE / 2);

		return null != bounds && bounds.contains(point.x, point.y);
	}

	@Override
	public String getTitle() {
		return poi.getName();
	}

	@Override
	public boolean isPathFindable() {
		return true;
	}

	@Override
	public List<Plan> getPlansWithoutCurrentMapId(String mapId) {
		// Returns null when there is no location or no destination waypoint list. Otherwise it
		// returns a list, possibly empty, of the distinct plans reached by destination waypoints,
		// kept in the order first met and deduplicated through Plan equality.
		if (location == null) {
			return null;
		}
		List<Waypoint> waypointList = location.getDestinationWaypoints();
		if (null != waypointList) {
			List<Plan> result = new ArrayList<Plan>();
			for (Waypoint it : waypointList) {
				MapLocation mapLocation = it.getDestination();
				if (null != mapLocation) {
					Plan plan = mapLocation.getMap();
					if (null != plan && !result.contains(plan)) {
						result.add(plan);
					}
				}
			}

			return result;
		}

		return null;
	}

	@Override
	public ItemType getItemType() {
		return ItemType.POI;
	}

	@Override
	public List<LnsEntity> getLnsList() {
		return null;
	}

	@Override
	public String getPrincipalLnsName() {
		return null;
	}

	@Override
	public SelectType getSelectType() {
		return selectType;
	}

	@Override
	public void setSelectType(SelectType selectType) {
		this.selectType = selectType;
		// The redraw makes the new icon or flag appear without waiting for another change.
		mapView.requestRedraw();
	}

	@Override
	public void drawFlag(TextureManager textureCache, boolean draw2d) {
		int textureID;
		// Maps each route role to its flag texture; NONE and any other value draw nothing.
		switch (selectType) {
		case START:
			textureID = textureCache.getTexture(SIZE, "ic_greenflag.png", true);
			break;

		case DESTINATION:
			textureID = textureCache.getTexture(SIZE, "ic_redflag.png", true);
			break;

		case NEXT:
			textureID = textureCache.getTexture(SIZE, "ic_feet.png", true);
			break;

		case PREVIOUS:
			textureID = textureCache.getTexture(SIZE, "ic_feet_invert.png",
					true);
			break;

		default:
			return;
		}

		// As in draw, a missing texture requests a redraw so a later frame retries.
		if (textureID == -1) {
			// pas texture ? pas de draw.
			// On reveille lobjet pour être certain quil se redessine.
			mapView.requestRedraw();
			return;
		}

		// Start from identity
		GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureID);
		GLES11.glPushMatrix();
		float mtrx[] = mapView.getTempMatrix3dTo2d();
		float[] p = GeoMath.transformPoint(mtrx, position);
		GLES11.glLoadIdentity();
		GLES11.glTranslatef(p[0] - SIZE / 2, p[1] - SIZE / 2, p[2]);
		GLES11.glScalef(SIZE, SIZE, 1);

		// Update positions
		GLES11.glVertexPointer(2, GLES11.GL_FLOAT, 0, vertexBuffer);

		// Update UVs
		GLES11.glTexCoordPointer(2, GLES11.GL_SHORT, 0, indexBuffer);

		// Draw the cached image
		GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
		GLES11.glPopMatrix();
	}

	@Override
	public float getX() {
		// Reads through the location, so setData must have run first.
		return location.getX();
	}

	@Override
	public float getY() {
		return location.getY();
	}

	@Override
	public String getName() {
		return poi.getName();
	}

	@Override
	public String getMapId() {
		return location.getMapId();
	}

	/**
	 * @return the poi location id.
	 */
	public String getPoiId() {
		return location.getId();
	}
}
