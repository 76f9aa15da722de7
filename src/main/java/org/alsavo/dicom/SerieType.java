package org.alsavo.dicom;

/**
 * The payload of a series leaf in the browser tree: the text shown for the series and whether it
 * holds spectra, which picks the leaf icon.
 */
public class SerieType
{
    private final String m_name;
    private final boolean m_isSpectrum;

    public SerieType(String name, boolean isSpectrum)
    {
        m_name = name;
        m_isSpectrum = isSpectrum;
    }

    public String getName()
    {
        return m_name;
    }

    public boolean getSpectrumBool()
    {
        return m_isSpectrum;
    }

    /**
     * The tree path's components are turned into text when a series is looked up, so the name is
     * also the node's text.
     */
    public String toString()
    {
        return m_name;
    }
}
