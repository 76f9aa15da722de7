/*
 * Tests a DICOM image viewer by driving it as a user would, with clicks and drags in the real main
 * window. Each test writes a fresh five-image series into a temporary folder. openViewer mounts
 * that folder in the shared browser, double-clicks the series, and picks out the viewer frame that
 * has newly appeared. That frame is recorded in frames so tearDown can dispose of it. The tests
 * then call view methods and compare the pixels, ROI statistics and masks against values computed
 * from SyntheticMRSeries.
 */
package org.alsavo.dicom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.FileMetaInformation;
import com.pixelmed.dicom.OtherByteAttribute;
import com.pixelmed.dicom.TagFromName;
import com.pixelmed.dicom.TransferSyntax;

import org.alsavo.imagegraphicobjects.RegioPolygon;
import org.alsavo.imagegraphicobjects.RegioPolygonPixelDistributionHistogram;
import org.alsavo.main.AlsaVoClinicalQMRSMainWindow;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The image series viewer that a double click on the series in the main window's DICOM browser
 * opens, and its image processing, on a synthetic MR series with known pixel values
 * (SyntheticMRSeries): paging and window/level, ROI drawing with the mouse,
 * .reg save and load into a new viewer, ROI histogram, TIFF export, Ima Objects and
 * BrainVoyager regions, morphologic filtering and tissue segmentation.
 */
public class ImageSeriesViewerTest
{
	/**
	 * Gives each test its own folder, deleted after the test, for the series and for every file
	 * the test exports.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The main window and its browser are static, so every test shares them; they are built once
	 * in openMainWindow.
	 */
	static AlsaVoClinicalQMRSMainWindow main;
	static DicomDataLoaderPanel browser;
	/**
	 * Holds the paths of the current series. openViewer mounts the parent folder of the first
	 * path, so reassigning this list makes the next openViewer open a different folder.
	 */
	private LinkedList<String> files;
	/**
	 * JUnit creates a new instance for each test, so this list only ever holds viewers opened by
	 * the current test.
	 */
	private final LinkedList<MultiDicomSliceViewFrame> frames = new LinkedList<MultiDicomSliceViewFrame>();

	@BeforeClass
	public static void openMainWindow() throws Exception
	{
		// The home directory is pointed at a new empty temporary folder before the window is
		// built, so nothing that reads user.home during the tests touches the real home directory.
		System.setProperty("user.home", Files.createTempDirectory("alsavoviewer").toString());
		// invokeAndWait blocks until the window exists on the event thread, so main is assigned
		// before find runs.
		SwingUtilities.invokeAndWait(() -> main = new AlsaVoClinicalQMRSMainWindow());
		browser = DicomBrowsingTest.find(main.getContentPane(), DicomDataLoaderPanel.class);
	}

