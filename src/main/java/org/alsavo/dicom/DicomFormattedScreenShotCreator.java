package org.alsavo.dicom;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

import org.alsavo.lib.Globals;

/**
 * Turns a JComponent rendering or a given jpg into a DICOM secondary capture. It writes a jpg2dcm
 * config file from the source image's header, stamps patient text onto the jpg, then runs the
 * external converter.
 */
public class DicomFormattedScreenShotCreator
{
	private JComponent m_component;
	private String m_imageDescription;
	private File m_localFile;
	/**
	 * This is a full path without extension. The .jpg, .cfg, _stamped.jpg and _stamped.dcm files
	 * all derive from it.
	 */
	private String m_localImageFileNameBase;
	private FileInfo m_dicomInformationAssociation;
	private String m_configFileName;
	private String m_dicomFileName;
	private int m_currentInstanceNumber;
	private String m_workingDir;
	private boolean m_includeGeometryTags;

	/** Constructor.
	 * 
	 * @param comp Specifies the JComponent-type object which is used as source for the screencaptures that are created here
	 */
	public DicomFormattedScreenShotCreator(JComponent comp)
	{
		// This constructor sets no file info, so config writing needs
		// createIntermediateImageOfScreenshot to run first.
		m_component = comp;
	}
	
	/** Constructor.
	 * 
	 * @param comp Specifies the JComponent-type object which is used as source for the screencaptures that are created here
	 * @param fileInfo contains the header information of the original DICOM file associated with the current image
	 * @param imageDescription contains a string describing the image type (for header information)
	 * @param includeGeometryTags whether geometry and sequence tags of the original file are written as well
	 */
	public DicomFormattedScreenShotCreator(JComponent comp, FileInfo fileInfo, String imageDescription, boolean includeGeometryTags)
	{
		m_component = comp;
		m_dicomInformationAssociation = fileInfo;
		m_imageDescription = imageDescription;
		m_includeGeometryTags = includeGeometryTags;
		String patName = m_dicomInformationAssociation.getPatientName();
		String accessionNumber = m_dicomInformationAssociation.getAccessionNumber();
		String examDate = m_dicomInformationAssociation.getStudyDate();
		String examTime = m_dicomInformationAssociation.getStudyTime();
		// Series and instance numbers arrive as text and may be padded with spaces, hence trim. An
		// empty or non-numeric value makes parseInt throw NumberFormatException out of the
		// constructor.
		int  seriesNumber = Integer.parseInt( m_dicomInformationAssociation.getSeriesNumber().trim());
		m_currentInstanceNumber = Integer.parseInt( m_dicomInformationAssociation.getInstanceNumber().trim());
		String imageDir = DicomNetworkNodeDefaults.getInstance().getProperty( "CURRENT_INTERMEDIATE_DICOM_DIRECTORY");
		String imageSubDirString = patName + "_" + examDate + "_" + accessionNumber;
		// Only the patient/date/accession part is cleaned, so separators inside the configured
		// directory survive. Slashes and backslashes in patient data become '_', so they cannot
		// add path levels.
		imageSubDirString = imageDir + System.getProperty( "file.separator") + eliminateIllegalFileSystemCharacters( imageSubDirString);
		File imageSubDir = new File( imageSubDirString);
		// mkdir creates a single level only. If CURRENT_INTERMEDIATE_DICOM_DIRECTORY itself is
		// missing, mkdir fails and the exists check below skips all file work. The constructor
		// then returns without error, and m_localImageFileNameBase stays null.
		if(!imageSubDir.exists())
		{
			 imageSubDir.mkdir();
		}
		// Testing exists again, rather than trusting mkdir's result, also accepts a directory that
		// another writer created in the meantime.
		if(imageSubDir.exists())
		{
			// Here the series number is an int, so the offset is arithmetic: series 5 gives 1005
			// in the file name. This is not the 5200 written into the config tag. Example: name
			// "PAT^A", accession "A1", date "20100101", time "120000", series 5, instance 3 gives
			// "PAT^A_A1_20100101_120000_1005_3".
			m_localImageFileNameBase = patName + "_" + accessionNumber + "_" + examDate + "_" + examTime + "_" + (seriesNumber+1000) + "_" + m_currentInstanceNumber ;
			m_localImageFileNameBase = imageSubDirString + System.getProperty("file.separator") + eliminateIllegalFileSystemCharacters( m_localImageFileNameBase );
			// With a null reference, the conversion reads m_localImageFileNameBase + ".jpg". That
			// file must already exist, for example from createIntermediateImageOfScreenshot called
			// with the same file info, which builds the same base name.
			createDicomFileInLocalFileSystem();
		}
	}
	
