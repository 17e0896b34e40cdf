package org.jmat.data;

import org.jmat.data.matrixDecompositions.EigenvalueDecomposition;

/**
 * Stand-in for JMat's matrix base: element access, transposition, rows and the eigen
 * decomposition, handed on to JAMA.
 */
public abstract class AbstractMatrix {

	protected final Jama.Matrix matrix;

	protected AbstractMatrix(Jama.Matrix matrix) {
		this.matrix = matrix;
	}

	public double get(int i, int j) {
		return matrix.get(i, j);
	}

	public void set(int i, int j, double value) {
		matrix.set(i, j, value);
	}

	public AbstractMatrix transpose() {
		return new Matrix(matrix.transpose());
	}

	/** Row i as a 1 x n matrix. */
	public AbstractMatrix getRow(int i) {
		return new Matrix(matrix.getMatrix(i, i, 0, matrix.getColumnDimension() - 1));
	}

	public EigenvalueDecomposition eig() {
		return new EigenvalueDecomposition(this);
	}

	/** The JAMA matrix that holds the values. */
	public Jama.Matrix getJamaMatrix() {
		return matrix;
	}
}
