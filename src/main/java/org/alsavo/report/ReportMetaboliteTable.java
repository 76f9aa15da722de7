/*
 * Fills a three-column table with each metabolite's amplitude for the blue and red voxel
 * selections, written as the first map's value ± the second map's, then adds Cho/Cr, Cho/NAA and
 * ML ratio rows when their parts are found. fillTable reads both selections from a copy of the
 * model and asks the listener for two maps per colour, the second with the flag true. Cells whose
 * map is missing are caught and left empty, and the amplitude column of an unselected colour is
 * dropped from the view.
 */
package org.alsavo.report;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.alsavo.model.GlobalModel;
import org.alsavo.model.GlobalModel.SelectionGroup;
import org.alsavo.popups.jMRUIResultsMapListener;

public class ReportMetaboliteTable extends JPanel {

    /** Creates new form ReportMetaboliteTable */
    public ReportMetaboliteTable() {
        initComponents();
    }

    /**
     * Rows are appended to what the table already holds and a view column may be removed, so this
     * expects the fresh table from the constructor.
     */
    public void fillTable(jMRUIResultsMapListener mapListener, GlobalModel csimodelIn) {
        GlobalModel csimodel = new GlobalModel(csimodelIn);

        LinkedHashMap<String, Double> blueMap = null, blueMapStd = null, redMap = null, redMapStd = null, refMap = null;
        if (csimodel.getSelectedVoxels(SelectionGroup.BLUE).size() > 0) {
            blueMap = mapListener.getMetabolitesPerSelection(csimodel.getSelectedVoxels(SelectionGroup.BLUE));
            blueMapStd = mapListener.getMetabolitesPerSelection(csimodel.getSelectedVoxels(SelectionGroup.BLUE), true);
            refMap = blueMap;
        }
        // Checked after blue, so when both colours are selected the red map sets the row list;
        // rows follow its insertion order.
        if (csimodel.getSelectedVoxels(SelectionGroup.RED).size() > 0) {
            redMap = mapListener.getMetabolitesPerSelection(csimodel. getSelectedVoxels(SelectionGroup.RED));
            redMapStd = mapListener.getMetabolitesPerSelection(csimodel. getSelectedVoxels(SelectionGroup.RED), true);
            refMap = redMap;
        }

        // Ratios start at 1: numerators multiply in and denominators divide, in either order, e.g.
        // Cho 2.0 and Cr 4.0 give 1 × 2.0 / 4.0 = 0.5. A colour with no selection leaves its
        // ratios at 1.
        double ChoCrRatioBlue = 1, CoNAARatioBlue = 1, MLRatioBlue = 1;
        double ChoCrRatioRed = 1, CoNAARatioRed = 1, MLRatioRed = 1;
        // Set when a name matching each ratio part is seen; a ratio row is written only when both
        // of its parts were seen.
        boolean Cho = false, Cr = false, NAA = false, ML13 = false, ML9 = false;
        
        DefaultTableModel defaultModel = (DefaultTableModel)jTableMetabolite1.getModel();
        if (refMap != null) {
            for (String metabName : refMap.keySet()) {
                Vector newRow = new Vector();
                newRow.add(metabName);
                try {
                    // With no blue selection blueMap is null, and a name missing from either map
                    // also fails; the caught exception leaves an empty cell so red stays in the
                    // third column. Rounding to one decimal: 3.14159 × 10 = 31.4159, rounds to 31,
                    // shown as 3.1.
                    newRow.add( (Math.round(blueMap.get(metabName) * 10) / 10.) + " ± " + (Math.round(blueMapStd.get(metabName) * 10) / 10.));
                } catch (Exception e) {
                    newRow.add("");
                }
                try {
                    // No placeholder on failure: DefaultTableModel pads the short row with null in
                    // the last column.
                    newRow.add( (Math.round(redMap.get(metabName) * 10) / 10.) + " ± " + (Math.round(redMapStd.get(metabName) * 10) / 10.));
                } catch (Exception e) {
                }

                defaultModel.addRow(newRow);

                // Ratios        
                if (metabName.toUpperCase().contains("CHO")) {
                    // Names are matched by case-insensitive substring; a Cho amplitude is
                    // multiplied into both the Cho/Cr and Cho/NAA numerators, and every name
                    // containing CHO counts.
                    try {
                        ChoCrRatioBlue *= blueMap.get(metabName);
                        CoNAARatioBlue *= blueMap.get(metabName);
                    } catch (Exception e){}
                    try {
                        ChoCrRatioRed *= redMap.get(metabName);
                        CoNAARatioRed *= redMap.get(metabName);
                    } catch (Exception e) {}
                    Cho = true;
                }
                // Only the first name containing CR divides, because of the flag. A zero or
                // negative amplitude sets the ratio to NaN, which no later step undoes; a null map
                // throws and leaves the ratio unchanged.
                if (metabName.toUpperCase().contains("CR") && !Cr) {
                    try {
                        if (blueMap.get(metabName) > 0) ChoCrRatioBlue /= blueMap.get(metabName);
                        else ChoCrRatioBlue = Double.NaN;
                    } catch (Exception e){}
                    try {
                        if (redMap.get(metabName) > 0) ChoCrRatioRed /= redMap.get(metabName);
                        else ChoCrRatioRed = Double.NaN;
                    } catch (Exception e){}
                    Cr = true;
                }
                // Unlike Cr, every name containing NAA divides the Cho/NAA ratio.
                if (metabName.toUpperCase().contains("NAA")) {
                    try {
                        if (blueMap.get(metabName) > 0) CoNAARatioBlue /= blueMap.get(metabName);
                        else CoNAARatioBlue = Double.NaN;
                    } catch (Exception e){}
                    try {
                        if (redMap.get(metabName) > 0) CoNAARatioRed /= redMap.get(metabName);
                        else CoNAARatioRed = Double.NaN;
                    } catch (Exception e){}
                    NAA = true;
                }
                // Names containing 1.3 form the ML numerator and those containing 0.9 the
                // denominator, e.g. 6.0 and 3.0 give 2.0.
                if (metabName.toUpperCase().contains("1.3")) {
                    try {
                        MLRatioBlue *= blueMap.get(metabName);
                    } catch (Exception e){}
                    try {
                        MLRatioRed *= redMap.get(metabName);
                    } catch (Exception e){}
                    ML13 = true;
                }
                if (metabName.toUpperCase().contains("0.9")) {
                    try {
                        if (blueMap.get(metabName) > 0) MLRatioBlue /= blueMap.get(metabName);
                        else MLRatioBlue = Double.NaN;
                    } catch (Exception e){}
                    try {
                        if (redMap.get(metabName) > 0) MLRatioRed /= redMap.get(metabName);
                        else MLRatioRed = Double.NaN;
                    } catch (Exception e){}
                    ML9 = true;
                }
            }
            //Add metabolite ratios
            if (Cho) {
                // Ratio rows use two decimals: 0.4567 × 100 = 45.67, rounds to 46, shown as 0.46.
                // A NaN ratio shows as 0.0 because Math.round(NaN) is 0.
                if (Cr) {
                    Vector newRow = new Vector();
                    newRow.add("Cho/Cr - Ratio");
                    newRow.add((Math.round(ChoCrRatioBlue * 100) / 100.));
                    newRow.add((Math.round(ChoCrRatioRed * 100) / 100.));
                    defaultModel.addRow(newRow);
                }
                if (NAA) {
                    Vector newRow = new Vector();
                    newRow.add("Cho/NAA - Ratio");
                    newRow.add((Math.round(CoNAARatioBlue * 100) / 100.));
                    newRow.add((Math.round(CoNAARatioRed * 100) / 100.));
                    defaultModel.addRow(newRow);
                }
            }
            if (ML13 && ML9) {
                Vector newRow = new Vector();
                newRow.add("ML - Ratio");
                newRow.add((Math.round(MLRatioBlue * 100) / 100.));
                newRow.add((Math.round(MLRatioRed * 100) / 100.));
                defaultModel.addRow(newRow);
            }

            // Prevents the 2nd empty column
            if (csimodel.getSelectedVoxels(SelectionGroup.BLUE).isEmpty()) {
                // removeColumn changes only the view's column model; the data model still has
                // three columns and keeps the empty cells. Column 1 is the blue amplitude.
                jTableMetabolite1.removeColumn(jTableMetabolite1.getColumnModel().getColumn(1));
            } else if (csimodel.getSelectedVoxels(SelectionGroup.RED).isEmpty()) {
                jTableMetabolite1.removeColumn(jTableMetabolite1.getColumnModel().getColumn(2));
            }

        }

    }
    
/**
 * Builds an empty model with a label column and two amplitude columns, all reported as String, and
 * puts the table in a scroll pane on a black single-column grid panel.
 */
@SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanelTables = new JPanel();
        jScrollPaneTableMetabolite1 = new JScrollPane();
        jTableMetabolite1 = new JTable();

