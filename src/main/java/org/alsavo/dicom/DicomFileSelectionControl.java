/*
 * Shows a mounted DICOM directory as a patient, study and series tree on the left, with a table of
 * the selected series' files on the right. setDicomDir stores the directory, groups every file's
 * header record into a PatientList keyed by patient, study and series, then mirrors that list into
 * tree nodes and expands them all. Each series node's hash code is registered with its Study, and
 * a single click on a series node looks the series back up by that hash code to fill the table, so
 * tree and patientList must always be built together. Single and double clicks are forwarded to
 * registered ActionListeners as events 0 and 1, and popup triggers show m_popupMenu, a protected
 * field not assigned in this class that must be set before a popup trigger reaches the tree.
 */
package org.alsavo.dicom;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.alsavo.patientbrowser.ModalityIdentifier;
import org.alsavo.patientbrowser.OrientationIdentifier;
import org.alsavo.patientbrowser.Patient;
import org.alsavo.patientbrowser.PatientList;
import org.alsavo.patientbrowser.Series;
import org.alsavo.patientbrowser.Study;

/**
 * Enables: Selecting a Dicom file/series in a directory structure tree
 **/
public class DicomFileSelectionControl extends JPanel {

    /**
     * Builds two padded panels, one holding the tree and one holding the file table, each inside
     * its own scroll pane, and places them in a titled bevelled border.
     */
    public DicomFileSelectionControl() {
        // Set layout to BoxLayout along x-axis
        m_treePanel = new JPanel();
        m_treePanel.setLayout(new BoxLayout(m_treePanel, BoxLayout.X_AXIS));
        m_treePanel
                .setBorder(BorderFactory.createEmptyBorder(
                        3, 3, 3, 3));
        // Must run before the tree is placed into its scroll pane below, because it is what
        // creates m_dicomDirectoryTree; otherwise the viewport would receive null.
        createNewTreeControl();
        // Instantiate the table panel
        m_tablePanel = new JPanel();
        m_tablePanel.setLayout(new BorderLayout());
        m_tablePanel
                .setBorder(BorderFactory.createEmptyBorder(
                        3, 3, 3, 3));
        // Instantiate the table showing the image series
        m_dicomImageSeriesTable = new DicomFileSelectionTable();

        // The tree
        m_treeScrollPane = new JScrollPane();
        m_treeScrollPane.getViewport().setView(m_dicomDirectoryTree);
        m_treePanel.add(m_treeScrollPane);
        // The table of Images
        m_listScrollPane = new JScrollPane();
        m_listScrollPane.getViewport().setView(m_dicomImageSeriesTable);
        m_tablePanel.add(m_listScrollPane);

        setLayout(new BorderLayout());
        // Set border
        setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createLoweredBevelBorder(), BorderFactory
                .createTitledBorder("Dicom file/series selector")));

        add(m_treePanel, BorderLayout.WEST);
        // With no constraint BorderLayout puts the table panel in CENTER, so it takes whatever
        // width the tree panel in WEST leaves.
        add(m_tablePanel);

        // Read later by the tree renderer for icon paths and by setDicomDirectoryTree for file
        // paths; the renderer only reads it while painting, which happens after construction
        // finishes.
        m_separator = File.separator;
    }

    /**
     * Set the dicom directory object
     *
     * @param dicomDir
     */
    public void setDicomDir(DicomDirectory dicomDir) {
        // Existing patient nodes are not removed here, so remounting without calling clearDicomDir
        // first appends a second set of patient nodes under the root.
        m_dicomDir = dicomDir;
        // Set the actual tree
        setDicomDirectoryTree();
        // Set only after the tree is built; the mouse listener checks it to decide whether to
        // enable the popup menu items.
        m_directoryIsMounted = true;

    }

    /**
     * Contiguous mode lets a range of adjacent rows be selected, and getSelectedSeriesNumbers then
     * returns one entry per selected path.
     */
    public void setTreeMultiSelectable(boolean multiSelectable) {
        m_dicomDirectoryTree.getSelectionModel().setSelectionMode(multiSelectable
                ? TreeSelectionModel.CONTIGUOUS_TREE_SELECTION
                : TreeSelectionModel.SINGLE_TREE_SELECTION);

    }

    /**
     * Replaces the tree with a fresh one whose only node is the root, installs a renderer that
     * draws series leaves with their own name and icon, and attaches the click and popup listener.
     */
    private void createNewTreeControl() {
        m_treeRoot = new DefaultMutableTreeNode("<html>Mounted Dicom Directory " +
                "<font color=\"blue\">(Right-click to select directory to mount)</font></html>");
        m_dicomDirectoryTree = null;
        m_dicomDirectoryTree = new JTree(m_treeRoot);

        // Set a new tree renderer
        m_dicomDirectoryTree
                .setCellRenderer(new DefaultTreeCellRenderer() {

                    public Component getTreeCellRendererComponent(
                            JTree tree, Object value,
                            boolean selected,
                            boolean expanded, boolean isLeaf,
                            int row,
                            boolean focused) {

                        Component c = super
                                .getTreeCellRendererComponent(
                                        tree, value, selected,
                                        expanded, isLeaf, row,
                                        focused);

                        // Root, patient and study nodes carry plain Strings as user objects, while
                        // series leaves carry SerieType, which is what the check below relies on.
                        Object nodeObj = ((DefaultMutableTreeNode) value)
                                .getUserObject();

                        // Only leaf SerieType nodes get custom text and icon; other nodes keep the
                        // toString text set by the superclass. Icons are loaded relative to the
                        // working directory, e.g. images/icons/brain.png, and a new ImageIcon is
                        // built on every paint.
                        if (isLeaf
                                && nodeObj instanceof SerieType) {
                            // reset entire text with the
                            // SerieName
                            setText(((SerieType) nodeObj)
                                    .getName());

                            //Check if node is a spectrum; if so, set spectrum leaf icon,
                            // else; brain leaf icon
                            if (((SerieType) nodeObj).getSpectrumBool())
                                setIcon(new ImageIcon("images"
                                        + m_separator + "icons" + m_separator
                                        + "spectrum.png"));
                            else
                                setIcon(new ImageIcon("images"
                                        + m_separator + "icons" + m_separator
                                        + "brain.png"));

                        }

                        // DefaultTreeCellRenderer returns itself as the component, so the setText
                        // and setIcon calls above change what c draws.
                        return c;
                    }
                });

        //Set the selection mode to single selection
        m_dicomDirectoryTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        //Set listeners on tree
        m_treeMouseListener = new MouseAdapter() {
            // Handles selection and popup on press; a click anywhere off a row yields -1 and a
            // null path and so only reaches the popup check.
            public void mousePressed(final MouseEvent e) {
                //Check which row in tree is selected
                int selRow = m_dicomDirectoryTree.getRowForLocation(e.getX(), e
                        .getY());
                //Check which path is selected
                TreePath selPath = m_dicomDirectoryTree.getPathForLocation(e
                        .getX(), e.getY());

                if (selPath != null) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath
                            .getLastPathComponent();
                    // Clicks on the root node are ignored, so the root's label never fills the
                    // table or fires an event.
                    if (selRow != -1 && (!node.isRoot())) {
                        // Only click counts 1 and 2 act; a third rapid click does nothing. The
                        // table is refreshed before listeners are told, so a listener reading the
                        // selection sees the new file list.
                        if (e.getClickCount() == 1) {
                            updateDicomImageSeriesList(selRow, selPath);
                            notifyListeners(TREE_ENTRY_SELECTED_EVENT,
                                    TREE_ENTRY_SELECTED_CMD);
                        } else if (e.getClickCount() == 2) {
                            notifyListeners(TREE_ENTRY_DOUBLE_CLICKED_EVENT,
                                    TREE_ENTRY_DBL_CLICKED_CMD);
                        }
                    }
                }
                // Popup triggers are tested on both press and release because Swing platforms
                // differ on which event reports the trigger.
                if (e.isPopupTrigger()) {
                    if (m_directoryIsMounted) {
                        // Enable all menu items of the popup menu
                        for (int menuEntry = 0; menuEntry < m_popupMenu
                                .getComponentCount(); menuEntry++) {
                            // Only JMenuItem children are enabled, so separators and other
                            // components are skipped; nothing here ever disables items again.
                            if (m_popupMenu.getComponent(menuEntry) instanceof JMenuItem) {
                                ((JMenuItem) m_popupMenu
                                        .getComponent(menuEntry)).setEnabled(true);
                            }
                        }
                    }
                    // The event source is the tree, since this listener is only added to
                    // m_dicomDirectoryTree.
                    m_popupMenu.show((JComponent) e.getSource(), e.getX(), e
                            .getY());
                }
            }

            // Same popup handling as mousePressed, for platforms that report the trigger on
            // release.
            public void mouseReleased(MouseEvent e) {

                if (e.isPopupTrigger()) {
                    if (m_directoryIsMounted) {
                        // Enable all menu items of the popup menu
                        for (int menuEntry = 0; menuEntry < m_popupMenu
                                .getComponentCount(); menuEntry++) {
                            if (m_popupMenu.getComponent(menuEntry) instanceof JMenuItem) {
                                ((JMenuItem) m_popupMenu
                                        .getComponent(menuEntry)).setEnabled(true);
                            }
                        }
                    }
                    m_popupMenu.show((JComponent) e.getSource(), e.getX(), e
                            .getY());
                }
            }
        };
        m_dicomDirectoryTree.addMouseListener(m_treeMouseListener);
    }

    /**
     * Resets the table to a single empty placeholder row and removes all patient nodes, leaving
     * only the root; patientList and m_directoryIsMounted keep their values.
     */
    public void clearDicomDir() {
        if (m_seriesNames != null)
            m_seriesNames.clear();

        // Create a placeholder table with a single empty row
        Object[][] cellData = {{"", "", "", "", "", "", ""}};
        // Set the data of the table, and the column header names
        m_cellData = cellData;
        // Set the tables header names
        String[] columnNames = {
                "<HTML><B>File name</B></HTML>",
                "<HTML><B>Type</B></HTML>",
                "<HTML><B>Instance number</B></HTML>",
                "<HTML><B>Slice Position [mm]</B><HTML>",
                "<HTML><B>FOV [mm]x[mm]</B><HTML>",
                "<HTML><B>TE [ms]</B><HTML>",
                "<HTML><B>TR [ms]</B><HTML>"};

        // The placeholder model has one row of seven empty strings, matching the seven column
        // headers.
        m_tableModel = new DefaultTableModel(cellData, columnNames);

        if (m_dicomImageSeriesTable != null && m_tableModel != null)
            m_dicomImageSeriesTable.setModel(m_tableModel);

        // Update table
        if (m_dicomImageSeriesTable != null)
            m_dicomImageSeriesTable.updateUI();

        if (m_treeRoot != null)
            m_treeRoot.removeAllChildren();

        // Update tree
        if (m_dicomDirectoryTree != null)
            m_dicomDirectoryTree.updateUI();
    }

    /**
     * Makes two passes: first grouping every header record into patient, study and series objects,
     * then turning that hierarchy into tree nodes under the root. Requires m_dicomDir to be set.
     */
    private void setDicomDirectoryTree() {
        m_seriesNames = m_dicomDir.getSeriesDescriptions();
        Hashtable<String, FileInfo> dicominfo = m_dicomDir.getDicomHeaderInformation();
        Iterator<FileInfo> iter = dicominfo.values().iterator();
        patientList = new PatientList();
        while (iter.hasNext()) {
            FileInfo info = iter.next();
            // A patient is keyed by name and birth date joined with no separator, e.g. "NAME" and
            // "19700101" give "NAME19700101"; the same concatenation is rebuilt from the tree
            // label on click.
            if (patientList.hasPatient(info.getPatientName() + info.getPatientBirthDate())) {
                Patient aux = patientList.getPatient(info.getPatientName() + info.getPatientBirthDate());
                // A study within a patient is keyed by study date plus description, again with no
                // separator.
                if (aux.hasStudy(info.getStudyDate() + info.getStudyDescription())) {
                    Study serie = aux.getStudy(info.getStudyDate() + info.getStudyDescription());
                    // A series within a study is keyed by its instance UID, so files sharing a UID
                    // are collected under one Series.
                    if (serie.hasSeries(info.getSeriesInstanceUID())) {
                        Series seriee = serie.getSeries(info.getSeriesInstanceUID());
                        seriee.addFile(info.getDirectory() + m_separator + info.getFileName());
                    } else {
                        Series seriee;
                        // Modality is looked up from the text before the first dash of the series
                        // description, e.g. "T2-TSE" passes "T2".
                        if (info.getSeriesDescription() != null) {
                            seriee = new Series(info.getSeriesDescription(), info.getSeriesNumber(), info.getSeriesInstanceUID(), info.getSeriesDate(), ModalityIdentifier.getModality(info.getSeriesDescription().split("-")[0]),
                                    info.isSpectrum(), OrientationIdentifier.getOrientation(info.getImageOrientationPatient()));
                        } else {
                            // Without a series description, the sequence name stands in with every
                            // '*' turned into a space, e.g. "*tse2d1" becomes " tse2d1", and the
                            // whole text is used for the modality lookup.
                            String alterNativeSeriesDescription = info.getSequenceName().replace('*', ' ');
                            seriee = new Series(alterNativeSeriesDescription, info.getSeriesNumber(), info.getSeriesInstanceUID(), info.getSeriesDate(), ModalityIdentifier.getModality(alterNativeSeriesDescription),
                                    info.isSpectrum(), OrientationIdentifier.getOrientation(info.getImageOrientationPatient()));
                        }
                        serie.addSeries(seriee);
                        seriee.addFile(info.getDirectory() + m_separator + info.getFileName());
                    }
                } else {
                    // A new study for an already known patient; its first series is built the same
                    // way as in the other branches.
                    Study serie = new Study(info.getStudyDescription(), info.getStudyInstanceUID(), info.getStudyDate());
                    aux.addStudy(serie);
                    Series seriee;
                    if (info.getSeriesDescription() != null) {
                        seriee = new Series(info.getSeriesDescription(), info.getSeriesNumber(), info.getSeriesInstanceUID(), info.getSeriesDate(), ModalityIdentifier.getModality(info.getSeriesDescription().split("-")[0]),
                                info.isSpectrum(), OrientationIdentifier.getOrientation(info.getImageOrientationPatient()));
                    } else {
                        String alterNativeSeriesDescription = info.getSequenceName().replace('*', ' ');
                        seriee = new Series(alterNativeSeriesDescription, info.getSeriesNumber(), info.getSeriesInstanceUID(), info.getSeriesDate(), ModalityIdentifier.getModality(alterNativeSeriesDescription),
                                info.isSpectrum(), OrientationIdentifier.getOrientation(info.getImageOrientationPatient()));
                    }
                    serie.addSeries(seriee);
                    seriee.addFile(info.getDirectory() + m_separator + info.getFileName());
                }
            } else {
                // First file of an unseen patient creates the patient, its study and its series
                // together.
                Patient aux = new Patient(info.getPatientName(), info.getPatientID(), info.getPatientBirthDate());
                patientList.addPatient(aux);
                Study serie = new Study(info.getStudyDescription(), info.getStudyInstanceUID(), info.getStudyDate());
                aux.addStudy(serie);
                Series seriee;
                if (info.getSeriesDescription() != null) {
                    seriee = new Series(info.getSeriesDescription(), info.getSeriesNumber(), info.getSeriesInstanceUID(), info.getSeriesDate(), ModalityIdentifier.getModality(info.getSeriesDescription().split("-")[0]),
                            info.isSpectrum(), OrientationIdentifier.getOrientation(info.getImageOrientationPatient()));
                } else {
                    String alterNativeSeriesDescription = info.getSequenceName().replace('*', ' ');
                    seriee = new Series(alterNativeSeriesDescription, info.getSeriesNumber(), info.getSeriesInstanceUID(), info.getSeriesDate(), ModalityIdentifier.getModality(alterNativeSeriesDescription),
                            info.isSpectrum(), OrientationIdentifier.getOrientation(info.getImageOrientationPatient()));
                }
                serie.addSeries(seriee);
                seriee.addFile(info.getDirectory() + m_separator + info.getFileName());
            }
        }
        // Second pass: each patient becomes a node labelled "name-birthDate", each study
        // "date-description", and each series a SerieType leaf labelled "number-description", in
        // series-number order.
        Iterator<Patient> patients = patientList.getPatients().iterator();

        while (patients.hasNext()) {
            Patient patientaux = patients.next();
            DefaultMutableTreeNode patientnode = new DefaultMutableTreeNode(patientaux.getName() + "-" + patientaux.getBirthDate());
            Iterator<Study> studies = patientaux.getStudies().iterator();

            while (studies.hasNext()) {
                Study studyaux = studies.next();
                DefaultMutableTreeNode studynode = new DefaultMutableTreeNode(studyaux.getDate() + "-" + studyaux.getDescription());
                Iterator<Series> seriesl = studyaux.getSortedBySeriesNumberSeries().iterator();
                while (seriesl.hasNext()) {
                    Series seriesaux = seriesl.next();
                    // The series number is trimmed so the label starts directly with digits, which
                    // getSelectedSeriesNumbers parses up to the first dash.
                    String seriesNr = seriesaux.getSeriesNr().trim();
                    DefaultMutableTreeNode seriesnode;
                    seriesnode = new DefaultMutableTreeNode(new SerieType(seriesNr + "-" + seriesaux.getDescription(), seriesaux.isSpectroscopy()));
                    // DefaultMutableTreeNode does not override hashCode, so this is the node's
                    // identity hash; the click handler later passes the same node's hash code to
                    // find this Series.
                    studyaux.setSeriesHashcode(seriesnode.hashCode(), seriesaux);
                    studynode.add(seriesnode);
                }
                patientnode.add(studynode);
            }
            m_treeRoot.add(patientnode);
        }

        // Update tree
        m_dicomDirectoryTree.updateUI();
        // Expand all nodes
        expandAll(m_dicomDirectoryTree, true);
    }

    /**
     * Expands or collapses every node by starting the recursive walk at the model root.
     */
    @SuppressWarnings({"unchecked", "unused"})
    public void expandAll(JTree tree, boolean expand) {
        TreeNode root = (TreeNode) tree.getModel().getRoot();

        // Traverse tree from root
        expandAll(tree, new TreePath(root), expand);
    }

    /**
     * Walks depth-first and acts on a node only after all of its children, so the deepest paths
     * are handled first.
     */
    @SuppressWarnings({"unchecked", "unused"})
    private void expandAll(JTree tree, TreePath parent, boolean expand) {
        // Traverse children
        TreeNode node = (TreeNode) parent.getLastPathComponent();
        // getChildCount is never negative, so the loop always runs; leaves simply yield no
        // children.
        if (node.getChildCount() >= 0) {
            for (Enumeration e = node.children(); e.hasMoreElements(); ) {
                TreeNode n = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(tree, path, expand);
            }
        }

        // Expansion or collapse must be done bottom-up
        if (expand) {
            // Expanding a leaf path has no visible effect, so leaves cost only the call.
            tree.expandPath(parent);
        } else {
            tree.collapsePath(parent);
        }
    }

    /**
     * Fills the table only for a series node, whose path has four parts: root, patient, study and
     * series. Any shallower click empties the table, but only once a series has been shown.
     */
    private void updateDicomImageSeriesList(int selRow, TreePath selPath) {
        TreePath selpath = selPath;
        DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) selpath.getLastPathComponent();
        if (selPath.getPathCount() == 4) {

            String patientKey = "";
            // Rebuilds the patient key from the "name-birthDate" label. Removing every dash works
            // unless the name itself contains one; then only the last dash is removed, e.g.
            // "A-B-19700101" gives "A-B19700101".
            if (patientList.getPatient(selPath.getPathComponent(1).toString().replace("-", "")) == null) {
                String rawPatientKey = selPath.getPathComponent(1).toString();
                int index = rawPatientKey.lastIndexOf("-");
                patientKey = rawPatientKey.substring(0, index) + rawPatientKey.substring(index + 1);
            } else {
                patientKey = selPath.getPathComponent(1).toString().replace("-", "");
            }
            // Stores the series node's identity hash, matching what setDicomDirectoryTree
            // registered with the study.
            m_selectedSeriesNumber = selPath.getPathComponent(3).hashCode();
            // The study key is the label with its first dash removed, e.g. "20200101-Head" gives
            // "20200101Head".
            Series currentser = patientList.getPatient(patientKey).getStudy(selPath.getPathComponent(2).toString().replaceFirst("-", "")).getSeries(m_selectedSeriesNumber);
            m_fileSelectedSeriesFileReferences = currentser.getFiles();
            m_dicomImageSeriesTable.setListData(m_fileSelectedSeriesFileReferences, patientList);
        } else if (m_fileSelectedSeriesFileReferences != null) {
            m_fileSelectedSeriesFileReferences = new LinkedList<String>();
            m_dicomImageSeriesTable.setListData(m_fileSelectedSeriesFileReferences, patientList);
        }
    }

    public String getSelectedSeriesName() {
        return m_selectedNodeName;
    }

    /**
     * Returns the stored series node hash code, or -1 before any series node has been clicked.
     */
    public int getSelectedSeriesNumber() {
        return m_selectedSeriesNumber == null ? -1 : m_selectedSeriesNumber;
    }

    /**
     * Delegates to the table, which owns row selection.
     */
    public LinkedList<String> getSelectedFileReferencesFromTable() {
        return m_dicomImageSeriesTable.getSelectedFileReferencesFromTable();
    }

    /**
     * Calls every listener synchronously in registration order, building a fresh event with this
     * panel as source for each.
     */
    protected void notifyListeners(int evType, String cmd) {
        Iterator it = m_listeners.iterator();
        while (it.hasNext()) {
            ((ActionListener) it.next())
                    .actionPerformed(new ActionEvent(this, evType, cmd));
        }
    }

    /**
     * No duplicate check, so a listener added twice is called twice per event.
     */
    public void addActionListener(ActionListener e) {
        m_listeners.add(e);
    }

    public LinkedList<String> getSelectedSeriesFileReferences() {
        return m_dicomImageSeriesTable.getSelectedSeriesFileReferences();
    }

    /**
     * Answered by the table from the series it currently shows.
     */
    public boolean isImageSeries() {
        return m_dicomImageSeriesTable.isImageSeries();
    }

    public int getNumberOfDifferentSlicePositions() {
        return m_dicomImageSeriesTable.getNumberOfDifferentSlicePositions();
    }

    /**
     * Counts series whose description equals the given text exactly and case-sensitively. It
     * re-reads descriptions from m_dicomDir, so a directory must have been mounted.
     */
    public int getNumberOfSeries(String seriesDescription) {
        int numberOfSeries = 0;
        m_seriesNames = m_dicomDir.getSeriesDescriptions();

        // Count the series whose description matches the given one
        Collection smap = m_seriesNames.keySet();
        Iterator it = smap.iterator();
        // The loop bound and the iterator advance together, one key per step; keys are Integer and
        // values String.
        for (int i = 0; i < m_seriesNames.size(); i++) {
            Integer intje = (Integer) it.next();

            if (((String) m_seriesNames.get(intje)).compareTo(seriesDescription) == 0)
                numberOfSeries++;

        }
        return numberOfSeries;
    }

    /**
     * Each selected node's text must start with an integer followed by a dash, as the tree labels
     * its series. The digits before the first dash become that entry in the result.
     */
    public int[] getSelectedSeriesNumbers() {
        // With nothing selected, getSelectionPaths gives null and an empty array is returned.
        TreePath[] paths = m_dicomDirectoryTree.getSelectionPaths();
        if (paths == null)
            return new int[0];
        int selSeriesNumbers[] = new int[paths.length];
        for (int i = 0; i < paths.length; i++) {
            String str = paths[i].getLastPathComponent().toString();
            int beginSeriesNameIndex = str.indexOf("-");
            selSeriesNumbers[i] = new Integer(str.substring(0,
                    beginSeriesNameIndex)).intValue();
        }
        return selSeriesNumbers;
    }

    public PatientList getPatientList() {
        return patientList;
    }

    public DicomFileSelectionTable getDicomFileSelectionTable() {
        return m_dicomImageSeriesTable;
    }

    /**
     * Notified by notifyListeners; filled only through addActionListener.
     */
    private LinkedList<ActionListener> m_listeners = new LinkedList<ActionListener>();

    private String m_selectedNodeName;

    /**
     * Holds a tree node hash code rather than a series number; null until the first series click.
     */
    private Integer m_selectedSeriesNumber;

    private String m_separator;

    // The panel that shows the tree
    JPanel m_treePanel;
    // The panel that shows the table
    JPanel m_tablePanel;

    // The tree showing the mounted directory
    JTree m_dicomDirectoryTree;
    /**
     * Scroll pane whose viewport holds the tree.
     */
    JScrollPane m_treeScrollPane;

    // The JTable used to show Dicom images series information
    DicomFileSelectionTable m_dicomImageSeriesTable;
    // The table model
    DefaultTableModel m_tableModel;
    // The two-dimensional array to feed the table model with
    Object m_cellData[][];
    /**
     * Scroll pane whose viewport holds the file table.
     */
    JScrollPane m_listScrollPane;

    // The list of series names contained in the current mounted dicom directory
    TreeMap m_seriesNames;

    // The root of the treenode
    DefaultMutableTreeNode m_treeRoot;

    // The current mounted dicom directory reference
    DicomDirectory m_dicomDir;

    // The list of file references to the files of the 'current' (selected) image series
    protected LinkedList<String> m_fileSelectedSeriesFileReferences;

    // The mouselistener for the tree
    MouseListener m_treeMouseListener;

    // Boolean to indicate if current selected series is image or spectrum series
    boolean m_isImageSeries;

    /**
     * Boolean describing if a directory has been mounted
     */
    protected boolean m_directoryIsMounted = false;

    /**
     * The popupmenu
     */
    protected JPopupMenu m_popupMenu;

    /**
     * The event description for when a new image series tree entry get's selected (ie; one
     * single left-mouse click
     */
    public static final int TREE_ENTRY_SELECTED_EVENT = 0;

    /**
     * The event description for when a new image series tree entry get's double-clicked (ie; two left-mouse clicks in quick succession
     */
    public static final int TREE_ENTRY_DOUBLE_CLICKED_EVENT = 1;

    /**
     * The command description for when a new image series tree entry get's selected (ie; one
     * single left-mouse click
     */
    public static final String TREE_ENTRY_SELECTED_CMD = "SERIES_TREE_SELECTED_CMD";

    /**
     * Command string sent with TREE_ENTRY_DOUBLE_CLICKED_EVENT when a non-root tree row is
     * double-clicked.
     */
    public static final String TREE_ENTRY_DBL_CLICKED_CMD = "SERIES_TREE_DBL_CLICKED_CMD";

    /**
     * The version uid needed while being serializable
     */
    private static final long serialVersionUID = 9982128799688883L;

    /**
     * Replaced on every setDicomDir and read by the click handler and the table; clearDicomDir
     * leaves it unchanged.
     */
    private PatientList patientList = new PatientList();
}
