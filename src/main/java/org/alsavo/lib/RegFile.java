package org.alsavo.lib;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.StringTokenizer;

import org.alsavo.imagegraphicobjects.RegioPolygon;

/**
 * Region file (.reg): a text file holding the regions of one image in image pixel
 * coordinates, so they can be loaded at any zoom.
 * <pre>
 * REGFILE 1
 * IMAGE &lt;width&gt; &lt;height&gt;
 * POLYGON &lt;index&gt; &lt;number of points&gt; &lt;label&gt;
 * &lt;x&gt; &lt;y&gt;            (one line per point)
 * END
 * </pre>
 */
public class RegFile
{
	public RegFile(String fileName, int imageWidth, int imageHeight)
	{
		m_fileName = fileName;
		m_imageWidth = imageWidth;
		m_imageHeight = imageHeight;
	}

	/** "rw" opens for writing (the file is replaced), "r" for reading. */
	public boolean open(String mode)
	{
		try {
			if (mode.contains("w"))
				m_writer = new PrintWriter(new FileWriter(m_fileName));
			else
				m_reader = new BufferedReader(new FileReader(m_fileName));
			return true;
		} catch (IOException e) {
			System.out.println("Cannot open region file " + m_fileName);
			return false;
		}
	}

	public void writeHeader()
	{
		m_writer.println("REGFILE 1");
		m_writer.println("IMAGE " + m_imageWidth + " " + m_imageHeight);
	}

	/** Writes the polygon with its display coordinates divided by zoom. */
	public void writePolygonData(RegioPolygon p, float zoom)
	{
		m_writer.println("POLYGON " + p.m_index + " " + p.npoints + " " + p.getLabel());
		for (int i = 0; i < p.npoints; i++)
			m_writer.println(String.format(Locale.US, "%.2f %.2f", p.xpoints[i] / zoom, p.ypoints[i] / zoom));
	}

	/** Writes the end mark and closes the file; false if anything failed. */
	public boolean finish()
	{
		m_writer.println("END");
		m_writer.close();
		return !m_writer.checkError();
	}

	/**
	 * Reads the header; false if the file is not a region file. The image size found is
	 * available from getImageWidth/Height.
	 */
	public boolean readHeader() throws IOException
	{
		String line = m_reader.readLine();
		if (line == null || !line.startsWith("REGFILE")) {
			m_reader.close();
			return false;
		}
		StringTokenizer st = new StringTokenizer(m_reader.readLine());
		st.nextToken();
		m_imageWidth = Integer.parseInt(st.nextToken());
		m_imageHeight = Integer.parseInt(st.nextToken());
		return true;
	}

	/**
	 * Reads the next polygon and multiplies its coordinates by zoom; null at the end of the
	 * file. The file is closed when the end is reached.
	 */
	public RegioPolygon readPolygonData(float zoom) throws IOException
	{
		String line = m_reader.readLine();
		if (line == null || !line.startsWith("POLYGON")) {
			m_reader.close();
			return null;
		}
		String[] parts = line.split(" ", 4);
		int index = Integer.parseInt(parts[1]);
		int n = Integer.parseInt(parts[2]);
		String label = (parts.length > 3) ? parts[3] : "";
		int[] x = new int[n], y = new int[n];
		for (int i = 0; i < n; i++) {
			StringTokenizer pt = new StringTokenizer(m_reader.readLine());
			x[i] = Math.round(Float.parseFloat(pt.nextToken()) * zoom);
			y[i] = Math.round(Float.parseFloat(pt.nextToken()) * zoom);
		}
		RegioPolygon p = new RegioPolygon(index, x, y, n);
		p.setLabel(label);
		return p;
	}

	public int getImageWidth()
	{
		return m_imageWidth;
	}

	public int getImageHeight()
	{
		return m_imageHeight;
	}

	private final String m_fileName;
	private int m_imageWidth, m_imageHeight;
	private PrintWriter m_writer;
	private BufferedReader m_reader;
}
