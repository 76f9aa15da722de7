/*
 * Builds the Swing form in which the two-compartment water fit is configured and started. The
 * constructor lays out a four-column grid holding the method choice, a start, minimum and maximum
 * spinner for each of A1, TC1, A2 and TC2, the repetition, iteration and evaluation counts, the
 * fit button and a progress bar. Pressing the button resets the bar and passes event FIT_EVENT_ID
 * to every listener added through addActionListener. The fitting frame reports back to the same
 * actionPerformed, which moves the bar with the fit's progress and sets it to 100 when the fit is
 * finished. The getters read the current spinner and combo values on each call.
 */
package org.alsavo.tdfdfit.waterreferencemodelling;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The conditions of the two-compartment fit: the fitting method, the start values and the allowed
 * ranges of the amplitudes (as fractions of the decay value at the first TE) and of the time
 * constants (ms), and the repetitions, iterations and function evaluations of the random
 * minimisation. The fit button sends event 0 to the listeners. As a listener of the fitting
 * frame, the panel shows the fit's progress. The parent frame is not used.
 */
public class TwoCompartmentWaterReferenceModelFittingConditionsPanel extends JPanel implements ActionListener {

	/**
	 * The order of these entries is the index that getFittingMethod returns, so inserting an entry
	 * shifts the meaning of every later index.
	 */
	private final JComboBox<String> m_fittingMethod = new JComboBox<String>(new String[] {"No fit", "Random minimisation"});
	// start, minimum, maximum of A1, TC1, A2, TC2
	private final JSpinner[][] m_parameterSpinners = new JSpinner[4][3];
	/**
	 * Each count spinner allows at least 1; the first number is the initial value and the last is
	 * the step.
	 */
	private final JSpinner m_repetitions = new JSpinner(new SpinnerNumberModel(20, 1, 1000, 1));
	private final JSpinner m_iterations = new JSpinner(new SpinnerNumberModel(200, 1, 100000, 10));
	private final JSpinner m_evaluations = new JSpinner(new SpinnerNumberModel(100, 1, 100000, 10));
	private final JButton m_fitButton = new JButton("Fit signals");
	private final JProgressBar m_progressBar = new JProgressBar(0, 100);
	private final LinkedList<ActionListener> m_actionListeners = new LinkedList<ActionListener>();

	public static final int FIT_EVENT_ID = 0;
	public static final String FIT_EVENT_CMD = "FIT";

	/**
	 * Row labels in the same order as the first index of m_parameterSpinners and
	 * PARAMETER_DEFAULTS.
	 */
	private static final String[] PARAMETER_NAMES = {"A1 (fraction)", "TC1 [ms]", "A2 (fraction)", "TC2 [ms]"};
	/**
	 * One row per parameter holding start, minimum and maximum, matching the spinner columns; for
	 * example, TC2 starts at 800 ms within 400 to 4000 ms.
	 */
	private static final double[][] PARAMETER_DEFAULTS = {{0.5, 0.0, 1.5}, {100, 10, 400}, {0.5, 0.0, 1.5}, {800, 400, 4000}};
	private static final long serialVersionUID = 1L;

