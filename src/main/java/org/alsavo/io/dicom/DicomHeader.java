package org.alsavo.io.dicom;

import java.util.LinkedHashMap;

/**
 * The attributes of a DICOM file by key, as DicomHandler.getHeader builds them.
 * <pre>
 * "(0010,0010)"               an attribute of the data set itself
 * "(0018,9126)[1]->(0018,9104)" an attribute in item 1 of the sequence (0018,9126), wherever
 *                             that sequence is nested; item 0 is also found without "[0]",
 *                             e.g. "(0018,9114)->(0018,9082)"
 * "sSpecPara.sVoI.dThickness" a Siemens ASCCONV parameter, after DicomHandler.readSiemensData
 * </pre>
 */
public class DicomHeader
{
    private final LinkedHashMap<String, DicomHeaderLine> m_lines = new LinkedHashMap<String, DicomHeaderLine>();

    /**
     * Returns the entry of the key, or null when the file has none.
     */
    public DicomHeaderLine get(String key)
    {
        return m_lines.get(key);
    }

    /**
     * The first entry under a key is kept: a nested key met again (e.g. in the per-frame groups
     * after the shared ones) does not replace it.
     */
    void put(String key, DicomHeaderLine line)
    {
        if (!m_lines.containsKey(key))
        {
            m_lines.put(key, line);
        }
    }
}
