/*
 * Segments tissue in a DICOM slice by comparing pixels with statistics of a labelled prior polygon
 * from the view's polygon list. The constructor takes a snapshot of the view's geometry (unzoomed
 * width and height, current image number, zoom) and the settings, and no later call refreshes it.
 * One path builds a RegionTTester for the named polygon and marks pixels whose p-value entry is
 * positive. Two classifier overloads keep pixels that pass the threshold overlay and lie inside
 * center ± multiplier × range, with the range taken from a tester or from precomputed region
 * parameters. getProbabilityForTissueType builds one tester per polygon on its first call.
 */
package org.alsavo.imageprocessing;

import java.util.LinkedList;
import java.util.Vector;

import org.alsavo.dicom.DicomSliceCanvasPolyDraw;
import org.alsavo.imagegraphicobjects.RegioPolygon;

/**
 * This is a class containing methods to calculate the probabilistic segmentation of a tissue.  
 * It uses statistical tests on the selected tissue type region to examine the likelihood
 * that a new region also belongs to the same tissue. 
 */

public class SimpleProbabilisticImageSegmentationCalculator {

	/**
	 * Taken from the view at construction; a polygon's position in this list is the tissue type
	 * number used by getProbabilityForTissueType.
	 */
	private LinkedList<RegioPolygon> m_tissueTypesPriorPolygonList;
	private int m_probeSizeX;
	private int m_probeSizeY;
	private DicomSliceCanvasPolyDraw m_currentView;
	private int m_permutations;
	private int m_numberOfProbingPixels;
	
	/**
	 * Indexed as [image number][x][y], as the classifier loops read it.
	 */
	private boolean[][][] m_binaryPixelIntensityThresholdOverlay;
	
	/**
	 * Null until performSegmentationForSpecificTissueType fills it; indexed [x][y].
	 */
	private float[][] m_pValueMap;
	private float[][] m_tValueMap;
	/**
	 * Stays null until the first probability request; after that it holds one tester per polygon,
	 * in list order.
	 */
	private Vector<RegionTTester> m_regionTTesters;
	
	private int m_imageWidth;
	private int m_imageHeight;
	private int m_numberOfImages;
	private int m_currentImageNumber;
	private float m_zoom;
	/**
	 * The value 200 selects mean and standard deviation; any other value selects the region's
	 * center value and min–max range.
	 */
	private int m_pixelRangeDeterminationType;
	private float m_pixelRangeMultiplier;
	
	
	/**
	 * The constructor
	 * @param binaryPixelIntensityThresholdOverlay
	 * @param image
	 * @param probeSizeX
	 * @param probeSizeY
	 * @param permutations
	 * @param numberOfProbingPixels
	 * @param pixelRangeDeterminationType
	 * @param pixelRangeMultiplier
	 * @param minimumImageNumberToFocus
	 * @param maximumImageNumberToFocus
	 * @param nordicScalingFactor
	 */
	public SimpleProbabilisticImageSegmentationCalculator(boolean[][][] binaryPixelIntensityThresholdOverlay, DicomSliceCanvasPolyDraw  image, int probeSizeX, int probeSizeY, int permutations, int numberOfProbingPixels, 
											int pixelRangeDeterminationType, float pixelRangeMultiplier,
											int minimumImageNumberToFocus, int maximumImageNumberToFocus, float nordicScalingFactor) {
		
		m_binaryPixelIntensityThresholdOverlay = binaryPixelIntensityThresholdOverlay;
		m_currentView = image;
		m_nordicScalingFactor = nordicScalingFactor;
		m_minimumImageNumberToFocus = minimumImageNumberToFocus;
		m_maximumImageNumberToFocus = maximumImageNumberToFocus;
		
		m_tissueTypesPriorPolygonList = m_currentView.getPolygonList();
		m_probeSizeX = probeSizeX; 
		m_probeSizeY = probeSizeY; 
		m_permutations = permutations;
		m_numberOfProbingPixels = numberOfProbingPixels;
	
		// Converts canvas size to image pixels, truncating; for example, a 1024-wide canvas at
		// zoom 2.0 gives 512.
		m_imageWidth = (int) (((float)image.getWidth()) / image.getZoom() );
		m_imageHeight = (int) (((float)image.getHeight()) / image.getZoom() );
		m_numberOfImages = image.getNumberOfImages();
		m_currentImageNumber = image.getCurrentlyDisplayedImageNumber();
		m_zoom = image.getZoom();
		
		m_pixelRangeDeterminationType = pixelRangeDeterminationType;
		m_pixelRangeMultiplier = pixelRangeMultiplier;
	}
	
