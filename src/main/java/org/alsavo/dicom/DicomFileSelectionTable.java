/*
 * Shows a list of DICOM files as a seven-column Swing table (file name, type, instance number,
 * slice position, FOV, TE, TR) and lets the user pick which of them to use. setListData reads each
 * file's header through DicomImageData and DicomHandler, builds one row per readable file,
 * installs a fresh DefaultTableModel, sorts it and selects every row. A right-click popup handled
 * by actionPerformed selects all rows, deletes the selected ones or re-sorts by a column. Every
 * sort item except slice position flips that column's direction in m_ascending on each use.
 * Callers then read the chosen file names, or the matching Series from the PatientList given to
 * setListData.
 */
package org.alsavo.dicom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.dcm4che2.data.DicomObject;
import org.alsavo.imageprocessing.QuickSort;
import org.alsavo.io.dicom.DicomHandler;
import org.alsavo.io.dicom.DicomHeader;
import org.alsavo.io.dicom.DicomHeaderLine;
import org.alsavo.lib.ColumnSorter;
import org.alsavo.patientbrowser.Patient;
import org.alsavo.patientbrowser.PatientList;
import org.alsavo.patientbrowser.Series;
import org.alsavo.patientbrowser.Study;

/**
 * Registers itself as the ActionListener of every popup item and as the MouseListener of the
 * table, so all menu dispatch goes through actionPerformed by comparing the event source.
 */
