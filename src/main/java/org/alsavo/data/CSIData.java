package org.alsavo.data;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.alsavo.geometricobjects.Cube3D;
import org.alsavo.grid.CSIGrid;
import org.alsavo.grid.SaturationBand;
import org.alsavo.imagegraphicobjects.Point3D;
import org.alsavo.io.dicom.DicomHeader;
import org.alsavo.io.dicom.DicomHeaderLine;
import org.alsavo.lib.Convert;
import org.alsavo.model.GlobalModel;
import org.alsavo.signalprocessing.FFT;
import org.alsavo.signalprocessing.SignalTools;
import org.alsavo.spectra.Spectra;
import org.alsavo.tdfdfit.TDFDFittingDefaults;
import org.alsavo.view.ImageSlice;
import org.alsavo.view.ImageStack;

/**
 * Spectroscopic data class.
 */
public class CSIData {
	/**
	 * This holds eight bytes per complex sample. importCSIdata fills it; it stays null for the
	 * EPSI constructor.
	 */
	private byte[] rawDataByte;
	public int m_numberOfTimeSamplePoints;
	private double m_resonanceFrequency;
	private double ppmReference;
	private double spectralWidth = 1023; // Set by default to 1023Hz

	/**
	 * Samples are interleaved in file order: even indices feed the absorption channel and odd
	 * indices the dispersion channel.
	 */
	protected float m_bothChannelsTD[];
	/**
	 * The flat layout has time fastest, then directions 1, 2 and 3, matching the order
	 * splitRawData reads.
	 */
	protected float m_absorptionChannelTDraw[];
	protected float m_dispersionChannelTDraw[];

	public double m_xaxisTD[];
	public float m_bothChannelsFD[];
	public float m_absorptionChannelFD[];
	public float m_dispersionChannelFD[];
	public double m_xaxisFDppm[];
	public double m_xaxisFDhz[];

	public Cube3D voi;
	public Point3D voiPosition = new Point3D();
	private Point3D voiSize = new Point3D();
	private Point3D voiV1 = new Point3D();
	private Point3D voiV2 = new Point3D();
	private Point3D voiV3 = new Point3D();
	private double voiInPlaneRotation;

	private Point3D fovPosition = new Point3D();
	public Point3D fovSize;
	protected Point3D fovV1 = new Point3D();
	protected Point3D fovV2 = new Point3D();
	protected Point3D fovV3 = new Point3D();

	private double fovInPlaneRotation;
	private double lScanRegionPosTra;

	public int nrVoxelsDir1;
	public int nrVoxelsDir2;
	public int nrVoxelsDir3;
	/**
	 * When this is above 1, only the first block of spectra reaches Spectra.
	 */
	public int nrSpectraPerVoxel = 1;
	public String m_ref_imageUID1;
	public String m_ref_imageUID2;
	public String m_ref_imageUID3;
	public int m_refSlice;
	public String seriesUID;

	public ArrayList<SaturationBand> saturationBands;
	public CSIGrid csigrid;

	protected int fileType;
	protected int vectorlength; // Already processed spectral vector length
	protected Spectra spectra;
	private GlobalModel model;

	private String patientName;
	private String patientID = "";
	private String patientDOB = "unknown";
	private String seriesDescription;
	private String protocolName;
	private String seriesNumber;
	private String studyDate;
	private String SOPInstanceUID;
	private String manufacturer;
	private String modelName;
	private String nucleus;
	private double B0;
	private double TE;
	private double TR;
	private String modality;
	private String studyID;
	private String instanceNumber;
	private String studyDescription;
	private String accessionNumber = "Accession number not known";
	private String patientSex;
	private String studyTime;
	private String seriesTime;
	private String scannerName;

	private boolean FFTDone = false;
	private final String epsi = "EPSI";

	private String file;
	
	private int m_sliceNumberToDisplay;

	/**
	 * Forward transform of one complex vector, returned as [N][2] pairs with the halves swapped.
	 * The dispersion array must be at least as long as the absorption array.
	 */
	private float[][] TD2FD_EPSI(float absorptionChannelTDraw[], float dispersionChannelTDraw[]) {
		float vaux[][] = new float[absorptionChannelTDraw.length][2];
		FFT fft = new FFT();

		float[] absorptionFD = new float[absorptionChannelTDraw.length];
		float[] dispersionFD = new float[absorptionChannelTDraw.length];

		for (int m = 0; m < absorptionChannelTDraw.length; m++) {
			vaux[m][0] = absorptionChannelTDraw[m];
			vaux[m][1] = dispersionChannelTDraw[m];
		}

		vaux = fft.fft_1d(vaux);

		// FFT Shift is needed here because fft_1d returns the spectrum with low frequencies on
		// the extremes and high frequencies at the centre - this is the wrong way around
		int d;
		for (int t = 0; t < absorptionChannelTDraw.length; t++) {
			// This rotates by half the length. For N=8, transform bin 0 lands at index 4 and bin 4
			// lands at index 0, so zero frequency ends up at N/2.
			d = (t + (absorptionChannelTDraw.length / 2)) % absorptionChannelTDraw.length;
			absorptionFD[d] = vaux[t][0];
			dispersionFD[d] = vaux[t][1];
		}

		// Copy the array containing the complex Fourier-transformed data to be returned
		for (int m = 0; m < absorptionChannelTDraw.length; m++) {
			vaux[m][0] = absorptionFD[m];
			vaux[m][1] = dispersionFD[m];
		}
		return vaux;
	}

	/**
	 * Reverses and rotates a centred complex vector, then runs the forward transform. Both inputs
	 * must have the same length, which is taken from the absorption array.
	 */
	public float[][]   FD2TD_EPSI(float absorptionChannelFDraw[], float dispersionChannelFDraw[]) {
		float vaux[][] = new float[absorptionChannelFDraw.length][2];

		for (int m = 0; m < absorptionChannelFDraw.length; m++) {
			// FFT Shift is needed here because fft_1d accepts data in the wrong order
			int d = (m + 1 + (absorptionChannelFDraw.length / 2)) % absorptionChannelFDraw.length;
			vaux[d][0] = absorptionChannelFDraw[(absorptionChannelFDraw.length - 1) - m];
			vaux[d][1] = dispersionChannelFDraw[(dispersionChannelFDraw.length - 1) - m];
		}
		FFT fft = new FFT();
		vaux = fft.fft_1d(vaux);

		return vaux;
	}

	/**
	 * Builds the object from preprocessed interleaved EPSI samples. Geometry comes from the
	 * model's image stack, and the object registers itself, its Spectra and its grid with that
	 * same model. preProcessingType selects the path: 0 is transform only, 1 to 8 are transform
	 * followed by a spatial filter. filterSize is the half-width of the filter window.
	 */
	public CSIData(GlobalModel model, float midasEPSIdata[], int dimensions[], int timeSamples, float sampleFrequency, double resonanceFrequency, float TE_EPSI, float TR_EPSI, int sliceNumberToDisplay, int preProcessingType, int filterSize, float ppmReference) {
		int i = 0, j = 0, k = 0, t = 0;
		
		this.patientName = "Midas Preprocessed 7T EPSI data";
		this.patientID = "01234567890";
		this.patientDOB = "19700101";
		this.studyDate = "20210101";
		this.seriesDescription = "EPSI-7T-Midas-preprocessed";
		this.seriesNumber = "-1";
		this.instanceNumber = "-1";
		this.protocolName = "EPSI 7T";
		this.SOPInstanceUID = "1.1.1.1.1.1.1.1.1.1.1";
		this.manufacturer = "Siemens Healthineers Erlangen";
		this.modelName = "Terra";
		this.modality = "MR";
		this.studyID = "09876543210";
		this.accessionNumber = "-1";
		this.patientSex = "O";
		this.studyTime = "00:00:00";
		this.seriesTime = "00:00:00";
		this.scannerName = "Terra 1Tx";
		this.FFTDone = false;

		this.m_resonanceFrequency = resonanceFrequency;
		this.spectralWidth = sampleFrequency;
		this.ppmReference = ppmReference;
		// For example, a resonanceFrequency of 297.2e6 Hz gives a B0 of about 6.98 T.
		this.B0 = resonanceFrequency / 4.257748061E07;	// Resonance frequency in Hz divided by the 1H gyromagnetic ratio in Hz/T
		this.TE = TE_EPSI; // ms
		this.TR = TR_EPSI; // ms
		this.m_numberOfTimeSamplePoints = timeSamples;
		this.nucleus = "1H";
		this.nrVoxelsDir1 = dimensions[0];
		this.nrVoxelsDir2 = dimensions[1];
		this.nrVoxelsDir3 = dimensions[2];
		this.model = model;
		this.m_sliceNumberToDisplay = sliceNumberToDisplay;
		
		// VOI size //Default take them from the images
		this.voiSize = new Point3D();
		// Voxel spacing comes from the first image of the model's stack, so the stack must hold at
		// least one image. createGridLikeImage below needs at least two.
		this.voiSize.m_x1 = model.getImageStack().getImages().get(0).pixelSpacingX *nrVoxelsDir1;
		this.voiSize.m_x2 = model.getImageStack().getImages().get(0).pixelSpacingY *nrVoxelsDir2;
		this.voiSize.m_x3 = model.getImageStack().getImages().get(0).sliceThickness *nrVoxelsDir3;
		csigrid = createGridLikeImage(model.getImageStack());

		
		int cntr = 0;
		// midasEPSIdata holds interleaved real and imaginary pairs, so it needs
		// 2*nrVoxelsDir1*nrVoxelsDir2*nrVoxelsDir3*timeSamples values. A shorter array makes
		// splitRawData throw. An odd trailing value is dropped.
		m_absorptionChannelTDraw = new float[midasEPSIdata.length / 2];
		m_dispersionChannelTDraw = new float[midasEPSIdata.length / 2];
		for (i = 0; i < midasEPSIdata.length / 2; i++) {
			m_absorptionChannelTDraw[i] = midasEPSIdata[2*i];
			m_dispersionChannelTDraw[i] = midasEPSIdata[2*i+1];
		}

		
		// Process midasEPSIdata data needed here for noise suppression - it should return the proper FFT_Shifted data ready for spectra
		float[] dummyAbsFD = new float[timeSamples];
		float[] dummyDispFD = new float[timeSamples];

		int totalNumberOfSpectra = ((nrVoxelsDir1) * (nrVoxelsDir2) * (nrVoxelsDir3));
		float[][][][] fourDdataReal = new float[nrVoxelsDir1][nrVoxelsDir2][nrVoxelsDir3][timeSamples];
		float[][][][] fourDdataImag = new float[nrVoxelsDir1][nrVoxelsDir2][nrVoxelsDir3][timeSamples];

		// Split data into 4D matrix form - very easy as simply slow_time slower than fast_time
		// but useful for further processing
		if (preProcessingType == 0) // No noise suppression
		{
			// The preProcessingType tests are separate ifs on distinct values, so at most one
			// branch runs. Each branch starts with the same split and per-voxel transform.
			fourDdataReal = splitRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, this.m_absorptionChannelTDraw);
			fourDdataImag = splitRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, this.m_dispersionChannelTDraw);

