package org.alsavo.signalprocessing;

/**
 * One-dimensional complex discrete Fourier transform.
 * <p>
 * fft_1d computes the forward transform X[k] = sum_n x[n] exp(-2 pi i k n / N) without any
 * normalisation, so a constant signal of N ones gives N in bin 0. Bin 0 holds zero frequency,
 * bins 1..N/2-1 the positive and bins N/2..N-1 the negative frequencies (no shift is applied).
 * Lengths that are a power of two use the radix-2 algorithm; other lengths the direct sum.
 */
public class FFT {

	/**
	 * Forward transform of a complex vector given as [N][2] pairs (real, imaginary).
	 *
	 * @param data the complex samples; left unchanged
	 * @return a new [N][2] array with the unnormalised transform
	 */
	public float[][] fft_1d(float[][] data) {
		int n = data.length;
		double[] re = new double[n];
		double[] im = new double[n];
		for (int i = 0; i < n; i++) {
			re[i] = data[i][0];
			im[i] = data[i][1];
		}
		if (n > 0 && (n & (n - 1)) == 0) {
			radix2(re, im);
		} else {
			double[][] out = dft(re, im);
			re = out[0];
			im = out[1];
		}
		float[][] result = new float[n][2];
		for (int i = 0; i < n; i++) {
			result[i][0] = (float) re[i];
			result[i][1] = (float) im[i];
		}
		return result;
	}

	private static void radix2(double[] re, double[] im) {
		int n = re.length;
		// bit-reversal permutation
		for (int i = 1, j = 0; i < n; i++) {
			int bit = n >> 1;
			for (; (j & bit) != 0; bit >>= 1) {
				j ^= bit;
			}
			j ^= bit;
			if (i < j) {
				double t = re[i]; re[i] = re[j]; re[j] = t;
				t = im[i]; im[i] = im[j]; im[j] = t;
			}
		}
		for (int len = 2; len <= n; len <<= 1) {
			double ang = -2 * Math.PI / len;
			for (int i = 0; i < n; i += len) {
				for (int k = 0; k < len / 2; k++) {
					double wr = Math.cos(ang * k);
					double wi = Math.sin(ang * k);
					int a = i + k;
					int b = i + k + len / 2;
					double xr = re[b] * wr - im[b] * wi;
					double xi = re[b] * wi + im[b] * wr;
					re[b] = re[a] - xr;
					im[b] = im[a] - xi;
					re[a] += xr;
					im[a] += xi;
				}
			}
		}
	}

	private static double[][] dft(double[] re, double[] im) {
		int n = re.length;
		double[] outRe = new double[n];
		double[] outIm = new double[n];
		for (int k = 0; k < n; k++) {
			double sr = 0, si = 0;
			for (int t = 0; t < n; t++) {
				double ang = -2 * Math.PI * ((long) k * t % n) / n;
				double c = Math.cos(ang), s = Math.sin(ang);
				sr += re[t] * c - im[t] * s;
				si += re[t] * s + im[t] * c;
			}
			outRe[k] = sr;
			outIm[k] = si;
		}
		return new double[][] { outRe, outIm };
	}
}
