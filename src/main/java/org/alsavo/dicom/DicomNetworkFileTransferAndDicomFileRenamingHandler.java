/*
 * Sorts DICOM files in a local receive directory into a patient/study/series folder tree under a
 * configured output directory, then starts a filesystem alteration monitor on that directory and
 * an external dcmrcv receiver process writing into it. The path runs startDicomFileRenamerService,
 * then serviceStart, then handleExistingFilesInDirectory on a background worker, and only when
 * that worker finishes startDicomNetworkFiletransferHandler, which starts the monitor and the
 * receiver on their own workers. serviceStart fills m_dcm_filelist and m_dualProgressBar, and the
 * worker reads both. Events from the alteration listener come back through actionPerformed and are
 * passed on to registered listeners. Separate writers append one CSV row per file to MR, CT or
 * fluoroscopy log files in the user's home directory.
 */
package org.alsavo.dicom;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JFrame;

import org.apache.commons.jci.monitor.FilesystemAlterationMonitor;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.io.DicomOutputStream;
import org.alsavo.automaticprocessing.AutomaticProcessingFileHandler;
import org.alsavo.data.FileReaderWorker;
import org.alsavo.io.dicom.DicomHandler;
import org.alsavo.io.dicom.DicomHeader;
import org.alsavo.io.dicom.DicomHeaderLine;
import org.alsavo.lib.DualProgressBar;
import org.alsavo.lib.SwingWorker;

/**
 * Implements ActionListener so that startDicomFileAlterationMonitoring can register this object on
 * its DicomFileSystemAlterationListener and receive its events.
 */
public class DicomNetworkFileTransferAndDicomFileRenamingHandler implements ActionListener 
{
	/**
	 * Owner window of the progress dialog created in serviceStart.
	 */
	private JFrame m_parent = null;
	private String m_AETitle;
	private int m_portNumber;
	/**
	 * Must name an existing directory for anything to start. It is also the folder the monitor
	 * watches and the -dest argument given to the receiver.
	 */
	private String m_localDicomFilePath;
	private File m_localDicomFilePathAsFile;
	private boolean m_renameDirectory;
	private String m_renameToFilePath;
	private boolean m_deleteAfterRename;
	private FilesystemAlterationMonitor m_fileSystemAlterationMonitor;
	private DicomFileSystemAlterationListener m_dicomFileAlterationListener;
	/**
	 * Snapshot of the directory's entry names taken once in serviceStart; files that arrive later
	 * are not in it and are not sorted by the startup pass.
	 */
	private String[] m_dcm_filelist;
	/**
	 * Created in serviceStart and updated from the worker thread in
	 * handleExistingFilesInDirectory.
	 */
	private DualProgressBar m_dualProgressBar;
	private String m_patientName;
	private String m_examinationDate;
	private String m_examinationTime;
    private String m_seriesDescription;
    private int m_seriesNumber;
    private int m_instanceNumber;

	
	/**
	 * Only stores the settings; no thread, monitor or process starts until
	 * startDicomFileRenamerService is called.
	 */
	public DicomNetworkFileTransferAndDicomFileRenamingHandler(JFrame parent, String AETitle, int portNumber, String localDicomFilePath, boolean renameDirectory, String renameToFilePath, boolean deleteAfterRename)
	{
		m_parent = parent;
		m_AETitle = AETitle;
		m_portNumber = portNumber;
		m_localDicomFilePath = localDicomFilePath; 
		m_renameDirectory = renameDirectory;
		m_renameToFilePath = renameToFilePath;
		m_deleteAfterRename = deleteAfterRename;

	}
	
	/**
	 * Entry point. When the path is null, empty, missing or not a directory it returns silently,
	 * and neither the monitor nor the receiver is started.
	 */
	public void startDicomFileRenamerService()
	{


		if ((m_localDicomFilePath != null) && (m_localDicomFilePath.length() != 0))
		{
			m_localDicomFilePathAsFile = new File(m_localDicomFilePath);
			if ((m_localDicomFilePathAsFile != null) && (m_localDicomFilePathAsFile.exists()) && (m_localDicomFilePathAsFile.isDirectory()))
			{			
				serviceStart(m_localDicomFilePathAsFile);
			}			
		}
	}