public class DicomFileSelectionTable extends JTable implements
		ActionListener, MouseListener {
	/**
	 * Next sort direction for each column index 0 to 6, where true means the next sort passes
	 * ascending=true to ColumnSorter; index 3 is never read or changed because slice position uses
	 * the numeric sort.
	 */
	private boolean[] m_ascending = new boolean[7];
	/**
	 * Holds the file list given to setListData until getSelectedFileReferencesFromTable replaces
	 * it with the sorted names of the selected rows.
	 */
	private LinkedList<String> m_fileSelectedSeriesFileReferences;
	/**
	 * Same object as getModel() after construction and after each setListData; the delete and
	 * slice-position code use this field directly.
	 */
	private DefaultTableModel m_tableModel;
	private JPopupMenu m_popup;
	private JMenuItem m_selectAllItems;
	private JMenuItem m_deleteSelectedItems;
	private JMenuItem m_sortByFileName;
	private JMenuItem m_sortByFileType;
	private JMenuItem m_sortByInstanceNumber;
	private JMenuItem m_sortBySlicePosition;
	private JMenuItem m_sortByFOVSize;
	private JMenuItem m_sortByTE;
	private JMenuItem m_sortByTR;
	/**
	 * Row data built by setListData and trimmed to the readable files; it stays null until the
	 * first call, which getNumberOfDifferentSlicePositions relies on to return 0.
	 */
	Object[][] m_cellData;
	/**
	 * Written once per row in setListData, so the last file with readable info decides whether the
	 * list is treated as images or spectra.
	 */
	boolean m_isImageSeries;
	private PatientList m_patientList;

	public DicomFileSelectionTable() {
		Object rowData[][] = { { "", "", "", "", "", "", "" } };
		String columnNames[] = { "<HTML><B>File name</B></HTML>",
				"<HTML><B>Type</B></HTML>",
				"<HTML><B>Instance number</B></HTML>",
				"<HTML><B>Slice Position [mm]</B></HTML>",
				"<HTML><B>FOV [mm]x[mm]</B></HTML>", "<HTML><B>TE [ms]</B></HTML>", "<HTML><B>TR [ms]</B></HTML>" };

		// Columns are added to an empty model, so the table starts with headers but no rows.
		m_tableModel = new DefaultTableModel();
		m_tableModel.addColumn("<HTML><B>File name</B></HTML>");
		m_tableModel.addColumn("<HTML><B>Type</B></HTML>");
		m_tableModel.addColumn("<HTML><B>Instance number</B></HTML>");
		m_tableModel.addColumn("<HTML><B>Slice Position [mm]</B></HTML>");
		m_tableModel.addColumn("<HTML><B>FOV [mm]x[mm]</B></HTML>");
		m_tableModel.addColumn("<HTML><B>TE [ms]</B></HTML>");
		m_tableModel.addColumn("<HTML><B>TR [ms]</B></HTML>");

		setModel(m_tableModel);

		// Turned off after setModel has built the columns, so neither the model installed by
		// setListData nor fireTableStructureChanged rebuilds them and the headers made here stay.
		setAutoCreateColumnsFromModel(false);
		setColumnSelectionAllowed(false);
		setRowSelectionAllowed(true);

		constructObject();
		// All columns start ascending, so the first sort of each column passes true.
		for (int i = 0; i < 7; i++) {
			m_ascending[i] = true;
		}
	}

	/**
	 * Builds the popup menu and registers the listeners.
	 */
	private void constructObject() {
		m_popup = new JPopupMenu();
		m_selectAllItems = new JMenuItem("Select all items");
		m_selectAllItems.addActionListener(this);
		m_deleteSelectedItems = new JMenuItem("Delete selected items");
		m_deleteSelectedItems.addActionListener(this);
		m_sortByFileName = new JMenuItem("Sort by filename");
		m_sortByFileName.addActionListener(this);
		m_sortByFileType = new JMenuItem("Sort by file type");
		m_sortByFileType.addActionListener(this);
		m_sortByInstanceNumber = new JMenuItem("Sort by instance number");
		m_sortByInstanceNumber.addActionListener(this);
		m_sortBySlicePosition = new JMenuItem("Sort by slice position");
		m_sortBySlicePosition.addActionListener(this);
		m_sortByFOVSize = new JMenuItem("Sort by FOV size");
		m_sortByFOVSize.addActionListener(this);
		m_sortByTE = new JMenuItem("Sort by echo time TE");
		m_sortByTE.addActionListener(this);
		m_sortByTR = new JMenuItem("Sort by repetition time TR");
		m_sortByTR.addActionListener(this);
		m_popup.add(m_selectAllItems);
		m_popup.add(m_deleteSelectedItems);
		m_popup.addSeparator();
		m_popup.add(m_sortByFileName);
		m_popup.add(m_sortByFileType);
		m_popup.add(m_sortByInstanceNumber);
		m_popup.add(m_sortBySlicePosition);
		m_popup.add(m_sortByFOVSize);
		m_popup.add(m_sortByTE);
		m_popup.add(m_sortByTR);
		add(m_popup);
		// The popup is added as a child and shown by mousePressed or mouseReleased, which is why
		// the table listens to its own mouse events.
		addMouseListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(final ActionEvent e) {
		// Each sort uses the column's current flag first and then inverts it, so choosing the same
		// item twice alternates the direction.
		Object sender = e.getSource();
		if (sender == m_selectAllItems) {
			selectAll();
		}
		if (sender == m_sortByFileName) {
			sortAllRowsBy((DefaultTableModel) getModel(), 0, m_ascending[0]);
			m_ascending[0] = !m_ascending[0];
		}
		if (sender == m_sortByFileType) {
			sortAllRowsBy((DefaultTableModel) getModel(), 1, m_ascending[1]);
			m_ascending[1] = !m_ascending[1];

		}
		if (sender == m_sortByInstanceNumber) {
			sortAllRowsBy((DefaultTableModel) getModel(), 2, m_ascending[2]);
			m_ascending[2] = !m_ascending[2];

		}
		if (sender == m_sortBySlicePosition) {
			// This sort leaves m_ascending[3] alone, so its direction does not toggle.
			numericSortAllRowsBySlicePosition();

		}
		if (sender == m_sortByFOVSize) {
			sortAllRowsBy((DefaultTableModel) getModel(), 4, m_ascending[4]);
			m_ascending[4] = !m_ascending[4];

		}
		if (sender == m_sortByTE) {
			sortAllRowsBy((DefaultTableModel) getModel(), 5, m_ascending[5]);
			m_ascending[5] = !m_ascending[5];

		}
		if (sender == m_sortByTR) {
			sortAllRowsBy((DefaultTableModel) getModel(), 6, m_ascending[6]);
			m_ascending[6] = !m_ascending[6];

		}
		if (sender == m_deleteSelectedItems) {
			deleteSelectedFileReferences();
		}
	}

	/**
	 * Sorts all rows numerically by the slice position column.
	 */
	private void numericSortAllRowsBySlicePosition() {
		// Snapshots the model, parses column 3 to float, lets QuickSort report the row permutation
		// in order, and then writes the rows back in that order.
		int numberOfColumns = m_tableModel.getColumnCount();
		int numberOfRows = m_tableModel.getRowCount();
		Object[][] inputData = new Object[numberOfRows][numberOfColumns];
		Object[][] sortedData = new Object[numberOfRows][numberOfColumns];
		float[] inputSlicePositions = new float[numberOfRows];
		float[] orderedSlicePositions = new float[numberOfRows];
		int order[] = new int[numberOfRows];
		// The snapshot is needed because the write-back overwrites model cells in place; reading
		// from the model while writing would pick up rows that were already moved.
		for (int i = 0; i < numberOfColumns; i++) {
			for (int j = 0; j < numberOfRows; j++) {
				inputData[j][i] = m_tableModel.getValueAt(j, i);
			}
		}

		// Column 3 holds strings such as "12.5" made by setListData; a cell that does not parse
		// throws NumberFormatException before anything is written back.
		for (int j = 0; j < numberOfRows; j++) {
			inputSlicePositions[j] = new Float(m_tableModel.getValueAt(j, 3)
					.toString()).floatValue();
		}

		// The code relies on order being filled with source row indexes, order[i] being the row
		// that moves to position i; for example, positions {10, -5, 0} with order {1, 2, 0} give
		// the rows -5, 0, 10.
		orderedSlicePositions = QuickSort.quickSort(order, inputSlicePositions);

		// Copies exactly seven columns, matching the models built by the constructor and
		// setListData.
		for (int i = 0; i < numberOfRows; i++) {
			sortedData[i][0] = inputData[order[i]][0];
			sortedData[i][1] = inputData[order[i]][1];
			sortedData[i][2] = inputData[order[i]][2];
			sortedData[i][3] = inputData[order[i]][3];
			sortedData[i][4] = inputData[order[i]][4];
			sortedData[i][5] = inputData[order[i]][5];
			sortedData[i][6] = inputData[order[i]][6];
		}

		for (int i = 0; i < numberOfColumns; i++) {
			for (int j = 0; j < numberOfRows; j++) {
				m_tableModel.setValueAt(sortedData[j][i], j, i);
			}
		}
		// A structure-changed event makes JTable clear its selection and repaint; because column
		// auto-creation is off, the columns are kept.
		m_tableModel.fireTableStructureChanged();
	}

	/**
	 * Removes the selected rows from the table.
	 */
	private void deleteSelectedFileReferences() {
		// getSelectedRows returns ascending indexes, so rows are removed from the highest down.
		// With {1, 3}, removing 3 first keeps index 1 on the same row, whereas removing 1 first
		// would shift old row 3 to index 2.
		int[] selectedRows = getSelectedRows();
		for (int i = selectedRows.length - 1; i > -1; i--) {
			m_tableModel.removeRow(selectedRows[i]);
		}
		m_tableModel.fireTableStructureChanged();
	}

	/**
	 * 
	 * @param model
	 * @param colIndex
	 * @param ascending
	 */
	public void sortAllRowsBy(final DefaultTableModel model,
			final int colIndex, final boolean ascending) {
		// Sorts the model's live data vector in place with ColumnSorter for the given column and
		// direction, then fires a structure change so the view redraws; that event also clears the
		// selection.
		Vector data = model.getDataVector();
		Collections.sort(data, new ColumnSorter(colIndex, ascending));
		model.fireTableStructureChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		// Both press and release check isPopupTrigger because platforms differ in which of the two
		// events signals a popup request.
		if (e.isPopupTrigger()) {
			m_popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			m_popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/**
	 * 
	 * @param header
	 * @param tag
	 * @return
	 */
	protected String readHeaderValue(DicomHeader header, String tag) {
		String val;
		// A present value has its double quotes stripped, and an absent tag yields "0" so the
		// callers' Double.valueOf gives 0.0; a present but non-numeric value makes those callers
		// throw NumberFormatException.
		DicomHeaderLine headerLine = header.get(tag);
		if (headerLine != null) {
			val = headerLine.Value;
			val = val.replace("\"", "");
			return val;
		} else {
			return "0";
		}
	}

	/**
	 * 
	 * @param fileReferences
	 * @param patientList
	 */
	public void setListData(LinkedList<String> fileReferences,
			PatientList patientList) {
		// The model is replaced rather than updated, so any earlier rows, sort order and selection
		// are discarded.
		m_patientList = patientList;
		m_fileSelectedSeriesFileReferences = fileReferences;

		// Sized for every file; rows for files without a FileInfo are skipped and the array is
		// trimmed afterwards.
		m_cellData = new Object[m_fileSelectedSeriesFileReferences.size()][7];
		int counter = 0;

		for (Iterator<String> it = fileReferences.iterator(); it.hasNext();) {
			String fileName = it.next();

			// DicomImageData supplies the FileInfo summary, while DicomHandler supplies the full
			// header used for the tag-path lookups below.
			DicomImageData data = new DicomImageData(fileName);
			FileInfo finfo = data.getHeader();

			// Read TR, TE and voxel dimenions from DICOM tag in case of Philips
			// SPC
			DicomObject object = org.alsavo.io.dicom.DicomHandler
					.getDicomObject(fileName);
			DicomHeader header = org.alsavo.io.dicom.DicomHandler
					.getHeader(object);

			// double containing TE information
			double TE = -1;
			// double containing TR information
			double TR = -1;
			// voxel dimensions of spc Philips
			double sizeDim1 = -1;
			double sizeDim2 = -1;
			double sizeDim3 = -1;

			// identify Philips spc format
			DicomObject spc_case = org.alsavo.io.dicom.DicomHandler
					.getDicomObject(fileName);
			// Runs only when both a DicomObject and a FileInfo exist; otherwise TE, TR and the
			// three sizes keep -1. Inside, each missing tag becomes 0.0 through readHeaderValue.
			if (spc_case != null && finfo != null) {
				TE = Double
						.valueOf(readHeaderValue(header,
								"(0018,9114)->(0018,9082)"));
				TR = Double.valueOf(readHeaderValue(header,
						"(0018,9112)->(0018,0080)"));
				sizeDim1 = Double.valueOf(readHeaderValue(header,
						"(0018,9126)[0]->(0018,9104)"));
				sizeDim2 = Double.valueOf(readHeaderValue(header,
						"(0018,9126)[1]->(0018,9104)"));
				sizeDim3 = Double.valueOf(readHeaderValue(header,
						"(0018,9126)[2]->(0018,9104)"));

				// A missing tag reads as 0, so for images only values the file holds replace N.A.;
				// the spectrum columns below parse TE and TR as numbers, so spectra still take it.
				if ((finfo.getEchoTime().compareTo("N.A.") == 0
						|| finfo.getEchoTime().compareTo("N.A.") == 0)
						&& (header.get("(0018,9114)->(0018,9082)") != null || !finfo.isImageData())) {
					finfo.setEchoTime("" + TE);
				}
				if (finfo.getTR().compareTo("N.A.") == 0
						&& (header.get("(0018,9112)->(0018,0080)") != null || !finfo.isImageData())) {
					finfo.setTR("" + TR);
				}

				// Only the first dimension tag gates this, so missing second or third tags still
				// show as 0.0; for example, 10, 10 and a missing third give "[10.0,10.0,0.0]".
				if (header.get("(0018,9126)[0]->(0018,9104)") != null) {
					finfo.setSpectroscopicVoxelDimensions("[" + sizeDim1 + ","
							+ sizeDim2 + "," + sizeDim3 + "]");
				}
			}

			// Written before the null check: if finfo is null, counter does not advance, so the
			// next file overwrites this slot or the trim at the end drops it.
			m_cellData[counter][0] = fileName;

			if (finfo != null) {
				if (finfo.isImageData()) {
					m_cellData[counter][1] = "Image";
					m_isImageSeries = true;
				} else {
					m_cellData[counter][1] = "Spectrum";
					m_isImageSeries = false;

					// Runs before the FOV and TE/TR steps below, which query
					// getSiemensSpecificDataHeaderInfo on the same object.
					data.getSiemensSpecificDataFromFile();
				}
				// The trimmed instance number must be an integer string, or new Integer throws
				// NumberFormatException out of setListData before the new model is installed.
				m_cellData[counter][2] = new Integer((finfo.getInstanceNumber()
						.trim()));

				// Falls back to the instance number when the slice location is null, "N.A." or
				// empty. Either way the cell holds a Double's string form, for example "7" becomes
				// "7.0", which the numeric sort and the slice counting parse back.
				if (finfo.getSliceLocation() == null
						|| finfo.getSliceLocation().compareTo("N.A.") == 0
						|| finfo.getSliceLocation().compareTo("") == 0) {
					m_cellData[counter][3] = new Double((finfo
							.getInstanceNumber().trim())).toString();
				} else {
					m_cellData[counter][3] = new Double((finfo
							.getSliceLocation())).toString();
				}

				// FOV
				String fov = "";
				// Image FOV is pixel size times pixel count on each axis; for example, 0.5 by 256
				// on both axes gives "128.0 x 128.0". Either pixel size being "N.A." or empty
				// gives "N.A.".
				if (finfo.isImageData()) {
					if (finfo.getPixelWidth().trim().compareTo("N.A.") != 0
							&& finfo.getPixelHeight().trim().compareTo("N.A.") != 0
							&& (finfo.getPixelWidth().trim().compareTo("") != 0 && finfo
									.getPixelHeight().trim().compareTo("") != 0)) {
						fov = "" + new Double(finfo.getPixelWidth().trim())
								* new Double(finfo.getImageWidth());
						fov += " x "
								+ new Double(finfo.getPixelHeight().trim())
								* new Double(finfo.getImageHeight());
					} else {
						fov = "N.A.";
					}
				} else {
					// Spectra show voxel dimensions instead. When the manufacturer lacks the
					// checked name, they come from getSiemensSpecificDataHeaderInfo, or from the
					// FileInfo value when that map is empty; otherwise the three header sizes read
					// above are used.
					String voxelDimensions = "";
					if (!finfo.getManufacturer().contains("Philips")) {
						LinkedHashMap lst = data
								.getSiemensSpecificDataHeaderInfo();
						if (!lst.isEmpty()) {
							voxelDimensions = "[ "
									+ lst.get("sSpecPara.sVoI.dThickness")
									+ ", ";
							voxelDimensions += lst
									.get("sSpecPara.sVoI.dPhaseFOV") + ", ";
							voxelDimensions += lst
									.get("sSpecPara.sVoI.dReadoutFOV") + " ]";
						} else {
							voxelDimensions = finfo
									.getSpectroscopicVoxelDimensions();

						}
					} else {
						voxelDimensions = "[ " + sizeDim1 + ", ";
						voxelDimensions += sizeDim2 + ", ";
						voxelDimensions += sizeDim3 + " ]";
					}
					fov = voxelDimensions;

				}
				m_cellData[counter][4] = fov;

				// TE and TR for image series
				if (finfo.isImageData() && finfo.canDisplayImagePixelData()) {
					if (finfo.getEchoTime().trim().compareTo("N.A.") != 0) {
						m_cellData[counter][5] = new Double(finfo.getEchoTime()
								.trim()).toString();
					} else {
						m_cellData[counter][5] = new String("N.A.");
					}
					if (finfo.getTR().compareTo("N.A.") != 0) {
						m_cellData[counter][6] = new Double(finfo.getTR())
								.toString();
					} else {
						m_cellData[counter][6] = new String("N.A.");
					}
				} else {
					m_cellData[counter][5] = new String("N.A.");
					m_cellData[counter][6] = new String("N.A.");
				}

				// TE and TR for spectroscopic series
				if (!finfo.isImageData()) {
					if (finfo.getImageModality().compareTo("MR") == 0) {
						LinkedHashMap map = data
								.getSiemensSpecificDataHeaderInfo();
						// TE
						String aux = "";
						// Any exception from the lookup is swallowed and aux keeps its previous
						// value; a missing key gives null, which selects the FileInfo value
						// instead.
						try {
							aux = (String) map.get("alTE[0]");
						} catch (Exception e) {
						}

						double displayTE;
						if (aux != null) {
							// The map value is divided by 1000 for display, so "30000" becomes
							// 30.0.
							displayTE = (Double.valueOf(aux).doubleValue()) / 1000;
						} else {
							displayTE = new Double(finfo.getEchoTime())
									.doubleValue();
						}

						// TR
						try {
							aux = (String) map.get("alTR[0]");
						} catch (Exception e) {
						}

						double displayTR;
						if (aux != null) {
							displayTR = (Double.valueOf(aux).doubleValue()) / 1000;
						} else {
							displayTR = new Double(finfo.getTR()).doubleValue();
						}


						// For the checked manufacturer, the TE and TR read from the header take
						// precedence over the computed display values.
						if (finfo.getManufacturer().contains("Philips")) {
							m_cellData[counter][5] = new Double(TE);
							m_cellData[counter][6] = new Double(TR);
						} else {
							m_cellData[counter][5] = new Double(displayTE);
							m_cellData[counter][6] = new Double(displayTR);
						}

					}
				}
				counter++;
			}
		}

		// Keeps only the filled rows; for example, five files with one lacking a FileInfo give
		// four rows.
		m_cellData = Arrays.copyOf(m_cellData, counter);

		String columnNames[] = { "<HTML><B>File name</B></HTML>",
				"<HTML><B>Type</B></HTML>",
				"<HTML><B>Instance number</B></HTML>",
				"<HTML><B>Slice Position [mm]</B><HTML>",
				"<HTML><B>FOV [mm]x[mm]</B><HTML>", "<HTML><B>TE [ms]</B><HTML>", "<HTML><B>TR [ms]</B><HTML>" };
		// Because column auto-creation is off, the table keeps the columns and headers made in the
		// constructor rather than these names.
		m_tableModel = new DefaultTableModel(m_cellData, columnNames);
		setModel(m_tableModel);

		// Images sort numerically by slice position; spectra sort by instance number using the
		// current m_ascending[2] without flipping it.
		if (isImageSeries()) {
			numericSortAllRowsBySlicePosition();
		} else {
			sortAllRowsBy((DefaultTableModel) getModel(), 2, m_ascending[2]);
		}

		// Selecting all must follow the sort, since the sort's structure-changed event clears the
		// selection.
		selectAll();

		updateUI();

	}

	/**
	 * 
	 * @return
	 */
	public boolean isImageSeries() {
		return m_isImageSeries;
	}

	/**
	 * 
	 * @return
	 */
	public int getNumberOfDifferentSlicePositions() {
		// Returns 0 before the first setListData and when no rows remain.
		if (m_cellData != null) {
			if (m_tableModel.getRowCount() != 0) {
				int numberOfDifferentSlicePositions = 0;
				// Cells are cast to String, so this expects the column-3 strings written by
				// setListData.
				double[] difSlicePos = new double[m_tableModel.getRowCount()];
				// This counts distinct slice positions in the current model rows, using exact
				// double equality; for example positions 0, 5, 0, 10 give 3.
				difSlicePos[0] = (new Double((String) m_tableModel.getValueAt(0, 3)))
						.doubleValue();

				for (int i = 1; i < m_tableModel.getRowCount(); i++) {
					boolean isDifferent = true;
					// only compare against the positions collected so far
					for (int j = 0; j <= numberOfDifferentSlicePositions; j++) {
						if ((new Double((String) m_tableModel.getValueAt(i, 3))
								.doubleValue() == difSlicePos[j])) {
							isDifferent = false;
						}
					}
					if (isDifferent) {
						numberOfDifferentSlicePositions++;
						difSlicePos[numberOfDifferentSlicePositions] = (new Double(
								(String) m_tableModel.getValueAt(i, 3))).doubleValue();
					}
				}
				// The counter is zero-based during the loop, so one is added to cover the first
				// position.
				return (numberOfDifferentSlicePositions + 1);
			}
		}
		return 0;
	}

	/**
	 * 
	 * @return
	 */
	public LinkedList<String> getSelectedFileReferencesFromTable() {

		// Replaces the stored list with the file names of the selected rows, sorted in String
		// natural order rather than table order; later getSelectedSeriesFileReferences calls
		// return this list.
		m_fileSelectedSeriesFileReferences = new LinkedList<String>();
		int[] selectedRows = getSelectedRows();
		for (int i = 0; i < selectedRows.length; i++) {
			m_fileSelectedSeriesFileReferences.add((String) getValueAt(selectedRows[i], 0));
		}
		Collections.sort(m_fileSelectedSeriesFileReferences);
		return m_fileSelectedSeriesFileReferences;
	}

	/**
	 * 
	 * @return
	 */
	public LinkedList<String> getSelectedSeriesFileReferences() {
		// Returns the setListData input until getSelectedFileReferencesFromTable has run, and
		// afterwards its sorted selection.
		return m_fileSelectedSeriesFileReferences;
	}

	/**
	 * 
	 * @return
	 */
	public LinkedList<Series> getSelectedSeries() {
		// For each selected row, scans every series of every patient and study and keeps, once and
		// in first-found order, each series whose first file name equals the row's file name;
		// m_patientList must already be set by setListData.
		LinkedList<Series> selSeries = new LinkedList<Series>();
		int[] selectedRows = getSelectedRows();
		for (int i = 0; i < selectedRows.length; i++) {
			String selectedFile = (String) getValueAt(selectedRows[i], 0);
			for (Patient patient : m_patientList.getPatients()) {
				for (Study study : patient.getStudies()) {
					for (Series series : study.getSeries()) {
						if (series.getFiles().getFirst()
								.compareTo(selectedFile) == 0) {
							if (!selSeries.contains(series)) {
								selSeries.add(series);
							}
						}
					}
				}
			}
		}
		return selSeries;
	}

	/**
	 * @return the patientList
	 */
	public PatientList getPatientList() {
		return m_patientList;
	}
}
