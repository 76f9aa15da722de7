package org.alsavo.imageprocessing;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.LinkedList;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.alsavo.dicom.DicomImageSeriesData;
import org.alsavo.dicom.MultiDicomSliceView;
import org.alsavo.imagegraphicobjects.RegionModeToolBar;

/**
 * Texture analysis window for a DICOM image series. It shows a single-view tab and a four-view tab
 * built from the first four files, with ROI menus and CAD database selection.
 */
public class ImageStackTextureAnalyzerFrame extends JFrame implements ActionListener
{

    private boolean m_isImageTimeSeries = false;
    private static JPopupMenu m_popupMenu;

    private JMenuItem m_createXYScatterPlot;
    private JMenuItem m_createXYScatterPlotOfROIs;

    private JMenuBar m_menuBar;
    private JMenu m_mainMenu;
    private JMenu m_viewMenu;

    private JMenuItem m_renameCurrentROIToNAWM;
    private JMenuItem m_renameCurrentROIToMetastasisTotalTumorTissue;
    private JMenuItem m_renameCurrentROIToGBMTotalTumorTissue;
    private JMenuItem m_renameCurrentROIToNonEnhancing_GBM_Edema;
    private JMenuItem m_renameCurrentROIToNonEnhancing_MET_Edema;
    private JMenuItem m_renameCurrentROITo_CET_NECR_GBM_TumorTissue;
    private JMenuItem m_renameCurrentROITo_CET_NECR_MET_TumorTissue;

    private JMenuItem m_deleteAllROIsInAllViews;
    private JRadioButtonMenuItem m_itemShowToolTipText;
  
    private JMenuItem m_loadROIsMenuItem;
    private JMenuItem m_saveROIsMenuItem;

    private JMenuItem m_createScreenShotOfMultiView;
    
    private JRadioButtonMenuItem m_addArbitraryShapedROIs;
    private JRadioButtonMenuItem m_addCircularShapedROIs;
    
    private ButtonGroup m_ROITypeToAddMode;

    private MultiDicomSliceView m_selectedMultiDicomSliceView;
    private int m_selectedMultiDicomSliceViewTabNumber = 0;

    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel12;
    private JPanel jPanel13;
    private JPanel jPanel14;
    private JPanel jPanel15;
    private JPanel jPanel16;
    private JPanel jPanel17;
    private JPanel jPanel18;
    private JPanel jPanel19;
    private JPanel jPanel2;
    private JPanel jPanel20;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JSplitPane jSplitPane1;
    private JTabbedPane jTabbedPane1;
    private JButton m_addCaseToCADdBaseButton;
    private JButton m_addTissueDBButton;
    private JButton m_applyThresholdingButton;
    private JComboBox m_colorTableSelectionComboBox;
    private JButton m_diagnoseButton;
    private JComboBox m_diagnoseTestAlternative_A_ComboBox;
    private JComboBox m_diagnoseTestAlternative_B_ComboBox;
    private JComboBox m_diagnosis2Dbase_ComboBox;
    private JButton m_forceLastNormalizationButton;
    private JComboBox m_imageZoomFactorComboBox;
    private JTextField m_lastNormFactorTextField;
    private JSlider m_maximumIntensityThressholdSlider;
    private JSlider m_maximumPixelValueSlider;
    private JSlider m_minimumIntensityThressholdSlider;
    private JSlider m_minumumPixelValueSlider;
    private MultiDicomSliceView m_multiDicomSliceFourView;
    private MultiDicomSliceView m_multiDicomSliceView;
    private JButton m_normalizeButton;
    private JButton m_recalculateTexturesButton;
    private JCheckBox m_showScaleCheckBox;
    private JCheckBox m_synchronizedViewsCheckBox;
    private JToolBar m_textureManipulationToolBar;
    private JTabbedPane m_textureMapsViewingTabbedPane;
    private JTable m_textureTypeSelectionTable;
    private JCheckBox m_verboseCheckBox;
    private JButton m_writeROIInformationButton;
    private JComboBox m_xLocalStatisticsSizeComboBox;
    private JComboBox m_yLocalStatisticsSizeComboBox;

    private DicomImageSeriesData m_imageSeriesData;
    private DicomImageSeriesData m_imageSeriesFourViewData;

    private RegionModeToolBar m_regionModeToolBar;

    /**
     * Perfusion interval markers. If all four are zero, the constructor treats the data as having
     * no interval and skips normalization.
     */
    private int m_beginBaseLine;
    private int m_endBaseLine;
    private int m_maxPerf;
    private int m_beginReperfusion;

