package org.alsavo.imageprocessing;

/**
 * Quicksort of float values that also tells where each sorted value came from.
 */
public class QuickSort
{
    /**
     * Sorts a copy of values in ascending order and returns it. order (as long as values) is
     * filled with the permutation: order[i] is the index in values of the i-th smallest value,
     * so values[order[i]] equals the returned array's element i. values itself is left as it is.
     */
    public static float[] quickSort(int[] order, float[] values)
    {
        float[] sorted = values.clone();
        for (int i = 0; i < order.length; i++)
        {
            order[i] = i;
        }
        sort(sorted, order, 0, sorted.length - 1);
        return sorted;
    }

    private static void sort(float[] a, int[] order, int low, int high)
    {
        while (low < high)
        {
            float pivot = a[(low + high) >>> 1];
            int i = low;
            int j = high;
            while (i <= j)
            {
                while (a[i] < pivot) i++;
                while (a[j] > pivot) j--;
                if (i <= j)
                {
                    float t = a[i]; a[i] = a[j]; a[j] = t;
                    int o = order[i]; order[i] = order[j]; order[j] = o;
                    i++;
                    j--;
                }
            }
            // recurse into the smaller part, loop on the larger one
            if (j - low < high - i)
            {
                sort(a, order, low, j);
                low = i;
            }
            else
            {
                sort(a, order, i, high);
                high = j;
            }
        }
    }
}
