package org.alsavo.dicom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeFactory;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.AttributeTag;
import com.pixelmed.dicom.DicomException;
import com.pixelmed.dicom.FileMetaInformation;
import com.pixelmed.dicom.OtherByteAttribute;
import com.pixelmed.dicom.OtherFloatAttribute;
import com.pixelmed.dicom.OtherWordAttribute;
import com.pixelmed.dicom.SequenceAttribute;
import com.pixelmed.dicom.TagFromName;
import com.pixelmed.dicom.TransferSyntax;

/**
 * Writes small DICOM test folders with PixelMed: MR images of 8x8 pixels and a single voxel MR
 * spectrum with a Siemens CSA header. {@link #main} writes the two-patient folder for a manual run.
 */
public class TestDicomFolder
{
    static final String UID_ROOT = "1.2.826.0.1.3680043.10.1234.";

    /**
     * The two-patient folder: DOE^JANE (study 20240115, T2 series 2 of three slices named out of
     * order, spectroscopy series 3 in a file without extension), ROE^RICHARD in the subfolder
     * "knee" (study 20240220, T1 series 5 of two slices), and a text file that is no DICOM file.
     */
    public static File writeTwoPatients(File dir) throws Exception
    {
        dir.mkdirs();
        // name, instance, slice location
        Object[][] t2 = {{"t2_a.dcm", 3, "5"}, {"t2_b.dcm", 1, "-5"}, {"t2_c.dcm", 2, "0"}};
        for (Object[] f : t2) {
            writeImage(new File(dir, (String) f[0]), "DOE^JANE", "PAT1", "19700101", "20240115", "Brain MRS", "1",
                       2, "t2_tse_tra", "1", (Integer) f[1], (String) f[2], "100", "4000");
        }
        writeSpectrum(new File(dir, "SVS0001"), "DOE^JANE", "PAT1", "19700101", "20240115", "Brain MRS", "1",
                      3, "svs_se_30", "30000", "2000000");
        writeText(new File(dir, "notes.txt"), 600);
        File knee = new File(dir, "knee");
        knee.mkdirs();
        writeImage(new File(knee, "IM0001"), "ROE^RICHARD", "PAT2", "19800202", "20240220", "Knee", "2",
                   5, "t1_se_sag", "2", 1, "10", "12", "500");
        writeImage(new File(knee, "IM0002"), "ROE^RICHARD", "PAT2", "19800202", "20240220", "Knee", "2",
                   5, "t1_se_sag", "2", 2, "14", "12", "500");
        return dir;
    }

