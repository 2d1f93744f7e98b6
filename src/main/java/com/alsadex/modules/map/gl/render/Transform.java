/*
 * Holds a 4x4 matrix and its inverse, and rebuilds either one lazily from the other when its dirty
 * flag is set: getInverseMatrix inverts matrix, and getMatrix inverts inverseMatrix.
 */
package com.alsadex.modules.map.gl.render;

import android.opengl.Matrix;

public class Transform {

	protected float[] matrix = new float[16];
	protected float[] inverseMatrix = new float[16];
	protected boolean inverseDirty;
	protected boolean matrixDirty;

	public Transform() {
		Matrix.setIdentityM(matrix, 0);
		Matrix.setIdentityM(inverseMatrix, 0);
	}

    public float[] getInverseMatrix() {
        if (inverseDirty) {
            Matrix.invertM(inverseMatrix, 0, matrix, 0);
            inverseDirty = false;
        }
        return inverseMatrix;
    }

    public float[] getMatrix() {
        if (matrixDirty) {
            Matrix.invertM(matrix, 0, inverseMatrix, 0);
            matrixDirty = false;
        }
        return matrix;
    }

	public void invalidateInverse(boolean force) {
        // force || true is always true, so every call marks the inverse for recomputation.
        inverseDirty = force || true;
	}

	public void setMatrix(float[] matrix) {
		// Stores the array by reference and leaves both dirty flags as they are, so the cached
		// inverse updates only after invalidateInverse.
		this.matrix = matrix;
	}
}
