package org.alsavo.dicom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.commons.jci.monitor.FilesystemAlterationListener;
import org.apache.commons.jci.monitor.FilesystemAlterationObserver;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.io.DicomOutputStream;
import org.alsavo.automaticprocessing.AutomaticProcessingFileHandler;
import org.alsavo.clinicalcasehandling.ClinicalSpectroscopyCaseWorklistData;
import org.alsavo.data.FileReaderWorker;
import org.alsavo.io.dicom.DicomHandler;
import org.alsavo.io.dicom.DicomHeader;
import org.alsavo.io.dicom.DicomHeaderLine;

/***
 * <p>
 * Checks incoming DICOM files and their dataset type (MRS, TENSOR, etc.),
 * then renames and moves the DICOM files to an internal handling location.
 * </p>
 */
public class DicomFileSystemAlterationListener implements FilesystemAlterationListener
{
	public DicomFileSystemAlterationListener()
	{
		// Add listener
		ClinicalSpectroscopyCaseWorklistData ccwl = ClinicalSpectroscopyCaseWorklistData.getInstance();
		m_actionListeners.add (ccwl);
	}
	
	private String m_patientName;
	private String m_examinationDate;
	private String m_examinationTime;
	private String m_seriesDescription;
	private int m_seriesNumber; 
	private int m_instanceNumber;
	
	private File m_outgoingFile;
	
	@Override
	public void onStart(FilesystemAlterationObserver observer)
	{
	}
	
