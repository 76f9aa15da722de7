package org.alsavo.imageprocessing;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.alsavo.dicom.DicomImageSeriesData;
import org.alsavo.dicom.FileInfo;
import org.alsavo.dicom.MultiDicomSliceView;
import org.alsavo.texturemaps.ImageTextureCalculator;

/**
 * Frame that shows the texture maps of a DICOM image series. It registers itself as the action
 * listener of both slice views once their views have been built.
 */
public class ImageStackTextureAnalyzerFrame extends JFrame implements ActionListener
{
	/**
	 * Displays of the texture maps (four-view and single-slice)
	 */
	private MultiDicomSliceView m_multiDicomSliceFourView;
	/**
	 * Holds one view per computed map, in the order the maps are computed in
	 * computeAndDisplayTextures.
	 */
	private MultiDicomSliceView m_multiDicomSliceView;
	
	/**
	 * List of available maps
	 */
	private JTable m_textureTypeSelectionTable;
	
	/**
	 * Image data to display
	 */
	private DicomImageSeriesData m_imageSeriesData;
	/**
	 * Used only as the series data of the four-view panel, and only when m_isImageTimeSeries is
	 * true.
	 */
	private DicomImageSeriesData m_imageSeriesFourViewData;
	
	/**
	 * Stays false unless set elsewhere. In that case no four-view data is computed and the
	 * four-view panel receives no views.
	 */
	private boolean m_isImageTimeSeries = false;
		
	
	/**
	 * Computes the texture maps of the image stack and displays them in the single-slice
	 * and, for time series, the four-view panels.
	 */
	private void computeAndDisplayTextures(int minimumPixelValueRangeValue, int maximumPixelValueRangeValue, int xStatisticsPollingRange, int yStatisticsPollingRange, boolean computeCoocAlso)
	{
		// Both panels are emptied first, so each call rebuilds every view from scratch. The
		// selection table is not cleared here, so any rows already in it stay.
		m_multiDicomSliceView.removeAllViews();
		m_multiDicomSliceFourView.removeAllViews();
		
		// Compute statistic textures
		ImageTextureCalculator calc = new ImageTextureCalculator(m_imageSeriesData, minimumPixelValueRangeValue, maximumPixelValueRangeValue, xStatisticsPollingRange, yStatisticsPollingRange);
		
		// One calculator serves every map, so all of them share the same pixel value range and x/y
		// polling range. Only the name string passed to computeTexture changes between maps.
		int[] texture = calc.computeTexture("Original image data");
		// Every view in both panels is sized from the first slice's file info. The series is
		// therefore taken to have one common width and height. finfo is read again below from the
		// same slice, so it keeps this value for the rest of the method.
		FileInfo finfo = m_imageSeriesData.getFileInfo(0);
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "         ORIGINAL");
		// The pixel data is set through getCurrentView right after addNewView. Keep these calls
		// together so the data and the redraw go to the view that was just added, not to one added
		// earlier.
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
				
		// The four-view panel gets a view only for time series. For a single stack,
		// m_multiDicomSliceFourView stays empty after the removeAllViews call above.
		if(m_isImageTimeSeries)
		{
			// Generate the four views
			int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
			// The four-view panel shows m_imageSeriesFourViewData but is given the width and
			// height of the single-slice series, the same values passed to computeFourViews.
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "         ORIGINAL");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
				
