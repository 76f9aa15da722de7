package org.alsavo.imageprocessing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;
import org.alsavo.dicom.DicomSliceCanvasPolyDraw;
import org.alsavo.dicom.MultiDicomSliceView;
import org.alsavo.lib.Dialogs;
import org.alsavo.lib.EnterStringFrame;
import org.alsavo.settings.GlobalSettings;

import rcaller.RCaller;
import rcaller.RCode;

/**
 * A frame for computing texture maps on an image stack. From here the user normalizes, thresholds
 * and exports ROIs, and classifies a region with a random forest run in R.
 */
public class ImageStackTextureAnalyzerFrame extends JFrame implements ActionListener {
    private JComboBox m_colorTableSelectionComboBox;
    private JComboBox m_diagnoseTestAlternative_A_ComboBox;
    private JComboBox m_diagnoseTestAlternative_B_ComboBox;
    private JComboBox m_diagnosis2Dbase_ComboBox;
    private JComboBox m_imageZoomFactorComboBox;
    private JTextField m_lastNormFactorTextField;
    private JSlider m_maximumIntensityThressholdSlider;
    private JSlider m_maximumPixelValueSlider;
    private JSlider m_minimumIntensityThressholdSlider;
    private JSlider m_minumumPixelValueSlider;
    private MultiDicomSliceView m_multiDicomSliceFourView;
    private MultiDicomSliceView m_multiDicomSliceView;
    private JCheckBox m_showScaleCheckBox;
    private JCheckBox m_synchronizedViewsCheckBox;
    private JTable m_textureTypeSelectionTable;
    private JCheckBox m_verboseCheckBox;
    private JComboBox m_xLocalStatisticsSizeComboBox;
    private JComboBox m_yLocalStatisticsSizeComboBox;

    private boolean m_isImageTimeSeries = false;
    private int m_beginBaseLine;
    private int m_endBaseLine;
    private int m_maxPerf;
    private int m_beginReperfusion;
    private float m_scalingFactorOriginalValues = -1;    
    /**
     * A factor of 1 leaves difference images unscaled until a time-series normalization sets it.
     */
    private float m_scalingFactorDifferenceImageTimeSeries = 1;
    private EnterStringFrame stringEnterframe;
    private MultiDicomSliceView m_selectedMultiDicomSliceView;
    private int m_selectedMultiDicomSliceViewTabNumber = 0;

    private void m_forceLastNormalizationButtonActionPerformed(ActionEvent evt) {
        // The text must parse as a float, or a NumberFormatException is thrown and the factor
        // stays unchanged.
        m_scalingFactorOriginalValues = new Float( m_lastNormFactorTextField.getText() );
        m_recalculateTexturesButtonActionPerformed( null );
    }     

    private void m_normalizeButtonActionPerformed(ActionEvent evt) {
        // Normalizing on slice 0 returns the factor used for all later texture recomputation.
        m_scalingFactorOriginalValues = m_multiDicomSliceView.normalize( 0 ) ;
        if( m_isImageTimeSeries ){               
            // For time series, a second factor is derived from the baseline end, the maximum
            // perfusion and the reperfusion start.
            m_scalingFactorDifferenceImageTimeSeries = m_multiDicomSliceView.getNormalizeOnTimeSeriesFactor( m_endBaseLine, m_maxPerf, m_beginReperfusion );            
        }    
        SCANalyzeDefaults defs = SCANalyzeDefaults.getInstance();
        defs.load();
        // The stored property is read after normalizing and is only displayed here, so it can be
        // forced again later.
        String lastNormalizationFactor = defs.getProperty("Last used DTPA normalization factor");        
        
        m_lastNormFactorTextField.setText( lastNormalizationFactor );
        m_recalculateTexturesButtonActionPerformed( null );        
    }
    
    private void m_writeROIInformationButtonActionPerformed(ActionEvent evt) {
        // Only the complete, full-sized information !!!
        if( !m_isImageTimeSeries ){
            m_selectedMultiDicomSliceView.saveAllROIInformationToFile();
        }
        else{
            // The zoom is set to 1.0 so the saved ROI data is full-sized, and the previous zoom is
            // restored afterwards.
            float oldZoom = m_selectedMultiDicomSliceView.getGlobalZoomFactor();
            m_selectedMultiDicomSliceView.setGlobalZoomFactor(1.0f);
            m_selectedMultiDicomSliceView.saveAllROIInformationToFile(m_verboseCheckBox.isSelected(), m_beginBaseLine, m_endBaseLine, m_maxPerf, m_beginReperfusion );
            m_selectedMultiDicomSliceView.setGlobalZoomFactor(oldZoom);
        }
    }

