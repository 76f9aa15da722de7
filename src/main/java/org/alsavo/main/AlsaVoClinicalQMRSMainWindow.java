/*
 * Builds the program's main frame: a DICOM toolbar on top, a DICOM browser panel in the centre,
 * and File, DICOM, Tools and Help menus whose items start the header viewer, slice and texture
 * viewers, spectrum viewers, fitting frames and network jobs. Toolbar events reach this window's
 * actionPerformed, which mounts a directory, and also a DicomNetworkJobs listener and a listener
 * that opens the network listener window. Double clicks in the browser reach two listeners: one
 * opens image series in a slice view, the other opens spectroscopy cases. Every tool reads the
 * browser table's selection at the moment it runs, and the frames opened for spectra share one
 * GlobalModel with the browser.
 */
package org.alsavo.main;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.alsavo.automaticprocessing.AutomaticProcessingFileHandler;
import org.alsavo.dicom.DicomDataLoaderPanel;
import org.alsavo.dicom.DicomHeaderViewer;
import org.alsavo.dicom.DicomImageSeriesData;
import org.alsavo.dicom.DicomImageData;
import org.alsavo.dicom.DicomNetworkJobs;
import org.alsavo.dicom.DicomNetworkListenerPropertiesFrame;
import org.alsavo.dicom.FileInfo;
import org.alsavo.dicom.MultiDicomSliceViewFrame;
import org.alsavo.imageprocessing.ImageStackTextureAnalyzerFrame;
import org.alsavo.lib.Credits;
import org.alsavo.model.GlobalModel;
import org.alsavo.tdfdfit.MRSingleVoxelSpectrumPreviewer;
import org.alsavo.tdfdfit.SingleVoxelMeasuredSpectralData;
import org.alsavo.tdfdfit.SingleVoxelSpectrumViewerFrame;
import org.alsavo.tdfdfit.TDFDFitDefaultRuntimeSettingsDefinitionFrame;
import org.alsavo.tdfdfit.waterreferencemodelling.TwoCompartmentWaterReferenceModelFittingFrame;
import org.alsavo.toolbars.DicomToolBar;
import org.alsavo.view.SpectroscopyCaseFrame;

/**
 * The main window of AlsaVo clinical qMRS: the DICOM toolbar on top and a menu bar from which
 * every tool of the program is started.
 */
