/*
 * Presents two groups of check boxes, one per TDFDFit result file type, that mirror yes/no entries
 * in the TDFDFittingDefaults property store, along with a label showing the patient database root
 * path and a button. The constructor builds the widgets, loads the store, ticks each box whose key
 * holds exactly "yes", writes "no" for each key that comes back null, and then saves once. From
 * then on, each box's action handler runs its own load, set-one-key, save sequence and writes
 * "yes" or "no" from the box's new selection. The key strings are the only link between the
 * constructor's read and a handler's write, so each pair must be spelled identically.
 */
package org.alsavo.tdfdfit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

/**
 * Apart from its widgets and the string snapshots below, the panel keeps no state of its own. The
 * persistent settings live in the TDFDFittingDefaults store, and every method here fetches that
 * store through getInstance and loads it before touching any key.
 */
public class TDFDFitOutputFilesHandlingPanel extends JPanel
{
  /**
   * Holds the raw value of "Delete TDFDFit .par file" as last read in the constructor. It may be
   * null if the key was missing at that moment. Only the constructor assigns it, so it does not
   * follow later clicks on the matching check box.
   */
  private String m_deleteDotParFile = null;
  /**
   * Holds the raw value of "Delete TDFDFit verbose .par file" read in the constructor. As with the
   * other snapshots, it can be null or any text the store held, not only "yes" or "no".
   */
  private String m_deleteVerboseDotParFile = null;
  /**
   * This field and the delete fields after it each take a snapshot of one ".bin"-family delete
   * key, read once in the constructor. A null value means the key was absent when it was read. Any
   * other text is kept exactly as stored, and the handlers never update these fields.
   */
  private String m_deleteBinFile = null;
  private String m_deleteBinFitFile = null;
  private String m_deleteBinFit0File = null;
  private String m_deleteBinOrgFile = null;
  private String m_deleteBinFitresFile = null;
  private String m_deleteBinResFile = null;
  private String m_deleteBinCororgFile = null;
  private String m_deleteBinExlFile = null;
  private String m_deleteBinNLN0File = null;
  private String m_deleteBinMatFile = null;
  /**
   * The last delete snapshot. Its key, "Delete TDFDFit .bin.err file", is the same string the
   * .bin.err delete handler writes.
   */
  private String m_deleteBinErrFile = null;

  /**
   * This field and the store fields after it each take a snapshot of one "Store TDFDFit ... in one
   * single file" key as read by the constructor. They follow the same null-or-raw-text rule as the
   * delete snapshots and are likewise not refreshed after construction.
   */
  private String m_store2OneBinFile = null;
  private String m_store2OneBinFitFile = null;
  private String m_store2OneBinFit0File = null;
  private String m_store2OneBinOrgFile = null;
  private String m_store2OneBinFitresFile = null;
  private String m_store2OneBinResFile = null;
  private String m_store2OneBinCororgFile = null;
  private String m_store2OneBinExlFile = null;
  private String m_store2OneBinNLN0File = null;
  private String m_store2OneBinMatFile = null;
  private String m_store2OneBinErrFile = null;
  
  
  /**
   * Builds the panel and synchronises the check boxes with the stored settings. A missing key is
   * filled with "no" so that later reads find a value, and the store is saved once at the end.
   */
  public TDFDFitOutputFilesHandlingPanel()
  {
    // initComponents must run first. Every setSelected call below targets a check box it creates,
    // and calling one before that would dereference a null field. Because setSelected on a
    // JCheckBox fires no ActionEvent, ticking boxes here does not re-enter the handlers or cause
    // extra saves.
    initComponents();
    
    // The store is loaded before any getProperty call so that the boxes reflect its contents. The
    // matching save comes once, after every key has been checked.
    TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
    tdfdFitDefaults.load();

    // The root path unconditionally replaces the "Patient output folder not defined!" placeholder
    // set in initComponents. If getProperty returns null, the label ends up showing that null text
    // instead of the placeholder.
    String dBasePath = tdfdFitDefaults.getProperty("Patient database root path");
    m_currentPatientDirectoryValueLabel.setText(dBasePath);
    
    /* handling delete .par and verbose .par file */
    m_deleteDotParFile = tdfdFitDefaults.getProperty("Delete TDFDFit .par file");
    // This rule repeats for every key below. A null result is treated as a missing key, so "no" is
    // written and the box keeps its default unselected state. Otherwise only the exact string
    // "yes" ticks the box. For example, a stored "Yes" or "true" leaves the box clear, and because
    // that value is not null it is also left unchanged in the store.
    if(m_deleteDotParFile == null)
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .par file","no");
    }
    else
    {
      // compareTo returning 0 means the two strings are identical, so the test is case-sensitive
      // and exact. "yes " with a trailing space, or "YES", would not select the box.
      if(m_deleteDotParFile.compareTo("yes") == 0)
      {
        m_deleteDotParFileCheckBox.setSelected(true);
      }
    }
    
