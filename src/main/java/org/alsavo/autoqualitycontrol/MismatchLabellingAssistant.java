/*
 * Guides a user through relabelling voxels whose earlier reference labels disagree with the
 * classifier's quality scores, then writes the corrected labels to a text file. analyzeMismatch
 * reads tab-separated reference files and keeps only the lines for the case loaded in the
 * GlobalModel. For each voxel coordinate it gathers every old label and collects the coordinates
 * whose label contradicts the score. setReferenceFile hands that sorted set to the
 * LabellingListener and sizes the progress bar; askLabel shows one voxel at a time, and OKPressed
 * records each answer and asks the listener for the next. After the last answer, OKPressed saves
 * through save2File; the progress bar's count is what decides when saving starts.
 */
package org.alsavo.autoqualitycontrol;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.alsavo.model.GlobalModel;

/**
 * Serves as the labelling window and as the key listener of its own frame; initialization,
 * askLabel and setLocationRelTo are the LabellingPopupInterface entry points.
 */
public class MismatchLabellingAssistant extends JFrame implements KeyListener, LabellingPopupInterface {

    /**
     * Save target: preselected in the save dialog and replaced by whatever file the user picks
     * there.
     */
    File currentFile; 
    /**
     * First reference file of the current set; save2File re-reads only this file when writing, and
     * both file choosers use it as a starting location.
     */
    File currentReferenceFile; 
    /**
     * Path save2File appends to, taken from the save dialog with .txt added when missing.
     */
    String newFile = "";
    LabellingListener listener;
    HashMap<String, String> unsavedLabels = new HashMap<>();
    HashMap<String, ArrayList<Double>> features;
    GlobalModel model;
    /**
     * Old labels per voxel coordinate from all reference files of the set, joined with ';' when a
     * coordinate occurs more than once, e.g. 1 then 0 gives "1;0".
     */
    HashMap<String, String> oldQLabels = new HashMap<>();
    /**
     * Answers given in this session, keyed by the coordinate text shown in the Voxel field; a
     * later answer for the same coordinate overwrites the earlier one.
     */
    HashMap<String, Integer> newQLabels = new HashMap<>();
    /**
     * Classifier quality score per coordinate; 0.5 is the threshold analyzeMismatch compares
     * against.
     */
    HashMap<String, Double> qscores = new HashMap<>();
    /**
     * Coordinates whose reference label contradicts the score; as a TreeSet, duplicates across
     * files collapse and iteration is in string order.
     */
    TreeSet<String> mismatch = new TreeSet<>();
    /**
     * Set true by save2File only after the whole file has been written; OKPressed closes the
     * window only when it is true.
     */
    private boolean saveSucceeded = false;
   

