/*
 * Holds one named set of spectrum preprocessing settings and converts it to and from a single line
 * of text. toString writes thirteen groups separated by ">>", with the fields of each group
 * separated by "::". The String constructor splits that same layout back by group index, so the
 * two must change together. The GlobalModel constructor instead sizes the amplitude offset windows
 * and bounds from the loaded spectrum. clone copies through a text round trip, and a group whose
 * field count doesn't match keeps its defaults and shows an information dialog.
 */
package org.alsavo.settings.processing;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.alsavo.model.GlobalModel;

/**
 * Each setting keeps its initializer default unless a constructor or setter replaces it; the
 * String constructor overwrites only the groups whose field count matches.
 */
public class PreprocessingAction {

    /**
     * Written alone as group 1; a reparse keeps only the text before its first "::", so "a::b"
     * comes back as "a".
     */
    private String name = "";
    // interval and names for displayed panes
    private int[] panelOrder = new int[]{3, 4, 1, 6, 0, 2, 5, 7, 8, 9, 10, 11, 12};
    // apodization
    private boolean apodisationUse = false;
    private int apodisationType = 1;
    private double apodisationLineBroadning = 3;
    // quality
    private boolean qualityUse = false;
    /**
     * Written verbatim into group 3, so an empty value survives (the group "false::::0.5" still
     * splits into three fields), but any "::" inside it breaks the field count.
     */
    private String qualityRFile = "";
    private double qualityThreshold = 0.5;
    // baseline
    private boolean baselineUse = false;
    /**
     * Parsed with Integer.parseInt, so a preset holding a decimal such as 3.0 here throws
     * NumberFormatException rather than falling back to this default.
     */
    private int baselineNR = 3;
    // hlsvd64WaterRemovalP
    private boolean hlsvd64WaterRemovalUse = true;
    /**
     * HLSVD64 defaults of a 4.0 to 9.0 window and 8 peaks match the HLSVDPro defaults below, and
     * both flags start true.
     */
    private double hlsvd64WaterRemovalMin = 4.0;
    private double hlsvd64WaterRemovalMax = 9.0;
    private int hlsvd64WaterRemovalNumberOfPeaks = 8;
    // hlsvdProWaterRemovalP
    private boolean hlsvdProWaterRemovalUse = true;
    private double hlsvdProWaterRemovalMin = 4.0;
    private double hlsvdProWaterRemovalMax = 9.0;
    private int hlsvdProWaterRemovalNumberOfPeaks = 8;
    //TDFDFIt WaterRemovalP
    private String tdfdfitWaterModelName;
    /**
     * The GlobalModel constructor sets neither this flag nor tdfdfitWaterModelName, so they hold
     * false and null until a setter or the String constructor assigns them.
     */
    private boolean isTDFDFitWaterRemovalUse;
    //remove residual
    private boolean isUseAmplitudeOffsetRemovalUseTD;
    private boolean isUseAmplitudeOffsetRemovalUseFD;
    /**
     * The GlobalModel constructor sets this FD window to the top tenth of the spectrum, and the
     * String constructor overwrites it from group 10.
     */
    private double maxRangeFDOffsetRemoval;
    private double minRangeFDOffsetRemoval;
    /**
     * Full ppm bounds of the spectrum, set only by the GlobalModel constructor; they are not in
     * the text form, so instances built from a string, and clones, hold 0 here.
     */
    private double minFDValue;
    private double maxFDValue;
    /**
     * TD window in units of 1/bandwidth, set from the sample count by the GlobalModel constructor
     * or from group 11 by the String constructor.
     */
    private double maxRangeTDOffsetRemoval;
    private double minRangeTDOffsetRemoval;
    /**
     * Full time bounds which, like minFDValue and maxFDValue, are absent from the text form and
     * stay 0 in instances built from a string.
     */
    private double minTDTimePoint;
    private double maxTDTimePoint;

