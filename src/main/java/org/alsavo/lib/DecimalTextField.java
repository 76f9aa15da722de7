package org.alsavo.lib;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.LinkedList;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field for one decimal number in the given pattern (e.g. "###.##") between a minimum and
 * a maximum; the up and down keys change it by the step. Every edit that leaves a number within
 * the range tells the listeners with an event of id 0 (VALUE_CHANGED); text that is no such
 * number is shown red and tells nobody, and getFloatValue keeps the last good value.
 */
public class DecimalTextField extends JPanel
{
    public static final int VALUE_CHANGED = 0;

    public DecimalTextField(String pattern, float value, float minimum, float step, float maximum)
    {
        m_format = new DecimalFormat(pattern);
        m_value = value;
        m_minimum = minimum;
        m_maximum = maximum;
        m_step = step;
        m_textField = new JTextField(m_format.format(value), 6);
        setLayout(new BorderLayout());
        add(m_textField, BorderLayout.CENTER);
        m_textField.getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e) { textChanged(); }
            public void removeUpdate(DocumentEvent e) { textChanged(); }
            public void changedUpdate(DocumentEvent e) { textChanged(); }
        });
        m_textField.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                float delta = e.getKeyCode() == KeyEvent.VK_UP ? m_step : e.getKeyCode() == KeyEvent.VK_DOWN ? -m_step : 0;
                if (delta != 0 && m_value + delta >= m_minimum && m_value + delta <= m_maximum)
                    m_textField.setText(m_format.format(m_value + delta));
            }
        });
    }

    private void textChanged()
    {
        String text = m_textField.getText().trim();
        ParsePosition position = new ParsePosition(0);
        Number number = m_format.parse(text, position);
        boolean valid = number != null && position.getIndex() == text.length()
            && number.floatValue() >= m_minimum && number.floatValue() <= m_maximum;
        m_textField.setForeground(valid ? Color.BLACK : Color.RED);
        if (valid)
        {
            m_value = number.floatValue();
            for (ActionListener listener : m_listeners)
                listener.actionPerformed(new ActionEvent(this, VALUE_CHANGED, ""));
        }
    }

    public void addActionListener(ActionListener listener)
    {
        m_listeners.add(listener);
    }

    public float getFloatValue()
    {
        return m_value;
    }

    private final DecimalFormat m_format;
    private final JTextField m_textField;
    private final float m_minimum;
    private final float m_maximum;
    private final float m_step;
    private float m_value;
    private final LinkedList<ActionListener> m_listeners = new LinkedList<ActionListener>();

    private static final long serialVersionUID = 1L;
}
