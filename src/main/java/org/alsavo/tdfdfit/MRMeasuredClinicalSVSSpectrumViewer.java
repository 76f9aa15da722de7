/*
 * Each added data set is kept as a ShownDataSet holding its own copy of the time-domain samples,
 * so every edit stays in the viewer and never reaches the measured data object. Any change
 * rebuilds all curves from those copies through shownSpectrum, which transforms to the frequency
 * domain and applies the phase. Menu items reach menuItemChosen by their text. A dialog opened
 * there stores a snapshot of the current data set, keyed by the dialog, in m_beforeDialog. Each
 * later event of that dialog rebuilds the data set from its snapshot in actionPerformed. The
 * baseline window recomputes its spline from the ordered nodes on every added node.
 */
package org.alsavo.tdfdfit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

import org.alsavo.dicom.DicomDirectory;
import org.alsavo.lib.StatusPanel;
import org.alsavo.model.GlobalModel;
import org.alsavo.spectra.Spectra;
import org.alsavo.xyplot.Curve;

/**
 * Shows measured single-voxel spectra (frequency domain, ppm falling to the right) of one or more
 * data sets; the absorption, dispersion and magnitude are shown as the model's visibility flags
 * say. The popup menu chooses the current data set, to which its signal processing dialogs apply:
 * zero- and first-order phase (the spectrum is multiplied by e^(i(phi0 + phi1 (k - N/2) / N))),
 * zero filling (N times the factor, zeros appended in the time domain), the factor for the first
 * FID point, and baseline spline nodes. A dialog's changes are shown while it is open; Cancel
 * takes them back. The shown signals are written to text files with SignalWriter and
 * TwoSignalsWriter.
 */
public class MRMeasuredClinicalSVSSpectrumViewer extends MRParameterSpectrumModelViewer implements ActionListener {

    /**
     * Colours are given by position in m_dataSets and cycle, so the sixth data set (index 5, 5 % 5
     * = 0) is black again.
     */
    private static final Color[] COLORS = {Color.BLACK, Color.BLUE, new Color(0, 128, 0), Color.MAGENTA, Color.ORANGE};

    /**
     * A data set as shown: its label, its time-domain signal after the first-point factor and zero
     * filling, and its phase in degrees.
     */
    private static class ShownDataSet {
        String m_label;
        SingleVoxelMeasuredSpectralData m_data;
        /**
         * The viewer owns these arrays; they start as clones of the data object's channels and are
         * edited in place by the first-point factor.
         */
        float[] m_absorptionTD;
        float[] m_dispersionTD;
        /**
         * Both phases are in degrees and only converted to radians in shownSpectrum.
         */
        double m_zeroOrderPhase;
        double m_firstOrderPhase;

        /**
         * The sample arrays are cloned because the first-point factor multiplies in place; a
         * shared array would also change the snapshot kept for Cancel. m_data is shared, since it
         * is never changed here.
         */
        ShownDataSet copy() {
            ShownDataSet copy = new ShownDataSet();
            copy.m_label = m_label;
            copy.m_data = m_data;
            copy.m_absorptionTD = m_absorptionTD.clone();
            copy.m_dispersionTD = m_dispersionTD.clone();
            copy.m_zeroOrderPhase = m_zeroOrderPhase;
            copy.m_firstOrderPhase = m_firstOrderPhase;
            return copy;
        }
    }

    public MRMeasuredClinicalSVSSpectrumViewer(String title, JFrame parent, DicomDirectory ddir, GlobalModel model) {
        super(title, parent, null);
        m_model = model;
        m_xReversed = true;
        // Printing stays off until enablePrinting(true) is called.
        m_printSpectrum.setEnabled(false);
        // The item texts are also the commands: menuItemChosen tells them apart by their leading
        // words, so a renamed item must keep a prefix that the dispatch still matches and no
        // earlier test catches.
        addMenuItem(m_signalProcessing, "Zero- and first-order phase...");
        addMenuItem(m_signalProcessing, "Zero filling...");
        addMenuItem(m_signalProcessing, "First FID point factor...");
        addMenuItem(m_signalProcessing, "Baseline spline nodes...");
        JMenu show = new JMenu("Show");
        // The check boxes start from the model's flags, and the model flags, not the boxes, decide
        // what updateCurves draws.
        m_showAbsorption = addCheckBox(show, "Absorption", model.isAbsorptionVisible());
        m_showDispersion = addCheckBox(show, "Dispersion", model.isDispersionVisible());
        m_showMagnitude = addCheckBox(show, "Magnitude", model.isMagnitudeVisible());
        m_popupmenu.add(show);
        m_popupmenu.add(m_dataSetMenu);
        JMenu write = new JMenu("Write to text file");
        addMenuItem(write, "Absorption spectrum with ppm axis...");
        addMenuItem(write, "Absorption and dispersion spectrum...");
        addMenuItem(write, "Complex FID...");
        m_popupmenu.add(write);
    }

