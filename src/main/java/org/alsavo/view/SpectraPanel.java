/*
 * Displays the absorption, dispersion and magnitude spectra of two selection groups, and their
 * fits, as JFreeChart line series. It keeps one list of XYSeries per DataType, so each kind can be
 * replaced, cleared or recoloured on its own. setXAxis must be called before setData or
 * updateLine, because every point takes its x value from the shared xAxis array. When a limits
 * mode is armed, chart clicks drop domain markers, and each pair of clicks becomes a sorted range
 * that is passed to the GlobalModel. Holding CONTROL starts a phasing mode in which mouse drags
 * add zero-order phase to the model and redraw the absorption and dispersion curves; releasing the
 * key or losing focus hides the curves whose views are off.
 */
package org.alsavo.view;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.Layer;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.VerticalAlignment;
import org.alsavo.model.GlobalModel;
import org.alsavo.spectra.Spectra;

/**
 * Panel to display the absorption, dispersion and magnitude spectra of the
 * blue and red selection groups, together with their fits. It allows the usual
 * control on zoom and panning of a normal chart with the extra control to
 * adjust the phase when it detects the CONTROL key pressed.
 *
 */

public class SpectraPanel extends JPanel implements MouseListener, MouseMotionListener, KeyListener, FocusListener{

	/**
	 * Source of spectra, phases and visibility flags. Every handler that uses it checks it for
	 * null first, so until setModel is called the panel acts as a plain chart.
	 */
	private GlobalModel model;

	/**
	 * Each value selects one series group: its list comes from getData, its colour from getColor
	 * and its stroke from getStroke. Its name plus an index also names the series, for example
	 * "ABS_BLUE0".
	 */
	public enum DataType{ABS_BLUE, DISP_BLUE, MAG_BLUE, ABS_RED, DISP_RED, MAG_RED, ABS_BLUE_FIT, DISP_BLUE_FIT, MAG_BLUE_FIT,
		ABS_RED_FIT, DISP_RED_FIT, MAG_RED_FIT};

	/**
	 * Series of each DataType that are currently in seriesCollection. setData fills one list with
	 * one series per input array, and clearData removes them from the collection before emptying
	 * the list.
	 */
	private ArrayList<XYSeries> absorptionBlueData = new ArrayList<XYSeries>();
	private ArrayList<XYSeries> dispersionBlueData = new ArrayList<XYSeries>();
	private ArrayList<XYSeries> magBlueData = new ArrayList<XYSeries>();
	private ArrayList<XYSeries> absorptionRedData = new ArrayList<XYSeries>();
	private ArrayList<XYSeries> dispersionRedData = new ArrayList<XYSeries>();
	private ArrayList<XYSeries> magRedData = new ArrayList<XYSeries>();

	private ArrayList<XYSeries> absorptionBlueFitData = new ArrayList<XYSeries>();
	private ArrayList<XYSeries> dispersionBlueFitData = new ArrayList<XYSeries>();
	private ArrayList<XYSeries> magBlueFitData = new ArrayList<XYSeries>();
	private ArrayList<XYSeries> absorptionRedFitData = new ArrayList<XYSeries>();
	private ArrayList<XYSeries> dispersionRedFitData = new ArrayList<XYSeries>();
	private ArrayList<XYSeries> magRedFitData = new ArrayList<XYSeries>();

