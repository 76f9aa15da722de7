/*
 * Drives the node definer, the network jobs and the file transferrer the way a user would, and
 * checks the outcome with dcmtk tools run as separate processes. Before any test, setUpDirs points
 * user.home and user.dir at a new temporary folder whose run/lib is a symbolic link to the
 * project's stubs/lib, and restoreUserDir puts user.dir back once the class is done. Each test
 * starts from a deleted node file and a cleared DicomNetworkNodeDefaults instance, writes settings
 * through that instance, and then either presses Swing buttons on the event thread or calls the
 * job classes directly. Modal message boxes are opened with invokeLater and answered from the test
 * thread by answerDialog, while a storescp started by startReceiver plays the node that receives.
 */
package org.alsavo.dicom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.alsavo.dicom.DicomBrowsingTest.field;
import static org.alsavo.dicom.DicomBrowsingTest.menuItem;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.alsavo.main.AlsaVoClinicalQMRSMainWindow;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Defining network nodes, DICOM-izing a screenshot or a JPEG, sending a DICOM file to the selected
 * node, and the faults they rest on. The program runs the DICOM tools from user.dir/lib, so user.dir is a temp folder whose lib is
 * the stand-ins' folder stubs/lib; a dcmtk storescp on 127.0.0.1 plays the remote node.
 */
public class DicomNetworkJobsTest
{
	/**
	 * The user.dir found at class start; restoreUserDir sets it back from here, so setUpDirs must
	 * run first.
	 */
	static String projectDir;
	/**
	 * The temporary run folder that stands as user.dir. It is static and package-visible, and
	 * DicomListenerTest reuses it after calling setUpDirs.
	 */
	static File runDir;

	@BeforeClass
	public static void setUpDirs() throws Exception
	{
		projectDir = System.getProperty("user.dir");
		// a space in the folder: the outside tools must get each path whole
		Path tmp = Files.createTempDirectory("alsavo network");
		// The home folder gets an empty .AlsaVoClinicalQMRS folder, so any settings the program
		// keeps under user.home start empty for every run of the class.
		File home = tmp.resolve("home").toFile();
		home.mkdirs();
		new File(home, ".AlsaVoClinicalQMRS").mkdirs();
		System.setProperty("user.home", home.getPath());
		runDir = tmp.resolve("run").toFile();
		runDir.mkdirs();
		// The link lets lib resolve under the new user.dir without copying the tools. It needs a
		// file system that allows symbolic links, or createSymbolicLink throws and the whole class
		// fails.
		Files.createSymbolicLink(runDir.toPath().resolve("lib"), Paths.get(projectDir, "stubs", "lib"));
		System.setProperty("user.dir", runDir.getPath());
	}

	@AfterClass
	public static void restoreUserDir()
	{
		System.setProperty("user.dir", projectDir);
	}

	/**
	 * Deleting the ini file and clearing the cached instance keeps nodes saved by one test from
	 * showing up in the next.
	 */
	@Before
	public void freshNodeFile() throws Exception
	{
		new File(runDir, "DicomNetworkNodes.ini").delete();
		freshNodeFileInstance();
	}

	@After
	public void closeWindowsAndReceiver() throws Exception
	{
		// m_receiver stays null in tests that never call startReceiver. waitFor makes sure the
		// storescp has exited before the next test picks a port.
		if (m_receiver != null) {
			m_receiver.destroy();
			m_receiver.waitFor();
		}
		// Disposes every window, including message boxes left open, on the event thread and waits
		// until that is done.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
	}

