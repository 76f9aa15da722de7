/*
 * Lets the user choose DICOM spectroscopy series in a tree, load one of them as the reference
 * water signal and several of them as a set for a two-compartment decay fit, and then hand the
 * results to the QuantitativeSVSContextDataContainer singleton. Selector events and the load
 * button route to the loaders, which read the first file of each series through getSVSData and
 * plot it; for the set, computeAndSetDecay reduces each spectrum to one mean magnitude per TE. A
 * fit request from the conditions panel runs performRandomFitting inside a SwingWorker, which
 * repeats a random minimization, averages the runs into m_minPars and m_errorMinPars and reports
 * progress through this frame's own action events. Two status fields record what has been loaded
 * and fitted, and Accept & Quit uses them to choose what to store and which status event to send.
 * A set must be loaded before a fit, and the result getters need a finished fit.
 */
package org.alsavo.tdfdfit.waterreferencemodelling;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.dcm4che2.data.DicomObject;
import org.alsavo.data.CSIData;
import org.alsavo.dicom.DicomDirectory;
import org.alsavo.dicom.DicomImageData;
import org.alsavo.dicom.DicomImageSeriesData;
import org.alsavo.dicom.FileInfo;
import org.alsavo.io.dicom.DicomHandler;
import org.alsavo.io.dicom.DicomHeader;
import org.alsavo.lib.Dialogs;
import org.alsavo.lib.DicomStringReformatter;
import org.alsavo.lib.DoubleRange;
import org.alsavo.lib.DualProgressBar;
import org.alsavo.lib.SwingWorker;
import org.alsavo.spectra.Spectra;
import org.alsavo.tdfdfit.CopyAndPastableResultAsTextDisplayer;
import org.alsavo.tdfdfit.SingleVoxelMeasuredSpectralData;
import org.alsavo.tdfdfit.TDFDFittingDefaults;
import org.alsavo.tdfdfit.TwoExponentialsModelRandomMininizer;
import org.alsavo.tdfdfit.quantitativeresults.QuantitativeSVSContextDataContainer;
import org.alsavo.xyplot.Curve;
import org.alsavo.xyplot.XYPlot;

/**
 * Acts both as the listener of its selector, conditions panel and buttons and as an event source:
 * notifyActionListeners sends status, progress and finish events to every listener added through
 * addActionListener, including the conditions panel registered in the constructor.
 */
public class TwoCompartmentWaterReferenceModelFittingFrame extends JFrame implements ActionListener {

	private final JFrame m_parent;
	private final JPanel m_contentPanel;
	private final JPanel m_seriesSelectorPanel;
	private final JPanel m_steeringPanel;
	private final JSplitPane m_horizontalSplitPane;
	private final JSplitPane m_verticalSplitPane;
	private final JButton m_loadSelectedSignalsButton;
	private final JButton m_fitAcceptButton;
	private final JButton m_fitCancelButton;
	private final XYPlot m_xySignalsPlot;
	private final XYPlot m_xyDecayPlot;
	private final XYPlot m_waterReferencePlot;
	private final JTabbedPane m_signalsTabbedPane;
	
	/**
	 * Positions of the two sliders on the signals plot, copied once when a two-compartment set is
	 * loaded.
	 */
	private int m_minimumSignalArrayIndex;
	private int m_maximumSignalArrayIndex;

	/**
	 * The single reference water spectrum; null until a reference series loads, and
	 * getReferenceWaterReal and getReferenceWaterImag dereference it, so they need the reference
	 * status to be OK or WATER_REF_SET_ONLY.
	 */
	private SingleVoxelMeasuredSpectralData m_svsReferenceWaterData;
	/**
	 * One spectrum per selected series of the two-compartment set, index-aligned with
	 * m_svsDataSeriesTEs and m_signalDecaySignal; null before the first load and set back to null
	 * by setAlsaVoSignalsFor2CompartmentControl when a series cannot be read, which is what
	 * performRandomFittingInThread checks before fitting.
	 */
	private SingleVoxelMeasuredSpectralData[] m_svsDataSeries;
	
	/**
	 * Echo time of the reference water spectrum, scaled by whichever loader set it.
	 */
	private double m_svsReferenceWaterTE;
	/**
	 * Echo times of the set, used as the x values of the decay plot and of the fit model.
	 */
	private double[] m_svsDataSeriesTEs;
	
	/**
	 * Mean magnitude per series from computeAndSetDecay, the y values being fitted; its first
	 * element scales the amplitude starting values and ranges in performRandomFitting.
	 */
	private double[] m_signalDecaySignal;
	
	/**
	 * Source of TWO_COMPARTMENT_SIGNALS_EVENT and REFERENCE_WATER_EVENT, and of the selected
	 * series numbers and file references that Accept & Quit stores.
	 */
	private final TwoCompartmentWaterReferenceModelFittingMeasuredSpectrumSelectionControl m_dicomFileSelector;
	/**
	 * Supplies every fitting option and sends FIT_EVENT_ID; it also listens to this frame's
	 * events.
	 */
	private final TwoCompartmentWaterReferenceModelFittingConditionsPanel m_fittingConditionsPanel;
	private JPanel m_fittingConditionPanel;

	private final DicomDirectory m_dicomDir;
	
	/**
	 * Listeners are called in registration order, on whichever thread raises the event.
	 */
	private LinkedList<ActionListener> m_actionListeners = new LinkedList<ActionListener>();
	
    public static final int USE_2_COMPARTMENT_VALUES = 1;
    public static final String USE_2COMPARTMENT_VALUES_STRING = "Use 2 compartment values";
    
    /**
     * Sent once per fit repetition from inside performRandomFitting; listeners read
     * getFittingProgress when they receive it.
     */
    public static final int FIT_STEP_PROGRESS_EVENT_ID = 100;
    public static final String FIT_STEP_PROGRESS_EVENT_CMD = "FIT_STEP_PROGRESS_EVENT_ID";
    
    /**
     * Sent once after the averaged results are stored in m_minPars and m_errorMinPars, still
     * inside performRandomFitting and before the fitted status changes.
     */
    public static final int FIT_FINISHED_EVENT_ID = 101;
    public static final String FIT_FINISHED_EVENT_CMD = "FIT_FINISHED_EVENT_ID";
       
    /**
     * Through the loaders that actionPerformed calls, moves from INITIAL to WATER_REF_SET_ONLY or
     * 2COMP_SET_ONLY when the first kind of signal is loaded, and to OK once both kinds have been
     * loaded in either order; Accept & Quit branches on it.
     */
    private int m_referenceSignalStatus = REFERENCE_WATER_STATUS_INITIAL_ID;
    /**
     * Becomes COMPARTMENTS_FITTED_ID when a fit worker finishes, and returns to
     * COMPARTMENTS_NOT_FITTED_ID whenever setAlsaVoSignalsFor2CompartmentControl begins a new set.
     */
    private int m_compartmentModelFittedSignalStatus = COMPARTMENTS_NOT_FITTED_ID; 
    /**
     * True from the start of a fit until its finished() callback; meanwhile no other fit starts
     * and the two-compartment series are not reloaded.
     */
    private boolean m_fitIsRunning = false;
    private static final String FIT_IS_RUNNING_MESSAGE = "<HTML> A fit is running <BR> Please wait until it has finished</HTML>";
    private static final String NO_SVS_DATA_MESSAGE = "<HTML> Cannot start fitting  <BR> No SVS data in the selected series; SVS-data expected!</HTML>";
    
    /*
     * Status variable identification codes REFERENCE_WATER
     */
    public static final int REFERENCE_WATER_STATUS_OK_ID = 1000;
    public static final int REFERENCE_WATER_STATUS_INITIAL_ID = 1001;
    public static final int REFERENCE_WATER_STATUS_2COMP_SET_ONLY_ID = 1002;
    public static final int REFERENCE_WATER_STATUS_WATER_REF_SET_ONLY_ID = 1003;
    
    
    /**
     * Values for m_compartmentModelFittedSignalStatus.
     */
    public static final int COMPARTMENTS_FITTED_ID = 2000;
    public static final int COMPARTMENTS_NOT_FITTED_ID = 2001;
    
