/*
 * Shows one report panel, chosen by an int code, in a fixed-size window and exports that panel
 * from the File menu. Both exports draw the panel into an RGB BufferedImage through print(g). PNG
 * export writes that image to a file the user picks. ISP export writes it as a temp PNG under the
 * user's home folder, turns it into results.dcm with patient and study fields from the
 * GlobalModel, then creates a ProcessingComplete marker file. Both files go in the ISP output
 * folder, which is read from the parent listener once, in the constructor. The constructor runs
 * initComponents before it adds the panel, because that call installs the menu bar and the window
 * settings.
 */
package org.alsavo.report;

import com.pixelmed.dicom.DicomException;
import com.pixelmed.dicom.ImageToDicom;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.alsavo.model.GlobalModel;
import org.alsavo.popups.jMRUIResultsMapListener;

public class StdReportFrame extends JFrame {

    /**
     * Panel type codes for the constructor; any other value goes to the default branch.
     */
    public static final int STDMETAB = 0;
    public static final int STDCOMP = 1;
    public static final int CUSTOM = 2;

    /**
     * Gives the patient, study, series, instance and modality values that the ISP export writes
     * into the DICOM file.
     */
    GlobalModel csimodel;
    /**
     * Taken from the parent at construction and used as a directory path; while it is null the ISP
     * menu item does nothing.
     */
    private String ISP_OutFileName=null;

    private JMenuBar jMenuBar1;
    private JMenu jMenuFile;
    private JMenuItem jMenuItemISP;
    private JMenuItem jMenuItemPng;
    /**
     * Set by the constructor's switch and used as the base name the PNG save dialog suggests.
     */
    private String fileExportName;
    private JPanel jPanelContainer;

    /** Creates the report frame showing the panel selected by panelType. */
    public StdReportFrame(int panelType,GlobalModel csimodel, jMRUIResultsMapListener parent,boolean... showSpectraSeparatly) {
        this.initComponents();
        this.setSize(1000, 1020);
        this.csimodel = csimodel;
        ISP_OutFileName = parent.getISPOutputFileName();
        switch(panelType)
        {
            case STDCOMP: //std comparison panel 

                fileExportName ="CSI_REPORT_COMPARISON_CONTROL";
                // Only this type reads showSpectraSeparatly, and only its first element, so
                // callers must pass at least one value for STDCOMP.
                jPanelContainer = new StdReportComparisonControlPanel(csimodel, parent,showSpectraSeparatly[0]);

                break;

            case STDMETAB: //std metabolite panel

                fileExportName = "CSI_REPORT_MAIN_METABOLITES";
                jPanelContainer = new StdReportMainMetabolitesPanel(csimodel, parent);
                break;
            case CUSTOM: //custom report panel
                fileExportName ="CUSTOM_REPORT";
                jPanelContainer = new CstmReportPanel(csimodel,parent,"0","00");
                break;

            default:
                System.out.println("Not an option at the moment.");
                  dispose();
                break;

        }
            // pack() below recomputes sizes from preferred sizes; the exports later read the
            // panel's current width and height.
            jPanelContainer.setSize(1000, 1000);
        this.add(jPanelContainer);
        this.revalidate();
        // pack() fits the frame to its contents, and the 1000x1020 minimum size set in
        // initComponents keeps it at least that large.
        this.pack();
        this.repaint();
        this.setVisible(true);
    }

    public JPanel getContainerPanel()
    {
        return jPanelContainer;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jMenuBar1 = new JMenuBar();
        jMenuFile = new JMenu();
        jMenuItemPng = new JMenuItem();
        jMenuItemISP = new JMenuItem();

        // Closing disposes only this report window.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("AlsaVo - Report");
        setMinimumSize(new Dimension(1000, 1020));
        // A fixed window keeps the panel, and so the exported image, at one size.
        setResizable(false);

        jMenuBar1.setMaximumSize(new Dimension(20, 5));
        jMenuBar1.setPreferredSize(new Dimension(20, 20));

        jMenuFile.setText("File");
        jMenuFile.setMaximumSize(new Dimension(30, 32767));

        jMenuItemPng.setText("Export to PNG...");
        jMenuItemPng.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemPngActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemPng);