	/**
	 * return the probability as a result of a statistical test,
	 * given the tissue type, and the test array in question.
	 * @param tissueType
	 * @param testArray
	 * @return
	 */
	public float getProbabilityForTissueType(int tissueType, float[] testArray)
	{
		//TODO: check if the tissueType is a designated tissueType, in m_tissueTypesPriorPolygonList
		float pVal = -1.0f;
		// Testers are built lazily, so the first call pays for building every tester; a tissue
		// type outside the list size fails at get().
		if (m_regionTTesters == null)
		{
			this.initializeTTesters();
			pVal = m_regionTTesters.get(tissueType).calculateTTest(testArray);
		}
		else
		{
			// On later calls the result is also printed; the first call returns without printing.
			pVal = m_regionTTesters.get(tissueType).calculateTTest(testArray);
			System.out.println("Tissuetype  : " + tissueType + " pVal = " + pVal);
		}
			
		return pVal;
	}
	
	/**
	 * Compute the testArray (3x3 neighbourhood) at a location
	 * @param posX
	 * @param posY
	 * @return
	 */
	public float[] computeTestArray(int posX, int posY)
	{
		// The loops go column by column: index 0 is (posX-1,posY-1), 1 is (posX-1,posY), 3 is
		// (posX,posY-1), 4 is the center.
		int arrayIndex = 0;
		float[] retArray = new float[9];
		// Reads the view's raw data with no slice offset, so each position addresses the first
		// width×height values; posX and posY need a one-pixel margin from the image edges.
		int[] image = m_currentView.getRawData();
		int counter = 0;
		
		for (int i=posX-1; i<= posX + 1; i++)
		{
			for (int j=posY-1; j<= posY + 1; j++)
			{
				arrayIndex = m_imageWidth * j + i;
				retArray[counter] = image[arrayIndex];
				
				counter++;
			}
		}
		
		return retArray;
	}
	
	/**
	 * Initialize the T-Testers.
	 * Note that the number of testers is related to the number of tissue types.  
	 */
	private void initializeTTesters()
	{
		// Each tester gets the same overlay, raw data and probe settings; only the polygon
		// differs.
		m_regionTTesters = new Vector<RegionTTester>();
	
		for (int i=0; i<m_tissueTypesPriorPolygonList.size(); i++)
		{
			RegioPolygon regPol = m_tissueTypesPriorPolygonList.get(i);
			RegionTTester regTTest = new RegionTTester(regPol, m_binaryPixelIntensityThresholdOverlay, 
					m_currentView.getRawData(), 
					m_imageWidth, m_imageHeight, 
					m_zoom, 
					m_probeSizeX, m_probeSizeY, m_permutations, m_numberOfProbingPixels, m_nordicScalingFactor);
		
			
			m_regionTTesters.add(regTTest);
		}
	}
	
	
	/**
	 * Performs segmentation for a specific tissue type, and returns the segmentation map.
	 * @param tissueName
	 * @return
	 */
	public boolean[][] performSegmentationForSpecificTissueType(String tissueName){
		
		int selectedTissueType = -1;
		boolean[][] imageSegment = null;
		
		RegioPolygon selectedRegPol = null;
		// The label match is exact through compareTo, and the first match wins; if none matches,
		// selectedRegPol is passed on as null.
		for (int i=0; i<m_tissueTypesPriorPolygonList.size(); i++)
		{
			RegioPolygon regPol = m_tissueTypesPriorPolygonList.get(i);
			if (tissueName.compareTo(regPol.getLabel()) == 0)
			{
				selectedTissueType = i;
				selectedRegPol = regPol;
				break;
			}
		}
		RegionTTester regTTest = new RegionTTester(selectedRegPol, m_binaryPixelIntensityThresholdOverlay, 
				m_currentView.getRawData(), 
				m_imageWidth, m_imageHeight, 
				m_zoom, 
				m_probeSizeX, m_probeSizeY, m_permutations, m_numberOfProbingPixels, m_nordicScalingFactor);
	
		// The p-map and the t-map both come from this tester and are kept for getPValueMap and
		// getTValueMap.
		m_pValueMap = regTTest.computeTissueSpecificProbabilityMaps(m_currentImageNumber, 0);
		m_tValueMap = regTTest.getTMap();
		
		imageSegment = new boolean[m_imageWidth][m_imageHeight];
		for (int i=0 ; i<m_imageWidth; i++)
		{
			for (int j = 0; j < m_imageHeight; j++)
			{
				// Only strictly positive entries mark a pixel; zero or negative entries stay at
				// the boolean default of false.
				if (m_pValueMap[i][j] > 0)
					imageSegment[i][j] = true;
			}
		}
		return imageSegment;
		
	}
	
	/**
	 * Return the maps from the most recent performSegmentationForSpecificTissueType call, or null
	 * before any call.
	 */
	float[][] getPValueMap(){
		return m_pValueMap;
	}
	float[][] getTValueMap(){
		return m_tValueMap;
	}
	
