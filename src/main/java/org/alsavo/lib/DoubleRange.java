package org.alsavo.lib;

/**
 * A closed interval of doubles, from its minimum to its maximum.
 */
public class DoubleRange
{
    private final double minimum;
    private final double maximum;

    public DoubleRange(double minimum, double maximum)
    {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public double getMinimum()
    {
        return minimum;
    }

    public double getMaximum()
    {
        return maximum;
    }
}
