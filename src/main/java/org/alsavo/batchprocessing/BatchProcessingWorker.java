/*
 * Queues image-processing steps as text commands, then runs them one at a time on a SwingWorker
 * background thread and hands each one to the task executor given to the constructor. Each add
 * method encodes a step as a tag and its arguments joined by the separator, and appends it to the
 * list. doInBackground takes commands from the front, splits them back into fields and dispatches
 * on the tag, printing a progress line such as 3/7 first. Several steps call pause before they
 * run, so the loop waits in 200 ms sleeps before the next command until resume is called. When the
 * loop ends, done clears the list and tells BatchProcessing that the worker has finished.
 */
package org.alsavo.batchprocessing;

import java.util.ArrayList;

import javax.swing.SwingWorker;

/**
 * Progress text goes through taskExecutor.printTxt rather than publish, and the Void result is
 * always null.
 */
class BatchProcessingWorker extends SwingWorker<Void, String>{

    /**
     * Volatile because pause and resume may be called from another thread while the background
     * loop polls this flag every 200 ms.
     */
    private volatile boolean isPaused = false;

    /**
     * Commands run in the order they were added; doInBackground reads the progress total once at
     * start, so commands added later are not counted in it.
     */
    ArrayList<String> commands=new ArrayList<>();
    /**
     * Every command is split on this text, so no argument such as a file path or model name may
     * contain it, or the fields shift and the wrong indexes are read.
     */
    private final static String separator="€€€€####";

    private final static String OPEN_BCKGND_IMG="OPEN_IMG";
    private final static String OPEN_SPECTROSCOPY="OPEN_MRS";
    private final static String OPEN_REFERENCES="OPEN_REFS";
    private final static String CREATE_REPORT="REPORT";
    private final static String SAVE_RESULTS="SAVE_RES";
    private final static String SAVE_METMAPS="SAVE_METMAPS";
    private final static String SELECTION="SELECT";
    private final static String APODIZATION="APO";
    private final static String FREQSHIFT="FREQSHIFT";
    private final static String AUTOPHASE="AUTOPHASE";
    private final static String WATERREMOVAL_HLSVDPro="WATERREMOVAL_HLSVDPro";
    private final static String WATERREMOVAL_HLSVD64="WATERREMOVAL_HLSVD64";
    private final static String WATERREMOVAL_TDFDFIT="WATERREMOVAL_TDFDFIT";
    private final static String QUEST="QUEST";
    private final static String TDFDFIT="TDFDFIT";
    private final static String QA="QA";
    private final static String BASELINE="BASELINE";
    private final static String AMPLITUDE_OFFSET_REMOVAL_FD="AMPLITUDE_OFFSET_REMOVAL_FD";
    private final static String AMPLITUDE_OFFSET_REMOVAL_TD="AMPLITUDE_OFFSET_REMOVAL_TD";

    /**
     * Receives every step that doInBackground decodes; it is set once in the constructor.
     */
    private final BatchProcessingTaskExecutor taskExecutor;

    public BatchProcessingWorker(BatchProcessingTaskExecutor instance){
        taskExecutor=instance;
    }

    public void addOpenImageFileCommand(String file){
        commands.add(OPEN_BCKGND_IMG+separator+file);
    }

    public void addOpenSpectroscopyFileCommand(String file){
        commands.add(OPEN_SPECTROSCOPY+separator+file);
    }

    /**
     * All three file fields are always written; a null argument becomes the text null, and
     * doInBackground reads the fields back as parts[1] to parts[3].
     */
    public void addOpenReferencesCommand(String file1, String file2, String file3){
        commands.add(OPEN_REFERENCES+separator+file1+separator+file2+separator+file3);
    }

    /**
     * The int file type is stored as text and parsed back with Integer.valueOf; an empty
     * customReportFile still yields a fourth field because doInBackground splits with limit -1.
     */
    public void addCreateReportCommand(String outputFolder, int outputFileType, String customReportFile){
        commands.add(CREATE_REPORT+separator+outputFolder+separator+outputFileType+separator+customReportFile);
    }

    public void addSaveResultsCommand(String outputFolder){
        commands.add(SAVE_RESULTS+separator+outputFolder);
    }

