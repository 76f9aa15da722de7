package org.alsavo.cooccurencematrix;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

/**
 * Alsavo Co-occurrence Matrix helper class.
 *
 * This class enables the user to compute a range of texture parameters
 * for thematic GIS and remote sensing. The texture indices are derived
 * from the Co-occurrence Matrix (Haralick index).
 *
 */
public class CooccurenceMatrix
{
   /**
    * Constructor #1
    *
    * Only one input image of 256x256 pixels, 16 grey levels,
    * window size of 2x2.
    *
    */
   public CooccurenceMatrix()
      {

      }

   /**
    * Simplified Constructor with only image specifications as input
    *
    * Only one input image, 16 grey levels, window size of 2x2.
    *
    * @param im_width The width of the image.
    * @param im_height The height of the image.
    * @param inputImage The input image.
    *
    */
   public CooccurenceMatrix( int im_width, int im_height, int[] inputImage )
      {

         // Window sizes are half-sizes, so 2 gives a 5 x 5 local window. inputImage must hold
         // width * height values stored row by row. Its length is taken as given and is not
         // compared with the stated size.
         m_image_width	= im_width;
         m_image_height	= im_height;
         m_window_width  = 2;
         m_window_height = 2;
         m_grey_levels   = 16;

         // Copied element by element, so later changes to the caller's array do not reach this
         // object.
         m_image = new int[inputImage.length];
         for( int i = 0; i < inputImage.length; i++ )
            {
               m_image[i] = inputImage[i];
            }
      }

   /**
    * Simplified Constructor, only one image analysis and reduced grey levels.
    *
    * @param im_width The width of the image.
    * @param im_height The height of the image.
    * @param inputImage The input image.
    * @param wi_width The width of the sampling window.
    * @param wi_height The height of the sampling window.
    *
    */
   public CooccurenceMatrix( int im_width, int im_height, int[] inputImage, int wi_width, int wi_height )
      {

         m_image_width = im_width;
         m_image_height = im_height;
         m_window_width = wi_width;
         m_window_height = wi_height;
         m_grey_levels = 16;

         m_image = new int[inputImage.length];
         for( int i = 0; i < inputImage.length; i++ )
            {
               m_image[i] = inputImage[i];
            }
      }

   /**
    * Constructor #3
    *
    * @param im_width The width of the image.
    * @param im_height The height of the image.
    * @param inputImage The input image.
    * @param wi_width The width of the sampling window.
    * @param wi_height The height of the sampling window.
    * @param grey_levels The number of levels of grey for the reduced version
    * of the input image.
    *
    */
   public CooccurenceMatrix( int im_width, int im_height, int[] inputImage, int wi_width, int wi_height, int grey_levels )
      {

         m_image_width = im_width;
         m_image_height = im_height;
         m_window_width = wi_width;
         m_window_height = wi_height;
         // grey_levels fixes the matrix size and the reduced range 0..grey_levels - 1. With 1
         // level, every reduced value is 0.
         m_grey_levels = grey_levels;

         m_image = new int[inputImage.length];
         for( int i = 0; i < inputImage.length; i++ )
            {
               m_image[i] = inputImage[i];
            }
      }

   /**
    * Constructor #4
    *
    * @param numberOfImages The number of images for computation.
    * @param im_width The width of the image.
    * @param im_height The height of the image.
    * @param inputImage The input image.
    * @param wi_width The width of the sampling window.
    * @param wi_height The height of the sampling window.
    * @param grey_levels The number of levels of grey for the reduced version
    * of the input image.
    *
    */
   public CooccurenceMatrix( int numberOfImages, int im_width, int im_height, int[] inputImage, int wi_width, int wi_height, int grey_levels )
      {

         // inputImage holds numberOfImages images of im_width x im_height, one after another.
         // Every other constructor keeps the default of one image.
         m_numberOfImages = numberOfImages;
         m_image_width = im_width;
         m_image_height = im_height;
         m_window_width = wi_width;
         m_window_height = wi_height;
         m_grey_levels = grey_levels;

         m_image = new int[inputImage.length];
         for( int i = 0; i < inputImage.length; i++ )
            {
               m_image[i] = inputImage[i];
            }
      }

   /**
    * This method prints out the original input image.
    *
    */
   public void printInputImage()
      {
         // Prints the first m_image_height rows of width m_image_width, which is the first image
         // of a stack, and only when verbose.
         if( m_verbose )
            {
               System.out.println( "Input Image" );
               for( int i = 0; i < m_image_height; i++ )
                  {
                     for( int j = 0; j < m_image_width; j++ )
                        {
                           System.out.print( m_image[( i * m_image_width ) + j] + " " );
                        }
                     System.out.println();
                  }
            }

      }

   /**
    * This method prints out the computed GLCM p Variance.
    *
    */
   public void print_GLCM_variance_Image(  )
      {
         // Shows the first image of the stack only. The variance array must have been computed
         // first.
         if( m_verbose )
            {
               System.out.println( "GLCM Variance Image (GLCM_var)" );
               for( int i = 0; i < m_image_height; i++ )
                  {
                     for( int j = 0; j < m_image_width; j++ )
                        {
                           System.out.print( m_GLCM_variance[( i * m_image_width ) + j] + "\t" );
                        }
                     System.out.println();
                  }
            }

      }

   /**
    * This method prints out the computed GLCM p Correlation.
    *
    */
   public void print_GLCM_correlation_Image(  )
      {
         if( m_verbose )
            {
               System.out.println( "GLCM Correlation Image (GLCM_Corr)" );
               for( int i = 0; i < m_image_height; i++ )
                  {
                     for( int j = 0; j < m_image_width; j++ )
                        {
                           System.out.print( m_GLCMCorrelation[( i * m_image_width ) + j] + "\t" );
                        }
                     System.out.println();
                  }
            }

      }

   /**
    * This method prints out the computed GLCM p Mean.
    *
    */
   public void print_GLCM_mean_Image(  )
      {
         if( m_verbose )
            {
               System.out.println( "GLCM Mean Image (GLCM_Mean)" );
               for( int i = 0; i < m_image_height; i++ )
                  {
                     for( int j = 0; j < m_image_width; j++ )
                        {
                           System.out.print( m_GLCMMean[( i * m_image_width ) + j] + "\t" );
                        }
                     System.out.println();
                  }
            }

      }

   /**
    * This method prints out the computed Local maximum probability.
    *
    */
   public void printMaximumProbabilityImage_MAX(  )
      {
         if( m_verbose )
            {
               System.out.println( "Local Maximum Probability Image (MAX)" );
               for( int i = 0; i < m_image_height; i++ )
                  {
                     for( int j = 0; j < m_image_width; j++ )
                        {
                           System.out.print( m_maximumProbability_MAX[( i * m_image_width ) + j] + "\t" );
                        }
                     System.out.println();
                  }
            }

      }

   /**
    * This method prints out the computed Local angular second moment.
    *
    */
   public void printAngularSecondMomentImage_ASM(  )
      {
         if( m_verbose )
            {
               System.out.println( "Local Angular Second Moment Image (ASM)" );
               for( int i = 0; i < m_image_height; i++ )
                  {
                     for( int j = 0; j < m_image_width; j++ )
                        {
                           System.out.print( m_angularSecondMoment_ASM[( i * m_image_width ) + j] + "\t" );
                        }
                     System.out.println();
                  }
            }

      }

   /**
    * This method prints out the computed Local homogeneity Image.
    *
    */
   public void printHomogeneityImage_HOM(  )
      {
         if( m_verbose )
            {
               System.out.println( "Local Homogeneity Image (HOM)" );
               for( int i = 0; i < m_image_height; i++ )
                  {
                     for( int j = 0; j < m_image_width; j++ )
                        {
                           System.out.print( m_homogeneity_HOM[( i * m_image_width ) + j] + "\t" );
                        }
                     System.out.println();
                  }
            }

      }

   /**
    * This method prints out the computed Local dissimilarity.
    *
    */
   public void printDissimilarityImage_DIS(  )
      {
         if( m_verbose )
            {
               System.out.println( "Local Dissimilarity Image (DIS)" );
               for( int i = 0; i < m_image_height; i++ )
                  {
                     for( int j = 0; j < m_image_width; j++ )
                        {
                           System.out.print( m_dissimilarity_DIS[( i * m_image_width ) + j] + "\t" );
                        }
                     System.out.println();
                  }
            }

      }

   /**
    * This method prints out the computed Local Contrast.
    *
    */
   public void printContrast_CON(  )
      {
         if( m_verbose )
            {
               System.out.println( "Local Contrast Image (CON)" );
               for( int i = 0; i < m_image_height; i++ )
                  {
                     for( int j = 0; j < m_image_width; j++ )
                        {
                           System.out.print( m_contrast_CON[( i * m_image_width ) + j] + "\t" );
                        }
                     System.out.println();
                  }
            }

      }

   /**
    * This method prints out the computed Local Entropy.
    *
    */
   public void printEntropy_ENT(  )
      {
         if( m_verbose )
            {
               System.out.println( "Local Entropy Image" );
               for( int i = 0; i < m_image_height; i++ )
                  {
                     for( int j = 0; j < m_image_width; j++ )
                        {
                           System.out.print( m_entropy_ENT[( i * m_image_width ) + j] + "\t" );
                        }
                     System.out.println();
                  }
            }

      }

   /**
    * This method prints out the computed Local Energy.
    *
    */
   public void printEnergy_ENGY(  )
      {
         if( m_verbose )
            {
               System.out.println( "Local Energy Image" );
               for( int i = 0; i < m_image_height; i++ )
                  {
                     for( int j = 0; j < m_image_width; j++ )
                        {
                           System.out.print( m_energy[( i * m_image_width ) + j] + "\t" );
                        }
                     System.out.println();
                  }
            }

      }

   /**
    * This method prints out the local image around the point (col,row)
    * corresponding to the sampling window.
    *
    * @param col Column number (ie zero-based X-coordinate)
    * @param row Row number (ie zero-based Y-coordinate)
    *
    */
   public void printLocalImage( int col, int row )
      {
         // Prints (2 * m_window_width + 1) x (2 * m_window_height + 1) values around the centre, 5
         // x 5 by default. There is no bounds check here. The compute methods call it only after
         // their border test has passed.
         if( m_verbose )
            {
               System.out.println();
               System.out.println( "Local image " + "(" + col + "," + row + ")" );
               for( int i = row - m_window_height; i <= row + m_window_height; i++ )
                  {
                     for( int j = col - m_window_width; j <= col + m_window_width; j++ )
                        {
                           System.out.print( m_image[( i * m_image_width ) + j] + " " );
                        }
                     System.out.println();
                  }
            }

      }

   private void printLocalImage( int imageNumber, int col, int row )
      {
         if( m_verbose )
            {
               System.out.println();
               System.out.println( "Local image " + "(" + col + "," + row + ")" );
               for( int i = row - m_window_height; i <= row + m_window_height; i++ )
                  {
                     for( int j = col - m_window_width; j <= col + m_window_width; j++ )
                        {
                           System.out.print( m_image[( imageNumber * m_image_width * m_image_height ) + ( i * m_image_width ) + j] + " " );
                        }
                     System.out.println();
                  }
            }
      }

   /**
    * This method sets the window size to be used for the
    * co-occurrence matrix computation.
    *
    * @param wi_width Window width in pixels.
    * @param wi_height Window height in pixels.
    *
    */
   public void setWindowDimensions( int wi_width, int wi_height )
      {
         // Takes effect on the next matrix computation. It also moves the border inside which no
         // matrix is computed.
         m_window_width	= wi_width;
         m_window_height	= wi_height;
      }

