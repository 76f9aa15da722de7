package org.alsavo.tdfdfit;

import java.util.Random;

import org.alsavo.lib.DoubleRange;

/**
 * Fits the model y(x) = A1 * exp(-r1 * x) + A2 * exp(-r2 * x), parameters in the order A1, r1,
 * A2, r2, to measured values by a random search: chi-square, the sum of the squared differences,
 * is minimised inside the box of the parameter ranges. Each iteration tries a number of points
 * drawn uniformly around the best point found so far, in a region that starts as large as the
 * ranges and shrinks by CONTRACTION_FACTOR after each iteration that found no better point.
 */
public class TwoExponentialsModelRandomMininizer
{
    private double[] m_xValues;
    private double[] m_yValues;
    private double[] m_startParameters;
    private DoubleRange[] m_parameterRanges;
    private double[] m_minimizingParameters;
    private double m_minimumFunctionValue;
    private final Random m_random = new Random();

    public static final double CONTRACTION_FACTOR = 0.95;

    public void setXValues(double[] xValues)
    {
        m_xValues = xValues;
    }

    public void setYValues(double[] yValues)
    {
        m_yValues = yValues;
    }

    public void setStartParameters(double[] startParameters)
    {
        m_startParameters = startParameters.clone();
    }

    public void setParameterRanges(DoubleRange[] parameterRanges)
    {
        m_parameterRanges = parameterRanges.clone();
    }

    /**
     * The model at every x value.
     */
    public double[] getSignal(double[] pars)
    {
        double[] signal = new double[m_xValues.length];
        for (int i = 0; i < m_xValues.length; i++) {
            signal[i] = pars[0] * Math.exp(-pars[1] * m_xValues[i]) + pars[2] * Math.exp(-pars[3] * m_xValues[i]);
        }
        return signal;
    }

    /**
     * Chi-square of the model against the y values.
     */
    public double fnc(double[] pars)
    {
        double[] signal = getSignal(pars);
        double chiSquare = 0.0;
        for (int i = 0; i < signal.length; i++) {
            chiSquare += (signal[i] - m_yValues[i]) * (signal[i] - m_yValues[i]);
        }
        return chiSquare;
    }

    /**
     * Starts at the start parameters (moved into the ranges) and runs the given number of
     * iterations of the given number of random trials each; with verbose the best value is
     * printed after each iteration.
     */
    public void performRandomMinimization(int numberOfFunctionEvaluations, int numberOfIterations, boolean verbose)
    {
        int n = m_startParameters.length;
        double[] halfWidth = new double[n];
        m_minimizingParameters = new double[n];
        for (int k = 0; k < n; k++) {
            halfWidth[k] = (m_parameterRanges[k].getMaximum() - m_parameterRanges[k].getMinimum()) / 2.0;
            m_minimizingParameters[k] = clamp(m_startParameters[k], k);
        }
        m_minimumFunctionValue = fnc(m_minimizingParameters);
        double[] trial = new double[n];
        for (int iteration = 0; iteration < numberOfIterations; iteration++) {
            boolean improved = false;
            for (int evaluation = 0; evaluation < numberOfFunctionEvaluations; evaluation++) {
                for (int k = 0; k < n; k++) {
                    trial[k] = clamp(m_minimizingParameters[k] + (2.0 * m_random.nextDouble() - 1.0) * halfWidth[k], k);
                }
                double value = fnc(trial);
                if (value < m_minimumFunctionValue) {
                    m_minimumFunctionValue = value;
                    improved = true;
                    System.arraycopy(trial, 0, m_minimizingParameters, 0, n);
                }
            }
            for (int k = 0; k < n && !improved; k++) {
                halfWidth[k] *= CONTRACTION_FACTOR;
            }
            if (verbose) {
                System.out.println("Iteration " + iteration + ": chi-square " + m_minimumFunctionValue);
            }
        }
    }

    private double clamp(double value, int k)
    {
        return Math.max(m_parameterRanges[k].getMinimum(), Math.min(m_parameterRanges[k].getMaximum(), value));
    }

    public double[] getMinimizingParameters()
    {
        return m_minimizingParameters.clone();
    }

    public double getMinimumFucntionValue()
    {
        return m_minimumFunctionValue;
    }
}
