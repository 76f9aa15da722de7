package org.alsavo.dicom;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Specifies the default values for constants used within the Dicom tool set package.
*/
public class DicomDefaults extends Properties
{
//-----------------------------------------------------------------------------
	
	/**
	   * Private constructor that sets the default property values.
	   */
	  private DicomDefaults()
	  {
		setProperty(DICOM_MOUNT_PATH , System.getProperty("user.home"));
		setProperty(DEFAULT_IMAGE_MODALITY_TYPE , IMAGE_MODALITY_MR);
	  }
	  
	  public static DicomDefaults getInstance()
	  {
		if (theInstance == null) {
			theInstance = new DicomDefaults();
		}
		return theInstance;
	  }

	  
	  /**
	   * Attempts to load the user-modified properties file.
		*/
	  public void load() {
		  String userPreferenceFileName = System.getProperty("user.dir") + System.getProperty("file.separator") + "DicomDefaults.ini";  //NON-NLS
	      try 
		{
			InputStream is;
			is  = new BufferedInputStream(new FileInputStream(userPreferenceFileName));
			try {
				load(is);
			} finally {
				is.close();
			}
		} catch (IOException e)
		  {
			  //create the default file and set properties
			  try {
				OutputStream os = new BufferedOutputStream(new FileOutputStream(userPreferenceFileName));
				save(os, "// This is a generated file: do not edit!!");
				os.close();
			} catch (IOException e1) {
				//file can't be opened so nothing can be done
			}
		  }
		try 
		{
			InputStream is;
			is  = new BufferedInputStream(new FileInputStream(userPreferenceFileName));
			try {
				load(is);
			} finally {
				is.close();
			}
		} catch (IOException e)
		  {
			  //file can't be opened so nothing can be done
		  }
	  }
	  
	    /**
	     * Attempts to save the properties file to the local disk.
	     */
	    public void save() {
	      try 
	      {
	        String userPreferenceFileName = System.getProperty("user.dir") + 
                 System.getProperty("file.separator") + "DicomDefaults.ini";
	          
	        OutputStream out =
	            new BufferedOutputStream(new FileOutputStream(userPreferenceFileName));
	        save(out, "//This is a generated file : do not edit");
	        out.close();
	      } catch (IOException e) {
	        //save failed so nothing to be done
	      }
	    }
//-----------------------------------------------------------------------------	
//
//Static Class
//
	  private static DicomDefaults theInstance = null;	
//-----------------------------------------------------------------------------
	  
//-----------------------------------------------------------------------------
//
// DICOM RELATED PROPERTIES
//

	    /**
	     * The local dicom path.
	     */
	    public final static String DICOM_MOUNT_PATH = "Dicom mount path";
	    
	    /**
	     * The default image modality type.
	     */
	    public final static String DEFAULT_IMAGE_MODALITY_TYPE = "Image modality";
	    public final static String IMAGE_MODALITY_MR = "MR";
	    public final static String IMAGE_MODALITY_CT = "CT";
	    public final static String IMAGE_MODALITY_OTHER = "Other";
//-----------------------------------------------------------------------------	  
	    /**
	     * The version identifier.
	     */
	    private final static long serialVersionUID = 3487455845819293L;

}
