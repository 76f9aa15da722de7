package org.alsavo.data;

import java.io.File;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.AttributeTag;
import com.pixelmed.dicom.CodeStringAttribute;
import com.pixelmed.dicom.DecimalStringAttribute;
import com.pixelmed.dicom.FileMetaInformation;
import com.pixelmed.dicom.FloatDoubleAttribute;
import com.pixelmed.dicom.IntegerStringAttribute;
import com.pixelmed.dicom.LongStringAttribute;
import com.pixelmed.dicom.OtherFloatAttribute;
import com.pixelmed.dicom.OtherWordAttribute;
import com.pixelmed.dicom.PersonNameAttribute;
import com.pixelmed.dicom.SequenceAttribute;
import com.pixelmed.dicom.ShortStringAttribute;
import com.pixelmed.dicom.TagFromName;
import com.pixelmed.dicom.TransferSyntax;
import com.pixelmed.dicom.UniqueIdentifierAttribute;
import com.pixelmed.dicom.UnsignedLongAttribute;
import com.pixelmed.dicom.UnsignedShortAttribute;
import com.pixelmed.dicom.DateAttribute;

/**
 * Writes small test data sets as standard DICOM files: an MR Spectroscopy Storage CSI grid and
 * a single-voxel one, whose FIDs are sums of decaying complex exponentials at known ppm values,
 * and an MR image series of 5 transversal images 10 mm apart from z = -20 mm (with three
 * orthogonal localizers) of a ball.
 * <p>
 * CSI: 4 x 4 x 1 voxels of 40 x 40 x 20 mm, transversal, centred at (0, 0, 0), 1024 points,
 * 1953.125 Hz, 127.74 MHz (more digits than PixelMed's strings of them keep), reference 4.7 ppm. Each voxel holds a peak at 2.0 ppm of amplitude
 * NAA_AMPLITUDE * (1 + i + 4 j) (grows with the voxel) and one at 3.2 ppm of amplitude
 * CHO_AMPLITUDE (the same everywhere). The excited volume is 80 x 80 x 20 mm at the centre, and
 * one saturation band of 30 mm lies at x = 100 mm.
 */
public class SpectroscopyTestFiles {
	/** A new temporary user home, set as user.home, with the base folder in it. */
	public static File newHome() throws java.io.IOException {
		File home = java.nio.file.Files.createTempDirectory("alsavohome").toFile();
		System.setProperty("user.home", home.getPath());
		new File(home, ".AlsaVoClinicalQMRS").mkdirs();
		return home;
	}

	public static final int N = 1024;
	public static final double BANDWIDTH = 1953.125;
	public static final double FREQUENCY_MHZ = 127.74;
	public static final double PPM_REFERENCE = 4.7;
	public static final double NAA_PPM = 2.0;
	public static final double CHO_PPM = 3.2;
	public static final double NAA_AMPLITUDE = 10;
	public static final double CHO_AMPLITUDE = 20;
	public static final double T2 = 0.08;
	/** Water peak at PPM_REFERENCE (none by default), shift of all peaks and phase (radians). */
	public static double WATER_AMPLITUDE = 0;
	public static double OFFSET_PPM = 0;
	public static double PHASE = 0;
	public static final String STUDY_UID = "1.2.826.0.1.3680043.9.7777.1";
	public static final String IMAGE_SERIES_UID = STUDY_UID + ".2";
	public static final String CSI_SERIES_UID = STUDY_UID + ".3";
	public static final String SVS_SERIES_UID = STUDY_UID + ".4";
	public static final String LOCALIZER_SERIES_UID = STUDY_UID + ".5";

