package org.alsavo.selectionprofile;

import com.jmatio.types.MLArray;
import com.jmatio.types.MLNumericArray;

import java.io.File;
import java.util.HashMap;

import org.alsavo.settings.GlobalSettings;
import org.alsavo.utilities.MatlabIO;

/**
 * Class to handle voxel selection profile correction
 */
public class SelectionProfileCorrection {

    /**
     * Echo time
     */
    private final double TE;

    /**
     * VOI dimensions (in-plane dimensions)
     */
    private final double[] excitationVolumeDimensions;

    /**
     * Correction factors array. The keys of
     * the map are the various voxel coordinates
     * e.g.: "0_0_0" for voxel (0,0). The values
     * of the map are the various correction values
     * for the various metabolites, in the form of another
     * map where the keys are the metabolite names and
     * the values the correction factors. Presently the
     * correction files only contain factors for the 4 allowed metabolites:
     * cholyne, lactate, creatine and NAA
     */
    private final HashMap<String, HashMap<String, Double>> correctionFactors;

    /**
     * Constructor, set TE and filter dimensions
     *
     * @param TE echo time in ms
     * @param excitationVolDims filter dimensions in-plane
     * @throws java.lang.NoSuchFieldException
     */
    public SelectionProfileCorrection(double TE, double[] excitationVolDims) throws NoSuchFieldException {
        this.TE = TE;
        this.excitationVolumeDimensions = excitationVolDims;
        this.correctionFactors = new HashMap<>();

        //read correction factor mat files
        if ( ( this.readCorrectionFile("Cho") == false ) || ( this.readCorrectionFile("Cr") == false ) ||
             (this.readCorrectionFile("Lac") == false) || (this.readCorrectionFile("NAA") == false) ) {
            throw new NoSuchFieldException("Correction Factors for TE"+TE+" and dimensions " +
                    (int)Math.round(this.excitationVolumeDimensions[0])+"x"+(int)Math.round(this.excitationVolumeDimensions[1]));
        }
    }

    /**
     * Load mat file with correction values and fill the correction factors map.
     *
     * @param metabName metabolite name
     * @return true if the file exists and was read, false otherwise
     */
    private boolean readCorrectionFile(String metabName) {
        // The file name truncates TE but rounds both dimensions. For example, TE 30.9 with 20.4 x
        // 19.6 reads "TE30_20_20_Cho.mat" under selectionProfiles.
        File file = new File(GlobalSettings.getInstance().getAlsavoRootDir() + File.separator +
                "selectionProfiles" + File.separator + "TE" + (int) this.TE + "_" + (int) Math.round(this.excitationVolumeDimensions[0]) +
                    "_" + (int) Math.round(this.excitationVolumeDimensions[1]) + "_" + metabName + ".mat");
        if ( file.exists() ) {
            HashMap<String, MLArray> data = MatlabIO.readMAT(file.toString());
            MLNumericArray<Double> Xlim = (MLNumericArray<Double>) data.get("Xlim");
            MLNumericArray<Double> Ylim = (MLNumericArray<Double>) data.get("Ylim");
            MLNumericArray<Double> values = (MLNumericArray<Double>) data.get("mapVals");
            // Both limits are inclusive.
            for (int i = Xlim.get(0).intValue(); i <= Xlim.get(1).intValue(); i++) {
                for (int j = Ylim.get(0).intValue(); j <= Ylim.get(1).intValue(); j++) {
                    // Rows and columns of mapVals are offsets from the lower limits, so Xlim =
                    // [-2, 2] maps i = -2..2 to rows 0..4. The factor is kept only at float
                    // precision.
                    double val = values.getReal(i - Xlim.get(0).intValue(), j -
                            Ylim.get(0).intValue()).floatValue();
                    // The third coordinate is always 0, so callers must pass keys like "3_-1_0".
                    String coord = i + "_" + j + "_" + 0;
                    if (!this.correctionFactors.containsKey(coord)) {
                        this.correctionFactors.put(coord, new HashMap<>());
                    }
                    this.correctionFactors.get(coord).put(metabName, val);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Correct a value by providing the coordinates of the voxel
     * and the metabolite name. If no correction factor is available for the
     * given metabolite, a NaN is returned.
     *
     * @param val initial value of the voxel to be corrected
     * @param coord voxel coordinates. e.g: "0_0_0"
     * @param metab metabolite name
     * @return the corrected value
     */
    public double correctValue(double val, String coord, String metab) {
        double res = Double.NaN;
        double fact = this.getCorrectionFactor(coord, metab);
        if ( !Double.isNaN(fact) )  {
            // A factor of zero gives an infinite result, or NaN when val is also zero.
            res = val / fact;
        }
        return res;
    }

    /**
     * Get the correction factor for a given coordinate and metabolite.
     *
     * @param coord voxel coordinates. e.g.: "0_0_0"
     * @param metab metabolite name
     * @return the correction factor. If the given voxel does not have
     * a correction factor for the metabolite, a NaN is returned.
     */
    public double getCorrectionFactor(String coord, String metab) {
        double res = Double.NaN;
        // Only the metabolite name is translated; coord must match a stored key exactly.
        metab = this.translateMetaboliteName(metab);
        if ( this.correctionFactors.containsKey(coord) && this.correctionFactors.get(coord).containsKey(metab) ) {
            return this.correctionFactors.get(coord).get(metab);
        }
        return res;
    }

    /**
     * Try to translate a metabolite name to one of the correctionFactors keys.
     * If no key matches, the lower-cased name is returned.
     *
     * @param original metabolite name read by the spectrum file
     * @return the best guess of the mapped name
     */
    private String translateMetaboliteName(String original) {
        original = original.toLowerCase();
        // The first matching rule wins, so a name containing both "cho" and "cre" maps to "Cho".
        // Unmatched names come back lower-cased, so they never equal one of the mixed-case map
        // keys.
        if ( original.contains("cho") || original.contains("ala")
                || original.contains("gly") || original.contains("myo")){
            original = "Cho";
        }
        else if ( original.contains("lip") ||  original.contains("lac") || original.contains("1.3") || original.contains("0.9")) {
            original = "Lac";
        }
        else if ( original.contains("cre") || original.equals("cr") ) {
            original = "Cr";
        }
        else if ( original.contains("naa") || original.contains("glu") ) {
            original = "NAA";
        }
        return original;
    }

    /**
     * Check whether a good metabolite
     * name can be found
     *
     * @param name metabolite raw name to check
     * @return true if name is cho, lac, cr or NAA
     */
    public boolean checkMetaboliteName(String name) {
        // matches needs the whole translated name to equal one of the four keys.
        if ( ( this.translateMetaboliteName(name).matches("Cho") ) ||
             ( this.translateMetaboliteName(name).matches("Lac") ) ||
             ( this.translateMetaboliteName(name).matches("Cr") ) ||
             ( this.translateMetaboliteName(name).matches("NAA") )  ){
            return true;
        }
        return false;
    }
}
