package org.alsavo.tdfdfit;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;

import org.dcm4che2.data.DicomObject;
import org.alsavo.data.CSIData;
import org.alsavo.data.FileReaderWorker;
import org.alsavo.dicom.FileInfo;
import org.alsavo.io.dicom.DicomHandler;
import org.alsavo.io.dicom.DicomHeader;
import org.alsavo.spectra.Spectra;
import org.alsavo.xyplot.Curve;

/**
 * One measured single-voxel spectrum: the time-domain signal (absorption = real, dispersion =
 * imaginary channel), its frequency domain (forward FFT with the halves swapped, zero frequency
 * at index N/2, frequency growing with the index, as Spectra.TD2FD gives it) and what the DICOM
 * header tells about it: patient, series, TE, TR, the volume of interest, spectral width and
 * resonance frequency. The x values of the frequency-domain curves are ppm,
 * ppmReference + f / frequency * 1E6; without a known frequency they are the point numbers.
 */
public class SingleVoxelMeasuredSpectralData {

    /**
     * The spectroscopic data of a Siemens file ((7FE1,1010), FileInfo.getNonImageData()): little
     * endian float pairs (real, imaginary). The scanner stores the imaginary part negated, so it
     * is negated back, as CSIData does for these files.
     */
    public SingleVoxelMeasuredSpectralData(byte[] nonImageData) {
        ByteBuffer buffer = ByteBuffer.wrap(nonImageData).order(ByteOrder.LITTLE_ENDIAN);
        int n = nonImageData.length / 8;
        float[] absTD = new float[n];
        float[] dispTD = new float[n];
        for (int i = 0; i < n; i++) {
            absTD[i] = buffer.getFloat();
            dispTD[i] = -buffer.getFloat();
        }
        setTimeDomainSignal(absTD, dispTD);
    }

    public SingleVoxelMeasuredSpectralData(float[] absTD, float[] dispTD) {
        setTimeDomainSignal(absTD, dispTD);
    }

    /**
     * Reads a single-voxel spectroscopy DICOM file (MR Spectroscopy Storage or Siemens CSA
     * non-image) through CSIData, with its spectral width, frequency, ppm reference, patient,
     * series, date, TE and TR (ms) and excited volume (in the order of the water reference
     * frame); null when the file holds no single-voxel spectrum.
     */
    public static SingleVoxelMeasuredSpectralData readDicomFile(String file) {
        DicomObject object = DicomHandler.getDicomObject(file);
        FileReaderWorker.filetype type = object == null ? FileReaderWorker.filetype.UNKNOWN
            : FileReaderWorker.getFileType(DicomHandler.getSOPClassUID(object), DicomHandler.getImageType(object));
        if (type != FileReaderWorker.filetype.MRS_STD && type != FileReaderWorker.filetype.MRS_SIEMENS) {
            return null;
        }
        DicomHeader header = DicomHandler.getHeader(object);
        if (type == FileReaderWorker.filetype.MRS_SIEMENS) {
            DicomHandler.readSiemensData(object, header);
        }
        CSIData csiData = new CSIData(header, file);
        Spectra spectra = csiData.getSpectra();
        if (spectra == null || spectra.getData().size() != 1) {
            return null;
        }
        String key = spectra.getData().keySet().iterator().next();
        SingleVoxelMeasuredSpectralData data = new SingleVoxelMeasuredSpectralData(
            spectra.getSpectrumData(key, Spectra.Domain.TD, Spectra.Mode.ABS), spectra.getSpectrumData(key, Spectra.Domain.TD, Spectra.Mode.DISP));
        data.setSpectralWidth(spectra.getBandwidth());
        data.setTransmitterFrequency(spectra.getFrequency());
        data.setPPMReference(spectra.getPPMReference());
        data.setPatientName(csiData.getPatientName());
        data.setPatientBirthDate(csiData.getPatientDOB());
        data.setSeriesDescription(csiData.getSeriesDescription());
        data.setSeriesNumber(csiData.getSeriesNumber());
        data.setInstanceNumber(csiData.getInstanceNumber());
        data.setAcquisitionDate(csiData.getStudyDate());
        data.setTE(csiData.getTE());
        data.setTR(csiData.getTR());
        double[] volume = csiData.csigrid.getDimsExcitedVolume();
        data.set_sVOIThickness(volume[0]);
        data.set_sVoIPhaseFOV(volume[1]);
        data.set_sVoIReadoutFOV(volume[2]);
        return data;
    }

