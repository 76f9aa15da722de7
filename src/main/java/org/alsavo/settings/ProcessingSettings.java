/*
 * Builds the processing configuration from a properties file in the settings folder under the
 * boot-configured base path, or from a bundled resource when that file cannot be opened, and keeps
 * it in one shared instance. Indexed keys are parsed into lists of series filters, preprocessing,
 * quantification and results actions and reference peaks, and processing actions are then linked
 * to those parts by name. Callers read and replace the live lists through the getters and setters,
 * and saveProperties writes them back with keys renumbered from zero. didSomethingChange reports,
 * once, that a save has happened.
 */
package org.alsavo.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Properties;

import org.alsavo.main.AlsaVoClinicalQMRSBoot;
import org.alsavo.model.GlobalModel;
import org.alsavo.settings.processing.PreprocessingAction;
import org.alsavo.settings.processing.ProcessingAction;
import org.alsavo.settings.processing.QuantificationAction;
import org.alsavo.settings.processing.ReferencePeak;
import org.alsavo.settings.processing.ResultsAction;
import org.alsavo.settings.processing.SeriesFilter;

/**
 * A wrapper to processing and series property settings
 * The parameters are read from a file called <processingSettings.properties>
 * in the user settings folder or, if missing, from the package resources.
 */
public class ProcessingSettings {

    /**
     * property names
     */
    private final String PROPNAME_SERIES_FILT = "seriesFilter";
    private final String PROPNAME_PREPRO_ACTION = "preproAction";
    private final String PROPNAME_QUANTF_ACTION = "quantfAction";
    private final String PROPNAME_RESULTS_ACTION = "resAction";
    private final String PROPNAME_PROC_ACTION = "processAction";
    private final String PROPNAME_QUAL_SINGLE = "qualitySingleEvaluationFile";
    private final String PROPNAME_REFPEAKS_SHIFTCORR = "refPeaksShiftCorr";
    /**
     * Field initializers run in textual order, so this must stay above alsavoRootDir, which reads
     * from it.
     */
    AlsaVoClinicalQMRSBoot instance = AlsaVoClinicalQMRSBoot.getInstance();
    private final String alsavoRootDir = instance.getProperty("Alsavo clinical base path");
    /**
     * Singleton instance
     */
    private static ProcessingSettings theInstance = null;

    /**
     * individual settings
     */
    private String qualitySingleEvaluationFile;
    /**
     * These initializers run before the constructor body, so loadParams appends to empty lists.
     */
    private ArrayList<SeriesFilter> seriesFilters = new ArrayList<>();
    private ArrayList<PreprocessingAction> preprocessingActions = new ArrayList<>();
    private ArrayList<QuantificationAction> quantificationActions = new ArrayList<>();
    private ArrayList<ResultsAction> resultsActions = new ArrayList<>();
    private ArrayList<ProcessingAction> processingActions = new ArrayList<>();
    private ArrayList<ReferencePeak> referencePeaks = new ArrayList<>();

    /**
     * properties
     */
    private Properties properties;

    /**
     * set when the properties are saved, cleared when checked
     */
    private boolean somethingChanged = false;

    /**
     * analysis separators
     */
    public static final String separator1 = ">>";
    /**
     * separator1 splits a processAction value into its name and the names of the parts it
     * references.
     */
    public static final String separator2 = "::";

    /**
     * Constructor. private
     */
    private ProcessingSettings() {
        this.loadParams();
    }

    /**
     * @return Singleton instance
     */
    public static ProcessingSettings getInstance() {
        // The first call runs loadParams, which touches the disk and builds every list; later
        // calls reuse that result.
        if ( theInstance == null ) {
            theInstance = new ProcessingSettings();
        }
        return theInstance;
    }