    private void m_recalculateTexturesButtonActionPerformed(ActionEvent evt) {
        // Remove all rows from texture table -> all textures will be re-calculated
        for( int i = m_textureTypeSelectionTable.getRowCount(); i > 0 ; i-- ){
            ((DefaultTableModel)m_textureTypeSelectionTable.getModel()).removeRow( i-1 );
        }

        // A factor of -1 means no normalization has been applied yet, so textures are computed
        // from raw pixel values. Any other value, whether set by normalizing or forced from the
        // text field, switches to the normalizing path.
        if ( m_scalingFactorOriginalValues == -1 ){
            // Combo box index 0 corresponds to a local statistics size of 1, so the selected index
            // is shifted by one.
            computeAndDisplayTextures( m_minumumPixelValueSlider.getValue(), m_maximumPixelValueSlider.getValue(), m_xLocalStatisticsSizeComboBox.getSelectedIndex() + 1, m_yLocalStatisticsSizeComboBox.getSelectedIndex() + 1, true );            
        }
        else{
            System.out.println( "m_scalingFactor : " + m_scalingFactorOriginalValues );
            System.out.println( "m_scalingFactorDifferenceImageTimeSeries : " + m_scalingFactorDifferenceImageTimeSeries );
            
            // Time series pass the second factor and set the final flag to true, while single
            // images pass false.
            if( !m_isImageTimeSeries ){
                normalizeAndComputeAndDisplayTextures( m_scalingFactorOriginalValues, m_minumumPixelValueSlider.getValue(), m_maximumPixelValueSlider.getValue(), m_xLocalStatisticsSizeComboBox.getSelectedIndex() + 1, m_yLocalStatisticsSizeComboBox.getSelectedIndex() + 1, true, false );
            }
            else{
                normalizeAndComputeAndDisplayTextures( m_scalingFactorOriginalValues, m_scalingFactorDifferenceImageTimeSeries, m_minumumPixelValueSlider.getValue(), m_maximumPixelValueSlider.getValue(), m_xLocalStatisticsSizeComboBox.getSelectedIndex() + 1, m_yLocalStatisticsSizeComboBox.getSelectedIndex() + 1, true, true );                
             }
        }
    }

    private void m_applyThresholdingButtonActionPerformed(ActionEvent evt) {
        int[] selectedTextures = m_textureTypeSelectionTable.getSelectedRows();
            for( int i = 0 ; i < selectedTextures.length; i ++ ){
                // Selected table row i is used as view index i, so the table rows must stay in the
                // same order as the views.
                DicomSliceCanvasPolyDraw pd = m_multiDicomSliceView.getView( selectedTextures[i] );
                pd.applyThressholdingAndShowAsVolumeAsOverlay( m_minimumIntensityThressholdSlider.getValue(), m_maximumIntensityThressholdSlider.getValue() );
            }
    }

    private void m_maximumIntensityThressholdSliderStateChanged(ChangeEvent evt) {
        // Thresholding is applied only once the slider is released, not on every intermediate drag
        // value.
        if( !m_maximumIntensityThressholdSlider.getValueIsAdjusting() ){
            System.out.println( "Slider changed: " + m_maximumIntensityThressholdSlider.getValue() );
            int[] selectedTextures = m_textureTypeSelectionTable.getSelectedRows();
            for( int i = 0 ; i < selectedTextures.length; i ++ ){
                DicomSliceCanvasPolyDraw pd = m_multiDicomSliceView.getView( selectedTextures[i] );
                pd.applyThressholdingAndShowAsVolumeAsOverlay( m_minimumIntensityThressholdSlider.getValue(), m_maximumIntensityThressholdSlider.getValue() );
            }
        }
    }