        jPanelTables.setBackground(new Color(0, 0, 0));
        jPanelTables.setPreferredSize(new Dimension(500, 334));
        jPanelTables.setLayout(new GridLayout(0, 1));

        jScrollPaneTableMetabolite1.setBackground(new Color(0, 0, 0));

        jTableMetabolite1.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Metabolite", "Amplitude", "Amplitude"
            }
        ) {
            Class[] types = new Class [] {
                String.class, String.class, String.class
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        jTableMetabolite1.setRowSelectionAllowed(false);
        jScrollPaneTableMetabolite1.setViewportView(jTableMetabolite1);
        // Column 0 uses the default header renderer; the two amplitude columns get the blue and
        // red renderers, by position.
        jTableMetabolite1.getTableHeader().setDefaultRenderer(new defaultHeaderRenderer());
        jTableMetabolite1.getColumnModel().getColumn(1).setHeaderRenderer(new metabHeaderRendererBlue());
        jTableMetabolite1.getColumnModel().getColumn(2).setHeaderRenderer(new metabHeaderRendererRed());

        jPanelTables.add(jScrollPaneTableMetabolite1);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGap(0, 500, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jPanelTables, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGap(0, 334, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jPanelTables, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel jPanelTables;
    private JScrollPane jScrollPaneTableMetabolite1;
    private JTable jTableMetabolite1;
    // End of variables declaration//GEN-END:variables

}
