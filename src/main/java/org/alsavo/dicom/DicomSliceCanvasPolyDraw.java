/*
 * Keeps, for each image of a series, a list of RegioPolygon ROIs in zoomed display coordinates and
 * a list of boolean [x][y] overlay masks, and changes them from mouse input, from the popup menu
 * and from calls by other views. A left press chooses by m_mode and m_measureDistance what the
 * following drag does: a new shape grows in m_drawnPolygon and on release becomes an ROI, a cut or
 * a distance, while drag and vertex edits change the selected ROI in place. Each change is
 * reported on two channels: an action event id through notifyActionListeners, and a PolygonEvent
 * to the registered PolygonListeners. Statistics, region files and overlays all convert between
 * display and image pixels through m_zoom. For that reason the setZoom overrides rescale every
 * stored ROI before the base class takes the new zoom.
 */
package org.alsavo.dicom;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.DicomException;
import com.pixelmed.dicom.FileMetaInformation;
import com.pixelmed.dicom.OtherWordAttribute;
import com.pixelmed.dicom.TagFromName;
import com.pixelmed.dicom.TransferSyntax;
import com.pixelmed.dicom.UIDGenerator;

import org.alsavo.imagegraphicobjects.Distance;
import org.alsavo.imagegraphicobjects.Point3D;
import org.alsavo.imagegraphicobjects.PolygonEvent;
import org.alsavo.imagegraphicobjects.PolygonListener;
import org.alsavo.imagegraphicobjects.PolygonUtils;
import org.alsavo.imagegraphicobjects.RegioPolygon;
import org.alsavo.imagegraphicobjects.RegioPolygonPixelDistributionHistogram;
import org.alsavo.imagegraphicobjects.RegionsInVectorFileFormatReader;
import org.alsavo.imageprocessing.ImageParametersWithinARegioPolygon;
import org.alsavo.imageprocessing.MomentsAboutTheMean;
import org.alsavo.imageprocessing.MorphologicFilters;
import org.alsavo.imageprocessing.SCANalyzeDefaults;
import org.alsavo.imageprocessing.SimpleProbabilisticImageSegmentationCalculator;
import org.alsavo.imageprocessing.orderstatisticsegmentation.SimpleOrderStatisticImageSegmentationCalculator;
import org.alsavo.lib.BrainVoyagerFBRFileParserAndLoader;
import org.alsavo.lib.BrainVoyagerVOIFileParserAndLoader;
import org.alsavo.lib.RegFile;

/**
 * A slice canvas with regions of interest (ROIs) and overlays on top of the image.
 * Every image of the series has its own list of RegioPolygons, kept in the display
 * (zoomed) coordinates of this canvas; a zoom change rescales them. The mouse works by
 * mode: select, add (free hand or circle), edit vertices, drag, cut, delete, and measure
 * distances; the middle button (or Alt with the left one) drags the window/level; the
 * wheel and the pager triangle page through the series. The popup menu holds the ROI
 * modes and tools: properties, pixel histogram, rename, delete, .reg load/save, ROIs from
 * "Ima Objects" vector files, BrainVoyager FBR/VOI masks, tissue segmentation of a
 * labelled ROI and a morphologic filter, the results of the last three shown as overlays.
 * Overlays are boolean masks indexed [x][y], a list of them per image.
 */
public class DicomSliceCanvasPolyDraw extends DicomSliceCanvas implements MouseMotionListener, MouseWheelListener {

    /**
     * Values of m_mode that mousePressed switches on. MODE_ADD_CIRCLE starts a shape exactly like
     * MODE_ADD; the two differ only in mouseDragged, where the shape is rebuilt as a circle around
     * the press point.
     */
    public static final int MODE_DRAG = 0;
    public static final int MODE_ADD = 1;
    public static final int MODE_EDIT = 3;
    public static final int MODE_DELETE = 4;
    public static final int MODE_CUT = 5;
    public static final int MODE_SELECT = 6;
    public static final int MODE_ADD_CIRCLE = 999;

    // ids of the action events this canvas sends besides those of DicomSliceCanvas
    public static final int PIXEL_VALUE_CHANGED_EVENT = 0;
    /**
     * Sent by setModeByUser when a mode is picked from the popup menu; both add modes, free hand
     * and circle, send this same id.
     */
    public static final int ADD_MODE_SELECTED_EVENT = 1;
    public static final int MOVE_MODE_SELECTED_EVENT = 2;
    public static final int CUT_MODE_SELECTED_EVENT = 3;
    public static final int SELECT_MODE_SELECTED_EVENT = 4;
    public static final int DELETE_MODE_SELECTED_EVENT = 5;
    public static final int RESIZE_MODE_SELECTED_EVENT = 6;
    /**
     * Sent by firePolygonClosed for a new ROI, drawn or mirrored, before the PolygonListeners get
     * polygonChanged.
     */
    public static final int POLYGON_CLOSED_EVENT = 7;
    public static final int OVERLAY_CHANGED_EVENT = 16;
    /**
     * Sent after a cut; getLastCutPolygon then gives the piece that replaced the ROI, or null when
     * nothing of the ROI was left.
     */
    public static final int POLYGON_CUT_EVENT = 567;
    /**
     * Sent after the label has changed; getRegioNamebeforeRenaming then gives the label the ROI
     * had before.
     */
    public static final int POLYGON_RENAMED_EVENT = 4523;
    /**
     * Kept apart from the cross-hair (9), windowing (10) and colormap (11) ids of
     * DicomSliceCanvas.
     */
    public static final int POLYGON_CHANGED_EVENT = 1009;
    /**
     * Sent by deleteSelectedPoly while the ROI is still in the list and still held in
     * m_selectedPolygon.
     */
    public static final int POLYGON_REMOVED_EVENT = 1010;
    /**
     * Sent once per ROI by importPolysFromFile, after getLastLoadedPolygon and
     * getLastLoadedPolygonSliceNumber have been set to that ROI and to the displayed image.
     */
    public static final int POLYGON_LOADED_EVENT = 1011;

    /**
     * Overlay k of an image is painted in colour k modulo 6, so the seventh overlay of an image is
     * red again.
     */
    private static final Color[] OVERLAY_COLORS = { Color.red, Color.green, Color.blue, Color.yellow, Color.magenta, Color.cyan };

    /**
     * The canvas listens to its own mouse, motion and wheel events, so the handlers below run for
     * every event; each of them passes on to the base class through super where the base class has
     * work to do.
     */
    public DicomSliceCanvasPolyDraw(JFrame parent) {
        super(parent);
        addMouseListener(this);
        addMouseMotionListener(this);
        addMouseWheelListener(this);
        // The popup menu must exist before createPopupMenu fills it, because item adds entries
        // without a submenu straight to m_popupmenu.
        m_popupmenu = new JPopupMenu();
        createPopupMenu();
    }

    /************************************************************************
     * popup menu
     */
    private JMenuItem item(JMenu menu, String text) {
        // Every entry reports its clicks to actionPerformed of this canvas; a null menu puts the
        // entry directly into the popup menu instead of a submenu.
        JMenuItem it = new JMenuItem(text);
        it.addActionListener(this);
        if (menu != null) {
            menu.add(it);
        } else {
            m_popupmenu.add(it);
        }
        return it;
    }

    /**
     * Each entry is kept in a field, because actionPerformed tells the entries apart only by
     * comparing the event source with these objects.
     */
    private void createPopupMenu() {
        JMenu modes = new JMenu("ROI mode");
        m_selectModeItem = item(modes, "Select");
        m_addModeItem = item(modes, "Add arbitrary shape");
        m_addCircleModeItem = item(modes, "Add circle");
        m_editModeItem = item(modes, "Edit points");
        m_dragModeItem = item(modes, "Drag");
        m_cutModeItem = item(modes, "Cut");
        m_deleteModeItem = item(modes, "Delete");
        m_popupmenu.add(modes);

        JMenu roi = new JMenu("ROI");
        m_propertiesItem = item(roi, "Properties of selected ROI");
        m_histogramItem = item(roi, "Pixel histogram of selected ROI");
        m_renameItem = item(roi, "Rename selected ROI ..");
        m_mirrorItem = item(roi, "Mirror selected ROI");
        m_affineItem = item(roi, "Affine transform of selected ROI ..");
        m_deleteSelectedItem = item(roi, "Delete selected ROI");
        m_deleteAllItem = item(roi, "Delete all ROIs of this image");
        roi.addSeparator();
        m_saveRegItem = item(roi, "Save ROIs of this image (.reg) ..");
        m_loadRegItem = item(roi, "Load ROIs (.reg) ..");
        m_imaObjectsItem = item(roi, "Import ROIs from Ima Objects vector file ..");
        m_popupmenu.add(roi);

        JMenu overlay = new JMenu("Overlay");
        m_fbrItem = item(overlay, "Load BrainVoyager FBR mask ..");
        m_voiItem = item(overlay, "Load BrainVoyager VOI mask ..");
        m_probSegItem = item(overlay, "Probabilistic segmentation of selected ROI's tissue");
        m_orderSegItem = item(overlay, "Order statistic segmentation of selected ROI's tissue");
        m_morphItem = item(overlay, "Morphologic filter (threshold + opening) ..");
        m_clearOverlayItem = item(overlay, "Clear overlays of this image");
        m_popupmenu.add(overlay);

        JMenu cmap = new JMenu("Colormap");
        // The colormap entries take their text from the base class's Colormaps array at the same
        // indexes that are passed to setColormapType when they are clicked.
        m_grayItem = item(cmap, Colormaps[CMAP_GRAYSCALE]);
        m_colorItem = item(cmap, Colormaps[CMAP_COLOR]);
        m_colorInvItem = item(cmap, Colormaps[CMAP_COLOR_INVERSE]);
        m_popupmenu.add(cmap);

        // The Zoom submenu is kept in a field so that enableZoomPopupMenuItem can switch it on and
        // off as a whole.
        m_zoomMenu = new JMenu("Zoom");
        m_zoom1Item = item(m_zoomMenu, "x 1");
        m_zoom2Item = item(m_zoomMenu, "x 2");
        m_zoom4Item = item(m_zoomMenu, "x 4");
        m_popupmenu.add(m_zoomMenu);
        m_crossLinesItem = item(null, "Show cross lines");
        m_scaleItem = item(null, "Show / hide scale");
    }

