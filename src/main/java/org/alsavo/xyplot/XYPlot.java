package org.alsavo.xyplot;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A simple x/y plot panel: a title, axes with min/max labels and any number of curves
 * (Curve). The plot area spans the inner 8/10 of the width and height.
 * addTwoHorizontalXYPlotSliders() adds two vertical marker lines that are dragged
 * horizontally with the mouse (the plot must be registered as its own mouse listener);
 * getSliderPositions() gives the array indices of curve 0 at the two markers.
 */
public class XYPlot extends JPanel implements MouseListener, MouseMotionListener
{
	public XYPlot(String title, JFrame parent)
	{
		m_title = title;
		m_parent = parent;
		setBackground(Color.WHITE);
		setPreferredSize(new Dimension(500, 350));
	}

	/**
	 * Adds a curve and fits the axis ranges to all curves, so that every curve shows, whatever
	 * autoRange says (the texture frame's scatter plot of ROIs adds one curve per ROI with false).
	 */
	public void addCurve(Curve curve, boolean autoRange)
	{
		m_curves.add(curve);
		computeRange();
		repaint();
	}

	public void deleteAllCurves()
	{
		m_curves.clear();
		repaint();
	}

	public void setDisplayXReversed(boolean reversed)
	{
		m_xReversed = reversed;
		repaint();
	}

	public void setInfoString(String info, Color color)
	{
		m_info = info;
		m_infoColor = color;
		repaint();
	}

	/** Puts two markers at 1/4 and 3/4 of the x range. */
	public void addTwoHorizontalXYPlotSliders()
	{
		m_slidersOn = true;
		m_sliderX[0] = m_minX + (m_maxX - m_minX) / 4;
		m_sliderX[1] = m_minX + 3 * (m_maxX - m_minX) / 4;
		repaint();
	}

	/** Array indices of curve 0 nearest the two markers, lower first. */
	public int[] getSliderPositions()
	{
		int[] pos = new int[2];
		if (m_curves.isEmpty())
			return pos;
		float[] x = m_curves.get(0).getXvalues();
		for (int s = 0; s < 2; s++)
		{
			int best = 0;
			for (int i = 1; i < x.length; i++)
				if (Math.abs(x[i] - m_sliderX[s]) < Math.abs(x[best] - m_sliderX[s]))
					best = i;
			pos[s] = best;
		}
		if (pos[0] > pos[1])
		{
			int t = pos[0];
			pos[0] = pos[1];
			pos[1] = t;
		}
		return pos;
	}

	private void computeRange()
	{
		m_minX = Float.MAX_VALUE;
		m_maxX = -Float.MAX_VALUE;
		m_minY = Float.MAX_VALUE;
		m_maxY = -Float.MAX_VALUE;
		for (Curve c : m_curves)
		{
			float[] x = c.getXvalues();
			float[] y = c.getYvalues();
			for (int i = 0; i < c.getSize(); i++)
			{
				m_minX = Math.min(m_minX, x[i]);
				m_maxX = Math.max(m_maxX, x[i]);
				m_minY = Math.min(m_minY, y[i]);
				m_maxY = Math.max(m_maxY, y[i]);
			}
		}
		if (m_minX > m_maxX)
		{
			m_minX = 0; m_maxX = 1; m_minY = 0; m_maxY = 1;
		}
		if (m_maxX == m_minX)
			m_maxX = m_minX + 1;
		if (m_maxY == m_minY)
			m_maxY = m_minY + 1;
	}

	private int toScreenX(float x)
	{
		int w = 8 * getWidth() / 10;
		float f = (x - m_minX) / (m_maxX - m_minX);
		if (m_xReversed)
			f = 1 - f;
		return getWidth() / 10 + Math.round(f * w);
	}

	private int toScreenY(float y)
	{
		int h = 8 * getHeight() / 10;
		return getHeight() / 10 + h - Math.round((y - m_minY) / (m_maxY - m_minY) * h);
	}

