/*
 * Represents one booth of a floor plan as drawable GL geometry: it takes a Booth model,
 * triangulates its outline into a MapOverlay, picks an icon and a padded name label, and derives
 * colors from selection, favorite and highlight state. The put methods each write this item's
 * slice into buffers shared with other items, with indices shifted by the caller's offset, and the
 * label and wall slices are kept so that setSelectType can recolor them in place. Icons and flags
 * are drawn immediately with GLES 1.1 fixed-function calls. Label and icon placement is computed
 * lazily by updateLayout whenever needsLayout is set.
 */
package com.alsadex.modules.map.gl;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES11;
import android.opengl.Matrix;
import android.text.TextUtils;

import com.alsadex.models.Booth;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.MapLocation;
import com.alsadex.models.MvLns;
import com.alsadex.models.Plan;
import com.alsadex.modules.map.gl.render.GeometryUtils;
import com.alsadex.modules.map.gl.render.TextureManager;
import com.alsadex.modules.map.gl.render.Transform;
import com.alsadex.modules.map.gl.render.text.GLTextHolder;
import com.alsadex.modules.map.gl.render.text.GLTextRenderer;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.DisplayUtils;
import com.alsadex.utils.GeoMath;

import org.apache.commons.lang3.StringUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

public class BoothItem extends Transform implements MapGLSurfaceView.SelectableItem {
	/**
	 * Corners of a unit square in triangle-strip order (0,0), (1,0), (0,1), (1,1);
	 * QUAD_TEXCOORDS_SHORT maps each corner to the same texture corner, so a scaled icon or flag
	 * quad shows the whole texture.
	 */
	private static final float[] UNIT_QUAD_VERTICES = { 0, 0, 1, 0, 0, 1, 1, 1 };
	protected static final float[] QUAD_TEXCOORDS_FLOAT = { 0, 0, 0, 0, 1, 0, 1, 0, 0, 1, 0, 1, 1, 1, 1, 1 };
	private static final short[] QUAD_TEXCOORDS_SHORT = { 0, 0, 1, 0, 0, 1, 1, 1 };
	private static FloatBuffer QUAD_VERTEX_BUFFER = GeometryUtils.toFloatBuffer(UNIT_QUAD_VERTICES);
	private static ShortBuffer QUAD_TEXCOORD_BUFFER = GeometryUtils.toShortBuffer(QUAD_TEXCOORDS_SHORT);

	protected static final float LINE_WIDTH = DisplayUtils.dpToPx(2);

	private static final int TEXT_PADDING_DP = DisplayUtils.dpToPx(15);
	private static final int LABEL_MAX_WIDTH_DP = DisplayUtils.dpToPx(40);
	private static final int NO_OFFSET_DP = DisplayUtils.dpToPx(0);

	private Booth booth;
	private boolean needsLayout;
	private String labelText;
	private RectF bounds;
	private float[] iconMatrix;
	private float[] iconFlipMatrix;
	private float[] labelMatrix;
	private float[] labelFlipMatrix;
	private FloatBuffer wallVertices;
	private GLTextHolder label;
	private FloatBuffer labelVertices;
	private FloatBuffer labelFlipVertices;
	private int labelVertexCount;
	private MapOverlay overlay;
	/**
	 * -1 means no texture has been obtained yet; draw keeps asking the TextureManager until it
	 * returns something else.
	 */
	private int iconTexture = -1;
	private String iconName;
	private int fillColor;
	private int strokeColor;
	private int textColor;
	private boolean hasLabel;
	private boolean hasIcon;
	private boolean isFavorite;
	private boolean isHighlighted;
	private SelectType selectType;
	private boolean flagged;
	private MapGLSurfaceView surfaceView;
	
