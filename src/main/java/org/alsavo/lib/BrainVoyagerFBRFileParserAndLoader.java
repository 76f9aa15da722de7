package org.alsavo.lib;

import java.awt.Color;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Parser implementation for BrainVoyager text overlay (fbr) files with a color for every voxel */
public class BrainVoyagerFBRFileParserAndLoader {

  /** just for reader */
  private final String m_fbrFileReference;
  /** reader's file reference */
  private RandomAccessFile m_fbrFile;
  /** data array with same size and structure as the binary output slices */
  private boolean[][][] m_brainVoyagerOverlayPositions;
  /** RGB values for every of the above positions */
  private final Color[][][] m_brainOverlayColors;

  /**
   * @param fbrFileReference - String contains file name / path information
   * @param numberOfSlices int of the number of slice-files expected in the data folder!
   *        (comparable to the number of the slices + correction number)
   *    !!! Hint : slices could already contain more slices due to erroneous acquisition !!!
   * @param imageWidth int of the number of image pixel in a single slice
   * @param imageHeight int of the number of image pixel in a single slice
   */
  public BrainVoyagerFBRFileParserAndLoader(String fbrFileReference, int numberOfSlices, int imageWidth, int imageHeight) {
    // Both arrays are indexed [slice][x][y]; every file coordinate must fall inside these sizes.
    m_fbrFileReference = fbrFileReference;
    m_brainVoyagerOverlayPositions = new boolean[numberOfSlices][imageWidth][imageHeight];
    m_brainOverlayColors = new Color[numberOfSlices][imageWidth][imageHeight];
  }

  /**	checks whether a String can be parsed to an integer
   * @param str - a String that should be a parsable integer
   * <pre>
   * Keywords : 	Integer.parseInt
   * </pre>
   */
  public boolean isParsableToInt(String str) {
    try{
      Integer.parseInt(str);
      return true;
      } catch(NumberFormatException nfe){
          return false;
      }
  }

  /** checks whether a String can be parsed to a float
   * @param str - a String that should be a parsable float number
   * <pre>
   * Keywords : 	Float.parseFloat
   * </pre>
   */
  public boolean isParsableToFloat(String str) {
    try{
      Float.parseFloat(str);
      return true;
      } catch(NumberFormatException nfe){
          return false;
      }
  }

  /** file reader function return method */
  public boolean[][][] loadBrainVoyagerFBRFile () {
    try {
      m_fbrFile = new RandomAccessFile(m_fbrFileReference, "r");
      String str = m_fbrFile.readLine();
      // After the tag line, 16 more header lines are skipped, so data starts on line 18. Without
      // the tag, the all-false array is returned unchanged.
      if(str.contains("FileVersion:")) { // we really parse a 'brainvoyager fbr' file style
        // skip over the header lines
        for(int i=1; i<17; ++i) {
          str = m_fbrFile.readLine();
        }
        // Fills the same arrays, so getOverlayColors is populated only after this runs.
        m_brainVoyagerOverlayPositions = parseRestOfFile();
      }
    } catch (IOException e) {
      e.printStackTrace();
      System.out.println("IOException while reading " +
          m_fbrFileReference);
      // On IOException the caller gets null rather than a partly filled array.
      return (boolean[][][])null;
    } finally {
      if (m_fbrFile != null) {
        try {
          m_fbrFile.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return m_brainVoyagerOverlayPositions;
  }

  /** this is the input data converter helper function
   * @return boolean[][][] - values determine if there is a mask-overlay at that [slice,x,y]-position
   * @throws IOException in cases the reading process runs into problems
   */
  public boolean[][][] parseRestOfFile() throws IOException {
    String str = m_fbrFile.readLine();
    int cntr = 0;
    int x = 0; int y = 0; int z = 0;
    float fx = 0; float fy = 0; float fz = 0;
    /** go through the file line by line using X Y Z R G B */
    while (str != null) {
      // Fields missing on a short line stay empty strings, which fail the parse checks below, so
      // such lines are skipped.
      String dummy1 = ""; String dummy2 = ""; String dummy3 = "";
      String dummy4 = ""; String dummy5 = ""; String dummy6 = "";
      if (str.length() > 0) { // first check if we have some string in that row to parse
        // splitting the line from the end at the spaces
        if (str.lastIndexOf(" ") > 0 ) { // take care of the last element -- blue from RGB triplet
          dummy3 = str.substring(str.lastIndexOf(" ")+1, str.length() );
          dummy3 = dummy3.trim();
          str = str.substring(0, str.lastIndexOf(" ") );
        }
        if (str.lastIndexOf(" ") > 0) { //green from RGB triplet
          dummy2 = str.substring(str.lastIndexOf(" ")+1, str.length() );
          dummy2 = dummy2.trim();
          str = str.substring(0, str.lastIndexOf(" ") );
        }
        if (str.lastIndexOf(" ") > 0) { //red from RGB triplet
          dummy1 = str.substring(str.lastIndexOf(" ")+1, str.length() );
          dummy1 = dummy1.trim();
          str = str.substring(0, str.lastIndexOf(" ") );
          str = str.trim(); // left are the voxel coordinates
        }
        if (str.lastIndexOf(" ") > 0) { //Z voxel coordinate
          dummy6 = str.substring(str.lastIndexOf(" ")+1, str.length() );
          dummy6 = dummy6.trim();
          str = str.substring(0, str.lastIndexOf(" ") );
          str = str.trim();
        }
        if (str.lastIndexOf(" ") > 0) { //Y voxel coordinate, the rest is the X voxel coordinate
          dummy5 = str.substring(str.lastIndexOf(" ")+1, str.length() );
          dummy5 = dummy5.trim();
          str = str.substring(0, str.lastIndexOf(" ") );
          str = str.trim();
          dummy4 = str.substring(0, str.length() );
          dummy4 = dummy4.trim();
        }
        // a line is only used if the RGB components parse to integers and the coordinates parse to floats
        boolean cond1 = false; boolean cond2 = false;
        java.awt.Color color = new java.awt.Color(0,0,0);
        // java.awt.Color throws IllegalArgumentException for components outside 0..255.
        if (isParsableToInt(dummy1) && isParsableToInt(dummy2) && isParsableToInt(dummy3)) {
          x = new Integer(dummy1);
          y = new Integer(dummy2);
          z = new Integer(dummy3);
          color = new java.awt.Color(x, y, z); //here are the individual RGB components - parsable to integers expected
          cond1 = true;
        }
        if (isParsableToFloat(dummy4) && isParsableToFloat(dummy5) && isParsableToFloat(dummy6)) {
          fx = new Float(dummy4);
          fy = new Float(dummy5);
          fz = new Float(dummy6);
          cond2 = true;
        }

        if (cond1 && cond2) {
          // Coordinates are rounded half up (2.5 becomes 3) and stored as [z][x][y]. A later line
          // for the same voxel replaces its color.
          m_brainVoyagerOverlayPositions[Math.round(fz)][Math.round(fx)][Math.round(fy)] = true;
          m_brainOverlayColors[Math.round(fz)][Math.round(fx)][Math.round(fy)] = color;
        } //else we do nothing --> caused by accidentially chosen 'fbr' file that is not compatible
        // 3D voxel coordinates X Y Z and 3 components RGB definition are expected
      }
      str = m_fbrFile.readLine();
    }
    return m_brainVoyagerOverlayPositions;
  }

  public Color[][][] getOverlayColors() {
    // Entries stay null for voxels that no parsed line set.
    return m_brainOverlayColors;
  }
}
