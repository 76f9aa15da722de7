package org.alsavo.lib;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File open dialog starting in a given folder with a "*.ext" pattern. After openFiles the
 * chosen folder and file name (null on cancel) can be read, and getImageFormatInfo gives
 * the extension of the chosen file (e.g. "dcm"), which ImageUtils uses to read the pixel
 * dimensions.
 */
public class CustomFileDialog
{
	public CustomFileDialog(JFrame parent, String path, String pattern)
	{
		m_parent = parent;
		m_path = path;
		m_pattern = pattern;
	}

	/**
	 * Shows the dialog. With allFilesSelectable the "All files" choice is offered besides
	 * the pattern.
	 */
	public void openFiles(String pattern, boolean allFilesSelectable)
	{
		m_pattern = pattern;
		JFileChooser chooser = (m_path != null) ? new JFileChooser(m_path) : new JFileChooser();
		String ext = pattern.substring(pattern.lastIndexOf('.') + 1);
		chooser.setAcceptAllFileFilterUsed(allFilesSelectable);
		chooser.setFileFilter(new FileNameExtensionFilter(pattern, ext));
		m_selectedFile = null;
		if (chooser.showOpenDialog(m_parent) == JFileChooser.APPROVE_OPTION) {
			File f = chooser.getSelectedFile();
			m_directory = f.getParent();
			m_selectedFile = f.getName();
		}
	}

	public String getDirectory()
	{
		return m_directory;
	}

	public String getSelectedFile()
	{
		return m_selectedFile;
	}

	public Object getImageFormatInfo()
	{
		if (m_selectedFile == null || m_selectedFile.lastIndexOf('.') < 0)
			return "";
		return m_selectedFile.substring(m_selectedFile.lastIndexOf('.') + 1).toLowerCase();
	}

	private final JFrame m_parent;
	private final String m_path;
	@SuppressWarnings("unused")
	private String m_pattern;
	private String m_directory;
	private String m_selectedFile;
}
