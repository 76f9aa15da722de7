package org.alsavo.xyplot;

import java.awt.Color;

/**
 * A curve of an XYPlot: paired x and y values (kept as float), a colour, a drawing
 * style and an optional label.
 * Styles: 0 line, 1 line with dots, 2 single pixel points (scatter), 3 steps,
 * 4 line with square markers, 5 cross markers only.
 */
public class Curve
{
	public static final int STYLE_LINE = 0;
	public static final int STYLE_LINE_AND_DOTS = 1;
	public static final int STYLE_POINTS = 2;
	public static final int STYLE_STEPS = 3;
	public static final int STYLE_LINE_AND_MARKERS = 4;
	public static final int STYLE_CROSSES = 5;

	public Curve(float[] x, float[] y)
	{
		this(x, y, Color.BLACK, "");
	}

	public Curve(float[] x, float[] y, Color color, String label)
	{
		m_xValues = x;
		m_yValues = y;
		m_color = color;
		m_label = label;
	}

	public Curve(double[] x, double[] y)
	{
		this(toFloat(x), toFloat(y));
	}

	public Curve(int[] x, int[] y, Color color)
	{
		this(toFloat(x), toFloat(y), color, "");
	}

	private static float[] toFloat(double[] v)
	{
		float[] f = new float[v.length];
		for (int i = 0; i < v.length; i++)
			f[i] = (float) v[i];
		return f;
	}

	private static float[] toFloat(int[] v)
	{
		float[] f = new float[v.length];
		for (int i = 0; i < v.length; i++)
			f[i] = v[i];
		return f;
	}

	/** Number of points: the shorter of the two value arrays. */
	public int getSize()
	{
		return Math.min(m_xValues.length, m_yValues.length);
	}

	public float[] getXvalues()
	{
		return m_xValues;
	}

	public float[] getYvalues()
	{
		return m_yValues;
	}

	public String getLabel()
	{
		return m_label;
	}

	public Color getColor()
	{
		return m_color;
	}

	public void setColor(Color color)
	{
		m_color = color;
	}

	public int getStyle()
	{
		return m_style;
	}

	public void setStyle(int style)
	{
		m_style = style;
	}

	private float[] m_xValues;
	private float[] m_yValues;
	private Color m_color;
	private String m_label;
	private int m_style = STYLE_LINE;
}
