package org.alsavo.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.TagFromName;

import org.alsavo.data.SpectroscopyCaseTest;
import org.alsavo.dicom.DicomBrowsingTest;
import org.alsavo.model.GlobalModel;
import org.alsavo.model.GlobalModel.SelectionGroup;
import org.alsavo.popups.ResultsMapPopup;
import org.alsavo.results.ProcessingResults;
import org.alsavo.view.SpectroscopyCaseFrame;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J16: the reports of a quantified CSI case (4 x 4 voxels, NAA 10 (1 + i + 4 j), Choline 20,
 * Creatine 5 (1 + j)), from its results window: maps, the BLUE / RED table, a custom layout
 * saved and rebuilt, PNG and ISP export.
 */
public class ReportTest {
    static File home;
    static GlobalModel model;
    static ResultsMapPopup results;

    @BeforeClass
    public static void openQuantifiedCase() throws Exception {
        SpectroscopyCaseTest.writeData();
        home = new File(System.getProperty("user.home"));
        SpectroscopyCaseFrame frame = SpectroscopyCaseTest.openFromMainWindow();
        model = frame.getImageViewer().getModel();
        TreeMap<String, HashMap<String, ArrayList<Double>>> data = new TreeMap<String, HashMap<String, ArrayList<Double>>>();
        for (String name : new String[] {"Choline", "Creatine", "NAA"}) {
            data.put(name, new HashMap<String, ArrayList<Double>>());
        }
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                data.get("NAA").put(i + " " + j + " 0", new ArrayList<Double>(List.of(10.0 * (1 + i + 4 * j))));
                data.get("Choline").put(i + " " + j + " 0", new ArrayList<Double>(List.of(20.0)));
                data.get("Creatine").put(i + " " + j + " 0", new ArrayList<Double>(List.of(5.0 * (1 + j))));
            }
        }
        ProcessingResults processingResults = new ProcessingResults();
        processingResults.setQuantificationData(data);
        SwingUtilities.invokeAndWait(() -> {
            model.setProcessingResults(processingResults);
            // the image through the grid's slab, as the user pages to it
            model.getImageStack().setCurrentSliceIndex(2);
            results = new ResultsMapPopup(model);
            results.setVisible(true);
        });
    }

    private static int brightness(Color c) {
        return c.getRed() + c.getGreen() + c.getBlue();
    }

    /** The components of the class under the container, in depth-first order. */
    static <T> List<T> all(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                all((Container) child, type, found);
            }
        }
        return found;
    }

    private static AbstractButton button(Container c, String text) {
        for (AbstractButton b : all(c, AbstractButton.class, new ArrayList<AbstractButton>())) {
            if (b.getText().equals(text)) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Clicks the button of the results window and returns the report window it opens. */
    private static StdReportFrame openReport(String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> button(results, text).doClick());
        return newestReport();
    }

    private static StdReportFrame newestReport() {
        StdReportFrame newest = null;
        for (Frame f : Frame.getFrames()) {
            if (f instanceof StdReportFrame && f.isShowing()) {
                newest = (StdReportFrame) f;
            }
        }
        assertNotNull(newest);
        return newest;
    }

    /** Clicks (later, as it opens a modal file chooser) and chooses the file in that chooser. */
    private static void clickAndChoose(AbstractButton b, File file) throws Exception {
        SwingUtilities.invokeLater(() -> b.doClick());
        JFileChooser chooser = null;
        for (int wait = 0; wait < 200 && chooser == null; wait++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    chooser = DicomBrowsingTest.find((JDialog) w, JFileChooser.class);
                }
            }
        }
        JFileChooser c = chooser;
        SwingUtilities.invokeAndWait(() -> {
            c.setSelectedFile(file);
            c.approveSelection();
        });
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void reportsOfAQuantifiedCase() throws Exception {
        // main metabolites: the NAA map is brighter where more NAA was put in
        StdReportFrame main = openReport("Main metabolites report");
        List<ReportMetaboliteMapPanel> maps = all(main, ReportMetaboliteMapPanel.class, new ArrayList<ReportMetaboliteMapPanel>());
        GlobalModel naaMap = maps.get(1).getModel();
        assertTrue(brightness(naaMap.getColorMap().getColor("0 0 0")) < brightness(naaMap.getColorMap().getColor("1 1 0")));
        assertTrue(brightness(naaMap.getColorMap().getColor("1 1 0")) < brightness(naaMap.getColorMap().getColor("3 3 0")));
        GlobalModel creatineMap = maps.get(2).getModel();
        assertTrue(brightness(creatineMap.getColorMap().getColor("2 0 0")) < brightness(creatineMap.getColorMap().getColor("2 3 0")));
        File png = new File(home, "main.png");
        clickAndChoose(main.getJMenuBar().getMenu(0).getItem(0), png);
        assertEquals(1000, ImageIO.read(png).getWidth());

        // comparison: NAA 10, 20 in BLUE; 160, 150, 130 in RED
        SwingUtilities.invokeAndWait(() -> {
            for (String key : new String[] {"0 0 0", "1 0 0"}) {
                model.toggleVoxelSelection(key, SelectionGroup.BLUE);
            }
            for (String key : new String[] {"3 3 0", "2 3 0", "0 3 0"}) {
                model.toggleVoxelSelection(key, SelectionGroup.RED);
            }
        });
        JTable table = DicomBrowsingTest.find(openReport("Comparison report"), JTable.class);
        assertEquals("NAA", table.getValueAt(2, 0));
        assertEquals("15.0 ± 5.0", table.getValueAt(2, 1));
        assertEquals("146.7 ± 12.5", table.getValueAt(2, 2));
        assertEquals("Cho/NAA - Ratio", table.getValueAt(4, 0));
        assertEquals(1.33, table.getValueAt(4, 1));

        // ISP export into the folder chosen in the results window, in a home without hidden folder
        File isp = new File(home, "isp");
        isp.mkdirs();
        clickAndChoose(button(results, "ISP output folder..."), isp);
        StdReportFrame comparison = openReport("Comparison report");
        SwingUtilities.invokeAndWait(() -> comparison.getJMenuBar().getMenu(0).getItem(1).doClick());
        AttributeList dicom = new AttributeList();
        dicom.read(new File(isp, "results.dcm"));
        assertEquals("TEST^PHANTOM", dicom.get(TagFromName.PatientName).getSingleStringValueOrEmptyString());
        assertTrue(new File(isp, "ProcessingComplete").exists());

        // custom: NAA / Choline beside a map of a metabolite the results do not have, saved as a
        // layout and built again from it
        StdReportFrame custom = openReport("Custom report");
        SwingUtilities.invokeAndWait(() -> {
            CstmReportPanel[] halves = ((CstmReportPanel) custom.getContainerPanel()).splitHorizontal();
            custom.validate();
            halves[0].addMetabRatioMap("NAA\t-\tCholine");
            halves[1].addMetabMap("Glutamate");
        });
        File layout = new File(home, "ratio.layout");
        clickAndChoose(button(results, "Save custom layout..."), layout);
        SwingUtilities.invokeAndWait(() -> custom.dispose());
        clickAndChoose(button(results, "Custom report from layout..."), layout);
        StdReportFrame rebuilt = newestReport();
        GlobalModel ratio = all(rebuilt, ReportMetaboliteRatioMapPanel.class, new ArrayList<ReportMetaboliteRatioMapPanel>()).get(0).getModel();
        assertEquals(160 / 20.0, ratio.getColorMap().getValue("3 3 0"), 1e-9);
        assertEquals(10 / 20.0, ratio.getColorMap().getValue("0 0 0"), 1e-9);
        ReportMetaboliteMapPanel missing = all(rebuilt, ReportMetaboliteMapPanel.class, new ArrayList<ReportMetaboliteMapPanel>()).get(0);
        assertEquals("<html><h1>Not Found!</h1></html>", DicomBrowsingTest.find(missing, JLabel.class).getText());
        SwingUtilities.invokeAndWait(() -> rebuilt.exportToPNG(new File(home, "custom.png")));
    }

    private static List<String> names(StdReportFrame custom) {
        ArrayList<String> levels = new ArrayList<String>(), types = new ArrayList<String>(), metabolites = new ArrayList<String>();
        ((CstmReportPanel) custom.getContainerPanel()).nameComponents(levels, types, metabolites);
        return List.of(levels.toString(), types.toString(), metabolites.toString());
    }

    /** Splits of both directions within each other, an empty panel and a panel left unsplit. */
    @Test
    public void aNestedLayoutIsRebuiltAsItWasSaved() throws Exception {
        File layout = new File(home, "nested.layout");
        List<List<String>> saved = new ArrayList<List<String>>();
        SwingUtilities.invokeAndWait(() -> {
            StdReportFrame custom = new StdReportFrame(StdReportFrame.CUSTOM, model, results);
            CstmReportPanel[] rows = ((CstmReportPanel) custom.getContainerPanel()).splitVertical();
            CstmReportPanel[] top = rows[0].splitHorizontal();
            CstmReportPanel[] right = top[1].splitVertical();
            custom.validate();
            top[0].addMetabMap("NAA");
            right[1].addMetabTable();
            rows[1].addOverview();
            saved.add(names(custom));
            try {
                Report.saveCustomLayout((CstmReportPanel) custom.getContainerPanel(), layout);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            custom.dispose();
            saved.add(names(results.createReport(null, StdReportFrame.CUSTOM, layout.getPath())));
        });
        assertEquals("[0.0.0, 0.0.1.0, 0.0.1.1, 0.1]", saved.get(0).get(0));
        assertEquals(saved.get(0), saved.get(1));
    }
}
