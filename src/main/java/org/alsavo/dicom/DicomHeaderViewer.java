/*
 * Builds a frame that shows the FileInfo's header text in a label inside a scroll pane, with an OK
 * button below it; pressing OK hides the frame and disposes of it.
 */
package org.alsavo.dicom;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

// ---------------------------------------------------------------------
//
// This class creates a frame displaying DICOM header information.
//
// ---------------------------------------------------------------------
@SuppressWarnings("serial")
public class DicomHeaderViewer extends JFrame implements ActionListener
{
	/**
	 * Constructor is called on invocation of the frame
	 */
	public DicomHeaderViewer (JFrame parent, FileInfo dcmInfo)
	{
		super();

		m_displayPanel.setLayout (new BoxLayout (m_displayPanel, BoxLayout.X_AXIS));

		// The whole header text goes into one label, so the label's size sets how far the scroll
		// pane can scroll.
		m_infoLabel = new JLabel (dcmInfo.getDicomFileInfoAsHTML());
		m_displayPanel.add (m_infoLabel);
		m_displayPanel.setBorder (BorderFactory.createEmptyBorder (5,5,5,5));

		// Both scroll bars are shown at all times, whatever the label's size.
		m_mainScrollPane = new JScrollPane (m_displayPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

		JPanel m_buttonPanel = new JPanel();
		m_okButton = new JButton ("OK");
		m_okButton.addActionListener(this);
		m_buttonPanel.add(m_okButton);
		
		m_collectionPanel = new JPanel();
		// Y_AXIS stacks the scroll pane above the button row, in the order they are added.
		m_collectionPanel.setLayout (new BoxLayout (m_collectionPanel, BoxLayout.Y_AXIS));
		m_collectionPanel.add (m_mainScrollPane);
		m_collectionPanel.add (m_buttonPanel);
		m_collectionPanel.setBorder (BorderFactory.createEmptyBorder (5,5,5,5));

		setContentPane(m_collectionPanel);
		setTitle("Dicom header information");
		
		Point p = parent.getLocation();
		Point new_p = new Point (parent.getX() + parent.getWidth() / 2, parent.getY() + parent.getHeight() / 2);

		// pack sizes the frame from its panels' preferred sizes, so it has to run after every
		// component is added and before setVisible.
		pack();	

		// Open window
		setVisible(true);
		
		return;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed (ActionEvent actionEvent)
	{
		Object sender = actionEvent.getSource();
		
		// Only the OK button is registered with this listener, and events from any other source do
		// nothing.
		if (sender == m_okButton)
		{
			setVisible(false);
			// dispose releases the window's native resources once the frame is hidden.
			dispose();
		}
	}

	// Window and other parts
	JPanel m_collectionPanel;
	
	JPanel m_displayPanel = new JPanel();
	JScrollPane m_mainScrollPane;
	JLabel m_infoLabel;
	
	JPanel m_buttonPanel;
	JButton m_okButton;

	private static final long serialVersionUID = 1487225898889393L;
}
