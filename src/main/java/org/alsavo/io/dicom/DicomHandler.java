package org.alsavo.io.dicom;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.AttributeTag;
import com.pixelmed.dicom.DicomException;
import com.pixelmed.dicom.FloatDoubleAttribute;
import com.pixelmed.dicom.FloatSingleAttribute;
import com.pixelmed.dicom.SequenceAttribute;
import com.pixelmed.dicom.TagFromName;
import com.pixelmed.dicom.ValueRepresentation;

import org.dcm4che2.data.DicomObject;
import org.alsavo.dicom.DicomDecoder;
import org.alsavo.dicom.DicomFileSiemensSpecificData;

/**
 * Reads DICOM files into a DicomObject (all attributes, pixel data included) and answers the
 * questions the program asks of them: the patient, study and series attributes, a DicomHeader of
 * all attributes by key, and the Siemens ASCCONV parameters of the CSA header (0029,1120).
 * All methods are static.
 */
public class DicomHandler
{
    /**
     * Length of the DICOM Part 10 preamble that precedes the "DICM" marker.
     */
    private static final int PREAMBLE_LENGTH = 128;

    private static final int CSA_SERIES_HEADER_INFO = 0x00291120;

    /**
     * Whether the file is a DICOM Part 10 file, i.e. holds "DICM" after its 128-byte preamble.
     */
    public static boolean isDicom(File file)
    {
        byte[] buf = new byte[PREAMBLE_LENGTH + 4];
        try (InputStream in = new FileInputStream(file))
        {
            int read = 0;
            while (read < buf.length)
            {
                int n = in.read(buf, read, buf.length - read);
                if (n == -1)
                {
                    return false;
                }
                read += n;
            }
        }
        catch (IOException e)
        {
            return false;
        }
        return buf[PREAMBLE_LENGTH] == 'D' && buf[PREAMBLE_LENGTH + 1] == 'I'
            && buf[PREAMBLE_LENGTH + 2] == 'C' && buf[PREAMBLE_LENGTH + 3] == 'M';
    }

    public static boolean isDicom(String fileName)
    {
        return isDicom(new File(fileName));
    }

    /**
     * Reads the whole file, compressed pixel data as it is stored (not decompressed), so the
     * object can be written back unchanged. Returns null when it cannot be read as DICOM.
     */
    public static DicomObject getDicomObject(String fileName)
    {
        AttributeList list = new AttributeList();
        list.setDecompressPixelData(false);
        try
        {
            list.read(fileName);
        }
        catch (IOException | DicomException e)
        {
            System.out.println("DicomHandler : cannot read " + fileName + " : " + e.getMessage());
            return null;
        }
        // PixelMed logs a first attribute it cannot read (as in a text file) and gives an empty list
        return list.isEmpty() ? null : new DicomObject(list);
    }

    /**
     * All attributes of the object by key (see DicomHeader). Binary attributes (OB, OW, OF, OD,
     * OL, UN) give their bytes in ValueByte, sequences give an entry without a value, all others
     * their values joined by a backslash.
     */
    public static DicomHeader getHeader(DicomObject obj)
    {
        DicomHeader header = new DicomHeader();
        addAttributes(obj.getAttributeList(), "", header);
        return header;
    }

    private static void addAttributes(AttributeList list, String prefix, DicomHeader header)
    {
        for (Attribute a : list.values())
        {
            String key = tagKey(a.getTag());
            byte[] vr = a.getVR();
            if (a instanceof SequenceAttribute)
            {
                header.put(prefix + key, new DicomHeaderLine(null, null));
                SequenceAttribute sequence = (SequenceAttribute) a;
                for (int i = 0; i < sequence.getNumberOfItems(); i++)
                {
                    AttributeList itemList = sequence.getItem(i).getAttributeList();
                    addAttributes(itemList, key + "[" + i + "]->", header);
                    if (i == 0)
                    {
                        addAttributes(itemList, key + "->", header);
                    }
                }
            }
            else if (ValueRepresentation.isOtherByteVR(vr) || ValueRepresentation.isOtherWordVR(vr)
                     || ValueRepresentation.isOtherFloatVR(vr) || ValueRepresentation.isOtherDoubleVR(vr)
                     || ValueRepresentation.isOtherLongVR(vr) || ValueRepresentation.isUnknownVR(vr))
            {
                byte[] bytes = null;
                try
                {
                    bytes = a.getByteValues(false);
                }
                catch (DicomException e)
                {
                    System.out.println("DicomHandler : no bytes for " + key + " : " + e.getMessage());
                }
                header.put(prefix + key, new DicomHeaderLine(null, bytes));
            }
            else if ((a instanceof FloatDoubleAttribute || a instanceof FloatSingleAttribute) && a.getVM() > 0)
            {
                header.put(prefix + key, new DicomHeaderLine(floatingPointValues(a), null));
            }
            else
            {
                header.put(prefix + key, new DicomHeaderLine(Attribute.getDelimitedStringValuesOrNull(a), null));
            }
        }
    }

