/*
 * Checks whether a named file exists and deletes one, both through java.io.File.
 */
package org.alsavo.lib;

import java.io.File;

/**
 * Small file helpers.
 */
public class FileUtils
{
	public static boolean fileExists(String fileName)
	{
		// Relative names resolve against the working directory of the running program.
		return new File(fileName).exists();
	}

	public static void fileDelete(String fileName)
	{
		new File(fileName).delete();
	}
}
