package org.alsavo.view;

import org.alsavo.imagegraphicobjects.Point3D;

/**
 * One image of an image stack: its pixel values (row by row, width fastest) and its geometry in
 * patient coordinates as the DICOM image plane gives it.
 */
public class ImageSlice {
	public float[] pixels;
	public int width;
	public int height;
	/** Column spacing in mm (second value of DICOM Pixel Spacing). */
	public float pixelSpacingX;
	/** Row spacing in mm (first value of DICOM Pixel Spacing). */
	public float pixelSpacingY;
	public float sliceThickness;
	/** Centre of the first (top left) pixel, DICOM Image Position (Patient). */
	public Point3D imagePosition = new Point3D();
	/** Direction of increasing column index (first three values of Image Orientation). */
	public Point3D imageOrientationX = new Point3D(1, 0, 0);
	/** Direction of increasing row index (last three values of Image Orientation). */
	public Point3D imageOrientationY = new Point3D(0, 1, 0);
	/** Window centre and width from the file; a width of 0 means none was given. */
	public float windowCenter;
	public float windowWidth;
	public String file;
	public String sopInstanceUID;

	public ImageSlice(float[] pixels, int width, int height, float pixelSpacingX, float pixelSpacingY, float sliceThickness) {
		this.pixels = pixels;
		this.width = width;
		this.height = height;
		this.pixelSpacingX = pixelSpacingX;
		this.pixelSpacingY = pixelSpacingY;
		this.sliceThickness = sliceThickness;
	}

	public float getPixel(int x, int y) {
		return pixels[y * width + x];
	}

	/**
	 * Returns the patient coordinates of the centre of pixel (x, y) (column x, row y):
	 * position + x * spacingX * orientationX + y * spacingY * orientationY.
	 */
	public Point3D getPatientCoordinates(double x, double y) {
		Point3D ox = Point3D.normalize(imageOrientationX);
		Point3D oy = Point3D.normalize(imageOrientationY);
		return Point3D.vectorCombination(ox, oy, new Point3D(), x * pixelSpacingX, y * pixelSpacingY, 0).translate(imagePosition);
	}

	/**
	 * Returns the unit normal of the image plane, orientationX x orientationY.
	 */
	public Point3D getNormal() {
		return Point3D.normalize(Point3D.crossProduct(imageOrientationX, imageOrientationY));
	}

	public float getMinimum() {
		float min = Float.MAX_VALUE;
		for (float p : pixels) {
			min = Math.min(min, p);
		}
		return min;
	}

	public float getMaximum() {
		float max = -Float.MAX_VALUE;
		for (float p : pixels) {
			max = Math.max(max, p);
		}
		return max;
	}
}
