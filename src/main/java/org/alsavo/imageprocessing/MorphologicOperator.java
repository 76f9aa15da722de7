/*
 * Binary erosion and dilation of images held either as flat int arrays or as boolean[x][y] grids,
 * using a structuring element stored as a flat kernel of 0/1 entries. Each constructor fills that
 * kernel; erode and dilate then visit every pixel and hand it to a per-pixel helper, which walks
 * the kernel and reads neighbours with wrap-around at the image borders, so the image behaves like
 * a torus. Flat arrays use the index x*imageHeight+y. The main method prints a small line image
 * before and after a 3x3 dilation.
 */
package org.alsavo.imageprocessing;

// Binary, morphological image processing
public class MorphologicOperator {

	// Construction of standard structuring element N4
	
	//  0| 1| 0
	// ---------
	//  1| 1| 1
	// ---------
	//  0| 1| 0
    public MorphologicOperator(){
    	
		// Width and height are half-extents around the centre, so 1 gives a 3x3 kernel.
		m_kernelWidth  = 1;
		m_kernelHeight = 1;
		m_kernelLength = 9;
		m_kernel = new int[m_kernelLength];
	
		m_kernel[0] = 0;m_kernel[1] = 1;m_kernel[2] = 0;
		m_kernel[3] = 1;m_kernel[4] = 1;m_kernel[5] = 1;
		m_kernel[6] = 0;m_kernel[7] = 1;m_kernel[8] = 0;
    }
	
	// Construction of rectangular structuring element from x and y
	// totalWidth  = 2*kernelWidth +1
	// totalHeight = 2*kernelHeight+1
	// Example: 
	// MorphologicOperator(2,2) results in 
	//
	//  1| 1| 1| 1| 1
	// ---------------
	//  1| 1| 1| 1| 1
	// ---------------
	//  1| 1| 1| 1| 1
	// ---------------
	//  1| 1| 1| 1| 1
	// ---------------
	//  1| 1| 1| 1| 1 	
	public MorphologicOperator(int kernelWidth, int kernelHeight ){
	
		m_kernelWidth  = kernelWidth;
		m_kernelHeight = kernelHeight;
		// For (2,2) this is 5*5 = 25 entries.
		m_kernelLength = (2*kernelWidth+1)*(2*kernelHeight+1);
		m_kernel = new int[m_kernelLength];
			
		// Entry (i,j) is stored at i*(2*kernelHeight+1)+j, the same layout that the pixel helpers
		// read.
		for(int i=0;i<=2*m_kernelWidth;i++)
		for(int j=0;j<=2*m_kernelHeight;j++) m_kernel[i*(2*m_kernelHeight+1)+j] = 1;
	}
	
	// Construction of a square, circular structuring element from x
	public MorphologicOperator(int kernelRadius ){
	
		m_kernelWidth  = kernelRadius;
		m_kernelHeight = kernelRadius;
		m_kernelRadius = kernelRadius;
		m_kernel = new int[(2*m_kernelWidth+1)*(2*m_kernelHeight+1)];	
		
		for(int i=0;i<=2*m_kernelWidth;i++)
		for(int j=0;j<=2*m_kernelHeight;j++) {

			// Squared distance from the kernel centre. For radius 2, the corner (0,0) gives 4+4 =
			// 8 > 4 and is cleared, while (0,2) gives 4 and is kept, so the disk has 13 ones out
			// of 25.
			int radiusSquare = (i-kernelRadius)*(i-kernelRadius)+(j-kernelRadius)*(j-kernelRadius);
			if(radiusSquare > kernelRadius*kernelRadius) m_kernel[i*(2*m_kernelHeight+1)+j] = 0;
			else m_kernel[i*(2*m_kernelHeight+1)+j] = 1;
		}
	}

