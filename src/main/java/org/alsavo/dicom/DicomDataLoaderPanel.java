package org.alsavo.dicom;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.alsavo.model.GlobalModel;

/**
  * Describes the default graphical interface attached to the mDicomDataLoader class.
  *
 * */
public class DicomDataLoaderPanel extends DicomFileSelectionControl implements ActionListener
{

    /**
     * A parent JFrame.
     */
    private final JFrame m_parent;
    /**
     * A menu item to mount directories.
     */
    private JMenuItem m_mountDirectoryMenuItem;

    /**
     * A menu item to un-mount directories.
     */
    private JMenuItem m_unMountDirectoryMenuItem;

    /**
     * A menu item to copy and rename the mounted directory.
     */
    private JMenuItem m_copyAndRenameMountedDicomDir;

    /**
     * A menu item to copy and regrid the selected image series.
     */
    private JMenuItem m_copyAndRegridsSelectedDicomImageSeries;

    /**
     * A reference to the parent frame.
     *
     * @param parent Is a reference to the parant JFrame
     */
    public DicomDataLoaderPanel(JFrame parent, GlobalModel csimodel) {
        // The global model passed here is cleared each time a directory is approved in the
        // chooser.
        this.m_parent = parent;
        this.m_csimodel = csimodel;
        initialize();
    }

    /**
     * Without a model, approving a directory clears nothing until setGlobalModel supplies one.
     */
    public DicomDataLoaderPanel(JFrame parent)
    {
        this.m_parent = parent;
        this.m_csimodel = null;
        initialize();
    }

    public void setGlobalModel(GlobalModel csimodel) {
        this.m_csimodel = csimodel;
    }

    /**
     * Responsible initialization function.
     */
    public void initialize() {

        // Each call builds a new popup menu and new items, so calling initialize again drops the
        // earlier menu items.
        m_popupMenu		 = new JPopupMenu();

        //
        // Mount a Dicom directory.
        //
        m_mountDirectoryMenuItem = new JMenuItem("Mount directory");
        m_mountDirectoryMenuItem.addActionListener(this);
        // actionPerformed compares event sources, not these command strings.
        m_mountDirectoryMenuItem.setActionCommand("Mounts a user selected directory.");
        m_popupMenu.add(m_mountDirectoryMenuItem);

        //
        // Unmount the local Dicom hierarchy.
        //
        m_unMountDirectoryMenuItem = new JMenuItem("Unmount directory");
        m_unMountDirectoryMenuItem.addActionListener(this);
        m_unMountDirectoryMenuItem.setActionCommand("Unmounts a user selected directory.");
        // Unmount stays disabled until a mount produces a DicomDirectory.
        m_unMountDirectoryMenuItem.setEnabled(false);
        m_popupMenu.add(m_unMountDirectoryMenuItem);
    }

    /**
     * Mounts a directory.
     */
    public void mountDirectory()
    {
        // A cancelled chooser leaves m_dicomDir unchanged, so the menu state then follows whatever
        // directory was already set.
        this.setDicomFiles();
        if(m_dicomDir != null) {
            m_mountDirectoryMenuItem.setEnabled(false);
            m_unMountDirectoryMenuItem.setEnabled(true);
            m_directoryIsMounted = true;
        }
    }

    /**
     * Mounts a directory
     * @param path the path of the directory to be mounted
     */
    public void mountDirectory(String path)
    {
        // Unlike the chooser route, this neither clears the global model nor stores the path in
        // DicomDefaults.
        this.setDicomFiles(path);
        if(m_dicomDir != null) {
            m_mountDirectoryMenuItem.setEnabled(false);
            m_unMountDirectoryMenuItem.setEnabled(true);
            m_directoryIsMounted = true;
        }
    }

    public DicomDirectory getDicomDirObject()
    {
        return m_dicomDir;
    }

    /**
     * Unmounts the directory.
     */
    public void unmountDirectory()
    {
        // Listeners are told of the unmount after the directory is cleared and the flag reset, so
        // they see the unmounted state.
        clearDicomDir();
        m_dicomDir = null;
        m_directoryIsMounted = false;
        notifyActionListeners(UNMOUNT_DIRECTORY_EVENT);;
        m_mountDirectoryMenuItem.setEnabled(true);
        m_unMountDirectoryMenuItem.setEnabled(false);
    }

    /**
     * A short function to check if the local DICOM directory is mounted.
     *
     * @return true if a directory is mounted.
     */
    public boolean isMounted()
    {
        return m_directoryIsMounted;
    }

    /**
    * The implemented abstract function.
    *
    * @param e An incoming ActionEvent containing the source of the event.
    */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Sources are matched by identity, and all three checks run independently of one another.
        Object sender = e.getSource();