	/** Writes everything into the folder; returns {csi, svs} files. */
	public static File[] writeAll(File dir) throws Exception {
		dir.mkdirs();
		String[] refs = new String[3];
		for (int s = 0; s < 5; s++) {
			writeImage(new File(dir, "image" + s + ".dcm"), IMAGE_SERIES_UID, "t2_tra", 3, s + 1, new double[] {1, 0, 0, 0, 1, 0}, new double[] {-127, -127, -20 + 10 * s});
		}
		refs[0] = writeImage(new File(dir, "loc_tra.dcm"), LOCALIZER_SERIES_UID, "localizer", 2, 1, new double[] {1, 0, 0, 0, 1, 0}, new double[] {-127, -127, 0});
		refs[1] = writeImage(new File(dir, "loc_cor.dcm"), LOCALIZER_SERIES_UID, "localizer", 2, 2, new double[] {1, 0, 0, 0, 0, -1}, new double[] {-127, 0, 127});
		refs[2] = writeImage(new File(dir, "loc_sag.dcm"), LOCALIZER_SERIES_UID, "localizer", 2, 3, new double[] {0, 1, 0, 0, 0, -1}, new double[] {0, -127, 127});
		File csi = new File(dir, "csi.dcm");
		writeSpectroscopy(csi, CSI_SERIES_UID, "csi_se_135", 4, 4, 40, 20, new double[] {80, 80, 20}, refs, true);
		File svs = new File(dir, "svs.dcm");
		writeSpectroscopy(svs, SVS_SERIES_UID, "svs_se_30", 1, 1, 20, 20, new double[] {20, 20, 20}, refs, false);
		return new File[] {csi, svs};
	}

	/** The FID of voxel (i, j) as interleaved re, im. */
	public static float[] fid(int i, int j) {
		float[] data = new float[2 * N];
		double[] ppm = {NAA_PPM, CHO_PPM, PPM_REFERENCE};
		double[] amp = {NAA_AMPLITUDE * (1 + i + 4 * j), CHO_AMPLITUDE, WATER_AMPLITUDE};
		for (int t = 0; t < N; t++) {
			double time = t / BANDWIDTH;
			for (int p = 0; p < 3; p++) {
				double f = (ppm[p] + OFFSET_PPM - PPM_REFERENCE) * FREQUENCY_MHZ;
				double decay = amp[p] * Math.exp(-time / T2);
				data[2 * t] += (float) (decay * Math.cos(2 * Math.PI * f * time + PHASE));
				data[2 * t + 1] += (float) (decay * Math.sin(2 * Math.PI * f * time + PHASE));
			}
		}
		return data;
	}

	/** Direct DFT of interleaved samples, bin m at index (m + N/2) mod N. */
	static float[] spectrum(float[] fid) {
		float[] out = new float[fid.length];
		for (int m = 0; m < N; m++) {
			double re = 0, im = 0;
			for (int t = 0; t < N; t++) {
				double a = -2 * Math.PI * ((long) m * t % N) / N;
				re += fid[2 * t] * Math.cos(a) - fid[2 * t + 1] * Math.sin(a);
				im += fid[2 * t] * Math.sin(a) + fid[2 * t + 1] * Math.cos(a);
			}
			int d = (m + N / 2) % N;
			out[2 * d] = (float) re;
			out[2 * d + 1] = (float) im;
		}
		return out;
	}

	private static void put(AttributeList list, Attribute a, String... values) throws Exception {
		for (String v : values) {
			a.addValue(v);
		}
		list.put(a);
	}

