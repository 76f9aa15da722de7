package org.alsavo.imageprocessing;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.Vector;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;

import org.alsavo.dicom.DicomImageSeriesData;
import org.alsavo.dicom.DicomSliceCanvasPolyDraw;
import org.alsavo.dicom.MultiDicomSliceView;
import org.alsavo.imagegraphicobjects.RegioPolygon;
import org.alsavo.imagegraphicobjects.RegionModeToolBar;
import org.alsavo.lib.Dialogs;
import org.alsavo.lib.EnterStringFrame;
import org.alsavo.xyplot.Curve;
import org.alsavo.xyplot.XYPlotFrame;

/**
 * Frame that handles menu items, the region toolbar and both multi-slice views in one listener.
 * The views report ROI actions as ActionEvents whose ID carries the action code.
 */
public class ImageStackTextureAnalyzerFrame extends JFrame implements ActionListener {
	
	/**
	 * Every branch tests the event source by identity, so one event runs only the blocks for its
	 * own source. The ID checks inside a source branch select the action.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == m_addArbitraryShapedROIs) {

			m_multiDicomSliceView.setToAddArbitraryShapeROIsMode();

		}

		if (e.getSource() == m_addCircularShapedROIs) {

			m_multiDicomSliceView.setToAddCircularShapeROIsMode();

		}

		// Both multi-slice views always get the same tooltip setting.
		if (e.getSource() == m_itemShowToolTipText) {

			if(m_itemShowToolTipText.isSelected()) {

				m_multiDicomSliceView.setShowToolTipText(true);
				m_multiDicomSliceFourView.setShowToolTipText(true);

			} else {

				m_multiDicomSliceView.setShowToolTipText(false);
				m_multiDicomSliceFourView.setShowToolTipText(false);

			}

		}

		// add the text entered in the string frame to the diagnosis combo boxes
		if (e.getSource() == stringEnterframe) {
			// The same text goes into all three combo boxes. It is not checked, so empty or
			// repeated text adds empty or duplicate entries.
			String newLabel = stringEnterframe.getText();
			m_diagnoseTestAlternative_A_ComboBox.addItem(newLabel);
			m_diagnoseTestAlternative_B_ComboBox.addItem(newLabel);
			m_diagnosis2Dbase_ComboBox.addItem(newLabel);
		}

		if (e.getSource() == m_createXYScatterPlot) {
			// Exactly two selected rows are required. getSelectedRows() returns them in ascending
			// order, so data1 is always the lower row.
			if (m_textureTypeSelectionTable.getSelectedRowCount() == 2) {

				System.out.println("Two textures selected: can make a scatter plot!");

				// data is the whole image of each texture
				int[] textureNumbers = m_textureTypeSelectionTable.getSelectedRows();
				// The row index is used directly as the view index, and every pixel of the
				// displayed image becomes one point.
				int[] data1 = m_selectedMultiDicomSliceView.getView(textureNumbers[0]).getImagePixelData();
				int[] data2 = m_selectedMultiDicomSliceView.getView(textureNumbers[1]).getImagePixelData();

				System.out.println("data1[].length = " + data1.length);
				System.out.println("data2[].length = " + data2.length);

				XYPlotFrame pFrame = new XYPlotFrame("Texture scatter plot", this);
				Curve cur = new Curve(data1, data2, Color.BLACK);
				cur.setStyle(2);
				pFrame.addCurve(cur, m_isImageTimeSeries);

			} else {
				Dialogs.messageBox(this, "Scatter plot: please select two textures!");
			}
		}

		if (e.getSource() == m_createXYScatterPlotOfROIs) {
			if (m_textureTypeSelectionTable.getSelectedRowCount() == 2) {

				System.out.println("Two textures selected: can make a scatter plot!");

				// data is selected via the ROIs of the current slice
				XYPlotFrame pFrame = new XYPlotFrame("Texture scatter plot", this);
				int[] textureNumbers = m_textureTypeSelectionTable.getSelectedRows();

				// get the currently displayed image number
				int selectedSlice = m_selectedMultiDicomSliceView.getView(textureNumbers[0]).getCurrentlyDisplayedImageNumber();

				LinkedList<RegioPolygon> polygonList = m_selectedMultiDicomSliceView.getView(textureNumbers[0]).getPolygonList(selectedSlice);
				// The loop takes its count from getNumberOfPolygons() but indexes the current
				// slice's list. If that list is shorter, get(i) throws.
				int numPolys = m_selectedMultiDicomSliceView.getView(textureNumbers[0]).getNumberOfPolygons();

				System.out.println("Number of polygons" + numPolys);

				Curve cur = null;
				Curve cur1 = null;

				for (int i = 0; i < numPolys; i++) { // over all rois

					// Pixel values are read from the view one index above each selected row,
					// inside the same polygon of the current slice.
					int[] pixVals1 = m_selectedMultiDicomSliceView.getView(textureNumbers[0] + 1).getPixelValues(selectedSlice, polygonList.get(i));
					int[] pixVals2 = m_selectedMultiDicomSliceView.getView(textureNumbers[1] + 1).getPixelValues(selectedSlice, polygonList.get(i));

					System.out.println("pixVals1.length = " + pixVals1.length);
					System.out.println("pixVals2.length = " + pixVals2.length);

					Color col = Color.BLACK;

					// The first eight ROIs get distinct colours; the ninth and later all plot in
					// black.
					switch (i) {
						case 0:
							col = Color.BLUE;
							break;

						case 1:
							col = Color.RED;
							break;

						case 2:
							col = Color.CYAN;
							break;

						case 3:
							col = Color.DARK_GRAY;
							break;

						case 4:
							col = Color.GRAY;
							break;

						case 5:
							col = Color.GREEN;
							break;

						case 6:
							col = Color.MAGENTA;
							break;

						case 7:
							col = Color.ORANGE;
							break;
						default:
							col = Color.BLACK;
							break;
					}

					System.out.println(col.getBlue() + " " + col.getRed() + " " + col.getGreen());

					System.out.println("i==0");
					cur = new Curve(pixVals1, pixVals2, col); // one curve per ROI
					cur.setStyle(5);
					pFrame.addCurve(cur, false);

				}

			} else {
				Dialogs.messageBox(this, "Scatter plot: please select two textures!");
			}
		}

		if (e.getSource() == m_multiDicomSliceFourView) {

			// change the buttons on the tool bar according to the ROI actions
			// sent by the slice canvases

			if (e.getID() == 100)
				m_regionModeToolBar.setSelectedButton(0);

			if (e.getID() == 2)
				m_regionModeToolBar.setSelectedButton(1);

			if (e.getID() == 3)
				m_regionModeToolBar.setSelectedButton(3);

			if (e.getID() == 5)
				m_regionModeToolBar.setSelectedButton(2);

			// IDs 100 and 4 both select toolbar button 0.
			if (e.getID() == 4)
				m_regionModeToolBar.setSelectedButton(0);

			if (e.getID() == 7)
				m_regionModeToolBar.setSelectedButton(4);

			// Events from the four view update only the four view; the main view is not touched.
			if (e.getID() == 1234) { // add working polygon to all views

				m_multiDicomSliceFourView.addWorkingPolygonToAllViews(false);
			}

			if (e.getID() == 1235) { // all polygons have changed

				m_multiDicomSliceFourView.changeAllPolygonsInAllViewsAccordingly();
			}

			if (e.getID() == 1236) { // last changed polygon of current slice was renamed

				// rename the ROIs of all slices according to the renamed polygon of the current slice
				m_oldPolygonName = m_multiDicomSliceFourView.getCurrentView().getRegioNamebeforeRenaming();
				m_multiDicomSliceFourView.renameAllROIsAccordingToLastChangedPolygonOfAllViews(m_oldPolygonName);

			}

		}

		if (e.getSource() == m_multiDicomSliceView) {

			// change the buttons on the tool bar according to the ROI actions
			// sent by the slice canvases

			if (e.getID() == 100)
				m_regionModeToolBar.setSelectedButton(0);

			if (e.getID() == 2)
				m_regionModeToolBar.setSelectedButton(1);

			if (e.getID() == 3)
				m_regionModeToolBar.setSelectedButton(3);

			if (e.getID() == 5)
				m_regionModeToolBar.setSelectedButton(2);

			if (e.getID() == 4)
				m_regionModeToolBar.setSelectedButton(0);

			if (e.getID() == 7)
				m_regionModeToolBar.setSelectedButton(4);

			// A polygon finished in the main view goes to all its slices, then to the four view.
			// The four view gets a new RegioPolygon built from it rather than the same instance.
			if (e.getID() == 1234) { // add working polygon to all views

				m_multiDicomSliceView.addWorkingPolygonToAllViews(true);

				// copy the working polygon to the four view

				RegioPolygon p = new RegioPolygon(m_multiDicomSliceView.getWorkingPolygon());
				m_multiDicomSliceFourView.setWorkingPolygon(p);

				m_multiDicomSliceFourView.addWorkingPolygonToAllViews(false);
			}

			// Cutting is only passed on for an image time series. The four view is cut by every
			// polygon list of the main view's current slice canvas.
			if (e.getID() == 1237 && m_isImageTimeSeries) { // cut current polygon of all slices

				m_multiDicomSliceView.cutAllROIsAccordingToLastChangedPolygonOfAllViews();

				// cut the four view by all polygons of the current slice canvas

				Vector<LinkedList<RegioPolygon>> regPols = m_multiDicomSliceView.getCurrentSliceCanvasPolyDraw()
						.getAllPolygonsVector();

				m_multiDicomSliceFourView.cutAllROIsAccordingToLastChangedPolygonOfAllViews(regPols);
			}

			if (e.getID() == 1235) { // all polygons have changed

				m_multiDicomSliceView.changeAllPolygonsInAllViewsAccordingly();

				RegioPolygon pWork = m_multiDicomSliceView.getWorkingPolygon();

				if (pWork != null) {

					RegioPolygon pWorkAdd = new RegioPolygon(pWork);
					m_multiDicomSliceFourView.setWorkingPolygon(pWorkAdd);
					m_multiDicomSliceFourView.changeAllPolygonsInAllViewsAccordingly();

				} else { // no working polygon: copy all regions of the first view

					// With no working polygon, the four view is cleared and refilled from the
					// polygon list of view 0.
					m_multiDicomSliceFourView.deleteAllRegionsOfAllViews();
					LinkedList<RegioPolygon> definedPolygons = m_multiDicomSliceView.getView(0).getPolygonList();

					m_multiDicomSliceFourView.setAllRegionsOfAllViews(definedPolygons);
				}

			}

			if (e.getID() == 1236) { // last changed polygon of current slice was renamed

				// rename the ROIs of all slices according to the renamed polygon of the current slice
				m_oldPolygonName = m_multiDicomSliceView.getCurrentView().getRegioNamebeforeRenaming();

				// Read both names before renaming, because the four view is told the old name and
				// the new one separately.
				String newPolygonName = m_multiDicomSliceView.getCurrentView().getSelectedPolygon().getLabel();

				m_multiDicomSliceView.renameAllROIsAccordingToLastChangedPolygonOfAllViews(m_oldPolygonName);

				// four view: rename m_oldPolygonName into newPolygonName
				m_multiDicomSliceFourView.renameAllROIsAccordingToLastChangedPolygonOfAllViews(m_oldPolygonName,
						newPolygonName);
			}

		}

		// Regions are cleared in both views so they stay in step.
		if (e.getSource() == m_deleteAllROIsInAllViews) {
			m_multiDicomSliceView.deleteAllRegionsOfAllViews();

			m_multiDicomSliceFourView.deleteAllRegionsOfAllViews();
		}


		if (e.getSource() == m_renameCurrentROIToNAWM) {

			DicomSliceCanvasPolyDraw view = m_selectedMultiDicomSliceView.getCurrentView();

			// Nothing happens when no view is current or no polygon is selected. The label is
			// applied to the selected ROI, then passed on to every other view.
			if (view != null) { // two level checking

				RegioPolygon selectedPolygon = view.getSelectedPolygon();

				if (selectedPolygon != null) {

					// first rename selected ROI of this view
					m_selectedMultiDicomSliceView.getCurrentView().renameSelectedPolygon("NAWM");

					// then rename in all other views
					m_selectedMultiDicomSliceView.renameAllROIsAccordingToLastChangedPolygonOfAllViews(selectedPolygon.getLabel());

				}
			}
		}

		if (e.getSource() == m_renameCurrentROIToMetastasisTotalTumorTissue) {

			DicomSliceCanvasPolyDraw view = m_selectedMultiDicomSliceView.getCurrentView();

			if (view != null) { // two level checking

				RegioPolygon selectedPolygon = view.getSelectedPolygon();

				if (selectedPolygon != null) {

					// first rename selected ROI of this view
					m_selectedMultiDicomSliceView.getCurrentView().renameSelectedPolygon("TOTAL_MET");

					// then rename in all other views
					m_selectedMultiDicomSliceView.renameAllROIsAccordingToLastChangedPolygonOfAllViews(selectedPolygon.getLabel());

				}
			}
		}

		if (e.getSource() == m_renameCurrentROIToGBMTotalTumorTissue) {

			DicomSliceCanvasPolyDraw view = m_selectedMultiDicomSliceView.getCurrentView();

			if (view != null) { // two level checking

				RegioPolygon selectedPolygon = view.getSelectedPolygon();

				if (selectedPolygon != null) {

					// first rename selected ROI of this view
					m_selectedMultiDicomSliceView.getCurrentView().renameSelectedPolygon("TOTAL_GBM");

					// then rename in all other views
					m_selectedMultiDicomSliceView.renameAllROIsAccordingToLastChangedPolygonOfAllViews(selectedPolygon.getLabel());

				}
			}
		}

		if (e.getSource() == m_renameCurrentROIToNonEnhancing_MET_Edema) {

			DicomSliceCanvasPolyDraw view = m_selectedMultiDicomSliceView.getCurrentView();

			if (view != null) { // two level checking

				RegioPolygon selectedPolygon = view.getSelectedPolygon();

				if (selectedPolygon != null) {

					// first rename selected ROI of this view
					m_selectedMultiDicomSliceView.getCurrentView().renameSelectedPolygon("NET_EDE_MET");

					// then rename in all other views
					m_selectedMultiDicomSliceView.renameAllROIsAccordingToLastChangedPolygonOfAllViews(selectedPolygon.getLabel());

				}

			}
		}

		if (e.getSource() == m_renameCurrentROIToNonEnhancing_GBM_Edema) {

			DicomSliceCanvasPolyDraw view = m_selectedMultiDicomSliceView.getCurrentView();

			if (view != null) { // two level checking

				RegioPolygon selectedPolygon = view.getSelectedPolygon();

				if (selectedPolygon != null) {

					// first rename selected ROI of this view
					m_selectedMultiDicomSliceView.getCurrentView().renameSelectedPolygon("NET_EDE_GBM");

					// then rename in all other views
					m_selectedMultiDicomSliceView.renameAllROIsAccordingToLastChangedPolygonOfAllViews(selectedPolygon.getLabel());

				}

			}
		}

		if (e.getSource() == m_renameCurrentROITo_CET_NECR_MET_TumorTissue) {

			DicomSliceCanvasPolyDraw view = m_selectedMultiDicomSliceView.getCurrentView();

			if (view != null) { // two level checking

				RegioPolygon selectedPolygon = view.getSelectedPolygon();

				if (selectedPolygon != null) {

					// first rename selected ROI of this view
					m_selectedMultiDicomSliceView.getCurrentView().renameSelectedPolygon("CET_NECR_MET");

					// then rename in all other views
					m_selectedMultiDicomSliceView.renameAllROIsAccordingToLastChangedPolygonOfAllViews(selectedPolygon.getLabel());

				}
			}
		}

		if (e.getSource() == m_renameCurrentROITo_CET_NECR_GBM_TumorTissue) {

			DicomSliceCanvasPolyDraw view = m_selectedMultiDicomSliceView.getCurrentView();

			if (view != null) { // two level checking

				RegioPolygon selectedPolygon = view.getSelectedPolygon();

				if (selectedPolygon != null) {

					// first rename selected ROI of this view
					m_selectedMultiDicomSliceView.getCurrentView().renameSelectedPolygon("CET_NECR_GBM");

					// then rename in all other views
					m_selectedMultiDicomSliceView.renameAllROIsAccordingToLastChangedPolygonOfAllViews(selectedPolygon.getLabel());

				}
			}
		}

		if (e.getSource() == m_saveROIsMenuItem) {

			// Saving runs only while tab 0 is selected; any other tab shows a message instead.
			if (m_selectedMultiDicomSliceViewTabNumber == 0) {
				m_multiDicomSliceView.getCurrentView().saveRegionsToFile(false);
			} else {
				Dialogs.messageBox(this, "ROI saving is not defined for the time averaged view!!");
			}
		}

		if (e.getSource() == m_createScreenShotOfMultiView) {
			m_selectedMultiDicomSliceView.createScreenshot(null);
		}

		if (e.getSource() == m_loadROIsMenuItem) {

			// For a time series, each loaded polygon is added one by one to both views, each
			// getting its own new RegioPolygon. Otherwise the polygons are only copied across the
			// main view's slices, and the four view is left unchanged.
			if (m_isImageTimeSeries) {

				LinkedList<RegioPolygon> polysToAdd = m_multiDicomSliceView.getCurrentView().loadRegionsFromFile(true,false);

				for (int i = 0; i < polysToAdd.size(); i++) {

					m_multiDicomSliceView.setWorkingPolygon(new RegioPolygon(polysToAdd.get(i)));
					m_multiDicomSliceView.addWorkingPolygonToAllViewsFromFile();

					m_multiDicomSliceFourView.setWorkingPolygon(new RegioPolygon(polysToAdd.get(i)));
					m_multiDicomSliceFourView.addWorkingPolygonToAllViewsFromFile();

				}

			} else {

				LinkedList<RegioPolygon> polysToAdd = m_multiDicomSliceView.getCurrentView().loadRegionsFromFile(false,true);
				m_multiDicomSliceView.copyAllROIsToOtherViews(polysToAdd);

			}
		}

		/***********************************************
		 * Event handler for region chooser
		 ************************************************/

