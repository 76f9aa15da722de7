/*
 * Loads a synthetic spectroscopy case and checks its geometry, spectra, phase, colour map and
 * drawing against the values the test files were written with. The case is a 4 x 4 x 1 CSI grid
 * with reference images and localizers. openFromMainWindow opens the case the way a user does,
 * through the main window, and LabellingTest uses it too. load reads a file directly through
 * FileReaderWorker. pixel, indexOfPPM and ppmOfMaximum turn patient coordinates and ppm values
 * into array indices for the asserts. Some tests write further files into the same folder: single
 * voxel, Siemens CSA, Fourier-transformed and two-slice variants.
 */
package org.alsavo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTree;

import javax.swing.SwingUtilities;

import org.alsavo.dicom.DicomDataLoaderPanel;
import org.alsavo.imagegraphicobjects.Point3D;
import org.alsavo.main.AlsaVoClinicalQMRSMainWindow;
import org.alsavo.model.GlobalModel;
import org.alsavo.model.GlobalModel.SelectionGroup;
import org.alsavo.spectra.Spectra;
import org.alsavo.view.ImageSlice;
import org.alsavo.view.ImageViewerPanel;
import org.alsavo.view.SpectroscopyCaseFrame;
import org.junit.BeforeClass;
import org.alsavo.dicom.DicomBrowsingTest;
import org.junit.Test;

/**
 * A spectroscopy case (standard MRS DICOM of a 4x4x1 CSI grid with reference images and
 * localizers) loaded into the model and shown in the case window; then the rules it rests on.
 */
public class SpectroscopyCaseTest {
	/**
	 * Folder written once per class; the tests add their own extra files to it.
	 */
	static File dir;
	/**
	 * Files returned by writeAll: the tests use index 0 as the CSI file and index 1 as the single
	 * voxel file.
	 */
	static File[] mrs;

	@BeforeClass
	public static void writeData() throws Exception {
		File home = SpectroscopyTestFiles.newHome();
		dir = new File(home, "dicom");
		mrs = SpectroscopyTestFiles.writeAll(dir);
	}

	private static GlobalModel load(File spectroscopyFile) throws Exception {
		// Three reference images and three localizers (transversal, coronal, sagittal) come with
		// every loaded case.
		return new FileReaderWorker(spectroscopyFile.getPath(),
				Arrays.asList(new File(dir, "image1.dcm").getPath(), new File(dir, "image2.dcm").getPath(), new File(dir, "image3.dcm").getPath()),
				Arrays.asList(new File(dir, "loc_tra.dcm").getPath(), new File(dir, "loc_cor.dcm").getPath(), new File(dir, "loc_sag.dcm").getPath())).load();
	}

	private static double ppmOfMaximum(GlobalModel model, float[] spectrum) {
		int max = 0;
		for (int i = 0; i < spectrum.length; i++) {
			if (spectrum[i] > spectrum[max]) {
				max = i;
			}
		}
		return model.getSpectra().getPPMAxis()[max];
	}

	private static int brightness(Color c) {
		// Sum of the three channels, used only to order colours by brightness.
		return c.getRed() + c.getGreen() + c.getBlue();
	}

