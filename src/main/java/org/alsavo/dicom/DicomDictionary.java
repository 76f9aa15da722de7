package org.alsavo.dicom;

import java.util.Iterator;
import java.util.Properties;

import com.pixelmed.dicom.AttributeTag;

/**
 * The DICOM data dictionary as the decoder reads it: the key is the tag as eight upper case hex
 * digits (e.g. "00100010"), the value the two-character VR followed by the attribute name
 * (e.g. "PNPatient's Name"). The entries are taken from PixelMed's standard dictionary.
 */
public class DicomDictionary
{
    public Properties getDictionary()
    {
        com.pixelmed.dicom.DicomDictionary standard = com.pixelmed.dicom.DicomDictionary.StandardDictionary;
        Properties dictionary = new Properties();
        Iterator it = standard.getTagIterator();
        while (it.hasNext())
        {
            AttributeTag tag = (AttributeTag) it.next();
            byte[] vr = standard.getValueRepresentationFromTag(tag);
            String name = standard.getFullNameFromTag(tag);
            if (vr != null && vr.length == 2 && name != null)
            {
                dictionary.put(String.format("%04X%04X", tag.getGroup(), tag.getElement()),
                               new String(vr) + name);
            }
        }
        return dictionary;
    }
}
