package org.alsavo.autoqualitycontrol;

import java.io.File;
import java.util.TreeSet;

/**
 * Interface defined for the communication between a Labelling Assistant and the view that shows
 * the voxels of the case being labelled.
 */
public interface LabellingListener {
	/**
	 * Receives the voxels still to label; the first of them is asked at once.
	 */
	public void setUnlabelledVoxels(TreeSet<String> voxels);

	/**
	 * Shows or highlights the next unlabelled voxel and asks its label from the assistant
	 * (LabellingPopupInterface.askLabel).
	 */
	public void nextLabel();

	/**
	 * The assistant is closed, with or without saving.
	 */
	public void finish();

	/**
	 * Keeps the file the labels were saved to, offered to the next assistant.
	 */
	public void saveFileLocation(File file);

	/**
	 * Keeps the labelling-session file (or its folder) the labels were read from, offered to the
	 * next assistant.
	 */
	public void saveReferenceFileLocation(File file);
}
