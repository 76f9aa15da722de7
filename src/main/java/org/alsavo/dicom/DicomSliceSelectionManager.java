package org.alsavo.dicom;

/**
 * Remembers the slice canvas the user last clicked or pressed on, program wide.
 */
public class DicomSliceSelectionManager
{
	private DicomSliceSelectionManager()
	{
	}

	public static DicomSliceSelectionManager getInstance()
	{
		if (theInstance == null)
			theInstance = new DicomSliceSelectionManager();
		return theInstance;
	}

	public void setSelectedDicomSliceCanvas(DicomSliceCanvas canvas)
	{
		m_selectedCanvas = canvas;
	}

	private DicomSliceCanvas m_selectedCanvas;
	private static DicomSliceSelectionManager theInstance = null;
}