	/**
	 * The handler is added as action listener before the listener is attached to the monitor and
	 * before start(), so it is registered by the time monitoring begins.
	 */
	private void startDicomFileAlterationMonitoring()
	{


			m_fileSystemAlterationMonitor = new FilesystemAlterationMonitor();
			m_dicomFileAlterationListener = new DicomFileSystemAlterationListener();
			m_dicomFileAlterationListener.addActionListener(this);
			m_fileSystemAlterationMonitor.addListener( new File(m_localDicomFilePath), m_dicomFileAlterationListener);
			m_fileSystemAlterationMonitor.start();
	}

	
	
	/**
	 * If list() returns null, nothing is started at all. An empty directory goes straight to the
	 * monitor and receiver. Otherwise the receiver starts only in finished(), after every existing
	 * entry has been handled, so the startup pass runs before any new receiving begins.
	 */
	private void serviceStart(File dicom_dir)
	{


			m_dcm_filelist = dicom_dir.list();


			if (m_dcm_filelist != null)
			{
				if (m_dcm_filelist.length > 0)
				{
					m_dualProgressBar = new DualProgressBar( m_parent, 100, 100, new Dimension(900,150), false );
					m_dualProgressBar.setTitle("Analyzing Dicom Directory");
					m_dualProgressBar.setUpperProgress(0);
					m_dualProgressBar.setUpperLabel("        Total progress ");
					// Only one pass runs here, so only the lower bar is shown.
					m_dualProgressBar.setUpperProgressVisible(false);			
					// Shows the first name before the worker starts, so the dialog is not blank
					// while the first file loads.
					m_dualProgressBar.setLowerLabel( "<HTML><BR>     Analyzing Dicom image : "+m_dcm_filelist[0]+"</HTML>" );


					final SwingWorker worker = new SwingWorker() 
					{
						public Object construct() 
						{
							handleExistingFilesInDirectory(dicom_dir);
							return null;
						}

						// Runs on the event-dispatching thread.
						public void finished() 
						{
					    	m_dualProgressBar.setVisible(false);
					    	// Hides the dialog before the monitor and receiver are started.
					    	startDicomNetworkFiletransferHandler();
						}
					};
					worker.start();
				}
				else
				{
					startDicomNetworkFiletransferHandler();
				}
			}

	
	}
	
	
	/**
	 * Progress is i/length as a percentage: the 4th of 12 files (i=3) shows 25. It is set before
	 * each file is handled, so the last value shown is (n-1)/n, never 100.
	 */
	private void handleExistingFilesInDirectory(File dicom_dir)
	{

			for( int i=0; i < m_dcm_filelist.length; i++ )
			{
				m_dualProgressBar.setLowerProgress( (int)(100.0 * ( (double)i/(double)m_dcm_filelist.length) ) );
				m_dualProgressBar.setLowerLabel("    Analyzing Dicom image : "+m_dcm_filelist[i]);

				File file = new File(dicom_dir.getPath()+File.separatorChar+m_dcm_filelist[i]);	

				// Read again for every file, so a changed property value applies from the next
				// file on.
				String outputFolder = DicomNetworkNodeDefaults.getInstance().getProperty("CURRENT_RENAME_TO_DICOM_DIRECTORY");

				// Files ending in ".dcm" or a digit (SOP Instance UID names, as the receiver writes them) are converted; ".nii" files and other non-directory files are deleted below
				if ( (file.isFile() && !file.getName().endsWith(".nii") && (file.getName().endsWith(".dcm") || file.getName().matches("^.+?\\d$"))))
				{
					// If the object cannot be read (null), the file is neither copied nor deleted
					// and stays in the receive directory.
					DicomObject dcmObj = DicomHandler.getDicomObject(dicom_dir.getPath() + File.separatorChar + m_dcm_filelist[i]);
					if(dcmObj != null){
						// String.valueOf turns a missing value into the text "null", so a file
						// with no patient name lands in a folder starting with "null-".
						String patientName = eliminateIllegalFileSystemCharacters(String.valueOf(DicomHandler.getPatientName(dcmObj)));
						String seriesDescription = eliminateIllegalFileSystemCharacters(String.valueOf(DicomHandler.getSeriesDescription(dcmObj)));
						String seriesNumber = DicomHandler.getSeriesNumber(dcmObj) + "";
						String studyDate = replacePathSeparators(DicomHandler.getStudyDate(dcmObj));
						// Zero-pads to at least four digits, so 7 becomes "0007" and names sort in
						// instance order up to 9999; 12345 stays "12345".
						String instanceNumber = String.format("%04d", DicomHandler.getInstanceNr(dcmObj));
						String birthDate = replacePathSeparators(DicomHandler.getPatientBirthDate(dcmObj));

						String studyTime = "";
						studyTime = DicomHandler.getStudyTime(dcmObj);
						int posDot = studyTime.indexOf(".");
						// If is any other number could be error reading so we call this "undefined"
						// If has a dot at the end "143.000" mean our full format. Discard what is after dot
						if(studyTime.contains(".")){
							studyTime = studyTime.substring(0 , posDot);
						}
						else{
							studyTime = "undefined";
						}
						studyTime = replacePathSeparators(studyTime);

						String patientfolder = patientName + "-" + birthDate;
						String studyfolder = studyDate + "-" + studyTime;
						String seriesfolder = seriesNumber + "-" + seriesDescription;
						String outputFilename = instanceNumber;

						// Example:
						// out/PATIENT_A-<birthdate>/<studydate>-143015/3-T1_axial/0007.dcm. Two
						// files with the same series and instance number map to the same path, and
						// the later write replaces the earlier copy.
						String fileToSave = outputFolder + File.separator + patientfolder + File.separator + studyfolder + File.separator + seriesfolder+ File.separator + outputFilename+".dcm";
						File newfile = new File(fileToSave);

						// Creates every missing folder level. Its result is not checked; if
						// creation fails, the write below throws and is caught.
						newfile.getParentFile().mkdirs();
						// This hand-off runs before the copy is written below, so
						// processSpectroscopyFile gets the target path before that file exists on
						// disk.
						if(AutomaticProcessingFileHandler.isActive()){
							String imagetype = DicomHandler.getImageType(dcmObj);
							String classUID = DicomHandler.getSOPClassUID(dcmObj);
							FileReaderWorker.filetype type = FileReaderWorker.filetype.UNKNOWN;
							// Any class UID not listed keeps the type UNKNOWN. Only the two
							// spectroscopy types lead to a further call below.
							switch (classUID){
								case "1.2.840.10008.5.1.4.1.1.4":{ // MR Image Storage
									type = FileReaderWorker.filetype.IMAGE;
									break;
								}
								case "1.2.840.10008.5.1.4.1.1.4.2":{ // MR Spectroscopy Storage Standard
									type = FileReaderWorker.filetype.MRS_STD;
									break;
								}
								case "1.3.12.2.1107.5.9.1":{ // MR Spectroscopy Storage Siemens
									// Under this class UID, an image type containing "TENSOR"
									// marks a tensor file instead of a spectrum.
									if(imagetype.indexOf("TENSOR")>=0){
										type = FileReaderWorker.filetype.TENSOR;
									}
									else{
										type = FileReaderWorker.filetype.MRS_SIEMENS;
									}
									break;
								}
								case "1.2.840.10008.5.1.4.1.1.7":{ //  (Secondary Capture Image Storage) Will be considered as Perfusion
									type = FileReaderWorker.filetype.PERFUSION;
									break;
								}

							}

							if(type == FileReaderWorker.filetype.MRS_SIEMENS || type == FileReaderWorker.filetype.MRS_STD){
								DicomHeader header = DicomHandler.getHeader(dcmObj);
								ArrayList<String> refUIDs = new ArrayList<>();

								// Extract the reference image UIDs from the header and send them as an argument
								if(type == FileReaderWorker.filetype.MRS_SIEMENS){ // For Siemens this is a particular thing
									// Fills the header with the Siemens entries so that the
									// "tReferenceImage" lookups below can find them; it must run
									// before the loop.
									DicomHandler.readSiemensData(dcmObj, header);
									// Looks up at most three references, indices 0 to 2; missing
									// ones are skipped, so the list holds 0 to 3 UIDs. Quotes are
									// removed, so "\"1.2.3\"" becomes "1.2.3".
									for(int j = 0 ; j < 3 ; j++){
										String tagAux = "tReferenceImage"+j;
										DicomHeaderLine headerLine = header.get(tagAux);
										if(headerLine != null ){
											refUIDs.add(headerLine.Value.replace("\"", ""));
										}
									}
								}
								else{ // For standard spectra. This is less generic than it should.
									for(int j = 0 ; j < 3 ; j++){
										// The key addresses item j of the Referenced Image
										// Sequence (0008,1140) and its Referenced SOP Instance UID
										// (0008,1155), for the first three items only.
										String tagAux = "(0008,1140)["+j+"]->(0008,1155)";
										DicomHeaderLine headerLine = header.get(tagAux);
										if(headerLine != null ){
											refUIDs.add(headerLine.Value.replace("\"", ""));
										}
									}
								}

								AutomaticProcessingFileHandler.getInstance().processSpectroscopyFile(newfile, refUIDs);
							}
						}

						// The source is deleted only after the copy is written and closed. Any
						// failure prints the message and goes on with the next file, leaving
						// the source file in place.
						try {
							DicomOutputStream dos = new DicomOutputStream( new File(fileToSave)); //TODO in case of system without write permissions on output folder give an error
							dos.writeDicomFile( dcmObj );
							dos.close();
							file.delete();
						} catch (Exception e) {
							System.out.println("Error writing file " + fileToSave + " : " + e.getMessage());
							continue;
						}

					}
				}
				else if(!file.isDirectory())  // any other file, e.g. a NIFTI file
				{
					// Removes regular files that did not qualify for conversion without copying
					// them; the result of delete is not checked.
					file.delete();
				}
				else{
					// Directories are left in place; only a message is printed.
					System.out.println( "Cannot delete directory " + file.getAbsolutePath() );
				}
			}


	}


