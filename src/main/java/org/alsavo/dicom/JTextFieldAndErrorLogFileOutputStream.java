package org.alsavo.dicom;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.SwingUtilities;

import org.alsavo.lib.JTextAreaWithPopUpMenu;

/**
 * Output stream for a PrintStream that replaces System.out/err: every finished line is appended to
 * a text area and, when logging to file is on, to the log file DicomNetworkErrorLog.txt in user.dir.
 * The bytes of the current line are collected in the given ByteArrayOutputStream.
 */
public class JTextFieldAndErrorLogFileOutputStream extends OutputStream
{
	private ByteArrayOutputStream m_lineBuffer;
	private JTextAreaWithPopUpMenu m_textArea;
	private boolean m_loggingToFile = false;

	public JTextFieldAndErrorLogFileOutputStream(ByteArrayOutputStream lineBuffer)
	{
		m_lineBuffer = lineBuffer;
	}

	public void setJTextAreaToWriteTo(JTextAreaWithPopUpMenu textArea)
	{
		m_textArea = textArea;
	}

	public void setLoggingToFile(boolean loggingToFile)
	{
		m_loggingToFile = loggingToFile;
	}

	@Override
	public synchronized void write(int b) throws IOException
	{
		m_lineBuffer.write(b);
		if (b == '\n')
		{
			flush();
		}
	}

	/**
	 * Passes the collected bytes on, also when the line is not finished yet.
	 */
	@Override
	public synchronized void flush() throws IOException
	{
		if (m_lineBuffer.size() == 0)
		{
			return;
		}
		final String text = m_lineBuffer.toString();
		byte[] bytes = m_lineBuffer.toByteArray();
		m_lineBuffer.reset();

		if (m_textArea != null)
		{
			final JTextAreaWithPopUpMenu textArea = m_textArea;
			SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					textArea.append(text);
					textArea.setCaretPosition(textArea.getDocument().getLength());
				}
			});
		}
		if (m_loggingToFile)
		{
			String logFileName = System.getProperty("user.dir") + System.getProperty("file.separator") + LOG_FILE_NAME;
			FileOutputStream log = new FileOutputStream(logFileName, true);
			log.write(bytes);
			log.close();
		}
	}

	public static final String LOG_FILE_NAME = "DicomNetworkErrorLog.txt";
}
