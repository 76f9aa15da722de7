package org.alsavo.grid;

import java.awt.Color;
import java.util.ArrayList;

import org.alsavo.geometricobjects.Cube3D;
import org.alsavo.imagegraphicobjects.Point3D;
import org.alsavo.view.ImageSlice;
import org.alsavo.view.ImageStack;

/**
 * The CSI grid in patient coordinates (mm): n1 x n2 x n3 voxels filling a field of view of
 * fov1 x fov2 x fov3 centred on the centre point, direction 1 along v1 (voxel index i, the
 * fastest in the data), 2 along v2 (j) and 3 along v3 (k). The direction vectors may come with
 * any length; only their direction is used. Voxel (i, j, k) covers
 * [-fov/2 + i * fov/n, -fov/2 + (i + 1) * fov/n] along each direction from the centre.
 * <p>
 * The grid also holds the excited volume (VOI) and the saturation bands, and classifies the
 * image pixels inside the excited volume into CSF, GM and WM by intensity intervals.
 */
public class CSIGrid {
	private Point3D m_center;
	private Point3D[] m_axes = new Point3D[3];
	private int[] m_n = new int[3];
	private double[] m_fov = new double[3];

	private Cube3D m_excitationVoxel;
	private ArrayList<Cube3D> m_saturationBands = new ArrayList<Cube3D>();

	private ImageStack m_imageStack;
	private int[] m_segmentationLimits;
	private Color m_gmOverlayColor = new Color(128, 128, 128, 128);
	private Color m_wmOverlayColor = new Color(255, 255, 255, 128);
	private Color m_csfOverlayColor = new Color(0, 0, 255, 128);
	private int m_csfPixels, m_gmPixels, m_wmPixels, m_totalPixels;

	public CSIGrid(Point3D c, Point3D v1, Point3D v2, Point3D v3, int n1, int n2, int n3, double fov1, double fov2, double fov3) {
		m_center = new Point3D(c);
		m_axes[0] = Point3D.normalize(new Point3D(v1));
		m_axes[1] = Point3D.normalize(new Point3D(v2));
		m_axes[2] = Point3D.normalize(new Point3D(v3));
		m_n = new int[] {n1, n2, n3};
		m_fov = new double[] {fov1, fov2, fov3};
	}

	/**
	 * Returns the voxel indices {i, j, k} that contain the point, or null when it lies outside the
	 * grid.
	 */
	public int[] getVoxelIndices(Point3D p) {
		Point3D d = p.subtractPoint(m_center);
		int[] index = new int[3];
		for (int a = 0; a < 3; a++) {
			double along = d.m_x1 * m_axes[a].m_x1 + d.m_x2 * m_axes[a].m_x2 + d.m_x3 * m_axes[a].m_x3;
			double f = (along + m_fov[a] / 2) / (m_fov[a] / m_n[a]);
			if (f < 0 || f >= m_n[a]) {
				return null;
			}
			index[a] = (int) Math.floor(f);
		}
		return index;
	}

	/**
	 * Returns the point at the fractions (f1, f2, f3) of voxel (i, j, k) along its three edges:
	 * (0.5, 0.5, 0.5) is its centre, 0 and 1 its corners.
	 */
	public Point3D getVoxelPoint(int i, int j, int k, double f1, double f2, double f3) {
		double[] along = {i + f1, j + f2, k + f3};
		Point3D p = new Point3D(m_center);
		for (int a = 0; a < 3; a++) {
			double d = -m_fov[a] / 2 + along[a] * m_fov[a] / m_n[a];
			p = new Point3D(p.m_x1 + d * m_axes[a].m_x1, p.m_x2 + d * m_axes[a].m_x2, p.m_x3 + d * m_axes[a].m_x3);
		}
		return p;
	}

	public int[] getDimensions() {
		return m_n.clone();
	}

	public Point3D getCenter() {
		return new Point3D(m_center);
	}

	public void setExcitationVoxel(Cube3D voi) {
		m_excitationVoxel = voi;
	}

	public boolean isInExcitedVolume(Point3D p) {
		return m_excitationVoxel != null && m_excitationVoxel.contains(p);
	}

	/**
	 * Returns the edge lengths (mm) of the excited volume along its three m_axes, or zeros when
	 * there is none.
	 */
	public double[] getDimsExcitedVolume() {
		return m_excitationVoxel == null ? new double[3] : m_excitationVoxel.getDimensions();
	}

