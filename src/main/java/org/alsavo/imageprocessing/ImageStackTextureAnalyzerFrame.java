/*
 * Builds texture maps from a DICOM image series with ImageTextureCalculator and shows each map as
 * one view in a MultiDicomSliceView panel, while a second panel receives four phase averages per
 * map from computeFourViews. The constructor stores the perfusion markers, lays out the controls,
 * picks the plain or the normalized computation path and then fills the menus and the CAD database
 * lists. Table row i always describes view i + 1, and the selected tab decides which panel the ROI
 * report, rename, screenshot, toolbar and scatter plot actions use. ROI edits in the single-view
 * panel are mirrored into the four-view panel, and the diagnose button trains a random forest in R
 * on two stored tissue databases.
 */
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

import java.awt.event.ActionEvent;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;
import org.alsavo.dicom.DicomSliceCanvasPolyDraw;
import org.alsavo.lib.Dialogs;
import org.alsavo.lib.EnterStringFrame;
import org.alsavo.settings.GlobalSettings;
import com.github.rcaller.rStuff.RCaller;
import com.github.rcaller.rStuff.RCode;
import java.awt.Color;
import java.awt.EventQueue;
import java.util.Vector;
import org.alsavo.imagegraphicobjects.RegioPolygon;
import org.alsavo.xyplot.Curve;
import org.alsavo.xyplot.XYPlotFrame;
import java.awt.Dimension;
import org.alsavo.dicom.FileInfo;
import org.alsavo.texturemaps.ImageTextureCalculator;

/**
 * Texture analysis window for a DICOM image series. It shows a single-view tab and a four-view tab
 * built from the first four files, with ROI menus and CAD database selection.
 *
 * Swing window for analysing textures over an image stack: settings tabs on the left, slice views
 * on the right, database and diagnosis controls along the bottom. The controls built here each get
 * their own anonymous listener that forwards to a named handler method.
 *
 * A frame for computing texture maps on an image stack. From here the user normalizes, thresholds
 * and exports ROIs, and classifies a region with a random forest run in R.
 *
 * Frame that handles menu items, the region toolbar and both multi-slice views in one listener.
 * The views report ROI actions as ActionEvents whose ID carries the action code.
 *
 * Frame that shows the texture maps of a DICOM image series. It registers itself as the action
 * listener of both slice views once their views have been built.
 *
 * Window that computes texture maps from a DICOM series and shows each map as a view in a slice
 * panel. For a time series, a second four-view panel is also filled. A table lists the maps. The
 * window handles its own action events by registering itself as listener on both panels.
 *
 * Frame that shows texture maps of a DICOM image series in two panels: one view per map, and a
 * four-image view per map, both filled by normalizeAndComputeAndDisplayTextures.
 */
public class ImageStackTextureAnalyzerFrame extends JFrame implements ActionListener
{

    /**
     * Stays false unless set elsewhere. In that case no four-view data is computed and the
     * four-view panel receives no views.
     *
     * False by default, which leaves the four-view panel empty unless it is set.
     *
     * To determine whether a set of DICOM image data is a series in time or not.
     */
    private boolean m_isImageTimeSeries = false;
    /**
     * Popup menu opened over the texture selection table and over its header by PopupListener. Its
     * two items send their events to actionPerformed, which builds a scatter plot only when
     * exactly two table rows are selected.
     */
    private JPopupMenu m_popupMenu;

    /**
     * Plots every pixel of one selected map against the same pixel of the other selected map,
     * taken from the panel behind the selected tab.
     */
    private JMenuItem m_createXYScatterPlot;
    /**
     * Plots only the pixels inside the ROIs of the currently displayed slice, as one coloured
     * curve per ROI in a single plot frame.
     */
    private JMenuItem m_createXYScatterPlotOfROIs;

    /**
     * Menu bar holding the Regions menu and the View menu; the constructor installs it with
     * setJMenuBar before the frame is packed, so its height is part of the packed size.
     */
    private JMenuBar m_menuBar;
    private JMenu m_mainMenu;
    private JMenu m_viewMenu;

    /**
     * Rename items: each gives the selected ROI of the selected panel's current view a fixed label
     * and then relabels the matching ROIs in the other views of that same panel, found by the
     * label the ROI had before.
     */
    private JMenuItem m_renameCurrentROIToNAWM;
    private JMenuItem m_renameCurrentROIToMetastasisTotalTumorTissue;
    private JMenuItem m_renameCurrentROIToGBMTotalTumorTissue;
    private JMenuItem m_renameCurrentROIToNonEnhancing_GBM_Edema;
    private JMenuItem m_renameCurrentROIToNonEnhancing_MET_Edema;
    private JMenuItem m_renameCurrentROITo_CET_NECR_GBM_TumorTissue;
    private JMenuItem m_renameCurrentROITo_CET_NECR_MET_TumorTissue;

    /**
     * Clears every region in both panels at once, unlike the rename items, which touch only the
     * panel behind the selected tab.
     */
    private JMenuItem m_deleteAllROIsInAllViews;
    /**
     * Toggles tooltips on both panels together; it starts unselected, matching the
     * setShowToolTipText(false) calls the constructor makes on both panels.
     */
    private JRadioButtonMenuItem m_itemShowToolTipText;
  
    /**
     * Loading copies each polygon from the chosen file into the views; for a time series it fills
     * both panels, for an image stack only the single-view panel.
     */
    private JMenuItem m_loadROIsMenuItem;
    /**
     * Saving writes the regions of the single-view panel's current view and is refused with a
     * message while the four-view tab is selected.
     */
    private JMenuItem m_saveROIsMenuItem;

    /**
     * Takes a screenshot of whichever panel is selected, by calling createScreenshot with a null
     * argument.
     */
    private JMenuItem m_createScreenShotOfMultiView;
    
    /**
     * Radio items that switch only the single-view panel between drawing arbitrary shapes and
     * circles; the four-view panel receives its polygons by copying.
     */
    private JRadioButtonMenuItem m_addArbitraryShapedROIs;
    private JRadioButtonMenuItem m_addCircularShapedROIs;
    
    /**
     * Groups the two ROI mode items so that selecting one deselects the other; the arbitrary mode
     * starts selected, matching the state the single-view panel is left in.
     */
    private ButtonGroup m_ROITypeToAddMode;

    /**
     * Panel behind the currently selected tab. The tab listener keeps it current, and the ROI
     * report, rename items, toolbar modes, scatter plots and screenshot act on it instead of on a
     * fixed panel.
     */
    private MultiDicomSliceView m_selectedMultiDicomSliceView;
    /**
     * 0 while the single-view tab is selected and 1 for the four-view tab; only the save-ROIs item
     * reads it, and saving works only at 0.
     */
    private int m_selectedMultiDicomSliceViewTabNumber = 0;

    // Variables declaration - do not modify//GEN-BEGIN:variables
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
    /**
     * Stores the current ROIs as a case under the tissue label chosen in
     * m_diagnosis2Dbase_ComboBox.
     */
    private JButton m_addCaseToCADdBaseButton;
    private JButton m_addTissueDBButton;
    /**
     * Applies the threshold sliders to the views of the selected table rows without moving a
     * slider.
     */
    private JButton m_applyThresholdingButton;
    /**
     * Its selected index 0, 1 or 2 is handed unchanged to both panels as the global color table,
     * so the order of the items defines which table each entry selects.
     */
    private JComboBox m_colorTableSelectionComboBox;
    /**
     * Runs the random forest classification of the single drawn ROI; for time series it only shows
     * a message.
     */
    private JButton m_diagnoseButton;
    /**
     * One of the two tissue alternatives whose per-patient databases are merged into the training
     * file; the two selected names must differ before a diagnosis runs.
     */
    private JComboBox m_diagnoseTestAlternative_A_ComboBox;
    private JComboBox m_diagnoseTestAlternative_B_ComboBox;
    /**
     * Tissue label under which Add case stores the current ROIs; filled from the file names in
     * CAD_dbases_all and extended by New Tissue Label.
     */
    private JComboBox m_diagnosis2Dbase_ComboBox;
    /**
     * Reuses the factor in m_lastNormFactorTextField as the original data scaling factor and
     * recomputes all maps.
     */
    private JButton m_forceLastNormalizationButton;
    /**
     * Zoom strings are parsed as floats and applied to both panels; index 2, 1.0, is preselected
     * before its listener is attached, so building the combo sends no zoom event.
     */
    private JComboBox m_imageZoomFactorComboBox;
    /**
     * Shows the last normalization factor read from the defaults; Force last normalization parses
     * whatever text it holds as the scaling factor.
     */
    private JTextField m_lastNormFactorTextField;
    /**
     * Threshold sliders work in percent over the default JSlider range 0 to 100; both handlers
     * always send the current minimum and maximum together.
     */
    private JSlider m_maximumIntensityThressholdSlider;
    /**
     * Pixel value range sliders have no listener, so their values are read only when the maps are
     * computed; they start at 100 for the maximum and 5 for the minimum.
     */
    private JSlider m_maximumPixelValueSlider;
    private JSlider m_minimumIntensityThressholdSlider;
    private JSlider m_minumumPixelValueSlider;
    //Multi image panel
    /**
     * Displays of the texture maps (four-view and single-slice)
     *
     * four-view image series view of the texture maps
     */
    private MultiDicomSliceView m_multiDicomSliceFourView;
    /**
     * Holds one view per computed map, in the order the maps are computed in
     * computeAndDisplayTextures.
     *
     * Single view panel. It gets one view per map, including the original image.
     *
     * single view of the texture maps
     */
    private MultiDicomSliceView m_multiDicomSliceView;
    /**
     * Computes normalization factors from the single-view panel and recomputes all maps with them.
     */
    private JButton m_normalizeButton;
    /**
     * Recomputes every map with the current sliders, window sizes and stored scaling factors,
     * replacing all views and table rows.
     */
    private JButton m_recalculateTexturesButton;
    private JCheckBox m_showScaleCheckBox;
    /**
     * Switches synced display on or off for the single-view panel only.
     */
    private JCheckBox m_synchronizedViewsCheckBox;
    /**
     * Toolbar at the top of the window; the constructor nests m_regionModeToolBar inside it once
     * initToolBars has created it.
     */
    private JToolBar m_textureManipulationToolBar;
    /**
     * Tab 0 holds the single-view panel and tab 1 the four-view panel; the constructor retitles
     * both tabs depending on whether the data are a time series.
     */
    private JTabbedPane m_textureMapsViewingTabbedPane;
    /**
     * List of available maps
     *
     * Selection table. It gets one row per map except the original image, and each row holds a
     * caption and Boolean true.
     *
     * the texture type selection table
     */
    private JTable m_textureTypeSelectionTable;
    /**
     * When selected, the time series ROI report is written in verbose form; image stacks ignore
     * it.
     */
    private JCheckBox m_verboseCheckBox;
    /**
     * Writes the ROI information of the selected panel to a file; for time series the perfusion
     * markers are passed along.
     */
    private JButton m_writeROIInformationButton;
    /**
     * Local statistics window sizes. The handlers pass selectedIndex + 1, which maps the listed
     * sizes 3, 5, 7 and 9 to 1, 2, 3 and 4, that is (size - 1) / 2, so the preselected 5 reaches
     * the calculator as 2.
     */
    private JComboBox m_xLocalStatisticsSizeComboBox;
    private JComboBox m_yLocalStatisticsSizeComboBox;
    // End of variables declaration//GEN-END:variables

    //The series data
    /**
     * Image data to display
     *
     * the image series data the textures are computed from
     */
    private DicomImageSeriesData m_imageSeriesData;
    /**
     * Used only as the series data of the four-view panel, and only when m_isImageTimeSeries is
     * true.
     *
     * Series handed to each view of the four-view panel. The pixels shown there come from
     * computeFourViews, not from this series.
     *
     * the image series data of the four-view panel
     */
    private DicomImageSeriesData m_imageSeriesFourViewData;

    /**
     * Region mode toolbar created in initToolBars. Its button events reach actionPerformed, which
     * sets the mode on the selected panel, and ROI mode events from both panels move its selected
     * button back.
     */
    private RegionModeToolBar m_regionModeToolBar;

    /**
     * Perfusion interval markers. If all four are zero, the constructor treats the data as having
     * no interval and skips normalization.
     *
     * These four indices are handed unchanged to ImageTextureCalculator and apply to every map
     * computed in one run.
     *
     * the base lines
     */
    private int m_beginBaseLine;
    /**
     * Index of the first image after the baseline; computeFourViews starts inflow here, and the
     * Normalize button passes it on when deriving the time series difference factor.
     */
    private int m_endBaseLine;
    /**
     * the maximum of the perfusion
     */
    private int m_maxPerf;
    /**
     * the begin of the reperfusion
     */
    private int m_beginReperfusion;

    /**
     * Original data scaling factor. The value -1 means no normalization has been chosen, which
     * makes recalculation take the unnormalized path; Normalize and Force last normalization
     * overwrite it.
     */
    private float m_scalingFactorOriginalValues = -1f;
    /**
     * Difference image scaling factor, 1 until Normalize computes one for a time series; only the
     * eight-argument normalize method passes it to the calculator.
     */
    private float m_scalingFactorDifferenceImageTimeSeries = 1f;

    /**
     * Most recent text entry dialog. actionPerformed matches events against this reference, so
     * events from an earlier dialog stop being handled once a new one replaces it.
     */
    private EnterStringFrame stringEnterframe;

    /**
     * Label a polygon had before its rename, read from the current view so the other views can
     * find their copies by that name.
     */
    private String m_oldPolygonName;

