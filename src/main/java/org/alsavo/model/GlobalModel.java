package org.alsavo.model;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alsavo.data.CSIData;
import org.alsavo.grid.CSIGrid;
import org.alsavo.imagegraphicobjects.Point3D;
import org.alsavo.results.ProcessingResults;
import org.alsavo.spectra.FittedSpectra;
import org.alsavo.spectra.Spectra;
import org.alsavo.view.ColorMap;
import org.alsavo.view.ImageInfo;
import org.alsavo.view.ImageViewerPanel;
import org.alsavo.view.LocalizerPanel;
import org.alsavo.view.ImageSlice;
import org.alsavo.view.ImageStack;
import org.alsavo.view.SpectraPanel;

/**
 * The central model of a spectroscopy case: the reference images, the spectra, the two voxel
 * selections (BLUE and RED), the colour map and what the spectra panel shows. Views register as
 * change listeners and are told when the images, the selection or the colour map change.
 */
public class GlobalModel {

	public enum SelectionGroup {BLUE, RED}

	private CSIData csiData;
	private ImageStack imageStack;
	private Spectra spectra;
	private FittedSpectra fittedSpectra;
	/**
	 * The quantification of the case: per metabolite name (sorted), per voxel key "i j k", the
	 * amplitude first. Null until a processing run has quantified the case.
	 */
	private ProcessingResults processingResults;
	private ColorMap colorMap = new ColorMap();
	private ArrayList<String> blueVoxels = new ArrayList<String>();
	private ArrayList<String> redVoxels = new ArrayList<String>();
	private CSIGrid csiGrid;
	/**
	 * Per image of the stack and per pixel: the index i + n1 * (j + n2 * k) of the grid voxel the
	 * pixel lies in, or -1 outside the grid. Filled by calcGridIntersections; the viewers draw the
	 * grid lines where neighbouring pixels differ.
	 */
	private int[][] gridIntersections;
	/** Per image and pixel: bit 1 set inside the excited volume, bit 2 inside a saturation band. */
	private byte[][] gridRegions;
	public static final byte EXCITED = 1;
	public static final byte SATURATED = 2;

	private ImageViewerPanel imageViewer;
	private ArrayList<LocalizerPanel> localizers = new ArrayList<LocalizerPanel>();

	private SpectraPanel spectraPanel;
	private boolean absorptionVisible = true;
	private boolean dispersionVisible = false;
	private boolean magnitudeVisible = false;
	private boolean fittedSpectraVisible = true;
	private boolean spectraAxisVisible = true;
	private float gridTransparency = 1.0f;

	private ArrayList<ChangeListener> listeners = new ArrayList<ChangeListener>();
	private String lastMessage = "";

	public GlobalModel() {
	}

	/**
	 * Copy for a second view of the same case (the reports): it shares the images and spectra,
	 * copies the selections, the colour map settings and the visibility flags, and starts without
	 * views.
	 */
	public GlobalModel(GlobalModel other) {
		this.csiData = other.csiData;
		this.imageStack = other.imageStack;
		this.spectra = other.spectra;
		this.fittedSpectra = other.fittedSpectra;
		this.colorMap = new ColorMap();
		this.colorMap.setCurrentFunctionIndex(other.colorMap.getCurrentFunctionIndex());
		this.colorMap.setValues(new HashMap<String, Double>(other.colorMap.getValues()));
		this.colorMap.setTransparency(other.colorMap.getTransparency());
		this.blueVoxels = new ArrayList<String>(other.blueVoxels);
		this.redVoxels = new ArrayList<String>(other.redVoxels);
		this.csiGrid = other.csiGrid;
		this.gridIntersections = other.gridIntersections;
		this.gridRegions = other.gridRegions;
		this.localizers = new ArrayList<LocalizerPanel>();
		this.absorptionVisible = other.absorptionVisible;
		this.dispersionVisible = other.dispersionVisible;
		this.magnitudeVisible = other.magnitudeVisible;
		this.fittedSpectraVisible = other.fittedSpectraVisible;
		this.spectraAxisVisible = other.spectraAxisVisible;
		this.gridTransparency = other.gridTransparency;
	}

