package org.jmat.data;

/**
 * Stand-in for JMat's matrix of observations: each row one observation, each column one variable.
 */
public class RandomMatrix extends AbstractMatrix {

	public RandomMatrix(AbstractMatrix data) {
		super(data.getJamaMatrix());
	}

	/**
	 * The correlation matrix of the columns: their covariances divided by the product of their
	 * standard deviations. A column that does not vary has no correlation (NaN).
	 */
	public AbstractMatrix correlation() {
		int rows = matrix.getRowDimension();
		int columns = matrix.getColumnDimension();
		Jama.Matrix centred = new Jama.Matrix(rows, columns);
		for (int j = 0; j < columns; j++) {
			double mean = 0;
			for (int i = 0; i < rows; i++) {
				mean += matrix.get(i, j) / rows;
			}
			for (int i = 0; i < rows; i++) {
				centred.set(i, j, matrix.get(i, j) - mean);
			}
		}
		Jama.Matrix products = centred.transpose().times(centred);
		Jama.Matrix correlation = new Jama.Matrix(columns, columns);
		for (int i = 0; i < columns; i++) {
			for (int j = 0; j < columns; j++) {
				correlation.set(i, j, products.get(i, j) / Math.sqrt(products.get(i, i) * products.get(j, j)));
			}
		}
		return new Matrix(correlation);
	}
}
