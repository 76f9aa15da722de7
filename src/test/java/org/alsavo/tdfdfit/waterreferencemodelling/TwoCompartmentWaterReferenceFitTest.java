/*
 * Builds a folder of synthetic DICOM water series whose mean spectral magnitude follows a known
 * two-compartment decay, mounts it once in a shared main window, and then drives the water
 * reference fit frame through its tree popup menu and buttons as a user would. Swing actions that
 * raise a modal message are queued with invokeLater, so the test thread stays free to find and
 * close that message with dismissMessage. The first test checks the fitted parameters against the
 * known ones and that Accept stores the displayed numbers. The second checks the messages and
 * status for series without a single voxel spectrum.
 */
package org.alsavo.tdfdfit.waterreferencemodelling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.CodeStringAttribute;
import com.pixelmed.dicom.LongStringAttribute;
import com.pixelmed.dicom.TagFromName;
import com.pixelmed.dicom.TransferSyntax;

import org.alsavo.data.SpectroscopyTestFiles;
import org.alsavo.dicom.DicomBrowsingTest;
import org.alsavo.dicom.DicomDataLoaderPanel;
import org.alsavo.main.AlsaVoClinicalQMRSMainWindow;
import org.alsavo.tdfdfit.CopyAndPastableResultAsTextDisplayer;
import org.alsavo.tdfdfit.SingleVoxelMeasuredSpectralData;
import org.alsavo.tdfdfit.quantitativeresults.QuantitativeSVSContextDataContainer;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The two-compartment water reference fit, opened by Tools > Water reference fit on the
 * folder mounted in the main window's browser. The folder holds unsuppressed water single voxels
 * at six TEs whose decay value (mean spectral magnitude) is A1 e^(-TE/TC1) + A2 e^(-TE/TC2), one
 * at the metabolite TE, and an image series.
 */
public class TwoCompartmentWaterReferenceFitTest {
	/**
	 * The fast compartment dominates early and the slow one late: decay(20) ≈ 545.2 + 294.1 =
	 * 839.3, while decay(640) ≈ 0.2 + 158.2 = 158.4.
	 */
	static final double A1 = 700, TC1 = 80, A2 = 300, TC2 = 1000;
	/**
	 * The TEs double from 20 to 640 ms, and each file's description is water_te plus the integer
	 * TE, which choose matches by name.
	 */
	static final double[] DECAY_TES = {20, 40, 80, 160, 320, 640};
	/**
	 * Created once on the event thread in mountWaterSeries and shared by both tests.
	 */
	static AlsaVoClinicalQMRSMainWindow main;

	/** On resonance with T2* 50 ms, scaled so that its mean spectral magnitude is the amplitude. */
	static float[] waterFid(double amplitude) {
		float[] re = new float[SpectroscopyTestFiles.N], im = new float[SpectroscopyTestFiles.N];
		for (int t = 0; t < re.length; t++) {
			// t / BANDWIDTH is the sample time in seconds; dividing by 0.05 gives a 50 ms decay
			// constant, and the zero imaginary channel keeps the line at zero frequency.
			re[t] = (float) Math.exp(-t / SpectroscopyTestFiles.BANDWIDTH / 0.05);
		}
		double meanMagnitude = 0;
		for (float m : new SingleVoxelMeasuredSpectralData(re, im).getMagnitudeChannelFD()) {
			// Dividing each magnitude by the point count inside the loop yields the mean directly.
			meanMagnitude += m / re.length;
		}
		float[] fid = new float[2 * re.length];
		for (int t = 0; t < re.length; t++) {
			// One positive factor, amplitude / meanMagnitude, rescales the whole signal; the odd
			// (imaginary) slots stay zero.
			fid[2 * t] = (float) (re[t] * amplitude / meanMagnitude);
		}
		return fid;
	}

	/**
	 * Example: decay(30) = 700 e^-0.375 + 300 e^-0.03 ≈ 481.1 + 291.1 = 772.2, the amplitude the
	 * reference file gets.
	 */
	static double decay(double te) {
		return A1 * Math.exp(-te / TC1) + A2 * Math.exp(-te / TC2);
	}

