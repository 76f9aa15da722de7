package org.alsavo.xyplot;

import java.awt.BorderLayout;

import javax.swing.JFrame;

/**
 * A frame holding one XYPlot. It is shown at once, next to its parent; curves added later are
 * drawn in the plot.
 */
public class XYPlotFrame extends JFrame
{
	public XYPlotFrame(String title, JFrame parent)
	{
		setTitle(title);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		m_plot = new XYPlot(title, parent);
		getContentPane().add(m_plot, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	/**
	 * Adds a curve to the plot; autoRange fits the axes to all curves (see XYPlot.addCurve).
	 */
	public void addCurve(Curve curve, boolean autoRange)
	{
		m_plot.addCurve(curve, autoRange);
	}

	private XYPlot m_plot;
	private static final long serialVersionUID = 1L;
}
