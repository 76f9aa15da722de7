/*
 * Shows the model's image with its color map cleared and mouse selection off, as a report
 * overview.
 */
package org.alsavo.report;

import java.awt.Color;

import org.alsavo.model.GlobalModel;
import org.alsavo.view.ImageViewerPanel;

public class ReportOverviewPanel extends ImageViewerPanel {

    public ReportOverviewPanel() {
        this.setBackground(Color.black);
    }
    
    /**
     * The color map is cleared on a first copy and the panel keeps a second copy, so the caller's
     * model never gets this panel as its viewer.
     */
    public void displayOverview(boolean clearVoxelSelection, GlobalModel csimodelIn) {
        GlobalModel csimodel = new GlobalModel(csimodelIn);
        csimodel.setImageViewer(this);
        csimodel.clearColorMap();
        csimodel.updateViewImagePanels();
        autoWindowing();
        setModel(new GlobalModel(csimodel));
        resetZoom();
        if(clearVoxelSelection) // We don't always have to remove the voxel selections of the parent model
            getModel().clearVoxelSelection();
        setMouseSelectionActive(false);
        repaint();
        resetZoom();
        csimodel.autoWindowing();
    }

}
