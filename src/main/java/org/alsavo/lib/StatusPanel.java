package org.alsavo.lib;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A one-line status bar for the bottom of a frame (the parent): the views of the frame write
 * what they want shown (for a spectrum viewer the cursor position and the data set) into it.
 */
public class StatusPanel extends JPanel
{
    public StatusPanel(JFrame parent)
    {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createLoweredBevelBorder());
        add(m_statusLabel, BorderLayout.CENTER);
        // a long text is cut at the frame's width instead of widening the frame
        m_statusLabel.setPreferredSize(new Dimension(0, m_statusLabel.getPreferredSize().height));
    }

    public void setStatusText(String text)
    {
        m_statusLabel.setText(text);
    }

    private final JLabel m_statusLabel = new JLabel(" ");

    private static final long serialVersionUID = 1L;
}