	private static void common(AttributeList list, String sopClass, String sopInstance, String seriesUID, String description, int seriesNumber, int instance) throws Exception {
		put(list, new UniqueIdentifierAttribute(TagFromName.SOPClassUID), sopClass);
		put(list, new UniqueIdentifierAttribute(TagFromName.SOPInstanceUID), sopInstance);
		put(list, new UniqueIdentifierAttribute(TagFromName.StudyInstanceUID), STUDY_UID);
		put(list, new UniqueIdentifierAttribute(TagFromName.SeriesInstanceUID), seriesUID);
		put(list, new PersonNameAttribute(TagFromName.PatientName), "TEST^PHANTOM");
		put(list, new LongStringAttribute(TagFromName.PatientID), "PH0001");
		put(list, new DateAttribute(TagFromName.PatientBirthDate), "19700101");
		put(list, new DateAttribute(TagFromName.StudyDate), "20260101");
		put(list, new CodeStringAttribute(TagFromName.Modality), "MR");
		put(list, new LongStringAttribute(TagFromName.Manufacturer), "TestVendor");
		put(list, new LongStringAttribute(TagFromName.SeriesDescription), description);
		put(list, new LongStringAttribute(TagFromName.ProtocolName), description);
		put(list, new IntegerStringAttribute(TagFromName.SeriesNumber), "" + seriesNumber);
		put(list, new IntegerStringAttribute(TagFromName.InstanceNumber), "" + instance);
		put(list, new ShortStringAttribute(TagFromName.StudyID), "1");
		put(list, new DecimalStringAttribute(new AttributeTag(0x0018, 0x0087)), "2.89");
	}

	private static void write(AttributeList list, File file) throws Exception {
		FileMetaInformation.addFileMetaInformation(list, TransferSyntax.ExplicitVRLittleEndian, "ALSAVOTEST");
		list.write(file, TransferSyntax.ExplicitVRLittleEndian, true, true);
	}

	/**
	 * A 128 x 128 MR image of 2 mm pixels with a ball of radius 80 mm (value 600) around the
	 * isocentre on a background of 50. Returns its SOP instance UID.
	 */
	public static String writeImage(File file, String seriesUID, String description, int seriesNumber, int instance, double[] orientation, double[] position) throws Exception {
		AttributeList list = new AttributeList();
		String uid = seriesUID + "." + instance;
		common(list, "1.2.840.10008.5.1.4.1.1.4", uid, seriesUID, description, seriesNumber, instance);
		int w = 128;
		short[] pixels = new short[w * w];
		for (int y = 0; y < w; y++) {
			for (int x = 0; x < w; x++) {
				double px = position[0] + 2 * x * orientation[0] + 2 * y * orientation[3];
				double py = position[1] + 2 * x * orientation[1] + 2 * y * orientation[4];
				double pz = position[2] + 2 * x * orientation[2] + 2 * y * orientation[5];
				pixels[y * w + x] = (short) ((px * px + py * py + pz * pz < 80 * 80) ? 600 : 50);
			}
		}
		put(list, new UnsignedShortAttribute(TagFromName.Rows), "" + w);
		put(list, new UnsignedShortAttribute(TagFromName.Columns), "" + w);
		put(list, new UnsignedShortAttribute(TagFromName.SamplesPerPixel), "1");
		put(list, new CodeStringAttribute(TagFromName.PhotometricInterpretation), "MONOCHROME2");
		put(list, new UnsignedShortAttribute(TagFromName.BitsAllocated), "16");
		put(list, new UnsignedShortAttribute(TagFromName.BitsStored), "16");
		put(list, new UnsignedShortAttribute(TagFromName.HighBit), "15");
		put(list, new UnsignedShortAttribute(TagFromName.PixelRepresentation), "0");
		put(list, new DecimalStringAttribute(TagFromName.PixelSpacing), "2", "2");
		put(list, new DecimalStringAttribute(TagFromName.SliceThickness), "5");
		put(list, new DecimalStringAttribute(TagFromName.ImageOrientationPatient), ds(orientation));
		put(list, new DecimalStringAttribute(TagFromName.ImagePositionPatient), ds(position));
		put(list, new DecimalStringAttribute(TagFromName.SliceLocation), "" + position[2]);
		OtherWordAttribute pixelData = new OtherWordAttribute(TagFromName.PixelData);
		pixelData.setValues(pixels);
		list.put(pixelData);
		write(list, file);
		return uid;
	}