		// Create a difference image
		texture = calc.computeTexture("Raw difference");
		finfo = m_imageSeriesData.getFileInfo(0);
		// Each map uses the same label string in both panels. When a label is renamed or added,
		// change it in both the single-slice and the four-view addNewView calls.
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "         DIFFEREN");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
				
		if(m_isImageTimeSeries)
		{
			// Generate the four views
			int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "         DIFFEREN");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
		
		((DefaultTableModel)(DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"RAW", true});
		
		// Create map found by averaging pixel values in the window
		texture = calc.computeTexture("Region average");
		// The RAW table row was added just above, after the DIFFEREN view. The ORIGINAL view gets
		// no row. From here on, the single-slice views and the table rows follow the same order,
		// so when the table starts empty, table row i matches single-slice view i + 1 (row 0 RAW
		// matches view 1 DIFFEREN, row 1 AVERAGE matches view 2).
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        AVERAGE ");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		
		((DefaultTableModel)(DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"AVERAGE", true});
				
		if(m_isImageTimeSeries)
		{
			// Generate the four views
			int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        AVERAGE ");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
				
		// Create map found by variance of the pixel values in the window
		texture = calc.computeTexture("Region variance");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        VARIANCE");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		
		((DefaultTableModel)(DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"VARIANCE", true});
				
		if(m_isImageTimeSeries)
		{
			// Generate the four views
			int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        VARIANCE");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
				
		// Create map found by computing standard deviation of the pixel values in the window
		texture = calc.computeTexture("Region standard deviation");
		// Labels are kept at a fixed width by padding short names with trailing underscores or
		// spaces after the leading spaces. Keep new labels in the same form so they line up with
		// the existing views.
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        STDEV___");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		
		((DefaultTableModel)(DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"ST. DEV.", true});
				
		if(m_isImageTimeSeries)
		{
			// Generate the four views
			int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        STDEV___");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
		
		// Create map found by computing skewness of the pixel values in the window
		texture = calc.computeTexture("Region skewness");
		// Skewness and the maps after it follow the same pattern as above: single-slice view, then
		// table row, then the optional four-view view. The order of the table rows matches the
		// order of the single-slice views.
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        SKEWNESS");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
	
		((DefaultTableModel)(DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"SKEWNESS", true});
				
		if(m_isImageTimeSeries)
		{
			// Generate the four views
			int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        SKEWNESS");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
		
		// Create map found by computing kurtosis of the pixel values in the window
		texture = calc.computeTexture("Region kurtosis");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        KURTOSIS");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
				
		((DefaultTableModel)(DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"KURTOSIS", true});

		if(m_isImageTimeSeries)
		{
			// Generate the four views
			int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        KURTOSIS");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
		
		// Create map found by computing "variance of the variance"
		texture = calc.computeTexture("Region variance of variance");
		// The variance of variance map is the last statistics map before the co-occurrence maps,
		// and its view is added before the GLCM group begins.
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        VAVA____");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
				
		((DefaultTableModel)(DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"VAR. OF VAR.", true});

		if(m_isImageTimeSeries)
		{
			// Generate the four views
			int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        VAVA____");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
		
		////////////////////////////////////////////
		// Compute texture maps on the results of the co-occurrence matrices
		////////////////////////////////////////////
		
		{
			// Contrast
			texture = calc.computeTexture("GLCM CON contrast");
			// The braces here only group the co-occurrence maps. texture and finfo are still the
			// method-level variables, and the same calculator and dimensions apply.
			m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CCON____");
			m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
			m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceView.getCurrentView().update(true);
			
			((DefaultTableModel)(DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"GLCM CON", true});
		
			if(m_isImageTimeSeries)
			{
				// Generate the four views
				int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
				m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CCON____");
				m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
				m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
				m_multiDicomSliceFourView.getCurrentView().update(true);
			}

			// Dissimilarity
			texture = calc.computeTexture("GLCM DIS dissimilarity");
			m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CDIS____");
			m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
			m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceView.getCurrentView().update(true);
			
			((DefaultTableModel)(DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"GLCM DIS", true});
		
			if(m_isImageTimeSeries)
			{
				// Generate the four views
				int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
				m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CDIS____");
				m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
				m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
				m_multiDicomSliceFourView.getCurrentView().update(true);
			}
			
			// Homogeneity
			texture = calc.computeTexture("GLCM HOM homogeneity");
			m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CHOM____");
			m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
			m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceView.getCurrentView().update(true);
			
			((DefaultTableModel)(DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"GLCM HOM", true});
		
			if(m_isImageTimeSeries)
			{
				// Generate the four views
				int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
				m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CHOM____");
				m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
				m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
				m_multiDicomSliceFourView.getCurrentView().update(true);
			}
				
			// Angular second moment
			texture = calc.computeTexture("GLCM ASM angular second moment");
			m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CASM____");
			m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
			m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceView.getCurrentView().update(true);
			
			((DefaultTableModel)(DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"GLCM ASM", true});
		
			if(m_isImageTimeSeries)
			{
				// Generate the four views
				int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
				m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CASM____");
				m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
				m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
				m_multiDicomSliceFourView.getCurrentView().update(true);
			}
				
			// Energy
			texture = calc.computeTexture("GLCM ENE energy");
			m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CENE____");
			m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
			m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceView.getCurrentView().update(true);
			
			((DefaultTableModel)(DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"GLCM Energy", true});
		
			if(m_isImageTimeSeries)
			{
				// Generate the four views
				int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
				m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CENE____");
				m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
				m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
				m_multiDicomSliceFourView.getCurrentView().update(true);
			}
				
			// Max prob
			texture = calc.computeTexture("GLCM MAX maximum probability");
			m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CMAX____");
			m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
			m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceView.getCurrentView().update(true);
			
			((DefaultTableModel)(DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"GLCM Max Probability", true});
		
			if(m_isImageTimeSeries)
			{
				// Generate the four views
				int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
				m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CMAX____");
				m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
				m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
				m_multiDicomSliceFourView.getCurrentView().update(true);
			}
				
			// Entropy
			texture = calc.computeTexture("GLCM ENT entropy");
			m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CENT____");
			m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
			m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceView.getCurrentView().update(true);
			
			((DefaultTableModel)(DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"GLCM Entropy", true});
		
			if(m_isImageTimeSeries)
			{
				// Generate the four views
				int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
				m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CENT____");
				m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
				m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
				m_multiDicomSliceFourView.getCurrentView().update(true);
			}
				
			// Mean
			texture = calc.computeTexture("GLCM MEAN");
			m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CMEA____");
			m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
			m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceView.getCurrentView().update(true);
			
			((DefaultTableModel)(DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"GLCM Mean", true});
		
			if(m_isImageTimeSeries)
			{
				// Generate the four views
				int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
				m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CMEA____");
				m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
				m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
				m_multiDicomSliceFourView.getCurrentView().update(true);
			}
				
			// Variance
			texture = calc.computeTexture("GLCM VARIANCE");
			m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CVAR____");
			m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
			m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceView.getCurrentView().update(true);
			
			((DefaultTableModel)(DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"GLCM Variance", true});
		
			if(m_isImageTimeSeries)
			{
				// Generate the four views
				int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
				m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CVAR____");
				m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
				m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
				m_multiDicomSliceFourView.getCurrentView().update(true);
			}
				
			// Correlation
			texture = calc.computeTexture("GLCM CORRELATION");
			m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CCOR____");
			m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
			m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceView.getCurrentView().update(true);
			
			((DefaultTableModel)(DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"GLCM Correlation", true});
		
			if(m_isImageTimeSeries)
			{
				// Generate the four views
				int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
				m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CCOR____");
				m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
				m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
				m_multiDicomSliceFourView.getCurrentView().update(true);
			}
				
		}
			
		// Layout is set up once, after every view of both panels has been added. The listeners are
		// attached after that, and both panels report to this frame.
		m_multiDicomSliceView.setupLayout();
		// The four-view panel's layout is set up even when no views were added, that is, when the
		// series is not a time series.
		m_multiDicomSliceFourView.setupLayout();
		m_multiDicomSliceView.addActionListener(this);
		m_multiDicomSliceFourView.addActionListener(this);
	}	
	
}
