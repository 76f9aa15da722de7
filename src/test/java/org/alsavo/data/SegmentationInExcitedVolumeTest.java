package org.alsavo.data;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.alsavo.grid.CSIGrid;
import org.alsavo.grid.ImageSegmentationWithinSelectedSpectroscopicRegionFrame;
import org.alsavo.model.GlobalModel;
import org.junit.Test;

/**
 * J19: GM/WM/CSF segmentation of the reference images within the excited volume of a CSI case.
 */
public class SegmentationInExcitedVolumeTest {

	@Test
	public void excitedVolumePixelsAreCountedByIntensityClass() throws Exception {
		File home = Files.createTempDirectory("alsavohome").toFile();
		System.setProperty("user.home", home.getPath());
		new File(home, ".AlsaVoClinicalQMRS").mkdirs();
		File dir = new File(home, "dicom");
		File csi = SpectroscopyTestFiles.writeAll(dir)[0];
		// images at z = -10, 0 and 10 mm: the 80 x 80 x 20 mm excited volume holds 40 x 40 pixels
		// of 2 mm (all of the ball, value 600) in each of them
		GlobalModel model = new FileReaderWorker(csi.getPath(),
				Arrays.asList(new File(dir, "image1.dcm").getPath(), new File(dir, "image2.dcm").getPath(), new File(dir, "image3.dcm").getPath()),
				(java.util.List<String>) null).load();
		ImageSegmentationWithinSelectedSpectroscopicRegionFrame[] frame = new ImageSegmentationWithinSelectedSpectroscopicRegionFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			frame[0] = new ImageSegmentationWithinSelectedSpectroscopicRegionFrame(model);
			frame[0].activateChangeListeners();
		});
		// all 4800 pixels are CSF: 2 x 2 mm, 5 mm thick with 5 mm between the slices (10 mm apart)
		java.lang.reflect.Field csfVolume = frame[0].getClass().getDeclaredField("m_volumeOfCSFPixelsValueLabel");
		csfVolume.setAccessible(true);
		assertEquals("" + 4800 * 2 * 2 * (5 + 5f), ((javax.swing.JLabel) csfVolume.get(frame[0])).getText());
		CSIGrid grid = model.getCSIGrid();
		assertEquals(600, grid.getMinimumPixelIntensityOfExcitedVolumeAsInt());
		assertEquals(3 * 40 * 40, grid.getTotalNumberPixelsInExcitedVolume());

		// CSF 0..100, GM 101..200, WM 201..800
		grid.prepareImageSegmentColorOverlayComputation(false, 0, 100, 101, 200, 201, 800);
		assertEquals(3 * 40 * 40, grid.getNumberOfWMPixelsInExcitedVolume());
		assertEquals(0, grid.getNumberOfGMPixelsInExcitedVolume() + grid.getNumberOfCSFPixelsInExcitedVolume());
		// the shown image only
		grid.prepareImageSegmentColorOverlayComputation(true, 0, 100, 101, 200, 201, 800);
		assertEquals(40 * 40, grid.getTotalNumberPixelsInExcitedVolume());
		SwingUtilities.invokeAndWait(() -> frame[0].dispose());
	}
}
