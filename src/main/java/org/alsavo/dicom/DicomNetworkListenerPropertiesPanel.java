/*
 * Builds the settings panel that shows where incoming, renamed and temporary DICOM files live, and
 * starts the network file-transfer and renaming handler. The constructors read the shared
 * DicomNetworkNodeDefaults singleton into labels and text fields, and the JFrame variant creates
 * any missing directory under the user's home and writes that path back. Each constructor then
 * redirects System.out and System.err into the panel's text area, so later console output appears
 * there. Directory buttons open a chooser, store the picked path in the defaults and save them at
 * once. Handler events and the Close button are passed on to listeners registered through
 * addActionListener, as ActionEvents whose IDs are this class's constants.
 */
package org.alsavo.dicom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.LayoutStyle;

/**
 * Listens to the transfer handler it creates, and relays selected handler events to its own
 * listeners after translating their IDs.
 */
public class DicomNetworkListenerPropertiesPanel extends javax.swing.JPanel implements ActionListener{

    /** Creates new form DicomNetworkListenerPropertiesPanel */
    public DicomNetworkListenerPropertiesPanel() {
        // Must run first: every field written below is created in initComponents, so calling
        // setText earlier would throw NullPointerException.
        initComponents();

        // copy properties to the form fields
        DicomNetworkNodeDefaults defs = DicomNetworkNodeDefaults.getInstance();
        // Unlike the JFrame constructor, this one only copies the stored strings and does not
        // check or create any directory; the temporary-path label keeps its placeholder text.
        this.m_incomingDicomPathLabel.setText(defs.getProperty("CURRENT_RENAME_INPUT_PATH"));
        this.m_renameToLocalPathLabel.setText(defs.getProperty("CURRENT_RENAME_TO_DICOM_DIRECTORY"));

        this.m_AETitleTextField.setText(defs.getProperty("LOCAL_HOST_DICOM_RECEIVE_AETITLE"));
        this.m_localPortnumberTextField.setText(defs.getProperty("LOCAL_HOST_DICOM_RECEIVE_PORT"));

        // The redirection changes process-wide state: after System.setOut and System.setErr, every
        // println anywhere in the program goes into this stream, and a second panel instance
        // replaces the streams set by the first.
        m_outputStream=new JTextFieldAndErrorLogFileOutputStream(new java.io.ByteArrayOutputStream());
        m_outputStream.setJTextAreaToWriteTo(m_textAreaWithPopUpMenu);
        m_outputStream.setLoggingToFile(true);
        m_printStream = new PrintStream(m_outputStream);
        System.setOut(m_printStream);
        System.setErr(m_printStream);


    }


