/*
 * Parses a polygon from two delimited strings into points, a bounding box and triangle indices,
 * and exposes them through getters for drawing and for a quick hit test. load must run before the
 * getters return anything but defaults. bounds stays null until a point string has been parsed,
 * which is why containsPoint and the center getters check for null first.
 */
package com.alsadex.modules.map.gl;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.alsadex.utils.GeoMath;
import com.alsadex.utils.StringUtils;

public class MapOverlay {

	protected boolean valid;
	protected int pointCount;
	protected RectF bounds;
	protected PointF[] points;
	protected int[] indices;

	protected int indexCount;
	protected int outlineOffset;
	protected int outlineEnd;
	protected int fillOffset;

	public boolean load(String pointsStr, String indicesStr) {
		if (TextUtils.isEmpty(pointsStr)) {
			return false;
		}

		// Points are split on character code 29 and each point's coordinates on code 30; only the
		// first two parsed values become x and y.
		String[] pointsStrArray = pointsStr.split(String.valueOf((char) 29));
		pointCount = pointsStrArray.length;

		valid = false;
		if (pointCount > 0) {
			// The box starts inverted so the first point sets every edge; for example, points
			// (1,2) and (3,0) give left 1, top 0, right 3, bottom 2.
			bounds = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
			points = new PointF[pointCount];
			int i = 0;
			for (String strPoint : pointsStrArray) {
				float[] parsed = StringUtils.parseFloatArray(strPoint.split(String.valueOf((char) 30)));
				points[i] = new PointF(parsed[0], parsed[1]);

				bounds.left = Math.min(bounds.left, parsed[0]);
				bounds.top = Math.min(bounds.top, parsed[1]);
				bounds.right = Math.max(bounds.right, parsed[0]);
				bounds.bottom = Math.max(bounds.bottom, parsed[1]);

				i++;
			}

			// With no index string the points are triangulated instead; a null result from either
			// branch leaves valid false and the offsets unchanged.
			if (TextUtils.isEmpty(indicesStr)) {
				indices = GeoMath.triangulate(points);
			} else {
				indices = StringUtils.parseIntArray(indicesStr.split(String.valueOf((char) 30)));
			}

			if (indices != null) {
				valid = true;
				indexCount = indices.length;
				// Both offsets equal twice the point count and outlineEnd is two past it, so 5
				// points give 10, 12 and 10.
				outlineOffset = points.length * 2;
				outlineEnd = (points.length * 2) + 2;
				fillOffset = points.length * 2;
			}

			return valid;
		}

		return false;
	}

	public boolean isValid() {
		return valid;
	}

	public int getPointCount() {
		return pointCount;
	}

	public RectF getBounds() {
		return bounds;
	}

	public PointF[] getPoints() {
		return points;
	}

	public int[] getIndices() {
		return indices;
	}

	public int getIndexCount() {
		return indexCount;
	}

	public int getOutlineOffset() {
		return outlineOffset;
	}

	public int getOutlineEnd() {
		return outlineEnd;
	}

	public int getFillOffset() {
		return fillOffset;
	}

	public boolean containsPoint(float x, float y) {
		// Tests only the bounding box, so a point in a corner outside a non-rectangular polygon
		// still counts as inside.
		return bounds == null ? false : bounds.contains(x, y);
	}

	public float getCenterX() {
		return bounds == null ? 0 : bounds.centerX();
	}

	public float getCenterY() {
		return bounds == null ? 0 : bounds.centerY();
	}
}
