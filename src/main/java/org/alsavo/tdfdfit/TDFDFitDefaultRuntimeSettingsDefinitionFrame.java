/*
 * A settings window that reads and writes fitting options through the TDFDFittingDefaults
 * instance, spread over three tabs: program and data paths, handling of output files, and runtime
 * fit parameters. The constructor builds the widgets, fills in any missing keys with defaults,
 * saves them, and copies the stored values into the controls. Path buttons and checkboxes each
 * follow their own load, set and save cycle, so their changes are written at once. Runtime tab
 * values are written only by applySettings, which runs from the Apply button or the Enter binding.
 * Escape closes the window without running applySettings. Nearly every handler calls load() before
 * it changes a key, so it works on the stored values rather than on values cached when the window
 * opened.
 */
package org.alsavo.tdfdfit;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.border.SoftBevelBorder;

import org.alsavo.tdfdfit.quantitativeresults.MetaboliteRelaxationTimesDatabase;

/**
 * A window with no model of its own. The settings store is the only state shared between handlers.
 * The fields hold the Swing controls, four defaults used when keys are missing, six flags set when
 * a chooser is approved, and the yes/no strings read for each output-file key during construction.
 * The constructor needs a parent frame, because it places itself at the centre of that frame.
 */
public class TDFDFitDefaultRuntimeSettingsDefinitionFrame extends javax.swing.JFrame
{
	
	
	
