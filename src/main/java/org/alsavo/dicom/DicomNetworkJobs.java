package org.alsavo.dicom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.alsavo.lib.Dialogs;
import org.alsavo.toolbars.DicomToolBar;

/**
 * The DICOM network jobs of the main window: defining the network nodes, DICOM-izing a screenshot
 * of the window or a JPEG image (Secondary Capture with the patient of a source DICOM file), and
 * sending a DICOM file to the selected remote node. It offers them in the given menu and listens
 * to the DicomToolBar for its node and DICOM-ize buttons (the other buttons are handled elsewhere).
 * The source or reference DICOM file is the one selected in the browser, else the user picks one.
 */
public class DicomNetworkJobs implements ActionListener
{
	/**
	 * @param browserSelection gives the files selected in the DICOM browser (an empty list for none)
	 */
	public DicomNetworkJobs(JFrame parent, JMenu menu, Supplier<List<String>> browserSelection)
	{
		m_parent = parent;
		m_browserSelection = browserSelection;
		addMenuItem(menu, DicomToolBar.DICOM_NETWORK_NODE_PROPERTIES + "...", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				defineNetworkNodes();
			}
		});
		addMenuItem(menu, DicomToolBar.DICOMIZE_SCREENSHOT + "...", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				chooseSourceAndDicomizeScreenshot();
			}
		});
		addMenuItem(menu, DicomToolBar.DICOMIZE_NON_DICOM_IMAGE + "...", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				chooseFilesAndDicomizeJpeg();
			}
		});
		addMenuItem(menu, "Send DICOM file to the selected node...", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				chooseAndSendDicomFile();
			}
		});
	}

	private void addMenuItem(JMenu menu, String text, ActionListener action)
	{
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(action);
		menu.add(item);
	}

	/**
	 * Handles the DicomToolBar's node and DICOM-ize buttons.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getID() == DicomToolBar.DICOM_NETWORK_NODE_PROPERTIES_ID)
		{
			defineNetworkNodes();
		}
		if (e.getID() == DicomToolBar.DICOMIZE_SCREENSHOT_ID)
		{
			chooseSourceAndDicomizeScreenshot();
		}
		if (e.getID() == DicomToolBar.DICOMIZE_NON_DICOM_IMAGE_ID)
		{
			chooseFilesAndDicomizeJpeg();
		}
	}

	/**
	 * Opens the node definer; it saves the nodes to DicomNetworkNodes.ini itself.
	 */
	public DicomNetworkNodeDefinerAndSelectionFrame defineNetworkNodes()
	{
		return new DicomNetworkNodeDefinerAndSelectionFrame(m_parent);
	}

	private void chooseSourceAndDicomizeScreenshot()
	{
		File source = selectedOrChosenDicomFile("DICOM file of the source image (its patient goes into the screenshot)");
		if (source != null)
		{
			offerToSend(DICOMIZE_TITLE, new DicomFileMaker()
			{
				public String make() throws IOException
				{
					return dicomizeScreenshot(source);
				}
			});
		}
	}

	private void chooseFilesAndDicomizeJpeg()
	{
		File jpg = chooseFile("JPEG image to DICOM-ize", new FileNameExtensionFilter("JPEG images", "jpg", "jpeg"));
		File reference = jpg == null ? null : selectedOrChosenDicomFile("Reference DICOM file (patient and study of the new file)");
		if (reference != null)
		{
			offerToSend(DICOMIZE_TITLE, new DicomFileMaker()
			{
				public String make() throws IOException
				{
					return dicomizeJpeg(jpg, reference);
				}
			});
		}
	}

	/**
	 * The first file selected in the browser, or else one the user picks.
	 */
	private File selectedOrChosenDicomFile(String title)
	{
		List<String> selected = m_browserSelection.get();
		return selected.isEmpty() ? chooseFile(title, null) : new File(selected.get(0));
	}

	private File chooseFile(String title, FileNameExtensionFilter filter)
	{
		JFileChooser chooser = new JFileChooser(DicomDefaults.getInstance().getProperty(DicomDefaults.DICOM_MOUNT_PATH));
		chooser.setDialogTitle(title);
		if (filter != null)
		{
			chooser.setFileFilter(filter);
		}
		return chooser.showOpenDialog(m_parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	private interface DicomFileMaker
	{
		String make() throws IOException;
	}

	/**
	 * Makes the DICOM file, tells the user where it is and offers to send it to the selected node.
	 */
	private void offerToSend(String title, DicomFileMaker maker)
	{
		String dicomFile;
		try
		{
			dicomFile = maker.make();
		}
		catch (IOException | RuntimeException e)
		{
			Dialogs.messageBox(m_parent, "The DICOM file could not be made: " + e, title);
			return;
		}
		if (dicomFile == null)
		{
			Dialogs.messageBox(m_parent, "The DICOM file could not be made (see the console).", title);
			return;
		}
		if (JOptionPane.showConfirmDialog(m_parent, "DICOM file written: " + dicomFile + "\nSend it to the selected node?",
				title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
		{
			sendDicomFileToSelectedNode(dicomFile);
		}
	}

	/**
	 * Captures this window as JPEG into the intermediate folder, stamps the source image's
	 * patient line on it and turns it into a Secondary Capture with the source's patient and study.
	 * Returns the DICOM file, or null when none was written.
	 */
	public String dicomizeScreenshot(File sourceDicomFile) throws IOException
	{
		FileInfo fileInfo = readFileInfo(sourceDicomFile);
		JComponent display = m_parent.getRootPane();
		new DicomFormattedScreenShotCreator(display).createIntermediateImageOfScreenshot("jpg", fileInfo);
		// With the same file info this finds the JPEG just written and converts it.
		return written(new DicomFormattedScreenShotCreator(display, fileInfo, "Screenshot", false).getStampedDicomFileReference());
	}

	/**
	 * Turns the JPEG into a Secondary Capture with the reference file's patient and study, in
	 * a new series (the reference's series number + 1000, as in the file names). The output is named
	 * after the reference's series and the instance number, so the instance numbers count from 1001
	 * to keep it apart from a screenshot of the reference (which takes the reference's own instance
	 * number), on after the JPEGs made before in its folder, also by an earlier start. Returns the
	 * DICOM file, or null when none was written.
	 */
	public String dicomizeJpeg(File jpgFile, File referenceDicomFile) throws IOException
	{
		FileInfo fileInfo = readFileInfo(referenceDicomFile);
		int seriesNumber = Integer.parseInt(fileInfo.getSeriesNumber().trim()) + 1000;
		String name = jpgFile.getName();
		String seriesDescription = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
		m_madeJpegs++;
		String seriesInstanceUID = UID_PREFIX + "." + System.currentTimeMillis() + "." + m_madeJpegs;
		return written(new DicomFormattedScreenShotCreator(m_parent.getRootPane(), fileInfo, false, jpgFile.getPath(),
				seriesNumber, seriesDescription, seriesInstanceUID, nextJpegInstanceNumber(fileInfo)).getStampedDicomFileReference());
	}

	/**
	 * One more than the highest instance number of the DICOM-ized JPEGs of the reference's series in
	 * the creator's folder (its files are named ..._series + 1000_instance_stamped.dcm), at least 1001.
	 */
	private static int nextJpegInstanceNumber(FileInfo fileInfo)
	{
		String prefix = DicomFormattedScreenShotCreator.eliminateIllegalFileSystemCharacters(fileInfo.getPatientName() + "_" + fileInfo.getAccessionNumber() + "_"
				+ fileInfo.getStudyDate() + "_" + fileInfo.getStudyTime() + "_" + (Integer.parseInt(fileInfo.getSeriesNumber().trim()) + 1000) + "_");
		String[] names = new File(DicomNetworkNodeDefaults.getInstance().getProperty(DicomNetworkNodeDefaults.CURRENT_INTERMEDIATE_DICOM_CREATION_DIRECTORY),
				DicomFormattedScreenShotCreator.eliminateIllegalFileSystemCharacters(fileInfo.getPatientName() + "_" + fileInfo.getStudyDate() + "_" + fileInfo.getAccessionNumber())).list();
		int next = 1001;
		for (String name : names == null ? new String[0] : names)
		{
			if (name.startsWith(prefix) && name.endsWith("_stamped.dcm"))
			{
				next = Math.max(next, Integer.parseInt(name.substring(prefix.length(), name.length() - "_stamped.dcm".length())) + 1);
			}
		}
		return next;
	}

	private static FileInfo readFileInfo(File dicomFile) throws IOException
	{
		return new DicomDecoder(dicomFile.getParent() + File.separator, dicomFile.getName()).getFileInfo();
	}

	private String written(String dicomFile)
	{
		if (dicomFile == null || !new File(dicomFile).isFile())
		{
			return null;
		}
		m_lastDicomFile = dicomFile;
		return dicomFile;
	}

	/**
	 * Lets the user pick a DICOM file (offering the one selected in the browser, or the last one
	 * made here, or the intermediate folder) and sends it to the selected node.
	 */
	private void chooseAndSendDicomFile()
	{
		JFileChooser chooser = new JFileChooser(DicomNetworkNodeDefaults.getInstance().getProperty(
				DicomNetworkNodeDefaults.CURRENT_INTERMEDIATE_DICOM_CREATION_DIRECTORY));
		chooser.setDialogTitle("Send DICOM file to the selected node");
		List<String> selected = m_browserSelection.get();
		String offered = selected.isEmpty() ? m_lastDicomFile : selected.get(0);
		if (offered != null)
		{
			chooser.setSelectedFile(new File(offered));
		}
		if (chooser.showOpenDialog(m_parent) == JFileChooser.APPROVE_OPTION)
		{
			sendDicomFileToSelectedNode(chooser.getSelectedFile().getPath());
		}
	}

	/**
	 * Sends the file to the selected remote node in the background and tells the user the outcome.
	 * Returns the worker, whose result is the exit code of dcmsnd; null when no node is selected.
	 */
	public SwingWorker<Integer, Void> sendDicomFileToSelectedNode(final String dicomFile)
	{
		final int nodeNumber = DicomNetworkNodes.getInstance().getSelectedRemoteDicomNodeNumber();
		final DicomNetworkNode node = DicomNetworkNodes.getInstance().getRemoteDicomNetworkNode(nodeNumber);
		if (node == null)
		{
			Dialogs.messageBox(m_parent, "No remote DICOM node is selected. Select one with \""
					+ DicomToolBar.DICOM_NETWORK_NODE_PROPERTIES + "\".", SEND_TITLE);
			return null;
		}
		SwingWorker<Integer, Void> worker = new SwingWorker<Integer, Void>()
		{
			@Override
			protected Integer doInBackground()
			{
				return new DicomFileOverNetworkTransferrer(nodeNumber, dicomFile).performDicomSendOfLocalDicomFileToSelectedRemoteNode();
			}

			@Override
			protected void done()
			{
				String to = node.getNodeName() + " (" + node.getReceiveAEtitle() + "@" + node.getIPaddressr() + ":" + node.getDicomReceivePortNumber() + ")";
				int exitCode;
				try
				{
					exitCode = get();
				}
				catch (InterruptedException | ExecutionException ex)
				{
					exitCode = -1;
				}
				if (exitCode == 0)
					Dialogs.messageBox(m_parent, dicomFile + " sent to " + to + ".", SEND_TITLE);
				else
					Dialogs.messageBox(m_parent, "Sending " + dicomFile + " to " + to + " failed (dcmsnd exit code " + exitCode + ").", SEND_TITLE);
			}
		};
		worker.execute();
		return worker;
	}

	private static final String SEND_TITLE = "Send DICOM file";
	private static final String DICOMIZE_TITLE = "DICOM-ize";

	/**
	 * The UID root that the screenshot creator hands to jpg2dcm (--uid-prefix).
	 */
	private static final String UID_PREFIX = "1.3.12.2.1107.5.2";

	private int m_madeJpegs = 0;

	private JFrame m_parent;
	private Supplier<List<String>> m_browserSelection;

	/**
	 * The DICOM file made last by this window, offered first for sending.
	 */
	private String m_lastDicomFile = null;
}
