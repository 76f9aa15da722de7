package org.alsavo.clinicalcasehandling;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import org.alsavo.dicom.DicomFileSystemAlterationListener;

/**
 * The worklist of received spectroscopy cases: every DICOM file listener registers it, and it
 * keeps, in the order received, the sorted file of each spectroscopy file it is told of.
 */
public class ClinicalSpectroscopyCaseWorklistData implements ActionListener
{
	private static ClinicalSpectroscopyCaseWorklistData theInstance = null;

	private final ArrayList<File> m_receivedSpectroscopyFiles = new ArrayList<File>();

	private ClinicalSpectroscopyCaseWorklistData()
	{
	}

	public static synchronized ClinicalSpectroscopyCaseWorklistData getInstance()
	{
		if (theInstance == null)
		{
			theInstance = new ClinicalSpectroscopyCaseWorklistData();
		}
		return theInstance;
	}

	/**
	 * A renamed spectroscopy file is added to the worklist.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() instanceof DicomFileSystemAlterationListener && e.getID() == DicomFileSystemAlterationListener.NOTIFY_DICOM_FILE_RENAMED_ID)
		{
			File file = ((DicomFileSystemAlterationListener) e.getSource()).getOutgoingFile();
			synchronized (m_receivedSpectroscopyFiles)
			{
				m_receivedSpectroscopyFiles.add(file);
			}
			System.out.println("Spectroscopy case added to the worklist : " + file);
		}
	}
}