	/**
	 * Handles each new entry in the watched folder. Entries that are not files, and files not
	 * ending in .dcm or a digit, are deleted. Files that cannot be read as DICOM are left in
	 * place. All others are written to
	 * outPath/patient-birthDate/studyDate-studyTime/seriesNumber-seriesDescription/NNNN.dcm and
	 * then removed from the input.
	 */
	@SuppressWarnings("resource")
	@Override
	public void onFileCreate(File incomingFile)
	{
		System.out.println("");
		System.out.println("==================================================");
		DicomNetworkNodeDefaults netDefs = DicomNetworkNodeDefaults.getInstance();
		System.out.println("Renaming and moving file : " + incomingFile.getAbsoluteFile());

		// Get target rename path
		String outPath = netDefs.getProperty("CURRENT_RENAME_TO_DICOM_DIRECTORY");
		
		// Check if this is a regular file
		if (incomingFile.isFile())
		{
			// Check if this is a DICOM file
			if (! (incomingFile.getName().endsWith(".dcm") || incomingFile.getName().matches("^.+?\\d$"))) // This regex checks whether the filename ends with a digit
			{
				// Not a DICOM file; delete it
				incomingFile.delete();
			    // The file is gone at this point, so nothing else happens for it.
			    return;
			}

	        //Get dicom object
			DicomObject dcmObj = DicomHandler.getDicomObject(incomingFile.getParentFile().getAbsolutePath() + File.separatorChar + incomingFile.getName());
	        // An unreadable file is left where it is, neither moved nor deleted.
	        if (dcmObj == null)
	          return;
			
	        // Get DICOM meta-data
			String patientName = eliminateIllegalFileSystemCharacters(String.valueOf(DicomHandler.getPatientName(dcmObj)));
			String seriesDescription = eliminateIllegalFileSystemCharacters(String.valueOf(DicomHandler.getSeriesDescription(dcmObj)));
			String seriesNumber = DicomHandler.getSeriesNumber(dcmObj) + "";
			String studyDate = replacePathSeparators(DicomHandler.getStudyDate(dcmObj));
			// Pads to at least four digits: 7 gives 0007 and 12345 stays 12345, so names up to
			// 9999 sort in instance order.
			String instanceNumber = String.format("%04d", DicomHandler.getInstanceNr(dcmObj));
			String birthDate = replacePathSeparators(DicomHandler.getPatientBirthDate(dcmObj));

			// Must not be null. For example 143015.250 becomes 143015, while 143015 without a
			// fraction becomes undefined, so all such studies of one date share a folder.
			String studyTime = DicomHandler.getStudyTime(dcmObj);
			int posDot = studyTime.indexOf(".");
			if (studyTime.contains(".")) // strip the fractional part; without one the time is treated as undefined
				studyTime = studyTime.substring(0, posDot);
			else
				studyTime = "undefined";
			studyTime = replacePathSeparators(studyTime);
			
			String patientfolder = patientName + "-" + birthDate;
			String studyfolder = studyDate + "-" + studyTime;
			String seriesfolder = seriesNumber + "-" + seriesDescription;
			String outputFilename = instanceNumber;
			// For example series 3 described as "svs se 30" with instance 7 ends in
			// .../3-svs_se_30/0007.dcm. A missing patient name, series description, birth date or
			// study date appears as the text null.
			// Files sharing all these keys map to one path, and the later write replaces the
			// earlier.
			String fileToSave = outPath + File.separator + patientfolder + File.separator + studyfolder + File.separator + seriesfolder + File.separator + outputFilename + ".dcm";
			
			// Create Directory, if it does not exist yet
			File newfile = new File(fileToSave); 
			// Creates every missing level; existing folders are kept.
			newfile.getParentFile().mkdirs(); 
				
			// Check whether the dataset should be handed over for auto-processing
			if (AutomaticProcessingFileHandler.isActive())
			{
		        // Get classUID
				String imagetype = DicomHandler.getImageType(dcmObj);
				
				// Only the two MRS types below are forwarded for processing. TENSOR, PERFUSION,
				// IMAGE and UNKNOWN data are only saved.
				String classUID = DicomHandler.getSOPClassUID(dcmObj);
		    	FileReaderWorker.filetype type;
		    	switch (classUID)
		    	{
		    		case "1.3.12.2.1107.5.9.1":  // SIEMENS MRS
		    			if (imagetype.indexOf("TENSOR")>=0) // Check if DTI-Tensor dataset
		    				type = FileReaderWorker.filetype.TENSOR;
			    		else 
			    			type = FileReaderWorker.filetype.MRS_SIEMENS;
		    			break;
			    		
		    		case "1.2.840.10008.5.1.4.1.1.4.2":  // Standardized MRS
		    			type = FileReaderWorker.filetype.MRS_STD;
		    			break;
			    		
		    		case "1.2.840.10008.5.1.4.1.1.7":  // Secondary Capture
		    			type = FileReaderWorker.filetype.PERFUSION;
		    			break;
		    			
		    		case "1.2.840.10008.5.1.4.1.1.4":  // Standardized MRI
		    			type = FileReaderWorker.filetype.IMAGE;
		    			break;
		    			
		    		default: 
		    			type = FileReaderWorker.filetype.UNKNOWN;
		    			break;
		    	}
				
		        // Check if it should be forwarded to the automatic processing chain
				if (type == FileReaderWorker.filetype.MRS_SIEMENS || type == FileReaderWorker.filetype.MRS_STD)
				{
					// 	Read Siemens proprietary header and get reference UIDs
					DicomHeader header = DicomHandler.getHeader(dcmObj);
					ArrayList<String> refUIDs = new ArrayList<>(); 
					
					// Get Spectroscopy Reference UIDs (depends on data type)
				    if (type == FileReaderWorker.filetype.MRS_SIEMENS)
				    {
						// Runs before the lookups below, which read keys from the same header.
						DicomHandler.readSiemensData(dcmObj, header);
						// At most three reference UIDs (indices 0 to 2). Absent entries are
						// skipped, so the list may hold zero to three values, each with its quotes
						// removed.
						for (int j=0; j<3; j++)
						{
							String tagAux = "tReferenceImage" + j;
							DicomHeaderLine headerLine = header.get(tagAux);
							if (headerLine!=null)
								refUIDs.add(headerLine.Value.replace("\"", ""));
						}
				    }
				    else
				    {
						for (int j=0; j<3; j++)
						{
							// Item j of the Referenced Image Sequence, Referenced SOP Instance
							// UID.
							String tagAux = "(0008,1140)[" + j + "]->(0008,1155)";
							DicomHeaderLine headerLine = header.get(tagAux);
							if (headerLine!=null)
								refUIDs.add(headerLine.Value.replace("\"", ""));
						}
				    }
				    
					// Notify listeners about the file and hand over reference UIDs; let them handle the data!
					notifyActionListeners (fileToSave, NOTIFY_DICOM_FILE_RENAMED, NOTIFY_DICOM_FILE_RENAMED_ID);
					// This runs before the save below, so newfile is not yet written at this
					// point. An exception thrown here skips the save and leaves the incoming file
					// in place.
					AutomaticProcessingFileHandler.getInstance().processSpectroscopyFile(newfile, refUIDs);
				}
			}
			
			// Save
			try
			{
				// The stream is closed before the source file is deleted.
				try (DicomOutputStream dos = new DicomOutputStream (new File(fileToSave)))
				{
					dos.writeDicomFile(dcmObj);
				}
				
				// Remove original file
				File parentFile = incomingFile.getParentFile();
				// Reached only after a successful write; on IOException the original stays in the
				// input folder.
				incomingFile.delete();

				// Delete directory in case there are no more files in it (a subfolder: the watched incoming folder stays)
				if (parentFile.list().length == 0 && !parentFile.getAbsoluteFile().equals(new File(netDefs.getProperty("CURRENT_RENAME_INPUT_PATH")).getAbsoluteFile()))
					parentFile.delete();
			} catch (IOException e)
			{
				System.out.println(e.getMessage());
			}
		}
		// Removes directories 
		else
		{
			// File.delete removes a directory only when it is empty.
			incomingFile.delete();
		}
	}

	
	/**
	 * Appends one comma-separated line ending in CRLF to logDicomRenamedFiles.txt in the home
	 * folder. The series number appears twice, as the 2nd and 10th column.
	 */
	@SuppressWarnings("unused")
	public void writeMRIRenamingLogFile (FileInfo fInfo)
	{
		try
		{
			DecimalFormat df = new DecimalFormat ("###.00");
			String logFileName = m_homeDir + System.getProperty("file.separator") + "logDicomRenamedFiles" + ".txt";
			
			// append to already existing log file
			File logFile = new File (logFileName); 
			FileWriter fileWriter;
			System.out.println("Writing to log file : " + logFileName);

			if (!logFile.exists())
				fileWriter = new FileWriter (logFileName);
			else
				fileWriter = new FileWriter (logFileName,true);
				
			fileWriter.append (fInfo.getPatientName() + ",");
			fileWriter.append (fInfo.getSeriesNumber().trim() + ",");
			fileWriter.append (fInfo.getSeriesDescription() + ",");
			fileWriter.append (fInfo.getAcquisitionDate() + ",");
			fileWriter.append (fInfo.getAcquisitionTime() + ",");
			
			fileWriter.append (fInfo.getPixelWidth() + ",");
			fileWriter.append (fInfo.getPixelHeight() + ",");
			fileWriter.append (fInfo.getPixelDepth() + ",");
			fileWriter.append (fInfo.getSliceThickness() + ",");
			
			fileWriter.append (fInfo.getSeriesNumber().trim() + ",");
			fileWriter.append (fInfo.getTR() + ",");
			fileWriter.append (fInfo.getEchoTime() + ",");
			fileWriter.append (fInfo.getImageWidth() + ",");
			fileWriter.append (fInfo.getImageHeight() + ",");
			fileWriter.append (fInfo.getSeriesInstanceUID() );
	
			fileWriter.write("\r\n");   // write new line
			fileWriter.close(); 
		}
		catch (IOException e)
		{
			System.out.println ("Error creating file : ~/logFileName.txt");
		}		
	}
	
	
	
