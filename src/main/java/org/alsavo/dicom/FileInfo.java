/*
 * Holds the decoded header of one DICOM file. Each tag setter stores its text under the DICOM tag,
 * with a display name, through setValue into two maps kept in step. Getters read it back through
 * getValue and fall back to "N.A.". Several setters write the same tag, so whichever the decoder
 * calls last decides the value. Plain fields hold what the decoder works out, and
 * canDisplayImagePixelData combines them. The geometry getters parse the position and orientation
 * text, setGeometricSliceAttributes turns the position into a point, and getDicomFileInfoAsHTML
 * walks both maps to build the header table.
 */
package org.alsavo.dicom;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.alsavo.imagegraphicobjects.Point3D;

/**
 * The header of one DICOM file as DicomDecoder fills it. The attributes read from the file are
 * kept by tag in the order the decoder met them; their getters return the text as it stands in
 * the file (with its padding) or "N.A." when the file does not hold the attribute. Values derived
 * while decoding (matrix size, pixel size, file type, palettes, spectroscopic data) are kept
 * beside them. getDicomFileInfoAsHTML lists everything for the header viewer.
 */
public class FileInfo
{
    /**
     * What the getters return for an attribute the file does not hold.
     */
    private static final String NOT_AVAILABLE = "N.A.";

    /**
     * Attribute values by tag "(GGGG,EEEE)" and their names, in the order they were set. An
     * attribute set again keeps its place and takes the new value.
     */
    private final LinkedHashMap<String, String> m_values = new LinkedHashMap<String, String>();
    /**
     * Display names by the same tag keys as m_values. setValue always puts into both maps
     * together, so both have the same keys in the same order, and the HTML table can look up each
     * name from a value's key.
     */
    private final LinkedHashMap<String, String> m_names = new LinkedHashMap<String, String>();

    /**
     * Private tags the decoder keeps as text under their tag, e.g. "0x00211001".
     */
    private final LinkedHashMap<String, String> m_unknownSiemensTags = new LinkedHashMap<String, String>();

    /**
     * Stored by setFileFormat; no getter reads it back.
     */
    private int m_fileFormat;
    private String m_fileName;
    private String m_directory;
    private int m_imageWidth;
    private int m_imageHeight;
    private int m_initialImageWidth;
    private int m_initialImageHeight;
    private int m_filePointerOffsetOfPixelData;
    private int m_dataOffsetPointer;
    /**
     * Defaults to true (little-endian) until the decoder sets the byte order of the file.
     */
    private boolean m_intelByteOrder = true;
    private int m_fileType;
    private int m_planarConfiguration;
    /**
     * The palette arrays and the spectroscopic bytes are kept by reference, so a caller changing
     * the array returned by a getter changes what this object holds.
     */
    private byte[] m_reds;
    private byte[] m_greens;
    private byte[] m_blues;
    private int m_lutSize;
    private boolean m_whiteIsZero;
    private float m_nordicPixelScaling = 1.0f;
    /**
     * The pixel size, unit and voxel text start as "N.A." so their getters return that text, not
     * null, for a file that never sets them.
     */
    private String m_pixelWidth = NOT_AVAILABLE;
    private String m_pixelHeight = NOT_AVAILABLE;
    private String m_unit = NOT_AVAILABLE;
    private String m_spectroscopicVoxelDimensions = NOT_AVAILABLE;
    private byte[] m_nonImageData;
    /**
     * Only setSpectrum changes this, and only to true, so once a file is marked spectroscopic it
     * stays so.
     */
    private boolean m_isSpectrum = false;
    private boolean m_isSRData = false;
    /**
     * Kept as a number beside the text in m_values, so get_CT_CTDIvol needs no parsing; 0.0 until
     * set_CT_CTDIvol is called.
     */
    private double m_CT_CTDIvol;
    /**
     * Filled only by setGeometricSliceAttributes, from the image position text as it stands at
     * that call.
     */
    private Point3D m_topLeftPoint;

    /**
     * A tag that is set again keeps its first position in both maps, because LinkedHashMap keeps
     * insertion order when an existing key is put again. A null value is stored as given.
     */
    private void setValue(String tag, String name, String value)
    {
        // Value and name are written together, so m_names never lacks a key that m_values has.
        m_values.put(tag, value);
        m_names.put(tag, name);
    }

    /**
     * containsKey separates a tag never set, which gives "N.A.", from a tag set to null, which
     * gives null. getNumber and the HTML table both deal with that null.
     */
    private String getValue(String tag)
    {
        return m_values.containsKey(tag) ? m_values.get(tag) : NOT_AVAILABLE;
    }