    /**
     * The values of an FD or FL attribute with every digit they hold, joined by a backslash
     * (PixelMed's own strings of them keep about four significant digits: 127.74 gives 127.7).
     */
    private static String floatingPointValues(Attribute a)
    {
        StringBuilder values = new StringBuilder();
        try
        {
            if (a instanceof FloatSingleAttribute)
            {
                for (float value : a.getFloatValues())
                {
                    values.append(values.length() > 0 ? "\\" : "").append(value);
                }
            }
            else
            {
                for (double value : a.getDoubleValues())
                {
                    values.append(values.length() > 0 ? "\\" : "").append(value);
                }
            }
        }
        catch (DicomException e)
        {
            System.out.println("DicomHandler : no values for " + tagKey(a.getTag()) + " : " + e.getMessage());
        }
        return values.toString();
    }

    /**
     * "(GGGG,EEEE)" with upper case hex digits.
     */
    private static String tagKey(AttributeTag tag)
    {
        return String.format("(%04X,%04X)", tag.getGroup(), tag.getElement());
    }

    /**
     * Adds the parameters of the ASCCONV block of the Siemens CSA header (0029,1120) to the
     * header, keyed by their names (e.g. "alTE[0]"), the values as written there (strings keep
     * their quotes). Without a CSA header nothing is added.
     */
    public static void readSiemensData(DicomObject obj, DicomHeader header)
    {
        byte[] csa = obj.getBytes(CSA_SERIES_HEADER_INFO);
        if (csa == null)
        {
            return;
        }
        DicomFileSiemensSpecificData siemensData =
            new DicomFileSiemensSpecificData(obj.getString(DicomDecoder.SOP_INSTANCE_UID), new ByteArrayInputStream(csa));
        LinkedHashMap attributes = siemensData.getSiemensAttributes();
        Iterator it = attributes.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry) it.next();
            header.put((String) entry.getKey(), new DicomHeaderLine((String) entry.getValue(), null));
        }
    }

    public static String getPatientName(DicomObject obj)
    {
        return obj.getString(DicomDecoder.PATIENT_NAME);
    }

    public static String getPatientBirthDate(DicomObject obj)
    {
        return obj.getString(DicomDecoder.PATIENT_BIRTHDATE);
    }

    public static String getStudyDate(DicomObject obj)
    {
        return obj.getString(DicomDecoder.STUDY_DATE);
    }

    /**
     * "" when absent or empty (it may be empty in an image): the DICOM listener's sorting takes
     * a time without a dot as undefined.
     */
    public static String getStudyTime(DicomObject obj)
    {
        String time = obj.getString(DicomDecoder.STUDY_TIME);
        return time == null ? "" : time;
    }

    public static String getSeriesDescription(DicomObject obj)
    {
        return obj.getString(DicomDecoder.SERIES_DESCRIPTION);
    }

    public static String getSOPClassUID(DicomObject obj)
    {
        return obj.getString(DicomDecoder.SOP_CLASS_UID);
    }

    /**
     * "NoProtocolNameFound" when the file has no protocol name (0018,1030).
     */
    public static String getProtocolName(DicomObject obj)
    {
        String protocolName = obj.getString(DicomDecoder.PROTOCOL_NAME);
        return protocolName != null ? protocolName : "NoProtocolNameFound";
    }

    /**
     * The contrast/bolus agent (0018,0010), "N.A." when there is none.
     */
    public static String getContrast(DicomObject obj)
    {
        String contrast = obj.getString(DicomDecoder.CONTRAST_AGENT);
        return contrast != null ? contrast : "N.A.";
    }

    /**
     * All values of the image type (0008,0008) joined by a backslash, e.g. "ORIGINAL\PRIMARY\M\ND",
     * or null when absent.
     */
    public static String getImageType(DicomObject obj)
    {
        return Attribute.getDelimitedStringValuesOrNull(obj.getAttributeList(), TagFromName.ImageType);
    }

    /**
     * 0 when the file has no series number.
     */
    public static int getSeriesNumber(DicomObject obj)
    {
        return Attribute.getSingleIntegerValueOrDefault(obj.getAttributeList(), TagFromName.SeriesNumber, 0);
    }

    /**
     * 0 when the file has no instance number.
     */
    public static int getInstanceNr(DicomObject obj)
    {
        return Attribute.getSingleIntegerValueOrDefault(obj.getAttributeList(), TagFromName.InstanceNumber, 0);
    }
}