    // autophasing
    private boolean autoPhasingUse = true;
    /**
     * The auto-phasing window defaults to 1.5 to 4.4 ppm, and the step is on by default.
     */
    private double autoPhasingMinPPM = 1.5;
    private double autoPhasingMaxPPM = 4.4;
    // frequency shift
    private boolean freqShiftUse = false;
    /**
     * Each peak is written as five fields: name, target ppm, min ppm, max ppm and multiplicity.
     * The String constructor starts from this empty list and adds only the peaks it parses.
     */
    private ArrayList<ReferencePeak> freqShiftPeaks = new ArrayList<ReferencePeak>();
    private double freqShiftMinPPM = 0.0;
    private double freqShiftMaxPPM = 4.0;
    /**
     * Counting from 0, SNR is field 1 and the maximum local shift is field 4 of group 7, after the
     * flag and the ppm window.
     */
    private double freqShiftSNR = 10;
    private double freqShiftMaxLocalShift = 0.1;
    // zero filling
    private boolean zeroFillingUse = false;

    /**
     * Builds defaults for a loaded spectrum and shows no dialog; model.getCSIData() must be
     * non-null, or reading the sample count throws NullPointerException.
     */
    public PreprocessingAction(GlobalModel model) {
        // These are the same two default peaks the String constructor falls back to when group 7
        // is malformed.
        freqShiftPeaks.add(new ReferencePeak("Cho", 3.19, 3.110, 3.300, 1));
        freqShiftPeaks.add(new ReferencePeak("NAA", 2.008, 1.930, 2.100, 1));

        // FD offset range covers the top 10% of the spectrum's ppm range
        maxRangeFDOffsetRemoval = model.getMaximalPPMValueOfSpectrum();
        // The range is multiplied by slightly more than 0.1; for a spectrum spanning 0 to 10 ppm
        // the window runs from about 9.0 to 10.0 ppm.
        minRangeFDOffsetRemoval = model.getMaximalPPMValueOfSpectrum()
                - 0.10000000149011612 * model.getPPMRangeOfSpectrum();
        minFDValue = model.getMinimalPPMValueOfSpectrum();
        maxFDValue = model.getMaximalPPMValueOfSpectrum();

        // Acquisition length is the sample count divided by bandwidth; with 1024 points and a
        // bandwidth of 2000 this gives 0.512.
        maxRangeTDOffsetRemoval = 1.0 / model.getBandwidth() * (model.getCSIData().m_numberOfTimeSamplePoints);
        // The TD window starts 5% of the samples before the end, with that share computed in
        // float: 1024 - 51.2 = 972.8, and dividing by 2000 gives 0.4864, so the window runs from
        // 0.4864 to 0.512.
        minRangeTDOffsetRemoval = 1.0 / model.getBandwidth() * (model.getCSIData().m_numberOfTimeSamplePoints - 5.0f * model.getCSIData().m_numberOfTimeSamplePoints / 100.0f);
        minTDTimePoint = 0;
        // Same value as maxRangeTDOffsetRemoval; with minTDTimePoint at 0 the bounds span the
        // whole acquisition.
        maxTDTimePoint = 1.0 / model.getBandwidth() * model.getCSIData().m_numberOfTimeSamplePoints;
    }

    /**
     * Bounds are taken from the model at construction and are 0 for instances built from a string.
     */
    public double getminFDValue() {
        return minFDValue;
    }

    public double getmaxFDValue() {
        return maxFDValue;
    }

    /**
     * No setter assigns this field and both constructors leave it at 0, so it is 0 in every
     * instance.
     */
    public double getminTDValue() {
        return minTDTimePoint;
    }

    public double getmaxTDValue() {
        return maxTDTimePoint;
    }

