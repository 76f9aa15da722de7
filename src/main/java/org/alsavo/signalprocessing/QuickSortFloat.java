package org.alsavo.signalprocessing;

import org.alsavo.imageprocessing.QuickSort;

/**
 * Quicksort of float values.
 */
public class QuickSortFloat
{
    /**
     * Returns the values sorted in ascending order, in a new array.
     */
    public static float[] quickSort(float[] values)
    {
        return QuickSort.quickSort(new int[values.length], values);
    }
}