	/**
	 * The order of steps matters. initComponents must run first, because every step after it
	 * writes into controls it creates. The constructor then repeats one pattern per key: if the
	 * key is absent, store a default and save, then copy the stored value into its control. The
	 * window ends up shown and centred on the parent.
	 */
	public TDFDFitDefaultRuntimeSettingsDefinitionFrame(javax.swing.JFrame parent)
	{
		
		initComponents();
		
		TDFDFittingDefaults fDefs = TDFDFittingDefaults.getInstance();
		
		fDefs.load();
		
		// When the tolerance key is absent, the text ""+1.0E-7 is stored, which is "1.0E-7". It is
		// saved at once, so the read on the next line always finds a value.
		if(fDefs.get("FittingTolenancce") == null)
		{
			fDefs.setProperty("FittingTolenancce", ""+m_default_ftol);
			fDefs.save();
		}
		
		// The stored text is parsed and then shown again through Double's own formatting. A stored
		// "1.0E-007" therefore appears in the field as "1.0E-7". If the stored text cannot be
		// parsed, new Double throws NumberFormatException out of the constructor and the window is
		// never shown.
		double ftol = new Double(""+fDefs.get("FittingTolenancce"));
		
		m_fittingToleranceTextField.setText(""+ftol);
		
		// When the mode key is missing, the default written is ""+m_default_fittingMode, which is
		// "0".
		if(fDefs.get("TDFDFitFittingMode") == null)
		{
			fDefs.setProperty("TDFDFitFittingMode", ""+m_default_fittingMode);
			fDefs.save();
		}
		
		// Three contains checks map the stored mode text to a combo index: "1" gives 0, "2" gives
		// 1, "3" gives 2. Because contains is used rather than equality, a value holding several
		// of these digits matches more than one branch, and the last match sets the index. The
		// coefficient field is made editable only for the third mode.
		if(((String) fDefs.get("TDFDFitFittingMode")).contains("1"))
		{
			m_fittingModeComboBox.setSelectedIndex(0);
			// Editability is set here when the window opens, and again by the listener added
			// below whenever another fitting mode is picked.
			m_numberOfLineshapeCoefficientsToFitTextField.setEditable(false);
		}
		
		if(((String) fDefs.get("TDFDFitFittingMode")).contains("2"))
		{
			m_fittingModeComboBox.setSelectedIndex(1);
			m_numberOfLineshapeCoefficientsToFitTextField.setEditable(false);
		}
		
		if(((String) fDefs.get("TDFDFitFittingMode")).contains("3"))
		{
			m_fittingModeComboBox.setSelectedIndex(2);
			m_numberOfLineshapeCoefficientsToFitTextField.setEditable(true);
		}
		
		// The listener is added only after the initial selection is made, so the setSelectedIndex
		// calls above do not reach it. That is why those branches set the field's editability
		// themselves. From here on, picking index 2 enables the field and any other index disables
		// it.
		m_fittingModeComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_numberOfLineshapeCoefficientsToFitTextField.setEditable(m_fittingModeComboBox.getSelectedIndex() == 2);
			}
		});
		
		
		// When verbosity is missing, the default stored is ""+m_default_verbosity, which is "0".
		if(fDefs.get("Verbosity") == null)
		{
			fDefs.setProperty("Verbosity", ""+this.m_default_verbosity);
			fDefs.save();			
		}
		
		// Each check needs an exact match with compareTo, and the five checks cover "0" through
		// "4", which equal the combo indexes. Any other stored text, such as "5" or " 1", matches
		// none of them, and the combo keeps the first item its model started with.
		if(((String)fDefs.get("Verbosity")).compareTo("0") == 0)
			m_verbosityComboBox.setSelectedIndex(0);
		
		if(((String) fDefs.get("Verbosity")).compareTo("1") == 0)
			m_verbosityComboBox.setSelectedIndex(1);
		
		if(((String) fDefs.get("Verbosity")).compareTo("2") == 0)
			m_verbosityComboBox.setSelectedIndex(2);
		
		if(((String) fDefs.get("Verbosity")).compareTo("3") == 0)
			m_verbosityComboBox.setSelectedIndex(3);
		
		if(((String) fDefs.get("Verbosity")).compareTo("4") == 0)
			m_verbosityComboBox.setSelectedIndex(4);
		
		
		// Stores "1" as the line to show when the key is absent, and saves at once.
		if(fDefs.get("ShowComponentInfoDuringFit") == null)
		{
			fDefs.setProperty("ShowComponentInfoDuringFit", "1");
			fDefs.save();
		}
		
		if(fDefs.get("ShowComponentInfoDuringFit") == null)
		{
			fDefs.setProperty("ShowComponentInfoDuringFit", "1");
			fDefs.save();
		}
		// The stored text goes into the field as it is, even if it is not a number. applySettings
		// writes it back only when isInteger accepts the text.
		m_showLineNumberTextField.setText(fDefs.getProperty("ShowComponentInfoDuringFit"));
		
		// When the key is absent, "no" is stored. Afterwards only an exact "yes" selects index 1,
		// so "Yes" or "YES" selects index 0, the "no" item.
		if(fDefs.get("CalculateErrorsAfterFit") == null)
		{
			fDefs.setProperty("CalculateErrorsAfterFit", "no");
			fDefs.save();
		}
		
		if(((String)fDefs.get("CalculateErrorsAfterFit")).compareTo("yes") == 0)
		{
			m_calcErrorsComboBox.setSelectedIndex(1);
		}
		else
			m_calcErrorsComboBox.setSelectedIndex(0);
		
		// When the key is missing, "10" is stored and the field keeps the "10" set in
		// initComponents, so the two agree. When the key is present, its text replaces the field's
		// text, and no check is made here that it is an integer.
		if(fDefs.get("NumberOfLineShapeFourierCoefficientsToFit") == null)
		{
			fDefs.setProperty("NumberOfLineShapeFourierCoefficientsToFit", ""+this.m_defaultNumberOfFourierCoefficientsToFit);
			fDefs.save();
		}
		else
		{
			m_numberOfLineshapeCoefficientsToFitTextField.setText(""+fDefs.get("NumberOfLineShapeFourierCoefficientsToFit"));
		}
		
		// Each path label reads its key with a fallback to the working directory. The fallback is
		// only shown, never stored, so the key stays absent until its Change button is used. The
		// executable name label uses the same directory fallback.
		m_patientDatabasePathValue.setText(fDefs.getProperty("Patient database root path", System.getProperty("user.dir"))); 
		m_tdfdfitInstallationPathValue.setText(fDefs.getProperty("TDFDFit installation path", System.getProperty("user.dir")));
		m_tdfdfitModelsBasePathValue.setText(fDefs.getProperty("TDFDFit models base path", System.getProperty("user.dir")));
		m_tdfdfitExecutableNameValue.setText(fDefs.getProperty("TDFDFit executable name", System.getProperty("user.dir")));
		m_tdfdfitRelaxationTimeDataBaseFileReferenceValue.setText(fDefs.getProperty("TDFDFit relaxation times data base path and file", System.getProperty("user.dir")));
		m_tdfdfitMetaboliteNormalValuesBaseFileReferenceValue.setText(fDefs.getProperty("TDFDFit normal metabolite concentration path", System.getProperty("user.dir")));
		m_baselineNodesBaseDirectoryValue.setText(fDefs.getProperty("Baseline spline model path", System.getProperty("user.dir")));

		// Loads the store a second time before the output-file flags. The patient root path is
		// read here with no fallback, so the output tab's directory label shows exactly what is
		// stored.
		TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
		
		tdfdFitDefaults.load();
		
		String dBasePath = tdfdFitDefaults.getProperty("Patient database root path");
		m_currentPatientDirectoryValueLabel.setText(dBasePath);
		
		
		// Each output-file flag follows the same pattern. A missing key gets "no" in memory only,
		// and that value is written by the single save after the last flag. A stored "yes" ticks
		// the matching checkbox. Any other value leaves the box in the state initComponents gave
		// it. The string read is kept in a field.
		m_deleteDotParFile = tdfdFitDefaults.getProperty("Delete TDFDFit .par file");
		if(m_deleteDotParFile == null)
			tdfdFitDefaults.setProperty("Delete TDFDFit .par file", "no");
		else if(m_deleteDotParFile.compareTo("yes") == 0)
		{
			this.m_deleteDotParFileCheckBox.setSelected(true);
		}
		
		
		m_deleteVerboseDotParFile = tdfdFitDefaults.getProperty("Delete TDFDFit verbose .par file");
		if(m_deleteVerboseDotParFile == null)
			tdfdFitDefaults.setProperty("Delete TDFDFit verbose .par file", "no");
		else if(m_deleteVerboseDotParFile.compareTo("yes") == 0)
		{
			this.m_deleteVerboseParFileCheckBox.setSelected(true);
		}		
		
		m_deleteDotParFile = tdfdFitDefaults.getProperty("Delete TDFDFit .par file");
		if(m_deleteDotParFile == null)
			tdfdFitDefaults.setProperty("Delete TDFDFit .par file", "no");
		else if(m_deleteDotParFile.compareTo("yes") == 0)
		{
			this.m_deleteDotParFileCheckBox.setSelected(true);
		}

		
		// The delete group covers the .bin file and its .fit, .fit0, .org, .fitres, .res, .cororg,
		// .exl, .nln0, .mat and .err variants. Each key is spelled "Delete TDFDFit <suffix> file".
		m_deleteBinFile = tdfdFitDefaults.getProperty("Delete TDFDFit .bin file");
		if(m_deleteBinFile == null)
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin file", "no");
		else if(m_deleteBinFile.compareTo("yes") == 0)
		{
			this.m_deleteDotBinFileCheckBox.setSelected(true);
		}
		
		m_deleteBinFitFile = tdfdFitDefaults.getProperty("Delete TDFDFit .bin.fit file");
		if(m_deleteBinFitFile == null)
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.fit file", "no");
		else if(m_deleteBinFitFile.compareTo("yes") == 0)
			this.m_deleteDotBinDotFitFileCheckBox.setSelected(true);
		
		m_deleteBinFit0File = tdfdFitDefaults.getProperty("Delete TDFDFit .bin.fit0 file");
		if(m_deleteBinFit0File == null)
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.fit0 file", "no");
		else if(m_deleteBinFit0File.compareTo("yes") == 0)
			this.m_deleteDotBinDotFit0FileCheckBox.setSelected(true);
		
		m_deleteBinOrgFile = tdfdFitDefaults.getProperty("Delete TDFDFit .bin.org file");
		if(m_deleteBinOrgFile == null)
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.org file", "no");
		else if(m_deleteBinOrgFile.compareTo("yes") == 0)
			this.m_deleteDotBinDotOrgFileCheckBox.setSelected(true);
		
		m_deleteBinFitresFile = tdfdFitDefaults.getProperty("Delete TDFDFit .bin.fitres file");
		if(m_deleteBinFitresFile == null)
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.fitres file", "no");
		else if(m_deleteBinFitresFile.compareTo("yes") == 0)
			this.m_deleteDotBinDotFitResFileCheckBox.setSelected(true);

		m_deleteBinResFile = tdfdFitDefaults.getProperty("Delete TDFDFit .bin.res file");
		if(m_deleteBinResFile == null)
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.res file", "no");
		else if(m_deleteBinResFile.compareTo("yes") == 0)
			this.m_deleteDotBinDotResFileCheckBox.setSelected(true);
		
		m_deleteBinCororgFile = tdfdFitDefaults.getProperty("Delete TDFDFit .bin.cororg file");
		if(m_deleteBinCororgFile == null)
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.cororg file", "no");
		else if(m_deleteBinCororgFile.compareTo("yes") == 0)
			this.m_deleteDotBinDotCorOrgFileCheckBox.setSelected(true);
		
		m_deleteBinExlFile = tdfdFitDefaults.getProperty("Delete TDFDFit .bin.exl file");
		if(m_deleteBinExlFile == null)
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.exl file", "no");
		else if(m_deleteBinExlFile.compareTo("yes") == 0)
			this.m_deleteDotBinDotExlFileCheckBox.setSelected(true);
		
		m_deleteBinNLN0File = tdfdFitDefaults.getProperty("Delete TDFDFit .bin.nln0 file");
		if(m_deleteBinNLN0File == null)
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.nln0 file", "no");
		else if(m_deleteBinNLN0File.compareTo("yes") == 0)
			this.m_deleteDotBinDotnln0FileCheckBox.setSelected(true);

		m_deleteBinMatFile = tdfdFitDefaults.getProperty("Delete TDFDFit .bin.mat file");
		if(m_deleteBinMatFile == null)
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.mat file", "no");
		else if(m_deleteBinMatFile.compareTo("yes") == 0)
			this.m_deleteDotBinDotMatFileCheckBox.setSelected(true);
		
		m_deleteBinErrFile = tdfdFitDefaults.getProperty("Delete TDFDFit .bin.err file");
		if(m_deleteBinErrFile == null)
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.err file", "no");
		else if(m_deleteBinErrFile.compareTo("yes") == 0)
			this.m_deleteDotBinDotErrFileCheckBox.setSelected(true);

		
		
		// The store-to-one-file group uses the same read, default and tick pattern as the delete
		// group. Its keys are spelled "Store TDFDFit <suffix> file in one single file".
		m_store2OneBinFile = tdfdFitDefaults.getProperty("Store TDFDFit .bin file in one single file");
		if(m_store2OneBinFile == null)
			tdfdFitDefaults.setProperty("Store TDFDFit .bin file in one single file", "no");
		else if(m_store2OneBinFile.compareTo("yes") == 0)
		{
			this.m_storeToOneOutputFileDotBinFileCheckBox2.setSelected(true);
		}
		
		m_store2OneBinFitFile = tdfdFitDefaults.getProperty("Store TDFDFit .bin.fit file in one single file");
		if(m_store2OneBinFitFile == null)
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.fit file in one single file", "no");
		else if(m_store2OneBinFitFile.compareTo("yes") == 0)
			this.m_storeToOneOutputFileDotBinDotFitFileCheckBox2.setSelected(true);
		
		m_store2OneBinFit0File = tdfdFitDefaults.getProperty("Store TDFDFit .bin.fit0 file in one single file");
		if(m_store2OneBinFit0File == null)
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.fit0 file in one single file", "no");
		else if(m_store2OneBinFit0File.compareTo("yes") == 0)
			this.m_storeToOneOutputFileDotBinDotFit0FileCheckBox2.setSelected(true);
		
		m_store2OneBinOrgFile = tdfdFitDefaults.getProperty("Store TDFDFit .bin.org file in one single file");
		if(m_store2OneBinOrgFile == null)
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.org file in one single file", "no");
		else if(m_store2OneBinOrgFile.compareTo("yes") == 0)
			this.m_storeToOneOutputFileDotBinDotOrgFileCheckBox2.setSelected(true);
		
		m_store2OneBinFitresFile = tdfdFitDefaults.getProperty("Store TDFDFit .bin.fitres file in one single file");
		if(m_store2OneBinFitresFile == null)
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.fitres file in one single file", "no");
		else if(m_store2OneBinFitresFile.compareTo("yes") == 0)
			this.m_storeToOneOutputFileDotBinDotFitResFileCheckBox.setSelected(true);

		m_store2OneBinResFile = tdfdFitDefaults.getProperty("Store TDFDFit .bin.res file in one single file");
		if(m_store2OneBinResFile == null)
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.res file in one single file", "no");
		else if(m_store2OneBinResFile.compareTo("yes") == 0)
			this.m_storeToOneOutputFileDotBinDotResFileCheckBox2.setSelected(true);
		
		m_store2OneBinCororgFile = tdfdFitDefaults.getProperty("Store TDFDFit .bin.cororg file in one single file");
		if(m_store2OneBinCororgFile == null)
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.cororg file in one single file", "no");
		else if(m_store2OneBinCororgFile.compareTo("yes") == 0)
			this.m_storeToOneOutputFileDotBinDotCorOrgFileCheckBox2.setSelected(true);
		
		m_store2OneBinExlFile = tdfdFitDefaults.getProperty("Store TDFDFit .bin.exl file in one single file");
		if(m_store2OneBinExlFile == null)
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.exl file in one single file", "no");
		else if(m_store2OneBinExlFile.compareTo("yes") == 0)
			this.m_storeToOneOutputFileDotBinDotExlFileCheckBox1.setSelected(true);
		
		m_store2OneBinNLN0File = tdfdFitDefaults.getProperty("Store TDFDFit .bin.nln0 file in one single file");
		if(m_store2OneBinNLN0File == null)
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.nln0 file in one single file", "no");
		else if(m_store2OneBinNLN0File.compareTo("yes") == 0)
			this.m_storeToOneOutputFileDotBinDotnln0FileCheckBox2.setSelected(true);

		m_store2OneBinMatFile = tdfdFitDefaults.getProperty("Store TDFDFit .bin.mat file in one single file");
		if(m_store2OneBinMatFile == null)
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.mat file in one single file", "no");
		else if(m_store2OneBinMatFile.compareTo("yes") == 0)
			this.m_storeToOneOutputFileDotBinDotMatFileCheckBox1.setSelected(true);
		
		m_store2OneBinErrFile = tdfdFitDefaults.getProperty("Store TDFDFit .bin.err file in one single file");
		if(m_store2OneBinErrFile == null)
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.err file in one single file", "no");
		else if(m_store2OneBinErrFile.compareTo("yes") == 0)
			this.m_storeToOneOutputFileDotBinDotErrFileCheckBox1.setSelected(true);

		
		// This one save writes every "no" default added by the flag loops above. Before it, those
		// defaults exist only in memory.
		tdfdFitDefaults.save();
		
		// center in parent
		Point centerParent = new Point(
			parent.getX()+parent.getWidth()/2-this.getWidth()/2,
			parent.getY()+parent.getHeight()/2-this.getHeight()/2
		);
		
		this.setTitle("TDFDFit runtime settings");
		// The centring arithmetic uses this window's size as set by the pack() at the end of
		// initComponents, so that pack must come first. For example, a parent at x=100 with width
		// 1200 and this window at width 1024 gives x = 100 + 600 - 512 = 188.
		this.setLocation(centerParent);
		// This replaces the EXIT_ON_CLOSE set inside initComponents, because it runs later.
		// Closing this window then disposes it rather than ending the whole program.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The Apply button becomes the root pane's default button, so activating it by the
		// default-button key runs the same applySettings path as a click.
		this.getRootPane().setDefaultButton(m_applyNewTDFDFitRuntimeValuesButton);
		
		// The Enter binding runs applySettings. That writes only the runtime tab values, saves the
		// store and disposes the window.
		Action applyAndExit = new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				TDFDFitDefaultRuntimeSettingsDefinitionFrame.this.applySettings();
			}
		};
		
		// The Escape binding only disposes. Edits on the runtime tab are lost, but path choices
		// and checkbox changes remain, because their handlers saved them at once.
		Action exitWithoutChange = new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		};
		
		// Both key bindings are put in the input map that the root pane's getInputMap() returns.
		// They are then tied by name to the two actions in its action map.
		getRootPane().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),"applyAndExit");
		getRootPane().getActionMap().put("applyAndExit",applyAndExit);
		
		getRootPane().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),"Cancel and quit");
		getRootPane().getActionMap().put("Cancel and quit",exitWithoutChange);

		
		// The window is shown before the final pack(). Its size still comes from the minimum and
		// preferred size of 1024 by 720 set in initComponents.
		this.setVisible(true);
		
		this.pack();
		
	}

	/**
	 * Creates every control, gives it placeholder text, wires it to its handler method and
	 * arranges three tabs with GroupLayout. It finishes with pack(). Much placeholder text, such
	 * as "goes here!" on the path labels, is replaced by the constructor from stored settings.
	 */
	private void initComponents()
	{
		
		jPanel2 = new JPanel();
		m_applyNewTDFDFitRuntimeValuesButton = new javax.swing.JButton();
		jTabbedPane1 = new JTabbedPane();
		jPanel3 = new JPanel();
		m_tdfdfitLInstallationPathLabel = new JLabel();
		m_tdfdfitInstallationPathValue = new JLabel();
		m_changeTDFDFitInstallationPathButton1 = new JButton();
		m_patientDatabsePathLabel = new JLabel();
		m_patientDatabasePathValue = new JLabel();
		m_changePatientDatabasePathButton = new JButton();
		m_changeTDFDFitModelsBasePathButton = new JButton();
		m_tdfdfitModelsBasePathValue = new JLabel();
		m_tfdfitProjectPathLabel = new JLabel();
		m_tdfdfitExecutableNameLabel = new JLabel();
		m_tdfdfitExecutableNameValue = new JLabel();
		m_changeTDFDFitExecutableNameButton = new JButton();
		m_tdfdfitRelaxationTimeDataBaseFileReferenceValueLabel = new JLabel();
		m_tdfdfitRelaxationTimeDataBaseFileReferenceValue = new JLabel();
		m_tdfdfitRelaxationTimeDataBaseFileReferenceButton = new JButton();
		m_tdfdfitMetaboliteNormalValuesBaseFileReferenceValueLabel = new JLabel();
		m_tdfdfitMetaboliteNormalValuesBaseFileReferenceValue = new JLabel();
		m_tdfdfitRelaxationTimeDataBaseFileReferenceButton1 = new JButton();
		m_baselineNodesBaseDirectoryLabel = new JLabel();
		m_baselineNodesBaseDirectoryValue = new JLabel();
		m_splineNodeModelRootDirectory = new JButton();
		jPanel4 = new JPanel();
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
		jPanel5 = new JPanel();
		jPanel6 = new JPanel();
		m_currentPatientDirectoryLabel = new JLabel();
		m_currentPatientDirectoryValueLabel = new JLabel();
		jPanel7 = new JPanel();
		m_deletePatientDirectoryButton = new JButton();
		jPanel1 = new JPanel();
		m_fittingToleranceLabel = new JLabel();
		m_fittingToleranceTextField = new JTextField();
		m_fitModeLabel = new JLabel();
		m_fittingModeComboBox = new JComboBox<>();
		jLabel1 = new JLabel();
		m_verbosityComboBox = new JComboBox<>();
		jLabel2 = new JLabel();
		m_showLineNumberTextField = new JTextField();
		jLabel3 = new JLabel();
		m_calcErrorsComboBox = new JComboBox<>();
		jLabel4 = new JLabel();
		m_numberOfLineshapeCoefficientsToFitTextField = new JTextField();
		
		// Set to EXIT_ON_CLOSE here, then replaced by DISPOSE_ON_CLOSE in the constructor, which
		// runs after this method returns.
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setMinimumSize(new java.awt.Dimension(1024, 720));
		setPreferredSize(new java.awt.Dimension(1024, 720));
		
		jPanel2.setMinimumSize(new java.awt.Dimension(1000, 680));
		jPanel2.setPreferredSize(new Dimension(1000, 680));
		
		// The Apply button sits alone in jPanel2, which is placed at CENTER. The tabbed pane goes
		// at PAGE_START further down, so the button appears below the tabs.
		m_applyNewTDFDFitRuntimeValuesButton.setText("Apply and quit");
		m_applyNewTDFDFitRuntimeValuesButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_applyNewTDFDFitRuntimeValuesButtonActionPerformed(evt);
			}
		});
		jPanel2.add(m_applyNewTDFDFitRuntimeValuesButton);
		
		getContentPane().add(jPanel2, BorderLayout.CENTER);
		
		jTabbedPane1.setBorder(new SoftBevelBorder(0));
		jTabbedPane1.setMinimumSize(new java.awt.Dimension(940, 631));
		jTabbedPane1.setPreferredSize(new java.awt.Dimension(940, 631));

		
		// Path tab rows. Each row has a caption, a label for the value and a Change button. The
		// button's handler opens a chooser and writes the chosen path to both the store and the
		// value label.
		m_tdfdfitLInstallationPathLabel.setText("TDFDFit installation path    :");
		
		m_tdfdfitInstallationPathValue.setText("tdfdfit installation path goes here!");
		
		m_changeTDFDFitInstallationPathButton1.setText("Change");
		m_changeTDFDFitInstallationPathButton1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_changeTDFDFitInstallationPathButton1ActionPerformed(evt);
			}
		});
		
		m_patientDatabsePathLabel.setText("Patient database root path  :");
		
		m_patientDatabasePathValue.setText("patient database path goes here!");
		
		m_changePatientDatabasePathButton.setText("Change");
		m_changePatientDatabasePathButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_changePatientDatabasePathButtonActionPerformed(evt);
			}
		});
		
		m_changeTDFDFitModelsBasePathButton.setText("Change");
		m_changeTDFDFitModelsBasePathButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_changeTDFDFitModelsBasePathButtonActionPerformed(evt);
			}
		});
		
		m_tdfdfitModelsBasePathValue.setText("tdfdfit model path goes here!");
		
		m_tfdfitProjectPathLabel.setText("TDFDFit models root path   :");
		
		m_tdfdfitExecutableNameLabel.setText("TDFDFit executable name   :");
		
		m_tdfdfitExecutableNameValue.setText("tdfdfit executable name goes here!");
		
		m_changeTDFDFitExecutableNameButton.setText("Change");
		m_changeTDFDFitExecutableNameButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_changeTDFDFitExecutableNameButtonActionPerformed(evt);
			}
		});
		
		m_tdfdfitRelaxationTimeDataBaseFileReferenceValueLabel.setText("TDFDFit T1, T2 dBase path  :");
		
		m_tdfdfitRelaxationTimeDataBaseFileReferenceValue.setText("tdfdfit model path goes here!");
		
		m_tdfdfitRelaxationTimeDataBaseFileReferenceButton.setText("Change");
		m_tdfdfitRelaxationTimeDataBaseFileReferenceButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_tdfdfitRelaxationTimeDataBaseFileReferenceButtonActionPerformed(evt);
			}
		});
		
		m_tdfdfitMetaboliteNormalValuesBaseFileReferenceValueLabel.setText("TDFDFit normal metabolite concentration path  :");
		
		m_tdfdfitMetaboliteNormalValuesBaseFileReferenceValue.setText("tdfdfit normal metabolite values goes here");
		
		m_tdfdfitRelaxationTimeDataBaseFileReferenceButton1.setText("Change");
		m_tdfdfitRelaxationTimeDataBaseFileReferenceButton1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_tdfdfitRelaxationTimeDataBaseFileReferenceButton1ActionPerformed(evt);
			}
		});
		
		m_baselineNodesBaseDirectoryLabel.setText("Baseline spline model root path :");
		
		m_baselineNodesBaseDirectoryValue.setText("baseline spline node panel goes here!");
		
		m_splineNodeModelRootDirectory.setText("Change");
		m_splineNodeModelRootDirectory.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_splineNodeModelRootDirectoryActionPerformed(evt);
			}
		});
		
		// Horizontal layout of the path tab. Each row is caption, an 18 px gap, a value label that
		// can stretch, and then the button. The installation and executable rows share one
		// parallel group of buttons. A fixed 260 px gap closes the right edge.
		GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(
			jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel3Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(jPanel3Layout.createSequentialGroup()
						.addComponent(m_tdfdfitMetaboliteNormalValuesBaseFileReferenceValueLabel)
						.addGap(18, 18, 18)
						.addComponent(m_tdfdfitMetaboliteNormalValuesBaseFileReferenceValue, 0, 398, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(m_tdfdfitRelaxationTimeDataBaseFileReferenceButton1))
					.addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
						.addComponent(m_tdfdfitRelaxationTimeDataBaseFileReferenceValueLabel)
						.addGap(18, 18, 18)
						.addComponent(m_tdfdfitRelaxationTimeDataBaseFileReferenceValue, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(m_tdfdfitRelaxationTimeDataBaseFileReferenceButton))
					.addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
						.addComponent(m_tfdfitProjectPathLabel)
						.addGap(18, 18, 18)
						.addComponent(m_tdfdfitModelsBasePathValue, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(m_changeTDFDFitModelsBasePathButton))
					.addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
						.addComponent(m_patientDatabsePathLabel)
						.addGap(18, 18, 18)
						.addComponent(m_patientDatabasePathValue, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(m_changePatientDatabasePathButton))
					.addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
						.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(jPanel3Layout.createSequentialGroup()
								.addComponent(m_tdfdfitLInstallationPathLabel)
								.addGap(18, 18, 18)
								.addComponent(m_tdfdfitInstallationPathValue, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
							.addGroup(jPanel3Layout.createSequentialGroup()
								.addComponent(m_tdfdfitExecutableNameLabel)
								.addGap(18, 18, 18)
								.addComponent(m_tdfdfitExecutableNameValue, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(m_changeTDFDFitExecutableNameButton)
							.addComponent(m_changeTDFDFitInstallationPathButton1)))
					.addGroup(jPanel3Layout.createSequentialGroup()
						.addComponent(m_baselineNodesBaseDirectoryLabel)
						.addGap(18, 18, 18)
						.addComponent(m_baselineNodesBaseDirectoryValue, 0, 473, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(m_splineNodeModelRootDirectory)))
				.addGap(260, 260, 260))
		);
		// Vertical order of the path rows: installation, executable, patient database, models,
		// relaxation times, normal values, baseline spline. Most rows are 18 px apart, the gap
		// above the patient database row is 11 px, and the bottom gap is at least 304 px.
		jPanel3Layout.setVerticalGroup(
			jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel3Layout.createSequentialGroup()
				.addGap(31, 31, 31)
				.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(m_tdfdfitLInstallationPathLabel)
					.addComponent(m_tdfdfitInstallationPathValue)
					.addComponent(m_changeTDFDFitInstallationPathButton1))
				.addGap(18, 18, 18)
				.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(m_tdfdfitExecutableNameLabel)
					.addComponent(m_tdfdfitExecutableNameValue)
					.addComponent(m_changeTDFDFitExecutableNameButton))
				.addGap(11, 11, 11)
				.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(m_patientDatabsePathLabel)
					.addComponent(m_patientDatabasePathValue)
					.addComponent(m_changePatientDatabasePathButton))
				.addGap(18, 18, 18)
				.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(m_tfdfitProjectPathLabel)
					.addComponent(m_tdfdfitModelsBasePathValue)
					.addComponent(m_changeTDFDFitModelsBasePathButton))
				.addGap(18, 18, 18)
				.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(m_tdfdfitRelaxationTimeDataBaseFileReferenceValueLabel)
					.addComponent(m_tdfdfitRelaxationTimeDataBaseFileReferenceValue)
					.addComponent(m_tdfdfitRelaxationTimeDataBaseFileReferenceButton))
				.addGap(18, 18, 18)
				.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(m_tdfdfitMetaboliteNormalValuesBaseFileReferenceValueLabel)
					.addComponent(m_tdfdfitMetaboliteNormalValuesBaseFileReferenceValue)
					.addComponent(m_tdfdfitRelaxationTimeDataBaseFileReferenceButton1))
				.addGap(18, 18, 18)
				.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(m_baselineNodesBaseDirectoryLabel)
					.addComponent(m_baselineNodesBaseDirectoryValue)
					.addComponent(m_splineNodeModelRootDirectory))
				.addContainerGap(304, Short.MAX_VALUE))
		);
		
		jTabbedPane1.addTab("TDFDFit path settings", jPanel3);
		
		// Delete checkboxes. Five of them (.bin, .fit, .bin.res, .exl and verbose .par) are
		// disabled, so the user cannot toggle them and their handlers do not run from clicks. The
		// caption can be shorter than the key: "[Filename].fit" controls "Delete TDFDFit .bin.fit
		// file".
		m_deleteAfterFittingPanel.setBorder(BorderFactory.createTitledBorder("Delete TDFDFit output file types"));
		
		m_deleteDotBinFileCheckBox.setText("[Filename].bin");
		m_deleteDotBinFileCheckBox.setEnabled(false);
		m_deleteDotBinFileCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_deleteDotBinFileCheckBoxActionPerformed(evt);
			}
		});
		
		m_deleteDotBinDotFitFileCheckBox.setText("[Filename].fit");
		m_deleteDotBinDotFitFileCheckBox.setEnabled(false);
		m_deleteDotBinDotFitFileCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_deleteDotBinDotFitFileCheckBoxActionPerformed(evt);
			}
		});
		
		m_deleteDotBinDotFit0FileCheckBox.setText("[Filename].fit0");
		m_deleteDotBinDotFit0FileCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_deleteDotBinDotFit0FileCheckBoxActionPerformed(evt);
			}
		});
		
		m_deleteDotBinDotFitResFileCheckBox.setText("[Filename].fitres");
		m_deleteDotBinDotFitResFileCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_deleteDotBinDotFitResFileCheckBoxActionPerformed(evt);
			}
		});
		
		m_deleteDotBinDotResFileCheckBox.setText("[Filename].bin.res");
		m_deleteDotBinDotResFileCheckBox.setEnabled(false);
		m_deleteDotBinDotResFileCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_deleteDotBinDotResFileCheckBoxActionPerformed(evt);
			}
		});
		
		m_deleteDotBinDotOrgFileCheckBox.setText("[Filename].org");
		m_deleteDotBinDotOrgFileCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_deleteDotBinDotOrgFileCheckBoxActionPerformed(evt);
			}
		});
		
		m_deleteDotBinDotCorOrgFileCheckBox.setText("[Filename].cororg");
		m_deleteDotBinDotCorOrgFileCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_deleteDotBinDotCorOrgFileCheckBoxActionPerformed(evt);
			}
		});
		
		m_deleteDotBinDotnln0FileCheckBox.setText("[Filename].nln0");
		m_deleteDotBinDotnln0FileCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_deleteDotBinDotnln0FileCheckBoxActionPerformed(evt);
			}
		});
		
		m_deleteDotBinDotMatFileCheckBox.setText("[Filename].mat");
		m_deleteDotBinDotMatFileCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_deleteDotBinDotMatFileCheckBoxActionPerformed(evt);
			}
		});
		
		m_deleteDotBinDotErrFileCheckBox.setText("[Filename].err");
		m_deleteDotBinDotErrFileCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_deleteDotBinDotErrFileCheckBoxActionPerformed(evt);
			}
		});
		
		m_deleteDotBinDotExlFileCheckBox.setText("[Filename].exl");
		m_deleteDotBinDotExlFileCheckBox.setEnabled(false);
		m_deleteDotBinDotExlFileCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_deleteDotBinDotExlFileCheckBoxActionPerformed(evt);
			}
		});
		
		m_deleteDotParFileCheckBox.setText("[Filename].par");
		m_deleteDotParFileCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_deleteDotParFileCheckBoxActionPerformed(evt);
			}
		});
		
		m_deleteVerboseParFileCheckBox.setText("[Filename]verbose.par");
		m_deleteVerboseParFileCheckBox.setEnabled(false);
		m_deleteVerboseParFileCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_deleteVerboseParFileCheckBoxActionPerformed(evt);
			}
		});
		
		// Three columns: .fit, .fitres, .org, .fit0 and .bin on the left, then .exl, .cororg,
		// .nln0, .mat and .err, then the two .par boxes. The .bin.res box has a row of its own
		// below them.
		GroupLayout m_deleteAfterFittingPanelLayout = new GroupLayout(m_deleteAfterFittingPanel);
		m_deleteAfterFittingPanel.setLayout(m_deleteAfterFittingPanelLayout);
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
							.addComponent(m_deleteDotBinDotFitFileCheckBox)
							.addComponent(m_deleteDotBinDotFitResFileCheckBox)
							.addComponent(m_deleteDotBinDotOrgFileCheckBox)
							.addComponent(m_deleteDotBinDotFit0FileCheckBox)
							.addComponent(m_deleteDotBinFileCheckBox))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 399, Short.MAX_VALUE)
						.addGroup(m_deleteAfterFittingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(m_deleteDotBinDotExlFileCheckBox)
							.addComponent(m_deleteDotBinDotCorOrgFileCheckBox)
							.addComponent(m_deleteDotBinDotnln0FileCheckBox)
							.addComponent(m_deleteDotBinDotMatFileCheckBox)
							.addComponent(m_deleteDotBinDotErrFileCheckBox))
						.addGap(125, 125, 125)
						.addGroup(m_deleteAfterFittingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(m_deleteDotParFileCheckBox)
							.addComponent(m_deleteVerboseParFileCheckBox)))
					)
				.addContainerGap())
		);
		m_deleteAfterFittingPanelLayout.setVerticalGroup(
			m_deleteAfterFittingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(m_deleteAfterFittingPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(m_deleteAfterFittingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(m_deleteAfterFittingPanelLayout.createSequentialGroup()
						.addGap(37, 37, 37)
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
						.addGroup(m_deleteAfterFittingPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(m_deleteDotBinDotCorOrgFileCheckBox)
							.addComponent(m_deleteDotBinFileCheckBox))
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
		
		// All eleven store-to-one-file checkboxes are disabled, so their state is shown only. It
		// comes from initComponents and from the ticks the constructor applies. Three of them
		// (.bin, .bin.fit and .bin.exl) start selected here.
		m_storeToOneOutputFilePanel.setBorder(BorderFactory.createTitledBorder("Store MRSI TDFDFit result data in one file"));
		
		m_storeToOneOutputFileDotBinDotFitResFileCheckBox.setText("[Filename].bin.fitres");
		m_storeToOneOutputFileDotBinDotFitResFileCheckBox.setEnabled(false);
		m_storeToOneOutputFileDotBinDotFitResFileCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_storeToOneOutputFileDotBinDotFitResFileCheckBoxActionPerformed(evt);
			}
		});
		
		m_storeToOneOutputFileDotBinDotFit0FileCheckBox2.setText("[Filename].bin.fit0");
		m_storeToOneOutputFileDotBinDotFit0FileCheckBox2.setEnabled(false);
		m_storeToOneOutputFileDotBinDotFit0FileCheckBox2.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_storeToOneOutputFileDotBinDotFit0FileCheckBox2ActionPerformed(evt);
			}
		});
		
		m_storeToOneOutputFileDotBinDotResFileCheckBox2.setText("[Filename].bin.res");
		m_storeToOneOutputFileDotBinDotResFileCheckBox2.setEnabled(false);
		m_storeToOneOutputFileDotBinDotResFileCheckBox2.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_storeToOneOutputFileDotBinDotResFileCheckBox2ActionPerformed(evt);
			}
		});
		
		m_storeToOneOutputFileDotBinDotOrgFileCheckBox2.setText("[Filename].bin.org");
		m_storeToOneOutputFileDotBinDotOrgFileCheckBox2.setEnabled(false);
		m_storeToOneOutputFileDotBinDotOrgFileCheckBox2.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_storeToOneOutputFileDotBinDotOrgFileCheckBox2ActionPerformed(evt);
			}
		});
		
		m_storeToOneOutputFileDotBinDotCorOrgFileCheckBox2.setText("[Filename].bin.cororg");
		m_storeToOneOutputFileDotBinDotCorOrgFileCheckBox2.setEnabled(false);
		m_storeToOneOutputFileDotBinDotCorOrgFileCheckBox2.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_storeToOneOutputFileDotBinDotCorOrgFileCheckBox2ActionPerformed(evt);
			}
		});
		
		m_storeToOneOutputFileDotBinDotnln0FileCheckBox2.setText("[Filename].bin.nln0");
		m_storeToOneOutputFileDotBinDotnln0FileCheckBox2.setEnabled(false);
		m_storeToOneOutputFileDotBinDotnln0FileCheckBox2.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_storeToOneOutputFileDotBinDotnln0FileCheckBox2ActionPerformed(evt);
			}
		});
		
		m_storeToOneOutputFileDotBinDotMatFileCheckBox1.setText("[Filename].bin.mat");
		m_storeToOneOutputFileDotBinDotMatFileCheckBox1.setEnabled(false);
		m_storeToOneOutputFileDotBinDotMatFileCheckBox1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_storeToOneOutputFileDotBinDotMatFileCheckBox1ActionPerformed(evt);
			}
		});
		
		m_storeToOneOutputFileDotBinDotErrFileCheckBox1.setText("[Filename].bin.err");
		m_storeToOneOutputFileDotBinDotErrFileCheckBox1.setEnabled(false);
		m_storeToOneOutputFileDotBinDotErrFileCheckBox1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_storeToOneOutputFileDotBinDotErrFileCheckBox1ActionPerformed(evt);
			}
		});
		
		m_storeToOneOutputFileDotBinDotExlFileCheckBox1.setSelected(true);
		m_storeToOneOutputFileDotBinDotExlFileCheckBox1.setText("[Filename].bin.exl");
		m_storeToOneOutputFileDotBinDotExlFileCheckBox1.setEnabled(false);
		m_storeToOneOutputFileDotBinDotExlFileCheckBox1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_storeToOneOutputFileDotBinDotExlFileCheckBox1ActionPerformed(evt);
			}
		});
		
		m_storeToOneOutputFileDotBinFileCheckBox2.setSelected(true);
		m_storeToOneOutputFileDotBinFileCheckBox2.setText("[Filename].bin");
		m_storeToOneOutputFileDotBinFileCheckBox2.setEnabled(false);
		m_storeToOneOutputFileDotBinFileCheckBox2.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_storeToOneOutputFileDotBinFileCheckBox2ActionPerformed(evt);
			}
		});
		
		m_storeToOneOutputFileDotBinDotFitFileCheckBox2.setSelected(true);
		m_storeToOneOutputFileDotBinDotFitFileCheckBox2.setText("[Filename].bin.fit");
		m_storeToOneOutputFileDotBinDotFitFileCheckBox2.setEnabled(false);
		m_storeToOneOutputFileDotBinDotFitFileCheckBox2.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_storeToOneOutputFileDotBinDotFitFileCheckBox2ActionPerformed(evt);
			}
		});
		
		// Two columns of store checkboxes. There is a 98 px gap on the left and a 168 px gap on
		// the right, and a stretchable gap between the columns.
		GroupLayout m_storeToOneOutputFilePanelLayout = new GroupLayout(m_storeToOneOutputFilePanel);
		m_storeToOneOutputFilePanel.setLayout(m_storeToOneOutputFilePanelLayout);
		m_storeToOneOutputFilePanelLayout.setHorizontalGroup(
			m_storeToOneOutputFilePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(m_storeToOneOutputFilePanelLayout.createSequentialGroup()
				.addGap(98, 98, 98)
				.addGroup(m_storeToOneOutputFilePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(m_storeToOneOutputFileDotBinDotResFileCheckBox2)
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
		
		// jPanel5 stacks jPanel6, which shows the patient output directory, above jPanel7, which
		// holds the button that deletes that directory's contents.
		jPanel5.setBorder(BorderFactory.createTitledBorder("Delete all results in patient output directory"));
		
		m_currentPatientDirectoryLabel.setText("Patient output file directory :");
		
		// The constructor replaces this text with the stored patient root path, and
		// definePatientDatabaseRootPath replaces it after a new choice.
		m_currentPatientDirectoryValueLabel.setText("Patient output folder not defined!");
		
		GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
		jPanel6.setLayout(jPanel6Layout);
		jPanel6Layout.setHorizontalGroup(
			jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel6Layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(m_currentPatientDirectoryLabel)
				.addGap(18, 18, 18)
				.addComponent(m_currentPatientDirectoryValueLabel)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		jPanel6Layout.setVerticalGroup(
			jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel6Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(m_currentPatientDirectoryLabel)
					.addComponent(m_currentPatientDirectoryValueLabel))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		
		m_deletePatientDirectoryButton.setText("Delete all files in patient output file directory");
		m_deletePatientDirectoryButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_deletePatientDirectoryButtonActionPerformed(evt);
			}
		});
		jPanel7.add(m_deletePatientDirectoryButton);
		
		GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
		jPanel5.setLayout(jPanel5Layout);
		jPanel5Layout.setHorizontalGroup(
			jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addGroup(jPanel5Layout.createSequentialGroup()
				.addGap(10, 10, 10)
				.addComponent(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		jPanel5Layout.setVerticalGroup(
			jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel5Layout.createSequentialGroup()
				.addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		);
		
		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(
			jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(m_storeToOneOutputFilePanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(m_deleteAfterFittingPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addContainerGap())
		);
		jPanel4Layout.setVerticalGroup(
			jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel4Layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(m_deleteAfterFittingPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(m_storeToOneOutputFilePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		
		jTabbedPane1.addTab("TDFDFit output file handling", jPanel4);
		
		m_fittingToleranceLabel.setText("Fitting tolerance");
		m_fittingToleranceLabel.setToolTipText("Tolerance of conjugate gradients minimization algorithm.");
		
		// The constructor replaces this text with the stored or default tolerance.
		m_fittingToleranceTextField.setText("1.0E-007");
		m_fittingToleranceTextField.setToolTipText("Tolerance of conjugate gradients minimization algorithm.");
		
		m_fitModeLabel.setText("Fitting mode");
		
		// Item order fixes the mapping to the stored mode. Index 0, 1 and 2 are written as "1",
		// "2" and "3" by applySettings and read back by the contains checks in the constructor.
		m_fittingModeComboBox.setModel(new DefaultComboBoxModel<>(
			new String[]{
				"1. - Normal fit.",
				"2. - Reference linshape fit.", 
				"3. - Line shape fourier coefficients."
			}
		));
		
		m_fittingModeComboBox.setToolTipText(
			"<html> In which fit mode tdfdfit should operate "+
			"<BR>   fitmode = 1 : no reference lineshape fit : straight forward parameter fit "+
			" <BR>    fitmode = 2 : a reference lineshape is expected having the name "+
			" <b>filenametofit.ref</b> "+
			" <BR>    fitmode = 3 : line shape fourier coefficients are determined in this mode </html>");
		
		jLabel1.setText("Verbosity");
		
		// The item index is the verbosity value itself. applySettings stores the index, and the
		// constructor selects the index equal to the stored digit.
		m_verbosityComboBox.setModel(new DefaultComboBoxModel<>(
			new String[]
				{
					"0. - No output at all.", 
					"1. - Minimal text output.", 
					"2. - Function and derivative information provided. ",
					"3. - More detailed information provided.",
					"4. - Most information provided (useful during modelling)."
				}
			));
		
		jLabel2.setText("Show line#");
		jLabel2.setToolTipText("Show parameter information of line# during fitting if verbosity setting > 1.");
		
		m_showLineNumberTextField.setText("1");
		m_showLineNumberTextField.setToolTipText("Show parameter information of line# during fitting if verbosity setting > 1.");
		
		jLabel3.setText("Calculate errors");
		
		// The combo is editable. Typed text that equals an item selects that item. Any other text
		// leaves the selected index at -1, which applySettings stores as "no".
		m_calcErrorsComboBox.setEditable(true);
		m_calcErrorsComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "no", "yes" }));
		
		jLabel4.setText("Number of lineshape coefficients ");
		
		// Starts as "10", the same value as m_defaultNumberOfFourierCoefficientsToFit. When the
		// key is missing, the constructor leaves this text as it is.
		m_numberOfLineshapeCoefficientsToFitTextField.setText("10");
		m_numberOfLineshapeCoefficientsToFitTextField.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_numberOfLineshapeCoefficientsToFitTextFieldActionPerformed(evt);
			}
		});
		
		// Runtime tab layout. A column of captions, a stretchable gap of at least 311 px, then a
		// column of inputs. The show-line field is fixed at 351 px wide, and the bottom four rows
		// sit at 18 px intervals.
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(m_fittingToleranceLabel)
					.addComponent(m_fitModeLabel)
					.addComponent(jLabel1)
					.addComponent(jLabel2)
					.addComponent(jLabel3)
					.addComponent(jLabel4))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 311, Short.MAX_VALUE)
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
					.addGroup(jPanel1Layout.createSequentialGroup()
						.addGap(1, 1, 1)
						.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
							.addComponent(m_fittingModeComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(m_fittingToleranceTextField)
							.addComponent(m_verbosityComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(m_showLineNumberTextField, GroupLayout.PREFERRED_SIZE, 351, GroupLayout.PREFERRED_SIZE))
						)
					.addComponent(m_calcErrorsComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(m_numberOfLineshapeCoefficientsToFitTextField))
				.addGap(157, 157, 157))
		);
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addGap(46, 46, 46)
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(m_fittingToleranceLabel)
					.addComponent(m_fittingToleranceTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGap(18, 18, 18)
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(m_fitModeLabel)
					.addComponent(m_fittingModeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGap(18, 18, 18)
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel1)
					.addComponent(m_verbosityComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGap(18, 18, 18)
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel2)
					.addComponent(m_showLineNumberTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGap(18, 18, 18)
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel3)
					.addComponent(m_calcErrorsComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGap(18, 18, 18)
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel4)
					.addComponent(m_numberOfLineshapeCoefficientsToFitTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		
		// Tab order is path settings, then output file handling, then runtime, so the runtime
		// values that applySettings writes sit on the last tab.
		jTabbedPane1.addTab("TDFDFit runtime", jPanel1);
		
		getContentPane().add(jTabbedPane1, BorderLayout.PAGE_START);
		
		pack();
	
	}

	/**
	 * Apply button handler. It runs the same path as the Enter binding.
	 */
	private void m_applyNewTDFDFitRuntimeValuesButtonActionPerformed(ActionEvent evt)
	{
		applySettings();
	}

	/**
	 * Writes only the runtime tab values, then closes the window. Tolerance falls back to
	 * "1.0E-007" when isNumeric rejects the text, and the coefficient count to "0" when isInteger
	 * rejects it. Show line keeps its old value when isInteger rejects its text.
	 */
	private void applySettings()
	{
		// Loads before it writes, so keys saved earlier by the path buttons and checkboxes are
		// kept. Only six keys are set here: tolerance, coefficient count, mode, verbosity, show
		// line and calculate errors.
		TDFDFittingDefaults fDefs = TDFDFittingDefaults.getInstance();
		
		fDefs.load();
		
		// isNumeric uses Double.parseDouble, which ignores surrounding spaces and accepts exponent
		// forms. The value is stored in Double's own format, so "0.0001" is saved as "1.0E-4" and
		// " 2e-6 " as "2.0E-6".
		if(isNumeric(this.m_fittingToleranceTextField.getText()))
		{
			fDefs.setProperty("FittingTolenancce",""+new Double(m_fittingToleranceTextField.getText()));
		}
		else
			fDefs.setProperty("FittingTolenancce", "1.0E-007");
				
		// The field must hold a whole number. Text that is not one, such as "12.0" or "2.5", is
		// stored as "0".
		if(isInteger(this.m_numberOfLineshapeCoefficientsToFitTextField.getText()))
		{
			fDefs.setProperty("NumberOfLineShapeFourierCoefficientsToFit", 
				""+new Integer(m_numberOfLineshapeCoefficientsToFitTextField.getText())
			);
		}
		else
			fDefs.setProperty("NumberOfLineShapeFourierCoefficientsToFit", "0");
		
		// The combo index is shifted by one: index 0, 1 and 2 are stored as "1", "2" and "3".
		fDefs.setProperty("TDFDFitFittingMode", ""+(m_fittingModeComboBox.getSelectedIndex()+1));
		
		// The verbosity index is stored as it is, from "0" to "4".
		fDefs.setProperty("Verbosity", ""+m_verbosityComboBox.getSelectedIndex());
		
		// Text that is not a whole number, such as "2.5", leaves the stored value as it was.
		// Tolerance and coefficient count instead fall back to fixed values.
		if(isInteger(m_showLineNumberTextField.getText()))
		{
			// new Integer normalises the text, so "007" is saved as "7".
			fDefs.setProperty("ShowComponentInfoDuringFit", ""+new Integer(m_showLineNumberTextField.getText()));
		}
	
		// Index 1 is the "yes" item. Index 0 and the -1 of typed text that matches no item both
		// store "no".
		if(m_calcErrorsComboBox.getSelectedIndex() == 1)
			fDefs.setProperty("CalculateErrorsAfterFit", "yes");
		else
			fDefs.setProperty("CalculateErrorsAfterFit", "no");

		// The save comes before dispose, so the settings are on disk by the time the window
		// closes.
		fDefs.save();
		
		this.dispose();
		
	}

	/**
	 * Runs when Enter is pressed in the coefficient field. It does nothing, and the value is read
	 * only when applySettings runs.
	 */
	private void m_numberOfLineshapeCoefficientsToFitTextFieldActionPerformed(ActionEvent evt)
	{
		
	}

	/**
	 * The path button handlers pass control to the define methods and ignore the File each one
	 * returns.
	 */
	private void m_changeTDFDFitInstallationPathButton1ActionPerformed(ActionEvent evt)
	{
		defineTDFDFitInstallationPath();
		
	}
	
	private void m_changePatientDatabasePathButtonActionPerformed(ActionEvent evt)
	{
		
		definePatientDatabaseRootPath();
		
	}


	private void m_changeTDFDFitModelsBasePathButtonActionPerformed(ActionEvent evt)
	{
		
		defineTDFDModelsBasePath();
		
	}

	private void m_changeTDFDFitExecutableNameButtonActionPerformed(ActionEvent evt)
	{
		
		defineTDFDFitExecutableName();
		
	}


	private void m_tdfdfitRelaxationTimeDataBaseFileReferenceButtonActionPerformed(ActionEvent evt)
	{
		
		defineTDFDFitRelaxationTimesDatabaseFileReference();
		
	}
	
	private void m_tdfdfitRelaxationTimeDataBaseFileReferenceButton1ActionPerformed(ActionEvent evt)
	{
		
		defineTDFDFitNormalMetaboliteValueDatabasePath();
		
	}

	/**
	 * Checkbox handlers share one pattern. Each loads the store, writes "yes" or "no" from the
	 * box's current state for its own key, and saves. The change persists at once, without Apply,
	 * and Escape does not undo it.
	 */
	private void m_deleteDotBinFileCheckBoxActionPerformed(ActionEvent evt)
	{
		TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
		
		tdfdFitDefaults.load();
		
		if(m_deleteDotBinFileCheckBox.isSelected())
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin file", "yes");
		else
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin file","no");
	
		tdfdFitDefaults.save();
	}

	/**
	 * The caption "[Filename].fit" belongs to the key ".bin.fit". In the same way, ".fit0",
	 * ".fitres", ".org", ".cororg", ".nln0", ".mat", ".err" and ".exl" boxes write keys that start
	 * with ".bin".
	 */
	private void m_deleteDotBinDotFitFileCheckBoxActionPerformed(ActionEvent evt)
	{
		TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
		
		tdfdFitDefaults.load();
		
		if(m_deleteDotBinDotFitFileCheckBox.isSelected())
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.fit file", "yes");
		else
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.fit file","no");
	
		tdfdFitDefaults.save();
	}

	private void m_deleteDotBinDotFit0FileCheckBoxActionPerformed(ActionEvent evt)
	{
		TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
		
		tdfdFitDefaults.load();
		
		if(m_deleteDotBinDotFit0FileCheckBox.isSelected())
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.fit0 file", "yes");
		else
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.fit0 file","no");
	
		tdfdFitDefaults.save();
	}

	private void m_deleteDotBinDotFitResFileCheckBoxActionPerformed(ActionEvent evt)
	{
		TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
		
		tdfdFitDefaults.load();
		
		if(m_deleteDotBinDotFitResFileCheckBox.isSelected())
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.fitres file", "yes");
		else
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.fitres file","no");
	
		tdfdFitDefaults.save();
	}

	private void m_deleteDotBinDotResFileCheckBoxActionPerformed(ActionEvent evt)
	{
		TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
		
		tdfdFitDefaults.load();
		
		if(m_deleteDotBinDotResFileCheckBox.isSelected())
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.res file", "yes");
		else
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.res file","no");
	
		tdfdFitDefaults.save();
	}

	private void m_deleteDotBinDotOrgFileCheckBoxActionPerformed(ActionEvent evt)
	{
		TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
		
		tdfdFitDefaults.load();
		
		if(m_deleteDotBinDotOrgFileCheckBox.isSelected())
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.org file", "yes");
		else
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.org file","no");
	
		tdfdFitDefaults.save();
	}

	private void m_deleteDotBinDotCorOrgFileCheckBoxActionPerformed(ActionEvent evt)
	{
		TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
		
		tdfdFitDefaults.load();
		
		if(m_deleteDotBinDotCorOrgFileCheckBox.isSelected())
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.cororg file", "yes");
		else
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.cororg file","no");
	
		tdfdFitDefaults.save();
	}

	private void m_deleteDotBinDotnln0FileCheckBoxActionPerformed(ActionEvent evt)
	{
		TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
		
		tdfdFitDefaults.load();
		
		if(m_deleteDotBinDotnln0FileCheckBox.isSelected())
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.nln0 file", "yes");
		else
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.nln0 file","no");
	
		tdfdFitDefaults.save();
	}

	private void m_deleteDotBinDotMatFileCheckBoxActionPerformed(ActionEvent evt)
	{
		TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
		
		tdfdFitDefaults.load();
		
		if(m_deleteDotBinDotMatFileCheckBox.isSelected())
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.mat file", "yes");
		else
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.mat file","no");
	
		tdfdFitDefaults.save();
	}

	private void m_deleteDotBinDotErrFileCheckBoxActionPerformed(ActionEvent evt)
	{
		TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
		
		tdfdFitDefaults.load();
		
		if(m_deleteDotBinDotErrFileCheckBox.isSelected())
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.err file", "yes");
		else
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.err file","no");
	
		tdfdFitDefaults.save();
	}

	private void m_deleteDotBinDotExlFileCheckBoxActionPerformed(ActionEvent evt)
	{
		TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
		
		tdfdFitDefaults.load();
		
		if(m_deleteDotBinDotExlFileCheckBox.isSelected())
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.exl file", "yes");
		else
			tdfdFitDefaults.setProperty("Delete TDFDFit .bin.exl file","no");
	
		tdfdFitDefaults.save();
	}

	private void m_deleteDotParFileCheckBoxActionPerformed(ActionEvent evt)
	{
		TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
		
		tdfdFitDefaults.load();
		
		if(m_deleteDotParFileCheckBox.isSelected())
			tdfdFitDefaults.setProperty("Delete TDFDFit .par file", "yes");
		else
			tdfdFitDefaults.setProperty("Delete TDFDFit .par file","no");
	
		tdfdFitDefaults.save();
	}

	private void m_deleteVerboseParFileCheckBoxActionPerformed(ActionEvent evt)
	{
		TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
		
		tdfdFitDefaults.load();
		
		if(m_deleteVerboseParFileCheckBox.isSelected())
			tdfdFitDefaults.setProperty("Delete TDFDFit verbose .par file", "yes");
		else
			tdfdFitDefaults.setProperty("Delete TDFDFit verbose .par file","no");
	
		tdfdFitDefaults.save();
	}

	/**
	 * Store handlers use the same load, set and save pattern with the "in one single file" keys.
	 * Every store checkbox is disabled in initComponents, so user clicks do not reach these
	 * handlers.
	 */
	private void m_storeToOneOutputFileDotBinDotFitResFileCheckBoxActionPerformed(ActionEvent evt)
	{
		TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
		
		tdfdFitDefaults.load();
		
		if(m_storeToOneOutputFileDotBinDotFitResFileCheckBox.isSelected())
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.fitres file in one single file", "yes");
		else
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.fitres file in one single file","no");
	
		tdfdFitDefaults.save();
	}

	private void m_storeToOneOutputFileDotBinDotFit0FileCheckBox2ActionPerformed(ActionEvent evt)
	{
		TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
		
		tdfdFitDefaults.load();
		
		if(m_storeToOneOutputFileDotBinDotFit0FileCheckBox2.isSelected())
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.fit0 file in one single file", "yes");
		else
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.fit0 file in one single file","no");
	
		tdfdFitDefaults.save();
	}

	private void m_storeToOneOutputFileDotBinDotResFileCheckBox2ActionPerformed(ActionEvent evt)
	{
		TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
		
		tdfdFitDefaults.load();
		
		if(m_storeToOneOutputFileDotBinDotResFileCheckBox2.isSelected())
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.res file in one single file", "yes");
		else
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.res file in one single file","no");
	
		tdfdFitDefaults.save();
	}

	private void m_storeToOneOutputFileDotBinDotOrgFileCheckBox2ActionPerformed(ActionEvent evt)
	{
		TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
		
		tdfdFitDefaults.load();
		
		if(m_storeToOneOutputFileDotBinDotOrgFileCheckBox2.isSelected())
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.org file in one single file", "yes");
		else
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.org file in one single file","no");
	
		tdfdFitDefaults.save();
	}

	private void m_storeToOneOutputFileDotBinDotCorOrgFileCheckBox2ActionPerformed(ActionEvent evt)
	{
		TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
		
		tdfdFitDefaults.load();
		
		if(m_storeToOneOutputFileDotBinDotCorOrgFileCheckBox2.isSelected())
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.cororg file in one single file", "yes");
		else
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.cororg file in one single file","no");
	
		tdfdFitDefaults.save();
	}

	private void m_storeToOneOutputFileDotBinDotnln0FileCheckBox2ActionPerformed(ActionEvent evt)
	{
		TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
		
		tdfdFitDefaults.load();
		
		if(m_storeToOneOutputFileDotBinDotnln0FileCheckBox2.isSelected())
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.nln0 file in one single file", "yes");
		else
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.nln0 file in one single file","no");
	
		tdfdFitDefaults.save();
	}

	private void m_storeToOneOutputFileDotBinDotMatFileCheckBox1ActionPerformed(ActionEvent evt)
	{
		TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
		
		tdfdFitDefaults.load();
		
		if(m_storeToOneOutputFileDotBinDotMatFileCheckBox1.isSelected())
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.mat file in one single file", "yes");
		else
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.mat file in one single file","no");
	
		tdfdFitDefaults.save();
	}

	private void m_storeToOneOutputFileDotBinDotErrFileCheckBox1ActionPerformed(ActionEvent evt)
	{
		TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
		
		tdfdFitDefaults.load();
		
		if(m_storeToOneOutputFileDotBinDotErrFileCheckBox1.isSelected())
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.err file in one single file", "yes");
		else
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.err file in one single file","no");
	
		tdfdFitDefaults.save();
	}

	private void m_storeToOneOutputFileDotBinDotExlFileCheckBox1ActionPerformed(ActionEvent evt)
	{
		TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
		
		tdfdFitDefaults.load();
		
		if(m_storeToOneOutputFileDotBinDotExlFileCheckBox1.isSelected())
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.exl file in one single file", "yes");
		else
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.exl file in one single file","no");
	
		tdfdFitDefaults.save();
	}

	private void m_storeToOneOutputFileDotBinFileCheckBox2ActionPerformed(ActionEvent evt)
	{
		TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
		
		tdfdFitDefaults.load();
		
		if(m_storeToOneOutputFileDotBinFileCheckBox2.isSelected())
			tdfdFitDefaults.setProperty("Store TDFDFit .bin file in one single file", "yes");
		else
			tdfdFitDefaults.setProperty("Store TDFDFit .bin file in one single file","no");
	
		tdfdFitDefaults.save();
		
	}

	private void m_storeToOneOutputFileDotBinDotFitFileCheckBox2ActionPerformed(ActionEvent evt)
	{
		TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
		
		tdfdFitDefaults.load();
		
		if(m_storeToOneOutputFileDotBinDotFitFileCheckBox2.isSelected())
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.fit file in one single file", "yes");
		else
			tdfdFitDefaults.setProperty("Store TDFDFit .bin.fit file in one single file","no");
	
		tdfdFitDefaults.save();
		
	}

	/**
	 * Deletes the entries in the stored patient root directory after a yes/no dialog. The path is
	 * read afresh from the settings, not taken from the label. Nothing happens when the key is
	 * missing or the directory does not exist.
	 */
	private void m_deletePatientDirectoryButtonActionPerformed(ActionEvent evt)
	{
		TDFDFittingDefaults tdfdFitDefaults = TDFDFittingDefaults.getInstance();
		
		tdfdFitDefaults.load();
		
		// Read without a default. When the key has never been stored this is null, and nothing
		// happens.
		String patDataBasePath = tdfdFitDefaults.getProperty("Patient database root path");
		
		if(patDataBasePath == null)
			return;
		
		File patientDataBaseFolder = new File(patDataBasePath);

		if(patientDataBaseFolder.exists())
		{
			// The count in the dialog is the number of entries listListFiles returns, which
			// includes subdirectories.
			File[] filesInFolder = patientDataBaseFolder.listFiles();
			
			int dialogButton = JOptionPane.YES_NO_OPTION;
			
			int answer = JOptionPane.showConfirmDialog(
				this,
				"You are about to delete "+filesInFolder.length+" files in "+patientDataBaseFolder.getPath()+".\n Are you sure?",
				"WARNING",
				dialogButton
			);
			
			// Only YES deletes. File.delete removes files and empty directories, so non-empty
			// subdirectories remain. Each result is ignored, so an entry that could not be deleted
			// produces no message.
			if(answer == JOptionPane.YES_OPTION)
			{
				for(int i=0; i < filesInFolder.length; i++)
				{
					filesInFolder[i].delete();
				}
			}
			
			if(dialogButton == JOptionPane.NO_OPTION)
			{
				this.remove(dialogButton);
			}
			
		}

	}

	
	/**
	 * Directory chooser for the baseline spline model root. It starts in the stored directory if
	 * that exists, otherwise in the user's home. Only an approved choice writes the key and
	 * updates the label.
	 */
	private void m_splineNodeModelRootDirectoryActionPerformed(ActionEvent evt)
	{
		TDFDFittingDefaults fdef = TDFDFittingDefaults.getInstance();
		
		fdef.load();
		
		String defaultPathString = fdef.getProperty("Baseline spline model path");
		
		// Falls back to user.home when the key is missing or names a path that no longer exists.
		// For example, a stored folder that has been deleted opens the chooser in the home
		// directory.
		if(defaultPathString != null)
		{
			java.io.File baseLineSplineModelRootPath = new java.io.File(defaultPathString);
			
			if(!baseLineSplineModelRootPath.exists())
			{
				defaultPathString = System.getProperty("user.home");
			}
		}
		else
			defaultPathString = System.getProperty("user.home");
		
		javax.swing.JFileChooser  fileChooser = new javax.swing.JFileChooser(defaultPathString);
		fileChooser.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
		int result = fileChooser.showOpenDialog(this);
		java.io.File selected_dir = new java.io.File("");
	
		switch(result)
		{
			// An approved choice reloads the store, sets the key to the full path, updates the
			// label and saves. Cancel and error fall through to the empty default and change
			// nothing.
			case javax.swing.JFileChooser.APPROVE_OPTION:
				selected_dir = fileChooser.getSelectedFile();
				TDFDFittingDefaults def = TDFDFittingDefaults.getInstance();
				def.load();
				def.setProperty("Baseline spline model path", selected_dir.getPath());
				this.m_baselineNodesBaseDirectoryValue.setText(selected_dir.getPath());
				def.save();
				break;
	
			default:
				;
		}
		
	}

	
	/**
	 * Directory chooser for the installation path, with the same start-directory rule as the
	 * others. It returns the chosen directory, or new File("") when cancelled, and sets its flag
	 * only on approval.
	 */
	private File defineTDFDFitInstallationPath()
	{
		TDFDFittingDefaults fdef = TDFDFittingDefaults.getInstance();
		
		fdef.load();
		
		String defaultPathString = fdef.getProperty("TDFDFit installation path");
		
		if(defaultPathString != null)
		{
			java.io.File defaultPatientDBRootPath = new java.io.File(defaultPathString);
			
			if(!defaultPatientDBRootPath.exists())
			{
				defaultPathString = System.getProperty("user.home");
			}
		}
		else
			defaultPathString = System.getProperty("user.home");	
		
		javax.swing.JFileChooser  fileChooser = new javax.swing.JFileChooser(defaultPathString);
	
		fileChooser.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
	
		int result = fileChooser.showOpenDialog(this);
	
		java.io.File selected_dir = new java.io.File("");
	
		switch(result)
		{
			case javax.swing.JFileChooser.APPROVE_OPTION:
				selected_dir = fileChooser.getSelectedFile();
				TDFDFittingDefaults def = TDFDFittingDefaults.getInstance();
				def.load();
				def.setProperty("TDFDFit installation path", selected_dir.getPath());
				this.m_tdfdfitInstallationPathValue.setText(selected_dir.getPath());
				def.save();
	
				if(selected_dir != null)
				{
					this.m_tdfdftExcutableInstallationPathSet = true;
				}
				break;
	
			default:
				;
		}
		
		return selected_dir;
	}

	/**
	 * Directory chooser for the patient database root. Both the path-tab label and
	 * m_currentPatientDirectoryValueLabel on the output tab are refreshed here, matching the key
	 * the delete button reads afresh from the settings. Returns the chosen directory, or new
	 * File("") on cancel or error; the button handler discards the result.
	 */
	private File definePatientDatabaseRootPath()
	{
		TDFDFittingDefaults fdef = TDFDFittingDefaults.getInstance();
		
		fdef.load();
		
		String defaultPathString = fdef.getProperty("Patient database root path");
		
		if(defaultPathString != null)
		{
			java.io.File defaultPatientDBRootPath = new java.io.File(defaultPathString);
			
			if(!defaultPatientDBRootPath.exists())
			{
				defaultPathString = System.getProperty("user.home");
			}
		}
		else
			defaultPathString = System.getProperty("user.home");	
		
		javax.swing.JFileChooser  fileChooser = new javax.swing.JFileChooser(defaultPathString);
	
		fileChooser.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
	
		int result = fileChooser.showOpenDialog(this);
	
		java.io.File selected_dir = new java.io.File("");
	
		switch(result)
		{
			case javax.swing.JFileChooser.APPROVE_OPTION:
				selected_dir = fileChooser.getSelectedFile();
				TDFDFittingDefaults def = TDFDFittingDefaults.getInstance();
				def.load();
				def.setProperty("Patient database root path", selected_dir.getPath());
				this.m_patientDatabasePathValue.setText(selected_dir.getPath());
				this.m_currentPatientDirectoryValueLabel.setText(selected_dir.getPath());
				def.save();
	
				if(selected_dir != null)
				{
					this.m_patientDBDirectorySet = true;
				}
				break;
	
			default:
				;
		}
		
		return selected_dir;
	}

	private File  defineTDFDModelsBasePath()
	{
		TDFDFittingDefaults fdef = TDFDFittingDefaults.getInstance();
		
		fdef.load();
		
		String defaultPathString = fdef.getProperty("TDFDFit models base path");
		
		if(defaultPathString != null)
		{
			java.io.File defaultTDFDFitModelsPath = new java.io.File(defaultPathString);
			
			if(!defaultTDFDFitModelsPath.exists())
			{
				defaultPathString = System.getProperty("user.home");
			}
		}
		else
			defaultPathString = System.getProperty("user.home");	
		
		javax.swing.JFileChooser  fileChooser = new javax.swing.JFileChooser(defaultPathString);
	
		fileChooser.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
	
		int result = fileChooser.showOpenDialog(this);
	
		java.io.File selected_dir = new java.io.File("");
	
		switch(result)
		{
			case javax.swing.JFileChooser.APPROVE_OPTION:
				selected_dir = fileChooser.getSelectedFile();
				TDFDFittingDefaults def = TDFDFittingDefaults.getInstance();
				def.load();
				def.setProperty("TDFDFit models base path", selected_dir.getPath());
				this.m_tdfdfitModelsBasePathValue.setText(selected_dir.getPath());
				def.save();
	
				if(selected_dir != null)
				{
					this.m_tdfdfitModelsBasePathDefined = true;
				}
				break;
	
			default:
				;
		}
		
		return selected_dir;
	}

	/**
	 * File chooser for the executable. It opens in the stored installation directory rather than a
	 * stored executable location, and falls back to user.home when that is missing or does not
	 * exist.
	 */
	private File defineTDFDFitExecutableName()
	{
		TDFDFittingDefaults fdef = TDFDFittingDefaults.getInstance();
		
		fdef.load();
		
		String defaultPathString = fdef.getProperty("TDFDFit installation path");
		
		if(defaultPathString != null)
		{
			java.io.File defaultPatientDBRootPath = new java.io.File(defaultPathString);
			
			if(!defaultPatientDBRootPath.exists())
			{
				defaultPathString = System.getProperty("user.home");
			}
		}
		else
			defaultPathString = System.getProperty("user.home");	
		
		javax.swing.JFileChooser  fileChooser = new javax.swing.JFileChooser(defaultPathString);
	
		fileChooser.setFileSelectionMode(javax.swing.JFileChooser.FILES_ONLY);
	
		int result = fileChooser.showOpenDialog(this);
	
		java.io.File selected_file = new java.io.File("");
	
		switch(result)
		{
			case javax.swing.JFileChooser.APPROVE_OPTION:
				selected_file = fileChooser.getSelectedFile();
				TDFDFittingDefaults def = TDFDFittingDefaults.getInstance();
				def.load();
				// Only the file name is stored, while the label shows the full path. Choosing
				// dir/bin/tdfdfit stores "tdfdfit" and displays "dir/bin/tdfdfit", so the label
				// and the stored key differ until the next load.
				def.setProperty("TDFDFit executable name", selected_file.getName());
				this.m_tdfdfitExecutableNameValue.setText(selected_file.getPath());
				def.save();
	
				if(selected_file != null)
				{
					this.m_tdfdftExcutableNameSet = true;
				}
				break;
	
			default:
				;
		}
		
		return selected_file;
	}
	
	/**
	 * File chooser for the relaxation-times database. Unlike the directory choosers, it selects a
	 * single file and stores that file's full path under its key. The chooser's start value is the
	 * stored file path if that file exists, otherwise user.home.
	 */
	private File defineTDFDFitRelaxationTimesDatabaseFileReference()
	{
		// the returned instance is not used here
		MetaboliteRelaxationTimesDatabase.getInstance();

		
		TDFDFittingDefaults fdef = TDFDFittingDefaults.getInstance();
		
		fdef.load();
		
		String defaultRelaxationTimesDBaseString = fdef.getProperty("TDFDFit relaxation times data base path and file");
		
		java.io.File defaultRelaxationTimesDBaseFileRef = null;
		
		if(defaultRelaxationTimesDBaseString != null)
		{
			defaultRelaxationTimesDBaseFileRef = 
				new java.io.File(defaultRelaxationTimesDBaseString);
			
			if(!defaultRelaxationTimesDBaseFileRef.exists())
			{
				defaultRelaxationTimesDBaseString = System.getProperty("user.home");
			}
		}
		else
			defaultRelaxationTimesDBaseString = System.getProperty("user.home");	
		
		javax.swing.JFileChooser  fileChooser = 
			new javax.swing.JFileChooser(defaultRelaxationTimesDBaseString);
		
		fileChooser.setFileSelectionMode(javax.swing.JFileChooser.FILES_ONLY);
	
		int result = fileChooser.showOpenDialog(this);
	
		java.io.File selected_dir = new java.io.File("");
	
		switch(result)
		{
			case javax.swing.JFileChooser.APPROVE_OPTION:
				selected_dir = fileChooser.getSelectedFile();
				TDFDFittingDefaults def = TDFDFittingDefaults.getInstance();
				def.load();
				def.setProperty("TDFDFit relaxation times data base path and file", selected_dir.getPath());
				this.m_tdfdfitRelaxationTimeDataBaseFileReferenceValue.setText(selected_dir.getPath());
				def.save();
	
				if(selected_dir != null)
				{
					this.m_tdfdfitRelaxationTimeDataBaseFileReferenceSet = true;
				}
				break;
	
			default:
				;
		}
		
		return selected_dir;
	}
	
	/**
	 * Chooser for the normal metabolite values. Although its label and button sit beside the
	 * relaxation-times row, it selects directories only, and stores the chosen directory's full
	 * path.
	 */
	private File defineTDFDFitNormalMetaboliteValueDatabasePath()
	{
		
		TDFDFittingDefaults fdef = TDFDFittingDefaults.getInstance();
		
		fdef.load();
		
		String defaultNormalValueConcentrationsTimesDBaseString = 
			fdef.getProperty("TDFDFit normal metabolite concentration path");
		
		File defaultNormalValueConcentrationDBaseFileRef = null;
		
		if(defaultNormalValueConcentrationsTimesDBaseString != null)
		{
			defaultNormalValueConcentrationDBaseFileRef = 
				new File(defaultNormalValueConcentrationsTimesDBaseString);
			
			if(!defaultNormalValueConcentrationDBaseFileRef.exists())
			{
				defaultNormalValueConcentrationsTimesDBaseString = System.getProperty("user.home");
			}
		}
		else
			defaultNormalValueConcentrationsTimesDBaseString = System.getProperty("user.home");	
		
		JFileChooser  fileChooser = 
			new JFileChooser(defaultNormalValueConcentrationsTimesDBaseString);
		
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	
		int result = fileChooser.showOpenDialog(this);
	
		File selected_dir = new File("");
	
		switch(result)
		{
			case JFileChooser.APPROVE_OPTION:
				selected_dir = fileChooser.getSelectedFile();
				TDFDFittingDefaults def = TDFDFittingDefaults.getInstance();
				def.load();
				def.setProperty("TDFDFit normal metabolite concentration path", selected_dir.getPath());
				this.m_tdfdfitMetaboliteNormalValuesBaseFileReferenceValue.setText(selected_dir.getPath());
				def.save();
	
				if(selected_dir != null)
				{
					this.m_tdfdfitNormalConcentrationValueDatabaseSet = true;
				}
				break;
	
			default:
				;
		}
		
		return selected_dir;
	}

	
	/**
	 * Returns false only when Double.parseDouble throws NumberFormatException. Text such as "NaN",
	 * "Infinity" or "1e-7" passes.
	 */
	private boolean isNumeric(String strNum)
	{
		boolean ret = true;
		
		try
		{
			Double.parseDouble(strNum);
		}
		catch(NumberFormatException nfe)
		{
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * True when the text is a whole number that new Integer accepts.
	 */
	private boolean isInteger(String str)
	{
		try
		{
			// For example, "-3" and "+5" pass, while "3.0", " 3", "" and "2147483648" (one above
			// int's maximum) fail.
			Integer.parseInt(str);
			return true;
		}
		catch(NumberFormatException nfe)
		{
			return false;
		}
	}
	
	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[])
	{
		/* Set the Nimbus look and feel */
		try
		{
			// Switches to the Nimbus look and feel when it is installed and logs any failure. main
			// creates no window, because the constructor needs a parent frame.
			for(javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels())
			{
				if("Nimbus".equals(info.getName()))
				{
					javax.swing.UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch(ClassNotFoundException ex)
		{
			java.util.logging.Logger.getLogger(TDFDFitDefaultRuntimeSettingsDefinitionFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		} catch(InstantiationException ex)
		{
			java.util.logging.Logger.getLogger(TDFDFitDefaultRuntimeSettingsDefinitionFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		} catch(IllegalAccessException ex)
		{
			java.util.logging.Logger.getLogger(TDFDFitDefaultRuntimeSettingsDefinitionFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		} catch(javax.swing.UnsupportedLookAndFeelException ex)
		{
			java.util.logging.Logger.getLogger(TDFDFitDefaultRuntimeSettingsDefinitionFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		}
	
	}
	
	/**
	 * Controls created in initComponents. The constructor and handlers refer to them by these
	 * names, and the GroupLayout code adds the same instances to the panels.
	 */
	private javax.swing.JButton m_applyNewTDFDFitRuntimeValuesButton;
	private javax.swing.JLabel m_fitModeLabel;
	private javax.swing.JLabel m_fittingToleranceLabel;
	private javax.swing.JCheckBox m_deleteDotBinDotResFileCheckBox;
	private javax.swing.JLabel m_baselineNodesBaseDirectoryLabel;
	private javax.swing.JPanel m_deleteAfterFittingPanel;
	private javax.swing.JButton m_changeTDFDFitModelsBasePathButton;
	private javax.swing.JLabel m_currentPatientDirectoryLabel;
	private javax.swing.JTextField m_fittingToleranceTextField;
	private javax.swing.JButton m_changeTDFDFitInstallationPathButton1;
	private javax.swing.JLabel m_currentPatientDirectoryValueLabel;
	private javax.swing.JLabel m_tfdfitProjectPathLabel;
	private javax.swing.JButton m_deletePatientDirectoryButton;
	private javax.swing.JComboBox<String> m_verbosityComboBox;
	private javax.swing.JCheckBox m_deleteDotBinDotnln0FileCheckBox;
	private javax.swing.JCheckBox m_deleteDotBinDotMatFileCheckBox;
	private javax.swing.JComboBox<String> m_calcErrorsComboBox;
	private javax.swing.JTextField m_numberOfLineshapeCoefficientsToFitTextField;
	private javax.swing.JLabel m_patientDatabsePathLabel;
	private javax.swing.JTabbedPane jTabbedPane1;
	private javax.swing.JLabel m_tdfdfitExecutableNameLabel;
	private javax.swing.JCheckBox m_storeToOneOutputFileDotBinDotMatFileCheckBox1;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel m_storeToOneOutputFilePanel;
	private javax.swing.JLabel m_patientDatabasePathValue;
	private javax.swing.JLabel m_tdfdfitExecutableNameValue;
	private javax.swing.JPanel jPanel7;
	private javax.swing.JLabel m_tdfdfitMetaboliteNormalValuesBaseFileReferenceValueLabel;
	private javax.swing.JCheckBox m_storeToOneOutputFileDotBinDotErrFileCheckBox1;
	private javax.swing.JCheckBox m_deleteDotBinDotFitResFileCheckBox;
	private javax.swing.JCheckBox m_storeToOneOutputFileDotBinDotExlFileCheckBox1;
	private javax.swing.JCheckBox m_deleteVerboseParFileCheckBox;
	private javax.swing.JCheckBox m_deleteDotBinDotErrFileCheckBox;
	private javax.swing.JLabel m_tdfdfitInstallationPathValue;
	private javax.swing.JCheckBox m_deleteDotBinDotOrgFileCheckBox;
	private javax.swing.JPanel jPanel6;
	private javax.swing.JButton m_changePatientDatabasePathButton;
	private javax.swing.JCheckBox m_storeToOneOutputFileDotBinFileCheckBox2;
	private javax.swing.JLabel m_tdfdfitMetaboliteNormalValuesBaseFileReferenceValue;
	private javax.swing.JLabel m_tdfdfitModelsBasePathValue;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JButton m_splineNodeModelRootDirectory;
	private javax.swing.JLabel m_baselineNodesBaseDirectoryValue;
	private javax.swing.JCheckBox m_deleteDotBinFileCheckBox;
	private javax.swing.JComboBox<String> m_fittingModeComboBox;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JCheckBox m_deleteDotBinDotFitFileCheckBox;
	private javax.swing.JCheckBox m_deleteDotBinDotCorOrgFileCheckBox;
	private javax.swing.JPanel jPanel5;
	private javax.swing.JLabel m_tdfdfitLInstallationPathLabel;
	private javax.swing.JCheckBox m_storeToOneOutputFileDotBinDotResFileCheckBox2;
	private javax.swing.JCheckBox m_deleteDotBinDotExlFileCheckBox;
	private javax.swing.JCheckBox m_storeToOneOutputFileDotBinDotFitResFileCheckBox;
	private javax.swing.JTextField m_showLineNumberTextField;
	private javax.swing.JCheckBox m_deleteDotBinDotFit0FileCheckBox;
	private javax.swing.JCheckBox m_storeToOneOutputFileDotBinDotnln0FileCheckBox2;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JPanel jPanel4;
	private javax.swing.JCheckBox m_deleteDotParFileCheckBox;
	private javax.swing.JCheckBox m_storeToOneOutputFileDotBinDotOrgFileCheckBox2;
	private javax.swing.JCheckBox m_storeToOneOutputFileDotBinDotFitFileCheckBox2;
	private javax.swing.JCheckBox m_storeToOneOutputFileDotBinDotFit0FileCheckBox2;
	private javax.swing.JButton m_tdfdfitRelaxationTimeDataBaseFileReferenceButton1;
	private javax.swing.JLabel m_tdfdfitRelaxationTimeDataBaseFileReferenceValue;
	private javax.swing.JLabel m_tdfdfitRelaxationTimeDataBaseFileReferenceValueLabel;
	private javax.swing.JCheckBox m_storeToOneOutputFileDotBinDotCorOrgFileCheckBox2;
	private javax.swing.JButton m_tdfdfitRelaxationTimeDataBaseFileReferenceButton;
	private javax.swing.JButton m_changeTDFDFitExecutableNameButton;

	/**
	 * Tolerance written when the key is missing, stored as "1.0E-7". applySettings uses "1.0E-007"
	 * as its own fallback, which is the same value written differently.
	 */
	private double m_default_ftol = 1.0E-7;
	/**
	 * Written as "0" when the mode key is missing. The combo itself is shown and stored using the
	 * values "1" to "3".
	 */
	private int m_default_fittingMode = 0;
	/**
	 * Written as "0" when the verbosity key is missing. That matches the first verbosity item,
	 * index 0.
	 */
	private int m_default_verbosity = 0;
	/**
	 * Written as "10" when the coefficient key is missing, the same as the field's starting text.
	 */
	private int m_defaultNumberOfFourierCoefficientsToFit = 10;


	/**
	 * These six flags are set to true only inside the APPROVE_OPTION branch of their define
	 * method. They start false each time a window is built and are not stored.
	 */
	private boolean m_patientDBDirectorySet = false;

	private boolean m_tdfdftExcutableInstallationPathSet = false;

	private boolean m_tdfdfitModelsBasePathDefined = false;

	private boolean m_tdfdftExcutableNameSet = false;

	private boolean m_tdfdfitRelaxationTimeDataBaseFileReferenceSet = false;

	private boolean m_tdfdfitNormalConcentrationValueDatabaseSet = false;

	/**
	 * Not final, because the constructor assigns it twice. A final field can be assigned only
	 * once.
	 */
	private String m_deleteDotParFile;

	/**
	 * Each final string holds the raw stored text, or null, for its output-file key as it was read
	 * in the constructor. Handlers read the store directly rather than these fields.
	 */
	private final String m_deleteVerboseDotParFile;

	private final String m_deleteBinFile;

	private final String m_deleteBinFitFile;

	private final String m_deleteBinFit0File;

	private final String m_deleteBinOrgFile;

	private final String m_deleteBinFitresFile;

	private final String m_deleteBinResFile;

	private final String m_deleteBinCororgFile;

	private final String m_deleteBinExlFile;

	private final String m_deleteBinNLN0File;

	private final String m_deleteBinMatFile;

	private final String m_deleteBinErrFile;

	private final String m_store2OneBinFile;

	private final String m_store2OneBinFitFile;

	private final String m_store2OneBinFit0File;

	private final String m_store2OneBinOrgFile;

	private final String m_store2OneBinFitresFile;

	private final String m_store2OneBinResFile;

	private final String m_store2OneBinCororgFile;

	private final String m_store2OneBinExlFile;

	private final String m_store2OneBinNLN0File;

	private final String m_store2OneBinMatFile;

	private final String m_store2OneBinErrFile;


}
