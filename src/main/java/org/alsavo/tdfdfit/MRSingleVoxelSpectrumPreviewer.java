/*
 * Shows a clinical single-voxel spectrum viewer under the fixed title "Spectrum Preview",
 * inheriting all behaviour from its parent and passing on the given frame, DICOM directory and
 * model.
 */
package org.alsavo.tdfdfit;

import javax.swing.JFrame;

import org.alsavo.dicom.DicomDirectory;
import org.alsavo.model.GlobalModel;

public class MRSingleVoxelSpectrumPreviewer  extends MRMeasuredClinicalSVSSpectrumViewer {

    private static final long serialVersionUID = 9982128799633883L;

    public MRSingleVoxelSpectrumPreviewer( JFrame parent, DicomDirectory ddir, GlobalModel model ) {
        super("Spectrum Preview", parent, ddir, model);
    }


}
