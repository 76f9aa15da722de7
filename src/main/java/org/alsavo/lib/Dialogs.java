package org.alsavo.lib;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Modal message boxes, centred on the given frame (or on the screen for a null frame).
 */
public class Dialogs
{
	/**
	 * Shows the message (plain text or HTML) in a box titled "Message" with an OK button.
	 */
	public static void messageBox(JFrame parent, String message)
	{
		JOptionPane.showMessageDialog(parent, message);
	}

	/**
	 * Shows the message in a box with the given title and an OK button.
	 */
	public static void messageBox(JFrame parent, String message, String title)
	{
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Shows the message in a box with the given title and the buttons of the style (a MessageBox.MB_*
	 * constant; MB_OK gives a single OK button).
	 */
	public static void messageBox(JFrame parent, String message, String title, int buttonStyle)
	{
		JOptionPane.showConfirmDialog(parent, message, title, buttonStyle, JOptionPane.INFORMATION_MESSAGE);
	}
}