    // ---------------------------------------------------------------------------------------
    // Attributes of the file, by tag
    // ---------------------------------------------------------------------------------------
    public void setGroupLength(String value) { setValue("(0002,0000)", "File Meta Information Group Length", value); }
    /**
     * Each setter records the text under its fixed tag and display name. Getters exist only for
     * the attributes callers read, and all of them go through getValue.
     */
    public void setMediaStorageSOPClassUID(String value) { setValue("(0002,0002)", "Media Storage SOP Class UID", value); }
    public void setMediaStorageSOPInstanceUID(String value) { setValue("(0002,0003)", "Media Storage SOP Instance UID", value); }
    public String getMediaStorageSOPInstanceUID() { return getValue("(0002,0003)"); }
    public void setTransferSyntaxUID(String value) { setValue("(0002,0010)", "Transfer Syntax UID", value); }
    public void setImplementationClassUID(String value) { setValue("(0002,0012)", "Implementation Class UID", value); }
    public void setCharacterSet(String value) { setValue("(0008,0005)", "Specific Character Set", value); }
    public void setImageType(String value) { setValue("(0008,0008)", "Image Type", value); }
    public void setSOPClassUID(String value) { setValue("(0008,0016)", "SOP Class UID", value); }
    public void setSOPInstanceUID(String value) { setValue("(0008,0018)", "SOP Instance UID", value); }
    public String getSOPInstanceUID() { return getValue("(0008,0018)"); }
    public void setStudyDate(String value) { setValue("(0008,0020)", "Study Date", value); }
    public String getStudyDate() { return getValue("(0008,0020)"); }
    public void setSeriesDate(String value) { setValue("(0008,0021)", "Series Date", value); }
    public String getSeriesDate() { return getValue("(0008,0021)"); }
    public void setAcquisitionDate(String value) { setValue("(0008,0022)", "Acquisition Date", value); }
    public String getAcquisitionDate() { return getValue("(0008,0022)"); }
    public void setContentDate(String value) { setValue("(0008,0023)", "Content Date", value); }
    public void setStudyTime(String value) { setValue("(0008,0030)", "Study Time", value); }
    public String getStudyTime() { return getValue("(0008,0030)"); }
    public void setSeriesTime(String value) { setValue("(0008,0031)", "Series Time", value); }
    public String getSeriesTime() { return getValue("(0008,0031)"); }
    public void setAcquisitionTime(String value) { setValue("(0008,0032)", "Acquisition Time", value); }
    public String getAcquisitionTime() { return getValue("(0008,0032)"); }
    public void setContentTime(String value) { setValue("(0008,0033)", "Content Time", value); }
    public String getContentTime() { return getValue("(0008,0033)"); }
    public void setAccessionNumber(String value) { setValue("(0008,0050)", "Accession Number", value); }
    public String getAccessionNumber() { return getValue("(0008,0050)"); }
    public void setImageModality(String value) { setValue("(0008,0060)", "Modality", value); }
    public String getImageModality() { return getValue("(0008,0060)"); }
    public void setManufacturer(String value) { setValue("(0008,0070)", "Manufacturer", value); }
    public String getManufacturer() { return getValue("(0008,0070)"); }
    /**
     * The three code attributes have one tag each. If the decoder meets several code items, each
     * later call replaces the text, but the tag keeps the place of the first one.
     */
    public void set_CT_CodeValue(String value) { setValue("(0008,0100)", "Code Value", value); }
    public void set_CT_CodingSchemeDesignator(String value) { setValue("(0008,0102)", "Coding Scheme Designator", value); }
    public void set_CT_CodeMeaning(String value) { setValue("(0008,0104)", "Code Meaning", value); }
    public void setFluoroscopyStationName(String value) { setValue("(0008,1010)", "Station Name", value); }
    public void setStudyDescription(String value) { setValue("(0008,1030)", "Study Description", value); }
    public String getStudyDescription() { return getValue("(0008,1030)"); }
    public void setSeriesDescription(String value) { setValue("(0008,103E)", "Series Description", value); }
    public String getSeriesDescription() { return getValue("(0008,103E)"); }
    public void setScannerModelName(String value) { setValue("(0008,1090)", "Manufacturer's Model Name", value); }
    public String getScannerModelName() { return getValue("(0008,1090)"); }
    public void setPatientName(String value) { setValue("(0010,0010)", "Patient's Name", value); }
    public String getPatientName() { return getValue("(0010,0010)"); }
    public void setPatientID(String value) { setValue("(0010,0020)", "Patient ID", value); }
    public String getPatientID() { return getValue("(0010,0020)"); }
    public void setPatientBirthDate(String value) { setValue("(0010,0030)", "Patient's Birth Date", value); }
    public String getPatientBirthDate() { return getValue("(0010,0030)"); }
    public void setPatientSex(String value) { setValue("(0010,0040)", "Patient's Sex", value); }
    public String getPatientSex() { return getValue("(0010,0040)"); }
    public void setPatientAge(String value) { setValue("(0010,1010)", "Patient's Age", value); }
    public String getPatientAge() { return getValue("(0010,1010)"); }
    public void setPatientWeight(String value) { setValue("(0010,1030)", "Patient's Weight", value); }
    /**
     * setContrastAgent and setContrastBolusAgentName write the same tag (0018,0010) with the same
     * name, so whichever is called last decides the value.
     */
    public void setContrastAgent(String value) { setValue("(0018,0010)", "Contrast/Bolus Agent", value); }
    public void setContrastBolusAgentName(String value) { setValue("(0018,0010)", "Contrast/Bolus Agent", value); }
    public void setBodyPartExamined(String value) { setValue("(0018,0015)", "Body Part Examined", value); }
    public void setScanningSequence(String value) { setValue("(0018,0020)", "Scanning Sequence", value); }
    public String getScanningSequence() { return getValue("(0018,0020)"); }
    public void setSequenceVariant(String value) { setValue("(0018,0021)", "Sequence Variant", value); }
    public String getSequenceVariant() { return getValue("(0018,0021)"); }
    public void setScanOptions(String value) { setValue("(0018,0022)", "Scan Options", value); }
    public String getScanOptions() { return getValue("(0018,0022)"); }
    public void setAcquisitionType(String value) { setValue("(0018,0023)", "MR Acquisition Type", value); }
    public String getAcquisitionType() { return getValue("(0018,0023)"); }
    public void setSequenceName(String value) { setValue("(0018,0024)", "Sequence Name", value); }
    public String getSequenceName() { return getValue("(0018,0024)"); }
    public void setSliceThickness(String value) { setValue("(0018,0050)", "Slice Thickness", value); }
    public String getSliceThickness() { return getValue("(0018,0050)"); }
    /**
     * The fluoroscopy kVp is stored under (0018,0060), which get_CT_KVP reads, so CT and
     * fluoroscopy files share one value.
     */
    public void setFluoroscopyKVP(String value) { setValue("(0018,0060)", "KVP", value); }
    public void setTR(String value) { setValue("(0018,0080)", "Repetition Time", value); }
    public String getTR() { return getValue("(0018,0080)"); }
    public void setEchoTime(String value) { setValue("(0018,0081)", "Echo Time", value); }
    public String getEchoTime() { return getValue("(0018,0081)"); }
    public void setImagingFrequency(String value) { setValue("(0018,0084)", "Imaging Frequency", value); }
    /**
     * Stored under (0018,0088), named Spacing Between Slices in the table; getPixelDepth returns
     * that text.
     */
    public void setPixelDepth(String value) { setValue("(0018,0088)", "Spacing Between Slices", value); }
    public String getPixelDepth() { return getValue("(0018,0088)"); }
    public void setNumberOfPhaseEncodes(String value) { setValue("(0018,0089)", "Number of Phase Encoding Steps", value); }
    public void set_CT_DataCollectionDiameter(String value) { setValue("(0018,0090)", "Data Collection Diameter", value); }
    public String get_CT_DataCollectionDiameter() { return getValue("(0018,0090)"); }
    public void setEchoTrainLength(String value) { setValue("(0018,0091)", "Echo Train Length", value); }
    public String getEchoTrainLength() { return getValue("(0018,0091)"); }
    public void setPercentSampling(String value) { setValue("(0018,0093)", "Percent Sampling", value); }
    public String getPercentSampling() { return getValue("(0018,0093)"); }
    public void setPercentPhaseFOV(String value) { setValue("(0018,0094)", "Percent Phase Field of View", value); }
    public String getPercentPhaseFOV() { return getValue("(0018,0094)"); }
    public void setPixelBandwidth(String value) { setValue("(0018,0095)", "Pixel Bandwidth", value); }
    public String getPixelBandwidth() { return getValue("(0018,0095)"); }
    public void setSoftwareVersion(String value) { setValue("(0018,1020)", "Software Versions", value); }
    public void setProtocolName(String value) { setValue("(0018,1030)", "Protocol Name", value); }
    public String getProtocolName() { return getValue("(0018,1030)"); }
    public void setContrastBolusVolume(String value) { setValue("(0018,1041)", "Contrast/Bolus Volume", value); }
    public void set_CT_ContrastBolusStartTime(String value) { setValue("(0018,1042)", "Contrast/Bolus Start Time", value); }
    public String get_CT_ContrastBolusStartTime() { return getValue("(0018,1042)"); }
    public void set_CT_ContrastBolusStopTime(String value) { setValue("(0018,1043)", "Contrast/Bolus Stop Time", value); }
    public String get_CT_ContrastBolusStopTime() { return getValue("(0018,1043)"); }
    public void set_CT_ContrastBolusTotalDose(String value) { setValue("(0018,1044)", "Contrast/Bolus Total Dose", value); }
    public String get_CT_ContrastBolusTotalDose() { return getValue("(0018,1044)"); }
    public void set_CT_ContrastFlowRate(String value) { setValue("(0018,1046)", "Contrast Flow Rate", value); }
    public String get_CT_ContrastFlowRate() { return getValue("(0018,1046)"); }
    public void setContrastFlowDuration(String value) { setValue("(0018,1047)", "Contrast Flow Duration", value); }
    /**
     * Both contrast flow duration setters write (0018,1047); the last call wins.
     */
    public void set_CT_ContrastFlowDuration(String value) { setValue("(0018,1047)", "Contrast Flow Duration", value); }
    public void set_CT_ContrastBolusIngredientConcentration(String value) { setValue("(0018,1049)", "Contrast/Bolus Ingredient Concentration", value); }
    public String get_CT_ContrastBolusIngredientConcentration() { return getValue("(0018,1049)"); }
    public void set_CT_ReconstructionDiameter(String value) { setValue("(0018,1100)", "Reconstruction Diameter", value); }
    public void set_CT_DistanceSourceToDetector(String value) { setValue("(0018,1110)", "Distance Source to Detector", value); }
    public String get_CT_DistanceSourceToDetector() { return getValue("(0018,1110)"); }
    public void set_CT_DistanceSourceToPatient(String value) { setValue("(0018,1111)", "Distance Source to Patient", value); }
    public String get_CT_DistanceSourceToPatient() { return getValue("(0018,1111)"); }
    public void setFluoroscopyEstimatedRadiographicMagnificationFactor(String value) { setValue("(0018,1114)", "Estimated Radiographic Magnification Factor", value); }
    public void set_CT_GantryDetectorTilt(String value) { setValue("(0018,1120)", "Gantry/Detector Tilt", value); }
    public void set_CT_TableHeight(String value) { setValue("(0018,1130)", "Table Height", value); }
    public void set_CT_RotationDirection(String value) { setValue("(0018,1140)", "Rotation Direction", value); }
    /**
     * The fluoroscopy and CT setters for exposure time, tube current (below) and focal spot share
     * one tag each. get_CT_ExposureTime and get_CT_XRayTubeCurrent return whatever either kind
     * wrote last.
     */
    public void setFluoroscopyExposureTime(String value) { setValue("(0018,1150)", "Exposure Time", value); }
    public void setCTExposureTime(String value) { setValue("(0018,1150)", "Exposure Time", value); }
    public void setFluoroscopyXRayTubeCurrent(String value) { setValue("(0018,1151)", "X-Ray Tube Current", value); }
    public void set_CTXRayTubeCurrent(String value) { setValue("(0018,1151)", "X-Ray Tube Current", value); }
    public String get_CTXRayTubeCurrent() { return getValue("(0018,1151)"); }
    public void set_CT_Exposure(String value) { setValue("(0018,1152)", "Exposure", value); }
    public void setFluoroscopyAveragePulseWidth(String value) { setValue("(0018,1154)", "Average Pulse Width", value); }
    public void setFluoroscopyRadiationSetting(String value) { setValue("(0018,1155)", "Radiation Setting", value); }
    public void setFluoroscopyRadiationMode(String value) { setValue("(0018,115A)", "Radiation Mode", value); }
    public void setImageAndFluoroscopyAreaDoseProduct(String value) { setValue("(0018,115E)", "Image and Fluoroscopy Area Dose Product", value); }
    public void set_CT_FilterType(String value) { setValue("(0018,1160)", "Filter Type", value); }
    public String get_CT_FilterType() { return getValue("(0018,1160)"); }
    public void setFluoroscopyIntensifierSize(String value) { setValue("(0018,1162)", "Intensifier Size", value); }
    public void setFluoroscopyImagePixelSpacing(String value) { setValue("(0018,1164)", "Imager Pixel Spacing", value); }
    public void set_CT_GeneratorPower(String value) { setValue("(0018,1170)", "Generator Power", value); }
    public void setFluoroscopyFocalSpot(String value) { setValue("(0018,1190)", "Focal Spot(s)", value); }
    public void set_CT_FocalSpot(String value) { setValue("(0018,1190)", "Focal Spot(s)", value); }
    public void set_CT_DateOfLastCalibration(String value) { setValue("(0018,1200)", "Date of Last Calibration", value); }
    public void set_CT_TimeOfLastCalibration(String value) { setValue("(0018,1201)", "Time of Last Calibration", value); }
    public void set_CT_ConvolutionKernel(String value) { setValue("(0018,1210)", "Convolution Kernel", value); }
    public String get_CT_ConvolutionKernel() { return getValue("(0018,1210)"); }
    public void setTransmitCoilName(String value) { setValue("(0018,1251)", "Transmit Coil Name", value); }
    public String getTransmitCoilName() { return getValue("(0018,1251)"); }
    public void setPhaseEncodingDirection(String value) { setValue("(0018,1312)", "In-plane Phase Encoding Direction", value); }
    public String getPhaseEncodingDirection() { return getValue("(0018,1312)"); }
    public void setFlipAngle(String value) { setValue("(0018,1314)", "Flip Angle", value); }
    public String getFlipAngle() { return getValue("(0018,1314)"); }
    public void setVariableFlipAngleFlag(String value) { setValue("(0018,1315)", "Variable Flip Angle Flag", value); }
    public void setSAR(String value) { setValue("(0018,1316)", "SAR", value); }
    public void setdBdt(String value) { setValue("(0018,1318)", "dB/dt", value); }
    public void setFluoroscopyPositionerPrimaryAngle(String value) { setValue("(0018,1510)", "Positioner Primary Angle", value); }
    public void setFluoroscopyPositionerSecondaryAngle(String value) { setValue("(0018,1511)", "Positioner Secondary Angle", value); }
    public void setPatientPosition(String value) { setValue("(0018,5100)", "Patient Position", value); }
    public void set_CT_DataCollectionCenterPatient(String value) { setValue("(0018,9313)", "Data Collection Center (Patient)", value); }
    public void set_CT_ReconstructionTargetCenterPatient(String value) { setValue("(0018,9318)", "Reconstruction Target Center (Patient)", value); }
    public String get_CT_ReconstructionTargetCenterPatient() { return getValue("(0018,9318)"); }
    public void set_CT_ExposureModulationType(String value) { setValue("(0018,9323)", "Exposure Modulation Type", value); }
    public String get_CT_ExposureModulationType() { return getValue("(0018,9323)"); }
    /**
     * A private attribute in group 0019, kept apart from the standard Table Feed per Rotation
     * (0018,9310) that set_CT_TableFeedPerRotation writes.
     */
    public void set_CT_FeedPerRotation(String value) { setValue("(0019,10B0)", "Feed per Rotation (private)", value); }
    public void setStudyInstanceUID(String value) { setValue("(0020,000D)", "Study Instance UID", value); }
    public String getStudyInstanceUID() { return getValue("(0020,000D)"); }
    public void setSeriesInstanceUID(String value) { setValue("(0020,000E)", "Series Instance UID", value); }
    public String getSeriesInstanceUID() { return getValue("(0020,000E)"); }
    public void setStudyID(String value) { setValue("(0020,0010)", "Study ID", value); }
    public String getStudyID() { return getValue("(0020,0010)"); }
    public void setSeriesNumber(String value) { setValue("(0020,0011)", "Series Number", value); }
    public String getSeriesNumber() { return getValue("(0020,0011)"); }
    public void setAcquisitionNumber(String value) { setValue("(0020,0012)", "Acquisition Number", value); }
    public String getAcquisitionNumber() { return getValue("(0020,0012)"); }
    public void setInstanceNumber(String value) { setValue("(0020,0013)", "Instance Number", value); }
    public String getInstanceNumber() { return getValue("(0020,0013)"); }
    public void setImagePositionPatient(String value) { setValue("(0020,0032)", "Image Position (Patient)", value); }
    public String getImagePositionPatient() { return getValue("(0020,0032)"); }
    public void setImageOrientationPatient(String value) { setValue("(0020,0037)", "Image Orientation (Patient)", value); }
    public String getImageOrientationPatient() { return getValue("(0020,0037)"); }
    public void setSliceLocation(String value) { setValue("(0020,1041)", "Slice Location", value); }
    public String getSliceLocation() { return getValue("(0020,1041)"); }
    /**
     * These private attributes are kept in the main map in file order, with "(private)" in their
     * names. Private tags passed to addUnknownSiemensProprietoryDicomTag are instead listed after
     * the matrix rows.
     */
    public void setFluoroscopyAcquisitionType(String value) { setValue("(0021,1000)", "Acquisition Type (private)", value); }
    public void setFluoroscopyAcquisitionMode(String value) { setValue("(0021,1001)", "Acquisition Mode (private)", value); }
    public void setFluoroscopyFootSwitchIndex(String value) { setValue("(0021,1002)", "Foot Switch Index (private)", value); }
    public void setFluoroscopyCurrentTimeProduct(String value) { setValue("(0021,1004)", "Current Time Product (private)", value); }
    public void setFluoroscopyDose(String value) { setValue("(0021,1005)", "Dose (private)", value); }
    public void setFluoroscopySkinDosePercent(String value) { setValue("(0021,1006)", "Skin Dose Percent (private)", value); }
    public void setFluoroscopySkinDoseAccumulation(String value) { setValue("(0021,1007)", "Skin Dose Accumulation (private)", value); }
    public void setFluoroscopySkinDoseRate(String value) { setValue("(0021,1008)", "Skin Dose Rate (private)", value); }
    public void setFluoroscopyCopperFilter(String value) { setValue("(0021,100A)", "Copper Filter (private)", value); }
    public void setFluoroscopySourceToIsoCenter(String value) { setValue("(0021,1017)", "Source to Isocenter (private)", value); }
    public void setSamplesPerPixel(String value) { setValue("(0028,0002)", "Samples per Pixel", value); }
    public String getSamplesPerPixel() { return getValue("(0028,0002)"); }
    public void setPhotometricInterpretation(String value) { setValue("(0028,0004)", "Photometric Interpretation", value); }
    public String getPhotometricInterpretation() { return getValue("(0028,0004)"); }
    /**
     * Only the text is kept; nothing here parses the frame count.
     */
    public void setNumberOfFrames(String value) { setValue("(0028,0008)", "Number of Frames", value); }
    /**
     * The text keeps the backslash between its two numbers, e.g. "0.7\0.7"; the split width and
     * height are set separately.
     */
    public void setPixelSpacing(String value) { setValue("(0028,0030)", "Pixel Spacing", value); }
    public String getPixelSpacing() { return getValue("(0028,0030)"); }
    public void setBitsAllocated(String value) { setValue("(0028,0100)", "Bits Allocated", value); }
    public void setBitsStored(String value) { setValue("(0028,0101)", "Bits Stored", value); }
    public String getBitsStored() { return getValue("(0028,0101)"); }
    public void setHighBit(String value) { setValue("(0028,0102)", "High Bit", value); }
    public String getHighBit() { return getValue("(0028,0102)"); }
    public void setPixelRepresentation(String value) { setValue("(0028,0103)", "Pixel Representation", value); }
    public String getPixelRepresentation() { return getValue("(0028,0103)"); }
    public void setSmallestPixelValue(String value) { setValue("(0028,0106)", "Smallest Image Pixel Value", value); }
    public String getSmallestPixelValue() { return getValue("(0028,0106)"); }
    public void setLargestPixelValue(String value) { setValue("(0028,0107)", "Largest Image Pixel Value", value); }
    public String getLargestPixelValue() { return getValue("(0028,0107)"); }
    /**
     * Window centre and width are stored as text only and may hold several backslash-separated
     * values.
     */
    public void setWindowCenter(String value) { setValue("(0028,1050)", "Window Center", value); }
    public void setWindowWidth(String value) { setValue("(0028,1051)", "Window Width", value); }
    /**
     * Private group 6FE0 attributes, read back by their getters as stored.
     */
    public void setSCANInfo(String value) { setValue("(6FE0,0090)", "SCANLAB Patient Information (private)", value); }
    public String getSCANInfo() { return getValue("(6FE0,0090)"); }
    public void setJMRUIInfo(String value) { setValue("(6FE0,0100)", "jMRUI Information (private)", value); }
    public String getJMRUIInfo() { return getValue("(6FE0,0100)"); }

