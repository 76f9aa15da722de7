package org.alsavo.grid;

import org.alsavo.imagegraphicobjects.Point3D;

/**
 * A spatial saturation band: a slab of the given thickness centred on the plane through the
 * position with the given normal (patient coordinates, mm). The slab has no in-plane limit; its
 * eight corners p1..p8 (Cube3D order) span IN_PLANE_EXTENT mm on each side of the position, which
 * covers any head-sized field of view.
 */
public class SaturationBand {
	public static final double IN_PLANE_EXTENT = 500;

	public Point3D p1, p2, p3, p4, p5, p6, p7, p8;

	public SaturationBand(double thickness, double positionX, double positionY, double positionZ, double normalX, double normalY, double normalZ) {
		Point3D position = new Point3D(positionX, positionY, positionZ);
		Point3D normal = Point3D.normalize(new Point3D(normalX, normalY, normalZ));

		// Two in-plane axes perpendicular to the normal: the axis of the smallest normal component
		// crossed with the normal gives the first, the normal crossed with that the second.
		Point3D helper;
		double ax = Math.abs(normal.m_x1), ay = Math.abs(normal.m_x2), az = Math.abs(normal.m_x3);
		if (ax <= ay && ax <= az) {
			helper = new Point3D(1, 0, 0);
		} else if (ay <= az) {
			helper = new Point3D(0, 1, 0);
		} else {
			helper = new Point3D(0, 0, 1);
		}
		Point3D u = Point3D.normalize(Point3D.crossProduct(helper, normal));
		Point3D v = Point3D.normalize(Point3D.crossProduct(normal, u));

		double e = IN_PLANE_EXTENT, t = thickness / 2;
		p5 = Point3D.vectorCombination(u, v, normal, -e, -e, -t).translate(position);
		p6 = Point3D.vectorCombination(u, v, normal, e, -e, -t).translate(position);
		p1 = Point3D.vectorCombination(u, v, normal, -e, e, -t).translate(position);
		p2 = Point3D.vectorCombination(u, v, normal, e, e, -t).translate(position);
		p8 = Point3D.vectorCombination(u, v, normal, -e, -e, t).translate(position);
		p7 = Point3D.vectorCombination(u, v, normal, e, -e, t).translate(position);
		p4 = Point3D.vectorCombination(u, v, normal, -e, e, t).translate(position);
		p3 = Point3D.vectorCombination(u, v, normal, e, e, t).translate(position);
	}
}