    /**
     * The item's action command is its text, which is what menuItemChosen matches on.
     */
    private void addMenuItem(JMenu menu, String text) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuItemChosen(e.getActionCommand());
            }
        });
        menu.add(item);
    }

    private JCheckBoxMenuItem addCheckBox(JMenu menu, String text, boolean selected) {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(text, selected);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // All three flags are written back on any box change, so the model always mirrors
                // the whole Show menu, not just the box that changed.
                m_model.setAbsorptionVisible(m_showAbsorption.isSelected());
                m_model.setDispersionVisible(m_showDispersion.isSelected());
                m_model.setMagnitudeVisible(m_showMagnitude.isSelected());
                updateCurves();
            }
        });
        menu.add(item);
        return item;
    }

    /**
     * Adds a data set under the label; with makeCurrent it becomes the one the dialogs work on.
     */
    public void addSpectralDataSet(String label, SingleVoxelMeasuredSpectralData data, boolean makeCurrent) {
        ShownDataSet shown = new ShownDataSet();
        shown.m_label = label;
        shown.m_data = data;
        // Cloned, so later zero filling or first-point factors never touch the data object's
        // arrays.
        shown.m_absorptionTD = data.getAbsorptionChannelTD().clone();
        shown.m_dispersionTD = data.getDispersionChannelTD().clone();
        // A label that is already present replaces that entry but keeps its place in the order,
        // and so its colour.
        m_dataSets.put(label, shown);
        JRadioButtonMenuItem item = new JRadioButtonMenuItem(label + ": " + data.getSeriesDescription());
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_currentLabel = label;
                updateCurves();
            }
        });
        m_dataSetGroup.add(item);
        m_dataSetMenu.add(item);
        // The first data set becomes current even without makeCurrent, so once any data set exists
        // the dialogs and status line have a target.
        if (makeCurrent || m_currentLabel == null) {
            m_currentLabel = label;
            item.setSelected(true);
        }
        updateCurves();
    }

    public void enablePrinting(boolean enable) {
        m_printSpectrum.setEnabled(enable);
    }

    public void setStatusPanel(StatusPanel statusPanel) {
        m_statusPanel = statusPanel;
        // Shows the current data set's details at once, without a cursor position.
        showStatus("");
    }

    /**
     * The shown spectrum of a data set: {ppm axis, absorption, dispersion}.
     */
    private float[][] shownSpectrum(ShownDataSet shown) {
        // The transform is redone on every call; n is the current length, which after zero filling
        // is larger than the measured count.
        float[][] fd = Spectra.TD2FD(shown.m_absorptionTD, shown.m_dispersionTD);
        int n = fd[0].length;
        float[][] spectrum = {shown.m_data.getFrequencyAxis(n), new float[n], new float[n]};
        for (int k = 0; k < n; k++) {
            // Example with n = 8 and phi1 = 90 degrees: at k = 0 the term is 90 * (0 - 4) / 8 =
            // -45 degrees, at k = 4 it is 0, so the first-order phase pivots on the centre point.
            double phase = Math.toRadians(shown.m_zeroOrderPhase + shown.m_firstOrderPhase * (k - n / 2) / n);
            // Rotating (re, im) by the phase gives the phased absorption here and the phased
            // dispersion on the next line.
            spectrum[1][k] = (float) (fd[0][k] * Math.cos(phase) - fd[1][k] * Math.sin(phase));
            spectrum[2][k] = (float) (fd[0][k] * Math.sin(phase) + fd[1][k] * Math.cos(phase));
        }
        return spectrum;
    }

    /**
     * Rebuilds the curves: per data set, in its colour, the absorption (solid colour), the
     * dispersion (lighter) and the magnitude (darker), each as the model asks.
     */
    private void updateCurves() {
        // The whole list is rebuilt from m_dataSets on each call, so curves are drawn in the order
        // the data sets were added.
        m_curves.clear();
        int i = 0;
        for (ShownDataSet shown : m_dataSets.values()) {
            float[][] spectrum = shownSpectrum(shown);
            // The colour index advances per data set, whichever channels are visible, so a data
            // set keeps its colour when channels are toggled.
            Color color = COLORS[i++ % COLORS.length];
            if (m_model.isAbsorptionVisible()) {
                m_curves.add(new Curve(spectrum[0], spectrum[1], color, "absorption"));
            }
            if (m_model.isDispersionVisible()) {
                m_curves.add(new Curve(spectrum[0], spectrum[2], color.brighter(), "dispersion"));
            }
            if (m_model.isMagnitudeVisible()) {
                float[] magnitude = new float[spectrum[1].length];
                for (int k = 0; k < magnitude.length; k++) {
                    // The phase is a rotation, so this magnitude is the same whatever phase is
                    // set.
                    magnitude[k] = (float) Math.hypot(spectrum[1][k], spectrum[2][k]);
                }
                m_curves.add(new Curve(spectrum[0], magnitude, color.darker(), "magnitude"));
            }
        }
        repaint();
    }

    private void showStatus(String cursor) {
        ShownDataSet shown = m_dataSets.get(m_currentLabel);
        // Nothing is shown until a status panel is set and a current data set exists; the cursor
        // text, if any, comes first.
        if (m_statusPanel != null && shown != null) {
            SingleVoxelMeasuredSpectralData data = shown.m_data;
            m_statusPanel.setStatusText(cursor + "  Data set " + m_currentLabel + ": " + data.getPatientName() + " ("
                + data.getPatientBirthDate() + "), " + data.getAcquisitionDate() + ", series " + data.getSeriesNumber() + " "
                + data.getSeriesDescription() + " #" + data.getInstanceNumber() + ", TE " + data.getTE() + ", TR " + data.getTR()
                + ", VOI " + data.get_sVOIThickness() + " x " + data.get_sVoIPhaseFOV() + " x " + data.get_sVoIReadoutFOV()
                + ", " + shown.m_absorptionTD.length + " points");
        }
    }

    public void mouseMoved(MouseEvent e) {
        // Overrides the base class's empty handler; the x value is given as ppm because the axis
        // is the data set's frequency axis.
        Point2D.Double values = determineValuesAtCursorPosition(e.getPoint());
        DecimalFormat format = new DecimalFormat("0.###");
        showStatus(format.format(values.x) + " ppm, " + format.format(values.y));
    }

    private void menuItemChosen(String command) {
        // Every command works on the current data set; without one the menu does nothing.
        ShownDataSet shown = m_dataSets.get(m_currentLabel);
        if (shown == null) {
            return;
        }
        // "Zero filling" does not start with "Zero-", so this test does not catch the zero-fill
        // item.
        if (command.startsWith("Zero-")) {
            SpectrumPhasingDefinitionControl control = new SpectrumPhasingDefinitionControl("Phase of data set " + m_currentLabel, m_parent,
                SpectrumPhasingDefinitionControl.SINGLE_RESPONSE_DISPLAY);
            // The snapshot is taken before the dialog can send any event; weak keys let the entry
            // go once the dialog is no longer referenced.
            m_beforeDialog.put(control, shown.copy());
            control.addActionListener(this);
        } else if (command.startsWith("Zero filling")) {
            ZeroFillParameterDefinitionControl control = new ZeroFillParameterDefinitionControl("Zero filling of data set " + m_currentLabel, m_parent);
            m_beforeDialog.put(control, shown.copy());
            control.addActionListener(this);
        } else if (command.startsWith("First")) {
            SingleVoxelFirstSamplePointMultiplicatorControl control = new SingleVoxelFirstSamplePointMultiplicatorControl("First FID point of data set " + m_currentLabel, m_parent,
                SingleVoxelFirstSamplePointMultiplicatorControl.SINGLE_RESPONSE_DISPLAY);
            m_beforeDialog.put(control, shown.copy());
            control.addActionListener(this);
        } else if (command.startsWith("Baseline")) {
            openBaselineDefiner(shown);
        } else {
            // The spectrum outputs are written with the current phase and zero filling applied.
            float[][] spectrum = shownSpectrum(shown);
            String title = "Write data set " + m_currentLabel;
            if (command.startsWith("Absorption spectrum")) {
                new SignalWriter(m_parent, title, spectrum[0], spectrum[1], null, null);
            } else if (command.startsWith("Absorption and")) {
                new TwoSignalsWriter(title, "ppm, absorption, dispersion", spectrum[0], spectrum[1], spectrum[2], null, null);
            } else {
                // The FID is written as held here, with the first-point factor and zero filling
                // but no phase, since phase is only applied in the frequency domain.
                new SignalWriter(title, null, null, shown.m_absorptionTD, shown.m_dispersionTD);
            }
        }
    }

    /**
     * The events of the phase, zero-fill and first-point dialogs: a change shows the dialog's
     * value applied to its data set as it was when that dialog opened (also after another data set
     * was chosen or another dialog opened meanwhile), Cancel restores that.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Each event starts again from a copy of the pre-dialog snapshot, so the dialog's values
        // are applied once and not added onto what an earlier event of the same dialog applied.
        ShownDataSet shown = m_beforeDialog.get(source).copy();
        if (source instanceof SpectrumPhasingDefinitionControl) {
            SpectrumPhasingDefinitionControl control = (SpectrumPhasingDefinitionControl) source;
            // On Cancel nothing is applied, so the unchanged snapshot is put back below.
            if (e.getID() != SpectrumPhasingDefinitionControl.CANCEL_EVENT) {
                shown.m_zeroOrderPhase += control.getZeroOrderPhase();
                shown.m_firstOrderPhase += control.getFirstOrderPhase();
            }
        } else if (source instanceof ZeroFillParameterDefinitionControl) {
            if (e.getID() != ZeroFillParameterDefinitionControl.CANCEL_EVENT) {
                // The new length is the snapshot length times the factor, rounded and at least 1:
                // 1024 points with factor 2 give 2048, the extra samples filled with zeros by
                // copyOf; a factor below 1 cuts the signal short.
                int n = Math.max(1, Math.round(shown.m_absorptionTD.length * ((ZeroFillParameterDefinitionControl) source).getSelectedZerofillfactor()));
                shown.m_absorptionTD = Arrays.copyOf(shown.m_absorptionTD, n);
                shown.m_dispersionTD = Arrays.copyOf(shown.m_dispersionTD, n);
            }
        } else if (source instanceof SingleVoxelFirstSamplePointMultiplicatorControl) {
            if (e.getID() != SingleVoxelFirstSamplePointMultiplicatorControl.CANCEL_EVENT) {
                float factor = ((SingleVoxelFirstSamplePointMultiplicatorControl) source).getMultiplicationFactor();
                // Applied to the snapshot's copy, so sending the same factor twice does not
                // multiply the first point twice.
                shown.m_absorptionTD[0] *= factor;
                shown.m_dispersionTD[0] *= factor;
            }
        }
        // Stored under the snapshot's label, so the dialog keeps editing its own data set even
        // after another one became current.
        m_dataSets.put(shown.m_label, shown);
        updateCurves();
        showStatus("");
    }

    /**
     * Opens the baseline definer on the shown absorption of the current data set, ppm falling to
     * the right (the definer maps a click onto the curve by its index, so the points are handed
     * over from the highest ppm on); each node clicked there gives the natural cubic spline
     * through the ordered nodes.
     */
    private void openBaselineDefiner(ShownDataSet shown) {
        // The definer gets the phased absorption, so nodes are placed on the curve as it is shown
        // here.
        float[][] spectrum = shownSpectrum(shown);
        int n = spectrum[0].length;
        float[][] falling = new float[2][n];
        for (int k = 0; k < n; k++) {
            // Point k of the copy is point n - 1 - k of the spectrum.
            falling[0][k] = spectrum[0][n - 1 - k];
            falling[1][k] = spectrum[1][n - 1 - k];
        }
        final MRSpectrumBaselineGUIPropertiesDefiner definer = new MRSpectrumBaselineGUIPropertiesDefiner();
        definer.m_xReversed = true;
        definer.addCurve(new Curve(falling[0], falling[1]));
        definer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getID() == MRSpectrumBaselineGUIPropertiesDefiner.SPLINE_POINT_ADDED) {
                    // The ordered list is written back so the drawn nodes follow that order, and
                    // the old spline is removed first so only one spline is ever shown.
                    Vector<Point2D.Double> nodes = definer.getOrderedSplineNodeList();
                    definer.setOrderedSplineNodeList(nodes);
                    definer.removeSpline();
                    float[] x = definer.m_curves.get(0).getXvalues();
                    // A spline needs at least two nodes; with one node only the node marker is
                    // drawn.
                    if (nodes.size() > 1) {
                        definer.addSpline(new Curve(x, naturalCubicSpline(nodes, x)), false);
                    }
                    definer.repaint();
                }
            }
        });
        JFrame frame = new JFrame("Baseline spline nodes of data set " + m_currentLabel);
        frame.getContentPane().add(definer, BorderLayout.CENTER);
        frame.pack();
        frame.setLocationRelativeTo(m_parent);
        frame.setVisible(true);
    }

    /**
     * The natural cubic spline through the nodes (ascending, distinct x), at the given x values.
     */
    static float[] naturalCubicSpline(Vector<Point2D.Double> nodes, float[] x) {
        // The forward sweep of the tridiagonal system for the second derivatives; those at the
        // first and last node stay 0, which makes the spline natural.
        int n = nodes.size();
        double[] secondDerivative = new double[n];
        double[] u = new double[n];
        for (int i = 1; i < n - 1; i++) {
            double sig = (nodes.get(i).x - nodes.get(i - 1).x) / (nodes.get(i + 1).x - nodes.get(i - 1).x);
            double p = sig * secondDerivative[i - 1] + 2;
            secondDerivative[i] = (sig - 1) / p;
            double slopes = (nodes.get(i + 1).y - nodes.get(i).y) / (nodes.get(i + 1).x - nodes.get(i).x)
                - (nodes.get(i).y - nodes.get(i - 1).y) / (nodes.get(i).x - nodes.get(i - 1).x);
            u[i] = (6 * slopes / (nodes.get(i + 1).x - nodes.get(i - 1).x) - sig * u[i - 1]) / p;
        }
        // Back substitution; it starts from the last node's second derivative, which is 0.
        for (int i = n - 2; i >= 0; i--) {
            secondDerivative[i] = secondDerivative[i] * secondDerivative[i + 1] + u[i];
        }
        float[] y = new float[x.length];
        for (int j = 0; j < x.length; j++) {
            // Finds the interval holding x[j], capped at the last interval, so values beyond the
            // outer nodes extend the first or last cubic. Example with node x values 0, 1, 3 and x
            // = 2: k becomes 1, h = 2, a = b = 0.5.
            int k = 0;
            while (k < n - 2 && x[j] > nodes.get(k + 1).x) {
                k++;
            }
            double h = nodes.get(k + 1).x - nodes.get(k).x;
            double a = (nodes.get(k + 1).x - x[j]) / h;
            double b = (x[j] - nodes.get(k).x) / h;
            // The linear blend of the two nodes plus a curvature term from their second
            // derivatives; with two nodes both second derivatives are 0 and the result is a
            // straight line.
            y[j] = (float) (a * nodes.get(k).y + b * nodes.get(k + 1).y
                + ((a * a * a - a) * secondDerivative[k] + (b * b * b - b) * secondDerivative[k + 1]) * h * h / 6);
        }
        return y;
    }

    private final GlobalModel m_model;
    /**
     * The insertion order fixes both the drawing order and the colour of each data set.
     */
    private final LinkedHashMap<String, ShownDataSet> m_dataSets = new LinkedHashMap<String, ShownDataSet>();
    /**
     * Null until the first data set is added; menuItemChosen and showStatus do nothing while it is
     * null.
     */
    private String m_currentLabel;
    /** Each open dialog's data set as it was when the dialog opened. */
    private final WeakHashMap<Object, ShownDataSet> m_beforeDialog = new WeakHashMap<Object, ShownDataSet>();
    private StatusPanel m_statusPanel;
    private final JMenu m_dataSetMenu = new JMenu("Data set");
    private final ButtonGroup m_dataSetGroup = new ButtonGroup();
    /**
     * The three check boxes are read together by every Show listener.
     */
    private final JCheckBoxMenuItem m_showAbsorption;
    private final JCheckBoxMenuItem m_showDispersion;
    private final JCheckBoxMenuItem m_showMagnitude;

    private static final long serialVersionUID = 9982128799633884L;
}
