package org.alsavo.mrspectrumfitting;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Settings of the MR fitting tools, kept in MRFittingDefaults.ini in user.dir: the folder
 * where screenshots are stored (default user.home).
 */
public class MRFittingDefaults extends Properties
{
	private MRFittingDefaults()
	{
		setProperty(SCREENSHOT_PATH, System.getProperty("user.home"));
	}

	public static MRFittingDefaults getInstance()
	{
		if (theInstance == null) {
			theInstance = new MRFittingDefaults();
			theInstance.load();
		}
		return theInstance;
	}

	private static String fileName()
	{
		return System.getProperty("user.dir") + System.getProperty("file.separator") + "MRFittingDefaults.ini";
	}

	/**
	 * Loads the user's file; a missing file is created from the current values.
	 */
	public void load()
	{
		try {
			try (InputStream is = new BufferedInputStream(new FileInputStream(fileName()))) {
				load(is);
			}
		} catch (IOException e) {
			save();
		}
	}

	public void save()
	{
		try {
			try (OutputStream out = new BufferedOutputStream(new FileOutputStream(fileName()))) {
				store(out, "//This is a generated file : do not edit");
			}
		} catch (IOException e) {
			//save failed so nothing to be done
		}
	}

	private static MRFittingDefaults theInstance = null;

	public final static String SCREENSHOT_PATH = "File name and path to store screenshot into";
	private final static long serialVersionUID = 1L;
}
