/*
 * Opens a frame that shows a list of single voxel spectra in one clinical spectrum viewer, with a
 * status panel below it. The constructor does all the work: it builds the viewer, hands it each
 * spectrum in list order, wires the status panel to the viewer, lays out the frame, and shows it.
 */
package org.alsavo.tdfdfit;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.alsavo.dicom.DicomDirectory;
import org.alsavo.lib.StatusPanel;
import org.alsavo.model.GlobalModel;

/**
 Shows a list of single voxel spectra in a viewer displayed in a single frame
 **/
public class SingleVoxelSpectrumViewerFrame extends JFrame {

    public SingleVoxelSpectrumViewerFrame (LinkedList<SingleVoxelMeasuredSpectralData> listLinkedList, DicomDirectory ddir, GlobalModel model) {
        super();
        // Closing with the window control disposes the frame through the listener below rather
        // than through the default close operation.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent event) {
                        dispose();
                    }
                });
        m_collectionPanel = new JPanel();
        m_collectionPanel.setLayout(new BorderLayout());
        m_svsViewer = new MRMeasuredClinicalSVSSpectrumViewer("Single Voxel Data", this, ddir, model );
        Iterator it = listLinkedList.iterator();
        // Data sets are labelled by their 1-based position, so the third spectrum in the list is
        // added as "3"; an empty list leaves the viewer with no data sets.
        int i = 1;
        while(it.hasNext()){
            SingleVoxelMeasuredSpectralData svsData = (SingleVoxelMeasuredSpectralData)it.next();
            m_svsViewer.addSpectralDataSet( i++ + "", svsData, true);
        }
        m_collectionPanel.setMinimumSize( new Dimension(300, 300));
        m_collectionPanel.add( m_svsViewer );
        getContentPane().setLayout( new BorderLayout());
        getContentPane().add( m_collectionPanel, BorderLayout.CENTER);
        
        m_svsViewer.enablePrinting (true);
        // The status panel is created after the viewer exists and is then handed to it, so viewer
        // messages go to the frame's bottom strip.
        m_statusPanel = new StatusPanel( this );
        m_svsViewer.setStatusPanel( m_statusPanel );
        getContentPane().add( m_statusPanel, BorderLayout.SOUTH);
        // The frame packs and shows itself, so callers only construct it.
        pack();
        setVisible(true);
    }
    JPanel m_collectionPanel;
private final MRMeasuredClinicalSVSSpectrumViewer m_svsViewer;
private final StatusPanel m_statusPanel;

    private static final long serialVersionUID = 9982236692319213L;

}
