package org.alsavo.data;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.alsavo.dicom.DicomBrowsingTest;
import org.alsavo.grid.ImageSegmentationWithinSelectedSpectroscopicRegionFrame;
import org.alsavo.model.GlobalModel;
import org.junit.Test;

/**
 * GM/WM/CSF segmentation of the reference images within the excited volume of a CSI case.
 */
public class SegmentationInExcitedVolumeTest {

	@Test
	public void excitedVolumePixelsAreCountedByIntensityClass() throws Exception {
		File home = SpectroscopyTestFiles.newHome();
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
			frame[0].activateItemListeners();
			frame[0].activateChangeListeners();
		});
		// the sliders keep to the excited volume's range, the ball's 600 alone: the three
		// intervals are [600, 600], and CSF, tried first, takes every pixel
		assertEquals("600", label(frame[0], "m_minPixValExcitedVolumeLabel"));
		assertEquals("" + 3 * 40 * 40, label(frame[0], "m_numberOfTotalPixelsValueLabel"));
		assertEquals("" + 3 * 40 * 40, label(frame[0], "m_numberOfCSFPixelsValueLabel"));
		assertEquals("0", label(frame[0], "m_numberOfGMPixelsValueLabel"));
		assertEquals("0", label(frame[0], "m_numberOfWMPixelsValueLabel"));
		// 2 x 2 mm pixels, 5 mm thick with 5 mm between the slices (10 mm apart)
		assertEquals("" + 3 * 40 * 40 * 2 * 2 * (5 + 5f), label(frame[0], "m_volumeOfCSFPixelsValueLabel"));
		assertEquals("" + 3 * 40 * 40 * 2 * 2 * (5 + 5f), label(frame[0], "m_volumeOfTotalPixelsValueLabel"));
		// picking an ordering with none stored hands the intervals on, it does not zero them
		JComboBox<?> ordering = (JComboBox<?>) DicomBrowsingTest.field(frame[0], "m_tissueTypePixelIntensityOrderingComboBox");
		SwingUtilities.invokeAndWait(() -> ordering.setSelectedItem("CSF < GM < WM"));
		assertEquals(600, ((JFormattedTextField) DicomBrowsingTest.field(frame[0], "m_minimalGMPixValueFormattedTextField")).getValue());
		SwingUtilities.invokeAndWait(() -> frame[0].dispose());
	}

	private static String label(Object frame, String name) throws Exception {
		return ((JLabel) DicomBrowsingTest.field(frame, name)).getText();
	}
}
