package org.alsavo.popups;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * How the report panels reach the quantification results of a case: the metabolite names, a
 * colour map of one metabolite (or of the ratio of two) on the case model's current image viewer,
 * the mean and SD per metabolite over a voxel selection, and the ISP output folder.
 */
public interface jMRUIResultsMapListener {

    /** The metabolite names, in result order. */
    String[] getMetabolitesNames();

    /**
     * Sets the case model's colour map to the value number parameter (0: the amplitude) of
     * metabolite metab in each voxel, titled name. Every caller passes flag false; its meaning is
     * not known and it is not used.
     */
    void setColorMapfromjMRUIResults(int metab, int parameter, boolean flag, String name);

    /** The same for the ratio of the values of metab1 and metab2 in each voxel. */
    void setColorMapfromjMRUIResultsRatio(int metab1, int parameter1, int metab2, int parameter2, boolean flag, String name);

    /** The mean amplitude per metabolite over the voxels (keys "i j k"), in result order. */
    LinkedHashMap<String, Double> getMetabolitesPerSelection(ArrayList<String> voxels);

    /** With standardDeviation true the SD of the amplitude per metabolite instead of the mean. */
    LinkedHashMap<String, Double> getMetabolitesPerSelection(ArrayList<String> voxels, boolean standardDeviation);

    /** The ISP output folder chosen by the user, or null while none is chosen. */
    String getISPOutputFileName();
}
