package org.alsavo.batchprocessing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.concurrent.ExecutionException;

import org.alsavo.model.GlobalModel;
import org.alsavo.settings.processing.PreprocessingAction;
import org.alsavo.settings.processing.ProcessingAction;
import org.alsavo.settings.processing.QuantificationAction;
import org.alsavo.settings.processing.ReferencePeak;
import org.alsavo.settings.processing.ResultsAction;

/**
 * Runs processing actions, one at a time in the order they are asked for: each becomes a
 * BatchProcessingWorker whose commands a BatchProcessingTaskExecutor carries out on the case.
 * <p>
 * The commands of an action: the quantification's voxel selection, the preprocessing steps that
 * are used in the preset's panel order (panel 0 apodisation, 1 quality, 2 baseline, 3 HLSVD-64
 * water removal, 4 auto-phasing, 5 frequency shift, 6 zero filling, which has no command, 7
 * TDFDFit water removal, 8 and 9 amplitude offset in FD and TD, 10 HLSVDPro water removal, the
 * preset's text groups in their order), the quantification, then the results, the maps and the
 * report.
 */
public class BatchProcessing {

    /** A queued or running action: its worker, executor and listener. */
    private static class Run {
        BatchProcessingWorker worker;
        BatchProcessingTaskExecutor executor;
        ActionListener finished;
    }

    private static final LinkedList<Run> queue = new LinkedList<Run>();
    private static Run running;

    /**
     * Runs the action on the loaded case. When it ends, the listener (may be null) is told on the
     * event thread, with the executor as the event's source.
     */
    public static BatchProcessingTaskExecutor process(GlobalModel model, ProcessingAction action, ActionListener finished) {
        BatchProcessingTaskExecutor executor = new BatchProcessingTaskExecutor(model);
        BatchProcessingWorker worker = new BatchProcessingWorker(executor);
        addCommands(worker, action);
        enqueue(worker, executor, finished);
        return executor;
    }

    /**
     * Opens the spectroscopy file with its three reference images (the first becomes the
     * reference image) and runs the action on it; the executor's getModel() is the case.
     */
    public static BatchProcessingTaskExecutor process(String spectroscopyFile, String referenceFile1, String referenceFile2, String referenceFile3,
            ProcessingAction action, ActionListener finished) {
        BatchProcessingTaskExecutor executor = new BatchProcessingTaskExecutor(null);
        BatchProcessingWorker worker = new BatchProcessingWorker(executor);
        worker.addOpenSpectroscopyFileCommand(spectroscopyFile);
        worker.addOpenReferencesCommand(referenceFile1, referenceFile2, referenceFile3);
        addCommands(worker, action);
        enqueue(worker, executor, finished);
        return executor;
    }

    private static void addCommands(BatchProcessingWorker worker, ProcessingAction action) {
        PreprocessingAction prepro = action.getPreprocessingAction();
        QuantificationAction quantification = action.getQuantificationAction();
        ResultsAction results = action.getResultsAction();
        if (quantification != null) {
            worker.addSelectionCommand(quantification.getVoxelSelection());
        }
        if (prepro != null) {
            for (int panel : prepro.getPanelOrder()) {
                addPreprocessingCommand(worker, prepro, panel);
            }
        }
        if (quantification != null && quantification.isTDFDFit()) {
            worker.addQuantificationTDFDFit(quantification.getTDFDFitModelName(), quantification.getTDFDFitModelPath());
        } else if (quantification != null) {
            worker.addQuantification();
        }
        if (results != null && results.isResultsUse()) {
            worker.addSaveResultsCommand(results.getResultsFolder());
        }
        if (results != null && results.isMapsUse()) {
            worker.addSaveMetaboliteMapsCommand(results.getMapsFolder(), results.isProfileCorrection());
        }
        if (results != null && results.isReportUse()) {
            worker.addCreateReportCommand(results.getReportFolder(), results.getReportType(), results.getCustomReportFile());
        }
    }

