/*
 * Provides a toolbar of seven toggle buttons, one per region editing mode, and turns button clicks
 * into mode notifications. All buttons share one ButtonGroup, so at most one is selected at a
 * time. A click reaches actionPerformed, which matches the button's action command against the
 * public command strings. It then calls every registered listener with a fresh ActionEvent that
 * carries the mode's command string and, as its id, the mode's numeric ID. setSelectedButton
 * changes the highlighted button from code, and field initializers run before the constructor
 * body, so the group and listener list exist when addButtons runs.
 */
package org.alsavo.imagegraphicobjects;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class RegionModeToolBar extends JPanel implements ActionListener
{
    /**
     * These strings double as the buttons' action commands; the literals passed in addButtons must
     * equal them exactly, or actionPerformed ignores the click.
     */
    public final static String SELECT_ROI = "Activates ROI selection mode";
    public final static String ADD_ROI    = "Activates add ROI mode";
    public final static String DELETE_ROI = "Activates delete ROI mode";
    public final static String ROI_CUT    = "Activates ROI cut mode";
    public final static String EDIT_ROI   = "Activates ROI-node editing mode";
    public final static String AFFINE_TRANSFORM_ROI   = "Activates affine transformation editing mode";
    public final static String DRAG_ROI   = "Activates the drag ROI editing mode";
    
    /**
     * Mode IDs are passed to listeners as the ActionEvent id; they do not follow the toolbar
     * order, where the drag button comes before the affine one.
     */
    public final static int SELECT_ROI_ID = 0;
    public final static int ADD_ROI_ID    = 1;
    public final static int DELETE_ROI_ID = 2;
    public final static int ROI_CUT_ID    = 3;
    public final static int EDIT_ROI_ID   = 4;
    public final static int AFFINE_TRANSFORM_ROI_ID   = 5;
    public final static int DRAG_ROI_ID = 6;
    
    public RegionModeToolBar()
    {
    	super(new BorderLayout());
    	JToolBar toolBar = new JToolBar("ROI-mode ToolBar");
    	addButtons(toolBar);
    	add(toolBar,BorderLayout.PAGE_START);
    	// Must follow addButtons, since setSelectedButton dereferences the button fields.
    	setSelectedButton(SELECT_ROI_ID);
        this.setVisible(true);        
    }

    /**
     * Selects the button for a mode ID and ignores unknown IDs; JToggleButton.setSelected fires no
     * ActionEvent, so listeners are not told of this change.
     */
    public void setSelectedButton(int id)
    {
    	switch (id)
    	{
	    	case SELECT_ROI_ID:
	    	{
	    		m_selectROIButton.setSelected(true);
	    		break;
	    	}
	    	case ADD_ROI_ID:
	    	{
	    		m_addROIButton.setSelected(true);
	    		break;
	    	}
	    	case DELETE_ROI_ID:
	    	{
	    		m_deleteROIButton.setSelected(true);
	    		break;
	    	}
	    	case ROI_CUT_ID:
	    	{
	    		m_cutROIButton.setSelected(true);
	    		break;
	    	}
	    	case EDIT_ROI_ID:
	    	{
	    		m_editROIButton.setSelected(true);
	    		break;
	    	}
	    	case AFFINE_TRANSFORM_ROI_ID:
	    	{
	    		m_affineTransformROIButton.setSelected(true);
	    		break;
	    	}
	    	case DRAG_ROI_ID:
	    	{
	    		m_dragROIButton.setSelected(true);
	    		break;
	    	}
	    	default:
	    	{
	    		break;
	    	}
    	}
    }

	/**
	 * Buttons appear left to right in this order and are kept in fields for setSelectedButton.
	 */
	protected void addButtons(JToolBar toolBar)
	{
		JToggleButton button = null;

	    //first button
		m_selectROIButton = makeDicomToolBarButton("Roi_select24","Activates ROI selection mode",
                                                   "Activates ROI selection mode","SelectROI");
	    toolBar.add(m_selectROIButton);

	    //second button
		m_addROIButton = makeDicomToolBarButton("Roi_add24","Activates add ROI mode",
                                                "Activates add ROI mode","AddROI");
	    toolBar.add(m_addROIButton);

	    //third button
		m_deleteROIButton = makeDicomToolBarButton("Roi_delete24","Activates delete ROI mode",
                                                   "Activates delete ROI mode","DeleteROI");
	    toolBar.add(m_deleteROIButton);

	    //fourth button
	    m_cutROIButton = makeDicomToolBarButton("Roi_cut24","Activates ROI cut mode",
                                                "Activates ROI cut mode","CutROI");
	    toolBar.add(m_cutROIButton);

	    //fifth button
	    m_editROIButton = makeDicomToolBarButton("Roi_edit24","Activates ROI-node editing mode",
                                                 "Activates ROI-node editing mode","EditRoiNodes");
	    toolBar.add(m_editROIButton);

	    //sixth button
	    m_dragROIButton = makeDicomToolBarButton("Roi_drag24","Activates the drag ROI editing mode",
                                                 "Activates ROI dragging editing mode","DragROI");
	    // The drag button's tooltip differs from its command; matching uses only the command,
	    // which equals DRAG_ROI.
	    toolBar.add(m_dragROIButton);

	    //seventh button
	    m_affineTransformROIButton = makeDicomToolBarButton("Roi_affine24","Activates affine transformation editing mode",
                                                            "Activates affine transformation editing mode","AffineTransformROI");
	    toolBar.add(m_affineTransformROIButton);
	}
    
    /**
     * Icons are read from <working directory>/images/<imageName>.gif; when the file is missing,
     * the button shows altText instead and the path is printed to standard error.
     */
    protected JToggleButton makeDicomToolBarButton(String imageName,String actionCommand,
                                                   String toolTipText,String altText) 
    {
       //Look for the image.
       String workingDir = System.getProperty("user.dir");//location
       String imgLocation = workingDir + System.getProperty("file.separator") +
                            "images" + System.getProperty("file.separator") +
                            imageName + ".gif";
       File f = new File(imgLocation);
       
       //Create and initialize the button.
       JToggleButton button = new JToggleButton();
       button.setActionCommand(actionCommand);
       button.setToolTipText(toolTipText);
       // This toolbar is the button's only listener and relays clicks to its own listeners.
       button.addActionListener(this);
   
       if (f.exists()) 
       {
       	button.setIcon(new ImageIcon(imgLocation));
       } 
       else //image not found
       {	
	       button.setText(altText);
	       System.err.println("Resource not found: "
	                          + imgLocation);
	   }
       
       // Group membership makes the buttons mutually exclusive.
       m_buttonGroup.add(button);
       
       return button;
    }

    /**
     * Maps a clicked button's command to its mode; a command that matches none of the constants is
     * dropped.
     */
    public void actionPerformed(ActionEvent e)
    {
		String cmd = e.getActionCommand();
		String description = null;
		if (DELETE_ROI.equals(cmd)) 
		{
			notifyActionListeners(DELETE_ROI,DELETE_ROI_ID);
		}	  
		else if (SELECT_ROI.equals(cmd)) 
		{
			notifyActionListeners(SELECT_ROI,SELECT_ROI_ID);
		}	  
        else if (ADD_ROI.equals(cmd)) 
		{
			notifyActionListeners(ADD_ROI,ADD_ROI_ID);
		}	  
        else if (ROI_CUT.equals(cmd)) 
		{
			notifyActionListeners(ROI_CUT,ROI_CUT_ID);
		}	  
        else if (EDIT_ROI.equals(cmd)) 
		{
			notifyActionListeners(EDIT_ROI,EDIT_ROI_ID);
		}	  
        else if (DRAG_ROI.equals(cmd)) 
		{
			notifyActionListeners(DRAG_ROI,DRAG_ROI_ID);
		}	  
        else if (AFFINE_TRANSFORM_ROI.equals(cmd)) 
		{
			notifyActionListeners(AFFINE_TRANSFORM_ROI,AFFINE_TRANSFORM_ROI_ID);
		}	  
    }
    
    /**
     * Create the GUI and show it.  For thread safety,
     * this method should be invoked from the
     * event-dispatching thread.
     */
    private static void createAndShowGUI() 
    {
        // Stand-alone demo frame that exits the JVM when closed.
        JFrame frame = new JFrame("ROIModeToolBar");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    	frame.add(new RegionModeToolBar());
        frame.pack();
        frame.setVisible(true);
    }
    
    /**
     * Listeners are called synchronously in registration order, each with its own event object
     * whose id field carries the mode ID.
     */
    private void notifyActionListeners(String actionCommand,int actionID)
    {
        Iterator iter = m_actionListeners.iterator();

        while (iter.hasNext()) 
        {
        	ActionEvent ce = new ActionEvent(this,actionID,actionCommand);
        	((ActionListener)iter.next()).actionPerformed(ce);
        }
    }
    
    public void addActionListener(ActionListener l) 
	{
	    // There is no duplicate check, so a listener added twice is notified twice.
	    m_actionListeners.add(l);
	}
    
    public static void main(String[] args) 
    {
        //Schedule a job for the event-dispatching thread:
        //creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable() 
        {
            public void run() 
            {
                //Turn off metal's use of bold fonts
                UIManager.put("swing.boldMetal", Boolean.FALSE);
                createAndShowGUI();
            }
        });
    }
    
    /**
     * Package-private, so classes in the same package can reach the listener list and the group
     * directly.
     */
    LinkedList<ActionListener> m_actionListeners = new LinkedList<ActionListener>();
    ButtonGroup m_buttonGroup    = new ButtonGroup();
    
    /************************CONTROL-BUTTONS SECTION**********************/
    private JToggleButton m_selectROIButton;
    private JToggleButton m_addROIButton;
    private JToggleButton m_deleteROIButton;
    private JToggleButton m_cutROIButton;
    private JToggleButton m_editROIButton;
    private JToggleButton m_affineTransformROIButton;
    private JToggleButton m_dragROIButton;
}
