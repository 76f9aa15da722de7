/*
 * Holds all patients keyed by name followed by birth date. Lookups take that concatenated string,
 * and getPatients returns patients in its string order.
 */
package org.alsavo.patientbrowser;

import java.util.Collection;
import java.util.TreeMap;

/***
 * The PatientList class stores a map with Patient objects, containing all scanned patients
 */



public class PatientList {
    private TreeMap<String, Patient> patients = new TreeMap<>();

    public void addPatient(Patient patient) {
        // A second patient with the same name and birth date replaces the first.
        this.patients.put(patient.getName()+patient.getBirthDate(), patient);
    }

    public Collection<Patient> getPatients() {
        return this.patients.values();
    }

    public Patient getPatient(String NameBdate) {
        return this.patients.get(NameBdate);
    }

    public boolean hasPatient(String NameBdate) {
        return this.patients.containsKey(NameBdate);
    }
}
