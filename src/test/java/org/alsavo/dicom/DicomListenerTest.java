package org.alsavo.dicom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.alsavo.automaticprocessing.AutomaticProcessingFileHandler;
import org.alsavo.data.SpectroscopyTestFiles;
import org.alsavo.io.dicom.DicomHandler;
import org.alsavo.main.AlsaVoClinicalQMRSMainWindow;
import org.alsavo.settings.GlobalSettings;
import org.alsavo.toolbars.DicomToolBar;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The listener started from the main window's toolbar receives DICOM files over the network
 * (dcmtk storescu to 127.0.0.1) and sorts them into patient/study/series folders; with
 * automatic processing switched on in the main window, a received CSI case is processed. The program runs
 * lib/dcmrcv from user.dir, a temp folder whose lib is the stand-ins' folder (as for the other
 * network jobs).
 */
public class DicomListenerTest
{
	static File runDir;
	static AlsaVoClinicalQMRSMainWindow main;
	static PrintStream out = System.out;
	static PrintStream err = System.err;

	@BeforeClass
	public static void setUpDirs() throws Exception
	{
		DicomNetworkJobsTest.setUpDirs();
		runDir = DicomNetworkJobsTest.runDir;
	}

	@AfterClass
	public static void restoreUserDir()
	{
		DicomNetworkJobsTest.restoreUserDir();
	}

	/**
	 * Stops the receiver the listener started, and gives the console back.
	 */
	@After
	public void stopReceiverAndCloseWindows() throws Exception
	{
		AutomaticProcessingFileHandler.setActive(false);
		ProcessHandle.current().descendants().filter(p -> p.info().command().orElse("").endsWith("storescp")).forEach(p -> p.destroy());
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
		System.setOut(out);
		System.setErr(err);
	}

	@Test
	public void filesReceivedAndFoundAtTheStartAreSortedByPatientStudySeriesAndANonDicomFileStays() throws Exception
	{
		File sent = TestDicomFolder.writeTwoPatients(new File(runDir, "sent"));
		File in = new File(runDir, "IN");
		File sorted = new File(runDir, "OUT");
		int port = defineLocalHostAndFolders(in, sorted);
		// found at the start: a file named by its SOP Instance UID, as a receiver writes it, and
		// a file that is no DICOM file
		Files.copy(new File(sent, "knee/IM0001").toPath(), in.toPath().resolve("MR." + TestDicomFolder.UID_ROOT + "2.2.5.1"));
		TestDicomFolder.writeText(new File(in, "notes.dcm"), 600);

		// a series without a description (it is optional)
		assertEquals(0, new ProcessBuilder("dcmodify", "-nb", "-ea", "(0008,103e)", "knee/IM0002").directory(sent).start().waitFor());
		DicomNetworkListenerPropertiesPanel panel = startListenerFromTheToolbar(port);
		Process storescu = new ProcessBuilder("storescu", "-aec", "ALSAVORX", "127.0.0.1", "" + port,
				"t2_a.dcm", "t2_b.dcm", "t2_c.dcm", "SVS0001", "knee/IM0002").directory(sent).inheritIO().start();
		assertEquals(0, storescu.waitFor());

		String jane = "DOE_JANE-19700101/20240115-101500/";
		String richard = "ROE_RICHARD-19800202/20240220-101500/5-t1_se_sag/";
		List<String> expected = Arrays.asList(jane + "2-t2_tse_tra/0001.dcm", jane + "2-t2_tse_tra/0002.dcm",
				jane + "2-t2_tse_tra/0003.dcm", jane + "3-svs_se_30/0001.dcm", richard + "0001.dcm", "ROE_RICHARD-19800202/20240220-101500/5-null/0002.dcm");
		waitFor(sorted, expected.size());
		assertEquals(new TreeSet<String>(expected), files(sorted));
		assertEquals(1, DicomHandler.getInstanceNr(DicomHandler.getDicomObject(new File(sorted, jane + "2-t2_tse_tra/0001.dcm").getPath())));
		assertEquals(new TreeSet<String>(Arrays.asList("notes.dcm")), files(in));
		SwingUtilities.invokeAndWait(() -> { });
		String console = ((JTextArea) DicomBrowsingTest.field(panel, "m_textAreaWithPopUpMenu")).getText();
		assertTrue(console, console.contains("Renaming and moving file : " + new File(in, "MR." + TestDicomFolder.UID_ROOT + "1.1.2.3")));
	}

