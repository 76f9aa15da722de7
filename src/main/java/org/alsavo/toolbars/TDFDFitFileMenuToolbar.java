/*
 * Builds a Swing panel whose toolbar holds six model file buttons and relays each click to outside
 * listeners. Every button reports to the panel. actionPerformed then maps the button's command
 * string to a numeric ID, and notifyActionListeners gives each registered listener a fresh event
 * that carries both values. Icons are loaded from an images folder beneath the working directory,
 * with text labels used when a file is missing. Listeners are added through addActionListener once
 * the panel is built.
 */
package org.alsavo.toolbars;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public final class TDFDFitFileMenuToolbar extends JPanel implements ActionListener
{
  protected JTextArea textArea;

  /**
   * Instance field initializers run before this body, so the listener list exists by the time
   * addButtons creates the buttons.
   */
  public TDFDFitFileMenuToolbar()
  {
    super(new BorderLayout());

    JToolBar toolbar = new JToolBar("File-menu toolbar ");
    addButtons(toolbar);

    add(toolbar, BorderLayout.BEFORE_FIRST_LINE);

    setVisible(true);
  }

  /**
   * The ID that listeners see comes from each button's action command, not from its toolbar
   * position. Moving buttons around changes no event.
   */
  protected void addButtons(JToolBar toolbar)
  {
    // New, Open-Keep-Response, Open, Save, Close and Print buttons
    m_newModelButton =
      makeBasicFileToolBarButton("New24", NEW_MODEL ,"Create a new TDFDFit model.","New");

    toolbar.add(m_newModelButton);

    m_newModelKeepResponseButton =
      makeBasicFileToolBarButton("NewButKeepResponse24",
                                 OPEN_MODEL_KEEP_RESPONSE,
                                 "Open exciting TDFDFit mode but keep response.",
                                 "OpenKeepResponse");

    toolbar.add(m_newModelKeepResponseButton);
                                

    m_openModelButton =
      makeBasicFileToolBarButton("Open24", OPEN_MODEL,"Open exciting TDFDFit model.","Open");

    toolbar.add(m_openModelButton);

    m_saveModelButton =
      makeBasicFileToolBarButton("Save24", SAVE_MODEL,"Saves current TDFDFit model.","Save");

    toolbar.add(m_saveModelButton);

    m_closeModelButton =
      makeBasicFileToolBarButton("Close24", CLOSE_MODEL,"Close currently selected TDFDFit model.","Close");

    toolbar.add(m_closeModelButton);

    m_printModelButton =
      makeBasicFileToolBarButton("Print24", PRINT_MODEL,"Print currently loaded TDFDFit model ","Print");

    toolbar.add(m_printModelButton);
    
  }

  
  //Create one of the File toolbar buttons.
  protected JButton makeBasicFileToolBarButton(String imageName,
                                               String actionCommand,
                                               String toolTipText,
                                               String altText)
{
    //Look for the image.
    String workingDir = System.getProperty("user.dir");
    
    // Resolved against the working directory rather than the classpath. With directory D and
    // separator "/", "Close24" gives D/images/Close24.gif.
    String imgLocation = workingDir+System.getProperty("file.separator")+"images"+System.getProperty("file.separator")+imageName
      + ".gif";
    
    File imageFile = new File(imgLocation);
    
    JButton button = new JButton();
    button.setActionCommand(actionCommand);
    button.setToolTipText(toolTipText);
    // Each click first reaches this panel, which keeps the command-to-ID mapping in
    // actionPerformed alone.
    button.addActionListener(this);
    
    // Only existence is tested. When the file is absent, the button shows altText and a line goes
    // to standard error instead of failing.
    if (imageFile.exists())
      {

        button.setIcon(new ImageIcon(imgLocation));
          
      }
    else
      {
        //no image found
        button.setText(altText);
        System.err.println("Resource not found: "
                           + imgLocation);
      }

    return button;
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    String cmd = e.getActionCommand();
    String description = null;

    // Handle each button.
    if (NEW_MODEL.equals(cmd))
      {
        notifyActionListeners(NEW_MODEL, NEW_MODEL_ID);
      }
    else
      if (OPEN_MODEL.equals(cmd))
        {
          notifyActionListeners(OPEN_MODEL, OPEN_MODEL_ID);
        }
      else if (OPEN_MODEL_KEEP_RESPONSE.equals(cmd))
        {
          notifyActionListeners(OPEN_MODEL_KEEP_RESPONSE, OPEN_MODEL_KEEP_RESPONSE_ID);
        }
      else if (SAVE_MODEL.equals(cmd))
        {
          notifyActionListeners(SAVE_MODEL, SAVE_MODEL_ID);
        }
      else if (CLOSE_MODEL.equals(cmd))
        {
          notifyActionListeners(CLOSE_MODEL, CLOSE_MODEL_ID);
        }
      else if (PRINT_MODEL.equals(cmd))
        {
          notifyActionListeners(PRINT_MODEL, PRINT_MODEL_ID);
        }
    
  }

  /**
   * Listeners are called synchronously in registration order, each with its own event sourced from
   * this panel. If one listener throws, the listeners after it are not called for that click.
   */
  private void notifyActionListeners(String actionCommand, int actionID)
  {
    Iterator<ActionListener> it = m_actionListeners.iterator();
    while (it.hasNext())
      {
        ActionListener l = it.next();
        l.actionPerformed(new ActionEvent(this,
                                          actionID,
                                          actionCommand));
      }
  }

  /**
   * No duplicate check, so registering the same listener twice doubles its notifications. There is
   * no remove method.
   */
  public void addActionListener(ActionListener e)
  {
    m_actionListeners.add(e);
  }
  
  /**
   * Demo frame that registers no listener, so clicks are translated but go nowhere. Closing it
   * exits the JVM.
   */
  private static void createAndShowGUI()
  {
    JFrame frame = new JFrame("BasicFileMenuToolbar");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.add(new TDFDFitFileMenuToolbar());
    frame.pack();
    frame.setVisible(true);
  }

  public static void main(String[] args)
  {
    //Schedule a job for the event dispatch thread:
    //creating and showing this application's GUI.
    SwingUtilities.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          //Turn off metal's use of bold fonts
          UIManager.put("swing.boldMetal", Boolean.FALSE);
          createAndShowGUI();
        }
      });
  }
  
  protected String newline = "\n";

  public static final String NEW_MODEL     = "New";
  public static final String OPEN_MODEL    = "Open";
  public static final String OPEN_MODEL_KEEP_RESPONSE =
    "Open-Keep-Response";
  public static final String SAVE_MODEL    = "Save";
  public static final String CLOSE_MODEL   = "Close";
  public static final String PRINT_MODEL   = "Print";

  /**
   * Listeners get these through the event's getID(). The values must stay distinct for the six
   * actions to be told apart.
   */
  public static final int NEW_MODEL_ID     = 0;
  public static final int OPEN_MODEL_ID    = 1;
  public static final int OPEN_MODEL_KEEP_RESPONSE_ID  = 2;
  public static final int SAVE_MODEL_ID    = 3;
  public static final int CLOSE_MODEL_ID   = 4;
  public static final int PRINT_MODEL_ID   = 5;

  JButton m_newModelButton;

  JButton m_newModelKeepResponseButton;
  
  JButton m_openModelButton;

  JButton m_saveModelButton;

  JButton m_closeModelButton;

  JButton m_printModelButton;

  LinkedList<ActionListener> m_actionListeners   =
    new LinkedList<ActionListener>();
}
