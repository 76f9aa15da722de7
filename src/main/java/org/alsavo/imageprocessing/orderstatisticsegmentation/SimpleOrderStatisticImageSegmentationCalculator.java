/*
 * Segments one slice of an image view into tissue masks, using the labelled prior polygons the
 * view holds as samples of each tissue. The constructor snapshots the view's geometry, slice
 * number and polygon list, so later calls use those values even if the view changes. Each
 * segmentation method picks a region (by label or from precomputed properties) and derives a
 * centre value and a spread. It then marks pixels that both pass the intensity threshold overlay
 * and fall within that band. T-tests against a region are served by RegionTTester objects, built
 * lazily, one per polygon.
 */
package org.alsavo.imageprocessing.orderstatisticsegmentation;

import java.util.LinkedList;
import java.util.Vector;

import org.alsavo.dicom.DicomSliceCanvasPolyDraw;
import org.alsavo.imagegraphicobjects.RegioPolygon;
import org.alsavo.imageprocessing.ImageParametersWithinARegioPolygon;
import org.alsavo.imageprocessing.RegionTTester;

public class SimpleOrderStatisticImageSegmentationCalculator {
	
	private final LinkedList<RegioPolygon>  m_tissueTypesPriorPolygonList;
	private final int m_probeSizeX;	
	private final int m_probeSizeY;
	private final DicomSliceCanvasPolyDraw m_currentView;
	private final int m_permutations;
	private final int	 m_numberOfProbingPixels;
	/**
	 * Indexed as [imageNumber][x][y]; every segmentation reads only the plane of the image number
	 * captured at construction.
	 */
	private final boolean[][][] m_binaryPixelIntensityThresholdOverlay;
	/**
	 * Both maps stay null until performSegmentationForSpecificTissueType runs, and each run
	 * overwrites them.
	 */
	private float[][] m_pValueMap;
	private float[][] m_tValueMap;
	/**
	 * Created on the first probability request, in the same order as the polygon list, so
	 * tissueType indices are polygon list positions.
	 */
	private Vector<RegionTTester> m_regionTTesters;
	private final int m_imageWidth;
	private final int m_imageHeight;
	private final int m_numberOfImages;
	private final int m_currentImageNumber;
	private final float m_zoom;
	private final int m_pixelRangeDeterminationType;
	private final int m_pixelRangeMultiplier;
	private final float m_nordicScalingFactor;
	
	public SimpleOrderStatisticImageSegmentationCalculator(
			boolean[][][] binaryPixelIntensityThresholdOverlay,
			DicomSliceCanvasPolyDraw image, int probeSizeX, int probeSizeY,
            int permutations, int numberOfProbingPixels,
            int pixelRangeDeterminationType, int pixelRangeMultiplier, float nordicScalingFactor) {
		
		m_binaryPixelIntensityThresholdOverlay=binaryPixelIntensityThresholdOverlay;
		m_nordicScalingFactor=nordicScalingFactor;
		m_currentView=image;
		m_tissueTypesPriorPolygonList=m_currentView.getPolygonList();
		m_probeSizeX=probeSizeX;
		m_probeSizeY=probeSizeY;
		m_permutations=permutations;
		m_numberOfProbingPixels=numberOfProbingPixels;
		// Canvas size is divided by zoom to get image pixels, e.g. a 512-pixel canvas at zoom 2
		// gives a width of 256.
		m_imageWidth=(int) (image.getWidth()/image.getZoom());
		m_imageHeight=(int) (image.getHeight()/image.getZoom());
		m_numberOfImages=image.getNumberOfImages();
		m_currentImageNumber=image.getCurrentlyDisplayedImageNumber();
		m_zoom=image.getZoom();
		
		m_pixelRangeDeterminationType=pixelRangeDeterminationType;
		
		m_pixelRangeMultiplier=pixelRangeMultiplier;
		
		
	}



	/**
	 * tissueType is an index into the prior polygon list; the p-value comes from that polygon's
	 * tester, with -1 only as the initial placeholder.
	 */
	public float getProbabilityForTissueType(int tissueType, float[] testArray) {
		float pVal =-1;

		if (m_regionTTesters ==null) {
			initializeTTesters();
			pVal=m_regionTTesters.get(tissueType).calculateTTest(testArray);
		}else {
			pVal=m_regionTTesters.get(tissueType).calculateTTest(testArray);
			System.out.println("Tissuetype  : "+tissueType+ " pVal = "+pVal);

		}
		
		
		
		return pVal;
	}

