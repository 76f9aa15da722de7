/*
 * Computes pixel statistics and a value histogram for the image pixels inside a polygonal region,
 * and shows the histogram in its own window. The constructor copies the inputs and builds a frame
 * holding an XYPlot. It then runs calculateStatistics before calculateHistogram, because the
 * histogram depends on the pixel count, minimum and maximum that the first pass leaves in shared
 * fields. Both passes map the polygon from display to image coordinates by scaling with 1/zoom,
 * clip its bounding box to the image, and test each pixel with Polygon.contains. Statistics are
 * printed to standard output, and the histogram is drawn as a step curve whose x values are
 * multiplied by the scaling factor.
 */
package org.alsavo.imagegraphicobjects;

import java.awt.BorderLayout;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.alsavo.xyplot.Curve;
import org.alsavo.xyplot.XYPlot;

/**
 * @brief The RegioPolygonPixelDistributionHistogram class
 * shows the pixel distribution diagram corresponding to
 * a given polygonal ROI (RegioPolygon). 
 */
public class RegioPolygonPixelDistributionHistogram extends JFrame
{
	/**************************************************************************/
	
	public RegioPolygonPixelDistributionHistogram
	                                        (
                                            JFrame parent,
                                            RegioPolygon regPol,
                                            float zoom,
                                            int [] imag,
                                            int imageWidth,
                                            int imageHeight,
                                            float nordicScalingFactor
                                            )
	{
		super();
		
		m_parent = parent;
      m_zoom = zoom;
		// The pixel array is cloned, so later changes to the caller's array do not reach this
		// window.
		m_imag = imag.clone();
		m_regPol = new RegioPolygon(regPol);
		m_imageHeight = imageHeight;
		m_imageWidth = imageWidth;
		m_nordicScalingFactor = nordicScalingFactor;
		
		m_collectionPanel = new JPanel();
		m_collectionPanel.setLayout(new BorderLayout());
      
      m_xyplot = new XYPlot("histogram", this);
		
		m_collectionPanel.add(m_xyplot, BorderLayout.CENTER);
      
		// Closing the window disposes this frame.
		this.addWindowListener(new WindowAdapter() 
		{
			public void windowClosing(WindowEvent e) 
			{
                RegioPolygonPixelDistributionHistogram.this.dispose();
			}
		});            
		
		this.getContentPane().add(m_collectionPanel);
		this.pack();
      
		// Order matters: calculateHistogram reads m_roiSize, m_minPixelValueAsInt and
		// m_maxPixelValueAsInt, which only calculateStatistics sets.
		calculateStatistics();      
		calculateHistogram();      
		
		setVisible(true);
	}
      
	/**************************************************************************/
      