    /**
     * The kVp (0018,0060), shared with the fluoroscopy attributes.
     */
    public String get_CT_KVP() { return getValue("(0018,0060)"); }
    /**
     * The exposure time (0018,1150), shared with the fluoroscopy attributes.
     */
    public String get_CT_ExposureTime() { return getValue("(0018,1150)"); }

    /**
     * The double is stored through string concatenation, i.e. Double.toString. So 0.6 becomes
     * "0.6", 40 becomes "40.0" and 0.0001 becomes "1.0E-4", and that text is what the header table
     * shows.
     */
    public void set_CT_SingleCollimationWidth(double value) { setValue("(0018,9306)", "Single Collimation Width", "" + value); }
    public void set_CT_TotalCollimationWidth(double value) { setValue("(0018,9307)", "Total Collimation Width", "" + value); }
    public void set_CT_TableSpeed(double value) { setValue("(0018,9309)", "Table Speed", "" + value); }
    public void set_CT_TableFeedPerRotation(double value) { setValue("(0018,9310)", "Table Feed per Rotation", "" + value); }
    public void set_CT_SpiralPitchFactor(double value) { setValue("(0018,9311)", "Spiral Pitch Factor", "" + value); }
    public void set_CT_EstimatedDoseSaving(double value) { setValue("(0018,9324)", "Estimated Dose Saving", "" + value); }

