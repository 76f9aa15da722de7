/*
 * Builds a viewer window around one MultiDicomSliceView and sends each user action to that view.
 * The frame registers itself as the ActionListener of the view, the toolbar and every menu item,
 * and actionPerformed tells them apart by the event source. View events refresh the status line or
 * move the toolbar selection. Toolbar events set the mode of the current canvas. Menu items call
 * the matching view method. The toolbar and the view stay in step both ways: a toolbar click sets
 * the canvas mode, and a mode chosen in a view selects the matching toolbar button.
 */
package org.alsavo.dicom;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedList;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.alsavo.imagegraphicobjects.RegionModeToolBar;

/**
 * The image series viewer window: a MultiDicomSliceView showing one series, the ROI mode
 * toolbar above it, a status line with the selected ROI's values below it, and menus for
 * the view's ROI files, reports, exports, printing, screenshots and display settings.
 * The ROI tools that work on one view are in each view's popup menu.
 */
public class MultiDicomSliceViewFrame extends JFrame implements ActionListener
{
	/** Opens the series made of the given DICOM files, showing its middle image. */
	public MultiDicomSliceViewFrame(JFrame parent, LinkedList<String> fileReferences)
	{
		super("Image series viewer");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// getFirst throws NoSuchElementException on an empty list, so at least one file is
		// required. The first file's folder serves as both the view's folder and its load path.
		// File.getParent returns null for a bare file name.
		String folder = new File(fileReferences.getFirst()).getParent();
		m_view = new MultiDicomSliceView(this, folder);
		m_view.setLoadPath(folder);
		m_view.addActionListener(this);

		m_toolBar = new RegionModeToolBar();
		m_toolBar.addActionListener(this);
		getContentPane().add(m_toolBar, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(m_view), BorderLayout.CENTER);
		getContentPane().add(m_status, BorderLayout.SOUTH);
		createMenus();
		// the canvases draw into images of their own, which needs a displayable window
		pack();

		// The series is built from all the files, but the initial view size comes only from the
		// first file's info (index 0).
		DicomImageSeriesData series = new DicomImageSeriesData(fileReferences);
		FileInfo fi = series.getFileInfo(0);
		m_view.addNewView(series, new Dimension(fi.getImageWidth(), fi.getImageHeight()), fileReferences.getFirst());
		// The layout is set up before the second pack, so the window is sized to the laid-out view
		// rather than to the empty one.
		m_view.setupLayout();
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
		// the title is clipped to the panel width, which is known only now
		m_view.clipWindowTitle();
	}

	/**
	 * Creates a menu item, registers this frame as its listener and adds it to the menu. The
	 * returned reference is kept in a field so actionPerformed can recognise the item by identity.
	 */
	private JMenuItem item(JMenu menu, String text)
	{
		JMenuItem it = new JMenuItem(text);
		it.addActionListener(this);
		menu.add(it);
		return it;
	}

	private void createMenus()
	{
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		m_importRegions = item(file, "Import ROIs (.reg) ..");
		m_saveRegions = item(file, "Save ROIs (.reg) and region map (.ar1)");
		m_regioReport = item(file, "ROI report (.inf) ..");
		m_roiInformation = item(file, "ROI information text file ..");
		file.addSeparator();
		m_exportTif = item(file, "Export selected views as TIF");
		m_print = item(file, "Print ..");
		m_screenshot = item(file, "Screenshot (jpg) ..");
		m_screenshotDicom = item(file, "Screenshot as DICOM secondary capture");
		file.addSeparator();
		m_close = item(file, "Close");
		bar.add(file);

		JMenu view = new JMenu("View");
		m_zoom1 = item(view, "Zoom x 1");
		m_zoom2 = item(view, "Zoom x 2");
		m_zoom3 = item(view, "Zoom x 3");
		m_zoomedView = item(view, "Zoomed view window");
		view.addSeparator();
		m_gray = item(view, "Grayscale");
		m_color = item(view, "Color");
		m_colorInverse = item(view, "Color inverse");
		// The check box items are built by hand because item() only makes plain JMenuItems. Their
		// selection state is read back in actionPerformed after each click.
		m_scales = new JCheckBoxMenuItem("Show pixel value scales");
		m_scales.addActionListener(this);
		view.add(m_scales);
		m_equalize = new JCheckBoxMenuItem("Equal pixel value range in all views");
		m_equalize.addActionListener(this);
		view.add(m_equalize);
		m_sync = new JCheckBoxMenuItem("Synchronized paging");
		m_sync.addActionListener(this);
		view.add(m_sync);
		m_tooltips = new JCheckBoxMenuItem("Pixel value tooltips", true);
		m_tooltips.addActionListener(this);
		view.add(m_tooltips);
		bar.add(view);

		JMenu roi = new JMenu("ROI");
		m_addArbitrary = item(roi, "Add arbitrary shape ROIs");
		m_addCircular = item(roi, "Add circular ROIs");
		m_properties = item(roi, "Properties of selected ROI");
		m_mirror = item(roi, "Mirror selected ROI");
		m_deleteSelected = item(roi, "Delete selected ROI");
		m_deleteAll = item(roi, "Delete all ROIs of current view");
		m_segment = item(roi, "ROIs from threshold segmentation ..");
		bar.add(roi);
		setJMenuBar(bar);
	}

