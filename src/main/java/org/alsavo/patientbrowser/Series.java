package org.alsavo.patientbrowser;

import java.util.LinkedList;

/***
 * The series class stores all information regarding a scanned series (scanned in one go).
 * Since an image correspond to a dicom file, each series stores its images in a list of strings with the files paths. The Series class stores characteristics concerning the
 * series, such as modality, orientation and whether it is a spectroscopy series.
 */



public class Series {
    private String description;
    private String seriesNr;
    private String date;
    private String UID;
    private int modality;
    private int orientation;
    private boolean isSpectroscopy;
    private LinkedList<String> files = new LinkedList<>();

    /**
     * number must be an integer string or exactly "N.A.". Anything else throws
     * NumberFormatException.
     */
    public Series(String name, String number, String UID, String date, int modality, boolean isSpectrum, int orientation) {
        this.description = name;
        if (number.compareTo("N.A.") != 0) {
            int seriesNumber = new Integer(number.trim());
            // Zero-padding to seven digits lets Study sort series numbers as strings in numeric
            // order, for example 42 becomes "0000042". Numbers of 10,000,000 or more leave
            // seriesNr null.
            if (seriesNumber < 10) this.seriesNr = "000000" + seriesNumber;
            else if (seriesNumber < 100) this.seriesNr = "00000" + seriesNumber;
            else if (seriesNumber < 1000) this.seriesNr = "0000" + seriesNumber;
            else if (seriesNumber < 10000) this.seriesNr = "000" + seriesNumber;
            else if (seriesNumber < 100000) this.seriesNr = "00" + seriesNumber;
            else if (seriesNumber < 1000000) this.seriesNr = "0" + seriesNumber;
            else if (seriesNumber < 10000000) this.seriesNr = "" + seriesNumber;
        } else this.seriesNr = "N.A.";
        this.UID = UID;
        this.date = date;
        this.modality = modality;
        this.orientation = orientation;
        this.isSpectroscopy = isSpectrum;
    }

    /**
     * This returns the stored list itself, so changes to it change this series.
     */
    public LinkedList<String> getFiles() {
        return this.files;
    }

    public void addFile(String file) {
        this.files.add(file);
    }

    public String getDescription() {
        return this.description;
    }

    public String getSeriesNr() {
        return this.seriesNr;
    }

    public String getUID() {
        return this.UID;
    }

    public String getDate() {
        return this.date;
    }

    public int getModality() {
        return this.modality;
    }

    public int getOrientation() {
        return this.orientation;
    }

    public boolean isSpectroscopy() {
        return this.isSpectroscopy;
    }
}
