package org.alsavo.dicom;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.alsavo.imagegraphicobjects.Plane3D;
import org.alsavo.imagegraphicobjects.Point3D;
import org.alsavo.imagegraphicobjects.PolygonEvent;
import org.alsavo.imagegraphicobjects.PolygonListener;
import org.alsavo.imagegraphicobjects.PolygonParameterDisplayer;
import org.alsavo.imagegraphicobjects.PolygonUtils;
import org.alsavo.imagegraphicobjects.RegioPolygon;
import org.alsavo.imageprocessing.MomentsAboutTheMean;
import org.alsavo.imageprocessing.SCANalyzeDefaults;
import org.alsavo.lib.CustomFileDialog;
import org.alsavo.lib.Dialogs;
import org.alsavo.lib.FileUtils;
import org.alsavo.lib.Globals;
import org.alsavo.lib.ImageUtils;
import org.alsavo.lib.MemTools;
import org.alsavo.lib.MessageBox;
import org.alsavo.lib.QuestionDialog;
import org.alsavo.lib.RegFile;
import org.alsavo.lib.Tiff;
import org.alsavo.mrspectrumfitting.MRFittingDefaults;
import org.alsavo.signalprocessing.SignalTools;

/**
 * Receives polygon, mouse and action events from every canvas it creates and from the zoom window,
 * and implements Printable so the whole grid can be printed on a single landscape page.
 */
