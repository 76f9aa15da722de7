package org.alsavo.report;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import org.alsavo.model.GlobalModel;
import org.alsavo.popups.jMRUIResultsMapListener;

/**
 * Custom panel to be used with the report panel to create custom layouts.
 * It contains menu of possible contents and is able to recursively replace
 * itself with a more specific panel.
 * @see ReportMetaboliteTable
 * @see ReportOverviewPanel
 * @see ReportLocalizerPanels
 * @see ReportMetaboliteMapPanel
 * @see ReportMetaboliteRatioMapPanel
 * @see ReportSpectraPanel
*/
public class CstmReportPanel extends JPanel implements MouseListener{
    private GlobalModel csimodel;
    private jMRUIResultsMapListener mapListener;
    private JMenuItem[] jMenuItemMetabolites;
    private JMenuItem[] jMenuItemMetabRatio;
    /**
     * level is a dot path of child indices. Each split appends ".0" and ".1", so a panel at "0"
     * yields children "0.0" and "0.1".
     */
    private String level;
    /**
     * panelType is a dot path of two-character codes, one per nesting level. Only the last two
     * characters describe this panel, and every add or split replaces them. Example: "00" split
     * horizontally becomes "01" with children "01.00", and a map added to the first child makes
     * that child "01.10". The string must hold at least two characters.
     */
    private String panelType;
    /**
     * This is set only by the map and ratio adders and stays empty for other panel types. It is
     * the value nameComponents records.
     */
    private String metaboliteMapName;
    
    /**
     * Codes are two characters wide because panelType is rewritten by cutting exactly two
     * characters off its end.
     */
    public static final String EMPTY = "00";
    public static final String HORIZONTAL = "01";
    public static final String VERTICAL = "02";
    public static final String SPECRED = "03";
    public static final String SPECBLU = "04";
    public static final String SPECBOT = "05";
    public static final String LOCH = "06";
    public static final String LOCV = "07";
    public static final String OVER = "08";
    public static final String TABLE = "09";
    public static final String MAP = "10";
    public static final String RATIO = "11";
    
    /**
     * These are the values accepted by addSpectraPanel; any other value is treated as BOTSPCPNL.
     */
    public static final int REDSPCPNL = 0;
    public static final int BLUSPCPNL = 1;
    public static final int BOTSPCPNL = 2;

    private ButtonGroup buttonGroupMetabRatio1;
    private ButtonGroup buttonGroupMetabRatio2;
    private JMenu jMenuAddMap;
    private JMenu jMenuAddRatioMap;
    private JMenuItem jMenuItemClose;
    private JMenuItem jMenuItemLocalizerHorizontal;
    private JMenuItem jMenuItemLocalizerVertical;
    private JMenuItem jMenuItemMetabTable;
    private JMenuItem jMenuItemOverview;
    private JMenuItem jMenuItemSpectraBlue;
    private JMenuItem jMenuItemSpectraBoth;
    private JMenuItem jMenuItemSpectraRed;
    private JMenuItem jMenuItemSpliVertical;
    private JMenuItem jMenuItemSplitHorizontal;
    private JMenu jMenuLocalizer;
    private JMenu jMenuSpectra;
    private JMenu jMenuSplit;
    private JPopupMenu jPopupMenu;
    private JPopupMenu.Separator jSeparator1;

    
    /**
     * Creates new custom report panel with the given layout
     * @param csimodel model containing all data to populate panels.
     * @param mapListener data used to create a custom metabolite maps 
     * taken from the currently displayed panels in the Spectroscopy Kit.
     * @param level current nested level of the panel, used for naming.
     * @param panelType current panel type, used for naming and to identify 
     * what to create after split or close.
    */
    public CstmReportPanel(GlobalModel csimodel, jMRUIResultsMapListener mapListener, String level, String panelType){
        // initComponents must run first, because it creates jMenuAddMap and jMenuAddRatioMap,
        // which addMetaboliteMenuItems fills.
        initComponents();
        this.panelType = panelType;
        this.level = level;
        this.csimodel = csimodel;
        this.mapListener = mapListener;
        this.addMouseListener(this);
        this.metaboliteMapName = "";
        // This needs mapListener, which is assigned above.
        addMetaboliteMenuItems();
    }
    