public class AlsaVoClinicalQMRSMainWindow extends JFrame implements ActionListener
{
    public AlsaVoClinicalQMRSMainWindow()
    {
        super("AlsaVo clinical qMRS");
        // Closing this window ends the whole JVM, so any viewer frames opened from it close with
        // it.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());

        m_dicomToolBar = new DicomToolBar();
        // This window is the first toolbar listener; the two listeners added further down test the
        // event id themselves, and actionPerformed here only reacts to the mount id.
        m_dicomToolBar.addActionListener(this);
        getContentPane().add(m_dicomToolBar, BorderLayout.NORTH);

        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        addMenuItem(fileMenu, "Exit", new ActionListener() {
            public void actionPerformed(ActionEvent e) { System.exit(0); }
        });
        menuBar.add(fileMenu);
        // The DICOM and Tools menus are fields that are filled later in this constructor; items
        // appended afterwards still show, and the bar order stays File, DICOM, Tools, Help.
        menuBar.add(m_dicomMenu);
        menuBar.add(m_toolsMenu);
        addMenuItem(m_toolsMenu, "TDFDFit default settings", new ActionListener() {
            public void actionPerformed(ActionEvent e) { new TDFDFitDefaultRuntimeSettingsDefinitionFrame(AlsaVoClinicalQMRSMainWindow.this); }
        });
        JMenu helpMenu = new JMenu("Help");
        addMenuItem(helpMenu, "About", new ActionListener() {
            public void actionPerformed(ActionEvent e) { new Credits(AlsaVoClinicalQMRSMainWindow.this, "AlsaVo clinical qMRS").showModal(); }
        });
        menuBar.add(helpMenu);
        setJMenuBar(menuBar);

        // DICOM browser area
        m_dicomDataLoaderPanel = new DicomDataLoaderPanel(this, m_globalModel);
        getContentPane().add(m_dicomDataLoaderPanel, BorderLayout.CENTER);
        addMenuItem(m_dicomMenu, "Show DICOM header of selected file", new ActionListener() {
            public void actionPerformed(ActionEvent e) { showDicomHeaderOfSelectedFile(); }
        });

        // DICOM network area
        m_dicomToolBar.addActionListener(new DicomNetworkJobs(this, m_dicomMenu, new Supplier<List<String>>() {
            // The supplier is asked when a network job runs, so the job gets the table selection
            // of that moment, not the one at construction.
            public List<String> get() { return m_dicomDataLoaderPanel.getSelectedFileReferencesFromTable(); }
        }));

        // DICOM listener and automatic processing area
        m_dicomToolBar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only the listener id opens the window; every other toolbar id is ignored by this
                // listener.
                if (e.getID() == DicomToolBar.DICOM_NETWORK_LISTENER_ID)
                    showDicomNetworkListener();
            }
        });
        addMenuItem(m_dicomMenu, DicomToolBar.DICOM_NETWORK_LISTENER + "...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showDicomNetworkListener();
            }
        });
        // The check state is read from the handler once, here; afterwards the box only writes the
        // flag on each click and does not follow changes made elsewhere.
        final JCheckBoxMenuItem automaticProcessingItem = new JCheckBoxMenuItem("Automatic processing of received spectroscopy", AutomaticProcessingFileHandler.isActive());
        automaticProcessingItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AutomaticProcessingFileHandler.setActive(automaticProcessingItem.isSelected());
            }
        });
        m_dicomMenu.add(automaticProcessingItem);

        // image viewer area
        m_dicomDataLoaderPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // the series' files as the table lists them after the click, sorted by name
                if (e.getID() == DicomDataLoaderPanel.TREE_ENTRY_DOUBLE_CLICKED_EVENT && m_dicomDataLoaderPanel.isImageSeries())
                    new MultiDicomSliceViewFrame(AlsaVoClinicalQMRSMainWindow.this, m_dicomDataLoaderPanel.getSelectedFileReferencesFromTable());
            }
        });

        // texture analysis area
        addMenuItem(m_toolsMenu, "Texture analysis", new ActionListener() {
            public void actionPerformed(ActionEvent e) { openTextureAnalysisOfSelectedFiles(); }
        });

        // spectroscopy area
        m_dicomDataLoaderPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // This runs on the same double click as the slice-view listener above; the last
                // argument is false here and true from the menu item below.
                if (e.getID() == DicomDataLoaderPanel.TREE_ENTRY_DOUBLE_CLICKED_EVENT)
                    SpectroscopyCaseFrame.openSelectedSeries(AlsaVoClinicalQMRSMainWindow.this, m_dicomDataLoaderPanel, false);
            }
        });
        addMenuItem(m_dicomMenu, "Open spectroscopy case of selected series", new ActionListener() {
            public void actionPerformed(ActionEvent e) { SpectroscopyCaseFrame.openSelectedSeries(AlsaVoClinicalQMRSMainWindow.this, m_dicomDataLoaderPanel, true); }
        });

        // single-voxel spectrum viewer area
        addMenuItem(m_dicomMenu, "Preview single-voxel spectrum of selected series", new ActionListener() {
            public void actionPerformed(ActionEvent e) { openSingleVoxelSpectraOfSelectedFiles(true); }
        });
        addMenuItem(m_dicomMenu, "Show selected single-voxel spectra", new ActionListener() {
            public void actionPerformed(ActionEvent e) { openSingleVoxelSpectraOfSelectedFiles(false); }
        });

        // water reference area
        addMenuItem(m_toolsMenu, "Water reference fit", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The fitting frame is given the mounted directory, so without a mount the user
                // gets a hint instead.
                if (m_dicomDataLoaderPanel.isMounted())
                    new TwoCompartmentWaterReferenceModelFittingFrame(AlsaVoClinicalQMRSMainWindow.this, m_dicomDataLoaderPanel.getDicomDir());
                else
                    JOptionPane.showMessageDialog(AlsaVoClinicalQMRSMainWindow.this, "Mount a DICOM directory in the browser first.");
            }
        });

        setSize(1000, 750);
        // Passing null centres the frame on the screen; it comes after setSize so the centring
        // uses the final size.
        setLocationRelativeTo(null);
    }

    /**
     * Adds an item with the given text to the menu; choosing it runs the action.
     */
    JMenuItem addMenuItem(JMenu menu, String text, ActionListener action)
    {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(action);
        menu.add(item);
        // The item is returned so callers could change it later; the constructor ignores it.
        return item;
    }

    /**
     * The DICOM toolbar's buttons, told apart by the event id (DicomToolBar.*_ID).
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Ids other than mount fall through to default because the other listeners on the toolbar
        // handle them.
        switch (e.getID()) {
            // DICOM toolbar ids
            case DicomToolBar.MOUNT_DICOM_DIRECTORY_ID:
                m_dicomDataLoaderPanel.mountDirectory();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the listener window; it is made once and only hidden on Close, so a started listener
     * keeps its console.
     */
    void showDicomNetworkListener()
    {
        // The first call only constructs the frame and does not call setVisible here; later calls
        // reshow that same instance, so its settings and any running listener persist.
        if (m_dicomNetworkListenerFrame == null)
            m_dicomNetworkListenerFrame = new DicomNetworkListenerPropertiesFrame(this);
        else
            m_dicomNetworkListenerFrame.setVisible(true);
    }

    /**
     * Shows the header of the first file selected in the browser's table.
     */
    void showDicomHeaderOfSelectedFile()
    {
        LinkedList<String> files = m_dicomDataLoaderPanel.getSelectedFileReferencesFromTable();
        // An empty selection gives null without reading a file; a file whose header comes back
        // null ends in the same message.
        FileInfo header = files.isEmpty() ? null : new DicomImageData(files.getFirst()).getHeader();
        if (header == null) {
            JOptionPane.showMessageDialog(this, "Select a DICOM file of a series in the browser first.");
            return;
        }
        new DicomHeaderViewer(this, header);
    }

    /**
     * Texture analysis of the series files selected in the browser (at least 4). A time series is
     * given with its four frame markers; none means an image stack.
     */
    void openTextureAnalysisOfSelectedFiles()
    {
        LinkedList<String> files = m_dicomDataLoaderPanel.getSelectedFileReferencesFromTable();
        // Fewer than four selected files are rejected before any dialog is shown.
        if (files.size() < 4) {
            JOptionPane.showMessageDialog(this, "Select at least 4 image files of a series in the browser first.");
            return;
        }
        String markers = JOptionPane.showInputDialog(this, "Time series: begin baseline, end baseline, perfusion maximum, begin reperfusion (frame numbers).\nLeave empty for an image stack.", "");
        // Null means the dialog was cancelled, which aborts quietly; an empty answer is a valid
        // choice.
        if (markers == null) {
            return;
        }
        boolean timeSeries = !markers.isBlank();
        // After trimming, the input must be exactly four unsigned integers separated by commas
        // and/or whitespace, for example "3, 10 25,40" passes while "3,10,25" or "3,-10,25,40"
        // fail.
        if (timeSeries && !markers.trim().matches("(\\d+[,\\s]+){3}\\d+")) {
            JOptionPane.showMessageDialog(this, "Give four frame numbers, or none for an image stack.");
            return;
        }
        int[] frames = new int[4];
        // For blank input split returns one empty string, but the loop below never reads it
        // because timeSeries is false.
        String[] numbers = markers.trim().split("[,\\s]+");
        for (int i = 0; timeSeries && i < 4; i++) {
            frames[i] = Integer.parseInt(numbers[i]);
        }
        // For an image stack all four markers stay 0.
        new ImageStackTextureAnalyzerFrame(this, new DicomImageSeriesData(files), timeSeries, frames[0], frames[1], frames[2], frames[3]);
    }

    /**
     * The single-voxel spectra of the files selected in the browser (all files of the series
     * after a click on it): together in a viewer frame, or the first of them in the preview.
     */
    void openSingleVoxelSpectraOfSelectedFiles(boolean preview)
    {
        LinkedList<SingleVoxelMeasuredSpectralData> spectra = new LinkedList<SingleVoxelMeasuredSpectralData>();
        for (String file : m_dicomDataLoaderPanel.getSelectedFileReferencesFromTable()) {
            // Files that do not read as single-voxel spectra give null and are skipped without a
            // message, so a mixed selection keeps only the spectra.
            SingleVoxelMeasuredSpectralData data = SingleVoxelMeasuredSpectralData.readDicomFile(file);
            if (data != null)
                spectra.add(data);
        }
        // The message only appears when not one of the selected files yielded a spectrum.
        if (spectra.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Select single-voxel spectroscopy files in the browser first.");
        } else if (!preview) {
            // The viewer frame receives every readable spectrum, in table order.
            new SingleVoxelSpectrumViewerFrame(spectra, m_dicomDataLoaderPanel.getDicomDir(), m_globalModel);
        } else {
            JFrame frame = new JFrame("Spectrum Preview");
            MRSingleVoxelSpectrumPreviewer previewer = new MRSingleVoxelSpectrumPreviewer(frame, m_dicomDataLoaderPanel.getDicomDir(), m_globalModel);
            // Only the first readable spectrum goes into the preview, under the label "1".
            previewer.addSpectralDataSet("1", spectra.getFirst(), true);
            frame.getContentPane().add(previewer);
            // pack comes after the previewer is added so the frame is sized to fit it.
            frame.pack();
            frame.setLocationRelativeTo(this);
            frame.setVisible(true);
        }
    }

    /**
     * One model per main window, handed to the browser panel and to every spectrum viewer and
     * previewer opened from here, so they share one model.
     */
    private final GlobalModel m_globalModel = new GlobalModel();
    private final DicomDataLoaderPanel m_dicomDataLoaderPanel;
    private final DicomToolBar m_dicomToolBar;
    private final JMenu m_dicomMenu = new JMenu("DICOM");
    private final JMenu m_toolsMenu = new JMenu("Tools");
    /**
     * Null until the first call of showDicomNetworkListener, then kept for the rest of the
     * session.
     */
    private DicomNetworkListenerPropertiesFrame m_dicomNetworkListenerFrame;

    private final static long serialVersionUID = 1L;
}
