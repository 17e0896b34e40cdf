package org.jmat.data.matrixDecompositions;

import org.jmat.data.AbstractMatrix;
import org.jmat.data.Matrix;

/**
 * Stand-in for JMat's eigen decomposition, handed on to JAMA: V holds the eigenvectors in its
 * columns and D the eigenvalues on its diagonal (ascending for a symmetric matrix).
 */
public class EigenvalueDecomposition {

	private final Jama.EigenvalueDecomposition decomposition;

	public EigenvalueDecomposition(AbstractMatrix matrix) {
		this.decomposition = new Jama.EigenvalueDecomposition(matrix.getJamaMatrix());
	}

	public AbstractMatrix getV() {
		return new Matrix(decomposition.getV());
	}

	public AbstractMatrix getD() {
		return new Matrix(decomposition.getD());
	}
}