	private void calculateHistogram()
	{
      /*
       * calculate the histogram data
      */
	   
		m_rangeWidth = m_maxPixelValueAsInt - m_minPixelValueAsInt;
		// When every pixel in the region has the same value the range is zero, so no classes, no
		// plot and no m_pixelValues array are produced, and getImagePixels then returns null.
		if (0 != m_rangeWidth)
      {
      	// Roughly one class per ten pixels, clamped to 10..256; e.g. 1500 pixels give 150 classes,
      	// 50 give 10, 5000 give 256.
      	m_numberOfClasses = m_roiSize/10;
      	if (m_numberOfClasses < 10)
      		m_numberOfClasses = 10;
      	
      	if (m_numberOfClasses > 256)
      		m_numberOfClasses = 256;
      	
	      // Float division, so classes may be fractional: min 100, max 300 and 150 classes give a
	      // width of about 1.333.
	      m_classWidth = m_rangeWidth/m_numberOfClasses;
	      // One extra slot because the maximum value maps to index numberOfClasses: (300 - 100) /
	      // 1.333 = 150 in the example above.
	      m_occurences = new int [m_numberOfClasses + 1];
         
         // Display coordinates become image coordinates by dividing by the zoom factor, the same
         // mapping calculateStatistics uses, so both passes see the same pixels.
         Polygon roi = m_regPol.scaled(1.0f/m_zoom);
         
         m_pixelValues = new float[m_regPol.getInnerVolume()];
         
         if (null != roi)
         {
            Rectangle bb = roi.getBounds();
            
            // Clipping keeps every visited (x, y) inside the image, with width and height as
            // inclusive spans; with image width 512, bb.x 500 and bb.width 20, the width is cut to
            // 11 and x runs 500..511.
            if (bb.x < 0) 
               bb.x = 0;
            
            if (bb.x + bb.width >= m_imageWidth) 
               bb.width = m_imageWidth - bb.x - 1;
            
            if (bb.y < 0) 
               bb.y = 0;
            
            if (bb.y + bb.height >= m_imageHeight) 
               bb.height = m_imageHeight - bb.y - 1;
            
         	int imageSize = m_imageWidth * m_imageHeight;
         	int yoffset;
         	float pixelValue;
         	int xVal;
            int cntr = 0;
            // The loops use <= because the clipped width and height are inclusive spans.
            for (int y = bb.y; y <= bb.y + bb.height; y++)
            {
               yoffset = y * m_imageWidth;
               for (int x = bb.x; x <= bb.x + bb.width; x++)
               {
                  // Matching pixels are stored in row-major order, with cntr as the next free slot
                  // in m_pixelValues.
                  if (roi.contains(x,y))
                  {
                  	pixelValue = m_imag[x + m_imageWidth * y];
                  	m_pixelValues[cntr] = m_imag[x + m_imageWidth * y];
                     // The class index is the offset from the minimum divided by the class width,
                     // truncated; e.g. value 150 with min 100 and width 1.333 lands in class 37.
                     xVal = (int)((pixelValue - m_minPixelValueAsInt)/m_classWidth);
                     m_occurences[xVal]++;
                     cntr++;
                  }
               }
            }
         }
         
         /*
          * feed the plot component
         */
         float [] xVals = new float [2*m_occurences.length];
         float [] yVals = new float [2*m_occurences.length];
         // Each class gives two points, at its left and right edge, both at its count, so the
         // curve draws flat steps rather than sloped lines between class centres.
         for (int i=0;i<m_occurences.length;i++)
         {
            // X positions are raw pixel values multiplied by the scaling factor, the same scaling
            // used for m_minPixelValue and m_maxPixelValue.
            xVals[i*2] = (m_minPixelValueAsInt + i * m_classWidth)*m_nordicScalingFactor;
            yVals[i*2] = m_occurences[i];
            
            xVals[i*2+1] = (m_minPixelValueAsInt + (i+1) * m_classWidth)*m_nordicScalingFactor;
            yVals[i*2+1] = m_occurences[i];
         }
			
			m_xyplot.addCurve(new Curve(xVals,yVals), true);
         m_xyplot.repaint();
      }
	}

	/**************************************************************************/      
	
