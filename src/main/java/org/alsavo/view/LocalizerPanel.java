package org.alsavo.view;

import org.alsavo.grid.CSIGrid;
import org.alsavo.model.GlobalModel;

/**
 * A localizer: one reference image (typically transversal, coronal or sagittal) with the
 * intersection of the model's CSI grid and excited volume drawn over it. A blank localizer has
 * only an orientation and shows nothing. Voxels cannot be selected here.
 */
public class LocalizerPanel extends ImageViewerPanel {

	private ImageInfo imageInfo;
	private CSIGrid computedFor;
	private int[] voxels;
	private byte[] regions;

	public LocalizerPanel() {
		this(new ImageInfo(ImageInfo.Orientation.TRANS));
	}

	public LocalizerPanel(ImageInfo info) {
		super();
		setMouseSelectionActive(false);
		this.imageInfo = info;
	}

	public ImageInfo getImageInfo() {
		return imageInfo;
	}

	public void setImageInfo(ImageInfo info) {
		this.imageInfo = info;
		computedFor = null;
		autoWindowing();
	}

	@Override
	protected ImageSlice getShownSlice() {
		return (model == null || imageInfo == null) ? null : imageInfo.getImage();
	}

	/**
	 * Intersects the model's grid with this image (again when the grid changed).
	 */
	private void intersect() {
		CSIGrid grid = model.getCSIGrid();
		ImageSlice slice = getShownSlice();
		if (grid == computedFor) {
			return;
		}
		computedFor = grid;
		voxels = null;
		regions = null;
		if (grid != null && slice != null) {
			voxels = new int[slice.width * slice.height];
			regions = new byte[slice.width * slice.height];
			GlobalModel.intersect(grid, slice, voxels, regions, false);
		}
	}

	@Override
	protected int[] getShownVoxels() {
		intersect();
		return voxels;
	}

	@Override
	protected byte[] getShownRegions() {
		intersect();
		return regions;
	}

	@Override
	protected String getLabel() {
		return imageInfo.getOrientation().name();
	}
}
