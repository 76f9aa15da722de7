package org.alsavo.spectra;

/**
 * Fitted (model) signals of the voxels, in the same layout, keys and domains as the measured
 * {@link Spectra} they were fitted to.
 */
public class FittedSpectra extends Spectra {

	public FittedSpectra(float[] absorption, float[] dispersion, int n1, int n2, int n3, double bandwidth, double frequency, double ppmReference, boolean fftDone) {
		super(absorption, dispersion, n1, n2, n3, bandwidth, frequency, ppmReference, fftDone);
	}
}
