/*
 * Builds a two-row comparison report from one model and one results listener. The top row holds
 * the spectra, split into a blue-only and a red-only panel when spectra are shown separately; the
 * bottom row holds the overview image on the left and, on the right, the metabolite table above
 * the localizer panels. The constructor creates the components, stores the model, listener and
 * flag, forces sizes and adds the second spectra panel if needed. Only then does it call
 * initPanels, which fills every sub-panel from the stored fields.
 */
package org.alsavo.report;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.alsavo.model.GlobalModel;
import org.alsavo.popups.jMRUIResultsMapListener;
import org.alsavo.view.ImageViewerPanel;

/**
 * Assembly of the Image Panel, Spectra Panel and the Metabolite table + ratio.
 */
public class StdReportComparisonControlPanel extends JPanel {
    private GlobalModel csimodel;
    private jMRUIResultsMapListener parent;
    /**
     * When true the top row gets a second spectra panel, which keeps red data while the designer
     * panel keeps blue.
     */
    private boolean showSpectraSeparatly = true;

    /**
     * Stays null unless showSpectraSeparatly is true.
     */
    private ReportSpectraPanel scdSpktrPnl;

    public StdReportComparisonControlPanel(GlobalModel csimodel, jMRUIResultsMapListener parent, boolean showSpectraSeparatly) {
        // Components must exist before the sizes are forced, and the fields must be set before
        // initPanels reads them.
        initComponents();
        this.showSpectraSeparatly = showSpectraSeparatly;
        this.csimodel = csimodel;
        this.parent = parent;
        this.setVisible(true);

        // Forced sizes
        jPanelTop.setSize(1000,500);
        jPanelBottom.setSize(1000,500);
        jPanelTL.setSize(1000,500);
        jPanelBL.setSize(500,500);
        jPanelBR.setSize(500,500);
        // Height is one third of the bottom panel: 500 / 3 = 166 in integer division, matching the
        // localizer's preferred height.
        jPanelLocalizer.setSize(500,jPanelBottom.getHeight() / 3);
        // Add spectra panels
        if (showSpectraSeparatly) {
            addSpectraPanel();
        }
        // Set values for the panels
        initPanels();
    }

    private void addSpectraPanel() {
        scdSpktrPnl = new ReportSpectraPanel();
        // jPanelTop uses a one-row grid, so the new panel sits to the right of jPanelTL and the
        // row splits into two equal columns.
        jPanelTL.setSize(500,500);
        jPanelTop.add(scdSpktrPnl);
    }

    /**
     * The casts hold because initComponents creates these JPanel fields as the report subclasses.
     * The overview is passed false so it keeps the voxel selections.
     */
    private void initPanels() {
        ((ReportOverviewPanel)jPanelBL).displayOverview(false,csimodel);

        ((ReportMetaboliteTable)jPanelTables).fillTable(parent, csimodel);

        ((ReportSpectraPanel)jPanelTL).initPanel(csimodel);
        if (showSpectraSeparatly) {
            // Each spectra panel is initialised before adjustZooming, which reads the model stored
            // by initPanel; then the second panel drops blue data and jPanelTL drops red.
            scdSpktrPnl.initPanel(csimodel);

            scdSpktrPnl.adjustZooming((ReportSpectraPanel)jPanelTL, ReportSpectraPanel.KEEPRED);
            ((ReportSpectraPanel)jPanelTL).adjustZooming(scdSpktrPnl, ReportSpectraPanel.KEEPBLUE);

        }

        ((ReportLocalizerPanels)jPanelLocalizer).initPanels(csimodel);

        // Label
        JLabel label = new JLabel();
        label.setText("For Academic Use Only");
        // Placed 60 pixels above the bottom of the overview panel: with the 500-pixel height
        // forced in the constructor, y = 440.
        label.setBounds(0, ((ImageViewerPanel)jPanelBL).getHeight() - 60, 400, 100);
        label.setForeground(Color.red);
        ((ImageViewerPanel)jPanelBL).add(label);
    }
    
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    jPanelTop = new JPanel();
    // Fields are declared as JPanel but created as ReportSpectraPanel, ReportOverviewPanel,
    // ReportMetaboliteTable and ReportLocalizerPanels.
    jPanelTL = new ReportSpectraPanel();
    jPanelBottom = new JPanel();
    jPanelBL = new ReportOverviewPanel();
    jPanelBR = new JPanel();
    jPanelTables = new ReportMetaboliteTable();
    jPanelLocalizer = new ReportLocalizerPanels();