    /**
     * Replaces the time-domain signal and recomputes the frequency domain.
     */
    private void setTimeDomainSignal(float[] absTD, float[] dispTD) {
        m_absorptionChannelTD = absTD;
        m_dispersionChannelTD = dispTD;
        float[][] fd = Spectra.TD2FD(absTD, dispTD);
        m_absorptionChannelFD = fd[0];
        m_dispersionChannelFD = fd[1];
    }

    public float[] getAbsorptionChannelTD() {
        return m_absorptionChannelTD;
    }

    public float[] getDispersionChannelTD() {
        return m_dispersionChannelTD;
    }

    public float[] getAbsorptionChannelFD() {
        return m_absorptionChannelFD;
    }


    public float[] getMagnitudeChannelFD() {
        float[] magnitude = new float[m_absorptionChannelFD.length];
        for (int i = 0; i < magnitude.length; i++) {
            magnitude[i] = (float) Math.hypot(m_absorptionChannelFD[i], m_dispersionChannelFD[i]);
        }
        return magnitude;
    }


    /**
     * The x value of each frequency-domain point of n points: ppm when the resonance frequency is
     * known, else the point number.
     */
    public float[] getFrequencyAxis(int n) {
        float[] axis = new float[n];
        for (int i = 0; i < n; i++) {
            double hz = (i - n / 2) * m_spectralWidth / n;
            axis[i] = m_transmitterFrequency > 0 && m_spectralWidth > 0 ? (float) (m_ppmReference + hz / m_transmitterFrequency * 1E6) : i;
        }
        return axis;
    }

    public Curve getAbsorptionCurveFDPoints() {
        return new Curve(getFrequencyAxis(m_absorptionChannelFD.length), m_absorptionChannelFD);
    }

    public Curve getMagnitudeCurveFDPoints() {
        return new Curve(getFrequencyAxis(m_absorptionChannelFD.length), getMagnitudeChannelFD());
    }

    /**
     * Takes patient, series, date, TE and TR (ms, as the standard tags hold them) from the
     * decoded header; values the header lacks stay as they were.
     */
    public void setDicomHeaderInfo(FileInfo fi) {
        setPatientName(fi.getPatientName());
        setPatientBirthDate(fi.getPatientBirthDate());
        setSeriesDescription(fi.getSeriesDescription());
        setSeriesNumber(fi.getSeriesNumber());
        setInstanceNumber(fi.getInstanceNumber());
        setAcquisitionDate(fi.getAcquisitionDate());
        try {
            setTE(Double.parseDouble(fi.getEchoTime().trim()));
        } catch (NumberFormatException e) {
            // no echo time in the header
        }
        try {
            setTR(Double.parseDouble(fi.getTR().trim()));
        } catch (NumberFormatException e) {
            // no repetition time in the header
        }
    }

