package org.alsavo.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alsavo.grid.CSIGrid;
import org.alsavo.model.GlobalModel;
import org.alsavo.model.GlobalModel.SelectionGroup;

/**
 * Shows the current image of the model's image stack with the CSI grid, the excited volume
 * (green outline), the saturation bands (shaded), the colour map, the tissue segmentation and
 * the BLUE and RED voxel selections over it.
 * <p>
 * Mouse: a left click (or drag) selects voxels into BLUE, a right click (or drag) into RED; a
 * click on a voxel already in that group removes it. The wheel pages through the images.
 */
public class ImageViewerPanel extends JPanel implements ChangeListener, MouseListener, MouseMotionListener, MouseWheelListener {

	protected GlobalModel model;
	private double windowCenter = 128;
	private double windowWidth = 256;
	/** The part of the image shown, in pixel coordinates; null shows the whole image. */
	private Rectangle zoom;
	private boolean mouseSelectionActive = true;
	private AffineTransform imageToScreen = new AffineTransform();
	private int lastDragVoxel = -1;

	private static final Color GRID_COLOR = new Color(255, 255, 0);
	private static final Color EXCITED_COLOR = new Color(0, 255, 0);
	private static final Color SATURATION_COLOR = new Color(120, 120, 255, 90);
	private static final Color BLUE_SELECTION = new Color(0, 90, 255, 110);
	private static final Color RED_SELECTION = new Color(255, 0, 0, 110);

	public ImageViewerPanel() {
		setBackground(Color.BLACK);
		// what the reports put on a viewer (titles, localizers) is placed by its bounds
		setLayout(null);
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
	}

	public GlobalModel getModel() {
		return model;
	}

	public void setModel(GlobalModel m) {
		if (model != null) {
			model.removeChangeListener(this);
		}
		model = m;
		if (model != null) {
			model.addChangeListener(this);
		}
		repaint();
	}

	public void setMouseSelectionActive(boolean active) {
		this.mouseSelectionActive = active;
	}

	/** The image shown. */
	protected ImageSlice getShownSlice() {
		if (model == null || model.getImageStack() == null) {
			return null;
		}
		return model.getImageStack().getCurrentSlice();
	}

	/** Grid voxel index per pixel of the shown image, or null. */
	protected int[] getShownVoxels() {
		return model.getGridIntersections(model.getImageStack().getCurrentSliceIndex());
	}

	/** EXCITED / SATURATED flags per pixel of the shown image, or null. */
	protected byte[] getShownRegions() {
		return model.getGridRegions(model.getImageStack().getCurrentSliceIndex());
	}

	/**
	 * Sets the window to the range of the shown image (from its smallest to its largest value).
	 */
	public void autoWindowing() {
		ImageSlice slice = getShownSlice();
		if (slice != null) {
			float min = slice.getMinimum();
			float max = slice.getMaximum();
			windowCenter = (min + max) / 2.0;
			windowWidth = Math.max(max - min, 1);
		}
		repaint();
	}

	public void resetZoom() {
		zoom = null;
		repaint();
	}