    /**
     * Stores both forms, so the header table lists the text and get_CT_CTDIvol returns the number.
     */
    public void set_CT_CTDIvol(double value)
    {
        m_CT_CTDIvol = value;
        setValue("(0018,9345)", "CTDIvol", "" + value);
    }

    /**
     * Gives 0.0 for a file without the attribute; it never gives "N.A.".
     */
    public double get_CT_CTDIvol() { return m_CT_CTDIvol; }

    /**
     * Kept apart from m_values with no display name. A tag added again keeps its first position
     * with the new text. These values go straight into appendRow, which trims them.
     */
    public void addUnknownSiemensProprietoryDicomTag(String tag, String value)
    {
        m_unknownSiemensTags.put(tag, value);
    }

    // ---------------------------------------------------------------------------------------
    // The file and what the decoder derived from it
    // ---------------------------------------------------------------------------------------

    public void setFileFormat(int fileFormat) { m_fileFormat = fileFormat; }
    /**
     * Only the bare name; the HTML header joins it to the directory with File.separator.
     */
    public void setFileName(String fileName) { m_fileName = fileName; }
    public String getFileName() { return m_fileName; }
    /**
     * The folder of the file. The decoder is given it with a trailing separator, which is dropped
     * here, so callers join folder, separator and file name.
     */
    public void setDirectory(String directory) { m_directory = (directory != null) ? new File(directory).getPath() : null; }
    /**
     * Null until setDirectory is called with a non-null folder. After setDirectory("/data/study/")
     * this returns "/data/study".
     */
    public String getDirectory() { return m_directory; }