    //public constructor
    public PreprocessingAction(String preset) {
        // Expects at least twelve groups, indexed 0 to 11 (the HLSVDPro group 12 may be missing).
        // Fewer throws ArrayIndexOutOfBoundsException. A name holding ">>" shifts every later group, so names
        // must avoid ">>" and "::".
        String[] grps = preset.split(">>");
        // interva and names for displayed panes
        String[] panelOrderString = grps[0].split("::");
        // The array takes the preset's length rather than the default 13; a non-integer entry
        // throws NumberFormatException and aborts the whole constructor.
        panelOrder = new int[panelOrderString.length];
        for (int i = 0; i < panelOrderString.length; i++) {
            panelOrder[i] = Integer.parseInt(panelOrderString[i]);
        }
        // header
        String[] headerString = grps[1].split("::");
        // Only the first field is used, so any extra "::" fields in group 1 are dropped.
        this.name = headerString[0];
        // apodization
        String[] apodizationString = grps[2].split("::");
        // Every group below follows this pattern: the exact field count is checked first, and on a
        // mismatch the defaults stay and a dialog is shown. A matching count with an unparsable
        // number still throws NumberFormatException, while Boolean.parseBoolean never throws and
        // yields false for anything but "true", ignoring case.
        if (apodizationString.length == 3) {
            apodisationUse = Boolean.parseBoolean(apodizationString[0]);
            apodisationType = Integer.parseInt(apodizationString[1]);
            apodisationLineBroadning = Double.parseDouble(apodizationString[2]);
        } else {
            informOfChanges("The apodization settings changed, please check them out");
        }
        // quality
        String[] qualityString = grps[3].split("::");
        if (qualityString.length == 3) {
            qualityUse = Boolean.parseBoolean(qualityString[0]);
            qualityRFile = qualityString[1];
            qualityThreshold = Double.parseDouble(qualityString[2]);
        } else {
            informOfChanges("The quantitation settings changed, please check them out");
        }
        // bseline
        String[] baselineString = grps[4].split("::");
        if (baselineString.length == 2) {
            baselineUse = Boolean.parseBoolean(baselineString[0]);
            baselineNR = Integer.parseInt(baselineString[1]);
        } else {
            informOfChanges("The baseline settings changed, please check them out");
        }
        // water removal
        String[] waterRemovalString = grps[5].split("::");
        // Group 5 feeds the HLSVD64 fields; the HLSVDPro fields come from group 12.
        if (waterRemovalString.length == 4) {
            hlsvd64WaterRemovalUse = Boolean.parseBoolean(waterRemovalString[0]);
            hlsvd64WaterRemovalMin = Double.parseDouble(waterRemovalString[1]);
            hlsvd64WaterRemovalMax = Double.parseDouble(waterRemovalString[2]);
            hlsvd64WaterRemovalNumberOfPeaks = Integer.parseInt(waterRemovalString[3]);
        } else {
            informOfChanges("The water removal settings changed, please check them out");
        }
        // auto phasing
        String[] autoPhasingString = grps[6].split("::");
        if (autoPhasingString.length == 3) {
            autoPhasingUse = Boolean.parseBoolean(autoPhasingString[0]);
            autoPhasingMinPPM = Double.parseDouble(autoPhasingString[1]);
            autoPhasingMaxPPM = Double.parseDouble(autoPhasingString[2]);
        } else {
            informOfChanges("The autophasing settings changed, please check them out");
        }
        // frequency shift
        String[] freqShiftString = grps[7].split("::");
        // Accepts five header fields plus whole peaks of five fields each; 15 fields give two
        // peaks starting at indexes 5 and 10. Counts of 1 to 4 give a negative nonzero remainder
        // and are rejected.
        if ((freqShiftString.length - 5) % 5 == 0) {
            freqShiftUse = Boolean.parseBoolean(freqShiftString[0]);
            freqShiftSNR = Double.parseDouble(freqShiftString[1]);
            freqShiftMinPPM = Double.parseDouble(freqShiftString[2]);
            freqShiftMaxPPM = Double.parseDouble(freqShiftString[3]);
            freqShiftMaxLocalShift = Double.parseDouble(freqShiftString[4]);
            for (int i = 0; i < (freqShiftString.length - 5) / 5; i++) {
                int index = i * 5 + 5;
                String name = freqShiftString[index];
                double targ = Double.parseDouble(freqShiftString[index + 1]);
                double min = Double.parseDouble(freqShiftString[index + 2]);
                double max = Double.parseDouble(freqShiftString[index + 3]);
                // Read as a double and truncated, so "1.0" gives 1 and "2.7" gives 2.
                int mult = (int) Double.parseDouble(freqShiftString[index + 4]);
                freqShiftPeaks.add(new ReferencePeak(name, targ, min, max, mult));
            }
        } else {
            informOfChanges("The frequency shift settings changed, please check them out");
            // On fallback only the two default peaks are restored; the flag, SNR, window and local
            // shift keep their field defaults.
            freqShiftPeaks.add(new ReferencePeak("Cho", 3.19, 3.110, 3.300, 1));
            freqShiftPeaks.add(new ReferencePeak("NAA", 2.008, 1.930, 2.100, 1));
        }
        //zero filling
        String[] zeroFillingString = grps[8].split("::");
        if (zeroFillingString.length == 1) {
            zeroFillingUse = Boolean.parseBoolean(zeroFillingString[0]);
        } else {
            informOfChanges("The zero filling settings changed, please check them out");
        }

        // TDFDFit WaterRemoval
        String[] tdfdfitWaterRemoval = grps[9].split("::");
        // An empty model name makes the group "false::" or "true::", which splits to one field
        // because split drops trailing empty strings, so it counts as a mismatch and shows the
        // dialog.
        if (tdfdfitWaterRemoval.length == 2) {
            isTDFDFitWaterRemovalUse = Boolean.parseBoolean(tdfdfitWaterRemoval[0]);
            tdfdfitWaterModelName = "" + tdfdfitWaterRemoval[1];
        } else {
            informOfChanges("The TFDFDFit water removal settings changed, please check them out");
        }

        //Remove residual amplitude offset FD
        String[] offsetAmplitudeRemovalFD = grps[10].split("::");
        // Group 10 holds the FD offset fields in the order flag, min, max; toString writes FD
        // before TD, so indexes 10 and 11 line up.
        if (offsetAmplitudeRemovalFD.length == 3) {
            isUseAmplitudeOffsetRemovalUseFD = Boolean.parseBoolean(offsetAmplitudeRemovalFD[0]);
            minRangeFDOffsetRemoval = Double.parseDouble(offsetAmplitudeRemovalFD[1]);
            maxRangeFDOffsetRemoval = Double.parseDouble(offsetAmplitudeRemovalFD[2]);
        } else {
            informOfChanges("The amplitude offset in FD removal settings changed, please check them out");
        }

        //Remove residual amplitude offset TD
        String[] offsetAmplitudeRemovalTD = grps[11].split("::");
        if (offsetAmplitudeRemovalTD.length == 3) {
            isUseAmplitudeOffsetRemovalUseTD = Boolean.parseBoolean(offsetAmplitudeRemovalTD[0]);
            minRangeTDOffsetRemoval = Double.parseDouble(offsetAmplitudeRemovalTD[1]);
            maxRangeTDOffsetRemoval = Double.parseDouble(offsetAmplitudeRemovalTD[2]);
        } else {
            informOfChanges("The amplitude offset in TD removal settings changed, please check them out");
        }

        //Remove HLSVD pro water peak
        String[] waterRemovalHLSVDProString = grps.length > 12 ? grps[12].split("::") : new String[0];
        if (waterRemovalHLSVDProString.length == 4) {
            hlsvdProWaterRemovalUse = Boolean.parseBoolean(waterRemovalHLSVDProString[0]);
            hlsvdProWaterRemovalMin = Double.parseDouble(waterRemovalHLSVDProString[1]);
            hlsvdProWaterRemovalMax = Double.parseDouble(waterRemovalHLSVDProString[2]);
            hlsvdProWaterRemovalNumberOfPeaks = Integer.parseInt(waterRemovalHLSVDProString[3]);
        } else {
            informOfChanges("The HLSVDpro water removal settings changed, please check them out");
        }
    }

