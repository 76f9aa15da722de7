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
import java.io.FileWriter;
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
import org.alsavo.view.SpectroscopyCaseFrame;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The reports of a CSI case (4 x 4 voxels, NAA 10 (1 + i + 4 j), Choline 20) processed from
 * its case window by an action with a report step, from the results window the case window then
 * opens: maps, the BLUE / RED table, a custom layout saved and rebuilt, PNG and ISP export.
 */
public class ReportTest {
    static File home;
    static File base;
    static GlobalModel model;
    static ResultsMapPopup results;

    @BeforeClass
    public static void processCase() throws Exception {
        SpectroscopyCaseTest.writeData();
        home = new File(System.getProperty("user.home"));
        base = new File(home, ".AlsaVoClinicalQMRS");
        new File(base, "settings").mkdirs();
        // QUEST on all voxels with no preprocessing, then the main metabolites report
        FileWriter settings = new FileWriter(new File(base, "settings/processingSettings.properties"));
        settings.write("seriesFilter0=CSI::csi.*::0::1000\n"
                + "preproAction0=3::4::1::6::0::2::5::7::8::9::10::11::12>>Plain>>false::1::3.0>>false::::0.5>>false::3>>false::4.0::9.0::8"
                + ">>false::1.5::4.4>>false::10.0::0.0::4.0::0.1::NAA::2.0::1.9::2.15::1>>false>>false::water>>false::8.0::9.0>>false::0.45::0.5>>false::4.0::9.0::8\n"
                + "quantfAction0=All QUEST::0::QUEST\n"
                + "resAction0=Report::true::reports::0::::false::results::false::maps::false\n"
                + "processAction0=Report processing>>CSI>>Plain>>All QUEST>>Report\n"
                + "refPeaksShiftCorr0=Cho::3.2::3.1::3.35::1\n"
                + "refPeaksShiftCorr1=NAA::2.0::1.9::2.15::1\n");
        settings.close();
        SpectroscopyCaseFrame frame = SpectroscopyCaseTest.openFromMainWindow();
        model = frame.getImageViewer().getModel();
        SwingUtilities.invokeAndWait(() -> {
            // the image through the grid's slab, as the user pages to it
            model.getImageStack().setCurrentSliceIndex(2);
            frame.getJMenuBar().getMenu(0).getItem(0).doClick();
        });
        for (int wait = 0; wait < 600 && results == null; wait++) {
            Thread.sleep(100);
            for (Frame f : Frame.getFrames()) {
                if (f instanceof ResultsMapPopup && f.isShowing()) {
                    results = (ResultsMapPopup) f;
                }
            }
        }
        assertNotNull(results);
    }

