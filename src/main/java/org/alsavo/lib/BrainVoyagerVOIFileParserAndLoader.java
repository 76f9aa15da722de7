package org.alsavo.lib;

import java.io.IOException;
import java.io.RandomAccessFile;

/** Parser implementation for BrainVoyager text overlay-mask (voxel-of-interest : VOI) files */
public class BrainVoyagerVOIFileParserAndLoader {

  /** just for reader */
  private final String m_voiFileReference;
  /** reader's file reference */
  private RandomAccessFile m_voiFile;
  /** data array with same size and structure as the binary output slices */
  private boolean[][][] m_brainVoyagerOverlays;

  /**
   * @param voiFileReference - String contains file name / path information
   * @param numberOfSlices int of the number of slice-files expected in the data folder!
   *        (comparable to the number of the slices + correction number)
   *    !!! Hint : slices could already contain more slices due to erroneous acquisition !!!
   * @param imageWidth int of the number of image pixel in a single slice
   * @param imageHeight int of the number of image pixel in a single slice
   */
  public BrainVoyagerVOIFileParserAndLoader(String voiFileReference, int numberOfSlices, int imageWidth, int imageHeight) {
    m_voiFileReference = voiFileReference;
    // Indexed [slice][x][y]; the file's Z, X, Y values must fit these sizes.
    m_brainVoyagerOverlays = new boolean[numberOfSlices][imageWidth][imageHeight];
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

  /** file reader function return method */
  public boolean[][][] loadBrainVoyagerVOIFile () {
    try {
      m_voiFile = new RandomAccessFile(m_voiFileReference, "r");
      String str = m_voiFile.readLine();
      // Only the second line is checked for the tag; if it is absent, the all-false array is
      // returned.
      str = m_voiFile.readLine(); // the version tag is expected on the second line
      if(str.contains("FileVersion:")) { // we really parse a 'brainvoyager voi' file style
        m_brainVoyagerOverlays = parseRestOfFile();
      }
    } catch (IOException e) {
      e.printStackTrace();
      // On IOException the caller gets null rather than a partly filled array.
      return (boolean[][][])null;
    } finally {
      if (m_voiFile != null) {
        try {
          m_voiFile.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return m_brainVoyagerOverlays;
  }

  /** this is the input data converter helper function
   * @return boolean[][][] - values determine if there is a mask-overlay at that [slice,x,y]-position
   * @throws IOException in cases the reading process runs into problems
   */
  public boolean[][][] parseRestOfFile() throws IOException {
    String str = m_voiFile.readLine();
    int cntr = 0;
    int x = 0; int y = 0; int z = 0;
    /** go through the file line by line using X Y Z integers */
    while (str != null) {
      String dummy1 = ""; String dummy2 = ""; String dummy3 = "";
      if (str.length() > 0) { // first check if we have some string in that row to parse
        // searching for the three substrings w/ trailing and abutting spaces
        if (str.lastIndexOf(" ") > 0 ) { // take care of the last element -- Z voxel coordinate
          // The substring starts at the space itself; trim removes it.
          dummy3 = str.substring(str.lastIndexOf(" "), str.length() );
          dummy3 = dummy3.trim();
          str = str.substring(0, str.lastIndexOf(" ") );
        }
        if (str.lastIndexOf(" ") > 0) { //dummy Y voxel coordinate
          dummy2 = str.substring(str.lastIndexOf(" ")+1, str.length() );
          dummy2 = dummy2.trim();
          // Everything before the last space becomes X, so a line with more than three fields
          // fails the int check and is skipped.
          dummy1 = str.substring(0, str.lastIndexOf(" ") ); //now the X voxel substring expected
          dummy1 = dummy1.trim();
        }
        if (isParsableToInt(dummy1) && isParsableToInt(dummy2) && isParsableToInt(dummy3)) {
          x = new Integer(dummy1);
          y = new Integer(dummy2);
          z = new Integer(dummy3); //precise 3D voxel coordinates X Y Z expected
          // Stored as [z][x][y], matching the constructor's [slice][x][y] layout.
          m_brainVoyagerOverlays[z][x][y] = true;
        } //else we do nothing --> caused by accidentially chosen 'voi' file that is not in brain voyager 3D voxel coordinate style
      }
      str = m_voiFile.readLine();
    }
    return m_brainVoyagerOverlays;
  }
}
