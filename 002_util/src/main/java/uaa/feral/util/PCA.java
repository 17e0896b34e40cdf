package uaa.feral.util;

import org.jmat.data.AbstractMatrix;
import org.jmat.data.Matrix;
import org.jmat.data.RandomMatrix;
import org.jmat.data.matrixDecompositions.EigenvalueDecomposition;

/**
 * This will handle the PCA practices
 * 
 * It will make use of the Jmat matrix transformation library
 */
public class PCA {
    private AbstractMatrix correlation;
    private AbstractMatrix eigenVectors;
    private AbstractMatrix eigenValues;

    /**
     * Leaves all matrices null, so getVectors and getValues return null until runPca is called.
     */
    public PCA() {

    }

    public PCA(AbstractMatrix x) {
        correlation = new RandomMatrix(x).correlation();
        EigenvalueDecomposition e = correlation.eig();
        eigenVectors = e.getV();
        // Column i of the eigenvector matrix pairs with diagonal entry i of this eigenvalue
        // matrix.
        eigenValues = e.getD();
    }

    /**
     * Runs the PCA operation
     * 
     * @param m the data matrix to analyse
     */
    public void runPca(Matrix m) {
        correlation = new RandomMatrix(m).correlation();
        EigenvalueDecomposition e = correlation.eig();
        eigenVectors = e.getV();
        eigenValues = e.getD();
    }

    public AbstractMatrix getVectors() {
        return eigenVectors;
    }

    public AbstractMatrix getValues() {
        return eigenValues;
    }

    /**
     * Fills an x-by-y matrix from the given values in row order.
     */
    public void determinePCAValues(int x, int y, double[] values) {
        Matrix m = new Matrix(x, y);
        int k = 0;
        for (int i = 0; i < x; i++)
            for (int j = 0; j < y; j++) {
                // values must hold at least x*y entries; with x=2 and y=3, entry (1,2) reads
                // values[5].
                m.set(i, j, values[k]);
                k++;
            }
    }
}
