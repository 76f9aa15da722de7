/*
 * Groups a patient's studies under one identity. Studies are keyed by date followed by
 * description, so getStudy and hasStudy expect that same concatenated string, and getStudies
 * returns them in the string order of those keys.
 */
package org.alsavo.patientbrowser;

import java.util.Collection;
import java.util.TreeMap;

/***
 * The Patient class contains a map with all scanned studies for the same patient
 */


public class Patient {
    private String name, ID, birthDate;
    private TreeMap<String, Study> studies = new TreeMap<>();

    public Patient(String name, String ID, String bdate) {
        this.name = name;
        this.ID = ID;
        birthDate = bdate;
    }

    public void addStudy(Study study) {
        // Two studies with equal date and description share a key, so the later one replaces the
        // earlier.
        String txt = study.getDate() + study.getDescription();
        this.studies.put(txt, study);
    }

    public Collection<Study> getStudies() {
        return this.studies.values();
    }

    public Study getStudy(String DateDescript) {
        return this.studies.get(DateDescript);
    }

    public boolean hasStudy(String DateDescipt) {
        return this.studies.containsKey(DateDescipt);
    }

    public String getName() {
        return this.name;
    }

    public String getID() {
        return this.ID;
    }

    public String getBirthDate() {
        return this.birthDate;
    }
}
