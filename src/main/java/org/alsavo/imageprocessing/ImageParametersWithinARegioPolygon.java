package org.alsavo.imageprocessing;

import java.awt.Polygon;
import java.awt.Rectangle;

import org.alsavo.imagegraphicobjects.RegioPolygon;

/**
 * Pixel statistics inside a region of one image: mean and standard deviation (divided by
 * N) of the raw values and of the values times the Nordic scaling factor, the centre of
 * the raw min-max range and the width of that range. The region is in display
 * coordinates of a canvas with the given zoom.
 */
public class ImageParametersWithinARegioPolygon
{
	public ImageParametersWithinARegioPolygon(RegioPolygon region, int[] rawImage, int imageWidth, int imageHeight,
		float zoom, float nordicScalingFactor)
	{
		int[] v = getPixelValuesWithinRegion(region, rawImage, 0, imageWidth, imageHeight, zoom);
		m_nordicScalingFactor = nordicScalingFactor;
		if (v.length == 0)
			return;
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		double sum = 0;
		for (int x : v) {
			sum += x;
			min = Math.min(min, x);
			max = Math.max(max, x);
		}
		m_mean = (float) (sum / v.length);
		double ss = 0;
		for (int x : v)
			ss += (x - m_mean) * (x - m_mean);
		m_stdev = (float) Math.sqrt(ss / v.length);
		m_center = (min + max) / 2.0f;
		m_range = max - min;
	}

	/**
	 * The values of the data pixels inside the region, row by row. The region is scaled
	 * by 1/zoom into image pixels; offset is the start of the image in data (slice number
	 * times width times height for a series array).
	 */
	public static int[] getPixelValuesWithinRegion(RegioPolygon region, int[] data, int offset, int imageWidth,
		int imageHeight, float zoom)
	{
		Polygon roi = region.scaled(1.0f / zoom);
		Rectangle bb = roi.getBounds();
		int x0 = Math.max(bb.x, 0), y0 = Math.max(bb.y, 0);
		int x1 = Math.min(bb.x + bb.width, imageWidth - 1), y1 = Math.min(bb.y + bb.height, imageHeight - 1);
		int[] tmp = new int[Math.max(0, (x1 - x0 + 1) * (y1 - y0 + 1))];
		int n = 0;
		for (int y = y0; y <= y1; y++)
			for (int x = x0; x <= x1; x++)
				if (roi.contains(x, y))
					tmp[n++] = data[offset + y * imageWidth + x];
		int[] values = new int[n];
		System.arraycopy(tmp, 0, values, 0, n);
		return values;
	}

	public float getMeanRawPixelValue() { return m_mean; }
	public float getStandardDeviationRawOfPixelValues() { return m_stdev; }
	public float getMeanPixelValue() { return m_mean * m_nordicScalingFactor; }
	public float getStandardDeviationOfPixelValues() { return m_stdev * m_nordicScalingFactor; }
	public float getCenterPixelRawRangeValueOfRegion() { return m_center; }
	public float getMinimumMaximumRawRangeOfRegion() { return m_range; }

	private float m_mean, m_stdev, m_center, m_range;
	private final float m_nordicScalingFactor;
}