    /**
     * Markers of 0, 0, 0 and 0 mean no perfusion interval. The order of the steps matters:
     * components and toolbar must exist before the panels are configured, the maps are computed
     * before the window is packed and shown, and the database lists are read last.
     */
    public ImageStackTextureAnalyzerFrame(JFrame parent, DicomImageSeriesData imageSeriesData, boolean isTimeSeries, int beginBaseLine, int endBaseLine, int maxPerf, int beginReperfusion)
    {

        setTitle("Texture analysis frame");

        // Stored before any computation, because both normalize methods pass these markers to the
        // calculator and computeFourViews reads them for every map.
        m_beginBaseLine = beginBaseLine;
        m_endBaseLine = endBaseLine;
        m_maxPerf = maxPerf;
        m_beginReperfusion = beginReperfusion;

        // Read by every compute method and by most handlers to choose between time series and
        // image stack behaviour.
        m_isImageTimeSeries = isTimeSeries;

        // initComponents creates both slice panels, the sliders and the toolbar panel, so it must
        // run before any line below that configures them.
        initComponents();
        initToolBars();
        // The region toolbar is nested inside the texture toolbar built by initComponents, so it
        // appears at the top of the window.
        m_textureManipulationToolBar.add(m_regionModeToolBar);

        // Both panels receive the same parent frame, time series flag and synced display mode;
        // tooltips start off on both, matching the unselected Show tooltips item.
        m_multiDicomSliceView.setParent(parent);
        m_multiDicomSliceView.isTimeSeries(isTimeSeries);
        m_multiDicomSliceView.enableSyncedDisplayMode();
        m_multiDicomSliceView.setShowToolTipText(false);

        m_multiDicomSliceFourView.setParent(parent);
        m_multiDicomSliceFourView.isTimeSeries(isTimeSeries);
        m_multiDicomSliceFourView.enableSyncedDisplayMode();
        m_multiDicomSliceFourView.setShowToolTipText(false);


        // Set before the maps are computed, since every compute method and computeFourViews read
        // it.
        m_imageSeriesData = imageSeriesData;


        // The four-view panel shows four images per map, one per phase average from
        // computeFourViews, so it gets a series built from the first four file references; a
        // series with fewer than four files makes LinkedList.get throw IndexOutOfBoundsException
        // here.
        LinkedList<String> fileNames = imageSeriesData.getFileReferences();
        LinkedList<String> fourViewData = new LinkedList<String>();
        fourViewData.add(fileNames.get(0));
        fourViewData.add(fileNames.get(1));
        fourViewData.add(fileNames.get(2));
        fourViewData.add(fileNames.get(3));
        m_imageSeriesFourViewData = new DicomImageSeriesData(fourViewData);


        // Loads the stored defaults and shows the last normalization factor, replacing the 1.0 set
        // by initComponents, so Force last normalization can reuse it right away.
        SCANalyzeDefaults defs = SCANalyzeDefaults.getInstance();
        defs.load();
        String lastNormalizationFactor = defs.getProperty("Last used DTPA normalization factor");
        m_lastNormFactorTextField.setText(lastNormalizationFactor);

        // Without perfusion interval markers the textures are computed directly, otherwise after normalization
        if(m_beginBaseLine == 0 && endBaseLine == 0 && maxPerf == 0 && beginReperfusion == 0)
        {
            // Plain path without scaling and with computeCoocAlso false. At construction the
            // sliders hold 5 and 100 and both window combos index 1, so the calculator receives
            // pixel range 5 to 100 and a window argument of 2 in each direction.
            computeAndDisplayTextures(m_minumumPixelValueSlider.getValue(),
                m_maximumPixelValueSlider.getValue(),
                m_xLocalStatisticsSizeComboBox.getSelectedIndex() + 1,
                m_yLocalStatisticsSizeComboBox.getSelectedIndex() + 1, false);
        }
        else
        {
            // Normalized path through the eight-argument overload: the scaling factor is still its
            // initial -1 and the difference factor 1, with computeCoocAlso false and
            // computeDifferenceImages true. This overload fills the four-view panel for every map
            // without checking the time series flag.
            normalizeAndComputeAndDisplayTextures(m_scalingFactorOriginalValues,
                m_scalingFactorDifferenceImageTimeSeries,
                m_minumumPixelValueSlider.getValue(),
                m_maximumPixelValueSlider.getValue(),
                m_xLocalStatisticsSizeComboBox.getSelectedIndex() + 1,
                m_yLocalStatisticsSizeComboBox.getSelectedIndex() + 1, false, true);
        }

        // Each frame has its own popup menu, shown by the PopupListeners this frame creates.
        m_popupMenu = new JPopupMenu();
        m_createXYScatterPlot = new JMenuItem("Create scatter plot..");
        m_createXYScatterPlot.addActionListener(this);
        m_popupMenu.add(m_createXYScatterPlot);

        m_createXYScatterPlotOfROIs = new JMenuItem("Create scatter plot of ROIs..");
        m_createXYScatterPlotOfROIs.addActionListener(this);
        m_popupMenu.add(m_createXYScatterPlotOfROIs);

        // One listener instance serves both the table body and its header, and opens m_popupMenu
        // wherever the platform reports a popup trigger.
        MouseListener popupListener = new PopupListener();
        m_textureTypeSelectionTable.addMouseListener(popupListener);
        m_textureTypeSelectionTable.getTableHeader().addMouseListener(popupListener);

        // Regions menu. The items appear in the order of the add calls below: ROI modes, load,
        // save, screenshot, the rename items and finally delete all, not in the order the items
        // are created.
        m_mainMenu = new JMenu("Regions");

        m_addArbitraryShapedROIs = new JRadioButtonMenuItem("Add arbitrary shaped ROIs mode");
        // Arbitrary shapes are the selected mode at start, without any call to the panel, so the
        // panel's own starting mode is expected to match.
        m_addArbitraryShapedROIs.setSelected(true);
        m_mainMenu.add(m_addArbitraryShapedROIs);
        m_addArbitraryShapedROIs.addActionListener(this);
        
        m_addCircularShapedROIs = new JRadioButtonMenuItem("Add circular shaped ROIs mode");
        m_mainMenu.add(m_addCircularShapedROIs);
        m_addCircularShapedROIs.addActionListener(this);

        // Placing both radio items in one ButtonGroup keeps exactly one of them selected once
        // either has been selected.
        m_ROITypeToAddMode = new ButtonGroup();
        m_ROITypeToAddMode.add(m_addArbitraryShapedROIs);
        m_ROITypeToAddMode.add(m_addCircularShapedROIs);
        
        m_mainMenu.addSeparator();

        // Each rename item only sends its event to actionPerformed; the label actually applied is
        // the literal coded in the matching block there, and the menu text just describes it.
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
        // Unselected to match the tooltip state set on both panels earlier in the constructor.
        m_itemShowToolTipText.setSelected(false);
        
        m_menuBar = new JMenuBar();
        m_menuBar.add(m_mainMenu);
        m_menuBar.add(m_viewMenu);
        // Installing the menu bar before pack lets the packed size include it.
        setJMenuBar(m_menuBar);

        // The two ifs cover both cases, so both tab titles set by initComponents are always
        // replaced; an image stack labels its second tab as not used.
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

        // Sets the selection to the single-view panel to match tab 0, independent of whether any
        // tab change event has already run.
        m_selectedMultiDicomSliceViewTabNumber = 0;
        m_selectedMultiDicomSliceView = m_multiDicomSliceView;

        // The window is packed and shown before the database lists are read, so
        // loadDataBaseReferences replaces the Item entries set by initComponents on a visible
        // frame.
        pack();
        setVisible(true);

        // Creates the CAD folders if needed and fills the three database combos from
        // CAD_dbases_all.
        loadDataBaseReferences();
    }


    // Creates the CAD folders in the user's home if missing and lists the available databases
    private void loadDataBaseReferences()
    {


        // Clearing first removes the Item entries from initComponents, so all three combos end up
        // with identical lists taken from the folder.
        m_diagnoseTestAlternative_A_ComboBox.removeAllItems();
        m_diagnoseTestAlternative_B_ComboBox.removeAllItems();
        m_diagnosis2Dbase_ComboBox.removeAllItems();
        // Folders are created parent first: File.mkdir makes only one level, so the CAD folder in
        // the home directory must exist before its three subfolders can be made; a failed mkdir is
        // not reported.
        String path_cad_base = System.getProperty("user.home") + System.getProperty("file.separator")+"CAD";
        File cad_folder = new File(path_cad_base);
        if(cad_folder.exists()==false)
            cad_folder.mkdir();
        // CAD_dbases_all is the folder listed below, CAD_dbases_1_i_pp holds the per-patient files
        // the diagnose handler merges, and the R script reads to_predict.txt from
        // CAD_entry_2_predict.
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

        // listFiles returns null when the path is not a readable directory, in which case the
        // combos stay empty; the order of the returned entries is not guaranteed, so the combo
        // order may differ between systems.
        File[] listOfFiles = cad_db_folder_all.listFiles();
        if(listOfFiles!=null)
        {
            for (int i = 0; i < listOfFiles.length; i++)
            {
                // Subfolders are skipped. Each file contributes the text before its first dot, so
                // GBM_v1.2.txt yields GBM_v1, GBM.txt and GBM.csv both add GBM as two equal
                // entries, and a name without a dot is used whole.
                if (listOfFiles[i].isFile())
                {
                    String files = listOfFiles[i].getName();
                    System.out.println(files);
                    int extensionIndex = files.indexOf('.');
                    // The base name is what the diagnose handler later extends with _1_inst_pp.txt
                    // to find the per-patient file in CAD_dbases_1_i_pp.
                    String baseName = extensionIndex >= 0 ? files.substring(0, extensionIndex) : files;
                    m_diagnoseTestAlternative_A_ComboBox.addItem(baseName);
                    m_diagnoseTestAlternative_B_ComboBox.addItem(baseName);
                    m_diagnosis2Dbase_ComboBox.addItem(baseName);
                }
            }
        }
    }