        //
        // Mount a directory.
        //
        if ( sender == m_mountDirectoryMenuItem ) {
            mountDirectory();
        }

        //
        // Unmount the local Dicom hierarchy.
        //
        if ( sender == m_unMountDirectoryMenuItem )
        {
            clearDicomDir();
            m_dicomDir = null;
            m_directoryIsMounted = false;
            notifyActionListeners(UNMOUNT_DIRECTORY_EVENT);;
            m_mountDirectoryMenuItem.setEnabled(true);
            m_unMountDirectoryMenuItem.setEnabled(false);
        }
        // The panel registers itself on each new DicomDirectory, so events it raises arrive here
        // and are forwarded as MOUNT_DIRECTORY_EVENT.
        if ( sender == m_dicomDir) {
            setDicomDir(m_dicomDir);
            notifyActionListeners(MOUNT_DIRECTORY_EVENT);
        }
    }

    /**
     * Notifies listening listeners of events so they can propagate as well.
     *
     * @param eventType An integer specifying what the event type is.
     */
    private void notifyActionListeners(int eventType)
    {
        // Listeners receive the event type as the ActionEvent id with an empty command string, so
        // they must read getID().
        Iterator it = m_actionListeners.iterator();
        while ( it.hasNext() ) {
            ((ActionListener)it.next()).actionPerformed( new ActionEvent(this, eventType, "") );
        }
    }

    /**
     *  Sets the Dicom Files.
     */
    private void setDicomFiles()
    {
        // The wait cursor stays set while the directory is chosen and the DicomDirectory is built.
        this.setCursor( new Cursor(Cursor.WAIT_CURSOR) );
        m_selectedDicomDirectory = getDicomDirectory();
        // An empty path is what getDicomDirectory returns on cancel, so nothing is remounted.
        if(m_selectedDicomDirectory.getPath().compareTo("") != 0)
        {
            // Any mounted directory is cleared before it is replaced.
            if ( m_directoryIsMounted == true ) {
                clearDicomDir();
            }
            // The previous DicomDirectory is told to stop mounting before the reference is
            // overwritten.
            if ( m_dicomDir != null ) {
                m_dicomDir.stopMounting();
            }
            m_dicomDir = new DicomDirectory(m_parent, m_selectedDicomDirectory);
            if( m_dicomDir != null)
                m_dicomDir.addActionListener(this);
        }
        this.setCursor( new Cursor(Cursor.DEFAULT_CURSOR) );
    }

    /**
     * Displays a file selection window.
     *
     * @return The selected directory.
     */
    private File getDicomDirectory()
    {
        // Loading first lets the chooser open at the path saved in the last session.
        DicomDefaults fdef = DicomDefaults.getInstance();
        fdef.load();
        String defaultPath = fdef.getProperty(DicomDefaults.DICOM_MOUNT_PATH);

        JFileChooser fileChooser = new JFileChooser
                (fdef.getProperty(DicomDefaults.DICOM_MOUNT_PATH ) + System.getProperty("file.separator"));

        //
        // Center the Dialog Pop-up
        //
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        int x = (int) ((dimension.getWidth() - fileChooser.getWidth()) / 2);
        int y = (int) ((dimension.getHeight() - fileChooser.getHeight()) / 2);
        fileChooser.setLocation(x, y);

        fileChooser.setName("Mount Dicom Directory");
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // With a null parent, Swing centres the dialog on the screen.
        int result = fileChooser.showOpenDialog(null);

        // Stays as an empty path unless the user approves, which tells setDicomFiles to skip
        // mounting.
        File selected_dir = new File("");
        switch(result) {
            case JFileChooser.APPROVE_OPTION:
            {

                // The model is reset only after approval, so cancelling keeps the current data;
                // the image stack is cleared only if present and then replaced by a blank one.
                if (this.m_csimodel != null) {
                    this.m_csimodel.clearGrid();
                    this.m_csimodel.clearColorMap();
                    this.m_csimodel.clearVoxelSelection();
                    if(this.m_csimodel.getImageStack() != null) {
                        this.m_csimodel.clearImageStack();
                    }
                    this.m_csimodel.setBlankImageStack();
                }
                selected_dir = fileChooser.getSelectedFile();
                DicomDefaults def = DicomDefaults.getInstance();
                // The chosen path is saved so the next chooser opens there.
                def.setProperty(DicomDefaults.DICOM_MOUNT_PATH, selected_dir.getPath());
                def.save();

                if(selected_dir != null)
                    m_dicomDirectorySet = true;
                break;
            }
        }
        return selected_dir;
    }

    /**
     * Registers a listener with the parent control and with this panel's own event list.
     *
     * @param e The listener to add.
     */
    @Override
    public void addActionListener(ActionListener e)
    {
        // The listener goes into both the parent's list and this panel's list, which
        // notifyActionListeners walks.
        super.addActionListener(e);
        m_actionListeners.add(e);
    }

    private final LinkedList<ActionListener> m_actionListeners = new LinkedList<>();

    // The directory mount.
    private File m_selectedDicomDirectory;
    private DicomDirectory m_dicomDir;

    // used properties locations
    private boolean m_dicomDirectorySet = false;
    private final String m_defaultPath = null;

    /**
     * Specifies that the event is a mount directory event.
     */
    public final static int MOUNT_DIRECTORY_EVENT = 2;


    /**
     * Specifies that the event is a copy and rename local Dicom directory event.
     */
    public final static int COPY_AND_RENAME_MOUNTED_DIRECTORY_EVENT = 3;

    /**
     * Specifies that the event is a create regridded dicom files event.
     */
    public final static int CREATE_REGRIDDED_DICOM_FILES_OF_SELECTED_IMAGE_SERIES_EVENT = 4;

    /**
     * Specifies that the event is an unmount directory event.
     */
    public final static int UNMOUNT_DIRECTORY_EVENT = 9;

    /**
     * Specifies the series description of the selected dicom image series.
     */
    private final String m_currentlySelectedSeriesDescription = null;
    /**
     * Specifies the series number of the selected dicom image series.
     */
    private int m_currentlySelectedSeriesNumber;
    /**
     * Specifies the name of the patient.
     */
    private String m_patientName;


    /**
     * Whether the image files are stored in different series.
     */
    private boolean m_areImagesFilesStoredInDifferentSeries = true;

    /**
     * The version identifier.
     */
    private static final long serialVersionUID = 3487412815819393L;
    private GlobalModel m_csimodel;

    /**
     * Returns "none" when nothing is mounted and "undefined" when the mounted directory reports no
     * modality.
     */
    public String getImagingModality() {
        String retVal = "none";

        if(m_dicomDir != null)
        {
            retVal = m_dicomDir.getImageModality();
        }
        if(retVal == null) {
            retVal = "undefined";
        }

        return retVal;
    }

    public int getNumberOfSelectedImages() {
        return this.m_fileSelectedSeriesFileReferences.size();
    }

    /**
     * Requires a mounted directory, since m_dicomDir is dereferenced directly; the same holds for
     * the methods below.
     */
    public Vector getDataFileReferences(String seriesDescription, int sliceNumber) {
        return this.m_dicomDir.getFileReferences(seriesDescription, sliceNumber);
    }

    public byte[] getDicomHeaderAsByteArray(String fileName) {
        // The file name is resolved inside the mounted directory.
        DicomImageData imDat = new DicomImageData(m_dicomDir.getPath() + File.separatorChar + fileName);
        byte[] dicomHeaderBuff = imDat.getDicomHeaderAsByteArray();
        return dicomHeaderBuff;
    }

    public Dimension getImageDimensions(int instanceNumber, String seriesDescription) {
        return m_dicomDir.getImageDimension(seriesDescription, instanceNumber);
    }

    public Dimension getImageDimensions(String seriesDescription) {
        return m_dicomDir.getImageDimension(seriesDescription);
    }

    public int getCurrentlySelectedSeriesNumber() { return m_currentlySelectedSeriesNumber; }

    public String getPatientName() {return m_patientName; }

    public DicomDirectory getDicomDir()
    {
        return m_dicomDir;
    }

    public void setImagesIndifferentSeries(boolean set) {
        m_areImagesFilesStoredInDifferentSeries = set;
    }

    public String getSeriesPath(String UID) {
        String res = m_dicomDir.getFileNameBelongingToMediaStorageSOPInstanceUID(UID);
        return res;
    }

    private void setDicomFiles(String inDirecotory)
    {
        m_selectedDicomDirectory = new File(inDirecotory);
        // An empty string mounts nothing, but the cursor is still reset.
        if(m_selectedDicomDirectory.getPath().compareTo("") != 0)
        {
            if ( m_directoryIsMounted == true ) {
                clearDicomDir();
            }
            if ( m_dicomDir != null ) {
                m_dicomDir.stopMounting();
            }
            m_dicomDir = new DicomDirectory(m_parent, m_selectedDicomDirectory);
            if( m_dicomDir != null)
                m_dicomDir.addActionListener(this);
        }
        this.setCursor( new Cursor(Cursor.DEFAULT_CURSOR) );
    }

}