        jMenuItemISP.setText("Export to ISP");
        jMenuItemISP.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemISPActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemISP);

        jMenuBar1.add(jMenuFile);

        setJMenuBar(jMenuBar1);

        // Placeholder 400x280 gap; the constructor adds the actual report panel to this content
        // pane afterwards.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 280, Short.MAX_VALUE)
        );

        pack();
    }

    public StdReportFrame(JMenu jMenuFile, JMenuItem jMenuItemPng, JMenuItem jMenuItemISP) {
        this.jMenuFile = jMenuFile;
        this.jMenuItemPng = jMenuItemPng;
        this.jMenuItemISP = jMenuItemISP;
    }

    private void jMenuItemPngActionPerformed(ActionEvent evt) {
      JFileChooser jFileChooserSaveJpg = new JFileChooser();
        // For example, a CUSTOM report suggests "CUSTOM_REPORT.png".
        jFileChooserSaveJpg.setSelectedFile(new File(fileExportName+".png"));
        // The filter only limits which files are listed; the chosen file is written under its own
        // name, and no extension is added.
        FileNameExtensionFilter filter = new FileNameExtensionFilter("PNG FILES","png","png");
        jFileChooserSaveJpg.setFileFilter(filter);
            
            int returnVal = jFileChooserSaveJpg.showSaveDialog(this);
            // Cancel or an error returns another value, and nothing is written.
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                
            exportToPNG(jFileChooserSaveJpg.getSelectedFile());
            }
    }

    /** Writes the report as a PNG file; the name offered is getFileExportName() + ".png". */
    public void exportToPNG(final File imageToSave) {
            // The image takes the panel's current size; if the width or height is zero, the
            // BufferedImage constructor throws IllegalArgumentException.
            final BufferedImage bi = new BufferedImage(jPanelContainer.getWidth(), jPanelContainer.getHeight(), BufferedImage.TYPE_INT_RGB);
            final Graphics g = bi.createGraphics();
            jPanelContainer.print(g);
            // The graphics are released before the write, once painting is done.
            g.dispose();
            try {
                ImageIO.write(bi, "PNG", imageToSave);
            } catch (IOException ex) {
                // A write failure is only logged, so callers are not told the export failed.
                Logger.getLogger(Report.class.getName()).log(Level.SEVERE, null, ex);
            }
    }

    public String getFileExportName() {
        return fileExportName;
    }

    private void jMenuItemISPActionPerformed(ActionEvent evt) {
        // With no ISP output folder from the parent, the export is skipped.
        if (ISP_OutFileName!=null)
        {

        JFileChooser jFileChooserSaveJpg = new JFileChooser();
        jFileChooserSaveJpg.setSelectedFile(new File(ISP_OutFileName+File.separator+"results.dcm"));
        FileNameExtensionFilter filter = new FileNameExtensionFilter("DCM FILES","dcm","dcm");
        jFileChooserSaveJpg.setFileFilter(filter);

            // The temporary path is kept apart from fileExportName, so a later PNG export still
            // suggests the report name.
            String tempFileName = System.getProperty("user.home")+File.separator+".eMrui"+File.separator+"temp.png";
            File imageToSave = new File(tempFileName);
            // Creates the .eMrui folder if it is missing; temp.png is overwritten on each ISP
            // export.
            imageToSave.getParentFile().mkdirs();
            BufferedImage bi = new BufferedImage(jPanelContainer.getWidth(), jPanelContainer.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics g = bi.createGraphics();
            jPanelContainer.print(g);
            g.dispose();
            try {
                // The image goes to disk first because ImageToDicom takes a file path, not an
                // image.
                ImageIO.write(bi, "PNG", imageToSave);

                try {

                    // Converts the temp PNG into results.dcm in the ISP folder, tagged with the
                    // model's patient name, patient ID, study ID, series number, instance number
                    // and modality.
                    new ImageToDicom(imageToSave.getAbsolutePath(),
                                     ISP_OutFileName+File.separator+"results.dcm",
                                     csimodel.getPatientName(),
                                     csimodel.getPatientID(),
                                     csimodel.getStudyID(),
                                     csimodel.getSeriesNumber(),
                                     csimodel.getInstanceNumber(),
                                     csimodel.getModality(),
                                     null);

                    // The marker is created only after the DICOM conversion returns without an
                    // exception; createNewFile leaves an existing marker as it is.
                    File procCompl=new File(ISP_OutFileName+File.separator+"ProcessingComplete");
                    try {
                        procCompl.createNewFile();
                    } catch (IOException e) {
                        // A failure to create the marker is logged with the folder name and is not
                        // rethrown.
                        Logger.getLogger(StdReportFrame.class.getName()).log(Level.SEVERE, "Cannot write into " + ISP_OutFileName + ":" + e.getMessage());
                    }

                } catch (DicomException ex) {
                    // A DicomException skips the marker and is only logged.
                    Logger.getLogger(StdReportFrame.class.getName()).log(Level.SEVERE, null, ex);
                }
                
            } catch (IOException ex) {
                // An IOException from writing the temp PNG or from the conversion skips the marker
                // and is only logged.
                Logger.getLogger(Report.class.getName()).log(Level.SEVERE, null, ex);
            }
            
        }
    }


}