    /**
     * Checks each of the three stored directories in turn and repairs any that does not exist,
     * then redirects console output and keeps the parent frame for the handler started later.
     */
    public DicomNetworkListenerPropertiesPanel(javax.swing.JFrame parent) {
        initComponents();

        // copy properties to the form fields
        DicomNetworkNodeDefaults defs = DicomNetworkNodeDefaults.getInstance();
        this.m_incomingDicomPathLabel.setText(defs.getProperty("CURRENT_RENAME_INPUT_PATH"));
        this.m_renameToLocalPathLabel.setText(defs.getProperty("CURRENT_RENAME_TO_DICOM_DIRECTORY"));


        // These diagnostic printlns run before the redirection near the end of this constructor,
        // so they go to the console stream that was active before, not to the panel's text area.
        File indir=new File(defs.getProperty("CURRENT_RENAME_INPUT_PATH"));
        System.out.println("Indir "+indir.getAbsolutePath());
        // Repair path for a missing incoming directory: make the base folder, point the label at
        // its IN subfolder, create it, and store that path. Example with user.home "/home/u" and
        // separator "/": the result is "/home/u/JMRUI-Siemens-DICOM/IN".
        if (!indir.exists()){
            System.out.println("Indir does not exist!"+indir.getAbsolutePath());
            File baseDir =new File(System.getProperty("user.home") + System.getProperty("file.separator") +  "JMRUI-Siemens-DICOM" +  System.getProperty("file.separator"));
            // File.mkdir creates only the last path element, so the base folder has to exist
            // before the IN subfolder below can be made.
            if (!baseDir.exists()){baseDir.mkdir();}
            this.m_incomingDicomPathLabel.setText(System.getProperty("user.home") + System.getProperty("file.separator") +  "JMRUI-Siemens-DICOM" +  System.getProperty("file.separator") + "IN");
            File test =new File(System.getProperty("user.home") + System.getProperty("file.separator") +  "JMRUI-Siemens-DICOM" +  System.getProperty("file.separator") + "IN");
            if (!test.exists()){test.mkdir();}
            // The repaired path replaces the stored one so the next start and the listener handler
            // both see a directory that exists.
            defs.setProperty("CURRENT_RENAME_INPUT_PATH", System.getProperty("user.home") + System.getProperty("file.separator") +  "JMRUI-Siemens-DICOM" +  System.getProperty("file.separator") + "IN");
            // Saved separately in each branch, so when all three directories are missing the
            // defaults are saved three times.
            DicomNetworkNodeDefaults.getInstance().save();

        } else {
            // When the directory exists, the label shows its absolute path rather than the stored
            // string, so a relative stored value is displayed resolved against the working
            // directory.
            this.m_incomingDicomPathLabel.setText(indir.getAbsolutePath());
        }

        // Same repair as above for the renamed-files directory, using the OUT subfolder and the
        // CURRENT_RENAME_TO_DICOM_DIRECTORY key.
        File outdir=new File(defs.getProperty("CURRENT_RENAME_TO_DICOM_DIRECTORY"));
        System.out.println("Outdir "+outdir.getAbsolutePath());
        if (!outdir.exists()){
            System.out.println("Outdir does not exist!"+outdir.getAbsolutePath());
            File baseDir =new File(System.getProperty("user.home") + System.getProperty("file.separator") +  "JMRUI-Siemens-DICOM" +  System.getProperty("file.separator"));
            if (!baseDir.exists()){baseDir.mkdir();}
            this.m_renameToLocalPathLabel.setText(System.getProperty("user.home") + System.getProperty("file.separator") +  "JMRUI-Siemens-DICOM" +  System.getProperty("file.separator") + "OUT");
            File test =new File(System.getProperty("user.home") + System.getProperty("file.separator") +  "JMRUI-Siemens-DICOM" +  System.getProperty("file.separator") + "OUT");
            if (!test.exists()){test.mkdir();}
            defs.setProperty("CURRENT_RENAME_TO_DICOM_DIRECTORY",System.getProperty("user.home") + System.getProperty("file.separator") +  "JMRUI-Siemens-DICOM" +  System.getProperty("file.separator") + "OUT");
            DicomNetworkNodeDefaults.getInstance().save();

        } else {
            this.m_renameToLocalPathLabel.setText(outdir.getAbsolutePath());
        }

        // Same repair for the intermediate directory, using the TEMP subfolder and the
        // CURRENT_INTERMEDIATE_DICOM_DIRECTORY key; this is the only constructor that fills the
        // temporary-path label.
        File tempdir=new File(defs.getProperty("CURRENT_INTERMEDIATE_DICOM_DIRECTORY"));
        System.out.println("Tempdir "+tempdir.getAbsolutePath());
        if (!tempdir.exists()){
            System.out.println("Tempdir does not exist!"+tempdir.getAbsolutePath());
            File baseDir =new File(System.getProperty("user.home") + System.getProperty("file.separator") +  "JMRUI-Siemens-DICOM" +  System.getProperty("file.separator"));
            if (!baseDir.exists()){baseDir.mkdir();}
            this.m_temporaryDICOMDirectoryLabel.setText(System.getProperty("user.home") + System.getProperty("file.separator") +  "JMRUI-Siemens-DICOM" +  System.getProperty("file.separator") + "TEMP");
            File test =new File(System.getProperty("user.home") + System.getProperty("file.separator") +  "JMRUI-Siemens-DICOM" +  System.getProperty("file.separator") + "TEMP"+System.getProperty("file.separator"));
            if (!test.exists()){test.mkdir();}
            defs.setProperty("CURRENT_INTERMEDIATE_DICOM_DIRECTORY",System.getProperty("user.home") + System.getProperty("file.separator") +  "JMRUI-Siemens-DICOM" +  System.getProperty("file.separator") + "TEMP");
            DicomNetworkNodeDefaults.getInstance().save();

        } else {
            this.m_temporaryDICOMDirectoryLabel.setText(tempdir.getAbsolutePath());
        }


        // The AE-title and port fields show the stored values; nothing in this class reads them
        // back.
        this.m_AETitleTextField.setText(defs.getProperty("LOCAL_HOST_DICOM_RECEIVE_AETITLE"));
        this.m_localPortnumberTextField.setText(defs.getProperty("LOCAL_HOST_DICOM_RECEIVE_PORT"));

         // Kept only to pass to the handler created when the listener is started; the no-argument
         // constructor leaves it null.
         m_parent=parent;
        
        // The stream wraps an in-memory ByteArrayOutputStream, is given the text area to write to,
        // and has file logging switched on before being wrapped in a PrintStream.
        m_outputStream=new JTextFieldAndErrorLogFileOutputStream(new java.io.ByteArrayOutputStream());
        m_outputStream.setJTextAreaToWriteTo(m_textAreaWithPopUpMenu);
        m_outputStream.setLoggingToFile(true);
        m_printStream = new PrintStream(m_outputStream);
        // Done last, after all directory checks have printed their messages.
        System.setOut(m_printStream);
        System.setErr(m_printStream);
        
        JPopupMenu popUp = new JPopupMenu();
        JMenuItem clearMenuItem = new JMenuItem("Clear");
        m_textAreaWithPopUpMenu.add(popUp);

    }
    