    private void m_minimumIntensityThressholdSliderStateChanged(ChangeEvent evt) {
        // The same release-only rule as for the maximum slider. Both bounds are read on every
        // change.
        if( !m_minimumIntensityThressholdSlider.getValueIsAdjusting() ){
            System.out.println( "Slider changed: " + m_minimumIntensityThressholdSlider.getValue() );
            int[] selectedTextures = m_textureTypeSelectionTable.getSelectedRows();
            for( int i = 0 ; i < selectedTextures.length; i ++ ){
                DicomSliceCanvasPolyDraw pd = m_multiDicomSliceView.getView( selectedTextures[i] );
                pd.applyThressholdingAndShowAsVolumeAsOverlay( m_minimumIntensityThressholdSlider.getValue(), m_maximumIntensityThressholdSlider.getValue() );
            }
        }
    }

    private void m_addCaseToCADdBaseButtonActionPerformed(ActionEvent evt) {
        if( !m_isImageTimeSeries ){
            String tissue_type = (String)m_diagnosis2Dbase_ComboBox.getSelectedItem(); 
            // The same zoom reset as in the ROI export, so the database entries do not depend on
            // the zoom currently shown.
            float oldZoom = m_multiDicomSliceView.getGlobalZoomFactor();
            m_multiDicomSliceView.setGlobalZoomFactor(1.0f);
            m_multiDicomSliceView.saveAllROIInformationToCAD_dBase_File( tissue_type, false, false );            
            m_multiDicomSliceView.saveAllROIInformationToCAD_dBase_File_1_Entry_Per_Patient( tissue_type, false, false );                        
            m_multiDicomSliceView.setGlobalZoomFactor(oldZoom);            
        }
        else{
            String tissue_type = (String)m_diagnosis2Dbase_ComboBox.getSelectedItem(); 
            float oldZoom = m_multiDicomSliceFourView.getGlobalZoomFactor();
            m_multiDicomSliceFourView.setGlobalZoomFactor(1.0f);

            m_multiDicomSliceFourView.saveAllROIInformationToCAD_dBase_File_ForTimeSeries( tissue_type, false, false );            
            m_multiDicomSliceFourView.saveAllROIInformationToCAD_dBase_File_1_Entry_Per_Patient( tissue_type, false, false );                        

            m_multiDicomSliceFourView.setGlobalZoomFactor(oldZoom);                        
        }         
    }

    private void m_addTissueDBButtonActionPerformed(ActionEvent evt) {
        String path = System.getProperty("user.home") + System.getProperty("file.separator") + "CAD_dbases_all";
        stringEnterframe = null;
        // A new frame is created on each click, and the entered label comes back through this
        // frame's actionPerformed.
        stringEnterframe = new EnterStringFrame( this,  "New tissue type DBase", "new tissue", "Add new tissue label");
        stringEnterframe.addActionListener( this );
    }

