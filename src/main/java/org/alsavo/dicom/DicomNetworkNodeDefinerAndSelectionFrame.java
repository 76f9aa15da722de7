package org.alsavo.dicom;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JFrame;

/**
 * This class (frame) holds the panel in which the DICOM network nodes
 * are defined and selected, and forwards the panel's notifications
 * to its own listeners.
 */
public class DicomNetworkNodeDefinerAndSelectionFrame extends JFrame implements ActionListener {

	/**
	 * Creates the frame centered on its parent and shows it.
	 */
	public DicomNetworkNodeDefinerAndSelectionFrame(JFrame parent) {

		m_panel = new DicomNetworkNodeDefinerAndSelectionPanel(this);

		this.setContentPane(m_panel);

		m_parent = parent;

		m_panel.addActionListener(this);

		setTitle("DICOM Nodes Properties Settings Panel");

		pack();

		// This needs pack() above so this frame's size is known, and the parent must not be null.
		Point centerParent = new Point
		(
			m_parent.getX() + (m_parent.getWidth() - this.getWidth()) / 2,
			m_parent.getY() + (m_parent.getHeight() - this.getHeight()) / 2
		);

		setLocation(centerParent);
		this.setVisible(true);
	}


	/**
	 * Hides the frame, then releases its window resources.
	 */
	public void quitAndDispose(){
		this.setVisible(false);		
		this.dispose();
	}


	/**
	 * Every listener gets a new event with this frame as source and an empty command string.
	 */
	protected void notifyActionListeners(int ID){
    	Iterator it = m_actionListeners.iterator();
    	while (it.hasNext()){
    		((ActionListener)it.next()).actionPerformed(
                    new ActionEvent(this,ID,""));
    	}
    }


	// for other objects to be able to listen to this object's actions
	public void addActionListener(ActionListener l){ m_actionListeners.add(l); }

	@Override
	public void actionPerformed(ActionEvent event) {
		Object sender = event.getSource();
		// Any event from the panel, whatever its ID, is passed on as OK_BUTTON_PRESSED.
		if (sender == m_panel){
			notifyActionListeners(OK_BUTTON_PRESSED);
		}
	}


// private elements

	private LinkedList<ActionListener> m_actionListeners = new LinkedList<ActionListener> ();

	private JFrame m_parent;

// panels:
	private DicomNetworkNodeDefinerAndSelectionPanel m_panel;

// statics
	static public final int OK_BUTTON_PRESSED = 0;
}
