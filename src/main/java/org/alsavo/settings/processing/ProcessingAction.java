/*
 * Groups a named processing pipeline from a series filter and preprocessing, quantification and
 * results settings, each held by reference as given. toString summarizes the pipeline as its name
 * followed by each part's name, separated by ">>".
 */
package org.alsavo.settings.processing;

public class ProcessingAction {

    private String name = "";

    private SeriesFilter seriesFilter;
    private PreprocessingAction preprocessingAction;
    private QuantificationAction quantificationAction;
    private ResultsAction resultsAction;

    /**
     * Leaves the name empty and all four parts null, so toString then yields
     * ">>null>>null>>null>>null".
     */
    public ProcessingAction() {
    }

    /**
     * Stores the four references without copying, so later changes to a part object show through
     * this one; any of them may be null.
     */
    public ProcessingAction(String name,
            SeriesFilter seriesFilter,
            PreprocessingAction preprocessingAction,
            QuantificationAction quantificationAction,
            ResultsAction resultsAction) {
        this.name = name;
        this.seriesFilter = seriesFilter;
        this.preprocessingAction = preprocessingAction;
        this.quantificationAction = quantificationAction;
        this.resultsAction = resultsAction;
    }

    /**
     * Writes names only, not settings, so the parts can't be rebuilt from this text, and a part
     * named null reads the same as an absent one.
     */
    @Override
    public String toString() {
        String txt = name + ">>";
        if (seriesFilter != null) {
            txt += seriesFilter.getName() + ">>";
        } else {
            txt += "null>>";
        }
        if (preprocessingAction != null) {
            txt += preprocessingAction.getName() + ">>";
        } else {
            txt += "null>>";
        }
        if (quantificationAction != null) {
            txt += quantificationAction.getName() + ">>";
        } else {
            txt += "null>>";
        }
        if (resultsAction != null) {
            txt += resultsAction.getName();
        } else {
            txt += "null";
        }
        return txt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SeriesFilter getSeriesFilter() {
        return seriesFilter;
    }

    public void setSeriesFilter(SeriesFilter seriesFilter) {
        this.seriesFilter = seriesFilter;
    }

    public PreprocessingAction getPreprocessingAction() {
        return preprocessingAction;
    }

    public void setPreprocessingAction(PreprocessingAction preprocessingAction) {
        this.preprocessingAction = preprocessingAction;
    }

    public QuantificationAction getQuantificationAction() {
        return quantificationAction;
    }

    public void setQuantificationAction(QuantificationAction quantificationAction) {
        this.quantificationAction = quantificationAction;
    }

    public ResultsAction getResultsAction() {
        return resultsAction;
    }

    public void setResultsAction(ResultsAction resultsAction) {
        this.resultsAction = resultsAction;
    }
}
