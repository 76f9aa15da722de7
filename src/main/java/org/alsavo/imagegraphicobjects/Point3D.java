package org.alsavo.imagegraphicobjects;

/**
 * A point or vector in patient space with the components m_x1, m_x2 and m_x3 (x, y, z in mm).
 * <pre>
 * in place, returning this : translate, normalize, scalarMultiply (void)
 * new point                : addPoint, subtractPoint, scalarMultiplication and the static methods
 * </pre>
 */
public class Point3D {
    public double m_x1 = 0.0;
    public double m_x2 = 0.0;
    public double m_x3 = 0.0;

    public Point3D() {
    }

    public Point3D(double x1, double x2, double x3) {
        m_x1 = x1;
        m_x2 = x2;
        m_x3 = x3;
    }

    public Point3D(Point3D p) {
        m_x1 = p.m_x1;
        m_x2 = p.m_x2;
        m_x3 = p.m_x3;
    }

    public double length() {
        return Math.sqrt(m_x1 * m_x1 + m_x2 * m_x2 + m_x3 * m_x3);
    }

    /**
     * Returns the sum of this point and p as a new point.
     */
    public Point3D addPoint(Point3D p) {
        return new Point3D(m_x1 + p.m_x1, m_x2 + p.m_x2, m_x3 + p.m_x3);
    }

    /**
     * Returns this point minus p as a new point.
     */
    public Point3D subtractPoint(Point3D p) {
        return new Point3D(m_x1 - p.m_x1, m_x2 - p.m_x2, m_x3 - p.m_x3);
    }

    /**
     * Moves this point by the vector p and returns it.
     */
    public Point3D translate(Point3D p) {
        m_x1 += p.m_x1;
        m_x2 += p.m_x2;
        m_x3 += p.m_x3;
        return this;
    }

    /**
     * Scales this vector to length 1 and returns it. A zero vector stays as it is.
     */
    public Point3D normalize() {
        double l = length();
        if (l != 0.0) {
            m_x1 /= l;
            m_x2 /= l;
            m_x3 /= l;
        }
        return this;
    }

    public static Point3D normalize(Point3D p) {
        return new Point3D(p).normalize();
    }

    public void scalarMultiply(double f) {
        m_x1 *= f;
        m_x2 *= f;
        m_x3 *= f;
    }

    public Point3D scalarMultiplication(double f) {
        return new Point3D(m_x1 * f, m_x2 * f, m_x3 * f);
    }

    public static Point3D crossProduct(Point3D a, Point3D b) {
        return new Point3D(a.m_x2 * b.m_x3 - a.m_x3 * b.m_x2,
                a.m_x3 * b.m_x1 - a.m_x1 * b.m_x3,
                a.m_x1 * b.m_x2 - a.m_x2 * b.m_x1);
    }

    /**
     * Returns f1*v1 + f2*v2 + f3*v3.
     */
    public static Point3D vectorCombination(Point3D v1, Point3D v2, Point3D v3, double f1, double f2, double f3) {
        return new Point3D(f1 * v1.m_x1 + f2 * v2.m_x1 + f3 * v3.m_x1,
                f1 * v1.m_x2 + f2 * v2.m_x2 + f3 * v3.m_x2,
                f1 * v1.m_x3 + f2 * v2.m_x3 + f3 * v3.m_x3);
    }

    /**
     * Rotates v about the axis by angle (radians, right-handed) with Rodrigues' formula:
     * v cos(a) + (k x v) sin(a) + k (k.v)(1 - cos(a)), k being the normalised axis.
     */
    public static Point3D rotate3D(Point3D v, Point3D axis, double angle) {
        Point3D k = normalize(axis);
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        double kv = k.m_x1 * v.m_x1 + k.m_x2 * v.m_x2 + k.m_x3 * v.m_x3;
        Point3D kxv = crossProduct(k, v);
        return new Point3D(v.m_x1 * c + kxv.m_x1 * s + k.m_x1 * kv * (1.0 - c),
                v.m_x2 * c + kxv.m_x2 * s + k.m_x2 * kv * (1.0 - c),
                v.m_x3 * c + kxv.m_x3 * s + k.m_x3 * kv * (1.0 - c));
    }
}
