package org.alsavo.lib;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Asks a yes/no question in a modal dialog over the parent frame.
 */
public class QuestionDialog
{
	public QuestionDialog(JFrame parent)
	{
		m_parent = parent;
	}

	/** true when the user answers Yes. */
	public boolean ask(String question)
	{
		return JOptionPane.showConfirmDialog(m_parent, question, "Question",
			JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	private final JFrame m_parent;
}