	@BeforeClass
	public static void mountWaterSeries() throws Exception {
		File home = SpectroscopyTestFiles.newHome();
		File dir = new File(home, "dicom");
		dir.mkdirs();
		// Each file gets a distinct UID built from this one: the bare suffix for the reference,
		// plus the index for the decay files, plus ".9" for the image.
		String uid = SpectroscopyTestFiles.STUDY_UID + ".20";
		SpectroscopyTestFiles.writeSingleVoxel(new File(dir, "ref.dcm"), uid, "water_ref_te30", 20, 30, waterFid(decay(30)));
		for (int i = 0; i < DECAY_TES.length; i++) {
			SpectroscopyTestFiles.writeSingleVoxel(new File(dir, "te" + i + ".dcm"), uid + i, "water_te" + (int) DECAY_TES[i], 21 + i, DECAY_TES[i], waterFid(decay(DECAY_TES[i])));
		}
		SpectroscopyTestFiles.writeImage(new File(dir, "image.dcm"), uid + ".9", "t2_tra", 30, 1, new double[] {1, 0, 0, 0, 1, 0}, new double[] {-127, -127, 0});
		// a diffusion tensor object: Siemens non-image data that holds no spectrum
		File tensor = new File(dir, "dti.dcm");
		// A Siemens CSI file is written, then its ImageType and SeriesDescription are replaced and
		// it is written back, giving the dti_tensor series the second test expects to hold no
		// spectrum.
		SpectroscopyTestFiles.writeSiemensCSI(tensor);
		AttributeList list = new AttributeList();
		list.read(tensor.getPath());
		Attribute type = new CodeStringAttribute(TagFromName.ImageType), description = new LongStringAttribute(TagFromName.SeriesDescription);
		for (String value : new String[] {"DERIVED", "PRIMARY", "TENSOR"}) {
			type.addValue(value);
		}
		description.addValue("dti_tensor");
		list.put(type);
		list.put(description);
		list.write(tensor, TransferSyntax.ExplicitVRLittleEndian, true, true);
		SwingUtilities.invokeAndWait(() -> main = new AlsaVoClinicalQMRSMainWindow());
		DicomDataLoaderPanel browser = DicomBrowsingTest.find(main.getContentPane(), DicomDataLoaderPanel.class);
		DicomBrowsingTest.mount(browser, dir);
	}

