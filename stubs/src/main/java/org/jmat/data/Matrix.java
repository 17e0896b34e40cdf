package org.jmat.data;

/**
 * Stand-in for JMat's dense matrix.
 */
public class Matrix extends AbstractMatrix {

	/** A rows x columns matrix of zeros. */
	public Matrix(int rows, int columns) {
		super(new Jama.Matrix(rows, columns));
	}

	public Matrix(Jama.Matrix matrix) {
		super(matrix);
	}
}
