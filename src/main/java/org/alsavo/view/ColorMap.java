package org.alsavo.view;

import java.awt.Color;
import java.util.HashMap;

/**
 * A per-voxel colour map over the image: the value of the current function (an integral or
 * maximum over a ppm range, or the ratio of two such values) for each voxel key, shown through a
 * black-red-yellow-white lookup table scaled between the smallest and largest value.
 */
public class ColorMap {
	public static final String[] FUNCTIONS = {"Absorption integral", "Magnitude integral", "Absorption maximum", "Magnitude maximum"};

	private int currentFunctionIndex = 0;
	private HashMap<String, Double> values = new HashMap<String, Double>();
	private double minimum;
	private double maximum;
	private float transparency = 0.5f;
	private String rangesText = "";

	public int getCurrentFunctionIndex() {
		return currentFunctionIndex;
	}

	public void setCurrentFunctionIndex(int index) {
		this.currentFunctionIndex = index;
	}

	/**
	 * Replaces the voxel values and rescales the lookup table to their range.
	 */
	public void setValues(HashMap<String, Double> newValues) {
		values = newValues;
		minimum = Double.MAX_VALUE;
		maximum = -Double.MAX_VALUE;
		for (double v : values.values()) {
			if (!Double.isNaN(v) && !Double.isInfinite(v)) {
				minimum = Math.min(minimum, v);
				maximum = Math.max(maximum, v);
			}
		}
	}

	public HashMap<String, Double> getValues() {
		return values;
	}

	public Double getValue(String key) {
		return values.get(key);
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}

	public void clear() {
		values = new HashMap<String, Double>();
		rangesText = "";
	}

	public double getMinimum() {
		return minimum;
	}

	public double getMaximum() {
		return maximum;
	}

	/**
	 * Returns the colour of the voxel, or null when it has no (finite) value.
	 */
	public Color getColor(String key) {
		Double v = values.get(key);
		if (v == null || Double.isNaN(v) || Double.isInfinite(v)) {
			return null;
		}
		double f = (maximum > minimum) ? (v - minimum) / (maximum - minimum) : 1.0;
		return getLUTColor(f, transparency);
	}

	/**
	 * Black (0) - red - yellow - white (1) scale.
	 */
	public static Color getLUTColor(double fraction, float alpha) {
		double f = Math.max(0, Math.min(1, fraction)) * 3;
		float r = (float) Math.min(1, f);
		float g = (float) Math.max(0, Math.min(1, f - 1));
		float b = (float) Math.max(0, Math.min(1, f - 2));
		return new Color(r, g, b, alpha);
	}

	public float getTransparency() {
		return transparency;
	}

	public void setTransparency(float transparency) {
		this.transparency = transparency;
	}

	public String getRangesText() {
		return rangesText;
	}

	public void setRangesText(String text) {
		this.rangesText = text;
	}
}
