/*
 * Packs a list of booth shapes into shared direct buffers, so all visible booths draw with a few
 * OpenGL calls: filled triangles, an optional outline strip, frame lines and text labels. build
 * sizes the buffers from each booth's counts, then has every visible booth write its vertices and
 * indices at a running vertex offset. draw reuses one interleaved vertex buffer for fills and
 * lines by moving the color pointer between the fill color and line color fields. Labels come from
 * a separate buffer textured with the shared text atlas. Calls go enableStates, draw,
 * disableStates, and draw shows nothing until build has produced buffers.
 */
package com.alsadex.modules.map.gl;

import android.opengl.GLES11;

import com.alsadex.modules.map.gl.render.text.GLTextHolder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.List;

public class ShapeBatch {

    /*
     * fillVertices holds 11 interleaved floats per vertex: x,y,z, fill color r,g,b,a, line color r,g,b,a.
     * Label vertices hold 9 interleaved floats per vertex: x,y,z, r,g,b,a, u,v.
     */
    private FloatBuffer fillVertices;
    private ShortBuffer fillIndicesBuffer;
    private ShortBuffer fillFrameIndicesBuffer;
    private ShortBuffer frameIndicesBuffer;
    private FloatBuffer labelVertices;
    private FloatBuffer labelUvVertices;
    private ShortBuffer labelIndicesBuffer;

    /**
     * Element counts passed to glDrawElements; build recomputes them on every call.
     */
    private int fillIndicesCount;
    private int fillOutlineIndicesCount;
    private int fillFrameIndicesCount;
    private int fillLabelIndicesCount;
    private int labelIndicesCount;

    public ShapeBatch() {
    }

