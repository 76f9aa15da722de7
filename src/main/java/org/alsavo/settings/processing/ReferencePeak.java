package org.alsavo.settings.processing;

import org.alsavo.settings.ProcessingSettings;

/**
 * A reference peak for the frequency-shift correction and the quantification: its name, the ppm
 * it belongs at (target), the ppm window it is searched in and the number of its lines
 * (multiplicity). As text: "name::target::min::max::multiplicity".
 */
public class ReferencePeak {

    private String name;
    private double targetppm;
    private double minppm;
    private double maxppm;
    private int multiplicity;

    public ReferencePeak(String name, double targetppm, double minppm, double maxppm, int multiplicity) {
        this.name = name;
        this.targetppm = targetppm;
        this.minppm = minppm;
        this.maxppm = maxppm;
        this.multiplicity = multiplicity;
    }

    public ReferencePeak(String text) {
        String[] f = text.split(ProcessingSettings.separator2);
        this.name = f[0];
        this.targetppm = Double.parseDouble(f[1]);
        this.minppm = Double.parseDouble(f[2]);
        this.maxppm = Double.parseDouble(f[3]);
        this.multiplicity = (int) Double.parseDouble(f[4]);
    }

    @Override
    public String toString() {
        String s = ProcessingSettings.separator2;
        return name + s + targetppm + s + minppm + s + maxppm + s + multiplicity;
    }

    public String getName() {
        return name;
    }

    public double getTargetppm() {
        return targetppm;
    }

    public double getMinppm() {
        return minppm;
    }

    public double getMaxppm() {
        return maxppm;
    }

    public int getMultiplicity() {
        return multiplicity;
    }
}
