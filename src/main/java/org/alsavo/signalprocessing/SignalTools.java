package org.alsavo.signalprocessing;

import java.util.Arrays;

/**
 * Simple statistics over signal and pixel vectors. All methods are static and leave their input
 * unchanged.
 */
public class SignalTools {

	/**
	 * Returns the arithmetic mean of the values, or NaN for an empty vector.
	 */
	public static float getAverage(float[] values) {
		double sum = 0;
		for (int i = 0; i < values.length; i++) {
			sum += values[i];
		}
		return (float) (sum / values.length);
	}

	/**
	 * Returns the arithmetic mean of the values, or NaN for an empty vector.
	 */
	public static float getAverage(int[] values) {
		double sum = 0;
		for (int i = 0; i < values.length; i++) {
			sum += values[i];
		}
		return (float) (sum / values.length);
	}

	/**
	 * Returns the median: the middle value of the sorted values, or the mean of the two middle
	 * values for an even count. For example {3, 1, 2} gives 2 and {4, 1, 3, 2} gives 2.5.
	 */
	public static float getMedian(float[] values) {
		float[] sorted = Arrays.copyOf(values, values.length);
		Arrays.sort(sorted);
		int half = sorted.length / 2;
		if (sorted.length % 2 == 1) {
			return sorted[half];
		}
		return (sorted[half - 1] + sorted[half]) / 2.0f;
	}

	/**
	 * Returns the median of integer values; for an even count the mean of the two middle values,
	 * rounded down. For example {4, 1, 3, 2} gives 2.
	 */
	public static int getMedian(int[] values) {
		int[] sorted = Arrays.copyOf(values, values.length);
		Arrays.sort(sorted);
		int half = sorted.length / 2;
		if (sorted.length % 2 == 1) {
			return sorted[half];
		}
		return (int) Math.floor((sorted[half - 1] + (long) sorted[half]) / 2.0);
	}
}
