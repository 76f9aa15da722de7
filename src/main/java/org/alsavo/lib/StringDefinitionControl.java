package org.alsavo.lib;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Creates a GUI for defining Strings
 */
public class StringDefinitionControl extends JFrame implements ActionListener
{
	
	
	// ---------------------- data members ----------------------------------------
	
	/** Parent frame */
	JFrame m_parent;
	
	/** Container for the content of this frame */
	JPanel m_contentPanel;
	
	/** Container for Core controls */
	JPanel m_controlPanel;
	
	/** Container for Selection Buttons */
	JPanel m_selectionPanel;
	
	/** Label to include description of this string control */
	JLabel m_descriptionLabel;
	
	/** Text Field for defining the string */
	JTextField m_stringDefintionTextField;
	
	/** Button to apply the defined string */
	JButton m_applyButton;
	
	/** Button to cancel the operation */
	JButton m_cancelButton;
	
	
	/**
	 * Listeners are notified in the order they were added. Adding the same listener twice notifies
	 * it twice.
	 */
	private final LinkedList<ActionListener> m_listeners = new LinkedList<ActionListener>();
	
	/** Event index to signalize Cancel Event */
	public static final int CANCEL_EVENT = 0;
	
	/** Event index to signalize Accept Event */
	public static final int ACCEPT_EVENT = 1;

	private static final long serialVersionUID = 9982244496663323L;
	
	// ---------------------- constructors -----------------------------------------
	
	/**
	 * Constructs a new String definition Control frame
	 * 
	 * @param title title of the frame
	 * @param description text shown next to the text field
	 * @param defaultStringValue initial content of the text field
	 * @param parent frame to center on, may be null
	 */
	public StringDefinitionControl(String title, String description, String defaultStringValue, JFrame parent)
	{
		m_parent = parent;
		
		setTitle(title);
		
		m_contentPanel = new JPanel();
		m_contentPanel.setLayout(new BorderLayout());
		
		
		// ...set up control panel
		
		m_controlPanel = new JPanel();
		m_controlPanel.setLayout(new BoxLayout(m_controlPanel, BoxLayout.X_AXIS));
		m_controlPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		m_controlPanel.setPreferredSize(new Dimension(430, 60));
		
		
		// ...set up description label
		
		m_descriptionLabel = new JLabel(description);
		
		// ...add label to panel
		m_controlPanel.add(m_descriptionLabel);
		
		
		// ... set up text field for name
		
		m_stringDefintionTextField = new JTextField(defaultStringValue);
		m_stringDefintionTextField.setPreferredSize(new Dimension(350,25));
		// The maximum size keeps BoxLayout from stretching the field to fill the 60-pixel-high
		// control panel.
		m_stringDefintionTextField.setMaximumSize(new Dimension(350,25));
		
		// ...add text field to panel
		m_controlPanel.add(m_stringDefintionTextField);
		
		// ... add control panel to content panel
		m_contentPanel.add(m_controlPanel, BorderLayout.CENTER);
		
		// ...set up accept button
		
		m_applyButton = new JButton("Apply");
		m_applyButton.addActionListener(this);
		m_applyButton.setToolTipText("Applies the selected zerofilling factor to the currently loaded dataset");
		
		// ...set up cancel button
		
		m_cancelButton = new JButton("Cancel");
		m_cancelButton.addActionListener(this);
		m_cancelButton.setToolTipText("Cancels this operation without applying the selected zerofilling factor");
		
		// ...create panel for the buttons
		
		m_selectionPanel = new JPanel();
		m_selectionPanel.setLayout(new BoxLayout(m_selectionPanel, BoxLayout.X_AXIS));
		m_selectionPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		
		// Glue before, between and after the buttons shares the spare width evenly, so the buttons
		// stay spread across the row.
		m_selectionPanel.add(Box.createGlue());
		m_selectionPanel.add(m_applyButton);
		
		m_selectionPanel.add(Box.createGlue());
		m_selectionPanel.add(m_cancelButton);
		m_selectionPanel.add(Box.createGlue());
		
		// ... add button panel to content panel
		m_contentPanel.add(m_selectionPanel, BorderLayout.SOUTH);
		
		// Closing through the window control only disposes the frame, so listeners get no
		// CANCEL_EVENT in that case.
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				dispose();
			}	
		});
		
		// ... display frame
		
		setContentPane(m_contentPanel);
		// pack() must come before the centering below, because getWidth and getHeight are zero
		// until the frame has been sized.
		pack();
		
		// ...center this frame

		if (m_parent != null)
		{
			m_parent.getLocation();
			// For a parent at (100,100) sized 800x600 and this frame at 450x110, the frame is
			// placed at (275,345).
			Point centerParent = new Point(m_parent.getX()+m_parent.getWidth()/2 - getWidth()/2, 
												m_parent.getY()+m_parent.getHeight()/2 - getHeight()/2);

			setLocation(centerParent);	
		}

		// The frame is shown before the constructor returns, so callers register listeners on a
		// visible frame. Listeners only fire on button clicks.
		setVisible(true);
		
	}
	
	// ---------------------- methods ----------------------------------------------

	/**
	 * Handles internal Action events
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object sender = e.getSource();

// ...cancel button was pressed

		if (sender == m_cancelButton)
		{			
			// Listeners run before dispose, so they can still call getRenamedString. The event ID
			// tells cancel from accept, since the command string is always empty.
			for (ActionListener listener : m_listeners)
			{
				listener.actionPerformed(new ActionEvent(this, CANCEL_EVENT, ""));
			}					

			dispose();
		}

// ...and finally, the apply button was pressed

		if (sender == m_applyButton)
		{			
			for (ActionListener listener : m_listeners)
			{
				listener.actionPerformed(new ActionEvent(this, ACCEPT_EVENT, ""));
			}
			
			dispose();
		}	
	}
	
	/**
	 * Adds a listener for action events
	 */
	public void addActionListener(ActionListener e)
	{
		m_listeners.add(e);
	}
	
	/**
	 * Returns the string defined by this dialog
	 * 
	 * @return the current content of the text field
	 */
	public String getRenamedString()
	{
		// Returns the text as typed, untrimmed and possibly empty.
		return m_stringDefintionTextField.getText();
	}


}
