// Stand-in for the HLSVD-64 / HLSVDPro native Windows libraries (see the class comment).
package hlsvd;

import java.util.ArrayList;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.EigenDecomposition;
import org.apache.commons.math3.linear.QRDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;
import org.apache.commons.math3.linear.SingularValueDecomposition;

/**
 * Stand-in for the HLSVD-64 and HLSVDPro native Windows libraries (callfortran_hlsvd_arr and
 * libhlsvd), which model an FID as a sum of damped complex exponentials; here a small HLSVD in
 * Java on commons-math3.
 * <p>
 * The real and imaginary channels share the poles {z, conj z} of all components, so the left
 * singular vectors of the Hankel matrices of both channels side by side span their Vandermonde
 * space; the poles are the eigenvalues of the shift-invariance matrix of those vectors, and the
 * complex amplitudes come from a least-squares fit of the whole FID (a pole that is not in the
 * signal gets no amplitude).
 */
public class HLSVD {

	/** Points of the FID that go into the Hankel matrices. */
	private static final int HANKEL_POINTS = 256;

	/**
	 * Fits the FID (re, im; dwell time in s) with nrComponents components and subtracts, in
	 * place, those whose frequency (Hz) lies in [minHz, maxHz].
	 */
	public static void removeComponents(float[] re, float[] im, double dwell, int nrComponents, double minHz, double maxHz) {
		int n = re.length;
		int np = Math.min(n, HANKEL_POINTS);
		int rows = np / 2;
		int cols = np - rows + 1;
		double[][] h = new double[rows][2 * cols];
		for (int l = 0; l < rows; l++) {
			for (int m = 0; m < cols; m++) {
				h[l][m] = re[l + m];
				h[l][cols + m] = im[l + m];
			}
		}
		int rank = Math.min(2 * nrComponents, rows - 1);
		RealMatrix u = new SingularValueDecomposition(new Array2DRowRealMatrix(h, false)).getU().getSubMatrix(0, rows - 1, 0, rank - 1);
		RealMatrix top = u.getSubMatrix(0, rows - 2, 0, rank - 1);
		RealMatrix bottom = u.getSubMatrix(1, rows - 1, 0, rank - 1);
		EigenDecomposition eigen = new EigenDecomposition(new QRDecomposition(top).getSolver().solve(bottom));
		ArrayList<double[]> poles = new ArrayList<double[]>();
		for (int k = 0; k < rank; k++) {
			double zr = eigen.getRealEigenvalue(k), zi = eigen.getImagEigenvalue(k);
			// growing components are no part of an FID
			if (zr * zr + zi * zi <= 1) {
				poles.add(new double[] {zr, zi});
			}
		}
		// basis z^t of each pole; real rows then imaginary rows, columns: Re a, Im a per pole
		int p = poles.size();
		double[][] a = new double[2 * n][2 * p];
		double[] y = new double[2 * n];
		for (int k = 0; k < p; k++) {
			double zr = poles.get(k)[0], zi = poles.get(k)[1], br = 1, bi = 0;
			for (int t = 0; t < n; t++) {
				a[t][2 * k] = br;
				a[t][2 * k + 1] = -bi;
				a[n + t][2 * k] = bi;
				a[n + t][2 * k + 1] = br;
				double nr = br * zr - bi * zi;
				bi = br * zi + bi * zr;
				br = nr;
			}
		}
		for (int t = 0; t < n; t++) {
			y[t] = re[t];
			y[n + t] = im[t];
		}
		RealMatrix basis = new Array2DRowRealMatrix(a, false);
		RealVector amplitudes = new SingularValueDecomposition(basis).getSolver().solve(new ArrayRealVector(y, false));
		for (int k = 0; k < p; k++) {
			double hz = Math.atan2(poles.get(k)[1], poles.get(k)[0]) / (2 * Math.PI * dwell);
			if (hz >= minHz && hz <= maxHz) {
				for (int t = 0; t < n; t++) {
					re[t] -= (float) (a[t][2 * k] * amplitudes.getEntry(2 * k) + a[t][2 * k + 1] * amplitudes.getEntry(2 * k + 1));
					im[t] -= (float) (a[n + t][2 * k] * amplitudes.getEntry(2 * k) + a[n + t][2 * k + 1] * amplitudes.getEntry(2 * k + 1));
				}
			}
		}
	}
}
