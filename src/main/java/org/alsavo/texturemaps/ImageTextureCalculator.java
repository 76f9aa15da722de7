package org.alsavo.texturemaps;

import java.util.Arrays;

import org.alsavo.cooccurencematrix.CooccurenceMatrix;
import org.alsavo.dicom.DicomImageSeriesData;
import org.alsavo.dicom.FileInfo;
import org.alsavo.imageprocessing.MomentsAboutTheMean;

/**
 * Computes the texture maps of a DICOM image stack or time series for the texture analysis frame.
 * Every map has the layout of the series pixel data: one width * height block per image, row by
 * row. The maps are computed on the first request and kept.
 *
 * The minimum and maximum range values are percent of the largest (scaled) pixel value of the
 * series: pixels outside that range are left out of the local statistics, and every statistic and
 * GLCM map is 0 there. The original and difference maps are not masked.
 *
 * Local statistics use a window of (2 * xRange + 1) x (2 * yRange + 1) pixels around each pixel,
 * cut at the image border. Skewness, kurtosis and the ten GLCM features are scaled by 1000 to keep
 * their decimals in the int maps; values beyond the int range stay at its limits. The GLCM features come from CooccurenceMatrix with the same
 * window and its default 16 grey levels, averaged over four directions (0 at the border).
 */
public class ImageTextureCalculator
{
    /**
     * Stack without normalization: original values, differences to the first image and GLCM maps.
     */
    public ImageTextureCalculator(DicomImageSeriesData imageSeriesData, int minimumPixelValueRangeValue, int maximumPixelValueRangeValue, int xStatisticsPollingRange, int yStatisticsPollingRange)
    {
        this(-1f, 1f, imageSeriesData, minimumPixelValueRangeValue, maximumPixelValueRangeValue, xStatisticsPollingRange, yStatisticsPollingRange, true, true, 0, 0, 0, 0);
    }

    /**
     * @param scalingFactorOriginalData multiplies the original values; -1 means not normalised
     * @param scalingFactorDifferenceData multiplies the difference images
     * @param computeCoocAlso without it the ten GLCM maps stay 0
     * @param computeDifferenceImages without it the difference map stays 0
     * @param beginBaseLine first baseline image; the difference images are each image minus the
     * mean of images beginBaseLine .. endBaseLine - 1, or minus image 0 when that range is empty
     * @param maxPerf perfusion maximum marker of the series (not needed for the maps)
     * @param beginReperfusion reperfusion marker of the series (not needed for the maps)
     */
    public ImageTextureCalculator(float scalingFactorOriginalData, float scalingFactorDifferenceData, DicomImageSeriesData imageSeriesData,
        int minimumPixelValueRangeValue, int maximumPixelValueRangeValue, int xStatisticsPollingRange, int yStatisticsPollingRange,
        boolean computeCoocAlso, boolean computeDifferenceImages, int beginBaseLine, int endBaseLine, int maxPerf, int beginReperfusion)
    {
        FileInfo finfo = imageSeriesData.getFileInfo(0);
        m_width = finfo.getImageWidth();
        m_height = finfo.getImageHeight();
        m_numberOfImages = imageSeriesData.getNumberOfImages();
        m_rawData = imageSeriesData.getSeriesPixelData();
        m_scalingFactorOriginalData = scalingFactorOriginalData;
        m_scalingFactorDifferenceData = scalingFactorDifferenceData;
        m_minimumPercent = minimumPixelValueRangeValue;
        m_maximumPercent = maximumPixelValueRangeValue;
        m_xRange = xStatisticsPollingRange;
        m_yRange = yStatisticsPollingRange;
        m_computeCooc = computeCoocAlso;
        m_computeDifference = computeDifferenceImages;
        m_beginBaseLine = beginBaseLine;
        m_endBaseLine = endBaseLine;
    }

    /**
     * Returns the map of the given name (the names the texture frame uses), numberOfImages *
     * width * height values.
     */
    public int[] computeTexture(String textureName)
    {
        if (textureName.equals("Original image data")) return getOriginal();
        if (textureName.equals("Raw difference")) return getDifference();
        if (textureName.equals("Region average")) return getStatistics()[0];
        if (textureName.equals("Region variance")) return getStatistics()[1];
        if (textureName.equals("Region standard deviation")) return getStatistics()[2];
        if (textureName.equals("Region skewness")) return getStatistics()[3];
        if (textureName.equals("Region kurtosis")) return getStatistics()[4];
        if (textureName.equals("Region variance of variance")) return getStatistics()[5];
        if (textureName.startsWith("GLCM "))
        {
            CooccurenceMatrix cm = getCooccurenceMatrix();
            int[] glcm = null;
            if (cm == null) glcm = new int[m_rawData.length];
            else if (textureName.equals("GLCM CON contrast")) glcm = cm.getGLCM_CONtrastAsScaledIntArray();
            else if (textureName.equals("GLCM DIS dissimilarity")) glcm = cm.getGLCM_DISsimilarityAsScaledIntArray();
            else if (textureName.equals("GLCM HOM homogeneity")) glcm = cm.getGLCM_HOMogeneityAsScaledIntArray();
            else if (textureName.equals("GLCM ASM angular second moment")) glcm = cm.getGLCM_AngularSecondMoment_ASM_AsScaledIntArray();
            else if (textureName.equals("GLCM ENE energy")) glcm = cm.getGLCM_Energy_AsScaledIntArray();
            else if (textureName.equals("GLCM MAX maximum probability")) glcm = cm.getGLCM_MAXimumProbability_AsScaledIntArray();
            else if (textureName.equals("GLCM ENT entropy")) glcm = cm.getGLCM_ENTropy_AsScaledIntArray();
            else if (textureName.equals("GLCM MEAN")) glcm = cm.getGLCM_Mean_AsScaledIntArray();
            else if (textureName.equals("GLCM VARIANCE")) glcm = cm.getGLCM_Variance_AsScaledIntArray();
            else if (textureName.equals("GLCM CORRELATION")) glcm = cm.getGLCM_Correlation_AsScaledIntArray();
            if (glcm != null)
            {
                boolean[] inRange = getInRangeMask();
                for (int i = 0; i < glcm.length; i++)
                    if (!inRange[i]) glcm[i] = 0;
                return glcm;
            }
        }
        throw new IllegalArgumentException("Unknown texture: " + textureName);
    }

