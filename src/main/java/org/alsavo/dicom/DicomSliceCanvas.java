/*
 * Renders one slice of a DICOM image series as an indexed-color Swing panel with
 * brightness/contrast windowing, zoom, paging and overlays. A series array and per-image file
 * infos come in through setDicomImages; displayDicomImage picks one slice and passes it to
 * setImage, which copies it into m_rawData, finds the nonzero minimum and maximum, rescales each
 * pixel into a colormap index in m_scaledData and derives the slice geometry. drawImage then
 * combines m_scaledData with the IndexColorModel built by setColormap into a zoomed BufferedImage,
 * and paintComponent draws that image with title, pager, annotation, cross lines and scale bar on
 * top. Window, colormap, paging and cross-hair changes are reported to registered ActionListeners
 * with the event ids declared below, and focus-range events from other canvases are applied in
 * actionPerformed. The image offset fields are static, so all canvases share one drawing offset.
 */
package org.alsavo.dicom;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alsavo.imagegraphicobjects.Distance;
import org.alsavo.imagegraphicobjects.ImageCrossLines;
import org.alsavo.imagegraphicobjects.Point3D;
import org.alsavo.lib.Tiff;

/**
 * Acts as its own MouseListener, for paging and cross-line clicks, and as its own ActionListener,
 * both for its stack menu items and for focus-range events sent by other canvases.
 */
public class DicomSliceCanvas extends JPanel implements MouseListener, ActionListener {

    private static final long serialVersionUID = 1482324591289393L;

    private boolean m_updatedColorMapOnce = false;
    /**
     * enableImagePaging adds the stack submenu to this menu and removes it again, so it has to be
     * assigned before paging is switched on.
     */
    protected JPopupMenu m_popupmenu;
    protected JMenu m_multiImageMenu;
    protected JMenuItem m_displaySliceNumber;
    protected JMenuItem m_performSimple3DCut;
    protected JMenuItem m_computePropertiesofSelectedROIForAllSlicesOfCurrentlySelectedRegionOnly;
    protected JMenuItem m_computePropertiesofSelectedROIForAllSlicesForAllRegions;
    protected JMenu m_computeRegionPropertiesForAllSlicesMenu;
    protected JMenuItem m_reduceImageMatrixAndWriteAsDICOM;
    /**
     * Replaced by a fresh menu the first time enableImagePaging(true) builds the stack menu.
     */
    protected JMenu m_ImageStackMinMaxImageNumberThatHasFocusDefintionMenu = new JMenu("Image range focus");
    protected JMenuItem m_ImageStackMinimumImageNumberThatHasFocus;
    protected JMenuItem m_ImageStackMaximumImageNumberThatHasFocus;
    /**
     * -1 marks an unset focus range; enableImagePaging turns -1 into 0 for the minimum and into
     * the number of images for the maximum.
     */
    protected int m_minimumImageNumberToFocus = -1;
    protected int m_maximumImageNumberToFocus = -1;

    /**
     * Indexed by the CMAP_ constants below, so the array order has to match them.
     */
    public static final String[] Colormaps = {
        "Grayscale",
        "Color",
        "Color inverse"
    };

    /**
     * Only 0, 1 and 2 are accepted by setColormapType; any other value falls back to grayscale.
     */
    public static final int CMAP_GRAYSCALE = 0;
    public static final int CMAP_COLOR = 1;
    public static final int CMAP_COLOR_INVERSE = 2;

    /**
     * Return codes of writeAsTiff.
     */
    public static final int IO_OK = 0;
    public static final int IO_INTERRUPTED = 1;
    public static final int IO_ERROR = 2;

    // the two parameters of the color map: brightness is the first index
    // of the colormap that has non-zero R, G, and B components,
    // and contrast is the number of indices above the brightness
    // that have non-maximal value.
    protected int m_brightness, m_contrast;
    protected int m_startBrightness, m_startContrast;
    /**
     * Number of slices in the displayed stack; paging and the "of N" label only appear when it is
     * above 1.
     */
    protected int m_numberOfImages = 0;

    /**
     * Bit 0 of a position selects bottom and bit 1 selects right, which is what scaleIsTop and
     * scaleIsLeft test.
     */
    public static final int POSITION_TOPLEFT = 0;
    public static final int POSITION_BOTTOMLEFT = 1;
    public static final int POSITION_TOPRIGHT = 2;
    public static final int POSITION_BOTTOMRIGHT = 3;
    /**
     * Smallest and largest nonzero value of the current slice; zero pixels are left out of both,
     * and an all-zero slice leaves the minimum at Integer.MAX_VALUE and the maximum at 0.
     */
    protected int m_rawDataMinVal;
    protected int m_rawDataMaxVal;
    
    /**
     * Replacement window used by the four-argument setImage and by setImageOfSeries while
     * m_forceRawMinMaxPixelValue is set.
     */
    protected int m_forceRawDataMinVal;
    protected int m_forceRawDataMaxVal;
    protected boolean m_forceRawMinMaxPixelValue = false;

    /**
     * Raw values that correspond to the first and last ramp entries of the colormap; drawScale
     * prints them at the ends of the scale bar.
     */
    private float m_displayedMinVal, m_displayedMaxVal;
    /**
     * Factor from raw value to colormap index, (CMapSize - 1) / (max - min); for min 100 and max
     * 1120 it is 255 / 1020 = 0.25, and it is 0 for a flat or empty slice.
     */
    private float m_raw2displayScale;

    /**
     * First and last colormap index of the brightness/contrast ramp, set by setColormap and read
     * by drawScale.
     */
    private int m_firstCMapIndex, m_lastCMapIndex;

    public JFrame m_parent;

    protected boolean m_regioIsParent; // is MainFrame of program

    /**
     * Zoomed, screen-compatible copy of the slice built by drawImage; paintComponent draws nothing
     * while it is null.
     */
    private BufferedImage m_image = null;
    /**
     * Packed ARGB pixels of the zoomed image, row by row; drawImage resets it to null so
     * getPixelValue grabs it again after each rebuild.
     */
    protected int[] m_imagePixels = null;
    /**
     * Holds one slice for setImage and setProcessedImageData, but the whole series (slice after
     * slice) after setImageOfSeries or setImageSeriesPixelData.
     */
    protected int[] m_rawData;
    /**
     * Colormap indices in 0..CMapSize-1 for the slice; drawImage reads its first width*height
     * entries.
     */
    private int[] m_scaledData;
    protected int m_imageWidth, m_imageHeight;
    protected float m_zoom;
    /**
     * One of the Image.SCALE_ hints, passed to getScaledInstance when the image is zoomed.
     */
    private int zoomQuality;
    private IndexColorModel cmap = null;
    /**
     * Number of colormap entries; brightness is clamped to 1..CMapSize-2 against it.
     */
    private int CMapSize;
    private int m_colorMapType;
    /**
     * Gates both rebuilding the image in drawImage and painting it in paintComponent, so false
     * freezes the panel blank.
     */
    boolean m_redrawImage;
    private Rectangle m_scaleRectangle;
    private int scalePosition;
    private boolean drawScale;
    private String m_title;

    // DICOM file information and vendor specific data of the displayed image
    protected FileInfo m_fileInfo;
    protected LinkedHashMap m_siemensSpecificData;
    /**
     * Product of pixel width, pixel height and slice thickness from the file info, or 0 when any
     * of them is unknown.
     */
    public double m_volumePerPixel = 0;

    protected boolean m_showToolTipText = true;
    protected int m_currentlyDisplayedDTIOverlayImageNumber;
    protected int m_currentlyDisplayedfMRIOverlayImageNumber;
    
    /**
     * Index of the shown slice inside the series; the DTI and fMRI overlay numbers are reset to it
     * on every slice change.
     */
    protected int m_currentlyDisplayedImageNumber = 0;
    protected DicomImageSeriesData m_dicomImageSeriesData;
    /**
     * Whole series as one array, slice after slice of width*height values each.
     */
    protected int[] m_imagePixelData;
    /**
     * Minimum and maximum over the whole series, zeros included, already multiplied by
     * m_nordicScaleFactor.
     */
    protected float m_imagePixelDataMinVal = Float.MAX_VALUE;
    protected float m_imagePixelDataMaxVal = -Float.MIN_VALUE;
    /**
     * Original values of pixels 1 and 2 of m_rawData, saved before forced min and max are written
     * there.
     */
    protected int m_raw_1, m_raw_2;

    /**
     * Slice location parsed from the file info, 0 when it is missing, empty or N.A.; shown in the
     * annotation.
     */
    double m_slicePosition;
    protected boolean m_drawAnnotation = false;

    private LinkedList<ChangeListener> m_changeListeners = new LinkedList<ChangeListener>();
    private LinkedList<ActionListener> m_actionListeners = new LinkedList<ActionListener>();

    /**
     * Static, so setImagePosition on one canvas moves the image on every canvas.
     */
    protected static int m_imageLeft = 0;
    protected static int m_imageTop = 0;

    /**
     * Triangles in panel coordinates that page forward or back when clicked; rebuilt by
     * definePagerLocation whenever zoom or size changes.
     */
    protected Polygon m_showNextImage;
    protected Polygon m_showPreviousImage;
    protected boolean m_enablePaging = false;
    /**
     * Default for CMapSize; 256 entries give the 8-bit color model built in setColormap.
     */
    private static int COLORMAPSIZE = 256;

    /**
     * Row and column direction vectors, first-pixel position and field of view of the slice, from
     * setGeometricSliceAttributes or setComputedGeometricSliceAttributes.
     */
    protected Point3D m_dirVecX;
    protected Point3D m_dirVecY;
    protected Point3D m_topLeftPoint;
    protected double m_FOVX;
    protected double m_FOVY;
    
    /**
     * When true, paintComponent paints m_imageCrossLines and clicks move its center, so it may
     * only be set once that object exists.
     */
    private boolean m_drawCrossLineMode = false;
    protected ImageCrossLines m_imageCrossLines;
    private int m_lastMouseClickX;
    private int m_lastMouseClickY;
    
    /**
     * Event ids are sent as the ActionEvent id and the strings as its action command.
     */
    public static final int WINDOWING_EVENT = 10;
    public static final String WINDOWING_EVENT_COMMAND = "WINDOWING_EVENT";
    public static final int COLOR_MAP_CHANGED_EVENT = 11;
    public static final String COLOR_MAP_CHANGED_EVENT_COMMAND = "COLOR_MAP_CHANGED";

    public static final int CROSS_HAIR_CHANGE_EVENT = 9;
    public static final String CROSS_HAIR_CHANGE_EVENT_ACTION_COMMAND = "CHANGE_CROSS_HAIR_POSITION";
    
    public static final int DISPLAY_NEXT_IMAGE_OF_SLICE_STACK_EVENT = 100;
    public static final String DISPLAY_NEXT_IMAGE_OF_SLICE_STACK_EVENT_ACTION_COMMAND = "DISPLAY_NEXT_IMAGE_OF_SLICE_STACK";
    
    public static final int DISPLAY_PREVIOUS_IMAGE_OF_SLICE_STACK_EVENT = 101;
    public static final String DISPLAY_PREVIOUS_IMAGE_OF_SLICE_STACK_EVENT_ACTION_COMMAND = "DISPLAY_PREVIOUS_IMAGE_OF_SLICE_STACK";
    
    public static final int NOTIFY_MOUSE_MOVED_IN_INTERACTIVE_MODE_ENABLED_EVENT = 102;
    public static final String NOTIFY_MOUSE_MOVED_IN_INTERACTIVE_MODE_ENABLED_COMMAND = "NOTIFY_MOUSE_MOVED_IN_INTERACTIVE_MODE_ENABLED_EVENT";
        
    public static final int MOUSE_DOUBLE_CLICKED_EVENT = 103;
    public static final String MOUSE_DOUBLE_CLICKED_COMMAND = "MOUSE_DOUBLE_CLICKED_COMMAND";