	/** Constructor.
	 * 
	 * @param comp Specifies the JComponent-type object which is used as source for the screencaptures that are created here
	 * @param fileInfo contains the header information of the original DICOM file associated with the current image
	 * @param includeGeometryTags whether geometry and sequence tags of the original file are written as well
	 * @param jpgFileName contains the reference to the .jpg file to be converted
	 * @param seriesNumberToUseForDicomization
	 * @param seriesDescription
	 * @param seriesInstanceUID
	 * @param instanceNumber contains the instance number of the new dicom file, not the number of the original dicom file
	 */
	public DicomFormattedScreenShotCreator(JComponent comp, FileInfo fileInfo, boolean includeGeometryTags, String jpgFileName, int seriesNumberToUseForDicomization, String seriesDescription, String seriesInstanceUID, int instanceNumber)
	{
		m_component = comp;
		m_dicomInformationAssociation = fileInfo;
		m_imageDescription = seriesDescription;
		m_includeGeometryTags = includeGeometryTags;
		String patName = m_dicomInformationAssociation.getPatientName();
		String accessionNumber = m_dicomInformationAssociation.getAccessionNumber();
		String examDate = m_dicomInformationAssociation.getStudyDate();
		String examTime = m_dicomInformationAssociation.getStudyTime();
		int  seriesNumber = new Integer( m_dicomInformationAssociation.getSeriesNumber().trim()).intValue();
		// The caller's instance number is used for both the file name and tag 00200013, so several
		// captures from one source image get distinct outputs.
		m_currentInstanceNumber = instanceNumber;
		String imageDir = DicomNetworkNodeDefaults.getInstance().getProperty( "CURRENT_INTERMEDIATE_DICOM_DIRECTORY");
		String imageSubDirString = patName + "_" + examDate + "_" + accessionNumber;
		imageSubDirString = imageDir + System.getProperty( "file.separator") + eliminateIllegalFileSystemCharacters( imageSubDirString);
		File imageSubDir = new File( imageSubDirString);
		if(!imageSubDir.exists())
		{
			 imageSubDir.mkdir();
		}
		if(imageSubDir.exists())
		{
			m_localImageFileNameBase = patName + "_" + accessionNumber + "_" + examDate + "_" + examTime + "_" + (seriesNumber+1000) + "_" + m_currentInstanceNumber ;
			m_localImageFileNameBase = imageSubDirString + System.getProperty("file.separator") + eliminateIllegalFileSystemCharacters( m_localImageFileNameBase );
			createDicomFileInLocalFileSystem(jpgFileName, seriesNumberToUseForDicomization, seriesDescription, seriesInstanceUID);
		}
	}

	/** Constructor.
	 * 
	 * @param comp Specifies the JComponent-type object which is used as source for the screencaptures that are created here
	 * @param fileInfo contains the header information of the original DICOM file associated with the current image
	 * @param includeGeometryTags whether geometry and sequence tags of the original file are written as well
	 * @param jpgFileName contains the reference to the .jpg file to be converted
	 * @param seriesNumberToUseForDicomization
	 * @param seriesDescription
	 * @param seriesInstanceUID
	 */
	public DicomFormattedScreenShotCreator(JComponent comp, FileInfo fileInfo, boolean includeGeometryTags, String jpgFileName, int seriesNumberToUseForDicomization, String seriesDescription, String seriesInstanceUID)
	{
		m_component = comp;
		m_dicomInformationAssociation = fileInfo;
		m_imageDescription = seriesDescription;
		m_includeGeometryTags = includeGeometryTags;
		String patName = m_dicomInformationAssociation.getPatientName();
		String accessionNumber = m_dicomInformationAssociation.getAccessionNumber();
		String examDate = m_dicomInformationAssociation.getStudyDate();
		String examTime = m_dicomInformationAssociation.getStudyTime();
		int  seriesNumber = new Integer( m_dicomInformationAssociation.getSeriesNumber().trim()).intValue();
		m_currentInstanceNumber = new Integer( m_dicomInformationAssociation.getInstanceNumber().trim()).intValue();
		String imageDir = DicomNetworkNodeDefaults.getInstance().getProperty( "CURRENT_INTERMEDIATE_DICOM_DIRECTORY");
		String imageSubDirString = patName + "_" + examDate + "_" + accessionNumber;
		imageSubDirString = imageDir + System.getProperty( "file.separator") + eliminateIllegalFileSystemCharacters( imageSubDirString);
		File imageSubDir = new File( imageSubDirString);
		if(!imageSubDir.exists())
		{
			 imageSubDir.mkdir();
		}
		if(imageSubDir.exists())
		{
			m_localImageFileNameBase = patName + "_" + accessionNumber + "_" + examDate + "_" + examTime + "_" + (seriesNumber+1000) + "_" + m_currentInstanceNumber ;
			m_localImageFileNameBase = imageSubDirString + System.getProperty("file.separator") + eliminateIllegalFileSystemCharacters( m_localImageFileNameBase );
			createDicomFileInLocalFileSystem(jpgFileName, seriesNumberToUseForDicomization, seriesDescription, seriesInstanceUID);
		}
	}

	/** Some file meta information that has been obtained (associated)
	* from the original DICOM file is required during the generation of a DICOM file from a screenshot. Therefore, an
	* object that contains the information of the original file has to be associated with this instance in order to be
	* able to generate a DICOM file that is similar to the original dataset.
	* @param intermediate_file_format : contains name of a file format for writing an local intermediate image of the
	* current content of specifed JComponent to the directory of the local file system that is specified by the value of the key
	* CURRENT_INTERMEDIATE_DICOM_DIRECTORY of DicomNetworkNodeDefaults
	* @param dicomInformationAssociation contains the header information of the original DICOM file associated
	* with the current image.
	*/
	public void createIntermediateImageOfScreenshot( String intermediate_file_format, FileInfo dicomInformationAssociation )
	{
		// This is stored before the format check, so later config writing uses this file info even
		// when no image was produced.
		m_dicomInformationAssociation = dicomInformationAssociation;

		/** Creating a screenshot of current content component and saving this image into a specified file format */
		if( intermediate_file_format.compareTo("jpg") == 0 )
		{
			/** Reading names from the header information of current original dicom file */
			String patName = dicomInformationAssociation.getPatientName();
			String accessionNumber = dicomInformationAssociation.getAccessionNumber();
			String examDate = dicomInformationAssociation.getStudyDate();
			String examTime = dicomInformationAssociation.getStudyTime();
			int  seriesNumber = new Integer( dicomInformationAssociation.getSeriesNumber().trim()).intValue();
			m_currentInstanceNumber = new Integer( dicomInformationAssociation.getInstanceNumber().trim()).intValue();
			String imageDir = DicomNetworkNodeDefaults.getInstance().getProperty( "CURRENT_INTERMEDIATE_DICOM_DIRECTORY");
			String imageSubDirString = patName + "_" + examDate + "_" + accessionNumber;
			imageSubDirString = imageDir + System.getProperty( "file.separator") + eliminateIllegalFileSystemCharacters( imageSubDirString);
			File imageSubDir = new File( imageSubDirString);
			if(!imageSubDir.exists())
			{
				 imageSubDir.mkdir();
			}
			// The directory is not checked here. If mkdir failed, ImageIO.write below fails, and
			// the IOException is only printed.
			m_localImageFileNameBase = patName + "_" + accessionNumber + "_" + examDate + "_" + examTime + "_" + (seriesNumber+1000) + "_" + m_currentInstanceNumber ;
			// The File's path string joins the name here, giving the same base as the constructors
			// build from imageSubDirString.
			m_localImageFileNameBase = imageSubDir + System.getProperty("file.separator") + eliminateIllegalFileSystemCharacters( m_localImageFileNameBase );
			m_localFile = new File( m_localImageFileNameBase + "." + intermediate_file_format );
			/** Creating bufferedImage for writing the screenshot into a file*/
			BufferedImage image = new BufferedImage( m_component.getWidth(), m_component.getHeight(), BufferedImage.TYPE_3BYTE_BGR );
			Graphics g = image.createGraphics();
			g.translate(0,0);
			/** Creating screenshot of current image into the buffered image (or to another component)*/
			m_component.printAll( g );
			/** Cleaning up graphics handle */
			if(g != null)
			{
				g.dispose();
			}
			/** Writing screenshot of current display into file at path contained in the previously defined and generated
			* m_localFile-object*/
			try
			{
				ImageIO.write( image, intermediate_file_format, m_localFile );
			}
			catch( IOException e )
			{
				// The method returns nothing, so callers cannot tell that the write failed.
				System.out.print( "Problem writing local image file in DicomFormattedScreenShotCreator::createIntermediateImageOfScreenshot :\n" );
			}

		} // end if( intermediate_file_format.compareTo("jpg") == 0 )

	} // end public void createIntermediateImageOfScreenshot( String .. )
	
