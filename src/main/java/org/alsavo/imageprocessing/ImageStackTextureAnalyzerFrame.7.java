package org.alsavo.imageprocessing;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.alsavo.dicom.DicomImageSeriesData;
import org.alsavo.dicom.FileInfo;
import org.alsavo.dicom.MultiDicomSliceView;
import org.alsavo.texturemaps.ImageTextureCalculator;

/**
 * Frame that shows texture maps of a DICOM image series in two panels: one view per map, and a
 * four-image view per map, both filled by normalizeAndComputeAndDisplayTextures.
 */
public class ImageStackTextureAnalyzerFrame
    extends JFrame implements ActionListener {
  /**
   * four-view image series view of the texture maps
   */
  private MultiDicomSliceView m_multiDicomSliceFourView;
  /**
   * single view of the texture maps
   */
  private MultiDicomSliceView m_multiDicomSliceView;
  /**
   * the texture type selection table
   */
  private JTable m_textureTypeSelectionTable = null;
  /**
   * To determine whether a set of DICOM image data is a series in time or not.
   */
  private boolean m_isImageTimeSeries = false;
  /**
   * the base lines
   */
  private int m_beginBaseLine;
  /**
   * The four perfusion markers (m_beginBaseLine, m_endBaseLine, m_maxPerf, m_beginReperfusion) are
   * not used by this frame itself; they are handed unchanged to the texture calculator.
   */
  private int m_endBaseLine;
  /**
   * the maximum of the perfusion
   */
  private int m_maxPerf;
  /**
   * the begin of the reperfusion
   */
  private int m_beginReperfusion;
  /**
   * the image series data the textures are computed from
   */
  private DicomImageSeriesData m_imageSeriesData;
  /**
   * the image series data of the four-view panel
   */
  private DicomImageSeriesData m_imageSeriesFourViewData;

  /**
   * Rebuilds both panels from m_imageSeriesData. It computes 18 maps in a fixed order: original,
   * difference, six region statistics, then ten GLCM measures. Each map becomes one view in each
   * panel, so view k of the single panel and view k of the four-view panel show the same map. The
   * original map gets no table row, so the table holds 17 rows and row i belongs to view i+1.
   * Inserting, removing or reordering a map has to keep the views and rows in step. Both series
   * fields and the table must be set before this runs.
   */
  private void normalizeAndComputeAndDisplayTextures(float scalingFactorOriginalData,
                                                     float scalingFactorDiffenceData,
                                                     int minimumPixelValueRangeValue,
                                                     int maximumPixelValueRangeValue,
                                                     int xStatisticsPollingRange,
                                                     int yStatisticsPollingRange,
                                                     boolean computeCoocAlso,
                                                     boolean computeDifferenceImages) {
    // Both panels are emptied first, so the views added below are their only views and the indices
    // above hold.
    m_multiDicomSliceView.removeAllViews();
    m_multiDicomSliceFourView.removeAllViews();
    FileInfo f;
    ImageTextureCalculator textureCalc;
    int[] textureValues;
    // One calculator serves every map below, so all maps share the same scaling factors, pixel
    // value range, polling ranges and perfusion markers. To change any of these, build a new
    // calculator.
    textureCalc = new ImageTextureCalculator(scalingFactorOriginalData, scalingFactorDiffenceData,
                                             m_imageSeriesData,
                                             minimumPixelValueRangeValue, maximumPixelValueRangeValue, xStatisticsPollingRange,
                                             yStatisticsPollingRange, computeCoocAlso, computeDifferenceImages,
                                             m_beginBaseLine, m_endBaseLine, m_maxPerf, m_beginReperfusion);
    // The difference scaling factor always goes to the calculator; the time-series flag only
    // decides whether this message is printed.
    if (m_isImageTimeSeries) {
      System.out.println("Also normalizing difference images with factor " + scalingFactorDiffenceData);
    }
    // textureValues is reused for every step. Each map first goes to the single view. It is then
    // replaced by the output of computeFourViews, which goes to the four-view panel. Swapping
    // these steps would hand the four-view data to the single view.
    textureValues = textureCalc.computeTexture("Original image data");
    // Every view in both panels is sized from slice 0. The slices are therefore taken to share its
    // width and height.
    f = m_imageSeriesData.getFileInfo(0);
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "         ORIGINAL");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    // The four-view panel uses its own series data, yet the view size and the computeFourViews
    // input both come from slice 0 of m_imageSeriesData.
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "         ORIGINAL");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    // In the table, this difference map is the row labelled RAW, the first row added.
    textureValues = textureCalc.computeTexture("Raw difference");
    f = m_imageSeriesData.getFileInfo(0);
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "         DIFFEREN");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "         DIFFEREN");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"RAW", true});
    // From here on, each map's table row is added between its single view and its four-view view.
    // Each row starts with true in its second column.
    textureValues = textureCalc.computeTexture("Region average");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        AVERAGE ");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"AVERAGE", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        AVERAGE ");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("Region variance");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        VARIANCE");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    // Only the single-panel variance view sets this factor to 1.0. The four-view variance view and
    // every other view leave it as it is.
    m_multiDicomSliceView.getCurrentView().setNordicScaleFactor(1.0f);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"VARIANCE", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        VARIANCE");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("Region standard deviation");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        STDEV___");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"ST. DEV.", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        STDEV___");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("Region skewness");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        SKEWNESS");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"SKEWNESS", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        SKEWNESS");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("Region kurtosis");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        KURTOSIS");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"KURTOSIS", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        KURTOSIS");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("Region variance of variance");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        VAVA____");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"VAR. OF VAR.", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        VAVA____");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    /**
     * GLCM textures here
     */
    textureValues = textureCalc.computeTexture("GLCM CON contrast");
    // The remaining maps are GLCM measures. Their titles begin with C, and their row labels begin
    // with GLCM.
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        CCON____");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"GLCM CON", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        CCON____");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("GLCM DIS dissimilarity");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        CDIS____");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"GLCM DIS", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        CDIS____");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("GLCM HOM homogeneity");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        CHOM____");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"GLCM HOM", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        CHOM____");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("GLCM ASM angular second moment");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        CASM____");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"GLCM ASM", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        CASM____");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("GLCM ENE energy");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        CENE____");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"GLCM Energy", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        CENE____");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("GLCM MAX maximum probability");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        CMAX____");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"GLCM Max Probability", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        CMAX____");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("GLCM ENT entropy");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        CENT____");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"GLCM Entropy", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        CENT____");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("GLCM MEAN");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        CMEA____");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"GLCM Mean", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        CMEA____");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("GLCM VARIANCE");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        CVAR____");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"GLCM Variance", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        CVAR____");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    textureValues = textureCalc.computeTexture("GLCM CORRELATION");
    m_multiDicomSliceView.addNewView(m_imageSeriesData,
                                     new Dimension(f.getImageWidth(), f.getImageHeight()), "        CCOR____");
    m_multiDicomSliceView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceView.getCurrentView().update(true);
    // add the row
    ( (DefaultTableModel) m_textureTypeSelectionTable.getModel()).addRow(
        new Object[] {"GLCM Correlation", true});
    // compute images for the four-image view
    textureValues = computeFourViews(textureValues, f.getImageWidth(), f.getImageHeight());
    m_multiDicomSliceFourView.addNewView(m_imageSeriesFourViewData,
                                         new Dimension(f.getImageWidth(), f.getImageHeight()), "        CCOR____");
    m_multiDicomSliceFourView.getCurrentView().setImageSeriesPixelData(textureValues);
    m_multiDicomSliceFourView.getCurrentView().displayDicomImage(1);
    m_multiDicomSliceFourView.getCurrentView().update(true);
    // call after adding the views
    m_multiDicomSliceView.setupLayout();
    // Both panels are laid out only after all 18 views exist. A view added after this point would
    // not be part of the layout.
    m_multiDicomSliceFourView.setupLayout();
    // register this frame as listener of both views
    m_multiDicomSliceView.addActionListener(this);
    // Listeners are registered last, once both panels hold their final views and layout, so this
    // frame receives actions from both panels.
    m_multiDicomSliceFourView.addActionListener(this);
  }
}
