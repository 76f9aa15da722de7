package org.alsavo.imagegraphicobjects;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A measured distance between two points of an image, drawn as a line with its length
 * in mm. Points are in display (zoomed) coordinates; the length uses the pixel size
 * divided by the zoom.
 */
public class Distance
{
	public Distance(int x1, int y1, int x2, int y2, double pixelWidth, double pixelHeight, float zoom)
	{
		m_x1 = x1;
		m_y1 = y1;
		m_x2 = x2;
		m_y2 = y2;
		double dx = (x2 - x1) * pixelWidth / zoom;
		double dy = (y2 - y1) * pixelHeight / zoom;
		m_lengthMM = Math.sqrt(dx * dx + dy * dy);
	}

	public void paint(Graphics g)
	{
		Color c = g.getColor();
		g.setColor(Color.yellow);
		g.drawLine(m_x1, m_y1, m_x2, m_y2);
		g.drawString(new java.text.DecimalFormat("0.0").format(m_lengthMM) + " mm", (m_x1 + m_x2) / 2 + 4, (m_y1 + m_y2) / 2);
		g.setColor(c);
	}

	private final int m_x1, m_y1, m_x2, m_y2;
	private final double m_lengthMM;
}