	 /** This public function initiates the local generation of a
	  *  DICOM image file from the latest version of the image
	  *  contained in the JComponent-type object
	  */
	public boolean createDicomFileInLocalFileSystem()
	{
		if( createJpg2DcmConfigFile(null) == 0 )
		{
			// A null reference makes both steps use m_localImageFileNameBase: its .cfg, .jpg,
			// _stamped.jpg and _stamped.dcm files.
			return ( performJPGTODicomConversion( null ) );
		}
		else
			return false;
	}
	
	 /** This public function initiates the local generation of a
	  *  DICOM image file from the file given by the referecen 'jpgFileName'.
	  *  The information for the header information structures have to be set
	  *  before the call of this function in order to allow generation of
	  *  DICOM information and to inform the DICOM file receiver about these data
	  * @param jpgFileName contains the reference to the .jpg file to be converted
	  * @param seriesNumberToUseForDicomization
	  * @param seriesDescription
	  * @param seriesInstanceUID
	  */
	public boolean createDicomFileInLocalFileSystem(String jpgFileName, int seriesNumberToUseForDicomization, String seriesDescription, String seriesInstanceUID)
	{
		if( createJpg2DcmConfigFile(jpgFileName, seriesNumberToUseForDicomization, seriesDescription, seriesInstanceUID) == 0 )
		{
			return ( performJPGTODicomConversion( jpgFileName ) );
		}
		else
			return false;
	}
	
	
	
	/** Sets the image description and converts the given jpg file into a DICOM file
	*/
	public boolean createDicomFileInLocalFileSystem( String jpgFileName, String imageDescription )
	{
		m_imageDescription = imageDescription;
		
		if( createJpg2DcmConfigFile( jpgFileName ) == 0 )
			return ( performJPGTODicomConversion( jpgFileName ) );
		else
			return false;
	}
	
	/** Sets the image description and uses it as reference of the jpg file to be converted
	*/
	public boolean createDicomFileInLocalFileSystem( String imageDescription ) {
		m_imageDescription = imageDescription;
		
		// The same string serves as the series description and as the path of the jpg to convert.
		if( createJpg2DcmConfigFile( imageDescription ) == 0 )
			return ( performJPGTODicomConversion( imageDescription ) );
		else
			return false;
	}