    /**
     * load parameters
     */
    private void loadParams() {
        //ensure that all user data dirs are there
        (new File(alsavoRootDir + File.separator + "settings")).mkdirs();
        this.properties = new Properties();
        // If the user file cannot be opened, is stays null and the bundled resource is tried next.
        InputStream is = null;
        try {
            File f = new File(alsavoRootDir + File.separator + "settings" + File.separator + "processingSettings.properties");
            is = new FileInputStream(f);
        } catch (Exception e) {
        }
        try {
            if ( is == null ) {
                is = this.getClass().getResourceAsStream("processingSettings.properties");
            }
            // When neither source is available, load fails and the exception is swallowed, leaving
            // properties empty; the getProperty default then gives user.home, and the default
            // reference peaks are added below.
            this.properties.load(is);
        } catch (Exception e) {
            System.out.print(" ");
        } finally {
            if ( is != null ) {
                try {
                    is.close();
                } catch (Exception ex) {
                }
            }
        }
        //assign params
        this.qualitySingleEvaluationFile = this.properties.getProperty(this.PROPNAME_QUAL_SINGLE, System.getProperty("user.home"));
        // Keys are read in descending order of the index in the key. Keys are sorted into lists
        // by prefix. "processAction" keys match
        // none of these prefixes and are handled in the second pass.
        for ( Object okey : this.keysByIndexDescending() ) {
            String key = (String) okey;
            if ( key.startsWith(this.PROPNAME_SERIES_FILT) ) {
                // Each part constructor receives the raw property value and is responsible for
                // parsing it.
                SeriesFilter filter = new SeriesFilter(this.properties.getProperty(key));
                this.seriesFilters.add(filter);
            } else if ( key.startsWith(this.PROPNAME_PREPRO_ACTION) ) {
                PreprocessingAction action = new PreprocessingAction(this.properties.getProperty(key));
                this.preprocessingActions.add(action);
            } else if ( key.startsWith(this.PROPNAME_QUANTF_ACTION) ) {
                QuantificationAction action = new QuantificationAction(this.properties.getProperty(key));
                this.quantificationActions.add(action);
            } else if ( key.startsWith(this.PROPNAME_RESULTS_ACTION) ) {
                ResultsAction action = new ResultsAction(this.properties.getProperty(key));
                this.resultsActions.add(action);
            } else if ( key.startsWith(this.PROPNAME_REFPEAKS_SHIFTCORR) ) {
                ReferencePeak peak = new ReferencePeak(this.properties.getProperty(key));
                this.referencePeaks.add(peak);
            }
        }
        //it is needed to define the full processing actions after the other actions because
        //it has pointer to them
        for ( Object okey : this.keysByIndexDescending() ) {
            String key = (String) okey;
            if ( key.startsWith(this.PROPNAME_PROC_ACTION) ) {
                // For example, "A>>F>>P>>Q>>R" gives name A, filter F, preprocessing P,
                // quantification Q and results R. A value with fewer than four parts makes the
                // txt[3] access throw.
                String[] txt = this.properties.getProperty(key).split(separator1);
                ProcessingAction action = new ProcessingAction();
                action.setName(txt[0]);
                String nameFilter = txt[1];
                String namePrepro = txt[2];
                String nameQuantif = txt[3];
                String nameResults = "";
                // With exactly four parts, nameResults stays "", so a results action is linked
                // only if one has an empty name.
                if ( txt.length == 5 ) {
                    nameResults = txt[4];
                }
                // The first part whose name equals the referenced name wins, and a miss leaves that
                // part of the action unset.
                for ( SeriesFilter filter : this.seriesFilters ) {
                    if ( filter.getName().equals(nameFilter) ) {
                        action.setSeriesFilter(filter);
                        break;
                    }
                }
                for ( PreprocessingAction actionPrepro : this.preprocessingActions ) {
                    if ( actionPrepro.getName().equals(namePrepro) ) {
                        action.setPreprocessingAction(actionPrepro);
                        break;
                    }
                }
                for ( QuantificationAction actionQuantif : this.quantificationActions ) {
                    if ( actionQuantif.getName().equals(nameQuantif) ) {
                        action.setQuantificationAction(actionQuantif);
                        break;
                    }
                }
                for ( ResultsAction actionRes : this.resultsActions ) {
                    if ( actionRes.getName().equals(nameResults) ) {
                        action.setResultsAction(actionRes);
                        break;
                    }
                }
                this.processingActions.add(action);
            }
        }
        // Keys were read in descending index order, so reversal restores key-index order.
        Collections.reverse(this.seriesFilters);
        Collections.reverse(this.preprocessingActions);
        Collections.reverse(this.quantificationActions);
        Collections.reverse(this.resultsActions);
        Collections.reverse(this.processingActions);
        Collections.reverse(this.referencePeaks);
        // The defaults are added only when no refPeaksShiftCorr key was loaded, and they are
        // written to the file on the next saveProperties.
        if ( this.referencePeaks.isEmpty() ) {
            this.referencePeaks.add(new ReferencePeak("Cho", 3.19, 3.11, 3.3, 1));
            this.referencePeaks.add(new ReferencePeak("Cr", 3.02, 2.8, 3.1, 1));
            this.referencePeaks.add(new ReferencePeak("NAA", 2.008, 1.93, 2.1, 1));
            this.referencePeaks.add(new ReferencePeak("Cit", 2.6, 2.5, 2.8, 2));
        }
    }

