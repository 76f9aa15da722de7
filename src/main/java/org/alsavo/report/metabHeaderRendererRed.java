package org.alsavo.report;

import java.awt.Color;

/**
 * Header of the metabolite table's column of the RED voxel selection.
 */
public class metabHeaderRendererRed extends defaultHeaderRenderer {

    public metabHeaderRendererRed() {
        super(Color.red);
    }
}
