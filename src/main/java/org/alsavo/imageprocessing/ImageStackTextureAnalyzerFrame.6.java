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
 * Window that computes texture maps from a DICOM series and shows each map as a view in a slice
 * panel. For a time series, a second four-view panel is also filled. A table lists the maps. The
 * window handles its own action events by registering itself as listener on both panels.
 */
public class ImageStackTextureAnalyzerFrame extends JFrame implements ActionListener
{

	
	
	//Multi image panel
	private MultiDicomSliceView m_multiDicomSliceFourView;
	/**
	 * Single view panel. It gets one view per map, including the original image.
	 */
	private MultiDicomSliceView m_multiDicomSliceView;
	/**
	 * Selection table. It gets one row per map except the original image, and each row holds a
	 * caption and Boolean true.
	 */
	private JTable 				m_textureTypeSelectionTable;
	
	//The series data
	private DicomImageSeriesData 	m_imageSeriesData; 
	/**
	 * Series handed to each view of the four-view panel. The pixels shown there come from
	 * computeFourViews, not from this series.
	 */
	private DicomImageSeriesData 	m_imageSeriesFourViewData; 
	
	/**
	 * False by default, which leaves the four-view panel empty unless it is set.
	 */
	private boolean				   m_isImageTimeSeries 		= false;
	/**
	 * These four indices are handed unchanged to ImageTextureCalculator and apply to every map
	 * computed in one run.
	 */
	private int 				   m_beginBaseLine;
	private int 				   m_endBaseLine;
	private int 				   m_maxPerf;
	private int 				   m_beginReperfusion;
	
	//----------------------------------------------------------------------
	// Computes each texture map and shows it in the single view and, for time series, in the four-view panel
	private void normalizeAndComputeAndDisplayTextures(
			float  scalingFactorOriginalData,
			int    minimumPixelValueRangeValue,
			int    maximumPixelValueRangeValue,
			int    xStatisticsPollingRange,
			int	   yStatisticsPollingRange,
			boolean computeCoocAlso,
			boolean computeDifferenceImages
			)
	
	{
		
		//Clear the view
		m_multiDicomSliceView.removeAllViews();
		// Each block below appends views to both panels. Without clearing them first, a second run
		// would add a full second set of views after the first.
		m_multiDicomSliceFourView.removeAllViews();
		

		
		//============= Original Imagery =============================================
		ImageTextureCalculator calc = new ImageTextureCalculator(
				scalingFactorOriginalData,
				1f,
				m_imageSeriesData,
				minimumPixelValueRangeValue,
				maximumPixelValueRangeValue,
				xStatisticsPollingRange,
				yStatisticsPollingRange,
				computeCoocAlso,
				computeDifferenceImages,
				m_beginBaseLine,
				m_endBaseLine,
				m_maxPerf,
				m_beginReperfusion);
		int [] texture =  calc.computeTexture("Original image data");
		// Width and height come from the first file only. They are reused for every map below in
		// both panels, so each texture and four-view array is taken to have the size of slice 0.
		FileInfo finfo = m_imageSeriesData.getFileInfo(0);
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
								         "         ORIGINAL");
		// This relies on addNewView having made the new view current. Calling these three steps
		// before addNewView would overwrite the pixels of the map added before it.
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		// Every view in both panels is shown with displayDicomImage(1), so all maps open at the
		// same image.
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		
		// Four-view maps are built only for a time series. Otherwise the four-view panel stays
		// empty after the clear above, but setupLayout and the listener at the end still run on
		// it.
		if(m_isImageTimeSeries)
		{
			// The four-view array is derived from the texture just shown, using the size of slice
			// 0. Its view takes m_imageSeriesFourViewData as its series rather than
			// m_imageSeriesData, and only the pixel data comes from this array.
			int [] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
									             "         ORIGINAL");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
		//=============================================================================