	@Test
	public void theFitReturnsTheKnownCompartmentsAndAcceptStoresTheShownValues() throws Exception {
		TwoCompartmentWaterReferenceModelFittingFrame frame = openFrame();
		choose(frame, "water_ref_te30", "water_ref_te30", "Set as reference water signal (same TE)");
		choose(frame, "water_te20", "water_te640", "Set as two-compartment water signals");
		SwingUtilities.invokeAndWait(() -> button(frame, "Fit signals").doClick());
		// Polls every 100 ms for up to 60 s; the loop itself does not fail on timeout.
		for (int wait = 0; wait < 600 && frame.getTwoCompartmentModelFittingStatus() != TwoCompartmentWaterReferenceModelFittingFrame.COMPARTMENTS_FITTED_ID; wait++) {
			Thread.sleep(100);
		}
		// the set chosen once more after a fit, as a user who changes it: the reference stays set,
		// the fit is to be done anew
		choose(frame, "water_te20", "water_te640", "Set as two-compartment water signals");
		assertEquals(TwoCompartmentWaterReferenceModelFittingFrame.REFERENCE_WATER_STATUS_OK_ID, frame.getReferenceSignalStatus());
		assertEquals(TwoCompartmentWaterReferenceModelFittingFrame.COMPARTMENTS_NOT_FITTED_ID, frame.getTwoCompartmentModelFittingStatus());
		// Result windows of the first fit are disposed so the search below can only find the
		// second fit's window.
		SwingUtilities.invokeAndWait(() -> { for (Frame f : Frame.getFrames()) if (f instanceof CopyAndPastableResultAsTextDisplayer) f.dispose(); });
		// while the fit runs, the set is not loaded anew under it
		SwingUtilities.invokeLater(() -> {
			button(frame, "Fit signals").doClick();
			uncheckedChoose(frame, "water_te20", "water_te640", "Set as two-compartment water signals");
		});
		assertEquals("<HTML> A fit is running <BR> Please wait until it has finished</HTML>", dismissMessage());
		CopyAndPastableResultAsTextDisplayer result = null;
		// Waits up to 60 s for both a showing result window and the fitted status; the last
		// showing displayer found is kept.
		for (int wait = 0; wait < 600 && (result == null || frame.getTwoCompartmentModelFittingStatus() != TwoCompartmentWaterReferenceModelFittingFrame.COMPARTMENTS_FITTED_ID); wait++) {
			Thread.sleep(100);
			for (Frame f : Frame.getFrames()) {
				if (f instanceof CopyAndPastableResultAsTextDisplayer && f.isShowing()) {
					result = (CopyAndPastableResultAsTextDisplayer) f;
				}
			}
		}
		assertNotNull("no fit result shown", result);
		String text = DicomBrowsingTest.find(result.getContentPane(), JTextArea.class).getText();
		double[][] shown = {shown(text, "A[1 ]"), shown(text, "TC[1]"), shown(text, "A[2 ]"), shown(text, "TC[2]")};
		// the random search reaches the minimum from one side, its mean up to about two spreads off
		double[] known = {A1, TC1, A2, TC2};
		// Each fitted value must lie within three of its own reported spreads of the value used to
		// build the data.
		for (int p = 0; p < 4; p++) {
			assertEquals(text, known[p], shown[p][0], 3 * shown[p][1]);
		}

		SwingUtilities.invokeAndWait(() -> button(frame, "Accept & Quit").doClick());
		QuantitativeSVSContextDataContainer stored = QuantitativeSVSContextDataContainer.getInstance();
		double[] values = {stored.getAmp1_TCM(), stored.getTC1_TCM(), stored.getAmp2_TCM(), stored.getTC2_TCM()};
		double[] errors = {stored.getErrAmp1_TCM(), stored.getErrTC1_TCM(), stored.getErrAmp2_TCM(), stored.getErrTC2_TCM()};
		for (int p = 0; p < 4; p++) {
			// The relative tolerance of 1e-4 allows the printed digits to differ slightly from the
			// stored doubles while still requiring that the stored numbers are the ones displayed.
			assertEquals(shown[p][0], values[p], 1E-4 * shown[p][0]);
			assertEquals(shown[p][1], errors[p], 1E-4 * shown[p][1]);
		}
		assertTrue(!frame.isVisible());
		result.dispose();
	}

