/*
 * Builds and runs the window of one spectroscopy case around a shared GlobalModel. The constructor
 * hands the image viewer and spectra panel to the model and registers the frame as its change
 * listener; buttons, check boxes and menus write into the model or the spectra panel, and each
 * model change comes back through stateChanged, which refreshes the labels, the slice slider and
 * the colour-map box. The static openSelectedSeries and openCase are the entry points: they check
 * the file type, ask for the reference series, load the model in a FileReaderWorker and only then
 * build the frame. The labelling assistants drive voxel-by-voxel relabelling through the
 * LabellingListener callbacks.
 */
package org.alsavo.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alsavo.autoqualitycontrol.ConsensusLabellingAssistant;
import org.alsavo.autoqualitycontrol.LabellingListener;
import org.alsavo.autoqualitycontrol.LabellingPopupInterface;
import org.alsavo.autoqualitycontrol.MismatchLabellingAssistant;
import org.alsavo.data.FileReaderWorker;
import org.alsavo.dicom.DicomDataLoaderPanel;
import org.alsavo.dicom.DicomDirectory;
import org.alsavo.dicom.FileInfo;
import org.alsavo.grid.ImageSegmentationWithinSelectedSpectroscopicRegionFrame;
import org.alsavo.io.dicom.DicomHandler;
import org.alsavo.model.GlobalModel;
import org.alsavo.popups.ResultsMapPopup;
import org.alsavo.batchprocessing.BatchProcessing;
import org.alsavo.settings.ProcessingSettings;
import org.alsavo.settings.processing.ProcessingAction;
import org.dcm4che2.data.DicomObject;

/**
 * The window of a spectroscopy case: the reference image with the CSI grid, the excited volume,
 * the saturation bands, the colour map and the voxel selection (left click BLUE, right click
 * RED); the spectra of the selected voxels (CTRL + drag phases them); the colour map controls
 * (the ppm range is clicked in the spectra) and the localizers.
 */
public class SpectroscopyCaseFrame extends JFrame implements ChangeListener, LabellingListener {

	private GlobalModel model;
	private ImageViewerPanel imageViewer = new ImageViewerPanel();
	private SpectraPanel spectraPanel = new SpectraPanel();
	private JSlider sliceSlider = new JSlider();
	private JLabel rangesLabel = new JLabel(" ");
	private JLabel statusLabel = new JLabel(" ");
	/**
	 * Index into ColorMap.FUNCTIONS, kept equal to the colour map's current function both ways:
	 * its listener writes the model, stateChanged reads it back.
	 */
	private JComboBox<String> function = new JComboBox<String>(ColorMap.FUNCTIONS);
	/**
	 * Holds the two-row panel returned by createControls, not the inner flow panel, so that
	 * processingFinished can remove and replace the whole block.
	 */
	private JPanel controls;

