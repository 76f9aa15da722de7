package org.alsavo.imageprocessing;

import java.util.Random;

import org.alsavo.imagegraphicobjects.RegioPolygon;

/**
 * Tests whether small pixel neighbourhoods belong to the tissue of a labelled region.
 * The region sample is the raw pixels inside the region (display coordinates, scaled by
 * 1/zoom). A test array is compared with numberOfProbingPixels randomly drawn region
 * pixels by Welch's t statistic; its p-value is the share of `permutations` random
 * relabellings of the pooled values whose |t| reaches the observed |t|.
 * The probability map of an image holds that p-value for every pixel whose
 * (2*probeSizeX+1) x (2*probeSizeY+1) neighbourhood lies in the image and whose overlay
 * pixel is set, where p is above 0.05 (the neighbourhood is not distinguishable from
 * the tissue); elsewhere it holds 0. Maps are indexed [x][y].
 */
public class RegionTTester
{
	public static final float SIGNIFICANCE_LEVEL = 0.05f;

	public RegionTTester(RegioPolygon region, boolean[][][] overlay, int[] rawImage, int imageWidth, int imageHeight,
		float zoom, int probeSizeX, int probeSizeY, int permutations, int numberOfProbingPixels, float nordicScalingFactor)
	{
		m_overlay = overlay;
		m_rawImage = rawImage;
		m_imageWidth = imageWidth;
		m_imageHeight = imageHeight;
		m_probeSizeX = probeSizeX;
		m_probeSizeY = probeSizeY;
		m_permutations = permutations;
		m_nordicScalingFactor = nordicScalingFactor;
		int[] v = ImageParametersWithinARegioPolygon.getPixelValuesWithinRegion(region, rawImage, 0, imageWidth,
			imageHeight, zoom);
		m_region = new float[v.length];
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		double sum = 0;
		for (int i = 0; i < v.length; i++) {
			m_region[i] = v[i];
			sum += v[i];
			min = Math.min(min, v[i]);
			max = Math.max(max, v[i]);
		}
		m_mean = (float) (sum / v.length);
		double ss = 0;
		for (float x : m_region)
			ss += (x - m_mean) * (x - m_mean);
		m_sampleVariance = ss / (v.length - 1);
		m_center = (min + max) / 2.0f;
		m_range = max - min;
		m_numberOfProbingPixels = (numberOfProbingPixels <= 0 || numberOfProbingPixels > v.length) ? v.length
			: numberOfProbingPixels;
	}

	/** p-value of the test array against the region sample; the t value is kept. */
	public float calculateTTest(float[] testArray)
	{
		float[] probe = new float[m_numberOfProbingPixels];
		for (int i = 0; i < probe.length; i++)
			probe[i] = m_region[m_random.nextInt(m_region.length)];
		m_lastT = welchT(testArray, 0, testArray.length, probe);

		float[] pool = new float[testArray.length + probe.length];
		System.arraycopy(testArray, 0, pool, 0, testArray.length);
		System.arraycopy(probe, 0, pool, testArray.length, probe.length);
		int exceed = 0;
		for (int p = 0; p < m_permutations; p++) {
			for (int i = pool.length - 1; i > 0; i--) {
				int j = m_random.nextInt(i + 1);
				float t = pool[i];
				pool[i] = pool[j];
				pool[j] = t;
			}
			float[] rest = new float[probe.length];
			System.arraycopy(pool, testArray.length, rest, 0, probe.length);
			if (Math.abs(welchT(pool, 0, testArray.length, rest)) >= Math.abs(m_lastT))
				exceed++;
		}
		return (exceed + 1) / (float) (m_permutations + 1);
	}

	private static float welchT(float[] a, int from, int n, float[] b)
	{
		double ma = 0, mb = 0, va = 0, vb = 0;
		for (int i = from; i < from + n; i++)
			ma += a[i];
		ma /= n;
		for (float x : b)
			mb += x;
		mb /= b.length;
		for (int i = from; i < from + n; i++)
			va += (a[i] - ma) * (a[i] - ma);
		va /= Math.max(n - 1, 1);
		for (float x : b)
			vb += (x - mb) * (x - mb);
		vb /= Math.max(b.length - 1, 1);
		double se = Math.sqrt(va / n + vb / b.length);
		if (se == 0)
			return (ma == mb) ? 0f : Float.MAX_VALUE;
		return (float) ((ma - mb) / se);
	}

	/**
	 * The probability map of image imageNumber of the overlay for the raw image given to
	 * the constructor. With pixelStep above 1 only every pixelStep-th pixel in x and y is
	 * tested and its value fills the block it starts; 0 or 1 tests every pixel.
	 */
	public float[][] computeTissueSpecificProbabilityMaps(int imageNumber, int pixelStep)
	{
		int step = Math.max(pixelStep, 1);
		float[][] p = new float[m_imageWidth][m_imageHeight];
		m_tMap = new float[m_imageWidth][m_imageHeight];
		float[] test = new float[(2 * m_probeSizeX + 1) * (2 * m_probeSizeY + 1)];
		for (int x = m_probeSizeX; x < m_imageWidth - m_probeSizeX; x += step) {
			for (int y = m_probeSizeY; y < m_imageHeight - m_probeSizeY; y += step) {
				if (!m_overlay[imageNumber][x][y])
					continue;
				int k = 0;
				for (int i = x - m_probeSizeX; i <= x + m_probeSizeX; i++)
					for (int j = y - m_probeSizeY; j <= y + m_probeSizeY; j++)
						test[k++] = m_rawImage[j * m_imageWidth + i];
				float pv = calculateTTest(test);
				for (int i = x; i < Math.min(x + step, m_imageWidth); i++)
					for (int j = y; j < Math.min(y + step, m_imageHeight); j++) {
						m_tMap[i][j] = m_lastT;
						p[i][j] = (pv > SIGNIFICANCE_LEVEL) ? pv : 0f;
					}
			}
		}
		return p;
	}

	public float[][] getTMap() { return m_tMap; }
	public float getMeanOfRegion() { return m_mean; }
	public double getSampleVarianceOfRegion() { return m_sampleVariance; }
	public float getCenterValueOfRegion() { return m_center; }
	public float getMinimumMaximumRangeOfRegion() { return m_range; }

	private final boolean[][][] m_overlay;
	private final int[] m_rawImage;
	private final int m_imageWidth, m_imageHeight, m_probeSizeX, m_probeSizeY, m_permutations;
	private final int m_numberOfProbingPixels;
	@SuppressWarnings("unused")
	private final float m_nordicScalingFactor;
	private final float[] m_region;
	private float m_mean, m_center, m_range;
	private double m_sampleVariance;
	private float m_lastT;
	private float[][] m_tMap;
	private final Random m_random = new Random(72);
}
