package org.alsavo.batchprocessing;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.SwingUtilities;

import com.github.rcaller.rStuff.RCaller;
import com.github.rcaller.rStuff.RCode;
import com.jmatio.types.MLArray;
import com.jmatio.types.MLDouble;

import hlsvd.HLSVD;
import quest.QUEST;

import org.alsavo.data.FileReaderWorker;
import org.alsavo.io.dicom.DicomHandler;
import org.alsavo.model.GlobalModel;
import org.alsavo.popups.ResultsMapPopup;
import org.alsavo.report.StdReportFrame;
import org.alsavo.results.ProcessingResults;
import org.alsavo.selectionprofile.SelectionProfileCorrection;
import org.alsavo.settings.GlobalSettings;
import org.alsavo.settings.ProcessingSettings;
import org.alsavo.settings.processing.ReferencePeak;
import org.alsavo.spectra.FittedSpectra;
import org.alsavo.spectra.Spectra;
import org.alsavo.tdfdfit.SignalWriter;
import org.alsavo.tdfdfit.TDFDFittingDefaults;
import org.alsavo.utilities.MatlabIO;
import org.alsavo.view.ImageInfo;
import org.alsavo.view.LocalizerPanel;
import org.dcm4che2.data.DicomObject;

/**
 * Carries out the commands of a BatchProcessingWorker on the spectra of a case's GlobalModel.
 * <p>
 * The steps work on the voxels of the BLUE selection (all voxels while it is empty); the
 * selection commands set it. The steps after which the worker pauses (open, frequency shift,
 * water removal, quantification) resume it when they are done. A folder that is not absolute
 * lies in the Alsavo clinical base path.
 */
public class BatchProcessingTaskExecutor {

    private GlobalModel model;
    private BatchProcessingWorker worker;

    public BatchProcessingTaskExecutor(GlobalModel model) {
        this.model = model;
    }

    void setWorker(BatchProcessingWorker worker) {
        this.worker = worker;
    }

    /**
     * @return the case the commands work on (the one opened by the open command, if any)
     */
    public GlobalModel getModel() {
        return model;
    }