    /**
     * Enables or disables the whole Zoom submenu at once; its three entries keep their own enabled
     * state.
     */
    public void enableZoomPopupMenuItem(boolean enable) {
        m_zoomMenu.setEnabled(enable);
    }

    /**
     * Dispatches on the identity of the source object; any source that is not one of this class's
     * entries, such as the base class's own menu items, goes on to super.actionPerformed at the
     * end.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object s = e.getSource();
        if (s == m_selectModeItem) {
            setModeByUser(MODE_SELECT, SELECT_MODE_SELECTED_EVENT);
        } else if (s == m_addModeItem) {
            setModeByUser(MODE_ADD, ADD_MODE_SELECTED_EVENT);
        } else if (s == m_addCircleModeItem) {
            setModeByUser(MODE_ADD_CIRCLE, ADD_MODE_SELECTED_EVENT);
        } else if (s == m_editModeItem) {
            setModeByUser(MODE_EDIT, RESIZE_MODE_SELECTED_EVENT);
        } else if (s == m_dragModeItem) {
            setModeByUser(MODE_DRAG, MOVE_MODE_SELECTED_EVENT);
        } else if (s == m_cutModeItem) {
            setModeByUser(MODE_CUT, CUT_MODE_SELECTED_EVENT);
        } else if (s == m_deleteModeItem) {
            setModeByUser(MODE_DELETE, DELETE_MODE_SELECTED_EVENT);
        } else if (s == m_propertiesItem) {
            showSelectedROIProperties();
        } else if (s == m_histogramItem) {
            showHistogramOfSelectedPolygon();
        } else if (s == m_renameItem) {
            // Without a selection nothing happens. A cancelled dialog returns null and keeps the
            // label, while an empty answer is taken as the new label.
            if (m_selectedPolygon != null) {
                String name = JOptionPane.showInputDialog(this, "New ROI name", m_selectedPolygon.getLabel());
                if (name != null) {
                    renameSelectedPolygon(name);
                }
            }
        } else if (s == m_mirrorItem) {
            addMirroredPolygon();
        } else if (s == m_affineItem) {
            handleAffineTransformOfPolygon();
        } else if (s == m_deleteSelectedItem) {
            deleteSelectedPoly();
        } else if (s == m_deleteAllItem) {
            deleteAllPolygonsOfCurrentlyDisplayedImageOnly();
        } else if (s == m_saveRegItem) {
            saveRegionsToFile(false);
        } else if (s == m_loadRegItem) {
            loadRegionsFromFile(false, true);
        } else if (s == m_imaObjectsItem) {
            // The pattern "*.*" makes chooseFile set no filter, so any file can be picked for the
            // vector file import.
            String f = chooseFile("*.*", false);
            if (f != null) {
                importPolysFromVectorFile(f);
            }
        } else if (s == m_fbrItem) {
            String f = chooseFile("*.fbr", false);
            if (f != null) {
                loadBrainVoyagerMask(f, true);
            }
        } else if (s == m_voiItem) {
            String f = chooseFile("*.voi", false);
            if (f != null) {
                loadBrainVoyagerMask(f, false);
            }
        } else if (s == m_probSegItem || s == m_orderSegItem) {
            // Both segmentation entries use the label of the selected ROI as the tissue name; the
            // order statistic entry differs only in passing false.
            if (m_selectedPolygon != null) {
                segmentTissueOfPolygon(m_selectedPolygon.getLabel(), s == m_probSegItem);
            }
        } else if (s == m_morphItem) {
            // The dialog proposes the displayed image's raw value range and filter size 1, for
            // example "12, 840, 1" when the raw values run from 12 to 840.
            String in = JOptionPane.showInputDialog(this, "Minimum threshold, maximum threshold, filter size",
                getMinRawDataValue() + ", " + getMaxRawDataValue() + ", 1");
            if (in != null) {
                // Splitting "100, 500" gives two parts, so reading the third part throws
                // ArrayIndexOutOfBoundsException and the user gets the message; parts after the
                // third are ignored.
                String[] v = in.split(",");
                int[] a = new int[3];
                try {
                    for (int i = 0; i < 3; i++) {
                        a[i] = Integer.parseInt(v[i].trim());
                    }
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException ex) {
                    JOptionPane.showMessageDialog(this, "Please enter three whole numbers separated by commas.");
                    return;
                }
                applyMorphologicFilterAsOverlay(a[0], a[1], a[2]);
            }
        } else if (s == m_clearOverlayItem) {
            // Removes only the overlays of the displayed image; overlays of the other images stay.
            getOverlays(m_currentlyDisplayedImageNumber).clear();
            repaint();
        } else if (s == m_grayItem) {
            // The colormap type alone does not redraw the image; update(true) renders the image
            // again with the new map.
            setColormapType(CMAP_GRAYSCALE);
            update(true);
        } else if (s == m_colorItem) {
            setColormapType(CMAP_COLOR);
            update(true);
        } else if (s == m_colorInvItem) {
            setColormapType(CMAP_COLOR_INVERSE);
            update(true);
        } else if (s == m_zoom1Item) {
            setZoom(1.0f);
        } else if (s == m_zoom2Item) {
            setZoom(2.0f);
        } else if (s == m_zoom4Item) {
            setZoom(4.0f);
        } else if (s == m_crossLinesItem) {
            displayCrossLines(Color.cyan, Color.cyan);
        } else if (s == m_scaleItem) {
            // The flag toggles on each click, so the same entry both shows and hides the scale.
            m_scaleShown = !m_scaleShown;
            scaleSetVisible(m_scaleShown);
            update(true);
        } else if (s == m_reduceImageMatrixAndWriteAsDICOM) {
            // A factor of 2 turns a 256 x 256 image into 128 x 128. A cancelled dialog gives 0,
            // and then no folder is asked for and nothing is written.
            String in = JOptionPane.showInputDialog(this, "Divide the number of rows and columns by", "2");
            int factor = (in != null) ? Integer.parseInt(in.trim()) : 0;
            if (factor > 0) {
                // The folder dialog opens in the directory of the displayed file when one is known
                // and chooses directories only.
                JFileChooser fc = new JFileChooser(m_fileInfo != null ? m_fileInfo.getDirectory() : null);
                fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                    writeReducedImagesAsDicom(factor, fc.getSelectedFile());
                }
            }
        } else if (s == m_displaySliceNumber) {
            // The valid range is shown in the prompt; a number outside 0 to n - 1 is ignored
            // without a message.
            String in = JOptionPane.showInputDialog(this, "Image number (0.." + (getNumberOfImages() - 1) + ")",
                "" + m_currentlyDisplayedImageNumber);
            if (in != null) {
                int n = Integer.parseInt(in.trim());
                if (n >= 0 && n < getNumberOfImages()) {
                    displayDicomImage(n);
                    update(true);
                }
            }
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * Modes picked in the popup are also announced to the action listeners; setMode alone, when
     * called by other code, sends no event.
     */
    private void setModeByUser(int mode, int eventId) {
        setMode(mode);
        notifyActionListeners(eventId);
    }

    /**
     * Dropping m_drawnPolygon ends any shape being drawn, so a release after a mode switch adds
     * nothing.
     */
    public void setMode(int mode) {
        m_mode = mode;
        m_drawnPolygon = null;
    }

    /**
     * While this is on, a left press starts a two-point line for a distance, whatever m_mode is,
     * and no ROI mode acts.
     */
    public void setMeasureDistanceMode(boolean measure) {
        m_measureDistance = measure;
    }

    /**
     * "*.reg" filters on the extension "reg", while "*.*" or a pattern not starting with "*."
     * shows all files. The result is the chosen path, or null when the dialog is cancelled.
     */
    private String chooseFile(String pattern, boolean save) {
        JFileChooser fc = new JFileChooser(m_fileInfo != null ? m_fileInfo.getDirectory() : null);
        if (pattern.startsWith("*.") && !pattern.equals("*.*")) {
            fc.setFileFilter(new FileNameExtensionFilter(pattern, pattern.substring(2)));
        }
        int r = save ? fc.showSaveDialog(this) : fc.showOpenDialog(this);
        return (r == JFileChooser.APPROVE_OPTION) ? fc.getSelectedFile().getPath() : null;
    }

    /************************************************************************
     * polygon lists
     */
    public LinkedList<RegioPolygon> getPolygonList(int imageNumber) {
        // Grows m_polygons with empty lists up to imageNumber, so any non-negative number gives a
        // list; for example, asking for image 5 of an empty vector adds six lists.
        while (m_polygons.size() <= imageNumber) {
            m_polygons.add(new LinkedList<RegioPolygon>());
        }
        return m_polygons.get(imageNumber);
    }

    /** The ROIs of the displayed image. */
    public LinkedList<RegioPolygon> getPolygonList() {
        // Follows m_currentlyDisplayedImageNumber, so after paging the same call gives another
        // image's list.
        return getPolygonList(m_currentlyDisplayedImageNumber);
    }

    public Vector<LinkedList<RegioPolygon>> getPolygonsVector() {
        // Pads the vector to one list per image, and to at least one list, then hands out the live
        // vector, so changes by the caller change the ROIs of this canvas.
        getPolygonList(Math.max(getNumberOfImages() - 1, 0));
        return m_polygons;
    }

    /** A copy of the ROI lists of all images (new lists of new polygons). */
    public Vector<LinkedList<RegioPolygon>> getAllPolygonsVector() {
        return copyOf(getPolygonsVector());
    }

    private static Vector<LinkedList<RegioPolygon>> copyOf(Vector<LinkedList<RegioPolygon>> v) {
        // New lists hold polygons made by the RegioPolygon copy constructor, so adding to or
        // removing from the copied lists leaves the source vector's lists as they are.
        Vector<LinkedList<RegioPolygon>> c = new Vector<LinkedList<RegioPolygon>>();
        for (LinkedList<RegioPolygon> l : v) {
            LinkedList<RegioPolygon> n = new LinkedList<RegioPolygon>();
            for (RegioPolygon p : l) {
                n.add(new RegioPolygon(p));
            }
            c.add(n);
        }
        return c;
    }