    private float m_scalingFactorOriginalValues = -1f;
    private float m_scalingFactorDifferenceImageTimeSeries = 1f;

    public ImageStackTextureAnalyzerFrame(JFrame parent, DicomImageSeriesData imageSeriesData, boolean isTimeSeries, int beginBaseLine, int endBaseLine, int maxPerf, int beginReperfusion)
    {

        setTitle("Texture analysis frame");

        m_beginBaseLine = beginBaseLine;
        m_endBaseLine = endBaseLine;
        m_maxPerf = maxPerf;
        m_beginReperfusion = beginReperfusion;

        m_isImageTimeSeries = isTimeSeries;

        initComponents();
        initToolBars();
        // m_regionModeToolBar only exists after initToolBars(), so that call must come before this
        // add.
        m_textureManipulationToolBar.add(m_regionModeToolBar);

        // Both views are configured identically: same parent, same time series flag, synced
        // display, and tooltips off.
        m_multiDicomSliceView.setParent(parent);
        m_multiDicomSliceView.isTimeSeries(isTimeSeries);
        m_multiDicomSliceView.enableSyncedDisplayMode();
        m_multiDicomSliceView.setShowToolTipText(false);

        m_multiDicomSliceFourView.setParent(parent);
        m_multiDicomSliceFourView.isTimeSeries(isTimeSeries);
        m_multiDicomSliceFourView.enableSyncedDisplayMode();
        m_multiDicomSliceFourView.setShowToolTipText(false);


        m_imageSeriesData = imageSeriesData;


        // The constructor needs at least four file references; with fewer, get(3) throws
        // IndexOutOfBoundsException. The four-view series always uses the first four files, in
        // order.
        LinkedList<String> fileNames = imageSeriesData.getFileReferences();
        LinkedList<String> fourViewData = new LinkedList<String>();
        fourViewData.add(fileNames.get(0));
        fourViewData.add(fileNames.get(1));
        fourViewData.add(fileNames.get(2));
        fourViewData.add(fileNames.get(3));
        m_imageSeriesFourViewData = new DicomImageSeriesData(fourViewData);


        // load() runs before reading, so the field shows the stored normalization factor.
        SCANalyzeDefaults defs = SCANalyzeDefaults.getInstance();
        defs.load();
        String lastNormalizationFactor = defs.getProperty("Last used DTPA normalization factor");
        m_lastNormFactorTextField.setText(lastNormalizationFactor);

        // Without perfusion interval markers the textures are computed directly, otherwise after normalization
        if(m_beginBaseLine == 0 && endBaseLine == 0 && maxPerf == 0 && beginReperfusion == 0)
        {
            // Local statistics sizes are the combo box index plus one, so the first entry means
            // size 1. With no selection the index is -1 and the size becomes 0.
            computeAndDisplayTextures(m_minumumPixelValueSlider.getValue(),
                m_maximumPixelValueSlider.getValue(),
                m_xLocalStatisticsSizeComboBox.getSelectedIndex() + 1,
                m_yLocalStatisticsSizeComboBox.getSelectedIndex() + 1, false);
        }
        else
        {
            normalizeAndComputeAndDisplayTextures(m_scalingFactorOriginalValues,
                m_scalingFactorDifferenceImageTimeSeries,
                m_minumumPixelValueSlider.getValue(),
                m_maximumPixelValueSlider.getValue(),
                m_xLocalStatisticsSizeComboBox.getSelectedIndex() + 1,
                m_yLocalStatisticsSizeComboBox.getSelectedIndex() + 1, false, true);
        }

        // m_popupMenu is static, so this assignment sets the menu that every PopupListener shows,
        // whichever frame created that listener.
        m_popupMenu = new JPopupMenu();
        m_createXYScatterPlot = new JMenuItem("Create scatter plot..");
        m_createXYScatterPlot.addActionListener(this);
        m_popupMenu.add(m_createXYScatterPlot);

        m_createXYScatterPlotOfROIs = new JMenuItem("Create scatter plot of ROIs..");
        m_createXYScatterPlotOfROIs.addActionListener(this);
        m_popupMenu.add(m_createXYScatterPlotOfROIs);

        MouseListener popupListener = new PopupListener();
        // The listener is on both the table and its header, so a popup trigger over either shows
        // the scatter plot menu.
        m_textureTypeSelectionTable.addMouseListener(popupListener);
        m_textureTypeSelectionTable.getTableHeader().addMouseListener(popupListener);

        m_mainMenu = new JMenu("Regions");

        m_addArbitraryShapedROIs = new JRadioButtonMenuItem("Add arbitrary shaped ROIs mode");
        m_addArbitraryShapedROIs.setSelected(true);
        m_mainMenu.add(m_addArbitraryShapedROIs);
        m_addArbitraryShapedROIs.addActionListener(this);
        
        m_addCircularShapedROIs = new JRadioButtonMenuItem("Add circular shaped ROIs mode");
        m_mainMenu.add(m_addCircularShapedROIs);
        m_addCircularShapedROIs.addActionListener(this);

        // The ButtonGroup makes the two ROI shape modes mutually exclusive. Arbitrary shapes start
        // selected.
        m_ROITypeToAddMode = new ButtonGroup();
        m_ROITypeToAddMode.add(m_addArbitraryShapedROIs);
        m_ROITypeToAddMode.add(m_addCircularShapedROIs);
        
        m_mainMenu.addSeparator();

        m_renameCurrentROIToNAWM = new JMenuItem("Rename to healthy control tissue (NAWM)");
        m_renameCurrentROIToNAWM.addActionListener(this);
        m_renameCurrentROIToMetastasisTotalTumorTissue = new JMenuItem("Rename to total metastasis tumor tissue (TOTAL_MET)");
        m_renameCurrentROIToMetastasisTotalTumorTissue.addActionListener(this);
        m_renameCurrentROIToGBMTotalTumorTissue = new JMenuItem("Rename to total GBM tumor tissue (TOTAL_GBM)");
        m_renameCurrentROIToGBMTotalTumorTissue.addActionListener(this);
        m_renameCurrentROIToNonEnhancing_MET_Edema = new JMenuItem("Rename to non enhancing MET edema (MET_NET_EDE)");
        m_renameCurrentROIToNonEnhancing_MET_Edema.addActionListener(this);
        m_renameCurrentROIToNonEnhancing_GBM_Edema = new JMenuItem("Rename to non enhancing GBM edema (GBM_NET_EDE)");
        m_renameCurrentROIToNonEnhancing_GBM_Edema.addActionListener(this);
        m_renameCurrentROITo_CET_NECR_MET_TumorTissue = new JMenuItem("Rename to enhancing & necrotic MET tissue (MET_CET_NECR)");
        m_renameCurrentROITo_CET_NECR_MET_TumorTissue.addActionListener(this);
        m_renameCurrentROITo_CET_NECR_GBM_TumorTissue = new JMenuItem("Rename to enhancing & necrotic GBM tissue (GBM_CET_NECR)");
        m_renameCurrentROITo_CET_NECR_GBM_TumorTissue.addActionListener(this);

        m_deleteAllROIsInAllViews = new JMenuItem("Delete all ROIs in all views!");
        m_deleteAllROIsInAllViews.addActionListener(this);

        m_loadROIsMenuItem = new JMenuItem("Load ROIs");
        m_loadROIsMenuItem.addActionListener(this);
        m_saveROIsMenuItem = new JMenuItem("Save ROIs");
        m_saveROIsMenuItem.addActionListener(this);
        m_mainMenu.add(m_loadROIsMenuItem);
        m_mainMenu.add(m_saveROIsMenuItem);

        m_createScreenShotOfMultiView = new JMenuItem("Create screenshot of multiview.");
        m_createScreenShotOfMultiView.addActionListener(this);
        m_mainMenu.add(m_createScreenShotOfMultiView);

        m_mainMenu.addSeparator();

        // Menu order follows the add calls, not creation order. The rename items therefore appear
        // after the load, save and screenshot items.
        m_mainMenu.add(m_renameCurrentROIToNAWM);
        m_mainMenu.add(m_renameCurrentROIToMetastasisTotalTumorTissue);
        m_mainMenu.add(m_renameCurrentROIToGBMTotalTumorTissue);
        m_mainMenu.add(m_renameCurrentROIToNonEnhancing_MET_Edema);
        m_mainMenu.add(m_renameCurrentROIToNonEnhancing_GBM_Edema);
        m_mainMenu.add(m_renameCurrentROITo_CET_NECR_MET_TumorTissue);
        m_mainMenu.add(m_renameCurrentROITo_CET_NECR_GBM_TumorTissue);

        m_mainMenu.addSeparator();

        m_mainMenu.add(m_deleteAllROIsInAllViews);


        m_viewMenu = new JMenu("View");
        m_itemShowToolTipText = new JRadioButtonMenuItem("Show tooltips");
        m_itemShowToolTipText.addActionListener(this);
        m_viewMenu.add(m_itemShowToolTipText);
        // Tooltips start off, matching setShowToolTipText(false) on both views.
        m_itemShowToolTipText.setSelected(false);
        
        m_menuBar = new JMenuBar();
        m_menuBar.add(m_mainMenu);
        m_menuBar.add(m_viewMenu);
        setJMenuBar(m_menuBar);

        // Both branches rename tabs 0 and 1, so the tabbed pane must already hold at least two
        // tabs. Otherwise setTitleAt throws IndexOutOfBoundsException.
        if(m_isImageTimeSeries)
        {
            m_textureMapsViewingTabbedPane.setTitleAt(0, "Time series");
            m_textureMapsViewingTabbedPane.setTitleAt(1, "Perfusion interval averages");
        }

        if(!m_isImageTimeSeries)
        {
            m_textureMapsViewingTabbedPane.setTitleAt(0, "Image stack");
            m_textureMapsViewingTabbedPane.setTitleAt(1, "not used");
        }

        // The first tab's view is the initial selection, matching tab number 0.
        m_selectedMultiDicomSliceViewTabNumber = 0;
        m_selectedMultiDicomSliceView = m_multiDicomSliceView;

        // The frame is shown before the CAD folders are scanned, so the database combo boxes stay
        // empty until loadDataBaseReferences returns.
        pack();
        setVisible(true);

        loadDataBaseReferences();
    }