    /**
     * Needs quality scores in the model: without them it warns and disposes the frame before any
     * component is built. Otherwise it builds and shows the window but reads no reference file;
     * reference data is loaded only when initialization or the file field's chooser calls
     * setReferenceFile.
     */
    public MismatchLabellingAssistant(LabellingListener listener, File currentFile, File currentRefFile, GlobalModel model, Component component) {
        if (model.isQScoresEmpty()) {
            JOptionPane.showMessageDialog(this, "Please, classify Spectral Quality before!", "Warning", 1);
            this.dispose();
        } else {
            initComponents();
            // Replaces the empty initial map with the model's scores, which askLabel and
            // analyzeMismatch read.
            this.qscores = model.getSpectra().getQualityScores();
            this.features = this.features;
            this.model = model; 
            this.currentFile = currentFile;
            this.listener = listener; 
            this.setVisible(true); 
            this.addKeyListener(this);
            ((DefaultFormatter) jFormattedTextFieldLabel.getFormatter()).setCommitsOnValidEdit(true);
            // Gives the field a starting value; without one getValue returns null and the
            // Up/Down/Enter handler could not parse it.
            jFormattedTextFieldLabel.setValue(0); 
            // Runs after initComponents and replaces the EXIT_ON_CLOSE set there, so closing the
            // window no longer ends the program and is handled only by the confirmation listener
            // below.
            this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            Component comp = this;
            WindowListener exitListener = new WindowAdapter() {

                @Override
                public void windowClosing(WindowEvent e) {
                    int confirm = JOptionPane.showOptionDialog(comp,
                            "Are You Sure to Close the Labelling Assistant?",
                            "Exit Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
                    // 0 is JOptionPane.YES_OPTION; answering No or dismissing the dialog leaves
                    // the window open.
                    if (confirm == 0) {
                        listener.finish();
                        dispose();

                    }
                }
            };
            this.addWindowListener(exitListener);
            
            this.currentReferenceFile = currentRefFile;
            
            this.setLocationRelativeTo(component);
            
        }

    }

    /**
     * Loads the reference file passed to the constructor as a one-file set; does nothing when none
     * was given.
     */
    @Override
    public void initialization() {
        if (this.currentReferenceFile != null) {
            setReferenceFile(new File[] {currentReferenceFile});
        }
    }
   
    
    /**
     * Creates and lays out the widgets. OK starts disabled and is enabled by askLabel once a voxel
     * is shown and a reference file is set.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        jFormattedTextFieldLabel = new JFormattedTextField();
        jButtonOK = new JButton();
        jLabel3 = new JLabel();
        jTextFieldCoord = new JTextField();
        jProgressBar1 = new JProgressBar();
        jLabelProgress = new JLabel();
        jTextFieldOldFile = new JTextField();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jTextFieldPreviousLabel = new JTextField();
        jLabel6 = new JLabel();
        jTextFieldQScore = new JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("AlsaVo - Mismatch Labelling Assistant");
        setAlwaysOnTop(true);

        jLabel1.setText("New Label");

        jFormattedTextFieldLabel.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat(""))));
        jFormattedTextFieldLabel.addInputMethodListener(new InputMethodListener() {
            public void caretPositionChanged(InputMethodEvent evt) {
            }

            public void inputMethodTextChanged(InputMethodEvent evt) {
                jFormattedTextFieldLabelInputMethodTextChanged(evt);
            }
        });
        // Up, Down and Enter on the label field are handled in jFormattedTextFieldLabelKeyPressed.
        jFormattedTextFieldLabel.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jFormattedTextFieldLabelKeyPressed(evt);
            }
        });
        

        jButtonOK.setText("OK");
        // Stays disabled until askLabel presents a voxel, so no answer can be recorded before one
        // is shown.
        jButtonOK.setEnabled(false);
        jButtonOK.setSelected(true);
        jButtonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jLabel3.setText("Voxel");

        jTextFieldCoord.setEditable(false);
        jTextFieldCoord.setHorizontalAlignment(SwingConstants.CENTER);
        jTextFieldCoord.setText("0 0 0");

        jLabelProgress.setText("0/0 voxels labelled");

        jTextFieldOldFile.setEditable(false);
        // Clicking the read-only reference path field is how reference files are chosen.
        jTextFieldOldFile.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jTextFieldOldFileMouseClicked(evt);
            }
        });
        jTextFieldOldFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextFieldOldFileActionPerformed(evt);
            }
        });

        jLabel4.setText("File containing Reference Labelling-Session(s) for detecting Mismatch with Classifier:");

        jLabel5.setText("Previous Label(s)");

        jTextFieldPreviousLabel.setEditable(false);
        jTextFieldPreviousLabel.setHorizontalAlignment(SwingConstants.CENTER);
        jTextFieldPreviousLabel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextFieldPreviousLabelActionPerformed(evt);
            }
        });

        jLabel6.setText("QScore");

        jTextFieldQScore.setEditable(false);
        jTextFieldQScore.setHorizontalAlignment(SwingConstants.CENTER);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(305, 305, 305).addComponent(jButtonOK, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(layout.createSequentialGroup().addComponent(jProgressBar1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabelProgress, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)).addComponent(jLabel4).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel3).addComponent(jTextFieldCoord, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jTextFieldQScore, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addComponent(jLabel6)).addGap(34, 34, 34).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jTextFieldPreviousLabel, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE).addComponent(jLabel5)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jFormattedTextFieldLabel))).addComponent(jTextFieldOldFile)).addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addComponent(jLabel4).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jTextFieldOldFile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel3).addComponent(jLabel6).addComponent(jLabel5).addComponent(jLabel1)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jTextFieldCoord, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jTextFieldPreviousLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jTextFieldQScore, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jFormattedTextFieldLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(18, 18, 18).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE).addComponent(jLabelProgress, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jButtonOK).addContainerGap())
        );

        pack();
    }

    private void jButtonOKActionPerformed(ActionEvent evt) {

        OKPressed();

    }

    /**
     * Records the answer for the shown voxel and advances the session. With a maximum of 3, the
     * first OK gives 1 and asks for the next voxel. The second gives 2, which equals 3 - 1, so the
     * button reads "OK & Save". The third gives 3 and opens the save dialog instead of asking for
     * another voxel.
     */
    private void OKPressed() {
        // save2File looks updates up by path segment 5, so an answer is written back only when
        // this coordinate text equals that segment.
        newQLabels.put(jTextFieldCoord.getText(), Integer.valueOf(jFormattedTextFieldLabel.getText()));
        jProgressBar1.setValue(jProgressBar1.getValue() + 1);
        jLabelProgress.setText(jProgressBar1.getValue() + "/" + jProgressBar1.getMaximum() + " voxels labelled");
        // Stays disabled until the listener shows the next voxel through askLabel, which
        // re-enables it.
        jButtonOK.setEnabled(false);
        if (jProgressBar1.getValue() < jProgressBar1.getMaximum()) {
            this.listener.nextLabel();
            if (jProgressBar1.getValue() == jProgressBar1.getMaximum() - 1) {
                jButtonOK.setText("OK & Save");
            }
        } else {

            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setDialogTitle("Save updated labels to...");
            // The last save target is preferred; otherwise the dialog opens at the reference
            // file's location.
            if (this.currentFile != null) {
                fileChooser.setSelectedFile(this.currentFile);
            } else if (this.currentReferenceFile != null) {
                fileChooser.setCurrentDirectory(this.currentReferenceFile);
            }
            FileNameExtensionFilter filter = new FileNameExtensionFilter("text", "txt");
            fileChooser.setFileFilter(filter);
            final int result = fileChooser.showOpenDialog(this);
            // Only approve and cancel are handled; any other result leaves the window as it is,
            // with OK disabled.
            switch (result) {
                case (JFileChooser.APPROVE_OPTION):
                    File selected_file = fileChooser.getSelectedFile();
                    this.currentFile = fileChooser.getSelectedFile();
                    this.listener.saveFileLocation(currentFile);
                    if (selected_file != null) {
                        newFile = selected_file.toString();
                        // Case-sensitive check: "labels" becomes "labels.txt", and "labels.TXT"
                        // becomes "labels.TXT.txt".
                        if (!newFile.endsWith(".txt")) {
                            newFile = newFile + ".txt";
                        }
                        // Re-enabled before saving so that, if save2File fails and the window
                        // stays open, OK can be pressed again. The progress bar holds its value at
                        // the maximum, so that press lands in this branch again and reopens the
                        // dialog.
                        jButtonOK.setEnabled(true);
                        save2File();
                        if (saveSucceeded) {
                            this.listener.finish();
                            dispose();
                        }
                    }
                    break;
                case (JFileChooser.CANCEL_OPTION):

                    int confirm = JOptionPane.showOptionDialog(this,
                            "Are You Sure to Close the Labelling Assistant?",
                            "Exit Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
                    if (confirm == 0) {
                        this.listener.finish();
                        dispose();

                    } else {
                        // Declining to close re-enables OK so the save dialog can be reopened.
                        jButtonOK.setEnabled(true);
                    }
                    break;
            }
        }

    }

    /**
     * Enter records the answer only when OK is enabled. Up and Down step the label by one within
     * 0..1 and beep when the step would leave that range. For example, Up at 1 computes 2, is
     * clamped back to 1 and beeps.
     */
    private void jFormattedTextFieldLabelKeyPressed(KeyEvent evt) {
        int value = Integer.valueOf(jFormattedTextFieldLabel.getValue().toString());
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                if (this.jButtonOK.isEnabled()) {
                    OKPressed();
                }
                break;
            case KeyEvent.VK_UP:
                value++;
                if (value > 1) {
                    value = 1;
                    Toolkit.getDefaultToolkit().beep();
                } else if (value < 0) {
                    value = 0;
                    Toolkit.getDefaultToolkit().beep();
                }
                jFormattedTextFieldLabel.setValue(value);
                break;
            case KeyEvent.VK_DOWN:
                value--;
                if (value > 1) {
                    value = 1;
                    Toolkit.getDefaultToolkit().beep();
                } else if (value < 0) {
                    value = 0;
                    Toolkit.getDefaultToolkit().beep();
                }
                jFormattedTextFieldLabel.setValue(value);
                break;

        }
    }

    private void jFormattedTextFieldLabelInputMethodTextChanged(InputMethodEvent evt) {

    }

    private void jTextFieldOldFileActionPerformed(ActionEvent evt) {

    }

    /**
     * Opens a multi-selection chooser for reference files, starting at the current reference file
     * or else the save target's location. All selected files are loaded together as one reference
     * set.
     */
    private void jTextFieldOldFileMouseClicked(MouseEvent evt) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("Set previous labelling-session file(s)");
        fileChooser.setMultiSelectionEnabled(true);
        if (this.currentReferenceFile != null) {
            fileChooser.setSelectedFile(this.currentReferenceFile);
        } else if (this.currentFile != null) {
            fileChooser.setCurrentDirectory(this.currentFile);
        }
        FileNameExtensionFilter filter = new FileNameExtensionFilter("text", "txt");
        fileChooser.setFileFilter(filter);
        final int result = fileChooser.showOpenDialog(this);
        switch (result) {
            case (JFileChooser.APPROVE_OPTION):
                File[] selected_file = fileChooser.getSelectedFiles();
                // Records the chooser's directory first; setReferenceFile then replaces it with
                // the first selected file and reports that to the listener as well.
                this.currentReferenceFile = fileChooser.getCurrentDirectory();
                this.listener.saveReferenceFileLocation(currentReferenceFile);
                if (selected_file != null) {
                    setReferenceFile(selected_file);
                }
                break;
        }
    }

