// Stand-in for the host program's QUEST quantitation routine (see the class comment).
package quest;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.DecompositionSolver;
import org.apache.commons.math3.linear.QRDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

/**
 * Stand-in for the QUEST quantitation routine of the host program (a time-domain fit of a
 * metabolite basis set): a plain linear least-squares fit of one Lorentzian line per given
 * frequency, x(t) = sum a_p exp(2 pi i f_p t) exp(-t / T2), with complex amplitudes a_p and one
 * T2 for all lines, the T2 taken from a grid by the smallest residual.
 */
public class QUEST {

	/**
	 * Fits the FID (re, im; dwell time in s) and writes the fitted signal into fitRe, fitIm.
	 *
	 * @return {amplitudes |a_p|, their standard errors} per frequency
	 */
	public static double[][] fit(float[] re, float[] im, double dwell, double[] frequenciesHz, float[] fitRe, float[] fitIm) {
		int n = re.length;
		int p = frequenciesHz.length;
		double[] y = new double[2 * n];
		for (int t = 0; t < n; t++) {
			y[t] = re[t];
			y[n + t] = im[t];
		}
		RealVector data = new ArrayRealVector(y, false);
		double bestResidual = Double.MAX_VALUE;
		RealMatrix best = null;
		RealVector bestAmplitudes = null;
		for (double t2 = 0.01; t2 < 0.5; t2 *= 1.05) {
			double[][] a = new double[2 * n][2 * p];
			for (int k = 0; k < p; k++) {
				for (int t = 0; t < n; t++) {
					double decay = Math.exp(-t * dwell / t2);
					double c = decay * Math.cos(2 * Math.PI * frequenciesHz[k] * t * dwell);
					double s = decay * Math.sin(2 * Math.PI * frequenciesHz[k] * t * dwell);
					a[t][2 * k] = c;
					a[t][2 * k + 1] = -s;
					a[n + t][2 * k] = s;
					a[n + t][2 * k + 1] = c;
				}
			}
			RealMatrix basis = new Array2DRowRealMatrix(a, false);
			DecompositionSolver solver = new QRDecomposition(basis).getSolver();
			RealVector amplitudes = solver.solve(data);
			double residual = basis.operate(amplitudes).subtract(data).getNorm();
			if (residual < bestResidual) {
				bestResidual = residual;
				best = basis;
				bestAmplitudes = amplitudes;
			}
		}
		RealVector fitted = best.operate(bestAmplitudes);
		for (int t = 0; t < n; t++) {
			fitRe[t] = (float) fitted.getEntry(t);
			fitIm[t] = (float) fitted.getEntry(n + t);
		}
		// standard errors from the residual variance and the diagonal of (A^T A)^-1
		double variance = bestResidual * bestResidual / Math.max(1, 2 * n - 2 * p);
		RealMatrix inverse = new QRDecomposition(best.transpose().multiply(best)).getSolver().getInverse();
		double[][] result = new double[2][p];
		for (int k = 0; k < p; k++) {
			result[0][k] = Math.hypot(bestAmplitudes.getEntry(2 * k), bestAmplitudes.getEntry(2 * k + 1));
			result[1][k] = Math.sqrt(variance * inverse.getEntry(2 * k, 2 * k));
		}
		return result;
	}
}