	public MultiDicomSliceView getMultiDicomSliceView()
	{
		return m_view;
	}

	/**
	 * Events from the view and the toolbar carry their meaning in the event id, so they are
	 * handled first and return early. Every other source is compared against the stored menu
	 * items.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object s = e.getSource();
		if (s == m_view) {
			handleViewEvent(e.getID());
			return;
		}
		if (s == m_toolBar) {
			handleToolBarEvent(e.getID());
			return;
		}
		if (s == m_importRegions) {
			m_view.importRegions();
		} else if (s == m_saveRegions) {
			m_view.saveRegions();
		} else if (s == m_regioReport) {
			m_view.createRegioReportFile();
		} else if (s == m_roiInformation) {
			m_view.saveAllROIInformationToFile();
		} else if (s == m_exportTif) {
			m_view.saveAllDicomImagesAsTif();
		} else if (s == m_print) {
			m_view.print();
		} else if (s == m_screenshot) {
			m_view.createScreenshot(null);
		} else if (s == m_screenshotDicom) {
			// DICOM-izing the screenshot: the viewer as JPEG in the intermediate folder, then a Secondary
			// Capture with the patient and study of the displayed image
			FileInfo fi = m_view.getCurrentView().getDicomFileInfo();
			// Two creator objects are used: the first writes the intermediate JPEG of the viewer,
			// and the second turns it into the DICOM file. A null or nonexistent file reference is
			// reported as a failure.
			new DicomFormattedScreenShotCreator(m_view).createIntermediateImageOfScreenshot("jpg", fi);
			String dcm = new DicomFormattedScreenShotCreator(m_view, fi, "Screenshot", false).getStampedDicomFileReference();
			JOptionPane.showMessageDialog(this, (dcm != null && new File(dcm).exists()) ? "DICOM file written: " + dcm
				: "The DICOM file could not be made (see the console).");
		} else if (s == m_close) {
			m_view.closeAllViews();
		} else if (s == m_zoom1) {
			// Each zoom entry is followed by pack so the frame grows or shrinks to the view's new
			// size.
			m_view.setGlobalZoomFactor(1.0f);
			pack();
		} else if (s == m_zoom2) {
			m_view.setGlobalZoomFactor(2.0f);
			pack();
		} else if (s == m_zoom3) {
			m_view.setGlobalZoomFactor(3.0f);
			pack();
		} else if (s == m_zoomedView) {
			m_view.openZoomedView();
		} else if (s == m_gray) {
			m_view.setGlobalColorTable(MultiDicomSliceView.GRAY_VALUE);
		} else if (s == m_color) {
			m_view.setGlobalColorTable(MultiDicomSliceView.RAINBOW);
		} else if (s == m_colorInverse) {
			m_view.setGlobalColorTable(MultiDicomSliceView.INV_RAINBOW);
		} else if (s == m_scales) {
			m_view.showImagePixelScales(m_scales.isSelected());
		} else if (s == m_equalize) {
			m_view.equalizeScale(m_equalize.isSelected());
		} else if (s == m_sync) {
			// A check box is already toggled when its event arrives, so isSelected gives the state
			// the user just chose.
			if (m_sync.isSelected()) {
				m_view.enableSyncedDisplayMode();
			} else {
				m_view.disableSyncedDisplayMode();
			}
		} else if (s == m_tooltips) {
			m_view.setShowToolTipText(m_tooltips.isSelected());
		} else if (s == m_addArbitrary) {
			// Choosing an add mode from the menu also selects ADD_ROI_ID on the toolbar. Arbitrary
			// and circular shapes share that one button.
			m_view.setToAddArbitraryShapeROIsMode();
			m_toolBar.setSelectedButton(RegionModeToolBar.ADD_ROI_ID);
		} else if (s == m_addCircular) {
			m_view.setToAddCircularShapeROIsMode();
			m_toolBar.setSelectedButton(RegionModeToolBar.ADD_ROI_ID);
		} else if (s == m_properties) {
			m_view.regionProperties();
		} else if (s == m_mirror) {
			m_view.mirrorRegion();
		} else if (s == m_deleteSelected) {
			m_view.deleteSelectedRegion();
		} else if (s == m_deleteAll) {
			m_view.deleteAllRegionsOfCurrentView();
		} else if (s == m_segment) {
			DicomSliceCanvasPolyDraw c = m_view.getCurrentView();
			// The default answer holds the current view's raw minimum and maximum, for example "0,
			// 4095" when these are 0 and 4095. Cancel returns null, and then nothing happens.
			String in = JOptionPane.showInputDialog(this, "Lower and upper threshold",
				c.getMinRawDataValue() + ", " + c.getMaxRawDataValue());
			if (in != null) {
				// "100, 2000" splits into "100" and " 2000", which are trimmed and parsed to 100
				// and 2000. "100" alone gives one part and shows the message. Parts after the
				// second are ignored.
				String[] v = in.split(",");
				boolean ok = v.length >= 2;
				int lower = 0, upper = 0;
				try {
					if (ok) {
						lower = Integer.parseInt(v[0].trim());
						upper = Integer.parseInt(v[1].trim());
					}
				} catch (NumberFormatException ex) {
					ok = false;
				}
				if (ok) {
					m_view.segmentCurrentView(lower, upper);
				} else {
					JOptionPane.showMessageDialog(this, "Please enter two integers separated by a comma.");
				}
			}
		}
	}

	/** Shows the ROI values and keeps the toolbar in step with modes chosen in a view. */
	private void handleViewEvent(int id)
	{
		// Each mode event selects its toolbar button: MOVE maps to DRAG_ROI_ID and RESIZE maps to
		// EDIT_ROI_ID. Other ids are ignored.
		switch (id) {
			case MultiDicomSliceView.POLYGON_CHANGE_ACTION_EVENT:
			case MultiDicomSliceView.POLYGON_SELECT_ACTION_EVENT:
				// The '|' characters in the polygon information become spaces, so the text fits
				// the one-line status label.
				m_status.setText(m_view.getPolygonInformation().replace('|', ' '));
				break;
			case MultiDicomSliceView.ADD_ROI_MODE_SELECTED_EVENT:
				m_toolBar.setSelectedButton(RegionModeToolBar.ADD_ROI_ID);
				break;
			case MultiDicomSliceView.CUT_ROI_MODE_SELECTED_EVENT:
				m_toolBar.setSelectedButton(RegionModeToolBar.ROI_CUT_ID);
				break;
			case MultiDicomSliceView.SELECT_ROI_MODE_SELECTED_EVENT:
				m_toolBar.setSelectedButton(RegionModeToolBar.SELECT_ROI_ID);
				break;
			case MultiDicomSliceView.DELETE_ROI_MODE_SELECTED_EVENT:
				m_toolBar.setSelectedButton(RegionModeToolBar.DELETE_ROI_ID);
				break;
			case MultiDicomSliceView.MOVE_ROI_MODE_SELECTED_EVENT:
				m_toolBar.setSelectedButton(RegionModeToolBar.DRAG_ROI_ID);
				break;
			case MultiDicomSliceView.RESIZE_ROI_MODE_SELECTED_EVENT:
				m_toolBar.setSelectedButton(RegionModeToolBar.EDIT_ROI_ID);
				break;
			default:
				break;
		}
	}

