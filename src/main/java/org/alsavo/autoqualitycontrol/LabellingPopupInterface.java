package org.alsavo.autoqualitycontrol;

import java.awt.Component;

/**
 * Interface of a Labelling Assistant, as its listener sees it.
 */
public interface LabellingPopupInterface {
	/**
	 * Starts the assistant once it is created (for example with the last reference file).
	 */
	public void initialization();

	/**
	 * Shows the voxel with the given id and waits for its new label.
	 */
	public void askLabel(String voxelId);

	public void setLocationRelTo(Component comp);
}
