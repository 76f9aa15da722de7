/*
 * Shows three localizer images side by side in fixed slots for transversal, coronal and sagittal
 * orientation. The constructor builds the empty slots, and initPanels must then be called with a
 * model holding at least three localizers. initPanels puts their image info on new
 * LocalizerPanels, registers these with a GlobalModel constructed from the given one, and
 * setLocalizer routes each into a slot by orientation. When that model reports spectra, any slot
 * still empty gets a blank localizer of its orientation.
 */
package org.alsavo.report;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JPanel;

import org.alsavo.model.GlobalModel;
import org.alsavo.view.LocalizerPanel;

/**
 * Panel containing the three different localizer images
*/
public class ReportLocalizerPanels extends JPanel {
    /**
     * Localizers created by initPanels; null until it runs.
     */
    LocalizerPanel Loc1;
    LocalizerPanel Loc2;
    LocalizerPanel Loc3;
    
    /**
     * Slot containers, filled by setLocalizer in the order transversal, coronal, sagittal.
     */
    private JPanel jPanelLoc1;
    private JPanel jPanelLoc2;
    private JPanel jPanelLoc3;
    
    
    /*
     * Creates new form ReportLocalizerPanels
     */
    public ReportLocalizerPanels() {
        initComponents();
    }
    
    /**
     * Sets the localizers from the model to this panel
     * @param csimodel the model containing the localizers
    */
    public void initPanels(GlobalModel csimodel) {
        // Indices 0 to 2 are read, so a list with fewer than three localizers throws
        // IndexOutOfBoundsException.
        ArrayList<LocalizerPanel> locList = csimodel.getLocalizerList();
        Loc1 = new LocalizerPanel();
        Loc2 = new LocalizerPanel();
        Loc3 = new LocalizerPanel();
        GlobalModel panelModel = new GlobalModel(csimodel);
        Loc1.setImageInfo(locList.get(0).getImageInfo());
        Loc2.setImageInfo(locList.get(1).getImageInfo());
        Loc3.setImageInfo(locList.get(2).getImageInfo());
        // Square side is a third of the larger dimension, clamped to both: 900 by 100 gives
        // max(300, 33) = 300, then min with 100 = 100. Before layout both sizes are 0, giving a
        // side of 0.
        int side = Math.max(this.getWidth()/3, this.getHeight()/3);
        side = Math.min(side, this.getWidth());
        side = Math.min(side, this.getHeight());
        jPanelLoc1.setSize(side,side);
        jPanelLoc2.setSize(side,side);
        jPanelLoc3.setSize(side,side);
        panelModel.addLocalizerPanel(Loc1);
        panelModel.addLocalizerPanel(Loc2);
        panelModel.addLocalizerPanel(Loc3);
        Loc1.setSize(side,side);
        Loc2.setSize(side,side);
        Loc3.setSize(side,side);
        setLocalizer(Loc1);
        setLocalizer(Loc2);
        setLocalizer(Loc3);
        // Fills only slots that no source localizer reached, and only when panelModel reports
        // spectra.
        if(!panelModel.isSpectraNull()){
            if(jPanelLoc1.getComponentCount()==0){
                LocalizerPanel loc = panelModel.getBlankLocalizerTransversal();
                panelModel.addLocalizerPanel(loc);
                setLocalizer(loc);
            }
            if(jPanelLoc2.getComponentCount()==0){
                LocalizerPanel loc = panelModel.getBlankLocalizerCoronal();
                panelModel.addLocalizerPanel(loc);
                setLocalizer(loc);
            }
            if(jPanelLoc3.getComponentCount()==0){
                LocalizerPanel loc = panelModel.getBlankLocalizerSagital();
                panelModel.addLocalizerPanel(loc);
                setLocalizer(loc);
            }
        } 
    }
    
    private void setLocalizer(LocalizerPanel loc){
        // A localizer with any other orientation is not placed; two with the same orientation land
        // in the same slot.
        switch (loc.getImageInfo().getOrientation()) {
            case TRANS:
                jPanelLoc1.add(loc);
                break;
            case COR:
                jPanelLoc2.add(loc);
                break;
            case SAG:
                jPanelLoc3.add(loc);
                break;
            default:
                break;
        }
    }
    
    private void setMisingLocalizers(){}

    /** This method is called from within the constructor to
     * initialize the form.
    */
    private void initComponents() {

        jPanelLoc1 = new LocalizerPanel();
        jPanelLoc2 = new LocalizerPanel();
        jPanelLoc3 = new LocalizerPanel();

        setPreferredSize(new Dimension(166, 500));
        setLayout(new GridLayout(1, 0));

        jPanelLoc1.setBackground(new Color(0, 0, 0));
        jPanelLoc1.setPreferredSize(new Dimension(166, 166));
        add(jPanelLoc1);

        jPanelLoc2.setBackground(new Color(0, 0, 0));
        jPanelLoc2.setPreferredSize(new Dimension(166, 166));
        add(jPanelLoc2);

        jPanelLoc3.setBackground(new Color(0, 0, 0));
        jPanelLoc3.setPreferredSize(new Dimension(166, 166));
        add(jPanelLoc3);
    }
}
