/*
 * Shows a modal About dialog: a caller-given tool description and fixed credit lines in one
 * centered column, with an OK button. Callers build it with a parent frame and then call
 * showModal. That method sizes the dialog, centers it over the parent's bounds and makes it
 * visible; since the dialog is modal, that call blocks until OK hides it.
 */
package org.alsavo.lib;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class Credits extends JDialog implements ActionListener {

	private JButton m_bOK;
	private JFrame m_parent;
	private static final long serialVersionUID = 1481295812349123L;


	public Credits(JFrame parent,String subTooldescription) {
		super(parent, "About SCANalyze-tools", true); //$NON-NLS-1$

		m_parent = parent;

		// GridLayout(0,1) means one column with a row for each component added.
		getContentPane().setLayout(new GridLayout(0,1));
		getContentPane().add(new JLabel(subTooldescription+" based on : ", JLabel.CENTER)); //$NON-NLS-1$
		getContentPane().add(new JLabel("Test version 0.1", JLabel.CENTER)); //$NON-NLS-1$
		getContentPane().add(new JLabel("(c) 2017", JLabel.CENTER)); //$NON-NLS-1$
		getContentPane().add(new JLabel("Department of Sample Imaging", JLabel.CENTER)); //$NON-NLS-1$
		getContentPane().add(new JLabel("Sample Medical Center - Exampleland", JLabel.CENTER)); //$NON-NLS-1$
		getContentPane().add(new JLabel("Suggestions and remarks are welcome to:", JLabel.CENTER)); //$NON-NLS-1$
		getContentPane().add(new JLabel("feedback@mail.example", JLabel.CENTER)); //$NON-NLS-1$

		getContentPane().add(m_bOK = new JButton("   OK   ")); //$NON-NLS-1$

		m_bOK.addActionListener(this);
		pack();
	}

	public void showModal() {
		centerToParent();
		setVisible(true);
	}


	@Override
	public Dimension getMinimumSize() {
		return new Dimension(350, 200);
	}


	@Override
	public Dimension getPreferredSize() {
		// Until the dialog has been validated, the fixed 350 by 200 minimum stands in for the
		// preferred size.
		return this.isValid() ? super.getPreferredSize() : this.getMinimumSize();
	}

	/**
	 * center dialog relative to parent window.
	 */
	private void centerToParent() {
		setSize(getPreferredSize());
		Dimension d = getSize();
		Rectangle r = m_parent.getBounds();
		// Example: a 1000 by 800 parent at (0,0) and a 350 by 200 dialog give a location of
		// (325,300).
		setLocation(r.x + ((r.width - d.width) / 2), r.y + ((r.height - d.height) / 2));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Hiding rather than disposing keeps the dialog, so showModal can show it again.
		this.setVisible(false);
	}

}