	/**
	 * Trims, maps listed punctuation to "_" and some accented letters to plain ones, removes both
	 * path separators, then shrinks underscore runs with one pass each of four, three and two.
	 * Example: "A, B^C" becomes "A__B_C" and then "A_B_C"; five underscores become "__" and then
	 * "_".
	 */
	private String eliminateIllegalFileSystemCharacters(String cmd)
	{
        cmd = cmd.trim();
        cmd = cmd.replace(' ', '_');
        cmd = cmd.replace(',', '_');
        cmd = cmd.replace(';', '_');
        cmd = cmd.replace('%', '_');
        cmd = cmd.replace('*', '_');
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
        cmd = cmd.replace('|', '_');
        cmd = cmd.replace('$', '_');
        cmd = cmd.replace('[', '_');
        cmd = cmd.replace(']', '_');
        cmd = cmd.replace(':', '_');
        cmd = cmd.replace('^', '_');
        cmd = cmd.replace('~', '_');
        cmd = cmd.replace('ç', 'c');
        cmd = cmd.replace('~', '_');
        cmd = cmd.replace('\"', '_');     
        cmd = cmd.replace('<', '_');
        cmd = cmd.replace('>', '_');
        cmd = replacePathSeparators(cmd);
        cmd = cmd.replace("____","_");
        cmd = cmd.replace("___","_");
        cmd = cmd.replace("__","_");
        return cmd;
	}

