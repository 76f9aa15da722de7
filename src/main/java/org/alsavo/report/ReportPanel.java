/*
 * An empty JPanel subtype that adds no fields or behaviour.
 */
package org.alsavo.report;

import javax.swing.JPanel;

public class ReportPanel extends JPanel {

}
