package org.alsavo.io.dicom;

/**
 * One entry of a DicomHeader: the value of a DICOM attribute or of a Siemens ASCCONV parameter.
 * Value holds the text (several values joined by a backslash, as in the file); ValueByte holds
 * the raw bytes of a binary attribute (OB, OW, OF, UN), little endian, and is null otherwise.
 */
public class DicomHeaderLine
{
    public String Value;
    public byte[] ValueByte;

    DicomHeaderLine(String value, byte[] valueByte)
    {
        Value = value;
        ValueByte = valueByte;
    }
}