	/** Writes the jpg2dcm configuration file; returns 0 on success, -1 otherwise
	*/
	public int createJpg2DcmConfigFile( String jpgFileName )
	{
		/* Opening a configuration file in the same location as stamped jpeg*/
		if( jpgFileName == null )
		{
			// This requires m_localImageFileNameBase to be set, either by a constructor whose
			// directory check passed or by createIntermediateImageOfScreenshot.
			m_configFileName = m_localImageFileNameBase + ".cfg";
		}

		/** In the case that a file map is used for this configuration file, then jpgFileName is not null */
		if( jpgFileName != null )
			m_configFileName = jpgFileName.substring(0, jpgFileName.lastIndexOf(".")) + ".cfg";

		/** Checking whether a configuration file with the specified path name can be created*/
		try (FileWriter fileWriter = new FileWriter( m_configFileName )) {
			// Writing standard information into the configuration file
			fileWriter.write("# jpg2dcm Default Configuration for encapsulating JPEG Baseline streams into\n");
			fileWriter.write("# DICOM Secondary Capture Image objects\n");
			fileWriter.write("# (s. DICOM Part 3, A.32.7 Video Photographic Image IOD)\n\n");
			fileWriter.write("# Patient Module Attributes \n");
			fileWriter.write("# Patient's Name\n");
			// m_dicomInformationAssociation must be set before this point. The single-argument
			// constructor leaves it null.
			fileWriter.write("00100010:"+m_dicomInformationAssociation.getPatientName()+"\n");
			fileWriter.write("# Patient ID\n");
			fileWriter.write("00100020:"+m_dicomInformationAssociation.getPatientID()+"\n");
			fileWriter.write("# Issuer of Patient ID\n");
			// No newline follows this line, so the next heading shares the line with it. Because
			// the line starts with '#', the whole line remains a comment.
			fileWriter.write("#00100021:");
			fileWriter.write("# Patient's Birth Date\n");
			fileWriter.write("00100030:"+m_dicomInformationAssociation.getPatientBirthDate()+"\n");
			fileWriter.write("# Patient's Sex\n");
			fileWriter.write("00100040:"+m_dicomInformationAssociation.getPatientSex()+"\n\n");
			fileWriter.write("# General Study Module Attributes\n");
			fileWriter.write("# Study Instance UID\n");
			fileWriter.write("#0020000D:"+m_dicomInformationAssociation.getStudyInstanceUID()+"\n");
			fileWriter.write("# Study Date\n");
			fileWriter.write("00080020:"+m_dicomInformationAssociation.getStudyDate()+"\n");
			fileWriter.write("# Study Time\n");
			fileWriter.write("00080030:"+m_dicomInformationAssociation.getStudyTime()+"\n");
			fileWriter.write("# Referring Physician's Name\n");
			fileWriter.write("00080090:Sample-Imaging-Lab\n"); // default value
			fileWriter.write("# Study ID\n");
			fileWriter.write("00200010:"+m_dicomInformationAssociation.getStudyID()+"\n");
			fileWriter.write("# Accession Number\n");
			fileWriter.write("00080050:"+m_dicomInformationAssociation.getAccessionNumber()+"\n");
			fileWriter.write("# Study Description\n");
			fileWriter.write("00081030:"+m_dicomInformationAssociation.getStudyDescription()+"\n");
			fileWriter.write("\n");
			fileWriter.write("# General Series Module Attributes\n");
			fileWriter.write("# Modality\n");
			// With geometry tags on, tag 00080060 is written a second time further down, carrying
			// the original modality.
			fileWriter.write("00080060:MR\n"); // default value
			fileWriter.write("# Series Instance UID\n");
			fileWriter.write("# Series description\n");
			
			// Generating information for the 'Series Description' tag by simply using the content of the m_imageDescription object
			fileWriter.write("0008103E:" + m_imageDescription + "\n");
			
			fileWriter.write("# Series Number\n");
			// Original series number with "200" appended as text
			fileWriter.write("00200011:"+m_dicomInformationAssociation.getSeriesNumber().trim()+200+"\n");
			fileWriter.write("# Series Date\n");
			fileWriter.write("00080021:"+m_dicomInformationAssociation.getSeriesDate().trim()+"\n");
			fileWriter.write("# Series Time\n");
			fileWriter.write("00080031:"+m_dicomInformationAssociation.getSeriesTime().trim()+"\n");
			fileWriter.write("# General Equipment Module Attributes\n");
			fileWriter.write("# Manufacturer\n");
			fileWriter.write("00080070:© Sample Imaging Lab 2003-2010\n"); // default value
			fileWriter.write("# SC Equipment Module Attributes\n");
			fileWriter.write("# Conversion Type\n");
			fileWriter.write("00080064:SI\n"); // 'SI', secondary capture
			fileWriter.write("# General Image Module Attributes\n");
			fileWriter.write("# Instance Number\n");
			fileWriter.write("00200013:"+m_currentInstanceNumber+"\n");
			/** the image pixel attributes are written as comments only, jpg2dcm detects them from the JPEG file */
			fileWriter.write("# Image Pixel Module Attributes (detected from JPEG file, if not specified)\n");
			fileWriter.write("# Samples per Pixel\n");
			fileWriter.write("#00280002:"+m_dicomInformationAssociation.getSamplesPerPixel()+"\n");
			fileWriter.write("# Photometric Interpretation\n");
			fileWriter.write("#00280004:"+m_dicomInformationAssociation.getPhotometricInterpretation()+"\n");	
			fileWriter.write("# Planar Configuration\n");
			fileWriter.write("#00280006:"+m_dicomInformationAssociation.getPlanarConfiguration()+"\n");	
			fileWriter.write("# Rows\n");
			fileWriter.write("#00280010:"+m_dicomInformationAssociation.getImageHeight()+"\n");	
			fileWriter.write("# Columns\n");
			fileWriter.write("#00280011:"+m_dicomInformationAssociation.getImageWidth()+"\n");
			fileWriter.write("# Bits Allocated\n");
			fileWriter.write("#00280100:"+m_dicomInformationAssociation.getFileType()+"\n");	
			fileWriter.write("# Bits Stored\n");
			fileWriter.write("#00280101:"+m_dicomInformationAssociation.getBitsStored()+"\n");						
			fileWriter.write("# High Bit\n");
			fileWriter.write("#00280102:"+m_dicomInformationAssociation.getHighBit()+"\n");						
			fileWriter.write("# Pixel Representation\n");
			fileWriter.write("#00280103:"+m_dicomInformationAssociation.getPixelRepresentation()+"\n\n");								
			fileWriter.write("# SOP Common Module Attributes\n");
			fileWriter.write("# SOP Class UID\n");
			/**  Secondary Capture Image Storage SOP class, independent of the original dicom images' SOP class
			**/
			fileWriter.write("00080016:1.2.840.10008.5.1.4.1.1.7\n");
			fileWriter.write("# SOP Instance UID\n");
			// Left as a comment, so the converter supplies this UID. The --uid-prefix option on
			// its command line sets the root.
			fileWriter.write("#00080018:sop_instance_iud\n");

			/** Write information about the software used for the generation of the screenshot*/
			Globals.getInstance();
			fileWriter.write("# Software version\n");
			fileWriter.write("00181020:" + "SCANalyze" + " " + "_ Version 5.0.r625" + "\n");

			if(m_includeGeometryTags)
			{
				/** getting information about the position of the image within the scan*/
				String imagePosition = m_dicomInformationAssociation.getImagePositionPatient();
				// The config syntax treats a single backslash as an escape, so each DICOM value
				// separator is doubled. The regex literal matches one backslash, and the
				// replacement literal yields two, because backslash also escapes in replacement
				// strings: "1\0\0" becomes "1\\0\\0".
				imagePosition = imagePosition.replaceAll( "\\\\", new String( "\\\\\\\\" ));
				String imageOrientation = m_dicomInformationAssociation.getImageOrientationPatient();
				imageOrientation = imageOrientation.replaceAll( "\\\\", new String( "\\\\\\\\" ));
				fileWriter.write("# Slice location\n");
				fileWriter.write("00201041:"+m_dicomInformationAssociation.getSliceLocation()+"\n");
				fileWriter.write("# Image orientation\n");
				fileWriter.write("00200037:"+imageOrientation+"\n");
				fileWriter.write("# Image position\n");
				fileWriter.write("00200032:"+imagePosition+"\n");
				fileWriter.write("# Slice thickness\n");
				fileWriter.write("00180050:"+m_dicomInformationAssociation.getSliceThickness()+"\n");
				fileWriter.write("# Image rows\n");
				fileWriter.write("00280010:"+m_dicomInformationAssociation.getImageHeight()+"\n");
				fileWriter.write("# Image colums\n");
				fileWriter.write("00280011:"+m_dicomInformationAssociation.getImageWidth()+"\n");
				fileWriter.write("# Pixel spacing\n");
				fileWriter.write("00280030:"+m_dicomInformationAssociation.getPixelSpacing()+"\n");
				fileWriter.write("# Image modality\n");
				fileWriter.write("00080060:"+m_dicomInformationAssociation.getImageModality()+"\n");
				fileWriter.write("# Sequence name\n");
				fileWriter.write("00180024:"+m_dicomInformationAssociation.getSequenceName()+"\n");
				// Only the exact text "MR" adds the MR acquisition tags. Any other modality stops
				// after the sequence name.
				if(m_dicomInformationAssociation.getImageModality().compareTo("MR")==0)
				{
					fileWriter.write("# Protocol name\n");
					fileWriter.write("00181030:"+m_dicomInformationAssociation.getProtocolName()+"\n");
					fileWriter.write("# Echo time\n");
					fileWriter.write("00180081:"+m_dicomInformationAssociation.getEchoTime()+"\n");
					fileWriter.write("# TR\n");
					fileWriter.write("00180080:"+m_dicomInformationAssociation.getTR()+"\n");
					fileWriter.write("# Phase encoding direction\n");
					fileWriter.write("00181312:"+m_dicomInformationAssociation.getPhaseEncodingDirection()+"\n");
					fileWriter.write("# Flip angle\n");
					fileWriter.write("00181314:"+m_dicomInformationAssociation.getFlipAngle()+"\n");
					fileWriter.write("# Echo train length\n");
					fileWriter.write("00180091:"+m_dicomInformationAssociation.getEchoTrainLength()+"\n");
					fileWriter.write("# Percent sampling\n");
					fileWriter.write("00180093:"+m_dicomInformationAssociation.getPercentSampling()+"\n");
					fileWriter.write("# Percent FOV\n");
					fileWriter.write("00180094:"+m_dicomInformationAssociation.getPercentPhaseFOV()+"\n");
					fileWriter.write("# Pixel bandwidth\n");
					fileWriter.write("00180095:"+m_dicomInformationAssociation.getPixelBandwidth()+"\n");
					fileWriter.write("# Samples per pixel\n");
					fileWriter.write("00280002:"+m_dicomInformationAssociation.getSamplesPerPixel()+"\n");
					fileWriter.write("# Transmit coil name\n");
					fileWriter.write("00181251:"+m_dicomInformationAssociation.getTransmitCoilName()+"\n");
					fileWriter.write("# Transmit coil name\n");
					fileWriter.write("00181251:"+m_dicomInformationAssociation.getTransmitCoilName()+"\n");
					fileWriter.write("# Acquisition type\n");
					fileWriter.write("00180023:"+m_dicomInformationAssociation.getAcquisitionType()+"\n");
					fileWriter.write("# Scanning sequence\n");
					fileWriter.write("00180020:"+m_dicomInformationAssociation.getScanningSequence()+"\n");
					fileWriter.write("# Sequence variant\n");
					fileWriter.write("00180021:"+m_dicomInformationAssociation.getSequenceVariant()+"\n");
					fileWriter.write("# Scan options\n");
					fileWriter.write("00180022:"+m_dicomInformationAssociation.getScanOptions()+"\n");					
				}				
			}
			fileWriter.close();	
		} // end try
		catch (IOException e1) {
			System.out.println( "Error creating jpg2dcm config file : " + m_configFileName );
			return -1;
		} // end catch (IOException e1)	
			
		return 0;

	} // end public int createJpg2DcmConfigFile( String )


	
	/** This public function initiates the creation of a configuration file that contains the information for
	* merging DICOM meta information with the JPG file from which image information is taken for writing into the
	* new DICOM file. The given series instance UID, series description and series number are used.
	* The resulting jpg-file is then converted into a DICOM file via an external program
	*/
	public int createJpg2DcmConfigFile( String jpgFileName, int seriesNumberToUseForDicomization, String seriesDescription , String seriesInstanceUID )
	{
		/** Creating the file name for the configuration file describing the merging of the locally created jpeg-file
		* containing the screenshot which is then converted into a DICOM file.*/
		if ( jpgFileName == null )
		{
			m_configFileName = m_localImageFileNameBase + ".cfg";
		}

		/** In the case that a file map is used for this configuration file, then jpgFileName is not null */
		if ( jpgFileName != null )
			m_configFileName = jpgFileName.substring(0, jpgFileName.lastIndexOf(".")) + ".cfg";

		/** Checking whether a configuration file with the specified path name can be created*/
		try (FileWriter fileWriter = new FileWriter( m_configFileName )) {
			// Writing standard information into the configuration file
			fileWriter.write("# jpg2dcm Default Configuration for encapsulating JPEG Baseline streams into\n");
			fileWriter.write("# DICOM Secondary Capture Image objects\n");
			fileWriter.write("# (s. DICOM Part 3, A.32.7 Video Photographic Image IOD)\n\n");
			fileWriter.write("# Patient Module Attributes \n");
			fileWriter.write("# Patient's Name\n");
			fileWriter.write("00100010:"+m_dicomInformationAssociation.getPatientName()+"\n");
			fileWriter.write("# Patient ID\n");
			fileWriter.write("00100020:"+m_dicomInformationAssociation.getPatientID()+"\n");
			fileWriter.write("# Issuer of Patient ID\n");
			fileWriter.write("#00100021:");
			fileWriter.write("# Patient's Birth Date\n");
			fileWriter.write("00100030:"+m_dicomInformationAssociation.getPatientBirthDate()+"\n");
			fileWriter.write("# Patient's Sex\n");
			fileWriter.write("00100040:"+m_dicomInformationAssociation.getPatientSex()+"\n\n");
			fileWriter.write("# General Study Module Attributes\n");
			fileWriter.write("# Study Instance UID\n");
			fileWriter.write("#0020000D:"+m_dicomInformationAssociation.getStudyInstanceUID()+"\n");
			fileWriter.write("# Study Date\n");
			fileWriter.write("00080020:"+m_dicomInformationAssociation.getStudyDate()+"\n");
			fileWriter.write("# Study Time\n");
			fileWriter.write("00080030:"+m_dicomInformationAssociation.getStudyTime()+"\n");
			fileWriter.write("# Referring Physician's Name\n");
			fileWriter.write("00080090:Sample-Imaging-Lab\n"); // default value
			fileWriter.write("# Study ID\n");
			fileWriter.write("00200010:"+m_dicomInformationAssociation.getStudyID()+"\n");
			fileWriter.write("# Accession Number\n");
			fileWriter.write("00080050:"+m_dicomInformationAssociation.getAccessionNumber()+"\n");
			fileWriter.write("# Study Description\n");
			fileWriter.write("00081030:"+m_dicomInformationAssociation.getStudyDescription()+"\n");
			fileWriter.write("\n");
			fileWriter.write("# General Series Module Attributes\n");
			fileWriter.write("# Modality\n");
			fileWriter.write("00080060:MR\n"); // default value
			fileWriter.write("# Series Instance UID\n");
			
			// Using the given series instance UID
			fileWriter.write("0020000E:"+seriesInstanceUID+"\n");
			
			fileWriter.write("# Series description\n");
			// Generating information for the 'Series Description' tag from the given series description
			fileWriter.write("0008103E:" + seriesDescription + "\n");
			
			fileWriter.write("# Series Number\n");
			// Using the given series number
			fileWriter.write("00200011:"+seriesNumberToUseForDicomization+"\n");
			
			fileWriter.write("# General Equipment Module Attributes\n");
			fileWriter.write("# Manufacturer\n");
			fileWriter.write("00080070:© Sample Imaging Lab 2003-2009\n"); // default value
			fileWriter.write("# SC Equipment Module Attributes\n");
			fileWriter.write("# Conversion Type\n");
			fileWriter.write("00080064:SI\n"); // 'SI', secondary capture
			fileWriter.write("# General Image Module Attributes\n");
			fileWriter.write("# Instance Number\n");
			fileWriter.write("00200013:"+m_currentInstanceNumber+"\n");
			/** the image pixel attributes are written as comments only, jpg2dcm detects them from the JPEG file */
			fileWriter.write("# Image Pixel Module Attributes (detected from JPEG file, if not specified)\n");
			fileWriter.write("# Samples per Pixel\n");
			fileWriter.write("#00280002:"+m_dicomInformationAssociation.getSamplesPerPixel()+"\n");
			fileWriter.write("# Photometric Interpretation\n");
			fileWriter.write("#00280004:"+m_dicomInformationAssociation.getPhotometricInterpretation()+"\n");	
			fileWriter.write("# Planar Configuration\n");
			fileWriter.write("#00280006:"+m_dicomInformationAssociation.getPlanarConfiguration()+"\n");	
			fileWriter.write("# Rows\n");
			fileWriter.write("#00280010:"+m_dicomInformationAssociation.getImageHeight()+"\n");	
			fileWriter.write("# Columns\n");
			fileWriter.write("#00280011:"+m_dicomInformationAssociation.getImageWidth()+"\n");
			fileWriter.write("# Bits Allocated\n");
			fileWriter.write("#00280100:"+m_dicomInformationAssociation.getFileType()+"\n");	
			fileWriter.write("# Bits Stored\n");
			fileWriter.write("#00280101:"+m_dicomInformationAssociation.getBitsStored()+"\n");						
			fileWriter.write("# High Bit\n");
			fileWriter.write("#00280102:"+m_dicomInformationAssociation.getHighBit()+"\n");						
			fileWriter.write("# Pixel Representation\n");
			fileWriter.write("#00280103:"+m_dicomInformationAssociation.getPixelRepresentation()+"\n\n");								
			fileWriter.write("# SOP Common Module Attributes\n");
			fileWriter.write("# SOP Class UID\n");
			/**  Secondary Capture Image Storage SOP class, independent of the original dicom images' SOP class
			**/
			fileWriter.write("00080016:1.2.840.10008.5.1.4.1.1.7\n");
			fileWriter.write("# SOP Instance UID\n");
			fileWriter.write("#00080018:sop_instance_iud\n");

			/** Write information about the software used for the generation of the screenshot*/
			fileWriter.write("# Software version\n");
			Globals.getInstance();
			fileWriter.write("00181020:" + "SCANalyze" + " " + "_ Version 5.0.r625" + "\n");

			if(m_includeGeometryTags)
			{
				/** getting information about the position of the image within the scan*/
				String imagePosition = m_dicomInformationAssociation.getImagePositionPatient();
				imagePosition = imagePosition.replaceAll( "\\\\", new String( "\\\\\\\\" ));
				String imageOrientation = m_dicomInformationAssociation.getImageOrientationPatient();
				imageOrientation = imageOrientation.replaceAll( "\\\\", new String( "\\\\\\\\" ));
				fileWriter.write("# Slice location\n");
				fileWriter.write("00201041:"+m_dicomInformationAssociation.getSliceLocation()+"\n");
				fileWriter.write("# Image orientation\n");
				fileWriter.write("00200037:"+imageOrientation+"\n");
				fileWriter.write("# Image position\n");
				fileWriter.write("00200032:"+imagePosition+"\n");
				fileWriter.write("# Slice thickness\n");
				fileWriter.write("00180050:"+m_dicomInformationAssociation.getSliceThickness()+"\n");
				fileWriter.write("# Image rows\n");
				fileWriter.write("00280010:"+m_dicomInformationAssociation.getImageHeight()+"\n");
				fileWriter.write("# Image colums\n");
				fileWriter.write("00280011:"+m_dicomInformationAssociation.getImageWidth()+"\n");
				fileWriter.write("# Pixel spacing\n");
				fileWriter.write("00280030:"+m_dicomInformationAssociation.getPixelSpacing()+"\n");
				fileWriter.write("# Image modality\n");
				fileWriter.write("00080060:"+m_dicomInformationAssociation.getImageModality()+"\n");
				fileWriter.write("# Sequence name\n");
				fileWriter.write("00180024:"+m_dicomInformationAssociation.getSequenceName()+"\n");
				if(m_dicomInformationAssociation.getImageModality().compareTo("MR")==0)
				{
					fileWriter.write("# Protocol name\n");
					fileWriter.write("00181030:"+m_dicomInformationAssociation.getProtocolName()+"\n");
					fileWriter.write("# Echo time\n");
					fileWriter.write("00180081:"+m_dicomInformationAssociation.getEchoTime()+"\n");
					fileWriter.write("# TR\n");
					fileWriter.write("00180080:"+m_dicomInformationAssociation.getTR()+"\n");
					fileWriter.write("# Phase encoding direction\n");
					fileWriter.write("00181312:"+m_dicomInformationAssociation.getPhaseEncodingDirection()+"\n");
					fileWriter.write("# Flip angle\n");
					fileWriter.write("00181314:"+m_dicomInformationAssociation.getFlipAngle()+"\n");
					fileWriter.write("# Echo train length\n");
					fileWriter.write("00180091:"+m_dicomInformationAssociation.getEchoTrainLength()+"\n");
					fileWriter.write("# Percent sampling\n");
					fileWriter.write("00180093:"+m_dicomInformationAssociation.getPercentSampling()+"\n");
					fileWriter.write("# Percent FOV\n");
					fileWriter.write("00180094:"+m_dicomInformationAssociation.getPercentPhaseFOV()+"\n");
					fileWriter.write("# Pixel bandwidth\n");
					fileWriter.write("00180095:"+m_dicomInformationAssociation.getPixelBandwidth()+"\n");
					fileWriter.write("# Samples per pixel\n");
					fileWriter.write("00280002:"+m_dicomInformationAssociation.getSamplesPerPixel()+"\n");
					fileWriter.write("# Transmit coil name\n");
					fileWriter.write("00181251:"+m_dicomInformationAssociation.getTransmitCoilName()+"\n");
					fileWriter.write("# Transmit coil name\n");
					fileWriter.write("00181251:"+m_dicomInformationAssociation.getTransmitCoilName()+"\n");
					fileWriter.write("# Acquisition type\n");
					fileWriter.write("00180023:"+m_dicomInformationAssociation.getAcquisitionType()+"\n");
					fileWriter.write("# Scanning sequence\n");
					fileWriter.write("00180020:"+m_dicomInformationAssociation.getScanningSequence()+"\n");
					fileWriter.write("# Sequence variant\n");
					fileWriter.write("00180021:"+m_dicomInformationAssociation.getSequenceVariant()+"\n");
					fileWriter.write("# Scan options\n");
					fileWriter.write("00180022:"+m_dicomInformationAssociation.getScanOptions()+"\n");					
				}				
			}
			fileWriter.close();	
		} // end try
		catch (IOException e1) {
			System.out.println( "Error creating jpg2dcm config file : " + m_configFileName );
			return -1;
		} // end catch (IOException e1)
			
		return 0;

	} // end public int createJpg2DcmConfigFile( String, int, String, String )

