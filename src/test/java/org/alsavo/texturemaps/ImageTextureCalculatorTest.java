package org.alsavo.texturemaps;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;

import org.alsavo.cooccurencematrix.CooccurenceMatrix;
import org.alsavo.dicom.DicomImageSeriesData;
import org.alsavo.dicom.TextureTestSeries;
import org.junit.Test;

/**
 * The rules of the maps the texture frame shows, on a time series of 6 images (stripes of 100 /
 * 1000 and a flat 500, image k raised by 10 * k).
 */
public class ImageTextureCalculatorTest
{
    /**
     * The difference images subtract the mean of the baseline images 1..2 and are scaled; the
     * GLCM maps stay 0 (full length) when not asked for; pixels below the minimum percent of the
     * series maximum (here 50 % of 1050) are left out of the local statistics and are 0 there.
     */
    @Test
    public void differenceToBaselineAndPixelRange() throws Exception
    {
        File dir = Files.createTempDirectory("alsavoitc").toFile();
        TextureTestSeries.write(dir, "P2", 6, 16, 10, 0);
        LinkedList<String> files = new LinkedList<String>();
        for (File f : dir.listFiles()) files.add(f.getPath());
        java.util.Collections.sort(files);
        ImageTextureCalculator calc = new ImageTextureCalculator(-1f, 2f, new DicomImageSeriesData(files), 50, 100, 1, 1,
            false, true, 1, 3, 4, 5);

        int image4 = 4 * 16 * 16;
        assertEquals(2 * (40 - 15), calc.computeTexture("Raw difference")[image4 + 5 * 16 + 3]);
        assertEquals(6 * 16 * 16, calc.computeTexture("GLCM CON contrast").length);
        assertEquals(0, calc.computeTexture("GLCM CON contrast")[image4 + 5 * 16 + 3]);
        int[] average = calc.computeTexture("Region average");
        assertEquals(1040, average[image4 + 5 * 16 + 3]);
        assertEquals(0, average[image4 + 5 * 16 + 4]);
        assertEquals(540, average[image4 + 5 * 16 + 12]);
    }

    /** A blank (all-zero) series, as the GLCM maps compute it, gives a contrast of 0 instead of failing. */
    @Test
    public void glcmOfABlankSeriesIsZero()
    {
        CooccurenceMatrix cm = new CooccurenceMatrix(2, 8, 8, new int[2 * 8 * 8], 1, 1, 16);
        cm.computeAllCooccurrenceMatricesAll();
        assertEquals(0, cm.getGLCM_CONtrastAsScaledIntArray()[8 * 8 + 4 * 8 + 4]);
    }
}
