/*
 * Report spectra panel that copies spectra, their visibility flags and the zoom from a given model
 * onto its own model copy. initPanel stores that model and must run before adjustZooming, which
 * reads the zoom again from the model's spectra panel and clears one colour's data.
 */
package org.alsavo.report;

import java.awt.Dimension;

import org.alsavo.model.GlobalModel;
import org.alsavo.view.SpectraPanel;

public class ReportSpectraPanel extends SpectraPanel {
    /**
     * Modes for adjustZooming: KEEPRED clears blue data, KEEPBLUE clears red, KEEPBOTH clears
     * nothing.
     */
    public static final int KEEPRED = 0, KEEPBLUE = 1, KEEPBOTH = 2;

    public GlobalModel csimodel;
    
    /** Creates new form ReportSpectraPanel */
    public ReportSpectraPanel() {
        initComponents();
    }

    public void initPanel(GlobalModel csimodel) {
        GlobalModel panelModel = new GlobalModel(csimodel);
        panelModel.setSpectraPanel(this);
        setModel(panelModel);
        
        panelModel.setSpectra(csimodel.getSpectra());
        panelModel.setAbsorptionVisible(csimodel.isAbsorptionVisible());
        panelModel.setMagnitudeVisible(csimodel.isMagnitudeVisible());
        panelModel.setDispersionVisible(csimodel.isDispersionVisible());
        panelModel.setFittedSpectraVisible(csimodel.isFIttedSpectraVisible());
        panelModel.setSpectraAxisVisible(true);

        // Requires the source model to already have a spectra panel.
        setZoom(csimodel.getSpectraPanel().getZoom());
        
        panelModel.updateSpectraPanel();
        this.csimodel = csimodel;

        setInvertedAxis(true);
    }

    public void adjustZooming(ReportSpectraPanel otherPanel, int keepData) {
        setZoom(csimodel.getSpectraPanel().getZoom());
        switch(keepData){
            case KEEPRED: clearBlueData(); break;
            case KEEPBLUE: clearRedData(); break;
            case KEEPBOTH: break;
        }
        setAxisVisible(true);
    }

    private void initComponents() {

        setPreferredSize(new Dimension(500, 500));
    }
}
