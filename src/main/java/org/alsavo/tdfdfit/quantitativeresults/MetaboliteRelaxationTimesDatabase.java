package org.alsavo.tdfdfit.quantitativeresults;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.alsavo.tdfdfit.TDFDFittingDefaults;

/**
 * The table of metabolite T1 and T2 relaxation times (ms) used in quantification, kept in the
 * text file that TDFDFittingDefaults names ("TDFDFit relaxation times data base path and file"):
 * one line per metabolite, "name<TAB>T1<TAB>T2", lines starting with '*' are headers. When the
 * file does not exist yet it is created with literature values for brain tissue at 3T.
 */
public class MetaboliteRelaxationTimesDatabase
{
    /**
     * Called while TDFDFittingDefaults.getInstance is still loading: its instance is already
     * assigned then, so asking for it here does not recurse.
     */
    private MetaboliteRelaxationTimesDatabase()
    {
        File file = new File(TDFDFittingDefaults.getInstance().getProperty(TDFDFittingDefaults.TDFDFIT_RELAXATION_TIMES_DATABASE_PATH_AND_FILE));
        if (!file.exists()) {
            try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
                out.println("*Metabolite\tT1[ms]\tT2[ms]");
                for (int i = 0; i < DEFAULT_METABOLITES.length; i++) {
                    out.println(DEFAULT_METABOLITES[i] + "\t" + DEFAULT_T1_T2[i][0] + "\t" + DEFAULT_T1_T2[i][1]);
                }
            } catch (IOException e) {
                System.out.println("IO-error occured while attempting to write " + file);
            }
        }
    }

    public static MetaboliteRelaxationTimesDatabase getInstance()
    {
        if (theInstance == null) {
            theInstance = new MetaboliteRelaxationTimesDatabase();
        }
        return theInstance;
    }

    private static MetaboliteRelaxationTimesDatabase theInstance = null;

    private final static String[] DEFAULT_METABOLITES = {"NAA", "Cr", "Cho", "mI", "Glx", "Water"};
    private final static int[][] DEFAULT_T1_T2 = {{1400, 250}, {1300, 150}, {1150, 210}, {1100, 200}, {1200, 180}, {1300, 80}};
}