    /**
     * Sent with an empty command; receiving canvases tell them apart by id in actionPerformed.
     */
    public static final int NOTIFY_MINIMUM_IMAGE_NUMBER_FOCUS_CHANGE_EVENT = 66;
    public static final int NOTIFY_MAXIMUM_IMAGE_NUMBER_FOCUS_CHANGE_EVENT = 67;
    
    public Vector<LinkedList<Distance>> m_distancesVector = null;
    protected boolean m_isJMRUIRelease = false;
    /**
     * Multiplies raw values for display; a value of 1 in the file info makes drawScale print
     * integer labels.
     */
    protected float m_nordicScaleFactor = 1;

    /**
     * The colormap itself is not built here; drawImage builds it the first time it runs, from the
     * auto window set below.
     */
    public DicomSliceCanvas(JFrame parent) {
        m_parent = parent;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setDoubleBuffered(true);
        setOpaque(true);
        m_zoom = 1.0f;
        zoomQuality = Image.SCALE_FAST;
        CMapSize = COLORMAPSIZE;
        m_colorMapType = CMAP_GRAYSCALE;
        drawScale = false;
        m_scaleRectangle = new Rectangle();
        scalePosition = POSITION_BOTTOMLEFT;
        m_redrawImage = true;
        setBackground(Color.black);
        m_title = new String("");
        // Starts with brightness 1 and contrast CMapSize - 2, so the ramp spans the whole table.
        setAutoWindow();
    }

    public JFrame getParentFrame() {
        return m_parent;
    }

    /**
     * Writes the static offset, so the change applies to all instances of this class.
     */
    public void setImagePosition(int imageLeft, int imageTop) {
        m_imageLeft = imageLeft;
        m_imageTop = imageTop;
    }

    public int getImagePositionTop() {
        return m_imageTop;
    }

    public int getImagePositionLeft() {
        return m_imageLeft;
    }

    public void setTitle(String title) {
        m_title = new String(title);
    }

    public String getTitle() {
        return m_title;
    }

    /**
     * For a title of at least 8 characters this returns the four characters before the last four,
     * e.g. "series_0012.ima" gives "0012"; shorter titles get a fixed label.
     */
    public String getShortImageTitle() {
        if (m_title.length() < 8) {
            return "Pixel value : ";		
        } else {
            return m_title.substring(m_title.length() - 8, m_title.length() - 4);
        }
    }

    /**
     * Brightness 1 and contrast 254 let the grayscale ramp run from index 1 up to index 255,
     * leaving only index 0 black.
     */
    public void setAutoWindow() {
        m_brightness = 1;
        m_contrast = CMapSize - 1 - m_brightness;
    }

    public int getBrightness() {
        return m_brightness;
    }

    public int getContrast() {
        return m_contrast;
    }

    /**
     * The value is stored before clamping; setColormap(int, int) clamps it, rebuilds the table and
     * notifies listeners, but nothing is repainted here.
     */
    public void setBrightness(int b) {
        m_brightness = b;
        setColormap(b, m_contrast);
    }

    public void setContrast(int c) {
        m_contrast = c;
        setColormap(m_brightness, c);
    }

    /**
     * Rebuilds the table and notifies listeners but does not repaint, so a listener or caller has
     * to redraw.
     */
    public void setColormapType(int type) {
        if (type >= 0 && type <= 2) {
            m_colorMapType = type;
        } else {
            System.out.println("SliceCanvas.setColormapType( ) warning: undefined type, using default type");
            m_colorMapType = CMAP_GRAYSCALE;
        }
        setColormap();
        notifyActionListeners(COLOR_MAP_CHANGED_EVENT, COLOR_MAP_CHANGED_EVENT_COMMAND);
    }

    /**
     * Redraws immediately instead of notifying, so applying a type received from another canvas
     * does not fire a new event.
     */
    public void setColormapTypeWithoutNotification(int type) {
        if (type >= 0 && type <= 2) {
            m_colorMapType = type;
        } else {
            System.out.println("SliceCanvas.setColormapType( ) warning: undefined type, using default type");
            m_colorMapType = CMAP_GRAYSCALE;
        }
        setColormap();
        update(true);
    }

    public int getColormapType() {
        return m_colorMapType;
    }

    /**
     * Brightness is held in 1..CMapSize-2 (e.g. 300 becomes 254) and contrast only has a lower
     * bound of 1; a contrast reaching past the table end is cut off in setColormap.
     */
    public void setColormap(int brightness, int contrast) {
        if (brightness < 1) {
            m_brightness = 1;
        } else if (brightness > (CMapSize - 2)) {
            m_brightness = CMapSize - 2;
        } else {
            m_brightness = brightness;
        }

        if (contrast < 1) {
            m_contrast = 1;
        } else {
            m_contrast = contrast;
        }
        setColormap();
        notifyActionListeners(WINDOWING_EVENT, WINDOWING_EVENT_COMMAND);
    }

    /**
     * Same clamping as setColormap(int, int), but it repaints through update(true) instead of
     * firing WINDOWING_EVENT.
     */
    public void setColormapWithoutNotification(int brightness, int contrast) {
        if (brightness < 1) {
            m_brightness = 1;
        } else if (brightness > (CMapSize - 2)) {
            m_brightness = CMapSize - 2;
        } else {
            m_brightness = brightness;
        }

        if (contrast < 1) {
            m_contrast = 1;
        } else {
            m_contrast = contrast;
        }
        setColormap();
        update(true);
    }

    /**
     * Builds the CMapSize-entry RGB table from m_brightness, m_contrast and m_colorMapType,
     * updates the first and last ramp index and the raw values they stand for, and replaces cmap;
     * callers redraw afterwards.
     */
    protected void setColormap() {
        byte[] colorTable = new byte[3 * CMapSize];
        int numColors = CMapSize;
        int q0 = 0, q1 = 0, q2 = 0, q4 = 0;

        // the position of the first non-zero color component in the
        // color table is given by m_brightness.
        m_firstCMapIndex = m_brightness;

        // the position of the last color component that is not the maximum
        // value is the sum of brightness and contrast.
        int bc = m_brightness + m_contrast;
        // The last ramp index is brightness + contrast capped at the final entry; brightness 200
        // and contrast 100 give 255, not 300.
        if (bc < numColors) {
            m_lastCMapIndex = bc;
        } else {
            m_lastCMapIndex = numColors - 1;
        }

        // A flat slice has scale 0, so the scale shows the plain raw range; with no file info the
        // previous displayed values are kept.
        if (m_raw2displayScale == 0 && m_fileInfo != null) {
            m_displayedMinVal = m_rawDataMinVal;
            m_displayedMaxVal = m_rawDataMaxVal;
        } else if (m_fileInfo != null) {
            // Maps an index back to raw: with raw min 100, scale 0.25, brightness 51 and contrast
            // 100, the shown range is 50 / 0.25 + 100 = 300 up to 150 / 0.25 + 100 = 700.
            m_displayedMinVal = (int) ((float) (m_firstCMapIndex - 1)
                / m_raw2displayScale) + m_rawDataMinVal;
            m_displayedMaxVal = (int) ((float) (m_lastCMapIndex - 1)
                / m_raw2displayScale) + m_rawDataMinVal;
        }

        if (m_colorMapType == CMAP_GRAYSCALE) {
            // Each ramp entry is 255 / contrast brighter than the one before, so with contrast 254
            // the entries 1..254 run from 0 to about 254 and entry 255 is white.
            float dR = 255.0f / (float) m_contrast;
            float R = 0.0f;
            int k;

            // set leading zeroes
            for (k = 0; k < 3 * m_firstCMapIndex; k += 3) {
                // Entries below brightness are black, so raw values at or below the window start
                // show as black.
                colorTable[k + 0] = 0;
                colorTable[k + 1] = 0;
                colorTable[k + 2] = 0;
            }

            // interpolate between RGB(0,0,0), RGB(255,255,255)
            for (k = 3 * m_firstCMapIndex; k < 3 * m_lastCMapIndex; k += 3) {
                // Values up to 255 wrap to negative bytes here, but IndexColorModel reads the
                // table as unsigned bytes, so 255 stays white.
                colorTable[k + 0] = (byte) Math.round(R);
                colorTable[k + 1] = (byte) Math.round(R);
                colorTable[k + 2] = (byte) Math.round(R);
                R += dR;
            }

            // set trailing 255s
            for (k = 3 * m_lastCMapIndex; k < 3 * numColors; k += 3) {
                // Everything from the last ramp index to the end is white, so values above the
                // window saturate.
                colorTable[k + 0] = (byte) 255;
                colorTable[k + 1] = (byte) 255;
                colorTable[k + 2] = (byte) 255;
            }
        } else if (m_colorMapType == CMAP_COLOR) {
            // Splits contrast into quarters: blue to green over the first, green to yellow over
            // the second, yellow to red over the remaining half, and red above; with brightness 1
            // and contrast 254, q1 = 64, q2 = 127 and q4 = 255.
            int qlength = m_contrast / 4;

            q0 = m_brightness;
            q1 = m_brightness + qlength;
            // Each boundary is capped at the last entry so the loops below never write past the
            // table.
            if (q1 >= CMapSize) {
                q1 = CMapSize - 1;
            }
            q2 = m_brightness + 2 * qlength;
            if (q2 >= CMapSize) {
                q2 = CMapSize - 1;
            }
            q4 = m_brightness + m_contrast;
            if (q4 >= CMapSize) {
                q4 = CMapSize - 1;
            }

            float R = 0;
            float G = 0;
            float blue = 0;
            float dR = 0, dG = 0, dB = 0;
            int k;

            // below brightness: black
            for (k = 0; k < 3 * q0; k += 3) {
                // R, G, blue and their steps are all zero here, so entries below brightness stay
                // black.
                colorTable[k + 0] = (byte) R;
                colorTable[k + 1] = (byte) G;
                colorTable[k + 2] = (byte) blue;
                R += dR;
                G += dG;
                blue += dB;
            }

            R = 0;
            G = 0;
            blue = 255.0f;

            dR = 0;
            // When contrast is below 4, qlength is 0, q1 equals q0 and this float division gives
            // infinity, but the loop below then runs zero times.
            dG = 255.0f / (float) (q1 - q0);
            dB = -dG;
            for (k = (3 * q0); k < (3 * q1); k += 3) {
                colorTable[k + 0] = (byte) R;
                colorTable[k + 1] = (byte) G;
                colorTable[k + 2] = (byte) blue;
                R += dR;
                G += dG;
                blue += dB;
            }

            R = 0;
            G = 255.0f;
            blue = 0;
            dR = 255.0f / (float) (q2 - q1);
            dG = 0;
            dB = 0;
            for (k = (3 * q1); k < (3 * q2); k += 3) {
                colorTable[k + 0] = (byte) R;
                colorTable[k + 1] = (byte) G;
                colorTable[k + 2] = (byte) blue;
                R += dR;
                G += dG;
                blue += dB;
            }

            R = 255.0f;
            G = 255.0f;
            blue = 0;
            dR = 0;
            dG = -255.0f / (float) (q4 - q2);
            dB = 0;
            for (k = (3 * q2); k < (3 * q4); k += 3) {
                colorTable[k + 0] = (byte) R;
                colorTable[k + 1] = (byte) G;
                colorTable[k + 2] = (byte) blue;
                R += dR;
                G += dG;
                blue += dB;
            }

            // Entries from q4 to the end are pure red.
            for (k = (3 * q4); k < (3 * CMapSize); k += 3) {
                colorTable[k + 0] = (byte) 255;
                colorTable[k + 1] = (byte) 0;
                colorTable[k + 2] = (byte) 0;
            }
        } else if (m_colorMapType == CMAP_COLOR_INVERSE) {
            // Uses the reversed hue order: black to red below brightness, red to yellow over two
            // quarters, yellow to green over one, green to blue up to q4, and blue above.
            int qlength = m_contrast / 4;

            q0 = m_brightness;
            q1 = m_brightness + 2 * qlength;
            if (q1 >= CMapSize) {
                q1 = CMapSize - 1;
            }
            q2 = m_brightness + 3 * qlength;
            if (q2 >= CMapSize) {
                q2 = CMapSize - 1;
            }
            q4 = m_brightness + m_contrast;
            if (q4 >= CMapSize) {
                q4 = CMapSize - 1;
            }

            float R = 0;
            float G = 0;
            float blue = 0;
            float dR = 0, dG = 0, dB = 0;
            int k;

            // first quarter: from black to red
            dR = (q0 > 0) ? 255.0f / (float) q0 : 0.0f;
            // With brightness 1 this ramp covers only entry 0, which stays black; the q0 > 0 guard
            // avoids dividing by zero when brightness is 0.
            dG = 0;
            dB = 0;
            for (k = 0; k < 3 * q0; k += 3) {
                colorTable[k + 0] = (byte) R;
                colorTable[k + 1] = (byte) G;
                colorTable[k + 2] = (byte) blue;
                R += dR;
                G += dG;
                blue += dB;
            }

            // second quarter: from red to yellow
            R = 255.0f;
            G = 0;
            blue = 0;
            dR = 0;
            dG = 255.0f / (float) (q1 - q0);
            dB = 0;
            for (k = (3 * q0); k < (3 * q1); k += 3) {
                colorTable[k + 0] = (byte) R;
                colorTable[k + 1] = (byte) G;
                colorTable[k + 2] = (byte) blue;
                R += dR;
                G += dG;
                blue += dB;
            }

            // third quarter: from yellow to green
            R = 255.0f;
            G = 255.0f;
            blue = 0;
            dR = -255.0f / (float) (q2 - q1);
            dG = 0;
            dB = 0;
            for (k = (3 * q1); k < (3 * q2); k += 3) {
                colorTable[k + 0] = (byte) R;
                colorTable[k + 1] = (byte) G;
                colorTable[k + 2] = (byte) blue;
                R += dR;
                G += dG;
                blue += dB;
            }

            // fourth quarter: from green to blue
            R = 0;
            G = 255.0f;
            blue = 0;
            dR = 0;
            dG = -255.0f / (float) (q4 - q2);
            dB = -dG;
            for (k = (3 * q2); k < (3 * q4); k += 3) {
                colorTable[k + 0] = (byte) R;
                colorTable[k + 1] = (byte) G;
                colorTable[k + 2] = (byte) blue;
                R += dR;
                G += dG;
                blue += dB;
            }

            // Entries from q4 to the end are pure blue.
            for (k = (3 * q4); k < (3 * CMapSize); k += 3) {
                colorTable[k + 0] = 0;
                colorTable[k + 1] = 0;
                colorTable[k + 2] = (byte) 255;
            }
        }

        // nbits = smallest number such that (colors < 2^nbits)
        int n = CMapSize - 1;
        int nbits = 0;

        while (n > 0) {
            n >>>= 1;
            ++nbits;
        }

        // Three bytes per entry (R, G, B) and no alpha, which matches the table layout filled
        // above.
        cmap = new IndexColorModel(nbits, CMapSize,
            colorTable, 0, false);
    }