	public SpectroscopyCaseFrame(GlobalModel model, String title) {
		super(title);
		this.model = model;
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// The panels are handed to the model before any update call, and the frame listens until
		// the window is closed (see windowClosed below).
		model.setImageViewer(imageViewer);
		imageViewer.setModel(model);
		model.setSpectraPanel(spectraPanel);
		model.addChangeListener(this);

		JPanel imagePanel = new JPanel(new BorderLayout());
		imagePanel.add(imageViewer, BorderLayout.CENTER);
		// Without an image stack the slider has the range 0..0 and stays hidden; a stack of 12
		// slices gives 0..11 and shows it.
		int slices = model.getImageStack() == null ? 1 : model.getImageStack().size();
		sliceSlider.setMinimum(0);
		sliceSlider.setMaximum(Math.max(0, slices - 1));
		sliceSlider.setValue(model.getImageStack() == null ? 0 : model.getImageStack().getCurrentSliceIndex());
		sliceSlider.setVisible(slices > 1);
		// stateChanged sets the slider back to the stack's index; a JSlider set to its current
		// value fires no change event, so this does not loop.
		sliceSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (model.getImageStack() != null) {
					model.getImageStack().setCurrentSliceIndex(sliceSlider.getValue());
					model.updateViewImagePanels();
				}
			}
		});
		imagePanel.add(sliceSlider, BorderLayout.SOUTH);
		imagePanel.setPreferredSize(new Dimension(520, 520));

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, imagePanel, spectraPanel);
		split.setResizeWeight(0.5);

		// One row with as many columns as localizers; with none the strip gets height 0 and takes
		// no room.
		JPanel localizers = new JPanel(new GridLayout(1, 0, 4, 4));
		for (LocalizerPanel loc : model.getLocalizerList()) {
			localizers.add(loc);
		}
		localizers.setPreferredSize(new Dimension(900, model.getLocalizerList().isEmpty() ? 0 : 200));

		JPanel south = new JPanel(new BorderLayout());
		south.add(localizers, BorderLayout.CENTER);
		JPanel status = new JPanel(new GridLayout(2, 1));
		status.add(rangesLabel);
		status.add(statusLabel);
		south.add(status, BorderLayout.SOUTH);

		getContentPane().setLayout(new BorderLayout());
		controls = createControls();
		getContentPane().add(controls, BorderLayout.NORTH);
		// The processing bar is set before addLabellingMenu runs, so the Labelling menu joins the
		// same bar next to Processing.
		setJMenuBar(createProcessingMenu());
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				// DISPOSE_ON_CLOSE makes closing fire windowClosed, so a closed frame stops
				// receiving model changes.
				model.removeChangeListener(SpectroscopyCaseFrame.this);
			}
		});

		addLabellingMenu();
		pack();
		imageViewer.autoWindowing();
		for (LocalizerPanel loc : model.getLocalizerList()) {
			loc.autoWindowing();
		}
		// Fills the spectra panel once for the selection the model starts with.
		model.updateSpectraPanel();
	}

	/**
	 * Builds fresh check boxes from the model's current flags on each call; the Fit box appears
	 * only when the model has fitted spectra, which is why processingFinished calls this again
	 * after a run.
	 */
	private JPanel createControls() {
		JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
		addModeBox(controls, "Absorption", model.isAbsorptionVisible(), 0);
		addModeBox(controls, "Dispersion", model.isDispersionVisible(), 1);
		addModeBox(controls, "Magnitude", model.isMagnitudeVisible(), 2);
		if (model.hasFittedSpectra()) {
			addModeBox(controls, "Fit", model.isFIttedSpectraVisible(), 3);
		}
		JButton clearSelection = new JButton("Clear selection");
		clearSelection.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				model.clearVoxelSelection();
			}
		});
		controls.add(clearSelection);

		// The box shows the model's function before its listener is attached, so this first
		// selection does not write back.
		function.setSelectedIndex(model.getColorMap().getCurrentFunctionIndex());
		function.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				model.getColorMap().setCurrentFunctionIndex(function.getSelectedIndex());
			}
		});
		controls.add(new JLabel("Colour map:"));
		controls.add(function);
		// a second row, so that the window fits the screen also with the Fit box
		JPanel rows = new JPanel(new GridLayout(2, 1));
		rows.add(controls);
		// From here the local name refers to the second row; the method returns both rows.
		controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
		rows.add(controls);
		JButton range = new JButton("Range...");
		range.setToolTipText("Click the lower and upper limit of the ppm range in the spectra");
		range.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The spectra panel then waits for two clicks in the spectra; the status line only
				// tells the user what to do.
				spectraPanel.listenLimitsSingle(SpectraPanel.RANGES_1);
				statusLabel.setText("Click the two limits of the ppm range in the spectra");
			}
		});
		controls.add(range);
		JButton ratio = new JButton("Ratio...");
		ratio.setToolTipText("Click the limits of the numerator range, then of the denominator range");
		ratio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Here four clicks are expected: numerator limits first, then denominator limits.
				spectraPanel.listenLimitsDouble(SpectraPanel.RANGES_2);
				statusLabel.setText("Click the two limits of the numerator range, then the two of the denominator range");
			}
		});
		controls.add(ratio);
		JButton clearMap = new JButton("Clear map");
		clearMap.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clears both the markers drawn in the spectra and the model's colour map, so
				// neither is left stale.
				spectraPanel.clearDomainMarkers();
				model.clearColorMap();
			}
		});
		controls.add(clearMap);
		JButton segmentation = new JButton("Segmentation...");
		segmentation.setToolTipText("Segment GM, WM and CSF within the excited volume");
		segmentation.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A new segmentation window per click; its item, keyboard and change listeners are
				// switched on after construction.
				ImageSegmentationWithinSelectedSpectroscopicRegionFrame frame = new ImageSegmentationWithinSelectedSpectroscopicRegionFrame(model);
				frame.activateItemListeners();
				frame.activateKeyboardListeners();
				frame.activateChangeListeners();
			}
		});
		controls.add(segmentation);
		JButton focus = new JButton("Focus VOI");
		focus.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				imageViewer.focusOnExcitedVoxels();
			}
		});
		controls.add(focus);
		JButton reset = new JButton("Reset zoom");
		reset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				imageViewer.resetZoom();
			}
		});
		controls.add(reset);
		return rows;
	}

	/**
	 * The processing menu: the processing actions whose series filter accepts the case. Choosing
	 * one runs it on the case; the status line shows its progress.
	 */
	private JMenuBar createProcessingMenu() {
		JMenuBar bar = new JMenuBar();
		JMenu menu = new JMenu("Processing");
		// Only the actions that ProcessingSettings returns for this model become items; each is
		// final so its listener can refer to it.
		for (final ProcessingAction action : ProcessingSettings.getInstance().getProcessingActions(model)) {
			JMenuItem item = new JMenuItem(action.getName());
			item.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The menu stays disabled until the completion callback, so a second run
					// cannot start meanwhile; the callback re-enables it and shows the results.
					menu.setEnabled(false);
					BatchProcessing.process(model, action, new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							menu.setEnabled(true);
							processingFinished();
						}
					});
				}
			});
			menu.add(item);
		}
		// A disabled placeholder item keeps the menu from opening empty when no action fits the
		// case.
		if (menu.getItemCount() == 0) {
			JMenuItem none = new JMenuItem("No processing action accepts this case");
			none.setEnabled(false);
			menu.add(none);
		}
		bar.add(menu);
		return bar;
	}

	/**
	 * Shows the case after a processing run: the processed and fitted spectra of the selected
	 * voxels (with the fit check box) and the quality scores as the colour map, if there are any;
	 * the results window, when the run quantified the case.
	 */
	public void processingFinished() {
		// The old block is removed before the new one is added so NORTH holds one controls panel;
		// revalidate then lays the frame out again.
		getContentPane().remove(controls);
		controls = createControls();
		getContentPane().add(controls, BorderLayout.NORTH);
		if (!model.isQScoresEmpty()) {
			// The quality scores are copied into a new map before the colour map gets them, and
			// the ranges text names them.
			model.getColorMap().setValues(new HashMap<String, Double>(model.getSpectra().getQualityScores()));
			model.getColorMap().setRangesText("quality scores");
		}
		revalidate();
		model.updateSpectraPanel();
		model.updateViewImagePanels();
		// The results popup opens only when the run left processing results in the model.
		if (model.getProcessingResults() != null) { new ResultsMapPopup(model).setVisible(true); }
	}

	/**
	 * which selects the flag: 0 absorption, 1 dispersion, 2 magnitude, any other value the fit;
	 * after each toggle the spectra are redrawn.
	 */
	private void addModeBox(JPanel controls, String text, boolean selected, int which) {
		JCheckBox box = new JCheckBox(text, selected);
		box.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				switch (which) {
				case 0:
					model.setAbsorptionVisible(box.isSelected());
					break;
				case 1:
					model.setDispersionVisible(box.isSelected());
					break;
				case 2:
					model.setMagnitudeVisible(box.isSelected());
					break;
				default:
					model.setFittedSpectraVisible(box.isSelected());
				}
				model.updateSpectraPanel();
			}
		});
		controls.add(box);
	}

	// ---------------------------------------------------------------- labelling area
	// Consensus and mismatch labelling of the voxels (quality control): this window is the
	// assistants' listener. It shows the voxel asked (on an image that cuts it) as the BLUE
	// selection, which also shows its spectrum, and keeps the session files for the next assistant of
	// the same kind.

	private LabellingPopupInterface labellingPopup;
	/**
	 * Iterator over a sorted copy of the voxel keys still to label; null when no labelling session
	 * runs.
	 */
	private Iterator<String> unlabelledVoxels;
	/**
	 * The session file is shared by both assistants, while each kind keeps its own reference file,
	 * so the next assistant of that kind reopens the same files.
	 */
	private File labellingFile;
	private File labellingReferenceFile;
	private File mismatchReferenceFile;

	/** The Labelling menu, in the window's menu bar (made if the window has none yet). */
	private void addLabellingMenu() {
		JMenu menu = new JMenu("Labelling");
		JMenuItem consensus = new JMenuItem("Consensus labelling...");
		consensus.setToolTipText("Relabel the voxels whose labels disagree in two or more labelling sessions");
		consensus.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startLabelling(new ConsensusLabellingAssistant(SpectroscopyCaseFrame.this, labellingFile, labellingReferenceFile, model));
			}
		});
		menu.add(consensus);
		JMenuItem mismatch = new JMenuItem("Mismatch labelling...");
		mismatch.setToolTipText("Relabel the voxels whose label contradicts their quality score");
		mismatch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startLabelling(new MismatchLabellingAssistant(SpectroscopyCaseFrame.this, labellingFile, mismatchReferenceFile, model, SpectroscopyCaseFrame.this));
			}
		});
		menu.add(mismatch);
		// Called from the constructor after the processing bar is set, so the new bar is only a
		// fallback.
		if (getJMenuBar() == null) {
			setJMenuBar(new JMenuBar());
		}
		getJMenuBar().add(menu);
	}

	private void startLabelling(LabellingPopupInterface popup) {
		// nextLabel and saveReferenceFileLocation read this field, so it is set before the
		// assistant is initialised.
		labellingPopup = popup;
		popup.setLocationRelTo(this);
		popup.initialization();
	}

	/** Whether image s cuts the voxel. */
	private boolean cuts(int s, String voxel) {
		// Per-pixel voxel indices of image s; negative entries are pixels outside the grid and are
		// skipped. The scan stops at the first pixel of the voxel.
		int[] voxels = model.getGridIntersections(s);
		for (int p = 0; voxels != null && p < voxels.length; p++) {
			if (voxels[p] >= 0 && model.getVoxelKey(voxels[p]).equals(voxel)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setUnlabelledVoxels(TreeSet<String> voxels) {
		// Copied into a new TreeSet so the walk does not depend on the caller's set, in the keys'
		// string order; the first voxel is shown at once.
		unlabelledVoxels = new TreeSet<String>(voxels).iterator();
		nextLabel();
	}

	@Override
	public void nextLabel() {
		// After the last voxel this does nothing; finish ends the session.
		if (unlabelledVoxels != null && unlabelledVoxels.hasNext()) {
			String voxel = unlabelledVoxels.next();
			ImageStack stack = model.getImageStack();
			// The slice changes only when the current one misses the voxel. The loop runs downward
			// and sets every cutting slice, so the lowest wins: with slices 7, 5 and 3 cutting it
			// ends on 3; with none the slice is left unchanged.
			if (stack != null && !cuts(stack.getCurrentSliceIndex(), voxel)) {
				// the first image that cuts it
				for (int s = stack.size() - 1; s >= 0; s--) {
					if (cuts(s, voxel)) {
						stack.setCurrentSliceIndex(s);
					}
				}
			}
			// Clearing first leaves the asked voxel as the only BLUE selection, so only its
			// spectrum is shown.
			model.clearVoxelSelection();
			model.toggleVoxelSelection(voxel, GlobalModel.SelectionGroup.BLUE);
			labellingPopup.askLabel(voxel);
		}
	}

	@Override
	public void finish() {
		// Dropping the iterator makes later nextLabel calls do nothing.
		unlabelledVoxels = null;
		model.clearVoxelSelection();
	}

	@Override
	public void saveFileLocation(File file) {
		labellingFile = file;
	}

	@Override
	public void saveReferenceFileLocation(File file) {
		// the mismatch assistant opens its reference session at once: a consensus session is none
		if (labellingPopup instanceof MismatchLabellingAssistant) {
			mismatchReferenceFile = file;
		} else {
			labellingReferenceFile = file;
		}
	}

	/**
	 * Opens the case of the series selected in the DICOM browser when it is a spectroscopy series
	 * (CSA non-image or MR Spectroscopy Storage); otherwise says so if asked to, or does nothing.
	 */
	public static void openSelectedSeries(JFrame parent, DicomDataLoaderPanel browser, boolean tellIfNoSpectroscopy) {
		// Only the first file of the selected series is inspected; its type comes from the SOP
		// class UID and image type, and an unreadable file counts as UNKNOWN.
		LinkedList<String> files = browser.getSelectedSeriesFileReferences();
		String file = (files == null || files.isEmpty() || browser.getDicomDir() == null) ? null : files.getFirst();
		if (file != null) {
			DicomObject dcmObj = DicomHandler.getDicomObject(file);
			FileReaderWorker.filetype type = (dcmObj == null) ? FileReaderWorker.filetype.UNKNOWN
					: FileReaderWorker.getFileType(DicomHandler.getSOPClassUID(dcmObj), DicomHandler.getImageType(dcmObj));
			if (type == FileReaderWorker.filetype.MRS_STD || type == FileReaderWorker.filetype.MRS_SIEMENS) {
				openCase(parent, browser.getDicomDir(), file);
				return;
			}
		}
		// Reached when nothing is selected, no directory is mounted or the series is not
		// spectroscopy.
		if (tellIfNoSpectroscopy) {
			JOptionPane.showMessageDialog(parent, "Select a spectroscopy series in the DICOM browser first.", "Spectroscopy case", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Opens the case of a spectroscopy file of the mounted directory: asks for the reference image
	 * series, loads everything in the background (the localizers are the images the file
	 * references) and shows the window.
	 */
	public static void openCase(JFrame parent, DicomDirectory directory, String spectroscopyFile) {
		// series maps each series number to its label "number - description"; images counts the
		// image entries per number. Entries whose number does not parse are left out of both.
		TreeMap<Integer, String> series = new TreeMap<Integer, String>();
		TreeMap<Integer, Integer> images = new TreeMap<Integer, Integer>();
		for (FileInfo fi : directory.getDicomHeaderInformation().values()) {
			if (fi.isImageData()) {
				try {
					int number = Integer.valueOf(fi.getSeriesNumber().trim());
					series.put(number, number + " - " + fi.getSeriesDescription());
					images.merge(number, 1, Integer::sum);
				} catch (NumberFormatException e) {
					// a series without number cannot be looked up
				}
			}
		}
		List<String> imageFiles = new ArrayList<String>();
		// With no numbered image series no question is asked and the worker gets an empty file
		// list.
		if (!series.isEmpty()) {
			// the series with the most images is offered first
			Integer largest = series.firstKey();
			// Starts from the lowest number and moves only on a strictly larger count, so ties
			// keep the lower number: counts {2: 30, 5: 120, 7: 120} give 5.
			for (Map.Entry<Integer, Integer> e : images.entrySet()) {
				largest = (e.getValue() > images.get(largest)) ? e.getKey() : largest;
			}
			// Labels are offered in ascending series number with the largest series preselected;
			// cancelling returns null and nothing is loaded.
			Object choice = JOptionPane.showInputDialog(parent, "Reference image series for the spectroscopy case:", "Reference images",
					JOptionPane.QUESTION_MESSAGE, null, series.values().toArray(), series.get(largest));
			if (choice == null) {
				return;
			}
			// The chosen label is mapped back to its series number to fetch that series' image
			// files.
			for (Map.Entry<Integer, String> e : series.entrySet()) {
				if (e.getValue().equals(choice)) {
					imageFiles = new ArrayList<String>(directory.getImageFileReferencesOfSeriesNumber(e.getKey()));
				}
			}
		}
		// The loading happens in the worker; done builds and shows the frame from the loaded
		// model, and on failure the message shows the exception's cause when it has one.
		FileReaderWorker worker = new FileReaderWorker(spectroscopyFile, imageFiles, directory) {
			@Override
			protected void done() {
				try {
					GlobalModel model = get();
					SpectroscopyCaseFrame frame = new SpectroscopyCaseFrame(model, model.getPatientName() + " - " + model.getSeriesDescription());
					frame.setLocationRelativeTo(parent);
					frame.setVisible(true);
				} catch (Exception e) {
					Throwable cause = (e.getCause() != null) ? e.getCause() : e;
					JOptionPane.showMessageDialog(parent, "The spectroscopy case could not be opened:\n" + cause, "Spectroscopy case", JOptionPane.ERROR_MESSAGE);
				}
			}
		};
		worker.execute();
	}

	public ImageViewerPanel getImageViewer() {
		return imageViewer;
	}

	public SpectraPanel getSpectraPanel() {
		return spectraPanel;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// A single space rather than an empty string keeps the label's height; a filled map shows
		// "function: ranges text".
		rangesLabel.setText(model.getColorMap().isEmpty() ? " " : ColorMap.FUNCTIONS[model.getColorMap().getCurrentFunctionIndex()] + ": " + model.getColorMap().getRangesText());
		statusLabel.setText(model.getLastMessage().isEmpty() ? " " : model.getLastMessage());
		if (model.getImageStack() != null) {
			// Keeps the slider on the stack's slice, also when it was changed elsewhere, such as
			// by nextLabel.
			sliceSlider.setValue(model.getImageStack().getCurrentSliceIndex());
		}
		// The box is set only when it differs from the model, so its listener does not write the
		// same index back on every change.
		if (function.getSelectedIndex() != model.getColorMap().getCurrentFunctionIndex()) {
			function.setSelectedIndex(model.getColorMap().getCurrentFunctionIndex());
		}
	}
}