	/**
	 * A null booth is accepted and leaves the item empty until setBooth is called.
	 */
	public BoothItem(MapGLSurfaceView surfaceView, Booth booth) {
		super();
		this.surfaceView = surfaceView;
		this.selectType = SelectType.NONE;
		this.flagged = false;

		if (booth != null) {
			setBooth(booth);
		}
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public Object getRefId() {
		return getBoothId();
	}

	//-----------------------------------------------------------------------------------------------------------

	// Splits the bounding box between the icon and the label, then fits the label into the remaining space
	private void updateLayout() {
		// The flag is cleared first, so later calls reuse the matrices until setBooth marks the
		// layout dirty again.
		if (needsLayout) {
			needsLayout = false;

			GLTextRenderer glt = surfaceView.getGLText();
			final float textWidth = glt.charWidth;
			final float textHeight;
			if (hasLabel) {
				textHeight = glt.charHeight;
			} else {
				textHeight = 0;
			}

			final float textLength;
			if (hasLabel) {
				// The label is sized from the renderer's per-character width, so its length in GL
				// units is chars times charWidth, e.g. " Cafe " is 6 chars; at charWidth 10 that
				// gives 60.
				textLength = textWidth * labelText.length();
			} else {
				textLength = 0;
			}

			RectF box = new RectF(bounds);
			float w = box.width();
			float h = box.height();

			if (labelMatrix == null) {
				labelMatrix = new float[16];
			}
			Matrix.setIdentityM(labelMatrix, 0);
			// Both matrices start at the box's top-left corner, raised to wall height so they sit
			// on top of the extruded booth.
			Matrix.translateM(labelMatrix, 0, box.left, box.top, surfaceView.getWallHeight());

			if (hasIcon) {
				iconMatrix = labelMatrix.clone();

				float s;
				// The icon takes a square of side s from the longer side. For a 100x40 box, s =
				// min(40, 50) = 40: the label moves 40 right, the icon moves (40-40)/2 = 0 down,
				// and 60x40 is left for the label.
				if (w > h) {
					s = Math.min(h, w / 2);
					Matrix.translateM(labelMatrix, 0, s, 0, 0);
					Matrix.translateM(iconMatrix, 0, 0, (h - s) / 2, 0);
					box.left += s;
					w -= s;
				} else {
					s = Math.min(h / 2, w);
					Matrix.translateM(labelMatrix, 0, 0, s, 0);
					Matrix.translateM(iconMatrix, 0, (w - s) / 2, 0, 0);
					box.top += s;
					h -= s;
				}

				iconFlipMatrix = iconMatrix.clone();
				// Moving to the square's centre, rotating 180 degrees about z and moving back
				// turns the icon upside down in place, for drawing when floor is true.
				Matrix.translateM(iconFlipMatrix, 0, s / 2, s / 2, 0);
				Matrix.rotateM(iconFlipMatrix, 0, 180, 0, 0, 1);
				Matrix.translateM(iconFlipMatrix, 0, -s / 2, -s / 2, 0);

				Matrix.scaleM(iconMatrix, 0, s, s, 1);
				Matrix.scaleM(iconFlipMatrix, 0, s, s, 1);
			}

			// Uniform scale so the text fits both ways, then centring in the scaled space. With
			// the 60x40 space, textLength 60 and charHeight 20: s = min(1, 2) = 1, offsets
			// (60-60)/2 = 0 and (40-20)/2 = 10.
			float s = Math.min(w / textLength, h / textHeight);
			Matrix.scaleM(labelMatrix, 0, s, s, 1);
			Matrix.translateM(labelMatrix, 0, (w / s - textLength) / 2, (h / s - textHeight) / 2, 0);	

			labelFlipMatrix = labelMatrix.clone();
			// Same turn about the centre as the icon flip, giving the label copy that
			// putLabelVertices writes to the flip buffer.
			Matrix.translateM(labelFlipMatrix, 0, textLength / 2, textHeight / 2, 0);
			Matrix.rotateM(labelFlipMatrix, 0, 180, 0, 0, 1);
			Matrix.translateM(labelFlipMatrix, 0, -textLength / 2, -textHeight / 2, 0);
		}
	}

	//-----------------------------------------------------------------------------------------------------------

	public static void enableRenderState() {
		// Sets up the client arrays and texturing used by draw and drawFlag; the texture
		// parameters apply to whichever texture is bound at this point. disableRenderState undoes
		// the arrays and texturing afterwards.
		GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
		GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);

		GLES11.glEnable(GLES11.GL_TEXTURE_2D);
		GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
		GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
		GLES11.glDisable(GLES11.GL_BLEND);
	}

