/*
 * Provides a phasing dialog with two sliders, a zero order phase from -180 to 180 and a first
 * order phase from -360 to 360, plus Apply and Cancel buttons. Callers register ActionListeners
 * and learn what happened from the ActionEvent id: one of the four event constants, always with
 * this frame as source and an empty command string. On a slider or accept event they read the
 * current values back through getZeroOrderPhase, getFirstOrderPhase and isAppliedToAllInstances.
 * Apply, Cancel and the window's close control all notify listeners first and then dispose the
 * frame. In MULTI_RESPONSE_DISPLAY mode a radio pair lets the user choose between the selected
 * instance and all instances.
 */
package org.alsavo.tdfdfit;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The frame is its own listener: it receives slider changes through ChangeListener and button
 * clicks through ActionListener, then re-broadcasts them to its own listener list.
 */
public class SpectrumPhasingDefinitionControl
        extends JFrame
        implements ChangeListener, ActionListener {

    /**
     * Any displayMode other than MULTI_RESPONSE_DISPLAY gives the single-response layout without
     * the instance choice. The frame is visible when the constructor returns, so listeners can
     * only be added afterwards; no events can reach them before that, because events come only
     * from user input.
     */
    public SpectrumPhasingDefinitionControl(String title, JFrame parent, int displayMode) {
        super();
        m_parent = parent;
        setTitle( title );
        m_displayMode = displayMode;
        // The content panel must exist before instantiateFirstOrderPhasingPanel runs, because that
        // method adds to it.
        m_contentPanel = new JPanel();
        m_contentPanel.setLayout(new BorderLayout());
        // Closing with the window control notifies listeners with CANCEL_EVENT, as Cancel does.
        addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent event) {
                for (ActionListener listener : m_listeners)
                    listener.actionPerformed(new ActionEvent(SpectrumPhasingDefinitionControl.this, CANCEL_EVENT, ""));
                dispose();
            }
        });

        instantiateZeroOrderPhasingPanel();
        instantiateFirstOrderPhasingPanel();
        m_phaseSettingCollectionPanel = new JPanel();
        m_phaseSettingCollectionPanel.setLayout(  new BoxLayout( m_phaseSettingCollectionPanel, 
                                                                 BoxLayout.Y_AXIS ) );
        m_phaseSettingCollectionPanel.add( m_zeroOrderPhasingPanel);
        m_phaseSettingCollectionPanel.add( m_firstOrderPhasingPanel);
        m_contentPanel.add( m_phaseSettingCollectionPanel, BorderLayout.NORTH );

        // The instance-choice panel takes the CENTER slot only in multi-response mode; in single
        // mode isAppliedToAllInstances stays false.
        if( m_displayMode == MULTI_RESPONSE_DISPLAY){
            createInstanceSpecificPanel();
            m_contentPanel.add( m_performActionToCurrentOnlyPanel, BorderLayout.CENTER );
        }

        instantiateCancelApplyPanel();
        m_contentPanel.add( m_selectionPanel, BorderLayout.SOUTH);
        setContentPane(m_contentPanel);
        // Packing comes before centring so that getWidth and getHeight give the real dialog size.
        // For example, with a parent at x 100 and 800 wide and a dialog 400 wide, x becomes 100 +
        // 400 - 200 = 300.
        pack();
        Point parentLoc = m_parent.getLocation();
        Point centerParent = new Point( m_parent.getX() + m_parent.getWidth() / 2 - getWidth() / 2,
                                        m_parent.getY() + m_parent.getHeight() / 2 - getHeight() / 2 );
        setLocation( centerParent );
        setVisible( true );
    }

    private void instantiateZeroOrderPhasingPanel() {
        m_zeroOrderPhasingPanel = new JPanel();
        m_zeroOrderPhasingPanel.setLayout( new BoxLayout( m_zeroOrderPhasingPanel, BoxLayout.Y_AXIS));

        m_zeroOrderPhasingPanel.setBorder( BorderFactory.createCompoundBorder(
                                                                              BorderFactory.createEmptyBorder(10, 10, 10, 10),
                                                                              BorderFactory.createTitledBorder( "Zero order phasing" ) ) );
        // Equal preferred, minimum and maximum sizes fix the panel at 430x130 inside the vertical
        // BoxLayout.
        m_zeroOrderPhasingPanel.setPreferredSize(new Dimension(430, 130));
        m_zeroOrderPhasingPanel.setMaximumSize(new Dimension(430, 130));
        m_zeroOrderPhasingPanel.setMinimumSize(new Dimension(430, 130));
        m_zeroOrderPhasingSliderPanel = new JPanel();
        m_zeroOrderPhasingSliderPanel.setLayout( new BoxLayout( m_zeroOrderPhasingSliderPanel, BoxLayout.X_AXIS ) );
        m_zeroOrderPhasingSliderLabel = new JLabel("Horizontal center");
        m_zeroOrderPhasingSliderPanel.add(m_zeroOrderPhasingSliderLabel);
        m_zeroOrderPhasingSliderPanel.add( Box.createHorizontalGlue() );
        // The range is -180 to 180, starting at 0. With a major spacing of 90, the labels read
        // -180, -90, 0, 90, 180.
        m_zeroOrderPhasingSlider = new JSlider( SwingConstants.HORIZONTAL,
                                                -180, 180,
                                                0 );
        m_zeroOrderPhasingSlider.setMajorTickSpacing(90);
        m_zeroOrderPhasingSlider.setMinorTickSpacing(10);
        m_zeroOrderPhasingSlider.setPaintTicks(true);
        m_zeroOrderPhasingSlider.setPaintLabels(true);
        // Change events go to stateChanged, which filters out intermediate drag positions.
        m_zeroOrderPhasingSlider.addChangeListener( this );
        // The later setMinimumSize call replaces this one, so the slider ends fixed at 250x50.
        m_zeroOrderPhasingSlider.setMinimumSize( m_zeroOrderPhasingSlider.getPreferredSize() );
        m_zeroOrderPhasingSlider.setMinimumSize( new Dimension( 250, 50));
        m_zeroOrderPhasingSlider.setMaximumSize( new Dimension( 250, 50 ) );
        m_zeroOrderPhasingSlider.setPreferredSize(new Dimension( 250, 50 ));
        m_zeroOrderPhasingSliderPanel.add( m_zeroOrderPhasingSlider);
        m_zeroOrderPhasingPanel.add(m_zeroOrderPhasingSliderPanel);
    }

    private void instantiateFirstOrderPhasingPanel() {
        m_firstOrderPhasingPanel = new JPanel();
        m_firstOrderPhasingPanel.setLayout( new BoxLayout( m_firstOrderPhasingPanel, BoxLayout.Y_AXIS));

        m_firstOrderPhasingPanel.setBorder( BorderFactory.createCompoundBorder(
                                                                               BorderFactory.createEmptyBorder( 10, 10, 10, 10 ),
                                                                               BorderFactory.createTitledBorder( "First order phasing")));
        m_firstOrderPhasingPanel.setPreferredSize( new Dimension(430, 130) );
        m_firstOrderPhasingPanel.setMaximumSize( new Dimension(430, 130) );
        m_firstOrderPhasingPanel.setMinimumSize( new Dimension( 430, 130) );
        m_firstOrderPhasingSliderPanel = new JPanel();
        m_firstOrderPhasingSliderPanel.setLayout(new BoxLayout( m_firstOrderPhasingSliderPanel, BoxLayout.X_AXIS ) );

        m_firstOrderPhasingSliderLabel = new JLabel("First order phase" );
        m_firstOrderPhasingSliderPanel.add( m_firstOrderPhasingSliderLabel);
        m_firstOrderPhasingSliderPanel.add( Box.createHorizontalGlue() );
        // The range is -360 to 360, twice that of the zero order slider; at the same 90 spacing it
        // shows nine major labels.
        m_firstOrderPhasingSlider = new JSlider( SwingConstants.HORIZONTAL,
                                                 -360, 360,
                                                 0 );
        m_firstOrderPhasingSlider.setMajorTickSpacing( 90 );
        m_firstOrderPhasingSlider.setMinorTickSpacing( 10 );
        m_firstOrderPhasingSlider.setPaintTicks( true );
        m_firstOrderPhasingSlider.setPaintLabels( true );
        m_firstOrderPhasingSlider.addChangeListener( this );
        m_firstOrderPhasingSlider.setMinimumSize( m_firstOrderPhasingSlider.getPreferredSize() );
        m_firstOrderPhasingSlider.setMinimumSize( new Dimension( 250, 50));
        m_firstOrderPhasingSlider.setMaximumSize( new Dimension( 250, 50));
        m_firstOrderPhasingSlider.setPreferredSize(new Dimension( 250, 50));
        m_firstOrderPhasingSliderPanel.add( m_firstOrderPhasingSlider );
        m_firstOrderPhasingPanel.add(m_firstOrderPhasingSliderPanel);
        // A Swing component has only one parent, so when the constructor later adds this panel to
        // the collection panel, it is taken back out of the content pane.
        m_contentPanel.add( m_firstOrderPhasingPanel, BorderLayout.CENTER ); 
    }

    /**
     * The glue placed before, between and after the buttons spreads Apply and Cancel evenly across
     * the row.
     */
    private void instantiateCancelApplyPanel() {
        m_applyButton = new JButton( "Apply" );
        m_applyButton.addActionListener( this );
        m_applyButton.setToolTipText("Applies the selected zerofilling factor to the currently loaded dataset");
        m_cancelButton = new JButton( "Cancel");
        m_cancelButton.addActionListener(this);
        m_cancelButton.setToolTipText("Cancels this operation without applying the selected zerofilling factor");
        m_selectionPanel = new JPanel();
        m_selectionPanel.setLayout( new BoxLayout( m_selectionPanel, BoxLayout.X_AXIS));
        m_selectionPanel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ));
        m_selectionPanel.add( Box.createGlue() );
        m_selectionPanel.add(m_applyButton);
        m_selectionPanel.add(Box.createGlue());
        m_selectionPanel.add(m_cancelButton);
        m_selectionPanel.add( Box.createGlue());
    }

    /**
     * Listeners are notified only when getValueIsAdjusting is false, so a drag produces a single
     * event on release rather than one for each intermediate position.
     */
    public void stateChanged(ChangeEvent e) {
        Object sender = e.getSource();
        if( sender == m_zeroOrderPhasingSlider ){
            if( m_zeroOrderPhasingSlider.getValueIsAdjusting() == false){
                Iterator it = m_listeners.iterator();
                while( it.hasNext()){
                    ActionListener listener = (ActionListener)it.next();
                    listener.actionPerformed( new ActionEvent( this, ZERO_ORDER_PHASING_EVENT, ""));
                } //while
            } 
        }

        // This check is separate from the zero order one, so each slider's event carries its own
        // id.
        if( sender == m_firstOrderPhasingSlider ){
            if( m_firstOrderPhasingSlider.getValueIsAdjusting() == false){
                Iterator it = m_listeners.iterator();
                while( it.hasNext()){
                    ActionListener listener = (ActionListener)it.next();
                    listener.actionPerformed( new ActionEvent( this, FIRST_ORDER_PHASING_EVENT, ""));
                } //while
            } 
        } 
    }

    /**
     * Listeners are kept in insertion order and notified in that order; adding the same listener
     * twice makes it receive each event twice.
     */
    public void addActionListener( ActionListener e ){
        m_listeners.add(e);
    }

    /**
     * Reads the live slider value, so inside a handler it reflects the position that triggered the
     * event.
     */
    public int getZeroOrderPhase(){
        return m_zeroOrderPhasingSlider.getValue();
    }

    public int getFirstOrderPhase(){
        return m_firstOrderPhasingSlider.getValue();
    }

    /**
     * Whether the phase is to be applied to all instances; only the multi-response display offers
     * that choice.
     */
    public boolean isAppliedToAllInstances(){
        // The radio button exists only in multi-response mode, so the null check makes single mode
        // report false.
        return m_applyToAllInstances != null && m_applyToAllInstances.isSelected();
    }

    /**
     * Listeners are notified before dispose, so during CANCEL_EVENT or ACCEPT_EVENT they can still
     * read the slider and radio values.
     */
    public void actionPerformed(ActionEvent e) {
        Object sender = e.getSource();
        if( sender == m_cancelButton ){
            Iterator it = m_listeners.iterator();
            while( it.hasNext() ){
                ActionListener listener = (ActionListener) it.next();
                listener.actionPerformed( new ActionEvent( this, CANCEL_EVENT, "") );
            }
            dispose();
        }

        if( sender == m_applyButton ){
            Iterator it = m_listeners.iterator();
            while( it.hasNext() ){
                ActionListener listener = (ActionListener) it.next();
                listener.actionPerformed( new ActionEvent( this, ACCEPT_EVENT, ""));
            }
            dispose();
        }
    }

    /**
     * Both radio buttons join one ButtonGroup, so exactly one stays selected. "Selected instance
     * only" starts selected, which makes isAppliedToAllInstances false until the user changes it.
     */
    public void createInstanceSpecificPanel(){
        m_performActionToCurrentOnlyPanel = new JPanel();
        m_performActionToCurrentOnlyPanel.setLayout( new BoxLayout( m_performActionToCurrentOnlyPanel, 
                                                                    BoxLayout.X_AXIS));
        m_applyToSelectedInstanceOnly = new JRadioButton("Selected instance only");
        m_applyToSelectedInstanceOnly.setSelected(true);
        m_applyToAllInstances = new JRadioButton( "All instances" );
        m_applyToButtonGroup.add(m_applyToAllInstances);
        m_applyToButtonGroup.add(m_applyToSelectedInstanceOnly);
        m_performActionToCurrentOnlyPanel.add( Box.createHorizontalGlue());
        m_performActionToCurrentOnlyPanel.add(m_applyToSelectedInstanceOnly);
        m_applyToSelectedInstanceOnly.setToolTipText("Applies frequency shift only to the " +
                                                     "selected instance");
        m_performActionToCurrentOnlyPanel.add( Box.createHorizontalGlue());
        m_performActionToCurrentOnlyPanel.add(m_applyToAllInstances);
        m_applyToAllInstances.setToolTipText("Applies frequency shift to all instances of the " +
                                             "spectrum series");
        m_performActionToCurrentOnlyPanel.add( Box.createHorizontalGlue());

    }

    private JFrame m_parent;
    private JPanel m_contentPanel;
    private JPanel m_zeroOrderPhasingPanel;
    private JPanel m_zeroOrderPhasingSliderPanel;
    private JSlider m_zeroOrderPhasingSlider;
    private JLabel m_zeroOrderPhasingSliderLabel;
    private JPanel m_firstOrderPhasingPanel;
    private JPanel m_firstOrderPhasingSliderPanel;
    private JSlider m_firstOrderPhasingSlider;
    private JLabel m_firstOrderPhasingSliderLabel;
    private JPanel m_phaseSettingCollectionPanel;
    private JButton m_applyButton;
    private JButton m_cancelButton;
    private JPanel m_selectionPanel;
    private JPanel m_performActionToCurrentOnlyPanel;
    private javax.swing.JRadioButton m_applyToSelectedInstanceOnly;
    private javax.swing.JRadioButton m_applyToAllInstances;
    /**
     * The group is created with the frame, so it exists even in single mode, where it stays empty.
     */
    private ButtonGroup m_applyToButtonGroup = new ButtonGroup();

    /**
     * Holds the listeners notified by the slider, button and window-closing handlers.
     */
    private LinkedList<ActionListener> m_listeners = new LinkedList<>();

    /**
     * These values are passed as the ActionEvent id, the second constructor argument, and
     * listeners should switch on getID.
     */
    public static final int ACCEPT_EVENT = 0;
    public static final int CANCEL_EVENT = 1;
    public static final int ZERO_ORDER_PHASING_EVENT = 2;
    public static final int FIRST_ORDER_PHASING_EVENT = 3;

    /**
     * Defaults to single mode; the constructor overwrites it with the value passed in.
     */
    private int m_displayMode = SINGLE_RESPONSE_DISPLAY;
    public static final int SINGLE_RESPONSE_DISPLAY = 0;
    public static final int MULTI_RESPONSE_DISPLAY = 1;

    private static final long serialVersionUID = 1481295812349393L;
}
