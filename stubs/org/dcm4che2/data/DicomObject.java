/*
 * Stand-in for org.dcm4che2.data.DicomObject of dcm4che2 (dcm4che-core 2.0.x), which no registry
 * reachable here serves. It holds only the members the program calls (getString, getDouble,
 * contains, getBytes) with dcm4che2's meaning, and hands the data on to PixelMed
 * (Debian libpixelmed-java): it wraps a com.pixelmed.dicom.AttributeList. In dcm4che2 this type is
 * an interface; here it is a class, and its constructor and getAttributeList() are not dcm4che2
 * API: they are how org.alsavo.io.dicom.DicomHandler and the DicomOutputStream stand-in reach the
 * PixelMed list.
 */
package org.dcm4che2.data;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.AttributeTag;
import com.pixelmed.dicom.DicomException;

public class DicomObject {

    private final AttributeList m_list;

    public DicomObject(AttributeList list) {
        m_list = list;
    }

    public AttributeList getAttributeList() {
        return m_list;
    }

    private Attribute get(int tag) {
        return m_list.get(new AttributeTag(tag >>> 16, tag & 0xFFFF));
    }

    /**
     * Whether the data set holds the attribute, with or without a value.
     */
    public boolean contains(int tag) {
        return get(tag) != null;
    }

    /**
     * The first value of the attribute without its padding, or null when the attribute is absent
     * or empty.
     */
    public String getString(int tag) {
        Attribute a = get(tag);
        if (a == null) {
            return null;
        }
        try {
            String[] values = a.getStringValues();
            if (values == null || values.length == 0) {
                return null;
            }
            return values[0].trim();
        } catch (DicomException e) {
            return null;
        }
    }

    /**
     * The first value of the attribute as a double, 0 when the attribute is absent or empty.
     */
    public double getDouble(int tag) {
        Attribute a = get(tag);
        if (a == null || a.getVM() == 0) {
            return 0;
        }
        try {
            double[] values = a.getDoubleValues();
            return (values == null || values.length == 0) ? 0 : values[0];
        } catch (DicomException e) {
            return 0;
        }
    }

    /**
     * The value bytes of the attribute in little endian order, or null when it is absent.
     */
    public byte[] getBytes(int tag) {
        Attribute a = get(tag);
        if (a == null) {
            return null;
        }
        try {
            return a.getByteValues(false);
        } catch (DicomException e) {
            return null;
        }
    }
}
