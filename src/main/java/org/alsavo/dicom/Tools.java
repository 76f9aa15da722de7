package org.alsavo.dicom;

/**
 * Small helpers of the DICOM decoder. All members are static.
 */
public class Tools
{
    /**
     * The hexadecimal digits in upper case, indexed by their value.
     */
    public static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7',
                                            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Formats a tag as "GGGG,EEEE" followed by two spaces, the start of a line of the decoder's
     * text dump. For example, 0x00100010 gives "0010,0010  ".
     */
    public static String tag2hex(int tag)
    {
        char[] buf = new char[11];
        for (int pos = 8; pos >= 0; pos--)
        {
            if (pos == 4)
            {
                buf[pos] = ',';
                continue;
            }
            buf[pos] = hexDigits[tag & 0x0f];
            tag >>>= 4;
        }
        buf[9] = ' ';
        buf[10] = ' ';
        return new String(buf);
    }
}