    /**
     * Takes a whole series array and shows the slice at m_currentlyDisplayedImageNumber, so
     * m_imageWidth, m_imageHeight and that number must already be set; the forced window is not
     * used here.
     */
    public void setProcessedImageData(int[] data) {
        int dataSize = m_imageWidth * m_imageHeight;

        // Buffers are reused when their size matches, so a new slice of the same size allocates
        // nothing.
        if (m_rawData == null || m_rawData.length != dataSize) {
            m_rawData = new int[dataSize];
        }

        if (m_scaledData == null || m_scaledData.length != dataSize) {
            m_scaledData = new int[dataSize];
        }

        System.arraycopy(data, (dataSize * m_currentlyDisplayedImageNumber), m_rawData, 0, dataSize);

        // The maximum starts at 0, so a slice whose nonzero values are all negative keeps a
        // maximum of 0.
        m_rawDataMinVal = Integer.MAX_VALUE;
        m_rawDataMaxVal = 0;

        for (int k = 0; k < dataSize; ++k) {
            if (m_rawData[k] != 0) {
                if (m_rawData[k] > m_rawDataMaxVal) {
                    // raw data value is the new max
                    m_rawDataMaxVal = m_rawData[k];
                }
                if (m_rawData[k] < m_rawDataMinVal) {
                    // raw data value is the new min
                    m_rawDataMinVal = m_rawData[k];
                }
            }
        }

        m_displayedMinVal = m_rawDataMinVal;
        m_displayedMaxVal = m_rawDataMaxVal;

        // With min 100 and max 1120 the scale is 0.25, so a pixel of 610 becomes index (int)(0.25
        // * 510) = 127; a flat or all-zero slice gets scale 0 and maps to index 0.
        if ((m_rawDataMaxVal - m_rawDataMinVal) > 0) {
            m_raw2displayScale = (float) (CMapSize - 1) / (float) (m_rawDataMaxVal
                - m_rawDataMinVal);
        } else {
            m_raw2displayScale = 0.0f;
        }

        for (int k = 0; k < dataSize; ++k) {
            // Zero pixels stay at index 0, black in every colormap, whatever the window.
            if (m_rawData[k] == 0) {
                m_scaledData[k] = 0;
            } else {
                m_scaledData[k] = (int) (m_raw2displayScale * (float) (m_rawData[k] - m_rawDataMinVal));
            }
        }

        // The Swing size hints follow the zoomed image so layouts give the panel exactly the image
        // size.
        setSize((int) (m_zoom * m_imageWidth), (int) (m_zoom * m_imageHeight));
        setPreferredSize(new Dimension((int) (m_zoom * m_imageWidth),
            (int) (m_zoom * m_imageHeight)));
        setMinimumSize(new Dimension((int) (m_zoom * m_imageWidth),
            (int) (m_zoom * m_imageHeight)));
        setMaximumSize(new Dimension((int) (m_zoom * m_imageWidth),
            (int) (m_zoom * m_imageHeight)));
        // The image is rebuilt before its pixels are grabbed, so getPixelValue reads the new
        // slice.
        drawImage(false);
        calculateImagePixels();
    }

    public void setNumberOfImages(int numberOfImages) {
        m_numberOfImages = numberOfImages;
    }

    public int getNumberOfImages() {
        return m_numberOfImages;
    }

    /**
     * Both fields then refer to the same array, so writes through m_rawData change the series data
     * as well.
     */
    public void setImageSeriesPixelData(int[] data) {
        m_imagePixelData = data;
        m_rawData = m_imagePixelData;
    }

    /**
     * Stores one slice into a buffer that holds the whole series, at offset slice * width *
     * height; the window is found from the passed slice alone, or taken from the forced range.
     */
    public void setImageOfSeries(int[] data, int width, int height,
        int slice, int series_size) {

        m_currentlyDisplayedImageNumber = slice;
        m_currentlyDisplayedDTIOverlayImageNumber = slice;
        m_currentlyDisplayedfMRIOverlayImageNumber = slice;
        
        int totalDataSize = width * height * series_size;
        int dataSize = width * height;
        m_numberOfImages = series_size;
        m_imageWidth = width;
        m_imageHeight = height;

        // check that raw data array is allocated
        if (m_rawData == null || m_rawData.length != totalDataSize) {
            m_rawData = new int[totalDataSize];
        }

        // check that pixel array is allocated
        if (m_scaledData == null || m_scaledData.length != totalDataSize) {
            m_scaledData = new int[totalDataSize];
        }

        if (m_imagePixelData == null || m_imagePixelData.length != totalDataSize) {
            m_imagePixelData = new int[totalDataSize];
        }

        System.arraycopy(data, 0, m_rawData, dataSize * slice, dataSize);
        if (m_forceRawMinMaxPixelValue == false) {
        // initialize min/max variables
        m_rawDataMinVal = Integer.MAX_VALUE;
        m_rawDataMaxVal = 0;
        for (int k = 0; k < dataSize; ++k) {
            if (data[k] != 0) {
                if (data[k] > m_rawDataMaxVal) {
                    // raw data value is the new max
                    m_rawDataMaxVal = data[k];
                }
                if (data[k] < m_rawDataMinVal) {
                    // raw data value is the new min
                    m_rawDataMinVal = data[k];
                }
            }
        }
        } else {
            m_rawDataMinVal = m_forceRawDataMinVal;
            m_rawDataMaxVal = m_forceRawDataMaxVal;
        }
        if ((m_rawDataMaxVal - m_rawDataMinVal) > 0) {
            m_raw2displayScale = (float) (CMapSize - 1) / (float) (m_rawDataMaxVal
                - m_rawDataMinVal);
        } else {
            m_raw2displayScale = 0.0f;
        }

        // The scaled values of this slice go to the first width*height entries of m_scaledData,
        // the part drawImage reads.
        for (int k = 0; k < dataSize; ++k) {
            if (data[k] == 0) {
                m_scaledData[k] = 0;
            } else {
                m_scaledData[k] = (int) (m_raw2displayScale * (float) (data[k] - m_rawDataMinVal));
            }
        }

        setSize((int) (m_zoom * m_imageWidth), (int) (m_zoom * m_imageHeight));
        setPreferredSize(new Dimension((int) (m_zoom * m_imageWidth),
            (int) (m_zoom * m_imageHeight)));
        setMinimumSize(new Dimension((int) (m_zoom * m_imageWidth),
            (int) (m_zoom * m_imageHeight)));
        setMaximumSize(new Dimension((int) (m_zoom * m_imageWidth),
            (int) (m_zoom * m_imageHeight)));
        // No redraw happens here; m_image is rebuilt from m_scaledData by the next drawImage or
        // update call.
        calculateImagePixels();
        setGeometricSliceAttributes();
        notifyChangeListeners();
        definePagerLocation();
        // Paging and the stack menu are switched on for every series loaded this way.
        enableImagePaging(true);
    }

    /**
     * Shows slice number slice of a series array; when the stack size is still unknown it is taken
     * from the data length, e.g. 5 * 256 * 256 values of a 256 by 256 image give 5 slices.
     */
    public void setImage(int[] data, int width, int height, int slice) {

        m_currentlyDisplayedImageNumber = slice;
        m_currentlyDisplayedDTIOverlayImageNumber = slice;
        m_currentlyDisplayedfMRIOverlayImageNumber = slice;
        
        int dataSize = (width * height);

        if (dataSize != 0 && m_numberOfImages == 0) {
            m_numberOfImages = data.length / dataSize;
        }

        if ((m_rawData == null) || (m_rawData.length != dataSize)) {
            m_rawData = new int[dataSize];
        }

        if ((m_scaledData == null) || (m_scaledData.length != dataSize)) {
            m_scaledData = new int[dataSize];
        }

        m_imageWidth = width;
        m_imageHeight = height;

        // The slice is copied out of the series, so changes to m_rawData after this do not touch
        // data.
        System.arraycopy(data, dataSize * slice, m_rawData, 0, dataSize);
        // With the forced flag set, the window comes from m_forceRawDataMinVal and
        // m_forceRawDataMaxVal instead of a scan of the slice.
        if (m_forceRawMinMaxPixelValue == false) {
        m_rawDataMinVal = Integer.MAX_VALUE;
        m_rawDataMaxVal = 0;
        for (int k = 0; k < dataSize; ++k) {
            if (m_rawData[k] != 0) {
                if (m_rawData[k] > m_rawDataMaxVal) {
                    // raw data value is the new max
                    m_rawDataMaxVal = m_rawData[k];
                }
                if (m_rawData[k] < m_rawDataMinVal) {
                    // raw data value is the new min
                    m_rawDataMinVal = m_rawData[k];
                }
            }
        }
        } else {
            m_rawDataMinVal = m_forceRawDataMinVal;
            m_rawDataMaxVal = m_forceRawDataMaxVal;
        }
        if ((m_rawDataMaxVal - m_rawDataMinVal) > 0) {
            m_raw2displayScale = (float) (CMapSize - 1) / (float) (m_rawDataMaxVal
                - m_rawDataMinVal);
        } else {
            m_raw2displayScale = 0.0f;
        }

        for (int k = 0; k < dataSize; ++k) {
            if (m_rawData[k] == 0) {
                m_scaledData[k] = 0;
            } else {
                m_scaledData[k] = (int) (m_raw2displayScale * (float) (m_rawData[k] - m_rawDataMinVal));
            }
        }

        setSize((int) (m_zoom * m_imageWidth),
            (int) (m_zoom * m_imageHeight));
        setPreferredSize(new Dimension((int) (m_zoom * m_imageWidth),
            (int) (m_zoom * m_imageHeight)));
        setMinimumSize(new Dimension((int) (m_zoom * m_imageWidth),
            (int) (m_zoom * m_imageHeight)));
        setMaximumSize(new Dimension((int) (m_zoom * m_imageWidth),
            (int) (m_zoom * m_imageHeight)));

        // No drawImage call is made here; the caller redraws, as mouseClicked does after
        // displayDicomImage.
        calculateImagePixels();
        setGeometricSliceAttributes();
        notifyChangeListeners();
        definePagerLocation();

    } // setImage(int[], int, int, int)