	/**
	 * Perform segmentation
	 */
	public boolean[][] getSegmentedTissueMapWithSimpleClassifier(int sliceNumber, String tissueName){
		int selectedTissueType = -1; 
		boolean[][] imageSegment = null;
		float centerPixelValue;
		float pixelValueRange;
		
		RegioPolygon selectedRegPol = null;
		for (int i=0; i<m_tissueTypesPriorPolygonList.size(); i++)
		{
			RegioPolygon regPol = m_tissueTypesPriorPolygonList.get(i);
			if (tissueName.compareTo(regPol.getLabel()) == 0)
			{
				selectedTissueType = i;
				selectedRegPol = regPol;
				break;
			}
		}
		
		RegionTTester regTTest = new RegionTTester(selectedRegPol, m_binaryPixelIntensityThresholdOverlay, 
				m_currentView.getRawData(), 
				m_imageWidth, m_imageHeight, 
				m_zoom, 
				m_probeSizeX, m_probeSizeY, m_permutations, m_numberOfProbingPixels, m_nordicScalingFactor);
		
		// With type 200 the band is mean ± multiplier × sqrt(sample variance): mean 100, variance
		// 25 and multiplier 2 give a band of 90 to 110.
		if (m_pixelRangeDeterminationType == 200)
		{
			centerPixelValue = regTTest.getMeanOfRegion();
			pixelValueRange = (float) Math.sqrt( regTTest.getSampleVarianceOfRegion() );
		}
		else
		{
			centerPixelValue = regTTest.getCenterValueOfRegion();
			pixelValueRange = regTTest.getMinimumMaximumRangeOfRegion();
		}
		
		imageSegment = new boolean[m_imageWidth][m_imageHeight];
		int[] image = m_currentView.getImagePixelData();
		
		int arrayIndex = 0;
	
		for (int i=0; i<m_imageWidth; i++)
		{
			for (int j=0; j<m_imageHeight; j++)
			{
				// The pixel buffer stacks slices, then rows: width 512, height 512, slice 2, i=3,
				// j=1 gives 2·262144 + 512 + 3 = 524803.
				arrayIndex = sliceNumber * m_imageWidth * m_imageHeight + (m_imageWidth * j) + i;
				// The overlay is read at the image number captured in the constructor, while the
				// pixel value comes from sliceNumber; both band bounds are inclusive.
				if ( (m_binaryPixelIntensityThresholdOverlay[m_currentImageNumber][i][j]) &&
					 (image[arrayIndex] <= centerPixelValue + m_pixelRangeMultiplier * pixelValueRange) && 
					 (image[arrayIndex] >= centerPixelValue - m_pixelRangeMultiplier * pixelValueRange)
				   )
				imageSegment[i][j] = true;
			}
		}
		
		return imageSegment;
	
	}
	
	/**
	 * Perform segmentation
	 */
	public boolean[][] getSegmentedTissueMapWithSimpleClassifier(int sliceNumber,ImageParametersWithinARegioPolygon tissueProperties){
		
		boolean[][] imageSegment = null;
		float centerPixelValue;
		float pixelValueRange;
		
		// This overload does the same band test with precomputed region parameters; type 200 uses
		// the stored standard deviation directly.
		if (m_pixelRangeDeterminationType == 200)
		{
			centerPixelValue = tissueProperties.getMeanRawPixelValue();
			pixelValueRange = tissueProperties.getStandardDeviationRawOfPixelValues();
		}
		else
		{
			centerPixelValue = tissueProperties.getCenterPixelRawRangeValueOfRegion();
			pixelValueRange = tissueProperties.getMinimumMaximumRawRangeOfRegion();
		}
		
		imageSegment = new boolean[m_imageWidth][m_imageHeight];
		int[] image = m_currentView.getImagePixelData();
		
		int arrayIndex = 0;
	
		for (int i=0; i<m_imageWidth; i++)
		{
			for (int j=0; j<m_imageHeight; j++)
			{
				arrayIndex = sliceNumber * m_imageWidth * m_imageHeight + (m_imageWidth * j) + i;
				if ( (m_binaryPixelIntensityThresholdOverlay[m_currentImageNumber][i][j]) &&
					 (image[arrayIndex] <= centerPixelValue + m_pixelRangeMultiplier * pixelValueRange) && 
					 (image[arrayIndex] >= centerPixelValue - m_pixelRangeMultiplier * pixelValueRange)
				   )
				imageSegment[i][j] = true;
			}
		}
		
		return imageSegment;
	
	}
	
	
	
	/**
	 * Field initializers run before the constructor body, so the constructor's assignments replace
	 * these defaults.
	 */
	private int m_minimumImageNumberToFocus = -1;
	private int m_maximumImageNumberToFocus = -1;
	private float m_nordicScalingFactor = 1.0f;
}