    /** Takes a copy of the given ROI lists as the ROIs of this canvas. */
    public void setVectorOfArrayListOfPolygons(Vector<LinkedList<RegioPolygon>> polygons) {
        // Clearing the selection keeps m_selectedPolygon from pointing at a polygon that is in
        // none of the new lists.
        m_polygons = copyOf(polygons);
        m_selectedPolygon = null;
    }

    public int getNumberOfPolygons() {
        // Counts only the displayed image's ROIs; for an image without a list yet this adds an
        // empty list and gives 0.
        return getPolygonList().size();
    }

    public RegioPolygon getPolygon(int k) {
        // k indexes the displayed image's list; a k outside 0 to size - 1 makes LinkedList.get
        // throw IndexOutOfBoundsException.
        return getPolygonList().get(k);
    }

    public String getPolygonName(int k) {
        return getPolygon(k).getLabel();
    }

    public RegioPolygon getSelectedPolygon() {
        return m_selectedPolygon;
    }

    /** The distinct ROI labels of all images, in order of appearance. */
    public String[] getRegionNames() {
        // The LinkedHashSet drops repeated labels, such as an "ROI 1" on several images, and keeps
        // the order in which they are first met.
        LinkedHashSet<String> names = new LinkedHashSet<String>();
        for (LinkedList<RegioPolygon> l : m_polygons) {
            for (RegioPolygon p : l) {
                names.add(p.getLabel());
            }
        }
        return names.toArray(new String[0]);
    }

    private int nextPolygonIndex() {
        // One more than the largest m_index over all images, so indexes keep rising after deletes.
        // With no ROIs, or only indexes of 0 or less, it gives 1; indexes 1, 4 and 2 give 5.
        int max = 0;
        for (LinkedList<RegioPolygon> l : m_polygons) {
            for (RegioPolygon p : l) {
                max = Math.max(max, p.m_index);
            }
        }
        return max + 1;
    }

    /** Adds the ROI to the displayed image; an ROI without index gets the next free one. */
    public void addPolygon(RegioPolygon p) {
        addPolygon(m_currentlyDisplayedImageNumber, p);
    }

    /** Adds the ROI to an image and selects it. */
    public void addPolygon(int imageNumber, RegioPolygon p) {
        addPolygonNoTrans(imageNumber, p);
        // The added ROI becomes the selection, but PolygonListeners get no polygonSelect for it.
        m_selectedPolygon = p;
        repaint();
    }

    /** Only adds the ROI to the list of the image. */
    public void addPolygonNoTrans(int imageNumber, RegioPolygon p) {
        // An index of 0 or less marks a new polygon; callers set m_index = 0 before adding to get
        // a fresh number, and any positive index is kept as it is.
        if (p.m_index <= 0) {
            p.m_index = nextPolygonIndex();
        }
        getPolygonList(imageNumber).add(p);
    }

    public void replicatePolygonListOfImageNumberToAllOther() {
        // Every other image's list is cleared and filled with copies made by the RegioPolygon copy
        // constructor; the displayed image's list stays, and neither kind of listener is told.
        LinkedList<RegioPolygon> src = getPolygonList();
        for (int i = 0; i < getNumberOfImages(); i++) {
            if (i != m_currentlyDisplayedImageNumber) {
                LinkedList<RegioPolygon> l = getPolygonList(i);
                l.clear();
                for (RegioPolygon p : src) {
                    l.add(new RegioPolygon(p));
                }
            }
        }
    }

    /**
     * Asks the listeners first (they may remove ROIs of the same label in all views), then
     * removes the selected ROI if it is still there.
     */
    public void deleteSelectedPoly() {
        if (m_selectedPolygon == null) {
            return;
        }
        // The ROI is held in p because a listener may change or clear m_selectedPolygon while the
        // events run; removal then uses the held object.
        RegioPolygon p = m_selectedPolygon;
        notifyActionListeners(POLYGON_REMOVED_EVENT);
        for (PolygonListener l : m_polygonListeners) {
            l.polygonRemoved(new PolygonEvent(this, p));
        }
        getPolygonList().remove(p);
        m_selectedPolygon = null;
        repaint();
    }

    public void deleteAllPolygonsOfCurrentlyDisplayedImageOnly() {
        // Listeners are called for a copy of the list, so a listener that removes ROIs from this
        // list does not break the iteration. No POLYGON_REMOVED_EVENT action event is sent here,
        // unlike in deleteSelectedPoly.
        for (RegioPolygon p : new LinkedList<RegioPolygon>(getPolygonList())) {
            for (PolygonListener l : m_polygonListeners) {
                l.polygonRemoved(new PolygonEvent(this, p));
            }
        }
        getPolygonList().clear();
        m_selectedPolygon = null;
        repaint();
    }

    public void deleteAllPolygonsOfAllImagesWithoutNotification() {
        // Empties every list but keeps one list per image, and tells neither kind of listener.
        for (LinkedList<RegioPolygon> l : m_polygons) {
            l.clear();
        }
        m_selectedPolygon = null;
        repaint();
    }

    public void renameSelectedPolygon(String name) {
        if (m_selectedPolygon != null) {
            // The old label must be saved before setLabel, since listeners of
            // POLYGON_RENAMED_EVENT read it through getRegioNamebeforeRenaming.
            m_regioNameBeforeRenaming = m_selectedPolygon.getLabel();
            m_selectedPolygon.setLabel(name);
            repaint();
            notifyActionListeners(POLYGON_RENAMED_EVENT);
        }
    }

    public String getRegioNamebeforeRenaming() {
        return m_regioNameBeforeRenaming;
    }

    /** Adds the selected ROI mirrored at the vertical centre line of the image. */
    public void addMirroredPolygon() {
        if (m_selectedPolygon == null) {
            return;
        }
        RegioPolygon m = new RegioPolygon(m_selectedPolygon);
        // Vertices are in display coordinates, so the mirror axis uses the zoomed width: a 256
        // pixel wide image at zoom 2 gives w = 512, and a vertex at x = 100 goes to x = 412.
        int w = Math.round(m_imageWidth * m_zoom);
        for (int i = 0; i < m.npoints; i++) {
            m.xpoints[i] = w - m.xpoints[i];
        }
        // The coordinate arrays were written directly, so invalidate makes the polygon drop its
        // cached bounds before contains or getBounds are used.
        m.invalidate();
        // Index 0 makes addPolygon give the mirror its own new index instead of the source's; its
        // label gets "_mirrored" added.
        m.m_index = 0;
        m.setLabel(m_selectedPolygon.getLabel() + "_mirrored");
        addPolygon(m);
        firePolygonClosed(m);
    }

    /**
     * Asks for a scale factor, a rotation in degrees and a shift in image pixels and
     * applies them to the selected ROI about its centre.
     */
    public void handleAffineTransformOfPolygon() {
        if (m_selectedPolygon == null) {
            return;
        }
        // The four numbers are read in the order scale, rotation in degrees, shift in x, shift in
        // y, separated by commas.
        String in = JOptionPane.showInputDialog(this, "Scale, rotation (degrees), shift x, shift y", "1.0, 0, 0, 0");
        if (in == null) {
            return;
        }
        String[] v = in.split(",");
        double scale = Double.parseDouble(v[0].trim());
        double angle = Math.toRadians(Double.parseDouble(v[1].trim()));
        // Shifts are entered in image pixels and turned into display pixels: a shift of 3 at zoom
        // 2 moves the ROI by 6 display pixels.
        double sx = Double.parseDouble(v[2].trim()) * m_zoom;
        double sy = Double.parseDouble(v[3].trim()) * m_zoom;
        RegioPolygon p = m_selectedPolygon;
        Rectangle bb = p.getBounds();
        // The transform turns about the centre of the bounding box, not about the centroid of the
        // area.
        double cx = bb.getCenterX(), cy = bb.getCenterY();
        for (int i = 0; i < p.npoints; i++) {
            // Each vertex is scaled about the centre, rotated, then shifted. With scale 1 and 90
            // degrees, a vertex 10 pixels right of the centre goes to 10 pixels below it, because
            // y grows downwards on screen.
            double x = (p.xpoints[i] - cx) * scale, y = (p.ypoints[i] - cy) * scale;
            p.xpoints[i] = (int) Math.round(cx + x * Math.cos(angle) - y * Math.sin(angle) + sx);
            p.ypoints[i] = (int) Math.round(cy + x * Math.sin(angle) + y * Math.cos(angle) + sy);
        }
        p.invalidate();
        repaint();
        firePolygonChanged(p);
    }

    public RegioPolygon getLastCutPolygon() {
        return m_lastCutPolygon;
    }

    public RegioPolygon getLastLoadedPolygon() {
        return m_lastLoadedPolygon;
    }

    /**
     * Stays -1 until the first ROI has been loaded by importPolysFromFile.
     */
    public int getLastLoadedPolygonSliceNumber() {
        return m_lastLoadedPolygonSliceNumber;
    }

    public void addPolygonListener(PolygonListener l) {
        // Listeners are called in the order in which they were added, for selection, drag, change
        // and removal events.
        m_polygonListeners.add(l);
    }

    /** An existing ROI was changed (edit, drag, cut, affine transform). */
    private void firePolygonChanged(RegioPolygon p) {
        // Action listeners hear the id first; only after that do the PolygonListeners get
        // polygonChanged.
        notifyActionListeners(POLYGON_CHANGED_EVENT);
        for (PolygonListener l : m_polygonListeners) {
            l.polygonChanged(new PolygonEvent(this, p));
        }
    }

    /** A new ROI was closed (drawn or mirrored). */
    private void firePolygonClosed(RegioPolygon p) {
        // New ROIs reach PolygonListeners through polygonChanged as well; only the action event id
        // tells a new ROI from a changed one.
        notifyActionListeners(POLYGON_CLOSED_EVENT);
        for (PolygonListener l : m_polygonListeners) {
            l.polygonChanged(new PolygonEvent(this, p));
        }
    }

    /**
     * p may be null after a press on empty space; listeners then get polygonSelect with a null
     * polygon, and the selection is cleared.
     */
    private void selectPolygon(RegioPolygon p) {
        m_selectedPolygon = p;
        for (PolygonListener l : m_polygonListeners) {
            l.polygonSelect(new PolygonEvent(this, p));
        }
        repaint();
    }

