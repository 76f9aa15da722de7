package org.alsavo.data;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.SwingWorker;

import org.alsavo.dicom.DicomDirectory;
import org.alsavo.imagegraphicobjects.Point3D;
import org.alsavo.io.dicom.DicomHandler;
import org.alsavo.io.dicom.DicomHeader;
import org.alsavo.model.GlobalModel;
import org.alsavo.view.ImageInfo;
import org.alsavo.view.ImageSlice;
import org.alsavo.view.ImageStack;
import org.alsavo.view.LocalizerPanel;
import org.dcm4che2.data.DicomObject;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.TagFromName;

/**
 * Loads a spectroscopy case in the background: the spectroscopy file (CSI or SVS) through
 * CSIData into a new GlobalModel, the reference image series as the model's image stack (sorted
 * along the slice normal) and the localizer images as its localizer panels. The grid
 * intersections are computed once the images are in.
 */
public class FileReaderWorker extends SwingWorker<GlobalModel, Void> {

	/** The kinds of DICOM files, told apart by SOP class (and image type for Siemens tensors). */
	public enum filetype {UNKNOWN, IMAGE, MRS_STD, MRS_SIEMENS, TENSOR, PERFUSION}

	private String spectroscopyFile;
	private List<String> imageFiles;
	private List<String> localizerFiles;
	private DicomDirectory directory;

	public FileReaderWorker(String spectroscopyFile, List<String> imageFiles, List<String> localizerFiles) {
		this.spectroscopyFile = spectroscopyFile;
		this.imageFiles = imageFiles;
		this.localizerFiles = localizerFiles;
	}

	/**
	 * Takes as localizers the images the spectroscopy file references (by SOP instance UID) that
	 * are found in the mounted directory.
	 */
	public FileReaderWorker(String spectroscopyFile, List<String> imageFiles, DicomDirectory directory) {
		this(spectroscopyFile, imageFiles, (List<String>) null);
		this.directory = directory;
	}

	/**
	 * Returns the kind of the file by its SOP class UID (and, for the Siemens non-image class,
	 * whether the image type holds TENSOR).
	 */
	public static filetype getFileType(String sopClassUID, String imageType) {
		switch (sopClassUID == null ? "" : sopClassUID) {
		case "1.3.12.2.1107.5.9.1":
			return (imageType != null && imageType.indexOf("TENSOR") >= 0) ? filetype.TENSOR : filetype.MRS_SIEMENS;
		case "1.2.840.10008.5.1.4.1.1.4.2":
			return filetype.MRS_STD;
		case "1.2.840.10008.5.1.4.1.1.7":
			return filetype.PERFUSION;
		case "1.2.840.10008.5.1.4.1.1.4":
			return filetype.IMAGE;
		default:
			return filetype.UNKNOWN;
		}
	}

	@Override
	protected GlobalModel doInBackground() throws Exception {
		return load();
	}

	/**
	 * Reads everything and returns the model of the case.
	 *
	 * @throws IllegalArgumentException when the file is no spectroscopy file CSIData can read
	 */
	public GlobalModel load() throws Exception {
		DicomObject dcmObj = DicomHandler.getDicomObject(spectroscopyFile);
		if (dcmObj == null) {
			throw new IllegalArgumentException(spectroscopyFile + " cannot be read as DICOM");
		}
		filetype type = getFileType(DicomHandler.getSOPClassUID(dcmObj), DicomHandler.getImageType(dcmObj));
		if (type != filetype.MRS_STD && type != filetype.MRS_SIEMENS) {
			throw new IllegalArgumentException(spectroscopyFile + " is no spectroscopy file (" + type + ")");
		}
		DicomHeader header = DicomHandler.getHeader(dcmObj);
		if (type == filetype.MRS_SIEMENS) {
			DicomHandler.readSiemensData(dcmObj, header);
		}
		CSIData csiData = new CSIData(header, spectroscopyFile);
		GlobalModel model = csiData.getModel();
		if (model == null) {
			throw new IllegalArgumentException(spectroscopyFile + " holds no spectroscopic data");
		}
		if (imageFiles != null && !imageFiles.isEmpty()) {
			model.setImageStack(readImageStack(imageFiles));
		} else {
			model.setBlankImageStack();
		}
		List<String> localizers = localizerFiles;
		if (localizers == null && directory != null) {
			localizers = new ArrayList<String>();
			for (String uid : new String[] {csiData.m_ref_imageUID1, csiData.m_ref_imageUID2, csiData.m_ref_imageUID3}) {
				String file = (uid == null) ? null : directory.getFileNameBelongingToMediaStorageSOPInstanceUID(uid.trim());
				if (file != null) {
					localizers.add(file);
				}
			}
		}
		if (localizers != null) {
			for (String file : localizers) {
				model.addLocalizerPanel(new LocalizerPanel(new ImageInfo(readImageSlice(file))));
			}
		}
		return model;
	}