	public void addSaturationBand(Point3D p1, Point3D p2, Point3D p3, Point3D p4, Point3D p5, Point3D p6, Point3D p7, Point3D p8) {
		m_saturationBands.add(new Cube3D(p1, p2, p3, p4, p5, p6, p7, p8));
	}

	public boolean isInSaturationBand(Point3D p) {
		for (Cube3D band : m_saturationBands) {
			if (band.contains(p)) {
				return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------ segmentation in the excited volume

	/**
	 * The images whose pixels are classified (set by the model when it computes the grid
	 * intersections).
	 */
	public void setImageStack(ImageStack stack) {
		m_imageStack = stack;
	}

	private float[] excitedVolumeRange() {
		float[] range = {Float.MAX_VALUE, -Float.MAX_VALUE};
		if (m_imageStack == null) {
			return range;
		}
		for (ImageSlice s : m_imageStack.getImages()) {
			for (int y = 0; y < s.height; y++) {
				for (int x = 0; x < s.width; x++) {
					if (isInExcitedVolume(s.getPatientCoordinates(x, y))) {
						range[0] = Math.min(range[0], s.getPixel(x, y));
						range[1] = Math.max(range[1], s.getPixel(x, y));
					}
				}
			}
		}
		return range;
	}

	public int getMaximumPixelIntensityOfExcitedVolumeAsInt() {
		return Math.round(excitedVolumeRange()[1]);
	}

	public int getMinimumPixelIntensityOfExcitedVolumeAsInt() {
		return Math.round(excitedVolumeRange()[0]);
	}

	/**
	 * Sets the intensity intervals [min, max] of CSF, GM and WM and counts the pixels of each
	 * class inside the excited volume, over the shown slice only or over all slices of the stack.
	 */
	public void prepareImageSegmentColorOverlayComputation(boolean currentSliceOnly, int minCSF, int maxCSF, int minGM, int maxGM, int minWM, int maxWM) {
		m_segmentationLimits = new int[] {minCSF, maxCSF, minGM, maxGM, minWM, maxWM};
		m_csfPixels = m_gmPixels = m_wmPixels = m_totalPixels = 0;
		if (m_imageStack == null) {
			return;
		}
		for (int sl = 0; sl < m_imageStack.size(); sl++) {
			if (currentSliceOnly && sl != m_imageStack.getCurrentSliceIndex()) {
				continue;
			}
			ImageSlice s = m_imageStack.get(sl);
			for (int y = 0; y < s.height; y++) {
				for (int x = 0; x < s.width; x++) {
					if (isInExcitedVolume(s.getPatientCoordinates(x, y))) {
						m_totalPixels++;
						int tissue = classify(s.getPixel(x, y));
						if (tissue == 0) {
							m_csfPixels++;
						} else if (tissue == 1) {
							m_gmPixels++;
						} else if (tissue == 2) {
							m_wmPixels++;
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the overlay colour of the class the intensity falls in (CSF, then GM, then WM are
	 * tried), or null when it is in none or no segmentation was prepared.
	 */
	public Color getSegmentationOverlayColor(float value) {
		switch (classify(value)) {
		case 0:
			return m_csfOverlayColor;
		case 1:
			return m_gmOverlayColor;
		case 2:
			return m_wmOverlayColor;
		default:
			return null;
		}
	}

	/**
	 * 0 for CSF, 1 for GM, 2 for WM, -1 for none.
	 */
	private int classify(float value) {
		if (m_segmentationLimits != null) {
			for (int t = 0; t < 3; t++) {
				if (value >= m_segmentationLimits[2 * t] && value <= m_segmentationLimits[2 * t + 1]) {
					return t;
				}
			}
		}
		return -1;
	}

	public boolean isSegmentationPrepared() {
		return m_segmentationLimits != null;
	}

	public int getNumberOfCSFPixelsInExcitedVolume() {
		return m_csfPixels;
	}

	public int getNumberOfGMPixelsInExcitedVolume() {
		return m_gmPixels;
	}

	public int getNumberOfWMPixelsInExcitedVolume() {
		return m_wmPixels;
	}

	public int getTotalNumberPixelsInExcitedVolume() {
		return m_totalPixels;
	}

	public void setSegmentationGMOverlayColor(Color c) {
		m_gmOverlayColor = c;
	}

	public void setSegmentationWMOverlayColor(Color c) {
		m_wmOverlayColor = c;
	}

	public void setSegmentationCSFOverlayColor(Color c) {
		m_csfOverlayColor = c;
	}
}