    private void m_diagnoseButtonActionPerformed(ActionEvent evt) {
        if( !m_isImageTimeSeries ){
            // First check if a ROI has been drawn
            int numberOfROIs = m_multiDicomSliceView.getCurrentSliceCanvasPolyDraw().getRegionNames().length;
            // Exactly one region is required. Zero or several regions fall through to the message
            // below.
            if( numberOfROIs == 1 ){
                // Also check if two alternatives are different !!!!
                String diagnoseA = (String)m_diagnoseTestAlternative_A_ComboBox.getSelectedItem();
                String diagnoseB = (String)m_diagnoseTestAlternative_B_ComboBox.getSelectedItem();
                // Two identical alternatives would give the forest a single class to train on.
                if( diagnoseA.compareTo( diagnoseB ) != 0 ){
                    // Save ROI information to the "to_predict" entry
                    float oldZoom = m_multiDicomSliceView.getGlobalZoomFactor();
                    m_multiDicomSliceView.setGlobalZoomFactor(1.0f);
                    // The current ROI is written as the "to_predict" entry that the R script reads
                    // as data to classify.
                    m_multiDicomSliceView.saveAllROIInformationToCAD_dBase_File_1_Entry_Per_Patient( "to_predict", true, true );                    
                    m_multiDicomSliceView.setGlobalZoomFactor(oldZoom);            
                    
                    // Now all information is stored in a datafile, so Rcaller can take over here !!
                    String input_path = System.getProperty("user.home") + System.getProperty("file.separator") + "CAD" + System.getProperty("file.separator") + "CAD_dbases_1_i_pp" + System.getProperty("file.separator");
                    String output_path = System.getProperty("user.home") + System.getProperty("file.separator") + "CAD" + System.getProperty("file.separator") + "CAD_stats" + System.getProperty("file.separator");
                    
                    // Every time the last two alternatives selected by the user, are combined into one data_file.
                    File stats = new File( output_path );
                    // mkdir creates only the last directory, so the CAD folder must already exist
                    // for CAD_stats to be created.
                    if(!stats.exists()){
                        stats.mkdir();
                    }

                    String fileNameAlternative_A = (String)m_diagnoseTestAlternative_A_ComboBox.getSelectedItem() + "_1_inst_pp.txt";
                    String fileNameAlternative_B = (String)m_diagnoseTestAlternative_B_ComboBox.getSelectedItem() + "_1_inst_pp.txt";
                    String alternativeA = (String)m_diagnoseTestAlternative_A_ComboBox.getSelectedItem();
                    String alternativeB = (String)m_diagnoseTestAlternative_B_ComboBox.getSelectedItem();
    
                    // The file names share a suffix, so this holds exactly when the two
                    // alternatives differ.
                    if( fileNameAlternative_A.compareTo( fileNameAlternative_B ) != 0 ){
                        String filename[] = { input_path + fileNameAlternative_A, input_path + fileNameAlternative_B};
    
                        try{
                           // Create file 
                           File file = new File( output_path + "stats.csv");
                           File file_new = null;
                           // stats.csv is recreated on every diagnosis, so it holds only the two
                           // alternatives chosen this time.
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
                           FileWriter output = new FileWriter(file); 
     
                            String line = null;
                            boolean first_time = true;
                            
                            for (int i=0; i < filename.length; i++) {
                                BufferedReader objBufferedReader = new BufferedReader(new FileReader( filename[i] ));

                                int counter = 0;
                                while ((line = objBufferedReader.readLine()) != null) {
                                    // Write line to CSV file, but remove all space characters, as R
                                    // is not able to parse them...
                                    line = line.replace( " ", "" );
                                    
                                    // Only the first line of the first file that has any lines is
                                    // kept as the header. The first line of every later file is
                                    // dropped, so both files must share the same column layout. If
                                    // the first file is empty, the second file supplies the
                                    // header.
                                    if(counter !=0 && !first_time){                                                         
                                        output.write( (line + "\n"));
                                    }
                                    if(counter ==0 && first_time){
                                        output.write( (line + "\n"));
                                        // Header is only written once !!
                                        first_time = false;
                                    }
                                    counter++;
                                }
                                objBufferedReader.close();
                           }
                            //Close common output stream
                            output.close();
                        }
                        catch(Exception e){
                           System.out.println("IO-error while creating R-input datafile");
                           e.printStackTrace();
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
           
                        RCaller r_caller = new RCaller();
                        boolean isLinux = System.getProperty("os.name").compareTo("Linux") == 0;
                        r_caller.setRscriptExecutable( GlobalSettings.getInstance().getRExecutable() );
                        String separator = (isLinux) ? "/" : "\\\\";

                        // Clean up R code
                        r_caller.cleanRCode();
                        RCode r_code = new RCode();

                        // import libraries
                        r_code.R_require("randomForest");
                        r_code.R_require("lattice");
                        r_code.R_require("Hmisc");
                        r_code.R_require("party");
                        r_code.R_require("graphics");
                        r_code.R_require("Runiversal"); 

                        // Read both the training data and the data to_predict (R accepts forward slashes on every platform)
                        r_code.addRCode( "class_data <- read.csv( \"" + output_path.replace("\\", "/") + "stats.csv\", sep=\",\")");
                        r_code.addRCode( "to_predict_data <- read.csv( \"/home/user/CAD/CAD_entry_2_predict/to_predict.txt\", sep=\",\")"); 

                        // Only select data from the two alternatives, selected by the user                                  
                        r_code.addRCode( "all_data_alternative_a <- droplevels( subset( class_data, tissue_type==\"" + alternativeA + "\" ) )");
                        r_code.addRCode( "all_data_alternative_b <- droplevels( subset( class_data, tissue_type==\"" + alternativeB + "\" ) )");
                        r_code.addRCode( "all_data <- rbind( all_data_alternative_a, all_data_alternative_b )");

                        r_code.addRCode( "tissue_labels <- all_data[, 1]");
                        // Columns 44 to 76 (33 columns) are the numeric features. The to_predict
                        // table below must use the same positions, or the prediction is made on
                        // mismatched columns.
                        r_code.addRCode( "all_numeric_data <- all_data[,c(44:76)]");
                        
                        // Select the same columns as in the training set
                        r_code.addRCode( "all_numeric_to_predict_data <- to_predict_data[,c(44:76)]");                        

                        // A fixed seed makes the forest, and therefore the diagnosis, repeatable
                        // for the same input.
                        r_code.addRCode( "set.seed(72)");
                        r_code.addRCode( "ranFor_class.rf <- randomForest( y=tissue_labels, x=all_numeric_data, importance=TRUE, proximity=TRUE, replace=TRUE )");
                        r_code.addRCode( "diagnosis <- predict( ranFor_class.rf, newdata=all_numeric_to_predict_data )");

                        r_code.addRCode( "levelsarr <- levels(diagnosis)" );
                        // The prediction is a factor, so its integer codes are mapped back to
                        // level names so the parser can return strings.
                        r_code.addRCode( "diagnosis_string <- c(levelsarr[diagnosis])" );
                        r_code.addRCode( "diagnosis_arr <- c(diagnosis)" );
                        r_code.addRCode( "print( ranFor_class.rf )");
                        r_code.addRCode( "round( importance( ranFor_class.rf ), 2 )");

                        r_code.addRCode( "par(mfrow=c(2,2))");                            
                    
                        // Plot commands are recorded between startPlot and endPlot. The images
                        // exist only after the R run, so they are fetched and shown after it.
                        plotFileMSD = r_code.startPlot();
                        r_code.addRCode( "MDSplot( ranFor_class.rf, tissue_labels )");
                        r_code.endPlot();                        
    
                        varImpPlotFile = r_code.startPlot();
                        r_code.addRCode( "varImpPlot(ranFor_class.rf)");
                        r_code.endPlot();                        

                        r_caller.setRCode(r_code);
                        // Run the program and parse the results
                        r_caller.runAndReturnResult("diagnosis_string");
                        System.out.println( r_caller.getParser().getXMLFileAsString() );
                        // Only diagnosis_string is requested from R. Element 0 is the prediction
                        // for the first row of the to_predict data.
                        String [] diagnosis = r_caller.getParser().getAsStringArray("diagnosis_string");
                        Dialogs.messageBox(this, "The most likely diagnosis for this patient is : " + diagnosis[0] );

                        plotImageMSD = r_code.getPlot(plotFileMSD);
                        r_code.showPlot(plotFileMSD);

                        varImpPlot = r_code.getPlot(varImpPlotFile);
                        r_code.showPlot(varImpPlotFile);
                    }
                    catch(IOException err){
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

    private void m_synchronizedViewsCheckBoxActionPerformed(ActionEvent evt) {
        if( m_synchronizedViewsCheckBox.isSelected() ){                
            m_multiDicomSliceView.enableSyncedDisplayMode();    
        }
        else{
            m_multiDicomSliceView.disableSyncedDisplayMode(); 
        }
    }

    private void m_showScaleCheckBoxActionPerformed(ActionEvent evt) {
        m_multiDicomSliceView.showImagePixelScales( m_showScaleCheckBox.isSelected() );
        m_multiDicomSliceFourView.showImagePixelScales( m_showScaleCheckBox.isSelected() );        
    }

    private void m_colorTableSelectionComboBoxActionPerformed(ActionEvent evt) {
        int useColorTable = m_colorTableSelectionComboBox.getSelectedIndex();        
        // Only indices 0 to 2 are forwarded. Any other index leaves both views unchanged.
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

    private void m_imageZoomFactorComboBoxActionPerformed(ActionEvent evt) {
        // The selected item is converted through its string form, so every entry must be numeric.
        float zoomFactor = new Float( ""+ m_imageZoomFactorComboBox.getSelectedItem() );
        m_multiDicomSliceView.setGlobalZoomFactor(zoomFactor);                                            
        m_multiDicomSliceFourView.setGlobalZoomFactor(zoomFactor);                                            
    }

    private void m_textureMapsViewingTabbedPaneStateChanged(ChangeEvent evt) {
        JTabbedPane sourceTabbedPane = (JTabbedPane) evt.getSource();
        int index = sourceTabbedPane.getSelectedIndex();
        // Tab 0 selects the single view, and every other tab selects the four-view panel.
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
}
