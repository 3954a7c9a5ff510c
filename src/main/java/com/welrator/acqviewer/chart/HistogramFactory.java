/*
 * Builds JFreeChart histograms over interval datasets. createRandomDataset fills a MyHistoDataSet
 * with random counts. createChart turns any IntervalXYDataset into a vertical histogram with
 * pannable axes, integer count ticks and flat red bars. createSpectrumChart and
 * createHistogramChart call createChart with their own axis labels; the spectrum variant also
 * divides each domain tick value by 1000 for display.
 */
package com.welrator.acqviewer.chart;

import java.awt.Color;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Random;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.xy.IntervalXYDataset;

/**
 * Le parametrage de l'usine de fabrication d'histogramme
 * 
 *
 */
public class HistogramFactory {
	
	/**
	 * Each channel gets a whole number from 0 to 99, stored as a Double.
	 */
	public static MyHistoDataSet createRandomDataset(int channelCount, String name){
		MyHistoDataSet dataset = new MyHistoDataSet();
		Double[] values = new Double[channelCount];
		Random random = new Random();
		for (int i = 0; i < channelCount; i++) {
			values[i] = (double)random.nextInt(100);
		}
		int firstCanal = 0;
		// The last channel is inclusive: 1024 channels span 0 to 1023, so each bar is (1023 + 1 -
		// 0) / 1024 = 1 wide. With channelCount 0 this gives -1, and the Series constructor throws
		// IllegalArgumentException because end is below begin.
		int lastCanal = channelCount -firstCanal - 1;
		dataset.addSeries(name, values,firstCanal, lastCanal);
		
		return dataset;
	}
	
	public static JFreeChart createChart(
			String XLabel,
			String YLabel,
			IntervalXYDataset dataset) {
	
		// No title, no legend, tooltips on, no URLs.
		final JFreeChart chart = ChartFactory
				.createHistogram(
						"",
						XLabel,
						YLabel,
						dataset,
						PlotOrientation.VERTICAL, 
						false, 
						true, 
						false);
		
		XYPlot plot = chart.getXYPlot();
		plot.setDomainPannable(true);
		plot.setRangePannable(true);
		
		
		//rend l'axe des y numerique
		NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

		//barres unies, sans contour ni ombre.
		XYBarRenderer renderer = (XYBarRenderer)plot.getRenderer();
		// The casts above and here rely on createHistogram building its plot with a NumberAxis
		// range and an XYBarRenderer; any other types would throw ClassCastException.
		renderer.setDrawBarOutline(false);
		renderer.setBarPainter(new StandardXYBarPainter());
		renderer.setShadowVisible(false);
		
		
		
		//couleur de la premiere serie
		
		renderer.setSeriesPaint(0, Color.RED);

		return chart;
	}
	
	public static JFreeChart createSpectrumChart(
			IntervalXYDataset dataset){
		
		JFreeChart chart = createChart("keV", "", dataset); 
		
		XYPlot plot = chart.getXYPlot();
		NumberAxis domaineAxis = (NumberAxis) plot.getDomainAxis();
		NumberFormat spectrumFormat = new NumberFormat(){
			private static final long serialVersionUID = -3144212237938962734L;
			@Override
			public StringBuffer format(double number, StringBuffer toAppendTo,
					FieldPosition pos) {
				// Only the tick label is scaled: a tick at 2500 is shown as 2.5, while the data
				// keep their own values.
				return toAppendTo.append(number/1000);
			}
			
			@Override
			public StringBuffer format(long number, StringBuffer toAppendTo,
					FieldPosition pos) {
				// Dividing by 1000. rather than 1000 keeps the fraction, so 1500 shows as 1.5 and
				// not 1.
				return toAppendTo.append(number/1000.);
			}
			
			@Override
			public Number parse(String source, ParsePosition parsePosition) {
				// Reads the whole text as a double without multiplying it back by 1000.
				return Double.parseDouble(source);
			}
		};

		domaineAxis.setNumberFormatOverride(spectrumFormat);
		
		return chart; 
		
	}
	
	public static JFreeChart createHistogramChart(
			IntervalXYDataset dataset){
		
		return createChart("","", dataset);
		
	}
	

}
