package org.alsavo.lib;

import java.util.Comparator;
import java.util.Vector;

/**
 * Compares the rows of a DefaultTableModel's data vector by the cells of one column, for
 * Collections.sort. Cells of the same Comparable class (Integer, Double, String) are compared by
 * their natural order, others by their text; empty cells come first.
 */
public class ColumnSorter implements Comparator
{
    private final int m_column;
    private final boolean m_ascending;

    public ColumnSorter(int column, boolean ascending)
    {
        m_column = column;
        m_ascending = ascending;
    }

    @SuppressWarnings("unchecked")
    public int compare(Object row1, Object row2)
    {
        Object o1 = ((Vector) row1).get(m_column);
        Object o2 = ((Vector) row2).get(m_column);
        int result;
        if (o1 == null && o2 == null)
        {
            result = 0;
        }
        else if (o1 == null)
        {
            result = -1;
        }
        else if (o2 == null)
        {
            result = 1;
        }
        else if (o1 instanceof Comparable && o1.getClass() == o2.getClass())
        {
            result = ((Comparable) o1).compareTo(o2);
        }
        else
        {
            result = o1.toString().compareTo(o2.toString());
        }
        return m_ascending ? result : -result;
    }
}