    /**
     * The dialog is modal and has no parent, so the constructor blocks until the user closes it.
     * One preset can raise several dialogs in a row, and in a headless runtime JOptionPane throws
     * HeadlessException.
     */
    private void informOfChanges(String change) {
        //show an information dialog
        JOptionPane.showOptionDialog(null, change,
                "Settings changed", JOptionPane.DEFAULT_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, null, null);
    }

    /**
     * Copies by serializing and reparsing, which gives new panelOrder and peak lists. Fields
     * outside the text form, such as minFDValue and maxFDValue, come back as 0, and a group that
     * fails its count on reparse shows a dialog.
     */
    @Override
    public PreprocessingAction clone() {
        return new PreprocessingAction(this.toString());
    }

    @Override
    public String toString() {
        String panelOrderString = "";
        for (int pn : panelOrder) {
            panelOrderString += pn + "::";
        }
        // Drops the trailing "::" left by the loop, giving "3::4::1" for {3, 4, 1}; an empty
        // panelOrder makes the end index -2 and throws StringIndexOutOfBoundsException.
        panelOrderString = panelOrderString.substring(0, panelOrderString.length() - "::".length());
        String headerString = name;
        // Doubles are concatenated with Double.toString, whose text Double.parseDouble reads back
        // to the same value, so a round trip keeps numbers exact.
        String apodizationString = apodisationUse + "::" + apodisationType + "::" + apodisationLineBroadning;
        String qualityString = qualityUse + "::" + qualityRFile + "::" + qualityThreshold;
        String baselineString = baselineUse + "::" + baselineNR;
        String waterRemovalString = hlsvd64WaterRemovalUse + "::" + hlsvd64WaterRemovalMin + "::" + hlsvd64WaterRemovalMax + "::" + hlsvd64WaterRemovalNumberOfPeaks;
        String autoPhasingString = autoPhasingUse + "::" + autoPhasingMinPPM + "::" + autoPhasingMaxPPM;
        String freqShiftString = freqShiftUse + "::" + freqShiftSNR + "::" + freqShiftMinPPM + "::" + freqShiftMaxPPM + "::" + freqShiftMaxLocalShift;

        // Writes five fields per peak in the order the String constructor reads them; a null peak
        // list makes this loop throw NullPointerException.
        for (ReferencePeak peak : freqShiftPeaks) {
            freqShiftString += "::" + peak.getName();
            freqShiftString += "::" + peak.getTargetppm();
            freqShiftString += "::" + peak.getMinppm();
            freqShiftString += "::" + peak.getMaxppm();
            freqShiftString += "::" + peak.getMultiplicity();
        }
        // A single field, matching the length-1 check on reparse.
        String zeroFillingString = zeroFillingUse + "";
        String TDFDFitWaterRemovalString = isTDFDFitWaterRemovalUse + "::" + tdfdfitWaterModelName;

        // The TD string is built before the FD string but emitted after it, as group 11.
        String offsetAmplitudeRemovalTD = isUseAmplitudeOffsetRemovalUseTD + "::" + minRangeTDOffsetRemoval + "::" + maxRangeTDOffsetRemoval;
        String offsetAmplitudeRemovalFD = isUseAmplitudeOffsetRemovalUseFD + "::" + minRangeFDOffsetRemoval + "::" + maxRangeFDOffsetRemoval;

        // The group order here defines the indexes the String constructor reads: 0 panel order, 1
        // name, 2 apodization, 3 quality, 4 baseline, 5 HLSVD64, 6 phasing, 7 frequency shift, 8
        // zero filling, 9 TDFDFit, 10 FD offset, 11 TD offset, 12 HLSVDPro.
        return panelOrderString + ">>"
                + headerString + ">>"
                + apodizationString + ">>"
                + qualityString + ">>"
                + baselineString + ">>"
                + waterRemovalString + ">>"
                + autoPhasingString + ">>"
                + freqShiftString + ">>"
                + zeroFillingString + ">>"
                + TDFDFitWaterRemovalString + ">>"
                + offsetAmplitudeRemovalFD + ">>"
                + offsetAmplitudeRemovalTD + ">>"
                + hlsvdProWaterRemovalUse + "::" + hlsvdProWaterRemovalMin + "::" + hlsvdProWaterRemovalMax + "::" + hlsvdProWaterRemovalNumberOfPeaks;
    }