	// ---------------------------------------------------------------- views

	public void addChangeListener(ChangeListener l) {
		listeners.add(l);
	}

	public void removeChangeListener(ChangeListener l) {
		listeners.remove(l);
	}

	/**
	 * Tells every registered view that the model changed, so that they repaint.
	 */
	public void updateViewImagePanels() {
		ChangeEvent e = new ChangeEvent(this);
		for (ChangeListener l : new ArrayList<ChangeListener>(listeners)) {
			l.stateChanged(e);
		}
	}

	/**
	 * Shows a message to the user (console and status line of the case window).
	 */
	public void printTxt(String text) {
		lastMessage = text;
		System.out.println(text);
		updateViewImagePanels();
	}

	public String getLastMessage() {
		return lastMessage;
	}

	// ---------------------------------------------------------------- case data

	public CSIData getCSIData() {
		return csiData;
	}

	public void setCSIData(CSIData data) {
		this.csiData = data;
	}

	public String getPatientName() {
		return csiData == null ? "" : csiData.getPatientName();
	}

	public String getPatientID() {
		return csiData == null ? "" : csiData.getPatientID();
	}

	public String getPatientBirthDate() {
		return csiData == null ? "" : csiData.getPatientDOB();
	}

	public String getStudyDate() {
		return csiData == null ? "" : csiData.getStudyDate();
	}

	public String getStudyID() {
		return csiData == null ? "" : csiData.getStudyID();
	}

	public String getSeriesNumber() {
		return csiData == null ? "" : csiData.getSeriesNumber();
	}

	public String getSeriesDescription() {
		return csiData == null ? "" : csiData.getSeriesDescription();
	}

	public String getInstanceNumber() {
		return csiData == null ? "" : csiData.getInstanceNumber();
	}

	public String getModality() {
		return csiData == null ? "" : csiData.getModality();
	}

	public String getSpectroscopyFile() {
		return csiData == null ? "" : csiData.getFile();
	}

	// ---------------------------------------------------------------- tissue segmentation of the excited volume

	private Float svsGMSegmentVolume, svsWMSegmentVolume, svsCSFSegmentVolume;
	private int[] segmentationPixelValues = new int[6];

	public void setSVSGMSegmentVolume(Float volume) {
		svsGMSegmentVolume = volume;
	}

	public void setSVSWMSegmentVolume(Float volume) {
		svsWMSegmentVolume = volume;
	}

	public void setSVSCSFSegmentVolume(Float volume) {
		svsCSFSegmentVolume = volume;
	}

	public void setMinimalGMSegmentationPixelValue(int v) {
		segmentationPixelValues[0] = v;
	}

	public void setMaximalGMSegmentationPixelValue(int v) {
		segmentationPixelValues[1] = v;
	}

	public void setMinimalWMSegmentationPixelValue(int v) {
		segmentationPixelValues[2] = v;
	}

	public void setMaximalWMSegmentationPixelValue(int v) {
		segmentationPixelValues[3] = v;
	}

	public void setMinimalCSFSegmentationPixelValue(int v) {
		segmentationPixelValues[4] = v;
	}

	public void setMaximalCSFSegmentationPixelValue(int v) {
		segmentationPixelValues[5] = v;
	}

	// ---------------------------------------------------------------- images

	public ImageStack getImageStack() {
		return imageStack;
	}

	public void setImageStack(ImageStack stack) {
		this.imageStack = stack;
		calcGridIntersections();
	}

	/**
	 * Releases the images of the case.
	 */
	public void clearImageStack() {
		if (imageStack != null) {
			imageStack.clear();
		}
		imageStack = null;
		calcGridIntersections();
	}

	/**
	 * Replaces the images by a single blank 256x256 image of 1 mm pixels, shown while no
	 * reference images are loaded.
	 */
	public void setBlankImageStack() {
		ImageStack blank = new ImageStack();
		ImageSlice slice = new ImageSlice(new float[256 * 256], 256, 256, 1.0f, 1.0f, 1.0f);
		slice.imagePosition = new Point3D(-127.5, -127.5, 0);
		blank.add(slice);
		setImageStack(blank);
	}

