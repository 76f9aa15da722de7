/*
 * Maps an MR series to one of the integer modality codes, where each code is also the index of its
 * display label in names. The DICOM path reads protocol name, series description, contrast and
 * image type through DicomHandler and hands them to the string classifier. That classifier tests
 * substrings in a fixed order, returns the first match, and falls back to 0 (Unknown). A third
 * overload works the other way, from a display label back to its code. All members are static and
 * share only the constant table.
 */
package org.alsavo.patientbrowser;

import java.util.regex.Pattern;

import org.dcm4che2.data.DicomObject;
import org.alsavo.io.dicom.DicomHandler;

/***
 * This class identifies modality information from a provided DICOM object or string vectors. Modality information includes type of contrast (T1, T2..), diffusion information (ADC map, generic map or DWI) and spectroscopy (presence and type)
 */

public class ModalityIdentifier {
    /*modalities:*/
    public static final int UNKNOWN = 0;
    public static final int LOCALIZER = 1;
    public static final int TRUFI = 2;
    public static final int T1 = 3;
    public static final int T1C = 4;
    public static final int T2 = 5;
    public static final int FLAIR = 6;
    public static final int ADC = 7;
    public static final int DWI = 8;
    public static final int SWI = 9;
    public static final int SWI_MIP = 10;
    public static final int CSI_135 = 11;
    public static final int CSI_30 = 12;
    public static final int SVS_30 = 13;
    public static final int SVS_135 = 14;
    public static final int SVS_TCM_DUMMY = 15;
    public static final int SVS_TCM_30 = 16;
    public static final int SVS_TCM_40 = 17;
    public static final int SVS_TCM_50 = 18;
    public static final int SVS_TCM_80 = 19;
    public static final int SVS_TCM_100 = 20;
    public static final int SVS_TCM_200 = 21;
    public static final int SVS_TCM_500 = 22;
    public static final int SVS_TCM_1500 = 23;
    public static final int B1_MAP = 24;
    public static final int VELOCITY_MAP = 25;
    public static final int CSI = 26;
    public static final int SURVEY = 27;
    public static final int SV = 28;
    public static final int FFE = 29;
    public static final int SI = 30;
    public static final int MPR = 31;
    public static final int PROJECTION_IMG = 32;

    /**
     * Entry i is the label shown for code i, so the array must keep exactly one entry per constant
     * and in the same order; some labels differ from their constant's name, for example index 24
     * reads "T2_MAP".
     */
    public static final String names[] = new String[]{"Unknown", "Localizer", "Trufi", "T1", "T1c", "T2", "FLAIR", "ADC", "DWI", "SWI", "SWI mIP", "CSI 135", "CSI 30", "SVS 30", "SVS 135", "SVS TCM DUMMY", "SVS TCM 30", "SVS TCM 40", "SVS TCM 50", "SVS TCM 80", "SVS TCM 100", "SVS TCM 200", "SVS TCM 500", "SVS TCM 1500", "T2_MAP", "VELOCITY_MAP", "CSI", "Survey", "SVS", "FLASH", "SI", "MPR", "Projection"};

    /**
     * Safe to index names directly because every return value of getModality is one of the
     * constants 0 to 32.
     */
    public static String getModalityName(DicomObject obj){
        return names[getModality(obj)];
    }

    public static String getModalityName(String protocolName, String seriesDescription, String contrast,String imageType){
        return names[getModality(protocolName, seriesDescription, contrast,imageType)];
    }

    /**
     * Pulls the four header fields and delegates, so DICOM input and plain strings are classified
     * by the same rules.
     */
    public static int getModality(DicomObject obj) {
        String protocolName = DicomHandler.getProtocolName(obj);
        String seriesDescription = DicomHandler.getSeriesDescription(obj);
        String contrast = DicomHandler.getContrast(obj);
        String imageType = DicomHandler.getImageType(obj);
        return getModality(protocolName,seriesDescription,contrast,imageType);
    }

