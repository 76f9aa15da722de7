/*
 * Shows the quantification results of one case held in the shared GlobalModel. A chosen
 * metabolite, or a ratio of two, is painted as a colour map on the model's image viewers, and
 * report frames are opened here. Custom layouts are saved through Report and built again from it,
 * and an ISP output folder can be recorded. All data comes from getQuantificationData, a TreeMap
 * from metabolite name to a map of voxel key to value list. The window passes itself to every
 * report frame it opens, so those frames call back here for maps, selection statistics and the ISP
 * folder.
 */
package org.alsavo.popups;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.alsavo.model.GlobalModel;
import org.alsavo.report.CstmReportPanel;
import org.alsavo.report.Report;
import org.alsavo.report.StdReportFrame;

/**
 * The results of a quantified case: a metabolite's map on the case's image, the three reports
 * (main metabolites, BLUE / RED comparison, custom layout, which can be saved to a file and
 * built again from it) and the ISP output folder that the reports export to.
 */
public class ResultsMapPopup extends JFrame implements jMRUIResultsMapListener {

    private GlobalModel model;
    /**
     * Stays null until the user picks a folder. getISPOutputFileName returns it unchanged.
     */
    private String ispOutputFolder = null;
    /**
     * The latest custom report opened from this window, whether blank or built from a layout. Only
     * this frame can have its layout saved, and it is null until one is opened.
     */
    private StdReportFrame customReport = null;
    private JComboBox<String> metabolites;
    private JCheckBox separateSpectra = new JCheckBox("Spectra separately", true);
    private JLabel ispLabel = new JLabel("ISP output folder: none");