   /**
    * This method sets the number of grey levels for the
    * image reduction while computing the co-occurrence matrix for
    * a specified sampling window.
    *
    * @param grey_levels The number of levels of grey levels for the computation
    * of the reduced image.
    *
    */
   public void setGreyLevels( int grey_levels )
      {
         // An already built reduced image is rebuilt for the new range. The new value sets the
         // matrix size for later computations.
         m_grey_levels 	= grey_levels;
         if( m_reducedGreyLevelImage != null )
            {
               this.computeReducedImageBasedOnMaximum();
            }

      }

   /**
    * This method sets new image dimensions.
    * The image data itself is not replaced.
    *
    * @param im_width The width of the image.
    * @param im_height The height of the image.
    * @param image The input image (not used).
    *
    */
   public void setImage( int im_width, int im_height, int[] image )
      {
         m_image_width 	= im_width;
         m_image_height 	= im_height;

      }

   /**
    * This method computes the co-occurrence matrix for a given direction
    * and for a 2x2 sampling window. The result is then stored in an array
    * of dimension m_grey_levels x m_grey_levels. The local image
    * corresponding to the sampling window is specified by two parameters.
    * (2*m_window_width+1)(2*m_window_height+1) is the total number of pixels
    * in local image.
    *
    * @param imageNumber The specific image in case of a multi-image stack.
    * @param col Column number (ie X-coordinate) of the central pixel in the
    * sampling window.
    * @param row Row number (ie Y-coordinate) of the central pixel in the
    * sampling window.
    * @param direction The direction used in order to define the image reductndance array.
    * - For horizontal : set direction to 0
    * - For vertical : set direction to 1
    * - For NorthEast : set direction to 2
    * - For SouthEast : set direction to 3
    **/
   public float[][] computeLocalCooccurrenceMatrix( int imageNumber, int col, int row, int direction )
      {
         // The reduced image is built once and then reused. Later changes made through
         // setGreyLevels rebuild it. The counting compares reduced values with
         // 0..m_grey_levels - 1, so the reduced image must exist before any direction is computed.
         if( m_reducedGreyLevelImage == null )
            // No reduced grey image previously computed.
            {
               // Computes reduced image.
               this.computeReducedImageBasedOnMaximum();
            }

         if( direction == CooccurenceMatrix.HORIZONTAL )
            {
               return computeLocalHorizontalCooccurrenceMatrix( imageNumber, col, row );
            }
         else
            {
               if( direction == CooccurenceMatrix.VERTICAL )
                  {
                     return computeLocalVerticalCooccurrenceMatrix( imageNumber, col, row );
                  }
               else
                  {
                     if( direction == CooccurenceMatrix.NORTHEAST )
                        {
                           return computeLocalNorthEastCooccurrenceMatrix( imageNumber, col, row );
                        }
                     else
                        {
                           if( direction == CooccurenceMatrix.SOUTHEAST )
                              {
                                 return computeLocalSouthEastCooccurrenceMatrix( imageNumber, col, row );
                              }
                        }
                  }
            }

         // An unknown direction returns null and leaves all four matrix fields as they were.
         return null;
      }