    /**
     * Action commands sent alongside the status IDs of the same name when Accept & Quit closes the
     * window.
     */
    public static final String REFERENCE_WATER_STATUS_OK_CMD = "STATUS_OK";
    public static final String REFERENCE_WATER_STATUS_INITIAL_CMD = "STATUS_INITIAL";
    public static final String REFERENCE_WATER_STATUS_2COMP_SET_ONLY_CMD = "STATUS_2COMP_SET_ONLY";
    public static final String REFERENCE_WATER_STATUS_WATER_REF_SET_ONLY_CMD = "STATUS_WATER_REF_SET_ONLY";
    public static final String COMPARTMENTS_FITTED_CMD = "STATUS_COMPARMENT_MODEL_FITTED";
    public static final String COMPARTMENTS_NOT_FITTED_CMD = "STATUS_COMPARMENT_MODEL_NOT_FITTED";
    
    /**
     * Averaged fit result: A1 at index 0, TC1 in milliseconds at 1, A2 at 2, TC2 in milliseconds
     * at 3; null until the first fit repetition allocates it.
     */
    public double[] m_minPars;
    /**
     * Standard deviations of the repetitions, in the same order as m_minPars, with the
     * time-constant errors carried over to milliseconds.
     */
    public double[] m_errorMinPars;
    private DualProgressBar m_dualProgressBar;
    /**
     * Percentage of repetitions done, 100·i/N truncated; with N = 4 the progress events report 0,
     * 25, 50 and 75, never 100.
     */
    public int m_fittingProgressPercent = 0;
    /**
     * Chi-square at the starting parameters; each repetition overwrites it, so the result text
     * shows the last repetition's value.
     */
    private double m_initialFunctionValue;
    
    /**
     * Number of series in the last requested set, set before its files are read.
     */
    private int m_numberOf2ComponentWaterReferences = 0;
    
	private static final long serialVersionUID = 6482325998121123L;
	private final JScrollPane m_mainScrollPane;
    /**
     * Read by listeners on FIT_STEP_PROGRESS_EVENT_ID; performRandomFitting writes the value
     * inside the SwingWorker.
     */
    public int getFittingProgress(){
    	return m_fittingProgressPercent;
    }

	/**
	 * Builds the layout, registers this frame with the selector, the buttons and the conditions
	 * panel, and shows the window. It then opens a modal instruction dialog, so the constructor
	 * returns only after the user dismisses that message.
	 */
	public TwoCompartmentWaterReferenceModelFittingFrame(final JFrame parent, DicomDirectory dicomDir) {
		
		m_parent = parent;
		
		m_contentPanel = new JPanel();
		m_contentPanel.setLayout(new BorderLayout());
		
		m_seriesSelectorPanel = new JPanel();
		m_seriesSelectorPanel.setLayout(new BoxLayout(m_seriesSelectorPanel, BoxLayout.Y_AXIS));
		

		// The selector's tree allows multi-selection, so several series can form the
		// two-compartment set.
		m_dicomFileSelector = new TwoCompartmentWaterReferenceModelFittingMeasuredSpectrumSelectionControl(m_parent);
		
		m_dicomFileSelector.setDicomDir(dicomDir);		
		m_dicomDir = dicomDir;
		m_dicomFileSelector.setTreeMultiSelectable(true);
		m_dicomFileSelector.addActionListener(this);
		

		m_seriesSelectorPanel.add(m_dicomFileSelector);
		m_contentPanel.add(m_seriesSelectorPanel, BorderLayout.CENTER);

		m_steeringPanel = new JPanel();
		m_steeringPanel.setLayout(new BoxLayout(m_steeringPanel, BoxLayout.X_AXIS));
		m_steeringPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // action buttons
		m_loadSelectedSignalsButton = new JButton("Load selected signals");
		m_loadSelectedSignalsButton.addActionListener(this);
		

		m_fitAcceptButton = new JButton("Accept & Quit");
		m_fitAcceptButton.addActionListener(this);

		m_fitCancelButton = new JButton("Cancel & Quit");
		m_fitCancelButton.addActionListener(this);
		
		m_steeringPanel.add(Box.createHorizontalGlue());
		m_steeringPanel.add(m_loadSelectedSignalsButton);
		m_steeringPanel.add(Box.createHorizontalGlue());
		m_steeringPanel.add(m_fitAcceptButton);
		m_steeringPanel.add(Box.createHorizontalGlue());
		m_steeringPanel.add(m_fitCancelButton);
		m_steeringPanel.add(Box.createHorizontalGlue());

		m_steeringPanel.setMaximumSize(new Dimension(1024, 100));
		m_contentPanel.add(m_steeringPanel, BorderLayout.SOUTH);
		// Two-way link: the panel sends fit requests here and receives this frame's status,
		// progress and finish events.
		m_fittingConditionsPanel = new TwoCompartmentWaterReferenceModelFittingConditionsPanel(m_parent);
		m_fittingConditionsPanel.addActionListener(this);
		this.addActionListener(m_fittingConditionsPanel);
		m_xySignalsPlot = new XYPlot("Selected Signals (Frequency Domain)", this);
		// The defaults are loaded on each construction; in the frequency-domain display a ppm unit
		// turns the x axis around.
		TDFDFittingDefaults defs = TDFDFittingDefaults.getInstance();
		defs.load();
		if (defs.getProperty("display domain").compareTo("freq-domain") == 0 ) {
			if (defs.getProperty("display unit").compareTo("fd_ppm") == 0) {
				m_xySignalsPlot.setDisplayXReversed(true);
			} else {
				m_xySignalsPlot.setDisplayXReversed(false);
			}
		}
		m_xySignalsPlot.setDisplayXReversed(true);
		// The decay plot's x axis is TE, drawn increasing to the right.
		m_xyDecayPlot = new XYPlot("Exponential Decay of Selected Frequency Range", this);
		m_xyDecayPlot.setDisplayXReversed(false);
		m_waterReferencePlot = new XYPlot("Water reference signal", this);
		if (defs.getProperty("display domain").compareTo("freq-domain") == 0 ) {
			if (defs.getProperty("display unit").compareTo("fd_ppm") == 0) {
				m_waterReferencePlot.setDisplayXReversed(true);
			} else {
				m_waterReferencePlot.setDisplayXReversed(false);
			}
		}
		// Tab indexes matter: the loaders select 1 for the decay and 2 for the water reference, so
		// reordering these tabs changes what they show.
		m_signalsTabbedPane = new JTabbedPane();
		m_signalsTabbedPane.addTab("Signals", m_xySignalsPlot);
		m_signalsTabbedPane.addTab("Decay", m_xyDecayPlot);
		m_signalsTabbedPane.addTab("Water reference signal", m_waterReferencePlot);
		
		// Conditions and plots sit side by side above the series selector.
		m_horizontalSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, m_fittingConditionsPanel,
				m_signalsTabbedPane);
		