	/**
	 * Returns the nine raw intensities of the 3x3 neighbourhood around (posX, posY), column by
	 * column. posX and posY must lie at least one pixel inside the image border for every index to
	 * fall within the raw data.
	 */
	public float[] computeTestArray(int posX, int posY) {
		float[] retArray=new float[9];
		int[] image = m_currentView.getRawData();
		int arrayIndex=0;
		int counter=0;
		for (int i=posX-1;i<=posX+1;i++) {
			for (int j=posY-1;j<=posY+1;j++) {
				// Row-major flat index: with width 256, pixel (3, 2) maps to 256*2+3 = 515.
				arrayIndex=(m_imageWidth*j)+i;
				retArray[counter]=image[arrayIndex];
				counter++;
			}
		}
		return retArray;
	}
	
	private void initializeTTesters() {
		m_regionTTesters=new Vector<RegionTTester>();
		for (int i=0;i<m_tissueTypesPriorPolygonList.size();i++) {
			RegioPolygon regPol=m_tissueTypesPriorPolygonList.get(i);
			 RegionTTester regTTest =new RegionTTester(regPol,m_binaryPixelIntensityThresholdOverlay,m_currentView.getRawData(),m_imageWidth,m_imageHeight,m_zoom,m_probeSizeX,m_probeSizeY,m_permutations,m_numberOfProbingPixels,m_nordicScalingFactor);
			 m_regionTTesters.add(regTTest);
		}
		
		
	}
	/**
	 * Selects the first polygon whose label equals tissueName exactly, since compareTo returns 0
	 * only for equal strings. It builds a fresh tester for it and turns that tester's p-value map
	 * into a mask.
	 */
	public boolean[][] performSegmentationForSpecificTissueType(String tissueName){
	
		 int selectedTissueType=-1;
		 boolean[][] imageSegment  =null;
		 RegioPolygon regPol=null;
		 RegioPolygon selectedRegPol=null;
		 for (int i=0;i<m_tissueTypesPriorPolygonList.size();i++) {
	    		 regPol=m_tissueTypesPriorPolygonList.get(i);
	    		 if (tissueName.compareTo(regPol.getLabel())==0) {
	    			 selectedTissueType=i;
	    			 selectedRegPol=regPol;
	    			 break;
	    		 }
	    	 }
		 
		 RegionTTester regTTest =new RegionTTester(selectedRegPol,m_binaryPixelIntensityThresholdOverlay,m_currentView.getRawData(),m_imageWidth,m_imageHeight,m_zoom,m_probeSizeX,m_probeSizeY,m_permutations,m_numberOfProbingPixels,m_nordicScalingFactor);
		 m_pValueMap  =regTTest.computeTissueSpecificProbabilityMaps(m_currentImageNumber, 0);
		 m_tValueMap=regTTest.getTMap();
		 
		 
		 imageSegment=new boolean[m_imageWidth][m_imageHeight];
		 for (int i=0;i<m_imageWidth;i++) {
			 for ( int j=0;j<m_imageHeight;j++) {
				 // A pixel belongs to the segment whenever its p-value is strictly positive; zero
				 // or negative entries stay false.
				 if (m_pValueMap[i][j]>0.0f) {
					 imageSegment[i][j]=true;
				 }
			 }
		 }
		
		return imageSegment;
	}
	/**
	 * Package-private accessors for the maps left by the last specific-tissue segmentation.
	 */
	float[][] getPValueMap(){
		return m_pValueMap;
	}
	
