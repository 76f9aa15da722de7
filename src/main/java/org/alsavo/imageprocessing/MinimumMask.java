package org.alsavo.imageprocessing;

/**
 * Sets the mask to the fill value wherever the data lie below the threshold.
 */
public class MinimumMask
{
	public MinimumMask(int threshold, int fillValue)
	{
		m_threshold = threshold;
		m_fillValue = fillValue;
	}

	/** mask and data have the same length; the mask is changed in place and returned. */
	public int[] applyMinimumMask(int[] mask, int[] data)
	{
		for (int i = 0; i < mask.length; i++)
			if (data[i] < m_threshold)
				mask[i] = m_fillValue;
		return mask;
	}

	private final int m_threshold;
	private final int m_fillValue;
}
