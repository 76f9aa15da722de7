/*
 * Drives the program's start and the TDFDFit default runtime settings window through Swing. Each
 * settings test writes TDFDfit.ini under the test home folder by clicking Apply before it loads
 * that file, so the tests do not rely on each other's order. A fresh settings window then shows
 * what it reads back.
 */
package org.alsavo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.alsavo.dicom.DicomBrowsingTest.field;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.alsavo.data.SpectroscopyTestFiles;
import org.alsavo.tdfdfit.TDFDFitDefaultRuntimeSettingsDefinitionFrame;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start with its boot settings, and the TDFDFit default runtime settings.
 */
public class AlsaVoClinicalQMRSBootTest
{
    /**
     * Base folder under which the tests expect .AlsaVoClinicalQMRS/TDFDFit/TDFDfit.ini to be
     * written.
     */
    static File home;

    @BeforeClass
    public static void setUpHome() throws Exception
    {
        // an existing base folder, so the first-start folder chooser is not shown
        home = SpectroscopyTestFiles.newHome();
    }

    @Test
    public void theStartOpensTheMainWindow() throws Exception
    {
        AlsaVoClinicalQMRSBoot.main(new String[0]);
        // Waiting on an empty task on the event thread lets the window work that main queued
        // finish before the frames are inspected.
        SwingUtilities.invokeAndWait(() -> { });
        boolean shown = false;
        for (Frame frame : Frame.getFrames()) {
            // Or-ing over every frame passes if any main window is showing, whatever other frames
            // exist.
            shown |= frame instanceof AlsaVoClinicalQMRSMainWindow && frame.isShowing();
        }
        assertTrue(shown);
    }

    @Test
    public void tdfdfitRuntimeSettingsAreSavedAndShownAgain() throws Exception
    {
        AlsaVoClinicalQMRSMainWindow main = new AlsaVoClinicalQMRSMainWindow();
        TDFDFitDefaultRuntimeSettingsDefinitionFrame frame = new TDFDFitDefaultRuntimeSettingsDefinitionFrame(main);
        ((JTextField) field(frame, "m_fittingToleranceTextField")).setText("0.00025");
        ((JComboBox<?>) field(frame, "m_verbosityComboBox")).setSelectedIndex(3);
        ((JButton) field(frame, "m_applyNewTDFDFitRuntimeValuesButton")).doClick();
        // Apply is expected to close the window, which leaves it not displayable.
        assertTrue(!frame.isDisplayable());

        File ini = new File(home, ".AlsaVoClinicalQMRS/TDFDFit/TDFDfit.ini");
        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(ini)) {
            saved.load(in);
        }
        // The typed 0.00025 is stored in the double text form 2.5E-4, not as typed, and verbosity
        // index 3 is stored as 3.
        assertEquals("2.5E-4", saved.getProperty("FittingTolenancce"));
        assertEquals("3", saved.getProperty("Verbosity"));
        assertTrue(new File(home, ".AlsaVoClinicalQMRS/TDFDFit/TDFDFit_RelaxationTimesDBaseDir/TDFDFitMetaboliteRelaxationTimesDatabase.txt").isFile());

        // A second window built on the same main window has to show the saved values, with the
        // baseline path label matching the file's entry.
        TDFDFitDefaultRuntimeSettingsDefinitionFrame again = new TDFDFitDefaultRuntimeSettingsDefinitionFrame(main);
        assertEquals("2.5E-4", ((JTextField) field(again, "m_fittingToleranceTextField")).getText());
        assertEquals(3, ((JComboBox<?>) field(again, "m_verbosityComboBox")).getSelectedIndex());
        assertEquals(saved.getProperty("Baseline spline model path"), ((JLabel) field(again, "m_baselineNodesBaseDirectoryValue")).getText());
        // the longest path's Change button stays inside the window
        JButton change = (JButton) field(again, "m_tdfdfitRelaxationTimeDataBaseFileReferenceButton");
        // The button's bounds are converted into content-pane coordinates so that its right edge
        // can be compared with the pane's width.
        assertTrue(SwingUtilities.convertRectangle(change.getParent(), change.getBounds(), again.getContentPane()).getMaxX() <= again.getContentPane().getWidth());
        again.dispose();
        main.dispose();
    }

    @Test
    public void fittingMode3TakesACoefficientCountAndADecimalShowLineStillApplies() throws Exception
    {
        AlsaVoClinicalQMRSMainWindow main = new AlsaVoClinicalQMRSMainWindow();
        TDFDFitDefaultRuntimeSettingsDefinitionFrame frame = new TDFDFitDefaultRuntimeSettingsDefinitionFrame(main);
        JComboBox<?> mode = (JComboBox<?>) field(frame, "m_fittingModeComboBox");
        JTextField count = (JTextField) field(frame, "m_numberOfLineshapeCoefficientsToFitTextField");
        mode.setSelectedIndex(0);
        // Passing through index 0 first makes the selection of index 2 a real change, so the
        // mode's selection handling runs even if index 2 was already chosen.
        mode.setSelectedIndex(2);
        assertTrue(count.isEditable());
        count.setText("12");
        ((JTextField) field(frame, "m_showLineNumberTextField")).setText("2.5");
        ((JButton) field(frame, "m_applyNewTDFDFitRuntimeValuesButton")).doClick();
        // The window closing despite the decimal 2.5 in the show-line field means Apply accepted
        // it.
        assertTrue(!frame.isDisplayable());

        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(new File(home, ".AlsaVoClinicalQMRS/TDFDFit/TDFDfit.ini"))) {
            saved.load(in);
        }
        // Combo index 2 is stored as fitting mode 3, one above the index.
        assertEquals("3", saved.getProperty("TDFDFitFittingMode"));
        assertEquals("12", saved.getProperty("NumberOfLineShapeFourierCoefficientsToFit"));
        main.dispose();
    }
}
