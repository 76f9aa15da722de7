package org.alsavo.imagegraphicobjects;

import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * A labelled, closed region of interest. The vertices are kept in display (zoomed)
 * coordinates of the canvas that holds the region; scaled(1/zoom) gives the region
 * in image pixels. m_index is the number written into region maps (.ar1).
 */
public class RegioPolygon extends Polygon
{
	public RegioPolygon()
	{
		super();
	}

	public RegioPolygon(int index, int[] xpoints, int[] ypoints, int npoints)
	{
		super(xpoints, ypoints, npoints);
		m_index = index;
		m_label = "ROI " + index;
	}

	public RegioPolygon(RegioPolygon p)
	{
		super(p.xpoints, p.ypoints, p.npoints);
		m_index = p.m_index;
		m_label = p.m_label;
		m_circular = p.m_circular;
	}

	public String getLabel()
	{
		return m_label;
	}

	public void setLabel(String label)
	{
		m_label = label;
	}

	/**
	 * Returns a new polygon with every vertex multiplied by factor and rounded, so
	 * scaled(1/zoom) turns display coordinates into image pixels.
	 */
	public Polygon scaled(float factor)
	{
		Polygon p = new Polygon();
		for (int i = 0; i < npoints; i++)
			p.addPoint(Math.round(xpoints[i] * factor), Math.round(ypoints[i] * factor));
		return p;
	}

	/**
	 * Multiplies the vertices in place, e.g. by the zoom to put a region traced in image
	 * pixels into the display coordinates of a zoomed canvas.
	 */
	public void setScalingFactor(float factor)
	{
		for (int i = 0; i < npoints; i++)
		{
			xpoints[i] = Math.round(xpoints[i] * factor);
			ypoints[i] = Math.round(ypoints[i] * factor);
		}
		invalidate();
	}

	/** Number of integer grid points (pixels) inside the polygon, in its own coordinates. */
	public int getInnerVolume()
	{
		Rectangle bb = getBounds();
		int n = 0;
		for (int y = bb.y; y <= bb.y + bb.height; y++)
			for (int x = bb.x; x <= bb.x + bb.width; x++)
				if (contains(x, y))
					n++;
		return n;
	}

	/**
	 * Inner volume times the volume of one pixel; dims holds the pixel width, the pixel
	 * height and (if given) the slice thickness in mm.
	 */
	public double getInnerVolumeMM(double[] dims)
	{
		double v = getInnerVolume();
		for (int i = 0; i < dims.length && i < 3; i++)
			v *= dims[i];
		return v;
	}

	public void setCircular(boolean circular)
	{
		m_circular = circular;
	}

	public int m_index = 0;
	public String m_label = "";
	private boolean m_circular = false;
	private static final long serialVersionUID = 1L;
}
