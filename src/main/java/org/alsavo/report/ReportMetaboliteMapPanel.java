package org.alsavo.report;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.alsavo.model.GlobalModel;
import org.alsavo.popups.jMRUIResultsMapListener;
import org.alsavo.view.ImageViewerPanel;

/**
 * Panel to show the map of a single metabolite.
*/
public class ReportMetaboliteMapPanel extends ImageViewerPanel{

    /**
     * Displays the given metabolite map by searching among metabolites of the jMRUI Results
     * @param metabName the name of the metabolite.
     * @param csimodelIn the SpectroscopyKit model from where to get the reference image
     * @param mapListener Contains the jMRUIResults with all metabolite maps to display
    */
    public void displayMap(String metabName, GlobalModel csimodelIn, jMRUIResultsMapListener mapListener){
        // The lookup is a case-insensitive substring match, and 289 means no name matched.
        int metabIndex = getMetaboliteIndex(metabName, mapListener);
        if(metabIndex != 289){
            // The model's image viewer points at this panel while the colour map is applied and
            // the copy is taken, and the previous viewer is set back at the end of this branch.
            ImageViewerPanel oldPnl = csimodelIn.getImageViewer();
            csimodelIn.setImageViewer(this);
            mapListener.setColorMapfromjMRUIResults(metabIndex, 0, false, "report-"+metabName);
            GlobalModel csimodel = new GlobalModel(csimodelIn);
            autoWindowing();
            this.setModel(csimodel);
            csimodel.setGridTransparency(0.0f);
            this.resetZoom();
            this.focusOnExcitedVoxels();
            this.getModel().clearVoxelSelection();
            this.setMouseSelectionActive(false);
            csimodelIn.setImageViewer(oldPnl);
        }else{
            // The bounds are centred on the current size with a fixed 400-wide box, so they depend
            // on the panel being sized before this call.
            JLabel label1 = new JLabel("<html><h1>Not Found!</h1></html>", SwingConstants.CENTER);
            label1.setBounds(this.getWidth()/2 - 200, this.getHeight()/2 - 10, 400, 100);
            label1.setForeground(Color.red);
            this.add(label1);
        }
        // The title is added whether or not the metabolite was found.
        JLabel label1 = new JLabel("<html><h1>"+metabName+"</h1></html>", SwingConstants.CENTER);
        label1.setVerticalAlignment(SwingConstants.CENTER);
        label1.setBounds(this.getWidth()/2 - 200, 20, 400, 100);
        label1.setForeground(Color.red);
        this.add(label1);
    }
    
    // returns 289 when no metabolite name matches
    private int getMetaboliteIndex(String metabName, jMRUIResultsMapListener mapListener){
        // An exact name wins, otherwise the last containing name: searching "Cr" among ["Cr", "PCr"]
        // returns 0, although both contain "CR".
        String[] names = mapListener.getMetabolitesNames();
        int index = 289;
        for(int i =0; i < names.length; i++){
            if(names[i].equalsIgnoreCase(metabName)){
                return i;
            }
            if(names[i].toUpperCase().contains(metabName.toUpperCase())){
                index = i;
            }     
        }
        return index;
    }
}
