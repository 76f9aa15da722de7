package org.alsavo.imagegraphicobjects;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JOptionPane;

/**
 * Shows the size, mean and standard deviation of a region in a message window.
 */
public class PolygonParameterDisplayer
{
	public PolygonParameterDisplayer(Component parent, int roiSize, float average, float stdev)
	{
		DecimalFormat f = new DecimalFormat("###.##");
		m_text = "ROI size (pixel) = " + roiSize + "\nAverage = " + f.format(average)
			+ "\nStandard deviation = " + f.format(stdev);
		System.out.println(m_text);
		JOptionPane.showMessageDialog(parent, m_text, "ROI properties", JOptionPane.INFORMATION_MESSAGE);
	}

	private final String m_text;
}