	// ---------------------------------------------------------------- grid

	/**
	 * Removes the CSI grid and its intersections with the image.
	 */
	public void clearGrid() {
		csiGrid = null;
		calcGridIntersections();
	}

	public CSIGrid getCSIGrid() {
		return csiGrid;
	}

	public void setCSIGrid(CSIGrid grid) {
		this.csiGrid = grid;
	}

	/**
	 * Intersects the grid, the excited volume and the saturation bands with every image of the
	 * stack: for each pixel the grid voxel it lies in and whether it is excited or saturated.
	 */
	public void calcGridIntersections() {
		gridIntersections = null;
		gridRegions = null;
		if (csiGrid != null && imageStack != null) {
			csiGrid.setImageStack(imageStack);
			int nImages = imageStack.size();
			gridIntersections = new int[nImages][];
			gridRegions = new byte[nImages][];
			for (int s = 0; s < nImages; s++) {
				ImageSlice slice = imageStack.get(s);
				gridIntersections[s] = new int[slice.width * slice.height];
				gridRegions[s] = new byte[slice.width * slice.height];
				intersect(csiGrid, slice, gridIntersections[s], gridRegions[s], true);
			}
		}
		updateViewImagePanels();
	}

	/**
	 * Fills, for each pixel of the image, the grid voxel index (-1 outside the grid) and the
	 * EXCITED (and, if asked, SATURATED) flags.
	 */
	public static void intersect(CSIGrid grid, ImageSlice slice, int[] voxels, byte[] regions, boolean withSaturationBands) {
		int[] dims = grid.getDimensions();
		for (int y = 0; y < slice.height; y++) {
			for (int x = 0; x < slice.width; x++) {
				Point3D p = slice.getPatientCoordinates(x, y);
				int[] ijk = grid.getVoxelIndices(p);
				voxels[y * slice.width + x] = (ijk == null) ? -1 : ijk[0] + dims[0] * (ijk[1] + dims[1] * ijk[2]);
				regions[y * slice.width + x] = (byte) ((grid.isInExcitedVolume(p) ? EXCITED : 0) | (withSaturationBands && grid.isInSaturationBand(p) ? SATURATED : 0));
			}
		}
	}

	/**
	 * Returns the grid voxel index of each pixel of image s (-1 outside the grid), or null when
	 * there is no grid.
	 */
	public int[] getGridIntersections(int s) {
		return (gridIntersections == null || s >= gridIntersections.length) ? null : gridIntersections[s];
	}

	/**
	 * Returns the EXCITED / SATURATED flags of each pixel of image s, or null when there is no
	 * grid.
	 */
	public byte[] getGridRegions(int s) {
		return (gridRegions == null || s >= gridRegions.length) ? null : gridRegions[s];
	}

	/**
	 * Returns the key "i j k" of the voxel with the given grid index.
	 */
	public String getVoxelKey(int gridIndex) {
		int[] dims = csiGrid.getDimensions();
		return Spectra.getKey(gridIndex % dims[0], (gridIndex / dims[0]) % dims[1], gridIndex / (dims[0] * dims[1]));
	}

	public ImageViewerPanel getImageViewer() {
		return imageViewer;
	}

	public void setImageViewer(ImageViewerPanel viewer) {
		this.imageViewer = viewer;
	}

	public void autoWindowing() {
		if (imageViewer != null) {
			imageViewer.autoWindowing();
		}
	}

	public ArrayList<LocalizerPanel> getLocalizerList() {
		return localizers;
	}

	public void addLocalizerPanel(LocalizerPanel panel) {
		panel.setModel(this);
		localizers.add(panel);
	}

	public LocalizerPanel getBlankLocalizerTransversal() {
		return new LocalizerPanel(new ImageInfo(ImageInfo.Orientation.TRANS));
	}

	public LocalizerPanel getBlankLocalizerCoronal() {
		return new LocalizerPanel(new ImageInfo(ImageInfo.Orientation.COR));
	}

