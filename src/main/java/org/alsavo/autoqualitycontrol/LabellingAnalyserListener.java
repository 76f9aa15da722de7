package org.alsavo.autoqualitycontrol;

import java.util.LinkedHashMap;

/**
 * Interface defined for the communication between Labelling Assistant panels.
 */
public interface LabellingAnalyserListener {
	/**
	 * Receives the label map for one patient, study and series; LinkedHashMap keeps entry order.
	 */
	public void setLabelMap(LinkedHashMap<String,Double> map, String patient, String study, String series);
}
