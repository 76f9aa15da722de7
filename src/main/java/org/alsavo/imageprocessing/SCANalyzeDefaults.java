package org.alsavo.imageprocessing;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Settings of the image analysis tools, kept in SCANalyzeDefaults.ini in user.dir:
 * the folder last used for ROI reports ("Dicom DTPA path", unset until a report is saved)
 * and the last normalization factor.
 */
public class SCANalyzeDefaults extends Properties
{
	private SCANalyzeDefaults()
	{
		setProperty(LAST_NORMALIZATION_FACTOR, "1.0");
	}

	public static SCANalyzeDefaults getInstance()
	{
		if (theInstance == null) {
			theInstance = new SCANalyzeDefaults();
		}
		return theInstance;
	}

	private static String fileName()
	{
		return System.getProperty("user.dir") + System.getProperty("file.separator") + "SCANalyzeDefaults.ini";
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

	private static SCANalyzeDefaults theInstance = null;

	public final static String DICOM_DTPA_PATH = "Dicom DTPA path";
	public final static String LAST_NORMALIZATION_FACTOR = "Last used DTPA normalization factor";
	private final static long serialVersionUID = 1L;
}
