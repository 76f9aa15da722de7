package org.alsavo.settings.processing;

import org.alsavo.model.GlobalModel;
import org.alsavo.settings.ProcessingSettings;

/**
 * Tells which spectroscopy series a processing action accepts: the series description must match
 * a regular expression and the echo time (ms) lie in [minTE, maxTE]. As text:
 * "name::descriptionRegex::minTE::maxTE".
 */
public class SeriesFilter {

    private String name;
    private String descriptionRegex;
    private double minTE;
    private double maxTE;

    public SeriesFilter(String text) {
        String[] f = text.split(ProcessingSettings.separator2);
        this.name = f[0];
        this.descriptionRegex = f[1];
        this.minTE = Double.parseDouble(f[2]);
        this.maxTE = Double.parseDouble(f[3]);
    }

    /**
     * @return true when the model holds spectroscopy whose series description and TE pass
     */
    public boolean evaluate(GlobalModel model) {
        if (model.getCSIData() == null) {
            return false;
        }
        String description = model.getSeriesDescription() == null ? "" : model.getSeriesDescription().trim();
        double te = model.getCSIData().getTE();
        return description.matches(descriptionRegex) && te >= minTE && te <= maxTE;
    }

    @Override
    public String toString() {
        String s = ProcessingSettings.separator2;
        return name + s + descriptionRegex + s + minTE + s + maxTE;
    }

    public String getName() {
        return name;
    }
}