			// Compute fft of data
			float abso[] = new float[timeSamples];
			float disp[] = new float[timeSamples];
			for (k = 0; k < nrVoxelsDir3; k++) {
				for (i = 0; i < nrVoxelsDir1; i++) {
					for (j = 0; j < nrVoxelsDir2; j++) {

						// Extract each voxel and do FFT
						for (t = 0; t < timeSamples; t++) {
							abso[t] = fourDdataReal[i][j][k][t];
							disp[t] = fourDdataImag[i][j][k][t];
						}

						// Compute fourier transforms
						float[][] vaux = new float[timeSamples][2];
						vaux = FD2TD_EPSI(abso, disp);

						for (t = 0; t < timeSamples; t++) {
							// Fill up array again with processed values

							fourDdataReal[i][j][k][t] = vaux[t][0] / timeSamples;
							fourDdataImag[i][j][k][t] = -vaux[t][1] / timeSamples;

						}
					}
				}
			}
			cntr = 0;
			this.m_absorptionChannelTDraw = mergeRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, fourDdataReal);
			this.m_dispersionChannelTDraw = mergeRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, fourDdataImag);

		}
		
		// Once imported data are transferred to 4D there is no information of how the data are being stored.
		// So the filtered data will be transferred as it is. Just changing the moving window
		if (preProcessingType == 5) // With noise suppression using 2D moving median over X-Y nearest neighbours
		{
			// Create multi dimensional arrays to store the data in separate matrices
			float[][][][] dummyFourDdataReal = new float[nrVoxelsDir1][nrVoxelsDir2][nrVoxelsDir3][timeSamples];
			float[][][][] dummyFourDdataImag = new float[nrVoxelsDir1][nrVoxelsDir2][nrVoxelsDir3][timeSamples];

			cntr = 0;

			dummyFourDdataReal = splitRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, this.m_absorptionChannelTDraw);
			dummyFourDdataImag = splitRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, this.m_dispersionChannelTDraw);

			// Compute fft of data
			float abso[] = new float[timeSamples];
			float disp[] = new float[timeSamples];
			for (k = 0; k < nrVoxelsDir3; k++) {
				for (i = 0; i < nrVoxelsDir1; i++) {
					for (j = 0; j < nrVoxelsDir2; j++) {

						// Extract each voxel and do FFT
						for (t = 0; t < timeSamples; t++) {
							abso[t] = dummyFourDdataReal[i][j][k][t];
							disp[t] = dummyFourDdataImag[i][j][k][t];
						}

						// Compute fourier transforms
						float[][] vaux = new float[timeSamples][2];
						vaux = FD2TD_EPSI(abso, disp);

						for (t = 0; t < timeSamples; t++) {
							// Fill up array again with processed values
							fourDdataReal[i][j][k][t] = vaux[t][0] / timeSamples;
							fourDdataImag[i][j][k][t] = -vaux[t][1] / timeSamples;

						}
					}
				}
			}

			// Neighbours are read from an unfiltered copy of the transformed data
			dummyFourDdataReal = copyFourD(fourDdataReal);
			dummyFourDdataImag = copyFourD(fourDdataImag);
			// Now we can do a moving median filtering over the Xi-Yj plane
			for (k = 0; k < nrVoxelsDir3; k++) {
				System.out.println("Applying moving median 2D nearest neighbours only filtering at import.");
				// Possibly move this code to another classs
				for (j = filterSize; j < (nrVoxelsDir2 - filterSize); j++) {
					for (i = filterSize; i < (nrVoxelsDir1 - filterSize); i++) {
						for (t = 0; t < timeSamples; t++) {
							int median_cntr = 0;
							// This is a cross-shaped window: 2*filterSize+1 values along direction
							// 1 plus the same number along direction 2. filterSize=1 gives 6
							// values, and the centre voxel is stored once in each half.
							float[] averageArrayReal = new float[((2 * filterSize + 1) + (2 * filterSize + 1))]; // Get array size
							float[] averageArrayImag = new float[((2 * filterSize + 1) + (2 * filterSize + 1))]; // Get array size

							for (int q = -filterSize; q <= filterSize; q++) {
								averageArrayReal[median_cntr] = dummyFourDdataReal[i + q][j][k][t];
								averageArrayImag[median_cntr] = dummyFourDdataImag[i + q][j][k][t];
								median_cntr++;
							}

							for (int q = -filterSize; q <= filterSize; q++) {
								averageArrayReal[median_cntr] = dummyFourDdataReal[i][j + q][k][t];
								averageArrayImag[median_cntr] = dummyFourDdataImag[i][j + q][k][t];
								median_cntr++;
							}

							fourDdataReal[i][j][k][t] = SignalTools.getMedian(averageArrayReal);
							fourDdataImag[i][j][k][t] = SignalTools.getMedian(averageArrayImag);
						}

					}
				}
			}

			this.m_absorptionChannelTDraw = mergeRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, fourDdataReal);
			this.m_dispersionChannelTDraw = mergeRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, fourDdataImag);

			// Kill unwanted references
			fourDdataReal = null;
			fourDdataImag = null;
		}

		// Moving window average over X-Y plane
		if (preProcessingType == 6) // With noise suppression using 2D moving average over X-Y nearest neighbours
		{
			// Create multi dimensional arrays to store the data in separate matrices
			float[][][][] dummyFourDdataReal = new float[nrVoxelsDir1][nrVoxelsDir2][nrVoxelsDir3][timeSamples];
			float[][][][] dummyFourDdataImag = new float[nrVoxelsDir1][nrVoxelsDir2][nrVoxelsDir3][timeSamples];

			cntr = 0;

			dummyFourDdataReal = splitRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, this.m_absorptionChannelTDraw);
			dummyFourDdataImag = splitRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, this.m_dispersionChannelTDraw);

			// Compute fft of data
			float abso[] = new float[timeSamples];
			float disp[] = new float[timeSamples];
			for (k = 0; k < nrVoxelsDir3; k++) {
				for (i = 0; i < nrVoxelsDir1; i++) {
					for (j = 0; j < nrVoxelsDir2; j++) {

						// Extract each voxel and do FFT
						for (t = 0; t < timeSamples; t++) {
							abso[t] = dummyFourDdataReal[i][j][k][t];
							disp[t] = dummyFourDdataImag[i][j][k][t];
						}

						// Compute fourier transforms
						float[][] vaux = new float[timeSamples][2];
						vaux = FD2TD_EPSI(abso, disp);

						for (t = 0; t < timeSamples; t++) {
							// Fill up array again with processed values
							fourDdataReal[i][j][k][t] = vaux[t][0] / timeSamples;
							fourDdataImag[i][j][k][t] = -vaux[t][1] / timeSamples;

						}
					}
				}
			}

			// Now we can do a moving average filtering over the Xi Yj plane
			for (k = 0; k < nrVoxelsDir3; k++) {

				System.out.println("Applying moving average 2D nearest neighbours only filtering at import.");
				// Possibly move this code to another classs
				for (j = filterSize; j < (nrVoxelsDir2 - filterSize); j++) {
					for (i = filterSize; i < (nrVoxelsDir1 - filterSize); i++) {
						for (t = 0; t < timeSamples; t++) {
							int mean_cntr = 0;
							float[] averageArrayReal = new float[((2 * filterSize + 1) + (2 * filterSize + 1))]; // Get array size
							float[] averageArrayImag = new float[((2 * filterSize + 1) + (2 * filterSize + 1))]; // Get array size

							for (int q = -filterSize; q <= filterSize; q++) {
								averageArrayReal[mean_cntr] = fourDdataReal[i + q][j][k][t];
								averageArrayImag[mean_cntr] = fourDdataImag[i + q][j][k][t];
								mean_cntr++;
							}

							for (int q = -filterSize; q <= filterSize; q++) {
								averageArrayReal[mean_cntr] = fourDdataReal[i][j + q][k][t];
								averageArrayImag[mean_cntr] = fourDdataImag[i][j + q][k][t];
								mean_cntr++;
							}

							fourDdataReal[i][j][k][t] = SignalTools.getAverage(averageArrayReal);
							fourDdataImag[i][j][k][t] = SignalTools.getAverage(averageArrayImag);
						}

					}
				}
			}

			this.m_absorptionChannelTDraw = mergeRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, fourDdataReal);
			this.m_dispersionChannelTDraw = mergeRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, fourDdataImag);

			// Kill unwanted references
			fourDdataReal = null;
			fourDdataImag = null;

		}

		if (preProcessingType == 1) // With noise suppression using 2D moving median over X-Y plane
		{
			// Split the data into 4D arrays and then apply moving window
			// Create multi dimensional arrays to store the data in separate matrices
			// for post-processing
			float[][][][] dummyFourDdataReal = new float[nrVoxelsDir1][nrVoxelsDir2][nrVoxelsDir3][timeSamples];
			float[][][][] dummyFourDdataImag = new float[nrVoxelsDir1][nrVoxelsDir2][nrVoxelsDir3][timeSamples];

			cntr = 0;

			dummyFourDdataReal = splitRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, this.m_absorptionChannelTDraw);
			dummyFourDdataImag = splitRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, this.m_dispersionChannelTDraw);

			// Compute fft of data
			float abso[] = new float[timeSamples];
			float disp[] = new float[timeSamples];
			for (k = 0; k < nrVoxelsDir3; k++) {
				for (i = 0; i < nrVoxelsDir1; i++) {
					for (j = 0; j < nrVoxelsDir2; j++) {

						// Extract each voxel and do FFT
						for (t = 0; t < timeSamples; t++) {
							abso[t] = dummyFourDdataReal[i][j][k][t];
							disp[t] = dummyFourDdataImag[i][j][k][t];
						}

						// Compute fourier transforms
						float[][] vaux = new float[timeSamples][2];
						vaux = FD2TD_EPSI(abso, disp);

						for (t = 0; t < timeSamples; t++) {
							// Fill up array again with processed values
							fourDdataReal[i][j][k][t] = vaux[t][0] / timeSamples;
							fourDdataImag[i][j][k][t] = -vaux[t][1] / timeSamples;

						}
					}
				}
			}

			// Neighbours are read from an unfiltered copy of the transformed data
			dummyFourDdataReal = copyFourD(fourDdataReal);
			dummyFourDdataImag = copyFourD(fourDdataImag);
			// Now we can do a moving median filtering over the Xi-Yj plane
			for (k = 0; k < nrVoxelsDir3; k++) {
				System.out.println("Applying 2D all neighbours moving median filtering at import");
				// Possibly move this code to another classs
				for (j = filterSize; j < (nrVoxelsDir2 - filterSize); j++) {
					for (i = filterSize; i < (nrVoxelsDir1 - filterSize); i++) {
						for (t = 0; t < timeSamples; t++) {
							int median_cntr = 0;
							// This is a full square window of (2*filterSize+1)^2 values, which is
							// 9 for filterSize=1.
							float[] medianarrayReal = new float[(2 * filterSize + 1) * (2 * filterSize + 1) ]; // Get array size
							float[] medianarrayImag = new float[(2 * filterSize + 1) * (2 * filterSize + 1) ]; // Get array size

							for (int p = -filterSize; p <= filterSize; p++) {
								for (int q = -filterSize; q <= filterSize; q++) {
									medianarrayReal[median_cntr] = dummyFourDdataReal[i + p][j + q][k][t];
									medianarrayImag[median_cntr] = dummyFourDdataImag[i + p][j + q][k][t];
									median_cntr++;
								}
							}
							fourDdataReal[i][j][k][t] = SignalTools.getMedian(medianarrayReal);
							fourDdataImag[i][j][k][t] = SignalTools.getMedian(medianarrayImag);
						}

					}
				}
			}

			cntr = 0;

			this.m_absorptionChannelTDraw = mergeRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, fourDdataReal);
			this.m_dispersionChannelTDraw = mergeRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, fourDdataImag);
			// Kill unwanted references
			fourDdataReal = null;
			fourDdataImag = null;

		}

		// Moving window average over X-Y plane
		if (preProcessingType == 2) { 	// With noise suppression using 2D moving average over X-Y plane
			// Create multi dimensional arrays to store the data in separate matrices
			// for post-processing
			float[][][][] dummyFourDdataReal = new float[nrVoxelsDir1][nrVoxelsDir2][nrVoxelsDir3][timeSamples];
			float[][][][] dummyFourDdataImag = new float[nrVoxelsDir1][nrVoxelsDir2][nrVoxelsDir3][timeSamples];

			cntr = 0;

			dummyFourDdataReal = splitRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, this.m_absorptionChannelTDraw);
			dummyFourDdataImag = splitRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, this.m_dispersionChannelTDraw);

			// Compute fft of data
			float abso[] = new float[timeSamples];
			float disp[] = new float[timeSamples];
			for (k = 0; k < nrVoxelsDir3; k++) {
				for (i = 0; i < nrVoxelsDir1; i++) {
					for (j = 0; j < nrVoxelsDir2; j++) {

						// Extract each voxel and do FFT
						for (t = 0; t < timeSamples; t++) {
							abso[t] = dummyFourDdataReal[i][j][k][t];
							disp[t] = dummyFourDdataImag[i][j][k][t];
						}

						// Compute fourier transforms
						float[][] vaux = new float[timeSamples][2];
						vaux = FD2TD_EPSI(abso, disp);

						for (t = 0; t < timeSamples; t++) {
							// Fill up array again with processed values
							fourDdataReal[i][j][k][t] = vaux[t][0] / timeSamples;
							fourDdataImag[i][j][k][t] = -vaux[t][1] / timeSamples;

						}
					}
				}
			}

			// Now we can do a moving average filtering over the Xi-Yj plane
			for (k = 0; k < nrVoxelsDir3; k++) {

				System.out.println("Applying moving median filtering at import");
				// Possibly move this code to another class
				for (j = filterSize; j < (nrVoxelsDir2 - filterSize); j++) {
					for (i = filterSize; i < (nrVoxelsDir1 - filterSize); i++) {
						for (t = 0; t < timeSamples; t++) {
							int median_cntr = 0;
							float[] averageArrayReal = new float[(2 * filterSize + 1) * (2 * filterSize + 1)]; // Get array size
							float[] averageArrayImag = new float[(2 * filterSize + 1) * (2 * filterSize + 1)]; // Get array size

							for (int p = -filterSize; p <= filterSize; p++) {
								for (int q = -filterSize; q <= filterSize; q++) {
									averageArrayReal[median_cntr] = fourDdataReal[i + p][j + q][k][t];
									averageArrayImag[median_cntr] = fourDdataImag[i + p][j + q][k][t];
									median_cntr++;
								}
							}

							fourDdataReal[i][j][k][t] = SignalTools.getAverage(averageArrayReal);
							fourDdataImag[i][j][k][t] = SignalTools.getAverage(averageArrayImag);
						}

					}
				}
			}

			cntr = 0;

			this.m_absorptionChannelTDraw = mergeRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, fourDdataReal);
			this.m_dispersionChannelTDraw = mergeRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, fourDdataImag);

		}

		// Moving median filtering over 3D space
		if (preProcessingType == 3) // With noise suppression using 3D moving median over X-Y-Z space
		{
			// Create multi dimensional arrays to store the data in separate matrices
			float[][][][] dummyFourDdataReal = new float[nrVoxelsDir1][nrVoxelsDir2][nrVoxelsDir3][timeSamples];
			float[][][][] dummyFourDdataImag = new float[nrVoxelsDir1][nrVoxelsDir2][nrVoxelsDir3][timeSamples];

			cntr = 0;

			dummyFourDdataReal = splitRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, this.m_absorptionChannelTDraw);
			dummyFourDdataImag = splitRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, this.m_dispersionChannelTDraw);

			// Compute fft of data
			float abso[] = new float[timeSamples];
			float disp[] = new float[timeSamples];
			for (k = 0; k < nrVoxelsDir3; k++) {
				for (i = 0; i < nrVoxelsDir1; i++) {
					for (j = 0; j < nrVoxelsDir2; j++) {

						// Extract each voxel and do FFT
						for (t = 0; t < timeSamples; t++) {
							abso[t] = dummyFourDdataReal[i][j][k][t];
							disp[t] = dummyFourDdataImag[i][j][k][t];
						}

						// Compute fourier transforms
						float[][] vaux = new float[timeSamples][2];
						vaux = FD2TD_EPSI(abso, disp);

						for (t = 0; t < timeSamples; t++) {
							// Fill up array again with processed values
							fourDdataReal[i][j][k][t] = vaux[t][0] / timeSamples;
							fourDdataImag[i][j][k][t] = -vaux[t][1] / timeSamples;

						}
					}
				}
			}

			// Now we can do a moving median filtering over the Xi-Yj-Zk cube
			for (k = filterSize; k < (nrVoxelsDir3 - filterSize); k++) {

				// Apply 3D moving window

				System.out.println("Applying moving median filtering at import");
				// Possibly move this code to another lib
				for (j = filterSize; j < (nrVoxelsDir2 - filterSize); j++) {
					// Direction 3 is trimmed by filterSize as well. With a single slice and a
					// filterSize of 1 or more, no voxel is filtered.
					for (i = filterSize; i < (nrVoxelsDir1 - filterSize); i++) {
						for (t = 0; t < timeSamples; t++) {
							int median_cntr = 0;
							// This is a cube window of (2*filterSize+1)^3 values, which is 27 for
							// filterSize=1.
							float[] medianArrayReal = new float[(2 * filterSize + 1) * (2 * filterSize + 1) * (2 * filterSize + 1)]; // Get array size
							float[] medianArrayImag = new float[(2 * filterSize + 1) * (2 * filterSize + 1) * (2 * filterSize + 1)]; // Get array size

							for (int p = -filterSize; p <= filterSize; p++) {
								for (int q = -filterSize; q <= filterSize; q++) {
									for (int r = -filterSize; r <= filterSize; r++) {
										medianArrayReal[median_cntr] = fourDdataReal[i + p][j + q][k + r][t];
										medianArrayImag[median_cntr] = fourDdataImag[i + p][j + q][k + r][t];
										median_cntr++;
									}
								}
							}

							fourDdataReal[i][j][k][t] = SignalTools.getMedian(medianArrayReal);
							fourDdataImag[i][j][k][t] = SignalTools.getMedian(medianArrayImag);
						}

					}
				}
			}
			cntr = 0;

			this.m_absorptionChannelTDraw = mergeRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, fourDdataReal);
			this.m_dispersionChannelTDraw = mergeRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, fourDdataImag);

			// Kill unwanted references
			fourDdataReal = null;
			fourDdataImag = null;

		}

		// Moving window average over 3D space
		if (preProcessingType == 4) // With noise suppression using 3D moving average over X-Y-Z space
		{
			// Split the data into 4D arrays and then apply moving widnow
			// Create multi dimensional arrays to store the data in separate matrices
			// for post-processing
			float[][][][] dummyFourDdataReal = new float[nrVoxelsDir1][nrVoxelsDir2][nrVoxelsDir3][timeSamples];
			float[][][][] dummyFourDdataImag = new float[nrVoxelsDir1][nrVoxelsDir2][nrVoxelsDir3][timeSamples];

			cntr = 0;

			dummyFourDdataReal = splitRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, this.m_absorptionChannelTDraw);
			dummyFourDdataImag = splitRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, this.m_dispersionChannelTDraw);

			// Compute fft of data
			float abso[] = new float[timeSamples];
			float disp[] = new float[timeSamples];
			for (k = 0; k < nrVoxelsDir3; k++) {
				for (i = 0; i < nrVoxelsDir1; i++) {
					for (j = 0; j < nrVoxelsDir2; j++) {

						// Extract each voxel and do FFT
						for (t = 0; t < timeSamples; t++) {
							abso[t] = dummyFourDdataReal[i][j][k][t];
							disp[t] = dummyFourDdataImag[i][j][k][t];
						}

						// Compute fourier transforms
						float[][] vaux = new float[timeSamples][2];
						vaux = FD2TD_EPSI(abso, disp);

						for (t = 0; t < timeSamples; t++) {
							// Fill up array again with processed values
							fourDdataReal[i][j][k][t] = vaux[t][0] / timeSamples;
							fourDdataImag[i][j][k][t] = -vaux[t][1] / timeSamples;

						}
					}
				}
			}

			// Now we can do a moving average filtering over the Xi-Yj-Zk cube
			for (k = filterSize; k < (nrVoxelsDir3 - filterSize); k++) {

				// Apply 3D moving window

				System.out.println("Applying moving median filtering at import");
				// Possibly move this code to another lib
				for (j = filterSize; j < (nrVoxelsDir2 - filterSize); j++) {
					for (i = filterSize; i < (nrVoxelsDir1 - filterSize); i++) {
						for (t = 0; t < timeSamples; t++) {
							int average_cntr = 0;
							float[] averageArrayReal = new float[(2 * filterSize + 1) * (2 * filterSize + 1) * (2 * filterSize + 1)]; // Get array size
							float[] averageArrayImag = new float[(2 * filterSize + 1) * (2 * filterSize + 1) * (2 * filterSize + 1)]; // Get array size

							for (int p = -filterSize; p <= filterSize; p++) {
								for (int q = -filterSize; q <= filterSize; q++) {
									for (int r = -filterSize; r <= filterSize; r++) {
										averageArrayReal[average_cntr] = fourDdataReal[i + p][j + q][k + r][t];
										averageArrayImag[average_cntr] = fourDdataImag[i + p][j + q][k + r][t];
										average_cntr++;
									}
								}
							}

							fourDdataReal[i][j][k][t] = SignalTools.getAverage(averageArrayReal);
							fourDdataImag[i][j][k][t] = SignalTools.getAverage(averageArrayImag);
						}

					}
				}
			}

			cntr = 0;

			this.m_absorptionChannelTDraw = mergeRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, fourDdataReal);
			this.m_dispersionChannelTDraw = mergeRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, fourDdataImag);


		}
		
		// Moving window 3D nearest neighbours median over the space
		if (preProcessingType == 7) // With noise suppression using 3D moving median over X-Y-Z nearest neighbours
		{
			// Split the data into 4D arrays and then apply moving window
			// Create multi dimensional arrays to store the data in separate matrices
			// for post-processing
			float[][][][] dummyFourDdataReal = new float[nrVoxelsDir1][nrVoxelsDir2][nrVoxelsDir3][timeSamples];
			float[][][][] dummyFourDdataImag = new float[nrVoxelsDir1][nrVoxelsDir2][nrVoxelsDir3][timeSamples];

			cntr = 0;

			dummyFourDdataReal = splitRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, this.m_absorptionChannelTDraw);
			dummyFourDdataImag = splitRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, this.m_dispersionChannelTDraw);

			// Compute fft of data
			float abso[] = new float[timeSamples];
			float disp[] = new float[timeSamples];
			for (k = 0; k < nrVoxelsDir3; k++) {
				for (i = 0; i < nrVoxelsDir1; i++) {
					for (j = 0; j < nrVoxelsDir2; j++) {

						// Extract each voxel and do FFT
						for (t = 0; t < timeSamples; t++) {
							abso[t] = dummyFourDdataReal[i][j][k][t];
							disp[t] = dummyFourDdataImag[i][j][k][t];
						}

						// Compute fourier transforms
						float[][] vaux = new float[timeSamples][2];
						vaux = FD2TD_EPSI(abso, disp);

						for (t = 0; t < timeSamples; t++) {
							// Fill up array again with processed values
							fourDdataReal[i][j][k][t] = vaux[t][0] / timeSamples;
							fourDdataImag[i][j][k][t] = -vaux[t][1] / timeSamples;
						}
					}
				}
			}

			// Now we can do a moving median filtering over the Xi-Yj-Zk nearest neighbours
			for (k = filterSize; k < (nrVoxelsDir3 - filterSize); k++) {

				System.out.println("Applying 3D moving median nearest neighbours only filtering at import");
				// Possibly move this code to another lib
				for (j = filterSize; j < (nrVoxelsDir2 - filterSize); j++) {
					for (i = filterSize; i < (nrVoxelsDir1 - filterSize); i++) {
						for (t = 0; t < timeSamples; t++) {
							int median_cntr = 0;
							// This cross spans all three directions, giving 3*(2*filterSize+1)
							// values: 9 for filterSize=1, with the centre voxel stored three
							// times.
							float[] medianArrayReal = new float[((2 * filterSize + 1) + (2 * filterSize + 1) + (2 * filterSize + 1))]; // Get array size
							float[] medianArrayImag = new float[((2 * filterSize + 1) + (2 * filterSize + 1) + (2 * filterSize + 1))]; // Get array size

							for (int r = -filterSize; r <= filterSize; r++) {
								medianArrayReal[median_cntr] = fourDdataReal[i + r][j][k][t];
								medianArrayImag[median_cntr] = fourDdataImag[i + r][j][k][t];
								median_cntr++;
							}

							for (int r = -filterSize; r <= filterSize; r++) {
								medianArrayReal[median_cntr] = fourDdataReal[i][j + r][k][t];
								medianArrayImag[median_cntr] = fourDdataImag[i][j + r][k][t];
								median_cntr++;
							}

							for (int r = -filterSize; r <= filterSize; r++) {
								medianArrayReal[median_cntr] = fourDdataReal[i][j][k + r][t];
								medianArrayImag[median_cntr] = fourDdataImag[i][j][k + r][t];
								median_cntr++;
							}

							fourDdataReal[i][j][k][t] = SignalTools.getMedian(medianArrayReal);
							fourDdataImag[i][j][k][t] = SignalTools.getMedian(medianArrayImag);
						}

					}
				}
			}

			cntr = 0;

			this.m_absorptionChannelTDraw = mergeRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, fourDdataReal);
			this.m_dispersionChannelTDraw = mergeRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, fourDdataImag);

			// Kill unwanted references
			fourDdataReal = null;
			fourDdataImag = null;
		}

		// Moving window 3D nearest neighbours average over the space
		if (preProcessingType == 8) // With noise suppression using 3D moving average over X-Y-Z nearest neighbours
		{
			// Split the data into 4D arrays and then apply moving widnow
			// Create multi dimensional arrays to store the data in separate matrices
			// for post-processing
			float[][][][] dummyFourDdataReal = new float[nrVoxelsDir1][nrVoxelsDir2][nrVoxelsDir3][timeSamples];
			float[][][][] dummyFourDdataImag = new float[nrVoxelsDir1][nrVoxelsDir2][nrVoxelsDir3][timeSamples];

			cntr = 0;

			dummyFourDdataReal = splitRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, this.m_absorptionChannelTDraw);
			dummyFourDdataImag = splitRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, this.m_dispersionChannelTDraw);

			// Compute fft of data
			float abso[] = new float[timeSamples];
			float disp[] = new float[timeSamples];
			for (k = 0; k < nrVoxelsDir3; k++) {
				for (i = 0; i < nrVoxelsDir1; i++) {
					for (j = 0; j < nrVoxelsDir2; j++) {

						// Extract each voxel and do FFT
						for (t = 0; t < timeSamples; t++) {
							abso[t] = dummyFourDdataReal[i][j][k][t];
							disp[t] = dummyFourDdataImag[i][j][k][t];
						}

						// Compute fourier transforms
						float[][] vaux = new float[timeSamples][2];
						vaux = FD2TD_EPSI(abso, disp);

						for (t = 0; t < timeSamples; t++) {
							// Fill up array again with processed values
							fourDdataReal[i][j][k][t] = vaux[t][0] / timeSamples;
							fourDdataImag[i][j][k][t] = -vaux[t][1] / timeSamples;

						}
					}
				}
			}

			// Now we can do a moving average filtering over the Xi-Yj-Zk nearest neighbours
			for (k = filterSize; k < (nrVoxelsDir3 - filterSize); k++) {

				System.out.println("Applying moving average 3D nearest neighbours only filtering at import");
				// Possibly move this code to another lib
				for (j = filterSize; j < (nrVoxelsDir2 - filterSize); j++) {
					for (i = filterSize; i < (nrVoxelsDir1 - filterSize); i++) {
						for (t = 0; t < timeSamples; t++) {
							int average_cntr = 0;
							float[] averageArrayReal = new float[((2 * filterSize + 1) + (2 * filterSize + 1) + (2 * filterSize + 1))]; // Get array size
							float[] averageArrayImag = new float[((2 * filterSize + 1) + (2 * filterSize + 1) + (2 * filterSize + 1))]; // Get array size

							for (int r = -filterSize; r <= filterSize; r++) {
								averageArrayReal[average_cntr] = fourDdataReal[i + r][j][k][t];
								averageArrayImag[average_cntr] = fourDdataImag[i + r][j][k][t];
								average_cntr++;
							}

							for (int r = -filterSize; r <= filterSize; r++) {
								averageArrayReal[average_cntr] = fourDdataReal[i][j + r][k][t];
								averageArrayImag[average_cntr] = fourDdataImag[i][j + r][k][t];
								average_cntr++;
							}

							for (int r = -filterSize; r <= filterSize; r++) {
								averageArrayReal[average_cntr] = fourDdataReal[i][j][k + r][t];
								averageArrayImag[average_cntr] = fourDdataImag[i][j][k + r][t];
								average_cntr++;
							}

							fourDdataReal[i][j][k][t] = SignalTools.getAverage(averageArrayReal);
							fourDdataImag[i][j][k][t] = SignalTools.getAverage(averageArrayImag);
						}

					}
				}
			}

			cntr = 0;

			this.m_absorptionChannelTDraw = mergeRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, fourDdataReal);
			this.m_dispersionChannelTDraw = mergeRawData(nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, timeSamples, fourDdataImag);

		}

		// Free memory
		fourDdataReal = null;
		fourDdataImag = null;

		// For a preProcessingType outside 0 to 8, no branch runs, and Spectra receives the
		// deinterleaved input untransformed and unscaled. FFTDone is false on this path.
		this.spectra = new Spectra(this.m_absorptionChannelTDraw, this.m_dispersionChannelTDraw, nrVoxelsDir1, nrVoxelsDir2,	nrVoxelsDir3, this.spectralWidth, this.m_resonanceFrequency, this.ppmReference, this.FFTDone);
		this.spectra.setDefaultCombinationFunction(Spectra.CombinationFunction.MEAN);

		model.setCSIData(this);
		model.setSpectra(this.spectra);
		model.setCSIGrid(this.csigrid);

		// This runs after setCSIGrid, so the intersections are computed against the grid built
		// above.
		model.calcGridIntersections();

	}

	protected float[][][][] splitRawData(int gridSize1, int gridSize2, int gridSize3, int timeSize, float absIn[]) {
		float absOut[][][][] = new float[gridSize1][gridSize2][gridSize3][timeSize];
		for (int k = 0; k < gridSize3; k++) {
			for (int j = 0; j < gridSize2; j++) {
				for (int i = 0; i < gridSize1; i++) {
					for (int t = 0; t < timeSize; t++) {
						// The flat layout has time fastest, then direction 1, then direction 2,
						// then direction 3. With gridSize1=4, gridSize2=3 and timeSize=512, voxel
						// (i=1, j=2, k=0) at t=5 sits at 2*4*512 + 1*512 + 5 = 4613. absIn must
						// hold at least gridSize1*gridSize2*gridSize3*timeSize values, or this
						// line throws ArrayIndexOutOfBoundsException.
						absOut[i][j][k][t] = absIn[(k*gridSize1*gridSize2*timeSize) + (j*gridSize1*timeSize) + i*timeSize + t ];
					}
				}
			}
		}
		return absOut;
	}

	// Function to concatenate raw data
	protected float[] mergeRawData(int gridSize1, int gridSize2, int gridSize3, int timeSize, float absIn[][][][]) {
		float absOut[] = new float[gridSize1 * gridSize2 * gridSize3 * timeSize];
		for (int k = 0; k < gridSize3; k++) {
			for (int j = 0; j < gridSize2; j++) {
				for (int i = 0; i < gridSize1; i++) {
					for (int t = 0; t < timeSize; t++) {
						// This is the same index formula as splitRawData, so merging a split array
						// restores the original order. If either method changes, change both, or
						// voxels end up swapped in the flat arrays.
						int aLoc = (k * gridSize1 * gridSize2 * timeSize) + (j * gridSize1 * timeSize) + (i * timeSize) + t ;
						absOut[aLoc] = absIn[i][j][k][t];
					}
				}
			}
		}
		return absOut;
	}

	// Deep copy of a 4D data array
	private float[][][][] copyFourD(float[][][][] in) {
		float[][][][] out = new float[in.length][][][];
		for (int i = 0; i < in.length; i++) {
			out[i] = new float[in[i].length][][];
			for (int j = 0; j < in[i].length; j++) {
				out[i][j] = new float[in[i][j].length][];
				for (int k = 0; k < in[i][j].length; k++) {
					out[i][j][k] = in[i][j][k].clone();
				}
			}
		}
		return out;
	}

	/**
	 * Creates a grid according to the dimensions and orientation of the ImageStack
	 * @param myImageStack the image stack the grid is modelled on
	 * @return the new grid, or null if no image stack is given
	 */
	public CSIGrid createGridLikeImage(ImageStack myImageStack) {
		// Returns null when no stack is given. Otherwise the stack needs at least two images.
		CSIGrid newgrid = null;
		if (myImageStack != null) {
			int[] rasterDimensions = myImageStack.getDimensions();

			ImageSlice firstImage = myImageStack.getImages().get(0);

			// Spacing between slices is needed to calculate the slice width
			double spacingBetweenSlices = myImageStack.getImages().get(1).imagePosition.subtractPoint(myImageStack.getImages().get(0).imagePosition).length();
			Point3D voxelsize = new Point3D(firstImage.pixelSpacingX, firstImage.pixelSpacingY, spacingBetweenSlices);

			Point3D FOV = new Point3D(rasterDimensions[0] * voxelsize.m_x1, rasterDimensions[1] * voxelsize.m_x2, rasterDimensions[2] * voxelsize.m_x3);

			Point3D V1 = firstImage.imageOrientationX.normalize();
			Point3D V2 = firstImage.imageOrientationY.normalize();
			Point3D V3 = Point3D.crossProduct(V1, V2).normalize();

			Point3D center = firstImage.imagePosition;
			// Only the third component is non-zero: the centre is pulled back by half a slice
			// spacing along V3, and the in-plane terms multiply to 0.
			Point3D halfVoxelShift = Point3D.vectorCombination(V1, V2, V3, 0.0 * voxelsize.m_x1 / 2.0, 0.0 * voxelsize.m_x2 / 2.0, voxelsize.m_x3 / 2.0);
			Point3D topLeft2center = Point3D.vectorCombination(V1, V2, V3, FOV.m_x1 / 2.0, FOV.m_x2 / 2.0, FOV.m_x3 / 2.0);
			// For example, 256x256 images at 1 mm with 3 slices 5 mm apart give FOV=(256,256,15).
			// The centre becomes first position + 128*V1 + 128*V2 + (7.5-2.5)*V3.
			center = center.addPoint(topLeft2center);
			center = center.subtractPoint(halfVoxelShift);

			newgrid = new CSIGrid(
					center,
					V1.scalarMultiplication(voxelsize.m_x1), V2.scalarMultiplication(voxelsize.m_x2), V3.scalarMultiplication(voxelsize.m_x3),
					rasterDimensions[0], rasterDimensions[1], rasterDimensions[2],
					FOV.m_x1, FOV.m_x2, FOV.m_x3);

			double dim1 = FOV.m_x1 / 2;
			double dim2 = FOV.m_x2 / 2;
			double dim3 = FOV.m_x3 / 2;

			// The corners are p5 at (-,-,-) and p3 at (+,+,+), with the rest in between. Both
			// constructors pass them to Cube3D in the order p1..p8, so keep that order when
			// changing either one.
			Point3D p5 = Point3D.vectorCombination(V1, V2, V3, -dim1, -dim2, -dim3);
			Point3D p3 = Point3D.vectorCombination(V1, V2, V3, dim1, dim2, dim3);
			Point3D p6 = Point3D.vectorCombination(V1, V2, V3, dim1, -dim2, -dim3);
			Point3D p1 = Point3D.vectorCombination(V1, V2, V3, -dim1, dim2, -dim3);
			Point3D p8 = Point3D.vectorCombination(V1, V2, V3, -dim1, -dim2, dim3);
			Point3D p2 = Point3D.vectorCombination(V1, V2, V3, dim1, dim2, -dim3);
			Point3D p4 = Point3D.vectorCombination(V1, V2, V3, -dim1, dim2, dim3);
			Point3D p7 = Point3D.vectorCombination(V1, V2, V3, dim1, -dim2, dim3);

			p1.translate(center);
			p2.translate(center);
			p3.translate(center);
			p4.translate(center);
			p5.translate(center);
			p6.translate(center);
			p7.translate(center);
			p8.translate(center);

			Cube3D excitationVOI = new Cube3D(p1, p2, p3, p4, p5, p6, p7, p8);

			newgrid.setExcitationVoxel(excitationVOI);
		}

		return newgrid;
	}

	/**
	 * Constructs a new CSIData object from the DICOM header.
	 *
	 * @param header the DICOM header information
	 * @param file the file that the raw spectroscopic data are stored in
	 */
	public CSIData(DicomHeader header, String file) {
		this.file = file;
		this.saturationBands = new ArrayList<SaturationBand>();

		// The SOP Class UID in (0008,0016) picks the reader. The standard MR Spectroscopy Storage
		// class gives fileType 2. The other listed UID gives fileType 1, which reads
		// vendor-private protocol keys. Any other class, or a missing tag, leaves fileType 0, and
		// spectra, model and grid all stay null.
		DicomHeaderLine lineaux = header.get("(0008,0016)");
		if (lineaux != null) {
			if (lineaux.Value.contentEquals("1.3.12.2.1107.5.9.1")) {
				this.fileType = 1;
			} else if (lineaux.Value.contentEquals("1.2.840.10008.5.1.4.1.1.4.2")) {
				this.fileType = 2;
			}

			if (this.fileType != 0) {
				// This constructor creates its own GlobalModel, whereas the EPSI constructor
				// registers with the model it is given.
				this.model = new GlobalModel(); // before importCSIdata, which may report through model.printTxt
				// importCSIdata must run before either processRaw method, because it sets
				// rawDataByte, the voxel counts, spectralWidth and the strings they test.
				this.importCSIdata(header); // Variable fileype is used here!
				// EPSI detection is a case-insensitive substring match on seriesDescription. For
				// most manufacturers that field now holds the protocol name tag. A missing tag
				// reads as "0" and takes the non-EPSI path.
				if (!this.seriesDescription.toLowerCase().contains(epsi.toLowerCase())) {
					this.processRawSpectra(); // fills m_bothChannelsTD
				} else {
					this.processRawEPSIDicomFormattedSpectra();
				}

				if (this.nrSpectraPerVoxel > 1) {
					// With more than one spectrum per voxel, only the first block is kept. For
					// example, 2 spectra per voxel, 8x8x1 voxels and 1024 points give 131072
					// complex samples, and only the first 65536 reach Spectra.
					int l = this.m_absorptionChannelTDraw.length / this.nrSpectraPerVoxel;
					float[] abs2 = new float[l];
					float[] disp2 = new float[l];
					System.arraycopy(this.m_absorptionChannelTDraw, 0, abs2, 0, l);
					System.arraycopy(this.m_dispersionChannelTDraw, 0, disp2, 0, l);
					this.spectra = new Spectra(abs2, disp2, this.nrVoxelsDir1, this.nrVoxelsDir2, this.nrVoxelsDir3, this.spectralWidth, this.m_resonanceFrequency, this.ppmReference, this.FFTDone);
				} else {
					this.spectra = new Spectra(this.m_absorptionChannelTDraw, this.m_dispersionChannelTDraw, this.nrVoxelsDir1, this.nrVoxelsDir2, this.nrVoxelsDir3, this.spectralWidth, this.m_resonanceFrequency, this.ppmReference, this.FFTDone);
				}

				this.model.setCSIData(this);
				this.model.setSpectra(this.spectra);
				this.model.setCSIGrid(this.csigrid);
			}
		}
	}

	/**
	 * Returns the global model that is associated with this data.
	 *
	 * @return the global model that is associated with this data
	 */
	public GlobalModel getModel() {
		return model;
	}

	/**
	 * Returns the spectra object associated with this data.
	 *
	 * @return the spectra object associated with this data
	 */
	public Spectra getSpectra() {
		return spectra;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String fileReference) {
		this.file = fileReference;
	}

	/**
	 * Converts the raw big-endian bytes into float samples and splits them
	 * into the absorption and dispersion channels.
	 */
	public void processRawSpectra() {
		int i;
		byte[] dummy = new byte[4];

		// spectralWidth is doubled in place, so calling this method twice doubles it twice.
		if (protocolName.contains("csi_laser_spiral")) {
			spectralWidth *= 2;
			System.out.println("Protocol name contains string 'csi_laser_spiral' : bandwidth doubled!");
		}

		int NrBits = 8;
		// NrBits is really the number of bytes per complex sample: two 4-byte floats. For example,
		// 16x16x1 voxels with one spectrum each in 2097152 bytes gives 2097152/(8*256) = 1024
		// points. This value replaces the vector size read from the header.
		m_numberOfTimeSamplePoints = rawDataByte.length / (NrBits * nrVoxelsDir1 * nrVoxelsDir2 * nrVoxelsDir3 * nrSpectraPerVoxel);
		vectorlength = m_numberOfTimeSamplePoints;
		m_bothChannelsTD = new float[rawDataByte.length / (NrBits / 2)];
		m_absorptionChannelTDraw = new float[rawDataByte.length / (NrBits)];
		m_dispersionChannelTDraw = new float[rawDataByte.length / (NrBits)];
		float max = Float.MIN_VALUE;
		for (i = 0; i < rawDataByte.length / (NrBits / 2); i++) {
			// The four bytes of each float are reversed before conversion.
			dummy[0] = rawDataByte[4 * i + 3];
			dummy[1] = rawDataByte[4 * i + 2];
			dummy[2] = rawDataByte[4 * i + 1];
			dummy[3] = rawDataByte[4 * i + 0];
			m_bothChannelsTD[i] = Convert.byte2float(dummy, 0);
		}
		for (i = 0; i < m_bothChannelsTD.length / 2; i++) {
			m_absorptionChannelTDraw[i] = m_bothChannelsTD[2 * i];
			// fileType 1 flips the sign of the imaginary samples and fileType 2 keeps them. Any
			// other type leaves the dispersion channel at zero.
			if (fileType == 1) {
				m_dispersionChannelTDraw[i] = -m_bothChannelsTD[2 * i + 1];
			} else if (fileType == 2) {
				m_dispersionChannelTDraw[i] = m_bothChannelsTD[2 * i + 1];
			}
		}
	}

	/**
	 * Converts the raw bytes of DICOM formatted EPSI data into float samples
	 * and splits them into the absorption and dispersion channels.
	 */
	public void processRawEPSIDicomFormattedSpectra() {
		int i;
		byte[] dummy = new byte[4];
		int NrBytes = 8;

		// This forces a single slice and scales spectralWidth in place, so the method must run
		// only once per import.
		nrVoxelsDir3 = 1;
		spectralWidth /= 100.0f;

		this.m_numberOfTimeSamplePoints = this.rawDataByte.length / (NrBytes * this.nrVoxelsDir1 * this.nrVoxelsDir2 * this.nrVoxelsDir3 * this.nrSpectraPerVoxel);
		this.vectorlength = this.m_numberOfTimeSamplePoints;
		this.m_bothChannelsTD = new float[this.rawDataByte.length / (NrBytes / 2)];
		this.m_absorptionChannelTDraw = new float[this.rawDataByte.length / (NrBytes)];
		this.m_dispersionChannelTDraw = new float[this.rawDataByte.length / (NrBytes)];
		float max = Float.MIN_VALUE;
		for (i = 0; i < this.rawDataByte.length / (NrBytes / 2); i++) {
			dummy[0] = this.rawDataByte[4 * i + 3];
			dummy[1] = this.rawDataByte[4 * i + 2];
			dummy[2] = this.rawDataByte[4 * i + 1];
			dummy[3] = this.rawDataByte[4 * i + 0];
			this.m_bothChannelsTD[i] = Convert.byte2float(dummy, 0);
		}

		for (i = 0; i < this.m_bothChannelsTD.length / 2; i++) {
			this.m_absorptionChannelTDraw[i] = this.m_bothChannelsTD[2 * i];
			if (fileType == 1) {
				// On this path, the sign flip for fileType 1 depends on protocolName containing
				// "epsi", not on seriesDescription.
				if (!protocolName.toLowerCase().contains(epsi.toLowerCase())) {
					m_dispersionChannelTDraw[i] = m_bothChannelsTD[2 * i + 1];
				} else {
					m_dispersionChannelTDraw[i] = -m_bothChannelsTD[2 * i + 1];
				}
			} else if (fileType == 2) {
				m_dispersionChannelTDraw[i] = m_bothChannelsTD[2 * i + 1];
			}
		}
	}

	/**
	 * Performs zero filling. Extends the (frequency-domain?) vector
	 * to the specified length by adding zeroes.
	 *
	 * @param vectorsize the length to which the vector shall be increased
	 */
	public void zeroFilling (int vectorsize) {
		// Only sizes with a whole base-2 logarithm pass: 2048 (log 11) passes, while 1000 (about
		// 9.97) is rejected. Zero gives an infinite log and negative sizes give NaN, so both are
		// rejected; 1 passes. A rejected size only prints a message and leaves vectorlength
		// unchanged.
		if (Math.abs(Math.log(vectorsize) / Math.log(2)) % 1 != 0) {
			System.out.println("The vector size should be a power of 2");
		} else {
			vectorlength = vectorsize;
			spectra.zerofilling(vectorsize - m_numberOfTimeSamplePoints);
		}
	}
    /**
     * Returns the DICOM header tag "(0010,0010)" Patient name
     */
	public String getPatientName(){
    	return patientName;
    }
    /**
     * Returns the DICOM header tag "(0010,0020)" Patient ID
     */
	public String getPatientID(){
    	return patientID;
    }
    /**
     * Returns the DICOM header tag "(0010,0030)" Patient date of birth
     */
	public String getPatientDOB(){
    	return patientDOB;
    }
    /**
     * Returns the DICOM header tag "(0008,0020)" Study date
     */
	public String getStudyDate(){
    	return studyDate;
    }
    /**
     * Returns the series description
     */
	public String getSeriesDescription(){
    	return seriesDescription;
    }
    /**
     * Returns the DICOM header tag "(0020,0011)" Series number
     */
	public String getSeriesNumber(){
    	return seriesNumber;
    }
    /**
     * Returns the DICOM header tag "(0020,0013)" Instance number
     */
	public String getInstanceNumber(){
    	return instanceNumber;
    }
    /**
     * Returns the DICOM header tag "(0008,0018)" SOP Instance UID
     */
	public String getSOPInstanceUID(){
    	return SOPInstanceUID;
    }
    /**
     * Returns B0 (static magnetic field strength)
     */
	public double getB0(){
    	return B0;
    }
    /**
     * Returns the echo time
     */
	public double getTE(){
    	return TE;
    }
    /**
     * Returns the repetition time
     */
	public double getTR(){
    	return TR;
    }
    /**
     * Returns the spectral bandwidth (sample frequency)
     */
	public double getBandwidth(){
    	return spectralWidth;
    }
    /**
     * Returns the DICOM header tag "(0008,0070)" Manufacturer
     */
	public String getManufacturer(){
    	return manufacturer;
    }
    public void setManufacturer(String manufacturer){
    	this.manufacturer = manufacturer;
    }
    /**
     * Returns the DICOM header tag "(0008,1090)" Manufacturer's model name
     */
	public String getModelName(){
    	return modelName;
    }
    /**
     * Returns the resonant nucleus
     */
	public String getNucleus(){
    	return nucleus;
    }
    /**
     * Returns the DICOM header tag "(0008,0060)" Modality
     */
	public String getModality(){
    	return modality;
    }
    /**
     * Returns the DICOM header tag "(0020,0010)" Study ID
     */
	public String getStudyID(){
    	return studyID;
    }
    
    protected boolean isHeaderValue(DicomHeader header, String tag) {
		DicomHeaderLine headerLine = header.get(tag);
		return (headerLine != null);
    }
    
    protected String readHeaderValue(DicomHeader header, String tag) {
    	// A missing tag or a null value both read as "0", so numeric reads parse to 0 instead of
    	// failing, and string tests compare against "0". Double quotes are stripped. A present but
    	// non-numeric value still makes the Double.valueOf callers throw NumberFormatException.
    	String val = "";
    	DicomHeaderLine headerLine = header.get(tag);
    	if (headerLine != null) {
    		if (headerLine.Value != null) {
            	val = headerLine.Value.replace("\"", "");
    		} else
                val = "0";
    	} else
    		val = "0";
    	return val;
    }
    
    /**
     * Reads the DICOM header information.
     *
     * @param header the information in the DICOM header
     */
    public void importCSIdata(DicomHeader header) {
		// fileType must already be set, since it picks the vendor-private reader (1) or the
		// standard reader (2). The common tags below are read for every type.
		patientName = this.readHeaderValue(header, "(0010,0010)");
		patientID = this.readHeaderValue(header, "(0010,0020)");
		patientDOB = this.readHeaderValue(header, "(0010,0030)");
		studyDate = this.readHeaderValue(header, "(0008,0020)");
		seriesDescription = this.readHeaderValue(header, "(0008,103E)");
		seriesNumber = this.readHeaderValue(header, "(0020,0011)");
		instanceNumber = this.readHeaderValue(header, "(0020,0013)");
		protocolName = this.readHeaderValue(header, "(0018,1030)");
		SOPInstanceUID = this.readHeaderValue(header, "(0008,0018)");
		manufacturer = this.readHeaderValue(header, "(0008,0070)");
		modelName = this.readHeaderValue(header, "(0008,1090)");
		modality = this.readHeaderValue(header, "(0008,0060)");
		studyID = this.readHeaderValue(header, "(0020,0010)");		
		instanceNumber = this.readHeaderValue(header, "(0020,0013)");	
		studyDescription = this.readHeaderValue(header, "(0008,1030)");

		// For any manufacturer string that does not contain the name tested here,
		// seriesDescription is replaced by tag (0018,1030). That tag later drives EPSI detection.
		if (!manufacturer.contains("Philips")) {
			accessionNumber = this.readHeaderValue(header, "(0008,0050)");
			
			// series description seems slightly different for Philips
			seriesDescription = this.readHeaderValue(header, "(0018,1030)");
		}
		
		patientSex = this.readHeaderValue(header, "(0010,0040)");
		studyTime = this.readHeaderValue(header, "(0008,0030)");
		seriesTime = this.readHeaderValue(header, "(0008,0031)");
		scannerName = this.readHeaderValue(header, "(0008,1090)");
    	
		if (fileType == 1) {
			// A missing or zero nominal field reads as 0, which triggers the fallback to the
			// second key.
			B0 = Double.valueOf(this.readHeaderValue(header, "sProtConsistencyInfo.flNominalB0"));

			if (B0 == 0) {
				B0 = Double.valueOf(this.readHeaderValue(header, "sTXSPEC.flKDynMagnitudeMax"));
			}

			// alTE[0] and alTR[0] are divided by 1000, so 30000 becomes 30.
			TE = Double.valueOf(this.readHeaderValue(header, "alTE[0]")) / 1000;

			TR = Double.valueOf(this.readHeaderValue(header, "alTR[0]")) / 1000;
			
			m_ref_imageUID1 = this.readHeaderValue(header, "tReferenceImage0");
			m_ref_imageUID2 = this.readHeaderValue(header, "tReferenceImage1");
			m_ref_imageUID3 = this.readHeaderValue(header, "tReferenceImage2");

			this.lScanRegionPosTra = Double.parseDouble("" + this.readHeaderValue(header, "lScanRegionPosTra"));

			DicomHeaderLine headerLine = header.get("(7FE1,1010)");
			// Tag (7FE1,1010) must be present: header.get returns null otherwise, and this line
			// throws NullPointerException.
			rawDataByte = headerLine.ValueByte;
			
			m_resonanceFrequency = Double.valueOf(this.readHeaderValue(header, "sTXSPEC.asNucleusInfo[0].lFrequency"));

			// The nucleus blocks run in order, and each match overwrites the previous one, so the
			// last matching nucleus wins. matches() requires the whole value to equal the pattern,
			// so surrounding spaces defeat it. If none match, ppmReference keeps its earlier value
			// and nucleus stays null.
			if (
					this.readHeaderValue(header, "sCoilSelectMeas.aTxCoilSelectData[0].tNucleus").matches("1H") ||
					this.readHeaderValue(header, "sCoilSelectMeas.aRxCoilSelectData[0].tNucleus").matches("1H") ||
					this.readHeaderValue(header, "sRXSPEC.asNucleusInfo[0].tNucleus").matches("1H") ||
					this.readHeaderValue(header, "asCoilSelectMeas[0].tNucleus").matches("1H") ||
					this.readHeaderValue(header, "sTXSPEC.asNucleusInfo[0].tNucleus").matches("1H")
				) {
				ppmReference = 4.7;
				nucleus = "1H";
			}
			if (
					this.readHeaderValue(header, "sCoilSelectMeas.aTxCoilSelectData[0].tNucleus").matches("2H") ||
					this.readHeaderValue(header, "sCoilSelectMeas.aRxCoilSelectData[0].tNucleus").matches("2H") ||
					this.readHeaderValue(header, "sRXSPEC.asNucleusInfo[0].tNucleus").matches("2H") ||
					this.readHeaderValue(header, "asCoilSelectMeas[0].tNucleus").matches("2H") ||
					this.readHeaderValue(header, "sTXSPEC.asNucleusInfo[0].tNucleus").matches("2H")
				) {
				ppmReference = 4.7;
				nucleus = "2H";
			}
			if (
					this.readHeaderValue(header, "sCoilSelectMeas.aTxCoilSelectData[0].tNucleus").matches("31P") ||
					this.readHeaderValue(header, "sCoilSelectMeas.aRxCoilSelectData[0].tNucleus").matches("31P") ||
					this.readHeaderValue(header, "sRXSPEC.asNucleusInfo[0].tNucleus").matches("31P") ||
					this.readHeaderValue(header, "asCoilSelectMeas[0].tNucleus").matches("31P") ||
					this.readHeaderValue(header, "sTXSPEC.asNucleusInfo[0].tNucleus").matches("31P")
				) {
				ppmReference = 0.0;
				nucleus = "31P";
			}
			if (
					this.readHeaderValue(header, "sCoilSelectMeas.aTxCoilSelectData[0].tNucleus").matches("13C") ||
					this.readHeaderValue(header, "sCoilSelectMeas.aRxCoilSelectData[0].tNucleus").matches("13C") ||
					this.readHeaderValue(header, "sRXSPEC.asNucleusInfo[0].tNucleus").matches("13C") ||
					this.readHeaderValue(header, "asCoilSelectMeas[0].tNucleus").matches("13C") ||
					this.readHeaderValue(header, "sTXSPEC.asNucleusInfo[0].tNucleus").matches("13C")
				) {
				ppmReference = 0.0;
				nucleus = "13C";
			}
			if (
					this.readHeaderValue(header, "sCoilSelectMeas.aTxCoilSelectData[0].tNucleus").matches("23Na") ||
					this.readHeaderValue(header, "sCoilSelectMeas.aRxCoilSelectData[0].tNucleus").matches("23Na") ||
					this.readHeaderValue(header, "sRXSPEC.asNucleusInfo[0].tNucleus").matches("23Na") ||
					this.readHeaderValue(header, "asCoilSelectMeas[0].tNucleus").matches("23Na") ||
					this.readHeaderValue(header, "sTXSPEC.asNucleusInfo[0].tNucleus").matches("23Na")
				) {
				ppmReference = 0.0;
				nucleus = "23Na";
			}
			if (
					this.readHeaderValue(header, "sCoilSelectMeas.aTxCoilSelectData[0].tNucleus").matches("19F") ||
					this.readHeaderValue(header, "sCoilSelectMeas.aRxCoilSelectData[0].tNucleus").matches("19F") ||
					this.readHeaderValue(header, "sRXSPEC.asNucleusInfo[0].tNucleus").matches("19F") ||
					this.readHeaderValue(header, "asCoilSelectMeas[0].tNucleus").matches("19F") ||
					this.readHeaderValue(header, "sTXSPEC.asNucleusInfo[0].tNucleus").matches("19F")
				) {
				ppmReference = 0.0;
				nucleus = "19F";
			}

			// Place the HLSVD reference frequency in the TDFDFitting.properties settings file
			NumberFormat nf = new DecimalFormat("###.##");	// round off ref freq to 2 d.p.
			TDFDFittingDefaults defaults = TDFDFittingDefaults.getInstance();
			defaults.load();
			defaults.setProperty("HLSVD assume reference frequency", ""+ppmReference);
			defaults.setProperty("HLSVD minimum filter frequency", ""+nf.format(ppmReference - 0.3f));
			defaults.setProperty("HLSVD maximum filter frequency", ""+nf.format(ppmReference + 0.3f));
			defaults.save();

			// processRawSpectra later replaces this with a count derived from the raw byte length.
			m_numberOfTimeSamplePoints = Integer.valueOf(this.readHeaderValue(header, "sSpecPara.lVectorSize"));
			nrVoxelsDir1 = Integer.valueOf(this.readHeaderValue(header, "sSpecPara.lFinalMatrixSizeRead"));
			nrVoxelsDir2 = Integer.valueOf(this.readHeaderValue(header, "sSpecPara.lFinalMatrixSizePhase"));
			nrVoxelsDir3 = Integer.valueOf(this.readHeaderValue(header, "sSpecPara.lFinalMatrixSizeSlice"));
			
			nrSpectraPerVoxel = 1;
			// set Z resolution to one for EPSI
			if(seriesDescription.toLowerCase().contains(epsi.toLowerCase())){
				nrVoxelsDir3 = 1;
			}

			double voiSagPosition = Double.valueOf(this.readHeaderValue(header, "sSpecPara.sVoI.sPosition.dSag"));
			double voiCorPosition = Double.valueOf(this.readHeaderValue(header, "sSpecPara.sVoI.sPosition.dCor"));
			double voiTraPosition = Double.valueOf(this.readHeaderValue(header, "sSpecPara.sVoI.sPosition.dTra"));

			// Only the transverse VOI coordinate is offset by lScanRegionPosTra; the FOV position
			// below is not.
			voiPosition = new Point3D(voiSagPosition, voiCorPosition, voiTraPosition + this.lScanRegionPosTra);

			double fovSagPosition = Double.valueOf(this.readHeaderValue(header, "sSliceArray.asSlice[0].sPosition.dSag"));
			double fovCorPosition = Double.valueOf(this.readHeaderValue(header, "sSliceArray.asSlice[0].sPosition.dCor"));
			double fovTraPosition = Double.valueOf(this.readHeaderValue(header, "sSliceArray.asSlice[0].sPosition.dTra"));

			fovPosition = new Point3D(fovSagPosition, fovCorPosition, fovTraPosition);

			// Voi & grid orientation
			voiInPlaneRotation = Double.valueOf(this.readHeaderValue(header, "sSpecPara.sVoI.dInPlaneRot"));
			fovInPlaneRotation = Double.valueOf(this.readHeaderValue(header, "sSliceArray.asSlice[0].dInPlaneRot"));

			// VOI geometry
			double norm2VoiPlaneX = Double.valueOf(this.readHeaderValue(header, "sSpecPara.sVoI.sNormal.dSag"));
			double norm2VoiPlaneY = Double.valueOf(this.readHeaderValue(header, "sSpecPara.sVoI.sNormal.dCor"));
			double norm2VoiPlaneZ = Double.valueOf(this.readHeaderValue(header, "sSpecPara.sVoI.sNormal.dTra"));

			voiSize = new Point3D();
			// When the transverse component of the normal is largest, readout maps to direction 1
			// and phase to direction 2; otherwise the two are swapped.
			if (norm2VoiPlaneZ >= norm2VoiPlaneY && norm2VoiPlaneZ >= norm2VoiPlaneX) { //Z-plane: X Y
				voiSize.m_x1 = Double.valueOf(this.readHeaderValue(header, "sSpecPara.sVoI.dReadoutFOV"));
				voiSize.m_x2 = Double.valueOf(this.readHeaderValue(header, "sSpecPara.sVoI.dPhaseFOV"));
			} else { //Y-plane: X Z and Sagittal-plane: Y Z
				voiSize.m_x2 = Double.valueOf(this.readHeaderValue(header, "sSpecPara.sVoI.dReadoutFOV"));
				voiSize.m_x1 = Double.valueOf(this.readHeaderValue(header, "sSpecPara.sVoI.dPhaseFOV"));
			}
			voiSize.m_x3 = Double.valueOf(this.readHeaderValue(header, "sSpecPara.sVoI.dThickness"));

			voiV3 = new Point3D(norm2VoiPlaneX, norm2VoiPlaneY, norm2VoiPlaneZ);
			if (norm2VoiPlaneZ > norm2VoiPlaneY && norm2VoiPlaneZ > norm2VoiPlaneX) { // Z-plane
				// Each first axis is built perpendicular to the normal, since
				// (n3,0,-n1)·(n1,n2,n3) = 0. A normal of (0,0,1) gives (1,0,0). Below, a normal of
				// (0,1,0) gives (1,0,0) and a normal of (1,0,0) gives (0,1,0).
				voiV1 = Point3D.normalize(new Point3D(voiV3.m_x3, 0, -voiV3.m_x1));	//x to z
			} else if (norm2VoiPlaneY > norm2VoiPlaneX && norm2VoiPlaneY > norm2VoiPlaneZ) { // Y-plane
				voiV1 = Point3D.normalize(new Point3D(voiV3.m_x2, -voiV3.m_x1, 0));	//x to y
			} else { // Sagittal-plane
				voiV1 = Point3D.normalize(new Point3D(-voiV3.m_x2, voiV3.m_x1, 0));	//y to x
			}

			if (voiInPlaneRotation != 0) { // Rotate around normal
				// The axis is rotated about the normal by the negated in-plane angle; an angle of
				// exactly 0 skips the rotation.
				voiV1 = Point3D.rotate3D(voiV1, voiV3, -voiInPlaneRotation);
			}

			// For a normal of (0,0,1) and V1=(1,0,0), V3×V1 gives (0,1,0). For a sagittal normal
			// of (1,0,0) and V1=(0,1,0), V1×V3 gives (0,0,-1).
			if (norm2VoiPlaneX > norm2VoiPlaneY && norm2VoiPlaneX > norm2VoiPlaneZ) { // Sagittal plane
				voiV2 = Point3D.crossProduct(voiV1, voiV3);
			} else {
				voiV2 = Point3D.crossProduct(voiV3, voiV1);
			}
			voiV2.normalize();

			double norm2FovPlaneX = Double.valueOf(this.readHeaderValue(header, "sSliceArray.asSlice[0].sNormal.dSag"));
			double norm2FovPlaneY = Double.valueOf(this.readHeaderValue(header, "sSliceArray.asSlice[0].sNormal.dCor"));
			double norm2FovPlaneZ = Double.valueOf(this.readHeaderValue(header, "sSliceArray.asSlice[0].sNormal.dTra"));

			fovSize = new Point3D();
			if (norm2FovPlaneZ >= norm2FovPlaneY && norm2FovPlaneZ >= norm2FovPlaneX) { //Z-plane: X Y
				fovSize.m_x1 = Double.valueOf(this.readHeaderValue(header, "sSliceArray.asSlice[0].dReadoutFOV"));
				fovSize.m_x2 = Double.valueOf(this.readHeaderValue(header, "sSliceArray.asSlice[0].dPhaseFOV"));
			} else { //Y-plane: X Z and Sagittal-plane: Y Z
				fovSize.m_x2 = Double.valueOf(this.readHeaderValue(header, "sSliceArray.asSlice[0].dReadoutFOV"));
				fovSize.m_x1 = Double.valueOf(this.readHeaderValue(header, "sSliceArray.asSlice[0].dPhaseFOV"));
			}
			fovSize.m_x3 = Double.valueOf(this.readHeaderValue(header, "sSliceArray.asSlice[0].dThickness"));

			fovV3 = new Point3D(norm2FovPlaneX, norm2FovPlaneY, norm2FovPlaneZ);
			if (norm2FovPlaneZ > norm2FovPlaneY && norm2FovPlaneZ > norm2FovPlaneX) { // Z-plane
				fovV1 = Point3D.normalize(new Point3D(fovV3.m_x3, 0, -fovV3.m_x1));	// X to Z
			} else if (norm2FovPlaneY > norm2FovPlaneX && norm2FovPlaneY > norm2FovPlaneZ) { // Y-plane
				fovV1 = Point3D.normalize(new Point3D(fovV3.m_x2, -fovV3.m_x1, 0));	//X to Y
			} else { // Sagittal-plane
				fovV1 = Point3D.normalize(new Point3D(-fovV3.m_x2, fovV3.m_x1, 0));	//Y to X
			}

			if (fovInPlaneRotation != 0) { // Rotate around normal
				fovV1 = Point3D.rotate3D(fovV1, fovV3, -fovInPlaneRotation);
			}

			if (norm2FovPlaneX > norm2FovPlaneY && norm2FovPlaneX > norm2FovPlaneZ) { // Sagittal plane
				fovV2 = Point3D.crossProduct(fovV1, fovV3);
			} else {
				fovV2 = Point3D.crossProduct(fovV3, fovV1);
			}
			fovV2.normalize();

			double dwellTime = Double.valueOf(this.readHeaderValue(header, "sRXSPEC.alDwellTime[0]"));
			String removeOversampling = this.readHeaderValue(header, "sSpecPara.ucRemoveOversampling");
			if (removeOversampling.matches("0x1")) {
				// For example, a dwell of 250000 gives 1E9/250000 = 4000, halved to 2000 when
				// ucRemoveOversampling is exactly "0x1".
				spectralWidth = 1E9 / (dwellTime * 2);
			} else {
				spectralWidth = 1E9 / (dwellTime);
			}

			String tagaux;
			// Up to 15 saturation elements are probed. A missing or zero thickness reads as 0, and
			// that element is skipped.
			for (int i = 0; i < 15; i++) {
				tagaux = "sRSatArray.asElm[" + i + "].dThickness";
				double taux = Double.valueOf(this.readHeaderValue(header, tagaux));
				if (taux != 0) {
					tagaux = "sRSatArray.asElm[" + i + "].sNormal.dSag";
					double o1aux = Double.valueOf(this.readHeaderValue(header, tagaux));
					tagaux = "sRSatArray.asElm[" + i + "].sNormal.dCor";
					double o2aux = Double.valueOf(this.readHeaderValue(header, tagaux));
					tagaux = "sRSatArray.asElm[" + i + "].sNormal.dTra";
					double o3aux = Double.valueOf(this.readHeaderValue(header, tagaux));
					tagaux = "sRSatArray.asElm[" + i + "].sPosition.dSag";
					double p1aux = Double.valueOf(this.readHeaderValue(header, tagaux));
					tagaux = "sRSatArray.asElm[" + i + "].sPosition.dCor";
					double p2aux = Double.valueOf(this.readHeaderValue(header, tagaux));
					tagaux = "sRSatArray.asElm[" + i + "].sPosition.dTra";
					double p3aux = Double.valueOf(this.readHeaderValue(header, tagaux));
					saturationBands.add(new SaturationBand(taux, p1aux, p2aux, p3aux, o1aux, o2aux, o3aux));
				}
			}
			
		} else if (fileType == 2) {
			if (!this.readHeaderValue(header, "(0028,9108)").matches("COMPLEX")) {
				this.model.printTxt("Data representation not COMPLEX! (DICOM Tag (0028,9108))");
			} else {
				String fft = this.readHeaderValue(header, "(2005,1340)"); //private
				// Only the exact value POST_FT sets FFTDone, which is passed to every Spectra
				// built from this object.
				if (fft.equals("POST_FT")) {
					FFTDone = true;
				}

				spectralWidth = Double.valueOf(this.readHeaderValue(header, "(0018,9052)"));

				B0 = Double.valueOf(this.readHeaderValue(header, "(0018,0087)"));

				if (B0 == 0) {
					B0 = Double.valueOf(this.readHeaderValue(header, "(2001,1085)"));
				}

				TE = Double.valueOf(this.readHeaderValue(header, "(0018,9114)->(0018,9082)"));

				TR = Double.valueOf(this.readHeaderValue(header, "(0018,9112)->(0018,0080)"));
				
				m_ref_imageUID1 = this.readHeaderValue(header, "(0008,1140)[0]->(0008,1155)");
				m_ref_imageUID2 = this.readHeaderValue(header, "(0008,1140)[1]->(0008,1155)");
				m_ref_imageUID3 = this.readHeaderValue(header, "(0008,1140)[2]->(0008,1155)");
			
				DicomHeaderLine headerLine = header.get("(5600,0020)");
				rawDataByte = headerLine.ValueByte;

				m_numberOfTimeSamplePoints = Integer.valueOf(this.readHeaderValue(header, "(0028,9002)"));

				// The tag holds MHz, so multiplying by 1E6 gives Hz; 127.74 becomes 127740000.
				m_resonanceFrequency = Double.valueOf(this.readHeaderValue(header, "(0018,9098)")) * 1E6;

				ppmReference = Double.valueOf(this.readHeaderValue(header, "(0018,9053)"));

				nucleus = this.readHeaderValue(header, "(0018,9100)");

				// Rows (0028,0010) go to direction 2 and Columns (0028,0011) go to direction 1.
				nrVoxelsDir2 = Integer.valueOf(this.readHeaderValue(header, "(0028,0010)"));

				nrVoxelsDir1 = Integer.valueOf(this.readHeaderValue(header, "(0028,0011)"));

				nrVoxelsDir3 = Integer.valueOf(this.readHeaderValue(header, "(0028,0008)"));

				// The (0028,0008) number of frames is the total number of spectra, i.e. number of voxels x number of slices
				int NrSlices = Integer.valueOf(this.readHeaderValue(header, "(2001,1018)"));// number of slices if any

				if (NrSlices > 0) {
					// This is integer division: 4 frames over 2 slices gives 2 spectra per voxel,
					// and 5 frames over 2 slices also gives 2. A missing slice tag reads as 0 and
					// keeps the frame count as the third dimension.
					this.nrSpectraPerVoxel = nrVoxelsDir3 / NrSlices;
					nrVoxelsDir3 = NrSlices;
				} else {
					this.nrSpectraPerVoxel = 1;
				}
				
				voiSize = new Point3D();
				voiSize.m_x1 = Double.valueOf(this.readHeaderValue(header, "(0018,9126)[0]->(0018,9104)"));

				voiSize.m_x2 = Double.valueOf(this.readHeaderValue(header, "(0018,9126)[1]->(0018,9104)"));

				voiSize.m_x3 = Double.valueOf(this.readHeaderValue(header, "(0018,9126)[2]->(0018,9104)"));

				String positionTxt[] = this.readHeaderValue(header, "(0018,9126)[0]->(0018,9106)").split("\\\\");
				if (positionTxt.length == 3) {
					voiPosition = new Point3D(
							 Double.valueOf(positionTxt[0]),
							 Double.valueOf(positionTxt[1]),
							 Double.valueOf(positionTxt[2]));
				} else {
					System.out.println("Voxel postion could not be read!");
					positionTxt = new String[3];
					positionTxt[0] = "0.0";
					positionTxt[1] = "0.0";
					positionTxt[2] = "0.0";
				}

				// VOI orientation
				String v1Txt[] = this.readHeaderValue(header, "(0018,9126)[0]->(0018,9105)").split("\\\\");
				String v2Txt[] = this.readHeaderValue(header, "(0018,9126)[1]->(0018,9105)").split("\\\\");
				String v3Txt[] = this.readHeaderValue(header, "(0018,9126)[2]->(0018,9105)").split("\\\\");

				// VOI->matrix
				if (v1Txt.length == 3) {
					voiV1 = new Point3D(Double.valueOf(v1Txt[0]), Double.valueOf(v1Txt[1]), Double.valueOf(v1Txt[2]));
				} else {
					voiV1 = new Point3D(0, 0, 0);
				}
				if (v2Txt.length == 3) {
					voiV2 = new Point3D(Double.valueOf(v2Txt[0]), Double.valueOf(v2Txt[1]), Double.valueOf(v2Txt[2]));
				} else {
					voiV2 = new Point3D(0, 0, 0);
				}
				if (v3Txt.length == 3) {
					voiV3 = new Point3D(Double.valueOf(v3Txt[0]), Double.valueOf(v3Txt[1]), Double.valueOf(v3Txt[2]));
				} else {
					voiV3 = new Point3D(0, 0, 0);
				}
				
				// Create & set FOV geometry
				String pixelSpacingTxt[] = this.readHeaderValue(header, "(0028,9110)->(0028,0030)").split("\\\\"); // Pixel spacing

				double sliceThickness = Double.valueOf(this.readHeaderValue(header, "(0028,9110)->(0018,0050)")); // Slice thickness

				Point3D voxelSpacing = new Point3D(
						Double.valueOf(pixelSpacingTxt[0]), Double.valueOf(pixelSpacingTxt[1]), sliceThickness);

				fovSize = new Point3D ();
				fovSize.m_x1 = voxelSpacing.m_x1 * nrVoxelsDir1;
				fovSize.m_x2 = voxelSpacing.m_x2 * nrVoxelsDir2;
				fovSize.m_x3 = sliceThickness * nrVoxelsDir3;
				// Orientation cosines from the DICOM (0020,0037)
				String orientationFOV[] = this.readHeaderValue(header, "(0020,9116)->(0020,0037)").split("\\\\");
				
				fovV1 = new Point3D(Double.valueOf(orientationFOV[0]), Double.valueOf(orientationFOV[1]), Double.valueOf(orientationFOV[2]));
				fovV2 = new Point3D(Double.valueOf(orientationFOV[3]), Double.valueOf(orientationFOV[4]), Double.valueOf(orientationFOV[5]));
				fovV3 = Point3D.crossProduct(fovV1, fovV2);

				String[] firstPixelPos = this.readHeaderValue(header, "(0020,9113)->(0020,0032)").split("\\\\");
				Point3D dicomFirstPixelPos = new Point3D(
						Double.valueOf(firstPixelPos[0]),
						Double.valueOf(firstPixelPos[1]),
						Double.valueOf(firstPixelPos[2]));	
				
				// Shift the first pixel position to the centre of the grid
				fovPosition =  dicomFirstPixelPos;
				// The DICOM position is the centre of the first voxel, so moving (n-1)/2 spacings
				// along each axis reaches the grid centre; 16 voxels of 10 mm give a 75 mm shift.
				// fovPosition and dicomFirstPixelPos are the same object, translated in place.
				fovPosition.translate(Point3D.vectorCombination(fovV1, fovV2, fovV3,
						(voxelSpacing.m_x1 * (nrVoxelsDir1 - 1))/2.0d,
						(voxelSpacing.m_x2 * (nrVoxelsDir2 - 1))/2.0d,
						(voxelSpacing.m_x3 * (nrVoxelsDir3 - 1))/2.0d));
				
				// An all-zero VOI size falls back to the FOV size, so the excitation box then
				// covers the whole grid.
				if (voiSize.m_x1 == 0 && voiSize.m_x2 == 0 && voiSize.m_x3 == 0) {
					voiSize.m_x1 = fovSize.m_x1;
					voiSize.m_x2 = fovSize.m_x2;
					voiSize.m_x3 = fovSize.m_x3;
				}

				// This is the same 15-element probe on (0018,9107). A slab with non-zero thickness
				// needs three position values and three orientation values, or the index lookups
				// throw.
				for (int i = 0; i< 15; i++) {
					String tagaux = "(0018,9107)[" + i + "]->(0018,9104)";
					double slabThick = Double.valueOf(this.readHeaderValue(header, tagaux));
					if (slabThick > 0) {
						tagaux = "(0018,9107)[" + i + "]->(0018,9105)";
						String slabOrient[]  = this.readHeaderValue(header, tagaux).split("\\\\");
						tagaux = "(0018,9107)[" + i + "]->(0018,9106)";
						String slabPosit[] = this.readHeaderValue(header, tagaux).split("\\\\");
						
						saturationBands.add(new SaturationBand(slabThick, // thickness
								Double.valueOf(slabPosit[0]), Double.valueOf(slabPosit[1]), Double.valueOf(slabPosit[2]), 
								Double.valueOf(slabOrient[0]), Double.valueOf(slabOrient[1]), Double.valueOf(slabOrient[2])));
					}
				}
			}
		}

		// Avoid zero or negative values
		if (nrVoxelsDir1 <= 0) {
			// A missing count reads as 0. Forcing it to 1 keeps the divisions and array sizes in
			// the processRaw methods away from zero.
			nrVoxelsDir1 = 1;
		}

		if (nrVoxelsDir2 <= 0) {
			nrVoxelsDir2 = 1;
		}

		if (nrVoxelsDir3 <= 0) {
			nrVoxelsDir3 = 1;
		}

		if (nrSpectraPerVoxel <= 0) {
			nrSpectraPerVoxel = 1;
		}

		// Every spectrum holds at least one complex sample of 8 bytes in the raw data
		if (rawDataByte != null) {
			// The product is taken as a long so that large grids cannot overflow int before the
			// comparison. For example, 32x32x8 voxels with one spectrum each need at least 65536
			// bytes.
			long totalSpectra = (long) nrVoxelsDir1 * nrVoxelsDir2 * nrVoxelsDir3 * nrSpectraPerVoxel;
			if (totalSpectra > rawDataByte.length / 8) {
				throw new IllegalArgumentException("Voxel dimensions do not match the size of the spectroscopic data");
			}
		}

		// Create grid
		csigrid = new CSIGrid(fovPosition, fovV1, fovV2, fovV3, nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3, fovSize.m_x1, fovSize.m_x2, fovSize.m_x3);

		double dim1 = voiSize.m_x1 / 2;
		double dim2 = voiSize.m_x2 / 2;
		double dim3 = voiSize.m_x3 / 2;

		// This uses the same corner order as createGridLikeImage, built on the VOI axes and
		// centred on voiPosition.
		Point3D p5 = Point3D.vectorCombination(voiV1, voiV2, voiV3, -dim1, -dim2, -dim3);
		Point3D p3 = Point3D.vectorCombination(voiV1, voiV2, voiV3, dim1, dim2, dim3);
		Point3D p6 = Point3D.vectorCombination(voiV1, voiV2, voiV3, dim1, -dim2, -dim3);
		Point3D p1 = Point3D.vectorCombination(voiV1, voiV2, voiV3, -dim1, dim2, -dim3);
		Point3D p8 = Point3D.vectorCombination(voiV1, voiV2, voiV3, -dim1, -dim2, dim3);
		Point3D p2 = Point3D.vectorCombination(voiV1, voiV2, voiV3, dim1, dim2, -dim3);
		Point3D p4 = Point3D.vectorCombination(voiV1, voiV2, voiV3, -dim1, dim2, dim3);
		Point3D p7 = Point3D.vectorCombination(voiV1, voiV2, voiV3, dim1, -dim2, dim3);

		p1.translate(voiPosition);
		p2.translate(voiPosition);
		p3.translate(voiPosition);
		p4.translate(voiPosition);
		p5.translate(voiPosition);
		p6.translate(voiPosition);
		p7.translate(voiPosition);
		p8.translate(voiPosition);

		voi = new Cube3D(p1, p2, p3, p4, p5, p6, p7, p8);

		csigrid.setExcitationVoxel(voi);

		// Each band is added to the grid through its eight corners from SaturationBand.
		for (int i = 0; i < saturationBands.size(); i++) {
			csigrid.addSaturationBand(
					saturationBands.get(i).p1, saturationBands.get(i).p2, saturationBands.get(i).p3, saturationBands.get(i).p4,
					saturationBands.get(i).p5, saturationBands.get(i).p6, saturationBands.get(i).p7, saturationBands.get(i).p8);
		}
	}

	/**
	 * Returns the complex response.
	 *
	 * @return the complex response
	 */
	public float[] getComplexResponse() {
		// This returns the internal interleaved buffer, with real and imaginary values
		// alternating. Writes to the returned array change this object.
		return m_bothChannelsTD;
	}

	/**
	 * Returns the time-domain samples of the absorption (real) channel.
	 *
	 * @return the time-domain samples of the absorption channel
	 */
	public float[] getAbsorptionChannelTDraw() {
		return m_absorptionChannelTDraw;
	}

	/**
	 * Returns the time-domain samples of the dispersion (imaginary) channel.
	 *
	 * @return the time-domain samples of the dispersion channel
	 */
	public float[] getDispersionChannelTDraw() {
		return m_dispersionChannelTDraw;
	}

	/**
	 * Adds the specified response to the complex response.
	 *
	 * @param responseToAdd the response to be added
	 */
	void addResponse(float[] responseToAdd) {

		// m_bothChannelsTD is filled only by the two processRaw methods, so objects built by the
		// EPSI constructor throw here. responseToAdd must be at least as long as m_bothChannelsTD.
		for (int i = 0; i < m_bothChannelsTD.length; i++) {
			m_bothChannelsTD[i] = m_bothChannelsTD[i] + responseToAdd[i];
		}
		for (int i = 0; i < m_bothChannelsTD.length / 2; i++) {
			m_absorptionChannelTDraw[i] = m_bothChannelsTD[2 * i];
		}
		for (int i = 0; i < m_bothChannelsTD.length / 2; i++) {
			m_dispersionChannelTDraw[i] = m_bothChannelsTD[2 * i + 1];
		}

		// Every edit builds a new Spectra and a new GlobalModel. A model handed out earlier
		// through getModel keeps the old Spectra.
		spectra = new Spectra(
				m_absorptionChannelTDraw,
				m_dispersionChannelTDraw,
				nrVoxelsDir1, nrVoxelsDir2, nrVoxelsDir3,
				spectralWidth,
				m_resonanceFrequency,
				ppmReference,
				FFTDone);

		model = new GlobalModel();
		model.setSpectra(spectra);
		model.setCSIData(this);
		model.setCSIGrid(csigrid);
	}

	/**
	 * Subtracts another response from this response.
	 * 
	 * @param responseToSubtract the response to be subtracted
	 */
	void subtractResponse(float[] responseToSubtract) {
		for (int i = 0; i < m_bothChannelsTD.length / 2; i++) {
			m_bothChannelsTD[2 * i] = m_bothChannelsTD[2 * i] - responseToSubtract[2 * i];
			m_bothChannelsTD[2 * i + 1] = m_bothChannelsTD[2 * i + 1] - responseToSubtract[2 * i + 1];
		}
		for (int i = 0; i < m_bothChannelsTD.length / 2; i++) {
			m_absorptionChannelTDraw[i] = m_bothChannelsTD[2 * i];
		}
		for (int i = 0; i < m_bothChannelsTD.length / 2; i++) {
			m_dispersionChannelTDraw[i] = m_bothChannelsTD[2 * i + 1];
		}

		spectra = new Spectra(
				m_absorptionChannelTDraw,
				m_dispersionChannelTDraw,
				nrVoxelsDir1,
				nrVoxelsDir2,
				nrVoxelsDir3,
				spectralWidth,
				m_resonanceFrequency,
				ppmReference,
				FFTDone);

		model = new GlobalModel();
		model.setSpectra(spectra);
		model.setCSIData(this);
		model.setCSIGrid(csigrid);
	}

	/**
	 * Inverts the signal in the absorption channel.
	 */
	void invertResponse() {
		for (int i = 0; i < m_bothChannelsTD.length / 2 - 1; i++) {
			// Only the real samples are negated; conjugate below flips the imaginary ones.
			m_bothChannelsTD[2 * i] = -m_bothChannelsTD[2 * i];
		}
		for (int i = 0; i < m_bothChannelsTD.length / 2 - 1; i++) {
			this.m_absorptionChannelTDraw[i] = m_bothChannelsTD[2 * i];
		}
		for (int i = 0; i < m_bothChannelsTD.length / 2 - 1; i++) {
			this.m_dispersionChannelTDraw[i] = m_bothChannelsTD[2 * i + 1];
		}

		this.spectra = new Spectra(
				this.m_absorptionChannelTDraw,
				this.m_dispersionChannelTDraw,
				this.nrVoxelsDir1,
				this.nrVoxelsDir2,
				this.nrVoxelsDir3,
				this.spectralWidth,
				this.m_resonanceFrequency,
				this.ppmReference,
				this.FFTDone);
		this.model = new GlobalModel();
		this.model.setSpectra(this.spectra);
		this.model.setCSIData(this);
		this.model.setCSIGrid(this.csigrid);
	}

	/**
	 * Inverts the signal in the dispersion channel.
	 */
	public void conjugate() {
		for (int i = 0; i < m_bothChannelsTD.length / 2 - 1; i++) {
			this.m_bothChannelsTD[2 * i + 1] = -this.m_bothChannelsTD[2 * i + 1];
		}

		for (int i = 0; i < this.m_bothChannelsTD.length / 2 - 1; i++) {
			this.m_absorptionChannelTDraw[i] = this.m_bothChannelsTD[2 * i];
		}
		for (int i = 0; i < this.m_bothChannelsTD.length / 2 - 1; i++) {
			this.m_dispersionChannelTDraw[i] = this.m_bothChannelsTD[2 * i + 1];
		}

		this.spectra = new Spectra(
				this.m_absorptionChannelTDraw,
				this.m_dispersionChannelTDraw,
				this.nrVoxelsDir1,
				this.nrVoxelsDir2,
				this.nrVoxelsDir3,
				this.spectralWidth,
				this.m_resonanceFrequency,
				this.ppmReference,
				this.FFTDone);
		this.model = new GlobalModel();
		this.model.setSpectra(this.spectra);
		this.model.setCSIData(this);
		this.model.setCSIGrid(this.csigrid);
	}

	/**
	 * Sets zero the complex response of this data.
	 */
	void setResponseToZero() {
		for (int i = 0; i < m_bothChannelsTD.length; i++) {
			m_bothChannelsTD[i] = 0;
		}
		for (int i = 0; i < m_bothChannelsTD.length / 2; i++) {
			m_absorptionChannelTDraw[i] = 0;
			m_dispersionChannelTDraw[i] = 0;
		}

		spectra = new Spectra(
				m_absorptionChannelTDraw,
				m_dispersionChannelTDraw,
				nrVoxelsDir1,
				nrVoxelsDir2,
				nrVoxelsDir3,
				spectralWidth,
				m_resonanceFrequency,
				ppmReference,
				FFTDone);

		model = new GlobalModel();
		model.setSpectra(spectra);
		model.setCSIData(this);
		model.setCSIGrid(csigrid);
	}

    /**
     * Returns the DICOM header tag "(0008,1030)" Study description
     */
    public String getStudyDescription(){
    	return studyDescription;
    }

    /**
     * Returns the DICOM header tag "(0008,0050)" Accession number
     */
	public String getAccessionNumber(){
    	return accessionNumber;
    }

    /**
     * Returns the DICOM header tag "(0010,0030)" Patient's birthdate
     */
	public String getPatientBirthDate(){
    	return patientDOB;
    }

    /**
     * Returns the DICOM header tag "(0010,0040)" Patient's sex
     */
	public String getPatientSex(){//Patient's Sex
    	return patientSex;// M / F /O
    }

    /**
     * Returns the DICOM header tag "(0008,0030)" Study time
     */
	public String getStudyTime() {
    	return studyTime;
    }

    /**
     * Returns the DICOM header tag "(0008,0031)" Series time
     */
	public String getSeriesTime() {
    	return seriesTime;
    }

    /**
     * Returns the DICOM header tag "(0008,1090)" Manufacturers model name
     */
	public String getScannerName() {
    	return scannerName;
    }

    /**
     * Returns the DICOM header tag "(0018,1030)" Protocol name
     */
	public String getProtocolName() {
		return protocolName;
    }
}