    /**
     * Like the four-argument setImage, but it also stores the file and vendor data, computes voxel
     * volume and always scans the slice for its window, whatever m_forceRawMinMaxPixelValue says.
     */
    public void setImage(int[] data, int width, int height, int slice,
        FileInfo finfo, LinkedHashMap fSiemensInfo) {
        m_fileInfo = finfo;
        m_siemensSpecificData = fSiemensInfo;
        m_currentlyDisplayedImageNumber = slice;

        // calculate voxel volume
        if ((finfo.getPixelWidth() == null) || (finfo.getPixelHeight() == null)
            || (finfo.getSliceThickness() == null)
            || (finfo.getPixelWidth().compareTo("N.A.") == 0)
            || (finfo.getPixelHeight().compareTo("N.A.") == 0)
            || (finfo.getSliceThickness().compareTo("N.A.") == 0)) {
            // Any missing or N.A. spacing value leaves the voxel volume at 0 rather than failing
            // to parse.
            m_volumePerPixel = 0;
        } else {
            // For 0.5 by 0.5 pixels and a 3.0 slice thickness this gives 0.75; a spacing that is
            // neither N.A. nor a number makes new Double throw NumberFormatException.
            m_volumePerPixel = new Double(finfo.getPixelWidth().trim()).doubleValue()
                * new Double(finfo.getPixelHeight().trim()).doubleValue()
                * new Double(finfo.getSliceThickness().trim()).doubleValue();
        }

        int dataSize = (width * height);

        if ((m_rawData == null) || (m_rawData.length != dataSize)) {
            m_rawData = new int[dataSize];
        }

        if ((m_scaledData == null) || (m_scaledData.length != dataSize)) {
            m_scaledData = new int[dataSize];
        }

        m_imageWidth = width;
        m_imageHeight = height;

        System.arraycopy(data, dataSize * slice, m_rawData, 0, dataSize);
        // initialize min/max variables
        m_rawDataMinVal = Integer.MAX_VALUE;
        m_rawDataMaxVal = 0;

        for (int k = 0; k < dataSize; ++k) {
            if (m_rawData[k] != 0) {
                if (m_rawData[k] > m_rawDataMaxVal) {
                    // raw data value is the new max
                    m_rawDataMaxVal = m_rawData[k];
                }
                if (m_rawData[k] < m_rawDataMinVal) {
                    // raw data value is the new min
                    m_rawDataMinVal = m_rawData[k];
                }
            }
        }

        // Resets the scale labels to the full raw range; setColormap narrows them again to the
        // window.
        m_displayedMinVal = m_rawDataMinVal;
        m_displayedMaxVal = m_rawDataMaxVal;

        if ((m_rawDataMaxVal - m_rawDataMinVal) > 0) {
            m_raw2displayScale = (float) (CMapSize - 1) / (float) (m_rawDataMaxVal
                - m_rawDataMinVal);
        } else {
            m_raw2displayScale = 0.0f;
        }

        for (int k = 0; k < dataSize; ++k) {
            if (m_rawData[k] == 0) {
                m_scaledData[k] = 0;
            } else {
                m_scaledData[k] = (int) (m_raw2displayScale * (float) (m_rawData[k] - m_rawDataMinVal));
            }
        }

        setSize((int) (m_zoom * m_imageWidth),
            (int) (m_zoom * m_imageHeight));
        setPreferredSize(new Dimension((int) (m_zoom * m_imageWidth),
            (int) (m_zoom * m_imageHeight)));
        setMinimumSize(new Dimension((int) (m_zoom * m_imageWidth),
            (int) (m_zoom * m_imageHeight)));
        setMaximumSize(new Dimension((int) (m_zoom * m_imageWidth),
            (int) (m_zoom * m_imageHeight)));

        // Order matters here: pixels are grabbed from the current image, the pager is placed for
        // the zoomed width, and the geometry is read from the file info just stored before
        // listeners hear of the change.
        calculateImagePixels();
        definePagerLocation();
        setGeometricSliceAttributes();
        notifyChangeListeners();

    }

    /**
     * The two int offsets are accepted but not stored.
     */
    public void setComputedGeometricSliceAttributes(Point3D dirVecX, Point3D dirVecY, Point3D offset, int xOffset, int yOffset, double fovx, double fovy) {
        m_dirVecX = dirVecX;
        m_dirVecY = dirVecY;
        m_topLeftPoint = offset;
        m_FOVX = fovx;
        m_FOVY = fovy;
    }

    /**
     * Reads the orientation and position of the slice from m_fileInfo; nothing changes when the
     * orientation is missing, empty or N.A.
     */
    private void setGeometricSliceAttributes() {
        if (m_fileInfo != null) {
            String str = m_fileInfo.getImageOrientationPatient();
            if ((str == null) || (str.compareTo("N.A.") == 0) || (str.compareTo("") == 0)) {
            } else {
                m_dirVecX = new Point3D();
                m_dirVecY = new Point3D();
                // The six backslash-separated orientation values are read from the end: the last
                // three go to m_dirVecY and the first three to m_dirVecX, so "1\0\0\0\1\0" gives X
                // = (1,0,0) and Y = (0,1,0).
                int seperatorPos = str.lastIndexOf('\\');
                String subStr = str.substring(seperatorPos + 1, str.length());
                m_dirVecY.m_x3 = new Double(subStr).doubleValue();
                str = str.substring(0, seperatorPos);
                seperatorPos = str.lastIndexOf('\\');
                subStr = str.substring(seperatorPos + 1, str.length());
                m_dirVecY.m_x2 = new Double(subStr).doubleValue();
                str = str.substring(0, seperatorPos);
                seperatorPos = str.lastIndexOf('\\');
                subStr = str.substring(seperatorPos + 1, str.length());
                m_dirVecY.m_x1 = new Double(subStr).doubleValue();
                str = str.substring(0, seperatorPos);

                seperatorPos = str.lastIndexOf('\\');
                subStr = str.substring(seperatorPos + 1, str.length());
                m_dirVecX.m_x3 = new Double(subStr).doubleValue();
                str = str.substring(0, seperatorPos);
                seperatorPos = str.lastIndexOf('\\');
                subStr = str.substring(seperatorPos + 1, str.length());
                m_dirVecX.m_x2 = new Double(subStr).doubleValue();
                str = str.substring(0, seperatorPos);
                m_dirVecX.m_x1 = new Double(str).doubleValue();

                m_topLeftPoint = new Point3D(m_fileInfo.getImagePositionPatientX(), m_fileInfo.getImagePositionPatientY(), m_fileInfo.getImagePositionPatientZ());
                // Field of view is pixel spacing times matrix size, e.g. 0.5 times 512 gives 256
                // in the spacing unit.
                if (m_fileInfo.getPixelWidth().compareTo("N.A.") != 0 && m_fileInfo.getPixelHeight().compareTo("N.A.") != 0 && m_fileInfo.getImageWidth() != 0 && m_fileInfo.getImageHeight() != 0) {
                    m_FOVX = (new Double(m_fileInfo.getPixelWidth())).doubleValue() * (new Double(m_fileInfo.getImageWidth())).doubleValue();
                    m_FOVY = (new Double(m_fileInfo.getPixelHeight())).doubleValue() * (new Double(m_fileInfo.getImageHeight())).doubleValue();
                }
                // Placeholder spacing is replaced only after the field of view has been computed,
                // and only when both width and height are N.A.
                if (m_fileInfo.getPixelWidth().compareTo("N.A.") == 0 && m_fileInfo.getPixelHeight().compareTo("N.A.") == 0) {
                    m_fileInfo.setPixelWidth("0.0");
                    m_fileInfo.setPixelHeight("0.0");
                }

                // set top left point anew if FOV has changed compared to initial image size
                if (m_fileInfo.getInitialImageHeight() != m_fileInfo.getImageHeight() || m_fileInfo.getInitialImageWidth() != m_fileInfo.getImageWidth()) {
                    int X = (m_fileInfo.getImageWidth() - m_fileInfo.getInitialImageWidth()) / 2;
                    int Y = (m_fileInfo.getImageHeight() - m_fileInfo.getInitialImageHeight()) / 2;
                    double factorX = -(X / (new Double(m_fileInfo.getInitialImageWidth())).doubleValue()) * (new Double(m_fileInfo.getPixelWidth())).doubleValue() * m_fileInfo.getInitialImageWidth();
                    double factorY = -(Y / (new Double(m_fileInfo.getInitialImageHeight())).doubleValue()) * (new Double(m_fileInfo.getPixelHeight())).doubleValue() * m_fileInfo.getInitialImageHeight();

                    Point3D hori = new Point3D(m_dirVecX);
                    hori.scalarMultiply(factorX);
                    Point3D verti = new Point3D(m_dirVecY);
                    verti.scalarMultiply(factorY);
                    m_topLeftPoint = m_topLeftPoint.translate(hori);
                    m_topLeftPoint = m_topLeftPoint.translate(verti);
                }
            }
        }
    }

    /**
     * Loads a series without showing it: the start slice is the middle one (index 10 of 20
     * images), the size comes from the first file info, and file info and pixel scale come from
     * the middle one; displayDicomImage shows a slice.
     */
    public void setDicomImages(DicomImageSeriesData imageSeriesData) {
        m_dicomImageSeriesData = imageSeriesData;
        m_numberOfImages = m_dicomImageSeriesData.getNumberOfImages();
        m_imagePixelData = imageSeriesData.getSeriesPixelData();
        m_currentlyDisplayedImageNumber = (m_numberOfImages / 2);
        m_currentlyDisplayedDTIOverlayImageNumber = (m_numberOfImages / 2);
        m_currentlyDisplayedfMRIOverlayImageNumber = (m_numberOfImages / 2);
        m_imageHeight = imageSeriesData.getFileInfo(0).getImageHeight();
        m_imageWidth = imageSeriesData.getFileInfo(0).getImageWidth();
        m_fileInfo = imageSeriesData.getFileInfo(m_numberOfImages / 2);

        // pixel scaling factor of the series
        m_nordicScaleFactor = m_fileInfo.getNordicPixelScaling();
        determineMinMaxValue();
    }

    public DicomImageSeriesData getImageSeriesData() {

        return m_dicomImageSeriesData;
    }