    private void jTextFieldPreviousLabelActionPerformed(ActionEvent evt) {

    }

    /**
     * Rebuilds oldQLabels and mismatch from scratch using all given files, so labels and
     * mismatches accumulate across the files of one call but not across calls. Expects at least
     * one file, since the first becomes currentReferenceFile.
     */
    public void setReferenceFile(File[] selected_file) {
        mismatch.clear();
        oldQLabels.clear();
        String files = "";
        currentReferenceFile = selected_file[0];
        this.listener.saveReferenceFileLocation(currentReferenceFile);
        for (int i = 0; i < selected_file.length; i++) {
            // Paths are shown joined with "; ", and save2File later copies that text into the
            // saved file's header line.
            files = files + selected_file[i] + "; ";
            analyzeMismatch(selected_file[i]);
        }
        jTextFieldOldFile.setText(files);
        // No matching line in any file only triggers a warning; the session goes on with an empty
        // set.
        if (oldQLabels.size() == 0) {
            JOptionPane.showMessageDialog(MismatchLabellingAssistant.this, "The reference file does not contain labels for the presented case!", "Warning", 1);
        } else if (mismatch.size() == 0) {
            JOptionPane.showMessageDialog(MismatchLabellingAssistant.this, "There is no Mismatch!", "Warning", 1);
            this.listener.finish();
            this.dispose();
        }
        // Hands the mismatched coordinates to the listener and sizes the progress bar to their
        // count, which OKPressed uses to decide when to save.
        this.listener.setUnlabelledVoxels(mismatch);
        setLabelsSize(mismatch.size());
        // With one voxel, the first OK is also the last, so the button shows the save label from
        // the start; OKPressed would only set it after an answer.
        if (mismatch.size() == 1) {
            jButtonOK.setText("OK & Save");
        }
    }