	@Test
	public void aReceivedCsiCaseIsProcessedWithItsReferenceImagesWhenAutomaticProcessingIsOn() throws Exception
	{
		File sent = new File(runDir, "csi");
		SpectroscopyTestFiles.writeAll(sent);
		String[] files = {"loc_tra.dcm", "loc_cor.dcm", "loc_sag.dcm", "image0.dcm", "image1.dcm", "csi.dcm"};
		File root = new File(GlobalSettings.getInstance().getAlsavoRootDir());
		File results = new File(root, "results/PH0001_10_results.txt");
		File naaMap = new File(root, "maps/PH0001_10_NAA.mat");
		results.delete();
		naaMap.delete();
		File sorted = new File(runDir, "OUT2");
		int port = defineLocalHostAndFolders(new File(runDir, "IN2"), sorted);

		DicomNetworkListenerPropertiesPanel panel = startListenerFromTheToolbar(port);
		SwingUtilities.invokeAndWait(() -> DicomBrowsingTest.menuItem(main, "Automatic processing of received spectroscopy").doClick());
		ArrayList<String> storescu = new ArrayList<String>(Arrays.asList("storescu", "-aec", "ALSAVORX", "127.0.0.1", "" + port));
		storescu.addAll(Arrays.asList(files));
		assertEquals(0, new ProcessBuilder(storescu.subList(0, 10)).directory(sent).inheritIO().start().waitFor());
		// the CSI file comes once the incoming folder is empty again
		waitFor(sorted, 5);
		storescu.subList(5, 10).clear();
		assertEquals(0, new ProcessBuilder(storescu).directory(sent).inheritIO().start().waitFor());

		for (int i = 0; i < 1200 && !(results.isFile() && naaMap.isFile()); i++) {
			Thread.sleep(100);
		}
		assertTrue(results.isFile());
		assertTrue(naaMap.isFile());
		assertTrue(new File(sorted, "TEST_PHANTOM-19700101/20260101-undefined/10-csi_se_135/0001.dcm").isFile());
		SwingUtilities.invokeAndWait(() -> { });
		String console = ((JTextArea) DicomBrowsingTest.field(panel, "m_textAreaWithPopUpMenu")).getText();
		assertTrue(console, console.contains("Spectroscopy case added to the worklist : " + new File(sorted, "TEST_PHANTOM-19700101/20260101-undefined/10-csi_se_135/0001.dcm")));
		assertTrue(console, console.contains("10-csi_se_135/0001.dcm : 3 reference image(s)"));
	}

	@Test
	public void cancellingTheIncomingFolderChooserKeepsTheIncomingFolder() throws Exception
	{
		File in = new File(runDir, "IN3");
		defineLocalHostAndFolders(in, new File(runDir, "OUT3"));
		DicomNetworkListenerPropertiesPanel panel = openListenerFromTheToolbar();
		JButton set = (JButton) DicomBrowsingTest.field(panel, "m_setIncomingDicomFilePathButton");
		SwingUtilities.invokeLater(() -> set.doClick());
		javax.swing.JFileChooser chooser = DicomBrowsingTest.inShowingDialog(javax.swing.JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> chooser.cancelSelection());
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(in.getPath(), DicomNetworkNodeDefaults.getInstance().getProperty(DicomNetworkNodeDefaults.CURRENT_RENAME_INPUT_PATH));
		assertEquals(in.getAbsolutePath(), ((javax.swing.JLabel) DicomBrowsingTest.field(panel, "m_incomingDicomPathLabel")).getText());
	}