    private ArrayList<String> keysByIndexDescending() {
        // Sorts every property name by the number at its end, largest first. For example,
        // seriesFilter2, seriesFilter10 and preproAction0 come out as 10, 2, 0, a numeric rather
        // than text order. Names without a trailing number get -1 and sort last.
        ArrayList<String> keys = new ArrayList<>(this.properties.stringPropertyNames());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Passing b before a makes the comparison descending.
                return Integer.compare(trailingIndex(b), trailingIndex(a));
            }
        });
        return keys;
    }

    private static int trailingIndex(String key) {
        int i = key.length();
        // Steps back over trailing digits. For "refPeaksShiftCorr12" it stops before "1" and
        // parses "12". A digit run too large for an int makes parseInt throw.
        while ( i > 0 && Character.isDigit(key.charAt(i - 1)) ) {
            i--;
        }
        // When i never moved, the key has no trailing digits, and -1 marks that.
        return i == key.length() ? -1 : Integer.parseInt(key.substring(i));
    }

    /**
     * method used to save the changes made to the properties.
     */
    public void saveProperties() {
        // The flag is set before writing, so it is raised even when the write below fails.
        this.somethingChanged = true;
        this.properties.setProperty(this.PROPNAME_QUAL_SINGLE, this.qualitySingleEvaluationFile);
        //remove old
        for ( Object okey : this.properties.stringPropertyNames() ) {
            String key = (String) okey;
            if ( key.startsWith(this.PROPNAME_SERIES_FILT) || key.startsWith(this.PROPNAME_PREPRO_ACTION)
                    || key.startsWith(this.PROPNAME_QUANTF_ACTION) || key.startsWith(this.PROPNAME_RESULTS_ACTION)
                    || key.startsWith(this.PROPNAME_PROC_ACTION) || key.startsWith(this.PROPNAME_REFPEAKS_SHIFTCORR) ) {
                this.properties.remove(key);
            }
        }
        //add new
        int index = 0;
        // Each list is renumbered from 0 in its current order, and that order is what loadParams
        // restores after its reversal.
        for ( SeriesFilter filter : this.seriesFilters ) {
            this.properties.setProperty(this.PROPNAME_SERIES_FILT + index, filter.toString());
            index++;
        }
        index = 0;
        for ( PreprocessingAction action : this.preprocessingActions ) {
            this.properties.setProperty(this.PROPNAME_PREPRO_ACTION + index, action.toString());
            index++;
        }
        index = 0;
        for ( QuantificationAction action : this.quantificationActions ) {
            this.properties.setProperty(this.PROPNAME_QUANTF_ACTION + index, action.toString());
            index++;
        }
        index = 0;
        for ( ResultsAction action : this.resultsActions ) {
            this.properties.setProperty(this.PROPNAME_RESULTS_ACTION + index, action.toString());
            index++;
        }
        index = 0;
        for ( ProcessingAction action : this.processingActions ) {
            this.properties.setProperty(this.PROPNAME_PROC_ACTION + index, action.toString());
            index++;
        }
        index = 0;
        for ( ReferencePeak peak : this.referencePeaks ) {
            this.properties.setProperty(this.PROPNAME_REFPEAKS_SHIFTCORR + index, peak.toString());
            index++;
        }
        try {
            File f = new File( this.alsavoRootDir + File.separator + "settings" + File.separator + "processingSettings.properties");
            // try-with-resources closes the stream; any failure is only printed, so callers cannot
            // tell whether the file was written.
            try ( OutputStream out = new FileOutputStream( f ) ) {
                this.properties.store(out, "AlsaVo Processing properties");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Check if something in the settings changed
     * @return if it did
     */
    
    public boolean didSomethingChange()
    {
    	// Reading the flag also clears it, so only the first call after a save returns true.
    	if( this.somethingChanged == true ){
            this.somethingChanged = false;
            return true;
        }
        return false;
    }
            

    //getters and setters
    public ArrayList<ReferencePeak> getReferencePeaks() {
        // The live list is returned, and changes made to it reach the file only on the next
        // saveProperties.
        return this.referencePeaks;
    }

    public void setReferencePeaks(ArrayList<ReferencePeak> referencePeaks) {
        this.referencePeaks = referencePeaks;
    }

    public String getQualitySingleEvaluationFile() {
        return this.qualitySingleEvaluationFile;
    }

    public void setQualitySingleEvaluationFile(String qualitySingleEvaluationFile) {
        this.qualitySingleEvaluationFile = qualitySingleEvaluationFile;
    }

    public ArrayList<SeriesFilter> getSeriesFilters() {
        return this.seriesFilters;
    }

    public void setSeriesFilters(ArrayList<SeriesFilter> seriesFilters) {
        // Only the list is replaced; processing actions keep the filter objects they were linked
        // to at load time.
        this.seriesFilters = seriesFilters;
    }

    public ArrayList<PreprocessingAction> getPreprocessingActions() {
        return this.preprocessingActions;
    }

    public void setPreprocessingActions(ArrayList<PreprocessingAction> preprocessingActions) {
        this.preprocessingActions = preprocessingActions;
    }

    public ArrayList<QuantificationAction> getQuantificationActions() {
        return this.quantificationActions;
    }

    public void setQuantificationActions(ArrayList<QuantificationAction> quantificationActions) {
        this.quantificationActions = quantificationActions;
    }

    public ArrayList<ResultsAction> getResultsActions() {
        return this.resultsActions;
    }

    public void setResultsActions(ArrayList<ResultsAction> resultsActions) {
        this.resultsActions = resultsActions;
    }

    public ArrayList<ProcessingAction> getProcessingActions() {
        return this.processingActions;
    }

    /**
     * @param model the model to check
     * @return  those processing actions which	are compatible with the model, according to their series filters
     * 			(actions with null filters are always valid)
     */
    public ArrayList<ProcessingAction> getProcessingActions(GlobalModel model) {
        // A null series filter occurs when the name in the processAction value matched no loaded
        // filter, and such actions are accepted for any model.
        ArrayList<ProcessingAction> validActions = new ArrayList<>();
        for ( ProcessingAction action : this.processingActions ) {
        	//check filter
        	if ( action.getSeriesFilter() == null) {
        		validActions.add(action);
        		continue;
        	} else {
        		// Only actions whose filter evaluates to true for the given model are kept, in the
        		// order of processingActions.
        		if ( action.getSeriesFilter().evaluate(model) == true ) {
        			validActions.add(action);
        		}
        	}
        }
        return validActions;
    }

    public void setProcessingActions(ArrayList<ProcessingAction> processingActions) {
        this.processingActions = processingActions;
    }
}
