/*
 * Stores a rectangular block of doubles as an array of rows, copied in at construction, and offers
 * element access, multiplication and inversion. Both multiply and inverse return new matrices and
 * leave this one unchanged; inverse works on an augmented copy.
 */
package linalg;

/**
 * Dense matrix of doubles, row-major, with the operations the map location providers use:
 * element access, product and inverse (Gauss-Jordan elimination with partial pivoting).
 */
public class Matrix {

    private final int rows;
    private final int columns;
    private final double[][] values;

    /**
     * Copies the given rows; every row must have the same length.
     */
    public Matrix(double[][] values) {
        this.rows = values.length;
        // With no rows the column count is 0, which gives a 0x0 matrix whose inverse is also 0x0.
        this.columns = rows > 0 ? values[0].length : 0;
        this.values = new double[rows][columns];
        for (int i = 0; i < rows; i++) {
            if (values[i].length != columns) {
                throw new IllegalArgumentException("All rows must have the same length");
            }
            System.arraycopy(values[i], 0, this.values[i], 0, columns);
        }
    }

    /**
     * Zero-filled holder for the results of multiply and inverse, without the copy or the
     * row-length check.
     */
    private Matrix(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        this.values = new double[rows][columns];
    }

    public double get(int row, int column) {
        return values[row][column];
    }

    public void set(int row, int column, double value) {
        values[row][column] = value;
    }

    /**
     * Returns this * other.
     */
    public Matrix multiply(Matrix other) {
        if (columns != other.rows) {
            throw new IllegalArgumentException("Matrix dimensions do not match: " + rows + "x" + columns
                    + " * " + other.rows + "x" + other.columns);
        }
        // Example: a 2x3 times a 3x4 gives a 2x4, and each entry is the dot product of a row of
        // this with a column of other.
        Matrix result = new Matrix(rows, other.columns);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < other.columns; j++) {
                double sum = 0;
                for (int k = 0; k < columns; k++) {
                    sum += values[i][k] * other.values[k][j];
                }
                result.values[i][j] = sum;
            }
        }
        return result;
    }

    /**
     * Returns the inverse of this square matrix; throws ArithmeticException when it is singular.
     */
    public Matrix inverse() {
        if (rows != columns) {
            throw new ArithmeticException("Only a square matrix has an inverse");
        }
        int n = rows;
        // Each row holds the matrix on the left and the identity on the right; the row operations
        // that turn the left half into the identity turn the right half into the inverse.
        double[][] a = new double[n][2 * n];
        for (int i = 0; i < n; i++) {
            System.arraycopy(values[i], 0, a[i], 0, n);
            a[i][n + i] = 1;
        }
        for (int col = 0; col < n; col++) {
            // Picking the row with the largest absolute entry in this column keeps the divisions
            // below away from tiny pivots.
            int pivot = col;
            for (int r = col + 1; r < n; r++) {
                if (Math.abs(a[r][col]) > Math.abs(a[pivot][col])) {
                    pivot = r;
                }
            }
            if (Math.abs(a[pivot][col]) < 1e-300) {
                throw new ArithmeticException("Matrix is singular");
            }
            double[] tmp = a[col];
            a[col] = a[pivot];
            // Swapping row references is enough, since each row is a separate array.
            a[pivot] = tmp;

            double p = a[col][col];
            for (int j = 0; j < 2 * n; j++) {
                a[col][j] /= p;
            }
            // Example: [[0,1],[2,0]] swaps its rows, scales the first by 1/2, and the right half
            // ends as [[0,0.5],[1,0]], which times the original gives the identity.
            for (int r = 0; r < n; r++) {
                if (r != col && a[r][col] != 0) {
                    double f = a[r][col];
                    for (int j = 0; j < 2 * n; j++) {
                        a[r][j] -= f * a[col][j];
                    }
                }
            }
        }
        Matrix result = new Matrix(n, n);
        for (int i = 0; i < n; i++) {
            System.arraycopy(a[i], n, result.values[i], 0, n);
        }
        return result;
    }
}
