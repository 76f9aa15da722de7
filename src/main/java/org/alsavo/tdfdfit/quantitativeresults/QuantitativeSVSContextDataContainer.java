/*
 * Keeps one shared record of the water reference used to quantify single-voxel spectra: the fitted
 * two-compartment amplitudes and time constants with their errors, the reference signal's real and
 * imaginary parts, the signals of the two-compartment series and the file names behind them.
 * getInstance hands every caller the same object, so whatever one part of the program sets is what
 * every other part reads. Three flags record which kind of reference is in place. Arrays and lists
 * are stored as passed, not copied, so later changes made by the caller show through here.
 */
package org.alsavo.tdfdfit.quantitativeresults;

import java.util.LinkedList;

/**
 * Holds, for the quantification of single-voxel spectra, the water reference chosen in the
 * two-compartment water reference frame: the water signal at the metabolite TE, the
 * two-compartment model A1 * exp(-TE / TC1) + A2 * exp(-TE / TC2) fitted to the water signals at
 * several TEs (time constants in ms), with the spreads of the fit, the signals and their files.
 */
public class QuantitativeSVSContextDataContainer
{
    /**
     * All three flags start false, so nothing counts as set or fitted until a caller sets it.
     */
    private boolean m_twoCompartmentModelSet = false;
    private boolean m_twoCompartmentModelFitted = false;
    private boolean m_simpleWaterReferenceSignalSet = false;
    /**
     * The fitted model values are held as float while their errors are double; the setters and
     * getters keep these types.
     */
    private float m_amp1;
    private float m_amp2;
    private float m_tc1;
    private float m_tc2;
    private double m_errAmp1;
    private double m_errAmp2;
    private double m_errTC1;
    private double m_errTC2;
    private double[] m_waterReferenceSignalReal;
    private double[] m_waterReferenceSignalImag;
    private int m_numberOf2CompartmentModelSignals;
    private double[][] m_2CompartmentModelSignalsReal;
    private double[][] m_2CompartmentModelSignalsImag;
    private LinkedList<String> m_spectroscopyDicomWaterFileReferences;
    private LinkedList<String> m_fittedSpectrumFileNames;
    private String m_referenceWaterDefinedFileName;

    /**
     * Created on the first getInstance call and then kept for the rest of the run.
     */
    private static QuantitativeSVSContextDataContainer theInstance = null;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private QuantitativeSVSContextDataContainer()
    {
    }

    public static QuantitativeSVSContextDataContainer getInstance()
    {
        if (theInstance == null) {
            theInstance = new QuantitativeSVSContextDataContainer();
        }
        return theInstance;
    }

    public void setTwoCompartmentModelSet(boolean set)
    {
        m_twoCompartmentModelSet = set;
    }

    public void setTwoCompartmentModelFitted(boolean fitted)
    {
        m_twoCompartmentModelFitted = fitted;
    }

    public void setSimpleWaterRefefenceSignalSet(boolean set)
    {
        m_simpleWaterReferenceSignalSet = set;
    }

    public void setAmp1_TCM(float amp1)
    {
        m_amp1 = amp1;
    }

    public void setAmp2_TCM(float amp2)
    {
        m_amp2 = amp2;
    }

    public void setTC1_TCM(float tc1)
    {
        m_tc1 = tc1;
    }

    public void setTC2_TCM(float tc2)
    {
        m_tc2 = tc2;
    }

    public void setErrAmp1_TCM(double errAmp1)
    {
        m_errAmp1 = errAmp1;
    }

    public void setErrAmp2_TCM(double errAmp2)
    {
        m_errAmp2 = errAmp2;
    }

    public void setErrTC1_TCM(double errTC1)
    {
        m_errTC1 = errTC1;
    }

    public void setErrTC2_TCM(double errTC2)
    {
        m_errTC2 = errTC2;
    }

    public void setWaterReferenceSignalReal(double[] real)
    {
        m_waterReferenceSignalReal = real;
    }

    public void setWaterReferenceSignalImag(double[] imag)
    {
        m_waterReferenceSignalImag = imag;
    }

    /**
     * The time-domain signals of the two-compartment series, one row per series.
     */
    public void set2CompartmentModelSignals(int numberOfSignals, double[][] real, double[][] imag)
    {
        // The count is stored as given; nothing here checks it against the number of rows in real
        // or imag.
        m_numberOf2CompartmentModelSignals = numberOfSignals;
        m_2CompartmentModelSignalsReal = real;
        m_2CompartmentModelSignalsImag = imag;
    }

    public void setSpectroscopyDicomWaterFileReferences(LinkedList<String> fileReferences)
    {
        m_spectroscopyDicomWaterFileReferences = fileReferences;
    }

    public void setFittedSpectrumFileNames(LinkedList<String> fileNames)
    {
        m_fittedSpectrumFileNames = fileNames;
    }

    public void setReferenceWaterDefinedFileName(String fileName)
    {
        m_referenceWaterDefinedFileName = fileName;
    }

    /**
     * The getters return whatever was last set, or 0 for a value that was never set.
     */
    public float getAmp1_TCM()
    {
        return m_amp1;
    }

    public float getAmp2_TCM()
    {
        return m_amp2;
    }

    public float getTC1_TCM()
    {
        return m_tc1;
    }

    public float getTC2_TCM()
    {
        return m_tc2;
    }

    public double getErrAmp1_TCM()
    {
        return m_errAmp1;
    }

    public double getErrAmp2_TCM()
    {
        return m_errAmp2;
    }

    public double getErrTC1_TCM()
    {
        return m_errTC1;
    }

    public double getErrTC2_TCM()
    {
        return m_errTC2;
    }
}