public class MultiDicomSliceView
    extends JPanel implements ActionListener, PolygonListener, MouseListener,
        Printable {
    /**
     * Leaves m_parent null, so setParent must be called before anything that sets the frame title
     * or opens a dialog on the parent frame, such as clipWindowTitle or closeAllViews.
     */
    public MultiDicomSliceView() {
        super();
        m_parent = null;
        m_defaultPath = null;
        m_fileSeparator = System.getProperty("file.separator");
        // With a null layout no layout manager moves the children; setupLayout places every canvas
        // itself through setLocation.
        setLayout(null);
        // Starting size only; setupLayout replaces it with a size computed from the number of
        // views, the largest image and the zoom factor.
        setPreferredSize(new Dimension(517, 517));
    }

    /**
     * Sets the frame whose title clipWindowTitle changes and which dialogs, new canvases and
     * closeAllViews use as their owner.
     */
    public void setParent(JFrame parent) {
        m_parent = parent;
    }

    /**
     * Same setup as the default constructor, but with the owning frame and the default path
     * supplied at once.
     */
    public MultiDicomSliceView(JFrame parent, String defaultPath) {
        super();
        m_parent = parent;
        m_defaultPath = defaultPath;
        m_fileSeparator = System.getProperty("file.separator");
        setLayout(null);
        setPreferredSize(new Dimension(517, 517));
    }

    /**
     * Forwarded to the current view only, so the other views keep their mode; does nothing while
     * no view exists.
     */
    public void setMeasureDistance(boolean measureDistanceNow) {
        if (m_currentView != null) {
            m_currentView.setMeasureDistanceMode(measureDistanceNow);
        }
    }

    /**
     * Applies the same color table type to every view and redraws each, so all views switch
     * together whichever one is current.
     */
    public void setGlobalColorTable(int colorTableType) {
        DicomSliceCanvasPolyDraw c;

        for (int k = 0; k < getNumberOfSliceViews(); k++) {
            c = getSlice(k);
            c.setColormapType(colorTableType);
            c.update(true);
        }
    }

    /**
     * Shows or hides the pixel scale of every view and redraws each one straight away.
     */
    public void showImagePixelScales(boolean showScales) {
        DicomSliceCanvasPolyDraw c;

        for (int k = 0; k < getNumberOfSliceViews(); k++) {
            c = getSlice(k);
            c.scaleSetVisible(showScales);
            c.update(true);
        }
    }

    /**
     * Sets the flag that actionPerformed reads before moving every view along when one view steps
     * to the previous or next image.
     */
    public void enableSyncedDisplayMode() {
        m_synchronizeViews = true;
    }

    public void disableSyncedDisplayMode() {
        m_synchronizeViews = false;
    }

    /**
     * Returns 0 with no views, 1 when export is allowed (a single view, or all views agree), 2 for
     * differing patient names, 3 for differing birth dates and 4 for differing study instance
     * UIDs. compareTo is called on the first view's values, so those must be non-null.
     */
    public int checkValidityOfDicomExport() {
        String patName;
        String patBirthDate;
        String patStudyUID;
        DicomSliceCanvasPolyDraw canvas0;
        DicomSliceCanvasPolyDraw canvasi;

        // Checked before any file info is read, so an empty panel never touches getDicomFileInfo.
        if (m_sliceViews.isEmpty()) {
            // no images to export!!
            return 0;
        } else if (m_sliceViews.size() == 1) {
            return 1;
        }

        if (m_sliceViews.size() > 1) {
            canvas0 = m_sliceViews.get(0);
            patName = canvas0.getDicomFileInfo().getPatientName();

            // Each view is compared with view 0 only; since equality is transitive, this is enough
            // to show that all views share one name.
            for (int i = 1; i < m_sliceViews.size(); i++) {
                canvasi = m_sliceViews.get(i);

                if (patName.compareTo(canvasi.getDicomFileInfo()
                                                 .getPatientName()) != 0) {
                    // no export because of different patient names
                    return 2;
                }
            }

            // Birth dates are checked only after all names matched, so the returned code names the
            // first field, in the order name, birth date, study UID, on which any view differs.
            patBirthDate = canvas0.getDicomFileInfo().getPatientBirthDate();

            for (int i = 1; i < m_sliceViews.size(); i++) {
                canvasi = m_sliceViews.get(i);

                if (patBirthDate.compareTo(canvasi.getDicomFileInfo()
                                                  .getPatientBirthDate()) != 0) {
                    // different birth dates
                    return 3;
                }
            }

            patStudyUID = canvas0.getDicomFileInfo().getStudyInstanceUID();

            for (int i = 1; i < m_sliceViews.size(); i++) {
                canvasi = m_sliceViews.get(i);

                if (patStudyUID.compareTo(canvasi.getDicomFileInfo()
                                                 .getStudyInstanceUID()) != 0) {
                    // Different patient studies UIDs
                    return 4;
                }
            }
        }

        // OK! All slices are from the same patient!
        return 1;
    }

    /**
     * Sizes the panel and places every canvas in a grid of cols = ceil(sqrt(n)) columns and rows =
     * ceil(n / cols) rows, where each cell is as large as the largest image loaded plus a 5-pixel
     * gap, times the global zoom.
     */
    public void setupLayout() {
        DicomSliceCanvasPolyDraw canvas;
        Point p;
        int gap = 5;
        float n = (float) m_sliceViews.size();
        int cols = 0;
        int rows = 0;

        if (n == 0.0f) {
            return;
        }

        // For 5 views, cols = ceil(2.236) = 3 and rows = ceil(5 / 3) = 2; with 256 x 256 images at
        // zoom 1 the panel becomes 3 * 261 = 783 by 2 * 261 = 522 pixels.
        cols = (int) Math.ceil(Math.sqrt(n));
        rows = (int) Math.ceil(n / cols);

        // Both the current size and the preferred size are set, because containers with layout
        // managers query the preferred size rather than the current bounds.
        setLayout(null);
        setSize((int) (m_globalZoomFactor * cols * (m_maxImageWidth + gap)),
            (int) (m_globalZoomFactor * rows * (m_maxImageHeight + gap)));
        setPreferredSize(new Dimension((int) (m_globalZoomFactor * cols *
                    (m_maxImageWidth + gap)),
                (int) (m_globalZoomFactor * rows * (m_maxImageHeight + gap))));

        Iterator it = m_sliceViews.iterator();
        int canvas_cntr = 0;

        while (it.hasNext()) {
            canvas = (DicomSliceCanvasPolyDraw) it.next();
            // Flags each canvas to redraw its image, since the zoom it gets below may have
            // changed.
            canvas.setRedrawImage(true);

            // Container.add removes a component from its previous parent first, so calling this
            // again on a view that is already a child does not add it twice.
            add(canvas);
            // The counter follows the iteration order of m_sliceViews, so a view's index in that
            // vector decides its grid cell.
            p = getTopLeftPosition(canvas_cntr);
            canvas.setLocation(p);

            canvas.setZoom(m_globalZoomFactor);
            canvas_cntr++;
        }

        doLayout();
    }

    /**
     * Computes the pixel position of a view's cell with the same grid as setupLayout, filling each
     * column top to bottom before moving to the next column. Returns (0, 0) when there are no
     * views and null when viewNumber is negative or beyond cols * rows.
     */
    public Point getTopLeftPosition(int viewNumber) {
        int gap = 5;
        int left;
        int top;
        float n = (float) m_sliceViews.size();
        int cols = 0;
        int rows = 0;
        int cntr = 0;

        if (n == 0.0f) {
            return new Point(0, 0);
        }

        cols = (int) Math.ceil(Math.sqrt(n));
        rows = (int) Math.ceil(n / cols);

        // walk the grid column by column until the requested view is reached
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                // For 5 views (3 columns, 2 rows) the walk gives view 0 at column 0 row 0, view 1
                // at column 0 row 1, view 2 at column 1 row 0, and so on.
                if (cntr == viewNumber) {
                    // View 3 with 256 x 200 images at zoom 1 lies in column 1, row 1: left = 1 *
                    // 261 = 261 and top = 1 * 205 = 205.
                    left = (int) (i * (m_maxImageWidth + gap) * m_globalZoomFactor);
                    top = (int) (j * (m_maxImageHeight + gap) * m_globalZoomFactor);

                    return new Point(left, top);
                }

                cntr++;
            }
        }

        // Reached only for an index outside the grid; paintComponent dereferences the result, so
        // callers must pass a valid view index.
        return null;
    }

    /**
     * Same column-by-column walk as getTopLeftPosition, but the column offset built from the image
     * width becomes y and the row offset built from the image height becomes x, which suits a page
     * turned by 90 degrees.
     */
    public Point getTopLeftPositionRotated(int viewNumber) {
        int gap = 5;
        int left;
        int top;
        float n = (float) m_sliceViews.size();
        int cols = 0;
        int rows = 0;
        int cntr = 0;

        if (n == 0.0f) {
            return new Point(0, 0);
        }

        cols = (int) Math.ceil(Math.sqrt(n));
        rows = (int) Math.ceil(n / cols);

        // walk the grid column by column until the requested view is reached
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                if (cntr == viewNumber) {
                    // For view 3 of 5 with 256 x 200 images at zoom 1 (column 1, row 1) the result
                    // is x = 1 * 205 = 205 and y = 1 * 261 = 261.
                    top = (int) (i * (m_maxImageWidth + gap) * m_globalZoomFactor);
                    left = (int) (j * (m_maxImageHeight + gap) * m_globalZoomFactor);

                    return new Point(top, left);
                }

                cntr++;
            }
        }

        return null;
    }

    /**
     * Stored as the folder where importRegions opens its file dialog.
     */
    public void setLoadPath(String loadPath) {
        m_loadPath = loadPath;
    }

    /**
     * Builds a paging canvas for a whole image series, adds it as the current view and finally
     * shows the middle image, for example index 12 for both 24 and 25 images.
     */
    public void addNewView(DicomImageSeriesData dicomImageSeries, Dimension d,
        String title) {
        int max;
        int min;

        // The canvas gets the owning frame, which may still be null if the default constructor was
        // used and setParent was not called yet.
        DicomSliceCanvasPolyDraw c = new DicomSliceCanvasPolyDraw(m_parent);
        c.setTitle(title);
        // These registrations let polygonChanged, polygonSelect, mousePressed and mouseReleased of
        // this panel see what the user does on this canvas.
        c.addPolygonListener(this);
        c.addMouseListener(this);
        c.setRegioReference(true);

        c.setDicomImages(dicomImageSeries);
        c.enableImagePaging(true);
        c.enableZoomPopupMenuItem(false);

        // The view is appended before it becomes current, so setCurrentView finds it already in
        // m_sliceViews and in the grid order.
        m_sliceViews.addElement(c);
        setCurrentView(c);

        // Image 0 is shown first, and the raw min and max below are read while it is displayed,
        // before the view switches to the middle image at the end.
        c.displayDicomImage(0);

        // The largest width and height across all views set the grid cell size, so every cell has
        // the same size even when images differ.
        if (m_maxImageHeight < d.height) {
            m_maxImageHeight = d.height;
        }

        if (m_maxImageWidth < d.width) {
            m_maxImageWidth = d.width;
        }

        // Preferred, minimum and maximum size are all set to the scaled image size, for example
        // 384 x 384 for a 256 x 256 image at zoom 1.5, which pins the canvas to that size.
        c.setPreferredSize(new Dimension((int) (m_globalZoomFactor * d.width),
                (int) (m_globalZoomFactor * d.height)));
        c.setMinimumSize(new Dimension((int) (m_globalZoomFactor * d.width),
                (int) (m_globalZoomFactor * d.height)));
        c.setMaximumSize(new Dimension((int) (m_globalZoomFactor * d.width),
                (int) (m_globalZoomFactor * d.height)));
        // Makes this panel receive the canvas action events that actionPerformed handles: overlay,
        // double click, pixel value, mode, polygon and stepping events.
        c.addActionListener(this);

        // The global range starts at Integer.MIN_VALUE and Integer.MAX_VALUE, so the first view
        // always sets both ends, and each later view can only widen it.
        max = c.getMaxRawDataValue();
        min = c.getMinRawDataValue();

        if (max > m_maxPixelValueOfAllLoadedImages) {
            m_maxPixelValueOfAllLoadedImages = max;
        }

        if (min < m_minPixelValueOfAllLoadedImages) {
            m_minPixelValueOfAllLoadedImages = min;
        }

        c.displayDicomImage(dicomImageSeries.getNumberOfImages() / 2);
    }

    /**
     * Same as the series variant above, but shows the given image at the end instead of the middle
     * one and never shows image 0 first, so min and max are read before any displayDicomImage
     * call.
     */
    public void addNewView(DicomImageSeriesData dicomImageSeries, Dimension d,
        String title, int displayImageNumber) {
        int max;
        int min;

        DicomSliceCanvasPolyDraw c = new DicomSliceCanvasPolyDraw(m_parent);
        c.setTitle(title);
        c.addPolygonListener(this);
        c.addMouseListener(this);
        c.setRegioReference(true);

        c.setDicomImages(dicomImageSeries);
        c.enableImagePaging(true);
        c.enableZoomPopupMenuItem(false);

        m_sliceViews.addElement(c);
        setCurrentView(c);

        if (m_maxImageHeight < d.height) {
            m_maxImageHeight = d.height;
        }

        if (m_maxImageWidth < d.width) {
            m_maxImageWidth = d.width;
        }

        c.setPreferredSize(new Dimension((int) (m_globalZoomFactor * d.width),
                (int) (m_globalZoomFactor * d.height)));
        c.setMinimumSize(new Dimension((int) (m_globalZoomFactor * d.width),
                (int) (m_globalZoomFactor * d.height)));
        c.setMaximumSize(new Dimension((int) (m_globalZoomFactor * d.width),
                (int) (m_globalZoomFactor * d.height)));
        c.addActionListener(this);

        max = c.getMaxRawDataValue();
        min = c.getMinRawDataValue();

        if (max > m_maxPixelValueOfAllLoadedImages) {
            m_maxPixelValueOfAllLoadedImages = max;
        }

        if (min < m_minPixelValueOfAllLoadedImages) {
            m_minPixelValueOfAllLoadedImages = min;
        }

        // displayImageNumber must be a valid index into the series, since it is passed straight to
        // the canvas.
        c.displayDicomImage(displayImageNumber);
    }

    /**
     * Makes each view current in turn and writes its regions through saveRegions, so one .reg and
     * one .ar1 file is written per view. The field is assigned directly rather than through
     * setCurrentView, so borders and listeners are not updated, and afterwards m_currentView
     * refers to the last view.
     */
    public void createDetailMAMReport() {
        DicomSliceCanvasPolyDraw currentBackup = this.m_currentView;
        Iterator it = m_sliceViews.iterator();

        DecimalFormat formatter = new DecimalFormat("###.00");

        boolean createdHeader = false;

        while (it.hasNext()) {
            // saveRegions works only on m_currentView, which is why the loop assigns each view to
            // it before the call.
            this.m_currentView = (DicomSliceCanvasPolyDraw) it.next();
            this.saveRegions();
        }
    }

    /**
     * Builds a canvas from a raw pixel array instead of a series; the DICOM file info and the
     * extra key/value info are attached only when given.
     */
    public void addNewView(int[] data, Dimension d, String title, FileInfo finfo,
        LinkedHashMap fSiemensInfo) {
        int max;
        int min;

        DicomSliceCanvasPolyDraw c = new DicomSliceCanvasPolyDraw(m_parent);
        c.setTitle(title);
        c.addPolygonListener(this);
        c.addMouseListener(this);
        c.setRegioReference(true);

        // The view must be current before setImage runs, because setImage imports a matching .reg
        // file into m_currentView; otherwise the regions would go into the previously current
        // view.
        m_sliceViews.addElement(c);
        setCurrentView(c);

        setImage(c, data, d.width, d.height);

        if (m_maxImageHeight < d.height) {
            m_maxImageHeight = d.height;
        }

        if (m_maxImageWidth < d.width) {
            m_maxImageWidth = d.width;
        }

        // With a null finfo the canvas keeps whatever file info it starts with, and
        // checkValidityOfDicomExport and the report methods then read that.
        if (finfo != null) {
            c.setDicomFileInfo(finfo);
        }

        // dicomSpecificFileInformation set!
        if (fSiemensInfo != null) {
            // Passed through as given; its keys and values are read only inside the canvas.
            c.setDicomSpecificFileInfo(fSiemensInfo);
        }

        c.addActionListener(this);

        max = c.getMaxRawDataValue();
        min = c.getMinRawDataValue();

        if (max > m_maxPixelValueOfAllLoadedImages) {
            m_maxPixelValueOfAllLoadedImages = max;
        }

        if (min < m_minPixelValueOfAllLoadedImages) {
            m_minPixelValueOfAllLoadedImages = min;
        }
    }

    /**
     * Clones another canvas's title and raw pixels into a new view; file info, image series and
     * the fixed size constraints of the other variants are not copied, and the zoom is set
     * directly from the global factor.
     */
    public void addNewView(DicomSliceCanvasPolyDraw slice_canvas) {
        int max;
        int min;

        DicomSliceCanvasPolyDraw c = new DicomSliceCanvasPolyDraw(m_parent);
        c.setTitle(slice_canvas.getTitle());
        c.addPolygonListener(this);
        c.addMouseListener(this);
        c.setRegioReference(true);

        m_sliceViews.addElement(c);
        setCurrentView(c);

        // Because the title is copied, setImage finds and imports the same .reg file as the source
        // view, if one exists next to it.
        setImage(c, slice_canvas.getRawData(), slice_canvas.getImageWidth(),
            slice_canvas.getImageHeight());
        // Zoom is applied here because this canvas gets no size constraints; setupLayout later
        // sets the zoom of all views again.
        c.setZoom(m_globalZoomFactor);

        c.addActionListener(this);

        max = c.getMaxRawDataValue();
        min = c.getMinRawDataValue();
        if (max > m_maxPixelValueOfAllLoadedImages) {
            m_maxPixelValueOfAllLoadedImages = max;
        }

        if (min < m_minPixelValueOfAllLoadedImages) {
            m_minPixelValueOfAllLoadedImages = min;
        }
    }

    /**
     * Like the copy variant, but optionally adds a polygon and then turns the image into the
     * canvas's relative representation before the range is read.
     */
    public void addNewRelativeView(DicomSliceCanvasPolyDraw slice_canvas,
        RegioPolygon regPol) {
        int max;
        int min;

        DicomSliceCanvasPolyDraw c = null;

        // Once any relative view exists, getUnitOfImageType labels every view's tooltip value in
        // percent, including views that are not relative.
        m_relativeViewsAreShown = true;
        c = new DicomSliceCanvasPolyDraw(m_parent);

        c.setTitle(slice_canvas.getTitle());
        c.addPolygonListener(this);
        c.addMouseListener(this);
        c.setRegioReference(true);

        m_sliceViews.addElement(c);
        setCurrentView(c);

        setImage(c, slice_canvas.getRawData(), slice_canvas.getImageWidth(),
            slice_canvas.getImageHeight());
        c.setZoom(m_globalZoomFactor);

        // The polygon is added before calculateRelativeImageRepresentation runs, so it is already
        // on the canvas during that calculation.
        if (regPol != null) {
            c.addPolygon(regPol);
        }

        // Replaces the canvas raw data; the setImage call below then shows the new data and runs
        // the .reg import again.
        c.calculateRelativeImageRepresentation();
        // The min and max read after this call describe the relative data, which therefore also
        // widens the global range.
        this.setImage(c, c.getRawData(), slice_canvas.getImageWidth(),
            slice_canvas.getImageHeight());

        c.addActionListener(this);

        max = c.getMaxRawDataValue();
        min = c.getMinRawDataValue();

        if (max > m_maxPixelValueOfAllLoadedImages) {
            m_maxPixelValueOfAllLoadedImages = max;
        }

        if (min < m_minPixelValueOfAllLoadedImages) {
            m_minPixelValueOfAllLoadedImages = min;
        }
    }

    /**
     * Moves the red 3-pixel border from the old current view to c and adds c to the selection
     * without clearing it; mousePressed clears the selection for clicks without Shift. c must be
     * non-null.
     */
    public void setCurrentView(DicomSliceCanvasPolyDraw c) {

        if (m_currentView != null) {
            m_currentView.setBorder(BorderFactory.createEmptyBorder());
        }

        m_currentView = c;
        m_currentView.setBorder(BorderFactory.createLineBorder(Color.red, 3));

        // The contains check keeps each view at most once in the selection, so exports and closing
        // handle it only once.
        if (!m_selectedViews.contains(c)) {
            m_selectedViews.addElement(c);
        }

        repaint();
        clipWindowTitle();
        // Listeners learn about the new current view through id SELECT_IMAGE_EVENT (100) with an
        // empty command.
        notifyActionListeners(MultiDicomSliceView.SELECT_IMAGE_EVENT);
    }

    /**
     * Puts pixels into a view, grows the panel to its preferred size and loads the region file
     * that belongs to the view's title, if one exists.
     */
    public void setImage(DicomSliceCanvasPolyDraw view, int[] data, int w,
        int h) {
        view.setImage(data, w, h, 0);
        // setSize with the preferred size is needed because, with a null layout, no layout manager
        // resizes the panel.
        this.setSize(this.getPreferredSize());

        // load the region file stored next to the image, if present
        String fileName = view.getTitle();
        // The region file name is the title up to its last dot plus ".reg", for example "s1.dcm"
        // gives "s1.reg"; a title with no dot keeps its whole text, so "scan" gives "scan.reg".
        int i = fileName.lastIndexOf(".");

        if (i == -1) {
            i = fileName.length();
        }

        String nameRoot = fileName.substring(0, i);
        String regName = nameRoot + ".reg";

        File f = new File(regName);

        if (f.exists()) {
            // The import goes into m_currentView rather than the view parameter, so every caller
            // makes the view current before calling this.
            m_currentView.importPolysFromFile(regName);
        }
    }

    /**
     * Sets the frame title to the current view's title, with leading characters dropped until it
     * fits into the panel width minus 200 pixels, so the end of a long path stays visible.
     */
    public void clipWindowTitle() {
        int w;
        Dimension d;
        String S;
        Font f;
        FontMetrics fm;
        int k;

        d = this.getSize();
        // For a 300-pixel-wide panel the title may be 100 pixels wide; narrower panels give a
        // width of 0.
        w = d.width - 200;

        if (w < 0) {
            w = 0;
        }

        f = this.getFont();

        // Without a font, for example before the panel is displayable, nothing can be measured, so
        // the title is left as it is.
        if (f == null) {
            return;
        }

        fm = this.getFontMetrics(f);
        k = 0;

        if (m_currentView != null) {
            S = m_currentView.getTitle();

            // With a width of 0 the loop runs until the empty substring, whose width is 0, so it
            // always ends.
            while (fm.stringWidth(S.substring(k)) > w) {
                k++;
            }

            // m_parent must be set here whenever a current view exists.
            m_parent.setTitle(S.substring(k));
        }
    }

    /**
     * Writes the .reg and .ar1 files of every view by making each one m_currentView in turn; the
     * loop leaves m_currentView at the last view without updating its border.
     */
    public void saveAllRegionsOfAllViews() {
        DicomSliceCanvasPolyDraw currentBackup = this.m_currentView;
        Iterator it = m_sliceViews.iterator();

        DecimalFormat formatter = new DecimalFormat("###.00");

        boolean createdHeader = false;

        while (it.hasNext()) {
            this.m_currentView = (DicomSliceCanvasPolyDraw) it.next();
            this.saveRegions();
        }
    }

    /**
     * Writes one text report: a patient and series header taken from image 0 of the current view,
     * followed by each view's ROI information in grid order.
     */
    public void saveAllROIInformationToFile() {
        Iterator it = m_sliceViews.iterator();

        DecimalFormat formatter = new DecimalFormat("###.###");

        // The suggested name is slice location, underscore, series description and
        // "__verbose_DTPA_rep.txt"; getFilePathAndName also puts patient name and study date in
        // front of it.
        String fileName = getFilePathAndName(this.m_currentView.getImageSeriesData().getFileInfo(0).getSliceLocation() + "_" +
				this.m_currentView.getImageSeriesData().getFileInfo(0).getSeriesDescription() + "__verbose_DTPA_rep.txt", "", "Save");

        try {
            // If the dialog is cancelled the name is empty, and the FileWriter constructor then
            // throws a FileNotFoundException, which the handler below logs.
            FileWriter fileWriter = new FileWriter(fileName);

            FileInfo fInfo = this.m_currentView.getImageSeriesData().getFileInfo(0);

            fileWriter.write("Patient name       : " + fInfo.getPatientName() +
                "\r\n");
            fileWriter.write("Patient ID         : " + fInfo.getPatientID() +
                "\r\n");
            // The birth date is followed by a space, not a line break, so the age is written on
            // the same line.
            fileWriter.write("Date of Birth      : " +
                fInfo.getPatientBirthDate() + " ");
            fileWriter.write("Age                : " + fInfo.getPatientAge() +
                "\r\n");
            fileWriter.write("Examination Date   : " +
                fInfo.getAcquisitionDate() + "\r\n");
            fileWriter.write("Examination Time   : " +
                fInfo.getAcquisitionTime() + "\r\n");
            fileWriter.write("Series Number      : " +
                fInfo.getSeriesNumber().trim() + "\r\n");
            fileWriter.write("Series Description : " +
                fInfo.getSeriesDescription() + "\r\n");
            fileWriter.write("Slice position     : " +
                fInfo.getSliceLocation() + "\r\n");

            // Each view appends its own section to the shared writer; the loop leaves
            // m_currentView at the last view.
            while (it.hasNext()) {
                this.m_currentView = (DicomSliceCanvasPolyDraw) it.next();
                this.m_currentView.writeROIInformation(fileWriter);
            }
            
            fileWriter.close();
        } catch (IOException ex) {
            Logger.getLogger(MultiDicomSliceView.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    
    /**
     * Appends one comma-separated row per ROI entry to a per-label database file under the user's
     * home directory: CAD/CAD_dbases_all/<label>.txt normally, or
     * CAD/CAD_entry_2_predict/<label>.txt when to_predict is true.
     */
    public void saveAllROIInformationToCAD_dBase_File(String diseaseLabel, boolean deleteFile, boolean to_predict) {
		
		// deleteFile without to_predict starts the training file from scratch; without deleteFile
		// but with to_predict the prediction file is removed, and it is removed again further down
		// whenever to_predict is true.
		if (deleteFile) {
                            if (! to_predict) {
				String databaseFileName = System.getProperty("user.home") + System.getProperty("file.separator") +
				"CAD" + System.getProperty("file.separator") + "CAD_dbases_all" + System.getProperty("file.separator") +
				diseaseLabel + ".txt";
				File f = new File(databaseFileName);
				if (f.exists()) {
					f.delete();
				}
			
                            }
		} else {
                    // deleteFile together with to_predict deletes nothing here; the prediction
                    // file is still removed further down.
                    if (to_predict) {
                    	String databaseFileName = System.getProperty("user.home") + System.getProperty("file.separator") +
				"CAD" + System.getProperty("file.separator") + "CAD_entry_2_predict" + System.getProperty("file.separator") +
				diseaseLabel + ".txt";              
			File f = new File(databaseFileName);
                        if (f.exists()) {
                            f.delete();
                        }
                        
                    }		
                }
  
        // Each view contributes its whole moments list, filed into one slot by the image type of
        // the list's first entry.
        Iterator it = m_sliceViews.iterator();
        HashMap hashNormalizationFactorsMap = new HashMap();

        // The age column of every row comes from image 0 of the current view at this point, not
        // from the view each row came from.
        FileInfo fInfo = this.m_currentView.getImageSeriesData().getFileInfo(0);
        String patientAge = fInfo.getPatientAge();

        String table_start = null;
		
		
        table_start = table_start + "tissue_type," + diseaseLabel + ",";
        table_start = table_start + "pat_name," + fInfo.getPatientName() + ",";
        table_start = table_start + "pat_id," + fInfo.getPatientID() + ",";
        table_start = table_start + "d_o_b," + fInfo.getPatientBirthDate() + ",";
        table_start = table_start + "age," + fInfo.getPatientAge() + ",";
        table_start = table_start + "exam_date," + fInfo.getAcquisitionDate() + ",";
        table_start = table_start + "exam_time," + fInfo.getAcquisitionTime() + ",";
        table_start = table_start + "ser_numb," + fInfo.getSeriesNumber().trim() + ",";
        table_start = table_start + "ser_desc," + fInfo.getSeriesDescription() + ",";
        table_start = table_start + "slice_pos," + fInfo.getSliceLocation() + ",";
		
		
		LinkedList<MomentsAboutTheMean> origTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> averTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> diffTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> variTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> stdeTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> skewTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> kurtTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> vavaTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> cmeaTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> cconTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> cdisTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> chomTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> casmTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> ceneTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> cmaxTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> centTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> cvarTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> ccorTPMVals = new LinkedList<MomentsAboutTheMean>();
		
        while (it.hasNext()) {
			
            this.m_currentView = (DicomSliceCanvasPolyDraw) it.next();
			// A view whose list is empty makes getFirst throw NoSuchElementException; two views of
			// the same type leave only the later one's list in the slot.
			LinkedList<MomentsAboutTheMean> momentsAboutTheMean = this.m_currentView.getROI_MAM_Information();

			// sort the moments of each view by its image type number
			switch(momentsAboutTheMean.getFirst().getTPMTypeNumber()) {
				
					// Type numbers map 0 orig, 1 aver, 2 vari, 3 stde, 4 vava, 5 kurt, 6 skew, 7
					// to 16 the c-groups in the order listed, and 17 diff; any other number is
					// ignored.
					case 0: origTPMVals = momentsAboutTheMean; break;
					
					case 1: averTPMVals = momentsAboutTheMean; break;
					
					case 2: variTPMVals = momentsAboutTheMean; break;
					
					case 3: stdeTPMVals = momentsAboutTheMean; break;
					
					case 4: vavaTPMVals = momentsAboutTheMean; break;

					case 5: kurtTPMVals = momentsAboutTheMean; break;
					
					case 6: skewTPMVals = momentsAboutTheMean; break;

					case 7: cmeaTPMVals = momentsAboutTheMean; break;
					
					case 8: cconTPMVals = momentsAboutTheMean; break;
					
					case 9: cdisTPMVals = momentsAboutTheMean; break;
					
					case 10: chomTPMVals = momentsAboutTheMean; break;
					
					case 11: casmTPMVals = momentsAboutTheMean; break;
					
					case 12: ceneTPMVals = momentsAboutTheMean; break;
					
					case 13: cmaxTPMVals = momentsAboutTheMean; break;
					
					case 14: centTPMVals = momentsAboutTheMean; break;
					
					case 15: cvarTPMVals = momentsAboutTheMean; break;
					
					case 16: ccorTPMVals = momentsAboutTheMean; break;
					
					case 17: diffTPMVals = momentsAboutTheMean; break;
					
			}
        }
		
		// The path below is built the same way as in the delete step above, so the delete and the
		// append refer to the same file.
		String databaseFileName;
		
		if (! to_predict) {
			databaseFileName = System.getProperty("user.home") + System.getProperty("file.separator") +
			"CAD" + System.getProperty("file.separator") + "CAD_dbases_all" + System.getProperty("file.separator") +
			diseaseLabel + ".txt";
		} else {
                    databaseFileName = System.getProperty("user.home") + System.getProperty("file.separator") +
                    "CAD" + System.getProperty("file.separator") + "CAD_entry_2_predict" + System.getProperty("file.separator") +
                    diseaseLabel + ".txt";
                }
		

		File f = new File(databaseFileName);
		
		// A prediction file is always rebuilt, so it holds only the header and the rows of this
		// call.
		if ((f.exists()) && (to_predict)) {
			f.delete();
		}
		
		
		// The header is written only when the file does not exist yet, so repeated runs appending
		// to a training file share a single header line.
		if ((!f.exists() && !f.isDirectory())) {
                    try {
                        f.createNewFile();
                        FileWriter fileWriter = new FileWriter(databaseFileName, true);
                        
                        // The header has 9 identifying columns and 17 groups of 6 statistics, 111
                        // columns in all; there is no diff group in this layout.
                        String labels = "tissue_type,file_ref,pat_age,ser_i_uid,pat_id,norm_const,poly_name,pixe_numb,exam_volu,";
                        labels = labels + "orig_mean,orig_var,orig_stde,orig_skew,orig_kurt,orig_vava,";
                        labels = labels + "aver_mean,aver_var,aver_stde,aver_skew,aver_kurt,aver_vava,";
                        labels = labels + "vari_mean,vari_var,vari_stde,vari_skew,vari_kurt,vari_vava,";
                        labels = labels + "stde_mean,stde_var,stde_stde,stde_skew,stde_kurt,stde_vava,";
                        labels = labels + "skew_mean,skew_var,skew_stde,skew_skew,skew_kurt,skew_vava,";
                        labels = labels + "kurt_mean,kurt_var,kurt_stde,kurt_skew,kurt_kurt,kurt_vava,";
                        labels = labels + "vava_mean,vava_var,vava_stde,vava_skew,vava_kurt,vava_vava,";
                        labels = labels + "cmea_mean,cmea_var,cmea_stde,cmea_skew,cmea_kurt,cmea_vava,";
                        labels = labels + "ccon_mean,ccon_var,ccon_stde,ccon_skew,ccon_kurt,ccon_vava,";
                        labels = labels + "cdis_mean,cdis_var,cdis_stde,cdis_skew,cdis_kurt,cdis_vava,";
                        labels = labels + "chom_mean,chom_var,chom_stde,chom_skew,chom_kurt,chom_vava,";
                        labels = labels + "casm_mean,casm_var,casm_stde,casm_skew,casm_kurt,casm_vava,";
                        labels = labels + "cene_mean,cene_var,cene_stde,cene_skew,cene_kurt,cene_vava,";
                        labels = labels + "cmax_mean,cmax_var,cmax_stde,cmax_skew,cmax_kurt,cmax_vava,";
                        labels = labels + "cent_mean,cent_var,cent_stde,cent_skew,cent_kurt,cent_vava,";
                        labels = labels + "cvar_mean,cvar_var,cvar_stde,cvar_skew,cvar_kurt,cvar_vava,";
                        labels = labels + "ccor_mean,ccor_var,ccor_stde,ccor_skew,ccor_kurt,ccor_vava\n";
                        
                        fileWriter.write(labels);
                        fileWriter.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
		
        try {		
            FileWriter fileWriter = new FileWriter(databaseFileName, true);	
            // One row per entry of the orig list. Every other type must have at least as many
            // entries, because a missing type leaves its list empty and get(i) then throws
            // IndexOutOfBoundsException, which the IOException handler does not catch.
            for (int i = 0; i<origTPMVals.size() ; i++) {

                    MomentsAboutTheMean orig = origTPMVals.get(i);
                    MomentsAboutTheMean aver = averTPMVals.get(i);
                    MomentsAboutTheMean vari = variTPMVals.get(i);
                    MomentsAboutTheMean stde = stdeTPMVals.get(i);
                    MomentsAboutTheMean skew = skewTPMVals.get(i);
                    MomentsAboutTheMean kurt = kurtTPMVals.get(i);
                    MomentsAboutTheMean vava = vavaTPMVals.get(i);
                    MomentsAboutTheMean cmea = cmeaTPMVals.get(i);
                    MomentsAboutTheMean ccon = cconTPMVals.get(i);
                    MomentsAboutTheMean cdis = cdisTPMVals.get(i);
                    MomentsAboutTheMean chom = chomTPMVals.get(i);
                    MomentsAboutTheMean casm = casmTPMVals.get(i);
                    MomentsAboutTheMean cene = ceneTPMVals.get(i);
                    MomentsAboutTheMean cmax = cmaxTPMVals.get(i);
                    MomentsAboutTheMean cent = centTPMVals.get(i);
                    MomentsAboutTheMean cvar = cvarTPMVals.get(i);
                    MomentsAboutTheMean ccor = ccorTPMVals.get(i);
					
					
                    // The disease label is repeated as the first column of every row so that rows
                    // from different runs stay labelled after being appended.
                    fileWriter.write("" + diseaseLabel + ",");
                    fileWriter.write("" + orig.getDicomImageFileReference() + ",");
                    // Age, like all other identifying columns except the label, must follow the
                    // header order exactly, since the header is not rewritten for an existing
                    // file.
                    fileWriter.write("" + patientAge + ",");
                    fileWriter.write("" + orig.getInstanceSeriesUID() + ",");
                    fileWriter.write("" + orig.getPatientID() + ",");
                    // File reference, series UID, patient ID, normalization constant, polygon
                    // name, pixel count and examined volume are taken from the orig entry, which
                    // stands for the whole row.
                    fileWriter.write("" + orig.getNormalizationConstant() + ",");
                    fileWriter.write("" + orig.getPolygonName() + ",");
                    fileWriter.write("" + orig.getNumberOfROIPixels() + ",");	
                    fileWriter.write("" + orig.getExaminedVolumeSize() + ",");
				
					
                    // Each group writes mean, variance, standard deviation, skewness, kurtosis and
                    // variance of variance, matching the _mean, _var, _stde, _skew, _kurt and
                    // _vava suffixes of the header.
                    fileWriter.write("" + orig.getMean() + ",");
                    fileWriter.write("" + orig.getVariance() + ",");
                    fileWriter.write("" + orig.getStDev() + ",");
                    fileWriter.write("" + orig.getSkewness() + ",");
                    fileWriter.write("" + orig.getKurtosis() + ",");
                    fileWriter.write("" + orig.getVarianceOfVariance() + ",");

                    fileWriter.write("" + aver.getMean() + ",");
                    fileWriter.write("" + aver.getVariance() + ",");
                    fileWriter.write("" + aver.getStDev() + ",");
                    fileWriter.write("" + aver.getSkewness() + ",");
                    fileWriter.write("" + aver.getKurtosis() + ",");
                    fileWriter.write("" + aver.getVarianceOfVariance() + ",");

                    fileWriter.write("" + vari.getMean() + ",");
                    fileWriter.write("" + vari.getVariance() + ",");
                    fileWriter.write("" + vari.getStDev() + ",");
                    fileWriter.write("" + vari.getSkewness() + ",");
                    fileWriter.write("" + vari.getKurtosis() + ",");
                    fileWriter.write("" + vari.getVarianceOfVariance() + ",");


                    fileWriter.write("" + stde.getMean() + ",");
                    fileWriter.write("" + stde.getVariance() + ",");
                    fileWriter.write("" + stde.getStDev() + ",");
                    fileWriter.write("" + stde.getSkewness() + ",");
                    fileWriter.write("" + stde.getKurtosis() + ",");
                    fileWriter.write("" + stde.getVarianceOfVariance() + ",");

                    fileWriter.write("" + skew.getMean() + ",");
                    fileWriter.write("" + skew.getVariance() + ",");
                    fileWriter.write("" + skew.getStDev() + ",");
                    fileWriter.write("" + skew.getSkewness() + ",");
                    fileWriter.write("" + skew.getKurtosis() + ",");
                    fileWriter.write("" + skew.getVarianceOfVariance() + ",");

                    fileWriter.write("" + kurt.getMean() + ",");
                    fileWriter.write("" + kurt.getVariance() + ",");
                    fileWriter.write("" + kurt.getStDev() + ",");
                    fileWriter.write("" + kurt.getSkewness() + ",");
                    fileWriter.write("" + kurt.getKurtosis() + ",");
                    fileWriter.write("" + kurt.getVarianceOfVariance() + ",");

                    fileWriter.write("" + vava.getMean() + ",");
                    fileWriter.write("" + vava.getVariance() + ",");
                    fileWriter.write("" + vava.getStDev() + ",");
                    fileWriter.write("" + vava.getSkewness() + ",");
                    fileWriter.write("" + vava.getKurtosis() + ",");
                    fileWriter.write("" + vava.getVarianceOfVariance() + ",");
					
                    fileWriter.write("" + cmea.getMean() + ",");
                    fileWriter.write("" + cmea.getVariance() + ",");
                    fileWriter.write("" + cmea.getStDev() + ",");
                    fileWriter.write("" + cmea.getSkewness() + ",");
                    fileWriter.write("" + cmea.getKurtosis() + ",");
                    fileWriter.write("" + cmea.getVarianceOfVariance() + ",");

                    fileWriter.write("" + ccon.getMean() + ",");
                    fileWriter.write("" + ccon.getVariance() + ",");
                    fileWriter.write("" + ccon.getStDev() + ",");
                    fileWriter.write("" + ccon.getSkewness() + ",");
                    fileWriter.write("" + ccon.getKurtosis() + ",");
                    fileWriter.write("" + ccon.getVarianceOfVariance() + ",");

                    fileWriter.write("" + cdis.getMean() + ",");
                    fileWriter.write("" + cdis.getVariance() + ",");
                    fileWriter.write("" + cdis.getStDev() + ",");
                    fileWriter.write("" + cdis.getSkewness() + ",");
                    fileWriter.write("" + cdis.getKurtosis() + ",");
                    fileWriter.write("" + cdis.getVarianceOfVariance() + ",");

                    fileWriter.write("" + chom.getMean() + ",");
                    fileWriter.write("" + chom.getVariance() + ",");
                    fileWriter.write("" + chom.getStDev() + ",");
                    fileWriter.write("" + chom.getSkewness() + ",");
                    fileWriter.write("" + chom.getKurtosis() + ",");
                    fileWriter.write("" + chom.getVarianceOfVariance() + ",");

                    fileWriter.write("" + casm.getMean() + ",");
                    fileWriter.write("" + casm.getVariance() + ",");
                    fileWriter.write("" + casm.getStDev() + ",");
                    fileWriter.write("" + casm.getSkewness() + ",");
                    fileWriter.write("" + casm.getKurtosis() + ",");
                    fileWriter.write("" + casm.getVarianceOfVariance() + ",");

                    fileWriter.write("" + cene.getMean() + ",");
                    fileWriter.write("" + cene.getVariance() + ",");
                    fileWriter.write("" + cene.getStDev() + ",");
                    fileWriter.write("" + cene.getSkewness() + ",");
                    fileWriter.write("" + cene.getKurtosis() + ",");
                    fileWriter.write("" + cene.getVarianceOfVariance() + ",");

                    fileWriter.write("" + cmax.getMean() + ",");
                    fileWriter.write("" + cmax.getVariance() + ",");
                    fileWriter.write("" + cmax.getStDev() + ",");
                    fileWriter.write("" + cmax.getSkewness() + ",");
                    fileWriter.write("" + cmax.getKurtosis() + ",");
                    fileWriter.write("" + cmax.getVarianceOfVariance() + ",");

                    fileWriter.write("" + cent.getMean() + ",");
                    fileWriter.write("" + cent.getVariance() + ",");
                    fileWriter.write("" + cent.getStDev() + ",");
                    fileWriter.write("" + cent.getSkewness() + ",");
                    fileWriter.write("" + cent.getKurtosis() + ",");
                    fileWriter.write("" + cent.getVarianceOfVariance() + ",");

                    fileWriter.write("" + cvar.getMean() + ",");
                    fileWriter.write("" + cvar.getVariance() + ",");
                    fileWriter.write("" + cvar.getStDev() + ",");
                    fileWriter.write("" + cvar.getSkewness() + ",");
                    fileWriter.write("" + cvar.getKurtosis() + ",");
                    fileWriter.write("" + cvar.getVarianceOfVariance() + ",");

                    fileWriter.write("" + ccor.getMean() + ",");
                    fileWriter.write("" + ccor.getVariance() + ",");
                    fileWriter.write("" + ccor.getStDev() + ",");
                    fileWriter.write("" + ccor.getSkewness() + ",");
                    fileWriter.write("" + ccor.getKurtosis() + ",");
                    // The last value ends the row with a bare "\n", while the text reports use
                    // "\r\n".
                    fileWriter.write("" + ccor.getVarianceOfVariance() + "\n");
					
					
            }


            fileWriter.close();
	
	
            } catch(IOException e) {

            }
    }    
    
	/**
	 * Same database export as the method above, with two extra parts: a perf_phase column after
	 * the identifying columns and a diff group right after the orig group.
	 */
	public void saveAllROIInformationToCAD_dBase_File_ForTimeSeries(String diseaseLabel, boolean deleteFile, boolean to_predict) {
		
		if (deleteFile) {
                            if (! to_predict) {
				String databaseFileName = System.getProperty("user.home") + System.getProperty("file.separator") +
				"CAD" + System.getProperty("file.separator") + "CAD_dbases_all" + System.getProperty("file.separator") +
				diseaseLabel + ".txt";
				File f = new File(databaseFileName);
				if (f.exists()) {
					f.delete();
				}
			
                            }
		} else {
                    if (to_predict) {
                    	String databaseFileName = System.getProperty("user.home") + System.getProperty("file.separator") +
				"CAD" + System.getProperty("file.separator") + "CAD_entry_2_predict" + System.getProperty("file.separator") +
				diseaseLabel + ".txt";              
			File f = new File(databaseFileName);
                        if (f.exists()) {
                            f.delete();
                        }
                        
                    }		
                }
        
        // The delete and filing steps above behave exactly as in the non-time-series export.
        Iterator it = m_sliceViews.iterator();
        HashMap hashNormalizationFactorsMap = new HashMap();

        FileInfo fInfo = this.m_currentView.getImageSeriesData().getFileInfo(0);
        String patientAge = fInfo.getPatientAge();

        String table_start = null;
		
		
        table_start = table_start + "tissue_type," + diseaseLabel + ",";
        table_start = table_start + "pat_name," + fInfo.getPatientName() + ",";
        table_start = table_start + "pat_id," + fInfo.getPatientID() + ",";
        table_start = table_start + "d_o_b," + fInfo.getPatientBirthDate() + ",";
        table_start = table_start + "age," + fInfo.getPatientAge() + ",";
        table_start = table_start + "exam_date," + fInfo.getAcquisitionDate() + ",";
        table_start = table_start + "exam_time," + fInfo.getAcquisitionTime() + ",";
        table_start = table_start + "ser_numb," + fInfo.getSeriesNumber().trim() + ",";
        table_start = table_start + "ser_desc," + fInfo.getSeriesDescription() + ",";
        table_start = table_start + "slice_pos," + fInfo.getSliceLocation() + ",";
		
		
		LinkedList<MomentsAboutTheMean> origTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> averTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> diffTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> variTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> stdeTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> skewTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> kurtTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> vavaTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> cmeaTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> cconTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> cdisTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> chomTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> casmTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> ceneTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> cmaxTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> centTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> cvarTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> ccorTPMVals = new LinkedList<MomentsAboutTheMean>();
		
        while (it.hasNext()) {
			
            this.m_currentView = (DicomSliceCanvasPolyDraw) it.next();
			// Views are again filed by the type number of their first entry; with a time series,
			// each list holds one entry per image, in image order.
			LinkedList<MomentsAboutTheMean> momentsAboutTheMean = this.m_currentView.getROI_MAM_Information();

			// sort the moments of each view by its image type number
			switch(momentsAboutTheMean.getFirst().getTPMTypeNumber()) {
				
					case 0: origTPMVals = momentsAboutTheMean; break;
					
					case 1: averTPMVals = momentsAboutTheMean; break;
					
					case 2: variTPMVals = momentsAboutTheMean; break;
					
					case 3: stdeTPMVals = momentsAboutTheMean; break;
					
					case 4: vavaTPMVals = momentsAboutTheMean; break;

					case 5: kurtTPMVals = momentsAboutTheMean; break;
					
					case 6: skewTPMVals = momentsAboutTheMean; break;

					case 7: cmeaTPMVals = momentsAboutTheMean; break;
					
					case 8: cconTPMVals = momentsAboutTheMean; break;
					
					case 9: cdisTPMVals = momentsAboutTheMean; break;
					
					case 10: chomTPMVals = momentsAboutTheMean; break;
					
					case 11: casmTPMVals = momentsAboutTheMean; break;
					
					case 12: ceneTPMVals = momentsAboutTheMean; break;
					
					case 13: cmaxTPMVals = momentsAboutTheMean; break;
					
					case 14: centTPMVals = momentsAboutTheMean; break;
					
					case 15: cvarTPMVals = momentsAboutTheMean; break;
					
					case 16: ccorTPMVals = momentsAboutTheMean; break;
					
					case 17: diffTPMVals = momentsAboutTheMean; break;
					
			}
		
        }
		
		String databaseFileName;
		
		if (! to_predict) {
			databaseFileName = System.getProperty("user.home") + System.getProperty("file.separator") +
			"CAD" + System.getProperty("file.separator") + "CAD_dbases_all" + System.getProperty("file.separator") +
			diseaseLabel + ".txt";
		} else {
                    databaseFileName = System.getProperty("user.home") + System.getProperty("file.separator") +
                    "CAD" + System.getProperty("file.separator") + "CAD_entry_2_predict" + System.getProperty("file.separator") +
                    diseaseLabel + ".txt";
                }
		

		File f = new File(databaseFileName);
		
		if ((f.exists()) && (to_predict)) {
			f.delete();
		}
		
		
		if ((!f.exists() && !f.isDirectory())) {
                    try {
                        f.createNewFile();
                        FileWriter fileWriter = new FileWriter(databaseFileName, true);
                        
                        // 10 identifying columns, including perf_phase, plus 18 groups of 6
                        // statistics give 118 columns.
                        String labels = "tissue_type,file_ref,pat_age,ser_i_uid,pat_id,norm_const,poly_name,pixe_numb,exam_volu,perf_phase,";
                        labels = labels + "orig_mean,orig_var,orig_stde,orig_skew,orig_kurt,orig_vava,";
                        labels = labels + "diff_mean,diff_var,diff_stde,diff_skew,diff_kurt,diff_vava,";
                        labels = labels + "aver_mean,aver_var,aver_stde,aver_skew,aver_kurt,aver_vava,";
                        labels = labels + "vari_mean,vari_var,vari_stde,vari_skew,vari_kurt,vari_vava,";
                        labels = labels + "stde_mean,stde_var,stde_stde,stde_skew,stde_kurt,stde_vava,";
                        labels = labels + "skew_mean,skew_var,skew_stde,skew_skew,skew_kurt,skew_vava,";
                        labels = labels + "kurt_mean,kurt_var,kurt_stde,kurt_skew,kurt_kurt,kurt_vava,";
                        labels = labels + "vava_mean,vava_var,vava_stde,vava_skew,vava_kurt,vava_vava,";
                        labels = labels + "cmea_mean,cmea_var,cmea_stde,cmea_skew,cmea_kurt,cmea_vava,";
                        labels = labels + "ccon_mean,ccon_var,ccon_stde,ccon_skew,ccon_kurt,ccon_vava,";
                        labels = labels + "cdis_mean,cdis_var,cdis_stde,cdis_skew,cdis_kurt,cdis_vava,";
                        labels = labels + "chom_mean,chom_var,chom_stde,chom_skew,chom_kurt,chom_vava,";
                        labels = labels + "casm_mean,casm_var,casm_stde,casm_skew,casm_kurt,casm_vava,";
                        labels = labels + "cene_mean,cene_var,cene_stde,cene_skew,cene_kurt,cene_vava,";
                        labels = labels + "cmax_mean,cmax_var,cmax_stde,cmax_skew,cmax_kurt,cmax_vava,";
                        labels = labels + "cent_mean,cent_var,cent_stde,cent_skew,cent_kurt,cent_vava,";
                        labels = labels + "cvar_mean,cvar_var,cvar_stde,cvar_skew,cvar_kurt,cvar_vava,";
                        labels = labels + "ccor_mean,ccor_var,ccor_stde,ccor_skew,ccor_kurt,ccor_vava\n";
                        
                        fileWriter.write(labels);
                        fileWriter.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
		
        try {		
            FileWriter fileWriter = new FileWriter(databaseFileName, true);	
            // Index i is the image position in the time series, and every other list must be at
            // least as long as the orig list.
            for (int i = 0; i<origTPMVals.size() ; i++) {

                    MomentsAboutTheMean orig = origTPMVals.get(i);
                    // The diff list also needs an entry for every index, so a view of type 17 is
                    // required for this export to succeed.
                    MomentsAboutTheMean diff = diffTPMVals.get(i);
                    MomentsAboutTheMean aver = averTPMVals.get(i);
                    MomentsAboutTheMean vari = variTPMVals.get(i);
                    MomentsAboutTheMean stde = stdeTPMVals.get(i);
                    MomentsAboutTheMean skew = skewTPMVals.get(i);
                    MomentsAboutTheMean kurt = kurtTPMVals.get(i);
                    MomentsAboutTheMean vava = vavaTPMVals.get(i);
                    MomentsAboutTheMean cmea = cmeaTPMVals.get(i);
                    MomentsAboutTheMean ccon = cconTPMVals.get(i);
                    MomentsAboutTheMean cdis = cdisTPMVals.get(i);
                    MomentsAboutTheMean chom = chomTPMVals.get(i);
                    MomentsAboutTheMean casm = casmTPMVals.get(i);
                    MomentsAboutTheMean cene = ceneTPMVals.get(i);
                    MomentsAboutTheMean cmax = cmaxTPMVals.get(i);
                    MomentsAboutTheMean cent = centTPMVals.get(i);
                    MomentsAboutTheMean cvar = cvarTPMVals.get(i);
                    MomentsAboutTheMean ccor = ccorTPMVals.get(i);
					
					
                    fileWriter.write("" + diseaseLabel + ",");
                    fileWriter.write("" + orig.getDicomImageFileReference() + ",");
                    fileWriter.write("" + patientAge + ",");
                    fileWriter.write("" + orig.getInstanceSeriesUID() + ",");
                    fileWriter.write("" + orig.getPatientID() + ",");
                    fileWriter.write("" + orig.getNormalizationConstant() + ",");
                    fileWriter.write("" + orig.getPolygonName() + ",");
                    fileWriter.write("" + orig.getNumberOfROIPixels() + ",");	
                    // The examined volume is the last identifying column; the phase label written
                    // next completes the 10 identifying columns.
                    fileWriter.write("" + orig.getExaminedVolumeSize() + ",");

					// perfusion phase: each quarter of the time series is one phase
					if (4 * i / origTPMVals.size() == 0)
						fileWriter.write("baseline,");
					// 4 * i / size uses integer division and, since i < size, yields 0 to 3, so
					// exactly one label is written per row. With 40 images, rows 0 to 9 are
					// baseline, 10 to 19 inflow, 20 to 29 outflow and 30 to 39 reperfusion; with 6
					// images the phases are 0, 0, 1, 2, 2, 3.
					if (4 * i / origTPMVals.size() == 1)
						fileWriter.write("inflow,");
					if (4 * i / origTPMVals.size() == 2)
						fileWriter.write("outflow,");
					if (4 * i / origTPMVals.size() == 3)
						fileWriter.write("reperfusion,");					
					
                    // The statistics groups follow the header order: orig, diff, then aver through
                    // ccor.
                    fileWriter.write("" + orig.getMean() + ",");
                    fileWriter.write("" + orig.getVariance() + ",");
                    fileWriter.write("" + orig.getStDev() + ",");
                    fileWriter.write("" + orig.getSkewness() + ",");
                    fileWriter.write("" + orig.getKurtosis() + ",");
                    fileWriter.write("" + orig.getVarianceOfVariance() + ",");
					

                    // The diff group is placed right after orig to match the header of this
                    // layout.
                    fileWriter.write("" + diff.getMean() + ",");
                    fileWriter.write("" + diff.getVariance() + ",");
                    fileWriter.write("" + diff.getStDev() + ",");
                    fileWriter.write("" + diff.getSkewness() + ",");
                    fileWriter.write("" + diff.getKurtosis() + ",");
                    fileWriter.write("" + diff.getVarianceOfVariance() + ",");					

                    fileWriter.write("" + aver.getMean() + ",");
                    fileWriter.write("" + aver.getVariance() + ",");
                    fileWriter.write("" + aver.getStDev() + ",");
                    fileWriter.write("" + aver.getSkewness() + ",");
                    fileWriter.write("" + aver.getKurtosis() + ",");
                    fileWriter.write("" + aver.getVarianceOfVariance() + ",");

                    fileWriter.write("" + vari.getMean() + ",");
                    fileWriter.write("" + vari.getVariance() + ",");
                    fileWriter.write("" + vari.getStDev() + ",");
                    fileWriter.write("" + vari.getSkewness() + ",");
                    fileWriter.write("" + vari.getKurtosis() + ",");
                    fileWriter.write("" + vari.getVarianceOfVariance() + ",");


                    fileWriter.write("" + stde.getMean() + ",");
                    fileWriter.write("" + stde.getVariance() + ",");
                    fileWriter.write("" + stde.getStDev() + ",");
                    fileWriter.write("" + stde.getSkewness() + ",");
                    fileWriter.write("" + stde.getKurtosis() + ",");
                    fileWriter.write("" + stde.getVarianceOfVariance() + ",");

                    fileWriter.write("" + skew.getMean() + ",");
                    fileWriter.write("" + skew.getVariance() + ",");
                    fileWriter.write("" + skew.getStDev() + ",");
                    fileWriter.write("" + skew.getSkewness() + ",");
                    fileWriter.write("" + skew.getKurtosis() + ",");
                    fileWriter.write("" + skew.getVarianceOfVariance() + ",");

                    fileWriter.write("" + kurt.getMean() + ",");
                    fileWriter.write("" + kurt.getVariance() + ",");
                    fileWriter.write("" + kurt.getStDev() + ",");
                    fileWriter.write("" + kurt.getSkewness() + ",");
                    fileWriter.write("" + kurt.getKurtosis() + ",");
                    fileWriter.write("" + kurt.getVarianceOfVariance() + ",");

                    fileWriter.write("" + vava.getMean() + ",");
                    fileWriter.write("" + vava.getVariance() + ",");
                    fileWriter.write("" + vava.getStDev() + ",");
                    fileWriter.write("" + vava.getSkewness() + ",");
                    fileWriter.write("" + vava.getKurtosis() + ",");
                    fileWriter.write("" + vava.getVarianceOfVariance() + ",");

                    fileWriter.write("" + cmea.getMean() + ",");
                    fileWriter.write("" + cmea.getVariance() + ",");
                    fileWriter.write("" + cmea.getStDev() + ",");
                    fileWriter.write("" + cmea.getSkewness() + ",");
                    fileWriter.write("" + cmea.getKurtosis() + ",");
                    fileWriter.write("" + cmea.getVarianceOfVariance() + ",");

                    fileWriter.write("" + ccon.getMean() + ",");
                    fileWriter.write("" + ccon.getVariance() + ",");
                    fileWriter.write("" + ccon.getStDev() + ",");
                    fileWriter.write("" + ccon.getSkewness() + ",");
                    fileWriter.write("" + ccon.getKurtosis() + ",");
                    fileWriter.write("" + ccon.getVarianceOfVariance() + ",");

                    fileWriter.write("" + cdis.getMean() + ",");
                    fileWriter.write("" + cdis.getVariance() + ",");
                    fileWriter.write("" + cdis.getStDev() + ",");
                    fileWriter.write("" + cdis.getSkewness() + ",");
                    fileWriter.write("" + cdis.getKurtosis() + ",");
                    fileWriter.write("" + cdis.getVarianceOfVariance() + ",");

                    fileWriter.write("" + chom.getMean() + ",");
                    fileWriter.write("" + chom.getVariance() + ",");
                    fileWriter.write("" + chom.getStDev() + ",");
                    fileWriter.write("" + chom.getSkewness() + ",");
                    fileWriter.write("" + chom.getKurtosis() + ",");
                    fileWriter.write("" + chom.getVarianceOfVariance() + ",");

                    fileWriter.write("" + casm.getMean() + ",");
                    fileWriter.write("" + casm.getVariance() + ",");
                    fileWriter.write("" + casm.getStDev() + ",");
                    fileWriter.write("" + casm.getSkewness() + ",");
                    fileWriter.write("" + casm.getKurtosis() + ",");
                    fileWriter.write("" + casm.getVarianceOfVariance() + ",");

                    fileWriter.write("" + cene.getMean() + ",");
                    fileWriter.write("" + cene.getVariance() + ",");
                    fileWriter.write("" + cene.getStDev() + ",");
                    fileWriter.write("" + cene.getSkewness() + ",");
                    fileWriter.write("" + cene.getKurtosis() + ",");
                    fileWriter.write("" + cene.getVarianceOfVariance() + ",");

                    fileWriter.write("" + cmax.getMean() + ",");
                    fileWriter.write("" + cmax.getVariance() + ",");
                    fileWriter.write("" + cmax.getStDev() + ",");
                    fileWriter.write("" + cmax.getSkewness() + ",");
                    fileWriter.write("" + cmax.getKurtosis() + ",");
                    fileWriter.write("" + cmax.getVarianceOfVariance() + ",");

                    fileWriter.write("" + cent.getMean() + ",");
                    fileWriter.write("" + cent.getVariance() + ",");
                    fileWriter.write("" + cent.getStDev() + ",");
                    fileWriter.write("" + cent.getSkewness() + ",");
                    fileWriter.write("" + cent.getKurtosis() + ",");
                    fileWriter.write("" + cent.getVarianceOfVariance() + ",");

                    fileWriter.write("" + cvar.getMean() + ",");
                    fileWriter.write("" + cvar.getVariance() + ",");
                    fileWriter.write("" + cvar.getStDev() + ",");
                    fileWriter.write("" + cvar.getSkewness() + ",");
                    fileWriter.write("" + cvar.getKurtosis() + ",");
                    fileWriter.write("" + cvar.getVarianceOfVariance() + ",");

                    fileWriter.write("" + ccor.getMean() + ",");
                    fileWriter.write("" + ccor.getVariance() + ",");
                    fileWriter.write("" + ccor.getStDev() + ",");
                    fileWriter.write("" + ccor.getSkewness() + ",");
                    fileWriter.write("" + ccor.getKurtosis() + ",");
                    fileWriter.write("" + ccor.getVarianceOfVariance() + "\n");
					
					
            }


            fileWriter.close();
	
	
            } catch(IOException e) {

            }
    }

    /**
     * Writes one row per patient: each type's list is first condensed by
     * MomentsAboutTheMean.ComputeWeightedAverages into a single moments object. The training file
     * is CAD/CAD_dbases_1_i_pp/<label>_1_inst_pp.txt; the prediction file is shared with the other
     * exports.
     */
    public void saveAllROIInformationToCAD_dBase_File_1_Entry_Per_Patient(String deseaseLabel, boolean deleteFile, boolean to_predict) {

		// Files are deleted only when deleteFile is true: the training file without to_predict,
		// the prediction file with it. Unlike the other exports, an existing prediction file is
		// kept and appended to when deleteFile is false.
		if (deleteFile) {
                    if (! to_predict) {
			String databaseFileName = System.getProperty("user.home") + System.getProperty("file.separator") +
			"CAD" + System.getProperty("file.separator") + "CAD_dbases_1_i_pp" + System.getProperty("file.separator") +
			deseaseLabel + "_1_inst_pp.txt";
			File f = new File(databaseFileName);

                        if (f.exists()) {
                            f.delete();
                        }
                    }
                    
                    // Both branches test to_predict, so exactly one of the two files is removed
                    // when deleteFile is true.
                    if (to_predict) {
                    	String databaseFileName = System.getProperty("user.home") + System.getProperty("file.separator") +
			"CAD" + System.getProperty("file.separator") + "CAD_entry_2_predict" + System.getProperty("file.separator") +
			deseaseLabel + ".txt";              
			File f = new File(databaseFileName);
                        if (f.exists()) {
                            f.delete();
                        }
                        
                    }
		}
        // Views are filed by the type string of their first entry rather than by its number, with
        // the same rule that an empty list makes getFirst throw.
        Iterator it = m_sliceViews.iterator();
        HashMap hashNormalizationFactorsMap = new HashMap();

        FileInfo fInfo = this.m_currentView.getImageSeriesData().getFileInfo(0);
        // Volume per pixel is height * width * depth of the pixel, for example 0.9 * 0.9 * 5.0 =
        // 4.05.
        float volumePerPixel = new Double(fInfo.getPixelHeight()).floatValue() * new Double(fInfo.getPixelWidth()).floatValue() * new Double(fInfo.getPixelDepth()).floatValue();
		
        // The age and identifying columns again come from image 0 of the current view.
        String patientAge = fInfo.getPatientAge();

        String table_start = null;
		
		
        table_start = table_start + "tissue_type," + deseaseLabel + ",";
        table_start = table_start + "pat_name," + fInfo.getPatientName() + ",";
        table_start = table_start + "pat_id," + fInfo.getPatientID() + ",";
        table_start = table_start + "d_o_b," + fInfo.getPatientBirthDate() + ",";
        table_start = table_start + "age," + fInfo.getPatientAge() + ",";
        table_start = table_start + "exam_date," + fInfo.getAcquisitionDate() + ",";
        table_start = table_start + "exam_time," + fInfo.getAcquisitionTime() + ",";
        table_start = table_start + "ser_numb," + fInfo.getSeriesNumber().trim() + ",";
        table_start = table_start + "ser_desc," + fInfo.getSeriesDescription() + ",";
        table_start = table_start + "slice_pos," + fInfo.getSliceLocation() + ",";
		
		
		LinkedList<MomentsAboutTheMean> origTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> meanTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> diffTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> variTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> stdeTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> skewTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> kurtTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> vavaTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> cmeaTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> cconTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> cdisTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> chomTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> casmTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> ceneTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> cmaxTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> centTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> cvarTPMVals = new LinkedList<MomentsAboutTheMean>();
		LinkedList<MomentsAboutTheMean> ccorTPMVals = new LinkedList<MomentsAboutTheMean>();
		
        while (it.hasNext()) {
			
            this.m_currentView = (DicomSliceCanvasPolyDraw) it.next();
			LinkedList<MomentsAboutTheMean> momentsAboutTheMean = this.m_currentView.getROI_MAM_Information();
			
			// A string switch on a null type string throws NullPointerException, and any unlisted
			// string is ignored.
			switch(momentsAboutTheMean.getFirst().getTPMTypeString()) {
				
					case "ORIG": origTPMVals = momentsAboutTheMean; break;
					
					case "AVER": meanTPMVals = momentsAboutTheMean; break;
					
					case "VARI": variTPMVals = momentsAboutTheMean; break;
					
					case "STDE": stdeTPMVals = momentsAboutTheMean; break;
					
					case "VAVA": vavaTPMVals = momentsAboutTheMean; break;

					case "KURT": kurtTPMVals = momentsAboutTheMean; break;
					
					case "SKEW": skewTPMVals = momentsAboutTheMean; break;

					case "CMEA": cmeaTPMVals = momentsAboutTheMean; break;
					
					case "CCON": cconTPMVals = momentsAboutTheMean; break;
					
					case "CDIS": cdisTPMVals = momentsAboutTheMean; break;
					
					case "CHOM": chomTPMVals = momentsAboutTheMean; break;
					
					case "CASM": casmTPMVals = momentsAboutTheMean; break;
					
					case "CENE": ceneTPMVals = momentsAboutTheMean; break;
					
					case "CMAX": cmaxTPMVals = momentsAboutTheMean; break;
					
					case "CENT": centTPMVals = momentsAboutTheMean; break;
					
					case "CVAR": cvarTPMVals = momentsAboutTheMean; break;
					
					case "CCOR": ccorTPMVals = momentsAboutTheMean; break;
					
					case "DIFF": diffTPMVals = momentsAboutTheMean; break;
					
			}
        }
		
		// Make weighted averages for each image type
		
		MomentsAboutTheMean weightAv_origTPMVals = MomentsAboutTheMean.ComputeWeightedAverages(origTPMVals, volumePerPixel, 0, "ORIG");
		// Each call gets the list, the volume per pixel and the type number and string that the
		// per-image exports use for that type, and returns one combined moments object.
		MomentsAboutTheMean weightAv_meanTPMVals = MomentsAboutTheMean.ComputeWeightedAverages(meanTPMVals, volumePerPixel, 1, "AVER");
		MomentsAboutTheMean weightAv_diffTPMVals = MomentsAboutTheMean.ComputeWeightedAverages(diffTPMVals, volumePerPixel, 17, "DIFF");
		MomentsAboutTheMean weightAv_variTPMVals = MomentsAboutTheMean.ComputeWeightedAverages(variTPMVals, volumePerPixel, 2, "VARI");
		MomentsAboutTheMean weightAv_stdeTPMVals = MomentsAboutTheMean.ComputeWeightedAverages(stdeTPMVals, volumePerPixel, 3, "STDE");
		MomentsAboutTheMean weightAv_skewTPMVals = MomentsAboutTheMean.ComputeWeightedAverages(skewTPMVals, volumePerPixel, 6, "SKEW");
		MomentsAboutTheMean weightAv_kurtTPMVals = MomentsAboutTheMean.ComputeWeightedAverages(kurtTPMVals, volumePerPixel, 5, "KURT");
		MomentsAboutTheMean weightAv_vavaTPMVals = MomentsAboutTheMean.ComputeWeightedAverages(vavaTPMVals, volumePerPixel, 4, "VAVA");
		MomentsAboutTheMean weightAv_cmeaTPMVals = MomentsAboutTheMean.ComputeWeightedAverages(cmeaTPMVals, volumePerPixel, 7, "CMEA");
		MomentsAboutTheMean weightAv_cconTPMVals = MomentsAboutTheMean.ComputeWeightedAverages(cconTPMVals, volumePerPixel, 8, "CCON");
		MomentsAboutTheMean weightAv_cdisTPMVals = MomentsAboutTheMean.ComputeWeightedAverages(cdisTPMVals, volumePerPixel, 9, "CDIS");
		MomentsAboutTheMean weightAv_chomTPMVals = MomentsAboutTheMean.ComputeWeightedAverages(chomTPMVals, volumePerPixel, 10, "CHOM");
		MomentsAboutTheMean weightAv_casmTPMVals = MomentsAboutTheMean.ComputeWeightedAverages(casmTPMVals, volumePerPixel, 11, "CASM");
		MomentsAboutTheMean weightAv_ceneTPMVals = MomentsAboutTheMean.ComputeWeightedAverages(ceneTPMVals, volumePerPixel, 12, "CENE");
		MomentsAboutTheMean weightAv_cmaxTPMVals = MomentsAboutTheMean.ComputeWeightedAverages(cmaxTPMVals, volumePerPixel, 13, "CMAX");
		MomentsAboutTheMean weightAv_centTPMVals = MomentsAboutTheMean.ComputeWeightedAverages(centTPMVals, volumePerPixel, 14, "CENT");
		MomentsAboutTheMean weightAv_cvarTPMVals = MomentsAboutTheMean.ComputeWeightedAverages(cvarTPMVals, volumePerPixel, 15, "CVAR");
		MomentsAboutTheMean weightAv_ccorTPMVals = MomentsAboutTheMean.ComputeWeightedAverages(ccorTPMVals, volumePerPixel, 16, "CCOR");
		
		// Starts as null and is always replaced, because the two following tests cover both values
		// of to_predict.
		String databaseFileName = null;
		
		if (! to_predict) {
			databaseFileName = System.getProperty("user.home") + System.getProperty("file.separator") +
			"CAD" + System.getProperty("file.separator") + "CAD_dbases_1_i_pp" + System.getProperty("file.separator") +
			deseaseLabel + "_1_inst_pp.txt";
		}
                // Prediction rows go to the same CAD_entry_2_predict/<label>.txt file that the
                // other two exports use.
                if (to_predict) {
                    databaseFileName = System.getProperty("user.home") + System.getProperty("file.separator") +
                    "CAD" + System.getProperty("file.separator") + "CAD_entry_2_predict" + System.getProperty("file.separator") +
                    deseaseLabel + ".txt";
                }		

		File f = new File(databaseFileName);
		
		// As in the other exports, the header is written only for a new file, and rows are then
		// appended.
		if (!f.exists() && !f.isDirectory()) {
			try {
				f.createNewFile();
				FileWriter fileWriter = new FileWriter(databaseFileName, true);
				// 9 identifying columns plus 16 groups, orig and vari through ccor, give 105
				// columns; this layout has no aver or diff groups.
				String labels = "tissue_type,file_ref,pat_age,ser_i_uid,pat_id,norm_const,poly_name,pixe_numb,exam_volu,";
				labels = labels + "orig_mean,orig_var,orig_stde,orig_skew,orig_kurt,orig_vava,";
				labels = labels + "vari_mean,vari_var,vari_stde,vari_skew,vari_kurt,vari_vava,";
				labels = labels + "stde_mean,stde_var,stde_stde,stde_skew,stde_kurt,stde_vava,";
				labels = labels + "skew_mean,skew_var,skew_stde,skew_skew,skew_kurt,skew_vava,";
				labels = labels + "kurt_mean,kurt_var,kurt_stde,kurt_skew,kurt_kurt,kurt_vava,";
				labels = labels + "vava_mean,vava_var,vava_stde,vava_skew,vava_kurt,vava_vava,";
				labels = labels + "cmea_mean,cmea_var,cmea_stde,cmea_skew,cmea_kurt,cmea_vava,";
				labels = labels + "ccon_mean,ccon_var,ccon_stde,ccon_skew,ccon_kurt,ccon_vava,";
				labels = labels + "cdis_mean,cdis_var,cdis_stde,cdis_skew,cdis_kurt,cdis_vava,";
				labels = labels + "chom_mean,chom_var,chom_stde,chom_skew,chom_kurt,chom_vava,";
				labels = labels + "casm_mean,casm_var,casm_stde,casm_skew,casm_kurt,casm_vava,";
				labels = labels + "cene_mean,cene_var,cene_stde,cene_skew,cene_kurt,cene_vava,";
				labels = labels + "cmax_mean,cmax_var,cmax_stde,cmax_skew,cmax_kurt,cmax_vava,";
				labels = labels + "cent_mean,cent_var,cent_stde,cent_skew,cent_kurt,cent_vava,";
				labels = labels + "cvar_mean,cvar_var,cvar_stde,cvar_skew,cvar_kurt,cvar_vava,";
				labels = labels + "ccor_mean,ccor_var,ccor_stde,ccor_skew,ccor_kurt,ccor_vava\n";
				fileWriter.write(labels);
				fileWriter.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}		
			}
		
        try {		
            // Opened in append mode, so one row is added per call on top of the earlier patients'
            // rows.
            FileWriter fileWriter = new FileWriter(databaseFileName, true);	

					
                    // The identifying columns come from the combined orig object, so they depend
                    // on how ComputeWeightedAverages fills them.
                    fileWriter.write("" + deseaseLabel + ",");
                    fileWriter.write("" + weightAv_origTPMVals.getDicomImageFileReference() + ",");
                    fileWriter.write("" + patientAge + ",");
                    fileWriter.write("" + weightAv_origTPMVals.getInstanceSeriesUID() + ",");
                    fileWriter.write("" + weightAv_origTPMVals.getPatientID() + ",");

                    fileWriter.write("" + weightAv_origTPMVals.getNormalizationConstant() + ",");
                    fileWriter.write("" + weightAv_origTPMVals.getPolygonName() + ",");
                    fileWriter.write("" + weightAv_origTPMVals.getNumberOfROIPixels() + ",");	
                    fileWriter.write("" + weightAv_origTPMVals.getExaminedVolumeSize() + ",");
					
                    // The groups are written in the header order, orig, vari, stde, skew, kurt,
                    // vava, then the c-groups.
                    fileWriter.write("" + weightAv_origTPMVals.getMean() + ",");
                    fileWriter.write("" + weightAv_origTPMVals.getVariance() + ",");
                    fileWriter.write("" + weightAv_origTPMVals.getStDev() + ",");
                    fileWriter.write("" + weightAv_origTPMVals.getSkewness() + ",");
                    fileWriter.write("" + weightAv_origTPMVals.getKurtosis() + ",");
                    fileWriter.write("" + weightAv_origTPMVals.getVarianceOfVariance() + ",");

                    fileWriter.write("" + weightAv_variTPMVals.getMean() + ",");
                    fileWriter.write("" + weightAv_variTPMVals.getVariance() + ",");
                    fileWriter.write("" + weightAv_variTPMVals.getStDev() + ",");
                    fileWriter.write("" + weightAv_variTPMVals.getSkewness() + ",");
                    fileWriter.write("" + weightAv_variTPMVals.getKurtosis() + ",");
                    fileWriter.write("" + weightAv_variTPMVals.getVarianceOfVariance() + ",");

                    fileWriter.write("" + weightAv_stdeTPMVals.getMean() + ",");
                    fileWriter.write("" + weightAv_stdeTPMVals.getVariance() + ",");
                    fileWriter.write("" + weightAv_stdeTPMVals.getStDev() + ",");
                    fileWriter.write("" + weightAv_stdeTPMVals.getSkewness() + ",");
                    fileWriter.write("" + weightAv_stdeTPMVals.getKurtosis() + ",");
                    fileWriter.write("" + weightAv_stdeTPMVals.getVarianceOfVariance() + ",");

                    fileWriter.write("" + weightAv_skewTPMVals.getMean() + ",");
                    fileWriter.write("" + weightAv_skewTPMVals.getVariance() + ",");
                    fileWriter.write("" + weightAv_skewTPMVals.getStDev() + ",");
                    fileWriter.write("" + weightAv_skewTPMVals.getSkewness() + ",");
                    fileWriter.write("" + weightAv_skewTPMVals.getKurtosis() + ",");
                    fileWriter.write("" + weightAv_skewTPMVals.getVarianceOfVariance() + ",");

                    fileWriter.write("" + weightAv_kurtTPMVals.getMean() + ",");
                    fileWriter.write("" + weightAv_kurtTPMVals.getVariance() + ",");
                    fileWriter.write("" + weightAv_kurtTPMVals.getStDev() + ",");
                    fileWriter.write("" + weightAv_kurtTPMVals.getSkewness() + ",");
                    fileWriter.write("" + weightAv_kurtTPMVals.getKurtosis() + ",");
                    fileWriter.write("" + weightAv_kurtTPMVals.getVarianceOfVariance() + ",");

                    fileWriter.write("" + weightAv_vavaTPMVals.getMean() + ",");
                    fileWriter.write("" + weightAv_vavaTPMVals.getVariance() + ",");
                    fileWriter.write("" + weightAv_vavaTPMVals.getStDev() + ",");
                    fileWriter.write("" + weightAv_vavaTPMVals.getSkewness() + ",");
                    fileWriter.write("" + weightAv_vavaTPMVals.getKurtosis() + ",");
                    fileWriter.write("" + weightAv_vavaTPMVals.getVarianceOfVariance() + ",");

                    fileWriter.write("" + weightAv_cmeaTPMVals.getMean() + ",");
                    fileWriter.write("" + weightAv_cmeaTPMVals.getVariance() + ",");
                    fileWriter.write("" + weightAv_cmeaTPMVals.getStDev() + ",");
                    fileWriter.write("" + weightAv_cmeaTPMVals.getSkewness() + ",");
                    fileWriter.write("" + weightAv_cmeaTPMVals.getKurtosis() + ",");
                    fileWriter.write("" + weightAv_cmeaTPMVals.getVarianceOfVariance() + ",");

                    fileWriter.write("" + weightAv_cconTPMVals.getMean() + ",");
                    fileWriter.write("" + weightAv_cconTPMVals.getVariance() + ",");
                    fileWriter.write("" + weightAv_cconTPMVals.getStDev() + ",");
                    fileWriter.write("" + weightAv_cconTPMVals.getSkewness() + ",");
                    fileWriter.write("" + weightAv_cconTPMVals.getKurtosis() + ",");
                    fileWriter.write("" + weightAv_cconTPMVals.getVarianceOfVariance() + ",");

                    fileWriter.write("" + weightAv_cdisTPMVals.getMean() + ",");
                    fileWriter.write("" + weightAv_cdisTPMVals.getVariance() + ",");
                    fileWriter.write("" + weightAv_cdisTPMVals.getStDev() + ",");
                    fileWriter.write("" + weightAv_cdisTPMVals.getSkewness() + ",");
                    fileWriter.write("" + weightAv_cdisTPMVals.getKurtosis() + ",");
                    fileWriter.write("" + weightAv_cdisTPMVals.getVarianceOfVariance() + ",");

                    fileWriter.write("" + weightAv_chomTPMVals.getMean() + ",");
                    fileWriter.write("" + weightAv_chomTPMVals.getVariance() + ",");
                    fileWriter.write("" + weightAv_chomTPMVals.getStDev() + ",");
                    fileWriter.write("" + weightAv_chomTPMVals.getSkewness() + ",");
                    fileWriter.write("" + weightAv_chomTPMVals.getKurtosis() + ",");
                    fileWriter.write("" + weightAv_chomTPMVals.getVarianceOfVariance() + ",");

                    fileWriter.write("" + weightAv_casmTPMVals.getMean() + ",");
                    fileWriter.write("" + weightAv_casmTPMVals.getVariance() + ",");
                    fileWriter.write("" + weightAv_casmTPMVals.getStDev() + ",");
                    fileWriter.write("" + weightAv_casmTPMVals.getSkewness() + ",");
                    fileWriter.write("" + weightAv_casmTPMVals.getKurtosis() + ",");
                    fileWriter.write("" + weightAv_casmTPMVals.getVarianceOfVariance() + ",");

                    fileWriter.write("" + weightAv_ceneTPMVals.getMean() + ",");
                    fileWriter.write("" + weightAv_ceneTPMVals.getVariance() + ",");
                    fileWriter.write("" + weightAv_ceneTPMVals.getStDev() + ",");
                    fileWriter.write("" + weightAv_ceneTPMVals.getSkewness() + ",");
                    fileWriter.write("" + weightAv_ceneTPMVals.getKurtosis() + ",");
                    fileWriter.write("" + weightAv_ceneTPMVals.getVarianceOfVariance() + ",");

                    fileWriter.write("" + weightAv_cmaxTPMVals.getMean() + ",");
                    fileWriter.write("" + weightAv_cmaxTPMVals.getVariance() + ",");
                    fileWriter.write("" + weightAv_cmaxTPMVals.getStDev() + ",");
                    fileWriter.write("" + weightAv_cmaxTPMVals.getSkewness() + ",");
                    fileWriter.write("" + weightAv_cmaxTPMVals.getKurtosis() + ",");
                    fileWriter.write("" + weightAv_cmaxTPMVals.getVarianceOfVariance() + ",");

                    fileWriter.write("" + weightAv_centTPMVals.getMean() + ",");
                    fileWriter.write("" + weightAv_centTPMVals.getVariance() + ",");
                    fileWriter.write("" + weightAv_centTPMVals.getStDev() + ",");
                    fileWriter.write("" + weightAv_centTPMVals.getSkewness() + ",");
                    fileWriter.write("" + weightAv_centTPMVals.getKurtosis() + ",");
                    fileWriter.write("" + weightAv_centTPMVals.getVarianceOfVariance() + ",");

                    fileWriter.write("" + weightAv_cvarTPMVals.getMean() + ",");
                    fileWriter.write("" + weightAv_cvarTPMVals.getVariance() + ",");
                    fileWriter.write("" + weightAv_cvarTPMVals.getStDev() + ",");
                    fileWriter.write("" + weightAv_cvarTPMVals.getSkewness() + ",");
                    fileWriter.write("" + weightAv_cvarTPMVals.getKurtosis() + ",");
                    fileWriter.write("" + weightAv_cvarTPMVals.getVarianceOfVariance() + ",");

                    fileWriter.write("" + weightAv_ccorTPMVals.getMean() + ",");
                    fileWriter.write("" + weightAv_ccorTPMVals.getVariance() + ",");
                    fileWriter.write("" + weightAv_ccorTPMVals.getStDev() + ",");
                    fileWriter.write("" + weightAv_ccorTPMVals.getSkewness() + ",");
                    fileWriter.write("" + weightAv_ccorTPMVals.getKurtosis() + ",");
                    // Only the final value ends the single row with "\n".
                    fileWriter.write("" + weightAv_ccorTPMVals.getVarianceOfVariance() + "\n");

            fileWriter.close();
	
	
            } catch(IOException e) {

            }
        }
    
    public void saveAllROIInformationToMongoDB() {

        Iterator it = m_sliceViews.iterator();

        DecimalFormat formatter = new DecimalFormat("###.###");

        String fileName = getFilePathAndName(this.m_currentView.getImageSeriesData().getFileInfo(0).getSliceLocation() + "_" +
				this.m_currentView.getImageSeriesData().getFileInfo(0).getSeriesDescription() + "__verbose_DTPA_rep.txt", "", "Save");
    }

    /**
     * Returns 1000 divided by the average of view 1's selected-ROI means over the images from
     * endBaseLine to beginReperfusion. The sum runs in two loops that both include perfMaximum,
     * while the divisor is beginReperfusion - endBaseLine.
     */
    public float getNormalizeOnTimeSeriesFactor(int endBaseLine, int perfMaximum, int beginReperfusion) {

        // View 1 is read by position in the grid order, so at least two views must exist and view
        // 1 needs a selected polygon.
        DicomSliceCanvasPolyDraw diffView = this.getView(1);

        float averageOfDiffenceImages = 0.0f;
        int cntr = 0;
        float meanPixelValue = 0.0f;
        int [] values = null;
        
        float cbv_surrogate_marker = 0;
        float globMax = -Float.MIN_VALUE;
        int maxSliceNumber = -1; 

         int[] medians = new int[(beginReperfusion - endBaseLine + 1)];
         
         int[] means = new int[(beginReperfusion - endBaseLine + 1)];
         
         // compute inflow
        for (int i = endBaseLine; i <= perfMaximum; i++) {
            meanPixelValue = 0;
            
            // Each image's ROI mean comes from SignalTools.getAverage over the pixel values that
            // the selected polygon covers in that image.
            values =
                diffView.getPixelValues(i, diffView.getSelectedPolygon());
            meanPixelValue = SignalTools.getAverage(values);
            
            cbv_surrogate_marker += meanPixelValue;
        }
        
        // compute outflow
        for (int i = perfMaximum; i <= beginReperfusion; i++) {
            // For endBaseLine 10, perfMaximum 15 and beginReperfusion 25, the first loop adds
            // images 10 to 15 (6 means) and this loop adds 15 to 25 (11 means), 17 terms in all.
            meanPixelValue = 0;
            
            values =
                diffView.getPixelValues(i, diffView.getSelectedPolygon());
            meanPixelValue = SignalTools.getAverage(values);
            
           cbv_surrogate_marker += meanPixelValue;
        }        
        
        // Continuing the example with every mean at 50: the sum is 850, divided by 15 it gives
        // 56.67.
        cbv_surrogate_marker /= (beginReperfusion - endBaseLine);
        // For that example the factor is 1000 / 56.67, about 17.65.
        float factor =1000.0f / cbv_surrogate_marker;
        System.out.println("Average mult factor for difference difference "
                + factor + " cbv_surrogate_marker "
                + cbv_surrogate_marker);
        return factor;
    }
    
    /**
     * Normalizes a view to a median of 1000: takes the median of the selected ROI's pixels in
     * image 0 of the given view, returns 1000 / median and stores the factor in the defaults as
     * "Last used DTPA normalization factor".
     */
    public float normalize(int viewNumber) {
        DicomSliceCanvasPolyDraw rawView = getView(viewNumber);
        // Image 0 is used whatever image the view shows; the printout below reports the displayed
        // image number only for information.
        int[] values = rawView.getPixelValues(0, rawView.getSelectedPolygon());
        int medianSignalValue = SignalTools.getMedian(values);
        System.out.println("View type number to normalize    : " + viewNumber);
        System.out.println("Image number number to normalize : " + rawView.getCurrentlyDisplayedImageNumber());
        System.out.println("Median is  : "
                + medianSignalValue);

        // A median of 250 gives 4.0; a median of 0 gives float Infinity, which is then stored as
        // well.
        float factor = 1000.0f / medianSignalValue;

        // The factor is saved right away so that it persists in the defaults and does not depend
        // on the caller.
        SCANalyzeDefaults defs = SCANalyzeDefaults.getInstance();
        defs.setProperty("Last used DTPA normalization factor",
                "" + factor);
        defs.save();

        return factor;
    }
    
    /**
     * Writes the non-verbose text report; the phase bounds and the verbose flag are passed
     * unchanged to every view's writeROIInformation.
     */
    public void saveAllROIInformationToFile(boolean verbose, int beginBaseLine, int endBaseLine, int maxPerf, int startReperfusion) {

        Iterator it = m_sliceViews.iterator();

        DecimalFormat formatter = new DecimalFormat("###.###");

        // Same naming scheme as the verbose report, ending in "__DTPA_rep.txt"; a cancelled dialog
        // again gives an empty name and a logged FileNotFoundException.
        String fileName = getFilePathAndName(this.m_currentView.getImageSeriesData().getFileInfo(0).getSliceLocation() + "_" +
				this.m_currentView.getImageSeriesData().getFileInfo(0).getSeriesDescription() + "__DTPA_rep.txt", "", "Save");

        try {
            FileWriter fileWriter = new FileWriter(fileName);

            FileInfo fInfo = this.m_currentView.getImageSeriesData().getFileInfo(0);

            fileWriter.write("Patient name       : " + fInfo.getPatientName() +
                "\r\n");
            fileWriter.write("Patient ID         : " + fInfo.getPatientID() +
                "\r\n");
            fileWriter.write("Date of Birth      : " +
                fInfo.getPatientBirthDate() + " ");
            fileWriter.write("Age                : " + fInfo.getPatientAge() +
                "\r\n");
            fileWriter.write("Examination Date   : " +
                fInfo.getAcquisitionDate() + "\r\n");
            fileWriter.write("Examination Time   : " +
                fInfo.getAcquisitionTime() + "\r\n");
            // Unlike the verbose report, series number and description are each followed by a
            // blank line, and no slice position line is written.
            fileWriter.write("Series Number      : " +
                fInfo.getSeriesNumber().trim() + "\r\n\r\n");
            fileWriter.write("Series Description : " +
                fInfo.getSeriesDescription() + "\r\n\r\n");

            while (it.hasNext()) {
                this.m_currentView = (DicomSliceCanvasPolyDraw) it.next();
                // All views write into one file in grid order, and the loop leaves m_currentView
                // at the last view.
                this.m_currentView.writeROIInformation(fileWriter, verbose, beginBaseLine, endBaseLine, maxPerf, startReperfusion);
            }

            fileWriter.close();
        } catch (IOException ex) {
            Logger.getLogger(MultiDicomSliceView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }    
    
    /**
     * Shows a file dialog with buttonText as the confirm label and returns the chosen path, or ""
     * when the user cancels or the dialog fails. The chosen folder is stored as "Dicom DTPA path"
     * so that the next call starts there.
     */
    protected String getFilePathAndName(String defaultString,
        String subDirString, String buttonText) {
        JFileChooser fileChooser = new JFileChooser();
        String selectedFilePathAndName = "";
        int result;
        SCANalyzeDefaults defs = SCANalyzeDefaults.getInstance();
        File f;
        File selected_file;

        // The defaults are reloaded first so that a folder stored by an earlier call is seen.
        defs.load();

        // With no stored folder, the directory of image 0 of the current view is used, so a
        // current view must exist.
        String filePath = (String) defs.get("Dicom DTPA path");

        if (filePath == null) {
            filePath = m_currentView.getImageSeriesData().getFileInfo(0).getDirectory();
        }

        String patientName = m_currentView.getImageSeriesData().getFileInfo(0).getPatientName();

        String examinationDate = m_currentView.getImageSeriesData().getFileInfo(0)
                                              .getStudyDate();

        // subDirString is appended after a separator; with "" the path ends with the separator and
        // the folder itself is used.
        String outputPath = filePath + System.getProperty("file.separator") +
            subDirString;

        // make output directory
        f = new File(outputPath);

        if (!f.exists()) {
            // mkdir creates one level only and its result is not checked; if it fails, the chooser
            // is simply pointed at a folder that does not exist.
            f.mkdir();
        }

        fileChooser.setCurrentDirectory(f);
        // The suggested name is patient name, study date and defaultString joined by underscores.
        fileChooser.setSelectedFile(new File(patientName + "_" +
                examinationDate + "_" + defaultString));

        // showDialog blocks until the user closes the dialog, so this must run on the Swing event
        // thread.
        result = fileChooser.showDialog(this, buttonText);

        selected_file = new File("");

        switch (result) {
        case JFileChooser.APPROVE_OPTION:
            selected_file = fileChooser.getSelectedFile();
            selectedFilePathAndName = selected_file.getPath();

            // remember the latest save path
            defs.setProperty("Dicom DTPA path",
                new File(selectedFilePathAndName).getParent());
            // The saved folder is the parent of the chosen file, so the file name itself is not
            // remembered.
            defs.save();

            break;

        case JFileChooser.CANCEL_OPTION:
            break;

        case JFileChooser.ERROR_OPTION:
            break;
        }

        // Callers check for the empty string to tell a cancelled dialog from a chosen file.
        return selectedFilePathAndName;
    }    
    
    /**
     * Writes the current view's polygons to a .reg file next to the image title, then writes the
     * region map as an 8-bit TIFF with extension .ar1. Declining the overwrite question ends the
     * method before either file is written.
     */
    public void saveRegions() {
        Globals globs = Globals.getInstance();
        int rData[];

        if (m_currentView != null) {
            String fileName = m_currentView.getTitle();
            int i = fileName.lastIndexOf(".");

            if (i == -1) {
                i = fileName.length();
            }

            String nameRoot = fileName.substring(0, i);
            // Same naming as the import in setImage, so a saved file is loaded again automatically
            // the next time the image is set.
            String regName = nameRoot + ".reg";

            // An existing file is deleted only after the user agrees, and the RegFile below is
            // then created from scratch.
            if (FileUtils.fileExists(regName)) {
                QuestionDialog qDlg = new QuestionDialog(m_parent);

                if (!qDlg.ask("File exists. Ok to overwrite?")) {
                    return;
                }

                // Deleting before opening means a failed write below leaves no old region file
                // behind.
                FileUtils.fileDelete(regName);
            }

            // Image width and height go into the region file alongside the polygons.
            RegFile f = new RegFile(regName,
                    m_currentView.getImageWidth(),
                    m_currentView.getImageHeight());

            if (f.open("rw")) {
                f.writeHeader();

                for (int k = 0; k < m_currentView.getNumberOfPolygons();
                        k++) {
                    // The zoom is passed with every polygon because polygons are kept in zoomed
                    // display coordinates.
                    f.writePolygonData(m_currentView.getPolygon(k),
                        m_currentView.getZoom());
                }

                // finish reports success; the result is shown only when Globals asks for
                // confirmation after saving.
                boolean state = f.finish();

                if (globs.getConfirmAfterSave()) {
                    if (state) {
                        Dialogs.messageBox(m_parent, "Succesfully saved",
                            "Save ROIs", MessageBox.MB_OK);
                    } else {
                        Dialogs.messageBox(m_parent, "Save failed",
                            "Save ROIs", MessageBox.MB_OK);
                    }
                }
            }

            // The TIFF is written even if the .reg file could not be opened, since this step does
            // not depend on the result above.
            String tifName = nameRoot + ".ar1";
            System.out.print("Writing tiff image " + tifName + "...");

            rData = createRegionMap();

            Tiff t = new Tiff();
            t.setImage(rData, m_currentView.getImageWidth(),
                m_currentView.getImageHeight());

            // writeGrayLevel returns 0 on success; the result is only printed to standard output.
            if (0 != t.writeGrayLevel(tifName, 256)) {
                System.out.println("failed");
            } else {
                System.out.println("ok");
            }
        }
    }

    /**
     * Returns a row-major label image (index y * width + x) in which each pixel holds the m_index
     * of the first polygon containing it, or 0 when no polygon does.
     */
    public int[] createRegionMap() {
        int xz;
        int yz;
        int imSize = m_currentView.getImageWidth() * m_currentView.getImageHeight();
        int numRegions = m_currentView.getNumberOfPolygons();
        int data[] = new int[imSize];
        RegioPolygon p = null;
        int i;

        for (int y = 0; y < m_currentView.getImageHeight(); y++) {
            i = y * m_currentView.getImageWidth();
            // Polygons are stored in display coordinates, so each image pixel is tested at its
            // zoomed position; at zoom 2, pixel (10, 7) is tested at (20, 14).
            yz = (int) (y * m_currentView.getZoom());

            for (int x = 0; x < m_currentView.getImageWidth(); x++) {
                xz = (int) (x * m_currentView.getZoom());

                int k;

                // Polygons are tested in index order and the loop stops at the first hit, so where
                // polygons overlap the lower index wins.
                for (k = 0; k < numRegions; k++) {
                    p = m_currentView.getPolygon(k);

                    if (p.contains(xz, yz)) {
                        break;
                    }
                }

                // k equals numRegions only when no polygon matched; in that case p still refers to
                // the last polygon tested, which is why the index test is used here instead of p.
                if (k < numRegions) {
                    data[i + x] = p.m_index;
                } else {
                    data[i + x] = 0;
                }
            }
        }

        return data;
    }

    /**
     * Removes every selected view and makes a neighbour current, or removes all views when at most
     * one exists.
     */
    public void closeSelectedViews() {
        int i = 0;

        if (m_sliceViews.size() > 1) {
            for (int k = 0; k < m_selectedViews.size(); k++) {
                DicomSliceCanvasPolyDraw c = m_selectedViews.elementAt(k);
                // The new current index is the removed view's index, capped at the last index left
                // after one removal. With 4 views, closing view 3 gives min(3, 2) = 2, the new
                // last view; closing view 1 gives 1, which after the removal is the former view 2.
                i = Math.min(m_sliceViews.indexOf(c),
                        m_sliceViews.size() - 2);
                m_sliceViews.removeElement(c);
                remove(c);
            }

            // The selection is cleared before setCurrentView, which puts the new current view back
            // into it as the only entry.
            m_selectedViews.removeAllElements();
            setCurrentView(m_sliceViews.elementAt(i));
            setupLayout();
        } else {
            // removeAllViews also drops the registered action listeners.
            removeAllViews();
            repaint();
        }
    }

    /**
     * Disposes the zoom window if one is open, then either ends the JVM or disposes the parent
     * frame, depending on m_exitOnClose.
     */
    public void closeAllViews() {
        if (m_zoomWin != null) {
            m_zoomWin.dispose();
        }

        if (m_exitOnClose) {
            System.exit(0);
        } else {
            m_parent.dispose();
        }
    }

    /**
     * Changing the zoom lays the grid out again, so cell positions and canvas zooms follow the new
     * factor at once.
     */
    public void setGlobalZoomFactor(float zoomFactor) {
        System.out.println("zoom Factor : " + zoomFactor);
        m_globalZoomFactor = zoomFactor;
        setupLayout();
    }

    public float getGlobalZoomFactor() {
        return m_globalZoomFactor;
    }

    public DicomSliceCanvasPolyDraw getCurrentView() {
        return m_currentView;
    }

    /**
     * Writes a tab-separated ROI report for all views into a file chosen by the user. The header
     * is taken once from the first view's file info, then each view writes its short title and one
     * line per polygon with mean, standard deviation, pixel count and volume.
     */
    public void createRegioReportFile() {
        DicomSliceCanvasPolyDraw sliceCanvas;
        FileInfo finfo;
        String file_name = "";

        if (getCurrentView() != null) {
            sliceCanvas = getCurrentView();
            finfo = sliceCanvas.getDicomFileInfo();

            // The suggested name replaces spaces in the patient name by underscores and adds
            // "_Slice_" and the trimmed instance number, so name "A B" with instance " 7 " gives
            // "A_B_Slice_7.inf".
            String default_name = (finfo.getPatientName()).replace(' ', '_') +
                "_Slice_" + finfo.getInstanceNumber().trim() + ".inf";
            file_name = getFilePathAndName(default_name);
        }

        // An empty name, either from a cancelled dialog or because there was no current view,
        // means no file is written.
        if (file_name.length() != 0) {
            try {
                FileWriter fileWriter = new FileWriter(file_name);

                Iterator it = m_sliceViews.iterator();
                DicomSliceCanvasPolyDraw canvas;

                DecimalFormat formatter = new DecimalFormat("###.00");
                boolean createdHeader = false;

                while (it.hasNext()) {
                    canvas = (DicomSliceCanvasPolyDraw) it.next();
                    finfo = canvas.getDicomFileInfo();

                    // The flag makes the patient header appear once, taken from whichever view
                    // comes first in the grid order.
                    if (!createdHeader) {
                        fileWriter.write("Patient name :" +
                            finfo.getPatientName() + "\t");
                        fileWriter.write("Birthdate : " +
                            finfo.getPatientBirthDate() + " ");
                        fileWriter.write("(Age : " + finfo.getPatientAge() +
                            ")\r\n\r\n");
                        fileWriter.write("Examination date : " +
                            finfo.getAcquisitionDate() + "\t");
                        fileWriter.write("Examination time : " +
                            finfo.getAcquisitionTime() + "\r\n\r\n");
                        fileWriter.write("Slice position : " +
                            finfo.getSliceLocation() + "\r\n");
                        createdHeader = true;
                    }

                    fileWriter.write("File short name : " +
                        canvas.getShortImageTitle() + "     ");
                    fileWriter.write("Slice number : " +
                        finfo.getInstanceNumber().trim() + " (" +
                        finfo.getSliceLocation() + ")\r\n\r\n");

                    for (int i = 0; i < canvas.getNumberOfPolygons();
                            i++) {
                        // calculateROIParameters must run before the canvas fields m_av, m_stdev
                        // and m_roiSize are read, because those fields hold only the most recent
                        // calculation.
                        canvas.calculateROIParameters(i);

                        fileWriter.write("roi# " + i + " - " +
                            canvas.getPolygonName(i) + "\t");

                        // The volume is the per-pixel volume times the pixel count, divided by
                        // 1000 and labelled cm3; 4.05 per pixel and 200 pixels give 810, printed
                        // as 0.81.
                        String msg = finfo.getPatientName()
                                          .replace(' ', '_') + "\t" +
                                canvas.getShortImageTitle()
                                      .replace('-', '_') + "\t" +
                                finfo.getAcquisitionDate() + "\t\tAv:\t" +
                                formatter.format(canvas.m_av) +
                                "\tSt.dev:\t" +
                                formatter.format(canvas.m_stdev) +
                                "\tPixels:\t" +
                                formatter.format(canvas.m_roiSize) +
                                "\tVolume:\t" +
                                formatter.format(canvas.m_volumePerPixel *
                                        canvas.m_roiSize / 1000.0) + "\tcm3";

                        fileWriter.write(msg);
                        fileWriter.write("\r\n");
                    }

                    fileWriter.write("\r\n");
                }

                fileWriter.close();
            } catch (IOException e) {
                System.out.println("Error creating file : " + file_name);
            }
        }
    }

    /**
     * Shows a save dialog in Globals.imageDestinationPath with defaultString as the suggested
     * name, and returns the chosen path or "" when the user cancels; unlike the three-argument
     * variant, it remembers nothing.
     */
    private String getFilePathAndName(String defaultString) {
        JFileChooser fileChooser = new JFileChooser();
        String selectedFilePathAndName = "";
        int result;
        File f;
        Globals globs = Globals.getInstance();

        // The start folder comes from Globals rather than from the DTPA path in the defaults.
        f = new File(globs.imageDestinationPath);
        fileChooser.setCurrentDirectory(f);
        fileChooser.setSelectedFile(new File(defaultString));

        result = fileChooser.showSaveDialog(this);

        File selected_file = new File("");

        switch (result) {
        case JFileChooser.APPROVE_OPTION:
            selected_file = fileChooser.getSelectedFile();
            selectedFilePathAndName = selected_file.getPath();

            break;

        case JFileChooser.CANCEL_OPTION:
            break;

        case JFileChooser.ERROR_OPTION:
            break;
        }

        return selectedFilePathAndName;
    }

    /**
     * Index into the grid order; an index outside the vector makes Vector.elementAt throw
     * ArrayIndexOutOfBoundsException.
     */
    public DicomSliceCanvasPolyDraw getSlice(int slice_number) {
        return m_sliceViews.elementAt(slice_number);
    }

    public int getNumberOfSliceViews() {
        return m_sliceViews.size();
    }

    /**
     * Requires a current view with a selected polygon; otherwise an error box is shown and nothing
     * changes.
     */
    public void mirrorRegion() {
        if (m_currentView.getSelectedPolygon() == null) {
            Dialogs.messageBox(m_parent, "Select a region to mirror",
                "Error", MessageBox.MB_OK);

            return;
        }

        m_currentView.addMirroredPolygon();
    }

    /**
     * Works on the current view only and does nothing when there is none.
     */
    public void deleteSelectedRegion() {
        if (m_currentView != null) {
            m_currentView.deleteSelectedPoly();
        }
    }

    /**
     * Removes the polygons of the image the current view shows; its other images keep theirs.
     */
    public void deleteAllRegionsOfCurrentView() {
        if (m_currentView != null) {
            m_currentView.deleteAllPolygonsOfCurrentlyDisplayedImageOnly();
        }
    }

    /**
     * Uses the variant without notification, so no polygon removed events reach this panel and the
     * same-name removal in other views is not triggered.
     */
    public void deleteAllRegionsOfAllViews() {
        DicomSliceCanvasPolyDraw p;
        for (int i = 0; i < m_sliceViews.size(); i++) {
            p = m_sliceViews.get(i);
            p.deleteAllPolygonsOfAllImagesWithoutNotification();
        }
    }

    public DicomSliceCanvasPolyDraw getCurrentSliceCanvasPolyDraw() {
        return m_currentView;
    }

    /**
     * Computes pixel count, mean and population standard deviation of the raw pixels inside the
     * current view's selected polygon and shows them in a PolygonParameterDisplayer.
     */
    public void regionProperties() {
        float av = 0;
        float diff;
        float stdev = 0;
        int roiSize = 0;
        int imageSize;
        int y;
        int x;
        int yoffset;
        int xyoffset;
        // The inverse zoom scales the display polygon back to image pixel coordinates; at zoom 2
        // the factor is 0.5.
        float zoom = 1 / m_currentView.getZoom();
        RegioPolygon rpol = m_currentView.getSelectedPolygon();

        if (rpol != null) {
            // Scanning only the polygon's bounding box keeps the pixel tests to the area the
            // polygon can cover.
            Polygon roi = rpol.scaled(zoom);

            Rectangle bb = roi.getBounds();

            if (bb.x < 0) {
                bb.x = 0;
            }

            // Width and height are shrunk so that the inclusive loops below stop at the last
            // column and row; a box reaching to x = 300 in a 256-wide image starting at bb.x = 200
            // gets width 55, ending at column 255.
            if (bb.x + bb.width >= m_currentView.getImageWidth()) {
                bb.width = m_currentView.getImageWidth() - bb.x - 1;
            }

            if (bb.y < 0) {
                bb.y = 0;
            }

            if (bb.y + bb.height >= m_currentView.getImageHeight()) {
                bb.height = m_currentView.getImageHeight() - bb.y - 1;
            }

            imageSize = m_currentView.getImageWidth() * m_currentView.getImageHeight();
            roiSize = 0;

            int[] rawData = m_currentView.getRawData();

            // First pass: sum and count the pixels inside the polygon, reading raw data row by row
            // with index x + width * y.
            for (y = bb.y; y <= bb.y + bb.height; y++) {
                yoffset = y * m_currentView.getImageWidth();

                for (x = bb.x; x <= bb.x + bb.width; x++) {
                    if (roi.contains(x, y)) {
                        roiSize++;

                        xyoffset = yoffset;
                        av += (float) rawData[x + m_currentView.getImageWidth() *
                            y];
                    }
                }
            }

            // An ROI with no pixels inside gives 0 / 0, so the mean becomes NaN.
            av /= (float) roiSize;
            diff = 0;
            roiSize = 0;

            for (y = bb.y; y <= bb.y + bb.height; y++) {
                yoffset = y * m_currentView.getImageWidth();

                for (x = bb.x; x <= bb.x + bb.width; x++) {
                    if (roi.contains(x, y)) {
                        roiSize++;
                        diff = av - rawData[x + m_currentView.getImageWidth() * y];
                        stdev += diff * diff;
                    }
                }
            }

            // The sum of squares is divided by the count, not the count minus one; pixels 10, 20
            // and 30 give mean 20, squares 100 + 0 + 100 = 200, 200 / 3 = 66.7 and standard
            // deviation 8.16.
            stdev = (float) Math.sqrt((double) stdev / (float) roiSize);

            new PolygonParameterDisplayer(this, roiSize, av, stdev);
        } else {
            Dialogs.messageBox(m_parent,
                "Cannot compute ROI properties: no ROI selected!",
                "Cannot compute ROI propperties");
        }
    }

    /**
     * Recomputes the statistics of the current view's selected ROI, stores them as an HTML summary
     * with "|" between items, and tells every listener with id 0, which equals
     * POLYGON_CHANGE_ACTION_EVENT.
     */
    @Override
    public void polygonChanged(PolygonEvent e) {
        DecimalFormat formatter;
        Iterator it;

        // The label is taken from the event's polygon, but the numbers come from the current
        // view's selected polygon.
        m_currentView.calculateSelectedROIParameters();

        formatter = new DecimalFormat("###.#");
        // The volume shown is pixel count times per-pixel volume divided by 1000, the same figure
        // as in the text report.
        m_polygonInformation = "<HTML> <FONT COLOR = BLACK>Region name: " +
            "<FONT COLOR = GREEN>'" + e.polygon.m_label +
            "'" + "|<FONT COLOR = BLUE>    Average pixel value: " +
            "<FONT COLOR = RED>" + formatter.format(m_currentView.m_av) +
            "|<FONT COLOR = BLUE>     St.dev : " +
            "<FONT COLOR = RED>" + formatter.format(m_currentView.m_stdev) +
            "|<FONT COLOR = BLUE>     Pixels  : " +
            "<FONT COLOR = RED>" + m_currentView.m_roiSize +
            "|<FONT COLOR = BLUE>    Volume: " + "<FONT COLOR = RED>" +
            formatter.format(m_currentView.m_roiSize *
                    m_currentView.m_volumePerPixel / 1000.0) + " cm3 </HTML>";

        // Listeners read the summary afterwards through getPolygonInformation.
        it = m_actionListeners.iterator();

        while (it.hasNext()) {
            ((ActionListener) it.next()).actionPerformed(new ActionEvent(this,
                    0, ""));
        }
    }

    @Override
    public void polygonDrag(PolygonEvent e) {
    }

    /**
     * Only logged; removing same-name ROIs in other views happens through the canvas action event
     * POLYGON_REMOVED_EVENT in actionPerformed.
     */
    @Override
    public void polygonRemoved(PolygonEvent e) {
        System.out.println("Polygon removed event.");
    }

    /**
     * Remembers the selected polygon and, when one is selected, builds the same HTML summary as
     * polygonChanged and sends id 1, which equals POLYGON_SELECT_ACTION_EVENT.
     */
    @Override
    public void polygonSelect(PolygonEvent e) {
        DecimalFormat formatter;
        Iterator it;

        m_selectedPolygon = e.polygon;

        // A null polygon clears the stored selection and sends no event, so the last summary stays
        // in m_polygonInformation.
        if (m_selectedPolygon != null) {
            m_currentView.calculateSelectedROIParameters();

            m_selectedPolygon = e.polygon;

            formatter = new DecimalFormat("###.#");
            m_polygonInformation = "<HTML> <FONT COLOR = BLACK>Region name: " +
                "<FONT COLOR = GREEN>'" +
                e.polygon.m_label + "'" +
                "|<FONT COLOR = BLUE>    Average pixel value: " +
                "<FONT COLOR = RED>" +
                formatter.format(m_currentView.m_av) +
                "|<FONT COLOR = BLUE>     St.dev : " +
                "<FONT COLOR = RED>" +
                formatter.format(m_currentView.m_stdev) +
                "|<FONT COLOR = BLUE>     Pixels  : " +
                "<FONT COLOR = RED>" + m_currentView.m_roiSize +
                "|<FONT COLOR = BLUE>    Volume: " +
                "<FONT COLOR = RED>" +
                formatter.format(m_currentView.m_roiSize *
                        m_currentView.m_volumePerPixel / 1000.0) + " cm3 </HTML>";

            // Listeners are called synchronously, in the order they were added.
            it = m_actionListeners.iterator();

            while (it.hasNext()) {
                ((ActionListener) it.next()).actionPerformed(new ActionEvent(this,
                        1, ""));
            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
    }

    @Override
    public void mouseEntered(MouseEvent mouseEvent) {
    }

    @Override
    public void mouseExited(MouseEvent mouseEvent) {
    }

    /**
     * A left press makes the pressed canvas current and points the zoom window at it. Without
     * Shift the selection becomes that view alone; with Shift it is added to the views already
     * selected.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        // getModifiers is tested against the button-1 mask, so presses of other buttons do not
        // change the current view.
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) > 0) {
            DicomSliceCanvasPolyDraw c = (DicomSliceCanvasPolyDraw) e.getSource();
            setCurrentView(c);

            if (m_zoomWin != null) {
                m_zoomWin.setImage(c);
            }

            // setCurrentView has already added c, so clearing the selection here and adding c
            // again leaves it as the only selected view.
            if ((e.getModifiers() & InputEvent.SHIFT_MASK) == 0) {
                m_selectedViews.removeAllElements();
            }

            if (!m_selectedViews.contains(c)) {
                m_selectedViews.addElement(c);
            }
        }
    }

    /**
     * When the current view's brightness or contrast differ from the last group values, copies
     * them to every view; with m_equalize on, each view also gets the global raw range as its
     * forced display range.
     */
    @Override
    public void mouseReleased(MouseEvent mouseEvent) {
        int brightness;
        int contrast;
        int k;
        int modifiers = mouseEvent.getModifiers();

        // In AWT BUTTON2_MASK has the same value as ALT_MASK, which is why this test also catches
        // alt-modified releases.
        if ((modifiers & InputEvent.BUTTON2_MASK) > 0) { //alt click for contrast and brightness

            DicomSliceCanvasPolyDraw c;
            brightness = getCurrentView().getBrightness();
            contrast = getCurrentView().getContrast();

            // Only a change since the last propagation triggers the loop, so releases without a
            // change leave the other views untouched.
            if ((m_groupBrightness != brightness) ||
                    (m_groupContrast != contrast)) {
                m_groupBrightness = brightness;
                m_groupContrast = contrast;

                for (k = 0; k < getNumberOfSliceViews(); k++) {
                    c = getSlice(k);

                    // With equalizing off, only the forced range is switched off; brightness and
                    // contrast of the other views are not changed in this branch.
                    if (m_equalize) {
                        c.setBrightness(brightness);
                        c.setContrast(contrast);
                        c.setForcedMinMaxRawDataValues(m_minPixelValueOfAllLoadedImages,
                            m_maxPixelValueOfAllLoadedImages);

                        c.setForcedMinMaxRawDataValue(true);

                        c.update(true); // contrast is now set according to global minimum and maximum of the loaded images
                    } else {
                        c.setForcedMinMaxRawDataValue(false);
                        c.update(true);
                    }
                }
            }
        }
    }

    /**
     * Central handler for events from the zoom window and the canvases; each canvas event id is
     * tested separately, so a single event runs only the branches whose id matches.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        DicomSliceCanvasPolyDraw c;
        Object sender = e.getSource();
        Iterator it;

        // The zoom window's event marks it as gone, so openZoomedView then creates a new window.
        if (sender == m_zoomWin) {
            m_zoomWin = null;
        }

		// Everything below applies only to events sent by a canvas.
		if (sender instanceof DicomSliceCanvasPolyDraw) {

			// overlay event: project the overlay points into all other views
			if (e.getID() == DicomSliceCanvasPolyDraw.OVERLAY_CHANGED_EVENT) {

				DicomSliceCanvasPolyDraw eventEnvoker = (DicomSliceCanvasPolyDraw) e.getSource();

				// The overlay arrays are indexed [x][y], so the outer loop over j runs across the
				// width and the inner loop over k down the height.
				int imageWidthInPoints = eventEnvoker.getImageWidth();
				int imageHeightInPoints = eventEnvoker.getImageHeight();

				// Outer list: one entry per image of the sender; inner list: the separate overlays
				// of that image, whose index kk is reused as the overlay index in the target
				// views.
				ArrayList<LinkedList<boolean[][]>> list = eventEnvoker.getImageVolumeOfInterestOverlayList();

				for (int i = 0; i < list.size(); i++) {
					
					System.out.println("Overlay of image : " + i);
					
					LinkedList<boolean[][]> overlaysList = list.get(i);
					
					for (int kk = 0; kk  < overlaysList.size(); kk++) {

						boolean[][] overlay = overlaysList.get(kk);
					
						// Cost grows as images times overlays times width times height times other
						// views times their slices, so large overlays take long.
						for (int j = 0; j < imageWidthInPoints; j++) {
						
							for (int k = 0; k < imageHeightInPoints; k++) {

								if (overlay[j][k]) {
									
									// Each set overlay pixel becomes a 3D patient coordinate
									// through image i of the sender's geometry.
									Point3D point = eventEnvoker.compute3DCoordinate(i, j, k);
									double minDist = Double.MAX_VALUE;
									
									Iterator it2;
									int sliceCounter = 0;
									int minDistSlice = -1;
									
									Plane3D plane, minPlane = null;
									
									LinkedHashMap<String, Plane3D> geoObjmap2;

									it = m_sliceViews.iterator();
									
									while (it.hasNext()) {
										
										DicomSliceCanvasPolyDraw canvas = (DicomSliceCanvasPolyDraw) it.next();
										geoObjmap2 = canvas.getImageSeriesData().getGeometricImagePlanesObjects();
										
										// The sender is skipped, since its overlays are already
										// set.
										if (canvas != eventEnvoker) {

										minDist = Double.MAX_VALUE;
										sliceCounter = 0;
										minDistSlice = -1;
										
										
										it2 = geoObjmap2.keySet().iterator();
										minPlane = null;
										
										// find the slice plane closest to the point
										while (it2.hasNext()) {
											
											plane = geoObjmap2.get((String) it2.next());

											// The plane with the smallest distance wins; ties keep
											// the earlier plane, and the counter tracks its
											// position in the map's insertion order.
											double distance = plane.getDistanceToPlane(point);

											if (distance < minDist) {
												
												minDist = distance;
												minDistSlice = sliceCounter;
												minPlane = plane;
											}
										
											sliceCounter++;
										}
										
										// The point is projected into the nearest plane, and only
										// a non-null projection is written, into overlay kk of
										// that slice.
										Point p2D = minPlane.computeClosestPoint2D(point);
										
										if (p2D != null) {
											canvas.setVolumeElementPixel(kk, minDistSlice, p2D);
										}
										}
									}
								}
							}
						}
					}
				}
				
				// All other views are redrawn once after all points are written rather than once
				// per point.
				it = m_sliceViews.iterator();
								
				while (it.hasNext()) {
					DicomSliceCanvasPolyDraw canvas = (DicomSliceCanvasPolyDraw) it.next();

					if (canvas != eventEnvoker)
						canvas.drawImage(false);
				}
    	    }
			
			// double clicked event
           	if (e.getID() == DicomSliceCanvas.MOUSE_DOUBLE_CLICKED_EVENT) {
           		// Finds for every view the slice nearest to the double-clicked 3D point and moves
           		// every other view to that slice, marking the projected point there.
           		DicomSliceCanvasPolyDraw view = (DicomSliceCanvasPolyDraw) e.getSource();
           		Point3D p = view.getLastDoubleClickedPoint();
           		    
                it = m_sliceViews.iterator();
                
                DicomSliceCanvasPolyDraw canvas;
                Point p2D = null;
                // for each canvas compute the distance of the double clicked point to each slice   
                while (it.hasNext()) {
                	
                	canvas = (DicomSliceCanvasPolyDraw) it.next();
                	LinkedHashMap<String, Plane3D> geoObjmap2 = canvas.getImageSeriesData().getGeometricImagePlanesObjects();

        			// The search runs for every view, including the sender; its result is used
        			// only for the other views.
        			double minDist = Double.MAX_VALUE;
        			int sliceCounter = 0;
        			int minDistSlice = -1;
        			Iterator it2 = geoObjmap2.keySet().iterator();
                		
        			Plane3D plane, minPlane = null;
        			
        			// over all slices
        			while (it2.hasNext()) {
        				plane = geoObjmap2.get((String) it2.next());
        				
        				double distance = plane.getDistanceToPlane(p);
        				
        				if (distance < minDist) {
        					minDist = distance;
        					minDistSlice = sliceCounter;
        					minPlane = plane;
        				}
        				                
        				sliceCounter++;
        				
        			}
        				
        			// sliceCounter counts keys in the map's insertion order, and that count is
        			// used as the image number to display.
        			if (view != canvas) {
        				// The view jumps to the nearest slice before the marked point is set, so
        				// the point belongs to the image then shown.
        				canvas.displayDicomImage(minDistSlice);
        				p2D = minPlane.computeClosestPoint2D(p);
        				canvas.setComputedDoubleClicked2DPoint(p2D);
        				canvas.update(true);
        			}
          		}				
           	}
			
			// pixel value changed event
   			if (e.getID() == DicomSliceCanvasPolyDraw.PIXEL_VALUE_CHANGED_EVENT) {
				// Only the sender's tooltip is refreshed, using its last pixel position m_X, m_Y,
				// but the text lists the value at that position in every view.
				it = m_sliceViews.iterator();
				
				DicomSliceCanvasPolyDraw sliceCanvas;
				
				while (it.hasNext()) {
					sliceCanvas = (DicomSliceCanvasPolyDraw) it.next();
					if (sender == sliceCanvas)
						sliceCanvas.setToolTipText(getHtmlToolTipText(sliceCanvas.m_X, sliceCanvas.m_Y));
				}
			}
			
			// forward the mode selection events of the canvas
			if (e.getID() == DicomSliceCanvasPolyDraw.ADD_MODE_SELECTED_EVENT)
				notifyActionListeners(ADD_ROI_MODE_SELECTED_EVENT);
			// Mode events of the canvas are re-sent under this panel's own ids, so listeners of
			// this panel need not know the canvas ids.
			if (e.getID() == DicomSliceCanvasPolyDraw.DELETE_MODE_SELECTED_EVENT)
				notifyActionListeners(DELETE_ROI_MODE_SELECTED_EVENT);
			if (e.getID() == DicomSliceCanvasPolyDraw.MOVE_MODE_SELECTED_EVENT)
				notifyActionListeners(MOVE_ROI_MODE_SELECTED_EVENT);

			if (e.getID() == DicomSliceCanvasPolyDraw.RESIZE_MODE_SELECTED_EVENT) {
				notifyActionListeners(RESIZE_ROI_MODE_SELECTED_EVENT);
			}

			if (e.getID() == DicomSliceCanvasPolyDraw.SELECT_MODE_SELECTED_EVENT)
				notifyActionListeners(SELECT_ROI_MODE_SELECTED_EVENT);
			if (e.getID() == DicomSliceCanvasPolyDraw.CUT_MODE_SELECTED_EVENT)
				notifyActionListeners(CUT_ROI_MODE_SELECTED_EVENT);

			// polygon closed
			if (e.getID() == DicomSliceCanvasPolyDraw.POLYGON_CLOSED_EVENT) {
				// The working polygon becomes the view's selected polygon, which
				// addWorkingPolygonToAllViews and the change methods later copy to other views.
				m_workingPolygon = m_currentView.getSelectedPolygon();
				notifyActionListeners(POLYGON_CLOSED_EVENT);
				}

			// polygon cut
			if (e.getID() == DicomSliceCanvasPolyDraw.POLYGON_CUT_EVENT) {
				// After a cut, the working polygon is the piece the canvas reports as last cut,
				// not the selected polygon.
				m_workingPolygon = m_currentView.getLastCutPolygon();
				notifyActionListeners(POLYGON_CUT_EVENT);
				System.out.println("e.getID( ) == DicomSliceCanvasPolyDraw.POLYGON_CUT_EVENT");
			}

			// polygon changed
			if (e.getID() == DicomSliceCanvasPolyDraw.POLYGON_CHANGED_EVENT) {
				m_workingPolygon = m_currentView.getSelectedPolygon();
				notifyActionListeners(POLYGON_CHANGED_EVENT);
				}

			// polygon removed
			if (e.getID() == DicomSliceCanvasPolyDraw.POLYGON_REMOVED_EVENT) {
				System.out.println("MULTIDICOMVIEW::Polygon removed event");
				// The label of the selected polygon at event time decides which same-name ROIs are
				// removed from the other views.
				if (m_currentView.getSelectedPolygon() != null) {
					// A copy is stored so that the working polygon does not change with the
					// canvas's own polygon.
					m_workingPolygon = new RegioPolygon(m_currentView.getSelectedPolygon());
					String lastRemovedROILabel = m_workingPolygon.getLabel();
					int deletedROIBelongsToImageNumber = getCurrentView().getCurrentlyDisplayedImageNumber();
					// Both branches make the same call; handleRemoveAllROIsWithSameName checks
					// m_isTimeArrayMode itself and, in time-array mode, ignores the image number.
					if (! m_isTimeArrayMode)
						handleRemoveAllROIsWithSameName(lastRemovedROILabel, deletedROIBelongsToImageNumber);
					else
						handleRemoveAllROIsWithSameName(lastRemovedROILabel, deletedROIBelongsToImageNumber);
				}
				}

			// polygon renamed
			if (e.getID() == DicomSliceCanvasPolyDraw.POLYGON_RENAMED_EVENT) {
				m_workingPolygon = m_currentView.getSelectedPolygon();
				notifyActionListeners(POLYGON_RENAME_EVENT);
				}

			// polygon loaded
			if (e.getID() == DicomSliceCanvasPolyDraw.POLYGON_LOADED_EVENT && m_isTimeArrayMode) {
				// In time-array mode a polygon loaded into one view is copied into the same slice
				// number of every other view, without the coordinate transform that addPolygon
				// applies.
				RegioPolygon p = m_currentView.getLastLoadedPolygon();
				int loadedPolygonSliceNumber = m_currentView.getLastLoadedPolygonSliceNumber();
				System.out.println("Polygon loaded event!! for slice number : " + loadedPolygonSliceNumber);
				// A slice number of -1 or a null polygon means nothing was loaded, and then
				// nothing is copied.
				if ((p != null) && (loadedPolygonSliceNumber > -1))
					for (int i = 0; i < m_sliceViews.size(); i++) {
						c = m_sliceViews.get(i);
						if (c != m_currentView)
							c.addPolygonNoTrans(loadedPolygonSliceNumber, new RegioPolygon(p));
					}
			}
				
            // The stepping events are handled only while synced display mode is enabled.
            if (m_synchronizeViews) {
                // display previous image
                if (e.getID() == DicomSliceCanvas.DISPLAY_PREVIOUS_IMAGE_OF_SLICE_STACK_EVENT) {
                    // Stepping is all or nothing. The sender has already moved when this event
                    // arrives. If any other view cannot step back, the sender is moved forward
                    // again so all views stay on the same image.
                    boolean canAllBeDisplayed = true;

                    // check if all views can be displayed
                    for (int i = 0; i < m_sliceViews.size(); i++) {
                        c = m_sliceViews.get(i);

                        if (c != sender && !c.canNextSmallerImageNumberBeDisplayed()) {
                            canAllBeDisplayed = false;
                        }
                    }

                    if (canAllBeDisplayed) {
                        for (int i = 0; i < m_sliceViews.size(); i++) {
                            c = m_sliceViews.get(i);

                            if (c != (DicomSliceCanvasPolyDraw) sender) {
                                // Every other view steps back by one, so the views keep the same
                                // image offset from each other that they had before.
                                c.displayPreviousDicomImage();
                            }
                        }
                    } else { // undo the step of the mouse wheel initiator

                        ((DicomSliceCanvasPolyDraw) sender).displayNextDicomImage();
                    }
                }

                // display next image
                if (e.getID() == DicomSliceCanvas.DISPLAY_NEXT_IMAGE_OF_SLICE_STACK_EVENT) {
                    // Same all-or-nothing rule for stepping forward. If any other view cannot advance,
                    // the sender is stepped back again and no other view moves.
                    boolean canAllBeDisplayed = true;

                    // check if all views can be displayed
                    for (int i = 0; i < m_sliceViews.size(); i++) {
                        c = m_sliceViews.get(i);

                        if (c != sender && !c.canNextLargerImageNumberBeDisplayed()) {
                            canAllBeDisplayed = false;
                        }
                    }

                    if (canAllBeDisplayed) {
                        for (int i = 0; i < m_sliceViews.size(); i++) {
                            c = m_sliceViews.get(i);

                            if (c != (DicomSliceCanvasPolyDraw) sender) {
                                c.displayNextDicomImage();
                            }
                        }
                    } else { // undo the step of the mouse wheel initiator

                        ((DicomSliceCanvasPolyDraw) sender).displayPreviousDicomImage();
                    }
                }
            }
        }
    }

    public void setShowToolTipText(boolean show) {
        m_showToolTipText = show;
    }

    /**
     * Builds an HTML tooltip listing the mouse position and, for every view, its short title, the
     * raw pixel value with unit and, when available, the 3D patient coordinate of the point.
     * Returns "" when tooltips are switched off.
     */
    public String getHtmlToolTipText(int x_coord, int y_coord) {
        if (m_showToolTipText) {
            String htmlTooltipText = "<HTML>";
            DecimalFormat formatter = new DecimalFormat("###.##");
            htmlTooltipText = htmlTooltipText + "  ( x, y )  =  ( " +
                x_coord + ", " + y_coord + " ) <BR>";

            DicomSliceCanvasPolyDraw view;
            Enumeration it = m_sliceViews.elements();
            
            while (it.hasMoreElements()) {
                view = (DicomSliceCanvasPolyDraw)it.nextElement();
                
                // Note that zoom might alter image size 
                htmlTooltipText = htmlTooltipText +
                    view.getShortImageTitle();
                htmlTooltipText = htmlTooltipText + " = ";
                // The coordinates are divided by each view's own zoom, so x = 100 reads pixel 50
                // in a view zoomed by 2.
                htmlTooltipText = htmlTooltipText + formatter.format(view.getRawPixelValue((int)(x_coord / view.getZoom()), (int)(y_coord / view.getZoom())));
                htmlTooltipText = htmlTooltipText +
                    getUnitOfImageType(view.getShortImageTitle());
                htmlTooltipText = htmlTooltipText + "<BR>";

                // Get 3D Dicom Coordinates
                Point3D p = view.compute3DCoordinate(x_coord, y_coord);
                
                // compute3DCoordinate is given the undivided coordinates, and a null result, for
                // example without geometry, just leaves the coordinate line out.
                if (p != null) {
                    NumberFormat format = new DecimalFormat("##.#");
                    
                    htmlTooltipText = htmlTooltipText + " x = " + format.format(p.m_x1) + " y = " + format.format(p.m_x2) + " z = " + format.format(p.m_x3) + "<BR>";
                }
            }

            htmlTooltipText = htmlTooltipText + "</HTML>";

            return htmlTooltipText;
        } else { // show no tooltip text
            return "";
        }
    }

    /**
     * Chooses the unit suffix from the short image title: time titles get seconds, "-cbf" and
     * "-cbv" get perfusion units, "-ref" gets arbitrary units and any other title gets none.
     */
    private String getUnitOfImageType(String shortImageTitle) {
        if (!m_relativeViewsAreShown) {
            // The titles are compared exactly, including the leading dashes that pad them to four
            // characters.
            if (shortImageTitle.equals("--ta") ||
                    shortImageTitle.equals("--tp") ||
                    shortImageTitle.equals("-mtt")) {
                return " [sec]";
            }

            if (shortImageTitle.equals("-cbf")) {
                return " [ml/( 100gr.min)]";
            }

            if (shortImageTitle.equals("-cbv")) {
                return " [ml/100gr]";
            }

            if (shortImageTitle.equals("-ref")) {
                return " [a.u]";
            } else {
                return "";
            }
        } else { // relative Views are shown
            // Once a relative view exists, every view's value is labelled in percent, whatever its
            // title.
            return "[ % ]";
        }
    }

    /**
     * Lets the user pick a .reg file starting in m_loadPath and imports its polygons into the
     * current view.
     */
    public void importRegions() {
        m_customFileDialog = new CustomFileDialog(m_parent, m_loadPath,
                "*.reg");
        m_customFileDialog.openFiles("*.reg", true);

        // A cancelled dialog gives no selected file, so nothing is imported; the dialog stays in
        // m_customFileDialog, whose image format info regionVolume reads.
        if (m_customFileDialog.getSelectedFile() != null) {
            String fileName = m_customFileDialog.getDirectory() +
                m_fileSeparator + m_customFileDialog.getSelectedFile();
            m_currentView.importPolysFromFile(fileName);
        }
    }

    public void setDefaultPath(String defaultPath) {
        m_defaultPath = defaultPath;
    }

    public String getDefaultPath() {
        return m_defaultPath;
    }

    /**
     * Turns every pixel of the current view whose value lies in [loThreshold, hiThreshold] into
     * regions, traces the border of each connected region with PolygonUtils and adds each border
     * as a polygon.
     */
    public void segmentCurrentView(int loThreshold, int hiThreshold) {
        float zoom = m_currentView.getZoom();
        int w = m_currentView.getImageWidth();
        int h = m_currentView.getImageHeight();
        int off;
        int pix;
        // A null result is treated as an allocation failure, and the method returns after a
        // message without changing anything.
        int[][] segVol = MemTools.mallocInt2(h, w);

        if (segVol == null) {
            Dialogs.messageBox(m_parent,
                "Not enough memory for operation");

            return;
        }

        // The outer rows and columns are skipped and stay 0, so every marked region is surrounded
        // by unmarked pixels.
        for (int k = 1; k < h - 1; k++) {
            off = k * w + 1;

            int[] rawData = m_currentView.getRawData();

            for (int l = 1; l < w - 1; l++) {
                pix = rawData[off++];

                // Both limits are inclusive, and marked pixels hold -1 while unmarked ones hold 0.
                if ((pix >= loThreshold) && (pix <= hiThreshold)) {
                    segVol[k][l] = -1;
                }
            }
        }

        // Region indices start at 1 and grow by one per traced border.
        int polygonIndex = 1;
        Point startingPoint = new Point();
        PolygonUtils pUtils = new PolygonUtils();

        // getPolygonStart is passed the previous starting point, and the loop ends when it returns
        // null.
        while (null != (startingPoint = pUtils.getPolygonStart(segVol,
                    startingPoint))) {
            RegioPolygon P = pUtils.regionBorder(segVol, startingPoint,
                    polygonIndex);
            // The traced border is in image pixels, so it is scaled by the view's zoom into the
            // display coordinates the canvas uses.
            P.setScalingFactor(zoom);
            m_currentView.addPolygon(P);
            polygonIndex++;
        }

        m_currentView.repaint();
    }

    /**
     * Opens a zoom window for the current view or points the existing one at it; either way this
     * panel registers as its listener, so its closing event clears m_zoomWin.
     */
    public void openZoomedView() {
        if (m_zoomWin == null) {
            m_zoomWin = new ZoomedDicomSliceCanvasPolydraw(m_parent, m_currentView);
            m_zoomWin.addActionListener(this);
        } else {
            m_zoomWin.setImage(m_currentView);
            m_zoomWin.addActionListener(this);
        }
    }

    /**
     * Shows the selected polygon's inner volume in pixels and in cubic millimetres, using pixel
     * dimensions looked up from the image file name.
     */
    public void regionVolume() {
        RegioPolygon p = m_currentView.getSelectedPolygon();

        if (p == null) {
            Dialogs.messageBox(m_parent, "Select a region", "Error",
                MessageBox.MB_OK);

            return;
        }

        float z = m_currentView.getZoom();
        String fileName = m_currentView.getTitle();
        // m_customFileDialog is assigned only in importRegions, so a region file must have been
        // imported through it first.
        double[] dims = ImageUtils.getPixelDimensions(fileName,
                m_customFileDialog.getImageFormatInfo());

        // The polygon is in display coordinates, so areas shrink by zoom squared; an inner volume
        // of 400 at zoom 2 gives 100 pixels.
        int volP = Math.round(p.getInnerVolume() / (z * z));

        long volMM = Math.round(p.getInnerVolumeMM(dims) / (z * z));
        Dialogs.messageBox(m_parent,
            "Volume = " + volMM + " mm^3  (" + volP +
            " pixels)");
    }

    public String getPolygonInformation() {
        return m_polygonInformation;
    }

    public RegioPolygon getSelectedPolygon() {
        return m_selectedPolygon;
    }

    /**
     * Removes every view from the panel and resets current view, selection, working and selected
     * polygon, and the listener list. Listeners added with addActionListener are dropped and must
     * be added again; the global pixel range and the largest image size are kept.
     */
    public synchronized void removeAllViews() {
        int numberOfImages;
        DicomSliceCanvasPolyDraw c;

        System.out.println("removeAllViews( ) called!");

        numberOfImages = getNumberOfSliceViews();

        // Counting down from the last view keeps each getSlice index valid while views are removed
        // from the vector.
        for (int k = numberOfImages; k > 0; k--) {
            c = getSlice(k - 1);
            m_sliceViews.remove(c);
            m_selectedViews.remove(c);
            this.remove(c);
        }

        m_sliceViews.removeAllElements();
        m_selectedViews.removeAllElements();
        m_sliceViews.clear();
        m_selectedViews.clear();
        m_currentView = null;

        m_workingPolygon = null;

        m_selectedPolygon = null;
        // Fresh collections replace the cleared ones, so any outside reference to the old ones no
        // longer tracks this panel.
        m_actionListeners = new LinkedList<ActionListener>();

        m_sliceViews = new Vector<DicomSliceCanvasPolyDraw>();
        m_selectedViews = new Vector<DicomSliceCanvasPolyDraw>();
    }

    /**
     * Switches all views between their own display range and the shared range of all loaded
     * images, then redoes the layout.
     */
    public void equalizeScale(boolean equalize) {
        m_equalize = equalize;

        DicomSliceCanvasPolyDraw c;

        for (int k = 0; k < getNumberOfSliceViews(); k++) {
            c = getSlice(k);

            if (m_equalize) {
                // The shared range is the min and max over every view added so far; views spanning
                // 0 to 800 and -100 to 1200 all display -100 to 1200.
                c.setForcedMinMaxRawDataValues(m_minPixelValueOfAllLoadedImages,
                    m_maxPixelValueOfAllLoadedImages);
                c.setForcedMinMaxRawDataValue(true);
                c.update(true);
            } else {
                c.setForcedMinMaxRawDataValue(false);
                c.update(true);
            }
        }

        setupLayout();
    }

    /**
     * Private overload taking Graphics2D, so it does not override JPanel.paintComponent(Graphics);
     * print calls it to draw every view into one graphics context.
     */
    private void paintComponent(Graphics2D g) {
        DicomSliceCanvasPolyDraw sliceCanvas;
        Iterator it = m_sliceViews.iterator();
        int viewNumber = 0;

        while (it.hasNext()) {
            sliceCanvas = (DicomSliceCanvasPolyDraw) it.next();

            // Each canvas is drawn at its grid cell by moving its image position there for the
            // duration of this paint.
            Point point = getTopLeftPosition(viewNumber);
            sliceCanvas.setImagePosition(point.x, point.y);

            sliceCanvas.paintComponent(g);

            // The position is reset to (0, 0) afterwards, so painting on screen, which is relative
            // to each canvas's own location, is not shifted.
            sliceCanvas.setImagePosition(0, 0);
            viewNumber++;
        }
    }

    /**
     * Sets up a landscape page for this panel and shows the print dialog; a PrinterException ends
     * the method without any message.
     */
    public void print() {
        PrinterJob printJob = PrinterJob.getPrinterJob();
        Book book;
        PageFormat documentPageFormat;

        book = new Book();

        documentPageFormat = new PageFormat();
        documentPageFormat.setOrientation(PageFormat.LANDSCAPE);

        book.append(this, documentPageFormat);

        try {
            // printDialog returns false when the user cancels, and then nothing is printed.
            if (printJob.printDialog()) {
                printJob.print();
            }
        } catch (PrinterException e) {
        }
    }

    /**
     * Prints the whole grid on page 0 only, moved to the printable area and scaled by printable
     * size divided by component size.
     */
    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex)
        throws PrinterException {
        if (pageIndex > 0) {
            return Printable.NO_SUCH_PAGE;
        }

        Graphics2D g2d = (Graphics2D) g;
        double scaleX;
        double scaleY;

        // Translating first makes (0, 0) the top left corner of the printable area, so the scale
        // that follows does not shift the page margins.
        g2d.translate(pf.getImageableX(), pf.getImageableY());

        Rectangle componentBounds = MultiDicomSliceView.this.getBounds(null);

        // A 1000 x 600 panel on a 540 x 720 printable area gives scaleX 0.54 and scaleY 1.2.
        scaleX = pf.getImageableWidth() / componentBounds.width;
        scaleY = pf.getImageableHeight() / componentBounds.height;

        // shrink to fit the page, keeping the aspect ratio
        if ((scaleX < 1.0d) || (scaleY < 1.0d)) {
            // If either factor is below 1, both become the smaller one, so 0.54 is used on both
            // axes and the aspect ratio is kept. If both are at least 1, they stay separate, so a
            // 300 x 200 panel on that area is scaled by 1.8 and 3.6.
            if (scaleX < scaleY) {
                scaleY = scaleX;
            } else {
                scaleX = scaleY;
            }
        }

        g2d.scale(scaleX, scaleY);

        paintComponent(g2d);

        return Printable.PAGE_EXISTS;
    }    
    
    /**
     * Saves a Swing component to the filesystem as an image. This can be used to save a screenshot of a particular
     * Swing Component.
     *
     * @param component the component to be saved to the filesystem
     * @param format the image format - "jpg", "gif", etc
     * @param file a File to save the image to
     * @param cropX x offset for cropping
     * @param cropY y offset for cropping
     * @param cropWidth width of the cropped image
     * @param cropHeight height of the cropped image
     * @throws IOException if any kind of I/O error occurs
     */
    private void writeImage(JComponent component, String format, File file,
                        int cropX, int cropY, int cropWidth, int cropHeight)
            throws IOException {

        // A 3-byte BGR image has no alpha channel, which suits JPEG output.
        BufferedImage image = new BufferedImage(cropWidth, cropHeight, BufferedImage.TYPE_3BYTE_BGR);

        Graphics g = image.createGraphics();

        // move the graphics so that when we paint the component, the
        // desired part of the image is drawn in the upper-left of the
        // image
        g.translate(cropX, cropY);

        // printAll paints the component and all its children into the image, whether or not they
        // are on screen.
        component.printAll(g);

        if (g != null) {
            g.dispose();
        }

        ImageIO.write(image, format, file);
    }    
    
	/**
	 * Writes every selected view as a DICOM file named after its title, without the last extension
	 * and with "SAVED.dcm" appended, so "s1.dcm" becomes "s1SAVED.dcm".
	 */
	public void saveAllDicomImagesAsTrueDicom() {
		DicomSliceCanvasPolyDraw c;
		
		for (int k = 0; k < m_selectedViews.size(); k++) {
			c =  m_selectedViews.elementAt(k);
			String fileName = c.getTitle();
			int i = fileName.lastIndexOf(".");
			if (i == -1)
				i = fileName.length();
			// Like the region file names, the cut is at the last dot; a title without a dot keeps
			// its whole text.
			fileName = (fileName.substring(0, i) + "SAVED.dcm");
			
			if (0 == c.writeAsTrueDicom(fileName))
				System.out.println("Dicom file : " + fileName + " saved!");
			else System.out.println("ERROR: DICOM NOT saved");
		}
		// The message counts all selected views, including any whose write failed; failures appear
		// only on standard output.
		Dialogs.messageBox( m_parent, ""+m_selectedViews.size()+" DICOM files written!", "Image Export                     ", MessageBox.MB_OK);
	}	
	
    /**
     * Writes every selected view as TIFF under its title with the last extension replaced by
     * ".tif", so "s1.dcm" becomes "s1.tif"; writeAsTiff returns 0 on success.
     */
    public void saveAllDicomImagesAsTif() {
        DicomSliceCanvasPolyDraw c;
        for (int k = 0; k < m_selectedViews.size(); k++) {
            c = m_selectedViews.elementAt(k);
            String fileName = c.getTitle();
            int i = fileName.lastIndexOf(".");
            if (i == -1) {
                i = fileName.length();
            }

            fileName = (fileName.substring(0, i) + ".tif");
            if (0 == c.writeAsTiff(fileName)) {
                System.out.println("TIF file : " + fileName + " saved!");
            } else {
                System.out.println("ERROR: TIF NOT saved");
            }
        }

        Dialogs.messageBox(m_parent,
            "" + m_selectedViews.size() + " TIF files written!",
            "Image Export                     ", MessageBox.MB_OK);
    }

    /**
     * Listeners are kept in order and called synchronously by notifyActionListeners and by the two
     * polygon event handlers.
     */
    public void addActionListener(ActionListener e) {
        m_actionListeners.add(e);
    }

    /**
     * The event type travels as the ActionEvent id, with this panel as source and an empty command
     * string.
     */
    private void notifyActionListeners(int eventType) {
        Iterator it = m_actionListeners.iterator();

        while (it.hasNext()) {
            ((ActionListener) it.next()).actionPerformed(new ActionEvent(this,
                    eventType, ""));
        }
    }

    /**
     * Sends a DICOM file to a remote node by running the send script in the lib folder of the
     * working directory, with a fixed local title and port given by -L and the target given as
     * aetitle@host:port.
     */
    public void sentSecondaryCaptureToDefaultDicomNode(String aetitle, String IP_sent_to_number, String dicomListenPortNumber, String dicomFileName) {
        int returnValue = 0;
        String cmd = "";
        String workingDir = System.getProperty("user.dir");

        // dcmsnd -L <local AE>:<port> <aetitle>@<IP>:<port> <file>
        String[] cmdArray = new String[] {
            workingDir + "/lib/dcmsnd.bat", "-L", "DCMSND:11113",
            aetitle + "@" + IP_sent_to_number + ":" + dicomListenPortNumber,
            dicomFileName };
        // The joined string is used only for the log line; the process receives the array.
        cmd = String.join(" ", cmdArray);

        System.out.println("trying following system command : " + cmd);

        try {
        	// exec with an array passes each element as one argument without splitting on spaces,
        	// so paths with spaces stay intact.
        	Process p = Runtime.getRuntime().exec(cmdArray);
        	InputStream in = p.getInputStream();
        	int c;
        	// Standard output is read to the end before waitFor, so the process cannot block on a
        	// full output pipe; standard error is not read.
        	while ((c = in.read()) != -1) {
        		System.out.print((char) c);
        	}
        	// The exit code is stored locally only and not returned.
        	returnValue = p.waitFor();
        	in.close();

        } catch (IOException ioX) {
            System.out.println("IOException occurred");
        } catch (InterruptedException intX) {
            System.out.println("InterruptedException occurred");
        }

    }

    /**
     * Converts a JPG "Secondary Capture" to DICOM
     * (s. DICOM Part 3, A.32 Secondary Capture Image IOD)
     *
     * @param jpgFileName
     * @param configFileName
     * @param dicomFileName
     */
    public void convertSecondaryCaptureToDicom(String jpgFileName, String configFileName, String dicomFileName) {

        // string that includes patient info to be stamped on secondary capture
        DicomSliceCanvasPolyDraw draw = this.getCurrentSliceCanvasPolyDraw();
        // Stamps patient name, birth date, study date and accession number of the current view
        // onto the JPEG, saves it as jpgFileName + "out.jpg" and converts that file to DICOM with
        // the jpg2dcm tool and the given config file.
        String patInfo = draw.getDicomFileInfo().getPatientName();
        patInfo = patInfo + " (DOB:" + draw.getDicomFileInfo().getPatientBirthDate() + ")";

        // string that includes accession number and date to be stamped on secondary capture
        String accessionNumber = "Accession number : " +
            draw.getDicomFileInfo().getAccessionNumber();
        String studyDate = "Date " + draw.getDicomFileInfo().getStudyDate();

        BufferedImage img = null;

        try {
            // If reading or writing fails the error is printed, and the conversion below still
            // runs.
            img = ImageIO.read(new File(jpgFileName));

            // paints patient info onto secondary capture
            Graphics g = img.getGraphics();
            g.setColor(Color.BLUE);
            // The two text lines sit 25 and 10 pixels above the bottom edge, starting at x = 1.
            g.drawString(patInfo + " / " + studyDate + " / " + accessionNumber, 1,
                img.getHeight() - 25);
            g.drawString("Secondary Capture by " + System.getProperty("user.name") +
                " - For scientific purposes only - Example Imaging Lab - Example Hospital",
                1, img.getHeight() - 10);

            // BufferedImage -> JPG
            ImageIO.write(img, "jpg", new File(jpgFileName + "out.jpg"));
        } catch (IOException e) {
            System.out.printf("IOException occurred \n");
            e.printStackTrace();
        }

        String cmd = null;
        // The tool reads the stamped copy, so "cap.jpg" is converted from "cap.jpgout.jpg", and
        // receives a fixed UID prefix for the UIDs it creates.
        String[] cmdArray = new String[] {
            "./lib/jpg2dcm", "-c", configFileName, "--uid-prefix",
            "1.3.12.2.1107.5.2", jpgFileName + "out.jpg", dicomFileName };
        cmd = String.join(" ", cmdArray) + "\n";

        System.out.println("Processing following system command : " + cmd);

        try {
            // Run the same way as the send command: array arguments, standard output echoed until
            // end of stream, then waitFor.
            Process p = Runtime.getRuntime().exec(cmdArray);
            InputStream in = p.getInputStream();
            int c;

            while ((c = in.read()) != -1) {
                System.out.print((char) c);
            }

            p.waitFor();
            in.close();
        } catch (IOException ioX) {
            System.out.println("IOException occurred");
        } catch (InterruptedException intX) {
            System.out.println("InterruptedException occurred");
        }
    }

    /**
     * Saves the whole panel as a JPEG, either to the given file or to a file chosen in a dialog
     * when imageFile is null.
     */
    public void createScreenshot(File imageFile) {

        if (imageFile == null) {
            m_screenshotFileReference = getScreenShotFileReference();
        } else {
            m_screenshotFileReference = imageFile;
        }

        // A cancelled dialog returns a File with an empty name, and then nothing is written.
        if (m_screenshotFileReference.getName().compareTo("") != 0) {
            Dimension dim = this.getSize();
            Point pt = this.getLocationOnScreen();
            try {
                // The crop is the full panel from (0, 0), so the image has the panel's current
                // size.
                writeImage(this, "jpg", m_screenshotFileReference, 0, 0, dim.width, dim.height);
            } catch (IOException e) {
            	System.out.println("Could not write screenshot to filesystem!");
            	e.printStackTrace();
            }
        }
    }

    /**
     * Writes the jpg2dcm configuration as "tag:value" lines filled from the current view's file
     * info; lines beginning with "#" are comments in that format, so the tags written with a
     * leading "#" are not set. Returns 0 on success and -1 if writing fails.
     */
    public int createJpg2DcmConfigFile(String jpg2DcmFileAndPath, String seriesDescription) {

		try {
    		FileWriter fileWriter = new FileWriter(jpg2DcmFileAndPath);
    		

    		fileWriter.write("# jpg2dcm Default Configuration for encapsulating JPEG Baseline streams into\n");
        	fileWriter.write("# DICOM Secondary Capture Image objects\n");
    		fileWriter.write("# (s. DICOM Part 3, A.32.7 Video Photographic Image IOD)\n\n");
    		
    		fileWriter.write("# Patient Module Attributes \n");
        	fileWriter.write("# Patient's Name\n");
    		// Patient, study and series values are copied from the current view, so the secondary
    		// capture joins the same patient, study and series.
    		fileWriter.write("00100010:" + m_currentView.getDicomFileInfo().getPatientName()  + "\n");
        	fileWriter.write("# Patient ID\n");
    		fileWriter.write("00100020:" + m_currentView.getDicomFileInfo().getPatientID() + "\n");
        	fileWriter.write("# Issuer of Patient ID\n");
        	fileWriter.write("#00100021:");   		   		

        	fileWriter.write("# Patient's Birth Date\n");
    		fileWriter.write("00100030:" + m_currentView.getDicomFileInfo().getPatientBirthDate() + "\n");
        	fileWriter.write("# Patient's Sex\n");
    		fileWriter.write("00100040:" + m_currentView.getDicomFileInfo().getPatientSex()+"\n\n");
        	fileWriter.write("# General Study Module Attributes\n");
    		fileWriter.write("# Study Instance UID\n");
    		// Written as a comment line, so the study instance UID from the file info is not
    		// applied.
    		fileWriter.write("#0020000D:" + m_currentView.getDicomFileInfo().getStudyInstanceUID() + "\n");	
    		fileWriter.write("# Study Date\n");
    		fileWriter.write("00080020:" + m_currentView.getDicomFileInfo().getStudyDate() + "\n");
        	fileWriter.write("# Study Time\n");
    		fileWriter.write("00080030:" + m_currentView.getDicomFileInfo().getStudyTime() + "\n");
        	fileWriter.write("# Referring Physician's Name\n");
    		fileWriter.write("00080090:Example Imaging Lab\n");    	
        	fileWriter.write("# Study ID\n");
    		fileWriter.write("00200010:" + m_currentView.getDicomFileInfo().getStudyID() + "\n");    	
        	fileWriter.write("# Accession Number\n");
    		fileWriter.write("00080050:" + m_currentView.getDicomFileInfo().getAccessionNumber() + "\n");
        	fileWriter.write("# Study Description\n");
    		fileWriter.write("#00081030:" + m_currentView.getDicomFileInfo().getStudyDescription() + "\n");    	
        	fileWriter.write("\n");
    		fileWriter.write("# General Series Module Attributes\n");
    		fileWriter.write("# Modality\n");
    		fileWriter.write("00080060:MR\n");    	
    		fileWriter.write("# Series Instance UID\n");
    		fileWriter.write("0020000E:" + m_currentView.getDicomFileInfo().getSeriesInstanceUID() + "\n");
        	fileWriter.write("# Series description\n");
    		fileWriter.write("0008103E:" + seriesDescription + "\n");	
        	fileWriter.write("# Series Number\n");
    		fileWriter.write("00200011:" + m_currentView.getDicomFileInfo().getSeriesNumber().trim() + "\n");
    		fileWriter.write("# General Equipment Module Attributes\n");
    		fileWriter.write("# Manufacturer\n");
    		fileWriter.write("00080070:" + m_currentView.getDicomFileInfo().getManufacturer() + "\n");
    		fileWriter.write("# SC Equipment Module Attributes\n");
    		fileWriter.write("# Conversion Type\n");
    		
    		/* other possible values : DI Digitized Image, DRW Drawing, DVD Digital Video,
    		 * 	FS Film Scan, SD Scanned Document, SI Scanned Image, SYN Synthetic Image,
    		 *  WSD Workstation, XD Other 
    		 */
    		fileWriter.write("00080064:" + "SI\n");
    		fileWriter.write("# General Image Module Attributes\n");
			fileWriter.write("# Instance Number\n");
			// Modality MR, conversion type SI and instance number 2000 are fixed values, whatever
			// the source images are.
			fileWriter.write("00200013:" + "2000" + "\n");
    		fileWriter.write("# Image Pixel Module Attributes (detected from JPEG file, if not specified)\n");
    		fileWriter.write("# Samples per Pixel\n");
    		fileWriter.write("#00280002:" + m_currentView.getDicomFileInfo().getSamplesPerPixel() + "\n");
    		fileWriter.write("# Photometric Interpretation\n");
    		fileWriter.write("#00280004:" + m_currentView.getDicomFileInfo().getPhotometricInterpretation() + "\n");
    		fileWriter.write("# Planar Configuration\n");
    		fileWriter.write("#00280006:" + m_currentView.getDicomFileInfo().getPlanarConfiguration() + "\n");
    		fileWriter.write("# Rows");
    		fileWriter.write("#00280010:" + m_currentView.getDicomFileInfo().getImageHeight() + "\n");
    		fileWriter.write("# Columns\n");
    		fileWriter.write("#00280011:" + m_currentView.getDicomFileInfo().getImageWidth() + "\n");
    		fileWriter.write("# Bits Allocated\n");
    		fileWriter.write("#00280100:" + m_currentView.getDicomFileInfo().getFileType() + "\n");
    		fileWriter.write("# Bits Stored\n");
    		fileWriter.write("#00280101:" + m_currentView.getDicomFileInfo().getBitsStored() + "\n");
    		fileWriter.write("# High Bit\n");
    		fileWriter.write("#00280102:" + m_currentView.getDicomFileInfo().getHighBit() + "\n");
    		fileWriter.write("# Pixel Representation\n");
    		fileWriter.write("#00280103:" + m_currentView.getDicomFileInfo().getPixelRepresentation() + "\n\n");
    		fileWriter.write("# SOP Common Module Attributes\n");
    		fileWriter.write("# SOP Class UID\n");
    		fileWriter.write("00080016:" + "1.2.840.10008.5.1.4.1.1.7" + "\n");
    		fileWriter.write("# SOP Instance UID\n");
    		fileWriter.write("#00080018:sop_instance_iud\n");    		    		
    		
			
			fileWriter.close();
			} catch(IOException e) {
				System.out.println("Error creating jpg2dcm config file : " + jpg2DcmFileAndPath);
				// On failure the writer is left as it is and -1 tells the caller that no usable
				// config file exists.
				return -1;
			}
			
			return 0;
	} 
        
    /**
     * Asks for the screenshot file, starting in the folder stored in MRFittingDefaults and
     * suggesting patient name, series date, series time and series description joined by
     * underscores, with ".jpg".
     */
    private File getScreenShotFileReference() {
        MRFittingDefaults fdef = MRFittingDefaults.getInstance();
        JFileChooser fileChooser = new JFileChooser(fdef.getProperty(
                    "File name and path to store screenshot into"));

        int result;

        // A current view with file info is required to build the suggested name.
        String str = getCurrentView().getDicomFileInfo().getPatientName() + "_" +
            getCurrentView().getDicomFileInfo().getSeriesDate() + "_" +
            getCurrentView().getDicomFileInfo().getSeriesTime() + "_" +
            getCurrentView().getDicomFileInfo().getSeriesDescription();

        File f = new File(str + ".jpg");
        fileChooser.setSelectedFile(f);

        // An open dialog is used to pick a target that need not exist yet.
        result = fileChooser.showOpenDialog(this);

        // Reset to an empty file first, so a cancelled or failed dialog returns a name of "" and
        // createScreenshot skips writing.
        m_screenshotFileReference = new File("");

        switch (result) {
        case JFileChooser.APPROVE_OPTION:
            m_screenshotFileReference = fileChooser.getSelectedFile();
            m_screenshotFileReference = new File(m_screenshotFileReference.getPath());
            break;

        case JFileChooser.CANCEL_OPTION:
            break;

        case JFileChooser.ERROR_OPTION:
            break;
        }

        return m_screenshotFileReference;
    }

    /**
     * Replaces the polygons whose label matches the working polygon's label by copies of it, in
     * all views. Without time-array mode only the image number that the current view shows is
     * touched; in time-array mode every image is, and empty images receive the working polygon.
     */
    public void changeAllPolygonsInAllViewsAccordingly() {

        DicomSliceCanvasPolyDraw c;
        int selectedImageNumber;

        // Both branches need a working polygon, so nothing happens before one has been set by a
        // polygon event or setWorkingPolygon.
        if ((!m_isTimeArrayMode) && (m_workingPolygon != null)) {
            selectedImageNumber = m_currentView.getDisplayedImageNumber();

            for (int i = 0; i < m_sliceViews.size(); i++) {
                c = m_sliceViews.get(i);
                for (int k = 0; k < c.getNumberOfImages(); k++) {
                    // In each view only the image with the same number as the current view's
                    // displayed image is changed, for example image 12 in every view.
                    if (k == selectedImageNumber) {
                        LinkedList<RegioPolygon> polys = c.getPolygonList(k);
                        RegioPolygon pol;
                        for (int j = 0; j < polys.size(); j++) {
                            pol = polys.get(j);
                            if (pol.getLabel().compareTo(m_workingPolygon.getLabel()) == 0) {
                                System.out.println("Deleting!" + k);
                                // The match is removed and a copy appended at the end, so the list
                                // keeps its length but the replaced polygon moves to the back.
                                polys.remove(j);
                                RegioPolygon poly = new RegioPolygon(m_workingPolygon);
                                polys.add(poly);
                            }
                        }
                        c.update(true);
                    }
                }
            }
        }

        // Time-array mode spreads the change over every image of every view.
        if ((m_isTimeArrayMode) && (m_workingPolygon != null)) {
            selectedImageNumber = m_currentView.getDisplayedImageNumber();
            // iterate over all views
            for (int i = 0; i < m_sliceViews.size(); i++) {
                c = m_sliceViews.get(i);
                // replace the polygon in every image of the view
                for (int k = 0; k < c.getNumberOfImages(); k++) {
                    LinkedList<RegioPolygon> polys = c.getPolygonList(k);
                    RegioPolygon pol;

                    // iterate over polys list  
                    if (polys.size() != 0) {
                        for (int j = 0; j < polys.size(); j++) {
                            pol = polys.get(j);
                            if (pol.getLabel().compareTo(m_workingPolygon.getLabel()) == 0) {
                                System.out.println("Deleting!" + k);
                                polys.remove(j);
                                RegioPolygon poly = new RegioPolygon(m_workingPolygon);
                                polys.add(poly);
                            }
                        }
                    } else {
                        // An image without polygons gets the working polygon object itself rather
                        // than a copy.
                        polys.add(m_workingPolygon);
                    }
                    c.update(true);
                }

            }
        }
    }
  
    /**
     * Removes polygons labelled roiName from all views: without time-array mode the first match in
     * the given image of each view; in time-array mode every match in every image, ignoring
     * imageNumber.
     */
    private void handleRemoveAllROIsWithSameName(String roiName, int imageNumber) {
        DicomSliceCanvasPolyDraw c;
        if (! m_isTimeArrayMode) {
            for (int i = 0; i < m_sliceViews.size(); i++) {
                c = m_sliceViews.get(i);
                Vector<LinkedList<RegioPolygon>> polVec = c.getPolygonsVector();
                // The given image number indexes every view's polygon vector, so each view needs
                // at least that many images.
                LinkedList polList = (LinkedList) polVec.get(imageNumber);
                RegioPolygon p;
                for (int k = 0; k < polList.size(); k++) {
                    p = (RegioPolygon) polList.get(k);
                    if (p.getLabel().compareTo(roiName) == 0) {
                        // Only the first match per view is removed here, because the loop breaks
                        // right after it.
                        polList.remove(p);
                        break;
                    }
                }
                c.update(true);
            } 
        }
        
        // Time-array mode removes every match in every image of every view.
        if (m_isTimeArrayMode) {
            for (int i = 0; i < m_sliceViews.size(); i++) {
                c = m_sliceViews.get(i);
                Vector<LinkedList<RegioPolygon>> polVec = c.getPolygonsVector();
                LinkedList polList;
                for (int j = 0; j < polVec.size(); j++) {
                    polList = (LinkedList) polVec.get(j);
                    RegioPolygon p;
                    for (int k = 0; k < polList.size(); k++) {
                        p = (RegioPolygon) polList.get(k);
                        if (p.getLabel().compareTo(roiName) == 0) {
                            polList.remove(p);
                            // Stepping back after a removal re-checks the entry that moved into
                            // slot k; for [X, X, B] both X are removed.
                            k--;
                        }
                    }
                }
                c.update(true);
            }
        }
    }
    
    /**
     * Copies a working polygon in all views
     */
    public void addWorkingPolygonToAllViews(boolean addNotToSelf) {
        DicomSliceCanvasPolyDraw c;
        RegioPolygon poly;

        // Without time-array mode, each other view gets one copy through addPolygon and the
        // current view is skipped.
        if (!m_isTimeArrayMode) {
            for (int i = 0; i < m_sliceViews.size(); i++) {
                c = m_sliceViews.get(i);
                if (c != getCurrentView()) {
                    poly = new RegioPolygon(m_workingPolygon);
                    c.addPolygon(poly);
                }
            }
        } else {
            for (int i = 0; i < m_sliceViews.size(); i++) {
                c = m_sliceViews.get(i);
                // With addNotToSelf the current view is skipped in this loop; otherwise every
                // view, including the current one, gets a copy on every image.
                if (addNotToSelf) {
                    if (c != getCurrentView()) {
                        for (int j = 0; j < c.getNumberOfImages(); j++) {
                            if (j != c.getCurrentlyDisplayedImageNumber()) {
                                c.addPolygon(j, new RegioPolygon(m_workingPolygon));
                            }
                        }
                        // The displayed image receives its copy last, after all other images of
                        // the view.
                        c.addPolygon(c.getCurrentlyDisplayedImageNumber(), new RegioPolygon(m_workingPolygon));
                    }
                } else { // add ROI to all views:
                            // In this branch the current view is included as well, so it gets
                            // copies here and again on its non-displayed images in the loop below.
                            for (int j = 0; j < c.getNumberOfImages(); j++) {
                                if (j != c.getCurrentlyDisplayedImageNumber()) {
                                    c.addPolygon(j, new RegioPolygon(m_workingPolygon));
                                }
                            } 
                            c.addPolygon(c.getCurrentlyDisplayedImageNumber(), new RegioPolygon(m_workingPolygon));                      
                }
            }
            // add also ROIs to the other images of the currently selected view
            for (int i = 0; i < m_sliceViews.size(); i++) {
                c = m_sliceViews.get(i);
                // The current view's other images get copies without transform, so its displayed
                // image is left to the caller.
                if (c == this.getCurrentView()) {
                    for (int j = 0; j < c.getNumberOfImages(); j++) {
                        if (c.getCurrentlyDisplayedImageNumber() != j) {
                            c.addPolygonNoTrans(j, new RegioPolygon(m_workingPolygon));
                        }
                    }
                }
            }
            
        }
    }
    
    public RegioPolygon getWorkingPolygon() {
        return m_workingPolygon;
    }

    /**
     * Stores a new RegioPolygon built from the argument instead of the argument itself.
     */
    public void setWorkingPolygon(RegioPolygon lastAddedPolygon) {
        m_workingPolygon = new RegioPolygon(lastAddedPolygon);
    }

    /**
     * Has an effect only in time-array mode.
     */
    public void cutAllROIsAccordingToLastChangedPolygonOfAllViews() {
        if (m_isTimeArrayMode)
            syncAllRegionsAccordingly();
    }
    
    /**
     * Spreads the current view's polygons to every image of that view and then hands its whole
     * polygon vector to every other view.
     */
    public void syncAllRegionsAccordingly() {
        // Must run first, so that the vector handed out below already holds the replicated lists.
        getCurrentSliceCanvasPolyDraw().replicatePolygonListOfImageNumberToAllOther();
        
        DicomSliceCanvasPolyDraw view;
        for (int i = 0; i < m_sliceViews.size(); i++) {
            view = m_sliceViews.get(i);
            if (view != getCurrentSliceCanvasPolyDraw()) {
                // The current view is skipped because its vector is the source.
                view.setVectorOfArrayListOfPolygons(getCurrentSliceCanvasPolyDraw().getAllPolygonsVector());
                view.update(true);
            }
        }
    }


    /**
     * Has an effect only in time-array mode, where it installs the given vector in every view.
     */
    public void cutAllROIsAccordingToLastChangedPolygonOfAllViews(Vector<LinkedList<RegioPolygon>> polygons) {
        if (m_isTimeArrayMode)
            syncAllRegionsAccordingly(polygons);
    }
    
    /**
     * Unlike the variant without arguments, the same vector is also installed in the current view.
     */
    public void syncAllRegionsAccordingly(Vector<LinkedList<RegioPolygon>> polygons) {
        DicomSliceCanvasPolyDraw view;
        for (int i = 0; i < m_sliceViews.size(); i++) {
            view = m_sliceViews.get(i);
            view.setVectorOfArrayListOfPolygons(polygons);
            view.update(true);
        }
    }

    
    /**
     * Copies the working polygon after a file load: without time-array mode to the current image
     * of each other view, in time-array mode to every image of every view, the current one
     * included, without transform.
     */
    public void addWorkingPolygonToAllViewsFromFile() {
        DicomSliceCanvasPolyDraw c;
        RegioPolygon poly;

        if (!m_isTimeArrayMode) {
            for (int i = 0; i < m_sliceViews.size(); i++) {
                c = m_sliceViews.get(i);
                if (c != getCurrentView()) {
                    poly = new RegioPolygon(m_workingPolygon);
                    c.addPolygon(poly);
                }
            }

        }
        else {
            for (int i = 0; i < m_sliceViews.size(); i++) {
                c = m_sliceViews.get(i);

                // Every image gets its own copy, so later edits to one image's polygon do not
                // affect the others.
                for (int j = 0; j < c.getNumberOfImages(); j++) {
                    c.addPolygonNoTrans(j, new RegioPolygon(m_workingPolygon));
                }
            }

        }
    }

    /**
     * Relabels, in every image of every view, each polygon labelled oldPolygonName to
     * newPolygonName; each view is redrawn once after all its images are done.
     */
    public void renameAllROIsAccordingToLastChangedPolygonOfAllViews(
            String oldPolygonName, String newPolygonName) {
        DicomSliceCanvasPolyDraw c;
        LinkedList<RegioPolygon> polys;
        RegioPolygon polygonToTest;

        for (int i = 0; i < m_sliceViews.size(); i++) {
            c = m_sliceViews.get(i);
            for (int j = 0; j < c.getNumberOfImages(); j++) {
                polys = c.getPolygonList(j);
                for (int k = 0; k < polys.size(); k++) {
                    polygonToTest = polys.get(k);
                    if (polygonToTest.getLabel().compareTo(oldPolygonName) == 0) {
                        System.out.println("renaming poly (" + k + ")imageNumber = " + j + "  view number = " + i);
                        polygonToTest.setLabel(newPolygonName);
                    }
                }
            }
            // Redrawing once per view rather than per polygon keeps the cost down in long series.
            c.update(true);
        }
    }
    
    /**
     * Same relabelling, but the new label is taken from the current view's selected polygon, which
     * must exist.
     */
    public void renameAllROIsAccordingToLastChangedPolygonOfAllViews(
            String oldPolygonName) {
        DicomSliceCanvasPolyDraw c;
        LinkedList<RegioPolygon> polys;
        RegioPolygon polygonToTest;

        // The selected polygon already carries the new label, so its label is the target name for
        // all other matches.
        RegioPolygon poly = m_currentView.getSelectedPolygon();
        
        System.out.println("renameAllROIsAccordingToLastChangedPolygonOfAllViews: poly.label -> " + poly.getLabel());
        System.out.println("renameAllROIsAccordingToLastChangedPolygonOfAllViews: oldPolygonLabel -> " + oldPolygonName);
        
        for (int i = 0; i < m_sliceViews.size(); i++) {
            c = m_sliceViews.get(i);
            for (int j = 0; j < c.getNumberOfImages(); j++) {
                polys = c.getPolygonList(j);
                for (int k = 0; k < polys.size(); k++) {
                    polygonToTest = polys.get(k);
                    if (polygonToTest.getLabel().compareTo(oldPolygonName) == 0) {
                        System.out.println("renaming poly (" + k + ")imageNumber = " + j + "  view number = " + i);
                        polygonToTest.setLabel(poly.getLabel());
                    }
                }
            }
            c.update(true);
        }
    }    
    
    /**
     * Same lookup as getSlice but through Vector.get, which throws ArrayIndexOutOfBoundsException
     * for a bad index.
     */
    public DicomSliceCanvasPolyDraw getView(int viewNumber) {
        return m_sliceViews.get(viewNumber);
    }
    
    /**
     * Switches all region operations between the per-image path and the time-array path that
     * spreads over every image.
     */
    public void isTimeSeries(boolean timeSeries) {
        m_isTimeArrayMode = timeSeries;
    }
 
    /**
     * Copies every polygon of every image of the current view into the same image number of every
     * other view, as separate copies; the argument list is not read.
     */
    public void copyAllROIsToOtherViews(LinkedList<RegioPolygon> polysToAdd) {
        // we take the current view and copy its polygons image by image

        DicomSliceCanvasPolyDraw cur = this.getCurrentView();
        
        // the polygons of the view to be copied to other views
        Vector<LinkedList<RegioPolygon>> polVec = cur.getPolygonsVector();
        
        DicomSliceCanvasPolyDraw c;
        for (int i = 0; i < m_sliceViews.size(); i++) {
            c = m_sliceViews.get(i);
            // add to every image of the other views an own copy of the polygon
            if (! c.equals(cur)) {
                // The loop runs over the current view's image count, so every other view needs at
                // least that many images.
                for (int j = 0; j < cur.getNumberOfImages(); j++) {
                    LinkedList<RegioPolygon> polList = polVec.get(j);
                    RegioPolygon p;
                    for (int k = 0; k < polList.size(); k++) {
                        p = new RegioPolygon(polList.get(k));
                        c.addPolygon(j, p);
                    }
                }
            }
            // Every view is redrawn, including the current one, which is not changed.
            c.update(true);
        }

    }
    
    /**
     * Adds copies of all given polygons to every image of every view, on top of the polygons
     * already there.
     */
    public void setAllRegionsOfAllViews(LinkedList<RegioPolygon> definedPolygons) {
        DicomSliceCanvasPolyDraw c;
        for (int i = 0; i < m_sliceViews.size(); i++) {
            c = m_sliceViews.get(i);
            for (int j = 0; j < c.getNumberOfImages(); j++) {
                for (int k = 0; k < definedPolygons.size(); k++) {
                    RegioPolygon p = new RegioPolygon(definedPolygons.get(k));
                    c.addPolygon(j, p);
                }
            }
            c.update(true);
        }

    }    
    
    /**
     * The mode is set on view 0 of the grid, not on the current view, and at least one view must
     * exist.
     */
    public void setToAddArbitraryShapeROIsMode() {
        DicomSliceCanvasPolyDraw currentView = this.m_sliceViews.get(0);
        currentView.setMode(DicomSliceCanvasPolyDraw.MODE_ADD);
    }

    /**
     * Same as above, with the circle-adding mode set on view 0.
     */
    public void setToAddCircularShapeROIsMode() {
        DicomSliceCanvasPolyDraw currentView = this.m_sliceViews.get(0);
        currentView.setMode(DicomSliceCanvasPolyDraw.MODE_ADD_CIRCLE);
    }
    
    // Instance variables declaration
    private LinkedList<ActionListener> m_actionListeners = new LinkedList<ActionListener>();
    /**
     * Holds the screenshot target chosen last, or a File with an empty name after a cancelled
     * dialog.
     */
    private File m_screenshotFileReference;
    private JFrame m_parent;
    /**
     * null until openZoomedView creates it; set back to null when the zoom window sends an action
     * event.
     */
    private ZoomedDicomSliceCanvasPolydraw m_zoomWin;
    private boolean m_exitOnClose;
    /**
     * Grid order: the index of a view here decides its cell and is the number used by getView and
     * getSlice.
     */
    private Vector<DicomSliceCanvasPolyDraw> m_sliceViews = new Vector<DicomSliceCanvasPolyDraw>();
    /**
     * Views acted on by closeSelectedViews and the DICOM and TIFF exports; a view appears at most
     * once.
     */
    private Vector<DicomSliceCanvasPolyDraw> m_selectedViews = new Vector<DicomSliceCanvasPolyDraw>();
    private DicomSliceCanvasPolyDraw m_currentView;
    /**
     * Widest raw range over all views ever added; it only grows and is not reset by
     * removeAllViews.
     */
    int m_maxPixelValueOfAllLoadedImages = Integer.MIN_VALUE;
    int m_minPixelValueOfAllLoadedImages = Integer.MAX_VALUE;
    private float m_globalZoomFactor = 1.0f;
    /**
     * -1 until the first view arrives; afterwards the largest height and width, which set the grid
     * cell size.
     */
    private int m_maxImageHeight = -1;
    private int m_maxImageWidth = -1;
    private String m_defaultPath;
    private String m_loadPath;
    /**
     * Assigned by importRegions; regionVolume reads its image format info.
     */
    private CustomFileDialog m_customFileDialog;
    private final String m_fileSeparator;
    /**
     * HTML summary of the last changed or selected ROI, built by the polygon event handlers.
     */
    private String m_polygonInformation;
    /**
     * The polygon from the last select event; null after a deselect or removeAllViews.
     */
    private RegioPolygon m_selectedPolygon;

    // Constants
    public static final int POLYGON_CHANGE_ACTION_EVENT = 0;
    /**
     * Ids sent to listeners of this panel; the 0 and 1 ids come from the polygon handlers, the
     * rest through notifyActionListeners.
     */
    public static final int POLYGON_SELECT_ACTION_EVENT = 1;
    public static final int ADD_ROI_MODE_SELECTED_EVENT = 2;
    public static final int CUT_ROI_MODE_SELECTED_EVENT = 3;
    public static final int SELECT_ROI_MODE_SELECTED_EVENT = 4;
    public static final int DELETE_ROI_MODE_SELECTED_EVENT = 5;
    public static final int MOVE_ROI_MODE_SELECTED_EVENT = 6;
    public static final int RESIZE_ROI_MODE_SELECTED_EVENT = 7;
    /**
     * Sent whenever setCurrentView changes the current view.
     */
    public static final int SELECT_IMAGE_EVENT = 100;
    /**
     * Sent after the working polygon has been updated, so listeners can read it through
     * getWorkingPolygon.
     */
    public static final int POLYGON_CLOSED_EVENT = 1234;
    public static final int POLYGON_CHANGED_EVENT = 1235;
    public static final int POLYGON_RENAME_EVENT = 1236;
    public static final int POLYGON_CUT_EVENT = 1237;
    /**
     * When false, getHtmlToolTipText returns an empty string.
     */
    boolean m_showToolTipText = true;
    /**
     * Set by the first relative view and never cleared in this class; switches tooltip units to
     * percent.
     */
    boolean m_relativeViewsAreShown = false;
    /**
     * Read by mouseReleased and equalizeScale to decide whether views use the shared raw range.
     */
    boolean m_equalize = false;
    
    // For the alt-click contrast and brightness operations
    int m_groupBrightness = 0;
    /**
     * Last brightness and contrast copied to all views; both start at 0.
     */
    int m_groupContrast = 0;

    Graphics g_stored;
    /**
     * When true, stepping one view to the previous or next image steps all views, or none.
     */
    private boolean m_synchronizeViews = false;

    public static final int GRAY_VALUE = 0;
    public static final int RAINBOW = 1;
    public static final int INV_RAINBOW = 2;
    /**
     * The polygon that the copy, change and remove operations spread to other views.
     */
    private RegioPolygon m_workingPolygon;
    private static final long serialVersionUID = 1481295122349123L;
    /**
     * Chooses the time-array path in the region operations and enables copying of loaded polygons.
     */
    private boolean m_isTimeArrayMode = false;
    HashMap<String, LinkedList<MomentsAboutTheMean>> m_all_MAM_Of_All_Views = new HashMap<String, LinkedList<MomentsAboutTheMean>>();

}