    /**
     * Columns (0028,0011); 0 until the decoder has read them.
     */
    public void setImageWidth(int width) { m_imageWidth = width; }
    public int getImageWidth() { return m_imageWidth; }
    /**
     * Rows (0028,0010); 0 until the decoder has read them.
     */
    public void setImageHeight(int height) { m_imageHeight = height; }
    public int getImageHeight() { return m_imageHeight; }
    /**
     * The matrix size as read from the file; the image size above may be changed later (e.g.
     * when a slice is zero-filled to a larger matrix).
     */
    public void setInitialImageWidth(int width) { m_initialImageWidth = width; }
    /**
     * Together with the initial height, this lets callers tell the size read from the file apart
     * from a later changed image size.
     */
    public int getInitialImageWidth() { return m_initialImageWidth; }
    public void setInitialImageHeight(int height) { m_initialImageHeight = height; }
    public int getInitialImageHeight() { return m_initialImageHeight; }

    /**
     * Byte position of the first pixel value in the file, 0 when the file holds no pixel data.
     */
    public void setFilePointerOffsetOfPixelData(int offset) { m_filePointerOffsetOfPixelData = offset; }
    /**
     * canDisplayImagePixelData requires this to be above 0, so a file whose pixel data starts at
     * offset 0 is treated as having none.
     */
    public int getFilePointerOffsetOfPixelData() { return m_filePointerOffsetOfPixelData; }
    /**
     * Stored by its setter; no getter reads it back.
     */
    public void setDataOffsetPointer(int offset) { m_dataOffsetPointer = offset; }
    public void setIntelByteOrder(boolean intelByteOrder) { m_intelByteOrder = intelByteOrder; }
    /**
     * The pixel format as the decoder classifies it: 0 8 bit, 1 16 bit signed, 2 16 bit unsigned,
     * 5 8 bit with a colour palette, 6 RGB interleaved, 7 RGB planar.
     */
    public void setFileType(int fileType) { m_fileType = fileType; }
    /**
     * Callers compare this with the codes listed above; any other value set here is returned as
     * given.
     */
    public int getFileType() { return m_fileType; }
    /**
     * Kept as the decoder read it; the planar or interleaved choice itself is in the file type (6
     * or 7).
     */
    public void setPlanarConfiguration(int planarConfiguration) { m_planarConfiguration = planarConfiguration; }
    public int getPlanarConfiguration() { return m_planarConfiguration; }
    public void setReds(byte[] reds) { m_reds = reds; }
    public byte[] getReds() { return m_reds; }
    public void setGreens(byte[] greens) { m_greens = greens; }
    public byte[] getGreens() { return m_greens; }
    public void setBlues(byte[] blues) { m_blues = blues; }
    public byte[] getBlues() { return m_blues; }
    /**
     * The palette length and the white-is-zero flag are stored by their setters only; no getter
     * reads them back.
     */
    public void setLutSize(int lutSize) { m_lutSize = lutSize; }
    public void setWhiteIsZero(boolean whiteIsZero) { m_whiteIsZero = whiteIsZero; }
    /**
     * The scaling of the stored pixel values (Nordic private tag (0077,1001)), 1 when absent.
     */
    public void setNordicPixelScaling(float scaling) { m_nordicPixelScaling = scaling; }
    /**
     * Returns 1.0f for a file that never sets the scaling, so a caller multiplying by it changes
     * nothing.
     */
    public float getNordicPixelScaling() { return m_nordicPixelScaling; }

