package org.alsavo.imageprocessing;

import java.util.LinkedList;

/**
 * The moments about the mean of the pixel values inside one region of interest: mean,
 * variance (divided by N), standard deviation, skewness, kurtosis (fourth moment over
 * variance squared) and the variance of the variance (variance of the squared
 * deviations, fourth moment minus variance squared), together with the references of the
 * image and region they were taken from. The TPM type number and string name the image
 * type the region lies on (0 ORIG, 1 AVER, 2 VARI, 3 STDE, 4 VAVA, 5 KURT, 6 SKEW, 7 CMEA,
 * 8 CCON, 9 CDIS, 10 CHOM, 11 CASM, 12 CENE, 13 CMAX, 14 CENT, 15 CVAR, 16 CCOR, 17 DIFF).
 */
public class MomentsAboutTheMean
{
	public static final String[] TPM_TYPE_STRINGS = { "ORIG", "AVER", "VARI", "STDE", "VAVA", "KURT", "SKEW",
		"CMEA", "CCON", "CDIS", "CHOM", "CASM", "CENE", "CMAX", "CENT", "CVAR", "CCOR", "DIFF" };

	/** Type number of a four character type string, or -1 for an unknown one. */
	public static int getTPMTypeNumberOf(String typeString)
	{
		for (int i = 0; i < TPM_TYPE_STRINGS.length; i++)
			if (TPM_TYPE_STRINGS[i].equals(typeString))
				return i;
		return -1;
	}

	public MomentsAboutTheMean(float[] values, double normalizationConstant, double volumePerPixel,
		String dicomImageFileReference, String instanceSeriesUID, String patientID, String polygonName,
		int tpmTypeNumber, String tpmTypeString)
	{
		m_dicomImageFileReference = dicomImageFileReference;
		m_instanceSeriesUID = instanceSeriesUID;
		m_patientID = patientID;
		m_polygonName = polygonName;
		m_normalizationConstant = normalizationConstant;
		m_tpmTypeNumber = tpmTypeNumber;
		m_tpmTypeString = tpmTypeString;
		m_numberOfROIPixels = values.length;
		m_examinedVolumeSize = values.length * volumePerPixel;

		int n = values.length;
		if (n == 0)
			return;
		double sum = 0;
		for (float v : values)
			sum += v;
		m_mean = sum / n;
		double m2 = 0, m3 = 0, m4 = 0;
		for (float v : values)
		{
			double d = v - m_mean;
			m2 += d * d;
			m3 += d * d * d;
			m4 += d * d * d * d;
		}
		m2 /= n;
		m3 /= n;
		m4 /= n;
		m_variance = m2;
		m_stDev = Math.sqrt(m2);
		m_skewness = (m2 > 0) ? m3 / Math.pow(m2, 1.5) : 0;
		m_kurtosis = (m2 > 0) ? m4 / (m2 * m2) : 0;
		m_varianceOfVariance = m4 - m2 * m2;
	}

	private MomentsAboutTheMean()
	{
	}

	/**
	 * Averages the moments of several regions weighted by their pixel counts. The pixel
	 * count is the total and the examined volume is that total times volumePerPixel; the
	 * references are taken from the first region. An empty list gives zero moments.
	 */
	public static MomentsAboutTheMean ComputeWeightedAverages(LinkedList<MomentsAboutTheMean> moments,
		float volumePerPixel, int tpmTypeNumber, String tpmTypeString)
	{
		MomentsAboutTheMean r = new MomentsAboutTheMean();
		r.m_tpmTypeNumber = tpmTypeNumber;
		r.m_tpmTypeString = tpmTypeString;
		int total = 0;
		for (MomentsAboutTheMean m : moments)
		{
			int w = m.m_numberOfROIPixels;
			total += w;
			r.m_mean += w * m.m_mean;
			r.m_variance += w * m.m_variance;
			r.m_stDev += w * m.m_stDev;
			r.m_skewness += w * m.m_skewness;
			r.m_kurtosis += w * m.m_kurtosis;
			r.m_varianceOfVariance += w * m.m_varianceOfVariance;
		}
		if (total > 0)
		{
			r.m_mean /= total;
			r.m_variance /= total;
			r.m_stDev /= total;
			r.m_skewness /= total;
			r.m_kurtosis /= total;
			r.m_varianceOfVariance /= total;
		}
		if (!moments.isEmpty())
		{
			MomentsAboutTheMean f = moments.getFirst();
			r.m_dicomImageFileReference = f.m_dicomImageFileReference;
			r.m_instanceSeriesUID = f.m_instanceSeriesUID;
			r.m_patientID = f.m_patientID;
			r.m_polygonName = f.m_polygonName;
			r.m_normalizationConstant = f.m_normalizationConstant;
		}
		r.m_numberOfROIPixels = total;
		r.m_examinedVolumeSize = total * (double) volumePerPixel;
		return r;
	}

	public String getDicomImageFileReference() { return m_dicomImageFileReference; }
	public String getInstanceSeriesUID() { return m_instanceSeriesUID; }
	public String getPatientID() { return m_patientID; }
	public String getPolygonName() { return m_polygonName; }
	public double getNormalizationConstant() { return m_normalizationConstant; }
	public int getNumberOfROIPixels() { return m_numberOfROIPixels; }
	public double getExaminedVolumeSize() { return m_examinedVolumeSize; }
	public double getMean() { return m_mean; }
	public double getVariance() { return m_variance; }
	public double getStDev() { return m_stDev; }
	public double getSkewness() { return m_skewness; }
	public double getKurtosis() { return m_kurtosis; }
	public double getVarianceOfVariance() { return m_varianceOfVariance; }
	public int getTPMTypeNumber() { return m_tpmTypeNumber; }
	public String getTPMTypeString() { return m_tpmTypeString; }

	private String m_dicomImageFileReference = "";
	private String m_instanceSeriesUID = "";
	private String m_patientID = "";
	private String m_polygonName = "";
	private double m_normalizationConstant = 1;
	private int m_numberOfROIPixels = 0;
	private double m_examinedVolumeSize = 0;
	private double m_mean, m_variance, m_stDev, m_skewness, m_kurtosis, m_varianceOfVariance;
	private int m_tpmTypeNumber = -1;
	private String m_tpmTypeString = "";
}
