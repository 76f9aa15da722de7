package org.alsavo.report;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Header cell of the report's metabolite table: the column name in bold, centred, white on
 * black.
 */
public class defaultHeaderRenderer extends DefaultTableCellRenderer {

    public defaultHeaderRenderer() {
        this(Color.black);
    }

    /** The header of a selection group's column, in the group's colour. */
    protected defaultHeaderRenderer(Color background) {
        setHorizontalAlignment(SwingConstants.CENTER);
        setBackground(background);
        setForeground(Color.white);
        setBorder(BorderFactory.createLineBorder(Color.gray));
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setText(value == null ? "" : value.toString());
        setFont(table.getFont().deriveFont(Font.BOLD));
        return this;
    }
}
