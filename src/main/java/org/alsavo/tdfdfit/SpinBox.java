/*
 * Provides a numeric entry row: a title label, up to three pairs of step buttons of increasing
 * size around a bounded FormattedTextField, and a unit label. Each step button adds its signed
 * step to the field's value. It then enables or disables the up and down buttons according to
 * whether the field reports its maximum or minimum as reached. Every text insertion or removal in
 * the field notifies the registered ActionListeners with an event of id 0 whose source is the
 * SpinBox. The constructor stores its settings, builds the row through initGUI, and then clamps a
 * start value that lies at or beyond a bound.
 */
package org.alsavo.tdfdfit;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SpinBox extends JPanel {

    /**
     * Create the panel.
     */
    public SpinBox(String label, int step_buttons, double[] step_sizes, double min_value, double max_value, String units, double start_value, int digits, String number_format) {
        super();
        spinboxLabel = label;
        stepButtons = step_buttons;
        for (int i = 0; i < step_buttons; ++i) {
            stepSizes[i] = step_sizes[i];
        }
        minValue = min_value;
        maxValue = max_value;
        this.units = units;
        startValue = start_value;
        this.digits = digits;
        numberFormat = number_format;
        // Stored so that the anonymous document listener can report the SpinBox, not itself, as
        // the event source.
        sender = this;
        // initGUI reads every field assigned above, so it must come after them.
        initGUI();

        // For example, with start 12 and max 10, the field is set to 10 and the up buttons are
        // disabled. If min equals max, both branches run and every step button is disabled.
        // Listeners cannot be registered yet, so this update reaches none of them.
        if (start_value >= max_value) {
            start_value = max_value;
            textField.setValue(start_value);
            maxValueSet();
        }

        if (start_value <= min_value) {
            start_value = min_value;
            textField.setValue(start_value);
            minValueSet();
        }
    }

    /**
     * The null checks are needed because the medium and large buttons exist only when stepButtons
     * is at least 2 or 3.
     */
    private void maxValueSet() {
        if (stepUpSmallButton != null) {
            stepUpSmallButton.setEnabled(false);
        }
        if (stepUpMediumButton != null) {
            stepUpMediumButton.setEnabled(false);
        }
        if (stepUpLargeButton != null) {
            stepUpLargeButton.setEnabled(false);
        }
    }

    private void minValueSet() {
        if (stepDownSmallButton != null) {
            stepDownSmallButton.setEnabled(false);
        }
        if (stepDownMediumButton != null) {
            stepDownMediumButton.setEnabled(false);
        }
        if (stepDownLargeButton != null) {
            stepDownLargeButton.setEnabled(false);
        }
    }

    /**
     * delta carries its sign, so down buttons are created with negative steps. The fixed 27x22
     * size keeps every button equal in the BoxLayout row.
     */
    private JButton createButton(String label, final double delta) {
        JButton btn = new JButton(label);
        btn.setPreferredSize(new Dimension(27, 22));
        btn.setMaximumSize(new Dimension(27, 22));
        btn.setMinimumSize(new Dimension(27, 22));
        btn.setMargin(new Insets(0, 0, 0, 0));
        btn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // For example, a value of 2.5 with the "<" button of step 0.5 gives 2.0. Any limit
                // handling is left to the field's setValue.
                double new_value = textField.getValue() + delta;
                textField.setValue(new_value);
                // When the maximum is not reached the up buttons are re-enabled, so stepping down
                // from the top turns them back on; the minimum check below mirrors this for the
                // down buttons.
                if (textField.isMaximumValueSet()) {
                    maxValueSet();
                } else {
                    if (stepUpSmallButton != null) {
                        stepUpSmallButton.setEnabled(true);
                    }
                    if (stepUpMediumButton != null) {
                        stepUpMediumButton.setEnabled(true);
                    }
                    if (stepUpLargeButton != null) {
                        stepUpLargeButton.setEnabled(true);
                    }
                }
                if (textField.isMinimumValueSet()) {
                    minValueSet();
                } else {
                    if (stepDownSmallButton != null) {
                        stepDownSmallButton.setEnabled(true);
                    }
                    if (stepDownMediumButton != null) {
                        stepDownMediumButton.setEnabled(true);
                    }
                    if (stepDownLargeButton != null) {
                        stepDownLargeButton.setEnabled(true);
                    }
                }
            }
        });
        return btn;
    }

    /**
     * Initializes the GUI.
     */
    public void initGUI() {
        // Components are added left to right: title, <<<, <<, <, field, >, >>, >>>, unit. The
        // large and medium pairs appear only for stepButtons of 3 and 2 or more.
        titleLabel = new JLabel(spinboxLabel);
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        titleLabel.setPreferredSize(new Dimension(60, 22));
        titleLabel.setMaximumSize(new Dimension(60, 22));
        titleLabel.setMinimumSize(new Dimension(60, 22));
        // The field gets the bounds and format pattern stored by the constructor, so those must be
        // set before this runs.
        textField = new FormattedTextField(new DecimalFormat(numberFormat), minValue, maxValue);
        textField.setValue(startValue);
        textField.setColumns(digits);
        textField.setMaximumSize(new Dimension(60, 22));

        setLayout(new BoxLayout( this, BoxLayout.X_AXIS));
        add(titleLabel);
        if (stepButtons >= 3) {
            stepDownLargeButton = createButton("<<<", -stepSizes[2]);
            add(stepDownLargeButton);
        }
        if (stepButtons >= 2) {
            stepDownMediumButton = createButton("<<", -stepSizes[1]);
            add(stepDownMediumButton);
        }
        // The small pair is always built. With stepButtons of 0, stepSizes[0] keeps its default of
        // 0.0, so these buttons step by zero.
        stepDownSmallButton = createButton("<", -stepSizes[0]);
        add(stepDownSmallButton);
        add(textField);
        // Any text change, typed or set from code, reaches the listeners. A replacement that
        // removes and then inserts text can therefore deliver two events.
        textField.getDocument().addDocumentListener(
                                                    new DocumentListener() {
                                                        public void insertUpdate(DocumentEvent e) {
                                                            Iterator it = m_listeners.iterator();
                                                            while (it.hasNext()) {
                                                                ActionListener listener = (ActionListener) it.next();
                                                                listener.actionPerformed(new ActionEvent(sender, 0, ""));
                                                            }
                                                        }

                                                        // Attribute changes do not alter the text, so they
                                                        // are not forwarded.
                                                        public void changedUpdate(DocumentEvent e) {
                                                        }

                                                        public void removeUpdate(DocumentEvent e) {
                                                            Iterator it = m_listeners.iterator();
                                                            while (it.hasNext()) {
                                                                ActionListener listener = (ActionListener) it.next();
                                                                listener.actionPerformed(new ActionEvent(sender, 0, ""));
                                                            }
                                                        }
                                                    });
        stepUpSmallButton = createButton(">", stepSizes[0]);
        add(stepUpSmallButton);
        if (stepButtons >= 2) {
            stepUpMediumButton = createButton(">>", stepSizes[1]);
            add(stepUpMediumButton);
        }
        if (stepButtons >= 3) {
            stepUpLargeButton = createButton(">>>", stepSizes[2]);
            add(stepUpLargeButton);
        }
        // The leading space separates the unit from the field.
        unitLabel = new JLabel(" " + units);
        unitLabel.setPreferredSize(new Dimension(25, 22));
        unitLabel.setMaximumSize(new Dimension(25, 22));
        add(unitLabel);
    }

    public void setUnitLabelSize(Dimension unitLabelSize) {
        unitLabel.setPreferredSize(unitLabelSize);
        unitLabel.setMaximumSize(unitLabelSize);
    }

    /**
     * Applying the same size as minimum, preferred and maximum pins the field's width in the
     * BoxLayout, and updateUI refreshes the panel's UI delegate.
     */
    public void setMaximumAndPreferredTextFieldSize(Dimension textFieldSize) {
        textField.setMaximumSize(textFieldSize);
        textField.setMinimumSize(textFieldSize);
        textField.setPreferredSize(textFieldSize);
        updateUI();
    }

    public void setMaximumAndPreferredTitleLabelSize(Dimension titleLabelSize) {
        titleLabel.setMaximumSize(titleLabelSize);
        titleLabel.setMinimumSize(titleLabelSize);
        titleLabel.setPreferredSize(titleLabelSize);
        updateUI();
    }

    public void addActionListener(ActionListener e) {
        m_listeners.add(e);
    }

    public double getTextFieldValue() {
        return textField.getValue();
    }

    /**
     * Only the bound is changed here; the button enabled states are refreshed on the next step
     * click.
     */
    public void setMaximumValue(double max_display_value) {
        maxValue = max_display_value;
        textField.setMaximumValue(maxValue);
    }

    public void setMinimumValue(double min_display_value) {
        minValue = min_display_value;
        textField.setMinimumValue(minValue);
    }

    /**
     * The text goes through the document, so registered listeners are notified of the change.
     */
    public void setTextField(String text) {
        textField.setText(text);
    }

    /**
     * Fixed at three entries, one for each of the small, medium and large steps.
     */
    private double[] stepSizes = new double[3];
    private double minValue;
    private double maxValue;
    private String units;
    private double startValue;
    private int digits;
    private String numberFormat;
    /**
     * Public and set to this instance in the constructor; it is the source of every event sent to
     * listeners.
     */
    public SpinBox sender;
    private JLabel titleLabel;
    private JLabel unitLabel;
    private FormattedTextField textField;
    private JButton stepUpSmallButton;
    private JButton stepUpMediumButton;
    private JButton stepUpLargeButton;
    private JButton stepDownSmallButton;
    private JButton stepDownMediumButton;
    private JButton stepDownLargeButton;
    private String spinboxLabel;
    private int stepButtons;

    /**
     * Listeners notified in insertion order on each document insert or remove.
     */
    private LinkedList<ActionListener> m_listeners = new LinkedList<>();

    private static final long serialVersionUID = 1482325898889393L;
}
