package org.alsavo.imagegraphicobjects;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A horizontal and a vertical line through a centre point of an image. The centre is
 * given in display coordinates (as the mouse delivers them); setZoom keeps the centre
 * on the same image pixel when the zoom changes.
 */
public class ImageCrossLines
{
	public ImageCrossLines(int imageWidth, int imageHeight, int centerX, int centerY, Color horizontalColor, Color verticalColor)
	{
		m_imageWidth = imageWidth;
		m_imageHeight = imageHeight;
		m_centerX = centerX;
		m_centerY = centerY;
		m_horizontalColor = horizontalColor;
		m_verticalColor = verticalColor;
	}

	public void setCenter(int x, int y)
	{
		m_centerX = x;
		m_centerY = y;
	}

	public void setCenterX(int x)
	{
		m_centerX = x;
	}

	public void setCenterY(int y)
	{
		m_centerY = y;
	}

	public void setZoom(float zoom)
	{
		m_centerX = Math.round(m_centerX * zoom / m_zoom);
		m_centerY = Math.round(m_centerY * zoom / m_zoom);
		m_zoom = zoom;
	}

	public void paint(Graphics g)
	{
		Color c = g.getColor();
		int w = Math.round(m_imageWidth * m_zoom);
		int h = Math.round(m_imageHeight * m_zoom);
		g.setColor(m_horizontalColor);
		g.drawLine(0, m_centerY, w - 1, m_centerY);
		g.setColor(m_verticalColor);
		g.drawLine(m_centerX, 0, m_centerX, h - 1);
		g.setColor(c);
	}

	private final int m_imageWidth, m_imageHeight;
	private int m_centerX, m_centerY;
	private float m_zoom = 1.0f;
	private final Color m_horizontalColor, m_verticalColor;
}