    public static int getModality(String protocolName, String seriesDescription, String contrast, String imageType) {
        // matches needs the whole string to fit the pattern, where each '.' stands for any
        // character. A contrast value that fits is treated as no contrast, which keeps it from
        // turning a T1 into T1c below.
        if (contrast!=null) if (contrast.matches("N.A.")) contrast=null;

        // imageType must be non-null here and protocolName inside this block. A spectroscopy
        // series whose protocol holds none of "sv", "csi" or "2d" is not returned here and goes on
        // to the later checks.
        if (imageType.toLowerCase().contains("spectroscopy")){
            if(protocolName.toLowerCase().contains("sv"))
                return SV;
            else if (protocolName.toLowerCase().contains("csi"))
                return CSI;
            else if (protocolName.toLowerCase().contains("2d"))
                return CSI;
        }
        // In Java source "m\\ffe" is m\ffe, so this matches an image type value M directly
        // followed by the backslash-separated value FFE.
        if (imageType.toLowerCase().contains("m\\ffe"))
            return FFE;
        if (imageType.toLowerCase().contains("m_si"))
            return SI;

        // Code 24 is shown with the label "T2_MAP" from names.
        if (imageType.toLowerCase().contains("t2 map"))
            return B1_MAP;

        if (imageType.toLowerCase().contains("velocity map"))
            return VELOCITY_MAP;
        if (imageType.toLowerCase().contains("mpr"))
            return MPR;
        if (imageType.toLowerCase().contains("projection imag"))
            return PROJECTION_IMG;
        // Protocols mentioning "dti" or the "NoProtocolNameFound" marker skip every protocol rule
        // and end as 0. Order matters below: "t1" is tested before "tirm" and "t2", so "t1_tirm"
        // gives T1, not FLAIR.
        if (!contains(protocolName,"dti") && !contains(protocolName,"NoProtocolNameFound"))
            if (contains(protocolName,"localizer")) return LOCALIZER;
            else if (contains(protocolName,"trufi")) return TRUFI;
            else if (contains(protocolName,"t1")){
                // Counts as contrast-enhanced if a contrast value survived the "N.A." reset, or if
                // the protocol contains "km" or "we"; for example "t1_se_km" gives T1C even with a
                // null contrast.
                if ( (contrast!=null ) || contains(protocolName,"km") || contains(protocolName,"we") ) return T1C; else return T1;
            }else if (contains(seriesDescription,"SWI")) return SWI;
            else if (contains(protocolName,"SWI") && contains(seriesDescription,"mip")) return SWI_MIP;
            else if (contains(protocolName,"tirm") || contains(protocolName,"dark_fluid")) return FLAIR;
            else if (contains(protocolName,"t2"))return T2;
            else if (contains(protocolName,"3scan")) {
                // A "3scan" protocol yields ADC only when the series description mentions adc; any
                // other such series, including a null description, is DWI.
                if (contains(seriesDescription,"adc")) return ADC; else return DWI;
            }else if (contains(protocolName,"csi")){
                // Secondary (derived) CSI images are reported as Unknown rather than as a CSI
                // variant.
                if (contains(imageType,"secondary")) return 0;
                // With neither "135" nor "30" in the protocol, the branch falls through to the
                // final return of 0.
                if (contains(protocolName,"135")) return CSI_135;
                else if (contains(protocolName,"30"))return CSI_30;
            }else if (contains(protocolName,"svs")){
                if (contains(imageType,"secondary")) return 0;
                if (contains(protocolName,"tcm")){
                    // Longer numbers are tested first because they contain shorter ones.
                    // "svs_tcm_1500" contains "500" and "50", and "500" contains "50", so checking
                    // "50" first would misfile both.
                    if (contains(protocolName,"1500")) return SVS_TCM_1500;
                    else if (contains(protocolName,"500")) return SVS_TCM_500;
                    else if (contains(protocolName,"50")) return SVS_TCM_50;
                    else if (contains(protocolName,"200")) return SVS_TCM_200;
                    else if (contains(protocolName,"100")) return SVS_TCM_100;
                    else if (contains(protocolName,"80")) return SVS_TCM_80;
                    else if (contains(protocolName,"40")) return SVS_TCM_40;
                    else if (contains(protocolName,"30")) return SVS_TCM_30;
                    else if (contains(protocolName,"dummy")) return SVS_TCM_DUMMY;
                }else{
                    // Without "tcm", "30" is tested before "135"; a plain "dummy" protocol still
                    // maps to SVS_TCM_DUMMY.
                    if (contains(protocolName,"30")) return SVS_30;
                    else if (contains(protocolName,"135")) return SVS_135;
                    else if (contains(protocolName,"dummy")) return SVS_TCM_DUMMY;
                }
            }
        // Reached by every input that no rule above claims.
        return 0;
    }

    /**
     * The trimmed name, taken literally (a description may hold regex characters such as '*' or
     * '('), must equal a whole entry of names. Returns that entry's index, which is also its modality constant, or 0 (Unknown) if nothing
     * matches.
     */
    public static int getModality(String name){
        // The comparison is exact and case-sensitive, so "t1" does not find "T1".
        for (int i=0;i<names.length;i++){
            if(names[i].matches(Pattern.quote(name.trim()))){
                return i;
            }
        }
        return 0;
    }

    /**
     * Case-insensitive literal substring test; a null testString gives false. For example,
     * contains("T1_MPRAGE", "t1") is true.
     */
    private static boolean contains(String testString, String searchString) {
        if (testString==null) return false;
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(java.util.regex.Pattern.quote(searchString),java.util.regex.Pattern.CASE_INSENSITIVE);
        java.util.regex.Matcher m = p.matcher(testString);
        return m.find();
    }
}