    /** "mean ± SD" of the table cell, compared with the expected ones in NAA units. */
    private static void assertMeanAndSD(double mean, double sd, Object cell) {
        String[] values = cell.toString().split(" ± ");
        double unit = model.getProcessingResults().getQuantificationData().get("NAA").get("0 0 0").get(0);
        assertEquals(mean * unit, Double.parseDouble(values[0]), 0.02 * mean * unit + 0.05);
        assertEquals(sd * unit, Double.parseDouble(values[1]), 0.02 * mean * unit + 0.05);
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
        JFileChooser c = DicomBrowsingTest.inShowingDialog(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            c.setSelectedFile(file);
            c.approveSelection();
        });
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void reportsOfAQuantifiedCase() throws Exception {
        // the processing action's report step wrote the main metabolites report
        assertEquals(1000, ImageIO.read(new File(base, "reports/PH0001_10_CSI_REPORT_MAIN_METABOLITES.png")).getWidth());
        // the NAA map is brighter where more NAA was put in; Cho has its map, there is no Creatine
        StdReportFrame main = openReport("Main metabolites report");
        List<ReportMetaboliteMapPanel> maps = all(main, ReportMetaboliteMapPanel.class, new ArrayList<ReportMetaboliteMapPanel>());
        GlobalModel naaMap = maps.get(1).getModel();
        assertTrue(brightness(naaMap.getColorMap().getColor("0 0 0")) < brightness(naaMap.getColorMap().getColor("1 1 0")));
        assertTrue(brightness(naaMap.getColorMap().getColor("1 1 0")) < brightness(naaMap.getColorMap().getColor("3 3 0")));
        assertNotNull(maps.get(0).getModel());
        assertEquals("<html><h1>Not Found!</h1></html>", DicomBrowsingTest.find(maps.get(2), JLabel.class).getText());
        File png = new File(home, "main.png");
        clickAndChoose(main.getJMenuBar().getMenu(0).getItem(0), png);
        assertEquals(1000, ImageIO.read(png).getWidth());

        // comparison: NAA 10, 20 in BLUE; 160, 150, 130 in RED (the run selected all voxels)
        SwingUtilities.invokeAndWait(() -> {
            model.clearVoxelSelection();
            for (String key : new String[] {"0 0 0", "1 0 0"}) {
                model.toggleVoxelSelection(key, SelectionGroup.BLUE);
            }
            for (String key : new String[] {"3 3 0", "2 3 0", "0 3 0"}) {
                model.toggleVoxelSelection(key, SelectionGroup.RED);
            }
        });
        JTable table = DicomBrowsingTest.find(openReport("Comparison report"), JTable.class);
        assertEquals("NAA", table.getValueAt(1, 0));
        assertMeanAndSD(1.5, 0.5, table.getValueAt(1, 1));
        assertMeanAndSD(44 / 3.0, Math.sqrt((16 * 16 + 15 * 15 + 13 * 13) / 3.0 - 44 * 44 / 9.0), table.getValueAt(1, 2));
        assertEquals("Cho/NAA - Ratio", table.getValueAt(2, 0));
        assertEquals(2 / 1.5, (Double) table.getValueAt(2, 1), 0.03);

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

        // custom: NAA / Choline beside a NAA map, saved as a layout and built again from it
        StdReportFrame custom = openReport("Custom report");
        SwingUtilities.invokeAndWait(() -> {
            CstmReportPanel[] halves = ((CstmReportPanel) custom.getContainerPanel()).splitHorizontal();
            custom.validate();
            halves[0].addMetabRatioMap("NAA\t-\tCho");
            halves[1].addMetabMap("NAA");
        });
        File layout = new File(home, "ratio.layout");
        clickAndChoose(button(results, "Save custom layout..."), layout);
        SwingUtilities.invokeAndWait(() -> custom.dispose());
        clickAndChoose(button(results, "Custom report from layout..."), layout);
        StdReportFrame rebuilt = newestReport();
        GlobalModel ratio = all(rebuilt, ReportMetaboliteRatioMapPanel.class, new ArrayList<ReportMetaboliteRatioMapPanel>()).get(0).getModel();
        assertEquals(16 / 2.0, ratio.getColorMap().getValue("3 3 0"), 0.02 * 8);
        assertEquals(1 / 2.0, ratio.getColorMap().getValue("0 0 0"), 0.02 * 8);
        SwingUtilities.invokeAndWait(() -> rebuilt.exportToPNG(new File(home, "custom.png")));
    }

    /** Quantified also as Cr (NAA's values) and PCr (Cho's): the Cr map and Cho/Cr take Cr, not PCr. */
    @Test
    public void creatineIsNotTakenForPhosphocreatine() throws Exception {
        TreeMap<String, HashMap<String, ArrayList<Double>>> data = model.getProcessingResults().getQuantificationData();
        data.put("Cr", data.get("NAA"));
        data.put("PCr", data.get("Cho"));
        ReportMetaboliteMapPanel map = new ReportMetaboliteMapPanel();
        ReportMetaboliteTable[] table = new ReportMetaboliteTable[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                map.setSize(500, 500);
                map.displayMap("Cr", model, results);
                model.clearVoxelSelection();
                model.toggleVoxelSelection("3 3 0", SelectionGroup.BLUE);
                table[0] = new ReportMetaboliteTable();
                table[0].fillTable(results, model);
            });
        } finally {
            data.remove("Cr");
            data.remove("PCr");
        }
        assertEquals(data.get("NAA").get("3 3 0").get(0), map.getModel().getColorMap().getValue("3 3 0"), 1e-9);
        // rows Cho, Cr, NAA, PCr, Cho/Cr, Cho/NAA; as Cr is NAA here, Cho/Cr is Cho/NAA
        JTable rows = DicomBrowsingTest.find(table[0], JTable.class);
        assertEquals("Cho/Cr - Ratio", rows.getValueAt(4, 0));
        assertEquals(rows.getValueAt(5, 1), rows.getValueAt(4, 1));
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
            saved.add(names(results.createReport(StdReportFrame.CUSTOM, layout.getPath())));
        });
        assertEquals("[0.0.0, 0.0.1.0, 0.0.1.1, 0.1]", saved.get(0).get(0));
        assertEquals(saved.get(0), saved.get(1));
    }
}
