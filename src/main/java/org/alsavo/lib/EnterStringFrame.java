package org.alsavo.lib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

/**
 * Small frame to enter one string (for example a new tissue label). It is the string definition
 * control with the caller's texts; its listeners hear only the Apply button, with this frame as
 * the event source, and read the entered text with getText().
 */
public class EnterStringFrame extends StringDefinitionControl
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param parent frame to center on, may be null
	 * @param title title of the frame
	 * @param defaultText initial content of the text field
	 * @param description text shown next to the text field
	 */
	public EnterStringFrame(JFrame parent, String title, String defaultText, String description)
	{
		super(title, description, defaultText, parent);
		m_applyButton.setToolTipText("Accepts the entered text");
		m_cancelButton.setToolTipText("Closes this frame without using the text");
	}

	/**
	 * Adds a listener that is told when the text is accepted (not on cancel).
	 */
	@Override
	public void addActionListener(final ActionListener listener)
	{
		super.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (e.getID() == ACCEPT_EVENT)
				{
					listener.actionPerformed(e);
				}
			}
		});
	}

	/**
	 * @return the entered text, as typed
	 */
	public String getText()
	{
		return getRenamedString();
	}
}