    public void addSaveMetaboliteMapsCommand(String outputFolder,boolean profileCorrection){
        // The boolean is stored as 1 or 0, and doInBackground decodes it as true only when the
        // trimmed field matches 1.
        commands.add(SAVE_METMAPS+separator+outputFolder+separator+(profileCorrection ? "1" : "0"));
    }

    /**
     * Only the values 0, 1 and 2 select anything in doInBackground; any other value runs no
     * selection.
     */
    public void addSelectionCommand(int selectMode){
        commands.add(SELECTION+separator+selectMode);
    }

    public void addAutoPreprocessingCommand(double B0, double TE){
        
    }

    /**
     * doInBackground applies exponential apodization for method 0 and Gaussian for 1, and does
     * nothing for any other method.
     */
    public void addApodization(int apoMethd, double factor){
        commands.add(APODIZATION+separator+apoMethd+separator+factor);
    }

    public void addFrequencyShiftCorrection(double[] minvals, double[] maxvals, double[] targets, int[] multiplicities,
                                     double SNRLimit,
                                     double minPPM, double maxPPM, double maxLocalShift){
        // The layout is tag, count n, then n min values, n max values, n targets and n
        // multiplicities, then the SNR limit, min ppm, max ppm and max local shift, so 6 + 4n
        // fields in all; the count lets doInBackground locate the four trailing values.
        String cmd=FREQSHIFT+separator+minvals.length;

        // All four loops run over minvals.length, so maxvals, targets and multiplicities must be
        // at least that long or an ArrayIndexOutOfBoundsException is thrown; extra elements in
        // longer arrays are not written.
        for(int i=0;i<minvals.length;i++){
            cmd=cmd+separator+minvals[i];
        }
        for(int i=0;i<minvals.length;i++){
            cmd=cmd+separator+maxvals[i];
        }
        for(int i=0;i<minvals.length;i++){
            cmd=cmd+separator+targets[i];
        }
        for(int i=0;i<minvals.length;i++){
            cmd=cmd+separator+multiplicities[i];
        }
        cmd=cmd+separator+SNRLimit;
        cmd=cmd+separator+minPPM;
        cmd=cmd+separator+maxPPM;
        cmd=cmd+separator+maxLocalShift;
        commands.add(cmd);
    }

    /**
     * The floats are written with Float.toString and read back with Float.valueOf, which returns
     * the same float values.
     */
    public void addAutoPhasing(float minppm, float maxppm){
        commands.add(AUTOPHASE+separator+minppm+separator+maxppm);
    }

    public void addWaterPeakRemovalHLSVDPro(double min, double max, int nrpeaks){
        commands.add(WATERREMOVAL_HLSVDPro+separator+min+separator+max+separator+nrpeaks);
    }

    public void addWaterPeakRemovalHLSVD64(double min, double max, int nrpeaks){
        commands.add(WATERREMOVAL_HLSVD64+separator+min+separator+max+separator+nrpeaks);
    }

     public void addWaterPeakRemovalTDFDFit(String tdfdfitWaterModelName){
        commands.add(WATERREMOVAL_TDFDFIT+separator+tdfdfitWaterModelName);
    }

    /**
     * doInBackground parses these float limits back as doubles.
     */
    void addAmplitudeOffsetRemovalFD(float minAmplitudeOffsetFD, float maxAmplitudeOffsetFD) {
        commands.add(AMPLITUDE_OFFSET_REMOVAL_FD+separator+minAmplitudeOffsetFD+separator+maxAmplitudeOffsetFD);
    }

    void addAmplitudeOffsetRemovalTD(float minAmplitudeOffsetTD, float maxAmplitudeOffsetTD) {
        commands.add(AMPLITUDE_OFFSET_REMOVAL_TD+separator+minAmplitudeOffsetTD+separator+maxAmplitudeOffsetTD);
    }

    public void addQuantification(){
        commands.add(QUEST);
    }

    public void addQuantificationTDFDFit(String tdfdfitModelName, String tdfdfitPathString){
        // The path is written before the model name, the reverse of the parameter order;
        // doInBackground joins the two with the platform file separator to form the model file
        // path.
        commands.add(TDFDFIT+separator+tdfdfitPathString+separator+tdfdfitModelName);
    }