	public LocalizerPanel getBlankLocalizerSagital() {
		return new LocalizerPanel(new ImageInfo(ImageInfo.Orientation.SAG));
	}

	public float getGridTransparency() {
		return gridTransparency;
	}

	public void setGridTransparency(float transparency) {
		this.gridTransparency = transparency;
		updateViewImagePanels();
	}

	// ---------------------------------------------------------------- selection

	public ArrayList<String> getSelectedVoxels(SelectionGroup group) {
		return group == SelectionGroup.BLUE ? blueVoxels : redVoxels;
	}

	/**
	 * Adds the voxel to the group (and removes it from the other group); a voxel already in the
	 * group is removed instead (toggle).
	 */
	public void toggleVoxelSelection(String key, SelectionGroup group) {
		ArrayList<String> mine = getSelectedVoxels(group);
		ArrayList<String> other = getSelectedVoxels(group == SelectionGroup.BLUE ? SelectionGroup.RED : SelectionGroup.BLUE);
		if (mine.contains(key)) {
			mine.remove(key);
		} else {
			other.remove(key);
			mine.add(key);
		}
		updateSpectraPanel();
		updateViewImagePanels();
	}

	public void clearVoxelSelection() {
		blueVoxels.clear();
		redVoxels.clear();
		updateSpectraPanel();
		updateViewImagePanels();
	}

	// ---------------------------------------------------------------- spectra

	public Spectra getSpectra() {
		return spectra;
	}

	public void setSpectra(Spectra spectra) {
		this.spectra = spectra;
	}

	public boolean isSpectraNull() {
		return spectra == null;
	}

	public FittedSpectra getFittedSpectra() {
		return fittedSpectra;
	}

	public void setFittedSpectra(FittedSpectra fitted) {
		this.fittedSpectra = fitted;
	}

	public ProcessingResults getProcessingResults() {
		return processingResults;
	}

	public void setProcessingResults(ProcessingResults results) {
		this.processingResults = results;
	}

	public boolean hasFittedSpectra() {
		return fittedSpectra != null;
	}

	public boolean isQScoresEmpty() {
		return spectra == null || spectra.getQualityScores().isEmpty();
	}

	/**
	 * Returns the frequency-domain spectra of the voxels of the group, one array per voxel in
	 * selection order, with their phase applied; fitted=true takes them from the fitted spectra.
	 */
	public ArrayList<float[]> getSpectrumData(Spectra.Mode mode, boolean fitted, SelectionGroup group) {
		ArrayList<float[]> list = new ArrayList<float[]>();
		Spectra source = fitted ? fittedSpectra : spectra;
		if (source != null) {
			for (String key : getSelectedVoxels(group)) {
				float[] s = source.getSpectrumData(key, Spectra.Domain.FD, mode);
				if (s != null) {
					list.add(s);
				}
			}
		}
		return list;
	}

	/**
	 * Adds {phi0, phi1} (radians) to every selected voxel of both groups, in the measured and the
	 * fitted spectra.
	 */
	public void addPhase(double[] phase) {
		for (String key : allSelectedVoxels()) {
			if (spectra != null) {
				spectra.addPhase(key, phase);
			}
			if (fittedSpectra != null) {
				fittedSpectra.addPhase(key, phase);
			}
		}
	}

	/**
	 * Mean {phi0, phi1} over the selected voxels of both groups; {0, 0} when none is selected.
	 */
	public double[] getMeanPhase() {
		double[] mean = new double[2];
		ArrayList<String> keys = allSelectedVoxels();
		if (spectra == null || keys.isEmpty()) {
			return mean;
		}
		for (String key : keys) {
			double[] p = spectra.getPhase(key);
			mean[0] += p[0];
			mean[1] += p[1];
		}
		mean[0] /= keys.size();
		mean[1] /= keys.size();
		return mean;
	}

