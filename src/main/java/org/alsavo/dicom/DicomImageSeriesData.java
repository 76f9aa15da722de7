/*
 * Holds a series of DICOM images, keyed by file name or SOP instance UID, and serves their pixels,
 * headers and slice geometry. The two ordering methods rebuild a second map of the images and an
 * index from ordered slice number to a string key that carries a slice position or acquisition
 * number. Once either has run, every number-based getter, the image count and the pixel
 * concatenation read that ordered view instead of the load order. The geometry methods switch to
 * slice-position ordering first and then build a Plane3D per slice, either to keep as a list of
 * planes or to find the slice nearest a point.
 */
package org.alsavo.dicom;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.alsavo.imagegraphicobjects.Plane3D;
import org.alsavo.imagegraphicobjects.Point3D;

public class DicomImageSeriesData {
    /**
     * Only the list constructor sets this, so it stays null for objects built with the no-argument
     * constructor.
     */
    private LinkedList<String> m_fileReferences;

    public DicomImageSeriesData(){}

    /**
     * Keys the image by its SOP instance UID and does not add it to m_imageNumberToFilenameMap. In
     * unordered mode the number-based getters therefore find no file name for such images, and
     * getDicomImageDataObject returns null for them.
     */
    public void addDicomImageData(DicomImageData data){
        m_imageSeries.put(data.getHeader().getSOPInstanceUID(), data);
    }

    /**
     * Reads each listed file and keys it by its file name, numbering the files 0, 1, 2, … in list
     * order for the number-based getters. The series description is overwritten on every pass, so
     * the last file's description is the one that is kept.
     */
    public DicomImageSeriesData(LinkedList<String> fileReferences){
        m_fileReferences = fileReferences;
        int counter = 0;
        Iterator it = fileReferences.iterator();
        while (it.hasNext()){
            String fileName = (String)it.next();
            DicomImageData data = new DicomImageData(fileName);
            m_imageSeries.put(fileName, data);
            m_imageNumberToFilenameMap.put(new Integer(counter), fileName);
            m_imageSeriesDescription = data.getHeader().getSeriesDescription();
            counter++;
        }
    }

    public LinkedList<String> getFileReferences(){
        return m_fileReferences;
    }

    public int[] getImagePixelData(String fileName){
        DicomImageData data = m_imageSeries.get(fileName);
        return data.getPixelData();
    }

    /**
     * Concatenates all frames into one array, taken from the ordered view if an ordering method
     * has run and from the load order otherwise.
     */
    public int[] getSeriesPixelData(){
        if (m_imageSeriesIsOrdered == false) return getAllImagePixelData();
        else return getAllOrderedImagePixelData();
    }

    /**
     * Sizes every frame from the first image's width times height, so the series must be non-empty
     * and each pixel array must hold at least that many values. For example, three 512x512 images
     * give 786432 ints, with image i starting at i*262144. As a side effect this also sets
     * m_numberOfImages.
     */
    private int[] getAllImagePixelData(){
        Iterator iter = m_imageSeries.keySet().iterator();
        DicomImageData data = m_imageSeries.get((String)iter.next());
        FileInfo finfo = data.getHeader();
        int imageSize = finfo.getImageWidth()*finfo.getImageHeight();
        int[] allImageData = new int[ m_imageSeries.size()*imageSize ];
        Iterator it = m_imageSeries.keySet().iterator();
        m_numberOfImages = 0;
        while (it.hasNext()){
            String fileNameKey = (String)it.next();
            data = m_imageSeries.get(fileNameKey);
            int[] image_data = data.getPixelData();
            System.arraycopy( image_data, 0, allImageData, m_numberOfImages*imageSize, imageSize );
            m_numberOfImages++;
        }
        return allImageData;
    }

    /**
     * Does the same as getAllImagePixelData over the ordered map, and also refreshes the patient
     * name and description from the first ordered image.
     */
    private int[] getAllOrderedImagePixelData(){
        Iterator iter = m_orderedImageSeries.keySet().iterator();
        DicomImageData data = m_orderedImageSeries.get((String)iter.next());
        FileInfo finfo = data.getHeader();
        int imageSize = finfo.getImageWidth()*finfo.getImageHeight();
        m_imageSeriesPatientName = finfo.getPatientName();
        m_imageSeriesDescription = finfo.getSeriesDescription();

        int[] allOrderedImageData = new int[ m_orderedImageSeries.size()*imageSize ];
        Iterator it = m_orderedImageSeries.keySet().iterator();
        int counter = 0;
        while (it.hasNext()){
            String fileNameKey = (String)it.next();
            data = m_orderedImageSeries.get(fileNameKey);
            int[] image_data = data.getPixelData();
            System.arraycopy( image_data, 0, allOrderedImageData, counter*imageSize, imageSize );
            counter++;
        }
        return allOrderedImageData;
    }


