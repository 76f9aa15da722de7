package org.alsavo.view;

import org.alsavo.imagegraphicobjects.Point3D;

/**
 * What a localizer shows: its image (if any) and the orientation of the image plane, taken from
 * the largest component of the plane normal (x: sagittal, y: coronal, z: transversal).
 */
public class ImageInfo {

	public enum Orientation {TRANS, COR, SAG}

	private Orientation orientation;
	private ImageSlice image;

	public ImageInfo(Orientation orientation) {
		this.orientation = orientation;
	}

	public ImageInfo(ImageSlice image) {
		this.image = image;
		this.orientation = getOrientation(image.getNormal());
	}

	public static Orientation getOrientation(Point3D normal) {
		double x = Math.abs(normal.m_x1), y = Math.abs(normal.m_x2), z = Math.abs(normal.m_x3);
		if (z >= x && z >= y) {
			return Orientation.TRANS;
		}
		return (y >= x) ? Orientation.COR : Orientation.SAG;
	}

	public Orientation getOrientation() {
		return orientation;
	}

	/**
	 * Returns the image, or null for a blank localizer.
	 */
	public ImageSlice getImage() {
		return image;
	}
}