    jPanelTop.setPreferredSize(new Dimension(1000, 500));
    jPanelTop.setLayout(new GridLayout(1, 0));

    jPanelTL.setBackground(new Color(0, 0, 250));
    jPanelTL.setMinimumSize(new Dimension(500, 500));
    jPanelTL.setPreferredSize(new Dimension(500, 500));
    jPanelTop.add(jPanelTL);

    jPanelBottom.setLayout(new GridLayout(1, 0));

    jPanelBL.setBackground(new Color(0, 0, 0));
    jPanelBL.setMinimumSize(new Dimension(500, 500));

    GroupLayout jPanelBLLayout = new GroupLayout(jPanelBL);
    jPanelBL.setLayout(jPanelBLLayout);
    jPanelBLLayout.setHorizontalGroup(
      jPanelBLLayout.createParallelGroup(Alignment.LEADING)
        .addGap(0, 500, Short.MAX_VALUE)
    );
    jPanelBLLayout.setVerticalGroup(
      jPanelBLLayout.createParallelGroup(Alignment.LEADING)
        .addGap(0, 500, Short.MAX_VALUE)
    );

    jPanelBottom.add(jPanelBL);

    jPanelBR.setBackground(new Color(0, 0, 0));
    jPanelBR.setMinimumSize(new Dimension(500, 500));
    jPanelBR.setLayout(new BorderLayout());

    jPanelTables.setBackground(new Color(0, 0, 0));
    jPanelTables.setPreferredSize(new Dimension(500, 334));
    jPanelTables.setLayout(new GridLayout(0, 1));
    // The table (preferred height 334) sits at the top of jPanelBR and the localizer (166) at the
    // bottom, together filling the 500-pixel height.
    jPanelBR.add(jPanelTables, BorderLayout.PAGE_START);

    jPanelLocalizer.setBackground(new Color(0, 0, 0));
    jPanelLocalizer.setPreferredSize(new Dimension(500, 166));
    jPanelLocalizer.setLayout(new GridLayout(1, 3));
    jPanelBR.add(jPanelLocalizer, BorderLayout.PAGE_END);

    jPanelBottom.add(jPanelBR);

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(Alignment.LEADING)
        .addGap(0, 1000, Short.MAX_VALUE)
        .addGroup(layout.createParallelGroup(Alignment.LEADING)
          .addGroup(layout.createSequentialGroup()
            .addGap(0, 0, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(Alignment.LEADING)
              .addComponent(jPanelTop, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addComponent(jPanelBottom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGap(0, 0, Short.MAX_VALUE)))
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(Alignment.LEADING)
        .addGap(0, 1000, Short.MAX_VALUE)
        .addGroup(layout.createParallelGroup(Alignment.LEADING)
          .addGroup(layout.createSequentialGroup()
            .addGap(0, 0, Short.MAX_VALUE)
            .addComponent(jPanelTop, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGap(0, 0, 0)
            .addComponent(jPanelBottom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGap(0, 0, Short.MAX_VALUE)))
    );
  }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel jPanelBL;
    private JPanel jPanelBR;
    private JPanel jPanelBottom;
    private JPanel jPanelLocalizer;
    private JPanel jPanelTL;
    private JPanel jPanelTables;
    private JPanel jPanelTop;
    // End of variables declaration//GEN-END:variables
}