    /**
     * Reloads from the series object stored by setDicomImages(DicomImageSeriesData), which has to
     * have run before.
     */
    public void setDicomImages() {
        m_imagePixelData = m_dicomImageSeriesData.getSeriesPixelData();
        m_numberOfImages = m_dicomImageSeriesData.getNumberOfImages();
        m_currentlyDisplayedImageNumber = (m_numberOfImages / 2);
        m_currentlyDisplayedDTIOverlayImageNumber = (m_numberOfImages / 2);
        m_currentlyDisplayedfMRIOverlayImageNumber = (m_numberOfImages / 2);
        determineMinMaxValue();
    }

    /**
     * Copies only when the lengths match and otherwise changes nothing; this method and
     * paintComponent lock the same monitor.
     */
    public synchronized void redefineImageData(int[] data) {
        if (m_imagePixelData.length == data.length) {
            System.arraycopy(data, 0, m_imagePixelData, 0, data.length);
            determineMinMaxValue();
        }
    }

    /**
     * Unlike the per-slice scan, zeros count here, and the results are multiplied by the pixel
     * scale, so values 0..4095 with factor 0.5 give 0 and 2047.5.
     */
    public void determineMinMaxValue() {
        m_imagePixelDataMinVal = Integer.MAX_VALUE;
        m_imagePixelDataMaxVal = -Integer.MAX_VALUE;

        for (int i = 0; i < m_imagePixelData.length; ++i) {
            if (m_imagePixelData[i] < m_imagePixelDataMinVal) {
                m_imagePixelDataMinVal = m_imagePixelData[i];
            }
            if (m_imagePixelData[i] > m_imagePixelDataMaxVal) {
                m_imagePixelDataMaxVal = m_imagePixelData[i];
            }
        }
        m_imagePixelDataMinVal *= m_nordicScaleFactor;
        m_imagePixelDataMaxVal *= m_nordicScaleFactor;

    }
    
    /**
     * Parses the slice location directly, so N.A. or an empty value makes new Double throw instead
     * of giving 0 as displayDicomImage does.
     */
    public double getSlicePosition(int imageNumber) {
        FileInfo finfo = m_dicomImageSeriesData.getFileInfo(imageNumber);
        double slicePosition = new Double(finfo.getSliceLocation()).doubleValue();
        return slicePosition;
    }

    public void writeDicomImage(int imageNumberToWrite, int[] newPixelData, String path, String fileName) {
        DicomImageData dicomData = m_dicomImageSeriesData.getDicomImageDataObject(imageNumberToWrite);
        // Joins directory and file name with the platform's file separator.
        String pathAndName = path + System.getProperty("file.separator") + fileName;
        dicomData.saveDicomImageWithNewPixelData(newPixelData, pathAndName);
    }

    /**
     * Returns false without changes when no series pixel data is set or the number is negative;
     * otherwise it shows that slice with its own file info and returns true.
     */
    public boolean displayDicomImage(int displayImageNumber) {
        if (m_imagePixelData != null && displayImageNumber > -1) {
            FileInfo finfo = m_dicomImageSeriesData.getFileInfo(displayImageNumber);
            LinkedHashMap fSiemensInfo = m_dicomImageSeriesData.getFileSiemensInfo(displayImageNumber);

            if ((finfo.getSliceLocation() == null) || (finfo.getSliceLocation().compareTo("N.A.") == 0) || (finfo.getSliceLocation().compareTo("") == 0)) {
                m_slicePosition = 0;
            } else {
                m_slicePosition = new Double(finfo.getSliceLocation()).doubleValue();
            }
            m_currentlyDisplayedImageNumber = displayImageNumber;
            m_currentlyDisplayedDTIOverlayImageNumber = displayImageNumber;
            m_currentlyDisplayedfMRIOverlayImageNumber = displayImageNumber;
            setImage(m_imagePixelData, finfo.getImageWidth(), finfo.getImageHeight(), m_currentlyDisplayedImageNumber, finfo, fSiemensInfo);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Component.createImage returns null while the panel is not displayable, so this has to run on
     * a shown panel.
     */
    public Image getImageInstance() {
        int w = (int) (m_imageWidth * m_zoom);
        int h = (int) (m_imageHeight * m_zoom);
        Image imageCopy = createImage(w, h);

        Graphics2D g = (Graphics2D) imageCopy.getGraphics();

        // The copy includes the scale bar when it is visible, so grabbed pixels contain it as
        // well.
        g.drawImage(m_image, m_imageLeft, m_imageTop, this);
        if (drawScale) {
            drawScale(g);
        }
        g.dispose();

        return imageCopy;
    }

    /**
     * Returns IO_OK, IO_INTERRUPTED when the pixel grab is interrupted, or IO_ERROR when the grab
     * aborts or the TIFF writer returns nonzero.
     */
    public int writeAsTiff(String fileName) {
        int w = (int) (m_imageWidth * m_zoom);
        int h = (int) (m_imageHeight * m_zoom);

        // copy image
        Image imageCopy = getImageInstance();
        // PixelGrabber fills packed ARGB values row by row with scansize w, which is the layout
        // passed to the TIFF writer.
        int[] pixels = new int[w * h];
        PixelGrabber pg = new PixelGrabber(imageCopy, 0, 0, w, h,
            pixels, 0, w);

        try {
            pg.grabPixels();
        } catch (InterruptedException e) {
            return IO_INTERRUPTED;
        }
        if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
            return IO_ERROR;
        }

        Tiff T = new Tiff();

        T.setImage(pixels, w, h);
        if (0 != T.writeFullRGB(fileName)) {
            return IO_ERROR;
        }

        return IO_OK;
    }

    public void scaleSetVisible(boolean vis) {
        drawScale = vis;
    }

    public void setScalePosition(int position) {
        scalePosition = position;
    }

    public int getScalePosition() {
        return scalePosition;
    }

    /**
     * TOPLEFT and BOTTOMLEFT have bit 1 clear, so they count as left.
     */
    public boolean scaleIsLeft() {
        return ((scalePosition & 2) == 0);
    }

    /**
     * TOPLEFT and TOPRIGHT have bit 0 clear, so they count as top.
     */
    public boolean scaleIsTop() {
        return ((scalePosition & 1) == 0);
    }

    /**
     * Places a bar one thirtieth of the zoomed width wide and a quarter of its height tall,
     * relative to the image; for 512 zoomed pixels a bottom-left bar sits at x 25, y 358, 17 wide
     * and 128 tall.
     */
    private void setScaleRectangle() {
        if (m_imageWidth == 0 || m_imageHeight == 0) {
            ;
        } else {
            switch (scalePosition) {
                case POSITION_TOPLEFT:
                    // upper left corner
                    m_scaleRectangle.setBounds((int) (m_imageWidth * m_zoom)
                        / 20, (int) (m_imageHeight * m_zoom) / 20, (int) (m_imageWidth * m_zoom) / 30,
                        (int) (m_imageHeight * m_zoom) / 4);
                    break;
                case POSITION_BOTTOMLEFT:
                    // lower left corner
                    m_scaleRectangle.setBounds((int) (m_imageWidth * m_zoom)
                        / 20, (int) (14 * m_imageHeight * m_zoom) / 20,
                        (int) (m_imageWidth * m_zoom) / 30,
                        (int) (m_imageHeight * m_zoom) / 4);
                    break;
                case POSITION_TOPRIGHT:
                    // upper right corner
                    m_scaleRectangle.setBounds((int) (18 * m_imageWidth
                        * m_zoom) / 20,
                        (int) (m_imageHeight * m_zoom) / 20,
                        (int) (m_imageWidth * m_zoom) / 30,
                        (int) (m_imageHeight * m_zoom) / 4);
                    break;
                case POSITION_BOTTOMRIGHT:
                    // lower right corner
                    m_scaleRectangle.setBounds((int) (18 * m_imageWidth
                        * m_zoom) / 20,
                        (int) (14 * m_imageHeight * m_zoom) / 20,
                        (int) (m_imageWidth * m_zoom) / 30,
                        (int) (m_imageHeight * m_zoom) / 4);
                    break;
            }
        }
    }

    /**
     * Builds two triangles inside a 40 by 40 square at the top-right corner of the zoomed image,
     * split along its diagonal from top-left to bottom-right; for a zoomed width of 512 the square
     * spans x 472 to 511.
     */
    protected void definePagerLocation() {

        m_showNextImage = new Polygon();
        m_showPreviousImage = new Polygon();

        int x1 = (int) (m_imageWidth * m_zoom) - 40, y1 = 0;
        int x2 = (int) (m_imageWidth * m_zoom) - 1, y2 = 0;
        int x3 = (int) (m_imageWidth * m_zoom) - 1, y3 = 40;
        int x4 = (int) (m_imageWidth * m_zoom) - 40, y4 = 40;
        m_showNextImage.addPoint(x1, y1);
        m_showNextImage.addPoint(x2, y2);
        m_showNextImage.addPoint(x3, y3);
        // The previous-image triangle shares the diagonal with the next-image one and covers the
        // lower-left half of the square.
        m_showPreviousImage.addPoint(x1, y1);
        m_showPreviousImage.addPoint(x3, y3);
        m_showPreviousImage.addPoint(x4, y4);
    }

    /**
     * Order matters: the pager moves first, then the image is rebuilt at the new size, then its
     * pixels are grabbed again for getPixelValue, and the cross lines take the zoom last.
     */
    public void setZoom(float zoom) {
        m_zoom = zoom;
        definePagerLocation();
        drawImage(false);
        calculateImagePixels();

        if (m_imageCrossLines != null) {
            m_imageCrossLines.setZoom(zoom);
        }
    }

    public void setZoomWithoutNotification(float zoom) {
        m_zoom = zoom;
        definePagerLocation();
        drawImage(false);
        calculateImagePixels();
        if (m_imageCrossLines != null) {
            m_imageCrossLines.setZoom(zoom);
        }
    }

    /**
     * Can also rebuild the colormap, but leaves the cross-line zoom unchanged.
     */
    public void setZoom(float zoom, boolean updateCm) {
        m_zoom = zoom;
        definePagerLocation();
        drawImage(updateCm);
        calculateImagePixels();
    }

    /**
     * Only the pager moves; the image keeps its old scale until the next drawImage.
     */
    public void setZoomNoDraw(float zoom) {
        m_zoom = zoom;
        definePagerLocation();
    }

    public float getZoom() {
        return m_zoom;
    }

    public int getImageWidth() {
        return m_imageWidth;
    }

    public int getImageHeight() {
        return m_imageHeight;
    }

    /**
     * Computed from image size and zoom on each call, so the values passed to setPreferredSize
     * elsewhere do not change what this returns.
     */
    @Override
    public Dimension getPreferredSize() {
        int w = (int) (m_imageWidth * m_zoom);
        int h = (int) (m_imageHeight * m_zoom);

        return new Dimension(w, h);
    }

    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    /**
     * Builds the colormap lazily or on request, rebuilds the zoomed image only when redrawing is
     * enabled and width, height and zoom are nonzero, then paints straight onto the panel's
     * current Graphics.
     */
    public void drawImage(boolean updateCMap) {
        if (cmap == null || updateCMap) {
            setColormap();
        }

        if (m_redrawImage == true
            && m_imageWidth > 0 && m_imageHeight > 0 && m_zoom != 0.0f) {
            // MemoryImageSource reads width*height indices from m_scaledData starting at 0 with
            // scan width m_imageWidth, turned into colors by cmap.
            Image ima = createImage(new MemoryImageSource(m_imageWidth,
                m_imageHeight,
                cmap, m_scaledData, 0,
                m_imageWidth));

            ima = ima.getScaledInstance((int) (m_zoom * (float) m_imageWidth), (int) (m_zoom * (float) m_imageHeight),
                zoomQuality);

            m_image = toBufferedImage(ima);
            // Cleared so the next getPixelValue grabs pixels of the new image.
            m_imagePixels = null;
            this.setSize((int) (m_zoom * (float) m_imageWidth), (int) (m_zoom * (float) m_imageHeight));
        }

        // getGraphics returns null while the panel is not displayable; paintComponent then returns
        // at once.
        Graphics g = this.getGraphics();
        paintComponent(g);
        if (g != null) {
            g.dispose();
        }
    }

    /**
     * Returns a BufferedImage as is; any other image is fully loaded through ImageIcon and drawn
     * into a screen-compatible BufferedImage, or a plain RGB or ARGB one when there is no screen.
     */
    public static BufferedImage toBufferedImage(Image image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }

        // This code ensures that all the pixels in the image are loaded
        image = new ImageIcon(image).getImage();

        // Determine if the image has transparent pixels
        boolean hasAlpha = hasAlpha(image);

        // Create a buffered image with a format that's compatible with the screen
        BufferedImage bimage = null;
        // getDefaultScreenDevice throws HeadlessException without a display, and the catch below
        // then leaves bimage null for the fallback.
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

        try {
            // Determine the type of transparency of the new buffered image
            int transparency = Transparency.OPAQUE;

            if (hasAlpha) {
                transparency = Transparency.BITMASK;
            }

            // Create the buffered image
            GraphicsDevice gs = ge.getDefaultScreenDevice();
            GraphicsConfiguration gc = gs.getDefaultConfiguration();

            bimage = gc.createCompatibleImage(image.getWidth(null), image.getHeight(null),
                transparency);

        } catch (HeadlessException e) {
            // The system does not have a screen
        }

        if (bimage == null) {
            // Create a buffered image using the default color model
            int type = BufferedImage.TYPE_INT_RGB;

            // ARGB is chosen only when the source reports alpha, so opaque slices keep a plain RGB
            // buffer.
            if (hasAlpha) {
                type = BufferedImage.TYPE_INT_ARGB;
            }

            bimage = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
        }

        // Copy image to buffered image
        Graphics g = bimage.createGraphics();

        // Paint the image onto the buffered image
        g.drawImage(image, m_imageTop, m_imageLeft, null);
        // Disposing releases the Graphics context; the pixels stay in bimage.
        g.dispose();

        return bimage;
    }