	@AfterClass
	public static void closeMainWindow() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> main.dispose());
	}

	@Before
	public void setUp() throws Exception
	{
		files = SyntheticMRSeries.write(tmp.newFolder("series"), 5);
	}

	@After
	public void tearDown()
	{
		for (MultiDicomSliceViewFrame f : frames)
			f.dispose();
	}

	/**
	 * Mounts the series folder in the main window's browser, double-clicks the series and
	 * returns the view of the viewer that opens, at the given zoom.
	 */
	private DicomSliceCanvasPolyDraw openViewer(float zoom) throws Exception
	{
		DicomBrowsingTest.mount(browser, new File(files.getFirst()).getParentFile());
		SwingUtilities.invokeAndWait(() -> {
			JTree tree = browser.m_dicomDirectoryTree;
			// Takes the first child at each of three levels below the browser root; with one
			// mounted series this reaches its node.
			TreeNode series = browser.m_treeRoot.getChildAt(0).getChildAt(0).getChildAt(0);
			Rectangle r = tree.getRowBounds(tree.getRowForPath(new TreePath(((DefaultMutableTreeNode) series).getPath())));
			// Two presses are sent with click counts 1 and then 2, so the tree sees the second
			// press as a double click.
			for (int clicks = 1; clicks <= 2; clicks++)
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON1_DOWN_MASK, r.x + r.width / 2, r.y + r.height / 2, clicks, false, MouseEvent.BUTTON1));
		});
		// Runs after invokeAndWait has returned. Only a showing frame that is not already in
		// frames counts, and if there are several, the last one found wins.
		MultiDicomSliceViewFrame opened = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof MultiDicomSliceViewFrame && f.isShowing() && !frames.contains(f))
				opened = (MultiDicomSliceViewFrame) f;
		assertNotNull("no viewer opened", opened);
		frames.add(opened);
		MultiDicomSliceView multi = opened.getMultiDicomSliceView();
		SwingUtilities.invokeAndWait(() -> multi.setGlobalZoomFactor(zoom));
		return multi.getCurrentView();
	}

	private static void mouse(DicomSliceCanvasPolyDraw c, int id, int button, int x, int y)
	{
		// For button 2 both the extended and the older modifier masks are set, so listeners that
		// read either getModifiers or getModifiersEx see the middle button. Any other button value
		// becomes the left button.
		int mods = (button == 2) ? InputEvent.BUTTON2_DOWN_MASK | InputEvent.BUTTON2_MASK
			: InputEvent.BUTTON1_DOWN_MASK | InputEvent.BUTTON1_MASK;
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, 1, false,
			button == 2 ? MouseEvent.BUTTON2 : MouseEvent.BUTTON1));
	}

	/** Draws a closed free-hand ROI through the corner points with the left mouse button. */
	private static void drawROI(DicomSliceCanvasPolyDraw c, int[][] corners)
	{
		mouse(c, MouseEvent.MOUSE_PRESSED, 1, corners[0][0], corners[0][1]);
		for (int i = 1; i < corners.length; i++)
			mouse(c, MouseEvent.MOUSE_DRAGGED, 1, corners[i][0], corners[i][1]);
		mouse(c, MouseEvent.MOUSE_RELEASED, 1, corners[corners.length - 1][0], corners[corners.length - 1][1]);
	}

	/** Square ROI over image pixels from..to (inclusive) at the given zoom. */
	private static RegioPolygon square(int from, int to, float zoom)
	{
		// The upper edge is to+1, so pixel to is included. For example, from 16 to 31 at zoom 3
		// gives a = 48 and b = 96.
		int a = Math.round(from * zoom), b = Math.round((to + 1) * zoom);
		return new RegioPolygon(0, new int[] { a, b, b, a }, new int[] { a, a, b, b }, 4);
	}

	private static int[] pixels(Image image, int w, int h) throws InterruptedException
	{
		// grabPixels blocks until all w*h pixels are stored as default-RGB ints, row by row with
		// stride w.
		int[] p = new int[w * h];
		new PixelGrabber(image, 0, 0, w, h, p, 0, w).grabPixels();
		return p;
	}

	/** Runs the action on the event thread and closes the message dialogs it opens. */
	private static void closingDialogs(Runnable action) throws InterruptedException
	{
		CountDownLatch done = new CountDownLatch(1);
		// invokeLater is used instead of invokeAndWait because a modal dialog would block the
		// caller. The finally block releases the latch even if the action throws, so the polling
		// loop always ends.
		SwingUtilities.invokeLater(() -> {
			try {
				action.run();
			} finally {
				done.countDown();
			}
		});
		// Every 50 ms until the action finishes, each showing JDialog is disposed on the event
		// thread, which lets a modal dialog return.
		while (!done.await(50, TimeUnit.MILLISECONDS))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					SwingUtilities.invokeLater(w::dispose);
	}

	@Test
	public void pagingShowsEachSliceAndWindowLevelChangesTheDisplay() throws Exception
	{
		DicomSliceCanvasPolyDraw view = openViewer(1.0f);
		// The viewer opens on image 2, the middle of the five.
		assertEquals(2, view.getCurrentlyDisplayedImageNumber());
		// the wheel pages back to the first image also with synchronized paging on
		frames.getLast().getMultiDicomSliceView().enableSyncedDisplayMode();
		// Three backward wheel steps from image 2 must stop at 0, so paging is clamped at the
		// first image.
		for (int i = 0; i < 3; i++)
			view.dispatchEvent(new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
		for (int i = 0; i < 5; i++) {
			assertEquals(i, view.getCurrentlyDisplayedImageNumber());
			// Raw data is row-major at width 64: index 20*64+20 is pixel (20,20) in the square,
			// and 5*64+40 is pixel (40,5) on the background.
			int[] raw = view.getRawData();
			assertEquals(SyntheticMRSeries.square(i), raw[20 * 64 + 20]);
			assertEquals(SyntheticMRSeries.background(i, 40), raw[5 * 64 + 40]);
			view.displayNextDicomImage();
		}
		assertFalse(view.canNextLargerImageNumberBeDisplayed());

		int[] before = pixels(view.getImageInstance(), 64, 64);
		// A middle-button drag of 50 pixels down changes window/level, so the brightness and the
		// rendered pixels must both change.
		mouse(view, MouseEvent.MOUSE_PRESSED, 2, 10, 10);
		mouse(view, MouseEvent.MOUSE_DRAGGED, 2, 10, 60);
		mouse(view, MouseEvent.MOUSE_RELEASED, 2, 10, 60);
		assertNotEquals(1, view.getBrightness());
		int[] after = pixels(view.getImageInstance(), 64, 64);
		assertFalse(Arrays.equals(before, after));
	}

	@Test
	public void anEightBitImageAndABigEndianImageShowTheirOwnPixelValues() throws Exception
	{
		// the first image rewritten with 8-bit pixels (each value / 8), the second in big endian
		AttributeList eight = new AttributeList();
		eight.read(files.get(0));
		short[] values = eight.get(TagFromName.PixelData).getShortValues();
		byte[] bytes = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			bytes[i] = (byte) (values[i] / 8);
		OtherByteAttribute pixelData = new OtherByteAttribute(TagFromName.PixelData);
		pixelData.setValues(bytes);
		eight.put(pixelData);
		// The bit-depth attributes are set to match the new one-byte pixel data.
		TestDicomFolder.put(eight, TagFromName.BitsAllocated, "8");
		TestDicomFolder.put(eight, TagFromName.BitsStored, "8");
		TestDicomFolder.put(eight, TagFromName.HighBit, "7");
		eight.write(files.get(0), TransferSyntax.ExplicitVRLittleEndian, true, true);
		AttributeList big = new AttributeList();
		big.read(files.get(1));
		// Meta information declaring explicit VR big endian, so the file is written in that
		// transfer syntax.
		FileMetaInformation.addFileMetaInformation(big, TransferSyntax.ExplicitVRBigEndian, "ALSAVOTEST");
		big.write(files.get(1), TransferSyntax.ExplicitVRBigEndian, true, true);

		DicomSliceCanvasPolyDraw view = openViewer(1.0f);
		// Two steps back from image 2 reach image 0, the 8-bit one; the next step reaches the
		// big-endian image 1.
		view.displayPreviousDicomImage();
		view.displayPreviousDicomImage();
		assertEquals(0, view.getCurrentlyDisplayedImageNumber());
		assertEquals(SyntheticMRSeries.square(0) / 8, view.getRawData()[20 * 64 + 20]);
		assertEquals(SyntheticMRSeries.background(0, 40) / 8, view.getRawData()[5 * 64 + 40]);
		view.displayNextDicomImage();
		assertEquals(SyntheticMRSeries.square(1), view.getRawData()[20 * 64 + 20]);
		assertEquals(SyntheticMRSeries.background(1, 40), view.getRawData()[5 * 64 + 40]);
	}

	@Test
	public void pagerIsDrawnOverItsClickableCornerAtTheHalfZoomOfTheTextureAnalyzer() throws Exception
	{
		DicomSliceCanvasPolyDraw view = openViewer(0.5f);
		// At zoom 0.5 the 64-pixel image is drawn 32 pixels wide, so the component is painted into
		// a 32 x 32 buffer.
		BufferedImage shown = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> view.paintComponent(shown.getGraphics()));
		// the right edge of the pager square is the last column of the 32 pixel wide image
		for (int y = 0; y < 32; y++)
			assertEquals(0x00ff00, shown.getRGB(31, y) & 0xffffff);
	}

	@Test
	public void reducedImageMatrixIsWrittenAsADicomSeriesOfBlockMeansThatOpensInTheViewer() throws Exception
	{
		DicomSliceCanvasPolyDraw view = openViewer(1.0f);
		File out = tmp.newFolder("reduced");
		CountDownLatch done = new CountDownLatch(1);
		// doClick runs through invokeLater because it opens modal dialogs. The latch drops only
		// after the whole action, including the writing, has returned.
		SwingUtilities.invokeLater(() -> {
			view.m_reduceImageMatrixAndWriteAsDICOM.doClick();
			done.countDown();
		});
		JOptionPane factor = DicomBrowsingTest.inShowingDialog(JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> {
			// Setting the input and then the OK value answers the reduction-factor prompt with 2.
			factor.setInputValue("2");
			factor.setValue(JOptionPane.OK_OPTION);
		});
		JFileChooser chooser = DicomBrowsingTest.inShowingDialog(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(out);
			chooser.approveSelection();
		});
		assertTrue(done.await(30, TimeUnit.SECONDS));
		File[] written = out.listFiles();
		// One file per source image, each 64 / 2 = 32 rows high.
		assertEquals(5, written.length);
		AttributeList list = new AttributeList();
		list.read(written[0]);
		assertEquals(32, Attribute.getSingleIntegerValueOrDefault(list, TagFromName.Rows, 0));
		assertEquals("2\\2", Attribute.getDelimitedStringValuesOrEmptyString(list, TagFromName.PixelSpacing));
		String series = Attribute.getSingleStringValueOrNull(list, TagFromName.SeriesInstanceUID);
		assertNotEquals("1.2.826.0.1.3680043.2.1125.1.1.2", series);

		// The reduced files replace the list, so the next openViewer mounts the output folder.
		files = new LinkedList<String>();
		for (File f : written)
			files.add(f.getPath());
		DicomSliceCanvasPolyDraw reduced = openViewer(1.0f);
		assertEquals(series, reduced.getImageSeriesData().getFileInfo(0).getSeriesInstanceUID().trim());
		int[] raw = reduced.getRawData();
		assertEquals(32 * 32, raw.length);
		int image = reduced.getCurrentlyDisplayedImageNumber();
		// the block of columns 40, 41 on the ramp, and a block within the square
		assertEquals(SyntheticMRSeries.background(image, 40) + 1, raw[2 * 32 + 20]);
		// Reduced pixel (10,10) covers source pixels 20..21, which lie inside the square.
		assertEquals(SyntheticMRSeries.square(image), raw[10 * 32 + 10]);
	}

	@Test
	public void theDarkestPixelIsTheBottomOfTheDisplayRangeAlsoWhenItComesFirst() throws Exception
	{
		DicomSliceCanvasPolyDraw view = openViewer(1.0f);
		int[] data = new int[32 * 32];
		Arrays.fill(data, 200);
		// The darkest value sits at index 0, so the minimum must also count the first element.
		data[0] = 50;
		data[1] = 800;
		view.setImage(data, 32, 32, 0);
		assertEquals(50, view.getMinRawDataValue());
		assertEquals(800, view.getMaxRawDataValue());
	}

	@Test
	public void drawnRoiReportsMeanAndAreaAndLoadsBackFromItsRegFile() throws Exception
	{
		DicomSliceCanvasPolyDraw view = openViewer(3.0f);
		MultiDicomSliceView multi = frames.getLast().getMultiDicomSliceView();
		view.setMode(DicomSliceCanvasPolyDraw.MODE_ADD);
		// At zoom 3 the screen corners 48..96 enclose image pixels 16..31: a 16 x 16 = 256 pixel
		// ROI on the uniform square, so the standard deviation is 0.
		drawROI(view, new int[][] { { 48, 48 }, { 72, 48 }, { 96, 48 }, { 96, 72 }, { 96, 96 }, { 72, 96 }, { 48, 96 }, { 48, 72 } });
		assertEquals(1, view.getNumberOfPolygons());
		view.calculateSelectedROIParameters();
		assertEquals(SyntheticMRSeries.square(2), view.m_av, 1e-6);
		assertEquals(0.0, view.m_stdev, 1e-6);
		assertEquals(256, view.m_roiSize);
		assertTrue(multi.getPolygonInformation().contains("" + SyntheticMRSeries.square(2)));

		// window/level with a selected ROI keeps the ROI (the windowing event is not a removal)
		mouse(view, MouseEvent.MOUSE_PRESSED, 2, 10, 10);
		mouse(view, MouseEvent.MOUSE_DRAGGED, 2, 40, 10);
		mouse(view, MouseEvent.MOUSE_RELEASED, 2, 40, 10);
		assertEquals(1, view.getNumberOfPolygons());

		// saveRegions may show message dialogs, so it runs through closingDialogs.
		closingDialogs(() -> multi.saveRegions());
		// The .reg file is expected next to the first DICOM file of the series, with an .ar1 file
		// beside it.
		String reg = files.getFirst().replace(".dcm", ".reg");
		assertTrue(new File(reg).exists());
		assertTrue(new File(files.getFirst().replace(".dcm", ".ar1")).exists());

		// The second viewer runs at zoom 1 rather than 3, yet it must measure the same 256 pixels.
		DicomSliceCanvasPolyDraw second = openViewer(1.0f);
		second.importPolysFromFile(reg);
		assertEquals(1, second.getNumberOfPolygons());
		second.calculateROIParameters(0);
		assertEquals(SyntheticMRSeries.square(2), second.m_av, 1e-6);
		assertEquals(256, second.m_roiSize);

		// a ROI dragged 16 rows up onto the background, released where the drag ended, is measured there
		view.setMode(DicomSliceCanvasPolyDraw.MODE_DRAG);
		// Pressing inside the ROI and moving 48 screen pixels up at zoom 3 shifts it 16 image
		// rows, onto rows 0..15 and columns 16..31. The ramp mean there is background(2,0) + 2 *
		// 23.5, which equals + 47.
		drawROI(view, new int[][] { { 72, 72 }, { 72, 24 } });
		assertTrue(multi.getPolygonInformation().contains("" + (SyntheticMRSeries.background(2, 0) + 47)));
	}

	@Test
	public void removingALabelInTimeArrayModeRemovesEveryRoiOfThatLabel() throws Exception
	{
		DicomSliceCanvasPolyDraw view = openViewer(1.0f);
		frames.getLast().getMultiDicomSliceView().isTimeSeries(true);
		for (int i = 0; i < 3; i++) {
			// Three squares, each offset one pixel from the last, all with the same label.
			RegioPolygon p = square(10 + i, 20 + i, 1.0f);
			p.setLabel("NAWM");
			view.addPolygon(p);
		}
		// In time-series mode, deleting the selected ROI must remove all three that share its
		// label.
		view.deleteSelectedPoly();
		assertEquals(0, view.getNumberOfPolygons());
	}

	@Test
	public void histogramOfRoiHoldsItsPixels() throws Exception
	{
		DicomSliceCanvasPolyDraw view = openViewer(1.0f);
		// columns 36..45 of rows 5..14 lie on the background ramp 300 + 2x of image 2
		view.addPolygon(new RegioPolygon(0, new int[] { 36, 46, 46, 36 }, new int[] { 5, 5, 15, 15 }, 4));
		RegioPolygonPixelDistributionHistogram histogram = view.showHistogramOfSelectedPolygon();
		float[] expected = new float[100];
		for (int y = 0; y < 10; y++)
			for (int x = 0; x < 10; x++)
				expected[y * 10 + x] = SyntheticMRSeries.background(2, 36 + x);
		assertArrayEquals(expected, histogram.getImagePixels(), 0f);
		histogram.dispose();
		// its mirror at the vertical centre line holds columns 18..27 of the same rows
		view.addMirroredPolygon();
		view.calculateROIParameters(1);
		assertEquals(SyntheticMRSeries.background(2, 18) + 9, view.m_av, 1e-6);
	}

	@Test
	public void tiffExportReadsBackWithTheDisplayedPixels() throws Exception
	{
		DicomSliceCanvasPolyDraw view = openViewer(1.0f);
		File tif = new File(tmp.getRoot(), "view.tif");
		assertEquals(DicomSliceCanvas.IO_OK, view.writeAsTiff(tif.getPath()));
		BufferedImage back = ImageIO.read(tif);
		assertNotNull(back);
		int[] shown = pixels(view.getImageInstance(), 64, 64);
		// Pixel i of the row-major array is compared with the read-back pixel at (i % 64, i / 64);
		// only the RGB bits are compared.
		for (int i = 0; i < shown.length; i++)
			assertEquals(shown[i] & 0xffffff, back.getRGB(i % 64, i / 64) & 0xffffff);
	}

	@Test
	public void imaObjectsAndBrainVoyagerFilesShowTheirRegions() throws Exception
	{
		DicomSliceCanvasPolyDraw view = openViewer(2.0f);
		// internal grid of 32 x 32 on the 64 x 64 image: Q points 8..16 are pixels 16..32
		File ima = new File(tmp.getRoot(), "rois.txt");
		try (FileWriter w = new FileWriter(ima)) {
			w.write("Ima Objects\n$FACTOR_INTERN_ROWS=32\n$FACTOR_INTERN_COLS=32\n");
			// Four numbered point records follow, and then a named object that joins points 0 to
			// 3; the importer appends [0] to its label.
			w.write("$DATA(2)\t\t0\t\t8\t\t8\n$DATA(2)\t\t1\t\t8\t\t16\n$DATA(2)\t\t2\t\t16\t\t16\n$DATA(2)\t\t3\t\t16\t\t8\n");
			w.write("$DATA(70) \"lesion\"\t\t0\t\t1\t\t2\t\t3\n");
		}
		assertEquals(1, view.importPolysFromVectorFile(ima.getPath()));
		assertEquals("lesion[0]", view.getPolygon(0).getLabel());
		view.calculateROIParameters(0);
		assertEquals(256, view.m_roiSize);
		assertEquals(SyntheticMRSeries.square(2), view.m_av, 1e-6);

		File voi = new File(tmp.getRoot(), "mask.voi");
		// Two voxel lines, (12,34,2) and (13,34,2); the third number matches the key 2 used below
		// to look up the overlays.
		Files.write(voi.toPath(), "BrainVoyager VOI\nFileVersion: 4\n12 34 2\n13 34 2\n".getBytes());
		view.loadBrainVoyagerMask(voi.getPath(), false);
		File fbr = new File(tmp.getRoot(), "mask.fbr");
		StringBuilder fb = new StringBuilder("FileVersion: 4\n");
		// The .fbr file has a version line, 16 further header lines and then one data line; the
		// true argument selects this format.
		for (int i = 1; i < 17; i++)
			fb.append("header ").append(i).append('\n');
		fb.append("12 34 2 255 0 0\n");
		Files.write(fbr.toPath(), fb.toString().getBytes());
		view.loadBrainVoyagerMask(fbr.getPath(), true);

		LinkedList<boolean[][]> overlays = view.getImageVolumeOfInterestOverlayList().get(2);
		// One overlay per loaded file, each indexed by the first two numbers of its data lines and
		// holding only those cells.
		assertEquals(2, overlays.size());
		assertTrue(overlays.get(0)[12][34] && overlays.get(0)[13][34]);
		assertEquals(2, count(overlays.get(0)));
		assertTrue(overlays.get(1)[12][34]);
		assertEquals(1, count(overlays.get(1)));
	}

	private static int count(boolean[][] mask)
	{
		int n = 0;
		for (boolean[] col : mask)
			for (boolean b : col)
				if (b)
					n++;
		return n;
	}

	@Test
	public void morphologicOpeningRemovesThinStructuresAndKeepsTheSquare() throws Exception
	{
		DicomSliceCanvasPolyDraw view = openViewer(1.0f);
		// threshold 424..2000 on image 2 keeps the square and the two ramp columns 62 and 63
		boolean[][] mask = view.applyMorphologicFilterAsOverlay(424, 2000, 1);
		assertEquals(256, count(mask));
		assertTrue(mask[16][16] && mask[31][31]);
		assertFalse(mask[62][10] || mask[63][10]);
	}

	@Test
	public void thresholdSegmentationTracesTheSquareAsARoi() throws Exception
	{
		DicomSliceCanvasPolyDraw view = openViewer(1.0f);
		// Setting the lower and upper thresholds both to the square's value leaves only square
		// pixels, which are traced as a single ROI.
		frames.getLast().getMultiDicomSliceView().segmentCurrentView(SyntheticMRSeries.square(2), SyntheticMRSeries.square(2));
		assertEquals(1, view.getNumberOfPolygons());
		view.calculateROIParameters(0);
		assertEquals(SyntheticMRSeries.square(2), view.m_av, 1e-6);
	}

	@Test
	public void segmentationOfLabelledRoiFindsItsTissue() throws Exception
	{
		DicomSliceCanvasPolyDraw view = openViewer(1.0f);
		// An 8 x 8 seed well inside the square, which spans pixels 16..31.
		RegioPolygon roi = square(20, 27, 1.0f);
		roi.setLabel("TISSUE");
		view.addPolygon(roi);
		boolean[][] band = view.segmentTissueOfPolygon("TISSUE", false);
		// Without the probable option the whole 16 x 16 square is found, and none of its border
		// neighbours.
		assertEquals(256, count(band));
		assertTrue(band[16][16] && band[31][31] && !band[15][16]);
		boolean[][] probable = view.segmentTissueOfPolygon("TISSUE", true);
		// the 3 x 3 neighbourhoods wholly inside the square: 14 x 14 pixels
		assertEquals(196, count(probable));
		assertTrue(probable[17][17] && !probable[16][16]);
	}
}