    /**
     * Produce flat vertices and indices buffers for the given list of shapes (booths)
     */
    public void build(List<BoothItem> shapes) {
        int fillVerticesCount = 0;
        fillIndicesCount = 0;
        fillOutlineIndicesCount = 0;
        fillFrameIndicesCount = 0;
        fillLabelIndicesCount = 0;
        labelIndicesCount = 0;

        // Compute the total size of the fvertices and indices buffers
        for (BoothItem e : shapes) {
            fillIndicesCount += e.getFillIndexCount();
            if (e.isVisible()) {
                fillVerticesCount += e.getPointCount();
                // Insert degenerate triangle (start in two times), but only when there is several parts
                if (fillOutlineIndicesCount != 0) {
                    // Example: two visible booths with outline counts 10 and 8 give 10 + (8 + 2) =
                    // 20 indices.
                    fillOutlineIndicesCount += e.getOutlineIndexCount() + 2;
                } else {
                    fillOutlineIndicesCount += e.getOutlineIndexCount();
                }
                fillFrameIndicesCount += e.getLineIndexCount();
                // labelIndicesCount counts raw label indices and sizes the label vertex buffers;
                // fillLabelIndicesCount adds the degenerate pairs and sizes the label index
                // buffer.
                labelIndicesCount += e.getLabelIndexCount();
                // Insert degenerate triangle (start in two times), but only when there is several parts
                if (fillLabelIndicesCount != 0) {
                    fillLabelIndicesCount += e.getLabelIndexCount() + 2;
                } else {
					fillLabelIndicesCount += e.getLabelIndexCount();
				}
			}
        }

		// With no visible vertices nothing is allocated. Buffers from an earlier build, or null on
		// the first build, stay as they were, and draw returns early while they are null.
		if (fillVerticesCount == 0) {
			return;
		}

        // The buffer below holds two vertices per point and indices are drawn as unsigned shorts,
        // so twice the point count may not exceed 65536. For example, 32768 points pass and 32769
        // points throw.
        if (fillVerticesCount * 2 > 65536)
            throw new IllegalArgumentException("Error: One glBoothsGroup can only have less than 65536 points");

        // Allocate the ByteBuffers
        ByteBuffer vbb = ByteBuffer.allocateDirect(fillVerticesCount * 11 * 2 * (Float.SIZE / 8));
        vbb.order(ByteOrder.nativeOrder());
        fillVertices = vbb.asFloatBuffer();
        ByteBuffer ibb = ByteBuffer.allocateDirect(fillIndicesCount * Short.SIZE / 8);
        ibb.order(ByteOrder.nativeOrder());
        fillIndicesBuffer = ibb.asShortBuffer();
        ByteBuffer fbb = ByteBuffer.allocateDirect(fillOutlineIndicesCount * Short.SIZE / 8);
        fbb.order(ByteOrder.nativeOrder());
        frameIndicesBuffer = fbb.asShortBuffer();
        // The frame index buffer gets twice the line index count.
        ByteBuffer fibb = ByteBuffer.allocateDirect(fillFrameIndicesCount * 2 * Short.SIZE / 8);
        fibb.order(ByteOrder.nativeOrder());
        fillFrameIndicesBuffer = fibb.asShortBuffer();

        // Start from zero
        fillVertices.position(0);
        fillIndicesBuffer.position(0);
        frameIndicesBuffer.position(0);
        fillFrameIndicesBuffer.position(0);

        // Fill the buffers with every visible booth
        int indexOffset = 0;
        // boothNumber is true only for the first visible booth, the one counted without the two
        // degenerate indices; the expression below leaves it false from then on.
        boolean boothNumber = true;
        for (BoothItem e : shapes) {
            if (e.isVisible()) {
                e.putVertices(fillVertices);
                e.putFillIndices(fillIndicesBuffer, indexOffset);
                e.putOutlineIndices(frameIndicesBuffer, boothNumber, indexOffset);
                e.putLineIndices(fillFrameIndicesBuffer, indexOffset);
                indexOffset += e.getVertexCount();
                boothNumber = (boothNumber ? false : boothNumber);
            }
        }

		// Label buffers are built only when some visible booth has label indices. The plain and
		// alternate color copies get the same size, and draw picks one of them by altColor.
		if (labelIndicesCount > 0 && fillLabelIndicesCount > 0) {
			ByteBuffer label = ByteBuffer.allocateDirect(labelIndicesCount * 36 * Float.SIZE / 8);
			label.order(ByteOrder.nativeOrder());
			labelVertices = label.asFloatBuffer();

			ByteBuffer uv = ByteBuffer.allocateDirect(labelIndicesCount * 36 * Float.SIZE / 8);
			uv.order(ByteOrder.nativeOrder());
			labelUvVertices = uv.asFloatBuffer();

			ByteBuffer labelInd = ByteBuffer.allocateDirect(fillLabelIndicesCount * Short.SIZE / 8);
			labelInd.order(ByteOrder.nativeOrder());
			labelIndicesBuffer = labelInd.asShortBuffer();

			// Start from zero
			labelUvVertices.position(0);
			labelVertices.position(0);
			labelIndicesBuffer.position(0);

			indexOffset = 0;
			// Here indexOffset counts label indices, so the first-part flag stays true until a
			// labelled booth has added some.
			for (BoothItem e : shapes) {
				if (e.isVisible() && e.hasLabel()) {
					e.putLabelVertices(labelVertices, labelUvVertices);
					e.putLabelIndices(labelIndicesBuffer, indexOffset == 0, indexOffset);
					indexOffset += e.getLabelIndexCount();
				}
			}
		}
    }

    /**
     * OpenGL initialization... yep I know.
     */
    public static void enableStates() {
        // Init blending for alpha
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);

