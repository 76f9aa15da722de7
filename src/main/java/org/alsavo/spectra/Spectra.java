package org.alsavo.spectra;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.alsavo.signalprocessing.FFT;

/**
 * Time- and frequency-domain spectra of all voxels of a CSI grid (one voxel for SVS).
 * <p>
 * The input arrays hold the samples of all voxels one after the other, time (or frequency)
 * fastest, then direction 1, 2 and 3, as CSIData reads them. Each voxel is stored under the key
 * "i j k" (see {@link #getKey(int, int, int)}). The frequency domain is the forward FFT of the
 * time domain with the halves swapped (fftshift), so zero frequency sits at index N/2 and the
 * frequency grows with the index; the ppm axis is ppmReference + f / frequency * 1E6.
 * A zero- and first-order phase is kept per voxel and applied to the returned data.
 */
public class Spectra {

	public enum Domain {TD, FD}

	public enum Mode {ABS, DISP, MAG}

	public enum CombinationFunction {MEAN}

	/** key -> {absorption TD, dispersion TD} */
	private LinkedHashMap<String, float[][]> data = new LinkedHashMap<String, float[][]>();
	/** key -> {absorption FD, dispersion FD}, unphased */
	private HashMap<String, float[][]> dataFD = new HashMap<String, float[][]>();
	/** key -> {phi0, phi1} in radians */
	private HashMap<String, double[]> phases = new HashMap<String, double[]>();
	private HashMap<String, Double> qualityScores = new HashMap<String, Double>();

	private int nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3;
	private int numberOfPoints;
	private double bandwidth;
	private double frequency;
	private double ppmReference;
	private CombinationFunction combinationFunction = CombinationFunction.MEAN;

	/**
	 * @param absorption real samples of all voxels
	 * @param dispersion imaginary samples of all voxels
	 * @param n1 voxels in direction 1
	 * @param n2 voxels in direction 2
	 * @param n3 voxels in direction 3
	 * @param bandwidth spectral width in Hz
	 * @param frequency resonance frequency in Hz
	 * @param ppmReference ppm value at zero frequency
	 * @param fftDone true when the input already is the (shifted) frequency domain
	 */
	public Spectra(float[] absorption, float[] dispersion, int n1, int n2, int n3, double bandwidth, double frequency, double ppmReference, boolean fftDone) {
		this.nrVoxelsDir1 = n1;
		this.nrVoxelsDir2 = n2;
		this.nrVoxelsDir3 = n3;
		this.bandwidth = bandwidth;
		this.frequency = frequency;
		this.ppmReference = ppmReference;
		this.numberOfPoints = absorption.length / (n1 * n2 * n3);
		int n = numberOfPoints;
		for (int k = 0; k < n3; k++) {
			for (int j = 0; j < n2; j++) {
				for (int i = 0; i < n1; i++) {
					int offset = ((k * n2 + j) * n1 + i) * n;
					float[] re = new float[n];
					float[] im = new float[n];
					System.arraycopy(absorption, offset, re, 0, n);
					System.arraycopy(dispersion, offset, im, 0, n);
					String key = getKey(i, j, k);
					if (fftDone) {
						dataFD.put(key, new float[][] {re, im});
						data.put(key, FD2TD(re, im));
					} else {
						data.put(key, new float[][] {re, im});
						dataFD.put(key, TD2FD(re, im));
					}
					phases.put(key, new double[] {0, 0});
				}
			}
		}
	}

	/**
	 * Returns the key of voxel (i, j, k), for example "2 3 0".
	 */
	public static String getKey(int i, int j, int k) {
		return i + " " + j + " " + k;
	}

	/**
	 * Forward FFT followed by fftshift.
	 */
	public static float[][] TD2FD(float[] re, float[] im) {
		int n = re.length;
		float[][] vaux = new float[n][2];
		for (int t = 0; t < n; t++) {
			vaux[t][0] = re[t];
			vaux[t][1] = im[t];
		}
		vaux = new FFT().fft_1d(vaux);
		float[][] out = new float[2][n];
		for (int t = 0; t < n; t++) {
			int d = (t + n / 2) % n;
			out[0][d] = vaux[t][0];
			out[1][d] = vaux[t][1];
		}
		return out;
	}