    static void writeImage(File file, String patient, String patientID, String birthDate, String studyDate,
                           String studyDescription, String studyKey, int seriesNumber, String seriesDescription,
                           String seriesKey, int instance, String sliceLocation, String te, String tr) throws Exception
    {
        AttributeList list = new AttributeList();
        common(list, "1.2.840.10008.5.1.4.1.1.4", patient, patientID, birthDate, studyDate, studyDescription, studyKey,
               seriesNumber, seriesDescription, seriesKey, instance, "MR", "SIEMENS");
        put(list, TagFromName.ImageType, "ORIGINAL\\PRIMARY\\M\\ND");
        put(list, new AttributeTag(0x0018, 0x0020), "SE");
        put(list, new AttributeTag(0x0018, 0x0024), "*tse2d1_15");
        put(list, TagFromName.SliceThickness, "4");
        put(list, TagFromName.RepetitionTime, tr);
        put(list, TagFromName.EchoTime, te);
        put(list, TagFromName.ImagePositionPatient, "-8\\-8\\" + sliceLocation);
        put(list, TagFromName.ImageOrientationPatient, "1\\0\\0\\0\\1\\0");
        put(list, TagFromName.SliceLocation, sliceLocation);
        put(list, TagFromName.SamplesPerPixel, "1");
        put(list, TagFromName.PhotometricInterpretation, "MONOCHROME2");
        put(list, TagFromName.Rows, "8");
        put(list, TagFromName.Columns, "8");
        put(list, TagFromName.PixelSpacing, "2\\2");
        put(list, TagFromName.BitsAllocated, "16");
        put(list, TagFromName.BitsStored, "12");
        put(list, TagFromName.HighBit, "11");
        put(list, TagFromName.PixelRepresentation, "0");
        short[] pixels = new short[64];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (short) (instance * 100 + i);
        }
        OtherWordAttribute pixelData = new OtherWordAttribute(TagFromName.PixelData);
        pixelData.setValues(pixels);
        list.put(pixelData);
        write(list, file);
    }

    /**
     * A single voxel spectrum of 64 complex points (MR Spectroscopy Storage) whose TE and TR (in
     * microseconds) are given only in the ASCCONV block of its Siemens CSA header.
     */
    static void writeSpectrum(File file, String patient, String patientID, String birthDate, String studyDate,
                              String studyDescription, String studyKey, int seriesNumber, String seriesDescription,
                              String alTE, String alTR) throws Exception
    {
        AttributeList list = new AttributeList();
        common(list, "1.2.840.10008.5.1.4.1.1.4.2", patient, patientID, birthDate, studyDate, studyDescription, studyKey,
               seriesNumber, seriesDescription, "3", 1, "MR", "SIEMENS");
        put(list, TagFromName.ImageType, "ORIGINAL\\PRIMARY\\SPECTROSCOPY\\NONE");
        put(list, TagFromName.DataPointRows, "1");
        put(list, TagFromName.DataPointColumns, "64");
        put(list, new AttributeTag(0x0018, 0x9098), "123.2");
        put(list, new AttributeTag(0x0029, 0x0010), "SIEMENS CSA HEADER");
        String asc = "\u0000\u0000binary CSA part\n### ASCCONV BEGIN ###\n"
            + "ulVersion = 0x14b44b6\n"
            + "tProtocolName = \"\"svs_se_30\"\"\n"
            + "alTR[0] = " + alTR + "\n"
            + "alTE[0] = " + alTE + "\n"
            + "sSpecPara.sVoI.dThickness = 20\n"
            + "sSpecPara.sVoI.dPhaseFOV = 18\n"
            + "sSpecPara.sVoI.dReadoutFOV = 16\n"
            + "### ASCCONV END ###\n";
        byte[] csa = asc.getBytes(StandardCharsets.US_ASCII);
        if ((csa.length & 1) != 0) {
            csa = Arrays.copyOf(csa, csa.length + 1);
        }
        OtherByteAttribute csaAttribute = new OtherByteAttribute(new AttributeTag(0x0029, 0x1120));
        csaAttribute.setValues(csa);
        list.put(csaAttribute);
        float[] fid = new float[128];
        for (int i = 0; i < 64; i++) {
            fid[2 * i] = (float) (1000 * Math.exp(-i / 16.0) * Math.cos(i));
            fid[2 * i + 1] = (float) (1000 * Math.exp(-i / 16.0) * Math.sin(i));
        }
        OtherFloatAttribute data = new OtherFloatAttribute(TagFromName.SpectroscopyData);
        data.setValues(fid);
        list.put(data);
        write(list, file);
    }

    /**
     * A single voxel spectrum in the standard (enhanced) form of a Philips scanner: TE, TR and the
     * voxel size only in the sequences (0018,9114), (0018,9112) and (0018,9126).
     */
    static void writeEnhancedSpectrum(File file, String te, String tr, String[] voxelSize) throws Exception
    {
        AttributeList list = new AttributeList();
        common(list, "1.2.840.10008.5.1.4.1.1.4.2", "DOE^JANE", "PAT1", "19700101", "20240115", "Brain MRS", "1",
               4, "PRESS_35", "4", 1, "MR", "Philips Medical Systems");
        put(list, TagFromName.ImageType, "ORIGINAL\\PRIMARY\\SPECTROSCOPY\\NONE");
        list.put(sequence(TagFromName.MREchoSequence, new AttributeTag(0x0018, 0x9082), te));
        list.put(sequence(TagFromName.MRTimingAndRelatedParametersSequence, TagFromName.RepetitionTime, tr));
        list.put(sequence(TagFromName.VolumeLocalizationSequence, TagFromName.SlabThickness, voxelSize));
        OtherFloatAttribute data = new OtherFloatAttribute(TagFromName.SpectroscopyData);
        data.setValues(new float[256]);
        list.put(data);
        write(list, file);
    }

    /**
     * A sequence with one item per value, each item holding the attribute with that value.
     */
    private static SequenceAttribute sequence(AttributeTag sequenceTag, AttributeTag tag, String... values)
        throws DicomException
    {
        SequenceAttribute sequence = new SequenceAttribute(sequenceTag);
        for (String value : values) {
            AttributeList item = new AttributeList();
            put(item, tag, value);
            sequence.addItem(item);
        }
        return sequence;
    }

    private static void common(AttributeList list, String sopClass, String patient, String patientID, String birthDate,
                               String studyDate, String studyDescription, String studyKey, int seriesNumber,
                               String seriesDescription, String seriesKey, int instance, String modality,
                               String manufacturer) throws DicomException
    {
        put(list, TagFromName.SOPClassUID, sopClass);
        put(list, TagFromName.SOPInstanceUID, UID_ROOT + studyKey + "." + seriesKey + "." + seriesNumber + "." + instance);
        put(list, TagFromName.StudyDate, studyDate);
        put(list, TagFromName.SeriesDate, studyDate);
        put(list, TagFromName.StudyTime, "101500.000");
        put(list, TagFromName.Modality, modality);
        put(list, TagFromName.Manufacturer, manufacturer);
        put(list, TagFromName.StudyDescription, studyDescription);
        put(list, TagFromName.SeriesDescription, seriesDescription);
        put(list, TagFromName.PatientName, patient);
        put(list, TagFromName.PatientID, patientID);
        put(list, TagFromName.PatientBirthDate, birthDate);
        put(list, TagFromName.PatientSex, "O");
        put(list, TagFromName.ProtocolName, seriesDescription);
        put(list, TagFromName.StudyInstanceUID, UID_ROOT + studyKey);
        put(list, TagFromName.SeriesInstanceUID, UID_ROOT + studyKey + "." + seriesKey + "." + seriesNumber);
        put(list, TagFromName.StudyID, studyKey);
        put(list, TagFromName.SeriesNumber, "" + seriesNumber);
        put(list, TagFromName.InstanceNumber, "" + instance);
    }

    static void put(AttributeList list, AttributeTag tag, String value) throws DicomException
    {
        Attribute a = AttributeFactory.newAttribute(tag);
        for (String v : value.split("\\\\")) {
            a.addValue(v);
        }
        list.put(a);
    }

    static void write(AttributeList list, File file) throws Exception
    {
        FileMetaInformation.addFileMetaInformation(list, TransferSyntax.ExplicitVRLittleEndian, "ALSAVOTEST");
        list.write(file, TransferSyntax.ExplicitVRLittleEndian, true, true);
    }

    static void writeText(File file, int size) throws IOException
    {
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] text = new byte[size];
            Arrays.fill(text, (byte) 'x');
            out.write(text);
        }
    }

    /**
     * Writes the two-patient folder to the folder given as the argument.
     */
    public static void main(String[] args) throws Exception
    {
        writeTwoPatients(new File(args[0]));
    }
}