    /**
     * Adds one reference file's entries for the loaded case to oldQLabels and mismatch without
     * clearing them, so the caller clears first. Lines whose first field starts with "*" are
     * skipped. That includes the header save2File writes, so an updated file can serve as a
     * reference again.
     */
    public void analyzeMismatch(File oldFile) {
        try (BufferedReader reader = new BufferedReader(new FileReader(oldFile))) {
            String line;
            String[] parts;
            String[] tmp;
            int oldVal;
            double qscore;
            while ((line = reader.readLine()) != null) {
                parts = line.split("\\t");
                int linesize = parts.length;
                if (linesize > 0) {
                    if (!parts[0].startsWith("*")) {
                        tmp = parts[0].split("\\\\");
                        // Only entries for the case loaded in the model are used. The first tab
                        // field is a backslash path whose segments 2, 3 and 4 hold patient name,
                        // study date and "seriesNumber-seriesDescription", and segment 5 holds the
                        // voxel coordinate.
                        if (tmp.length > 5 && tmp[2].equals(this.model.getPatientName()) && tmp[3].equals(this.model.getStudyDate()) && tmp[4].equals(this.model.getSeriesNumber() + "-" + this.model.getSeriesDescription())) {
                            // The second tab field holds the integer label.
                            oldVal = Integer.valueOf(parts[1]);
                            qscore = this.qscores.get(tmp[5]);
                            // A coordinate seen again, in this file or an earlier one of the set,
                            // gets its label appended, e.g. "1" then "1;0".
                            if (oldQLabels.containsKey(tmp[5])) {
                                oldQLabels.put(tmp[5], oldQLabels.get(tmp[5]) + ";" + oldVal);
                            } else {
                                oldQLabels.put(tmp[5], String.valueOf(oldVal));
                            }
                            // reference label disagrees with the classifier's quality score
                            if ((oldVal == 1 && qscore < 0.5) || (oldVal == 0 && qscore >= 0.5)) {
                                // The threshold is inclusive on the good side: label 0 with score
                                // 0.5 is a mismatch, label 1 with score 0.5 is not, and labels
                                // other than 0 and 1 never are. One disagreeing entry is enough
                                // for the coordinate to be listed.
                                mismatch.add(tmp[5]);
                            }
                        }
                    }
                }
            }
            reader.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "The reference file could not be opened: " + oldFile, "Error", JOptionPane.ERROR_MESSAGE);
        } catch (IOException ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "The reference file could not be read: " + oldFile, "Error", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Appends a copy of the current case's lines from the first reference file only to newFile
     * (FileWriter in append mode), with this session's answers applied. Lines of other cases and
     * lines starting with "*" are not copied, and each copied line keeps only its first two tab
     * fields.
     */
    public void save2File() {

        saveSucceeded = false;
        try (BufferedWriter output = new BufferedWriter(new FileWriter(newFile, true));
                BufferedReader reader = new BufferedReader(new FileReader(this.currentReferenceFile.toString()))) {
            String[] parts;
            String[] tmp;
            String newline;
            String line;
            // The header starts with "*" so analyzeMismatch skips it when the file is read back;
            // it is written only when there is at least one answer.
            if (!newQLabels.isEmpty()) {
                output.append("*" + "Updtated Labelling Session. Files used as reference: " + jTextFieldOldFile.getText());
                output.newLine();
            }
            while ((line = reader.readLine()) != null) {
                parts = line.split("\\t");
                int linesize = parts.length;
                if (linesize > 0) {
                    if (!parts[0].startsWith("*")) {
                        tmp = parts[0].split("\\\\");
                        if (tmp.length > 5 && tmp[2].equals(this.model.getPatientName()) && tmp[3].equals(this.model.getStudyDate()) && tmp[4].equals(this.model.getSeriesNumber() + "-" + this.model.getSeriesDescription())) {
                            if (newQLabels.containsKey(tmp[5])) {
                                // For example, a line whose label was 1 and was answered 0 is
                                // written as the path, a tab, 0, a tab, "UPDATED! Before was:", a
                                // tab and 1. With several reference files, the old value is the
                                // joined string such as "1;0".
                                newline = parts[0] + "\t" + newQLabels.get(tmp[5]) + "\t" + "UPDATED! Before was:\t" + oldQLabels.get(tmp[5]);
                                output.append(newline);
                                output.newLine();
                            } else {
                                output.append(parts[0] + "\t" + parts[1]);
                                output.newLine();
                            }
                        }
                    }
                }
            }
            output.close();
            reader.close();
            // Reached only if every read and write succeeded; on any exception the flag stays
            // false and the window remains open.
            saveSucceeded = true;
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "The updated labels could not be saved: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        } catch (IOException ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "The updated labels could not be saved: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }

    }
    
    /**
     * Resets progress to 0 of total; OKPressed compares against this maximum to decide when to
     * save.
     */
    public void setLabelsSize(int total) {
        jProgressBar1.setMaximum(total);
        jProgressBar1.setValue(0);
        jLabelProgress.setText("0/" + total + " voxels labelled");
    }
    
    @Override
    public void askLabel(String coord) {
        this.setVisible(true);
        jTextFieldCoord.setText(coord);
        jTextFieldPreviousLabel.setText(oldQLabels.get(coord));
        jTextFieldQScore.setText(qscores.get(coord).toString());
        if (currentReferenceFile != null) {jButtonOK.setEnabled(true);}
    }
    @Override
    public void keyTyped(KeyEvent ke) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void keyPressed(KeyEvent ke) {
        if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
            OKPressed();
        }
    }

    @Override
    public void keyReleased(KeyEvent ke) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public void setLocationRelTo(Component comp) {
        this.setLocationRelativeTo(comp);
        System.out.println("");
    }

    
    private JButton jButtonOK;
    private JFormattedTextField jFormattedTextFieldLabel;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabelProgress;
    private JProgressBar jProgressBar1;
    private JTextField jTextFieldCoord;
    private JTextField jTextFieldOldFile;
    private JTextField jTextFieldPreviousLabel;
    private JTextField jTextFieldQScore;
    // End of variables declaration                   
}