    /**
     * In doInBackground, a threshold that leaves no spectra selected clears every remaining
     * command, which ends the batch.
     */
    public void addQualityFiltering(String file, double threshold){
        commands.add(QA+separator+file+separator+threshold);
    }

    public void addBaselineCorrection(int nrPoints){
        commands.add(BASELINE+separator+nrPoints);
    }

    /**
     * Pauses the worker execution
     * <p/>
     * If the worker is already finished or already paused, the execution
     * will not be affected.
     */
    public final void pause() {
        // The isDone check stops a finished worker from reporting a pause; registered
        // PropertyChangeListeners see paused change from false to true.
        if (!isPaused && !isDone()) {
            isPaused = true;
            firePropertyChange("paused", false, true);
        }
    }

    /**
     * Resumes the worker execution
     * <p/>
     * If the worker is already finished or if it was not paused at all, the
     * execution will not be affected. Only a paused worker can be resumed.
     */
    public final void resume() {
        // Only a real change from paused to running fires the event, so listeners never see a
        // duplicate resume.
        if (isPaused && !isDone()) {
            isPaused = false;
            firePropertyChange("paused", true, false);
        }
    }

    /**
     * Checks if this {@code SwingWorker} is paused.
     * @return {@code true} if worker is paused or {@code false} if it is not.
     */
    public final boolean isPaused(){
        return isPaused;
    }
    