	/**
	 * Returns null unchanged. Replacing both separators keeps a value from adding folder levels:
	 * "A/B\C" becomes "A_B_C".
	 */
	private String replacePathSeparators(String name)
	{
		if (name == null)
		{
			return name;
		}
		return name.replace('/', '_').replace('\\', '_');
	}

	
	
	/**
	 * construct returns as soon as the monitor's start() returns, so the "stopped" message marks
	 * the end of this worker, not the end of monitoring.
	 */
	public void startFileAlterationAndRenamingThread()
	{

		
        final SwingWorker worker = new SwingWorker() 
        {
            public Object construct() 
            {
            	System.out.println("File alteration monitor - thread started");
            	startDicomFileAlterationMonitoring();
            	return null;
            }

            // Runs on the event-dispatching thread.
            public void finished() 
            {
				System.out.println("File alteration monitor - thread stopped");
            }
        };
        worker.start();	
	}
	

	/**
	 * The monitor is started before the receiver. Each runs on its own worker, so this call
	 * returns right away.
	 */
	public void startDicomNetworkFiletransferHandler()
	{

		startFileAlterationAndRenamingThread(); 
		startDicomReceiveThread(); 
	}

	
	/**
	 * Returns -1 when no command fits the OS or the process fails to run or wait, and 0 after the
	 * receiver exits. startDicomReceiveThread discards the value.
	 */
	private int  dicomReceiveTreadCode()
	{
		
	        String[] cmd = {};
			String workingDir;
			

			DicomNetworkNode remoteDcmNode = DicomNetworkNodes.getInstance().getRemoteDicomNetworkNode( DicomNetworkNodes.getInstance().getSelectedRemoteDicomNodeNumber() );
			DicomNetworkNode localDcmNode = DicomNetworkNodes.getInstance().getLocalHostDicomNetworkNode();
			workingDir = System.getProperty("user.dir");
			// toLowerCase makes "Linux" match. Any os.name that is neither "linux" nor contains
			// "windows" leaves cmd empty.
			if (System.getProperty("os.name").toLowerCase().compareTo("linux") == 0)
			{
				// One argument each, so that a receive path containing spaces stays whole.
				// Linux is matched on the exact os.name, Windows by substring.
				cmd = new String[] {workingDir+"/lib/dcmrcv", localDcmNode.getReceiveAEtitle()+":"+ localDcmNode.getDicomReceivePortNumber(), "-dest", m_localDicomFilePath};
			}
			if (System.getProperty("os.name").toLowerCase().contains("windows"))
			{
				// The second argument has the form AEtitle:port, for example "STORESCP:104".
				cmd = new String[] {workingDir+"\\lib\\dcmrcv.bat", localDcmNode.getReceiveAEtitle()+":"+ localDcmNode.getDicomReceivePortNumber(), "-dest", m_localDicomFilePath};
			}
			// With no matching OS, no receiver is launched, while the alteration monitor started
			// just before keeps running.
			if (cmd.length == 0)
			{
				System.out.println("No receiver command for operating system : "+System.getProperty("os.name"));
				return -1;
			}
			  try{
			      System.out.println("Trying following system command : "+String.join(" ", cmd));
			      Process p = Runtime.getRuntime().exec(cmd);
			      InputStream in = p.getInputStream();
			      int c;
			      // Reads the receiver's standard output until it closes, which normally means
			      // until the receiver ends, so this worker is busy for the receiver's whole
			      // lifetime.
			      while ((c = in.read()) != -1) 
			      {
			    	  System.out.print((char)c);
			      }
			      // Waits for the exit only after output has ended, then closes the stream.
			      p.waitFor();
			      in.close();
			  }
			  catch (IOException ioX) 
			  {
			     System.out.println("IOException occurred");
			     return -1;
			  }
			  catch (InterruptedException intX) 
			  {
			     System.out.println("InterruptedException occurred");
			     return -1;
			  }
			  return 0;
	        
	}
	
	
	