	@Test
	public void seriesWithoutSingleVoxelSpectraAreRefusedWhereSpectraAreExpected() throws Exception {
		TwoCompartmentWaterReferenceModelFittingFrame frame = openFrame();
		// Queued, because each refused choice shows a modal message that dismissMessage closes
		// from the test thread.
		SwingUtilities.invokeLater(() -> uncheckedChoose(frame, "t2_tra", "t2_tra", "Set as two-compartment water signals"));
		assertEquals("<HTML> Cannot start fitting  <BR> Image data selected; SVS-data expected!</HTML>", dismissMessage());
		SwingUtilities.invokeLater(() -> uncheckedChoose(frame, "t2_tra", "t2_tra", "Set as reference water signal (same TE)"));
		assertTrue(dismissMessage().startsWith("<HTML> Series contains image data"));
		String noSpectrum = "<HTML> Cannot start fitting  <BR> No SVS data in the selected series; SVS-data expected!</HTML>";
		SwingUtilities.invokeLater(() -> uncheckedChoose(frame, "dti_tensor", "dti_tensor", "Set as two-compartment water signals"));
		assertEquals(noSpectrum, dismissMessage());
		SwingUtilities.invokeLater(() -> uncheckedChoose(frame, "dti_tensor", "dti_tensor", "Set as reference water signal (same TE)"));
		assertEquals(noSpectrum, dismissMessage());
		// with no series selected, Load selected signals loads nothing
		SwingUtilities.invokeAndWait(() -> {
			// With the selection cleared the load button has no series, so the reference status
			// must stay initial.
			DicomBrowsingTest.find(frame.getContentPane(), JTree.class).clearSelection();
			button(frame, "Load selected signals").doClick();
		});
		assertEquals(TwoCompartmentWaterReferenceModelFittingFrame.REFERENCE_WATER_STATUS_INITIAL_ID, frame.getReferenceSignalStatus());
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	/**
	 * Runnable lambdas cannot throw checked exceptions, so any exception from choose is rethrown
	 * as the cause of a RuntimeException.
	 */
	private static void uncheckedChoose(TwoCompartmentWaterReferenceModelFittingFrame frame, String first, String last, String item) {
		try {
			choose(frame, first, last, item);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Tools > Water reference fit; its modal hint is dismissed. */
	static TwoCompartmentWaterReferenceModelFittingFrame openFrame() throws Exception {
		// The menu action shows a modal hint; it is queued so dismissMessage can wait for it and
		// close it before the showing frame is searched.
		SwingUtilities.invokeLater(() -> DicomBrowsingTest.menuItem(main, "Water reference fit").doClick());
		assertTrue(dismissMessage().startsWith("Please define"));
		for (Frame f : Frame.getFrames()) {
			if (f instanceof TwoCompartmentWaterReferenceModelFittingFrame && f.isShowing()) {
				return (TwoCompartmentWaterReferenceModelFittingFrame) f;
			}
		}
		throw new AssertionError("no water reference frame");
	}

	/**
	 * Selects the series rows from first to last in the frame's tree, right-clicks the last one
	 * (its files fill the table) and chooses the item of the popup menu.
	 */
	static void choose(TwoCompartmentWaterReferenceModelFittingFrame frame, String first, String last, String item) throws Exception {
		JTree tree = DicomBrowsingTest.find(DicomBrowsingTest.find(frame.getContentPane(), TwoCompartmentWaterReferenceModelFittingMeasuredSpectrumSelectionControl.class), JTree.class);
		Runnable select = () -> {
			int from = -1, to = -1;
			for (int r = 0; r < tree.getRowCount(); r++) {
				String label = tree.getPathForRow(r).getLastPathComponent().toString();
				// A row matches when its label ends in "-" plus the description; when several rows
				// match, the last match wins for each end.
				from = label.endsWith("-" + first) ? r : from;
				to = label.endsWith("-" + last) ? r : to;
			}
			tree.setSelectionInterval(from, to);
			Rectangle r = tree.getRowBounds(to);
			// A synthetic right-button press with popupTrigger set, 5 px into the row and at its
			// vertical middle, makes the tree open its context menu.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, r.x + 5, r.y + r.height / 2, 1, true, MouseEvent.BUTTON3));
			// Every window is scanned because the popup may sit in its own window; only a showing
			// popup is used, and each item with matching text is clicked.
			for (Window w : Window.getWindows()) {
				JPopupMenu popup = DicomBrowsingTest.find(w, JPopupMenu.class);
				for (int i = 0; popup != null && popup.isShowing() && i < popup.getComponentCount(); i++) {
					if (item.equals(((AbstractButton) popup.getComponent(i)).getText())) {
						((AbstractButton) popup.getComponent(i)).doClick();
					}
				}
			}
		};
		// invokeAndWait may not be called on the event thread, so when choose already runs there,
		// as in the queued tasks above, the selection runs directly.
		if (SwingUtilities.isEventDispatchThread()) {
			select.run();
		} else {
			SwingUtilities.invokeAndWait(select);
		}
	}

	static AbstractButton button(Frame frame, String text) {
		for (AbstractButton b : DicomBrowsingTest.findAll(frame, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Waits for a modal message, closes it and returns its text. */
	static String dismissMessage() throws Exception {
		JOptionPane pane = DicomBrowsingTest.inShowingDialog(JOptionPane.class);
		if (pane == null) {
			throw new AssertionError("no message shown");
		}
		// Setting the value on the event thread closes the option pane's dialog and releases the
		// code blocked in the modal call.
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
		return pane.getMessage().toString();
	}

	/** The value and its spread of the result line "label<TAB>value +/- spread". */
	static double[] shown(String text, String label) {
		// Pattern.quote is needed because the labels contain brackets; for "TC[1]\t80.5 +/- 1.2"
		// the two groups give 80.5 and 1.2.
		Matcher m = Pattern.compile(Pattern.quote(label) + "\\t(\\S+) \\+/- (\\S+)").matcher(text);
		assertTrue(text, m.find());
		return new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))};
	}
}
