/*
 * Reads a DICOM header element by element from a file or stream, copies recognised attributes into
 * a FileInfo and builds a text listing; for uncompressed pixel data it also turns the pixel bytes
 * into one int per pixel. getFileInfo skips the 128-byte preamble, checks for the DICM prefix,
 * then loops over getNextTag, which reads the tag and calls getLength for the VR and value length,
 * and dispatches on the tag to typed readers. These readers share the stream, the offset
 * m_location, the byte order and the current length, so each case must consume exactly its value
 * bytes. Callers call getFileInfo once, then query getPixelData, getDicomInfo or the flags.
 */
package org.alsavo.dicom;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Properties;

import org.alsavo.lib.Convert;

/**
 * Parse position, byte order and decoded values live in instance fields that getFileInfo does not
 * reset on entry, so a second getFileInfo call on the same instance starts with the offset and
 * flags left by the first; only the tag dictionary is shared between instances.
 */
public class DicomDecoder
{
    //=================================================
    public static final int GROUP_LENGTH                       = 0x00020000 ; 

    //=================================================
    public static final int META_INFO_VERSION                  = 0x00020001 ; 
    /**
     * Listed among the meta-information tags but belongs to group 0x0028; getFileInfo reads it as
     * one 16-bit value, and the value 1 switches the file type to 1.
     */
    public static final int PIXEL_REPRESENTATION               = 0x00280103 ;
    public static final int MEDIA_STORAGE_SOP_CLASS_UID        = 0x00020002 ; 
    public static final int MEDIA_STORAGE_SOP_INSTANCE_UID     = 0x00020003 ;
    public static final int IMPLEMENTATION_CLASS_UID           = 0x00020012 ; 
    public static final int IMPLEMENTATION_VERSION_NAME        = 0x00020013 ;
    /**
     * Decides how getString decodes text: only elements read after this one use UTF-8, so earlier
     * values, including the whole group 0x0002 meta header, stay decoded as ISO 8859-1.
     */
    public static final int CHARACTER_SET                      = 0x00080005 ;
    private static final int SIEMENS_MEDCON_HEADER              = 0x00290012 ;
    public static final int SCANNER_MODEL                      = 0x00081090 ;
    /**
     * Two specific class UIDs found in this element end decoding early and mark the data as SR, so
     * the image tags that follow it in the dataset are not read.
     */
    public static final int SOP_CLASS_UID                      = 0x00080016 ;
    public static final int SOP_INSTANCE_UID                   = 0x00080018 ;
    public static final int REFERENCED_SOP_INSTANCE_UID        = 0x00081150 ;
    public static final int SERIES_INSTANCE_UID                = 0x0020000E ;
    public static final int STUDY_INSTANCE_UID                 = 0x0020000D ;
    /**
     * Its value sets m_bigEndianTransferSyntax, which getNextTag then acts on when it meets the
     * first group 0x0008 header; the meta header before that is read little-endian.
     */
    public static final int TRANSFER_SYNTAX_UID                = 0x00020010 ; 
    //=================================================

    //=================================================
    public static final int SLICE_SPACING                      = 0x00180088 ;
    public static final int SAMPLES_PER_PIXEL                  = 0x00280002 ;
    public static final int PHOTOMETRIC_INTERPRETATION         = 0x00280004 ;
    private static final int PLANAR_CONFIGURATION               = 0x00280006;
    /**
     * The frame count is kept only as text; the pixel buffer size in getFileInfo is computed from
     * rows, columns and bytes per pixel, so m_pixelData holds rows × columns values.
     */
    public static final int NUMBER_OF_FRAMES                   = 0x00280008 ;
    /**
     * Rows gives the image height and Columns the width; each is read as one unsigned 16-bit value
     * and both feed the pixel byte count when PIXEL_DATA is reached.
     */
    public static final int ROWS                               = 0x00280010 ;
    public static final int COLUMNS                            = 0x00280011 ;
    /**
     * The value is two decimal strings separated by a backslash and is split by getSpatialScale.
     */
    public static final int PIXEL_SPACING                      = 0x00280030 ;
    /**
     * Divided by 8 with integer division to give bytes per pixel, so 8 gives 1, 16 gives 2 and 12
     * gives 1; the value 8 also sets the file type to 0.
     */
    public static final int BITS_ALLOCATED                     = 0x00280100 ;
    public static final int WINDOW_CENTER                      = 0x00281050 ;
    public static final int WINDOW_WIDTH                       = 0x00281051 ;
    /**
     * The three palette tables are read by getLut, which keeps one byte of each 16-bit entry;
     * equal lengths with an 8-bit image select the palette file type after the loop.
     */
    public static final int RED_PALETTE                        = 0x00281201 ;
    public static final int GREEN_PALETTE                      = 0x00281202 ;
    public static final int BLUE_PALETTE                       = 0x00281203 ;
    /**
     * Group 0x7FE0 sorts after every tag handled here except SPECTROSCOPIC_DATA, so in a dataset
     * stored in ascending tag order the metadata has already been read when this element ends the
     * loop.
     */
    public static final int PIXEL_DATA                         = 0x7FE00010;
    //=================================================

    //=================================================
    public static final int SLICE_LOCATION     = 0x00201041 ;   


    //=================================================
    public static final int SLICE_THICKNESS                    = 0x00180050 ;
    public static final int TR                                 = 0x00180080 ;
    public static final int ECHO_TIME                          = 0x00180081 ;

    public static final int IMAGE_FREQUENCY                    = 0x00180084 ;
    public static final int NUM_PHASE_ENCODES                  = 0x00180089 ;
    public static final int ECHO_TRAIN_LENGTH                  = 0x00180091 ;
    public static final int PERCENT_SAMPLING                   = 0x00180093 ;
    public static final int PERCENT_PHASE_FOV                  = 0x00180094 ;
    public static final int PIXEL_BANDWIDTH                    = 0x00180095 ;
    public static final int SEQUENCE_NAME                      = 0x00180024 ;
    public static final int SOFTWARE_VERSION                   = 0x00181020 ;  // E.g., ("syngo MR 2004A4").
    public static final int PROTOCOL_NAME                      = 0x00181030 ;
    public static final int CONTRAST_BOLUS_VOLUME              = 0x00181041 ;  // E.g.:"25"
    public static final int CONTRAST_FLOW_DURATION             = 0x00181047 ;  // E.g.:"-2.0 s"
    public static final int TRANSMIT_COIL_NAME                 = 0x00181251 ;  // E.g., ("QBC4").
    public static final int PHASE_ENCODING_DIR                 = 0x00181312 ;   // E.g., ("ROW").
    public static final int FLIP_ANGLE                         = 0x00181314 ;   // E.g., ("10").
    public static final int VARIABLE_FLIP_ANGLE_FLAG           = 0x00181315 ;   // E.g., ("N").
    public static final int SAR                                 = 0x00181316 ;  // E.g., ("0.566034").
    public static final int DBDT                               = 0x00181318 ;   // E.g., ("0"); max. dB/dt, see 'MR' module in DICOM standard.

    public static final int PATIENT_POSITION                   = 0x00185100 ;
    //=================================================

    //=================================================
    // Studies, Series, Acquisition, image=========
    public static final int STUDY_ID                           = 0x00200010 ;
    public static final int SERIES_NUMBER                      = 0x00200011 ;
    public static final int ACQUISITION_NUMBER                 = 0x00200012 ;

    public static final int INSTANCE_NUMBER                    = 0x00200013 ;
    //=================================================


    public static final int MANUFACTURER                       = 0x00080070 ;


    public static final int IMAGE_MODALITY                     = 0x00080060 ;

    public static final int IMAGE_POSITION                     = 0x00200032 ;

    public static final int IMAGE_ORIENTATION                  = 0x00200037 ;

    public static final int BITS_STORED                        = 0x00280101 ;
    public static final int HIGH_BIT                           = 0x00280102 ;
    public static final int SMALLEST_PIXEL_VALUE               = 0x00280106 ;
    public static final int LARGEST_PIXEL_VALUE                = 0x00280107 ;

    //=================================================
    // Patient Info:
    
    public static final int PATIENT_NAME                       = 0x00100010 ;
    public static final int PATIENT_ID                         = 0x00100020 ;
    public static final int PATIENT_BIRTHDATE                  = 0x00100030 ;
    public static final int PATIENT_SEX                        = 0x00100040 ;
    public static final int PATIENT_AGE                        = 0x00101010 ;
    public static final int PATIENT_WEIGHT                     = 0x00101030 ;   // E.g.:"79"
    //=================================================

    //=================================================
    public static final int CONTRAST_AGENT                     = 0x00180010 ;  // E.g., ("Multihance").
    public static final int SCANNING_SEQUENCE                  = 0x00180020 ;   // E.g., ("SE").
    public static final int SEQUENCE_VARIANT                   = 0x00180021 ;   // E.g., ("SK").
    public static final int SCAN_OPTIONS                       = 0x00180022 ;   // E.g., ("FS").
    public static final int ACQUISITION_TYPE                   = 0x00180023 ;   // E.g., ("2D").

    //=================================================

    public static final int IMAGE_TYPE                         = 0x00080008 ;
    public static final int STUDY_DATE                         = 0x00080020 ;
    public static final int STUDY_DESCRIPTION                  = 0x00081030 ;
    public static final int SERIES_DATE                        = 0x00080021 ;
    public static final int ACQUISITION_DATE                   = 0x00080022 ;
    public static final int CONTENT_DATE                       = 0x00080023 ;
    public static final int STUDY_TIME                         = 0x00080030 ;
    public static final int SERIES_TIME                        = 0x00080031 ;
    public static final int SERIES_DESCRIPTION                 = 0x0008103E ;
    
    public static final int ACQUISITION_TIME                   = 0x00080032 ;
    public static final int CONTENT_TIME                       = 0x00080033 ;
    public static final int ACCESSION_NUMBER                   = 0x00080050 ;

    public static final int SCANLAB_INFO_TAG                   = 0x6FE00090 ;  // for separate patient info added by SCANLAB
    public static final int JMRUI_INFO_TAG                     = 0x6FE00100 ;  // for separate jMRUI info added by SCANLAB

    private static final int SPECTROSCOPIC_DATA                = 0x7FE11010 ;
    private static final int SPECTROSCOPIC_DATA_STANDARD_FORMAT= 0x56000020 ;
    
    private static final int GE_PRIVAT_TAG                 =   0x0025101B;
    /**
     * Read as a four-byte IEEE float in the current byte order and passed to FileInfo as a number.
     */
    private static final int NORDIC_PIXELSCALING           =   0x00771001;
    
    private static final int FLUOROSCOPY_STATION_NAME = 0x00081010;
    
