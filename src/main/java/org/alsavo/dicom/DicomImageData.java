package org.alsavo.dicom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * One DICOM file read with DicomDecoder: its header (FileInfo) and its pixel values, 16 bit little
 * endian as the decoder reads them. The Siemens ASCCONV parameters of the file are read on demand
 * by getSiemensSpecificDataFromFile and kept for getSiemensSpecificDataHeaderInfo.
 */
public class DicomImageData
{
    private final String m_fileName;
    private FileInfo m_header;
    private int[] m_pixelData;
    private LinkedHashMap m_siemensSpecificData = new LinkedHashMap();

    /**
     * Decodes the file at once. When it cannot be read, the header and the pixel data stay null.
     *
     * @param fileName the path of the DICOM file
     */
    public DicomImageData(String fileName)
    {
        m_fileName = fileName;
        File file = new File(fileName).getAbsoluteFile();
        DicomDecoder decoder = new DicomDecoder(file.getParent() + File.separator, file.getName());
        try
        {
            m_header = decoder.getFileInfo();
            m_pixelData = decoder.getPixelData();
        }
        catch (IOException e)
        {
            System.out.println("DicomImageData : cannot decode " + fileName + " : " + e.getMessage());
        }
    }

    public FileInfo getHeader()
    {
        return m_header;
    }

    /**
     * One value per pixel, null when the file holds no pixel data.
     */
    public int[] getPixelData()
    {
        return m_pixelData;
    }

    /**
     * The bytes of the file in front of the pixel values (preamble, meta information and data
     * set up to the pixel data element), or the whole file when it holds no pixel data.
     */
    public byte[] getDicomHeaderAsByteArray()
    {
        try
        {
            byte[] file = Files.readAllBytes(new File(m_fileName).toPath());
            int offset = (m_header != null) ? m_header.getFilePointerOffsetOfPixelData() : 0;
            if (offset > 0 && offset <= file.length)
            {
                return Arrays.copyOf(file, offset);
            }
            return file;
        }
        catch (IOException e)
        {
            System.out.println("DicomImageData : cannot read " + m_fileName + " : " + e.getMessage());
            return null;
        }
    }

    /**
     * Reads the Siemens ASCCONV parameters of the file (name to value), keeps them for
     * getSiemensSpecificDataHeaderInfo and returns them. A file without them gives an empty map.
     */
    public LinkedHashMap getSiemensSpecificDataFromFile()
    {
        m_siemensSpecificData = new DicomFileSiemensSpecificData(m_fileName).getSiemensAttributes();
        return m_siemensSpecificData;
    }

    /**
     * The parameters last read by getSiemensSpecificDataFromFile; empty before.
     */
    public LinkedHashMap getSiemensSpecificDataHeaderInfo()
    {
        return m_siemensSpecificData;
    }

    /**
     * Writes a copy of this file to fileName with its pixel values replaced, each written back
     * where and as the decoder read it (16 bit little endian from the pixel data offset on).
     */
    public void saveDicomImageWithNewPixelData(int[] newPixelData, String fileName)
    {
        try
        {
            byte[] file = Files.readAllBytes(new File(m_fileName).toPath());
            int offset = m_header.getFilePointerOffsetOfPixelData();
            for (int n = 0; n < newPixelData.length && offset + 2 * n + 1 < file.length; n++)
            {
                file[offset + 2 * n] = (byte) (newPixelData[n] & 0xff);
                file[offset + 2 * n + 1] = (byte) ((newPixelData[n] >> 8) & 0xff);
            }
            try (OutputStream out = new FileOutputStream(fileName))
            {
                out.write(file);
            }
        }
        catch (IOException e)
        {
            System.out.println("DicomImageData : cannot write " + fileName + " : " + e.getMessage());
            throw new UncheckedIOException("DicomImageData : cannot write " + fileName, e);
        }
    }
}