    public String getName() {
        return name;
    }

    /**
     * The name is not checked; a name containing ">>" or "::" is kept here but will not survive
     * toString and a reparse intact.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the internal array itself, so the caller's edits change this object and its text
     * form.
     */
    public int[] getPanelOrder() {
        return panelOrder;
    }

    /**
     * Keeps the caller's array, which must hold at least one entry for toString to work.
     */
    public void setPanelOrder(int[] panelOrder) {
        this.panelOrder = panelOrder;
    }

    public boolean isApodisationUse() {
        return apodisationUse;
    }

    public void setApodisationUse(boolean apodisationUse) {
        this.apodisationUse = apodisationUse;
    }

    public int getApodisationType() {
        return apodisationType;
    }

    public void setApodisationType(int apodisationType) {
        this.apodisationType = apodisationType;
    }

    public double getApodisationLineBroadning() {
        return apodisationLineBroadning;
    }

    public void setApodisationLineBroadning(double apodisationLineBroadning) {
        this.apodisationLineBroadning = apodisationLineBroadning;
    }

    public boolean isQualityUse() {
        return qualityUse;
    }

    public void setQualityUse(boolean qualityUse) {
        this.qualityUse = qualityUse;
    }

    public String getQualityRFile() {
        return qualityRFile;
    }

    /**
     * Stored verbatim into the quality group, so "::" or ">>" in the value breaks the field count
     * on reparse.
     */
    public void setQualityRFile(String qualityRFile) {
        this.qualityRFile = qualityRFile;
    }