	/** This private method generates a command for the OS Windws that can be executed also from inside of C:\Program Files by
	* generating \\ instead of simple \, since \ is an escape character in Java.
	* @param cmd : contains the command that cointains the correct path information (path of current installation) of the JVM.
	* However, the simle \-characters of the path information contained in the cmd-string has to be converted into \\-character
	* string.*/
	private String generateProperWindowsCommand( String cmd )
	{
		String out = "";
		
		for( int i=0; i<cmd.length(); i++ )
		{
			// Every single backslash in the command is doubled, including those in the config and
			// image paths: "C:\lib\x.bat" becomes "C:\\lib\\x.bat".
			if ( cmd.substring( i, i+1 ).compareTo("\\") == 0 )
				out = out + "\\\\";
			else	
				out = out + cmd.substring(i,i+1);
		}
		
		return(out);
		
	} // end private String generateProperWindowsCommand( String )

	/**
	 * Produces one path segment from patient data. The result is trimmed, spaces and punctuation
	 * become '_', a few accented letters become plain ones, and both slash kinds are removed.
	 */
	static String eliminateIllegalFileSystemCharacters( String cmd)
	{
		cmd = cmd.trim();
		cmd = cmd.replace(' ', '_');
		cmd = cmd.replace(',', '_');
		cmd = cmd.replace(';', '_');
		cmd = cmd.replace('%', '_');
		cmd = cmd.replace('é', 'e');
		cmd = cmd.replace('è', 'e');
		cmd = cmd.replace('ö', 'o');
		cmd = cmd.replace('ü', 'u');
		cmd = cmd.replace('à', 'a');
		cmd = cmd.replace('ä', 'a');
		cmd = cmd.replace('Ö', 'O');
		cmd = cmd.replace('Ü', 'U');
		cmd = cmd.replace('@', '_');
		cmd = cmd.replace('#', '_');
		cmd = cmd.replace('?', '_');
		cmd = cmd.replace('¢', 'c');
		cmd = cmd.replace('!', '_');
		cmd = cmd.replace('§', '_');
		cmd = cmd.replace('¦', '_');
		cmd = cmd.replace('$', '_');
		cmd = cmd.replace('[', '_');
		cmd = cmd.replace(']', '_');
		cmd = cmd.replace('^', '_');
		cmd = cmd.replace('~', '_');
		cmd = cmd.replace('ç', 'c');
		cmd = cmd.replace('~', '_');
		cmd = cmd.replace('\"', '_');
		cmd = cmd.replace('/', '_');
		cmd = cmd.replace('\\', '_');

		// Collapsing runs of underscores
		cmd = cmd.replace("____","_");
		cmd = cmd.replace("___","_");
		cmd = cmd.replace("__","_");
		
		return(cmd);
		
	} // end private String eliminateIllegalFileSystemCharacters( String )
	
