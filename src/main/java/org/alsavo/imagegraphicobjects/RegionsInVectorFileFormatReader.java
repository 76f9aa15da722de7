/*
 * Reads closed regions from a line-based text file and returns them as labelled RegioPolygons
 * scaled to a given image size. parseFile accepts the file only if its first line is exactly "Ima
 * Objects", then parseRestOfFile scans each later line for keys. The FACTOR_INTERN lines give the
 * internal grid size, each $DATA(2) line appends one point (row, column) to a table, and each
 * $DATA(70) line names a polygon and lists table positions as its vertices. Because lines are
 * handled in file order, the grid sizes and all referenced points must appear before the polygon
 * lines that use them. Results accumulate in one map kept by the reader.
 */
package org.alsavo.imagegraphicobjects;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * @brief The RegionsInVectorFileFormatReader reads <br>
 * closed region of interest objects (vectors) from a vector file format file<br>
 * and creates a linked hash map containing labeled RegioPolygons from this information.
 */
public class RegionsInVectorFileFormatReader
{
   /**************************************************************************/
   
   public RegionsInVectorFileFormatReader(int columns, int rows)
   {
   	// Target image size in pixels; vertices are scaled from the internal grid to this size.
   	m_imageCols = columns;
   	m_imageRows = rows;
   }
   
   /**************************************************************************/
   
   @SuppressWarnings("deprecation")
	public LinkedHashMap<String, RegioPolygon> parseFile(final String fileNameAndPath)
   {
   	int returnVal = 0;
   	
   	// The point tables are reset per call, but m_namedRegioPolygons is not, so polygons from
   	// earlier calls stay in the map and key numbering continues from its size.
   	m_qrows.clear();
   	m_qcols.clear();
   	m_index.clear();
   	try
   	{
      	m_f = new RandomAccessFile(fileNameAndPath,"r");                

      	// header information
      	String line = m_f.readLine();
			   
			// A wrong or missing header gives a null result without reading further.
			if (line != null && line.compareTo("Ima Objects") == 0)
				returnVal = parseRestOfFile();
   	}
   	catch (IOException e)
   	{
   		// I/O failures are printed and turned into null; a NumberFormatException from parsing is
   		// not caught and propagates after the finally block closes the file.
   		e.printStackTrace();
   		System.out.println("IOException while reading " + fileNameAndPath);
   		return null;   		
   	}
   	
   	finally
   	{
   		if (m_f != null)
   		{
   			try
   			{
   				m_f.close();
   			}
   			catch (IOException e)
   			{
   				e.printStackTrace();
   			}
   		}
   	}
   	// Only a completed scan (1) returns the map; it is the reader's own map, the same object
   	// getRegioPolygons returns.
   	if (returnVal == 1)
   	{   		
   		return m_namedRegioPolygons;
   	}			
   	else
   	{
      	return null;
   	}
   }
   
   /**************************************************************************/
   
   public LinkedHashMap<String, RegioPolygon> getRegioPolygons()
   {
   	return m_namedRegioPolygons;
   }
   
   /**************************************************************************/
   
