package org.alsavo.geometricobjects;

import org.alsavo.imagegraphicobjects.Point3D;

/**
 * A box (parallelepiped) in patient coordinates given by its eight corners, in the order the
 * callers build them from a centre and three axes: p5 (-,-,-), p6 (+,-,-), p1 (-,+,-),
 * p2 (+,+,-), p8 (-,-,+), p7 (+,-,+), p4 (-,+,+), p3 (+,+,+). Used for the excited volume (VOI)
 * and the saturation bands.
 */
public class Cube3D {
	public Point3D p1, p2, p3, p4, p5, p6, p7, p8;

	public Cube3D(Point3D p1, Point3D p2, Point3D p3, Point3D p4, Point3D p5, Point3D p6, Point3D p7, Point3D p8) {
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
		this.p4 = p4;
		this.p5 = p5;
		this.p6 = p6;
		this.p7 = p7;
		this.p8 = p8;
	}

	/**
	 * Returns true when the point lies inside the box or on its surface: its offset from p5,
	 * projected on each of the edges p5-p6, p5-p1 and p5-p8, lies between 0 and the edge length.
	 */
	public boolean contains(Point3D p) {
		double[] d = {p.m_x1 - p5.m_x1, p.m_x2 - p5.m_x2, p.m_x3 - p5.m_x3};
		Point3D[] ends = {p6, p1, p8};
		for (Point3D end : ends) {
			double[] e = {end.m_x1 - p5.m_x1, end.m_x2 - p5.m_x2, end.m_x3 - p5.m_x3};
			double ee = e[0] * e[0] + e[1] * e[1] + e[2] * e[2];
			double f = (d[0] * e[0] + d[1] * e[1] + d[2] * e[2]) / ee;
			if (ee == 0 || f < -1E-9 || f > 1 + 1E-9) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the edge lengths along p5-p6, p5-p1 and p5-p8.
	 */
	public double[] getDimensions() {
		return new double[] {p6.subtractPoint(p5).length(), p1.subtractPoint(p5).length(), p8.subtractPoint(p5).length()};
	}

	public Point3D getCenter() {
		return new Point3D((p5.m_x1 + p3.m_x1) / 2, (p5.m_x2 + p3.m_x2) / 2, (p5.m_x3 + p3.m_x3) / 2);
	}
}