    private RegioPolygon polygonAt(int x, int y) {
        LinkedList<RegioPolygon> l = getPolygonList();
        // Walks from the end of the list, so where ROIs overlap the one added last wins; it is
        // also the one painted last.
        for (int i = l.size() - 1; i >= 0; i--) {
            if (l.get(i).contains(x, y)) {
                return l.get(i);
            }
        }
        return null;
    }

    /************************************************************************
     * ROI statistics
     */
    /** Raw values inside an ROI of image imageNumber of the series. */
    public int[] getPixelValues(int imageNumber, RegioPolygon p) {
        // With the whole series in m_imagePixelData, image k starts at k * width * height, for
        // example image 2 of 256 x 256 images at 131072. Without it only m_rawData is read,
        // whatever imageNumber is. The zoom maps the display-space ROI back to image pixels.
        if (m_imagePixelData != null) {
            return ImageParametersWithinARegioPolygon.getPixelValuesWithinRegion(p, m_imagePixelData,
                imageNumber * m_imageWidth * m_imageHeight, m_imageWidth, m_imageHeight, m_zoom);
        }
        return ImageParametersWithinARegioPolygon.getPixelValuesWithinRegion(p, m_rawData, 0, m_imageWidth,
            m_imageHeight, m_zoom);
    }

    private int[] getDisplayedPixelValues(RegioPolygon p) {
        // Reads m_rawData, the displayed values, which may differ from the stored series, for
        // example after calculateRelativeImageRepresentation has rescaled them.
        return ImageParametersWithinARegioPolygon.getPixelValuesWithinRegion(p, m_rawData, 0, m_imageWidth,
            m_imageHeight, m_zoom);
    }

    /**
     * Sets m_av and m_stdev (divided by N) of the displayed pixel values inside the ROI,
     * times the Nordic scaling factor, and m_roiSize in pixels.
     */
    private void calculateROIParameters(RegioPolygon p) {
        int[] v = getDisplayedPixelValues(p);
        double sum = 0;
        for (int x : v) {
            sum += x;
        }
        m_roiSize = v.length;
        // An ROI with no pixels inside gives a mean and standard deviation of 0 instead of
        // dividing by zero.
        m_av = (v.length > 0) ? sum / v.length : 0;
        double ss = 0;
        for (int x : v) {
            ss += (x - m_av) * (x - m_av);
        }
        // Values 2, 4 and 6 give m_av = 4, ss = 8 and m_stdev = sqrt(8 / 3), about 1.63, before
        // scaling.
        m_stdev = (v.length > 0) ? Math.sqrt(ss / v.length) : 0;
        // Scaling the finished mean and standard deviation gives the same result as scaling every
        // pixel value first, because both grow linearly with the factor.
        m_av *= m_nordicScaleFactor;
        m_stdev *= m_nordicScaleFactor;
    }

    public void calculateROIParameters(int k) {
        // k indexes the displayed image's list, as in getPolygon.
        calculateROIParameters(getPolygon(k));
    }

    public void calculateSelectedROIParameters() {
        if (m_selectedPolygon != null) {
            calculateROIParameters(m_selectedPolygon);
        }
    }

    private void showSelectedROIProperties() {
        if (m_selectedPolygon != null) {
            // The values are recalculated before each display, so the dialog shows the present
            // shape of the ROI.
            calculateSelectedROIParameters();
            new org.alsavo.imagegraphicobjects.PolygonParameterDisplayer(this, m_roiSize, (float) m_av, (float) m_stdev);
        }
    }

    public RegioPolygonPixelDistributionHistogram showHistogramOfSelectedPolygon() {
        if (m_selectedPolygon == null) {
            return null;
        }
        // The histogram is built from m_rawData, the displayed image, with the zoom to map the ROI
        // to pixels; the result is null when nothing is selected.
        return new RegioPolygonPixelDistributionHistogram(m_parent, m_selectedPolygon, m_zoom, m_rawData, m_imageWidth,
            m_imageHeight, m_nordicScaleFactor);
    }

    /**
     * Moments about the mean of every ROI of every image, image by image (the time-series CAD
     * export takes each quarter of the list as one perfusion phase of the four view's images).
     */
    public LinkedList<MomentsAboutTheMean> getROI_MAM_Information() {
        LinkedList<MomentsAboutTheMean> list = new LinkedList<MomentsAboutTheMean>();
        String type = getShortImageTitle();
        double norm = 1.0;
        // A missing entry makes parseDouble fail as well as text that is not a number, and both
        // are caught, so any failure leaves a factor of 1.0.
        try {
            norm = Double.parseDouble(SCANalyzeDefaults.getInstance().getProperty(SCANalyzeDefaults.LAST_NORMALIZATION_FACTOR));
        } catch (Exception e) {
            norm = 1.0;
        }
        // k runs over m_polygons, which may hold fewer lists than there are images. The displayed
        // image is read from m_rawData, so changes to its displayed values count; the other images
        // are read from the stored series.
        for (int k = 0; k < m_polygons.size(); k++) for (RegioPolygon p : getPolygonList(k)) {
            int[] v = k == m_currentlyDisplayedImageNumber ? getDisplayedPixelValues(p) : getPixelValues(k, p);
            float[] f = new float[v.length];
            for (int i = 0; i < v.length; i++) {
                f[i] = v[i] * m_nordicScaleFactor;
            }
            // The reference is the source file's path when file info exists, otherwise the canvas
            // title.
            String ref = (m_fileInfo != null) ? m_fileInfo.getDirectory() + File.separator + m_fileInfo.getFileName() : getTitle();
            list.add(new MomentsAboutTheMean(f, norm, m_volumePerPixel, ref,
                m_fileInfo != null ? m_fileInfo.getSeriesInstanceUID() : "",
                m_fileInfo != null ? m_fileInfo.getPatientID() : "", p.getLabel(),
                MomentsAboutTheMean.getTPMTypeNumberOf(type), type));
        }
        return list;
    }

    /** Writes name, mean, st.dev, size and volume of every ROI of the displayed image. */
    public void writeROIInformation(FileWriter fw) throws IOException {
        // DecimalFormat "###.###" prints at most three decimals, so 12.34567 is written as 12.346.
        DecimalFormat f = new DecimalFormat("###.###");
        fw.write("\r\nImage : " + getTitle() + " (image " + m_currentlyDisplayedImageNumber + ")\r\n");
        for (RegioPolygon p : getPolygonList()) {
            // Every call overwrites m_av, m_stdev and m_roiSize, so after the loop they hold the
            // values of the last ROI.
            calculateROIParameters(p);
            // The volume is pixels times m_volumePerPixel divided by 1000: 2500 pixels of 0.8 each
            // give 2.
            fw.write("ROI " + p.getLabel() + "\tAv: " + f.format(m_av) + "\tSt.dev: " + f.format(m_stdev)
                + "\tPixels: " + m_roiSize + "\tVolume: " + f.format(m_roiSize * m_volumePerPixel / 1000.0)
                + " cm3\r\n");
        }
    }

    /**
     * For every ROI of the displayed image: the mean ROI value over the baseline images
     * (beginBaseLine..endBaseLine - 1; endBaseLine is the first inflow image, as in the texture
     * frame's four views), at the perfusion maximum image and over the
     * reperfusion images (startReperfusion..last); verbose adds the mean of every image.
     */
    public void writeROIInformation(FileWriter fw, boolean verbose, int beginBaseLine, int endBaseLine, int maxPerf,
        int startReperfusion) throws IOException {
        DecimalFormat f = new DecimalFormat("###.###");
        // With 10 images, baseline 0 and 3, maximum 5 and reperfusion 7: the baseline averages the
        // means of images 0 to 2, and the reperfusion averages those of images 7 to 9.
        int n = getNumberOfImages();
        fw.write("\r\nImage : " + getTitle() + "\r\n");
        for (RegioPolygon p : getPolygonList()) {
            float[] means = new float[n];
            for (int i = 0; i < n; i++) {
                // Images are read from the stored series when it exists; an image in which the ROI
                // holds no pixels adds a mean of 0.
                int[] v = getPixelValues(i, p);
                double s = 0;
                for (int x : v) {
                    s += x;
                }
                means[i] = (v.length > 0) ? (float) (s / v.length) * m_nordicScaleFactor : 0;
            }
            // A maxPerf outside the series prints 0 for the maximum instead of throwing.
            fw.write("ROI " + p.getLabel() + "\tBaseline: " + f.format(meanOf(means, beginBaseLine, endBaseLine - 1))
                + "\tMaximum (" + maxPerf + "): " + f.format(maxPerf >= 0 && maxPerf < n ? means[maxPerf] : 0)
                + "\tReperfusion: " + f.format(meanOf(means, startReperfusion, n - 1)) + "\r\n");
            if (verbose) {
                for (int i = 0; i < n; i++) {
                    fw.write("\t" + i + "\t" + f.format(means[i]) + "\r\n");
                }
            }
        }
    }

    private static float meanOf(float[] v, int from, int to) {
        // The range is inclusive and clipped to the array, and an empty range, such as 5 to 4,
        // gives 0 instead of NaN. For {1, 2, 3, 4} from 1 to 9 the mean of 2, 3 and 4 is 3.
        float s = 0;
        int c = 0;
        for (int i = Math.max(from, 0); i <= to && i < v.length; i++) {
            s += v[i];
            c++;
        }
        return (c > 0) ? s / c : 0;
    }

    /**
     * Replaces the displayed raw data by percent of the mean inside the first ROI (or of
     * the image mean without ROIs).
     */
    public void calculateRelativeImageRepresentation() {
        double ref = 0;
        if (getNumberOfPolygons() > 0) {
            calculateROIParameters(getPolygon(0));
            // Dividing by the scale factor turns the ROI mean back into raw units, the same units
            // as m_rawData.
            ref = m_av / m_nordicScaleFactor;
        } else {
            for (int v : m_rawData) {
                ref += v;
            }
            ref /= m_rawData.length;
        }
        // A reference of 200 turns a raw 150 into 75. A reference of 0 leaves the data unchanged,
        // and a second call works on the already rescaled values.
        if (ref != 0) {
            for (int i = 0; i < m_rawData.length; i++) {
                m_rawData[i] = (int) Math.round(100.0 * m_rawData[i] / ref);
            }
        }
    }