    private static final int IMAGE_AND_FLUOROSCOPY_AREA_DOSE_PRODUCT = 0x0018115E;
    private static final int FLUOROSCOPY_EXPOSURE_TIME               = 0x00181150;
    private static final int FLUOROSCOPY_KVP                         = 0x00180060;
    private static final int FLUOROSCOPY_XRAY_TUBE_CURRENT           = 0x00181151;
    private static final int FLUOROSCOPY_ESTIMATED_RADIOGRAPH_MAGN_FACTOR = 0x00181114;
    private static final int FLUOROSCOPY_AVERAGE_PULSE_WIDTH         = 0x00181154;
    /**
     * The 0x0021 tags in this block are decoded by modality: as binary integers when the modality
     * is XA, kept as text under their hex tag when it is MR, and read as text and dropped
     * otherwise.
     */
    private static final int FLUOROSCOPY_DOSE                        = 0x00211005;
    private static final int FLUOROSCOPY_SKIN_DOSE_PERCENT           = 0x00211006;
    private static final int FLUOROSCOPY_SKIN_DOSE_ACCUMULATION      = 0x00211007;
    private static final int FLUOROSCOPY_SKIN_DOSE_RATE              = 0x00211008;
    /**
     * Same value as CONTRAST_AGENT; a switch cannot hold two labels of equal value, so this tag is
     * handled in the CONTRAST_AGENT case, which fills both agent fields.
     */
    private static final int FLUOROSCOPY_CONTRAST_BOLUS_AGENT        = 0x00180010;
    private static final int BODY_PART_EXAMINED                      = 0x00180015;
    
    private static final int FLUOROSCOPY_RADIATION_SETTING        = 0x00181155;
    private static final int FLUOROSCOPY_RADIATION_MODE           = 0x0018115A;
    private static final int FLUOROSCOPY_INTENSIFIER_SIZE         = 0x00181162;
    private static final int FLUOROSCOPY_IMAGE_PIXEL_SPACING      = 0x00181164; // IMAGER PIXEL SPACING        
    
    private static final int FLUOROSCOPY_FOCAL_SPOTS        = 0x00181190;  
    
    private static final int FLUOROSCOPY_POSITIONER_PRIMARY_ANGLE       = 0x00181510;
    private static final int FLUOROSCOPY_POSITIONER_SECONDARY_ANGLE     = 0x00181511;
    
    /**
     * Unlike its neighbours in group 0x0021, this tag is read as a 16-bit value whatever the
     * modality.
     */
    private static final int FLUOROSCOPY_ACQUISITION_TYPE  = 0x00211000;
    private static final int FLUOROSCOPY_ACQUISITION_MODE  = 0x00211001;
    private static final int FLUOROSCOPY_FOOTSWITCH_INDEX  = 0x00211002;
    private static final int FLUOROSCOPY_CURRENT_TIME_PRODUCT  = 0x00211004;   
    private static final int FLUOROSCOPY_COPPER_FILTER  = 0x0021100A;
    private static final int FLUOROSCOPY_SOURCE_TO_ISOCENTER  = 0x00211017;
    
    
    // 			CT related Dicom tags
    private static final int CT_DataCollectionDiameter            = 0x00180090;
    private static final int CT_ContrastBolusStartTime            = 0x00181042;
    private static final int CT_ContrastBolusStopTime             = 0x00181043;
    private static final int CT_ContrastBolusTotalDose            = 0x00181044;
    private static final int CT_ContrastFlowRate                  = 0x00181046;
    /**
     * Same value as CONTRAST_FLOW_DURATION, whose case fills this CT field as well.
     */
    private static final int CT_ContrastFlowDuration              = 0x00181047;
    private static final int CT_ContrastBolusIngredientConcentration = 0x00181049;
    private static final int CT_ReconstructionDiameter            = 0x00181100;
    
    private static final int CT_DistanceSourceToDetector          = 0x00181110;
    private static final int CT_DistanceSourceToPatient           = 0x00181111;
    private static final int CT_GantryDetectorTilt                = 0x00181120;
    private static final int CT_TableHeight                       = 0x00181130;
 
    private static final int CT_RotationDirection                 = 0x00181140;
    /**
     * Same value as FLUOROSCOPY_EXPOSURE_TIME; that case also sets the CT exposure time.
     */
    private static final int CT_ExposureTime                      = 0x00181150;
    /**
     * Same value as FLUOROSCOPY_XRAY_TUBE_CURRENT; that case also sets the CT tube current.
     */
    private static final int CT_XRayTubeCurrent                   = 0x00181151;
    private static final int CT_Exposure                          = 0x00181152;
    private static final int CT_FilterType                        = 0x00181160;
    private static final int CT_GeneratorPower                    = 0x00181170;
    /**
     * Same value as FLUOROSCOPY_FOCAL_SPOTS; that case also sets the CT focal spot.
     */
    private static final int CT_FocalSpots                        = 0x00181190;
    private static final int CT_DateOfLastCalibration             = 0x00181200;
    private static final int CT_TimeOfLastCalibration             = 0x00181201;
    private static final int CT_ConvolutionKernel                 = 0x00181210;

    /**
     * The collimation, table speed, feed, pitch, dose saving and CTDIvol tags are read by
     * getDouble as exactly eight bytes each, so each element must hold a single double.
     */
    private static final int CT_SingleCollimationWidth            = 0x00189306;
    private static final int CT_TotalCollimationWidth             = 0x00189307;

    private static final int CT_TableSpeed                        = 0x00189309;
    private static final int CT_TableFeedPerRotation              = 0x00189310;
    private static final int CT_SpiralPitchFactor                 = 0x00189311;
    private static final int CT_DataCollectionCenterPatient       = 0x00189313;
    private static final int CT_ReconstructionTargetCenterPatient = 0x00189318;
    
    private static final int CT_ExposureModulationType            = 0x00189323;  
    private static final int CT_EstimatedDoseSaving               = 0x00189324; 
    
    private static final int CT_CTDIvol                           = 0x00189345;
    private static final int CT_CTDIPhantomTypeCodeSequence       = 0x00189346;
    
    /**
     * The switch matches on the tag alone, with no record of which sequence the decoder is in, so
     * a code value met inside any sequence item reaches this CT setter.
     */
    private static final int CT_CodeValue                         = 0x00080100;
    private static final int CT_CodingSchemeDesignator            = 0x00080102;
    private static final int CT_CodeMeaning                       = 0x00080104;

    /**
     * A tag in the odd group 0x0019, read as text and stored as the CT feed per rotation.
     */
    private static final int CT_FeedPerRotation                   = 0x001910B0;
    
    
    //=================================================
    public static final int AE     = 0x4145;
    /**
     * Each VR code packs the two ASCII letters of its name with the first letter in the high byte,
     * matching how getLength combines the first two bytes after a tag: 'A' 0x41 and 'S' 0x53 give
     * 0x4153.
     */
    public static final int AS     = 0x4153;
    public static final int AT     = 0x4154;
    public static final int CS     = 0x4353;
    public static final int DA     = 0x4441;
    public static final int DS     = 0x4453;
    public static final int DT     = 0x4454;
    public static final int FD     = 0x4644;
    public static final int FL     = 0x464c;
    public static final int IS     = 0x4953;
    public static final int LO     = 0x4c4f;
    public static final int LT     = 0x4c54;
    public static final int PN     = 0x504e;
    public static final int SH     = 0x5348;
    public static final int SL     = 0x534c;
    public static final int SS     = 0x5353;
    public static final int ST     = 0x5354;
    public static final int TM     = 0x544d;
    public static final int UI     = 0x5549;
    public static final int UL     = 0x554c;
    public static final int US     = 0x5553;
    public static final int UT     = 0x5554;

    //=================================================
    public static final int OB = 0x4f42 ; 
    /**
     * These VRs, together with OF and UT, are the ones getLength expects to be followed by two
     * reserved bytes and a 32-bit length rather than a 16-bit one.
     */
    public static final int OW = 0x4f57 ;
    public static final int SQ = 0x5351 ;
    public static final int UN = 0x554e ;

    //=================================================
    // ONLY for the encoding not as element VR type
    public static final int QQ     = 0x3f3f;
    public static final int OF     = 0x4f46;
    
    //=================================================
    private static Properties m_dictionary;
    /**
     * When both directory and file name are non-null, getFileInfo opens the file at their plain
     * concatenation, so the directory needs its own trailing separator.
     */
    private String m_directory;
    private String m_fileName;
    /**
     * Used only when the directory or file name is null; getFileInfo wraps it in a
     * BufferedInputStream and marks it so the preamble check can rewind.
     */
    private InputStream m_input_stream;
    /**
     * Set from IMAGE_MODALITY and consulted by the group 0x0021 cases; until that element is read
     * it is null and those cases take their final text branch.
     */
    private String m_imageModality;

    /**
     * Set by either spectroscopy element; both of them also end decoding.
     */
    private boolean m_isSpectroscopyData = false;

    /**
     * Length of the preamble skipped before the four-byte DICM prefix is checked.
     */
    private static final int m_ID_OFFSET = 128;
    private static final String m_DICM = "DICM";
    /**
     * Opened in getFileInfo; every reader goes through it and getFileInfo closes it before
     * returning normally.
     */
    private BufferedInputStream m_bufferedInputStream;

    //=================================================
    private int m_location = 0;
    /**
     * Starts little-endian, as the meta header requires; only getNextTag switches it to big
     * endian, and it is never switched back.
     */
    private boolean m_littleEndian = true;
    /**
     * Value length of the current element as set by getNextTag, with the undefined length already
     * mapped to 0; string, LUT and spectroscopy reads consume exactly this many bytes.
     */
    private int m_elementLength;
    /**
     * VR of the current element as a two-letter code, or the implicit marker; getHeaderInfo may
     * replace the marker with the VR from the dictionary.
     */
    private int m_vr;
    /**
     * A value that equals none of the VR constants, so it falls to the default branches wherever
     * m_vr is switched on.
     */
    private static final int m_IMPLICIT_VR = 0x2D2D;
    /**
     * Group of the last listed element; starts at 0 and drives the blank lines that addInfo
     * inserts between groups.
     */
    private int m_previousGroup;
    /**
     * Text listing of the header, one line per listed element, returned by getDicomInfo.
     */
    private StringBuffer m_dicomInfo = new StringBuffer(10000); 
    /**
     * True only when the 128-byte preamble is followed by the DICM prefix.
     */
    private boolean m_dicmFound;
    /**
     * Set once any element value has started at an odd byte offset; it turns off the length 13
     * substitution in getNextTag for all later elements.
     */
    private boolean m_oddLocations;
    /**
     * Raised by the transfer syntax element; getNextTag uses it to switch byte order at the first
     * group 0x0008 header.
     */
    private boolean m_bigEndianTransferSyntax = false; 
    /**
     * Chosen by CHARACTER_SET and read by getString for every later text value.
     */
    private boolean m_utf8CharacterSet = false;
    
   
    /**
     * Holds the spectroscopy element's bytes between reading them and handing them to FileInfo.
     */
    byte[] m_spectroscopicData;

    private boolean m_compressedImageFormat = false;
    /**
     * Set as soon as the PIXEL_DATA tag is met, whether its length is defined or not.
     */
    private boolean m_pixelInformationReached = false;
    private boolean m_is_SR_Data = false;
    
