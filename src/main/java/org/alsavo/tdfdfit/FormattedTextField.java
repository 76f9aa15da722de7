package org.alsavo.tdfdfit;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JTextField;

/**
 * The number field of SpinBox: it shows a double in the given format, kept between a minimum and
 * a maximum. setValue clamps to the range; isMaximumValueSet / isMinimumValueSet tell whether the
 * value stands at a bound, so the spin box can disable the buttons that would step beyond it.
 * getValue reads the typed text, or gives the last set value while the text is no number.
 */
public class FormattedTextField extends JTextField {

    public FormattedTextField(DecimalFormat format, double minimumValue, double maximumValue) {
        m_format = format;
        m_minimumValue = minimumValue;
        m_maximumValue = maximumValue;
    }

    public void setValue(double value) {
        m_value = Math.max(m_minimumValue, Math.min(m_maximumValue, value));
        setText(m_format.format(m_value));
    }

    public double getValue() {
        try {
            double parsed = m_format.parse(getText().trim()).doubleValue();
            m_value = Math.max(m_minimumValue, Math.min(m_maximumValue, parsed));
        } catch (ParseException e) {
            // not a number: the last value stands
        }
        return m_value;
    }

    public void setMaximumValue(double maximumValue) {
        m_maximumValue = maximumValue;
    }

    public void setMinimumValue(double minimumValue) {
        m_minimumValue = minimumValue;
    }

    public boolean isMaximumValueSet() {
        return getValue() >= m_maximumValue;
    }

    public boolean isMinimumValueSet() {
        return getValue() <= m_minimumValue;
    }

    private final DecimalFormat m_format;
    private double m_minimumValue;
    private double m_maximumValue;
    private double m_value;

    private static final long serialVersionUID = 1L;
}
