/*
 * Builds a Swing panel with a toolbar of five DICOM-related buttons and turns their clicks into
 * events for outside listeners. Each button sends its click to this panel. actionPerformed matches
 * the command string and hands the command with its numeric ID to notifyActionListeners, which
 * gives every registered listener its own new event. Icons are read from an images folder under
 * the working directory, and a missing file leaves a text label instead. main shows the panel
 * alone in a frame.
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
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The class is not final, and its constructor calls the overridable addButtons. A subclass
 * override therefore runs before that subclass's own field initializers have run.
 */
public class DicomToolBar extends JPanel implements ActionListener
{

  /**
   * m_actionListeners is initialized before this body runs, although it is declared at the end, so
   * buttons can register this panel safely.
   */
  public DicomToolBar()
  {
    super(new BorderLayout());

    JToolBar toolbar = new JToolBar("Dicom ToolBar");
    addButtons(toolbar);

    add(toolbar, BorderLayout.BEFORE_FIRST_LINE);
  
    setVisible(true);
  }
    
  /**
   * Buttons are added in the order of their *_ID constants, 0 to 4.
   */
  protected void addButtons(JToolBar toolbar)
  {
    // One local is reused for each button, and the panel keeps no field for any of them, so later
    // access must go through the toolbar's components.
    JButton button = null;
  
    // first button
    button = makeDicomToolBarButton(
                                    "MountDicomDirectory24",
                                    MOUNT_DICOM_DIRECTORY,
                                    MOUNT_DICOM_DIRECTORY,
                                    "MountDicomDir");
    toolbar.add(button);
  
    // second button
    button = makeDicomToolBarButton(
                                    "DicomNetworkNodes24",
                                    DICOM_NETWORK_NODE_PROPERTIES,
                                    DICOM_NETWORK_NODE_PROPERTIES,
                                    "DefineDicomNetworkNodes");
    toolbar.add(button);

    // third button
    button = makeDicomToolBarButton(
                                    "DicomListener24",
                                    DICOM_NETWORK_LISTENER,
                                    DICOM_NETWORK_LISTENER,
                                    "ConfigureAndStartDicomListener");
    toolbar.add(button);

    // fourth button
    button = makeDicomToolBarButton(
                                    "DicomizeScreenshot24",
                                    DICOMIZE_SCREENSHOT,
                                    DICOMIZE_SCREENSHOT,
                                    "DICOMIZE_SCREENSHOT");
    toolbar.add(button);

    // fifth button
    button = makeDicomToolBarButton(
                                    "DicomizeNonDicomImage24",
                                    DICOMIZE_NON_DICOM_IMAGE,
                                    DICOMIZE_NON_DICOM_IMAGE,
                                    "DICOMIZE_NON_DICOM_IMAGE");
    toolbar.add(button);
  }

  /**
   * Each string serves as a tooltip and as the key matched in actionPerformed. Editing the wording
   * changes both, and the five strings must stay distinct or two buttons would fire the same
   * branch.
   */
  public static final String MOUNT_DICOM_DIRECTORY =
    "Mount DICOM file system directory";

  public static final String DICOM_NETWORK_NODE_PROPERTIES =
    "Define DICOM network node properties";

  public static final String DICOM_NETWORK_LISTENER = 
    "Configure and start DICOM listener";

  public static final String DICOMIZE_SCREENSHOT =
    "DICOM-ize screenshot of current display";

  public static final String DICOMIZE_NON_DICOM_IMAGE =
    "DICOM-ize non-dicom image";

  /**
   * Sent as the ID of the event listeners receive. For example, clicking the third button delivers
   * getID() 2 with the command "Configure and start DICOM listener".
   */
  public static final int MOUNT_DICOM_DIRECTORY_ID = 0;
  public static final int DICOM_NETWORK_NODE_PROPERTIES_ID =1;
  public static final int DICOM_NETWORK_LISTENER_ID =2;
  public static final int DICOMIZE_SCREENSHOT_ID =3;
  public static final int DICOMIZE_NON_DICOM_IMAGE_ID=4;
  
  //Create one of the DICOM toolbar buttons.
  protected JButton makeDicomToolBarButton(String imageName,
                                           String actionCommand,
                                           String toolTipText,
                                           String altText)
  {
    //Look for the image.
    String workingDir = System.getProperty("user.dir");
    
    // The path is relative to the working directory. With directory D and separator "/",
    // "DicomListener24" resolves to D/images/DicomListener24.gif.
    String imgLocation = workingDir+System.getProperty("file.separator")+"images"+System.getProperty("file.separator")+imageName
      + ".gif";
    
    File imageFile = new File(imgLocation);
    
    JButton button = new JButton();
    button.setActionCommand(actionCommand);
    button.setToolTipText(toolTipText);
    button.addActionListener(this);
    
    // Only existence is checked. When the file is absent, the button shows altText and an error
    // line is printed, so the toolbar stays usable without images.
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
    if (DICOM_NETWORK_LISTENER.equals(cmd))
      {
        notifyActionListeners(DICOM_NETWORK_LISTENER,
                             DICOM_NETWORK_LISTENER_ID);
      }
    else
      if (MOUNT_DICOM_DIRECTORY.equals(cmd))
        {
          notifyActionListeners(MOUNT_DICOM_DIRECTORY,
                                MOUNT_DICOM_DIRECTORY_ID);
        }
      else if (DICOM_NETWORK_NODE_PROPERTIES.equals(cmd))
        {
          notifyActionListeners(DICOM_NETWORK_NODE_PROPERTIES,
                                DICOM_NETWORK_NODE_PROPERTIES_ID);
        }
      else if (DICOMIZE_SCREENSHOT.equals(cmd))
        {
          notifyActionListeners(DICOMIZE_SCREENSHOT,
                                DICOMIZE_SCREENSHOT_ID);
        }
      else if (DICOMIZE_NON_DICOM_IMAGE.equals(cmd))
        {
          notifyActionListeners(DICOMIZE_NON_DICOM_IMAGE,
                                DICOMIZE_NON_DICOM_IMAGE_ID);
        }
  }

  /**
   * Demo frame without any listener, so clicks go nowhere beyond this panel. Closing the frame
   * exits the JVM.
   */
  private static void createAndShowGUI()
  {
    JFrame frame = new JFrame("DicomToolBar");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.add(new DicomToolBar());
    frame.pack();
    frame.setVisible(true);
  }

  /**
   * Calls listeners in the order they were added, on the calling thread, with a new event each
   * time whose source is this panel. An exception thrown by one listener skips the listeners after
   * it.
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
   * No duplicate check is made, so a listener added twice receives every event twice. The class
   * offers no removal.
   */
  public void addActionListener(ActionListener e)
  {
    m_actionListeners.add(e);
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

  /**
   * Kept in registration order, which is also the notification order.
   */
  LinkedList<ActionListener> m_actionListeners   =
    new LinkedList<ActionListener>();
}