        // Enable transparency
        GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
        GLES11.glEnableClientState(GLES11.GL_COLOR_ARRAY);
        GLES11.glFrontFace(GLES11.GL_CW);
        GLES11.glEnable(GLES11.GL_BLEND);
        GLES11.glHint(GLES11.GL_LINE_SMOOTH_HINT, GLES11.GL_NICEST);
        GLES11.glLineWidth(BoothItem.LINE_WIDTH);
        // Anti-alising (With the previous function call, it worth it)
        GLES11.glEnable(GLES11.GL_MULTISAMPLE);
    }

    public void draw(boolean showFrame, boolean altColor) {
        // Nothing is drawn until build has allocated the fill buffers.
        if (fillVertices == null || fillIndicesBuffer == null) {
            return;
        }

        // Draw only the first two layers
        GLES11.glEnable(GLES11.GL_POLYGON_OFFSET_FILL);
        // A positive offset pushes the fills and the outline strip back in depth, so the frame
        // lines drawn afterwards at the same positions stay visible.
        GLES11.glPolygonOffset(1.0f, 1.0f);
        fillVertices.position(0);
        // The stride is 11 floats of 4 bytes. Position 0 is xyz and position 3 is the fill color,
        // so the fills and the outline strip both take the fill color.
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 11 * 4, fillVertices);
        fillVertices.position(3);
        GLES11.glColorPointer(4, GLES11.GL_FLOAT, 11 * 4, fillVertices);
        fillIndicesBuffer.position(0);
        GLES11.glDrawElements(GLES11.GL_TRIANGLES, fillIndicesCount, GLES11.GL_UNSIGNED_SHORT, fillIndicesBuffer);
        // Draw third layer
        if (showFrame) {
            frameIndicesBuffer.position(0);
            GLES11.glDrawElements(GLES11.GL_TRIANGLE_STRIP, fillOutlineIndicesCount, GLES11.GL_UNSIGNED_SHORT, frameIndicesBuffer);
        }
        GLES11.glDisable(GLES11.GL_POLYGON_OFFSET_FILL);

        // Position 7 points the same color array at the line color, reusing the vertex positions
        // for the frame lines.
        fillVertices.position(7);
        GLES11.glColorPointer(4, GLES11.GL_FLOAT, 11 * 4, fillVertices);
        fillFrameIndicesBuffer.position(0);
        GLES11.glDrawElements(GLES11.GL_LINES, fillFrameIndicesCount, GLES11.GL_UNSIGNED_SHORT, fillFrameIndicesBuffer);

		if (labelVertices != null && labelIndicesBuffer != null) {
			// ONE as the source factor treats label pixels as already multiplied by their alpha.
			GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
            if (showFrame) {
                // While the frame is shown, depth testing is off so labels draw over the outline;
                // it is switched back on afterwards.
                GLES11.glDisable(GLES11.GL_DEPTH_TEST);
            }

            FloatBuffer buffer;
            if (altColor) {
                buffer = labelUvVertices;
            } else {
                buffer = labelVertices;
            }

            GLES11.glEnable(GLES11.GL_TEXTURE_2D);
            GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);

            GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
            // Every label samples the one texture held by the shared text renderer.
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, GLTextHolder.renderer.textureId);
            GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
            GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);

            buffer.position(0);
            // The label layout is 9 floats per vertex: xyz at 0, color at 3, texture coordinates
            // at 7.
            GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 9 * 4, buffer);
			buffer.position(3);
			GLES11.glColorPointer(4, GLES11.GL_FLOAT, 9 * 4, buffer);
			buffer.position(7);
			GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 9 * 4, buffer);
			labelIndicesBuffer.position(0);
			GLES11.glDrawElements(GLES11.GL_TRIANGLE_STRIP, fillLabelIndicesCount, GLES11.GL_UNSIGNED_SHORT, labelIndicesBuffer);
			// Texture state is cleared here so the fill draws that follow are not textured.
			GLES11.glDisable(GLES11.GL_TEXTURE_2D);
			GLES11.glDisableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);

            if (showFrame) {
                GLES11.glEnable(GLES11.GL_DEPTH_TEST);
            }
        }
    }

    /**
     * Polygon offset, front face, line width and multisampling stay as enableStates and draw left
     * them.
     */
    public static void disableStates() {
        // Stop transparency
        GLES11.glDisableClientState(GLES11.GL_VERTEX_ARRAY);
        GLES11.glDisableClientState(GLES11.GL_COLOR_ARRAY);
        GLES11.glDisable(GLES11.GL_BLEND);
    }
}
