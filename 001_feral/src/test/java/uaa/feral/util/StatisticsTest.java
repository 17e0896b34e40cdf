/*
 * Checks Statistics' mean, median, standard deviation, sums and array joining on small arrays
 * whose results can be worked by hand.
 */
package uaa.feral.util;

import java.util.Arrays;

import junit.framework.TestCase;

public class StatisticsTest extends TestCase {

	public void testRangesIncludeBothEndsAndLeaveTheDataUnsorted() {
		double[] data = { 9, 1, 4, 2, 8 };
		assertEquals(4.8, Statistics.computeMean(data), 1e-12);
		// Indices 1 to 3 inclusive hold 1, 4 and 2: sum 7, mean 7/3.
		assertEquals(7.0 / 3, Statistics.computeMean(data, 1, 3), 1e-12);
		assertEquals(4.0, Statistics.computeMedian(data, 0, 4));
		// Indices 1 to 4 hold 1, 4, 2 and 8; sorted, the middle pair 2 and 4 gives 3.
		assertEquals(3.0, Statistics.computeMedian(data, 1, 4));
		assertTrue(Arrays.equals(new double[] { 9, 1, 4, 2, 8 }, data));
	}

	public void testSpreadSumsAndCombining() {
		// Squared deviations from the given mean 5 sum to 32; 32 / 8 = 4 and its root is 2, so the
		// divisor is n.
		assertEquals(2.0, Statistics.computeStandardDeviation(new double[] { 2, 4, 4, 4, 5, 5, 7, 9 }, 5), 1e-12);
		assertEquals(6.0, Statistics.computeSum(new int[] { 1, 2, 3 }));
		assertEquals(0.5, Statistics.computeSum(new double[] { 0.25, 0.25 }));
		assertTrue(Arrays.equals(new double[] { 1, 2, 3 }, Statistics.combineData(new double[] { 1 }, new double[] { 2, 3 })));
	}
}