    public ResultsMapPopup(GlobalModel model) {
        super("Results - " + model.getPatientName());
        this.model = model;
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // The combo box gets its names from the TreeMap's sorted keys, as getMetabolitesNames
        // does, so its selected index can be passed straight on as metab.
        metabolites = new JComboBox<String>(getMetabolitesNames());

        JPanel map = new JPanel();
        map.add(new JLabel("Metabolite:"));
        map.add(metabolites);
        map.add(button("Show map", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Parameter 0 takes the first value of each voxel's list, the value that
                // getMetabolitesPerSelection treats as the amplitude.
                setColorMapfromjMRUIResults(metabolites.getSelectedIndex(), 0, false, (String) metabolites.getSelectedItem());
            }
        }));

        JPanel reports = new JPanel(new GridLayout(0, 2, 4, 4));
        reports.add(button("Main metabolites report", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new StdReportFrame(StdReportFrame.STDMETAB, ResultsMapPopup.this.model, ResultsMapPopup.this);
            }
        }));
        // The grid has two columns, so blank labels fill the right cell and keep each button on
        // its own row.
        reports.add(new JLabel());
        reports.add(button("Comparison report", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new StdReportFrame(StdReportFrame.STDCOMP, ResultsMapPopup.this.model, ResultsMapPopup.this, separateSpectra.isSelected());
            }
        }));
        reports.add(separateSpectra);
        reports.add(button("Custom report", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Replaces any earlier custom report, which can then no longer be saved from here.
                customReport = new StdReportFrame(StdReportFrame.CUSTOM, ResultsMapPopup.this.model, ResultsMapPopup.this);
            }
        }));
        reports.add(button("Save custom layout...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveCustomLayout();
            }
        }));
        reports.add(button("Custom report from layout...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = layoutChooser();
                if (chooser.showOpenDialog(ResultsMapPopup.this) == JFileChooser.APPROVE_OPTION) {
                    // If the layout cannot be read, createReport logs it to the model and still
                    // returns the report.
                    customReport = createReport(StdReportFrame.CUSTOM, chooser.getSelectedFile().getPath());
                }
            }
        }));
        reports.add(new JLabel());
        reports.add(button("ISP output folder...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (chooser.showOpenDialog(ResultsMapPopup.this) == JFileChooser.APPROVE_OPTION) {
                    ispOutputFolder = chooser.getSelectedFile().getPath();
                    ispLabel.setText("ISP output folder: " + ispOutputFolder);
                }
            }
        }));
        reports.add(ispLabel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(map, BorderLayout.NORTH);
        getContentPane().add(reports, BorderLayout.CENTER);
        pack();
    }

    private static JButton button(String text, ActionListener action) {
        JButton button = new JButton(text);
        button.addActionListener(action);
        return button;
    }

    private JFileChooser layoutChooser() {
        JFileChooser chooser = new JFileChooser();
        chooser.setSelectedFile(new File("CUSTOM_REPORT.layout"));
        chooser.setFileFilter(new FileNameExtensionFilter("Report layouts", "layout"));
        return chooser;
    }

    private void saveCustomLayout() {
        // A report frame that has been closed is disposed and so no longer displayable. It then
        // counts as no report.
        if (customReport == null || !customReport.isDisplayable()) {
            JOptionPane.showMessageDialog(this, "Open a custom report and build its layout first.", "Save custom layout", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        JFileChooser chooser = layoutChooser();
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                // The cast relies on a CUSTOM frame's container panel being a CstmReportPanel.
                Report.saveCustomLayout((CstmReportPanel) customReport.getContainerPanel(), chooser.getSelectedFile());
            } catch (IOException e) {
                JOptionPane.showMessageDialog(this, "The layout could not be saved:\n" + e.getMessage(), "Save custom layout", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Makes the report of the given type (StdReportFrame.STDMETAB, STDCOMP with the spectra
     * separately, CUSTOM with the layout of customReportFile, if one is given).
     */
    public StdReportFrame createReport(int type, String customReportFile) {
        // The fourth argument is always true, so a STDCOMP report made here always shows the
        // spectra separately, whatever the checkbox says. The frame exists before any layout is
        // replayed onto its panel.
        StdReportFrame report = new StdReportFrame(type, model, this, true);
        // A null or empty file name leaves the custom report blank.
        if (type == StdReportFrame.CUSTOM && customReportFile != null && !customReportFile.isEmpty()) {
            try {
                Report.replayCustomLayout((CstmReportPanel) report.getContainerPanel(), new File(customReportFile));
            } catch (IOException e) {
                model.printTxt("The report layout " + customReportFile + " could not be read: " + e.getMessage());
            }
            // Lays out the panels that the replay added.
            report.validate();
        }
        return report;
    }

    private TreeMap<String, HashMap<String, ArrayList<Double>>> getData() {
        return model.getProcessingResults().getQuantificationData();
    }

    public String[] getMetabolitesNames() {
        return getData().keySet().toArray(new String[0]);
    }

    public void setColorMapfromjMRUIResults(int metab, int parameter, boolean flag, String name) {
        HashMap<String, Double> values = new HashMap<String, Double>();
        // metab is turned into a name through the sorted names, and each voxel key gets the value
        // at index parameter. For example, with metab 1 and names [Cho, Cr, NAA], the map shows
        // each voxel's Cr value.
        for (Map.Entry<String, ArrayList<Double>> voxel : getData().get(getMetabolitesNames()[metab]).entrySet()) {
            values.put(voxel.getKey(), voxel.getValue().get(parameter));
        }
        showColorMap(values, name);
    }

    public void setColorMapfromjMRUIResultsRatio(int metab1, int parameter1, int metab2, int parameter2, boolean flag, String name) {
        HashMap<String, ArrayList<Double>> denominators = getData().get(getMetabolitesNames()[metab2]);
        HashMap<String, Double> values = new HashMap<String, Double>();
        for (Map.Entry<String, ArrayList<Double>> voxel : getData().get(getMetabolitesNames()[metab1]).entrySet()) {
            // A voxel that lacks a result for the second metabolite is left out, so the map shows
            // no value there.
            if (denominators.containsKey(voxel.getKey())) {
                values.put(voxel.getKey(), voxel.getValue().get(parameter1) / denominators.get(voxel.getKey()).get(parameter2));
            }
        }
        showColorMap(values, name);
    }

    private void showColorMap(HashMap<String, Double> values, String name) {
        // The values and the title are set before the viewers are redrawn, so the redraw shows the
        // new map.
        model.getColorMap().setValues(values);
        model.getColorMap().setRangesText(name);
        model.updateViewImagePanels();
    }

    public LinkedHashMap<String, Double> getMetabolitesPerSelection(ArrayList<String> voxels) {
        return getMetabolitesPerSelection(voxels, false);
    }

    /**
     * Per metabolite over those of the voxels that have a result: the mean amplitude, or with
     * standardDeviation the population standard deviation (divided by the count).
     */
    public LinkedHashMap<String, Double> getMetabolitesPerSelection(ArrayList<String> voxels, boolean standardDeviation) {
        // Walking the TreeMap gives the metabolites in sorted order, and the LinkedHashMap keeps
        // that order for the callers.
        LinkedHashMap<String, Double> result = new LinkedHashMap<String, Double>();
        for (Map.Entry<String, HashMap<String, ArrayList<Double>>> metabolite : getData().entrySet()) {
            double sum = 0, squares = 0;
            int n = 0;
            for (String voxel : voxels) {
                ArrayList<Double> values = metabolite.getValue().get(voxel);
                // Selected voxels without a result for this metabolite add nothing and are not
                // counted in n.
                if (values != null) {
                    sum += values.get(0);
                    squares += values.get(0) * values.get(0);
                    n++;
                }
            }
            // If no selected voxel has a result, n is 0 and the double division gives NaN.
            double mean = sum / n;
            // The variance is mean of squares minus squared mean. For amplitudes 2 and 4, sum is
            // 6, squares is 20, mean is 3 and variance is 10 minus 9, so the SD is 1. Math.max
            // keeps rounding from giving a negative number to sqrt.
            result.put(metabolite.getKey(), standardDeviation ? Math.sqrt(Math.max(0, squares / n - mean * mean)) : mean);
        }
        return result;
    }

    public String getISPOutputFileName() {
        // Returns the folder path, or null while none is chosen.
        return ispOutputFolder;
    }
}