    /**
     * Both sizes start at -1 and are set by the ROWS and COLUMNS elements; the -1 is still in
     * place if PIXEL_DATA comes without them.
     */
    int m_imageWidth = -1;
    int m_imageHeight = -1;
    /**
     * Derived from BITS_ALLOCATED; -1 until that element is read.
     */
    int m_pixelBytesPerPixel = -1;
    
    /**
     * Set after pixel conversion and again at the end of getFileInfo.
     */
    boolean m_pixelInformationRead = false;
    
    /**
     * Null until a PIXEL_DATA element with defined length is converted; getPixelData returns this
     * array itself.
     */
    int[]  m_pixelData = null;
    

    //=================================================
    public DicomDecoder(String directory, String fileName)
    {
        // Nothing is opened here; getFileInfo opens the file later.
        m_directory = directory;
        m_fileName = fileName;
        m_input_stream = null;
        
        // The table is loaded only while the static field is still null, so later decoders reuse
        // the same Properties object.
        if(m_dictionary == null)
        {
            DicomDictionary d = new DicomDictionary();
            m_dictionary = d.getDictionary();            
            
        }
    }


    //=================================================
    public DicomDecoder(InputStream input_stream)
    {
        m_directory = null;
        m_fileName = null;
        // The stream is not read until getFileInfo.
        m_input_stream = input_stream;

        if(m_dictionary == null)
        {
            DicomDictionary d = new DicomDictionary();
            m_dictionary = d.getDictionary();
        }
    }
    
    
    //=================================================
    // can be called after getFileInfo()
    public int[] getPixelData()
    {
        // Returns the decoder's own array, not a copy. It stays null when decoding ended before a
        // PIXEL_DATA element of defined length, for example for SR or spectroscopy data or on the
        // (7F88,0010) path.
        return m_pixelData;
    }
  