	/** Toolbar ids to canvas modes, the affine transform acting at once. */
	private void handleToolBarEvent(int id)
	{
		DicomSliceCanvasPolyDraw c = m_view.getCurrentView();
		// Without a current view, a toolbar click does nothing, not even a repaint.
		if (c == null) {
			return;
		}
		switch (id) {
			case RegionModeToolBar.SELECT_ROI_ID:
				c.setMode(DicomSliceCanvasPolyDraw.MODE_SELECT);
				break;
			case RegionModeToolBar.ADD_ROI_ID:
				c.setMode(DicomSliceCanvasPolyDraw.MODE_ADD);
				break;
			case RegionModeToolBar.DELETE_ROI_ID:
				c.setMode(DicomSliceCanvasPolyDraw.MODE_DELETE);
				break;
			case RegionModeToolBar.ROI_CUT_ID:
				c.setMode(DicomSliceCanvasPolyDraw.MODE_CUT);
				break;
			case RegionModeToolBar.EDIT_ROI_ID:
				c.setMode(DicomSliceCanvasPolyDraw.MODE_EDIT);
				break;
			case RegionModeToolBar.DRAG_ROI_ID:
				c.setMode(DicomSliceCanvasPolyDraw.MODE_DRAG);
				break;
			// The affine transform is not a mode: it runs once on the current canvas's polygon,
			// and the canvas mode stays unchanged.
			case RegionModeToolBar.AFFINE_TRANSFORM_ROI_ID:
				c.handleAffineTransformOfPolygon();
				break;
			default:
				break;
		}
		// The canvas is repainted after every id, including unknown ones.
		c.repaint();
	}

	private final MultiDicomSliceView m_view;
	private final RegionModeToolBar m_toolBar;
	/**
	 * Starting with a single space gives the label a line of height before the first ROI message.
	 */
	private final JLabel m_status = new JLabel(" ");
	private JMenuItem m_importRegions, m_saveRegions, m_regioReport, m_roiInformation, m_exportTif, m_print,
		m_screenshot, m_screenshotDicom, m_close, m_zoom1, m_zoom2, m_zoom3, m_zoomedView, m_gray, m_color,
		m_colorInverse, m_addArbitrary, m_addCircular, m_properties, m_mirror, m_deleteSelected, m_deleteAll,
		m_segment;
	private JCheckBoxMenuItem m_scales, m_equalize, m_sync, m_tooltips;
	private static final long serialVersionUID = 1L;
}
