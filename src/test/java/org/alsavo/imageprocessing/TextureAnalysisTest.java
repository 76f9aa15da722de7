package org.alsavo.imageprocessing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.alsavo.dicom.DicomBrowsingTest.click;
import static org.alsavo.dicom.DicomBrowsingTest.find;
import static org.alsavo.dicom.DicomBrowsingTest.findAll;
import static org.alsavo.dicom.DicomBrowsingTest.menuItem;
import static org.alsavo.dicom.DicomBrowsingTest.mount;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.alsavo.data.SpectroscopyTestFiles;
import org.alsavo.dicom.DicomDataLoaderPanel;
import org.alsavo.dicom.DicomSliceCanvasPolyDraw;
import org.alsavo.dicom.MultiDicomSliceView;
import org.alsavo.dicom.TextureTestSeries;
import org.alsavo.lib.EnterStringFrame;
import org.alsavo.main.AlsaVoClinicalQMRSMainWindow;
import org.alsavo.settings.GlobalSettings;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Texture maps, CAD database rows and the diagnosis by R's random forest, from the main
 * window: a series of 4 images of 64 x 64 pixels (TextureTestSeries: stripes of 100 / 1000 in the
 * left half, flat 500 in the right half) is mounted, selected in the browser and opened with
 * Tools > Texture analysis as an image stack.
 */
public class TextureAnalysisTest
{
    static File home;
    static AlsaVoClinicalQMRSMainWindow main;
    static ImageStackTextureAnalyzerFrame frame;
    static MultiDicomSliceView stack;

    @BeforeClass
    public static void openTextureAnalysisFromMainWindow() throws Exception
    {
        home = SpectroscopyTestFiles.newHome();
        File dir = TextureTestSeries.write(new File(home, "series"), "P1", 4, 64, 0, 0);
        SwingUtilities.invokeAndWait(() -> main = new AlsaVoClinicalQMRSMainWindow());
        DicomDataLoaderPanel browser = find(main.getContentPane(), DicomDataLoaderPanel.class);
        mount(browser, dir);

        // the series node (patient / study / series): the browser's table selects its 4 files
        JTree tree = find(browser, JTree.class);
        click(tree, ((TreeNode) tree.getModel().getRoot()).getChildAt(0).getChildAt(0).getChildAt(0));

        // Tools > Texture analysis; no frame markers: an image stack
        SwingUtilities.invokeLater(() -> menuItem(main, "Texture analysis").doClick());
        JOptionPane markers = optionPane("begin baseline");
        SwingUtilities.invokeAndWait(() -> {
            find(markers, JTextField.class).setText("");
            find(markers, JButton.class).doClick();
        });
        frame = waitFor(() -> {
            for (Frame f : Frame.getFrames())
                if (f instanceof ImageStackTextureAnalyzerFrame && f.isShowing()) return (ImageStackTextureAnalyzerFrame) f;
            return null;
        });
        stack = find(frame.getContentPane(), MultiDicomSliceView.class);
        SwingUtilities.invokeAndWait(() -> { });
    }