		// tell view what to do

		if (e.getSource() == m_regionModeToolBar && m_multiDicomSliceView.getCurrentView() != null) {

			// Toolbar IDs map to canvas modes 0→6, 1→1, 2→4, 3→5, 4→3, 6→0, and ID 5 runs the
			// affine transform. The guard tests the main view, but the actions go to the selected
			// view.
			if (e.getID() == 0) {
				m_selectedMultiDicomSliceView.getCurrentView().setMode(6);
				m_selectedMultiDicomSliceView.getCurrentView().repaint();
			}

			if (e.getID() == 1) {
				m_selectedMultiDicomSliceView.getCurrentView().setMode(1);
				m_selectedMultiDicomSliceView.getCurrentView().repaint();
			}

			if (e.getID() == 2) {
				m_selectedMultiDicomSliceView.getCurrentView().setMode(4);
				m_selectedMultiDicomSliceView.getCurrentView().repaint();
			}

			if (e.getID() == 3) {
				m_selectedMultiDicomSliceView.getCurrentView().setMode(5);
				m_selectedMultiDicomSliceView.getCurrentView().repaint();
			}

			if (e.getID() == 4) {
				m_selectedMultiDicomSliceView.getCurrentView().setMode(3);
				m_selectedMultiDicomSliceView.getCurrentView().repaint();
			}

			if (e.getID() == 6) {
				m_selectedMultiDicomSliceView.getCurrentView().setMode(0);
				m_selectedMultiDicomSliceView.getCurrentView().repaint();
			}

			if (e.getID() == 5) {
				m_selectedMultiDicomSliceView.getCurrentView().handleAffineTransformOfPolygon();
				m_selectedMultiDicomSliceView.getCurrentView().repaint();
			}
		}
	}

	/**
	 * Averages the texture time series over four phases: baseline, inflow, outflow and reperfusion.
	 * @param texture texture values of all images, one width * height block per image
	 * @param width image width
	 * @param height image height
	 * @return the four averaged maps, one width * height block each
	 */
	public int[] computeFourViews(int[] texture, int width, int height) {

		// Four result blocks of width * height values, one per phase: baseline, inflow, outflow
		// and reperfusion. The input texture needs at least getNumberOfImages() * width * height
		// values, or the reperfusion loop runs past its end.
		int[] maps = new int[(width * height * 4)];

		int[] baseline = new int[(width * height)];
		int[] inflow = new int[(width * height)];
		int[] outflow = new int[(width * height)];
		int[] reperfusion = new int[(width * height)];

		int beginBaseline = 0;
		// For a time series with a baseline that begins at 0, the first time point is left out of
		// both the baseline sum and its divisor. Otherwise the baseline always starts at frame 0.
		if(m_isImageTimeSeries && m_beginBaseLine == 0) beginBaseline = 1; // skip the first time point

		for (int i = beginBaseline; i < m_endBaseLine; i++) { // baseline
			for (int j = 0; j < height; j++) { // y
				for (int k = 0; k < width; k++) { // x
					// Pixel (x=k, y=j) of frame i sits at i * width * height + j * width + k. For
					// width = height = 2, pixel (1,1) of frame 3 is at 3*4 + 2 + 1 = 15.
					maps[j * width + k] += texture[i * width * height + j * width + k];

				}
			}
		}

		for (int j = 0; j < height; j++) { // y
			for (int k = 0; k < width; k++) { // x

				// Integer division truncates, and sums are held in int, so very large totals wrap
				// before the division. An empty baseline (m_endBaseLine equal to beginBaseline)
				// makes the divisor 0 and throws ArithmeticException.
				maps[j * width + k] = maps[j * width + k] / (m_endBaseLine - beginBaseline);
			}
		}

		// Inflow includes m_maxPerf. Example: m_endBaseLine = 3 and m_maxPerf = 5 average frames
		// 3, 4 and 5, divisor 3.
		for (int i = m_endBaseLine; i <= m_maxPerf; i++) { // inflow
			for (int j = 0; j < height; j++) {

				for (int k = 0; k < width; k++) {

					maps[width * height + j * width + k] += texture[i * width * height + j * width + k];
				}
			}
		}

		for (int j = 0; j < height; j++) { //
			for (int k = 0; k < width; k++) {

				maps[width * height + j * width + k] = maps[width * height + j * width + k]
						/ (m_maxPerf - m_endBaseLine + 1);

			}
		}

		// Outflow starts at m_maxPerf again, so that frame counts in both inflow and outflow.
		// Example: m_maxPerf = 5 and m_beginReperfusion = 8 average frames 5, 6 and 7, divisor 3.
		// If the two are equal, the divisor is 0.
		for (int i = m_maxPerf; i < m_beginReperfusion; i++) { // outflow

			for (int j = 0; j < height; j++) {

				for (int k = 0; k < width; k++) {

					maps[2 * width * height + j * width + k] += texture[i * width * height + j * width + k];

				}
			}
		}

		for (int j = 0; j < height; j++) {

			for (int k = 0; k < width; k++) {

				maps[2 * (width * height) + j * width + k] = maps[2 * (width * height) + j * width + k]
						/ (m_beginReperfusion - m_maxPerf);
			}
		}

		// Reperfusion runs to the last image. With 10 images and m_beginReperfusion = 8 it
		// averages frames 8 and 9, divisor 2.
		for (int i = m_beginReperfusion; i < m_imageSeriesData.getNumberOfImages(); i++) { // reperfusion

			for (int j = 0; j < height; j++) {

				for (int k = 0; k < width; k++) {

					maps[3 * width * height + j * width + k] += texture[i * width * height + j * width + k];

				}
			}
		}

		for (int j = 0; j < height; j++) {

			for (int k = 0; k < width; k++) {

				maps[3 * (width * height) + j * width + k] = maps[3 * (width * height) + j * width + k]
						/ (m_imageSeriesData.getNumberOfImages() - m_beginReperfusion);

			}

		}

		return maps;
	}

	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Swing components are created and shown on the event dispatch thread.
				new ImageStackTextureAnalyzerFrame(null, null, false, 0, 0, 0, 0).setVisible(true);
			}
		});
	}


	private boolean m_isImageTimeSeries = false;

	private static JPopupMenu m_popupMenu;

	private JComboBox m_diagnosis2Dbase_ComboBox;
	private JMenuItem m_createXYScatterPlot;
	private JMenuItem m_createXYScatterPlotOfROIs;

	private String m_oldPolygonName;

	private int m_beginBaseLine;
	private int m_endBaseLine;
	private int m_maxPerf;
	private int m_beginReperfusion;

	
	private MultiDicomSliceView m_multiDicomSliceView;
	private MultiDicomSliceView m_multiDicomSliceFourView;

	private DicomImageSeriesData m_imageSeriesData;

	private float m_scalingFactorOriginalValues = -1.0f;
	private float m_scalingFactorDifferenceImageTimeSeries = 1.0f;

	private JTable m_textureTypeSelectionTable;

	private JMenuBar m_menuBar;

	private JMenu m_mainMenu;
	private JMenu m_viewMenu;

	private JMenuItem m_renameCurrentROIToNAWM;
	private JMenuItem m_renameCurrentROIToMetastasisTotalTumorTissue;
	private JMenuItem m_renameCurrentROIToGBMTotalTumorTissue;

	private JMenuItem m_renameCurrentROIToNonEnhancing_GBM_Edema;
	private JMenuItem m_renameCurrentROIToNonEnhancing_MET_Edema;

	private JMenuItem m_renameCurrentROITo_CET_NECR_GBM_TumorTissue;
	private JMenuItem m_renameCurrentROITo_CET_NECR_MET_TumorTissue;

	private JMenuItem m_deleteAllROIsInAllViews;

	private JRadioButtonMenuItem m_itemShowToolTipText;

	private JMenuItem m_loadROIsMenuItem;
	private JMenuItem m_saveROIsMenuItem;
	private JMenuItem m_createScreenShotOfMultiView;

	private RegionModeToolBar m_regionModeToolBar;

	private EnterStringFrame stringEnterframe;

	private JComboBox m_diagnoseTestAlternative_A_ComboBox;
	private JComboBox m_diagnoseTestAlternative_B_ComboBox;

	private JRadioButtonMenuItem m_addArbitraryShapedROIs;
	private JRadioButtonMenuItem m_addCircularShapedROIs;

	private ButtonGroup m_ROITypeToAddMode;

	private MultiDicomSliceView m_selectedMultiDicomSliceView;

	private int m_selectedMultiDicomSliceViewTabNumber = 0;

}