    private static void addPreprocessingCommand(BatchProcessingWorker worker, PreprocessingAction prepro, int panel) {
        switch (panel) {
            case 0:
                if (prepro.isApodisationUse()) {
                    worker.addApodization(prepro.getApodisationType(), prepro.getApodisationLineBroadning());
                }
                break;
            case 1:
                if (prepro.isQualityUse()) {
                    worker.addQualityFiltering(prepro.getQualityRFile(), prepro.getQualityThreshold());
                }
                break;
            case 2:
                if (prepro.isBaselineUse()) {
                    worker.addBaselineCorrection(prepro.getBaselineNR());
                }
                break;
            case 3:
                if (prepro.isHLSVD64WaterRemovalUse()) {
                    worker.addWaterPeakRemovalHLSVD64(prepro.getHLSVD64WaterRemovalMin(), prepro.getHLSVD64WaterRemovalMax(), prepro.getHLSVD64WaterRemovalNumberOfPeaks());
                }
                break;
            case 4:
                if (prepro.isAutoPhasingUse()) {
                    worker.addAutoPhasing((float) prepro.getAutoPhasingMinPPM(), (float) prepro.getAutoPhasingMaxPPM());
                }
                break;
            case 5:
                if (prepro.isFreqShiftUse()) {
                    int n = prepro.getFreqShiftPeaks().size();
                    double[] min = new double[n], max = new double[n], target = new double[n];
                    int[] multiplicity = new int[n];
                    for (int i = 0; i < n; i++) {
                        ReferencePeak peak = prepro.getFreqShiftPeaks().get(i);
                        min[i] = peak.getMinppm();
                        max[i] = peak.getMaxppm();
                        target[i] = peak.getTargetppm();
                        multiplicity[i] = peak.getMultiplicity();
                    }
                    worker.addFrequencyShiftCorrection(min, max, target, multiplicity, prepro.getFreqShiftSNR(),
                            prepro.getFreqShiftMinPPM(), prepro.getFreqShiftMaxPPM(), prepro.getFreqShiftMaxLocalShift());
                }
                break;
            case 7:
                if (prepro.isTDFDFitWaterRemovalUse()) {
                    worker.addWaterPeakRemovalTDFDFit(prepro.getTDFDFitWaterModelName());
                }
                break;
            case 8:
                if (prepro.isUseRemoveAmplitudeOffsetFD()) {
                    worker.addAmplitudeOffsetRemovalFD((float) prepro.getMinFDOffsetRange(), (float) prepro.getMaxFDOffsetRange());
                }
                break;
            case 9:
                if (prepro.isUseRemoveAmplitudeOffsetTD()) {
                    worker.addAmplitudeOffsetRemovalTD((float) prepro.getMinTDOffsetRange(), (float) prepro.getMaxTDOffsetRange());
                }
                break;
            case 10:
                if (prepro.isHLSVDProWaterRemovalUse()) {
                    worker.addWaterPeakRemovalHLSVDPro(prepro.getHLSVDProWaterRemovalMin(), prepro.getHLSVDProWaterRemovalMax(), prepro.getHLSVDProWaterRemovalNumberOfPeaks());
                }
                break;
            default:
                break;
        }
    }

    private static void enqueue(BatchProcessingWorker worker, BatchProcessingTaskExecutor executor, ActionListener finished) {
        executor.setWorker(worker);
        Run run = new Run();
        run.worker = worker;
        run.executor = executor;
        run.finished = finished;
        synchronized (queue) {
            queue.add(run);
        }
        startNext();
    }

    private static void startNext() {
        synchronized (queue) {
            if (running == null && !queue.isEmpty()) {
                running = queue.removeFirst();
                running.worker.execute();
            }
        }
    }

    /**
     * Called by the worker when it is done (on the event thread): tells the run's listener, with a
     * failure reported in the case's status line, and starts the next queued run.
     */
    static void workerFinished() {
        Run done;
        synchronized (queue) {
            done = running;
            running = null;
        }
        try {
            done.worker.get();
        } catch (InterruptedException | ExecutionException e) {
            Throwable cause = e.getCause() == null ? e : e.getCause();
            cause.printStackTrace();
            done.executor.printTxt("Processing failed: " + cause);
        }
        if (done.finished != null) {
            done.finished.actionPerformed(new ActionEvent(done.executor, ActionEvent.ACTION_PERFORMED, "finished"));
        }
        startNext();
    }
}
