/*
 * Writes a synthetic axial MR series with PixelMed into a folder, one DICOM file per image, and
 * returns the file paths in image order. Each image gets its header from a table of hex tag
 * strings and values, stored through TestDicomFolder.put. Its pixels come from the same background
 * and square formulas that are exposed publicly. File meta information is then added and the file
 * is written in explicit VR little endian. main writes five images and opens them in the viewer
 * frame.
 */
package org.alsavo.dicom;

import java.io.File;
import java.util.LinkedList;

import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.AttributeTag;
import com.pixelmed.dicom.FileMetaInformation;
import com.pixelmed.dicom.OtherWordAttribute;
import com.pixelmed.dicom.TagFromName;
import com.pixelmed.dicom.TransferSyntax;

/**
 * Writes a small axial MR series with known pixel values for the viewer tests: 64 x 64
 * pixels of 1 x 1 mm, 5 mm slices at z = 0, 5, 10, ... Image i has a background ramp
 * 100 * (i + 1) + 2 * x and a square of 16 x 16 pixels (x and y 16..31) with the value
 * 1000 + 10 * i.
 */
public class SyntheticMRSeries
{
	public static final int SIZE = 64;
	public static final int SQUARE_FROM = 16, SQUARE_TO = 31;

	/**
	 * Example: image 2 at x = 10 gives 100 * 3 + 20 = 320; the ramp rises by 2 per column and does
	 * not depend on y.
	 */
	public static int background(int image, int x) { return 100 * (image + 1) + 2 * x; }
	public static int square(int image) { return 1000 + 10 * image; }

	public static LinkedList<String> write(File folder, int numberOfImages) throws Exception
	{
		folder.mkdirs();
		LinkedList<String> files = new LinkedList<String>();
		// The series UID extends the study UID, and each image's instance UID extends the series
		// UID with i + 1, so image 0 ends in ".2.1".
		String study = "1.2.826.0.1.3680043.2.1125.1.1", series = study + ".2";
		for (int i = 0; i < numberOfImages; i++) {
			AttributeList list = new AttributeList();
			// Multiple values are separated by a backslash, which put splits on. The only values
			// that change with i are i + 1 (also in the instance UID) and 5 * i, the z of the
			// class comment.
			String[][] values = { { "00080016", "1.2.840.10008.5.1.4.1.1.4" }, { "00080018", series + "." + (i + 1) },
				{ "0020000D", study }, { "0020000E", series }, { "00100010", "Phantom^Test" }, { "00100020", "PH001" },
				{ "00100030", "19700101" }, { "00100040", "O" }, { "00080020", "20260101" }, { "00080030", "120000" },
				{ "00080021", "20260101" }, { "00080031", "120000" }, { "00080060", "MR" }, { "00080070", "SIEMENS" },
				{ "00200010", "1" }, { "00080050", "ACC1" }, { "00200011", "3" }, { "00200013", "" + (i + 1) },
				{ "0008103E", "t1_phantom" }, { "00181030", "t1_phantom" }, { "00180081", "10" }, { "00180080", "500" },
				{ "00180050", "5" }, { "00280030", "1\\1" }, { "00200032", "0\\0\\" + (5 * i) },
				{ "00200037", "1\\0\\0\\0\\1\\0" }, { "00201041", "" + (5 * i) }, { "00280010", "" + SIZE },
				{ "00280011", "" + SIZE }, { "00280002", "1" }, { "00280004", "MONOCHROME2" }, { "00280100", "16" },
				{ "00280101", "16" }, { "00280102", "15" }, { "00280103", "0" } };
			// The first four hex digits are parsed as the group and the last four as the element.
			for (String[] v : values)
				TestDicomFolder.put(list, new AttributeTag(Integer.parseInt(v[0].substring(0, 4), 16),
					Integer.parseInt(v[0].substring(4), 16)), v[1]);
			// Row-major layout: pixel (x, y) sits at y * SIZE + x.
			short[] pixels = new short[SIZE * SIZE];
			for (int y = 0; y < SIZE; y++)
				for (int x = 0; x < SIZE; x++) {
					// Both bounds are inclusive, so 16..31 spans 16 pixels per side.
					boolean in = x >= SQUARE_FROM && x <= SQUARE_TO && y >= SQUARE_FROM && y <= SQUARE_TO;
					// The short cast keeps the low 16 bits, which the unsigned 16-bit pixel format
					// reads back as 0..65535.
					pixels[y * SIZE + x] = (short) (in ? square(i) : background(i, x));
				}
			OtherWordAttribute pd = new OtherWordAttribute(TagFromName.PixelData);
			pd.setValues(pixels);
			list.put(pd);
			// The meta information has to be in the list before writing, and it uses the same
			// transfer syntax as the write call.
			FileMetaInformation.addFileMetaInformation(list, TransferSyntax.ExplicitVRLittleEndian, "ALSAVOTEST");
			// Names are numbered from 1 and zero-padded to four digits, so sorting the names
			// follows image order up to 9999 images.
			File f = new File(folder, String.format("IM%04d.dcm", i + 1));
			list.write(f, TransferSyntax.ExplicitVRLittleEndian, true, true);
			files.add(f.getPath());
		}
		return files;
	}

	/** Writes the series to the folder given as argument and opens it in the viewer frame. */
	public static void main(String[] args) throws Exception
	{
		// args[0] must be given, or this throws.
		LinkedList<String> files = write(new File(args[0]), 5);
		javax.swing.SwingUtilities.invokeLater(() -> new MultiDicomSliceViewFrame(null, files));
	}
}
