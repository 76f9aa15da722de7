package org.alsavo.lib;

/**
 * Values shared by the whole program: the folder in which image files are saved by default, and
 * whether a successful save is confirmed to the user with a message box.
 */
public class Globals
{
	private static Globals theInstance = null;

	/**
	 * Folder the image save dialogs start in; the user's home folder unless changed.
	 */
	public String imageDestinationPath = System.getProperty("user.home");

	private boolean m_confirmAfterSave = true;

	private Globals() {}

	public static Globals getInstance()
	{
		if (theInstance == null)
		{
			theInstance = new Globals();
		}
		return theInstance;
	}

	public boolean getConfirmAfterSave()
	{
		return m_confirmAfterSave;
	}
}