	private static String[] ds(double[] v) {
		String[] s = new String[v.length];
		for (int i = 0; i < v.length; i++) {
			s[i] = "" + v[i];
		}
		return s;
	}

	private static AttributeList item(SequenceAttribute seq) {
		AttributeList item = new AttributeList();
		seq.addItem(item);
		return item;
	}

	/**
	 * An MR Spectroscopy Storage file of cols x rows voxels of the given size (mm) and slab
	 * thickness, centred at the origin, transversal, with the given VOI size, referencing the
	 * three localizers.
	 */
	public static void writeSpectroscopy(File file, String seriesUID, String description, int cols, int rows, double voxelSize, double thickness, double[] voi, String[] refs, boolean withSaturationBand) throws Exception {
		writeSpectroscopy(file, seriesUID, description, cols, rows, 1, voxelSize, thickness, voi, refs, withSaturationBand, false);
	}

	/**
	 * The same with the given number of slices (frames), the first slice centred at z = 0 and the
	 * next ones following along +z; with frequencyDomain the data are the spectra (discrete
	 * Fourier transform of the FIDs, zero frequency at N/2) marked POST_FT in (2005,1340).
	 */
	public static void writeSpectroscopy(File file, String seriesUID, String description, int cols, int rows, int slices, double voxelSize, double thickness, double[] voi, String[] refs, boolean withSaturationBand, boolean frequencyDomain) throws Exception {
		float[] data = new float[2 * N * cols * rows * slices];
		for (int k = 0; k < slices; k++) {
			for (int j = 0; j < rows; j++) {
				for (int i = 0; i < cols; i++) {
					System.arraycopy(frequencyDomain ? spectrum(fid(i, j)) : fid(i, j), 0, data, 2 * N * ((k * rows + j) * cols + i), 2 * N);
				}
			}
		}
		writeSpectroscopy(file, seriesUID, description, cols > 1 ? 10 : 11, 135, cols, rows, slices, voxelSize, thickness, voi, refs, withSaturationBand, frequencyDomain, data);
	}

	/**
	 * A single voxel of 20 mm without localizers: series number, TE (ms) and the FID (interleaved
	 * re, im, N points) given.
	 */
	public static void writeSingleVoxel(File file, String seriesUID, String description, int seriesNumber, double te, float[] fid) throws Exception {
		writeSpectroscopy(file, seriesUID, description, seriesNumber, te, 1, 1, 1, 20, 20, new double[] {20, 20, 20}, new String[0], false, false, fid);
	}