		//=============  Difference Image ============================================
		texture =  calc.computeTexture("Raw difference");
		// This fetches the same slice 0 info again. The blocks after this one reuse finfo without
		// fetching it.
		finfo = m_imageSeriesData.getFileInfo(0);
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
				 "         DIFFEREN");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
								                 "         DIFFEREN");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
		//=============================================================================

		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"RAW", Boolean.valueOf(true)});	
		
		//============ Average Image ==================================================
		texture =  calc.computeTexture("Region average");
		// The RAW row added just above belongs to the difference map, and the original image never
		// gets a row. From here on, row n of the selection table lines up with view n + 1 in the
		// single view, and in the four-view panel when it is filled. New maps must add their view
		// and their row in the same order to keep this pairing.
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
				     "        AVERAGE ");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"AVERAGE", Boolean.valueOf(true)});	
		
		if(m_isImageTimeSeries)
		{	
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());	
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
										         "        AVERAGE ");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	
		//============ Variance Image ==================================================
		texture =  calc.computeTexture("Region variance");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
						     "        VARIANCE");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"VARIANCE", Boolean.valueOf(true)});	
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
										         "        VARIANCE");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================
			
		
		//============ Standard Deviation Image ============================================
		texture =  calc.computeTexture("Region standard deviation");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
						     "        STDEV___");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"ST. DEV.", Boolean.valueOf(true)});
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
					                     "        STDEV___");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
		//====================================================================
		
		
		//============ Skewness  Image ==================================================
		texture =  calc.computeTexture("Region skewness");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
						     "        SKEWNESS");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"SKEWNESS", Boolean.valueOf(true)});
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
			                         "        SKEWNESS");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================
        
		//============ Kurtosis  Image ==================================================
		texture =  calc.computeTexture("Region kurtosis");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
						     "        KURTOSIS");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"KURTOSIS", Boolean.valueOf(true)});
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
			                         "        KURTOSIS");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================
		
		
		//============ Variance of Variance Image ==================================================
		texture =  calc.computeTexture("Region variance of variance");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
						     "        VAVA____");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"VAR. OF VAR.", Boolean.valueOf(true)});
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
			                         "        VAVA____");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================
		
		//============ Contrast Image ==================================================
		texture =  calc.computeTexture("GLCM CON contrast");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
						     "        CCON____");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"GLCM CON", Boolean.valueOf(true)});	
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
			                         "        CCON____");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================

		//============ Dissimilarity Image ==========================================================
		texture =  calc.computeTexture("GLCM DIS dissimilarity");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
				                         "        CDIS____");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"GLCM DIS", Boolean.valueOf(true)});	
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
			                                     "        CDIS____");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================
		
		//============ HOM Image ==================================================
		texture =  calc.computeTexture("GLCM HOM homogeneity");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
						     "        CHOM____");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"GLCM HOM", Boolean.valueOf(true)});	
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
			                         "        CHOM____");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================
		
		
		//============ ASM Image ==================================================
		texture =  calc.computeTexture("GLCM ASM angular second moment");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
						     "        CASM____");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"GLCM ASM", Boolean.valueOf(true)});
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
			                         "        CASM____");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================
	
		//============ Energy Image ==========================================================
		texture =  calc.computeTexture("GLCM ENE energy");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
				                         "        CENE____");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"GLCM Energy", Boolean.valueOf(true)});
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
			                                     "        CENE____");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================
		
		//============ Maximum Probability Image ==================================================
		texture =  calc.computeTexture("GLCM MAX maximum probability");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
						     "        CMAX____");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"GLCM Max Probability", Boolean.valueOf(true)});
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
			                         "        CMAX____");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================
		
		//============ Entropy Image ==========================================================
		texture =  calc.computeTexture("GLCM ENT entropy");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
				                         "        CENT____");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"GLCM Entropy", Boolean.valueOf(true)});
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
			                                     "        CENT____");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================
	
		//============ Mean Image ==========================================================
		texture =  calc.computeTexture("GLCM MEAN");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
				                         "        CMEA____");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"GLCM Mean", Boolean.valueOf(true)});
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
			                                     "        CMEA____");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================
		
		//============ Variance Image ==========================================================
		texture =  calc.computeTexture("GLCM VARIANCE");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
				                         "        CVAR____");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"GLCM Variance", Boolean.valueOf(true)});
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
			                                     "        CVAR____");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================
		
		//============ Correlation Image ==========================================================
		texture =  calc.computeTexture("GLCM CORRELATION");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
				                         "        CCOR____");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"GLCM Correlation", Boolean.valueOf(true)});
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
			                                     "        CCOR____");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================
		
		
		
		//Now setup layout for the current panel
		m_multiDicomSliceView.setupLayout();
		m_multiDicomSliceFourView.setupLayout();

		//Adds a listener
		m_multiDicomSliceView.addActionListener(this);
		
		//Adds a listener
		m_multiDicomSliceFourView.addActionListener(this);

		
		
	}
	

	
	
}
