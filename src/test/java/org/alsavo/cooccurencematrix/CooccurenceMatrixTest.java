package org.alsavo.cooccurencematrix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The class is used without its native library (absent here): it must load and compute the GLCM
 * features through its Java code.
 */
public class CooccurenceMatrixTest
{
    /**
     * Columns alternating 0 / 15 (16 grey levels): every horizontal and diagonal pair differs by
     * 15, every vertical pair by 0, so the contrast averaged over the four directions is
     * 3 * 225 / 4 = 168.75 and the correlation (-1 - 1 - 1 + 1) / 4 = -0.5 inside the image, 0 at
     * the border.
     */
    @Test
    public void computesStripeContrastWithoutNativeLibrary()
    {
        int w = 6, h = 6;
        int[] image = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                image[y * w + x] = (x % 2) * 15;

        CooccurenceMatrix cm = new CooccurenceMatrix(1, w, h, image, 1, 1, 16);
        cm.computeAllCooccurrenceMatricesAll();

        assertEquals(168.75f, cm.getGLCM_CONtrast()[2 * w + 2], 1e-4f);
        assertEquals(-0.5f, cm.getGLCM_Correlation()[3 * w + 3], 1e-4f);
        assertEquals(0f, cm.getGLCM_CONtrast()[0], 0f);
        assertEquals(168750, cm.getGLCM_CONtrastAsScaledIntArray()[2 * w + 2]);
    }
}
