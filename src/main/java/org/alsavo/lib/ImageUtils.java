package org.alsavo.lib;

import java.io.File;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.TagFromName;

/**
 * Image file helpers.
 */
public class ImageUtils
{
	/**
	 * Pixel width, pixel height and slice thickness in mm of an image file, read from the
	 * DICOM header (Pixel Spacing, Slice Thickness). Values that cannot be read stay 1.0.
	 * formatInfo is the file format from CustomFileDialog; every format is tried as DICOM.
	 */
	public static double[] getPixelDimensions(String fileName, Object formatInfo)
	{
		double[] dims = { 1.0, 1.0, 1.0 };
		try {
			AttributeList list = new AttributeList();
			list.read(new File(fileName));
			double[] spacing = Attribute.getDoubleValues(list, TagFromName.PixelSpacing);
			if (spacing != null && spacing.length >= 2) {
				// Pixel Spacing is row spacing \ column spacing
				dims[0] = spacing[1];
				dims[1] = spacing[0];
			}
			double thickness = Attribute.getSingleDoubleValueOrDefault(list, TagFromName.SliceThickness, 1.0);
			if (thickness > 0)
				dims[2] = thickness;
		} catch (Exception e) {
			System.out.println("No pixel dimensions in " + fileName + " (" + formatInfo + "), using 1 mm");
		}
		return dims;
	}
}