	// An erosion of a binary image f by a structuring element (kernel) k produces a new binary image g = f Ө k with ones in all locations (x,y) of structural center 
	// such that k fits f and zeros elsewhere. 
	// In other words, g(x,y) = 1 if k ⊆ f and g(x,y) = 0 otherwise.
	public int[] erode(int imageWidth, int imageHeight, int[] image){
		
		int[] processedImage = new int[image.length];
		// On a size mismatch, only a message is printed and the returned array stays all zeros
		// with image's length.
		if(imageWidth*imageHeight==image.length) 
			for(int i=0;i<imageWidth;i++) 
			for(int j=0;j<imageHeight;j++) processedImage[i*imageHeight+j] = erodePixel(i,j,imageWidth,imageHeight,image);
		else System.out.println("Error: image array size does not fit with specified image sizes");
		
		return processedImage;
	}
	private int erodePixel(int i, int j, int imageWidth, int imageHeight, int[] image){

		int ii,jj;
		for(int m=0;m<=2*m_kernelWidth;m++)
		for(int n=0;n<=2*m_kernelHeight;n++) {
			
			// Adding imageWidth keeps the operand non-negative, so it wraps instead of going below
			// zero. For example, i=0, m=0, width 5 and half-width 1 give (0+0-1+5)%5 = 4, the
			// opposite edge. This holds only while the half-width is at most the image width.
			ii = (i+m-m_kernelWidth +imageWidth )%imageWidth;
			jj = (j+n-m_kernelHeight+imageHeight)%imageHeight;
			
			// A single kernel 1 over a zero pixel is enough to end the search early with 0.
			if(m_kernel[m*(2*m_kernelHeight+1)+n] == 1) if(image[ii*imageHeight+jj]==0) return 0;
		}
		
		// The centre's own value is returned, not 1, so on non-binary int images the surviving
		// pixels keep their values.
		return image[i*imageHeight+j];
	}
	
	// For boolean
	public boolean[][] erode(int imageWidth, int imageHeight, boolean[][] image){
		
		// There is no size check here; the grid is indexed [x][y] and must be at least imageWidth
		// by imageHeight.
		boolean[][] processedImage = new boolean[imageWidth][imageHeight];
		for(int i=0;i<imageWidth;i++) for(int j=0;j<imageHeight;j++) processedImage[i][j] = erodePixel(i,j,imageWidth,imageHeight,image);
		
		return processedImage;
	}
	private boolean erodePixel(int i, int j, int imageWidth, int imageHeight, boolean[][] image){

		int ii,jj;
		for(int m=0;m<=2*m_kernelWidth;m++)
		for(int n=0;n<=2*m_kernelHeight;n++) {
			
			ii = (i+m-m_kernelWidth +imageWidth )%imageWidth;
			jj = (j+n-m_kernelHeight+imageHeight)%imageHeight;
			
			if(m_kernel[m*(2*m_kernelHeight+1)+n] == 1) if(image[ii][jj]==false) return false;
		}
		
		return image[i][j];
	}
	
	// The result of dilation of a binary image f by a structuring element (kernel) k produces a new binary image g = f ⊕ k with ones in all locations (x,y) of a 
	// structuring element's origin at which that structuring element k hits or overlaps at least one ``1'' pixel in the image f, and zeros elsewhere.
	public int[] dilate(int imageWidth, int imageHeight, int[] image){
		
		int[] processedImage = new int[image.length];
		if(imageWidth*imageHeight==image.length) 
			for(int i=0;i<imageWidth;i++) 
			for(int j=0;j<imageHeight;j++) processedImage[i*imageHeight+j] = dilatePixel(i,j,imageWidth,imageHeight,image);
		else System.out.println("Error: image array size does not fit with specified image sizes");
		
		return processedImage;
	}
	private int dilatePixel(int i, int j, int imageWidth, int imageHeight, int[] image){

		int ii,jj;
		for(int m=0;m<=2*m_kernelWidth;m++)
		for(int n=0;n<=2*m_kernelHeight;n++) {
			
			ii = (i+m-m_kernelWidth +imageWidth )%imageWidth;
			jj = (j+n-m_kernelHeight+imageHeight)%imageHeight;
			
			// Returns the first non-zero neighbour in kernel scan order (m outer, n inner), so
			// with mixed labels the one that wins depends on that order.
			if(m_kernel[m*(2*m_kernelHeight+1)+n] == 1) if(image[ii*imageHeight+jj]!=0) return image[ii*imageHeight+jj];
		}
		
		return 0;
	}
	
