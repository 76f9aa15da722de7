/*
 * Hosts the network listener properties panel in its own window, sized by pack() and centered over
 * the parent before it is shown. It listens to the panel and hides itself, without disposing, when
 * the panel sends the hide ID. It prints a console line when a File source sends the unexpected
 * end-of-file ID. Listeners it holds are called in the order they were added, and each gets its
 * own ActionEvent.
 */
package org.alsavo.dicom;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JFrame;

public class DicomNetworkListenerPropertiesFrame extends JFrame implements ActionListener {

	public DicomNetworkListenerPropertiesFrame(JFrame parent){
		m_parent = parent;
		m_dicomNetworkListenerPropertiesPanel =
				new DicomNetworkListenerPropertiesPanel(this);
		m_dicomNetworkListenerPropertiesPanel.addActionListener(this);
    	setContentPane(m_dicomNetworkListenerPropertiesPanel);
		setTitle("Dicom Network Listener Properties Definition Control");
		pack();
		// Must follow pack() so that getWidth and getHeight are the packed size. For example, a
		// parent at x=100 with width 800 and a frame width of 400 gives x = 100 + (800 - 400) / 2
		// = 300.
		Point centerParent = new Point
		(
			m_parent.getX() + (m_parent.getWidth() - this.getWidth()) / 2,
			m_parent.getY() + (m_parent.getHeight() - this.getHeight()) / 2
		);
		setLocation(centerParent);
		this.setVisible(true);

	}


	public void actionPerformed(ActionEvent e) {
		Object sender = e.getSource();
		// The source is compared by identity with the hosted panel, so the same ID from any other
		// source does nothing here.
		if (sender == m_dicomNetworkListenerPropertiesPanel && e.getID() == DicomNetworkListenerPropertiesPanel.HIDE_FRAME_ID){
			setVisible(false);
		}
		// Only the source's type is checked, not which file it is.
		if (sender instanceof File && e.getID() == DicomNetworkListenerPropertiesPanel.NOTIFY_DICOM_FILE_UNEXPECTED_EOF_ID){
			System.out.println("DicomNetworkListenerPropertiesFrame::actionPerformed::NOTIFY_DICOM_FILE_UNEXPECTED_EOF_ID");
		}
	}


	// for other objects to be able to listen to this object's actions
	public void addActionListener(ActionListener l){
    	m_actionListeners.add(l);
    }


	private void notifyActionListeners(Object obj, int eventType, String eventString){
    	Iterator it = m_actionListeners.iterator();
    	while (it.hasNext()){
    		((ActionListener)it.next()).actionPerformed(
			new ActionEvent (obj,eventType,eventString));
    	}
    }


// private elements

	private LinkedList<ActionListener> m_actionListeners =
		new LinkedList<ActionListener> ();

	private JFrame m_parent;

	private DicomNetworkListenerPropertiesPanel m_dicomNetworkListenerPropertiesPanel;


// notification statics

	public static final String NOTIFY_DICOM_FILE_RENAMED= "DICOM_IMAGE_FILE_RENAMED";
	/**
	 * Numeric ID that goes with the string constant above.
	 */
	public static final int NOTIFY_DICOM_FILE_RENAMED_ID= 1;
}