    /**
     * After orderBySlicePosition this can be smaller than the number of loaded files, because
     * headers that are not image data are skipped.
     */
    public int getNumberOfImages(){
        if (m_imageSeriesIsOrdered == false) return m_imageSeries.size();
        else return m_orderedImageSeries.size();
    }

    public DicomImageData getDicomImageDataObject(int fileNumber){
        if (m_imageSeriesIsOrdered == false){
            DicomImageData imData = m_imageSeries.get(m_imageNumberToFilenameMap.get(new Integer(fileNumber)));
            return imData;
        } else {
            DicomImageData imData = m_orderedImageSeries.get(m_orderedImageNumberToImageOffsetMap.get(new Integer(fileNumber)));
            return imData;
        }
    }

    public String getDataSeriesDescription(){
        return m_imageSeriesDescription;
    }

    public FileInfo getFileInfo(int fileNumber){
        if (m_imageSeriesIsOrdered == false){
            DicomImageData imData = m_imageSeries.get(m_imageNumberToFilenameMap.get(new Integer(fileNumber)));
            return imData.getHeader();
        } else {
            DicomImageData imData = m_orderedImageSeries.get(m_orderedImageNumberToImageOffsetMap.get(new Integer(fileNumber)));
            return imData.getHeader();
        }
    }

    public LinkedHashMap getFileSiemensInfo(int fileNumber){
        if (m_imageSeriesIsOrdered == false){
            DicomImageData imData = m_imageSeries.get(m_imageNumberToFilenameMap.get(new Integer(fileNumber)));
            return imData.getSiemensSpecificDataFromFile();
        } else {
            DicomImageData imData = m_orderedImageSeries.get(m_orderedImageNumberToImageOffsetMap.get(new Integer(fileNumber)));
            return imData.getSiemensSpecificDataFromFile();
        }
    }

    /**
     * Numbers image files in m_imageSeries iteration order and keys each one "count_position",
     * where position is the parsed slice location, or the instance number when the location is
     * null, "N.A." or empty. For example, the third image at location -7.5 gets the key "2_-7.5".
     * The LinkedHashMap keeps insertion order, so the order here is the load order, and the
     * position is stored in the key.
     */
    public void orderBySlicePosition(){
        m_imageSeriesIsOrdered = true;
        m_isOrderedBySlicePosition = true;
        m_orderedImageSeries.clear();
        m_orderedImageNumberToImageOffsetMap.clear();
        int cntr = 0;
        Iterator iter = m_imageSeries.keySet().iterator();
        while (iter.hasNext()){
            String fileName = (String) iter.next();
            DicomImageData dicom_data = m_imageSeries.get(fileName);
            FileInfo finfo = dicom_data.getHeader();
            // Non-image headers are skipped and use up no count.
            if (finfo.isImageData()){
                // Spacing is read only while the product is still zero, so the first image with
                // all three values numeric fixes it. For example, thickness 3 and pixels 0.5 by
                // 0.5 give 0.75. Any "N.A." value leaves the product at zero, so the next image is
                // tried.
                if (m_volumePerPixel == 0.0){
                    if (finfo.getSliceThickness().compareTo("N.A.") != 0) m_pixelDepth = new Double(finfo.getSliceThickness()).doubleValue();
                    else m_pixelDepth = 0.0;
                    if (finfo.getPixelHeight().compareTo("N.A.") != 0) m_pixelHeight = new Double(finfo.getPixelHeight()).doubleValue();
                    else m_pixelHeight = 0.0;
                    if (finfo.getPixelWidth().compareTo("N.A.") != 0) m_pixelWidth = new Double(finfo.getPixelWidth()).doubleValue();
                    else m_pixelWidth = 0.0;
                    m_volumePerPixel = m_pixelDepth * m_pixelHeight * m_pixelWidth;
                    m_imageSeriesPatientName = finfo.getPatientName();
                }
                String ima_pos;
                if (!((finfo.getSliceLocation() == null) || (finfo.getSliceLocation().compareTo("N.A.") == 0) || (finfo.getSliceLocation().compareTo("") == 0))){
                    ima_pos = new String(cntr+"_"+(new Double((finfo.getSliceLocation().trim())).doubleValue()));
                } else {
                    ima_pos = new String(cntr+"_"+(new Double((finfo.getInstanceNumber().trim())).doubleValue()));
                }
                m_orderedImageSeries.put(ima_pos,dicom_data);
                cntr++;
            }
            // This loop runs after every file of the outer loop and rewrites each entry with put,
            // so at the end the index holds exactly one entry per ordered image. Because both
            // counters start at 0 and follow the same order, each value equals the matching
            // ordered key, for example 2 -> "2_-7.5".
            Iterator it = m_orderedImageSeries.keySet().iterator();
            int cntr2 = 0;
            while (it.hasNext()){
                String pos = (String)it.next();
                String pos1 = pos.substring( pos.indexOf('_')+1, pos.length() );
                if ((pos1.compareTo("N.A.") == 0)||( pos1.compareTo( "" ) == 0)){
                    pos = pos.substring( 0, pos.indexOf('_') );
                    Double posDouble = new Double( pos );
                    m_orderedImageNumberToImageOffsetMap.put( new Integer(cntr2), cntr2 + "_" + posDouble.doubleValue() );
                } else {
                    Double posDouble = new Double( pos1 );
                    m_orderedImageNumberToImageOffsetMap.put( new Integer(cntr2), cntr2 + "_" + posDouble.doubleValue() );
                }
                cntr2++;
            }
        }
    }