	public TwoCompartmentWaterReferenceModelFittingConditionsPanel(JFrame parent) {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder("Fitting conditions"));
		// With zero rows, the grid grows as needed and fills four cells per row from left to
		// right. The method row is therefore padded with two blanks, and the next row starts with
		// a blank so that Start, Minimum and Maximum sit above the spinner columns.
		JPanel grid = new JPanel(new GridLayout(0, 4, 4, 4));
		grid.add(new JLabel("Method"));
		grid.add(m_fittingMethod);
		grid.add(new JLabel(""));
		grid.add(new JLabel(""));
		grid.add(new JLabel(""));
		grid.add(new JLabel("Start"));
		grid.add(new JLabel("Minimum"));
		grid.add(new JLabel("Maximum"));
		for (int p = 0; p < 4; p++) {
			grid.add(new JLabel(PARAMETER_NAMES[p]));
			for (int c = 0; c < 3; c++) {
				// Even rows are amplitudes and step by 0.05, odd rows are time constants and step
				// by 10; every spinner accepts 0 to 100000.
				m_parameterSpinners[p][c] = new JSpinner(new SpinnerNumberModel(PARAMETER_DEFAULTS[p][c], 0.0, 100000.0, p % 2 == 0 ? 0.05 : 10.0));
				grid.add(m_parameterSpinners[p][c]);
			}
		}
		grid.add(new JLabel("Repetitions"));
		grid.add(m_repetitions);
		grid.add(new JLabel("Iterations"));
		grid.add(m_iterations);
		grid.add(new JLabel("Evaluations"));
		grid.add(m_evaluations);
		// The last row holds only the button and the bar, so its two remaining cells stay empty.
		grid.add(m_fitButton);
		grid.add(m_progressBar);
		// Random minimisation is preselected, so getFittingMethod returns 1 until the user changes
		// the choice.
		m_fittingMethod.setSelectedIndex(1);
		m_fitButton.addActionListener(this);
		m_progressBar.setStringPainted(true);
		add(grid, BorderLayout.NORTH);
	}

	public void addActionListener(ActionListener listener) {
		m_actionListeners.add(listener);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A new event with this panel as source goes to each listener in the order it was added;
		// the listeners then read the conditions back through the getters.
		if (e.getSource() == m_fitButton) {
			m_progressBar.setValue(0);
			for (ActionListener listener : m_actionListeners) {
				listener.actionPerformed(new ActionEvent(this, FIT_EVENT_ID, FIT_EVENT_CMD));
			}
		}
		// Progress events come from the fitting frame. The bar's model pulls values outside 0 to
		// 100 into that range, and the finished event forces the bar to 100 whatever the last step
		// reported.
		if (e.getSource() instanceof TwoCompartmentWaterReferenceModelFittingFrame) {
			if (e.getID() == TwoCompartmentWaterReferenceModelFittingFrame.FIT_STEP_PROGRESS_EVENT_ID) {
				m_progressBar.setValue(((TwoCompartmentWaterReferenceModelFittingFrame) e.getSource()).getFittingProgress());
			}
			if (e.getID() == TwoCompartmentWaterReferenceModelFittingFrame.FIT_FINISHED_EVENT_ID) {
				m_progressBar.setValue(100);
			}
		}
	}

	/**
	 * 0 for no fit, 1 for the random minimisation.
	 */
	public int getFittingMethod() {
		return m_fittingMethod.getSelectedIndex();
	}

	private double value(int parameter, int column) {
		// The spinner models hold doubles, so the value is read as a Number and returned as a
		// double.
		return ((Number) m_parameterSpinners[parameter][column].getValue()).doubleValue();
	}

	public double getTC_Amplitude1_StartingValue() {
		return value(0, 0);
	}

	public double getMinimumAllowedTC_Amplitude_1() {
		return value(0, 1);
	}

	public double getMaximumAllowedTC_Amplitude_1() {
		return value(0, 2);
	}

	public double getTC_TimeConstant1_StartingValue() {
		return value(1, 0);
	}

	public double getMinimumAllowed_TC1_TimeConstant() {
		return value(1, 1);
	}

	public double getMaximumAllowed_TC1_TimeConstant() {
		return value(1, 2);
	}

	public double getTC_Amplitude2_StartingValue() {
		return value(2, 0);
	}

	public double getMinimum_Allowed_TC_Amplitude_2() {
		return value(2, 1);
	}

	public double getMaximum_Allowed_TC_Amplitude_2() {
		return value(2, 2);
	}

	public double getTC_TimeConstant2_StartingValue() {
		return value(3, 0);
	}

	public double getMinimumAllowed_TC2_TimeConstant() {
		return value(3, 1);
	}

	public double getMaximumAllowed_TC2_TimeConstant() {
		return value(3, 2);
	}

	public int getNumberOfFittingRepetitions() {
		return ((Number) m_repetitions.getValue()).intValue();
	}

	public int getNumberOfIterationsInRandomFit() {
		return ((Number) m_iterations.getValue()).intValue();
	}

	/**
	 * As with the other getters, the value is read from the spinner at the moment the fit asks for
	 * it, not cached.
	 */
	public int getNumberOfFunctionEvaluationsInRandomFit() {
		return ((Number) m_evaluations.getValue()).intValue();
	}
}