	float[][] getTValueMap(){
		return m_tValueMap;
	}
	/**
	 * Classifies pixels with a band around a region statistic instead of per-pixel tests, using
	 * the first polygon labelled tissueName as the sample region.
	 */
	public boolean[][] getSegmentedTissueMapWithSimpleClassifier(int sliceNumber, String tissueName) {
		 int selectedTissueType=-1;
		 boolean[][] imageSegment  =null;
		 RegioPolygon regPol=null;
		 RegioPolygon selectedRegPol=null;
		 for (int i=0;i<m_tissueTypesPriorPolygonList.size();i++) {
    		 regPol=m_tissueTypesPriorPolygonList.get(i);
    		 if (tissueName.compareTo(regPol.getLabel())==0) {
    			 selectedTissueType=i;
    			 selectedRegPol=regPol;
    			 break;
    		 }
    	 }
		 
		 RegionTTester regTTest =new RegionTTester(selectedRegPol,m_binaryPixelIntensityThresholdOverlay,m_currentView.getRawData(),m_imageWidth,m_imageHeight,m_zoom,m_probeSizeX,m_probeSizeY,m_permutations,m_numberOfProbingPixels,m_nordicScalingFactor);
		
		 float centerPixelValue;
		 float pixelValueRange;
		 
		 //Find out the relevant statistics
		 
		 if (m_pixelRangeDeterminationType==200){
			 centerPixelValue=regTTest.getMeanOfRegion();
			 pixelValueRange=(float) Math.sqrt(regTTest.getSampleVarianceOfRegion());
		 }else {
			 centerPixelValue=regTTest.getCenterValueOfRegion();
			 pixelValueRange=regTTest.getMinimumMaximumRangeOfRegion();
		 }
		 
		 
		 imageSegment=new boolean[m_imageWidth][m_imageHeight];
		 
		 int[] image = m_currentView.getImagePixelData();
		 int arrayIndex=0;
		 
		 for (int i=0;i<m_imageWidth;i++) {
			 for ( int j=0;j<m_imageHeight;j++) {
				 // sliceNumber selects a width*height block of the stacked pixel data: with
				 // 256x256 images, slice 1 at (3, 2) is 65536 + 512 + 3 = 66051.
				 arrayIndex=(sliceNumber*m_imageWidth*m_imageHeight)+(m_imageWidth*j)+i;
			 
				 // Pixels rejected by the threshold overlay are never marked, whatever their
				 // intensity.
				 if (m_binaryPixelIntensityThresholdOverlay[m_currentImageNumber][i][j]) {
					 // Inclusive band: centre 100, range 10 and multiplier 2 accept values from 80
					 // to 120.
					 if ((image[arrayIndex]<=centerPixelValue+m_pixelRangeMultiplier*pixelValueRange)
							 && (image[arrayIndex]>=centerPixelValue-m_pixelRangeMultiplier*pixelValueRange)) {
						 imageSegment[i][j]=true;
					 }
				 }
			 }
		 }
		 
		 
			return imageSegment;
	}


	/**
	 * Same band classification as the label-based overload, but the statistics come from a
	 * precomputed ImageParametersWithinARegioPolygon, so no tester is built.
	 */
	public boolean[][] getSegmentedTissueMapWithSimpleClassifier(	int sliceNumber, ImageParametersWithinARegioPolygon tissueProperties) {



		boolean[][] imageSegment  =null;

		 float centerPixelValue;
		 float pixelValueRange;
		 
		 //Find out the relevant statistics
		 
		 if (m_pixelRangeDeterminationType==200){
			 centerPixelValue=tissueProperties.getMeanPixelValue();
			 // Here the standard deviation is read directly rather than derived from a variance.
			 pixelValueRange=tissueProperties.getStandardDeviationOfPixelValues();
		 }else {
			 centerPixelValue=tissueProperties.getCenterPixelRawRangeValueOfRegion();
			 pixelValueRange=tissueProperties.getMinimumMaximumRawRangeOfRegion();
		 }
		 imageSegment=new boolean[m_imageWidth][m_imageHeight];
		 
		 int[] image = m_currentView.getImagePixelData();
		 int arrayIndex=0;
		 
		 for (int i=0;i<m_imageWidth;i++) {			 
			 for ( int j=0;j<m_imageHeight;j++) {
				 arrayIndex=(sliceNumber*m_imageWidth*m_imageHeight)+(m_imageWidth*j)+i;
			 
				 if (m_binaryPixelIntensityThresholdOverlay[m_currentImageNumber][i][j]) {
					 if ((image[arrayIndex]<=centerPixelValue+m_pixelRangeMultiplier*pixelValueRange)
							 && (image[arrayIndex]>=centerPixelValue-m_pixelRangeMultiplier*pixelValueRange)) {
						 imageSegment[i][j]=true;
					 }
				 }
			 }
		 }
		 
		 
		return imageSegment;
	
	}
}