    /**
     * Keys each image by its acquisition number in load order. Images that share a number
     * overwrite each other, so only the last one is kept. The spacing values are parsed without
     * the "N.A." check, so a non-numeric header throws NumberFormatException.
     */
    public void orderBySliceAcquisitionNumber(){
        m_imageSeriesIsOrdered = true;
        m_isOrderedBySlicePosition = false;
        m_orderedImageSeries.clear();
        m_orderedImageNumberToImageOffsetMap.clear();
        Iterator iter = m_imageSeries.keySet().iterator();
        while (iter.hasNext()){
            String fileName = (String) iter.next();
            DicomImageData dicom_data = m_imageSeries.get(fileName);
            FileInfo finfo = dicom_data.getHeader();
            if (m_volumePerPixel == 0.0){
              m_pixelDepth = new Double(finfo.getSliceThickness()).doubleValue();
              m_pixelHeight = new Double(finfo.getPixelHeight()).doubleValue();
              m_pixelWidth = new Double(finfo.getPixelWidth()).doubleValue();
              m_volumePerPixel = m_pixelDepth * m_pixelHeight * m_pixelWidth;
              m_imageSeriesPatientName = finfo.getPatientName();
            }
            String acq_num = new String(""+finfo.getAcquisitionNumber());
            m_orderedImageSeries.put(acq_num,dicom_data);
        }
        Iterator it = m_orderedImageSeries.keySet().iterator();
        int cntr = 0;
        while (it.hasNext()){
            String key = (String)it.next();
            String pos = key;
            // The keys contain no '_', so indexOf gives -1 and the whole number is used.
            // Acquisition number 3 at position 0 gives the value "3", the key itself.
            pos = pos.substring( pos.indexOf('_')+1, pos.length() );
            Double posDouble = new Double( pos );
            // The index maps to the key itself, so getSlicePositionOfOrderedImages returns the
            // acquisition number for this ordering.
            m_orderedImageNumberToImageOffsetMap.put( new Integer(cntr), key );
            cntr++;
        }
    }

    public String getImageSeriesPatientName(){
        return m_imageSeriesPatientName;
    }

    public String getImageSeriesDescription(){
        return m_imageSeriesDescription;
    }

    public double getVolumePerPixel(){
        return m_volumePerPixel;
    }

