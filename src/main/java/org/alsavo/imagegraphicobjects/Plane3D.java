package org.alsavo.imagegraphicobjects;

import java.awt.Point;

/**
 * The plane of an image slice in patient coordinates: the position of the first
 * (top-left) pixel and the unit direction vectors of the rows and columns (DICOM Image
 * Position / Image Orientation). With the matrix sizes and the field of view it also maps
 * a point in space to its pixel in the slice.
 */
public class Plane3D
{
	public Plane3D(Point3D origin, Point3D rowDirection, Point3D columnDirection)
	{
		m_origin = origin;
		m_rowDir = rowDirection;
		m_colDir = columnDirection;
		// normal = row x column, normalised
		double nx = m_rowDir.m_x2 * m_colDir.m_x3 - m_rowDir.m_x3 * m_colDir.m_x2;
		double ny = m_rowDir.m_x3 * m_colDir.m_x1 - m_rowDir.m_x1 * m_colDir.m_x3;
		double nz = m_rowDir.m_x1 * m_colDir.m_x2 - m_rowDir.m_x2 * m_colDir.m_x1;
		double len = Math.sqrt(nx * nx + ny * ny + nz * nz);
		if (len == 0)
			len = 1;
		m_normal = new Point3D(nx / len, ny / len, nz / len);
	}

	/**
	 * initial/current points are the matrix sizes before and after any change of the
	 * matrix (a changed matrix keeps its centre); fovX/fovY belong to the initial matrix.
	 */
	public Plane3D(Point3D origin, Point3D rowDirection, Point3D columnDirection, int initialPointsX,
		int initialPointsY, int currentPointsX, int currentPointsY, double fovX, double fovY, float sliceThickness)
	{
		this(origin, rowDirection, columnDirection);
		m_initialPointsX = initialPointsX;
		m_initialPointsY = initialPointsY;
		m_currentPointsX = currentPointsX;
		m_currentPointsY = currentPointsY;
		m_fovX = fovX;
		m_fovY = fovY;
		m_sliceThickness = sliceThickness;
	}

	/** Distance of p from the plane (always positive). */
	public double getDistanceToPlane(Point3D p)
	{
		return Math.abs(dot(p, m_normal) - dot(m_origin, m_normal));
	}

	/**
	 * Pixel (column, row) of the current matrix closest to p projected onto the plane, or
	 * null if the plane has no matrix geometry or the pixel lies outside the image.
	 */
	public Point computeClosestPoint2D(Point3D p)
	{
		if (m_initialPointsX <= 0 || m_initialPointsY <= 0 || m_fovX <= 0 || m_fovY <= 0)
			return null;
		Point3D d = new Point3D(p.m_x1 - m_origin.m_x1, p.m_x2 - m_origin.m_x2, p.m_x3 - m_origin.m_x3);
		double pixelWidth = m_fovX / m_initialPointsX;
		double pixelHeight = m_fovY / m_initialPointsY;
		int col = (int) Math.round(dot(d, m_rowDir) / pixelWidth) + (m_currentPointsX - m_initialPointsX) / 2;
		int row = (int) Math.round(dot(d, m_colDir) / pixelHeight) + (m_currentPointsY - m_initialPointsY) / 2;
		if (col < 0 || row < 0 || col >= m_currentPointsX || row >= m_currentPointsY)
			return null;
		return new Point(col, row);
	}

	public double getSliceThickness()
	{
		return m_sliceThickness;
	}

	private static double dot(Point3D a, Point3D b)
	{
		return a.m_x1 * b.m_x1 + a.m_x2 * b.m_x2 + a.m_x3 * b.m_x3;
	}

	private final Point3D m_origin, m_rowDir, m_colDir, m_normal;
	private int m_initialPointsX, m_initialPointsY, m_currentPointsX, m_currentPointsY;
	private double m_fovX, m_fovY;
	private float m_sliceThickness;
}