	// For boolean
	public boolean[][] dilate(int imageWidth, int imageHeight, boolean[][] image){
		
		boolean[][] processedImage = new boolean[imageWidth][imageHeight];
		for(int i=0;i<imageWidth;i++) for(int j=0;j<imageHeight;j++) processedImage[i][j] = dilatePixel(i,j,imageWidth,imageHeight,image);
		
		return processedImage;
	}
	private boolean dilatePixel(int i, int j, int imageWidth, int imageHeight, boolean[][] image){

		int ii,jj;
		for(int m=0;m<=2*m_kernelWidth;m++)
		for(int n=0;n<=2*m_kernelHeight;n++) {
			
			ii = (i+m-m_kernelWidth +imageWidth )%imageWidth;
			jj = (j+n-m_kernelHeight+imageHeight)%imageHeight;
			
			if(m_kernel[m*(2*m_kernelHeight+1)+n] == 1) if(image[ii][jj]==true) return image[ii][jj];
		}
		
		return false;
	}
	
	public static void main(String[] args) {
		
		// (1,1) builds the full 3x3 square, not the N4 cross.
		MorphologicOperator morph = new MorphologicOperator(1,1);
		
		int[] image    = new int[25];
		int[] imageOut = new int[25];
		int imageWidth = 5;
		int imageHeight = 5;
		
		image[ 0] = 0;image[ 1] = 0;image[ 2] = 0;image[ 3] = 0;image[ 4] = 0;
		image[ 5] = 0;image[ 6] = 0;image[ 7] = 1;image[ 8] = 0;image[ 9] = 0;
		image[10] = 0;image[11] = 0;image[12] = 1;image[13] = 0;image[14] = 0;
		image[15] = 0;image[16] = 0;image[17] = 1;image[18] = 0;image[19] = 0;
		image[20] = 0;image[21] = 0;image[22] = 0;image[23] = 0;image[24] = 0;

		System.out.println("Input Image");
		for(int i=0;i<imageHeight;i++) {
		for(int j=0;j<imageWidth;j++) {
			System.out.print(image[i*imageWidth+j]);
		}
		System.out.println();
		}
		
			// The ones at indices 7, 12 and 17 are x=1..3 at y=2. The 3x3 dilation spreads them to
			// x=0..4 and y=1..3, so every printed row reads 01110.
			imageOut = morph.dilate(imageWidth, imageHeight, image);
			
		System.out.println("Output Image");
		for(int i=0;i<imageHeight;i++) {
		for(int j=0;j<imageWidth;j++) {
			System.out.print(imageOut[i*imageWidth+j]);
		}
		System.out.println();
		}
		
		boolean[][] imageB      = new boolean[5][5];
		boolean[][] imageOutB   = new boolean[5][5];
		
		imageB[0][0] = false;imageB[0][1] = false;imageB[0][2] = false;imageB[0][3] = false;imageB[0][4] = false;
		imageB[1][0] = false;imageB[1][1] = false;imageB[1][2] = true ;imageB[1][3] = false;imageB[1][4] = false;
		imageB[2][0] = false;imageB[2][1] = false;imageB[2][2] = true ;imageB[2][3] = false;imageB[2][4] = false;
		imageB[3][0] = false;imageB[3][1] = false;imageB[3][2] = true ;imageB[3][3] = false;imageB[3][4] = false;
		imageB[4][0] = false;imageB[4][1] = false;imageB[4][2] = false;imageB[4][3] = false;imageB[4][4] = false;

		for(int i=0;i<imageHeight;i++) {
		for(int j=0;j<imageWidth;j++) {
			if(imageB[i][j]) System.out.print("true  ");
			else System.out.print("false ");
		}
		System.out.println();
		}
		
		// Same shape in the boolean form, so the output shows the same 5-by-3 band of true.
		imageOutB = morph.dilate(imageWidth, imageHeight, imageB);
		
		System.out.println("Output Image");
		for(int i=0;i<imageHeight;i++) {
		for(int j=0;j<imageWidth;j++) {
			if(imageOutB[i][j]) System.out.print("true  ");
			else System.out.print("false ");
		}
		System.out.println();
		}
	}
	
	/**
	 * Half-extent along x; the kernel spans 2*m_kernelWidth+1 columns.
	 */
	int m_kernelWidth  = 0;
	int m_kernelHeight = 0;
	/**
	 * Only the radius constructor sets this; the pixel helpers read the kernel entries instead.
	 */
	int m_kernelRadius = 0;
	int m_kernelLength = 0;
	/**
	 * Kernel of 0/1 entries. Only positions holding 1 take part in erosion and dilation.
	 */
	int[] m_kernel;
}