    // The verbose key contains "verbose .par", with a space. The verbose handler writes that same
    // text, which keeps the box's state stable across restarts.
    m_deleteVerboseDotParFile = tdfdFitDefaults.getProperty("Delete TDFDFit verbose .par file");
    if(m_deleteVerboseDotParFile == null)
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit verbose .par file","no");
    }
    else
    {
      if(m_deleteVerboseDotParFile.compareTo("yes") == 0)
      {
        m_deleteVerboseParFileCheckBox.setSelected(true);
      }
    }
    
    m_deleteDotParFile = tdfdFitDefaults.getProperty("Delete TDFDFit .par file");
    if(m_deleteDotParFile == null)
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .par file","no");
    }
    else
    {
      if(m_deleteDotParFile.compareTo("yes") == 0)
      {
        m_deleteDotParFileCheckBox.setSelected(true);
      }
    }
    
    /* handling delete all bin file types */
    m_deleteBinFile = tdfdFitDefaults.getProperty("Delete TDFDFit .bin file");
    // From here on, each ".bin"-family delete key drives one box in the "Delete TDFDFit output
    // file types" panel. A null result is again replaced with "no".
    if(m_deleteBinFile == null)
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin file","no");
    }
    else
    {
      if(m_deleteBinFile.compareTo("yes") == 0)
      {
        m_deleteDotBinFileCheckBox.setSelected(true);
      }
    }

    // The .bin.fit key pairs with m_deleteDotBinDotFitFileCheckBox, whose handler writes "Delete
    // TDFDFit .bin.fit file".
    m_deleteBinFitFile = tdfdFitDefaults.getProperty("Delete TDFDFit .bin.fit file");
    if(m_deleteBinFitFile == null)
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.fit file","no");
    }
    else
    {
      if(m_deleteBinFitFile.compareTo("yes") == 0)
      {
        m_deleteDotBinDotFitFileCheckBox.setSelected(true);
      }
    }

    // .bin.fit0 is a separate key from .bin.fit, so each of the two boxes keeps its own yes/no
    // value.
    m_deleteBinFit0File = tdfdFitDefaults.getProperty("Delete TDFDFit .bin.fit0 file");
    if(m_deleteBinFit0File == null)
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.fit0 file","no");
    }
    else
    {
      if(m_deleteBinFit0File.compareTo("yes") == 0)
      {
        m_deleteDotBinDotFit0FileCheckBox.setSelected(true);
      }
    }

    m_deleteBinOrgFile = tdfdFitDefaults.getProperty("Delete TDFDFit .bin.org file");
    if(m_deleteBinOrgFile == null)
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.org file","no");
    }
    else
    {
      if(m_deleteBinOrgFile.compareTo("yes") == 0)
      {
        m_deleteDotBinDotOrgFileCheckBox.setSelected(true);
      }
    }

    // The .bin.fitres key maps to m_deleteDotBinDotFitResFileCheckBox, the box labelled
    // "[Filename].bin.fitres".
    m_deleteBinFitresFile = tdfdFitDefaults.getProperty("Delete TDFDFit .bin.fitres file");
    if(m_deleteBinFitresFile == null)
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.fitres file","no");
    }
    else
    {
      if(m_deleteBinFitresFile.compareTo("yes") == 0)
      {
        m_deleteDotBinDotFitResFileCheckBox.setSelected(true);
      }
    }

    m_deleteBinResFile = tdfdFitDefaults.getProperty("Delete TDFDFit .bin.res file");
    if(m_deleteBinResFile == null)
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.res file","no");
    }
    else
    {
      if(m_deleteBinResFile.compareTo("yes") == 0)
      {
        m_deleteDotBinDotResFileCheckBox.setSelected(true);
      }
    }

    // The .bin.cororg key maps to m_deleteDotBinDotCorOrgFileCheckBox. The key text is all lower
    // case, while the box name uses CorOrg.
    m_deleteBinCororgFile = tdfdFitDefaults.getProperty("Delete TDFDFit .bin.cororg file");
    if(m_deleteBinCororgFile == null)
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.cororg file","no");
    }
    else
    {
      if(m_deleteBinCororgFile.compareTo("yes") == 0)
      {
        m_deleteDotBinDotCorOrgFileCheckBox.setSelected(true);
      }
    }

    m_deleteBinExlFile = tdfdFitDefaults.getProperty("Delete TDFDFit .bin.exl file");
    if(m_deleteBinExlFile == null)
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.exl file","no");
    }
    else
    {
      if(m_deleteBinExlFile.compareTo("yes") == 0)
      {
        m_deleteDotBinDotExlFileCheckBox.setSelected(true);
      }
    }

    // The key text is ".bin.nln0" in lower case, even though the field is named
    // m_deleteBinNLN0File. The handler writes the lower-case form, so the two stay in step.
    m_deleteBinNLN0File = tdfdFitDefaults.getProperty("Delete TDFDFit .bin.nln0 file");
    if(m_deleteBinNLN0File == null)
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.nln0 file","no");
    }
    else
    {
      if(m_deleteBinNLN0File.compareTo("yes") == 0)
      {
        m_deleteDotBinDotnln0FileCheckBox.setSelected(true);
      }
    }

    m_deleteBinMatFile = tdfdFitDefaults.getProperty("Delete TDFDFit .bin.mat file");
    if(m_deleteBinMatFile == null)
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.mat file","no");
    }
    else
    {
      if(m_deleteBinMatFile.compareTo("yes") == 0)
      {
        m_deleteDotBinDotMatFileCheckBox.setSelected(true);
      }
    }

    // This is the last delete key. After it, the constructor moves on to the keys that control
    // storing result data in one file.
    m_deleteBinErrFile = tdfdFitDefaults.getProperty("Delete TDFDFit .bin.err file");
    if(m_deleteBinErrFile == null)
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.err file","no");
    }
    else
    {
      if(m_deleteBinErrFile.compareTo("yes") == 0)
      {
        m_deleteDotBinDotErrFileCheckBox.setSelected(true);
      }
    }

    
    /* handling write data of all bin file types in one file */
    m_store2OneBinFile = tdfdFitDefaults.getProperty("Store TDFDFit .bin file in one single file");
    // Store keys share the suffix " in one single file". They follow the same rule: a null result
    // writes "no", and exact "yes" ticks the matching box in the "Store MRSI TDFDFit result data
    // in one file" panel.
    if(m_store2OneBinFile == null)
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin file in one single file","no");
    }
    else
    {
      if(m_store2OneBinFile.compareTo("yes") == 0)
      {
        // The store boxes carry numeric suffixes (2 or 1) or none. The suffix is only part of the
        // field name, and each box is still tied to exactly one key.
        m_storeToOneOutputFileDotBinFileCheckBox2.setSelected(true);
      }
    }

    m_store2OneBinFitFile = tdfdFitDefaults.getProperty("Store TDFDFit .bin.fit file in one single file");
    if(m_store2OneBinFitFile == null)
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.fit file in one single file","no");
    }
    else
    {
      if(m_store2OneBinFitFile.compareTo("yes") == 0)
      {
        m_storeToOneOutputFileDotBinDotFitFileCheckBox2.setSelected(true);
      }
    }

    m_store2OneBinFit0File = tdfdFitDefaults.getProperty("Store TDFDFit .bin.fit0 file in one single file");
    if(m_store2OneBinFit0File == null)
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.fit0 file in one single file","no");
    }
    else
    {
      if(m_store2OneBinFit0File.compareTo("yes") == 0)
      {
        m_storeToOneOutputFileDotBinDotFit0FileCheckBox2.setSelected(true);
      }
    }

    m_store2OneBinOrgFile = tdfdFitDefaults.getProperty("Store TDFDFit .bin.org file in one single file");
    if(m_store2OneBinOrgFile == null)
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.org file in one single file","no");
    }
    else
    {
      if(m_store2OneBinOrgFile.compareTo("yes") == 0)
      {
        m_storeToOneOutputFileDotBinDotOrgFileCheckBox2.setSelected(true);
      }
    }

    m_store2OneBinFitresFile = tdfdFitDefaults.getProperty("Store TDFDFit .bin.fitres file in one single file");
    if(m_store2OneBinFitresFile == null)
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.fitres file in one single file","no");
    }
    else
    {
      if(m_store2OneBinFitresFile.compareTo("yes") == 0)
      {
        // Of the store boxes, only the .bin.fitres one has no numeric suffix in its name. Its
        // handler writes the same fitres key read here.
        m_storeToOneOutputFileDotBinDotFitResFileCheckBox.setSelected(true);
      }
    }

    m_store2OneBinResFile = tdfdFitDefaults.getProperty("Store TDFDFit .bin.res file in one single file");
    if(m_store2OneBinResFile == null)
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.res file in one single file","no");
    }
    else
    {
      if(m_store2OneBinResFile.compareTo("yes") == 0)
      {
        m_storeToOneOutputFileDotBinDotResFileCheckBox2.setSelected(true);
      }
    }

    m_store2OneBinCororgFile = tdfdFitDefaults.getProperty("Store TDFDFit .bin.cororg file in one single file");
    if(m_store2OneBinCororgFile == null)
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.cororg file in one single file","no");
    }
    else
    {
      if(m_store2OneBinCororgFile.compareTo("yes") == 0)
      {
        m_storeToOneOutputFileDotBinDotCorOrgFileCheckBox2.setSelected(true);
      }
    }

    m_store2OneBinExlFile = tdfdFitDefaults.getProperty("Store TDFDFit .bin.exl file in one single file");
    if(m_store2OneBinExlFile == null)
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.exl file in one single file","no");
    }
    else
    {
      if(m_store2OneBinExlFile.compareTo("yes") == 0)
      {
        // The .bin.exl store key pairs with m_storeToOneOutputFileDotBinDotExlFileCheckBox1.
        m_storeToOneOutputFileDotBinDotExlFileCheckBox1.setSelected(true);
      }
    }

    m_store2OneBinNLN0File = tdfdFitDefaults.getProperty("Store TDFDFit .bin.nln0 file in one single file");
    if(m_store2OneBinNLN0File == null)
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.nln0 file in one single file","no");
    }
    else
    {
      if(m_store2OneBinNLN0File.compareTo("yes") == 0)
      {
        m_storeToOneOutputFileDotBinDotnln0FileCheckBox2.setSelected(true);
      }
    }

    m_store2OneBinMatFile = tdfdFitDefaults.getProperty("Store TDFDFit .bin.mat file in one single file");
    if(m_store2OneBinMatFile == null)
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.mat file in one single file","no");
    }
    else
    {
      if(m_store2OneBinMatFile.compareTo("yes") == 0)
      {
        m_storeToOneOutputFileDotBinDotMatFileCheckBox1.setSelected(true);
      }
    }

    m_store2OneBinErrFile = tdfdFitDefaults.getProperty("Store TDFDFit .bin.err file in one single file");
    if(m_store2OneBinErrFile == null)
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.err file in one single file","no");
    }
    else
    {
      if(m_store2OneBinErrFile.compareTo("yes") == 0)
      {
        // This is the last key checked. The constructor has now touched 24 distinct keys: 13
        // delete keys and 11 store keys.
        m_storeToOneOutputFileDotBinDotErrFileCheckBox1.setSelected(true);
      }
    }

    // A single save writes out any "no" defaults filled in above. When no key was missing, the
    // constructor changed nothing in the store, but it still calls save.
    tdfdFitDefaults.save();
  }

  /**
   * Creates every widget, sets each box's label to the file-name pattern with "[Filename]"
   * standing for the base name, and attaches one anonymous ActionListener per box. Each listener
   * forwards to that box's own handler method. It then lays out three titled sub-panels with
   * GroupLayout.
   */
  private void initComponents() {
    jPanel2 = new JPanel();
    m_deleteAfterFittingPanel = new JPanel();
    m_deleteDotBinFileCheckBox = new JCheckBox();
    m_deleteDotBinDotFitFileCheckBox = new JCheckBox();
    m_deleteDotBinDotFit0FileCheckBox = new JCheckBox();
    m_deleteDotBinDotFitResFileCheckBox = new JCheckBox();
    m_deleteDotBinDotResFileCheckBox = new JCheckBox();
    m_deleteDotBinDotOrgFileCheckBox = new JCheckBox();
    m_deleteDotBinDotCorOrgFileCheckBox = new JCheckBox();
    m_deleteDotBinDotnln0FileCheckBox = new JCheckBox();
    m_deleteDotBinDotMatFileCheckBox = new JCheckBox();
    m_deleteDotBinDotErrFileCheckBox = new JCheckBox();
    m_deleteDotBinDotExlFileCheckBox = new JCheckBox();
    m_deleteDotParFileCheckBox = new JCheckBox();
    m_deleteVerboseParFileCheckBox = new JCheckBox();
    m_storeToOneOutputFilePanel = new JPanel();
    m_storeToOneOutputFileDotBinDotFitResFileCheckBox = new JCheckBox();
    m_storeToOneOutputFileDotBinDotFit0FileCheckBox2 = new JCheckBox();
    m_storeToOneOutputFileDotBinDotResFileCheckBox2 = new JCheckBox();
    m_storeToOneOutputFileDotBinDotOrgFileCheckBox2 = new JCheckBox();
    m_storeToOneOutputFileDotBinDotCorOrgFileCheckBox2 = new JCheckBox();
    m_storeToOneOutputFileDotBinDotnln0FileCheckBox2 = new JCheckBox();
    m_storeToOneOutputFileDotBinDotMatFileCheckBox1 = new JCheckBox();
    m_storeToOneOutputFileDotBinDotErrFileCheckBox1 = new JCheckBox();
    m_storeToOneOutputFileDotBinDotExlFileCheckBox1 = new JCheckBox();
    m_storeToOneOutputFileDotBinFileCheckBox2 = new JCheckBox();
    m_storeToOneOutputFileDotBinDotFitFileCheckBox2 = new JCheckBox();
    jPanel1 = new JPanel();
    m_deletePatientDirectoryButton = new JButton();
    m_currentPatientDirectoryLabel = new JLabel();
    m_currentPatientDirectoryValueLabel = new JLabel();

    GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
    jPanel2.setLayout(jPanel2Layout);
    jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
    );
    jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
    );

    // The titled border groups the 13 delete boxes. Their placement is set by the layout built
    // further down.
    m_deleteAfterFittingPanel.setBorder(BorderFactory.createTitledBorder("Delete TDFDFit output file types"));

    // Listeners are registered here, before the constructor calls setSelected. That order does no
    // harm, because setSelected does not fire ActionEvents. Only a user click, or a call such as
    // doClick, reaches the handler.
    m_deleteDotBinFileCheckBox.setText("[Filename].bin");
    m_deleteDotBinFileCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        // The anonymous class only forwards the event. The decision logic sits in the named
        // handler method so that it reads the box's state directly.
        m_deleteDotBinFileCheckBoxActionPerformed(evt);
      }
    });

    m_deleteDotBinDotFitFileCheckBox.setText("[Filename].bin.fit");
    m_deleteDotBinDotFitFileCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        m_deleteDotBinDotFitFileCheckBoxActionPerformed(evt);
      }
    });

    m_deleteDotBinDotFit0FileCheckBox.setText("[Filename].bin.fit0");
    m_deleteDotBinDotFit0FileCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        m_deleteDotBinDotFit0FileCheckBoxActionPerformed(evt);
      }
    });

    m_deleteDotBinDotFitResFileCheckBox.setText("[Filename].bin.fitres");
    m_deleteDotBinDotFitResFileCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        m_deleteDotBinDotFitResFileCheckBoxActionPerformed(evt);
      }
    });

    m_deleteDotBinDotResFileCheckBox.setText("[Filename].bin.res");
    m_deleteDotBinDotResFileCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        m_deleteDotBinDotResFileCheckBoxActionPerformed(evt);
      }
    });

    m_deleteDotBinDotOrgFileCheckBox.setText("[Filename].bin.org");
    m_deleteDotBinDotOrgFileCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        m_deleteDotBinDotOrgFileCheckBoxActionPerformed(evt);
      }
    });

    m_deleteDotBinDotCorOrgFileCheckBox.setText("[Filename].bin.cororg");
    m_deleteDotBinDotCorOrgFileCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        m_deleteDotBinDotCorOrgFileCheckBoxActionPerformed(evt);
      }
    });

    m_deleteDotBinDotnln0FileCheckBox.setText("[Filename].bin.nln0");
    m_deleteDotBinDotnln0FileCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        m_deleteDotBinDotnln0FileCheckBoxActionPerformed(evt);
      }
    });

    m_deleteDotBinDotMatFileCheckBox.setText("[Filename].bin.mat");
    m_deleteDotBinDotMatFileCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        m_deleteDotBinDotMatFileCheckBoxActionPerformed(evt);
      }
    });

    m_deleteDotBinDotErrFileCheckBox.setText("[Filename].bin.err");
    m_deleteDotBinDotErrFileCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        m_deleteDotBinDotErrFileCheckBoxActionPerformed(evt);
      }
    });

    m_deleteDotBinDotExlFileCheckBox.setText("[Filename].bin.exl");
    m_deleteDotBinDotExlFileCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        m_deleteDotBinDotExlFileCheckBoxActionPerformed(evt);
      }
    });

    // The .par and verbose .par boxes are built last, but the layout places them in their own
    // right-hand column, away from the .bin family.
    m_deleteDotParFileCheckBox.setText("[Filename].par");
    m_deleteDotParFileCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        m_deleteDotParFileCheckBoxActionPerformed(evt);
      }
    });

    // The label "[Filename]verbose.par" has no dot before "verbose". Its key, however, uses
    // "verbose .par".
    m_deleteVerboseParFileCheckBox.setText("[Filename]verbose.par");
    m_deleteVerboseParFileCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        m_deleteVerboseParFileCheckBoxActionPerformed(evt);
      }
    });

    // The delete panel uses its own GroupLayout instance bound to m_deleteAfterFittingPanel. A
    // GroupLayout must be created for, and set on, the same container it lays out.
    GroupLayout m_deleteAfterFittingPanelLayout = new GroupLayout(m_deleteAfterFittingPanel);
    m_deleteAfterFittingPanel.setLayout(m_deleteAfterFittingPanelLayout);
    // The horizontal layout forms three columns. On the left are .bin, .bin.fit, .bin.fitres,
    // .bin.org and .bin.fit0. In the middle are .bin.cororg, .bin.exl, .bin.nln0, .bin.mat and
    // .bin.err. On the right are the two .par boxes. Fixed gaps of 138, 108, 12 and 125 pixels
    // space the columns, and a RELATED gap that can grow up to Short.MAX_VALUE absorbs extra
    // width. The .bin.res box has a row of its own, followed by a gap that can grow.
    m_deleteAfterFittingPanelLayout.setHorizontalGroup(
            m_deleteAfterFittingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(m_deleteAfterFittingPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(m_deleteAfterFittingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(m_deleteAfterFittingPanelLayout.createSequentialGroup()
                                    .addComponent(m_deleteDotBinDotResFileCheckBox)
                                    .addGap(0, 0, Short.MAX_VALUE))
                            .addGroup(m_deleteAfterFittingPanelLayout.createSequentialGroup()
                                    .addGroup(m_deleteAfterFittingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addGroup(GroupLayout.Alignment.TRAILING, m_deleteAfterFittingPanelLayout.createSequentialGroup()
                                                    .addComponent(m_deleteDotBinFileCheckBox)
                                                    .addGap(138, 138, 138))
                                            .addGroup(m_deleteAfterFittingPanelLayout.createSequentialGroup()
                                                    .addGroup(m_deleteAfterFittingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                            .addComponent(m_deleteDotBinDotFitFileCheckBox)
                                                            .addComponent(m_deleteDotBinDotFitResFileCheckBox)
                                                            .addComponent(m_deleteDotBinDotOrgFileCheckBox)
                                                            .addComponent(m_deleteDotBinDotFit0FileCheckBox))
                                                    .addGap(108, 108, 108)))
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addGroup(m_deleteAfterFittingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(m_deleteDotBinDotExlFileCheckBox)
                                            .addComponent(m_deleteDotBinDotCorOrgFileCheckBox)
                                            .addGroup(m_deleteAfterFittingPanelLayout.createSequentialGroup()
                                                    .addGroup(m_deleteAfterFittingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                            .addComponent(m_deleteDotBinDotnln0FileCheckBox)
                                                            .addComponent(m_deleteDotBinDotMatFileCheckBox)
                                                            .addComponent(m_deleteDotBinDotErrFileCheckBox))
                                                    .addGap(12, 12, 12)))
                                    .addGap(125, 125, 125)
                                    .addGroup(m_deleteAfterFittingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(m_deleteDotParFileCheckBox)
                                            .addComponent(m_deleteVerboseParFileCheckBox))))
                    .addContainerGap())
    );
    // The vertical layout stacks each column with UNRELATED gaps and puts the three columns side
    // by side in one parallel group. The .bin.res box then sits alone below the tallest column,
    // and a final container gap that can stretch takes up any extra height.
    m_deleteAfterFittingPanelLayout.setVerticalGroup(
            m_deleteAfterFittingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(m_deleteAfterFittingPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(m_deleteAfterFittingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(m_deleteAfterFittingPanelLayout.createSequentialGroup()
                                    .addComponent(m_deleteDotBinFileCheckBox)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(m_deleteDotBinDotFitFileCheckBox)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(m_deleteDotBinDotFitResFileCheckBox)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(m_deleteDotBinDotOrgFileCheckBox)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(m_deleteDotBinDotFit0FileCheckBox))
                            .addGroup(m_deleteAfterFittingPanelLayout.createSequentialGroup()
                                    .addComponent(m_deleteDotParFileCheckBox)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(m_deleteVerboseParFileCheckBox))
                            .addGroup(m_deleteAfterFittingPanelLayout.createSequentialGroup()
                                    .addComponent(m_deleteDotBinDotCorOrgFileCheckBox)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(m_deleteDotBinDotExlFileCheckBox)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(m_deleteDotBinDotnln0FileCheckBox)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(m_deleteDotBinDotMatFileCheckBox)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(m_deleteDotBinDotErrFileCheckBox)))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(m_deleteDotBinDotResFileCheckBox)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    // The titled border groups the 11 store boxes. This panel has no .par boxes.
    m_storeToOneOutputFilePanel.setBorder(BorderFactory.createTitledBorder("Store MRSI TDFDFit result data in one file"));

    // The fitres store box is wired to a handler without a numeric suffix, matching its field
    // name.
    m_storeToOneOutputFileDotBinDotFitResFileCheckBox.setText("[Filename].bin.fitres");
    m_storeToOneOutputFileDotBinDotFitResFileCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        m_storeToOneOutputFileDotBinDotFitResFileCheckBoxActionPerformed(evt);
      }
    });

    m_storeToOneOutputFileDotBinDotFit0FileCheckBox2.setText("[Filename].bin.fit0");
    m_storeToOneOutputFileDotBinDotFit0FileCheckBox2.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        m_storeToOneOutputFileDotBinDotFit0FileCheckBox2ActionPerformed(evt);
      }
    });

    m_storeToOneOutputFileDotBinDotResFileCheckBox2.setText("[Filename].bin.res");
    m_storeToOneOutputFileDotBinDotResFileCheckBox2.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        m_storeToOneOutputFileDotBinDotResFileCheckBox2ActionPerformed(evt);
      }
    });

    m_storeToOneOutputFileDotBinDotOrgFileCheckBox2.setText("[Filename].bin.org");
    m_storeToOneOutputFileDotBinDotOrgFileCheckBox2.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        m_storeToOneOutputFileDotBinDotOrgFileCheckBox2ActionPerformed(evt);
      }
    });

    m_storeToOneOutputFileDotBinDotCorOrgFileCheckBox2.setText("[Filename].bin.cororg");
    m_storeToOneOutputFileDotBinDotCorOrgFileCheckBox2.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        m_storeToOneOutputFileDotBinDotCorOrgFileCheckBox2ActionPerformed(evt);
      }
    });

    m_storeToOneOutputFileDotBinDotnln0FileCheckBox2.setText("[Filename].bin.nln0");
    m_storeToOneOutputFileDotBinDotnln0FileCheckBox2.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        m_storeToOneOutputFileDotBinDotnln0FileCheckBox2ActionPerformed(evt);
      }
    });

    m_storeToOneOutputFileDotBinDotMatFileCheckBox1.setText("[Filename].bin.mat");
    m_storeToOneOutputFileDotBinDotMatFileCheckBox1.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        m_storeToOneOutputFileDotBinDotMatFileCheckBox1ActionPerformed(evt);
      }
    });

    m_storeToOneOutputFileDotBinDotErrFileCheckBox1.setText("[Filename].bin.err");
    m_storeToOneOutputFileDotBinDotErrFileCheckBox1.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        m_storeToOneOutputFileDotBinDotErrFileCheckBox1ActionPerformed(evt);
      }
    });

    m_storeToOneOutputFileDotBinDotExlFileCheckBox1.setText("[Filename].bin.exl");
    m_storeToOneOutputFileDotBinDotExlFileCheckBox1.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        m_storeToOneOutputFileDotBinDotExlFileCheckBox1ActionPerformed(evt);
      }
    });

    m_storeToOneOutputFileDotBinFileCheckBox2.setText("[Filename].bin");
    m_storeToOneOutputFileDotBinFileCheckBox2.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        m_storeToOneOutputFileDotBinFileCheckBox2ActionPerformed(evt);
      }
    });

    m_storeToOneOutputFileDotBinDotFitFileCheckBox2.setText("[Filename].bin.fit");
    m_storeToOneOutputFileDotBinDotFitFileCheckBox2.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        m_storeToOneOutputFileDotBinDotFitFileCheckBox2ActionPerformed(evt);
      }
    });

    // A separate GroupLayout bound to the store panel. As with the delete panel, the layout and
    // its container must match.
    GroupLayout m_storeToOneOutputFilePanelLayout = new GroupLayout(m_storeToOneOutputFilePanel);
    m_storeToOneOutputFilePanel.setLayout(m_storeToOneOutputFilePanelLayout);
    // The horizontal layout starts with a fixed 98-pixel left gap. Two columns follow: the left
    // holds .bin.res, .bin.fit0, .bin, .bin.fit, .bin.org and .bin.fitres, and the right holds
    // .bin.err, .bin.mat, .bin.nln0, .bin.cororg and .bin.exl. A RELATED gap that can grow
    // separates them, and a fixed 168-pixel gap closes the row on the right.
    m_storeToOneOutputFilePanelLayout.setHorizontalGroup(
            m_storeToOneOutputFilePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(m_storeToOneOutputFilePanelLayout.createSequentialGroup()
                    .addGap(98, 98, 98)
                    .addGroup(m_storeToOneOutputFilePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(m_storeToOneOutputFilePanelLayout.createSequentialGroup()
                                    .addComponent(m_storeToOneOutputFileDotBinDotResFileCheckBox2)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, GroupLayout.PREFERRED_SIZE))
                            .addComponent(m_storeToOneOutputFileDotBinDotFit0FileCheckBox2)
                            .addComponent(m_storeToOneOutputFileDotBinFileCheckBox2)
                            .addComponent(m_storeToOneOutputFileDotBinDotFitFileCheckBox2)
                            .addComponent(m_storeToOneOutputFileDotBinDotOrgFileCheckBox2)
                            .addComponent(m_storeToOneOutputFileDotBinDotFitResFileCheckBox))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(m_storeToOneOutputFilePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(m_storeToOneOutputFileDotBinDotErrFileCheckBox1)
                            .addComponent(m_storeToOneOutputFileDotBinDotMatFileCheckBox1)
                            .addComponent(m_storeToOneOutputFileDotBinDotnln0FileCheckBox2)
                            .addComponent(m_storeToOneOutputFileDotBinDotCorOrgFileCheckBox2)
                            .addComponent(m_storeToOneOutputFileDotBinDotExlFileCheckBox1))
                    .addGap(168, 168, 168))
    );
    // The vertical layout pairs the boxes row by row on a shared BASELINE, so their text lines up:
    // .bin with .bin.cororg, .bin.fit with .bin.exl, .bin.fit0 with .bin.nln0, .bin.org with
    // .bin.mat, and .bin.fitres with .bin.err. The .bin.res box has the last row to itself.
    m_storeToOneOutputFilePanelLayout.setVerticalGroup(
            m_storeToOneOutputFilePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(m_storeToOneOutputFilePanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(m_storeToOneOutputFilePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(m_storeToOneOutputFileDotBinFileCheckBox2)
                            .addComponent(m_storeToOneOutputFileDotBinDotCorOrgFileCheckBox2))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(m_storeToOneOutputFilePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(m_storeToOneOutputFileDotBinDotFitFileCheckBox2)
                            .addComponent(m_storeToOneOutputFileDotBinDotExlFileCheckBox1))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(m_storeToOneOutputFilePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(m_storeToOneOutputFileDotBinDotFit0FileCheckBox2)
                            .addComponent(m_storeToOneOutputFileDotBinDotnln0FileCheckBox2))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(m_storeToOneOutputFilePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(m_storeToOneOutputFileDotBinDotOrgFileCheckBox2)
                            .addComponent(m_storeToOneOutputFileDotBinDotMatFileCheckBox1))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(m_storeToOneOutputFilePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(m_storeToOneOutputFileDotBinDotFitResFileCheckBox)
                            .addComponent(m_storeToOneOutputFileDotBinDotErrFileCheckBox1))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(m_storeToOneOutputFileDotBinDotResFileCheckBox2)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    // The third sub-panel shows the current directory label and the button.
    jPanel1.setBorder(BorderFactory.createTitledBorder("Delete all results in patient output directory"));

    m_deletePatientDirectoryButton.setText("Delete all output files in patient output directory");

    m_currentPatientDirectoryLabel.setText("Patient output file directory :");

    // This placeholder is visible only until the constructor replaces it with the stored root
    // path, which happens unconditionally right after initComponents returns.
    m_currentPatientDirectoryValueLabel.setText("Patient output folder not defined!");

    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    // The group is trailing-aligned, with a leading container gap of at least 20 pixels that can
    // grow. The caption label, an 18-pixel gap and a column holding the button and the value label
    // follow, then a fixed 215-pixel right gap. The button and the value label therefore share a
    // left edge.
    jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                    .addContainerGap(20, Short.MAX_VALUE)
                    .addComponent(m_currentPatientDirectoryLabel)
                    .addGap(18, 18, 18)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(m_deletePatientDirectoryButton)
                            .addComponent(m_currentPatientDirectoryValueLabel))
                    .addGap(215, 215, 215))
    );
    // The caption and the value label share one BASELINE row. The button sits below them after a
    // RELATED gap that prefers 18 pixels and can stretch.
    jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(m_currentPatientDirectoryLabel)
                            .addComponent(m_currentPatientDirectoryValueLabel))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 18, Short.MAX_VALUE)
                    .addComponent(m_deletePatientDirectoryButton)
                    .addContainerGap())
    );

    // The top-level GroupLayout is bound to this panel and arranges the three sub-panels.
    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    // Horizontally, all three sub-panels take their default width but may stretch up to
    // Short.MAX_VALUE, so they widen with the enclosing window between the container gaps.
    layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(m_storeToOneOutputFilePanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addComponent(m_deleteAfterFittingPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
                    .addContainerGap())
    );
    // Vertically, each sub-panel's minimum and maximum are pinned to its preferred height, so none
    // of them grows taller. Any spare height goes into the final container gap below the last
    // panel. The order from top to bottom is delete, store, then directory.
    layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(m_deleteAfterFittingPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(m_storeToOneOutputFilePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
  }

  /**
   * Runs after the user toggles the .bin.fit0 store box. By then isSelected already reports the
   * new state, so ticking writes "yes" and clearing writes "no". load comes first so that the
   * single change is applied to what load brings in, and save comes last so that the change is
   * written after it is set.
   */
  private void m_storeToOneOutputFileDotBinDotFit0FileCheckBox2ActionPerformed(ActionEvent evt) {
    TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
    tdfdFitDefaults.load();
    if(m_storeToOneOutputFileDotBinDotFit0FileCheckBox2.isSelected())
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.fit0 file in one single file","yes");
    }
    else
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.fit0 file in one single file","no");
    }
  
    tdfdFitDefaults.save();
  }

  /**
   * Runs after a click on the .bin delete box. The value written is the same one the constructor
   * tests with compareTo, so a saved "yes" ticks this box at the next construction.
   */
  private void m_deleteDotBinFileCheckBoxActionPerformed(ActionEvent evt) {
    TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
    tdfdFitDefaults.load();
    if(m_deleteDotBinFileCheckBox.isSelected())
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin file","yes");
    }
    else
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin file","no");
    }
  
    tdfdFitDefaults.save();
  }

  /**
   * Runs after a click on the .bin.fit delete box. Only this one key is set between load and save,
   * and the field snapshot m_deleteBinFitFile is not updated.
   */
  private void m_deleteDotBinDotFitFileCheckBoxActionPerformed(ActionEvent evt) {
    TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
    tdfdFitDefaults.load();
    if(m_deleteDotBinDotFitFileCheckBox.isSelected())
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.fit file","yes");
    }
    else
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.fit file","no");
    }
  
    tdfdFitDefaults.save();
  }

  /**
   * Runs after a click on the .bin.fitres delete box. It writes only the two literal values "yes"
   * or "no", so any other text the store held is replaced on the first click.
   */
  private void m_deleteDotBinDotFitResFileCheckBoxActionPerformed(ActionEvent evt) {
    TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
    tdfdFitDefaults.load();
    if(m_deleteDotBinDotFitResFileCheckBox.isSelected())
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.fitres file","yes");
    }
    else
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.fitres file","no");
    }
  
    tdfdFitDefaults.save();
  }

  /**
   * Runs after a click on the .bin.org delete box. The key string must match the constructor's
   * exactly. A mismatch would leave the box unticked at the next start, even after "yes" had been
   * saved.
   */
  private void m_deleteDotBinDotOrgFileCheckBoxActionPerformed(ActionEvent evt) {
    TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
    tdfdFitDefaults.load();
    if(m_deleteDotBinDotOrgFileCheckBox.isSelected())
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.org file","yes");
    }
    else
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.org file","no");
    }
  
    tdfdFitDefaults.save();
  }

  /**
   * Runs after a click on the .bin.fit0 delete box. This key is distinct from the .bin.fit0 store
   * key, so the two boxes for the same file type are independent.
   */
  private void m_deleteDotBinDotFit0FileCheckBoxActionPerformed(ActionEvent evt) {
    TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
    tdfdFitDefaults.load();
    if(m_deleteDotBinDotFit0FileCheckBox.isSelected())
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.fit0 file","yes");
    }
    else
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.fit0 file","no");
    }
  
    tdfdFitDefaults.save();
  }

  /**
   * Runs after a click on the .bin.res delete box, the box that the delete panel's layout places
   * on its own bottom row.
   */
  private void m_deleteDotBinDotResFileCheckBoxActionPerformed(ActionEvent evt) {
    TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
    tdfdFitDefaults.load();
    if(m_deleteDotBinDotResFileCheckBox.isSelected())
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.res file","yes");
    }
    else
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.res file","no");
    }
  
    tdfdFitDefaults.save();
  }

  /**
   * Runs after a click on the .bin.cororg delete box. Each click performs a full load and save, so
   * toggling the box five times results in five saves.
   */
  private void m_deleteDotBinDotCorOrgFileCheckBoxActionPerformed(ActionEvent evt) {
    TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
    tdfdFitDefaults.load();
    if(m_deleteDotBinDotCorOrgFileCheckBox.isSelected())
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.cororg file","yes");
    }
    else
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.cororg file","no");
    }
  
    tdfdFitDefaults.save();
  }

  /**
   * Runs after a click on the .bin.exl delete box. The stored value flips between "yes" and "no"
   * to follow the box.
   */
  private void m_deleteDotBinDotExlFileCheckBoxActionPerformed(ActionEvent evt) {
    TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
    tdfdFitDefaults.load();
    if(m_deleteDotBinDotExlFileCheckBox.isSelected())
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.exl file","yes");
    }
    else
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.exl file","no");
    }
  
    tdfdFitDefaults.save();
  }

  /**
   * Runs after a click on the .bin.nln0 delete box and writes the lower-case ".bin.nln0" key that
   * the constructor reads.
   */
  private void m_deleteDotBinDotnln0FileCheckBoxActionPerformed(ActionEvent evt) {
    TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
    tdfdFitDefaults.load();
    if(m_deleteDotBinDotnln0FileCheckBox.isSelected())
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.nln0 file","yes");
    }
    else
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.nln0 file","no");
    }
  
    tdfdFitDefaults.save();
  }

  /**
   * Runs after a click on the .bin.mat delete box. As in every handler, the ActionEvent argument
   * is not inspected, and only the box's selection state decides the value.
   */
  private void m_deleteDotBinDotMatFileCheckBoxActionPerformed(ActionEvent evt) {
    TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
    tdfdFitDefaults.load();
    if(m_deleteDotBinDotMatFileCheckBox.isSelected())
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.mat file","yes");
    }
    else
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.mat file","no");
    }
  
    tdfdFitDefaults.save();
  }

  /**
   * Runs after a click on the .bin.err delete box, the last of the ".bin"-family delete handlers.
   */
  private void m_deleteDotBinDotErrFileCheckBoxActionPerformed(ActionEvent evt) {
    TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
    tdfdFitDefaults.load();
    if(m_deleteDotBinDotErrFileCheckBox.isSelected())
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.err file","yes");
    }
    else
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .bin.err file","no");
    }
  
    tdfdFitDefaults.save();
  }

  /**
   * Runs after a click on the .bin store box. It writes "Store TDFDFit .bin file in one single
   * file", which is separate from the .bin delete key.
   */
  private void m_storeToOneOutputFileDotBinFileCheckBox2ActionPerformed(ActionEvent evt) {
    TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
    tdfdFitDefaults.load();
    if(m_storeToOneOutputFileDotBinFileCheckBox2.isSelected())
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin file in one single file","yes");
    }
    else
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin file in one single file","no");
    }
  
    tdfdFitDefaults.save();
  }

  /**
   * Runs after a click on the .bin.fit store box. The same load, set, save order applies.
   */
  private void m_storeToOneOutputFileDotBinDotFitFileCheckBox2ActionPerformed(ActionEvent evt) {
    TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
    tdfdFitDefaults.load();
    if(m_storeToOneOutputFileDotBinDotFitFileCheckBox2.isSelected())
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.fit file in one single file","yes");
    }
    else
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.fit file in one single file","no");
    }
  
    tdfdFitDefaults.save();
  }

  /**
   * Runs after a click on the .bin.org store box. Ticking writes "yes", and the constructor later
   * selects m_storeToOneOutputFileDotBinDotOrgFileCheckBox2 when it reads that value.
   */
  private void m_storeToOneOutputFileDotBinDotOrgFileCheckBox2ActionPerformed(ActionEvent evt) {
    TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
    tdfdFitDefaults.load();
    if(m_storeToOneOutputFileDotBinDotOrgFileCheckBox2.isSelected())
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.org file in one single file","yes");
    }
    else
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.org file in one single file","no");
    }
  
    tdfdFitDefaults.save();
  }

  /**
   * Runs after a click on the .bin.fitres store box, the one field without a numeric suffix. Its
   * key ends in " in one single file" like the other store keys.
   */
  private void m_storeToOneOutputFileDotBinDotFitResFileCheckBoxActionPerformed(ActionEvent evt) {
    TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
    tdfdFitDefaults.load();
    if(m_storeToOneOutputFileDotBinDotFitResFileCheckBox.isSelected())
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.fitres file in one single file","yes");
    }
    else
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.fitres file in one single file","no");
    }
  
    tdfdFitDefaults.save();
  }

  /**
   * Runs after a click on the .bin.res store box, which sits alone on the store panel's bottom
   * row.
   */
  private void m_storeToOneOutputFileDotBinDotResFileCheckBox2ActionPerformed(ActionEvent evt) {
    TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
    tdfdFitDefaults.load();
    if(m_storeToOneOutputFileDotBinDotResFileCheckBox2.isSelected())
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.res file in one single file","yes");
    }
    else
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.res file in one single file","no");
    }
  
    tdfdFitDefaults.save();
  }

  /**
   * Runs after a click on the .bin.cororg store box. The key text is lower-case "cororg" to match
   * the constructor.
   */
  private void m_storeToOneOutputFileDotBinDotCorOrgFileCheckBox2ActionPerformed(ActionEvent evt) {
    TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
    tdfdFitDefaults.load();
    if(m_storeToOneOutputFileDotBinDotCorOrgFileCheckBox2.isSelected())
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.cororg file in one single file","yes");
    }
    else
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.cororg file in one single file","no");
    }
  
    tdfdFitDefaults.save();
  }

  /**
   * Runs after a click on the .bin.exl store box. It writes only this key and leaves the other 23
   * keys this panel manages untouched.
   */
  private void m_storeToOneOutputFileDotBinDotExlFileCheckBox1ActionPerformed(ActionEvent evt) {
    TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
    tdfdFitDefaults.load();
    if(m_storeToOneOutputFileDotBinDotExlFileCheckBox1.isSelected())
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.exl file in one single file","yes");
    }
    else
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.exl file in one single file","no");
    }
  
    tdfdFitDefaults.save();
  }

  /**
   * Runs after a click on the .bin.nln0 store box. The key is the lower-case ".bin.nln0" form.
   */
  private void m_storeToOneOutputFileDotBinDotnln0FileCheckBox2ActionPerformed(ActionEvent evt) {
    TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
    tdfdFitDefaults.load();
    if(m_storeToOneOutputFileDotBinDotnln0FileCheckBox2.isSelected())
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.nln0 file in one single file","yes");
    }
    else
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.nln0 file in one single file","no");
    }
  
    tdfdFitDefaults.save();
  }

  /**
   * Runs after a click on the .bin.mat store box.
   */
  private void m_storeToOneOutputFileDotBinDotMatFileCheckBox1ActionPerformed(ActionEvent evt) {
    TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
    tdfdFitDefaults.load();
    if(m_storeToOneOutputFileDotBinDotMatFileCheckBox1.isSelected())
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.mat file in one single file","yes");
    }
    else
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.mat file in one single file","no");
    }
  
    tdfdFitDefaults.save();
  }

  /**
   * Runs after a click on the .bin.err store box, the last of the 11 store handlers.
   */
  private void m_storeToOneOutputFileDotBinDotErrFileCheckBox1ActionPerformed(ActionEvent evt) {
    TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
    tdfdFitDefaults.load();
    if(m_storeToOneOutputFileDotBinDotErrFileCheckBox1.isSelected())
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.err file in one single file","yes");
    }
    else
    {
      tdfdFitDefaults.setProperty("Store TDFDFit .bin.err file in one single file","no");
    }
  
    tdfdFitDefaults.save();
  }

  /**
   * Runs after a click on the .par delete box. The constructor reads this same key and selects
   * m_deleteDotParFileCheckBox when the value is exactly "yes".
   */
  private void m_deleteDotParFileCheckBoxActionPerformed(ActionEvent evt) {
    TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
    tdfdFitDefaults.load();
    if(m_deleteDotParFileCheckBox.isSelected())
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .par file","yes");
    }
    else
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit .par file","no");
    }
  
    tdfdFitDefaults.save();
  }

  /**
   * Runs after a click on the verbose .par delete box. The key contains "verbose .par" with a
   * space, exactly as the constructor reads it.
   */
  private void m_deleteVerboseParFileCheckBoxActionPerformed(ActionEvent evt) {
    TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
    tdfdFitDefaults.load();
    if(m_deleteVerboseParFileCheckBox.isSelected())
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit verbose .par file","yes");
    }
    else
    {
      tdfdFitDefaults.setProperty("Delete TDFDFit verbose .par file","no");
    }
  
    tdfdFitDefaults.save();
  }

  // Variables declaration - do not modify
  private JPanel    jPanel1;
  private JPanel    jPanel2;
  private JLabel m_currentPatientDirectoryLabel;
  /**
   * Its text is set twice: first to the placeholder in initComponents, then to the stored root
   * path in the constructor.
   */
  private JLabel m_currentPatientDirectoryValueLabel;
  /**
   * The container for the 13 delete boxes, laid out in three columns with .bin.res on a row of its
   * own.
   */
  private JPanel m_deleteAfterFittingPanel;
  private JCheckBox m_deleteDotBinDotCorOrgFileCheckBox;
  private JCheckBox m_deleteDotBinDotErrFileCheckBox;
  private JCheckBox m_deleteDotBinDotExlFileCheckBox;
  private JCheckBox m_deleteDotBinDotFit0FileCheckBox;
  private JCheckBox m_deleteDotBinDotFitFileCheckBox;
  private JCheckBox m_deleteDotBinDotFitResFileCheckBox;
  private JCheckBox m_deleteDotBinDotMatFileCheckBox;
  private JCheckBox m_deleteDotBinDotOrgFileCheckBox;
  private JCheckBox m_deleteDotBinDotResFileCheckBox;
  private JCheckBox m_deleteDotBinDotnln0FileCheckBox;
  private JCheckBox m_deleteDotBinFileCheckBox;
  private JCheckBox m_deleteDotParFileCheckBox;
  /**
   * Only its text and its position are set. It sits below the directory value label in its
   * sub-panel.
   */
  private JButton   m_deletePatientDirectoryButton;
  private JCheckBox m_deleteVerboseParFileCheckBox;
  private JCheckBox m_storeToOneOutputFileDotBinDotCorOrgFileCheckBox2;
  private JCheckBox m_storeToOneOutputFileDotBinDotErrFileCheckBox1;
  private JCheckBox m_storeToOneOutputFileDotBinDotExlFileCheckBox1;
  private JCheckBox m_storeToOneOutputFileDotBinDotFit0FileCheckBox2;
  private JCheckBox m_storeToOneOutputFileDotBinDotFitFileCheckBox2;
  private JCheckBox m_storeToOneOutputFileDotBinDotFitResFileCheckBox;
  private JCheckBox m_storeToOneOutputFileDotBinDotMatFileCheckBox1;
  private JCheckBox m_storeToOneOutputFileDotBinDotOrgFileCheckBox2;
  private JCheckBox m_storeToOneOutputFileDotBinDotResFileCheckBox2;
  private JCheckBox m_storeToOneOutputFileDotBinDotnln0FileCheckBox2;
  private JCheckBox m_storeToOneOutputFileDotBinFileCheckBox2;
  /**
   * The container for the 11 store boxes, laid out as five baseline-aligned pairs followed by
   * .bin.res alone.
   */
  private JPanel    m_storeToOneOutputFilePanel;
  // End of variables declaration
}