	private static void writeSpectroscopy(File file, String seriesUID, String description, int seriesNumber, double te, int cols, int rows, int slices, double voxelSize, double thickness, double[] voi, String[] refs, boolean withSaturationBand, boolean frequencyDomain, float[] data) throws Exception {
		AttributeList list = new AttributeList();
		common(list, "1.2.840.10008.5.1.4.1.1.4.2", seriesUID + ".1", seriesUID, description, seriesNumber, 1);
		put(list, new CodeStringAttribute(TagFromName.DataRepresentation), "COMPLEX");
		put(list, new FloatDoubleAttribute(new AttributeTag(0x0018, 0x9052)), "" + BANDWIDTH);
		put(list, new FloatDoubleAttribute(new AttributeTag(0x0018, 0x9098)), "" + FREQUENCY_MHZ);
		put(list, new FloatDoubleAttribute(new AttributeTag(0x0018, 0x9053)), "" + PPM_REFERENCE);
		put(list, new CodeStringAttribute(TagFromName.ResonantNucleus), "1H");
		put(list, new UnsignedLongAttribute(TagFromName.DataPointColumns), "" + N);
		put(list, new UnsignedShortAttribute(TagFromName.Rows), "" + rows);
		put(list, new UnsignedShortAttribute(TagFromName.Columns), "" + cols);
		put(list, new IntegerStringAttribute(TagFromName.NumberOfFrames), "" + slices);

		SequenceAttribute referenced = new SequenceAttribute(TagFromName.ReferencedImageSequence);
		for (String ref : refs) {
			AttributeList r = item(referenced);
			put(r, new UniqueIdentifierAttribute(TagFromName.ReferencedSOPClassUID), "1.2.840.10008.5.1.4.1.1.4");
			put(r, new UniqueIdentifierAttribute(TagFromName.ReferencedSOPInstanceUID), ref);
		}
		list.put(referenced);

		// Volume localization: three slabs along x, y and z through the centre
		SequenceAttribute volume = new SequenceAttribute(TagFromName.VolumeLocalizationSequence);
		double[][] normals = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
		for (int a = 0; a < 3; a++) {
			AttributeList slab = item(volume);
			put(slab, new FloatDoubleAttribute(TagFromName.SlabThickness), "" + voi[a]);
			put(slab, new FloatDoubleAttribute(TagFromName.SlabOrientation), ds(normals[a]));
			put(slab, new FloatDoubleAttribute(TagFromName.MidSlabPosition), "0", "0", "0");
		}
		list.put(volume);

		if (withSaturationBand) {
			SequenceAttribute sat = new SequenceAttribute(new AttributeTag(0x0018, 0x9107));
			AttributeList band = item(sat);
			put(band, new FloatDoubleAttribute(TagFromName.SlabThickness), "30");
			put(band, new FloatDoubleAttribute(TagFromName.SlabOrientation), "1", "0", "0");
			put(band, new FloatDoubleAttribute(TagFromName.MidSlabPosition), "100", "0", "0");
			list.put(sat);
		}

		// Functional groups shared by all frames
		SequenceAttribute shared = new SequenceAttribute(TagFromName.SharedFunctionalGroupsSequence);
		AttributeList groups = item(shared);
		SequenceAttribute echo = new SequenceAttribute(TagFromName.MREchoSequence);
		put(item(echo), new FloatDoubleAttribute(new AttributeTag(0x0018, 0x9082)), "" + te);
		groups.put(echo);
		SequenceAttribute timing = new SequenceAttribute(TagFromName.MRTimingAndRelatedParametersSequence);
		put(item(timing), new DecimalStringAttribute(TagFromName.RepetitionTime), "1500");
		groups.put(timing);
		SequenceAttribute measures = new SequenceAttribute(TagFromName.PixelMeasuresSequence);
		AttributeList m = item(measures);
		put(m, new DecimalStringAttribute(TagFromName.PixelSpacing), "" + voxelSize, "" + voxelSize);
		put(m, new DecimalStringAttribute(TagFromName.SliceThickness), "" + thickness);
		groups.put(measures);
		SequenceAttribute orientation = new SequenceAttribute(TagFromName.PlaneOrientationSequence);
		put(item(orientation), new DecimalStringAttribute(TagFromName.ImageOrientationPatient), "1", "0", "0", "0", "1", "0");
		groups.put(orientation);
		list.put(shared);
		// Plane position of the (only) frame: centre of the first voxel
		SequenceAttribute perFrame = new SequenceAttribute(TagFromName.PerFrameFunctionalGroupsSequence);
		SequenceAttribute position = new SequenceAttribute(TagFromName.PlanePositionSequence);
		double first = -voxelSize * (cols - 1) / 2.0;
		put(item(position), new DecimalStringAttribute(TagFromName.ImagePositionPatient), "" + first, "" + (-voxelSize * (rows - 1) / 2.0), "0");
		item(perFrame).put(position);
		list.put(perFrame);

		if (frequencyDomain) {
			put(list, new CodeStringAttribute(new AttributeTag(0x2005, 0x1340)), "POST_FT");
		}
		OtherFloatAttribute spectroscopyData = new OtherFloatAttribute(TagFromName.SpectroscopyData);
		spectroscopyData.setValues(data);
		list.put(spectroscopyData);
		write(list, file);
	}

