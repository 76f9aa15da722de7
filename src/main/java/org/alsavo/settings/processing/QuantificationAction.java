package org.alsavo.settings.processing;

import org.alsavo.settings.ProcessingSettings;

/**
 * How a processing action quantifies: the voxels it works on (0 all, 1 excited, 2 inner excited,
 * the worker's selection modes) and the method, QUEST or TDFDFit with a model (folder and model
 * file name). As text: "name::voxelSelection::QUEST" or
 * "name::voxelSelection::TDFDFIT::modelFolder::modelName".
 */
public class QuantificationAction {

    public static final String QUEST = "QUEST";
    public static final String TDFDFIT = "TDFDFIT";

    private String name;
    private int voxelSelection;
    private String method;
    private String tdfdfitModelPath = "";
    private String tdfdfitModelName = "";

    public QuantificationAction(String text) {
        String[] f = text.split(ProcessingSettings.separator2);
        this.name = f[0];
        this.voxelSelection = Integer.parseInt(f[1]);
        this.method = f[2];
        if (f.length == 5) {
            this.tdfdfitModelPath = f[3];
            this.tdfdfitModelName = f[4];
        }
    }

    @Override
    public String toString() {
        String s = ProcessingSettings.separator2;
        return name + s + voxelSelection + s + method + (isTDFDFit() ? s + tdfdfitModelPath + s + tdfdfitModelName : "");
    }

    public String getName() {
        return name;
    }

    public int getVoxelSelection() {
        return voxelSelection;
    }

    public boolean isTDFDFit() {
        return TDFDFIT.equals(method);
    }

    public String getTDFDFitModelPath() {
        return tdfdfitModelPath;
    }

    public String getTDFDFitModelName() {
        return tdfdfitModelName;
    }
}