		m_verticalSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_horizontalSplitPane,
				m_dicomFileSelector);
		
		m_signalsTabbedPane.setSelectedIndex(0);

		m_contentPanel.add(m_verticalSplitPane, BorderLayout.NORTH);
		m_mainScrollPane = new JScrollPane(m_contentPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		setContentPane(m_mainScrollPane);

		// Closing the window disposes it without notifying listeners or writing to the shared
		// container, like Cancel & Quit.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				dispose();
			}
		});
		// Packing first gives the frame its real width and height, which the centering below uses.
		pack();
		setTitle("Water Reference Signal(s) Definition");

		if (parent != null) {
			Point parentLoc = parent.getLocation();
			Point centerLocation;
			if (parentLoc.x == 0 || parentLoc.x == 0) {
				// Centers on the screen and clamps at 0 when the frame is larger than the screen,
				// so its top-left corner stays visible.
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				int width = (int) screenSize.getWidth() / 2 - this.getWidth() / 2;
				int height = (int) screenSize.getHeight() / 2 - this.getHeight() / 2;
				if (width < 0) {
					width = 0;
				}
				if (height < 0) {
					height = 0;
				}
				centerLocation = new Point(width, height);
			} else {
				// Centers on the parent; for example, a parent at (100, 50) of 800×600 and a
				// 400×300 frame give (100 + 400 − 200, 50 + 300 − 150) = (300, 200).
				centerLocation = new Point(parent.getX() + parent.getWidth() / 2 - this.getWidth()
						/ 2, parent.getY() + parent.getHeight() / 2 - this.getHeight() / 2);
			}
			setLocation(centerLocation);
		}

		setVisible(true);
		// showMessageDialog is modal and blocks here until the user closes it.
		JOptionPane.showMessageDialog(m_parent,
            "Please define: \n 1. Reference water signal (same TE) \n 2. The 2 compartment reference water signals.\n Then press fit signals button. \n Finally close dialog by pressing 'Accept and Quit'.",
            "No water reference signals defined yet!",
            JOptionPane.INFORMATION_MESSAGE);
        
	}
	
	/**
	 * Dispatches by event source; the sources are distinct objects, so one event takes at most one
	 * branch.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object sender = e.getSource();
		// call from the dicom file selector panel (from the mouse listener)
		if (sender == m_dicomFileSelector) {
			// TWO_COMPARTMENT_SIGNALS_EVENT from the selector loads the selected series as the two-compartment set,
			// and REFERENCE_WATER_EVENT loads the single reference water signal.
			if(e.getID() == TwoCompartmentWaterReferenceModelFittingMeasuredSpectrumSelectionControl.TWO_COMPARTMENT_SIGNALS_EVENT) {
				setAlsaVoSignalsFor2CompartmentControl();
			}
			if (e.getID() == TwoCompartmentWaterReferenceModelFittingMeasuredSpectrumSelectionControl.REFERENCE_WATER_EVENT) {
				setAlsaVoReferenceWaterSignal();
			}

		}
		if (sender == m_fittingConditionsPanel) {
			// FIT_EVENT_ID from the conditions panel requests a fit; a fitting method of 0 is ignored
			// here.
			if (e.getID() == TwoCompartmentWaterReferenceModelFittingConditionsPanel.FIT_EVENT_ID) {
				if (m_fittingConditionsPanel.getFittingMethod() != 0) {
					performRandomFittingInThread();
				}
			}
		}
		// With exactly one series selected the button loads the reference water signal; any other
		// count goes to the two-compartment loader, which ignores an empty selection, so a
		// one-series set cannot be loaded through this button.
		if (e.getSource() == m_loadSelectedSignalsButton) {
			int[] selectedSeries = m_dicomFileSelector.getSelectedSeriesNumbers();
			if (selectedSeries.length == 1) {
				setAlsaVoReferenceWaterSignal();
			} else {
				setAlsaVoSignalsFor2CompartmentControl();
			}
			
		}
		// The outer choice is whether a fit has finished and the inner choice is the reference
		// status. Each accepted path sends that status ID to the listeners and hides the window
		// rather than disposing it; answering No leaves everything as it is.
		if (e.getSource() == m_fitAcceptButton) {

			
			if (m_compartmentModelFittedSignalStatus == COMPARTMENTS_NOT_FITTED_ID) {
				int selection = JOptionPane.showConfirmDialog(m_parent, "Two compartment reference signals not fitted: Continue accept and quit?", "No 2 compartment fit available!", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
				// showConfirmDialog returns 0 for YES_OPTION.
				if (selection == 0) {
					// On this unfitted path, OK status only notifies listeners and hides the
					// window; nothing is written to the shared container.
					if (m_referenceSignalStatus == REFERENCE_WATER_STATUS_OK_ID) {
						notifyActionListeners(REFERENCE_WATER_STATUS_OK_ID, REFERENCE_WATER_STATUS_OK_CMD);
						this.setVisible(false);
					}
					
					if (m_referenceSignalStatus == REFERENCE_WATER_STATUS_INITIAL_ID) {
						int selection2 = JOptionPane.showConfirmDialog(m_parent, "No reference water and 2 compartment reference signals set: Continue accept and quit?", "No water reference signals defined at all!", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
						if (selection2 == 0) {
							notifyActionListeners(REFERENCE_WATER_STATUS_INITIAL_ID, REFERENCE_WATER_STATUS_INITIAL_CMD);
							this.setVisible(false);
						}
					}
					
					// Only notifies after confirmation; without a fit the loaded set is not
					// stored.
					if (m_referenceSignalStatus == REFERENCE_WATER_STATUS_2COMP_SET_ONLY_ID) {
						int selection3 = JOptionPane.showConfirmDialog(m_parent, "Reference water signal not set: Continue accept and quit?", "Reference water signal not defined!", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
						if (selection3 == 0) {
							notifyActionListeners(REFERENCE_WATER_STATUS_2COMP_SET_ONLY_ID, REFERENCE_WATER_STATUS_2COMP_SET_ONLY_CMD);
							this.setVisible(false);
						}
					}
					
					// Stores the reference water time-domain real and imaginary parts and flags
					// the two-compartment model as unset.
					if (m_referenceSignalStatus == REFERENCE_WATER_STATUS_WATER_REF_SET_ONLY_ID) {
						int selection4 = JOptionPane.showConfirmDialog(m_parent, "Two compartment reference signals not set: Continue Accept and Quit?", "Two compartment reference signals not defined!", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
						if (selection4 == 0) {
							QuantitativeSVSContextDataContainer waterRefData = QuantitativeSVSContextDataContainer.getInstance();
							waterRefData.setTwoCompartmentModelSet(false);
							waterRefData.setSimpleWaterRefefenceSignalSet(true);
							waterRefData.setWaterReferenceSignalReal(this.getReferenceWaterReal());
							waterRefData.setWaterReferenceSignalImag(this.getReferenceWaterImag());
							notifyActionListeners(REFERENCE_WATER_STATUS_WATER_REF_SET_ONLY_ID, REFERENCE_WATER_STATUS_WATER_REF_SET_ONLY_CMD);
							this.setVisible(false);
						}
					}
				}
				
				
			} else {
				
				// Full hand-over: file references, both flags, fitted amplitudes and time
				// constants with their errors, the reference water signal and every
				// two-compartment signal. m_minPars is set here because the fitted status is
				// reached only after performRandomFitting has stored it.
				if (m_referenceSignalStatus == REFERENCE_WATER_STATUS_OK_ID) {
					QuantitativeSVSContextDataContainer waterRefData = QuantitativeSVSContextDataContainer.getInstance();
					waterRefData.setSpectroscopyDicomWaterFileReferences(m_dicomFileSelector.getSelectedSeriesFileReferences());
					
					waterRefData.setTwoCompartmentModelSet(true);
					waterRefData.setSimpleWaterRefefenceSignalSet(true);
					// Amplitudes and time constants pass through float getters; the time constants
					// are in milliseconds.
					waterRefData.setAmp1_TCM(this.getAmplitude_A1());
					waterRefData.setAmp2_TCM(this.getAmplitude_A2());
					waterRefData.setTC1_TCM(this.getTimeConstant_TC1());
					waterRefData.setTC2_TCM(this.getTimeConstant_TC2());
					waterRefData.setErrAmp1_TCM(this.getErrorAmplitude_A1());
					waterRefData.setErrAmp2_TCM(this.getErrorAmplitude_A2());
					waterRefData.setErrTC1_TCM(this.getErrorTimeConstant_TC1());
					waterRefData.setErrTC2_TCM(this.getErrorTimeConstant_TC2());
					waterRefData.setWaterReferenceSignalReal(this.getReferenceWaterReal());
					waterRefData.setWaterReferenceSignalImag(this.getReferenceWaterImag());
					// One row per loaded series for each of the real and imaginary time-domain
					// parts.
					waterRefData.set2CompartmentModelSignals(this.getNumberOf2ComponentWaterReferences(), this.getReference2CompartmentModelWaterReal(), this.getReference2CompartmentModelWaterImag());
					
					waterRefData.setFittedSpectrumFileNames(m_dicomFileSelector.getSelected2CompartmentWaterReferences());
					waterRefData.setReferenceWaterDefinedFileName(m_dicomFileSelector.getSelectedSingleWaterReference());
					
					notifyActionListeners(REFERENCE_WATER_STATUS_OK_ID, REFERENCE_WATER_STATUS_OK_CMD);
					this.setVisible(false);
				}
				
				if (m_referenceSignalStatus == REFERENCE_WATER_STATUS_INITIAL_ID) {
					int selection2 = JOptionPane.showConfirmDialog(m_parent, "No reference water and 2 compartment reference signals set: Continue accept and quit?", "No water reference signals defined at all!", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
					if (selection2 == 0) {
						notifyActionListeners(REFERENCE_WATER_STATUS_INITIAL_ID, REFERENCE_WATER_STATUS_INITIAL_CMD);
						this.setVisible(false);
						
					}
				}
				
				// Stores the fit results and the set's signals but marks the simple reference as
				// unset.
				if (m_referenceSignalStatus == REFERENCE_WATER_STATUS_2COMP_SET_ONLY_ID) {
					int selection3 = JOptionPane.showConfirmDialog(m_parent, "Reference water signal not set: Continue accept and quit?", "Reference water signal not defined!", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
					if (selection3 == 0) {
						
						
						QuantitativeSVSContextDataContainer waterRefData = QuantitativeSVSContextDataContainer.getInstance();
						
						waterRefData.setTwoCompartmentModelSet(true);
						waterRefData.setSimpleWaterRefefenceSignalSet(false);
						waterRefData.setAmp1_TCM(this.getAmplitude_A1());
						waterRefData.setAmp2_TCM(this.getAmplitude_A2());
						waterRefData.setTC1_TCM(this.getTimeConstant_TC1());
						waterRefData.setTC2_TCM(this.getTimeConstant_TC2());
						waterRefData.setErrAmp1_TCM(this.getErrorAmplitude_A1());
						waterRefData.setErrAmp2_TCM(this.getErrorAmplitude_A2());
						waterRefData.setErrTC1_TCM(this.getErrorTimeConstant_TC1());
						waterRefData.setErrTC2_TCM(this.getErrorTimeConstant_TC2());
						waterRefData.set2CompartmentModelSignals(this.getNumberOf2ComponentWaterReferences(), this.getReference2CompartmentModelWaterReal(), this.getReference2CompartmentModelWaterImag());
						
						waterRefData.setFittedSpectrumFileNames(m_dicomFileSelector.getSelected2CompartmentWaterReferences());
					                        
						notifyActionListeners(REFERENCE_WATER_STATUS_2COMP_SET_ONLY_ID, REFERENCE_WATER_STATUS_2COMP_SET_ONLY_CMD);
						this.setVisible(false);
					}
				}
				
				// Stores only the reference water signal and its file name.
				if (m_referenceSignalStatus == REFERENCE_WATER_STATUS_WATER_REF_SET_ONLY_ID) {
					int selection4 = JOptionPane.showConfirmDialog(m_parent, "Two compartment reference signals not set: Continue Accept and Quit?", "Two compartment reference signals not defined!", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
					if (selection4 == 0) {
						
						
						QuantitativeSVSContextDataContainer waterRefData = QuantitativeSVSContextDataContainer.getInstance();
						waterRefData.setTwoCompartmentModelSet(false);
						waterRefData.setSimpleWaterRefefenceSignalSet(true);
						waterRefData.setReferenceWaterDefinedFileName(m_dicomFileSelector.getSelectedSingleWaterReference());
						waterRefData.setWaterReferenceSignalReal(this.getReferenceWaterReal());
						waterRefData.setWaterReferenceSignalImag(this.getReferenceWaterImag());
						
						notifyActionListeners(REFERENCE_WATER_STATUS_WATER_REF_SET_ONLY_ID, REFERENCE_WATER_STATUS_WATER_REF_SET_ONLY_CMD);
						
				                        
						this.setVisible(false);
					}
				}
			
			}
			
		}

		// Disposes without notifying listeners, so they keep whatever state they had.
		if (e.getSource() == m_fitCancelButton) {
			this.dispose();
		}

	}

	/**
	 * Fits the TwoExponentialsModelRandomMininizer model to the decay N times, each time with
	 * bounds and start values read afresh from the conditions panel. It then averages the N
	 * parameter sets [A1, rate1, A2, rate2]. m_minPars and m_errorMinPars are allocated inside the
	 * loop, so the summary after it relies on at least one repetition having run.
	 */
	public void performRandomFitting() {
		int numberOfFittingRepetitions = m_fittingConditionsPanel.getNumberOfFittingRepetitions();
		int numberOfIterationsInRandomFit = m_fittingConditionsPanel.getNumberOfIterationsInRandomFit();
		int numberOfFunctionEvaluationsInRandomFit = m_fittingConditionsPanel.getNumberOfFunctionEvaluationsInRandomFit();
		double allMinPars[][] = new double[numberOfFittingRepetitions][4];
		double minFncVals[] =  new double[numberOfFittingRepetitions];
		DoubleRange[] parameterRanges = new DoubleRange[4];

		for (int i = 0; i < numberOfFittingRepetitions; i++) {
      // assemble the data: get options from the conditions panel

			double[] startingPars = new double[4];
			// Amplitude starting values are fractions of the first decay value, and time constants
			// become rates 1/(TC/1000); for example, a factor 0.6 on a first value of 1000 gives
			// 600, and 80 gives 12.5.
			startingPars[0] = m_fittingConditionsPanel.getTC_Amplitude1_StartingValue() * m_signalDecaySignal[0];
			startingPars[1] = 1.0 / (m_fittingConditionsPanel.getTC_TimeConstant1_StartingValue() / 1000.0);
			startingPars[2] = m_fittingConditionsPanel.getTC_Amplitude2_StartingValue() * m_signalDecaySignal[0];
			startingPars[3] = 1.0 / (m_fittingConditionsPanel.getTC_TimeConstant2_StartingValue() / 1000.0);
			double ampValMin = m_fittingConditionsPanel.getMinimumAllowedTC_Amplitude_1() * m_signalDecaySignal[0];
			double ampValMax = m_fittingConditionsPanel.getMaximumAllowedTC_Amplitude_1() * m_signalDecaySignal[0];
			parameterRanges[0] = new DoubleRange(ampValMin, ampValMax);
			// A reciprocal reverses order, so the largest allowed time constant gives the smallest
			// rate: allowed values of 20 to 200 give the range 5 to 50.
			double tcValMin =  1.0 / (m_fittingConditionsPanel.getMaximumAllowed_TC1_TimeConstant() / 1000.0);
			double tcValMax =  1.0 / (m_fittingConditionsPanel.getMinimumAllowed_TC1_TimeConstant() / 1000.0);
			parameterRanges[1] = new DoubleRange(tcValMin, tcValMax);
			ampValMin = m_fittingConditionsPanel.getMinimum_Allowed_TC_Amplitude_2() * m_signalDecaySignal[0];
			ampValMax = m_fittingConditionsPanel.getMaximum_Allowed_TC_Amplitude_2() * m_signalDecaySignal[0];
			parameterRanges[2] = new DoubleRange(ampValMin, ampValMax);
			tcValMax =  1.0 / (m_fittingConditionsPanel.getMinimumAllowed_TC2_TimeConstant() / 1000.0);
			tcValMin =  1.0 / (m_fittingConditionsPanel.getMaximumAllowed_TC2_TimeConstant() / 1000.0);
			parameterRanges[3] = new DoubleRange(tcValMin, tcValMax);
      
			// A fresh minimizer is built for each repetition and given the TEs, the decay, the
			// start values and the ranges.
			TwoExponentialsModelRandomMininizer rndMin = new TwoExponentialsModelRandomMininizer();
			rndMin.setXValues(m_svsDataSeriesTEs);
			double[] signal = new double[m_svsDataSeriesTEs.length];
			signal = rndMin.getSignal(startingPars);
        
			rndMin.setYValues(m_signalDecaySignal);
			rndMin.setStartParameters(startingPars);
			rndMin.setParameterRanges(parameterRanges);
      
			// Recorded before minimizing so the summary can set the starting chi-square against
			// the fitted one.
			m_initialFunctionValue = rndMin.fnc(startingPars);
      
			rndMin.performRandomMinimization(numberOfFunctionEvaluationsInRandomFit, numberOfIterationsInRandomFit, false);
			double[] minPars = new double[4];
			minPars = rndMin.getMinimizingParameters();
			allMinPars[i][0] = minPars[0];
			allMinPars[i][1] = minPars[1];
			allMinPars[i][2] = minPars[2];
			allMinPars[i][3] = minPars[3];
			// Chi-square reached by this repetition, averaged after the loop.
			minFncVals[i] = rndMin.getMinimumFucntionValue();
			DecimalFormat formatter = new DecimalFormat("0.00E00");
			String info =	"Initial ChiSq = " + formatter.format(m_initialFunctionValue)  + "\t" + "ChiSq         = " + formatter.format(minFncVals[i]) + "\t" + "A[1]          = " + formatter.format(allMinPars[i][0]) + "\t"	+ "TC[1]         = " +	formatter.format(1000/allMinPars[i][1]) + "\t" + "A[2]          = " + formatter.format(allMinPars[i][2]) + "\t"	+ "TC[2]         = " +	formatter.format(1000/allMinPars[i][3]);
			signal = rndMin.getSignal(minPars);
			double[] residue = new double[signal.length];
			double[] zeroLine = new double[signal.length];
			for (int k = 0; k < signal.length; k++) {
				// The residue is model minus measurement, shifted by minus 10% of the first decay
				// value; with a first value of 1000, a perfect fit plots at −100.
				residue[k] = signal[k]-m_signalDecaySignal[k] - m_signalDecaySignal[0]*0.1;
				zeroLine[k] = 0.0;
			} //for k
			Curve curveModelSignal = new Curve(m_svsDataSeriesTEs, signal);
			
			curveModelSignal.setColor(Color.RED);
			curveModelSignal.setStyle(Curve.STYLE_LINE_AND_MARKERS);
			// The plot is cleared on every repetition, so after the loop it shows only the last
			// repetition's measured (black), model (red), zero (orange) and residue (green)
			// curves.
			m_xyDecayPlot.deleteAllCurves();
			Curve curveMeasuredSignal = new Curve(m_svsDataSeriesTEs, m_signalDecaySignal);
			
			curveMeasuredSignal.setColor(Color.BLACK);
			curveMeasuredSignal.setStyle(Curve.STYLE_LINE_AND_MARKERS);
			m_xyDecayPlot.addCurve(curveMeasuredSignal, true);
			
			// Reallocated on each repetition and filled only after the loop.
			m_minPars = new double[4];
			m_errorMinPars = new double[4];
			m_xyDecayPlot.addCurve(curveModelSignal, true);
			Curve zeroCurve = new Curve(m_svsDataSeriesTEs, zeroLine);
			zeroCurve.setColor(Color.ORANGE);
			m_xyDecayPlot.addCurve(zeroCurve, true);
			Curve curveResidue =  new Curve(m_svsDataSeriesTEs, residue);
			curveResidue.setColor(Color.GREEN);
			curveResidue.setStyle(Curve.STYLE_LINE_AND_MARKERS);
			m_xyDecayPlot.addCurve(curveResidue, true);
			// send event to update the progress bar
			m_fittingProgressPercent = (int) (100.0 * i / numberOfFittingRepetitions);
			notifyActionListeners(TwoCompartmentWaterReferenceModelFittingFrame.FIT_STEP_PROGRESS_EVENT_ID, TwoCompartmentWaterReferenceModelFittingFrame.FIT_STEP_PROGRESS_EVENT_CMD);
			m_fittingProgressPercent = (int) (100.0 * i / numberOfFittingRepetitions);
		} // each iteration
		double a1 = 0.0;
		double a2 = 0.0;
		double tc1 = 0.0;
		double tc2 = 0.0;
		double chisq = 0;
		// Sums over the N repetitions of each parameter and of chi-square, for the means below.
		for (int i = 0; i <numberOfFittingRepetitions; i++) {
			a1 += allMinPars[i][0];
			a2 += allMinPars[i][2];
			tc1 += allMinPars[i][1];
			tc2 += allMinPars[i][3];
			chisq += minFncVals[i];
		}
		double avgA1 = a1 / (numberOfFittingRepetitions);
		double avgA2 = a2 / (numberOfFittingRepetitions);
		double avgTC1 = tc1 / (numberOfFittingRepetitions);
		double avgTC2 = tc2 / (numberOfFittingRepetitions);
		double avgChisq = chisq / (numberOfFittingRepetitions);
		double stDevA1 = 0.0;
		double stDevA2 = 0.0;
		double stDevTC1 = 0.0;
		double stDevTC2 = 0.0;
		double stDevChisq = 0.0;
		// Population standard deviation (divided by N, not N − 1); a single repetition gives zero.
		for (int i = 0; i < (numberOfFittingRepetitions); i++) {
			stDevA1 += (allMinPars[i][0]-avgA1)*(allMinPars[i][0]-avgA1);
			stDevA2 += (allMinPars[i][2]-avgA2)*(allMinPars[i][2]-avgA2);
			stDevTC1 += (allMinPars[i][1]-avgTC1)*(allMinPars[i][1]-avgTC1);
			stDevTC2 += (allMinPars[i][3]-avgTC2)*(allMinPars[i][3]-avgTC2);
			stDevChisq += (minFncVals[i]-avgChisq)*(minFncVals[i]-avgChisq);
		}
		stDevA1 = Math.sqrt(stDevA1/(numberOfFittingRepetitions));
		stDevA2 = Math.sqrt(stDevA2/(numberOfFittingRepetitions));
		stDevTC1 = Math.sqrt(stDevTC1/(numberOfFittingRepetitions));
		stDevTC2 =Math.sqrt(stDevTC2/(numberOfFittingRepetitions));
		stDevChisq =Math.sqrt(stDevChisq/(numberOfFittingRepetitions));
		DecimalFormat formatter = new DecimalFormat("0.0E00");
		DecimalFormat formatter2 = new DecimalFormat("0.0000E00");
		DecimalFormat formatter3 = new DecimalFormat("0.00E00");
		// One-line summary drawn on the decay plot, with time constants turned back into
		// milliseconds as 1000 divided by the mean rate.
		String info =	"A[1]= " +  formatter.format(avgA1) + " TC[1]= " +  formatter.format(1000/avgTC1)
            + " A[2]=  " + formatter.format(avgA2)
            + " TC[2]= " + formatter.format(1000/avgTC2)
            + "Chisq= " + formatter.format(avgChisq);
		// Tab-separated table for copying; each time-constant interval lists 1000 over the maximum
		// rate first, which is the smallest allowed time constant.
		String info2 =	"Initial Chisq\t" + formatter2.format(m_initialFunctionValue)+"\n"+
            "Chisq\t" + formatter2.format(avgChisq)+" +/- " + formatter2.format(stDevChisq)+"\n\n"+
            "A[1 ]\t" + formatter2.format(avgA1)+" +/- " + formatter2.format(stDevA1) + " on value interval ["+ formatter3.format(parameterRanges[0].getMinimum()) +" , " + formatter3.format(parameterRanges[0].getMaximum()) + " ] \n"+
            "A[2 ]\t" + formatter2.format(avgA2)+" +/- " + formatter2.format(stDevA2) + " on value interval ["+ formatter3.format(parameterRanges[2].getMinimum()) +" , " + formatter3.format(parameterRanges[2].getMaximum()) + " ] \n"+
            "TC[1]\t" + formatter2.format(1000/avgTC1)+" +/- " + formatter2.format(1000*stDevTC1/(avgTC1*avgTC1)) + " on value interval [" + formatter3.format(1000/parameterRanges[1].getMaximum()) + " , "+ formatter3.format(1000/parameterRanges[1].getMinimum()) + "] \n"+
            "TC[2]\t" + formatter2.format(1000/avgTC2)+" +/- " + formatter2.format(1000*stDevTC2/(avgTC2*avgTC2)) + " on value interval [" + formatter3.format(1000/parameterRanges[3].getMaximum()) + " , "+ formatter3.format(1000/parameterRanges[3].getMinimum()) + "] \n";
		// Time constants are stored as 1000/mean rate, and their errors by first-order propagation
		// as 1000·σ/r²; a mean rate of 12.5 with σ 0.5 gives 80 ms ± 3.2 ms.
		m_minPars[0] = avgA1;
		m_minPars[2] = avgA2;
		m_minPars[1] = 1000/avgTC1;
		m_minPars[3] = 1000/avgTC2;
		m_errorMinPars[0] = stDevA1;
		m_errorMinPars[2] = stDevA2;
		m_errorMinPars[1] = 1000*stDevTC1/(avgTC1*avgTC1);
		m_errorMinPars[3] = 1000*stDevTC2/(avgTC2*avgTC2);
		// Listeners receive this from inside the SwingWorker's construct(), before its finished()
		// sets the fitted status.
		notifyActionListeners(TwoCompartmentWaterReferenceModelFittingFrame.FIT_FINISHED_EVENT_ID, TwoCompartmentWaterReferenceModelFittingFrame.FIT_FINISHED_EVENT_CMD);
		m_xyDecayPlot.setInfoString(info, Color.blue);
		new CopyAndPastableResultAsTextDisplayer(m_parent, info2, "Fitting parameters Result Frame");
		// Flags the shared container as fitted; the frame's own status changes later, in
		// finished().
		QuantitativeSVSContextDataContainer waterRefData = QuantitativeSVSContextDataContainer.getInstance();
		waterRefData.setTwoCompartmentModelFitted(true);
		
		
	} // performRandomFitting
  
    /**
     * The fitted status changes only in finished(), after performRandomFitting has returned, and
     * until then Accept treats the model as not fitted. A fit starts only once the two-compartment
     * series have been loaded and no other fit is running.
     */
    private void performRandomFittingInThread() {
    	if (m_fitIsRunning) {
    		Dialogs.messageBox(m_parent, FIT_IS_RUNNING_MESSAGE);
    	} else if (m_svsDataSeries != null) {
    		m_fitIsRunning = true;
    		SwingWorker worker =  new SwingWorker() {
    			@Override
    			public Object construct() {
    				performRandomFitting();
    				return null;
    			}

    			@Override
    			public void finished() {
    				m_compartmentModelFittedSignalStatus= COMPARTMENTS_FITTED_ID;
    				m_fitIsRunning = false;
    			}
    		};
    		worker.start();
    	} else {
    		JOptionPane.showMessageDialog(this.rootPane, "No two component water reference spectra are set!");
    	}
    }
	/**
	 * Reads the first file of the single selected series through the Siemens-specific header map
	 * and accepts it as single voxel when sSpecPara.lFinalMatrixSizePhase is missing or 1. Its TE
	 * is divided by 1E06, whereas setAlsaVoReferenceWaterSignal divides by 1000.0.
	 */
	private void setReferenceWaterSignal() {
		LinkedList<String> selectedSeriesFileReferences;
		int[] selectedSeries = m_dicomFileSelector.getSelectedSeriesNumbers();
		// The first selected entry is read before the count is checked, so at least one series
		// must be selected.
		selectedSeriesFileReferences = m_dicomDir.getImageFileReferencesOfSeriesNumber(selectedSeries[0]);
		if (selectedSeries.length > 1) {
			new Dialogs();
			Dialogs.messageBox(m_parent, "<HTML> Please select only one series <BR> that contains the unwatersuppressed response</HTML>");
		} else {
        	if (m_dicomFileSelector.isImageSeries()) {
        		new Dialogs();
        		Dialogs.messageBox(m_parent, "<HTML> Series contains image data <BR> Please select only series containing spectroscopic data <BR> that contains the unwatersuppressed response</HTML>");	
        	} else {
				DicomImageData d_ima_data = new DicomImageData(selectedSeriesFileReferences.getFirst());
				LinkedHashMap ssd = d_ima_data.getSiemensSpecificDataFromFile();
				int dim3 = 1;
				int dim2 = 1;
				int dim1 = 1;
				if ((String) ssd.get("sSpecPara.lFinalMatrixSizePhase") != null) {
					dim1 = new Integer((String) ssd.get("sSpecPara.lFinalMatrixSizePhase"));
				}
				if ((String) ssd.get("sSpecPara.lFinalMatrixSizePhase") != null) {
					dim2 = new Integer((String) ssd.get("sSpecPara.lFinalMatrixSizePhase"));
				}
				dim3 = 1;
				if (dim1 == 1 && dim2 == 1 && dim3 == 1) {
					FileInfo fi = d_ima_data.getHeader();
					SingleVoxelMeasuredSpectralData specData = new SingleVoxelMeasuredSpectralData(fi.getNonImageData());
					specData.setDicomHeaderInfo(fi);
					specData.setSiemensSpecificDicomHeaderInfo(d_ima_data.getSiemensSpecificDataFromFile());
					
					m_svsReferenceWaterData = specData;
					m_svsReferenceWaterTE = specData.getTE() / 1E06;
					m_signalsTabbedPane.setSelectedIndex(2);
					m_waterReferencePlot.deleteAllCurves();
					m_waterReferencePlot.addCurve(specData.getAbsorptionCurveFDPoints(), true);
					
					// SET REFERENCE SIGNAL
					if (m_referenceSignalStatus ==  REFERENCE_WATER_STATUS_2COMP_SET_ONLY_ID) {
						m_referenceSignalStatus = REFERENCE_WATER_STATUS_OK_ID;
					} else {
						m_referenceSignalStatus = REFERENCE_WATER_STATUS_WATER_REF_SET_ONLY_ID;
					}
				} // if SVS data
        	} // End if image-series
		}
	}
    
    /**
     * Loads the reference water from the first file of exactly one selected spectroscopy series
     * through getSVSData. A multi-selection, an image series or an unreadable file each shows a
     * message and leaves the previous reference and status unchanged.
     */
    private void setAlsaVoReferenceWaterSignal() {
		LinkedList<String> selectedSeriesFileReferences;
		int[] selectedSeries = m_dicomFileSelector.getSelectedSeriesNumbers();
		// The first selected entry is read before the count is checked, so at least one series
		// must be selected.
		selectedSeriesFileReferences = m_dicomDir.getImageFileReferencesOfSeriesNumber(selectedSeries[0]);
		if (selectedSeries.length > 1) {
			new Dialogs();
			Dialogs.messageBox(m_parent, "<HTML> Please select only one series <BR> that contains the unwatersuppressed response</HTML>");
		} else if (m_dicomFileSelector.isImageSeries()) {
			Dialogs.messageBox(m_parent, "<HTML> Series contains image data <BR> Please select only series containing spectroscopic data <BR> that contains the unwatersuppressed response</HTML>");
		} else {

			
			SingleVoxelMeasuredSpectralData specData = getSVSData(selectedSeriesFileReferences.getFirst());
			if (specData == null) {
				Dialogs.messageBox(m_parent, NO_SVS_DATA_MESSAGE);
				return;
			}
					
			m_svsReferenceWaterData = specData;
			// The reference water TE and the two-compartment TEs must use the same scaling; both
			// AlsaVo loaders divide by 1000.0.
			m_svsReferenceWaterTE = specData.getTE() / 1000.0;
			// Shows the water reference tab and replaces its curve with the absorption part of the
			// frequency-domain spectrum.
			m_signalsTabbedPane.setSelectedIndex(2);
			m_waterReferencePlot.deleteAllCurves();
			m_waterReferencePlot.addCurve(specData.getAbsorptionCurveFDPoints(), true);
					
			// SET REFERENCE SIGNAL
			if (m_referenceSignalStatus ==  REFERENCE_WATER_STATUS_2COMP_SET_ONLY_ID || m_referenceSignalStatus == REFERENCE_WATER_STATUS_OK_ID) {
				m_referenceSignalStatus = REFERENCE_WATER_STATUS_OK_ID;
			} else {
				m_referenceSignalStatus = REFERENCE_WATER_STATUS_WATER_REF_SET_ONLY_ID;
			}
		} // if
	}

    /**
     * Returns COMPARTMENTS_FITTED_ID only after a fit worker has finished and until a new set is
     * loaded through setAlsaVoSignalsFor2CompartmentControl.
     */
    public int getTwoCompartmentModelFittingStatus() {
    	return m_compartmentModelFittedSignalStatus;
    }
    
	
	/**
	 * Loads the set through the Siemens-specific header map: each selected series contributes its
	 * first file when its phase matrix size is missing or 1, with TE divided by 1E06. Image or
	 * multi-voxel data shows a message, and that series' slot stays empty.
	 */
	private void setSignalsFor2CompartmentControl() {
		m_xySignalsPlot.deleteAllCurves();
		LinkedList<String> selectedSeriesFileReferences;
		int[] selectedSeries = m_dicomFileSelector.getSelectedSeriesNumbers();
		m_svsDataSeries = new SingleVoxelMeasuredSpectralData[selectedSeries.length];
		m_svsDataSeriesTEs = new double[selectedSeries.length];
		m_numberOf2ComponentWaterReferences = selectedSeries.length;
		for (int i = 0; i<selectedSeries.length; i++) {
			selectedSeriesFileReferences = m_dicomDir.getImageFileReferencesOfSeriesNumber(selectedSeries[i]);
			// GET DICOM DATA
			
			DicomImageSeriesData dicomData = new DicomImageSeriesData(selectedSeriesFileReferences);
			dicomData.orderBySlicePosition();
			if (m_dicomFileSelector.isImageSeries()) {
				new Dialogs();
				Dialogs.messageBox(m_parent, "<HTML> Cannot start fitting  <BR> Image data selected; SVS-data expected!</HTML>");	
			} else {
				DicomImageData d_ima_data  = new DicomImageData(selectedSeriesFileReferences.getFirst());
				LinkedHashMap ssd = d_ima_data.getSiemensSpecificDataFromFile();
				int dim3 = 1;
				int dim2 = 1;
				int dim1 = 1;
				if ((String) ssd.get("sSpecPara.lFinalMatrixSizePhase") != null) {
					dim1 = new Integer((String) ssd.get("sSpecPara.lFinalMatrixSizePhase"));
				}
				if ((String) ssd.get("sSpecPara.lFinalMatrixSizePhase") != null) {
					dim2 = new Integer((String) ssd.get("sSpecPara.lFinalMatrixSizePhase"));
				}
				dim3 = 1;
				if (dim1 == 1 && dim2 == 1 && dim3 == 1) {
					FileInfo fi = d_ima_data.getHeader();
					SingleVoxelMeasuredSpectralData specData = new SingleVoxelMeasuredSpectralData(fi.getNonImageData());
					specData.setDicomHeaderInfo(fi);
					specData.setSiemensSpecificDicomHeaderInfo(d_ima_data.getSiemensSpecificDataFromFile());
					
					m_svsDataSeries[i] = specData;
					m_svsDataSeriesTEs[i] = specData.getTE() / 1E06;
					m_signalsTabbedPane.setSelectedIndex(1);
					m_xySignalsPlot.addCurve(specData.getMagnitudeCurveFDPoints(), true);
                    
				} // if SVS data
           	    
				if (dim1 != 1  || dim2 != 1 || dim3 != 1) {
					new Dialogs();
					Dialogs.messageBox(m_parent, "<HTML> Cannot start fitting  <BR> CSI data selected; SVS-data expected!</HTML>");	
				} // else: VALID SVS DATA
				
		
       	} // End if image-series
       } // End for
			m_xySignalsPlot.addTwoHorizontalXYPlotSliders();
			m_xySignalsPlot.addMouseListener(m_xySignalsPlot);
			m_xySignalsPlot.addMouseMotionListener(m_xySignalsPlot);
			
			int[] positions = m_xySignalsPlot.getSliderPositions();
			m_minimumSignalArrayIndex = positions[0];
			m_maximumSignalArrayIndex = positions[1];
            // create decay to show
			this.computeAndSetDecay();
			
			Curve curve = new Curve(m_svsDataSeriesTEs, m_signalDecaySignal);
			curve.setColor(Color.BLACK);
			curve.setStyle(Curve.STYLE_LINE_AND_MARKERS);
			m_xyDecayPlot.deleteAllCurves();
			m_xyDecayPlot.addCurve(curve, true);
		

		// SET REFERENCE SIGNAL CONTROL
		if (m_referenceSignalStatus ==  REFERENCE_WATER_STATUS_WATER_REF_SET_ONLY_ID) {
			m_referenceSignalStatus = REFERENCE_WATER_STATUS_OK_ID;
		} else {
			m_referenceSignalStatus = REFERENCE_WATER_STATUS_2COMP_SET_ONLY_ID;
		}
	} // SetSignalsFor2CompartmentModel
	
	/**
	 * Loads the two-compartment set from the first file of each selected series through
	 * getSVSData, plots the magnitude spectra, builds the decay curve and updates the reference
	 * status. It refuses while a fit runs, returns silently on an empty selection and refuses
	 * image series before touching any state.
	 */
	private void setAlsaVoSignalsFor2CompartmentControl() {
		if (m_fitIsRunning) {
			Dialogs.messageBox(m_parent, FIT_IS_RUNNING_MESSAGE);
			return;
		}
		// With no series selected there is nothing to load, and the loaded set stays.
		if (m_dicomFileSelector.getSelectedSeriesNumbers().length == 0) {
			return;
		}
		if (m_dicomFileSelector.isImageSeries()) {
			Dialogs.messageBox(m_parent, "<HTML> Cannot start fitting  <BR> Image data selected; SVS-data expected!</HTML>");
			return;
		}
		m_xySignalsPlot.deleteAllCurves();
		LinkedList<String> selectedSeriesFileReferences;
		int[] selectedSeries = m_dicomFileSelector.getSelectedSeriesNumbers();
		// Rebuilds the series, TE and decay arrays from the current selection, replacing any
		// earlier set and its fit.
		m_svsDataSeries = new SingleVoxelMeasuredSpectralData[selectedSeries.length];
		m_svsDataSeriesTEs = new double[selectedSeries.length];
		m_numberOf2ComponentWaterReferences = selectedSeries.length;
		// A new set invalidates any previous fit, so Accept treats the model as not fitted until
		// the next fit finishes.
		m_compartmentModelFittedSignalStatus = COMPARTMENTS_NOT_FITTED_ID;
		for (int i = 0; i < selectedSeries.length; i++) {
			selectedSeriesFileReferences = m_dicomDir.getImageFileReferencesOfSeriesNumber(selectedSeries[i]);
			SingleVoxelMeasuredSpectralData specData = getSVSData(selectedSeriesFileReferences.getFirst());
			// A failed read nulls the series array so performRandomFittingInThread refuses to fit;
			// curves already plotted stay, and the reference status is left as it was.
			if (specData == null) {
				m_svsDataSeries = null;
				Dialogs.messageBox(m_parent, NO_SVS_DATA_MESSAGE);
				return;
			}
					
			m_svsDataSeries[i] = specData;
			// Divided by 1000.0, the same scaling as the reference water TE.
			m_svsDataSeriesTEs[i] = specData.getTE() / 1000.0;
			// Switches to the Decay tab (index 1).
			m_signalsTabbedPane.setSelectedIndex(1);
			
			m_xySignalsPlot.addCurve(specData.getMagnitudeCurveFDPoints(), true);
		}

		m_xySignalsPlot.addTwoHorizontalXYPlotSliders();
		m_xySignalsPlot.addMouseListener(m_xySignalsPlot);
		m_xySignalsPlot.addMouseMotionListener(m_xySignalsPlot);
			
		// Read right after the sliders are added, so these are their starting positions.
		int[] positions = m_xySignalsPlot.getSliderPositions();
		m_minimumSignalArrayIndex = positions[0];
		m_maximumSignalArrayIndex = positions[1];
                        // create decay to show
            this.computeAndSetDecay();
			
            Curve curve = new Curve(m_svsDataSeriesTEs, m_signalDecaySignal);
            curve.setColor(Color.BLACK);
            curve.setStyle(Curve.STYLE_LINE_AND_MARKERS);
            m_xyDecayPlot.deleteAllCurves();
            m_xyDecayPlot.addCurve(curve, true);
		

		// SET REFERENCE SIGNAL CONTROL
		if (m_referenceSignalStatus ==  REFERENCE_WATER_STATUS_WATER_REF_SET_ONLY_ID || m_referenceSignalStatus == REFERENCE_WATER_STATUS_OK_ID) {
			m_referenceSignalStatus = REFERENCE_WATER_STATUS_OK_ID;
		} else {
			m_referenceSignalStatus = REFERENCE_WATER_STATUS_2COMP_SET_ONLY_ID;
		}
	} // SetSignalsFor2CompartmentModel
	
	
    /**
     * Returns null unless the file is DICOM and its SOP class is either MR Spectroscopy Storage or
     * the Siemens CSA non-image class without "TENSOR" in the image type. Callers in this class
     * refuse a series for which it returns null.
     */
    public SingleVoxelMeasuredSpectralData getSVSData(String selectedSVSFileReference) {
    	SingleVoxelMeasuredSpectralData svsData = null;
    	boolean canLoadSVS = false;
    	boolean isSiemensMRSData = false;
    	// A path that is not DICOM skips everything and returns null.
    	if (DicomHandler.isDicom(selectedSVSFileReference)){
			DicomObject object = DicomHandler.getDicomObject(selectedSVSFileReference);
			String imagetype = DicomHandler.getImageType(object);
			String classUID = DicomHandler.getSOPClassUID(object);
			switch (classUID) {
				case "1.2.840.10008.5.1.4.1.1.4": // MR Image Storage
            	    canLoadSVS = false;
            	    break;
            	case "1.2.840.10008.5.1.4.1.1.4.2": // MR Spectroscopy Storage
            	    canLoadSVS = true;
            	    isSiemensMRSData = false;
            	    break;
            	case "1.3.12.2.1107.5.9.1": // Siemens CSA Non-Image Storage
            	    if(imagetype.indexOf("TENSOR") >= 0) {
                    // dti data
            	    	canLoadSVS = false;
            	    } else {
                    	canLoadSVS = true;
                    	isSiemensMRSData = true;
            	    }
            	    break;
            	case "1.2.840.10008.5.1.4.1.1.7": // Secondary Capture Image Storage
                  	canLoadSVS = false;
            	    break;
            	case "1.2.840.10008.5.1.4.1.1.4.1": // Enhanced MR Image Storage
            	    canLoadSVS = false;
            	    break;
            	default:
            	    canLoadSVS = false;
             	    break;
			}
			// The header is read for every class, but the Siemens private data is parsed into it
			// only for the CSA class.
			DicomHeader header = DicomHandler.getHeader(object);
			if (isSiemensMRSData) {
				DicomHandler.readSiemensData(object, header);
			}
			if (canLoadSVS) {
				CSIData csidata = new CSIData(header, selectedSVSFileReference);
				if (csidata != null) {
					// Only the spectrum under the first key of the spectra map is used; an empty
					// map would make next() throw NoSuchElementException.
					Spectra spectra = csidata.getSpectra();
					String key = spectra.getData().keySet().iterator().next();
					// The time-domain absorption and dispersion channels become the real and
					// imaginary data that getReferenceWaterReal, getReferenceWaterImag and the
					// two-compartment getters later copy.
					float[] absTD, dispTD;
					absTD = csidata.getSpectra().getSpectrumData(key, Spectra.Domain.TD, Spectra.Mode.ABS);
					dispTD = csidata.getSpectra().getSpectrumData(key, Spectra.Domain.TD, Spectra.Mode.DISP);
					svsData = new SingleVoxelMeasuredSpectralData(absTD, dispTD);
					
					DicomStringReformatter dformat = new DicomStringReformatter();
					// Replacement characters (U+FFFD) in the patient name become underscores
					// before reformatting.
					svsData.setPatientName(dformat.reformatPatientName(csidata.getPatientName().replaceAll("\uFFFD", "_")));
					svsData.setPatientBirthDate(dformat.getDateMonthYear(csidata.getPatientDOB()));
					svsData.setSeriesDescription(csidata.getSeriesDescription());
					svsData.setSeriesNumber(csidata.getSeriesNumber());
					svsData.setInstanceNumber(csidata.getInstanceNumber());
					svsData.setAcquisitionDate(dformat.getDateMonthYear(csidata.getStudyDate()));
					svsData.setTE(csidata.getTE());
					svsData.setTR(csidata.getTR());
					// The excited-volume dimensions are taken in the order thickness, phase FOV,
					// readout FOV.
					double[] excVoxelDimensions = csidata.csigrid.getDimsExcitedVolume();
					svsData.set_sVOIThickness(excVoxelDimensions[0]);
					svsData.set_sVoIPhaseFOV(excVoxelDimensions[1]);
					svsData.set_sVoIReadoutFOV(excVoxelDimensions[2]);
				}
			}
    	}		
    	
    	return svsData;
    }

    /**
     * The decay value of each series is the average magnitude over all frequency points of its spectrum
     * (not an exact linear additive signal). It can be used for time domain modelling.
     */
    private void computeAndSetDecay() {
    	int numberOfPoints;
		// The divisor is the absorption length of the first series and is used for every series,
		// so all series are assumed to have that many points; element 0 must be loaded.
		SingleVoxelMeasuredSpectralData svsDat = m_svsDataSeries[0];
		numberOfPoints = svsDat.getAbsorptionChannelFD().length; 
		Curve absSignal;
		float[] magn;
		m_signalDecaySignal = new double[m_svsDataSeries.length];
		for (int i = 0; i < m_svsDataSeries.length; i++) {
			svsDat = m_svsDataSeries[i];
			
			absSignal = svsDat.getMagnitudeCurveFDPoints(); 
			magn = new float[absSignal.getSize()];
    		magn = absSignal.getYvalues();
            // average the magnitude over all points of the spectrum
			for (int j = 0; j < absSignal.getSize(); j++) {
				// Each point is divided before summing; for example, magnitudes 2, 4 and 6 over 3
				// points add up to 4. The array starts at zero because it is newly allocated.
				m_signalDecaySignal[i] += (double) (magn[j] / numberOfPoints);
			}
		}
    } // private void computeAndSetDecay()
    
    /**
     * No duplicate check; a listener added twice gets every event twice.
     */
    public void addActionListener(ActionListener listener) {
    	m_actionListeners.add(listener);
    }
    
    /**
     * Each listener gets its own new event with this frame as source, on the caller's thread.
     */
    private void notifyActionListeners(int eventType, String actionCommand) {
        for (ActionListener listener : m_actionListeners) {
            listener.actionPerformed(new ActionEvent(this, eventType, actionCommand));
        }
    }
    
    /**
     * Valid only after a fit has stored m_minPars; the double is narrowed to float.
     */
    public float getAmplitude_A1() {
    	return (float) m_minPars[0];
    }
    
    /**
     * In milliseconds, converted from the mean fitted rate.
     */
    public float getTimeConstant_TC1() {
    	return (float) m_minPars[1];
    }
    
    public float getAmplitude_A2() {
    	return (float) m_minPars[2];
    }
    
    public float getTimeConstant_TC2() {
    	return (float) m_minPars[3];
    }
    
    /**
     * Standard deviation over the fit repetitions.
     */
    public double getErrorAmplitude_A1() {
    	return m_errorMinPars[0];
    }
    
    /**
     * In milliseconds, propagated from the rate spread as 1000·σ/r².
     */
    public double getErrorTimeConstant_TC1() {
    	return m_errorMinPars[1];
    }
    
    public double getErrorAmplitude_A2() {
    	return m_errorMinPars[2];
    }
    
    public double getErrorTimeConstant_TC2() {
    	return m_errorMinPars[3];
    }
    
    /**
     * One of the REFERENCE_WATER_STATUS_*_ID values.
     */
    public int getReferenceSignalStatus() {
    	return m_referenceSignalStatus;
    }
    /*
     * RETURN single water reference signal
     */
    public double[] getReferenceWaterReal() {
    	// Copies the float time-domain absorption channel of the reference into a new double
    	// array; needs a loaded reference.
    	double[] retSig = new double[m_svsReferenceWaterData.getAbsorptionChannelTD().length];
    	float[] sig = m_svsReferenceWaterData.getAbsorptionChannelTD();
    	for (int i = 0; i < retSig.length; i++) {
    		retSig[i] = (double) sig[i];	
    	}
    	return retSig;
    }
    
    public double[] getReferenceWaterImag() {
    	// Same as getReferenceWaterReal, for the dispersion channel.
    	double[] retSig = new double[m_svsReferenceWaterData.getDispersionChannelTD().length];
    	float sig[] = m_svsReferenceWaterData.getDispersionChannelTD();
    	for (int i = 0; i < retSig.length; i++) {
    		retSig[i] = (double) sig[i];	
    	}
    	return retSig;
    }

    public double[][] getReference2CompartmentModelWaterReal() {
    	// One row per loaded series; the row length comes from series 0, so every series is
    	// expected to have that many time-domain points.
    	double[][] returnSig = new double[m_svsDataSeries.length][m_svsDataSeries[0].getAbsorptionChannelTD().length];
    	for (int i = 0; i < m_svsDataSeries.length; i++) {
    		float[] sig = m_svsDataSeries[i].getAbsorptionChannelTD();
    		for (int j = 0; j < sig.length; j++) {	
    			returnSig[i][j] = (double) sig[j];
    		}
    	}
    	return returnSig;
    }

    public double[][] getReference2CompartmentModelWaterImag() {
    	// Dispersion counterpart of getReference2CompartmentModelWaterReal, with the same row
    	// layout.
    	double[][] returnSig = new double[m_svsDataSeries.length][m_svsDataSeries[0].getDispersionChannelTD().length];
    	for (int i = 0; i < m_svsDataSeries.length; i++) {
    		float[] sig = m_svsDataSeries[i].getDispersionChannelTD();
    		for (int j = 0; j < sig.length; j++) {	
    			returnSig[i][j] = (double) sig[j];
    		}
    	}
    	return returnSig;
    }

    public int getNumberOf2ComponentWaterReferences() {
    	// Series count of the last requested set; after a successful load it equals the row count
    	// of the two getters above.
    	return m_numberOf2ComponentWaterReferences;
    }		

}