    @AfterClass
    public static void close() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> { frame.dispose(); main.dispose(); });
    }

    /**
     * The 18 maps show; inside the stripes (reduced to grey levels 1 and 15 of 16) every
     * horizontal and diagonal pair differs by 14 and every vertical pair by 0, so the GLCM contrast
     * averaged over the four directions is 3 * 196 / 4 = 147 (map value 147000); a ROI drawn there
     * and added to the database gives a row with that contrast as its mean.
     */
    @Test
    public void texturesOfTheStackAndACadRowOfARoi() throws Exception
    {
        assertEquals(18, stack.getNumberOfSliceViews());
        assertEquals(17, find(frame.getContentPane(), JTable.class).getRowCount());
        int[] contrast = stack.getView(8).getImagePixelData();
        assertEquals(147000, contrast[20 * 64 + 11]);
        assertEquals(0, contrast[20 * 64 + 48]);

        drawRoi(8, 8, 22, 22);
        addCase("STRIPES");
        List<String> rows = Files.readAllLines(new File(home, "CAD/CAD_dbases_1_i_pp/STRIPES_1_inst_pp.txt").toPath(), StandardCharsets.UTF_8);
        assertEquals(2, rows.size());
        String[] header = rows.get(0).split(",");
        String[] row = rows.get(1).split(",");
        assertEquals("STRIPES", row[0]);
        assertEquals(147000.0, Double.parseDouble(row[java.util.Arrays.asList(header).indexOf("ccon_mean")]), 1e-6);
        assertTrue(new File(home, "CAD/CAD_dbases_all/STRIPES.txt").exists());
        deleteAllRois();
    }

    /**
     * Two cases of each texture in the database; Diagnose with one ROI names the class of the
     * texture the ROI lies on.
     */
    @Test
    public void diagnoseNamesTheClassOfTheRoisTexture() throws Exception
    {
        Assume.assumeTrue("Rscript is not installed", new File(GlobalSettings.getInstance().getRExecutable()).canExecute());
        for (int[] r : new int[][] {{4, 4, 20, 20}, {10, 30, 26, 50}}) {
            drawRoi(r[0], r[1], r[2], r[3]);
            addCase("A_STRIPES");
            deleteAllRois();
        }
        // (the top right 40 x 40 corner of a view pages its images, so no ROI starts there)
        for (int[] r : new int[][] {{36, 42, 56, 52}, {40, 50, 60, 62}}) {
            drawRoi(r[0], r[1], r[2], r[3]);
            addCase("B_FLAT");
            deleteAllRois();
        }
        assertEquals("The most likely diagnosis for this patient is : A_STRIPES", diagnose(6, 40, 22, 58));
        assertEquals("The most likely diagnosis for this patient is : B_FLAT", diagnose(38, 44, 58, 60));
    }

    /**
     * Thresholding acts on the map of the selected table row: row i is view i + 1, as the
     * original image has no row (row 1, AVERAGE, is view 2, not the difference view 1).
     */
    @Test
    public void thresholdingMarksTheSelectedMap() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JTable table = find(frame.getContentPane(), JTable.class);
            assertEquals("AVERAGE", table.getValueAt(1, 0));
            table.setRowSelectionInterval(1, 1);
            button(frame.getContentPane(), "Apply ").doClick();
        });
        assertEquals(0, stack.getView(1).getImageVolumeOfInterestOverlayList().get(0).size());
        assertTrue(stack.getView(2).getImageVolumeOfInterestOverlayList().get(0).get(0)[10][10]);
    }

    /**
     * The scatter plot of ROIs (table popup, rows AVERAGE and VARIANCE) shows the points of every
     * ROI: those of the second ROI (red; flat: variance 0) lie outside the first's (stripes).
     */
    @Test
    public void scatterPlotOfRoisShowsEveryRoi() throws Exception
    {
        drawRoi(8, 8, 22, 22);
        drawRoi(36, 42, 56, 52);
        JTable table = find(frame.getContentPane(), JTable.class);
        SwingUtilities.invokeAndWait(() -> {
            javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane) SwingUtilities.getAncestorOfClass(javax.swing.JTabbedPane.class, table);
            tabs.setSelectedIndex(tabs.indexOfTab("Texture Selector"));
        });
        SwingUtilities.invokeAndWait(() -> {
            table.setRowSelectionInterval(1, 2);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
            for (Window w : Window.getWindows())
                for (javax.swing.JMenuItem item : findAll(w, javax.swing.JMenuItem.class))
                    if (item.isShowing() && item.getText().equals("Create scatter plot of ROIs..")) item.doClick();
        });
        org.alsavo.xyplot.XYPlot plot = waitFor(() -> {
            for (Frame f : Frame.getFrames())
                if (f instanceof org.alsavo.xyplot.XYPlotFrame && f.isShowing()) return find((Container) f, org.alsavo.xyplot.XYPlot.class);
            return null;
        });
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(plot.getWidth(), plot.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
        boolean red = false;
        SwingUtilities.invokeAndWait(() -> plot.paint(image.getGraphics()));
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++) red |= image.getRGB(x, y) == java.awt.Color.RED.getRGB();
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(plot).dispose());
        deleteAllRois();
        assertTrue("no point of the second ROI", red);
    }

    /**
     * The time-series ROI report (Write ROI infos, markers 1 3 4 6 on 8 images raised by 100
     * each): the baseline averages images 1 and 2, as the end-baseline image 3 is the first
     * inflow image; the ROI on the stripes has the mean 550 + 100 * image. The CAD rows take
     * the ROI moments of every image (a row per perfusion phase of the four view).
     */
    @Test
    public void timeSeriesRoiReportBaselineEndsBeforeTheInflow() throws Exception
    {
        File dir = TextureTestSeries.write(new File(home, "timeseries"), "P3", 8, 64, 100, 0);
        java.util.LinkedList<String> files = new java.util.LinkedList<String>();
        for (File f : dir.listFiles()) files.add(f.getPath());
        java.util.Collections.sort(files);
        File report = new File(home, "report.txt");
        SwingUtilities.invokeAndWait(() -> {
            MultiDicomSliceView view = new MultiDicomSliceView();
            view.setParent(new javax.swing.JFrame());
            org.alsavo.dicom.DicomImageSeriesData series = new org.alsavo.dicom.DicomImageSeriesData(files);
            view.addNewView(series, new java.awt.Dimension(64, 64), "         ORIGINAL");
            view.getCurrentView().setImageSeriesPixelData(series.getSeriesPixelData());
            view.getCurrentView().addPolygon(new org.alsavo.imagegraphicobjects.RegioPolygon(0, new int[] {8, 22, 22, 8}, new int[] {8, 8, 22, 22}, 4));
            try (java.io.FileWriter w = new java.io.FileWriter(report)) {
                view.getCurrentView().writeROIInformation(w, false, 1, 3, 4, 6);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            // the CAD rows of a time series take the ROIs of every image, image by image
            for (int k = 0; k < 8; k++)
                if (k != view.getCurrentView().getCurrentlyDisplayedImageNumber())
                    view.getCurrentView().addPolygonNoTrans(k, new org.alsavo.imagegraphicobjects.RegioPolygon(0, new int[] {8, 22, 22, 8}, new int[] {8, 8, 22, 22}, 4));
            List<MomentsAboutTheMean> moments = view.getCurrentView().getROI_MAM_Information();
            assertEquals(8, moments.size());
            assertEquals(1250, moments.get(7).getMean(), 1e-3);
        });
        String text = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("Baseline: 700\tMaximum (4): 950\tReperfusion: 1200"));
    }

    // ---------------------------------------------------------------------------------------

    /** Clicks the original image view and draws a rectangular ROI on it with the AddROI tool. */
    static void drawRoi(int x0, int y0, int x1, int y1) throws Exception
    {
        DicomSliceCanvasPolyDraw view = stack.getView(0);
        SwingUtilities.invokeAndWait(() -> {
            view.dispatchEvent(mouse(view, MouseEvent.MOUSE_PRESSED, x0, y0));
            view.dispatchEvent(mouse(view, MouseEvent.MOUSE_RELEASED, x0, y0));
            button(frame.getContentPane(), "AddROI").doClick();
            int[][] corners = {{x0, y0}, {x1, y0}, {x1, y1}, {x0, y1}, {x0, y0 + 1}};
            view.dispatchEvent(mouse(view, MouseEvent.MOUSE_PRESSED, x0, y0));
            for (int[] c : corners) view.dispatchEvent(mouse(view, MouseEvent.MOUSE_DRAGGED, c[0], c[1]));
            view.dispatchEvent(mouse(view, MouseEvent.MOUSE_RELEASED, x0, y0 + 1));
            button(frame.getContentPane(), "SelectROI").doClick();
        });

    }

    static MouseEvent mouse(Component c, int id, int x, int y)
    {
        return new MouseEvent(c, id, 0, id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
    }

    static void deleteAllRois() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> menuItem(frame, "Delete all ROIs in all views!").doClick());
    }

    /** Adds the case (the ROIs of all maps) to the database under the label, made new if needed. */
    static void addCase(String label) throws Exception
    {
        JComboBox<?> labels = combos()[0];
        if (((javax.swing.DefaultComboBoxModel<?>) labels.getModel()).getIndexOf(label) < 0) {
            SwingUtilities.invokeAndWait(() -> button(frame.getContentPane(), "New Tissue Label").doClick());
            EnterStringFrame enter = waitFor(() -> {
                for (Frame f : Frame.getFrames()) if (f instanceof EnterStringFrame && f.isShowing()) return (EnterStringFrame) f;
                return null;
            });
            SwingUtilities.invokeAndWait(() -> {
                find(enter.getContentPane(), JTextField.class).setText(label);
                button(enter.getContentPane(), "Apply").doClick();
            });
        }
        SwingUtilities.invokeAndWait(() -> {
            labels.setSelectedItem(label);
            button(frame.getContentPane(), "Add case to DBase").doClick();
        });
    }

    /** Draws one ROI, runs Diagnose between the two labels and returns (and closes) its message. */
    static String diagnose(int x0, int y0, int x1, int y1) throws Exception
    {
        drawRoi(x0, y0, x1, y1);
        SwingUtilities.invokeAndWait(() -> {
            combos()[1].setSelectedItem("A_STRIPES");
            combos()[2].setSelectedItem("B_FLAT");
        });
        SwingUtilities.invokeLater(() -> button(frame.getContentPane(), "Diagnose ! ").doClick());
        JOptionPane message = optionPane("diagnosis");
        String text = (String) message.getMessage();
        SwingUtilities.invokeAndWait(() -> find(message, JButton.class).doClick());
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w != frame && w != main) w.dispose();
        });
        deleteAllRois();
        return text;
    }

    /** The label combo boxes: add case as, diagnosis A, diagnosis B. */
    static JComboBox<?>[] combos()
    {
        JComboBox<?> addAs = null, a = null, b = null;
        for (JComboBox<?> c : findAll(frame.getContentPane(), JComboBox.class)) {
            Container p = c.getParent();
            String border = p instanceof javax.swing.JComponent && ((javax.swing.JComponent) p).getBorder() instanceof javax.swing.border.TitledBorder
                ? ((javax.swing.border.TitledBorder) ((javax.swing.JComponent) p).getBorder()).getTitle() : "";
            if (border.equals("Databases")) addAs = c;
            if (border.equals("Diagnose by classification")) { if (a == null) a = c; else b = c; }
        }
        return new JComboBox<?>[] {addAs, a, b};
    }

    /** Waits for a shown option pane whose message contains the text. */
    static JOptionPane optionPane(String text) throws Exception
    {
        return waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing()) {
                    JOptionPane p = find((Container) w, JOptionPane.class);
                    if (p != null && String.valueOf(p.getMessage()).contains(text)) return p;
                }
            return null;
        });
    }

    static <T> T waitFor(Callable<T> probe) throws Exception
    {
        AtomicReference<T> found = new AtomicReference<>();
        for (int i = 0; i < 1200 && found.get() == null; i++) {
            SwingUtilities.invokeAndWait(() -> { try { found.set(probe.call()); } catch (Exception e) { throw new RuntimeException(e); } });
            if (found.get() == null) Thread.sleep(100);
        }
        assertNotNull("not shown in time", found.get());
        return found.get();
    }

    static AbstractButton button(Container c, String text)
    {
        for (AbstractButton b : findAll(c, AbstractButton.class))
            if (text.equals(b.getText())) return b;
        throw new AssertionError("no button " + text);
    }
}