	/**
	 * Inverse of TD2FD: undoes the shift and applies the inverse transform (1/N normalised),
	 * computed as conj(FFT(conj(x))) / N.
	 */
	public static float[][] FD2TD(float[] re, float[] im) {
		int n = re.length;
		float[][] vaux = new float[n][2];
		for (int d = 0; d < n; d++) {
			int t = (d + n - n / 2) % n;
			vaux[t][0] = re[d];
			vaux[t][1] = -im[d];
		}
		vaux = new FFT().fft_1d(vaux);
		float[][] out = new float[2][n];
		for (int t = 0; t < n; t++) {
			out[0][t] = vaux[t][0] / n;
			out[1][t] = -vaux[t][1] / n;
		}
		return out;
	}

	/**
	 * Returns the map of all voxels: key "i j k" -> {absorption TD, dispersion TD}.
	 */
	public Map<String, float[][]> getData() {
		return data;
	}

	/**
	 * Returns a copy of one channel of one voxel with its phase applied (the time domain gets the
	 * zero-order phase only), or null for an unknown key.
	 */
	public float[] getSpectrumData(String key, Domain domain, Mode mode) {
		float[][] source = (domain == Domain.TD) ? data.get(key) : dataFD.get(key);
		if (source == null) {
			return null;
		}
		int n = source[0].length;
		double[] phase = phases.get(key);
		float[] out = new float[n];
		for (int t = 0; t < n; t++) {
			double ph = phase[0];
			if (domain == Domain.FD) {
				ph += phase[1] * (t - n / 2) / (double) n;
			}
			double c = Math.cos(ph), s = Math.sin(ph);
			double re = source[0][t] * c - source[1][t] * s;
			double im = source[0][t] * s + source[1][t] * c;
			switch (mode) {
			case ABS:
				out[t] = (float) re;
				break;
			case DISP:
				out[t] = (float) im;
				break;
			default:
				out[t] = (float) Math.sqrt(re * re + im * im);
			}
		}
		return out;
	}

	/**
	 * Appends the given number of zeros to every time-domain signal and recomputes the frequency
	 * domain. A number below 1 changes nothing.
	 */
	public void zerofilling(int numberOfZeros) {
		if (numberOfZeros < 1) {
			return;
		}
		numberOfPoints += numberOfZeros;
		for (Map.Entry<String, float[][]> e : data.entrySet()) {
			float[] re = new float[numberOfPoints];
			float[] im = new float[numberOfPoints];
			System.arraycopy(e.getValue()[0], 0, re, 0, e.getValue()[0].length);
			System.arraycopy(e.getValue()[1], 0, im, 0, e.getValue()[1].length);
			e.setValue(new float[][] {re, im});
			dataFD.put(e.getKey(), TD2FD(re, im));
		}
	}

	/**
	 * Replaces the (unphased) time-domain signal of the voxel and recomputes its frequency domain;
	 * the processing steps change the signals this way.
	 */
	public void setTimeDomain(String key, float[] re, float[] im) {
		data.put(key, new float[][] {re, im});
		dataFD.put(key, TD2FD(re, im));
	}

	/**
	 * Adds {phi0, phi1} (radians) to the phase of the voxel.
	 */
	public void addPhase(String key, double[] phase) {
		double[] p = phases.get(key);
		if (p != null) {
			p[0] += phase[0];
			p[1] += phase[1];
		}
	}

	/**
	 * Returns the {phi0, phi1} phase of the voxel in radians.
	 */
	public double[] getPhase(String key) {
		return phases.get(key);
	}

	/**
	 * Returns the ppm value of every frequency-domain point.
	 */
	public double[] getPPMAxis() {
		double[] axis = new double[numberOfPoints];
		for (int i = 0; i < numberOfPoints; i++) {
			double hz = (i - numberOfPoints / 2) * bandwidth / numberOfPoints;
			axis[i] = ppmReference + hz / frequency * 1E6;
		}
		return axis;
	}

	public void setDefaultCombinationFunction(CombinationFunction function) {
		this.combinationFunction = function;
	}

	/**
	 * Returns the quality score of each voxel key; empty until a quality assessment fills it.
	 */
	public HashMap<String, Double> getQualityScores() {
		return qualityScores;
	}

	public int getNumberOfPoints() {
		return numberOfPoints;
	}

	public int[] getDimensions() {
		return new int[] {nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3};
	}

	public double getBandwidth() {
		return bandwidth;
	}

	public double getFrequency() {
		return frequency;
	}

	public double getPPMReference() {
		return ppmReference;
	}
}
