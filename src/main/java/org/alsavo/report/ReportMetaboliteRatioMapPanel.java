/*
 * Draws a report map of the ratio between two named metabolites, or a red "Not Found!" label when
 * either name has no match in the listener's metabolite list. displayMap turns each name into an
 * index and has the listener build the ratio color map while this panel is the input model's image
 * viewer. It then gives the panel a copy of that model with grid transparency 0, zoom reset, voxel
 * selection cleared and mouse selection off. A title naming both metabolites is added in every
 * case.
 */
package org.alsavo.report;

import java.awt.Color;

import javax.swing.JLabel;

import org.alsavo.model.GlobalModel;
import org.alsavo.popups.jMRUIResultsMapListener;
import org.alsavo.view.ImageViewerPanel;

public class ReportMetaboliteRatioMapPanel extends ImageViewerPanel {

    public void displayMap(String metabName1, String metabName2, GlobalModel csimodelIn, jMRUIResultsMapListener mapListener) {
        int metabIndex1 = getMetaboliteIndex(metabName1, mapListener);
        int metabIndex2 = getMetaboliteIndex(metabName2, mapListener);
        
        if (metabIndex1 != 289 && metabIndex2 != 289) {
            // The input model's viewer is switched to this panel only around the color-map call
            // and put back at the end, so the caller's model keeps its original viewer.
            ImageViewerPanel oldPnl = csimodelIn.getImageViewer();
            csimodelIn.setImageViewer(this);
            mapListener.setColorMapfromjMRUIResultsRatio(metabIndex1, 0, metabIndex2, 0, false, "report-" + metabName1 + "/" + metabName2);
            GlobalModel csimodel = new GlobalModel(csimodelIn);
            // Set panel
            autoWindowing();
            setModel(csimodel);
            csimodel.setGridTransparency(0);
            resetZoom();

            focusOnExcitedVoxels();
            getModel().clearVoxelSelection();
            setMouseSelectionActive(false);

            csimodelIn.setImageViewer(oldPnl);
        } else {
            JLabel label1 = new JLabel("<html><h1>Not Found!</h1></html>", JLabel.CENTER);
            // Centred from the panel's current size; before the panel is laid out its width and
            // height are 0, which puts the label at x = -200.
            label1.setBounds((this.getWidth()/2) - 200, (this.getHeight()/2) - 10, 400, 100);
            label1.setForeground(Color.red);
            this.add(label1);
        }
        
        // Add title
        JLabel label1 = new JLabel("<html><h1>" + metabName1 + " - " + metabName2 + "</h1></html>", JLabel.CENTER);
        label1.setVerticalAlignment(JLabel.CENTER);
        label1.setBounds((this.getWidth()/2) - 200, 20, 400, 100);
        label1.setForeground(Color.red);
        this.add(label1);
    }

    // Returns 289 when no metabolite name matches
    private int getMetaboliteIndex(String metabName, jMRUIResultsMapListener mapListener){
        String[] names = mapListener.getMetabolitesNames();
        int index = 289;
        // Matching is case-insensitive. A name that matches exactly is returned at once; otherwise
        // it is a substring test and the last match wins. For example, "Cr" matches every name
        // containing "CR".
        for(int i = 0; i < names.length; i++) {
            if(names[i].equalsIgnoreCase(metabName))
                return i;
            if(names[i].toUpperCase().contains(metabName.toUpperCase()))
                index = i;
        }
        return index;
    }
    
}