	/**
	 * Zooms to the excited volume in the shown image, with a margin of a fifth of its size; shows
	 * the whole image when the image does not cut the excited volume.
	 */
	public void focusOnExcitedVoxels() {
		ImageSlice slice = getShownSlice();
		byte[] regions = (slice == null) ? null : getShownRegions();
		zoom = null;
		if (regions != null) {
			int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = -1, maxY = -1;
			for (int y = 0; y < slice.height; y++) {
				for (int x = 0; x < slice.width; x++) {
					if ((regions[y * slice.width + x] & GlobalModel.EXCITED) != 0) {
						minX = Math.min(minX, x);
						maxX = Math.max(maxX, x);
						minY = Math.min(minY, y);
						maxY = Math.max(maxY, y);
					}
				}
			}
			if (maxX >= 0) {
				int mx = (maxX - minX + 1) / 5, my = (maxY - minY + 1) / 5;
				zoom = new Rectangle(minX - mx, minY - my, maxX - minX + 1 + 2 * mx, maxY - minY + 1 + 2 * my);
			}
		}
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		ImageSlice slice = getShownSlice();
		if (slice == null) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		Rectangle shown = (zoom == null) ? new Rectangle(0, 0, slice.width, slice.height) : zoom;
		// fit the shown part into the panel, keeping the physical aspect of the pixels
		double sx = getWidth() / (shown.width * (double) slice.pixelSpacingX);
		double sy = getHeight() / (shown.height * (double) slice.pixelSpacingY);
		double s = Math.min(sx, sy);
		double scaleX = s * slice.pixelSpacingX, scaleY = s * slice.pixelSpacingY;
		double offX = (getWidth() - shown.width * scaleX) / 2, offY = (getHeight() - shown.height * scaleY) / 2;
		imageToScreen = new AffineTransform(scaleX, 0, 0, scaleY, offX - shown.x * scaleX, offY - shown.y * scaleY);

		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		g2.drawImage(renderImage(slice), imageToScreen, null);
		drawBoundaries(g2, slice);

		g2.setColor(Color.WHITE);
		g2.drawString(getLabel(), 5, getHeight() - 5);
		g2.dispose();
	}

	/** The text in the lower left corner: the image number within the stack. */
	protected String getLabel() {
		ImageStack stack = model.getImageStack();
		return (stack.size() > 1) ? "Image " + (stack.getCurrentSliceIndex() + 1) + "/" + stack.size() : "";
	}

	/**
	 * The grey image with the colour map, the segmentation, the saturation bands and the
	 * selections blended in, one pixel per image pixel.
	 */
	private BufferedImage renderImage(ImageSlice slice) {
		BufferedImage img = new BufferedImage(slice.width, slice.height, BufferedImage.TYPE_INT_RGB);
		int[] voxels = getShownVoxels();
		byte[] regions = getShownRegions();
		ColorMap colorMap = model.getColorMap();
		CSIGrid grid = model.getCSIGrid();
		boolean segmentation = grid != null && grid.isSegmentationPrepared();
		for (int y = 0; y < slice.height; y++) {
			for (int x = 0; x < slice.width; x++) {
				int p = y * slice.width + x;
				int grey = (int) Math.round(255 * ((slice.pixels[p] - windowCenter) / windowWidth + 0.5));
				grey = Math.max(0, Math.min(255, grey));
				int rgb = (grey << 16) | (grey << 8) | grey;
				if (voxels != null && voxels[p] >= 0) {
					String key = model.getVoxelKey(voxels[p]);
					if (!colorMap.isEmpty()) {
						rgb = blend(rgb, colorMap.getColor(key));
					}
					if (segmentation && (regions[p] & GlobalModel.EXCITED) != 0) {
						rgb = blend(rgb, grid.getSegmentationOverlayColor(slice.pixels[p]));
					}
					if (model.getSelectedVoxels(SelectionGroup.BLUE).contains(key)) {
						rgb = blend(rgb, BLUE_SELECTION);
					} else if (model.getSelectedVoxels(SelectionGroup.RED).contains(key)) {
						rgb = blend(rgb, RED_SELECTION);
					}
				}
				if (regions != null && (regions[p] & GlobalModel.SATURATED) != 0) {
					rgb = blend(rgb, SATURATION_COLOR);
				}
				img.setRGB(x, y, rgb);
			}
		}
		return img;
	}

	private static int blend(int rgb, Color c) {
		if (c == null) {
			return rgb;
		}
		float a = c.getAlpha() / 255f;
		int r = Math.round(((rgb >> 16) & 255) * (1 - a) + c.getRed() * a);
		int gr = Math.round(((rgb >> 8) & 255) * (1 - a) + c.getGreen() * a);
		int b = Math.round((rgb & 255) * (1 - a) + c.getBlue() * a);
		return (r << 16) | (gr << 8) | b;
	}