    /**
     * Scans the index in order and compares each stored position with the given one. Because the
     * test is a strict less-than, the first slice wins on a tie, and an empty index returns -1.
     * For example, positions -10, -5 and 0 with a target of -6 give differences 4, 1 and 6, so the
     * method returns 1.
     */
    public int getClosestSliceNumber( double position ){
        int cntr = 0;
        double minimumDifference = Double.MAX_VALUE;
        int sliceNumber = -1;
        Iterator it = m_orderedImageNumberToImageOffsetMap.keySet().iterator();
        while (it.hasNext()){
            String str = m_orderedImageNumberToImageOffsetMap.get(it.next());
            str = str.substring(str.indexOf('_')+1, str.length());
            double slicePos = new Double(str).doubleValue();
            double diff = Math.abs(slicePos-position);
            if (diff < minimumDifference){
                minimumDifference = diff;
                sliceNumber = cntr;
            }
            cntr++;
        }
        return sliceNumber;
    }
    
    /**
     * Takes the text after the first '_' and parses it, so "3_12.5" gives 12.5. A key with no '_'
     * is parsed whole.
     */
    public double getSlicePositionOfOrderedImages(int orderedSliceNumber){
        String str = m_orderedImageNumberToImageOffsetMap.get( new Integer(orderedSliceNumber) );
        str = str.substring(str.indexOf('_')+1, str.length());
        double dbl = new Double(str).doubleValue();
        return dbl;
    }
      
    public DicomImageData getDicomImageData( String key ){
        return m_imageSeries.get( key );
    }

    public Iterator getImageSeriesIterator(){
        return m_imageSeries.keySet().iterator();
    }


    /**
     * Calls orderBySlicePosition unless the series is already ordered that way, so calling this
     * after orderBySliceAcquisitionNumber replaces that ordering. The planes are keyed like the
     * ordered map.
     */
    public void defineGeometricImagePlanes(){
        // a plane is described by its position in space and 2 vectors;
        // each slice in the ordered list defines one plane.
        m_geometricImagePlanes.clear();
        if (m_isOrderedBySlicePosition == false) orderBySlicePosition();
        Iterator it = m_orderedImageSeries.keySet().iterator();
        while (it.hasNext()){
            String key = (String) it.next();
            DicomImageData data = m_orderedImageSeries.get(key);
            // image orientation gives the direction cosines of the row and column axes.

            double r11 = data.getHeader().getImageOrientationPatient_1_1();
            double r12 = data.getHeader().getImageOrientationPatient_1_2();
            double r13 = data.getHeader().getImageOrientationPatient_1_3();

            double r21 = data.getHeader().getImageOrientationPatient_2_1();
            double r22 = data.getHeader().getImageOrientationPatient_2_2();
            double r23 = data.getHeader().getImageOrientationPatient_2_3();

            double pp1 = data.getHeader().getImagePositionPatientX();
            double pp2 = data.getHeader().getImagePositionPatientY();
            double pp3 = data.getHeader().getImagePositionPatientZ();
            int numberOfInitialPointsX = data.getHeader().getInitialImageWidth();
            int numberOfInitialPointsY = data.getHeader().getInitialImageHeight();

            int numberCurrentOfPointsX = data.getHeader().getImageWidth();
            int numberCurrentOfPointsY = data.getHeader().getImageHeight();


            // These values are parsed without an "N.A." check, so a non-numeric header throws
            // NumberFormatException.
            float sliceThickness = new Float(data.getHeader().getSliceThickness()).floatValue();
            // The field of view is taken from the initial (not the current) width times the pixel
            // spacing. For example, 256 columns at 0.9 give 230.4.
            double FOV_X = ((double)data.getHeader().getInitialImageWidth())*new Double(data.getHeader().getPixelWidth()).doubleValue();
            double FOV_Y = ((double)data.getHeader().getInitialImageHeight())*new Double(data.getHeader().getPixelHeight()).doubleValue();

            Point3D rv1 = new Point3D(r11, r12, r13);
            Point3D rv2 = new Point3D(r21, r22, r23);
            Point3D pop = new Point3D(pp1, pp2, pp3);
            Plane3D imagePlane = new Plane3D(pop,rv1, rv2, numberOfInitialPointsX, numberOfInitialPointsY, numberCurrentOfPointsX, numberCurrentOfPointsY, FOV_X, FOV_Y, sliceThickness);
            m_geometricImagePlanes.put( key, imagePlane );
        }
    }

    public LinkedHashMap <String, Plane3D> getGeometricImagePlanesObjects(){
        return m_geometricImagePlanes;
    }

