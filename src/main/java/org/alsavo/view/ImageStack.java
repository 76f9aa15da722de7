package org.alsavo.view;

import java.util.ArrayList;

/**
 * The reference images of a spectroscopy case, in slice order, with the index of the slice that
 * is shown.
 */
public class ImageStack {
	private ArrayList<ImageSlice> images = new ArrayList<ImageSlice>();
	private int currentSlice = 0;

	public ImageStack() {
	}

	public ImageStack(ArrayList<ImageSlice> images) {
		this.images = images;
	}

	public ArrayList<ImageSlice> getImages() {
		return images;
	}

	public ImageSlice get(int index) {
		return images.get(index);
	}

	public void add(ImageSlice slice) {
		images.add(slice);
	}

	public int size() {
		return images.size();
	}

	public void clear() {
		images.clear();
		currentSlice = 0;
	}

	public int getCurrentSliceIndex() {
		return currentSlice;
	}

	public void setCurrentSliceIndex(int index) {
		if (index >= 0 && index < images.size()) {
			currentSlice = index;
		}
	}

	public ImageSlice getCurrentSlice() {
		return images.isEmpty() ? null : images.get(currentSlice);
	}

	/**
	 * Returns {columns, rows, number of slices} of the stack (of its first image).
	 */
	public int[] getDimensions() {
		if (images.isEmpty()) {
			return new int[] {0, 0, 0};
		}
		return new int[] {images.get(0).width, images.get(0).height, images.size()};
	}

	public int getMaximumPixelIntensityOfStackAsInt() {
		float max = -Float.MAX_VALUE;
		for (ImageSlice s : images) {
			max = Math.max(max, s.getMaximum());
		}
		return Math.round(max);
	}

	public int getMinimumPixelIntensityOfStackAsInt() {
		float min = Float.MAX_VALUE;
		for (ImageSlice s : images) {
			min = Math.min(min, s.getMinimum());
		}
		return Math.round(min);
	}

	/**
	 * Returns the gap between the first two images (the distance between their positions less the
	 * slice thickness), or 0 for a single image.
	 */
	public float getSpacingBetweenSlices() {
		if (images.size() < 2) {
			return 0;
		}
		return (float) images.get(1).imagePosition.subtractPoint(images.get(0).imagePosition).length() - images.get(0).sliceThickness;
	}
}