   /**
    * This method computes the co-occurrence matrix for all directions
    * and for a 2x2 sampling window. The results is then stored in an array
    * of dimension m_grey_levels x m_grey_levels. The local image
    * corresponding to the sampling window is specified by two parameters.
    * (2*m_window_width+1)(2*m_window_height+1) is the total number of pixels
    * in local image.
    *
    * @param imageNumber The specific image in case of a multi-image stack.
    * @param col Column number (ie X-coordinate) of the central pixel in the
    * sampling window.
    * @param row Row number (ie Y-coordinate) of the central pixel in the
    * sampling window.
    * The function will populate all class cooccurence matrices.
    **/
   public void computeLocalCooccurrenceMatrixAllDir( int imageNumber, int col, int row )
      {
         // Computes all four direction matrices in one pass for the pixel (col, row) of image
         // imageNumber and stores them in the four matrix fields. Unlike
         // computeLocalCooccurrenceMatrix, it does not build the reduced image on demand, so
         // m_reducedGreyLevelImage must already be set. New arrays are allocated on each call, so
         // matrices handed out earlier are not altered.
         int x, y;
         int i, j, dir;

         int[] norm;

         float[][][] computedMatrix;
         float[][][] sub_res;

         // These four-entry tables let one loop handle every direction. They are indexed 0
         // horizontal, 1 vertical, 2 north-east and 3 south-east, the same order as the direction
         // constants. xFactor drops the last column of the window, and yFactor0 and yFactor drop
         // its first or last row, so the neighbour always stays inside the local window. cdt1 and
         // cdt2 give the row and column offsets of that neighbour. Example for north-east: the
         // first row is skipped (yFactor0 = 1) and the neighbour is at (y - 1, x + 1).
         int[] xFactor = new int[] { -1, 0, -1, -1 };
         int[] yFactor0 = new int[] { 0, 0, 1, 0 };
         int[] yFactor = new int[] { 0, -1, 0, -1 };
         int[] cdt1 = new int[] { 0, 1, -1, 1 };
         int[] cdt2 = new int[] { 1, 0, 1, 1 };

         // This is the same border rule as in the single-direction methods. With half-sizes ww and
         // wh, a centre closer than ww columns or wh rows to any edge would read outside the
         // image. In that case all four matrices are set to null, and the texture values for this
         // pixel become 0. Example: in a 771-wide image with ww = 3, only columns 3 to 767 are
         // computed.
         if( col < m_window_width || col >= ( m_image_width - m_window_width ) || row < m_window_height || row >= m_image_height - m_window_height )
            {
               m_coocMatrixHor = null;
               m_coocMatrixVert = null;
               m_coocMatrixNE = null;
               m_coocMatrixSE = null;
               return;
            }

         computedMatrix = new float[4][m_grey_levels][m_grey_levels];

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     // count0 is reset for every grey pair (i, j), and each direction keeps its
                     // own counter. The whole window is rescanned for each pair, so the work grows
                     // with m_grey_levels squared times the number of pixel pairs.
                     int[] count0 = new int[] { 0, 0, 0, 0 };
                     for( dir = 0; dir < 4; dir++ )
                        {
                           for( x = col - m_window_width; x <= col + m_window_width + xFactor[dir]; x++ )
                              {
                                 for( y = row - m_window_height + yFactor0[dir]; y <= row + m_window_height + yFactor[dir]; y++ )
                                    {
                                       // Pixel offset in the stack: images lie one after another,
                                       // each stored row by row. Example: image 1, row 2, column 5
                                       // of a 771 x 771 stack gives 594441 + 1542 + 5 = 595988.
                                       if( m_reducedGreyLevelImage[( imageNumber * m_image_width * m_image_height ) + ( y * m_image_width ) + x] == i )
                                          {
                                             if( m_reducedGreyLevelImage[( imageNumber * m_image_width * m_image_height ) + ( ( y + cdt1[dir] ) * m_image_width ) + x + cdt2[dir]] == j )
                                                {
                                                   count0[dir]++;
                                                }
                                          }
                                    }
                              }

                           computedMatrix[dir][i][j] = count0[dir];
                        }
                  }
            }

         // Symmetrising: each unordered grey pair counts in both orders, so sub_res[i][j] =
         // count(i, j) + count(j, i) and the diagonal is doubled. Summed over the whole matrix,
         // this is twice the number of pixel pairs, which becomes norm.
         sub_res = new float[4][m_grey_levels][m_grey_levels];
         norm = new int[] { 0, 0, 0, 0 };

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     for( dir = 0; dir < 4; dir++ )
                        {
                           if( i == j )
                              {
                                 sub_res[dir][i][j] = 2 * computedMatrix[dir][i][j];
                              }
                           else
                              {
                                 sub_res[dir][i][j] = computedMatrix[dir][j][i] + computedMatrix[dir][i][j];
                              }

                           // Counts are whole numbers held in float, so the int cast loses
                           // nothing. With the default 5 x 5 window, horizontal and vertical each
                           // have 20 pairs, giving norm 40. North-east and south-east have 16
                           // pairs, giving norm 32.
                           norm[dir] = ( int ) ( norm[dir] + sub_res[dir][i][j] );
                        }
                  }
            }

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     for( dir = 0; dir < 4; dir++ )
                        {
                           // Dividing by norm turns counts into probabilities that sum to 1 for
                           // each direction. If a window half-size is 0, a direction can have no
                           // pairs at all. Its norm then stays 0, and 0 / 0 in float arithmetic
                           // puts NaN in every entry.
                           computedMatrix[dir][i][j] = sub_res[dir][i][j] / norm[dir];
                        }
                  }
            }

         m_coocMatrixHor = computedMatrix[0];
         m_coocMatrixVert = computedMatrix[1];
         m_coocMatrixNE = computedMatrix[2];
         m_coocMatrixSE = computedMatrix[3];
      }

   /**
    * This method computes the horizontal co-occurrence matrix for a
    * 2x2 sampling window. The local image
    * corresponding to the sampling window is specified by two parameters.
    * (2*m_window_width+1)(2*m_window_height+1) is the total number of pixels
    * in local image
    *
    * @param imageNumber The specific image in case of a multi-image stack.
    * @param col Column number (ie X-coordinate) of the central pixel in the
    * sampling window.
    * @param row Row number (ie Y-coordinate) of the central pixel in the
    * sampling window.
    *
    */
   private float[][] computeLocalHorizontalCooccurrenceMatrix( int imageNumber, int col, int row )
      {
         // Builds the normalised symmetric horizontal matrix for (col, row), pairing each pixel
         // with its right-hand neighbour. The result is also stored in m_coocMatrixHor, and a new
         // array is allocated on every call.
         int count, i, j, x, y, norm;
         float[][] sub_res;

         // Cleared first so that a rejected border pixel leaves null. computeTextureParameters
         // reads null as no matrix, instead of reusing the matrix of an earlier pixel.
         m_coocMatrixHor = null;

         // No computation if the pixel is to close to the image border
         if( col < m_window_width || col >= ( m_image_width - m_window_width ) || row < m_window_height || row >= m_image_height - m_window_height )
            {
               return m_coocMatrixHor;
            }

         printLocalImage( imageNumber, col, row );

         m_coocMatrixHor = new float[m_grey_levels][m_grey_levels];

         //Compute Co-occurrence matrix
         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     count = 0;
                     // The last column is left out because its right-hand neighbour would fall
                     // outside the window. With ww = 2, x runs from col - 2 to col + 1: 4 columns
                     // times 5 rows gives 20 pairs.
                     for( x = col - m_window_width; x <= col + m_window_width - 1; x++ )
                        {
                           for( y = row - m_window_height; y <= row + m_window_height; y++ )
                              {

                                 if( m_reducedGreyLevelImage[( imageNumber * m_image_width * m_image_height ) + ( y * m_image_width ) + x] == i )
                                    {
                                       if( m_reducedGreyLevelImage[( imageNumber * m_image_width * m_image_height ) + ( y * m_image_width ) + x + 1] == j )
                                          {
                                             count++;
                                          }
                                    }
                              }
                        }

                     m_coocMatrixHor[i][j] = count;
                  }
            }

         //Make the matrix symmetric
         sub_res = new float[m_grey_levels][m_grey_levels];

         // Each unordered grey pair is counted in both orders, and the diagonal is doubled to
         // match.
         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     if( i == j )
                        {
                           sub_res[i][j] = 2 * m_coocMatrixHor[i][j];
                        }
                     else
                        {
                           sub_res[i][j] = m_coocMatrixHor[j][i] + m_coocMatrixHor[i][j];
                        }
                  }
            }

         // norm ends as twice the pair count, which is 40 for the default window.
         norm = 0;
         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     norm = ( int ) ( norm + sub_res[i][j] );
                  }
            }

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     // Float divided by int gives float, and the entries sum to 1.
                     m_coocMatrixHor[i][j] = sub_res[i][j] / norm;
                  }
            }

         return m_coocMatrixHor;
      }

   /**
    * This native method computes the co-occurrence matrices and associated
    * texture maps for the whole image stack.
    * For the moment, no access to the individual matrices.
    *
    * @param image The reduced grey level image stack.
    * @param imageWidth Width of the input/Reduced image.
    * @param imageHeight Height of the input/Reduced image.
    * @param numberOfImages Number of images in case of image stack.
    * @param windowWidth Width of the sampling window.
    * @param windowHeight Height of the sampling window.
    * @param greyLevels Number of grey levels in sampling image.
    *
    */
   private native float[][] NativeComputeAllCooccurrenceMatrices( int[] image, int imageWidth, int imageHeight, int numberOfImages,
         int windowWidth, int windowHeight, int greyLevels );

   /**
    * This method is a helper function to access the native C code.
    *
    */
   private void launchNativeComputeAllCooccurrenceMatrices(  )
      {
         // Runs the whole stack through the native library in one call instead of pixel by pixel.
         // The native side receives the reduced image, so that image is built first if it is
         // missing.
         float[][] textureMatrixMaps;

         if( m_reducedGreyLevelImage == null )
            // No reduced grey image previously computed.
            {
               // Computes reduced image.
               this.computeReducedImageBasedOnMaximum();
            }

         // The returned maps are used in a fixed order: 0 contrast, 1 dissimilarity, 2
         // homogeneity, 3 angular second moment, 4 energy, 5 maximum probability, 6 entropy, 7
         // mean, 8 correlation, 9 variance. The native code must return at least ten arrays in
         // this order, and each map replaces the array held in its field.
         textureMatrixMaps = NativeComputeAllCooccurrenceMatrices( m_reducedGreyLevelImage, m_image_width, m_image_height,
               m_numberOfImages, m_window_width, m_window_height, m_grey_levels );

         if( m_contrast_CON == null )
            {
               m_contrast_CON = new float[m_image.length];
            }

         if( m_dissimilarity_DIS == null )
            {
               m_dissimilarity_DIS = new float[m_image.length];
            }

         if( m_homogeneity_HOM == null )
            {
               m_homogeneity_HOM = new float[m_image.length];
            }

         if( m_angularSecondMoment_ASM == null )
            {
               m_angularSecondMoment_ASM = new float[m_image.length];
            }

         if( m_energy == null )
            {
               m_energy = new float[m_image.length];
            }

         if( m_maximumProbability_MAX == null )
            {
               m_maximumProbability_MAX = new float[m_image.length];
            }

         if( m_entropy_ENT == null )
            {
               m_entropy_ENT = new float[m_image.length];
            }

         if( m_GLCMMean == null )
            {
               m_GLCMMean = new float[m_image.length];
            }

         if( m_GLCMCorrelation == null )
            {
               m_GLCMCorrelation = new float[m_image.length];
            }

         if( m_GLCM_variance == null )
            {
               m_GLCM_variance = new float[m_image.length];
            }

         m_contrast_CON = textureMatrixMaps[0];
         m_dissimilarity_DIS = textureMatrixMaps[1];
         m_homogeneity_HOM = textureMatrixMaps[2];
         m_angularSecondMoment_ASM = textureMatrixMaps[3];
         m_energy = textureMatrixMaps[4];
         m_maximumProbability_MAX = textureMatrixMaps[5];
         m_entropy_ENT = textureMatrixMaps[6];
         m_GLCMMean = textureMatrixMaps[7];
         m_GLCMCorrelation = textureMatrixMaps[8];
         m_GLCM_variance = textureMatrixMaps[9];

      }

   /**
    * This method computes the north-east co-occurrence matrix for a
    * 2x2 sampling window. The local image
    * corresponding to the sampling window is specified by two parameters.
    * (2*m_window_width+1)(2*m_window_height+1) is the total number of pixels
    * in local image
    *
    * @param imageNumber The specific image in case of a multi-image stack.
    * @param col Column number (ie X-coordinate) of the central pixel in the
    * sampling window.
    * @param row Row number (ie Y-coordinate) of the central pixel in the
    * sampling window.
    *
    */
   private float[][] computeLocalNorthEastCooccurrenceMatrix( int imageNumber, int col, int row )
      {
         // Pairs each pixel with the pixel one row up and one column to the right. The matrix is
         // stored in m_coocMatrixNE and newly allocated on each call.
         int count, i, j, x, y, norm;
         float[][] sub_res;

         m_coocMatrixNE = null;

         // No computation if the pixel is to close to the image border
         if( col < m_window_width || col >= ( m_image_width - m_window_width ) || row < m_window_height || row >= m_image_height - m_window_height )
            {
               return m_coocMatrixNE;
            }

         printLocalImage( imageNumber, col, row );

         m_coocMatrixNE = new float[m_grey_levels][m_grey_levels];

         //Compute Co-occurrence matrix
         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     count = 0;
                     for( x = col - m_window_width; x <= col + m_window_width - 1; x++ )
                        {
                           // The first row of the window is skipped so that the upper neighbour
                           // stays inside it. With the default window this gives 4 x 4 = 16 pairs
                           // and norm 32.
                           for( y = row - m_window_height + 1; y <= row + m_window_height; y++ )
                              {
                                 if( m_reducedGreyLevelImage[( imageNumber * m_image_width * m_image_height ) + ( y * m_image_width ) + x] == i )
                                    {
                                       if( m_reducedGreyLevelImage[( imageNumber * m_image_width * m_image_height ) + ( ( y - 1 ) * m_image_width ) + x + 1] == j )
                                          {
                                             count++;
                                          }
                                    }
                              }
                        }

                     m_coocMatrixNE[i][j] = count;
                  }
            }

         //Make the matrix symmetric
         sub_res = new float[m_grey_levels][m_grey_levels];

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     if( i == j )
                        {
                           sub_res[i][j] = 2 * m_coocMatrixNE[i][j];
                        }
                     else
                        {
                           sub_res[i][j] = m_coocMatrixNE[j][i] + m_coocMatrixNE[i][j];
                        }
                  }
            }

         norm = 0;
         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     norm = ( int ) ( norm + sub_res[i][j] );
                  }
            }

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     m_coocMatrixNE[i][j] = sub_res[i][j] / norm;
                  }
            }

         return m_coocMatrixNE;
      }

   /**
    * This method computes the south-east co-occurrence matrix for a
    * 2x2 sampling window. The local image
    * corresponding to the sampling window is specified by two parameters.
    * (2*m_window_width+1)(2*m_window_height+1) is the total number of pixels
    * in local image
    *
    * @param imageNumber The specific image in case of a multi-image stack.
    * @param col Column number (ie X-coordinate) of the central pixel in the
    * sampling window.
    * @param row Row number (ie Y-coordinate) of the central pixel in the
    * sampling window.
    *
    */
   private float[][] computeLocalSouthEastCooccurrenceMatrix( int imageNumber, int col, int row )
      {
         // Pairs each pixel with the pixel one row down and one column to the right. The matrix is
         // stored in m_coocMatrixSE and newly allocated on each call.
         int count, i, j, x, y, norm;
         float[][] sub_res;

         m_coocMatrixSE = null;

         // No computation if the pixel is to close to the image border
         if( col < m_window_width || col >= ( m_image_width - m_window_width ) || row < m_window_height || row >= m_image_height - m_window_height )
            {
               return m_coocMatrixSE;
            }

         printLocalImage( imageNumber, col, row );

         m_coocMatrixSE = new float[m_grey_levels][m_grey_levels];

         //Compute Co-occurrence matrix
         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     count = 0;
                     for( x = col - m_window_width; x <= col + m_window_width - 1; x++ )
                        {
                           // The last row and the last column are skipped so that the lower-right
                           // neighbour stays inside the window, giving 16 pairs with the default
                           // half-sizes.
                           for( y = row - m_window_height; y <= row + m_window_height - 1; y++ )
                              {
                                 if( m_reducedGreyLevelImage[( imageNumber * m_image_width * m_image_height ) + ( y * m_image_width ) + x] == i )
                                    {
                                       if( m_reducedGreyLevelImage[( imageNumber * m_image_width * m_image_height ) + ( ( y + 1 ) * m_image_width ) + x + 1] == j )
                                          {
                                             count++;
                                          }
                                    }
                              }
                        }

                     m_coocMatrixSE[i][j] = count;
                  }
            }

         //Make the matrix symmetric
         sub_res = new float[m_grey_levels][m_grey_levels];

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     if( i == j )
                        {
                           sub_res[i][j] = 2 * m_coocMatrixSE[i][j];
                        }
                     else
                        {
                           sub_res[i][j] = m_coocMatrixSE[j][i] + m_coocMatrixSE[i][j];
                        }
                  }
            }

         norm = 0;
         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     norm = ( int ) ( norm + sub_res[i][j] );
                  }
            }

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     m_coocMatrixSE[i][j] = sub_res[i][j] / norm;
                  }
            }

         return m_coocMatrixSE;
      }

   /**
    * This method computes the vertical co-occurrence matrix for a
    * 2x2 sampling window. The local image
    * corresponding to the sampling window is specified by two parameters.
    * (2*m_window_width+1)(2*m_window_height+1) is the total number of pixels
    * in local image
    *
    * @param imageNumber The specific image in case of a multi-image stack.
    * @param col Column number (ie X-coordinate) of the central pixel in the
    * sampling window.
    * @param row Row number (ie Y-coordinate) of the central pixel in the
    * sampling window.
    *
    */
   private float[][] computeLocalVerticalCooccurrenceMatrix( int imageNumber, int col, int row )
      {
         // Pairs each pixel with the pixel directly below it. The matrix is stored in
         // m_coocMatrixVert and newly allocated on each call.
         int count, i, j, x, y, norm;
         float[][] sub_res;

         m_coocMatrixVert = null;

         // No computation if the pixel is to close to the image border
         if( col < m_window_width || col >= ( m_image_width - m_window_width ) || row < m_window_height || row >= m_image_height - m_window_height )
            {
               return m_coocMatrixVert;
            }

         printLocalImage( imageNumber, col, row );

         m_coocMatrixVert = new float[m_grey_levels][m_grey_levels];

         //Compute Co-occurrence matrix
         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     count = 0;
                     for( x = col - m_window_width; x <= col + m_window_width; x++ )
                        {
                           // Only the last row is skipped, so the default window gives 5 columns
                           // times 4 rows, or 20 pairs.
                           for( y = row - m_window_height; y <= row + m_window_height - 1; y++ )
                              {
                                 if( m_reducedGreyLevelImage[( imageNumber * m_image_width * m_image_height ) + ( y * m_image_width ) + x] == i )
                                    {
                                       if( m_reducedGreyLevelImage[( imageNumber * m_image_width * m_image_height ) + ( ( y + 1 ) * m_image_width ) + x] == j )
                                          {
                                             count++;
                                          }
                                    }
                              }
                        }

                     m_coocMatrixVert[i][j] = count;
                  }
            }

         //Make the matrix symmetric
         sub_res = new float[m_grey_levels][m_grey_levels];

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     if( i == j )
                        {
                           sub_res[i][j] = 2 * m_coocMatrixVert[i][j];
                        }
                     else
                        {
                           sub_res[i][j] = m_coocMatrixVert[j][i] + m_coocMatrixVert[i][j];
                        }
                  }
            }

         norm = 0;
         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     norm = ( int ) ( norm + sub_res[i][j] );
                  }
            }

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     m_coocMatrixVert[i][j] = sub_res[i][j] / norm;
                  }
            }

         return m_coocMatrixVert;
      }

   /**
    * This method computes a reduced img using in the maximum grey level
    * in the current image.
    *
    */
   public int[] computeReducedImageBasedOnMaximum(  )
      {

         // Every pixel of the whole stack is scaled linearly against the single maximum of the
         // stack, so all images share one scale.
         int imgMax = this.getMaximum( m_image );
         int i;

         // With a maximum of 0 (an empty image or one with no positive value), the division below
         // is skipped. Every reduced value is set to 0, and the input array itself is returned.
         if( imgMax == 0 )
            {
               m_reducedGreyLevelImage = new int[m_image.length];
               return m_image;
            }

         m_reducedGreyLevelImage = new int[m_image.length];

         for( i = 0; i < m_image.length; i++ )
            {
               // Integer arithmetic truncates. Example with 16 levels and a maximum of 255: 200 *
               // 15 / 255 = 3000 / 255 = 11. Only the maximum itself maps to 15, so non-negative
               // input lands in 0..m_grey_levels - 1. The product is formed in int before the
               // division.
               m_reducedGreyLevelImage[i] = ( m_image[i] * ( m_grey_levels - 1 ) ) / imgMax;
            }

         return m_reducedGreyLevelImage;
      }

   /**
    * This method determines the maximum value in the current image.
    * @param image Array containing the input image
    * @return The maximum value in the current image
    *
    *
    */
   private int getMaximum( int[] image )
      {
         int i, imgMax;

         // Starting at 0 means an empty array, or one with no positive value, yields 0. The caller
         // treats 0 as nothing to scale.
         imgMax = 0;

         for( i = 0; i < image.length; i++ )
            {
               if( imgMax < image[i] )
                  {
                     imgMax = image[i];
                  }
            }

         return imgMax;
      }

   /**
    * This method prints out the recently computed vertical co-occurrence matrix.
    *
    */
   public void printCoocMatrixVert(  )
      {

         int i, j;

         if( m_verbose )
            {
               System.out.println();
               System.out.println( "Vertical cooccurrence matrix:" );
            }
         // A null matrix is what a border pixel leaves behind, hence the message.
         if( m_coocMatrixVert != null )
            {
               if( m_verbose )
                  {
                     for( i = 0; i < m_grey_levels; i++ )
                        {
                           for( j = 0; j < m_grey_levels; j++ )
                              {
                                 System.out.print( m_coocMatrixVert[i][j] + " " );
                              }
                           System.out.println();
                        }
                  }
            }
         else
            {
               if( m_verbose )
                  {
                     System.out.println( "Not defined for this coordinate" );
                  }
            }
      }

   /**
    * This method prints out the recently computed reduced image.
    *
    */
   public void printReducedGrayLevelMatrix(  )
      {
         int i, j;

         for( i = 0; i < m_image_height; i++ )
            {
               for( j = 0; j < m_image_width; j++ )
                  {
                     System.out.print( m_reducedGreyLevelImage[( i * m_image_width ) + j] + " " );
                  }
               System.out.println();
            }
      }

   /**
    * This method prints out the recently computed south-east co-occurrence matrix.
    *
    */
   public void printCoocMatrixSE(  )
      {

         int i, j;
         if( m_verbose )
            {
               if( m_verbose )
                  {
                     System.out.println();
                     System.out.println( "South east cooccurrence matrix:" );
                  }
            }
         if( m_coocMatrixSE != null )
            {
               if( m_verbose )
                  {
                     for( i = 0; i < m_grey_levels; i++ )
                        {
                           for( j = 0; j < m_grey_levels; j++ )
                              {
                                 System.out.print( m_coocMatrixSE[i][j] + " " );
                              }
                           System.out.println();
                        }
                  }
            }
         else
            {
               if( m_verbose )
                  {
                     System.out.println( "Not defined for this coordinate" );
                  }
            }
      }

   /**
    * This method prints out the recently computed north-east co-occurrence matrix.
    *
    */
   public void printCoocMatrixNE(  )
      {

         int i, j;
         if( m_verbose )
            {
               System.out.println();
               System.out.println( "North east cooccurrence matrix:" );
            }
         if( m_coocMatrixNE != null )
            {
               if( m_verbose )
                  {
                     for( i = 0; i < m_grey_levels; i++ )
                        {
                           for( j = 0; j < m_grey_levels; j++ )
                              {
                                 System.out.print( m_coocMatrixNE[i][j] + " " );
                              }
                           System.out.println();
                        }
                  }
            }
         else
            {
               if( m_verbose )
                  {
                     System.out.println( "Not defined for this coordinate" );
                  }
            }
      }

   /**
    * This method prints out the recently computed horizontal co-occurrence matrix.
    *
    */
   public void printCoocMatrixHor(  )
      {

         int i, j;
         if( m_verbose )
            {
               System.out.println();
               System.out.println( "Horizontal cooccurrence matrix:" );
            }
         if( m_coocMatrixHor != null )
            {
               if( m_verbose )
                  {
                     for( i = 0; i < m_grey_levels; i++ )
                        {
                           for( j = 0; j < m_grey_levels; j++ )
                              {
                                 System.out.print( m_coocMatrixHor[i][j] + " " );
                              }
                           System.out.println();
                        }
                  }
            }
         else
            {
               if( m_verbose )
                  {
                     System.out.println( "Not defined for this coordinate" );
                  }
            }
      }

   /**
    * This method computes all four co-occurrence matrices at once.
    *
    */
   public void computeAllCooccurrenceMatrices(  )
      {
         // Visits every pixel of every image column by column: the outer loop runs over columns i
         // and the inner loop over rows j. Each direction is computed before
         // computeTextureParameters, which reads all four matrix fields, so that call must stay
         // last. Border pixels get null matrices and zero texture values.
         int i, j, k;

         for( k = 0; k < m_numberOfImages; k++ )
            {
               // Printed whatever m_verbose is set to.
               System.out.println( "Processing image " + k + "." );
               for( i = 0; i < m_image_width; i++ )
                  {
                     for( j = 0; j < m_image_height; j++ )
                        {
                           if( m_verbose )
                              {
                                 System.out.println( "(col,row) = (" + i + "," + j + ")" );
                              }
                           computeLocalCooccurrenceMatrix( k, i, j, CooccurenceMatrix.HORIZONTAL );
                           printCoocMatrixHor();
                           computeLocalCooccurrenceMatrix( k, i, j, CooccurenceMatrix.VERTICAL );
                           printCoocMatrixVert();
                           computeLocalCooccurrenceMatrix( k, i, j, CooccurenceMatrix.NORTHEAST );
                           printCoocMatrixNE();
                           computeLocalCooccurrenceMatrix( k, i, j, CooccurenceMatrix.SOUTHEAST );
                           printCoocMatrixSE();
                           computeTextureParameters( k, i, j );
                        }
                  }
            }
      }

   /**
    * This method computes all four co-occurrence matrices at once for all given combinations.
    *
    */
   public void computeAllCooccurrenceMatricesAll(  )
      {
         int i, j, k;

         // The reduced image is built before the loop because computeLocalCooccurrenceMatrixAllDir
         // reads it without building it.
         if( m_reducedGreyLevelImage == null )
            // No reduced grey image previously computed.
            {
               // Computes reduced image.
               this.computeReducedImageBasedOnMaximum();
            }

         for( k = 0; k < m_numberOfImages; k++ )
            {
               System.out.println( "Processing image " + k + "." );
               for( i = 0; i < m_image_width; i++ )
                  {
                     for( j = 0; j < m_image_height; j++ )
                        {
                           if( m_verbose )
                              {
                                 System.out.println( "(col,row) = (" + i + "," + j + ")" );
                              }
                           // With m_computeEachDirectionSeparately set (the default), each
                           // direction is computed by its own method. Otherwise one combined pass
                           // fills all four matrices. Either way, all four fields describe the
                           // current pixel before the texture step.
                           if( m_computeEachDirectionSeparately )
                              {
                                 computeLocalCooccurrenceMatrix( k, i, j, CooccurenceMatrix.HORIZONTAL );
                                 printCoocMatrixHor();
                                 computeLocalCooccurrenceMatrix( k, i, j, CooccurenceMatrix.VERTICAL );
                                 printCoocMatrixVert();
                                 computeLocalCooccurrenceMatrix( k, i, j, CooccurenceMatrix.NORTHEAST );
                                 printCoocMatrixNE();
                                 computeLocalCooccurrenceMatrix( k, i, j, CooccurenceMatrix.SOUTHEAST );
                                 printCoocMatrixSE();
                              }
                           else
                              {
                                 computeLocalCooccurrenceMatrixAllDir( k, i, j );
                              }
                           computeTextureParameters( k, i, j );
                        }
                  }
            }
      }

   /**
    * This method computes the relevant texture parameters using the
    * recently computed co-occurrence matrices.
    * If no matrix is available ( in case of border effects), zeros are assigned
    * to the different texture images.
    *
    * @param imageNumber The specific image in case of a multi-image stack.
    * @param col Column number (ie X-coordinate) of the central pixel in the
    * sampling window.
    * @param row Row number (ie Y-coordinate) of the central pixel in the
    * sampling window.
    *
    *
    */
   private void computeTextureParameters( int imageNumber, int col, int row )
      {

         int imageStackPixelNumber;

         // Flat index of the centre pixel in the stack, using the same layout as the images. Each
         // texture array has m_image.length entries, one per stack pixel.
         imageStackPixelNumber = ( imageNumber * m_image_width * m_image_height ) + ( row * m_image_width ) + col;

         // The texture arrays are created on first use and then kept, so values written for
         // earlier pixels and images survive across calls.
         if( m_contrast_CON == null )
            {
               m_contrast_CON = new float[m_image.length];
            }

         if( m_dissimilarity_DIS == null )
            {
               m_dissimilarity_DIS = new float[m_image.length];
            }

         if( m_homogeneity_HOM == null )
            {
               m_homogeneity_HOM = new float[m_image.length];
            }

         if( m_angularSecondMoment_ASM == null )
            {
               m_angularSecondMoment_ASM = new float[m_image.length];
            }

         if( m_energy == null )
            {
               m_energy = new float[m_image.length];
            }

         if( m_maximumProbability_MAX == null )
            {
               m_maximumProbability_MAX = new float[m_image.length];
            }

         if( m_entropy_ENT == null )
            {
               m_entropy_ENT = new float[m_image.length];
            }

         if( m_GLCMMean == null )
            {
               m_GLCMMean = new float[m_image.length];
            }

         if( m_GLCMCorrelation == null )
            {
               m_GLCMCorrelation = new float[m_image.length];
            }

         if( m_GLCM_variance == null )
            {
               m_GLCM_variance = new float[m_image.length];
            }

         // The horizontal branch assigns rather than adds, so it must run before the other three.
         // It also overwrites whatever an earlier call left at this index. All four matrices
         // follow the same border rule, so for a border pixel they are null together and every
         // value ends as 0.
         if( m_coocMatrixHor != null )
            {
               m_contrast_CON[imageStackPixelNumber]           = computeContrastHorizontal();
               m_dissimilarity_DIS[imageStackPixelNumber]      = computeDissimilarityHorizontal();
               m_homogeneity_HOM[imageStackPixelNumber]        = computeHomogeneityHorizontal();
               m_angularSecondMoment_ASM[imageStackPixelNumber]= computeAngularSecondMomentHorizontal();
               m_energy[imageStackPixelNumber]                 = computeEnergyHorizontal();
               m_maximumProbability_MAX[imageStackPixelNumber] = computeMaximumProbabilityHorizontal();
               m_entropy_ENT[imageStackPixelNumber]            = computeEntropyHorizontal();
               m_GLCMMean[imageStackPixelNumber]	       = computeGLCMMeanHorizontal_i();
               m_GLCMCorrelation[imageStackPixelNumber]        = computeGLCMCorrelationHorizontal();
               m_GLCM_variance[imageStackPixelNumber]          = computeGLCMVarianceHorizontal_i();
            }
         else
            {
               m_contrast_CON[imageStackPixelNumber]           = 0;
               m_dissimilarity_DIS[imageStackPixelNumber]      = 0;
               m_homogeneity_HOM[imageStackPixelNumber]        = 0;
               m_angularSecondMoment_ASM[imageStackPixelNumber]= 0;
               m_energy[imageStackPixelNumber]                 = 0;
               m_maximumProbability_MAX[imageStackPixelNumber] = 0;
               m_entropy_ENT[imageStackPixelNumber]            = 0;
               m_GLCMMean[imageStackPixelNumber]	       = 0;
               m_GLCMCorrelation[imageStackPixelNumber]        = 0;
               m_GLCM_variance[imageStackPixelNumber]          = 0;
            }

         if( m_coocMatrixVert != null )
            {
               m_contrast_CON[imageStackPixelNumber]           += computeContrastVertical();
               m_dissimilarity_DIS[imageStackPixelNumber]      += computeDissimilarityVertical();
               m_homogeneity_HOM[imageStackPixelNumber]        += computeHomogeneityVertical();
               m_angularSecondMoment_ASM[imageStackPixelNumber]+= computeAngularSecondMomentVertical();
               m_energy[imageStackPixelNumber]                 += computeEnergyVertical();
               m_maximumProbability_MAX[imageStackPixelNumber] += computeMaximumProbabilityVertical();
               m_entropy_ENT[imageStackPixelNumber]            += computeEntropyVertical();
               m_GLCMMean[imageStackPixelNumber]              += computeGLCMMeanVertical_i();
               m_GLCMCorrelation[imageStackPixelNumber]        += computeGLCMCorrelationVertical();
               m_GLCM_variance[imageStackPixelNumber]          += computeGLCMVarianceVertical_i();
            }

         if( m_coocMatrixNE != null )
            {
               m_contrast_CON[imageStackPixelNumber]           += computeContrastNE();
               m_dissimilarity_DIS[imageStackPixelNumber]      += computeDissimilarityNE();
               m_homogeneity_HOM[imageStackPixelNumber]        += computeHomogeneityNE();
               m_angularSecondMoment_ASM[imageStackPixelNumber]+= computeAngularSecondMomentNE();
               m_energy[imageStackPixelNumber]                 += computeEnergyNE();
               m_maximumProbability_MAX[imageStackPixelNumber] += computeMaximumProbabilityNE();
               m_entropy_ENT[imageStackPixelNumber]            += computeEntropyNE();
               m_GLCMMean[imageStackPixelNumber]              += computeGLCMMeanNE_i();
               m_GLCMCorrelation[imageStackPixelNumber]        += computeGLCMCorrelationNE();
               m_GLCM_variance[imageStackPixelNumber]          += computeGLCMVarianceNE_i();
            }

         if( m_coocMatrixSE != null )
            {
               m_contrast_CON[imageStackPixelNumber]           += computeContrastSE();
               m_dissimilarity_DIS[imageStackPixelNumber]      += computeDissimilaritySE();
               m_homogeneity_HOM[imageStackPixelNumber]        += computeHomogeneitySE();
               m_angularSecondMoment_ASM[imageStackPixelNumber]+= computeAngularSecondMomentSE();
               m_energy[imageStackPixelNumber]                 += computeEnergySE();
               m_maximumProbability_MAX[imageStackPixelNumber] += computeMaximumProbabilitySE();
               m_entropy_ENT[imageStackPixelNumber]            += computeEntropySE();
               // For south-east, the mean and variance are taken over the column index j, where
               // the other directions use the row index i. Because the matrix is symmetric
               // (p[i][j] = p[j][i]), both give the same value up to float rounding.
               m_GLCMMean[imageStackPixelNumber]              += computeGLCMMeanSE();
               m_GLCMCorrelation[imageStackPixelNumber]        += computeGLCMCorrelationSE();
               m_GLCM_variance[imageStackPixelNumber]          += computeGLCMVarianceSE();
            }

         // The result is the plain mean of the four directions, and the divisor is always 4.
         // Example: contrast values of 0.4, 0.2, 0.6 and 0.2 give 1.4 / 4 = 0.35. A NaN from any
         // one direction, such as the correlation of a uniform window, carries through to the
         // mean.
         m_contrast_CON[imageStackPixelNumber]           = m_contrast_CON[imageStackPixelNumber] / 4;
         m_dissimilarity_DIS[imageStackPixelNumber]      = m_dissimilarity_DIS[imageStackPixelNumber] / 4;
         m_homogeneity_HOM[imageStackPixelNumber]        = m_homogeneity_HOM[imageStackPixelNumber] / 4;
         m_angularSecondMoment_ASM[imageStackPixelNumber]= m_angularSecondMoment_ASM[imageStackPixelNumber] / 4;
         m_energy[imageStackPixelNumber]                 = m_energy[imageStackPixelNumber] / 4;
         m_maximumProbability_MAX[imageStackPixelNumber] = m_maximumProbability_MAX[imageStackPixelNumber] / 4;
         m_entropy_ENT[imageStackPixelNumber]            = m_entropy_ENT[imageStackPixelNumber] / 4;
         m_GLCMMean[imageStackPixelNumber]              = m_GLCMMean[imageStackPixelNumber] / 4;
         m_GLCMCorrelation[imageStackPixelNumber]        = m_GLCMCorrelation[imageStackPixelNumber] / 4;
         m_GLCM_variance[imageStackPixelNumber]          = m_GLCM_variance[imageStackPixelNumber] / 4;

      }

   /**
    * Code for testing the class: reads an image from a CSV file, replicates
    * it into a stack of 20 images and times the native texture computation.
    *
    */
   public static void main( String[] args ) throws FileNotFoundException
      {

         // Small test image
         int[] testImage =
                             {
                                3,0,1,1,
                                0,3,1,1,
                                3,2,2,2,
                                2,2,3,3
                             };

         // 8x8 test image
         int[] testImage2 =
                             {
                                0,0,0,0,0,0,0,0,
                                0,0,0,0,0,0,0,0,
                                0,0,2,0,1,1,1,0,
                                0,0,0,3,1,1,1,0,
                                0,0,3,2,2,2,1,0,
                                0,0,2,2,3,3,2,0,
                                0,0,1,2,3,1,2,0,
                                0,0,0,0,0,0,0,0
                             };

         // 8x8 test image, rotated variant
         int[] testImage3 =
                             {
                                0,3,3,3,2,1,0,1,
                                0,1,0,0,0,0,0,2,
                                0,2,2,0,1,1,1,3,
                                0,3,0,3,1,1,1,3,
                                0,3,3,2,2,2,1,3,
                                0,3,2,2,3,3,2,2,
                                0,1,1,2,3,1,2,1,
                                0,2,3,3,3,2,1,0
                             };

         // Real image
         int[] testImage4 = new int[594441];
         // Reads comma-separated integers from a fixed file. Line breaks also separate values.
         // 594441 is 771 x 771.
         Scanner scanner0 = new Scanner( new File( "/home/user/Desktop/output.csv" ) );
         scanner0.useDelimiter( "[,\\s]+" );

         int count0 = 0;
         while( scanner0.hasNext() )
            {
               String nextInput0 = scanner0.next();

               if( nextInput0.contains( "\n" ) )
                  {
                     break;
                  }
               else
                  {
                     // parseInt throws NumberFormatException on any token that is not a plain
                     // integer, including one with spaces. More values than the array holds would
                     // throw ArrayIndexOutOfBoundsException.
                     testImage4[count0++] = Integer.parseInt( nextInput0 );
                  }
            }

         scanner0.close();

         // Real image : 20 identical images.
         int[] testImage5 = new int[11888820];
         // The target array has 11888820 = 20 x 594441 entries, room for twenty 771 x 771 images.
         Scanner scanner1 = new Scanner( new File( "/home/user/Desktop/output.csv" ) );
         scanner1.useDelimiter( "," );

         int count1 = 0;
         while( scanner1.hasNext() )
            {
               String nextInput1 = scanner1.next();

               if( nextInput1.contains( "\n" ) )
                  {
                     break;
                  }
               else
                  {
                     int im = 0;

                     for( im = 0; im < 20; im++ )
                        {
                           // Each value is written at the same offset in all 20 images, so the
                           // stack holds 20 identical images.
                           testImage5[( im * 771 * 771 ) + count1] = Integer.parseInt( nextInput1 );
                        }

                     count1++;
                  }
            }

         scanner1.close();

         new CooccurenceMatrix( 20, 771, 771, testImage5, 3, 3, 9 );

         CooccurenceMatrix icr1;

         // 20 images of 771 x 771, half-window 3 (a 7 x 7 local window) and 9 grey levels.
         icr1 = new CooccurenceMatrix( 20, 771, 771, testImage5, 3, 3, 9 );

         // Time the native computation

         long start_time;

         // Elapsed wall-clock time in milliseconds for the native run.
         start_time = System.currentTimeMillis();
         icr1.launchNativeComputeAllCooccurrenceMatrices();
         System.out.println( "Time required for computation: " + ( System.currentTimeMillis() - start_time ) );

         if( icr1.m_image_height != 771 )
            {
               icr1.setVerbosity( true );

               icr1.printAngularSecondMomentImage_ASM();

               // Print texture parameters
               icr1.printContrast_CON();
               icr1.printDissimilarityImage_DIS();
               icr1.printEntropy_ENT();
               icr1.printEnergy_ENGY();
               icr1.printHomogeneityImage_HOM();
               icr1.printMaximumProbabilityImage_MAX();
               icr1.print_GLCM_mean_Image();
               icr1.print_GLCM_variance_Image();
               icr1.print_GLCM_correlation_Image();
               icr1.setVerbosity( false );
            }
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Contrast Horizontal value.
    *
    * @return Contrast Horizontal Value
    */
   public float computeContrastHorizontal(  )
      {
         // Sum of p(i, j) weighted by the squared grey difference. m_coocMatrixHor must be
         // non-null. Example: a single entry of 0.1 at i = 3, j = 1 adds 0.1 * 4 = 0.4. A uniform
         // window gives 0.
         int i, j;
         float contrastH = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     contrastH = contrastH + ( ( m_coocMatrixHor[i][j] * ( i - j ) ) * ( i - j ) );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "CON H : " + contrastH );
            }

         return contrastH;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Dissimilarity Horizontal value.
    * 
    * @return Structural Dissimilarity Horizontal Value
    */
   public float computeDissimilarityHorizontal(  )
      {
         // The weight is |i - j|, linear rather than squared, so the same entry of 0.1 at (3, 1)
         // adds 0.2.
         int i, j;
         float dissimilarityH = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     dissimilarityH = dissimilarityH + ( m_coocMatrixHor[i][j] * Math.abs( i - j ) );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "DIS H : " + dissimilarityH );
            }

         return dissimilarityH;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Homogeneity Horizontal value.
    *
    * @return Homogeneity Horizontal Value
    */
   public float computeHomogeneityHorizontal(  )
      {
         // The weight 1 / (1 + (i - j)^2) has its denominator formed in int before the float
         // division. A grey difference of 2 weights the entry by 1/5. A uniform window gives 1.
         int i, j;
         float homogeneityH = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     homogeneityH = homogeneityH + ( m_coocMatrixHor[i][j] / ( 1 + ( ( i - j ) * ( i - j ) ) ) );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "HOM H : " + homogeneityH );
            }

         return homogeneityH;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Angular Second Moment Horizontal value.
    *
    * @return Angular Second Moment Horizontal Value
    */
   public float computeAngularSecondMomentHorizontal(  )
      {
         // Sum of squared probabilities. It is 1 for a window holding one grey level and gets
         // smaller as pairs spread over more entries. Example: four equal entries of 0.25 give
         // 0.25.
         int i, j;
         float computeAngularSecondMomentH = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     computeAngularSecondMomentH = computeAngularSecondMomentH + ( m_coocMatrixHor[i][j] * m_coocMatrixHor[i][j] );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "ASM H : " + computeAngularSecondMomentH );
            }

         return computeAngularSecondMomentH;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Energy Horizontal value.
    *
    * @return Energy Horizontal Value
    */
   public float computeEnergyHorizontal(  )
      {
         int i, j;
         float computeEnergyH = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     computeEnergyH = computeEnergyH + ( m_coocMatrixHor[i][j] * m_coocMatrixHor[i][j] );
                  }
            }

         // Square root of the angular second moment, so four equal entries of 0.25 give 0.5.
         computeEnergyH = ( float ) Math.sqrt( computeEnergyH );

         if( m_verbose )
            {
               System.out.println( "Energy H : " + computeEnergyH );
            }

         return computeEnergyH;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Maximum Probability Horizontal value.
    *
    * @return Maximum Probability Horizontal Value
    */
   public float computeMaximumProbabilityHorizontal(  )
      {
         int i, j;
         // Starts at the most negative finite float so the first entry always replaces it. Entries
         // are probabilities, so the result lies in 0..1 and is 1 for a uniform window.
         float maximumProbabilityH = -3.4028235E38F;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     if( m_coocMatrixHor[i][j] > maximumProbabilityH )
                        {
                           maximumProbabilityH = m_coocMatrixHor[i][j];
                        }
                  }
            }

         if( m_verbose )
            {
               System.out.println( "MAX H : " + maximumProbabilityH );
            }

         return maximumProbabilityH;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Entropy Horizontal value.
    *
    * @return Entropy Horizontal Value
    */
   public float computeEntropyHorizontal(  )
      {
         int i, j;
         float computeEntropyH = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     // Zero entries are skipped because log(0) is negative infinity, and 0 times
                     // that is NaN. Math.log is the natural log, so four equal entries of 0.25
                     // give ln 4, about 1.386.
                     if( m_coocMatrixHor[i][j] != 0 )
                        {
                           computeEntropyH = ( float ) ( computeEntropyH - ( m_coocMatrixHor[i][j] * Math.log( m_coocMatrixHor[i][j] ) ) );
                        }
                  }
            }

         if( m_verbose )
            {
               System.out.println( "ENT H : " + computeEntropyH );
            }

         return computeEntropyH;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence GLCMMean_i Horizontal value.
    *
    * @return GLCMMean_i Horizontal Value
    */
   public float computeGLCMMeanHorizontal_i(  )
      {
         // Probability-weighted mean of the row index; with all mass at (3, 3) it is 3. Because
         // the matrix is symmetric, it equals the column mean.
         int i, j;
         float GLCM_mean_H_i = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     GLCM_mean_H_i = GLCM_mean_H_i + ( i * m_coocMatrixHor[i][j] );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "GLCM Mean H : " + GLCM_mean_H_i );
            }

         return GLCM_mean_H_i;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence GLCMMean_j Horizontal value.
    *
    * @return GLCMMean_j Horizontal Value
    */
   public float computeGLCMMeanHorizontal_j(  )
      {
         // Probability-weighted mean of the column index, used only by the correlation.
         int i, j;
         float GLCM_mean_H_j = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     GLCM_mean_H_j = GLCM_mean_H_j + ( j * m_coocMatrixHor[i][j] );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "GLCM Mean H : " + GLCM_mean_H_j );
            }

         return GLCM_mean_H_j;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence GLCMCorrelation Horizontal value.
    *
    * @return GLCMCorrelation Horizontal Value
    */
   public float computeGLCMCorrelationHorizontal(  )
      {
         int i, j;
         float GLCM_correlation_H = 0;
         // Both variances and both means are recomputed, and each variance computes its own mean
         // again, so the matrix is scanned several times. For a window holding a single grey level
         // both variances are 0, every term is 0 / 0, and the result is NaN.
         float GLCM_variance_H_i = this.computeGLCMVarianceHorizontal_i();
         float GLCM_variance_H_j = this.computeGLCMVarianceHorizontal_j();
         float GLCM_mean_H_i = this.computeGLCMMeanHorizontal_i();
         float GLCM_mean_H_j = this.computeGLCMMeanHorizontal_j();

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     GLCM_correlation_H = ( float ) ( GLCM_correlation_H + ( ( ( i - GLCM_mean_H_i ) * ( j - GLCM_mean_H_j ) * m_coocMatrixHor[i][j] ) / Math.sqrt( ( GLCM_variance_H_i * GLCM_variance_H_j ) ) ) );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "GLCM Correlation H : " + GLCM_correlation_H );
            }

         return GLCM_correlation_H;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Variance_i Horizontal value.
    *
    * @return Variance_i Horizontal Value
    */
   public float computeGLCMVarianceHorizontal_i(  )
      {
         int i, j;
         float GLCM_variance_H_i = 0;
         // Spread of the row index around its mean, 0 when only one grey level occurs. Example:
         // mass of 0.5 at (1, 1) and 0.5 at (3, 3) gives mean 2 and variance 0.5 + 0.5 = 1.
         float GLCM_mean_H_i = this.computeGLCMMeanHorizontal_i();

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     GLCM_variance_H_i = GLCM_variance_H_i + ( ( i - GLCM_mean_H_i ) * ( i - GLCM_mean_H_i ) * m_coocMatrixHor[i][j] );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "GLCM Variance H_i : " + GLCM_variance_H_i );
            }

         return GLCM_variance_H_i;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Variance_j Horizontal value.
    *
    * @return Variance_j Horizontal Value
    */
   public float computeGLCMVarianceHorizontal_j(  )
      {
         int i, j;
         float GLCM_variance_H_j = 0;
         // Column counterpart of the variance above. The correlation multiplies the two before
         // taking the square root.
         float GLCM_mean_H_j = this.computeGLCMMeanHorizontal_j();

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     GLCM_variance_H_j = GLCM_variance_H_j + ( ( j - GLCM_mean_H_j ) * ( j - GLCM_mean_H_j ) * m_coocMatrixHor[i][j] );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "GLCM Variance H_j: " + GLCM_variance_H_j );
            }

         return GLCM_variance_H_j;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Contrast Vertical value.
    *
    * @return Contrast Vertical Value
    */
   public float computeContrastVertical(  )
      {
         // Same weighting as the horizontal contrast, applied to m_coocMatrixVert, which must be
         // non-null.
         int i, j;
         float contrastV = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     contrastV = contrastV + ( ( m_coocMatrixVert[i][j] * ( i - j ) ) * ( i - j ) );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "CON V : " + contrastV );
            }

         return contrastV;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Dissimilarity Vertical value.
    *
    * @return Structural dissimilarity Vertical Value
    */
   public float computeDissimilarityVertical(  )
      {
         // Linear grey-difference weighting on the vertical matrix.
         int i, j;
         float dissimilarityV = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     dissimilarityV = dissimilarityV + ( m_coocMatrixVert[i][j] * Math.abs( i - j ) );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "DIS V : " + dissimilarityV );
            }

         return dissimilarityV;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Homogeneity Vertical value.
    *
    * @return Homogeneity Vertical Value
    */
   public float computeHomogeneityVertical(  )
      {
         // Same int denominator as the horizontal homogeneity; a difference of 1 weights the entry
         // by 1/2.
         int i, j;
         float homogeneityV = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     homogeneityV = homogeneityV + ( m_coocMatrixVert[i][j] / ( 1 + ( ( i - j ) * ( i - j ) ) ) );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "HOM V : " + homogeneityV );
            }

         return homogeneityV;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Angular Second Moment Vertical value.
    *
    * @return Angular Second Moment Vertical Value
    */
   public float computeAngularSecondMomentVertical(  )
      {
         // Sum of squared vertical probabilities; two equal entries of 0.5 give 0.5.
         int i, j;
         float computeAngularSecondMomentV = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     computeAngularSecondMomentV = computeAngularSecondMomentV + ( m_coocMatrixVert[i][j] * m_coocMatrixVert[i][j] );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "ASM V : " + computeAngularSecondMomentV );
            }

         return computeAngularSecondMomentV;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Energy Vertical value.
    *
    * @return Energy Vertical Value
    */
   public float computeEnergyVertical(  )
      {
         int i, j;
         float computeEnergyV = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     computeEnergyV = computeEnergyV + ( m_coocMatrixVert[i][j] * m_coocMatrixVert[i][j] );
                  }
            }

         // Two equal entries of 0.5 give an energy of about 0.707.
         computeEnergyV = ( float ) Math.sqrt( computeEnergyV );

         if( m_verbose )
            {
               System.out.println( "Energy V : " + computeEnergyV );
            }

         return computeEnergyV;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Maximum Probability Vertical value.
    *
    * @return Maximum Probability Vertical Value
    */
   public float computeMaximumProbabilityVertical(  )
      {
         int i, j;
         // Same lowest-float start as the horizontal version.
         float maximumProbabilityV = -3.4028235E38F;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     if( m_coocMatrixVert[i][j] > maximumProbabilityV )
                        {
                           maximumProbabilityV = m_coocMatrixVert[i][j];
                        }
                  }
            }

         if( m_verbose )
            {
               System.out.println( "MAX V : " + maximumProbabilityV );
            }

         return maximumProbabilityV;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Entropy Vertical value.
    *
    * @return Entropy Vertical Value
    */
   public float computeEntropyVertical(  )
      {
         int i, j;
         float computeEntropyV = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     // Zero entries are skipped to avoid log(0). Two equal entries of 0.5 give ln
                     // 2, about 0.693.
                     if( m_coocMatrixVert[i][j] != 0 )
                        {
                           computeEntropyV = ( float ) ( computeEntropyV - ( m_coocMatrixVert[i][j] * Math.log( m_coocMatrixVert[i][j] ) ) );
                        }
                  }
            }

         if( m_verbose )
            {
               System.out.println( "ENT V : " + computeEntropyV );
            }

         return computeEntropyV;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence GLCM Mean_i Vertical value.
    *
    * @return GLCM Mean_i Vertical Value
    */
   public float computeGLCMMeanVertical_i(  )
      {
         int i, j;
         float GLCM_mean_V_i = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     GLCM_mean_V_i = GLCM_mean_V_i + ( i * m_coocMatrixVert[i][j] );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "GLCM Mean V : " + GLCM_mean_V_i );
            }

         return GLCM_mean_V_i;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence GLCM Mean_j Vertical value.
    *
    * @return GLCM Mean_j Vertical Value
    */
   public float computeGLCMMeanVertical_j(  )
      {
         int i, j;
         float GLCM_mean_V_j = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     GLCM_mean_V_j = GLCM_mean_V_j + ( j * m_coocMatrixVert[i][j] );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "GLCM Mean V : " + GLCM_mean_V_j );
            }

         return GLCM_mean_V_j;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence GLCM Correlation Vertical value.
    *
    * @return GLCM Correlation Vertical Value
    */
   public float computeGLCMCorrelationVertical(  )
      {
         int i, j;
         float GLCM_correlation_V = 0;
         // Same NaN case as the horizontal correlation when the vertical window is uniform.
         float GLCM_variance_V_i = this.computeGLCMVarianceVertical_i();
         float GLCM_variance_V_j = this.computeGLCMVarianceVertical_j();
         float GLCM_mean_V_i = this.computeGLCMMeanVertical_i();
         float GLCM_mean_V_j = this.computeGLCMMeanVertical_j();

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     GLCM_correlation_V = ( float ) ( GLCM_correlation_V + ( ( ( i - GLCM_mean_V_i ) * ( j - GLCM_mean_V_j ) * m_coocMatrixVert[i][j] ) / Math.sqrt( ( GLCM_variance_V_i * GLCM_variance_V_j ) ) ) );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "GLCM Correlation V : " + GLCM_correlation_V );
            }

         return GLCM_correlation_V;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence GLCM Variance_i Vertical value.
    *
    * @return GLCM Variance_i Vertical Value
    */
   public float computeGLCMVarianceVertical_i(  )
      {
         int i, j;
         float GLCM_variance_V_i = 0;
         // Row-index variance of the vertical matrix.
         float GLCM_mean_V_i = this.computeGLCMMeanVertical_i();

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     GLCM_variance_V_i = GLCM_variance_V_i + ( ( i - GLCM_mean_V_i ) * ( i - GLCM_mean_V_i ) * m_coocMatrixVert[i][j] );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "GLCM Variance V i : " + GLCM_variance_V_i );
            }

         return GLCM_variance_V_i;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence GLCM Variance_j Vertical value.
    *
    * @return GLCM Variance_j Vertical Value
    */
   public float computeGLCMVarianceVertical_j(  )
      {
         int i, j;
         float GLCM_variance_V_j = 0;
         float GLCM_mean_V_j = this.computeGLCMMeanVertical_j();

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     GLCM_variance_V_j = GLCM_variance_V_j + ( ( j - GLCM_mean_V_j ) * ( j - GLCM_mean_V_j ) * m_coocMatrixVert[i][j] );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "GLCM Variance V j : " + GLCM_variance_V_j );
            }

         return GLCM_variance_V_j;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Contrast South-east value.
    *
    * @return Contrast South-east Value
    */
   public float computeContrastSE(  )
      {
         // Contrast on m_coocMatrixSE, which must be non-null.
         int i, j;
         float contrastSE = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     contrastSE = contrastSE + ( ( m_coocMatrixSE[i][j] * ( i - j ) ) * ( i - j ) );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "CON SE : " + contrastSE );
            }

         return contrastSE;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Structural Dissimilarity South-east value.
    *
    * @return Structural Dissimilarity South-east Value
    */
   public float computeDissimilaritySE(  )
      {
         // Linear grey-difference weighting on the south-east matrix.
         int i, j;
         float dissimilaritySE = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     dissimilaritySE = dissimilaritySE + ( m_coocMatrixSE[i][j] * Math.abs( i - j ) );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "DIS SE : " + dissimilaritySE );
            }

         return dissimilaritySE;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Homogeneity South-east value.
    *
    * @return Homogeneity South-east Value
    */
   public float computeHomogeneitySE(  )
      {
         // Homogeneity on the south-east matrix, with the int denominator formed first.
         int i, j;
         float homogeneitySE = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     homogeneitySE = homogeneitySE + ( m_coocMatrixSE[i][j] / ( 1 + ( ( i - j ) * ( i - j ) ) ) );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "HOM SE : " + homogeneitySE );
            }

         return homogeneitySE;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Angular Second Moment South-east value.
    *
    * @return Angular Second Moment South-east Value
    */
   public float computeAngularSecondMomentSE(  )
      {
         // Sum of squared south-east probabilities.
         int i, j;
         float computeAngularSecondMomentSE = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     computeAngularSecondMomentSE = computeAngularSecondMomentSE + ( m_coocMatrixSE[i][j] * m_coocMatrixSE[i][j] );
                  }
            }
         if( m_verbose )
            {
               System.out.println( "ASM SE : " + computeAngularSecondMomentSE );
            }

         return computeAngularSecondMomentSE;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Energy South-east value.
    *
    * @return Energy South-east Value
    */
   public float computeEnergySE(  )
      {
         int i, j;
         float computeEnergySE = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     computeEnergySE = computeEnergySE + ( m_coocMatrixSE[i][j] * m_coocMatrixSE[i][j] );
                  }
            }

         // Energy is the square root of the south-east angular second moment.
         computeEnergySE = ( float ) Math.sqrt( computeEnergySE );

         if( m_verbose )
            {
               System.out.println( "Energy SE : " + computeEnergySE );
            }

         return computeEnergySE;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Maximum Probability South-east value.
    *
    * @return Maximum Probability South-east Value
    */
   public float computeMaximumProbabilitySE(  )
      {
         int i, j;
         // The lowest-float start guarantees the first entry is taken.
         float maximumProbabilitySE = -3.4028235E38F;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     if( m_coocMatrixSE[i][j] > maximumProbabilitySE )
                        {
                           maximumProbabilitySE = m_coocMatrixSE[i][j];
                        }
                  }
            }

         if( m_verbose )
            {
               System.out.println( "MAX SE : " + maximumProbabilitySE );
            }

         return maximumProbabilitySE;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Entropy South-east value.
    *
    * @return Entropy South-east Value
    */
   public float computeEntropySE(  )
      {
         int i, j;
         float computeEntropySE = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     // Zero entries are skipped to keep log(0) out of the sum.
                     if( m_coocMatrixSE[i][j] != 0 )
                        {
                           computeEntropySE = ( float ) ( computeEntropySE - ( m_coocMatrixSE[i][j] * Math.log( m_coocMatrixSE[i][j] ) ) );
                        }
                  }
            }

         if( m_verbose )
            {
               System.out.println( "ENT SE : " + computeEntropySE );
            }

         return computeEntropySE;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Mean South-east value.
    *
    * @return Mean South-east Mean Value
    */
   public float computeGLCMMeanSE(  )
      {
         int i, j;
         // Weighted by the column index j. It equals the row-index mean because the matrix is
         // symmetric, and computeTextureParameters uses it where the other directions use their _i
         // mean.
         float GLCM_mean_SE = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     GLCM_mean_SE = GLCM_mean_SE + ( j * m_coocMatrixSE[i][j] );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "GLCM Mean SE : " + GLCM_mean_SE );
            }

         return GLCM_mean_SE;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Correlation South-east value.
    *
    * @return Correlation South-east Value
    */
   public float computeGLCMCorrelationSE(  )
      {
         int i, j;
         float GLCM_correlation_SE = 0;
         // A single mean and variance serve both axes, which holds because the symmetric matrix
         // has equal row and column statistics. Math.sqrt(var * var) equals var, since variances
         // are never negative. A uniform window gives NaN, as in the other directions.
         float GLCM_variance_SE = this.computeGLCMVarianceSE();
         float GLCM_mean_SE = this.computeGLCMMeanSE();

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     GLCM_correlation_SE = ( float ) ( GLCM_correlation_SE + ( ( ( i - GLCM_mean_SE ) * ( j - GLCM_mean_SE ) * m_coocMatrixSE[i][j] ) / Math.sqrt( ( GLCM_variance_SE * GLCM_variance_SE ) ) ) );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "GLCM Correlation SE : " + GLCM_correlation_SE );
            }

         return GLCM_correlation_SE;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Variance South-east value.
    *
    * @return Variance South-east Value
    */
   public float computeGLCMVarianceSE(  )
      {
         int i, j;
         float GLCM_variance_SE = 0;
         // Spread of the column index around the column mean, which equals the row variance for a
         // symmetric matrix.
         float GLCM_mean_SE = this.computeGLCMMeanSE();

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     GLCM_variance_SE = GLCM_variance_SE + ( ( j - GLCM_mean_SE ) * ( j - GLCM_mean_SE ) * m_coocMatrixSE[i][j] );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "GLCM Variance SE : " + GLCM_variance_SE );
            }

         return GLCM_variance_SE;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Contrast North-east value.
    *
    * @return Contrast North-east Value
    */
   public float computeContrastNE(  )
      {
         // Contrast on m_coocMatrixNE, which must be non-null.
         int i, j;
         float contrastNE = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     contrastNE = contrastNE + ( ( m_coocMatrixNE[i][j] * ( i - j ) ) * ( i - j ) );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "CON NE : " + contrastNE );
            }

         return contrastNE;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Structural Dissimilarity North-east value.
    *
    * @return Structural Dissimilarity North-east Value
    */
   public float computeDissimilarityNE(  )
      {
         // Linear grey-difference weighting on the north-east matrix.
         int i, j;
         float dissimilarityNE = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     dissimilarityNE = dissimilarityNE + ( m_coocMatrixNE[i][j] * Math.abs( i - j ) );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "DIS NE : " + dissimilarityNE );
            }

         return dissimilarityNE;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Homogeneity North-east value.
    *
    * @return Homogeneity North-east Value
    */
   public float computeHomogeneityNE(  )
      {
         // Homogeneity on the north-east matrix.
         int i, j;
         float homogeneityNE = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     homogeneityNE = homogeneityNE + ( m_coocMatrixNE[i][j] / ( 1 + ( ( i - j ) * ( i - j ) ) ) );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "HOM NE : " + homogeneityNE );
            }

         return homogeneityNE;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Angular Second Moment North-east value.
    *
    * @return Angular Second Moment North-east Value
    */
   public float computeAngularSecondMomentNE(  )
      {
         // Sum of squared north-east probabilities.
         int i, j;
         float computeAngularSecondMomentNE = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     computeAngularSecondMomentNE = computeAngularSecondMomentNE + ( m_coocMatrixNE[i][j] * m_coocMatrixNE[i][j] );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "ASM NE : " + computeAngularSecondMomentNE );
            }

         return computeAngularSecondMomentNE;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Energy North-east value.
    *
    * @return Energy North-east Value
    */
   public float computeEnergyNE(  )
      {
         int i, j;
         float computeEnergyNE = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     computeEnergyNE = computeEnergyNE + ( m_coocMatrixNE[i][j] * m_coocMatrixNE[i][j] );
                  }
            }

         // Energy is the square root of the north-east angular second moment.
         computeEnergyNE = ( float ) Math.sqrt( computeEnergyNE );

         if( m_verbose )
            {
               System.out.println( "Energy NE : " + computeEnergyNE );
            }

         return computeEnergyNE;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Maximum Probability North-east value.
    *
    * @return Maximum Probability North-east Value
    */
   public float computeMaximumProbabilityNE(  )
      {
         int i, j;
         // The lowest-float start guarantees the first entry is taken.
         float maximumProbabilityNE = -3.4028235E38F;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     if( m_coocMatrixNE[i][j] > maximumProbabilityNE )
                        {
                           maximumProbabilityNE = m_coocMatrixNE[i][j];
                        }
                  }
            }

         if( m_verbose )
            {
               System.out.println( "MAX NE : " + maximumProbabilityNE );
            }

         return maximumProbabilityNE;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Entropy North-east value.
    *
    * @return Entropy North-east Value
    */
   public float computeEntropyNE(  )
      {
         int i, j;
         float computeEntropyNE = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     // Zero entries are skipped to keep log(0) out of the sum.
                     if( m_coocMatrixNE[i][j] != 0 )
                        {
                           computeEntropyNE = ( float ) ( computeEntropyNE - ( m_coocMatrixNE[i][j] * Math.log( m_coocMatrixNE[i][j] ) ) );
                        }
                  }
            }

         if( m_verbose )
            {
               System.out.println( "ENT NE : " + computeEntropyNE );
            }

         return computeEntropyNE;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Mean i North-east value.
    *
    * @return Mean i North-east Value
    */
   public float computeGLCMMeanNE_i(  )
      {
         int i, j;
         // Row-index mean of the north-east matrix, which equals its column mean by symmetry.
         float GLCM_mean_NE_i = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     GLCM_mean_NE_i = GLCM_mean_NE_i + ( i * m_coocMatrixNE[i][j] );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "GLCM Mean NE i : " + GLCM_mean_NE_i );
            }

         return GLCM_mean_NE_i;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Mean j North-east value.
    *
    * @return Mean j North-east Value
    */
   public float computeGLCMMeanNE_j(  )
      {
         int i, j;
         float GLCM_mean_NE_j = 0;

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     GLCM_mean_NE_j = GLCM_mean_NE_j + ( j * m_coocMatrixNE[i][j] );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "GLCM Mean NE j : " + GLCM_mean_NE_j );
            }

         return GLCM_mean_NE_j;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Correlation North-east value.
    *
    * @return Correlation North-east Value
    */
   public float computeGLCMCorrelationNE(  )
      {
         int i, j;
         float GLCM_correlation_NE = 0;
         // Same NaN case as the other correlations when the window is uniform.
         float GLCM_variance_NE_i = this.computeGLCMVarianceNE_i();
         float GLCM_variance_NE_j = this.computeGLCMVarianceNE_j();
         float GLCM_mean_NE_i = this.computeGLCMMeanNE_i();
         float GLCM_mean_NE_j = this.computeGLCMMeanNE_j();

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     GLCM_correlation_NE = ( float ) ( GLCM_correlation_NE + ( ( ( i - GLCM_mean_NE_i ) * ( j - GLCM_mean_NE_j ) * m_coocMatrixNE[i][j] ) / Math.sqrt( ( GLCM_variance_NE_i * GLCM_variance_NE_j ) ) ) );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "GLCM Correlation NE : " + GLCM_correlation_NE );
            }

         return GLCM_correlation_NE;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Variance_i North-east value.
    *
    * @return Variance_i North-east Value
    */
   public float computeGLCMVarianceNE_i(  )
      {
         int i, j;
         float GLCM_variance_NE_i = 0;
         // Row-index variance of the north-east matrix.
         float GLCM_mean_NE_i = this.computeGLCMMeanNE_i();

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     GLCM_variance_NE_i = GLCM_variance_NE_i + ( ( i - GLCM_mean_NE_i ) * ( i - GLCM_mean_NE_i ) * m_coocMatrixNE[i][j] );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "GLCM Variance NE i : " + GLCM_variance_NE_i );
            }

         return GLCM_variance_NE_i;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Variance_j North-east value.
    *
    * @return Variance_j North-east Value
    */
   public float computeGLCMVarianceNE_j(  )
      {
         int i, j;
         float GLCM_variance_NE_j = 0;
         // Column-index variance of the north-east matrix.
         float GLCM_mean_NE_j = this.computeGLCMMeanNE_j();

         for( i = 0; i < m_grey_levels; i++ )
            {
               for( j = 0; j < m_grey_levels; j++ )
                  {
                     GLCM_variance_NE_j = GLCM_variance_NE_j + ( ( j - GLCM_mean_NE_j ) * ( j - GLCM_mean_NE_j ) * m_coocMatrixNE[i][j] );
                  }
            }

         if( m_verbose )
            {
               System.out.println( "GLCM Variance NE : " + GLCM_variance_NE_j );
            }

         return GLCM_variance_NE_j;
      }

   /**
    * Sets verbosity.
    *
    * @param verbose
    */
   public void setVerbosity( boolean verbose )
      {
         m_verbose = verbose;
      }

   /* Access to corresponding private arrays */
   /**
    * This method is a wrapper to access gray level co-occurrence Contrast value.
    *
    * @return Array containing Contrast Value
    */
   public float[] getGLCM_CONtrast(  )
      {
         return m_contrast_CON;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Dissimilarity value.
    *
    * @return Array containing Structural DIsimilarity Value
    */
   public float[] getGLCM_DISsimilarity(  )
      {
         return m_dissimilarity_DIS;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Homogeneity value.
    *
    * @return Array containing Homogeneity Value
    */
   public float[] getGLCM_HOMogeneity(  )
      {
         return m_homogeneity_HOM;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Angular second moment value.
    *
    * @return Array containing Angular second moment Value
    */
   public float[] getGLCM_AngularSecondMoment_ASM(  )
      {
         return m_angularSecondMoment_ASM;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Energy value.
    *
    * @return Array containing Energy Value
    */
   public float[] getGLCM_Energy(  )
      {
         return m_energy;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence maximum probability value.
    *
    * @return Array containing Maximum Probability Value
    */
   public float[] getGLCM_MAXimumProbability(  )
      {
         return m_maximumProbability_MAX;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Entropy value.
    *
    * @return Array containing Entropy Value
    */
   public float[] getGLCM_ENTropy(  )
      {
         return m_entropy_ENT;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Mean value.
    *
    * @return Array containing Mean Value
    */
   public float[] getGLCM_Mean(  )
      {
         return m_GLCMMean;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Correlation value.
    *
    * @return Array containing Correlation Value
    */
   public float[] getGLCM_Correlation(  )
      {
         return m_GLCMCorrelation;
      }

   /**
    * This method is a wrapper to access gray level co-occurrence Variance value.
    *
    * @return Array containing Variance Value
    */
   public float[] getGLCM_Variance(  )
      {
         return m_GLCM_variance;
      }

   /**
    *
    * @return Integer Array containing Contrast
    * (values scaled by a factor of 1000).
    */
   public int[] getGLCM_CONtrastAsScaledIntArray(  )
      {

         int[] CON;

         // Multiplies by 1000 and casts, which truncates toward zero: 0.12345 becomes 123 and
         // -0.5678 becomes -567. A NaN entry becomes 0, and values beyond the int range clamp to
         // its limits. The texture array must already exist.
         CON = new int[m_contrast_CON.length];

         for( int i = 0; i < m_contrast_CON.length; i++ )
            {
               // Each entry is scaled independently, so the returned array has the same length and
               // layout as the float array.
               CON[i] = ( int ) ( 1000.0f * m_contrast_CON[i] );
            }

         return CON;
      }

   /**
    *
    * @return Integer Array containing Structural Dissimilarity
    * (values scaled by a factor of 1000).
    */
   public int[] getGLCM_DISsimilarityAsScaledIntArray(  )
      {

         int[] DIS;

         DIS = new int[m_dissimilarity_DIS.length];

         for( int i = 0; i < m_dissimilarity_DIS.length; i++ )
            {
               DIS[i] = ( int ) ( 1000.0f * m_dissimilarity_DIS[i] );
            }

         return DIS;
      }

   /**
    *
    * @return Integer Array containing Homogeneity
    * (values scaled by a factor of 1000).
    */
   public int[] getGLCM_HOMogeneityAsScaledIntArray(  )
      {

         int[] HOM;

         HOM = new int[m_homogeneity_HOM.length];

         for( int i = 0; i < m_homogeneity_HOM.length; i++ )
            {
               HOM[i] = ( int ) ( 1000.0f * m_homogeneity_HOM[i] );
            }

         return HOM;
      }

   /**
    *
    * @return Array containing Angular second moment
    * (values scaled by a factor of 1000).
    */
   public int[] getGLCM_AngularSecondMoment_ASM_AsScaledIntArray(  )
      {

         int[] ASM;

         ASM = new int[m_angularSecondMoment_ASM.length];

         for( int i = 0; i < m_angularSecondMoment_ASM.length; i++ )
            {
               ASM[i] = ( int ) ( 1000.0f * m_angularSecondMoment_ASM[i] );
            }

         return ASM;
      }

   /**
    *
    * @return Array containing Energy
    * (values scaled by a factor of 1000).
    */
   public int[] getGLCM_Energy_AsScaledIntArray(  )
      {

         int[] ENE;

         ENE = new int[m_energy.length];

         for( int i = 0; i < m_energy.length; i++ )
            {
               ENE[i] = ( int ) ( 1000.0f * m_energy[i] );
            }

         return ENE;
      }

   /**
    *
    * @return Array containing Maximum probability
    * (values scaled by a factor of 1000).
    */
   public int[] getGLCM_MAXimumProbability_AsScaledIntArray(  )
      {

         int[] MAX;

         MAX = new int[m_maximumProbability_MAX.length];

         for( int i = 0; i < m_maximumProbability_MAX.length; i++ )
            {
               MAX[i] = ( int ) ( 1000.0f * m_maximumProbability_MAX[i] );
            }

         return MAX;
      }

   /**
    *
    * @return Array containing Entropy
    * (values scaled by a factor of 1000).
    */
   public int[] getGLCM_ENTropy_AsScaledIntArray(  )
      {

         int[] ENT;

         ENT = new int[m_entropy_ENT.length];

         for( int i = 0; i < m_entropy_ENT.length; i++ )
            {
               ENT[i] = ( int ) ( 1000.0f * m_entropy_ENT[i] );
            }

         return ENT;
      }

   /**
    *
    * @return Array containing Mean
    * (values scaled by a factor of 1000).
    */
   public int[] getGLCM_Mean_AsScaledIntArray(  )
      {

         int[] MEAN;

         MEAN = new int[m_GLCMMean.length];

         for( int i = 0; i < m_GLCMMean.length; i++ )
            {
               MEAN[i] = ( int ) ( 1000.0f * m_GLCMMean[i] );
            }

         return MEAN;
      }

   /**
    *
    * @return Array containing Correlation
    * (values scaled by a factor of 1000).
    */
   public int[] getGLCM_Correlation_AsScaledIntArray(  )
      {

         int[] CORR;

         CORR = new int[m_GLCMCorrelation.length];

         for( int i = 0; i < m_GLCMCorrelation.length; i++ )
            {
               CORR[i] = ( int ) ( 1000.0f * m_GLCMCorrelation[i] );
            }

         return CORR;
      }

   /**
    *
    * @return Array containing Variance
    * (values scaled by a factor of 1000).
    */
   public int[] getGLCM_Variance_AsScaledIntArray(  )
      {

         int[] VAR;

         VAR = new int[m_GLCM_variance.length];

         for( int i = 0; i < m_GLCM_variance.length; i++ )
            {
               VAR[i] = ( int ) ( 1000.0f * m_GLCM_variance[i] );
            }

         return VAR;
      }

   /**
    * Only the seven-argument constructor changes this. The texture arrays take their length from
    * m_image, which covers the whole stack.
    */
   private int m_numberOfImages = 1;   // Number of images for processing

   private int m_image_width = 256;
   private int m_image_height = 256;
   /**
    * Half-sizes: the local window spans 2 * m_window_width + 1 columns and 2 * m_window_height + 1
    * rows, so the defaults give 5 x 5 = 25 pixels.
    */
   private int m_window_width = 2;
   private int m_window_height = 2;
   /**
    * Number of levels after reduction. Matrices are m_grey_levels x m_grey_levels, and reduced
    * values run from 0 to m_grey_levels - 1.
    */
   private int m_grey_levels = 16;

   private int[] m_image = null;
   /**
    * Built from m_image on first need, with the same length and layout.
    */
   private int[] m_reducedGreyLevelImage = null;

   // Co-occurrence matrices
   private float[][] m_coocMatrixHor = null;      // Horizontal
   /**
    * A null matrix means the last centre pixel was too close to the border; the print and texture
    * methods check for it.
    */
   private float[][] m_coocMatrixVert = null;     // Vertical
   private float[][] m_coocMatrixNE = null;       // North-east
   private float[][] m_coocMatrixSE = null;       // South-east 

   /**
    * These values must match the index order of the direction tables in
    * computeLocalCooccurrenceMatrixAllDir.
    */
   public static final int HORIZONTAL             = 0;
   public static final int VERTICAL               = 1;
   public static final int NORTHEAST              = 2;
   public static final int SOUTHEAST              = 3;

   private boolean m_verbose                      = false;// Set to control the generation of various messages
   private boolean m_computeEachDirectionSeparately = true; // Set to compute each direction separately instead of all at once.

   /** Texture parameters images */
   private float[] m_contrast_CON;           //Contrast = CON
   private float[] m_dissimilarity_DIS;      //Dissimilarity = DIS
   private float[] m_homogeneity_HOM;        //Homogeneity = HOM
   private float[] m_angularSecondMoment_ASM; //Angular second moment = ASM
   private float[] m_energy;                 //Energy (sqrt of ASM)
   private float[] m_maximumProbability_MAX; //Maximum probability = MAX
   private float[] m_entropy_ENT;            //Entropy = ENT

   private float[] m_GLCMMean;               //GLCM mean 
   private float[] m_GLCMCorrelation;        //GLCM correlation
   private float[] m_GLCM_variance;          //GLCM variance

   // Loads the native computation library.

   static
      {
         // Runs when the class is first initialised. Without the native library (only main() uses
         // it) the class still loads and computes through the pure-Java path.
         try
            {
               System.load( "/home/user/NetBeansProjects/CooccurenceMatrixLib/dist/CoocurenceMatrixLib.so" );
            }
         catch( UnsatisfiedLinkError e )
            {
               System.out.println( "CooccurenceMatrix: native library not loaded, computing in Java." );
            }
      }
}
