package org.alsavo.dicom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.concurrent.ExecutionException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingWorker;

import org.alsavo.lib.Dialogs;
import org.alsavo.toolbars.DicomToolBar;

/**
 * The DICOM network jobs of the main window: defining the network nodes, and sending a DICOM file
 * to the selected remote node. It offers them in the given menu and listens to the DicomToolBar
 * for its node button (the other buttons are handled elsewhere).
 */
public class DicomNetworkJobs implements ActionListener
{
	public DicomNetworkJobs(JFrame parent, JMenu menu)
	{
		m_parent = parent;
		addMenuItem(menu, DicomToolBar.DICOM_NETWORK_NODE_PROPERTIES + "...", e -> defineNetworkNodes());
		addMenuItem(menu, "Send DICOM file to the selected node...", e -> chooseAndSendDicomFile());
	}

	private void addMenuItem(JMenu menu, String text, ActionListener action)
	{
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(action);
		menu.add(item);
	}

	/**
	 * Handles the DicomToolBar's node button (DICOM_NETWORK_NODE_PROPERTIES_ID).
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getID() == DicomToolBar.DICOM_NETWORK_NODE_PROPERTIES_ID)
		{
			defineNetworkNodes();
		}
	}

	/**
	 * Opens the node definer; it saves the nodes to DicomNetworkNodes.ini itself.
	 */
	public DicomNetworkNodeDefinerAndSelectionFrame defineNetworkNodes()
	{
		return new DicomNetworkNodeDefinerAndSelectionFrame(m_parent);
	}

	/**
	 * Lets the user pick a DICOM file (starting with the last one made here, or in the intermediate
	 * folder) and sends it to the selected node.
	 */
	private void chooseAndSendDicomFile()
	{
		JFileChooser chooser = new JFileChooser(DicomNetworkNodeDefaults.getInstance().getProperty(
				DicomNetworkNodeDefaults.CURRENT_INTERMEDIATE_DICOM_CREATION_DIRECTORY));
		chooser.setDialogTitle("Send DICOM file to the selected node");
		if (m_lastDicomFile != null)
		{
			chooser.setSelectedFile(new File(m_lastDicomFile));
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
		SwingWorker<Integer, Void> worker = new SwingWorker<Integer, Void>() {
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
				try {
					exitCode = get();
				} catch (InterruptedException | ExecutionException ex) {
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

	private JFrame m_parent;

	/**
	 * The DICOM file made last by this window, offered first for sending.
	 */
	private String m_lastDicomFile = null;
}
