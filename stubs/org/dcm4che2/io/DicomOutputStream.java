/*
 * Stand-in for org.dcm4che2.io.DicomOutputStream of dcm4che2 (dcm4che-core 2.0.x), which no
 * registry reachable here serves. It holds only the members the program calls: the File
 * constructor, writeDicomFile(DicomObject) and close(). Writing is handed on to PixelMed
 * (Debian libpixelmed-java): the object's AttributeList is written as a DICOM Part 10 file
 * (preamble, "DICM", meta information and data set) in the transfer syntax its meta information
 * names, explicit VR little endian when it names none.
 */
package org.dcm4che2.io;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.DicomException;
import com.pixelmed.dicom.TagFromName;
import com.pixelmed.dicom.TransferSyntax;

import org.dcm4che2.data.DicomObject;

public class DicomOutputStream extends FilterOutputStream {

    public DicomOutputStream(File file) throws IOException {
        super(new BufferedOutputStream(new FileOutputStream(file)));
    }

    public void writeDicomFile(DicomObject obj) throws IOException {
        AttributeList list = obj.getAttributeList();
        String transferSyntax = Attribute.getSingleStringValueOrDefault(list, TagFromName.TransferSyntaxUID,
                TransferSyntax.ExplicitVRLittleEndian);
        try {
            list.write(out, transferSyntax, true, false);
        } catch (DicomException e) {
            throw new IOException(e.getMessage(), e);
        }
        out.flush();
    }
}
