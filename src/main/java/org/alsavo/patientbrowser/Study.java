/*
 * Collects a study's series keyed by series UID, with a second index that maps an integer code to
 * a UID. getSeries(int) and hasSeries(int) resolve through that index and then the UID map, so a
 * series needs both addSeries and setSeriesHashcode to be found by code. The sorted view is
 * rebuilt on every call and leaves the stored map untouched.
 */
package org.alsavo.patientbrowser;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/***
 * The study class stores the series obtained during a single study. The series can be retrieved sorted on the series number.
 */

public class Study {
    private String description;
    private String date;
    private String UID;
    private TreeMap<String, Series> series = new TreeMap<>();
    /**
     * Holds only UIDs, so a code whose series was never added via addSeries resolves to null.
     */
    private HashMap<Integer,String> hashcode2UID = new HashMap<>();

    public Study(String description, String UID, String date) {
        this.description = description;
        this.UID = UID;
        this.date = date;
    }

    public Collection<Series> getSeries() {
        return this.series.values();
    }

    public Collection<Series> getSortedBySeriesNumberSeries( ) {
        // Sorting by the series number string gives numeric order because Series zero-pads numbers
        // to seven digits, e.g. "0000009" before "0000010"; "N.A." sorts after all of them.
        return sortBySeriesNumberComparator(series,true).values();
    }

    /**
     * order true sorts ascending, false descending. Collections.sort is stable, so series with
     * equal numbers keep the UID order of the source TreeMap.
     */
    private static Map<String, Series> sortBySeriesNumberComparator(Map<String,Series> unsortMap, final boolean order) {

        List<Entry<String, Series>> list = new LinkedList<Entry<String, Series>>(unsortMap.entrySet());

// Sorting the list based on the series number
        Collections.sort(list, new Comparator<Entry<String, Series>>()
        {
            @Override
            public int compare(Entry<String, Series> o1,
                               Entry<String, Series> o2) {
                if (order) {
                    return o1.getValue().getSeriesNr().compareTo(o2.getValue().getSeriesNr());
                } else {
                    return o2.getValue().getSeriesNr().compareTo(o1.getValue().getSeriesNr());

                }
            }
        });

// Maintaining insertion order with the help of LinkedHashMap
        Map<String, Series> sortedMap = new LinkedHashMap<String, Series>();
        for (Entry<String, Series> entry : list)
        {
            // Copying into a LinkedHashMap keeps the sorted order for the values() view returned
            // to callers.
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }

    public static void printMap(Map<String, Series> map)
    {
        for (Entry<String, Series> entry : map.entrySet())
        {
            System.out.println("Key : " + entry.getKey()
                    + " Value : " + entry.getValue());
        }
    }



    public void addSeries(Series series) {
        this.series.put(series.getUID(), series);
    }

    public void setSeriesHashcode(int code,Series series) {
        // The same code given twice points to the latest series' UID.
        this.hashcode2UID.put(new Integer(code),series.getUID());
    }

    public Series getSeries(String seriesUID) {
        return this.series.get(seriesUID);
    }
    public Series getSeries(int hashcode) {
        // Returns null both for an unknown code and for a UID that has no series stored.
        return hashcode2UID.get(hashcode) == null ? null : this.series.get(hashcode2UID.get(hashcode));
    }

    public boolean hasSeries(String seriesUID) {
        return this.series.containsKey(seriesUID);
    }
    public boolean hasSeries(int hashcode) {
        // True only if the code is mapped and its UID is present in the series map.
        return hashcode2UID.get(hashcode) != null && this.series.containsKey(hashcode2UID.get(hashcode));
    }

    public String getDescription() {
        return this.description;
    }

    public String getUID() {
        return this.UID;
    }

    public String getDate() {
        return this.date;
    }
}