	/**
	 * The "finished" message appears only after the external receiver process has ended.
	 */
	private void startDicomReceiveThread()
	{

		// New thread to keep event dispatch thread responsive
        final SwingWorker worker = new SwingWorker() 
		{
			public Object construct() 
			{
				System.out.println("Dicom network file receiving : thread started");
				dicomReceiveTreadCode();
				return null;
			}
			// Runs on the event-dispatching thread.
			public void finished() 
			{
			System.out.println("Dicom network file receiving : thread finished");
			}

        };
        worker.start();
	}
	
	
	/**
	 * Doubles each backslash one character at a time: "C:\lib\x" becomes "C:\\lib\\x".
	 */
	private String generateProperWindowsCommand(String cmd)
	{
		 String out = "";
		 for( int i=0; i < cmd.length(); i++)
		 {
			 // every single backslash is replaced by a double backslash
			 if (cmd.substring(i, i+1).compareTo("\\") == 0)
			 {
				 out+= "\\\\";
			 }
			 else
			 {
				 out += cmd.substring(i, i+1);
			 }
			 
		 }
	     return out;
		
	}

	
	/**
	 * Passes on only the two event IDs from the alteration listener. The passed-on event's source
	 * is the listener's outgoing file object, not this handler.
	 */
	public void actionPerformed(ActionEvent e) 
	{
		Object obj;
		Object sender = e.getSource();

        if (sender == this.m_localDicomFilePath)
        {
			
		}       	

       	// this is a DicomFileSystemAlterationListener()
    	if ((sender == this.m_dicomFileAlterationListener) && (e.getID() == DicomNetworkFileTransferAndDicomFileRenamingHandler.NOTIFY_DICOM_FILE_RENAMED_ID))
    	{
    		obj = this.m_dicomFileAlterationListener.getOutgoingFile();
    		notifyActionListeners( obj, "DICOM_FILE_RENAMED", DicomNetworkFileTransferAndDicomFileRenamingHandler.NOTIFY_DICOM_FILE_RENAMED_ID );    	
    	}

    	// pass file through
    	if ((sender == this.m_dicomFileAlterationListener) && (e.getID() == DicomNetworkFileTransferAndDicomFileRenamingHandler.NOTIFY_DICOM_FILE_UNEXPECTED_EOF_ID))
    	{
    		obj = this.m_dicomFileAlterationListener.getOutgoingFile();
    		notifyActionListeners( obj, "DICOM_FILE_UNEXPECTED_EOF", DicomNetworkFileTransferAndDicomFileRenamingHandler.NOTIFY_DICOM_FILE_UNEXPECTED_EOF_ID );
    	}

	}

	
	// class variables
	LinkedList<ActionListener> m_actionListeners = new LinkedList<ActionListener>();
	/**
	 * These IDs are used both to recognise events from the alteration listener and to tag the
	 * events sent on, so both sides must use the same numbers.
	 */
	public static final String NOTIFY_DICOM_FILE_RENAMED = "DICOM_FILE_RENAMED"; 
	public static final int NOTIFY_DICOM_FILE_RENAMED_ID = 0;
	public static final String NOTIFY_DICOM_FILE_UNEXPECTED_EOF = "DICOM_FILE_UNEXPECTED_EOF"; 
	public static final int NOTIFY_DICOM_FILE_UNEXPECTED_EOF_ID = 1;
	
	
	/**
	 * Listeners are kept in order of registration; adding the same listener twice makes it
	 * notified twice.
	 */
	public void addActionListener(ActionListener e) 
	{
        m_actionListeners.add(e);
	}		

		
	/**
	 * Each listener gets a new ActionEvent. There is no catch here, so an exception from one
	 * listener stops the rest from being notified.
	 */
	private void notifyActionListeners( Object obj, String actionCommand, int actionID )
	{
			Iterator it = m_actionListeners.iterator();
			while (it.hasNext()) 
			{
				((ActionListener)it.next()).actionPerformed(new ActionEvent( obj, actionID, actionCommand ) );				
			}
		    
	}

