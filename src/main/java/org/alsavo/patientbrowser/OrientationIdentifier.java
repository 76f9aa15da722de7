package org.alsavo.patientbrowser;

import org.alsavo.imagegraphicobjects.Point3D;

/***
 * This class is used to determine the correct image orientation of a DICOM object. The orientation (ND, TRA, SAG, COR) are calculated using two vectors and the cross product of these vectors.
 */
public class OrientationIdentifier {
    /*orientations:*/
    public static final int ND = 0;
    public static final int TRA = 1;
    public static final int SAG = 2;
    public static final int COR = 3;

    /**
     * vects holds six backslash-separated numbers. The first three and the last three form the two
     * vectors whose cross product is the normal. The component that is strictly largest in
     * magnitude decides the orientation.
     */
    public static int getOrientation(String vects) {
        try {
            Point3D axis = Point3D.crossProduct(new Point3D(Double.parseDouble(vects.split("\\\\")[0]), Double.parseDouble(vects.split("\\\\")[1]), Double.parseDouble(vects.split("\\\\")[2])), new Point3D(Double.parseDouble(vects.split("\\\\")[3]), Double.parseDouble(vects.split("\\\\")[4]), Double.parseDouble(vects.split("\\\\")[5])));
            if ((Math.abs(axis.m_x1) > Math.abs(axis.m_x2)) && (Math.abs(axis.m_x1) > Math.abs(axis.m_x3))) return TRA;
            if ((Math.abs(axis.m_x2) > Math.abs(axis.m_x1)) && (Math.abs(axis.m_x2) > Math.abs(axis.m_x3))) return SAG;
            if ((Math.abs(axis.m_x3) > Math.abs(axis.m_x2)) && (Math.abs(axis.m_x3) > Math.abs(axis.m_x1))) return COR;

        } catch (Exception e) {
            // A null value, fewer than six values or a non-numeric value all give ND. So does a
            // tie between the largest components.
            return ND;
        }
        return ND;
    }
}