    /**
     * Pixel size in mm along a row and along a column, split from the pixel spacing; "N.A." when
     * the file gives none.
     */
    public void setPixelWidth(String pixelWidth) { m_pixelWidth = pixelWidth; }
    /**
     * Returned as text. A caller parsing it must check for "N.A." first, because
     * Float.parseFloat("N.A.") throws NumberFormatException.
     */
    public String getPixelWidth() { return m_pixelWidth; }
    public void setPixelHeight(String pixelHeight) { m_pixelHeight = pixelHeight; }
    public String getPixelHeight() { return m_pixelHeight; }
    /**
     * Stored by setUnit; no getter reads it back.
     */
    public void setUnit(String unit) { m_unit = unit; }

    /**
     * The size of a spectroscopic voxel as text, e.g. "[20.0,20.0,20.0]", set by the file table.
     */
    public void setSpectroscopicVoxelDimensions(String dimensions) { m_spectroscopicVoxelDimensions = dimensions; }
    /**
     * Returns "N.A." until the file table sets the dimensions.
     */
    public String getSpectroscopicVoxelDimensions() { return m_spectroscopicVoxelDimensions; }

    /**
     * The spectroscopic data of the file ((7FE1,1010) or (5600,0020)) as stored.
     */
    public void setNonImageData(byte[] data) { m_nonImageData = data; }
    /**
     * Null until the decoder stores spectroscopic bytes.
     */
    public byte[] getNonImageData() { return m_nonImageData; }