	/**
	 * Appends one CSV row to logMRDicomRenamedFiles.txt in the home directory, creating the file
	 * when missing. The trimmed series number appears as both the second and the tenth column, and
	 * rows end with CRLF on every platform.
	 */
	public void writeMRIRenamingLogFile(FileInfo fInfo)
	{
	    try 
	    {
	    	DecimalFormat x = new DecimalFormat("###.00");
	    	String logFileName = m_homeDir+System.getProperty("file.separator")+"logMRDicomRenamedFiles.txt";
	    	FileWriter fileWriter; 
	    	File logFile = new File(logFileName);
	    	System.out.println( "Writing to log file : "+logFileName);
	    	// A missing file is opened in normal mode and an existing one in append mode, so
	    	// earlier rows are kept.
	    	if(!logFile.exists())
	    	{
				fileWriter = new FileWriter(logFileName);
	    	}       
	    	else
	    	{
				fileWriter = new FileWriter(logFileName, true);
	    	}
	    	// content
	    	fileWriter.append( fInfo.getPatientName()+",");
	    	fileWriter.append( fInfo.getSeriesNumber().trim()+",");
	    	fileWriter.append( fInfo.getSeriesDescription()+",");
	    	fileWriter.append( fInfo.getAcquisitionDate()+",");
	    	fileWriter.append( fInfo.getAcquisitionTime()+",");
	    	fileWriter.append( fInfo.getPixelWidth()+",");
	    	fileWriter.append( fInfo.getPixelHeight()+",");
	    	fileWriter.append( fInfo.getPixelDepth()+",");
	    	fileWriter.append( fInfo.getSliceThickness()+",");
			fileWriter.append( fInfo.getSeriesNumber().trim()+",");
			fileWriter.append( fInfo.getTR()+",");
			fileWriter.append( fInfo.getEchoTime()+",");
			fileWriter.append( fInfo.getImageWidth()+",");
			fileWriter.append( fInfo.getImageHeight()+",");
	    	fileWriter.append( fInfo.getSeriesInstanceUID());
	   		fileWriter.write("\r\n");
	   		fileWriter.close();
	    }
	    catch (IOException e)
	    {
	    	System.out.println("Error creating file : ~/logMRFileName.txt");
	    }
	}

