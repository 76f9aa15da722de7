package org.alsavo.tdfdfit.waterreferencemodelling;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;

import org.alsavo.dicom.DicomDirectory;
import org.alsavo.dicom.DicomFileSelectionControl;

/**
 * The series selector of the two-compartment water reference frame: the tree of the mounted DICOM
 * directory, with TwoCompartmentWaterReferenceDicomFileSelectionTable listing the files of the
 * clicked series. Its popup menu sets the selected series as the reference water signal (event
 * REFERENCE_WATER_EVENT) or as the two-compartment signals (event TWO_COMPARTMENT_SIGNALS_EVENT),
 * and keeps the first file of each such series, which is the file the frame loads.
 */
public class TwoCompartmentWaterReferenceModelFittingMeasuredSpectrumSelectionControl extends DicomFileSelectionControl implements ActionListener {

	private final TwoCompartmentWaterReferenceDicomFileSelectionTable m_fileTable = new TwoCompartmentWaterReferenceDicomFileSelectionTable();
	private final JMenuItem m_setReferenceWaterItem = new JMenuItem("Set as reference water signal (same TE)");
	private final JMenuItem m_set2CompartmentSignalsItem = new JMenuItem("Set as two-compartment water signals");
	private DicomDirectory m_dicomDirectory;
	private String m_selectedSingleWaterReference;
	private LinkedList<String> m_selected2CompartmentWaterReferences = new LinkedList<String>();

	public static final int TWO_COMPARTMENT_SIGNALS_EVENT = 4;
	public static final String TWO_COMPARTMENT_SIGNALS_CMD = "TWO_COMPARTMENT_SIGNALS";
	public static final int REFERENCE_WATER_EVENT = 10;
	public static final String REFERENCE_WATER_CMD = "REFERENCE_WATER";

	private static final long serialVersionUID = 1L;

	/**
	 * The parent frame is not used.
	 */
	public TwoCompartmentWaterReferenceModelFittingMeasuredSpectrumSelectionControl(JFrame parent) {
		((JViewport) getDicomFileSelectionTable().getParent()).setView(m_fileTable);
		m_popupMenu = new JPopupMenu();
		m_popupMenu.add(m_setReferenceWaterItem);
		m_popupMenu.add(m_set2CompartmentSignalsItem);
		m_setReferenceWaterItem.addActionListener(this);
		m_set2CompartmentSignalsItem.addActionListener(this);
		// hears its own tree clicks first, to list the clicked series in the file table
		super.addActionListener(this);
	}

	@Override
	public void setDicomDir(DicomDirectory dicomDir) {
		m_dicomDirectory = dicomDir;
		super.setDicomDir(dicomDir);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == this && e.getID() == TREE_ENTRY_SELECTED_EVENT && m_fileSelectedSeriesFileReferences != null) {
			m_fileTable.setListData(new LinkedList<String>(m_fileSelectedSeriesFileReferences));
		}
		if (e.getSource() == m_setReferenceWaterItem && getSelectedSeriesNumbers().length > 0) {
			m_selectedSingleWaterReference = firstFileOfSeries(getSelectedSeriesNumbers()[0]);
			notifyListeners(REFERENCE_WATER_EVENT, REFERENCE_WATER_CMD);
		}
		if (e.getSource() == m_set2CompartmentSignalsItem) {
			m_selected2CompartmentWaterReferences = new LinkedList<String>();
			for (int seriesNumber : getSelectedSeriesNumbers()) {
				m_selected2CompartmentWaterReferences.add(firstFileOfSeries(seriesNumber));
			}
			notifyListeners(TWO_COMPARTMENT_SIGNALS_EVENT, TWO_COMPARTMENT_SIGNALS_CMD);
		}
	}

	private String firstFileOfSeries(int seriesNumber) {
		return m_dicomDirectory.getImageFileReferencesOfSeriesNumber(seriesNumber).getFirst();
	}

	public String getSelectedSingleWaterReference() {
		return m_selectedSingleWaterReference;
	}

	public LinkedList<String> getSelected2CompartmentWaterReferences() {
		return m_selected2CompartmentWaterReferences;
	}

	@Override
	public boolean isImageSeries() {
		return m_fileTable.isImageSeries();
	}

	@Override
	public LinkedList<String> getSelectedSeriesFileReferences() {
		return m_fileTable.getSelectedSeriesFileReferences();
	}
}