	/**
	 * Same scheme as the MRI log, but the line starts with the series instance UID and ends with a
	 * comma before the CRLF.
	 */
	@SuppressWarnings("unused")
	public void writeCTRenamingLogFile (FileInfo fInfo)
	{
		try
		{
			DecimalFormat df = new DecimalFormat ("###.00");
			String logFileName = m_homeDir + System.getProperty("file.separator") + "logCTDicomRenamedFiles" + ".txt";
			
			// append to already existing log file
			File logFile = new File (logFileName); 
			FileWriter fileWriter;
			System.out.println("Writing to log file : " + logFileName);

			if (!logFile.exists())
				fileWriter = new FileWriter (logFileName);
			else
				fileWriter = new FileWriter (logFileName,true);
				
			fileWriter.append (fInfo.getSeriesInstanceUID() + ",");
			fileWriter.append (fInfo.getPatientName() + ",");
			fileWriter.append (fInfo.getSeriesNumber().trim() + ",");
			fileWriter.append (fInfo.getSeriesDescription() + ",");
			fileWriter.append (fInfo.getAcquisitionDate() + ",");
			fileWriter.append (fInfo.getAcquisitionTime() + ",");
			
			fileWriter.append (fInfo.get_CT_CTDIvol() + ",");
			fileWriter.append (fInfo.get_CTXRayTubeCurrent() + ",");
			fileWriter.append (fInfo.get_CT_KVP() + ",");
			fileWriter.append (fInfo.get_CT_ExposureTime() + ",");
			fileWriter.append (fInfo.get_CT_ExposureModulationType() + ",");
			fileWriter.append (fInfo.get_CT_DistanceSourceToDetector() + ",");
			fileWriter.append (fInfo.get_CT_DistanceSourceToPatient() + ",");
			fileWriter.append (fInfo.get_CT_DataCollectionDiameter() + ",");
			fileWriter.append (fInfo.get_CT_ReconstructionTargetCenterPatient() + ",");
			
			fileWriter.append (fInfo.get_CT_FilterType() + ",");
			fileWriter.append (fInfo.get_CT_ConvolutionKernel() + ",");
			fileWriter.append (fInfo.getPixelWidth() + ",");
			fileWriter.append (fInfo.getPixelHeight() + ",");
			fileWriter.append (fInfo.getPixelDepth() + ",");
			fileWriter.append (fInfo.getSliceThickness() + ",");
			
			fileWriter.append (fInfo.get_CT_ContrastBolusIngredientConcentration() + ",");
			fileWriter.append (fInfo.get_CT_ContrastFlowRate() + ",");
			fileWriter.append (fInfo.get_CT_ContrastBolusStartTime() + ",");
			fileWriter.append (fInfo.get_CT_ContrastBolusStopTime() + ",");
			fileWriter.append (fInfo.get_CT_ContrastBolusTotalDose() + ",");
			fileWriter.write("\r\n");   // write new line
			fileWriter.close(); 
		}
		catch (IOException e)
		{
			System.out.println ("Error creating file : ~/logCTFileName.txt");
		}	
	}
	
	
	/**
	 * Writes the same columns as the MRI log into a separate file.
	 */
	@SuppressWarnings("unused")
	public void writeFluoroscopyRenamingLogFile (FileInfo fInfo)
	{
		try
		{
			DecimalFormat df = new DecimalFormat ("###.00");
			String logFileName = m_homeDir + System.getProperty("file.separator") + "logFluoroscopyDicomRenamedFiles" + ".txt";
			
			// append to already existing log file
			File logFile = new File (logFileName); 
			FileWriter fileWriter;
			System.out.println("Writing to log file : " + logFileName);

			if (!logFile.exists())
				fileWriter = new FileWriter (logFileName);
			else
				fileWriter = new FileWriter (logFileName,true);
				
			fileWriter.append (fInfo.getPatientName() + ",");
			fileWriter.append (fInfo.getSeriesNumber().trim() + ",");
			fileWriter.append (fInfo.getSeriesDescription() + ",");
			fileWriter.append (fInfo.getAcquisitionDate() + ",");
			fileWriter.append (fInfo.getAcquisitionTime() + ",");
			
			
			
			fileWriter.append (fInfo.getPixelWidth() + ",");
			fileWriter.append (fInfo.getPixelHeight() + ",");
			fileWriter.append (fInfo.getPixelDepth() + ",");
			fileWriter.append (fInfo.getSliceThickness() + ",");
			
			fileWriter.append (fInfo.getSeriesNumber().trim() + ",");
			fileWriter.append (fInfo.getTR() + ",");
			fileWriter.append (fInfo.getEchoTime() + ",");
			fileWriter.append (fInfo.getImageWidth() + ",");
			fileWriter.append (fInfo.getImageHeight() + ",");
			fileWriter.append (fInfo.getSeriesInstanceUID() );
	
			fileWriter.write("\r\n");   // write new line
			fileWriter.close(); 
		}
		catch (IOException e)
		{
			System.out.println ("Error creating file : ~/logCTFileName.txt");
		}	
	}
	
	
	
	
	
