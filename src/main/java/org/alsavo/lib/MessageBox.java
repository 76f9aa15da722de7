package org.alsavo.lib;

import javax.swing.JOptionPane;

/**
 * Button styles of the message boxes (lib.Dialogs): MB_OK shows an OK button only,
 * MB_OKCANCEL and MB_YESNO the matching pairs (the JOptionPane option types).
 */
public class MessageBox
{
	public static final int MB_OK = JOptionPane.DEFAULT_OPTION;
	public static final int MB_OKCANCEL = JOptionPane.OK_CANCEL_OPTION;
	public static final int MB_YESNO = JOptionPane.YES_NO_OPTION;
}
