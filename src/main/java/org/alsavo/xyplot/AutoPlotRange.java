package org.alsavo.xyplot;

import java.util.List;

/**
 * The range a plot of curves is fitted to: the smallest and largest x and y value over all
 * points of all curves. With no points the range is [0, 1] on both axes.
 */
public class AutoPlotRange {
	private double minimumX = Double.MAX_VALUE, maximumX = -Double.MAX_VALUE;
	private double minimumY = Double.MAX_VALUE, maximumY = -Double.MAX_VALUE;

	public AutoPlotRange(List<Curve> curves) {
		for (Curve c : curves) {
			float[] x = c.getXvalues();
			float[] y = c.getYvalues();
			for (int i = 0; i < Math.min(x.length, y.length); i++) {
				minimumX = Math.min(minimumX, x[i]);
				maximumX = Math.max(maximumX, x[i]);
				minimumY = Math.min(minimumY, y[i]);
				maximumY = Math.max(maximumY, y[i]);
			}
		}
		if (minimumX > maximumX) {
			minimumX = minimumY = 0;
			maximumX = maximumY = 1;
		}
	}

	public double getMinimumX() {
		return minimumX;
	}

	public double getMaximumX() {
		return maximumX;
	}

	public double getMinimumY() {
		return minimumY;
	}

	public double getMaximumY() {
		return maximumY;
	}
}
