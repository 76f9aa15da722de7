package org.alsavo.view;

/**
 * One image of an image stack: its pixel values (row by row, width fastest) and its geometry.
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
	/** Window centre and width from the file; a width of 0 means none was given. */
	public float windowCenter;
	public float windowWidth;
	public String file;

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
