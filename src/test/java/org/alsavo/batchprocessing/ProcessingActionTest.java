/*
 * Runs a processing action configured in a settings file from the case window's processing menu on
 * synthetic CSI data. It then checks water removal, frequency and phase correction, fitting,
 * quantification and the written results. writeData redirects user.home to a temporary folder
 * before anything else happens. It then writes DICOM files with a water peak, a ppm offset and a
 * phase, a processingSettings file and selection profile MAT files, all before the case window
 * reads them. load reads the CSI file with one reference image and no localizers. ppmOfMaximum and
 * valueAt look spectra up on the ppm axis for the asserts.
 */
package org.alsavo.batchprocessing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.jmatio.types.MLArray;
import com.jmatio.types.MLDouble;

import org.alsavo.data.FileReaderWorker;
import org.alsavo.data.SpectroscopyTestFiles;
import org.alsavo.dicom.DicomBrowsingTest;
import org.alsavo.model.GlobalModel;
import org.alsavo.selectionprofile.SelectionProfileCorrection;
import org.alsavo.settings.ProcessingSettings;
import org.alsavo.spectra.Spectra;
import org.alsavo.utilities.MatlabIO;
import org.alsavo.view.SpectroscopyCaseFrame;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A processing action run from the case window's processing menu on a CSI case with water,
 * a frequency offset and a phase; then the executor's rules the processing rests on.
 */
public class ProcessingActionTest {
	static File base;
	static File dir;
	/**
	 * OFFSET shifts the written peaks in ppm and PHASE is the phase given to the written data;
	 * processing must undo both.
	 */
	static final double OFFSET = 0.05;
	static final double PHASE = 0.6;