    /**
     * Adds ActionListener to this component. Listener will receive the
     * notifications sent by this panel.
     * @param listener
     */
    void addActionListener(ActionListener listener){
        // Listeners are kept in registration order and duplicates are not filtered, so one
        // registered twice is notified twice.
        m_actionListeners.add(listener);
    }
      

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // jProgressBar1 is created here but not added to any layout group, so it never appears on
        // screen.
        jProgressBar1 = new javax.swing.JProgressBar();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        m_AETitleTextField = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        m_localPortnumberTextField = new javax.swing.JTextField();
        m_setIncomingDicomFilePathButton= new javax.swing.JButton();
        m_renameIncomingDicomFilesCheckbox= new javax.swing.JCheckBox();
        m_incomingDicomPathLabel= new javax.swing.JLabel();
        m_setDirectoryToPutRenamedDicomsIntoButton= new javax.swing.JButton();
        m_deleteDicomFileAfterRenamingCheckBox= new javax.swing.JCheckBox();
        jLabel3= new javax.swing.JLabel();
        jLabel4= new javax.swing.JLabel();
        m_renameToLocalPathLabel= new javax.swing.JLabel();
        m_setTemporaryDirectoryButton= new javax.swing.JButton();
        jLabel5 = new javax.swing.JLabel();
        m_temporaryDICOMDirectoryLabel = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        m_startDicomNetworkListenerButton= new javax.swing.JButton();
        m_textAreaScrollPane = new javax.swing.JScrollPane();
        m_textAreaWithPopUpMenu = new org.alsavo.lib.JTextAreaWithPopUpMenu();
        m_closeButton = new javax.swing.JButton();

        // Preferred size of the whole panel; the enclosing frame's pack uses it.
        setPreferredSize(new java.awt.Dimension(950, 610));
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Dicom Listener Properties"));
        jLabel1.setText("Local AE-title");

        jLabel2.setText("Local port number");