    /**
     * Marks the file as holding spectroscopic data instead of an image.
     */
    public void setSpectrum() { m_isSpectrum = true; }
    /**
     * A file counts as image data exactly when this is false (see isImageData).
     */
    public boolean isSpectrum() { return m_isSpectrum; }

    /**
     * Every file that holds no spectroscopic data counts as image data, structured reports
     * included; canDisplayImagePixelData tells whether there are pixels to show.
     */
    public boolean isImageData() { return !m_isSpectrum; }

    /**
     * Marks the file as a structured report, whose decoding stops after the SOP class.
     */
    public void set_Is_SR_Data(boolean isSRData) { m_isSRData = isSRData; }

    /**
     * Whether the file has an image matrix and pixel data to display.
     */
    public boolean canDisplayImagePixelData()
    {
        // Every check must hold. An SR file with a 512 x 512 matrix gives false, and so does a 256
        // x 256 image whose pixel offset is still 0.
        return !m_isSpectrum && !m_isSRData && m_imageWidth > 0 && m_imageHeight > 0
            && m_filePointerOffsetOfPixelData > 0;
    }

    // ---------------------------------------------------------------------------------------
    // Geometry
    // ---------------------------------------------------------------------------------------

    /**
     * The n-th backslash-separated number of an attribute, 0 when the file does not hold it.
     */
    private double getNumber(String tag, int n)
    {
        // Null comes back only for a tag set to null, and is treated like a tag that is absent.
        String value = getValue(tag);
        // A tag that was never set, or whose file text is literally "N.A.", gives 0.0 and is not
        // parsed.
        if (value == null || value.compareTo(NOT_AVAILABLE) == 0)
        {
            // Callers get no signal that the attribute was missing; a missing position reads as
            // the origin.
            return 0.0;
        }
        // The Java literal "\\\\" is the regex \\, which matches one backslash. For
        // "-125.0\-130.5\40.0" and n = 1, the parts are "-125.0", "-130.5" and "40.0", and trim
        // then parseDouble give -130.5. Text with fewer parts than n + 1 throws
        // ArrayIndexOutOfBoundsException, and a part that is not a number throws
        // NumberFormatException.
        return Double.parseDouble(value.split("\\\\")[n].trim());
    }