	/**
	 * Standard deviation (population) of {phi0, phi1} over the selected voxels of both groups.
	 */
	public double[] getStdDevPhase() {
		double[] sd = new double[2];
		ArrayList<String> keys = allSelectedVoxels();
		if (spectra == null || keys.isEmpty()) {
			return sd;
		}
		double[] mean = getMeanPhase();
		for (String key : keys) {
			double[] p = spectra.getPhase(key);
			sd[0] += (p[0] - mean[0]) * (p[0] - mean[0]);
			sd[1] += (p[1] - mean[1]) * (p[1] - mean[1]);
		}
		sd[0] = Math.sqrt(sd[0] / keys.size());
		sd[1] = Math.sqrt(sd[1] / keys.size());
		return sd;
	}

	private ArrayList<String> allSelectedVoxels() {
		ArrayList<String> all = new ArrayList<String>(blueVoxels);
		all.addAll(redVoxels);
		return all;
	}

	public boolean isAbsorptionVisible() {
		return absorptionVisible;
	}

	public void setAbsorptionVisible(boolean visible) {
		this.absorptionVisible = visible;
	}

	public boolean isDispersionVisible() {
		return dispersionVisible;
	}

	public void setDispersionVisible(boolean visible) {
		this.dispersionVisible = visible;
	}

	public boolean isMagnitudeVisible() {
		return magnitudeVisible;
	}

	public void setMagnitudeVisible(boolean visible) {
		this.magnitudeVisible = visible;
	}

	public boolean isFIttedSpectraVisible() {
		return fittedSpectraVisible;
	}

	public void setFittedSpectraVisible(boolean visible) {
		this.fittedSpectraVisible = visible;
	}

	public void setSpectraAxisVisible(boolean visible) {
		this.spectraAxisVisible = visible;
		if (spectraPanel != null) {
			spectraPanel.setAxisVisible(visible);
		}
	}

	public SpectraPanel getSpectraPanel() {
		return spectraPanel;
	}

	public void setSpectraPanel(SpectraPanel panel) {
		this.spectraPanel = panel;
		if (panel != null) {
			panel.setModel(this);
		}
	}

	/**
	 * Puts the spectra of the selected voxels on the spectra panel: on the ppm axis (high ppm on
	 * the left), each visible channel for BLUE and RED, and the fits when there are any and they
	 * are visible.
	 */
	public void updateSpectraPanel() {
		if (spectraPanel == null || spectra == null) {
			return;
		}
		spectraPanel.setSeriesCollectionNotify(false);
		spectraPanel.setXAxis(spectra.getPPMAxis());
		spectraPanel.setxAxisText("ppm");
		spectraPanel.setInvertedAxis(true);
		spectraPanel.setAxisVisible(spectraAxisVisible);
		boolean fits = hasFittedSpectra() && fittedSpectraVisible;
		setPanelData(Spectra.Mode.ABS, absorptionVisible, fits, SpectraPanel.DataType.ABS_BLUE, SpectraPanel.DataType.ABS_RED, SpectraPanel.DataType.ABS_BLUE_FIT, SpectraPanel.DataType.ABS_RED_FIT);
		setPanelData(Spectra.Mode.DISP, dispersionVisible, fits, SpectraPanel.DataType.DISP_BLUE, SpectraPanel.DataType.DISP_RED, SpectraPanel.DataType.DISP_BLUE_FIT, SpectraPanel.DataType.DISP_RED_FIT);
		setPanelData(Spectra.Mode.MAG, magnitudeVisible, fits, SpectraPanel.DataType.MAG_BLUE, SpectraPanel.DataType.MAG_RED, SpectraPanel.DataType.MAG_BLUE_FIT, SpectraPanel.DataType.MAG_RED_FIT);
		spectraPanel.setSeriesCollectionNotify(true);
		spectraPanel.updateSeriesColor();
	}

	private void setPanelData(Spectra.Mode mode, boolean visible, boolean fits, SpectraPanel.DataType blue, SpectraPanel.DataType red, SpectraPanel.DataType blueFit, SpectraPanel.DataType redFit) {
		spectraPanel.setData(visible ? getSpectrumData(mode, false, SelectionGroup.BLUE) : null, blue);
		spectraPanel.setData(visible ? getSpectrumData(mode, false, SelectionGroup.RED) : null, red);
		spectraPanel.setData(visible && fits ? getSpectrumData(mode, true, SelectionGroup.BLUE) : null, blueFit);
		spectraPanel.setData(visible && fits ? getSpectrumData(mode, true, SelectionGroup.RED) : null, redFit);
	}

