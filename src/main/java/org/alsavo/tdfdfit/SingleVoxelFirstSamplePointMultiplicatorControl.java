package org.alsavo.tdfdfit;

/**
 * Dialog to prompt the user for a multiplication factor to be applied to the dataset
 */
public class SingleVoxelFirstSamplePointMultiplicatorControl extends javax.swing.JFrame implements java.awt.event.ActionListener {

  /**
   * Must be non-null; the constructor reads its position and size to center this frame.
   */
  private final javax.swing.JFrame m_parent;
  private final javax.swing.JPanel m_contentPanel;      // Main panel
  
  private final javax.swing.JPanel m_controlPanel;      // Panel containing control parts
  private final javax.swing.JPanel m_selectionPanel;    // Panel containing the accept and cancel operation selectors
  
  private final javax.swing.JButton m_applyButton;
  private final javax.swing.JButton m_cancelButton;
  private final javax.swing.JLabel m_decimalTextFieldLabel;
  private final org.alsavo.lib.DecimalTextField m_decimalTextField;
  
    
    /**
     * Notified in registration order. Each event has this frame as its source and CANCEL_EVENT,
     * ACCEPT_EVENT or CHANGE_EVENT as its id.
     */
    private final java.util.LinkedList<java.awt.event.ActionListener> m_listeners = new java.util.LinkedList<java.awt.event.ActionListener>();
      