    public double getQualityThreshold() {
        return qualityThreshold;
    }

    public void setQualityThreshold(double qualityThreshold) {
        this.qualityThreshold = qualityThreshold;
    }

    public boolean isBaselineUse() {
        return baselineUse;
    }

    public void setBaselineUse(boolean baselineUse) {
        this.baselineUse = baselineUse;
    }

    public int getBaselineNR() {
        return baselineNR;
    }

    public void setBaselineNR(int baselineNR) {
        this.baselineNR = baselineNR;
    }

    public boolean isHLSVD64WaterRemovalUse() {
        return hlsvd64WaterRemovalUse;
    }

    public void setHLSVD64WaterRemovalUse(boolean isHLSVD64WaterRemovalUse) {
        this.hlsvd64WaterRemovalUse = isHLSVD64WaterRemovalUse;
    }

    public double getHLSVD64WaterRemovalMin() {
        return hlsvd64WaterRemovalMin;
    }

    public void setHLSVD64WaterRemovalMin(double waterRemovalMin) {
        this.hlsvd64WaterRemovalMin = waterRemovalMin;
    }

    public double getHLSVD64WaterRemovalMax() {
        return hlsvd64WaterRemovalMax;
    }

    public void setHLSVD64WaterRemovalMax(double hlsvd64waterRemovalMax) {
        this.hlsvd64WaterRemovalMax = hlsvd64waterRemovalMax;
    }

    public int getHLSVD64WaterRemovalNumberOfPeaks() {
        return hlsvd64WaterRemovalNumberOfPeaks;
    }

    public void setHLSVD64WaterRemovalNumberOfPeaks(int hlsvd64WaterRemovalNumberOfPeaks) {
        this.hlsvd64WaterRemovalNumberOfPeaks = hlsvd64WaterRemovalNumberOfPeaks;
    }

    public boolean isHLSVDProWaterRemovalUse() {
        return hlsvdProWaterRemovalUse;
    }

    /**
     * Sets only the HLSVDPro flag; the HLSVD64 flag is a separate field.
     */
    public void setHLSVDProWaterRemovalUse(boolean isHLSVD64WaterRemovalUse) {
        this.hlsvdProWaterRemovalUse = isHLSVD64WaterRemovalUse;
    }

    public double getHLSVDProWaterRemovalMin() {
        return hlsvdProWaterRemovalMin;
    }

    public void setHLSVDProWaterRemovalMin(double waterRemovalMin) {
        this.hlsvdProWaterRemovalMin = waterRemovalMin;
    }

    public double getHLSVDProWaterRemovalMax() {
        return hlsvdProWaterRemovalMax;
    }

    public void setHLSVDProWaterRemovalMax(double hlsvd64waterRemovalMax) {
        this.hlsvdProWaterRemovalMax = hlsvd64waterRemovalMax;
    }

    public int getHLSVDProWaterRemovalNumberOfPeaks() {
        return hlsvdProWaterRemovalNumberOfPeaks;
    }

    public void setHLSVDProWaterRemovalNumberOfPeaks(int hlsvd64WaterRemovalNumberOfPeaks) {
        this.hlsvdProWaterRemovalNumberOfPeaks = hlsvd64WaterRemovalNumberOfPeaks;
    }


    public void setTDFDFitWaterModelName(String TDFDFitWaterModelName) {
        this.tdfdfitWaterModelName = TDFDFitWaterModelName;
    }

    public String getTDFDFitWaterModelName() {
        return this.tdfdfitWaterModelName;
    }

    public void setTDFDFitWaterRemovalUse(boolean useTDFDFitWaterRemoval) {
        this.isTDFDFitWaterRemovalUse = useTDFDFitWaterRemoval;
    }

    public boolean isTDFDFitWaterRemovalUse() {
        return this.isTDFDFitWaterRemovalUse;
    }

    public boolean isAutoPhasingUse() {
        return autoPhasingUse;
    }

    public void setAutoPhasingUse(boolean autoPhasingUse) {
        this.autoPhasingUse = autoPhasingUse;
    }

    public double getAutoPhasingMinPPM() {
        return autoPhasingMinPPM;
    }

    public void setAutoPhasingMinPPM(double autoPhasingMinPPm) {
        this.autoPhasingMinPPM = autoPhasingMinPPm;
    }