	//-----------------------------------------------------------------------------------------------------------

	public static void disableRenderState() {
		GLES11.glDisableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
		GLES11.glDisableClientState(GLES11.GL_VERTEX_ARRAY);
		GLES11.glDisable(GLES11.GL_TEXTURE_2D);
	}

	//-----------------------------------------------------------------------------------------------------------

	public void draw(TextureManager textureManager, boolean floor) {
		if (hasIcon) {
			if (iconTexture == -1) {
				// The lookup may return -1 if the texture is not ready yet; iconTexture then stays
				// -1 and the lookup runs again on the next draw.
				iconTexture = textureManager.getTexture(1, iconName, true);
			}

			if (iconTexture != -1) {
				// Layout is computed only once a texture exists, just before the icon matrices are
				// used.
				updateLayout();

				GLES11.glPushMatrix();
				// floor selects the 180-degree flipped icon matrix built in updateLayout.
				GLES11.glMultMatrixf(floor ? iconFlipMatrix : iconMatrix, 0);

				GLES11.glVertexPointer(2, GLES11.GL_FLOAT, 0, QUAD_VERTEX_BUFFER);
				GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
				GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, iconTexture);
				GLES11.glTexCoordPointer(2, GLES11.GL_SHORT, 0, QUAD_TEXCOORD_BUFFER);
				GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

				GLES11.glPopMatrix();
			} else {
				// Asks for another frame so the icon appears once its texture is available.
				surfaceView.requestRedraw();
			}
		}
	}

	//-----------------------------------------------------------------------------------------------------------

	public void setBooth(Booth booth) {
		// Reference comparison, so passing the same Booth instance again does no work.
		if (this.booth != booth) {
			this.booth = booth;
			// Runs first so the colors, textColor included, are set before createLabel passes
			// textColor to the label holder.
			refreshLinks();

			findIconLink();
			createLabel();
			triangulate();

			bounds = this.booth.getBoundingBox();
			// Without a bounding box there is no space to lay out, so the flags set by
			// findIconLink and createLabel are overridden here.
			if (bounds == null) {
				hasLabel = false;
				hasIcon = false;
			}

			needsLayout = true;
		}
	}

	//-----------------------------------------------------------------------------------------------------------

	private void triangulate() {
		// getIsTriangulateSuccess caches the result on the model: null means not yet tried, TRUE
		// loads the stored indices, and FALSE skips building an overlay.
		if (!Boolean.FALSE.equals(booth.getIsTriangulateSuccess())) {
			overlay = new MapOverlay();
			overlay.load(booth.getShapeValues(), booth.getIboValues());
			if (booth.getIsTriangulateSuccess() == null) {
				booth.setIsTriangulateSuccess(overlay.isValid());
				if (overlay.isValid()) {
					// On the first successful run the computed indices are joined with the '\036'
					// separator and saved with the booth through update(), so later loads can pass
					// them to overlay.load.
					String ibo = StringUtils.join(overlay.getIndices(), '\036');
					booth.setIboValues(ibo);
				} else {
					Timber.e("Impossible to triangulate booth %s", booth.getLink());
				}
				booth.update();
			}
		}
	}

	//-----------------------------------------------------------------------------------------------------------

	private void createLabel() {
		if (!TextUtils.isEmpty(booth.getName())) {
			// The name is padded with a space on each side, which widens textLength by two
			// characters in updateLayout.
			labelText = " " + booth.getName() + " ";
			label = new GLTextHolder(surfaceView.getGLText(), labelText, textColor);
			labelMatrix = new float[16];
			hasLabel = true;
		} else {
			hasLabel = false;
		}

		if (hasLabel) {
			// Stored once here and returned by getLabelIndexCount; putLabelIndices emits exactly
			// this many label indices.
			labelVertexCount = GLTextHolder.getVertexCount(labelText);
		}		
	}

	//-----------------------------------------------------------------------------------------------------------

	private void refreshLinks() {
		refreshStatus(false);
	}

	//-----------------------------------------------------------------------------------------------------------

	public void refreshStatus(boolean force) {
		isFavorite = false;
		isHighlighted = false;
		// A favorite link ends the search because favorite beats highlight in updateColors;
		// highlighted links keep the loop going, and refresh() is called on each link reached.
		for (MapLocation ml : booth.getLnsLocationsList()) {
			LnsEntity lns = ml.getTargetLns();
			if (lns == null) {
				continue;
			}
			lns.refresh();
			MvLns mv = lns.getSingleVisit();
			if (mv != null && BooleanUtils.isTrue(mv.getFavorite())) {
				isFavorite = true;
				break;
			} else if (BooleanUtils.isTrue(lns.getHighlighted())) {
				isHighlighted = true;
			}
		}
		updateColors();
		if (force) {
			// force also rewrites the colors into the wall slice, which only has an effect once
			// putVertices has given this item one.
			fillWallVertices();
		}
	}

	//-----------------------------------------------------------------------------------------------------------

	private void updateBuffers() {
		// The label buffers and matrices exist only after putLabelVertices and updateLayout have
		// run; before that a recolor only changes textColor for the next write.
		if (label != null && labelVertices != null && labelMatrix != null && labelFlipVertices != null && labelFlipMatrix != null) {
			label.updateVertices(labelVertices, labelMatrix, textColor);
			label.updateVertices(labelFlipVertices, labelFlipMatrix, textColor);
		}
	}

	//-----------------------------------------------------------------------------------------------------------

	private void updateColors() {
		// Priority is selection, then favorite, then highlight, then the booth's own colors, with
		// the view's global colors used for each one the booth leaves null.
		if (selectType != SelectType.NONE) {
			fillColor = surfaceView.getHoverColorFill();
			strokeColor = surfaceView.getHoverColorStroke();
			textColor = surfaceView.getHoverColorText();
		} else if (isFavorite) {
			fillColor = surfaceView.getFavoriteColorFill();
			strokeColor = surfaceView.getFavoriteColorStroke();
			textColor = surfaceView.getFavoriteColorText();
		} else if (isHighlighted) {
			fillColor = surfaceView.getHighlightColorFill();
			strokeColor = surfaceView.getHighlightColorStroke();
			textColor = surfaceView.getHighlightColorText();
		} else {
			fillColor = booth.getColorFill() != null ? booth.getColorFill() : surfaceView.getGlobalColorFill();
			strokeColor = booth.getColorStroke() != null ? booth.getColorStroke() : surfaceView.getGlobalColorStroke();
			textColor = booth.getColorText() != null ? booth.getColorText() : surfaceView.getGlobalColorText();
		}
	}

	//-----------------------------------------------------------------------------------------------------------

	private void findIconLink() {
		hasIcon = false;
		boolean highlighted = false;
		// A favorite or principal link wins at once. Otherwise each highlighted link replaces the
		// name and blocks plain ones, and each plain link replaces the name until a highlighted
		// one appears. With links plain A, highlighted B, plain C the icon is B's.
		for (MapLocation ml : booth.getLnsLocationsList()) {
			LnsEntity lns = ml.getTargetLns();
			if (lns != null && !TextUtils.isEmpty(lns.getIcon())) {
				if (lns.getSingleVisit() != null && BooleanUtils.isTrue(lns.getSingleVisit().getFavorite())) {
					iconName = lns.getIcon();
					hasIcon = true;
					break;
				} else if (BooleanUtils.nullToFalse(lns.getPrincipal())) {
					iconName = lns.getIcon();
					hasIcon = true;
					break;
				} else if (BooleanUtils.isTrue(lns.getHighlighted())) {
					iconName = lns.getIcon();
					hasIcon = true;
					highlighted = true;
				} else if (!highlighted) {
					iconName = lns.getIcon();
					hasIcon = true;
				}
			}
		}

		if (hasIcon) {
			iconMatrix = new float[16];
		}
	}

	//-----------------------------------------------------------------------------------------------------------

	public Booth getBooth() {
		return booth;
	}

	//-----------------------------------------------------------------------------------------------------------

	private void fillWallVertices() {
		// Writes nothing until putVertices has given this item a slice of the shared buffer;
		// each vertex is x, y, z then fill RGBA then stroke RGBA, 11 floats.
		if (wallVertices != null && overlay != null && overlay.isValid()) {
			wallVertices.position(0);
			for (PointF p : overlay.getPoints()) {
				wallVertices.put(p.x);
				wallVertices.put(p.y);
				wallVertices.put(surfaceView.getWallHeight());

				// Colors are ARGB ints, written as RGBA floats in 0..1. For 0x80FF0000 this writes
				// 1, 0, 0 and 128/255, about 0.502.
				wallVertices.put(((fillColor >> 16) & 0xff) / 255f);
				wallVertices.put(((fillColor >> 8) & 0xff) / 255f);
				wallVertices.put(((fillColor >> 0) & 0xff) / 255f);
				wallVertices.put(((fillColor >> 24) & 0xff) / 255f);

				wallVertices.put(((strokeColor >> 16) & 0xff) / 255f);
				wallVertices.put(((strokeColor >> 8) & 0xff) / 255f);
				wallVertices.put(((strokeColor >> 0) & 0xff) / 255f);
				wallVertices.put(((strokeColor >> 24) & 0xff) / 255f);
			}

			// The second ring repeats every outline point at z 0, so vertex i+n lies directly
			// below top vertex i; putOutlineIndices relies on this order. For n = 4 the slice
			// holds 8 vertices, 88 floats.
			for (PointF p: overlay.getPoints()) {
				wallVertices.put(p.x);
				wallVertices.put(p.y);
				wallVertices.put(0f);

				wallVertices.put(((fillColor >> 16) & 0xff) / 255f);
				wallVertices.put(((fillColor >> 8) & 0xff) / 255f);
				wallVertices.put(((fillColor >> 0) & 0xff) / 255f);
				wallVertices.put(((fillColor >> 24) & 0xff) / 255f);

				wallVertices.put(((strokeColor >> 16) & 0xff) / 255f);
				wallVertices.put(((strokeColor >> 8) & 0xff) / 255f);
				wallVertices.put(((strokeColor >> 0) & 0xff) / 255f);
				wallVertices.put(((strokeColor >> 24) & 0xff) / 255f);
			}
		}
	}

	//-----------------------------------------------------------------------------------------------------------

	public void putVertices(FloatBuffer buffer) {
		// The slice begins at the shared buffer's current position; after filling, its position is
		// the number of floats written, which advances the shared buffer past this item's
		// vertices.
		wallVertices = buffer.slice();
		fillWallVertices();
		buffer.position(buffer.position() + wallVertices.position());
	}

	//-----------------------------------------------------------------------------------------------------------

	public void putFillIndices(ShortBuffer buffer, int offset) {
		// The overlay's triangle indices refer to this booth's vertices alone, so offset shifts
		// them to where putVertices placed them.
		if (overlay != null && overlay.isValid()) {
			for (int i : overlay.getIndices()) {
				buffer.put((short)(i + offset));
			}
		}
	}

	//-----------------------------------------------------------------------------------------------------------

	public void putOutlineIndices(ShortBuffer buffer, boolean reverse, int offset) {
		if (overlay != null && overlay.isValid()) {
			final int n = overlay.getPointCount();
			if (reverse) {
				// The strip alternates top vertex i and bottom vertex i+n around the ring and then
				// repeats the first pair to close the wall: 2n+2 indices. For n = 4 and offset 8:
				// 8,12,9,13,10,14,11,15,8,12.
				for (int i = offset; i < n + offset; ++i) {
					buffer.put((short)i);
					buffer.put((short)(i + n));
				}

				buffer.put((short)offset);
				buffer.put((short)(n + offset));
			} else {
				// In this branch nothing is written when the buffer is still at position 0.
				if (buffer.position() > 0) {
					// Degenerate indices join this strip to the previous one
					buffer.put(buffer.get(buffer.position() - 1));
					final int p = buffer.position();
					// One slot is reserved here and filled after the strip with the strip's first
					// index, so the joint is last-old, first-new, which gives only zero-area
					// triangles between strips.
					buffer.position(buffer.position() + 1);

					for (int i = offset; i < n + offset; ++i) {
						buffer.put((short)i);
						buffer.put((short)(i + n));
					}

					buffer.put((short)offset);
					buffer.put((short)(n + offset));
					buffer.put(p, buffer.get(p + 1));
				}
			}
		}
	}

	//-----------------------------------------------------------------------------------------------------------

	public void putLineIndices(ShortBuffer buffer, int offset) {
		if (overlay != null && overlay.isValid()) {
			final int n = overlay.getPointCount();
			// j trails i by one and starts at the last point, giving one pair per edge with the
			// closing edge first. For n = 3 and offset 5: 5,7, 6,5, 7,6.
			for (int i = 0, j = n - 1; i < n; j = i, ++i) {
				buffer.put((short)(i + offset));
				buffer.put((short)(j + offset));
			}
		}
	}

	//-----------------------------------------------------------------------------------------------------------

	public void putLabelVertices(FloatBuffer buffer, FloatBuffer flipBuffer) {
		updateLayout();
		// Same slicing scheme as putVertices; updateLayout must run first since writeVertices
		// reads the label matrices. Callers should only use this when hasLabel() is true, as label
		// may be null otherwise.
		labelVertices = buffer.slice();
		labelFlipVertices = flipBuffer.slice();
		// The same glyph geometry is written twice, upright and turned 180 degrees, so each copy
		// can be drawn separately.
		label.writeVertices(labelVertices, labelMatrix);
		label.writeVertices(labelFlipVertices, labelFlipMatrix);
		buffer.position(buffer.position() + labelVertices.position());
		flipBuffer.position(flipBuffer.position() + labelFlipVertices.position());
	}

	//-----------------------------------------------------------------------------------------------------------

	public void putLabelIndices(ShortBuffer buffer, boolean reverse, int offset) {
		if (reverse) {
			// Label vertices are used in order as one strip, so the indices are just offset
			// through offset plus labelVertexCount minus one.
			for (int i = offset; i < labelVertexCount + offset; ++i) {
				buffer.put((short)i);
			}
		} else {
			// Degenerate indices join this strip to the previous one
			buffer.put(buffer.get(buffer.position() - 1));
			// Same reserved-slot joint as putOutlineIndices; this branch reads the previous index
			// without checking for an empty buffer.
			final int p = buffer.position();
			buffer.position(buffer.position() + 1);

			for (int i = offset; i < labelVertexCount + offset; ++i) {
				buffer.put((short)i);
			}

			buffer.put(p, buffer.get(p + 1));
		}
	}

	//-----------------------------------------------------------------------------------------------------------

	public boolean isVisible() {
		return overlay != null && overlay.isValid();
	}

	//-----------------------------------------------------------------------------------------------------------
	// SelectableItem

	@Override
	public String getTitle() {
		return labelText;
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public boolean isPathFindable() {
		return true;
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public List<Plan> getPlansWithoutCurrentMapId(String currentMapId) {
		List<Plan> plansList = null;

		// Returns null when there is no booth or the booth has no map locations; otherwise
		// distinct plans, by equals, other than the current map id.
		if (booth != null) {

			List<MapLocation> locationsList = booth.getMapsLocationsList();

			if (!CollectionUtils.isEmpty(locationsList)) {
				plansList = new ArrayList<Plan>();

				for (MapLocation location : locationsList) {
					Plan map = location.getTargetMap();
					if (!map.getId().equals(currentMapId)) {
						if (!plansList.contains(map)) {
							plansList.add(map);
						}
					}
				}
			}
		}

		return plansList;
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public ItemType getItemType() {
		return ItemType.BOOTH;
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public List<LnsEntity> getLnsList() {
		List<LnsEntity> lnsList = null;
		LnsEntity defaultLns = null;

		// The principal link is held aside and put first; the rest are sorted by name ignoring
		// case. Links already in the list are skipped. The result is null when the location list
		// is null.
		if (booth != null) {
			List<MapLocation> locationsList = booth.getLnsLocationsList();
			if (locationsList != null) {
				lnsList = new ArrayList<LnsEntity>();

				LnsEntity lns;
				for (MapLocation location : locationsList) {
					lns = location.getTargetLns();
					if (lns != null && !lnsList.contains(lns)) {
						if (BooleanUtils.nullToFalse(lns.getPrincipal())) {
							defaultLns = lns;
						} else {
							lnsList.add(lns);
						}
					}
				}

				Collections.sort(lnsList, new Comparator<LnsEntity>() {

					@Override
					public int compare(LnsEntity object1, LnsEntity object2) {
						return object1.getName().compareToIgnoreCase(object2.getName());
					}

				});	

				if (defaultLns != null) {
					lnsList.add(0, defaultLns);
				}
			}
		}

		return lnsList;
	}

	@Override
	public String getPrincipalLnsName() {
		String principal = null;
		if (booth != null) {
			List<MapLocation> locationsList = booth.getLnsLocationsList();
			if (locationsList != null) {
				LnsEntity lns;
				for (MapLocation location : locationsList) {
					lns = location.getTargetLns();
					// The first principal link's name wins; with none, the booth's own name is
					// returned.
					if (lns != null && BooleanUtils.nullToFalse(lns.getPrincipal())) {
						return lns.getName();
					}
				}
				principal = getName();
			}
		}
		return principal;
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public SelectType getSelectType() {
		return selectType;
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void setSelectType(SelectType selectType) {
		// Recolor in place: the new colors are written into the existing wall and label slices,
		// then a frame is requested, so no buffers are rebuilt.
		if (selectType != this.selectType) {
			this.selectType = selectType;
			updateColors();
			fillWallVertices();
			updateBuffers();
			surfaceView.requestRedraw();
		}
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public void drawFlag(TextureManager textureManager, boolean reverse) {
		if (overlay != null) {
			int texture;
			// Only START, DESTINATION, NEXT and PREVIOUS have a flag; any other selection draws
			// nothing.
			switch (selectType) {
			case START:
				texture = textureManager.getTexture(PoiMarker.SIZE, "ic_greenflag.png", true);
				break;

			case DESTINATION:
				texture = textureManager.getTexture(PoiMarker.SIZE, "ic_redflag.png", true);
				break;

			case NEXT:
				texture = textureManager.getTexture(PoiMarker.SIZE, "ic_feet.png", true);
				break;

			case PREVIOUS:
				texture = textureManager.getTexture(PoiMarker.SIZE, "ic_feet_invert.png", true);
				break;

			default:
				return;
			}

			// -1 means the flag texture is not ready, so another frame is requested to retry.
			if (texture == -1) {
				surfaceView.requestRedraw();
				return;
			}

			GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
			GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, texture);

			RectF box = overlay.getBounds();

			final float[] matrix3dTo2d = surfaceView.getTempMatrix3dTo2d();
			final float[] v = new float[]{
					(box.left + box.right) / 2,
					(box.top + box.bottom) / 2,
					surfaceView.getWallHeight()
			};
			// The box centre at wall height is projected with the view's 3D-to-2D matrix; the
			// identity load below makes the quad use those projected coordinates directly.
			final float[] p = GeoMath.transformVector(matrix3dTo2d, v);

			GLES11.glPushMatrix();
			GLES11.glLoadIdentity();

			// The quad is shifted by half its size so it is centred on the projected point and
			// then scaled to PoiMarker.SIZE.
			GLES11.glTranslatef(p[0] - PoiMarker.SIZE / 2, p[1] - PoiMarker.SIZE / 2, p[2]);
			GLES11.glScalef(PoiMarker.SIZE, PoiMarker.SIZE, 1);

			GLES11.glVertexPointer(2, GLES11.GL_FLOAT, 0, QUAD_VERTEX_BUFFER);
			GLES11.glTexCoordPointer(2, GLES11.GL_SHORT, 0, QUAD_TEXCOORD_BUFFER);
			GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

			GLES11.glPopMatrix();
		}
	}

	//-----------------------------------------------------------------------------------------------------------
	// Public methods

	public PointF[] getPoints() {
		return overlay == null ? null : overlay.getPoints();
	}
	
	//-----------------------------------------------------------------------------------------------------------

	public int getPointCount() {
		return overlay == null ? 0 : overlay.getPointCount();
	}

	//-----------------------------------------------------------------------------------------------------------

	public int getLineIndexCount() {
		// These counts are read from the overlay and are 0 when no overlay exists.
		return overlay == null ? 0 : overlay.getFillOffset();
	}

	//-----------------------------------------------------------------------------------------------------------

	public int getOutlineIndexCount() {
		return overlay == null ? 0 : overlay.getOutlineEnd();
	}

	//-----------------------------------------------------------------------------------------------------------

	public int getVertexCount() {
		return overlay == null ? 0 : overlay.getOutlineOffset();
	}

	//-----------------------------------------------------------------------------------------------------------

	public int getFillIndexCount() {
		return overlay == null ? 0 : overlay.getIndexCount();
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public float getX() {
		// The bounding-box centre is preferred, then the overlay's centre, then 0.
		if (bounds != null) return bounds.centerX();
		if (overlay == null) return 0;
		return overlay.getCenterX();
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public float getY() {
		if (bounds != null) return bounds.centerY();
		if (overlay == null) return 0;
		return overlay.getCenterY();
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public String getName() {
		return booth != null ? booth.getName() : null;
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public String getMapId() {
		return booth == null ? null : booth.getMapId();
	}

	//-----------------------------------------------------------------------------------------------------------

	@Override
	public boolean contains(PointF point) {
		return overlay != null && overlay.containsPoint(point.x, point.y);
	}

	//-----------------------------------------------------------------------------------------------------------

	public Long getBoothId() {
		// Unlike the other getters this reads booth directly, so it needs setBooth to have been
		// given a booth.
		return booth.getId();
	}

	//-----------------------------------------------------------------------------------------------------------

	public int getLabelIndexCount() {
		// The label's vertex count doubles as its index count, since putLabelIndices emits one
		// index per vertex.
		return labelVertexCount;
	}

	//-----------------------------------------------------------------------------------------------------------

	public boolean hasLabel() {
		return hasLabel;
	}

	//-----------------------------------------------------------------------------------------------------------

	public RectF getOutline() {
		return overlay == null ? null : overlay.getBounds();
	}

}