	/**
	 * Changed files are only logged, not processed again.
	 */
	@Override
	public void onFileChange(File changedFile)
	{
		System.out.println("DicomFileSystemAlterationListener::onFileChange " + changedFile.getName());
	}

	@Override
	public void onFileDelete(File deletedFile)
	{
	}

	@Override
	public void onDirectoryCreate(File createdDirectory)
	{
	}

	@Override
	public void onDirectoryChange(File changedDirectory)
	{
	}

	@Override
	public void onDirectoryDelete(File deletedDirectory)
	{
	}

	@Override
	public void onStop(FilesystemAlterationObserver observer)
	{
	}
	
	/**
	 * Maps characters that are awkward in folder names to underscores or plain letters, then
	 * shortens runs of underscores. cmd must not be null.
	 */
	private String eliminateIllegalFileSystemCharacters(String cmd)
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
		cmd = replacePathSeparators(cmd);
		
		// Contract recurrent "_"
		cmd = cmd.replace("____", "_");
		// Each replace is a single left-to-right pass. A run of five underscores becomes two after
		// the first pass, then one here.
		cmd = cmd.replace("___", "_");
		cmd = cmd.replace("__", "_");
		
		return cmd;
	}
	
	/**
	 * Null passes through unchanged. Slashes of both kinds become underscores, so a value cannot
	 * add directory levels; for example 12/34 gives 12_34.
	 */
	private static String replacePathSeparators(String value)
	{
		if (value == null)
			return null;
		return value.replace('/', '_').replace('\\', '_');
	}
	
	/**
	 * A set, so adding the same listener twice has no effect; the notification order is not fixed.
	 */
	HashSet<ActionListener> m_actionListeners = new HashSet<ActionListener>();
	
	/**
	 * Add a listener to the list that's notified each time a DICOM file is renamed.
	 * 
	 * @param e	ActionListener that should be notified
	 */
	public void addActionListener(ActionListener e)
	{
		m_actionListeners.add (e);
	}
	
	/**
	 * Notification commands and IDs sent to listeners
	 */
	public static final String NOTIFY_DICOM_FILE_RENAMED = "DICOM_FILE_RENAMED";
	public static final String NOTIFY_DICOM_UNEXPECTED_EOF = "DICOM_FILE_UNEXPECTED_EOF";
	public static final int NOTIFY_DICOM_FILE_RENAMED_ID = 0;
	public static final int NOTIFY_DICOM_UNEXPECTED_EOF_ID = 1;
	/**
	 * The event source is this listener, and getOutgoingFile() gives the file. Listeners run one
	 * after another on the calling thread, and an exception in one stops the rest.
	 */
	private void notifyActionListeners (String fileRef, String actionCommand, int actionID)
	{
		m_outgoingFile = new File(fileRef);
		Iterator<ActionListener> it = m_actionListeners.iterator();
		while (it.hasNext())
		{
			ActionListener e = it.next();
			e.actionPerformed (new ActionEvent (this, actionID, actionCommand));
		}
	}
	
	
	public File getOutgoingFile()
	{
		return m_outgoingFile;
	}
	
	
	
	
	/**
	 * Data members
	 */
	private String m_lastSeriesInstanceUID	= "0";
	private String m_newSeriesInstanceUID	= "-1";
	private String m_lastSeriesDescription	= "0";
	private String m_newSeriesDescription	= "-1";

	
	/**
	 * Read once per instance; all log files are written here.
	 */
	private String m_homeDir =  System.getProperty("user.home");
	
}