	@BeforeClass
	public static void writeData() throws Exception {
		File home = Files.createTempDirectory("alsavohome").toFile();
		// user.home is redirected before any settings are read, so the .AlsaVoClinicalQMRS folder
		// is made inside the temporary home.
		System.setProperty("user.home", home.getPath());
		base = new File(home, ".AlsaVoClinicalQMRS");
		new File(base, "settings").mkdirs();
		dir = new File(home, "dicom");
		// These fields are static, so they apply to every later writeAll in the same JVM, not only
		// to this one.
		SpectroscopyTestFiles.WATER_AMPLITUDE = 500;
		SpectroscopyTestFiles.OFFSET_PPM = OFFSET;
		SpectroscopyTestFiles.PHASE = PHASE;
		SpectroscopyTestFiles.writeAll(dir);
		// the apodisation group has one field too few
		FileWriter settings = new FileWriter(new File(base, "settings/processingSettings.properties"));
		settings.write("seriesFilter0=CSI::csi.*::100::200\n"
				+ "seriesFilter1=SVS only::svs.*::0::100000\n"
				+ "preproAction0=3::5::4::1::0::2::6::7::8::9::10::11::12>>Test>>true::1>>true::::0.0>>false::3"
				+ ">>true::4.2::5.5::8>>true::1.5::4.4>>true::10.0::0.0::4.0::0.1::NAA::2.0::1.9::2.15::1::Cho::3.2::3.1::3.35::1"
				+ ">>false>>false::water>>false::8.0::9.0>>false::0.45::0.5>>false::4.2::5.5::8\n"
				+ "quantfAction0=QUEST (excited)::1::QUEST\n"
				+ "resAction0=Corrected::false::reports::0::::true::results::true::maps::true\n"
				+ "processAction0=Test processing>>CSI>>Test>>QUEST (excited)>>Corrected\n"
				+ "processAction1=Not for CSI>>SVS only>>Test>>QUEST (excited)>>Corrected\n"
				+ "refPeaksShiftCorr0=NAA::2.0::1.9::2.15::1\n"
				+ "refPeaksShiftCorr1=Cho::3.2::3.1::3.35::1\n");
		settings.close();
		// selection profiles for TE 135 ms and an 80 x 80 mm excited volume: factor 1 + i/10 + j/5
		File profiles = new File(base, "selectionProfiles");
		profiles.mkdirs();
		// Writes one file per metabolite, named by TE, excited volume size and metabolite, each
		// holding the same 4 x 4 factors.
		for (String metabolite : new String[] {"Cho", "Cr", "Lac", "NAA"}) {
			double[][] factors = new double[4][4];
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 4; j++) {
					// Indices 0..3 are shifted to -2..1 to match the Xlim and Ylim written below.
					// So factors[2][2] is profileFactor(0, 0) = 1 and factors[1][1] is 1 - 0.1 -
					// 0.2 = 0.7.
					factors[i][j] = profileFactor(i - 2, j - 2);
				}
			}
			MatlabIO.writeMAT(new File(profiles, "TE135_80_80_" + metabolite + ".mat").getPath(), new ArrayList<MLArray>(Arrays.asList(
					new MLDouble("Xlim", new double[][] {{-2, 1}}), new MLDouble("Ylim", new double[][] {{-2, 1}}), new MLDouble("mapVals", factors))));
		}
	}

	static double profileFactor(int x, int y) {
		return 1 + 0.1 * x + 0.2 * y;
	}

	static GlobalModel load() throws Exception {
		// Loads synchronously through FileReaderWorker.load, with image2 as the only reference
		// image and an empty localizer list.
		return new FileReaderWorker(new File(dir, "csi.dcm").getPath(), Arrays.asList(new File(dir, "image2.dcm").getPath()), new ArrayList<String>()).load();
	}

	static double ppmOfMaximum(Spectra spectra, String key, Spectra.Mode mode) {
		float[] s = spectra.getSpectrumData(key, Spectra.Domain.FD, mode);
		int max = 0;
		for (int i = 0; i < s.length; i++) {
			// Only a strictly greater value moves the index, so on a tie the first point wins.
			max = s[i] > s[max] ? i : max;
		}
		return spectra.getPPMAxis()[max];
	}

	static double valueAt(Spectra spectra, String key, Spectra.Mode mode, double ppm) {
		double[] axis = spectra.getPPMAxis();
		int best = 0;
		for (int i = 0; i < axis.length; i++) {
			// Index of the axis point nearest to ppm; on a tie the earlier point is kept.
			best = Math.abs(axis[i] - ppm) < Math.abs(axis[best] - ppm) ? i : best;
		}
		return spectra.getSpectrumData(key, Spectra.Domain.FD, mode)[best];
	}

	@Test
	public void processingMenuRunsTheActionOnTheCase() throws Exception {
		GlobalModel model = load();
		// Water magnitude before processing, read at 4.7 ppm moved by the offset, to compare with
		// the value after water removal.
		double waterBefore = valueAt(model.getSpectra(), "1 1 0", Spectra.Mode.MAG, 4.7 + OFFSET);
		SpectroscopyCaseFrame[] frame = new SpectroscopyCaseFrame[1];
		// Built with invokeLater because a modal message shows while the frame is made. The
		// one-element array hands the frame back from the lambda.
		SwingUtilities.invokeLater(() -> frame[0] = new SpectroscopyCaseFrame(model, "case"));
		// the settings are read with the menu: the broken group is announced
		JOptionPane message = DicomBrowsingTest.inShowingDialog(JOptionPane.class);
		assertEquals("Settings changed", ((JDialog) SwingUtilities.getWindowAncestor(message)).getTitle());
		assertEquals("The apodization settings changed, please check them out", message.getMessage());
		SwingUtilities.invokeAndWait(() -> message.setValue(0));
		// Waits up to 30 seconds for the frame's constructor to finish once the message is closed.
		for (int wait = 0; wait < 300 && frame[0] == null; wait++) {
			Thread.sleep(100);
		}
		JMenu menu = frame[0].getJMenuBar().getMenu(0);
		// A single item: processAction1 is tied to the "SVS only" filter, whose pattern svs.* the
		// CSI series does not match.
		assertEquals(1, menu.getItemCount());
		assertEquals("Test processing", menu.getItem(0).getText());
		// the settings lists keep the order of the indices in the file
		assertEquals("Test processing", ProcessingSettings.getInstance().getProcessingActions().get(0).getName());
		assertEquals("NAA", ProcessingSettings.getInstance().getReferencePeaks().get(0).getName());
		// The click returns while the run goes on. The loop below waits until the menu is enabled
		// again and results are set, for up to 60 seconds.
		SwingUtilities.invokeAndWait(() -> menu.getItem(0).doClick());
		for (int wait = 0; wait < 600 && (!menu.isEnabled() || model.getProcessingResults() == null); wait++) {
			Thread.sleep(100);
		}
		assertTrue(menu.isEnabled());
		// every control of the case window shows, the Fit box added, in a window not wider than the screen
		SwingUtilities.invokeAndWait(() -> frame[0].validate());
		assertTrue(frame[0].getWidth() <= 1280);
		for (JButton button : DicomBrowsingTest.findAll(frame[0].getContentPane(), JButton.class)) {
			// Each button must end within its parent's height, so none is cut off once the Fit box
			// is added.
			assertTrue(button.getText(), button.getY() + button.getHeight() <= button.getParent().getHeight());
		}
		Spectra spectra = model.getSpectra();
		// The run leaves the four centre voxels selected in BLUE, in this order.
		assertEquals(Arrays.asList("1 1 0", "2 1 0", "1 2 0", "2 2 0"), model.getSelectedVoxels(GlobalModel.SelectionGroup.BLUE));
		String key = "2 2 0";
		// water removed, NAA at its target, absorption mode
		assertTrue(valueAt(spectra, key, Spectra.Mode.MAG, 4.7 + OFFSET) < waterBefore / 100);
		double step = spectra.getPPMAxis()[1] - spectra.getPPMAxis()[0];
		// NAA peaks within one ppm step of 2.0, so the written offset has been corrected.
		assertEquals(2.0, ppmOfMaximum(spectra, key, Spectra.Mode.ABS), step);
		// The phase found is minus the phase put in, within 0.05.
		assertEquals(-PHASE, spectra.getPhase(key)[0], 0.05);
		assertTrue(model.hasFittedSpectra());
		assertEquals(1.0, spectra.getQualityScores().get(key), 0.01);
		// amplitudes in proportion to the ones put in: NAA 10 (1 + i + 4 j), Cho 20
		HashMap<String, ArrayList<Double>> naa = model.getProcessingResults().getQuantificationData().get("NAA");
		HashMap<String, ArrayList<Double>> cho = model.getProcessingResults().getQuantificationData().get("Cho");
		// Amplitudes are compared as ratios because their scale is not known. NAA at "1 1 0" is 10
		// (1 + 1 + 4), so scale is a sixth of it. "2 2 0" gives 1 + 2 + 8 = 11, "2 1 0" gives 7,
		// and Cho 20 equals NAA 10 times 2, so it is 2 units.
		double scale = naa.get("1 1 0").get(0) / 6;
		assertEquals(11 * scale, naa.get(key).get(0), 0.01 * 11 * scale);
		assertEquals(7 * scale, naa.get("2 1 0").get(0), 0.01 * 7 * scale);
		assertEquals(2 * scale, cho.get(key).get(0), 0.02 * scale);
		// results and maps in the results action's folders, the maps divided by the profile factors
		assertTrue(new File(base, "results/PH0001_10_results.txt").isFile());
		MLDouble map = (MLDouble) MatlabIO.readMAT(new File(base, "maps/PH0001_10_NAA.mat").getPath()).get("mapVals");
		// Map cell (2, 2) holds voxel "2 2 0" divided by profileFactor(0, 0) = 1. Cell (1, 1)
		// holds "1 1 0" divided by 0.7.
		assertEquals(naa.get(key).get(0) / profileFactor(0, 0), map.get(2, 2), 1e-6 * naa.get(key).get(0));
		assertEquals(naa.get("1 1 0").get(0) / profileFactor(-1, -1), map.get(1, 1), 1e-6 * naa.get(key).get(0));
		// Cell (0, 0) is NaN because voxel "0 0 0" is not one of the four selected voxels.
		assertTrue(Double.isNaN(map.get(0, 0)));
		// the settings' own name "Cr" is the profiles' Cr
		assertTrue(new SelectionProfileCorrection(135, new double[] {80, 80}).checkMetaboliteName("Cr"));
	}
}