    private int[] getOriginal()
    {
        if (m_original == null)
        {
            m_original = new int[m_rawData.length];
            for (int i = 0; i < m_rawData.length; i++)
                m_original[i] = m_scalingFactorOriginalData == -1f ? m_rawData[i] : Math.round(m_rawData[i] * m_scalingFactorOriginalData);
        }
        return m_original;
    }

    private int[] getDifference()
    {
        int imageSize = m_width * m_height;
        int[] difference = new int[m_rawData.length];
        if (!m_computeDifference) return difference;

        float[] baseline = new float[imageSize];
        int first = m_beginBaseLine, last = m_endBaseLine;
        if (last <= first || last > m_numberOfImages)
        {
            first = 0;
            last = 1;
        }
        for (int k = first; k < last; k++)
            for (int p = 0; p < imageSize; p++)
                baseline[p] += m_rawData[k * imageSize + p] / (float) (last - first);

        for (int k = 0; k < m_numberOfImages; k++)
            for (int p = 0; p < imageSize; p++)
                difference[k * imageSize + p] = Math.round((m_rawData[k * imageSize + p] - baseline[p]) * m_scalingFactorDifferenceData);
        return difference;
    }

    /** Pixels whose original value lies within the minimum..maximum percent of the series maximum. */
    private boolean[] getInRangeMask()
    {
        if (m_inRange == null)
        {
            int[] data = getOriginal();
            int max = 0;
            for (int v : data) max = Math.max(max, v);
            float lo = max * m_minimumPercent / 100f;
            float hi = max * m_maximumPercent / 100f;
            m_inRange = new boolean[data.length];
            for (int i = 0; i < data.length; i++)
                m_inRange[i] = data[i] >= lo && data[i] <= hi;
        }
        return m_inRange;
    }

    /**
     * Average, variance, standard deviation, skewness * 1000, kurtosis * 1000 and variance of
     * variance of the in-range pixels of each window, as the moments about the mean of a region
     * (MomentsAboutTheMean) define them.
     */
    private int[][] getStatistics()
    {
        if (m_statistics != null) return m_statistics;

        int[] data = getOriginal();
        boolean[] inRange = getInRangeMask();
        m_statistics = new int[6][data.length];
        float[] window = new float[(2 * m_xRange + 1) * (2 * m_yRange + 1)];

        for (int k = 0; k < m_numberOfImages; k++)
            for (int y = 0; y < m_height; y++)
                for (int x = 0; x < m_width; x++)
                {
                    int c = (k * m_height + y) * m_width + x;
                    if (!inRange[c]) continue;
                    int count = 0;
                    for (int wy = Math.max(0, y - m_yRange); wy <= Math.min(m_height - 1, y + m_yRange); wy++)
                        for (int wx = Math.max(0, x - m_xRange); wx <= Math.min(m_width - 1, x + m_xRange); wx++)
                        {
                            int i = (k * m_height + wy) * m_width + wx;
                            if (inRange[i]) window[count++] = data[i];
                        }
                    MomentsAboutTheMean moments = new MomentsAboutTheMean(Arrays.copyOf(window, count), 1, 1, "", "", "", "", -1, "");
                    m_statistics[0][c] = toInt(moments.getMean());
                    m_statistics[1][c] = toInt(moments.getVariance());
                    m_statistics[2][c] = toInt(moments.getStDev());
                    m_statistics[3][c] = toInt(1000 * moments.getSkewness());
                    m_statistics[4][c] = toInt(1000 * moments.getKurtosis());
                    m_statistics[5][c] = toInt(moments.getVarianceOfVariance());
                }
        return m_statistics;
    }

    /** Rounds to int, keeping values beyond the int range at its limits. */
    private static int toInt(double value)
    {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Math.round(value)));
    }

    /** The GLCM features of the whole series, computed once; null when switched off. */
    private CooccurenceMatrix getCooccurenceMatrix()
    {
        if (m_cooccurenceMatrix == null && m_computeCooc)
        {
            m_cooccurenceMatrix = new CooccurenceMatrix(m_numberOfImages, m_width, m_height, getOriginal(), m_xRange, m_yRange, 16);
            m_cooccurenceMatrix.computeAllCooccurrenceMatricesAll();
        }
        return m_cooccurenceMatrix;
    }

    private final int m_width;
    private final int m_height;
    private final int m_numberOfImages;
    private final int[] m_rawData;
    private final float m_scalingFactorOriginalData;
    private final float m_scalingFactorDifferenceData;
    private final int m_minimumPercent;
    private final int m_maximumPercent;
    private final int m_xRange;
    private final int m_yRange;
    private final boolean m_computeCooc;
    private final boolean m_computeDifference;
    private final int m_beginBaseLine;
    private final int m_endBaseLine;

    private int[] m_original;
    private boolean[] m_inRange;
    private int[][] m_statistics;
    private CooccurenceMatrix m_cooccurenceMatrix;
}