	/**
	 * The CSI grid of writeAll as a Siemens CSA non-image file: the protocol in the ASCCONV block
	 * of the CSA series header (0029,1120) (spectral width from the dwell time, VOI and slice
	 * geometry, nucleus) and the raw data in (7FE1,1010) with the imaginary parts negated, as the
	 * scanner stores them.
	 */
	public static void writeSiemensCSI(File file) throws Exception {
		AttributeList list = new AttributeList();
		common(list, "1.3.12.2.1107.5.9.1", STUDY_UID + ".6.1", STUDY_UID + ".6", "csi_siemens", 12, 1);
		put(list, new CodeStringAttribute(TagFromName.ImageType), "ORIGINAL", "PRIMARY", "SPECTROSCOPY", "NONE");
		put(list, new LongStringAttribute(new AttributeTag(0x0029, 0x0010)), "SIEMENS CSA HEADER");
		String asc = "binary CSA part\n### ASCCONV BEGIN ###\n"
				+ "sProtConsistencyInfo.flNominalB0 = 2.89\n"
				+ "alTE[0] = 135000\n"
				+ "alTR[0] = 1500000\n"
				+ "sTXSPEC.asNucleusInfo[0].lFrequency = " + Math.round(FREQUENCY_MHZ * 1E6) + "\n"
				+ "sTXSPEC.asNucleusInfo[0].tNucleus = \"\"1H\"\"\n"
				+ "sSpecPara.lVectorSize = " + N + "\n"
				+ "sSpecPara.lFinalMatrixSizeRead = 4\n"
				+ "sSpecPara.lFinalMatrixSizePhase = 4\n"
				+ "sSpecPara.lFinalMatrixSizeSlice = 1\n"
				+ "sSpecPara.sVoI.sNormal.dTra = 1\n"
				+ "sSpecPara.sVoI.dReadoutFOV = 80\n"
				+ "sSpecPara.sVoI.dPhaseFOV = 80\n"
				+ "sSpecPara.sVoI.dThickness = 20\n"
				+ "sSliceArray.asSlice[0].sNormal.dTra = 1\n"
				+ "sSliceArray.asSlice[0].dReadoutFOV = 160\n"
				+ "sSliceArray.asSlice[0].dPhaseFOV = 160\n"
				+ "sSliceArray.asSlice[0].dThickness = 20\n"
				+ "sRXSPEC.alDwellTime[0] = " + Math.round(1E9 / BANDWIDTH) + "\n"
				+ "### ASCCONV END ###\n";
		byte[] csa = asc.getBytes("US-ASCII");
		if ((csa.length & 1) != 0) {
			csa = java.util.Arrays.copyOf(csa, csa.length + 1);
		}
		com.pixelmed.dicom.OtherByteAttribute csaAttribute = new com.pixelmed.dicom.OtherByteAttribute(new AttributeTag(0x0029, 0x1120));
		csaAttribute.setValues(csa);
		list.put(csaAttribute);
		put(list, new LongStringAttribute(new AttributeTag(0x7FE1, 0x0010)), "SIEMENS CSA NON-IMAGE");
		java.nio.ByteBuffer raw = java.nio.ByteBuffer.allocate(8 * N * 16).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		for (int j = 0; j < 4; j++) {
			for (int i = 0; i < 4; i++) {
				float[] fid = fid(i, j);
				for (int t = 0; t < N; t++) {
					raw.putFloat(fid[2 * t]);
					raw.putFloat(-fid[2 * t + 1]);
				}
			}
		}
		com.pixelmed.dicom.OtherByteAttribute data = new com.pixelmed.dicom.OtherByteAttribute(new AttributeTag(0x7FE1, 0x1010));
		data.setValues(raw.array());
		list.put(data);
		write(list, file);
	}

	public static void main(String[] args) throws Exception {
		writeAll(new File(args[0]));
	}
}