	/**
	 * Colours per spectrum kind and group. Each fit reuses the colour of its data, so the two are
	 * told apart only by the dashed stroke.
	 */
	private static Color absorptionBlueColor = new Color(0, (float)0.32941176470588235, (float)0.8235294117647058, 1);
	private static Color dispersionBlueColor = new Color(0, (float)0.6235294117647059, (float)1, 1);
	private static Color magnitudeBlueColor = new Color((float)0.10588235294117647, 0, (float)0.49411764705882355, 1);
	private static Color absorptionRedColor = new Color(1.0f, 0.0f, 0.0f, 1.0f);
	private static Color dispersionRedColor = new Color(1,  (float)0.611764705882353,(float)0.32941176470588235, 1);
	private static Color magnitudeRedColor = new Color((float)0.5019607843137255, 0, 0, 1);
	/**
	 * Dash pattern of 10 units drawn and 5 units skipped, used for every fit series.
	 */
	private static BasicStroke dashedStroke = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, new float[] {10.0f, 5.0f}, 0.0f);

	/**
	 * Extra lines keyed by id. updateLine refills an existing entry, and removeLines drops them
	 * all when the x axis changes.
	 */
	private HashMap<String, XYSeries> modelLines = new HashMap<String, XYSeries>();
	private int linecount = 0;

	private ChartPanel chartPanel;
	private JFreeChart chart;

	/**
	 * x value for each sample index. setData and updateLine read xAxis[j] for sample j, so data
	 * arrays must not be longer than this one.
	 */
	private double[] xAxis;
	/**
	 * Pointer position of the last press. Each control-drag overwrites it, so each phase step
	 * measures the movement since the previous drag event, not since the press.
	 */
	private int[] pressedCoord;

	private boolean updatephase = false;
	private double initialphase;

	private XYSeriesCollection seriesCollection;

	/**
	 * True from the first CONTROL press until the key is released or focus is lost. Auto-repeated
	 * key presses then skip reloading data and adding the subtitle again.
	 */
	private boolean phasingmode = false;


	/**
	 * Armed by listenLimitsSingle or listenLimitsDouble. While either is true, chart clicks are
	 * turned into range limits.
	 */
	private boolean listeningLimitsSingle = false;
	private boolean listeningLimitsDouble = false;
	/**
	 * One of the action constants below; it decides what is done with a completed range.
	 */
	private int limitsSetAction;
	public static final int RANGES_1 = 1;
	public static final int ADD_LORENTZIAN = 2;
	public static final int REMOVE_PEAK = 3;
	public static final int RANGES_2 = 4;
	/**
	 * Marker colour choices for addDomainMarker.
	 */
	public static final int COLOR1 = 0;
	public static final int COLOR2 = 1;

	/**
	 * Range limits taken from clicks. Each pair is stored sorted, so min is below max; both stay
	 * -1 until set.
	 */
	private double limitmin1 = -1;
	private double limitmin2 = -1;
	private double limitmax1 = -1;
	private double limitmax2 = -1;

	/**
	 * Phase readout, added to the chart when phasing starts and removed with clearSubtitles when
	 * it ends.
	 */
	private TextTitle subtitle;

	/**
	 * When false, the panel hides itself as soon as the mouse enters it.
	 */
	private boolean mouseInteraction;

	public SpectraPanel(){
		initialize(true);
		setLayout(new BorderLayout());
		add(chartPanel);
		mouseInteraction = true;;
	}

	/**
	 * With mouseInter false, only the plain mouse listener is registered and the default renderer
	 * is kept, so no phasing or limit picking is possible.
	 */
	public SpectraPanel(boolean mouseInter) {
		initialize(mouseInter);
		mouseInteraction = mouseInter;
		setLayout(new BorderLayout());
		add(chartPanel);
	}

	public void setModel(GlobalModel m){
		model = m;
	}

	/**
	 * Builds the chart on seriesCollection, so adding or removing series there changes what is
	 * drawn. In interactive mode it also installs the listeners and the renderer.
	 */
	private void initialize(boolean mouseInter){
		subtitle = new TextTitle("", new Font("Calibri", Font.PLAIN, 12), Color.BLACK, RectangleEdge.TOP, HorizontalAlignment.CENTER, VerticalAlignment.TOP, RectangleInsets.ZERO_INSETS);

		seriesCollection = new XYSeriesCollection();
		chart = ChartFactory.createXYLineChart(
				"",
				"",
				"",
				seriesCollection,
				PlotOrientation.VERTICAL,
				false, false, false);

		chartPanel = new ChartPanel(chart);
		// With no entity collection, no per-item chart entities are gathered during drawing.
		chartPanel.getChartRenderingInfo().setEntityCollection(null);
		// Registered in both modes: a press grabs focus and records pressedCoord, and mouseEntered
		// can hide a non-interactive panel.
		chartPanel.addMouseListener(this);

		if(mouseInter){
			chartPanel.addMouseMotionListener(this);
			chartPanel.addKeyListener(this);
			chartPanel.addFocusListener(this);
			chartPanel.addChartMouseListener(new ChartMouseListener(){
				public void chartMouseClicked(ChartMouseEvent event){
					SwingUtilities.invokeLater(new Runnable(){
						public void run(){
							if(xAxis!=null){
								// The plot's crosshair values are taken as the data coordinates of
								// the click.
								double clickX = chart.getXYPlot().getDomainCrosshairValue();
								double clickY = chart.getXYPlot().getRangeCrosshairValue();
								System.out.println("chart clicked near " + clickX + " " + clickY + " length "+xAxis.length+" max: "+xAxis[0]+" min: "+xAxis[xAxis.length-1]);

								// clicks place markers: the first two set range 1, the next two range 2
								if(listeningLimitsSingle || listeningLimitsDouble){
									// Marker colour depends on how many markers exist already.
									// With none (the list is null) or one, the new marker gets
									// COLOR1; with two or more it gets COLOR2. So markers 1–2 are
									// COLOR1 and markers 3–4 are COLOR2.
									if(chart.getXYPlot().getDomainMarkers(Layer.FOREGROUND)==null){
										addDomainMarker(clickX, 0);
									}
									else{
										if(chart.getXYPlot().getDomainMarkers(Layer.FOREGROUND).size()>1){
											addDomainMarker(clickX, 1);
										}
										else{
											addDomainMarker(clickX, 0);
										}
									}

									// The marker count after the click picks the step: 1 starts
									// range 1, 2 closes it, 3 starts range 2, 4 closes it.
									// Example: clicks at 5 then 3 set limitmin1=5; since 3<5, the
									// second click gives limitmax1=5 and limitmin1=3.
									if(chart.getXYPlot().getDomainMarkers(Layer.FOREGROUND).size()==1){
										limitmin1 = clickX;
									}
									else if(chart.getXYPlot().getDomainMarkers(Layer.FOREGROUND).size()==2){
										// Single mode ends after two clicks. Double mode stays
										// armed until its fourth click.
										listeningLimitsSingle = false;
										if(clickX>limitmin1){
											limitmax1 = clickX;
										}
										else{
											limitmax1 = limitmin1;
											limitmin1 = clickX;
										}
										if(model!=null){
											if(limitsSetAction==RANGES_1){
												double min1 = limitmin1;
												double max1 = limitmax1;
												// The model rebuilds its coloured map for the
												// current function over the chosen range and shows
												// the same limits in its UI text.
												model.createColoredMap(model.getColorMap().getCurrentFunctionIndex(), min1, max1);
												model.setColorMapUIRangesTxt(min1, max1);
											}
											else if(limitsSetAction == ADD_LORENTZIAN){
											}
										}
										else if(limitsSetAction==REMOVE_PEAK){
										}
									}
									else if(chart.getXYPlot().getDomainMarkers(Layer.FOREGROUND).size()==3){
										// Third click: the second range starts, whatever its order
										// relative to range 1.
										limitmin2 = clickX;
									}
									else if(chart.getXYPlot().getDomainMarkers(Layer.FOREGROUND).size()==4){
										// The fourth click ends double mode and sorts range 2 in
										// the same way as range 1.
										listeningLimitsDouble = false;
										if(clickX>limitmin2){
											limitmax2 = clickX;
										}
										else{
											limitmax2 = limitmin2;
											limitmin2 = clickX;
										}
										if(model!=null){
											if(limitsSetAction==RANGES_2){
												double min1 = limitmin1;
												double max1 = limitmax1;
												double min2 = limitmin2;
												double max2 = limitmax2;
												// Both ranges go to the model. Range 1 is still the
												// pair picked by the first two clicks.
												model.createColoredMap(model.getColorMap().getCurrentFunctionIndex(), min1, max1, min2, max2);
												model.setColorMapUIRangesTxt(min1, max1, min2, max2);
											}
										}

									}
								}
							}
						}
					});
				}

				public void chartMouseMoved(ChartMouseEvent event){
					SwingUtilities.invokeLater(new Runnable(){
						public void run(){
						}
					});
				}
			});

			// Each series is drawn as one connected path, and point shapes are neither filled nor
			// outlined. Colours and strokes are set later, per series index, by updateSeriesColor.
			XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
			renderer.setBaseShapesFilled(false);
			renderer.setDrawOutlines(false);
			renderer.setDrawSeriesLineAsPath(true);
			chart.getXYPlot().setRenderer(renderer);
		}
	}

	/**
	 * Returns {xmin, xmax, ymin, ymax} of the current axis ranges, the four-entry layout that
	 * setZoom accepts.
	 */
	public double[] getZoom(){
		double xmin = chart.getXYPlot().getDomainAxis().getRange().getLowerBound();
		double xmax = chart.getXYPlot().getDomainAxis().getRange().getUpperBound();
		double ymin = chart.getXYPlot().getRangeAxis().getRange().getLowerBound();
		double ymax = chart.getXYPlot().getRangeAxis().getRange().getUpperBound();
		return new double[]{xmin, xmax, ymin, ymax};
	}

	/**
	 * Two entries set only the x range and let y auto-fit the data; four entries set both axes.
	 * The asserts run only when assertions are enabled, and a length other than 2 or 4 changes
	 * nothing.
	 */
	public void setZoom(double[] range){
		assert(range.length==2 || range.length==4);
		assert(range[1]>range[0]);
		if(range.length==2){
			chart.getXYPlot().getDomainAxis().setRange(range[0], range[1]);
			chart.getXYPlot().getRangeAxis().setAutoRange(true);
		}
		else if(range.length==4){
			assert(range[3]>range[2]);
			chart.getXYPlot().getDomainAxis().setRange(range[0], range[1]);
			chart.getXYPlot().getRangeAxis().setRange(range[2], range[3]);
		}
	}

	public void autoZoomVertical(){
		chart.getXYPlot().getRangeAxis().setAutoRange(true);
	}

	/**
	 * Pads the current y bounds by the axis margins: lower − lowerMargin·|lower| and (1 +
	 * upperMargin)·upper. Example: bounds −2..10 with both margins 0.05 give −2.1 and 10.5.
	 */
	public double[] getYAxisRange(){
		return new double[]{chart.getXYPlot().getRangeAxis().getLowerBound()-chart.getXYPlot().getRangeAxis().getLowerMargin()*Math.abs(chart.getXYPlot().getRangeAxis().getLowerBound()),
				(1+chart.getXYPlot().getRangeAxis().getUpperMargin())*chart.getXYPlot().getRangeAxis().getUpperBound()};
	}

	/**
	 * Removes every series of every type. Unlike the grouped clear methods below, it does not
	 * recolour afterwards.
	 */
	public void clearData(){
		for(DataType type : DataType.values()){
			clearData(type);
		}
	}

	/**
	 * Recolouring after removal is needed because the renderer keeps paints by series index, and
	 * removing series shifts the indices of those that remain.
	 */
	public void clearBlueData(){
		clearData(DataType.ABS_BLUE);
		clearData(DataType.DISP_BLUE);
		clearData(DataType.MAG_BLUE);
		clearData(DataType.ABS_BLUE_FIT);
		clearData(DataType.DISP_BLUE_FIT);
		clearData(DataType.MAG_BLUE_FIT);
		updateSeriesColor();
	}

	public void clearRedData(){
		clearData(DataType.ABS_RED);
		clearData(DataType.DISP_RED);
		clearData(DataType.MAG_RED);
		clearData(DataType.ABS_RED_FIT);
		clearData(DataType.DISP_RED_FIT);
		clearData(DataType.MAG_RED_FIT);
		updateSeriesColor();
	}

	public void clearAbsorptionData(){
		clearData(DataType.ABS_BLUE);
		clearData(DataType.ABS_RED);
		clearData(DataType.ABS_BLUE_FIT);
		clearData(DataType.ABS_RED_FIT);
		updateSeriesColor();
	}

	public void clearDispersionData(){
		clearData(DataType.DISP_BLUE);
		clearData(DataType.DISP_RED);
		clearData(DataType.DISP_BLUE_FIT);
		clearData(DataType.DISP_RED_FIT);
		updateSeriesColor();
	}

	public void clearMagnitudeData(){
		clearData(DataType.MAG_BLUE);
		clearData(DataType.MAG_RED);
		clearData(DataType.MAG_BLUE_FIT);
		clearData(DataType.MAG_RED_FIT);
		updateSeriesColor();
	}

	/**
	 * Fit types return the same colour as their data type.
	 */
	private Color getColor(DataType type){
		switch(type){
		case ABS_BLUE:
			return absorptionBlueColor;
		case DISP_BLUE:
			return dispersionBlueColor;
		case MAG_BLUE:
			return magnitudeBlueColor;
		case ABS_RED:
			return absorptionRedColor;
		case DISP_RED:
			return dispersionRedColor;
		case MAG_RED:
			return magnitudeRedColor;
		case ABS_BLUE_FIT:
			return absorptionBlueColor;
		case DISP_BLUE_FIT:
			return dispersionBlueColor;
		case MAG_BLUE_FIT:
			return magnitudeBlueColor;
		case ABS_RED_FIT:
			return absorptionRedColor;
		case DISP_RED_FIT:
			return dispersionRedColor;
		case MAG_RED_FIT:
			return magnitudeRedColor;
		default:
			return null;
		}
	}

	private ArrayList<XYSeries> getData(DataType type){
		switch(type){
		case ABS_BLUE:
			return absorptionBlueData;
		case DISP_BLUE:
			return dispersionBlueData;
		case MAG_BLUE:
			return magBlueData;
		case ABS_RED:
			return absorptionRedData;
		case DISP_RED:
			return dispersionRedData;
		case MAG_RED:
			return magRedData;
		case ABS_BLUE_FIT:
			return absorptionBlueFitData;
		case DISP_BLUE_FIT:
			return dispersionBlueFitData;
		case MAG_BLUE_FIT:
			return magBlueFitData;
		case ABS_RED_FIT:
			return absorptionRedFitData;
		case DISP_RED_FIT:
			return dispersionRedFitData;
		case MAG_RED_FIT:
			return magRedFitData;
		default:
			return null;
		}
	}

	/**
	 * Data types get a fresh solid stroke on each call; all fit types share the dashed stroke.
	 */
	private Stroke getStroke(DataType type){
		switch(type){
		case ABS_BLUE:
			return new BasicStroke();
		case DISP_BLUE:
			return new BasicStroke();
		case MAG_BLUE:
			return new BasicStroke();
		case ABS_RED:
			return new BasicStroke();
		case DISP_RED:
			return new BasicStroke();
		case MAG_RED:
			return new BasicStroke();
		case ABS_BLUE_FIT:
			return dashedStroke;
		case DISP_BLUE_FIT:
			return dashedStroke;
		case MAG_BLUE_FIT:
			return dashedStroke;
		case ABS_RED_FIT:
			return dashedStroke;
		case DISP_RED_FIT:
			return dashedStroke;
		case MAG_RED_FIT:
			return dashedStroke;
		default:
			return null;
		}
	}

	/**
	 * Looks up each series' current index in the collection and sets its paint and stroke there;
	 * series no longer in the collection are skipped. At the last series of a non-empty list it
	 * turns collection notification back on, so a caller that paused it gets a redraw.
	 */
	private void updateSeriesColor(DataType type){
		XYItemRenderer renderer = chart.getXYPlot().getRenderer();
		renderer.setBaseOutlinePaint(Color.black);
		ArrayList<XYSeries> data = getData(type);
		if(data!=null){
			for(int i=0; i < data.size(); i++){
				if(i==(data.size()-1)){
					seriesCollection.setNotify(true);
				}
				if(seriesCollection.getSeries().contains(data.get(i))){
					renderer.setSeriesPaint(seriesCollection.indexOf(data.get(i)), getColor(type));
					renderer.setSeriesStroke(seriesCollection.indexOf(data.get(i)), getStroke(type));
				}

			}
		}
	}

	public void updateSeriesColor(){
		for(DataType type : DataType.values()){
			updateSeriesColor(type);
		}
	}

	/**
	 * Removes from the collection only those series of this type that are still in it, then
	 * empties the type's list. Colours of the remaining series are not updated here.
	 */
	public void clearData(DataType type){
		ArrayList<XYSeries> data = getData(type);
		for(int i=0; i<data.size(); i++){
			if(seriesCollection.getSeries().contains(data.get(i)))
				seriesCollection.removeSeries(data.get(i));
		}
		data.clear();
	}

	public void setAxisVisible(boolean bool){
		chart.getXYPlot().getRangeAxis().setVisible(bool);
		chart.getXYPlot().getDomainAxis().setVisible(bool);
	}

	/**
	 * Shows a single array as the only series of this type.
	 */
	public void setData(float[] newData, DataType type){
		ArrayList<float[]> list = new ArrayList<float[]>();
		list.add(newData);
		setData(list, type);
	}

	/**
	 * Replaces all series of a type. Array i becomes series type.name()+i, so the second DISP_RED
	 * array becomes "DISP_RED1". A null or empty list leaves the type cleared. Colours are not set
	 * here, so callers follow with updateSeriesColor.
	 */
	public void setData(ArrayList<float[]> newData, DataType type){

		clearData(type);

		if(newData!=null){
			if(!newData.isEmpty()){
				for(int i=0; i<newData.size(); i++){
					XYSeries newSeries = new XYSeries(type.name()+i);
					for(int j=0; j<newData.get(i).length;j++){
						if(i==(newData.size()-1) && j==(newData.get(i).length-1))
							newSeries.add(xAxis[j], (double)newData.get(i)[j], false);
						else
							newSeries.add(xAxis[j], (double)newData.get(i)[j], true);

					}

					// Any series already in the collection under this name is removed first, which
					// keeps names unique.
					int ind = seriesCollection.getSeriesIndex(type.name()+i);
					if(ind>=0){
						seriesCollection.removeSeries(ind);
					}
					seriesCollection.addSeries(newSeries);

					switch(type){
					case ABS_BLUE:
						absorptionBlueData.add(newSeries);
						break;
					case DISP_BLUE:
						dispersionBlueData.add(newSeries);
						break;
					case MAG_BLUE:
						magBlueData.add(newSeries);
						break;
					case ABS_RED:
						absorptionRedData.add(newSeries);
						break;
					case DISP_RED:
						dispersionRedData.add(newSeries);
						break;
					case MAG_RED:
						magRedData.add(newSeries);
						break;
					case ABS_BLUE_FIT:
						absorptionBlueFitData.add(newSeries);
						break;
					case DISP_BLUE_FIT:
						dispersionBlueFitData.add(newSeries);
						break;
					case MAG_BLUE_FIT:
						magBlueFitData.add(newSeries);
						break;
					case ABS_RED_FIT:
						absorptionRedFitData.add(newSeries);
						break;
					case DISP_RED_FIT:
						dispersionRedFitData.add(newSeries);
						break;
					case MAG_RED_FIT:
						magRedFitData.add(newSeries);
						break;
					default:
					}


				}
			}
		}
	}


	/**
	 * Lets a caller pause chart updates while it makes several setData calls. updateSeriesColor
	 * switches notification back on.
	 */
	public void setSeriesCollectionNotify(boolean bool){
		seriesCollection.setNotify(bool);
	}

	/**
	 * Lines in modelLines were built on the previous x values and are dropped. Data series keep
	 * their old x values until setData is called again.
	 */
	public void setXAxis(double[] xAxis){
		//remove existing lines for the previous range of data
		removeLines();

		this.xAxis = xAxis;

	}

	public void setxAxisText(String title){
		chart.getXYPlot().getDomainAxis().setLabel(title);
	}

	public void setInvertedAxis(boolean invert){
		chart.getXYPlot().getDomainAxis().setInverted(invert);
	}

	/**
	 * Clears existing markers so the marker count starts from zero; two clicks then complete a
	 * range.
	 */
	public void listenLimitsSingle(int action){
		chart.getXYPlot().clearDomainMarkers();
		listeningLimitsSingle = true;
		limitsSetAction = action;
	}

	/**
	 * Clears existing markers; four clicks then complete two ranges.
	 */
	public void listenLimitsDouble(int action){
		chart.getXYPlot().clearDomainMarkers();
		listeningLimitsDouble = true;
		limitsSetAction = action;
	}

	public void clearDomainMarkers(){
		chart.getXYPlot().clearDomainMarkers();
	}

	/**
	 * A colour other than COLOR1 or COLOR2 keeps the marker's default paint.
	 */
	public void addDomainMarker(double pos, int color){
		Marker markeraux = new ValueMarker(pos);
		markeraux.setStroke(new BasicStroke(1.5f));
		if(color == COLOR1){
			markeraux.setPaint(new Color(57, 105, 138));
		}
		else if(color == COLOR2){
			markeraux.setPaint(new Color(204, 117, 60));
		}

		chart.getXYPlot().addDomainMarker(markeraux);
	}

	public void restoreZoom(){
		chartPanel.restoreAutoBounds();
	}

	/**
	 * The id must already be in modelLines. Written for lpoints and xAxis of equal length. All
	 * points but the last are added without notification, so the refill fires one change event.
	 */
	public void updateLine(float[] lpoints, String id){
		XYSeries series = modelLines.get(id);
		series.clear();

		for(int i=0; i<xAxis.length-1; i++){
			series.add(xAxis[i], lpoints[i], false);
		}
		series.add(xAxis[lpoints.length-1], lpoints[lpoints.length-1], true);
	}

	public void removeLine(String id){
		seriesCollection.removeSeries(modelLines.get(id));
		modelLines.remove(id);
		linecount--;
	}

	/**
	 * Removing through the iterator allows the map to change while it is being walked. linecount
	 * drops by one for each line removed.
	 */
	public void removeLines(){
		Iterator iter = modelLines.keySet().iterator();
		while(iter.hasNext()){
			String id = (String) iter.next();
			seriesCollection.removeSeries(modelLines.get(id));
			iter.remove();
			linecount--;
		}
	}

	/**
	 * With CONTROL held, the horizontal drag distance divided by 50 is added to the zero-order
	 * phase. For example, 25 px to the right adds 0.5, and the second entry of 0 leaves the other
	 * order unchanged. pressedCoord is always set by mousePressed before a drag.
	 */
	public void mouseDragged(MouseEvent me) {
		if(model!=null){
			if(me.isControlDown()){
				double phase0increment = ((float)me.getX()-pressedCoord[0])/50;
				model.addPhase(new double[]{phase0increment,0});
				DecimalFormat numberFormat = new DecimalFormat("#0.000");
				subtitle.setText("Zero order phase: " + numberFormat.format(model.getMeanPhase()[0])+ " +- "+ numberFormat.format(model.getStdDevPhase()[0]));

				pressedCoord[0] = me.getX();
				pressedCoord[1] = me.getY();

				// Reloads absorption and dispersion for both groups, plus fits when they exist, so
				// the curves follow the new phase; magnitude is not reloaded.
				setData(model.getSpectrumData(Spectra.Mode.ABS, false,  GlobalModel.SelectionGroup.BLUE), DataType.ABS_BLUE);
				setData(model.getSpectrumData(Spectra.Mode.ABS, false,  GlobalModel.SelectionGroup.RED), DataType.ABS_RED);
				setData(model.getSpectrumData(Spectra.Mode.DISP, false,  GlobalModel.SelectionGroup.BLUE), DataType.DISP_BLUE);
				setData(model.getSpectrumData(Spectra.Mode.DISP, false,  GlobalModel.SelectionGroup.RED), DataType.DISP_RED);
				if(model.hasFittedSpectra()){
					setData(model.getSpectrumData(Spectra.Mode.ABS, true,  GlobalModel.SelectionGroup.BLUE), DataType.ABS_BLUE_FIT);
					setData(model.getSpectrumData(Spectra.Mode.ABS, true,  GlobalModel.SelectionGroup.RED), DataType.ABS_RED_FIT);
					setData(model.getSpectrumData(Spectra.Mode.DISP, true,  GlobalModel.SelectionGroup.BLUE), DataType.DISP_BLUE_FIT);
					setData(model.getSpectrumData(Spectra.Mode.DISP, true,  GlobalModel.SelectionGroup.RED), DataType.DISP_RED_FIT);
				}

				updateSeriesColor();
			}
		}
	}

	public void mouseMoved(MouseEvent me) {

	}


	public void keyTyped(KeyEvent ke) {

	}


	/**
	 * Acts only on a CONTROL press without Alt when not already phasing. It loads the absorption
	 * and dispersion curves that are hidden in the current view so they can be phased, shows the
	 * phase readout, and turns off mouse zoom so drags change the phase instead of zooming.
	 */
	public void keyPressed(KeyEvent ke) {
		if(model!=null){
			if(ke.getKeyCode() == KeyEvent.VK_CONTROL && !phasingmode && !ke.isAltDown()){
				if(!model.isAbsorptionVisible()){
					setData(model.getSpectrumData(Spectra.Mode.ABS, false,  GlobalModel.SelectionGroup.BLUE), DataType.ABS_BLUE);
					setData(model.getSpectrumData(Spectra.Mode.ABS, false,  GlobalModel.SelectionGroup.RED), DataType.ABS_RED);
				}
				if(!model.isDispersionVisible()){
					setData(model.getSpectrumData(Spectra.Mode.DISP, false,  GlobalModel.SelectionGroup.BLUE), DataType.DISP_BLUE);
					setData(model.getSpectrumData(Spectra.Mode.DISP, false,  GlobalModel.SelectionGroup.RED), DataType.DISP_RED);
				}
				if(model.hasFittedSpectra()){
					if(!model.isAbsorptionVisible()){
						setData(model.getSpectrumData(Spectra.Mode.ABS, true,  GlobalModel.SelectionGroup.BLUE), DataType.ABS_BLUE_FIT);
						setData(model.getSpectrumData(Spectra.Mode.ABS, true,  GlobalModel.SelectionGroup.RED), DataType.ABS_RED_FIT);
					}
					if(!model.isDispersionVisible()){
						setData(model.getSpectrumData(Spectra.Mode.DISP, true,  GlobalModel.SelectionGroup.BLUE), DataType.DISP_BLUE_FIT);
						setData(model.getSpectrumData(Spectra.Mode.DISP, true,  GlobalModel.SelectionGroup.RED), DataType.DISP_RED_FIT);
					}
				}
				DecimalFormat numberFormat = new DecimalFormat("#0.000");
				subtitle.setText("Zero order phase: " + numberFormat.format(model.getMeanPhase()[0])+ " +- "+ numberFormat.format(model.getStdDevPhase()[0])+" (Drag mouse to change phase)");
				chart.addSubtitle(subtitle);
				updateSeriesColor();
				chartPanel.setMouseZoomable(false);
				phasingmode = true;

			}
		}
	}


	/**
	 * Ends phasing: zoom is turned back on, only the kinds whose views are off are cleared again,
	 * and all subtitles are removed.
	 */
	public void keyReleased(KeyEvent ke) {
		if(model!=null){
			if(ke.getKeyCode() == KeyEvent.VK_CONTROL){
				chartPanel.setMouseZoomable(true);
				if(!model.isAbsorptionVisible()){
					clearData(DataType.ABS_BLUE);
					clearData(DataType.ABS_BLUE_FIT);
					clearData(DataType.ABS_RED);
					clearData(DataType.ABS_RED_FIT);
				}
				if(!model.isDispersionVisible()){
					clearData(DataType.DISP_BLUE);
					clearData(DataType.DISP_BLUE_FIT);
					clearData(DataType.DISP_RED);
					clearData(DataType.DISP_RED_FIT);
				}
				updateSeriesColor();
				chart.clearSubtitles();
				phasingmode = false;
			}
		}
	}


	public void mouseClicked(MouseEvent me) {

	}


	/**
	 * Taking focus lets the chart panel receive the CONTROL key events that phasing depends on.
	 */
	public void mousePressed(MouseEvent me) {
		chartPanel.grabFocus();
		pressedCoord = new int[]{me.getX(), me.getY()};
		if(model!=null){
		}
	}


	public void mouseReleased(MouseEvent me) {
		if(updatephase){
			updatephase = false;
		}
	}


	/**
	 * A non-interactive panel hides itself and passes an exit event to its parent, which therefore
	 * must implement MouseListener.
	 */
	public void mouseEntered(MouseEvent me) {
		if(!mouseInteraction){
			setVisible(false);
			((MouseListener)this.getParent()).mouseExited(me);
		}
	}


	public void mouseExited(MouseEvent me) {

	}

	@Override
	public void focusGained(FocusEvent fe) {
		if(!mouseInteraction){
			setVisible(false);
		}
	}

	/**
	 * Repeats the CONTROL-release cleanup, since after focus moves away the key release would not
	 * reach this panel.
	 */
	@Override
	public void focusLost(FocusEvent fe) {
		chartPanel.setMouseZoomable(true);
		if(model!=null){
			if(!model.isAbsorptionVisible()){
				clearData(DataType.ABS_BLUE);
				clearData(DataType.ABS_BLUE_FIT);
				clearData(DataType.ABS_RED);
				clearData(DataType.ABS_RED_FIT);
			}
			if(!model.isDispersionVisible()){
				clearData(DataType.DISP_BLUE);
				clearData(DataType.DISP_BLUE_FIT);
				clearData(DataType.DISP_RED);
				clearData(DataType.DISP_RED_FIT);
			}
			updateSeriesColor();
			chart.clearSubtitles();
			phasingmode = false;
		}
	}

}