    /************************************************************************
     * region files
     */
    /** Loads a .reg file into the displayed image, scaled to the current zoom. */
    public void importPolysFromFile(String fileName) {
        // Each polygon gets a fresh index and in turn becomes the selection, so the last one stays
        // selected; the loaded event is sent after each single ROI.
        for (RegioPolygon p : readRegFile(fileName)) {
            p.m_index = 0;
            addPolygon(p);
            m_lastLoadedPolygon = p;
            m_lastLoadedPolygonSliceNumber = m_currentlyDisplayedImageNumber;
            notifyActionListeners(POLYGON_LOADED_EVENT);
        }
        repaint();
    }

    private LinkedList<RegioPolygon> readRegFile(String fileName) {
        LinkedList<RegioPolygon> list = new LinkedList<RegioPolygon>();
        // The reader is given the image size, and readPolygonData receives the zoom so the
        // polygons come out in display coordinates like the other ROIs.
        RegFile f = new RegFile(fileName, m_imageWidth, m_imageHeight);
        try {
            // Reads polygons until readPolygonData returns null. A failed open or header gives an
            // empty list, and an IOException keeps the polygons read before it.
            if (f.open("r") && f.readHeader()) {
                RegioPolygon p;
                while ((p = f.readPolygonData(m_zoom)) != null) {
                    list.add(p);
                }
            }
        } catch (IOException e) {
            System.out.println("Cannot read region file " + fileName);
        }
        return list;
    }

    private boolean writeRegFile(String fileName, LinkedList<RegioPolygon> polys) {
        // Each polygon is written with the current zoom, the counterpart of
        // readPolygonData(m_zoom); the result of finish is the result of the whole write.
        RegFile f = new RegFile(fileName, m_imageWidth, m_imageHeight);
        if (!f.open("rw")) {
            return false;
        }
        f.writeHeader();
        for (RegioPolygon p : polys) {
            f.writePolygonData(p, m_zoom);
        }
        return f.finish();
    }

    /**
     * Asks for a .reg file and writes the ROIs of the displayed image; with allImages
     * every image with ROIs gets its own file &lt;name&gt;_&lt;image number&gt;.reg.
     */
    public void saveRegionsToFile(boolean allImages) {
        String name = chooseFile("*.reg", true);
        if (name == null) {
            return;
        }
        // A name without the ".reg" ending gets it appended, so "liver" becomes "liver.reg".
        if (!name.endsWith(".reg")) {
            name = name + ".reg";
        }
        if (!allImages) {
            writeRegFile(name, getPolygonList());
        } else {
            // Strips ".reg", so "liver.reg" gives "liver_0.reg", "liver_3.reg" and so on for each
            // image with ROIs; images without ROIs get no file.
            String root = name.substring(0, name.length() - 4);
            for (int i = 0; i < m_polygons.size(); i++) {
                if (!m_polygons.get(i).isEmpty()) {
                    writeRegFile(root + "_" + i + ".reg", m_polygons.get(i));
                }
            }
        }
    }

    /**
     * Asks for a .reg file and returns its ROIs at the current zoom. With
     * addToDisplayedImage they are also added to the displayed image; isTimeSeries names
     * the caller's use in the dialog title only.
     */
    public LinkedList<RegioPolygon> loadRegionsFromFile(boolean isTimeSeries, boolean addToDisplayedImage) {
        LinkedList<RegioPolygon> list = new LinkedList<RegioPolygon>();
        String name = chooseFile("*.reg", false);
        if (name == null) {
            return list;
        }
        // isTimeSeries only changes this console line; the file dialog and the loading are the
        // same either way.
        System.out.println("Loading ROIs " + (isTimeSeries ? "of a time series " : "") + "from " + name);
        list = readRegFile(name);
        if (addToDisplayedImage) {
            for (RegioPolygon p : list) {
                // The displayed image gets copies made by the RegioPolygon copy constructor, so
                // the returned polygons are separate objects from those placed on the canvas.
                addPolygon(new RegioPolygon(p));
            }
        }
        return list;
    }

    /** Adds the regions of an "Ima Objects" vector file to the displayed image. */
    public int importPolysFromVectorFile(String fileName) {
        LinkedHashMap<String, RegioPolygon> map = new RegionsInVectorFileFormatReader(m_imageWidth, m_imageHeight).parseFile(fileName);
        // A null map means the file was not read as an Ima Objects vector file; the user gets a
        // message and the count is 0.
        if (map == null) {
            JOptionPane.showMessageDialog(this, "Not an Ima Objects vector file: " + fileName);
            return 0;
        }
        for (RegioPolygon p : map.values()) {
            // Each region is copied and scaled by the zoom before adding, and index 0 makes it get
            // a new index; the result is the number of regions in the file.
            RegioPolygon q = new RegioPolygon(p);
            q.setScalingFactor(m_zoom);
            q.m_index = 0;
            addPolygon(q);
        }
        repaint();
        return map.size();
    }

    /************************************************************************
     * overlays
     */
    public ArrayList<LinkedList<boolean[][]>> getImageVolumeOfInterestOverlayList() {
        // Pads the list to one entry per image, and to at least one, then hands out the live list,
        // so changes by the caller reach the painted overlays.
        getOverlays(Math.max(getNumberOfImages() - 1, 0));
        return m_overlays;
    }

    private LinkedList<boolean[][]> getOverlays(int imageNumber) {
        // Grows m_overlays with empty lists up to imageNumber, so any non-negative image number
        // has a list.
        while (m_overlays.size() <= imageNumber) {
            m_overlays.add(new LinkedList<boolean[][]>());
        }
        return m_overlays.get(imageNumber);
    }

    private boolean[][] getOverlay(int imageNumber, int overlayNumber) {
        // Pads the image's list with empty masks of the image size; asking for overlay 2 of an
        // image without overlays adds three masks.
        LinkedList<boolean[][]> l = getOverlays(imageNumber);
        while (l.size() <= overlayNumber) {
            l.add(new boolean[m_imageWidth][m_imageHeight]);
        }
        return l.get(overlayNumber);
    }

    /** Marks image pixel p (x = column, y = row) in overlay overlayNumber of an image. */
    public void setVolumeElementPixel(int overlayNumber, int imageNumber, Point p) {
        // Points outside the image are ignored. The mask is indexed [x][y], not in the row-major
        // order of the raw data.
        if (p.x >= 0 && p.y >= 0 && p.x < m_imageWidth && p.y < m_imageHeight) {
            getOverlay(imageNumber, overlayNumber)[p.x][p.y] = true;
        }
    }

    /**
     * Overlay 0 of every image marks the pixels between minPercent and maxPercent of the
     * raw value range of the whole series.
     */
    public void applyThressholdingAndShowAsVolumeAsOverlay(int minPercent, int maxPercent) {
        // The whole series is used when it is loaded, so the percent range refers to the minimum
        // and maximum over all images.
        int[] data = (m_imagePixelData != null) ? m_imagePixelData : m_rawData;
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (int v : data) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        // With raw values from 0 to 1000, 10 to 20 percent marks the values from 100 to 200, both
        // ends included.
        float lo = min + minPercent * (max - min) / 100.0f;
        float hi = min + maxPercent * (max - min) / 100.0f;
        int size = m_imageWidth * m_imageHeight;
        // The number of images is the data length divided by the image size. Only overlay 0 of
        // each image is rewritten; its other overlays stay.
        for (int i = 0; i < data.length / size; i++) {
            boolean[][] o = getOverlay(i, 0);
            for (int y = 0; y < m_imageHeight; y++) {
                for (int x = 0; x < m_imageWidth; x++) {
                    int v = data[i * size + y * m_imageWidth + x];
                    o[x][y] = v >= lo && v <= hi;
                }
            }
        }
        repaint();
    }

    /** Shows a BrainVoyager FBR or VOI mask ([slice][x][y]) as a new overlay of each image. */
    public void loadBrainVoyagerMask(String fileName, boolean fbr) {
        // At least one slice is asked for even without images. A null mask means loading failed,
        // and then nothing is added.
        int n = Math.max(getNumberOfImages(), 1);
        boolean[][][] mask = fbr
            ? new BrainVoyagerFBRFileParserAndLoader(fileName, n, m_imageWidth, m_imageHeight).loadBrainVoyagerFBRFile()
            : new BrainVoyagerVOIFileParserAndLoader(fileName, n, m_imageWidth, m_imageHeight).loadBrainVoyagerVOIFile();
        if (mask == null) {
            return;
        }
        for (int i = 0; i < n; i++) {
            // Each image gets its own slice as a new overlay after the existing ones, so it is
            // painted in the next colour of the list.
            getOverlays(i).add(mask[i]);
        }
        repaint();
    }

    /**
     * Segments the tissue of the ROI labelled tissueName on the displayed image and adds
     * the segment as an overlay. The candidate pixels are the non-zero pixels. The
     * probabilistic way keeps the pixels whose 3x3 neighbourhood a permutation t-test does
     * not tell apart from the ROI; the order statistic way keeps the pixels within the ROI
     * mean +- 2 standard deviations.
     */
    public boolean[][] segmentTissueOfPolygon(String tissueName, boolean probabilistic) {
        int n = Math.max(getNumberOfImages(), 1);
        // Only the displayed image's slice of candidates is filled, from m_rawData; the slices of
        // the other images stay all false.
        boolean[][][] candidates = new boolean[n][m_imageWidth][m_imageHeight];
        for (int y = 0; y < m_imageHeight; y++) {
            for (int x = 0; x < m_imageWidth; x++) {
                candidates[m_currentlyDisplayedImageNumber][x][y] = m_rawData[y * m_imageWidth + x] != 0;
            }
        }
        boolean[][] segment;
        if (probabilistic) {
            segment = new SimpleProbabilisticImageSegmentationCalculator(candidates, this, 1, 1, 99, 50, 200, 2.0f,
                getMinimumImageNumberToFocus(), getMaximumImageNumberToFocus(), m_nordicScaleFactor)
                .performSegmentationForSpecificTissueType(tissueName);
        } else {
            segment = new SimpleOrderStatisticImageSegmentationCalculator(candidates, this, 1, 1, 99, 50, 200, 2,
                m_nordicScaleFactor).getSegmentedTissueMapWithSimpleClassifier(m_currentlyDisplayedImageNumber, tissueName);
        }
        // The segment is added as a further overlay of the displayed image, on top of earlier
        // ones, and is also returned.
        getOverlays(m_currentlyDisplayedImageNumber).add(segment);
        repaint();
        return segment;
    }