        m_setIncomingDicomFilePathButton.setText("Set DICOM incoming path");
        m_setIncomingDicomFilePathButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_setIncomingDicomFilePathButtonActionPerformed(evt);
            }
        });

        // Both checkboxes are selected and disabled, so the user cannot change them, and their
        // state is not read anywhere in this class.
        m_renameIncomingDicomFilesCheckbox.setSelected(true);
        m_renameIncomingDicomFilesCheckbox.setText("Rename incoming Dicom file(s)");
        m_renameIncomingDicomFilesCheckbox.setEnabled(false);

        m_incomingDicomPathLabel.setText(">> incoming dicom files  path <<");

        m_setDirectoryToPutRenamedDicomsIntoButton.setText("Set DICOM renaming path");
        m_setDirectoryToPutRenamedDicomsIntoButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_setDirectoryToPutRenamedDicomsIntoButtonActionPerformed(evt);
            }
        });

        m_deleteDicomFileAfterRenamingCheckBox.setSelected(true);
        m_deleteDicomFileAfterRenamingCheckBox.setText("Delete incominig DICOM file(s) after renaming");
        m_deleteDicomFileAfterRenamingCheckBox.setEnabled(false);

        jLabel3.setText("Local dicom path (incoming)");

        jLabel4.setText("Local dicom path (renamed)");

        m_renameToLocalPathLabel.setText(">> dicom file path (renaming) <<");

        m_setTemporaryDirectoryButton.setText("Set DICOM temporary path");
        m_setTemporaryDirectoryButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_setTemporaryDirectoryButtonActionPerformed(evt);
            }
        });

        jLabel5.setText("Local dicom temp path");

        m_temporaryDICOMDirectoryLabel.setText(">> dicom file path (renaming) <<");

        // Horizontal layout of the properties box: the two checkboxes in one row, the three
        // directory buttons in one row, and a label column beside a column of fields and path
        // labels that stretch with the width.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(m_renameIncomingDicomFilesCheckbox, GroupLayout.DEFAULT_SIZE, 524, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(m_deleteDicomFileAfterRenamingCheckBox))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(m_setIncomingDicomFilePathButton, GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(m_setDirectoryToPutRenamedDicomsIntoButton, GroupLayout.PREFERRED_SIZE, 292, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(m_setTemporaryDirectoryButton, GroupLayout.PREFERRED_SIZE, 320, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3)
                            .addComponent(jLabel4)
                            .addComponent(jLabel5))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(m_temporaryDICOMDirectoryLabel, GroupLayout.DEFAULT_SIZE, 687, Short.MAX_VALUE)
                            .addComponent(m_localPortnumberTextField, GroupLayout.DEFAULT_SIZE, 687, Short.MAX_VALUE)
                            .addComponent(m_AETitleTextField, GroupLayout.DEFAULT_SIZE, 687, Short.MAX_VALUE)
                            .addComponent(m_incomingDicomPathLabel, GroupLayout.DEFAULT_SIZE, 687, Short.MAX_VALUE)
                            .addComponent(m_renameToLocalPathLabel, GroupLayout.DEFAULT_SIZE, 687, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // Vertical layout of the same box: one row per label and value, then the checkbox row and
        // the button row; the flexible gap above the temporary path row absorbs extra height.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1)
                    .addComponent(m_AETitleTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(m_localPortnumberTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                    .addComponent(m_incomingDicomPathLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(m_renameToLocalPathLabel)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(m_temporaryDICOMDirectoryLabel)
                    .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(m_renameIncomingDicomFilesCheckbox)
                    .addComponent(m_deleteDicomFileAfterRenamingCheckBox))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(m_setIncomingDicomFilePathButton)
                        .addComponent(m_setTemporaryDirectoryButton)
                    .addComponent(m_setDirectoryToPutRenamedDicomsIntoButton))
                 )
        );
        // Second box, holding the start button and the scrolling text area that receives the
        // redirected console output.
        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Incoming Dicom file  (network)"));
        m_startDicomNetworkListenerButton.setText("Start Dicom network listener..");
        m_startDicomNetworkListenerButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_startDicomNetworkListenerButtonActionPerformed(evt);
            }
        });

        // Both scroll bars are always shown, so long log lines scroll sideways instead of
        // wrapping.
        m_textAreaScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        m_textAreaScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        m_textAreaWithPopUpMenu.setColumns(20);
        m_textAreaWithPopUpMenu.setRows(5);
        m_textAreaScrollPane.setViewportView(m_textAreaWithPopUpMenu);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(m_startDicomNetworkListenerButton)
                .addContainerGap(674, Short.MAX_VALUE))
            .addComponent(m_textAreaScrollPane, GroupLayout.DEFAULT_SIZE, 930, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(m_startDicomNetworkListenerButton)
                .addGap(18, 18, 18)
                .addComponent(m_textAreaScrollPane, GroupLayout.PREFERRED_SIZE, 265, GroupLayout.PREFERRED_SIZE))
        );
        // Close only notifies listeners; whatever hides the frame must be done by a listener
        // reacting to HIDE_FRAME_ID.
        m_closeButton.setText("Close");
        m_closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_closeButtonActionPerformed(evt);
            }
        });

        // Outer layout stacks the properties box, the log box and the Close button; the fixed gaps
        // centre the Close button at the preferred width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(12, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addGap(252, 252, 252)
                .addComponent(m_closeButton, GroupLayout.PREFERRED_SIZE, 423, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(279, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(m_closeButton)
                .addContainerGap())
        );
    }//GEN-END:initComponents

    /**
     * Lets the user pick the incoming directory, starting the chooser at the stored path when that
     * path still exists, and otherwise at the working directory.
     */
    private void m_setIncomingDicomFilePathButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_m_setIncomingDicomFilePathButtonActionPerformed
        String currPath=DicomNetworkNodeDefaults.getInstance().getProperty("CURRENT_RENAME_INPUT_PATH");
        File incomingDicomFilesPath;
        // The null check comes first so that new File is never given a null path.
        if (currPath != null && new File(currPath).exists()) {
            incomingDicomFilesPath = getDicomDirectory(new File(currPath));
        } else {
            incomingDicomFilesPath = getDicomDirectory(null);
        }
         // getDicomDirectory never returns null, so this call cannot throw NullPointerException.
         // After a cancel, the empty File is returned and nothing is shown or saved.
         if (incomingDicomFilesPath.getPath().length()==0) { return; }
         // The label, the stored property and the save all use the absolute path, so a relative
         // choice is stored resolved.
         this.m_incomingDicomPathLabel.setText(incomingDicomFilesPath.getAbsolutePath());
         // The chosen path is stored and saved immediately; there is no separate apply step on
         // this panel.
         DicomNetworkNodeDefaults.getInstance().setProperty("CURRENT_RENAME_INPUT_PATH",incomingDicomFilesPath.getAbsolutePath());
         DicomNetworkNodeDefaults.getInstance().save();
    }//GEN-LAST:event_m_setIncomingDicomFilePathButtonActionPerformed

    private void m_closeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_m_closeButtonActionPerformed

       // Sends one HIDE_FRAME event, with this panel as source, to every registered listener.
       notifyActionListeners(this,HIDE_FRAME_STRING , HIDE_FRAME_ID);
    }//GEN-LAST:event_m_closeButtonActionPerformed

    /**
     * Same flow as the incoming-path button, applied to the renamed-files directory and its own
     * label and key.
     */
    private void m_setDirectoryToPutRenamedDicomsIntoButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_m_setDirectoryToPutRenamedDicomsIntoButtonActionPerformed
        String currPath=DicomNetworkNodeDefaults.getInstance().getProperty("CURRENT_RENAME_TO_DICOM_DIRECTORY");
        File renameDicomFilesToPath;
        if (currPath != null && new File(currPath).exists()) {
            renameDicomFilesToPath = getDicomDirectory(new File(currPath));
        } else {
            renameDicomFilesToPath = getDicomDirectory(null);
        }
         // An empty path means the chooser was cancelled or failed, so the label and stored value
         // are left unchanged.
         if (renameDicomFilesToPath.getPath().length()==0) { return; }
         this.m_renameToLocalPathLabel.setText(renameDicomFilesToPath.getAbsolutePath());
         DicomNetworkNodeDefaults.getInstance().setProperty("CURRENT_RENAME_TO_DICOM_DIRECTORY",renameDicomFilesToPath.getAbsolutePath());
         DicomNetworkNodeDefaults.getInstance().save();
        
    }//GEN-LAST:event_m_setDirectoryToPutRenamedDicomsIntoButtonActionPerformed

    /**
     * Reads the incoming and renaming paths from the stored defaults rather than from the labels;
     * the two agree because every place that sets a label also stores the same value.
     */
    private void m_startDicomNetworkListenerButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_m_startDicomNetworkListenerButtonActionPerformed
        
        System.out.println("Started: m_startDicomNetworkListenerButtonActionPerformed");
        String in_path=DicomNetworkNodeDefaults.getInstance().getProperty("CURRENT_RENAME_INPUT_PATH");
        String rename_path=DicomNetworkNodeDefaults.getInstance().getProperty("CURRENT_RENAME_TO_DICOM_DIRECTORY");
        System.out.println("Started: in path and out path defined");
        // Each click builds a new handler and overwrites this field, so the field holds only the
        // most recently started handler.
        m_dicomNetworkFiletransferHandler=new DicomNetworkFileTransferAndDicomFileRenamingHandler(m_parent,"DINSPECTRO_LAPTOP",104,in_path,true,rename_path,true);
        // Registering this panel before starting the service means events raised once it runs
        // reach actionPerformed below.
        m_dicomNetworkFiletransferHandler.addActionListener(this);
        m_dicomNetworkFiletransferHandler.startDicomFileRenamerService();
        
        
    }//GEN-LAST:event_m_startDicomNetworkListenerButtonActionPerformed

    /**
     * Same flow as the other directory buttons, applied to the intermediate directory and the
     * CURRENT_INTERMEDIATE_DICOM_DIRECTORY key.
     */
    private void m_setTemporaryDirectoryButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_m_setTemporaryDirectoryButtonActionPerformed
         String currPath=DicomNetworkNodeDefaults.getInstance().getProperty("CURRENT_INTERMEDIATE_DICOM_DIRECTORY");
        File tempDicomFilesPath;
        if (currPath != null && new File(currPath).exists()) {
            tempDicomFilesPath = getDicomDirectory(new File(currPath));
        } else {
            tempDicomFilesPath = getDicomDirectory(null);
        }
         if (tempDicomFilesPath.getPath().length()==0) { return; }
         this.m_temporaryDICOMDirectoryLabel.setText(tempDicomFilesPath.getAbsolutePath());
         DicomNetworkNodeDefaults.getInstance().setProperty("CURRENT_INTERMEDIATE_DICOM_DIRECTORY",tempDicomFilesPath.getAbsolutePath());
         DicomNetworkNodeDefaults.getInstance().save();
    }//GEN-LAST:event_m_setTemporaryDirectoryButtonActionPerformed
    
     /** Just run ActionListener's actionPerformed
     */
    private void notifyActionListeners(Object obj,String eventString,int eventType){
        // Calls listeners synchronously on the caller's thread, building a fresh ActionEvent for
        // each with eventType as its ID and eventString as its command; a listener that adds
        // another listener during the loop makes the LinkedList iterator throw
        // ConcurrentModificationException.
        Iterator it=m_actionListeners.iterator();
        while(it.hasNext()){
            ((ActionListener) it.next()).actionPerformed(new ActionEvent(obj,eventType,eventString));   
        }
    }
    
    
    /**
     * Shows a modal directories-only chooser and returns the chosen directory, or an empty File
     * when the dialog is cancelled or fails; it never returns null.
     */
    private File getDicomDirectory(File startLocation){
        // With a null start location JFileChooser opens at the user's default directory, which the
        // block below then replaces with the working directory.
        JFileChooser fileChooser = new JFileChooser(startLocation);
        try{
            // Without a start location, the chooser is moved to the canonical working directory.
            // If getCanonicalPath throws, the chooser stays at its default location.
            if (startLocation == null) {
                File f=new File(new File(".").getCanonicalPath());
                fileChooser.setCurrentDirectory(f);
            }
        } catch (IOException e1){
            // thrown by File.getCanonicalPath()
        }
        
        // Set before showing the dialog so only directories can be approved.
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        
        // Blocks until the user closes the dialog; the parent is this panel, so the dialog is
        // centred over it.
        int result = fileChooser.showOpenDialog(this);
        // The default covers CANCEL_OPTION and ERROR_OPTION, which fall through the switch without
        // a matching case.
        File selected_dir=new File("");
        switch (result) {
            case JFileChooser.APPROVE_OPTION:
                selected_dir = fileChooser.getSelectedFile();
                break;
        }
        return selected_dir;
    }
    
    /** ActionListener - this notifies ActionListener about state of DicomFileRenamer handler
     * @param e
     */
    public void actionPerformed(ActionEvent e) {
        // Only events whose source is a File are relayed; events with any other source are
        // ignored.
        Object sender=e.getSource();
        if (sender instanceof File){
            // Translates the handler's renamed ID into this panel's NOTIFY_DICOM_FILE_RENAMED_ID
            // and keeps the File as the event source, so listeners can read which file was
            // affected.
            if (e.getID()==DicomNetworkFileTransferAndDicomFileRenamingHandler.NOTIFY_DICOM_FILE_RENAMED_ID){
               this.notifyActionListeners(e.getSource(),DicomNetworkListenerPropertiesPanel.NOTIFY_DICOM_FILE_RENAMED,DicomNetworkListenerPropertiesPanel.NOTIFY_DICOM_FILE_RENAMED_ID); 
            }
            // The end-of-file case is translated the same way into
            // NOTIFY_DICOM_FILE_UNEXPECTED_EOF_ID.
            if (e.getID()==DicomNetworkFileTransferAndDicomFileRenamingHandler.NOTIFY_DICOM_FILE_UNEXPECTED_EOF_ID){
                this.notifyActionListeners(e.getSource(),DicomNetworkListenerPropertiesPanel.NOTIFY_DICOM_FILE_UNEXPECTED_EOF,DicomNetworkListenerPropertiesPanel.NOTIFY_DICOM_FILE_UNEXPECTED_EOF_ID); 
            }
        }
    }
    
    /** Linked list of actionlisteners - we need to notify them about the panel's events
     */
    private LinkedList<ActionListener> m_actionListeners=new LinkedList<ActionListener>();
    

   
    
    /**
     * Created on each press of the start button and null until the first press.
     */
    private DicomNetworkFileTransferAndDicomFileRenamingHandler m_dicomNetworkFiletransferHandler;
    
    /**
     * Listeners should compare getID() against these ID constants or getActionCommand() against
     * the strings; the IDs 0, 1 and 2 are passed as the ActionEvent ID, not
     * ActionEvent.ACTION_PERFORMED.
     */
    public static final String HIDE_FRAME_STRING="HIDE_FRAME";
    public static final String NOTIFY_DICOM_FILE_RENAMED="DICOM_FILE_RENAMED";
    public static final String NOTIFY_DICOM_FILE_UNEXPECTED_EOF="UNEXPECTED_EOF";
    public static final int NOTIFY_DICOM_FILE_UNEXPECTED_EOF_ID=2;
    public static final int HIDE_FRAME_ID=0;
    public static final int NOTIFY_DICOM_FILE_RENAMED_ID=1;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JProgressBar jProgressBar1;
    /**
     * Shows the stored AE-title, but its edits are not written back to the defaults.
     */
    private javax.swing.JTextField m_AETitleTextField;
    private javax.swing.JButton m_closeButton;
    private javax.swing.JCheckBox m_deleteDicomFileAfterRenamingCheckBox;
    private javax.swing.JLabel m_incomingDicomPathLabel;
    private javax.swing.JTextField m_localPortnumberTextField;
    private javax.swing.JCheckBox m_renameIncomingDicomFilesCheckbox;
    private javax.swing.JLabel m_renameToLocalPathLabel;
    private javax.swing.JButton m_setDirectoryToPutRenamedDicomsIntoButton;
    private javax.swing.JButton m_setIncomingDicomFilePathButton;
    private javax.swing.JButton m_setTemporaryDirectoryButton;
    private javax.swing.JButton m_startDicomNetworkListenerButton;
    private javax.swing.JLabel m_temporaryDICOMDirectoryLabel;
    private javax.swing.JScrollPane m_textAreaScrollPane;
    /**
     * Receives the redirected System.out and System.err text through m_outputStream.
     */
    private org.alsavo.lib.JTextAreaWithPopUpMenu m_textAreaWithPopUpMenu;
    // End of variables declaration//GEN-END:variables

    private JFrame m_parent;
    /**
     * Both stream fields are set once in each constructor and stay installed as the process-wide
     * output and error streams.
     */
    private PrintStream m_printStream;
    private JTextFieldAndErrorLogFileOutputStream m_outputStream;
}
