/*
 * Checks how PreprocessingAction reads and writes back its settings text, and how two processing
 * runs queued by BatchProcessing on one model behave. preset builds a settings text around two
 * groups passed in, the quality group and the last group, so each test varies only those two. The
 * second test queues a run whose quality threshold no voxel reaches, then a run quantified with
 * TDFDFIT. It counts both ends through a CountDownLatch that the listener feeds.
 */
package org.alsavo.batchprocessing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.alsavo.data.FileReaderWorker;
import org.alsavo.data.SpectroscopyTestFiles;
import org.alsavo.model.GlobalModel;
import org.alsavo.settings.processing.PreprocessingAction;
import org.alsavo.settings.processing.ProcessingAction;
import org.alsavo.settings.processing.QuantificationAction;
import org.alsavo.settings.processing.ResultsAction;
import org.junit.Test;

/**
 * The rules the processing rests on: the preset's HLSVDPro group, a run that the quality
 * selection empties, and a queued run with the TDFDFit program.
 */
public class ProcessingRulesTest {

	/**
	 * Every group but the two passed in is fixed, so toString must give back exactly the text that
	 * was parsed.
	 */
	static String preset(String quality, String hlsvdPro) {
		return "3::4::1::6::0::2::5::7::8::9::10::11::12>>P>>false::1::3.0>>" + quality + ">>false::3>>false::4.2::5.5::8>>false::1.5::4.4"
				+ ">>false::10.0::0.0::4.0::0.1::NAA::2.0::1.9::2.15::1>>false>>false::water>>false::8.0::9.0>>false::0.45::0.5>>" + hlsvdPro;
	}

	@Test
	public void presetKeepsItsHLSVDProGroup() {
		String text = preset("false::::0.5", "true::4.0::9.0::16");
		PreprocessingAction action = new PreprocessingAction(text);
		// The last group sets the HLSVDPro peaks and maximum. The HLSVD64 group keeps its own 8
		// peaks from the fixed text.
		assertEquals(16, action.getHLSVDProWaterRemovalNumberOfPeaks());
		assertEquals(9.0, action.getHLSVDProWaterRemovalMax(), 0);
		assertEquals(8, action.getHLSVD64WaterRemovalNumberOfPeaks());
		// The round trip reproduces the input text character for character.
		assertEquals(text, action.toString());
	}

	@Test
	public void emptiedRunStopsAndTheNextQueuedRunQuantifiesWithTDFDFit() throws Exception {
		File home = SpectroscopyTestFiles.newHome();
		File dir = new File(home, "dicom");
		SpectroscopyTestFiles.writeAll(dir);
		GlobalModel model = new FileReaderWorker(new File(dir, "csi.dcm").getPath(), Arrays.asList(new File(dir, "image2.dcm").getPath()), new ArrayList<String>()).load();
		ResultsAction results = new ResultsAction("R::false::reports::0::::true::results::false::maps::false");
		// no voxel reaches a quality of 2: the quantification and the results are dropped
		ProcessingAction strict = new ProcessingAction("strict", null, new PreprocessingAction(preset("true::::2.0", "false::4.0::9.0::8")),
				new QuantificationAction("Q::1::QUEST"), results);
		ProcessingAction tdfdfit = new ProcessingAction("tdfdfit", null, new PreprocessingAction(preset("false::::0.5", "false::4.0::9.0::8")),
				new QuantificationAction("T::1::TDFDFIT::lib/models::metabolites.model"), results);
		// Counted down once per finished run by the listener, so the test waits for both runs.
		final CountDownLatch done = new CountDownLatch(2);
		final ArrayList<Boolean> quantified = new ArrayList<Boolean>();
		ActionListener listener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Records, in the order the runs end, whether each run left processing results on
				// the model.
				quantified.add(((BatchProcessingTaskExecutor) e.getSource()).getModel().getProcessingResults() != null);
				done.countDown();
			}
		};
		BatchProcessing.process(model, strict, listener);
		// Both calls return before their runs end. The second run is queued on the same model and
		// starts after the first.
		BatchProcessing.process(model, tdfdfit, listener);
		assertTrue(done.await(120, TimeUnit.SECONDS));
		// The strict run ends with no results; the TDFDFIT run after it produces results.
		assertEquals(Arrays.asList(false, true), quantified);
		// The centre four voxels stay selected in BLUE after both runs.
		assertEquals(4, model.getSelectedVoxels(GlobalModel.SelectionGroup.BLUE).size());
		HashMap<String, ArrayList<Double>> naa = model.getProcessingResults().getQuantificationData().get("NAA");
		// NAA 10 (1 + i + 4 j) at 2.0 ppm, fitted by the model's line at 2.008 ppm
		assertEquals(11.0 / 6, naa.get("2 2 0").get(0) / naa.get("1 1 0").get(0), 0.02);
		assertTrue(new File(home, ".AlsaVoClinicalQMRS/results/PH0001_10_results.txt").isFile());
	}
}
