package org.alsavo.lib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

/**
 * A text area (used as a console) with a right-click menu to copy the selected text, select all
 * text or clear the area.
 */
public class JTextAreaWithPopUpMenu extends JTextArea implements ActionListener
{
	private JPopupMenu m_popupMenu = new JPopupMenu();
	private JMenuItem m_copyMenuItem = new JMenuItem("Copy");
	private JMenuItem m_selectAllMenuItem = new JMenuItem("Select all");
	private JMenuItem m_clearMenuItem = new JMenuItem("Clear");

	public JTextAreaWithPopUpMenu()
	{
		m_copyMenuItem.addActionListener(this);
		m_selectAllMenuItem.addActionListener(this);
		m_clearMenuItem.addActionListener(this);
		m_popupMenu.add(m_copyMenuItem);
		m_popupMenu.add(m_selectAllMenuItem);
		m_popupMenu.addSeparator();
		m_popupMenu.add(m_clearMenuItem);

		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) { showPopup(e); }
			public void mouseReleased(MouseEvent e) { showPopup(e); }
		});
	}

	private void showPopup(MouseEvent e)
	{
		// The popup trigger comes on press on some platforms and on release on others.
		if (e.isPopupTrigger())
		{
			m_copyMenuItem.setEnabled(getSelectionStart() != getSelectionEnd());
			m_popupMenu.show(this, e.getX(), e.getY());
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_copyMenuItem) copy();
		if (e.getSource() == m_selectAllMenuItem) selectAll();
		if (e.getSource() == m_clearMenuItem) setText("");
	}

	private static final long serialVersionUID = 1L;
}