	private void calculateStatistics()
	{
      /*
       * calculate the statistical parameters
      */
      m_roiSize = 0;      
      float zoom = 1.0F/m_zoom;
      
      // Same display-to-image mapping and bounding-box clipping as calculateHistogram; the two
      // must stay in step so the pixel sets agree.
      Polygon roi = m_regPol.scaled(zoom);
      
      if (null != roi)
      {
         Rectangle bb = roi.getBounds();
         
         if (bb.x < 0) 
            bb.x = 0;
         
         if (bb.x + bb.width >= m_imageWidth) 
            bb.width = m_imageWidth - bb.x - 1;
         
         if (bb.y < 0) 
            bb.y = 0;
         
         if (bb.y + bb.height >= m_imageHeight) 
            bb.height = m_imageHeight - bb.y - 1;
         
      	int imageSize = m_imageWidth * m_imageHeight;
      	int yoffset;
      	int xyoffset;
      	
         for (int y = bb.y; y <= bb.y + bb.height; y++)
         {
            yoffset = y * m_imageWidth;
            for (int x = bb.x; x <= bb.x + bb.width; x++)
            {
               // First pass: count, sum and extremes; because the extremes start at
               // Integer.MAX_VALUE and Integer.MIN_VALUE, the first pixel inside the region sets
               // both.
               if (roi.contains(x,y))
               {
                  m_roiSize++;
                  xyoffset = yoffset;
                  m_average += (float)m_imag[x + m_imageWidth * y];
                  
                  if (m_imag[x + m_imageWidth * y] < m_minPixelValueAsInt)
                  {
                     m_minPixelValueAsInt = m_imag[x + m_imageWidth * y];
                     m_minPixelValue = m_imag[x + m_imageWidth * y] * m_nordicScalingFactor;
                  }                  
                  if (m_imag[x + m_imageWidth * y] > m_maxPixelValueAsInt)
                  {
                     m_maxPixelValueAsInt = m_imag[x + m_imageWidth * y];
                     m_maxPixelValue = m_imag[x + m_imageWidth * y] * m_nordicScalingFactor;
                  }                  
               }               
            }
         }
         
         // With no pixel inside the region m_roiSize is zero, and the float divisions here and
         // below give NaN.
         m_average /= m_roiSize;
         float diff = 0.0f;
         // The second pass recounts the same pixels and sums the squared deviations from the mean.
         m_roiSize = 0;
         for (int y = bb.y; y <= bb.y + bb.height; y++)
         {
            yoffset = y * m_imageWidth;
            for (int x = bb.x; x <= bb.x + bb.width; x++)
            {
               if (roi.contains(x,y))
               {
                  m_roiSize++;
                  diff = m_average - m_imag[x + m_imageWidth * y];
                  m_stdev += diff * diff;
               }
            }
         }
         
         // Population standard deviation, dividing by N rather than N - 1; e.g. values 2 and 4
         // give mean 3 and deviation 1.
         m_stdev = (float) Math.sqrt((double) m_stdev/m_roiSize);
         
         System.out.println("ROI size (pixel) = " + m_roiSize);
         System.out.println("Average = " + m_average);
         System.out.println("Standard deviation = " + m_stdev);
      }
	}
	      
   /**************************************************************************/
   
   public float [] getImagePixels()
   {
   	// Returns the internal array, which only calculateHistogram fills; it is null when all of the
   	// region's pixels share one value.
   	return m_pixelValues;   	
   }
	
	/**************************************************************************/
   
   @SuppressWarnings("unused")
   private JFrame m_parent;
   private JPanel m_collectionPanel;
   private XYPlot m_xyplot;
   private RegioPolygon m_regPol;
   private int [] m_imag;
	private float m_zoom;
	private int m_imageWidth, m_imageHeight;	

	/**
	 * Extremes scaled by m_nordicScalingFactor; the AsInt pair holds the raw pixel values and
	 * drives the histogram.
	 */
	private float m_minPixelValue     = Integer.MAX_VALUE;
	private float m_maxPixelValue     = Integer.MIN_VALUE;
	private int m_minPixelValueAsInt  = Integer.MAX_VALUE;
	private int m_maxPixelValueAsInt  = Integer.MIN_VALUE;
	/**
	 * Accumulators updated in place by calculateStatistics, which the constructor runs once.
	 */
	private float m_average           = 0.0f;
	private float m_stdev             = 0.0f; 
	private int m_roiSize             = 0;
	private float m_rangeWidth;
	private float m_classWidth;      
         
   /**************************************************************************/
         
   private int m_numberOfClasses;
   /**
    * Pixel counts per class, with numberOfClasses + 1 entries.
    */
   private int [] m_occurences;
   private float [] m_pixelValues;
   private float m_nordicScalingFactor = 1.0f;
   /** @serial */
   private static final long serialVersionUID = 1431295898129393L;      
}
