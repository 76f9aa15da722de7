/*
 * Lays out a 1000x1000 report as a 2x2 grid of black 500x500 quadrants: Cho, NAA and Cr metabolite
 * maps in the top-left, top-right and bottom-left cells, and an overview in the bottom-right.
 * initComponents creates the quadrants as ReportMetaboliteMapPanel and ReportOverviewPanel
 * instances and adds them in grid order. The constructor then stores the model and parent, and
 * loadImages casts each quadrant back to its concrete type to fill it from the model. That order
 * matters, because loadImages needs both the quadrants and the model fields already set.
 */
package org.alsavo.report;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

import org.alsavo.model.GlobalModel;
import org.alsavo.popups.jMRUIResultsMapListener;

/**
 * Standard metabolite report. This report will  display a panel constituted out of four
 * quadrants. 3 of which will display a metabolite map and one will display an overview.
 */
public class StdReportMainMetabolitesPanel extends javax.swing.JPanel {
    /**
     * The model and parent are handed to each quadrant in loadImages.
     */
    private GlobalModel csimodel;
    private jMRUIResultsMapListener parent;
    private JPanel jPanelBL;
    private JPanel jPanelBR;
    private JPanel jPanelTL;
    private JPanel jPanelTR;

    public StdReportMainMetabolitesPanel(GlobalModel csimodel, jMRUIResultsMapListener parent) {
        initComponents();


        this.csimodel = csimodel;
        this.parent=parent;
        this.setVisible(true);

        // GridLayout resizes each quadrant to half the parent's size when it lays the grid out.
        jPanelTL.setSize(500, 500);
        jPanelTR.setSize(500, 500);
        jPanelBL.setSize(500, 500);
        jPanelBR.setSize(500, 500);

        loadImages();

    }

    /**
     * The casts hold only because initComponents creates these exact types; change a quadrant's
     * class there and its cast here must change to match.
     */
    private void loadImages()
    {
        ((ReportOverviewPanel)jPanelBR).displayOverview(true,csimodel);

        ((ReportMetaboliteMapPanel)jPanelTL).displayMap("Cho",csimodel, parent);
        ((ReportMetaboliteMapPanel)jPanelTR).displayMap("NAA",csimodel,parent);
        ((ReportMetaboliteMapPanel)jPanelBL).displayMap("Cr",csimodel, parent);

    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // The fields are declared as JPanel but hold subclasses, which loadImages casts back.
        jPanelTL = new ReportMetaboliteMapPanel();
        jPanelTR = new ReportMetaboliteMapPanel();
        jPanelBL = new ReportMetaboliteMapPanel();
        jPanelBR = new ReportOverviewPanel();

        setPreferredSize(new Dimension(1000, 1000));
        // GridLayout fills row by row in add order, so the four add calls below fix which quadrant
        // lands in which cell.
        setLayout(new GridLayout(2, 2));

        jPanelTL.setBackground(new Color(0, 0, 0));
        jPanelTL.setMinimumSize(new Dimension(500, 500));
        jPanelTL.setPreferredSize(new Dimension(500, 500));

        // The explicit 500x500 preferred size set above overrides the 1000x500 this empty layout
        // would compute.
        GroupLayout jPanelTLLayout = new GroupLayout(jPanelTL);
        jPanelTL.setLayout(jPanelTLLayout);
        jPanelTLLayout.setHorizontalGroup(
            jPanelTLLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 1000, Short.MAX_VALUE)
        );
        jPanelTLLayout.setVerticalGroup(
            jPanelTLLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 500, Short.MAX_VALUE)
        );

        // First add, top-left cell.
        add(jPanelTL);

        jPanelTR.setBackground(new Color(0, 0, 0));
        jPanelTR.setMinimumSize(new Dimension(500, 500));
        jPanelTR.setPreferredSize(new Dimension(500, 500));

        GroupLayout jPanelTRLayout = new GroupLayout(jPanelTR);
        jPanelTR.setLayout(jPanelTRLayout);
        jPanelTRLayout.setHorizontalGroup(
            jPanelTRLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 1000, Short.MAX_VALUE)
        );
        jPanelTRLayout.setVerticalGroup(
            jPanelTRLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 500, Short.MAX_VALUE)
        );

        // Second add, top-right cell.
        add(jPanelTR);

        jPanelBL.setBackground(new Color(0, 0, 0));
        jPanelBL.setMinimumSize(new Dimension(500, 500));
        jPanelBL.setPreferredSize(new Dimension(500, 500));

        GroupLayout jPanelBLLayout = new GroupLayout(jPanelBL);
        jPanelBL.setLayout(jPanelBLLayout);
        jPanelBLLayout.setHorizontalGroup(
            jPanelBLLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 1000, Short.MAX_VALUE)
        );
        jPanelBLLayout.setVerticalGroup(
            jPanelBLLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 500, Short.MAX_VALUE)
        );

        // Third add, bottom-left cell.
        add(jPanelBL);

        jPanelBR.setBackground(new Color(0, 0, 0));
        jPanelBR.setMinimumSize(new Dimension(500, 500));
        jPanelBR.setPreferredSize(new Dimension(500, 500));

        GroupLayout jPanelBRLayout = new GroupLayout(jPanelBR);
        jPanelBR.setLayout(jPanelBRLayout);
        jPanelBRLayout.setHorizontalGroup(
            jPanelBRLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 1000, Short.MAX_VALUE)
        );
        jPanelBRLayout.setVerticalGroup(
            jPanelBRLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 500, Short.MAX_VALUE)
        );

        // Fourth add, bottom-right cell.
        add(jPanelBR);
    }
    
}
