/*
 * Holds one set of processing results: nested quantification data, the spectra and the fitted
 * spectra, each with a getter and a setter.
 */
package org.alsavo.results;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.alsavo.spectra.FittedSpectra;
import org.alsavo.spectra.Spectra;

//This class is intended to store results of processing
public class ProcessingResults {
    /**
     * Starts empty rather than null; the TreeMap keeps its outer keys sorted, and the setter may
     * replace it with any map, null included.
     */
    TreeMap<String, HashMap<String, ArrayList<Double>>> quantificationData =
            new TreeMap<String, HashMap<String, ArrayList<Double>>>();

    Spectra spectra;
    FittedSpectra fittedSpectra;

    public ProcessingResults() {

    }

    /**
     * Returns the stored map itself, so changes made by callers show up in this object.
     */
    public TreeMap<String, HashMap<String, ArrayList<Double>>> getQuantificationData() {
        return quantificationData;
    }

    public void setQuantificationData(TreeMap<String, HashMap<String, ArrayList<Double>>> quantificationData) {
        this.quantificationData = quantificationData;
    }

    public Spectra getSpectra() {
        return spectra;
    }

    public void setSpectra(Spectra spectra) {
        this.spectra = spectra;
    }

    public FittedSpectra getFittedSpectra() {
        return fittedSpectra;
    }

    public void setFittedSpectra(FittedSpectra fittedSpectra) {
        this.fittedSpectra = fittedSpectra;
    }

    public void save(String file) {

    }

    public void load(String file) {

    }

}