	/** This private function stamps patient information into the jpg-file and initiates the conversion of the
	* stamped jpg-file into an DICOM image file by calling the external jpg2dcm program
	*/
	private boolean performJPGTODicomConversion( String jpgFileReference )
	{

		// The converter is expected under lib/ of the process's current directory, not next to the
		// image files.
		String workingDir = System.getProperty( "user.dir" );
		String[] cmd = {};

		/** Creating a date stamp to enter on jpg file */
		String patInfo = m_dicomInformationAssociation.getPatientName();
		patInfo = patInfo + " (DOB:" + m_dicomInformationAssociation.getPatientBirthDate() + ")";
		String accessionNumber = "Accession number : " + m_dicomInformationAssociation.getAccessionNumber();
		String studyDate = "Date " + m_dicomInformationAssociation.getStudyDate();

		// Output always goes next to m_localImageFileNameBase, even when the input jpg is read
		// from elsewhere.
		m_dicomFileName = m_localImageFileNameBase + "_stamped.dcm";
		
		/** Reading the jpg file, stamping the information into it and writing it as the '_stamped.jpg' file */
		BufferedImage img = null;
		try {
			if( jpgFileReference == null )
				img = ImageIO.read(new File( m_localImageFileNameBase +".jpg"));
			else
				img = ImageIO.read(new File( jpgFileReference ));
			
			java.awt.Graphics g = img.getGraphics();
			g.setColor(Color.BLUE);
			// Baselines 25 and 10 pixels above the bottom edge keep the two text lines in the
			// lowest strip of the image, starting at the left edge.
			g.drawString(patInfo + " / " + studyDate + " / " + accessionNumber, 1, img.getHeight()-25);
			g.drawString("Secondary Capture by " + System.getProperty("user.name") + " - For scientific purposes only - Sample-Imaging-Lab - Example Hospital", 1, img.getHeight()-10);
			// The stamp is drawn on the in-memory copy only. The source jpg is left as it was, and
			// a new "_stamped.jpg" replaces any earlier one.
			ImageIO.write(img, "jpg", new File( m_localImageFileNameBase + "_stamped.jpg" ));

		} catch (IOException e) {
			System.out.printf("IOException occurred \n");
			return false;
		} 
			

		/** Generating the commandline for DICOM image generation from the stamped jpg-file: syntax example -c <path to configurationfile> inputfile outputfile
		 */
		if( System.getProperty("os.name").toLowerCase().contains("linux")) {
			cmd = new String[] {workingDir + "/lib/jpg2dcm", "-c", m_configFileName, "--uid-prefix", "1.3.12.2.1107.5.2", m_localImageFileNameBase + "_stamped.jpg", m_dicomFileName};
		}
		if (System.getProperty("os.name").toLowerCase().contains("windows")) {
			cmd = new String[] {workingDir + "\\lib\\jpg2dcm.bat", "-c", m_configFileName, "--uid-prefix", "1.3.12.2.1107.5.2", m_localImageFileNameBase + "_stamped.jpg", m_dicomFileName};
		}

		if( cmd.length == 0 )
			return false;

		System.out.println("Processing following system command : " + String.join(" ", cmd) );

		try {

			// One argument each, so that paths with spaces stay whole.
			Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();

			/** In order to get the shell messages directly into standard console */
		    InputStream in = p.getInputStream();
		    int c;
		    // Standard output is drained before waitFor, so the child never stalls on a full
		    // output pipe. The loop ends when the process closes its output.
		    while ((c = in.read()) != -1)
		    {
		       System.out.print((char)c);
		    }

			int exitValue = p.waitFor();

			in.close();

			if( exitValue != 0 )
				return false;

		}
		catch ( IOException ioX ) {
		    System.out.println("IOException occurred");
		    return false;
		}
		catch ( InterruptedException intX ) {
			System.out.println("InterruptedException occurred");
			return false;
		}

		// true means the converter was started and has finished with exit value 0.
		// An IOException, an interruption or a nonzero exit value yields false.
		return true;

	} // end private boolean performJPGTODicomConversion( String )
	
	/**
	 * This stays null until a conversion has reached the naming step. It names the target file
	 * even if the converter failed to write it.
	 */
	public String getStampedDicomFileReference(){
		return m_dicomFileName;
	}
	
} // end class DicomFormattedScreenShotCreator
