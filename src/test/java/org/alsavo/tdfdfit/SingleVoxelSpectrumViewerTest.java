package org.alsavo.tdfdfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.alsavo.data.SpectroscopyTestFiles;
import org.alsavo.dicom.DicomBrowsingTest;
import org.alsavo.dicom.DicomDataLoaderPanel;
import org.alsavo.main.AlsaVoClinicalQMRSMainWindow;
import org.alsavo.xyplot.Curve;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.FileMetaInformation;
import com.pixelmed.dicom.IntegerStringAttribute;
import com.pixelmed.dicom.TagFromName;
import com.pixelmed.dicom.TransferSyntax;
import com.pixelmed.dicom.UniqueIdentifierAttribute;

/**
 * The single-voxel viewer and its dialogs, and writing the shown signal to text, from
 * the main window's DICOM menu on an SVS series of two files with peaks at 2.0 and 3.2 ppm.
 */
public class SingleVoxelSpectrumViewerTest {
	static File home;
	static AlsaVoClinicalQMRSMainWindow main;

	@BeforeClass
	public static void mountTwoSingleVoxelFiles() throws Exception {
		home = Files.createTempDirectory("alsavosvs").toFile();
		System.setProperty("user.home", home.getPath());
		File dir = new File(home, "dicom");
		dir.mkdirs();
		String[] refs = {"1.2.3.1", "1.2.3.2", "1.2.3.3"};
		for (int instance = 1; instance <= 2; instance++) {
			File file = new File(dir, "svs" + instance + ".dcm");
			SpectroscopyTestFiles.writeSpectroscopy(file, SpectroscopyTestFiles.SVS_SERIES_UID, "svs_se_30", 1, 1, 20, 20, new double[] {20, 20, 20}, refs, false);
			// the second file of the series: its own instance UID and number
			AttributeList list = new AttributeList();
			list.read(file);
			list.remove(TagFromName.MediaStorageSOPInstanceUID);
			UniqueIdentifierAttribute uid = new UniqueIdentifierAttribute(TagFromName.SOPInstanceUID);
			uid.addValue(SpectroscopyTestFiles.SVS_SERIES_UID + ".1." + instance);
			list.put(uid);
			IntegerStringAttribute number = new IntegerStringAttribute(TagFromName.InstanceNumber);
			number.addValue(instance);
			list.put(number);
			FileMetaInformation.addFileMetaInformation(list, TransferSyntax.ExplicitVRLittleEndian, "ALSAVOTEST");
			list.write(file, TransferSyntax.ExplicitVRLittleEndian, true, true);
		}
		SwingUtilities.invokeAndWait(() -> main = new AlsaVoClinicalQMRSMainWindow());
		DicomDataLoaderPanel browser = DicomBrowsingTest.find(main.getContentPane(), DicomDataLoaderPanel.class);
		SwingUtilities.invokeAndWait(() -> browser.mountDirectory(dir.getPath()));
		JTree tree = DicomBrowsingTest.find(browser, JTree.class);
		TreeNode[] series = new TreeNode[1];
		// the folder is read in the background: wait for the series to be listed
		for (int wait = 0; wait < 300 && series[0] == null; wait++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> {
				for (int r = 0; r < tree.getRowCount(); r++) {
					tree.expandRow(r);
					series[0] = tree.getPathForRow(r).getLastPathComponent().toString().contains("svs_se_30")
							? (TreeNode) tree.getPathForRow(r).getLastPathComponent() : series[0];
				}
			});
		}
		DicomBrowsingTest.click(tree, series[0]);
	}

	/** DICOM > Show selected single-voxel spectra: the viewer of the series' two files. */
	static MRMeasuredClinicalSVSSpectrumViewer openViewer() throws Exception {
		for (int m = 0; m < main.getJMenuBar().getMenuCount(); m++) {
			if (button(main.getJMenuBar().getMenu(m), "Show selected single-voxel spectra") != null) {
				choose(main.getJMenuBar().getMenu(m), "Show selected single-voxel spectra", false);
			}
		}
		SingleVoxelSpectrumViewerFrame frame = window(SingleVoxelSpectrumViewerFrame.class);
		return DicomBrowsingTest.find(frame.getContentPane(), MRMeasuredClinicalSVSSpectrumViewer.class);
	}

	/** The newest showing window of the type. */
	static <T extends Window> T window(Class<T> type) throws Exception {
		for (int wait = 0; wait < 100; wait++) {
			SwingUtilities.invokeAndWait(() -> { });
			Window[] windows = Window.getWindows();
			for (int i = windows.length - 1; i >= 0; i--) {
				if (type.isInstance(windows[i]) && windows[i].isShowing()) {
					return type.cast(windows[i]);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError(type.getSimpleName() + " did not open");
	}

	/** Clicks the button or (popup) menu item whose text starts so; later if it opens a modal dialog. */
	static void choose(Container container, String text, boolean later) throws Exception {
		AbstractButton button = button(container, text);
		assertNotNull(text, button);
		if (later) {
			SwingUtilities.invokeLater(() -> button.doClick());
		} else {
			SwingUtilities.invokeAndWait(() -> button.doClick());
		}
	}

	static AbstractButton button(Container container, String text) {
		for (Component c : container instanceof JMenu ? ((JMenu) container).getMenuComponents() : container.getComponents()) {
			AbstractButton found = (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText().substring(0, Math.min(text.length(), ((AbstractButton) c).getText().length()))))
					? (AbstractButton) c : (c instanceof Container) ? button((Container) c, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The last shown curve with the label: that of the current data set. */
	static Curve shownCurve(MRMeasuredClinicalSVSSpectrumViewer viewer, String label) {
		Curve shown = null;
		for (Curve curve : viewer.m_curves) {
			shown = curve.getLabel().equals(label) ? curve : shown;
		}
		return shown;
	}

	static float[] shown(MRMeasuredClinicalSVSSpectrumViewer viewer, String label) {
		return shownCurve(viewer, label).getYvalues();
	}

	@Test
	public void viewerShowsBothFilesWithTheirPeaksAtThePpmPutIn() throws Exception {
		MRMeasuredClinicalSVSSpectrumViewer viewer = openViewer();
		int shownSpectra = 0;
		for (Curve curve : viewer.m_curves) {
			if (!curve.getLabel().equals("absorption")) {
				continue;
			}
			float[] ppm = curve.getXvalues();
			double halfWidth = SpectroscopyTestFiles.BANDWIDTH / 2 / SpectroscopyTestFiles.FREQUENCY_MHZ;
			assertEquals(SpectroscopyTestFiles.PPM_REFERENCE - halfWidth, ppm[0], 1e-4);
			float[] y = curve.getYvalues();
			int max = 0;
			for (int k = 0; k < y.length; k++) {
				max = y[k] > y[max] ? k : max;
			}
			assertEquals(SpectroscopyTestFiles.CHO_PPM, ppm[max], 0.01);
			int naa = Math.round((float) ((SpectroscopyTestFiles.NAA_PPM - ppm[0]) / (ppm[1] - ppm[0])));
			assertTrue(y[naa] > y[naa - 5] && y[naa] > y[naa + 5] && y[naa] > y[max] / 4);
			shownSpectra++;
		}
		assertEquals(2, shownSpectra);
		// the frame is as wide as the spectrum, not as the status line's text
		assertEquals(viewer.getPreferredSize().width, viewer.getWidth());
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(viewer).dispose());
	}

	/**
	 * The rules of the dialogs on the current data set: the first-point factor adds (f - 1) FID[0]
	 * to every point of the spectrum, zero filling x2 doubles the points, a 90 degree zero-order
	 * phase turns the dispersion into the absorption and minus the absorption into the dispersion,
	 * and the baseline spline runs through the nodes clicked in the baseline definer.
	 */
	@Test
	public void dialogsChangeTheShownSpectrumAsTheirRulesSay() throws Exception {
		MRMeasuredClinicalSVSSpectrumViewer viewer = openViewer();
		choose(viewer.m_popupmenu, "Dispersion", false);
		float[] absorption = shown(viewer, "absorption");

		choose(viewer.m_popupmenu, "First FID point", false);
		SingleVoxelFirstSamplePointMultiplicatorControl factor = window(SingleVoxelFirstSamplePointMultiplicatorControl.class);
		SwingUtilities.invokeAndWait(() -> DicomBrowsingTest.find(factor, JTextField.class).setText("2"));
		choose(factor, "Apply", false);
		float[] multiplied = shown(viewer, "absorption");
		float fid0 = (float) (SpectroscopyTestFiles.NAA_AMPLITUDE + SpectroscopyTestFiles.CHO_AMPLITUDE);
		for (int k = 0; k < absorption.length; k += 100) {
			assertEquals(absorption[k] + fid0, multiplied[k], 1e-3 * Math.abs(absorption[k]) + 1e-3);
		}

		choose(viewer.m_popupmenu, "Zero filling", false);
		ZeroFillParameterDefinitionControl zeroFill = window(ZeroFillParameterDefinitionControl.class);
		// data set 1 chosen while the dialog of data set 2 is open: the factor still goes to data set 2
		choose(viewer.m_popupmenu, "1: ", false);
		// and a dialog opened on data set 1 meanwhile and cancelled leaves both data sets as they were
		choose(viewer.m_popupmenu, "First FID point", false);
		choose(window(SingleVoxelFirstSamplePointMultiplicatorControl.class), "Cancel", false);
		SwingUtilities.invokeAndWait(() -> DicomBrowsingTest.find(zeroFill, JSpinner.class).setValue(2.0f));
		choose(zeroFill, "Apply", false);
		assertEquals(2 * SpectroscopyTestFiles.N, shown(viewer, "absorption").length);
		assertEquals(SpectroscopyTestFiles.N, viewer.m_curves.get(0).getSize());
		choose(viewer.m_popupmenu, "2: ", false);

		float[] before = shown(viewer, "absorption");
		float[] dispersionBefore = shown(viewer, "dispersion");
		choose(viewer.m_popupmenu, "Zero- and first-order phase", false);
		SpectrumPhasingDefinitionControl phase = window(SpectrumPhasingDefinitionControl.class);
		JSlider zeroOrder = DicomBrowsingTest.find(phase, JSlider.class);
		assertEquals(180, zeroOrder.getMaximum());
		SwingUtilities.invokeAndWait(() -> zeroOrder.setValue(90));
		choose(phase, "Apply", false);
		float[] after = shown(viewer, "absorption");
		float[] dispersionAfter = shown(viewer, "dispersion");
		for (int k = 0; k < after.length; k += 100) {
			assertEquals(-dispersionBefore[k], after[k], 1e-3 * Math.abs(after[k]) + 1e-3);
			assertEquals(before[k], dispersionAfter[k], 1e-3 * Math.abs(before[k]) + 1e-3);
		}

		choose(viewer.m_popupmenu, "Baseline spline nodes", false);
		Frame baselineFrame = window(Frame.class);
		MRSpectrumBaselineGUIPropertiesDefiner definer = DicomBrowsingTest.find(baselineFrame, MRSpectrumBaselineGUIPropertiesDefiner.class);
		for (double at : new double[] {0.3, 0.55, 0.8}) {
			int x = definer.getWidth() / 10 + (int) (at * 8 * definer.getWidth() / 10);
			SwingUtilities.invokeAndWait(() -> definer.dispatchEvent(new MouseEvent(definer, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
					InputEvent.BUTTON1_DOWN_MASK, x, definer.getHeight() / 2, 1, false, MouseEvent.BUTTON1)));
		}
		Vector<Point2D.Double> nodes = definer.getOrderedSplineNodeList();
		assertEquals(5, nodes.size());
		float[] x = definer.m_curves.get(1).getXvalues();
		float[] spline = definer.m_curves.get(1).getYvalues();
		assertEquals("spline", definer.m_curves.get(1).getLabel());
		for (Point2D.Double node : nodes) {
			int k = 0;
			while (k < x.length - 2 && (x[k + 1] - node.x) * (x[1] - x[0]) < 0) {
				k++;
			}
			// between the two curve points around the node the spline passes the node's value
			double between = spline[k] + (spline[k + 1] - spline[k]) * (node.x - x[k]) / (x[k + 1] - x[k]);
			assertEquals(node.y, between, 1e-3 * Math.abs(node.y) + 0.05);
		}
		SwingUtilities.invokeAndWait(() -> {
			baselineFrame.dispose();
			SwingUtilities.getWindowAncestor(viewer).dispose();
		});
	}

	/** The shown absorption with its ppm axis, written over a longer file, is all it holds. */
	@Test
	public void writingTheShownSpectrumOverALongerFileGivesItsValuesOnly() throws Exception {
		File target = new File(home, "spectrum.txt");
		Files.write(target.toPath(), "9.0\r\n".repeat(5000).getBytes());
		MRMeasuredClinicalSVSSpectrumViewer viewer = openViewer();
		choose(viewer.m_popupmenu, "Absorption spectrum with ppm axis", true);
		JFileChooser chooser = DicomBrowsingTest.find(window(JDialog.class), JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(target);
			chooser.approveSelection();
		});
		// the file is written once the modal dialog has returned, in the menu item's event
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> { });
		Curve curve = shownCurve(viewer, "absorption");
		List<String> lines = Files.readAllLines(target.toPath());
		int n = curve.getSize();
		assertEquals(1 + 2 * n, lines.size());
		assertEquals("" + n, lines.get(0));
		for (int k = 0; k < n; k++) {
			assertEquals(curve.getXvalues()[k], Float.parseFloat(lines.get(1 + k)), 0);
			assertEquals(curve.getYvalues()[k], Float.parseFloat(lines.get(1 + n + k)), 0);
		}
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(viewer).dispose());
	}
}
