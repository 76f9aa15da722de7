package org.alsavo.report;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The layout file of a custom report: one line per panel of the layout that holds content,
 * "level TAB type TAB metabolite", as CstmReportPanel.nameComponents names them (level "0.1.0":
 * the child indices from the top panel; type "01.02.10": the split code of each ancestor, then
 * the panel's own code; metabolite: the map's name or the ratio's "A TAB - TAB B").
 */
public class Report {

    public static void saveCustomLayout(CstmReportPanel top, File file) throws IOException {
        ArrayList<String> levels = new ArrayList<String>();
        ArrayList<String> types = new ArrayList<String>();
        ArrayList<String> metabolites = new ArrayList<String>();
        top.nameComponents(levels, types, metabolites);
        ArrayList<String> lines = new ArrayList<String>();
        for (int i = 0; i < levels.size(); i++) {
            lines.add(levels.get(i) + "\t" + types.get(i) + "\t" + metabolites.get(i));
        }
        Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
    }

    /**
     * Rebuilds the layout of the file on the (empty) top panel of a custom report: splits each
     * ancestor of a line's panel as its code says, then adds the panel's content.
     */
    public static void replayCustomLayout(CstmReportPanel top, File file) throws IOException {
        HashMap<String, CstmReportPanel> panels = new HashMap<String, CstmReportPanel>();
        panels.put("0", top);
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t", 3);
            String[] path = fields[0].split("\\.");
            String[] codes = fields[1].split("\\.");
            String level = path[0];
            for (int d = 1; d < path.length; d++) {
                if (!panels.containsKey(level + ".0")) {
                    CstmReportPanel panel = panels.get(level);
                    CstmReportPanel[] halves = codes[d - 1].equals(CstmReportPanel.HORIZONTAL) ? panel.splitHorizontal() : panel.splitVertical();
                    // the halves get their size now, as the maps are drawn to it
                    panel.validate();
                    panels.put(level + ".0", halves[0]);
                    panels.put(level + ".1", halves[1]);
                }
                level = level + "." + path[d];
            }
            addContent(panels.get(level), codes[codes.length - 1], fields.length > 2 ? fields[2] : "");
        }
    }

    private static void addContent(CstmReportPanel panel, String code, String metabolite) {
        switch (code) {
            case CstmReportPanel.SPECRED: panel.addSpectraPanel(CstmReportPanel.REDSPCPNL); break;
            case CstmReportPanel.SPECBLU: panel.addSpectraPanel(CstmReportPanel.BLUSPCPNL); break;
            case CstmReportPanel.SPECBOT: panel.addSpectraPanel(CstmReportPanel.BOTSPCPNL); break;
            case CstmReportPanel.LOCH: panel.addLocalizersH(); break;
            case CstmReportPanel.LOCV: panel.addLocalizersV(); break;
            case CstmReportPanel.OVER: panel.addOverview(); break;
            case CstmReportPanel.TABLE: panel.addMetabTable(); break;
            case CstmReportPanel.MAP: panel.addMetabMap(metabolite); break;
            case CstmReportPanel.RATIO: panel.addMetabRatioMap(metabolite); break;
            default: break;
        }
    }
}