    public double getAutoPhasingMaxPPM() {
        return autoPhasingMaxPPM;
    }

    public void setAutoPhasingMaxPPM(double autoPhasingMaxPPm) {
        this.autoPhasingMaxPPM = autoPhasingMaxPPm;
    }

    public boolean isFreqShiftUse() {
        return freqShiftUse;
    }

    public void setFreqShiftUse(boolean freqShiftUse) {
        this.freqShiftUse = freqShiftUse;
    }

    /**
     * Returns the live list, so peaks added or removed through it are serialized by toString.
     */
    public ArrayList<ReferencePeak> getFreqShiftPeaks() {
        return freqShiftPeaks;
    }

    /**
     * Keeps the caller's list; a null list makes toString throw.
     */
    public void setFreqShiftPeaks(ArrayList<ReferencePeak> freqShiftPeaks) {
        this.freqShiftPeaks = freqShiftPeaks;
    }

    public double getFreqShiftMinPPM() {
        return freqShiftMinPPM;
    }

    public void setFreqShiftMinPPM(double freqShiftMinPPM) {
        this.freqShiftMinPPM = freqShiftMinPPM;
    }

    public double getFreqShiftMaxPPM() {
        return freqShiftMaxPPM;
    }

    public void setFreqShiftMaxPPM(double freqShiftMaxPPM) {
        this.freqShiftMaxPPM = freqShiftMaxPPM;
    }

    public double getFreqShiftSNR() {
        return freqShiftSNR;
    }

    public void setFreqShiftSNR(double freqShiftSNR) {
        this.freqShiftSNR = freqShiftSNR;
    }

    public double getFreqShiftMaxLocalShift() {
        return freqShiftMaxLocalShift;
    }

    public void setFreqShiftMaxLocalShift(double freqShiftMaxLocalShift) {
        this.freqShiftMaxLocalShift = freqShiftMaxLocalShift;
    }

    public boolean isZeroFillingUse() {
        return zeroFillingUse;
    }

    public void setZeroFillingUse(boolean zeroFillingUse) {
        this.zeroFillingUse = zeroFillingUse;
    }

    public boolean isUseRemoveAmplitudeOffsetFD() {
        return isUseAmplitudeOffsetRemovalUseFD;
    }

    public double getMinFDOffsetRange() {
        return minRangeFDOffsetRemoval;
    }

    public double getMaxFDOffsetRange() {
        return maxRangeFDOffsetRemoval;
    }

    /**
     * Each FD bound is stored as given, and toString writes the min before the max.
     */
    public void setMinFDOffsetRange(double minRangeFDOffsetRemoval) {
        this.minRangeFDOffsetRemoval = minRangeFDOffsetRemoval;
    }

    public void setMaxFDOffsetRange(double maxRangeFDOffsetRemoval) {
        this.maxRangeFDOffsetRemoval = maxRangeFDOffsetRemoval;
    }

    public boolean isUseRemoveAmplitudeOffsetTD() {
        return isUseAmplitudeOffsetRemovalUseTD;
    }

    /**
     * Values are in the same 1/bandwidth units the GlobalModel constructor uses.
     */
    public double getMinTDOffsetRange() {
        return minRangeTDOffsetRemoval;
    }

    public double getMaxTDOffsetRange() {
        return maxRangeTDOffsetRemoval;
    }

    public void setMinTDOffsetRange(double minRangeTDOffsetRemoval) {
        this.minRangeTDOffsetRemoval = minRangeTDOffsetRemoval;
    }

    public void setMaxTDOffsetRange(double maxRangeTDOffsetRemoval) {
        this.maxRangeTDOffsetRemoval = maxRangeTDOffsetRemoval;
    }

    /**
     * Package-private, unlike the other setters, so only classes in this package can switch the TD
     * step.
     */
    void setUseRemoveAmplitudeOffsetTD(boolean isUseAmplitudeOffsetRemovalUseTD) {
        this.isUseAmplitudeOffsetRemovalUseTD = isUseAmplitudeOffsetRemovalUseTD;
    }

    void setUseRemoveAmplitudeOffsetFD(boolean isUseAmplitudeOffsetRemovalUseFD) {
        this.isUseAmplitudeOffsetRemovalUseFD = isUseAmplitudeOffsetRemovalUseFD;
    }
}
