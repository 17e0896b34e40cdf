package uaa.feral.util;

import java.util.Arrays;

/**
 * Descriptive statistics over arrays of values. Ranges run from index from to index to, both
 * included.
 */
public class Statistics {

	public static double computeMean(double[] data) {
		return computeMean(data, 0, data.length - 1);
	}

	public static double computeMean(double[] data, int from, int to) {
		double sum = 0;
		for (int i = from; i <= to; i++) {
			sum += data[i];
		}
		return sum / (to - from + 1);
	}

	/**
	 * The population standard deviation of the values around the given mean.
	 */
	public static double computeStandardDeviation(double[] data, double mean) {
		double sum = 0;
		for (int i = 0; i < data.length; i++) {
			sum += (data[i] - mean) * (data[i] - mean);
		}
		return Math.sqrt(sum / data.length);
	}

	/**
	 * The middle value of the range once sorted, or the mean of the two middle values when the
	 * range has an even length. The array itself is left unsorted.
	 */
	public static double computeMedian(double[] data, int from, int to) {
		double[] sorted = Arrays.copyOfRange(data, from, to + 1);
		Arrays.sort(sorted);
		int middle = sorted.length / 2;
		if (sorted.length % 2 == 1) {
			return sorted[middle];
		}
		return (sorted[middle - 1] + sorted[middle]) / 2;
	}

	/**
	 * The values of the first array followed by those of the second.
	 */
	public static double[] combineData(double[] first, double[] second) {
		double[] combined = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, combined, first.length, second.length);
		return combined;
	}

	public static double computeSum(int[] data) {
		double sum = 0;
		for (int i = 0; i < data.length; i++) {
			sum += data[i];
		}
		return sum;
	}

	public static double computeSum(double[] data) {
		double sum = 0;
		for (int i = 0; i < data.length; i++) {
			sum += data[i];
		}
		return sum;
	}
}