    //=================================================
    String getString(int length) throws IOException
    {
        // readBytes leaves m_location alone, so the offset is advanced here by the full length
        // after the bytes arrive.
        byte[] buf = readBytes(length);
        
        m_location += length;
        // Bytes are decoded as ISO 8859-1 (which holds the default repertoire), or as UTF-8 when
        // the file's character set is ISO_IR 192. DICOM padding (trailing space or NUL) is kept.
        return new String(buf, m_utf8CharacterSet ? java.nio.charset.StandardCharsets.UTF_8 : java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    
    //=================================================
    // reads exactly length bytes, growing the buffer only as data arrives
    private byte[] readBytes(int length) throws IOException
    {
        // A negative length comes from a 32-bit length whose top byte is 0x80 or more, such as
        // 0x80000000, which getLength returns as a negative int; only -1 is turned into 0 earlier
        // by getNextTag.
        if(length < 0)
        {
            throw new IOException("invalid element length: " + length);
        }
        
        // Capacity is capped at 8192, so a large declared length costs memory only for bytes that
        // actually arrive: a 1,000,000-byte request on a 10-byte stream fails after one short read
        // rather than allocating the full array first.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] chunk = new byte[8192];
        
        for(int remaining = length, count; remaining > 0; remaining -= count)
        {
            // A read may deliver fewer bytes than asked; the loop subtracts what arrived and asks
            // again until remaining reaches zero.
            count = m_bufferedInputStream.read(chunk, 0, Math.min(chunk.length, remaining));
            // End of stream before length bytes arrive raises an IOException instead of returning
            // a short array, so callers can count on exactly length bytes.
            if(count == -1)
            {
                throw new IOException("unexpected EOF");
            }
            out.write(chunk, 0, count);
        }
        
        return out.toByteArray();
    }

    
    //=================================================
    // skips up to count bytes, at least one, failing at end of stream
    private long skipSome(long count) throws IOException
    {
        // InputStream.skip may return 0 without being at end of stream, so a count of zero is
        // followed by a one-byte read that either makes progress or detects the end; callers add
        // the skipped count to m_location themselves.
        long skipped = m_bufferedInputStream.skip(count);
        if(skipped > 0)
        {
            return skipped;
        }
        if(m_bufferedInputStream.read() == -1)
        {
            throw new IOException("unexpected EOF");
        }
        return 1;
    }


    //=================================================
    int getByte() throws IOException
    {
       // getShort, getInt, getFloat and getDouble are built from this method, so m_location
       // advances by one for each byte they consume.
       int b = m_bufferedInputStream.read();

       if(b == -1)
       {
           throw new IOException("unexpected EOF");
       }
       
       m_location++; 
       return b; 
    }
    

    //=================================================
    int getShort() throws IOException
    {
        // Example: bytes 0x00 0x02 give 0x0200 = 512 in little-endian order and 0x0002 = 2 in
        // big-endian order. The result is always in 0..65535, so a signed 16-bit value comes back
        // unsigned.
        int b0 = getByte();
        int b1 = getByte();

        if(m_littleEndian)
        {
             return (b1<<8) + b0;
        } 
        else
        {
            return (b0<<8) + b1;
        }    
    }
    

    //=================================================
    final int getInt() throws IOException
    {
        // Little-endian bytes 0x10 0x00 0x00 0x00 give 16. A top byte of 0x80 or more shifts into
        // the sign bit, so 0xFF 0xFF 0xFF 0xFF gives -1.
        int b0 = getByte(); 
        int b1 = getByte(); 
        int b2 = getByte(); 
        int b3 = getByte();

        if(m_littleEndian)
        {
            return (b3<<24) + (b2<<16) + (b1<<8) + b0;
        } 
        else
        {
            return (b0<<24) + (b1<<16) + (b2<<8) + b3;
        }    
    }

    final float getFloat() throws IOException
    {
        int b0 = getByte(); 
        int b1 = getByte(); 
        int b2 = getByte(); 
        int b3 = getByte();
        int tmp;
        
        // The bytes are assembled into IEEE 754 bits in the current byte order: little-endian
        // bytes 0x00 0x00 0x80 0x3F form 0x3F800000, which Float.intBitsToFloat turns into 1.0f.
        if(m_littleEndian)
        {
            tmp = ((b0 & 0xff)) | ((b1 & 0xff) << 8) | ((b2 & 0xff) << 16) | ((b3 & 0xff) << 24);
        } 
        else
        {
            tmp = ((b3 & 0xff)) | ((b2 & 0xff) << 8) | ((b1 & 0xff) << 16) | ((b0 & 0xff) << 24);
        }

        return Float.intBitsToFloat(tmp);
    }
    

    //=================================================
    // reads eight bytes in reversed order, independent of the byte order flag
    final double getDouble() throws IOException
    {
        // Example: the stored bytes 00 00 00 00 00 00 F0 3F land as 3F F0 00 00 00 00 00 00, which
        // ByteBuffer's default big-endian getDouble reads as 1.0.
        byte[] tmp = new byte[8];
        
        tmp[7] = (byte)getByte(); 
        tmp[6] = (byte)getByte(); 
        tmp[5] = (byte)getByte(); 
        tmp[4] = (byte)getByte();
        tmp[3] = (byte)getByte(); 
        tmp[2] = (byte)getByte(); 
        tmp[1] = (byte)getByte(); 
        tmp[0] = (byte)getByte();
            
        return ByteBuffer.wrap(tmp).getDouble();
    }
    

    //=================================================
    byte[] getLut(int length) throws IOException
    {
        // An odd length cannot hold whole 16-bit entries, so the bytes are consumed through
        // getString to keep the stream in step and no table is returned; FileInfo then receives
        // null for that colour.
        if((length & 1) != 0)
        {
            getString(length);
            return null;
        }
        
        byte[] raw = readBytes(length);
        // readBytes does not move the offset, so the full byte count is added here before the
        // length is halved.
        m_location += length;
        
        length /= 2;
        byte[] lut = new byte[length];
        
        for(int i=0; i<length; i++)
        {
            // Each 16-bit entry keeps only its most significant byte: the second byte of the pair
            // in little-endian order, the first in big-endian order. A 512-byte element yields 256
            // entries, and an entry 0x12AB becomes 0x12.
            lut[i] = m_littleEndian ? raw[2 * i + 1] : raw[2 * i];
        }
        
        return lut;
    }
    

    //=================================================
    int getLength() throws IOException
    {
        // The four bytes after the tag are read before the VR is known: in explicit VR they start
        // with the two VR letters, in implicit VR they are the whole 32-bit length.
        int b0 = getByte();
        int b1 = getByte();
        int b2 = getByte();
        int b3 = getByte();

        // The first two bytes are combined first letter high so they can be compared with the VR
        // constants.
        m_vr = (b0<<8) + b1;

        switch(m_vr)
        {
            case QQ:
            case AE:
            case AS:
            case AT:
            case CS:
            case DA:
            case DS:
            case DT:
            case FD:
            case FL:
            case IS:
            case LO:
            case LT:
            case PN:
            case SH:
            case SL:
            case SS:
            case ST:
            case TM:
            case UI:
            case UL:
            case US:
                // explicit VR with a 16 bit length
                if(m_littleEndian)
                {
                    // Example: little-endian bytes 'U', 'S', 0x02, 0x00 give VR US and length 2.
                    return (b3<<8) + b2;
                }
                else
                {
                    return (b2<<8) + b3;
                }

            case OB:
            case OF:
            case OW:
            case SQ:
            case UN:
            case UT:
                // explicit VR: two reserved bytes followed by a 32 bit length
                if ((b2 != 0) && (b3 != 0))
                {
                    m_vr = m_IMPLICIT_VR;
                    
                    if(m_littleEndian)
                    {
                        return(b3<<24) + (b2<<16) + (b1<<8) + b0;
                    } 
                    else
                    {
                       return(b0<<24) + (b1<<16) + (b2<<8) + b3;
                    }
                }
                
                else
                {
                    // Here b2 and b3 were the reserved bytes, so the real 32-bit length is in the
                    // next four bytes, read in the current byte order.
                    return getInt();
                }
                
            default:
                // A pair matching no listed VR means implicit VR: m_vr gets the marker so
                // getHeaderInfo can look the VR up in the dictionary, and all four bytes form the
                // length, e.g. little-endian 0x0A 0x00 0x00 0x00 gives 10.
                m_vr = DicomDecoder.m_IMPLICIT_VR;
                if(m_littleEndian)
                {
                    return(b3<<24) + (b2<<16) + (b1<<8) + b0;
                } 
                else
                {
                    return(b0<<24) + (b1<<16) + (b2<<8) + b3;
                }
        }

    }

    //=================================================
    int getNextTag() throws IOException
    {
        // Group and element are each read as 16-bit values and combined into one int, e.g. group
        // 0x0028 and element 0x0010 give 0x00280010.
        int groupWord = getShort();
        // Once the transfer syntax is big-endian, the first group 0x0008 header is still read
        // little-endian, so its bytes 0x00 0x08 show up as 0x0800; this switches the decoder to
        // big endian and corrects the group number.
        if(groupWord == 0x0800 && m_bigEndianTransferSyntax)
        {
            m_littleEndian = false;
            groupWord = 0x0008;
        }
        
        // Read after any byte order switch, so the element word of that first big-endian header is
        // already decoded the new way.
        int elementWord = getShort();
        int tag = groupWord<<16 | elementWord;
        m_elementLength = getLength();

        // A length of 13 is replaced by 10 only while no element value has yet started at an odd
        // offset; once m_oddLocations is set, a length of 13 is kept.
        if(m_elementLength == 13 && !m_oddLocations)
        {
             m_elementLength = 10;
        }
        
        // The undefined length 0xFFFFFFFF arrives as -1; mapping it to 0 makes the caller read no
        // value bytes, so the items of a sequence or of encapsulated pixel data are decoded as the
        // elements that follow.
        if(m_elementLength == -1)
        {
             m_elementLength = 0;
        }
        
        return tag;
    }

   //======================================================================
    public void closeInputStream() 
    {
        try
        {
          // m_bufferedInputStream is assigned only by getFileInfo, so this must run after it; a
          // failure to close is printed and not rethrown.
          m_bufferedInputStream.close();
        }
        
        catch(IOException ex)
        {
            ex.printStackTrace();
            System.out.println("IOException in DicomDecoder :: closeInputStream( ) : ");
        }

   } 
    //======================================================================

    
    boolean is_Dicom_SR_Data()
    {
        // True once one of the two SR class UIDs was met, at which point decoding stopped.
        return m_is_SR_Data;
    }
    
    
    //=================================================
    public boolean getDicomImageDataRead()
    {
        // Becomes true at the end of getFileInfo whether or not pixel bytes were converted, so
        // true alone does not mean getPixelData returns an array.
        return m_pixelInformationRead;
    }

    
    //=================================================
    public FileInfo getFileInfo() throws IOException
    {
        // These locals carry values that later decisions need: bits, samples, photometric text and
        // planar configuration choose the final file type after the loop. Their defaults (16 bits,
        // one sample, empty text, configuration 0) apply when an element is absent.
        FileInfo fi = new FileInfo();
        int bitsAllocated = 16;
        int samplesPerPixel = 1;  
        String photoInterpretation = "";
        int planarConfiguration = 0;
        
        // The file type starts at 2 and is overwritten as elements arrive: in ascending tag order
        // BITS_ALLOCATED comes before PIXEL_REPRESENTATION, so an 8-bit signed image ends as type
        // 1 and an 8-bit unsigned one as type 0.
        fi.setFileFormat(1);
        fi.setFileName(m_fileName);
        fi.setDirectory(m_directory);
        fi.setImageWidth(0);
        fi.setImageHeight(0);
        fi.setFilePointerOffsetOfPixelData(0);
        fi.setIntelByteOrder(true);
        fi.setFileType(2);

        // In stream mode the mark covers 132 bytes, the preamble plus the four-byte prefix, so
        // reset can rewind to the start when the prefix is missing.
        if(m_directory != null && m_fileName != null)
        {
            m_bufferedInputStream = new BufferedInputStream(new FileInputStream(m_directory + m_fileName));
        }
        else
        {
            m_bufferedInputStream = new BufferedInputStream(m_input_stream);
            m_bufferedInputStream.mark(m_ID_OFFSET + m_DICM.length());
        }

        // skipSome guarantees progress, so a source shorter than 128 bytes raises an IOException
        // that leaves getFileInfo before any element is read.
        for(long toSkip = m_ID_OFFSET; toSkip > 0; toSkip -= skipSome(toSkip))
        {    
        }
        
        // m_location counts bytes from the start of the data, including the preamble, which is why
        // pixel offsets recorded later are absolute positions.
        m_location += m_ID_OFFSET;
  
        // Without the prefix, the data is reread from byte 0 as a bare dataset: the file is
        // reopened or the stream reset to its mark, and the offset set back to 0.
        if(!getString(4).equals(m_DICM))
        {
            if(m_directory != null && m_fileName != null)
            {
                m_bufferedInputStream.close();
                m_bufferedInputStream = new BufferedInputStream(new FileInputStream(m_directory + m_fileName));
            }
            else
            {
                m_bufferedInputStream.reset();
            }
            
            m_location = 0;
        }
        
        else
        {
            m_dicmFound = true;
        }
                  
        boolean inSequence = true;

        // Local loop flag; a case that ends decoding clears it and the loop stops after the
        // current pass.
        boolean m_decodingTags = true;

        while(m_decodingTags)
        {   
            int tag = -1;

            try
            {    
                tag = getNextTag();
            }

            catch (IOException ioe) 
            {
                // Running out of data while reading a tag header prints a warning, closes the
                // stream and clears the loop flag, so no further tag header is read.
                System.out.println("Warning: parsing beyond the end of the file!");
                System.out.println("Problematic File: " + m_fileName);
                m_bufferedInputStream.close();
                m_decodingTags = false;

            }
            
            if(m_location == 5704 || m_location == 5716)
            {
                System.out.println("Location : " + m_location);
                
            } 

            // Records where the current element's value begins, the offset just past its header.
            fi.setDataOffsetPointer(m_location);
            
            // An odd value offset is remembered for good and disables the length 13 substitution
            // in getNextTag for all later elements.
            if((m_location & 1) != 0)
            {
                m_oddLocations = true;
             }
            
            String s="null";
            
            switch(tag)
            {
                // Read as a four-byte value whatever m_elementLength holds.
                case GROUP_LENGTH:
                {
                    int groupLength = getInt();
                    fi.setGroupLength("" + groupLength);
                    break;
                }
                    
                case PIXEL_REPRESENTATION:
                    // Read as one 16-bit value, so the element must hold exactly two bytes for the
                    // next tag to be read in step.
                    int pixelRepresentation = getShort();
                    
                    fi.setPixelRepresentation((new String("" +pixelRepresentation)).trim());
                    
                    if(pixelRepresentation == 1)
                    {
                        fi.setFileType(1);
                    }

                     addInfo(tag, pixelRepresentation);
                    break;
                    
                case MEDIA_STORAGE_SOP_CLASS_UID:
                    s = getString(m_elementLength);
                    fi.setMediaStorageSOPClassUID(s);
                    break;
                    
                case MEDIA_STORAGE_SOP_INSTANCE_UID:
                    s = getString(m_elementLength);
                    fi.setMediaStorageSOPInstanceUID(s);
                    break;

                case TRANSFER_SYNTAX_UID:
                    s = getString(m_elementLength);
                    
                    addInfo(tag, s);
                    if (s.indexOf("1.2.4")>-1) {
                    	}
                    else if (s.indexOf("1.2.5")>-1) {
                    	}
                    
                    fi.setTransferSyntaxUID(s);
                    
                    // indexOf matches the UID inside padded text, so a trailing space or NUL does
                    // not stop the match.
                    if(s.indexOf("1.2.840.10008.1.2.2")>=0)
                    {
                        m_bigEndianTransferSyntax = true; 
                    }      
                    break;
                    
                case IMPLEMENTATION_CLASS_UID:
                    s = getString(m_elementLength);
                    fi.setImplementationClassUID(s);
                    break;
                    
                case CHARACTER_SET:
                    s = getString(m_elementLength);
                    // Matching uses contains, so a padded value or one with several character set
                    // terms still selects UTF-8 when the term appears anywhere.
                    m_utf8CharacterSet = s.contains("ISO_IR 192");
                    fi.setCharacterSet(s);
                                        
                    break;

                case IMAGE_TYPE:
                {
                    String image_type = getString(m_elementLength);
                    fi.setImageType(image_type);
                    addInfo(tag, image_type);
                    break;
                }
                    
                case PLANAR_CONFIGURATION:
                    // Read as a fixed 16-bit value; after the loop, 0 selects file type 6 and 1
                    // selects file type 7 when the image has three samples and RGB photometric
                    // text.
                    planarConfiguration = getShort();
                    fi.setPlanarConfiguration(planarConfiguration);
                    addInfo(tag, fi.getPlanarConfiguration()); 
                    break;
            
                case SCANNER_MODEL:
                    String scannerModelName = getString(m_elementLength);

                    fi.setScannerModelName(scannerModelName);
                    addInfo(tag, fi.getScannerModelName());                
                    break;         

                case SOP_CLASS_UID:
                    s = getString(m_elementLength);
                    // Either class UID ends decoding at this element, so the pixel-related tags
                    // later in the dataset are not reached and m_pixelData stays null. Matching
                    // uses contains, so padding does not stop it.
                    if(s.contains("1.2.840.10008.5.1.4.1.1.88.33"))
                    {
                    
                       System.out.println("SOP_CLASS_UID = 1.2.840.10008.5.1.4.1.1.88.33 -> SR data");
                       m_decodingTags = false;
                       m_is_SR_Data = true;
                       fi.set_Is_SR_Data(true);
                    }
                    
                    if(s.contains("1.2.840.10008.5.1.4.1.1.88.22"))
                    {
                    
                       System.out.println("SOP_CLASS_UID = 1.2.840.10008.5.1.4.1.1.88.22 -> Phoenix data");
                       m_decodingTags = false;
                       m_is_SR_Data = true;
                       fi.set_Is_SR_Data(true);
                    }
                    
                    fi.setSOPClassUID(s);
                    break;
                    
                case SOP_INSTANCE_UID:
                    s = getString(m_elementLength);
                    fi.setSOPInstanceUID(s);
                    break;
                    
                case STUDY_DATE:
                  {
                    // Dates and times are passed on as read, padding included; nothing here parses
                    // them.
                    String study_date = getString(m_elementLength);
                    fi.setStudyDate(study_date);
                    addInfo(tag, study_date);
                    break;
                  }
                    
                case SERIES_DATE:
                {
                    String series_date = getString(m_elementLength);
                    fi.setSeriesDate(series_date);
                    addInfo(tag, series_date);
                    break;
                }
                    
                case ACQUISITION_DATE:
                {
                    String acq_date = getString(m_elementLength);
                    fi.setAcquisitionDate(acq_date);
                    addInfo(tag, acq_date);
                    break;
                }
                    
                case CONTENT_DATE:
                {
                    String content_date = getString(m_elementLength);
                    fi.setContentDate(content_date);
                    addInfo(tag, content_date);
                    break;
                }
                case STUDY_TIME:
                {
                    String studyTime = getString(m_elementLength);
                    fi.setStudyTime(studyTime);
                    addInfo(tag, studyTime);
                    break;                    
                }
                case SERIES_TIME:
                    String seriesTime = getString(m_elementLength);
                    fi.setSeriesTime(seriesTime);
                    addInfo(tag, fi.getSeriesTime());
                    break;                    
                    
                case ACQUISITION_TIME:
                    String acquisitionTime = getString(m_elementLength);
                    fi.setAcquisitionTime(acquisitionTime);
                    addInfo(tag, fi.getAcquisitionTime());
                    break;                    
            
                case CONTENT_TIME:
                    s = getString(m_elementLength);
                    fi.setContentTime(s);
                    addInfo(tag, fi.getContentTime());
                    break;
                    
                case SERIES_NUMBER:
                    String seriesNumber = getString(m_elementLength);
                    fi.setSeriesNumber(seriesNumber);
                    // The listing uses a trimmed copy of the stored number, so a padded value
                    // prints without its trailing space.
                    addInfo(tag, fi.getSeriesNumber().trim());
                    break;                    
                    
                case ACQUISITION_NUMBER:
                    String acquisitionNumber = getString(m_elementLength);
                    fi.setAcquisitionNumber(acquisitionNumber);
                    addInfo(tag, fi.getAcquisitionNumber().trim());
                    break;                    
                    
                case INSTANCE_NUMBER:
                    String instanceNumber = getString(m_elementLength);
                    fi.setInstanceNumber(instanceNumber);
                    addInfo(tag, fi.getInstanceNumber().trim());
                    break;                       
                    
                case STUDY_ID:
                    String studyID = getString(m_elementLength);
                    fi.setStudyID(studyID);
                    addInfo(tag, fi.getStudyID());
                    break;                    
                    
                case STUDY_DESCRIPTION:

                    // The study description goes to FileInfo only and is not added to the listing.
                    s = getString(m_elementLength);
                    fi.setStudyDescription(s);
                    break;                        
                    
                case SERIES_DESCRIPTION:
                    String series_description = getString(m_elementLength);
                    fi.setSeriesDescription(series_description);
                    addInfo(tag, fi.getSeriesDescription());
                    break;        
                    
                case SERIES_INSTANCE_UID:
                    s = getString(m_elementLength);
                    fi.setSeriesInstanceUID(s);
                    break;
                    
                case STUDY_INSTANCE_UID:
                    s = getString(m_elementLength);
                    fi.setStudyInstanceUID(s);
                    break;
                    
                case SLICE_LOCATION:
                {
                    String sliceLoc = getString(m_elementLength);
                    fi.setSliceLocation(sliceLoc);
                    addInfo(tag, sliceLoc);
                    break;
                }
                
                case SEQUENCE_NAME:
                    
                    String sequence_name = getString(m_elementLength);
                    fi.setSequenceName(sequence_name);
                    addInfo(tag, sequence_name);
                    break;
                
                case SOFTWARE_VERSION:
                    
                    String software_version = getString(m_elementLength);
                    fi.setSoftwareVersion(software_version);
                    addInfo(tag, software_version);
                    break;
                    
                case PROTOCOL_NAME:
                    
                    String protocol_name = getString(m_elementLength);
                    fi.setProtocolName(protocol_name);
                    addInfo(tag, protocol_name);
                    
                    break;
                case CONTRAST_BOLUS_VOLUME:
                    
                    String contrast_bolus_vol = getString(m_elementLength);
                    fi.setContrastBolusVolume(contrast_bolus_vol);
                    addInfo(tag, contrast_bolus_vol);
                    
                    break;                    
                case CONTRAST_AGENT:
                    
                    // FLUOROSCOPY_CONTRAST_BOLUS_AGENT shares this tag value, so this one case
                    // fills both the contrast agent and the bolus agent name; the value is not
                    // listed.
                    s = getString(m_elementLength);
                    fi.setContrastBolusAgentName(s);
                    fi.setContrastAgent(s);

                    break;

                case CONTRAST_FLOW_DURATION:
                    
                    String contrast_flow_dur = getString(m_elementLength);
                    // CT_ContrastFlowDuration has the same tag value, so this case sets the CT
                    // field as well as the general one.
                    fi.set_CT_ContrastFlowDuration(contrast_flow_dur);
                    fi.setContrastFlowDuration(contrast_flow_dur);
                    addInfo(tag, contrast_flow_dur);
                    
                    break;
                    
                case TRANSMIT_COIL_NAME:
                    
                    String transmit_coil_name = getString(m_elementLength);
                    fi.setTransmitCoilName(transmit_coil_name);
                    addInfo(tag, transmit_coil_name);

                    break;                    
                    
                    
                case ACQUISITION_TYPE:
                    
                    String acq_type = getString(m_elementLength);
                    fi.setAcquisitionType(acq_type);
                    addInfo(tag, acq_type);
                    
                    break;                    

                case SCAN_OPTIONS:
                    
                    String scan_options = getString(m_elementLength);
                    fi.setScanOptions(scan_options);
                    addInfo(tag, scan_options);
                    
                    break;
            
                case SEQUENCE_VARIANT:
                    
                    String sequence_variant = getString(m_elementLength);
                    fi.setSequenceVariant(sequence_variant);
                    addInfo(tag, sequence_variant);
                    
                    break;                    

                case SCANNING_SEQUENCE:
                    
                    String scanning_sequence = getString(m_elementLength);
                    fi.setScanningSequence(scanning_sequence);
                    addInfo(tag, scanning_sequence);
                    
                    break;

                case SLICE_THICKNESS:
                    String sliceThickness = getString(m_elementLength);
                    fi.setSliceThickness(sliceThickness);
                    addInfo(tag, fi.getSliceThickness());
                    
                    break;                    


                case TR:  //Repetition Time
                    String TRep = getString(m_elementLength);
                    fi.setTR(TRep);
                    addInfo(tag, fi.getTR());
                    
                    break;                    
                    
                case ECHO_TIME:
                    
                    String TE = getString(m_elementLength);
                    fi.setEchoTime(TE);
                    addInfo(tag, fi.getEchoTime());
                    
                    break;
                    
                case IMAGE_FREQUENCY:
                    
                    String image_frequency = getString(m_elementLength);
                    fi.setImagingFrequency(image_frequency);
                    addInfo(tag, image_frequency);
                    
                    break;                    
                    
                case NUM_PHASE_ENCODES:
                    
                    String num_phase_enc = getString(m_elementLength);
                    fi.setNumberOfPhaseEncodes(num_phase_enc);
                    addInfo(tag, num_phase_enc);
                    
                    break;                                        
                    
                case ECHO_TRAIN_LENGTH:
                    
                    String echo_train_length = getString(m_elementLength);
                    fi.setEchoTrainLength(echo_train_length);
                    addInfo(tag, echo_train_length);
                    
                    break;                                        
                    
                case PERCENT_SAMPLING:
                    
                    String percent_sampling = getString(m_elementLength);
                    fi.setPercentSampling(percent_sampling);
                    addInfo(tag, percent_sampling);
                    
                    break;                                        
                    
                case PERCENT_PHASE_FOV:
                    
                    String percent_phase_fov = getString(m_elementLength);
                    fi.setPercentPhaseFOV(percent_phase_fov);
                    addInfo(tag, percent_phase_fov);
                    
                    break;                                        
                    
                case PIXEL_BANDWIDTH:
                    
                    String pixel_bandwidth = getString(m_elementLength);
                    fi.setPixelBandwidth(pixel_bandwidth);
                    addInfo(tag, pixel_bandwidth);
                    
                    break;                    
                    
                case PHASE_ENCODING_DIR:
                    
                    String phase_encoding_dir = getString(m_elementLength);
                    fi.setPhaseEncodingDirection(phase_encoding_dir);
                    addInfo(tag, phase_encoding_dir);
                    
                    break;
                    
                    
                case FLIP_ANGLE:
                    
                    String flip_angle = getString(m_elementLength);
                    fi.setFlipAngle(flip_angle);
                    addInfo(tag, flip_angle);
                    
                    break;                    
                    
                case VARIABLE_FLIP_ANGLE_FLAG:
                    
                    String var_flip_angle_flag = getString(m_elementLength);
                    fi.setVariableFlipAngleFlag(var_flip_angle_flag);
                    addInfo(tag, var_flip_angle_flag);
                    
                    break;                    
                    
                case SAR:
                    
                    String sar = getString(m_elementLength);
                    fi.setSAR(sar);
                    addInfo(tag, sar);
                    
                    break;                    
                    
                case DBDT:
                    
                    String dBdt = getString(m_elementLength);
                    fi.setdBdt(dBdt);
                    addInfo(tag, dBdt);
                    
                    break;                    

                    
                case WINDOW_CENTER:
                    
                    String windowCenter = getString(m_elementLength);
                    fi.setWindowCenter(windowCenter);
                    addInfo(tag, windowCenter);
                    
                    break;
                    
                case WINDOW_WIDTH:
                    
                    String windowWidth = getString(m_elementLength);
                    fi.setWindowWidth(windowWidth);
                    addInfo(tag, windowWidth);
                    
                    break;

                case PATIENT_NAME:
                    
                    String patient_name = getString(m_elementLength);
                    fi.setPatientName(patient_name);
                    addInfo(tag, patient_name);
                    
                    break;
                    
                case PATIENT_ID:
                    
                    String patient_id = getString(m_elementLength);
                    fi.setPatientID(patient_id);
                    addInfo(tag, patient_id);
                    
                    break;
                    
                case PATIENT_POSITION:
                    
                    String patient_position = getString(m_elementLength);
                    fi.setPatientPosition(patient_position);
                    addInfo(tag, patient_position);
                    
                    break;
                
                case PATIENT_BIRTHDATE:
                    
                    String patient_birthdate = getString(m_elementLength);
                    fi.setPatientBirthDate(patient_birthdate);
                    addInfo(tag, patient_birthdate);
                    
                    break;
                
                case PATIENT_SEX:
                    
                    String patient_sex = getString(m_elementLength);
                    fi.setPatientSex(patient_sex);
                    addInfo(tag, patient_sex);
                    
                    break;
                
                case PATIENT_AGE:
                    
                    String patient_age = getString(m_elementLength);
                    fi.setPatientAge(patient_age);
                    addInfo(tag, patient_age);
                    
                    break;
                  
                case PATIENT_WEIGHT:
                    
                    String patient_weight = getString(m_elementLength);
                    fi.setPatientWeight(patient_weight);
                    addInfo(tag, patient_weight);
                    
                    break;
                
                case IMAGE_MODALITY:
                    
                    // Kept in a field as well as in FileInfo because the group 0x0021 cases later
                    // choose their decoding from it.
                    m_imageModality = getString(m_elementLength);
                    fi.setImageModality(m_imageModality);
                    addInfo(tag, fi.getImageModality());
    
                    break;
                
                case SLICE_SPACING:
                    {                    
                        String spacing = getString(m_elementLength);
                        // Slice spacing is stored in FileInfo's pixel depth field.
                        fi.setPixelDepth(spacing);
                        addInfo(tag, spacing);
                       break;
                    }
                  
                case ROWS:
                    
                    // Fixed 16-bit read: little-endian bytes 0x00 0x02 give 512 rows. The height
                    // is kept for the pixel byte count computed at PIXEL_DATA.
                    m_imageHeight = getShort();
                    fi.setImageHeight(m_imageHeight);
                    fi.setInitialImageHeight(m_imageHeight);

                    addInfo(tag, fi.getImageHeight());
                    break;
                                      
                case COLUMNS:
                    
                    // Read the same way as ROWS; the width is the second factor of the pixel byte
                    // count.
                    m_imageWidth = getShort();
                    fi.setImageWidth(m_imageWidth);
                    fi.setInitialImageWidth(m_imageWidth);

                    addInfo(tag, fi.getImageWidth());
                    
                    break;
 
                case PIXEL_SPACING:     //DS
                    
                    String scale = getString(m_elementLength);
                    // getSpatialScale stores the raw text and splits it into pixel height and
                    // width.
                    getSpatialScale(fi, scale);
                    addInfo(tag, scale);
              
                    break;
                
                case NUMBER_OF_FRAMES:
                    s = getString(m_elementLength);
                    addInfo(tag, s);
                    // The frame count is stored and listed as text only.
                    fi.setNumberOfFrames(s);
                    break;
                    
                case SAMPLES_PER_PIXEL:

                    // Three samples together with photometric text starting with RGB select the
                    // RGB file types after the loop.
                    samplesPerPixel = getShort();
                    fi.setSamplesPerPixel(""+ samplesPerPixel);
                    
                    addInfo(tag, fi.getSamplesPerPixel());
                    break;
                    
                case PHOTOMETRIC_INTERPRETATION:
                    
                    // Kept raw with its padding because the checks after the loop depend on exact
                    // text: startsWith for RGB and endsWith for the white-is-zero case.
                    photoInterpretation = getString(m_elementLength);
                    
                    fi.setPhotometricInterpretation(photoInterpretation);                   
                    addInfo(tag, fi.getPhotometricInterpretation());
                    break;
                    
                case BITS_ALLOCATED:

                    bitsAllocated = getShort();

                    // Integer division: 16 bits give 2 bytes per pixel, which the pixel conversion
                    // below relies on.
                    m_pixelBytesPerPixel = bitsAllocated / 8;
                    fi.setBitsAllocated("" +bitsAllocated);

                    if(bitsAllocated == 8)
                    {
                        fi.setFileType(0);
                    } 
                  
                    addInfo(tag, bitsAllocated);
                    break;
                  
                case BITS_STORED:
                    
                    int bitsStored = getShort();
                    fi.setBitsStored(""+bitsStored);
                    
                    addInfo(tag, fi.getBitsStored());

                    break;
                    
                case HIGH_BIT:
                    
                    // The 16-bit value is stored as decimal text, e.g. 11 becomes "11".
                    s = getShort() + "";
                    fi.setHighBit(s);
                    addInfo(tag, s);
                    break;                    
                    
                case SMALLEST_PIXEL_VALUE:
                    
                    // getShort is unsigned, so a signed smallest value stored as 0xFFFF becomes
                    // "65535" rather than "-1".
                    fi.setSmallestPixelValue(getShort() + "");
                    addInfo(tag, fi.getSmallestPixelValue());
                    break;

                case LARGEST_PIXEL_VALUE:
                    
                    fi.setLargestPixelValue(getShort() + "");
                    addInfo(tag, fi.getLargestPixelValue());
                    
                    break;                    
                  
                case RED_PALETTE:
                    
                    // getLut returns null for an odd length; the listing still records half the
                    // byte count as the entry count.
                    fi.setReds(getLut(m_elementLength));
                    addInfo(tag, m_elementLength/2);
                    break;

                case GREEN_PALETTE:
                    
                    fi.setGreens(getLut(m_elementLength));
                    addInfo(tag, m_elementLength/2);
                    break;

                case BLUE_PALETTE:
                    
                    fi.setBlues(getLut(m_elementLength));
                    addInfo(tag, m_elementLength/2);
                    break;
                    
                case IMAGE_POSITION:
                {                    
                    String image_position = getString(m_elementLength);
                    fi.setImagePositionPatient(image_position);
                    addInfo(tag, image_position);
                    
                    break;                    
                }
                    
                case IMAGE_ORIENTATION:
                {                    
                    String image_orientation = getString(m_elementLength);
                    fi.setImageOrientationPatient(image_orientation);
                    addInfo(tag, image_orientation);
                    
                    break;                    
                }                  

                case PIXEL_DATA:

                    // Set before the length check so both the defined and undefined length paths
                    // mark the pixel element as reached.
                    m_pixelInformationReached = true;                    
                   
                    // A nonzero length means native pixel data of known size; zero means the
                    // undefined length, handled in the else branch.
                    if(m_elementLength != 0)
                    {
                       // m_location already includes the element header, so this is the position
                       // of the first pixel byte.
                       fi.setFilePointerOffsetOfPixelData(m_location);// position in the InputStream
                       addInfo(tag, m_location);
      
                       m_decodingTags = false;
                       
                       // Computed in long so the product cannot wrap: 2 × 1024 × 1024 gives
                       // 2097152 bytes.
                       long pixelDataSize = (long)m_pixelBytesPerPixel * m_imageWidth * m_imageHeight;
                       
                       // The size must be non-negative, fit in an int and not exceed the element
                       // length; missing BITS_ALLOCATED, ROWS and COLUMNS leave -1 × -1 × -1 = -1
                       // and fail here. A larger element is accepted and only the computed number
                       // of bytes is read.
                       if(pixelDataSize < 0 || pixelDataSize > Integer.MAX_VALUE
                          || (m_elementLength > 0 && pixelDataSize > m_elementLength))
                       {
                           throw new IOException("invalid pixel data size: " + pixelDataSize);
                       }
                       
                       int bDataSize = (int)pixelDataSize;
                       // readBytes raises an IOException if the stream ends early, so bData holds
                       // exactly bDataSize bytes.
                       byte[] bData = readBytes(bDataSize);
                       
                        int b = bData.length;
                       
                       if(b == -1)
                       {
                           throw new IOException("unexpected EOF");
                       }
                       
                       // One value per pixel of m_pixelBytesPerPixel bytes, in the dataset's byte
                       // order. For example, 524288 bytes of 16-bit pixels give 262144 values.
                       m_pixelData = new int[ bDataSize / m_pixelBytesPerPixel];
                       
                       // One-byte pixels are masked to 0..255; for any other width the two bytes
                       // at offset 2n go to Convert, picking the little- or big-endian routine
                       // from the current byte order.
                       for(int n = 0 ; n < m_pixelData.length ; n++)
                       {
                          if(m_pixelBytesPerPixel == 1)
                             m_pixelData[n] = bData[n] & 0xff;
                          else
                             m_pixelData[n] = m_littleEndian ? Convert.byte2intl(bData, n << 1) : Convert.byte2intb(bData, n << 1);
                       }
                       
                       // Set only after every value in the buffer has been converted.
                       m_pixelInformationRead = true;
                    }

                    else
                    {
                       // With undefined length, getHeaderInfo skips zero bytes, so the item tags
                       // that follow are decoded by the loop as ordinary elements.
                       addInfo(tag, null);
                    }

                    if(m_compressedImageFormat)
                    {
                       m_bufferedInputStream.close();
                    }
                    
                    break;

                case ACCESSION_NUMBER:
                    
                    String accession_number = getString(m_elementLength);
                    fi.setAccessionNumber(accession_number);
                    addInfo(tag, accession_number);
                    
                    break;                    
                    
                case SPECTROSCOPIC_DATA:
                    
                    // The whole element is read into memory and handed to FileInfo, then decoding
                    // stops.
                    getSpectroscopicDataFromFile(m_elementLength);
                    
                    fi.setNonImageData(m_spectroscopicData);
                    
                    fi.setSpectrum();

                    m_isSpectroscopyData = true;
                    // Only the decoder's reference is cleared; the array was already handed to
                    // FileInfo.
                    m_spectroscopicData = null;    // garbage collector

                    m_decodingTags = false;
                    break;

                case SPECTROSCOPIC_DATA_STANDARD_FORMAT:
                    
                    System.out.println("Spectroscopy standard Dicom format.");
                    m_isSpectroscopyData = true;
                    // The flag is set before reading here, so it stays true even if reading the
                    // element fails with an IOException.
                    getSpectroscopicDataFromFile(m_elementLength);

                    fi.setNonImageData(m_spectroscopicData);
                    fi.setSpectrum();

                    m_decodingTags =false;

                    break;

                case SIEMENS_MEDCON_HEADER:
                    
                    // The content is read only to keep the stream in step; its presence alone sets
                    // the manufacturer. Group 0x0029 follows group 0x0008 in tag order, so this
                    // replaces a MANUFACTURER value read earlier.
                    s = getString(m_elementLength);
                    
                    fi.setManufacturer("SIEMENS");
                
                    break;                    
                    
                case SCANLAB_INFO_TAG:
                       
                       String SCANInfo = getString(m_elementLength);
                       fi.setSCANInfo(SCANInfo);
                       addInfo(tag, fi.getSCANInfo());
                       
                       
                       break;                    
                    
                case JMRUI_INFO_TAG:
                       
                       String JMRUI_Info = getString(m_elementLength);
                       fi.setJMRUIInfo(JMRUI_Info);
                       addInfo(tag, fi.getJMRUIInfo());
                       
                       break;                    
                    
                case MANUFACTURER:
                    
                    s = getString(m_elementLength);
                    // Stored without a listing entry; a later SIEMENS_MEDCON_HEADER element
                    // overwrites it.
                    fi.setManufacturer(s);              
                    break;
                    
                case FLUOROSCOPY_ACQUISITION_TYPE:
                {  
                   // Reads exactly two bytes whatever the element length.
                   int ii = getShort();
                   fi.setFluoroscopyAcquisitionType(ii + "");                
                   break;
                }
                case FLUOROSCOPY_ACQUISITION_MODE:
                {  
                   // The same tag numbers carry different data by modality: XA values are read as
                   // fixed-size binary numbers, MR values are kept as text under their hex tag,
                   // and anything else is read as text and dropped so the stream stays in step.
                   if("MR".equals(m_imageModality))
                   {
                       s = getString(m_elementLength);
                       fi.addUnknownSiemensProprietoryDicomTag("0x00211001", s);
                   }
 
                   else if("XA".equals(m_imageModality))
                   {
                       // Reads exactly two bytes, so under XA the element must hold one 16-bit
                       // value.
                       int ii = getShort();
                       fi.setFluoroscopyAcquisitionMode(ii + "");
                   }
                   else
                   {
                       s = getString(m_elementLength);
                   }

                   break;
                }
                case FLUOROSCOPY_FOOTSWITCH_INDEX:
                {  
                   if("MR".equals(m_imageModality))
                   {
                       s = getString(m_elementLength);
                       fi.addUnknownSiemensProprietoryDicomTag("0x00211002", s);
                   }
                   
                   else if("XA".equals(m_imageModality))
                   {
                       int ii = getShort();
                       fi.setFluoroscopyFootSwitchIndex(ii + "");
                   }
                   else
                   {
                       s = getString(m_elementLength);
                   }
                   
                   break;
                }
                case FLUOROSCOPY_CURRENT_TIME_PRODUCT:
                {  
                   if("MR".equals(m_imageModality))
                   {
                       s = getString(m_elementLength);
                       fi.addUnknownSiemensProprietoryDicomTag("0x00211004", s);
                   }
                   
                   else if("XA".equals(m_imageModality))
                   {
                       // The 32-bit integer is widened to float before formatting, so a stored 250
                       // becomes the text "250.0".
                       float flt = getInt();
                       fi.setFluoroscopyCurrentTimeProduct(flt + "");
                   }
                   else
                   {
                       s = getString(m_elementLength);
                   }
                   break;
                }
                case FLUOROSCOPY_DOSE:
                {  
                   if("MR".equals(m_imageModality))
                   {
                       s = getString(m_elementLength);
                       fi.addUnknownSiemensProprietoryDicomTag("0x00211005", s);
                   }
                   
                   else if("XA".equals(m_imageModality))
                   {
                       // Reads exactly four bytes as a signed integer in the current byte order.
                       int iii = getInt();
                       fi.setFluoroscopyDose(iii + "");
                   }
                   else
                   {
                       s = getString(m_elementLength);
                   }
                   break;
                }

                case FLUOROSCOPY_SKIN_DOSE_PERCENT:
                {  
                   if("MR".equals(m_imageModality))
                   {
                       s = getString(m_elementLength);
                       fi.addUnknownSiemensProprietoryDicomTag("0x00211006", s);
                   }
                   
                   else if("XA".equals(m_imageModality))
                   {
                       int iii = getInt();
                       fi.setFluoroscopySkinDosePercent(iii + "");
                   }
                   else
                   {
                       s = getString(m_elementLength);
                   }
                   break;
                }
                case FLUOROSCOPY_SKIN_DOSE_ACCUMULATION:
                {  
                   if("MR".equals(m_imageModality))
                   {
                       s = getString(m_elementLength);
                       fi.addUnknownSiemensProprietoryDicomTag("0x00211007", s);
                   }
                   
                   else if("XA".equals(m_imageModality))
                   {
                       int iii = getInt();
                       fi.setFluoroscopySkinDoseAccumulation(iii + "");
                   }
                   else
                   {
                       s = getString(m_elementLength);
                   }
                   break;
                }
                case FLUOROSCOPY_SKIN_DOSE_RATE:
                {  
                   if("MR".equals(m_imageModality))
                   {
                       s = getString(m_elementLength);
                       fi.addUnknownSiemensProprietoryDicomTag("0x00211008", s);
                   }
                   
                   else if("XA".equals(m_imageModality))
                   {
                       int iii = getInt();
                       fi.setFluoroscopySkinDoseRate(iii + "");
                   }
                   else
                   {
                       s = getString(m_elementLength);
                   }
                   break;
                }
                case FLUOROSCOPY_COPPER_FILTER:
                {  
                   if("MR".equals(m_imageModality))
                   {
                       s = getString(m_elementLength);
                       fi.addUnknownSiemensProprietoryDicomTag("0x0021100A", s);
                   }
                   
                   else if("XA".equals(m_imageModality))
                   {
                       int iii = getInt();
                       fi.setFluoroscopyCopperFilter(iii + "");
                   }
                   else
                   {
                       s = getString(m_elementLength);
                   }
                   break;
                }
                case FLUOROSCOPY_SOURCE_TO_ISOCENTER:
                {  
                   if("MR".equals(m_imageModality))
                   {
                       s = getString(m_elementLength);
                       fi.addUnknownSiemensProprietoryDicomTag("0x00211017", s);
                   }
                   
                   else if("XA".equals(m_imageModality))
                   {
                       int ii = getInt();
                       fi.setFluoroscopySourceToIsoCenter(ii + "");
                   }
                   else
                   {
                       s = getString(m_elementLength);
                   }
                   break;
                }
                    
                case FLUOROSCOPY_STATION_NAME:
                {  
                    s = getString(m_elementLength);
                    fi.setFluoroscopyStationName(s);
                    break;
                }
                
                case FLUOROSCOPY_KVP:
                {
                    s = getString(m_elementLength);
                    fi.setFluoroscopyKVP(s);
                    break;
                }                    
                case FLUOROSCOPY_XRAY_TUBE_CURRENT:
                {
                    s = getString(m_elementLength);
                    fi.setFluoroscopyXRayTubeCurrent(s);
                    // CT_XRayTubeCurrent shares this tag value, so this case also fills the CT
                    // field.
                    fi.set_CTXRayTubeCurrent(s);                            
                    break;
                }    
                case FLUOROSCOPY_EXPOSURE_TIME:
                {
                    s = getString(m_elementLength);
                    fi.setFluoroscopyExposureTime(s);
                    // CT_ExposureTime shares this tag value, so this case also fills the CT field.
                    fi.setCTExposureTime(s);                             
                    break;
                }    
                case FLUOROSCOPY_AVERAGE_PULSE_WIDTH:
                {
                    s = getString(m_elementLength);
                    fi.setFluoroscopyAveragePulseWidth(s);
                    break;
                }
                case FLUOROSCOPY_RADIATION_SETTING:
                {
                    s = getString(m_elementLength);
                    fi.setFluoroscopyRadiationSetting(s);
                    break;
                }
                case FLUOROSCOPY_RADIATION_MODE:
                {
                    s = getString(m_elementLength);
                    fi.setFluoroscopyRadiationMode(s);
                    break;
                }
                case FLUOROSCOPY_POSITIONER_PRIMARY_ANGLE:
                {
                    s = getString(m_elementLength);
                    fi.setFluoroscopyPositionerPrimaryAngle(s);
                    break;
                }
                case FLUOROSCOPY_POSITIONER_SECONDARY_ANGLE:
                {
                    s = getString(m_elementLength);
                    fi.setFluoroscopyPositionerSecondaryAngle(s);
                    break;
                }
                case FLUOROSCOPY_IMAGE_PIXEL_SPACING:  //IMAGER PIXEL SPACING
                {  
                    s = getString(m_elementLength);
                    fi.setFluoroscopyImagePixelSpacing(s);
                    break;
                }
                case FLUOROSCOPY_ESTIMATED_RADIOGRAPH_MAGN_FACTOR:
                {  
                    s = getString(m_elementLength);
                    fi.setFluoroscopyEstimatedRadiographicMagnificationFactor(s);
                    break;
                }
                case FLUOROSCOPY_FOCAL_SPOTS:  //CT FOCAL SPOT
                {  
                    s = getString(m_elementLength);
                    fi.setFluoroscopyFocalSpot(s);
                    // CT_FocalSpots shares this tag value, so this case also fills the CT field.
                    fi.set_CT_FocalSpot(s);                  
                    break;
                }
                case FLUOROSCOPY_INTENSIFIER_SIZE:
                {  
                    s = getString(m_elementLength);
                    fi.setFluoroscopyIntensifierSize(s);
                    break;
                }                    
                
                case BODY_PART_EXAMINED:
                {
                    s = getString(m_elementLength);
                    fi.setBodyPartExamined(s);
                    break;
                }                    
                    
                case IMAGE_AND_FLUOROSCOPY_AREA_DOSE_PRODUCT:
                    
                    s = getString(m_elementLength);
                    fi.setImageAndFluoroscopyAreaDoseProduct(s);
                    
                    break;                    
                    
                // 			CT related dicom tags
                case CT_CodeValue                         :

                    // These code elements are stored as text under the CT fields and are not
                    // listed.
                    s = getString(m_elementLength);
                    fi.set_CT_CodeValue(s);

                    break;

                case CT_CodingSchemeDesignator            :

                    s = getString(m_elementLength);
                    fi.set_CT_CodingSchemeDesignator(s);

                    break;

                case CT_CodeMeaning                       :

                    s = getString(m_elementLength);
                    fi.set_CT_CodeMeaning(s);

                    break;

                case CT_DataCollectionDiameter            :
      
                   
                    s = getString(m_elementLength);
                    fi.set_CT_DataCollectionDiameter(s); 
                    
                    break;
                    
                case CT_ContrastBolusStartTime            :
                    
                     
                    s = getString(m_elementLength);
                    fi.set_CT_ContrastBolusStartTime(s); 
                    
                    break;
                    
                case CT_ContrastBolusStopTime             :
             
                    s = getString(m_elementLength);
                    fi.set_CT_ContrastBolusStopTime(s);
                    
                    break;
                    
                case CT_ContrastBolusTotalDose            :
                    
                     
                    s = getString(m_elementLength);
                    fi.set_CT_ContrastBolusTotalDose(s);
                    
                    break;
                    
                case CT_ContrastFlowRate                  :
                    
                    
                    s = getString(m_elementLength);
                    fi.set_CT_ContrastFlowRate(s);
                    
                    break;
                    
                case CT_ContrastBolusIngredientConcentration :
                    
                    
                    s = getString(m_elementLength);
                    fi.set_CT_ContrastBolusIngredientConcentration(s);
                    
                    break;
                    
                case CT_ReconstructionDiameter            :
                    
                     
                    s = getString(m_elementLength);
                    fi.set_CT_ReconstructionDiameter(s);
                    
                    break;
                    
                case CT_DistanceSourceToDetector          :
                    
                    
                    s = getString(m_elementLength);
                    fi.set_CT_DistanceSourceToDetector(s);
                    
                    break;
                    
                case CT_DistanceSourceToPatient           :
                    
                     
                    s = getString(m_elementLength);
                    fi.set_CT_DistanceSourceToPatient(s);
                    
                    break;
                    
                case CT_GantryDetectorTilt                :
                    
                    
                    s = getString(m_elementLength);
                    fi.set_CT_GantryDetectorTilt(s);
                    
                    break;
                    
                case CT_TableHeight                       :
                    
                     
                    s = getString(m_elementLength);
                    System.out.println("table_height = " + s);  
                    fi.set_CT_TableHeight(s);
                    
                    break;
                    
                case CT_RotationDirection                 :
                    
                     
                    s = getString(m_elementLength);
                    fi.set_CT_RotationDirection(s);
                    
                    break;
                    
                case CT_Exposure                          :
                    
                     
                    s = getString(m_elementLength);
                     
                    fi.set_CT_Exposure(s);
                    
                    break;
                    
                case CT_FilterType                        :
                    
                    
                    s = getString(m_elementLength);
                    fi.set_CT_FilterType(s);
                    
                    break;
                    
                case CT_GeneratorPower                    :
                    
                     
                    s = getString(m_elementLength);
                    fi.set_CT_GeneratorPower(s);
                    
                    break;
                    
                case CT_DateOfLastCalibration             :
                    
                     
                    s = getString(m_elementLength);
                    fi.set_CT_DateOfLastCalibration(s);
                    
                    break;
                    
                case CT_TimeOfLastCalibration             :
                    
                     
                    s = getString(m_elementLength);
                    fi.set_CT_TimeOfLastCalibration(s);
                    
                    break;
                    
                case CT_ConvolutionKernel                 :
                    
                     
                    s = getString(m_elementLength);
                    fi.set_CT_ConvolutionKernel(s);
                    
                    break;
                    
                case CT_SingleCollimationWidth            :
                {
                    
                    // Reads exactly eight bytes, so the element must hold a single double value.
                    double s_col = getDouble();
                    
                    fi.set_CT_SingleCollimationWidth(s_col);
                    
                    break;
                }
                    
                case CT_TotalCollimationWidth             :
                     
                {
                    double t_col = getDouble();
                    
                    fi.set_CT_TotalCollimationWidth(t_col);
                    
                    break;
                }
                    
                case CT_TableSpeed                        :
                {
                    double t_speed = getDouble();
                    
                    fi.set_CT_TableSpeed(t_speed);
                    
                    break;
                }
                    
                case CT_TableFeedPerRotation              :
                {
                    double feed = getDouble();
                    
                    fi.set_CT_TableFeedPerRotation(feed);
                    
                    break;
                }
                    
                case CT_SpiralPitchFactor                 :
                {
                    double pitch = getDouble();
                    
                    fi.set_CT_SpiralPitchFactor(pitch);
                    
                    break;
                }
                    
                case CT_DataCollectionCenterPatient       :
                     
                    s = getString(m_elementLength);
                    fi.set_CT_DataCollectionCenterPatient(s);
                    
                    break;
                    
                case CT_ReconstructionTargetCenterPatient :
                     
                    s = getString(m_elementLength);
                       fi.set_CT_ReconstructionTargetCenterPatient(s);
                    break;
                    
                case CT_ExposureModulationType            :
                     
                    s = getString(m_elementLength);
                       fi.set_CT_ExposureModulationType(s);
                    break;
                    
                case CT_EstimatedDoseSaving               :
                {
                    double dose_saving = getDouble();
                    
                    fi.set_CT_EstimatedDoseSaving(dose_saving);
                    
                    break;
                }

                    
                case CT_CTDIvol                           :
                {
                    double ctdiVol = getDouble();
                    
                    fi.set_CT_CTDIvol(ctdiVol);
                    
                    break;
                }
                    
                case CT_FeedPerRotation                   :
                     
                    s = getString(m_elementLength);
                    fi.set_CT_FeedPerRotation(s);
                    
                    break;
                    
                case 0x7F880010:

                    // (7F88,0010): the pixel data starts four bytes after this element
                    if(m_elementLength != 0)
                    {
                        // Only the offset is reported on this path; no pixel bytes are read, so
                        // m_pixelData stays null.
                        fi.setFilePointerOffsetOfPixelData(m_location + 4);
                        
                        m_decodingTags = false;
                    }    
            
                    break;

                    
                case NORDIC_PIXELSCALING:
                        
                    // Reads exactly four bytes in the current byte order as an IEEE float.
                    float f = getFloat();
                    fi.setNordicPixelScaling(f);
                    break;                    
                    
                    
                 default:

                    // Unhandled tags go through getHeaderInfo, which consumes their value bytes by
                    // VR and lists them when the dictionary knows the tag; without this step the
                    // next tag would be read from inside the value.
                    addInfo(tag, null);
                    break;
            }
 
            // stop once the pixel data of a compressed image has been reached
            if(m_compressedImageFormat && m_pixelInformationReached)
            {
              break;
            }

        }
            
        // Palette colour needs file type 0 and three tables of equal length; the shared length
        // becomes the LUT size, e.g. three 256-entry tables give 256.
        if(fi.getFileType() == 0 && fi.getReds() != null && fi.getGreens() != null && fi.getBlues() != null && fi.getReds().length == fi.getGreens().length && fi.getReds().length == fi.getBlues().length)
        {
            fi.setFileType(5);
            fi.setLutSize(fi.getReds().length);
        }
        
        // RGB needs three samples and photometric text starting with RGB; planar configuration 0
        // selects type 6 and 1 selects type 7, while other values leave the type unchanged.
        if((samplesPerPixel == 3 && photoInterpretation.startsWith("RGB")))
        {
            if(planarConfiguration == 0)
            {
                fi.setFileType(6);
            }
            
            else if(planarConfiguration == 1)
            {
                fi.setFileType(7);
            }

        }

        else if(photoInterpretation.endsWith("1 "))
        {
            // The test matches only the padded form: an 11-character value ending in 1 is padded
            // with a space to even length, so "MONOCHROME1 " matches while an unpadded
            // "MONOCHROME1" would not.
            fi.setWhiteIsZero(true);
        }

        if(!m_littleEndian)
        {
            // Reflects the byte order at the end of the loop, which is big endian only after
            // getNextTag switched it.
            fi.setIntelByteOrder(false);
        }
        
        // Closed on the normal path too, so no reader can be used once getFileInfo returns.
        m_bufferedInputStream.close();
        // Set even when no pixel data was converted.
        m_pixelInformationRead = true;
        return fi;
    }
    

    //=================================================
    private void getSpectroscopicDataFromFile(int length) throws IOException
    {
        // readBytes raises an IOException on a negative length or early end of stream; the offset
        // is advanced here because readBytes does not do it.
        m_spectroscopicData = readBytes(length);
        m_location += length;
    }

  
    //=================================================
    String getDicomInfo()
    {
        // Returns the listing built by addInfo, one line per listed element with blank lines
        // between groups.
        return new String(m_dicomInfo);
    }
    

    //=================================================
    void addInfo(int tag, String value) throws IOException
    {
        String info = getHeaderInfo(tag, value);
        // getHeaderInfo returns null only when no value was supplied and the tag is missing from
        // the dictionary; such elements are consumed but not listed.
        if(info != null)
        {
            // A blank line goes before the first element of each new group, e.g. moving from
            // 0x0008 to 0x0010 inserts one. m_previousGroup starts at 0, so the first listed group
            // other than 0 also gets one.
            int group = tag>>>16;
            
            if(group != m_previousGroup)
            {
                m_dicomInfo.append("\n");
            }
            
            m_previousGroup = group;
            m_dicomInfo.append(Tools.tag2hex(tag) + info + "\n");
            

        }
    }
    

    //=================================================
    void addInfo(int tag, int value) throws IOException
    {
        // Formats the number in decimal and passes it on as an already read value, so nothing more
        // is consumed from the stream.
        addInfo(tag, Integer.toString(value));
    }
    
    //=================================================
    String getHeaderInfo(int tag, String value) throws IOException
    {
        // Builds the eight-hex-digit key for the tag and looks it up in the shared dictionary.
        String key = i2hex(tag);
        String id = (String)m_dictionary.get(key);
        
        if(id != null)
        {
            // With implicit VR the element's VR is taken from the entry's first two characters,
            // e.g. an entry starting with US sets m_vr to US; the description starts after them.
            if((m_vr == m_IMPLICIT_VR) && id != null)
            {
                m_vr = (id.charAt(0)<<8) + id.charAt(1);
            }

            id = id.substring(2);
        }

        // A supplied value means the caller already consumed the bytes, so nothing is read and the
        // text is returned directly.
        if(value != null)
          return id + ": " + value;
    
        // No value supplied: this method consumes the element itself, choosing by VR. Text VRs are
        // read as strings, US as one or more 16-bit values, and everything else, including
        // sequences, binary and unknown VRs, is skipped by its length.
        switch(m_vr)
        {
            case AE:
            case AS:
            case AT:
            case CS:
            case DA:
            case DS:
            case DT:
            case IS:
            case LO:
            case LT:
            case PN:
            case SH:
            case ST:
            case TM:
            case UI:
                value = getString(m_elementLength);
                break;
            case US:
            {
                // A single two-byte US element is formatted as one number without a trailing
                // space.
                if(m_elementLength == 2)
                {
                    value = Integer.toString(getShort());
                }
                
                else
                {
                    value = "";
                    // Each value is followed by a space, so a 6-byte element holding 1, 2 and 3
                    // gives "1 2 3 ".
                    int n = m_elementLength / 2;
                    
                    for(int i = 0; i < n; i++)
                    {
                        value += Integer.toString(getShort()) + " ";
                    }
                }
                
                break;
            }
            case UT:
                value = getString(m_elementLength);
                break;
            default:
                // skipSome guarantees progress and detects the end of stream; the offset is added
                // afterwards because skipping does not go through getByte. A length of 0 skips
                // nothing.
                for(long toSkip = m_elementLength; toSkip > 0; toSkip -= skipSome(toSkip))
                {    
                }
                m_location += m_elementLength;
                value = "";
                break;
        }
        
        // Unknown tags had their bytes consumed above; only the listing entry is dropped.
        if(id == null)
        {
            return null;
        }
        
        return id + ": " + value;
    }
    
    /**
     * Scratch buffer for i2hex, shared by every call and every instance because it is static.
     */
    static char[] buf8 = new char[8];
    
    //=================================================
    String i2hex(int i)
    {
        // Fills from the last position with the lowest nibble and shifts right each time, using
        // Tools.hexDigits for each digit, so the result always has eight characters, zero nibbles
        // included.
        for(int pos = 7; pos >= 0; pos--)
        {
            buf8[pos] = Tools.hexDigits[ i & 0x0f ];
            i >>>= 4;
        }
        
        return new String(buf8);
    }

    //=================================================
    void getSpatialScale(FileInfo fi, String scale)
    {
        // The raw text is stored first, whether or not it can be split or parsed.
        fi.setPixelSpacing(scale);
        
        String xscale = null;
        String yscale = null;

        
        if(scale != null && scale.compareTo("") != 0)
        {
            // Pixel spacing is two decimal strings split at the first backslash, the row spacing
            // first. For example, "0.5\0.6" sets height "0.5" and width "0.6". A missing or
            // leading backslash gives "N.A." for both.
            int i = scale.indexOf('\\');
            if(i > 0)
            {
                yscale = scale.substring(0, i);
                xscale = scale.substring(i + 1);

            }

            if(xscale == null || yscale == null)
            {
                fi.setPixelWidth("N.A.");
                fi.setPixelHeight("N.A.");
                fi.setUnit("mm");
            }

            else if((new Double(xscale)).doubleValue() != 0.0 && (new Double(yscale)).doubleValue() != 0.0)
            {
                // Both parts must be nonzero; if either parses as zero, pixel width, height and
                // unit are left unset. Text that is not a number makes the Double constructor
                // throw NumberFormatException, which is unchecked and leaves getFileInfo.
                fi.setPixelWidth(xscale);
                fi.setPixelHeight(yscale);
                fi.setUnit("mm");

            }

        }

        else
        {
            // Null or empty text also gives N.A. for both sizes, with the unit set to mm.
            fi.setPixelWidth("N.A.");
            fi.setPixelHeight("N.A.");
            fi.setUnit("mm");
        }

        
    }
    

    //=================================================
    boolean dicmFound()
    {
        // False for data read from offset 0 as a bare dataset after the prefix check failed.
        return m_dicmFound;
    }

    boolean isSpectroscopyData()
    {
        // True after either spectroscopy element, both of which end decoding, so m_pixelData stays
        // null in that case.
        return m_isSpectroscopyData;
    }
    
 }
