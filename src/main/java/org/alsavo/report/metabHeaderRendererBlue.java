package org.alsavo.report;

import java.awt.Color;

/**
 * Header of the metabolite table's column of the BLUE voxel selection.
 */
public class metabHeaderRendererBlue extends defaultHeaderRenderer {

    public metabHeaderRendererBlue() {
        super(Color.blue);
    }
}
