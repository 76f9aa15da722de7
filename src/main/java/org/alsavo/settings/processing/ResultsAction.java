package org.alsavo.settings.processing;

import org.alsavo.settings.ProcessingSettings;

/**
 * What a processing action does with its results: a report (folder, type, custom report file),
 * the results as text (folder) and the metabolite maps as .mat files (folder, with or without
 * selection-profile correction). Each part is used or not. As text:
 * "name::reportUse::reportFolder::reportType::customReportFile::resultsUse::resultsFolder::mapsUse::mapsFolder::profileCorrection".
 * A folder that is not absolute lies in the Alsavo clinical base path.
 */
public class ResultsAction {

    private String name;
    private boolean reportUse;
    private String reportFolder;
    private int reportType;
    private String customReportFile;
    private boolean resultsUse;
    private String resultsFolder;
    private boolean mapsUse;
    private String mapsFolder;
    private boolean profileCorrection;

    public ResultsAction(String text) {
        String[] f = text.split(ProcessingSettings.separator2, -1);
        this.name = f[0];
        this.reportUse = Boolean.parseBoolean(f[1]);
        this.reportFolder = f[2];
        this.reportType = Integer.parseInt(f[3]);
        this.customReportFile = f[4];
        this.resultsUse = Boolean.parseBoolean(f[5]);
        this.resultsFolder = f[6];
        this.mapsUse = Boolean.parseBoolean(f[7]);
        this.mapsFolder = f[8];
        this.profileCorrection = Boolean.parseBoolean(f[9]);
    }

    @Override
    public String toString() {
        String s = ProcessingSettings.separator2;
        return name + s + reportUse + s + reportFolder + s + reportType + s + customReportFile + s + resultsUse + s + resultsFolder
                + s + mapsUse + s + mapsFolder + s + profileCorrection;
    }

    public String getName() {
        return name;
    }

    public boolean isReportUse() {
        return reportUse;
    }

    public String getReportFolder() {
        return reportFolder;
    }

    public int getReportType() {
        return reportType;
    }

    public String getCustomReportFile() {
        return customReportFile;
    }

    public boolean isResultsUse() {
        return resultsUse;
    }

    public String getResultsFolder() {
        return resultsFolder;
    }

    public boolean isMapsUse() {
        return mapsUse;
    }

    public String getMapsFolder() {
        return mapsFolder;
    }

    public boolean isProfileCorrection() {
        return profileCorrection;
    }
}