	private float toDataX(int sx)
	{
		float f = (sx - getWidth() / 10) / (float) (8 * getWidth() / 10);
		if (m_xReversed)
			f = 1 - f;
		return m_minX + f * (m_maxX - m_minX);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		int x0 = getWidth() / 10, y0 = getHeight() / 10;
		int w = 8 * getWidth() / 10, h = 8 * getHeight() / 10;
		g.setColor(Color.BLACK);
		g.drawString(m_title, x0, y0 / 2 + 5);
		g.drawRect(x0, y0, w, h);
		DecimalFormat df = new DecimalFormat("0.###");
		String minX = df.format(m_minX), maxX = df.format(m_maxX);
		g.drawString(m_xReversed ? maxX : minX, x0, y0 + h + 15);
		String right = m_xReversed ? minX : maxX;
		g.drawString(right, x0 + w - g.getFontMetrics().stringWidth(right), y0 + h + 15);
		g.drawString(df.format(m_maxY), 2, y0 + 5);
		g.drawString(df.format(m_minY), 2, y0 + h);
		// a copy: a worker thread (the water reference fit) may change the curves while they are painted
		for (Curve c : m_curves.toArray(new Curve[0]))
		{
			g.setColor(c.getColor());
			float[] x = c.getXvalues();
			float[] y = c.getYvalues();
			int px = 0, py = 0;
			for (int i = 0; i < c.getSize(); i++)
			{
				int sx = toScreenX(x[i]), sy = toScreenY(y[i]);
				switch (c.getStyle())
				{
					case Curve.STYLE_POINTS:
						g.drawLine(sx, sy, sx, sy);
						break;
					case Curve.STYLE_CROSSES:
						g.drawLine(sx - 2, sy, sx + 2, sy);
						g.drawLine(sx, sy - 2, sx, sy + 2);
						break;
					case Curve.STYLE_STEPS:
						if (i > 0)
						{
							g.drawLine(px, py, sx, py);
							g.drawLine(sx, py, sx, sy);
						}
						break;
					default:
						if (i > 0)
							g.drawLine(px, py, sx, sy);
						if (c.getStyle() == Curve.STYLE_LINE_AND_DOTS)
							g.fillOval(sx - 1, sy - 1, 3, 3);
						else if (c.getStyle() == Curve.STYLE_LINE_AND_MARKERS)
							g.drawRect(sx - 2, sy - 2, 4, 4);
						break;
				}
				px = sx;
				py = sy;
			}
		}
		if (m_slidersOn)
		{
			g.setColor(Color.RED);
			for (int s = 0; s < 2; s++)
			{
				int sx = toScreenX(m_sliderX[s]);
				g.drawLine(sx, y0, sx, y0 + h);
			}
		}
		if (m_info != null)
		{
			g.setColor(m_infoColor);
			int line = 0;
			for (String s : m_info.split("\n"))
				g.drawString(s, x0 + 10, y0 + 15 + 14 * line++);
		}
	}

	public void mousePressed(MouseEvent e)
	{
		m_draggedSlider = -1;
		if (!m_slidersOn)
			return;
		for (int s = 0; s < 2; s++)
			if (Math.abs(toScreenX(m_sliderX[s]) - e.getX()) < 5)
				m_draggedSlider = s;
	}

	public void mouseDragged(MouseEvent e)
	{
		if (m_draggedSlider < 0)
			return;
		float x = toDataX(e.getX());
		m_sliderX[m_draggedSlider] = Math.max(m_minX, Math.min(m_maxX, x));
		repaint();
	}

	public void mouseReleased(MouseEvent e)
	{
		m_draggedSlider = -1;
	}

	public void mouseClicked(MouseEvent e) { }
	public void mouseEntered(MouseEvent e) { }
	public void mouseExited(MouseEvent e) { }
	public void mouseMoved(MouseEvent e) { }

	@SuppressWarnings("unused")
	private JFrame m_parent;
	private String m_title;
	private Vector<Curve> m_curves = new Vector<Curve>();
	private float m_minX = 0, m_maxX = 1, m_minY = 0, m_maxY = 1;
	private boolean m_xReversed = false;
	private String m_info = null;
	private Color m_infoColor = Color.BLACK;
	private boolean m_slidersOn = false;
	private float[] m_sliderX = new float[2];
	private int m_draggedSlider = -1;
	private static final long serialVersionUID = 1L;
}