	@Test
	public void nodesEditedInTheDefinerAreSavedAndReadBackByANewInstance() throws Exception
	{
		AlsaVoClinicalQMRSMainWindow main = new AlsaVoClinicalQMRSMainWindow();
		SwingUtilities.invokeAndWait(() -> menuItem(main, "Define DICOM network node properties...").doClick());
		// definerFrame throws unless a definer frame is showing, so the menu click must have
		// opened it by the time invokeAndWait returns.
		DicomNetworkNodeDefinerAndSelectionFrame frame = definerFrame();
		Object panel = field(frame, "m_panel");
		JTable table = (JTable) field(panel, "m_dicomNodeTable");
		// All edits and clicks run in one event-thread task, so no other event can come between a
		// row selection and its update.
		SwingUtilities.invokeAndWait(() -> {
			try {
				editRemoteNode(panel, table, 1, "PACS", "127.0.0.1", "11112", "PACSAE");
				editRemoteNode(panel, table, 2, "ARCHIVE", "127.0.0.1", "11113", "ARCHAE");
				text(panel, "m_localHostDICOMNameTextField").setText("WORKSTATION");
				text(panel, "m_localHostIPAddressTextField").setText("127.0.0.1");
				text(panel, "m_localHostPortNumberReceiveTextField").setText("11120");
				text(panel, "m_localHostPortNumberTransmitTextField").setText("11121");
				text(panel, "m_localHostAETitleReceiveTextField").setText("WSRX");
				text(panel, "m_localHostTransmitAETitleTextField").setText("WSTX");
				// the local host's Update, then a node's Update (which refills the local fields)
				((JButton) field(panel, "m_localhostUpdateData")).doClick();
				editRemoteNode(panel, table, 2, "ARCHIVE", "127.0.0.1", "11113", "ARCHAE");
				((JButton) field(panel, "m_OKButton")).doClick();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// OK is expected to dispose the frame. isDisplayable is false once a window is disposed.
		assertTrue(!frame.isDisplayable());

		// Clearing the instance forces getInstance to build a new object, so the values checked
		// below are the ones OK saved, not fields cached in memory.
		freshNodeFileInstance();
		DicomNetworkNodes nodes = DicomNetworkNodes.getInstance();
		// Row 2 was the last one edited, so it is expected to be the stored selection.
		assertEquals(2, nodes.getSelectedRemoteDicomNodeNumber());
		DicomNetworkNode pacs = nodes.getRemoteDicomNetworkNode(1);
		assertEquals("PACS", pacs.getNodeName());
		assertEquals(11112, pacs.getDicomReceivePortNumber());
		// host 1 keeps its own transmit port, not host 2's
		assertEquals(11112, pacs.getDicomTransmitPortNumber());
		DicomNetworkNode archive = nodes.getRemoteDicomNetworkNode(2);
		assertEquals("ARCHAE", archive.getReceiveAEtitle());
		assertEquals("127.0.0.1", archive.getIPaddressr());
		assertEquals(11113, archive.getDicomTransmitPortNumber());
		DicomNetworkNode local = nodes.getLocalHostDicomNetworkNode();
		assertEquals("WORKSTATION", local.getNodeName());
		assertEquals("WSTX", local.getTransmitAEtitle());
		assertEquals(11121, local.getDicomTransmitPortNumber());

		// Opening the definer again checks that the table selection and the boxes come back from
		// the saved file.
		SwingUtilities.invokeAndWait(() -> menuItem(main, "Define DICOM network node properties...").doClick());
		Object again = field(definerFrame(), "m_panel");
		assertEquals(2, ((JTable) field(again, "m_dicomNodeTable")).getSelectedRow());
		assertEquals("ARCHIVE", text(again, "m_selectedRemoteHostDicomNodeNameTextBox").getText());
		assertEquals("11113", text(again, "m_selectedRemoteHostDicomPortNumbertextBox").getText());
	}

	@Test
	public void nodesAreSavedRightAfterTheUserDraggedATableColumnElsewhere() throws Exception
	{
		AlsaVoClinicalQMRSMainWindow main = new AlsaVoClinicalQMRSMainWindow();
		SwingUtilities.invokeAndWait(() -> menuItem(main, "Define DICOM network node properties...").doClick());
		Object panel = field(definerFrame(), "m_panel");
		JTable table = (JTable) field(panel, "m_dicomNodeTable");
		SwingUtilities.invokeAndWait(() -> {
			try {
				editRemoteNode(panel, table, 2, "ARCHIVE", "127.0.0.1", "11113", "ARCHAE");
				// the name column dragged to the far right
				table.moveColumn(0, 3);
				((JButton) field(panel, "m_OKButton")).doClick();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		freshNodeFileInstance();
		DicomNetworkNode archive = DicomNetworkNodes.getInstance().getRemoteDicomNetworkNode(2);
		assertEquals("ARCHIVE", archive.getNodeName());
		assertEquals(11113, archive.getDicomReceivePortNumber());
		assertEquals("ARCHAE", archive.getReceiveAEtitle());
	}

	@Test
	public void aLocalHostPortThatIsNoIntegerIsRefusedAndTheOldOneKept() throws Exception
	{
		AlsaVoClinicalQMRSMainWindow main = new AlsaVoClinicalQMRSMainWindow();
		SwingUtilities.invokeAndWait(() -> menuItem(main, "Define DICOM network node properties...").doClick());
		Object panel = field(definerFrame(), "m_panel");
		JTextField port = text(panel, "m_localHostPortNumberReceiveTextField");
		String old = port.getText();
		// invokeLater is used because Update opens a modal message box, which would block an
		// invokeAndWait until answered. answerDialog closes it from this thread.
		SwingUtilities.invokeLater(() -> {
			port.setText("11x");
			try {
				((JButton) field(panel, "m_localhostUpdateData")).doClick();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals("Port number must be an integer", answerDialog(JOptionPane.OK_OPTION));
		// Runs after the message box is closed. The field must show the old port again before OK
		// saves.
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(old, port.getText());
			try {
				((JButton) field(panel, "m_OKButton")).doClick();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		freshNodeFileInstance();
		// The port saved after a refused entry must be the one the field held before, compared as
		// text.
		assertEquals(old, "" + DicomNetworkNodes.getInstance().getLocalHostDicomNetworkNode().getDicomReceivePortNumber());
	}

	@Test
	public void withNodeZeroStoredAsSelectedTheBoxesShowNodeZeroNotTheLocalHost() throws Exception
	{
		// Settings written straight into the node file. The frame built below reads them, with
		// node 0 stored as the selection.
		DicomNetworkNodeDefaults defs = DicomNetworkNodeDefaults.getInstance();
		defs.setProperty(DicomNetworkNodeDefaults.SELECTED_REMOTE_DICOM_HOST_NUMBER, "0");
		defs.setProperty(DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_0_NAME, "NODE0");
		defs.setProperty(DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_0_DICOM_RECEIVE_PORT, "4242");
		defs.setProperty(DicomNetworkNodeDefaults.LOCAL_HOST_NAME, "WORKSTATION");
		defs.setProperty(DicomNetworkNodeDefaults.LOCAL_HOST_DICOM_RECEIVE_PORT, "104");
		defs.save();
		// The frame is built directly on the event thread instead of through the menu.
		// definerFrame then finds it as the showing definer.
		SwingUtilities.invokeAndWait(() -> new DicomNetworkNodeDefinerAndSelectionFrame(new AlsaVoClinicalQMRSMainWindow()));
		Object panel = field(definerFrame(), "m_panel");
		assertEquals("NODE0", text(panel, "m_selectedRemoteHostDicomNodeNameTextBox").getText());
		assertEquals("4242", text(panel, "m_selectedRemoteHostDicomPortNumbertextBox").getText());
		// "Update node properties" right away must keep node 0 as it is
		SwingUtilities.invokeAndWait(() -> {
			try {
				((JButton) field(panel, "m_updateTableButton")).doClick();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		JTable table = (JTable) field(panel, "m_dicomNodeTable");
		assertEquals("NODE0", table.getValueAt(0, 0));
		// The table holds the port as an integer, 4242, not the text "4242".
		assertEquals(4242, table.getValueAt(0, 2));
	}

	@Test
	public void aDicomFileSentToTheSelectedNodeArrivesThere() throws Exception
	{
		File dicomFile = makeDicomFile("SEND^TEST", "SEND42");
		File received = startReceiver("ARCHAE");
		// startReceiver must run first, since selectReceiverAsNode stores m_receiverPort as node
		// 2's receive port.
		selectReceiverAsNode(2);

		DicomNetworkJobs jobs = new DicomNetworkJobs(new AlsaVoClinicalQMRSMainWindow(), new JMenu(), () -> new java.util.LinkedList<String>());
		// The send result is waited for with get(); an exit code of 0 is expected, and then a
		// message box naming the node.
		assertEquals(0, jobs.sendDicomFileToSelectedNode(dicomFile.getPath()).get().intValue());
		assertTrue(answerDialog(JOptionPane.OK_OPTION).contains("sent to ARCHIVE"));
		File[] files = received.listFiles();
		// storescp was started with -od pointing at this empty temp folder, so exactly one file
		// there means exactly one object arrived.
		assertEquals(1, files.length);
		assertTrue(dump(files[0]).contains("[SEND42]"));
	}

	@Test
	public void withoutASelectedNodeNothingIsSentAndTheUserIsTold() throws Exception
	{
		File dicomFile = makeDicomFile("SEND^TEST", "SEND44");
		// a fresh node file has no selection (-1)
		DicomNetworkJobs jobs = new DicomNetworkJobs(new AlsaVoClinicalQMRSMainWindow(), new JMenu(), () -> new java.util.LinkedList<String>());
		// The array starts with a marker string. If null is found later, the call really ran and
		// returned null, rather than never running.
		final Object[] worker = { "not run" };
		SwingUtilities.invokeLater(() -> worker[0] = jobs.sendDicomFileToSelectedNode(dicomFile.getPath()));
		assertTrue(answerDialog(JOptionPane.OK_OPTION).startsWith("No remote DICOM node is selected"));
		// An empty task on the event thread waits until the invokeLater task, with its assignment,
		// has finished after the box closed.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(null, worker[0]);
	}

	@Test
	public void theTransferrerSendsToTheNodeItIsGivenAndReportsAFailedSend() throws Exception
	{
		File dicomFile = makeDicomFile("SEND^TEST", "SEND43");
		File received = startReceiver("ARCHAE");
		selectReceiverAsNode(2);
		// node 0: nobody listens there
		DicomNetworkNodeDefaults defs = DicomNetworkNodeDefaults.getInstance();
		defs.setProperty(DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_0_IP_ADDRESS, "127.0.0.1");
		defs.setProperty(DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_0_DICOM_RECEIVE_AETITLE, "NOBODY");
		defs.setProperty(DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_0_DICOM_RECEIVE_PORT, "" + freePort());
		defs.save();

		// Node 0's port comes from freePort and nobody listens on it, so sending there must give a
		// non-zero result and leave the receive folder empty.
		assertNotEquals(0, new DicomFileOverNetworkTransferrer(0, dicomFile.getPath()).performDicomSendOfLocalDicomFileToSelectedRemoteNode());
		assertEquals(0, received.listFiles().length);
		// Here the stored selection is node 0, but the transferrer is given node 2. The file
		// arriving shows that the number passed in decides the target.
		defs.setProperty(DicomNetworkNodeDefaults.SELECTED_REMOTE_DICOM_HOST_NUMBER, "0");
		assertEquals(0, new DicomFileOverNetworkTransferrer(2, dicomFile.getPath()).performDicomSendOfLocalDicomFileToSelectedRemoteNode());
		assertEquals(1, received.listFiles().length);
	}

	@Test
	public void aScreenshotBecomesADicomFileWithTheSelectedImagesPatientAndIsSentOnRequest() throws Exception
	{
		File folder = new File(runDir, "mounted");
		folder.mkdirs();
		// One MR image of patient SHOT^PATIENT, written into a folder that is mounted in the
		// browser below.
		TestDicomFolder.writeImage(new File(folder, "t1.dcm"), "SHOT^PATIENT", "SHOT77", "19600303", "20250505", "Head", "7",
				4, "t1_tra", "7", 2, "0", "10", "500");
		File received = startReceiver("ARCHAE");
		selectReceiverAsNode(3);
		AlsaVoClinicalQMRSMainWindow main = new AlsaVoClinicalQMRSMainWindow();
		SwingUtilities.invokeAndWait(() -> main.setVisible(true));
		DicomDataLoaderPanel browser = DicomBrowsingTest.find(main.getContentPane(), DicomDataLoaderPanel.class);
		DicomBrowsingTest.mount(browser, folder);
		// Clicks the node three levels below the tree root, so the screenshot takes its patient
		// from the image just written.
		DicomBrowsingTest.click(browser.m_dicomDirectoryTree, browser.m_treeRoot.getChildAt(0).getChildAt(0).getChildAt(0));

		// The menu item leads to two message boxes in turn, so it is started with invokeLater. The
		// first box, answered with YES, names the file written; the second, answered with OK,
		// reports the send.
		SwingUtilities.invokeLater(() -> menuItem(main, "DICOM-ize screenshot of current display...").doClick());
		String question = answerDialog(JOptionPane.YES_OPTION);
		assertTrue(question, question.startsWith("DICOM file written: " + runDir));
		// The path is the text between the fixed prefix and the first newline of the message.
		String made = question.substring("DICOM file written: ".length(), question.indexOf("\n"));
		String header = dump(new File(made));
		assertTrue(header, header.contains("[SHOT^PATIENT]"));
		assertTrue(header.contains("[SHOT77]"));
		// dcmdump prints the SOP class UID followed by its name after an equals sign, which marks
		// the file as secondary capture.
		assertTrue(header.contains("=SecondaryCaptureImageStorage"));

		String sent = answerDialog(JOptionPane.OK_OPTION);
		assertTrue(sent, sent.contains("sent to ARCHIVE"));
		assertEquals(1, received.listFiles().length);
		assertTrue(dump(received.listFiles()[0]).contains("[SHOT77]"));
	}

	@Test
	public void aJpegBecomesADicomFileWithTheReferencePatient() throws Exception
	{
		File reference = makeDicomFile("JPEG^REFERENCE", "REF88");
		// A fresh temp folder under runDir keeps photo.jpg apart from other tests' files.
		File jpg = new File(Files.createTempDirectory(runDir.toPath(), "photos").toFile(), "photo.jpg");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_3BYTE_BGR), "jpg", jpg);
		DicomNetworkJobs jobs = new DicomNetworkJobs(new AlsaVoClinicalQMRSMainWindow(), new JMenu(), () -> new java.util.LinkedList<String>());
		String made = jobs.dicomizeJpeg(jpg, reference);
		assertNotNull(made);
		String header = dump(new File(made));
		assertTrue(header, header.contains("[JPEG^REFERENCE]"));
		assertTrue(header.contains("[REF88]"));
		// dcmdump shows each value in square brackets, so these checks look for exact values
		// anywhere in the header.
		assertTrue(header.contains("[1005]"));
		assertTrue(header.contains("[photo]"));
		assertTrue(header.contains("[1001]"));
		// the same JPEG after a new start numbers on instead of overwriting the first file
		String again = new DicomNetworkJobs(new AlsaVoClinicalQMRSMainWindow(), new JMenu(), null).dicomizeJpeg(jpg, reference);
		assertNotEquals(made, again);
		assertTrue(dump(new File(again)).contains("[1002]"));
	}

	// ---- helpers

	private Process m_receiver;
	/**
	 * Set by startReceiver; selectReceiverAsNode writes it into the node file, so the two must be
	 * called in that order.
	 */
	private int m_receiverPort;

	private File startReceiver(String aeTitle) throws Exception
	{
		// Each call gets its own new folder, so file counts only see this test's receiver.
		File received = Files.createTempDirectory(runDir.toPath(), "received").toFile();
		m_receiverPort = freePort();
		// +xa makes storescp accept all transfer syntaxes it supports. Its output goes to
		// storescp.log in the run folder rather than to the console.
		m_receiver = new ProcessBuilder("storescp", "-aet", aeTitle, "+xa", "-od", received.getPath(), "" + m_receiverPort)
				.redirectErrorStream(true).redirectOutput(new File(runDir, "storescp.log")).start();
		// Polls up to 200 times with 50 ms pauses, about ten seconds, until a connection succeeds;
		// each test connection is closed at once.
		for (int i = 0; i < 200; i++) {
			try (Socket s = new Socket("127.0.0.1", m_receiverPort)) {
				return received;
			} catch (IOException notYet) {
				Thread.sleep(50);
			}
		}
		throw new IllegalStateException("storescp did not start");
	}

	/**
	 * Makes node n (0, 2 or 3: node 1 spells its port keys otherwise) the receiver, and selects it.
	 */
	private void selectReceiverAsNode(int n)
	{
		// Key names are built from n as strings, so the same code serves any node number whose
		// keys follow the REMOTE_DICOM_HOST_n_ pattern.
		DicomNetworkNodeDefaults defs = DicomNetworkNodeDefaults.getInstance();
		defs.setProperty(DicomNetworkNodeDefaults.SELECTED_REMOTE_DICOM_HOST_NUMBER, "" + n);
		defs.setProperty("REMOTE_DICOM_HOST_" + n + "_NAME", "ARCHIVE");
		defs.setProperty("REMOTE_DICOM_HOST_" + n + "_IP_ADDRESS", "127.0.0.1");
		defs.setProperty("REMOTE_DICOM_HOST_" + n + "_DICOM_RECEIVE_AETITLE", "ARCHAE");
		defs.setProperty("REMOTE_DICOM_HOST_" + n + "_DICOM_RECEIVE_PORT", "" + m_receiverPort);
		// Along with the node, sets the local transmit AE title and port the sender uses, then
		// saves everything to the node file.
		defs.setProperty(DicomNetworkNodeDefaults.LOCAL_HOST_DICOM_TRANSMIT_AETITLE, "WSTX");
		defs.setProperty(DicomNetworkNodeDefaults.LOCAL_HOST_DICOM_TRANSMIT_PORT, "11121");
		defs.save();
	}

	static int freePort() throws IOException
	{
		// Port 0 lets the system pick a free port. The socket is closed on return, so the port is
		// free for the receiver or a node entry.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * A small image of series 5, instance 3, made with dcmtk (img2dcm, then dcmdjpeg to an
	 * uncompressed image).
	 */
	static File makeDicomFile(String patientName, String patientId) throws Exception
	{
		// Writes a blank 32 by 24 JPEG in the run folder, named by the patient ID, as input for
		// img2dcm.
		File jpg = new File(runDir, patientId + ".jpg");
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(32, 24, java.awt.image.BufferedImage.TYPE_3BYTE_BGR);
		javax.imageio.ImageIO.write(img, "jpg", jpg);
		File jpegDcm = new File(runDir, patientId + "_jpeg.dcm");
		// The -k options set patient name (0010,0010), patient ID (0010,0020), series number 5
		// (0020,0011), instance number 3 (0020,0013), study date and time, accession number and
		// modality MR.
		Process p = new ProcessBuilder("img2dcm", "-k", "0010,0010=" + patientName, "-k", "0010,0020=" + patientId,
				"-k", "0020,0011=5", "-k", "0020,0013=3", "-k", "0008,0020=20260101", "-k", "0008,0030=120000",
				"-k", "0008,0050=ACC1", "-k", "0008,0060=MR", jpg.getPath(), jpegDcm.getPath()).inheritIO().start();
		assertEquals(0, p.waitFor());
		File dcm = new File(runDir, patientId + ".dcm");
		// dcmdjpeg writes the JPEG-compressed object again as an uncompressed one. Each tool must
		// exit with 0, or the assert fails the test.
		p = new ProcessBuilder("dcmdjpeg", jpegDcm.getPath(), dcm.getPath()).inheritIO().start();
		assertEquals(0, p.waitFor());
		return dcm;
	}

	static String dump(File dicomFile) throws Exception
	{
		// Standard error is merged into the output, so dcmdump's warnings end up in the returned
		// text too.
		Process p = new ProcessBuilder("dcmdump", dicomFile.getPath()).redirectErrorStream(true).start();
		// The whole output is read before waitFor, so a full pipe cannot keep dcmdump from
		// exiting.
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	/**
	 * Answers the message box or question that shows up next, as the user's button would, and
	 * gives its text.
	 */
	static String answerDialog(int option) throws Exception
	{
		// inShowingDialog finds the option pane of a showing dialog; null means no box appeared,
		// and the test stops with a clear message.
		JOptionPane pane = DicomBrowsingTest.inShowingDialog(JOptionPane.class);
		if (pane == null)
		{
			throw new IllegalStateException("no message box");
		}
		// Setting the pane's value on the event thread closes its dialog as if that button had
		// been pressed.
		SwingUtilities.invokeAndWait(() -> pane.setValue(option));
		// The message is turned into a string by concatenation, so a null message reads as "null".
		return "" + pane.getMessage();
	}

	static void freshNodeFileInstance() throws Exception
	{
		// theInstance is private, so reflection sets it to null. The next getInstance then finds
		// no object built before.
		Field instance = DicomNetworkNodeDefaults.class.getDeclaredField("theInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	static DicomNetworkNodeDefinerAndSelectionFrame definerFrame()
	{
		// Gives the first definer frame that is showing; frames that are disposed or hidden are
		// skipped.
		for (Frame f : Frame.getFrames()) {
			if (f instanceof DicomNetworkNodeDefinerAndSelectionFrame && f.isShowing()) return (DicomNetworkNodeDefinerAndSelectionFrame) f;
		}
		throw new IllegalStateException("the node definer is not showing");
	}

	static void editRemoteNode(Object panel, JTable table, int row, String name, String ip, String port, String ae) throws Exception
	{
		// Selects the row before typing into the boxes and pressing update. Callers run this
		// inside invokeAndWait on the event thread.
		table.setRowSelectionInterval(row, row);
		text(panel, "m_selectedRemoteHostDicomNodeNameTextBox").setText(name);
		text(panel, "m_selectedRemoteHostDicomIPaddressTextBox").setText(ip);
		text(panel, "m_selectedRemoteHostDicomPortNumbertextBox").setText(port);
		text(panel, "m_selectedRemoteHostDicomAETitleTextbox").setText(ae);
		((JButton) field(panel, "m_updateTableButton")).doClick();
	}

	static JTextField text(Object owner, String name) throws Exception
	{
		// The field is read by name and cast; a field that is no JTextField ends in a
		// ClassCastException.
		return (JTextField) field(owner, name);
	}
}