	/**
	 * Appends one row to logCTDicomRenamedFiles.txt with the series instance UID first. Each of
	 * the 26 fields is followed by a comma, so rows end in a comma before the CRLF.
	 */
	public void writeCTRenamingLogFile(FileInfo fInfo)
	{
	    try 
	    {
	    	DecimalFormat x = new DecimalFormat("###.00");
	    	String logFileName = m_homeDir+System.getProperty("file.separator")+"logCTDicomRenamedFiles.txt";
	    	FileWriter fileWriter; 
	    	File logFile = new File(logFileName);
	    	System.out.println( "Writing to log file : "+logFileName);
	    	if(!logFile.exists())
	    	{
				fileWriter = new FileWriter(logFileName);
	    	}       
	    	else
	    	{
				fileWriter = new FileWriter(logFileName, true);
	    	}
	    	// content
	    	fileWriter.append( fInfo.getSeriesInstanceUID()+",");
	    	fileWriter.append( fInfo.getPatientName()+",");
	    	fileWriter.append( fInfo.getSeriesNumber().trim()+",");
	    	fileWriter.append( fInfo.getSeriesDescription()+",");
	    	fileWriter.append( fInfo.getAcquisitionDate()+",");
	    	fileWriter.append( fInfo.getAcquisitionTime()+",");
	    	fileWriter.append( fInfo.get_CT_CTDIvol()+",");
	    	fileWriter.append( fInfo.get_CTXRayTubeCurrent()+",");
	    	fileWriter.append( fInfo.get_CT_KVP()+",");
	    	fileWriter.append( fInfo.get_CT_ExposureTime()+",");
	    	fileWriter.append( fInfo.get_CT_ExposureModulationType()+",");
	    	fileWriter.append( fInfo.get_CT_DistanceSourceToDetector()+",");
	    	fileWriter.append( fInfo.get_CT_DistanceSourceToPatient()+",");
	    	fileWriter.append( fInfo.get_CT_DataCollectionDiameter()+",");
	    	fileWriter.append( fInfo.get_CT_ReconstructionTargetCenterPatient()+",");
	    	fileWriter.append( fInfo.get_CT_FilterType()+",");
	    	fileWriter.append( fInfo.get_CT_ConvolutionKernel()+",");
	    	fileWriter.append( fInfo.getPixelWidth()+",");
	    	fileWriter.append( fInfo.getPixelHeight()+",");
	    	fileWriter.append( fInfo.getPixelDepth()+",");
	    	fileWriter.append( fInfo.getSliceThickness()+",");
	    	fileWriter.append( fInfo.get_CT_ContrastBolusIngredientConcentration()+",");
	    	fileWriter.append( fInfo.get_CT_ContrastFlowRate()+",");
	    	fileWriter.append( fInfo.get_CT_ContrastBolusStartTime()+",");
	    	fileWriter.append( fInfo.get_CT_ContrastBolusStopTime()+",");
	    	fileWriter.append( fInfo.get_CT_ContrastBolusTotalDose()+",");
	   		fileWriter.write("\r\n");
	   		fileWriter.close();
	    }
	    catch (IOException e)
	    {
	    	System.out.println("Error creating file : ~/logCTFileName.txt");
	    }
	}