    /**
     * Returns the ordered index of the slice whose plane, built from its orientation and position
     * only, has the smallest getDistanceToPlane value. An empty series returns -1, and each new
     * minimum is printed to standard output.
     */
    public int getClosestSlice(Point3D p){
        if (m_isOrderedBySlicePosition == false) orderBySlicePosition();
        Iterator it = m_orderedImageSeries.keySet().iterator();
        int minimum = -1;
        int cntr = 0;
        double distance = Double.MAX_VALUE;
        while (it.hasNext()){
            DicomImageData data = m_orderedImageSeries.get( (String)it.next() );
            double r11 = data.getHeader().getImageOrientationPatient_1_1();
            double r12 = data.getHeader().getImageOrientationPatient_1_2();
            double r13 = data.getHeader().getImageOrientationPatient_1_3();
            double r21 = data.getHeader().getImageOrientationPatient_2_1();
            double r22 = data.getHeader().getImageOrientationPatient_2_2();
            double r23 = data.getHeader().getImageOrientationPatient_2_3();
            double pp1 = data.getHeader().getImagePositionPatientX();
            double pp2 = data.getHeader().getImagePositionPatientY();
            double pp3 = data.getHeader().getImagePositionPatientZ();
            Point3D rv1 = new Point3D(r11, r12, r13);
            Point3D rv2 = new Point3D(r21, r22, r23);
            Point3D pop = new Point3D(pp1, pp2, pp3);
            Plane3D imagePlane = new Plane3D(pop,rv1, rv2);
            double dist = imagePlane.getDistanceToPlane(p);
            if (dist < distance){
                System.out.println("distance = "+dist);
                minimum = cntr;
                distance = dist;
            }
            cntr++;
        }
        return minimum;
    }

    /**
     * The slice number indexes the ordered index, so an ordering method must have run first.
     * setGeometricSliceAttributes is called on the header before getTopLeftPoint reads from it.
     */
    public Point3D getCoordinateOfTopLeftPoint(int sliceNumber){
        DicomImageData imaDat = m_orderedImageSeries.get(m_orderedImageNumberToImageOffsetMap.get(new Integer(sliceNumber)));
        FileInfo finfo = imaDat.getHeader();
        finfo.setGeometricSliceAttributes();
        Point3D topLeftPoint = finfo.getTopLeftPoint();
        return topLeftPoint;
    }

    /**
     * Load-order images keyed by file name (list constructor) or SOP instance UID
     * (addDicomImageData).
     */
    protected LinkedHashMap <String, DicomImageData> m_imageSeries = new LinkedHashMap<String, DicomImageData>();
    protected LinkedHashMap <Integer, String> m_imageNumberToFilenameMap = new LinkedHashMap<Integer, String>();
    /**
     * The ordered view is keyed "count_position" by orderBySlicePosition and by acquisition number
     * by orderBySliceAcquisitionNumber. Both ordering methods clear it before refilling it.
     */
    protected LinkedHashMap<String,DicomImageData> m_orderedImageSeries = new LinkedHashMap<String,DicomImageData>();
    protected LinkedHashMap <String,Plane3D> m_geometricImagePlanes = new LinkedHashMap<String,Plane3D>();
    /**
     * Maps an ordered slice number to its key in m_orderedImageSeries. Every position lookup
     * parses the text after the '_' in that key.
     */
    protected LinkedHashMap <Integer, String> m_orderedImageNumberToImageOffsetMap = new LinkedHashMap<Integer, String>();
    /**
     * Set by both ordering methods, and no method here clears it. Once it is set, all number-based
     * getters use the ordered maps.
     */
    boolean m_imageSeriesIsOrdered = false;
    /**
     * Tells the geometry methods whether they must reorder by slice position before using the
     * ordered view.
     */
    boolean m_isOrderedBySlicePosition = false;

    private String m_imageSeriesPatientName = "";
    private String m_imageSeriesDescription = "";
    private double m_pixelDepth;
    private double m_pixelHeight;
    private double m_pixelWidth;
    /**
     * Stays 0.0 until an image supplies three numeric spacing values, and its zero state is what
     * makes the ordering methods read the spacing.
     */
    private double m_volumePerPixel;
    int m_numberOfImages;

    boolean m_orderingBySlicePositionDone = false;
    private int[] m_texture;
    private int m_selectedTextureType;
}