  /**
   * Creates a new instance of SingleVoxelFirstSamplePointMultiplicatorControl
   */
  public SingleVoxelFirstSamplePointMultiplicatorControl(String name, javax.swing.JFrame parent, int displayMode) {
      // Only MULTI_RESPONSE_DISPLAY builds the scope radio buttons; in any other mode those fields
      // stay null.
      m_displayMode = displayMode;                  // Set the display mode
      m_parent = parent;                            // Save a reference to the parent frame
      setTitle(name);
      
      // Create the content panel
      m_contentPanel = new javax.swing.JPanel();
      m_contentPanel.setLayout(new java.awt.BorderLayout());
      
      // Create panel for common controls
      m_controlPanel = new javax.swing.JPanel();
      m_controlPanel.setLayout(new javax.swing.BoxLayout(m_controlPanel, javax.swing.BoxLayout.X_AXIS));
      m_controlPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
      m_controlPanel.setPreferredSize(new java.awt.Dimension(365, 45));

      m_decimalTextFieldLabel = new javax.swing.JLabel("Multiplication factor ");
      m_controlPanel.add(m_decimalTextFieldLabel);
      
      // Create the text field that is the core of this control
      m_decimalTextField = new org.alsavo.lib.DecimalTextField("###.##", 0.5f, 0.1f, 1.0f, 10.0f);
      m_decimalTextField.addActionListener(this);
      m_controlPanel.add(m_decimalTextField);
      
      // Add the common controls panel to the content panel
      m_contentPanel.add(m_controlPanel, java.awt.BorderLayout.NORTH);
      
      // Create the apply and cancel buttons
      m_applyButton = new javax.swing.JButton("Apply");
      m_applyButton.addActionListener(this);
      m_applyButton.setToolTipText("Applies the indicated value to the dataset");
      m_cancelButton = new javax.swing.JButton("Cancel");
      m_cancelButton.addActionListener(this);
      m_cancelButton.setToolTipText("Cancels this operation without applying the indicated multiplication factor to the dataset");
            
      if (m_displayMode == MULTI_RESPONSE_DISPLAY) {      // If in multi-response display mode
          // Must run before the add below, because the panel field is null until it is created
          // here.
          createInstanceSpecificPanel();                  // Create the instance-specific panel
          m_contentPanel.add(m_performActionToCurrentOnlyPanel, java.awt.BorderLayout.CENTER);
      }
      m_selectionPanel = new javax.swing.JPanel();
      m_selectionPanel.setLayout(new javax.swing.BoxLayout(m_selectionPanel, javax.swing.BoxLayout.X_AXIS));
      m_selectionPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
      m_selectionPanel.add(javax.swing.Box.createGlue());
      m_selectionPanel.add(m_applyButton);
      m_selectionPanel.add(javax.swing.Box.createGlue());
      m_selectionPanel.add(m_cancelButton);
      m_selectionPanel.add(javax.swing.Box.createGlue());
      
      m_contentPanel.add(m_selectionPanel, java.awt.BorderLayout.SOUTH);
         
      setContentPane(m_contentPanel);
      
    // Closing with the window control notifies listeners with CANCEL_EVENT, as Cancel does.
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent event) {
        for (java.awt.event.ActionListener listener : m_listeners)
            listener.actionPerformed(new java.awt.event.ActionEvent(SingleVoxelFirstSamplePointMultiplicatorControl.this, CANCEL_EVENT, ""));
        dispose();
      }
    });
    
      // pack comes first so that getWidth and getHeight reflect the laid-out size used for
      // centering.
      pack();
      m_parent.getLocation();
      // Integer centering: a parent at x=100 with width 800 and a frame 365 wide gives x = 100 +
      // 400 - 182 = 318.
      java.awt.Point centerParent = new java.awt.Point(m_parent.getX()+m_parent.getWidth()/2-getWidth()/2,
            m_parent.getY()+m_parent.getHeight()/2-getHeight()/2);
      setLocation(centerParent);
      // The frame becomes visible during construction, before the caller can register listeners.
      setVisible(true);
  }

  /**
   * Action performed implementation
   */
  public void actionPerformed(java.awt.event.ActionEvent e) {
      java.util.Iterator iterator;
      Object sender = e.getSource();
     
      if (sender == m_cancelButton) {
          iterator = m_listeners.iterator();
          while (iterator.hasNext())
              ((java.awt.event.ActionListener)iterator.next()).actionPerformed(new java.awt.event.ActionEvent(this, CANCEL_EVENT, ""));
          // Listeners are notified before the frame is disposed.
          this.dispose();
      }
      if (sender == m_applyButton) {
          m_shiftValue = m_decimalTextField.getFloatValue();
          iterator = m_listeners.iterator();
          while (iterator.hasNext())
              ((java.awt.event.ActionListener)iterator.next()).actionPerformed(new java.awt.event.ActionEvent(this, ACCEPT_EVENT, ""));
          this.dispose();
      }
 
      if (sender == m_decimalTextField) {
          int id = e.getID();
          // Only text field events with id 0 are treated as changes.
          if (id == 0) {
              iterator = m_listeners.iterator();
              while (iterator.hasNext()) {
                 // The value is refreshed inside the listener loop, so with no listeners
                 // registered m_shiftValue keeps its previous value.
                 m_shiftValue =m_decimalTextField.getFloatValue();    // Pick up the value entered in the text field
                 ((java.awt.event.ActionListener)iterator.next()).actionPerformed(new java.awt.event.ActionEvent(this, CHANGE_EVENT, ""));
              }
          }
      }    
  } 
  
  /** 
   * Return the shift value    
   */
  public float getMultiplicationFactor() {
      return m_shiftValue;
  }    

  /** 
   * Whether the factor is to be applied to all instances; only the multi-response display offers
   * that choice.
   */
  public boolean isAppliedToAllInstances() {
      return m_applyToAllInstances != null && m_applyToAllInstances.isSelected();
  }
    
  /** 
   * Add an action listener to the list of listeners 
   */
    public void addActionListener(java.awt.event.ActionListener e) {
        m_listeners.add(e);
    }
    
  // Creates a partially instance-specific control
  public void createInstanceSpecificPanel() {
      m_performActionToCurrentOnlyPanel = new javax.swing.JPanel();
      m_performActionToCurrentOnlyPanel.setLayout(new javax.swing.BoxLayout(m_performActionToCurrentOnlyPanel, javax.swing.BoxLayout.X_AXIS));
      m_applyToSelectedInstanceOnly = new javax.swing.JRadioButton("Selected instance only");
      // Both buttons share one group, so only one scope can be selected; "Selected instance only"
      // is the default.
      m_applyToSelectedInstanceOnly.setSelected(true);
      m_applyToAllInstances = new javax.swing.JRadioButton("All instances");
      m_applyToButtonGroup.add(m_applyToAllInstances);
      m_applyToButtonGroup.add(m_applyToSelectedInstanceOnly);
      
      m_performActionToCurrentOnlyPanel.add(javax.swing.Box.createHorizontalGlue());
      m_performActionToCurrentOnlyPanel.add(m_applyToSelectedInstanceOnly);
      m_applyToSelectedInstanceOnly.setToolTipText("Applies multiplication only to the selected instance");
      m_performActionToCurrentOnlyPanel.add(javax.swing.Box.createHorizontalGlue());            
      m_performActionToCurrentOnlyPanel.add(m_applyToAllInstances);
      m_applyToAllInstances.setToolTipText("Applies the multiplication to all instances of the spectrum series");
      m_performActionToCurrentOnlyPanel.add(javax.swing.Box.createHorizontalGlue());
  }  
  
      private javax.swing.JPanel m_performActionToCurrentOnlyPanel;
      private javax.swing.JRadioButton m_applyToSelectedInstanceOnly;   // Scope during application of action
      private javax.swing.JRadioButton m_applyToAllInstances;           // Scope during application of action
      private final javax.swing.ButtonGroup m_applyToButtonGroup = new javax.swing.ButtonGroup();  // For grouping the above buttons
  
  //------------------------------------------------------------------------------------------------------------------
  // Exported constants
  //------------------------------------------------------------------------------------------------------------------     
    
    // ActionListener events
    public static final int CANCEL_EVENT = 0;       // User hit cancel button
    public static final int ACCEPT_EVENT = 1;       // User hit apply button
    public static final int CHANGE_EVENT = 2;
    // m_shiftValue is updated with text on each change
    
  //------------------------------------------------------------------------------------------------------------------
  // Internal fields
  //------------------------------------------------------------------------------------------------------------------     
    
    private float m_shiftValue = 0.0f;
    private int m_displayMode = 0;
    public static final int SINGLE_RESPONSE_DISPLAY = 0;
    public static final int MULTI_RESPONSE_DISPLAY = 1;
    
    private static final long serialVersionUID = 1487495898889327L;
}
