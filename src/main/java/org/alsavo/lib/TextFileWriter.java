/*
 * Wraps a FileWriter in a buffered writer that emits text, tabs, line breaks and comma-separated
 * numbers. Floats are widened to double and share writeDouble's output, which uses the
 * DecimalFormat pattern set by setNumberFormat or, before that call, the default Double.toString
 * form. Buffered output needs the inherited flush or close before the file is complete.
 */
package org.alsavo.lib;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * This class is aimed to write text files
 *
 */
public class TextFileWriter extends BufferedWriter
{
	
	// ------------- declaration ----------------------------------------------
	
	DecimalFormat m_format;
	
	// ------------- constructor ----------------------------------------------

	public TextFileWriter(FileWriter writer)
	{
		super(writer);
	}
	
	// ------------- methods --------------------------------------------------
	
	public void writeStringLn(String text) throws IOException
	{
		write(text);
		newLine();
	}

	public void writeString(String text) throws IOException
	{
		write(text);
	}
	
	public void writeFloat(float floatVal) throws IOException
	{
		// Widening keeps the float's value, but without a format it may print extra digits, e.g.
		// 0.1f writes 0.10000000149011612.
		double val = floatVal;
		writeDouble(val);
	}
	
	public void writeFloatLn(float floatVal) throws IOException
	{
		double val = floatVal;
		writeDouble(val);
		newLine();
	}

	
	public void writeDouble(double doubleVal) throws IOException
	{
		// m_format stays null until setNumberFormat runs, so 2.5 then writes as "2.5".
		if (m_format != null)
		{
			String content = m_format.format(doubleVal);
			write(content);
		}
		else
		{
			Double val = new Double(doubleVal);
			write(val.toString());
		}
	}
	
	public void writeDoubleLn(double doubleVal) throws IOException
	{
		if (m_format != null)
		{
			String content = m_format.format(doubleVal);
			write(content);
			newLine();
		}
		else
		{
			Double val = new Double(doubleVal);
			write(val.toString());
			newLine();
		}
	}
	
	public void writeInteger(int intVal) throws IOException
	{
		Integer val = new Integer(intVal);
		write(val.toString());
	}
	
	public void writeIntegerLn(int intVal) throws IOException
	{
		Integer val = new Integer(intVal);
		write(val.toString());
		newLine();
	}

	
	public void setNumberFormat(String s)
	{
		// An invalid pattern throws IllegalArgumentException and keeps the previous format;
		// pattern "0.00" turns 3.14159 into "3.14".
		m_format = new DecimalFormat(s);
	}
	
	public void writeTab() throws IOException
	{
		write("\t");
	}
	
	   public void writeArray( float[] a ) throws IOException
	   {
	      // Each value, the last included, gets a trailing comma and no line break: {1,2} writes
	      // "1.0,2.0,".
	      for( int i = 0; i < a.length; ++i )
	      {
	         writeFloat( a[i] );
	         writeString( "," );
	      }
	   }
	   

	   public void writeArray( int start, int stop, float[] a, boolean commaAtEnd ) throws IOException
	   {
	      // stop is inclusive, and start > stop writes nothing. With commaAtEnd false the line
	      // ends after the last value. Otherwise the line is left open with a trailing comma.
	      for (int i=start; i<=stop; i++)
	      {
	         // With a={1,2,3}, start 0, stop 1 and commaAtEnd false, this writes "1.0,2.0" and a
	         // newline.
	         writeFloat(a[i] );
	         if(i == stop && !commaAtEnd) writeStringLn("");
	         if(i < stop || commaAtEnd) writeString(",");
	      }
	   }

}