    /**
     * Synchronized on the worker like done, so done cannot run its clear while this loop holds the
     * monitor.
     */
    @Override
    protected synchronized Void doInBackground() throws Exception {
        // Read once as the progress total; i counts commands taken off the list, so a run of 5
        // commands prints 1/5 up to 5/5.
        int nrcmds=commands.size();
        int i=0;
        while(!commands.isEmpty()){
            // A paused worker sleeps and checks again without taking a command; if the worker is
            // cancelled with interruption, sleep throws InterruptedException and doInBackground
            // ends.
            if (isPaused()) {
                Thread.sleep(200);
                continue;
            }

            i++;
            // Taking index 0 keeps the order in which the add methods queued the commands;
            // removing before dispatch means a QA step that clears the list leaves nothing to run
            // again.
            String cmd=commands.get(0); //process the first command
            commands.remove(0);// delete the first command
            // The limit -1 keeps trailing empty fields, so a command whose last argument is empty
            // still has every index that its case reads.
            String[] parts=cmd.split(separator, -1);

            // A tag with no matching case is skipped; a malformed number throws
            // NumberFormatException, which ends doInBackground with that exception.
            switch(parts[0]) {
                case OPEN_BCKGND_IMG:
                    // The pause is set before the call, so the file still opens now, and the loop
                    // then waits before the next command until resume is called.
                    pause();
                    taskExecutor.printTxt(i + "/" + nrcmds + " Opening Background Image...");
                    taskExecutor.openFile(parts[1]);
                    break;
                case OPEN_SPECTROSCOPY:
                    pause();
                    taskExecutor.printTxt(i + "/" + nrcmds + " Opening Spectroscopy File...");
                    taskExecutor.openFile(parts[1]);
                    break;
                case OPEN_REFERENCES:
                    taskExecutor.printTxt(i + "/" + nrcmds + " Opening Reference Images...");
                    taskExecutor.openReferenceImages(parts[1], parts[2], parts[3]);
                    break;
                case APODIZATION:
                    System.out.println("Applying : APO");
                    taskExecutor.printTxt(i + "/" + nrcmds + " Performing Apodization...");
                    int apodizationMethod = Integer.valueOf(parts[1]);
                    double factor = Double.valueOf(parts[2]);

                    if (apodizationMethod == 0) {
                        taskExecutor.apodizeExponentialSelection(factor, false);
                    } else if (apodizationMethod == 1) {
                        taskExecutor.apodizeGaussianSelection(factor, false);
                    }
                    break;
                case FREQSHIFT:
                    System.out.println("Applying : FREQSHIFT");
                    pause();
                    taskExecutor.printTxt(i + "/" + nrcmds + " Performing Frequency Shift Correction...");
                    // Example with n = 2: mins are parts[2] and parts[3], maxes parts[4] and
                    // parts[5], targets parts[6] and parts[7], multiplicities parts[8] and
                    // parts[9], the SNR limit is parts[2 + 4*2] = parts[10], followed by min ppm
                    // at 11, max ppm at 12 and max local shift at 13.
                    int size = Integer.valueOf(parts[1]);
                    double[] freqShiftMin = new double[size];
                    double[] freqShiftMax = new double[size];
                    double[] freqShiftTarget = new double[size];
                    int[] freqShiftMultiplicity = new int[size];
                    double freqShiftSNRLimit = Double.valueOf(parts[2 + 4 * size]);
                    double freqShiftMinPPM = Double.valueOf(parts[3 + 4 * size]);
                    double freqShiftMaxPPM = Double.valueOf(parts[4 + 4 * size]);
                    double freqShiftMaxLocalShift = Double.valueOf(parts[5 + 4 * size]);

                    for (int j = 0; j < size; j++) {
                        // Each array starts n fields after the previous one, so offset 2 + j + k*n
                        // reads element j of the k-th array.
                        freqShiftMin[j] = Double.valueOf(parts[2 + j]);
                        freqShiftMax[j] = Double.valueOf(parts[2 + j + size]);
                        freqShiftTarget[j] = Double.valueOf(parts[2 + j + 2 * size]);
                        freqShiftMultiplicity[j] = Integer.valueOf(parts[2 + j + 3 * size]);
                    }
                    taskExecutor.calcPPMshiftSelection(freqShiftMin, freqShiftMax, freqShiftTarget, freqShiftMultiplicity,
                            freqShiftSNRLimit, freqShiftMinPPM, freqShiftMaxPPM, freqShiftMaxLocalShift, false);
                    break;
                case AUTOPHASE:
                    System.out.println("Applying : AUTOPHASE");
                    taskExecutor.printTxt(i + "/" + nrcmds + " Performing Auto-Phasing...");
                    float autoPhaseMinPPM = Float.valueOf(parts[1]);
                    float autoPhaseMaxPPM = Float.valueOf(parts[2]);
                    taskExecutor.autoPhaseSelection(autoPhaseMinPPM, autoPhaseMaxPPM, false);
                    break;
                case WATERREMOVAL_HLSVDPro:
                    System.out.println("Applying : WATERREMOVAL_HLSVDPro");
                    pause();
                    taskExecutor.printTxt(i + "/" + nrcmds + " Performing Water Peak Removal...");
                    double lowerLimit_HLSVDPro = Double.valueOf(parts[1]);
                    double upperLimit_HLSVDPro = Double.valueOf(parts[2]);
                    int peaks_HLSVDPro = Integer.valueOf(parts[3]);
                    taskExecutor.removeWaterHLSVDPro(lowerLimit_HLSVDPro, upperLimit_HLSVDPro, peaks_HLSVDPro);
                    break;
                case WATERREMOVAL_HLSVD64:
                    System.out.println("Applying : WATERREMOVAL_HLSVD64");
                    pause();
                    taskExecutor.printTxt(i + "/" + nrcmds + " Performing Water Peak Removal...");
                    double lowerLimit = Double.valueOf(parts[1]);
                    double upperLimit = Double.valueOf(parts[2]);
                    int peaks = Integer.valueOf(parts[3]);
                    taskExecutor.removeWaterHLSVD64(lowerLimit, upperLimit, peaks);
                    break;
                case WATERREMOVAL_TDFDFIT:
                    System.out.println("Applying : WATERREMOVAL_TDFDFIT");
                    pause();
                    taskExecutor.printTxt(i + "/" + nrcmds + " Performing Water Peak Removal using TDFDFit...");

                    String waterModelName = parts[1];
                    taskExecutor.removeWaterTDFDFit(waterModelName);
                    break;
                case AMPLITUDE_OFFSET_REMOVAL_FD:
                    System.out.println("Applying : AMPLITUDE_OFFSET_REMOVAL_FD");
                    taskExecutor.printTxt(i + "/" + nrcmds + " Performing amplitude offset removal in FD ...");
                    double lowerLimitFD = Double.valueOf(parts[1]);
                    double upperLimitFD = Double.valueOf(parts[2]);
                    taskExecutor.removeAmplitudeOffsetFD(lowerLimitFD, upperLimitFD);
                    break;
                case AMPLITUDE_OFFSET_REMOVAL_TD:
                    System.out.println("Applying : AMPLITUDE_OFFSET_REMOVAL_TD");
                    taskExecutor.printTxt(i + "/" + nrcmds + " Performing amplitude offset removal in TD ...");
                    double lowerLimitTD = Double.valueOf(parts[1]);
                    double upperLimitTD = Double.valueOf(parts[2]);
                    taskExecutor.removeAmplitudeOffsetTD(lowerLimitTD, upperLimitTD);
                    break;
                case QUEST:
                    System.out.println("Applying : QUEST");
                    pause();
                    taskExecutor.printTxt(i + "/" + nrcmds + " Performing Quantification (QUEST)...");
                    taskExecutor.quantifySpectra();
                    break;
                case TDFDFIT:
                    System.out.println("");
                    System.out.println("Applying : TDFDFIT");
                    pause();
                    taskExecutor.printTxt(i + "/" + nrcmds + " Performing Quantification (TDFDFIT)...");
                    // Rebuilds the model file path from the folder and the name, which
                    // addQuantificationTDFDFit stores in that order.
                    String tdfdfitModelToUse = parts[1] + System.getProperty("file.separator") + parts[2];
                    taskExecutor.quantifyWithTDFDFitInAction(tdfdfitModelToUse);
                    break;
                case QA:
                    System.out.println("Applying : QA");
                    taskExecutor.printTxt(i + "/" + nrcmds + " Performing Quality Filtering...");
                    // Quality is assessed with the given file before selection, and the threshold
                    // is parsed only after this call.
                    taskExecutor.assessQuality(parts[1]);
                    double qualityThreshold = Double.valueOf(parts[2]);
                    int nrSelected = taskExecutor.qualitySelection(qualityThreshold);
                    // With nothing selected, the rest of the batch is dropped; the while loop then
                    // sees an empty list and exits, and the progress count never reaches nrcmds.
                    if(nrSelected==0){
                        taskExecutor.printTxt("No spectra with QScores higher than "+qualityThreshold);
                        commands.clear();
                    }
                    break;
                case BASELINE:
                    taskExecutor.printTxt(i + "/" + nrcmds + " Performing Baseline Correction...");
                    taskExecutor.baselineCorrection(Integer.valueOf(parts[1]));
                    break;
                case SELECTION:
                    taskExecutor.printTxt(i + "/" + nrcmds + " Performing voxel selection...");
                    switch(Integer.valueOf(parts[1])) {
                        case 0:
                            taskExecutor.selectAllVoxels();
                            break;
                        case 1:
                            taskExecutor.selectExcitedVoxels();
                            break;
                        case 2:
                            taskExecutor.selectInnerExcitedVoxels();
                            break;
                    }
                    break;
                case CREATE_REPORT:
                    taskExecutor.printTxt(i + "/" + nrcmds + " Creating Report...");
                    taskExecutor.createReport(parts[1], Integer.valueOf(parts[2]), parts[3]);
                    break;
                case SAVE_RESULTS:
                     taskExecutor.printTxt(i + "/" + nrcmds + " Saving Results...");
                    taskExecutor.saveResults(parts[1]);
                    break;
                case SAVE_METMAPS:
                    taskExecutor.printTxt(i + "/" + nrcmds + " Saving Metabolite Maps...");
                    // The stored field is true only when it is exactly 1 after trimming, matching
                    // the 1 or 0 written by addSaveMetaboliteMapsCommand.
                    taskExecutor.saveMetaboliteMapsMAT(parts[1], parts[2].trim().matches("1"));
                    break;
            }

            
        }
        
        // After the last command, a pending pause still holds the worker here, so done and its
        // finished notification wait until resume.
        while (isPaused()) {
                Thread.sleep(200);
         }
        return null;            
    }

    @Override
    protected synchronized void done(){
        // done runs on the Swing event thread once doInBackground returns or throws; clearing the
        // list drops commands left over after an exception or a QA stop before BatchProcessing is
        // notified.
        super.done();
        commands.clear();
        BatchProcessing.workerFinished();
    }
}