    // Creates the CAD folders in the user's home if missing and lists the available databases
    private void loadDataBaseReferences()
    {


        // The lists are cleared first so calling this again does not add entries twice.
        m_diagnoseTestAlternative_A_ComboBox.removeAllItems();
        m_diagnoseTestAlternative_B_ComboBox.removeAllItems();
        m_diagnosis2Dbase_ComboBox.removeAllItems();
        String path_cad_base = System.getProperty("user.home") + System.getProperty("file.separator")+"CAD";
        File cad_folder = new File(path_cad_base);
        // The mkdir results are ignored. The base folder is created before its subfolders because
        // mkdir makes only one level.
        if(cad_folder.exists()==false)
            cad_folder.mkdir();
        String path_cad_all = path_cad_base + System.getProperty("file.separator") + "CAD_dbases_all";
        File cad_db_folder_all = new File(path_cad_all);
        if(cad_db_folder_all.exists()==false)
            cad_db_folder_all.mkdir();
        String path_cad_1_i_pp = path_cad_base + System.getProperty("file.separator") + "CAD_dbases_1_i_pp";
         File cad_db_folder_1_i_pp = new File(path_cad_1_i_pp);
        if(cad_db_folder_1_i_pp.exists()==false)
            cad_db_folder_1_i_pp.mkdir();
        String path_cad_2_predict = path_cad_base + System.getProperty("file.separator") + "CAD_entry_2_predict";
        File path_db_cad_2_predict = new File(path_cad_2_predict);
        if(path_db_cad_2_predict.exists()==false)
            path_db_cad_2_predict.mkdir();

        // Only CAD_dbases_all is listed. listFiles returns null if the path is not a readable
        // directory, and then the combo boxes stay empty. Its order is not guaranteed.
        File[] listOfFiles = cad_db_folder_all.listFiles();
        if(listOfFiles!=null)
        {
            for (int i = 0; i < listOfFiles.length; i++)
            {
                if (listOfFiles[i].isFile())
                {
                    String files = listOfFiles[i].getName();
                    System.out.println(files);
                    // The name is cut at the first dot, not the last: "a.b.db" becomes "a". A name
                    // with no dot is kept whole, and a name starting with a dot gives an empty
                    // entry. Files that differ only after the first dot, such as "x.csv" and
                    // "x.db", both add "x".
                    int extensionIndex = files.indexOf('.');
                    String baseName = extensionIndex >= 0 ? files.substring(0, extensionIndex) : files;
                    // All three combo boxes always get the same entries in the same order.
                    m_diagnoseTestAlternative_A_ComboBox.addItem(baseName);
                    m_diagnoseTestAlternative_B_ComboBox.addItem(baseName);
                    m_diagnosis2Dbase_ComboBox.addItem(baseName);
                }
            }
        }
    }


    public class PopupListener extends MouseAdapter
    {
        /**
         * Both press and release are checked because which of them counts as the popup trigger
         * depends on the platform.
         */
        @Override
        public void mousePressed(MouseEvent e)
        {
            showPopup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
            showPopup(e);
        }

        private void showPopup(MouseEvent e)
        {
            if (e.isPopupTrigger())
            {
                m_popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    /**
     * Creates the region mode toolbar and makes this frame its action listener. The constructor
     * calls it before adding the toolbar to the texture toolbar.
     */
    private void initToolBars()
    {
        m_regionModeToolBar = new RegionModeToolBar();
        m_regionModeToolBar.addActionListener(this);
    }
}
