/*
 * Shows a small window for choosing a zerofill factor from a fixed list of powers of two, from
 * 0.125 to 8, starting at 1, and reports user actions to registered ActionListeners. The kind of
 * action is carried in the ActionEvent id: CHANGE_EVENT on each spinner change, ACCEPT_EVENT for
 * Apply, and CANCEL_EVENT for Cancel or for closing the window. Listeners read the chosen value
 * with getSelectedZerofillfactor. The window makes itself visible at the end of the constructor,
 * so listeners should be added right after construction, and it disposes itself after Apply,
 * Cancel or closing.
 */
package org.alsavo.tdfdfit;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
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
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ZeroFillParameterDefinitionControl extends JFrame implements ActionListener, ChangeListener
{
    private JFrame m_parent;

    private JPanel m_contentPanel;
    private JPanel m_controlPanel;
    private JPanel m_selectionPanel;

    private JButton m_applyButton;
    private JButton m_cancelButton;

    private JLabel m_spinnerLabel;

    private SpinnerListModel m_spinnerListModel;
    private JSpinner m_zerofillSpinner;

    private int m_pressedButton;

    private JPanel m_performActionToCurrentOnlyPanel;
    private JRadioButton m_applyToSelectedInstanceOnly;
    private JRadioButton m_applyToAllInstances;
    private ButtonGroup m_applyToButtonGroup = new ButtonGroup();

    /**
     * These values are used as ActionEvent ids rather than the usual ACTION_PERFORMED, so
     * listeners must tell events apart with getID().
     */
    public static final int CANCEL_EVENT = 0;
    public static final int ACCEPT_EVENT = 1;
    public static final int CHANGE_EVENT = 2;

    /**
     * Listeners are notified in the order they were added, and one added twice is called twice.
     */
    private LinkedList<ActionListener> m_listeners = new LinkedList<ActionListener>();

    public ZeroFillParameterDefinitionControl(String title, JFrame parent)
    {
        m_parent = parent;
        setTitle(title);

        m_contentPanel = new JPanel();
        m_contentPanel.setLayout(new BorderLayout());

        m_controlPanel = new JPanel();
        m_controlPanel.setLayout(new BoxLayout(m_controlPanel, BoxLayout.X_AXIS));
        m_controlPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        m_controlPanel.setPreferredSize(new Dimension(210, 45));

        m_spinnerLabel = new JLabel("Zerofill factor ");

        // Every element is a Float, which is why the cast in getSelectedZerofillfactor holds; the
        // spinner steps through the elements in list order and stops at either end.
        Object[] values = {new Float(0.125f), new Float(0.25f), new Float(0.5f), new Float(1.0f), new Float(2.0f), new Float(4.0f), new Float(8.0f)};

        m_spinnerListModel = new SpinnerListModel(Arrays.asList(values));
        // The value must equal a list element, or the model throws IllegalArgumentException; Float
        // 1.0f equals the fourth element.
        m_spinnerListModel.setValue(new Float(1.0f));

        m_zerofillSpinner = new JSpinner(m_spinnerListModel);
        m_zerofillSpinner.addChangeListener(this);

        m_controlPanel.add(m_spinnerLabel);
        m_controlPanel.add(m_zerofillSpinner);

        m_contentPanel.add(m_controlPanel, BorderLayout.NORTH);

        m_applyButton = new JButton("Apply");
        m_applyButton.addActionListener(this);
        m_applyButton.setToolTipText("Applies the selected zerofilling factor to the currently loaded dataset");

        m_cancelButton = new JButton("Cancel");
        m_cancelButton.addActionListener(this);
        m_cancelButton.setToolTipText("Cancels this operation without applying the selected zerofilling factor");

        m_selectionPanel = new JPanel();
        m_selectionPanel.setLayout(new BoxLayout(m_selectionPanel, BoxLayout.X_AXIS));
        m_selectionPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_selectionPanel.add(Box.createGlue());
        m_selectionPanel.add(m_applyButton);
        m_selectionPanel.add(Box.createGlue());
        m_selectionPanel.add(m_cancelButton);
        m_selectionPanel.add(Box.createGlue());

        m_contentPanel.add(m_selectionPanel, BorderLayout.SOUTH);

        setContentPane(m_contentPanel);

        // Closing the window notifies listeners with CANCEL_EVENT, as Cancel does.
        this.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent event)
            {
                for (ActionListener listener : m_listeners)
                    listener.actionPerformed(new ActionEvent(ZeroFillParameterDefinitionControl.this, CANCEL_EVENT, ""));
                // Called explicitly because a JFrame's default close operation only hides the
                // window.
                dispose();
            }
        });

        // Must come before the centering below, since getWidth and getHeight are zero until the
        // window is sized.
        pack();

        if (m_parent != null)
        {
            m_parent.getLocation();

            // Center this window over the parent
            Point centerParent = new Point((m_parent.getX() + (m_parent.getWidth() / 2)) - (getWidth() / 2),
                                           (m_parent.getY() + (m_parent.getHeight() / 2)) - (getHeight() / 2));

            // Example: a parent at x 100 that is 800 wide, with this window 210 wide, gives x =
            // 100 + 400 - 105 = 395.
            setLocation(centerParent);
        }

        setVisible(true);
    }

    /**
     * Listeners run before dispose, so they can still read the spinner value while handling
     * ACCEPT_EVENT or CANCEL_EVENT.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object sender = e.getSource();

        if (sender == m_cancelButton)
        {
            Iterator it = m_listeners.iterator();

            while (it.hasNext())
                ((ActionListener)it.next()).actionPerformed(new ActionEvent(this, CANCEL_EVENT, ""));
        }

        if (sender == m_applyButton)
        {
            Iterator it = m_listeners.iterator();

            while (it.hasNext())
                ((ActionListener)it.next()).actionPerformed(new ActionEvent(this, ACCEPT_EVENT, ""));
        }

        dispose();
    }

    /**
     * Fires on every spinner value change, whether from the arrows or from typing, so listeners
     * can preview a factor before Apply.
     */
    public void stateChanged(ChangeEvent e)
    {
        Object sender = e.getSource();

        if (sender == m_zerofillSpinner)
        {
            Iterator it = m_listeners.iterator();

            while (it.hasNext())
                ((ActionListener)it.next()).actionPerformed(new ActionEvent(this, CHANGE_EVENT, ""));
        }
    }

    public void addActionListener(ActionListener e)
    {
        m_listeners.add(e);
    }

    public float getSelectedZerofillfactor()
    {
        // The cast holds because the model list contains only Floats, and the value is unboxed to
        // a float.
        return (Float)m_zerofillSpinner.getValue();
    }

    private static final long serialVersionUID = 9982212346688883L;
}