	/**
	 * The local host node (AE title ALSAVORX on a free port of 127.0.0.1) and the listener's
	 * folders, as the node definer and the listener window save them. Gives the port.
	 */
	static int defineLocalHostAndFolders(File in, File sorted) throws Exception
	{
		in.mkdirs();
		sorted.mkdirs();
		new File(runDir, "DicomNetworkNodes.ini").delete();
		DicomNetworkJobsTest.freshNodeFileInstance();
		int port = DicomNetworkJobsTest.freePort();
		DicomNetworkNodeDefaults defs = DicomNetworkNodeDefaults.getInstance();
		defs.setProperty(DicomNetworkNodeDefaults.LOCAL_HOST_IP_ADDRESS, "127.0.0.1");
		defs.setProperty(DicomNetworkNodeDefaults.LOCAL_HOST_DICOM_RECEIVE_AETITLE, "ALSAVORX");
		defs.setProperty(DicomNetworkNodeDefaults.LOCAL_HOST_DICOM_RECEIVE_PORT, "" + port);
		defs.setProperty(DicomNetworkNodeDefaults.CURRENT_RENAME_INPUT_PATH, in.getPath());
		defs.setProperty(DicomNetworkNodeDefaults.CURRENT_RENAME_TO_DICOM_DIRECTORY, sorted.getPath());
		defs.setProperty(DicomNetworkNodeDefaults.CURRENT_INTERMEDIATE_DICOM_CREATION_DIRECTORY, runDir.getPath());
		defs.save();
		return port;
	}

	/**
	 * Opens the listener window with the main window's toolbar button, presses its start button
	 * and waits until the receiver takes connections. Gives the window's panel.
	 */
	static DicomNetworkListenerPropertiesPanel startListenerFromTheToolbar(int port) throws Exception
	{
		DicomNetworkListenerPropertiesPanel panel = openListenerFromTheToolbar();
		JButton start = (JButton) DicomBrowsingTest.field(panel, "m_startDicomNetworkListenerButton");
		SwingUtilities.invokeAndWait(() -> start.doClick());
		for (int i = 0; i < 400; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return panel;
			} catch (IOException notYet) {
				Thread.sleep(50);
			}
		}
		throw new IllegalStateException("the receiver did not start: " + ((JTextArea) DicomBrowsingTest.field(panel, "m_textAreaWithPopUpMenu")).getText());
	}

	/**
	 * Opens the listener window with the main window's toolbar button. Gives the window's panel.
	 */
	static DicomNetworkListenerPropertiesPanel openListenerFromTheToolbar() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			main = new AlsaVoClinicalQMRSMainWindow();
			main.setVisible(true);
			for (JButton b : buttons(main.getContentPane())) {
				if (DicomToolBar.DICOM_NETWORK_LISTENER.equals(b.getActionCommand())) b.doClick();
			}
		});
		DicomNetworkListenerPropertiesPanel panel = null;
		for (Frame f : Frame.getFrames()) {
			if (f instanceof DicomNetworkListenerPropertiesFrame && f.isShowing()) panel = (DicomNetworkListenerPropertiesPanel) ((DicomNetworkListenerPropertiesFrame) f).getContentPane();
		}
		return panel;
	}

	static List<JButton> buttons(java.awt.Container c)
	{
		List<JButton> found = new ArrayList<JButton>();
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof JButton) found.add((JButton) child);
			if (child instanceof java.awt.Container) found.addAll(buttons((java.awt.Container) child));
		}
		return found;
	}

	/**
	 * Waits until the folder tree holds n files (not longer than a minute).
	 */
	static void waitFor(File dir, int n) throws Exception
	{
		for (int i = 0; i < 600 && files(dir).size() < n; i++) {
			Thread.sleep(100);
		}
	}

	/**
	 * The files below the folder, by their paths relative to it.
	 */
	static TreeSet<String> files(File dir) throws IOException
	{
		TreeSet<String> files = new TreeSet<String>();
		Files.walk(dir.toPath()).filter(Files::isRegularFile).forEach(p -> files.add(dir.toPath().relativize(p).toString()));
		return files;
	}
}