    /**
     * A BufferedImage reports its own color model; any other image has a single pixel grabbed so
     * PixelGrabber can report the source's color model.
     */
    public static boolean hasAlpha(Image image) {
        if (image instanceof BufferedImage) {
            BufferedImage bimage = (BufferedImage) image;
            return bimage.getColorModel().hasAlpha();
        }

        // Retrieve the image's color model
        PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);

        // An interrupt is swallowed here, and the color model is then read from whatever the grab
        // reached.
        try {
            pg.grabPixels();
        } catch (InterruptedException e) {
        }
        ColorModel cm = pg.getColorModel();

        return cm.hasAlpha();
    }

    /**
     * Changes the zoom quality and rebuilds with the current colormap.
     */
    public void update(int quality) {
        zoomQuality = quality;
        drawImage(false);
    }

    /**
     * The same flag gates the rebuild and the colormap refresh, so update(false) leaves the panel
     * unpainted until redrawing is enabled again.
     */
    public void update(boolean redrawImage) {
        m_redrawImage = redrawImage;
        drawImage(redrawImage);
    }

    /**
     * Turns redrawing back on and hands the panel's current Graphics to the inherited update,
     * which paints it.
     */
    public void update() {
        m_redrawImage = true;
        update(this.getGraphics());
    }

    public void setZoomQuality(int quality) {
        zoomQuality = quality;
    }

    public int getZoomQuality() {
        return zoomQuality;
    }

    /**
     * Fills the bar from bottom to top, one line per pixel row, with colors from the first to the
     * last ramp index, then labels its ends with the displayed raw window.
     */
    private void drawScale(Graphics2D g) {
        setScaleRectangle();

        // draw scale
        int rightEdge = m_imageLeft + m_scaleRectangle.x
            + m_scaleRectangle.width;
        int bottom = m_imageTop + m_scaleRectangle.y
            + m_scaleRectangle.height;
        // With ramp indices 1 to 255 and a 128-pixel bar, step is 255 / 128, so row 127 uses index
        // 1 + 253 = 254 and the bar never reads past the table.
        int mapSize = m_lastCMapIndex - m_firstCMapIndex + 1;
        int k;
        float step = (float) mapSize / (float) m_scaleRectangle.height;
        int y = bottom;
        for (int i = 0; i < m_scaleRectangle.height; i++) {
            k = (int) (i * step) + m_firstCMapIndex;
            g.setColor(new Color(cmap.getRed(k), cmap.getGreen(k),
                cmap.getBlue(k)));
            g.drawLine(m_imageLeft + (m_scaleRectangle.x), y,
                rightEdge, y);
            y--;
        }
        // draw min and max values corresponding to scale min and max
        g.setColor(Color.white);
        // On the left the label starts just right of the bar; on the right it ends just left of
        // it, measured with the width of the unscaled minimum.
        int textX = (scaleIsLeft() ? (int) (1.1 * (m_scaleRectangle.x
            + m_scaleRectangle.width) + m_imageLeft) : m_scaleRectangle.x
            - g.getFontMetrics().stringWidth(" " + m_displayedMinVal));
        NumberFormat format = new DecimalFormat("###.##");

        // Needs m_fileInfo; a file pixel scale of 1 prints whole numbers, any other scale prints
        // values times m_nordicScaleFactor with up to two decimals.
        if (this.m_fileInfo.getNordicPixelScaling() == 1) {
            g.drawString("" + (int) m_displayedMinVal, textX, bottom);
            if (!scaleIsLeft()) {
                textX = m_scaleRectangle.x
                    - g.getFontMetrics().stringWidth(" " + m_displayedMaxVal);
            }
            // After the loop y is the top row of the bar, so adding the ascent puts the maximum
            // label just inside the bar's top.
            g.drawString("" + (int) m_displayedMaxVal, textX, y
                + g.getFontMetrics().getAscent());
        } else {
            g.drawString("" + format.format((double) (m_displayedMinVal * m_nordicScaleFactor)), textX, bottom);
            if (!scaleIsLeft()) {
                textX = m_scaleRectangle.x
                    - g.getFontMetrics().stringWidth(" " + m_displayedMaxVal);
            }
            g.drawString("" + format.format((double) (m_displayedMaxVal * m_nordicScaleFactor)), textX, y
                + g.getFontMetrics().getAscent());
        }

    }

    /**
     * Draws nothing until an image exists and redrawing is enabled; the background is not cleared
     * first, and overlays follow in order: short title, pager, annotation, cross lines, then the
     * scale bar on top.
     */
    @Override
    synchronized public void paintComponent(Graphics g) {
        if (g == null || m_image == null) {
            return;
        }

        if (m_redrawImage == false) {
            return;
        }

        g.setPaintMode();
        try {
            g.drawImage(m_image, m_imageLeft, m_imageTop, this);
            // The short title goes at the bottom center only for titles longer than 8 characters
            // and only when the full annotation is off.
            if (m_title.length() > 8 && m_drawAnnotation == false) {

                Color saveColor = g.getColor();
                g.setColor(Color.green);
                g.drawString(m_title.substring(m_title.length() - 8, m_title.length() - 4), m_imageLeft + (int) (m_zoom * getImageWidth()) / 2, m_imageTop + (int) (m_zoom * getImageHeight()) - 10);

                g.setColor(saveColor);
            }
            if ((m_numberOfImages > 1) && m_enablePaging == true) {
                g.setColor(Color.green);
                // The drawn square and diagonal outline the two clickable triangles built in
                // definePagerLocation.
                g.drawRect((int) (m_zoom * getImageWidth()) - 40, 0, 39, 39);
                g.drawLine((int) (m_zoom * getImageWidth()) - 40, 0, (int) (m_zoom * getImageWidth()), 39);
                // Needs m_fileInfo with non-null series and instance numbers whenever paging is
                // shown.
                g.drawString("S. " + m_fileInfo.getSeriesNumber().trim() + " / I. " + m_fileInfo.getInstanceNumber().trim() + " of " + m_numberOfImages, 5, 20);
            }

            if (m_drawAnnotation == true) {
                Color saveColor = g.getColor();
                g.setColor(Color.green);
                Font f = g.getFont();
                // The annotation uses a 9-point font; font and color are restored afterwards so
                // later drawing is unaffected.
                Font newfont = new Font(f.getFamily(), f.getStyle(), 9);
                g.setFont(newfont);

                NumberFormat format = new DecimalFormat("##.##");
                String currentSlicePos = format.format(m_slicePosition);

                g.drawString(m_title, 5, 10);
                g.drawString("Slice pos. " + currentSlicePos, 5, 20);

                g.setColor(saveColor);
                g.setFont(f);
            }

            if (m_drawCrossLineMode == true) {
                m_imageCrossLines.paint(g);
            }

        } catch (OutOfMemoryError e) {
            System.out.println(e);
            System.out.println("brightness = " + m_brightness
                + ", contrast = " + m_contrast);
            return;
        }

        if (drawScale) {
            drawScale((Graphics2D) g);
        }
    }

    /**
     * Coordinates are in zoomed panel pixels; the grabbed ARGB value of an opaque pixel is
     * negative, adding 0x1000000 leaves its 24-bit RGB part, and dividing by 0x1000000 gives a
     * fraction in [0, 1).
     */
    public float getPixelValue(int x_coord, int y_coord) {
        float display_value = -1;
        if (m_imagePixels == null) {
            calculateImagePixels();
        }
        if (m_imagePixels != null && m_imagePixels.length != 0) {
            display_value = (float) (m_imagePixels[x_coord + (int) ((m_imageWidth * m_zoom) * y_coord)] + 0x1000000) / (float) 0x1000000;
            // The fraction is spread over the raw window: black (0xFF000000) gives the raw
            // minimum, white (0xFFFFFFFF) almost the raw maximum, and gray 0x808080 about 50.2
            // percent of the way.
            display_value = m_rawDataMinVal + display_value * (m_rawDataMaxVal - m_rawDataMinVal);
        }

        return display_value;
    }

    /**
     * Coordinates are in unzoomed image pixels and read from the start of m_rawData; coordinates
     * past the width or height give -1.
     */
    public float getRawPixelValue(int x_coord, int y_coord) {
        float display_value = -1;
        if ((x_coord < m_imageWidth) && (y_coord < m_imageHeight)) {
            // Multiplied by the pixel scale, so a raw 2000 with factor 0.5 returns 1000.
            display_value = m_rawData[x_coord + m_imageWidth * y_coord] * this.m_nordicScaleFactor;
        }
        return display_value;
    }

    /**
     * Grabs from getImageInstance, so the result has the zoomed size and includes the scale bar
     * when it is visible; an interrupted grab leaves the array partly filled.
     */
    public void calculateImagePixels() {
        m_imagePixels = null;
        if (m_image != null) {

            int w, h;
            w = (int) (m_imageWidth * m_zoom);
            h = (int) (m_imageHeight * m_zoom);

            // copy image
            Image imageCopy = getImageInstance();
            m_imagePixels = new int[w * h];
            PixelGrabber pg = new PixelGrabber(imageCopy, 0, 0, w, h,
                m_imagePixels, 0, w);

            try {
                pg.grabPixels();
            } catch (InterruptedException e) {
            }
        }
    }

    public int getMinRawDataValue() {
        return m_rawDataMinVal;
    }

    public int getMaxRawDataValue() {
        return m_rawDataMaxVal;
    }

    public float getMinRawDataValueOfSliceStack() {
        return m_imagePixelDataMinVal;
    }

    public float getMaxRawDataValueOfSliceStack() {
        return m_imagePixelDataMaxVal;
    }

    /**
     * Returns the field itself, so changes by the caller change the displayed data and the saved
     * forced pixels.
     */
    public int[] getRawData() {
        return m_rawData;
    }

    public void setRegioReference(boolean regioIsParent) {
        m_regioIsParent = regioIsParent;
    }

    public void setRedrawImage(boolean redraw) {
        m_redrawImage = redraw;
    }

    /**
     * Only null spacing values give a volume of 0 here; N.A. or any other non-numeric string makes
     * new Double throw NumberFormatException.
     */
    public void setDicomFileInfo(FileInfo finfo) {
        m_fileInfo = finfo;
        // calculate voxel volume
        if ((finfo.getPixelWidth() == null) || (finfo.getPixelHeight() == null)
            || (finfo.getSliceThickness() == null)) {
            m_volumePerPixel = 0;
        } else {
            m_volumePerPixel = new Double(finfo.getPixelWidth().trim()).doubleValue()
                * new Double(finfo.getPixelHeight().trim()).doubleValue()
                * new Double(finfo.getSliceThickness().trim()).doubleValue();
        }
    }

    public void setDicomSpecificFileInfo(LinkedHashMap siemensSpecificData) {
        m_siemensSpecificData = siemensSpecificData;
    }

    public DicomImageSeriesData getDicomImageSeriesData() {
        return m_dicomImageSeriesData;
    }

    public void setFileInfo(FileInfo finfo) {
        m_fileInfo = finfo;
    }

    public FileInfo getDicomFileInfo() {
        return m_fileInfo;
    }

    public void setTooltipTextsVisible(boolean visible) {
        m_showToolTipText = visible;
    }

    public int[] getImagePixelData() {
        return m_imagePixelData;
    }

    public void addChangeListener(ChangeListener e) {
        m_changeListeners.add(e);
    }

    /**
     * Listeners run on the calling thread in the order they were added, each with its own event.
     */
    private void notifyChangeListeners() {
        for (ChangeListener listener : m_changeListeners) {
            listener.stateChanged(new ChangeEvent(this));
        }
    }

    /**
     * Stores the window and saves pixels 1 and 2 of m_rawData, so it has to run before
     * setForcedMinMaxRawDataValue(true) and needs at least three pixels.
     */
    public void setForcedMinMaxRawDataValues(int minValue, int maxValue) {
        m_forceRawDataMinVal = minValue;
        m_forceRawDataMaxVal = maxValue;
        
        m_raw_1 = m_rawData[1];
        m_raw_2 = m_rawData[2];
    }

    /**
     * Forcing writes the minimum into pixel 2 and the maximum into pixel 1 so the window scan sees
     * them; turning it off restores the saved values.
     */
    public void setForcedMinMaxRawDataValue(boolean force) {
        // Captured first because setImage resets the current image number to 0 before the slice is
        // shown again.
        int displayNumber = m_currentlyDisplayedImageNumber;
        if (force == true) {
            m_forceRawMinMaxPixelValue = true;
            m_rawData[2] = m_forceRawDataMinVal;
            m_rawData[1] = m_forceRawDataMaxVal;
            // Reruns setImage on m_rawData itself with slice 0, so the copy stays within the array
            // and only the window and scaling are recomputed.
            setImage(m_rawData, m_imageWidth, m_imageHeight, 0);
        } else {
            m_forceRawMinMaxPixelValue = false;
            m_rawData[1] = m_raw_1;
            m_rawData[2] = m_raw_2;
            setImage(m_rawData, m_imageWidth, m_imageHeight, 0);
        }
        displayDicomImage(displayNumber);
    }

    /**
     * Selects this canvas, then tries paging with button 1; a click inside a triangle does nothing
     * else, even at either end of the stack where no page is turned.
     */
    public void mouseClicked(MouseEvent e) {
        DicomSliceSelectionManager.getInstance().setSelectedDicomSliceCanvas(this);
        boolean neglectClick = false;

        if (m_enablePaging == true) {
            int modifiers = e.getModifiers();
            int x = e.getX();
            int y = e.getY();

            if ((modifiers & InputEvent.BUTTON1_MASK) > 0) {    // simple click
                if (m_showNextImage.contains(x, y)) {
                    neglectClick = true;
                    // Paging forward stops at the last image, so a click there leaves the number
                    // unchanged.
                    if (m_currentlyDisplayedImageNumber < (m_numberOfImages - 1)) {
                        m_currentlyDisplayedImageNumber++;
                        m_currentlyDisplayedDTIOverlayImageNumber = m_currentlyDisplayedImageNumber;
                        m_currentlyDisplayedfMRIOverlayImageNumber = m_currentlyDisplayedImageNumber;
                        // displayDicomImage fills the slice data and drawImage then rebuilds and
                        // paints it, before listeners hear of the new slice.
                        displayDicomImage(m_currentlyDisplayedImageNumber);
                        drawImage(false);
                        notifyActionListeners(DISPLAY_NEXT_IMAGE_OF_SLICE_STACK_EVENT, DISPLAY_NEXT_IMAGE_OF_SLICE_STACK_EVENT_ACTION_COMMAND);
                        // Returning here keeps a paging click from also moving the cross lines.
                        return;
                    }
                }
                if (m_showPreviousImage.contains(x, y)) {
                    neglectClick = true;
                    if (m_currentlyDisplayedImageNumber > 0) {
                        m_currentlyDisplayedImageNumber--;
                        m_currentlyDisplayedDTIOverlayImageNumber = m_currentlyDisplayedImageNumber;
                        m_currentlyDisplayedfMRIOverlayImageNumber = m_currentlyDisplayedImageNumber;
                        displayDicomImage(m_currentlyDisplayedImageNumber);
                        drawImage(false);
                        notifyActionListeners(DISPLAY_PREVIOUS_IMAGE_OF_SLICE_STACK_EVENT, DISPLAY_PREVIOUS_IMAGE_OF_SLICE_STACK_EVENT_ACTION_COMMAND);
                        return;
                    }
                }
            }


        }

        // The click position is stored before listeners are notified, so they can read it through
        // getLastMouseClickXPosition and getLastMouseClickYPosition.
        if (m_drawCrossLineMode == true && !neglectClick) {
            m_lastMouseClickX = e.getX();
            m_lastMouseClickY = e.getY();

            notifyActionListeners(CROSS_HAIR_CHANGE_EVENT, CROSS_HAIR_CHANGE_EVENT_ACTION_COMMAND);

            m_imageCrossLines.setCenter(e.getX() / 1, e.getY() / 1);
            update();
        }
    }

    @Override
    public void mouseEntered(MouseEvent mouseEvent) {
    }

    @Override
    public void mouseExited(MouseEvent mouseEvent) {
    }

    /**
     * Pressing the mouse also selects this canvas, before any click is delivered.
     */
    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        DicomSliceSelectionManager.getInstance().setSelectedDicomSliceCanvas(this);
    }

    @Override
    public void mouseReleased(MouseEvent mouseEvent) {
    }

    /**
     * The stack menu is built once, and only outside the jMRUI release; later calls only attach it
     * to the popup menu again or detach it, and m_popupmenu must be set.
     */
    public void enableImagePaging(boolean paging) {
        m_enablePaging = paging;

        if (m_enablePaging == true && this.m_multiImageMenu == null && m_isJMRUIRelease == false) {
            m_multiImageMenu = new JMenu("Image stack");
            m_multiImageMenu.addActionListener(this);

            // An unset focus range becomes all images, e.g. 0 to 30 for a 30-image stack.
            if (m_minimumImageNumberToFocus == -1) {
                m_minimumImageNumberToFocus = 0;
            }

            if (m_maximumImageNumberToFocus == -1) {
                m_maximumImageNumberToFocus = this.getNumberOfImages();
            }
            
            
            m_ImageStackMinMaxImageNumberThatHasFocusDefintionMenu = new JMenu("Image range focus");
            m_ImageStackMinMaxImageNumberThatHasFocusDefintionMenu.setToolTipText("Define the current minimum and maximum image number of the stack that has focus (default focus: all images)");

            m_ImageStackMinimumImageNumberThatHasFocus = new JMenuItem("Set minimum image number having focus (" + m_minimumImageNumberToFocus + ")");
            m_ImageStackMinimumImageNumberThatHasFocus.addActionListener(this);
            m_ImageStackMinMaxImageNumberThatHasFocusDefintionMenu.add(m_ImageStackMinimumImageNumberThatHasFocus);

            m_ImageStackMaximumImageNumberThatHasFocus = new JMenuItem("Set maximum image number having focus (" + m_maximumImageNumberToFocus + ")");
            m_ImageStackMaximumImageNumberThatHasFocus.addActionListener(this);
            m_ImageStackMinMaxImageNumberThatHasFocusDefintionMenu.add(m_ImageStackMaximumImageNumberThatHasFocus);
            
            m_multiImageMenu.add(this.m_ImageStackMinMaxImageNumberThatHasFocusDefintionMenu);

            m_displaySliceNumber = new JMenuItem("Display slice number ..");
            m_displaySliceNumber.setToolTipText("Allows the user to set the selected image number");
            m_displaySliceNumber.addActionListener(this);
            m_multiImageMenu.add(m_displaySliceNumber);

            m_performSimple3DCut = new JMenuItem("Perform simple 3D Cut");
            m_performSimple3DCut.setToolTipText("Sets all pixels ouside the selected region to zero");
            m_performSimple3DCut.addActionListener(this);
            // The 3D cut and region-property items are created disabled; only the focus items, the
            // slice-number item and the export item can be chosen at first.
            m_performSimple3DCut.setEnabled(false);
            m_multiImageMenu.add(m_performSimple3DCut);
            
            m_computeRegionPropertiesForAllSlicesMenu = new JMenu("Regio properties for all slices");
            m_computePropertiesofSelectedROIForAllSlicesOfCurrentlySelectedRegionOnly = new JMenuItem("For currentlySelectedROI");
            m_computePropertiesofSelectedROIForAllSlicesOfCurrentlySelectedRegionOnly.setToolTipText("");
            m_computePropertiesofSelectedROIForAllSlicesOfCurrentlySelectedRegionOnly.addActionListener(this);
            m_computePropertiesofSelectedROIForAllSlicesOfCurrentlySelectedRegionOnly.setEnabled(false);

            m_computePropertiesofSelectedROIForAllSlicesForAllRegions = new JMenuItem("For all ROIs");
            m_computePropertiesofSelectedROIForAllSlicesForAllRegions.setToolTipText("");
            m_computePropertiesofSelectedROIForAllSlicesForAllRegions.addActionListener(this);
            m_computePropertiesofSelectedROIForAllSlicesForAllRegions.setEnabled(false);

            m_computeRegionPropertiesForAllSlicesMenu.add(m_computePropertiesofSelectedROIForAllSlicesOfCurrentlySelectedRegionOnly);
            m_computeRegionPropertiesForAllSlicesMenu.add(m_computePropertiesofSelectedROIForAllSlicesForAllRegions);
            m_multiImageMenu.add(m_computeRegionPropertiesForAllSlicesMenu);

            m_reduceImageMatrixAndWriteAsDICOM = new JMenuItem("Reduce image matrix size and export as DICOM ..");
            m_reduceImageMatrixAndWriteAsDICOM.setToolTipText("Reduce image matrix size and write as DICOM");
            m_reduceImageMatrixAndWriteAsDICOM.addActionListener(this);
            m_reduceImageMatrixAndWriteAsDICOM.setEnabled(true);
            m_multiImageMenu.add(m_reduceImageMatrixAndWriteAsDICOM);

            m_popupmenu.add(m_multiImageMenu);            
        }
        
        // Re-attaches the menu after paging was off, so toggling paging does not rebuild it.
        if (m_enablePaging == true && this.m_multiImageMenu != null && m_multiImageMenu.getParent() != m_popupmenu) {
            m_popupmenu.add(m_multiImageMenu);
        }

        // Removing the menu keeps its items, so the focus range labels survive switching paging
        // off.
        if (m_enablePaging == false && this.m_multiImageMenu != null) {
             m_popupmenu.remove(m_multiImageMenu);
        }
    }

    public Point3D getImageOrientationUnitVectorX() {
        return m_dirVecX;
    }

    public Point3D getImageOrientationUnitVectorY() {
        return m_dirVecY;
    }

    public Point3D getTopLeftImageCoordinate() {
        return m_topLeftPoint;
    }

    /**
     * Creates cross lines in image pixels centered at half width and height (128, 128 for a 256 by
     * 256 image), switches the mode on and repaints.
     */
    public void displayCrossLines(Color horizontalDisplayColor, Color verticalDisplayColor) {
        m_imageCrossLines = new ImageCrossLines(m_imageWidth, m_imageHeight, m_imageWidth / 2, m_imageHeight / 2, horizontalDisplayColor, verticalDisplayColor);
        m_drawCrossLineMode = true;
        update();
    }

    /**
     * Turning the mode on needs displayCrossLines to have run, because paintComponent and
     * mouseClicked use m_imageCrossLines unchecked.
     */
    public void setDisplayCrossLineMode(boolean drawCrosLineMode) {
        m_drawCrossLineMode = drawCrosLineMode;
    }

    public void addActionListener(ActionListener e) {
        m_actionListeners.add(e);
    }

    /**
     * Listeners run on the calling thread in order, each with its own event carrying eventType as
     * id.
     */
    protected void notifyActionListeners(int eventType, String actionCommand) {
        for (ActionListener listener : m_actionListeners) {
            listener.actionPerformed(new ActionEvent(this, eventType, actionCommand));
        }
    }
    
    /**
     * Used for the focus events, which receivers tell apart by id alone.
     */
    protected void notifyActionListeners(int eventType) {
        for (ActionListener listener : m_actionListeners) {
            listener.actionPerformed(new ActionEvent(this, eventType, ""));
        }
    }    

    public int getLastMouseClickXPosition() {
        return m_lastMouseClickX;
    }

    public int getLastMouseClickYPosition() {
        return m_lastMouseClickY;
    }

    /**
     * Moves the center without repainting and needs displayCrossLines to have run.
     */
    public void updateCrossLineX(int Xcoord) {
        m_imageCrossLines.setCenterX(Xcoord);
    }

    public void updateCrossLineY(int Ycoord) {
        m_imageCrossLines.setCenterY(Ycoord);
    }
    
    public int getCurrentlyDisplayedImageNumber() {
        return this.m_currentlyDisplayedImageNumber;
    }

    /**
     * Own focus items use the displayed image number; focus events from another canvas use that
     * canvas's value, and events from this canvas are skipped.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.m_ImageStackMinimumImageNumberThatHasFocus) {
            handleMinimumFocusImageNumberIsSetByUser();
        }
        if (e.getSource() == this.m_ImageStackMaximumImageNumberThatHasFocus) {
            handleMaximumFocusImageNumberIsSetByUser();
        }
        if (e.getSource() instanceof DicomSliceCanvas && e.getSource() != this) {
             if (e.getID() == NOTIFY_MINIMUM_IMAGE_NUMBER_FOCUS_CHANGE_EVENT) {
                // The value-taking handlers do not notify, so an update from another canvas is not
                // sent on again.
                handleMinimumFocusImageNumberIsSetByUser(((DicomSliceCanvas)e.getSource()).getMinimumImageNumberToFocus());
            }
            if (e.getID() == NOTIFY_MAXIMUM_IMAGE_NUMBER_FOCUS_CHANGE_EVENT) {
                handleMaximumFocusImageNumberIsSetByUser(((DicomSliceCanvas)e.getSource()).getMaximumImageNumberToFocus());
            }
        }
    }
    
    /**
     * Sets the minimum to the displayed image; if that lies above the maximum, the maximum moves
     * there too, e.g. range 0 to 30 with image 35 shown becomes 35 to 35.
     */
    private void handleMinimumFocusImageNumberIsSetByUser() {
        int selectedImageNumber = this.getCurrentlyDisplayedImageNumber();
        
         if (selectedImageNumber <= m_minimumImageNumberToFocus) {
            m_minimumImageNumberToFocus = selectedImageNumber;
        } else if (selectedImageNumber >= m_minimumImageNumberToFocus && selectedImageNumber <= m_maximumImageNumberToFocus) {
            m_minimumImageNumberToFocus = selectedImageNumber;
        } else if (selectedImageNumber >= m_minimumImageNumberToFocus && selectedImageNumber >= m_maximumImageNumberToFocus) {
            m_minimumImageNumberToFocus = selectedImageNumber;
            m_maximumImageNumberToFocus = selectedImageNumber;
        }
         
         m_ImageStackMinimumImageNumberThatHasFocus.setText("Set minimum image number having focus ( " + m_minimumImageNumberToFocus + " )");
         m_ImageStackMaximumImageNumberThatHasFocus.setText("Set maximum image number having focus ( " + m_maximumImageNumberToFocus + " )");
        
         // Tells listeners, including other canvases, that the minimum changed.
         this.notifyActionListeners(NOTIFY_MINIMUM_IMAGE_NUMBER_FOCUS_CHANGE_EVENT);
    }
            
    /**
     * Sets the maximum to the displayed image; if that lies below the minimum, the minimum moves
     * there too, e.g. range 5 to 30 with image 2 shown becomes 2 to 2.
     */
    private void handleMaximumFocusImageNumberIsSetByUser() {
        int selectedImageNumber = this.getCurrentlyDisplayedImageNumber();
        
        if (selectedImageNumber >= m_maximumImageNumberToFocus) {
            m_maximumImageNumberToFocus = selectedImageNumber;
        } else if (selectedImageNumber >= m_minimumImageNumberToFocus && selectedImageNumber <= m_maximumImageNumberToFocus) {
            m_maximumImageNumberToFocus = selectedImageNumber;
        } else if (selectedImageNumber <= m_minimumImageNumberToFocus) {
            m_maximumImageNumberToFocus = selectedImageNumber;
            m_minimumImageNumberToFocus = selectedImageNumber;
        }
        
        m_ImageStackMinimumImageNumberThatHasFocus.setText("Set minimum image number having focus ( " + m_minimumImageNumberToFocus + " )");
        m_ImageStackMaximumImageNumberThatHasFocus.setText("Set maximum image number having focus ( " + m_maximumImageNumberToFocus + " )");
    
        this.notifyActionListeners(NOTIFY_MAXIMUM_IMAGE_NUMBER_FOCUS_CHANGE_EVENT);
    } 
    
    /**
     * Applies the same rules as the menu handler to a minimum received from another canvas,
     * without notifying; the label updates need the menu items built by enableImagePaging(true).
     */
    private void handleMinimumFocusImageNumberIsSetByUser(int minimumImageFocusNumber) {
        int selectedImageNumber = minimumImageFocusNumber;
        
         if (selectedImageNumber <= m_minimumImageNumberToFocus) {
            m_minimumImageNumberToFocus = selectedImageNumber;
        } else if (selectedImageNumber >= m_minimumImageNumberToFocus && selectedImageNumber <= m_maximumImageNumberToFocus) {
            m_minimumImageNumberToFocus = selectedImageNumber;
        } else if (selectedImageNumber >= m_minimumImageNumberToFocus && selectedImageNumber >= m_maximumImageNumberToFocus) {
            m_minimumImageNumberToFocus = selectedImageNumber;
            m_maximumImageNumberToFocus = selectedImageNumber;
        }
         
         m_ImageStackMinimumImageNumberThatHasFocus.setText("Set minimum image number having focus ( " + m_minimumImageNumberToFocus + " )");
         m_ImageStackMaximumImageNumberThatHasFocus.setText("Set maximum image number having focus ( " + m_maximumImageNumberToFocus + " )");
    }
            
    /**
     * Applies the same rules as the menu handler to a maximum received from another canvas,
     * without notifying; the label updates need the menu items built by enableImagePaging(true).
     */
    private void handleMaximumFocusImageNumberIsSetByUser(int maximumImageFocusNumber) {
          int selectedImageNumber = maximumImageFocusNumber;
        
        if (selectedImageNumber >= m_maximumImageNumberToFocus) {
            m_maximumImageNumberToFocus = selectedImageNumber;
        } else if (selectedImageNumber >= m_minimumImageNumberToFocus && selectedImageNumber <= m_maximumImageNumberToFocus) {
            m_maximumImageNumberToFocus = selectedImageNumber;
        } else if (selectedImageNumber <= m_minimumImageNumberToFocus) {
            m_maximumImageNumberToFocus = selectedImageNumber;
            m_minimumImageNumberToFocus = selectedImageNumber;
        }
        
        m_ImageStackMinimumImageNumberThatHasFocus.setText("Set minimum image number having focus ( " + m_minimumImageNumberToFocus + " )");
        m_ImageStackMaximumImageNumberThatHasFocus.setText("Set maximum image number having focus ( " + m_maximumImageNumberToFocus + " )");
    } 
    
    /**
     * Sets both ends as given, without checking their order and without notifying; needs the menu
     * items to exist.
     */
    public void setMinimumMaximumFocusImageNumberRange(int minimumImageFocusNumber, int maximumImageFocusNumber) {
        m_minimumImageNumberToFocus = minimumImageFocusNumber;
        m_maximumImageNumberToFocus = maximumImageFocusNumber;

        m_ImageStackMinimumImageNumberThatHasFocus.setText("Set minimum image number having focus ( " + m_minimumImageNumberToFocus + " )");
        m_ImageStackMaximumImageNumberThatHasFocus.setText("Set maximum image number having focus ( " + m_maximumImageNumberToFocus + " )");
    }

    public void setCurrentlySelectedImageDTIOverlayNumber(int selectedImageNumber) {
        this.m_currentlyDisplayedDTIOverlayImageNumber = selectedImageNumber;
    }

    public void setCurrentlySelectedImagefMRIOverlayNumber(int selectedImageNumber) {
        this.m_currentlyDisplayedfMRIOverlayImageNumber = selectedImageNumber;
    }
    
    /**
     * Does not reconcile with the maximum; the label is updated only if the menu exists, and
     * listeners are always notified.
     */
    public void setMinimumImageNumberToFocus(int minimumImageNumberToFocus) {
        this.m_minimumImageNumberToFocus = minimumImageNumberToFocus;
        if (m_ImageStackMinimumImageNumberThatHasFocus != null) {
           m_ImageStackMinimumImageNumberThatHasFocus.setText("Set minimum image number having focus ( " + m_minimumImageNumberToFocus + " )");
        }
        
        this.notifyActionListeners(NOTIFY_MINIMUM_IMAGE_NUMBER_FOCUS_CHANGE_EVENT);
    }
    
    /**
     * Does not reconcile with the minimum; the label is updated only if the menu exists, and
     * listeners are always notified.
     */
    public void setMaximumImageNumberToFocus(int maximumImageNumberToFocus) {
        this.m_maximumImageNumberToFocus = maximumImageNumberToFocus;
         if (m_ImageStackMaximumImageNumberThatHasFocus != null) {
        m_ImageStackMaximumImageNumberThatHasFocus.setText("Set maximum image number having focus ( " + m_maximumImageNumberToFocus + " )");
        }
         this.notifyActionListeners(NOTIFY_MAXIMUM_IMAGE_NUMBER_FOCUS_CHANGE_EVENT);
    }
    
    public int getMinimumImageNumberToFocus() {
        return this.m_minimumImageNumberToFocus;
    }
    
    public int getMaximumImageNumberToFocus() {
        return this.m_maximumImageNumberToFocus;
    }
    
    public float getNordicScaleFactor() {
        return this.m_nordicScaleFactor;
    }
    
    /**
     * Stack minimum and maximum already computed by determineMinMaxValue keep the old factor until
     * it runs again.
     */
    public void setNordicScaleFactor(float scale) {
        this.m_nordicScaleFactor = scale;
    }
}