	// ---------------------------------------------------------------- spectral axis

	public double getBandwidth() {
		return spectra == null ? 0 : spectra.getBandwidth();
	}

	/**
	 * Width of the spectrum in ppm: bandwidth / frequency * 1E6.
	 */
	public double getPPMRangeOfSpectrum() {
		return spectra.getBandwidth() / spectra.getFrequency() * 1E6;
	}

	public double getMaximalPPMValueOfSpectrum() {
		return spectra.getPPMReference() + getPPMRangeOfSpectrum() / 2;
	}

	public double getMinimalPPMValueOfSpectrum() {
		return spectra.getPPMReference() - getPPMRangeOfSpectrum() / 2;
	}

	// ---------------------------------------------------------------- colour map

	public ColorMap getColorMap() {
		return colorMap;
	}

	public void clearColorMap() {
		colorMap.clear();
		updateViewImagePanels();
	}

	/**
	 * Builds the colour map: for every voxel the value of the function (ColorMap.FUNCTIONS) over
	 * the spectrum points between min and max ppm.
	 */
	public void createColoredMap(int functionIndex, double min, double max) {
		if (spectra == null) {
			return;
		}
		HashMap<String, Double> values = new HashMap<String, Double>();
		for (String key : spectra.getData().keySet()) {
			values.put(key, evaluate(functionIndex, key, min, max));
		}
		colorMap.setCurrentFunctionIndex(functionIndex);
		colorMap.setValues(values);
		updateViewImagePanels();
	}

	/**
	 * Builds a ratio colour map: per voxel the function over [min1, max1] divided by the function
	 * over [min2, max2].
	 */
	public void createColoredMap(int functionIndex, double min1, double max1, double min2, double max2) {
		if (spectra == null) {
			return;
		}
		HashMap<String, Double> values = new HashMap<String, Double>();
		for (String key : spectra.getData().keySet()) {
			values.put(key, evaluate(functionIndex, key, min1, max1) / evaluate(functionIndex, key, min2, max2));
		}
		colorMap.setCurrentFunctionIndex(functionIndex);
		colorMap.setValues(values);
		updateViewImagePanels();
	}

	/**
	 * Integral (sum times the ppm step) or maximum of the absorption or magnitude spectrum of the
	 * voxel over the points whose ppm lies in [min, max].
	 */
	private double evaluate(int functionIndex, String key, double min, double max) {
		Spectra.Mode mode = (functionIndex == 1 || functionIndex == 3) ? Spectra.Mode.MAG : Spectra.Mode.ABS;
		float[] s = spectra.getSpectrumData(key, Spectra.Domain.FD, mode);
		double[] ppm = spectra.getPPMAxis();
		double step = Math.abs(ppm[1] - ppm[0]);
		double sum = 0;
		double maximum = -Double.MAX_VALUE;
		for (int i = 0; i < s.length; i++) {
			if (ppm[i] >= min && ppm[i] <= max) {
				sum += s[i] * step;
				maximum = Math.max(maximum, s[i]);
			}
		}
		return (functionIndex >= 2) ? maximum : sum;
	}

	public void setColorMapUIRangesTxt(double min, double max) {
		DecimalFormat f = new DecimalFormat("#0.00");
		colorMap.setRangesText(f.format(min) + " - " + f.format(max) + " ppm");
		updateViewImagePanels();
	}

	public void setColorMapUIRangesTxt(double min1, double max1, double min2, double max2) {
		DecimalFormat f = new DecimalFormat("#0.00");
		colorMap.setRangesText("(" + f.format(min1) + " - " + f.format(max1) + ") / (" + f.format(min2) + " - " + f.format(max2) + ") ppm");
		updateViewImagePanels();
	}
}
