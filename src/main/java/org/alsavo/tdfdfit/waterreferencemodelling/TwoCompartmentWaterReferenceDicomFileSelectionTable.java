package org.alsavo.tdfdfit.waterreferencemodelling;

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
import org.alsavo.dicom.DicomImageData;
import org.alsavo.dicom.FileInfo;
import org.alsavo.imageprocessing.QuickSort;
import org.alsavo.io.dicom.DicomHandler;
import org.alsavo.io.dicom.DicomHeader;
import org.alsavo.io.dicom.DicomHeaderLine;
import org.alsavo.lib.ColumnSorter;

/**
 * Table listing DICOM files of a water reference series with their type,
 * instance number, slice position, FOV, TE and TR.
 */
public class TwoCompartmentWaterReferenceDicomFileSelectionTable extends JTable
        implements ActionListener, MouseListener {

    //******************************************************************
    //******************************************************************
    // Declaration of members
    //******************************************************************
    //******************************************************************

    private DefaultTableModel m_tableModel;

    /* the popup menu */
    private JPopupMenu m_popup;

    /* Select all items */
    private JMenuItem m_selectAllItems;

    /* delete selected items */
    private JMenuItem m_deleteSelectedItems;

    /* sort by filename */
    private JMenuItem m_sortByFileName;

    /* sort by file type */
    private JMenuItem m_sortByFileType;

    /* sort by instance number */
    private JMenuItem m_sortByInstanceNumber;

    /* sort by slice position */
    private JMenuItem m_sortBySlicePosition;

    /* sort by FOV size */
    private JMenuItem m_sortByFOVSize;

    /* sort by TE */
    private JMenuItem m_sortByTE;

    /* sort by TR */
    private JMenuItem m_sortByTR;

    /* input array of selected file series */
    private LinkedList<String> m_fileSelectedSeriesFileReferences;

    /* cell values of the table rows */
    Object m_cellData[][];

    /* true if the last listed file is image data */
    boolean m_isImageSeries;

    //******************************************************************
    //******************************************************************
    // Construction
    //******************************************************************
    //******************************************************************
    /**
     * Creates a new, empty file selection table
     */
    public TwoCompartmentWaterReferenceDicomFileSelectionTable() {

        final Object cellData[][] = {{"", "", "", "", "", "", ""}};
        final String[] columnNames = {
            "<HTML><B>File name</B></HTML>",
            "<HTML><B>Type</B></HTML>",
            "<HTML><B>Instance number</B></HTML>",
            "<HTML><B>Slice Position [mm]</B></HTML>",
            "<HTML><B>FOV [mm]x[mm]</B></HTML>",
            "<HTML><B>TE [ms]</B></HTML>",
            "<HTML><B>TR [ms]</B></HTML>"};

        m_tableModel = new javax.swing.table.DefaultTableModel();
        m_tableModel.addColumn("<HTML><B>File name</B></HTML>");
        m_tableModel.addColumn("<HTML><B>Type</B></HTML>");
        m_tableModel.addColumn("<HTML><B>Instance number</B></HTML>");
        m_tableModel.addColumn("<HTML><B>Slice Position [mm]</B></HTML>");
        m_tableModel.addColumn("<HTML><B>FOV [mm]x[mm]</B></HTML>");
        m_tableModel.addColumn("<HTML><B>TE [ms]</B></HTML>");
        m_tableModel.addColumn("<HTML><B>TR [ms]</B></HTML>");

        this.setModel(m_tableModel);
        // Columns are not rebuilt when the model changes. The seven table columns made here keep
        // mapping to model indices 0 to 6, so any model set later must keep this column count and
        // order.
        this.setAutoCreateColumnsFromModel(false);
        this.setColumnSelectionAllowed(false);
        this.setRowSelectionAllowed(true);

        constructObject();

        // Every column starts ascending, so the first sort of any column is ascending.
        for (int i = 0; i < 7; i++) {
            m_ascending[i] = true;
        }
    }

    /* ---------------------------------------------------------------- */
    /*              constructObject                                     */
    /* ---------------------------------------------------------------- */
    /**
     * builds the popup menu and registers the listeners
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

        this.add(m_popup);

        this.addMouseListener(this);
    }

    //******************************************************************
    //******************************************************************
    // Event handling
    //******************************************************************
    //******************************************************************
    //******************************************************************
    // For interface
    // ActionListener: implementation of the actionPerformed(ActionEvent)
    //******************************************************************
    //******************************************************************
    /**
     * Invoked when an action occurs. redirects to methods depending on
     * the action command type
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        /* scan for the sort command */
        Object sender = e.getSource();

        /* select all items */
        if (sender == m_selectAllItems) {
            selectAll();
        }

        /* sort by filename */
        if (sender == m_sortByFileName) {
            // Sort in the current direction, then flip it, so choosing the same item again
            // reverses the order.
            sortAllRowsBy((DefaultTableModel) this.getModel(), 0, m_ascending[0]);
            m_ascending[0] = !m_ascending[0];
        }

        /* sort by file type */
        if (sender == m_sortByFileType) {
            sortAllRowsBy((DefaultTableModel) this.getModel(), 1, m_ascending[1]);
            m_ascending[1] = !m_ascending[1];
        }

        /* sort by instance number */
        if (sender == m_sortByInstanceNumber) {
            sortAllRowsBy((DefaultTableModel) this.getModel(), 2, m_ascending[2]);
            m_ascending[2] = !m_ascending[2];
        }

        /* sort by slice position */
        if (sender == m_sortBySlicePosition) {
            // Slice positions are stored as strings, so they are sorted by their float value
            // rather than by ColumnSorter. This path ignores m_ascending[3], so repeating the
            // command gives the same order.
            numericSortAllRowsBySlicePosition();
        }

        /* sort by FOV size */
        if (sender == m_sortByFOVSize) {
            sortAllRowsBy((DefaultTableModel) this.getModel(), 4, m_ascending[4]);
            m_ascending[4] = !m_ascending[4];
        }

        /* sort by TE */
        if (sender == m_sortByTE) {
            sortAllRowsBy((DefaultTableModel) this.getModel(), 5, m_ascending[5]);
            m_ascending[5] = !m_ascending[5];
        }
        /* sort by TR */
        if (sender == m_sortByTR) {
            sortAllRowsBy((DefaultTableModel) this.getModel(), 6, m_ascending[6]);
            m_ascending[6] = !m_ascending[6];
        }

        /* delete selected items */
        if (sender == m_deleteSelectedItems) {
            deleteSelectedFileReferences();
        }
    }

    /* ---------------------------------------------------------------- */
    /*      numericSortAllRowsBySlicePosition                           */
    /* ---------------------------------------------------------------- */
    /**
     * numeric sort for the slice position
     */
    private void numericSortAllRowsBySlicePosition() {

        int numberOfColumns = m_tableModel.getColumnCount();
        int numberOfRows = m_tableModel.getRowCount();

        // Every cell is copied out first. Writing the sorted rows back in place would otherwise
        // overwrite rows that have not been read yet.
        Object[][] inputData = new Object[numberOfRows][numberOfColumns];
        Object[][] sortedData = new Object[numberOfRows][numberOfColumns];

        float[] inputSlicePositions = new float[numberOfRows];
        float[] orderedSlicePositions = new float[numberOfRows];
        int[] order = new int[numberOfRows];

        /* read all column values */
        for (int i = 0; i < numberOfColumns; i++) {
            for (int j = 0; j < numberOfRows; j++) {
                inputData[j][i] = m_tableModel.getValueAt(j, i);
            }
        }

        /* pick out float slice positions */
        for (int j = 0; j < numberOfRows; j++) {
            // Every slice position cell must hold a number string. setListData always stores one
            // via Double.toString; anything else throws a NumberFormatException here.
            inputSlicePositions[j] =
                    new Float(m_tableModel.getValueAt(j, 3).toString());
        }

        /* perform the numeric quick sort here */
        orderedSlicePositions = QuickSort.quickSort(order, inputSlicePositions);

        // order[i] is the input row index that belongs at sorted position i. Whole rows are moved,
        // so the columns stay aligned.
        for (int i = 0; i < numberOfRows; i++) {
            sortedData[i][0] = inputData[order[i]][0]; //file name
            sortedData[i][1] = inputData[order[i]][1]; //type
            sortedData[i][2] = inputData[order[i]][2]; //ins nr.
            sortedData[i][3] = inputData[order[i]][3]; //slice pos.
            sortedData[i][4] = inputData[order[i]][4]; //FOV
            sortedData[i][5] = inputData[order[i]][5]; //TE
            sortedData[i][6] = inputData[order[i]][6]; //TR
        }

        /* write back the sorted data into the model */
        for (int i = 0; i < numberOfColumns; i++) {
            for (int j = 0; j < numberOfRows; j++) {
                m_tableModel.setValueAt(sortedData[j][i], j, i);
            }
        }

        // A structure change repaints the table, keeps the existing columns because auto-creation
        // is off, and clears the row selection.
        m_tableModel.fireTableStructureChanged();
    }

    /* ---------------------------------------------------------------- */
    /*      deleteSelectedFileReferences                                */
    /* ---------------------------------------------------------------- */
    /**
     * remove the selected series from the file reference list
     */
    private void deleteSelectedFileReferences() {

        int selectedRows[] = this.getSelectedRows();

        // getSelectedRows returns ascending indices and each removeRow shifts the later rows up by
        // one, so rows are removed from last to first. With rows {1, 3} selected, removing row 1
        // first would turn the old row 3 into row 2.
        for (int i = selectedRows.length - 1; i > -1; i--) {
            this.m_tableModel.removeRow(selectedRows[i]);
        }

        m_tableModel.fireTableStructureChanged();
    }


    /* ---------------------------------------------------------------- */
    /*      sortAllRowsBy                                               */
    /* ---------------------------------------------------------------- */
    /**
     * sort all rows of the table by selected column
     * @param model table model whose rows are sorted
     * @param colIndex index of the column in the table that should be sorted
     * @param ascending true for ascending, false for descending order
     */
    public void sortAllRowsBy(DefaultTableModel model, int colIndex, boolean ascending) {

        // The model's own data vector is sorted in place. DefaultTableModel sends no event for
        // that, so a change event is fired by hand.
        Vector data = model.getDataVector();
        Collections.sort(data, new ColumnSorter(colIndex, ascending));
        model.fireTableStructureChanged();
    }

    //******************************************************************
    //******************************************************************
    // For interface
    // MouseListener(): implementation of 5 functions
    //******************************************************************
    //******************************************************************
    /**
     * mousePressed
     * @param e
     */
    @Override
    public void mousePressed(MouseEvent e) {

        /* is the mouse trigger */
        if (e.isPopupTrigger()) {
            // The popup trigger is checked on both press and release because platforms differ on
            // which of the two events is the trigger.
            m_popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    /**
     * mouseReleased
     * @param e
     */
    @Override
    public void mouseReleased(MouseEvent e) {

        /* is the mouse trigger */
        if (e.isPopupTrigger()) {
            // Same trigger check as in mousePressed, for platforms that raise the trigger on
            // release.
            m_popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * A missing tag yields "0", so the Double.valueOf calls in setListData parse a zero instead of
     * failing. Double quotes are stripped from found values.
     */
    protected String readHeaderValue(DicomHeader header, String tag) {
        String val = "0";
        DicomHeaderLine headerLine = header.get(tag);
        if (headerLine != null) {
            val = headerLine.Value.replace("\"", "");
            return val;
        } else {
            return val;
        }
    }

    //******************************************************************
    //******************************************************************
    //  Public functions
    //******************************************************************
    //******************************************************************
    /**
     * Set the list model
     * @param fileReferences file names of the DICOM files to list
     */
    public void setListData(LinkedList<String> fileReferences) {

        // The caller's list itself is kept, not a copy. getSelectedFileReferencesFromTable later
        // replaces this field.
        m_fileSelectedSeriesFileReferences = fileReferences;
        // One row per file, with the seven columns in the same order as the table model.
        m_cellData = new Object[m_fileSelectedSeriesFileReferences.size()][7];

        DicomImageData data;
        // counter is the index of the row being filled. It only advances after a row with file
        // info has been written.
        int counter = 0;     // dcm object number which is initialize in this loop
        Iterator it = fileReferences.iterator();
        while (it.hasNext()) {
            String fileName = (String) it.next();
            data = new DicomImageData(fileName);
            

            FileInfo finfo = data.getHeader();
            
            double TE = 0;
            double TR = 0;
            double sizeDim1 = 0;
            double sizeDim2 = 0;
            double sizeDim3 = 0;
            
            // Read TE, TR and voxel size from the DICOM header if it can be parsed
            DicomObject spc_case = DicomHandler.getDicomObject(fileName);
            // If the file cannot be read as a DICOM object, TE, TR and the three voxel sizes stay
            // 0.
            if (spc_case != null && finfo != null) {
                DicomHeader header;
                header = DicomHandler.getHeader(spc_case);
                
                // Get needed information about TE, TR, and spatial dimension
                TE = Double.valueOf(readHeaderValue(header, "(0018,9114)->(0018,9082)"));//[msec]
                // Each value is read through a tag path; an absent tag parses as 0.
                TR = Double.valueOf(readHeaderValue(header, "(0018,9112)->(0018,0080)"));//[msec]
                sizeDim1 = Double.valueOf(readHeaderValue(header, "(0018,9126)[0]->(0018,9104)"));//[mm]
                sizeDim2 = Double.valueOf(readHeaderValue(header, "(0018,9126)[1]->(0018,9104)"));//[mm]
                sizeDim3 = Double.valueOf(readHeaderValue(header, "(0018,9126)[2]->(0018,9104)"));//[mm]
                
                //update the file info with these values where it gives none; an image takes only
                //values the file holds, while the spectrum columns below parse TE and TR as numbers
                if (finfo.getEchoTime().compareTo("N.A.") == 0 && (header.get("(0018,9114)->(0018,9082)") != null || !finfo.isImageData())) {
                    finfo.setEchoTime("" + TE);
                }
                if (finfo.getTR().compareTo("N.A.") == 0 && (header.get("(0018,9112)->(0018,0080)") != null || !finfo.isImageData())) {
                    finfo.setTR("" + TR);
                }
                // The voxel size is stored in the form "[d1,d2,d3]", for example
                // "[20.0,20.0,20.0]".
                if (header.get("(0018,9126)[0]->(0018,9104)") != null) {
                    finfo.setSpectroscopicVoxelDimensions("[" + sizeDim1 + "," + sizeDim2 + "," + sizeDim3 + "]");
                }
            }

            m_cellData[counter][0] = fileName;

            if (finfo != null) {
                if (finfo.isImageData() == true) {
                    m_cellData[counter][1] = "Image";
                    // This flag is overwritten for every file, so it only reflects the last file
                    // listed.
                    m_isImageSeries = true;
                } else {
                    m_cellData[counter][1] = "Spectrum";
                    m_isImageSeries = false;

                    //updates the siemens specific tags,
                    //neccessary for correct display of the TE and others
                    data.getSiemensSpecificDataFromFile();
                }
                // The instance number must be an integer string once trimmed; anything else throws
                // here.
                m_cellData[counter][2] = new Integer(finfo.getInstanceNumber().trim());

                // Without a usable slice location, the instance number stands in as the slice
                // position. That keeps the numeric sort and the distinct-position count working,
                // e.g. instance "7" becomes "7.0".
                if (finfo.getSliceLocation() == null
                        || finfo.getSliceLocation().compareTo("N.A.") == 0
                        || finfo.getSliceLocation().compareTo("") == 0) {
                    m_cellData[counter][3] = new Double(finfo.getInstanceNumber().trim()).toString();
                } else {
                    m_cellData[counter][3] = new Double(finfo.getSliceLocation()).toString();
                }


                String fov;
                String voxelDimensions;

                //get the field of view space if it is an MR image
                if (finfo.isImageData() == true) {
                    if (finfo.getPixelWidth().trim().compareTo("N.A.") != 0
                            && finfo.getPixelHeight().trim().compareTo("N.A.") != 0
                            && finfo.getPixelWidth().trim().compareTo("") != 0
                            && finfo.getPixelHeight().trim().compareTo("") != 0) {

                        // FOV per axis is pixel spacing times pixel count. For example, 0.5 mm
                        // times 256 pixels gives 128.0, shown as "128.0 x 128.0".
                        fov = "" + new Double(finfo.getPixelWidth().trim()).doubleValue()
                                * (new Double(finfo.getImageWidth()).doubleValue());
                        fov = fov + " x " + (new Double(finfo.getPixelHeight().trim()).doubleValue()
                                * (new Double(finfo.getImageHeight()).doubleValue()));
                    } else {
                        fov = "N.A.";
                    }
                } else {
                    //get the voxel size if it is a spectral file              
                    if (!finfo.getManufacturer().contains("Philips")) {
                        // Non-Philips spectra take the voxel size from the vendor-specific header
                        // map, and fall back to the DICOM value when the map is empty.
                        LinkedHashMap lst = data.getSiemensSpecificDataHeaderInfo();

                        if (!lst.isEmpty()) {
                            //get the voxel size from the siemens header
                            voxelDimensions = "[ " + lst.get("sSpecPara.sVoI.dThickness") + ", ";
                            voxelDimensions = voxelDimensions + lst.get("sSpecPara.sVoI.dPhaseFOV") + ", ";
                            voxelDimensions = voxelDimensions + lst.get("sSpecPara.sVoI.dReadoutFOV") + " ]";
                        } else {
                            //get the voxel size from the dicom header
                            voxelDimensions = finfo.getSpectroscopicVoxelDimensions();
                        }
                    } else {
                        //get the voxel size for Philips scanner
                        voxelDimensions = "[ " + sizeDim1 + ", ";
                        voxelDimensions = voxelDimensions + sizeDim2 + ", ";
                        voxelDimensions = voxelDimensions + sizeDim3 + " ]";
                    }
                    // For spectra, the FOV column shows the voxel dimensions instead of an image
                    // FOV.
                    fov = voxelDimensions;
                }
                m_cellData[counter][4] = fov;

                //get TE, TR
                if (finfo.isImageData() == true && finfo.canDisplayImagePixelData() == true) {
                    // TE is trimmed before the "N.A." check; TR below is compared untrimmed.
                    if (finfo.getEchoTime().trim().compareTo("N.A.") != 0) {
                        m_cellData[counter][5] = new Double(finfo.getEchoTime().trim()).toString();
                    } else {
                        m_cellData[counter][5] = new String("N.A.");
                    }

                    if (finfo.getTR().compareTo("N.A.") != 0) {
                        m_cellData[counter][6] = new Double(finfo.getTR()).toString();
                    } else {
                        m_cellData[counter][6] = new String("N.A.");
                    }
                } else {
                    // Default for rows without displayable image data. MR spectra overwrite both
                    // cells below.
                    m_cellData[counter][5] = new String("N.A.");
                    m_cellData[counter][6] = new String("N.A.");
                }

                // MR spectra replace TE and TR with Double objects, so columns 5 and 6 can hold
                // both Double and String values.
                if (finfo.isImageData() == false
                        && finfo.getImageModality().compareTo("MR") == 0) {

                    LinkedHashMap map = data.getSiemensSpecificDataHeaderInfo();

                    double displayTE;
                    double displayTR;

                    if (!finfo.getManufacturer().contains("Philips")) {
                        if ((String) map.get("alTE[0]") == null) {
                            displayTE = new Double(finfo.getEchoTime());
                        } else {
                            // The map value is divided by 1000 to give milliseconds as the column
                            // header states, e.g. "30000" becomes 30.0.
                            displayTE = new Double((String) map.get("alTE[0]")) / 1000.0;
                        }

                        if ((String) map.get("alTR[0]") == null) {
                            displayTR = new Double(finfo.getTR());
                        } else {
                            displayTR = new Double((String) map.get("alTR[0]")) / 1000.0;
                        }
                    } else {
                        displayTE = new Double(finfo.getEchoTime());
                        displayTR = new Double(finfo.getTR());
                    }

                    m_cellData[counter][5] = new Double(displayTE);
                    m_cellData[counter][6] = new Double(displayTR);
                }

                counter++;
            }
        }

        m_cellData = Arrays.copyOf(m_cellData, counter);

        final String[] columnNames = {"<HTML><B>File name</B></HTML>",
            "<HTML><B>Type</B></HTML>",
            "<HTML><B>Instance number</B></HTML>",
            "<HTML><B>Slice Position [mm]</B><HTML>",
            "<HTML><B>FOV [mm]x[mm]</B><HTML>",
            "<HTML><B>TE [ms]</B><HTML>",
            "<HTML><B>TR [ms]</B><HTML>"};

        // This replaces the model built in the constructor. Because auto-created columns are off,
        // the existing seven table columns are kept.
        m_tableModel = new DefaultTableModel(this.m_cellData, columnNames);
        this.setModel(m_tableModel);

        // Sort before selecting all. The structure-changed event fired by the sort clears the
        // table selection.
        numericSortAllRowsBySlicePosition();

        //select all rows
        this.selectAll();
        // Refreshes the look of the table after its model was swapped.
        updateUI();
    }

    /* ---------------------------------------------------------------- */
    /*                      isImageSeries                               */
    /* ---------------------------------------------------------------- */
    /**
     * @return true if the listed files are image data
     */
    public boolean isImageSeries() {

        return this.m_isImageSeries;
    }

    /* ---------------------------------------------------------------- */
    /*              getNumberOfDifferentSlicePositions                  */
    /* ---------------------------------------------------------------- */
    /**
     * return the number of different slice positions
     */
    public int getNumberOfDifferentSlicePositions() {
      
        if (m_cellData == null || this.m_tableModel.getRowCount() == 0) {
            return 0;
        } else {

            int numberOfDifferentSlicePositions = 0;
             
            // Distinct positions found so far. Slot 0 is seeded with the first row, so the count
            // starts at one position.
            double difSlicePos[] = new double[this.m_tableModel.getRowCount()];
            difSlicePos[0] = new Double((String) this.m_tableModel.getValueAt(0, 3));

            for (int i = 1; i < this.m_tableModel.getRowCount(); i++) {
                boolean isDifferent = true;
                // Only the slots filled so far (0 to numberOfDifferentSlicePositions) are
                // compared.
                for (int j = 0; j <= numberOfDifferentSlicePositions; j++) {

                    //check if this slice position is different from the previous ones
                    if (new Double((String) this.m_tableModel.getValueAt(i, 3)).doubleValue() == difSlicePos[j]) {
                        isDifferent = false;
                    }
                }
                //if this slice position is different keep it and incrment the counter
                if (isDifferent == true) {
                    numberOfDifferentSlicePositions++;
                    difSlicePos[numberOfDifferentSlicePositions] = new Double((String) this.m_tableModel.getValueAt(i, 3));
                }
            }

            //return the number of different slice positions which is the index + 1
            //because the counter starts with zero
            return numberOfDifferentSlicePositions + 1;
        }
    }

    /* ---------------------------------------------------------------- */
    /*            getSelectedFileReferencesFromTable                    */
    /* ---------------------------------------------------------------- */
    /**
     * get a list of file references for the selected series
     * @return file names of the selected rows
     */
    public LinkedList<String> getSelectedFileReferencesFromTable() {

        // The stored list is replaced by the selected rows, so getSelectedSeriesFileReferences
        // returns this selection afterwards.
        m_fileSelectedSeriesFileReferences = new LinkedList<String>();
        int selectedRows[] = this.getSelectedRows();

        for (int i = 0;
                i < selectedRows.length;
                i++) {
            // Column 0 holds the file name.
            m_fileSelectedSeriesFileReferences.add((String) this.getValueAt(selectedRows[i], 0));
        }
        return m_fileSelectedSeriesFileReferences;
    }

    /* ---------------------------------------------------------------- */
    /*                  getSelectedSeriesFileReferences                 */
    /* ---------------------------------------------------------------- */
    /**
     * provide the set of the currenly inside the series set table selected series file references
     * @return Series set file references
     */
    public LinkedList<String> getSelectedSeriesFileReferences() {
        // Returns the list from whichever ran last: setListData or
        // getSelectedFileReferencesFromTable.
        return m_fileSelectedSeriesFileReferences;
    }
    //******************************************************************
    //******************************************************************
    //  Hidden attributes
    //******************************************************************
    //******************************************************************
    /** store the directin of sorting for every column
     * true corresponds to ascending=true, otherwise descending sorting
     */
    private final boolean m_ascending[] = new boolean[7];
}
