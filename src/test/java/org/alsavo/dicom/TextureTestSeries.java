/*
 * Writes a square MR image series for texture tests into a folder and returns that folder. For
 * each image it first builds a pixel array: columns alternate LOW and HIGH in the left half and
 * hold FLAT in the right half. It then adds k * step and optional seeded noise. Header attributes
 * go through TestDicomFolder.put, file meta information is added, and the image is written in
 * explicit VR little endian. A single Random instance serves all images in order, so identical
 * arguments give identical files.
 */
package org.alsavo.dicom;

import java.io.File;
import java.util.Random;

import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.FileMetaInformation;
import com.pixelmed.dicom.OtherWordAttribute;
import com.pixelmed.dicom.TagFromName;
import com.pixelmed.dicom.TransferSyntax;

/**
 * Writes an MR image series of square images for the texture tests: in the left half the
 * columns alternate LOW / HIGH (vertical stripes), the right half is a flat FLAT; image k adds
 * k * step to every pixel (a time series), and each pixel gets a seeded random noise of
 * 0..noise-1 (0 = the exact pattern).
 */
public class TextureTestSeries
{
    /**
     * Stripe values for the left half: even columns get LOW and odd columns get HIGH.
     */
    public static final int LOW = 100;
    public static final int HIGH = 1000;
    /**
     * Value of every pixel in the right half before step and noise are added.
     */
    public static final int FLAT = 500;

    public static File write(File dir, String patientID, int numberOfImages, int size, int step, int noise) throws Exception
    {
        dir.mkdirs();
        // The seed depends only on numberOfImages + size (4 and 64 give 68). The noise therefore
        // repeats between runs with the same arguments but differs from image to image, since
        // every image draws from the same generator.
        Random random = new Random(numberOfImages + size);
        // The series UID is built from the patient ID's hash, so writing the same ID twice reuses
        // the same UIDs.
        String series = TestDicomFolder.UID_ROOT + "9." + patientID.hashCode();
        for (int k = 0; k < numberOfImages; k++) {
            short[] pixels = new short[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // x < size / 2 selects the left half; with an odd size the middle column falls
                    // in the flat half. With size 64, x = 11 gives HIGH and x = 48 gives FLAT.
                    int v = x < size / 2 ? (x % 2 == 0 ? LOW : HIGH) : FLAT;
                    // Example: k = 3, step = 100, x = 0, no noise gives 100 + 300 = 400. With
                    // noise 0 no number is drawn, so the generator is not advanced.
                    pixels[y * size + x] = (short) (v + k * step + (noise > 0 ? random.nextInt(noise) : 0));
                }
            }
            AttributeList list = new AttributeList();
            TestDicomFolder.put(list, TagFromName.SOPClassUID, "1.2.840.10008.5.1.4.1.1.4");
            // Instance UIDs end in k + 1, and the study UID is the series UID plus ".0".
            TestDicomFolder.put(list, TagFromName.SOPInstanceUID, series + "." + (k + 1));
            TestDicomFolder.put(list, TagFromName.StudyInstanceUID, series + ".0");
            TestDicomFolder.put(list, TagFromName.SeriesInstanceUID, series);
            TestDicomFolder.put(list, TagFromName.Modality, "MR");
            TestDicomFolder.put(list, TagFromName.PatientName, "TEXTURE^" + patientID);
            TestDicomFolder.put(list, TagFromName.PatientID, patientID);
            TestDicomFolder.put(list, TagFromName.PatientBirthDate, "19700101");
            TestDicomFolder.put(list, TagFromName.PatientAge, "050Y");
            TestDicomFolder.put(list, TagFromName.StudyDate, "20240101");
            TestDicomFolder.put(list, TagFromName.StudyDescription, "Brain");
            TestDicomFolder.put(list, TagFromName.AcquisitionDate, "20240101");
            TestDicomFolder.put(list, TagFromName.AcquisitionTime, "120000");
            TestDicomFolder.put(list, TagFromName.SeriesNumber, "7");
            TestDicomFolder.put(list, TagFromName.SeriesDescription, "t1_texture");
            TestDicomFolder.put(list, TagFromName.InstanceNumber, "" + (k + 1));
            // Slice location and the z of the position are both 5 * k, which matches the thickness
            // and spacing of 5.
            TestDicomFolder.put(list, TagFromName.SliceLocation, "" + 5 * k);
            TestDicomFolder.put(list, TagFromName.SliceThickness, "5");
            TestDicomFolder.put(list, TagFromName.SpacingBetweenSlices, "5");
            TestDicomFolder.put(list, TagFromName.PixelSpacing, "1\\1");
            TestDicomFolder.put(list, TagFromName.ImagePositionPatient, "0\\0\\" + 5 * k);
            TestDicomFolder.put(list, TagFromName.ImageOrientationPatient, "1\\0\\0\\0\\1\\0");
            TestDicomFolder.put(list, TagFromName.EchoTime, "10");
            TestDicomFolder.put(list, TagFromName.RepetitionTime, "500");
            TestDicomFolder.put(list, TagFromName.SamplesPerPixel, "1");
            TestDicomFolder.put(list, TagFromName.PhotometricInterpretation, "MONOCHROME2");
            TestDicomFolder.put(list, TagFromName.Rows, "" + size);
            TestDicomFolder.put(list, TagFromName.Columns, "" + size);
            TestDicomFolder.put(list, TagFromName.BitsAllocated, "16");
            TestDicomFolder.put(list, TagFromName.BitsStored, "12");
            TestDicomFolder.put(list, TagFromName.HighBit, "11");
            TestDicomFolder.put(list, TagFromName.PixelRepresentation, "0");
            OtherWordAttribute pixelData = new OtherWordAttribute(TagFromName.PixelData);
            pixelData.setValues(pixels);
            list.put(pixelData);
            // The meta information must be added before write, with the same transfer syntax.
            FileMetaInformation.addFileMetaInformation(list, TransferSyntax.ExplicitVRLittleEndian, "ALSAVOTEST");
            // File names count from IM0000, while the instance number above counts from 1.
            list.write(new File(dir, String.format("IM%04d.dcm", k)), TransferSyntax.ExplicitVRLittleEndian, true, true);
        }
        return dir;
    }

    /**
     * Writes a series of 4 images of 64 x 64 pixels to the folder given as the argument.
     */
    public static void main(String[] args) throws Exception
    {
        // With step 0 and noise 0, all four images hold exactly the same stripe pattern.
        write(new File(args[0]), "P1", 4, 64, 0, 0);
    }
}