    /**
     * Shows the popup on both press and release, because platforms differ on which of the two
     * events is the popup trigger; isPopupTrigger filters out plain clicks so normal row selection
     * is unaffected.
     */
    public class PopupListener extends MouseAdapter
    {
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
            // Plain left clicks fail this test and are left to the table's own selection handling.
            if (e.isPopupTrigger())
            {
                // The popup opens at the mouse position relative to the component clicked, the
                // table or its header.
                m_popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    /**
     * Must run after initComponents and before the constructor adds m_regionModeToolBar to the
     * texture toolbar, since that add uses the field created here.
     */
    private void initToolBars()
    {
        m_regionModeToolBar = new RegionModeToolBar();
        m_regionModeToolBar.addActionListener(this);
    }

    // GENERATED CODE.
    private void initComponents(){//GEN-BEGIN:initComponents
        // Builds the whole layout: the left split side holds the Texture Selector and General
        // tabs, the right side a scrolled tab pane with both slice panels, the top the texture
        // toolbar, and the bottom the database and diagnosis panels. No view and no table row
        // exist yet; the compute methods add them.
        jScrollPane2 = new JScrollPane();
        jPanel18 = new JPanel();
        jPanel1 = new JPanel();
        jSplitPane1 = new JSplitPane();
        jPanel3 = new JPanel();
        jTabbedPane1 = new JTabbedPane();
        jPanel6 = new JPanel();
        jScrollPane3 = new JScrollPane();
        m_textureTypeSelectionTable = new JTable();
        jPanel10 = new JPanel();
        jPanel14 = new JPanel();
        m_minimumIntensityThressholdSlider = new JSlider();
        jPanel15 = new JPanel();
        m_maximumIntensityThressholdSlider = new JSlider();
        jPanel16 = new JPanel();
        m_applyThresholdingButton = new JButton();
        jPanel5 = new JPanel();
        jPanel7 = new JPanel();
        m_imageZoomFactorComboBox = new JComboBox<>();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        m_colorTableSelectionComboBox = new JComboBox<>();
        m_showScaleCheckBox = new JCheckBox();
        m_synchronizedViewsCheckBox = new JCheckBox();
        jPanel11 = new JPanel();
        jPanel12 = new JPanel();
        jPanel8 = new JPanel();
        jLabel3 = new JLabel();
        m_xLocalStatisticsSizeComboBox = new JComboBox<>();
        jLabel4 = new JLabel();
        m_yLocalStatisticsSizeComboBox = new JComboBox<>();
        jPanel9 = new JPanel();
        m_recalculateTexturesButton = new JButton();
        m_writeROIInformationButton = new JButton();
        m_verboseCheckBox = new JCheckBox();
        m_normalizeButton = new JButton();
        jPanel17 = new JPanel();
        m_lastNormFactorTextField = new JTextField();
        jLabel5 = new JLabel();
        m_forceLastNormalizationButton = new JButton();
        jPanel13 = new JPanel();
        m_maximumPixelValueSlider = new JSlider();
        m_minumumPixelValueSlider = new JSlider();
        jPanel4 = new JPanel();
        jScrollPane1 = new JScrollPane();
        m_textureMapsViewingTabbedPane = new JTabbedPane();
        m_multiDicomSliceView = new MultiDicomSliceView();
        m_multiDicomSliceFourView = new MultiDicomSliceView();
        m_textureManipulationToolBar = new JToolBar();
        jPanel2 = new JPanel();
        jPanel19 = new JPanel();
        m_addCaseToCADdBaseButton = new JButton();
        m_diagnosis2Dbase_ComboBox = new JComboBox<>();
        jLabel8 = new JLabel();
        m_addTissueDBButton = new JButton();
        jPanel20 = new JPanel();
        jLabel6 = new JLabel();
        m_diagnoseTestAlternative_A_ComboBox = new JComboBox<>();
        jLabel7 = new JLabel();
        m_diagnoseTestAlternative_B_ComboBox = new JComboBox<>();
        m_diagnoseButton = new JButton();

        // Closing disposes only this window, leaving the frame that opened it and the application
        // running.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        jScrollPane2.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        jPanel1.setMaximumSize(new java.awt.Dimension(885, 600));
        jPanel1.setPreferredSize(new java.awt.Dimension(885, 600));
        jPanel1.setRequestFocusEnabled(false);
        // The divider at 270 pixels leaves room for the 275-pixel-wide settings tab pane on the
        // left.
        jSplitPane1.setDividerLocation(270);
        jSplitPane1.setMaximumSize(new java.awt.Dimension(500, 500));
        jSplitPane1.setPreferredSize(new java.awt.Dimension(851, 991));
        jPanel3.setBorder(BorderFactory.createEtchedBorder());
        // The table starts without rows. Declaring Boolean as the class of the second column makes
        // JTable show the Use in analysis values as check boxes; the compute methods append one
        // row per map except ORIGINAL.
        m_textureTypeSelectionTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Texture name", "Use in analysis"
            }
        ) {
            Class[] types = new Class [] {
                String.class, Boolean.class
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        jScrollPane3.setViewportView(m_textureTypeSelectionTable);

        jPanel10.setLayout(new javax.swing.BoxLayout(jPanel10, javax.swing.BoxLayout.Y_AXIS));

        jPanel14.setBorder(BorderFactory.createTitledBorder("Minimum [%]"));
        m_minimumIntensityThressholdSlider.setMajorTickSpacing(25);
        m_minimumIntensityThressholdSlider.setMinorTickSpacing(5);
        m_minimumIntensityThressholdSlider.setPaintLabels(true);
        m_minimumIntensityThressholdSlider.setPaintTicks(true);
        // The minimum threshold starts at 0 % and the maximum at 100 %, so the first Apply covers
        // the full range.
        m_minimumIntensityThressholdSlider.setValue(0);
        // The listener also fires while the knob is being dragged; the handler acts only once
        // getValueIsAdjusting reports false.
        m_minimumIntensityThressholdSlider.addChangeListener(new javax.swing.event.ChangeListener(){
            public void stateChanged(ChangeEvent evt){
                m_minimumIntensityThressholdSliderStateChanged(evt);
            }
        });

        GroupLayout jPanel14Layout = new GroupLayout(jPanel14);
        jPanel14.setLayout(jPanel14Layout);
        jPanel14Layout.setHorizontalGroup(jPanel14Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel14Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(m_minimumIntensityThressholdSlider, GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel14Layout.setVerticalGroup(jPanel14Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel14Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(m_minimumIntensityThressholdSlider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel10.add(jPanel14);

        jPanel15.setBorder(BorderFactory.createTitledBorder("Maximum [%]"));
        m_maximumIntensityThressholdSlider.setMajorTickSpacing(25);
        m_maximumIntensityThressholdSlider.setMinorTickSpacing(5);
        m_maximumIntensityThressholdSlider.setPaintLabels(true);
        m_maximumIntensityThressholdSlider.setPaintTicks(true);
        m_maximumIntensityThressholdSlider.setValue(100);
        m_maximumIntensityThressholdSlider.addChangeListener(new javax.swing.event.ChangeListener(){
            public void stateChanged(ChangeEvent evt){
                m_maximumIntensityThressholdSliderStateChanged(evt);
            }
        });

        GroupLayout jPanel15Layout = new GroupLayout(jPanel15);
        jPanel15.setLayout(jPanel15Layout);
        jPanel15Layout.setHorizontalGroup(jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel15Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(m_maximumIntensityThressholdSlider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(15, Short.MAX_VALUE))
        );
        jPanel15Layout.setVerticalGroup(jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel15Layout.createSequentialGroup()
                
                .addComponent(m_maximumIntensityThressholdSlider, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(23, Short.MAX_VALUE))
        );
        
        jPanel10.add(jPanel15);

        // Apply reuses the current slider values, so thresholds can be applied to a new row
        // selection without moving either slider.
        m_applyThresholdingButton.setText("Apply ");
        m_applyThresholdingButton.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent evt){
                m_applyThresholdingButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel16Layout = new GroupLayout(jPanel16);
        jPanel16.setLayout(jPanel16Layout);
        jPanel16Layout.setHorizontalGroup(jPanel16Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel16Layout.createSequentialGroup()
                .addGap(90, 90, 90)
                .addComponent(m_applyThresholdingButton)
                .addContainerGap(102, Short.MAX_VALUE))
        );
        jPanel16Layout.setVerticalGroup(jPanel16Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel16Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(m_applyThresholdingButton)
                .addContainerGap(78, Short.MAX_VALUE))
        );
        
        jPanel10.add(jPanel16);

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel10, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane3, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 245, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(22, Short.MAX_VALUE))
        );
        jPanel6Layout.setVerticalGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                
                .addGap(20, 20, 20)
                .addComponent(jScrollPane3,GroupLayout. PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                .addGap(27, 27, 27)
                .addComponent(jPanel10, GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,GroupLayout. PREFERRED_SIZE)
                .addContainerGap(217, Short.MAX_VALUE))
        );
        
        jTabbedPane1.addTab("Texture Selector", jPanel6);

        jPanel5.setLayout(new javax.swing.BoxLayout(jPanel5, javax.swing.BoxLayout.Y_AXIS));

        jPanel7.setBorder(BorderFactory.createTitledBorder("Global image display properties"));
        m_imageZoomFactorComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "0.25", "0.50", "1.0", "2.0", "4.0" }));
        // Index 2 is 1.0. It is selected before the listener is attached, so building the combo
        // does not resize the panels, which are still empty at this point.
        m_imageZoomFactorComboBox.setSelectedIndex(2);
        m_imageZoomFactorComboBox.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent evt){
                m_imageZoomFactorComboBoxActionPerformed(evt);
            }
        });

        jLabel1.setText("Zoom factor");
        jLabel2.setText("Color table");
        // No index is set, so the combo starts at 0, the gray value table, and no event reaches
        // the panels during construction.
        m_colorTableSelectionComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Gray value", "Rainbow", "Inv. Rainbow" }));
        m_colorTableSelectionComboBox.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent evt){
                m_colorTableSelectionComboBoxActionPerformed(evt);
            }
        });

        m_showScaleCheckBox.setText("Show scale");
        m_showScaleCheckBox.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent evt){
                m_showScaleCheckBoxActionPerformed(evt);
            }
        });

        // Starts selected to match enableSyncedDisplayMode in the constructor; unticking it
        // affects only the single-view panel.
        m_synchronizedViewsCheckBox.setSelected(true);
        m_synchronizedViewsCheckBox.setText("Synchronized views");
        m_synchronizedViewsCheckBox.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent evt){
                m_synchronizedViewsCheckBoxActionPerformed(evt);
            }
        });

        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(m_showScaleCheckBox)
                    .addComponent(m_synchronizedViewsCheckBox)
                    .addGroup(jPanel7Layout.createSequentialGroup()
                        .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel2)
                            .addComponent(jLabel1))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(m_imageZoomFactorComboBox, GroupLayout.Alignment.LEADING, 0, 133, Short.MAX_VALUE)
                            .addComponent(m_colorTableSelectionComboBox, GroupLayout.Alignment.LEADING, 0, 1, Short.MAX_VALUE))))
                .addContainerGap())
        );
        jPanel7Layout.setVerticalGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(m_imageZoomFactorComboBox, GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,GroupLayout. PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(m_colorTableSelectionComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,GroupLayout. PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(m_showScaleCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(m_synchronizedViewsCheckBox)
                .addContainerGap())
        );
        
        jPanel5.add(jPanel7);

        jPanel11.setBorder(BorderFactory.createTitledBorder("Computation parameters"));
        jPanel11.setLayout(new javax.swing.BoxLayout(jPanel11, javax.swing.BoxLayout.Y_AXIS));

        jPanel12.setLayout(new javax.swing.BoxLayout(jPanel12, javax.swing.BoxLayout.Y_AXIS));

        jPanel8.setBorder(BorderFactory.createTitledBorder("Local statistic range"));
        jLabel3.setText("Pixel range X");
        // Index i stands for a window size of 2i + 3; with index 1 preselected on both axes, the
        // window is 5 by 5.
        m_xLocalStatisticsSizeComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "3", "5", "7", "9" }));
        m_xLocalStatisticsSizeComboBox.setSelectedIndex(1);
        jLabel4.setText("Pixel range Y");
        m_yLocalStatisticsSizeComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "3", "5", "7", "9" }));
        m_yLocalStatisticsSizeComboBox.setSelectedIndex(1);

        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel8Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanel8Layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(m_xLocalStatisticsSizeComboBox, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel8Layout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(m_yLocalStatisticsSizeComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap(65, Short.MAX_VALUE))
        );
        jPanel8Layout.setVerticalGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel8Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(m_xLocalStatisticsSizeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,GroupLayout. PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(m_yLocalStatisticsSizeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,GroupLayout. PREFERRED_SIZE))
                .addContainerGap(62, Short.MAX_VALUE))
        );
        
        jPanel12.add(jPanel8);

        jPanel9.setBorder(BorderFactory.createTitledBorder("ROI normalization"));
        m_recalculateTexturesButton.setText("Recalculate!");
        m_recalculateTexturesButton.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent evt){
                m_recalculateTexturesButtonActionPerformed(evt);
            }
        });

        m_writeROIInformationButton.setText("Write ROI infos");
        m_writeROIInformationButton.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent evt){
                m_writeROIInformationButtonActionPerformed(evt);
            }
        });

        m_verboseCheckBox.setText("Verbose report");
        m_normalizeButton.setText("Normalize");
        m_normalizeButton.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent evt){
                m_normalizeButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel9Layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(m_normalizeButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(m_writeROIInformationButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(m_recalculateTexturesButton, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE))
                    .addComponent(m_verboseCheckBox, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(65, 65, 65))
        );
        jPanel9Layout.setVerticalGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel9Layout.createSequentialGroup()
                .addComponent(m_recalculateTexturesButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_writeROIInformationButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 26, Short.MAX_VALUE)
                .addComponent(m_verboseCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_normalizeButton)
                .addGap(44, 44, 44))
        );
        jPanel12.add(jPanel9);

        jPanel17.setBorder(BorderFactory.createTitledBorder("Force last norm. constant"));
        // Replaced in the constructor by the factor stored in the defaults.
        m_lastNormFactorTextField.setText("1.0");
        jLabel5.setText("Last normalization factor");
        m_forceLastNormalizationButton.setText("Force last normalization");
        m_forceLastNormalizationButton.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent evt){
                m_forceLastNormalizationButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel17Layout = new GroupLayout(jPanel17);
        jPanel17.setLayout(jPanel17Layout);
        jPanel17Layout.setHorizontalGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel17Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(m_forceLastNormalizationButton)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel17Layout.createSequentialGroup()
                        .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(m_lastNormFactorTextField, GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(5, 5, 5)))
                .addGap(54, 54, 54))
        );
        jPanel17Layout.setVerticalGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel17Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel5)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(m_lastNormFactorTextField,GroupLayout. PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(12, 12, 12)
                .addComponent(m_forceLastNormalizationButton)
                .addContainerGap(38, Short.MAX_VALUE))
        );
        
        jPanel12.add(jPanel17);

        jPanel11.add(jPanel12);

        jPanel13.setBorder(BorderFactory.createTitledBorder("Min-max-pixel values"));
        jPanel13.setLayout(new javax.swing.BoxLayout(jPanel13, javax.swing.BoxLayout.Y_AXIS));

        // No change listener: new pixel range values take effect only when Recalculate! or a
        // normalize button recomputes the maps. Snap to ticks rounds the maximum to the nearest
        // multiple of 5.
        m_maximumPixelValueSlider.setMajorTickSpacing(25);
        m_maximumPixelValueSlider.setMinorTickSpacing(5);
        m_maximumPixelValueSlider.setPaintLabels(true);
        m_maximumPixelValueSlider.setPaintTicks(true);
        m_maximumPixelValueSlider.setSnapToTicks(true);
        m_maximumPixelValueSlider.setValue(100);
        jPanel13.add(m_maximumPixelValueSlider);

        m_minumumPixelValueSlider.setMajorTickSpacing(25);
        m_minumumPixelValueSlider.setMinorTickSpacing(5);
        m_minumumPixelValueSlider.setPaintLabels(true);
        m_minumumPixelValueSlider.setPaintTicks(true);
        // The minimum starts at 5 rather than 0 and does not snap, so any value from 0 to 100 can
        // be chosen.
        m_minumumPixelValueSlider.setValue(5);
        jPanel13.add(m_minumumPixelValueSlider);

        jPanel11.add(jPanel13);

        jPanel5.add(jPanel11);

        jTabbedPane1.addTab("General", jPanel5);

        // Opens on the General tab, which holds the display and computation settings.
        jTabbedPane1.setSelectedIndex(1);
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTabbedPane1, GroupLayout.PREFERRED_SIZE, 275, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTabbedPane1))
        );
        jSplitPane1.setLeftComponent(jPanel3);

        jPanel4.setBorder(BorderFactory.createEtchedBorder());
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // Registered before the tabs are added: adding the first tab to an empty JTabbedPane
        // selects it and fires a change event, so the handler already points
        // m_selectedMultiDicomSliceView at the single-view panel during construction.
        m_textureMapsViewingTabbedPane.addChangeListener(new javax.swing.event.ChangeListener(){
            public void stateChanged(ChangeEvent evt){
                m_textureMapsViewingTabbedPaneStateChanged(evt);
            }
        });

        GroupLayout m_multiDicomSliceViewLayout = new GroupLayout(m_multiDicomSliceView);
        m_multiDicomSliceView.setLayout(m_multiDicomSliceViewLayout);
        m_multiDicomSliceViewLayout.setHorizontalGroup(m_multiDicomSliceViewLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 870, Short.MAX_VALUE)
        );
        m_multiDicomSliceViewLayout.setVerticalGroup(m_multiDicomSliceViewLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 935, Short.MAX_VALUE)
        );
        // Tab index 0 must stay this panel and index 1 the four-view panel, because the tab
        // handler and the save-ROIs item rely on those indices.
        m_textureMapsViewingTabbedPane.addTab("Time series view", m_multiDicomSliceView);

        GroupLayout m_multiDicomSliceFourViewLayout = new GroupLayout(m_multiDicomSliceFourView);
        m_multiDicomSliceFourView.setLayout(m_multiDicomSliceFourViewLayout);
        m_multiDicomSliceFourViewLayout.setHorizontalGroup(m_multiDicomSliceFourViewLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 870, Short.MAX_VALUE)
        );
        m_multiDicomSliceFourViewLayout.setVerticalGroup(m_multiDicomSliceFourViewLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 935, Short.MAX_VALUE)
        );
        // Second tab; every selected index other than 0 makes the tab handler select this panel.
        m_textureMapsViewingTabbedPane.addTab("Time averaged view", m_multiDicomSliceFourView);

        jScrollPane1.setViewportView(m_textureMapsViewingTabbedPane);

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 893, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 987, Short.MAX_VALUE)
        );
        jSplitPane1.setRightComponent(jPanel4);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 1185, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jSplitPane1, GroupLayout.PREFERRED_SIZE, 991, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        m_textureManipulationToolBar.setRollover(true);
        jPanel2.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jPanel2.setLayout(new javax.swing.BoxLayout(jPanel2, javax.swing.BoxLayout.LINE_AXIS));

        jPanel19.setBorder(BorderFactory.createTitledBorder("Databases"));
        m_addCaseToCADdBaseButton.setText("Add case to DBase");
        m_addCaseToCADdBaseButton.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent evt){
                m_addCaseToCADdBaseButtonActionPerformed(evt);
            }
        });

        // These Item entries stay visible only until loadDataBaseReferences clears them after the
        // frame is shown.
        m_diagnosis2Dbase_ComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jLabel8.setText("Add case as:");
        m_addTissueDBButton.setText("New Tissue Label");
        m_addTissueDBButton.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent evt){
                m_addTissueDBButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel19Layout = new GroupLayout(jPanel19);
        jPanel19.setLayout(jPanel19Layout);
        jPanel19Layout.setHorizontalGroup(jPanel19Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel19Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel19Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(m_addCaseToCADdBaseButton)
                    .addGroup(jPanel19Layout.createSequentialGroup()
                        .addComponent(jLabel8)
                        .addGap(68, 68, 68)
                        .addComponent(m_diagnosis2Dbase_ComboBox, GroupLayout.PREFERRED_SIZE, 141, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(m_addTissueDBButton)))
                .addContainerGap(185, Short.MAX_VALUE))
        );
        jPanel19Layout.setVerticalGroup(jPanel19Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel19Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(m_addCaseToCADdBaseButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel19Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(m_diagnosis2Dbase_ComboBox, GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8)
                    .addComponent(m_addTissueDBButton))
                .addContainerGap(42, Short.MAX_VALUE))
        );
        jPanel2.add(jPanel19);

        jPanel20.setBorder(BorderFactory.createTitledBorder("Diagnose by classification"));
        jLabel6.setText("Diff. Diagn. A.");
        m_diagnoseTestAlternative_A_ComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jLabel7.setText("Diff. Diagn. B.");
        m_diagnoseTestAlternative_B_ComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        m_diagnoseButton.setText("Diagnose ! ");
        m_diagnoseButton.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent evt){
                m_diagnoseButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel20Layout = new GroupLayout(jPanel20);
        jPanel20.setLayout(jPanel20Layout);
        jPanel20Layout.setHorizontalGroup(jPanel20Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel20Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel20Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel20Layout.createSequentialGroup()
                        .addComponent(jLabel6)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(m_diagnoseTestAlternative_A_ComboBox, GroupLayout.PREFERRED_SIZE, 141, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel20Layout.createSequentialGroup()
                        .addComponent(jLabel7)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(m_diagnoseTestAlternative_B_ComboBox, GroupLayout.PREFERRED_SIZE, 141, GroupLayout.PREFERRED_SIZE))
                    .addComponent(m_diagnoseButton))
                .addContainerGap(253, Short.MAX_VALUE))
        );
        jPanel20Layout.setVerticalGroup(jPanel20Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel20Layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(jPanel20Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(m_diagnoseTestAlternative_A_ComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel20Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(m_diagnoseTestAlternative_B_ComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_diagnoseButton)
                .addContainerGap(19, Short.MAX_VALUE))
        );
        jPanel2.add(jPanel20);

        GroupLayout jPanel18Layout = new GroupLayout(jPanel18);
        jPanel18.setLayout(jPanel18Layout);
        jPanel18Layout.setHorizontalGroup(jPanel18Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel18Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(jPanel18Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel18Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel18Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 1185, Short.MAX_VALUE)
                        .addGroup(jPanel18Layout.createSequentialGroup()
                            .addComponent(m_textureManipulationToolBar, GroupLayout.DEFAULT_SIZE, 1173, Short.MAX_VALUE)
                            .addContainerGap()))))
        );
        jPanel18Layout.setVerticalGroup(jPanel18Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel18Layout.createSequentialGroup()
                .addContainerGap(1076, Short.MAX_VALUE)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel18Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel18Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(m_textureManipulationToolBar, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 1015, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(152, Short.MAX_VALUE)))
        );
        jScrollPane2.setViewportView(jPanel18);

        getContentPane().add(jScrollPane2, java.awt.BorderLayout.CENTER);

        // This pack sizes the content pane; the constructor packs again after the menu bar has
        // been added.
        pack();
    }//GEN-END:initComponents

    /**
     * Parses the field as the scaling factor and recomputes. Non-numeric text makes new Float
     * throw NumberFormatException before anything is recomputed, and an entry of -1 sends
     * recalculation down the unnormalized path because -1 is the sentinel.
     */
    private void m_forceLastNormalizationButtonActionPerformed(ActionEvent evt) {
        m_scalingFactorOriginalValues = new Float( m_lastNormFactorTextField.getText() );
        // Passing null is enough, because the recalculation handler never reads its event.
        m_recalculateTexturesButtonActionPerformed( null );
    }     

    /**
     * Takes the factor that normalize(0) returns on the single-view panel; for a time series it
     * also derives the difference factor from the end of baseline, the perfusion maximum and the
     * start of reperfusion. Both factors then drive the normalized recalculation.
     */
    private void m_normalizeButtonActionPerformed(ActionEvent evt) {
        m_scalingFactorOriginalValues = m_multiDicomSliceView.normalize( 0 ) ;
        if( m_isImageTimeSeries ){               
            m_scalingFactorDifferenceImageTimeSeries = m_multiDicomSliceView.getNormalizeOnTimeSeriesFactor( m_endBaseLine, m_maxPerf, m_beginReperfusion );            
        }    
        // Re-reads the stored factor after normalizing so the text field shows what the defaults
        // now hold, ready for Force last normalization.
        SCANalyzeDefaults defs = SCANalyzeDefaults.getInstance();
        defs.load();
        String lastNormalizationFactor = defs.getProperty("Last used DTPA normalization factor");        
        
        m_lastNormFactorTextField.setText( lastNormalizationFactor );
        m_recalculateTexturesButtonActionPerformed( null );        
    }
    
    /**
     * Writes ROI information of the selected panel. Image stacks are saved at the current zoom;
     * for a time series the zoom is forced to 1.0 around the save so the values come from
     * full-size images, then the previous zoom is restored.
     */
    private void m_writeROIInformationButtonActionPerformed(ActionEvent evt) {
        // Only the complete, full-sized information !!!
        if( !m_isImageTimeSeries ){
            m_selectedMultiDicomSliceView.saveAllROIInformationToFile();
        }
        else{
            // Remembered so the user's zoom returns after the full-size save.
            float oldZoom = m_selectedMultiDicomSliceView.getGlobalZoomFactor();
            m_selectedMultiDicomSliceView.setGlobalZoomFactor(1.0f);
            m_selectedMultiDicomSliceView.saveAllROIInformationToFile(m_verboseCheckBox.isSelected(), m_beginBaseLine, m_endBaseLine, m_maxPerf, m_beginReperfusion );
            m_selectedMultiDicomSliceView.setGlobalZoomFactor(oldZoom);
        }
    }

    /**
     * Clears the table rows from the last to the first so each removal leaves the lower indices
     * unchanged; the compute methods append rows without clearing, so this keeps exactly one row
     * per map. The method then chooses the unnormalized or a normalized path from the stored
     * scaling factor.
     */
    private void m_recalculateTexturesButtonActionPerformed(ActionEvent evt) {
        // Remove all rows from texture table -> all textures will be re-calculated
        for( int i = m_textureTypeSelectionTable.getRowCount(); i > 0 ; i-- ){
            ((DefaultTableModel)m_textureTypeSelectionTable.getModel()).removeRow( i-1 );
        }

        // Exact float comparison is reliable here, because the sentinel is assigned as the literal
        // -1f and a typed -1 parses to the same value.
        if ( m_scalingFactorOriginalValues == -1 ){
            computeAndDisplayTextures( m_minumumPixelValueSlider.getValue(), m_maximumPixelValueSlider.getValue(), m_xLocalStatisticsSizeComboBox.getSelectedIndex() + 1, m_yLocalStatisticsSizeComboBox.getSelectedIndex() + 1, true );            
        }
        else{
            System.out.println( "m_scalingFactor : " + m_scalingFactorOriginalValues );
            System.out.println( "m_scalingFactorDifferenceImageTimeSeries : " + m_scalingFactorDifferenceImageTimeSeries );
            
            // Image stacks use the seven-argument overload without difference images; it checks
            // the time series flag before each four-view block, so the four-view panel stays
            // empty.
            if( !m_isImageTimeSeries ){
                normalizeAndComputeAndDisplayTextures( m_scalingFactorOriginalValues, m_minumumPixelValueSlider.getValue(), m_maximumPixelValueSlider.getValue(), m_xLocalStatisticsSizeComboBox.getSelectedIndex() + 1, m_yLocalStatisticsSizeComboBox.getSelectedIndex() + 1, true, false );
            }
            else{
                // Time series use the eight-argument overload with both factors and difference
                // images enabled.
                normalizeAndComputeAndDisplayTextures( m_scalingFactorOriginalValues, m_scalingFactorDifferenceImageTimeSeries, m_minumumPixelValueSlider.getValue(), m_maximumPixelValueSlider.getValue(), m_xLocalStatisticsSizeComboBox.getSelectedIndex() + 1, m_yLocalStatisticsSizeComboBox.getSelectedIndex() + 1, true, true );                
             }
        }
    }

    /**
     * With the view order the compute methods build, selecting RAW and VARIANCE, rows 0 and 2,
     * overlays thresholds on views 1 and 3, DIFFEREN and VARIANCE. The threshold always acts on
     * the single-view panel, even while the four-view tab is selected, and nothing happens when no
     * row is selected.
     */
    private void m_applyThresholdingButtonActionPerformed(ActionEvent evt) {
        int[] selectedTextures = m_textureTypeSelectionTable.getSelectedRows();
            for( int i = 0 ; i < selectedTextures.length; i ++ ){
                // Selected table row i belongs to view i + 1 (the ORIGINAL view has no row), so the table rows must stay in the
                // same order as the views.
                DicomSliceCanvasPolyDraw pd = m_multiDicomSliceView.getView( selectedTextures[i] + 1 );
                // Both values are percent slider positions read at click time.
                pd.applyThressholdingAndShowAsVolumeAsOverlay( m_minimumIntensityThressholdSlider.getValue(), m_maximumIntensityThressholdSlider.getValue() );
            }
    }

    /**
     * Acts only once the change has settled, when getValueIsAdjusting is false, so one drag
     * recomputes the overlays once rather than for every intermediate value; it uses the same row
     * to view mapping as Apply.
     */
    private void m_maximumIntensityThressholdSliderStateChanged(ChangeEvent evt) {
        if( !m_maximumIntensityThressholdSlider.getValueIsAdjusting() ){
            System.out.println( "Slider changed: " + m_maximumIntensityThressholdSlider.getValue() );
            int[] selectedTextures = m_textureTypeSelectionTable.getSelectedRows();
            for( int i = 0 ; i < selectedTextures.length; i ++ ){
                DicomSliceCanvasPolyDraw pd = m_multiDicomSliceView.getView( selectedTextures[i] + 1 );
                pd.applyThressholdingAndShowAsVolumeAsOverlay( m_minimumIntensityThressholdSlider.getValue(), m_maximumIntensityThressholdSlider.getValue() );
            }
        }
    }

    /**
     * Mirror of the maximum slider handler; since both send the current minimum and maximum
     * together, either slider reapplies the whole threshold window.
     */
    private void m_minimumIntensityThressholdSliderStateChanged(ChangeEvent evt) {
        if( !m_minimumIntensityThressholdSlider.getValueIsAdjusting() ){
            System.out.println( "Slider changed: " + m_minimumIntensityThressholdSlider.getValue() );
            int[] selectedTextures = m_textureTypeSelectionTable.getSelectedRows();
            for( int i = 0 ; i < selectedTextures.length; i ++ ){
                DicomSliceCanvasPolyDraw pd = m_multiDicomSliceView.getView( selectedTextures[i] + 1 );
                pd.applyThressholdingAndShowAsVolumeAsOverlay( m_minimumIntensityThressholdSlider.getValue(), m_maximumIntensityThressholdSlider.getValue() );
            }
        }
    }

    /**
     * Stores the current ROIs under the tissue label chosen in Add case as, at zoom 1.0 so the
     * region statistics come from full-size pixels, and restores the zoom afterwards. Image stacks
     * use the single-view panel, time series the four-view panel with its time series writer; each
     * writes both the per-instance file and the one-entry-per-patient file.
     */
    private void m_addCaseToCADdBaseButtonActionPerformed(ActionEvent evt) {
        if( !m_isImageTimeSeries ){
            String tissue_type = (String)m_diagnosis2Dbase_ComboBox.getSelectedItem(); 
            float oldZoom = m_multiDicomSliceView.getGlobalZoomFactor();
            m_multiDicomSliceView.setGlobalZoomFactor(1.0f);
            m_multiDicomSliceView.saveAllROIInformationToCAD_dBase_File( tissue_type, false, false );            
            m_multiDicomSliceView.saveAllROIInformationToCAD_dBase_File_1_Entry_Per_Patient( tissue_type, false, false );                        
            m_multiDicomSliceView.setGlobalZoomFactor(oldZoom);            
        }
        else{
            // Time series cases are taken from the four-view panel, whose views hold the phase
            // averages.
            String tissue_type = (String)m_diagnosis2Dbase_ComboBox.getSelectedItem(); 
            float oldZoom = m_multiDicomSliceFourView.getGlobalZoomFactor();
            m_multiDicomSliceFourView.setGlobalZoomFactor(1.0f);

            m_multiDicomSliceFourView.saveAllROIInformationToCAD_dBase_File_ForTimeSeries( tissue_type, false, false );            
            m_multiDicomSliceFourView.saveAllROIInformationToCAD_dBase_File_1_Entry_Per_Patient( tissue_type, false, false );                        

            m_multiDicomSliceFourView.setGlobalZoomFactor(oldZoom);                        
        }         
    }

    /**
     * Opens a dialog for a new tissue label; the label comes back through actionPerformed, which
     * adds it to the three combos only. No database file is created here, and a later frame lists
     * the label only once a file of that base name exists in CAD_dbases_all.
     */
    private void m_addTissueDBButtonActionPerformed(ActionEvent evt) {
        String path = System.getProperty("user.home") + System.getProperty("file.separator") + "CAD_dbases_all";
        stringEnterframe = null;
        // This frame listens to the dialog, and actionPerformed recognizes the event by comparing
        // its source with stringEnterframe.
        stringEnterframe = new EnterStringFrame( this,  "New tissue type DBase", "new tissue", "Add new tissue label");
        stringEnterframe.addActionListener( this );
    }

    /**
     * Classifies the single ROI of the current slice as one of two tissue alternatives. The steps
     * run in order: validate the input, save the ROI as to_predict, merge the two alternatives'
     * per-patient files into CAD_stats/stats.csv, then run R; time series are rejected with a
     * message.
     */
    private void m_diagnoseButtonActionPerformed(ActionEvent evt) {
        if( !m_isImageTimeSeries ){
            // First check if a ROI has been drawn
            int numberOfROIs = m_multiDicomSliceView.getCurrentSliceCanvasPolyDraw().getRegionNames().length;
            // Exactly one region name on the current canvas is required; zero regions or several
            // regions are refused with a message.
            if( numberOfROIs == 1 ){
                // Also check if two alternatives are different !!!!
                String diagnoseA = (String)m_diagnoseTestAlternative_A_ComboBox.getSelectedItem();
                // The two names come straight from the combos and are compared before anything is
                // written.
                String diagnoseB = (String)m_diagnoseTestAlternative_B_ComboBox.getSelectedItem();
                // compareTo is case-sensitive, so two names that differ only in case count as
                // different alternatives.
                if( diagnoseA.compareTo( diagnoseB ) != 0 ){
                    // Save ROI information to the "to_predict" entry
                    float oldZoom = m_multiDicomSliceView.getGlobalZoomFactor();
                    // Zoom 1.0 during the save makes the to_predict entry use full-size pixels
                    // like the stored cases; the user's zoom is restored right after.
                    m_multiDicomSliceView.setGlobalZoomFactor(1.0f);
                    m_multiDicomSliceView.saveAllROIInformationToCAD_dBase_File_1_Entry_Per_Patient( "to_predict", true, true );                    
                    m_multiDicomSliceView.setGlobalZoomFactor(oldZoom);            
                    
                    // Now all information is stored in a datafile, so Rcaller can take over here !!
                    String input_path = System.getProperty("user.home") + System.getProperty("file.separator") + "CAD" + System.getProperty("file.separator") + "CAD_dbases_1_i_pp" + System.getProperty("file.separator");
                    // Both paths end with a separator so file names can be appended directly;
                    // CAD_stats is created below if missing, CAD_dbases_1_i_pp by
                    // loadDataBaseReferences.
                    String output_path = System.getProperty("user.home") + System.getProperty("file.separator") + "CAD" + System.getProperty("file.separator") + "CAD_stats" + System.getProperty("file.separator");
                    
                    // Every time the last two alternatives selected by the user, are combined into one data_file.
                    File stats = new File( output_path );
                    // mkdir makes only this last level, which works because the CAD folder was
                    // created at construction.
                    if(!stats.exists()){
                        stats.mkdir();
                    }

                    // Each alternative's per-patient file is its base name plus _1_inst_pp.txt in
                    // CAD_dbases_1_i_pp, so the alternative GBM reads GBM_1_inst_pp.txt.
                    String fileNameAlternative_A = (String)m_diagnoseTestAlternative_A_ComboBox.getSelectedItem() + "_1_inst_pp.txt";
                    String fileNameAlternative_B = (String)m_diagnoseTestAlternative_B_ComboBox.getSelectedItem() + "_1_inst_pp.txt";
                    String alternativeA = (String)m_diagnoseTestAlternative_A_ComboBox.getSelectedItem();
                    String alternativeB = (String)m_diagnoseTestAlternative_B_ComboBox.getSelectedItem();
    
                    // File names differ whenever the chosen names differ, since both get the same
                    // suffix.
                    if( fileNameAlternative_A.compareTo( fileNameAlternative_B ) != 0 ){
                        // The order A then B decides which file supplies the single header line of
                        // stats.csv.
                        String filename[] = { input_path + fileNameAlternative_A, input_path + fileNameAlternative_B};
    
                        try{
                           // Create file 
                           File file = new File( output_path + "stats.csv");
                           File file_new = null;
                           // stats.csv is deleted and recreated on every run, so each diagnosis
                           // trains only on the two alternatives chosen now.
                           if(!file.exists()){                            
                              file.createNewFile();
                           }                          
                           else{
                               // Delete old file...
                               file.delete();
                               // ...and recreate new file...
                               file = new File( output_path + "stats.csv");
                               if(!file.exists()){                            
                                            file.createNewFile();
                                }
                           }

                           //Getting FileWriter By passing File object
                           try (FileWriter output = new FileWriter(file)) {
     
                            String line = null;
                            // Only the first line of the first file is written, as the header; the
                            // first line of the second file is dropped, and every other line of
                            // both files is appended. With A holding a header and 3 rows and B a
                            // header and 2 rows, stats.csv gets 1 + 5 = 6 lines.
                            boolean first_time = true;
                            
                            // Each input file is opened in its own try-with-resources, so it is
                            // closed even when reading fails.
                            for (int i=0; i < filename.length; i++) {
                                try (BufferedReader objBufferedReader = new BufferedReader(new FileReader( filename[i] ))) {

                                int counter = 0;
                                while ((line = objBufferedReader.readLine()) != null) {
                                    // Write line to CSV file, but remove all space characters, as R
                                    // is not able to parse them...
                                    line = line.replace( " ", "" );
                                    
                                    // counter counts lines within the current file, while
                                    // first_time is shared across files and turns false after the
                                    // header.
                                    if(counter !=0 && !first_time){                                                         
                                        output.write( (line + "\n"));
                                    }
                                    // Only reached for the very first line of the first file.
                                    if(counter ==0 && first_time){
                                        output.write( (line + "\n"));
                                        // Header is only written once !!
                                        first_time = false;
                                    }
                                    counter++;
                                }
                                objBufferedReader.close();
                                }
                           }
                            //Close common output stream
                            output.close();
                           }
                        }
                        catch(Exception e){
                           System.out.println("IO-error while creating R-input datafile");
                           e.printStackTrace();
                           Dialogs.messageBox(this, "Could not create the training data file for the selected alternatives!");
                           // Returning here keeps R from running on a missing or partial training
                           // file.
                           return;
                        }
                     }                
                    
                    try{          
                        // Initialize the variable with a null value.
                        File plotFileMSD = null;
                        // create the variable plotImage
                        ImageIcon plotImageMSD = null;
                        // Initialize the variable with a null value.
                        File varImpPlotFile = null;
                        // create the variable plotImage
                        ImageIcon varImpPlot = null;
           
                        // RCaller runs the script with the Rscript executable configured in
                        // GlobalSettings.
                        RCaller r_caller = new RCaller();
                        boolean isLinux = System.getProperty("os.name").compareTo("Linux") == 0;
                        // The executable path comes from the global settings, so R must be
                        // configured there before diagnosing.
                        r_caller.setRscriptExecutable( GlobalSettings.getInstance().getRExecutable() );
                        String separator = (isLinux) ? "/" : "\\\\";

                        // Clean up R code
                        r_caller.cleanRCode();
                        // cleanRCode discards any earlier script on the caller, and the fresh
                        // RCode holds only the lines added below.
                        RCode r_code = new RCode();

                        // import libraries
                        r_code.R_require("randomForest");
                        // randomForest supplies randomForest, predict on the forest, importance,
                        // MDSplot and varImpPlot used below; the other packages are loaded as
                        // well.
                        r_code.R_require("lattice");
                        r_code.R_require("Hmisc");
                        r_code.R_require("party");
                        r_code.R_require("graphics");
                        r_code.R_require("Runiversal"); 

                        // Read both the training data and the data to_predict (R accepts forward slashes on every platform)
                        r_code.addRCode( "class_data <- read.csv( \"" + output_path.replace("\\", "/") + "stats.csv\", sep=\",\")");
                        // to_predict.txt is the file the saveAll call above wrote with the
                        // to_predict entry; forward slashes make the path work on every platform.
                        r_code.addRCode( "to_predict_data <- read.csv( \"" + (System.getProperty("user.home") + "/CAD/CAD_entry_2_predict/").replace("\\", "/") + "to_predict.txt\", sep=\",\")"); 

                        // Only select data from the two alternatives, selected by the user                                  
                        r_code.addRCode( "all_data_alternative_a <- droplevels( subset( class_data, tissue_type==\"" + alternativeA + "\" ) )");
                        // subset keeps rows whose tissue_type equals each alternative, droplevels
                        // drops factor levels that no longer occur, and rbind stacks the A rows
                        // before the B rows.
                        r_code.addRCode( "all_data_alternative_b <- droplevels( subset( class_data, tissue_type==\"" + alternativeB + "\" ) )");
                        // all_data holds only the two chosen tissues, so the forest can only
                        // predict one of them.
                        r_code.addRCode( "all_data <- rbind( all_data_alternative_a, all_data_alternative_b )");

                        // The label factor comes from column 1 while the rows were chosen by the
                        // tissue_type column, so both must describe the same value in the stored
                        // files.
                        r_code.addRCode( "tissue_labels <- factor( all_data[, 1] )"); // read.csv gives text since R 4.0; a factor makes the forest classify
                        // Columns 44 to 76 in R's 1-based inclusive indexing are 33 feature
                        // columns; the same range is cut from to_predict so both tables line up
                        // column by column.
                        r_code.addRCode( "all_numeric_data <- all_data[,c(44:76)]");
                        
                        // Select the same columns as in the training set
                        r_code.addRCode( "all_numeric_to_predict_data <- to_predict_data[,c(44:76)]");                        

                        // A fixed seed makes the random forest, and with it the diagnosis, repeat
                        // from run to run on the same data.
                        r_code.addRCode( "set.seed(72)");
                        // proximity=TRUE keeps the proximity matrix that MDSplot needs, and
                        // importance=TRUE keeps the scores printed by importance and drawn by
                        // varImpPlot.
                        r_code.addRCode( "ranFor_class.rf <- randomForest( y=tissue_labels, x=all_numeric_data, importance=TRUE, proximity=TRUE, replace=TRUE )");
                        // newdata must have the same feature columns as the training data, which
                        // the identical 44 to 76 range ensures.
                        r_code.addRCode( "diagnosis <- predict( ranFor_class.rf, newdata=all_numeric_to_predict_data )");

                        // predict returns a factor; indexing its levels with it turns level codes
                        // into label strings, so with levels A and B a prediction coded 2 becomes
                        // B.
                        r_code.addRCode( "levelsarr <- levels(diagnosis)" );
                        r_code.addRCode( "diagnosis_string <- c(levelsarr[diagnosis])" );
                        r_code.addRCode( "diagnosis_arr <- c(diagnosis)" );
                        // print and importance output go to the R session and are not read back
                        // into Java.
                        r_code.addRCode( "print( ranFor_class.rf )");
                        r_code.addRCode( "round( importance( ranFor_class.rf ), 2 )");

                        r_code.addRCode( "par(mfrow=c(2,2))");                            
                    
                        // startPlot returns the image file that receives the output of the R code
                        // up to endPlot; the files are only read and shown after the whole script
                        // has run.
                        plotFileMSD = r_code.startPlot();
                        r_code.addRCode( "MDSplot( ranFor_class.rf, tissue_labels )");
                        r_code.endPlot();                        
    
                        varImpPlotFile = r_code.startPlot();
                        r_code.addRCode( "varImpPlot(ranFor_class.rf)");
                        r_code.endPlot();                        

                        // The script runs only when runAndReturnResult is called below; adding
                        // code and plots just builds it up.
                        r_caller.setRCode(r_code);
                        // Run the program and parse the results
                        r_caller.runAndReturnResult("diagnosis_string");
                        System.out.println( r_caller.getParser().getXMLFileAsString() );
                        String [] diagnosis = r_caller.getParser().getAsStringArray("diagnosis_string");
                        // Element 0 is the prediction for the first row of to_predict.txt, which
                        // holds the current patient's single ROI.
                        Dialogs.messageBox(this, "The most likely diagnosis for this patient is : " + diagnosis[0] );

                        // The plot files are filled by the run above, so they are read only after
                        // it.
                        plotImageMSD = r_code.getPlot(plotFileMSD);
                        r_code.showPlot(plotFileMSD);

                        varImpPlot = r_code.getPlot(varImpPlotFile);
                        r_code.showPlot(varImpPlotFile);
                    }
                    catch(IOException err){
                        // Only IOException is caught here; it ends the plot handling with a
                        // console message and no dialog.
                        System.out.println( "Cannot create plot" );
                    }

                }
                else{
                    Dialogs.messageBox(this, "Select to different alternative diagnosis to test!");
                }
            }
            else{
                Dialogs.messageBox(this, "First draw a region in a specific tissue type to diagnose!");
           }
        }
        else{
            Dialogs.messageBox(this, "Not defined yet for image time series!");
        }
    }

    /**
     * Only the single-view panel toggles; the four-view panel stays in the synced mode the
     * constructor set.
     */
    private void m_synchronizedViewsCheckBoxActionPerformed(ActionEvent evt) {
        if( m_synchronizedViewsCheckBox.isSelected() ){                
            m_multiDicomSliceView.enableSyncedDisplayMode();    
        }
        else{
            m_multiDicomSliceView.disableSyncedDisplayMode(); 
        }
    }

    /**
     * The scale display is applied to both panels alike.
     */
    private void m_showScaleCheckBoxActionPerformed(ActionEvent evt) {
        m_multiDicomSliceView.showImagePixelScales( m_showScaleCheckBox.isSelected() );
        m_multiDicomSliceFourView.showImagePixelScales( m_showScaleCheckBox.isSelected() );        
    }

    /**
     * The three ifs forward the index unchanged, so index 0, 1 or 2 reaches both panels; no other
     * index exists with the three-item model.
     */
    private void m_colorTableSelectionComboBoxActionPerformed(ActionEvent evt) {
        int useColorTable = m_colorTableSelectionComboBox.getSelectedIndex();        
        if( useColorTable == 0 ){
            m_multiDicomSliceView.setGlobalColorTable( 0 );  
            m_multiDicomSliceFourView.setGlobalColorTable( 0 );  
        }
        if( useColorTable == 1 ){
            m_multiDicomSliceView.setGlobalColorTable( 1 );  
            m_multiDicomSliceFourView.setGlobalColorTable( 1 );  
        }
        if( useColorTable == 2 ){
            m_multiDicomSliceView.setGlobalColorTable( 2 );  
            m_multiDicomSliceFourView.setGlobalColorTable( 2 );  
        }
    }

    /**
     * The selected item is turned into a String and parsed, so 0.50 becomes 0.5f for both panels.
     */
    private void m_imageZoomFactorComboBoxActionPerformed(ActionEvent evt) {
        float zoomFactor = new Float( ""+ m_imageZoomFactorComboBox.getSelectedItem() );
        m_multiDicomSliceView.setGlobalZoomFactor(zoomFactor);                                            
        m_multiDicomSliceFourView.setGlobalZoomFactor(zoomFactor);                                            
    }

    /**
     * Any index other than 0 selects the four-view panel, which matches the pane's two tabs.
     */
    private void m_textureMapsViewingTabbedPaneStateChanged(ChangeEvent evt) {
        JTabbedPane sourceTabbedPane = (JTabbedPane) evt.getSource();
        int index = sourceTabbedPane.getSelectedIndex();
        if( index == 0 ){
            // Store a reference to the current selected MultiDicomSliceView
            m_selectedMultiDicomSliceView = m_multiDicomSliceView;
            m_selectedMultiDicomSliceViewTabNumber = 0;
        }
        else{
            m_selectedMultiDicomSliceView = m_multiDicomSliceFourView;
            m_selectedMultiDicomSliceViewTabNumber = 1;
        }                                
    }    

	/**
	 * Central handler for menu items, the text entry dialog, both slice panels and the region
	 * toolbar. Each block compares e.getSource() with one field; all sources are distinct objects,
	 * so one event runs at most one block. Panel events carry their meaning in e.getID(), matched
	 * against MultiDicomSliceView constants, and toolbar events against RegionModeToolBar
	 * constants.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		// ROI shape modes are set on the single-view panel only.
		if (e.getSource() == m_addArbitraryShapedROIs) {

			m_multiDicomSliceView.setToAddArbitraryShapeROIsMode();

		}

		if (e.getSource() == m_addCircularShapedROIs) {

			m_multiDicomSliceView.setToAddCircularShapeROIsMode();

		}

		// Applies the item's new state to both panels at once.
		if (e.getSource() == m_itemShowToolTipText) {

			if(m_itemShowToolTipText.isSelected()) {

				m_multiDicomSliceView.setShowToolTipText(true);
				m_multiDicomSliceFourView.setShowToolTipText(true);

			} else {

				m_multiDicomSliceView.setShowToolTipText(false);
				m_multiDicomSliceFourView.setShowToolTipText(false);

			}

		}

		// add the text entered in the string frame to the diagnosis combo boxes
		if (e.getSource() == stringEnterframe) {
			// Adds the label to all three combos so it can be chosen for storing cases and for
			// both diagnosis alternatives; duplicates are not checked.
			String newLabel = stringEnterframe.getText();
			m_diagnoseTestAlternative_A_ComboBox.addItem(newLabel);
			m_diagnoseTestAlternative_B_ComboBox.addItem(newLabel);
			m_diagnosis2Dbase_ComboBox.addItem(newLabel);
		}

		if (e.getSource() == m_createXYScatterPlot) {
			// Needs exactly two selected rows; any other count shows a message and plots nothing.
			if (m_textureTypeSelectionTable.getSelectedRowCount() == 2) {

				System.out.println("Two textures selected: can make a scatter plot!");

				// data is the whole image of each texture
				int[] textureNumbers = m_textureTypeSelectionTable.getSelectedRows();
				// Table row i belongs to view i + 1 (ORIGINAL has no row), and every pixel of the
				// displayed image becomes one point.
				int[] data1 = m_selectedMultiDicomSliceView.getView(textureNumbers[0] + 1).getImagePixelData();
				// Point k pairs pixel k of the first selected map with pixel k of the second; both
				// array lengths are printed to the console.
				int[] data2 = m_selectedMultiDicomSliceView.getView(textureNumbers[1] + 1).getImagePixelData();

				System.out.println("data1[].length = " + data1.length);
				System.out.println("data2[].length = " + data2.length);

				// Each plot opens a new frame owned by this window.
				XYPlotFrame pFrame = new XYPlotFrame("Texture scatter plot", this);
				Curve cur = new Curve(data1, data2, Color.BLACK);
				cur.setStyle(Curve.STYLE_POINTS);
				// The time series flag is passed to the plot frame for this whole-image plot,
				// while the ROI plot below always passes false.
				pFrame.addCurve(cur, m_isImageTimeSeries);

			} else {
				Dialogs.messageBox(this, "Scatter plot: please select two textures!");
			}
		}

		if (e.getSource() == m_createXYScatterPlotOfROIs) {
			// Same two-row requirement as the whole-image scatter plot.
			if (m_textureTypeSelectionTable.getSelectedRowCount() == 2) {

				System.out.println("Two textures selected: can make a scatter plot!");

				// data is selected via the ROIs of the current slice
				XYPlotFrame pFrame = new XYPlotFrame("Texture scatter plot", this);
				// Row numbers index the views of the selected panel.
				int[] textureNumbers = m_textureTypeSelectionTable.getSelectedRows();

				// get the currently displayed image number
				int selectedSlice = m_selectedMultiDicomSliceView.getView(textureNumbers[0]).getCurrentlyDisplayedImageNumber();

				// The slice number and the polygons are read from the view at the first selected
				// row index itself, while the pixel values below come from the views at row + 1.
				LinkedList<RegioPolygon> polygonList = m_selectedMultiDicomSliceView.getView(textureNumbers[0]).getPolygonList(selectedSlice);
				// The loop runs getNumberOfPolygons times and takes polygon i from the displayed
				// slice's list.
				int numPolys = m_selectedMultiDicomSliceView.getView(textureNumbers[0]).getNumberOfPolygons();

				System.out.println("Number of polygons" + numPolys);

				Curve cur = null;
				Curve cur1 = null;

				// One curve per ROI, so the number of curves equals the polygon count.
				for (int i = 0; i < numPolys; i++) { // over all rois

					// getPixelValues returns the values inside polygon i on the displayed slice,
					// taken from the two selected maps.
					int[] pixVals1 = m_selectedMultiDicomSliceView.getView(textureNumbers[0] + 1).getPixelValues(selectedSlice, polygonList.get(i));
					int[] pixVals2 = m_selectedMultiDicomSliceView.getView(textureNumbers[1] + 1).getPixelValues(selectedSlice, polygonList.get(i));

					System.out.println("pixVals1.length = " + pixVals1.length);
					System.out.println("pixVals2.length = " + pixVals2.length);

					Color col = Color.BLACK;

					// ROIs 0 to 7 get distinct colours, so ROI 1 is drawn red; ROI 8 and later
					// fall back to black and cannot be told apart.
					switch (i) {
						case 0:
							col = Color.BLUE;
							break;

						case 1:
							col = Color.RED;
							break;

						case 2:
							col = Color.CYAN;
							break;

						case 3:
							col = Color.DARK_GRAY;
							break;

						case 4:
							col = Color.GRAY;
							break;

						case 5:
							col = Color.GREEN;
							break;

						case 6:
							col = Color.MAGENTA;
							break;

						case 7:
							col = Color.ORANGE;
							break;
						default:
							col = Color.BLACK;
							break;
					}

					System.out.println(col.getBlue() + " " + col.getRed() + " " + col.getGreen());

					System.out.println("i==0");
					// Each ROI becomes its own cross-styled curve in the same plot frame.
					cur = new Curve(pixVals1, pixVals2, col); // one curve per ROI
					cur.setStyle(Curve.STYLE_CROSSES);
					pFrame.addCurve(cur, false);

				}

			} else {
				Dialogs.messageBox(this, "Scatter plot: please select two textures!");
			}
		}

		// Events from the four-view panel: mode events select the matching toolbar button, and
		// polygon events are applied within this panel only, so nothing flows back to the
		// single-view panel.
		if (e.getSource() == m_multiDicomSliceFourView) {

			// change the buttons on the tool bar according to the ROI actions
			// sent by the slice canvases

			if (e.getID() == MultiDicomSliceView.SELECT_IMAGE_EVENT)
				m_regionModeToolBar.setSelectedButton(RegionModeToolBar.SELECT_ROI_ID);

			if (e.getID() == MultiDicomSliceView.ADD_ROI_MODE_SELECTED_EVENT)
				m_regionModeToolBar.setSelectedButton(RegionModeToolBar.ADD_ROI_ID);

			if (e.getID() == MultiDicomSliceView.CUT_ROI_MODE_SELECTED_EVENT)
				m_regionModeToolBar.setSelectedButton(RegionModeToolBar.ROI_CUT_ID);

			if (e.getID() == MultiDicomSliceView.DELETE_ROI_MODE_SELECTED_EVENT)
				m_regionModeToolBar.setSelectedButton(RegionModeToolBar.DELETE_ROI_ID);

			if (e.getID() == MultiDicomSliceView.SELECT_ROI_MODE_SELECTED_EVENT)
				m_regionModeToolBar.setSelectedButton(RegionModeToolBar.SELECT_ROI_ID);

			if (e.getID() == MultiDicomSliceView.RESIZE_ROI_MODE_SELECTED_EVENT)
				m_regionModeToolBar.setSelectedButton(RegionModeToolBar.EDIT_ROI_ID);

			// Adds the closed working polygon to every view of the four-view panel only.
			if (e.getID() == MultiDicomSliceView.POLYGON_CLOSED_EVENT) { // add working polygon to all views

				m_multiDicomSliceFourView.addWorkingPolygonToAllViews(false);
			}

			// Replays the polygon change in the four-view panel's own views.
			if (e.getID() == MultiDicomSliceView.POLYGON_CHANGED_EVENT) { // all polygons have changed

				m_multiDicomSliceFourView.changeAllPolygonsInAllViewsAccordingly();
			}

			// The name before renaming is read from the current view and used to find the copies
			// in the other views.
			if (e.getID() == MultiDicomSliceView.POLYGON_RENAME_EVENT) { // last changed polygon of current slice was renamed

				// rename the ROIs of all slices according to the renamed polygon of the current slice
				m_oldPolygonName = m_multiDicomSliceFourView.getCurrentView().getRegioNamebeforeRenaming();
				// Only the four-view panel is relabelled; the single-view panel keeps its names.
				m_multiDicomSliceFourView.renameAllROIsAccordingToLastChangedPolygonOfAllViews(m_oldPolygonName);

			}

		}

		// Events from the single-view panel: the same toolbar updates, and every polygon change is
		// also carried into the four-view panel so both panels show the same ROIs.
		if (e.getSource() == m_multiDicomSliceView) {

			// change the buttons on the tool bar according to the ROI actions
			// sent by the slice canvases

			if (e.getID() == MultiDicomSliceView.SELECT_IMAGE_EVENT)
				m_regionModeToolBar.setSelectedButton(RegionModeToolBar.SELECT_ROI_ID);

			if (e.getID() == MultiDicomSliceView.ADD_ROI_MODE_SELECTED_EVENT)
				m_regionModeToolBar.setSelectedButton(RegionModeToolBar.ADD_ROI_ID);

			if (e.getID() == MultiDicomSliceView.CUT_ROI_MODE_SELECTED_EVENT)
				m_regionModeToolBar.setSelectedButton(RegionModeToolBar.ROI_CUT_ID);

			if (e.getID() == MultiDicomSliceView.DELETE_ROI_MODE_SELECTED_EVENT)
				m_regionModeToolBar.setSelectedButton(RegionModeToolBar.DELETE_ROI_ID);

			if (e.getID() == MultiDicomSliceView.SELECT_ROI_MODE_SELECTED_EVENT)
				m_regionModeToolBar.setSelectedButton(RegionModeToolBar.SELECT_ROI_ID);

			if (e.getID() == MultiDicomSliceView.RESIZE_ROI_MODE_SELECTED_EVENT)
				m_regionModeToolBar.setSelectedButton(RegionModeToolBar.EDIT_ROI_ID);

			// A closed polygon is spread over the single-view panel first, then copied into the
			// four-view panel.
			if (e.getID() == MultiDicomSliceView.POLYGON_CLOSED_EVENT) { // add working polygon to all views

				// The closed polygon is first added to all single-panel views; then a new
				// RegioPolygon built from it becomes the four-view working polygon, so the two
				// panels hold separate objects.
				m_multiDicomSliceView.addWorkingPolygonToAllViews(true);

				// copy the working polygon to the four view

				RegioPolygon p = new RegioPolygon(m_multiDicomSliceView.getWorkingPolygon());
				// The four-view panel needs its own working polygon before
				// addWorkingPolygonToAllViews can add it there.
				m_multiDicomSliceFourView.setWorkingPolygon(p);

				m_multiDicomSliceFourView.addWorkingPolygonToAllViews(false);
			}

			// Cuts only for time series: the single-view panel cuts all its views first, then the
			// four-view panel is cut with every polygon of the single panel's current canvas.
			if (e.getID() == MultiDicomSliceView.POLYGON_CUT_EVENT && m_isImageTimeSeries) { // cut current polygon of all slices

				m_multiDicomSliceView.cutAllROIsAccordingToLastChangedPolygonOfAllViews();

				// cut the four view by all polygons of the current slice canvas

				Vector<LinkedList<RegioPolygon>> regPols = m_multiDicomSliceView.getCurrentSliceCanvasPolyDraw()
						.getAllPolygonsVector();

				// Passes the polygon lists explicitly, since the four-view panel has no cut of its
				// own to follow.
				m_multiDicomSliceFourView.cutAllROIsAccordingToLastChangedPolygonOfAllViews(regPols);
			}

			// With a working polygon the change is replayed in the four-view panel; without one,
			// the four-view regions are replaced by those of view 0.
			if (e.getID() == MultiDicomSliceView.POLYGON_CHANGED_EVENT) { // all polygons have changed

				m_multiDicomSliceView.changeAllPolygonsInAllViewsAccordingly();

				RegioPolygon pWork = m_multiDicomSliceView.getWorkingPolygon();

				// The working polygon decides between replaying one change and copying all
				// regions.
				if (pWork != null) {

					RegioPolygon pWorkAdd = new RegioPolygon(pWork);
					m_multiDicomSliceFourView.setWorkingPolygon(pWorkAdd);
					// an image stack leaves the four view empty: there is no current view to follow
					if (m_multiDicomSliceFourView.getNumberOfSliceViews() > 0) m_multiDicomSliceFourView.changeAllPolygonsInAllViewsAccordingly();

				} else { // no working polygon: copy all regions of the first view

					// Deleting first keeps the four-view panel from ending up with both old and
					// new regions.
					m_multiDicomSliceFourView.deleteAllRegionsOfAllViews();
					// View 0 is the ORIGINAL view, the first one every compute method adds, so its
					// regions serve as the reference set.
					LinkedList<RegioPolygon> definedPolygons = m_multiDicomSliceView.getView(0).getPolygonList();

					m_multiDicomSliceFourView.setAllRegionsOfAllViews(definedPolygons);
				}

			}

			if (e.getID() == MultiDicomSliceView.POLYGON_RENAME_EVENT) { // last changed polygon of current slice was renamed

				// rename the ROIs of all slices according to the renamed polygon of the current slice
				m_oldPolygonName = m_multiDicomSliceView.getCurrentView().getRegioNamebeforeRenaming();

				// The new name is read before the single-view rename so both names are at hand;
				// the four-view panel receives the old and the new name explicitly, while the
				// single-view panel relabels from its changed polygon.
				String newPolygonName = m_multiDicomSliceView.getCurrentView().getSelectedPolygon().getLabel();

				m_multiDicomSliceView.renameAllROIsAccordingToLastChangedPolygonOfAllViews(m_oldPolygonName);

				// four view: rename m_oldPolygonName into newPolygonName
				m_multiDicomSliceFourView.renameAllROIsAccordingToLastChangedPolygonOfAllViews(m_oldPolygonName,
						newPolygonName);
			}

		}

		// Clears both panels regardless of which tab is selected.
		if (e.getSource() == m_deleteAllROIsInAllViews) {
			m_multiDicomSliceView.deleteAllRegionsOfAllViews();

			m_multiDicomSliceFourView.deleteAllRegionsOfAllViews();
		}

		// Renames within the selected panel only. It needs a current view and a selected polygon;
		// the old label is kept because the rename replaces it, and is then passed on so the other
		// views can find their copies.
		if (e.getSource() == m_renameCurrentROIToNAWM) {

			// Either check failing leaves the event without effect and without a message.
			DicomSliceCanvasPolyDraw view = m_selectedMultiDicomSliceView.getCurrentView();

			if (view != null) { // two level checking

				RegioPolygon selectedPolygon = view.getSelectedPolygon();

				if (selectedPolygon != null) {

					// first rename selected ROI of this view
					String oldLabel = selectedPolygon.getLabel();
					// Renames the polygon selected in the current view before the other views are
					// relabelled from it.
					m_selectedMultiDicomSliceView.getCurrentView().renameSelectedPolygon("NAWM");

					// then rename in all other views
					m_selectedMultiDicomSliceView.renameAllROIsAccordingToLastChangedPolygonOfAllViews(oldLabel);

				}
			}
		}

		// Same two checks and the same two steps as the NAWM item; only the applied label differs.
		if (e.getSource() == m_renameCurrentROIToMetastasisTotalTumorTissue) {

			DicomSliceCanvasPolyDraw view = m_selectedMultiDicomSliceView.getCurrentView();

			if (view != null) { // two level checking

				RegioPolygon selectedPolygon = view.getSelectedPolygon();

				if (selectedPolygon != null) {

					// first rename selected ROI of this view
					String oldLabel = selectedPolygon.getLabel();
					m_selectedMultiDicomSliceView.getCurrentView().renameSelectedPolygon("TOTAL_MET");

					// then rename in all other views
					m_selectedMultiDicomSliceView.renameAllROIsAccordingToLastChangedPolygonOfAllViews(oldLabel);

				}
			}
		}

		if (e.getSource() == m_renameCurrentROIToGBMTotalTumorTissue) {

			DicomSliceCanvasPolyDraw view = m_selectedMultiDicomSliceView.getCurrentView();

			if (view != null) { // two level checking

				RegioPolygon selectedPolygon = view.getSelectedPolygon();

				if (selectedPolygon != null) {

					// first rename selected ROI of this view
					String oldLabel = selectedPolygon.getLabel();
					m_selectedMultiDicomSliceView.getCurrentView().renameSelectedPolygon("TOTAL_GBM");

					// then rename in all other views
					m_selectedMultiDicomSliceView.renameAllROIsAccordingToLastChangedPolygonOfAllViews(oldLabel);

				}
			}
		}

		// Same steps as the other rename items with its own fixed label; the four-view panel is
		// touched only if it is the selected one.
		if (e.getSource() == m_renameCurrentROIToNonEnhancing_MET_Edema) {

			DicomSliceCanvasPolyDraw view = m_selectedMultiDicomSliceView.getCurrentView();

			if (view != null) { // two level checking

				RegioPolygon selectedPolygon = view.getSelectedPolygon();

				if (selectedPolygon != null) {

					// first rename selected ROI of this view
					String oldLabel = selectedPolygon.getLabel();
					m_selectedMultiDicomSliceView.getCurrentView().renameSelectedPolygon("NET_EDE_MET");

					// then rename in all other views
					m_selectedMultiDicomSliceView.renameAllROIsAccordingToLastChangedPolygonOfAllViews(oldLabel);

				}

			}
		}

		if (e.getSource() == m_renameCurrentROIToNonEnhancing_GBM_Edema) {

			DicomSliceCanvasPolyDraw view = m_selectedMultiDicomSliceView.getCurrentView();

			if (view != null) { // two level checking

				RegioPolygon selectedPolygon = view.getSelectedPolygon();

				if (selectedPolygon != null) {

					// first rename selected ROI of this view
					String oldLabel = selectedPolygon.getLabel();
					m_selectedMultiDicomSliceView.getCurrentView().renameSelectedPolygon("NET_EDE_GBM");

					// then rename in all other views
					m_selectedMultiDicomSliceView.renameAllROIsAccordingToLastChangedPolygonOfAllViews(oldLabel);

				}

			}
		}

		if (e.getSource() == m_renameCurrentROITo_CET_NECR_MET_TumorTissue) {

			DicomSliceCanvasPolyDraw view = m_selectedMultiDicomSliceView.getCurrentView();

			if (view != null) { // two level checking

				RegioPolygon selectedPolygon = view.getSelectedPolygon();

				if (selectedPolygon != null) {

					// first rename selected ROI of this view
					String oldLabel = selectedPolygon.getLabel();
					m_selectedMultiDicomSliceView.getCurrentView().renameSelectedPolygon("CET_NECR_MET");

					// then rename in all other views
					m_selectedMultiDicomSliceView.renameAllROIsAccordingToLastChangedPolygonOfAllViews(oldLabel);

				}
			}
		}

		if (e.getSource() == m_renameCurrentROITo_CET_NECR_GBM_TumorTissue) {

			DicomSliceCanvasPolyDraw view = m_selectedMultiDicomSliceView.getCurrentView();

			if (view != null) { // two level checking

				RegioPolygon selectedPolygon = view.getSelectedPolygon();

				if (selectedPolygon != null) {

					// first rename selected ROI of this view
					String oldLabel = selectedPolygon.getLabel();
					m_selectedMultiDicomSliceView.getCurrentView().renameSelectedPolygon("CET_NECR_GBM");

					// then rename in all other views
					m_selectedMultiDicomSliceView.renameAllROIsAccordingToLastChangedPolygonOfAllViews(oldLabel);

				}
			}
		}

		// Only tab 0 can save; with the four-view tab selected a message is shown instead. The
		// file is written from the single-view panel's current view.
		if (e.getSource() == m_saveROIsMenuItem) {

			if (m_selectedMultiDicomSliceViewTabNumber == 0) {
				m_multiDicomSliceView.getCurrentView().saveRegionsToFile(false);
			} else {
				Dialogs.messageBox(this, "ROI saving is not defined for the time averaged view!!");
			}
		}

		// Whatever panel is selected is captured.
		if (e.getSource() == m_createScreenShotOfMultiView) {
			m_selectedMultiDicomSliceView.createScreenshot(null);
		}

		// Time series and image stacks load with different flag pairs and spread the polygons
		// differently.
		if (e.getSource() == m_loadROIsMenuItem) {

			if (m_isImageTimeSeries) {

				// For time series each loaded polygon goes into both panels through their working
				// polygons, one fresh RegioPolygon per panel so the panels do not share objects.
				LinkedList<RegioPolygon> polysToAdd = m_multiDicomSliceView.getCurrentView().loadRegionsFromFile(true,false);

				for (int i = 0; i < polysToAdd.size(); i++) {

					// Each polygon becomes the working polygon before it is added to all views, so
					// the adds must stay in this order.
					m_multiDicomSliceView.setWorkingPolygon(new RegioPolygon(polysToAdd.get(i)));
					m_multiDicomSliceView.addWorkingPolygonToAllViewsFromFile();

					m_multiDicomSliceFourView.setWorkingPolygon(new RegioPolygon(polysToAdd.get(i)));
					m_multiDicomSliceFourView.addWorkingPolygonToAllViewsFromFile();

				}

			} else {

				// Image stacks copy the loaded list to the other views of the single-view panel
				// only.
				LinkedList<RegioPolygon> polysToAdd = m_multiDicomSliceView.getCurrentView().loadRegionsFromFile(false,true);
				m_multiDicomSliceView.copyAllROIsToOtherViews(polysToAdd);

			}
		}

		/***********************************************
		 * Event handler for region chooser
		 ************************************************/

		// tell view what to do

		if (e.getSource() == m_regionModeToolBar && m_multiDicomSliceView.getCurrentView() != null) {

			// The guard checks the single-view panel's current view, while each mode is set on the
			// current view of the selected panel; repaint shows the new mode at once.
			if (e.getID() == RegionModeToolBar.SELECT_ROI_ID) {
				m_selectedMultiDicomSliceView.getCurrentView().setMode(DicomSliceCanvasPolyDraw.MODE_SELECT);
				m_selectedMultiDicomSliceView.getCurrentView().repaint();
			}

			if (e.getID() == RegionModeToolBar.ADD_ROI_ID) {
				m_selectedMultiDicomSliceView.getCurrentView().setMode(DicomSliceCanvasPolyDraw.MODE_ADD);
				m_selectedMultiDicomSliceView.getCurrentView().repaint();
			}

			if (e.getID() == RegionModeToolBar.DELETE_ROI_ID) {
				m_selectedMultiDicomSliceView.getCurrentView().setMode(DicomSliceCanvasPolyDraw.MODE_DELETE);
				m_selectedMultiDicomSliceView.getCurrentView().repaint();
			}

			if (e.getID() == RegionModeToolBar.ROI_CUT_ID) {
				m_selectedMultiDicomSliceView.getCurrentView().setMode(DicomSliceCanvasPolyDraw.MODE_CUT);
				m_selectedMultiDicomSliceView.getCurrentView().repaint();
			}

			if (e.getID() == RegionModeToolBar.EDIT_ROI_ID) {
				m_selectedMultiDicomSliceView.getCurrentView().setMode(DicomSliceCanvasPolyDraw.MODE_EDIT);
				m_selectedMultiDicomSliceView.getCurrentView().repaint();
			}

			if (e.getID() == RegionModeToolBar.DRAG_ROI_ID) {
				m_selectedMultiDicomSliceView.getCurrentView().setMode(DicomSliceCanvasPolyDraw.MODE_DRAG);
				m_selectedMultiDicomSliceView.getCurrentView().repaint();
			}

			// The affine transform is applied right away to the current view instead of switching
			// to a mode.
			if (e.getID() == RegionModeToolBar.AFFINE_TRANSFORM_ROI_ID) {
				m_selectedMultiDicomSliceView.getCurrentView().handleAffineTransformOfPolygon();
				m_selectedMultiDicomSliceView.getCurrentView().repaint();
			}
		}
	}

	/**
	 * Averages the texture time series over four phases: baseline, inflow, outflow and reperfusion.
	 * @param texture texture values of all images, one width * height block per image
	 * @param width image width
	 * @param height image height
	 * @return the four averaged maps, one width * height block each
	 */
	public int[] computeFourViews(int[] texture, int width, int height) {

		// The output holds four consecutive width * height blocks, baseline, inflow, outflow and
		// reperfusion, matching the four images of the four-view series. The input is stacked the
		// same way, image i starting at i * width * height.
		int[] maps = new int[(width * height * 4)];

		int[] baseline = new int[(width * height)];
		int[] inflow = new int[(width * height)];
		int[] outflow = new int[(width * height)];
		int[] reperfusion = new int[(width * height)];

		// The baseline start depends only on the time series flag and on whether the baseline
		// marker is 0.
		int beginBaseline = 0;
		// Baseline starts at image 1 for a time series whose baseline marker is 0, otherwise at
		// image 0.
		if(m_isImageTimeSeries && m_beginBaseLine == 0) beginBaseline = 1; // skip the first time point

		// Each interval is summed pixel by pixel and then divided by its image count with integer
		// division, which truncates. With end of baseline 5, maximum 10, reperfusion 20 and 40
		// images in a time series, baseline uses images 1 to 4, inflow 5 to 10, outflow 10 to 19
		// and reperfusion 20 to 39.
		for (int i = beginBaseline; i < m_endBaseLine; i++) { // baseline
			for (int j = 0; j < height; j++) { // y
				for (int k = 0; k < width; k++) { // x
					maps[j * width + k] += texture[i * width * height + j * width + k];

				}
			}
		}

		for (int j = 0; j < height; j++) { // y
			for (int k = 0; k < width; k++) { // x

				// The divisor is the number of baseline images; values 10, 11, 12 and 13 sum to 46
				// and give 46 / 4 = 11.
				maps[j * width + k] = maps[j * width + k] / (m_endBaseLine - beginBaseline);
			}
		}

		// Inflow includes the maximum image, hence the + 1 in its divisor: images 5 to 10 are 6
		// images.
		for (int i = m_endBaseLine; i <= m_maxPerf; i++) { // inflow
			for (int j = 0; j < height; j++) {

				for (int k = 0; k < width; k++) {

					maps[width * height + j * width + k] += texture[i * width * height + j * width + k];
				}
			}
		}

		for (int j = 0; j < height; j++) { //
			for (int k = 0; k < width; k++) {

				// The inflow average is stored in block 1, starting at width * height.
				maps[width * height + j * width + k] = maps[width * height + j * width + k]
						/ (m_maxPerf - m_endBaseLine + 1);

			}
		}

		// Outflow starts at the maximum image again, so that image counts in both inflow and
		// outflow; images 10 to 19 are 10 images.
		for (int i = m_maxPerf; i < m_beginReperfusion; i++) { // outflow

			for (int j = 0; j < height; j++) {

				for (int k = 0; k < width; k++) {

					maps[2 * width * height + j * width + k] += texture[i * width * height + j * width + k];

				}
			}
		}

		for (int j = 0; j < height; j++) {

			for (int k = 0; k < width; k++) {

				// Block 2 divisor is the outflow length, beginReperfusion - maxPerf.
				maps[2 * (width * height) + j * width + k] = maps[2 * (width * height) + j * width + k]
						/ (m_beginReperfusion - m_maxPerf);
			}
		}

		// Reperfusion runs to the last image of the full series, so texture must hold
		// getNumberOfImages() images; images 20 to 39 are 20 images.
		for (int i = m_beginReperfusion; i < m_imageSeriesData.getNumberOfImages(); i++) { // reperfusion

			for (int j = 0; j < height; j++) {

				for (int k = 0; k < width; k++) {

					maps[3 * width * height + j * width + k] += texture[i * width * height + j * width + k];

				}
			}
		}

		for (int j = 0; j < height; j++) {

			for (int k = 0; k < width; k++) {

				// Each divisor is an int count, and Java int division by zero throws
				// ArithmeticException, so every interval needs a non-zero length for the method to
				// finish.
				maps[3 * (width * height) + j * width + k] = maps[3 * (width * height) + j * width + k]
						/ (m_imageSeriesData.getNumberOfImages() - m_beginReperfusion);

			}

		}

		return maps;
	}

	/**
	 * Creates the frame on the event dispatch thread, as Swing requires, with a null parent, null
	 * series data, image stack mode and all four markers zero.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				new ImageStackTextureAnalyzerFrame(null, null, false, 0, 0, 0, 0).setVisible(true);
			}
		});
	}

	/**
	 * Computes the texture maps of the image stack and displays them in the single-slice
	 * and, for time series, the four-view panels.
	 */
	private void computeAndDisplayTextures(int minimumPixelValueRangeValue, int maximumPixelValueRangeValue, int xStatisticsPollingRange, int yStatisticsPollingRange, boolean computeCoocAlso)
	{
		// Both panels are emptied first so view indices restart at 0 and line up with the table
		// rows, which start empty at construction and are cleared by the recalculation handler
		// beforehand.
		m_multiDicomSliceView.removeAllViews();
		m_multiDicomSliceFourView.removeAllViews();
		
		// Compute statistic textures
		ImageTextureCalculator calc = new ImageTextureCalculator(m_imageSeriesData, minimumPixelValueRangeValue, maximumPixelValueRangeValue, xStatisticsPollingRange, yStatisticsPollingRange);
		
		// The calculator built above takes only the series, the pixel range and the window
		// arguments, with no scaling factors and no perfusion markers; each computeTexture call
		// names the map to produce, and the order of the calls fixes the view order.
		int[] texture = calc.computeTexture("Original image data");
		// The image size comes from file 0 and is used for every view, so the code treats all
		// images of the series as having that size.
		FileInfo finfo = m_imageSeriesData.getFileInfo(0);
		// addNewView makes the new view current, which the following getCurrentView calls rely on;
		// ORIGINAL becomes view 0 and gets no table row.
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "         ORIGINAL");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
				
		// The four-view images are derived from the same array before the next computeTexture call
		// replaces it.
		if(m_isImageTimeSeries)
		{
			// Generate the four views
			int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "         ORIGINAL");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
				
		// Create a difference image
		texture = calc.computeTexture("Raw difference");
		finfo = m_imageSeriesData.getFileInfo(0);
		// DIFFEREN becomes view 1 and is described by table row 0, named RAW.
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "         DIFFEREN");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
				
		if(m_isImageTimeSeries)
		{
			// Generate the four views
			int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "         DIFFEREN");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
		
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"RAW", true});
		
		// Create map found by averaging pixel values in the window
		texture = calc.computeTexture("Region average");
		// From here on each map adds one view and one row, so view n + 1 keeps pairing with row n.
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        AVERAGE ");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"AVERAGE", true});
				
		if(m_isImageTimeSeries)
		{
			// Generate the four views
			int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        AVERAGE ");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
				
		// Create map found by variance of the pixel values in the window
		texture = calc.computeTexture("Region variance");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        VARIANCE");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"VARIANCE", true});
				
		if(m_isImageTimeSeries)
		{
			// Generate the four views
			int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        VARIANCE");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
				
		// Create map found by computing standard deviation of the pixel values in the window
		texture = calc.computeTexture("Region standard deviation");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        STDEV___");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"ST. DEV.", true});
				
		if(m_isImageTimeSeries)
		{
			// Generate the four views
			int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        STDEV___");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
		
		// Create map found by computing skewness of the pixel values in the window
		texture = calc.computeTexture("Region skewness");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        SKEWNESS");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
	
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"SKEWNESS", true});
				
		if(m_isImageTimeSeries)
		{
			// Generate the four views
			int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        SKEWNESS");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
		
		// Create map found by computing kurtosis of the pixel values in the window
		texture = calc.computeTexture("Region kurtosis");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        KURTOSIS");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
				
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"KURTOSIS", true});

		if(m_isImageTimeSeries)
		{
			// Generate the four views
			int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        KURTOSIS");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
		
		// Create map found by computing "variance of the variance"
		texture = calc.computeTexture("Region variance of variance");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        VAVA____");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
				
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"VAR. OF VAR.", true});

		if(m_isImageTimeSeries)
		{
			// Generate the four views
			int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        VAVA____");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
		
		////////////////////////////////////////////
		// Compute texture maps on the results of the co-occurrence matrices
		////////////////////////////////////////////
		
		{
			// Contrast
			texture = calc.computeTexture("GLCM CON contrast");
			// The GLCM maps follow as views 8 to 17 and rows 7 to 16.
			m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CCON____");
			m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
			m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceView.getCurrentView().update(true);
			
			((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"GLCM CON", true});
		
			if(m_isImageTimeSeries)
			{
				// Generate the four views
				int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
				m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CCON____");
				m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
				m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
				m_multiDicomSliceFourView.getCurrentView().update(true);
			}

			// Dissimilarity
			texture = calc.computeTexture("GLCM DIS dissimilarity");
			m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CDIS____");
			m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
			m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceView.getCurrentView().update(true);
			
			((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"GLCM DIS", true});
		
			if(m_isImageTimeSeries)
			{
				// Generate the four views
				int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
				m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CDIS____");
				m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
				m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
				m_multiDicomSliceFourView.getCurrentView().update(true);
			}
			
			// Homogeneity
			texture = calc.computeTexture("GLCM HOM homogeneity");
			m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CHOM____");
			m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
			m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceView.getCurrentView().update(true);
			
			((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"GLCM HOM", true});
		
			if(m_isImageTimeSeries)
			{
				// Generate the four views
				int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
				m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CHOM____");
				m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
				m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
				m_multiDicomSliceFourView.getCurrentView().update(true);
			}
				
			// Angular second moment
			texture = calc.computeTexture("GLCM ASM angular second moment");
			m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CASM____");
			m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
			m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceView.getCurrentView().update(true);
			
			((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"GLCM ASM", true});
		
			if(m_isImageTimeSeries)
			{
				// Generate the four views
				int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
				m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CASM____");
				m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
				m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
				m_multiDicomSliceFourView.getCurrentView().update(true);
			}
				
			// Energy
			texture = calc.computeTexture("GLCM ENE energy");
			m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CENE____");
			m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
			m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceView.getCurrentView().update(true);
			
			((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"GLCM Energy", true});
		
			if(m_isImageTimeSeries)
			{
				// Generate the four views
				int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
				m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CENE____");
				m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
				m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
				m_multiDicomSliceFourView.getCurrentView().update(true);
			}
				
			// Max prob
			texture = calc.computeTexture("GLCM MAX maximum probability");
			m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CMAX____");
			m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
			m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceView.getCurrentView().update(true);
			
			((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"GLCM Max Probability", true});
		
			if(m_isImageTimeSeries)
			{
				// Generate the four views
				int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
				m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CMAX____");
				m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
				m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
				m_multiDicomSliceFourView.getCurrentView().update(true);
			}
				
			// Entropy
			texture = calc.computeTexture("GLCM ENT entropy");
			m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CENT____");
			m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
			m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceView.getCurrentView().update(true);
			
			((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"GLCM Entropy", true});
		
			if(m_isImageTimeSeries)
			{
				// Generate the four views
				int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
				m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CENT____");
				m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
				m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
				m_multiDicomSliceFourView.getCurrentView().update(true);
			}
				
			// Mean
			texture = calc.computeTexture("GLCM MEAN");
			m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CMEA____");
			m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
			m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceView.getCurrentView().update(true);
			
			((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"GLCM Mean", true});
		
			if(m_isImageTimeSeries)
			{
				// Generate the four views
				int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
				m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CMEA____");
				m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
				m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
				m_multiDicomSliceFourView.getCurrentView().update(true);
			}
				
			// Variance
			texture = calc.computeTexture("GLCM VARIANCE");
			m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CVAR____");
			m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
			m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceView.getCurrentView().update(true);
			
			((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"GLCM Variance", true});
		
			if(m_isImageTimeSeries)
			{
				// Generate the four views
				int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
				m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CVAR____");
				m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
				m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
				m_multiDicomSliceFourView.getCurrentView().update(true);
			}
				
			// Correlation
			texture = calc.computeTexture("GLCM CORRELATION");
			// CORRELATION is the last map, so each panel ends with 18 views and the table with 17
			// rows.
			m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CCOR____");
			m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
			m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceView.getCurrentView().update(true);
			
			((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object[] {"GLCM Correlation", true});
		
			if(m_isImageTimeSeries)
			{
				// Generate the four views
				int[] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(), finfo.getImageHeight());
				m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension(finfo.getImageWidth(), finfo.getImageHeight()), "        CCOR____");
				m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
				m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
				m_multiDicomSliceFourView.getCurrentView().update(true);
			}
				
		}
			
		// Layout is set once, after the last view has been added to each panel.
		m_multiDicomSliceView.setupLayout();
		m_multiDicomSliceFourView.setupLayout();
		// This registration is how ROI and mode events from both panels reach actionPerformed.
		m_multiDicomSliceView.addActionListener(this);
		m_multiDicomSliceFourView.addActionListener(this);
	}	

	//----------------------------------------------------------------------
	// Computes each texture map and shows it in the single view and, for time series, in the four-view panel
	private void normalizeAndComputeAndDisplayTextures(
			float  scalingFactorOriginalData,
			int    minimumPixelValueRangeValue,
			int    maximumPixelValueRangeValue,
			int    xStatisticsPollingRange,
			int	   yStatisticsPollingRange,
			boolean computeCoocAlso,
			boolean computeDifferenceImages
			)
	
	{
		
		//Clear the view
		m_multiDicomSliceView.removeAllViews();
		// Used by recalculation for image stacks, where computeDifferenceImages is false and the
		// time series flag is false, so every four-view block below is skipped and the difference
		// factor stays fixed at 1.
		m_multiDicomSliceFourView.removeAllViews();
		
		//============= Original Imagery =============================================
		ImageTextureCalculator calc = new ImageTextureCalculator(
				scalingFactorOriginalData,
				1f,
				m_imageSeriesData,
				minimumPixelValueRangeValue,
				maximumPixelValueRangeValue,
				xStatisticsPollingRange,
				yStatisticsPollingRange,
				computeCoocAlso,
				computeDifferenceImages,
				m_beginBaseLine,
				m_endBaseLine,
				m_maxPerf,
				m_beginReperfusion);
		// The calculator receives the stored original data factor, so after Force last
		// normalization with the default text every map is computed with factor 1.0.
		int [] texture =  calc.computeTexture("Original image data");
		FileInfo finfo = m_imageSeriesData.getFileInfo(0);
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
								         "         ORIGINAL");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		
		// Checked before every four-view block in this overload, unlike the eight-argument one.
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
									             "         ORIGINAL");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
		//=============================================================================

		//=============  Difference Image ============================================
		texture =  calc.computeTexture("Raw difference");
		finfo = m_imageSeriesData.getFileInfo(0);
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
				 "         DIFFEREN");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture, finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
								                 "         DIFFEREN");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
		//=============================================================================

		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"RAW", Boolean.valueOf(true)});	
		
		//============ Average Image ==================================================
		texture =  calc.computeTexture("Region average");
		// Here each map's table row is added right after its single view and before its four-view
		// block; that order does not affect the row to view pairing.
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
				     "        AVERAGE ");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"AVERAGE", Boolean.valueOf(true)});	
		
		if(m_isImageTimeSeries)
		{	
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());	
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
										         "        AVERAGE ");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	
		//============ Variance Image ==================================================
		texture =  calc.computeTexture("Region variance");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
						     "        VARIANCE");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"VARIANCE", Boolean.valueOf(true)});	
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
										         "        VARIANCE");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================
			
		//============ Standard Deviation Image ============================================
		texture =  calc.computeTexture("Region standard deviation");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
						     "        STDEV___");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"ST. DEV.", Boolean.valueOf(true)});
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
					                     "        STDEV___");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
		//====================================================================
		
		//============ Skewness  Image ==================================================
		texture =  calc.computeTexture("Region skewness");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
						     "        SKEWNESS");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"SKEWNESS", Boolean.valueOf(true)});
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
			                         "        SKEWNESS");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================
        
		//============ Kurtosis  Image ==================================================
		texture =  calc.computeTexture("Region kurtosis");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
						     "        KURTOSIS");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"KURTOSIS", Boolean.valueOf(true)});
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
			                         "        KURTOSIS");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================
		
		//============ Variance of Variance Image ==================================================
		texture =  calc.computeTexture("Region variance of variance");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
						     "        VAVA____");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"VAR. OF VAR.", Boolean.valueOf(true)});
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
			                         "        VAVA____");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================
		
		//============ Contrast Image ==================================================
		texture =  calc.computeTexture("GLCM CON contrast");
		// The GLCM maps follow in the same order as in computeAndDisplayTextures, so both methods
		// produce identical view and row indices.
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
						     "        CCON____");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"GLCM CON", Boolean.valueOf(true)});	
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
			                         "        CCON____");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================

		//============ Dissimilarity Image ==========================================================
		texture =  calc.computeTexture("GLCM DIS dissimilarity");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
				                         "        CDIS____");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"GLCM DIS", Boolean.valueOf(true)});	
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
			                                     "        CDIS____");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================
		
		//============ HOM Image ==================================================
		texture =  calc.computeTexture("GLCM HOM homogeneity");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
						     "        CHOM____");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"GLCM HOM", Boolean.valueOf(true)});	
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
			                         "        CHOM____");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================
		
		//============ ASM Image ==================================================
		texture =  calc.computeTexture("GLCM ASM angular second moment");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
						     "        CASM____");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"GLCM ASM", Boolean.valueOf(true)});
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
			                         "        CASM____");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================
	
		//============ Energy Image ==========================================================
		texture =  calc.computeTexture("GLCM ENE energy");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
				                         "        CENE____");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"GLCM Energy", Boolean.valueOf(true)});
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
			                                     "        CENE____");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================
		
		//============ Maximum Probability Image ==================================================
		texture =  calc.computeTexture("GLCM MAX maximum probability");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
						     "        CMAX____");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"GLCM Max Probability", Boolean.valueOf(true)});
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
			                         "        CMAX____");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================
		
		//============ Entropy Image ==========================================================
		texture =  calc.computeTexture("GLCM ENT entropy");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
				                         "        CENT____");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"GLCM Entropy", Boolean.valueOf(true)});
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
			                                     "        CENT____");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================
	
		//============ Mean Image ==========================================================
		texture =  calc.computeTexture("GLCM MEAN");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
				                         "        CMEA____");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"GLCM Mean", Boolean.valueOf(true)});
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
			                                     "        CMEA____");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================
		
		//============ Variance Image ==========================================================
		texture =  calc.computeTexture("GLCM VARIANCE");
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
				                         "        CVAR____");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"GLCM Variance", Boolean.valueOf(true)});
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
			                                     "        CVAR____");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================
		
		//============ Correlation Image ==========================================================
		texture =  calc.computeTexture("GLCM CORRELATION");
		// CORRELATION closes the list here as well, at view 17 and row 16.
		m_multiDicomSliceView.addNewView(m_imageSeriesData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
				                         "        CCOR____");
		m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(texture);
		m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
		m_multiDicomSliceView.getCurrentView().update(true);
		((DefaultTableModel)m_textureTypeSelectionTable.getModel()).addRow(new Object [] {"GLCM Correlation", Boolean.valueOf(true)});
		
		if(m_isImageTimeSeries)
		{
			int [] fourViewTextureMaps = computeFourViews(texture,finfo.getImageWidth(),finfo.getImageHeight());
			m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData, new Dimension (finfo.getImageWidth(),finfo.getImageHeight()),
			                                     "        CCOR____");
			m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(fourViewTextureMaps);
			m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
			m_multiDicomSliceFourView.getCurrentView().update(true);
		}
	    //==================================================================
		
		//Now setup layout for the current panel
		m_multiDicomSliceView.setupLayout();
		// Layout of the four-view panel is set even when it received no views.
		m_multiDicomSliceFourView.setupLayout();

		//Adds a listener
		m_multiDicomSliceView.addActionListener(this);
		
		//Adds a listener
		m_multiDicomSliceFourView.addActionListener(this);

	}

  private void normalizeAndComputeAndDisplayTextures(float scalingFactorOriginalData,
                                                     float scalingFactorDiffenceData,
                                                     int minimumPixelValueRangeValue,
                                                     int maximumPixelValueRangeValue,
                                                     int xStatisticsPollingRange,
                                                     int yStatisticsPollingRange,
                                                     boolean computeCoocAlso,
                                                     boolean computeDifferenceImages) {
    // Used by the constructor when markers are set and by recalculation for time series. Unlike
    // the other two methods it fills the four-view panel for every map without checking the time
    // series flag.
    m_multiDicomSliceView.removeAllViews();
    m_multiDicomSliceFourView.removeAllViews();
    FileInfo f;
    ImageTextureCalculator textureCalc;
    int[] textureValues;
    // Both scaling factors, both flags and the four markers go to the calculator, so a later
    // Normalize changes every map at once.
    textureCalc = new ImageTextureCalculator(scalingFactorOriginalData, scalingFactorDiffenceData,
                                             m_imageSeriesData,
                                             minimumPixelValueRangeValue, maximumPixelValueRangeValue, xStatisticsPollingRange,
                                             yStatisticsPollingRange, computeCoocAlso, computeDifferenceImages,
                                             m_beginBaseLine, m_endBaseLine, m_maxPerf, m_beginReperfusion);
    // The difference factor is only logged for time series; it is passed to the calculator either
    // way.
    if (m_isImageTimeSeries) {
      System.out.println("Also normalizing difference images with factor " + scalingFactorDiffenceData);
    }
    // ORIGINAL again becomes view 0 with no table row.
    textureValues = textureCalc.computeTexture("Original image data");
    f = m_imageSeriesData.getFileInfo(0);
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "         ORIGINAL");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    // textureValues now holds the four phase averages; reusing the variable works because the
    // single view was already given the previous array and the next computeTexture call replaces
    // it.
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "         ORIGINAL");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    // The image size from file 0 is read again and is unchanged.
    textureValues = textureCalc.computeTexture("Raw difference");
    f = m_imageSeriesData.getFileInfo(0);
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "         DIFFEREN");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "         DIFFEREN");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"RAW", true});
    // In this overload the AVERAGE row is added before the four-view block, as in the
    // seven-argument method.
    textureValues = textureCalc.computeTexture("Region average");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        AVERAGE ");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"AVERAGE", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        AVERAGE ");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("Region variance");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        VARIANCE");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    // Only the VARIANCE view in this overload gets setNordicScaleFactor(1.0f), set after its
    // pixels and before it is displayed.
    m_multiDicomSliceView.getCurrentView().setNordicScaleFactor(1.0f);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"VARIANCE", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        VARIANCE");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("Region standard deviation");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        STDEV___");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"ST. DEV.", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        STDEV___");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("Region skewness");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        SKEWNESS");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"SKEWNESS", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        SKEWNESS");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("Region kurtosis");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        KURTOSIS");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"KURTOSIS", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        KURTOSIS");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("Region variance of variance");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        VAVA____");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"VAR. OF VAR.", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        VAVA____");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    /**
     * GLCM textures here
     */
    textureValues = textureCalc.computeTexture("GLCM CON contrast");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        CCON____");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"GLCM CON", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        CCON____");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("GLCM DIS dissimilarity");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        CDIS____");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"GLCM DIS", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        CDIS____");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("GLCM HOM homogeneity");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        CHOM____");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"GLCM HOM", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        CHOM____");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("GLCM ASM angular second moment");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        CASM____");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"GLCM ASM", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        CASM____");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("GLCM ENE energy");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        CENE____");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"GLCM Energy", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        CENE____");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("GLCM MAX maximum probability");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        CMAX____");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"GLCM Max Probability", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        CMAX____");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("GLCM ENT entropy");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        CENT____");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"GLCM Entropy", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        CENT____");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("GLCM MEAN");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        CMEA____");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"GLCM Mean", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        CMEA____");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("GLCM VARIANCE");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        CVAR____");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"GLCM Variance", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        CVAR____");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    // CORRELATION is the last map: view 17 and row 16, giving 18 views per panel and 17 table
    // rows.
    textureValues = textureCalc.computeTexture("GLCM CORRELATION");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        CCOR____");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"GLCM Correlation", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        CCOR____");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    // call after adding the views
    m_multiDicomSliceView.setupLayout();
    // Both panels are laid out only after their final view has been added.
    m_multiDicomSliceFourView.setupLayout();
    // register this frame as listener of both views
    m_multiDicomSliceView.addActionListener(this);
    // After this, polygon and mode events from the four-view panel reach actionPerformed.
    m_multiDicomSliceFourView.addActionListener(this);
  }

}