    /**
     * Adds as overlay the pixels of the displayed image within [min, max] after a
     * morphologic opening (erode, then dilate) with a square of half size filterSize.
     */
    public boolean[][] applyMorphologicFilterAsOverlay(int min, int max, int filterSize) {
        // The mask is indexed [x][y] while m_rawData is row-major, at y * width + x.
        boolean[][] mask = new boolean[m_imageWidth][m_imageHeight];
        for (int y = 0; y < m_imageHeight; y++) {
            for (int x = 0; x < m_imageWidth; x++) {
                int v = m_rawData[y * m_imageWidth + x];
                mask[x][y] = v >= min && v <= max;
            }
        }
        MorphologicFilters filter = new MorphologicFilters(filterSize);
        // Eroding first and then dilating, as an opening does, removes marked areas smaller than
        // the square while larger ones keep about their size.
        mask = filter.dilate(filter.erode(mask, m_imageWidth, m_imageHeight), m_imageWidth, m_imageHeight);
        getOverlays(m_currentlyDisplayedImageNumber).add(mask);
        repaint();
        return mask;
    }

    /**
     * Writes each image of the stack into the folder as a DICOM file "reduced_<source name>" of
     * columns / factor x rows / factor pixels, each the mean of its factor x factor block of raw
     * values. A file keeps the header of its source file but for the rows, the columns, the pixel
     * spacing (times the factor), a new SOP instance UID and one new series instance UID for all.
     */
    private void writeReducedImagesAsDicom(int factor, File folder) {
        try {
            UIDGenerator uids = new UIDGenerator();
            // One series UID is made before the loop and shared by all written files; each file
            // gets its own new SOP instance UID.
            String seriesUID = uids.getAnotherNewUID();
            for (int k = 0; k < getNumberOfImages(); k++) {
                DicomImageData image = m_dicomImageSeriesData.getDicomImageDataObject(k);
                FileInfo info = image.getHeader();
                int[] raw = image.getPixelData();
                // Integer division drops edge pixels: a width of 255 with factor 2 gives 127
                // columns, and the last column is not read.
                int width = info.getImageWidth(), w = width / factor, h = info.getImageHeight() / factor;
                short[] pixels = new short[w * h];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        long sum = 0;
                        for (int dy = 0; dy < factor; dy++) {
                            for (int dx = 0; dx < factor; dx++) {
                                sum += raw[(y * factor + dy) * width + x * factor + dx];
                            }
                        }
                        // The block mean is rounded and cast to short: a 2 x 2 block of 10, 11, 12
                        // and 13 sums to 46 and gives round(11.5) = 12. Means above 32767 wrap
                        // around in the cast.
                        pixels[y * w + x] = (short) Math.round((double) sum / (factor * factor));
                    }
                }
                AttributeList list = new AttributeList();
                // The source file is read again from disk, so all attributes except the replaced
                // ones come across as they are in the source.
                list.read(new File(info.getDirectory(), info.getFileName()));
                list.replace(TagFromName.Rows, "" + h);
                list.replace(TagFromName.Columns, "" + w);
                list.replace(TagFromName.SOPInstanceUID, uids.getAnotherNewUID());
                list.replace(TagFromName.SeriesInstanceUID, seriesUID);
                // A pixel spacing of 0.5\0.5 with factor 2 becomes 1.0\1.0; a missing or empty
                // attribute is left as it is.
                Attribute spacing = list.get(TagFromName.PixelSpacing);
                if (spacing != null && spacing.getVM() > 0) {
                    double[] mm = spacing.getDoubleValues();
                    spacing.removeValues();
                    for (double v : mm) {
                        spacing.addValue(v * factor);
                    }
                }
                // The new pixels are stored as OW 16-bit words and replace the old Pixel Data
                // attribute.
                Attribute pixelData = new OtherWordAttribute(TagFromName.PixelData);
                pixelData.setValues(pixels);
                list.put(pixelData);
                // The old group lengths and meta header are removed so that the new meta header
                // names Explicit VR Little Endian, the syntax used for writing.
                list.removeGroupLengthAttributes();
                list.removeMetaInformationHeaderAttributes();
                FileMetaInformation.addFileMetaInformation(list, TransferSyntax.ExplicitVRLittleEndian, "ALSAVO");
                list.write(new File(folder, "reduced_" + info.getFileName()), TransferSyntax.ExplicitVRLittleEndian, true, true);
            }
        } catch (IOException | DicomException e) {
            JOptionPane.showMessageDialog(this, "Reduced images not written: " + e.getMessage());
        }
    }

    /************************************************************************
     * paging, zoom, geometry
     */
    public int getDisplayedImageNumber() {
        return m_currentlyDisplayedImageNumber;
    }

    public boolean canNextLargerImageNumberBeDisplayed() {
        // Tested by the wheel handler and the pager before paging, so paging never goes beyond the
        // first or last image.
        return m_currentlyDisplayedImageNumber < getNumberOfImages() - 1;
    }

    public boolean canNextSmallerImageNumberBeDisplayed() {
        return m_currentlyDisplayedImageNumber > 0;
    }

    public void displayNextDicomImage() {
        // The selection is cleared because it belonged to the image just left; drawImage(false)
        // then renders the new image before the repaint.
        if (canNextLargerImageNumberBeDisplayed()) {
            displayDicomImage(m_currentlyDisplayedImageNumber + 1);
            m_selectedPolygon = null;
            drawImage(false);
            repaint();
        }
    }

    public void displayPreviousDicomImage() {
        if (canNextSmallerImageNumberBeDisplayed()) {
            displayDicomImage(m_currentlyDisplayedImageNumber - 1);
            m_selectedPolygon = null;
            drawImage(false);
            repaint();
        }
    }

    private void rescalePolygons(float zoom) {
        // Every ROI of every image is multiplied by the ratio of the new to the old zoom, so going
        // from zoom 2 to 4 doubles its coordinates. This must run while m_zoom still holds the old
        // zoom; an old zoom of 0 or an unchanged zoom scales nothing.
        if (m_zoom != 0 && zoom != m_zoom) {
            for (LinkedList<RegioPolygon> l : m_polygons) {
                for (RegioPolygon p : l) {
                    p.setScalingFactor(zoom / m_zoom);
                }
            }
        }
    }

    @Override
    public void setZoom(float zoom) {
        rescalePolygons(zoom);
        super.setZoom(zoom);
        // The preferred size reflects the new zoom, so the canvas grows or shrinks with the image.
        setSize(getPreferredSize());
        repaint();
    }

    @Override
    public void setZoom(float zoom, boolean updateCm) {
        // As in setZoom(float), the rescaling must come before the base class changes m_zoom.
        rescalePolygons(zoom);
        super.setZoom(zoom, updateCm);
    }

    @Override
    public void setZoomWithoutNotification(float zoom) {
        // As in setZoom(float), the rescaling must come before the base class changes m_zoom.
        rescalePolygons(zoom);
        super.setZoomWithoutNotification(zoom);
    }

    /** Patient coordinates of a display point of the displayed image, or null without geometry. */
    public Point3D compute3DCoordinate(int x, int y) {
        // Display coordinates divided by the zoom give fractional image column and row numbers of
        // the displayed image.
        if (m_topLeftPoint == null || m_dirVecX == null || m_dirVecY == null || m_fileInfo == null) {
            return null;
        }
        return pointInPlane(m_topLeftPoint, m_dirVecX, m_dirVecY, m_fileInfo, x / m_zoom, y / m_zoom);
    }

    /** Patient coordinates of image pixel (x, y) of image imageNumber, or null without geometry. */
    public Point3D compute3DCoordinate(int imageNumber, int x, int y) {
        if (m_dicomImageSeriesData == null) {
            return null;
        }
        // Takes the geometry from that image's own header; here x and y are image pixels, not
        // display pixels.
        FileInfo fi = m_dicomImageSeriesData.getFileInfo(imageNumber);
        if (fi == null) {
            return null;
        }
        Point3D tl = new Point3D(fi.getImagePositionPatientX(), fi.getImagePositionPatientY(), fi.getImagePositionPatientZ());
        Point3D dx = new Point3D(fi.getImageOrientationPatient_1_1(), fi.getImageOrientationPatient_1_2(), fi.getImageOrientationPatient_1_3());
        Point3D dy = new Point3D(fi.getImageOrientationPatient_2_1(), fi.getImageOrientationPatient_2_2(), fi.getImageOrientationPatient_2_3());
        return pointInPlane(tl, dx, dy, fi, x, y);
    }

    private static Point3D pointInPlane(Point3D tl, Point3D dx, Point3D dy, FileInfo fi, double col, double row) {
        // The position is the top left corner plus column times pixel width along dx, plus row
        // times pixel height along dy. With corner (0, 0, 0), directions (1, 0, 0) and (0, 1, 0)
        // and 0.5 mm pixels, pixel (10, 4) lies at (5, 2, 0). Pixel sizes that cannot be read give
        // null.
        double pw, ph;
        try {
            pw = Double.parseDouble(fi.getPixelWidth().trim());
            ph = Double.parseDouble(fi.getPixelHeight().trim());
        } catch (Exception e) {
            return null;
        }
        return new Point3D(tl.m_x1 + col * pw * dx.m_x1 + row * ph * dy.m_x1,
            tl.m_x2 + col * pw * dx.m_x2 + row * ph * dy.m_x2,
            tl.m_x3 + col * pw * dx.m_x3 + row * ph * dy.m_x3);
    }

    public Point3D getLastDoubleClickedPoint() {
        return m_lastDoubleClickedPoint;
    }

    /** Marks the image pixel a double click in another view corresponds to. */
    public void setComputedDoubleClicked2DPoint(Point p) {
        // The point is in image pixels; paintComponent multiplies it by the zoom and draws an
        // orange cross there.
        m_doubleClicked2DPoint = p;
        repaint();
    }

    /** Writes the displayed raw image with the header of its source file; 0 on success. */
    public int writeAsTrueDicom(String fileName) {
        if (m_dicomImageSeriesData == null) {
            // Without a loaded series nothing is written and the result is -1.
            return -1;
        }
        try {
            File f = new File(fileName);
            // A clone of m_rawData is handed on, so writing cannot change the displayed values;
            // the result is 0 when the file exists afterwards.
            writeDicomImage(m_currentlyDisplayedImageNumber, m_rawData.clone(), f.getAbsoluteFile().getParent(), f.getName());
            return f.exists() ? 0 : -1;
        } catch (Exception e) {
            System.out.println("Cannot write " + fileName + " : " + e);
            return -1;
        }
    }

    /************************************************************************
     * mouse
     */
    private boolean inPager(int x, int y) {
        // True only with paging on, more than one image and the pager shapes set, when the point
        // lies on either pager triangle.
        return m_enablePaging && getNumberOfImages() > 1 && m_showNextImage != null
            && (m_showNextImage.contains(x, y) || m_showPreviousImage.contains(x, y));
    }

    private void showPopup(MouseEvent e) {
        m_popupmenu.show(this, e.getX(), e.getY());
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // The base class sees every press first. Where the popup trigger comes with the press, the
        // menu opens and no ROI action follows; mouseReleased checks again for platforms where the
        // trigger comes with the release.
        super.mousePressed(e);
        if (e.isPopupTrigger()) {
            showPopup(e);
            return;
        }
        int x = e.getX(), y = e.getY();
        // The press point is the base for the window/level drag, the centre of a circle and the
        // first step of an ROI drag.
        m_pressX = x;
        m_pressY = y;
        // Windowing takes priority over every ROI mode and over measuring; the brightness and
        // contrast at the press are the base for the whole drag.
        m_windowing = SwingUtilities.isMiddleMouseButton(e)
            || (SwingUtilities.isLeftMouseButton(e) && (e.getModifiersEx() & InputEvent.ALT_DOWN_MASK) != 0);
        if (m_windowing) {
            m_pressBrightness = getBrightness();
            m_pressContrast = getContrast();
            return;
        }
        // Right presses and presses on the pager do nothing more here.
        if (!SwingUtilities.isLeftMouseButton(e) || inPager(x, y)) {
            return;
        }
        if (m_measureDistance) {
            // A distance starts as a one-point polygon; mouseDragged keeps it at exactly two
            // points.
            m_drawnPolygon = new RegioPolygon();
            m_drawnPolygon.addPoint(x, y);
            return;
        }
        switch (m_mode) {
            case MODE_SELECT:
                selectPolygon(polygonAt(x, y));
                break;
            case MODE_DRAG:
                // A press only selects; the move itself happens in mouseDragged, and a press on
                // empty space clears the selection, so nothing moves.
                selectPolygon(polygonAt(x, y));
                break;
            case MODE_DELETE:
                RegioPolygon p = polygonAt(x, y);
                if (p != null) {
                    // Selecting first means listeners get polygonSelect before polygonRemoved for
                    // the same ROI.
                    selectPolygon(p);
                    deleteSelectedPoly();
                }
                break;
            case MODE_EDIT:
                // A vertex within 4 pixels in both x and y is grabbed, and when several qualify
                // the last in vertex order wins. A miss selects the ROI under the press, so the
                // next press can grab its vertices.
                m_editedVertex = -1;
                if (m_selectedPolygon != null) {
                    for (int i = 0; i < m_selectedPolygon.npoints; i++) {
                        if (Math.abs(m_selectedPolygon.xpoints[i] - x) <= 4 && Math.abs(m_selectedPolygon.ypoints[i] - y) <= 4) {
                            m_editedVertex = i;
                        }
                    }
                }
                if (m_editedVertex < 0) {
                    selectPolygon(polygonAt(x, y));
                }
                break;
            case MODE_ADD:
            case MODE_CUT:
            case MODE_ADD_CIRCLE:
                // Add, circle and cut all start a new shape at the press point; the release
                // decides what becomes of it.
                m_drawnPolygon = new RegioPolygon();
                m_drawnPolygon.addPoint(x, y);
                break;
            default:
                break;
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        int x = e.getX(), y = e.getY();
        if (m_windowing) {
            // up makes the image brighter (lower first colormap index), right widens the window
            setColormapWithoutNotification(m_pressBrightness + (y - m_pressY) / 2, m_pressContrast + (x - m_pressX));
            return;
        }
        if (m_drawnPolygon != null) {
            if (m_mode == MODE_ADD_CIRCLE && !m_measureDistance) {
                // The circle is rebuilt from the press point on each drag event, with the distance
                // to the mouse as radius: a drag 3 right and 4 down gives radius 5.
                m_drawnPolygon = circle(m_pressX, m_pressY, (int) Math.round(Math.hypot(x - m_pressX, y - m_pressY)));
            } else if (m_measureDistance) {
                // Setting npoints back to 1 keeps the start point and replaces the end point, so
                // the line always has two points.
                m_drawnPolygon.npoints = 1;
                m_drawnPolygon.addPoint(x, y);
            } else {
                int last = m_drawnPolygon.npoints - 1;
                // A vertex is added only when the mouse is at least 2 pixels away from the last
                // one in x plus y: a move 1 right is skipped, a move 1 right and 1 down is added.
                if (Math.abs(m_drawnPolygon.xpoints[last] - x) + Math.abs(m_drawnPolygon.ypoints[last] - y) >= 2) {
                    m_drawnPolygon.addPoint(x, y);
                }
            }
            repaint();
            return;
        }
        if (m_mode == MODE_DRAG && m_selectedPolygon != null) {
            // Moves by the step since the last event and then makes the mouse the new reference,
            // so the steps do not add up twice; listeners get polygonDrag on each step and
            // polygonChanged only on release.
            m_selectedPolygon.translate(x - m_pressX, y - m_pressY);
            m_pressX = x;
            m_pressY = y;
            m_polygonMoved = true;
            for (PolygonListener l : m_polygonListeners) {
                l.polygonDrag(new PolygonEvent(this, m_selectedPolygon));
            }
            repaint();
        } else if (m_mode == MODE_EDIT && m_editedVertex >= 0) {
            // The grabbed vertex follows the mouse; invalidate drops the cached bounds so contains
            // and getBounds see the new shape.
            m_selectedPolygon.xpoints[m_editedVertex] = x;
            m_selectedPolygon.ypoints[m_editedVertex] = y;
            m_selectedPolygon.invalidate();
            repaint();
        }
    }

    private static RegioPolygon circle(int cx, int cy, int r) {
        RegioPolygon c = new RegioPolygon();
        // 36 vertices, one every 10 degrees (PI / 18), starting right of the centre; a radius of 0
        // gives 36 equal points.
        for (int i = 0; i < 36; i++) {
            c.addPoint(cx + (int) Math.round(r * Math.cos(i * Math.PI / 18)), cy + (int) Math.round(r * Math.sin(i * Math.PI / 18)));
        }
        c.setCircular(true);
        return c;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // The popup trigger is checked again here for platforms that send it with the release.
        super.mouseReleased(e);
        if (e.isPopupTrigger()) {
            showPopup(e);
            return;
        }
        if (m_windowing) {
            m_windowing = false;
            // The end of a window/level drag sets the colormap with notification and renders the
            // image again.
            setColormap(getBrightness(), getContrast());
            update(true);
            return;
        }
        if (m_drawnPolygon != null) {
            RegioPolygon p = m_drawnPolygon;
            // m_drawnPolygon is cleared before the shape is used, so a repaint caused by a
            // listener no longer draws it as a yellow line.
            m_drawnPolygon = null;
            if (m_measureDistance) {
                // A click without a drag leaves one point and adds no distance.
                if (p.npoints == 2) {
                    addDistance(p);
                }
            } else if (m_mode == MODE_CUT) {
                if (p.npoints >= 3) {
                    cutSelectedPolygon(p);
                }
            } else if (p.npoints >= 3) {
                // Index 0 makes addPolygon assign the next index, and the label then uses it: with
                // ROIs indexed 1 and 4, the new one is labelled "ROI 5".
                p.m_index = 0;
                addPolygon(p);
                p.setLabel("ROI " + p.m_index);
                firePolygonClosed(p);
            }
            repaint();
            return;
        }
        // Only a press that moved an ROI or grabbed a vertex, even without moving it, counts as a
        // change; a plain selection click sends no change event.
        if ((m_mode == MODE_DRAG || m_mode == MODE_EDIT) && m_selectedPolygon != null
            && (m_polygonMoved || m_editedVertex >= 0)) {
            m_editedVertex = -1;
            m_polygonMoved = false;
            firePolygonChanged(m_selectedPolygon);
        }
    }

    private void addDistance(RegioPolygon line) {
        // A null m_fileInfo or a pixel size that cannot be read makes both sizes fall back to 1.
        double pw = 1, ph = 1;
        try {
            pw = Double.parseDouble(m_fileInfo.getPixelWidth().trim());
            ph = Double.parseDouble(m_fileInfo.getPixelHeight().trim());
        } catch (Exception e) {
            pw = 1;
            ph = 1;
        }
        // Distances are kept per image, with the vector made and padded on demand like the ROI
        // lists.
        if (m_distancesVector == null) {
            m_distancesVector = new Vector<LinkedList<Distance>>();
        }
        while (m_distancesVector.size() <= m_currentlyDisplayedImageNumber) {
            m_distancesVector.add(new LinkedList<Distance>());
        }
        m_distancesVector.get(m_currentlyDisplayedImageNumber).add(new Distance(line.xpoints[0], line.ypoints[0],
            line.xpoints[1], line.ypoints[1], pw, ph, m_zoom));
    }

    /**
     * Removes the area of the drawn shape from the selected ROI (or the ROI under the
     * start of the cut); the largest remaining piece replaces it.
     */
    private void cutSelectedPolygon(RegioPolygon cut) {
        // Without a selection the cut applies to the ROI under its first point; with none there,
        // nothing happens.
        RegioPolygon target = (m_selectedPolygon != null) ? m_selectedPolygon : polygonAt(cut.xpoints[0], cut.ypoints[0]);
        if (target == null) {
            return;
        }
        Rectangle bb = target.getBounds();
        // The grid covers the bounding box plus one row and one column, framed by a border of
        // zeros, so a traced border never reaches the array edge. Cells inside the ROI and outside
        // the cut shape are set to -1.
        int[][] grid = new int[bb.height + 3][bb.width + 3];
        for (int y = 0; y < bb.height + 1; y++) {
            for (int x = 0; x < bb.width + 1; x++) {
                int px = bb.x + x, py = bb.y + y;
                if (target.contains(px, py) && !cut.contains(px, py)) {
                    grid[y + 1][x + 1] = -1;
                }
            }
        }
        PolygonUtils utils = new PolygonUtils();
        Point start = new Point();
        RegioPolygon best = null;
        // index starts at 1 and is raised before each trace, so the pieces are given the numbers
        // 2, 3 and so on.
        int bestSize = 0, index = 1;
        while ((start = utils.getPolygonStart(grid, start)) != null) {
            RegioPolygon piece = utils.regionBorder(grid, start, ++index);
            // Moves from grid cells back to display coordinates: grid cell (1, 1) is the box
            // corner (bb.x, bb.y).
            piece.translate(bb.x - 1, bb.y - 1);
            int size = piece.getInnerVolume();
            // The piece with the largest inner volume wins; on a tie the earlier piece stays.
            if (size > bestSize) {
                best = piece;
                bestSize = size;
            }
        }
        LinkedList<RegioPolygon> l = getPolygonList();
        int pos = l.indexOf(target);
        // When nothing is left the ROI is removed outright; PolygonListeners get no
        // polygonRemoved, only the POLYGON_CUT_EVENT action event is sent.
        if (best == null) {
            l.remove(target);
            m_selectedPolygon = null;
        } else {
            // The remaining piece takes over the old ROI's place in the list, its index and its
            // label.
            best.m_index = target.m_index;
            best.setLabel(target.getLabel());
            l.set(pos, best);
            m_selectedPolygon = best;
        }
        m_lastCutPolygon = best;
        notifyActionListeners(POLYGON_CUT_EVENT);
        if (best != null) {
            firePolygonChanged(best);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // A left double click off the pager sends a 3D point only when the geometry is known; such
        // a click never reaches the base class.
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && !inPager(e.getX(), e.getY())) {
            m_lastDoubleClickedPoint = compute3DCoordinate(e.getX(), e.getY());
            if (m_lastDoubleClickedPoint != null) {
                notifyActionListeners(MOUSE_DOUBLE_CLICKED_EVENT, MOUSE_DOUBLE_CLICKED_COMMAND);
            }
            return;
        }
        super.mouseClicked(e);
        // the base class pages on a click into the pager; the ROIs of the new image are shown
        repaint();
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        // The position is kept in display coordinates for the listeners of
        // PIXEL_VALUE_CHANGED_EVENT, which is sent only while the tooltip is on.
        m_X = e.getX();
        m_Y = e.getY();
        if (m_showToolTipText) {
            notifyActionListeners(PIXEL_VALUE_CHANGED_EVENT);
        }
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        // A positive wheel rotation shows the next image and a negative one the previous; at
        // either end nothing happens and no event is sent.
        if (e.getWheelRotation() > 0 && canNextLargerImageNumberBeDisplayed()) {
            displayNextDicomImage();
            notifyActionListeners(DISPLAY_NEXT_IMAGE_OF_SLICE_STACK_EVENT, DISPLAY_NEXT_IMAGE_OF_SLICE_STACK_EVENT_ACTION_COMMAND);
        } else if (e.getWheelRotation() < 0 && canNextSmallerImageNumberBeDisplayed()) {
            displayPreviousDicomImage();
            notifyActionListeners(DISPLAY_PREVIOUS_IMAGE_OF_SLICE_STACK_EVENT, DISPLAY_PREVIOUS_IMAGE_OF_SLICE_STACK_EVENT_ACTION_COMMAND);
        }
    }

    /************************************************************************
     * painting
     */
    @Override
    public synchronized void paintComponent(Graphics g) {
        super.paintComponent(g);
        // When the base class draws no image, m_redrawImage being false, no ROIs or overlays are
        // drawn either.
        if (g == null || !m_redrawImage) {
            return;
        }
        // A copy of the Graphics is moved to the image's top left corner so that display
        // coordinates land on the image; disposing the copy leaves g as it was.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(m_imageLeft, m_imageTop);
        int img = m_currentlyDisplayedImageNumber;

        if (img < m_overlays.size()) {
            Composite c = g2.getComposite();
            // Overlays are drawn at 40 percent opacity so the image stays visible below them.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
            int k = 0;
            // Each mask pixel becomes a square the size of the rounded zoom, at least 1: at zoom
            // 2, pixel (3, 5) fills 2 x 2 at (6, 10).
            int ps = Math.max(Math.round(m_zoom), 1);
            for (boolean[][] o : m_overlays.get(img)) {
                g2.setColor(OVERLAY_COLORS[k++ % OVERLAY_COLORS.length]);
                for (int x = 0; x < o.length; x++) {
                    for (int y = 0; y < o[x].length; y++) {
                        if (o[x][y]) {
                            g2.fillRect(Math.round(x * m_zoom), Math.round(y * m_zoom), ps, ps);
                        }
                    }
                }
            }
            g2.setComposite(c);
        }

        for (RegioPolygon p : getPolygonList()) {
            // The selected ROI is drawn red and the others green, each with its label just above
            // its bounding box.
            g2.setColor(p == m_selectedPolygon ? Color.red : Color.green);
            g2.drawPolygon(p);
            if (p.npoints > 0) {
                Rectangle bb = p.getBounds();
                g2.drawString(p.getLabel(), bb.x, bb.y - 2);
            }
            // In edit mode each vertex gets a 4 x 4 handle centred on it, within the 4 pixel reach
            // used for grabbing in mousePressed.
            if (p == m_selectedPolygon && m_mode == MODE_EDIT) {
                for (int i = 0; i < p.npoints; i++) {
                    g2.drawRect(p.xpoints[i] - 2, p.ypoints[i] - 2, 4, 4);
                }
            }
        }
        if (m_drawnPolygon != null) {
            g2.setColor(Color.yellow);
            // The shape in progress is drawn as an open polyline in yellow, since it is closed
            // only on release.
            g2.drawPolyline(m_drawnPolygon.xpoints, m_drawnPolygon.ypoints, m_drawnPolygon.npoints);
        }
        if (m_distancesVector != null && img < m_distancesVector.size()) {
            for (Distance d : m_distancesVector.get(img)) {
                d.paint(g2);
            }
        }
        if (m_doubleClicked2DPoint != null) {
            // The cross is drawn 12 pixels wide at the image point times the zoom.
            int x = Math.round(m_doubleClicked2DPoint.x * m_zoom), y = Math.round(m_doubleClicked2DPoint.y * m_zoom);
            g2.setColor(Color.orange);
            g2.drawLine(x - 6, y, x + 6, y);
            g2.drawLine(x, y - 6, x, y + 6);
        }
        g2.dispose();
    }

    /************************************************************************/
    /** Last mouse position (display coordinates) for the pixel value tooltip. */
    public int m_X, m_Y;
    /** Results of the last ROI calculation. */
    public double m_av, m_stdev;
    /**
     * The pixel count of the last ROI calculated, always set in the same call as m_av and m_stdev.
     */
    public int m_roiSize;

    /**
     * One list per image index, grown on demand, so its size may be smaller than the number of
     * images; setVectorOfArrayListOfPolygons replaces it.
     */
    private Vector<LinkedList<RegioPolygon>> m_polygons = new Vector<LinkedList<RegioPolygon>>();
    /**
     * One list of [x][y] masks per image, painted in order, so later overlays lie on top of
     * earlier ones.
     */
    private final ArrayList<LinkedList<boolean[][]>> m_overlays = new ArrayList<LinkedList<boolean[][]>>();
    private final LinkedList<PolygonListener> m_polygonListeners = new LinkedList<PolygonListener>();
    /**
     * The selected ROI, meant to be one of the displayed image's list; paging and loading a new
     * vector clear it.
     */
    private RegioPolygon m_selectedPolygon;
    /**
     * The shape being drawn between press and release, or null when nothing is being drawn.
     */
    private RegioPolygon m_drawnPolygon;
    private RegioPolygon m_lastCutPolygon;
    private RegioPolygon m_lastLoadedPolygon;
    private int m_lastLoadedPolygonSliceNumber = -1;
    private String m_regioNameBeforeRenaming = "";
    private Point3D m_lastDoubleClickedPoint;
    private Point m_doubleClicked2DPoint;
    /**
     * Select mode is active until the user or setMode picks another mode.
     */
    private int m_mode = MODE_SELECT;
    private boolean m_measureDistance = false;
    private boolean m_windowing = false;
    private boolean m_scaleShown = false;
    /**
     * The press point and the window/level at the press; drag mode moves m_pressX and m_pressY
     * along with the mouse.
     */
    private int m_pressX, m_pressY, m_pressBrightness, m_pressContrast;
    /**
     * -1 when no vertex is grabbed; otherwise the index of the vertex that edit mode moves.
     */
    private int m_editedVertex = -1;
    /**
     * Set by an ROI drag so that mouseReleased sends polygonChanged once for the whole move.
     */
    private boolean m_polygonMoved = false;

    /**
     * The entries of the popup menu, compared with the event source in actionPerformed.
     */
    private JMenuItem m_selectModeItem, m_addModeItem, m_addCircleModeItem, m_editModeItem, m_dragModeItem,
        m_cutModeItem, m_deleteModeItem, m_propertiesItem, m_histogramItem, m_renameItem, m_mirrorItem, m_affineItem,
        m_deleteSelectedItem, m_deleteAllItem, m_saveRegItem, m_loadRegItem, m_imaObjectsItem, m_fbrItem, m_voiItem,
        m_probSegItem, m_orderSegItem, m_morphItem, m_clearOverlayItem, m_grayItem, m_colorItem, m_colorInvItem,
        m_zoom1Item, m_zoom2Item, m_zoom4Item, m_crossLinesItem, m_scaleItem;
    private JMenu m_zoomMenu;
    private static final long serialVersionUID = 1L;
}