    /**
     * Takes the Siemens protocol (ASCCONV) values: TE and TR as stored there (µs), the volume of
     * interest (mm), the resonance frequency (Hz) and the spectral width from the dwell time (ns).
     */
    public void setSiemensSpecificDicomHeaderInfo(LinkedHashMap siemensData) {
        m_siemensSpecificData = siemensData;
        m_TE = siemensValue("alTE[0]", m_TE);
        m_TR = siemensValue("alTR[0]", m_TR);
        m_sVOIThickness = siemensValue("sSpecPara.sVoI.dThickness", m_sVOIThickness);
        m_sVoIPhaseFOV = siemensValue("sSpecPara.sVoI.dPhaseFOV", m_sVoIPhaseFOV);
        m_sVoIReadoutFOV = siemensValue("sSpecPara.sVoI.dReadoutFOV", m_sVoIReadoutFOV);
        m_transmitterFrequency = siemensValue("sTXSPEC.asNucleusInfo[0].lFrequency", m_transmitterFrequency);
        double dwellTime = siemensValue("sRXSPEC.alDwellTime[0]", 0);
        if (dwellTime > 0) {
            m_spectralWidth = 1E9 / dwellTime;
        }
    }

    private double siemensValue(String key, double otherwise) {
        Object value = m_siemensSpecificData.get(key);
        try {
            return value == null ? otherwise : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    public double getTE() {
        return m_TE;
    }

    public void setTE(double te) {
        m_TE = te;
    }

    public double getTR() {
        return m_TR;
    }

    public void setTR(double tr) {
        m_TR = tr;
    }


    public void setSpectralWidth(double spectralWidthHz) {
        m_spectralWidth = spectralWidthHz;
    }


    public void setTransmitterFrequency(double frequencyHz) {
        m_transmitterFrequency = frequencyHz;
    }


    public void setPPMReference(double ppmReference) {
        m_ppmReference = ppmReference;
    }

    public String getPatientName() {
        return m_patientName;
    }

    public void setPatientName(String patientName) {
        m_patientName = patientName;
    }

    public String getPatientBirthDate() {
        return m_patientBirthDate;
    }

    public void setPatientBirthDate(String patientBirthDate) {
        m_patientBirthDate = patientBirthDate;
    }

    public String getSeriesDescription() {
        return m_seriesDescription;
    }

    public void setSeriesDescription(String seriesDescription) {
        m_seriesDescription = seriesDescription;
    }

    public String getSeriesNumber() {
        return m_seriesNumber;
    }

    public void setSeriesNumber(String seriesNumber) {
        m_seriesNumber = seriesNumber;
    }

    public String getInstanceNumber() {
        return m_instanceNumber;
    }

    public void setInstanceNumber(String instanceNumber) {
        m_instanceNumber = instanceNumber;
    }

    public String getAcquisitionDate() {
        return m_acquisitionDate;
    }

    public void setAcquisitionDate(String acquisitionDate) {
        m_acquisitionDate = acquisitionDate;
    }

    public double get_sVOIThickness() {
        return m_sVOIThickness;
    }

    public void set_sVOIThickness(double thickness) {
        m_sVOIThickness = thickness;
    }

    public double get_sVoIPhaseFOV() {
        return m_sVoIPhaseFOV;
    }

    public void set_sVoIPhaseFOV(double phaseFOV) {
        m_sVoIPhaseFOV = phaseFOV;
    }

    public double get_sVoIReadoutFOV() {
        return m_sVoIReadoutFOV;
    }

    public void set_sVoIReadoutFOV(double readoutFOV) {
        m_sVoIReadoutFOV = readoutFOV;
    }

    private float[] m_absorptionChannelTD;
    private float[] m_dispersionChannelTD;
    private float[] m_absorptionChannelFD;
    private float[] m_dispersionChannelFD;
    private double m_spectralWidth;
    private double m_transmitterFrequency;
    private double m_ppmReference = 4.7;
    private double m_TE;
    private double m_TR;
    private double m_sVOIThickness;
    private double m_sVoIPhaseFOV;
    private double m_sVoIReadoutFOV;
    private String m_patientName = "";
    private String m_patientBirthDate = "";
    private String m_seriesDescription = "";
    private String m_seriesNumber = "";
    private String m_instanceNumber = "";
    private String m_acquisitionDate = "";
    private LinkedHashMap m_siemensSpecificData;
}
