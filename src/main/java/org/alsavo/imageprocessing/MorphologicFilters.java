package org.alsavo.imageprocessing;

/**
 * Wraps MorphologicOperator for boolean images and for int arrays thresholded into a mask; the
 * no-argument constructor selects the 3x3 cross (N4) element.
 */
public class MorphologicFilters {

	public MorphologicFilters(){
	
		m_standardStructuringElement_N4 = true;	
		// Half-sizes of 1 describe a 3x3 element; in N4 mode the operator is built without them.
		m_filterSizeX = 1;
		m_filterSizeY = 1;
		m_filterSize  = 1;
	}
	
	public MorphologicFilters(int filterSize){
		
		m_standardStructuringElement_N4 = false;	
		m_filterSize= filterSize;
		m_filterSizeX = m_filterSizeY = filterSize;
	}
	
	public MorphologicFilters(int filterSizeX, int filterSizeY){
		
		m_standardStructuringElement_N4 = false;	
		m_filterSizeX = filterSizeX;
		m_filterSizeY = filterSizeY;
	}
	
	/**
	 * Returns a new array from the operator; x[i][j] is indexed with i below imageWidth and j
	 * below imageHeight.
	 */
	public boolean[][] erode(boolean[][] x, int imageWidth, int imageHeight){

		MorphologicOperator imageOperator;
		if(!m_standardStructuringElement_N4) imageOperator = new MorphologicOperator(m_filterSizeX, m_filterSizeY);
		else imageOperator = new MorphologicOperator();

		x = imageOperator.erode(imageWidth, imageHeight, x);
	
		return x;
	}

	// The morphological operation dilate() causes objects to dilate or grow in size; 
	// erosion causes objects to shrink. 
	// The amount and the way that they grow or shrink depends upon the choice of the structuring element. 
	// Dilating or eroding without specifying the structuring element makes no more sense 
	// than trying to smooth an image without specifying the filter.
	// The structuring element consists of a pattern specified as the coordinates of a number of discrete points relative to the origin of the operator.
	// Different elements can be used. The most commonly used structuring element is a 3x3 square (connectivity-8), 
	// but one can also use larger squares or approximations of disks, e.g. 5x5 or 7x7 patterns. 
	// Additionally, the structuring element needs to have a center: 
	// for a 3x3 square the center is of course the center pixel. 
	// In digital image processing an alternative 3x3 structuring element is used which resembles a cross 
	// (connectivity-4). The same operations as for a 3x3 structuring element also apply to 
	// larger structuring elements, e.g. identical results can be obtained by applying 
	// a 3x3 structuring element three times as when a 7x7 structuring element is applied once.
	// In the following the 3x3, connectivity-4 kernel will be used.
	
	public boolean[][] dilate(boolean[][] x, int imageWidth, int imageHeight){

		MorphologicOperator imageOperator;
		if(!m_standardStructuringElement_N4) imageOperator = new MorphologicOperator(m_filterSizeX, m_filterSizeY);
		else imageOperator = new MorphologicOperator();

		x = imageOperator.dilate(imageWidth, imageHeight, x);
	
		return x;
	}

	/**
	 * x must hold imageWidth*imageHeight values and is overwritten in place with the opened mask,
	 * so the original intensities are lost.
	 */
	public int[] applySimpleMorphologicFilter(int[] x, int imageWidth, int imageHeight, int minimumThresshold, int maximumThresshold, int filterSize){
		
		// Introduce threshold mask
		int[]	mask = new int[x.length];
		for(int i=0;i<mask.length;i++) mask[i] = 1;
		MaximumMask maxMask = new MaximumMask(maximumThresshold, 0);
		mask = maxMask.applyMaximumMask(mask, x);
		MinimumMask minMask = new MinimumMask(minimumThresshold, 0);
		mask = minMask.applyMinimumMask(mask, x);
		
		// Morphologic opening
		MorphologicOperator imageOperator;
		// filterSize acts as a radius: the element is a disk inside a (2*filterSize+1) square.
		if(!m_standardStructuringElement_N4) imageOperator = new MorphologicOperator(filterSize);
		else imageOperator = new MorphologicOperator();
		
		// Eroding before dilating makes this an opening: specks smaller than the element vanish
		// while larger regions regain roughly their shape. Swapping the order would give a closing
		// instead.
		mask = imageOperator.erode(imageWidth, imageHeight, mask);
		mask = imageOperator.dilate(imageWidth, imageHeight, mask);
	
		// Copy binary morphologic mask to data
		for(int i=0;i<x.length;i++) x[i] = mask[i];
		
		return x;
	}
	
	/**
	 * x holds numberOfImages frames of imageWidth*imageHeight values back to back; each frame is
	 * opened on its own, so regions never spread from one frame into the next.
	 */
	public int[] applySimpleMorphologicFilter(int[] x, int numberOfImages, int imageWidth, int imageHeight, int minimumThresshold, int maximumThresshold, int filterSize){
		
		// Introduce threshold mask
		int[]	mask = new int[x.length];
		for(int i=0;i<mask.length;i++) mask[i] = 1;
		MaximumMask maxMask = new MaximumMask(maximumThresshold, 0);
		mask = maxMask.applyMaximumMask(mask, x);
		MinimumMask minMask = new MinimumMask(minimumThresshold, 0);
		mask = minMask.applyMinimumMask(mask, x);
		
		// Morphologic opening
		MorphologicOperator imageOperator;
		if(!m_standardStructuringElement_N4) imageOperator = new MorphologicOperator(filterSize);
		else imageOperator = new MorphologicOperator();
		
		// Apply binary morphologic mask to data
		int[] subMask = new int[imageWidth*imageHeight];
		int   offset = 0;
		for(int i=0;i<numberOfImages;i++){
			
			offset = i*imageWidth*imageHeight;
			for(int j=0;j<imageWidth*imageHeight;j++) subMask[j] = mask[offset+j];

			subMask = imageOperator.erode(imageWidth, imageHeight, subMask);
			subMask = imageOperator.dilate(imageWidth, imageHeight, subMask);
			
			// Multiplying scales x by the opened mask value, zeroing it where the mask is 0,
			// unlike the single-image variant, which stores the mask itself.
			for(int k=0;k<subMask.length;k++) x[offset+k] = x[offset+k] * subMask[k];
		}
		
		return x;
	}

	private int  	 m_filterSize  = 0;
	private int  	 m_filterSizeX = 0;
	private int  	 m_filterSizeY = 0;
	private boolean  m_standardStructuringElement_N4;	
}
