package org.alsavo.tdfdfit;

import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows a result text in a window of its own, in a text area from which it can be selected and
 * copied to other programs.
 */
public class CopyAndPastableResultAsTextDisplayer extends JFrame
{
    private static final long serialVersionUID = 1L;

    public CopyAndPastableResultAsTextDisplayer(JFrame parent, String text, String title)
    {
        super(title);
        JTextArea textArea = new JTextArea(text);
        textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        textArea.setCaretPosition(0);
        setContentPane(new JScrollPane(textArea));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(parent);
        setVisible(true);
    }
}