    /**
     * For a position "-125.0\-130.5\40.0" these return -125.0, -130.5 and 40.0; each returns 0.0
     * when the position is absent.
     */
    public double getImagePositionPatientX() { return getNumber("(0020,0032)", 0); }
    public double getImagePositionPatientY() { return getNumber("(0020,0032)", 1); }
    public double getImagePositionPatientZ() { return getNumber("(0020,0032)", 2); }

    /**
     * The direction cosines of the first row (1_1 to 1_3) and of the first column (2_1 to 2_3).
     */
    public double getImageOrientationPatient_1_1() { return getNumber("(0020,0037)", 0); }
    /**
     * For an orientation "1\0\0\0\1\0", the row cosines are (1, 0, 0) and the column cosines are
     * (0, 1, 0), so 1_1 and 2_2 are 1.0 and the rest are 0.0.
     */
    public double getImageOrientationPatient_1_2() { return getNumber("(0020,0037)", 1); }
    public double getImageOrientationPatient_1_3() { return getNumber("(0020,0037)", 2); }
    public double getImageOrientationPatient_2_1() { return getNumber("(0020,0037)", 3); }
    public double getImageOrientationPatient_2_2() { return getNumber("(0020,0037)", 4); }
    public double getImageOrientationPatient_2_3() { return getNumber("(0020,0037)", 5); }

    /**
     * Sets the top left point of the slice: the patient position of the centre of its first
     * pixel, which DICOM gives as the image position (0020,0032).
     */
    public void setGeometricSliceAttributes()
    {
        // The point is a snapshot. It must be taken after setImagePositionPatient, since a later
        // change to the position text does not move it, and a file without a position gets the
        // point (0, 0, 0).
        m_topLeftPoint = new Point3D(getImagePositionPatientX(), getImagePositionPatientY(), getImagePositionPatientZ());
    }

    /**
     * Null until setGeometricSliceAttributes has been called.
     */
    public Point3D getTopLeftPoint() { return m_topLeftPoint; }

    // ---------------------------------------------------------------------------------------
    // The header as HTML
    // ---------------------------------------------------------------------------------------

    /**
     * The header as an HTML table for a JLabel: the file, the attributes read in the order of the
     * file (tag, name, value), the matrix, and the private tags kept as text.
     */
    public String getDicomFileInfoAsHTML()
    {
        // The initial capacity only sizes the buffer; larger headers make it grow.
        StringBuffer html = new StringBuffer(10000);
        // With no directory only the file name is shown, and with neither the line stays empty.
        // The path is escaped like the cell text.
        html.append("<html><b>File : </b>" + toHTML((m_directory != null ? m_directory + File.separator : "") + (m_fileName != null ? m_fileName : "")));
        if (m_isSpectrum)
        {
            html.append("<br><b>Spectroscopic data</b>");
        }
        html.append("<table>");
        html.append("<tr><th align=left>Tag</th><th align=left>Name</th><th align=left>Value</th></tr>");
        // Iterates in insertion order, i.e. the order the decoder set the attributes, with a tag
        // that was set again in its first place.
        Iterator<Map.Entry<String, String>> it = m_values.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<String, String> entry = it.next();
            // Tags set to null are skipped, because appendRow calls trim on the value and would
            // fail on null.
            if (entry.getValue() != null)
            {
                appendRow(html, entry.getKey(), m_names.get(entry.getKey()), entry.getValue());
            }
        }
        // Width and height are plain fields, not entries in m_values, so they are added here after
        // the file's attributes, and only when both are above 0.
        if (m_imageWidth > 0 && m_imageHeight > 0)
        {
            appendRow(html, "(0028,0011)", "Columns", "" + m_imageWidth);
            appendRow(html, "(0028,0010)", "Rows", "" + m_imageHeight);
        }
        // Private tags kept as text come last, each with "(private)" as its name.
        Iterator<Map.Entry<String, String>> itPrivate = m_unknownSiemensTags.entrySet().iterator();
        while (itPrivate.hasNext())
        {
            Map.Entry<String, String> entry = itPrivate.next();
            appendRow(html, entry.getKey(), "(private)", entry.getValue());
        }
        html.append("</table></html>");
        return html.toString();
    }

    private static void appendRow(StringBuffer html, String tag, String name, String value)
    {
        // The tag text goes in as is, while the name and the trimmed value are escaped. A value
        // "ORIGINAL\PRIMARY " shows as "ORIGINAL\PRIMARY", and "a<b" becomes "a&lt;b".
        html.append("<tr><td>" + tag + "</td><td>" + toHTML(name) + "</td><td>" + toHTML(value.trim()) + "</td></tr>");
    }

    /**
     * Escapes the characters HTML would read as markup.
     */
    private static String toHTML(String text)
    {
        // The ampersand is replaced first. Otherwise the "&lt;" made for "<" would be escaped
        // again into "&amp;lt;" and shown as the literal text "&lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