	@SuppressWarnings("deprecation")
	private int parseRestOfFile()
   {
		try
		{
			String line = m_f.readLine();

			while (line != null)
	    	{
			   if (line.compareTo("===========") == 0)
			   {
			   }
				// data set information
				if (line.contains("$FACTOR_INTERN_SLICES"))
				{	
					// The text after the first '=' is parsed as an integer; the row and column
					// factors become the divisors for vertex scaling.
					m_numberOfSlicesIntern = new Integer(line.substring(line.indexOf('=')+1,line.length()));
				}
				if (line.contains("$FACTOR_INTERN_ROWS"))
				{	
					m_numberOfRowsIntern = new Integer(line.substring(line.indexOf('=')+1,line.length()));
				}
				if (line.contains("$FACTOR_INTERN_COLS"))
				{	
					m_numberOfColsIntern = new Integer(line.substring(line.indexOf('=')+1,line.length()));
				}
				if (line.contains("$TYPE(2)"))
				{	
					m_dataType = line.substring(line.lastIndexOf(' ')+1,line.length());					
				}
				
				// data type descriptor
				if (line.contains("#type"))
				{	
					// Fields are taken from the right: the text after the last tab, then the line
					// is cut before the tab and the one character ahead of it, and the next field
					// is read the same way.
					m_dataTypeDescriptor_3 = line.substring(line.lastIndexOf('\t')+1,line.length());
					line = line.substring(0,line.lastIndexOf('\t')-1);
 					m_dataTypeDescriptor_2 = line.substring(line.lastIndexOf('\t')+1,line.length());
 					line = line.substring(0,line.lastIndexOf('\t')-1);
 					m_dataTypeDescriptor_1 = line.substring(line.lastIndexOf(' ')+1,line.length()).trim();
				}
				
				// Q-space map
				if (line.contains("$DATA(2)"))
				{
					// fill the data of the Q-space
					int qcol = new Integer(line.substring(line.lastIndexOf('\t')+1,line.length()));
					// Fields are read right to left: column, then row, then index.
					line = line.substring(0,line.lastIndexOf('\t')-1);
					int qrow = new Integer(line.substring(line.lastIndexOf('\t')+1,line.length()));
					line = line.substring(0,line.lastIndexOf('\t')-1);
					int index = new Integer(line.substring(line.lastIndexOf('\t')+1,line.length()));
					
					// Lookups below use a point's position in these vectors, that is, the
					// zero-based order of the $DATA(2) lines, not the stored index value.
					m_qrows.add(new Integer(qrow));
					m_qcols.add(new Integer(qcol));
					m_index.add(new Integer(index));										
				}
					
				// ROI/Polygon data
				if (line.contains("$DATA(70)"))
				{
					// read the polygon name and its Q-space indices
					String polygonName = line.substring(line.indexOf('\"')+1,line.lastIndexOf('\"'));
					// The name is the text between the first and last double quote; vertex indices
					// are the tab-separated fields after that quote, read from the end and so
					// stored in reverse order, and the loop stops at a trailing tab or when no tab
					// follows the quote.
					m_polygonIndices.clear();
					while (line.lastIndexOf('\t') > line.lastIndexOf('\"'))
					{					
						if (line.lastIndexOf('\t')+1 < line.length())
						{
							int index = new Integer(line.substring(line.lastIndexOf('\t')+1,line.length()));
							m_polygonIndices.add(new Integer(index));
							line = line.substring(0,line.lastIndexOf('\t')-1);
						}
						else
							break;
						
						if (line.lastIndexOf('\t') <= line.lastIndexOf('\"'))
							break;
					}
					
					// build an array
					int [] x_coordinates = new int[m_polygonIndices.size()];
					int [] y_coordinates = new int[m_polygonIndices.size()];
					
					for (int i=0;i<m_polygonIndices.size();i++)
					{
						// Scales grid coordinates to image pixels and truncates; e.g. column 128
						// on a 256-column grid with a 512-pixel-wide image gives x = 256.
						x_coordinates[i] = (int)((float)m_qcols.get(m_polygonIndices.get(i)).intValue()*m_imageCols/m_numberOfColsIntern);
						y_coordinates[i] = (int)((float)m_qrows.get(m_polygonIndices.get(i)).intValue()*m_imageRows/m_numberOfRowsIntern);
					}
					
					// The polygon id and key suffix come from the current map size, which all
					// names share, so the first two polygons named A and B get the keys "A[0]" and
					// "B[1]".
					RegioPolygon poly = new RegioPolygon(m_namedRegioPolygons.size(),x_coordinates,y_coordinates,x_coordinates.length);					
					poly.setLabel(polygonName + "[" + m_namedRegioPolygons.size() + "]");
					// store it
					m_namedRegioPolygons.put(polygonName + "[" + m_namedRegioPolygons.size() + "]",poly);
				}				

				line = m_f.readLine();
			}
			
			// 1 after reaching the end of the file, -1 on an I/O error.
			return 1;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return -1;
		}
   }
   	
	private int m_imageCols          = -1;
	private int m_imageRows          = -1;	
   private RandomAccessFile m_f;
   private int m_numberOfSlicesIntern = -1;
	private int m_numberOfRowsIntern   = -1;
	private int m_numberOfColsIntern   = -1;
	private String m_dataType;
	private String m_dataTypeDescriptor_1;
	private String m_dataTypeDescriptor_2;
	private String m_dataTypeDescriptor_3;
	/**
	 * Parallel point tables: entry i of each belongs to the i-th $DATA(2) line.
	 */
	private final Vector<Integer> m_qrows = new Vector<Integer>();
	private final Vector<Integer> m_qcols = new Vector<Integer>();
	private final Vector<Integer> m_index = new Vector<Integer>();
	/**
	 * Insertion-ordered, so iteration follows the order of the $DATA(70) lines across all parse
	 * calls.
	 */
	private final LinkedHashMap<String, RegioPolygon> m_namedRegioPolygons = new LinkedHashMap<String, RegioPolygon>();
	private final Vector<Integer> m_polygonIndices = new Vector<Integer>();
}