	/**
	 * Writes the same columns in the same order as the MR log, to
	 * logFluoroscopyDicomRenamedFiles.txt.
	 */
	public void writeFluoroscopyRenamingLogFile(FileInfo fInfo)
	{
	    try 
	    {
	    	DecimalFormat x = new DecimalFormat("###.00");
	    	String logFileName = m_homeDir+System.getProperty("file.separator")+"logFluoroscopyDicomRenamedFiles.txt";
	    	FileWriter fileWriter; 
	    	File logFile = new File(logFileName);
	    	System.out.println( "Writing to log file : "+logFileName);
	    	if(!logFile.exists())
	    	{
				fileWriter = new FileWriter(logFileName);
	    	}       
	    	else
	    	{
				fileWriter = new FileWriter(logFileName, true);
	    	}
	    	// content
	    	fileWriter.append( fInfo.getPatientName()+",");
	    	fileWriter.append( fInfo.getSeriesNumber().trim()+",");
	    	fileWriter.append( fInfo.getSeriesDescription()+",");
	    	fileWriter.append( fInfo.getAcquisitionDate()+",");
	    	fileWriter.append( fInfo.getAcquisitionTime()+",");
	    	fileWriter.append( fInfo.getPixelWidth()+",");
	    	fileWriter.append( fInfo.getPixelHeight()+",");
	    	fileWriter.append( fInfo.getPixelDepth()+",");
	    	fileWriter.append( fInfo.getSliceThickness()+",");
			fileWriter.append( fInfo.getSeriesNumber().trim()+",");
			fileWriter.append( fInfo.getTR()+",");
			fileWriter.append( fInfo.getEchoTime()+",");
			fileWriter.append( fInfo.getImageWidth()+",");
			fileWriter.append( fInfo.getImageHeight()+",");
	    	fileWriter.append( fInfo.getSeriesInstanceUID());
	   		fileWriter.write("\r\n");
	   		fileWriter.close();
	    }
	    catch (IOException e)
	    {
	    	System.out.println("Error creating file : ~/logCTFileName.txt");
	    }
	}

	private String m_lastSeriesInstanceUID = "0";
	private String m_newSeriesInstanceUID = "-1";
	private String m_lastSeriesDescription = "0";
	private String m_newSeriesDescription = "-1";

	/**
	 * Field initializers run before the constructor body, so the home directory is set before any
	 * log writer can run.
	 */
	private String m_homeDir = System.getProperty("user.home"); 
	

}