	/**
	 * Draws the grid lines where neighbouring pixels lie in different voxels and the outline of
	 * the excited volume where the excited flag changes.
	 */
	private void drawBoundaries(Graphics2D g2, ImageSlice slice) {
		int[] voxels = getShownVoxels();
		byte[] regions = getShownRegions();
		if (voxels == null) {
			return;
		}
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		g2.setStroke(new BasicStroke(1f));
		Color gridColor = new Color(GRID_COLOR.getRed(), GRID_COLOR.getGreen(), GRID_COLOR.getBlue(), Math.round(255 * Math.max(0, Math.min(1, model.getGridTransparency()))));
		int w = slice.width;
		for (int y = 0; y < slice.height; y++) {
			for (int x = 0; x < w; x++) {
				int p = y * w + x;
				if (x + 1 < w) {
					drawEdge(g2, voxels[p], voxels[p + 1], gridColor, regions[p], regions[p + 1], x + 1, y, x + 1, y + 1);
				}
				if (y + 1 < slice.height) {
					drawEdge(g2, voxels[p], voxels[p + w], gridColor, regions[p], regions[p + w], x, y + 1, x + 1, y + 1);
				}
			}
		}
	}

	private void drawEdge(Graphics2D g2, int v1, int v2, Color gridColor, byte r1, byte r2, double x1, double y1, double x2, double y2) {
		Color c = null;
		if (((r1 ^ r2) & GlobalModel.EXCITED) != 0) {
			c = EXCITED_COLOR;
		} else if (v1 != v2 && gridColor.getAlpha() > 0) {
			c = gridColor;
		}
		if (c != null) {
			g2.setColor(c);
			// pixel (x, y) covers [x, x + 1] x [y, y + 1], as the image is drawn
			Point2D a = imageToScreen.transform(new Point2D.Double(x1, y1), null);
			Point2D b = imageToScreen.transform(new Point2D.Double(x2, y2), null);
			g2.draw(new Line2D.Double(a, b));
		}
	}

	/**
	 * Returns the grid voxel index under the screen point, or -1.
	 */
	protected int getVoxelAt(int sx, int sy) {
		ImageSlice slice = getShownSlice();
		int[] voxels = (slice == null) ? null : getShownVoxels();
		if (voxels == null) {
			return -1;
		}
		try {
			Point2D p = imageToScreen.inverseTransform(new Point2D.Double(sx, sy), null);
			int x = (int) Math.floor(p.getX()), y = (int) Math.floor(p.getY());
			if (x < 0 || y < 0 || x >= slice.width || y >= slice.height) {
				return -1;
			}
			return voxels[y * slice.width + x];
		} catch (NoninvertibleTransformException e) {
			return -1;
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		repaint();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		lastDragVoxel = -1;
		if (mouseSelectionActive && model != null) {
			int voxel = getVoxelAt(e.getX(), e.getY());
			if (voxel >= 0) {
				lastDragVoxel = voxel;
				model.toggleVoxelSelection(model.getVoxelKey(voxel), SwingUtilities.isRightMouseButton(e) ? SelectionGroup.RED : SelectionGroup.BLUE);
			}
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (mouseSelectionActive && model != null) {
			int voxel = getVoxelAt(e.getX(), e.getY());
			if (voxel >= 0 && voxel != lastDragVoxel) {
				lastDragVoxel = voxel;
				SelectionGroup group = SwingUtilities.isRightMouseButton(e) ? SelectionGroup.RED : SelectionGroup.BLUE;
				String key = model.getVoxelKey(voxel);
				if (!model.getSelectedVoxels(group).contains(key)) {
					model.toggleVoxelSelection(key, group);
				}
			}
		}
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (model != null && model.getImageStack() != null) {
			ImageStack stack = model.getImageStack();
			stack.setCurrentSliceIndex(stack.getCurrentSliceIndex() + e.getWheelRotation());
			model.updateViewImagePanels();
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}
}
