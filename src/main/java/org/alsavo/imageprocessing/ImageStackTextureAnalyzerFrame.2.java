package org.alsavo.imageprocessing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import org.alsavo.dicom.MultiDicomSliceView;

/**
 * Swing window for analysing textures over an image stack: settings tabs on the left, slice views
 * on the right, database and diagnosis controls along the bottom. The controls built here each get
 * their own anonymous listener that forwards to a named handler method.
 */
public class ImageStackTextureAnalyzerFrame extends JFrame implements ActionListener{

    // GENERATED CODE.
    private void initComponents(){//GEN-BEGIN:initComponents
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

        // Closing the window disposes only this frame and does not end the application.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The outer vertical scroll bar is always shown, so the content width does not jump when
        // the bar would otherwise appear.
        jScrollPane2.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        jPanel1.setMaximumSize(new java.awt.Dimension(885, 600));
        jPanel1.setPreferredSize(new java.awt.Dimension(885, 600));
        // Clicking the panel does not pull keyboard focus onto it.
        jPanel1.setRequestFocusEnabled(false);
        // 270 px leaves room on the left for the tab pane, which is laid out at 275 px wide.
        jSplitPane1.setDividerLocation(270);
        jSplitPane1.setMaximumSize(new java.awt.Dimension(500, 500));
        jSplitPane1.setPreferredSize(new java.awt.Dimension(851, 991));
        jPanel3.setBorder(BorderFactory.createEtchedBorder());
        // The table starts with no rows; texture names and their use flags are filled in
        // elsewhere.
        m_textureTypeSelectionTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Texture name", "Use in analysis"
            }
        ) {
            // Column 1 reports Boolean, so the table draws and edits it as a check box; column 0
            // stays plain text. The array must have one entry per column name above, or asking for
            // a further column's class throws ArrayIndexOutOfBoundsException.
            Class[] types = new Class [] {
                String.class, Boolean.class
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        jScrollPane3.setViewportView(m_textureTypeSelectionTable);

        // Y_AXIS stacks children in the order they are added: minimum slider, maximum slider, then
        // the Apply button.
        jPanel10.setLayout(new javax.swing.BoxLayout(jPanel10, javax.swing.BoxLayout.Y_AXIS));

        // The title marks the slider value as percent over the default 0 to 100 range; the major
        // tick spacing of 25 puts labels at 0, 25, 50, 75 and 100.
        jPanel14.setBorder(BorderFactory.createTitledBorder("Minimum [%]"));
        m_minimumIntensityThressholdSlider.setMajorTickSpacing(25);
        m_minimumIntensityThressholdSlider.setMinorTickSpacing(5);
        m_minimumIntensityThressholdSlider.setPaintLabels(true);
        m_minimumIntensityThressholdSlider.setPaintTicks(true);
        // The value is set before the change listener is attached, so setting it during
        // construction never reaches the handler.
        m_minimumIntensityThressholdSlider.setValue(0);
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
        // Set before the listener is attached for the same reason. Like the minimum slider, this
        // uses the default JSlider range 0 to 100, which the "[%]" title reads as percent.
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

        // Stacked top to bottom in add order: display properties first, then computation
        // parameters.
        jPanel5.setLayout(new javax.swing.BoxLayout(jPanel5, javax.swing.BoxLayout.Y_AXIS));

        jPanel7.setBorder(BorderFactory.createTitledBorder("Global image display properties"));
        // Entries are strings, so whoever reads the selection has to parse them as numbers; they
        // run from 0.25 to 4.0, and each one doubles the one before it.
        m_imageZoomFactorComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "0.25", "0.50", "1.0", "2.0", "4.0" }));
        // Index 2 is "1.0". It is selected before the action listener is attached, so the zoom
        // handler does not run during construction.
        m_imageZoomFactorComboBox.setSelectedIndex(2);
        m_imageZoomFactorComboBox.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent evt){
                m_imageZoomFactorComboBoxActionPerformed(evt);
            }
        });

        jLabel1.setText("Zoom factor");
        jLabel2.setText("Color table");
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

        // Synchronized views start on. The check box is selected before its listener is added, so
        // the handler does not see this initial state.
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

        // Stacked in add order: local statistic range, ROI normalization, forced normalization
        // constant.
        jPanel12.setLayout(new javax.swing.BoxLayout(jPanel12, javax.swing.BoxLayout.Y_AXIS));

        jPanel8.setBorder(BorderFactory.createTitledBorder("Local statistic range"));
        jLabel3.setText("Pixel range X");
        // Window sizes are kept as strings, "3" to "9"; the selected item has to be parsed before
        // use. Neither combo box has a listener, so a change takes effect only when the values are
        // read.
        m_xLocalStatisticsSizeComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "3", "5", "7", "9" }));
        // Index 1 is "5".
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
        // Free text with no input filter. Anything typed here, including non-numbers, reaches
        // whatever parses it.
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

        m_maximumPixelValueSlider.setMajorTickSpacing(25);
        m_maximumPixelValueSlider.setMinorTickSpacing(5);
        m_maximumPixelValueSlider.setPaintLabels(true);
        m_maximumPixelValueSlider.setPaintTicks(true);
        // Snaps to the minor ticks, so the maximum only takes multiples of 5 between 0 and 100.
        m_maximumPixelValueSlider.setSnapToTicks(true);
        m_maximumPixelValueSlider.setValue(100);
        jPanel13.add(m_maximumPixelValueSlider);

        // Added after the maximum slider, so it is drawn below it. It has no snapping, and neither
        // slider in this panel has a listener, so their values are read only when some other code
        // asks for them.
        m_minumumPixelValueSlider.setMajorTickSpacing(25);
        m_minumumPixelValueSlider.setMinorTickSpacing(5);
        m_minumumPixelValueSlider.setPaintLabels(true);
        m_minumumPixelValueSlider.setPaintTicks(true);
        // Starts at 5, while the maximum starts at 100.
        m_minumumPixelValueSlider.setValue(5);
        jPanel13.add(m_minumumPixelValueSlider);

        jPanel11.add(jPanel13);

        jPanel5.add(jPanel11);

        jTabbedPane1.addTab("General", jPanel5);

        // Index 1 is the "General" tab. This call has to come after both addTab calls; moved above
        // the second one, the index would be out of range and the call would throw.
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
        // Registered before any tab is added, so adding the first tab below, which makes that tab
        // selected, can already fire this listener while the frame is still being built; the
        // handler has to cope with that early call.
        m_textureMapsViewingTabbedPane.addChangeListener(new javax.swing.event.ChangeListener(){
            public void stateChanged(ChangeEvent evt){
                m_textureMapsViewingTabbedPaneStateChanged(evt);
            }
        });

        GroupLayout m_multiDicomSliceViewLayout = new GroupLayout(m_multiDicomSliceView);
        m_multiDicomSliceView.setLayout(m_multiDicomSliceViewLayout);
        // This layout holds only a stretchable gap, so the empty view asks for 870 x 935 px and
        // grows with the tab. No child components are placed through this layout.
        m_multiDicomSliceViewLayout.setHorizontalGroup(m_multiDicomSliceViewLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 870, Short.MAX_VALUE)
        );
        m_multiDicomSliceViewLayout.setVerticalGroup(m_multiDicomSliceViewLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 935, Short.MAX_VALUE)
        );
        // Tab 0 is the time-series view and tab 1 is the time-averaged view; code that goes by tab
        // index depends on this order.
        m_textureMapsViewingTabbedPane.addTab("Time series view", m_multiDicomSliceView);

        GroupLayout m_multiDicomSliceFourViewLayout = new GroupLayout(m_multiDicomSliceFourView);
        m_multiDicomSliceFourView.setLayout(m_multiDicomSliceFourViewLayout);
        m_multiDicomSliceFourViewLayout.setHorizontalGroup(m_multiDicomSliceFourViewLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 870, Short.MAX_VALUE)
        );
        m_multiDicomSliceFourViewLayout.setVerticalGroup(m_multiDicomSliceFourViewLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 935, Short.MAX_VALUE)
        );
        m_textureMapsViewingTabbedPane.addTab("Time averaged view", m_multiDicomSliceFourView);

        // The tabbed pane sits in a scroll pane whose bars are always shown, so slice views larger
        // than the viewport scroll instead of being clipped.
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

        // Toolbar buttons show a rollover highlight when the mouse is over them.
        m_textureManipulationToolBar.setRollover(true);
        jPanel2.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // LINE_AXIS lays the panels out left to right in add order, databases then diagnosis.
        jPanel2.setLayout(new javax.swing.BoxLayout(jPanel2, javax.swing.BoxLayout.LINE_AXIS));

        jPanel19.setBorder(BorderFactory.createTitledBorder("Databases"));
        m_addCaseToCADdBaseButton.setText("Add case to DBase");
        m_addCaseToCADdBaseButton.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent evt){
                m_addCaseToCADdBaseButtonActionPerformed(evt);
            }
        });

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
        // Horizontally the two branches also overlap, so jPanel2 and the toolbar/jPanel1 column
        // all span the full width.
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
        // Both children sit in one parallel group, so they are not stacked; they stay apart only
        // because of the gaps. jPanel2 is pinned to the bottom behind a gap of at least 1076 px,
        // while the toolbar (42) and jPanel1 (1015) take 1057 px plus small default gaps from the
        // top. Shrinking that 1076 gap, or growing either height, makes them overlap.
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
        // The whole form lives in a scroll pane, so on screens smaller than the roughly 1200 x
        // 1230 px layout it scrolls.
        jScrollPane2.setViewportView(jPanel18);

        // Center of the content pane's default BorderLayout, so the scroll pane takes all of the
        // frame's space.
        getContentPane().add(jScrollPane2, java.awt.BorderLayout.CENTER);

        // Must come after every layout above is set, because the frame's size is worked out from
        // the preferred sizes they give.
        pack();
    }//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton m_addCaseToCADdBaseButton;
    private JButton m_addTissueDBButton;
    private JButton m_applyThresholdingButton;
    /**
     * The field is a raw JComboBox, while its model holds String items, so the selected item has
     * to be cast to String.
     */
    private JComboBox m_colorTableSelectionComboBox;
    private JButton m_diagnoseButton;
    private JComboBox m_diagnoseTestAlternative_A_ComboBox;
    private JComboBox m_diagnoseTestAlternative_B_ComboBox;
    private JComboBox m_diagnosis2Dbase_ComboBox;
    private JButton m_forceLastNormalizationButton;
    /**
     * The selected item is a zoom string such as "1.0".
     */
    private JComboBox m_imageZoomFactorComboBox;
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
    /**
     * The selected item is one of "3", "5", "7" or "9", and the same holds for the Y box below.
     */
    private JComboBox m_xLocalStatisticsSizeComboBox;
    private JComboBox m_yLocalStatisticsSizeComboBox;
    // End of variables declaration//GEN-END:variables

}