	/**
	 * Reads the images and sorts them by their position along the slice normal.
	 */
	public static ImageStack readImageStack(List<String> files) throws Exception {
		ArrayList<ImageSlice> slices = new ArrayList<ImageSlice>();
		for (String file : files) {
			slices.add(readImageSlice(file));
		}
		Collections.sort(slices, new Comparator<ImageSlice>() {
			public int compare(ImageSlice a, ImageSlice b) {
				return Double.compare(along(a), along(b));
			}

			private double along(ImageSlice s) {
				Point3D n = s.getNormal();
				return s.imagePosition.m_x1 * n.m_x1 + s.imagePosition.m_x2 * n.m_x2 + s.imagePosition.m_x3 * n.m_x3;
			}
		});
		return new ImageStack(slices);
	}

	/**
	 * Reads a single-frame greyscale DICOM image: its stored values with the rescale applied, the
	 * pixel spacing, slice thickness, image position and orientation, and the window.
	 */
	public static ImageSlice readImageSlice(String file) throws Exception {
		AttributeList list = new AttributeList();
		list.read(new File(file));
		int rows = Attribute.getSingleIntegerValueOrDefault(list, TagFromName.Rows, 0);
		int cols = Attribute.getSingleIntegerValueOrDefault(list, TagFromName.Columns, 0);
		boolean signed = Attribute.getSingleIntegerValueOrDefault(list, TagFromName.PixelRepresentation, 0) == 1;
		int bits = Attribute.getSingleIntegerValueOrDefault(list, TagFromName.BitsAllocated, 16);
		double slope = Attribute.getSingleDoubleValueOrDefault(list, TagFromName.RescaleSlope, 1.0);
		double intercept = Attribute.getSingleDoubleValueOrDefault(list, TagFromName.RescaleIntercept, 0.0);
		Attribute pixelData = list.getPixelData();
		float[] pixels = new float[rows * cols];
		if (bits == 8) {
			byte[] v = pixelData.getByteValues();
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = (float) ((signed ? v[i] : v[i] & 0xFF) * slope + intercept);
			}
		} else {
			short[] v = pixelData.getShortValues();
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = (float) ((signed ? v[i] : v[i] & 0xFFFF) * slope + intercept);
			}
		}
		double[] spacing = Attribute.getDoubleValues(list, TagFromName.PixelSpacing);
		ImageSlice slice = new ImageSlice(pixels, cols, rows,
				spacing == null ? 1f : (float) spacing[1], spacing == null ? 1f : (float) spacing[0],
				(float) Attribute.getSingleDoubleValueOrDefault(list, TagFromName.SliceThickness, 1.0));
		double[] position = Attribute.getDoubleValues(list, TagFromName.ImagePositionPatient);
		double[] orientation = Attribute.getDoubleValues(list, TagFromName.ImageOrientationPatient);
		if (position != null && position.length == 3) {
			slice.imagePosition = new Point3D(position[0], position[1], position[2]);
		}
		if (orientation != null && orientation.length == 6) {
			slice.imageOrientationX = new Point3D(orientation[0], orientation[1], orientation[2]);
			slice.imageOrientationY = new Point3D(orientation[3], orientation[4], orientation[5]);
		}
		slice.windowCenter = (float) Attribute.getSingleDoubleValueOrDefault(list, TagFromName.WindowCenter, 0);
		slice.windowWidth = (float) Attribute.getSingleDoubleValueOrDefault(list, TagFromName.WindowWidth, 0);
		slice.file = file;
		slice.sopInstanceUID = Attribute.getSingleStringValueOrEmptyString(list, TagFromName.SOPInstanceUID);
		return slice;
	}
}