    /**
     * Shows the text in the case window's status line (and on the console).
     */
    public void printTxt(final String text) {
        if (model == null) {
            System.out.println(text);
            return;
        }
        final GlobalModel shown = model;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                shown.printTxt(text);
            }
        });
    }

    // ------------------------------------------------------------------ opening

    /**
     * Opens a spectroscopy file as the case, or an image file as the case's reference image.
     */
    public void openFile(String file) throws Exception {
        DicomObject dcmObj = DicomHandler.getDicomObject(file);
        if (dcmObj != null && FileReaderWorker.getFileType(DicomHandler.getSOPClassUID(dcmObj), DicomHandler.getImageType(dcmObj)) == FileReaderWorker.filetype.IMAGE) {
            model.setImageStack(FileReaderWorker.readImageStack(Collections.singletonList(file)));
        } else {
            model = new FileReaderWorker(file, new ArrayList<String>(), new ArrayList<String>()).load();
        }
        worker.resume();
    }

    /**
     * Adds the three images as the case's localizers; the first becomes its reference image.
     */
    public void openReferenceImages(String file1, String file2, String file3) throws Exception {
        model.setImageStack(FileReaderWorker.readImageStack(Collections.singletonList(file1)));
        for (String file : new String[] {file1, file2, file3}) {
            model.addLocalizerPanel(new LocalizerPanel(new ImageInfo(FileReaderWorker.readImageSlice(file))));
        }
    }

    // ------------------------------------------------------------------ voxel selection

    private ArrayList<String> voxels() {
        ArrayList<String> selected = model.getSelectedVoxels(GlobalModel.SelectionGroup.BLUE);
        return selected.isEmpty() ? new ArrayList<String>(model.getSpectra().getData().keySet()) : new ArrayList<String>(selected);
    }

    private void select(ArrayList<String> keys) {
        model.getSelectedVoxels(GlobalModel.SelectionGroup.RED).clear();
        ArrayList<String> blue = model.getSelectedVoxels(GlobalModel.SelectionGroup.BLUE);
        blue.clear();
        blue.addAll(keys);
    }

    public void selectAllVoxels() {
        select(new ArrayList<String>(model.getSpectra().getData().keySet()));
    }

    /**
     * Selects the voxels whose centre lies in the excited volume.
     */
    public void selectExcitedVoxels() {
        selectInside(new double[] {0.5});
    }

    /**
     * Selects the voxels that lie in the excited volume as a whole (all eight corners).
     */
    public void selectInnerExcitedVoxels() {
        selectInside(new double[] {0, 1});
    }

    private void selectInside(double[] fractions) {
        ArrayList<String> keys = new ArrayList<String>();
        for (String key : model.getSpectra().getData().keySet()) {
            int[] v = indices(key);
            boolean inside = true;
            for (double f1 : fractions) {
                for (double f2 : fractions) {
                    for (double f3 : fractions) {
                        inside &= model.getCSIGrid().isInExcitedVolume(model.getCSIGrid().getVoxelPoint(v[0], v[1], v[2], f1, f2, f3));
                    }
                }
            }
            if (inside) {
                keys.add(key);
            }
        }
        select(keys);
    }

    private static int[] indices(String key) {
        String[] f = key.split(" ");
        return new int[] {Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2])};
    }

    // ------------------------------------------------------------------ preprocessing

    private Spectra spectra() {
        return model.getSpectra();
    }

    private double dwell() {
        return 1.0 / spectra().getBandwidth();
    }

    private double hz(double ppm) {
        return (ppm - spectra().getPPMReference()) * spectra().getFrequency() / 1E6;
    }

    /** Copy of the unphased time-domain signal {re, im} of the voxel. */
    private float[][] signal(String key) {
        float[][] s = spectra().getData().get(key);
        return new float[][] {s[0].clone(), s[1].clone()};
    }

    /** Multiplies the voxel's time-domain signal by exp(-rate(t)) exp(2 pi i shiftHz t). */
    private void modulate(String key, boolean gaussian, double lineBroadening, double shiftHz) {
        float[][] s = signal(key);
        for (int t = 0; t < s[0].length; t++) {
            double time = t * dwell();
            double rate = gaussian ? Math.pow(Math.PI * lineBroadening * time, 2) / (4 * Math.log(2)) : Math.PI * lineBroadening * time;
            double c = Math.exp(-rate) * Math.cos(2 * Math.PI * shiftHz * time), d = Math.exp(-rate) * Math.sin(2 * Math.PI * shiftHz * time);
            float re = s[0][t];
            s[0][t] = (float) (re * c - s[1][t] * d);
            s[1][t] = (float) (re * d + s[1][t] * c);
        }
        spectra().setTimeDomain(key, s[0], s[1]);
    }

    /** Exponential apodisation exp(-pi lb t) of the selected voxels (lb in Hz). */
    public void apodizeExponentialSelection(double lineBroadening, boolean show) {
        for (String key : voxels()) {
            modulate(key, false, lineBroadening, 0);
        }
    }

    /** Gaussian apodisation exp(-(pi lb t)^2 / (4 ln 2)) of the selected voxels (lb in Hz). */
    public void apodizeGaussianSelection(double lineBroadening, boolean show) {
        for (String key : voxels()) {
            modulate(key, true, lineBroadening, 0);
        }
    }

    /**
     * Frequency-shift correction. In each selected voxel every reference peak is looked for in its
     * window (within [minPPM, maxPPM]): the magnitude maximum (interpolated as a Lorentzian) or, for a multiplet,
     * the centroid of the points above half of it. A peak whose height is at least SNRLimit times
     * the noise (standard deviation of the real spectrum in the signal-free band of the global
     * settings) gives the shift target - found; the voxel's shift is their mean. A voxel without
     * such a peak, or whose shift differs from the median of the found shifts by more than
     * maxLocalShift, takes that median. The shift is applied as a frequency modulation.
     */
    public void calcPPMshiftSelection(double[] min, double[] max, double[] target, int[] multiplicity, double SNRLimit,
            double minPPM, double maxPPM, double maxLocalShift, boolean show) {
        double[] ppm = spectra().getPPMAxis();
        HashMap<String, Double> shifts = new HashMap<String, Double>();
        for (String key : voxels()) {
            float[] mag = spectra().getSpectrumData(key, Spectra.Domain.FD, Spectra.Mode.MAG);
            float[] real = spectra().getSpectrumData(key, Spectra.Domain.FD, Spectra.Mode.ABS);
            double noise = noise(real, ppm);
            double sum = 0;
            int found = 0;
            for (int p = 0; p < min.length; p++) {
                double peak = findPeak(mag, ppm, Math.max(min[p], minPPM), Math.min(max[p], maxPPM), multiplicity[p], noise * SNRLimit);
                if (!Double.isNaN(peak)) {
                    sum += target[p] - peak;
                    found++;
                }
            }
            if (found > 0) {
                shifts.put(key, sum / found);
            }
        }
        double median = 0;
        if (!shifts.isEmpty()) {
            double[] all = new double[shifts.size()];
            int i = 0;
            for (double s : shifts.values()) {
                all[i++] = s;
            }
            Arrays.sort(all);
            median = all[all.length / 2];
        }
        for (String key : voxels()) {
            Double shift = shifts.get(key);
            double ppmShift = (shift == null || Math.abs(shift - median) > maxLocalShift) ? median : shift;
            modulate(key, false, 0, ppmShift * spectra().getFrequency() / 1E6);
        }
        printTxt("Frequency shift: median " + String.format("%.3f", median) + " ppm, found in " + shifts.size() + " voxels");
        worker.resume();
    }

    private double noise(float[] real, double[] ppm) {
        double lo = GlobalSettings.getInstance().getSignalFreeFDMin(), hi = GlobalSettings.getInstance().getSignalFreeFDMax();
        double sum = 0, sum2 = 0;
        int n = 0;
        for (int i = 0; i < real.length; i++) {
            if (ppm[i] >= lo && ppm[i] <= hi) {
                sum += real[i];
                sum2 += real[i] * real[i];
                n++;
            }
        }
        return n < 2 ? 0 : Math.sqrt(Math.max(0, (sum2 - sum * sum / n) / (n - 1)));
    }

    /** The ppm of the peak in [lo, hi] whose height exceeds the limit, else NaN. */
    private static double findPeak(float[] mag, double[] ppm, double lo, double hi, int multiplicity, double limit) {
        int best = -1;
        for (int i = 1; i < mag.length - 1; i++) {
            if (ppm[i] >= lo && ppm[i] <= hi && (best < 0 || mag[i] > mag[best])) {
                best = i;
            }
        }
        if (best < 0 || mag[best] < limit) {
            return Double.NaN;
        }
        if (multiplicity > 1) {
            double weight = 0, centroid = 0;
            for (int i = 0; i < mag.length; i++) {
                if (ppm[i] >= lo && ppm[i] <= hi && mag[i] >= mag[best] / 2) {
                    weight += mag[i];
                    centroid += mag[i] * ppm[i];
                }
            }
            return centroid / weight;
        }
        // 1 / magnitude^2 of a Lorentzian line is a parabola in the frequency
        double a = 1 / Math.pow(mag[best - 1], 2), b = 1 / Math.pow(mag[best], 2), c = 1 / Math.pow(mag[best + 1], 2);
        double offset = (a - 2 * b + c) == 0 ? 0 : 0.5 * (a - c) / (a - 2 * b + c);
        return ppm[best] + offset * (ppm[best + 1] - ppm[best]);
    }

    /**
     * Zero-order phase of each selected voxel that maximises its absorption over [minPPM, maxPPM]
     * weighted by the magnitude (the weight keeps the dispersion tails of the peaks out).
     */
    public void autoPhaseSelection(float minPPM, float maxPPM, boolean show) {
        double[] ppm = spectra().getPPMAxis();
        for (String key : voxels()) {
            float[] abs = spectra().getSpectrumData(key, Spectra.Domain.FD, Spectra.Mode.ABS);
            float[] disp = spectra().getSpectrumData(key, Spectra.Domain.FD, Spectra.Mode.DISP);
            double re = 0, im = 0;
            for (int i = 0; i < abs.length; i++) {
                if (ppm[i] >= minPPM && ppm[i] <= maxPPM) {
                    double magnitude = Math.hypot(abs[i], disp[i]);
                    re += magnitude * abs[i];
                    im += magnitude * disp[i];
                }
            }
            spectra().addPhase(key, new double[] {-Math.atan2(im, re), 0});
        }
    }

    /** Removes the components in [minPPM, maxPPM] of each selected voxel by HLSVD. */
    public void removeWaterHLSVD64(double minPPM, double maxPPM, int nrComponents) {
        for (String key : voxels()) {
            float[][] s = signal(key);
            HLSVD.removeComponents(s[0], s[1], dwell(), nrComponents, hz(minPPM), hz(maxPPM));
            spectra().setTimeDomain(key, s[0], s[1]);
        }
        worker.resume();
    }

    public void removeWaterHLSVDPro(double minPPM, double maxPPM, int nrComponents) {
        removeWaterHLSVD64(minPPM, maxPPM, nrComponents);
    }

    /**
     * Subtracts the complex mean of the (unphased) spectrum over [minPPM, maxPPM] from the whole
     * spectrum: a constant in the frequency domain is the first time-domain point.
     */
    public void removeAmplitudeOffsetFD(double minPPM, double maxPPM) {
        double[] ppm = spectra().getPPMAxis();
        for (String key : voxels()) {
            float[][] s = signal(key);
            float[][] fd = Spectra.TD2FD(s[0], s[1]);
            double re = 0, im = 0;
            int n = 0;
            for (int i = 0; i < ppm.length; i++) {
                if (ppm[i] >= minPPM && ppm[i] <= maxPPM) {
                    re += fd[0][i];
                    im += fd[1][i];
                    n++;
                }
            }
            if (n > 0) {
                s[0][0] -= (float) (re / n);
                s[1][0] -= (float) (im / n);
                spectra().setTimeDomain(key, s[0], s[1]);
            }
        }
    }

    /** Subtracts the complex mean of the time-domain samples in [minTime, maxTime] (s). */
    public void removeAmplitudeOffsetTD(double minTime, double maxTime) {
        for (String key : voxels()) {
            float[][] s = signal(key);
            double re = 0, im = 0;
            int n = 0;
            for (int t = 0; t < s[0].length; t++) {
                if (t * dwell() >= minTime && t * dwell() <= maxTime) {
                    re += s[0][t];
                    im += s[1][t];
                    n++;
                }
            }
            for (int t = 0; n > 0 && t < s[0].length; t++) {
                s[0][t] -= (float) (re / n);
                s[1][t] -= (float) (im / n);
            }
            spectra().setTimeDomain(key, s[0], s[1]);
        }
    }

    /**
     * Baseline correction: the spectrum is cut into nrPoints segments; the medians of the real and
     * imaginary parts in each are baseline nodes at the segment centres, joined linearly (constant
     * beyond the outer ones), and the baseline is subtracted.
     */
    public void baselineCorrection(Integer nrPoints) {
        for (String key : voxels()) {
            float[][] s = signal(key);
            float[][] fd = Spectra.TD2FD(s[0], s[1]);
            int n = fd[0].length, segments = Math.max(1, nrPoints);
            double[] centre = new double[segments];
            double[][] node = new double[2][segments];
            for (int g = 0; g < segments; g++) {
                int from = g * n / segments, to = (g + 1) * n / segments;
                centre[g] = (from + to - 1) / 2.0;
                for (int c = 0; c < 2; c++) {
                    float[] part = Arrays.copyOfRange(fd[c], from, to);
                    Arrays.sort(part);
                    node[c][g] = part[part.length / 2];
                }
            }
            for (int i = 0; i < n; i++) {
                int g = 0;
                while (g < segments - 2 && i > centre[g + 1]) {
                    g++;
                }
                double f = segments == 1 ? 0 : Math.max(0, Math.min(1, (i - centre[g]) / (centre[g + 1] - centre[g])));
                for (int c = 0; c < 2; c++) {
                    fd[c][i] -= (float) (segments == 1 ? node[c][0] : node[c][g] + f * (node[c][g + 1] - node[c][g]));
                }
            }
            float[][] td = Spectra.FD2TD(fd[0], fd[1]);
            spectra().setTimeDomain(key, td[0], td[1]);
        }
    }

    // ------------------------------------------------------------------ quality

    /**
     * Scores the selected voxels with the R file (run by the R executable of the global
     * settings; the packaged quality.R when the name is empty): it reads the CSV file named by
     * qualityInput (first line the ppm axis, then per voxel its key and absorption spectrum) and
     * leaves one score per voxel in qscores. The scores go into the spectra's quality scores.
     */
    public void assessQuality(String rFile) throws Exception {
        File script = new File(rFile);
        if (rFile.trim().isEmpty()) {
            script = File.createTempFile("quality", ".R");
            InputStream packaged = getClass().getResourceAsStream("quality.R");
            Files.copy(packaged, script.toPath(), StandardCopyOption.REPLACE_EXISTING);
            packaged.close();
        }
        File input = File.createTempFile("qualityInput", ".csv");
        try {
            ArrayList<String> keys = voxels();
            PrintWriter out = new PrintWriter(new FileWriter(input));
            out.print("ppm");
            for (double p : spectra().getPPMAxis()) {
                out.print("," + p);
            }
            out.println();
            for (String key : keys) {
                out.print(key);
                for (float v : spectra().getSpectrumData(key, Spectra.Domain.FD, Spectra.Mode.ABS)) {
                    out.print("," + v);
                }
                out.println();
            }
            out.close();
            RCaller caller = new RCaller();
            caller.setRscriptExecutable(GlobalSettings.getInstance().getRExecutable());
            caller.cleanRCode();
            RCode code = new RCode();
            code.addRCode("qualityInput <- \"" + input.getPath().replace("\\", "/") + "\"");
            code.addRCode("source(\"" + script.getPath().replace("\\", "/") + "\")");
            caller.setRCode(code);
            caller.runAndReturnResult("qscores");
            double[] scores = caller.getParser().getAsDoubleArray("qscores");
            for (int i = 0; i < keys.size(); i++) {
                spectra().getQualityScores().put(keys.get(i), scores[i]);
            }
        } finally {
            input.delete();
            if (rFile.trim().isEmpty()) {
                script.delete();
            }
        }
    }

    /**
     * Keeps in the selection the voxels whose quality score is at least the threshold.
     *
     * @return how many remain
     */
    public int qualitySelection(double threshold) {
        ArrayList<String> keep = new ArrayList<String>();
        for (String key : voxels()) {
            Double score = spectra().getQualityScores().get(key);
            if (score != null && score >= threshold) {
                keep.add(key);
            }
        }
        select(keep);
        return keep.size();
    }

    // ------------------------------------------------------------------ quantification

    /**
     * Fits one line per reference peak of the processing settings at its target ppm in each
     * selected voxel (QUEST) and keeps the amplitudes, their errors and the fitted signals.
     */
    public void quantifySpectra() {
        ArrayList<ReferencePeak> peaks = ProcessingSettings.getInstance().getReferencePeaks();
        String[] names = new String[peaks.size()];
        double[] frequencies = new double[peaks.size()];
        for (int p = 0; p < names.length; p++) {
            names[p] = peaks.get(p).getName();
            frequencies[p] = hz(peaks.get(p).getTargetppm());
        }
        HashMap<String, float[][]> fits = new HashMap<String, float[][]>();
        HashMap<String, double[][]> amplitudes = new HashMap<String, double[][]>();
        for (String key : voxels()) {
            float[] re = spectra().getSpectrumData(key, Spectra.Domain.TD, Spectra.Mode.ABS);
            float[] im = spectra().getSpectrumData(key, Spectra.Domain.TD, Spectra.Mode.DISP);
            float[][] fit = new float[2][re.length];
            amplitudes.put(key, QUEST.fit(re, im, dwell(), frequencies, fit[0], fit[1]));
            fits.put(key, fit);
        }
        keepResults(names, amplitudes, fits);
        worker.resume();
    }

    /**
     * Fits the selected voxels with the TDFDFit program and the model (folder and name) and keeps
     * its amplitudes, errors and fitted signals.
     */
    public void quantifyWithTDFDFitInAction(String model) throws Exception {
        HashMap<String, float[][]> fits = new HashMap<String, float[][]>();
        HashMap<String, double[][]> amplitudes = new HashMap<String, double[][]>();
        ArrayList<String> names = new ArrayList<String>();
        for (String key : voxels()) {
            fits.put(key, runTDFDFit(key, model, names, amplitudes));
        }
        keepResults(names.toArray(new String[0]), amplitudes, fits);
        worker.resume();
    }

    /** Subtracts the signal that the TDFDFit program fits with the water model. */
    public void removeWaterTDFDFit(String waterModel) throws Exception {
        for (String key : voxels()) {
            float[][] fit = runTDFDFit(key, waterModel, new ArrayList<String>(), new HashMap<String, double[][]>());
            double[] phase = spectra().getPhase(key);
            float[][] s = signal(key);
            double c = Math.cos(phase[0]), d = Math.sin(phase[0]);
            for (int t = 0; t < s[0].length; t++) {
                // the fit is of the phased signal
                s[0][t] -= (float) (fit[0][t] * c + fit[1][t] * d);
                s[1][t] -= (float) (fit[1][t] * c - fit[0][t] * d);
            }
            spectra().setTimeDomain(key, s[0], s[1]);
        }
        worker.resume();
    }

    /**
     * Runs the TDFDFit program (installation path and executable name of the TDFDFit settings) in
     * the patient database folder on the phased signal of the voxel (a model file that is not
     * absolute lies in the folder the program was started from):
     * {@code program model signal dwell frequencyMHz ppmReference}. The signal file is written by
     * SignalWriter (count, then "re\tim" lines); the program writes signal.res ("name amplitude
     * error" lines) and signal.fit (count, then "re\tim" lines).
     *
     * @return the fitted signal; the names and {amplitudes, errors} are added to the arguments
     */
    private float[][] runTDFDFit(String key, String model, ArrayList<String> names, HashMap<String, double[][]> amplitudes) throws Exception {
        TDFDFittingDefaults defaults = TDFDFittingDefaults.getInstance();
        String folder = defaults.getProperty(TDFDFittingDefaults.PATIENT_DATABASE_ROOT_PATH);
        new File(folder).mkdirs();
        String name = caseName() + "_" + key.replace(' ', '_') + ".txt";
        new SignalWriter("", folder, name, spectra().getSpectrumData(key, Spectra.Domain.TD, Spectra.Mode.ABS), spectra().getSpectrumData(key, Spectra.Domain.TD, Spectra.Mode.DISP));
        File signal = new File(folder, name);
        String program = new File(defaults.getProperty(TDFDFittingDefaults.TDFDFIT_INSTALLATION_PATH), defaults.getProperty(TDFDFittingDefaults.TDFDFIT_EXECUTABLE_NAME)).getPath();
        Process process = new ProcessBuilder(program, new File(model).getAbsolutePath(), signal.getPath(), "" + dwell(), "" + spectra().getFrequency() / 1E6, "" + spectra().getPPMReference())
                .directory(new File(folder)).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("TDFDFit failed on " + signal);
        }
        ArrayList<double[]> values = new ArrayList<double[]>();
        names.clear();
        for (String line : Files.readAllLines(new File(signal.getPath() + ".res").toPath())) {
            String[] f = line.trim().split("\\s+");
            names.add(f[0]);
            values.add(new double[] {Double.parseDouble(f[1]), Double.parseDouble(f[2])});
        }
        double[][] result = new double[2][values.size()];
        for (int p = 0; p < values.size(); p++) {
            result[0][p] = values.get(p)[0];
            result[1][p] = values.get(p)[1];
        }
        amplitudes.put(key, result);
        BufferedReader in = new BufferedReader(new FileReader(signal.getPath() + ".fit"));
        int n = Integer.parseInt(in.readLine().trim());
        float[][] fit = new float[2][n];
        for (int t = 0; t < n; t++) {
            String[] f = in.readLine().trim().split("\\s+");
            fit[0][t] = Float.parseFloat(f[0]);
            fit[1][t] = Float.parseFloat(f[1]);
        }
        in.close();
        return fit;
    }

    /**
     * Puts the fitted signals into the model's fitted spectra and the amplitudes (per metabolite,
     * per voxel key: amplitude, error) into its processing results.
     */
    private void keepResults(String[] names, HashMap<String, double[][]> amplitudes, HashMap<String, float[][]> fits) {
        int[] dims = spectra().getDimensions();
        int n = spectra().getNumberOfPoints();
        float[] re = new float[n * dims[0] * dims[1] * dims[2]];
        float[] im = new float[re.length];
        TreeMap<String, HashMap<String, ArrayList<Double>>> data = new TreeMap<String, HashMap<String, ArrayList<Double>>>();
        for (Map.Entry<String, float[][]> e : fits.entrySet()) {
            int[] v = indices(e.getKey());
            int offset = ((v[2] * dims[1] + v[1]) * dims[0] + v[0]) * n;
            System.arraycopy(e.getValue()[0], 0, re, offset, n);
            System.arraycopy(e.getValue()[1], 0, im, offset, n);
            for (int p = 0; p < names.length; p++) {
                if (!data.containsKey(names[p])) {
                    data.put(names[p], new HashMap<String, ArrayList<Double>>());
                }
                double[][] a = amplitudes.get(e.getKey());
                data.get(names[p]).put(e.getKey(), new ArrayList<Double>(Arrays.asList(a[0][p], a[1][p])));
            }
        }
        FittedSpectra fitted = new FittedSpectra(re, im, dims[0], dims[1], dims[2], spectra().getBandwidth(), spectra().getFrequency(), spectra().getPPMReference(), false);
        model.setFittedSpectra(fitted);
        ProcessingResults results = new ProcessingResults();
        results.setQuantificationData(data);
        results.setSpectra(spectra());
        results.setFittedSpectra(fitted);
        model.setProcessingResults(results);
    }

    // ------------------------------------------------------------------ results

    /**
     * Makes the report of the case (a StdReportFrame type; CUSTOM with the layout file) and writes
     * it as a PNG file into the folder.
     */
    public void createReport(final String folder, final Integer type, final String customReportFile) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                ResultsMapPopup results = new ResultsMapPopup(model);
                StdReportFrame report = results.createReport(type, customReportFile);
                report.exportToPNG(new File(folder(folder), caseName() + "_" + report.getFileExportName() + ".png"));
                report.dispose();
                results.dispose();
            }
        });
    }

    private static File folder(String name) {
        File f = new File(name);
        if (!f.isAbsolute()) {
            f = new File(GlobalSettings.getInstance().getAlsavoRootDir(), name);
        }
        f.mkdirs();
        return f;
    }

    private String caseName() {
        return (model.getPatientID() + "_" + model.getSeriesNumber()).trim().replaceAll("[^A-Za-z0-9_.-]", "_");
    }

    /**
     * Writes the results as text: per metabolite and voxel key, the amplitude and its error.
     */
    public void saveResults(String folderName) throws Exception {
        File file = new File(folder(folderName), caseName() + "_results.txt");
        PrintWriter out = new PrintWriter(new FileWriter(file));
        out.println("metabolite\tvoxel\tamplitude\terror");
        for (Map.Entry<String, HashMap<String, ArrayList<Double>>> metabolite : model.getProcessingResults().getQuantificationData().entrySet()) {
            for (Map.Entry<String, ArrayList<Double>> voxel : new TreeMap<String, ArrayList<Double>>(metabolite.getValue()).entrySet()) {
                out.println(metabolite.getKey() + "\t" + voxel.getKey() + "\t" + voxel.getValue().get(0) + "\t" + voxel.getValue().get(1));
            }
        }
        out.close();
        printTxt("Results written to " + file);
    }

    /**
     * Writes one .mat file per metabolite holding its amplitude map, mapVals (n1 x n2, NaN where
     * there is no result; further slices in mapVals1, mapVals2 ...). With profile correction the
     * Cho, Cr, Lac and NAA amplitudes are divided by the selection-profile factors of the case's
     * TE and excited-volume size; a voxel's profile coordinates are its indices less half the
     * grid size ("i_j_0", so the grid centre is 0_0_0).
     */
    public void saveMetaboliteMapsMAT(String folderName, boolean profileCorrection) throws Exception {
        SelectionProfileCorrection correction = null;
        if (profileCorrection) {
            double[] dims = model.getCSIGrid().getDimsExcitedVolume();
            try {
                correction = new SelectionProfileCorrection(model.getCSIData().getTE(), new double[] {dims[0], dims[1]});
            } catch (NoSuchFieldException e) {
                printTxt("No selection profiles: " + e.getMessage() + "; the maps are not corrected");
            }
        }
        int[] dims = spectra().getDimensions();
        File folder = folder(folderName);
        for (Map.Entry<String, HashMap<String, ArrayList<Double>>> metabolite : model.getProcessingResults().getQuantificationData().entrySet()) {
            ArrayList<MLArray> maps = new ArrayList<MLArray>();
            for (int k = 0; k < dims[2]; k++) {
                double[][] map = new double[dims[0]][dims[1]];
                for (int i = 0; i < dims[0]; i++) {
                    for (int j = 0; j < dims[1]; j++) {
                        ArrayList<Double> value = metabolite.getValue().get(Spectra.getKey(i, j, k));
                        map[i][j] = value == null ? Double.NaN : value.get(0);
                        if (correction != null && value != null && correction.checkMetaboliteName(metabolite.getKey())) {
                            map[i][j] = correction.correctValue(map[i][j], (i - dims[0] / 2) + "_" + (j - dims[1] / 2) + "_0", metabolite.getKey());
                        }
                    }
                }
                maps.add(new MLDouble(k == 0 ? "mapVals" : "mapVals" + k, map));
            }
            MatlabIO.writeMAT(new File(folder, caseName() + "_" + metabolite.getKey() + ".mat").getPath(), maps);
        }
        printTxt("Metabolite maps written to " + folder);
    }
}