    private void addMetaboliteMenuItems(){
        //METABOLITE MENU
            String[] names = mapListener.getMetabolitesNames();
            jMenuItemMetabolites = new JMenuItem[names.length];
            // There is one ratio item per ordered pair of distinct names, n*(n-1) in all, so both
            // A-B and B-A are offered. With no names both arrays are empty.
            jMenuItemMetabRatio = new JMenuItem[names.length * (names.length-1)];
            for(int i =0; i < names.length; i++){
                jMenuItemMetabolites[i] = new JMenuItem();
                jMenuItemMetabolites[i].setText(names[i]);
                jMenuItemMetabolites[i].addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        jMenuItemMetabMapActionPerformed(evt);
                    }
                });
                jMenuAddMap.add(jMenuItemMetabolites[i]);
                //METABOLITE RATIO MENU
                int c=0;
                for(int j=0; j < names.length; j++){
                    if(i!=j){
                        jMenuItemMetabRatio[i*(names.length-1) + c] = new JMenuItem();
                        // addMetabRatioMap splits this text on "\t-\t" to recover both names, so
                        // the two formats must be kept in step.
                        jMenuItemMetabRatio[i*(names.length-1) + c].setText(names[i]+"\t-\t"+names[j]);
                        jMenuItemMetabRatio[i*(names.length-1) + c].addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(java.awt.event.ActionEvent evt) {
                                jMenuItemMetabRatioActionPerformed(evt);
                            }
                        });
                        jMenuAddRatioMap.add(jMenuItemMetabRatio[i*(names.length-1) + c]);
                        c++;
                    }     
                }
                // Separators go between the groups of one numerator, never after the last group.
                if(i+1<names.length) jMenuAddRatioMap.add(new JSeparator());
            }
    }
    
    // inherited function remove is overwritten to properly remove panel
    /**
     * Overwritten remove function that also removes this panel
     * from its parent once it has no children left.
    */
    @Override
    public void remove(java.awt.Component comp){
        // When the last child goes, this panel detaches itself from its parent. If the parent is
        // also a CstmReportPanel, its own override runs in turn, so emptied split panels collapse
        // upward until one still has a child. Closing one half of a split leaves the other half in
        // place, and closing both removes the split panel too.
        super.remove(comp);
        if(getComponentCount()==0){
            Container par = this.getParent();
            par.remove(this);
            par.revalidate();
            par.repaint();
        }
        this.revalidate();
        this.repaint();
    }
    
    /**
     * Creates names of the panel and its components recursively.
     * This is used for creating reference in the report template.
     * @param lvlPrst List of panel names
     * @param typePrst List for the names of the panel types
     * @param metabPrst List of the names of the metabolite
    */
    public void nameComponents(ArrayList<String> lvlPrst, ArrayList<String> typePrst, ArrayList<String> metabPrst){
        // Split containers (codes 01 and 02) are not recorded, only recursed into. Every other
        // panel, including an empty 00, adds one entry to each list, so the three lists stay the
        // same length and in depth-first order.
        if(!panelType.substring(panelType.length()-2).matches(HORIZONTAL) && !panelType.substring(panelType.length()-2).matches(VERTICAL)){
            System.out.println(level);
            System.out.println(panelType);
            System.out.println(metaboliteMapName);
            lvlPrst.add(level);
            typePrst.add(panelType);
            metabPrst.add(metaboliteMapName);
        }
        // Only nested CstmReportPanels are descended into, so content panels end the recursion.
        for(Component com : getComponents()){
            if(com instanceof CstmReportPanel){
                ((CstmReportPanel)com).nameComponents(lvlPrst, typePrst, metabPrst);
            }
        }
    }
    
    /**
     * Initializes the components of the menu.
     * Contains all generated code
    */
    private void initComponents() {

        jPopupMenu = new JPopupMenu();
        jMenuSplit = new JMenu();
        jMenuItemSplitHorizontal = new JMenuItem();
        jMenuItemSpliVertical = new JMenuItem();
        jMenuItemClose = new JMenuItem();
        jSeparator1 = new JPopupMenu.Separator();
        jMenuAddMap = new JMenu();
        jMenuAddRatioMap = new JMenu();
        jMenuSpectra = new JMenu();
        jMenuItemSpectraRed = new JMenuItem();
        jMenuItemSpectraBlue = new JMenuItem();
        jMenuItemSpectraBoth = new JMenuItem();
        jMenuItemOverview = new JMenuItem();
        jMenuItemMetabTable = new JMenuItem();
        jMenuLocalizer = new JMenu();
        jMenuItemLocalizerHorizontal = new JMenuItem();
        jMenuItemLocalizerVertical = new JMenuItem();

        buttonGroupMetabRatio1 = new ButtonGroup();
        buttonGroupMetabRatio2 = new ButtonGroup();

        jMenuSplit.setText("Spit");

        jMenuItemSplitHorizontal.setText("Horizontal");
        jMenuItemSplitHorizontal.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMenuItemSplitHorizontalActionPerformed(evt);
            }
        });
        jMenuSplit.add(jMenuItemSplitHorizontal);

        jMenuItemSpliVertical.setText("Vertical");
        jMenuItemSpliVertical.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMenuItemSpliVerticalActionPerformed(evt);
            }
        });
        jMenuSplit.add(jMenuItemSpliVertical);

        jPopupMenu.add(jMenuSplit);

        jMenuItemClose.setText("Close");
        jMenuItemClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMenuItemCloseActionPerformed(evt);
            }
        });
        jPopupMenu.add(jMenuItemClose);
        jPopupMenu.add(jSeparator1);

        jMenuAddMap.setText("add metabolite map...");
        jPopupMenu.add(jMenuAddMap);

        jMenuAddRatioMap.setText("add metabolite ratio map...");
        jPopupMenu.add(jMenuAddRatioMap);

        jMenuSpectra.setText("add spectra...");

        jMenuItemSpectraRed.setText("red");
        jMenuItemSpectraRed.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMenuItemSpectraActionPerformed(evt);
            }
        });
        jMenuSpectra.add(jMenuItemSpectraRed);

        jMenuItemSpectraBlue.setText("blue");
        jMenuItemSpectraBlue.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMenuItemSpectraActionPerformed(evt);
            }
        });
        jMenuSpectra.add(jMenuItemSpectraBlue);

        jMenuItemSpectraBoth.setText("both");
        jMenuItemSpectraBoth.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMenuItemSpectraActionPerformed(evt);
            }
        });
        jMenuSpectra.add(jMenuItemSpectraBoth);

        jPopupMenu.add(jMenuSpectra);

        jMenuItemOverview.setText("add overview");
        jMenuItemOverview.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMenuItemOverviewActionPerformed(evt);
            }
        });
        jPopupMenu.add(jMenuItemOverview);

        jMenuItemMetabTable.setText("add metabolites table");
        jMenuItemMetabTable.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMenuItemMetabTableActionPerformed(evt);
            }
        });
        jPopupMenu.add(jMenuItemMetabTable);

        jMenuLocalizer.setText("add localizer...");

        jMenuItemLocalizerHorizontal.setText("Horizontal");
        jMenuItemLocalizerHorizontal.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMenuItemLocalizerHorizontalActionPerformed(evt);
            }
        });
        jMenuLocalizer.add(jMenuItemLocalizerHorizontal);

        jMenuItemLocalizerVertical.setText("Vertical");
        jMenuItemLocalizerVertical.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMenuItemLocalizerVerticalActionPerformed(evt);
            }
        });
        jMenuLocalizer.add(jMenuItemLocalizerVertical);

        jPopupMenu.add(jMenuLocalizer);

        setBackground(new Color(1, 1, 1));
        setBorder(BorderFactory.createLineBorder(new Color(254, 254, 254)));
        // A single-row grid lets the one content child fill the whole panel.
        setLayout(new GridLayout(1, 0));
    }

    private void jMenuItemSplitHorizontalActionPerformed(ActionEvent evt) {
        splitHorizontal();
    }
    
    /**
     * Splits the panel into two horizontal panels
     * Removes all contents of the panel. The two resulting CstmReportPanels
     * can be used to add panels.
     * @return the two empty panels as array
    */
    public CstmReportPanel[] splitHorizontal(){
        // Any existing content is discarded, and the two new children are the only components
        // afterwards.
        this.removeAll();
        this.setLayout(new java.awt.GridLayout(1, 0));
        // Only the last code changes, so the prefix inherited from ancestors is kept and each
        // child appends its own "00".
        panelType = panelType.substring(0, panelType.length()-2) + HORIZONTAL;
        CstmReportPanel pnl1 = new CstmReportPanel(csimodel, mapListener, level+".0", panelType+"."+EMPTY);
        CstmReportPanel pnl2 = new CstmReportPanel(csimodel, mapListener, level+".1", panelType+"."+EMPTY);
        this.add(pnl1);
        this.add(pnl2);
        this.revalidate();
        this.repaint();
        return new CstmReportPanel[]{pnl1, pnl2};
    }

    private void jMenuItemSpliVerticalActionPerformed(ActionEvent evt) {
        splitVertical();
    }
    
    /**
     * Splits the panel into two vertical panels
     * Removes all contents of the panel. The two resulting CstmReportPanels
     * can be used to add panels.
     * @return the two empty panels as array
    */
    public CstmReportPanel[] splitVertical(){
        this.removeAll();
        // A single column stacks the two halves top and bottom.
        this.setLayout(new java.awt.GridLayout(0, 1));
        panelType = panelType.substring(0, panelType.length()-2) + VERTICAL;
        CstmReportPanel pnl1 = new CstmReportPanel(csimodel, mapListener, level+".0", panelType+"."+EMPTY);
        CstmReportPanel pnl2 = new CstmReportPanel(csimodel, mapListener, level+".1", panelType+"."+EMPTY);
        this.add(pnl1);
        this.add(pnl2);
        this.revalidate();
        this.repaint();
        return new CstmReportPanel[]{pnl1, pnl2};
    }

    private void jMenuItemCloseActionPerformed(ActionEvent evt) {
        // This goes through the parent's remove, which for a CstmReportPanel parent may also
        // remove that parent once it is empty.
        this.getParent().remove(this);
    }

    private void jMenuItemSpectraActionPerformed(ActionEvent evt) {
        // Dispatch is on the upper-cased item text; "both" and any other text fall to BOTSPCPNL.
        switch(((JMenuItem)evt.getSource()).getText().toUpperCase()){
            case "RED": addSpectraPanel(REDSPCPNL); break;
            case "BLUE": addSpectraPanel(BLUSPCPNL); break;
            default: addSpectraPanel(BOTSPCPNL);break;
        }
    }
    
    /**
     * Adds a spectra panel to the panel
     * Removes all contents of the panel and replaces them.
     * @param spctPnlType different types of spectra panels can be creates:
     *     <ul><li><b>REDSPCPNL</b>:
     * red only
     * <li><b>BLUSPCPNL</b>:
     * blue only
     * <li><b>BOTSPCPNL</b>:
     * blue and red
     * </ul>
    */
    public void addSpectraPanel(int spctPnlType){
        // With no model or no spectra nothing changes, including panelType. The same guard applies
        // in every add method below.
        if(csimodel!=null&&!csimodel.isSpectraNull()){
            this.removeAll();
            ReportSpectraPanel newPnl = new ReportSpectraPanel();
            this.add(newPnl);
            newPnl.initPanel(csimodel);
            switch(spctPnlType){
                // Single-colour panels show the axis; the combined default keeps whatever
                // initPanel set.
                case REDSPCPNL: newPnl.clearBlueData(); newPnl.setAxisVisible(true); panelType = panelType.substring(0, panelType.length()-2) + SPECRED; break;
                case BLUSPCPNL: newPnl.clearRedData(); newPnl.setAxisVisible(true); panelType = panelType.substring(0, panelType.length()-2) + SPECBLU; break;
                default: panelType = panelType.substring(0, panelType.length()-2) + SPECBOT; break;
            }
            newPnl.autoZoomVertical();
            newPnl.revalidate();
            newPnl.repaint();
            this.revalidate();
            this.repaint();
        }
    }

    private void jMenuItemOverviewActionPerformed(ActionEvent evt) {
        addOverview();
    }
    
    /**
     * Adds a overview panel
     * Removes all contents of the panel and replaces them.
    */
    public void addOverview(){
        if(csimodel!=null&&!csimodel.isSpectraNull()){
            this.removeAll();
            ReportOverviewPanel newPnl = new ReportOverviewPanel();
            this.add(newPnl);
            // The panel is sized to this one before drawing and again after revalidation, so
            // resetZoom works on the current size.
            newPnl.setSize(this.getWidth(), this.getHeight());
            newPnl.displayOverview(false, csimodel);
            panelType = panelType.substring(0, panelType.length()-2) + OVER;
            this.revalidate();
            this.repaint();
            newPnl.setSize(this.getWidth(), this.getHeight());
            newPnl.resetZoom();
            newPnl.revalidate();
            newPnl.repaint();
        }
    }

    private void jMenuItemMetabTableActionPerformed(ActionEvent evt) {
        addMetabTable();
    }
    
    /**
     * Adds a metabolite table to the panel
     * Removes all contents of the panel and replaces them.
    */
    public void addMetabTable(){
        if(csimodel!=null&&!csimodel.isSpectraNull()){
            this.removeAll();
            ReportMetaboliteTable newPnl = new ReportMetaboliteTable();
            this.add(newPnl);
            newPnl.fillTable(mapListener ,csimodel);
            panelType = panelType.substring(0, panelType.length()-2) + TABLE;
            this.revalidate();
            this.repaint();
        }
    }

    private void jMenuItemLocalizerHorizontalActionPerformed(ActionEvent evt) {
        addLocalizersH();
    }
    
    /**
     * Adds localizer panels with horizontal split order to the panel
     * Removes all contents of the panel and replaces them.
    */
    public void addLocalizersH(){
        if(csimodel!=null&&!csimodel.isSpectraNull()){
            this.removeAll();
            ReportLocalizerPanels newPnl = new ReportLocalizerPanels();
            newPnl.setLayout(new GridLayout(1, 0));
            this.add(newPnl);
            newPnl.initPanels(csimodel);
            panelType = panelType.substring(0, panelType.length()-2) + LOCH;
            this.repaint();
            this.revalidate();
        }
    }

    private void jMenuItemLocalizerVerticalActionPerformed(ActionEvent evt) {
        addLocalizersV();
    }
    
    /**
     * Adds localizer panels with vertical split order to the panel
     * Removes all contents of the panel and replaces them.
    */
    public void addLocalizersV(){
        if(csimodel!=null&&!csimodel.isSpectraNull()){
            this.removeAll();
            ReportLocalizerPanels newPnl = new ReportLocalizerPanels();
            newPnl.setLayout(new GridLayout(0, 1));
            this.add(newPnl);
            newPnl.initPanels(csimodel);
            panelType = panelType.substring(0, panelType.length()-2) + LOCV;
            this.repaint();
            this.revalidate();
        }
    }

    private void jMenuItemMetabMapActionPerformed(ActionEvent evt) {
        // The item text is the metabolite name itself, which addMetabMap matches by substring.
        String metabName = ((JMenuItem)evt.getSource()).getText();
        addMetabMap(metabName);
    }
    
    /**
     * Adds a metabolite distribution map of the given metabolite to the panel
     * Removes all contents of the panel and replaces them.
     * @param metabName the name of the metabolite for which the map is to 
     * be displayed.
    */
    public void addMetabMap(String metabName){
        if(csimodel!=null&&!csimodel.isSpectraNull()){
            this.removeAll();
            metaboliteMapName = metabName;
            ReportMetaboliteMapPanel newPnl = new ReportMetaboliteMapPanel();
            newPnl.setSize(this.getWidth(), this.getHeight());
            this.add(newPnl);
            newPnl.displayMap(metabName, csimodel, mapListener);
            panelType = panelType.substring(0, panelType.length()-2) + MAP;
            this.revalidate();
            this.repaint();
            newPnl.setSize(this.getWidth(), this.getHeight());
            newPnl.resetZoom();
            newPnl.focusOnExcitedVoxels();
            newPnl.revalidate();
            newPnl.repaint();
        }
    }

    private void jMenuItemMetabRatioActionPerformed(ActionEvent evt) {
        String metabName = ((JMenuItem)evt.getSource()).getText();
        addMetabRatioMap(metabName);
    }
    
    /**
     * Adds a metabolite ratio distribution map of the given metabolite ratio to the panel
     * Removes all contents of the panel and replaces them.
     * @param metabName the names of the metabolites separated by a tab
     * for whiches ratio the map is to be displayed.
    */
    public void addMetabRatioMap(String metabName){
        if(csimodel!=null&&!csimodel.isSpectraNull()){
            this.removeAll();
            metaboliteMapName = metabName;
            // This splits at the first separator only, so the second name keeps any later "\t-\t".
            // Text without the separator makes index 1 throw ArrayIndexOutOfBoundsException.
            String metabName1 = metabName.split("\t-\t", 2)[0];
            String metabName2 = metabName.split("\t-\t", 2)[1];
            ReportMetaboliteRatioMapPanel newPnl = new ReportMetaboliteRatioMapPanel();
            newPnl.setSize(this.getWidth(), this.getHeight());
            this.add(newPnl);
            newPnl.displayMap(metabName1, metabName2, csimodel, mapListener);
            panelType = panelType.substring(0, panelType.length()-2) + RATIO;
            this.revalidate();
            this.repaint();
            newPnl.setSize(this.getWidth(), this.getHeight());
            newPnl.resetZoom();
            newPnl.focusOnExcitedVoxels();
            newPnl.revalidate();
            newPnl.repaint();
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Only a right click opens the menu, and it is shown at the click position.
        if(!SwingUtilities.isRightMouseButton(e)) return;
        jPopupMenu.show(this,e.getX(),e.getY());
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
}