	/**
	 * The user's way: the main window's browser mounts the folder, the CSI series is
	 * double-clicked, the offered reference series (the five transversal images) is accepted.
	 */
	public static SpectroscopyCaseFrame openFromMainWindow() throws Exception {
		AlsaVoClinicalQMRSMainWindow[] main = new AlsaVoClinicalQMRSMainWindow[1];
		// Builds the main window on the event thread; the one-element array hands it back from the
		// lambda.
		SwingUtilities.invokeAndWait(() -> main[0] = new AlsaVoClinicalQMRSMainWindow());
		DicomDataLoaderPanel browser = DicomBrowsingTest.find(main[0].getContentPane(), DicomDataLoaderPanel.class);
		DicomBrowsingTest.mount(browser, dir);
		JTree tree = DicomBrowsingTest.find(browser, JTree.class);
		int[] row = new int[1];
		// The first pass expands rows, and getRowCount is read again each time, so newly added
		// rows are expanded too. The second pass keeps the last row whose text contains the series
		// description.
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < tree.getRowCount(); r++) {
				tree.expandRow(r);
			}
			for (int r = 0; r < tree.getRowCount(); r++) {
				if (tree.getPathForRow(r).getLastPathComponent().toString().contains("csi_se_135")) {
					row[0] = r;
				}
			}
		});
		Rectangle bounds = tree.getRowBounds(row[0]);
		// Sends a press and release with click count 1, then count 2, on the row, which the tree
		// takes as a double click.
		for (int clicks = 1; clicks <= 2; clicks++) {
			int count = clicks;
			// later, since the second click opens the modal reference series dialog
			SwingUtilities.invokeLater(() -> {
				// Clicks 5 pixels into the row, halfway down its height, with button 1.
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, bounds.x + 5, bounds.y + bounds.height / 2, count, false, MouseEvent.BUTTON1));
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, bounds.x + 5, bounds.y + bounds.height / 2, count, false, MouseEvent.BUTTON1));
			});
		}
		JOptionPane dialog = DicomBrowsingTest.inShowingDialog(JOptionPane.class);
		assertNotNull(dialog);
		JComboBox<?> series = DicomBrowsingTest.find(dialog, JComboBox.class);
		// The reference series offered by default is "3 - t2_tra".
		assertEquals("3 - t2_tra", series.getSelectedItem());
		SwingUtilities.invokeLater(() -> {
			// Sets the input value before the value, because setting the value closes the dialog.
			dialog.setInputValue(series.getSelectedItem());
			dialog.setValue(JOptionPane.OK_OPTION);
		});
		// Waits up to 20 seconds for the case window to show, then disposes the main window so
		// only the case window is left.
		for (int wait = 0; wait < 200; wait++) {
			Thread.sleep(100);
			for (Frame f : Frame.getFrames()) {
				if (f instanceof SpectroscopyCaseFrame && f.isShowing()) {
					SwingUtilities.invokeAndWait(() -> main[0].dispose());
					return (SpectroscopyCaseFrame) f;
				}
			}
		}
		throw new AssertionError("the case window did not open");
	}

	@Test
	public void csiCaseShowsGridSpectraPhaseAndColourMap() throws Exception {
		SpectroscopyCaseFrame frame = openFromMainWindow();
		GlobalModel model = frame.getImageViewer().getModel();
		assertEquals(3, model.getLocalizerList().size());
		assertEquals(5, model.getImageStack().size());

		// the grid lies where the geometry puts it: image 2 is the plane z = 0 through the grid
		ImageSlice slice = model.getImageStack().get(2);
		// One voxel index for each pixel of image 2, negative where the pixel lies outside the
		// grid.
		int[] voxels = model.getGridIntersections(2);
		// image 0 at z = -20 lies outside the 20 mm slab of the grid
		assertTrue(Arrays.stream(model.getGridIntersections(0)).allMatch(v -> v < 0));
		// (-70, -70) falls in "0 0 0" and (70, -70) in "3 0 0", so patient x runs along the first
		// index. With 40 mm voxels from -80 mm, (-10, 10) lands in column 1 and row 2, which is "1
		// 2 0".
		assertEquals("0 0 0", model.getVoxelKey(voxels[pixel(slice, -70, -70)]));
		assertEquals("3 0 0", model.getVoxelKey(voxels[pixel(slice, 70, -70)]));
		assertEquals("1 2 0", model.getVoxelKey(voxels[pixel(slice, -10, 10)]));
		// x = 90 lies beyond the grid, so the pixel has no voxel.
		assertEquals(-1, voxels[pixel(slice, 90, 0)]);
		byte[] regions = model.getGridRegions(2);
		// Region bytes hold flags per pixel. (30, 30) is in the excited volume, (50, 30) is in the
		// grid but outside that volume, and (100, 0) lies in a saturated region.
		assertTrue((regions[pixel(slice, 30, 30)] & GlobalModel.EXCITED) != 0);
		assertEquals(0, regions[pixel(slice, 50, 30)] & GlobalModel.EXCITED);
		assertTrue((regions[pixel(slice, 100, 0)] & GlobalModel.SATURATED) != 0);

		// a selected voxel shows its spectrum with the peak at the ppm put in
		SwingUtilities.invokeAndWait(() -> model.toggleVoxelSelection("3 3 0", SelectionGroup.BLUE));
		// Spectra of the BLUE voxels, in absorption mode; only "3 3 0" is selected.
		ArrayList<float[]> blue = model.getSpectrumData(Spectra.Mode.ABS, false, SelectionGroup.BLUE);
		assertEquals(1, blue.size());
		double[] axis = model.getSpectra().getPPMAxis();
		// Axis step in ppm: bandwidth / N gives Hz per point, and dividing by the frequency in MHz
		// turns that into ppm.
		double step = SpectroscopyTestFiles.BANDWIDTH / SpectroscopyTestFiles.N / SpectroscopyTestFiles.FREQUENCY_MHZ;
		// The axis runs from N/2 steps below the reference to N/2 - 1 steps above it, so the
		// reference falls on point N/2.
		assertEquals(SpectroscopyTestFiles.PPM_REFERENCE - step * SpectroscopyTestFiles.N / 2, axis[0], 1e-6);
		assertEquals(SpectroscopyTestFiles.PPM_REFERENCE + step * (SpectroscopyTestFiles.N / 2 - 1), axis[SpectroscopyTestFiles.N - 1], 1e-6);
		assertEquals(SpectroscopyTestFiles.NAA_PPM, ppmOfMaximum(model, blue.get(0)), 0.02);

		// a quarter turn of zero-order phase turns the absorption into minus the dispersion
		float[] dispersion = model.getSpectrumData(Spectra.Mode.DISP, false, SelectionGroup.BLUE).get(0);
		// Only the first value is nonzero. getMeanPhase()[0] below must read back this quarter
		// turn.
		model.addPhase(new double[] {Math.PI / 2, 0});
		float[] phased = model.getSpectrumData(Spectra.Mode.ABS, false, SelectionGroup.BLUE).get(0);
		int peak = indexOfPPM(model, SpectroscopyTestFiles.NAA_PPM);
		// The tolerance is a thousandth of the peak plus an absolute 1e-3, so it still holds when
		// the dispersion there is near zero.
		assertEquals(-dispersion[peak], phased[peak], Math.abs(dispersion[peak]) * 1e-3 + 1e-3);
		assertEquals(Math.PI / 2, model.getMeanPhase()[0], 1e-9);

		// the colour map of the 2.0 ppm range is brighter where more signal was put in
		model.createColoredMap(1, 1.9, 2.1);
		// The written amplitude grows with the voxel index, so brightness must rise from "0 0 0"
		// to "1 1 0" to "3 3 0".
		int low = brightness(model.getColorMap().getColor("0 0 0"));
		int mid = brightness(model.getColorMap().getColor("1 1 0"));
		int high = brightness(model.getColorMap().getColor("3 3 0"));
		assertTrue(low < mid && mid < high);

		// after "Focus VOI" the outline of the excited volume lies on the left border of its first
		// pixel as the image is drawn, not half a pixel left of it
		ImageViewerPanel viewer = frame.getImageViewer();
		// Off-screen image the size of the viewer; paint draws into it as the viewer would appear
		// on screen.
		BufferedImage shown = new BufferedImage(viewer.getWidth(), viewer.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The slice is set before focusing, so the focus and the paint both use image 2,
				// whose regions were read above.
				model.getImageStack().setCurrentSliceIndex(2);
				viewer.focusOnExcitedVoxels();
				viewer.paint(shown.createGraphics());
			}
		});
		// Reads the viewer's private image-to-screen transform by field name.
		AffineTransform toScreen = (AffineTransform) DicomBrowsingTest.field(viewer, "imageToScreen");
		// Scans the middle row of the image for the first pixel flagged as excited.
		int row = slice.height / 2, first = 0;
		while ((regions[row * slice.width + first] & GlobalModel.EXCITED) == 0) {
			first++;
		}
		// In image coordinates, first is the left edge of that pixel. The outline must be drawn
		// there and not at first - 0.5, half a pixel to the left.
		assertTrue(outlineNear(shown, toScreen.transform(new Point2D.Double(first, row + 0.5), null)));
		assertFalse(outlineNear(shown, toScreen.transform(new Point2D.Double(first - 0.5, row + 0.5), null)));
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	/** Whether the excited volume's green outline crosses the screen row within a pixel of p. */
	private static boolean outlineNear(BufferedImage image, Point2D p) {
		// Also checks the screen columns on either side of p, to allow for rounding of the drawn
		// line.
		for (int x = (int) p.getX() - 1; x <= (int) p.getX() + 1; x++) {
			// Alpha is masked off, so only a pure green pixel matches.
			if ((image.getRGB(x, (int) p.getY()) & 0xffffff) == 0x00ff00) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void singleVoxelCaseHasOneVoxelInsideItsVolume() throws Exception {
		GlobalModel model = load(mrs[1]);
		// A single voxel case holds one spectrum.
		assertEquals(1, model.getSpectra().getData().size());
		model.toggleVoxelSelection("0 0 0", SelectionGroup.RED);
		float[] red = model.getSpectrumData(Spectra.Mode.ABS, false, SelectionGroup.RED).get(0);
		assertEquals(SpectroscopyTestFiles.CHO_PPM, ppmOfMaximum(model, red), 0.02);
		ImageSlice slice = model.getImageStack().get(1);
		// The patient point (5, -5) lies in the single voxel, while (15, 0) lies outside it.
		assertEquals("0 0 0", model.getVoxelKey(model.getGridIntersections(1)[pixel(slice, 5, -5)]));
		assertEquals(-1, model.getGridIntersections(1)[pixel(slice, 15, 0)]);
	}

	@Test
	public void spectraStoredAfterTheFourierTransformGiveTheSameSpectrumAndFID() throws Exception {
		File file = new File(dir, "svs_ft.dcm");
		SpectroscopyTestFiles.writeSpectroscopy(file, SpectroscopyTestFiles.SVS_SERIES_UID + "9", "svs_ft", 1, 1, 1, 20, 20, new double[] {20, 20, 20}, new String[0], false, true);
		GlobalModel model = load(file);
		// The written file is loaded like any other case, and its one voxel is selected in BLUE.
		model.toggleVoxelSelection("0 0 0", SelectionGroup.BLUE);
		float[] spectrum = model.getSpectrumData(Spectra.Mode.ABS, false, SelectionGroup.BLUE).get(0);
		assertEquals(SpectroscopyTestFiles.CHO_PPM, ppmOfMaximum(model, spectrum), 0.02);
		// the time domain is the FID that was transformed
		float[] fid = SpectroscopyTestFiles.fid(0, 0);
		// In the time domain, DISP mode gives the imaginary part. It is compared with fid[2t + 1],
		// the odd entries of the interleaved real and imaginary FID.
		float[] td = model.getSpectra().getSpectrumData("0 0 0", Spectra.Domain.TD, Spectra.Mode.DISP);
		for (int t : new int[] {0, 1, 100, 1023}) {
			assertEquals(fid[2 * t + 1], td[t], 1e-3);
		}
	}

	@Test
	public void siemensCsaCsiGivesTheSameGridAndSpectra() throws Exception {
		File file = new File(dir, "csi_siemens.dcm");
		SpectroscopyTestFiles.writeSiemensCSI(file);
		GlobalModel model = load(file);
		// The bandwidth and TE read from the CSA header must match the values of the standard
		// file.
		assertEquals(SpectroscopyTestFiles.BANDWIDTH, model.getBandwidth(), 1e-6);
		assertEquals(135, model.getCSIData().getTE(), 1e-9);
		ImageSlice slice = model.getImageStack().get(1);
		// The same patient point as in the standard CSI file must fall in the same voxel.
		assertEquals("3 0 0", model.getVoxelKey(model.getGridIntersections(1)[pixel(slice, 70, -70)]));
		assertEquals(0, model.getGridRegions(1)[pixel(slice, 50, 30)] & GlobalModel.EXCITED);
		model.toggleVoxelSelection("3 3 0", SelectionGroup.BLUE);
		float[] blue = model.getSpectrumData(Spectra.Mode.ABS, false, SelectionGroup.BLUE).get(0);
		assertEquals(SpectroscopyTestFiles.NAA_PPM, ppmOfMaximum(model, blue), 0.02);
	}

	@Test
	public void secondSliceOfAMultiSliceGridLiesAlongThePlaneNormal() throws Exception {
		File file = new File(dir, "csi2.dcm");
		SpectroscopyTestFiles.writeSpectroscopy(file, SpectroscopyTestFiles.CSI_SERIES_UID + "9", "csi_2slices", 4, 4, 2, 40, 20, new double[] {80, 80, 40}, new String[0], false, false);
		GlobalModel model = load(file);
		// 4 x 4 x 2 voxels give 32 spectra.
		assertEquals(32, model.getSpectra().getData().size());
		// the first slice is centred at z = 0, the second at z = 20
		assertEquals(0, model.getCSIGrid().getVoxelIndices(new Point3D(0, 0, -5))[2]);
		assertEquals(1, model.getCSIGrid().getVoxelIndices(new Point3D(0, 0, 25))[2]);
		assertNull(model.getCSIGrid().getVoxelIndices(new Point3D(0, 0, 35)));
	}

	@Test
	public void zeroFillingAppendsPointsAndKeepsThePeak() throws Exception {
		GlobalModel model = load(mrs[0]);
		// Zero fills the data to 2048 points; the spectra must then have that length.
		model.getCSIData().zeroFilling(2048);
		assertEquals(2048, model.getSpectra().getNumberOfPoints());
		model.toggleVoxelSelection("3 3 0", SelectionGroup.BLUE);
		float[] blue = model.getSpectrumData(Spectra.Mode.ABS, false, SelectionGroup.BLUE).get(0);
		assertEquals(2048, blue.length);
		// The tolerance is 0.01 here, tighter than the 0.02 used elsewhere, since the same
		// bandwidth is now spread over more points.
		assertEquals(SpectroscopyTestFiles.NAA_PPM, ppmOfMaximum(model, blue), 0.01);
	}

	@Test(expected = IllegalArgumentException.class)
	public void anImageIsNoSpectroscopyCase() throws Exception {
		// An image file given as the spectroscopy file must be refused with
		// IllegalArgumentException.
		load(new File(dir, "image0.dcm"));
	}

	private static int indexOfPPM(GlobalModel model, double ppm) {
		double[] axis = model.getSpectra().getPPMAxis();
		int best = 0;
		for (int i = 0; i < axis.length; i++) {
			if (Math.abs(axis[i] - ppm) < Math.abs(axis[best] - ppm)) {
				best = i;
			}
		}
		// Index of the axis point nearest to ppm; on a tie the earlier point is kept.
		return best;
	}

	/** Index of the pixel of the image nearest to the patient point (x, y) of its plane. */
	private static int pixel(ImageSlice slice, double x, double y) {
		// Uses only the image position and pixel spacing, with no orientation, so it holds for
		// images whose rows run along patient x and whose columns run along patient y. Example: x
		// = -70 with the image starting at -80 and 2 mm pixels gives column 5.
		int col = (int) Math.round((x - slice.imagePosition.m_x1) / slice.pixelSpacingX);
		int row = (int) Math.round((y - slice.imagePosition.m_x2) / slice.pixelSpacingY);
		// Pixels are stored row by row, so the index is row times width plus column.
		return row * slice.width + col;
	}
}
