package org.alsavo.lib;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A progress window with two labelled bars, an upper one for the total progress and a lower one
 * for the current step, and a Cancel button that tells the listener to stop. It shows itself
 * when created, centred on the parent. The setters may be called from a worker thread: they
 * hand their change to the event dispatching thread.
 */
public class DualProgressBar
{
    private final JDialog m_dialog;
    private final JLabel m_upperLabel = new JLabel(" ");
    private final JLabel m_lowerLabel = new JLabel(" ");
    private final JProgressBar m_upperProgressBar;
    private final JProgressBar m_lowerProgressBar;
    private DualProgressBarListener m_listener;

    /**
     * @param parent the frame the window is centred on (may be null)
     * @param upperMaximum the value of the upper bar at completion
     * @param lowerMaximum the value of the lower bar at completion
     * @param size the size of the window
     * @param modal whether the window blocks its parent; a modal window blocks this constructor
     *              until it is closed
     */
    public DualProgressBar(JFrame parent, int upperMaximum, int lowerMaximum, Dimension size, boolean modal)
    {
        m_dialog = new JDialog(parent, modal);
        m_upperProgressBar = new JProgressBar(0, upperMaximum);
        m_lowerProgressBar = new JProgressBar(0, lowerMaximum);
        m_upperProgressBar.setStringPainted(true);
        m_lowerProgressBar.setStringPainted(true);

        JPanel barPanel = new JPanel(new GridLayout(4, 1, 0, 2));
        barPanel.add(m_upperLabel);
        barPanel.add(m_upperProgressBar);
        barPanel.add(m_lowerLabel);
        barPanel.add(m_lowerProgressBar);
        barPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancel();
            }
        });
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(cancelButton);

        m_dialog.getContentPane().setLayout(new BorderLayout());
        m_dialog.getContentPane().add(barPanel, BorderLayout.CENTER);
        m_dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        m_dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        m_dialog.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                cancel();
            }
        });
        m_dialog.setSize(size);
        m_dialog.setLocationRelativeTo(parent);
        m_dialog.setVisible(true);
    }

    private void cancel()
    {
        if (m_listener != null)
        {
            m_listener.stopMounting();
        }
    }

    private static void onEventThread(Runnable r)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            r.run();
        }
        else
        {
            SwingUtilities.invokeLater(r);
        }
    }

    public void setListener(DualProgressBarListener listener)
    {
        m_listener = listener;
    }

    public void setTitle(final String title)
    {
        onEventThread(new Runnable() { public void run() { m_dialog.setTitle(title); } });
    }

    public void setUpperLabel(final String text)
    {
        onEventThread(new Runnable() { public void run() { m_upperLabel.setText(text); } });
    }

    public void setLowerLabel(final String text)
    {
        onEventThread(new Runnable() { public void run() { m_lowerLabel.setText(text); } });
    }

    public void setUpperProgress(final int value)
    {
        onEventThread(new Runnable() { public void run() { m_upperProgressBar.setValue(value); } });
    }

    public void setLowerProgress(final int value)
    {
        onEventThread(new Runnable() { public void run() { m_lowerProgressBar.setValue(value); } });
    }

    /**
     * Shows or hides the upper label and bar.
     */
    public void setUpperProgressVisible(final boolean visible)
    {
        onEventThread(new Runnable()
        {
            public void run()
            {
                m_upperLabel.setVisible(visible);
                m_upperProgressBar.setVisible(visible);
            }
        });
    }

    public void setVisible(final boolean visible)
    {
        onEventThread(new Runnable() { public void run() { m_dialog.setVisible(visible); } });
    }

    public void dispose()
    {
        onEventThread(new Runnable() { public void run() { m_dialog.dispose(); } });
    }
}
